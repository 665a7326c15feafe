package justin.enemyInfo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import justin.DataLog;
import justin.EnemyInfo;
import justin.Module;
import justin.utils.DRUtils;
import justin.utils.FastTrig;
import justin.utils.Paint;
import justin.waveInfo.WaveManager;

import robocode.Event;
import robocode.HitByBulletEvent;
import robocode.RobotDeathEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

public class EnemyManager extends EnemyInfo {

	public EnemyManager(Module bot) {
		super(bot);
	}


	public void  setDataAge() {
  }


	public Enemy update(Enemy data,ScannedRobotEvent e) {
		data.alive=true;
		data.name=e.getName();
		// set scanTime
		data.deltaScanTime  = Math.max(1,(int)e.getTime()-data.scanTime);  // this really shouldn't be any less than 1
		data.scanTime = (int)e.getTime();

		// Energy of enemy
		data.deltaEnergy = data.energy-e.getEnergy();
		data.energy=e.getEnergy();
		// velocity of enemy, and accel
		data.previousVelocity=data.velocity;
		data.velocity=e.getVelocity();

		// Compares speeds, not signed velocities, so going from 8 to -8 leaves accel at 0.
		data.accel=0;
		if (Math.abs(data.velocity) >Math.abs(data.previousVelocity))
			data.accel=1;
		else if (Math.abs(data.velocity) <Math.abs(data.previousVelocity))
			data.accel=-1;

		// direction of enemy
		double dir = data.velocity!=0 ? Math.signum(data.velocity) : data.direction;
		// time since Direction Change (TSDC)
		// time since moving in one direction (positive or negative)
		// a stop (0 velocity) keeps the previous direction
		if (data.direction == dir && data.deltaScanTime < 8 && data.round == bot.getRoundNum())
			data.tSDC += data.deltaScanTime;
		else
			data.tSDC = Math.ceil(data.deltaScanTime/2);
		if (data.tSDC ==0)
			System.out.println(data.name+ "  Change of Dir");
		// Stored only after the comparison above, so a stop (velocity 0) keeps the old sign.
		data.direction = dir;

		// reverse heading 180 degree (PI) if moving in the negative direction
		data.correctedHeadingRadians = data.direction < 0 ? Utils.normalAbsoluteAngle(e.getHeadingRadians()+Math.PI) : e.getHeadingRadians();
		// Change in heading of enemy

		data.deltaHeadingRadians = Utils.normalRelativeAngle(data.headingRadians-e.getHeadingRadians());
		// set heading
		data.headingRadians=e.getHeadingRadians();

		// time since Turn rate change (time in same direction with same turn rate)
		double tR = (Math.abs(data.deltaHeadingRadians/data.deltaScanTime));
		// Turn rate is per tick, e.g. 0.2 rad over 2 ticks is 0.1; gaps of 8 or more ticks, or a
		// new round, restart the count.
		if (Math.abs(data.turnRate - tR) < .1 && data.deltaScanTime < 8 && data.round == bot.getRoundNum())
			data.tSTRC+=data.deltaScanTime;
		else
			data.tSTRC=0;
		data.turnRate = tR;

		// Set after both round checks so they compare against the round of the previous scan.
		data.round =bot.getRoundNum();

		// Change in distance recorded
		data.deltaDistance=data.distance-e.getDistance();
		// set distance
		data.distance=e.getDistance();

		// increment bearingRadians
		data.previousBearingRadians = data.bearingRadians;
		data.bearingRadians = e.getBearingRadians();
		// increment absBearing (absBearing == relativeBearing + myHeading)
		data.previousAbsBearingRadians = data.absBearingRadians;
		// Robocode measures angles clockwise from north, so x uses sin and y uses cos; a bearing
		// of PI/2 at distance 200 gives x + 200.
		data.absBearingRadians = Utils.normalAbsoluteAngle(bot.getHeadingRadians()+ data.bearingRadians );
		data.deltaAbsBearingRadians = Utils.normalRelativeAngle(data.previousAbsBearingRadians-data.absBearingRadians);
		// calculate and save enemy location based on absolute bearing
		double x = bot.getX()+data.distance*Math.sin(data.absBearingRadians);
		double y = bot.getY()+data.distance*Math.cos(data.absBearingRadians);
		data.location= new Point2D.Double(x,y);

		/*
		 * ALIVE TOGETHER (amount of time we have been alive together)
		 * added at end of time scan info is added and not other areas
		 */
		data.timeAliveTogether+=data.deltaScanTime;
		

		// threat level
		data.hisThreatLevel=(data.damageGiven+20)/data.timeAliveTogether;
		// deltaScanTime is at least 1, so timeAliveTogether is never 0 here; e.g. damageGiven 100
		// after 60 ticks gives 2.0.
		data.myThreatLevel=(data.damageRecieved+20)/data.timeAliveTogether;

		//calculate and save closest bot Info
		Enemy cb = getClosestBotTo(data);
		// With no other live robot this is a blank Enemy: name null, location (-1000,-1000).
		data.cbName=cb.name;
		// Number of other live robots nearer to us than this one.
		data.cbC=getCloserBotCount(data);
		data.cbD=cb.location.distance(data.location);

		// LOG DATA
		DataLog dataLog = new DataLog(false,
				e.getTime(),
				bot.getRoundNum(),
				data.location,
				data.correctedHeadingRadians,
				data.headingRadians,
				data.velocity,
				data.distance);

		/**
			* If scans are missed, and scans exist before this one
			* we make new data using linear interpolation on the old scans,
			*/
		if(data.last !=null &&
			 e.getTime()- data.last.scanTime >1 && // missed at least one scan
			 data.last.round == bot.getRoundNum()){ // from this round

			// Create data for the missed ticks of data
			interpolateLogData(dataLog, data.last,data);
		}

		// add enemy log to datalog for later use
		updateDataLog(dataLog,data);
		// Interpolated entries are appended before dataLog, so the history stays in scanTime
		// order.
		return data;
	}

