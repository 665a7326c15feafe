/*
 * Before the tests it writes a ConfigFile.zip holding a Config with paintRadar set into Demon's
 * data folder. It then runs one two-round battle whose recorded run every test reads, and
 * afterwards deletes the zip. The tests compare Demon's printed per-round finish counts with the
 * engine's results, and check colour changes, bullet damage and victims, movement and wall hits.
 * They also check that the saved paint choice was read and is still stored.
 */
package justin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Two melee rounds of Demon against four sample robots in the real engine.
 */
public class BattleTest {
	static final File DATA = new File("robots/justin/Demon.data");
	static BattleRun melee;
	static String output;

	@BeforeClass
	public static void fight() throws IOException {
		// The paint choice a user made in an earlier battle.
		Config choice = new Config();
		choice.paintRadar = true;
		DATA.mkdirs();
		// A serialized Config inside one zip entry named ConfigFile, the layout the last test
		// expects Config.getConfigFile to read back.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(DATA, "ConfigFile.zip")));
		zip.putNextEntry(new ZipEntry("ConfigFile"));
		ObjectOutputStream out = new ObjectOutputStream(zip);
		out.writeObject(choice);
		// Closing the object stream also closes the zip and file streams beneath it, finishing the
		// entry before the battle starts.
		out.close();

		melee = BattleRun.run(2, "sample.Walls", "sample.SpinBot", "sample.TrackFire", "sample.Crazy");
		output = melee.output.toString();
	}

	@AfterClass
	public static void forgetTheChoice() {
		new File(DATA, "ConfigFile.zip").delete();
	}

	@Test
	public void demonFightsEveryRoundAndCountsItsFinishes() {
		assertFalse(output, output.contains("Exception"));
		// Splitting on the label gives the text before it plus one piece after each occurrence, so
		// 3 pieces means the label was printed exactly twice, once per round.
		String[] finishes = output.split("Finishes :");
		assertEquals(3, finishes.length);
		for (int round = 1; round <= 2; round++) {
			int total = 0;
			// The counts on the line after each label must add up to the rounds played so far: 1
			// after round one and 2 after round two.
			for (String count : finishes[round].split("\n")[0].trim().split(" ")) {
				total += Integer.parseInt(count);
			}
			assertEquals(round, total);
		}
		// The first count printed after round two, followed by a space, must equal the engine's
		// count of Demon's first places; with two rounds that count is a single digit.
		assertEquals(melee.demonResults.getFirsts() + " ", finishes[2].substring(0, 2));
		// Its colours change as the round goes on.
		assertTrue(melee.bodyColors.size() > 10);
	}

	@Test
	public void demonAimsAndHitsSeveralOpponents() {
		assertTrue(melee.demonResults.getBulletDamage() > 100);
		assertTrue(melee.victims.toString(), melee.victims.size() >= 2);
	}

	@Test
	public void demonKeepsMovingAndOffTheWalls() {
		// Demon must average more than 4 pixels per live turn and stand still on fewer than a
		// tenth of its turns, using integer division.
		assertTrue(melee.distanceMoved / melee.turns > 4);
		assertTrue(melee.standingTurns < melee.turns / 10);
		// 17 is the length of the label, so the rest of that line is the last total printed.
		String wallHits = output.substring(output.lastIndexOf("wall Hits Total :") + 17).split("\n")[0];
		assertTrue(wallHits, Integer.parseInt(wallHits.trim()) <= 4);
	}

	@Test
	public void demonKeepsTheSavedPaintChoice() {
		assertFalse(output.contains("Config file not found"));
		// Resetting Module.config first makes the check depend on what getConfigFile loads, not on
		// anything left over from the battle.
		Module.config = new Config();
		Config.getConfigFile(new OfflineDemon(DATA));
		assertTrue(Module.config.paintRadar);
	}
}
