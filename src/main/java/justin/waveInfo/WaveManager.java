package justin.waveInfo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import justin.DCWaveDistance1v1;
import justin.DCWaveDistanceMelee;
import justin.DataLog;
import justin.Module;
import justin.WaveInfo;
import justin.enemyInfo.Enemy;
import justin.utils.DRUtils;
import justin.utils.KdTree;
import justin.utils.Paint;

import robocode.BulletHitBulletEvent;
import robocode.Event;
import robocode.HitByBulletEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/**
 * Has no instance fields of its own; all wave state lives in bot.enemyWaves, Module.enemies and
 * Module.myData, which the rest of the bot also reads.
 */
public class WaveManager extends WaveInfo
{
	
	/**
	 * Bin 20 is the middle bin, the direct bearing; bins 0 and 40 are the full escape angle on
	 * either side, signed by the target's orbit direction.
	 */
	public static final int BINS = 41;
	public static final double ROLLING_DEPTH = 10;//lower for faster learning after one fire
	public static final double FLATTENER = 0;
	public static final double STAT_TIME_DECAY_RATE = 14;
	
	/**
	 * Caps the neighbours getDCWave asks for; below the cap the count is the ceiling of the square
	 * root of the tree size.
	 */
	public static final int SIMILAR_WAVES_SIZE = 25;
	public static final double SMOOTH_BIN_SPEED = 14;

	public WaveManager(Module bot) {
		super(bot);
	}

