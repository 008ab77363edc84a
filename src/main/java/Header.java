public final class Header {
	public int spawnDistance;
	
	public int spawnHeadingOffset;
	
	public byte type;
	
	public byte variantId;
	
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
	
	public int flagBits;
	
	public int[][][] spawnCounts;
	
	public Header() {
		
		this.spawnCounts = new int[3][3][2];
	}
}
