import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

// Shared state of the game screen: static tables, basic image loading and drawing helpers,
// and small slot and bit utilities.
public final class GameScreen {
    private int sizeAndFlags; // combined size data: width:12 bits, height:12 bits, flags:8
    public Image image;
    private int packedRegion; // region x:15 bits, region y:15 bits, region flag in bit 30
    public static AssetSet[] layers = new AssetSet[4];
    public static String steadyLabel;
    public static Overlay overlay;
    public static final int arrayLimit = 5120;
    public static final int FIELD_OF_VIEW = 90 << 10;
    private static boolean[] flags = new boolean[]{true, false, false};
    public static final int WORLD_WIDTH = 655360; // 640 * 1024
    public static final int WORLD_HEIGHT = 655360; // 640 * 1024
    public static final int cellRadius = 81920; // 80 * 1024
    private static int cellSize;
    private static int cellWidth = cellSize = cellRadius << 1;
    private static int cellHeight = cellSize;
    public static final int MIN_DISTANCE = 2048;
    public static final int maxRange = cellRadius;
    static boolean initDone;
    private static Vec2[] spawnPoints = new Vec2[120];
    private static byte[] pointTypes = new byte[120];
    private static Turret[] turretPool = new Turret[30];
    private static int turretCount;
    private static Actor[] entities = new Actor[60];
    private static Actor[] sortedStatics = new Actor[60];
    private static int staticCount;
    static int entityTotal;
    private static Actor[] visibleEntities = new Actor[60];
    private static int visibleCount;
    private static Effect[] queuedAnimals = new Effect[5];
    private static int[] queuedTimers = new int[5];
    private static int queuedCount;
    static int rangeBlinkTimer;
    static boolean redrawAll;
    private static int lastScopeX;
    private static int lastScopeY;
    private static int lastBarHeight;
    static int distanceTextWidth;
    static int weightTextWidth;
    static int pointsTextWidth;
    private static int markLabelId;
    private static boolean footerDirty;
    private static int steadyBarWidth;
    private static Rect2 scopeRect = new Rect2();
    private static Rect2 dirtyRect = new Rect2();
    private static Effect hitAnimal;
    public static boolean hitOverlayPlaying;
    private static int overlayX;
    private static int overlayY;
    private static Vec2 angleVector = new Vec2();
    public static boolean firstSceneFrame;
    static Vec2 headingVector = new Vec2();
    private static Rect2 crosshairPoint = new Rect2();
    public static GameScreen[] sightSprites;
    private static int mapCursorX;
    private static int mapCursorY;
    private static boolean mapCursorMoved;
    private static Rect2 hitBox = new Rect2();
    private static boolean mapDirty = true;
    static boolean mapMode;
    private static int mapViewWidth;
    private static int mapViewHeight;
    private static GameScreen mapCornerSprite;
    static GameScreen trailSprite;
    static GameScreen markedTrailSprite;
    static GameScreen woundedTrailSprite;
    static GameScreen followedTrailSprite;
    public static int mapViewLeft;
    public static int mapViewTop;
    private static int gridStep;
    static StatusPanel[] panels = new StatusPanel[7];
    static GameScreen clockDigits;
    static GameScreen[] weaponIcons;
    static GameScreen[] itemIcons;
    static GameScreen clockFace;
    static GameScreen compassFrames;
    static String areaName;
    static String[] weaponNames;
    static String[] itemNames;
    static String weightFormat;
    static String pointsFormat;
    static String distanceFormat;
    private static byte highestLevel;
    private static byte[] targetSpecies = new byte[30];
    private static byte targetSpeciesCount;
    private static int goalCount;
    private static Link[] goals = new Link[10];
    static byte levelId;
    static boolean levelOver;
    static boolean levelWon;
    static int huntTimeLeft;
    private static int endDelay;
    private static short[][] startPositions = new short[][]{{54, 35}, {40, 40}, {77, 16}};
    static boolean softKeysDirty;
    static boolean inputPressed;
    static boolean[] tutorialsSeen = new boolean[7];
    static byte difficulty;
    static byte area;
    static int currentPalette;
    private static int menuMode;
    private static int countdownBase;
    private static byte fillMode;
    private static String footerText;
    private static Rect[] scorePopups = new Rect[5];
    private static int scorePopupCount;
    private static int countdownTime;
    static boolean zoomActive;
    static Vec2 windVector;
    static int windHeading;
    static int windOffset;
    static Header[] typeSettings = new Header[30];
    private static Effect[] animalPool = new Effect[30];
    private static boolean[] groupAllowed = new boolean[4];
    private static Effect[] heaviestByGroup = new Effect[4];
    private static Effect[] secondHeaviestByGroup = new Effect[4];
    static int aimedWeight;
    static int aimedPoints;
    static int aimedDistance;
    private static boolean aimedMarked;
    static Effect markCandidate;
    static Effect followedAnimal;
    private static Effect[] animalTypes = new Effect[30];
    private static int animalTypeCount;
    static int tick;
    static Effect[] animals = new Effect[30];
    static int animalCount;
    static Player2[] stimuli = new Player2[10];
    static Category[] weapons = new Category[6];
    static Game viewer;
    static boolean reloadAllowed;
    private static SpriteBank[] terrainBanks = new SpriteBank[3];
    static int lastRoll;
    static Vec2[] baitSpots = new Vec2[100];
    static boolean[] baitTaken = new boolean[100];
    private static GameScreen[] popupSprites = new GameScreen[3];
    private static GameScreen rangeLeftEdge;
    private static GameScreen rangeRightEdge;
    static int[] crosshairPos = new int[2];
    static Rect2 scopeWindow = new Rect2();
    static boolean turningLeft;
    static boolean turningRight;
    private static byte tutorialIndex = -1;
    static int tutorialDelay;
    private static boolean tutorialOpen;
    private static boolean needsRepaint;
    private static int[] curveTable = new int[39];
    static boolean zoomLoading;
    public static Rect2 fullClip;
    private static String countdownLabel;
    private static int[] budgetTable = new int[]{0, 2, 3, 4, 6, 8, 10};
    private static int[] capTable = new int[]{0, 4, 8, 11, 18, 24, 32};
    static boolean[] enabledSlots2 = new boolean[3];
    static GameCanvas canvas;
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
    private static boolean doubleBuffered;
    private static Image backBuffer = null;
    private static String fontName = null;
    private static long lastTickTime;
    private static long lastDelta;
    private static long totalElapsed;
    public static int runningWorkers;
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
    // licence values handed to the licence check; nothing in this version sets them
    static String licenseId, licenseKey, licenseVendor, licenseProduct, licenseVersion;
    public static boolean pushEnabled = true;
    private static int canvasVariance;
    private static String appVersion;
    private static boolean dirty = true;
    public static boolean soundOn = true;
    public static boolean vibrationOn = true;
    private static Player player = null;
    private static byte[] sinTable;
    private static int[] acosTable;
    private static int[] crcTable;
    private static Random random = new Random(System.currentTimeMillis());
    private static boolean[] timerActive = new boolean[5];
    private static int[] timerRemaining = new int[5];
    private static int[] timerPeriods = new int[5];
    private static Stack clipStack = new Stack();
    private static int pressedKeys;
    private static int heldKeys;
    private static int queuedKeys;
    private static int leftKeyCode;
    private static int rightKeyCode;
    private static int backKeyCode;
    private static int rightKeyOffset;
    private static int leftKeyOffset;
    private static Command leftCommand;
    private static Command rightCommand;
    private static char[] leftLabel;
    private static char[] rightLabel;
    private static char[] changeLabel;
    private static char[] backLabel;
    private static char[] exitLabel;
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
    private static int rangeScore;
    private static boolean interrupted;
    private static int streamLimit;
    private static boolean showTextIds;
    private static int loadIndex;
    private static boolean loadPaused;
    private static int currentBlock;
    private static int blockPosition;
    private static int[] blockIds;
    private static int[] blockOffsets;
    private static DataInputStream blockStream;
    private static byte[] cachedBytes;
    private static byte[] copyBuffer = new byte[128];
    private static String[] localeNames;
    private static String[] resourceTypes;
    private static int[] localeBlocks;
    private static int[] resourceIdTable;
    private static int localeIndex;
    private static short[] imagesPerBlock;
    private static byte[][] palettePatches;
    private static short[] tileIndex;
    private static AudioChannels[] tileObjects;
    private static byte[] tilePalettes;
    private static short[] tileIds;
    private static byte[] tileModes;
    private static byte[] tileTypes;
    static int[] itemIds;
    private static short[] itemX;
    private static short[] itemY;
    private static byte[] itemTypes;
    private static short[] swapCounts;
    static short[][] swapKeys;
    static short[][] swapValues;
    private static boolean[] groupLoaded;
    private static short[] frameCounts;
    static byte[][] framePartCounts;
    static short[][][] frameParts;
    static int[][][] framePartPositions;
    private static short[] sequenceCounts;
    private static short[][] sequenceLengths;
    static short[][][] sequenceFrames;
    static int[][][] sequenceDelays;
    private static byte[] scriptCounts;
    private static boolean[][] scriptLoaded;
    private static byte[][][] scriptSlotBits;
    static byte[][] scriptSwapTables;
    private static int presetPhase;
    private static int presetStartX;
    private static int presetStartY;
    private static int presetDifficulty;
    private static int[] presetUpgrades = new int[4];
    private static int[] presetAnimalCounts = new int[30];
    private static int presetWeaponCount;
    private static int[] presetWeapons = new int[6];
    private static int presetItemCount;
    private static int[] presetItems = new int[5];
    private static int presetFixedStart;
    private static int presetNoReload;
    static int timeLimit;
    private static int[] highScores = new int[5];
    private static int score;
    private static GameScreen difficultyStrip;
    private static GameScreen difficultySprite;
    private static Object[] currentMenu;
    private static String[] menuLabels = new String[7];
    private static int state = 2;
    static BitmapFont mainFont;
    private static boolean answeredYes;
    private static int menuIndex;
    private static int menuStep = 1;
    private static boolean quitPending;
    private static int menuResult;
    private static String headerText;
    private static String subText;
    private static boolean textReady;
    private static int[] history = new int[10];
    private static int historyCount;
    private static int introX;
    private static int introY;
    private static int slideDistance;
    private static int bounceHeight;
    private static int introTimer;
    private static int logoX;
    private static int logoY;
    private static int textHeight;
    private static GameScreen logoSprite;
    private static GameScreen introSprite;
    private static GameScreen[] introFrames;
    private static int introFrameIndex;
    private static int listY;
    private static int listHeight;
    private static int menuX = screenWidth - screenWidth * 88 / 100 >> 1;
    private static int menuWidth = screenWidth * 88 / 100;
    private static int menuY = (screenHeight >> 3) + 3;
    private static int menuBottomMargin = screenHeight >> 4;
    private static int menuHeight = screenHeight - menuY - menuBottomMargin;
    private static int sliderWidth = screenWidth * 50 / 100;
    private static int lineStep = 1;
    private static int padding = 4;
    private static int midLine = (screenHeight >> 1) - menuBottomMargin;
    private static int barSize = screenHeight >> 3;
    public static int recordList;
    public static int recordIndex;
    static Snapshot[] shownRecords;
    public static int shownRecordCount;
    private static int sliderCount = 4;
    private static int visibleSliders;
    private static int sliderTop;
    private static int infoTitleId;
    private static int infoTextId;
    private static GameScreen[] menuIcons;
    private static int[] menuIconIds = new int[]{33555012, 33555013, 33555014, 33555015, 33555016, 33555017, 33555018, 33555019, 33555020,
            33555021, 33555022, 33555062, 33555059, 33555064, 33555030, 33555029, 33555031};
    private static String[] loadedTexts;
    private static int[] textIdTable;
    private static int[] menuTextIds = new int[]{570360456, 570360451, 570360467, 570360415, 570360453, 0, 570360065, 570360067, 570360068,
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
    private static int[] huntTextIds = new int[]{570360269, 570360270, 570360069, 570360070, 570360271, 570360259, 570360260, 570360261,
            570360262, 570360263, 570360265, 570360264, 570360272, 570360456, 570360451, 570360171, 570360170,
            570360184, 570360186, 570360188, 570360301, 570360302, 570360154};
    private static boolean confirmShown = false;
    private static boolean exitRequested = false;
    static boolean suspended = false;
    private static int loadingDots;
    private static int loadingDotTimer;
    private static String loadingText;
    static boolean loadFinished = false;
    static int stateAfterLoad = 0;
    private static boolean tutorialPopup = false;
    public static BitmapFont font;
    private static GameScreen bulletSprite;
    private static GameScreen leftArrowSprite;
    private static GameScreen rightArrowSprite;
    private static GameScreen upArrowSprite;
    private static GameScreen downArrowSprite;
    private static GameScreen sliderFillSprite;
    private static GameScreen dialogImage;
    private static Object[] tableEntries;
    private static Object[][] choiceImages;
    private static Object[][] choiceLabels;
    private static int[][] choiceIndices;
    private static int[] entryIndices;
    private static int[] listedScores;
    private static int dialogParam;
    private static int dialogMode;
    private static int loadProgress;
    private static int blinkTimer;
    private static char[] titleChars;
    private static char[] subtitleChars;
    private static int layoutX;
    private static int layoutY;
    private static int layoutWidth;
    private static int layoutHeight;
    private static int layoutFlags;
    private static int layoutMode;
    private static boolean dialogVisible;
    private static int[] placement = new int[2];
    private static int currentIndex;
    private static int[] choices;
    private static int[] firstFreeChoice;
    private static int[] lastFreeChoice;
    private static boolean selectionChanged;
    private static boolean showScrollbar;
    private static char[][] wrappedText;
    private static int visibleRows;
    private static int scrollPositions;
    private static int scrollOffset;
    private static int pageSize;
    private static int maxTableTop;
    private static int tableTop;
    private static boolean needsLayout = true;
    private static int initialTopLine;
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

    public final int getSpriteWidth() {
        return sizeAndFlags & 0x00000FFF;
    }

    public final int getSpriteHeight() {
        return (sizeAndFlags & 0x00FFF000) >>> 12;
    }

    private void setSize(int width, int height) {
        this.sizeAndFlags = width | height << 12;
    }

    private void setFlagBit(int bitPosition) {
        sizeAndFlags |= 1 << (24 + bitPosition);
    }

    private boolean hasHighFlags() {
        if ((this.sizeAndFlags & 0xFF000000) != 0) {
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

    private GameScreen(GameScreen parentImage, int regionX, int regionY, int width, int height) {
        setSize(width, height);
        setFlagBit(0);
        this.image = parentImage.image;
        this.packedRegion = 0x40000000 | regionY << 15;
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

    public final void drawTransformed(Graphics graphics, int x, int y, int anchor) {
        drawInternal(graphics, x, y, 20, anchor);
    }

    private void drawAligned(Graphics graphics, int x, int y, int anchorFlags) {
        drawInternal(graphics, x, y, anchorFlags, 0);
    }

    private void drawInternal(Graphics graphics, int x, int y, int anchor, int transform) {
        if ((this.packedRegion & 0x40000000) != 0 == false && transform == 0) {
            graphics.drawImage(this.image, x, y, anchor);
            return;
        }
        graphics.drawRegion(this.image, this.packedRegion & 0x00007FFF, (this.packedRegion & 0xBFFFFFFF) >>> 15, this.getSpriteWidth(), this.getSpriteHeight(), transform, x, y, anchor);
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
    private static int readBitCount(byte[] data) {
        return ((data[2] << 8) & 0xFF00 | (data[3] & 0xFF)) & 0xFFFF;
    }

    static void triggerGruntCall() {
        triggerSlot(null, (byte) 6);
    }

    static void triggerRattling() {
        triggerSlot(null, (byte) 7);
    }

    static void triggerDeerScent() {
        triggerSlot(null, (byte) 3);
    }

    static void triggerElkScent() {
        triggerSlot(null, (byte) 4);
    }

    static void triggerCoverScent() {
        triggerSlot(null, (byte) 5);
    }

    static void triggerSlot(Actor targetActor, byte slot) {
        if ((stimuli[slot].enabled == false)) {
            return;
        }

        stimuli[slot].target = targetActor;
        stimuli[slot].refresh();
    }
    private static boolean ready;
    private static boolean layoutDone;
    private static boolean assetsReady;
    static int defaultWidth;

    static void buildTiles() {

        turretCount = 0;
        byte phaseValue = area;
        Vec2 origin = viewer.origin;
        int cellW = cellWidth;
        int cellH = cellHeight;
        int col = origin.posX / cellW;
        int row = origin.posY / cellH;
        Vec2 cellCenter = new Vec2(col * cellW + (cellW >> 1),
                row * cellH + (cellH >> 1));
        int minCol = origin.posX < cellCenter.posX ? col - 1 : col;
        int maxCol = origin.posX > cellCenter.posX ? col + 1 : col;

        int minRow = origin.posY < cellCenter.posY ? row - 1 : row;
        int maxRow = origin.posY > cellCenter.posY ? row + 1 : row;
        int originFracX = fixedDivide(origin.posX + cellRadius,
                WORLD_WIDTH + (cellRadius << 1));
        int originFracY = fixedDivide(origin.posY + cellRadius,
                WORLD_HEIGHT + (cellRadius << 1));
        DataInputStream stream = openResource(phaseValue + 50332150);
        byte[] tileBytes = new byte[3200];
        for (int idx = 0; idx < tileBytes.length; idx++) {
            try {
                tileBytes[idx] = stream.readByte();
            } catch (Exception ignored) {
            }
        }
        try {
            stream.close();
        } catch (Exception ignored) {
        }
        // each map byte packs two 4-bit tile kinds
        int tileCol = fixedMultiply(originFracX, 80 << 10) >> 10;
        byte packed = tileBytes[(fixedMultiply(originFracY, 80 << 10) >> 10) * 40
                + (tileCol >> 1)];
        History history = terrainBanks[phaseValue].terrains[(byte) (((tileCol & 1) == 0)
                ? packed & 0xf
                : packed >> 4 & 0xf)];
        currentPalette = history.paletteIndex;
        for (int layerIndex = 0; layerIndex < 4; layerIndex++) {
            if (layers[layerIndex] == null) {
                layers[layerIndex] = new AssetSet();
            }
            layers[layerIndex].ready = true;
            AssetSet layer = layers[layerIndex];
            byte slotByte = (byte) layerIndex;
            layer.kind = slotByte;
            int slotsWanted = (slotByte == 3) ? 1 : 2;
            layer.loadSlots(slotByte);
            layer.stripTileCount = 0;
            layer.stripWidth = 0;
            layer.stripTileWidth = layer.normalImages[0].getSpriteWidth();
            int lastValue = -1;
            for (int remaining = screenWidth << 2; remaining > 0; remaining -= layer.stripTileWidth) {
                if (slotByte == 3) {
                    layer.stripWidth += layer.stripTileWidth;

                } else {
                    int value;
                    if ((value = randomRange(0, slotsWanted - 1)) == lastValue) {
                        if (value > 0) {
                            value--;
                        } else {
                            value++;
                        }
                    }
                    layer.slotOrder[layer.stripTileCount++] = value;
                    layer.stripWidth += layer.stripTileWidth;
                    lastValue = value;
                }
            }
            if (slotByte == 3) {
                layer.slotOrder = new int[] { 0 };
            }
        }
        int bottom = screenHeight;

        int layer3Top = bottom - layers[3].normalImages[layers[3].slotOrder[0]]
                .getSpriteHeight();
        layers[3].topY = layer3Top;
        layers[3].zoomedOffsetY = 0;
        int layer2Height = layers[2].getTileHeight();
        int layer2Top = layer3Top - layer2Height;
        int layer2ZoomedOffset = 0 + (layer2Height + (layer2Height >> 1));
        layers[2].topY = layer2Top;
        layers[2].zoomedOffsetY = layer2ZoomedOffset;
        int layer1Height = layers[1].getTileHeight() - 12;
        int layer1Top = layer2Top - layer1Height;
        int layer1ZoomedOffset = layer2ZoomedOffset + (layer1Height + (layer1Height >> 1));
        layers[1].topY = layer1Top;
        layers[1].zoomedOffsetY = layer1ZoomedOffset;
        AssetSet layerOne = layers[1];

        layerOne.scrollRate = 768;
        int layer0Height = layers[0].getTileHeight() - 15;
        int layer0Top = layer1Top - layer0Height;
        int layer0ZoomedOffset = layer1ZoomedOffset + (layer0Height + (layer0Height >> 1));
        layers[0].topY = layer0Top;
        layers[0].zoomedOffsetY = layer0ZoomedOffset;
        layers[0].scrollRate = 512;
        for (int cellCol = minCol; cellCol <= maxCol; cellCol++) {
            for (int cellRow = minRow; cellRow <= maxRow; cellRow++) {
                int pointCount = 0;
                for (int k = 0; k < 16; k++) {
                    terrainBanks[phaseValue].terrains[k].coverage = 0;
                }
                int baseX = cellCol * cellWidth;
                int baseY = cellRow * cellHeight;
                int covered = 0;
                int spanLeft = Math.max(baseX, origin.posX - cellRadius);
                int spanRight = Math.min(baseX + cellWidth, origin.posX + cellRadius);
                int spanTop = Math.max(baseY, origin.posY - cellRadius);
                int spanBottom = Math.min(baseY + cellHeight, origin.posY + cellRadius);

                for (int sx = spanLeft; sx < spanRight; sx += 1024) {
                    int dx = sx - origin.posX;
                    int half = sqrtFixed(fixedMultiply(cellRadius, cellRadius)
                            - fixedMultiply(dx, dx));
                    int top = Math.max(spanTop, origin.posY - half);
                    covered += Math.min(spanBottom, origin.posY + half) - top;

                }
                int maxSlots;

                if ((maxSlots = Math.abs(
                        covered * 30
                                / fixedMultiply(3216,
                                fixedMultiply(cellRadius, cellRadius))) * 200
                        / 30) > 30) {
                    maxSlots = 30;
                }
                for (int s = 0; s < 120; s++) {
                    int rx = randomRange(0, 1023);
                    int ry = randomRange(0, 1023);
                    Vec2 spot = new Vec2(baseX + fixedMultiply(rx, cellWidth),
                            baseY + fixedMultiply(ry, cellHeight));
                    int distSq = fixedMultiply(origin.posX - spot.posX,
                            origin.posX - spot.posX)
                            + fixedMultiply(origin.posY - spot.posY,
                            origin.posY - spot.posY);
                    if (distSq <= fixedMultiply(maxRange, maxRange)) {
                        int fx = fixedDivide(spot.posX + cellRadius,
                                WORLD_WIDTH + (cellRadius << 1));
                        int fy = fixedDivide(spot.posY + cellRadius,
                                WORLD_HEIGHT + (cellRadius << 1));
                        int tcol = fixedMultiply(fx, 80 << 10) >> 10;
                        byte tpacked = tileBytes[(fixedMultiply(fy, 80 << 10)
                                >> 10)
                                * 40
                                + (tcol >> 1)];
                        byte kind = (byte) (((tcol & 1) == 0) ? tpacked & 0xf
                                : tpacked >> 4 & 0xf);
                        terrainBanks[phaseValue].terrains[kind].coverage++;
                        int slotPos;
                        if (pointCount < 120)
                            slotPos = pointCount;
                        else
                            slotPos = randomRange(0, 119);
                        spawnPoints[slotPos] = spot;
                        pointTypes[slotPos] = kind;
                        if (pointCount < 120)
                            pointCount++;
                    }

                }
                for (int k = 0; k < 16; k++) {
                    terrainBanks[phaseValue].terrains[k].coverage = (pointCount != 0)
                            ? fixedDivide(terrainBanks[phaseValue].terrains[k].coverage
                            << 10, pointCount << 10)
                            : 0;
                    if (terrainBanks[phaseValue].terrains[k].coverage != 0) {
                        for (int m = 0; m < 8; m++) {
                            int weight = (terrainBanks[phaseValue].terrains[k].objectWeights[m]
                                    << 10) / 100;

                            int take = fixedMultiply(maxSlots << 10,
                                    fixedMultiply(weight,
                                            terrainBanks[phaseValue].terrains[k].coverage))
                                    >> 10;
                            for (int t = 0; t < take; t++) {
                                int pick = randomRange(0, pointCount - 1);
                                int found = -1;
                                for (int q = 0; q < pointCount; q++) {
                                    if (pointTypes[pick] == k) {
                                        found = pick;
                                        break;
                                    }
                                    pick++;
                                    if (pick == pointCount)
                                        pick = 0;
                                }
                                if (found == -1)
                                    break;
                                Vec2 start = spawnPoints[found];
                                pointTypes[found] = -1;
                                if (turretCount < 30) {
                                    byte kindNorm;
                                    if ((kindNorm = (byte) m) == 0 || kindNorm == 1
                                            || kindNorm == 2)
                                        kindNorm = 0;
                                    else if (kindNorm == 4 || kindNorm == 5
                                            || kindNorm == 6 || kindNorm == 7)
                                        kindNorm = 4;
                                    Actor[] targetArray = entities;
                                    int slot = entityTotal++;
                                    byte kindFinal = kindNorm;
                                    Vec2 startPos = start;
                                    if (turretPool[turretCount] == null)
                                        turretPool[turretCount] = new Turret();
                                    Turret turret;
                                    (turret = turretPool[turretCount]).origin
                                            .copyFrom(startPos);
                                    turret.level = kindFinal;
                                    turretCount++;
                                    targetArray[slot] = turret;
                                    if (Turret.turrets == null)
                                        Turret.turrets = new GameScreen[8][4];
                                    if (Turret.turrets[kindNorm][0] == null) {
                                        for (int v = 0; v < 4; v++) {
                                            int resId = v
                                                    + 33555000
                                                    + ((kindNorm == 4)
                                                    ? 4
                                                    : 0);
                                            int turretPatchId;
                                            if (0 == difficulty)
                                                turretPatchId = 0;
                                            else {
                                                if (kindNorm < 3)
                                                    turretPatchId = 67109440;
                                                else
                                                    turretPatchId = 67109442;
                                                if (2 == difficulty)
                                                    turretPatchId++;
                                            }
                                            Turret.turrets[kindNorm][v] = new GameScreen(
                                                    loadBytes(resId, turretPatchId));
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    static boolean usesZoom(int slot) {
        for (int i = 0; i < 6; i++) {
            if (i == slot)
                return weapons[i].enabled;
        }
        return false;
    }

    static void placeAnimals() {

        int maxDist = fixedMultiply(maxRange, maxRange);
        for (int i = 0; i < animalCount; i++) {
            Effect effect;
            if (!Effect.isBird((effect = animals[i]).slotIndex())
                    && !Effect.isHare(effect.slotIndex())) {
                Vec2 delta = Vec2.difference(effect.origin,
                        viewer.origin);
                int dist = dotProduct(delta, delta);
                if (dist > maxDist)
                    continue;
            } else {
                effect.setFacing((randomRange(0, 99) < 50) ? (byte) 3
                        : (byte) 2);
            }
            int speed;
            int headingAngle;
            if (typeSettings[effect.slotIndex()].spawnDistance > 0) {
                speed = typeSettings[effect.slotIndex()].spawnDistance;
                if (!Effect.isBird(effect.slotIndex())
                        && !Effect.isHare(effect.slotIndex())) {
                    headingAngle = viewer.facingAngle + typeSettings[effect.slotIndex()].spawnHeadingOffset;
                } else
                    headingAngle = randomRange(0, Angles.FULL_TURN - 1);
            } else if (levelId == 13) {
                int minSpd = fixedMultiply(256, cellRadius);
                int maxSpd = fixedMultiply(1013, cellRadius);
                speed = randomRange(minSpd, maxSpd - 1);
                headingAngle = randomRange(0, Angles.FULL_TURN - 1);
            } else {
                int baseSpeed = Game.getUpgrade((byte) 0);
                int highBound;
                int lowBound = Math
                        .max((highBound = maxRange
                                - fixedMultiply(baseSpeed, maxRange >> 1))
                                - (maxRange >> 1), 0);
                int rnd = randomRange(lowBound, highBound - 1);
                speed = Math.max(MIN_DISTANCE, rnd);
                headingAngle = randomRange(0, Angles.FULL_TURN - 1);
            }
            effect.setHeading(headingAngle);
            effect.viewerDistance = speed;
            Vec2 viewDirection = new Vec2(cosFixed(viewer.facingAngle),
                    sin(viewer.facingAngle));
            Vec2 offset;
            (offset = new Vec2()).posX = fixedMultiply(cosFixed(headingAngle),
                    viewDirection.posX)
                    - fixedMultiply(sin(headingAngle), viewDirection.posY);
            offset.posY = fixedMultiply(sin(headingAngle), viewDirection.posX)
                    + fixedMultiply(cosFixed(headingAngle), viewDirection.posY);
            offset.posX = fixedMultiply(offset.posX, speed);
            offset.posY = fixedMultiply(offset.posY, speed);
            Vec2 rendererOrigin = viewer.origin;
            effect.origin.copyFrom(Vec2.add(rendererOrigin, offset));
            effect.cooldown = 0;
            effect.animPlayer.rewind();
            entities[entityTotal++] = effect;
        }
    }

    static void showHitOverlay(Effect round) {
        if (levelId == 13) {
            return;
        }
        Game.recoilTimer = 0;
        overlayX = Game.crosshairX;
        overlayY = Game.crosshairY;
        hitAnimal = round;
        hitOverlayPlaying = true;
        overlay.selectAnimationSet(4, 0);
        overlay.rewind();
        overlay.startPlaying();
        overlay.setScale(65536);
    }

    static void clearRespawnQueue() {
        queuedCount = 0;
    }

    private static int computeAngle(Vec2 from, Vec2 to) {
        Vec2.subtractInto(angleVector, from, to);
        angleVector = Vec2.normalized(angleVector);
        if (angleVector.posX > 1024)
            angleVector.posX = 1024;
        else if (angleVector.posX < -1024)
            angleVector.posX = -1024;
        if (angleVector.posY > 1024)
            angleVector.posY = 1024;
        else if (angleVector.posY < -1024)
            angleVector.posY = -1024;
        int result;
        if (angleVector.posX > 0) {
            if (angleVector.posY > 0)
                result = acos(angleVector.posX) << 10;
            else
                result = Angles.FULL_TURN
                        - (acos(angleVector.posX) << 10);
        } else if (angleVector.posY > 0) {
            result = 184320
                    - (acos(-angleVector.posX) << 10);
        } else {
            result = 184320
                    + (acos(-angleVector.posX) << 10);
        }
        return result;
    }

    static int getLevel(Actor actor, byte index) {
        return (((Effect) actor).stimulusScores[index]) * 100
                >> 10;
    }

    static void fireShot() {
        if (Game.aiming) {
            boolean hit = false;
            Category cat = weapons[Game.selected];
            int aimX = Game.crosshairX;
            int aimY = Game.crosshairY;
            if (levelId == 0) {
                Game.careerShots++;
            } else {
                Game.shotsFired++;
            }
            for (int i = visibleCount - 1; i >= 0; i--) {
                Actor actor = visibleEntities[i];
                boolean fast = actor.viewerDistance > cat.effectiveRange;
                if (visibleEntities[i].tryHit(aimX, aimY, hit, fast)) {
                    if (visibleEntities[i].isActive()) {
                        visibleEntities[i].sendTrigger((byte) 11);
                    }
                    hit = true;
                } else if (visibleEntities[i].isActive()) {
                    triggerSlot(visibleEntities[i], (byte) 2);
                }
            }
        }
    }

    static void placeBait() {
        if (Game.placing) {
            if (Game.itemCharges == 0) {
                showMenuMessage((byte) 0, 570360182);
                return;
            }
            int aimX = Game.crosshairX;
            int aimY = Game.crosshairY;
            if (Game.itemCharges > 0) {
                Game.itemCharges--;
            }

            int scaled = fixedDivide(aimX << 10,
                    screenWidth << 10);

            int aimAngle = viewer.facingAngle - (FIELD_OF_VIEW >> 1)
                    + fixedMultiply(FIELD_OF_VIEW, scaled);
            int yIdx = aimY;
            int yMin = screenHeight - 78;
            int yMax = screenHeight - 40;
            int aimDistance = (yIdx >= yMin && yIdx <= yMax)
                    ? curveTable[yIdx - yMin]
                    : -1;
            Vec2 pos;
            (pos = new Vec2()).posX = fixedMultiply(aimDistance, cosFixed(aimAngle));
            pos.posY = fixedMultiply(aimDistance, sin(aimAngle));
            stimuli[8].setSlot(pos);
            showMenuMessage((byte) 0, 570360156);
        }
    }

    private static boolean isBelow(Actor a, Actor b) {
        if (a.viewerDistance >= b.viewerDistance)
            return a.viewerDistance == b.viewerDistance && a.getCenter() > b.getCenter();
        return true;
    }

    public static byte[] loadBytes(int baseResId, int patchResId) {
        if (0 == patchResId) {
            return loadData(baseResId);
        }
        return mergeData(baseResId, patchResId);
    }

    // scales the image to 1.5 times its size by repeating every other pixel and row
    public static Image expandImage(Image source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        int outWidth = width + (width >> 1);
        int outHeight = height + (height >> 1);
        int[] outPixels = new int[outWidth * outHeight];
        source.getRGB(pixels, 0, source.getWidth(), 0, 0, width, height);
        int srcX = 0;
        int srcY = 0;

        int outY = 0;
        rowLoop: while (outY < outHeight) {

            int outX = 0;
            while (true) {
                if (outX < outWidth) {
                    outPixels[outY * outWidth + outX] = pixels[srcY
                            * source.getWidth() + srcX];
                    if (outX >= outWidth || srcX % 2 != 0) {
                        srcX++;
                        outX++;
                        continue;
                    }
                    if (++outX < outWidth) {
                        outPixels[outY * outWidth + outX] = pixels[srcY
                                * source.getWidth() + srcX];
                        srcX++;
                        outX++;
                        continue;
                    }
                }

                if (outY < outHeight && srcY % 2 == 0) {
                    if (++outY >= outHeight) {
                        break;
                    }
                    for (int col = 0; col < outWidth; col++) {
                        outPixels[outY * outWidth + col] = outPixels[(outY - 1)
                                * outWidth + col];
                    }
                }
                srcY++;
                srcX = 0;
                outY++;
                continue rowLoop;

            }
            break;
        }
        return Image.createRGBImage(outPixels, outWidth, outHeight, true);
    }

    private static void clearAll() {
        for (int i = 0; i < 4; i++) {
            if (layers[i] != null) {
                if (layers[i].normalImages != null) {
                    for (int j = 0; j < layers[i].normalImages.length; j++)
                        layers[i].normalImages[j] = null;
                }
                if (layers[i].enlargedImages != null) {
                    for (int j = 0; j < layers[i].enlargedImages.length; j++)
                        layers[i].enlargedImages[j] = null;
                }
            }
        }
        overlay = null;
        if (hasLevelTables())
            releaseAnimationSet(4, 0);
        for (int i = 0; i < entities.length; i++)
            entities[i] = null;
        for (int i = 0; i < sortedStatics.length; i++)
            sortedStatics[i] = null;
        for (int i = 0; i < queuedAnimals.length; i++)
            queuedAnimals[i] = null;
        for (int i = 0; i < visibleEntities.length; i++)
            visibleEntities[i] = null;
        for (int i = 0; i < spawnPoints.length; i++)
            spawnPoints[i] = null;
    }

    static int toResourceId(int action) {
        switch (action) {
            case 0:
                return 33555023;
            case 1:
            case 2:
                return 33555024;
            case 3:
                return 33555025;
            case 4:
                return 33555026;
            case 5:
                return 33555027;
            case 11:
                return 33555028;
            default:
                return -1;
        }
    }

    static int toSlotIndex(int action) {
        switch (action) {
            case 0:
                return 0;
            case 1:
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 11:
                return 5;
            default:
                return -1;
        }
    }

    private static void loadScopeSprites() {
        try {
            Thread.sleep(20L);
        } catch (InterruptedException ignored) {
        }
        if (sightSprites == null) {
            sightSprites = new GameScreen[6];
        }
        for (int i = 0; i < Game.weaponCount; i++) {
            if (sightSprites[toSlotIndex(Game.weaponSlots[i])] == null) {
                sightSprites[toSlotIndex(Game.weaponSlots[i])] = new GameScreen(
                        loadData(toResourceId(Game.weaponSlots[i])));
            }
        }
        for (int i = 0; i < Game.itemCount; i++) {
            if (Game.itemSlots[i] == 10) {
                sightSprites[toSlotIndex(5)] = new GameScreen(
                        loadData(toResourceId(5)));
            }
        }
        sightSprites[toSlotIndex(11)] = new GameScreen(
                loadData(toResourceId(11)));
        sightSprites[toSlotIndex(11)].loadImage(null, 3);
        sightSprites[toSlotIndex(11)].loadImage(null, 2);
        sightSprites[toSlotIndex(11)].loadImage(null, 1);
    }

    static int getLoadoutSize() {
        if (Game.rank() > 5)
            return 3;
        return 2;
    }

    static int getMapWidth() {
        return mapViewWidth;
    }

    static int getMapHeight() {
        return mapViewHeight;
    }

    static void loadMapView() {
        System.gc();
        try {
            Thread.sleep(20L);
        } catch (InterruptedException ignored) {
        }
        mapViewWidth = screenWidth;
        mapViewHeight = screenHeight;
        if (mapViewWidth >= mapViewHeight) {
            int pad = font.getLineHeight() + 5 << 1;
            mapViewWidth = mapViewHeight - pad;
        } else
            mapViewWidth = screenWidth;
        mapViewHeight = mapViewWidth;
        gridStep = mapViewWidth / 5;
        System.gc();
        try {
            Thread.sleep(20L);
        } catch (InterruptedException ignored) {
        }
        (mapCornerSprite = new GameScreen(loadData(33555054))).loadImage(null,
                2);
        mapCornerSprite.loadImage(null, 1);
        mapCornerSprite.loadImage(null, 3);
        System.gc();
        try {
            Thread.sleep(20L);
        } catch (InterruptedException ignored) {
        }
        trailSprite = new GameScreen(
                loadData(33555088));
        markedTrailSprite = new GameScreen(
                loadData(33555093));
        try {
            Thread.sleep(20L);
        } catch (InterruptedException ignored) {
        }
        woundedTrailSprite = new GameScreen(
                loadData(33555056));
        followedTrailSprite = new GameScreen(
                loadData(33555053));
        System.gc();
    }

    private static void releaseMapView() {
        mapCornerSprite = null;
        trailSprite = null;
        markedTrailSprite = null;
        woundedTrailSprite = null;
        followedTrailSprite = null;
        System.gc();
    }
    private static int presetScreen;
    static boolean presetShown;

    public static void initPanels() {
        long delay = 20L;
        try {
            Thread.sleep(delay);
        } catch (InterruptedException ignored) {
        }
        weightFormat = getCachedString(570360184);
        pointsFormat = getCachedString(570360186);
        distanceFormat = getCachedString(570360188);
        if (panels == null)
            panels = new StatusPanel[7];
        for (byte i = 0; i < 7; i++) {
            if (panels[i] == null)
                panels[i] = new StatusPanel();
            panels[i].active = false;
        }
        if (inputPressed) {
            panels[0].active = true;
            panels[1].active = true;
            panels[4].active = true;
            if (levelId != 13) {
                panels[2].active = true;
                panels[3].active = true;
                panels[5].active = true;
            }
        } else {
            panels[4].active = true;
            panels[3].active = true;
            panels[6].active = true;
        }
        for (byte i = 0; i < 7; i++) {
            if (panels[i].active)
                panels[i].setState(i);
        }
    }

    private static void releasePanels() {
        panels = null;
        clockDigits = null;
        weaponIcons = null;
        itemIcons = null;
    }

    static boolean hasPreset() {
        return presetFixedStart != 0;
    }

    public static boolean isBusy() {
        return levelOver || endDelay > 0;
    }

    static void applyPreset() {
        huntTimeLeft = timeLimit;
        endDelay = 0;
        levelOver = false;
        levelWon = false;
        turningLeft = false;
        turningRight = false;
        viewer.reset();
        if (levelId == 0) {
            layoutEntities(null, false);
            reloadAllowed = true;
            loadScopeSprites();
            return;
        }
        reloadAllowed = presetNoReload == 0;
        area = (byte) presetPhase;
        difficulty = (byte) presetDifficulty;
        if (presetFixedStart != 0)
            placeHunter(presetStartX * WORLD_WIDTH / 100, presetStartY * WORLD_HEIGHT / 100);
        for (int i = 0; i < 4; i++)
            Game.setUpgrade((byte) i, (10 * presetUpgrades[i] / 100 << 10) / 10);
        layoutEntities(presetAnimalCounts, presetFixedStart > 0);
        Game.weaponCount = (byte) presetWeaponCount;
        for (int i = 0; i < presetWeaponCount; i++)
            Game.weaponSlots[i] = (byte) presetWeapons[i];
        loadScopeSprites();
        if (presetWeaponCount > 0)
            Game.select((byte) presetWeapons[0]);
        Game.itemCount = (byte) presetItemCount;
        for (int i = 0; i < presetItemCount; i++)
            Game.itemSlots[i] = (byte) presetItems[i];
    }

    private static boolean saveOptions() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(128);
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeByte(highestLevel);
            int remaining = 128 - baos.size();
            while (remaining-- > 0)
                baos.write(0);
            baos.close();
            saveRecord(2, 1, baos.toByteArray());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean saveProgress() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(Game.experience);
            dos.writeByte(area);
            dos.writeByte(difficulty);
            dos.writeByte(Game.weaponCount);
            for (int i = 0; i < Game.weaponCount; i++)
                dos.writeByte(Game.weaponSlots[i]);
            dos.writeByte(Game.itemCount);
            for (int i = 0; i < Game.itemCount; i++)
                dos.writeByte(Game.itemSlots[i]);

            for (int i = 0; i < 4; i++)
                dos.writeInt(Game.upgrades[i]);

            dos.writeByte(Game.topPrimaryCount);
            for (int i = 0; i < Game.topPrimaryCount; i++) {
                if (Game.topPrimary[i] != null) {
                    dos.writeByte(Game.topPrimary[i].kind);
                    dos.writeInt(Game.topPrimary[i].bodyWeight);
                    dos.writeInt(Game.topPrimary[i].antlerPoints);
                    dos.writeBoolean(Game.topPrimary[i].active);
                    dos.writeInt(Game.topPrimary[i].points);
                }
            }
            dos.writeByte(Game.topSecondaryCount);
            for (int i = 0; i < Game.topSecondaryCount; i++) {
                if (Game.topSecondary[i] != null) {
                    dos.writeByte(Game.topSecondary[i].kind);
                    dos.writeInt(Game.topSecondary[i].antlerPoints);
                    dos.writeBoolean(Game.topSecondary[i].active);
                    dos.writeInt(Game.topSecondary[i].points);
                }
            }

            dos.writeInt(Game.kills);
            for (int i = 0; i < 6; i++)
                dos.writeInt(Game.getSpeciesKills(i));
            dos.writeInt(Game.timeSinceKill);
            dos.writeInt(Game.careerShots);
            dos.writeInt(Game.shotsHit);
            dos.writeInt(Game.averageKillTime);

            for (int i = 0; i < tutorialsSeen.length; i++)
                dos.writeBoolean(tutorialsSeen[i]);

            int remaining = 1024 - baos.size();
            while (remaining-- > 0)
                baos.write(0);
            baos.close();
            saveRecord(1, 1, baos.toByteArray());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static void startCountdown() {
        countdownTime = 4000;
        countdownLabel = readString(570360276);
    }

    private static boolean updateCountdown(int dt) {
        if (levelId == 0) {
            countdownTime = 0;
            return false;
        }
        if (countdownTime == 0)
            return false;
        countdownTime -= dt;
        if (countdownTime < 0)
            countdownTime = 0;
        if (countdownTime > 1000)
            return true;
        return false;
    }

    private static void drawScorePopups(Graphics graphics, boolean paint) {
        if (levelId != 13)
            return;
        for (int i = 0; i < scorePopupCount; i++) {
            Rect popup = scorePopups[i];
            if (popup == null)
                continue;
            if (popup.scaledY <= 0 && (paint || (popup.popupY <= 0)))
                continue;
            // scaledY holds the vertical position in 1/3000 of the screen height
            int popupTop = (popup.scaledY * screenHeight) / 3000;
            GameScreen label = popupSprites[0];
            switch (popup.popupPoints) {
                case 250:
                    label = popupSprites[1];
                    break;
                case 350:
                    label = popupSprites[2];
                    break;
            }
            if (paint) {
                popup.popupY = popupTop;
                int barY = popupTop - label.getSpriteHeight();
                label.draw(graphics, popup.popupX - (label.getSpriteWidth() >> 1), barY);
            } else if (zoomActive) {
                graphics.setColor(0);
                graphics.fillRect(popup.popupX - (label.getSpriteWidth() >> 1), popup.popupY - label.getSpriteHeight(), label.getSpriteWidth(), label.getSpriteHeight());
            }
        }
    }

    static int scaleStat(byte gaugeType) {
        return (10 * Game.getUpgrade(gaugeType) + 512) >> 10;
    }

    static void applyAttack(Effect effect, byte hitResult) {
        if (!Category.isWeapon(Game.selected))
            return;
        Category tower = weapons[Game.selected];
        int score = 0;
        int sound = 8;
        if (hitResult >= 2) {
            if (levelId == 13) {
                int popupValue = -1;
                if (Effect.canUse(effect.slotIndex()))
                    popupValue = score = 250;
                else
                    switch (hitResult) {
                        case 2:
                            popupValue = score = 150;
                            break;
                        case 3:
                            popupValue = score = 250;
                            break;
                        case 4:
                            popupValue = score = 350;
                            break;
                    }
                Rect2 enemyRect = effect.getBounds();
                int cx = enemyRect.x + (enemyRect.width >> 1), cy = enemyRect.y + (enemyRect.height >> 1);
                int x = cx;
                Rect slot = null;
                for (int i = 0; i < scorePopupCount; i++) {
                    if (scorePopups[i] == null) {
                        scorePopups[i] = new Rect();
                        scorePopups[i].scaledY = 0;
                    }
                    if (scorePopups[i].scaledY == 0) {
                        slot = scorePopups[i];
                        break;
                    }
                }
                if (slot == null && scorePopupCount < 5) {
                    if (scorePopups[scorePopupCount] == null)
                        scorePopups[scorePopupCount] = new Rect();
                    slot = scorePopups[scorePopupCount];
                    scorePopupCount++;
                }
                if (slot != null) {
                    slot.popupX = x;
                    slot.popupPoints = popupValue;
                    slot.scaledY = (cy * 3000) / screenHeight;
                    slot.popupY = (screenHeight * slot.scaledY) / 3000;
                }
                rangeScore += score;
            } else {
                sound = 2;
                byte effectKind = 0;
                int bonus = 0;
                switch (effectKind = effect.getKind()) {
                    case 0:
                        if (hitResult == 3)
                            bonus = 50;
                        else if (hitResult == 4)
                            bonus = 100;
                        score = tower.rank;
                        score += (effect.bodyWeight >> 1) + ((effect.antlerPoints * effect.antlerPoints * effect.antlerPoints * effect.antlerPoints * effect.antlerPoints) / 100) + bonus;
                        if (effect == heaviestByGroup[0]) {
                            score = (score * 1536) >> 10;
                            sound = 4;
                        } else if (effect == secondHeaviestByGroup[effectKind]) {
                            score = (score * 1228) >> 10;
                            sound = 6;
                        } else if (bonus > 0)
                            sound = 3;
                        break;
                    case 1:
                        if (hitResult == 3)
                            bonus = 50;
                        else if (hitResult == 4)
                            bonus = 100;
                        score = tower.rank;
                        score += (effect.bodyWeight >> 1) + bonus;
                        if (effect == heaviestByGroup[1]) {
                            score = (score * 1536) >> 10;
                            sound = 5;
                        } else if (effect == secondHeaviestByGroup[effectKind]) {
                            score = (score * 1228) >> 10;
                            sound = 7;
                        } else if (bonus > 0)
                            sound = 3;
                        break;
                    case 2:
                        score = 25;
                        break;
                    case 3:
                        score = 50;
                        break;
                }
            }
        }
        if (levelId == 0) {
            int accuracy = Game.timeSinceKill;
            if (hitResult != 0) {
                Game.shotsHit++;
                if (hitResult >= 2) {
                    Game.experience += score;
                    int total = Game.pendingCount;
                    Game.averageKillTime = (Game.averageKillTime * total + accuracy) / (total + 1);
                    Game.timeSinceKill = 0;

                    Header link = typeSettings[effect.slotIndex()];
                    byte counterIndex = Effect.getKillCounterIndex(link.type, link.variantId);
                    int counterValue = Game.getSpeciesKills(counterIndex);
                    counterValue++;
                    Game.setSpeciesKills(counterIndex, counterValue);
                    Game.kills++;
                }
            }
        }
        if (hitResult > 0)
            Game.levelHits++;
        if (hitResult >= 2)
            Game.queueEntry(effect.slotIndex(), effect.antlerPoints, effect.bodyWeight, hitResult == 3 || hitResult == 4, score);
        if (sound != 8 && score > 0) {
            if (levelId == 0)
                showMenuMessage((byte) sound, score);
        } else if (hitResult != 0 && effect.engaged && !effect.isDead())
            showMenuMessage((byte) 0, 570360163);
    }

    private static int computeBudget() {
        int currentRank = Game.rank();
        int total = 0;
        int maxPool = budgetTable[currentRank];
        for (int i = 0; i < 4; i++) {
            int s = scaleStat((byte) i);
            if (s <= maxPool && s >= 0)
                total += s;
            else
                Game.setUpgrade((byte) i, 0);
        }
        int ceil = capTable[currentRank];
        if (total < 0)
            total = 0;
        else if (total > ceil)
            total = ceil;
        return ceil - total;
    }

    static int getTurnRate() {
        return (90 << 10) * 1000 / getTurnTime();
    }

    static int getTurnTime() {
        if (Game.steadyTimer > 0 && Category.isWeapon(Game.selected))
            return zoomActive ? 12000 : 6000;
        return 6000;
    }

    private static int allocSlot() {
        if (goalCount >= 10)
            return goalCount;
        if (goals == null)
            goals = new Link[10];
        if (goals[goalCount] == null) {
            goals[goalCount] = new Link();
        }
        if (goals[goalCount].gear == null) {
            goals[goalCount].gear = new Gear[]{new Gear()};
        }
        goals[goalCount].gearCount = 1;
        return goalCount++;
    }

    static void initGame() {
        fullClip = new Rect2(screenWidth, screenHeight);
        levelId = 14;
        levelOver = false;
        levelWon = false;
        huntTimeLeft = 0;
        GameScreen.timeLimit = 1200000;
        goalCount = 0;

        viewer = new Game();
        GameScreen.difficulty = 0;
        GameScreen.area = 0;
        zoomActive = false;
        turningLeft = false;
        turningRight = false;
        GameScreen.crosshairPos[0] = GameScreen.crosshairPos[1] = 0;
        GameScreen.tick = 0;
        inputPressed = false;
        mapMode = false;
        fillMode = 8;
        menuMode = 0;
        countdownBase = 0;
        tutorialIndex = -1;
        tutorialDelay = 0;
        animalCount = 0;
        aimedWeight = -1;
        aimedPoints = -1;
        aimedDistance = 0;
        aimedMarked = false;
        for (int i = 0; i < 4; i++) {
            groupAllowed[i] = true;
            heaviestByGroup[i] = null;
            secondHeaviestByGroup[i] = null;
        }
        resetAnimalTypes();
        followedAnimal = null;
        scorePopupCount = 0;
        countdownTime = 0;
        reloadAllowed = true;
        rangeScore = 0;
    }

    static boolean isDeer(int slot) {
        return typeSettings[slot].type == 0;
    }

    static boolean isBear(int slot) {
        return typeSettings[slot].type == 1;
    }

    static boolean isBird(int slot) {
        return typeSettings[slot].type == 2;
    }

    static boolean isHare(int slot) {
        return typeSettings[slot].type == 3;
    }

    static void setCrosshair(int x, int y) {
        GameScreen.crosshairPos[0] = x;
        GameScreen.crosshairPos[1] = y;
    }

    static void placeHunter(int dx, int dy) {
        viewer.origin.setPosition(dx, dy);
    }

    static void showPresetScreen() {
        if (presetScreen == 101 && presetShown)
            return;
        startLoading(presetScreen);
        changeState(5);
    }
    static boolean disabled;

    static void runLevelLoad()
    {
        try
        {
            DataInputStream dis = openResource(50332260);
            byte b_slots;
            if ((b_slots = dis.readByte()) == 10)
            {
                for (int q = 0; q < b_slots; q++)
                {
                    dis.readShort();
                    if (stimuli[q] == null)
                        stimuli[q] = new Player2();

                    stimuli[q].load(dis);
                }
            }

            byte templateCount;
            animalTypeCount = templateCount = dis.readByte();
            if (templateCount <= 30)
            {
                for (int q = 0; q < templateCount; q++)
                {
                    dis.readShort();
                    if (animalTypes[q] == null)
                        animalTypes[q] = new Effect();

                    animalTypes[q].kind = (byte) q;
                    animalTypes[q].load(dis);
                }
            }

            if (dis.readByte() == 0x3)
            {
                for (int q = 0; q < 3; q++)
                {
                    terrainBanks[q] = new SpriteBank();
                    for (int a = 0; a < 9; a++)
                        terrainBanks[q].buffer[a] = dis.readByte();

                    byte spriteCount;
                    if ((spriteCount = dis.readByte()) <= 0x10)
                    {
                        for (int a = 0; a < spriteCount; a++)
                        {
                            terrainBanks[q].terrains[a] = new History();
                            terrainBanks[q].terrains[a].paletteIndex = dis.readByte();
                            dis.readByte();

                            for (int t = 0; t < 8; t++)
                                terrainBanks[q].terrains[a].objectWeights[t] = dis.readShort();
                        }
                    }
                }
            }

            if (dis.readByte() == 0x6)
            {
                for (int q = 0; q < 6; q++)
                {
                    if (weapons[q] == null)
                        weapons[q] = new Category();

                    Category entry = weapons[q];
                    try
                    {
                        dis.readByte();
                        entry.capacity = dis.readByte();
                        entry.loadedRounds = entry.capacity;
                        entry.effectiveRange = dis.readByte() * maxRange / 100;
                        entry.spreadMin = (dis.readByte() << 10) / 100;
                        entry.spreadMax = (dis.readByte() << 10) / 100;
                        entry.recoilStrength = (dis.readByte() << 10) / 100;
                        entry.rank = dis.readByte();
                        dis.readUnsignedShort();
                        entry.enabled = dis.readByte() != 0;
                    }
                    catch (Exception e)
                    {
                    }
                }
            }

            for (int t = 0; t < 7; t++)
            {
                for (int q = 0; q < 4; q++)
                {
                    for (int y = 0; y < 30; y++)
                    {
                        for (int z = 0; z < 3; z++)
                        {
                            for (int a = 0; a < 3; a++)
                                setWaveRange(y, z, a, 0, 0);
                        }
                    }
                }
            }

            if (dis.readByte() == 7)
            {
                for (int q = 0; q < 7; q++)
                {
                    byte groupCount;
                    if ((groupCount = dis.readByte()) == 4)
                    {
                        for (int a = 0; a < groupCount; a++)
                        {
                            byte waveCount;
                            if ((waveCount = dis.readByte()) < 30)
                            {
                                for (int t = 0; t < waveCount; t++)
                                {
                                    byte templateIdx = dis.readByte();
                                    for (int y = 0; y < 3; y++)
                                    {
                                        for (int z = 0; z < 3; z++)
                                        {
                                            byte minCount = dis.readByte();
                                            byte maxCount = dis.readByte();
                                            if (q == Game.rank())
                                                setWaveRange(templateIdx, y, z, minCount, maxCount);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            try
            {
                if (levelId != 13)
                {
                    b_slots = dis.readByte();
                    targetSpeciesCount = 0;
                    for (int q = 0; q < b_slots; q++)
                    {
                        goalCount = 0;
                        targetSpeciesCount = 0;
                        presetPhase = dis.readByte();
                        presetStartX = dis.readByte();
                        presetStartY = dis.readByte();
                        presetDifficulty = dis.readByte();
                        dis.readByte();
                        dis.readByte();
                        dis.readByte();
                        dis.readByte();

                        for (int t = 0; t < 4; t++)
                            presetUpgrades[t] = dis.readByte();

                        for (int t = 0; t < 30; t++)
                            presetAnimalCounts[t] = dis.readByte();

                        presetWeaponCount = dis.readByte();
                        for (int t = 0; t < presetWeaponCount; t++)
                            presetWeapons[t] = dis.readByte();

                        Game.selected = Game.weaponSlots[0];
                        Game.slotIndex = 0;

                        presetItemCount = dis.readByte();
                        for (int t = 0; t < presetItemCount; t++)
                            presetItems[t] = dis.readByte();

                        presetFixedStart = dis.readByte();
                        presetNoReload = dis.readByte();

                        timeLimit = dis.readInt();
                        if (1 <= levelId && 12 >= levelId)
                            timeLimit = 100 * timeLimit / 100;

                        targetSpeciesCount = dis.readByte();
                        for (int t = 0; t < targetSpeciesCount; t++)
                            targetSpecies[t] = dis.readByte();

                        byte animationCount = dis.readByte();
                        for (int t = 0; t < animationCount; t++)
                        {
                            int slotIndex = allocSlot();
                            goals[slotIndex].kind = dis.readByte();
                            byte goalGearCount = dis.readByte();
                            goals[slotIndex].gearCount = goalGearCount;
                            goals[slotIndex].gear = new Gear[goalGearCount];
                            for (int y = 0; y < goalGearCount; y++)
                            {
                                goals[slotIndex].gear[y] = new Gear();
                                goals[slotIndex].gear[y].type = dis.readByte();
                                goals[slotIndex].gear[y].comparison = dis.readByte();
                                goals[slotIndex].gear[y].amount = dis.readInt();
                            }
                        }

                        if (q == levelId)
                            break;
                    }

                    if (targetSpeciesCount == 0)
                    {
                        for (int t = 0; t < 30; t++)
                        {
                            if (Effect.isDeer((byte) t) || Effect.isBear((byte) t))
                            {
                                targetSpecies[targetSpeciesCount] = (byte) t;
                                targetSpeciesCount++;
                            }
                        }
                    }
                }
                else
                {
                    // default starting state
                    goalCount = 0;
                    targetSpeciesCount = 0;
                    presetPhase = (byte) randomRange(0, 2);
                    presetStartX = startPositions[presetPhase][0];
                    presetStartY = startPositions[presetPhase][1];
                    presetDifficulty = 0;

                    for (int t = 0; t < 4; t++)
                        presetUpgrades[t] = 100;

                    for (int t = 0; t < 30; t++)
                    {
                        presetAnimalCounts[t] = 0;

                        if (t == 27)
                            presetAnimalCounts[t] = 5;
                        else if (Effect.canUse((byte) t))
                            presetAnimalCounts[t] = 1;
                    }

                    presetWeaponCount = 1;
                    presetWeapons[0] = 1;
                    presetItemCount = 0;
                    Game.selected = Game.weaponSlots[0];
                    Game.slotIndex = 0;
                    presetFixedStart = 1;
                    presetNoReload = 0;
                    timeLimit = 45000;
                    timeLimit = 45000;

                    targetSpeciesCount = 1;
                    targetSpecies[0] = 0;

                    int slotIndex = allocSlot();
                    goals[slotIndex].kind = 0;
                    goals[slotIndex].gear[0].type = 0;
                    goals[slotIndex].gear[0].comparison = 4;
                    goals[slotIndex].gear[0].amount = 0;
                    int secondSlotIndex = allocSlot();
                    goals[secondSlotIndex].gear[0].type = 1;
                    goals[secondSlotIndex].gear[0].comparison = 5;
                    goals[secondSlotIndex].gear[0].amount = 30;

                    popupSprites[0] = new GameScreen(loadData(33555040));
                    popupSprites[1] = new GameScreen(loadData(33555082));
                    popupSprites[2] = new GameScreen(loadData(33555042));
                    rangeLeftEdge = new GameScreen(loadData(33555050));
                    rangeRightEdge = new GameScreen(loadData(33555081));
                }
            }
            catch (Exception e)
            {
            }

            dis.close();
        }
        catch (Exception e)
        {
            // loading failed: halt here
            while (true)
            {
                try
                {
                    while (true)
                        Thread.sleep(1000L);
                }
                catch (Exception e2)
                {
                }
            }
        }
    }

    static void resetSlotStats()
    {
        for (int k = 0; k < 10; k++)
        {
            stimuli[k].setMode((byte) k);
            stimuli[k].enabled = true;
        }
    }

    static void pruneEntities()
    {
        Effect effect = null;

        for (int k = animalCount - 1; k >= 0; k--)
        {
            effect = animals[k];
            if (effect.isDead())
            {
                if (effect.getKind() == 0x2 || effect.getKind() == 0x3)
                {
                    animalTypes[effect.slotIndex()].applyTo(effect);
                }
                else
                {
                    for (int m = k + 1; m < animalCount; m++)
                        animals[m - 1] = animals[m];

                    animalCount--;
                }
            }
        }
    }

    private static void layoutEntities(int[] counts, boolean spawnNew)
    {
        byte currentPhase = area;
        byte currentDifficulty = difficulty;
        animalCount = 0;

        for (int templateIndex = 0; templateIndex < animalTypeCount; templateIndex++)
        {
            if (groupAllowed[typeSettings[templateIndex].mode] || counts != null)
            {
                int amount;

                if (counts != null)
                    amount = counts[templateIndex];
                else if (typeSettings[templateIndex].spawnCounts[currentPhase][currentDifficulty][0] == typeSettings[templateIndex].spawnCounts[currentPhase][currentDifficulty][1])
                    amount = typeSettings[templateIndex].spawnCounts[currentPhase][currentDifficulty][0];
                else
                    amount = randomRange(typeSettings[templateIndex].spawnCounts[currentPhase][currentDifficulty][0],
                                           typeSettings[templateIndex].spawnCounts[currentPhase][currentDifficulty][1] - 1);

                if (amount == 0)
                {
                    animalTypes[templateIndex].behaviourScript.reset();
                }
                else if (spawnNew)
                {
                    Vec2 center = viewer.origin;

                    for (int i = 0; i < amount; i++)
                    {
                        Vec2 slotPos = new Vec2();
                        Effect effect = addEntity(templateIndex);
                        if (effect == null)
                            break; // all 30 entity slots are taken

                        int radius = randomRange(MIN_DISTANCE, maxRange - 1);
                        int angle = randomRange(0, Angles.FULL_TURN - 1);

                        slotPos.posX = fixedMultiply(radius, cosFixed(angle));
                        slotPos.posY = fixedMultiply(radius, sin(angle));

                        effect.origin.copyFrom(Vec2.add(slotPos, center));
                    }
                }
                else
                {
                    for (int num = 0; num < amount; num++)
                    {
                        Vec2 pos = new Vec2(randomRange(0, Effect.mapWidth - 1),
                                            randomRange(Effect.minY, Effect.maxY - 1));
                        Effect effect = addEntity(templateIndex);
                        if (effect == null)
                            break; // all 30 entity slots are taken
                        effect.origin.copyFrom(pos);
                        effect.setBehaviourMode((byte) 0);
                        effect.cooldown = randomRange(0xdac, 0xf9f);
                    }
                }
            }
            else
            {
                animalTypes[templateIndex].behaviourScript.reset();
            }
        }

        boolean waitingOnCategory = true;
        search:
        for (int k = 0; k < animalCount; k++)
        {
            for (int n = k + 1; n < animalCount; n++)
            {
                if (Effect.isBird(animals[k].slotIndex()) || Effect.isBird(animals[n].slotIndex()))
                {
                    waitingOnCategory = false;
                    break search;
                }
            }
        }

        if (waitingOnCategory)
            stimuli[9].enabled = false;

        for (int m = 0; m < 4; m++)
        {
            Effect best = null;
            int highestPriority = -1;

            for (int k = 0; k < animalCount; k++)
            {
                Effect candidate = animals[k];
                int priority = candidate.bodyWeight;

                if (candidate.getKind() == m && (highestPriority == -1 || priority > highestPriority))
                {
                    highestPriority = priority;
                    best = candidate;
                }
            }

            heaviestByGroup[m] = best;
        }

        for (int m = 0; m < 4; m++)
        {
            Effect best = null;
            int highestPriority = -1;

            for (int k = 0; k < animalCount; k++)
            {
                Effect candidate = animals[k];
                if (candidate == heaviestByGroup[m])
                    continue;

                int priority = candidate.bodyWeight;
                if (candidate.getKind() == m && (highestPriority == -1 || priority > highestPriority))
                {
                    highestPriority = priority;
                    best = candidate;
                }
            }

            secondHeaviestByGroup[m] = best;
        }

        if (scaleStat((byte) 0x0) == 0xa)
        {
            for (int k = 0; k < animalCount; k++)
                animals[k].marked = true;
        }
    }

    private static Effect addEntity(int type)
    {
        if (type >= 0 && type < 30)
        {
            if (animalCount >= 30)
                return null;

            if (animalPool[animalCount] == null)
                animalPool[animalCount] = new Effect();

            Effect effect = animalPool[animalCount];
            animalTypes[type].applyTo(effect);

            animals[animalCount++] = effect;
            return effect;
        }

        return null;
    }

    private static void setWaveRange(int templateIndex, int phaseIndex, int difficultyIndex, int min, int max)
    {
        typeSettings[templateIndex].spawnCounts[phaseIndex][difficultyIndex][0] = min;
        typeSettings[templateIndex].spawnCounts[phaseIndex][difficultyIndex][1] = max;
    }

    static int findNearestEntity(Effect someEntity)
    {
        int index = -1;
        int bestDistanceSq = -1;

        for (int i = 0; i < animalCount; i++)
        {
            Effect entity = animals[i];

            if (entity == someEntity || (entity.state == 0xd) || !Effect.isBird(entity.slotIndex()))
                continue;

            Vec2 delta = Vec2.difference(entity.origin, someEntity.origin);
            int distSq = dotProduct(delta, delta);

            if (bestDistanceSq == -1 || distSq < bestDistanceSq)
            {
                bestDistanceSq = distSq;
                index = i;
            }
        }

        return index;
    }

    static int measureDistance(Vec2 vec)
    {
        return stimuli[8].findClosest(vec);
    }

    static void updateCamera()
    {
        int imgWidth = 0, imgHeight = 0;

        if (toResourceId(Game.selected) != -1 && sightSprites != null && (sightSprites[toSlotIndex(Game.selected)] != null))
        {
            imgWidth = sightSprites[toSlotIndex(Game.selected)].getSpriteWidth();
            imgHeight = sightSprites[toSlotIndex(Game.selected)].getSpriteHeight();
        }

        if (Game.selected == 11)
        {
            imgWidth <<= 1;
            imgHeight <<= 1;
        }

        scopeWindow.width = imgWidth;
        scopeWindow.height = imgHeight;

        if (Game.selected != 3 && Game.selected != 5)
        {
            scopeWindow.x = (screenWidth - imgWidth) >> 1;
            scopeWindow.y = (screenHeight - imgHeight) >> 1;
            scopeWindow.y += 20;

            crosshairPos[0] = (scopeWindow.x << 0xa);
            crosshairPos[1] = (scopeWindow.y << 0xa);
        }
        else
        {
            crosshairPos[0] = ((screenWidth << 0xa) >> 1);
            crosshairPos[1] = ((screenHeight << 0xa) >> 1);
        }
    }

    static void reclaimMemory(boolean isLowMemory)
    {
        try
        {
            Thread.sleep(20L);
        }
        catch (InterruptedException ie)
        {
        }

        System.gc();

        if (isLowMemory)
        {
            for (int i = 0; i < 4; i++)
                layers[i].swapSlots();
        }
        else
        {
            Thread.yield();

            for (int q = 0; q < 4; q++)
            {
                for (int i = 0; i < layers[q].enlargedImages.length; i++)
                    layers[q].enlargedImages[i] = null;
            }

            System.gc();

            for (byte k = 0; k < 4; k++)
                layers[k].loadSlots(k);
        }

        System.gc();
    }

    static void setMenuActive(boolean active)
    {
        if (disabled)
            return;

        if (Game.selected == 3 || Game.selected == 5 || Category.isItem(Game.selected))
        {
            zoomActive = false;
            return;
        }

        if (active && !zoomActive)
        {
            if (menuMode == 570360154)
                resetMenu();

            zoomActive = active;
            zoomLoading = true;
            startLoading(state);
            startWorker(11);
            redrawAll = true;
        }
        else if (!active && zoomActive)
        {
            zoomActive = active;
            zoomLoading = true;
            startLoading(state);
            startWorker(11);
        }

        softKeysDirty = true;
        if (active)
            updateCamera();
    }

    static int cameraXAt(int x)
    {
        Rect2 bounds = scopeWindow;
        int fixedMax = (screenWidth - bounds.width) << 0xa;
        int scrollFactor = fixedDivide(bounds.x << 0xa, fixedMax);
        int targetScroll = (bounds.x << 0xa) + scrollFactor * bounds.width;
        return (targetScroll + fixedMultiply((x << 0xa) - targetScroll, 0x600)) >> 0xa;
    }

    static int cameraYAt(int viewDistance)
    {
        int fixedMin = (screenHeight - 78) << 0xa;
        int fixedMax = (screenHeight - 40) << 0xa;
        int offsetFactor = scrollFactor(viewDistance);
        int targetScroll = fixedMin;
        targetScroll += fixedMultiply(offsetFactor, fixedMax - fixedMin);

        if (!zoomActive)
            return targetScroll;

        targetScroll >>= 0xa;
        Rect2 bounds = scopeWindow;
        int fixedMaxLimit = (screenHeight - bounds.height) << 0xa;
        int scrollFactor = fixedDivide(bounds.y << 0xa, fixedMaxLimit);
        int followScroll = (bounds.y << 0xa) + scrollFactor * bounds.height;
        followScroll = followScroll + fixedMultiply((targetScroll << 0xa) - followScroll, 0x600);
        return (followScroll >> 0xa) << 0xa;
    }

    static int scrollFactor(int viewDistance)
    {
        int factor = fixedDivide(maxRange - viewDistance, maxRange);
        return fixedMultiply(factor, factor + (1024 - factor >> 2));
    }

    private static void resetMenu()
    {
        fillMode = 0x8;
        countdownBase = 0;
        footerText = null;
        menuMode = 0;
    }

    static void showMenuMessage(byte code, int value)
    {
        if (code == -100)
        {
            footerText = new StringBuffer().append("Track deer: ").append((value == 0) ? "Off" : "On").toString();
            countdownBase = ((screenWidth + font.stringWidth(footerText)) * 4000) / screenWidth;
            fillMode = 0x0;
            return;
        }

        if (code == -101)
        {
            footerText = new StringBuffer().append("One Hit Kill: ").append((value == 0) ? "Off" : "On").toString();
            countdownBase = ((screenWidth + font.stringWidth(footerText)) * 4000) / screenWidth;
            fillMode = 0x0;
            return;
        }

        if (code == -102)
        {
            footerText = new StringBuffer().append("Quick Time: ").append((value == 0) ? "Off" : "On").toString();
            countdownBase = ((screenWidth + font.stringWidth(footerText)) * 4000) / screenWidth;
            fillMode = 0x0;
            return;
        }

        if (code == -103)
        {
            footerText = "Kill something to level up";
            countdownBase = ((screenWidth + font.stringWidth(footerText)) * 4000) / screenWidth;
            fillMode = 0x0;
            return;
        }

        if ((menuMode == 570360152) || ((fillMode >= 0x2) && (fillMode <= 0x7)))
            return;

        if ((menuMode == 570360163) && (value == 570360154))
            return;

        if (value == 0x0)
        {
            fillMode = 0x8;
            menuMode = 0x0;
            footerText = null;
        }

        if (code == 0x8)
        {
            fillMode = 0x8;
            countdownBase = 0x0;
            footerText = null;
            return;
        }

        menuMode = value;
        fillMode = code;

        switch (code)
        {
            case 0x0:
                footerText = readString(value);
                break;
            case 0x1:
            {
                Effect enemy = followedAnimal;
                if (enemy != null)
                {
                    footerText = ""; // no stale text, and no "null" before the timer
                    if (enemy.bodyWeight > 0)
                        footerText = replace(weightFormat, "%i", new StringBuffer().append("").append(enemy.bodyWeight).toString());

                    if (enemy.antlerPoints > 0)
                        footerText = new StringBuffer().append(footerText).append("  ").append(replace(pointsFormat, "%i", new StringBuffer().append("").append(enemy.antlerPoints).toString())).toString();
                }
                break;
            }
            case 0x2:
                footerText = new StringBuffer().append(readString(570360157)).append(value).toString();
                break;
            case 0x3:
            case 0x4:
            case 0x5:
            case 0x6:
            case 0x7:
                footerText = new StringBuffer().append(readString(570360157)).append(value).toString();
                footerText = new StringBuffer().append(footerText).append(" ").append(readString(code + 570360158 - 3)).toString();
                break;
            default:
                break;
        }

        countdownBase = ((screenWidth + font.stringWidth(footerText)) * 4000) / screenWidth;
        footerDirty = true;
    }

    static boolean isTutorialSeen(int tip)
    {
        boolean enabled = tutorialsSeen[tip];
        return enabled;
    }
    private static char[] okChars;

    static void startTutorial(byte tipIndex, int delay) {
        if (tipIndex != tutorialIndex) {
            if (tipIndex != -1) {
                tutorialIndex = tipIndex;
                if (delay <= 0) {
                    tutorialDelay = 0;
                    showText(getCachedString(570360303 + tipIndex), getCachedString(570360301), getCachedString(570360302));
                    tutorialPopup = true;
                    stopMusic();
                    softKeysDirty = true;
                    tutorialsSeen[tipIndex] = true;
                    dialogVisible = true;
                    tutorialOpen = true;
                    needsRepaint = true;
                } else {
                    tutorialDelay = delay;
                }
            }
        }
    }

    private static String buildStatusMessage() {
        String text = null;
        if (levelId == 0) {
            int currentRank;
            int huntPoints;
            if ((currentRank = Game.rank()) == 6) {
                text = replace(readString(570360279), "%i", new StringBuffer().append("").append(Game.experience).toString());
            } else {
                text = format(readString(570360278), new String[]{new StringBuffer().append("").append(Game.experience).toString(), new StringBuffer().append("").append(Game.pointsToNextRank()).toString(), readString(570360107 + Game.rank())});
            }
            huntPoints = 0;
            for (int i = 0; i < Game.pendingCount; i++) {
                huntPoints += Game.pending[i].points;
            }
            if (currentRank > 0 && Game.RANK_THRESHOLDS[currentRank] > Game.experience - huntPoints) {
                text = new StringBuffer().append(text).append("\n").append(readString(currentRank + 570360176 - 1)).toString();
            }
        } else if (levelId == 13) {
            if (isHighScore(rangeScore)) {
                text = replace(readString(570360282), "%i", new StringBuffer().append("").append(rangeScore).toString());
            } else {
                text = replace(readString(570360281), "%i", new StringBuffer().append("").append(rangeScore).toString());
            }
        } else {
            text = readString(570360280);
        }
        return text;
    }

    private static void clearAllCaches() {
        Turret.turrets = null;
        goals = null;
        releasePanels();
        releaseMapView();
        sightSprites = null;
        GameScreen.clearAll();
        int n = 0;
        while (n < Game.pending.length) {
            Game.pending[n] = null;
            ++n;
        }
        Game.pendingCount = 0;
        n = 0;
        while (n < animalPool.length) {
            animalPool[n] = null;
            ++n;
        }
        n = 0;
        while (n < typeSettings.length) {
            typeSettings[n] = null;
            ++n;
        }
        n = 0;
        while (n < animalTypes.length) {
            animalTypes[n] = null;
            ++n;
        }
        n = 0;
        while (n < baitSpots.length) {
            baitSpots[n] = null;
            ++n;
        }
        n = 0;
        while (n < terrainBanks.length) {
            terrainBanks[n] = null;
            ++n;
        }
        n = 0;
        while (n < animals.length) {
            animals[n] = null;
            ++n;
        }
        n = 0;
        while (n < heaviestByGroup.length) {
            heaviestByGroup[n] = null;
            ++n;
        }
        n = 0;
        while (n < secondHeaviestByGroup.length) {
            secondHeaviestByGroup[n] = null;
            ++n;
        }
        n = 0;
        while (n < scorePopups.length) {
            scorePopups[n] = null;
            ++n;
        }
        n = 0;
        while (n < stimuli.length) {
            stimuli[n] = null;
            ++n;
        }
        n = 0;
        while (n < weapons.length) {
            weapons[n] = null;
            ++n;
        }
        n = 0;
        while (n < popupSprites.length) {
            popupSprites[n] = null;
            ++n;
        }
        rangeLeftEdge = null;
        rangeRightEdge = null;
        if (GameScreen.hasLevelTables()) {
            n = 0;
            while (n <= 5) {
                if (n != 2) {
                    GameScreen.releaseAnimationSet(0, n);
                }
                ++n;
            }
        }
    }

    private static void resetDefaults() {
        highestLevel = 0;
        Game.experience = 0;
        area = 0;
        difficulty = 0;
        Game.weaponCount = 2;
        Game.weaponSlots[0] = 1;
        Game.weaponSlots[1] = 3;
        Game.itemCount = 2;
        Game.itemSlots[0] = 6;
        Game.itemSlots[1] = 7;
        Game.selected = 1;
        for (int n = 0; n < 4; n++) {
            Game.upgrades[n] = 0;
        }
        Game.topPrimaryCount = 0;
        Game.topSecondaryCount = 0;
        Game.kills = 0;
        for (int counterIndex = 0; counterIndex < 6; counterIndex++) {
            Game.setSpeciesKills(counterIndex, 0);
        }
        Game.timeSinceKill = 0;
        Game.careerShots = 0;
        Game.shotsHit = 0;
        Game.averageKillTime = 0;
        for (int i = 0; i < tutorialsSeen.length; i++) {
            tutorialsSeen[i] = false;
        }
        GameScreen.saveState();
        GameScreen.saveProgress();
    }

    public static GameCanvas createCanvas() {
        canvas = new GameCanvas();
        display = Display.getDisplay(GameScreen.midlet);
        canvasVariance = Integer.parseInt(getAppProperty("Glu-Canvas-Variance", "0"));
        doubleBuffered = GameScreen.parseBoolean(GameScreen.getAppProperty("Glu-Use-Double-Buffer", null));
        setViewportSize(canvas.getWidth(), canvas.getHeight());
        return canvas;
    }

    public static void loadConfig(boolean p) {
        if (p) {
            String string;
            if ((string = GameMIDletDEER3.readAppProperty("Glu-Key-Trans")) != null && (
                            !string.equals(""))) {
                try {
                    int tokenStart = 0;
                    Vector tokens = new Vector();
                    int v = 0;
                    while ((v = string.indexOf(' ', tokenStart)) != -1) {
                        tokens.addElement(string.substring(tokenStart, v));
                        tokenStart = v + 1;
                    }
                    tokens.addElement(string.substring(tokenStart));
                    String[] array = new String[tokens.size()];
                    tokens.copyInto(array);
                    // Verify even number of elements
                    if ((array.length & 1) == 0) {
                        int[] codes = new int[array.length];
                        for (v = 0; v < codes.length; ++v) {
                            codes[v] = Integer.parseInt(array[v]);
                        }
                        keyRemap = codes;
                    }
                } catch (Exception ignored) {
                }
            }
            enabledSlots2[2] = GameScreen.parseBoolean(getAppProperty("Glu-Demo-Enabled", null));
            if (enabledSlots2[2]) {
                demoUrl = getAppProperty("Glu-Demo-URL", null);
                getAppProperty("Glu-Demo-Text", null);
                menuLabels[3] = GameScreen.getAppProperty("Glu-Demo-Menu", null);
                demoPlayLimit = Integer.parseInt(GameScreen.getAppProperty("Glu-Demo-Play-Limit", "0"));
                demoTimeLimit = Integer.parseInt(GameScreen.getAppProperty("Glu-Demo-Time-Limit", "0"));
                demoGameLimit = Integer.parseInt(GameScreen.getAppProperty("Glu-Demo-Game-Limit", "0"));
                String demoInfoText = getAppProperty("Glu-Demo-Info-Text", "");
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
                demoPlayExpiredText = GameScreen.getAppProperty("Glu-Demo-Play-Exp", null);
                demoTimeExpiredPrompt = GameScreen.getAppProperty("Glu-Demo-Time-Exp-Prompt", null);
                GameScreen.getAppProperty("Glu-Demo-Time-Expired-URL-Text", null);
                GameScreen.demoUpgradePrompt = GameScreen.getAppProperty("Glu-Demo-Upgrade-Prompt", null);
                demoUpgradeUrlText = GameScreen.getAppProperty("Glu-Demo-Upgrade-URL-Text", null);
                backText = getAppProperty("Glu-Demo-Unavailable-Text", (String) null);
            }
        } else {
            appVersion = GameScreen.getAppProperty("MIDlet-Version", "0.0.0");
            leftKeyCode = Integer.parseInt(GameScreen.getAppProperty("Glu-Left-Key-Code", String.valueOf(-6)));
            rightKeyCode = Integer.parseInt(GameScreen.getAppProperty("Glu-Right-Key-Code", String.valueOf(-7)));
            backKeyCode = Integer.parseInt(GameScreen.getAppProperty("Glu-Back-Key-Code", String.valueOf(-8)));
            leftPriority = 1;
            minusCommandId = 2;
            menuScreen = new GameScreen(GameScreen.readResource(33555047));
            okChars = "OK".toCharArray();
            leftCommand = new Command("+", 1, leftPriority);
            rightCommand = new Command("-", 1, minusCommandId);
            leftKeyOffset = Integer.parseInt(getAppProperty("Glu-Left-Key-Offset", String.valueOf(0)));
            rightKeyOffset = Integer.parseInt(getAppProperty("Glu-Right-Key-Offset", String.valueOf(0)));
            lastAction = getAppProperty("Glu-Wap-Type", "non-push");
            enabledSlots2[0] = false;
            menuLabels[4] = GameScreen.getAppProperty("Glu-Wap-Menu", null);
            if (menuLabels[4] != null) {
                enabledSlots2[0] = true;
            }
            if (enabledSlots2[0]) {
                titleLabel = GameScreen.getAppProperty("Glu-Wap-URL", null);
            }
            GameScreen.pushEnabled = false;
            cheatsEnabled = GameScreen.parseBoolean(GameScreen.getAppProperty("Glu-Cheats-Enable", null));
            showTextIds = GameScreen.parseBoolean(GameScreen.getAppProperty("Glu-Test-Localisation", null));
            idleThreshold = Integer.parseInt(getAppProperty("Glu-Idle-Threshold", "0"));
            findResourceSet(GameScreen.getAppProperty("Glu-Locale", null));
        }
    }

    private static void saveState() {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream(512);
            DataOutputStream dataOutputStream = new DataOutputStream(b);
            dataOutputStream.writeBoolean(GameScreen.vibrationOn);
            if (!GameScreen.enabledSlots2[2]) {
                writeScores(dataOutputStream);
            }

            // Pad the record to a fixed size of 512 bytes
            int n;
            for (n = 512 - b.size(); n-- > 0; ) {
                b.write(0);
            }

            b.close();
            GameScreen.saveRecord(0, 1, b.toByteArray());
        } catch (IOException ignored) {
        }
    }

    public static void setViewportSize(int totalWidth, int totalHeight) {
        int height = totalHeight + canvasVariance;
        if (GameScreen.doubleBuffered && (GameScreen.backBuffer == null || height > screenHeight || totalWidth > screenWidth)) {
            GameScreen.backBuffer = null;
            GameScreen.backBuffer = Image.createImage(totalWidth, height);
        }
        screenWidth = totalWidth;
        centerX = screenWidth >>> 1;
        screenHeight = height;
        centerY = height >>> 1;
    }
   private static int flashCount;
   private static int loadedResources;
   private static int flashTimer;
   private static int loadedImageCount;
   private static int totalResources;
   public static boolean cheatInfiniteAmmo;
   public static boolean cheatShowAnimals;
   public static boolean cheatFastTime;

   public static void runLoop() {
      Thread current = Thread.currentThread();
      synchronized (canvas) {
         while (activeThread != null) {
            if (gameThread != current) {
               return;
            }
            long wait = 50L;
            try {
               Thread.sleep(wait);
            } catch (InterruptedException ignored) {
            }
         }
         activeThread = current;
      }
      do {
         ended = false;
         try {
            long now;
            long elapsed;
            // wait until at least 10 ms have passed since the previous frame
            while ((elapsed = (now = System.currentTimeMillis()) - lastTickTime) < 10L) {
            }
            lastTickTime = now;
            if (idleThreshold > 0 && elapsed > idleThreshold) {
               pauseGame(false);
            }
            if (elapsed > 1000L) {
               elapsed = lastDelta;
            }
            lastDelta = elapsed;
            if (paused) {
               long wait = 50L;
               try {
                  Thread.sleep(wait);
               } catch (InterruptedException ignored) {
               }
            } else {
               synchronized (midlet) {
                  pressedKeys = queuedKeys;
                  queuedKeys = 0;
                  int delta = (int) elapsed;
                  if (suspended && (loadingDotTimer += delta) >= 200) {
                     loadingDotTimer = 0;
                     loadingDots = (loadingDots + 1) % 4;
                  }
                  if (!zoomLoading) {
                     int anyKey = pressedKeys != 0 ? 1 : 0;
                     int previousMenuMode = dialogMode;
                     boolean leftSoftKey = isKeyPressed(8388608);
                     boolean rightSoftKey = isKeyPressed(16777216);
                     int nextState = 0;
                     introX = logoX;
                     introY = logoY;
                     if (state >= 100) {
                        if (flashCount > 0 && !suspended && state != 104 && state != 103 && (flashTimer += delta) > 500) {
                           flashTimer -= 500;
                           flashCount--;
                           if (tutorialOpen && mapMode) {
                              mapDirty = true;
                           }
                        }
                        if (enabledSlots2[2] && !suspended) {
                           timeLimitBase += delta;
                           if (demoTimeLimit > 0 && timeLimitBase > demoTimeLimit) {
                              headerText = demoTimeExpiredPrompt;
                              nextState = 33;
                           }
                        }
                        if (nextState != 33) {
                           nextState = 0;
                           switch (state) {
                              case 100:
                                 nextState = 101;
                                 break;
                              case 101:
                                 {
                                    if (suspended && loadFinished) {
                                       suspended = false;
                                    }
                                    boolean pauseKey = isKeyPressed(2097152);
                                    if (!pauseKey && !interrupted || suspended) {
                                       if (fillMode != 8 && !tutorialOpen && (countdownBase -= delta) <= 0) {
                                          fillMode = 8;
                                          menuMode = 0;
                                          countdownBase = 0;
                                          footerText = null;
                                          footerDirty = true;
                                       }
                                       if (countdownTime <= 0) {
                                          if (!tutorialOpen) {
                                             int finishing;
                                             if (endDelay == 0) {
                                                finishing = 0;
                                             } else {
                                                levelOver = (endDelay -= delta) <= 0;
                                                endDelay = levelOver ? 0 : endDelay;
                                                finishing = 1;
                                             }
                                             if (finishing == 0) {
                                                if (timeLimit > 0) {
                                                   huntTimeLeft -= delta;
                                                   if (cheatFastTime) {
                                                      huntTimeLeft -= delta * 9;
                                                   }
                                                   Game.timeSinceKill += delta;
                                                   if (huntTimeLeft < 0) {
                                                      huntTimeLeft = 0;
                                                   }
                                                }
                                                if (!hitOverlayPlaying) {
                                                   // the level ends as soon as one goal has all its conditions met
                                                   for (int goal = 0; goal < goalCount; goal++) {
                                                      int index = goal;
                                                      int met;
                                                      check: {
                                                         if (goal >= 0 || index >= goalCount) {
                                                            for (int n = 0; n < goals[index].gearCount; n++) {
                                                               int value = 0;
                                                               if (goals[index].gear[n].type < 0 || goals[index].gear[n].type >= 8) {
                                                                  met = 0;
                                                                  break check;
                                                               }
                                                               byte type = goals[index].gear[n].type;
                                                               if (0 == type) {
                                                                  value = huntTimeLeft;
                                                               }
                                                               if (1 == type) {
                                                                  value = 0;
                                                                  for (int k = 0; k < Game.pendingCount; k++) {
                                                                     for (int m = 0; m < targetSpeciesCount; m++) {
                                                                        if (Game.pending[k].kind == targetSpecies[m]) {
                                                                           value++;
                                                                           break;
                                                                        }
                                                                     }
                                                                  }
                                                               }
                                                               if (2 == type) {
                                                                  value = 0;
                                                                  for (int k = 0; k < Game.pendingCount; k++) {
                                                                     int m;
                                                                     for (m = 0; m < targetSpeciesCount
                                                                           && Game.pending[k].kind != targetSpecies[m]; m++) {
                                                                     }
                                                                     if (m == targetSpeciesCount) {
                                                                        value++;
                                                                     }
                                                                  }
                                                               }
                                                               if (3 == type) {
                                                                  value = 0;
                                                                  for (int k = 0; k < Game.pendingCount; k++) {
                                                                     if (Game.pending[k].active) {
                                                                        value++;
                                                                     }
                                                                  }
                                                               }
                                                               if (4 == type) {
                                                                  int trophies = 0;
                                                                  for (int k = 0; k < Game.pendingCount; k++) {
                                                                     if (Game.pending[k].active) {
                                                                        trophies++;
                                                                     }
                                                                  }
                                                                  value = Game.itemCharges - trophies;
                                                               }
                                                               if (5 == type) {
                                                                  value = Game.shotsFired;
                                                               }
                                                               if (6 == type) {
                                                                  value = 0;
                                                                  for (int k = 0; k < Game.weaponCount; k++) {
                                                                     value += weapons[Game.weaponSlots[k]].rank;
                                                                  }
                                                               }
                                                               if (7 == type) {
                                                                  value = 0;
                                                                  for (int k = 0; k < animalCount; k++) {
                                                                     Effect actor;
                                                                     if (!(actor = animals[k]).isDead() && actor.getBehaviourMode() == 5) {
                                                                        value = 1;
                                                                        break;
                                                                     }
                                                                  }
                                                               }
                                                               int threshold = goals[index].gear[n].amount;
                                                               switch (goals[index].gear[n].comparison) {
                                                                  case 0:
                                                                     if (value <= threshold) {
                                                                        met = 0;
                                                                        break check;
                                                                     }
                                                                     break;
                                                                  case 1:
                                                                     if (value >= threshold) {
                                                                        met = 0;
                                                                        break check;
                                                                     }
                                                                     break;
                                                                  case 2:
                                                                     if (value != threshold) {
                                                                        met = 0;
                                                                        break check;
                                                                     }
                                                                     break;
                                                                  case 3:
                                                                     if (value == threshold) {
                                                                        met = 0;
                                                                        break check;
                                                                     }
                                                                     break;
                                                                  case 4:
                                                                     if (value > threshold) {
                                                                        met = 0;
                                                                        break check;
                                                                     }
                                                                     break;
                                                                  case 5:
                                                                     if (value < threshold) {
                                                                        met = 0;
                                                                        break check;
                                                                     }
                                                                     break;
                                                                  default:
                                                                     break;
                                                               }
                                                            }
                                                            met = 1;
                                                         } else {
                                                            met = 0;
                                                         }
                                                      }
                                                      if (met != 0) {
                                                         setMenuActive(false);
                                                         Game.setAiming(false);
                                                         Game.setPlacing(false);
                                                         endDelay = 1500;
                                                         levelWon = goals[goal].kind > 0;
                                                         break;
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                       int resultState;
                                       if (levelOver) {
                                          resultState = 103;
                                       } else {
                                          if (!mapMode && !initDone && !suspended) {
                                             startLoading(state);
                                             startWorker(8);
                                          }
                                          if (!suspended) {
                                             if (!tutorialOpen) {
                                                if (softKeysDirty && !suspended) {
                                                   if (mapMode) {
                                                      setSoftKeys(8);
                                                   } else if (!zoomActive && !Game.aiming && !Game.placing) {
                                                      if (isBusy()) {
                                                         setSoftKeys(8);
                                                      } else {
                                                         setSoftKeys(40);
                                                      }
                                                   } else {
                                                      setSoftKeys(72);
                                                   }
                                                   softKeysDirty = false;
                                                }
                                                if (GameScreen.tutorialDelay > 0 && (GameScreen.tutorialDelay -= delta) <= 0) {
                                                   showText(getCachedString(570360303 + tutorialIndex), getCachedString(570360301),
                                                         getCachedString(570360302));
                                                   tutorialPopup = true;
                                                   stopMusic();
                                                   tutorialsSeen[tutorialIndex] = true;
                                                   dialogVisible = true;
                                                   tutorialOpen = true;
                                                   needsRepaint = true;
                                                   softKeysDirty = true;
                                                }
                                                if (mapMode) {
                                                   mapDirty = true;
                                                   if (!levelOver) {
                                                      if (fillMode != 8) {
                                                         mapDirty = true;
                                                      }
                                                      int width = mapViewWidth;
                                                      int height = mapViewHeight;
                                                      if (mapCursorX < 0) {
                                                         mapCursorX = width << 10 >> 1;
                                                         mapCursorY = height << 10 >> 1;
                                                      }
                                                      if ((tick += delta) >= 600) {
                                                         tick -= 600;
                                                      }
                                                      int moved = 0;
                                                      if (!updateCountdown(delta)) {
                                                         if (cheatsEnabled) {
                                                            if (isKeyPressed(512)) {
                                                               cheatInfiniteAmmo = !cheatInfiniteAmmo;
                                                               showMenuMessage((byte) -100, cheatInfiniteAmmo ? 1 : 0);
                                                            }
                                                            if (isKeyPressed(1024)) {
                                                               cheatShowAnimals = !cheatShowAnimals;
                                                               showMenuMessage((byte) -101, cheatShowAnimals ? 1 : 0);
                                                            }
                                                            if (isKeyPressed(131072)) {
                                                               cheatFastTime = !cheatFastTime;
                                                               showMenuMessage((byte) -102, cheatFastTime ? 1 : 0);
                                                            }
                                                            if (isKeyPressed(2048)) {
                                                               levelOver = true;
                                                               levelWon = true;
                                                            }
                                                            if (isKeyPressed(1048576)) {
                                                               int rank;
                                                               if (levelId == 0 && (rank = Game.rank()) < 6) {
                                                                  Game.experience = Game.RANK_THRESHOLDS[rank + 1] - 100;
                                                               }
                                                               showMenuMessage((byte) -103, 0);
                                                            }
                                                         }
                                                         if (isKeyDown(64)) {
                                                            int step = Angles.EIGHTH_TURN * delta >> 10;
                                                            mapCursorMoved = true;
                                                            if ((mapCursorX -= step) < 0) {
                                                               mapCursorX = 0;
                                                            }
                                                            moved = 1;
                                                         } else if (isKeyDown(32)) {
                                                            int step = Angles.EIGHTH_TURN * delta >> 10;
                                                            mapCursorMoved = true;
                                                            if ((mapCursorX += step) >> 10 > width - 1) {
                                                               mapCursorX = mapViewWidth - 1 << 10;
                                                            }
                                                            moved = 1;
                                                         }
                                                         if (isKeyDown(256)) {
                                                            int step = Angles.EIGHTH_TURN * delta >> 10;
                                                            mapCursorMoved = true;
                                                            if ((mapCursorY -= step) < 0) {
                                                               mapCursorY = 0;
                                                            }
                                                            moved = 1;
                                                         } else if (isKeyDown(128)) {
                                                            int step = Angles.EIGHTH_TURN * delta >> 10;
                                                            mapCursorMoved = true;
                                                            if ((mapCursorY += step) >> 10 > height - 1) {
                                                               mapCursorY = height - 1 << 10;
                                                            }
                                                            moved = 1;
                                                         }
                                                         if (moved != 0) {
                                                            int cellX = mapCursorX >> 10;
                                                            int cellY = mapCursorY >> 10;
                                                            placeHunter(WORLD_WIDTH * cellX / mapViewWidth, WORLD_HEIGHT * cellY / mapViewHeight);
                                                         }
                                                         Vec2 playerPosition = viewer.origin;
                                                         for (int k = 0; k < animalCount; k++) {
                                                            Effect actor;
                                                            if ((actor = animals[k]).isNearTrail(playerPosition) && actor.marked
                                                                  && actor != followedAnimal) {
                                                               followedAnimal = actor;
                                                               showMenuMessage((byte) 8, 0);
                                                               showMenuMessage((byte) 1, 0);
                                                               break;
                                                            }
                                                         }
                                                         for (int k = 0; k < animalCount; k++) {
                                                            mapCursorMoved = false;
                                                            animals[k].onTick(delta);
                                                         }
                                                         if (isKeyPressed(16)) {
                                                            hideMap();
                                                            initDone = false;
                                                            mapMode = false;
                                                            softKeysDirty = true;
                                                            GameScreen.tutorialDelay = 0;
                                                            releaseMapView();
                                                         }
                                                      }
                                                   }
                                                } else {
                                                   if (hitOverlayPlaying) {
                                                      overlay.update(delta);
                                                      if (overlay.isFinished()) {
                                                         Game.aimTimer = 400;
                                                         hitAnimal.act((byte) 13, false);
                                                         hitOverlayPlaying = false;
                                                      }
                                                   } else {
                                                      inputPressed = true;
                                                      if (levelId == 0) {
                                                         if (!tutorialsSeen[3]) {
                                                            startTutorial((byte) 3, 0);
                                                         } else if (difficulty == 1 && !tutorialsSeen[6]) {
                                                            startTutorial((byte) 6, 0);
                                                         }
                                                      } else if (levelId == 13 && (rangeBlinkTimer -= delta) <= 0) {
                                                         rangeBlinkTimer = 1000;
                                                      }
                                                      if (!updateCountdown(delta)) {
                                                         viewer.onTick(delta);
                                                      }
                                                      if (levelId != 13) {
                                                         for (int k = 0; k < 10; k++) {
                                                            stimuli[k].update(delta);
                                                         }
                                                      }
                                                      if (firstSceneFrame && levelId == 13) {
                                                         for (int k = 0; k < entityTotal; k++) {
                                                            if (entities[k].isActive()) {
                                                               entities[k].onTick(randomRange(0, 799));
                                                            } else {
                                                               entities[k].onTick(delta);
                                                            }
                                                         }
                                                      } else {
                                                         for (int k = 0; k < entityTotal; k++) {
                                                            entities[k].onTick(delta);
                                                         }
                                                      }
                                                      for (int k = 0; k < 4; k++) {
                                                         AssetSet layer = layers[k];
                                                         if (layer.ready) {
                                                            if (layer.kind == 0) {
                                                               layer.scratch.posX = cosFixed(layer.scrollAngle);
                                                               layer.scratch.posY = sin(layer.scrollAngle);
                                                               int speed = windOffset;
                                                               int step = 0;
                                                               if (!turningLeft && !turningRight) {
                                                                  step = delta * speed >> 10;
                                                               }
                                                               layer.driftAngle += step;
                                                               layer.driftAngle %= Angles.FULL_TURN;
                                                            }
                                                            if (turningLeft) {
                                                               layer.scrollAngle -= fixedMultiply(layer.scrollRate, getTurnRate() * delta >> 10);
                                                            } else if (turningRight) {
                                                               layer.scrollAngle += fixedMultiply(layer.scrollRate, getTurnRate() * delta >> 10);
                                                            }
                                                         }
                                                      }
                                                      markCandidate = null;
                                                      aimedWeight = -1;
                                                      aimedPoints = -1;
                                                      aimedDistance = 0;
                                                      aimedMarked = false;
                                                      visibleCount = 0;
                                                      int heading = viewer.facingAngle;
                                                      headingVector.posX = cosFixed(heading);
                                                      headingVector.posY = sin(heading);
                                                      int minDot = cosFixed(55 << 10);
                                                      if (firstSceneFrame) {
                                                         firstSceneFrame = false;
                                                         staticCount = 0;
                                                         for (int k = 0; k < entityTotal; k++) {
                                                            if (!entities[k].isActive()) {
                                                               Actor object;
                                                               Vec2 position;
                                                               int bearing = computeAngle(position = (object = entities[k]).origin, viewer.origin);
                                                               int span = fixedDivide(fixedMultiply(object.getExtent(), FIELD_OF_VIEW), screenWidth << 10);
                                                               int from = bearing - (span >> 1);
                                                               int to = bearing + (span >> 1);
                                                               if (from < 0) {
                                                                  from += Angles.FULL_TURN;
                                                                  to += Angles.FULL_TURN;
                                                               }
                                                               object.setRange(from, to);
                                                               sortedStatics[staticCount++] = object;
                                                               computeAngle(position, viewer.origin);
                                                               int distance = Vec2.scaledLength(Vec2.difference(position, viewer.origin));
                                                               object.viewerDistance = distance;
                                                            }
                                                         }
                                                         // put the static objects into drawing order
                                                         for (int first = 0; first < staticCount - 1; first++) {
                                                            Actor object = sortedStatics[first];
                                                            int second = first + 1;
                                                            while (second < staticCount) {
                                                               Actor other = sortedStatics[second];
                                                               if (!isBelow(object, other)) {
                                                                  second++;
                                                                  continue;
                                                               }
                                                               sortedStatics[first] = other;
                                                               sortedStatics[second] = object;
                                                               first--;
                                                               break;
                                                            }
                                                         }
                                                      }
                                                      visibleCount = 0;
                                                      for (int k = 0; k < staticCount; k++) {
                                                         Vec2 position = sortedStatics[k].origin;
                                                         Vec2.subtractInto(angleVector, position, viewer.origin);
                                                         int distance;
                                                         if (dotProduct(angleVector, GameScreen.headingVector) >= minDot
                                                               && (distance = sortedStatics[k].viewerDistance) >= MIN_DISTANCE
                                                               && distance <= maxRange) {
                                                            visibleEntities[visibleCount++] = sortedStatics[k];
                                                         }
                                                      }
                                                      // insert the moving objects into the sorted visible list
                                                      for (int k = 0; k < entityTotal; k++) {
                                                         Actor object;
                                                         if ((object = entities[k]).isActive()) {
                                                            Vec2 position = object.origin;
                                                            Vec2.subtractInto(angleVector, position, viewer.origin);
                                                            int distance;
                                                            if (dotProduct(angleVector, GameScreen.headingVector) >= minDot
                                                                  && (distance = Vec2.scaledLength(angleVector)) >= MIN_DISTANCE
                                                                  && distance <= maxRange) {
                                                               int bearing = object.getCenter();
                                                               int span = fixedDivide(fixedMultiply(object.getExtent(), FIELD_OF_VIEW), screenWidth << 10);
                                                               int from = bearing - (span >> 1);
                                                               int to = bearing + (span >> 1);
                                                               if (from < 0) {
                                                                  from += Angles.FULL_TURN;
                                                                  to += Angles.FULL_TURN;
                                                               }
                                                               object.setRange(from, to);
                                                               int slot;
                                                               for (slot = 0; slot < visibleCount && !isBelow(visibleEntities[slot], object); slot++) {
                                                               }
                                                               if (slot < visibleCount) {
                                                                  for (int m = visibleCount - 1; m >= slot; m--) {
                                                                     visibleEntities[m + 1] = visibleEntities[m];
                                                                  }
                                                               }
                                                               visibleEntities[slot] = object;
                                                               visibleCount++;
                                                            }
                                                         }
                                                      }
                                                      if (zoomActive) {
                                                         Effect underCrosshair = null;
                                                         Effect nearest = null;
                                                         int nearestDistance = -1;
                                                         Rect2 sight = scopeWindow;
                                                         crosshairPoint.x = sight.x + (sight.width >> 1);
                                                         crosshairPoint.y = sight.y + (sight.height >> 1);
                                                         int closest = -1;
                                                         for (int k = visibleCount - 1; k >= 0; k--) {
                                                            Rect2 bounds;
                                                            Rect2 hitArea = bounds = visibleEntities[k].getBounds();
                                                            if (visibleEntities[k].isActive()) {
                                                               hitArea.width = Math.max(hitArea.width, 25);
                                                               hitArea.height = Math.max(hitArea.height, 25);
                                                               hitArea.width <<= 1;
                                                               hitArea.height <<= 1;
                                                               hitArea.x += bounds.width - hitArea.width >> 1;
                                                               hitArea.y += bounds.height - hitArea.height >> 1;
                                                               if (hitArea.contains(crosshairPoint.x, crosshairPoint.y)) {
                                                                  int centerX = hitArea.x + (hitArea.width >> 1);
                                                                  int centerY = hitArea.y + (hitArea.height >> 1);
                                                                  int distanceSquared = (centerX - crosshairPoint.x) * (centerX - crosshairPoint.x)
                                                                        + (centerY - crosshairPoint.y) * (centerY - crosshairPoint.y);
                                                                  if (nearestDistance == -1 || distanceSquared < nearestDistance) {
                                                                     nearestDistance = distanceSquared;
                                                                     nearest = (Effect) visibleEntities[k];
                                                                  }
                                                               }
                                                            }
                                                            if (crosshairPoint.x >= bounds.x && crosshairPoint.x <= bounds.x + bounds.width
                                                                  && crosshairPoint.y >= bounds.y && crosshairPoint.y <= bounds.y + bounds.height) {
                                                               if (visibleEntities[k].isActive()) {
                                                                  int distance = visibleEntities[k].viewerDistance;
                                                                  if (closest == -1 || distance < closest || underCrosshair != null) {
                                                                     closest = distance;
                                                                     underCrosshair = (Effect) visibleEntities[k];
                                                                  }
                                                               } else {
                                                                  underCrosshair = null;
                                                                  if (closest == -1 || visibleEntities[k].viewerDistance < closest) {
                                                                     closest = visibleEntities[k].viewerDistance;
                                                                  }
                                                               }
                                                            }
                                                         }
                                                         if (underCrosshair != null) {
                                                            triggerSlot(underCrosshair, (byte) 1);
                                                         }
                                                         if (nearest != null) {
                                                            if (!nearest.isDead() && !nearest.marked
                                                                  && (Effect.isDeer(nearest.slotIndex()) || Effect.isBear(nearest.slotIndex()))) {
                                                               markCandidate = nearest;
                                                            }
                                                            aimedWeight = nearest.bodyWeight;
                                                            aimedPoints = nearest.antlerPoints;
                                                            aimedDistance = nearest.viewerDistance;
                                                            aimedMarked = nearest.marked;
                                                         }
                                                      }
                                                      if (levelId == 13) {
                                                         for (int k = 0; k < queuedCount; k++) {
                                                            if (queuedTimers[k] > 0) {
                                                               queuedTimers[k] -= delta;
                                                               if (queuedTimers[k] <= 0) {
                                                                  queuedTimers[k] = 0;
                                                               }
                                                            } else if (queuedTimers[k] < 0) {
                                                               queuedTimers[k] = 0;
                                                            }
                                                         }
                                                         // bring back queued animals at the edge of the view
                                                         for (int k = 0; k < queuedCount; k++) {
                                                            if (queuedTimers[k] == 0) {
                                                               int angle;
                                                               if (randomRange(0, 1) < 1) {
                                                                  queuedAnimals[k].setFacing((byte) 2);
                                                                  if ((angle = viewer.facingAngle - Effect.lockRange + 10) < 0) {
                                                                     angle += Angles.FULL_TURN;
                                                                  }
                                                               } else {
                                                                  queuedAnimals[k].setFacing((byte) 3);
                                                                  if ((angle = viewer.facingAngle + Effect.lockRange - 10) >= Angles.FULL_TURN) {
                                                                     angle -= Angles.FULL_TURN;
                                                                  }
                                                               }
                                                               Effect actor = queuedAnimals[k];
                                                               animalTypes[actor.slotIndex()].applyTo(actor);
                                                               actor.act((byte) 14, true);
                                                               int nearLimit = fixedMultiply(256, cellRadius);
                                                               int farLimit = fixedMultiply(1013, cellRadius);
                                                               Actor object = queuedAnimals[k];
                                                               object.viewerDistance = randomRange(nearLimit, farLimit - 1);
                                                               queuedAnimals[k].setHeading(angle);
                                                               queuedAnimals[k].origin
                                                                     .setPosition(fixedMultiply(queuedAnimals[k].viewerDistance, cosFixed(angle)),
                                                                     fixedMultiply(queuedAnimals[k].viewerDistance, sin(angle)));
                                                               for (int m = k + 1; m < queuedCount; m++) {
                                                                  queuedAnimals[m - 1] = queuedAnimals[m];
                                                                  queuedTimers[m - 1] = queuedTimers[m];
                                                               }
                                                               if (queuedCount > 0) {
                                                                  queuedCount--;
                                                               }
                                                               k--;
                                                            }
                                                         }
                                                         for (int k = 0; k < queuedCount; k++) {
                                                            int slot;
                                                            for (slot = visibleCount - 1; slot >= 0
                                                                  && visibleEntities[slot] != queuedAnimals[k]; slot--) {
                                                            }
                                                            if (slot >= 0 && !visibleEntities[slot].isDead()) {
                                                               for (int m = slot + 1; m < visibleCount; m++) {
                                                                  visibleEntities[m - 1] = visibleEntities[m];
                                                               }
                                                               if (visibleCount > 0) {
                                                                  visibleCount--;
                                                               }
                                                            }
                                                         }
                                                         for (int k = 0; k < entityTotal; k++) {
                                                            if (entities[k].isActive() && Effect.isDeer(entities[k].slotIndex())) {
                                                               int queued;
                                                               for (queued = 0; queued < queuedCount && queuedAnimals[queued] != entities[k]; queued++) {
                                                               }
                                                               if (queued == queuedCount && (entities[k].nearestDistance() > Effect.lockRange
                                                                     || entities[k].isDead())) {
                                                                  if (entities[k].isDead()) {
                                                                     queuedTimers[queuedCount] = 4000;
                                                                  } else {
                                                                     queuedTimers[queuedCount] = 1 + randomRange(0, 1999);
                                                                  }
                                                                  queuedAnimals[queuedCount++] = (Effect) entities[k];
                                                               }
                                                            }
                                                         }
                                                      }
                                                      if (levelId == 13) {
                                                         for (int k = 0; k < scorePopupCount; k++) {
                                                            if (scorePopups[k] != null && scorePopups[k].scaledY > 0) {
                                                               scorePopups[k].scaledY -= delta;
                                                               if (scorePopups[k].scaledY < 0) {
                                                                  scorePopups[k].scaledY = 0;
                                                               }
                                                            }
                                                         }
                                                      }
                                                   }
                                                }
                                                for (int k = 0; k < 7; k++) {
                                                   panels[k].update(delta);
                                                }
                                             }
                                          }
                                          resultState = 101;
                                       }
                                       nextState = resultState;
                                       break;
                                    }
                                    int savedState = state;
                                    state = 101;
                                    pushState();
                                    state = savedState;
                                    tutorialPopup = false;
                                    nextState = 29;
                                    break;
                                 }
                              case 102:
                                 if (loadFinished) {
                                    mapViewLeft = screenWidth - mapViewWidth >> 1;
                                    mapViewTop = screenHeight - mapViewHeight >> 1;
                                    int cursorX = mapViewWidth * viewer.origin.posX / WORLD_WIDTH << 10;
                                    int cursorY = mapViewHeight * viewer.origin.posY / WORLD_HEIGHT << 10;
                                    mapCursorX = cursorX;
                                    mapCursorY = cursorY;
                                    suspended = false;
                                    nextState = 101;
                                 }
                                 break;
                              case 103:
                                 if (loadFinished) {
                                    if (levelId == 0 && 0 < Game.pendingCount) {
                                       nextState = 49;
                                    } else {
                                       suspended = false;
                                       nextState = 104;
                                    }
                                 }
                                 if (isKeyPressed(16777216) && !loadFinished && !suspended) {
                                    Turret.turrets = null;
                                    releasePanels();
                                    releaseMapView();
                                    sightSprites = null;
                                    clearAll();
                                    if (hasLevelTables()) {
                                       for (int k = 0; k <= 5; k++) {
                                          if (k != 2) {
                                             releaseAnimationSet(0, k);
                                          }
                                       }
                                    }
                                    System.gc();
                                    startLoading(0);
                                    startWorker(6);
                                 }
                                 break;
                              case 104:
                                 if (isKeyPressed(16777216)) {
                                    clearAllCaches();
                                    cacheMenuTexts();
                                    nextState = 18;
                                 }
                                 break;
                              case 106:
                                 if (loadFinished) {
                                    nextState = stateAfterLoad;
                                 }
                                 break;
                              default:
                                 break;
                           }
                        }
                     } else {
                        if (leftSoftKey) {
                           if (historyCount > 0) {
                              nextState = 1;
                           } else if (state == 18) {
                              menuLabels[0] = getCachedString(570360273);
                              if (enabledSlots2[2]) {
                                 menuIndex = 32;
                              } else {
                                 menuIndex = 38;
                              }
                              nextState = 30;
                              pushState();
                           } else if (state == 33) {
                              nextState = 38;
                           }
                        }
                        if (rightSoftKey && currentMenu != null) {
                           int selected = ((int[]) currentMenu[1])[3];
                           int item = ((int[]) currentMenu[0])[selected];
                           switch (state) {
                              case 18:
                                 clearTextCache();
                                 if (item == 570360067) {
                                    if (enabledSlots2[2]) {
                                       nextState = 54;
                                       break;
                                    }
                                    stopMusic();
                                    int loaded = 0;
                                    if (hasStore(1)) {
                                       try {
                                          byte[] data = loadRecord(1, 1);
                                          DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
                                          Game.experience = stream.readInt();
                                          area = stream.readByte();
                                          difficulty = stream.readByte();
                                          Game.weaponCount = stream.readByte();
                                          for (int k = 0; k < Game.weaponCount; k++) {
                                             Game.weaponSlots[k] = stream.readByte();
                                          }
                                          Game.itemCount = stream.readByte();
                                          for (int k = 0; k < Game.itemCount; k++) {
                                             Game.itemSlots[k] = stream.readByte();
                                          }
                                          Game.selected = Game.weaponSlots[0];
                                          Game.slotIndex = 0;
                                          for (int k = 0; k < 4; k++) {
                                             Game.upgrades[k] = stream.readInt();
                                          }
                                          Game.topPrimaryCount = stream.readByte();
                                          for (int k = 0; k < Game.topPrimaryCount; k++) {
                                             if (Game.topPrimary[k] == null) {
                                                Game.topPrimary[k] = new Snapshot();
                                             }
                                             Game.topPrimary[k].kind = stream.readByte();
                                             Game.topPrimary[k].bodyWeight = stream.readInt();
                                             Game.topPrimary[k].antlerPoints = stream.readInt();
                                             Game.topPrimary[k].active = stream.readBoolean();
                                             Game.topPrimary[k].points = stream.readInt();
                                          }
                                          Game.topSecondaryCount = stream.readByte();
                                          for (int k = 0; k < Game.topSecondaryCount; k++) {
                                             if (Game.topSecondary[k] == null) {
                                                Game.topSecondary[k] = new Snapshot();
                                             }
                                             Game.topSecondary[k].kind = stream.readByte();
                                             Game.topSecondary[k].bodyWeight = 0;
                                             Game.topSecondary[k].antlerPoints = stream.readInt();
                                             Game.topSecondary[k].active = stream.readBoolean();
                                             Game.topSecondary[k].points = stream.readInt();
                                          }
                                          Game.kills = stream.readInt();
                                          for (int k = 0; k < 6; k++) {
                                             Game.setSpeciesKills(k, stream.readInt());
                                          }
                                          Game.timeSinceKill = stream.readInt();
                                          Game.careerShots = stream.readInt();
                                          Game.shotsHit = stream.readInt();
                                          Game.averageKillTime = stream.readInt();
                                          for (int k = 0; k < tutorialsSeen.length; k++) {
                                             tutorialsSeen[k] = stream.readBoolean();
                                          }
                                          loaded = 1;
                                       } catch (IOException ignored) {
                                          deleteStore(1);
                                       }
                                    }
                                    if (loaded == 0) {
                                       resetDefaults();
                                    }
                                    int rowHeight = difficultyStrip.getSpriteHeight() / 3;
                                    int width = difficultyStrip.getSpriteWidth();
                                    difficultySprite = new GameScreen(difficultyStrip, 0, difficulty * rowHeight, width, rowHeight);
                                    nextState = 40;
                                    break;
                                 }
                                 if (item == 570360073) {
                                    if (enabledSlots2[2]) {
                                       if (demoPlayLimit != 0 && remainingLives <= 0) {
                                          headerText = demoPlayExpiredText;
                                          nextState = 33;
                                          break;
                                       }
                                       nextState = 31;
                                       break;
                                    }
                                    nextState = 50;
                                    break;
                                 }
                                 if (item == 570360247) {
                                    if (enabledSlots2[2]) {
                                       nextState = 54;
                                       break;
                                    }
                                    stopMusic();
                                    nextState = 51;
                                    break;
                                 }
                                 if (item == 570360069) {
                                    nextState = 23;
                                    break;
                                 }
                                 if (item == 570360070) {
                                    nextState = 25;
                                    break;
                                 }
                                 if (item == 570360071) {
                                    nextState = 26;
                                    break;
                                 }
                                 if (item == -4) {
                                    nextState = 34;
                                    break;
                                 }
                                 if (enabledSlots2[2] && item == -3) {
                                    menuResult = 1;
                                    nextState = 32;
                                    break;
                                 }
                                 menuLabels[0] = getCachedString(570360273);
                                 if (enabledSlots2[2]) {
                                    menuIndex = 32;
                                 } else {
                                    menuIndex = 38;
                                 }
                                 nextState = 30;
                                 break;
                              case 23:
                                 if (item == 570360074) {
                                    menuLabels[0] = getCachedString(570360075);
                                    menuIndex = 24;
                                    nextState = 30;
                                    break;
                                 }
                                 if (item == 570360260) {
                                    toggleSoundSetting(false);
                                 }
                                 if (item == 570360261) {
                                    toggleSoundSetting(true);
                                 }
                                 openSoundMenu(-5, selected);
                                 break;
                              case 29:
                                 if (item == 570360070) {
                                    nextState = 25;
                                 } else if (item == 570360069) {
                                    nextState = 23;
                                 } else if (item == 570360271) {
                                    menuLabels[0] = getCachedString(570360272);
                                    quitPending = true;
                                    menuIndex = 53;
                                    nextState = 30;
                                 } else {
                                    resumeGame();
                                    if (tutorialOpen) {
                                       changeState(1);
                                       exitRequested = true;
                                    } else {
                                       dialogVisible = false;
                                       softKeysDirty = true;
                                    }
                                    redrawAll = true;
                                    nextState = 101;
                                 }
                                 releaseKeys(-1);
                                 break;
                              case 40:
                                 if (item == 570360077) {
                                    startLoading(0);
                                    levelId = 0;
                                    nextState = 106;
                                    break;
                                 }
                                 if (item == 570360078) {
                                    nextState = 41;
                                    break;
                                 }
                                 if (item == 570360079) {
                                    nextState = 42;
                                    break;
                                 }
                                 if (item == 570360080) {
                                    nextState = 44;
                                    break;
                                 }
                                 if (item == 570360081) {
                                    nextState = 45;
                                    break;
                                 }
                                 if (item == 570360082) {
                                    nextState = 46;
                                    break;
                                 }
                                 if (item == 570360083) {
                                    nextState = 47;
                                 }
                                 break;
                              case 41:
                                 if (item == 570360093) {
                                    area = 2;
                                    break;
                                 }
                                 if (item == 570360092) {
                                    area = 1;
                                    break;
                                 }
                                 if (item == 570360091) {
                                    area = 0;
                                 }
                                 break;
                              case 42:
                                 nextState = 43;
                                 break;
                              case 43:
                                 changeState(1);
                                 changeState(1);
                                 break;
                              case 47:
                                 if (item == 570360150) {
                                    recordList = 0;
                                    nextState = 48;
                                    break;
                                 }
                                 if (item == 570360151) {
                                    recordList = 1;
                                    nextState = 48;
                                 }
                                 break;
                              case 49:
                                 nextState = 104;
                                 break;
                              case 50:
                                 if (enabledSlots2[2] && demoPlayLimit > 0 && !textReady) {
                                    saveRecord(3, 1, new byte[]{(byte) (remainingLives - 1)});
                                    textReady = true;
                                 }
                                 levelId = (byte) (choiceIndices[currentIndex][currentChoice()] + 1);
                                 startLoading(0);
                                 nextState = 106;
                                 break;
                              case 51:
                                 if (item == 570360246) {
                                    startLoading(51);
                                    levelId = 13;
                                    nextState = 106;
                                    break;
                                 }
                                 if (item == 570360245) {
                                    nextState = 28;
                                 }
                                 break;
                              case 52:
                                 changeState(1);
                                 break;
                              default:
                                 break;
                           }
                           if (nextState != 0) {
                              pushState();
                           }
                           switch (state) {
                              case 30:
                                 if ((nextState = item == 570360456 ? menuIndex : menuStep) == 32) {
                                    confirmShown = true;
                                 }
                                 if (nextState == 18 || 53 == nextState) {
                                    clearAllCaches();
                                 }
                                 answeredYes = item == 570360456;
                                 if (quitPending && answeredYes) {
                                    tutorialOpen = false;
                                    quitPending = false;
                                 }
                                 break;
                              case 31:
                                 nextState = 50;
                                 break;
                              case 32:
                                 nextState = 38;
                                 break;
                              case 33:
                                 menuResult = 38;
                                 nextState = 32;
                                 break;
                              default:
                                 break;
                           }
                        }
                        if (rightSoftKey && state == 33) {
                           menuResult = 38;
                           nextState = 32;
                        }
                        switch (state) {
                           case 2:
                              state = 3;
                              break;
                           case 3:
                              {
                                 loadResourceTables();
                                 loadConfig(false);
                                 setViewportSize(canvas.getWidth(), canvas.getHeight());
                                 int loaded = 0;
                                 if (hasStore(0)) {
                                    try {
                                       byte[] data = loadRecord(0, 1);
                                       DataInputStream stream;
                                       vibrationOn = (stream = new DataInputStream(new ByteArrayInputStream(data)))
                                             .readBoolean();
                                       readScores(stream);
                                       loaded = 1;
                                    } catch (IOException ignored) {
                                       deleteStore(0);
                                    }
                                 }
                                 if (loaded == 0) {
                                    vibrationOn = false;
                                    resetScores();
                                 }
                                 if (enabledSlots2[2]) {
                                    if (hasStore(3)) {
                                       remainingLives = loadRecord(3, 1)[0];
                                    } else {
                                       remainingLives = demoPlayLimit;
                                    }
                                 }
                                 loadStrings(0);
                                 logoSprite = new GameScreen(loadData(33555086)); // the logo, shown from state 9
                                 font = mainFont = new BitmapFont(-65536L);
                                 nextState = 5;
                                 break;
                              }
                           case 5:
                              if (threads[10] == null) {
                                 suspended = false;
                                 nextState = 6;
                              }
                              break;
                           case 7:
                           case 8:
                              SoundService.soundEnabled = soundOn = answeredYes;
                              if (answeredYes) {
                                 vibrationOn = false;
                              }
                              nextState = 9;
                              break;
                           case 9:
                              {
                                 introTimer += Math.min(delta, 200);
                                 if (anyKey != 0) {
                                    nextState = 12;
                                    break;
                                 }
                                 if (introTimer > 1500) {
                                    nextState = 10;
                                    break;
                                 }
                                 // the logo slides in while bouncing
                                 int bounceOffset = introTimer % 500 - 250;
                                 introY = bounceHeight * (bounceOffset * bounceOffset) / 62500;
                                 introX = screenWidth - slideDistance + slideDistance * (1500 - introTimer) / 1500;
                                 introSprite = introFrames[0];
                                 break;
                              }
                           case 10:
                              if (anyKey != 0) {
                                 nextState = 12;
                                 break;
                              }
                              if (updateTimer(1, delta)) {
                                 introTimer++;
                              }
                              if (introTimer < introFrames.length) {
                                 introSprite = introFrames[introTimer];
                                 break;
                              }
                              nextState = 11;
                              break;
                           case 11:
                              if (anyKey == 0 && !updateTimer(1, delta)) {
                                 break;
                              }
                              nextState = 12;
                              break;
                           case 12:
                              if (threads[0] == null) {
                                 loadProgress = 100;
                                 nextState = 13;
                                 break;
                              }
                              loadProgress = (loadedImageCount + loadedResources) * 100 / (totalResources + 1);
                              break;
                           case 13:
                              if (anyKey == 0 && !updateTimer(1, delta)) {
                                 introTimer += delta;
                                 break;
                              }
                              logoSprite = null;
                              nextState = 14;
                              break;
                           case 14:
                              if (previousMenuMode == 7) {
                                 nextState = 14;
                              }
                              break;
                           case 17:
                              nextState = 18;
                              break;
                           case 27:
                              clearTextCache();
                              nextState = 100;
                              break;
                           case 28:
                              nextState = 20;
                              break;
                           case 36:
                              fontName = subText;
                              nextState = 38;
                              break;
                           case 53:
                              if (loadFinished) {
                                 suspended = false;
                                 nextState = 18;
                              }
                              break;
                           default:
                              break;
                        }
                     }
                     if (48 == state || 49 == state) {
                        if (suspended && loadFinished) {
                           suspended = false;
                        }
                        boolean leftKey = isKeyPressed(64);
                        boolean rightKey = isKeyPressed(32);
                        if (leftKey && 0 < recordIndex) {
                           recordIndex--;
                        }
                        if (rightKey && recordIndex < shownRecordCount - 1) {
                           recordIndex++;
                        }
                     }
                     if (44 == state) {
                        boolean upKey = isKeyPressed(256);
                        boolean downKey = isKeyPressed(128);
                        boolean leftKey = isKeyPressed(64);
                        boolean rightKey = isKeyPressed(32);
                        if (upKey) {
                           currentIndex = (currentIndex + 4 - 1) % 4;
                        }
                        if (downKey) {
                           currentIndex = (currentIndex + 1) % 4;
                        }
                        if (currentIndex < sliderTop) {
                           sliderTop = currentIndex;
                        } else if (currentIndex >= sliderTop + visibleSliders) {
                           sliderTop = currentIndex - visibleSliders + 1;
                        }
                        if (leftKey && 0 != Game.upgrades[currentIndex]) {
                           Game.upgrades[currentIndex] -= 102;
                           if (Game.upgrades[currentIndex] < 0) {
                              Game.upgrades[currentIndex] = 0;
                           }
                        }
                        if (rightKey && 0 != computeBudget() && scaleStat((byte) currentIndex) < budgetTable[Game.rank()]) {
                           Game.upgrades[currentIndex] += 102;
                           if (Game.upgrades[currentIndex] > 1020) {
                              Game.upgrades[currentIndex] = 1020;
                           }
                        }
                     }
                     boolean infoKey = isKeyPressed(1048576);
                     if (infoKey && (42 == state || 43 == state || 44 == state)) {
                        switch (state) {
                           case 42:
                              {
                                 int option;
                                 infoTitleId = (option = choices[currentIndex]) + 570360096;
                                 infoTextId = option + 570360129;
                                 break;
                              }
                           case 43:
                              {
                                 int option;
                                 infoTitleId = (option = choices[currentIndex]) + 570360102;
                                 infoTextId = option + 570360135;
                                 break;
                              }
                           case 44:
                              {
                                 int index;
                                 infoTitleId = (index = currentIndex) + 570360121;
                                 infoTextId = index + 570360125;
                                 break;
                              }
                           default:
                              infoTitleId = 570360264;
                              infoTextId = 570360265;
                              break;
                        }
                        nextState = 52;
                        pushState();
                     }
                     if (nextState != 0) {
                        changeState(nextState);
                     }
                     if (currentMenu != null) {
                        menuAction(0, 3, new Object[]{new int[]{delta}}, currentMenu);
                     }
                     if (dialogVisible) {
                        int anyKeyPressed = pressedKeys != 0 ? 1 : 0;
                        boolean upKey = isKeyPressed(256);
                        boolean downKey = isKeyPressed(128);
                        blinkTimer += delta;
                        selectionChanged = false;
                        switch (dialogMode) {
                           case 2:
                              {
                                 boolean leftKey = isKeyPressed(64);
                                 boolean rightKey = isKeyPressed(32);
                                 int previousOption = choices[currentIndex];
                                 if (leftKey) {
                                    changeChoice(-1);
                                 } else if (rightKey) {
                                    changeChoice(1);
                                 }
                                 selectionChanged = previousOption != choices[currentIndex];
                              }
                              // falls through: option lists also move the selection up and down
                           case 1:
                              {
                                 int previousIndex = currentIndex;
                                 if (upKey) {
                                    moveCursor(currentIndex - 1);
                                 } else {
                                    if (!downKey) {
                                       break;
                                    }
                                    moveCursor(currentIndex + 1);
                                 }
                                 selectionChanged |= previousIndex != currentIndex;
                                 break;
                              }
                           case 3:
                           case 6:
                              if (upKey) {
                                 scrollOffset = Math.max(0, scrollOffset - 3);
                                 break;
                              }
                              if (downKey) {
                                 scrollOffset = Math.min(scrollOffset + 3, scrollPositions - 1);
                              }
                              break;
                           case 5:
                              if (!timerActive[0]) {
                                 startTimer(0, dialogParam);
                                 break;
                              }
                              if (!updateTimer(0, delta) && anyKeyPressed == 0) {
                                 break;
                              }
                              dialogMode = 7;
                              break;
                           default:
                              break;
                        }
                        if (softKeysDirty && !suspended && tutorialPopup && dialogVisible) {
                           setSoftKeys(9);
                           softKeysDirty = false;
                        }
                        if (tutorialPopup && !exitRequested && (isKeyPressed(16) || isKeyPressed(4194304))) {
                           tutorialPopup = false;
                           dialogVisible = false;
                           tutorialIndex = -1;
                           tutorialOpen = false;
                           redrawAll = true;
                           softKeysDirty = true;
                           releaseKeys(-1);
                        }
                     }
                     exitRequested = false;
                     if (50 == state && selectionChanged) {
                        showLevelChoice();
                     }
                     if ((42 == state || 43 == state || 45 == state) && selectionChanged) {
                        layoutText(buildTextRow());
                     }
                  }
               }
               if (state == 38) {
                  gameThread = null;
                  if (fontName != null) {
                     MIDlet app = midlet;
                     String url = fontName;
                     try {
                        app.platformRequest(url);
                        app.notifyDestroyed();
                     } catch (Exception ignored) {
                     }
                     ((MIDlet) midlet).notifyDestroyed();
                  } else {
                     ((MIDlet) midlet).notifyDestroyed();
                  }
               }
            }
            if (!paused) {
               canvas.repaint();
               canvas.serviceRepaints();
            }
            long sleep = 100L;
            if (runningWorkers == 0) {
               sleep = Math.max(0L - elapsed, 0L);
            }
            totalElapsed += elapsed;
            if (sleep > 0L) {
               long wait = sleep;
               try {
                  Thread.sleep(wait);
               } catch (InterruptedException ignored) {
               }
            }
         } catch (Exception ignored) {
         }
      } while (gameThread == activeThread);
      activeThread = null;
   }

   // Leaves the tracking map: drops the trail being followed and its ticker line.
   static void hideMap() {
      followedAnimal = null;
      showMenuMessage((byte) 8, 0);
   }

   // Opens the text block of the current language ahead of the first string read.
   static void loadStrings(int unused) {
      loadBlockIndex(localeBlocks[localeIndex] & 32767);
   }

   // A charging animal ends the hunt as a loss, as a met goal does in runLoop.
   static void endRound() {
      setMenuActive(false);
      Game.setAiming(false);
      Game.setPlacing(false);
      endDelay = 1500;
      levelWon = false;
   }
    static int soundBackend; // sound backend: 0 AudioPlayer, 1 WavePlayer, 2 TonePlayer, -1 none
    static boolean noSoundCache; // the sound backends keep no prefetched players

    public static void paint(Graphics graphics) {
        synchronized (midlet) {
            try {
                Graphics g;
                if (doubleBuffered && backBuffer != null) {
                    g = backBuffer.getGraphics();
                } else {
                    g = graphics;
                }
                if (dirty) {
                    resetClip(g);
                    fillScreen(g, 0);
                    dirty = false;
                }
                if (zoomLoading) {
                    StringBuffer buffer = new StringBuffer(loadingText);
                    int textWidth = font.measure(buffer.toString().toCharArray());
                    int dotsWidth = font.charWidth('.') * 3;
                    for (int i = 0; i < loadingDots; i++) {
                        buffer.append('.');
                    }
                    g.setColor(0);
                    g.fillRect(screenWidth - textWidth >> 1, screenHeight - font.getHeight() >> 1, textWidth + dotsWidth,
                            font.getHeight());
                    // anchor 6 = LEFT | VCENTER
                    font.drawString(g, buffer.toString(), screenWidth - textWidth >> 1, screenHeight >> 1, 6);
                } else if (suspended) {
                    fillScreen(g, 0);
                    StringBuffer buffer = new StringBuffer(loadingText);
                    int textWidth = font.measure(buffer.toString().toCharArray());
                    for (int i = 0; i < loadingDots; i++) {
                        buffer.append('.');
                    }
                    font.drawString(g, buffer.toString(), screenWidth - textWidth >> 1, screenHeight >> 1, 6);
                } else {
                    if (state >= 100) {
                        paintFrame(g);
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
                                dirty = true;
                                if (introSprite != null) {
                                    introSprite.draw(g, introX, introY);
                                }
                                break;
                            case 12:
                                dirty = true;
                                logoSprite.draw(g, logoX, logoY);
                                break;
                            case 13: {
                                dirty = true;
                                g.setColor(0);
                                logoSprite.draw(g, logoX, logoY);
                                // horizontal lines that thicken with the progress value
                                int lineCount = (logoSprite.getSpriteHeight() * introTimer << 2) / 1000 / 10 / 3 + 1;
                                for (int band = 0; band < 10; band++) {
                                    int width = logoSprite.getSpriteWidth();
                                    int lineY = introY + logoSprite.getSpriteHeight() * band / 10;
                                    for (int line = 0; line < lineCount; line++) {
                                        g.drawLine(introX, lineY + line, introX + width, lineY + line);
                                    }
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    if (44 != state) {
                        paintDialog(g);
                    }
                    if (currentMenu != null) {
                        menuAction(0, 2, new Object[]{g}, currentMenu);
                    }
                    switch (state) {
                        case 40:
                            g.setClip(0, 0, screenWidth, screenHeight);
                            difficultySprite.drawAligned(g, menuX, menuY >> 1, 6);
                            break;
                        case 41: {
                            int cursorWidth = menuScreen.getSpriteWidth() / 3;
                            menuScreen.drawRegion(g, 0, 0, cursorWidth, menuScreen.getSpriteHeight(),
                                    menuX + menuWidth - 4 - cursorWidth,
                                    menuY + 4 + (font.getHeight() + 5) * area, 20);
                            break;
                        }
                        case 44: {
                            int centerX = screenWidth >> 1;
                            resetClip(g);
                            paintWallpaper(g, screenWidth, screenHeight);
                            font.drawString(g, getCachedString(570360114), centerX, 3, 17);
                            int y = 3 + (font.getHeight() << 1);
                            font.drawString(g, getCachedString(570360107 + Game.rank()), centerX, y, 17);
                            y += font.getHeight();
                            String available = replace(getCachedString(570360115), "%i", "" + computeBudget());
                            font.drawString(g, available, centerX, y, 17);
                            y += font.getHeight() << 1;
                            font.drawString(g, getCachedString(570360120), centerX, y, 17);
                            y += font.getHeight() << 1;
                            int maxStat = budgetTable[Game.rank()];
                            int width = sliderWidth;
                            int x = screenWidth - sliderWidth >> 1;
                            int rowY = y;
                            int height = getRowHeight();
                            boolean hasAvailable = 0 != computeBudget();
                            if (0 != sliderTop) {
                                drawUpArrow(g, x + (width >> 1), rowY);
                            }
                            for (int row = sliderTop; row < sliderTop + visibleSliders; row++) {
                                drawSlider(g, x, rowY, sliderWidth, height, row + 570360116, scaleStat((byte) row), maxStat,
                                        row, hasAvailable);
                                rowY += height + lineStep;
                            }
                            if (sliderTop + visibleSliders < sliderCount) {
                                drawDownArrow(g, x + (width >> 1), rowY - lineStep);
                            }
                            break;
                        }
                        case 48:
                        case 49: {
                            g.setClip(0, 0, screenWidth, screenHeight);
                            paintBackground(g, 0, 0, screenWidth, screenHeight, false);
                            Snapshot entry = shownRecords[recordIndex];
                            int centerX = screenWidth >> 1;
                            font.drawString(g, getCachedString(570360083), centerX, 3, 17);
                            int y = 3 + (font.getHeight() << 1);
                            int nameId;
                            if (49 == state) {
                                nameId = Effect.getResId(entry.kind);
                            } else {
                                nameId = 570360141 + entry.kind;
                            }
                            font.drawString(g, getCachedString(nameId), centerX, y, 17);
                            y += font.getHeight();
                            if (0 != entry.antlerPoints) {
                                String bonusText = replace(getCachedString(570360186), "%i", "" + entry.antlerPoints);
                                font.drawString(g, bonusText, centerX, y, 17);
                                y += font.getHeight();
                            }
                            String scoreText = replace(getCachedString(570360184), "%i", "" + entry.bodyWeight);
                            font.drawString(g, scoreText, centerX, y, 17);
                            y += font.getHeight();
                            if (entry.active) {
                                font.drawString(g, getCachedString(570360185), centerX, y, 17);
                                y += font.getHeight();
                            }
                            String totalText = replace(getCachedString(570360187), "%i", "" + entry.points);
                            font.drawString(g, totalText, centerX, y, 17);
                            if (recordIndex > 0) {
                                leftArrowSprite.draw(g, 0, (screenHeight >> 1) - (leftArrowSprite.getSpriteHeight() >> 1));
                            }
                            if (recordIndex < shownRecordCount - 1) {
                                rightArrowSprite.draw(g, screenWidth - rightArrowSprite.getSpriteWidth(),
                                        (screenHeight >> 1) - (rightArrowSprite.getSpriteHeight() >> 1));
                            }
                            break;
                        }
                        case 53:
                            resetClip(g);
                            paintFrame(g);
                            break;
                        default:
                            break;
                    }
                }
                // soft key icons: three frames side by side in one image
                if (!suspended && labelHeight > 0) {
                    resetClip(g);
                    int iconWidth = menuScreen.getSpriteWidth() / 3;
                    int key;
                    if ((key = leftLabelOffset) != -1) {
                        menuScreen.drawRegion(g, iconWidth * key, 0, iconWidth, labelHeight, 1 + leftKeyOffset,
                                screenHeight - labelHeight, 20);
                    }
                    if ((key = rightLabelOffset) != -1) {
                        menuScreen.drawRegion(g, iconWidth * key, 0, iconWidth, labelHeight,
                                screenWidth - iconWidth - 1 + rightKeyOffset, screenHeight - labelHeight, 20);
                    }
                }
                if (!ended && doubleBuffered && backBuffer != null) {
                    graphics.drawImage(backBuffer, 0, 0, 0);
                }
            } catch (Exception e) {}
        }
    }

    protected static void pauseGame(boolean stopThread) {
        if (!paused) {
            if (stopThread) {
                gameThread = null;
                paused = true;
                loadPaused = true;
            }
            interrupted = true;
            releaseKeys(-1);
            dirty = true;
            needsLayout = true;
        }
        ended = true;
    }

    protected static void resumeGame() {
        needsLayout = true;
        if (paused) {
            paused = false;
            interrupted = true;
            loadPaused = false;
            lastTickTime = System.currentTimeMillis();
            lastDelta = 1000L;
            gameThread = new Thread(canvas);
            gameThread.setPriority(1);
            gameThread.start();
        }
    }

    /**
     * Starts a worker thread. @param workerId the thread number
     */
    static void startWorker(int workerId) {
        activeWorker = workerId;
        threads[workerId] = new Thread(midlet);
        threads[workerId].start();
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
        if (!soundOn) {
            return;
        }
        stopMusic();
        Player player;
        GameScreen.player = player = createMusicPlayer(id);
        try {
            if (loop) {
                player.setLoopCount(-1); // the menu music repeats until stopped
            }
            player.start();
        } catch (Exception e) {}
    }

    private static void stopMusic() {
        Player player;
        if ((player = GameScreen.player) == null) {
            return;
        }
        try {
            player.stop();
            player.deallocate();
        } catch (Exception e) {}
        player.close();
        GameScreen.player = null;
    }

    public static void vibrate() {
        if (!vibrationOn) {
            return;
        }
        display.vibrate(800);
    }

    /**
     * Reads a block of bytes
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
                return mergeData(resourceIdTable[index], resourceIdTable[index + 2]);
            }
        }
        return readResource(id);
    }

    public static byte[] mergeData(int baseId, int patchId) {
        byte[] base = loadData(baseId);
        byte[] patch = readResource(patchId);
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
            if (sinTable == null) {
                sinTable = new byte[]{0, 4, 8, 13, 17, 22, 26, 31, 35, 40, 44, 48, 53, 57, 61, 66, 70, 74, 79, 83, 87,
                        91, 95, 100, 104, 108, 112, 116, 120, 124, -128, -125, -121, -117, -113, -110, -106, -102, -99,
                        -95, -92, -89, -85, -82, -79, -75, -72, -69, -66, -63, -60, -58, -55, -52, -49, -47, -44, -42,
                        -39, -37, -35, -33, -30, -28, -26, -24, -23, -21, -19, -18, -16, -14, -13, -12, -10, -9, -8, -7,
                        -6, -5, -4, -4, -3, -2, -2, -1, -1, -1, -1, -1, -1};
            }
            if ((value = sinTable[index]) < 0) {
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
                    closeStore(null);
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
        timerPeriods[timer] = 0;
        timerRemaining[timer] = duration;
        timerActive[timer] = true;
    }

    /** Advances a timer; returns true when it expires. */
    private static boolean updateTimer(int timer, int elapsed) {
        boolean expired = false;
        if (timerActive[timer]) {
            timerRemaining[timer] -= elapsed;
            if (timerRemaining[timer] <= 0) {
                if (timerPeriods[timer] > 0) {
                    timerRemaining[timer] += timerPeriods[timer];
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

    // Worker 0 (splash screen): menu labels, sprites, names and screens.
    static void initResources() {
        initLabels();
        initScreens();
    }

    // Worker 0: the level frame and palette tables (/29a), needed before any loadAnimationSet.
    static void loadHeader() {
        loadLevelTables();
    }

    // Called by the sound backends when a sound's player is first created: one more loaded resource.
    static void soundLoaded(int id) {
        loadedResources++;
    }

    public static void popClip(Graphics graphics) {
        int[] clip = (int[]) clipStack.pop();
        graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    private static void resetClip(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    public static void handleKey(int keyCode, boolean pressed) {
        if (suspended) {
            return;
        } else {
            if (keyRemap != null) {
                for (int i = 0; i < keyRemap.length; i += 2) {
                    if (keyRemap[i] == keyCode) {
                        keyCode = keyRemap[i + 1];
                        System.out.println("new keyCode = " + keyCode);
                    }
                }

            }
            int flags = mapKeyCode(keyCode);
            if (pressed) {
                // 1 = left soft key, -1 = right soft key, 0 = neither
                int softKey = 0;
                if (keyCode == leftKeyCode || keyCode == -leftKeyCode) {
                    softKey = 1;
                } else if (keyCode == rightKeyCode || keyCode == -rightKeyCode) {
                    softKey = -1;
                }

                if (softKey != 0) {
                    Command command = leftCommand;
                    char[] label = leftLabel;
                    if (softKey == -1) {
                        command = rightCommand;
                        label = rightLabel;
                    }

                    if (label != emptyChars) {
                        onCommand(command);
                    }
                    return;
                }

                if (keyCode == backKeyCode) {
                    addPending(10485760);
                } else {
                    if (flags != 4194304 && flags != 2097152) {
                        heldKeys |= flags;
                    }
                    addPending(flags);
                }
            } else {
                releaseKeys(flags);
            }
        }

    }

    private static int mapKeyCode(int keyCode) {
        if (Canvas.KEY_NUM0 == keyCode) {
            return 1048576;
        } else if (Canvas.KEY_NUM1 == keyCode) {
            return 524288;
        } else if (Canvas.KEY_NUM2 == keyCode) {
            return 262400;
        } else if (Canvas.KEY_NUM3 == keyCode) {
            return 131072;
        } else if (Canvas.KEY_NUM4 == keyCode) {
            return 65600;
        } else if (Canvas.KEY_NUM5 == keyCode) {
            return 16810000;
        } else if (Canvas.KEY_NUM6 == keyCode) {
            return 16416;
        } else if (Canvas.KEY_NUM7 == keyCode) {
            return 8192;
        } else if (Canvas.KEY_NUM8 == keyCode) {
            return 4224;
        } else if (Canvas.KEY_NUM9 == keyCode) {
            return 2048;
        } else if (Canvas.KEY_POUND == keyCode) {
            return 1024;
        } else if (Canvas.KEY_STAR == keyCode) {
            return 512;
        } else {
            int keyAction = 0;
            try {
                keyAction = canvas.getGameAction(keyCode);
            } catch (Exception e) {
            }
            switch(keyAction) {
                case Canvas.UP:
                    return 256;
                case Canvas.LEFT:
                    return 64;
                case Canvas.RIGHT:
                    return 32;
                case Canvas.DOWN:
                    return 128;
                case Canvas.FIRE:
                    return 16777232;
                case Canvas.GAME_A:
                    return 8;
                case Canvas.GAME_B:
                    return 4;
                case Canvas.GAME_C:
                    return 2;
                case Canvas.GAME_D:
                    return 1;
                default:
                    return 0;
            }
        }
    }

    public static boolean isKeyDown(int flagMask) {
        return (heldKeys & flagMask) == flagMask;
    }

    public static boolean isKeyPressed(int flagMask) {
        return (pressedKeys & flagMask) == flagMask;
    }

    private static void addPending(int bits) {
        queuedKeys |= bits;
    }

    public static void releaseKeys(int bits) {
        heldKeys &= ~bits;
        latchedFlags &= ~bits;
    }

    public static void onCommand(Command command) {
        if (command != null) {
            int priority = command.getPriority();
            if (priority == leftPriority) {
                addPending(20971520);
            } else if (priority == minusCommandId) {
                addPending(10485760);
            }
        }
    }

    private static void setSoftKeys(int flags) {
        if (1 == (flags & 0x65)) {
            leftLabel = altLeftLabels;
            leftLabelOffset = 0;
        } else if (4 == (flags & 0x65)) {
            leftLabel = changeLabel;
            leftLabelOffset = 0;
        } else if (32 == (flags & 0x65)) {
            leftLabel = numLabels;
            leftLabelOffset = 0;
        } else if (64 == (flags & 0x65)) {
            leftLabel = symbolLabels;
            leftLabelOffset = 0;
        } else {
            leftLabel = emptyChars;
            leftLabelOffset = -1;
        }

        if (2 == (flags & 0x1a)) {
            rightLabel = backLabel;
            rightLabelOffset = 1;
        } else if (8 == (flags & 0x1a)) {
            rightLabel = altRightLabels;
            rightLabelOffset = 1;
        } else if (16 == (flags & 0x1a)) {
            rightLabel = exitLabel;
            rightLabelOffset = 2;
        } else {
            rightLabel = emptyChars;
            rightLabelOffset = -1;
        }

        labelHeight = menuScreen.getSpriteHeight();
    }

    public static int fixedToInt(int value) {
        return value >> 10;
    }

    public static int intToFixed(int value) {
        return value << 10;
    }

    public static int fixedMultiply(int x, int y) {
        return (int) ((long) x * y >> 10);
    }

    public static final int fixedDivide(int x, int y) {
        return (int) (((long) x << 10) / y);
    }

    public static final int dotProduct(Vec2 v1, Vec2 v2) {
        return fixedMultiply(v1.posX, v2.posX) + fixedMultiply(v1.posY, v2.posY);
    }

    public static final int crossProduct(Vec2 v1, Vec2 v2) {
        return fixedMultiply(v1.posX, v2.posY) - fixedMultiply(v1.posY, v2.posX);
    }

    public static final int cosFixed(int angle) {
        return sin(angle + 92160);
    }

    public static final int sinFixed(int angle) {
        return sin(angle);
    }

    public static final int sqrtFixed(int value) {
        int result;
        if (value < 0) {
            result = 65535;
        } else if (value != 0) {
            int scaled = value << 2;
            int guess = scaled;
            int next;

            // Newton iteration on the scaled value
            while (true) {
                next = (guess + scaled / guess) / 2;
                if (guess <= next) {
                    break;
                }
                guess = next;
            }

            result = next >>> 1;
        } else {
            result = 0;
        }

        return result << 5;
    }

    public static int randomUpTo(int max) {
        return randomRange(0, max - 1);
    }

    public static int randomBetween(int min, int max) {
        return randomRange(min, max - 1);
    }

    public static boolean isBitSet(int bits, byte bit) {
        return (bits & 1 << bit) != 0;
    }

    static final boolean intersectRects(Rect2 rect1, Rect2 rect2) {
        if (rangesOverlap(rect1.x, rect1.width, rect2.x, rect2.width) && rangesOverlap(rect1.y, rect1.height, rect2.y, rect2.height)) {
            return true;
        } else {
            rect2.setSize(0, 0);
            return false;
        }
    }

    private static boolean rangesOverlap(int start1, int size1, int start2, int size2) {
        int overlap = 0;
        if (start1 + size1 > start2 && start1 < start2 + size2) {
            overlap = size2;
            if (start2 + size2 > start1 + size1) {
                overlap -= start2 + size2 - (start1 + size1);
            }

            if (start2 < start1) {
                overlap -= start1 - start2;
            }

            if (size2 > 0 && overlap < 0 || size2 < 0 && overlap > 0) {
                overlap = 0;
            }
        }

        return overlap != 0;
    }

    private static int packFlags(boolean[] flags) {
        int flagCount = flags.length;
        int flagSum = 0;

        for (int i = 0; i < flagCount; ++i) {
            int bitValue = bitValues[i];
            if (flags[i]) {
                flagSum |= bitValue;
            }
        }

        return flagSum;
    }

    private static Object[] menuAction(int sectionId, int mode, Object[] data, Object[] section) {
        switch(mode) {
            case 0: {
                Object[] result = new Object[2 + pageSizes[sectionId]];
                System.arraycopy(data, 0, result, 0, 2);
                if (sectionId == 0 || 1 == sectionId) {
                    result[5] = data[2];

                    if (1 == sectionId) {
                        result[6] = data[3];
                        result[7] = data[4];
                        result[8] = data[5];
                        result[9] = data[6];
                    }

                    int[] sectionData = (int[]) result[1];
                    int subSection = sectionData[2];
                    String[] entryLabels;
                    String[] captions;

                    if (subSection < 0) {
                        entryLabels = (String[]) buildMenuContent(0, 0, result);
                        captions = (String[]) buildMenuContent(0, 1, result);
                    } else {
                        entryLabels = null;
                        captions = null;
                    }

                    result[3] = entryLabels;
                    result[4] = captions;

                    if (1 == sectionId) {
                        Object[][] tiles;
                        String[][] tileLabels;

                        if (subSection < 0) {
                            tiles = (Object[][]) buildMenuContent(0, 2, result);
                            tileLabels = (String[][]) buildMenuContent(0, 3, result);
                        } else {
                            tiles = null;
                            tileLabels = null;
                        }

                        result[6] = tiles;
                        int[] rowMasks = (int[]) result[7];
                        int[] selectedValues = (int[]) result[8];
                        int[] bitmapInfo = (int[]) result[9];
                        int mask = sectionData[1];
                        String title = captions == null ? null : captions[0];
                        String subtitle = captions == null ? null : captions[1];
                        setDialogMode(2);
                        dialogParam = bitmapInfo[0];
                        Object[] selected = selectByMask(entryLabels, mask);
                        tableEntries = (Object[]) selected[0];
                        entryIndices = (int[]) selected[1];

                        // keep only the tile rows whose bit is set in the mask
                        int numItems = Math.min(tiles.length, 32);
                        int count = 0;
                        for (int i = 0; i < numItems; ++i) {
                            int bit = bitValues[i];
                            if ((mask & bit) == bit) {
                                ++count;
                            }
                        }

                        Object[][] rows = new Object[count][];
                        int[] indices = new int[count];
                        int index = 0;
                        for (int i = 0; i < numItems; ++i) {
                            int bit = bitValues[i];
                            if ((mask & bit) == bit) {
                                rows[index] = tiles[i];
                                indices[index++] = i;
                            }
                        }

                        Object[] labelRows = (Object[]) selectByMask(tileLabels, mask)[0];

                        choiceImages = new Object[rows.length][];
                        choiceIndices = new int[rows.length][];
                        choiceLabels = new Object[labelRows.length][];

                        for (int i = 0; i < rows.length; ++i) {
                            Object[] tileResult = selectByMask(rows[i], rowMasks[indices[i]]);
                            choiceImages[i] = (Object[]) tileResult[0];
                            choiceIndices[i] = (int[]) tileResult[1];
                            Object[] labelResult = selectByMask((Object[]) labelRows[i], rowMasks[indices[i]]);
                            choiceLabels[i] = (Object[]) labelResult[0];
                        }

                        currentIndex = 0;
                        choices = new int[choiceImages.length];
                        if (null != selectedValues) {
                            int keyIndex = 0;

                            for (int i = 0; i < selectedValues.length; ++i) {
                                if (keyIndex < entryIndices.length && i == entryIndices[keyIndex]) {
                                    for (int j = 0; j < choiceIndices[keyIndex].length; ++j) {
                                        if (selectedValues[i] == choiceIndices[keyIndex][j]) {
                                            choices[keyIndex] = j;
                                        }
                                    }

                                    ++keyIndex;
                                }
                            }
                        }

                        pageSize = choiceImages.length;
                        maxTableTop = Math.max(0, choiceImages.length - pageSize);
                        tableTop = 0;
                        firstFreeChoice = new int[choices.length];
                        lastFreeChoice = new int[choices.length];

                        for (int i = 0; i < choices.length; ++i) {
                            firstFreeChoice[i] = 0;
                            lastFreeChoice[i] = choiceImages[i].length - 1;
                        }

                        setTitles(title, subtitle);
                        rebuildText();
                    } else {
                        int mask = sectionData[1];
                        String title = captions == null ? null : captions[0];
                        String subtitle = captions == null ? null : captions[1];
                        setDialogMode(1);
                        Object[] selected = selectByMask(entryLabels, mask);
                        tableEntries = (Object[]) selected[0];
                        entryIndices = (int[]) selected[1];
                        choiceIndices = null;
                        currentIndex = 0;
                        choices = null;
                        firstFreeChoice = null;
                        lastFreeChoice = null;
                        setTitles(title, subtitle);
                        rebuildText();
                    }

                    int selectedIndex;
                    for (selectedIndex = 0; selectedIndex < entryIndices.length
                            && sectionData[3] != entryIndices[selectedIndex]; ++selectedIndex) {
                    }

                    moveCursor(selectedIndex);
                    initialTopLine = sectionData[4];
                }
                section = result;
                break;
            }
            case 1:
                switch(sectionId) {
                    case 0:
                    case 1:
                        section[2] = data[0];
                        int[] values = (int[]) section[2];
                        setBounds(values[0], values[1], values[2], values[3], values[4]);
                }
                break;
            case 2:
                switch(sectionId) {
                    case 0:
                    case 1:
                        paintDialog((Graphics) data[0]);
                    default:
                        break;
                }
                break;
            case 3:
                switch(sectionId) {
                    case 0:
                    case 1:
                        int[] stateValues = (int[]) section[1];
                        stateValues[3] = entryIndices[currentIndex];
                        stateValues[4] = scrollOffset;
                }
        }

        return section;
    }

    public static byte[] scalePng(byte[] imageData, int scaleFactor, int scaleUnit) {
        readImageHeader(imageData);
        int bitDepth = imageInfo[2];
        int width = imageInfo[0];
        int height = imageInfo[1];
        int rowSize = (width * bitDepth + 7 >>> 3) + 1;
        int newWidth = scaleFactor * width / scaleUnit;
        int newHeight = scaleFactor * height / scaleUnit;
        if (newWidth == 0) {
            newWidth = 1;
        }

        if (newHeight == 0) {
            newHeight = 1;
        }

        int newRowSize = (newWidth * bitDepth + 7 >>> 3) + 1;
        int[] idatStart = new int[1];

        readImageHeader(imageData);
        int srcRowBytes = (imageInfo[0] * imageInfo[2] + 7 >>> 3) + 1;
        int rowBytesTotal = srcRowBytes * imageInfo[1];
        int newRowBytes = (newWidth * imageInfo[2] + 7 >>> 3) + 1;
        int newRowBytesTotal = newRowBytes * newHeight;
        byte[] dstImageData = new byte[imageData.length - rowBytesTotal + newRowBytesTotal];
        System.arraycopy(imageData, 0, dstImageData, 0, 33);
        writeInt(dstImageData, 16, newWidth);
        writeInt(dstImageData, 20, newHeight);
        writeInt(dstImageData, 29, crc32(dstImageData, 12, 17, 0));
        int srcOffset = 33;
        int dstOffset = 33;

        while (srcOffset < imageData.length) {
            int chunkSize = readInt(imageData, srcOffset) + 12;
            // IDAT chunk: rewritten as a single stored deflate block of the new size
            if (readInt(imageData, srcOffset + 4) == 1229209940) {
                idatStart[0] = dstOffset;
                System.arraycopy(imageData, srcOffset, dstImageData, dstOffset, 11);
                srcOffset += rowBytesTotal + 23;
                writeInt(dstImageData, dstOffset, newRowBytesTotal + 11);
                dstOffset += 11;
                int swappedLength = newRowBytesTotal << 8 & '\uff00' | newRowBytesTotal >>> 8;
                writeInt(dstImageData, dstOffset, ~swappedLength & '\uffff' | swappedLength << 16);
                dstOffset += newRowBytesTotal + 12;
            } else {
                System.arraycopy(imageData, srcOffset, dstImageData, dstOffset, chunkSize);
                srcOffset += chunkSize;
                dstOffset += chunkSize;
            }
        }

        int dataStart = idatStart[0];
        int imageDataOffset = dataStart + 16;
        int pixelsPerByte = 8 / bitDepth;
        int bitMask = 255 >>> 8 - bitDepth;
        int lastDstY = -1;
        int sumY = 0;
        int dstY = 0;

        // nearest-neighbour resampling of the packed pixel rows
        for (int srcY = 0; srcY < height; ++srcY) {
            if (lastDstY != dstY) {
                lastDstY = dstY;
                int lastDstX = -1;
                int sumX = 0;
                int dstX = 0;

                for (int srcX = 0; srcX < width; ++srcX) {
                    if (lastDstX != dstX) {
                        lastDstX = dstX;
                        int srcIndex = imageDataOffset + srcY * rowSize + srcX / pixelsPerByte;
                        int bitPos = (pixelsPerByte - 1 - srcX % pixelsPerByte) * bitDepth;
                        int pixel = (imageData[srcIndex] & bitMask << bitPos) >>> bitPos;
                        int dstPixel = imageDataOffset + dstY * newRowSize + dstX / pixelsPerByte;
                        bitPos = (pixelsPerByte - 1 - dstX % pixelsPerByte) * bitDepth;
                        dstImageData[dstPixel] = (byte) (dstImageData[dstPixel] & ~(bitMask << bitPos) | pixel << bitPos);
                    }

                    sumX += newWidth - 1;
                    if (sumX << 1 >= width - 1) {
                        ++dstX;
                        sumX -= width - 1;
                    }
                }
            }

            sumY += newHeight - 1;
            if (sumY << 1 >= height - 1) {
                ++dstY;
                sumY -= height - 1;
            }
        }

        int imageDataLength = newRowBytesTotal;
        int adlerStart = dataStart + 15;
        int imageDataEnd = adlerStart + imageDataLength;

        // Adler-32 over the stored pixel data
        int remaining = imageDataLength;
        int readPos = adlerStart;
        int s1 = 1;
        int s2 = 0;
        while (remaining > 0) {
            int blockSize = remaining < 5552 ? remaining : 5552;
            remaining -= blockSize;

            while (blockSize-- > 0) {
                s1 += dstImageData[readPos++] & 255;
                s2 += s1;
            }

            s1 %= 65521;
            s2 %= 65521;
        }

        writeInt(dstImageData, imageDataEnd, s2 << 16 | s1);
        writeInt(dstImageData, adlerStart + imageDataLength + 4, crc32(dstImageData, idatStart[0] + 4, newRowBytesTotal + 15, 0));
        return dstImageData;
    }

    private static void readImageHeader(byte[] imageData) {
        imageInfo[0] = readInt(imageData, 16);
        imageInfo[1] = readInt(imageData, 20);
        imageInfo[2] = imageData[24];
    }

    private static void paintFrame(final Graphics graphics) {
        if (!levelOver) {
            if (GameScreen.mapMode) {
                if (!GameScreen.tutorialOpen || GameScreen.needsRepaint || GameScreen.mapDirty || GameScreen.mapCursorMoved) {
                    if (GameScreen.needsRepaint && !GameScreen.mapDirty && !GameScreen.mapCursorMoved) {
                        GameScreen.mapDirty = true;
                    }

                    if (GameScreen.fillMode != 1) {
                        GameScreen.followedAnimal = null;
                    }

                    if (GameScreen.mapDirty || GameScreen.mapCursorMoved) {
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                        graphics.setClip((GameScreen.screenWidth - GameScreen.mapViewWidth) >> 1, (GameScreen.screenHeight - GameScreen.mapViewHeight) >> 1, GameScreen.mapViewWidth, GameScreen.mapViewHeight);

                        int cursorCellX = GameScreen.mapCursorX >> 10;
                        int cursorCellY = GameScreen.mapCursorY >> 10;
                        final int gridLeft = (GameScreen.screenWidth - GameScreen.mapViewWidth) >> 1;
                        final int gridTop = (GameScreen.screenHeight - GameScreen.mapViewHeight) >> 1;
                        final int halfCell = GameScreen.gridStep >> 1;

                        graphics.setColor(16384);
                        for (int gx = 0; gx < GameScreen.mapViewWidth; gx += GameScreen.gridStep) {
                            graphics.drawLine(gridLeft + gx + halfCell, gridTop, gridLeft + gx + halfCell, gridTop + GameScreen.mapViewHeight);
                        }

                        for (int gy = 0; gy < GameScreen.mapViewHeight; gy += GameScreen.gridStep) {
                            graphics.drawLine(gridLeft, gridTop + gy + halfCell, gridLeft + GameScreen.mapViewWidth, gridTop + gy + halfCell);
                        }

                        graphics.setColor(2301977);
                        graphics.drawRect((GameScreen.screenWidth - GameScreen.mapViewWidth) >> 1, (GameScreen.screenHeight - GameScreen.mapViewHeight) >> 1, GameScreen.mapViewWidth - 1, GameScreen.mapViewHeight - 1);
                        graphics.drawRect(((GameScreen.screenWidth - GameScreen.mapViewWidth) >> 1) + 1, ((GameScreen.screenHeight - GameScreen.mapViewHeight) >> 1) + 1, GameScreen.mapViewWidth - 3, GameScreen.mapViewHeight - 3);

                        for (int i = 0; i < GameScreen.animalCount; i++) {
                            GameScreen.animals[i].paint(graphics);
                        }

                        final int percentage = Game.getUpgrade((byte) 0);
                        final int maxDim = Math.max(GameScreen.mapViewWidth, GameScreen.mapViewHeight);
                        int halfDim = maxDim * Effect.halfCell / GameScreen.WORLD_WIDTH;
                        int halfDim2 = (maxDim >> 1) * Effect.halfCell / GameScreen.WORLD_WIDTH;
                        int frameGrowth = ((halfDim - halfDim2) * percentage) >> 10;

                        // interpolate between the small and the large frame, then take a quarter
                        halfDim2 += frameGrowth;
                        halfDim = halfDim2 >> 2;

                        int cornerWidth = GameScreen.mapCornerSprite.getSpriteWidth();
                        int cornerHeight = GameScreen.mapCornerSprite.getSpriteHeight();

                        GameScreen.mapCornerSprite.draw(graphics, (cursorCellX - halfDim) - cornerWidth + GameScreen.mapViewLeft, (cursorCellY - halfDim) - cornerHeight + GameScreen.mapViewTop);
                        GameScreen.mapCornerSprite.drawTransformed(graphics, (cursorCellX + halfDim) + GameScreen.mapViewLeft, (cursorCellY - halfDim) - cornerHeight + GameScreen.mapViewTop, 2);
                        GameScreen.mapCornerSprite.drawTransformed(graphics, (cursorCellX + halfDim) + GameScreen.mapViewLeft, (cursorCellY + halfDim) + GameScreen.mapViewTop, 3);
                        GameScreen.mapCornerSprite.drawTransformed(graphics, (cursorCellX - halfDim) - cornerWidth + GameScreen.mapViewLeft, (cursorCellY + halfDim) + GameScreen.mapViewTop, 1);

                        GameScreen.hitBox.x = (cursorCellX - halfDim) - GameScreen.mapCornerSprite.getSpriteWidth();
                        GameScreen.hitBox.y = (cursorCellY - halfDim) - GameScreen.mapCornerSprite.getSpriteHeight();
                        GameScreen.hitBox.width = GameScreen.hitBox.height = (halfDim + GameScreen.mapCornerSprite.getSpriteWidth()) << 1;

                        GameScreen.mapDirty = false;
                        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    }
                }
            } else if (GameScreen.initDone) {
                GameScreen hudSprite = null;
                final Rect2 view = GameScreen.scopeWindow;
                final int[] recoilOffset = Game.aimOffset();

                if (GameScreen.levelId == 13) {
                    drawScorePopups(graphics, false);
                }

                int hudWidth = 0;
                int hudHeight = 0;

                if (GameScreen.zoomActive) {
                    graphics.setColor(0);
                    if (0 != GameScreen.distanceTextWidth) {
                        graphics.fillRect((GameScreen.screenWidth - GameScreen.distanceTextWidth) >> 1, 25, GameScreen.distanceTextWidth, GameScreen.font.getHeight());
                        GameScreen.distanceTextWidth = 0;
                    }

                    if (0 != GameScreen.weightTextWidth) {
                        graphics.fillRect((GameScreen.screenWidth - GameScreen.weightTextWidth) >> 1, GameScreen.screenHeight - 50, GameScreen.weightTextWidth, GameScreen.font.getHeight());
                        GameScreen.weightTextWidth = 0;
                    }

                    if (0 != GameScreen.pointsTextWidth) {
                        graphics.fillRect((GameScreen.screenWidth - GameScreen.pointsTextWidth) >> 1, GameScreen.screenHeight - 50 - GameScreen.font.getHeight(), GameScreen.pointsTextWidth, GameScreen.font.getHeight());
                        GameScreen.pointsTextWidth = 0;
                    }

                    if (GameScreen.footerDirty |= Game.selected == 11 && GameScreen.markLabelId != (GameScreen.aimedMarked ? 570360171 : 570360170)) {
                        final int barHeight = GameScreen.font.getHeight();
                        graphics.fillRect(0, GameScreen.screenHeight - barHeight, GameScreen.screenWidth, barHeight + 1);
                        GameScreen.footerDirty = false;
                    }

                    hudSprite = GameScreen.sightSprites[toSlotIndex(Game.selected)];
                    hudWidth = hudSprite.getSpriteWidth();
                    hudHeight = hudSprite.getSpriteHeight();

                    if (Game.selected == 11) {
                        hudWidth <<= 1;
                        hudHeight <<= 1;
                    }

                    GameScreen.scopeRect.x = (GameScreen.screenWidth - hudWidth) >> 1;
                    GameScreen.scopeRect.y = (GameScreen.screenHeight - hudHeight) >> 1;
                    GameScreen.scopeRect.width = hudWidth;
                    GameScreen.scopeRect.height = hudHeight;
                    GameScreen.scopeRect.x += recoilOffset[0];
                    GameScreen.scopeRect.y += recoilOffset[1];
                    graphics.setClip(GameScreen.scopeRect.x, GameScreen.scopeRect.y, GameScreen.scopeRect.width, GameScreen.scopeRect.height);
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

                if (!GameScreen.zoomActive) {
                    graphics.setColor(backgroundColor);
                    if (GameScreen.layers[0].topY > 0) {
                        graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.layers[0].topY);
                    }
                }

                for (int layerIdx = 0; layerIdx < 4; ++layerIdx) {
                    final AssetSet layer = GameScreen.layers[layerIdx];
                    final int cameraTop = GameScreen.scopeRect.y;
                    final int offsetX = recoilOffset[0];
                    final int offsetY = recoilOffset[1];
                    if (layer.ready) {
                        // left edge of the view, wrapped into one full turn
                        int x = layer.scrollAngle + layer.driftAngle - (GameScreen.FIELD_OF_VIEW >> 1);
                        while (x < 0) {
                            x += Angles.FULL_TURN;
                        }

                        while (x >= Angles.FULL_TURN) {
                            x -= Angles.FULL_TURN;
                        }

                        int width = layer.stripWidth;
                        int tileWidth = layer.stripTileWidth;
                        if (GameScreen.zoomActive) {
                            width += width >> 1;
                            tileWidth += tileWidth >> 1;
                        }

                        final int scrolled = x * width / Angles.FULL_TURN;
                        int tileIndex = scrolled / tileWidth;
                        int inset = scrolled - tileIndex * tileWidth;
                        int step;

                        for (int drawX = 0; drawX < GameScreen.screenWidth; drawX += step) {
                            GameScreen spritesheet;
                            if (layer.kind == 3) {
                                spritesheet = GameScreen.zoomActive ? layer.enlargedImages[layer.slotOrder[0]] : layer.normalImages[layer.slotOrder[0]];
                            } else {
                                spritesheet = GameScreen.zoomActive ? layer.enlargedImages[layer.slotOrder[tileIndex]] : layer.normalImages[layer.slotOrder[tileIndex]];
                            }

                            step = tileWidth - inset;
                            int drawY = layer.topY;
                            if (GameScreen.zoomActive) {
                                final int baseY = (cameraYAt(GameScreen.maxRange) >> 10) + (cameraTop - viewTop) - layer.zoomedOffsetY;
                                if (drawX == 0) {
                                    drawX -= offsetX << 1;
                                }

                                drawY = baseY - offsetY;
                            }

                            spritesheet.drawRegion(graphics, inset, 0, step, spritesheet.getSpriteHeight(), drawX, drawY, 20);
                            inset = 0;
                            if (layer.kind != 3) {
                                tileIndex++;
                                if (tileIndex == layer.stripTileCount) {
                                    tileIndex = 0;
                                }
                            }
                        }
                    }
                }

                for (int i2 = 0; i2 < GameScreen.visibleCount; ++i2) {
                    GameScreen.visibleEntities[i2].paint(graphics);
                }

                if (GameScreen.zoomActive) {
                    resetClip(graphics);
                }

                graphics.setClip(GameScreen.scopeWindow.x, GameScreen.scopeWindow.y, GameScreen.scopeWindow.width, GameScreen.scopeWindow.height);
                graphics.setColor(16777215);

                if (GameScreen.hitOverlayPlaying) {
                    GameScreen.overlay.paint(graphics, GameScreen.overlayX, GameScreen.overlayY);
                }

                graphics.setClip(GameScreen.fullClip.x, GameScreen.fullClip.y, GameScreen.fullClip.width, GameScreen.fullClip.height);

                if (GameScreen.zoomActive) {
                    graphics.setColor(0);

                    final int yToFill = GameScreen.screenHeight - Math.max(GameScreen.lastBarHeight, GameScreen.labelHeight);
                    if (GameScreen.lastBarHeight != GameScreen.labelHeight && yToFill < GameScreen.screenHeight) {
                        graphics.fillRect(0, yToFill, GameScreen.screenWidth, GameScreen.screenHeight - yToFill);
                    }

                    // clear the strips uncovered since the camera moved, or everything on a full redraw
                    final int deltaY = GameScreen.redrawAll ? 0 : (GameScreen.scopeRect.y - GameScreen.lastScopeY);
                    final int deltaX = GameScreen.redrawAll ? 0 : (GameScreen.scopeRect.x - GameScreen.lastScopeX);
                    final int minX = GameScreen.redrawAll ? 0 : Math.min(GameScreen.scopeRect.x, GameScreen.lastScopeX);
                    final int minY = GameScreen.redrawAll ? 0 : Math.min(GameScreen.scopeRect.y, GameScreen.lastScopeY);
                    final int maxWidth = GameScreen.redrawAll ? GameScreen.screenWidth : (GameScreen.scopeRect.width + Math.abs(deltaX));
                    final int maxHeight = GameScreen.redrawAll ? GameScreen.screenHeight : (GameScreen.scopeRect.height + Math.abs(deltaY));
                    final int absDeltaY = Math.abs(deltaY);
                    final int absDeltaX = Math.abs(deltaX);

                    if (deltaY > 0 || GameScreen.redrawAll) {
                        GameScreen.dirtyRect.x = minX;
                        GameScreen.dirtyRect.y = minY;
                        GameScreen.dirtyRect.width = maxWidth;
                        GameScreen.dirtyRect.height = (GameScreen.redrawAll ? GameScreen.scopeRect.y : absDeltaY);
                        graphics.fillRect(GameScreen.dirtyRect.x, GameScreen.dirtyRect.y, GameScreen.dirtyRect.width, GameScreen.dirtyRect.height);
                    }

                    if (deltaY < 0 || GameScreen.redrawAll) {
                        GameScreen.dirtyRect.x = minX;
                        GameScreen.dirtyRect.y = minY + GameScreen.scopeRect.height + (GameScreen.redrawAll ? GameScreen.scopeRect.y : 0);
                        GameScreen.dirtyRect.width = maxWidth;
                        GameScreen.dirtyRect.height = (GameScreen.redrawAll ? (GameScreen.screenHeight - GameScreen.dirtyRect.y) : absDeltaY);
                        graphics.fillRect(GameScreen.dirtyRect.x, GameScreen.dirtyRect.y, GameScreen.dirtyRect.width, GameScreen.dirtyRect.height);
                    }

                    if (deltaX > 0 || GameScreen.redrawAll) {
                        GameScreen.dirtyRect.x = minX;
                        GameScreen.dirtyRect.y = minY;
                        GameScreen.dirtyRect.width = (GameScreen.redrawAll ? GameScreen.scopeRect.x : absDeltaX);
                        GameScreen.dirtyRect.height = maxHeight;
                        graphics.fillRect(GameScreen.dirtyRect.x, GameScreen.dirtyRect.y, GameScreen.dirtyRect.width, GameScreen.dirtyRect.height);
                    }

                    if (deltaX < 0 || GameScreen.redrawAll) {
                        GameScreen.dirtyRect.x = minX + GameScreen.scopeRect.width + (GameScreen.redrawAll ? GameScreen.scopeRect.x : 0);
                        GameScreen.dirtyRect.y = minY + (GameScreen.redrawAll ? GameScreen.scopeRect.y : 0);
                        GameScreen.dirtyRect.width = (GameScreen.redrawAll ? (GameScreen.screenWidth - GameScreen.dirtyRect.x) : absDeltaX);
                        GameScreen.dirtyRect.height = maxHeight;
                        graphics.fillRect(GameScreen.dirtyRect.x, GameScreen.dirtyRect.y, GameScreen.dirtyRect.width, GameScreen.dirtyRect.height);
                    }

                    GameScreen.lastScopeX = GameScreen.scopeRect.x;
                    GameScreen.lastScopeY = GameScreen.scopeRect.y;
                    GameScreen.lastBarHeight = GameScreen.labelHeight;

                    hudSprite.draw(graphics, GameScreen.scopeRect.x, GameScreen.scopeRect.y);

                    if (Game.selected == 11) {
                        hudSprite.drawInternal(graphics, GameScreen.scopeRect.x + hudWidth, GameScreen.scopeRect.y, 24, 2);
                        hudSprite.drawInternal(graphics, GameScreen.scopeRect.x + hudWidth, GameScreen.scopeRect.y + hudHeight, 40, 3);
                        hudSprite.drawInternal(graphics, GameScreen.scopeRect.x, GameScreen.scopeRect.y + hudHeight, 36, 1);
                    }

                    final int drawX = GameScreen.scopeRect.x + (hudSprite.getSpriteWidth() >> 1);
                    final int drawY2 = GameScreen.scopeRect.y + (hudSprite.getSpriteHeight() >> 1);

                    Game.crosshairX = drawX;
                    Game.crosshairY = drawY2;

                    if (Game.selected == 11) {
                        final int labelId;
                        GameScreen.markLabelId = labelId = (GameScreen.aimedMarked ? 570360171 : 570360170);
                        GameScreen.font.drawString(graphics, getCachedString(labelId), GameScreen.screenWidth >> 1, GameScreen.screenHeight - GameScreen.font.getHeight(), 1);
                    } else if (Category.isWeapon(Game.selected) && GameScreen.levelId != 13) {
                        if (GameScreen.redrawAll) {
                            GameScreen.font.drawString(graphics, GameScreen.steadyLabel, 10, 5, 20);
                        }

                        final int swayLevel = Game.swayFactor();
                        if (GameScreen.redrawAll || swayLevel != GameScreen.steadyBarWidth) {
                            graphics.setColor(16750080);
                            graphics.drawRect(10, 18, 40, 6);

                            final int swayBarWidth = swayLevel * 40 / 1024;
                            graphics.setColor(16750080);
                            graphics.fillRect(10, 18, swayBarWidth, 6);
                            if (swayBarWidth < 40) {
                                graphics.setColor(0);
                                graphics.fillRect(10 + swayBarWidth + 1, 18 + 1, 40 - swayBarWidth - 1, 6 - 1);
                            }

                            GameScreen.steadyBarWidth = swayBarWidth;
                        }
                    }
                } else if (Game.aiming) {
                    final GameScreen icon = GameScreen.sightSprites[toSlotIndex(Game.selected)];
                    final int x = GameScreen.crosshairPos[0];
                    final int y = GameScreen.crosshairPos[1];
                    if (icon != null) {
                        final int x2 = (x >> 10) + recoilOffset[0] - (icon.getSpriteWidth() >> 1);
                        final int y2 = (y >> 10) + recoilOffset[1] - (icon.getSpriteHeight() >> 1);
                        final int drawX = x2 + (icon.getSpriteWidth() >> 1);
                        final int drawY3 = y2 + (icon.getSpriteHeight() >> 1);
                        Game.crosshairX = drawX;
                        Game.crosshairY = drawY3;
                        icon.draw(graphics, x2, y2);
                    }
                } else if (Game.placing) {
                    final GameScreen placingSprite = GameScreen.sightSprites[toSlotIndex(5)];
                    final int x = GameScreen.crosshairPos[0];
                    final int y = GameScreen.crosshairPos[1];
                    if (placingSprite != null) {
                        final int x2 = (x >> 10) - (placingSprite.getSpriteWidth() >> 1);
                        final int y2 = (y >> 10) - (placingSprite.getSpriteHeight() >> 1);
                        final int drawX = x2 + (placingSprite.getSpriteWidth() >> 1);
                        final int drawY3 = y2 + (placingSprite.getSpriteHeight() >> 1);
                        Game.crosshairX = drawX;
                        Game.crosshairY = drawY3;
                        placingSprite.draw(graphics, x2, y2);
                    }
                }

                if (GameScreen.levelId == 13 && (GameScreen.rangeBlinkTimer >= 350)) {
                    final int rawPos = GameScreen.viewer.facingAngle;
                    final int fieldOfView = GameScreen.FIELD_OF_VIEW;
                    int viewLeftAngle = rawPos - (fieldOfView >> 1);
                    if (viewLeftAngle < 0) {
                        viewLeftAngle += Angles.FULL_TURN;
                    }
                    GameScreen discImg;
                    int discX;
                    int discW;
                    if (rawPos < 270 << 10 && rawPos >= 0) {
                        discX = ((135 << 10) - viewLeftAngle) * GameScreen.screenWidth / fieldOfView;
                        discImg = GameScreen.rangeLeftEdge;
                        discW = discImg != null ? discImg.getSpriteWidth() : 0;
                        discX -= discW;
                    } else {
                        discX = ((225 << 10) - viewLeftAngle) * GameScreen.screenWidth / fieldOfView;
                        discImg = GameScreen.rangeRightEdge;
                        discW = discImg != null ? discImg.getSpriteWidth() : 0;
                    }
                    if (discImg != null) {
                        final int discY = (GameScreen.screenHeight - discImg.getSpriteHeight()) >> 1;
                        if (discX + discW > 0 && discX < GameScreen.screenWidth) {
                            discImg.draw(graphics, discX, discY);
                        }
                    }
                }

                if (Game.selected == 3 || Game.selected == 5) {
                    int letterboxBarHeight = 0;
                    if (Game.aiming) {
                        letterboxBarHeight = ((Game.aimTimer > 0) ? (25 - 25 * Game.aimTimer / 500) : 25);
                    } else if (Game.aimTimer > 0) {
                        letterboxBarHeight = 25 * Game.aimTimer / 500;
                    }
                    if (letterboxBarHeight > 0) {
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, GameScreen.screenWidth, letterboxBarHeight);
                        graphics.setColor(0);
                        graphics.fillRect(0, GameScreen.screenHeight - letterboxBarHeight, GameScreen.screenWidth, letterboxBarHeight);
                    }
                }

                drawScorePopups(graphics, true);
            }

            for (int i = 0; i < 7; ++i) {
                if (GameScreen.panels[i] != null) {
                    new StringBuffer().append("Hud Paint ").append(i).toString();
                    GameScreen.panels[i].paint(graphics);
                }
            }

            if (GameScreen.countdownTime != 0) {
                final int secondsLeft = GameScreen.countdownTime / 1000;
                String countdownText = new StringBuffer().append("").append(secondsLeft).toString();
                if (secondsLeft == 0) {
                    countdownText = GameScreen.countdownLabel;
                }
                GameScreen.font.drawString(graphics, countdownText, GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 48);
            }

            if (GameScreen.footerText != null) {
                // scrolling footer line
                final int scrollDistance = GameScreen.screenWidth + GameScreen.font.stringWidth(GameScreen.footerText);
                final int scrollDuration = scrollDistance * 4000 / GameScreen.screenWidth;
                graphics.setColor(0);
                graphics.fillRect(0, GameScreen.screenHeight - GameScreen.font.getHeight(), GameScreen.screenWidth, GameScreen.font.getHeight());
                GameScreen.font.drawString(graphics, GameScreen.footerText, GameScreen.screenWidth - scrollDistance * (scrollDuration - GameScreen.countdownBase) / scrollDuration, GameScreen.screenHeight - (GameScreen.font.getHeight() >> 1), 6);
            }

            if (GameScreen.needsRepaint) {
                GameScreen.needsRepaint = false;
            }

            GameScreen.redrawAll = false;

            if (GameScreen.levelId == 13) {
                GameScreen.redrawAll = true;
            }
        }
    }

    private static void loadResourceTables() {
        try {
            DataInputStream dataInputStream = openResource(537068125);
            GameScreen.resourceIdTable = new int[dataInputStream.readInt()];
            for (int i = 0; i < GameScreen.resourceIdTable.length; ++i) {
                GameScreen.resourceIdTable[i] = dataInputStream.readInt();
            }
            GameScreen.localeNames = new String[dataInputStream.readUnsignedByte()];
            GameScreen.resourceTypes = new String[GameScreen.localeNames.length];
            GameScreen.localeBlocks = new int[GameScreen.localeNames.length];
            for (int i = 0; i < GameScreen.localeNames.length; ++i) {
                GameScreen.localeNames[i] = dataInputStream.readUTF();
                GameScreen.resourceTypes[i] = dataInputStream.readUTF();
                GameScreen.localeBlocks[i] = dataInputStream.readInt();
            }
            dataInputStream.close();
        } catch (IOException ex) {
        }
    }

    private static void findResourceSet(final String localeName) {
        GameScreen.localeIndex = 0;
        if ("multi".equals(localeName)) {
            GameScreen.localeIndex = -1;
        } else {
            for (int i = 0; i < GameScreen.localeNames.length; ++i) {
                if (GameScreen.localeNames[i].equals(localeName)) {
                    GameScreen.localeIndex = i;
                    break;
                }
            }
        }
    }

    static byte[] readResource(int resourceId) {
        if ((resourceId & 0x1F000000) == 0x6000000) {
            // indirect id: look up the real resource id in resourceIdTable
            resourceId = GameScreen.resourceIdTable[resourceId & 32767];
        }
        DataInputStream resourceStream = null;
        byte[] resourceBytes = null;
        if ((resourceStream = openResource(resourceId)) != null) {
            try {
                if (GameScreen.cachedBytes != null) {
                    resourceBytes = GameScreen.cachedBytes;
                    resourceStream.close();
                } else if (GameScreen.streamLimit >= 0) {
                    resourceBytes = readBytes(resourceStream, GameScreen.streamLimit);
                } else {
                    final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    int read = 0;
                    while ((read = resourceStream.read(GameScreen.copyBuffer)) != -1) {
                        byteArrayOutputStream.write(GameScreen.copyBuffer, 0, read);
                    }
                    resourceBytes = byteArrayOutputStream.toByteArray();
                    byteArrayOutputStream.close();
                    resourceStream.close();
                }
            } catch (IOException ex) {
            }
        }
        return resourceBytes;
    }

    public static DataInputStream openResource(int resourceId) {
        if ((resourceId & 0x1F000000) == 0x6000000) {
            // indirect id: look up the real resource id in resourceIdTable
            resourceId = GameScreen.resourceIdTable[resourceId & 32767];
        }
        GameScreen.streamLimit = -1;
        GameScreen.cachedBytes = null;
        try {
            if ((resourceId & 0x20000000) != 0x0) {
                // entry packed inside a block file, read sequentially from the block stream
                int blockNumber = resourceId >>> 16 & 0xFF;
                final int entryId = resourceId & 32767;
                if (blockNumber == 255) {
                    blockNumber = (GameScreen.localeBlocks[GameScreen.localeIndex] & 32767);
                }
                if (blockNumber != GameScreen.currentBlock) {
                    loadBlockIndex(blockNumber);
                }
                int entryNumber = 0;
                while (entryNumber < GameScreen.blockIds.length && (GameScreen.blockIds[entryNumber] & 32767) != entryId) {
                    ++entryNumber;
                }
                final int entryStart = GameScreen.blockOffsets[entryNumber];
                final int entryLength = GameScreen.blockOffsets[entryNumber + 1] - entryStart;
                if (entryStart < GameScreen.blockPosition) {
                    loadBlockIndex(blockNumber);
                }
                int skipCount = entryStart - GameScreen.blockPosition;
                if (skipCount > 0) {
                    GameScreen.blockStream.skip(skipCount);
                }
                if (entryLength == 0) {
                    GameScreen.cachedBytes = new byte[1];
                } else {
                    GameScreen.cachedBytes = readBytes(GameScreen.blockStream, entryLength);
                }
                final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(GameScreen.cachedBytes));
                GameScreen.blockPosition += entryLength + skipCount;
                return dataInputStream;
            } else {
                final String basePath = new StringBuffer().append("/").append(Integer.toHexString(resourceId & 32767)).toString();
                String extension = ".glu";
                switch (resourceId & 0x1F000000) {
                    case 167772160: {
                        extension = ".mp3";
                        break;
                    }
                    case 184549376: {
                        extension = ".mid";
                        break;
                    }
                    case 201326592: {
                        extension = ".mmf";
                        break;
                    }
                    case 218103808: {
                        extension = ".wav";
                        break;
                    }
                    case 234881024: {
                        extension = ".qcp";
                        break;
                    }
                    case 251658240: {
                        extension = ".ott";
                        break;
                    }
                    default:
                        break;
                }
                final InputStream resourceAsStream;
                if ((resourceAsStream = new StringBuffer().append(basePath).append(extension).toString().getClass().getResourceAsStream(new StringBuffer().append(basePath).append(extension).toString())) == null) {
                    return null;
                }
                final DataInputStream dataInputStream2 = new DataInputStream(resourceAsStream);
                return dataInputStream2;
            }
        } catch (IOException ex2) {
            return null;
        }
    }

    // Reads the index of a packed resource block: entry ids and their offsets.
    private static void loadBlockIndex(int blockId) {
        try {
            if (blockStream != null) {
                blockStream.close();
            }
            blockStream = openResource(currentBlock = blockId & 32767);

            int flags = blockStream.readUnsignedShort();
            boolean extendedIds = (flags & 32768) != 0;
            boolean wideOffsets = (flags & 16384) != 0;

            int count = blockStream.readUnsignedShort();

            blockIds = new int[count];
            blockOffsets = new int[count + 1];
            blockPosition = 4 + (count << 1) + 4;
            if (wideOffsets) {
                blockPosition += count << 1;
            }
            int baseRef = 0;
            if (extendedIds) {
                baseRef = blockStream.readUnsignedShort();
                blockPosition += 2;
            }
            for (int i = 0; i < count; i++) {

                if (extendedIds) {
                    blockIds[i] = baseRef + i;
                } else {

                    blockIds[i] = blockStream.readUnsignedShort();
                    blockPosition += 2;
                }

                blockIds[i] |= (currentBlock << 16) | 0x20000000;

                blockOffsets[i] = wideOffsets ? blockStream.readInt() : blockStream.readUnsignedShort();
            }

            blockOffsets[count] = blockStream.readInt();
        } catch (IOException e) {

        }
    }

    public static String readString(int stringId) {
        if (showTextIds && (stringId & 0x20000000) != 0 && (stringId >> 16 & 0xFF) == 0xFF) {
            return String.valueOf(stringId);
        }

        if (stringId != 0 && stringId != 32767) {
            try {
                byte[] bytes = readResource(stringId);
                String text;
                if (bytes.length == 1 && bytes[0] == 0) {
                    text = "";
                } else {
                    text = new String(bytes, "UTF-8");
                }
                return text;
            } catch (Exception exception) {
                return null;
            }
        }
        return null;
    }

    private static int[] resolveResourceIds(int resourceRef) {
        if (((byte) ((resourceRef >> 24) & ((1 << 5) - 1))) == 5) {
            try {
                DataInputStream dataInputStream = openResource(resourceRef);
                short count;
                int[] resolvedIds = new int[count = dataInputStream.readShort()];
                for (int i3 = 0; i3 < count; i3++) {
                    resolvedIds[i3] = dataInputStream.readInt();
                }
                dataInputStream.close();
                return resolvedIds;
            } catch (Exception exception) {
            }
        }
        if (((byte) ((resourceRef >> 24) & ((1 << 5) - 1))) == 8) {
            loadBlockIndex(resourceRef);
            return blockIds;
        }
        return new int[]{resourceRef};
    }

    private static byte[][] loadBlockData(int[] resourceIds) {
        byte[][] loadedData = new byte[resourceIds.length][];
        loadIndex = 0;
        while (loadIndex < resourceIds.length) {
            while (loadPaused) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                }
            }
            loadedData[loadIndex] = readResource(resourceIds[loadIndex]);
            if (loadIndex % 5 == 0) {
                Thread.yield();
            }
            loadIndex++;
        }
        return loadedData;
    }

    private static boolean hasLevelTables() {
        return groupLoaded != null;
    }

    public static void loadLevelTables() {
        if (hasLevelTables()) {
            return;
        }
        try {
            DataInputStream stream = openResource(50332314);
            palettePatches = new byte[2][];
            for (int i = 0; i < 2; i++) {
                palettePatches[i] = new byte[stream.readShort()];
                stream.readFully(palettePatches[i]);
            }
            imagesPerBlock = new short[6];
            for (int i = 0; i < 6; i++) {
                imagesPerBlock[i] = stream.readShort();
            }
            tileIndex = new short[125];
            tilePalettes = new byte[125];
            tileObjects = new AudioChannels[125];
            for (int i = 0; i < 125; i++) {
                tileIndex[i] = stream.readShort();
                tilePalettes[i] = stream.readByte();
            }
            tileIds = new short[250];
            tileModes = new byte[250];
            tileTypes = new byte[250];
            for (int i = 0; i < 250; i++) {
                tileIds[i] = stream.readShort();
                tileModes[i] = stream.readByte();
                tileTypes[i] = stream.readByte();
            }
            itemIds = new int[5];
            itemX = new short[5];
            itemY = new short[5];
            itemTypes = new byte[5];
            for (int i = 0; i < 5; i++) {
                itemIds[i] = stream.readInt();
                itemX[i] = stream.readShort();
                itemY[i] = stream.readShort();
                itemTypes[i] = stream.readByte();
            }
            swapCounts = new short[3];
            swapKeys = new short[3][];
            swapValues = new short[3][];
            for (short group = 0; group < 3; group++) {
                short size = stream.readShort();
                swapCounts[group] = size;
                swapKeys[group] = new short[size];
                swapValues[group] = new short[size];
                for (int i = 0; i < size; i++) {
                    swapKeys[group][i] = stream.readShort();
                    swapValues[group][i] = stream.readShort();
                }
            }
            groupLoaded = new boolean[5];
            frameCounts = new short[5];
            framePartCounts = new byte[5][];
            frameParts = new short[5][][];
            framePartPositions = new int[5][][];
            sequenceCounts = new short[5];
            sequenceLengths = new short[5][];
            sequenceFrames = new short[5][][];
            sequenceDelays = new int[5][][];
            scriptCounts = new byte[5];
            scriptLoaded = new boolean[5][];
            scriptSlotBits = new byte[5][][];
            scriptSwapTables = new byte[5][];
            stream.close();
            AudioChannels.scaleCount = 4;
            AudioChannels.scales = new int[]{65536, 49152, 32768, 16384};
        } catch (Exception e) {
        }
    }

    public static void loadAnimationSet(int groupIndex, int scriptIndex) {
        int i4;
        int i5;
        boolean isSpecialLayer;

        try {
            if (!groupLoaded[groupIndex]) {
                groupLoaded[groupIndex] = true;
                DataInputStream dataInputStream = openResource(groupIndex + 50332315);

                frameCounts[groupIndex] = dataInputStream.readShort();
                framePartCounts[groupIndex] = new byte[frameCounts[groupIndex]];
                frameParts[groupIndex] = new short[frameCounts[groupIndex]][];
                framePartPositions[groupIndex] = new int[frameCounts[groupIndex]][];

                for (i4 = 0; i4 < frameCounts[groupIndex]; i4++) {
                    framePartCounts[groupIndex][i4] = dataInputStream.readByte();
                    frameParts[groupIndex][i4] = new short[framePartCounts[groupIndex][i4]];
                    framePartPositions[groupIndex][i4] = new int[framePartCounts[groupIndex][i4]];

                    for (i5 = 0; i5 < framePartCounts[groupIndex][i4]; i5++) {
                        frameParts[groupIndex][i4][i5] = dataInputStream.readShort();
                        framePartPositions[groupIndex][i4][i5] = (dataInputStream.readShort() << 16)
                                | (dataInputStream.readShort() & 0xFFFF);
                    }
                }

                sequenceCounts[groupIndex] = dataInputStream.readShort();
                sequenceLengths[groupIndex] = new short[sequenceCounts[groupIndex]];
                sequenceFrames[groupIndex] = new short[sequenceCounts[groupIndex]][];
                sequenceDelays[groupIndex] = new int[sequenceCounts[groupIndex]][];

                for (i4 = 0; i4 < sequenceCounts[groupIndex]; i4++) {
                    byte argCount = dataInputStream.readByte();
                    sequenceLengths[groupIndex][i4] = argCount;
                    sequenceFrames[groupIndex][i4] = new short[argCount];
                    sequenceDelays[groupIndex][i4] = new int[argCount];

                    for (i5 = 0; i5 < argCount; i5++) {
                        sequenceFrames[groupIndex][i4][i5] = dataInputStream.readShort();
                        sequenceDelays[groupIndex][i4][i5] = 10 * dataInputStream.readShort();
                    }
                }

                scriptCounts[groupIndex] = dataInputStream.readByte();
                scriptLoaded[groupIndex] = new boolean[scriptCounts[groupIndex]];
                scriptSlotBits[groupIndex] = new byte[scriptCounts[groupIndex]][];
                scriptSwapTables[groupIndex] = new byte[scriptCounts[groupIndex]];

                for (i4 = 0; i4 < scriptCounts[groupIndex]; i4++) {
                    int bitCount = dataInputStream.readUnsignedShort();
                    byte[] bits = new byte[bitCount + 4];

                    writeShort(bits, 0, (short) bitCount);
                    dataInputStream.readFully(
                            bits,
                            2,
                            2 + ((bitCount + 7) / 8)
                    );
                    scriptSlotBits[groupIndex][i4] = bits;
                    scriptSwapTables[groupIndex][i4] = dataInputStream.readByte();
                }
                dataInputStream.close();
            }
        } catch (Exception e) {
        }

        if (!scriptLoaded[groupIndex][scriptIndex]) {
            isSpecialLayer = false;
            if (groupIndex == 1 || groupIndex == 0) {
                isSpecialLayer = true;
            }
            scriptLoaded[groupIndex][scriptIndex] = true;
            // Bit set of the resources still to be loaded, with 77 entries.
            byte[] requiredBits = new byte[14];
            writeShort(requiredBits, 0, (short) 77);

            for (int i = 0; i < 2; i++) {
                for (i5 = 0; i5 < 250; i5++) {
                    if (isBitSet(scriptSlotBits[groupIndex][scriptIndex], i5)) {
                        short resIndex = tileIndex[tileIds[i5]];
                        AudioChannels audioChannels = getTileObject(i5, true);
                        byte mode = tileModes[i5];
                        if ((audioChannels.scaledImages[0].sizeAndFlags & 1 << mode + 24) == 0) {
                            if (i == 0) {
                                if (audioChannels.scaledImages[0].isEmpty()) {
                                    int added = 0;
                                    int byteIndex = 4 + resIndex / 8;
                                    byte flags = requiredBits[byteIndex];
                                    if (!isBitSet(requiredBits, resIndex)) {
                                        requiredBits[byteIndex] = (byte) (flags | 1 << resIndex % 8);
                                        added = 1;
                                    }
                                    writeShort(requiredBits, 2, (short) (readBitCount(requiredBits) + added));
                                } else {
                                    audioChannels.loadImages(null, mode, isSpecialLayer);
                                }
                            } else {
                                byte[] resourceData = loadData(encodeTile(resIndex));
                                if (tilePalettes[tileIds[i5]] != -1) {
                                    byte[] flagsData = palettePatches[tilePalettes[tileIds[i5]]];
                                    System.arraycopy(flagsData, 0, resourceData, 41, flagsData.length);
                                }
                                audioChannels.loadImages(resourceData, mode, isSpecialLayer);
                            }
                        }
                    }
                }
                if (i == 0) {
                    int[] requiredBlockIds = new int[readBitCount(requiredBits)];
                    i4 = 0;
                    for (i5 = 0; i5 < 77; i5++) {
                        if (isBitSet(requiredBits, i5)) {
                            requiredBlockIds[i4++] = encodeTile(i5);
                        }
                    }
                    loadBlockData(requiredBlockIds);
                }
            }
        }
    }

    private static void releaseAnimationSet(int groupIndex, int scriptIndex) {
        if (!groupLoaded[groupIndex]) {
            return;
        }
        if (!scriptLoaded[groupIndex][scriptIndex]) {
            return;
        }
        scriptLoaded[groupIndex][scriptIndex] = false;
        for (int tileSlot = 0; tileSlot < 250; tileSlot++) {
            AudioChannels audioChannels;
            if ((audioChannels = getTileObject(tileSlot, false)) == null) {
                continue;
            }
            boolean bl = false;
            for (int otherGroup = 0; otherGroup < 5 && !bl; otherGroup++) {
                if (!groupLoaded[otherGroup]) {
                    continue;
                }
                for (int otherScript = 0; otherScript < scriptCounts[otherGroup]; otherScript++) {
                    if (scriptLoaded[otherGroup][otherScript] && isBitSet(scriptSlotBits[otherGroup][otherScript], tileSlot)) {
                        bl = true;
                        break;
                    }
                }
            }
            if (!bl) {
                byte tileMode = tileModes[tileSlot];
                for (int i7 = 0; i7 < AudioChannels.scaleCount; i7++) {
                    GameScreen channelSprite = audioChannels.scaledImages[i7];
                    channelSprite.sizeAndFlags &= ~(1 << (24 + tileMode));
                    if (!channelSprite.hasHighFlags()) {
                        channelSprite.image = null;
                    }
                }
                if (!audioChannels.scaledImages[0].hasHighFlags()) {
                    setTileObject(tileSlot, null);
                }
            }
        }
        boolean bl = false;
        for (int i8 = 0; i8 < scriptCounts[groupIndex]; i8++) {
            if (scriptLoaded[groupIndex][i8]) {
                bl = true;
                break;
            }
        }
        if (bl) {
            return;
        }
        if (!groupLoaded[groupIndex]) {
            return;
        }
        groupLoaded[groupIndex] = false;
        framePartCounts[groupIndex] = null;
        frameParts[groupIndex] = null;
        framePartPositions[groupIndex] = null;
        sequenceLengths[groupIndex] = null;
        sequenceFrames[groupIndex] = null;
        sequenceDelays[groupIndex] = null;
        scriptLoaded[groupIndex] = null;
        scriptSlotBits[groupIndex] = null;
        scriptSwapTables[groupIndex] = null;
    }

    public static int getPartType(int slotId) {
        if (isTileObjectIndex(slotId)) {
            return tileTypes[slotId];
        }
        return itemTypes[slotId - 250];
    }

    static int getPartSize(int slotId) {
        int partWidth;
        int partHeight;
        if (isTileObjectIndex(slotId)) {
            AudioChannels tileChannels;
            tileChannels = getTileObject(slotId, false);
            if ((tileModes[slotId] & 4) == 0) {
                partWidth = tileChannels.getBaseWidth();
                partHeight = tileChannels.getBaseHeight();
            } else {
                partWidth = tileChannels.getBaseHeight();
                partHeight = tileChannels.getBaseWidth();
            }
        } else {
            partWidth = itemX[slotId = slotId - 250];
            partHeight = itemY[slotId];
        }
        return partWidth << 16 | partHeight;
    }

    static boolean isTileObjectIndex(int slotId) {
        return slotId < 250;
    }

    static boolean isItemDisabled(int slotId) {
        return (slotId >= 250 ? 1 : 0) != 0 && itemIds[slotId - 250] == -1;
    }

    private static void setTileObject(int slotId, AudioChannels tileChannels) {
        tileObjects[tileIds[slotId]] = tileChannels;
    }

    private static AudioChannels getTileObject(int slotId, boolean createMissing) {
        AudioChannels tileChannels = tileObjects[tileIds[slotId]];
        if (createMissing && tileChannels == null) {
            tileChannels = new AudioChannels(AudioChannels.scaleCount);
            setTileObject(slotId, tileChannels);
        }
        return tileChannels;
    }

    static GameScreen getTileComponent(int slotId, int channelIndex) {
        AudioChannels audioChannels = getTileObject(slotId, false);
        return audioChannels.scaledImages[channelIndex];
    }

    static byte getTileMode(int slotId) {
        return tileModes[slotId];
    }

    // Maps a running tile resource index to its level block and entry id.
    private static int encodeTile(int frameIndex) {
        int blockNumber = 0;
        while (frameIndex >= imagesPerBlock[blockNumber]) {
            frameIndex -= imagesPerBlock[blockNumber];
            ++blockNumber;
        }
        return 33555104 + (blockNumber << 16) + frameIndex;
    }

    private static void readScores(DataInputStream stream) throws IOException {
        score = stream.readInt();
        for (int i = 0; i < 5; i++) {
            highScores[i] = stream.readInt();
        }
    }

    private static void writeScores(DataOutputStream stream) throws IOException {
        stream.writeInt(score);
        for (int i = 0; i < 5; i++) {
            stream.writeInt(highScores[i]);
        }
    }

    private static void resetScores() {
        for (int i = 0; i < 5; i++) {
            highScores[i] = (5 - i) * 10;
        }
    }

    private static boolean isHighScore(int value) {
        return value > highScores[4];
    }

    private static void insertScore(int value) {
        int rank = 4;
        int position;
        while (true) {
            if (rank <= 0) {
                position = 0;
                break;
            }
            if (value > highScores[rank] && value <= highScores[rank - 1]) {
                position = rank;
                break;
            }
            rank--;
        }
        for (int i = 4; i > position; i--) {
            highScores[i] = highScores[i - 1];
        }
        highScores[position] = value;
    }

    public static int combineTransform(int drawMode, int tileMode) {
        return tileMode ^ (drawMode & 4 | drawMode << (tileMode >> 2) & 2 | drawMode >> (tileMode >> 2) & 1);
    }

    public static void loadMenuIcons() {
        if (null == menuIcons) {
            menuIcons = new GameScreen[menuIconIds.length];
            for (int i = 0; i < menuIcons.length; i++) {
                menuIcons[i] = new GameScreen(loadData(menuIconIds[i]));
            }
        }
    }

    private static void releaseMenuIcons() {
        for (int i = 0; i < menuIcons.length; i++) {
            menuIcons[i] = null;
        }
        menuIcons = null;
    }

    private static GameScreen findMenuIcon(int id) {
        if (null != menuIcons) {
            for (int i = 0; i < menuIconIds.length; i++) {
                if (id == menuIconIds[i]) {
                    return menuIcons[i];
                }
            }
        }
        return null;
    }

    public static void cacheMenuTexts() {
        if (null == loadedTexts) {
            textIdTable = menuTextIds;
            loadedTexts = new String[menuTextIds.length];
            for (int i = 0; i < loadedTexts.length; i++) {
                loadedTexts[i] = 0 != menuTextIds[i] ? new String(readString(menuTextIds[i])) : null;
            }
        }
    }

    public static void cacheHuntTexts() {
        if (null == loadedTexts) {
            textIdTable = huntTextIds;
            int length = huntTextIds.length;
            for (int i = 0; i < 7; i++) {
                if (!tutorialsSeen[i]) {
                    length++;
                }
            }
            loadedTexts = new String[length];
            int i;
            for (i = 0; i < huntTextIds.length; i++) {
                loadedTexts[i] = 0 != huntTextIds[i] ? new String(readString(huntTextIds[i])) : null;
            }
            // Locked items get their extra label appended after the fixed names.
            for (int item = 0; item < 7; item++) {
                if (!tutorialsSeen[item] && i < length) {
                    loadedTexts[i++] = new String(readString(item + 570360303));
                }
            }
        }
    }

    public static void clearTextCache() {
        if (null != loadedTexts) {
            for (int i = 0; i < loadedTexts.length; i++) {
                loadedTexts[i] = null;
            }
            loadedTexts = null;
        }
    }

    public static String getCachedString(int id) {
        String text = null;
        if (null != loadedTexts) {
            for (int i = 0; i < textIdTable.length; i++) {
                if (id == textIdTable[i]) {
                    text = loadedTexts[i];
                    break;
                }
            }
        }
        if (null == text) {
            text = readString(id);
        }
        return text;
    }

    public static void layoutDialog() {
        menuX = screenWidth - screenWidth * 88 / 100 >> 1;
        menuWidth = screenWidth * 88 / 100;
        menuY = (font.getHeight() << 1) + 9;
        menuBottomMargin = screenHeight >> 4;
        menuHeight = screenHeight - menuY - menuBottomMargin;
        sliderWidth = screenWidth * 50 / 100;
        lineStep = 1;
        padding = 4;
        midLine = (screenHeight >> 1) - menuBottomMargin;
        barSize = screenHeight >> 3;
        loadingText = readString(570360064);
    }

    // Leaves the current state and enters the given one; state 1 returns to the state on top of the stack.
    private static void changeState(int newState) {
        int selectedItem = 0;
        int scrollTop = 0;
        switch (state) {
            case 23:
                saveState();
                break;
            case 30:
                menuLabels[0] = null;
                menuIndex = 0;
                menuStep = 1;
                break;
            case 42:
                {
                    Game.weaponCount = (byte) getLoadoutSize();
                    for (int k = 0; k < Game.weaponCount; k++) {
                        Game.weaponSlots[k] = (byte) choices[k];
                    }
                    Game.selected = Game.weaponSlots[0];
                    saveProgress();
                    break;
                }
            case 43:
                {
                    Game.itemCount = (byte) getLoadoutSize();
                    for (int k = 0; k < Game.itemCount; k++) {
                        Game.itemSlots[k] = (byte) (choices[k] + 6);
                    }
                    saveProgress();
                    break;
                }
            case 44:
                {
                    saveProgress();
                    break;
                }
            case 45:
                {
                    for (int k = 0; k < 2; k++) {
                        groupAllowed[k] = false;
                    }
                    for (int k = 0; k < choices.length; k++) {
                        if (choices[k] < 2) {
                            groupAllowed[choices[k]] = true;
                        }
                    }
                    saveProgress();
                    break;
                }
            case 48:
            case 49:
                shownRecords = null;
                introFrames = null;
                introSprite = null;
                break;
            case 50:
                releaseMenuIcons();
                currentMenu = null;
                break;
            case 53:
            case 103:
            case 104:
            case 105:
                if (18 == newState) {
                    if (0 == levelId) {
                        selectedItem = 1;
                        break;
                    }
                    if (13 == levelId) {
                        selectedItem = 3;
                        break;
                    }
                    selectedItem = 2;
                }
                break;
            default:
                break;
        }
        int softKeys = 0;
        if (31 == newState && textReady) {
            newState = 50;
        }
        switch (newState) {
            case 1:
                {
                    // stack entries hold the state in the low 16 bits, then the selection and the scroll position
                    int entry = history[--historyCount];
                    newState = entry & 0xffff;
                    if (newState == 101) {
                        stopMusic();
                        if (tutorialOpen) {
                            int messageId = 570360303 + tutorialIndex;
                            showText(getCachedString(messageId), getCachedString(570360301), getCachedString(570360302));
                            tutorialPopup = true;
                            refreshLayout();
                            softKeysDirty = true;
                            tutorialsSeen[tutorialIndex] = true;
                            dialogVisible = true;
                            tutorialOpen = true;
                            needsRepaint = true;
                        } else {
                            dialogVisible = false;
                            softKeysDirty = true;
                        }
                        redrawAll = true;
                    }
                    selectedItem = entry >> 16 & 0xff;
                    scrollTop = entry >>> 24;
                    break;
                }
            case 6:
                loadMenuSprites();
                menuIndex = 7;
                menuStep = 8;
                menuLabels[0] = getCachedString(570360428);
                newState = 30;
                break;
            case 14:
                if (introFrameIndex < introFrames.length) {
                    introSprite = introFrames[introFrameIndex];
                    introFrameIndex++;
                    break;
                }
                introFrames = null;
                introFrameIndex = 0;
                introSprite = null;
                newState = 17;
                break;
            case 24:
                for (int k = 0; k < 5; k++) {
                    deleteStore(k);
                }
                resetDefaults();
                saveOptions();
                newState = 1;
                break;
            case 27:
                if (enabledSlots2[2]) {
                    if (demoPlayLimit != 0 && remainingLives <= 0) {
                        headerText = demoPlayExpiredText;
                        newState = 33;
                        break;
                    }
                    newState = 31;
                }
                break;
            case 32:
                releaseKeys(-1);
                if (!confirmShown) {
                    menuStep = menuResult;
                } else {
                    menuStep = 38;
                }
                subText = demoUrl;
                if ("push".equals(lastAction)) {
                    menuLabels[0] = demoUpgradeUrlText;
                    menuIndex = 36;
                    newState = 30;
                    break;
                }
                newState = 35;
                break;
            case 34:
                subText = titleLabel;
                if ("push".equals(lastAction)) {
                    menuLabels[0] = getCachedString(570360453);
                    menuIndex = 36;
                    newState = 30;
                    break;
                }
                newState = 35;
                break;
            default:
                break;
        }
        if (newState >= 100) {
            historyCount = 0;
            interrupted = false;
            switch (newState) {
                case 102:
                    beginHunt();
                    break;
                case 103:
                    {
                        stopSounds();
                        dialogVisible = true;
                        StringBuffer buffer = new StringBuffer();
                        if (levelOver) {
                            if (levelWon) {
                                if (levelId == 13) {
                                    buffer.append(readString(570360243));
                                } else if (levelId == 0) {
                                    buffer.append(readString(570360215));
                                } else {
                                    buffer.append(new StringBuffer().append(readString(570360214)).append("\n")
                                            .append(readString(570360215 + levelId)).toString());
                                }
                                if (levelId > 0 && levelId < 13 && levelId > highestLevel) {
                                    highestLevel = levelId;
                                }
                            } else if (levelId == 13) {
                                buffer.append(readString(570360244));
                            } else if (levelId == 0) {
                                buffer.append(readString(570360229));
                            } else {
                                buffer.append(new StringBuffer().append(readString(570360189 + levelId - 1)).append(" ")
                                        .append(readString(570360228)).append("\n").append(readString(570360229 + levelId))
                                        .toString());
                            }
                        }
                        showText(buffer.toString(), readString(570360183), null);
                        setBounds(screenWidth >> 1, screenHeight >> 1, 0, 0, 240);
                        setSoftKeys(1);
                        releaseKeys(-1);
                        loadFinished = false;
                        break;
                    }
                case 104:
                    {
                        countdownTime = 0;
                        stopSounds();
                        dialogVisible = true;
                        Game.sortPending();
                        if (levelId == 0) {
                            int rotation = difficulty;
                            if (++rotation == 3) {
                                rotation = 0;
                            }
                            difficulty = (byte) rotation;
                            Game.loadSlots();
                            saveProgress();
                        } else if (levelId == 13) {
                            if (isHighScore(rangeScore)) {
                                insertScore(rangeScore);
                                saveState();
                            }
                        } else {
                            saveOptions();
                        }
                        String text = buildStatusMessage();
                        showText(text, readString(570360277), null);
                        if (levelId == 0) {
                            refreshLayout();
                        } else {
                            setBounds(screenWidth >> 1, screenHeight >> 1, 0, 0, 240);
                        }
                        setSoftKeys(1);
                        dirty = true;
                        break;
                    }
                case 106:
                    dialogVisible = false;
                    setSoftKeys(0);
                    stopMusic();
                    clearAllCaches();
                    resetPlayer();
                    playMenuMusic();
                    startWorker(4);
                    break;
                default:
                    break;
            }
        } else {
            switch (newState) {
                case 5:
                    font = mainFont = new BitmapFont(144117863890813563L);
                    loadingText = readString(570360064);
                    startLoading(newState);
                    startWorker(10);
                    break;
                case 9:
                    {
                        dialogVisible = false;
                        int height = logoSprite.getSpriteHeight();
                        introFrames = new GameScreen[3];
                        introFrames[0] = new GameScreen(logoSprite, 0, 0, 60, height);
                        introFrames[1] = new GameScreen(logoSprite, 0, 0, 79, height);
                        introFrames[2] = logoSprite;
                        introTimer = 0;
                        slideDistance = screenWidth + logoSprite.getSpriteWidth() >> 1;
                        bounceHeight = (screenHeight - height) / 2;
                        logoX = (screenWidth - logoSprite.getSpriteWidth()) / 2;
                        logoY = bounceHeight;
                        playMusic(184550020, false);
                        break;
                    }
                case 10:
                    {
                        introTimer = 0;
                        introX = logoX;
                        introY = logoY;
                        startTimer(1, 250);
                        timerPeriods[1] = 250;
                        break;
                    }
                case 11:
                    introSprite = logoSprite;
                    startTimer(1, 800);
                    break;
                case 12:
                    {
                        String title = readString(570360064);
                        setDialogMode(4);
                        dialogParam = 0;
                        setTitles(title, null);
                        rebuildText();
                        setBounds(centerX, logoY + logoSprite.getSpriteHeight() + mainFont.getHeight() + 10, logoSprite.getSpriteWidth(), 10,
                                16);
                        startWorker(0);
                        break;
                    }
                case 13:
                    introTimer = 0;
                    dialogVisible = false;
                    startTimer(1, 1000);
                    playMenuMusic();
                    playMusic(184550041, false);
                    break;
                case 14:
                    if (introSprite != null) {
                        GameScreen shown = introSprite;
                        setDialogMode(5);
                        dialogImage = shown;
                        dialogParam = 3000;
                        rebuildText();
                        setBounds(centerX, centerY, 0, 0, 240);
                    }
                    break;
                case 18:
                    {
                        int visible = packFlags(new boolean[]{enabledSlots2[2], true, true, true, enabledSlots2[0], true, true, true,
                                true});
                        currentMenu = menuAction(0, 0,
                                new Object[]{new int[]{-3, 570360067, 570360073, 570360247, -4, 570360069, 570360070,
                                570360071, 570360072}, new int[]{visible, visible, -2, selectedItem, scrollTop},
                                new int[]{570360065, 32767}},
                                null);
                        applyMenuBounds(menuX, menuY, menuWidth, menuHeight);
                        subText = null;
                        softKeys = 17;
                        historyCount = 0;
                        break;
                    }
                case 20:
                    {
                        int[] values = highScores;
                        String title = getCachedString(570360068);
                        setDialogMode(6);
                        listedScores = values;
                        setTitles(title, null);
                        rebuildText();
                        setBounds(centerX, centerY, screenWidth * 3 / 4, 0, 176);
                        softKeys = 2;
                        break;
                    }
                case 23:
                    openSoundMenu(-5, selectedItem);
                    softKeys = 4;
                    break;
                case 25:
                    {
                        showText(getCachedString(570360265), getCachedString(570360264), null);
                        setBounds(menuX, menuY, menuWidth, menuHeight, 0);
                        break;
                    }
                case 26:
                    {
                        String about = format(getCachedString(570360467),
                                new String[]{"Deer Hunter 3", appVersion, getCachedString(570360266), getCachedString(570360267),
                                getCachedString(570360268), "$Name:  $"});
                        showText(about, getCachedString(570360071), null);
                        setBounds(menuX, menuY, menuWidth, menuHeight, 0);
                        break;
                    }
                case 27:
                    if (enabledSlots2[2] && demoPlayLimit > 0 && !textReady) {
                        saveRecord(3, 1, new byte[]{(byte) (remainingLives - 1)});
                        textReady = true;
                    }
                    historyCount = 0;
                    pressedKeys = 0;
                    break;
                case 29:
                    {
                        currentMenu = menuAction(0, 0,
                                new Object[]{new int[]{570360270, 570360069, 570360070, 570360271},
                                new int[]{31, 31, -3, selectedItem, scrollTop}, new int[]{570360269, 32767}}, null);
                        setBounds(menuX, menuY, menuWidth, menuHeight, 0);
                        softKeys = 1;
                        releaseKeys(-1);
                        break;
                    }
                case 30:
                    {
                        // the question may carry a second line after '|'
                        String message;
                        String firstLine = message = menuLabels[0];
                        String secondLine = null;
                        int split;
                        if (message != null && (split = message.indexOf(124)) != -1) {
                            firstLine = message.substring(0, split);
                            secondLine = message.substring(split + 1);
                        }
                        menuLabels[1] = firstLine;
                        menuLabels[2] = secondLine;
                        currentMenu = menuAction(0, 0,
                                new Object[]{new int[]{570360451, 570360456}, new int[]{3, 3, -6, selectedItem, 0},
                                new int[]{-1, -2}}, null);
                        applyMenuBounds(menuX, menuY, menuWidth, menuHeight);
                        softKeys = 1;
                        break;
                    }
                case 31:
                    {
                        String[] args = {String.valueOf(remainingLives), String.valueOf(demoTimeLimit / 1000)};
                        String text = format(replace(demoInfoText, "|", "\n"), args);
                        showText(text, null, null);
                        setBounds(centerX, centerY, 0, 0, 240);
                        softKeys = 1;
                        break;
                    }
                case 32:
                    {
                        String text = replace(demoUpgradePrompt, "|", "\n");
                        showText(format(text, new String[]{demoUrl}), null, null);
                        setBounds(centerX, centerY, 0, 0, 240);
                        historyCount = 0;
                        softKeys = 17;
                        break;
                    }
                case 33:
                    {
                        String text = replace(headerText, "|", "\n");
                        showText(text, null, null);
                        setBounds(centerX, centerY, 0, 0, 240);
                        historyCount = 0;
                        softKeys = 17;
                        break;
                    }
                case 35:
                    {
                        String text = replace(getCachedString(570360459), "|", "\n");
                        showText(replace(text, "%0s", subText), null, null);
                        setBounds(centerX, centerY, 0, 0, 240);
                        break;
                    }
                case 36:
                case 38:
                    dialogVisible = false;
                    historyCount = 0;
                    break;
                case 40:
                    {
                        int visible = packFlags(new boolean[]{true, Game.rank() >= 1, true, true, Game.rank() > 1, true,
                                Game.topSecondaryCount > 0 || Game.topPrimaryCount > 0});
                        currentMenu = menuAction(0, 0,
                                new Object[]{new int[]{570360077, 570360078, 570360079, 570360080, 570360081, 570360082,
                                570360083}, new int[]{visible, visible, -8, selectedItem, scrollTop},
                                new int[]{570360076, 32767}}, null);
                        applyMenuBounds(menuX, menuY, menuWidth, menuHeight);
                        softKeys = 3;
                        break;
                    }
                case 41:
                    {
                        int enabled = packFlags(new boolean[]{true, Game.rank() >= 1, Game.rank() >= 3});
                        int visible = packFlags(flags);
                        currentMenu = menuAction(0, 0,
                                new Object[]{new int[]{570360091, 570360092, 570360093},
                                new int[]{visible, enabled, -9, selectedItem, scrollTop},
                                new int[]{570360090, 32767}}, null);
                        applyMenuBounds(menuX, menuY, menuWidth, menuHeight);
                        softKeys = 3;
                        break;
                    }
                case 42:
                    {
                        int visible = packFlags(new boolean[]{getLoadoutSize() >= 1, getLoadoutSize() >= 2,
                                getLoadoutSize() >= 3});
                        int[] current = {Game.weaponSlots[0], Game.weaponSlots[1], Game.weaponSlots[2]};
                        int choices = packFlags(new boolean[]{true, true, true, true, true, true});
                        currentMenu = menuAction(1, 0,
                                new Object[]{new int[]{570360248, 570360248, 570360248},
                                new int[]{visible, visible, -10, 0, 0},
                                new int[]{570360095, 570360120},
                                new int[][]{{33555012, 570360248, 33555013, 570360249, 33555014, 570360250, 33555015,
                                570360251, 33555016, 570360252, 33555017, 570360253},
                                {33555012, 570360248, 33555013, 570360249, 33555014, 570360250, 33555015, 570360251,
                                33555016, 570360252, 33555017, 570360253},
                                {33555012, 570360248, 33555013, 570360249, 33555014, 570360250, 33555015, 570360251,
                                33555016, 570360252, 33555017, 570360253}}, new int[]{choices, choices, choices},
                                new int[]{current[0], current[1], current[2]}, new int[]{barSize}}, null);
                        setBounds(menuX, menuY, menuWidth, menuHeight, 0);
                        layoutText(buildTextRow());
                        softKeys = 1;
                        break;
                    }
                case 43:
                    {
                        int visible = packFlags(new boolean[]{getLoadoutSize() >= 1, getLoadoutSize() >= 2,
                                getLoadoutSize() >= 3});
                        int[] current = {Game.itemSlots[0] - 6, Game.itemSlots[1] - 6, Game.itemSlots[2] - 6};
                        int choices = packFlags(new boolean[]{true, true, true, true, true});
                        currentMenu = menuAction(1, 0,
                                new Object[]{new int[]{570360102, 570360102, 570360102},
                                new int[]{visible, visible, -11, 0, 0},
                                new int[]{570360094, 570360120},
                                new int[][]{{33555018, 570360102, 33555019, 570360103, 33555020, 570360104, 33555021,
                                570360105, 33555022, 570360106},
                                {33555018, 570360102, 33555019, 570360103, 33555020, 570360104, 33555021, 570360105,
                                33555022, 570360106},
                                {33555018, 570360102, 33555019, 570360103, 33555020, 570360104, 33555021, 570360105,
                                33555022, 570360106}}, new int[]{choices, choices, choices},
                                new int[]{current[0], current[1], current[2]},
                                new int[]{barSize}}, null);
                        setBounds(menuX, menuY, menuWidth, menuHeight, 0);
                        layoutText(buildTextRow());
                        softKeys = 1;
                        break;
                    }
                case 44:
                    {
                        showText("", "", null);
                        setBounds(menuX, menuY, menuWidth, menuHeight, 0);
                        int available = screenHeight - font.getHeight() * 7;
                        visibleSliders = Math.min(sliderCount, (available + lineStep) / (getRowHeight() + lineStep));
                        sliderTop = 0;
                        currentIndex = 0;
                        break;
                    }
                case 45:
                    {
                        int visible = packFlags(new boolean[]{true, true});
                        int[] current = {groupAllowed[0] ? 0 : 2, groupAllowed[1] ? 1 : 2};
                        int choices = packFlags(new boolean[]{true, true, true});
                        currentMenu = menuAction(1, 0,
                                new Object[]{new int[]{570360085, 570360085}, new int[]{visible, visible, -13, 0, 0},
                                new int[]{570360084, 32767},
                                new int[][]{{33555030, 570360085, 33555029, 570360086, 33555031, 570360089},
                                {33555030, 570360085, 33555029, 570360086, 33555031, 570360089}},
                                new int[]{choices, choices},
                                new int[]{current[0], current[1]}, new int[]{barSize}}, null);
                        setBounds(menuX, menuY, menuWidth, menuHeight, 0);
                        layoutText(buildTextRow());
                        break;
                    }
                case 46:
                    {
                        StringBuffer buffer = new StringBuffer(new StringBuffer()
                                .append(replace(getCachedString(570360284), "%i", getCachedString(570360107 + Game.rank())))
                                .append("\n")
                                .append(replace(getCachedString(570360285), "%i",
                                new StringBuffer().append("").append(Game.experience).toString()))
                                .toString());
                        if (Game.rank() != 6) {
                            buffer.append(new StringBuffer().append("\n")
                                    .append(replace(getCachedString(570360286), "%i",
                                    new StringBuffer().append("").append(Game.pointsToNextRank()).toString()))
                                    .toString());
                        }
                        buffer.append("\n");
                        for (int k = 0; k < 6; k++) {
                            buffer.append(new StringBuffer().append("\n")
                                    .append(replace(getCachedString(k + 570360287), "%i",
                                    new StringBuffer().append("").append(Game.getSpeciesKills(k)).toString())).toString());
                        }
                        int shots = Game.careerShots;
                        int hits = Game.shotsHit;
                        int kills = Game.kills;
                        buffer.append(new StringBuffer().append("\n")
                                .append(replace(getCachedString(570360293), "%i",
                                new StringBuffer().append("").append(shots).toString()))
                                .append("\n")
                                .append(replace(getCachedString(570360294), "%i",
                                new StringBuffer().append("").append(hits).toString()))
                                .append("\n")
                                .append(replace(getCachedString(570360295), "%i",
                                new StringBuffer().append("").append(kills).toString()))
                                .append("\n")
                                .append(replace(getCachedString(570360296), "%i",
                                new StringBuffer().append("").append(shots == 0 ? 0 : hits * 100 / shots).toString()))
                                .append("\n")
                                .append(replace(getCachedString(570360297), "%i",
                                new StringBuffer().append("").append(shots == 0 ? 0 : kills * 100 / shots).toString()))
                                .append("\n")
                                .append(replace(getCachedString(570360298), "%i",
                                new StringBuffer().append("").append(Game.timeSinceKill / 1000).toString())).append("\n")
                                .toString());
                        showText(buffer.toString(), getCachedString(570360283), null);
                        setBounds(menuX, menuY, menuWidth, menuHeight, 0);
                        break;
                    }
                case 47:
                    {
                        int visible = packFlags(new boolean[]{Game.topPrimaryCount > 0, Game.topSecondaryCount > 0});
                        currentMenu = menuAction(0, 0,
                                new Object[]{new int[]{570360150, 570360151},
                                new int[]{visible, visible, -18, selectedItem, scrollTop},
                                new int[]{570360140, 32767}}, null);
                        applyMenuBounds(menuX, menuY, menuWidth, menuHeight);
                        softKeys = 1;
                        break;
                    }
                case 48:
                case 49:
                    startLoading(newState);
                    startWorker(7);
                    if (newState == 48) {
                        softKeys = 2;
                        break;
                    }
                    softKeys = 1;
                    break;
                case 50:
                    {
                        loadMenuIcons();
                        boolean loaded = false;
                        if (hasStore(2)) {
                            try {
                                byte[] data = loadRecord(2, 1);
                                DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
                                highestLevel = stream.readByte();
                                loaded = true;
                            } catch (IOException e1) {
                                deleteStore(2);
                            }
                        }
                        if (!loaded) {
                            saveOptions();
                        }
                        if (highestLevel == 12) {
                            levelId = 12;
                        } else {
                            levelId = (byte) (highestLevel + 1);
                        }
                        int levelIndex;
                        if ((levelIndex = levelId) < 1) {
                            levelIndex = 1;
                        }
                        if (levelIndex > 12) {
                            levelIndex = 12;
                        }
                        levelIndex--;
                        int visible = packFlags(new boolean[]{true});
                        // in the demo only levels up to the demo limit can be chosen
                        int unrestricted = enabledSlots2[2] && 0 != demoGameLimit ? 0 : 1;
                        int choices = packFlags(new boolean[]{
                                1 <= highestLevel + 1 && (unrestricted != 0 || 1 <= demoGameLimit),
                                2 <= highestLevel + 1 && (unrestricted != 0 || 2 <= demoGameLimit),
                                3 <= highestLevel + 1 && (unrestricted != 0 || 3 <= demoGameLimit),
                                4 <= highestLevel + 1 && (unrestricted != 0 || 4 <= demoGameLimit),
                                5 <= highestLevel + 1 && (unrestricted != 0 || 5 <= demoGameLimit),
                                6 <= highestLevel + 1 && (unrestricted != 0 || 6 <= demoGameLimit),
                                7 <= highestLevel + 1 && (unrestricted != 0 || 7 <= demoGameLimit),
                                8 <= highestLevel + 1 && (unrestricted != 0 || 8 <= demoGameLimit),
                                9 <= highestLevel + 1 && (unrestricted != 0 || 9 <= demoGameLimit),
                                10 <= highestLevel + 1 && (unrestricted != 0 || 10 <= demoGameLimit),
                                11 <= highestLevel + 1 && (unrestricted != 0 || 11 <= demoGameLimit),
                                12 <= highestLevel + 1 && (unrestricted != 0 || 12 <= demoGameLimit)});
                        currentMenu = menuAction(1, 0,
                                new Object[]{new int[]{570360202}, new int[]{visible, visible, -16, 0, 0},
                                new int[]{570360073, 570360189},
                                new int[][]{{33555062, 570360202, 33555064, 570360203, 33555062, 570360204, 33555062,
                                570360205, 33555059, 570360206, 33555062, 570360207, 33555062, 570360208, 33555064,
                                570360209, 33555059, 570360210, 33555064, 570360211, 33555064, 570360212, 33555064,
                                570360213}}, new int[]{choices}, new int[]{levelIndex}, new int[]{midLine}},
                                null);
                        setBounds(menuX, menuY, menuWidth, menuHeight, 0);
                        showLevelChoice();
                        softKeys = 1;
                        break;
                    }
                case 51:
                    {
                        int visible = packFlags(new boolean[]{true, true});
                        currentMenu = menuAction(0, 0,
                                new Object[]{new int[]{570360246, 570360245},
                                new int[]{visible, visible, -17, selectedItem, scrollTop},
                                new int[]{570360242, 32767}}, null);
                        applyMenuBounds(menuX, menuY, menuWidth, menuHeight);
                        softKeys = 1;
                        break;
                    }
                case 52:
                    showText(getCachedString(infoTextId), getCachedString(infoTitleId), null);
                    setBounds(menuX, menuY, menuWidth, menuHeight, 0);
                    softKeys = 1;
                    break;
                case 53:
                    startLoading(18);
                    startWorker(9);
                    break;
                case 54:
                    showText(backText, null, null);
                    setBounds(centerX, centerY, 0, 0, 240);
                    break;
                default:
                    break;
            }
            if (historyCount > 0 && !exitRequested) {
                softKeys |= 2;
            }
            if (confirmShown) {
                softKeys = 1;
            }
            setSoftKeys(softKeys);
            selectionChanged = true;
        }
        if (newState == 1) {
            changeState(newState);
            return;
        }
        state = newState;
    }

    // Shows the map before the hunt: loads the map view (worker 5), state 102 waits for it
    private static void beginHunt() {
        startLoading(102);
        startWorker(5);
    }

    // The round is over: silences the hunt's sound effects
    private static void stopSounds() {
        SoundService.stopAll();
    }

    // Clears the hunter's per-hunt state before the next hunt loads, and the tracking map a hunt was quit from
    private static void resetPlayer() {
        viewer.reset();
        mapMode = false;
        resetAnimalTypes();
    }

    // The 30 animal-type records at their defaults, before a level's data fills them
    private static void resetAnimalTypes() {
        for (int i = 0; i < 30; i++) {
            typeSettings[i] = new Header();
            typeSettings[i].minWalkTime = 5000;
            typeSettings[i].maxWalkTime = 10000;
            typeSettings[i].minAlertTime = 3000;
            typeSettings[i].maxAlertTime = 4000;
            typeSettings[i].minGrazeTime = 5000;
            typeSettings[i].maxGrazeTime = 10000;
            typeSettings[i].type = -1;
            typeSettings[i].variantId = -1;
            typeSettings[i].flagBits = 0;
        }
    }

    // The title music, also played while a hunt loads
    private static void playMenuMusic() {
        playMusic(184550041, true);
    }

    // Saves the current menu id and its selection on the menu stack
    private static void pushState() {
        if (currentMenu != null) {
            history[historyCount++] = state | ((int[]) currentMenu[1])[3] << 16 | ((int[]) currentMenu[1])[4] << 24;
        }
    }

    // Toggles vibration when the flag is set, sound otherwise
    private static void toggleSoundSetting(boolean toggleVibration) {
        boolean oldSound = soundOn;
        boolean oldVibration = vibrationOn;
        SoundService.soundEnabled = soundOn = !toggleVibration && !oldSound || true & toggleVibration & oldSound;
        vibrationOn = toggleVibration && !oldVibration || true & !toggleVibration & oldVibration;
        if (toggleVibration && !oldVibration) {
            vibrate();
            return;
        }
        if (!toggleVibration) {
            if (oldSound) {
                stopMusic();
                return;
            }
            playMusic(184550009, false);
        }
    }

    public static void initLabels() {
        long delay = 20L;
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {}
        altLeftLabels = readString(570360448).toCharArray();
        backLabel = readString(570360471).toCharArray();
        changeLabel = readString(570360450).toCharArray();
        exitLabel = readString(570360072).toCharArray();
        altRightLabels = readString(570360445).toCharArray();
        numLabels = readString(570360455).toCharArray();
        symbolLabels = readString(570360444).toCharArray();
        preloadSounds(resolveResourceIds(620954202));
        logoSprite = new GameScreen(loadData(33555086));
        loadMenuSprites();
        loadMenuIcons();
        cacheMenuTexts();
    }

    public static void initScreens() {
        long delay = 20L;
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {}
        int[] splashSoundIds = resolveResourceIds(620954203);
        int[] splashImageIds = resolveResourceIds(620954204);
        listY = 4;
        introFrameIndex = 0;
        preloadSounds(splashSoundIds);
        introFrames = new GameScreen[splashImageIds.length];
        for (int i = 0; i < splashImageIds.length; i++) {
            introFrames[i] = new GameScreen(loadData(splashImageIds[i]));
            introFrameIndex++;
        }
        readString(570360434);
    }

    // kind 0: row labels, 1: the two title strings, 2: row images, 3: row image names
    private static Object[] buildMenuContent(int menuIndex, int kind, Object[] data) {
        if (kind == 0) {
            int labelMode = ((int[]) data[1])[2];
            int[] ids;
            int length;
            String[] labels = new String[length = (ids = (int[]) data[0]).length];
            for (int row = 0; row < length; row++) {
                String label = null;
                if (labelMode == -1) {
                    label = localeNames[row];
                } else if (labelMode == -5) {
                    if (row == 0) {
                        label = new StringBuffer().append(getCachedString(570360260)).append(" ")
                                .append(soundOn ? getCachedString(570360262) : getCachedString(570360263)).toString();
                    } else if (row == 1) {
                        label = new StringBuffer().append(getCachedString(570360261)).append(" ")
                                .append(vibrationOn ? getCachedString(570360262) : getCachedString(570360263)).toString();
                    }
                }
                if (label == null) {
                    int id;
                    label = (id = ids[row]) >= 0 ? getCachedString(id) : menuLabels[-id];
                }
                labels[row] = label;
            }
            return labels;
        }
        if (kind == 1) {
            Object titles;
            if ((titles = data[5]) == null) {
                return null;
            }
            int[] ids;
            int titleId = (ids = (int[]) titles)[0];
            int subtitleId = ids[1];
            String title = titleId >= 0 ? getCachedString(titleId) : menuLabels[-titleId];
            String subtitle = subtitleId >= 0 ? getCachedString(subtitleId) : menuLabels[-subtitleId];
            return new String[]{title, subtitle};
        }
        if (2 == kind) {
            Object map;
            if ((map = data[6]) == null) {
                return null;
            }
            int[][] rows;
            int length;
            GameScreen[][] images = new GameScreen[length = (rows = (int[][]) map).length][];
            for (int row = 0; row < length; row++) {
                int count = rows[row].length / 2;
                images[row] = new GameScreen[count];
                for (int col = 0; col < count; col++) {
                    int resId = rows[row][col << 1];
                    GameScreen image = findMenuIcon(resId);
                    if (null == image && resId != 0) {
                        image = new GameScreen(loadData(resId));
                    }
                    images[row][col] = image;
                }
            }
            return images;
        }
        if (3 == kind) {
            Object map;
            if ((map = data[6]) == null) {
                return null;
            }
            int[][] rows;
            int length;
            String[][] names = new String[length = (rows = (int[][]) map).length][];
            for (int row = 0; row < length; row++) {
                int count = rows[row].length / 2;
                names[row] = new String[count];
                for (int col = 0; col < count; col++) {
                    String name = new String(getCachedString(rows[row][(col << 1) + 1]));
                    names[row][col] = name;
                }
            }
            return names;
        }
        return null;
    }

    private static Object[] applyMenuBounds(int x, int y, int width, int height) {
        return menuAction(0, 1, new Object[]{new int[]{x, y, width, height, 0}}, currentMenu);
    }

    private static void openSoundMenu(int unused, int initialSelection) {
        int flags = packFlags(new boolean[]{true, true, (history[historyCount - 1] & 0xffff) == 18});
        currentMenu = menuAction(0, 0,
                new Object[]{new int[]{570360260, 570360261, 570360074}, new int[]{flags, flags, -5, initialSelection, 0},
                new int[]{570360259, 32767}}, null);
        applyMenuBounds(menuX, menuY, menuWidth, menuHeight);
    }

    public static void refreshLayout() {
        setBounds(menuX, menuY, menuWidth, menuHeight, 0);
    }

    private static int getRowHeight() {
        int height;
        if ((height = null != sliderFillSprite ? sliderFillSprite.getSpriteHeight() : 0) < font.getHeight()) {
            height = font.getHeight();
        }
        return height + (padding << 1);
    }

    private static void showLevelChoice() {
        setTitles(getCachedString(570360073), getCachedString(570360189 + choiceIndices[currentIndex][currentChoice()]));
        layoutText(buildTextRow());
    }

    static void startLoading(int targetState) {
        stopMusic();
        loadingDots = 0;
        loadingDotTimer = 0;
        stateAfterLoad = targetState;
        releaseKeys(-1);
        setSoftKeys(0);
        softKeysDirty = true;
        loadFinished = false;
        suspended = true;
    }

    private static void resetDialog() {
        layoutX = 0;
        layoutY = 0;
        layoutWidth = screenWidth;
        layoutHeight = screenHeight;
        layoutFlags = 0;
        showScrollbar = false;
        initialTopLine = 0;
        dialogImage = null;
        tableEntries = null;
        choiceImages = null;
        choiceLabels = null;
        dialogParam = layoutHeight >> 1;
        wrappedText = null;
        loadProgress = 0;
        selectionChanged = false;
        setTitles(null, null);
    }

    private static void setDialogMode(int mode) {
        dialogMode = mode;
        dialogVisible = false;
        resetDialog();
    }

    private static void setTitles(String dialogTitle, String dialogSubtitle) {
        titleChars = null;
        subtitleChars = null;
        if (dialogTitle != null) {
            titleChars = dialogTitle.toCharArray();
        }
        if (dialogSubtitle != null) {
            subtitleChars = dialogSubtitle.toCharArray();
        }
    }

    public static void showText(String text, String title, String dialogSubtitle) {
        setDialogMode(3);
        showScrollbar = null != text;
        tableEntries = new String[]{text};
        setTitles(title, dialogSubtitle);
        rebuildText();
    }

    static void rebuildText() {
        String text = null;
        if (2 == dialogMode) {
            text = buildTextRow();
        }
        if (1 == dialogMode) {
            StringBuffer buffer = new StringBuffer(500);
            for (int i = 0; i < tableEntries.length; i++) {
                buffer.append('\u000b').append(tableEntries[i]).append('\n');
            }
            text = buffer.toString();
        }
        if (6 == dialogMode) {
            text = buildScoreTable();
        }
        if (3 == dialogMode) {
            text = (String) tableEntries[0];
        }
        if (5 == dialogMode) {
            resetLayout(dialogImage.getSpriteWidth(), dialogImage.getSpriteHeight());
        }
        if (4 == dialogMode) {
            resetLayout(layoutWidth, layoutHeight);
        }
        if (text != null) {
            layoutText(text);
        }
        dialogVisible = true;
    }

    private static String buildTextRow() {
        StringBuffer buff;
        (buff = new StringBuffer(500)).append('\u000b').append((String) choiceLabels[currentIndex][choices[currentIndex]]).append('\n');
        return buff.toString();
    }

    // Numbered score list, with the scores right-aligned by padding characters
    private static String buildScoreTable() {
        int spaceWidth = font.charWidth(' ');
        StringBuffer buffer = new StringBuffer(500);
        String[] numbers = new String[listedScores.length];
        int numberWidth = 0;
        for (int i = 0; i < listedScores.length; i++) {
            numbers[i] = String.valueOf(i + 1);
            numberWidth = Math.max(numberWidth, font.stringWidth(numbers[i]));
        }
        int prefixWidth = numberWidth + font.stringWidth(". ");
        for (int i = 0; i < listedScores.length; i++) {
            String score = String.valueOf(listedScores[i]);
            int gap = getTextRight() - 1 - prefixWidth - font.stringWidth(score);
            int pad = numberWidth - font.stringWidth(numbers[i]);
            while (--pad >= 0) {
                buffer.append('\u0002');
            }
            buffer.append(numbers[i]).append(". ");
            int fill = gap - gap / spaceWidth * spaceWidth;
            while (--fill >= 0) {
                buffer.append('\u0002');
            }
            buffer.append(score).append('\n');
        }
        return buffer.toString();
    }

    private static void layoutText(String text) {
        if (text != null) {
            int length;
            visibleRows = Math.min(length = (wrappedText = font.wrapText(text, getTextRight()))[1].length, (getListAreaHeight() + 5) / (font.getHeight() + (1 == dialogMode ? 5 : 0)));
            scrollPositions = length - visibleRows + 1;
            scrollOffset = initialTopLine;
            int textWidth = 0;
            if ((layoutFlags & 0x40) != 0) {
                for (int i = 0; i < wrappedText[3].length; i++) {
                    textWidth = Math.max(wrappedText[3][i], textWidth);
                }
            } else {
                textWidth = layoutWidth;
            }
            resetLayout(textWidth + 8 + 4, visibleRows * (font.getHeight() + (1 == dialogMode ? 5 : 0)) + 8);
        }
    }

    private static void moveCursor(int requestedIndex) {
        if (dialogMode == 1) {
            int newIndex = (requestedIndex + tableEntries.length) % tableEntries.length;
            requestedIndex = newIndex;
            currentIndex = newIndex;
            if (newIndex < scrollOffset) {
                scrollOffset = currentIndex;
            } else if (currentIndex >= scrollOffset + visibleRows) {
                scrollOffset = currentIndex - visibleRows + 1;
            }
        }
        if (2 == dialogMode) {
            if ((currentIndex = (requestedIndex + choiceImages.length) % choiceImages.length) < tableTop) {
                tableTop = currentIndex;
                return;
            }
            if (currentIndex >= tableTop + pageSize) {
                tableTop = currentIndex - pageSize + 1;
            }
        }
    }

    // Steps the current row's choice, skipping choices already taken by other rows
    private static void changeChoice(int delta) {
        if (2 == dialogMode) {
            int done = 0;
            int choice = choices[currentIndex] + delta;
            do {
                if (choice < 0) {
                    choice = 0;
                    done = 1;
                } else if (choice >= choiceImages[currentIndex].length) {
                    choice = choiceImages[currentIndex].length - 1;
                    done = 1;
                }
                if (!isChoiceTaken(choice, currentIndex)) {
                    choices[currentIndex] = choice;
                    done = 1;
                } else {
                    choice += delta;
                }
            } while (done == 0);
            updateChoiceBounds();
        }
    }

    private static boolean isChoiceTaken(int choice, int row) {
        boolean taken = false;
        for (int i = 0; i < choiceImages.length; i++) {
            if (row != i && choice == choices[i]) {
                taken = true;
            }
        }
        return taken;
    }

    private static void updateChoiceBounds() {
        for (int row = 0; row < choices.length; row++) {
            firstFreeChoice[row] = 0;
            lastFreeChoice[row] = choiceImages[row].length - 1;
            for (int c = 0; c < choiceImages[row].length; c++) {
                if (!isChoiceTaken(c, row)) {
                    firstFreeChoice[row] = c;
                    break;
                }
            }
            for (int c = choiceImages[row].length - 1; c >= 0; c--) {
                if (!isChoiceTaken(c, row)) {
                    lastFreeChoice[row] = c;
                    break;
                }
            }
        }
    }

    private static int currentChoice() {
        if (null != choices) {
            return choices[currentIndex];
        }
        return 0;
    }

    private static void paintDialog(Graphics g) {
        if (!dialogVisible) {
            return;
        }
        if (!needsLayout) {
            long delay = 85L;
            try {
                Thread.sleep(delay);
                return;
            } catch (InterruptedException e) {
                return;
            }
        }
        if (tutorialPopup) {
            int x = layoutX;
            int y = layoutY;
            int w = layoutWidth;
            int h = layoutHeight;
            drawItemList(g, x, y, w, h);
            drawTitles(g, y + 1 + 2, y + h - 2 - font.getHeight() - 1);
            return;
        }
        int x = layoutX;
        int y = layoutY;
        int w = layoutWidth;
        int h = layoutHeight;
        if (14 == state && 1 == listHeight) {
            fillScreen(g, 16777215);
        } else if (dialogMode != 4) {
            paintWallpaper(g, screenWidth, screenHeight);
        }
        int titleY = y;
        int subtitleY = y;
        int lineHeight = font.getHeight() + 3;
        int clipWidth = w;
        int extraHeight = 0;
        if (subtitleChars != null) {
            subtitleY -= lineHeight;
            clipWidth = Math.max(clipWidth, font.charsWidth(subtitleChars));
            extraHeight = lineHeight;
        }
        if (titleChars != null) {
            if (null == subtitleChars) {
                subtitleY -= lineHeight >> 1;
                extraHeight += lineHeight >> 1;
            }
            titleY = subtitleY - lineHeight;
            clipWidth = Math.max(clipWidth, font.charsWidth(titleChars));
            extraHeight += lineHeight;
        }
        int widen = clipWidth - w;
        g.setClip(x - widen / 2, titleY, w + widen, h + extraHeight);
        drawTitles(g, titleY, subtitleY);
        switch (dialogMode) {
            case 1:
            case 3:
            case 6:
                drawItemList(g, x, y, w, h);
                return;
            case 2:
                {
                    int rowY = y;
                    rowY += 4;
                    int listCenterX = x + w / 2 - 2 * (w % 2);
                    if (0 != tableTop) {
                        drawUpArrow(g, listCenterX, rowY);
                    }
                    for (int row = tableTop; row < Math.min(choiceImages.length, tableTop + pageSize); row++) {
                        int choice = choices[row];
                        int empty;
                        if ((empty = choiceImages[row][choice] == null ? 1 : 0) != 0) {
                            resetClip(g);
                        }
                        int itemWidth = empty != 0 ? 0 : ((GameScreen) choiceImages[row][choice]).getSpriteWidth();
                        int itemHeight = empty != 0 ? 0 : ((GameScreen) choiceImages[row][choice]).getSpriteHeight();
                        if (currentIndex == row) {
                            updateChoiceBounds();
                            if (firstFreeChoice[currentIndex] != choice) {
                                int arrowX = empty != 0 ? 0 : listCenterX - (itemWidth >> 1) - leftArrowSprite.getSpriteWidth() - 4;
                                int arrowY = empty != 0 ? centerY : rowY + (itemHeight >> 1) - (leftArrowSprite.getSpriteHeight() >> 1);
                                leftArrowSprite.draw(g, arrowX, arrowY);
                            }
                            if (choice < lastFreeChoice[currentIndex]) {
                                int arrowX = empty != 0 ? screenWidth - 3 - 1 : listCenterX + (itemWidth >> 1) + 4;
                                int arrowY = empty != 0 ? centerY : rowY + (itemHeight >> 1) - (rightArrowSprite.getSpriteHeight() >> 1);
                                rightArrowSprite.draw(g, arrowX, arrowY);
                            }
                        }
                        if (null != choiceImages && null != choiceImages[row][choice]) {
                            ((GameScreen) choiceImages[row][choice]).drawAligned(g, listCenterX, rowY + (itemHeight >> 1), 3);
                        }
                        if (empty == 0) {
                            rowY += ((GameScreen) choiceImages[row][choice]).getSpriteHeight() + 4;
                        }
                    }
                    if (tableTop <= maxTableTop - 1) {
                        drawDownArrow(g, listCenterX, rowY - 4);
                    }
                    if (choiceImages[0][0] == null) {
                        drawItemList(g, x, y, w, h);
                        return;
                    }
                    drawItemList(g, x, y + h - dialogParam, w, dialogParam);
                    return;
                }
            case 4:
                g.setColor(0);
                g.fillRect(x, y, w - 1, h - 1);
                g.setColor(15906560);
                g.drawRect(x, y, w - 1, h - 1);
                g.fillRect(x + 2, y + 2, (w - 4) * loadProgress / 100, h - 4);
                needsLayout = true;
                return;
            case 5:
                dialogImage.draw(g, x, y);
                break;
            default:
                break;
        }
    }

    private static void drawTitles(Graphics g, int titleY, int subtitleY) {
        if (titleChars != null) {
            font.drawChars(g, titleChars, centerX, titleY);
        }
        if (subtitleChars != null) {
            font.drawChars(g, subtitleChars, centerX, subtitleY);
        }
    }

    private static void drawUpArrow(Graphics g, int x, int y) {
        if (null != upArrowSprite) {
            upArrowSprite.draw(g, x - (upArrowSprite.getSpriteWidth() >> 1), y - upArrowSprite.getSpriteHeight() - 1);
        }
    }

    private static void drawDownArrow(Graphics g, int x, int y) {
        if (null != downArrowSprite) {
            downArrowSprite.draw(g, x - (downArrowSprite.getSpriteWidth() >> 1), y + 1);
        }
    }

    // Slider bar showing value out of max, with arrows when its row is selected
    private static void drawSlider(Graphics g, int x, int y, int width, int height, int textId, int value, int max, int row, boolean canIncrease) {
        g.setColor(6241315);
        g.fillRect(x, y, width - 1, height - 1);
        g.setColor(12030583);
        g.drawRect(x, y, width - 1, height - 1);
        g.setColor(16777215);
        int filled;
        if ((filled = max != 0 ? (width - 1) * value / max : 0) > 0) {
            if (null == sliderFillSprite) {
                g.setColor(16744980);
                g.fillRect(x + 1, y + 1, filled - 1, height - 1 - 1);
            } else {
                g.setClip(x, y, filled, height);
                for (int tileX = x + 1; tileX <= x + filled; tileX += sliderFillSprite.getSpriteWidth()) {
                    sliderFillSprite.draw(g, tileX, y + 1);
                }
                resetClip(g);
            }
        }
        StringBuffer buffer = new StringBuffer(replace(readString(textId), "%i", new StringBuffer().append("").append(value).toString()));
        font.drawString(g, buffer.toString(), x + (width >> 1), y + (height >> 1), 3);
        if (row == currentIndex) {
            bulletSprite.draw(g, x - leftArrowSprite.getSpriteWidth() - 1 - bulletSprite.getSpriteWidth() - 4, y + (height >> 1) - (bulletSprite.getSpriteHeight() >> 1));
            if (0 != value) {
                leftArrowSprite.draw(g, x - leftArrowSprite.getSpriteWidth() - 1, y + (height >> 1) - (leftArrowSprite.getSpriteHeight() >> 1));
            }
            if (value < max && canIncrease) {
                rightArrowSprite.draw(g, x + width + 1, y + (height >> 1) - (rightArrowSprite.getSpriteHeight() >> 1));
            }
        }
    }

    // Prefetches the listed sounds (each first load is counted by soundLoaded)
    private static void preloadSounds(int[] soundIds) {
        for (int i = 0; i < soundIds.length; i++) {
            SoundService.preload(soundIds[i]);
        }
    }

	private static void drawItemList(Graphics aGraphics, int aX, int aY,
			int aW, int aH) {
		if (wrappedText == null) {
			return;
		}

		aGraphics.setColor(0x5F3C23);
		aGraphics.fillRect(aX, aY, aW - 1, aH - 1);
		aGraphics.setColor(0xB79277);
		aGraphics.drawRect(aX, aY, aW - 1, aH - 1);
		aGraphics.setColor(0xFFFFFF);

		int aXOffset = aX;
		int aYOffset = aY;
		int aHeight = aH;

		if (tutorialPopup) {
			aYOffset += font.getHeight();
			aHeight -= font.getHeight() + 3 + 4;
		}

		if (scrollPositions > 1) {
			if (showScrollbar) {
				int aPad = 4;
				int areaY = aYOffset;
				int areaH = getListAreaHeight();
				int sbH = Math.max(10, areaH / scrollPositions);
				int sbX = aXOffset + aW - 2 - 4 + 1;
				int sbY = areaY + aPad + (areaH - sbH) * 100 * scrollOffset
						/ (scrollPositions - 1) / 100;

				aGraphics.setColor(0xB79277);
				aGraphics.fillRect(sbX, sbY, 2 + 1, sbH);
				aGraphics.setColor(0xFFFFFF);
			} else {
				aXOffset += 2;
			}

			resetClip(aGraphics);
			if (!tutorialPopup) {
				if (0 != scrollOffset) {
					drawUpArrow(aGraphics, aXOffset + (aW >> 1), aYOffset);
				}

				if (scrollOffset < scrollPositions - 1) {
					drawDownArrow(aGraphics, aXOffset + (aW >> 1), aYOffset
							+ aHeight);
				}
			}
		} else {
			aXOffset += 2;
		}

		aYOffset += 4;

		int y = aYOffset;
		for (int i = scrollOffset; i < scrollOffset + visibleRows; i++) {
			boolean aRender = true;
			int aAnchor = 20;
			int offset = 0;

			int x = aXOffset + 4;

			char[] aString = wrappedText[0];
			char[] aLineStarts = wrappedText[1];
			char[] aLineLengths = wrappedText[2];

			// leading control characters: 3 = blink, 11 = centre, 12 = right-align
			for (offset = 0; true; offset++) {
				boolean aBreak = false;

				switch (aString[aLineStarts[i] + offset]) {
				case 3:
					aRender = (blinkTimer % 2000) < 1500;
					break;
				case 11:
					aAnchor = 17;
					x = aXOffset + aW / 2 - 2 * (aW % 2);
					break;
				case 12:
					aAnchor = 24;
					x += getTextRight();
					break;
				default:
					aBreak = true;
				}

				if (aBreak) {
					break;
				}
			}

			if (aRender) {
				font.drawChars(aGraphics, aString, aLineStarts[i] + offset, aLineLengths[i]
						- offset, x, y, aXOffset, aYOffset, aW, aHeight,
						aAnchor);
			}

			if (1 == dialogMode && currentIndex == i) {
				int aLineWidth = font.charsWidth(aString, aLineStarts[i] + offset,
						aLineLengths[i] - offset);

				bulletSprite.draw(aGraphics, x - (aLineWidth >> 1)
						- bulletSprite.getSpriteWidth() - 4,
						y + (font.getHeight() >> 1)
								- (bulletSprite.getSpriteHeight() >> 1));
			}

			y += font.getHeight() + (1 == dialogMode ? 5 : 0);
		}
	}

	private static int getTextRight() {
		return layoutWidth - 8 - 4;
	}

	private static int getListAreaHeight() {
		int maxH = layoutHeight - 8;

		if (tutorialPopup) {
			int aTitleLineHeight = font.getHeight() + 3;

			if (titleChars != null) {
				maxH -= aTitleLineHeight;
			}
			if (subtitleChars != null) {
				maxH -= aTitleLineHeight;
			}
		}

		return maxH;
	}

	private static void setBounds(int aX, int aY, int aWidth, int aHeight,
			int anAnchor) {
		layoutX = aX;
		layoutY = aY;
		layoutWidth = aWidth;
		layoutHeight = aHeight;

		layoutFlags = anAnchor;

		placeWithAnchor(layoutX, layoutWidth, screenWidth,
				(layoutFlags & 16) != 0, (layoutFlags & 2) != 0,
				(layoutFlags & 256) != 0, (layoutFlags & 64) != 0);
		layoutX = placement[0];
		layoutWidth = placement[1];

		placeWithAnchor(layoutY, layoutHeight, screenHeight,
				(layoutFlags & 32) != 0, (layoutFlags & 8) != 0,
				(layoutFlags & 512) != 0, (layoutFlags & 128) != 0);
		layoutY = placement[0];
		layoutHeight = placement[1];

		rebuildText();

		if (2 == dialogMode) {
			int aItemsHeight = 0;

			for (int iteration = 0; iteration < choiceImages.length; iteration++) {
				for (int j = 0; j < choiceImages[iteration].length; j++) {
					if (null != choiceImages[iteration][j]) {
						int aItemHeight = ((GameScreen) choiceImages[iteration][j])
								.getSpriteHeight();

						if (aItemHeight > aItemsHeight) {
							aItemsHeight = aItemHeight;
						}
					}
				}
			}

			int aPageSize = (layoutHeight - dialogParam) / (aItemsHeight + 4);

			pageSize = Math.min(choiceImages.length, aPageSize);
			maxTableTop = Math.max(0, choiceImages.length - pageSize);
			tableTop = 0;
		}
	}

	private static void resetLayout(int width, int height) {
		placeSized(layoutX, layoutWidth, width,
				(layoutFlags & 16) != 0, (layoutFlags & 2) != 0,
				(layoutFlags & 64) != 0);
		layoutX = placement[0];
		layoutWidth = placement[1];

		placeSized(layoutY, layoutHeight, height,
				(layoutFlags & 32) != 0, (layoutFlags & 8) != 0,
				(layoutFlags & 128) != 0);
		layoutY = placement[0];
		layoutHeight = placement[1];

		layoutFlags = 0;
	}

	private static void placeWithAnchor(int aPosition, int aSize, int aMaxSize,
			boolean aCentered, boolean aAlignEnd, boolean aFill, boolean aFitContent) {
		int aPositionOut = aPosition;
		int aSizeOut = aSize;

		if (aFill || aFitContent) {
			if (aCentered) {
				aSizeOut = aMaxSize;
			} else {
				if (aAlignEnd) {
					aSizeOut = aPosition;
				} else {
					aSizeOut = aMaxSize - aPosition;
				}
			}
		}

		if (aCentered) {
			aPositionOut -= aSizeOut / 2;
		} else {
			if (aAlignEnd) {
				aPositionOut -= aSizeOut;
			}
		}

		placement[0] = aPositionOut;
		placement[1] = aSizeOut;
	}

	private static void placeSized(int aPosition, int aSize, int aContentSize,
			boolean centered, boolean alignEnd, boolean fitContent) {
		int aPositionOut = aPosition;
		int aSizeOut = aSize;

		if (fitContent) {
			if (centered) {
				aPositionOut += (aSizeOut - aContentSize) / 2;
			} else {
				if (alignEnd) {
					aPositionOut += aSizeOut - aContentSize;
				}
			}

			aSizeOut = aContentSize;
		}

		placement[0] = aPositionOut;
		placement[1] = aSizeOut;
	}

	private static void paintBackground(Graphics aGraphics, int aX, int aY,
			int aW, int aH, boolean aIsFullscreen) {
		aGraphics.setClip(0, 0, aW, aH);
		fillScreen(aGraphics, 0x7B5029);

		GameScreen aBackground = aIsFullscreen ? tileSprite : backSprite;

		if (aBackground != null) {
			int aBackgroundHeight = aBackground.getSpriteHeight();
			int aBackgroundWidth = aBackground.getSpriteWidth();

			for (int y = 0; y < aH; y += aBackgroundHeight) {
				int aStart = aIsFullscreen ? 0 : -(y % aBackground.getSpriteWidth());

				for (int x = aStart; x < aW; x += aBackgroundWidth) {
					aBackground.draw(aGraphics, x, y);
				}
			}
		}
	}

	private static void paintWallpaper(Graphics aGraphics, int aWidth,
			int aHeight) {
		paintBackground(aGraphics, 0, 0, aWidth, aHeight, true);
	}

	private static void releaseMenuSprites() {
		tileSprite = null;
		backSprite = null;
		bulletSprite = null;
		leftArrowSprite = null;
		rightArrowSprite = null;
		upArrowSprite = null;
		downArrowSprite = null;
		sliderFillSprite = null;
		choiceImages = null;
		choiceLabels = null;
		difficultyStrip = null;
		difficultySprite = null;

		System.gc();
	}

	private static void loadMenuSprites() {
		tileSprite = new GameScreen(loadData(0x2000298));
		backSprite = new GameScreen(loadData(0x200027A));
		bulletSprite = new GameScreen(loadData(0x2000265));
		leftArrowSprite = new GameScreen(loadData(0x2000269));
		rightArrowSprite = new GameScreen(loadData(0x2000294));
		upArrowSprite = new GameScreen(loadData(0x200026B));
		downArrowSprite = new GameScreen(loadData(0x200028C));
		sliderFillSprite = new GameScreen(loadData(0x2000258));
		difficultyStrip = new GameScreen(loadData(0x2000259));
	}
}
