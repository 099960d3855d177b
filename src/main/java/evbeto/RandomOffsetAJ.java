package evbeto;

/**
 * AggressiveJiggle with legs of random length, 150 to 400 units, so each leg is longer than the
 * 100 units at which AggressiveJiggle turns back.
 */
public class RandomOffsetAJ extends AggressiveJiggle
{
	protected double getOffset()
	{
		return 150 + Malacka.random.nextDouble() * 250;
	}
}
