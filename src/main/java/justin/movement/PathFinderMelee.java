/*
 * Each move call clears the last turn's samples, asks WaveManager for up to two surfable enemy
 * waves, and scores the ring points that lie inside the wall-shrunken field with risk. The sampled
 * points and their risks go into the parallel lists points and risks. The lowest-risk point
 * becomes destination, and goTo sets the turn, speed and distance toward it. Because the lists are
 * rebuilt every turn, onPaint always shows the latest sampling only.
 */
package justin.movement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import justin.Demon;
import justin.Module;
import justin.Movement;
import justin.enemyInfo.Enemy;
import justin.utils.DRUtils;
import justin.utils.Paint;
import justin.waveInfo.EnemyWave;
import justin.waveInfo.WaveManager;

import robocode.Rules;
import robocode.util.Utils;

/**
 * Minimum risk movement: every turn it weighs points on a ring around Demon and drives to the one
 * least threatened by the enemies and by the enemy waves aimed at Demon.
 */
public class PathFinderMelee extends Movement {
	public static final int POINTS = 32;
	public static final double RADIUS = 120;
	// Points keep this far inside Module.bf, so that Demon can turn before it reaches the wall.
	public static final double WALL_MARGIN = 30;
	/**
	 * Parallel to risks: the same index holds a point and its risk, in ring order, leaving out the
	 * points that fell outside the field.
	 */
	public ArrayList<Point2D.Double> points = new ArrayList<Point2D.Double>();
	public ArrayList<Double> risks = new ArrayList<Double>();
	public Point2D.Double destination;

	public PathFinderMelee(Demon bot) {
		super(bot);
	}

	@Override
	public void initialize() {
		points.clear();
		risks.clear();
		destination = null;
	}

	@Override
	public void move() {
		// Reusing initialize wipes the last turn's samples, so a turn in which every ring point
		// falls outside the field keeps destination null and issues no new move.
		initialize();
		long time = bot.getTime();
		EnemyWave first = WaveManager.getClosestSurfableWave(bot);
		// Either wave may be null; risk skips a null wave.
		EnemyWave second = WaveManager.getClosestSurfableWave2(first, bot);
		double lowest = Double.POSITIVE_INFINITY;
		// For a field whose x runs from 0 to 800, this keeps points with x between 30 and 770.
		Rectangle2D.Double field = new Rectangle2D.Double(Module.bf.x + WALL_MARGIN, Module.bf.y + WALL_MARGIN,
				Module.bf.width - 2 * WALL_MARGIN, Module.bf.height - 2 * WALL_MARGIN);
		for (int i = 0; i < POINTS; i++) {
			// Point i lies at a bearing of i times 2π/32, so the ring is sampled every 11.25
			// degrees, starting due north at i = 0.
			Point2D.Double p = DRUtils.project(Module.myData.location, i * Math.PI * 2 / POINTS, RADIUS);
			if (!field.contains(p)) {
				continue;
			}
			double risk = risk(p, first, second, time);
			points.add(p);
			risks.add(risk);
			// Strict less-than keeps the first of equal risks, so a tie goes to the point earliest
			// clockwise from north.
			if (risk < lowest) {
				lowest = risk;
				destination = p;
			}
		}
		if (destination != null) {
			goTo(destination);
		}
	}

	/**
	 * Turns the shorter way toward the point, backing up when it lies behind, and slower the more
	 * it still has to turn, since a slower robot turns tighter.
	 */
	void goTo(Point2D.Double p) {
		// angle is the heading change needed to face p, in -π..π. Past a quarter turn, the flip by
		// π and the negated distance drive in reverse: a point at a relative angle of 150° becomes
		// a -30° turn and a backward move.
		double angle = Utils.normalRelativeAngle(DRUtils.absoluteBearing(Module.myData.location, p) - bot.getHeadingRadians());
		double distance = Module.myData.location.distance(p);
		if (Math.abs(angle) > Math.PI / 2) {
			angle = Utils.normalRelativeAngle(angle + Math.PI);
			distance = -distance;
		}
		bot.setTurnRightRadians(angle);
		// After the flip, |angle| is at most π/2, so the cosine lies in 0..1. Facing the point
		// allows 8, a 60° turn allows 4, and a right-angle turn allows 0 until the turn shrinks.
		bot.setMaxVelocity(Rules.MAX_VELOCITY * Math.cos(angle));
		bot.setAhead(distance);
	}

	/**
	 * Each live enemy adds its energy times its threat over the squared distance. Each wave adds
	 * the share of its highest bin that the point falls in, over the ticks until it reaches Demon,
	 * so the wave that arrives first weighs more.
	 */
	public static double risk(Point2D.Double p, EnemyWave first, EnemyWave second, long time) {
		double risk = 0;
		for (Enemy e : Module.enemies.values()) {
			if (e.alive) {
				// An enemy with 100 energy and threat 1 at 200 pixels adds 100/40000 = 0.0025; the
				// same enemy at 100 pixels adds four times as much.
				risk += e.energy * e.hisThreatLevel / p.distanceSq(e.location);
			}
		}
		for (EnemyWave w : new EnemyWave[] { first, second }) {
			if (w == null) {
				continue;
			}
			double[] bins = w.getFinalWave();
			double highest = 0;
			for (double bin : bins) {
				highest = Math.max(highest, bin);
			}
			// ticks measures from the wave front to Demon's current location, not to p, so it is
			// the same for every sampled point and only weights the wave as a whole.
			double ticks = (Module.myData.location.distance(w.sourceLocation) - w.getDistanceTraveled(time)) / w.velocity;
			// A wave whose bins never rise above zero adds nothing, which also keeps the division
			// below from using a zero divisor.
			if (highest > 0) {
				// Scaled by the highest bin, the share lies in 0..1. Math.max caps the divisor at
				// 1 for waves that are about to arrive or have passed, where ticks is at most 1 or
				// negative. Example: a bin at half the highest with 10 ticks left adds 0.05.
				risk += bins[WaveManager.getBinIndex(w, p)] / highest / Math.max(ticks, 1);
			}
		}
		return risk;
	}

	@Override
	public void onPaint(Graphics2D g) {
		new Paint(g);
		// Each point is coloured against the mean and standard deviation of this turn's risks, so
		// the same risk can get different colours on different turns.
		double avg = Paint.average(risks), stDev = Paint.standardDeviation(risks);
		for (int i = 0; i < points.size(); i++) {
			Paint.fillCircle(points.get(i), 4, Paint.riskColor(risks.get(i), avg, stDev, false, 2.0));
		}
		if (destination != null) {
			Paint.circle(destination, 8, Color.green);
		}
	}
}
