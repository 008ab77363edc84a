import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.microedition.lcdui.Image;

public final class GameScreen {
    public Image image;
    private int cursorIndex;
    public static Player[] players = new Player[4];
    public static String statusText;
    public static final int platformId;
    private static int stateTimer;
    private static int stateStep;
    static int gameState;
    private static boolean soundOn;
    private static boolean vibrationOn;
    private static boolean musicOn;
    public static int score;
    static GameScreen[] sprites;
    static String levelName;
    private static byte difficulty;
    private static Effect[] effects;
    static boolean[] unlockedItems;
    static boolean running;
    static int lives;
    private static boolean gameOver;
    static Enemy[] enemies;
    static int enemyCount;
    static Shot[] shots;
    static Pickup[] pickups;
    static GameCamera camera;
    private static Behavior[] behaviors;
    static Actor[] actors;
    private static GameScreen background;
    static int[] levelStars;
    static boolean levelComplete;
    static boolean levelFailed;
    private static byte menuIndex;
    private static boolean dialogVisible;
    private static String dialogText;
    public static int screenWidth;
    public static int screenHeight;
    private static String hintText;
    private static boolean showTextIds;
    private static int loadIndex;
    private static boolean loadPaused;
    private static int block;
    private static int blockLength;
    private static int[] blockRefs;
    private static int[] blockSizes;
    private static DataInputStream blockStream;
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
    private static short[] groupSizes;
    static short[][] groupKeys;
    static short[][] groupValues;
    private static boolean[] loaded;
    private static short[] animCounts;
    static byte[][] animFrames;
    static short[][][] animKeys;
    static int[][][] animValues;
    private static short[] triggerCounts;
    private static short[][] triggerIds;
    static short[][][] triggerArgs;
    static int[][][] triggerDelays;
    private static byte[] scriptCounts;
    private static boolean[][] scriptDone;
    private static byte[][][] scriptData;
    static byte[][] scriptFlags;
    private static int[] highScores;
    private static int savedScore;
    private static int dialogY;
    private static int dialogHeight;
    private static int titleBarHeight;
    private static int dialogMargin;
    private static int dialogTextWidth;
    private static int dialogHalfHeight;
    private static int dialogLineGap;
    private static int dialogPadding;
    private static int dialogHalfWidth;
    private static int dialogIndent;
    private static GameScreen[] subMaps;
    private static int[] subMapIds;
    private static String[] nameCache;
    private static int[] nameIds;
    private static int[] primaryNameIds;
    private static int[] altNameIds;
    private static String dialogTitle;
    public static GameFont font;

    // Reads the index of a packed resource block: entry ids and their offsets.
    private static void loadBlockIndex(int i2) {
        try {
            if (blockStream != null) {
                blockStream.close();
            }
            blockStream = openResource(block = i2 & 32767);

            int flags = blockStream.readUnsignedShort();
            boolean extendedIds = (flags & 32768) != 0;
            boolean wideOffsets = (flags & 16384) != 0;

            int count = blockStream.readUnsignedShort();

            blockRefs = new int[count];
            blockSizes = new int[count + 1];
            blockLength = 4 + (count << 1) + 4;
            if (wideOffsets) {
                blockLength += count << 1;
            }
            int baseRef = 0;
            if (extendedIds) {
                baseRef = blockStream.readUnsignedShort();
                blockLength += 2;
            }
            for (int i = 0; i < count; i++) {

                if (extendedIds) {
                    blockRefs[i] = baseRef + i;
                } else {

                    blockRefs[i] = blockStream.readUnsignedShort();
                    blockLength += 2;
                }

                blockRefs[i] |= (block << 16) | 0x20000000;

                blockSizes[i] = wideOffsets ? blockStream.readInt() : blockStream.readUnsignedShort();
            }

            blockSizes[count] = blockStream.readInt();
        } catch (IOException e) {

        }
    }

