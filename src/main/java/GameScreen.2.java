import java.io.DataInputStream;
import javax.microedition.lcdui.Image;

public final class GameScreen {

    public Image image;

    public static AssetSet[] layers = new AssetSet[4];

    public static String infoText;

    public static Overlay overlay;

    public static final int WORLD_SIZE;

    public static final int ANCHOR_TOP;

    private static boolean[] slotFlags;

    public static final int SCREEN_WIDTH;

    public static final int ANCHOR_BOTTOM;

    public static final int cellRadius;

    private static int cellWidth;

    private static int pageIndex;

    public static final int MAX_LEVEL;

    public static final int maxRange;

    static boolean isPaused;

    private static Vec2[] effects2;

    private static byte[] pointTypes;

    private static Turret[] projectiles;

    private static int itemCount;

    private static Actor[] entities;

    private static Actor[] deadEntities;

    static int entityCount;

    private static Actor[] activeEntities2;

    private static int activeCount;

    private static Effect[] effects3;

    private static int effectIndex;

    static int frameTick;

    static int cursor;

    static int lastRow;

    public static boolean soundEnabled;

    private static int overlayX;

    private static int overlayY;

    private static Vec2 angleVector;

    public static boolean extraEnabled;

    private static Controller controller;

    public static GameScreen[] hudIcons;

    static GameScreen helpSprite;

    static GameScreen instance;

    static GameScreen pointerSprite;

    static GameScreen frameSprite;

    public static int counter;

    private static int gridStep;

    static String titleText;

    private static Track[] tracks;

    static byte direction;

    private static GameScreen activeMap;

    private static int freezeTimer;

    private static int gridHeight;

    static boolean dirty3;

    static byte difficulty;

    static byte phase;

    static int currentPalette;

    private static Rect[] enemies;

    static int stageIndex;

    static Header[] layers2;

    static Effect[] activeEntities;

    static int entityCount2;

    static HudItem[] hud;

    static Category[] entries;

    static Game renderer;

    private static SpriteBank[] gridCells;

    private static int[] curveTable;

    private static String countdownLabel;

    public static int screenHeight;

    public static int screenWidth;

    private static boolean ready;

    private static boolean layoutDone;

    private static boolean assetsReady;

    static int defaultWidth;

    public static Font2 font;

