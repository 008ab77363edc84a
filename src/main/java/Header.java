/**
 * Plain record of spawn placement, type, mode and min and max ranges for weight, points and walk,
 * alert and graze times; spawnCounts is a 3 by 3 by 2 table.
 */
public final class Header {
	public int spawnDistance;
	
	public int spawnHeadingOffset;
	
	public byte type;
	
	public byte variantId;
	
	public byte mode;
	
	public short minWeight;
	
	public short maxWeight;
	
	public byte minPoints;
	
	public byte maxPoints;
	
	public short minWalkTime;
	
	public short maxWalkTime;
	
	public short minAlertTime;
	
	public short maxAlertTime;
	
	public short minGrazeTime;
	
	public short maxGrazeTime;
	
	public int flagBits;
	
	public int[][][] spawnCounts;
	
	public Header() {
		
		this.spawnCounts = new int[3][3][2];
	}
}
