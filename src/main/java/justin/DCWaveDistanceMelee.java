/*
 * Builds the melee version of the weighted enemy feature vector and the same 25-bin sonar profile
 * as the one-on-one class. Its seven slots hold speed, the wall distances ahead and behind,
 * distance from us capped at 1200, and capped tSDC. Two slots stay 0, and each slot is then
 * multiplied by its melee weight. getSonar fills every bin with the clamped open distance, lowers
 * bins to half the distance of living robots found in them, and draws the bin numbers.
 */
package justin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Iterator;

import justin.enemyInfo.Enemy;
import justin.utils.DRUtils;
import justin.utils.FastTrig;

import robocode.Rules;
import robocode.util.Utils;

public final class DCWaveDistanceMelee {
	/**
	 * The first DIMENSIONS_MELEE entries are used, giving weights 6, 4, 3, 1, 2, 1, 1.
	 */
	private final static double[] wieghtsMelee = new double[] { 6, 4, 3, 1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
			1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };

	public static final int SONAR_BINS = 25;
	public static final int MAX_SONAR_DIST = 400;
	public static final int SONAR_MIDDLE_BIN = 12;
	public final static int DIMENSIONS_MELEE = 7;

	public final static double[] get(Enemy e, Module bot) {
		// Uses the one enemy both as the mover and as the source of distance and history.
		return get(e, e, bot);
	}

	public final static double[] get(Enemy me, Enemy e, Module bot) {
		double[] p = new double[DIMENSIONS_MELEE];
		p[0] = Math.abs(me.velocity) / Rules.MAX_VELOCITY;
		p[1] = DRUtils.getWallDist(me.location, me.correctedHeadingRadians, Module.bw, Module.bh);
		p[2] = DRUtils.getWallDist(me.location, Utils.normalAbsoluteAngle(me.correctedHeadingRadians + Math.PI),
				Module.bw, Module.bh);
		// Caps the distance at 1200 and scales it, so an enemy 600 away gives 0.5.
		p[3] = Math.min(e.distance, 1200.0) / 1200.0;
		// A tSDC of 30 gives 30 / 120 = 0.25, which weight 2 turns into 0.5.
		p[4] = Math.min(me.tSDC, 120.0) / 120.0;

		double distance10 = 0;
		DataLog history = e.last;
		// Walks at most ten previous links back from e.last and stops sooner if the chain ends.
		for (; history.previous != null && distance10 < 10; ++distance10, history = history.previous) {
		}
		p[5] = 0;
		for (; history.previous != null && distance10 < 10; ++distance10, history = history.previous) {
		}

		p[6] = 0;

		// Speed 4 scales to 0.5, and weight 6 makes p[0] 3.
		for (int i = 0; i < DIMENSIONS_MELEE; ++i) {
			p[i] *= wieghtsMelee[i];
		}

		return p;
	}

	public static double[] getSonar(Enemy e, Module bot) {
		Graphics2D g = bot.getGraphics();
		double[] sonar = new double[SONAR_BINS];
		final double sliceSize = Math.PI * 2 / SONAR_BINS;
		double testDist = MAX_SONAR_DIST;
		Point2D.Double testLoc;
		for (int i = 0; i < SONAR_BINS; i++) {
			// With slices of 2π/25 and this offset, bin 12's direction equals the enemy's heading.
			double angle = e.correctedHeadingRadians + Math.PI + sliceSize / 2.0 + i * sliceSize;
			// Starts each bin at 400, cut short where the clamped end point falls inside the
			// field.
			testLoc = FastTrig.project(e.location, angle, MAX_SONAR_DIST);
			testLoc.x = DRUtils.limit(18, testLoc.x, Module.bw - 18);
			testLoc.y = DRUtils.limit(18, testLoc.y, Module.bh - 18);
			testDist = e.location.distance(testLoc);
			sonar[i] = testDist;
		}

		for (Iterator<Enemy> iterator = Module.enemies.values().iterator(); iterator.hasNext();) {
			Enemy o = iterator.next();
			if (!o.alive || o.location == null)
				continue;
			double angle = Utils.normalRelativeAngle(DRUtils.absoluteBearing(e.location, o.location)
					- e.correctedHeadingRadians);
			double factor = Utils.normalRelativeAngle(angle) / Math.PI;
			// Relative bearings from -π to π spread over bins 0 to 24. A bearing of -π/2 gives
			// round(12 - 6) = 6.
			int bin = (int) DRUtils.limit(0, Math.round((SONAR_MIDDLE_BIN + factor * SONAR_MIDDLE_BIN)),
					SONAR_BINS - 1);
			// A robot is recorded at half its distance and keeps the smaller of the two values.
			testDist = e.location.distance(o.location) * 0.5;
			if (testDist < sonar[bin]) {
				sonar[bin] = testDist;
			}
		}

		// Labels each bin with its index at the clamped point its final distance reaches.
		for (int i = 0; i < SONAR_BINS; i++) {
			double angle = e.correctedHeadingRadians + Math.PI + sliceSize / 2.0 + i * sliceSize;
			testLoc = FastTrig.project(e.location, angle, sonar[i]);
			testLoc.x = DRUtils.limit(18, testLoc.x, Module.bw - 18);
			testLoc.y = DRUtils.limit(18, testLoc.y, Module.bh - 18);
			g.setColor(Color.yellow);
			String s = "" + i + "";
			g.drawString(s, (int) testLoc.x - 3, (int) testLoc.y - 3);
		}

		return sonar;
	}
}
