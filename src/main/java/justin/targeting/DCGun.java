/*
 * listen turns each scan into a key for the scanned enemy and files that enemy's newest DataLog
 * under it, in the enemy's melee or one-on-one tree. Each target call first fires if the gun has
 * settled on the last aim. It then takes up to MAX_NEIGHBOURS neighbours of the current key,
 * replays each past path into a predicted spot, and turns the gun to the bearing that most
 * predictions agree on. The enemy aimed at is the one Module.getEnemy returns for
 * Module.myData.cbName. predictions and aim are rebuilt on every target call and are read only by
 * onPaint.
 */
package justin.targeting;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import justin.DCWaveDistance1v1;
import justin.DCWaveDistanceMelee;
import justin.DataLog;
import justin.Demon;
import justin.Module;
import justin.Targeting;
import justin.enemyInfo.Enemy;
import justin.utils.DRUtils;
import justin.utils.KdTree;
import justin.utils.Paint;

import robocode.Bullet;
import robocode.Event;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/**
 * Learns each enemy's movement in its gun trees and aims where the enemy went after the past
 * moments most like the present one.
 */
public class DCGun extends Targeting {
	public static final int MAX_NEIGHBOURS = 40;
	/**
	 * Filled by target and read by onPaint; cleared at the start of each target call.
	 */
	public List<Point2D.Double> predictions = new ArrayList<Point2D.Double>();
	public Point2D.Double aim;

	public DCGun(Demon bot) {
		super(bot);
	}

	/**
	 * On each scan the enemy's key is built, kept in currentGunTreeLocation and added to its tree
	 * with the enemy's newest DataLog.
	 */
	@Override
	public void listen(Event E) {
		if (E instanceof ScannedRobotEvent) {
			Enemy e = Module.enemies.get(((ScannedRobotEvent) E).getName());
			if (e == null || e.last == null) {
				return;
			}
			e.currentGunTreeLocation = getKey(e, bot);
			(Module.melee ? e.gunTreeMelee : e.gunTree1vrs1).addPoint(e.currentGunTreeLocation, e.last);
		}
	}

	/**
	 * The enemy's own features followed by its sonar bins scaled to 0..1.
	 */
	public static double[] getKey(Enemy e, Module bot) {
		// Both parts come from the class of the current mode, so keys differ in length between
		// melee and one-on-one.
		double[] features = Module.melee ? DCWaveDistanceMelee.get(e, bot) : DCWaveDistance1v1.get(e, bot);
		double[] sonar = Module.melee ? DCWaveDistanceMelee.getSonar(e, bot) : DCWaveDistance1v1.getSonar(e, bot);
		double[] key = new double[features.length + sonar.length];
		System.arraycopy(features, 0, key, 0, features.length);
		for (int i = 0; i < sonar.length; i++) {
			// Each sonar bin is divided by DCWaveDistance1v1.MAX_SONAR_DIST in both modes.
			key[features.length + i] = sonar[i] / DCWaveDistance1v1.MAX_SONAR_DIST;
		}
		return key;
	}

	@Override
	public void target() {
		Enemy e = Module.getEnemy(Module.myData.cbName);
		predictions.clear();
		aim = null;
		// A null key means listen has not yet built one for this enemy, so there is nothing to
		// look up.
		if (!e.alive || e.currentGunTreeLocation == null) {
			return;
		}
		double power = firePower(e, bot.getEnergy());
		// The gun was turned last tick, so it fires on the aim it has reached.
		if (bot.getGunHeat() == 0 && Math.abs(bot.getGunTurnRemainingRadians()) < Math.atan(18 / e.distance)
				&& bot.getEnergy() > power) {
			Bullet bullet = bot.setFireBullet(power);
			if (bullet != null) {
				bot.registerMyBullet(bullet, e.name);
			}
		}

		// The key was built for the mode of the last scan, which for a tick after an enemy dies
		// is not Module.melee, so its length tells the tree.
		KdTree<DataLog> tree = e.currentGunTreeLocation.length == DCWaveDistanceMelee.DIMENSIONS_MELEE
				+ DCWaveDistanceMelee.SONAR_BINS ? e.gunTreeMelee : e.gunTree1vrs1;
		// The neighbour count grows with the square root of the tree size: 100 points give 10, and
		// 2000 give 45, which is capped to 40. An empty tree gives 0, so nearestNeighbor returns
		// nothing and the fallback aim is used.
		int count = Math.min((int) Math.ceil(Math.sqrt(tree.size())), MAX_NEIGHBOURS);
		for (KdTree.Entry<DataLog> n : tree.nearestNeighbor(e.currentGunTreeLocation, count, false)) {
			// Every replay uses the speed of the bullet this call may fire, so the flight times
			// match that bullet.
			Point2D.Double p = replay(n.value, e, Rules.getBulletSpeed(power), bot.getTime());
			if (p != null) {
				predictions.add(p);
			}
		}
		// The tolerance is the same 18-pixel angle as the firing window, so predictions within
		// that width of one another count as agreeing.
		double bearing = mostAgreedBearing(Module.myData.location, predictions, Math.atan(18 / e.distance));
		if (Double.isNaN(bearing)) {
			// NaN means no neighbour replayed to a spot inside the field, so the gun aims straight
			// at the enemy's last known location.
			bearing = DRUtils.absoluteBearing(Module.myData.location, e.location);
		}
		// aim is only painted: the chosen bearing carried out to the enemy's distance.
		aim = DRUtils.project(Module.myData.location, bearing, e.distance);
		bot.setTurnGunRightRadians(Utils.normalRelativeAngle(bearing - bot.getGunHeadingRadians()));
	}

