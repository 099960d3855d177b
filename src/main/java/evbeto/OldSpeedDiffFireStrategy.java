package evbeto;

import robocode.Rules;

/**
 * Linear prediction where the target's speed keeps changing by speedDiff every tick of the
 * flight, until it reaches Rules.MAX_VELOCITY either way.
 */
public class OldSpeedDiffFireStrategy extends LinearFire
{
	protected Coordinate getEstimatedPosition(double impactTime)
	{
		double limit = speedDiff < 0 ? -Rules.MAX_VELOCITY : Rules.MAX_VELOCITY;
		// ticks until the speed reaches the limit
		double t = impactTime;
		if (speedDiff != 0)
			t = Math.max(0, Math.min(impactTime, ( limit - targetVelocity ) / speedDiff));
		// speed at tick k is targetVelocity + k * speedDiff up to t, the limit after it
		double dist = targetVelocity * t + speedDiff * t * ( t + 1 ) / 2 + ( impactTime - t ) * limit;
		double x = targetStartingPoint.x + dist * Math.sin( targetHeading );
		double y = targetStartingPoint.y + dist * Math.cos( targetHeading );
		return new Coordinate( x, y );
	}
}
