/*
 * Checks DynamicLocking.pickTarget against the static enemy map and Module.others. The radar gets
 * no target until the live enemies it knows cover the others count. It then chooses the live enemy
 * whose data is oldest.
 */
package justin.radar;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;

import justin.Module;
import justin.enemyInfo.Enemy;

public class DynamicLockingTest {
	/**
	 * Data ages 0, 6 and 30; the dead one has the largest age and must still never be chosen.
	 */
	Enemy fresh = enemy("fresh", true, 0), stale = enemy("stale", true, 6), dead = enemy("dead", false, 30);

	static Enemy enemy(String name, boolean alive, double dataAge) {
		Enemy e = new Enemy();
		e.name = name;
		e.alive = alive;
		e.dataAge = dataAge;
		return e;
	}

	@Before
	public void clear() {
		Module.enemies.clear();
	}

	@Test
	public void spinsUntilEveryOpponentIsSeenThenTurnsToTheOldestLiveData() {
		Module.enemies.put("fresh", fresh);
		Module.enemies.put("dead", dead);
		Module.others = 2;
		// Two others but only one live enemy known, so there is no target yet.
		assertNull(DynamicLocking.pickTarget());
		Module.enemies.put("stale", stale);
		// Stale wins with age 6 over fresh at 0, and dead is skipped despite its age of 30.
		assertSame(stale, DynamicLocking.pickTarget());
		Module.others = 1;
		stale.alive = false;
		assertSame(fresh, DynamicLocking.pickTarget());
	}
}
