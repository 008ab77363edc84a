import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.microedition.lcdui.Graphics;

public final class GameScreen {

    private int cursorIndex;
    private int regionFlags;
    public static final int ANCHOR_TOP;
    private static boolean[] flags;
    public static final int VIEW_WIDTH;
    public static final int VIEW_HEIGHT;
    public static final int ANCHOR_BOTTOM;
    private static byte[] resourceData;
    private static Entity[] entities;
    private static Effect[] effects;
    static boolean ready;
    static int tick;
    static int lives;
    private static Rect2 clipRect;
    private static Rect2 viewRect;
    private static boolean dirty;
    static boolean demoActive;
    private static int pendingCount;
    private static GameScreen instance;
    public static int count;
    static StatusPanel[] panels;
    static GameScreen gameState;
    static GameScreen[] maps;
    static GameScreen[] childMaps;
    static GameScreen currentScreen;
    static GameScreen previousState;
    static String titleLabel;
    static String firstLabel;
    static String secondLabel;
    static String thirdLabel;
    private static byte bestRank;
    private static int slotCount;
    private static Link[] animations;
    static byte direction;
    static boolean paused2;
    static boolean dirty2;
    static int startTime;
    private static int busyTimer;
    static boolean inputPressed;
    static boolean[] enabledSlots;
    static byte difficulty;
    static byte phase;
    private static int menuMode;
    private static int waitTime;
    private static byte fillMode;
    private static Rect[] enemies;
    private static int holdTimer;
    private static int countdownBase;
    static boolean hintShown;
    static int roundIndex;
    static Header[] layers2;
    private static boolean[] laneOpen;
    private static Effect[] firstByType;
    private static Effect[] laneHeadB;
    static int selectedSlot;
    static int targetSlot;
    static int highlight;
    private static boolean active;
    static Effect activeEnemy;
    static int counter;
    static int scrollOffset;
    static Player2[] hud;
    static Category[] entries;
    static Game renderer;
    static boolean autoRepeat;
    private static GameScreen[] childScreens;
    static int[] cameraPos;
    static boolean menuLocked;
    static boolean hudVisible;
    private static byte currentState;
    static int elapsed;
    public static Rect2 fullClip;
    private static String countdownLabel;
    private static int[] budgetTable;
    private static int[] capTable;
    public static int screenHeight;
    public static int screenWidth;
    private static String statusText;
    private static boolean needsRepaint;
    private static int bonusPoints;
    private static int savedPhase;
    private static int offsetPercentX;
    private static int offsetPercentY;
    private static int savedDifficulty;
    private static int[] statPercents;
    private static int[] slotStates;
    private static int savedCycleCount;
    private static int[] savedCycleActions;
    private static int savedAlternateCount;
    private static int[] savedAlternateActions;
    private static int presetMode;
    private static int presetLocked;
    static int timeLimit;
    private static int presetScreen;
    static boolean presetShown;

    public static void initPanels() {
        long delay = 20L;
        try {
            Thread.sleep(delay);
        } catch (InterruptedException ignored) {
        }
        firstLabel = loadText(570360184);
        secondLabel = loadText(570360186);
        thirdLabel = loadText(570360188);
        if (panels == null)
            panels = new StatusPanel[7];
        for (byte i = 0; i < 7; i++) {
            if (panels[i] == null)
                panels[i] = new StatusPanel();
            panels[i].visible = false;
        }
        if (inputPressed) {
            panels[0].visible = true;
            panels[1].visible = true;
            panels[4].visible = true;
            if (direction != 13) {
                panels[2].visible = true;
                panels[3].visible = true;
                panels[5].visible = true;
            }
        } else {
            panels[4].visible = true;
            panels[3].visible = true;
            panels[6].visible = true;
        }
        for (byte i = 0; i < 7; i++) {
            if (panels[i].visible)
                panels[i].load(i);
        }
    }

    private static void releasePanels() {
        panels = null;
        gameState = null;
        maps = null;
        childMaps = null;
    }

    static boolean hasPreset() {
        return presetMode != 0;
    }

    public static boolean isBusy() {
        return paused2 || busyTimer > 0;
    }

