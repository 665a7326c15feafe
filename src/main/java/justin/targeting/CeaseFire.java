/*
 * Targeting whose target step only requests a tiny 0.0001-radian right turn of the gun.
 */
package justin.targeting;

import justin.Demon;
import justin.Targeting;

public class CeaseFire extends Targeting {

	public CeaseFire(Demon bot) {
		super(bot);
	}

	@Override
	public void target() {		
		bot.setTurnGunRightRadians(0.0001);
	}

}
