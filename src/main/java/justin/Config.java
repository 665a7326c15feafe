/*
 * Holds the paint toggles as a serializable object that Module keeps in its static config field.
 * getConfigFile reads the first entry of ConfigFile.zip in the robot's data directory and
 * deserializes it into Module.config, and saveConfigFile writes Module.config back as a single
 * entry. Module loads the file at the start of run and saves it in finishRound, so toggles set
 * during a round carry over to the next.
 */
package justin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import robocode.RobocodeFileOutputStream;

class Config implements Serializable {
	public boolean paintEnemy = false;
	public boolean paintWaves = false;
	public boolean paintRadar = false;
	public boolean paintTargeting = false;
	public boolean paintMovement = false;
	public boolean paintSkin = false;
	public boolean paintAll = false;
	/**
	 * Starts true because every paint flag starts false; Module.allButtons keeps this flag and
	 * paintAll opposite to each other.
	 */
	public boolean paintNone = true;

	public static void getConfigFile(Module bot) {
		try (ZipInputStream zipin = new ZipInputStream(new FileInputStream(bot.getDataFile("ConfigFile.zip")))) {
			// Moves to the first entry whatever its name, so the file must hold the Config in its
			// first entry.
			zipin.getNextEntry();

			ObjectInputStream in = new ObjectInputStream(zipin);
			Module.config = (Config) in.readObject();
			in.close();

		} catch (IOException e) {
			System.out.println("Config file not found, Loading Default... ");
			Module.config = new Config();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveConfigFile(Module bot) {
		// Robocode robots write to their data directory through RobocodeFileOutputStream.
		try (ZipOutputStream zipout = new ZipOutputStream(new RobocodeFileOutputStream(
					bot.getDataFile("ConfigFile.zip")))) {

			ZipEntry ze = new ZipEntry("ConfigFile");
			zipout.putNextEntry(ze);
			ObjectOutputStream out = new ObjectOutputStream(zipout);
			out.writeObject(Module.config);
			// Flushing pushes the object stream's buffered bytes into the entry before closeEntry
			// finishes it.
			out.flush();
			zipout.closeEntry();
			out.close();

		} catch (IOException e) {
			System.out.println("Error saving Config File:" + e);
		}
	}
}
