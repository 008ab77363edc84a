/*
 * Places a sprite on screen from its angular span and its range. computeX maps the span's centre
 * into the view window around the aimer's angle, and computeY maps lastPos to a row with the
 * sprite's bottom on it. currentSprite picks a size frame by range and zoom. getBounds rewrites
 * the shared bounds field on every call, and both the viewport cull in paint and hitTest read that
 * box. Kinds 0 to 2 are also drawn with a sideways wave over their upper half.
 */
import javax.microedition.lcdui.Graphics;

/** Object on the circle drawn with sprites chosen by kind and range. */
public final class Cannon extends Aimer {

    /**
     * Indexed [kind][frame]. The frame is min(step, 2) plus 1 when not zoomed, so zoomed views use
     * frames 0 to 2 and normal views use frames 1 to 3.
     */
    public static Game2[][] sprites = new Game2[8][4];
    byte kind = 0;

    /** Hit-box width scale per difficulty, in fixed point. */
    private static int[] frameOffsets = {102, 113, 102};

    final void update(int n) {
    }

    final int getExtent() {
        final Game2 currentSprite = this.currentSprite();
        return currentSprite.getWidth() * this.getStep();
    }

    private int getHeight() {
        final Game2 currentSprite = this.currentSprite();
        return currentSprite.getHeight() * this.getStep();
    }

    private Game2 currentSprite() {
        // The linear ratio gives 0, 1 or 2 across the range. For kinds 0 to 2 it is replaced by
        // the ratio of the squared values, so at lastPos = maxRange / 2 the linear step is 1 but
        // the squared step is 3 / 4, which truncates to 0.
        int step = (lastPos * 3) / Game2.maxRange;
        if (kind <= 2) {
            step = (Game2.mulFixed(lastPos, lastPos) * 3) / Game2.mulFixed(Game2.maxRange, Game2.maxRange);
        }
        // At or beyond maxRange the step reaches 3 or more, so it is clamped to the largest size
        // frame.
        final int min = Math.min(step, 2);
        int n = 1;
        if (Game2.zoomed) {
            n = 0;
        }
        return sprites[kind][min + n];
    }

    private int computeX() {
        final int b = Game2.viewAngle;
        // The view window runs from half the view angle before the aimer's angle to half after it.
        final int n = Game2.aimer.targetPos - (b >> 1);
        final int n2 = Game2.aimer.targetPos + (b >> 1);
        int n3 = 0;
        // shift the view start across the wrap point when the object lies on the other side
        if (range[0] > 276480 && n < 92160) {
            n3 = n + 368640;
        } else if (range[0] < 92160 && n2 > 276480) {
            n3 = n - 368640;
        } else {
            n3 = n;
        }
        // Converts the angle from the window start into pixels, so a centre half a view angle past
        // the start lands at screenWidth / 2.
        int getCenter = (this.getCenter() - n3) * Game2.screenWidth / b;
        if (Game2.zoomed) {
            getCenter = Game2.toZoomed(getCenter);
        }
        // Returns the centre in fixed point; getBounds and paint take half the width off it.
        return Game2.toFixed(getCenter);
    }

    private int computeY() {
        int n = Game2.rangeToY(lastPos);
        if (kind == 3) {
            n += Game2.toFixed(0);
        }
        if (kind == 6) {
            n += Game2.toFixed(0);
        }
        // Subtracting the sprite height turns the row from rangeToY into the sprite's top edge,
        // leaving its bottom on that row.
        return n - getHeight();
    }

