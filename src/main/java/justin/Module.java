/*
 * Runs a Robocode robot as a set of replaceable parts that a subclass chooses each turn. run loads
 * the paint config, lets the subclass initialise its parts, makes gun and radar turn
 * independently, records the field size and registers three custom events that fire every tick.
 * Each loop iteration then refreshes the opponent count, calls selectBehavior and runs radar,
 * movement, targeting and skin before execute. Battle events go to every part through listenEvent,
 * and keyboard and mouse input toggle the shared Config paint flags. Static state such as enemies,
 * myData, config and the tallies is shared by all parts.
 */
package justin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Vector;

import justin.enemyInfo.Enemy;
import justin.enemyInfo.EnemyManager;
import justin.utils.FastTrig;
import justin.waveInfo.EnemyWave;
import justin.waveInfo.MyWave;

import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.Condition;
import robocode.CustomEvent;
import robocode.DeathEvent;
import robocode.Event;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.RobotDeathEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.SkippedTurnEvent;
import robocode.WinEvent;

public abstract class Module extends AdvancedRobot {
	public EnemyInfo enemyInfo;
	public WaveInfo waveInfo;
	public Radar radar;
	public Movement movement;
	public Targeting targeting;
	public Skin skin;

	public final static boolean enablePaint = false;
	/**
	 * Our own robot's state, kept in the same Enemy shape as opponents; onCustomEvent fills its
	 * closest-bot fields.
	 */
	public static Enemy myData = new Enemy();
	public static Hashtable<String, Enemy> enemies = new Hashtable<String, Enemy>();
	public Vector<MyWave> myWaves = new Vector<MyWave>();
	public Vector<EnemyWave> enemyWaves = new Vector<EnemyWave>();
	/**
	 * Set at the start of run and read by parts for wall and sonar clamping.
	 */
	public static double bw, bh;
	/**
	 * The field shrunk by 18 on each side. An 800 by 600 field gives a rectangle from (18, 18)
	 * that is 764 wide and 564 high.
	 */
	public static Rectangle2D.Double bf;
	/**
	 * Holds 10 until the loop in run replaces it with getOthers().
	 */
	public static int others = 10;
	public static boolean melee = true;
	public static int skippedTurns = 0;
	static int wallHits = 0;
	static double wallDamage = 0;
	/**
	 * Counts round endings by how many opponents were still alive, with one slot for each count
	 * from 0 to the starting number. With 5 opponents there are six slots, and a win adds to slot
	 * 0.
	 */
	private static int[] finishes;
	public static Config config = new Config();
	// Button hit areas along the bottom edge of the field, from y 0 to 30.
	static final Rectangle2D.Double allButton = new Rectangle2D.Double(80, 0, 52, 30);
	static final Rectangle2D.Double noneButton = new Rectangle2D.Double(132, 0, 50, 30);
	static final Rectangle2D.Double wavesButton = new Rectangle2D.Double(190, 0, 100, 30);
	static final Rectangle2D.Double targetingButton = new Rectangle2D.Double(290, 0, 100, 30);
	static final Rectangle2D.Double movementButton = new Rectangle2D.Double(400, 0, 100, 30);
	static final Rectangle2D.Double radarButton = new Rectangle2D.Double(500, 0, 100, 30);
	static final Rectangle2D.Double enemyButton = new Rectangle2D.Double(600, 0, 100, 30);

	public void run() {
		Config.getConfigFile(this);
		initializeParts();
		// Keeps the gun and radar headings independent of body turns, and the radar independent of
		// the gun.
		setAdjustRadarForRobotTurn(true);
		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true);

		// Allocated only while null, so the tally keeps building up over later rounds.
		if (finishes == null) {
			finishes = new int[getOthers() + 1];
		}

		// get the battlefield width and height
		bw = getBattleFieldWidth();
		bh = getBattleFieldHeight();
		bf = new Rectangle2D.Double(18, 18, bw - 36, bh - 36);

		// initialize the fast trig lookup table
		FastTrig.init();
		// Each condition returns true, so its custom event fires every tick. onCustomEvent
		// dispatches on these exact names. Setting priority 8 here and 7 below ranks these two
		// below updateMyData, which keeps the default priority.
		addCustomEvent(new Condition("updateDataAge & mCB") { // nearest robot
			@Override
			public boolean test() {
				setPriority(8);
				return true;
			}
		});

		addCustomEvent(new Condition("updateMyData") {
			@Override
			public boolean test() {
				return true;
			}
		});

		addCustomEvent(new Condition("updateWaves") {
			@Override
			public boolean test() {
				setPriority(7);
				return true;
			}
		});

