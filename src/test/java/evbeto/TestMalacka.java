package evbeto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

/**
 * Malacka outside the engine: the test sets its position, heading, clock and opponents left; its
 * gun points north, and its broadcasts and turns are kept in sent and turn. Teammates are the
 * evbeto.Malacka robots.
 */
class TestMalacka extends Malacka
{
	double x, y, heading, turn;
	long time;
	int others = 3;
	Vector sent = new Vector();
	
	TestMalacka(int teamNumber)
	{
		this.teamNumber = teamNumber;
		map = new HashMap();
	}
	
	public double getX() { return x; }
	public double getY() { return y; }
	public double getHeadingRadians() { return heading; }
	public double getHeading() { return Math.toDegrees(heading); }
	public double getGunHeadingRadians() { return 0; }
	public double getDistanceRemaining() { return 0; }
	public void setAhead(double distance) {}
	public void setTurnRightRadians(double radians) { turn = radians; }
	public long getTime() { return time; }
	public int getOthers() { return others; }
	public boolean isTeammate(String name) { return name.startsWith("evbeto.Malacka"); }
	public void broadcastMessage(Serializable message) { sent.add(message); }
}
