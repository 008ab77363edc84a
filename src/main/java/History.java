public final class History {
	int size;
	int[] values;
	int last;
	
	public History() {
		this.values = new int[8];
	}
}
