import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * MMAPI sound backend that can keep created players cached by sound id.
 */
public final class AudioPlayer extends SoundService {

    private static Player currentPlayer = null;
    private static Hashtable cachedPlayers = null;

    /**
     * Creates and caches a player for this sound id, unless caching is off.
     */
    public final void prefetch(int soundId) {
        // With caching off nothing is stored, and play creates a player on every call.
        if (GameScreen.noSoundCache) {
            return;
        }
        // Sound id 0 means no sound throughout this class.
        if (soundId == 0) {
            return;
        }
        if (cachedPlayers == null) {
            cachedPlayers = new Hashtable();
        }
        Integer key = new Integer(soundId);
        if (cachedPlayers.get(key) == null) {
            Player player = createPlayer(soundId);
            // A sound that fails to load is not cached (Hashtable takes no null); play tries again.
            if (player != null) {
                cachedPlayers.put(key, player);
            }
            // Reported only when the player is first created.
            GameScreen.soundLoaded(soundId);
        }
    }

    private static Player createPlayer(int soundId) {
        Player player = null;
        String mime;
        // The top bits of the id choose the MIME type; any other category is played as WAV.
        int category = soundId & 0x1F000000;
        if (category == 184549376) {
            mime = "audio/midi";
        } else if (category == 167772160) {
            mime = "audio/mpeg";
        } else {
            mime = "audio/x-wav";
        }
        try {
            // Failures are swallowed and null is returned.
            player = Manager.createPlayer(GameScreen.openResource(soundId), mime);
        } catch (Exception e) {}
        return player;
    }

    /** One-shot sound, played without looping. */
    public final void playEffect(int soundId) {
        if (!soundEnabled || soundId == 0) {
            return;
        }
        playSound(soundId, false);
    }

    /** Stops the current sound and plays this one, gated by {@link #hitOverlayPlaying}. */
    public final void play(int soundId, boolean loop) {
        if (!soundEnabled || soundId == 0) {
            return;
        }
        // Stops the current sound before starting this one.
        SoundService.stopAll();
        Player player = null;
        if (!GameScreen.noSoundCache && cachedPlayers != null) {
            Integer key = new Integer(soundId);
            player = (Player) cachedPlayers.get(key);
        }
        if (player == null) {
            player = createPlayer(soundId);
        }
        currentPlayer = player;
        try {
            if (loop) {
                // A loop count of -1 makes MMAPI repeat the sound indefinitely.
                player.setLoopCount(-1);
            } else {
                // A cached player keeps its count, so a one-shot play sets 1 again.
                player.setLoopCount(1);
            }
            player.start();
        } catch (Exception e) {
        }
    }

    public final void stop() {
        Player player = currentPlayer;
        if (player == null) {
            return;
        }
        try {
            player.stop();
            // deallocate keeps the player usable for the cache. It is closed only when uncached
            // (caching off, or made by play for a sound that was never prefetched), because a closed
            // player cannot start again.
            player.deallocate();
        } catch (Exception e) {
        }
        if (GameScreen.noSoundCache || cachedPlayers == null || !cachedPlayers.contains(player)) {
            player.close();
        }
        currentPlayer = null;
    }

    /**
     * Frees the cached player for this sound id. Does nothing when
     * players are not cached.
     */
    public final void releasePlayer(int soundId) {
        if (GameScreen.noSoundCache) {
            return;
        }
        if (soundId == 0 || cachedPlayers == null) {
            return;
        }
        Integer key = new Integer(soundId);
        // Removed from the cache before closing, so a later play creates a new player.
        Player player = (Player) cachedPlayers.remove(key);
        if (player != null) {
            player.close();
        }
    }

    /**
     * Stops the sound, hands the URL to the MIDlet via
     * {@code platformRequest} and quits.
     */
    public final void exitToUrl(MIDlet midlet, String url) {
        // The sound is stopped first. notifyDestroyed runs only if platformRequest does not throw.
        stop();
        try {
            midlet.platformRequest(url);
            midlet.notifyDestroyed();
        } catch (Exception e) {
        }
    }
}
