/**
 * Record of one result: kind, antler points, body weight, active flag and points; copyTo copies
 * all five fields into dest.
 */
public final class Snapshot {
	byte kind;
	
	int antlerPoints;
	
	int bodyWeight;
	
	boolean active;
	
	int points;
	
	public Snapshot() { }
	
	final void copyTo(Snapshot dest) {
		
		dest.kind = this.kind;
		
		dest.antlerPoints = this.antlerPoints;
		
		dest.bodyWeight = this.bodyWeight;
		
		dest.active = this.active;
		
		dest.points = this.points;
	}
}
