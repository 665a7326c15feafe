/*
 * Listens to a RobocodeEngine battle on an 800 by 600 field and watches only the robot named
 * DEMON. Each ended turn appends Demon's printed output. While Demon is alive, each turn also
 * counts the turn, collects the body colour, adds the distance stepped since the previous
 * snapshot, counts turns without a step, and records the robots Demon's bullets hit. When the
 * battle completes, it keeps Demon's row of results. run returns only after the battle is over, so
 * every field is filled by then.
 */
package justin;

import java.io.File;
import java.time.ZoneId;
import java.util.HashSet;
import java.util.Set;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.BulletState;
import robocode.control.snapshot.IBulletSnapshot;
import robocode.control.snapshot.IRobotSnapshot;

/**
 * Runs one battle of Demon in the real engine and keeps what a test reads of it: Demon's output,
 * the results, and per turn Demon's colours, moves and the robots its bullets hit.
 */
class BattleRun extends BattleAdaptor {
	/**
	 * Compared exactly, asterisk included, against snapshot names and results' team leader names,
	 * and also passed to the engine as the robot selection.
	 */
	static final String DEMON = "justin.Demon*";
	final StringBuilder output = new StringBuilder();
	final Set<String> victims = new HashSet<String>();
	final Set<Integer> bodyColors = new HashSet<Integer>();
	double distanceMoved;
	int turns, standingTurns;
	BattleResults demonResults;
	private IRobotSnapshot previous;

	static BattleRun run(int rounds, String... opponents) {
		// A robot's first zip write reads the zone rules, which the security manager refuses
		// where the class path holds folders, so they are loaded first.
		ZoneId.systemDefault().getRules();
		RobocodeEngine.setLogMessagesEnabled(false);
		RobocodeEngine engine = new RobocodeEngine(new File("."));
		BattleRun run = new BattleRun();
		engine.addBattleListener(run);
		engine.runBattle(new BattleSpecification(rounds, new BattlefieldSpecification(800, 600),
				engine.getLocalRepository(DEMON + "," + String.join(",", opponents))), true);
		engine.close();
		return run;
	}

	@Override
	public void onTurnEnded(TurnEndedEvent event) {
		IRobotSnapshot[] robots = event.getTurnSnapshot().getRobots();
		for (IRobotSnapshot robot : robots) {
			if (!robot.getName().equals(DEMON)) {
				continue;
			}
			output.append(robot.getOutputStreamSnapshot());
			if (!robot.getState().isAlive()) {
				// Clearing previous on death keeps the next round's starting spot from counting as
				// one long step.
				previous = null;
				continue;
			}
			turns++;
			bodyColors.add(robot.getBodyColor());
			if (previous != null) {
				double step = Math.hypot(robot.getX() - previous.getX(), robot.getY() - previous.getY());
				distanceMoved += step;
				// A turn with zero displacement counts as standing, including a turn spent pressed
				// against a wall.
				standingTurns += step == 0 ? 1 : 0;
			}
			previous = robot;
			for (IBulletSnapshot bullet : event.getTurnSnapshot().getBullets()) {
				// Only Demon's bullets that hit a robot this turn count; the victim's name comes
				// from its robot index, and the set counts repeat hits once.
				if (bullet.getOwnerIndex() == robot.getRobotIndex() && bullet.getState() == BulletState.HIT_VICTIM) {
					victims.add(robots[bullet.getVictimIndex()].getName());
				}
			}
		}
	}

	@Override
	public void onBattleCompleted(BattleCompletedEvent event) {
		for (BattleResults results : event.getIndexedResults()) {
			// Picks Demon's entry among the indexed results by its exact name.
			if (results.getTeamLeaderName().equals(DEMON)) {
				demonResults = results;
			}
		}
	}
}
