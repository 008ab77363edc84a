import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;

// Sound backend 2: each sound is a short tone from Manager.playTone, its note taken from the
// sound's number. Tones need no loading, can't loop and end by themselves.
public final class TonePlayer extends SoundService {

	// Middle C, and how long a tone lasts (ms)
	private static final int BASE_NOTE = 60;
	private static final int DURATION = 150;

	public final void prefetch(int soundId) {

		if (soundId != 0)
			GameScreen.soundLoaded(soundId);
	}

	public final void playEffect(int soundId) {

		play(soundId, false);
	}

	// Plays the sound's tone once, whether or not loop is asked
	public final void play(int soundId, boolean loop) {

		if (!soundEnabled || soundId == 0)
			return;
		try {
			Manager.playTone(BASE_NOTE + (soundId & 0x7FFF) % 24, DURATION, 100);
		} catch (Exception e) {
		}
	}

	// A tone can't be stopped; it ends after DURATION
	public final void stop() {
	}

	// Nothing is held per sound
	public final void releasePlayer(int soundId) {
	}

	// Hands the URL to the platform and quits
	public final void exitToUrl(MIDlet midlet, String url) {

		try {
			midlet.platformRequest(url);
			midlet.notifyDestroyed();
		} catch (Exception e) {
		}
	}
}
