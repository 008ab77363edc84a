import javax.microedition.lcdui.Graphics;

public final class GameScreen {
    public static final int MAX_LEVEL;
    private static boolean[] optionFlags;
    public static final int ANCHOR_TOP;
    public static final int ANCHOR_BOTTOM;
    private static int tickCount;
    static int viewX;
    static int viewY;
    private static int scrollX;
    private static int scrollY;
    static int modeIndex;
    private static int timerValue;
    private static boolean needsRepaint;
    private static int fadeLevel;
    private static int fadeStep;
    private static int pendingAction;
    private static boolean running;
    static GameScreen backgroundImage;
    static String statusText;
    static String[] textTable;
    private static byte[] resourceBuffer;
    private static ResourceBlock[] resourceBlocks;
    static boolean inputLocked;
    static boolean redraw;
    static boolean[] unlockedLevels;
    static int frameDelay;
    static TextBundle[] textBundles;
    static DataTable[] dataTables;
    private static GameScreen loadingImage;
    static int[] imageIds;
    static GameWorld gameWorld;
    private static boolean paused;
    private static SoundPlayer soundPlayer;
    public static GameMIDletDEER3 midlet;
    private static boolean initialized;
    private static boolean exitRequested;
    public static int screenHeight;
    public static int screenWidth;
    private static int arrowRowY;
    private static int labelX;
    private static String leftSoftText;
    private static String rightSoftText;
    private static String centerSoftText;
    private static String extraSoftText;
    public static boolean soundOn;
    public static boolean soundOn2;
    private static char[] centerLabels;
    private static char[] symbolLabels;
    private static char[] upLabels;
    private static char[] altRightLabels;
    private static char[] numLabels;
    private static char[] rightSoftLabels;
    private static char[] leftSoftLabels;
    private static GameScreen menuScreen;
    private static int[] columnOffsets;
    private static int[] rowSizes;
    private static String[] menuLabels;
    private static Object[] pendingEvents;
    private static String[] customStrings;
    private static int menuId;
    private static int[] stack;
    private static int stackTop;
    private static GameScreen listScreen;
    private static GameScreen[] subScreens;
    private static int loadedCount;
    private static int pageRows;
    private static int menuPage;
    private static int menuX;
    private static int menuWidth;
    private static int menuY;
    private static int menuHeight;
    private static int rowPadding;
    static boolean disabled;
    private static int dotCount;
    private static int dotBase;
    static boolean gameOver;
    static int startValue;
    private static boolean simpleFrame;
    public static Font2 font;
    private static GameScreen bulletSprite;
    private static GameScreen leftArrowSprite;
    private static GameScreen rightArrowSprite;
    private static GameScreen upArrowSprite;
    private static GameScreen downArrowSprite;
    private static GameScreen thumbSprite;
    private static GameScreen selectedScreen;
    private static Object[] pageData;
    private static Object[][] items;
    private static Object[][] itemLabels;
    private static int[][] rowIndices;
    private static int[] scores;
    private static int selectionMode;
    private static int progress;
    private static char[] leftIcon;
    private static char[] rightIcon;
    private static int footerHeight;
    private static int dialogX;
    private static int dialogY;
    private static int dialogWidth;
    private static int dialogHeight;
    private static int dialogFlags;
    private static boolean dialogReady;
    private static int currentIndex;
    private static int[] choices;
    private static int[] firstFreeChoice;
    private static int[] lastFreeChoice;
    private static boolean dialogDone;
    private static boolean showScrollbar;
    private static char[][] wrappedLines;
    private static int visibleLines;
    private static int maxTopLine;
    private static int topLine;
    private static int visibleItems;
    private static int scrollLimit;
    private static int firstVisible;
    private static boolean progressShown;
    private static int initialTopLine;

    // Saves the current menu id and its selection on the menu stack
    private static void backupStack() {
        if (pendingEvents != null) {
            stack[stackTop++] = menuId | ((int[]) pendingEvents[1])[3] << 16 | ((int[]) pendingEvents[1])[4] << 24;
        }
    }

