/*
 * Adds nothing to Movement and only passes its Demon up to the base constructor.
 */
package justin.movement;

import justin.Demon;
import justin.Movement;

/**
 * Built by Demon but never picked by selectBehavior, so it does nothing.
 */
public class Disable extends Movement {

	public Disable(Demon bot) {
		super(bot);
	}

}
