/*
 * Predicts where the target will be when a bullet arrives and returns the gun heading toward that
 * point. doGun first copies target and own state into fields, then solves for impact time, then
 * stores the aim point on the target. getEstimatedPosition is overridable, so a subclass can
 * change the motion model while reusing the same time solver.
 */
package evbeto;

public class LinearFire extends FireStrategy
{
	public Coordinate impactPoint = new Coordinate(0,0);
	protected Coordinate bulletStartingPoint = new Coordinate(), targetStartingPoint = new Coordinate();


	RobotInfo target;
	public double bulletHeading;
	public double targetHeading;
	public double targetVelocity;
	public double bulletPower;
	public double angleThreshold;
	public double distance;
	public double speedDiff;
	protected double impactTime;
	protected double angularVelocity_rad_per_sec;

	public double doGun()
	{
		target = me.target;
		angularVelocity_rad_per_sec = target.getRadDiff();

		targetStartingPoint.set(target.x, target.y);
		bulletStartingPoint.set(me.getX(), me.getY() );

		targetHeading = target.head;
		targetVelocity = target.speed;
		bulletPower = me.firePower;
		speedDiff = target.getSpeedDiff();
		// Secant search seeded at 10 and 20 ticks, stopping once successive guesses differ by
		// under 0.01.
		impactTime = getImpactTime(10, 20, 0.01);
		impactPoint = getEstimatedPosition(impactTime);
		// atan2 of dx then dy yields a compass heading: zero points up the y axis, clockwise
		// positive.
		bulletHeading = Math.atan2( impactPoint.x - bulletStartingPoint.x, impactPoint.y - bulletStartingPoint.y );
		
		target.fireX = impactPoint.x;
		target.fireY = impactPoint.y;
		
		return bulletHeading;
	}

	protected Coordinate getEstimatedPosition(double impactTime)
	{
		double x = targetStartingPoint.x + (( targetVelocity + speedDiff ) * impactTime) * Math.sin( targetHeading );
		double y = targetStartingPoint.y + (( targetVelocity + speedDiff ) * impactTime) * Math.cos( targetHeading );
		return new Coordinate( x, y );
	}

	// distance from the gun to the estimated target position minus the distance the bullet flies
	private double impactError(double impactTime)
	{
		// Robocode bullet speed; power 3 gives 11 per tick.
		double bulletSpeed = ( 20 - 3 * bulletPower );
		Coordinate pos = getEstimatedPosition(impactTime);
		pos.x -= bulletStartingPoint.x;
		pos.y -= bulletStartingPoint.y;
		return Math.sqrt( pos.x * pos.x + pos.y * pos.y ) - bulletSpeed * impactTime;
	}

	// secant method for the root of impactError
	protected double getImpactTime(double t0, double t1, double eps )
	{
		int n = 0;
		double x0 = t0;
		double x = t1;
		double y = impactError(t0);
		while ( Math.abs(x - x0) >= eps && n < 15 )
		{
			n++;
			double y1 = impactError(x);
			if ( y1 - y == 0 )
				break; // will never change from now on
			// The loop stops after 15 iterations, so the returned time may be an unconverged
			// estimate.
			double newX = x - y1 * ( x - x0) / ( y1 - y );
			x0 = x;
			x = newX;
			y = y1;
		}
		return x;
	}

};
