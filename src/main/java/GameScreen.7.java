import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Stack;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

public final class GameScreen {
    public static final int PRIMARY_VALUE;
    private static boolean[] flags;
    public static final int SECONDARY_VALUE;
    public static final int TERTIARY_VALUE;
    private static int auxCounter;
    static int stepCount;
    static int cycleCount;
    private static Controller controller;
    private static Stage stage;
    public static boolean featureEnabled;
    private static Item selectedItem;
    static Resource[] resources;
    static GameScreen[] images;
    static String statusText;
    static String[] texts;
    static String titleText;
    static String infoText;
    private static Track[] tracks;
    static byte modeIndex;
    static boolean ready;
    static boolean[] options;
    static byte menuSelection;
    static int offsetX;
    static int offsetY;
    private static GameScreen frameImage;
    static boolean loading;
    private static int[] modeValues;
    private static GameLoop gameLoop;
    public static GameMIDletDEER3 midlet;
    public static Thread[] threads;
    public static int activeWorker;
    private static boolean paused;
    private static boolean suspended;
    public static Display display;
    public static int screenHeight;
    public static int screenWidth;
    private static boolean doubleBuffered;
    private static Image backBuffer;
    private static long lastTime;
    private static long delay;
    private static Thread gameThread;
    private static boolean needsClear;
    public static boolean soundEnabled;
    public static boolean vibrationEnabled;
    private static Player musicPlayer;
    private static byte[] sineTable;
    private static int[] acosTable;
    private static int[] crcTable;
    private static Random random;
    private static boolean[] timerActive;
    private static int[] timerRemaining;
    private static int[] timerPeriod;
    private static Stack clipStack;
    private static int rightSoftKeyShift;
    private static int leftSoftKeyShift;
    private static GameScreen softKeyIcons;
    private static int leftSoftKey;
    private static int rightSoftKey;
    private static int softKeyHeight;
    private static boolean stateChanged;
    private static boolean threadStopped;
    private static int[] compositeTable;
    private static GameScreen titleImage;
    private static Object[] paintHandler;
    private static int state;
    private static int imageX;
    private static int imageY;
    private static int progress;
    private static int splashX;
    private static int splashY;
    private static GameScreen splashImage;
    private static GameScreen backgroundImage;
    private static int menuX;
    private static int menuWidth;
    private static int menuY;
    private static int listWidth;
    private static int rowSpacing;
    public static int selectedEntry;
    static Entry[] entries;
    public static int entryCount;
    private static int itemCount;
    private static int visibleRows;
    private static int firstRow;
    static boolean waiting;
    private static int dotCount;
    private static String loadingText;
    public static Font2 font;
    private static GameScreen leftArrow;
    private static GameScreen rightArrow;
    private static boolean needsLayout;

