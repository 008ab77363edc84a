import javax.microedition.lcdui.Graphics;

// Plays one animation set (a group of GameScreen's animation tables, loaded by prepareLayer).
// A frame is a list of parts: a frame slot (< 250, an image with its own transform) or an item
// (250+, an unseen box), each at a position packed x << 16 | y from the anchor. A sequence is a
// list of (frame, duration) steps. The whole frame is turned by mode (a Sprite transform) and
// drawn from the scaled copy chosen by setAlpha. A script's flags byte names the key -> value
// table of GameScreen that swaps its part slots (-1 none).
public final class Overlay {

	// Bounds of the current frame from the last advance: left, top, right, bottom, width, height
	static int[] layout = new int[6];

	// Rectangle of the last part placed: x, y, width, height
	private static int[] rect = new int[4];

	// Current sequence and the transform of the whole frame
	int frame;
	int mode;

	private int group;
	private int script;
	private int scale = 65536;
	private int channel;
	private boolean loop;
	private boolean running;
	private boolean finished;
	private int elapsed;

	public Overlay() { }

	// Picks the animation group and script (variant); sequence 0, untransformed, stopped
	void setOrigin(int group, int script) {

		this.group = group;
		this.script = script;
		this.frame = 0;
		this.mode = 0;
		this.loop = false;
		build();
	}

	// Back to the first step of the sequence, held until show or setAnimation
	void build() {

		this.elapsed = 0;
		this.finished = false;
		this.running = false;
	}

	// Starts playing
	void show() {

		this.running = true;
	}

	// Size factor (16.16): one of AudioChannels.offsets, the scaled copies of the frames
	void setAlpha(int scale) {

		this.scale = scale;
		for (channel = AudioChannels.channelCount - 1; channel > 0; channel--)
			if (AudioChannels.offsets[channel] == scale)
				break;
	}

	// Plays a sequence from its start, repeating if loop, else holding its last step
	void setAnimation(int sequence, boolean loop, int mode) {

		this.frame = sequence;
		this.loop = loop;
		this.mode = mode;
		this.elapsed = 0;
		this.finished = false;
		this.running = true;
	}

	void update(int dt) {

		if (!running || finished)
			return;
		elapsed += dt;
		int total = getCount();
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
	int getCount() {

		int total = 0;
		int[] delays = GameScreen.triggerDelays[group][frame];
		for (int i = 0; i < delays.length; i++)
			total += delays[i];
		return total;
	}

	// Time played into the sequence in ms
	int getRate() {

		return elapsed;
	}

	// Puts the bounds of the current frame into layout
	void advance() {

		int anim = current();
		layout[0] = layout[1] = Integer.MAX_VALUE;
		layout[2] = layout[3] = Integer.MIN_VALUE;
		for (int i = 0; i < GameScreen.animFrames[group][anim]; i++) {
			if (GameScreen.isItemDisabled(place(anim, i)))
				continue;
			layout[0] = Math.min(layout[0], rect[0]);
			layout[1] = Math.min(layout[1], rect[1]);
			layout[2] = Math.max(layout[2], rect[0] + rect[2]);
			layout[3] = Math.max(layout[3], rect[1] + rect[3]);
		}
		if (layout[2] < layout[0])
			layout[0] = layout[1] = layout[2] = layout[3] = 0;
		layout[4] = layout[2] - layout[0];
		layout[5] = layout[3] - layout[1];
	}

	// Type of the part hit by a width x height box centred on (x, y) from the anchor: a part
	// type (0 the body, 1-4 the zones, the highest wins) or -1 for a miss
	int hitTest(int x, int y, int width, int height) {

		int anim = current();
		int hit = -1;
		x -= width >> 1;
		y -= height >> 1;
		for (int i = 0; i < GameScreen.animFrames[group][anim]; i++) {
			int slot = place(anim, i);
			if (GameScreen.isItemDisabled(slot))
				continue;
			if (x < rect[0] + rect[2] && rect[0] < x + width && y < rect[1] + rect[3] && rect[1] < y + height)
				hit = Math.max(hit, GameScreen.isLevelTileLow(slot));
		}
		return hit;
	}

	// Draws the current frame's images with the anchor at (x, y)
	void paint(Graphics g, int x, int y) {

		int anim = current();
		for (int i = 0; i < GameScreen.animFrames[group][anim]; i++) {
			int slot = place(anim, i);
			if (GameScreen.isTileObjectIndex(slot))
				GameScreen.getTileComponent(slot, channel).drawWithAnchor(g, x + rect[0], y + rect[1],
						GameScreen.combineTransform(mode, GameScreen.getTileMode(slot)));
		}
	}

	// The frame shown at the current time of the sequence
	private int current() {

		int[] delays = GameScreen.triggerDelays[group][frame];
		int time = elapsed;
		int step = 0;
		while (step < delays.length - 1 && time >= delays[step]) {
			time -= delays[step];
			step++;
		}
		return GameScreen.triggerArgs[group][frame][step];
	}

	// Places part i of frame anim, scaled and turned by mode, into rect; returns its slot
	private int place(int anim, int i) {

		int slot = GameScreen.animKeys[group][anim][i];
		int table = GameScreen.scriptFlags[group][script];
		if (table >= 0) {
			for (int k = 0; k < GameScreen.groupFirst[table].length; k++) {
				if (GameScreen.groupFirst[table][k] == slot) {
					slot = GameScreen.groupData[table][k];
					break;
				}
			}
		}
		int pos = GameScreen.animValues[group][anim][i];
		int size = GameScreen.getTilePos(slot);
		int x = (pos >> 16) * scale >> 16;
		int y = (short) pos * scale >> 16;
		int w = (size >>> 16) * scale >> 16;
		int h = (size & 0xFFFF) * scale >> 16;
		if ((mode & 2) != 0)
			x = -x - w;
		if ((mode & 1) != 0)
			y = -y - h;
		if ((mode & 4) != 0) {
			rect[0] = y;
			rect[1] = x;
			rect[2] = h;
			rect[3] = w;
		} else {
			rect[0] = x;
			rect[1] = y;
			rect[2] = w;
			rect[3] = h;
		}
		return slot;
	}
}