    static void buildTiles() {

        itemCount = 0;
        byte phaseValue = phase;
        Vec2 origin = renderer.position;
        int cellW = cellWidth;
        int cellH = pageIndex;
        int col = origin.posX / cellW;
        int row = origin.posY / cellH;
        Vec2 cellCenter = new Vec2(col * cellW + (cellW >> 1),
                row * cellH + (cellH >> 1));
        int minCol = origin.posX < cellCenter.posX ? col - 1 : col;
        int maxCol = origin.posX > cellCenter.posX ? col + 1 : col;

        int minRow = origin.posY < cellCenter.posY ? row - 1 : row;
        int maxRow = origin.posY > cellCenter.posY ? row + 1 : row;
        int tileX0 = fixedDivide(origin.posX + cellRadius,
                SCREEN_WIDTH + (cellRadius << 1));
        int tileY0 = fixedDivide(origin.posY + cellRadius,
                ANCHOR_BOTTOM + (cellRadius << 1));
        DataInputStream stream = openResource(phaseValue + 50332150);
        byte[] tileBytes = new byte[3200];
        for (int idx = 0; idx < tileBytes.length; idx++) {
            try {
                tileBytes[idx] = stream.readByte();
            } catch (Exception ignored) {
            }
        }
        int unusedIdx = 0;
        // each map byte packs two 4-bit tile kinds
        int tileCol = fixedMultiply(tileX0, 80 << 10) >> 10;
        byte packed = tileBytes[(fixedMultiply(tileY0, 80 << 10) >> 10) * 40
                + tileCol >> 1];
        History history = gridCells[phaseValue].sprites[(byte) (((tileCol & 1) == 0)
                ? packed & 0xf
                : packed >> 4 & 0xf)];
        Object unusedB = null;
        currentPalette = history.paletteIndex;
        for (int layerIndex = 0; layerIndex < 4; layerIndex++) {
            if (layers[layerIndex] == null) {
                layers[layerIndex] = new AssetSet();
            }
            layers[layerIndex].loaded = true;
            AssetSet layer = layers[layerIndex];
            byte slotByte = (byte) layerIndex;
            AssetSet layer1 = layer;
            layer.slotIndex = slotByte;
            int slotsWanted = (slotByte == 3) ? 1 : 2;
            layer1.loadSlots(slotByte);
            layer1.slotCount = 0;
            layer1.totalSize = 0;
            layer1.slotSize = layer1.frontSlots[0].getWidth();
            int lastValue = -1;
            for (int remaining = screenWidth << 2; remaining > 0; remaining -= layer1.slotSize) {
                if (slotByte == 3) {
                    layer1.totalSize += layer1.slotSize;

                } else {
                    int value;
                    if ((value = randomInRange(0, slotsWanted - 1)) == lastValue) {
                        if (value > 0) {
                            value--;
                        } else {
                            value++;
                        }
                    }
                    layer1.slotOrder[layer1.slotCount++] = value;
                    layer1.totalSize += layer1.slotSize;
                    lastValue = value;
                }
            }
            if (slotByte == 3) {
                layer1.slotOrder = new int[] { 0 };
            }
        }
        int bottom = screenHeight;

        int zeroA = 0;
        int zeroB = 0;
        int yBase = bottom - layers[3].frontSlots[layers[3].slotOrder[0]]
                .getHeight();
        layers[3].startX = yBase;
        layers[3].startY = 0;
        int widthA = layers[2].getActiveWidth();
        int yTwo = yBase - widthA;
        int xTwo = 0 + (widthA + (widthA >> 1));
        layers[2].startX = yTwo;
        layers[2].startY = xTwo;
        int widthB = layers[1].getActiveWidth() - 12;
        int yOne = yTwo - widthB;
        int xOne = xTwo + (widthB + (widthB >> 1));
        layers[1].startX = yOne;
        layers[1].startY = xOne;
        AssetSet layerOne = layers[1];

        int zeroC = 0;
        Object unusedC = null;
        layerOne.limit = 768;
        int widthZero = layers[0].getActiveWidth() - 15;
        int yZero = yOne - widthZero;
        int xZero = xOne + (widthZero + (widthZero >> 1));
        layers[0].startX = yZero;
        layers[0].startY = xZero;
        layers[0].limit = 512;
        for (int cy = minCol; cy <= maxCol; cy++) {
            for (int cx = minRow; cx <= maxRow; cx++) {
                int count = 0;
                for (int k = 0; k < 16; k++) {
                    gridCells[phaseValue].sprites[k].count = 0;
                }
                int baseX = cy * cellWidth;
                int baseY = cx * pageIndex;
                int covered = 0;
                int lo1 = Math.max(baseX, origin.posX - cellRadius);
                int hi1 = Math.min(baseX + cellWidth, origin.posX + cellRadius);
                int lo2 = Math.max(baseY, origin.posY - cellRadius);
                int hi2 = Math.min(baseY + pageIndex, origin.posY + cellRadius);
                int unusedD = 0;

                for (int sx = lo1; sx < hi1; sx += 1024) {
                    int dx = sx - origin.posX;
                    int half = sqrtFixed(fixedMultiply(cellRadius, cellRadius)
                            - fixedMultiply(dx, dx));
                    baseY = Math.max(lo2, origin.posY - half);
                    covered += Math.min(hi2, origin.posY + half) - baseY;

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
                    int rx = randomInRange(0, 1023);
                    int ry = randomInRange(0, 1023);
                    Vec2 spot = new Vec2(baseX + fixedMultiply(rx, cellWidth),
                            baseY + fixedMultiply(ry, pageIndex));
                    int distSq = fixedMultiply(origin.posX - spot.posX,
                            origin.posX - spot.posX)
                            + fixedMultiply(origin.posY - spot.posY,
                            origin.posY - spot.posY);
                    int unusedE = 0;
                    if (distSq <= fixedMultiply(maxRange, maxRange)) {
                        int fx = fixedDivide(spot.posX + cellRadius,
                                SCREEN_WIDTH + (cellRadius << 1));
                        int fy = fixedDivide(spot.posY + cellRadius,
                                ANCHOR_BOTTOM + (cellRadius << 1));
                        int tcol = fixedMultiply(fx, 80 << 10) >> 10;
                        byte tpacked = tileBytes[(fixedMultiply(fy, 80 << 10)
                                >> 10)
                                * 40
                                + tcol >> 1];
                        byte kind = (byte) (((tcol & 1) == 0) ? tpacked & 0xf
                                : tpacked >> 4 & 0xf);
                        gridCells[phaseValue].sprites[kind].count++;
                        int slotPos;
                        if (count < 120)
                            slotPos = count;
                        else
                            slotPos = randomInRange(0, 119);
                        effects2[slotPos] = spot;
                        pointTypes[slotPos] = kind;
                        if (count < 120)
                            count++;
                    }

                }
                for (int k = 0; k < 16; k++) {
                    gridCells[phaseValue].sprites[k].count = (count != 0)
                            ? fixedDivide(gridCells[phaseValue].sprites[k].count
                            << 10, count << 10)
                            : 0;
                    if (gridCells[phaseValue].sprites[k].count != 0) {
                        for (int m = 0; m < 8; m++) {
                            int weight = (gridCells[phaseValue].sprites[k].weights[m]
                                    << 10) / 100;
                            int unusedF = 0;

                            int take = fixedMultiply(maxSlots << 10,
                                    fixedMultiply(weight,
                                            gridCells[phaseValue].sprites[k].count))
                                    >> 10;
                            for (int t = 0; t < take; t++) {
                                int pick = randomInRange(0, count - 1);
                                int found = -1;
                                for (int q = 0; q < count; q++) {
                                    if (pointTypes[pick] == k) {
                                        found = pick;
                                        break;
                                    }
                                    pick++;
                                    if (pick == count)
                                        pick = 0;
                                }
                                if (found == -1)
                                    break;
                                Vec2 start = effects2[found];
                                pointTypes[found] = -1;
                                if (itemCount < 30) {
                                    byte kindNorm;
                                    if ((kindNorm = (byte) m) == 0 || kindNorm == 1
                                            || kindNorm == 2)
                                        kindNorm = 0;
                                    else if (kindNorm == 4 || kindNorm == 5
                                            || kindNorm == 6 || kindNorm == 7)
                                        kindNorm = 4;
                                    Actor[] targetArray = entities;
                                    int slot = entityCount++;
                                    byte kindFinal = kindNorm;
                                    Vec2 startPos = start;
                                    if (projectiles[itemCount] == null)
                                        projectiles[itemCount] = new Turret();
                                    Turret turret;
                                    (turret = projectiles[itemCount]).position
                                            .copyFrom(startPos);
                                    turret.level = (byte) kindFinal;
                                    itemCount++;
                                    targetArray[slot] = turret;
                                    if (Turret.turrets == null)
                                        Turret.turrets = new GameScreen[8][4];
                                    if (Turret.turrets[kindNorm][0] == null) {
                                        for (int v = 0; v < 4; v++) {
                                            int resId = v
                                                    + 33555000
                                                    + ((kindNorm == (byte) 4)
                                                    ? 4
                                                    : 0);
                                            int flag;
                                            if (0 == difficulty)
                                                flag = 0;
                                            else {
                                                if (kindNorm < 3)
                                                    flag = 67109440;
                                                else
                                                    flag = 67109442;
                                                if (2 == difficulty)
                                                    flag++;
                                            }
                                            Turret.turrets[kindNorm][v] = new GameScreen(
                                                    loadBytes(resId, flag));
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

    static boolean isSlotActive(int slot) {
        for (int i = 0; i < 6; i++) {
            if (i == slot)
                return entries[i].active;
        }
        return false;
    }

    static void updateUnits() {

        int maxDist = fixedMultiply(maxRange, maxRange);
        for (int i = 0; i < entityCount2; i++) {
            Effect effect;
            if (!Effect.isFlagOne((effect = activeEntities[i]).getKind())
                    && !Effect.isFlagTwo(effect.getKind())) {
                Object unusedA = null;
                Vec2 delta = Vec2.difference(effect.position,
                        renderer.position);
                int dist = dotProduct(delta, delta);
                int unusedIdx = 0;
                if (dist > maxDist)
                    continue;
            } else {
                int unusedIdx2 = 0;
                effect.setKind((randomInRange(0, 99) < 50) ? (byte) 3
                        : (byte) 2);
            }
            int speed;
            int slotIdx;
            if (layers2[effect.getKind()].speedBase > 0) {
                speed = layers2[effect.getKind()].speedBase;
                if (!Effect.isFlagOne(effect.getKind())
                        && !Effect.isFlagTwo(effect.getKind())) {
                    Game game = renderer;
                    Object unusedB = null;
                    slotIdx = game.angle + layers2[effect.getKind()].offset;
                } else
                    slotIdx = randomInRange(0, Angles.FULL_TURN - 1);
            } else if (direction == 13) {
                int minSpd = fixedMultiply(256, cellRadius);
                int maxSpd = fixedMultiply(1013, cellRadius);
                int unusedC = 0;
                speed = randomInRange(minSpd, maxSpd - 1);
                slotIdx = randomInRange(0, Angles.FULL_TURN - 1);
            } else {
                int baseSpeed = Game.getCounter((byte) 0);
                int tempY;
                int lowBound = Math
                        .max((tempY = maxRange
                                - fixedMultiply(baseSpeed, maxRange >> 1))
                                - (maxRange >> 1), 0);
                int unusedD = 0;
                int unusedE = tempY;
                int rnd = randomInRange(lowBound, tempY - 1);
                speed = Math.max(MAX_LEVEL, rnd);
                slotIdx = randomInRange(0, Angles.FULL_TURN - 1);
            }
            effect.setTarget(slotIdx);
            int unusedF = 0;
            effect.speed = speed;
            Vec2 center = new Vec2(cosFixed(renderer.angle),
                    computeSin(renderer.angle));
            Vec2 offset;
            (offset = new Vec2()).posX = fixedMultiply(cosFixed(slotIdx),
                    center.posX)
                    - fixedMultiply(computeSin(slotIdx), center.posY);
            offset.posY = fixedMultiply(computeSin(slotIdx), center.posX)
                    + fixedMultiply(cosFixed(slotIdx), center.posY);
            offset.posX = fixedMultiply(offset.posX, speed);
            offset.posY = fixedMultiply(offset.posY, speed);
            Vec2 rendererOrigin = renderer.position;
            effect.position.copyFrom(Vec2.add(rendererOrigin, offset));
            effect.timer = 0;
            effect.motion.reset();
            entities[entityCount++] = effect;
        }
    }

    static void startRound(Effect round) {
        if (direction == 13) {
            return;
        }
        Game.activeTimer = 0;
        overlayX = Game.lastSelection;
        overlayY = Game.pendingSelection;
        currentRound = round;
        soundEnabled = true;
        overlay.setPanel(4, 0);
        overlay.reset();
        overlay.show();
        overlay.setAlpha(65536);
    }

    private static Effect currentRound;

    static void resetPending() {
        effectIndex = 0;
    }

    private static int computeAngle(Vec2 from, Vec2 to) {
        Vec2.subtractInto(angleVector, from, to);
        angleVector = Vec2.normalized(angleVector);
        int angle = 0;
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
                result = computeCos(angleVector.posX) << 10;
            else
                result = 368640
                        - (computeCos(angleVector.posX) << 10);
        } else if (angleVector.posY > 0) {
            result = 184320
                    - (computeCos(-angleVector.posX) << 10);
        } else {
            result = 184320
                    + (computeCos(-angleVector.posX) << 10);
        }
        return result;
    }

    static int getLevel(Actor actor, byte index) {
        return (((Effect) actor).values[index]) * 100
                >> 10;
    }

    static void updateEntities() {
        if (Game.turbo) {
            boolean hit = false;
            Category cat = entries[Game.action];
            int lastSel = Game.lastSelection;
            int pendSel = Game.pendingSelection;
            if (direction == 0) {
                Game.missCount++;
            } else {
                Game.bonusCount++;
            }
            for (int i = activeCount - 1; i >= 0; i--) {
                Actor actor = activeEntities2[i];
                Object unusedA = null;
                boolean fast = actor.speed > cat.speedLimit;
                if (activeEntities2[i].tryHit(lastSel, pendSel, hit, fast)) {
                    if (activeEntities2[i].isActive()) {
                        activeEntities2[i].setMode((byte) 11);
                    }
                    hit = true;
                } else if (activeEntities2[i].isActive()) {
                    setSlotHandler(activeEntities2[i], (byte) 2);
                }
            }
        }
    }

    static void updateHud() {
        if (Game.autoRun) {
            if (Game.level == 0) {
                showMenuMessage((byte) 0, 570360182);
                return;
            }
            int lastSel = Game.lastSelection;
            int pendSel = Game.pendingSelection;
            if (Game.level > 0) {
                Game.level--;
            }

            int unusedA = 0;
            int scaled = fixedDivide(lastSel << 10,
                    screenWidth << 10);
            Game game = renderer;
            Object unusedB = null;

            int xPos = game.angle - (ANCHOR_TOP >> 1)
                    + fixedMultiply(ANCHOR_TOP, scaled);
            int unusedC = 0;
            int unusedD = xPos;
            int yIdx = pendSel;
            int yMin = screenHeight - 78;
            int yMax = screenHeight - 40;
            int mapped = (yIdx >= yMin && yIdx <= yMax)
                    ? curveTable[yIdx - yMin]
                    : -1;
            Vec2 pos;
            (pos = new Vec2()).posX = fixedMultiply(mapped, cosFixed(xPos));
            pos.posY = fixedMultiply(mapped, computeSin(xPos));
            hud[8].setSlot(pos);
            showMenuMessage((byte) 0, 570360156);
        }
    }

    private static boolean isBelow(Actor a, Actor b) {
        if (a.speed >= b.speed)
            return a.speed == b.speed && a.getCenter() > b.getCenter();
        return true;
    }

    public static byte[] loadBytes(int a, int b) {
        if (0 == b) {
            return getResource(a);
        }
        return getCombinedResource(a, b);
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
        int unusedA = 0;
        int unusedB = 0;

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
                if (layers[i].frontSlots != null) {
                    for (int j = 0; j < layers[i].frontSlots.length; j++)
                        layers[i].frontSlots[j] = null;
                }
                if (layers[i].backSlots != null) {
                    for (int j = 0; j < layers[i].backSlots.length; j++)
                        layers[i].backSlots[j] = null;
                }
            }
        }
        overlay = null;
        if (isLoaded())
            releaseLayer(4, 0);
        for (int i = 0; i < entities.length; i++)
            entities[i] = null;
        for (int i = 0; i < deadEntities.length; i++)
            deadEntities[i] = null;
        for (int i = 0; i < effects3.length; i++)
            effects3[i] = null;
        for (int i = 0; i < activeEntities2.length; i++)
            activeEntities2[i] = null;
        for (int i = 0; i < effects2.length; i++)
            effects2[i] = null;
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

    private static void loadSprites() {
        try {
            Thread.sleep(20L);
        } catch (InterruptedException ignored) {
        }
        if (hudIcons == null) {
            hudIcons = new GameScreen[6];
        }
        for (int i = 0; i < Game.cycleCount; i++) {
            if (hudIcons[toSlotIndex(Game.cycleActions[i])] == null) {
                hudIcons[toSlotIndex(Game.cycleActions[i])] = new GameScreen(
                        getResource(toResourceId(Game.cycleActions[i])));
            }
        }
        for (int i = 0; i < Game.alternateCount; i++) {
            if (Game.alternateActions[i] == 10) {
                hudIcons[toSlotIndex(5)] = new GameScreen(
                        getResource(toResourceId(5)));
            }
        }
        hudIcons[toSlotIndex(11)] = new GameScreen(
                getResource(toResourceId(11)));
        hudIcons[toSlotIndex(11)].loadImage((byte[]) null, 3);
        hudIcons[toSlotIndex(11)].loadImage((byte[]) null, 2);
        hudIcons[toSlotIndex(11)].loadImage((byte[]) null, 1);
    }

    static int getSpeedStep() {
        if (Game.tierIndex() > 5)
            return 3;
        return 2;
    }

    static int getViewWidth() {
        return freezeTimer;
    }

    static int getViewHeight() {
        return gridHeight;
    }

    static void loadAllImages() {
        System.gc();
        try {
            Thread.sleep(20L);
        } catch (InterruptedException ignored) {
        }
        freezeTimer = screenWidth;
        gridHeight = screenHeight;
        if (freezeTimer >= gridHeight) {
            int pad = font.getLineHeight() + 5 << 1;
            freezeTimer = gridHeight - pad;
        } else
            freezeTimer = defaultWidth;
        gridHeight = freezeTimer;
        gridStep = freezeTimer / 5;
        System.gc();
        try {
            Thread.sleep(20L);
        } catch (InterruptedException ignored) {
        }
        (activeMap = new GameScreen(getResource(33555054))).loadImage((byte[]) null,
                2);
        activeMap.loadImage((byte[]) null, 1);
        activeMap.loadImage((byte[]) null, 3);
        System.gc();
        try {
            Thread.sleep(20L);
        } catch (InterruptedException ignored) {
        }
        helpSprite = new GameScreen(
                getResource(33555088));
        instance = new GameScreen(
                getResource(33555093));
        try {
            Thread.sleep(20L);
        } catch (InterruptedException ignored) {
        }
        pointerSprite = new GameScreen(
                getResource(33555056));
        frameSprite = new GameScreen(
                getResource(33555053));
        System.gc();
    }

    private static void releaseSprites() {
        activeMap = null;
        helpSprite = null;
        instance = null;
        pointerSprite = null;
        frameSprite = null;
        System.gc();
    }

}
