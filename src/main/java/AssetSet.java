final class AssetSet {
	
    public GameScreen[] frontSlots;
    
    public GameScreen[] backSlots;
    
    int maxSize;
    
    int baseIndex;
    
    int slotIndex;
    
    int pending;
    
    byte kind;
    
    boolean ready;
    
    int[] slotOrder;
    
    int elapsed;
    
    int timer;
    
    int step;
    
    int lastIndex;
    
    Vec2 scratch;
	
	AssetSet() {
		
		this.frontSlots = new GameScreen[2];
		this.backSlots = new GameScreen[2];
		this.slotOrder = new int[80];
		
		this.scratch = new Vec2();
		
		this.ready = false;
		this.elapsed = this.lastIndex = this.timer = 0;
		this.maxSize = 1024;
		this.slotIndex = this.baseIndex = 0;
	}
	
	final int getActiveWidth() {
		
		return this.frontSlots[this.slotOrder[0]].getHeight2();
	}
	
	final void loadSlots(byte flag) {
		
		if (0 == flag) {
			
			for (int i = 0; i < 2; ++i) {
				
				int id = 33554937 + GameScreen.difficulty*2 + i;
				
				byte[] image = GameScreen.loadBytes(id, 0);
				
				this.frontSlots[i] = new GameScreen(image);
			}
		}
		
		if (1 == flag) {
			
			int z;
			
			if (GameScreen.difficulty == 0) {
				
				z = 0;
				
			} else {
				
				final int c = 67109402 + (GameScreen.phase*3 << 1);
				
				final int d = GameScreen.currentPalette*2;
				
				z = d + c;				
				
				z += (GameScreen.difficulty) - 1;
			}
			
			for (int i = 0; i < 2; ++i) {
				
				int b = GameScreen.phase*6;
				
				int c = 33554943 + GameScreen.currentPalette*2 + b;
				
				c += i;
				
				byte[] image = GameScreen.loadBytes(c, z);
				
				this.frontSlots[i] = new GameScreen(image);
			}
		}
		
		if (2 == flag) {
			
			int z;
			
			if (GameScreen.difficulty == 0) {
				
				z = 0;
				
			} else {
				
				final int c = 67109420 + GameScreen.phase*2;
				
				z = c + (GameScreen.difficulty - 1);
			}
			
			for (int i = 0; i < 2; ++i) {
				
				int id = 33554961 + GameScreen.phase*2;
				
				id += i;
				
				byte[] image = GameScreen.loadBytes(id, z);
				
				this.frontSlots[i] = new GameScreen(image);
			}
		}
		
		if (3 == flag) {
			
			if (GameScreen.difficulty == 0) {
				
				byte[] image = GameScreen.loadBytes(33554967 + GameScreen.phase, 0);
				
				this.frontSlots[0] = new GameScreen(image);
				
			} else {
				
				int b = 67109426 + GameScreen.phase*2;
				
				final int id = 33554967 + GameScreen.phase;
				
				final int z = b + (GameScreen.difficulty - 1);
									
				byte[] image = GameScreen.loadBytes(id, z);
				
				this.frontSlots[0] = new GameScreen(image);
			}
		}
	}
	
	final void swapSlots() {
		
		// 将加载的图像交换到后槽
		
		int count = this.kind == 3 ? 1 : 2;
		
		for (int i = 0; i < count; ++i) {
			
			final GameScreen a = this.frontSlots[i];
			
			this.backSlots[i] = new GameScreen(GameScreen.expandImage(a.image));
			
			this.frontSlots[i] = null;
		}
	}
}
