import java.io.DataInputStream;
import javax.microedition.lcdui.Image;

public final class GameScreen
{
    public Image image;
    public static AssetSet[] layers = new AssetSet[4];
    public static String caption;
    public static Overlay overlay;
    public static final int SCREEN_WIDTH;
    public static final int MAX_LEVEL;
    private static boolean[] flags;
    public static final int ANCHOR_TOP;
    public static final int ANCHOR_BOTTOM;
    private static int frameCounter;
    public static final int minRange;
    public static final int maxRange;
    static boolean isPaused;
    private static Turret[] projectiles;
    private static Actor[] entities;
    private static Actor[] deadEntities;
    private static int[] spriteIndices;
    static int frameTick;
    static boolean redrawAll;
    static int cursor;
    private static boolean dirty4;
    private static Rect2 camera;
    public static GameScreen[] hudIcons;
    private static GameScreen activeMap;
    static GameScreen instance;
    static GameScreen previousState;
    static GameScreen nextState;
    static String labelPlayer;
    static String titleText;
    static String bannerText2;
    private static byte[] spellList;
    private static byte cursorState;
    private static int slotCount;
    private static Animation[] animations;
    static byte direction;
    private static short[][] startPositions;
    static boolean dirty3;
    static boolean[] enabledSlots;
    static byte difficulty;
    static byte phase;
    private static int menuMode;
    private static int countdownBase;
    private static byte fillMode;
    private static String footerText;
    private static Link[] links;
    static boolean menuActive;
    static int offsetX;
    static int offsetY;
    static Header[] layers2;
    private static Effect[] animations2;
    private static boolean[] laneOpen;
    private static Effect[] firstByType;
    private static Effect[] laneHeadB;
    static int frameIndex;
    static int frameTotal;
    static Effect activeEnemy;
    private static Effect[] slots;
    private static int slotCount2;
    static Effect[] activeEntities;
    static int entityCount2;
    static Player2[] hud;
    static Category[] entries;
    static Game renderer;
    private static SpriteBank[] gridCells;
    private static GameScreen[] childScreens;
    private static GameScreen bossShop;
    private static GameScreen parentScreen;
    static int[] cameraPos;
    static Rect2 cameraView;
    static boolean menuDirty;
    public static int screenHeight;
    public static int screenWidth;
    private static String demoUpgradeUrlText;
    private static int playerX;
    private static int playerY;
    private static int playerZ;
    private static int playerDir;
    private static int[] statsA;
    private static int[] statsB;
    private static int itemCount2;
    private static int[] itemIds2;
    private static int extraCount;
    private static int[] extraIds;
    private static int rewardA;
    private static int rewardB;
    static int timeLimit;
    private static int state;
    static boolean disabled;
    public static Font2 font;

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
                    if (hud[q] == null)
                        hud[q] = new Player2();

