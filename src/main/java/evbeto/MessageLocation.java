package evbeto;

/**
 * A teammate's sighting of one robot: the data that don't depend on who saw it.
 */
public class MessageLocation extends MessageBase
{
	long ctime;
	double x, y, head, speed, energy;
	
	public MessageLocation(RobotInfo ri)
	{
		name = ri.name;
		ctime = ri.ctime;
		x = ri.x;
		y = ri.y;
		head = ri.head;
		speed = ri.speed;
		energy = ri.energy;
	}
	
	// distance and bearing are worked out again from the receiver's position and heading
	public void updateInfo(RobotInfo ri)
	{
		Malacka me = ri.me;
		ri.setPos(x, y);
		ri.setBearing(me.NormaliseBearing(me.absbearing(me.getX(), me.getY(), x, y) - me.getHeadingRadians()));
		ri.setHead(head);
		ri.setTime(ctime);
		ri.setSpeed(speed);
		ri.setDistance(me.getrange(me.getX(), me.getY(), x, y));
		ri.setEnergy(energy);
	}
}
