/*
 * A Part that keeps the Module passed to its constructor as bot.
 */
package justin;

public class WaveInfo extends Part{

	public Module bot;
	
	public WaveInfo(Module bot) {
		this.bot = bot;
	}

	public void updateWaves(){
	
	}

}
