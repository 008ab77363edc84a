import javax.microedition.lcdui.Graphics;

// Plays one animation set (a group of GameScreen's animation tables, loaded by loadAnimationSet).
// A frame is a list of parts: a frame slot (< 250, an image with its own transform) or an item
// (250+, an unseen box), each at a position packed x << 16 | y from the anchor. A sequence is a
// list of (frame, duration) steps. The whole frame is turned by frameTransform (a Sprite transform) and
// drawn from the scaled copy chosen by setScale. A script's flags byte names the key -> value
// table of GameScreen that swaps its part slots (-1 none).
public final class Overlay {

	// Bounds of the current frame from the last measureFrame: left, top, right, bottom, width, height
	static int[] frameBounds = new int[6];

	// Rectangle of the last part placed: x, y, width, height
	private static int[] partRect = new int[4];

	// Current sequence and the transform of the whole frame
	int sequenceIndex;
	int frameTransform;

	private int group;
	private int script;
	private int scale = 65536;
	private int scaleIndex;
	private boolean loop;
	private boolean running;
	private boolean finished;
	private int elapsed;

	public Overlay() { }

	// Picks the animation group and script (variant); sequence 0, untransformed, stopped
	void selectAnimationSet(int group, int script) {

		this.group = group;
		this.script = script;
		this.sequenceIndex = 0;
		this.frameTransform = 0;
		this.loop = false;
		rewind();
	}

	// Back to the first step of the sequence, held until startPlaying or setAnimation
	void rewind() {

		this.elapsed = 0;
		this.finished = false;
		this.running = false;
	}

	// Starts playing
	void startPlaying() {

		this.running = true;
	}

	// Size factor (16.16): one of AudioChannels.scales, the scaled copies of the frames
	void setScale(int scale) {

		this.scale = scale;
		for (scaleIndex = AudioChannels.scaleCount - 1; scaleIndex > 0; scaleIndex--)
			if (AudioChannels.scales[scaleIndex] == scale)
				break;
	}

	// Plays a sequence from its start, repeating if loop, else holding its last step
	void setAnimation(int sequence, boolean loop, int mode) {

		this.sequenceIndex = sequence;
		this.loop = loop;
		this.frameTransform = mode;
		this.elapsed = 0;
		this.finished = false;
		this.running = true;
	}

	void update(int dt) {

		if (!running || finished)
			return;
		elapsed += dt;
		int total = getDuration();
		if (elapsed >= total) {
			if (loop && total > 0) {
				elapsed %= total;
			} else {
				elapsed = total;
				finished = true;
			}
		}
	}

	boolean isFinished() {

		return finished;
	}

	// Length of the sequence in ms
	int getDuration() {

		int total = 0;
		int[] delays = GameScreen.sequenceDelays[group][sequenceIndex];
		for (int i = 0; i < delays.length; i++)
			total += delays[i];
		return total;
	}

	// Time played into the sequence in ms
	int getElapsed() {

		return elapsed;
	}

	// Puts the bounds of the current frame into frameBounds
	void measureFrame() {

		int anim = currentFrame();
		frameBounds[0] = frameBounds[1] = Integer.MAX_VALUE;
		frameBounds[2] = frameBounds[3] = Integer.MIN_VALUE;
		for (int i = 0; i < GameScreen.framePartCounts[group][anim]; i++) {
			if (GameScreen.isItemDisabled(place(anim, i)))
				continue;
			frameBounds[0] = Math.min(frameBounds[0], partRect[0]);
			frameBounds[1] = Math.min(frameBounds[1], partRect[1]);
			frameBounds[2] = Math.max(frameBounds[2], partRect[0] + partRect[2]);
			frameBounds[3] = Math.max(frameBounds[3], partRect[1] + partRect[3]);
		}
		if (frameBounds[2] < frameBounds[0])
			frameBounds[0] = frameBounds[1] = frameBounds[2] = frameBounds[3] = 0;
		frameBounds[4] = frameBounds[2] - frameBounds[0];
		frameBounds[5] = frameBounds[3] - frameBounds[1];
	}

	// Type of the part hit by a width x height box centred on (x, y) from the anchor: a part
	// type (0 the body, 1-4 the zones, the highest wins) or -1 for a miss
	int hitTest(int x, int y, int width, int height) {

		int anim = currentFrame();
		int hit = -1;
		x -= width >> 1;
		y -= height >> 1;
		for (int i = 0; i < GameScreen.framePartCounts[group][anim]; i++) {
			int slot = place(anim, i);
			if (GameScreen.isItemDisabled(slot))
				continue;
			if (x < partRect[0] + partRect[2] && partRect[0] < x + width && y < partRect[1] + partRect[3] && partRect[1] < y + height)
				hit = Math.max(hit, GameScreen.getPartType(slot));
		}
		return hit;
	}

	// Draws the current frame's images with the anchor at (x, y)
	void paint(Graphics g, int x, int y) {

		int anim = currentFrame();
		for (int i = 0; i < GameScreen.framePartCounts[group][anim]; i++) {
			int slot = place(anim, i);
			if (GameScreen.isTileObjectIndex(slot))
				GameScreen.getTileComponent(slot, scaleIndex).drawTransformed(g, x + partRect[0], y + partRect[1],
						GameScreen.combineTransform(frameTransform, GameScreen.getTileMode(slot)));
		}
	}

	// The frame shown at the current time of the sequence
	private int currentFrame() {

		int[] delays = GameScreen.sequenceDelays[group][sequenceIndex];
		int time = elapsed;
		int step = 0;
		while (step < delays.length - 1 && time >= delays[step]) {
			time -= delays[step];
			step++;
		}
		return GameScreen.sequenceFrames[group][sequenceIndex][step];
	}

	// Places part i of frame anim, scaled and turned by frameTransform, into partRect; returns its slot
	private int place(int anim, int i) {

		int slot = GameScreen.frameParts[group][anim][i];
		int table = GameScreen.scriptSwapTables[group][script];
		if (table >= 0) {
			for (int k = 0; k < GameScreen.swapKeys[table].length; k++) {
				if (GameScreen.swapKeys[table][k] == slot) {
					slot = GameScreen.swapValues[table][k];
					break;
				}
			}
		}
		int pos = GameScreen.framePartPositions[group][anim][i];
		int size = GameScreen.getPartSize(slot);
		int x = (pos >> 16) * scale >> 16;
		int y = (short) pos * scale >> 16;
		int w = (size >>> 16) * scale >> 16;
		int h = (size & 0xFFFF) * scale >> 16;
		if ((frameTransform & 2) != 0)
			x = -x - w;
		if ((frameTransform & 1) != 0)
			y = -y - h;
		if ((frameTransform & 4) != 0) {
			partRect[0] = y;
			partRect[1] = x;
			partRect[2] = h;
			partRect[3] = w;
		} else {
			partRect[0] = x;
			partRect[1] = y;
			partRect[2] = w;
			partRect[3] = h;
		}
		return slot;
	}
}