	@Override
	public void updateMyData() {
		// Melee means more than one opponent remains.
		Module.others=bot.getOthers();
		Module.melee=Module.others>1;  // if more than 1 enemy

		Module.myData.alive=true;
		Module.myData.name=bot.getName();
		Module.myData.scanTime=bot.getTime();
		// Own data is refreshed every tick, so the gap is fixed at 1.
		Module.myData.deltaScanTime=1;
		Module.myData.previousBearingRadians = 0;
		Module.myData.bearingRadians = 0;
		// Must run before headingRadians is overwritten below.
		Module.myData.deltaHeadingRadians  = Utils.normalRelativeAngle(Module.myData.headingRadians-bot.getHeadingRadians());
		Module.myData.headingRadians=bot.getHeadingRadians();
		Module.myData.previousVelocity=Module.myData.velocity;
		Module.myData.velocity=bot.getVelocity();
		Module.myData.accel=0;
		if (Math.abs(Module.myData.velocity) >Math.abs(Module.myData.previousVelocity))
			Module.myData.accel=1;
		else if (Math.abs(Module.myData.velocity) <Math.abs(Module.myData.previousVelocity))
			Module.myData.accel=-1;

		// my direction
		double dir = Module.myData.velocity!=0 ? Math.signum(Module.myData.velocity) : Module.myData.direction;
		// time since Direction Change (TSDC)
		// time since moving in one direction (positive or negative)
		if (Module.myData.direction == dir && Module.myData.deltaScanTime < 20 && Module.myData.round == bot.getRoundNum())
			Module.myData.tSDC += 1;
		else
			Module.myData.tSDC = 0;
		Module.myData.direction = dir;

		// reverse heading 180 degree (PI) if moving in the negative direction
		Module.myData.correctedHeadingRadians = Module.myData.direction<0 ? Utils.normalAbsoluteAngle(bot.getHeadingRadians()+Math.PI) : bot.getHeadingRadians();

		// time since Turn rate change (time in same direction with same turn rate)
		double tR = (Math.abs(Module.myData.deltaHeadingRadians/Module.myData.deltaScanTime));
		if (Math.abs(Module.myData.turnRate - tR) < .1 && Module.myData.deltaScanTime < 8 && Module.myData.round == bot.getRoundNum())
			Module.myData.tSTRC+=Module.myData.deltaScanTime;
		else
			Module.myData.tSTRC=0;
		Module.myData.turnRate = tR;

		Module.myData.round=bot.getRoundNum();
		Module.myData.deltaDistance=0;
		Module.myData.distance=0;
		Module.myData.absBearingRadians = 0;
		Module.myData.previousBearingRadians = 0;
		Module.myData.location=new Point2D.Double(bot.getX(), bot.getY());
		Module.myData.deltaEnergy= Module.myData.energy-bot.getEnergy();
		Module.myData.energy=bot.getEnergy();
		Module.myData.timeAliveTogether+=1;  // we assume we are alive

		// log data
		DataLog dl = new DataLog(false,
				bot.getTime(),
				bot.getRoundNum(),
				Module.myData.location,
				Module.myData.correctedHeadingRadians,
				Module.myData.headingRadians,
				Module.myData.velocity,
				Module.myData.cbD);
		// For our own log the distance slot holds cbD.
		updateDataLog(dl,Module.myData);
	}

	/**
		* Appends the log entry to the end of the tank's
		* history list.
		*/
	public static void updateDataLog(DataLog dl,Enemy enemy){
		// Only the newest entry is held; older ones are reached through previous.
		if (enemy.last == null)
			enemy.last = dl;
		else{ // adds on end of list... a lot like pushBack in c++
			enemy.last.next=dl;
			dl.previous=enemy.last;
			enemy.last=dl;
		}
	}

