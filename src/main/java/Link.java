/**
 * Plain record: a kind byte and an array of gear entries with their count.
 */
public final class Link {
	
	byte kind;
	
	byte gearCount;
	
	Gear[] gear;
	
	public Link() { }
}
