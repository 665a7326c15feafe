/*
 * Base skin part; Module calls doIt every turn, and here it does nothing.
 */
package justin;

public class Skin extends Part {
	public Module bot;

	public Skin(Module bot) {
		this.bot = bot;
	}

	public void doIt() {}
}
