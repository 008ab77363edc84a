import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

// Shared state of the game screen: static tables, basic image loading and drawing helpers,
// and small slot and bit utilities.
public final class GameScreen {
    private int cursorIndex; // combined size data: width:12 bits, height:12 bits, flags:8
    public Image image;
    private int regionFlags; // region x:15 bits, region y:15 bits, region flag in bit 30
    public static AssetSet[] layers = new AssetSet[4];
    public static String caption;
    public static Overlay overlay;

    public static final int arrayLimit = 5120;
    public static final int ANCHOR_TOP = 90 << 10;
    private static boolean[] flags = new boolean[]{true, false, false};
    public static final int SCREEN_WIDTH = 655360; // 640 * 1024
    public static final int ANCHOR_BOTTOM = 655360; // 640 * 1024
    public static final int cellRadius = 81920; // 80 * 1024
    private static int frameCounter;
    private static int cellWidth = frameCounter = cellRadius << 1;
    private static int pageIndex = frameCounter;
    public static final int MAX_LEVEL = 2048;
    public static final int maxRange = cellRadius;
    static boolean initDone;
    private static Vec2[] effects2 = new Vec2[120];
    private static byte[] pointTypes = new byte[120];
    private static Turret[] projectiles = new Turret[30];
    private static int itemCount;
    private static Actor[] entities = new Actor[60];
    private static Actor[] deadEntities = new Actor[60];
    private static int entityCursor;
    static int entityTotal;
    private static Actor[] activeEntities2 = new Actor[60];
    private static int activeTotal;
    private static Effect[] effects3 = new Effect[5];
    private static int[] spriteIndices = new int[5];
    private static int effectIndex;
    static int frameTick;
    static boolean redrawAll;
    private static int stepIndex;
    private static int lastClipY;
    private static int lastBarHeight;
    static int cursor;
    static int pendingBar2;
    static int lastRow;
    private static int messageId;
    private static boolean dirty4;
    private static int columnCount;
    private static Rect2 camera = new Rect2();
    private static Rect2 dirtyRect = new Rect2();
    private static Effect currentRound;
    public static boolean soundEnabled;
    private static int overlayX;
    private static int overlayY;
    private static Vec2 angleVector = new Vec2();
    public static boolean soundEnabled2;
    private static Vec2 position = new Vec2();
    private static Rect2 hud2 = new Rect2();
    public static GameScreen[] screens;
    private static int originX;
    private static int originY;
    private static boolean layoutDirty;
    private static Rect2 hitBox = new Rect2();
    private static boolean dirty5 = true;
    static boolean demoActive;
    private static int freezeTimer;
    private static int gridHeight;
    private static GameScreen activeMap;
    static GameScreen helpSprite;
    static GameScreen instance;
    static GameScreen pointerSprite;
    static GameScreen frameSprite;
    public static int count;
    public static int maxLevel;
    private static int gridStep;
    static StatusPanel[] panels = new StatusPanel[7];
    static GameScreen iconSprite;
    static GameScreen[] iconSprites;
    static GameScreen[] frameSprites;
    static GameScreen arrowSprite;
    static GameScreen markSprite;
    static String titleText;
    static String[] menuTexts;
    static String[] helpTexts;
    static String infoText;
    static String promptText;
    static String statusText;
    private static byte bestRank;
    private static byte[] spellList = new byte[30];
    private static byte slotType;
    private static int slotCount;
    private static Link[] animations = new Link[10];
    static byte direction;
    static boolean paused2;
    static boolean dirty2;
    static int startTime;
    private static int pendingCount;
    private static short[][] startPositions = new short[][]{{54, 35}, {40, 40}, {77, 16}};
    static boolean dirty3;
    static boolean inputPressed;
    static boolean[] enabledSlots = new boolean[7];
    static byte difficulty;
    static byte phase;
    static int currentPalette;
    private static int menuMode;
    private static int countdownBase;
    private static byte fillMode;
    private static String footerText;
    private static Rect[] enemies = new Rect[5];
    private static int holdTimer;
    private static int cooldown;
    static boolean hintShown;
    static Vec2 viewport;
    static int cameraX2;
    static int lives;
    static Header[] layers2 = new Header[30];
    private static Effect[] animations2 = new Effect[30];
    private static boolean[] laneOpen = new boolean[4];
    private static Effect[] firstByType = new Effect[4];
    private static Effect[] laneHeadB = new Effect[4];
    static int cameraX3;
    static int selectedSlot;
    static int cameraY2;
    private static boolean active;
    static Effect activeEffect;
    static Effect activeEnemy;
    private static Effect[] slots = new Effect[30];
    private static int slotCount2;
    static int tick;
    static Effect[] activeEntities = new Effect[30];
    static int entityCount2;
    static Player2[] hud = new Player2[10];
    static Category[] entries = new Category[6];
    static GameCanvas renderer;
    static boolean autoRepeat;
    private static SpriteBank[] gridCells = new SpriteBank[3];
    static int sceneTimer;
    static Vec2[] effects = new Vec2[100];
    static boolean[] flagStates = new boolean[100];
    private static GameScreen[] childScreens = new GameScreen[3];
    private static GameScreen bossShop;
    private static GameScreen parentScreen;
    static int[] cameraPos = new int[2];
    static Rect2 cameraView = new Rect2();
    static boolean menuLocked;
    static boolean hudVisible;
    private static byte currentState = -1;
    static int elapsed;
    private static boolean firstPaint;
    private static boolean needsRepaint;
    private static int[] curveTable = new int[39];
    static boolean menuDirty;
    public static Rect2 fullClip;
    private static String countdownLabel;
    private static int[] budgetTable = new int[]{0, 2, 3, 4, 6, 8, 10};
    private static int[] capTable = new int[]{0, 4, 8, 11, 18, 24, 32};
    private static boolean[] enabledSlots2 = new boolean[3];
    private static DisplayCanvas canvas;
    public static GameMIDletDEER3 midlet;
    private static int idleThreshold;
    public static Thread[] threads = new Thread[13];
    public static int activeWorker;
    private static boolean paused = true;
    private static boolean ended = false;
    public static Display display;
    public static int screenHeight;
    public static int screenWidth;
    private static int centerY;
    private static int centerX;
    private static boolean isLoaded;
    private static Image backBuffer = null;
    private static String fontName = null;
    private static long lastTickTime;
    private static long lastDelta;
    private static long totalElapsed;
    public static int screenCount;

