import javax.microedition.midlet.MIDlet;

// Sound backend 1: plays each sound from its .wav resource (the same number, type 0xD000000)
// through the MMAPI backend, which plays any type but MIDI and MP3 as WAV.
public final class WavePlayer extends SoundService {

	private final AudioPlayer wav = new AudioPlayer();

	// The number of the sound's .wav resource (0 stays no sound)
	private static int toWav(int soundId) {

		return soundId == 0 ? 0 : soundId & ~0x1F000000 | 0x0D000000;
	}

	public final void prefetch(int soundId) {

		wav.prefetch(toWav(soundId));
	}

	public final void playEffect(int soundId) {

		wav.playEffect(toWav(soundId));
	}

	public final void play(int soundId, boolean loop) {

		wav.play(toWav(soundId), loop);
	}

	public final void stop() {

		wav.stop();
	}

	public final void releasePlayer(int soundId) {

		wav.releasePlayer(toWav(soundId));
	}

	public final void exitToUrl(MIDlet midlet, String url) {

		wav.exitToUrl(midlet, url);
	}
}
