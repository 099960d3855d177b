package evbeto;

/**
 * Sent when a new target is chosen: who aims at it (name) and from which sector.
 */
public class SectorMessage extends MessageBase
{
	int from;
	int sector;
	
	public SectorMessage(Malacka sender)
	{
		name = sender.target.name;
		from = sender.teamNumber;
		sector = sender.getSector();
	}
}
