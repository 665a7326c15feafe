/*
 * Base class for a movement part; it keeps the Module it drives for the per-turn move call.
 */
package justin;

public class Movement extends Part {
	public Module bot;

	public Movement(Module bot) {
		this.bot = bot;
	}

	/**
	 * Called once per turn from executeBehavior. Does nothing here.
	 */
	public void move() {}
}
