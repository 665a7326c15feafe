/*
 * Tests DCGun's replay and aim. A logged past move is turned to the enemy's current heading and
 * stepped forward until a bullet from Demon could reach it. mostAgreedBearing then picks the
 * bearing that the most predictions fall near. Every test starts from the same 200-tick history
 * built in history().
 */
package justin.targeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import justin.DataLog;
import justin.Module;
import justin.enemyInfo.Enemy;
import justin.enemyInfo.EnemyManager;

public class DCGunTest {
	DataLog similar;
	Enemy enemy = new Enemy();

	/**
	 * In round 0 the enemy drove north at 8 a tick for 200 ticks; now, in round 1, it stands at
	 * (400, 300) heading east, 200 below Demon.
	 */
	@Before
	public void history() {
		// Field spans x 18 to 782 and y 18 to 582.
		Module.bf = new Rectangle2D.Double(18, 18, 764, 564);
		Module.myData.location = new Point2D.Double(400, 100);
		for (int t = 0; t < 200; t++) {
			EnemyManager.updateDataLog(new DataLog(false, t, 0, new Point2D.Double(100, 100 + 8 * t), 0, 0, 8, 0), enemy);
			if (t == 10) {
				// The log of tick 10; its successors in the chain describe the following ticks of
				// the northward drive.
				similar = enemy.last;
			}
		}
		EnemyManager.updateDataLog(new DataLog(false, 1000, 1, new Point2D.Double(400, 300), Math.PI / 2, Math.PI / 2, 8, 200), enemy);
	}

	@Test
	public void replaysThePastMoveTurnedToTheCurrentHeadingUntilTheBulletCatchesUp() {
		// 8k east of (400, 300) is reached by a speed-11 bullet from (400, 100) first at k = 27.
		Point2D.Double p = DCGun.replay(similar, enemy, 11, 1000);
		assertEquals(400 + 8 * 27, p.x, 1e-6);
		assertEquals(300, p.y, 1e-6);
		// Two ticks unseen: the bullet has two ticks less to fly, so the enemy is caught later.
		assertEquals(400 + 8 * 31, DCGun.replay(similar, enemy, 11, 1002).x, 1e-6);
	}

	@Test
	public void givesNoPredictionOutsideTheFieldOrPastTheRound() {
		// From x = 700, eight a tick east passes the right edge at 782 by k = 11, while the bullet
		// is still far short.
		enemy.last.location = new Point2D.Double(700, 300);
		assertNull(DCGun.replay(similar, enemy, 11, 1000));
		enemy.last.location = new Point2D.Double(400, 300);
		// Three logs after similar, the replayed history now switches rounds.
		similar.next.next.next.round = 1;
		assertNull(DCGun.replay(similar, enemy, 11, 1000));
	}

	@Test
	public void aimsWhereMostPredictionsAgree() {
		Point2D.Double origin = new Point2D.Double(0, 0);
		// Three points lie within about 0.02 rad of bearing π/2 under the sine-of-x convention,
		// and one lies at bearing 0.
		double bearing = DCGun.mostAgreedBearing(origin, Arrays.asList(new Point2D.Double(0, 100),
				new Point2D.Double(100, 0), new Point2D.Double(101, 2), new Point2D.Double(99, -2)), 0.05);
		assertEquals(Math.PI / 2, bearing, 0.03);
		// With no predictions there is nothing to agree on, so the result is NaN.
		assertTrue(Double.isNaN(DCGun.mostAgreedBearing(origin, Collections.<Point2D.Double>emptyList(), 0.05)));
	}
}
