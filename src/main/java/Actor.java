import javax.microedition.lcdui.Graphics;

public class Actor {

	Vec2 origin = new Vec2(0, 0);
	
	int position;
	
	int[] range = new int[2]; 
	
	int speed;
	
	Rect2 bounds;

	public Actor() {
		
		this.bounds = new Rect2();
		
		this.position = this.speed = 0;
		
		this.range[0] = this.range[1] = 0;
		
		this.bounds.x = this.bounds.y = this.bounds.width = this.bounds.height = 0;		
	}
	
	void onTick(int tick) {		
	}
	
	void paint(Graphics g) {		
	}
	
	boolean canSelect() {
		
		return false;
	}
	
	byte slotIndex() {

		return 30;
	}
	
	void setMode(byte mode) {		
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
	
	boolean tryHit(int x1, int y1, boolean asFollower, boolean checkOnly) {
		
		return false;
	}
	
	int getOffset() {
		
		return GameScreen.intToFixed(1);
	}
	
	final int nearestDistance() {
		
		Actor target = GameScreen.renderer;
		Object object = null;
		
		int pos = target.position;		
		
		int center = getCenter();
		
		int left = center - Angles.FULL_TURN;
		int right = center + Angles.FULL_TURN;				
		
		int distance = Math.abs(center - pos);
		
		int size = Math.abs(left - pos);
		int size2 = Math.abs(right - pos);
		
		distance = Math.min(distance, size);
		distance = Math.min(distance, size2);
		
		return distance;
	}
}