                    hud[q].load(dis);
                }
            }

            byte tunnelCount;
            slotCount2 = tunnelCount = dis.readByte();
            if (tunnelCount <= 30)
            {
                for (int q = 0; q < tunnelCount; q++)
                {
                    dis.readShort();
                    if (slots[q] == null)
                        slots[q] = new Effect();

                    slots[q].slot = (byte) q;
                    slots[q].load(dis);
                }
            }

            if (dis.readByte() == 0x3)
            {
                for (int q = 0; q < 3; q++)
                {
                    gridCells[q] = new SpriteBank();
                    for (int a = 0; a < 9; a++)
                        gridCells[q].buffer[a] = dis.readByte();

                    byte spriteCount;
                    if ((spriteCount = dis.readByte()) <= 0x10)
                    {
                        for (int a = 0; a < spriteCount; a++)
                        {
                            gridCells[q].sprites[a] = new History();
                            gridCells[q].sprites[a].kind = dis.readByte();
                            dis.readByte();

                            for (int t = 0; t < 8; t++)
                                gridCells[q].sprites[a].values[t] = dis.readShort();
                        }
                    }
                }
            }

            if (dis.readByte() == 0x6)
            {
                for (int q = 0; q < 6; q++)
                {
                    if (entries[q] == null)
                        entries[q] = new Category();

                    Category entry = entries[q];
                    try
                    {
                        dis.readByte();
                        entry.initial = dis.readByte();
                        entry.current = entry.initial;
                        entry.range = dis.readByte() * maxRange / 100;
                        entry.lowRatio = (dis.readByte() << 10) / 100;
                        entry.midRatio = (dis.readByte() << 10) / 100;
                        entry.highRatio = (dis.readByte() << 10) / 100;
                        entry.kind = dis.readByte();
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
                                    byte b_script = dis.readByte();
                                    for (int y = 0; y < 3; y++)
                                    {
                                        for (int z = 0; z < 3; z++)
                                        {
                                            byte b_num1 = dis.readByte();
                                            byte b_num2 = dis.readByte();
                                            if (q == Game.tierIndex())
                                                setWaveRange(b_script, y, z, b_num1, b_num2);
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
                if (direction != 13)
                {
                    b_slots = dis.readByte();
                    cursorState = 0;
                    for (int q = 0; q < b_slots; q++)
                    {
                        slotCount = 0;
                        cursorState = 0;
                        playerX = dis.readByte();
                        playerY = dis.readByte();
                        playerZ = dis.readByte();
                        playerDir = dis.readByte();
                        dis.readByte();
                        dis.readByte();
                        dis.readByte();
                        dis.readByte();

                        for (int t = 0; t < 4; t++)
                            statsA[t] = dis.readByte();

                        for (int t = 0; t < 30; t++)
                            statsB[t] = dis.readByte();

                        itemCount2 = dis.readByte();
                        for (int t = 0; t < itemCount2; t++)
                            itemIds2[t] = dis.readByte();

                        Game.action = Game.cycleActions[0];
                        Game.cycleIndex = 0;

                        extraCount = dis.readByte();
                        for (int t = 0; t < extraCount; t++)
                            extraIds[t] = dis.readByte();

                        rewardA = dis.readByte();
                        rewardB = dis.readByte();

                        timeLimit = dis.readInt();
                        if (1 <= direction && 12 >= direction)
                            timeLimit = 100 * timeLimit / 100;

                        cursorState = dis.readByte();
                        for (int t = 0; t < cursorState; t++)
                            spellList[t] = dis.readByte();

                        byte animationCount = dis.readByte();
                        for (int t = 0; t < animationCount; t++)
                        {
                            int slotIndex = allocSlot();
                            animations[slotIndex].kind = dis.readByte();
                            byte b_count = dis.readByte();
                            for (int y = 0; y < b_count; y++)
                            {
                                animations[slotIndex].params.type = dis.readByte();
                                animations[slotIndex].params.value = dis.readByte();
                                animations[slotIndex].params.amount = dis.readInt();
                            }
                        }

                        if (q == direction)
                            break;
                    }

                    if (cursorState == 0)
                    {
                        for (int t = 0; t < 30; t++)
                        {
                            if (Effect.isPrimary((byte) t) || Effect.isSecondary((byte) t))
                            {
                                spellList[cursorState] = (byte) t;
                                cursorState++;
                            }
                        }
                    }
                }
                else
                {
                    // default starting state
                    slotCount = 0;
                    cursorState = 0;
                    playerX = (byte) randomInRange(0, 2);
                    playerY = startPositions[playerX][0];
                    playerZ = startPositions[playerX][1];
                    playerDir = 0;

                    for (int t = 0; t < 4; t++)
                        statsA[t] = 100;

                    for (int t = 0; t < 30; t++)
                    {
                        statsB[t] = 0;

                        if (t == 27)
                            statsB[t] = 5;
                        else if (Effect.isSpecial((byte) t))
                            statsB[t] = 1;
                    }

                    itemCount2 = 1;
                    itemIds2[0] = 1;
                    extraCount = 0;
                    Game.action = Game.cycleActions[0];
                    Game.cycleIndex = 0;
                    rewardA = 1;
                    rewardB = 0;
                    timeLimit = 45000;
                    timeLimit = 45000;

                    cursorState = 1;
                    spellList[0] = 0;

                    int slotIndex = allocSlot();
                    animations[slotIndex].kind = 0;
                    animations[slotIndex].params.type = 0;
                    animations[slotIndex].params.value = 4;
                    animations[slotIndex].params.amount = 0;
                    int secondSlotIndex = allocSlot();
                    animations[secondSlotIndex].params.type = 1;
                    animations[secondSlotIndex].params.value = 5;
                    animations[secondSlotIndex].params.amount = 30;

                    childScreens[0] = new GameScreen(getResource(33555040));
                    childScreens[1] = new GameScreen(getResource(33555082));
                    childScreens[2] = new GameScreen(getResource(33555042));
                    bossShop = new GameScreen(getResource(33555050));
                    parentScreen = new GameScreen(getResource(33555081));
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
            hud[k].reset((byte) k);
            hud[k].enabled = true;
        }
    }

    static void pruneEntities()
    {
        Effect effect = null;

        for (int k = entityCount2 - 1; k >= 0; k--)
        {
            effect = activeEntities[k];
            if (effect.canSelect())
            {
                if (effect.kind() == 0x2 || effect.kind() == 0x3)
                {
                    slots[effect.slotIndex()].copyStateFrom(effect);
                }
                else
                {
                    for (int m = k + 1; m < entityCount2; m++)
                        activeEntities[m - 1] = activeEntities[m];

                    entityCount2--;
                }
            }
        }
    }

    private static void layoutEntities(int[] counts, boolean spawnNew)
    {
        byte currentPhase = phase;
        byte currentDifficulty = difficulty;
        entityCount2 = 0;

        for (int tierIdx = 0; tierIdx < slotCount2; tierIdx++)
        {
            if (laneOpen[layers2[tierIdx].laneIndex] || counts != null)
            {
                int amount;

                if (counts != null)
                    amount = counts[tierIdx];
                else if (layers2[tierIdx].cellRanges[currentPhase][currentDifficulty][0] == layers2[tierIdx].cellRanges[currentPhase][currentDifficulty][1])
                    amount = layers2[tierIdx].cellRanges[currentPhase][currentDifficulty][0];
                else
                    amount = randomInRange(layers2[tierIdx].cellRanges[currentPhase][currentDifficulty][0],
                                           layers2[tierIdx].cellRanges[currentPhase][currentDifficulty][1] - 1);

                if (amount == 0)
                {
                    slots[tierIdx].display.reset();
                }
                else if (spawnNew)
                {
                    Vec2 center = renderer.pivot;

                    for (int i = 0; i < amount; i++)
                    {
                        Vec2 slotPos = new Vec2();
                        Effect effect = addEntity(tierIdx);

                        int radius = randomInRange(minRange, maxRange - 1);
                        int angle = randomInRange(0, Trig.FULL_TURN - 1);

                        slotPos.posX = fixedMultiply(radius, cosFixed(angle));
                        slotPos.posY = fixedMultiply(radius, computeSin(angle));

                        effect.position.copyFrom(Vec2.add(slotPos, center));
                    }
                }
                else
                {
                    for (int num = 0; num < amount; num++)
                    {
                        Vec2 pos = new Vec2(randomInRange(0, Effect.width - 1),
                                            randomInRange(Effect.minX, Effect.maxX - 1));
                        Effect effect = addEntity(tierIdx);
                        effect.position.copyFrom(pos);
                        effect.setStance((byte) 0);
                        effect.timer = randomInRange(0xdac, 0xf9f);
                    }
                }
            }
            else
            {
                slots[tierIdx].display.reset();
            }
        }

        boolean waitingOnCategory = true;
        search:
        for (int k = 0; k < entityCount2; k++)
        {
            for (int n = k + 1; n < entityCount2; n++)
            {
                if (Effect.isTaken(activeEntities[n].slotIndex()))
                {
                    waitingOnCategory = false;
                    break search;
                }
            }
        }

        if (waitingOnCategory)
            hud[9].enabled = false;

        for (int m = 0; m < 4; m++)
        {
            Effect best = null;
            int highestPriority = -1;

            for (int k = 0; k < entityCount2; k++)
            {
                Effect candidate = activeEntities[k];
                int priority = candidate.priority;

                if (candidate.kind() == (byte) m && (highestPriority == -1 || priority > highestPriority))
                {
                    highestPriority = priority;
                    best = candidate;
                }
            }

            firstByType[m] = best;
        }

        for (int m = 0; m < 4; m++)
        {
            Effect best = null;
            int highestPriority = -1;

            for (int k = 0; k < entityCount2; k++)
            {
                Effect candidate = activeEntities[k];
                if (candidate == firstByType[m])
                    continue;

                int priority = candidate.priority;
                if (candidate.kind() == (byte) m && (highestPriority == -1 || priority > highestPriority))
                {
                    highestPriority = priority;
                    best = candidate;
                }
            }

            laneHeadB[m] = best;
        }

        if (scaleStat((byte) 0x0) == 0xa)
        {
            for (int k = 0; k < entityCount2; k++)
                activeEntities[k].selected = true;
        }
    }

    private static Effect addEntity(int type)
    {
        if (type >= 0 && type < 30)
        {
            if (entityCount2 >= 30)
                return null;

            if (animations2[entityCount2] == null)
                animations2[entityCount2] = new Effect();

            Effect effect = animations2[entityCount2];
            slots[type].copyStateFrom(effect);

            activeEntities[entityCount2++] = effect;
            return effect;
        }

        return null;
    }

    private static void setWaveRange(int waveMode, int mainLevel, int subLevel, int min, int max)
    {
        layers2[waveMode].cellRanges[mainLevel][subLevel][0] = min;
        layers2[waveMode].cellRanges[mainLevel][subLevel][1] = max;
    }

    static int findNearestEntity(Effect someEntity)
    {
        int index = -1;
        int bestDistanceSq = -1;

        for (int i = 0; i < entityCount2; i++)
        {
            Effect entity = activeEntities[i];

            if (entity == someEntity || (entity.type == 0xd) || !Effect.isTaken(entity.slotIndex()))
                continue;

            Vec2 delta = Vec2.difference(entity.position, someEntity.position);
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
        return hud[8].computeDistance(vec);
    }

    static void updateCamera()
    {
        int imgWidth = 0, imgHeight = 0;

        if (toResourceId(Game.action) != -1 && hudIcons != null && (hudIcons[toSlotIndex(Game.action)] != null))
        {
            imgWidth = hudIcons[toSlotIndex(Game.action)].getWidth2();
            imgHeight = hudIcons[toSlotIndex(Game.action)].getHeight2();
        }

        if (Game.action == 11)
        {
            imgWidth <<= 1;
            imgHeight <<= 1;
        }

        cameraView.width = imgWidth;
        cameraView.height = imgHeight;

        if (Game.action != 3 && Game.action != 5)
        {
            cameraView.x = (screenWidth - imgWidth) >> 1;
            cameraView.y = (screenHeight - imgHeight) >> 1;
            cameraView.y += 20;

            cameraPos[0] = (cameraView.x << 0xa);
            cameraPos[1] = (cameraView.y << 0xa);
        }
        else
        {
            cameraPos[0] = ((screenWidth << 0xa) >> 1);
            cameraPos[1] = ((screenHeight << 0xa) >> 1);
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
                for (int i = 0; i < layers[q].backSlots.length; i++)
                    layers[q].backSlots[i] = null;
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

        if (Game.action == 3 || Game.action == 5 || Category.isMidTier(Game.action))
        {
            menuActive = false;
            return;
        }

        if (active && !menuActive)
        {
            if (menuMode == 570360154)
                resetMenu();

            menuActive = active;
            menuDirty = true;
            updateMessage(state);
            startWorker(11);
            redrawAll = true;
        }
        else if (!active && menuActive)
        {
            menuActive = active;
            menuDirty = true;
            updateMessage(state);
            startWorker(11);
        }

        dirty3 = true;
        if (active)
            updateCamera();
    }

    static int cameraXAt(int x)
    {
        Rect2 bounds = cameraView;
        int fixedMax = (screenWidth - bounds.width) << 0xa;
        int scrollFactor = fixedDivide(bounds.x << 0xa, fixedMax);
        int targetScroll = (bounds.x << 0xa) + scrollFactor * bounds.width;
        return (targetScroll + fixedMultiply((x << 0xa) - targetScroll, 0x600)) >> 0xa;
    }

    static int cameraYAt(int y)
    {
        int fixedMin = (screenHeight - 78) << 0xa;
        int fixedMax = (screenHeight - 40) << 0xa;
        int offsetFactor = scrollFactor(y);
        int targetScroll = fixedMin;
        targetScroll += fixedMultiply(offsetFactor, fixedMax - fixedMin);

        if (!menuActive)
            return targetScroll;

        targetScroll >>= 0xa;
        Rect2 bounds = cameraView;
        int fixedMaxLimit = (screenHeight - bounds.height) << 0xa;
        int scrollFactor = fixedDivide(bounds.y << 0xa, fixedMaxLimit);
        int followScroll = (bounds.y << 0xa) + scrollFactor * bounds.height;
        followScroll = followScroll + fixedMultiply((targetScroll << 0xa) - followScroll, 0x600);
        return (followScroll >> 0xa) << 0xa;
    }

    static int scrollFactor(int cameraOffset)
    {
        int factor = fixedDivide(maxRange - cameraOffset, maxRange);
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
            countdownBase = ((screenWidth + font.measureWidth(footerText)) * 4000) / screenWidth;
            fillMode = 0x0;
            return;
        }

        if (code == -101)
        {
            footerText = new StringBuffer().append("One Hit Kill: ").append((value == 0) ? "Off" : "On").toString();
            countdownBase = ((screenWidth + font.measureWidth(footerText)) * 4000) / screenWidth;
            fillMode = 0x0;
            return;
        }

        if (code == -102)
        {
            footerText = new StringBuffer().append("Quick Time: ").append((value == 0) ? "Off" : "On").toString();
            countdownBase = ((screenWidth + font.measureWidth(footerText)) * 4000) / screenWidth;
            fillMode = 0x0;
            return;
        }

        if (code == -103)
        {
            footerText = "Kill something to level up";
            countdownBase = ((screenWidth + font.measureWidth(footerText)) * 4000) / screenWidth;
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
                Effect enemy = activeEnemy;
                if (enemy != null)
                {
                    if (enemy.priority > 0)
                        footerText = replaceAll(labelPlayer, "%i", new StringBuffer().append("").append(enemy.priority).toString());

                    if (enemy.score > 0)
                        footerText = new StringBuffer().append(footerText).append("  ").append(replaceAll(titleText, "%i", new StringBuffer().append("").append(enemy.score).toString())).toString();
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

        countdownBase = ((screenWidth + font.measureWidth(footerText)) * 4000) / screenWidth;
        dirty4 = true;
    }

    static boolean isSlotActive(int type)
    {
        boolean enabled = enabledSlots[type];
        return enabled;
    }
}
