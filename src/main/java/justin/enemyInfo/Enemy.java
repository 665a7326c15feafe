package justin.enemyInfo;

import java.awt.geom.Point2D;
import java.io.Serializable;

import justin.DataLog;
import justin.utils.KdTree;
import justin.waveInfo.WaveManager;

/**
 * Per-robot record rebuilt by EnemyManager.update on each scan; Module.myData reuses it for this
 * robot.
 */
public class Enemy implements Serializable{
	// these deal with scan time
	public double  dataAge=-1;
	public boolean alive=false;
	public String  name = null;
	public double  scanTime=-1;
	public double  round=-1;
	public double	deltaScanTime=1;  // ticks since last scannedTime
	// Hisotrical records
	public Point2D.Double location = new Point2D.Double(-1000,-1000);
	public double energy=100;
	public double correctedHeadingRadians,deltaHeadingRadians,headingRadians,deltaEnergy,velocity,previousVelocity,accel,direction,turnRate;
	public double tSTRC=0;  // Ticks since Turn Rate Change
	public double distance=5000,  deltaDistance;
	public double previousBearingRadians,bearingRadians,absBearingRadians,previousAbsBearingRadians,deltaAbsBearingRadians;
	// closest bot information 
	public String cbName=null;
	public double cbC,cbD;
	public double tSDC=0; // ticks since direction changed

	/**
	 * Both damage totals start at 100, and threat levels add 20 more before dividing by
	 * timeAliveTogether.
	 */
	public double damageGiven=100;    // damage done by Enemy to Me.
	public double damageRecieved=100; // damage done by Me to Enemy.
	public double timeLastBulletHit=0;
	public double timeAliveTogether=0;
  public double myThreatLevel=1,  hisThreatLevel=1;
 

  // surfing stats and gun / wave trees
  public double[] surfStats1vrs1 = new double[WaveManager.BINS];
  /**
   * 41 bins; EnemyManager.listen seeds both arrays on first sight, peaking at index 20.
   */
  public double[] surfStatsMelee = new double[WaveManager.BINS];
  public double totalBulletHits;
  public KdTree<DataLog> gunTree1vrs1 = new KdTree.SqrEuclid<DataLog>(36, 30000);
  public KdTree<DataLog> gunTreeMelee = new KdTree.SqrEuclid<DataLog>(36, 30000);
  /**
   * The 1v1 enemy wave tree uses 8 dimensions, the melee one 7, and the gun trees 36.
   */
  public KdTree<DataLog> enemyWaveTree1vrs1 = new KdTree.SqrEuclid<DataLog>(8, 30000);
  public KdTree<DataLog> enemyWaveTreeMelee = new KdTree.SqrEuclid<DataLog>(7, 30000);
  
  // location history; uses two ended list for many operations 
  public DataLog last;
  public double[] currentGunTreeLocation;

  

}
