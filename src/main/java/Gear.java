// A goal's condition: what is measured (type), the comparison and the threshold (amount).
public final class Gear {

	byte type;

	byte comparison;

	int amount;

	public Gear() { }
}
