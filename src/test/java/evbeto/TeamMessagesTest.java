/*
 * Tests how one TestMalacka's broadcasts change another's state: deliver wraps the sender's last
 * broadcast in a MessageEvent under a teammate's name and has the receiver process it. The tests
 * cover sector conflicts between teammates sharing a target, rebasing a teammate's sighting on the
 * receiver's own position, merging fire statistics for one distance band, and ignoring sightings
 * of robots that died this round.
 */
package evbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;

import org.junit.Test;

import robocode.DeathEvent;
import robocode.MessageEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;

public class TeamMessagesTest
{
	TestMalacka receiver = new TestMalacka(2);
	
	// what the sender broadcast last reaches the receiver, which handles it in its next turn
	void deliver(TestMalacka sender)
	{
		// The "evbeto.Malacka* (n)" name passes TestMalacka.isTeammate and carries the sender's
		// team number.
		receiver.onMessageReceived(new MessageEvent("evbeto.Malacka* (" + sender.teamNumber + ")",
		                                            (Serializable) sender.sent.lastElement()));
		// The receiver's state only changes here, so assertions must follow this call.
		receiver.processMessages();
	}
	
	// a robot sees sample.Walls 200 units straight ahead at time 10
	TestMalacka aimingAtWalls(int teamNumber)
	{
		TestMalacka m = new TestMalacka(teamNumber);
		m.time = 10;
		// Standing at (0, 0) facing north, bearing 0 and distance 200 put sample.Walls at (0,
		// 200).
		m.onScannedRobot(new ScannedRobotEvent("sample.Walls", 100, 0, 200, 0, 8));
		m.target = (RobotInfo) m.map.get("sample.Walls");
		return m;
	}
	
	@Test
	public void aLowerTeammateAimingFromTheSameSectorMakesTheRobotDodge()
	{
		receiver = aimingAtWalls(2);
		TestMalacka higher = aimingAtWalls(3);
		higher.chooseTarget();
		deliver(higher);
		assertFalse(receiver.sectorConflict);
		TestMalacka lower = aimingAtWalls(1);
		lower.chooseTarget();
		deliver(lower);
		// Team 3 aiming from the same sector left the receiver alone; team 1 sets the conflict.
		assertTrue(receiver.sectorConflict);
	}
	
	@Test
	public void aTeammatesNewerSightingIsTakenFromWhereTheRobotStands()
	{
		receiver.onScannedRobot(new ScannedRobotEvent("sample.Walls", 90, 0, 100, 0, 0));
		RobotInfo ri = (RobotInfo) receiver.map.get("sample.Walls");
		// the teammate stands at (300, 0) and sees it at (300, 200), 300 to our right
		TestMalacka sender = new TestMalacka(1);
		sender.x = 300;
		sender.time = 5;
		sender.onScannedRobot(new ScannedRobotEvent("sample.Walls", 80, 0, 200, Math.PI, 4));
		deliver(sender);
		assertEquals(300, ri.x, 1e-9);
		assertEquals(200, ri.y, 1e-9);
		// Sender at (300, 0) with bearing 0 and distance 200 places it at (300, 200); from the
		// receiver's (0, 0) that is sqrt(90000 + 40000), about 360.6 away.
		assertEquals(Math.sqrt(300 * 300 + 200 * 200), ri.distance, 1e-9);
		assertEquals(Math.atan2(300, 200), ri.bearing, 1e-9);
		assertEquals(80, ri.energy, 0);
		assertEquals(5, ri.ctime);
		// an older one is left out
		sender.time = 4;
		// Time 4 is older than the stored sighting at 5, so energy 70 must not replace 80.
		sender.onScannedRobot(new ScannedRobotEvent("sample.Walls", 70, 0, 200, Math.PI, 4));
		deliver(sender);
		assertEquals(80, ri.energy, 0);
		assertEquals(5, ri.ctime);
	}
	
	@Test
	public void fireStatisticsMergeTheBandTheyCarryAndLeaveTheOthersAlone()
	{
		TestMalacka sender = aimingAtWalls(1);
		FireStat fs = sender.target.fireStat[1][0];
		for (int i = 0; i < 7; ++i)
			fs.incAccuracy();
		sender.sent.add(new FireStrategyMessage(fs));
		receiver = aimingAtWalls(2);
		FireStat mine = receiver.target.fireStat[1][0];
		mine.decAccuracy();
		deliver(sender);
		// The sender's 7 hits and the receiver's 1 miss add up to 7 of 8 bullets.
		assertEquals(7.0 / 8, mine.accuracy, 1e-9);
		assertEquals(8, mine.nbBullets);
		assertFalse(mine.isChangeNeeded());
		assertEquals(0, receiver.target.fireStat[0][0].accuracy, 0);
		assertEquals(0, receiver.target.fireStat[2][0].accuracy, 0);
	}
	
	@Test
	public void aTeammatesSightingOfARobotThatDiedUnseenThisRoundIsLeftOut()
	{
		// sample.Crazy is known from an earlier round, sample.Walls not at all
		RobotInfo crazy = new RobotInfo("sample.Crazy", receiver);
		Malacka.store.put("sample.Crazy", crazy);
		receiver.onRobotDeath(new RobotDeathEvent("sample.Walls"));
		receiver.onRobotDeath(new RobotDeathEvent("sample.Crazy"));
		TestMalacka sender = aimingAtWalls(1);
		deliver(sender);
		sender.onScannedRobot(new ScannedRobotEvent("sample.Crazy", 100, 0, 300, 0, 8));
		deliver(sender);
		assertTrue(receiver.map.isEmpty());
		// what was learned of it carries over all the same
		receiver.onDeath(new DeathEvent());
		// remove also empties the static store so later tests start without sample.Crazy.
		assertSame(crazy, Malacka.store.remove("sample.Crazy"));
	}
}