		// One iteration per turn, because execute() waits for the next tick.
		while (true) {
			others = getOthers();
			melee = others > 1;
			selectBehavior();
			executeBehavior();
		}
	}

	protected abstract void selectBehavior();

	protected abstract void initializeParts();

	/**
	 * Parts only queue their commands, and execute() then sends all of them for this turn
	 * together.
	 */
	private void executeBehavior() {
		radar.scan();
		movement.move();
		targeting.target();
		skin.doIt();
		execute();
	}

	/**
	 * Calls every part without a null check, so all six parts must already be chosen.
	 */
	private void listenEvent(Event e) { // listen to event
		enemyInfo.listen(e);
		waveInfo.listen(e);
		radar.listen(e);
		movement.listen(e);
		targeting.listen(e);
		skin.listen(e);
	}

	/**
	 * Checks each part for null, so input that arrives before selectBehavior has chosen the parts
	 * is simply not passed to them.
	 */
	private void listenInputEvent(InputEvent e) { // listen to event
		if (enemyInfo != null) {
			enemyInfo.listenInput(e);
		}
		if (waveInfo != null) {
			waveInfo.listenInput(e);
		}
		if (radar != null) {
			radar.listenInput(e);
		}
		if (movement != null) {
			movement.listenInput(e);
		}
		if (targeting != null) {
			targeting.listenInput(e);
		}
		if (skin != null) {
			skin.listenInput(e);
		}
	}

	/**
	 * Returns a new, unregistered Enemy for null, for the string "null" (which onCustomEvent
	 * stores when no closest bot exists) and for unknown names. Writes to that object are lost.
	 */
	public static Enemy getEnemy(String name) {
		if (name == null || name.equals("null")) {
			return new Enemy();
		}
		Enemy e = enemies.get(name);
		if (e != null) {
			return e;
		} else {
			return new Enemy();
		}
	}

	/**
	 * Records the bullet with its fire time as a wave; finishRound clears the list.
	 */
	public void registerMyBullet(Bullet bullet, String name) {
		MyWave myWave = new MyWave(bullet, getTime());
		myWaves.add(myWave);
	}

	public void onCustomEvent(CustomEvent e) {
		if (e.getCondition().getName().equals("updateDataAge & mCB")) {
			// Without a closest bot the name becomes "null", so getEnemy(cbName) later yields a
			// blank Enemy.
			Enemy closestBot = EnemyManager.myClosestBot();
			if (closestBot != null) {
				myData.cbName = closestBot.name;
				myData.cbD = myData.location.distance(closestBot.location);
				myData.cbC = 0;
			} else {
				myData.cbName = "null";
				myData.cbD = 1500;
				myData.cbC = 0;
			}
			for (Enemy z : enemies.values()) {
				if (!z.alive) {
					continue;
				}
				// Counts ticks since the last scan of each living enemy. A robot scanned at time
				// 100 and checked at time 103 has age 3.
				z.dataAge = getTime() - z.scanTime;
			}
		}
		if (e.getCondition().getName().equals("updateMyData")) {
			enemyInfo.updateMyData();
		}
		if (e.getCondition().getName().equals("updateWaves")) {
			waveInfo.updateWaves();
		}
	}

	public void onScannedRobot(ScannedRobotEvent e) {
		listenEvent(e);
	}

	public void onHitByBullet(HitByBulletEvent e) {
		listenEvent(e);
	}

	public void onHitRobot(HitRobotEvent e) {
		Enemy him = getEnemy(e.getName());
		him.damageGiven += Rules.ROBOT_HIT_DAMAGE;
		listenEvent(e);
	}

	public void onHitWall(HitWallEvent e) {
		wallHits++;
		// updateMyData (custom event priority 80) has already run this tick and found the robot
		// stopped by the wall, so its speed at the hit is the previous one.
		wallDamage += Rules.getWallHitDamage(myData.previousVelocity);
		listenEvent(e);
	}

	public void onBulletHit(BulletHitEvent e) {
		Enemy him = getEnemy(e.getName());
		// Adds the damage for the bullet's power. Power 3 gives 4 × 3 + 2 × (3 − 1) = 16.
		him.damageRecieved += Rules.getBulletDamage(e.getBullet().getPower());
		listenEvent(e);
	}

	public void onBulletHitBullet(BulletHitBulletEvent e) {
		listenEvent(e);
	}

	public void onBulletMissed(BulletMissedEvent e) {
		listenEvent(e);
	}

	public void onRobotDeath(RobotDeathEvent e) {
		Enemy him = getEnemy(e.getName());
		// Marks the robot dead before the parts see the event.
		him.alive = false;
		listenEvent(e);
	}

	public void onWin(WinEvent e) {
		finishRound();
		listenEvent(e);
	}

	public void onDeath(DeathEvent e) {
		finishRound();
		listenEvent(e);
	}

	/**
	 * Tallies the finish under the current opponent count: 0 on a win, or the number still alive
	 * on death. It then prints the totals and marks every enemy dead. It resets their last-hit
	 * time and drops both wave lists, so the next round starts empty. Saving the config lets the
	 * paint toggles reload in the next run.
	 */
	public void finishRound() {
		out.println();
		System.out.print("Finishes :");
		finishes[getOthers()]++;
		for (int i = 0; i < finishes.length; i++) {
			out.print(finishes[i] + " ");
		}
		out.println();
		System.out.println("Wall Damage Total :" + wallDamage);
		System.out.println("wall Hits Total :" + wallHits);
		System.out.println("Skipped Turn Total :" + skippedTurns);
		for (Enemy e : enemies.values()) {
			e.alive = false;
			e.timeLastBulletHit = 0;
		}
		enemyWaves.clear();
		myWaves.clear();
		out.println();
		Config.saveConfigFile(this);
	}

	public void onSkippedTurn(SkippedTurnEvent e) {
		skippedTurns++;
		System.out.println("Skipped Turn time:" + getTime() + " , skippedTurn total :" + skippedTurns);
		listenEvent(e);
	}

	public void onKeyPressed(KeyEvent e) {
		// Keys e, w, r, m and t flip single flags, and a and n switch everything on or off; the
		// event is forwarded afterwards in every case.
		char key = e.getKeyChar();
		if (key == 'e') {
			config.paintEnemy = toggleButton(config.paintEnemy);
		}
		if (key == 'w') {
			config.paintWaves = toggleButton(config.paintWaves);
		}
		if (key == 'r') {
			config.paintRadar = toggleButton(config.paintRadar);
		}
		if (key == 'm') {
			config.paintMovement = toggleButton(config.paintMovement);
		}
		if (key == 't') {
			config.paintTargeting = toggleButton(config.paintTargeting);
		}
		if (key == 'a') {
			allButtons(true);
		}
		if (key == 'n') {
			allButtons(false);
		}
		listenInputEvent(e);
	}

	/**
	 * Returns the opposite of the flag it is given.
	 */
	public boolean toggleButton(boolean button) {
		if (button) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Keeps paintAll equal to the argument and paintNone opposite to it, and sets the five
	 * category flags to match. paintSkin is left alone.
	 */
	public void allButtons(boolean button) {
		if (button) {
			config.paintAll = true;
			config.paintNone = false;
		} else {
			config.paintAll = false;
			config.paintNone = true;
		}
		config.paintEnemy = button;
		config.paintWaves = button;
		config.paintMovement = button;
		config.paintTargeting = button;
		config.paintRadar = button;
	}

	public void onKeyReleased(KeyEvent e) {
		listenInputEvent(e);
	}

	public void onMouseMoved(MouseEvent e) {
		listenInputEvent(e);
	}

	public void onMousePressed(MouseEvent e) {
		listenInputEvent(e);
	}

	public void onMouseReleased(MouseEvent e) {
		// Each hit area includes its left edge but not its right one, so a click at x = 132 falls
		// only in noneButton and a click hits at most one button.
		Point2D.Double pt = new Point2D.Double(e.getPoint().x, e.getPoint().y);
		if (allButton.contains(pt)) {
			// Flips paintAll first, and allButtons then applies the new value to every category
			// flag.
			config.paintAll = toggleButton(config.paintAll);
			allButtons(config.paintAll);
		}
		if (noneButton.contains(pt)) {
			allButtons(false);
		}
		if (wavesButton.contains(pt)) {
			config.paintWaves = toggleButton(config.paintWaves);
		}
		if (targetingButton.contains(pt)) {
			config.paintTargeting = toggleButton(config.paintTargeting);
		}
		if (movementButton.contains(pt)) {
			config.paintMovement = toggleButton(config.paintMovement);
		}
		if (radarButton.contains(pt)) {
			config.paintRadar = toggleButton(config.paintRadar);
		}
		if (enemyButton.contains(pt)) {
			config.paintEnemy = toggleButton(config.paintEnemy);
		}
		listenInputEvent(e);
	}

	public void onPaint(Graphics2D g) {
		// Each part paints only while its flag is on, and all seven buttons are drawn every time.
		if (config.paintEnemy) {
			enemyInfo.onPaint(g);
		}
		if (config.paintWaves) {
			waveInfo.onPaint(g);
		}
		if (config.paintRadar) {
			radar.onPaint(g);
		}
		if (config.paintMovement) {
			movement.onPaint(g);
		}
		if (config.paintTargeting) {
			targeting.onPaint(g);
		}
		paintButton(g, allButton, "All", config.paintAll);
		paintButton(g, noneButton, "None", config.paintNone);
		paintButton(g, wavesButton, "Waves", config.paintWaves);
		paintButton(g, targetingButton, "Targeting", config.paintTargeting);
		paintButton(g, movementButton, "Movement", config.paintMovement);
		paintButton(g, radarButton, "Radar", config.paintRadar);
		paintButton(g, enemyButton, "Enemy", config.paintEnemy);
	}

	/**
	 * Draws the button's name in its hit area, filled while its flag is on.
	 */
	private void paintButton(Graphics2D g, Rectangle2D.Double button, String name, boolean on) {
		// Semi-transparent green when on and grey when off, with a white outline and label drawn
		// afterwards.
		g.setColor(on ? new Color(0, 150, 0, 150) : new Color(80, 80, 80, 150));
		g.fill(button);
		g.setColor(Color.white);
		g.draw(button);
		g.drawString(name, (int) button.x + 5, (int) button.y + 10);
	}
}
