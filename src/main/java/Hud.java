/*
 * Draws one HUD element chosen by mode. setMode loads the images or text that the mode reads from
 * shared Game2 fields and sets the element's origin, so it must run before tick or paint use modes
 * 0, 3, 4, 5 or 6. tick runs each frame: in mode 0 it moves the origin above the current icon, and
 * in mode 1 it counts the name timer down. paint always draws the aiming hint first, even when
 * hidden, then draws the mode's element only while visible. The constructor's mode 7 matches no
 * case, so nothing but the hint appears until setMode is called.
 */
import javax.microedition.lcdui.Graphics;

/**
 * HUD element; the mode chooses what is loaded and drawn.
 * 0 icon of the current item with its bar; 1 name of the current item
 * while the timer runs; 2 count and score texts; 3 compass; 4 clock;
 * 5 scrolling strip; 6 banner text.
 */
public final class Hud {

    /**
     * Remaining display time for the item name in mode 1. tick lowers it by the elapsed time and
     * stops at 0.
     */
    int timer;
    boolean visible;
    private int originY;
    private int originX;
    private byte mode;
    /**
     * A scratch rectangle reused on each paint to lay out the item bar.
     */
    private Box barBounds = new Box();

    /** Angle at which the strip sections of mode 5 start (45 degrees). */
    private static int eighthTurn = Game2.toFixed(45);

    /** Strip offsets of the eight sections shown in mode 5. */
    private static int[] segmentOffsets = {7, 20, 33, 48, 63, 77, 90, 103};

    public Hud() {
        timer = 0;
        visible = false;
        originY = 0;
        originX = 0;
        // Mode 7 has no case in tick or paint.
        mode = 7;
    }

    final void setMode(byte b) {
        mode = b;
        switch (b) {
            case 0:
                // The arrays are sized by the item counts and filled in item order, so
                // Game.currentIndex indexes them directly.
                Game2.primarySprites = new Game2[Game.primaryCount];
                Game2.secondarySprites = new Game2[Game.secondaryCount];
                Game2.primaryLabels = new String[Game.primaryCount];
                Game2.secondaryLabels = new String[Game.secondaryCount];
                for (int i = 0; i < Game.primaryCount; i++) {
                    // The image id is the same base that toIconId adds to a type.
                    Game2.primarySprites[i] = new Game2(Game2.loadImage(570556672 + Game.primaryIds[i]));
                    Game2.primaryLabels[i] = Game2.getText(Hud.toLabelId(Game.primaryIds[i]));
                }
                for (int i = 0; i < Game.secondaryCount; i++) {
                    Game2.secondarySprites[i] = new Game2(Game2.loadImage(570556672 + Game.secondaryIds[i]));
                    Game2.secondaryLabels[i] = Game2.getText(Hud.toLabelId(Game.secondaryIds[i]));
                }
                originX = 3;
                originY = 0;
                break;
            case 1: {
                originX = 0;
                // The name box sits 46 pixels above the bottom edge.
                originY = Game2.screenHeight - 46;
                break;
            }
            case 3: {
                Game2.compassSprite = new Game2(Game2.loadImage(570557028));
                // Puts the compass in the top-right corner.
                originX = Game2.screenWidth - Game2.compassSprite.getWidth();
                originY = 0;
                break;
            }
            case 4: {
                Game2.clockSprite = new Game2(Game2.loadImage(570557085));
                Game2.digitSprite = new Game2(Game2.loadImage(570557026));
                originX = 0;
                originY = 0;
                break;
            }
            case 5: {
                Game2.stripSprite = new Game2(Game2.loadImage(570557068));
                Game2.stripFrameSprite = new Game2(Game2.loadImage(570557091));
                Game2.stripFrameWidth = Game2.stripFrameSprite.getWidth();
                // Subtraction binds tighter than the shift, so this centres the strip frame
                // horizontally.
                originX = Game2.screenWidth - Game2.stripFrameWidth >> 1;
                originY = 0;
                break;
            }
            case 6: {
                // Difficulties 0, 1 and 2 each pick a banner text; any other difficulty leaves -1.
                int n4 = -1;
                if (0 == Game2.difficulty) {
                    n4 = 570360114;
                }
                if (1 == Game2.difficulty) {
                    n4 = 570360115;
                }
                if (2 == Game2.difficulty) {
                    n4 = 570360116;
                }
                Game2.bannerText = Game2.getText(n4);
                break;
            }
        }
    }

