import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;

public final class GameScreen {
    public static Layer[] layers = new Layer[4];
    public static String caption;
    public static Overlay overlay;
    public static final int BASE_VALUE;
    public static final int FIELD_OF_VIEW;
    private static boolean[] flags;
    public static final int VIEW_SCALE;
    public static final int LIMIT_VALUE;
    public static final int STEP_VALUE;
    public static final int HORIZON_KEY;
    static boolean isPaused;
    private static Effect[] effects;
    private static SceneItem[] entityQueue;
    static int stateTimer;
    private static SceneItem[] activeEntities2;
    private static int activeCount;
    static int frameTick;
    static boolean redrawAll;
    private static int lastClipX;
    private static int lastClipY;
    private static int lastBarHeight;
    static int cursor;
    static int pendingBar2;
    static int lastRow;
    private static int messageId;
    private static boolean dirty4;
    private static int columnCount;
    private static Rect camera;
    private static Rect dirtyRect;
    public static boolean soundEnabled;
    private static int overlayX;
    private static int overlayY;
    public static GameScreen[] hudIcons;
    private static int cameraX;
    private static int cameraY;
    private static boolean paused3;
    private static Rect hitBox;
    private static boolean dirty5;
    static boolean demoActive;
    private static int freezeTimer;
    private static int gridHeight;
    private static GameScreen activeMap;
    static GameScreen focusSprite;
    public static int count;
    public static int maxLevel;
    private static int gridStep;
    static Panel[] panels;
    static GameScreen[] spriteCache;
    static String statusText;
    static byte direction;
    static boolean paused2;
    static byte difficulty;
    private static int countdownBase;
    private static byte fillMode;
    private static String footerText;
    private static int cooldown;
    static boolean hintShown;
    static int tickCount;
    static int updateCount;
    private static boolean optionEnabled;
    static GameObject activeEffect;
    static GameObject activeEnemy;
    static GameObject[] activeEntities;
    static int entityCount2;
    static GameState renderer;
    private static GameScreen bossShop;
    private static GameScreen parentScreen;
    static int[] cameraPos;
    static Rect cameraView;
    private static byte blockState;
    private static boolean firstPaint;
    private static boolean needsRepaint;
    public static Rect fullClip;
    private static String countdownLabel;
    public static int screenHeight;
    public static int screenWidth;
    private static int labelHeight;
    private static int streamLimit;
    private static int currentBlock;
    private static int blockSize;
    private static int[] blockIds;
    private static int[] blockOffsets;
    private static DataInputStream blockStream;
    private static byte[] cachedBytes;
    private static byte[] copyBuffer;
    private static String[] resourceNames;
    private static String[] resourceTypes;
    private static int[] resourceFlags;
    private static int[] resourceOffsets;
    private static int currentSetIndex;
    public static BitmapFont font;