	/**
	 * Harder when near, never more than it takes to kill the enemy, and softer as Demon's energy
	 * runs low.
	 */
	public static double firePower(Enemy e, double myEnergy) {
		// 500/distance favours near enemies and myEnergy/15 scales with Demon's own energy; the
		// lesser wins. Next, a quarter of the enemy's energy caps it, and the engine's 0.1..3
		// range bounds it. Example: at 250 pixels with 90 energy against an enemy with 4 energy,
		// min(2, 6) = 2, then min(2, 1) = 1.
		double power = Math.min(500 / e.distance, myEnergy / 15);
		return DRUtils.limit(Rules.MIN_BULLET_POWER, Math.min(power, e.energy / 4), Rules.MAX_BULLET_POWER);
	}

	/**
	 * Follows what the enemy did after the similar moment, along its history within that round,
	 * until a bullet fired from Demon now could reach it. That path, turned from the old heading to
	 * the enemy's current one, is laid from its current location. Null when the history runs out or
	 * the spot is outside the field.
	 */
	public static Point2D.Double replay(DataLog similar, Enemy e, double bulletSpeed, long time) {
		DataLog now = e.last;
		// Ticks the enemy has moved since its last scan.
		long unseen = time - now.scanTime;
		// Each step moves end one logged entry further and tests whether the spot reached by then
		// is within bullet range.
		for (DataLog end = similar.next; end != null && end.round == similar.round; end = end.next) {
			// Example: if the enemy once moved 40 pixels at 30° right of its old heading, p lies
			// 40 pixels at 30° right of its current heading from now.location.
			double angle = DRUtils.absoluteBearing(similar.location, end.location) - similar.correctedHeadingRadians;
			Point2D.Double p = DRUtils.project(now.location, Utils.normalRelativeAngle(angle + now.correctedHeadingRadians),
					similar.location.distance(end.location));
			// flight takes off the ticks already passed since the last scan, since those moves
			// happen before the bullet leaves. Example: 20 ticks of path with 2 unseen ticks
			// leaves 18, so at bullet speed 14 the spot must lie within 252 pixels.
			long flight = end.scanTime - similar.scanTime - unseen;
			if (flight > 0 && Module.myData.location.distance(p) <= bulletSpeed * flight) {
				// The first spot in reach decides: one outside the battlefield ends the walk with
				// null instead of trying later entries.
				return Module.bf.contains(p) ? p : null;
			}
		}
		return null;
	}

	/**
	 * The bearing from origin to the prediction that the most others lie within tolerance of, or
	 * NaN when there are none.
	 */
	public static double mostAgreedBearing(Point2D.Double origin, List<Point2D.Double> predictions, double tolerance) {
		double best = Double.NaN;
		int bestCount = 0;
		for (Point2D.Double p : predictions) {
			double bearing = DRUtils.absoluteBearing(origin, p);
			int count = 0;
			for (Point2D.Double q : predictions) {
				// Each prediction also counts itself, so a lone prediction scores 1. Strict
				// greater-than keeps the earliest of equally agreed bearings. The double loop is
				// quadratic, at most 40 by 40.
				if (Math.abs(Utils.normalRelativeAngle(DRUtils.absoluteBearing(origin, q) - bearing)) < tolerance) {
					count++;
				}
			}
			if (count > bestCount) {
				best = bearing;
				bestCount = count;
			}
		}
		return best;
	}

	@Override
	public void onPaint(Graphics2D g) {
		new Paint(g);
		for (Point2D.Double p : predictions) {
			Paint.fillCircle(p, 3, Color.orange);
		}
		if (aim != null) {
			Paint.line(Module.myData.location, aim, Color.red);
			Paint.circle(aim, 18, Color.red);
		}
	}
}
