// Class: SpriteBank
public final class SpriteBank
{
	// Field: sprites
	History[] terrains;
	// Field: buffer
	byte[] buffer;
	
	// Constructor: SpriteBank
	public SpriteBank() 
	{
		this.terrains = new History[ 16 ];
		this.buffer = new byte[ 9 ];
	}
} // End: SpriteBank