	/**
	 * Each event matches at most one of the three instanceof branches. The scan branch reads
	 * deltaEnergy, deltaScanTime and the log chains, so those must already reflect this scan.
	 */
	public void listen(Event E){
		if (E instanceof ScannedRobotEvent){
			ScannedRobotEvent sE = (ScannedRobotEvent)E;
			Enemy scan = Module.enemies.get(sE.getName());
			// A missing or dead record means tracking has not caught up, so no wave is built from
			// stale data.
			if (scan == null || !scan.alive){
				System.out.println("Wave Manager out of syc ");
				return;
			}
			
			// an energy drop in bullet power range that isn't explained by a wall hit means the enemy fired
			if ((scan.deltaEnergy <=Rules.MAX_BULLET_POWER ) && (scan.deltaEnergy>=Rules.MIN_BULLET_POWER ) && Math.abs( ( Math.abs(scan.previousVelocity) - Math.abs(scan.velocity) ) ) <= scan.deltaScanTime*2 && scan.cbD > 50 && scan.deltaScanTime <= 8 && bot.getTime() > 5 && scan.last.previous != null ){
				// The drop shows up in the newest scan, so the search for the fire point starts
				// one enemy log before it.
				DataLog info = scan.last.previous;
				DataLog myInfo = Module.myData.last.previous.previous;//im 1or2 scans behind, so step back to where i was when the bullet was actually fired
				double timeInHistory = (scan.deltaScanTime)/2.0;//bulets always hit in hitlocation in less then scan time
				// Both logs step back together so my position stays paired with the enemy's.
				// Example: deltaScanTime 4 starts the counter at 2; the tests at 2 and 3 pass, so
				// both step back twice. deltaScanTime 1 steps not at all, and the walk stops at
				// the start of the round.
				while (scan.deltaScanTime >1 && timeInHistory++ < scan.deltaScanTime && !(info.previous==null || info.previous.round!=info.round)){//find simlar to bullet fire location
					info=info.previous;
					myInfo=myInfo.previous;
				}

				// The stepped-back enemy log gives the fire time and source, the energy drop gives
				// the power, and my log then and one log earlier give my positions.
				EnemyWave b = new EnemyWave(scan.name, info.scanTime, info.location, myInfo.location, scan.deltaEnergy, myInfo.previous.location);
				Enemy cb = Module.getEnemy(scan.cbName);
				// guess whether this wave was fired at me or at someone else
				b.aimedAtMe = scan.distance < scan.cbD * 1.3 || scan.scanTime-scan.timeLastBulletHit < Math.min(40,bot.getTime()) || !Module.melee ||  ( Math.abs(Utils.normalRelativeAngle(DRUtils.absoluteBearing(cb.location, scan.location)-cb.absBearingRadians))< Math.abs(54/cb.distance ) && cb.distance < scan.distance  );

				b.myInfo = myInfo;
				// b.buffer refers to the enemy's own stat array, not a copy, so rolling updates
				// through the wave and logHit both change the same numbers.
				if (Module.melee){
					b.buffer = scan.surfStatsMelee;
					b.melee = true;
					// The wave keeps its own clone of the situation point; that point is added to
					// the enemy's kd-tree if this wave later hits me.
					b.DCdistanceLocation = DCWaveDistanceMelee.get(Module.myData, scan, bot).clone();
				}
				else{
					b.buffer = scan.surfStats1vrs1;
					b.melee = false;
					b.DCdistanceLocation =  DCWaveDistance1v1.get(Module.myData, scan, bot).clone();
				}
				// The component arrays are filled in place. getDCWave reads b.melee and
				// b.DCdistanceLocation, so it must follow the branch above, and getFinalWave runs
				// last so it sees every component.
				b.headOnWave = makeDefaultWave(b.headOnWave);//dont really need this to be fully tunable could just hardcode a
				b.flattener = makeZeroWave(b.flattener);
				b.DCWave=getDCWave(scan, b, myInfo, bot);
				b.safeHitBins = makeZeroWave(b.safeHitBins);
				b.getFinalWave();//cache this
				bot.enemyWaves.add(b);
			}
		}

		if (E instanceof HitByBulletEvent){
			HitByBulletEvent hbbE = (HitByBulletEvent)E;
			Enemy him = Module.enemies.get(hbbE.getBullet().getName());
			// The hit time lets the scan branch and updateWaves count this enemy's later waves as
			// aimed at me for up to 40 ticks.
			him.timeLastBulletHit = hbbE.getTime();
			if (!bot.enemyWaves.isEmpty()){
				long Time = hbbE.getTime();
				EnemyWave hitWave = null;
				for (int x=0;x<bot.enemyWaves.size();x++){
					EnemyWave ew = bot.enemyWaves.get(x);
					// A wave matches when its radius is within 36 of my distance from its source,
					// its speed is within .06 of the bullet's, and it has the same shooter; the
					// first match in list order wins.
					if (Math.abs(ew.getDistanceTraveled(Time) - Module.myData.location.distance(ew.sourceLocation)) < 36 && Math.abs(hbbE.getBullet().getVelocity()-ew.velocity) < .06 && ew.name.equals(hbbE.getBullet().getName())){
						hitWave = ew;
						break;
					}
				}
				if (hitWave != null){
					if (hitWave.melee){
						him.enemyWaveTreeMelee.addPoint(hitWave.DCdistanceLocation, hitWave.myInfo);
					}
					else{
						him.enemyWaveTree1vrs1.addPoint(hitWave.DCdistanceLocation, hitWave.myInfo);
					}

		            final double HALF_BOT_WIDTH = 18;
		            final double BOT_WIDTH = 36;
					Point2D.Double targetLocation = Module.myData.location;
					Rectangle2D.Double targetLoc = new Rectangle2D.Double(targetLocation.x-HALF_BOT_WIDTH, targetLocation.y-HALF_BOT_WIDTH, BOT_WIDTH, BOT_WIDTH);
					Point2D.Double nextLocation = DRUtils.nextLocation(bot);
					Rectangle2D.Double nextLoc = new Rectangle2D.Double(nextLocation.x-HALF_BOT_WIDTH, nextLocation.y-HALF_BOT_WIDTH, BOT_WIDTH, BOT_WIDTH);
					Point2D.Double nextLocation2 = DRUtils.nextLocation(nextLocation, Module.myData.velocity, Module.myData.headingRadians);
					Rectangle2D.Double nextLoc2 = new Rectangle2D.Double(nextLocation2.x-HALF_BOT_WIDTH, nextLocation2.y-HALF_BOT_WIDTH, BOT_WIDTH, BOT_WIDTH);

					double[] binsHit = new double[BINS];

					// Each bin's bullet is traced as three segments from Time-1 to Time+2, and
					// each segment is tested against the box for its tick; any passing test marks
					// the bin.
					for (int index=0;index<BINS;index++){
						double angle = getAngleToBin(index, hitWave);
						Point2D.Double b0 = DRUtils.project(hitWave.sourceLocation, angle, hitWave.getDistanceTraveled(Time - 1));//math should be improved here for time
						Point2D.Double b1 = DRUtils.project(hitWave.sourceLocation, angle, hitWave.getDistanceTraveled(Time));
						Point2D.Double b2 = DRUtils.project(hitWave.sourceLocation, angle, hitWave.getDistanceTraveled(Time + 1));
						Point2D.Double b3 = DRUtils.project(hitWave.sourceLocation, angle, hitWave.getDistanceTraveled(Time + 2));

						Line2D.Double bullet01 = new Line2D.Double(b0, b1);
						Line2D.Double bullet12 = new Line2D.Double(b1, b2);
						Line2D.Double bullet23 = new Line2D.Double(b2, b3);
		
						if (targetLoc.contains(b0) | targetLoc.contains(b1) | targetLoc.intersectsLine(bullet01)
								| nextLoc.contains(b1) | nextLoc.contains(b2) | nextLoc.intersectsLine(bullet12) | nextLoc2.contains(b2) | nextLoc2.contains(b3) | nextLoc2.intersectsLine(bullet23)
								) {
							binsHit[index]=1;
						}else{
							binsHit[index]=0;
						}

					}
					for (int x=0;x<BINS;x++){
						// Hit bins are blended toward 20 and the rest toward 0, so the buffer
						// moves toward where recent shots landed.
						hitWave.buffer[x] = DRUtils.rollingAverage(hitWave.buffer[x], binsHit[x]*20, ROLLING_DEPTH);
					}

					//paint surf area
					paintHitWave(hitWave);

					// Removing the wave stops it from being surfed or matched again.
					bot.enemyWaves.remove(bot.enemyWaves.lastIndexOf(hitWave));
				}
			}
		}
		// The match here starts from the enemy bullet's position. The distance test is one-sided,
		// so any wave less than 50 beyond the bullet's distance passes, and the speed must match
		// to within .01.
		if (E instanceof BulletHitBulletEvent){
			BulletHitBulletEvent bhbE = (BulletHitBulletEvent)E;
			if (!bot.enemyWaves.isEmpty()){
				Point2D.Double hitBulletLocation = new Point2D.Double(bhbE.getHitBullet().getX(), bhbE.getHitBullet().getY());
				EnemyWave hitWave = null;
				EnemyWave ew = null;
				for (int x=0;x<bot.enemyWaves.size();x++){
					ew = bot.enemyWaves.get(x);
					if (ew.getDistanceTraveled(bhbE.getTime()) - hitBulletLocation.distance(ew.sourceLocation) < 50 && Math.abs(bhbE.getHitBullet().getVelocity()-ew.velocity) < .01 && ew.name.equals(bhbE.getHitBullet().getName())){
						hitWave = ew;
						break;
					}
				}
				if (hitWave != null){
					// Only waves marked aimedAtMe add to the shooter's stats; the wave is removed
					// either way.
					if (hitWave.aimedAtMe){
						logHit(hitWave, hitBulletLocation);
					}
					bot.enemyWaves.remove(bot.enemyWaves.lastIndexOf(hitWave));
				}
				return;
			}
		}
	}//listen
	/**
	 * Draws an arrow just ahead of the wave front along its bearing, turned a quarter turn toward
	 * the orbit direction. The shooter's name, fire time and power are stacked upward to its left,
	 * and the wave circle is drawn in red.
	 */
	public void paintHitWave(EnemyWave ew){

		Paint p = new Paint(bot.getGraphics());
		double dir = 0;
		if (ew.targetOrbitDirection > 0)
			dir = ew.absoluteBearing + Math.PI / 2;
		else
			dir = ew.absoluteBearing - Math.PI / 2;

		dir = Utils.normalAbsoluteAngle(dir);
		Point2D.Double p1 = DRUtils.project(ew.sourceLocation,ew.absoluteBearing, ew.getDistanceTraveled(bot.getTime()) + 10);
		Paint.arrow(p1, dir, 18);

		Paint.text(" " + ew.name, p1.x - 160, p1.y, Color.white);
		Paint.text("fireTime", ew.fireTime, p1.x - 160, p1.y -= 14, Color.white);
		Paint.text("power", ew.power, p1.x - 160, p1.y -= 15, Color.white);

		Paint.circle(ew.sourceLocation, ew.getDistanceTraveled(bot.getTime()),Color.red);
	}



