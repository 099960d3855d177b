package evbeto;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.Condition;
import robocode.CustomEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.MessageEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.SkippedTurnEvent;
import robocode.TeamRobot;
import robocode.WinEvent;

//this robot will change its gun and movement strategies dynamically, depending on its performance
//and current circumstances
public class Malacka extends TeamRobot
{

  public static final boolean DEBUG = false;
  public static final boolean teamPlay = true;
  public static final int WALL_DISTANCE = 50;
  HashMap map;
  RobotInfo target;
  final double PI = Math.PI;
  double firePower;
  RobotInfo access[];
  boolean hasDied;
  static Random random = new Random();

  // opponent's distance from us
  public static final int CLOSE = 50;
  public static final int MEDIUM = 250;
  int dIndex; // distance index: 0 close, 1 medium, 2 far

  // vector of MoveStrategy instances
  static Vector moves;
  // we change the current strategy randomly weighing it with its damage/score
  static MoveStrategy currentMove;
  // the total sum of chances - used in next random generation
  static double totalChance;
  // vector of FireStrategy instances
  static Vector fires;
  // the one used at the moment
  static FireStrategy currentFire;

  // a dictionary for dead bots
  HashMap deadBots = new HashMap();

  // a store for temporarily removed robots ( left the scanning area )
  static HashMap store = new HashMap();

  // bullets flying at the moment
  // Bullet objects map to FireStat objects of who shot it
  HashMap bullets = new HashMap();

  // messages received from teammates
  Vector messages = new Vector(30);

  // last time a target was chosen
  long lastMsg = 0;

  // our number in the team, taken from the robot name
  int teamNumber = 0;
  // we sent an aiming message and receive another one simultaneously ?
  boolean sectorConflict = false;

  /**
   * Static, so strategy objects and their scores outlive one robot instance; totalChance must stay
   * the sum of all move chances.
   */
  static
  {
    // add all strategies we are gonna use
    moves = new Vector();
    moves.add(new RandomOffsetAJ());

    // chances = 100 at the beginning
    totalChance = moves.size() * 100;

    currentMove = (MoveStrategy) moves.get(0);
    currentMove.nb++; // no. of times we used this strategy

    // fire strategies
    fires = new Vector();
    fires.add(new CircularFire());
    fires.add(new LinearFire());
    fires.add(new OldSpeedDiffFireStrategy());
  }

  public Malacka()
  {
    // Strategies are shared, so each new robot instance re-points them at itself.
    for (int i = 0; i < moves.size(); ++i)
      ( (MoveStrategy) moves.get(i)).setup(this);
    for (int i = 0; i < fires.size(); ++i)
      ( (FireStrategy) fires.get(i)).setup(this);
  }