	/**
		* Fills in the ticks missed between the old entry o and the
		* new entry n with linearly interpolated entries.
		*
		* CorrectedHeading is derrived from 2 vector coordinates,
		* velocity and distance are interpolated.
		*/
	public  static void interpolateLogData(DataLog n,DataLog o,Enemy enemy) {
		// a linear interpolated set that will be used to fill in scans we could not see
		double missingScans = (n.scanTime-o.scanTime);
		// mu steps by 1/missingScans; with o at tick 10 and n at tick 14 the filled ticks 11, 12
		// and 13 get mu 0.25, 0.5 and 0.75.
		double mu = 0;
		Point2D.Double previousLocation= o.location;
		for (long t=1;t<missingScans;t++) {
			// linear interpolated location
			mu=mu+ (1/missingScans);
			double x = LinearInterpolate(o.location.x,n.location.x,mu);
			double y = LinearInterpolate(o.location.y,n.location.y,mu);

			Point2D.Double location= new Point2D.Double(x,y);
			// Heading comes from the step between consecutive points; the first step starts at
			// o.location.
			double corrHeading = DRUtils.absoluteBearing(previousLocation, location);
			double velocity =LinearInterpolate(o.velocity,n.velocity,mu);
			double distance =LinearInterpolate(o.distance,n.distance,mu);
			// A velocity of exactly 0 takes the flipped heading, like a negative one.
			DataLog nd = new DataLog(true,
					o.scanTime+t,
					o.round,
					location,
					corrHeading,
					velocity>0 ? corrHeading:Utils.normalAbsoluteAngle(corrHeading+Math.PI),
					velocity,
					distance);
			previousLocation= location;
			updateDataLog(nd,enemy);
		}
	}
	public static double LinearInterpolate(double y1,double y2,double mu)  {
		return(y1*(1-mu)+y2*mu);
	}
	public static double CosineInterpolate(double y1,double y2,double mu)
	{
		double   mu2;
		// Eases the ends: mu 0.5 gives mu2 0.5, and mu 0.25 gives about 0.146.
		mu2 = (1-FastTrig.cos(mu*Math.PI))/2;
		return(y1*(1-mu2)+y2*mu2);
	}
	/**
	 * Returns y1 at mu 0 and y2 at mu 1; y0 and y3 only shape the curve between them.
	 */
	public static double CubicInterpolate(double y0,double y1,double y2,double y3,double mu)
	{
		double a0,a1,a2,a3,mu2;
		mu2 = mu*mu;
		a0 = y3 - y2 - y0 + y1;
		a1 = y0 - y1 - a0;
		a2 = y2 - y0;
		a3 = y1;
		return(a0*mu*mu2+a1*mu2+a2*mu+a3);
	}

	/**
	 * Returns null when no enemy is alive.
	 */
	public static Enemy myClosestBot() {
		double smallestDist = Double.POSITIVE_INFINITY;
		Enemy selected = null;
		for (Enemy e : Module.enemies.values()) {
			if (e.alive) {
				double dist = Module.myData.location.distance(e.location);
				if (dist < smallestDist) {
					selected = e;
					smallestDist = dist;
				}
			}
		}
		return selected;
	}

	public static double getMyFarthestEnemyDistance() {
		double largestDist = 0;
		Enemy selected = new Enemy();
		for (Enemy e : Module.enemies.values()) {
			if (e.alive) {
				double dist = Module.myData.location.distance(e.location);
				if (dist > largestDist) {
					selected = e;
					largestDist = dist;
				}
			}
		}
		// With no live enemy this measures to the blank Enemy's location (-1000,-1000).
		return selected.location.distance(Module.myData.location);
	}

	public static Enemy getClosestBotTo(Enemy scan) {
		double smallestDist = 100000000;
		Enemy selected = new Enemy();
		for (Enemy e : Module.enemies.values()) {
			if (e.alive) {
				double dist = e.location.distance(scan.location);
				// Skips the scanned robot itself by name.
				if (dist < smallestDist && !e.name.equals(scan.name)) {
					selected = e;
					smallestDist = dist;
				}
			}
		}
		return selected;
	}

	public static int getCloserBotCount(Enemy scan) {
		int cbC = 0;
		double ourDist = Module.myData.location.distance(scan.location);
		for (Enemy e : Module.enemies.values()) {
			if (e.alive && !e.name.equals(scan.name)) {
				double dist = Module.myData.location.distance(e.location);
				if (dist < ourDist) {
					cbC += 1;
				}
			}
		}
		return cbC;
	}


