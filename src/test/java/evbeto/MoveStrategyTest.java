package evbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import robocode.DeathEvent;
import robocode.MessageEvent;
import robocode.ScannedRobotEvent;

public class MoveStrategyTest
{
	@Test
	public void changeStrategyWeighsTheMoveAgainOnceItLetTooMuchDamageThrough()
	{
		TestMalacka me = new TestMalacka(1);
		MoveStrategy move = Malacka.currentMove;
		move.resetDamage();
		move.nb = 1;
		move.stat = 5;
		move.chances = 100;
		Malacka.totalChance = 100;
		// two bullets of power 3 do 32 damage; one of our hits takes 16 off again, and with one
		// more of theirs a third of 100 is not passed yet
		move.incDamage(3);
		move.incDamage(3);
		move.decDamage(3);
		move.incDamage(3);
		me.changeStrategy();
		assertEquals(100, move.chances, 0);
		move.incDamage(3);
		assertTrue(move.isChangeNeeded());
		me.changeStrategy();
		assertFalse(move.isChangeNeeded());
		// first use with a low score
		assertEquals(50, move.chances, 0);
		assertEquals(50, Malacka.totalChance, 0);
		assertSame(move, Malacka.currentMove);
		assertEquals(2, move.nb);
		
		// against several robots the mean score, against the last one its square, in per cent
		move.stat = 300;
		// our hits take nothing off below 0
		move.decDamage(3);
		move.decDamage(3);
		for (int i = 0; i < 3; ++i)
			move.incDamage(3);
		me.changeStrategy();
		assertEquals(300 / 2, move.chances, 1e-9);
		me.others = 1;
		move.stat = 600;
		for (int i = 0; i < 3; ++i)
			move.incDamage(3);
		me.changeStrategy();
		assertEquals(2 * 2 * 100, move.chances, 1e-9);
	}
	
	@Test
	public void whatTheRobotLearnedCarriesOverToTheNextRound()
	{
		Malacka.store.clear();
		TestMalacka round1 = new TestMalacka(1);
		round1.time = 30;
		round1.onScannedRobot(new ScannedRobotEvent("sample.Walls", 50, 0, 200, 0, 8));
		RobotInfo ri = (RobotInfo) round1.map.get("sample.Walls");
		ri.fireStat[2][1].incAccuracy();
		ri.currentFire[2] = 1;
		round1.onDeath(new DeathEvent());
		
		// a teammate saw it at time 3 of the next round
		TestMalacka round2 = new TestMalacka(1);
		RobotInfo seen = new RobotInfo("sample.Walls", round2);
		seen.setTime(3);
		round2.onMessageReceived(new MessageEvent("evbeto.Malacka* (2)", new MessageLocation(seen)));
		round2.processMessages();
		assertSame(ri, round2.map.get("sample.Walls"));
		assertSame(round2, ri.me);
		assertEquals(1, ri.fireStat[2][1].accuracy, 0);
		assertEquals(1, ri.fireStat[2][1].nbBullets);
		assertEquals(1, ri.currentFire[2]);
		// the clock started again
		assertEquals(3, ri.ctime);
	}
	
	@Test
	public void theJiggleHoldsItsCourseWithNoTarget()
	{
		TestMalacka me = new TestMalacka(1);
		me.heading = 2;
		Malacka.currentMove.doMove();
		assertEquals(0, me.turn, 0);
	}
}