    private static Thread gameThread;
    private static Thread activeThread;
    private static String demoUrl;
    private static String demoUpgradeUrlText;
    private static String demoUpgradePrompt;
    private static String backText;
    private static String demoInfoText;
    private static String demoPlayExpiredText;
    private static String demoTimeExpiredPrompt;
    private static int demoPlayLimit;
    private static int remainingLives;
    private static int demoTimeLimit;
    private static int timeLimitBase;
    private static int demoGameLimit;
    private static String lastAction;
    private static String titleLabel;
    public static boolean cheatsEnabled;
    public static boolean pushEnabled = true;
    private static int canvasVariance;
    private static String appVersion;
    private static boolean dirty = true;
    public static boolean soundOn = true;
    public static boolean soundOn2 = true;
    private static Player player = null;
    private static byte[] sinTable;
    private static int[] cosTable;
    private static int[] crcTable;
    private static Random random = new Random(System.currentTimeMillis());
    private static boolean[] timerActive = new boolean[5];
    private static int[] timerRemaining = new int[5];
    private static int[] delays = new int[5];
    private static Stack clipStack = new Stack();
    private static int tileCount;
    private static int menuTicks;
    private static int pendingEvents2;
    private static int keySelect;
    private static int keyFireAlt;
    private static int backKeyCode;
    private static int clipOffsetX;
    private static int clipOffsetY;
    private static Command leftSoftKey;
    private static Command minusCommand;
    private static char[] leftLabel;
    private static char[] rightLabel;
    private static char[] centerLabels;
    private static char[] rightSoftLabels;
    private static char[] upLabels;
    private static char[] altRightLabels;
    private static char[] numLabels;
    private static char[] symbolLabels;
    private static char[] altLeftLabels;
    private static GameScreen menuScreen;
    private static int leftLabelOffset;
    private static int rightLabelOffset;
    private static int leftPriority;
    private static int minusCommandId;
    private static int[] keyRemap = null;
    private static final char[] emptyChars = new char[0];
    private static int labelHeight;
    private static int latchedFlags;
    private static int[] bitValues = new int[]{1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384, 32768, 65536, 131072, 262144, 524288, 1048576, 2097152, 4194304, 8388608, 16777216, 33554432, 67108864, 134217728, 268435456, 536870912, 1073741824, Integer.MIN_VALUE};
    private static int[] pageSizes = new int[]{4, 8, 0};
    private static int[] imageInfo = new int[3];
    private static int bonusPoints;
    private static boolean hasSaveData;
    private static int streamLimit;
    private static boolean extendedIds;
    private static int loadIndex;
    private static boolean loadBusy;
    private static int currentBlock;
    private static int blockSize;
    private static int[] blockIds;
    private static int[] blockOffsets;
    private static DataInputStream blockStream;
    private static byte[] cachedBytes;
    private static byte[] copyBuffer = new byte[128];
    private static String[] resourceNames;
    private static String[] resourceTypes;
    private static int[] resourceFlags;
    private static int[] resourceOffsets;
    private static int currentSetIndex;
    private static short[] levelSizes;
    private static byte[][] tileData;
    private static short[] tileIndex;
    private static AudioChannels[] tileObjects;
    private static byte[] tileFlags;
    private static short[] tileIds;
    private static byte[] tileModes;
    private static byte[] tileTypes;
    static int[] itemIds;
    private static short[] itemX;
    private static short[] itemY;
    private static byte[] itemTypes;
    private static short[] groupCounts;
    static short[][] groupFirst;
    static short[][] groupData;
    private static boolean[] groupLoaded;
    private static short[] animCounts;
    static byte[][] animFrames;
    static short[][][] animKeys;
    static int[][][] animValues;
    private static short[] subMapCounts;
    private static short[][] triggerIds;
    static short[][][] triggerArgs;
    static int[][][] triggerDelays;
    private static byte[] scriptCounts;
    private static boolean[][] scriptDone;
    private static byte[][][] scriptData;
    static byte[][] scriptFlags;
    private static int playerX;
    private static int playerY;
    private static int playerZ;
    private static int playerDir;
    private static int[] statsA = new int[4];
    private static int[] statsB = new int[30];
    private static int itemCount2;
    private static int[] itemIds2 = new int[6];
    private static int extraCount;
    private static int[] extraIds = new int[5];
    private static int rewardA;
    private static int rewardB;
    static int timeLimit;
    private static int[] optionIndices = new int[5];
    private static int score;
    private static GameScreen cursorSprite;
    private static GameScreen optionsScreen;
    private static Object[] pendingEvents;
    private static String[] menuLabels = new String[7];
    private static int state = 2;
    private static FontSet currentFont;
    private static boolean keyHeld;
    private static int menuIndex;
    private static int menuStep = 1;
    private static boolean menuOpen;
    private static int menuResult;
    private static String headerText;
    private static String subText;
    private static boolean textReady;
    private static int[] history = new int[10];
    private static int historyCount;
    private static int boxX;
    private static int boxY;
    private static int boxWidth;
    private static int boxHeight;
    private static int textX;
    private static int textY;
    private static int textWidth;
    private static int textHeight;
    private static GameScreen arrowUpSprite;
    private static GameScreen arrowDownSprite;
    private static GameScreen[] digitSprites;
    private static int listX;
    private static int listY;
    private static int listHeight;
    private static int panelMargin = screenWidth - screenWidth * 88 / 100 >> 1;
    private static int panelSize = screenWidth * 88 / 100;
    private static int rowHeight = (screenHeight >> 3) + 3;
    private static int rowGap = screenHeight >> 4;
    private static int rowSpan = screenHeight - rowHeight - rowGap;
    private static int halfSize = screenWidth * 50 / 100;
    private static int lineStep = 1;
    private static int padding = 4;
    private static int midLine = (screenHeight >> 1) - rowGap;
    private static int barSize = screenHeight >> 3;
    public static int pointerX;
    public static int pointerY;
    static Widget[] widgets;
    public static int widgetCount;
    private static int columns = 4;
    private static int columnX;
    private static int columnY;
    private static int columnWidth;
    private static int columnHeight;
    private static GameScreen[] iconSet;
    private static int[] keyTextIds = new int[]{33555012, 33555013, 33555014, 33555015, 33555016, 33555017, 33555018, 33555019, 33555020,
            33555021, 33555022, 33555062, 33555059, 33555064, 33555030, 33555029, 33555031};
    private static String[] loadedTexts;
    private static int[] textIdTable;
    private static int[] glyphIds = new int[]{570360456, 570360451, 570360467, 570360415, 570360453, 0, 570360065, 570360067, 570360068,
            570360069, 570360070, 570360071, 570360072, 570360073, 570360074, 570360075, 570360076, 570360077,
            570360078, 570360079, 570360080, 570360081, 570360082, 570360083, 570360084, 570360085, 570360086,
            570360089, 570360094, 570360095, 570360096, 570360097, 570360098, 570360099, 570360100, 570360101,
            570360102, 570360103, 570360104, 570360105, 570360106, 570360107, 570360108, 570360109, 570360110,
            570360111, 570360112, 570360113, 570360114, 570360115, 570360120, 570360121, 570360122, 570360123,
            570360124, 570360125, 570360126, 570360127, 570360128, 570360129, 570360130, 570360131, 570360132,
            570360133, 570360134, 570360135, 570360136, 570360137, 570360138, 570360139, 570360140, 570360141,
            570360142, 570360143, 570360144, 570360145, 570360146, 570360147, 570360150, 570360151, 570360184,
            570360185, 570360186, 570360187, 570360189, 570360190, 570360191, 570360192, 570360193, 570360194,
            570360195, 570360196, 570360197, 570360198, 570360199, 570360200, 570360202, 570360203, 570360204,
            570360205, 570360206, 570360207, 570360208, 570360209, 570360210, 570360211, 570360212, 570360213,
            570360242, 570360245, 570360246, 570360247, 570360248, 570360249, 570360250, 570360251, 570360252,
            570360253, 570360259, 570360260, 570360261, 570360262, 570360263, 570360264, 570360265, 570360266,
            570360267, 570360268, 570360272, 570360273, 570360283, 570360284, 570360285, 570360286, 570360287,
            570360288, 570360289, 570360290, 570360291, 570360292, 570360293, 570360294, 570360295, 570360296,
            570360297, 570360298};
    private static int[] menuIds = new int[]{570360269, 570360270, 570360069, 570360070, 570360271, 570360259, 570360260, 570360261,
            570360262, 570360263, 570360265, 570360264, 570360272, 570360456, 570360451, 570360171, 570360170,
            570360184, 570360186, 570360188, 570360301, 570360302, 570360154};
    private static boolean confirmShown = false;
    private static boolean exitRequested = false;
    static boolean suspended = false;
    private static int scrollX;
    private static int scrollY;
    private static String inputText;
    static boolean resumed = false;
    static int resumeDelay = 0;
    private static boolean blinkOn = false;
    public static FontSet sharedFont;
    private static GameScreen panelSprite;
    private static GameScreen buttonSprite;
    private static GameScreen selectSprite;
    private static GameScreen scrollSprite;
    private static GameScreen barSprite;
    private static GameScreen boxSprite;
    private static GameScreen titleBarSprite;
    private static Object[] tableEntries;
    private static Object[][] tableRows;
    private static Object[][] tableColumns;
    private static int[][] tableLayout;
    private static int[] columnOffsets;
    private static int[] rowOffsets;
    private static int focusIndex;
    private static int focusKey;
    private static int focusTarget;
    private static int focusTimer;
    private static char[] string2D2;
    private static char[] labelChars;

