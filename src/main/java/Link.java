public final class Link {
	
	byte kind;
	
	byte index;
	
	Gear[] gear;
	
	public Link() { }
}
