/*
 * Static sound entry points backed by one instance chosen by GameScreen.soundBackend when the
 * class loads: 0 gives AudioPlayer, 1 gives WavePlayer and 2 gives TonePlayer. Each static call
 * forwards to the instance's abstract method. When no instance exists, the call is dropped and
 * only creates one, unless the backend is -1, so the sound for that call is not played.
 */
import javax.microedition.midlet.MIDlet;

/**
 * Static sound entry points that forward to the backend chosen by
 * {@link GameScreen#soundBackend}. While no backend exists, each call tries
 * to create one instead.
 */
public abstract class SoundService {

    /**
     * Read by AudioPlayer's play and playEffect, which return at once when it is false.
     */
    public static boolean soundEnabled = true;
    public static boolean musicEnabled = true;

    private static SoundService service = null;

    static { initService(); }

    private static void initService() {
        // Any backend value other than 0, 1 or 2 leaves service null. Only -1 stops later calls
        // from trying again.
        if (GameScreen.soundBackend == 0) service = new AudioPlayer();
        else if (GameScreen.soundBackend == 1) service = new WavePlayer();
        else if (GameScreen.soundBackend == 2) service = new TonePlayer();
    }

    public static void preload(int soundHandle) {
        if (service != null) service.prefetch(soundHandle);
        else if (GameScreen.soundBackend != -1) initService();
    }

    public static void playOnce(int soundHandle) {
        if (service != null) service.playEffect(soundHandle);
        else if (GameScreen.soundBackend != -1) initService();
    }

    public static void playSound(int soundHandle, boolean loop) {
        if (service != null) service.play(soundHandle, loop);
        else if (GameScreen.soundBackend != -1) initService();
    }

    public static void stopAll() {
        if (service != null) service.stop();
        else if (GameScreen.soundBackend != -1) initService();
    }

    /**
     * Creates the backend without playing, preloading or stopping anything.
     */
    public static void ensureInit() {
        if (service == null && GameScreen.soundBackend != -1) initService();
    }

    public static void release(int soundHandle) {
        if (service != null) service.releasePlayer(soundHandle);
        else if (GameScreen.soundBackend != -1) initService();
    }

    public static void launchUrl(MIDlet midlet, String url) {
        if (service != null) service.exitToUrl(midlet, url);
        else if (GameScreen.soundBackend != -1) initService();
    }

    public abstract void prefetch(int soundHandle);
    public abstract void playEffect(int soundHandle);
    public abstract void play(int soundHandle, boolean loop);
    public abstract void stop();
    public abstract void releasePlayer(int soundHandle);
    public abstract void exitToUrl(MIDlet midlet, String url);
}
