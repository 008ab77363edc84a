import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public final class GameScreen {

    private int tag;

    static Vec2[] effects;

    static Category[] entries;

    static boolean hudVisible;

    private static Effect[] effects2;

    static Player2[] hud;

    private static String backText;

    private static boolean ended;

    public static int screenWidth;

    public static int screenHeight;

    public static Display display;

    static int elapsed;

    static byte direction;

    private static String appVersion;

    private static String lastAction;

    private static int keyRemap[];

    static GameScreen currentScreen;

    private static int itemCount;

    private static int minusCommandId;

    private static boolean needsRepaint;

    private static byte currentState;

    public static GameScreen hudIcons[];

    private static int clipOffsetY;

    static byte mode;

    private static Animation[] animations;

    private static int backKeyCode;

    static boolean enabledSlots[];

    static boolean dirty3;

    private static Rect[] enemies;

    static byte phase;

    private static boolean extendedIds;

    static boolean cursorWrap;

    private static int demoPlayLimit;

    private static int demoGameLimit;

    private static String demoInfoText;

    private static int bonusPoints;

    private static int keySelect;

    private static boolean enabledSlots2[];

    private static GameScreen menuScreen;

    private static int pageIndex;

    public static boolean pushEnabled;

    private static String demoTimeExpiredPrompt;

    private static String demoPlayExpiredText;

    private static GameScreen childScreens[];

    private static boolean firstPaint;

    private static String demoUpgradePrompt;

    public static boolean cheatsEnabled;

    private static boolean doubleBuffered;

    static Effect activeEffect;

    static Header[] layers2;

    private static int keyFireAlt;

    private static boolean[] flags;

    private static char[] okChars;

    private static int idleThreshold;

    private static int cellWidth;

    private static String countdownLabel;

    private static boolean hasSaveData;

    public static final int ANCHOR_TOP;

    private static int clipOffsetX;

    static String caption;

    static int selectedMode;

    private static Effect[] slots;

    private static int centerY;

    static GameScreen helpSprite;

    private static GameScreen bossShop;

    private static byte bestRank;

    static GameScreen[] maps;

    private static int centerX;

    private static String titleLabel;

    private static String demoUpgradeUrlText;

    private static Image backBuffer;

    private static Effect[] laneHeadB;

    private static Effect[] firstByType;

    private static int demoTimeLimit;

    private static String[] menuLabels;

    private static int staticHeightHack;

    private static GameCanvas canvas;

    private static GameScreen parentScreen;

    static Effect activeEntities[];

    private static String demoUrl;

    private static int leftPriority;

    private static SpriteBank gridCells[];

    private static Command leftSoftKey;

    private static boolean gameOver;

    private static boolean ended2;

    public static boolean soundOn2;

    public static GameMIDletDEER3 midlet;

    private static Command minusCommand;

    static void changeState(byte state, int delay) {
        if (state != currentState) {
            if (state != -1) {
                currentState = state;
                if (delay <= 0) {
                    elapsed = 0;
                    showBanner(getName(570360303 + state), getName(570360301), getName(570360302));
                    gameOver = true;
                    resetSession();
                    dirty3 = true;
                    enabledSlots[state] = true;
                    ended2 = true;
                    ended = true;
                    needsRepaint = true;
                } else {
                    elapsed = delay;
                }
            }
        }
    }

    private static String buildStatusMessage() {
        String text = null;
        if (direction == 0) {
            int n;
            int t;
            if ((n = Game.tierIndex()) == 6) {
                text = replaceAll(readString(570360279), "%i", new StringBuffer().append("").append(Game.score).toString());
            } else {
                text = formatArgs(readString(570360278), new String[]{new StringBuffer().append("").append(Game.score).toString(), new StringBuffer().append("").append(Game.pointsToNextTier()).toString(), readString(570360107 + Game.tierIndex())});
            }
            t = 0;
            for (int i = 0; i < Game.queueSize; i++) {
                t += Game.queuedEvents[i].value;
            }
            if (n > 0 && Game.scoreThresholds[n] > Game.score - t) {
                text = new StringBuffer().append(text).append("\n").append(readString(n + 570360176 - 1)).toString();
            }
        } else if (direction == 13) {
            if (isHighScore(bonusPoints)) {
                text = replaceAll(readString(570360282), "%i", new StringBuffer().append("").append(bonusPoints).toString());
            } else {
                text = replaceAll(readString(570360281), "%i", new StringBuffer().append("").append(bonusPoints).toString());
            }
        } else {
            text = readString(570360280);
        }
        return text;
    }

    private static void clearAllCaches() {
        Turret.turrets = null;
        animations = null;
        releaseState();
        releaseSprites();
        hudIcons = null;
        GameScreen.clearAll();
        int n = 0;
        while (n < Game.queuedEvents.length) {
            Game.queuedEvents[n] = null;
            ++n;
        }
        Game.queueSize = 0;
        n = 0;
        while (n < effects2.length) {
            effects2[n] = null;
            ++n;
        }
        n = 0;
        while (n < layers2.length) {
            layers2[n] = null;
            ++n;
        }
        n = 0;
        while (n < slots.length) {
            slots[n] = null;
            ++n;
        }
        n = 0;
        while (n < effects.length) {
            effects[n] = null;
            ++n;
        }
        n = 0;
        while (n < gridCells.length) {
            gridCells[n] = null;
            ++n;
        }
        n = 0;
        while (n < activeEntities.length) {
            activeEntities[n] = null;
            ++n;
        }
        n = 0;
        while (n < firstByType.length) {
            firstByType[n] = null;
            ++n;
        }
        n = 0;
        while (n < laneHeadB.length) {
            laneHeadB[n] = null;
            ++n;
        }
        n = 0;
        while (n < enemies.length) {
            enemies[n] = null;
            ++n;
        }
        n = 0;
        while (n < hud.length) {
            hud[n] = null;
            ++n;
        }
        n = 0;
        while (n < entries.length) {
            entries[n] = null;
            ++n;
        }
        n = 0;
        while (n < childScreens.length) {
            childScreens[n] = null;
            ++n;
        }
        bossShop = null;
        parentScreen = null;
        if (GameScreen.isLoaded()) {
            n = 0;
            while (n <= 5) {
                if (n != 2) {
                    GameScreen.releaseLayer(0, n);
                }
                ++n;
            }
        }
    }

    private static void resetDefaults() {
        bestRank = 0;
        Game.score = 0;
        phase = 0;
        mode = 0;
        Game.cycleCount = 2;
        Game.cycleActions[0] = 1;
        Game.cycleActions[1] = 3;
        Game.alternateCount = 2;
        Game.alternateActions[0] = 6;
        Game.alternateActions[1] = 7;
        Game.action = 1;
        for (int n = 0; n < 4; n++) {
            Game.counters[n] = 0;
        }
        Game.rankedCount = 0;
        Game.otherCount = 0;
        Game.penalty = 0;
        for (int n2 = 0; n2 < 6; n2++) {
            Game.setLevel(n2, 0);
        }
        Game.hitCount = 0;
        Game.missCount = 0;
        Game.idleTime = 0;
        Game.comboCount = 0;
        for (int i = 0; i < enabledSlots.length; i++) {
            enabledSlots[i] = false;
        }
        GameScreen.saveState();
        GameScreen.saveProgress();
        GameScreen.saveOptions();
    }

    public static GameCanvas createCanvas() {
        canvas = new GameCanvas();
        display = Display.getDisplay(GameScreen.midlet);
        staticHeightHack = Integer.parseInt(getAppProperty2("Glu-Canvas-Variance", "0"));
        doubleBuffered = GameScreen.parseBoolean(GameScreen.getAppProperty2("Glu-Use-Double-Buffer", null));
        setViewportSize(canvas.getWidth(), canvas.getHeight());
        return canvas;
    }

    public static void loadConfig(boolean p) {
        if (p) {
            String string;
            if ((string = GameMIDletDEER3.translate("Glu-Key-Trans")) != null && (
                            !string.equals(""))) {
                try {
                    int s0 = 0;
                    int s1 = 0;
                    String s2 = string;
                    Vector vector0 = new Vector();
                    int v = 0;
                    while ((v = s2.indexOf(' ', s0)) != -1) {
                        vector0.addElement(s2.substring(s0, v));
                        s0 = v + 1;
                    }
                    vector0.addElement(s2.substring(s0));
                    Vector vector1 = vector0;
                    String[] array = new String[vector0.size()];
                    vector1.copyInto(array);
                    String[] string_array = array;
                    // Verify even number of elements
                    if ((array.length & 1) == 0) {
                        int[] codes = new int[string_array.length];
                        for (v = 0; v < codes.length; ++v) {
                            codes[v] = Integer.parseInt(string_array[v]);
                        }
                        keyRemap = codes;
                    }
                } catch (Exception ignored) {
                }
            }
            enabledSlots2[2] = GameScreen.parseBoolean(getAppProperty2("Glu-Demo-Enabled", null));
            if (enabledSlots2[2]) {
                demoUrl = getAppProperty2("Glu-Demo-URL", null);
                getAppProperty2("Glu-Demo-Text", null);
                menuLabels[3] = GameScreen.getAppProperty2("Glu-Demo-Menu", null);
                demoPlayLimit = Integer.parseInt(GameScreen.getAppProperty2("Glu-Demo-Play-Limit", "0"));
                demoTimeLimit = Integer.parseInt(GameScreen.getAppProperty2("Glu-Demo-Time-Limit", "0"));
                demoGameLimit = Integer.parseInt(GameScreen.getAppProperty2("Glu-Demo-Game-Limit", "0"));
                String demoInfoText = getAppProperty2("Glu-Demo-Info-Text", "");
                // The info text holds '~'-separated sections that are kept only when their limit is set
                int idx = demoInfoText.indexOf('~') + 1;
                int idx2 = demoInfoText.indexOf('~', idx);
                int idx3 = demoInfoText.lastIndexOf('~');
                if (idx != -1 && idx2 != -1 && idx3 != -1) {
                    GameScreen.demoInfoText = new StringBuffer().append(demoInfoText.substring(0, idx - 1)).toString();
                    if (demoPlayLimit != 0) {
                        GameScreen.demoInfoText = new StringBuffer().append(GameScreen.demoInfoText).append(demoInfoText.substring(idx, idx2)).toString();
                    }
                    if (demoTimeLimit != 0) {
                        GameScreen.demoInfoText = new StringBuffer().append(GameScreen.demoInfoText).append(demoInfoText.substring(idx2 + 1, idx3)).toString();
                    }
                    GameScreen.demoInfoText = new StringBuffer().append(GameScreen.demoInfoText).append(demoInfoText.substring(idx3 + 1)).toString();
                } else {
                    GameScreen.demoInfoText = demoInfoText;
                }
                demoPlayExpiredText = GameScreen.getAppProperty2("Glu-Demo-Play-Exp", null);
                demoTimeExpiredPrompt = GameScreen.getAppProperty2("Glu-Demo-Time-Exp-Prompt", null);
                GameScreen.getAppProperty2("Glu-Demo-Time-Expired-URL-Text", null);
                GameScreen.demoUpgradePrompt = GameScreen.getAppProperty2("Glu-Demo-Upgrade-Prompt", null);
                demoUpgradeUrlText = GameScreen.getAppProperty2("Glu-Demo-Upgrade-URL-Text", null);
                backText = getAppProperty2("Glu-Demo-Unavailable-Text", (String) null);
            }
        } else {
            appVersion = GameScreen.getAppProperty2("MIDlet-Version", "0.0.0");
            keySelect = Integer.parseInt(GameScreen.getAppProperty2("Glu-Left-Key-Code", String.valueOf(-6)));
            keyFireAlt = Integer.parseInt(GameScreen.getAppProperty2("Glu-Right-Key-Code", String.valueOf(-7)));
            backKeyCode = Integer.parseInt(GameScreen.getAppProperty2("Glu-Back-Key-Code", String.valueOf(-8)));
            leftPriority = 1;
            minusCommandId = 2;
            menuScreen = new GameScreen(GameScreen.readResource(33555047));
            okChars = "OK".toCharArray();
            leftSoftKey = new Command("+", 1, leftPriority);
            minusCommand = new Command("-", 1, minusCommandId);
            clipOffsetY = Integer.parseInt(getAppProperty2("Glu-Left-Key-Offset", String.valueOf(0)));
            clipOffsetX = Integer.parseInt(getAppProperty2("Glu-Right-Key-Offset", String.valueOf(0)));
            lastAction = getAppProperty2("Glu-Wap-Type", "non-push");
            enabledSlots2[0] = false;
            menuLabels[4] = GameScreen.getAppProperty2("Glu-Wap-Menu", null);
            if (menuLabels[4] != null) {
                enabledSlots2[0] = true;
            }
            if (enabledSlots2[0]) {
                titleLabel = GameScreen.getAppProperty2("Glu-Wap-URL", null);
            }
            GameScreen.pushEnabled = false;
            cheatsEnabled = GameScreen.parseBoolean(GameScreen.getAppProperty2("Glu-Cheats-Enable", null));
            extendedIds = GameScreen.parseBoolean(GameScreen.getAppProperty2("Glu-Test-Localisation", null));
            idleThreshold = Integer.parseInt(getAppProperty2("Glu-Idle-Threshold", "0"));
            findResourceSet(GameScreen.getAppProperty2("Glu-Locale", null));
        }
    }

    private static void saveState() {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream(512);
            DataOutputStream dataOutputStream = new DataOutputStream(b);
            dataOutputStream.writeBoolean(GameScreen.soundOn2);
            if (!GameScreen.enabledSlots2[2]) {
                writeScores(dataOutputStream);
            }

            // Pad the record to a fixed size of 512 bytes
            int n;
            for (n = 512 - b.size(); n-- > 0; ) {
                b.write(0);
            }

            b.close();
            GameScreen.writeRecordStore(0, 1, b.toByteArray());
        } catch (IOException ignored) {
        }
    }

    public static void setViewportSize(int totalWidth, int totalHeight) {
        int height = totalHeight + staticHeightHack;
        if (GameScreen.doubleBuffered && (GameScreen.backBuffer == null || height > screenHeight || totalWidth > screenWidth)) {
            GameScreen.backBuffer = null;
            GameScreen.backBuffer = Image.createImage(totalWidth, height);
        }
        screenWidth = totalWidth;
        centerX = screenWidth >>> 1;
        screenHeight = height;
        centerY = height >>> 1;
    }
}
