package justin;

import java.io.File;

/**
 * A Demon outside the engine: a fixed time and its data files in a folder of the test's.
 */
class OfflineDemon extends Demon {
	File dataFolder;

	OfflineDemon(File dataFolder) {
		this.dataFolder = dataFolder;
		selectBehavior();
	}

	@Override
	public long getTime() {
		return 0;
	}

	@Override
	public File getDataFile(String filename) {
		return new File(dataFolder, filename);
	}
}
