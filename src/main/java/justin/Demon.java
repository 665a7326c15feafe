/*
 * Builds a concrete robot on top of Module. It creates every available part at construction and,
 * each turn, chooses which ones drive it based on how many opponents remain. The enemy and wave
 * managers, the melee path finder and the colour skin stay fixed. With opponents left it uses the
 * locking radar and the gun; once none remain it switches to the spinning radar and the cease-fire
 * part.
 */
package justin;

import justin.enemyInfo.EnemyManager;
import justin.movement.Disable;
import justin.movement.HoF;
import justin.movement.PathFinderMelee;
import justin.movement.Walls;
import justin.radar.DynamicLocking;
import justin.radar.SpinningRadar;
import justin.skin.ColorChanging;
import justin.targeting.CeaseFire;
import justin.targeting.DCGun;
import justin.targeting.HeadOnTargeting;
import justin.waveInfo.WaveManager;

public class Demon extends Module
{

	/**
	 * Runs inside Module.run after construction, so the field initialisers below have already
	 * created pathFinderMelee. It is the only part initialised here.
	 */
	protected void initializeParts() {
		pathFinderMelee.initialize();
	}

	EnemyInfo enemyManager = new EnemyManager(this);
	WaveInfo waveManager = new WaveManager(this);

	Radar spinningRadar = new SpinningRadar(this);
	Radar dynamicLocking = new DynamicLocking(this);

	Movement disable = new Disable(this);
	Movement pathFinderMelee = new PathFinderMelee(this);
	Movement hoF = new HoF(this);
	Movement walls = new Walls(this);

	Targeting ceaseFire = new CeaseFire(this);
	Targeting headOnTargeting = new HeadOnTargeting(this);
	Targeting dcGun = new DCGun(this);

	Skin colorChanging = new ColorChanging(this);

	/**
	 * Module.run calls this every turn after updating others, so the parts switch as soon as the
	 * last opponent dies.
	 */
	protected void selectBehavior() {
		if (others > 0) { // more than zero others
			enemyInfo = enemyManager;
			waveInfo = waveManager;
			radar = dynamicLocking;
			movement = pathFinderMelee;
			targeting = dcGun;
			skin = colorChanging;
		} else { // no others left
			enemyInfo = enemyManager;
			waveInfo = waveManager;
			radar = spinningRadar;
			movement = pathFinderMelee;
			targeting = ceaseFire;
			skin = colorChanging;
		}
	}
}
