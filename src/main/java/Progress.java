/**
 * Holds world, levels, difficulty, units, lives and settings together, with no behaviour.
 */
public final class Progress {

    byte world = 0;
    Level[] levels = null;
    byte difficulty = 0;
    Unit[] units = null;
    byte lives = 0;
    Config settings = null;
}