	/**
	 * For every wave, re-checks who it was aimed at, logs the bins that would hit other bots, and
	 * drops waves well past me.
	 */
	public void updateWaves(){
		long Time = bot.getTime();
		for (int i=0;i<bot.enemyWaves.size();i++){
			EnemyWave wave = bot.enemyWaves.get(i);

			for (Enemy e : Module.enemies.values()){

				// A hit from this shooter within the last 40 ticks, or since tick 0 early in the
				// round, marks the wave as aimed at me even if the fire-time test said otherwise.
				if (e.alive && e.name.equals(wave.name) && Time - e.timeLastBulletHit < Math.min(40,Time)){
					wave.aimedAtMe = true;
				}
				if (e.alive && !e.name.equals(wave.name)){//was hitting myself with my own waves
					// e.location is dataAge ticks old, so it is stepped forward at the last seen
					// speed before the wave test.
					Point2D.Double enemyLocation = e.location;
					// deltaHeadingRadians is the old heading less the new one over deltaScanTime ticks, so
					// each tick the heading turns on by minus its share.
					for (int x=0;x<e.dataAge;x++){
						enemyLocation = DRUtils.project(enemyLocation, e.headingRadians - e.deltaHeadingRadians/e.deltaScanTime*(x+1), e.velocity);
					}
					// Within 18, half a bot width, of the wave front means the wave is crossing
					// this bot now.
					if (Math.abs(wave.getDistanceTraveled(Time) - enemyLocation.distance(wave.sourceLocation)) < 18){
						logSafeArea(wave, enemyLocation, e.velocity, e.headingRadians, Time);
						// another enemy lost exactly this wave's bullet damage, so the wave was most likely aimed at them
						if (wave.aimedAtMe && Math.abs(e.deltaEnergy - Rules.getBulletDamage(wave.power)) < .01){
							// For example, a power 2 wave deals 4*2 + 2*(2-1) = 10 damage, so a
							// drop of 10 in e's energy clears aimedAtMe.
							paintHitWave(wave);
							wave.aimedAtMe = false;
						}
					}
				}
			}
			// A wave 50 past my distance from its source can no longer reach me; i-- keeps the
			// next wave from being skipped after the removal.
			if (wave.getDistanceTraveled(Time) > Module.myData.location.distance(wave.sourceLocation) + 50){//dead wave

				bot.enemyWaves.remove(i);
				i--;
			}
		}
	}