    public static String readString(int i2) {
        if (showTextIds && (i2 & 0x20000000) != 0 && (i2 >> 16 & 0xFF) == 0xFF) {
            return String.valueOf(i2);
        }

        if (i2 != 0 && i2 != 32767) {
            try {
                byte[] bytes = readResource(i2);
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

    private static int[] resolveResourceIds(int i2) {
        if (((byte) ((i2 >> 24) & ((1 << 5) - 1))) == 5) {
            try {
                DataInputStream dataInputStream = openResource(i2);
                short count;
                int[] nArray = new int[count = dataInputStream.readShort()];
                for (int i3 = 0; i3 < count; i3++) {
                    nArray[i3] = dataInputStream.readInt();
                }
                dataInputStream.close();
                return nArray;
            } catch (Exception exception) {
            }
        }
        if (((byte) ((i2 >> 24) & ((1 << 5) - 1))) == 8) {
            loadBlockIndex(i2);
            return blockRefs;
        }
        return new int[]{i2};
    }

    private static byte[][] loadBlockData(int[] nArray) {
        byte[][] byArray = new byte[nArray.length][];
        loadIndex = 0;
        while (loadIndex < nArray.length) {
            while (loadPaused) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                }
            }
            byArray[loadIndex] = readResource(nArray[loadIndex]);
            if (loadIndex % 5 == 0) {
                Thread.yield();
            }
            loadIndex++;
        }
        return byArray;
    }

    private static boolean isLoaded() {
        return loaded != null;
    }

    public static void loadLevelTables() {
        if (isLoaded()) {
            return;
        }
        try {
            DataInputStream stream = openResource(50332314);
            tileData = new byte[2][];
            for (int i = 0; i < 2; i++) {
                tileData[i] = new byte[stream.readShort()];
                stream.read(tileData[i]);
            }
            levelSizes = new short[6];
            for (int i = 0; i < 6; i++) {
                levelSizes[i] = stream.readShort();
            }
            tileIndex = new short[125];
            tileFlags = new byte[125];
            tileObjects = new AudioChannels[125];
            for (int i = 0; i < 125; i++) {
                tileIndex[i] = stream.readShort();
                tileFlags[i] = stream.readByte();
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
            groupSizes = new short[3];
            groupKeys = new short[3][];
            groupValues = new short[3][];
            for (short group = 0; group < 3; group++) {
                short size = stream.readShort();
                groupSizes[group] = size;
                groupKeys[group] = new short[size];
                groupValues[group] = new short[size];
                for (int i = 0; i < size; i++) {
                    groupKeys[group][i] = stream.readShort();
                    groupValues[group][i] = stream.readShort();
                }
            }
            loaded = new boolean[5];
            animCounts = new short[5];
            animFrames = new byte[5][];
            animKeys = new short[5][][];
            animValues = new int[5][][];
            triggerCounts = new short[5];
            triggerIds = new short[5][];
            triggerArgs = new short[5][][];
            triggerDelays = new int[5][][];
            scriptCounts = new byte[5];
            scriptDone = new boolean[5][];
            scriptData = new byte[5][][];
            scriptFlags = new byte[5][];
            stream.close();
            AudioChannels.channelCount = 4;
            AudioChannels.scaleSteps = new int[]{65536, 49152, 32768, 16384};
        } catch (Exception e) {
        }
    }

    public static void prepareLayer(int i2, int i3) {
        int i4;
        int i5;
        boolean isSpecialLayer;

        try {
            if (!loaded[i2]) {
                loaded[i2] = true;
                DataInputStream dataInputStream = openResource(i2 + 50332315);

                animCounts[i2] = dataInputStream.readShort();
                animFrames[i2] = new byte[animCounts[i2]];
                animKeys[i2] = new short[animCounts[i2]][];
                animValues[i2] = new int[animCounts[i2]][];

                for (i4 = 0; i4 < animCounts[i2]; i4++) {
                    animFrames[i2][i4] = dataInputStream.readByte();
                    animKeys[i2][i4] = new short[animFrames[i2][i4]];
                    animValues[i2][i4] = new int[animFrames[i2][i4]];

                    for (i5 = 0; i5 < animFrames[i2][i4]; i5++) {
                        animKeys[i2][i4][i5] = dataInputStream.readShort();
                        animValues[i2][i4][i5] = (dataInputStream.readShort() << 16)
                                | (dataInputStream.readShort() & 0xFFFF);
                    }
                }

                triggerCounts[i2] = dataInputStream.readShort();
                triggerIds[i2] = new short[triggerCounts[i2]];
                triggerArgs[i2] = new short[triggerCounts[i2]][];
                triggerDelays[i2] = new int[triggerCounts[i2]][];

                for (i4 = 0; i4 < triggerCounts[i2]; i4++) {
                    byte argCount = dataInputStream.readByte();
                    triggerIds[i2][i4] = (short) argCount;
                    triggerArgs[i2][i4] = new short[argCount];
                    triggerDelays[i2][i4] = new int[argCount];

                    for (i5 = 0; i5 < argCount; i5++) {
                        triggerArgs[i2][i4][i5] = dataInputStream.readShort();
                        triggerDelays[i2][i4][i5] = 10 * dataInputStream.readShort();
                    }
                }

                scriptCounts[i2] = dataInputStream.readByte();
                scriptDone[i2] = new boolean[scriptCounts[i2]];
                scriptData[i2] = new byte[scriptCounts[i2]][];
                scriptFlags[i2] = new byte[scriptCounts[i2]];

                for (i4 = 0; i4 < scriptCounts[i2]; i4++) {
                    int i6 = dataInputStream.readUnsignedShort();
                    byte[] bits = new byte[i6 + 4];

                    writeShort(bits, 0, (short) i6);
                    dataInputStream.readFully(
                            bits,
                            2,
                            2 + ((i6 + 7) / 8)
                    );
                    scriptData[i2][i4] = bits;
                    scriptFlags[i2][i4] = dataInputStream.readByte();
                }
                dataInputStream.close();
            }
        } catch (Exception e) {
        }

        if (!scriptDone[i2][i3]) {
            isSpecialLayer = false;
            if (i2 == 1 || i2 == 0) {
                isSpecialLayer = true;
            }
            scriptDone[i2][i3] = true;
            // Bit set of the resources still to be loaded, with 77 entries.
            byte[] requiredBits = new byte[14];
            writeShort(requiredBits, 0, (short) 77);

            for (int i = 0; i < 2; i++) {
                for (i5 = 0; i5 < 250; i5++) {
                    if (isBitSet(scriptData[i2][i3], i5)) {
                        short resIndex = tileIndex[tileIds[i5]];
                        AudioChannels audioChannels = getTileObject(i5, true);
                        byte mode = tileModes[i5];
                        if ((audioChannels.channels[0].cursorIndex & 1 << mode + 24) == 0) {
                            if (i == 0) {
                                if (audioChannels.channels[0].isEmpty()) {
                                    int added = 0;
                                    int byteIndex = 4 + resIndex / 8;
                                    byte flags = requiredBits[byteIndex];
                                    if (!isBitSet(requiredBits, resIndex)) {
                                        requiredBits[byteIndex] = (byte) (flags | 1 << resIndex % 8);
                                        added = 1;
                                    }
                                    writeShort(requiredBits, 2, (short) (readShort2(requiredBits) + added));
                                } else {
                                    audioChannels.feed(null, mode, isSpecialLayer);
                                }
                            } else {
                                byte[] resourceData = getResource(encodeTile(resIndex));
                                if (tileFlags[tileIds[i5]] != -1) {
                                    byte[] flagsData = tileData[tileFlags[tileIds[i5]]];
                                    System.arraycopy(flagsData, 0, resourceData, 41, flagsData.length);
                                }
                                audioChannels.feed(resourceData, mode, isSpecialLayer);
                            }
                        }
                    }
                }
                if (i == 0) {
                    int[] requiredBlockIds = new int[readShort2(requiredBits)];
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

    private static void releaseLayer(int i2, int i3) {
        if (!loaded[i2]) {
            return;
        }
        if (!scriptDone[i2][i3]) {
            return;
        }
        scriptDone[i2][i3] = false;
        for (int i4 = 0; i4 < 250; i4++) {
            AudioChannels audioChannels;
            if ((audioChannels = getTileObject(i4, false)) == null) {
                continue;
            }
            boolean bl = false;
            for (int i5 = 0; i5 < 5 && !bl; i5++) {
                if (!loaded[i5]) {
                    continue;
                }
                for (int i6 = 0; i6 < scriptCounts[i5]; i6++) {
                    if (scriptDone[i5][i6] && isBitSet(scriptData[i5][i6], i4)) {
                        bl = true;
                        break;
                    }
                }
            }
            if (!bl) {
                byte n = tileModes[i4];
                for (int i7 = 0; i7 < AudioChannels.channelCount; i7++) {
                    GameScreen lj = audioChannels.channels[i7];
                    lj.cursorIndex &= ~(1 << (24 + n));
                    if (!lj.isInUse()) {
                        lj.image = null;
                    }
                }
                if (!audioChannels.channels[0].isInUse()) {
                    setTileObject(i4, null);
                }
            }
        }
        boolean bl = false;
        for (int i8 = 0; i8 < scriptCounts[i2]; i8++) {
            if (scriptDone[i2][i8]) {
                bl = true;
                break;
            }
        }
        if (bl) {
            return;
        }
        if (!loaded[i2]) {
            return;
        }
        loaded[i2] = false;
        animFrames[i2] = null;
        animKeys[i2] = null;
        animValues[i2] = null;
        triggerIds[i2] = null;
        triggerArgs[i2] = null;
        triggerDelays[i2] = null;
        scriptDone[i2] = null;
        scriptData[i2] = null;
        scriptFlags[i2] = null;
    }

    public static int isLevelTileLow(int i2) {
        if (isTileObjectIndex(i2)) {
            return tileTypes[i2];
        }
        return itemTypes[i2 - 250];
    }

    static int getTilePos(int i2) {
        int i3;
        int i4;
        if (isTileObjectIndex(i2)) {
            AudioChannels a22;
            a22 = getTileObject(i2, false);
            if ((tileModes[i2] & 4) == 0) {
                i3 = a22.getLeftLevel();
                i4 = a22.getRightLevel();
            } else {
                i3 = a22.getRightLevel();
                i4 = a22.getLeftLevel();
            }
        } else {
            i3 = itemX[i2 = i2 - 250];
            i4 = itemY[i2];
        }
        return i3 << 16 | i4;
    }

    static boolean isTileObjectIndex(int i2) {
        return i2 < 250;
    }

    static boolean isItemDisabled(int i2) {
        return (i2 >= 250 ? 1 : 0) != 0 && itemIds[i2 - 250] == -1;
    }

    private static void setTileObject(int i2, AudioChannels a2) {
        tileObjects[tileIds[i2]] = a2;
    }

    private static AudioChannels getTileObject(int i2, boolean bl) {
        AudioChannels a2 = tileObjects[tileIds[i2]];
        if (bl && a2 == null) {
            a2 = new AudioChannels(AudioChannels.channelCount);
            setTileObject(i2, a2);
        }
        return a2;
    }

    static GameScreen getTileComponent(int i2, int i3) {
        AudioChannels audioChannels = getTileObject(i2, false);
        return audioChannels.channels[i3];
    }

    static byte getTileMode(int i2) {
        return tileModes[i2];
    }

    // Maps a running tile resource index to its level block and entry id.
    private static int encodeTile(int i2) {
        int i3 = 0;
        while (i2 >= levelSizes[i3]) {
            i2 -= levelSizes[i3];
            ++i3;
        }
        return 33555104 + (i3 << 16) + i2;
    }

    private static void readScores(DataInputStream stream) throws IOException {
        savedScore = stream.readInt();
        for (int i = 0; i < 5; i++) {
            highScores[i] = stream.readInt();
        }
    }

    private static void writeScores(DataOutputStream stream) throws IOException {
        stream.writeInt(savedScore);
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

    public static int combineTransform(int i1, int i2) {
        return i2 ^ (i1 & 4 | i1 << (i2 >> 2) & 2 | i1 >> (i2 >> 2) & 1);
    }

    public static void loadSubMaps() {
        if (null == subMaps) {
            subMaps = new GameScreen[subMapIds.length];
            for (int i = 0; i < subMaps.length; i++) {
                subMaps[i] = new GameScreen(getResource(subMapIds[i]));
            }
        }
    }

    private static void releaseSubMaps() {
        for (int i = 0; i < subMaps.length; i++) {
            subMaps[i] = null;
        }
        subMaps = null;
    }

    private static GameScreen findSubMap(int id) {
        if (null != subMaps) {
            for (int i = 0; i < subMapIds.length; i++) {
                if (id == subMapIds[i]) {
                    return subMaps[i];
                }
            }
        }
        return null;
    }

    public static void cacheNames() {
        if (null == nameCache) {
            nameIds = primaryNameIds;
            nameCache = new String[primaryNameIds.length];
            for (int i = 0; i < nameCache.length; i++) {
                nameCache[i] = 0 != primaryNameIds[i] ? new String(readString(primaryNameIds[i])) : null;
            }
        }
    }

    public static void cacheAltNames() {
        if (null == nameCache) {
            nameIds = altNameIds;
            int length = altNameIds.length;
            for (int i = 0; i < 7; i++) {
                if (!unlockedItems[i]) {
                    length++;
                }
            }
            nameCache = new String[length];
            int i;
            for (i = 0; i < altNameIds.length; i++) {
                nameCache[i] = 0 != altNameIds[i] ? new String(readString(altNameIds[i])) : null;
            }
            // Locked items get their extra label appended after the fixed names.
            for (int item = 0; item < 7; item++) {
                if (!unlockedItems[item] && i < length) {
                    nameCache[i++] = new String(readString(item + 570360303));
                }
            }
        }
    }

    public static void clearNameCache() {
        if (null != nameCache) {
            for (int i = 0; i < nameCache.length; i++) {
                nameCache[i] = null;
            }
            nameCache = null;
        }
    }

    public static String getCachedString(int id) {
        String text = null;
        if (null != nameCache) {
            for (int i = 0; i < nameIds.length; i++) {
                if (id == nameIds[i]) {
                    text = nameCache[i];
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
        dialogY = screenHeight - screenHeight * 88 / 100 >> 1;
        dialogHeight = screenHeight * 88 / 100;
        titleBarHeight = (font.getHeight() << 1) + 9;
        dialogMargin = screenWidth >> 4;
        dialogTextWidth = screenWidth - titleBarHeight - dialogMargin;
        dialogHalfHeight = screenHeight * 50 / 100;
        dialogLineGap = 1;
        dialogPadding = 4;
        dialogHalfWidth = (screenWidth >> 1) - dialogMargin;
        dialogIndent = screenWidth >> 3;
        dialogTitle = readString(570360064);
    }
}
