package evbeto;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.RobotSpecification;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;

/**
 * Battles in the real engine, on the Robocode home that the build lays out.
 */
public class MalackaBattleTest
{
	@Test
	public void teamFightsAWholeBattle()
	{
		String out = battle("evbeto.MalackaTeam*,sample.SpinBot,sample.Crazy,sample.Walls", 3);
		// printStats at each round's end: the move strategy's line, then the guns of each robot known
		assertTrue(out, out.contains("RandomOffsetAJ nb "));
		assertTrue(out, out.contains("band 2 gun "));
	}
	
	// a single copy's name has no team number
	@Test
	public void aSingleCopyFightsToo()
	{
		battle("evbeto.Malacka*,sample.Walls", 1);
	}
	
	// the robots' output, once the Malacka robots have fought without exceptions and hit someone
	String battle(String robotList, int rounds)
	{
		final StringBuilder output = new StringBuilder();
		final BattleResults results[][] = new BattleResults[1][];
		RobocodeEngine engine = new RobocodeEngine(new File(System.getProperty("robocode.home")));
		engine.addBattleListener(new BattleAdaptor()
		{
			public void onTurnEnded(TurnEndedEvent event)
			{
				for (IRobotSnapshot robot : event.getTurnSnapshot().getRobots())
					if (robot.getName().startsWith("evbeto.Malacka"))
						output.append(robot.getOutputStreamSnapshot());
			}
			
			public void onBattleCompleted(BattleCompletedEvent event)
			{
				results[0] = event.getSortedResults();
			}
		});
		RobotSpecification robots[] = engine.getLocalRepository(robotList);
		engine.runBattle(new BattleSpecification(rounds, new BattlefieldSpecification(800, 600), robots), true);
		engine.close();
		
		String out = output.toString();
		assertFalse(out, out.contains("Exception"));
		double damage = 0;
		for (BattleResults r : results[0])
			if (r.getTeamLeaderName().startsWith("evbeto.Malacka"))
				damage = r.getBulletDamage();
		assertTrue("no bullet damage", damage > 0);
		return out;
	}
}