    private static void paintFrame(final Graphics graphics) {
        if (!paused2) {
            if (GameScreen.demoActive) {
                if (!GameScreen.firstPaint || GameScreen.needsRepaint || GameScreen.dirty5 || GameScreen.paused3) {
                    if (GameScreen.needsRepaint && !GameScreen.dirty5 && !GameScreen.paused3) {
                        GameScreen.dirty5 = true;
                    }

                    if (GameScreen.fillMode != 1) {
                        GameScreen.activeEnemy = null;
                    }

                    if (GameScreen.dirty5 || GameScreen.paused3) {
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                        graphics.setClip((GameScreen.screenWidth - GameScreen.freezeTimer) >> 1, (GameScreen.screenHeight - GameScreen.gridHeight) >> 1, GameScreen.freezeTimer, GameScreen.gridHeight);

                        int playerTileX = GameScreen.cameraX >> 10;
                        int playerTileY = GameScreen.cameraY >> 10;
                        final int gridLeft = (GameScreen.screenWidth - GameScreen.freezeTimer) >> 1;
                        final int gridTop = (GameScreen.screenHeight - GameScreen.gridHeight) >> 1;
                        final int halfCell = GameScreen.gridStep >> 1;

                        graphics.setColor(16384);
                        for (int gx = 0; gx < GameScreen.freezeTimer; gx += GameScreen.gridStep) {
                            graphics.drawLine(gridLeft + gx + halfCell, gridTop, gridLeft + gx + halfCell, gridTop + GameScreen.gridHeight);
                        }

                        for (int gy = 0; gy < GameScreen.gridHeight; gy += GameScreen.gridStep) {
                            graphics.drawLine(gridLeft, gridTop + gy + halfCell, gridLeft + GameScreen.freezeTimer, gridTop + gy + halfCell);
                        }

                        graphics.setColor(2301977);
                        graphics.drawRect((GameScreen.screenWidth - GameScreen.freezeTimer) >> 1, (GameScreen.screenHeight - GameScreen.gridHeight) >> 1, GameScreen.freezeTimer - 1, GameScreen.gridHeight - 1);
                        graphics.drawRect(((GameScreen.screenWidth - GameScreen.freezeTimer) >> 1) + 1, ((GameScreen.screenHeight - GameScreen.gridHeight) >> 1) + 1, GameScreen.freezeTimer - 3, GameScreen.gridHeight - 3);

                        for (int i = 0; i < GameScreen.entityCount2; i++) {
                            GameScreen.activeEntities[i].paint(graphics);
                        }

                        final int percentage = GameState.getCounter((byte) 0);
                        final int maxDim = Math.max(GameScreen.freezeTimer, GameScreen.gridHeight);
                        int halfDim = maxDim * GameObject.scale / GameScreen.VIEW_SCALE;
                        int halfDim2 = (maxDim >> 1) * GameObject.scale / GameScreen.VIEW_SCALE;
                        int playerSize = ((halfDim - halfDim2) * percentage) >> 10;

                        // interpolate between the small and the large frame, then take a quarter
                        halfDim2 += playerSize;
                        halfDim = halfDim2 >> 2;

                        int effectsSize = GameScreen.activeMap.getWidth2();
                        int playerHalfWidth = GameScreen.activeMap.getHeight2();

                        GameScreen.activeMap.draw(graphics, (playerTileX - halfDim) - effectsSize + GameScreen.count, (playerTileY - halfDim) - playerHalfWidth + GameScreen.maxLevel);
                        GameScreen.activeMap.drawWithAnchor(graphics, (playerTileX + halfDim) + GameScreen.count, (playerTileY - halfDim) - playerHalfWidth + GameScreen.maxLevel, 2);
                        GameScreen.activeMap.drawWithAnchor(graphics, (playerTileX + halfDim) + GameScreen.count, (playerTileY + halfDim) + GameScreen.maxLevel, 3);
                        GameScreen.activeMap.drawWithAnchor(graphics, (playerTileX - halfDim) - effectsSize + GameScreen.count, (playerTileY + halfDim) + GameScreen.maxLevel, 1);

                        GameScreen.hitBox.x = (playerTileX - halfDim) - GameScreen.activeMap.getWidth2();
                        GameScreen.hitBox.y = (playerTileY - halfDim) - GameScreen.activeMap.getHeight2();
                        GameScreen.hitBox.width = GameScreen.hitBox.height = halfDim + (GameScreen.activeMap.getWidth2() << 1);

                        GameScreen.dirty5 = false;
                        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    }
                }
            } else if (GameScreen.isPaused) {
                GameScreen hudSprite = null;
                final Rect view = GameScreen.cameraView;
                final int[] screenBounds = GameState.computeOffsets();

                if (GameScreen.direction == 13) {
                    drawHealthBars(graphics, false);
                }

                int graphicsWidth = 0;
                int graphicsHeight = 0;

                if (GameScreen.hintShown) {
                    graphics.setColor(0);
                    if (0 != GameScreen.cursor) {
                        graphics.fillRect((GameScreen.screenWidth - GameScreen.cursor) >> 1, 25, GameScreen.cursor, GameScreen.font.getHeight());
                        GameScreen.cursor = 0;
                    }

                    if (0 != GameScreen.pendingBar2) {
                        graphics.fillRect((GameScreen.screenWidth - GameScreen.pendingBar2) >> 1, GameScreen.screenHeight - 50, GameScreen.pendingBar2, GameScreen.font.getHeight());
                        GameScreen.pendingBar2 = 0;
                    }

                    if (0 != GameScreen.lastRow) {
                        graphics.fillRect((GameScreen.screenWidth - GameScreen.lastRow) >> 1, GameScreen.screenHeight - 50 - GameScreen.font.getHeight(), GameScreen.lastRow, GameScreen.font.getHeight());
                        GameScreen.lastRow = 0;
                    }

                    if (GameScreen.dirty4 |= GameState.action == 11 && GameScreen.messageId != (GameScreen.optionEnabled ? 570360171 : 570360170)) {
                        final int barHeight = 0 + GameScreen.font.getHeight();
                        graphics.fillRect(0, GameScreen.screenHeight - barHeight, GameScreen.screenWidth, barHeight + 1);
                        GameScreen.dirty4 = false;
                    }

                    hudSprite = GameScreen.hudIcons[toSlotIndex(GameState.action)];
                    graphicsWidth = hudSprite.getWidth2();
                    graphicsHeight = hudSprite.getHeight2();

                    if (GameState.action == 11) {
                        graphicsWidth <<= 1;
                        graphicsHeight <<= 1;
                    }

                    GameScreen.camera.x = (GameScreen.screenWidth - graphicsWidth) >> 1;
                    GameScreen.camera.y = (GameScreen.screenHeight - graphicsHeight) >> 1;
                    GameScreen.camera.width = graphicsWidth;
                    GameScreen.camera.height = graphicsHeight;
                    GameScreen.camera.x += screenBounds[0];
                    GameScreen.camera.y += screenBounds[1];
                    graphics.setClip(GameScreen.camera.x, GameScreen.camera.y, GameScreen.camera.width, GameScreen.camera.height);
                }

                final int viewTop = view.y;
                int backgroundColor;

                if (1 == GameScreen.difficulty) {
                    backgroundColor = 11190465;
                } else if (2 == GameScreen.difficulty) {
                    backgroundColor = 6515823;
                } else {
                    backgroundColor = 6070470;
                }

                if (!GameScreen.hintShown) {
                    graphics.setColor(backgroundColor);
                    if (GameScreen.layers[0].top > 0) {
                        graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.layers[0].top);
                    }
                }

                for (int layerIdx = 0; layerIdx < 4; ++layerIdx) {
                    final Layer layer = GameScreen.layers[layerIdx];
                    final int cameraTop = GameScreen.camera.y;
                    final int offsetX = screenBounds[0];
                    final int offsetY = screenBounds[1];
                    if (layer.visible) {
                        // left edge of the view, wrapped into one full turn
                        int x = layer.offset + layer.scroll - (GameScreen.FIELD_OF_VIEW >> 1);
                        while (x < 0) {
                            x += Angles.FULL_TURN;
                        }

                        while (x >= Angles.FULL_TURN) {
                            x -= Angles.FULL_TURN;
                        }

                        int width = layer.width;
                        int tileWidth = layer.tileWidth;
                        if (GameScreen.hintShown) {
                            width += width >> 1;
                            tileWidth += tileWidth >> 1;
                        }

                        final int scrolled = x * width / Angles.FULL_TURN;
                        int tileIndex = scrolled / tileWidth;
                        int inset = scrolled - tileIndex * tileWidth;
                        int step;

                        for (int drawX = 0; drawX < GameScreen.screenWidth; drawX += step) {
                            GameScreen spritesheet;
                            if (layer.mode == 3) {
                                spritesheet = GameScreen.hintShown ? layer.largeTiles[layer.tileOrder[0]] : layer.tiles[layer.tileOrder[0]];
                            } else {
                                spritesheet = GameScreen.hintShown ? layer.largeTiles[layer.tileOrder[tileIndex]] : layer.tiles[layer.tileOrder[tileIndex]];
                            }

                            step = tileWidth - inset;
                            int drawY = layer.top;
                            if (GameScreen.hintShown) {
                                final int baseY = (cameraYAt(GameScreen.HORIZON_KEY) >> 10) + (cameraTop - viewTop) - layer.baseline;
                                if (drawX == 0) {
                                    drawX -= offsetX << 1;
                                }

                                drawY = baseY - offsetY;
                            }

                            spritesheet.drawRegion(graphics, inset, 0, step, spritesheet.getHeight2(), drawX, drawY, 20);
                            inset = 0;
                            if (layer.mode != 3) {
                                tileIndex++;
                                if (tileIndex == layer.tileCount) {
                                    tileIndex = 0;
                                }
                            }
                        }
                    }
                }

                for (int i2 = 0; i2 < GameScreen.activeCount; ++i2) {
                    GameScreen.activeEntities2[i2].paint(graphics);
                }

                if (GameScreen.hintShown) {
                    resetClip(graphics);
                }

                graphics.setClip(GameScreen.cameraView.x, GameScreen.cameraView.y, GameScreen.cameraView.width, GameScreen.cameraView.height);
                graphics.setColor(16777215);

                if (GameScreen.soundEnabled) {
                    GameScreen.overlay.paint(graphics, GameScreen.overlayX, GameScreen.overlayY);
                }

                graphics.setClip(GameScreen.fullClip.x, GameScreen.fullClip.y, GameScreen.fullClip.width, GameScreen.fullClip.height);

                if (GameScreen.hintShown) {
                    graphics.setColor(0);

                    final int yToFill = GameScreen.screenHeight - Math.max(GameScreen.lastBarHeight, GameScreen.labelHeight);
                    if (GameScreen.lastBarHeight != GameScreen.labelHeight && yToFill < GameScreen.screenHeight) {
                        graphics.fillRect(0, yToFill, GameScreen.screenWidth, GameScreen.screenHeight - yToFill);
                    }

                    // clear the strips uncovered since the camera moved, or everything on a full redraw
                    final int deltaY = GameScreen.redrawAll ? 0 : (GameScreen.camera.y - GameScreen.lastClipY);
                    final int deltaX = GameScreen.redrawAll ? 0 : (GameScreen.camera.x - GameScreen.lastClipX);
                    final int minX = GameScreen.redrawAll ? 0 : Math.min(GameScreen.camera.x, GameScreen.lastClipX);
                    final int minY = GameScreen.redrawAll ? 0 : Math.min(GameScreen.camera.y, GameScreen.lastClipY);
                    final int maxWidth = GameScreen.redrawAll ? GameScreen.screenWidth : (GameScreen.camera.width + Math.abs(deltaX));
                    final int maxHeight = GameScreen.redrawAll ? GameScreen.screenHeight : (GameScreen.camera.height + Math.abs(deltaY));
                    final int absDeltaY = Math.abs(deltaY);
                    final int absDeltaX = Math.abs(deltaX);

                    if (deltaY > 0 || GameScreen.redrawAll) {
                        GameScreen.dirtyRect.x = minX;
                        GameScreen.dirtyRect.y = minY;
                        GameScreen.dirtyRect.width = maxWidth;
                        GameScreen.dirtyRect.height = (GameScreen.redrawAll ? GameScreen.camera.y : absDeltaY);
                        graphics.fillRect(GameScreen.dirtyRect.x, GameScreen.dirtyRect.y, GameScreen.dirtyRect.width, GameScreen.dirtyRect.height);
                    }

                    if (deltaY < 0 || GameScreen.redrawAll) {
                        GameScreen.dirtyRect.x = minX;
                        GameScreen.dirtyRect.y = minY + GameScreen.camera.height + (GameScreen.redrawAll ? GameScreen.camera.y : 0);
                        GameScreen.dirtyRect.width = maxWidth;
                        GameScreen.dirtyRect.height = (GameScreen.redrawAll ? (GameScreen.screenHeight - GameScreen.dirtyRect.y) : absDeltaY);
                        graphics.fillRect(GameScreen.dirtyRect.x, GameScreen.dirtyRect.y, GameScreen.dirtyRect.width, GameScreen.dirtyRect.height);
                    }

                    if (deltaX > 0 || GameScreen.redrawAll) {
                        GameScreen.dirtyRect.x = minX;
                        GameScreen.dirtyRect.y = minY;
                        GameScreen.dirtyRect.width = (GameScreen.redrawAll ? GameScreen.camera.x : absDeltaX);
                        GameScreen.dirtyRect.height = maxHeight;
                        graphics.fillRect(GameScreen.dirtyRect.x, GameScreen.dirtyRect.y, GameScreen.dirtyRect.width, GameScreen.dirtyRect.height);
                    }

                    if (deltaX < 0 || GameScreen.redrawAll) {
                        GameScreen.dirtyRect.x = minX + GameScreen.camera.width + (GameScreen.redrawAll ? GameScreen.camera.x : 0);
                        GameScreen.dirtyRect.y = minY + (GameScreen.redrawAll ? GameScreen.camera.y : 0);
                        GameScreen.dirtyRect.width = (GameScreen.redrawAll ? (GameScreen.screenWidth - GameScreen.dirtyRect.x) : absDeltaX);
                        GameScreen.dirtyRect.height = maxHeight;
                        graphics.fillRect(GameScreen.dirtyRect.x, GameScreen.dirtyRect.y, GameScreen.dirtyRect.width, GameScreen.dirtyRect.height);
                    }

                    GameScreen.lastClipX = GameScreen.camera.x;
                    GameScreen.lastClipY = GameScreen.camera.y;
                    GameScreen.lastBarHeight = GameScreen.labelHeight;

                    hudSprite.draw(graphics, GameScreen.camera.x, GameScreen.camera.y);

                    if (GameState.action == 11) {
                        hudSprite.drawInternal(graphics, GameScreen.camera.x + graphicsWidth, GameScreen.camera.y, 24, 2);
                        hudSprite.drawInternal(graphics, GameScreen.camera.x + graphicsWidth, GameScreen.camera.y + graphicsHeight, 40, 3);
                        hudSprite.drawInternal(graphics, GameScreen.camera.x, GameScreen.camera.y + graphicsHeight, 36, 1);
                    }

                    final int drawX = GameScreen.camera.x + (hudSprite.getWidth2() >> 1);
                    final int drawY2 = GameScreen.camera.y + (hudSprite.getHeight2() >> 1);

                    GameState.lastSelection = drawX;
                    GameState.pendingSelection = drawY2;

                    if (GameState.action == 11) {
                        final int labelId;
                        GameScreen.messageId = labelId = (GameScreen.optionEnabled ? 570360171 : 570360170);
                        GameScreen.font.drawText(graphics, getName(labelId), GameScreen.screenWidth >> 1, GameScreen.screenHeight - (0 + GameScreen.font.getHeight()), 1);
                    } else if (ActionRules.isLowTier(GameState.action) && GameScreen.direction != 13) {
                        if (GameScreen.redrawAll) {
                            GameScreen.font.drawText(graphics, GameScreen.caption, 10, 5, 20);
                        }

                        final int n14 = GameState.computeSpeed();
                        if (GameScreen.redrawAll || n14 != GameScreen.columnCount) {
                            graphics.setColor(16750080);
                            graphics.drawRect(10, 18, 40, 6);

                            final int n15 = n14 * 40 / 1024;
                            graphics.setColor(16750080);
                            graphics.fillRect(10, 18, n15, 6);
                            if (n15 < 40) {
                                graphics.setColor(0);
                                graphics.fillRect(10 + n15 + 1, 18 + 1, 40 - n15 - 1, 6 - 1);
                            }

                            GameScreen.columnCount = n15;
                        }
                    }
                } else if (GameState.turbo) {
                    final GameScreen icon = GameScreen.hudIcons[toSlotIndex(GameState.action)];
                    final int x = GameScreen.cameraPos[0];
                    final int y = GameScreen.cameraPos[1];
                    if (icon != null) {
                        final int x2 = (x >> 10) + screenBounds[0] - (icon.getWidth2() >> 1);
                        final int y2 = (y >> 10) + screenBounds[1] - (icon.getHeight2() >> 1);
                        final int drawX = x2 + (icon.getWidth2() >> 1);
                        final int drawY3 = y2 + (icon.getHeight2() >> 1);
                        GameState.lastSelection = drawX;
                        GameState.pendingSelection = drawY3;
                        icon.draw(graphics, x2, y2);
                    }
                } else if (GameState.autoRun) {
                    final GameScreen hudSprite3 = GameScreen.hudIcons[toSlotIndex(5)];
                    final int x = GameScreen.cameraPos[0];
                    final int y = GameScreen.cameraPos[1];
                    if (hudSprite3 != null) {
                        final int x2 = (x >> 10) - (hudSprite3.getWidth2() >> 1);
                        final int y2 = (y >> 10) - (hudSprite3.getHeight2() >> 1);
                        final int drawX = x2 + (hudSprite3.getWidth2() >> 1);
                        final int drawY3 = y2 + (hudSprite3.getHeight2() >> 1);
                        GameState.lastSelection = drawX;
                        GameState.pendingSelection = drawY3;
                        hudSprite3.draw(graphics, x2, y2);
                    }
                }

                if (GameScreen.direction == 13 && (GameScreen.frameTick >= 350)) {
                    final int rawPos = GameScreen.renderer.angle;
                    final int fieldOfView = GameScreen.FIELD_OF_VIEW;
                    int discIsLeft = rawPos - (fieldOfView >> 1);
                    if (discIsLeft < 0) {
                        discIsLeft += Angles.FULL_TURN;
                    }
                    GameScreen discImg;
                    int discX;
                    int discW;
                    if (rawPos < 270 << 10 && rawPos >= 0) {
                        discX = ((135 << 10) - discIsLeft) * GameScreen.screenWidth / fieldOfView;
                        discImg = GameScreen.bossShop;
                        discW = discImg.getWidth2();
                        discX -= discW;
                    } else {
                        discX = ((225 << 10) - discIsLeft) * GameScreen.screenWidth / fieldOfView;
                        discImg = GameScreen.parentScreen;
                        discW = discImg.getWidth2();
                    }
                    if (discImg != null) {
                        final int discY = (GameScreen.screenHeight - discImg.getHeight2()) >> 1;
                        if (discX + discW > 0 && discX < GameScreen.screenWidth) {
                            discImg.draw(graphics, discX, discY);
                        }
                    }
                }

                if (GameState.action == 3 || GameState.action == 5) {
                    int letterboxBarHeight = 0;
                    if (GameState.turbo) {
                        letterboxBarHeight = ((GameState.pauseDelay > 0) ? (25 - 25 * GameState.pauseDelay / 500) : 25);
                    } else if (GameState.pauseDelay > 0) {
                        letterboxBarHeight = 25 * GameState.pauseDelay / 500;
                    }
                    if (letterboxBarHeight > 0) {
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, GameScreen.screenWidth, letterboxBarHeight);
                        graphics.setColor(0);
                        graphics.fillRect(0, GameScreen.screenHeight - letterboxBarHeight, GameScreen.screenWidth, letterboxBarHeight);
                    }
                }

                drawHealthBars(graphics, true);
            }

