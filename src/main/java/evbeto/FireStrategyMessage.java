/*
 * Carries the sender's current gun choice, accuracy and bullet count for each of three distance
 * bands about one robot; update merges one band into a receiving FireStat.
 */
package evbeto;

public class FireStrategyMessage extends MessageBase
{
	int strategy[];
	double accuracy[];
	int nbBullets[];
	
	public FireStrategyMessage( FireStat stat )
	{
		name = stat.owner.name;
		strategy = new int[3];
		accuracy = new double[3];
		nbBullets = new int[3];
		FireStat fs[][] = stat.owner.fireStat;
		for ( int i = 0; i < 3; ++i )
		{
			strategy[i] = stat.owner.currentFire[i];
			accuracy[i] = fs[i][strategy[i]].accuracy;
			nbBullets[i] = fs[i][strategy[i]].nbBullets;
		}
	}
	public void update(FireStat stat, int index)
	{
		// no bullets on either side: nothing to merge
		if ( stat.nbBullets + nbBullets[index] == 0 )
			return;
		// Bullet-weighted mean, e.g. accuracy 0.5 over 10 bullets and 0.2 over 10 gives 0.35, then
		// the local count grows by 10.
		stat.accuracy = ( stat.accuracy * stat.nbBullets + accuracy[index] * nbBullets[index] )/
		 ( stat.nbBullets + nbBullets[index] );
		stat.updateBullets(nbBullets[index]);
	}
	
}
