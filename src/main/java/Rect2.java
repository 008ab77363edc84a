/**
 * A 2D bounding rectangle, used for trigger areas and collision tests
 */
public final class Rect2 {
    public int x;
    public int y;
    public int width;
    public int height;

	public Rect2() {
		this.x = this.y = this.width = this.height = 0;
	}
	
	/**
	 * The two arguments become width and height, and setSize also zeroes the position.
	 */
	public Rect2(int x, int y) {
        this.setSize(x, y);
	}
	
	public final void setSize(int width, int height) {
		
		this.x = y = 0;
		
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Every edge is inclusive, so x 10 with width 5 contains px 10 through 15.
	 */
	public final boolean contains(int px, int py) {
		
		if (this.x <= px && this.y <= py)
				if (this.x + this.width >= px && this.y + this.height >= py)
					return true;
		
		return false;
	}
}