            for (int i = 0; i < 7; ++i) {
                if (GameScreen.panels[i] != null) {
                    new StringBuffer().append("Hud Paint ").append(i).toString();
                    GameScreen.panels[i].paint(graphics);
                }
            }

            if (GameScreen.cooldown != 0) {
                final int sc = GameScreen.cooldown / 1000;
                String sct = new StringBuffer().append("").append(sc).toString();
                if (sc == 0) {
                    sct = GameScreen.countdownLabel;
                }
                GameScreen.font.drawText(graphics, sct, GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 48);
            }

            if (GameScreen.footerText != null) {
                // scrolling footer line
                final int n50 = GameScreen.screenWidth + GameScreen.font.getWidth(GameScreen.footerText);
                final int n51 = n50 * 4000 / GameScreen.screenWidth;
                graphics.setColor(0);
                graphics.fillRect(0, GameScreen.screenHeight - GameScreen.font.getHeight(), GameScreen.screenWidth, GameScreen.font.getHeight());
                GameScreen.font.drawText(graphics, GameScreen.footerText, GameScreen.screenWidth - n50 * (n51 - GameScreen.countdownBase) / n51, GameScreen.screenHeight - (GameScreen.font.getHeight() >> 1), 6);
            }

            if (GameScreen.needsRepaint) {
                GameScreen.needsRepaint = false;
            }

