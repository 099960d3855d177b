package evbeto;

public class CircularFire extends LinearFire
{
	/**
	 * Circle fit: under 0.1 degrees of angular velocity, v / w gets huge, so straight-line
	 * prediction is used instead.
	 */
	protected Coordinate getEstimatedPosition(double impactTime)
	{
		// radius = v /w
		//angle = targetHeading + w * t
		// x = radius * ( cos( stH ) - cos ( stH + w * t ) )
		// y = radius * ( sin ( stH + w * t ) - sin( stH ) )
		if (Math.abs(angularVelocity_rad_per_sec) <= Math.toRadians(0.1))
			return super.getEstimatedPosition(impactTime);
		double angle = targetHeading + angularVelocity_rad_per_sec * impactTime;
		// Start point shifted by the chord of an arc of radius v / w, swept from targetHeading to
		// angle.
		double x = targetStartingPoint.x - targetVelocity / angularVelocity_rad_per_sec * ( Math.cos(angle) - Math.cos(targetHeading) );
		double y = targetStartingPoint.y - targetVelocity / angularVelocity_rad_per_sec * ( Math.sin(targetHeading) - Math.sin(angle) );
		return new Coordinate(x, y);
	
	}
	
}
