/*
 * Base part for enemy tracking; updateMyData does nothing here.
 */
package justin;

public class EnemyInfo extends Part {
	public Module bot;

	public EnemyInfo(Module bot) {
		this.bot = bot;
	}

	public void updateMyData() {}
}
