import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class GameScreen {
    private int imageIndex;
    public static Controller controller;
    public static final int ALIGN_LEFT;
    public static final int ALIGN_RIGHT;
    private static boolean[] modeVisible;
    public static final int ALIGN_CENTER;
    public static final int ALIGN_TOP;
    private static int keyCode;
    private static int keyState;
    public static final int ALIGN_BOTTOM;
    private static Layer[] layers;
    private static int lastKey;
    private static Item[] items;
    private static int frameCount;
    static int timeScale;
    private static Entity[] entities;
    private static int tickCount;
    static int frameTime;
    static boolean needsRefresh;
    private static int repeatDelay;
    private static int animationFrame;
    static int gameTime;
    static int loadProgress;
    private static int volume;
    private static int vibrationTime;
    private static Clip menuClip;
    private static Clip shotClip;
    public static boolean paused;
    private static int textOffset;
    private static Clip hitClip;
    public static GameScreen[] images;
    private static int textLineCount;
    private static Clip ambientClip;
    static boolean levelLoaded;
    static GameScreen backgroundImage;
    static String statusText;
    static String[] hintLines;
    static String titleText;
    private static byte highestLevel;
    static byte level;
    static boolean roundOver;
    static boolean roundWon;
    static boolean resumed;
    static boolean[] itemUnlocked;
    static byte practiceRotation;
    private static int roundTimer;
    private static boolean[] optionFlags;
    private static boolean keyRepeat;
    static int tickTimer;
    static TextBank[] textBanks;
    private static GameScreen cursorImage;
    static Clip currentClip;
    static boolean soundEnabled;
    private static byte pendingItem;
    private static boolean purchaseSucceeded;
    private static boolean purchaseDone;
    private static boolean[] features;
    private static Scene scene;
    public static GameMIDletDEER3 midlet;
    private static boolean soundLoaded;
    public static int screenHeight;
    public static int screenWidth;
    private static int centerY;
    private static int centerX;
    private static String infoText;
    private static String purchaseUrl;
    private static String purchasePrompt;
    private static String purchaseConfirm;
    private static String helpText;
    private static String demoInfoText;
    private static String demoExpiredText;
    private static int demoMode;
    private static int demoPlaysLeft;
    private static int demoTimeLimit;
    private static int demoMaxLevel;
    private static String purchaseMethod;
    private static String alternateUrl;
    private static String version;
    private static boolean levelStarted;
    private static int[] timers;
    private static int selectedIndex;
    private static int saveSlot;
    private static boolean menuActive;
    private static int[] scrollValues;
    private static Object[] menu;
    private static String[] confirmText;
    private static int state;
    private static BitmapFont mainFont;
    private static int confirmYesState;
    private static int confirmNoState;
    private static int returnState;
    private static String expiredMessage;
    private static String linkTarget;
    private static boolean demoCounted;
    private static int[] stateStack;
    private static int stateStackSize;
    private static int logoX;
    private static int logoY;
    private static int splashRight;
    private static int splashTopStart;
    private static int splashTimer;
    private static int splashLeft;
    private static int splashTop;
    private static GameScreen logo;
    private static GameScreen currentLogo;
    private static GameScreen[] logoFrames;
    private static int logoFrameIndex;
    private static int menuX;
    private static int menuWidth;
    private static int menuY;
    private static int menuHeight;
    private static int rowSpacing;
    private static int levelMenuColor;
    private static int optionMenuColor;
    static ScoreEntry[] scoreEntries;
    private static int totalRows;
    private static int visibleRows;
    private static int scrollOffset;
    private static int messageTitleId;
    private static int messageTextId;
    private static boolean quitting;
    static boolean hideBackKey;
    private static String loadingText;
    static boolean inGame;
    private static boolean purchaseShown;
    public static BitmapFont font;
    private static GameScreen screenImage;
    private static int[] screenValues;
    private static int screenDuration;
    private static boolean gameActive;
    private static int scrollPosition;
    private static int[] selection;
    private static boolean repaintNeeded;

    // Leaves the current state and enters the given one; state 1 returns to the state on top of the stack.
    private static void changeState(int newState) {
        int selectedItem = 0;
        int scrollTop = 0;
        switch (state) {
            case 23:
                saveGameState();
                break;
            case 30:
                confirmText[0] = null;
                confirmYesState = 0;
                confirmNoState = 1;
                break;
            case 42:
                {
                    Game.weaponCount = (byte) selectionCount();
                    for (int k = 0; k < Game.weaponCount; k++) {
                        Game.weapons[k] = (byte) selection[k];
                    }
                    Game.currentWeapon = Game.weapons[0];
                    updateLoadout();
                    break;
                }
            case 43:
                {
                    Game.accessoryCount = (byte) selectionCount();
                    for (int k = 0; k < Game.accessoryCount; k++) {
                        Game.accessories[k] = (byte) (selection[k] + 6);
                    }
                    updateLoadout();
                    break;
                }
            case 44:
                {
                    updateLoadout();
                    break;
                }
            case 45:
                {
                    for (int k = 0; k < 2; k++) {
                        optionFlags[k] = false;
                    }
                    for (int k = 0; k < selection.length; k++) {
                        if (selection[k] < 2) {
                            optionFlags[selection[k]] = true;
                        }
                    }
                    updateLoadout();
                    break;
                }
            case 48:
            case 49:
                scoreEntries = null;
                logoFrames = null;
                currentLogo = null;
                break;
            case 50:
                closeLevelMenu();
                menu = null;
                break;
            case 53:
            case 103:
            case 104:
            case 105:
                if (18 == newState) {
                    if (0 == level) {
                        selectedItem = 1;
                        break;
                    }
                    if (13 == level) {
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
        if (31 == newState && demoCounted) {
            newState = 50;
        }
        switch (newState) {
            case 1:
                {
                    // stack entries hold the state in the low 16 bits, then the selection and the scroll position
                    int entry = stateStack[--stateStackSize];
                    newState = entry & 0xffff;
                    if (newState == 101) {
                        stopSound();
                        if (purchaseSucceeded) {
                            int messageId = 570360303 + pendingItem;
                            showText(menuText(messageId), menuText(570360301), menuText(570360302));
                            purchaseShown = true;
                            setDefaultBox();
                            resumed = true;
                            itemUnlocked[pendingItem] = true;
                            gameActive = true;
                            purchaseSucceeded = true;
                            purchaseDone = true;
                        } else {
                            gameActive = false;
                            resumed = true;
                        }
                        needsRefresh = true;
                    }
                    selectedItem = entry >> 16 & 0xff;
                    scrollTop = entry >>> 24;
                    break;
                }
            case 6:
                confirmYesState = 7;
                confirmNoState = 8;
                confirmText[0] = menuText(570360428);
                newState = 30;
                break;
            case 14:
                if (logoFrameIndex < logoFrames.length) {
                    currentLogo = logoFrames[logoFrameIndex];
                    logoFrameIndex++;
                    break;
                }
                logoFrames = null;
                logoFrameIndex = 0;
                currentLogo = null;
                newState = 17;
                break;
            case 24:
                for (int k = 0; k < 5; k++) {
                    deleteRecord(k);
                }
                writeSettings();
                writeProgress();
                newState = 1;
                break;
            case 27:
                if (features[2]) {
                    if (demoMode != 0 && demoPlaysLeft <= 0) {
                        expiredMessage = demoExpiredText;
                        newState = 33;
                        break;
                    }
                    newState = 31;
                }
                break;
            case 32:
                clearInput();
                if (!quitting) {
                    confirmNoState = returnState;
                } else {
                    confirmNoState = 38;
                }
                if ("push".equals(purchaseMethod)) {
                    linkTarget = purchaseUrl;
                    confirmText[0] = purchaseConfirm;
                    confirmYesState = 36;
                    newState = 30;
                    break;
                }
                newState = 35;
                break;
            case 34:
                if ("push".equals(purchaseMethod)) {
                    linkTarget = alternateUrl;
                    confirmText[0] = menuText(570360453);
                    confirmYesState = 36;
                    newState = 30;
                    break;
                }
                newState = 35;
                break;
            default:
                break;
        }
        if (newState >= 100) {
            stateStackSize = 0;
            menuActive = false;
            switch (newState) {
                case 102:
                    beginHunt();
                    break;
                case 103:
                    {
                        stopLevel();
                        gameActive = true;
                        StringBuffer buffer = new StringBuffer();
                        if (roundOver) {
                            if (roundWon) {
                                if (level == 13) {
                                    buffer.append(gameText(570360243));
                                } else if (level == 0) {
                                    buffer.append(gameText(570360215));
                                } else {
                                    buffer.append(new StringBuffer().append(gameText(570360214)).append("\n")
                                            .append(gameText(570360215 + level)).toString());
                                }
                                if (level > 0 && level < 13 && level > highestLevel) {
                                    highestLevel = level;
                                }
                            } else if (level == 13) {
                                buffer.append(gameText(570360244));
                            } else if (level == 0) {
                                buffer.append(gameText(570360229));
                            } else {
                                buffer.append(new StringBuffer().append(gameText(570360189 + level - 1)).append(" ")
                                        .append(gameText(570360228)).append("\n").append(gameText(570360229 + level))
                                        .toString());
                            }
                        }
                        showText(buffer.toString(), gameText(570360183), null);
                        setBox(screenWidth >> 1, screenHeight >> 1, 0, 0, 240);
                        setSoftKeys(1);
                        clearInput();
                        inGame = false;
                        break;
                    }
                case 104:
                    {
                        roundTimer = 0;
                        stopLevel();
                        gameActive = true;
                        Game.prepare();
                        if (level == 0) {
                            int rotation = practiceRotation;
                            if (++rotation == 3) {
                                rotation = 0;
                            }
                            practiceRotation = (byte) rotation;
                            Game.selectDefaults();
                            updateLoadout();
                        } else if (level == 13) {
                            if (isSlotUsed(saveSlot)) {
                                clearSlot(saveSlot);
                                saveGameState();
                            }
                        } else {
                            nextLevel();
                        }
                        String text = resultText();
                        showText(text, gameText(570360277), null);
                        if (level == 0) {
                            setDefaultBox();
                        } else {
                            setBox(screenWidth >> 1, screenHeight >> 1, 0, 0, 240);
                        }
                        setSoftKeys(1);
                        levelStarted = true;
                        break;
                    }
                case 106:
                    gameActive = false;
                    setSoftKeys(0);
                    stopSound();
                    unloadLevel();
                    resetPlayer();
                    playMenuMusic();
                    startLoading(4);
                    break;
                default:
                    break;
            }
        } else {
            switch (newState) {
                case 5:
                    font = mainFont = new BitmapFont(144117863890813563L);
                    loadingText = gameText(570360064);
                    setLoadTarget(newState);
                    startLoading(10);
                    break;
                case 9:
                    {
                        gameActive = false;
                        int height = logo.getHeight();
                        logoFrames = new GameScreen[3];
                        logoFrames[0] = new GameScreen(logo, 0, 0, 60, height);
                        logoFrames[1] = new GameScreen(logo, 0, 0, 79, height);
                        logoFrames[2] = logo;
                        splashTimer = 0;
                        splashRight = screenWidth + logo.getWidth() >> 1;
                        splashTopStart = (screenHeight - height) / 2;
                        splashLeft = (screenWidth - logo.getWidth()) / 2;
                        splashTop = splashTopStart;
                        playSound(184550020, false);
                        break;
                    }
                case 10:
                    {
                        splashTimer = 0;
                        logoX = splashLeft;
                        logoY = splashTop;
                        startTimer(1, 250);
                        timers[1] = 250;
                        break;
                    }
                case 11:
                    currentLogo = logo;
                    startTimer(1, 800);
                    break;
                case 12:
                    {
                        String title = gameText(570360064);
                        setScreenMode(4);
                        screenDuration = 0;
                        setTitle(title, null);
                        layoutScreen();
                        setBox(centerX, splashTop + logo.getHeight() + mainFont.getHeight() + 10, logo.getWidth(), 10,
                                16);
                        startLoading(0);
                        break;
                    }
                case 13:
                    splashTimer = 0;
                    gameActive = false;
                    startTimer(1, 1000);
                    playMenuMusic();
                    playSound(184550041, false);
                    break;
                case 14:
                    if (currentLogo != null) {
                        GameScreen shown = currentLogo;
                        setScreenMode(5);
                        screenImage = shown;
                        screenDuration = 3000;
                        layoutScreen();
                        setBox(centerX, centerY, 0, 0, 240);
                    }
                    break;
                case 18:
                    {
                        int visible = mask(new boolean[]{features[2], true, true, true, features[0], true, true, true,
                                true});
                        menu = buildMenu(0, 0,
                                new Object[]{new int[]{-3, 570360067, 570360073, 570360247, -4, 570360069, 570360070,
                                570360071, 570360072}, new int[]{visible, visible, -2, selectedItem, scrollTop},
                                new int[]{570360065, 32767}},
                                null);
                        setMenuBox(menuX, menuY, menuWidth, menuHeight);
                        linkTarget = null;
                        softKeys = 17;
                        stateStackSize = 0;
                        break;
                    }
                case 20:
                    {
                        int[] values = scrollValues;
                        String title = menuText(570360068);
                        setScreenMode(6);
                        screenValues = values;
                        setTitle(title, null);
                        layoutScreen();
                        setBox(centerX, centerY, screenWidth * 3 / 4, 0, 176);
                        softKeys = 2;
                        break;
                    }
                case 23:
                    enterGame(-5, selectedItem);
                    softKeys = 4;
                    break;
                case 25:
                    {
                        showText(menuText(570360265), menuText(570360264), null);
                        setBox(menuX, menuY, menuWidth, menuHeight, 0);
                        break;
                    }
                case 26:
                    {
                        String about = format(menuText(570360467),
                                new String[]{"Deer Hunter 3", version, menuText(570360266), menuText(570360267),
                                menuText(570360268), "$Name:  $"});
                        showText(about, menuText(570360071), null);
                        setBox(menuX, menuY, menuWidth, menuHeight, 0);
                        break;
                    }
                case 27:
                    if (features[2] && demoMode > 0 && !demoCounted) {
                        writeRecord(3, 1, new byte[]{(byte) (demoPlaysLeft - 1)});
                        demoCounted = true;
                    }
                    stateStackSize = 0;
                    selectedIndex = 0;
                    break;
                case 29:
                    {
                        menu = buildMenu(0, 0,
                                new Object[]{new int[]{570360270, 570360069, 570360070, 570360271},
                                new int[]{31, 31, -3, selectedItem, scrollTop}, new int[]{570360269, 32767}}, null);
                        setBox(menuX, menuY, menuWidth, menuHeight, 0);
                        softKeys = 1;
                        clearInput();
                        break;
                    }
                case 30:
                    {
                        // the question may carry a second line after '|'
                        String message;
                        String firstLine = message = confirmText[0];
                        String secondLine = null;
                        int split;
                        if (message != null && (split = message.indexOf(124)) != -1) {
                            firstLine = message.substring(0, split);
                            secondLine = message.substring(split + 1);
                        }
                        confirmText[1] = firstLine;
                        confirmText[2] = secondLine;
                        menu = buildMenu(0, 0,
                                new Object[]{new int[]{570360451, 570360456}, new int[]{3, 3, -6, selectedItem, 0},
                                new int[]{-1, -2}}, null);
                        setMenuBox(menuX, menuY, menuWidth, menuHeight);
                        softKeys = 1;
                        break;
                    }
                case 31:
                    {
                        String[] args = {String.valueOf(demoPlaysLeft), String.valueOf(demoTimeLimit / 1000)};
                        String text = format(replace(demoInfoText, "|", "\n"), args);
                        showText(text, null, null);
                        setBox(centerX, centerY, 0, 0, 240);
                        softKeys = 1;
                        break;
                    }
                case 32:
                    {
                        String text = replace(purchasePrompt, "|", "\n");
                        showText(format(text, new String[]{purchaseUrl}), null, null);
                        setBox(centerX, centerY, 0, 0, 240);
                        stateStackSize = 0;
                        softKeys = 17;
                        break;
                    }
                case 33:
                    {
                        String text = replace(expiredMessage, "|", "\n");
                        showText(text, null, null);
                        setBox(centerX, centerY, 0, 0, 240);
                        stateStackSize = 0;
                        softKeys = 17;
                        break;
                    }
                case 35:
                    {
                        String text = replace(menuText(570360459), "|", "\n");
                        showText(replace(text, "%0s", linkTarget), null, null);
                        setBox(centerX, centerY, 0, 0, 240);
                        break;
                    }
                case 36:
                case 38:
                    gameActive = false;
                    stateStackSize = 0;
                    break;
                case 40:
                    {
                        int visible = mask(new boolean[]{true, Game.rank() >= 1, true, true, Game.rank() > 1, true,
                                Game.trophyCount > 0 || Game.recordCount > 0});
                        menu = buildMenu(0, 0,
                                new Object[]{new int[]{570360077, 570360078, 570360079, 570360080, 570360081, 570360082,
                                570360083}, new int[]{visible, visible, -8, selectedItem, scrollTop},
                                new int[]{570360076, 32767}}, null);
                        setMenuBox(menuX, menuY, menuWidth, menuHeight);
                        softKeys = 3;
                        break;
                    }
                case 41:
                    {
                        int enabled = mask(new boolean[]{true, Game.rank() >= 1, Game.rank() >= 3});
                        int visible = mask(modeVisible);
                        menu = buildMenu(0, 0,
                                new Object[]{new int[]{570360091, 570360092, 570360093},
                                new int[]{visible, enabled, -9, selectedItem, scrollTop},
                                new int[]{570360090, 32767}}, null);
                        setMenuBox(menuX, menuY, menuWidth, menuHeight);
                        softKeys = 3;
                        break;
                    }
                case 42:
                    {
                        int visible = mask(new boolean[]{selectionCount() >= 1, selectionCount() >= 2,
                                selectionCount() >= 3});
                        int[] current = {Game.weapons[0], Game.weapons[1], Game.weapons[2]};
                        int choices = mask(new boolean[]{true, true, true, true, true, true});
                        menu = buildMenu(1, 0,
                                new Object[]{new int[]{570360248, 570360248, 570360248},
                                new int[]{visible, visible, -10, 0, 0},
                                new int[]{570360095, 570360120},
                                new int[][]{{33555012, 570360248, 33555013, 570360249, 33555014, 570360250, 33555015,
                                570360251, 33555016, 570360252, 33555017, 570360253},
                                {33555012, 570360248, 33555013, 570360249, 33555014, 570360250, 33555015, 570360251,
                                33555016, 570360252, 33555017, 570360253},
                                {33555012, 570360248, 33555013, 570360249, 33555014, 570360250, 33555015, 570360251,
                                33555016, 570360252, 33555017, 570360253}}, new int[]{choices, choices, choices},
                                new int[]{current[0], current[1], current[2]}, new int[]{optionMenuColor}}, null);
                        setBox(menuX, menuY, menuWidth, menuHeight, 0);
                        setIcons(menuIcons());
                        softKeys = 1;
                        break;
                    }
                case 43:
                    {
                        int visible = mask(new boolean[]{selectionCount() >= 1, selectionCount() >= 2,
                                selectionCount() >= 3});
                        int[] current = {Game.accessories[0] - 6, Game.accessories[1] - 6, Game.accessories[2] - 6};
                        int choices = mask(new boolean[]{true, true, true, true, true});
                        menu = buildMenu(1, 0,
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
                                new int[]{optionMenuColor}}, null);
                        setBox(menuX, menuY, menuWidth, menuHeight, 0);
                        setIcons(menuIcons());
                        softKeys = 1;
                        break;
                    }
                case 44:
                    {
                        showText("", "", null);
                        setBox(menuX, menuY, menuWidth, menuHeight, 0);
                        int available = screenHeight - font.getHeight() * 7;
                        visibleRows = Math.min(totalRows, (available + rowSpacing) / (rowHeight() + rowSpacing));
                        scrollOffset = 0;
                        scrollPosition = 0;
                        break;
                    }
                case 45:
                    {
                        int visible = mask(new boolean[]{true, true});
                        int[] current = {optionFlags[0] ? 0 : 2, optionFlags[1] ? 1 : 2};
                        int choices = mask(new boolean[]{true, true, true});
                        menu = buildMenu(1, 0,
                                new Object[]{new int[]{570360085, 570360085}, new int[]{visible, visible, -13, 0, 0},
                                new int[]{570360084, 32767},
                                new int[][]{{33555030, 570360085, 33555029, 570360086, 33555031, 570360089},
                                {33555030, 570360085, 33555029, 570360086, 33555031, 570360089}},
                                new int[]{choices, choices},
                                new int[]{current[0], current[1]}, new int[]{optionMenuColor}}, null);
                        setBox(menuX, menuY, menuWidth, menuHeight, 0);
                        setIcons(menuIcons());
                        break;
                    }
                case 46:
                    {
                        StringBuffer buffer = new StringBuffer(new StringBuffer()
                                .append(replace(menuText(570360284), "%i", menuText(570360107 + Game.rank())))
                                .append("\n")
                                .append(replace(menuText(570360285), "%i",
                                new StringBuffer().append("").append(Game.score).toString()))
                                .toString());
                        if (Game.rank() != 6) {
                            buffer.append(new StringBuffer().append("\n")
                                    .append(replace(menuText(570360286), "%i",
                                    new StringBuffer().append("").append(Game.pointsToNextRank()).toString()))
                                    .toString());
                        }
                        buffer.append("\n");
                        for (int k = 0; k < 6; k++) {
                            buffer.append(new StringBuffer().append("\n")
                                    .append(replace(menuText(k + 570360287), "%i",
                                    new StringBuffer().append("").append(Game.statValue(k)).toString())).toString());
                        }
                        int shots = Game.shotsFired;
                        int hits = Game.hits;
                        int kills = Game.kills;
                        buffer.append(new StringBuffer().append("\n")
                                .append(replace(menuText(570360293), "%i",
                                new StringBuffer().append("").append(shots).toString()))
                                .append("\n")
                                .append(replace(menuText(570360294), "%i",
                                new StringBuffer().append("").append(hits).toString()))
                                .append("\n")
                                .append(replace(menuText(570360295), "%i",
                                new StringBuffer().append("").append(kills).toString()))
                                .append("\n")
                                .append(replace(menuText(570360296), "%i",
                                new StringBuffer().append("").append(shots == 0 ? 0 : hits * 100 / shots).toString()))
                                .append("\n")
                                .append(replace(menuText(570360297), "%i",
                                new StringBuffer().append("").append(shots == 0 ? 0 : kills * 100 / shots).toString()))
                                .append("\n")
                                .append(replace(menuText(570360298), "%i",
                                new StringBuffer().append("").append(Game.playTime / 1000).toString())).append("\n")
                                .toString());
                        showText(buffer.toString(), menuText(570360283), null);
                        setBox(menuX, menuY, menuWidth, menuHeight, 0);
                        break;
                    }
                case 47:
                    {
                        int visible = mask(new boolean[]{Game.recordCount > 0, Game.trophyCount > 0});
                        menu = buildMenu(0, 0,
                                new Object[]{new int[]{570360150, 570360151},
                                new int[]{visible, visible, -18, selectedItem, scrollTop},
                                new int[]{570360140, 32767}}, null);
                        setMenuBox(menuX, menuY, menuWidth, menuHeight);
                        softKeys = 1;
                        break;
                    }
                case 48:
                case 49:
                    setLoadTarget(newState);
                    startLoading(7);
                    if (newState == 48) {
                        softKeys = 2;
                        break;
                    }
                    softKeys = 1;
                    break;
                case 50:
                    {
                        openStore();
                        boolean loaded = false;
                        if (recordExists(2)) {
                            try {
                                byte[] data = readRecord(2, 1);
                                DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
                                highestLevel = stream.readByte();
                                loaded = true;
                            } catch (IOException e1) {
                                deleteRecord(2);
                            }
                        }
                        if (!loaded) {
                            writeProgress();
                        }
                        if (highestLevel == 12) {
                            level = 12;
                        } else {
                            level = (byte) (highestLevel + 1);
                        }
                        int levelIndex;
                        if ((levelIndex = level) < 1) {
                            levelIndex = 1;
                        }
                        if (levelIndex > 12) {
                            levelIndex = 12;
                        }
                        levelIndex--;
                        int visible = mask(new boolean[]{true});
                        // in the demo only levels up to the demo limit can be chosen
                        int unrestricted = features[2] && 0 != demoMaxLevel ? 0 : 1;
                        int choices = mask(new boolean[]{
                                1 <= highestLevel + 1 && (unrestricted != 0 || 1 <= demoMaxLevel),
                                2 <= highestLevel + 1 && (unrestricted != 0 || 2 <= demoMaxLevel),
                                3 <= highestLevel + 1 && (unrestricted != 0 || 3 <= demoMaxLevel),
                                4 <= highestLevel + 1 && (unrestricted != 0 || 4 <= demoMaxLevel),
                                5 <= highestLevel + 1 && (unrestricted != 0 || 5 <= demoMaxLevel),
                                6 <= highestLevel + 1 && (unrestricted != 0 || 6 <= demoMaxLevel),
                                7 <= highestLevel + 1 && (unrestricted != 0 || 7 <= demoMaxLevel),
                                8 <= highestLevel + 1 && (unrestricted != 0 || 8 <= demoMaxLevel),
                                9 <= highestLevel + 1 && (unrestricted != 0 || 9 <= demoMaxLevel),
                                10 <= highestLevel + 1 && (unrestricted != 0 || 10 <= demoMaxLevel),
                                11 <= highestLevel + 1 && (unrestricted != 0 || 11 <= demoMaxLevel),
                                12 <= highestLevel + 1 && (unrestricted != 0 || 12 <= demoMaxLevel)});
                        menu = buildMenu(1, 0,
                                new Object[]{new int[]{570360202}, new int[]{visible, visible, -16, 0, 0},
                                new int[]{570360073, 570360189},
                                new int[][]{{33555062, 570360202, 33555064, 570360203, 33555062, 570360204, 33555062,
                                570360205, 33555059, 570360206, 33555062, 570360207, 33555062, 570360208, 33555064,
                                570360209, 33555059, 570360210, 33555064, 570360211, 33555064, 570360212, 33555064,
                                570360213}}, new int[]{choices}, new int[]{levelIndex}, new int[]{levelMenuColor}},
                                null);
                        setBox(menuX, menuY, menuWidth, menuHeight, 0);
                        scrollToSelection();
                        softKeys = 1;
                        break;
                    }
                case 51:
                    {
                        int visible = mask(new boolean[]{true, true});
                        menu = buildMenu(0, 0,
                                new Object[]{new int[]{570360246, 570360245},
                                new int[]{visible, visible, -17, selectedItem, scrollTop},
                                new int[]{570360242, 32767}}, null);
                        setMenuBox(menuX, menuY, menuWidth, menuHeight);
                        softKeys = 1;
                        break;
                    }
                case 52:
                    showText(menuText(messageTextId), menuText(messageTitleId), null);
                    setBox(menuX, menuY, menuWidth, menuHeight, 0);
                    softKeys = 1;
                    break;
                case 53:
                    setLoadTarget(18);
                    startLoading(9);
                    break;
                case 54:
                    showText(helpText, null, null);
                    setBox(centerX, centerY, 0, 0, 240);
                    break;
                default:
                    break;
            }
            if (stateStackSize > 0 && !hideBackKey) {
                softKeys |= 2;
            }
            if (quitting) {
                softKeys = 1;
            }
            setSoftKeys(softKeys);
            repaintNeeded = true;
        }
        if (newState == 1) {
            changeState(newState);
            return;
        }
        state = newState;
    }
}
