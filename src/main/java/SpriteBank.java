// Class: SpriteBank
public final class SpriteBank
{
	// Field: sprites
	History[] sprites;
	// Field: buffer
	byte[] buffer;
	
	// Constructor: SpriteBank
	public SpriteBank() 
	{
		this.sprites = new History[ 16 ];
		this.buffer = new byte[ 9 ];
	}
} // End: SpriteBank
