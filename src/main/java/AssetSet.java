/**
 * Holds one layer's images and its scroll and layout numbers. loadSlots fills normalImages with
 * images built from GameScreen.loadBytes, choosing ids by layer kind, area, palette and
 * difficulty. swapSlots then replaces each loaded image with an expanded copy in enlargedImages
 * and clears normalImages. swapSlots reads the kind field rather than a parameter. getTileHeight
 * reads normalImages, so it gives a result only before the swap.
 */
final class AssetSet {
	
    public GameScreen[] normalImages;
    
    public GameScreen[] enlargedImages;
    
    int scrollRate;
    
    int scrollAngle;
    
    int topY;
    
    int stripWidth;
    
    byte kind;
    
    boolean ready;
    
    int[] slotOrder;
    
    int driftAngle;
    
    int zoomedOffsetY;
    
    int stripTileWidth;
    
    int stripTileCount;
    
    Vec2 scratch;
	
	AssetSet() {
		
		this.normalImages = new GameScreen[2];
		this.enlargedImages = new GameScreen[2];
		this.slotOrder = new int[80];
		
		this.scratch = new Vec2();
		
		this.ready = false;
		this.driftAngle = this.stripTileCount = this.zoomedOffsetY = 0;
		this.scrollRate = 1024;
		this.topY = this.scrollAngle = 0;
	}
	
	final int getTileHeight() {
		
		return this.normalImages[this.slotOrder[0]].getSpriteHeight();
	}
	
	/**
	 * Kinds 0 to 2 fill both slots and kind 3 fills only slot 0; any other value loads nothing.
	 * The second loadBytes argument is 0 for kind 0 and at difficulty 0. Otherwise it adds
	 * difficulty - 1 to a base taken from the area, and for kind 1 also from the palette.
	 */
	final void loadSlots(byte layerKind) {
		
		if (0 == layerKind) {
			
			for (int i = 0; i < 2; ++i) {
				
				int id = 33554937 + GameScreen.difficulty*2 + i;
				
				byte[] image = GameScreen.loadBytes(id, 0);
				
				this.normalImages[i] = new GameScreen(image);
			}
		}
		
		if (1 == layerKind) {
			
			int z;
			
			if (GameScreen.difficulty == 0) {
				
				z = 0;
				
			} else {
				
				final int c = 67109402 + (GameScreen.area*3 << 1);
				
				final int d = GameScreen.currentPalette*2;
				
				z = d + c;				
				
				z += (GameScreen.difficulty) - 1;
			}
			
			for (int i = 0; i < 2; ++i) {
				
				int b = GameScreen.area*6;
				
				int c = 33554943 + GameScreen.currentPalette*2 + b;
				
				c += i;
				
				byte[] image = GameScreen.loadBytes(c, z);
				
				this.normalImages[i] = new GameScreen(image);
			}
		}
		
		if (2 == layerKind) {
			
			int z;
			
			if (GameScreen.difficulty == 0) {
				
				z = 0;
				
			} else {
				
				final int c = 67109420 + GameScreen.area*2;
				
				z = c + (GameScreen.difficulty - 1);
			}
			
			for (int i = 0; i < 2; ++i) {
				
				int id = 33554961 + GameScreen.area*2;
				
				id += i;
				
				byte[] image = GameScreen.loadBytes(id, z);
				
				this.normalImages[i] = new GameScreen(image);
			}
		}
		
		if (3 == layerKind) {
			
			if (GameScreen.difficulty == 0) {
				
				byte[] image = GameScreen.loadBytes(33554967 + GameScreen.area, 0);
				
				this.normalImages[0] = new GameScreen(image);
				
			} else {
				
				int b = 67109426 + GameScreen.area*2;
				
				final int id = 33554967 + GameScreen.area;
				
				final int z = b + (GameScreen.difficulty - 1);
									
				byte[] image = GameScreen.loadBytes(id, z);
				
				this.normalImages[0] = new GameScreen(image);
			}
		}
	}
	
	final void swapSlots() {
		
		// swaps the loaded images for their enlarged copies
		
		int count = this.kind == 3 ? 1 : 2;
		
		// Kind 3 has only slot 0 loaded, so only one copy is made.
		for (int i = 0; i < count; ++i) {
			
			final GameScreen a = this.normalImages[i];
			
			this.enlargedImages[i] = new GameScreen(GameScreen.expandImage(a.image));
			
			this.normalImages[i] = null;
		}
	}
}
