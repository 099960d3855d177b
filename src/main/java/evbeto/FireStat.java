package evbeto;

// for each of the 3 distance set ( close, medium, far ) and for each
// opponent this would be received from each teammate and updated here
public class FireStat 
{
	RobotInfo owner;
	double accuracy;
	int nbBullets, nb;
	
	private int last_nbBullets;
	
	public FireStat(RobotInfo owner)
	{
		this.owner = owner;
	}
	public void resetAccuracy()
	{
		last_nbBullets = nbBullets;
	}
	public double getAccuracy()
	{
		if (nb == 0) // not used at all - be optimistic
			return 0.6;
		// hardly ever hit - not good, but not fatal
		if (accuracy < .01)
			return 0.15;
		return accuracy;
	}
	public void incAccuracy()
	{
		// Running mean where a hit counts 1: 0.5 over 4 bullets becomes (2 + 1) / 5 = 0.6.
		accuracy = (accuracy * nbBullets + 1) / (nbBullets + 1);
		nbBullets++;
	}
	public void decAccuracy()
	{
		accuracy = (accuracy * nbBullets) / (nbBullets + 1);
		nbBullets++;
	}
	public boolean isChangeNeeded()
	{
		// More than 5 bullets since the last reset mark asks for a new strategy choice.
		return nbBullets - last_nbBullets > 5;
	}
	public void updateBullets(int more)
	{
		nbBullets += more;
		last_nbBullets += more;
	}
} // class FireStat
