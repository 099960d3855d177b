package evbeto;

import robocode.Rules;

/**
 * Movement strategy; Malacka picks one at random, weighing it by chances, and asks for a new pick
 * once the strategy has let too much damage through.
 */
abstract public class MoveStrategy
{
	// a third of a robot's starting energy
	public static final double MAX_DAMAGE = 100 / 3.0;
	
	Malacka me;
	// how often this strategy was chosen
	int nb;
	// weight in the random pick
	double chances = 100;
	// score: 4 * power for each of our hits, 50 for a won round
	double stat;
	// damage taken since the last reset
	double damage;
	
	public void setup(Malacka me)
	{
		this.me = me;
	}
	
	abstract public void doMove();
	
	public void incDamage(double power)
	{
		damage += Rules.getBulletDamage(power);
	}
	
	public void decDamage(double power)
	{
		damage = Math.max(0, damage - Rules.getBulletDamage(power));
	}
	
	public void resetDamage()
	{
		damage = 0;
	}
	
	public boolean isChangeNeeded()
	{
		return damage > MAX_DAMAGE;
	}
};
