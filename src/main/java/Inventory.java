public final class Inventory {
	byte kind;
	byte count;
	byte tier;
	Condition[] conditions;
	RangeRandomizer[] randomizers;
	Skin skin;
	
	public Inventory() {
		this.count = 0;
		this.conditions = null;
		this.kind = 0;
	}
}