	/**
	 * Uses the same three-box test as a hit on me, with one velocity and heading for both
	 * projected steps. Bins are only ever set to 1 here, so marks from several bots and ticks
	 * build up over the wave's life.
	 */
	public void logSafeArea(EnemyWave hitWave, Point2D.Double targetLocation, double velocity, double heading, long Time){

		final double HALF_BOT_WIDTH = 18;
		final double BOT_WIDTH = 36;
		Rectangle2D.Double targetLoc = new Rectangle2D.Double(targetLocation.x-HALF_BOT_WIDTH, targetLocation.y-HALF_BOT_WIDTH, BOT_WIDTH, BOT_WIDTH);
		Point2D.Double nextLocation = DRUtils.nextLocation(targetLocation, velocity, heading);
		Rectangle2D.Double nextLoc = new Rectangle2D.Double(nextLocation.x-HALF_BOT_WIDTH, nextLocation.y-HALF_BOT_WIDTH, BOT_WIDTH, BOT_WIDTH);
		Point2D.Double nextLocation2 = DRUtils.nextLocation(nextLocation, velocity, heading);
		Rectangle2D.Double nextLoc2 = new Rectangle2D.Double(nextLocation2.x-HALF_BOT_WIDTH, nextLocation2.y-HALF_BOT_WIDTH, BOT_WIDTH, BOT_WIDTH);

		for (int index=0;index<BINS;index++){
			double angle = getAngleToBin(index, hitWave);
			Point2D.Double b0 = DRUtils.project(hitWave.sourceLocation, angle, hitWave.getDistanceTraveled(Time - 1));
			Point2D.Double b1 = DRUtils.project(hitWave.sourceLocation, angle, hitWave.getDistanceTraveled(Time));
			Point2D.Double b2 = DRUtils.project(hitWave.sourceLocation, angle, hitWave.getDistanceTraveled(Time + 1));
			Point2D.Double b3 = DRUtils.project(hitWave.sourceLocation, angle, hitWave.getDistanceTraveled(Time + 2));

			Line2D.Double bullet01 = new Line2D.Double(b0, b1);
			Line2D.Double bullet12 = new Line2D.Double(b1, b2);
			Line2D.Double bullet23 = new Line2D.Double(b2, b3);
			
			if (targetLoc.contains(b0) | targetLoc.contains(b1) |  targetLoc.intersectsLine(bullet01) 
			| nextLoc.contains(b1) | nextLoc.contains(b2) | nextLoc.intersectsLine(bullet12)
			| nextLoc2.contains(b2) | nextLoc2.contains(b3) | nextLoc2.intersectsLine(bullet23)
					) {
				hitWave.safeHitBins[index]=1;
			}
		}
	}


