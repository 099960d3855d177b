/*
 * Gun strategy base: setup stores the robot; doGun returns an aiming heading.
 */
package evbeto;

abstract public class FireStrategy
{
	Malacka me;
	
	public void setup(Malacka me)
	{
		this.me = me;
	}
	
	abstract public double doGun();
};