	@Override
	public void listen(Event E) {
		if (E instanceof ScannedRobotEvent) {
			final ScannedRobotEvent sE = (ScannedRobotEvent) E;
			Enemy oldData = Module.enemies.get(sE.getName());
			// if this is the first time this bot has been seen
			// create it and seed the surf stats
			if (oldData == null) {
				oldData = new Enemy();
				// Seed is 1/((20-x)^2+1): bin 20 gets 1, bins 19 and 21 get 0.5, and bins 0 and 40
				// get 1/401.
				for (int x = 0; x < WaveManager.BINS; x++) {
					oldData.surfStatsMelee[x]+=(1.0/(Math.pow(20-x,2) + 1));// seed
					oldData.surfStats1vrs1[x]+=(1.0/(Math.pow(20-x,2) + 1));
				}
			}
			
			// The same object is updated and put back, so history and trees carry over.
			Module.enemies.put(sE.getName(), update(oldData, sE));		
		}
		if (E instanceof RobotDeathEvent) {
			final RobotDeathEvent rdE = (RobotDeathEvent) E;
			Enemy him = Module.enemies.get(rdE.getName());
			if (him != null)
				him.alive = false;
		}

		if (E instanceof HitByBulletEvent) {
			final HitByBulletEvent hbbE = (HitByBulletEvent) E;
			// The bullet's name is the robot that fired it.
			Enemy him = Module.enemies.get(hbbE.getBullet().getName());
			if (him != null) {
				him.damageGiven += Rules.getBulletDamage(hbbE.getBullet().getPower());
				him.timeLastBulletHit = hbbE.getTime();
			}
		}
	}

	@Override
	public void onPaint(Graphics2D g) {
		Paint p =new Paint(g);

		for( Enemy e : Module.enemies.values(  ) )
			paintTankData(p, e);

		paintTankData(p, Module.myData);
	}

	public void paintTankData(Paint p, Enemy e) {
		DataLog dl;

		long time = bot.getTime();
		double thisRound = bot.getRoundNum();

		if (e.alive && e.round == thisRound) {

			// walk back up to 9 ticks in the datalog to place the text
			int counter = 0;
			// Steps back until an entry is at least 9 ticks old, the list starts, or the round
			// differs; counter is taken from the entry just reached.
			for (dl=new DataLog(e.last);
			dl.previous !=null && counter < 9 && dl.round==thisRound;
			dl=dl.previous,counter=(int)(time-dl.scanTime)) {
			}

			// add draw data here.
			double x = DRUtils.limit(50, dl.location.x, Module.bw - 250);
			double y = DRUtils.limit(200, dl.location.y + 100, Module.bh - 100);
			p.text("  " + e.name, x, y -= 12);
			p.text("energy", Math.round (e.energy*100.0)/100.0, x, y -= 12);
			p.text("dataAge", e.dataAge, x, y -= 12);
			p.text("deltaScanTime", e.deltaScanTime, x, y -= 12);
			p.text("Time", bot.getTime(), x, y -= 12);
			p.text("scanTime", e.scanTime, x, y -= 12);
			p.text("damage given", e.damageGiven, x, y -= 12);
			p.text("damage recieved", e.damageRecieved, x, y -= 12);
			p.text("timeAlive", e.timeAliveTogether, x, y -= 12);
			p.text("myThreatLevel", e.myThreatLevel, x, y -= 12);
			p.text("hisThreatLevel", e.hisThreatLevel, x, y -= 12);
			p.text("Threat Ratio ", e.myThreatLevel / e.hisThreatLevel, x, y -= 12);
			p.text("tSCD", e.tSDC, x, y -= 12);
			p.text("distance", Math.round(e.distance), x, y -= 12);
			p.text("cbName " + e.cbName, x, y -= 12);
			p.text("cbC", e.cbC, x, y -= 12);
			p.text("direction", e.direction, x, y -= 12);
			p.text("accel", e.accel, x, y -= 12);

			p.fillArrow(Module.myData.location,e.absBearingRadians,e.distance/2, Color.yellow);

			// latest entry
			dl = new DataLog(e.last);
			if (e.dataAge==0) {
				p.circle(dl.location, 18, Color.red);
				p.fillCircle(dl.location, 2, Color.red);
			}

			// corrected heading
			p.fillArrow(dl.location,dl.correctedHeadingRadians,120);
			// heading
			p.fillArrow(dl.location,dl.headingRadians,60);

			p.text("velocity", dl.velocity, x, y -= 12);
			p.text("round", dl.round, x, y -= 12);
			p.text("interpolated " + dl.interpolated, x, y -= 12);
			p.text("alive " + e.alive, x, y -= 12);

			// record for a bit, leave a trail behind unto death
			for (counter = 0; dl.previous != null && counter < 45 && dl.round == thisRound;
			counter = (int)(time - dl.scanTime)) {
				dl = dl.previous;
				p.fillCircle(dl.location, 2);
			}
		}
	}

}
