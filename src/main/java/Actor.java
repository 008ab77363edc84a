/*
 * Base for objects placed around the viewer by angle, holding an angular range, a facing angle, a
 * viewer distance and a screen rectangle; tick, paint, hit and trigger do nothing here and the
 * queries return fixed defaults for subclasses such as Turret to override.
 */
import javax.microedition.lcdui.Graphics;

public class Actor {

	Vec2 origin = new Vec2(0, 0);
	
	int facingAngle;
	
	int[] range = new int[2]; 
	
	int viewerDistance;
	
	Rect2 bounds;

	public Actor() {
		
		this.bounds = new Rect2();
		
		this.facingAngle = this.viewerDistance = 0;
		
		this.range[0] = this.range[1] = 0;
		
		this.bounds.x = this.bounds.y = this.bounds.width = this.bounds.height = 0;		
	}
	
	void onTick(int dt) {		
	}
	
	void paint(Graphics g) {		
	}
	
	boolean isDead() {
		
		return false;
	}
	
	byte slotIndex() {

		return 30;
	}
	
	void sendTrigger(byte trigger) {		
	}
	
	int getCenter() {
		
		return (range[0] + range[1]) >> 1;
	}
	
	void setRange(int start, int end) {
		
		this.range[0] = start;
		this.range[1] = end;
	}
	
	int getExtent() {
		
		return 0;
	}
	
	Rect2 getBounds() {
		
		return bounds;
	}
	
	boolean isActive() {
	
		return false;
	}	
	
	boolean tryHit(int x1, int y1, boolean alreadyHit, boolean outOfRange) {
		
		return false;
	}
	
	int getScale() {
		
		return GameScreen.intToFixed(1);
	}
	
	final int nearestDistance() {
		
		Actor viewer = GameScreen.viewer;
		
		int pos = viewer.facingAngle;		
		
		int center = getCenter();
		
		// Compares against the centre and its copies a full turn either way so wrap-around counts:
		// a centre at 350 degrees with the viewer facing 10 degrees gives 20, not 340.
		int left = center - Angles.FULL_TURN;
		int right = center + Angles.FULL_TURN;				
		
		int distance = Math.abs(center - pos);
		
		int lowDistance = Math.abs(left - pos);
		int highDistance = Math.abs(right - pos);
		
		distance = Math.min(distance, lowDistance);
		distance = Math.min(distance, highDistance);
		
		return distance;
	}
}