  public void run()
  {

    setColors(Color.blue, Color.gray, Color.cyan);
    if (teamPlay)
      team_init();
    map = new HashMap(getOthers());

    // move gun and radar independently
    setAdjustGunForRobotTurn(true);
    setAdjustRadarForGunTurn(true);

    // Fires when moving forward within 50 units of a wall and heading toward it; onCustomEvent
    // then stops.
    addCustomEvent(new Condition("closeToWall")
    {
      public boolean test()
      {
        return getVelocity() > 0
            && ( getX() < Malacka.WALL_DISTANCE && getHeading() > 180 ||
                 getY() < Malacka.WALL_DISTANCE && getHeading() > 90 && getHeading() < 270
                 ||
                 getX() > getBattleFieldWidth() - Malacka.WALL_DISTANCE
                 && getHeading() < 180 ||
                 getY() > getBattleFieldHeight() - Malacka.WALL_DISTANCE
                 && ( getHeading() < 90 || getHeading() > 270 ) );
      }
    });

    // Blocking two-turn radar sweep to fill map before the loop starts.
    turnRadarRight(720);

    while (true)
    {
      // Teammate data is applied first, so strategy choice and scanning use it this tick.
      processMessages();
      // first change strategies if needed
      changeStrategy();

      // having received the info, scan the enemy
      doScan();
      // choose the current target robot trying to maximize its energy gain/time spent rate
      chooseTarget();
      // now run from bullets
      doMove();
      // calculate our firePower
      if (target != null)
      {
        // doGun fills target.fireX and fireY, which angleDiff reads, so it must run before the
        // fire check.
        getFirePower();
        // firePower : 0.1 ... 3
        // damage    : 4 * firePower
        // velocity  : 20 - 3 * firePower
        doGun();

        // don't shoot if there's no one to shoot at,
        // and only once the gun points at the right bearing
        if (getOthers() != 0 && angleDiff())
        {
          Bullet newBullet = fireBullet(firePower);
          if (newBullet != null)
          {
            // The FireStat in use at firing time is stored with the bullet, so later hit or miss
            // events credit that stat.
            target.addBulletTry();
            // to update the robot's self-estimation of how good it is in the given situation
            bullets.put(newBullet, target.fireStat[dIndex][target.currentFire[dIndex]]);
          }
        }
      }
      execute(); // action

      // onRobotDeath only raises the flag; the target is dropped here, after the tick's actions.
      if (hasDied)
      {
        target = null;
        hasDied = false;
      }
    }
  }

  // the team number is the digit following '(' in the robot name
  private void team_init()
  {
    // Reads one character, so only team numbers 0 to 9 fit; a name without '(' (a single copy)
    // keeps 0.
    if (getName().indexOf('(') >= 0)
      teamNumber = Integer.parseInt("" + getName().charAt(getName().indexOf('(') + 1));
  }

  private boolean angleDiff()
  {
    if (getTime() - target.ctime > 5)
    	return false;
    // Offsets in radians: 0.25 is about 14.3 degrees within 180 units; farther shots aimed off the
    // battlefield never fire.
    double gunOffset = Math.abs(NormaliseBearing(target.guessedBearing - getGunHeadingRadians()));
    // in close combat we use all our power
    if (target.distance < 180)
      return gunOffset < (0.25);
      // far distance
      // check if the point we are going to shoot at is inside the fighting field
    else if (target.fireX < 0 || target.fireY < 0 || target.fireX > getBattleFieldWidth() ||
             target.fireY > getBattleFieldHeight())
      return false;
    else
      // for far distances accept a 8.6 degree difference to the point
      // where we would have bullet intersection with the target
      return gunOffset < ( 0.15 );
  }

  //		 inbox processing - dispatch the data received from the wingmates
  public void processMessages()
  {
    // Snapshot, then clear, so each message is handled exactly once.
    MessageBase m[] = (MessageBase[]) messages.toArray(new MessageBase[messages.size()]);
    RobotInfo ri;
    messages.clear();
    for (int i = 0; i < m.length; ++i)
    {
      ri = getRobotInfo(m[i].name);
      if (ri == null)
        continue;
      if (m[i] instanceof FireStrategyMessage)
      {
        FireStrategyMessage fs = (FireStrategyMessage) m[i];
        for (int j = 0; j < 3; ++j)
          fs.update(ri.fireStat[j][fs.strategy[j]], j);
      }
      else if (m[i] instanceof SectorMessage)
      {
        // a teammate lower in the chain aims at the same target
        // from the same sector => dodge instead of the usual move
        if (target != null)
        {
          SectorMessage sm = (SectorMessage) m[i];
          // Only a lower team number wins the conflict, so two teammates never both dodge for the
          // same sector.
          if (sm.from < this.teamNumber && sm.sector == getSector() && target.name.equals(sm.name))
            sectorConflict = true;
        }
      }
      else
      {
        // Any message that is neither fire nor sector is taken as a location; other types would
        // throw ClassCastException.
        MessageLocation ml = (MessageLocation) m[i];
        // Only newer sightings overwrite our own data.
        if (ml.ctime - ri.ctime > 0)
          ml.updateInfo(ri);
      }
    }
  }