            GameScreen.redrawAll = false;

            if (GameScreen.direction == 13) {
                GameScreen.redrawAll = true;
            }
        }
    }

    private static void loadResourceTables() {
        try {
            DataInputStream dataInputStream = openResource(537068125);
            GameScreen.resourceOffsets = new int[dataInputStream.readInt()];
            for (int i = 0; i < GameScreen.resourceOffsets.length; ++i) {
                GameScreen.resourceOffsets[i] = dataInputStream.readInt();
            }
            GameScreen.resourceNames = new String[dataInputStream.readUnsignedByte()];
            GameScreen.resourceTypes = new String[GameScreen.resourceNames.length];
            GameScreen.resourceFlags = new int[GameScreen.resourceNames.length];
            for (int i = 0; i < GameScreen.resourceNames.length; ++i) {
                GameScreen.resourceNames[i] = dataInputStream.readUTF();
                GameScreen.resourceTypes[i] = dataInputStream.readUTF();
                GameScreen.resourceFlags[i] = dataInputStream.readInt();
            }
            dataInputStream.close();
        } catch (IOException ex) {
        }
    }

    private static void findResourceSet(final String s) {
        GameScreen.currentSetIndex = 0;
        if ("multi".equals(s)) {
            GameScreen.currentSetIndex = -1;
        } else {
            for (int i = 0; i < GameScreen.resourceNames.length; ++i) {
                if (GameScreen.resourceNames[i].equals(s)) {
                    GameScreen.currentSetIndex = i;
                    break;
                }
            }
        }
    }

    private static byte[] readResource(int n) {
        if ((n & 0x1F000000) == 0x6000000) {
            // indirect id: look up the real resource id in the offset table
            n = GameScreen.resourceOffsets[n & 32767];
        }
        DataInputStream openResource = null;
        byte[] array = null;
        if ((openResource = openResource(n)) != null) {
            try {
                if (GameScreen.cachedBytes != null) {
                    array = GameScreen.cachedBytes;
                    openResource.close();
                } else if (GameScreen.streamLimit >= 0) {
                    array = readBytes(openResource, GameScreen.streamLimit);
                } else {
                    final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    int read = 0;
                    while ((read = openResource.read(GameScreen.copyBuffer)) != -1) {
                        byteArrayOutputStream.write(GameScreen.copyBuffer, 0, read);
                    }
                    array = byteArrayOutputStream.toByteArray();
                    byteArrayOutputStream.close();
                    openResource.close();
                }
            } catch (IOException ex) {
            }
        }
        return array;
    }

    public static DataInputStream openResource(int n) {
        if ((n & 0x1F000000) == 0x6000000) {
            // indirect id: look up the real resource id in the offset table
            n = GameScreen.resourceOffsets[n & 32767];
        }
        GameScreen.streamLimit = -1;
        GameScreen.cachedBytes = null;
        try {
            if ((n & 0x20000000) != 0x0) {
                // entry packed inside a block file, read sequentially from the block stream
                int n2 = n >>> 16 & 0xFF;
                final int n3 = n & 32767;
                if (n2 == 255) {
                    n2 = (GameScreen.resourceFlags[GameScreen.currentSetIndex] & 32767);
                }
                if (n2 != GameScreen.currentBlock) {
                    loadBlock(n2);
                }
                int n4 = 0;
                while (n4 < GameScreen.blockIds.length && (GameScreen.blockIds[n4] & 32767) != n3) {
                    ++n4;
                }
                final int n5 = GameScreen.blockOffsets[n4];
                final int n6 = GameScreen.blockOffsets[n4 + 1] - n5;
                if (n5 < GameScreen.blockSize) {
                    loadBlock(n2);
                }
                int n7 = n5 - GameScreen.blockSize;
                if (n7 > 0) {
                    GameScreen.blockStream.skip(n7);
                }
                if (n6 == 0) {
                    GameScreen.cachedBytes = new byte[1];
                } else {
                    GameScreen.cachedBytes = readBytes(GameScreen.blockStream, n6);
                }
                final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(GameScreen.cachedBytes));
                GameScreen.blockSize += n6 + n7;
                return dataInputStream;
            } else {
                final String string = new StringBuffer().append("/").append(Integer.toHexString(n & 32767)).toString();
                String filename = ".glu";
                switch (n & 0x1F000000) {
                    case 167772160: {
                        filename = ".mp3";
                        break;
                    }
                    case 184549376: {
                        filename = ".mid";
                        break;
                    }
                    case 201326592: {
                        filename = ".mmf";
                        break;
                    }
                    case 218103808: {
                        filename = ".wav";
                        break;
                    }
                    case 234881024: {
                        filename = ".qcp";
                        break;
                    }
                    case 251658240: {
                        filename = ".ott";
                        break;
                    }
                    default:
                        break;
                }
                final InputStream resourceAsStream;
                if ((resourceAsStream = new StringBuffer().append(string).append(filename).toString().getClass().getResourceAsStream(new StringBuffer().append(string).append(filename).toString())) == null) {
                    return null;
                }
                final DataInputStream dataInputStream2 = new DataInputStream(resourceAsStream);
                return dataInputStream2;
            }
        } catch (IOException ex2) {
            return null;
        }
    }
}