    private static int layoutX;
    private static int layoutY;
    private static int layoutWidth;
    private static int layoutHeight;
    private static int layoutFlags;
    private static int layoutMode;
    private static boolean scrollActive;
    private static int[] placement = new int[2];
    private static int currentIndex;
    private static int[] choices;
    private static int[] scrollPos;
    private static int[] choiceFlags;
    private static boolean bannerVisible;
    private static boolean showScrollbar;
    private static char[][] textData;
    private static int visibleRows;
    private static int itemCount3;
    private static int scrollOffset;
    private static int pageSize;
    private static int firstVisible;
    private static int scrollPos2;
    private static boolean needsLayout = true;
    private static int lastEvent;
    private static GameScreen tileSprite;
    private static GameScreen backSprite;
    public static boolean resetPending = false;
    public static boolean savePending = false;
    public static boolean exitPending = false;

    static {
        Font.getFont(0, 0, 8);
        new StringBuffer();
        new Hashtable();
        System.currentTimeMillis();
        new Rect2();
        int[] bounceOffsets = {0, 1, 2, 3, 3, 3, 2, 1, 0};
        new Hashtable();
        int[] extraTextIds = {33555038, 33555048, 33555070, 33555078, 33555046, 33555085, 33555094};
        new Hashtable();
        new Vector(0, 1);
    }

