public final class Snapshot {
	byte kind;
	
	int value;
	
	int index;
	
	boolean active;
	
	int count;
	
	public Snapshot() { }
	
	final void copyTo(Snapshot dest) {
		
		dest.kind = this.kind;
		
		dest.value = this.value;
		
		dest.index = this.index;
		
		dest.active = this.active;
		
		dest.count = this.count;
	}
}
