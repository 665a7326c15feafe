/*
 * Each doIt call turns the game time into a hue, so the colours repeat every CYCLE ticks; the
 * other robot parts take a darker or brighter shade or a fixed colour.
 */
package justin.skin;

import java.awt.Color;

import justin.Demon;
import justin.Skin;

/**
 * Paints the robot in a colour that runs through the hues as the round goes on.
 */
public class ColorChanging extends Skin {
	// Ticks for one pass through every hue.
	public static final int CYCLE = 200;

	public ColorChanging(Demon bot) {
		super(bot);
	}

	@Override
	public void doIt() {
		// At tick 50 the hue is 50/200 = 0.25, and at tick 250 it is the same again.
		Color body = Color.getHSBColor((bot.getTime() % CYCLE) / (float) CYCLE, 1f, 1f);
		bot.setColors(body, body.darker(), Color.white, Color.yellow, body.brighter());
	}
}
