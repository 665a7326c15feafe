/*
 * Turns an enemy's state into a weighted feature vector for one-on-one play and builds a 25-bin
 * distance profile around it. get scales speed, a relative angle and a capped tSDC value to 0..1,
 * adds the wall distances ahead and behind, and multiplies each slot by the matching entry of the
 * weight array. getSonar first fills each bin with the open distance to the field edge, up to 400.
 * It then shortens the bin of each living robot to half that robot's distance and labels every bin
 * in yellow on the robot's graphics.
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

public class DCWaveDistance1v1 {
	public static final int SONAR_BINS = 25;
	public static final int MAX_SONAR_DIST = 400;
	public static final int SONAR_MIDDLE_BIN = 12;
	public final static int DIMENSIONS_1V1 = 8;

	/**
	 * Only the first DIMENSIONS_1V1 entries are read, one weight per feature slot.
	 */
	private final static double[] wieghts1vrs1 = new double[] { 4, 4, 1, 2, 1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
			1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };

	public final static double[] get(Enemy e, Module bot) {
		// Passes the same enemy in both roles, which selects the angle branch for p[4].
		return get(e, e, bot);
	}

	public final static double[] get(Enemy me, Enemy e, Module bot) {
		double[] p = new double[DIMENSIONS_1V1];
		p[0] = Math.abs(me.velocity) / Rules.MAX_VELOCITY;
		// Wall distance along the heading, and in the next slot along the reverse heading, which
		// normalAbsoluteAngle keeps in 0..2π.
		p[1] = DRUtils.getWallDist(me.location, me.correctedHeadingRadians, Module.bw, Module.bh);
		p[2] = DRUtils.getWallDist(me.location, Utils.normalAbsoluteAngle(me.correctedHeadingRadians + Math.PI),
				Module.bw, Module.bh);
		p[3] = 0.5;
		if (Math.abs(me.velocity) > Math.abs(me.previousVelocity)) {
			p[4] = 1;
		} else {
			if (Math.abs(me.previousVelocity) < Math.abs(me.velocity)) {
				p[4] = 0;
			}
		}
		// When both arguments are the same enemy, p[4] becomes the absolute relative angle between
		// its heading and our heading plus its bearing, divided by π to give 0..1. For example, a
		// difference of π/2 gives 0.5. Any other pair gives 0.
		if (me == e) {
			p[4] = Math.abs(Utils.normalRelativeAngle(me.headingRadians - Module.myData.headingRadians
					- me.bearingRadians))
					/ Math.PI;
		} else {
			p[4] = 0;
		}
		// Caps tSDC at 120 and scales it, so 60 gives 0.5 and anything from 120 up gives 1.
		p[5] = Math.min(me.tSDC, 120.0) / 120.0;

		double distance10 = 0;
		DataLog history = e.last;
		// Steps back along the previous links from e.last, taking at most ten steps, and stops
		// early at the oldest entry.
		for (; history.previous != null && distance10 < 10; ++distance10, history = history.previous) {
		}
		p[6] = 0;
		for (; history.previous != null && distance10 < 10; ++distance10, history = history.previous) {
		}

		p[7] = 0;

		// With the weights 4, 4, 1, 2, 1, 2, 1, 1, full speed of 8 gives p[0] = 1 × 4 = 4.
		for (int i = 0; i < DIMENSIONS_1V1; ++i) {
			p[i] *= wieghts1vrs1[i];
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
			// Bin i is centred at heading + π + (i + 0.5) × 2π/25, so bin 12 lands at heading +
			// 2π, which is the heading itself.
			double angle = e.correctedHeadingRadians + Math.PI + sliceSize / 2.0 + i * sliceSize;
			testLoc = FastTrig.project(e.location, angle, MAX_SONAR_DIST);
			// The ray's end is clamped to 18 from each wall. A ray from x = 100 heading straight
			// for x = 0 therefore stops at x = 18, and the bin gets 82.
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
			// The relative angle divided by π gives -1..1, which maps onto bins 0..24 around the
			// middle bin 12. Dead ahead gives bin 12, and an angle of π/2 gives round(12 + 6) =
			// 18.
			int bin = (int) DRUtils.limit(0, Math.round((SONAR_MIDDLE_BIN + factor * SONAR_MIDDLE_BIN)),
					SONAR_BINS - 1);
			// A robot counts at half its real distance, and it replaces the bin value only when
			// that half is smaller.
			testDist = e.location.distance(o.location) * 0.5;
			if (testDist < sonar[bin]) {
				sonar[bin] = testDist;
			}
		}

		// Draws each bin's index at the point its stored distance reaches, clamped like the first
		// pass.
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
