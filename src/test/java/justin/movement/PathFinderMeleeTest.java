/*
 * Checks PathFinderMelee.risk by comparing two candidate points, 120 above and 120 below Demon.
 * Each test fixes Demon at (400, 300) and starts with no known enemies. Risk must rise near a live
 * enemy, ignore a dead one, and rise where a wave's danger buffer is loaded.
 */
package justin.movement;

import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;

import org.junit.Before;
import org.junit.Test;

import justin.Module;
import justin.enemyInfo.Enemy;
import justin.waveInfo.EnemyWave;
import justin.waveInfo.WaveManager;

public class PathFinderMeleeTest {
	/**
	 * Equal distances from Demon's location set in demonInTheMiddle, so only enemies or waves can
	 * make their risks differ.
	 */
	Point2D.Double north = new Point2D.Double(400, 420), south = new Point2D.Double(400, 180);

	@Before
	public void demonInTheMiddle() {
		// Module.enemies is static and shared by every test, so entries left by one test would
		// otherwise leak into the next.
		Module.enemies.clear();
		Module.myData.location = new Point2D.Double(400, 300);
	}

	@Test
	public void aPointBesideANearEnemyIsRiskier() {
		Enemy e = new Enemy();
		e.alive = true;
		e.location = new Point2D.Double(400, 500);
		Module.enemies.put("near", e);
		// The enemy at (400, 500) is 80 from north and 320 from south.
		assertTrue(PathFinderMelee.risk(north, null, null, 0) > PathFinderMelee.risk(south, null, null, 0));
		e.alive = false;
		// Once the enemy is marked dead it must add nothing, leaving the two points exactly equal.
		assertTrue(PathFinderMelee.risk(north, null, null, 0) == PathFinderMelee.risk(south, null, null, 0));
	}

	@Test
	public void aPointInTheWavesHighBinIsRiskier() {
		// Fired from the west at Demon; the target was last further south, so higher bins lie north.
		EnemyWave wave = new EnemyWave("shooter", 0, new Point2D.Double(100, 300), Module.myData.location, 2,
				new Point2D.Double(400, 290));
		// All bins start at 0, so only the bin that north falls into carries danger.
		wave.buffer = new double[WaveManager.BINS];
		wave.buffer[WaveManager.getBinIndex(wave, north)] = 5;
		assertTrue(PathFinderMelee.risk(north, wave, null, 0) > PathFinderMelee.risk(south, wave, null, 0));
		// The same bins in a second wave that arrives later weigh less.
		EnemyWave later = new EnemyWave("shooter", -5, new Point2D.Double(100, 300), Module.myData.location, 2,
				new Point2D.Double(400, 290));
		// Shares the same array, so the two waves differ only in their second constructor
		// argument.
		later.buffer = wave.buffer;
		assertTrue(PathFinderMelee.risk(north, later, null, 0) > PathFinderMelee.risk(north, wave, null, 0));
	}
}
