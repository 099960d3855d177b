package evbeto;

public class AggressiveJiggle extends MoveStrategy
{
	int direction = 1;
	
	protected double getOffset()
	{
		return 200;
	}
	
	/**
	 * The turn angle's sign follows direction, so each leg also swings the other way.
	 */
	protected double getAngle()
	{
		return Math.PI /4 * direction;
	}
	
	public void doMove()
	{
		// With under 100 units left to travel, flip direction and queue a fresh 200-unit leg, so
		// the robot swings back and forth.
		if (Math.abs(me.getDistanceRemaining()) < 100)
		{
			direction = -direction;
			me.setAhead(direction * getOffset());
		}
		// go at angle +- Pi/2 to bearing; with no target, no turn: hold course
		double a = getAngle();
		if (me.target != null)
			a = me.target.bearing + Math.PI / 2;
		double offset = a - getAngle();
		me.setTurnRightRadians(offset);
	}
}