    static void applyPreset() {
        startTime = timeLimit;
        busyTimer = 0;
        paused2 = false;
        dirty2 = false;
        menuLocked = false;
        hudVisible = false;
        renderer.reset();
        if (direction == 0) {
            applySlotStates((int[]) null, false);
            autoRepeat = true;
            applyState();
            return;
        }
        autoRepeat = presetLocked == 0;
        phase = (byte) savedPhase;
        difficulty = (byte) savedDifficulty;
        if (presetMode != 0)
            addOffset(offsetPercentX * VIEW_WIDTH / 100, offsetPercentY * VIEW_HEIGHT / 100);
        for (int i = 0; i < 4; i++)
            Game.setCounter((byte) i, (10 * statPercents[i] / 100 << 10) / 10);
        applySlotStates(slotStates, presetMode > 0);
        Game.cycleCount = (byte) savedCycleCount;
        for (int i = 0; i < savedCycleCount; i++)
            Game.cycleActions[i] = (byte) savedCycleActions[i];
        applyState();
        if (savedCycleCount > 0)
            Game.setAction((byte) savedCycleActions[0]);
        Game.alternateCount = (byte) savedAlternateCount;
        for (int i = 0; i < savedAlternateCount; i++)
            Game.alternateActions[i] = (byte) savedAlternateActions[i];
    }

    private static boolean saveOptions() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(128);
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeByte(bestRank);
            int remaining = 128 - baos.size();
            while (remaining-- > 0)
                baos.write(0);
            baos.close();
            writeRecordStore(2, 1, baos.toByteArray());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean saveProgress() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(Game.score);
            dos.writeByte(phase);
            dos.writeByte(difficulty);
            dos.writeByte(Game.cycleCount);
            for (int i = 0; i < Game.cycleCount; i++)
                dos.writeByte(Game.cycleActions[i]);
            dos.writeByte(Game.alternateCount);
            for (int i = 0; i < Game.alternateCount; i++)
                dos.writeByte(Game.alternateActions[i]);

            for (int i = 0; i < 4; i++)
                dos.writeInt(Game.counters[i]);

            dos.writeByte(Game.rankedCount);
            for (int i = 0; i < Game.rankedCount; i++) {
                if (Game.rankedEntries[i] != null) {
                    dos.writeByte(Game.rankedEntries[i].id);
                    dos.writeInt(Game.rankedEntries[i].value);
                    dos.writeInt(Game.rankedEntries[i].level);
                    dos.writeBoolean(Game.rankedEntries[i].bonus);
                    dos.writeInt(Game.rankedEntries[i].score);
                }
            }
            dos.writeByte(Game.otherCount);
            for (int i = 0; i < Game.otherCount; i++) {
                if (Game.otherEntries[i] != null) {
                    dos.writeByte(Game.otherEntries[i].id);
                    dos.writeInt(Game.otherEntries[i].level);
                    dos.writeBoolean(Game.otherEntries[i].bonus);
                    dos.writeInt(Game.otherEntries[i].score);
                }
            }

            dos.writeInt(Game.penalty);
            for (int i = 0; i < 6; i++)
                dos.writeInt(Game.getLevel(i));
            dos.writeInt(Game.hitCount);
            dos.writeInt(Game.missCount);
            dos.writeInt(Game.idleTime);
            dos.writeInt(Game.comboCount);

            for (int i = 0; i < enabledSlots.length; i++)
                dos.writeBoolean(enabledSlots[i]);

            int remaining = 1024 - baos.size();
            while (remaining-- > 0)
                baos.write(0);
            baos.close();
            writeRecordStore(1, 1, baos.toByteArray());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static void resetTimer() {
        countdownBase = 4000;
        countdownLabel = readString(570360276);
    }

    private static boolean tickTimer(int dt) {
        if (direction == 0) {
            countdownBase = 0;
            return false;
        }
        if (countdownBase == 0)
            return false;
        countdownBase -= dt;
        if (countdownBase < 0)
            countdownBase = 0;
        if (countdownBase > 1000)
            return true;
        return false;
    }