	/**
	 * Adds a kernel centred on the bin through targetLocation. By 1/(d²+1) the hit bin gains 1,
	 * its neighbours 0.5, then 0.2 and 0.1. New waves share this array as their buffer.
	 */
	public void logHit(EnemyWave ew, Point2D.Double targetLocation) {
		// find the entry that was hit and increment that bin's stats
		Enemy enemyWhoShot = Module.enemies.get(ew.name);
		double[] stat = ew.melee? enemyWhoShot.surfStatsMelee:enemyWhoShot.surfStats1vrs1;

		int index = getBinIndex(ew, targetLocation);
		for (int x = 0; x < BINS; x++) {
			stat[x] += 1.0 / (Math.pow(index - x, 2) + 1);
		}
	}

	/**
	 * For power 3 the bullet speed is 11, and asin(8/11) is about 0.81 radians. Legal bullet
	 * speeds are 11 to 19.7, so the ratio stays below 1.
	 */
	public static double maxEscapeAngle (double velocity){
		return Math.asin(Rules.MAX_VELOCITY/velocity);
	}
	/**
	 * MIDDLE_BIN is 20. Example: idx 30 gives (30-20)/20 = 0.5, so the angle is the wave's bearing
	 * plus half the escape angle times the orbit direction.
	 */
	public static double getAngleToBin(double idx, EnemyWave b){
        final double MIDDLE_BIN = (BINS - 1)/2;
        final double NORMALIZATION_FACTOR = MIDDLE_BIN;
		double bearingOffset = b.targetOrbitDirection * (((idx-MIDDLE_BIN)/NORMALIZATION_FACTOR) * maxEscapeAngle(b.velocity));
		return b.absoluteBearing + bearingOffset;
	}

	/**
	 * Inverse of getAngleToBin, clamped to 0..40 and truncated. Example: an offset of 0.4 rad with
	 * an escape angle of 0.8 and orbit +1 gives factor 0.5, so bin 0.5*20 + 20 = 30.
	 */
	public static int getBinIndex(EnemyWave ew, Point2D.Double targetLocation) {
		double offsetAngle = DRUtils.absoluteBearing(ew.sourceLocation, targetLocation)
				- ew.absoluteBearing;
        final double MIDDLE_BIN = (BINS - 1)/2;
        final double NORMALIZATION_FACTOR = MIDDLE_BIN;

        double factor = Utils.normalRelativeAngle(offsetAngle) / maxEscapeAngle(ew.velocity) * ew.targetOrbitDirection;
		return (int) DRUtils.limit(0, (factor * NORMALIZATION_FACTOR) + MIDDLE_BIN, BINS - 1);
	}
	
