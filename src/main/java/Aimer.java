/*
 * Base object placed on an angular span of the circle. setRange stores the span, getCenter takes
 * its midpoint, and distanceToTarget compares that midpoint with the viewer's facing angle across
 * the wrap point. The other methods return fixed defaults that subclasses replace.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Object placed on the circle. The base versions do nothing;
 * subclasses override drawing, bounds and hit testing.
 */
public class Aimer {

    Vec2 cursor = new Vec2(0, 0);
    int targetPos = 0;
    int lastPos = 0;
    int[] range = new int[2];
    Rect2 bounds = new Rect2();

    public Aimer() {
        bounds.x = 0;
        bounds.y = 0;
        bounds.width = 0;
        bounds.height = 0;
    }

    void update(int dt) {
    }

    void paint(Graphics graphics) {
    }

    boolean isVisible() {
        return false;
    }

    byte getSize() {
        return 30;
    }

    void setSide(byte b) {
    }

    int getCenter() {
        // Shift binds looser than addition, so this is (lo + hi) >> 1; for example, lo 100 and hi
        // 200 give 150. The arithmetic shift rounds a negative odd sum down.
        return range[0] + range[1] >> 1;
    }

    void setRange(int lo, int hi) {
        range[0] = lo;
        range[1] = hi;
    }

    int getExtent() {
        return 0;
    }

    Rect2 getBounds() {
        return bounds;
    }

    boolean isLocked() {
        return false;
    }

    boolean hitTest(int x, int y, boolean alreadyHit, boolean outOfRange) {
        return false;
    }

    int getStep() {
        return GameScreen.intToFixed(1);
    }

    /** Shortest distance between this centre and the aimer's position, allowing for wrap-around. */
    final int distanceToTarget() {
        Actor viewer = GameScreen.viewer;
        final int targetPos = viewer.facingAngle;
        int center;
        // The centre is also tried one full turn lower and higher, so the angle just past the wrap
        // point still counts as near. For example, a centre 10 below FULL_TURN gives low = -10,
        // which is 15 from a facing angle of 5.
        int low = (center = this.getCenter()) - Angles.FULL_TURN;
        int high = center + Angles.FULL_TURN;
        return Math.min(Math.abs(center - targetPos), Math.min(Math.abs(low - targetPos), Math.abs(high - targetPos)));
    }
}
