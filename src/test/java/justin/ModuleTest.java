/*
 * Drives an OfflineDemon directly with hand-built events, outside the engine, and checks Module's
 * static state. The checks cover wall hit counts and damage, no wave on a first scan, safe bins
 * marked when a wave passes another enemy, paint toggling by key and mouse, and default settings
 * when no config file exists. Module's fields are static and shared between tests, so each test
 * resets the ones it reads first.
 */
package justin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.Test;

import justin.enemyInfo.Enemy;
import justin.enemyInfo.EnemyManager;
import justin.waveInfo.EnemyWave;

import robocode.Condition;
import robocode.CustomEvent;
import robocode.HitWallEvent;
import robocode.ScannedRobotEvent;

public class ModuleTest {
	/**
	 * The folder does not exist, so no config file can be found there.
	 */
	OfflineDemon bot = new OfflineDemon(new File("no such folder"));

	@Test
	public void countsEachWallHitAndTheDamageOfItsSpeed() {
		Module.wallHits = 0;
		Module.wallDamage = 0;
		Module.myData.previousVelocity = -8;
		bot.onHitWall(new HitWallEvent(0));
		Module.myData.previousVelocity = 1;
		bot.onHitWall(new HitWallEvent(0));
		assertEquals(2, Module.wallHits);
		// By the engine's wall damage of |velocity|/2 - 1, never below 0, speed 8 gives 3 and
		// speed 1 gives 0, so both hits count but the damage sums to 3.
		assertEquals(3, Module.wallDamage, 1e-9);
	}

	@Test
	public void aFirstScanAfterAnEnergyLossMakesNoWave() {
		Module.enemies.clear();
		Module.myData.location = new Point2D.Double(400, 300);
		// Logs Demon's own data at the centre for every tick from 0 to 6, so a history exists up
		// to the tick of the scan.
		for (long t = 0; t <= 6; t++) {
			EnemyManager.updateDataLog(new DataLog(false, t, 0, Module.myData.location, 0, 0, 0, 0), Module.myData);
		}
		// Its first scan, at tick 6, shows 1.5 energy lost to a bump: there is no earlier scan to fire from.
		bot.time = 6;
		// 98.5 energy, bearing 0, 300 pixels away, heading 0, standing still.
		ScannedRobotEvent scan = new ScannedRobotEvent("bumped", 98.5, 0, 300, 0, 0);
		scan.setTime(6);
		bot.onScannedRobot(scan);
		assertEquals(1, Module.enemies.size());
		assertTrue(bot.enemyWaves.isEmpty());
	}

	@Test
	public void aWaveReachingAnotherEnemyMarksTheBinsThatWouldHitItSafe() {
		Module.enemies.clear();
		Module.myData.location = new Point2D.Double(400, 300);
		EnemyWave wave = new EnemyWave("shooter", 0, new Point2D.Double(100, 300), Module.myData.location, 3, Module.myData.location);
		bot.enemyWaves.add(wave);
		// Between the shooter and me, scanned a tick ago, driving north.
		Enemy other = new Enemy();
		other.name = "other";
		other.alive = true;
		other.location = new Point2D.Double(200, 300);
		other.velocity = 8;
		other.dataAge = 1;
		Module.enemies.put(other.name, other);
		bot.time = 10;
		// Fires the updateWaves custom event directly at tick 10.
		bot.onCustomEvent(new CustomEvent(new Condition("updateWaves") {
			public boolean test() {
				return true;
			}
		}));
		assertEquals(1, wave.safeHitBins[20], 0);
	}

	@Test
	public void keysAndButtonsSwitchWhatIsPainted() {
		Module.config = new Config();
		final List<String> painted = new ArrayList<String>();
		// Replaces the radar with one that records each paint call, so the list shows whether
		// Module painted the radar.
		bot.radar = new Radar(bot) {
			public void onPaint(Graphics2D g) {
				painted.add("radar");
			}
		};
		// The pixel at (550, 20) shows the Radar button's look while radar painting is off.
		int off = paintRadarButton();
		assertTrue(painted.isEmpty());

		bot.onKeyPressed(new KeyEvent(new JPanel(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_R, 'r'));
		// Pressing r turns radar painting on: the button's pixel changes and the radar paints
		// once.
		assertTrue(off != paintRadarButton());
		assertEquals(1, painted.size());

		// The Radar button, All, then None.
		click(550);
		assertFalse(Module.config.paintRadar);
		click(80);
		assertTrue(Module.config.paintRadar && Module.config.paintAll);
		click(150);
		// None restores the button's first look and turns radar painting off, so this paint adds
		// no entry.
		assertEquals(off, paintRadarButton());
		assertEquals(1, painted.size());
	}

	int paintRadarButton() {
		// Each call paints onto a fresh image, so earlier paints leave no trace in the pixel.
		BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		bot.onPaint(image.createGraphics());
		return image.getRGB(550, 20);
	}

	void click(int x) {
		// A release at the given x and y 15, with a click count of 1.
		bot.onMouseReleased(new MouseEvent(new JPanel(), MouseEvent.MOUSE_RELEASED, 0, 0, x, 15, 1, false));
	}

	@Test
	public void aMissingConfigFileGivesTheDefaults() {
		// Set first, so the assertion shows that getConfigFile replaced the settings rather than
		// leaving them.
		Module.config.paintWaves = true;
		Config.getConfigFile(bot);
		assertFalse(Module.config.paintWaves);
		assertTrue(Module.config.paintNone);
	}
}