	/**
	 * The stat array is chosen by Module.melee. Ties keep the lowest index, and the middle bin
	 * comes back only if no value beats negative infinity.
	 */
	public  int getBinIndexWithHighestValue(EnemyWave w) {
		double highestValue = Double.NEGATIVE_INFINITY;
		double binValue = Double.NEGATIVE_INFINITY;
		int binIndex = (BINS - 1) / 2;
		Enemy tank = Module.enemies.get(w.name);

		for (int x = 0; x < BINS; x++) {
			binValue = Module.melee? tank.surfStatsMelee[x]:tank.surfStats1vrs1[x];
			if (binValue > highestValue) {
				binIndex = x;
				highestValue = binValue;
			}
		}
		return binIndex;
	}

	
	/**
	 * Only aimedAtMe waves count, and a wave whose front has reached or passed me is skipped;
	 * returns null when none qualify.
	 */
	public static EnemyWave getClosestSurfableWave(Module bot) {
		double closestDistance = Double.POSITIVE_INFINITY;
		EnemyWave surfWave = null;
		for (int x = 0; x < bot.enemyWaves.size(); x++) {
			EnemyWave ew = bot.enemyWaves.get(x);
			if (ew.aimedAtMe) {
				double distance = Module.myData.location.distance(ew.sourceLocation)
						- ew.getDistanceTraveled(bot.getTime());

				if (distance > 0 && distance < closestDistance) {
					surfWave = ew;
					closestDistance = distance;
				}
			}
		}
		return surfWave; 
	}

	/**
	 * Passing in the result of getClosestSurfableWave gives the next wave to reach me after it.
	 */
	public static EnemyWave getClosestSurfableWave2(EnemyWave wave, Module bot) {// closest surfable wave other than the given one
		double closestDistance = Double.POSITIVE_INFINITY;
		EnemyWave surfWave = null;
		for (int x = 0; x < bot.enemyWaves.size(); x++) {
			EnemyWave ew = bot.enemyWaves.get(x);
			if (ew.aimedAtMe) {
				double distance = Module.myData.location.distance(ew.sourceLocation)
						- ew.getDistanceTraveled(bot.getTime());

				if (distance > 0 && distance < closestDistance && ew!=wave) {
					surfWave = ew;
					closestDistance = distance;
				}
			}
		}
		return surfWave; 
	}



	/**
	 * Clears the first BINS entries in place and returns the same array, which must hold at least
	 * BINS entries.
	 */
	public final double[] makeZeroWave(double[] wave){
		for (int x=0;x<BINS;x++){
			wave[x] = 0;
		}
		return wave;
	}