  public void doScan()
  {
    double radarOffset;
    // && binds tighter than ||: lock the radar in team play with one opponent left, or when the
    // target is within 200. A target unseen for over 4 ticks gets a full sweep.
    if (teamPlay && getOthers() == 1 || // only one robot left
        target != null && target.distance < 200 )
    {
      // follow target if possible with 22.5 degree accuraccy
      if (target == null || getTime() - target.ctime > 4)
        // turn left to catch the last sighted opponent
        radarOffset = 360;
      else
      {
        // lock on the target with right = +tolerance, left = -tolerance
        radarOffset = getRadarHeadingRadians() - absbearing(getX(), getY(), target.x, target.y);

        // Overshoot by 22.5 degrees past the target so the next sweep crosses it again and keeps
        // the lock.
        final double RADAR_TOLERANCE = Math.PI / 8;

        if (radarOffset < 0)
          radarOffset -= RADAR_TOLERANCE;
        else
          radarOffset += RADAR_TOLERANCE;
      }

      setTurnRadarLeftRadians(NormaliseBearing(radarOffset));
    }
    else // there is a good chance to find an opponent
      setTurnRadarRight(10000);

  }

  public void doMove()
  {
    // Dodge runs for a single tick; the flag is raised again only by a new SectorMessage.
    if (sectorConflict)
    {
      setAhead(100);
      // translating into advancedRobot speak: go
      // at angle +- Pi/2 to bearing

      double a = getHeading();
      if (target != null)
        a = target.bearing + Math.PI / 2;
      double offset = a - Math.PI / 4;
      setTurnRightRadians(offset);
      sectorConflict = false;
    }
    else
      // use the current move strategy
      currentMove.doMove();
  }

  void doGun()
  {
    // use the current fire strategy
    target.guessedBearing = currentFire.doGun();
    // Current minus wanted, normalised, so the gun turns the short way.
    double angDiff = NormaliseBearing(getGunHeadingRadians() - target.guessedBearing);
    setTurnGunLeftRadians(angDiff);
  }

  /**
   * access caches map's values and is reset to null whenever map changes.
   */
  public void chooseTarget()
  {
    // we shall concentrate the shots and not disperse them among the opponents
    if (access == null)
      access = (RobotInfo[]) map.values().toArray(new RobotInfo[map.size()]);

    // if we are left alone, than what target selection do we need !?
    if (access.length == 1)
    {
      target = access[0];
      newTarget();
      return;
    }

    // at each round we shall choose the robot with highest gain/time unit
    double gain, max = -1;
    // max starts at -1, so a gain of 0 can still win; best stays null only if every gain is below
    // that.
    RobotInfo rb, best = null;
    for (int i = 0; i < access.length; ++i)
    {

      rb = access[i];
      // The +400 bonus keeps the current target unless another is far more valuable.
      gain = rb.getValue();
      // keep on shooting at the current target unless the gain of a new one is (*way*) larger
      if (target == rb)
        gain += 400;
      if (gain > max)
      {
        max = gain;
        best = rb;
      }
    }

    // remember when the target was chosen
    lastMsg = getTime();

    // With no robots known, target becomes null.
    if (best == null && access.length > 0)
      // nothing had a positive value - take the first one
      target = access[0];
    else
      target = best;
    newTarget();

  }

  private void newTarget()
  {
    if (target != null)
    {
      // get a reference to the fire strategy to fire with
      dIndex = 2;
      // Bands: under 50 close, under 250 medium, else far; 120 units gives index 1.
      if (target.distance < CLOSE)
        dIndex = 0;
      else if (target.distance < MEDIUM)
        dIndex = 1;
      currentFire = (FireStrategy) fires.get(target.currentFire[dIndex]);

      if (teamPlay)
        // inform our wingmates
        sendMessage(new SectorMessage(this));
    }
  }

