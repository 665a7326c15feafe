/*
 * Holds a fired robocode Bullet together with the tick it was fired.
 */
package justin.waveInfo;

import robocode.Bullet;

public class MyWave 
{
	public Bullet bullet;
	/**
	 * Set once from the constructor's timeFired argument.
	 */
	public long timeFire;
	
	public MyWave (Bullet bullet, long timeFired)
	{
		this.bullet = bullet;
		timeFire = timeFired;
	}
}
