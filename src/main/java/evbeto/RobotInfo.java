package evbeto;

/**
 * What Malacka knows of one other robot; kept across rounds in Malacka.store.
 */
public class RobotInfo
{
	String name;
	Malacka me;
	double x, y, head, speed, bearing, distance, energy = 100;
	// game time of the last sighting and of the one before, -1 for none
	long ctime = -1, lastTime = -1;
	double lastHead, lastSpeed;
	// where LinearFire aims, and the gun heading doGun asked for
	double fireX, fireY, guessedBearing;
	
	// [distance band][gun], and the gun in use in each band
	FireStat fireStat[][];
	int currentFire[] = new int[3];
	
	// our bullets at it not (yet) hit, our hits on it, its hits on us
	int bulletTry, hitOnIt, hitOnUs;
	
	public RobotInfo(String name, Malacka me)
	{
		this.name = name;
		this.me = me;
		fireStat = new FireStat[3][Malacka.fires.size()];
		for (int i = 0; i < 3; ++i)
			for (int j = 0; j < fireStat[i].length; ++j)
				fireStat[i][j] = new FireStat(this);
	}
	
	public void setPos(double x, double y)
	{
		this.x = x;
		this.y = y;
	}
	
	public void setBearing(double bearing)
	{
		this.bearing = bearing;
	}
	
	public void setHead(double head)
	{
		lastHead = this.head;
		this.head = head;
	}
	
	public void setTime(long time)
	{
		lastTime = ctime;
		ctime = time;
	}
	
	public void setSpeed(double speed)
	{
		lastSpeed = this.speed;
		this.speed = speed;
	}
	
	public void setDistance(double distance)
	{
		this.distance = distance;
	}
	
	public void setEnergy(double energy)
	{
		this.energy = energy;
	}
	
	// ticks between the last two sightings, 0 until there are two
	private long getTicks()
	{
		return lastTime < 0 ? 0 : ctime - lastTime;
	}
	
	// turn rate in radians per tick
	public double getRadDiff()
	{
		long ticks = getTicks();
		if (ticks <= 0)
			return 0;
		return me.NormaliseBearing(head - lastHead) / ticks;
	}
	
	// velocity change per tick
	public double getSpeedDiff()
	{
		long ticks = getTicks();
		if (ticks <= 0)
			return 0;
		return ( speed - lastSpeed ) / ticks;
	}
	
	public void addBulletTry()
	{
		bulletTry++;
	}
	
	public void removeBulletTry()
	{
		bulletTry--;
	}
	
	public void addHitOnIt()
	{
		hitOnIt++;
	}
	
	public void addBulletHit()
	{
		hitOnUs++;
	}
	
	/**
	 * Energy gain per time spent shooting at it: our hit rate over the time its energy takes to
	 * shoot away and the distance, more for one that hits us. A teammate is worth less than -1.
	 */
	public double getValue()
	{
		if (me.isTeammate(name))
			return -2;
		double hitRate = ( hitOnIt + 1.0 ) / ( hitOnIt + bulletTry + 2 );
		return 4000000 * hitRate * ( 1 + 0.1 * hitOnUs ) / ( ( energy + 10 ) * ( distance + 100 ) );
	}
	
	// a new round: the clock starts again at 0, everyone has full energy; the next sighting has
	// no previous one to compare with
	public void reset()
	{
		ctime = -1;
		energy = 100;
	}
}