    private static void drawHealthBars(Graphics graphics, boolean paint) {
        if (direction != 13)
            return;
        for (int i = 0; i < holdTimer; i++) {
            Rect enemy = enemies[i];
            if (enemy == null)
                continue;
            if (enemy.scaledY <= 0 && (paint || (enemy.drawnY <= 0)))
                continue;
            // scaledY holds the vertical position in 1/3000 of the screen height
            int barWidth = (enemy.scaledY * screenHeight) / 3000;
            GameScreen label = childScreens[0];
            switch (enemy.points) {
                case 250:
                    label = childScreens[1];
                    break;
                case 350:
                    label = childScreens[2];
                    break;
            }
            if (paint) {
                enemy.drawnY = barWidth;
                int barY = barWidth - label.getHeight2();
                label.draw(graphics, enemy.x - (label.getWidth2() >> 1), barY);
            } else if (hintShown) {
                graphics.setColor(0);
                graphics.fillRect(enemy.x - (label.getWidth2() >> 1), enemy.drawnY - label.getHeight2(), label.getWidth2(), label.getHeight2());
            }
        }
    }

    static int scaleStat(byte gaugeType) {
        return (10 * Game.getCounter(gaugeType) + 512) >> 10;
    }

    static void applyAttack(Effect effect, byte rankByte) {
        if (!Category.isLowTier(Game.action))
            return;
        Category tower = entries[Game.action];
        int score = 0;
        int sound = 8;
        if (rankByte >= 2) {
            if (direction == 13) {
                int city = -1;
                if (Effect.isSpecial(effect.getId()))
                    city = score = 250;
                else
                    switch (rankByte) {
                        case 2:
                            city = score = 150;
                            break;
                        case 3:
                            city = score = 250;
                            break;
                        case 4:
                            city = score = 350;
                            break;
                    }
                Rect2 enemyRect = effect.getBounds();
                int cx = enemyRect.x + (enemyRect.width >> 1), cy = enemyRect.y + (enemyRect.height >> 1);
                int x = cx;
                Rect slot = null;
                for (int i = 0; i < holdTimer; i++) {
                    if (enemies[i] == null) {
                        enemies[i] = new Rect();
                        enemies[i].scaledY = 0;
                    }
                    if (enemies[i].scaledY == 0) {
                        slot = enemies[i];
                        break;
                    }
                }
                if (slot == null && holdTimer < 5) {
                    if (enemies[holdTimer] == null)
                        enemies[holdTimer] = new Rect();
                    slot = enemies[holdTimer];
                    holdTimer++;
                }
                if (slot != null) {
                    slot.x = x;
                    slot.points = city;
                    slot.scaledY = (cy * 3000) / screenHeight;
                    slot.drawnY = (screenHeight * slot.scaledY) / 3000;
                }
                bonusPoints += score;
            } else {
                sound = 2;
                byte claimedPoint = 0;
                int bonus = 0;
                switch (claimedPoint = effect.getType()) {
                    case 0:
                        if (rankByte == 3)
                            bonus = 50;
                        else if (rankByte == 4)
                            bonus = 100;
                        score = tower.baseScore;
                        score += (effect.value >> 1) + ((effect.level * effect.level * effect.level * effect.level * effect.level) / 100) + bonus;
                        if (effect == firstByType[0]) {
                            score = (score * 1536) >> 10;
                            sound = 4;
                        } else if (effect == laneHeadB[claimedPoint]) {
                            score = (score * 1228) >> 10;
                            sound = 6;
                        } else if (bonus > 0)
                            sound = 3;
                        break;
                    case 1:
                        if (rankByte == 3)
                            bonus = 50;
                        else if (rankByte == 4)
                            bonus = 100;
                        score = tower.baseScore;
                        score += (effect.value >> 1) + bonus;
                        if (effect == firstByType[1]) {
                            score = (score * 1536) >> 10;
                            sound = 5;
                        } else if (effect == laneHeadB[claimedPoint]) {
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
        if (direction == 0) {
            int accuracy = Game.hitCount;
            if (rankByte != 0) {
                Game.idleTime++;
                if (rankByte >= 2) {
                    Game.score += score;
                    int total = Game.queueSize;
                    Game.comboCount = (Game.comboCount * total + accuracy) / (total + 1);
                    Game.hitCount = 0;

                    Header link = layers2[effect.getId()];
                    byte target = Effect.toStatIndex(link.type, link.variant);
                    int currentLevel = Game.getLevel((int) target);
                    currentLevel++;
                    Game.setLevel(target, currentLevel);
                    Game.penalty++;
                }
            }
        }
        if (rankByte > 0)
            Game.pendingBonus++;
        if (rankByte >= 2)
            Game.enqueueEvent(effect.getId(), effect.level, effect.value, rankByte == 3 || rankByte == 4, score);
        if (sound != 8 && score > 0) {
            if (direction == 0)
                playSound((byte) sound, score);
        } else if (rankByte != 0 && effect.important && !effect.isFinished())
            playSound((byte) 0, 570360163);
    }

    private static int computeBudget() {
        int zoneIdx = Game.tierIndex();
        int total = 0;
        int maxPool = budgetTable[zoneIdx];
        for (int i = 0; i < 4; i++) {
            int s = scaleStat((byte) i);
            if (s <= maxPool && s >= 0)
                total += s;
            else
                Game.setCounter((byte) i, 0);
        }
        int ceil = capTable[zoneIdx];
        if (total < 0)
            total = 0;
        else if (total > ceil)
            total = ceil;
        return ceil - total;
    }

    static int computeDelay() {
        return (90 << 10) * 1000 / getMaxTicks();
    }

    static int getMaxTicks() {
        if (Game.boostTimer > 0 && Category.isLowTier(Game.action))
            return hintShown ? 12000 : 6000;
        return 6000;
    }

    private static int allocSlot() {
        if (slotCount >= 10)
            return slotCount;
        if (animations == null)
            animations = new Link[10];
        if (animations[slotCount] == null) {
            animations[slotCount] = new Link();
        }
        if (animations[slotCount].gear == null) {
            animations[slotCount].gear = new Gear();
        }
        animations[slotCount].state = 1;
        return slotCount++;
    }

    private static void initGame() {
        fullClip = new Rect2(screenWidth, screenHeight);
        direction = 14;
        paused2 = false;
        dirty2 = false;
        startTime = 0;
        GameScreen.timeLimit = 1200000;
        slotCount = 0;

        renderer = new Game();
        GameScreen.difficulty = 0;
        GameScreen.phase = 0;
        hintShown = false;
        menuLocked = false;
        hudVisible = false;
        GameScreen.cameraPos[0] = GameScreen.cameraPos[1] = 0;
        GameScreen.counter = 0;
        inputPressed = false;
        demoActive = false;
        fillMode = (27 - 19);
        menuMode = 0;
        waitTime = 0;
        currentState = -1;
        elapsed = 0;
        scrollOffset = 0;
        selectedSlot = -1;
        targetSlot = -1;
        highlight = 0;
        active = false;
        for (int i = 0; i < 4; i++) {
            laneOpen[i] = true;
            firstByType[i] = null;
            laneHeadB[i] = null;
        }
        for (int i = 0; i < 30; i++) {
            layers2[i] = new Header();
            layers2[i].delayMin = 5000;
            layers2[i].delayMax = 10000;
            layers2[i].durationMin = 3000;
            layers2[i].durationMax = 4000;
            layers2[i].intervalMin = 5000;
            layers2[i].intervalMax = 10000;
            layers2[i].type = (byte) -1;
            layers2[i].variant = (byte) -1;
            layers2[i].progress = 0;
        }
        activeEnemy = null;
        holdTimer = 0;
        countdownBase = 0;
        autoRepeat = true;
        bonusPoints = 0;
    }

    static boolean isSlotIdle(int slot) {
        return layers2[slot].type == 0;
    }

    static boolean isSlotActive(int slot) {
        return layers2[slot].type == 1;
    }

    static boolean isSlotLocked(int slot) {
        return layers2[slot].type == 2;
    }

    static boolean isSlotDone(int slot) {
        return layers2[slot].type == 3;
    }

    static void setOrigin(int x, int y) {
        GameScreen.cameraPos[0] = x;
        GameScreen.cameraPos[1] = y;
    }

    static void addOffset(int dx, int dy) {
        renderer.origin.move(dx, dy);
    }

    static void showPresetScreen() {
        if (presetScreen == 101 && presetShown)
            return;
        loadScreen(presetScreen);
        setState(5);
    }

}