    /**
     * n is the elapsed time since the last tick.
     */
    final void tick(int n) {
        if (!visible) {
            return;
        }
        Game2 game2 = null;
        switch (mode) {
            case 0:
                if (Hud.toIconId(Game.currentType) != -1) {
                    if (Slot.isPrimary(Game.currentType)) {
                        game2 = Game2.primarySprites[Game.currentIndex];
                    } else if (Slot.isSecondary(Game.currentType)) {
                        game2 = Game2.secondarySprites[Game.currentIndex];
                    }
                    // Leaves room below the icon for a 3-pixel gap and one line of font.
                    originY = Game2.screenHeight - game2.getHeight() - 3 - Game2.font.getHeight();
                }
                break;
            case 1: {
                if (timer > 0) {
                    timer -= n;
                    // Clamping at 0 makes paint's timer > 0 test turn off the name.
                    if (timer <= 0) {
                        timer = 0;
                    }
                    break;
                }
                break;
            }
        }
    }

    /**
     * Types up to 10 map to an icon id. Anything higher returns -1, and modes 0 and 1 then draw no
     * icon.
     */
    private static int toIconId(int n) {
        if (n <= 10) {
            return n + 570556672;
        }
        return -1;
    }

    private static int toLabelId(int n) {
        if (n <= 10) {
            return n + 570360271;
        }
        return -1;
    }

