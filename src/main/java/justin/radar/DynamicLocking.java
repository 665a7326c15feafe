/*
 * Each scan call picks a target with pickTarget and turns the radar past its last known bearing,
 * or spins it without end when there is no target. The overshoot follows the direction of the
 * turn, so the beam sweeps across the enemy. onPaint draws the target chosen by the latest scan.
 */
package justin.radar;

import java.awt.Color;
import java.awt.Graphics2D;

import justin.Demon;
import justin.Module;
import justin.Radar;
import justin.enemyInfo.Enemy;
import justin.utils.DRUtils;
import justin.utils.Paint;

import robocode.util.Utils;

/**
 * Locks onto the last opponent; in melee it sweeps toward the enemy whose data is oldest, once
 * every opponent has been seen alive this round.
 */
public class DynamicLocking extends Radar {
	// How far past the enemy the radar turns: a little to hold the lock, more to sweep in melee.
	static final double LOCK_OVERSHOOT = 0.2;
	static final double SWEEP_OVERSHOOT = Math.PI / 8;
	public Enemy target;

	public DynamicLocking(Demon bot) {
		super(bot);
	}

	@Override
	public void scan() {
		target = pickTarget();
		if (target == null) {
			// An infinite turn keeps the radar rotating every tick until a later call sets a
			// finite turn.
			bot.setTurnRadarRightRadians(Double.POSITIVE_INFINITY);
			return;
		}
		double turn = Utils.normalRelativeAngle(DRUtils.absoluteBearing(Module.myData.location, target.location)
				- bot.getRadarHeadingRadians());
		// signum puts the overshoot past the enemy: when locking, a turn of 0.3 becomes 0.5 and
		// -0.3 becomes -0.5. A turn of exactly 0 has signum 0, so no overshoot is added.
		bot.setTurnRadarRightRadians(turn + Math.signum(turn) * (Module.melee ? SWEEP_OVERSHOOT : LOCK_OVERSHOOT));
	}

	/**
	 * The live enemy whose data is oldest, or null to spin while fewer live enemies are known than
	 * Module.others.
	 */
	public static Enemy pickTarget() {
		Enemy oldest = null;
		int seen = 0;
		for (Enemy e : Module.enemies.values()) {
			if (e.alive) {
				seen++;
				if (oldest == null || e.dataAge > oldest.dataAge) {
					oldest = e;
				}
			}
		}
		// Until as many live enemies are known as there are opponents, the radar keeps spinning to
		// find the rest. Ties in dataAge go to the first enemy in map order.
		return seen < Module.others ? null : oldest;
	}

	@Override
	public void onPaint(Graphics2D g) {
		if (target != null) {
			new Paint(g);
			Paint.line(Module.myData.location, target.location, Color.green);
			Paint.circle(target.location, 25, Color.green);
		}
	}
}
