package justin.waveInfo;

import java.awt.geom.Point2D;

import justin.DataLog;
import justin.Module;
import justin.utils.DRUtils;

import robocode.Rules;
import robocode.util.Utils;

/**
 * EnemyWave - a class that stores information about a wave created by you, or
 * by an enemy
 */

public class EnemyWave 
{
	public static final int CLOCKWISE = 1; // direction constants
	public static final int COUNTERCLOCKWISE = -1;
    
	public String name = null; // name of the enemy
    public boolean aimedAtMe = true; // are you the enemies target? assumed true by default
    public long fireTime = 0; // the time the wave was fired
    public Point2D.Double sourceLocation = null; // the location the wave was fired from
    public Point2D.Double targetLocation = null; // the target location
    public double power = 0; // the power of the wave
    public double velocity = 0; // velocity the wave travels in pixels/tick
    public double absoluteBearing = 0; // the absolute bearing of the wave
    public double targetOrbitDirection = 0; // is the target orbiting clockwise?
    
    /**
     * All bin arrays must stay at 41, since the loops assume indices 0 to 40.
     */
    public double[] headOnWave = new double[WaveManager.BINS]; // headOnWave bins
    public double[] buffer = new double[WaveManager.BINS]; // buffer bins
    public double[] DCWave = new double[WaveManager.BINS];
    public double[] flattener = new double[WaveManager.BINS];
    public double[] safeHitBins = new double[WaveManager.BINS]; // bins for the safe hits
    private double[] finalWave = new double[WaveManager.BINS]; // combined bins for the final wave
    public double surfWeight;
    public double[] DCdistanceLocation = null; // wave instance of the enemy for DC
    
    public DataLog myInfo = null; //reference to the DataLog where data is stored on the opponent
    public boolean melee;
    
	
	/**
	 * EnemyWave
	 * 
	 * @param sourceName - name of the robot that fired the wave
	 * @param startTime - time the wave originated
	 * @param start - location the wave originated from
	 * @param end - location the wave is aimed at
	 * @param wavePower - power of the wave
	 * @param prevRobotPoint - previous location of the target, used for its orbit direction
	 */
	public EnemyWave(String sourceName, long startTime, Point2D.Double start, Point2D.Double end, double wavePower, Point2D.Double prevRobotPoint)
	{
		name = sourceName;
		fireTime = startTime;
		sourceLocation = start; 
		targetLocation = end;
		power = wavePower;
		// Speed falls as power rises. For example, power 3 gives 11 pixels per tick and power 1
		// gives 17.
		velocity = Rules.getBulletSpeed(power);
		absoluteBearing = DRUtils.absoluteBearing(start, end);
		
		double deltaBearingRadians = Utils.normalRelativeAngle(absoluteBearing - DRUtils.absoluteBearing(sourceLocation, prevRobotPoint));
		// A zero change counts as CLOCKWISE.
		targetOrbitDirection = (deltaBearingRadians < 0) ? COUNTERCLOCKWISE : CLOCKWISE;
		
		// This copies the mode at fire time.
		melee = Module.melee;
	}
	
	/**
	 * getDistanceTraveled - how far the wave has traveled since leaving "start"
	 * 
	 * @param currentTime - the time the wave is being evaluated
	 * @return - distance traveled
	 */
	public double getDistanceTraveled(long currentTime)
	{
		// Power 2 moves at 14 pixels per tick, so after 10 ticks the wave has covered 140 pixels.
		// A time before fireTime gives a negative result.
		return (velocity * (currentTime - fireTime)); 
	}
	
	public double[] getFinalWave()
	{
		//this is how different scans are combined together - you may need to tweak these weights
		for(int i = 0; i < WaveManager.BINS; i++)
		{
			// Any nonzero safe hit empties its bin. headOnWave is left out of the sum.
			if(safeHitBins[i] == 0)
				finalWave[i] = (buffer[i] + DCWave[i] + flattener[i]);
			else
				finalWave[i] = 0;
		}
		
		// smooth the bins in both directions
		for( int j = 1; j < 3; j++ )
		{
			// Each pass blends every bin with its neighbour, sweeping up and down. There are two
			// passes.
			for(int x=0; x<40; x++)
			{
				finalWave[x+1] = DRUtils.rollingAverage( finalWave[x+1], finalWave[x], 6 );
				finalWave[40-x-1] = DRUtils.rollingAverage( finalWave[40-x-1], finalWave[40-x], 6 );
			}
		}
		
		// This returns the shared array, so each call overwrites what earlier callers hold.
		return finalWave;
	}
	
}
