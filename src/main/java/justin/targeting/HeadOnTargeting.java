/*
 * Aims the gun at the enemy's current absolute bearing with no lead, turning by the normalized
 * difference so it takes the shorter way round.
 */
package justin.targeting;

import justin.Demon;
import justin.Targeting;
import justin.enemyInfo.Enemy;

import robocode.util.Utils;

public class HeadOnTargeting extends Targeting {
	Enemy enemy;

	public HeadOnTargeting(Demon bot) {
		super(bot);
	}

	@Override
	public void target() {
		bot.setTurnGunRightRadians(Utils.normalRelativeAngle(enemy.absBearingRadians - bot.getGunHeadingRadians()));
	}

}
