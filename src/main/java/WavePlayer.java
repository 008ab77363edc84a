import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

// Sound backend 1: plays each sound from its .wav resource (the same number, type 0xD000000)
// through MMAPI, keeping prefetched players by sound id unless caching is off.
public final class WavePlayer extends SoundService {

	private static Player currentPlayer = null;
	private static Hashtable cachedPlayers = null;

	public final void prefetch(int soundId) {

		if (GameScreen.noSoundCache || soundId == 0)
			return;
		if (cachedPlayers == null)
			cachedPlayers = new Hashtable();
		Integer key = new Integer(soundId);
		if (cachedPlayers.get(key) == null) {
			Player player = createPlayer(soundId);
			if (player == null)
				return;
			cachedPlayers.put(key, player);
			GameScreen.soundLoaded(soundId);
		}
	}

	// A realized and prefetched player for the sound's .wav resource, or null
	private static Player createPlayer(int soundId) {

		Player player = null;
		try {
			player = Manager.createPlayer(GameScreen.openResource(soundId & ~0x1F000000 | 0x0D000000), "audio/x-wav");
			player.realize();
			player.prefetch();
		} catch (Exception e) {
		}
		return player;
	}

	public final void playEffect(int soundId) {

		play(soundId, false);
	}

	// Stops the current sound and plays this one
	public final void play(int soundId, boolean loop) {

		if (!soundEnabled || soundId == 0)
			return;
		stop();
		Player player = null;
		if (!GameScreen.noSoundCache && cachedPlayers != null)
			player = (Player) cachedPlayers.get(new Integer(soundId));
		if (player == null)
			player = createPlayer(soundId);
		if (player == null)
			return;
		currentPlayer = player;
		try {
			player.setLoopCount(loop ? -1 : 1);
			player.start();
		} catch (Exception e) {
		}
	}

	public final void stop() {

		Player player = currentPlayer;
		if (player == null)
			return;
		try {
			player.stop();
			player.setMediaTime(0);
		} catch (Exception e) {
		}
		// An uncached player is not used again
		if (GameScreen.noSoundCache)
			player.close();
		currentPlayer = null;
	}

	public final void releasePlayer(int soundId) {

		if (GameScreen.noSoundCache || soundId == 0 || cachedPlayers == null)
			return;
		Player player = (Player) cachedPlayers.remove(new Integer(soundId));
		if (player != null) {
			if (player == currentPlayer)
				currentPlayer = null;
			player.close();
		}
	}

	// Stops the sound, hands the URL to the platform and quits
	public final void exitToUrl(MIDlet midlet, String url) {

		stop();
		try {
			midlet.platformRequest(url);
			midlet.notifyDestroyed();
		} catch (Exception e) {
		}
	}
}