    // Toggles vibration when the flag is set, sound otherwise
    private static void updateSound(boolean toggleVibration) {
        boolean oldSound = soundOn;
        boolean oldVibration = soundOn2;
        soundOn = !toggleVibration && !oldSound || true & toggleVibration & oldSound;
        soundOn2 = toggleVibration && !oldVibration || true & !toggleVibration & oldVibration;
        if (toggleVibration && !oldVibration) {
            vibrate();
            return;
        }
        if (!toggleVibration) {
            if (oldSound) {
                stopSound();
                return;
            }
            playSound(184550009, false);
        }
    }

    public static void initLabels() {
        long delay = 20L;
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {}
        leftSoftLabels = readString(570360448).toCharArray();
        symbolLabels = readString(570360471).toCharArray();
        centerLabels = readString(570360450).toCharArray();
        upLabels = readString(570360072).toCharArray();
        altRightLabels = readString(570360445).toCharArray();
        numLabels = readString(570360455).toCharArray();
        rightSoftLabels = readString(570360444).toCharArray();
        setEntries(readIntArray(620954202));
        listScreen = new GameScreen(getResource(33555086));
        loadSprites2();
        loadSubMaps();
        loadNames();
    }

    public static void initScreens() {
        long delay = 20L;
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {}
        int[] as1 = readIntArray(620954203);
        int[] as2 = readIntArray(620954204);
        pageRows = 4;
        loadedCount = 0;
        setEntries(as1);
        subScreens = new GameScreen[as2.length];
        for (int i = 0; i < as2.length; i++) {
            subScreens[i] = new GameScreen(getResource(as2[i]));
            loadedCount++;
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
                    label = menuLabels[row];
                } else if (labelMode == -5) {
                    if (row == 0) {
                        label = new StringBuffer().append(GetText(570360260)).append(" ")
                                .append(soundOn ? GetText(570360262) : GetText(570360263)).toString();
                    } else if (row == 1) {
                        label = new StringBuffer().append(GetText(570360261)).append(" ")
                                .append(soundOn2 ? GetText(570360262) : GetText(570360263)).toString();
                    }
                }
                if (label == null) {
                    int id;
                    label = (id = ids[row]) >= 0 ? GetText(id) : customStrings[-id];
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
            String title = titleId >= 0 ? GetText(titleId) : customStrings[-titleId];
            String subtitle = subtitleId >= 0 ? GetText(subtitleId) : customStrings[-subtitleId];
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
                    Object unused = null;
                    GameScreen image = findImage(resId);
                    if (null == image && resId != 0) {
                        image = new GameScreen(getResource(resId));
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
                    Object unused = null;
                    String name = new String(GetText(rows[row][(col << 1) + 1]));
                    names[row][col] = name;
                }
            }
            return names;
        }
        return null;
    }

    private static Object[] applyMenuBounds(int x, int y, int width, int height) {
        return readSection(0, 1, new Object[]{new int[]{x, y, width, height, 0}}, pendingEvents);
    }

    private static void openSoundMenu(int unused, int action) {
        int flags = packFlags(new boolean[]{true, true, (stack[stackTop - 1] & 0xffff) == 18});
        pendingEvents = readSection(0, 0,
                new Object[]{new int[]{570360260, 570360261, 570360074}, new int[]{flags, flags, -5, action, 0},
                new int[]{570360259, 32767}}, null);
        applyMenuBounds(menuX, menuY, menuWidth, menuHeight);
    }

    public static void refreshLayout() {
        layoutMenu(menuX, menuY, menuWidth, menuHeight, 0);
    }

    private static int getRowHeight() {
        int height;
        if ((height = null != thumbSprite ? thumbSprite.getHeight2() : 0) < font.getHeight()) {
            height = font.getHeight();
        }
        return height + (rowPadding << 1);
    }

    private static void paintBorder() {
        setLabels(GetText(570360073), GetText(570360189 + rowIndices[currentIndex][currentChoice()]));
        layoutText(buildTextRow());
    }

    private static void resetState(int state) {
        stopSound();
        dotCount = 0;
        dotBase = 0;
        startValue = state;
        updateDisabledState(-1);
        setFocus(0);
        redraw = true;
        gameOver = false;
        disabled = true;
    }

    private static void resetDialog() {
        dialogX = 0;
        dialogY = 0;
        dialogWidth = screenWidth;
        dialogHeight = screenHeight;
        dialogFlags = 0;
        showScrollbar = false;
        initialTopLine = 0;
        selectedScreen = null;
        pageData = null;
        items = null;
        itemLabels = null;
        footerHeight = dialogHeight >> 1;
        wrappedLines = null;
        progress = 0;
        dialogDone = false;
        setLabels(null, null);
    }

    private static void setSelection(int mode) {
        selectionMode = mode;
        dialogReady = false;
        resetDialog();
    }

    private static void setLabels(String left, String center) {
        leftIcon = null;
        rightIcon = null;
        if (left != null) {
            leftIcon = left.toCharArray();
        }
        if (center != null) {
            rightIcon = center.toCharArray();
        }
    }

    public static void showText(String text, String title, String optional) {
        setSelection(3);
        showScrollbar = null != text;
        pageData = new String[]{text};
        setLabels(title, optional);
        rebuildText();
    }

    private static void rebuildText() {
        String text = null;
        if (2 == selectionMode) {
            text = buildTextRow();
        }
        if (1 == selectionMode) {
            StringBuffer buffer = new StringBuffer(500);
            for (int i = 0; i < pageData.length; i++) {
                buffer.append('\u000b').append(pageData[i]).append('\n');
            }
            text = buffer.toString();
        }
        if (6 == selectionMode) {
            text = buildScoreTable();
        }
        if (3 == selectionMode) {
            text = (String) pageData[0];
        }
        if (5 == selectionMode) {
            resetLayout(selectedScreen.getWidth2(), selectedScreen.getHeight2());
        }
        if (4 == selectionMode) {
            resetLayout(dialogWidth, dialogHeight);
        }
        if (text != null) {
            layoutText(text);
        }
        dialogReady = true;
    }

    private static String buildTextRow() {
        StringBuffer buff;
        (buff = new StringBuffer(500)).append('\u000b').append((String) itemLabels[currentIndex][choices[currentIndex]]).append('\n');
        return buff.toString();
    }

    // Numbered score list, with the scores right-aligned by padding characters
    private static String buildScoreTable() {
        int spaceWidth = font.charWidth(' ');
        StringBuffer buffer = new StringBuffer(500);
        String[] numbers = new String[scores.length];
        int numberWidth = 0;
        for (int i = 0; i < scores.length; i++) {
            numbers[i] = String.valueOf(i + 1);
            numberWidth = Math.max(numberWidth, font.stringWidth(numbers[i]));
        }
        int prefixWidth = numberWidth + font.stringWidth(". ");
        for (int i = 0; i < scores.length; i++) {
            String score = String.valueOf(scores[i]);
            int gap = getTextAreaWidth() - 1 - prefixWidth - font.stringWidth(score);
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
            visibleLines = Math.min(length = (wrappedLines = font.wrapText(text, getTextAreaWidth()))[1].length, (getTextAreaHeight() + 5) / (font.getHeight() + (1 == selectionMode ? 5 : 0)));
            maxTopLine = length - visibleLines + 1;
            topLine = initialTopLine;
            int textWidth = 0;
            if ((dialogFlags & 0x40) != 0) {
                for (int i = 0; i < wrappedLines[3].length; i++) {
                    textWidth = Math.max(wrappedLines[3][i], textWidth);
                }
            } else {
                textWidth = dialogWidth;
            }
            resetLayout(textWidth + 8 + 4, visibleLines * (font.getHeight() + (1 == selectionMode ? 5 : 0)) + 8);
        }
    }

    private static void moveCursor(int dir) {
        if (selectionMode == 1) {
            int newIndex = (dir + pageData.length) % pageData.length;
            dir = newIndex;
            currentIndex = newIndex;
            if (newIndex < topLine) {
                topLine = currentIndex;
            } else if (currentIndex >= topLine + visibleLines) {
                topLine = currentIndex - visibleLines + 1;
            }
        }
        if (2 == selectionMode) {
            if ((currentIndex = (dir + items.length) % items.length) < firstVisible) {
                firstVisible = currentIndex;
                return;
            }
            if (currentIndex >= firstVisible + visibleItems) {
                firstVisible = currentIndex - visibleItems + 1;
            }
        }
    }

    // Steps the current row's choice, skipping choices already taken by other rows
    private static void changeChoice(int delta) {
        if (2 == selectionMode) {
            int done = 0;
            int choice = choices[currentIndex] + delta;
            do {
                if (choice < 0) {
                    choice = 0;
                    done = 1;
                } else if (choice >= items[currentIndex].length) {
                    choice = items[currentIndex].length - 1;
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
        for (int i = 0; i < items.length; i++) {
            if (row != i && choice == choices[i]) {
                taken = true;
            }
        }
        return taken;
    }

    private static void updateChoiceBounds() {
        for (int row = 0; row < choices.length; row++) {
            firstFreeChoice[row] = 0;
            lastFreeChoice[row] = items[row].length - 1;
            for (int c = 0; c < items[row].length; c++) {
                if (!isChoiceTaken(c, row)) {
                    firstFreeChoice[row] = c;
                    break;
                }
            }
            for (int c = items[row].length - 1; c >= 0; c--) {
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
        if (!dialogReady) {
            return;
        }
        if (!progressShown) {
            long delay = 85L;
            try {
                Thread.sleep(delay);
                return;
            } catch (InterruptedException e) {
                return;
            }
        }
        if (simpleFrame) {
            int x = dialogX;
            int y = dialogY;
            int w = dialogWidth;
            int h = dialogHeight;
            drawFrame(g, x, y, w, h);
            drawTitles(g, y + 1 + 2, y + h - 2 - font.getHeight() - 1);
            return;
        }
        int x = dialogX;
        int y = dialogY;
        int w = dialogWidth;
        int h = dialogHeight;
        if (14 == menuId && 1 == menuPage) {
            fillScreen(g, 16777215);
        } else if (selectionMode != 4) {
            drawBackground(g, screenWidth, screenHeight);
        }
        int titleY = y;
        int subtitleY = y;
        int lineHeight = font.getHeight() + 3;
        int clipWidth = w;
        int extraHeight = 0;
        if (rightIcon != null) {
            subtitleY -= lineHeight;
            clipWidth = Math.max(clipWidth, font.charsWidth(rightIcon));
            extraHeight = lineHeight;
        }
        if (leftIcon != null) {
            if (null == rightIcon) {
                subtitleY -= lineHeight >> 1;
                extraHeight += lineHeight >> 1;
            }
            titleY = subtitleY - lineHeight;
            clipWidth = Math.max(clipWidth, font.charsWidth(leftIcon));
            extraHeight += lineHeight;
        }
        int widen = clipWidth - w;
        g.setClip(x - widen / 2, titleY, w + widen, h + extraHeight);
        drawTitles(g, titleY, subtitleY);
        switch (selectionMode) {
            case 1:
            case 3:
            case 6:
                drawFrame(g, x, y, w, h);
                return;
            case 2:
                {
                    int rowsWidth = w;
                    int rowY = y;
                    int rowsX = x;
                    Graphics g1 = g;
                    rowY += 4;
                    int centerX = rowsX + rowsWidth / 2 - 2 * (rowsWidth % 2);
                    if (0 != firstVisible) {
                        drawUpArrow(g1, centerX, rowY);
                    }
                    for (int row = firstVisible; row < Math.min(items.length, firstVisible + visibleItems); row++) {
                        int choice = choices[row];
                        int empty;
                        if ((empty = items[row][choice] == null ? 1 : 0) != 0) {
                            resetClip(g1);
                        }
                        int itemWidth = empty != 0 ? 0 : ((GameScreen) items[row][choice]).getWidth2();
                        int itemHeight = empty != 0 ? 0 : ((GameScreen) items[row][choice]).getHeight2();
                        if (currentIndex == row) {
                            updateChoiceBounds();
                            if (firstFreeChoice[currentIndex] != choice) {
                                int arrowX = empty != 0 ? 0 : centerX - (itemWidth >> 1) - leftArrowSprite.getWidth2() - 4;
                                int arrowY = empty != 0 ? arrowRowY : rowY + (itemHeight >> 1) - (leftArrowSprite.getHeight2() >> 1);
                                leftArrowSprite.draw(g1, arrowX, arrowY);
                            }
                            if (choice < lastFreeChoice[currentIndex]) {
                                int arrowX = empty != 0 ? screenWidth - 3 - 1 : centerX + (itemWidth >> 1) + 4;
                                int arrowY = empty != 0 ? arrowRowY : rowY + (itemHeight >> 1) - (rightArrowSprite.getHeight2() >> 1);
                                rightArrowSprite.draw(g1, arrowX, arrowY);
                            }
                        }
                        if (null != items && null != items[row][choice]) {
                            ((GameScreen) items[row][choice]).drawClipped(g1, centerX, rowY + (itemHeight >> 1), 3);
                        }
                        if (empty == 0) {
                            rowY += ((GameScreen) items[row][choice]).getHeight2() + 4;
                        }
                    }
                    if (firstVisible <= scrollLimit - 1) {
                        drawDownArrow(g1, centerX, rowY - 4);
                    }
                    if (items[0][0] == null) {
                        drawFrame(g, x, y, w, h);
                        return;
                    }
                    drawFrame(g, x, y + h - footerHeight, w, footerHeight);
                    return;
                }
            case 4:
                g.setColor(0);
                g.fillRect(x, y, w - 1, h - 1);
                g.setColor(15906560);
                g.drawRect(x, y, w - 1, h - 1);
                g.fillRect(x + 2, y + 2, (w - 4) * progress / 100, h - 4);
                progressShown = true;
                return;
            case 5:
                selectedScreen.draw(g, x, y);
                break;
            default:
                break;
        }
    }

    private static void drawTitles(Graphics g, int titleY, int subtitleY) {
        if (leftIcon != null) {
            font.drawChars(g, leftIcon, labelX, titleY);
        }
        if (rightIcon != null) {
            font.drawChars(g, rightIcon, labelX, subtitleY);
        }
    }

    private static void drawUpArrow(Graphics g, int x, int y) {
        if (null != upArrowSprite) {
            upArrowSprite.draw(g, x - (upArrowSprite.getWidth2() >> 1), y - upArrowSprite.getHeight2() - 1);
        }
    }

    private static void drawDownArrow(Graphics g, int x, int y) {
        if (null != downArrowSprite) {
            downArrowSprite.draw(g, x - (downArrowSprite.getWidth2() >> 1), y + 1);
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
            if (null == thumbSprite) {
                g.setColor(16744980);
                g.fillRect(x + 1, y + 1, filled - 1, height - 1 - 1);
            } else {
                g.setClip(x, y, filled, height);
                for (int tileX = x + 1; tileX <= x + filled; tileX += thumbSprite.getWidth2()) {
                    thumbSprite.draw(g, tileX, y + 1);
                }
                resetClip(g);
            }
        }
        StringBuffer buffer = new StringBuffer(replaceAll(readString(textId), "%i", new StringBuffer().append("").append(value).toString()));
        font.drawString(g, buffer.toString(), x + (width >> 1), y + (height >> 1), 3);
        if (row == currentIndex) {
            bulletSprite.draw(g, x - leftArrowSprite.getWidth2() - 1 - bulletSprite.getWidth2() - 4, y + (height >> 1) - (bulletSprite.getHeight2() >> 1));
            if (0 != value) {
                leftArrowSprite.draw(g, x - leftArrowSprite.getWidth2() - 1, y + (height >> 1) - (leftArrowSprite.getHeight2() >> 1));
            }
            if (value < max && canIncrease) {
                rightArrowSprite.draw(g, x + width + 1, y + (height >> 1) - (rightArrowSprite.getHeight2() >> 1));
            }
        }
    }
}
