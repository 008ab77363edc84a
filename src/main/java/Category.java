/**
 * Numbers for one equipment class; the static tests sort slot numbers into weapons 0 to 5 and
 * items 6 to 10, and treat 3 and 4 as special.
 */
public final class Category {
	
	int capacity;

	int loadedRounds;
	
	int effectiveRange;
	
	int spreadMin;
	
	int spreadMax;
	
	int recoilStrength;
	
	int rank;
	
	boolean enabled;
	
	public Category() {

		this.spreadMin = this.spreadMax = this.recoilStrength = GameScreen.intToFixed(1);
	}
	
	public static boolean isWeapon(byte slot) {
		
		return slot >= 0 && slot <= 5;
	}
	
	public static boolean isItem(byte slot) {
		
		return slot >= 6 && slot <= 10;
	}
	
	public static boolean isNotSpecial(byte slot) {
		
		return slot != 3 && slot != 4;
	}
}