	/**
	 * Get the simple distance bins to overlay on the dynamic wave
	 */
	public static final double[] makeDefaultWave(double[] wave){
		for (int x=0;x<BINS;x++){
			wave[x] = 0;//clear 0 stuff in case its run late
		}
		// BINS/2 is the integer 20, so the values are 1 at bin 20, 0.5 at 19 and 21, 0.2 at 18 and
		// 22, falling to about 0.0025 at the ends.
		for (int x = 0; x < BINS; x++) {
			wave[x] += 1.0 / (Math.pow(WaveManager.BINS/2 - x, 2) + 1);
		}
		return wave;

	}
	/**
	 * Uses the tree that matches b.melee, and falls back to the default shape when the tree or the
	 * search is empty. Example: 50 points gives ceil(sqrt 50) = 8 neighbours; from 625 points on,
	 * the cap of 25 applies.
	 */
	public double[] getDCWave(Enemy e, EnemyWave b, DataLog myInfo, Module bot){
		List<KdTree.Entry<DataLog>> list;
		if (b.melee){
			if (e.enemyWaveTreeMelee.size()<1){

				return makeDefaultWave( new double[BINS] );		
			}
			else {
				list = e.enemyWaveTreeMelee.nearestNeighbor(b.DCdistanceLocation, Math.min((int)Math.ceil(Math.sqrt(e.enemyWaveTreeMelee.size())), SIMILAR_WAVES_SIZE), false);//distance order not used
			}

		}
		else{
			if (e.enemyWaveTree1vrs1.size()<1){
				return makeDefaultWave( new double[BINS] );
			}
			else {
				list = e.enemyWaveTree1vrs1.nearestNeighbor(b.DCdistanceLocation, Math.min((int)Math.ceil(Math.sqrt(e.enemyWaveTree1vrs1.size())), SIMILAR_WAVES_SIZE), false);//distance order not used

			}
		}
		if (list.size()<1){
			System.out.println("null list");
			return makeDefaultWave( new double[BINS] );
		}

		double[] DCWave = new double[BINS]; 

		for (int x=0;x<BINS;x++){
			DCWave[x] = 0;//clear 0 stuff in case its run late
		}
		// Each replayed hit adds 2 to the bins within 3 of its index, which is 7 bins or fewer at
		// the edges (index 0 covers 0 to 3). Replays that return null are skipped.
		double value = 2;
		long time = bot.getTime();
		for (int i=0;i<list.size();i++){
			Point2D.Double loc = getWaveHitLocation(list.get(i).value, e, b.velocity, time, bot);
			if (loc==null){
				continue;
			}
			double index = getBinIndex(b, loc);
			for (int x=0;x<BINS;x++){
				double newEntry = 0;
				if (Math.abs(x-index)<4)
					newEntry=1;
				DCWave[x]+=( newEntry * value);
			}
		}

		return DCWave;
	}
	/**
	 * Replays my movement after a similar past situation to predict where this wave would hit me now.
	 * @param similar 
	 * @param e 
	 * @param bulletSpeed 
	 * @param time 
	 * @param bot 
	 * @return the predicted hit location, or null if none inside the battlefield
	 */
	public static Point2D.Double getWaveHitLocation(DataLog similar, Enemy e, double bulletSpeed, long time, Module bot){
		DataLog similarInfo = similar;
		DataLog currInfo = Module.myData.last;
		DataLog endInfo = similarInfo;
		long timeDelta = time - currInfo.scanTime;//assumes similar info is not in the future
		double predDist = 0; 
		// The point lies e.distance from the old position, along the enemy's current absolute
		// bearing plus PI, turned by the change in my corrected heading between then and now.
		// Bullet flight times below are measured from it.
		Point2D.Double myRelativePosition =  DRUtils.project(similarInfo.location, Utils.normalRelativeAngle(e.absBearingRadians + Math.PI - currInfo.correctedHeadingRadians + similarInfo.correctedHeadingRadians), e.distance);
		// Walks forward within the same round until the ticks since the similar log, less
		// timeDelta, are within 1 of the flight time to my logged position plus one tick.
		while (endInfo.next != null && endInfo.round == similarInfo.round && endInfo.scanTime >= similarInfo.scanTime)
		{
			endInfo = endInfo.next;
			double bulletTime = myRelativePosition.distance(endInfo.location) / bulletSpeed + 1;
			if (Math.abs(endInfo.scanTime - similarInfo.scanTime - timeDelta - bulletTime) <= 1)// within 1 x
				break;
		}
		// A match at the last log entry or across a round also gives null. Otherwise the
		// displacement is taken relative to the old heading, turned to my current heading, and
		// applied from my current position.
		if (endInfo.next != null && endInfo.round == similarInfo.round) {
			double predAng = Utils.normalRelativeAngle(DRUtils.absoluteBearing(similarInfo.location, endInfo.location) - similarInfo.correctedHeadingRadians);
			predDist = similarInfo.location.distance(endInfo.location);
			
			Point2D.Double predLocation = DRUtils.project(currInfo.location, Utils.normalRelativeAngle(predAng+currInfo.correctedHeadingRadians), predDist);
			if (!Module.bf.contains(predLocation))
             return null;//not a good spot if i'd have to leave the battlefield to be there
			
			return predLocation;
		}

		return null;//no hit location
	}	                                                         

	/**
	 * Paints all waves, the bins, and the graphs of the closest surfable wave
	 * @param g
	 */
	public void onPaint(Graphics2D g){
		new Paint(g);
		for (int x=0;x<bot.enemyWaves.size();x++){
			EnemyWave b = bot.enemyWaves.get(x);
			Paint.paintSimpleWave(b, bot);
		}
		Paint.paintAllBins(bot);
		
		// The closest wave aimed at me has its component graphs drawn side by side, 200 pixels
		// apart, each only if it is set.
		EnemyWave w = getClosestSurfableWave(bot);
		if (w!=null){
			if (w.headOnWave!=null)Paint.lineGraph(w.headOnWave, "headOn", 10, 15);
			if (w.buffer!=null)Paint.lineGraph(w.buffer, "buffer", 210, 15);
			if (w.DCWave!=null)Paint.lineGraph(w.DCWave, "DCWave", 410, 15);
			if (w.flattener!=null)Paint.lineGraph(w.flattener, "flattener", 610, 15);
			if (w.getFinalWave()!=null)Paint.lineGraph(w.getFinalWave(), "finalWave", 810, 15);
		}
	}





}// surf wave manager
