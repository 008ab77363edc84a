// A goal's condition: what is measured (type), the comparison (value) and the threshold (amount).
public final class Gear {

	byte type;

	byte value;

	int amount;

	public Gear() { }
}
