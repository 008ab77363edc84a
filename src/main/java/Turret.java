import javax.microedition.lcdui.Graphics;

/**
 * 炮塔，根据等级与速度选择贴图并绘制
 */
public final class Turret extends Actor {
	
	public static GameScreen[][] turrets = new GameScreen[8][4];
	
	/** 炮塔等级当前的状态，用于选择素材 */
	byte level;	
	
	private static int[] frameWidths = new int[] {102, 113, 102};
	
	public Turret() { }	
	
	final void onTick(int dt) {	}
	
	private GameScreen selectSprite() {
		
		GameScreen turret = null;
		
		int effect = this.speed*3/GameScreen.cellRadius;
		
		if (this.level <= 2)
			effect = GameScreen.fixedMultiply(this.speed, this.speed)*3/
					GameScreen.fixedMultiply(GameScreen.cellRadius, GameScreen.cellRadius);
		
		effect = Math.min(effect, 3 - 1);
		
		int p2 = 0;
		
		if (GameScreen.hintShown)
			p2 = 0;
		else
			p2 = 1;
		
		turret = Turret.turrets[this.level][effect + p2];
		
		return turret;
	}
	
	private int computeLeft() {
		
		int h = GameScreen.ANCHOR_TOP;
		
		int viewLo = GameScreen.renderer.position - (h >> 1);
		int viewHi = GameScreen.renderer.position + (h >> 1);
		
		int left = viewLo;
		
		int center = this.getCenter();
		
		// 视野跨越零度时按整圈平移
		if (this.range[0] > 276480 && left < 92160)
			left += 368640;
		else if (this.range[0] < 92160 && viewHi > 276480)
			left -= 368640;
		
		int c = center - left;
		
		int p0 = GameScreen.screenWidth;
		
		int x = c*p0/h;
		
		if (GameScreen.hintShown)
			x = GameScreen.cameraXAt(x);
		
		x = GameScreen.intToFixed(x);
		
		// the centre: getBounds and paint take half the width off it
		return x;
	}
	
	private int computeTop() {
		
		int y1 = GameScreen.cameraYAt(this.speed);
		
		if (this.level == 3)
			y1 += GameScreen.intToFixed(0);
		
		if (this.level == 6)
			y1 += GameScreen.intToFixed(0);
		
		int y0 = this.scaledHeight();
		
		int y = y1 - y0;
		
		return y;
	}
	
	private int scaledHeight() {
		
		Object o = null;
		
		int height = this.selectSprite().getHeight2();
		
		return height*this.getOffset();
	}
	
	final int getExtent() {
		
		Object o = null;
		
		int width = this.selectSprite().getWidth2();
		
		return width*this.getOffset();
	}	
	
	final Rect2 getBounds() {
		
		// 计算炮塔在屏幕上的包围矩形
		
		this.bounds.width = GameScreen.fixedToInt(this.getExtent());
		this.bounds.height = GameScreen.fixedToInt(this.scaledHeight());
		
		Rect2 cell = this.bounds;
		
		int left = this.computeLeft();
		
		left = GameScreen.fixedToInt(left);
		
		left -= (this.bounds.width >> 1);
		
		int top = this.computeTop();
				
		top = GameScreen.fixedToInt(top);
		
		cell.x = left;
		cell.y = top;
		
		return this.bounds;
	}
	
	final boolean tryHit(int x1, int y1, boolean asFollower, boolean checkOnly) {
		
		Rect2 tmp = null;
		
		if (!asFollower) {
			
			switch (this.level) {
				
				case 0 :
				case 1 :
				case 2 :					
					
					tmp = this.getBounds();					
					
					tmp.width = 
						GameScreen.fixedToInt(
							GameScreen.fixedMultiply(Turret.frameWidths[GameScreen.phase], 
								GameScreen.intToFixed(tmp.width)));
					
					if (tmp.contains(x1, y1))
						return true;
					
					break;
					
				case 3 :
					
					return false;					
										
				case 4 :
				case 5 :
				case 6 :
				case 7 :	
					
					tmp = this.getBounds();
					
					if (tmp.contains(x1, y1))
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
		
		boolean p0 = bo.x >= screen.x & screen.x + screen.width >= bo.x;
		
		p0 = p0 | (bo.x < screen.x & bo.x + bo.width >= screen.x);
		
		boolean p1 = bo.y >= screen.y & screen.y + screen.height >= bo.y;
		
		p1 = p1 | (bo.y < screen.y & bo.y + bo.height >= screen.y);
		
		boolean draw = p0 & p1;		
		
		if (!draw)
			return;
		
		GameScreen sprite = this.selectSprite();
		
		if (null == sprite)
			return;
		
		int left = this.computeLeft();
		int top = this.computeTop();

		left = GameScreen.fixedToInt(left);
		
		top = GameScreen.fixedToInt(top);
		
		if (GameScreen.hintShown) {
			
			int cxx = 0;
			
			int cyy = 0;
			
			if (GameScreen.screens[GameScreen.toSlotIndex(Game.selected)] != null) {
				
				cxx = GameScreen.screens[GameScreen.toSlotIndex(Game.selected)].getWidth2();
				
				cyy = GameScreen.screens[GameScreen.toSlotIndex(Game.selected)].getHeight2();				
			}
			
			if (Game.selected == 11)
				cxx <<= 1;
			
			if (Game.selected == 11)
				cyy <<= 1;
			
			int p2 = GameScreen.screenWidth - cxx >> 1;
			
			int p3 = GameScreen.screenHeight - cyy >> 1;
			
			Rect2 cc = GameScreen.cameraView;
			
			p2 -= cc.x;
			p3 -= cc.y;
			
			left += p2;
			top += p3;
		}
		
		int width = sprite.getWidth2();		
		
		left -= width>>1; 			
		
		sprite.draw(g, left, top);
	}
}
