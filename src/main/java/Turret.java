/*
 * Actor drawn as one sprite from the shared turrets table, chosen by level, a distance band and
 * whether zoom is on. Its screen centre comes from where its angular centre falls in the viewer's
 * field of view. Its top is the camera height at its distance minus the sprite height. getBounds
 * rebuilds the shared bounds rectangle on each call, and tryHit and paint both start from it.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A turret: picks its image by level and distance, and draws it
 */
public final class Turret extends Actor {
	
	/**
	 * Rows are levels, and the column is the distance band 0 to 2, plus 1 when zoom is off.
	 */
	public static GameScreen[][] turrets = new GameScreen[8][4];
	
	/** The turret's level, which picks its images */
	byte level;	
	
	/**
	 * One width factor per area, applied with fixedMultiply to the hit width of levels 0 to 2.
	 */
	private static int[] hitWidthFactors = new int[] {102, 113, 102};
	
	public Turret() { }	
	
	final void onTick(int dt) {	}
	
	private GameScreen selectSprite() {
		
		GameScreen turret = null;
		
		// The band is three times the distance's share of cellRadius, and levels 0 to 2 use the
		// squared share instead. At half of cellRadius this gives band 1 linearly but band 0
		// squared, and bands above 2 are clamped.
		int distanceBand = this.viewerDistance*3/GameScreen.cellRadius;
		
		if (this.level <= 2)
			distanceBand = GameScreen.fixedMultiply(this.viewerDistance, this.viewerDistance)*3/
					GameScreen.fixedMultiply(GameScreen.cellRadius, GameScreen.cellRadius);
		
		distanceBand = Math.min(distanceBand, 2);
		
		int unzoomedShift = 0;
		
		if (GameScreen.zoomActive)
			unzoomedShift = 0;
		else
			unzoomedShift = 1;
		
		turret = Turret.turrets[this.level][distanceBand + unzoomedShift];
		
		return turret;
	}
	
	private int computeCenterX() {
		
		int viewSpan = GameScreen.FIELD_OF_VIEW;
		
		int viewLo = GameScreen.viewer.facingAngle - (viewSpan >> 1);
		int viewHi = GameScreen.viewer.facingAngle + (viewSpan >> 1);
		
		int left = viewLo;
		
		int center = this.getCenter();
		
		// when the view crosses zero degrees, shift by a full turn
		if (this.range[0] > 276480 && left < 92160)
			left += Angles.FULL_TURN;
		else if (this.range[0] < 92160 && viewHi > 276480)
			left -= Angles.FULL_TURN;
		
		int c = center - left;
		
		int p0 = GameScreen.screenWidth;
		
		// Maps the angle offset to pixels, so a centre in the middle of the view gives half of
		// screenWidth.
		int x = c*p0/viewSpan;
		
		if (GameScreen.zoomActive)
			x = GameScreen.cameraXAt(x);
		
		x = GameScreen.intToFixed(x);
		
		// the centre: getBounds and paint take half the width off it
		return x;
	}
	
	/**
	 * scaledHeight is in fixed point, the pixel height times getScale, and callers convert the top
	 * with fixedToInt.
	 */
	private int computeTop() {
		
		int y1 = GameScreen.cameraYAt(this.viewerDistance);
		
		int y0 = this.scaledHeight();
		
		int y = y1 - y0;
		
		return y;
	}
	
	private int scaledHeight() {
		
		int height = this.selectSprite().getSpriteHeight();
		
		return height*this.getScale();
	}
	
	final int getExtent() {
		
		int width = this.selectSprite().getSpriteWidth();
		
		return width*this.getScale();
	}	
	