    public final int getWidth2() {
        return cursorIndex & 0x00000FFF;
    }

    public final int getHeight2() {
        return (cursorIndex & 0x00FFF000) >>> 12;
    }

    private void setSize(int width, int height) {
        this.cursorIndex = width | height << 12;
    }

    private void setFlagBit(int bitPosition) {
        cursorIndex |= 1 << (24 + bitPosition);
    }

    private boolean hasHighFlags() {
        if ((this.cursorIndex & 0xFF000000) != 0) {
            return true;
        }
        return false;
    }

    protected GameScreen() {
    }

    protected GameScreen(Image image) {
        this.image = image;
        setSize(image.getWidth(), image.getHeight());
        setFlagBit(0);
    }

    protected GameScreen(byte[] imageData) {
        loadImage(imageData, 0);
    }

    private GameScreen(GameScreen parentImage, int offset, int param, int width, int height) {
        setSize(width, height);
        setFlagBit(0);
        this.image = parentImage.image;
        this.regionFlags = 0x40000000 | param << 15;
    }

    public final void loadImage(byte[] imageData, int flag) {
        if (this.image == null) {
            this.image = Image.createImage(imageData, 0, imageData.length);
            setSize(this.image.getWidth(), this.image.getHeight());
        }
        setFlagBit(flag);
    }

