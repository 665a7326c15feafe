/*
 * Declares the hooks every part inherits: a per-round reset, game and input event handlers, and
 * painting, each left empty for subclasses to override.
 */
package justin;

import java.awt.Graphics2D;
import java.awt.event.InputEvent;

import robocode.Event;

/**
 * Base of every part. Module hands each event, input event and paint to the active parts; the
 * bodies do nothing here.
 */
public class Part {
	/**
	 * Readies the part for a new round.
	 */
	public void initialize() {}

	public void listen(Event e) {}

	public void listenInput(InputEvent e) {}

	public void onPaint(Graphics2D g) {}
}
