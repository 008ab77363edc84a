/**
 * Angle constants
 */
public interface Angles {
    /**
     * A full turn is 360 degrees and an eighth turn is 45, both in intToFixed form.
     */
    int FULL_TURN = GameScreen.intToFixed(360);
    int EIGHTH_TURN = GameScreen.intToFixed(45);
}