	final Rect2 getBounds() {
		
		// the turret's bounding rectangle on the screen
		
		this.bounds.width = GameScreen.fixedToInt(this.getExtent());
		this.bounds.height = GameScreen.fixedToInt(this.scaledHeight());
		
		Rect2 cell = this.bounds;
		
		int left = this.computeCenterX();
		
		left = GameScreen.fixedToInt(left);
		
		// The centre becomes the left edge.
		left -= (this.bounds.width >> 1);
		
		int top = this.computeTop();
				
		top = GameScreen.fixedToInt(top);
		
		cell.x = left;
		cell.y = top;
		
		return this.bounds;
	}
	
	/**
	 * A hit is tested only when asFollower is false; level 3, or any level outside 0 to 7, never
	 * hits.
	 */
	final boolean tryHit(int x1, int y1, boolean asFollower, boolean checkOnly) {
		
		Rect2 hitRect = null;
		
		if (!asFollower) {
			
			switch (this.level) {
				
				case 0 :
				case 1 :
				case 2 :					
					
					hitRect = this.getBounds();					
					
					// Writes the scaled width into the shared bounds while keeping x, so the
					// scaled rectangle stays anchored at its left edge.
					hitRect.width = 
						GameScreen.fixedToInt(
							GameScreen.fixedMultiply(Turret.hitWidthFactors[GameScreen.area], 
								GameScreen.intToFixed(hitRect.width)));
					
					if (hitRect.contains(x1, y1))
						return true;
					
					break;
					
				case 3 :
					
					return false;					
										
				case 4 :
				case 5 :
				case 6 :
				case 7 :	
					
					hitRect = this.getBounds();
					
					if (hitRect.contains(x1, y1))
						return true;
					
					break;
			}
		}
		
		return false;
	}	
	
	final void paint(Graphics g) {		
		
		Rect2 bounds = this.getBounds();
		
		Rect2 screen = GameScreen.fullClip;
		
		Rect2 bo = bounds;
		
		// Overlap on each axis is inclusive: the edge lies within the screen span, or starts
		// before it and reaches it. For example, x -20 with width 30 against screen x 0 passes the
		// second test.
		boolean overlapsX = bo.x >= screen.x & screen.x + screen.width >= bo.x;
		
		overlapsX = overlapsX | (bo.x < screen.x & bo.x + bo.width >= screen.x);
		
		boolean overlapsY = bo.y >= screen.y & screen.y + screen.height >= bo.y;
		
		overlapsY = overlapsY | (bo.y < screen.y & bo.y + bo.height >= screen.y);
		
		boolean draw = overlapsX & overlapsY;		
		
		if (!draw)
			return;
		
		GameScreen sprite = this.selectSprite();
		
		if (null == sprite)
			return;
		
		int left = this.computeCenterX();
		int top = this.computeTop();

		left = GameScreen.fixedToInt(left);
		
		top = GameScreen.fixedToInt(top);
		
		// In zoom the position shifts so that the scope sprite sits centred on screen, offset by
		// scopeWindow's position; selection 11 doubles the scope size.
		if (GameScreen.zoomActive) {
			
			int scopeWidth = 0;
			
			int scopeHeight = 0;
			
			if (GameScreen.sightSprites[GameScreen.toSlotIndex(Game.selected)] != null) {
				
				scopeWidth = GameScreen.sightSprites[GameScreen.toSlotIndex(Game.selected)].getSpriteWidth();
				
				scopeHeight = GameScreen.sightSprites[GameScreen.toSlotIndex(Game.selected)].getSpriteHeight();				
			}
			
			if (Game.selected == 11)
				scopeWidth <<= 1;
			
			if (Game.selected == 11)
				scopeHeight <<= 1;
			
			int shiftX = GameScreen.screenWidth - scopeWidth >> 1;
			
			int shiftY = GameScreen.screenHeight - scopeHeight >> 1;
			
			Rect2 cc = GameScreen.scopeWindow;
			
			shiftX -= cc.x;
			shiftY -= cc.y;
			
			left += shiftX;
			top += shiftY;
		}
		
		int width = sprite.getSpriteWidth();		
		
		// The centre becomes the left edge, matching getBounds.
		left -= width>>1; 			
		
		sprite.draw(g, left, top);
	}
}