    public final boolean isEmpty() {
        if (image == null) {
            return true;
        }
        return false;
    }

    public final void draw(Graphics graphics, int x, int y) {
        drawInternal(graphics, x, y, 20, 0);
    }

    public final void drawWithAnchor(Graphics graphics, int x, int y, int anchor) {
        drawInternal(graphics, x, y, 20, anchor);
    }

    private void drawClipped(Graphics graphics, int x, int y, int transform) {
        drawInternal(graphics, x, y, transform, 0);
    }

    private void drawInternal(Graphics graphics, int x, int y, int anchor, int transform) {
        if ((this.regionFlags & 0x40000000) != 0 == false && transform == 0) {
            graphics.drawImage(this.image, x, y, anchor);
            return;
        }
        graphics.drawRegion(this.image, this.regionFlags & 0x00007FFF, (this.regionFlags & 0xBFFFFFFF) >>> 15, this.getWidth2(), this.getHeight2(), transform, x, y, anchor);
    }

    public final void drawRegion(Graphics graphics, int x_src, int y_src, int width, int height, int x_dest, int y_dest, int anchor) {
        graphics.drawRegion(this.image, x_src, y_src, width, height, 0, x_dest, y_dest, anchor);
    }

    // Returns the elements whose bits are set in the mask, together with their indices.
    private static Object[] selectByMask(Object[] elements, int bitmask) {
        int length = elements.length;
        int max = Math.min(length, 32);
        int selectedCount = 0;

        for (int i = 0; i < max; i++) {
            int flag = bitValues[i];

            if ((bitmask & flag) == flag) {
                selectedCount++;
            }
        }

        Object[] selected = new Object[selectedCount];
        int[] selectedIndices = new int[selectedCount];
        int next = 0;
        for (int j = 0; j < max; j++) {
            int flag = bitValues[j];

            if ((bitmask & flag) == flag) {
                selected[next] = elements[j];
                selectedIndices[next++] = j;
            }
        }
        return new Object[]{selected, selectedIndices};
    }

    // Bitmap starts at byte 4.
    private static boolean isBitSet(byte[] data, int index) {
        if ((((data[4 + index / 8]) & (1 << (index % 8))) != 0)) {
            return true;
        } else {
            return false;
        }
    }

    // Big-endian unsigned short at bytes 2 and 3.
    private static int readShort2(byte[] data) {
        return ((data[2] << 8) & 0xFF00 | (data[3] & 0xFF)) & 0xFFFF;
    }

    static void clearSlot6() {
        clearSlotTime(null, (byte) 6);
    }

    static void clearSlot7() {
        clearSlotTime(null, (byte) 7);
    }

    static void clearSlot3() {
        clearSlotTime(null, (byte) 3);
    }

    static void clearSlot4() {
        clearSlotTime(null, (byte) 4);
    }

    static void clearSlot5() {
        clearSlotTime(null, (byte) 5);
    }

    static void clearSlotTime(Actor instance, byte slot) {
        if ((hud[slot].enabled == false)) {
            return;
        }

        hud[slot].owner = instance;
        hud[slot].refresh();
    }
}
