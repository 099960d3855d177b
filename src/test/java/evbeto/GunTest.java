package evbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

public class GunTest
{
	TestMalacka me = new TestMalacka(1);
	RobotInfo ri = new RobotInfo("sample.Walls", me);
	
	// one sighting, as onScannedRobot makes it
	void sight(long time, double x, double y, double head, double speed)
	{
		ri.setPos(x, y);
		ri.setHead(head);
		ri.setTime(time);
		ri.setSpeed(speed);
	}
	
	// fires power 2 (14 units a tick) from (100, 100) and returns the impact time: by then the
	// bullet has flown as far as the impact point is
	double fire(LinearFire gun)
	{
		gun.setup(me);
		me.x = me.y = 100;
		me.target = ri;
		me.firePower = 2;
		gun.doGun();
		double dx = gun.impactPoint.x - 100, dy = gun.impactPoint.y - 100;
		assertEquals(14 * gun.impactTime, Math.sqrt(dx * dx + dy * dy), 0.5);
		return gun.impactTime;
	}
	
	// where the target really is at impact time
	void assertImpactAt(LinearFire gun, double x, double y)
	{
		assertEquals(x, gun.impactPoint.x, 0.5);
		assertEquals(y, gun.impactPoint.y, 0.5);
	}
	
	@Test
	public void linearFireHitsATargetGoingStraight()
	{
		sight(1, 392, 500, Math.PI / 2, 8);
		sight(2, 400, 500, Math.PI / 2, 8);
		LinearFire gun = new LinearFire();
		assertImpactAt(gun, 400 + 8 * fire(gun), 500);
	}
	
	@Test
	public void oldSpeedDiffFireHitsAnAcceleratingTarget()
	{
		// speed 3, then 4: it speeds up by 1 a tick to 8, so after t >= 4 ticks it went 8t - 6
		sight(1, 400, 500, 0, 3);
		sight(2, 400, 504, 0, 4);
		LinearFire gun = new OldSpeedDiffFireStrategy();
		assertImpactAt(gun, 400, 504 + 8 * fire(gun) - 6);
	}
	
	@Test
	public void circularFireHitsATargetOnACircle()
	{
		// turning right by 0.05 rad a tick at speed 8: a circle of radius 160, centre to its right
		double w = 0.05, r = 8 / w;
		sight(1, 400, 300, -w, 8);
		sight(2, 400, 300, 0, 8);
		LinearFire gun = new CircularFire();
		double h = w * fire(gun);
		assertImpactAt(gun, 400 + r - r * Math.cos(h), 300 + r * Math.sin(h));
	}
	
	@Test
	public void theGunHoldsFireAtATargetUnseenForOverFiveTicks() throws Exception
	{
		Method angleDiff = Malacka.class.getDeclaredMethod("angleDiff");
		angleDiff.setAccessible(true);
		// straight ahead of the gun, which points north
		sight(10, 100, 200, 0, 0);
		ri.setDistance(100);
		me.target = ri;
		me.time = 15;
		assertTrue((Boolean) angleDiff.invoke(me));
		me.time = 16;
		assertFalse((Boolean) angleDiff.invoke(me));
	}
	
	@Test
	public void radAndSpeedDiffComeFromTheLastTwoSightingsOfTheRound()
	{
		assertEquals(0, ri.getRadDiff(), 0);
		sight(10, 0, 0, 3.0, 2);
		assertEquals(0, ri.getRadDiff(), 0);
		sight(12, 0, 0, -3.0, 6);
		// 3.0 to -3.0 is a right turn of 2 Pi - 6 over 2 ticks
		assertEquals(( 2 * Math.PI - 6 ) / 2, ri.getRadDiff(), 1e-9);
		assertEquals(2, ri.getSpeedDiff(), 1e-9);
		ri.reset();
		assertEquals(100, ri.energy, 0);
		sight(20, 0, 0, 1.0, 0);
		assertEquals(0, ri.getRadDiff(), 0);
		assertEquals(0, ri.getSpeedDiff(), 0);
		sight(21, 0, 0, 1.1, 1);
		assertEquals(0.1, ri.getRadDiff(), 1e-9);
		assertEquals(1, ri.getSpeedDiff(), 1e-9);
	}
	
	@Test
	public void chooseTargetPrefersAnEnemyToATeammate()
	{
		RobotInfo mate = new RobotInfo("evbeto.Malacka* (2)", me);
		mate.setDistance(50);
		mate.setEnergy(1);
		ri.setDistance(900);
		me.map.put(mate.name, mate);
		me.map.put(ri.name, ri);
		me.chooseTarget();
		assertSame(ri, me.target);
	}
	
	@Test
	public void changeStrategyMovesTheBandToItsMostAccurateGun()
	{
		me.map.put(ri.name, ri);
		me.target = ri;
		me.dIndex = 1;
		Malacka.currentMove.resetDamage();
		FireStat stats[] = ri.fireStat[1];
		for (int i = 0; i < 5; ++i)
			stats[0].decAccuracy();
		stats[1].nb = stats[2].nb = 1;
		stats[1].incAccuracy();
		stats[1].decAccuracy();
		stats[2].incAccuracy();
		me.changeStrategy();
		assertEquals(0, ri.currentFire[1]);
		// the sixth bullet since the last choice
		stats[0].decAccuracy();
		me.changeStrategy();
		assertEquals(2, ri.currentFire[1]);
		assertSame(Malacka.fires.get(2), Malacka.currentFire);
		assertEquals(2, stats[2].nb);
		assertEquals(1, me.sent.size());
	}
}
