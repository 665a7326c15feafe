/*
 * Lets a Demon be built and queried in tests without the engine. Time comes from a settable field,
 * position from myData, round and heading are fixed, drawing goes to a throwaway image, and data
 * files resolve inside the given folder.
 */
package justin;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * A Demon outside the engine: a set time, round 0, standing at myData's location heading north,
 * and its data files in a folder of the test's.
 */
class OfflineDemon extends Demon {
	File dataFolder;
	/**
	 * Stays 0 until a test assigns it.
	 */
	long time;

	OfflineDemon(File dataFolder) {
		// Assigned before selectBehavior runs, so getDataFile already resolves into the folder if
		// that call reads files.
		this.dataFolder = dataFolder;
		selectBehavior();
	}

	@Override
	public long getTime() {
		return time;
	}

	@Override
	public int getRoundNum() {
		return 0;
	}

	@Override
	public double getX() {
		return myData.location.x;
	}

	@Override
	public double getY() {
		return myData.location.y;
	}

	@Override
	public double getHeadingRadians() {
		return 0;
	}

	@Override
	public Graphics2D getGraphics() {
		// A fresh 1x1 image on every call, so anything drawn is simply discarded.
		return new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
	}

	@Override
	public File getDataFile(String filename) {
		return new File(dataFolder, filename);
	}
}
