/*
 * Static helpers that keep no state: bearings and projections between points, clamping, a weighted
 * running average, a one-tick position forecast, and the distance to a wall along a heading.
 * absoluteBearing and project undo each other: projecting from a along its bearing to b, by their
 * distance, lands on b.
 */
package justin.utils;

import java.awt.geom.Point2D;

import justin.Module;

/**
 * Geometry and number helpers. Angles follow Robocode: 0 is north and they grow clockwise, so x
 * takes the sine and y the cosine.
 */
public final class DRUtils {

	/**
	 * min comes first; if min exceeds max, the result is min.
	 */
	public static double limit(double min, double value, double max) {
		return Math.max(min, Math.min(value, max));
	}

	public static double absoluteBearing(Point2D.Double from, Point2D.Double to) {
		// Giving dx to atan2 first and dy second yields the north-zero, clockwise bearing: a point
		// due east gives π/2.
		return Math.atan2(to.x - from.x, to.y - from.y);
	}

	public static Point2D.Double project(Point2D.Double p, double angle, double distance) {
		return new Point2D.Double(p.x + Math.sin(angle) * distance, p.y + Math.cos(angle) * distance);
	}

	public static double square(double x) {
		return x * x;
	}

	/**
	 * Moves value toward newEntry: the old value counts depth times, the new entry once.
	 */
	public static double rollingAverage(double value, double newEntry, double depth) {
		// With depth 9, value 10 and entry 20, the result is (90 + 20) / 10 = 11.
		return (value * depth + newEntry) / (depth + 1);
	}

	/**
	 * Where the robot will be after one more tick at its current velocity and heading.
	 */
	public static Point2D.Double nextLocation(Module bot) {
		return nextLocation(new Point2D.Double(bot.getX(), bot.getY()), bot.getVelocity(), bot.getHeadingRadians());
	}

	public static Point2D.Double nextLocation(Point2D.Double p, double velocity, double heading) {
		// velocity is distance per tick, so projecting by it gives the spot one tick later; a
		// negative velocity projects backwards.
		return project(p, heading, velocity);
	}

	/**
	 * Distance from location along heading to the field's edge, over the field's diagonal, so 0
	 * at the wall and 1 at most.
	 */
	public static double getWallDist(Point2D.Double location, double heading, double fieldWidth, double fieldHeight) {
		double sin = Math.sin(heading), cos = Math.cos(heading);
		double dist = Double.POSITIVE_INFINITY;
		// Each axis gives the distance along the ray to the wall it is heading for, and the
		// smaller of the two is the wall reached first. A zero component leaves its axis out. The
		// walls are taken to lie at 0 and at fieldWidth or fieldHeight.
		if (sin > 0) {
			dist = (fieldWidth - location.x) / sin;
		} else if (sin < 0) {
			dist = -location.x / sin;
		}
		if (cos > 0) {
			dist = Math.min(dist, (fieldHeight - location.y) / cos);
		} else if (cos < 0) {
			dist = Math.min(dist, -location.y / cos);
		}
		// Example: on an 800 by 600 field, from (400, 300) heading east, dist is 400 over a
		// diagonal of 1000, giving 0.4. A location outside the field gives a negative dist, which
		// is clamped to 0.
		return limit(0, dist / Math.hypot(fieldWidth, fieldHeight), 1);
	}
}
