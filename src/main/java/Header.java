public final class Header {
	public int version;
	
	public int size;
	
	public byte type;
	
	public byte flags;
	
	public byte mode;
	
	public short offsetX;
	
	public short offsetY;
	
	public byte layer;
	
	public byte slot;
	
	public short width;
	
	public short height;
	
	public short depth;
	
	public short startTick;
	
	public short endTick;
	
	public short checksum;
	
	public int length;
	
	public int[][][] grid;
	
	public Header() {
		
		this.grid = new int[3][3][2];
	}
}
