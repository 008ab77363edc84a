public final class Category {
	
	int lowLimit;

	int midLimit;
	
	int highLimit;
	
	int scaleX;
	
	int scaleY;
	
	int scaleZ;
	
	int rank;
	
	boolean enabled;
	
	public Category() {

		this.scaleX = this.scaleY = this.scaleZ = GameScreen.intToFixed(1);
	}
	
	public static boolean isLowTier(byte tier) {
		
		return tier >= 0 && tier <= 5;
	}
	
	public static boolean isMidTier(byte tier) {
		
		return tier >= 6 && tier <= 10;
	}
	
	public static boolean isNotSpecial(byte tier) {
		
		return tier != 3 && tier != 4;
	}
}
