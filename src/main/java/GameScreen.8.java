import java.util.Stack;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class GameScreen {
    public static final int ANCHOR_TOP;
    private static boolean[] switches;
    public static final int ANCHOR_BOTTOM;
    public static final int MAX_LEVEL;
    static int entityCount;
    static int frameTick;
    static int cursor;
    private static int columnCount;
    private static Vec2 position;
    static GameScreen instance;
    static String[] labels;
    static String bannerText2;
    private static byte cursorState;
    static boolean paused2;
    static boolean dirty2;
    static boolean dirty3;
    static boolean[] enabledSlots;
    private static byte fillMode;
    private static Rect[] enemies;
    static Vec2 viewport;
    static Header[] layers2;
    static int cameraY2;
    static boolean autoRepeat;
    private static GameCanvas canvas;
    public static int screenHeight;
    public static int screenWidth;
    private static String demoUpgradePrompt;
    private static String backText;
    private static Stack clipStack;
    private static int stateFlags;
    private static int menuTicks;
    private static int pendingEvents2;
    private static int keySelect;
    private static int keyFireAlt;
    private static int backKeyCode;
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
    private static int[] keyRemap;
    private static final char[] emptyChars;
    private static int labelHeight;
    private static int latchedFlags;
    private static int[] bitValues;
    private static int[] pageSizes;
    private static int[] imageInfo;
    static boolean disabled;
    private static Object[] pageData;
    private static Object[][] items;
    private static Object[][] altTileRows;
    private static int[][] rowIndices;
    private static int[] keyIndexes;
    private static int bitmapId;
    private static int currentIndex;
    private static int[] choices;
    private static int[] scrollPos;
    private static int[] scrollMax;
    private static int scrollOffset;
    private static int pageSize;
    private static int firstVisible;
    private static int scrollPos2;
    private static int lastEvent;

    public static void popClip(Graphics graphics) {
        int[] clip = (int[]) clipStack.pop();
        graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    private static void resetClip(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    public static void handleKey(int keyCode, boolean pressed) {
        if (disabled) {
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
                if (keyCode == keySelect || keyCode == -keySelect) {
                    softKey = 1;
                } else if (keyCode == keyFireAlt || keyCode == -keyFireAlt) {
                    softKey = -1;
                }

                if (softKey != 0) {
                    Command command = leftSoftKey;
                    char[] label = leftLabel;
                    if (softKey == -1) {
                        command = minusCommand;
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
                        menuTicks |= flags;
                    }
                    addPending(flags);
                }
            } else {
                clearFlags(flags);
            }
        }

    }

    private static int mapKeyCode(int keyCode) {
        if (48 == keyCode) {
            return 1048576;
        } else if (49 == keyCode) {
            return 524288;
        } else if (50 == keyCode) {
            return 262400;
        } else if (51 == keyCode) {
            return 131072;
        } else if (52 == keyCode) {
            return 65600;
        } else if (53 == keyCode) {
            return 16810000;
        } else if (54 == keyCode) {
            return 16416;
        } else if (55 == keyCode) {
            return 8192;
        } else if (56 == keyCode) {
            return 4224;
        } else if (57 == keyCode) {
            return 2048;
        } else if (35 == keyCode) {
            return 1024;
        } else if (42 == keyCode) {
            return 512;
        } else {
            int keyAction = 0;
            try {
                keyAction = ((Canvas) canvas).getGameAction(keyCode);
            } catch (Exception e) {
            }
            switch(keyAction) {
                case 1:
                    return 256;
                case 2:
                    return 64;
                case 5:
                    return 32;
                case 6:
                    return 128;
                case 8:
                    return 16777232;
                case 9:
                    return 8;
                case 10:
                    return 4;
                case 11:
                    return 2;
                case 12:
                    return 1;
                default:
                    return 0;
            }
        }
    }

    public static boolean hasFlags(int flagMask) {
        return (menuTicks & flagMask) == flagMask;
    }

    public static boolean hasStateFlags(int flagMask) {
        return (stateFlags & flagMask) == flagMask;
    }

    private static void addPending(int bits) {
        pendingEvents2 |= bits;
    }

    public static void clearFlags(int bits) {
        menuTicks &= ~bits;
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

    private static void updateLabels(int flags) {
        if (1 == (flags & 0x65)) {
            leftLabel = altLeftLabels;
            leftLabelOffset = 0;
        } else if (4 == (flags & 0x65)) {
            leftLabel = centerLabels;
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
            rightLabel = rightSoftLabels;
            rightLabelOffset = 1;
        } else if (8 == (flags & 0x1a)) {
            rightLabel = altRightLabels;
            rightLabelOffset = 1;
        } else if (16 == (flags & 0x1a)) {
            rightLabel = upLabels;
            rightLabelOffset = 2;
        } else {
            rightLabel = emptyChars;
            rightLabelOffset = -1;
        }

        labelHeight = menuScreen.getHeight();
    }

    public static int fixedToInt(int value) {
        return value >> 10;
    }

    public static int intToFixed(int value) {
        return value << 10;
    }

    public static int fixedMultiply(int x, int y) {
        return (int) ((long) x * (long) y >> 10);
    }

    public static final int fixedDivide(int x, int y) {
        return (int) (((long) x << 10) / (long) y);
    }

    public static final int dotProduct(Vec2 v1, Vec2 v2) {
        return fixedMultiply(v1.posX, v2.posX) + fixedMultiply(v1.posY, v2.posY);
    }

    public static final int crossProduct(Vec2 v1, Vec2 v2) {
        return fixedMultiply(v1.posX, v2.posY) - fixedMultiply(v1.posY, v2.posX);
    }

    public static final int cosFixed(int angle) {
        return computeSin(angle + 92160);
    }

    public static final int sinFixed(int angle) {
        return computeSin(angle);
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
        return randomInRange(0, max - 1);
    }

    public static int randomBetween(int min, int max) {
        return randomInRange(min, max - 1);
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

    private static Object[] readSection(int sectionId, int mode, Object[] data, Object[] section) {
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
                        entryLabels = (String[]) loadSectionData(0, 0, result);
                        captions = (String[]) loadSectionData(0, 1, result);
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
                            tiles = (Object[][]) loadSectionData(0, 2, result);
                            tileLabels = (String[][]) loadSectionData(0, 3, result);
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
                        selectMode(2);
                        bitmapId = bitmapInfo[0];
                        Object[] selected = selectByMask(entryLabels, mask);
                        pageData = (Object[]) selected[0];
                        keyIndexes = (int[]) selected[1];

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

                        items = new Object[rows.length][];
                        rowIndices = new int[rows.length][];
                        altTileRows = new Object[labelRows.length][];

                        for (int i = 0; i < rows.length; ++i) {
                            Object[] tileResult = selectByMask(rows[i], rowMasks[i]);
                            items[i] = (Object[]) tileResult[0];
                            rowIndices[i] = (int[]) tileResult[1];
                            Object[] labelResult = selectByMask((Object[]) labelRows[i], rowMasks[i]);
                            altTileRows[i] = (Object[]) labelResult[0];
                        }

                        currentIndex = 0;
                        choices = new int[items.length];
                        if (null != selectedValues) {
                            int keyIndex = 0;

                            for (int i = 0; i < selectedValues.length; ++i) {
                                if (keyIndex < keyIndexes.length && i == keyIndexes[keyIndex]) {
                                    for (int j = 0; j < rowIndices[keyIndex].length; ++j) {
                                        if (selectedValues[keyIndex] == rowIndices[keyIndex][j]) {
                                            choices[keyIndex] = j;
                                        }
                                    }

                                    ++keyIndex;
                                }
                            }
                        }

                        pageSize = items.length;
                        firstVisible = Math.max(0, items.length - pageSize);
                        scrollPos2 = 0;
                        scrollPos = new int[choices.length];
                        scrollMax = new int[choices.length];

                        for (int i = 0; i < choices.length; ++i) {
                            scrollPos[i] = 0;
                            scrollMax[i] = items[i].length - 1;
                        }

                        setLabels(title, subtitle);
                        refreshView();
                    } else {
                        int mask = sectionData[1];
                        String title = captions == null ? null : captions[0];
                        String subtitle = captions == null ? null : captions[1];
                        selectMode(1);
                        Object[] selected = selectByMask(entryLabels, mask);
                        pageData = (Object[]) selected[0];
                        keyIndexes = (int[]) selected[1];
                        rowIndices = null;
                        currentIndex = 0;
                        choices = null;
                        scrollPos = null;
                        scrollMax = null;
                        setLabels(title, subtitle);
                        refreshView();
                    }

                    int selectedIndex;
                    for (selectedIndex = 0; selectedIndex < keyIndexes.length
                            && sectionData[3] != keyIndexes[selectedIndex]; ++selectedIndex) {
                    }

                    setSelectedIndex(selectedIndex);
                    lastEvent = sectionData[4];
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
                        drawFrame((Graphics) data[0]);
                    default:
                        break;
                }
                break;
            case 3:
                switch(sectionId) {
                    case 0:
                    case 1:
                        int[] stateValues = (int[]) section[1];
                        stateValues[3] = keyIndexes[currentIndex];
                        stateValues[4] = scrollOffset;
                }
        }

        return section;
    }

    public static byte[] scalePng(byte[] imageData, int offset, int step) {
        readImageHeader(imageData);
        int bitDepth = imageInfo[2];
        int width = imageInfo[0];
        int height = imageInfo[1];
        int rowSize = (width * bitDepth + 7 >>> 3) + 1;
        int newWidth = offset * width / step;
        int newHeight = offset * height / step;
        if (newWidth == 0) {
            newWidth = 1;
        }

        if (newHeight == 0) {
            newHeight = 1;
        }

        int newRowSize = (newWidth * bitDepth + 7 >>> 3) + 1;
        int[] param = new int[1];

        readImageHeader(imageData);
        int totalRowBytes = (imageInfo[0] * imageInfo[2] + 7 >>> 3) + 1;
        int rowBytes = totalRowBytes * imageInfo[1];
        int newRowBytes = (newWidth * imageInfo[2] + 7 >>> 3) + 1;
        int newRowBytesTotal = newRowBytes * newHeight;
        byte[] dstImageData = new byte[imageData.length - rowBytes + newRowBytesTotal];
        System.arraycopy(imageData, 0, dstImageData, 0, 33);
        writeInt(dstImageData, 16, newWidth);
        writeInt(dstImageData, 20, newHeight);
        writeInt(dstImageData, 29, crc32(dstImageData, 12, 17, 0));
        int srcOffset = 33;
        int dstOffset = 33;

        while (srcOffset < imageData.length) {
            int chunkSize = readInt2(imageData, srcOffset) + 12;
            // IDAT chunk: rewritten as a single stored deflate block of the new size
            if (readInt2(imageData, srcOffset + 4) == 1229209940) {
                param[0] = dstOffset;
                System.arraycopy(imageData, srcOffset, dstImageData, dstOffset, 11);
                srcOffset += rowBytes + 23;
                writeInt(dstImageData, dstOffset, newRowBytesTotal + 11);
                dstOffset += 11;
                int fakeImageCheckSum = newRowBytesTotal << 8 & '\uff00' | newRowBytesTotal >>> 8;
                writeInt(dstImageData, dstOffset, ~fakeImageCheckSum & '\uffff' | fakeImageCheckSum << 16);
                dstOffset += newRowBytesTotal + 12;
            } else {
                System.arraycopy(imageData, srcOffset, dstImageData, dstOffset, chunkSize);
                srcOffset += chunkSize;
                dstOffset += chunkSize;
            }
        }

        int dataStart = param[0];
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
        writeInt(dstImageData, adlerStart + imageDataLength + 4, crc32(dstImageData, param[0] + 4, newRowBytesTotal + 15, 0));
        return dstImageData;
    }

    private static void readImageHeader(byte[] imageData) {
        imageInfo[0] = readInt2(imageData, 16);
        imageInfo[1] = readInt2(imageData, 20);
        imageInfo[2] = imageData[24];
    }
}
