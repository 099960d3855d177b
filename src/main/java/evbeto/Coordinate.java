package evbeto;

/**
 * A point on the battlefield.
 */
public class Coordinate
{
	public double x, y;
	
	public Coordinate()
	{
	}
	
	public Coordinate(double x, double y)
	{
		set(x, y);
	}
	
	public void set(double x, double y)
	{
		this.x = x;
		this.y = y;
	}
};