    final void paint(Graphics graphics) {
        // The aiming hint is bottom-centred with anchor 17 (TOP | HCENTER). It is drawn before the
        // visibility check, so it shows even when the HUD is hidden.
        int n = Game2.screenHeight - Game2.hintSprite.getHeight() - 3 - Game2.font.getHeight();
        if (Game2.aiming) {
            Game2.hintSprite.drawAnchored(graphics, Game2.screenWidth >> 1, n, 17, 0);
        }
        if (!visible) {
            return;
        }
        Game2 game2 = null;
        switch (mode) {
            case 0: {
                final byte a4 = Game.currentType;
                int n2 = 0;
                if (Hud.toIconId(a4) != -1) {
                    if (Slot.isPrimary(a4)) {
                        game2 = Game2.primarySprites[Game.currentIndex];
                    } else if (Slot.isSecondary(a4)) {
                        game2 = Game2.secondarySprites[Game.currentIndex];
                    }
                    if (game2 != null) {
                        n2 = originY;
                        // originY is raised above the hint for this frame only and restored below,
                        // so the value tick stored is not lost.
                        originY = n2 - Game2.hintSprite.getHeight() - 2;
                        // When zoomed, the icon is skipped unless iconWhenZoomed is set, but the
                        // bar is still drawn.
                        if (!Game2.zoomed || Game2.iconWhenZoomed) {
                            game2.draw(graphics, originX, originY);
                        }
                        if (Slot.isPrimary(a4)) {
                            final Slot slot = Game2.slots[a4];
                            final Box barBounds = this.barBounds;
                            barBounds.h = 0;
                            barBounds.w = 0;
                            // Each primary type has its own bar rectangle inside its icon. Types
                            // without a case keep width 0 and get no bar.
                            switch (Game.currentType) {
                                case 0: {
                                    barBounds.x = originX + 16;
                                    barBounds.y = originY + 17;
                                    barBounds.w = 3;
                                    barBounds.h = 8;
                                    break;
                                }
                                case 1: {
                                    barBounds.x = originX + 6;
                                    barBounds.y = originY + 18;
                                    barBounds.w = 5;
                                    barBounds.h = 7;
                                    break;
                                }
                                case 2: {
                                    barBounds.x = originX + 16;
                                    barBounds.y = originY + 18;
                                    barBounds.w = 5;
                                    barBounds.h = 7;
                                    break;
                                }
                                case 3: {
                                    barBounds.x = originX + 2;
                                    barBounds.y = originY + 14;
                                    barBounds.w = 7;
                                    barBounds.h = 11;
                                    break;
                                }
                                case 4: {
                                    barBounds.x = originX + 2;
                                    barBounds.y = originY + 14;
                                    barBounds.w = 7;
                                    barBounds.h = 11;
                                    break;
                                }
                                case 5: {
                                    barBounds.x = originX + 14;
                                    barBounds.y = originY + 16;
                                    barBounds.w = 5;
                                    barBounds.h = 9;
                                    break;
                                }
                                default:
                                    break;
                            }
                            if (barBounds.w != 0) {
                                // The bar runs from barStart to barEnd in steps of the base width.
                                // For example, x 19, width 3, start 1 and end 2 give x 22 and
                                // width 3.
                                final int x = barBounds.x + slot.barEnd * barBounds.w;
                                barBounds.x += slot.barStart * barBounds.w;
                                barBounds.w = x - barBounds.x;
                                graphics.setColor(11641203);
                                graphics.fillRect(barBounds.x, barBounds.y, barBounds.w, barBounds.h);
                            }
                        }
                        originY = n2;
                    }
                    break;
                }
                break;
            }
            case 1: {
                // The name is not shown for type 11 or while zoomed.
                if (Game.currentType != 11 && !Game2.zoomed) {
                    if (timer > 0) {
                        String s;
                        if (Slot.isPrimary(Game.currentType)) {
                            s = Game2.primaryLabels[Game.currentIndex];
                        } else {
                            s = Game2.secondaryLabels[Game.currentIndex];
                        }
                        final int originY = this.originY;
                        this.originY = originY - Game2.hintSprite.getHeight() - 2;
                        if (s != null) {
                            graphics.setColor(6241315);
                            // The filled box is the text width plus 4, centred with a 2-pixel
                            // margin. The outline drawn over it is 2 pixels shorter than the fill.
                            graphics.fillRect((Game2.screenWidth - Game2.font.stringWidth(s) >> 1) - 2, this.originY - 2, Game2.font.stringWidth(s) + 4, Game2.font.getHeight() + 4);
                            graphics.setColor(12030583);
                            graphics.drawRect((Game2.screenWidth - Game2.font.stringWidth(s) >> 1) - 2, this.originY - 2, Game2.font.stringWidth(s) + 4, Game2.font.getHeight() + 2);
                            Game2.font.drawString(graphics, s, Game2.screenWidth >> 1, this.originY, 1);
                        }
                        this.originY = originY;
                        break;
                    }
                    break;
                }
                break;
            }
            case 2: {
                if (Game.currentType == 11 && Game2.zoomed) {
                    // The score scales the range to 500, so half of maxRange gives 250. A score of
                    // 0 is not drawn.
                    final int n3 = 500 * Game2.currentRange / Game2.maxRange;
                    if (Game2.firstCount > 0) {
                        // The count replaces "%i" in the format text. The measured widths are kept
                        // in Game2 fields.
                        final String a2 = Game2.replace(Game2.firstCountFormat, "%i", new StringBuffer().append("").append(Game2.firstCount).toString());
                        Game2.font.drawString(graphics, a2, Game2.screenWidth >> 1, Game2.screenHeight - 75, 1);
                        Game2.firstCountWidth = Game2.font.stringWidth(a2);
                    }
                    if (Game2.secondCount > 0) {
                        final String a3 = Game2.replace(Game2.secondCountFormat, "%i", new StringBuffer().append("").append(Game2.secondCount).toString());
                        // The second count sits one font line above the first, both 75 pixels
                        // above the bottom.
                        Game2.font.drawString(graphics, a3, Game2.screenWidth >> 1, Game2.screenHeight - 75 - Game2.font.getHeight(), 1);
                        Game2.secondCountWidth = Game2.font.stringWidth(a3);
                    }
                    if (n3 > 0) {
                        final String a4 = Game2.replace(Game2.scoreFormat, "%i", new StringBuffer().append("").append(n3).toString());
                        Game2.font.drawString(graphics, a4, Game2.screenWidth >> 1, 25, 1);
                        Game2.scoreWidth = Game2.font.stringWidth(a4);
                    }
                    break;
                }
                // Other zoomed types show only the score.
                if (Game2.zoomed) {
                    final int n4 = 500 * Game2.currentRange / Game2.maxRange;
                    if (n4 > 0) {
                        final String a5 = Game2.replace(Game2.scoreFormat, "%i", new StringBuffer().append("").append(n4).toString());
                        Game2.font.drawString(graphics, Game2.replace(Game2.scoreFormat, "%i", new StringBuffer().append("").append(n4).toString()), Game2.screenWidth >> 1, 25, 1);
                        Game2.scoreWidth = Game2.font.stringWidth(a5);
                    }
                    break;
                }
                break;
            }
            case 3: {
                if (!Game2.zoomed) {
                    int n5;
                    if (Game2.aiming) {
                        // The compass angle is the reference angle minus the aim angle, or minus
                        // 90 when not aiming. Adding one turn brings a negative value into [0,
                        // fullTurn), as long as it was above -fullTurn.
                        n5 = Game2.referenceAngle - Game2.aimer.targetPos;
                    } else {
                        n5 = Game2.referenceAngle - Game2.toFixed(90);
                    }
                    if (n5 < 0) {
                        n5 += Settings.fullTurn;
                    }
                    final int n6 = Settings.fullTurn / 8;
                    final int str;
                    int n7 = str = n5 / n6;
                    // the neighbouring eighth, wrapping after the last one
                    final int next = str + 1 == 8 ? 0 : str + 1;
                    // The frame becomes the nearer of the two eighth boundaries. With a 360-unit
                    // turn, 100 stays in frame 2 (10 from 90) while 130 moves to frame 3 (5 from
                    // 135).
                    if (Math.abs(str * n6 - n5) > Math.abs(next * n6 - n5)) {
                        n7 = next;
                    }
                    final int a6 = Game2.compassSprite.getWidth();
                    final int n8 = Game2.compassSprite.getHeight() / 8;
                    // The compass image holds 8 frames stacked vertically, one eighth of its
                    // height each.
                    Game2.compassSprite.drawRegion(graphics, 0, n7 * n8, a6, n8, originX, originY, 0);
                    // This is the angle into the eighth, whichever frame was chosen, so the
                    // offset below stays between the eighth's ends.
                    final int n9 = n5 - str * n6;
                    int n10 = 0;
                    int n11 = 0;
                    // The eighth index modulo 4 picks the start (n10) and end (n11) of the offset.
                    // In the first half turn, str < 4, both are negated.
                    final int n12 = str & 0x3;
                    if (0 == n12) {
                        n11 = Game2.offsetAmplitude >> 1;
                        n10 = 0;
                    }
                    if (1 == n12) {
                        n11 = Game2.offsetAmplitude;
                        n10 = Game2.offsetAmplitude >> 1;
                    }
                    if (2 == n12) {
                        n11 = Game2.offsetAmplitude >> 1;
                        n10 = Game2.offsetAmplitude;
                    }
                    if (3 == n12) {
                        n11 = 0;
                        n10 = Game2.offsetAmplitude >> 1;
                    }
                    if (str < 4) {
                        n11 = -n11;
                        n10 = -n10;
                    }
                    // Linear interpolation across the eighth. With an amplitude of 40 in eighth 1,
                    // the ends are -20 and -40, so halfway through gives -30.
                    final int n13 = n10 + n9 * (n11 - n10) / n6;
                    Game2.angleOffset = n13;
                    Game2.direction.set(Game2.cos(n13), Game2.sin(n13));
                    break;
                }
                break;
            }
            case 4: {
                // When zoomed, the clock shows only in game mode 13.
                if (Game2.zoomed && Game2.gameMode != 13) {
                    break;
                }
                Game2.clockSprite.draw(graphics, originX, originY);
                int n14 = 0;
                int n15 = 0;
                int n16 = 0;
                int n17 = 0;
                if (Game2.gameMode == 0) {
                    // Elapsed time is mapped onto 720 minutes starting at hour 6. Halfway gives
                    // 360 minutes, shown as 12:00, and the end gives hour 18, shown as 6 after
                    // taking off 12.
                    final int n18 = 720 * (Game2.totalTime - Game2.remainingTime) / Game2.totalTime;
                    int n19 = 6 + n18 / 60;
                    final int n20 = n18 % 60;
                    if (n19 > 12) {
                        n19 -= 12;
                    }
                    n14 = n19 / 10;
                    n15 = n19 % 10;
                    n16 = n20 / 10;
                    n17 = n20 % 10;
                } else {
                    // Other modes show the remaining milliseconds as mm:ss, so 125000 gives the
                    // digits 0, 2, 0 and 5.
                    final int n21 = Game2.remainingTime / 1000;
                    final int n22 = n21 / 60;
                    final int n23 = n21 % 60;
                    n14 = n22 / 10;
                    n15 = n22 % 10;
                    n16 = n23 / 10;
                    n17 = n23 % 10;
                }
                // Digits are vertically centred in the clock. Each is a 6-pixel column of the
                // digit sheet, drawn at x 2, 8, 18 and 24, which leaves a gap between hours and
                // minutes.
                final int n24 = originY + (Game2.clockSprite.getHeight() - Game2.digitSprite.getHeight() >> 1);
                Game2.digitSprite.drawRegion(graphics, n14 * 6, 0, 6, Game2.digitSprite.getHeight(), 2, n24, 20);
                Game2.digitSprite.drawRegion(graphics, n15 * 6, 0, 6, Game2.digitSprite.getHeight(), 8, n24, 20);
                Game2.digitSprite.drawRegion(graphics, n16 * 6, 0, 6, Game2.digitSprite.getHeight(), 18, n24, 20);
                Game2.digitSprite.drawRegion(graphics, n17 * 6, 0, 6, Game2.digitSprite.getHeight(), 24, n24, 20);
                break;
            }
            case 5: {
                if (!Game2.zoomed) {
                    int n25 = Game2.aimer.targetPos;
                    final int a7 = Game2.stripSprite.getWidth();
                    final int q = Game2.stripFrameWidth;
                    final int b = Game2.stripFrameSprite.getHeight();
                    final int n26 = Settings.fullTurn / 8;
                    // Angles below eighthTurn are lifted by one turn, so for an aim angle in [0,
                    // fullTurn) the section index n27 stays between 0 and 7.
                    if (n25 < Hud.eighthTurn) {
                        n25 += Settings.fullTurn;
                    }
                    final int n27 = (n25 - Hud.eighthTurn) / n26;
                    final int n28 = Hud.eighthTurn + n26 * n27;
                    int n29;
                    // The strip column is the section's start offset plus the angle into the
                    // section, scaled from a full turn to the strip width, and wrapped once past
                    // the end.
                    if ((n29 = (Hud.segmentOffsets[n27] + a7 * (n25 - n28) / Settings.fullTurn)) >= a7) {
                        n29 -= a7;
                    }
                    final int n30 = n29;
                    // right half of the window, wrapping around the strip
                    int originX = this.originX + (q >> 1);
                    int min;
                    // Each pass copies whatever is less: the rest of the half window or the strip
                    // left before its end. For example, with width 100, start 90 and half window
                    // 30, it copies 10 columns and then 20 from column 0.
                    for (int n31 = q >> 1; n31 > 0; n31 -= min) {
                        min = Math.min(n31, a7 - n29);
                        Game2.stripSprite.drawRegion(graphics, n29, 0, min, b, originX, originY, 0);
                        n29 += min;
                        if (n29 >= a7) {
                            n29 = 0;
                        }
                        originX += min;
                    }
                    // left half of the window
                    int n32;
                    // The left half starts half a window before the centre column, wrapped to the
                    // strip's end when negative.
                    if ((n32 = n30 - (q >> 1)) < 0) {
                        n32 += a7;
                    }
                    int originX2 = this.originX;
                    int min1;
                    for (int n33 = q >> 1; n33 > 0; n33 -= min1) {
                        min1 = Math.min(n33, a7 - n32);
                        Game2.stripSprite.drawRegion(graphics, n32, 0, min1, b, originX2, originY, 0);
                        n32 += min1;
                        if (n32 >= a7) {
                            n32 = 0;
                        }
                        originX2 += min1;
                    }
                    // The frame is drawn over the strip.
                    Game2.stripFrameSprite.draw(graphics, this.originX, originY);
                    break;
                }
                break;
            }
            case 6: {
                // The banner text is centred on a black bar 14 pixels tall at the top edge.
                final int b2 = Game2.screenWidth - Game2.font.stringWidth(Game2.bannerText) >> 1;
                graphics.setColor(0);
                graphics.fillRect(b2 - 2, 0, Game2.font.stringWidth(Game2.bannerText) + 4, 14);
                Game2.font.drawString(graphics, Game2.bannerText, b2, originY + 1, 0);
                break;
            }
        }
    }
}
