/**
 * Plain record: a palette index, eight object weights and a coverage value.
 */
public final class History {
	int paletteIndex;
	int[] objectWeights;
	int coverage;
	
	public History() {
		this.objectWeights = new int[8];
	}
}
