/**
 * Holds sixteen History slots and a nine-byte buffer, allocated on construction.
 */
public final class SpriteBank
{
	History[] terrains;
	byte[] buffer;
	
	public SpriteBank() 
	{
		this.terrains = new History[ 16 ];
		this.buffer = new byte[ 9 ];
	}
}
