public final class AudioChannels {

	public static int channelCount;
	
	public static int[] offsets;
	
	GameScreen[] channels;
	
	public AudioChannels(int count) {
		
		this.channels = new GameScreen[count];
		AudioChannels.channelCount = count;
		
		for (int i = 0; i < AudioChannels.channelCount; ++i)
			
			this.channels[i] = new GameScreen();
	}
	
	public final void feed(byte[] data, int size, boolean stereo) {
		
		if (stereo) {
			
			for (int i = 0; i < AudioChannels.channelCount; ++i) {
				
				final GameScreen c = this.channels[i];
				
				byte[] channelData = null;
				
				if (c.isEmpty()) {
					
					if (0 == i) {
						
						channelData = data;						
						
					} else {
						
						final int offset = AudioChannels.offsets[i];						
						
						channelData = GameScreen.scalePng(data, offset, 0x10000);						
					}
				}
				
				this.channels[i].loadImage(channelData, size);
			}
			
			return;
		}
		
		final GameScreen c = this.channels[0];
		
		Object object = null;
		
		this.channels[0].loadImage(data, size);
	}
	
	public final int getLeftLevel() {
		
		return this.channels[0].getWidth2();
	}
	
	public final int getRightLevel() {
		
		return this.channels[0].getHeight2();
	}
}
