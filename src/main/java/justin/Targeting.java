/*
 * Base class for a gun part; it keeps the Module it aims and fires through for the per-turn target
 * call.
 */
package justin;

public class Targeting extends Part {
	public Module bot;

	public Targeting(Module bot) {
		this.bot = bot;
	}

	/**
	 * Called once per turn from executeBehavior. Does nothing here.
	 */
	public void target() {}
}