  private void sendMessage(MessageBase m)
  {
    try
    {
      // A failed broadcast is only logged; the turn goes on.
      broadcastMessage(m);
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
  }

  public void getFirePower()
  {
    // Pick power by distance band, then cap it to what the target's energy needs: energy 2 turns
    // power 3 into 0.5.
    if (getEnergy() <= 3)
      firePower = 0.2;
    else if (target.distance > 600)
      firePower = 0.5;
    else if (target.distance < MEDIUM)
      firePower = 3;
    else
      firePower = 1.1;

    if (target.energy < 0.4)
      firePower = 0.1;
    else if (target.energy < firePower * 4)
      firePower = target.energy / 4;
  }

  public void changeStrategy()
  {
    // move strategy
    if (currentMove.isChangeNeeded())
    {
      // Take the old chance out of totalChance, recompute it and add it back, so the sum stays
      // right.
      currentMove.resetDamage();
      totalChance -= currentMove.chances;
      currentMove.chances = calculateChances(currentMove.stat, currentMove.nb);
      totalChance += currentMove.chances;

      // choose a new strategy randomly
      double ch = random.nextDouble() * totalChance;
      // Roulette pick: with chances 50 and 100, a draw of 70 passes the first and lands on the
      // second.
      int i = 1; // already 0 chosen
      currentMove = (MoveStrategy) moves.get(0);
      while (ch > currentMove.chances)
      {
        ch -= currentMove.chances;
        currentMove = (MoveStrategy) moves.get(i);
        ++i;
      }
      currentMove.nb++;
    }

    // fire strategy
    if (target == null)
    {
      // Without a target, the first gun is used.
      currentFire = (FireStrategy) fires.get(0);
      return;
    }

    FireStat fs = target.fireStat[dIndex][target.currentFire[dIndex]];
    if (fs.isChangeNeeded())
    {
      // time to change strategy - calculate new chances and choose new one
      fs.resetAccuracy();
      // Sent after resetAccuracy; it carries the stats of the strategy now being left.
      sendMessage(new FireStrategyMessage(fs));

      // look for best accurracy
      double maxAccuracy = 0;
      // Strictly greater keeps the lowest index on ties; getAccuracy is always positive, so some
      // strategy is always picked.
      target.currentFire[dIndex] = 0;
      for (int i = 0; i < fires.size(); ++i)
      {
        fs = target.fireStat[dIndex][i];
        if (fs.getAccuracy() > maxAccuracy)
        {
          maxAccuracy = fs.getAccuracy();
          target.currentFire[dIndex] = i;
        }
      }
      // nb counts selections; while it is 0, getAccuracy reports an optimistic 0.6, so untried
      // guns get a turn.
      target.fireStat[dIndex][target.currentFire[dIndex]].nb++;
      currentFire = (FireStrategy) fires.get(target.currentFire[dIndex]);
    }
  }

  // return a value in [-Pi .. Pi]
  double NormaliseBearing(double ang)
  {
    // A single correction only covers inputs within one extra turn, between -3 Pi and 3 Pi.
    if (ang > PI)
      ang -= 2 * PI;
    if (ang < -PI)
      ang += 2 * PI;
    return ang;
  }

  // return a value between [0 .. 2Pi]
  double NormaliseHeading(double ang)
  {
    if (ang > 2 * PI)
      ang -= 2 * PI;
    if (ang < 0)
      ang += 2 * PI;
    return ang;
  }

  public double getrange(double x1, double y1, double x2, double y2)
  {
    double xo = x2 - x1;
    double yo = y2 - y1;
    return Math.sqrt(xo * xo + yo * yo);
  }

  /**
   * Bearing clockwise from north in [0, 2 Pi); exactly axis-aligned offsets and coincident points
   * return 0.
   */
  public double absbearing(double x1, double y1, double x2, double y2)
  {
    double xo = x2 - x1;
    double yo = y2 - y1;
    double h = getrange(x1, y1, x2, y2);
    // Offset (1, 1) gives asin(0.707) = Pi / 4.
    if (xo > 0 && yo > 0)
    {
      return Math.asin(xo / h);
    }
    if (xo > 0 && yo < 0)
    {
      return Math.PI - Math.asin(xo / h);
    }
    if (xo < 0 && yo < 0)
    {
      return Math.PI + Math.asin( -xo / h);
    }
    if (xo < 0 && yo > 0)
    {
      return 2.0 * Math.PI - Math.asin( -xo / h);
    }
    return 0;
  }

  /**
   * Look up live robots, then ones kept from earlier rounds; a known dead name returns null so its
   * data is ignored.
   */
  private RobotInfo getRobotInfo(String n)
  {
    RobotInfo ri = (RobotInfo) map.get(n);
    if (ri == null)
    {
      // store is static, so an entry from an earlier round is re-pointed at this instance.
      ri = (RobotInfo) store.remove(n);
      if (ri == null)
      {
        // it may have died already
        if ( deadBots.containsKey(n) )
          return null;
        // new opponent
        ri = new RobotInfo(n, this);
      }
      else
        ri.me = this;
      // re-add to scanner object map - as it'd be back in our circle
      map.put(n, ri);
      access = null;
    }
    return ri;
  }

  public void onScannedRobot(ScannedRobotEvent event)
  {
    RobotInfo ri = getRobotInfo(event.getName());
    if (ri == null)
      return;

    // update our data
    final double absBearing = (getHeadingRadians() + event.getBearingRadians()) %
        (2 * Math.PI);
    // sin for x and cos for y, because headings are measured clockwise from north.
    ri.setPos(getX() + Math.sin(absBearing) * event.getDistance(),
              getY() + Math.cos(absBearing) * event.getDistance());
    ri.setBearing(event.getBearingRadians());
    ri.setHead(event.getHeadingRadians());
    ri.setTime(getTime());
    ri.setSpeed(event.getVelocity());
    ri.setDistance(event.getDistance());
    ri.setEnergy(event.getEnergy());
    // share the sighting with the teammates
    if (teamPlay && !isTeammate(ri.name))
      sendMessage(new MessageLocation(ri));
  }

  public void onMessageReceived(MessageEvent event)
  {
    messages.add(event.getMessage());
  }

  public void onRobotDeath(RobotDeathEvent event)
  {
    // What was learned of it, here or in an earlier round (then still in store); null for a robot
    // never seen.
    Object ri = map.remove(event.getName());
    deadBots.put(event.getName(), ri != null ? ri : store.remove(event.getName()));

    // won't repeat shooting at a dead body
    access = null;

    if (target != null)
    {
      if (event.getName().equals(target.name))
      {
        hasDied = true;
        setTurnRadarRight(10000);
      }
    }
  }

  public void onHitRobot(HitRobotEvent event)
  {
    if (!event.isMyFault())
    {
      RobotInfo rb = (RobotInfo) map.get(event.getName());

      if (rb != null)
      {
        // Rammed by another robot: mark it as point-blank so close-range power and radar lock
        // apply.
        rb.distance = 1;
        rb.guessedBearing = ( this.getHeadingRadians() + rb.bearing ) % ( 2 * Math.PI);
      }
    }
  }

  public void onHitByBullet(HitByBulletEvent event)
  {

    RobotInfo info = (RobotInfo) map.get(event.getName());
    if (info != null)
      info.addBulletHit();
    currentMove.incDamage(event.getPower());
  }

  public void onBulletHit(BulletHitEvent event)
  {
    RobotInfo info = (RobotInfo) map.get(event.getName());
    if (info != null)
    {
      info.addHitOnIt();
      info.setEnergy(event.getEnergy());
      // update his estimated energy
      info.removeBulletTry();
    }
    // our bullet has hit
    Bullet b = event.getBullet();
    // Null for a bullet that was never registered.
    FireStat fs = (FireStat) bullets.get(b);
    double gain = b.getPower() * 4;
    currentMove.stat += gain;
    currentMove.decDamage(b.getPower());
    if (fs == null)
      return;
    // a hit on another robot than the one aimed at counts as a miss
    if (fs.owner == info)
    	fs.incAccuracy();
    else
    	fs.decAccuracy();
    bullets.remove(b);
  }

  public void onBulletMissed(BulletMissedEvent event)
  {
    // Every bullet fired in run is registered, so this lookup finds it.
    Bullet b = event.getBullet();
    ( (FireStat) bullets.get(b)).decAccuracy();
    bullets.remove(b);
  }

  public void onBulletHitBullet(BulletHitBulletEvent event)
  {
    // Bullet destroyed in flight; no accuracy change either way.
    bullets.remove(event.getBullet());
  }

  public void onHitWall(HitWallEvent event)
  {
    final double DISTANCE = 300;
    // Bearing in degrees relative to our heading: a wall ahead means back off 300, else go
    // forward.
    if (Math.abs(event.getBearing()) < 90)
      setAhead( -DISTANCE);
    else
      setAhead(DISTANCE);
  }

  public void onCustomEvent(CustomEvent event)
  {
    setAhead(0);
  }

  public void onSkippedTurn(SkippedTurnEvent event)
  {
    System.out.println("SKIPPED TURN");
  }

  public void onDeath(DeathEvent event)
  {
    moveLiveBots();
    printStats();
    currentMove.resetDamage();
  }

  public void onWin(WinEvent event)
  {
    // reinforce the last one in the ongoing battle
    moveLiveBots();
    currentMove.stat += 50;
    printStats();
  }

  // try to reuse the data when a new battle starts with the same opponent
  private void moveLiveBots()
  {
    // Everyone is alive again next round, so dead robots go back into the static store too; values
    // can be null.
    store.putAll(map);
    store.putAll(deadBots);
    map.clear();

    for (Iterator it = store.values().iterator(); it.hasNext(); )
    {
      RobotInfo ri = (RobotInfo) it.next();
      if (ri != null)
        ri.reset();
    }
  }

  public void printStats()
  {
    for (int i = 0; i < moves.size(); ++i)
    {
      MoveStrategy ms = (MoveStrategy) moves.get(i);
      System.out.println(ms.getClass().getSimpleName() + " nb " + ms.nb + " stat " + ms.stat + " chances " + ms.chances);
    }
    for (Iterator it = store.values().iterator(); it.hasNext(); )
    {
      RobotInfo ri = (RobotInfo) it.next();
      if (ri == null)
        continue;
      System.out.println(ri.name);
      for (int d = 0; d < 3; ++d)
      {
        String line = "  band " + d + " gun " + ri.currentFire[d] + ":";
        for (int f = 0; f < fires.size(); ++f)
          line += " " + fires.get(f).getClass().getSimpleName() + " " + ri.fireStat[d][f].accuracy + "/" + ri.fireStat[d][f].nbBullets;
        System.out.println(line);
      }
    }
  }

  /**
   * First use with a low score gets a flat 50.
   */
  private double calculateChances(double stat, int nb)
  {
    // for the first round
    if (nb == 1 && stat < 10)
      return 50;
    // One-on-one squares the mean: stat 300 over nb 2 gives 1.5, then 1.5 * 1.5 * 100 = 225.
    if (getOthers() > 1)
      return stat / nb;
    // reward on the basis of joined damage from beginning of battle
    double dam = stat / nb / 100;
    // quadratic percentage
    dam *= dam * 100;
    return dam;
  }
  
  int getSector()
  {
	  // Absolute bearing cut into eight 45-degree sectors; a bearing of Pi / 2 gives 2 + 4 = 6.
	  return (int)(( target.bearing + getHeadingRadians() ) * 4 / Math.PI + 4 ) % 8;
  }
}
