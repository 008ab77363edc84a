/**
 * Keeps one image per scale level, and the constructor sets the shared static scaleCount.
 * loadImages either loads only the base image or fills every empty level: level 0 gets the data as
 * given and the others get it rescaled by scales[i] against 0x10000. Levels that already hold an
 * image get a null data argument.
 */
public final class AudioChannels {

	public static int scaleCount;
	
	public static int[] scales;
	
	GameScreen[] scaledImages;
	
	public AudioChannels(int count) {
		
		this.scaledImages = new GameScreen[count];
		AudioChannels.scaleCount = count;
		
		for (int i = 0; i < AudioChannels.scaleCount; ++i)
			
			this.scaledImages[i] = new GameScreen();
	}
	
	public final void loadImages(byte[] data, int flagBit, boolean withScaledCopies) {
		
		if (withScaledCopies) {
			
			for (int i = 0; i < AudioChannels.scaleCount; ++i) {
				
				final GameScreen c = this.scaledImages[i];
				
				byte[] channelData = null;
				
				if (c.isEmpty()) {
					
					if (0 == i) {
						
						channelData = data;						
						
					} else {
						
						final int scale = AudioChannels.scales[i];						
						
						channelData = GameScreen.scalePng(data, scale, 0x10000);						
					}
				}
				
				this.scaledImages[i].loadImage(channelData, flagBit);
			}
			
			return;
		}
		
		this.scaledImages[0].loadImage(data, flagBit);
	}
	
	public final int getBaseWidth() {
		
		return this.scaledImages[0].getSpriteWidth();
	}
	
	public final int getBaseHeight() {
		
		return this.scaledImages[0].getSpriteHeight();
	}
}