    public static void paint(Graphics graphics) {
        synchronized (midlet) {
            try {
                Graphics g;
                if (doubleBuffered && backBuffer != null) {
                    g = backBuffer.getGraphics();
                } else {
                    g = graphics;
                }
                if (needsClear) {
                    resetClip(g);
                    fillScreen(g, 0);
                    needsClear = false;
                }
                if (loading) {
                    StringBuffer buffer = new StringBuffer(loadingText);
                    int textWidth = font.measure(buffer.toString().toCharArray());
                    int dotsWidth = font.charWidth('.') * 3;
                    for (int i = 0; i < dotCount; i++) {
                        buffer.append('.');
                    }
                    g.setColor(0);
                    g.fillRect(screenWidth - textWidth >> 1, screenHeight - font.getHeight() >> 1, textWidth + dotsWidth,
                            font.getHeight());
                    // anchor 6 = LEFT | VCENTER
                    font.drawString(g, buffer.toString(), screenWidth - textWidth >> 1, screenHeight >> 1, 6);
                } else if (waiting) {
                    fillScreen(g, 0);
                    StringBuffer buffer = new StringBuffer(loadingText);
                    int textWidth = font.measure(buffer.toString().toCharArray());
                    for (int i = 0; i < dotCount; i++) {
                        buffer.append('.');
                    }
                    font.drawString(g, buffer.toString(), screenWidth - textWidth >> 1, screenHeight >> 1, 6);
                } else {
                    if (state >= 100) {
                        drawPopup(g);
                    } else {
                        switch (state) {
                            case 2:
                            case 3:
                            case 5:
                                resetClip(g);
                                fillScreen(g, 0);
                                g.setColor(16777215);
                                break;
                            case 9:
                            case 10:
                            case 11:
                                needsClear = true;
                                if (backgroundImage != null) {
                                    backgroundImage.draw(g, imageX, imageY);
                                }
                                break;
                            case 12:
                                needsClear = true;
                                splashImage.draw(g, splashX, splashY);
                                break;
                            case 13: {
                                needsClear = true;
                                g.setColor(0);
                                splashImage.draw(g, splashX, splashY);
                                // horizontal lines that thicken with the progress value
                                int lineCount = (splashImage.getHeight() * progress << 2) / 1000 / 10 / 3 + 1;
                                for (int band = 0; band < 10; band++) {
                                    int width = splashImage.getWidth();
                                    int lineY = imageY + splashImage.getHeight() * band / 10;
                                    for (int line = 0; line < lineCount; line++) {
                                        g.drawLine(imageX, lineY + line, imageX + width, lineY + line);
                                    }
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    if (44 != state) {
                        drawFrame(g);
                    }
                    if (paintHandler != null) {
                        invoke(0, 2, new Object[]{g}, paintHandler);
                    }
                    switch (state) {
                        case 40:
                            g.setClip(0, 0, screenWidth, screenHeight);
                            titleImage.drawAnchored(g, menuX, menuY >> 1, 6);
                            break;
                        case 41: {
                            int cursorWidth = softKeyIcons.getWidth() / 3;
                            softKeyIcons.drawRegion(g, 0, 0, cursorWidth, softKeyIcons.getHeight(),
                                    menuX + menuWidth - 4 - cursorWidth,
                                    menuY + 4 + (font.getHeight() + 5) * menuSelection, 20);
                            break;
                        }
                        case 44: {
                            int centerX = screenWidth >> 1;
                            resetClip(g);
                            drawBackground(g, screenWidth, screenHeight);
                            font.drawString(g, getText(570360114), centerX, 3, 17);
                            int y = 3 + (font.getHeight() << 1);
                            font.drawString(g, getText(570360107 + Game.getDifficulty()), centerX, y, 17);
                            y += font.getHeight();
                            String available = replace(getText(570360115), "%i", "" + availableCount());
                            font.drawString(g, available, centerX, y, 17);
                            y += font.getHeight() << 1;
                            font.drawString(g, getText(570360120), centerX, y, 17);
                            y += font.getHeight() << 1;
                            int value = modeValues[Game.getDifficulty()];
                            int width = listWidth;
                            int x = screenWidth - listWidth >> 1;
                            int rowY = y;
                            int height = rowHeight();
                            boolean hasAvailable = 0 != availableCount();
                            if (0 != firstRow) {
                                drawUpArrow(g, x + (width >> 1), rowY);
                            }
                            for (int row = firstRow; row < firstRow + visibleRows; row++) {
                                drawListItem(g, x, rowY, listWidth, height, row + 570360116, itemState((byte) row), value,
                                        row, hasAvailable);
                                rowY += height + rowSpacing;
                            }
                            if (firstRow + visibleRows < itemCount) {
                                drawDownArrow(g, x + (width >> 1), rowY - rowSpacing);
                            }
                            break;
                        }
                        case 48:
                        case 49: {
                            g.setClip(0, 0, screenWidth, screenHeight);
                            drawPanel(g, 0, 0, screenWidth, screenHeight, false);
                            Entry entry = entries[selectedEntry];
                            int centerX = screenWidth >> 1;
                            font.drawString(g, getText(570360083), centerX, 3, 17);
                            int y = 3 + (font.getHeight() << 1);
                            int nameId;
                            if (49 == state) {
                                nameId = Stage.nameTextId(entry.id);
                            } else {
                                nameId = 570360141 + entry.id;
                            }
                            font.drawString(g, getText(nameId), centerX, y, 17);
                            y += font.getHeight();
                            if (0 != entry.bonus) {
                                String bonusText = replace(getText(570360186), "%i", "" + entry.bonus);
                                font.drawString(g, bonusText, centerX, y, 17);
                                y += font.getHeight();
                            }
                            String scoreText = replace(getText(570360184), "%i", "" + entry.score);
                            font.drawString(g, scoreText, centerX, y, 17);
                            y += font.getHeight();
                            if (entry.completed) {
                                font.drawString(g, getText(570360185), centerX, y, 17);
                                y += font.getHeight();
                            }
                            String totalText = replace(getText(570360187), "%i", "" + entry.total);
                            font.drawString(g, totalText, centerX, y, 17);
                            if (selectedEntry > 0) {
                                leftArrow.draw(g, 0, (screenHeight >> 1) - (leftArrow.getHeight() >> 1));
                            }
                            if (selectedEntry < entryCount - 1) {
                                rightArrow.draw(g, screenWidth - rightArrow.getWidth(),
                                        (screenHeight >> 1) - (rightArrow.getHeight() >> 1));
                            }
                            break;
                        }
                        case 53:
                            resetClip(g);
                            drawPopup(g);
                            break;
                        default:
                            break;
                    }
                }
                // soft key icons: three frames side by side in one image
                if (!waiting && softKeyHeight > 0) {
                    resetClip(g);
                    int iconWidth = softKeyIcons.getWidth() / 3;
                    int key;
                    if ((key = leftSoftKey) != -1) {
                        softKeyIcons.drawRegion(g, iconWidth * key, 0, iconWidth, softKeyHeight, 1 + leftSoftKeyShift,
                                screenHeight - softKeyHeight, 20);
                    }
                    if ((key = rightSoftKey) != -1) {
                        softKeyIcons.drawRegion(g, iconWidth * key, 0, iconWidth, softKeyHeight,
                                screenWidth - iconWidth - 1 + rightSoftKeyShift, screenHeight - softKeyHeight, 20);
                    }
                }
                if (!suspended && doubleBuffered && backBuffer != null) {
                    graphics.drawImage(backBuffer, 0, 0, 0);
                }
            } catch (Exception e) {}
        }
    }

    protected static void pauseGame(boolean flag) {
        if (!paused) {
            if (flag) {
                gameThread = null;
                paused = true;
                threadStopped = true;
            }
            stateChanged = true;
            setKeyState(-1);
            needsClear = true;
            needsLayout = true;
        }
        suspended = true;
    }

    protected static void resumeGame() {
        needsLayout = true;
        if (paused) {
            paused = false;
            stateChanged = true;
            threadStopped = false;
            lastTime = System.currentTimeMillis();
            delay = 1000L;
            gameThread = new Thread(gameLoop);
            gameThread.setPriority(1);
            gameThread.start();
        }
    }

    /**
     * 開始執行緒 @param n 執行緒編號
     */
    private static void startWorker(int n) {
        activeWorker = n;
        threads[n] = new Thread(midlet);
        threads[n].start();
    }

    public static String getAppProperty(String key, String defaultValue) {
        String value;
        if ((value = midlet.getAppProperty(key)) == null) {
            return defaultValue;
        }
        return value.trim();
    }

    private static Player createMusicPlayer(int id) {
        Player player = null;
        try {
            String type = "audio/midi";
            String name = "";
            if (id == 184550009) {
                name = "279.mid";
            } else if (id == 184550020) {
                name = "284.mid";
            } else if (id == 184550041) {
                name = "299.mid";
            }
            player = Manager.createPlayer(name.getClass().getResourceAsStream("/" + name), type);
        } catch (Exception e) {}
        return player;
    }

    public static void playMusic(int id, boolean loop) {
        if (!soundEnabled) {
            return;
        }
        stopMusic();
        Player player;
        musicPlayer = player = createMusicPlayer(id);
        try {
            player.start();
        } catch (Exception e) {}
    }

    private static void stopMusic() {
        Player player;
        if ((player = musicPlayer) == null) {
            return;
        }
        try {
            player.stop();
            player.deallocate();
        } catch (Exception e) {}
        player.close();
        musicPlayer = null;
    }

    public static void vibrate() {
        if (!vibrationEnabled) {
            return;
        }
        display.vibrate(800);
    }

    /**
     * 讀取位元組區塊
     */
    private static byte[] readBytes(DataInputStream in, int length) throws IOException {
        byte[] buf = new byte[length];
        in.readFully(buf);
        return buf;
    }

    private static int readInt(byte[] data, int offset) {
        return data[offset] << 24 & ~0xffffff | data[offset + 1] << 16 & 0xff0000 | data[offset + 2] << 8 & 0xff00
                | data[offset + 3] & 0xff;
    }

    private static int writeInt(byte[] data, int offset, int value) {
        data[offset] = (byte) (value >> 24);
        data[offset + 1] = (byte) (value >> 16);
        data[offset + 2] = (byte) (value >> 8);
        data[offset + 3] = (byte) value;
        return value;
    }

    private static short writeShort(byte[] data, int offset, short value) {
        data[offset] = (byte) (value >> 8);
        data[offset + 1] = (byte) value;
        return value;
    }

    public static byte[] loadData(int id) {
        // composite ids refer to a base resource and a patch in the composite table
        if ((id & 0x1f000000) == 100663296) {
            int index = id & 0x7fff;
            if ((id & 0xff0000) == 0) {
                return mergeData(compositeTable[index], compositeTable[index + 2]);
            }
        }
        return loadResource(id);
    }

    public static byte[] mergeData(int baseId, int patchId) {
        byte[] base = loadData(baseId);
        byte[] patch = loadResource(patchId);
        if (patch == null) {
            return base;
        }
        byte[] merged = new byte[base.length];
        System.arraycopy(base, 0, merged, 0, base.length);
        System.arraycopy(patch, 0, merged, 41, patch.length);
        return merged;
    }

    /** Sine of a 22.10 fixed-point angle in degrees, scaled to 1024. */
    private static int sin(int angle) {
        int degrees = angle >> 10;
        boolean negateHalf = false;
        boolean negateInput = false;
        if (degrees < 0) {
            degrees = -degrees;
            negateInput = true;
        }
        while (degrees >= 360) {
            degrees -= 360;
        }
        if (degrees > 180) {
            degrees = 360 - degrees;
            negateHalf = true;
        }
        if (degrees > 90 && degrees <= 180) {
            degrees = 180 - degrees;
        }
        int index;
        int value;
        if ((index = degrees * 90 / 90) < 90) {
            if (sineTable == null) {
                sineTable = new byte[]{0, 4, 8, 13, 17, 22, 26, 31, 35, 40, 44, 48, 53, 57, 61, 66, 70, 74, 79, 83, 87,
                        91, 95, 100, 104, 108, 112, 116, 120, 124, -128, -125, -121, -117, -113, -110, -106, -102, -99,
                        -95, -92, -89, -85, -82, -79, -75, -72, -69, -66, -63, -60, -58, -55, -52, -49, -47, -44, -42,
                        -39, -37, -35, -33, -30, -28, -26, -24, -23, -21, -19, -18, -16, -14, -13, -12, -10, -9, -8, -7,
                        -6, -5, -4, -4, -3, -2, -2, -1, -1, -1, -1, -1, -1};
            }
            if ((value = sineTable[index]) < 0) {
                value += 256;
            }
        } else {
            value = 256;
        }
        if (negateHalf) {
            value = -value;
        }
        if (negateInput) {
            value = -value;
        }
        return value << 2;
    }

    /** Arc cosine in degrees of a value scaled to 1024. */
    private static int acos(int value) {
        boolean negative = false;
        int clamped = value;
        if (value < -1024) {
            clamped = -1024;
        } else if (clamped > 1024) {
            clamped = 1024;
        }
        int magnitude = clamped;
        if (clamped < 0) {
            magnitude = -magnitude;
            negative = true;
        }
        if (acosTable == null) {
            acosTable = new int[]{0, 1, 2, 3, 4, 5, 6, 8, 9, 10, 11, 12, 13, 15, 16, 17, 18, 19, 21, 22, 23, 24, 26, 27,
                    28, 30, 31, 32, 34, 35, 36, 38, 39, 41, 42, 44, 46, 47, 49, 51, 53, 55, 57, 59, 61, 64, 66, 70, 73,
                    78, 90};
        }
        int index = magnitude * (acosTable.length - 1) >> 10;
        int degrees = acosTable[index];
        if (negative) {
            degrees = -degrees;
        }
        return 90 - degrees;
    }

    private static int crc32(byte[] data, int offset, int length, int reserved) {
        if (crcTable == null) {
            crcTable = new int[256];
            for (int n = 0; n < 256; n++) {
                int c = n;
                int bit = 8;
                while (--bit >= 0) {
                    if ((c & 1) != 0) {
                        c = 0xedb88320 ^ c >>> 1;
                        continue;
                    }
                    c >>>= 1;
                }
                crcTable[n] = c;
            }
        }
        int crc = -1;
        while (--length >= 0) {
            crc = crcTable[(crc ^ data[offset++]) & 0xff] ^ crc >>> 8;
        }
        return ~crc;
    }

    private static int randomRange(int min, int max) {
        return min + Math.abs(random.nextInt()) / (Integer.MAX_VALUE / (max - min + 1) + 1);
    }

    public static int binarySearch(int[] values, int key, int unusedLow, int high) {
        if (high < 0) {
            high = values.length - 1;
        }
        int low = 0;
        while (low <= high) {
            int mid = low + high >> 1;
            int midValue = values[mid];
            if (key < midValue) {
                high = mid - 1;
                continue;
            }
            if (key <= midValue) {
                return mid;
            }
            low = mid + 1;
        }
        return -1;
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {}
    }

    private static String storeName(int slot) {
        return "deer3" + "_" + slot;
    }

    private static void deleteStore(int slot) {
        try {
            RecordStore.deleteRecordStore(storeName(slot));
        } catch (Exception e) {}
    }

    private static boolean hasStore(int slot) {
        RecordStore store = null;
        int count = 0;
        try {
            count = (store = RecordStore.openRecordStore(storeName(slot), false)).getNumRecords();
        } catch (Exception e) {}
        closeStore(store);
        return count != 0;
    }

    private static byte[] loadRecord(int slot, int unused) {
        RecordStore store = null;
        byte[] data = null;
        try {
            data = (store = RecordStore.openRecordStore(storeName(slot), false)).getRecord(1);
        } catch (Exception e) {}
        closeStore(store);
        return data;
    }

    private static boolean saveRecord(int slot, int unused, byte[] data) {
        boolean saved = false;
        RecordStore store = null;
        String name = storeName(slot);
        try {
            try {
                try {
                    store = RecordStore.openRecordStore(name, false);
                } catch (Exception e) {
                    closeStore((RecordStore) null);
                    store = RecordStore.openRecordStore(name, true);
                }
                store.setRecord(1, data, 0, data.length);
                saved = true;
            } catch (InvalidRecordIDException e) {
                // a fresh store has no record 1 yet
                store.addRecord(data, 0, data.length);
                saved = true;
            }
        } catch (Exception e) {}
        closeStore(store);
        return saved;
    }

    private static void closeStore(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {}
        }
    }

    private static String format(String text, String[] args) {
        for (int i = 0; i < args.length; i++) {
            text = replace(text, "%" + i + "s", args[i]);
        }
        return replace(text, "%s", "s");
    }

    public static String replace(String text, String target, String replacement) {
        if (replacement == null) {
            replacement = "";
        }
        int index;
        while ((index = text.indexOf(target)) != -1) {
            text = text.substring(0, index) + replacement + text.substring(index + target.length());
        }
        return text;
    }

    private static boolean parseBoolean(String value) {
        return value != null && ("true".equals(value.toLowerCase()) || "1".equals(value));
    }

    private static void startTimer(int timer, int duration) {
        timerPeriod[timer] = 0;
        timerRemaining[timer] = duration;
        timerActive[timer] = true;
    }

    /** Advances a timer; returns true when it expires. */
    private static boolean updateTimer(int timer, int elapsed) {
        boolean expired = false;
        if (timerActive[timer]) {
            timerRemaining[timer] -= elapsed;
            if (timerRemaining[timer] <= 0) {
                if (timerPeriod[timer] > 0) {
                    timerRemaining[timer] += timerPeriod[timer];
                } else {
                    timerActive[timer] = false;
                }
                expired = true;
            }
        }
        return expired;
    }

    private static void fillScreen(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    public static void pushClip(Graphics g) {
        clipStack.push(new int[]{g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()});
    }
}
