/*
 * Keeps the radar turning right without end by requesting an infinite turn on every scan.
 */
package justin.radar;

import justin.Demon;
import justin.Radar;

public class SpinningRadar extends Radar {

	public SpinningRadar(Demon bot) {
		super(bot);
	}

	@Override
	public void scan() {
		bot.setTurnRadarRightRadians(Double.POSITIVE_INFINITY);
	}

}
