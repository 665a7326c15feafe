/*
 * Rounds each angle to one of DIVISIONS steps around the circle and reads precomputed sine and
 * cosine tables. init must run before cos or project; until then the tables hold Java's default
 * zeros, so every lookup returns 0.
 */
package justin.utils;

import java.awt.geom.Point2D;

/**
 * Sine and cosine read from lookup tables instead of computed on each call. Angles follow
 * Robocode: 0 is north and they grow clockwise.
 */
public final class FastTrig {
	// A power of two, so an index wraps with a mask, negative angles included.
	public static final int DIVISIONS = 8192;
	/**
	 * About 1303.8 steps per radian, so one step is about 0.00077 radians, which bounds the angle
	 * error of each lookup.
	 */
	private static final double K = DIVISIONS / (Math.PI * 2);
	private static final double[] sineTable = new double[DIVISIONS];
	private static final double[] cosineTable = new double[DIVISIONS];

	/**
	 * Fills both tables. Calling it again refills them with the same values.
	 */
	public static void init() {
		for (int i = 0; i < DIVISIONS; i++) {
			sineTable[i] = Math.sin(i / K);
			cosineTable[i] = Math.cos(i / K);
		}
	}

	private static int index(double angle) {
		// Rounding to the nearest step and masking with 8191 wraps any value into 0..8191. For
		// example, -π/2 rounds to -2048 and masks to 6144, the same step as 3π/2.
		return (int) (Math.round(angle * K) & (DIVISIONS - 1));
	}

	public static double cos(double angle) {
		return cosineTable[index(angle)];
	}

	/**
	 * The point at the given distance from p along the angle: x takes the sine, y the cosine.
	 */
	public static Point2D.Double project(Point2D.Double p, double angle, double distance) {
		int i = index(angle);
		// A single index serves both tables, so the result matches DRUtils.project to within one
		// step's angle.
		return new Point2D.Double(p.x + sineTable[i] * distance, p.y + cosineTable[i] * distance);
	}
}