    /**
     * An object that is already hit never reports another hit, and kind 3 is never hittable.
     */
    final boolean hitTest(final int n, final int n2, final boolean b, final boolean b2) {
        if (b) {
            return false;
        }
        switch (kind) {
            case 0:
            case 1:
            case 2: {
                final Box bounds = this.getBounds();
                // The width is scaled by the difficulty factor, but x is left as it is, so the box
                // grows or shrinks from its left edge. The changed width lasts only until the next
                // getBounds call.
                bounds.w = Game2.fromFixed(Game2.mulFixed(frameOffsets[Game2.difficulty], Game2.toFixed(bounds.w)));
                if (bounds.contains(n, n2)) {
                    return true;
                }
                break;
            }
            case 3: {
                return false;
            }
            case 4:
            case 5:
            case 6:
            case 7: {
                if (this.getBounds().contains(n, n2)) {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    final Box getBounds() {
        bounds.w = Game2.fromFixed(getExtent());
        bounds.h = Game2.fromFixed(getHeight());
        // computeX gives the centre, so half the width is taken off to get the left edge.
        bounds.x = Game2.fromFixed(this.computeX()) - (bounds.w >> 1);
        bounds.y = Game2.fromFixed(this.computeY());
        return bounds;
    }

    final void paint(Graphics graphics) {
        final Box bounds = this.getBounds();
        final Box b15 = Game2.viewport;
        final Box box = bounds;
        // Returns unless the box overlaps the viewport on both axes. Touching edges count as
        // overlap because the tests use >=.
        if (!(((box.x >= b15.x && b15.x + b15.w >= box.x) || (box.x < b15.x && box.x + box.w >= b15.x)) && ((box.y >= b15.y && b15.y + b15.h >= box.y) || (box.y < b15.y && box.y + box.h >= b15.y)))) {
            return;
        }
        final Game2 currentSprite = this.currentSprite();
        if (currentSprite == null) {
            return;
        }
        int n = Game2.fromFixed(this.computeX());
        int n2 = Game2.fromFixed(this.computeY());
        // When zoomed, the position is moved into the centred background image and then by the
        // background's origin. Type 11 doubles the background size first.
        if (Game2.zoomed) {
            int n3 = 0;
            int b16 = 0;
            if (Game2.backgrounds[Game2.backgroundIndex(Game.currentType)] != null) {
                n3 = Game2.backgrounds[Game2.backgroundIndex(Game.currentType)].getWidth();
                b16 = Game2.backgrounds[Game2.backgroundIndex(Game.currentType)].getHeight();
            }
            if (Game.currentType == 11) {
                n3 <<= 1;
                b16 <<= 1;
            }
            final int n4 = Game2.screenWidth - n3 >> 1;
            final int n5 = Game2.screenHeight - b16 >> 1;
            final Box a_31 = Game2.backgroundOrigin;
            n += n4 - a_31.x;
            n2 += n5 - a_31.y;
        }
        // The upper half is cut into 16 strips, each height / 32 rows tall, and each strip is
        // shifted by waveStrength times height / 16 times the cosine of an angle that grows with
        // i. The lower piece starts where the strips end and is height / 2 tall, so for a height
        // of 64 it covers rows 32 to 63. Anchor 20 is TOP | LEFT.
        if (0 == kind || 1 == kind || 2 == kind) {
            final int a = currentSprite.getWidth();
            final int b17 = currentSprite.getHeight();
            final int n6 = Game2.waveStrength;
            final int n7 = b17 >> 4;
            int n8 = 0;
            final int n9 = b17 / 32;
            // upper half drawn in 16 strips, each shifted sideways by a wave
            for (int i = 0; i < 16; ++i) {
                currentSprite.drawRegion(graphics, 0, n8, a, n9, n - (a >> 1) - Game2.fromFixed(Game2.mulFixed(n6 * n7, Game2.cos(Game2.divFixed(i * 92160, Game2.toFixed(15))))), n2 + n8, 20);
                n8 += n9;
            }
            currentSprite.drawRegion(graphics, 0, n8, a, b17 >> 1, n - (a >> 1), n2 + n8, 20);
            return;
        }
        // Other kinds are drawn whole, centred on x with their top at y.
        currentSprite.draw(graphics, n - (currentSprite.getWidth() >> 1), n2);
    }
}
