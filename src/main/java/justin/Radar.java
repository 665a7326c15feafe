/*
 * Base class for a radar part; it keeps the Module it turns for the per-turn scan call.
 */
package justin;

public class Radar extends Part {
	public Module bot;

	public Radar(Module bot) {
		this.bot = bot;
	}

	/**
	 * Called once per turn from executeBehavior. Does nothing here.
	 */
	public void scan() {}
}
