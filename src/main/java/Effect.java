/*
 * Drives one animated actor whose settings live in the shared `GameScreen.typeSettings[kind]` entry.
 * `load` fills that entry and a behaviour script from a stream, and `applyTo` seeds another
 * instance from it. Each frame, `onTick` runs in one of two ways. When `GameScreen.inputPressed`
 * is false, the actor wanders a flat map and `paint` draws its trail of recent positions.
 * Otherwise the script picks a behaviour mode (`behaviourMode`), the mode picks actions through
 * `act`, and `act` sets the animation and cooldown and may queue follow-up actions that run as
 * cooldowns expire; `heading` and `viewerDistance` then place the actor around the viewer. `tryHit` turns a
 * pointer hit into actions and a result code for `GameScreen.applyAttack`.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class Effect extends Actor {
    // Index into GameScreen.typeSettings describing this effect
    byte kind;
    /**
     * Cleared by applyTo and, for every active entity, at round end in onTick; paint uses it to
     * reveal the whole trail and to choose the sprite.
     */
    boolean marked;
    /**
     * Set by applyTo to minWeight when minWeight equals maxWeight, otherwise to a random value between them.
     */
    int bodyWeight;
    /**
     * Set by applyTo from the minPoints..maxPoints range of the layer entry, the same way bodyWeight
     * uses minWeight..maxWeight.
     */
    int antlerPoints;
    /**
     * Holds the last action code accepted by act; 18 matches no action case, 13 makes isDead
     * true and makes act refuse everything, and 15, 5 and 14 block every unforced action except
     * 13.
     */
    byte state;
    /**
     * Time left before the next action may start; act sets it, onTick and updatePosition subtract
     * dt from it, and when it hits zero onTick replays the newest queued action.
     */
    int cooldown;
    /**
     * Holds the full length the current cooldown started at, so cooldown / cooldownTotal gives the
     * fraction of a turn still to run for the swing in onTick.
     */
    private int cooldownTotal;

    // Queued actions, replayed from the end when the cooldown runs out
    private byte[] queueActions = new byte[5];
    /**
     * Works as a stack of at most five entries: queueAction pushes at queueSize and onTick pops
     * index queueSize-1, so the first action pushed runs last. Example: act(0) facing turn 0
     * pushes 0 then 1 and turns now, so 1 runs after the turn and 0 after that.
     */
    private int[] queueDelays = new int[5];
    /**
     * Ranges from 0 to 5; queueAction drops new actions once it reaches 5.
     */
    private int queueSize;

    // Ring of recently visited positions
    private Vec2[] recentPositions = new Vec2[5];
    /**
     * Set by paint once a point has been revealed, so it stays drawn later; it is cleared whenever
     * that slot receives a new position.
     */
    private boolean[] recentVisited = new boolean[5];
    /**
     * Grows from 0 to 5 while slots are first filled. After that, recentIndex rotates, and each
     * write goes to slot recentIndex-1 (or 4 when recentIndex wraps to 0). The newest point is
     * therefore at recentIndex-1, or at recentCount-1 when recentIndex is 0, which is how
     * isNearTrail and paint find it.
     */
    private int recentCount;
    private int recentIndex;

    /**
     * Index into GameScreen.animals chosen in mode 6; -1 means none. It is cleared when
     * that entity reaches state 13.
     */
    private int targetIndex;
    /**
     * Index into GameScreen.baitSpots and GameScreen.baitTaken held in mode 5; -1 means none.
     * Reaching state 3 while holding it collects the target.
     */
    private int baitIndex;
    /**
     * Counts mode 5 collections; script condition source 17 compares against it.
     */
    private int baitsEaten;
    int[] stimulusScores = new int[10];
    /**
     * Map-space velocity used only by updatePosition. pickVelocity writes into and returns this same
     * object.
     */
    private Vec2 velocity;
    /**
     * Map-space destination of wandering; a new one is drawn when wanderTimer expires or the actor
     * arrives within arrivalRange of it.
     */
    private Vec2 wanderPoint;
    private int wanderTimer;
    /**
     * Angle of the actor around the viewer. getCenter exposes it, getScreenX turns it into a
     * screen x, and onTick keeps it in [0, Angles.FULL_TURN).
     */
    private int heading;
    /**
     * Nonzero only for birds; getScreenY lifts the drawing by it, and onTick shrinks it
     * as animPlayer's animation progresses.
     */
    private int liftHeight;
    /**
     * Facing, 0 to 3. It indexes the [group][facingIndex] tables, and setFacing maps it to an angle stored
     * in facingAngle.
     */
    private byte facingIndex;
    /**
     * Becomes true on the first body hit in tryHit. It then selects woundedAction4Anims over action4Anims for action
     * 4, and in paint it reveals the whole trail and picks the pointer sprite.
     */
    boolean engaged;
    Overlay animPlayer = new Overlay();
    /**
     * Animation index last passed to animPlayer; -1 means none, and paint then draws nothing in the
     * world view.
     */
    private int currentAnim;
    /**
     * Behaviour mode, 0 to 13, read by the onTick switch. 15 is the initial value and matches no
     * mode, and getBehaviourMode returns it.
     */
    private byte behaviourMode;
    /**
     * Holds the behaviour script (states, transitions, timers), plus a trigger value in state
     * where 15 means no trigger is pending.
     */
    Skin behaviourScript = new Skin();

    /**
     * Initial value of facingAngle, equal to the angle setFacing gives direction 3.
     */
    private static int startAngle = -GameScreen.intToFixed(135);
    private static int maxDistance = GameScreen.maxRange;
    static int lockRange = GameScreen.intToFixed(40);
    /**
     * Distance below which tryHit and the outOfRange path start action 15 on bears.
     */
    private static int attackDistance = GameScreen.fixedMultiply(GameScreen.cellRadius, 614);
    private static int hintRange = GameScreen.intToFixed(40);
    public static final int maxPercent = GameScreen.intToFixed(100);
    /**
     * Lowest distance the motion code in onTick keeps. At or below it, facing 2 or 3 turns back
     * instead of moving.
     */
    private static int minViewerDistance = GameScreen.fixedMultiply(1228, GameScreen.MIN_DISTANCE);
    public static final int halfCell = GameScreen.cellRadius >> 1;
    private static int halfScreenHeight = GameScreen.intToFixed(GameScreen.screenHeight >> 1);
    public static final int mapWidth = GameScreen.WORLD_WIDTH;
    /**
     * Bounds of the map area used by wandering: x runs from 0 to mapWidth and y from minY to maxY,
     * and updatePosition bounces off these edges.
     */
    public static final int minY = GameScreen.WORLD_HEIGHT * 14 / GameScreen.screenHeight;
    public static final int maxY = GameScreen.WORLD_HEIGHT;
    /**
     * Compared with the dot product of a vector with itself, so these are squared distances: the
     * square of 4096 and of 20480 in the GameScreen fixed-point scale.
     */
    private static int closeRange = GameScreen.fixedMultiply(4096, 4096);
    private static int farRange = GameScreen.fixedMultiply(20480, 20480);
    /**
     * Power per group for states 4, 6, 7 and 10, and the hop distance factor in setBehaviourMode;
     * state5Powers gives state 5 power.
     */
    private static int[] drivePowers = {614, 491, 1331, 1843};
    private static int[] state5Powers = {1843, 1228, 1331, 1843};
    /**
     * Indexed [group][facingIndex][0 or 1]. Entry 0 is the delay of actions 6 and 8 and entry 1 of 7 and
     * 9, so group 0 facing 1 gets 1800 for a left turn and 750 for a right one.
     */
    private static short[][][] turnDelays = {{{750, 1800}, {1800, 750}, {750, 1800}, {1800, 750}},
            {{750, 1800}, {1800, 750}, {750, 1800}, {1800, 750}}, {{0, 0}, {0, 0}, {0, 0}, {0, 0}},
            {{0, 0}, {0, 0}, {0, 0}, {0, 0}}};
    /**
     * Delay of action 1 and 2 per group. A zero here makes queueAction drop that action and makes
     * act skip the step that would use it.
     */
    private static short[] action1Delays = {400, 0, 0, 100};
    private static short[] action2Delays = {300, 0, 0, 100};
    private static int[] action11Delays = {1650, 0, 0, 0};
    private static short[] action12Delays = {970, 0, 0, 0};
    /**
     * Animation index for action 4 when not engaged, indexed [group][facingIndex]. Its 0 and 1 values are
     * passed on as animation numbers.
     */
    private static int[][] action4Anims = {{1, 1, 0, 0}, {1, 1, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
    /**
     * The remaining tables are animations per group, or per [group][facingIndex]; -1 marks combinations
     * without an animation, and action 5 returns early when action5Anims gives -1.
     */
    private static int[][] woundedAction4Anims = {{14, 14, 13, 13}, {14, 14, 13, 13}, {-1, -1, -1, -1}, {-1, -1, -1, -1}};
    private static int[][] action5Anims = {{3, 3, 2, 2}, {3, 3, 2, 2}, {-1, -1, -1, -1}, {-1, -1, -1, -1}};
    private static int[][] turnLeft = {{8, 6, 7, 5}, {8, 6, 7, 5}, {-1, -1, -1, -1}, {-1, -1, -1, -1}};
    private static int[][] turnRight = {{6, 8, 5, 7}, {6, 8, 5, 7}, {-1, -1, -1, -1}, {-1, -1, -1, -1}};
    private static int[] action0Anims = {16, 16, -1, 16};
    private static int[] action13Anims = {4, 4, 4, 4};
    private static int[][] action10Anims = {{-1, -1, 12, 12}, {-1, -1, 12, 12}, {-1, -1, -1, -1}, {-1, -1, -1, -1}};
    private static int[][] action3Anims = {{-1, -1, 10, 10}, {-1, -1, 10, 10}, {-1, -1, -1, -1}, {-1, -1, -1, -1}};
    private static int[] action11Anims = {9, -1, -1, -1};
    private static int[] action12Anims = {11, -1, -1, -1};
    private static int[] action1Anims = {15, -1, -1, 15};
    private static int[] action2Anims = {17, -1, -1, 17};

    // Reused vectors to avoid allocations
    private Vec2 scratchA = new Vec2();
    private Vec2 scratchB = new Vec2();
    private Vec2 wanderDelta = new Vec2();
    private Vec2 headingDir = new Vec2();
    private Vec2 viewDir = new Vec2();
    private Vec2 baseVec = new Vec2();
    private Vec2 offsetVec = new Vec2();
    private Vec2 trailDelta = new Vec2();

    /**
     * Starts in the same reset state that applyTo gives a copy: no target, no animation, state
     * 18, facing 2, mode 15, and empty queue and trail.
     */
    public Effect() {
        targetIndex = -1;
        currentAnim = -1;
        state = 18;
        facingIndex = 2;
        facingAngle = startAngle;
        cooldown = 0;
        queueSize = 0;
        engaged = false;
        behaviourMode = 15;
        recentCount = 0;
        recentIndex = 0;
        velocity = new Vec2(0, 0);
        wanderPoint = new Vec2(0, 0);
        baitIndex = -1;
        bodyWeight = 0;
        antlerPoints = 0;
        marked = false;
        liftHeight = 0;
    }

    /**
     * These four wrap GameScreen's animal-group predicates for a layer index so callers can ask them through
     * Effect.
     */
    public static boolean isDeer(byte a) {
        return GameScreen.isDeer(a);
    }

    public static boolean isBear(byte a) {
        return GameScreen.isBear(a);
    }

    public static boolean isBird(byte a) {
        return GameScreen.isBird(a);
    }

    public static boolean isHare(byte a) {
        return GameScreen.isHare(a);
    }

    final byte slotIndex() {
        return kind;
    }

    /**
     * State 13 is final. act returns at once in it, tryHit reports no hit, and modes 9 and 2 test
     * it to switch behaviour.
     */
    public final boolean isDead() {
        return state == 13;
    }

    /**
     * Width of the last drawn bounds scaled by the current getScale factor.
     */
    final int getExtent() {
        return getScale() * bounds.width;
    }

    final boolean isActive() {
        return true;
    }

    final void setRange(int low, int high) {
    }

    final void setHeading(int heading) {
        this.heading = heading;
    }

    final int getCenter() {
        return heading;
    }

    /**
     * Maps the (group, variant) pair of a layer entry to a small number: group 0 variants 0 to 5
     * give 0 to 5 and group 1 variant 0 gives 6. Every other pair also gives 0, the same as group
     * 0 variant 0.
     */
    public static byte getSpecies(byte entryIndex) {
        byte variant = GameScreen.typeSettings[entryIndex].variantId;
        switch (GameScreen.typeSettings[entryIndex].type) {
            case 0:
                switch (variant) {
                    case 0:
                        return 0;
                    case 1:
                        return 1;
                    case 2:
                        return 2;
                    case 3:
                        return 3;
                    case 4:
                        return 4;
                    case 5:
                        return 5;
                    default:
                        return 0;
                }
            case 1:
                if (variant == 0) {
                    return 6;
                }
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Uses the same (group, variant) cases as getSpecies but returns a resource id for each;
     * unknown pairs return 0.
     */
    public static int getResId(byte entryIndex) {
        byte variant = GameScreen.typeSettings[entryIndex].variantId;
        switch (GameScreen.typeSettings[entryIndex].type) {
            case 0:
                switch (variant) {
                    case 0:
                        return 570360141;
                    case 1:
                        return 570360142;
                    case 2:
                        return 570360143;
                    case 3:
                        return 570360144;
                    case 4:
                        return 570360145;
                    case 5:
                        return 570360146;
                    default:
                        return 0;
                }
            case 1:
                if (variant == 0) {
                    return 570360147;
                }
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Maps a (group, variant) pair to 0 to 5, with 6 as the fallback. Group 0 folds variants 3 to
     * 5 onto 0 to 2, so (0,4) gives 1; (2,0) gives 4 and (1,3) gives 6.
     */
    static byte getKillCounterIndex(int animalGroup, int animalVariant) {
        switch (animalGroup) {
            case 0:
                switch (animalVariant) {
                    case 0:
                    case 3:
                        return 0;
                    case 1:
                    case 4:
                        return 1;
                    case 2:
                    case 5:
                        return 2;
                    default:
                        return 6;
                }
            case 1:
                if (animalVariant == 0) {
                    return 3;
                }
                return 6;
            case 2:
                if (animalVariant == 0) {
                    return 4;
                }
                return 6;
            case 3:
                if (animalVariant == 0) {
                    return 5;
                }
                return 6;
            default:
                return 6;
        }
    }

    // Direction from the viewer to this effect, rotated to the given facing
    private void computeOffset(byte dir, Vec2 out) {
        // Points from the viewer to this actor, then is normalised, so only its direction matters.
        Vec2 diff = Vec2.difference(origin, GameScreen.viewer.origin);
        int angle = 0;
        // Each facing picks a fixed rotation: ±Angles.EIGHTH_TURN for 0 and 1, and ±intToFixed(135) for 2 and
        // 3, the same 135 used by setFacing.
        switch (dir) {
            case 0:
                angle = -Angles.EIGHTH_TURN;
                break;
            case 1:
                angle = Angles.EIGHTH_TURN;
                break;
            case 2:
                angle = GameScreen.intToFixed(135);
                break;
            case 3:
                angle = -GameScreen.intToFixed(135);
                break;
            default:
                break;
        }
        diff = Vec2.normalized(diff);
        // These two lines are the standard 2D rotation of diff by angle, written with fixed-point
        // products.
        out.posX = GameScreen.fixedMultiply(GameScreen.cosFixed(angle), diff.posX) - GameScreen.fixedMultiply(GameScreen.sinFixed(angle), diff.posY);
        out.posY = GameScreen.fixedMultiply(GameScreen.sinFixed(angle), diff.posX) + GameScreen.fixedMultiply(GameScreen.cosFixed(angle), diff.posY);
    }

    /**
     * Reads one layer entry and its script in a fixed field order. Every read is inside try blocks
     * whose exceptions are dropped, so a short stream leaves the remaining fields at their
     * previous values.
     */
    public final void load(DataInputStream in) {
        try {
            GameScreen.typeSettings[kind].variantId = in.readByte();
            GameScreen.typeSettings[kind].type = in.readByte();
            // Category always ends up equal to group. Group 2 falls through to default, which
            // stores the group itself.
            switch (GameScreen.typeSettings[kind].type) {
                case 0:
                    GameScreen.typeSettings[kind].mode = 0;
                    break;
                case 1:
                    GameScreen.typeSettings[kind].mode = 1;
                    break;
                case 2:
                    GameScreen.typeSettings[kind].mode = 2;
                default:
                    GameScreen.typeSettings[kind].mode = GameScreen.typeSettings[kind].type;
                    break;
                case 3:
                    GameScreen.typeSettings[kind].mode = 3;
                    break;
            }
            GameScreen.typeSettings[kind].minWeight = in.readShort();
            GameScreen.typeSettings[kind].maxWeight = in.readShort();
            GameScreen.typeSettings[kind].minPoints = in.readByte();
            GameScreen.typeSettings[kind].maxPoints = in.readByte();
            GameScreen.typeSettings[kind].minWalkTime = in.readShort();
            GameScreen.typeSettings[kind].maxWalkTime = in.readShort();
            // These two shorts are read and discarded so the fields that follow stay in place in
            // the stream.
            in.readShort();
            in.readShort();
            GameScreen.typeSettings[kind].minAlertTime = in.readShort();
            GameScreen.typeSettings[kind].maxAlertTime = in.readShort();
            GameScreen.typeSettings[kind].minGrazeTime = in.readShort();
            GameScreen.typeSettings[kind].maxGrazeTime = in.readShort();
            GameScreen.typeSettings[kind].flagBits = in.readInt();
            // The next value is a percentage of maxDistance; for example, 50 yields half of
            // GameScreen.maxRange.
            int val = in.readUnsignedShort();
            GameScreen.typeSettings[kind].spawnDistance = val * maxDistance / 100;
            val = in.readUnsignedShort();
            GameScreen.typeSettings[kind].spawnHeadingOffset = GameScreen.intToFixed(val);
            // Clears the script before reading a new one, so a count of zero leaves an empty
            // script.
            behaviourScript.reset();
            Skin skin = behaviourScript;
            // Behaviour script: states, their transitions and their timers
            try {
                skin.stateCount = in.readByte();
                // A zero state count ends loading here, before selected is set to 0.
                if (skin.stateCount == 0) {
                    return;
                }
                // Each state has a leading byte that is skipped, then an id, a list of transitions
                // and a list of timers.
                skin.scriptStates = new Inventory[skin.stateCount];
                for (int i = 0; i < skin.stateCount; i++) {
                    if (skin.scriptStates[i] == null) {
                        skin.scriptStates[i] = new Inventory();
                    }
                    Inventory scriptState = skin.scriptStates[i];
                    try {
                        // This byte is read and discarded.
                        in.readByte();
                        scriptState.stateId = in.readByte();
                        scriptState.transitionCount = in.readByte();
                        scriptState.transitions = null;
                        if (scriptState.transitionCount > 0) {
                            scriptState.transitions = new Condition[scriptState.transitionCount];
                            for (int k = 0; k < scriptState.transitionCount; k++) {
                                if (scriptState.transitions[k] == null) {
                                    scriptState.transitions[k] = new Condition();
                                }
                                Condition transition = scriptState.transitions[k];
                                // A failed transition read is dropped and the loop goes on with
                                // the next transition from the current stream position.
                                try {
                                    transition.triggerId = in.readByte();
                                    transition.targetState = in.readByte();
                                    transition.conditionCount = in.readByte();
                                    if (transition.conditionCount != 0) {
                                        transition.conditionTable = new int[transition.conditionCount][3];
                                        for (int c = 0; c < transition.conditionCount; c++) {
                                            // Each condition is a triple: [0] is the value source
                                            // switched on in onTick, [1] the operator and [2] the
                                            // operand, both passed to Transition.matches.
                                            transition.conditionTable[c][0] = in.readByte();
                                            transition.conditionTable[c][1] = in.readByte();
                                            transition.conditionTable[c][2] = in.readInt();
                                        }
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }
                        scriptState.timerCount = in.readByte();
                        scriptState.timers = null;
                        if (scriptState.timerCount > 0) {
                            scriptState.timers = new RangeRandomizer[scriptState.timerCount];
                            for (int k = 0; k < scriptState.timerCount; k++) {
                                if (scriptState.timers[k] == null) {
                                    scriptState.timers[k] = new RangeRandomizer();
                                }
                                RangeRandomizer stateTimer = scriptState.timers[k];
                                try {
                                    // The timer bounds are stored here; timers start stopped, and
                                    // onTick restarts them on entering their state.
                                    stateTimer.min = in.readUnsignedShort();
                                    stateTimer.max = in.readUnsignedShort();
                                    stateTimer.isArmed = false;
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                // Scripts always start in state 0.
                skin.selected = 0;
            } catch (Exception ignored) {
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes this instance's configuration into the given effect and resets its runtime state. The
     * script entries array is shared by reference, so both instances point at the same Inventory
     * objects.
     */
    final void applyTo(Effect effect) {
        effect.kind = kind;
        short rangeLow = GameScreen.typeSettings[kind].minWeight;
        short rangeHigh = GameScreen.typeSettings[kind].maxWeight;
        // randomBetween is only called when the bounds differ; equal bounds give that value
        // directly.
        effect.bodyWeight = rangeLow == rangeHigh ? rangeLow : GameScreen.randomBetween(rangeLow, rangeHigh);
        rangeLow = GameScreen.typeSettings[kind].minPoints;
        rangeHigh = GameScreen.typeSettings[kind].maxPoints;
        effect.antlerPoints = rangeLow == rangeHigh ? rangeLow : GameScreen.randomBetween(rangeLow, rangeHigh);
        effect.behaviourScript.scriptStates = this.behaviourScript.scriptStates;
        effect.behaviourScript.stateCount = this.behaviourScript.stateCount;
        // Trigger 15 means no pending trigger, so no transition fires until something selects a
        // new one.
        effect.behaviourScript.pendingTrigger = 15;
        effect.behaviourScript.selected = 0;
        effect.behaviourScript.countdown = 0;
        effect.baitsEaten = 0;
        effect.marked = false;
        effect.engaged = false;
        effect.recentIndex = 0;
        effect.recentCount = 0;
        effect.baitIndex = -1;
        effect.targetIndex = -1;

        // Group 0 variants 0, 1 and 2 use layer (0, 2) and the other variants use (0, 3); other
        // groups use their own group and variant.
        if (GameScreen.typeSettings[kind].type == 0) {
            if (GameScreen.typeSettings[kind].variantId != 1
                    && GameScreen.typeSettings[kind].variantId != 2
                    && GameScreen.typeSettings[kind].variantId != 0) {
                GameScreen.loadAnimationSet(0, 3);
                effect.animPlayer.selectAnimationSet(0, 3);
            } else {
                GameScreen.loadAnimationSet(0, 2);
                effect.animPlayer.selectAnimationSet(0, 2);
            }
        } else {
            GameScreen.loadAnimationSet(GameScreen.typeSettings[kind].type, GameScreen.typeSettings[kind].variantId);
            effect.animPlayer.selectAnimationSet(GameScreen.typeSettings[kind].type, GameScreen.typeSettings[kind].variantId);
        }
        effect.currentAnim = -1;
        effect.state = 18;
        effect.facingIndex = 2;
        effect.facingAngle = startAngle;
        effect.cooldown = 0;
        effect.queueSize = 0;
        effect.behaviourMode = 15;
        effect.velocity = new Vec2(0, 0);
        effect.wanderPoint = new Vec2(0, 0);
    }

    /**
     * Tests bit number key of the flagBits of entry key, so the same byte picks both the entry and
     * the bit.
     */
    static boolean canUse(byte key) {
        if (GameScreen.isBitSet(GameScreen.typeSettings[key].flagBits, key)) {
            return true;
        }
        return false;
    }

    final byte getBehaviourMode() {
        return behaviourMode;
    }

    final void setFacing(byte dir) {
        // Birds and hares only use facings 2 and 3, so 0 becomes 3 and 1 becomes 2 before the
        // angle is chosen.
        if (GameScreen.isBird(kind) || GameScreen.isHare(kind)) {
            if (dir == 0) {
                dir = 3;
            } else if (dir == 1) {
                dir = 2;
            }
        }
        // Stores the facing angle in facingAngle; for example, facing 1 gives intToFixed(45). Any
        // other value keeps the old angle but is still stored in facingIndex.
        switch (dir) {
            case 0:
                facingAngle = -GameScreen.intToFixed(45);
                break;
            case 1:
                facingAngle = GameScreen.intToFixed(45);
                break;
            case 2:
                facingAngle = GameScreen.intToFixed(135);
                break;
            case 3:
                facingAngle = -GameScreen.intToFixed(135);
                break;
            default:
                break;
        }
        facingIndex = dir;
    }

    /**
     * Looks up the delay or parameter of an action code for this actor's group; codes 15 and 16
     * are constants, and unknown codes give 0. Example: group 0 facing 1 gives 1800 for code 6 and
     * 750 for code 7.
     */
    private int getDelay(byte code) {
        byte groupId = GameScreen.typeSettings[kind].type;
        switch (code) {
            case 1:
                return action1Delays[groupId];
            case 2:
                return action2Delays[groupId];
            case 11:
                return action11Delays[groupId];
            case 12:
                return action12Delays[groupId];
            case 15:
                return 2790;
            case 16:
                return 6020;
            case 8:
                return turnDelays[groupId][facingIndex][0];
            case 9:
                return turnDelays[groupId][facingIndex][1];
            case 6:
                return turnDelays[groupId][facingIndex][0];
            case 7:
                return turnDelays[groupId][facingIndex][1];
        }
        return 0;
    }

    /**
     * A full queue silently drops the action. Actions 1, 2, 11 and 12 are also dropped when their
     * value is 0. Turns 6 to 9 are queued even with delay 0, and other actions are queued with
     * delay 0.
     */
    private void queueAction(byte action) {
        if (queueSize == 5) {
            return;
        }
        int delay = 0;
        switch (action) {
            case 1:
                delay = getDelay(action);
                if (delay == 0) {
                    return;
                }
                break;
            case 2:
                delay = getDelay(action);
                if (delay == 0) {
                    return;
                }
                break;
            case 6:
                delay = getDelay(action);
                break;
            case 7:
                delay = getDelay(action);
                break;
            case 8:
                delay = getDelay(action);
                break;
            case 9:
                delay = getDelay(action);
                break;
            case 11:
                delay = getDelay(action);
                if (delay == 0) {
                    return;
                }
                break;
            case 12:
                delay = getDelay(action);
                if (delay == 0) {
                    return;
                }
                break;
        }
        // The stored delay becomes cooldown when onTick pops the entry, just before it replays the
        // action.
        queueDelays[queueSize] = delay;
        queueActions[queueSize] = action;
        queueSize++;
    }

    final byte getKind() {
        return GameScreen.typeSettings[kind].mode;
    }

    final void act(byte action, boolean force) {
        // The new facing, animation and overlay mode start from their current values. loopAnim is
        // passed to animPlayer.setAnimation, and deferred set to 1 means this call only queued work.
        int newFacing = facingIndex;
        int newAnim = currentAnim;
        boolean loopAnim = false;
        int deferred = 0; // set when the action was deferred behind queued ones
        int newTransform = animPlayer.frameTransform;
        byte groupId = GameScreen.typeSettings[kind].type;
        // Unforced calls in states 15, 5 and 14 accept only action 13. State 13 rejects even
        // forced calls, so it is final.
        if (!force) {
            if (state == 15 && action != 13) {
                return;
            }
            if (state == 5 && action != 13) {
                return;
            }
            if (state == 14 && action != 13) {
                return;
            }
        }
        if (state == 13) {
            return;
        }
        switch (action) {
            // Firing first turns away from facings 0 and 1 with action 6 or 7. Action 0, and
            // action 1 when the group has a cost, are queued to run after the turn. Example for
            // group 0 facing 0: the queue gets 0 and 1, action 6 runs now, then 1, then 0.
            case 0:
                if (queueSize == 0) {
                    if (facingIndex == 0) {
                        queueAction((byte) 0);
                        if (getDelay((byte) 1) > 0) {
                            queueAction((byte) 1);
                        }
                        act((byte) 6, false);
                        deferred = 1;
                    } else if (facingIndex == 1) {
                        queueAction((byte) 0);
                        if (getDelay((byte) 1) > 0) {
                            queueAction((byte) 1);
                        }
                        act((byte) 7, false);
                        deferred = 1;
                    } else if (state != 10 && state != 3) {
                        if (state == 4 && getDelay((byte) 1) > 0) {
                            queueAction((byte) 0);
                            act((byte) 1, false);
                            deferred = 1;
                        }
                    } else if (getDelay((byte) 1) > 0 && getDelay((byte) 12) > 0) {
                        queueAction((byte) 0);
                        queueAction((byte) 1);
                        act((byte) 12, false);
                        deferred = 1;
                    } else if (getDelay((byte) 1) > 0) {
                        queueAction((byte) 0);
                        act((byte) 1, false);
                        deferred = 1;
                    } else if (getDelay((byte) 12) > 0) {
                        queueAction((byte) 0);
                        act((byte) 12, false);
                        deferred = 1;
                    }
                }
                // The shot happens now: it takes the action0Anims animation and a cooldown from the
                // minAlertTime..maxAlertTime range. Facings 3 and 0 turn to 3 with overlay mode 2, and the rest
                // turn to 2 with mode 0.
                if (deferred == 0) {
                    newAnim = action0Anims[groupId];
                    cooldownTotal = cooldown = (GameScreen.typeSettings[kind].minAlertTime == GameScreen.typeSettings[kind].maxAlertTime) ? GameScreen.typeSettings[kind].minAlertTime : GameScreen.randomBetween(GameScreen.typeSettings[kind].minAlertTime, GameScreen.typeSettings[kind].maxAlertTime);
                    if (facingIndex != 3 && facingIndex != 0) {
                        newTransform = 0;
                        newFacing = 2;
                    } else {
                        newTransform = 2;
                        newFacing = 3;
                    }
                    loopAnim = true;
                }
                break;
            case 1:
                // Overlay mode 2 is used only when facing 3.
                newAnim = action1Anims[groupId];
                if (facingIndex == 3) {
                    newTransform = 2;
                } else {
                    newTransform = 0;
                }
                cooldownTotal = cooldown = getDelay((byte) 1);
                break;
            case 2:
                newAnim = action2Anims[groupId];
                if (facingIndex == 3) {
                    newTransform = 2;
                } else {
                    newTransform = 0;
                }
                cooldownTotal = cooldown = getDelay((byte) 2);
                break;
            case 3:
            case 10:
                // Actions 3 and 10 use the same deferral pattern as action 0, but with action 11
                // and, from state 0, action 2 as the preparatory steps.
                if (queueSize == 0) {
                    if (facingIndex == 0) {
                        queueAction(action);
                        if (getDelay((byte) 11) > 0) {
                            queueAction((byte) 11);
                        }
                        act((byte) 6, false);
                        deferred = 1;
                    } else if (facingIndex == 1) {
                        queueAction(action);
                        if (getDelay((byte) 11) > 0) {
                            queueAction((byte) 11);
                        }
                        act((byte) 7, false);
                        deferred = 1;
                    } else if (state == 0) {
                        if (getDelay((byte) 11) > 0 && getDelay((byte) 2) > 0) {
                            queueAction(action);
                            queueAction((byte) 11);
                            act((byte) 2, false);
                            deferred = 1;
                        } else if (getDelay((byte) 11) > 0) {
                            queueAction(action);
                            act((byte) 11, false);
                            deferred = 1;
                        } else if (getDelay((byte) 2) > 0) {
                            queueAction(action);
                            act((byte) 2, false);
                            deferred = 1;
                        }
                    } else if (state == 4 && getDelay((byte) 11) > 0) {
                        queueAction(action);
                        act((byte) 11, false);
                        deferred = 1;
                    }
                }
                if (deferred == 0) {
                    // Action 3 keeps the running cooldown; action 10 sets a new one from pickCooldown.
                    if (action == 3) {
                        newAnim = action3Anims[groupId][facingIndex];
                    } else {
                        newAnim = action10Anims[groupId][facingIndex];
                        cooldownTotal = cooldown = pickCooldown();
                    }
                    if (facingIndex == 3) {
                        newTransform = 2;
                    } else {
                        newTransform = 0;
                    }
                    loopAnim = true;
                }
                break;
            case 4:
                // From state 0 a nonzero action 2 runs first, and from states 10 and 3 a nonzero
                // action 12; action 4 itself is queued behind it.
                if (queueSize == 0) {
                    if (state == 0) {
                        if (getDelay((byte) 2) > 0) {
                            queueAction((byte) 4);
                            act((byte) 2, false);
                            deferred = 1;
                        }
                    } else if ((state == 10 || state == 3) && getDelay((byte) 12) > 0) {
                        queueAction((byte) 4);
                        act((byte) 12, false);
                        deferred = 1;
                    }
                }
                if (deferred == 0) {
                    // The animation table depends on whether the actor has been engaged by a hit.
                    if (engaged) {
                        newAnim = woundedAction4Anims[groupId][facingIndex];
                    } else {
                        newAnim = action4Anims[groupId][facingIndex];
                    }
                    cooldownTotal = cooldown = pickCooldown();
                    if (facingIndex != 0 && facingIndex != 3) {
                        newTransform = 0;
                    } else {
                        newTransform = 2;
                    }
                    loopAnim = true;
                }
                break;
            // Facing 3 moves to 0 and facing 2 to 1. Groups without an action5Anims entry return
            // before anything changes.
            case 5:
                newAnim = action5Anims[groupId][facingIndex];
                if (newAnim == -1) {
                    return;
                }
                if (facingIndex == 3) {
                    newFacing = 0;
                } else if (facingIndex == 2) {
                    newFacing = 1;
                }
                if (facingIndex != 0 && facingIndex != 3) {
                    newTransform = 0;
                } else {
                    newTransform = 2;
                }
                loopAnim = true;
                break;
            case 6:
                if (queueSize == 0) {
                    // Before turning, an actor in state 0, 10 or 3 queues a follow-up 4. When the
                    // group has the matching action-2 or action-12 delay, it also queues the turn
                    // itself and plays that action first. From state 4 only action 4 is queued and
                    // the turn happens now.
                    if (state != 10 && state != 3) {
                        if (state == 0) {
                            queueAction((byte) 4);
                            if (getDelay((byte) 2) > 0) {
                                queueAction((byte) 6);
                                act((byte) 2, false);
                                deferred = 1;
                            }
                        } else if (state == 4) {
                            queueAction((byte) 4);
                        }
                    } else {
                        queueAction((byte) 4);
                        if (getDelay((byte) 12) > 0) {
                            queueAction((byte) 6);
                            act((byte) 12, false);
                            deferred = 1;
                        }
                    }
                }
                if (deferred == 0) {
                    // Turning left steps facing down with wraparound, so facing 0 becomes 3.
                    newFacing--;
                    if (newFacing < 0) {
                        newFacing += 4;
                    }
                    switch (facingIndex) {
                        case 0:
                            newTransform = 2;
                            break;
                        case 1:
                            newTransform = 0;
                            break;
                        case 2:
                            newTransform = 0;
                            break;
                        case 3:
                            newTransform = 2;
                            break;
                        default:
                            break;
                    }
                    cooldownTotal = cooldown = getDelay((byte) 6);
                    newAnim = turnLeft[groupId][facingIndex];
                }
                break;
            case 7:
                if (queueSize == 0) {
                    if (state != 10 && state != 3) {
                        if (state == 0) {
                            queueAction((byte) 4);
                            if (getDelay((byte) 2) > 0) {
                                queueAction((byte) 7);
                                act((byte) 2, false);
                                deferred = 1;
                            }
                        } else if (state == 4) {
                            queueAction((byte) 4);
                        }
                    } else {
                        queueAction((byte) 4);
                        if (getDelay((byte) 12) > 0) {
                            queueAction((byte) 7);
                            act((byte) 12, false);
                            deferred = 1;
                        }
                    }
                }
                if (deferred == 0) {
                    // Turning right steps facing up with wraparound, so facing 3 becomes 0.
                    newFacing++;
                    if (newFacing >= 4) {
                        newFacing -= 4;
                    }
                    switch (facingIndex) {
                        case 0:
                            newTransform = 2;
                            break;
                        case 1:
                            newTransform = 0;
                            break;
                        case 2:
                            newTransform = 0;
                            break;
                        case 3:
                            newTransform = 2;
                            break;
                        default:
                            break;
                    }
                    cooldownTotal = cooldown = getDelay((byte) 7);
                    newAnim = turnRight[groupId][facingIndex];
                }
                break;
            case 8:
                // With an empty queue, actions 8 and 9 queue 3 (and 11 when the group has it) and
                // turn at once. With a non-empty queue they change nothing but the recorded state.
                if (queueSize == 0) {
                    if (getDelay((byte) 11) > 0) {
                        queueAction((byte) 3);
                        queueAction((byte) 11);
                    } else {
                        queueAction((byte) 3);
                    }
                    newFacing--;
                    if (newFacing < 0) {
                        newFacing += 4;
                    }
                    switch (facingIndex) {
                        case 0:
                            newTransform = 2;
                            break;
                        case 1:
                            newTransform = 0;
                            break;
                        case 2:
                            newTransform = 0;
                            break;
                        case 3:
                            newTransform = 2;
                            break;
                        default:
                            break;
                    }
                    cooldownTotal = cooldown = getDelay((byte) 6);
                    newAnim = turnLeft[groupId][facingIndex];
                }
                break;
            case 9:
                if (queueSize == 0) {
                    if (getDelay((byte) 11) > 0) {
                        queueAction((byte) 3);
                        queueAction((byte) 11);
                    } else {
                        queueAction((byte) 3);
                    }
                    newFacing++;
                    if (newFacing >= 4) {
                        newFacing -= 4;
                    }
                    switch (facingIndex) {
                        case 0:
                            newTransform = 2;
                            break;
                        case 1:
                            newTransform = 0;
                            break;
                        case 2:
                            newTransform = 0;
                            break;
                        case 3:
                            newTransform = 2;
                            break;
                        default:
                            break;
                    }
                    cooldownTotal = cooldown = getDelay((byte) 7);
                    newAnim = turnRight[groupId][facingIndex];
                }
                break;
            case 11:
                newAnim = action11Anims[groupId];
                if (facingIndex == 3) {
                    newTransform = 2;
                } else {
                    newTransform = 0;
                }
                cooldownTotal = cooldown = getDelay((byte) 11);
                break;
            case 12:
                newAnim = action12Anims[groupId];
                if (facingIndex == 3) {
                    newTransform = 2;
                } else {
                    newTransform = 0;
                }
                cooldownTotal = cooldown = getDelay((byte) 12);
                break;
            case 13:
                // Action 13 sets no cooldown, so any running cooldown keeps counting.
                newAnim = action13Anims[groupId];
                if (facingIndex == 0) {
                    newFacing = 3;
                } else if (facingIndex == 1) {
                    newFacing = 2;
                }
                if (facingIndex != 0 && facingIndex != 3) {
                    newTransform = 0;
                } else {
                    newTransform = 2;
                }
                break;
            case 14:
                newAnim = 22;
                // Picks facing 2 or 3 with equal chance.
                if (GameScreen.randomUpTo(2) < 1) {
                    newFacing = 2;
                    newTransform = 0;
                } else {
                    newFacing = 3;
                    newTransform = 2;
                }
                loopAnim = true;
                break;
            case 15:
                // Actions 15 to 17 apply only to kinds that GameScreen.isBear accepts;
                // action 15 also turns off the menu, aiming and placing when
                // GameScreen.hitOverlayPlaying is false.
                if (!GameScreen.isBear(kind)) {
                    return;
                }
                if (!GameScreen.hitOverlayPlaying) {
                    GameScreen.setMenuActive(false);
                    Game.setAiming(false);
                    Game.setPlacing(false);
                }
                newAnim = 19;
                if (facingIndex == 0) {
                    newFacing = 3;
                } else if (facingIndex == 1) {
                    newFacing = 2;
                }
                if (facingIndex != 0 && facingIndex != 3) {
                    newTransform = 0;
                } else {
                    newTransform = 2;
                }
                cooldownTotal = cooldown = getDelay((byte) 15);
                break;
            case 16:
                if (!GameScreen.isBear(kind)) {
                    return;
                }
                newAnim = 20;
                if (facingIndex == 0) {
                    newFacing = 3;
                } else if (facingIndex == 1) {
                    newFacing = 2;
                }
                if (facingIndex != 0 && facingIndex != 3) {
                    newTransform = 0;
                } else {
                    newTransform = 2;
                }
                cooldownTotal = cooldown = getDelay((byte) 16);
                break;
            case 17:
                if (!GameScreen.isBear(kind)) {
                    return;
                }
                newAnim = 21;
                if (facingIndex == 0) {
                    newFacing = 3;
                } else if (facingIndex == 1) {
                    newFacing = 2;
                }
                if (facingIndex != 0 && facingIndex != 3) {
                    newTransform = 0;
                } else {
                    newTransform = 2;
                }
                break;
            default:
                break;
        }
        // Only an action that was not deferred changes animation, facing and state. setAnimation
        // is skipped when neither animation nor overlay mode changed.
        if (deferred == 0) {
            if (newAnim != currentAnim || newTransform != animPlayer.frameTransform) {
                currentAnim = newAnim;
                animPlayer.setAnimation(newAnim, loopAnim, newTransform);
            }
            setFacing((byte) newFacing);
            state = action;
        }
    }

    /**
     * Returns the drive power of the current state, from the group tables or a constant for state
     * 14. Zero (states 8 and 9, deer in state 10, other states) turns off the motion block
     * in onTick.
     */
    private int getPower() {
        int drivePower = 0;
        switch (state) {
            case 4:
            case 6:
            case 7:
                drivePower = drivePowers[GameScreen.typeSettings[kind].type];
                break;
            case 5:
                drivePower = state5Powers[GameScreen.typeSettings[kind].type];
                break;
            case 8:
            case 9:
                drivePower = 0;
                break;
            case 10:
                if (GameScreen.isDeer(kind)) {
                    drivePower = 0;
                    break;
                }
                drivePower = drivePowers[GameScreen.typeSettings[kind].type];
                break;
            case 14:
                drivePower = 921;
                break;
            default:
                break;
        }
        return drivePower;
    }

    /**
     * Changes the behaviour mode; mode 0 starts wandering and seeds the trail of recent positions.
     */
    final void setBehaviourMode(byte newMode) {
        // Setting the same mode again is ignored, so re-entering mode 0 does not reseed the trail.
        if (behaviourMode == newMode) {
            return;
        }
        behaviourMode = newMode;
        switch (newMode) {
            case 0: {
                // Picks a random wander point inside the map bounds and a fresh cooldown in [3500,
                // 4000).
                wanderPoint = new Vec2(GameScreen.randomBetween(0, mapWidth), GameScreen.randomBetween(minY, maxY));
                cooldown = cooldownTotal = GameScreen.randomBetween(3500, 4000);
                velocity = pickVelocity();
                Vec2 point = origin;
                recentCount = 0;
                recentIndex = 0;
                state = 18;
                // Five random hops from the current origin, each of length drivePowers[group] times a
                // random step, seed the trail; recentCount was reset above, so they fill slots 0
                // to 4 in order. Hares and birds skip the trail.
                for (int i = 0; i < 5; i++) {
                    int step = GameScreen.randomBetween(3500, 4000);
                    int distance = drivePowers[GameScreen.typeSettings[this.kind].type] * step;
                    int angle = GameScreen.randomUpTo(92160);
                    point = Vec2.add(point, new Vec2(GameScreen.fixedMultiply(distance, GameScreen.cosFixed(angle)), GameScreen.fixedMultiply(distance, GameScreen.sinFixed(angle))));
                    if (!GameScreen.isHare(this.kind) && !GameScreen.isBird(this.kind)) {
                        if (this.recentCount < 5) {
                            this.recentVisited[this.recentCount] = false;
                            this.recentPositions[this.recentCount++] = point;
                        } else {
                            this.recentIndex++;
                            if (this.recentIndex == 5) {
                                this.recentIndex = 0;
                            }
                            int slot = this.recentIndex == 0 ? 4 : this.recentIndex - 1;
                            this.recentPositions[slot] = point;
                            this.recentVisited[slot] = false;
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    private Vec2 pickVelocity() {
        // Speed is the larger map dimension fixed-divided by 50000, so a wider map gives a faster
        // wanderer.
        int mapSize = GameScreen.WORLD_WIDTH > GameScreen.WORLD_HEIGHT ? GameScreen.WORLD_WIDTH : GameScreen.WORLD_HEIGHT;
        int wanderSpeed = GameScreen.fixedDivide(mapSize, 50000);
        Vec2.subtractInto(scratchB, wanderPoint, this.origin);

        // scale down large offsets before normalizing to avoid overflow
        int absX = Math.abs(scratchB.posX);
        int absY = Math.abs(scratchB.posY);
        int mask = -1048576;
        // When either absolute component has any bit at or above bit 20 set, both are shifted
        // right by 4. The direction is kept and the values stay in range for normalized.
        if ((absX & mask) != 0 || (absY & mask) != 0) {
            scratchB.posX >>= 4;
            scratchB.posY >>= 4;
        }

        scratchB = Vec2.normalized(scratchB);
        int deviation;
        // A random angle from -intToFixed(45) up to intToFixed(45), moved into [0, FULL_TURN) when
        // negative.
        if ((deviation = -GameScreen.intToFixed(45) + GameScreen.randomUpTo(GameScreen.intToFixed(90))) < 0) {
            deviation += Angles.FULL_TURN;
        }
        int cosDeviation = GameScreen.cosFixed(deviation);
        int sinDeviation = GameScreen.sinFixed(deviation);
        // Rotates the unit direction by minus deviation; since deviation is symmetric around zero this gives a
        // random deviation of up to intToFixed(45) either way.
        scratchA.posX = GameScreen.fixedMultiply(scratchB.posX, cosDeviation) + GameScreen.fixedMultiply(scratchB.posY, sinDeviation);
        scratchA.posY = GameScreen.fixedMultiply(scratchB.posX, -sinDeviation) + GameScreen.fixedMultiply(scratchB.posY, cosDeviation);

        // From here scratchB and scratchA refer to the same object; the result goes into velocity,
        // which is also returned.
        scratchB = scratchA;
        velocity.setPosition(GameScreen.fixedMultiply(scratchB.posX, wanderSpeed), GameScreen.fixedMultiply(scratchB.posY, wanderSpeed));
        return velocity;
    }

    /**
     * Map-mode movement: it re-targets the wander point, counts down the cooldown, records the
     * trail and moves with bouncing.
     */
    private void updatePosition(int dt) {
        int arrivalRange = GameScreen.fixedMultiply(mapWidth, 20);
        this.wanderTimer -= dt;
        Vec2.subtractInto(this.wanderDelta, this.wanderPoint, this.origin);
        // The script trigger is reset on each call, so map movement never leaves a transition
        // pending.
        this.behaviourScript.pendingTrigger = 15;
        this.behaviourScript.selected = 0;
        this.behaviourScript.countdown = 0;
        // A new destination is drawn when the timer runs out or when both axis distances are below
        // arrivalRange.
        if (this.wanderTimer <= 0 || Math.abs(this.wanderDelta.posX) < arrivalRange && Math.abs(this.wanderDelta.posY) < arrivalRange) {
            this.wanderTimer = GameScreen.randomBetween(10000, 20000);
            this.wanderPoint.setPosition(GameScreen.randomBetween(0, mapWidth), GameScreen.randomBetween(minY, maxY));
        }
        // Each expired cooldown re-aims the velocity and records the current origin in the trail.
        // Once the ring is full, the oldest slot's Vec2 is overwritten in place.
        if (this.cooldown > 0) {
            this.cooldown -= dt;
            if (this.cooldown <= 0) {
                this.cooldown = cooldownTotal = GameScreen.randomBetween(3500, 4000);
                this.velocity = this.pickVelocity();
                int x = this.origin.posX;
                int y = this.origin.posY;
                if (!GameScreen.isHare(this.kind) && !GameScreen.isBird(this.kind)) {
                    if (this.recentCount < 5) {
                        this.recentVisited[this.recentCount] = false;
                        this.recentPositions[this.recentCount++] = new Vec2(x, y);
                    } else {
                        this.recentIndex++;
                        if (this.recentIndex == 5) {
                            this.recentIndex = 0;
                        }
                        int slot = this.recentIndex == 0 ? 4 : this.recentIndex - 1;
                        this.recentPositions[slot].setPosition(x, y);
                        this.recentVisited[slot] = false;
                    }
                }
            }
        }
        // Velocity times dt is converted back from fixed point, so the position moves by velocity
        // per unit of dt.
        this.origin.posX += GameScreen.fixedToInt(this.velocity.posX * dt);
        this.origin.posY += GameScreen.fixedToInt(this.velocity.posY * dt);
        // bounce off the map edges
        if (this.origin.posX <= 0) {
            this.origin.posX = 0;
            this.velocity.posX = -this.velocity.posX;
        } else if (this.origin.posX >= mapWidth) {
            this.origin.posX = mapWidth;
            this.velocity.posX = -this.velocity.posX;
        }
        if (this.origin.posY <= minY) {
            this.origin.posY = minY;
            this.velocity.posY = -this.velocity.posY;
            return;
        }
        if (this.origin.posY >= maxY) {
            this.origin.posY = maxY;
            this.velocity.posY = -this.velocity.posY;
        }
    }

    /**
     * When the actor is farther from the viewer than cellRadius, by axis or by scaled length, it
     * turns away from facings 0 and 1 (forced), otherwise does action 4, and clears the pending
     * script trigger.
     */
    private void checkProximity() {
        boolean tooFar = false;
        int dx = Math.abs(this.origin.posX - GameScreen.viewer.origin.posX);
        int dy = Math.abs(this.origin.posY - GameScreen.viewer.origin.posY);
        if (dx > GameScreen.cellRadius || dy > GameScreen.cellRadius) {
            tooFar = true;
        } else if (Vec2.scaledLength(Vec2.difference(this.origin, GameScreen.viewer.origin)) > GameScreen.cellRadius) {
            tooFar = true;
        }
        if (tooFar) {
            if (this.facingIndex == 0) {
                this.act((byte) 6, true);
            } else if (this.facingIndex == 1) {
                this.act((byte) 7, true);
            } else {
                this.act((byte) 4, false);
            }
            this.behaviourScript.pendingTrigger = 15;
            this.behaviourScript.selected = 0;
            this.behaviourScript.countdown = 0;
        }
    }

    /**
     * Passes value to the script as a trigger; transitions with that trigger are checked on the
     * next onTick.
     */
    void sendTrigger(byte value) {
        behaviourScript.setPendingTrigger(value);
    }

    private int pickCooldown() {
        // Overheated or holding a mode 6 target gives a fixed cooldown of 1000. Otherwise state 10
        // uses the minGrazeTime..maxGrazeTime range and the rest use minWalkTime..maxWalkTime.
        if (isHeadingToBait() || targetIndex >= 0) {
            return 1000;
        }
        if (state == 10) {
            if (GameScreen.typeSettings[kind].maxGrazeTime == GameScreen.typeSettings[kind].minGrazeTime) {
                return GameScreen.typeSettings[kind].minGrazeTime;
            }
            return GameScreen
                    .randomBetween(GameScreen.typeSettings[kind].minGrazeTime, GameScreen.typeSettings[kind].maxGrazeTime);
        }
        if (GameScreen.typeSettings[kind].minWalkTime == GameScreen.typeSettings[kind].maxWalkTime) {
            return GameScreen.typeSettings[kind].minWalkTime;
        }
        return GameScreen.randomBetween(GameScreen.typeSettings[kind].minWalkTime, GameScreen.typeSettings[kind].maxWalkTime);
    }

    private boolean isHeadingToBait() {
        // True only in mode 5 while holding a locked target and not in state 3.
        if (behaviourMode != 5) {
            return false;
        }
        if (state == 3) {
            return false;
        }
        if (baitIndex >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Per-frame update: runs the behaviour script, the mode's AI, the action queue and the movement.
     */
    final void onTick(int dt) {
        // Entries not yet configured (group or variant -1) are skipped entirely.
        if (GameScreen.typeSettings[kind].type == -1 || GameScreen.typeSettings[kind].variantId == -1) {
            return;
        }
        // The script only runs outside mode 0 and while GameScreen.inputPressed is true.
        if (behaviourMode != 0 && GameScreen.inputPressed) {
            Skin skin = behaviourScript;
            // Each tick re-links every state and timer to this Skin, because applyTo shares the
            // entries between instances.
            for (int i = 0; i < skin.stateCount; i++) {
                Inventory scriptState = skin.scriptStates[i];
                scriptState.skin = skin;
                for (int k = 0; k < scriptState.timerCount; k++) {
                    scriptState.timers[k].target = skin;
                }
            }
            if (skin.scriptStates != null && skin.selected != -1) {
                Inventory current = skin.scriptStates[skin.selected];
                int next = skin.selected;
                // All timers of the current state count down the one shared Skin.countdown.
                // At zero they select trigger 0 and restart.
                for (int k = 0; k < current.timerCount; k++) {
                    RangeRandomizer stateTimer = current.timers[k];
                    if (stateTimer.target != null) {
                        if (!stateTimer.isArmed) {
                            stateTimer.pick();
                        }
                        stateTimer.target.countdown -= dt;
                        if (stateTimer.target.countdown <= 0) {
                            stateTimer.target.setPendingTrigger((byte) 0);
                            stateTimer.pick();
                        }
                    }
                }
                // A pending trigger (not 15) is matched against the transitions in order. The
                // first one whose trigger matches and whose conditions all pass sets the next
                // state and consumes the trigger.
                if (current.skin != null && current.skin.pendingTrigger != 15) {
                    for (int k = 0; k < current.transitionCount; k++) {
                        Condition transition = current.transitions[k];
                        boolean matched = transition.triggerId == current.skin.pendingTrigger;
                        for (int c = 0; matched && c < transition.conditionCount; c++) {
                            int op = transition.conditionTable[c][1];
                            int operand = transition.conditionTable[c][2];
                            int value;
                            // Unknown condition sources hit continue and are ignored, so they
                            // never block a match.
                            switch (transition.conditionTable[c][0]) {
                                case 0:
                                    value = GameScreen.difficulty;
                                    break;
                                case 1:
                                    value = GameScreen.getLevel(this, (byte) 0);
                                    break;
                                case 2:
                                    value = GameScreen.getLevel(this, (byte) 1);
                                    break;
                                case 3:
                                    value = 1;
                                    break;
                                case 4:
                                    value = GameScreen.fixedToInt(nearestDistance());
                                    break;
                                case 5:
                                    // Speed as a percentage of GameScreen.maxRange.
                                    value = 100 * viewerDistance / GameScreen.maxRange;
                                    break;
                                case 6:
                                    // Gives 1 when the direction to the actor has a dot product
                                    // above 723 with the view direction, and 0 otherwise.
                                    value = GameScreen.dotProduct(Vec2.difference(origin, GameScreen.viewer.origin), GameScreen.headingVector) > 723 ? 1 : 0;
                                    break;
                                case 7:
                                    value = GameScreen.getLevel(this, (byte) 5);
                                    break;
                                case 8:
                                    value = Math.max(GameScreen.getLevel(this, (byte) 3), GameScreen.getLevel(this, (byte) 4));
                                    break;
                                case 9:
                                    value = Math.max(GameScreen.getLevel(this, (byte) 6), GameScreen.getLevel(this, (byte) 7));
                                    break;
                                case 10:
                                    value = GameScreen.getLevel(this, (byte) 9);
                                    break;
                                case 11: {
                                    // When measureDistance finds no index, the distance is taken
                                    // as 100 percent; otherwise it is a percentage of maxRange.
                                    int idx = GameScreen.measureDistance(origin);
                                    if (idx == -1) {
                                        value = 100;
                                    } else {
                                        int distance = Vec2.scaledLength(Vec2.difference(Vec2.add(GameScreen.baitSpots[idx], GameScreen.viewer.origin), origin));
                                        value = distance * 100 / GameScreen.maxRange;
                                    }
                                    break;
                                }
                                case 12:
                                    // The roll is kept in GameScreen.lastRoll so a later condition
                                    // with source 13 can test the same number.
                                    value = GameScreen.lastRoll = GameScreen.randomUpTo(100);
                                    break;
                                case 13:
                                    value = GameScreen.lastRoll;
                                    break;
                                case 14:
                                case 15:
                                case 16:
                                case 18:
                                case 19:
                                    value = 0;
                                    break;
                                case 17:
                                    value = baitsEaten;
                                    break;
                                default:
                                    continue;
                            }
                            if (!Condition.check(value, op, operand)) {
                                matched = false;
                            }
                        }
                        if (matched) {
                            next = current.transitions[k].targetState;
                            current.skin.pendingTrigger = 15;
                            break;
                        }
                    }
                }
                int nextIndex = next;
                // Target 255 means no state; the script then stays unselected until it is
                // reloaded.
                if (next == 255) {
                    nextIndex = -1;
                }
                if (nextIndex != skin.selected) {
                    // On a real change between two valid states, the new state's id becomes the
                    // mode (id 14 leaves the mode alone) and its timers restart.
                    if (nextIndex != -1 && skin.selected != -1) {
                        byte id = skin.scriptStates[nextIndex].stateId;
                        if (id != 14) {
                            setBehaviourMode(id);
                        }
                        Inventory entered = skin.scriptStates[nextIndex];
                        for (int k = 0; k < entered.timerCount; k++) {
                            entered.timers[k].pick();
                        }
                    }
                    skin.selected = nextIndex;
                }
            }
        }
        // The id of the selected script state, or 15 when there is no script or no selection.
        byte scriptMode = behaviourScript.scriptStates == null ? 15 : behaviourScript.selected == -1 ? 15 : behaviourScript.scriptStates[behaviourScript.selected].stateId;
        if (!GameScreen.inputPressed) {
            updatePosition(dt);
        } else {
            // Script ids 15 and 14 never override the current mode.
            if (scriptMode != 15 && scriptMode != 14) {
                behaviourMode = scriptMode;
            }
            switch (behaviourMode) {
                case 0:
                    updatePosition(dt);
                    break;
                case 1:
                    // Modes 1, 3, 4, 11, 12 and 13 share one pattern. When the cooldown ends this
                    // tick with an empty queue, facings 0 and 1 turn back with 6 or 7, and facings
                    // 2 and 3 run the mode's action (4, 10, 3, 15, 16 or 17). The action is only
                    // started when it differs from the current state.
                    if (cooldown <= dt && queueSize == 0) {
                        int nextAction;
                        if (facingIndex == 1) {
                            nextAction = 7;
                        } else if (facingIndex == 0) {
                            nextAction = 6;
                        } else {
                            nextAction = 4;
                        }
                        if (nextAction != state) {
                            act((byte) nextAction, false);
                        }
                    }
                    break;
                case 2:
                    if (cooldown <= dt && queueSize == 0) {
                        // Picks action 4 half of the time and 7 or 6 a quarter each. Birds and
                        // hares always pick 4.
                        int pick = GameScreen.randomUpTo(100);
                        if (GameScreen.isBird(kind) || GameScreen.isHare(kind)) {
                            if (GameScreen.isBird(kind) && !isDead()) {
                                // A bird not yet dead starts the evade lift. With a 30
                                // percent chance, when its heading and the view direction differ
                                // (dot below 716), it flips between facings 2 and 3 directly
                                // without going through act.
                                liftHeight = halfScreenHeight;
                                headingDir.setPosition(GameScreen.cosFixed(heading), GameScreen.sinFixed(heading));
                                viewDir.setPosition(GameScreen.cosFixed(GameScreen.viewer.facingAngle), GameScreen.sinFixed(GameScreen.viewer.facingAngle));
                                if (GameScreen.dotProduct(headingDir, viewDir) < 716 && GameScreen.randomUpTo(100) < 30) {
                                    if (facingIndex == 3) {
                                        facingIndex = 2;
                                    } else {
                                        facingIndex = 3;
                                    }
                                }
                            }
                            pick = 0;
                        }
                        if (pick < 50) {
                            act((byte) 4, false);
                            break;
                        }
                        if (pick < 75) {
                            act((byte) 7, false);
                            break;
                        }
                        act((byte) 6, false);
                    }
                    break;
                case 3:
                    if (cooldown <= dt && queueSize == 0) {
                        int nextAction;
                        if (facingIndex == 1) {
                            nextAction = 7;
                        } else if (facingIndex == 0) {
                            nextAction = 6;
                        } else {
                            nextAction = 10;
                        }
                        if (nextAction != state) {
                            act((byte) nextAction, false);
                        }
                    }
                    break;
                case 4:
                    if (cooldown <= dt && queueSize == 0) {
                        int nextAction;
                        if (facingIndex == 1) {
                            nextAction = 7;
                        } else if (facingIndex == 0) {
                            nextAction = 6;
                        } else {
                            nextAction = 3;
                        }
                        if (nextAction != state) {
                            act((byte) nextAction, false);
                        }
                    }
                    break;
                case 5:
                    if (queueSize == 0) {
                        byte nextAction = state;
                        Vec2 here = this.origin;
                        Vec2 facing = new Vec2();
                        computeOffset(facingIndex, facing);
                        // A locked target that has died is dropped before it is used.
                        if (baitIndex >= 0 && GameScreen.baitTaken[baitIndex]) {
                            baitIndex = -1;
                        }
                        if (baitIndex >= 0) {
                            Vec2 toTarget = Vec2.difference(Vec2.add(GameScreen.baitSpots[baitIndex], GameScreen.viewer.origin), here);
                            int distSq = GameScreen.dotProduct(toTarget, toTarget);
                            // Inside closeRange the actor finishes: facings 0 and 1 turn with 8 or
                            // 9, which queue action 3, and facings 2 and 3 run 3 directly.
                            if (distSq < closeRange) {
                                if (facingIndex == 0) {
                                    nextAction = 8;
                                } else if (facingIndex == 1) {
                                    nextAction = 9;
                                } else {
                                    nextAction = 3;
                                }
                            } else {
                                // A target behind the facing direction while in state 4 or 10
                                // makes the actor turn toward it. The sign of the cross product
                                // picks left (6) or right (7).
                                if (GameScreen.dotProduct(facing, toTarget) < 0 && (state == 4 || state == 10)) {
                                    if (GameScreen.crossProduct(facing, toTarget) < 0) {
                                        nextAction = 6;
                                    } else {
                                        nextAction = 7;
                                    }
                                }
                                // Without a turn and with zero power, the actor restarts motion
                                // with 10 or 4 at random.
                                if (nextAction == state && getPower() == 0) {
                                    nextAction = GameScreen.randomUpTo(2) < 1 ? (byte) 10 : (byte) 4;
                                }
                            }
                        } else if (getPower() > 0) {
                            int idx;
                            // With power and no lock, the index from measureDistance is locked
                            // when level 8 is positive or it lies within farRange; when no index
                            // is found the lock is cleared.
                            if ((idx = GameScreen.measureDistance(this.origin)) >= 0) {
                                Vec2 toTarget = Vec2.difference(Vec2.add(GameScreen.baitSpots[idx], GameScreen.viewer.origin), here);
                                int distSq = GameScreen.dotProduct(toTarget, toTarget);
                                if (GameScreen.getLevel(this, (byte) 8) > 0 || distSq < farRange) {
                                    baitIndex = idx;
                                }
                            } else {
                                baitIndex = -1;
                            }
                        }
                        // The chosen action only starts when it differs from the state and the
                        // cooldown ends this tick.
                        if (nextAction != state && cooldown <= dt) {
                            act(nextAction, false);
                        }
                        if (baitIndex >= 0) {
                            // Reaching state 3 while locked collects the target through item
                            // handler 8 and counts one hit.
                            if (state == 3) {
                                GameScreen.stimuli[8].setSlotUsed(baitIndex);
                                baitIndex = -1;
                                baitsEaten++;
                            }
                        } else if (cooldown <= dt && queueSize == 0) {
                            int pick;
                            if ((pick = GameScreen.randomUpTo(100)) < 50) {
                                if (facingIndex != 0 && facingIndex != 1) {
                                    if (pick < 16) {
                                        act((byte) 4, false);
                                    } else {
                                        act((byte) 10, false);
                                    }
                                } else {
                                    act((byte) 4, false);
                                }
                            } else if (pick < 75) {
                                act((byte) 7, false);
                            } else {
                                act((byte) 6, false);
                            }
                        }
                        // While heading to a bait and moving, any cooldown longer than pickCooldown (1000) is
                        // cut down to it.
                        if (isHeadingToBait() && (state == 4 || state == 10) && cooldown > pickCooldown()) {
                            cooldown = cooldownTotal = pickCooldown();
                        }
                    }
                    break;
                case 6: {
                    // A target that reached state 13 is dropped.
                    if (targetIndex >= 0 && GameScreen.animals[targetIndex].state == 13) {
                        targetIndex = -1;
                    }
                    // With level 9 below 1 and no target the actor roams at random, with the same
                    // 50/25/25 split as mode 2.
                    if (GameScreen.getLevel(this, (byte) 9) < 1 && targetIndex < 0) {
                        if (cooldown <= dt && queueSize == 0) {
                            int pick;
                            if ((pick = GameScreen.randomUpTo(100)) < 50) {
                                act((byte) 4, false);
                                break;
                            }
                            if (pick < 75) {
                                act((byte) 7, false);
                                break;
                            }
                            act((byte) 6, false);
                        }
                        break;
                    }
                    int target = targetIndex < 0 ? GameScreen.findNearestEntity(this) : targetIndex;
                    targetIndex = target;
                    if (cooldown <= dt && queueSize == 0) {
                        int prev;
                        if ((prev = facingIndex - 1) < 0) {
                            prev += 4;
                        }
                        byte turnPrev = (byte) prev;
                        int following;
                        if ((following = facingIndex + 1) >= 4) {
                            following -= 4;
                        }
                        byte turnNext = (byte) following;
                        Vec2 diff = Vec2.difference(GameScreen.animals[target].origin, origin);
                        // bestDir starts at 4 so the first direction is always taken, even when
                        // every dot product is negative.
                        byte bestDir = 4;
                        int bestDot = 0;
                        // Tries all four facings and keeps the one whose offset direction points
                        // most toward the target.
                        for (byte dir = 0; dir < 4; dir++) {
                            Vec2 facing = new Vec2();
                            computeOffset(dir, facing);
                            int dot = GameScreen.dotProduct(facing, diff);
                            if (bestDir == 4 || dot > bestDot) {
                                bestDot = dot;
                                bestDir = dir;
                            }
                        }
                        // Turns one step toward the best facing: left when it is facingIndex-1, right
                        // when it is facingIndex+1, random when it is opposite. Once aligned it drives
                        // with action 4.
                        if (bestDir != facingIndex) {
                            if (bestDir == turnPrev) {
                                act((byte) 6, false);
                                break;
                            }
                            if (bestDir == turnNext) {
                                act((byte) 7, false);
                                break;
                            }
                            if (GameScreen.randomUpTo(2) < 1) {
                                act((byte) 6, false);
                                break;
                            }
                            act((byte) 7, false);
                            break;
                        }
                        if (state != 4) {
                            act((byte) 4, false);
                        }
                    }
                    break;
                }
                case 7:
                    // Fires action 0 again each time the cooldown ends with an empty queue, unless
                    // state is already 0.
                    if (cooldown <= dt && queueSize == 0 && state != 0) {
                        act((byte) 0, false);
                    }
                    break;
                case 8:
                    if (cooldown <= dt && queueSize == 0) {
                        int nextAction;
                        // The reverse of the shared pattern: facings 2 and 3 turn (6 or 7) and
                        // facings 0 and 1 drive with 4.
                        if (facingIndex == 2) {
                            nextAction = 6;
                        } else if (facingIndex == 3) {
                            nextAction = 7;
                        } else {
                            nextAction = 4;
                        }
                        if (nextAction != state) {
                            act((byte) nextAction, false);
                        }
                    }
                    break;
                case 9: {
                    int dx = Math.abs(this.origin.posX - GameScreen.viewer.origin.posX);
                    int dy = Math.abs(this.origin.posY - GameScreen.viewer.origin.posY);
                    // While GameScreen.hasPreset() is true, only the distance check runs.
                    if (GameScreen.hasPreset()) {
                        this.checkProximity();
                        break;
                    }
                    // Within cellRadius of the viewer the actor plays action 5 once. Outside it,
                    // or when nearer by axis but not by length, a final actor falls back to
                    // wandering mode 0.
                    if (dx <= GameScreen.cellRadius && dy <= GameScreen.cellRadius && GameScreen.inputPressed) {
                        if (Vec2.scaledLength(Vec2.difference(this.origin, GameScreen.viewer.origin)) <= GameScreen.cellRadius && GameScreen.inputPressed) {
                            if (state != 5) {
                                act((byte) 5, false);
                            }
                            break;
                        }
                        if (this.behaviourMode != 0 && this.isDead()) {
                            this.setBehaviourMode((byte) 0);
                        }
                        break;
                    }
                    if (this.behaviourMode != 0 && this.isDead()) {
                        this.setBehaviourMode((byte) 0);
                    }
                    break;
                }
                case 10:
                    // Called every tick, but only the first call changes anything, since state 14
                    // then blocks unforced actions other than 13.
                    act((byte) 14, false);
                    break;
                case 11:
                    if (cooldown <= dt && queueSize == 0) {
                        int nextAction;
                        if (facingIndex == 1) {
                            nextAction = 7;
                        } else if (facingIndex == 0) {
                            nextAction = 6;
                        } else {
                            nextAction = 15;
                        }
                        if (nextAction != state) {
                            act((byte) nextAction, false);
                        }
                    }
                    break;
                case 12:
                    if (cooldown <= dt && queueSize == 0) {
                        int nextAction;
                        if (facingIndex == 1) {
                            nextAction = 7;
                        } else if (facingIndex == 0) {
                            nextAction = 6;
                        } else {
                            nextAction = 16;
                        }
                        if (nextAction != state) {
                            act((byte) nextAction, false);
                        }
                    }
                    break;
                case 13:
                    if (cooldown <= dt && queueSize == 0) {
                        int nextAction;
                        if (facingIndex == 1) {
                            nextAction = 7;
                        } else if (facingIndex == 0) {
                            nextAction = 6;
                        } else {
                            nextAction = 17;
                        }
                        if (nextAction != state) {
                            act((byte) nextAction, false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Mode 0 skips this block because updatePosition already counts down its own cooldown.
        if (behaviourMode != 0 && GameScreen.inputPressed) {
            boolean expired = false;
            // The cooldown only counts while it is running or work is queued. expired marks the
            // tick on which it reaches zero.
            if (cooldown > 0 || queueSize > 0) {
                cooldown -= dt;
                if (cooldown <= 0) {
                    cooldown = 0;
                    expired = true;
                }
            }
            // The evade lift shrinks as animPlayer's animation progresses: liftHeight = (1 - ratio²)
            // × halfScreenHeight, where ratio is elapsed over duration. A ratio of one half leaves three
            // quarters of halfScreenHeight. At zero animPlayer switches to transform 5 and rewinds.
            if (0 != liftHeight && GameScreen.isBird(kind) && isDead()) {
                int ratio = GameScreen.intToFixed(animPlayer.getElapsed()) / animPlayer.getDuration();
                liftHeight = GameScreen.fixedMultiply(GameScreen.intToFixed(1) - GameScreen.fixedMultiply(ratio, ratio), halfScreenHeight);
                if (0 == liftHeight) {
                    animPlayer.setAnimation(animPlayer.sequenceIndex, false, 5);
                    animPlayer.rewind();
                }
            }
            // Replays the newest queued action. The stored delay goes into cooldown first, and act
            // may replace it with its own value.
            if (expired && queueSize > 0) {
                int last = queueSize - 1;
                cooldown = cooldownTotal = queueDelays[last];
                act(queueActions[last], false);
                queueSize--;
            } else if (expired) {
                // A bear whose cooldown ends in state 15, while GameScreen.hitOverlayPlaying
                // is false, ends the round. When Game.upgrades[0] is below 10 it also clears
                // marked and the trail of every active entity.
                if (GameScreen.isBear(kind) && state == 15 && !GameScreen.hitOverlayPlaying) {
                    if (Game.upgrades[0] < 10) {
                        for (int i = 0; i < GameScreen.entityTotal; i++) {
                            GameScreen.animals[i].marked = false;
                            GameScreen.animals[i].recentCount = 0;
                            GameScreen.animals[i].recentIndex = 0;
                        }
                    }
                    GameScreen.showMenuMessage((byte) 0, 570360152);
                    GameScreen.endRound();
                }
                // Every expiry with nothing queued sends trigger 13 to the script.
                sendTrigger((byte) 13);
            }
            if (GameScreen.levelId == 0 && !GameScreen.isTutorialSeen(5) && GameScreen.isDeer(kind) && state == 13) {
                GameScreen.startTutorial((byte) 5, 0);
            }
            int power;
            // Motion runs only with nonzero power and distance. It sends script trigger 1 and then
            // either turns back or changes heading and distance.
            if ((power = getPower()) != 0 && viewerDistance != 0) {
                boolean turned = false;
                behaviourScript.setPendingTrigger((byte) 1);
                // At or below minViewerDistance, facings 3 and 2 turn back toward 0 and 1 instead of
                // moving.
                if (viewerDistance <= minViewerDistance && (facingIndex == 3 || facingIndex == 2)) {
                    if (facingIndex == 3) {
                        act((byte) 7, false);
                    } else if (facingIndex == 2) {
                        act((byte) 6, false);
                    }
                    turned = true;
                }
                if (!turned) {
                    int swing = 0;
                    if (cooldown > 0) {
                        if (state == 6) {
                            // During a turn the angle gets a swing proportional to the fraction of
                            // the turn left, with opposite sign for left and right. Example: a
                            // cooldown of 900 out of 1800 gives 46080.
                            swing = 92160 * cooldown / cooldownTotal;
                        } else if (state == 7) {
                            swing = -(92160 * cooldown) / cooldownTotal;
                        }
                    }
                    if (!GameScreen.isDeer(kind) && !GameScreen.isBear(kind)) {
                        // getScale reads viewerDistance, so it is set to MIN_DISTANCE for a moment to get
                        // the reference offset and then restored. The step scales with offset over
                        // fullOffset.
                        int savedDistance = viewerDistance;
                        int offset = getScale();
                        viewerDistance = GameScreen.MIN_DISTANCE;
                        int fullOffset = getScale();
                        viewerDistance = savedDistance;
                        int scale = GameScreen.fixedMultiply(GameScreen.MIN_DISTANCE, 1608);
                        int step = offset * (GameScreen.FIELD_OF_VIEW * power / scale) / fullOffset;
                        if (facingIndex == 3) {
                            step = -step;
                        }
                        // The step is applied per 1024 units of dt; facing 3 turns the other way.
                        heading += step * dt >> 10;
                    } else if (state == 14) {
                        int savedDistance = viewerDistance;
                        int offset = getScale();
                        viewerDistance = GameScreen.MIN_DISTANCE;
                        int fullOffset = getScale();
                        int scale = GameScreen.fixedMultiply(GameScreen.MIN_DISTANCE, 1608);
                        int step = offset * (GameScreen.FIELD_OF_VIEW * power / scale) / fullOffset;
                        viewerDistance = savedDistance;
                        if (facingIndex == 3) {
                            heading -= step * dt >> 10;
                        } else {
                            heading += step * dt >> 10;
                        }
                    } else {
                        // Acceleration is power projected on cos(facingAngle + swing) and the heading
                        // change uses sin. The new distance is stored last and floored at minViewerDistance.
                        int thrust = GameScreen.fixedMultiply(power, 5120);
                        int accel = GameScreen.fixedMultiply(thrust, GameScreen.cosFixed(this.facingAngle + swing));
                        int newDistance = viewerDistance + (accel * dt >> 10);
                        int offset = getScale();
                        viewerDistance = GameScreen.MIN_DISTANCE;
                        int fullOffset = getScale();
                        int scale = GameScreen.fixedMultiply(GameScreen.MIN_DISTANCE, 1608);
                        int step = GameScreen.fixedMultiply(offset * (GameScreen.FIELD_OF_VIEW * power / scale) / fullOffset, GameScreen.sinFixed(this.facingAngle + swing));
                        viewerDistance = newDistance < minViewerDistance ? minViewerDistance : newDistance;
                        heading += step * dt >> 10;
                    }
                    // A single correction keeps heading in [0, FULL_TURN) for steps smaller than a
                    // full turn.
                    if (heading < 0) {
                        heading += Angles.FULL_TURN;
                    } else if (heading >= Angles.FULL_TURN) {
                        heading -= Angles.FULL_TURN;
                    }
                }
            }
            // place the effect around the viewer at its heading and distance
            Vec2 viewOrigin = GameScreen.viewer.origin;
            int angle = GameScreen.viewer.facingAngle;
            // Rotating the view direction by heading minus the view angle gives a unit vector at
            // heading. Scaled by viewerDistance, it places the actor at that distance from the viewer.
            this.baseVec.setPosition(GameScreen.cosFixed(angle), GameScreen.sinFixed(angle));
            angle = heading - angle;
            this.offsetVec.posX = GameScreen.fixedMultiply(this.baseVec.posX, GameScreen.cosFixed(angle)) - GameScreen.fixedMultiply(this.baseVec.posY, GameScreen.sinFixed(angle));
            this.offsetVec.posY = GameScreen.fixedMultiply(this.baseVec.posX, GameScreen.sinFixed(angle)) + GameScreen.fixedMultiply(this.baseVec.posY, GameScreen.cosFixed(angle));
            this.offsetVec.posX = GameScreen.fixedMultiply(this.offsetVec.posX, viewerDistance);
            this.offsetVec.posY = GameScreen.fixedMultiply(this.offsetVec.posY, viewerDistance);
            this.origin.posX = viewOrigin.posX + this.offsetVec.posX;
            this.origin.posY = viewOrigin.posY + this.offsetVec.posY;
            if (GameScreen.hasPreset()) {
                checkProximity();
            }
            animPlayer.measureFrame();
            // The actor's angular range is centred on heading, about four screen pixels wide in
            // angle.
            int spread = GameScreen.FIELD_OF_VIEW * GameScreen.fixedToInt(GameScreen.intToFixed(4)) / GameScreen.screenWidth;
            super.range[0] = heading - (spread >> 1);
            super.range[1] = heading + (spread >> 1);
            // Dead birds advance their animation at double speed.
            if (GameScreen.isBird(kind) && isDead()) {
                dt <<= 1;
            }
            animPlayer.update(dt);
        }
    }

    /**
     * Maps heading to a screen x across a view window of width FIELD_OF_VIEW centred on the viewer's
     * angle. Heading at the left edge gives 0 and at the centre gives screenWidth/2. The window is
     * shifted by Angles.FULL_TURN when it and heading lie on opposite sides of the wrap point.
     */
    private int getScreenX() {
        int width = GameScreen.FIELD_OF_VIEW;
        int left = GameScreen.viewer.facingAngle - (width >> 1);
        int right = GameScreen.viewer.facingAngle + (width >> 1);
        if (heading > 276480 && left < 92160) {
            left += Angles.FULL_TURN;
        } else if (heading < 92160 && right > 276480) {
            left -= Angles.FULL_TURN;
        }
        int x = (heading - left) * GameScreen.screenWidth / width;
        if (GameScreen.zoomActive) {
            x = GameScreen.cameraXAt(x);
        }
        return GameScreen.intToFixed(x);
    }

    /**
     * Screen y comes from cameraYAt(viewerDistance). Birds with an active evade lift are raised by
     * scrollFactor(viewerDistance) times liftHeight, or 1.5 times it when zoomActive.
     */
    private int getScreenY() {
        int angle = GameScreen.cameraYAt(viewerDistance);
        angle = GameScreen.isBird(kind) ? (liftHeight != 0 ? angle - GameScreen.fixedMultiply(GameScreen.scrollFactor(viewerDistance), GameScreen.zoomActive ? liftHeight + (liftHeight >> 1) : liftHeight) : angle) : angle;

        return angle;
    }

    /**
     * Size factor for the current distance. The base scale depends on zoomActive and category,
     * and falloff = 1 - scrollFactor(viewerDistance) blends scale toward fixedMultiply(184, scale): falloff
     * 0 gives scale, falloff 1 gives fixedMultiply(184, scale). The result is never below 10.
     */
    final int getScale() {
        int a = GameScreen.zoomActive ? 1433 : 952;
        int scale = 0;
        if (getKind() == 3) {
            scale = GameScreen.fixedMultiply(a, 1064);
        } else {
            if (getKind() == 2) {
                scale = GameScreen.fixedMultiply(a, 798);
            } else {
                scale = GameScreen.fixedMultiply(a, 1024);
            }
        }
        int falloff = GameScreen.intToFixed(1) - GameScreen.scrollFactor(viewerDistance);
        a = GameScreen.fixedMultiply(GameScreen.fixedMultiply(184, scale) - scale, falloff);
        a += scale;
        if (a < 10) {
            a = 10;
        }
        return a;
    }

    /**
     * Returns whether the point (x1, y1) hit this actor, and reports a result to
     * GameScreen.applyAttack: 1 first body hit, 2 repeat body hit, 3 or 4 part hits, 0 none.
     */
    final boolean tryHit(int x1, int y1, boolean alreadyHit, boolean outOfRange) {
        if (isDead()) {
            return false;
        }
        if (state == 14) {
            outOfRange = false;
        }
        int tmp = 0;
        // The speed-based scale index is chosen exactly as in paint, so the overlay layout matches
        // what was drawn.
        if (GameScreen.isBear(kind) || GameScreen.isDeer(kind)) {
            tmp = viewerDistance * 3 / GameScreen.cellRadius;
            if (!GameScreen.zoomActive) {
                if (tmp < 3) {
                    tmp++;
                }
            }
        }
        animPlayer.setScale(AudioChannels.scales[tmp]);
        animPlayer.measureFrame();
        // The screen point is converted from the drawn bounds into the overlay layout's own
        // coordinates.
        int localX = Overlay.frameBounds[0]
                + ((x1 - this.bounds.x) * Overlay.frameBounds[4] / this.bounds.width);
        int localY = Overlay.frameBounds[1]
                + ((y1 - this.bounds.y) * Overlay.frameBounds[5] / this.bounds.height);
        tmp = -1;
        // Other kinds use the animPlayer's hit test, with a larger tolerance while Game.selected is 5.
        // Birds and hares use the bounds rectangle and count a hit there as part 0.
        if (!GameScreen.isBird(kind) && !GameScreen.isHare(kind)) {
            int tolerance = Game.selected == 5 ? 8 : 2;
            tmp = animPlayer.hitTest(localX, localY, tolerance, tolerance);
        } else {
            // a copy: the wider box is for this test only, not the stored bounds
            Rect2 box = new Rect2(this.bounds.width, this.bounds.height);
            box.x = this.bounds.x;
            box.y = this.bounds.y;
            if (Game.selected == 5) {
                box.x -= 8;
                box.y -= 8;
                box.width += 16;
                box.height += 16;
            }
            if (box.contains(x1, y1) && !outOfRange) {
                tmp = 0;
            }
        }
        boolean shot = false;
        // With alreadyHit, a deer only plays action 5 and a close, slow bear only
        // plays 15; neither counts as a hit.
        if (alreadyHit && GameScreen.isDeer(kind)) {
            if (Category.isNotSpecial(Game.selected)) {
                act((byte) 5, false);
            }
            return false;
        }
        if (alreadyHit && nearestDistance() < lockRange && viewerDistance < attackDistance
                && GameScreen.isBear(kind)) {
            if (Category.isNotSpecial(Game.selected)) {
                act((byte) 15, false);
            }
            return false;
        }
        int result = 0;
        // With cheatShowAnimals a body hit is treated as a part-1 hit.
        if (GameScreen.cheatShowAnimals && tmp == 0) {
            tmp = 1;
        }
        if (!outOfRange && tmp >= 0) {
            if (tmp == 0) {
                shot = true;
                // The first body hit on a deer or bear that is not in state 14 engages the actor
                // and plays 5 or 15. Later body hits, or hits on birds and hares, end it
                // with 13.
                if (!engaged && this.state != 14
                        && !GameScreen.isBird(kind)
                        && !GameScreen.isHare(kind)) {
                    result = 1;
                    engaged = true;
                    if (GameScreen.isDeer(kind)) {
                        act((byte) 5, false);
                    }
                    if (GameScreen.isBear(kind)) {
                        act((byte) 15, false);
                    }
                } else {
                    result = 2;
                    act((byte) 13, false);
                }
            } else if (tmp > 0) {
                shot = true;
                switch (tmp) {
                    case 1:
                    case 3:
                        result = 4;
                        break;
                    case 2:
                    case 4:
                        result = 3;
                        break;
                    default:
                        break;
                }
                // Part hits on deer or bears with zoomActive are handed to
                // GameScreen.showHitOverlay; otherwise the actor ends with 13.
                if ((GameScreen.isBear(kind) || GameScreen.isDeer(kind))
                        && GameScreen.zoomActive) {
                    GameScreen.showHitOverlay(this);
                } else {
                    act((byte) 13, false);
                }
            }
        } else {
            // A hit with outOfRange shows a message, and counts as a hit, without changing the result
            // code.
            if (tmp >= 0) {
                GameScreen.showMenuMessage((byte) 0, 570360155);
                shot = true;
            }
            if (GameScreen.isDeer(kind) && Category.isNotSpecial(Game.selected)) {
                act((byte) 5, false);
            }
            if (GameScreen.isBear(kind) && nearestDistance() < lockRange && viewerDistance < attackDistance
                    && Category.isNotSpecial(Game.selected)) {
                act((byte) 15, false);
            }
        }
        // When action slot 3 holds 10 for deer or bears, any hit result becomes 4 unless
        // GameScreen.levelId is 13, and the actor is handed off or ended as for part hits.
        if (result != 0 && GameScreen.scaleStat((byte) 3) == 10
                && (GameScreen.isDeer(kind) || GameScreen.isBear(kind))) {
            if (GameScreen.levelId != 13) {
                result = 4;
                if (GameScreen.zoomActive) {
                    GameScreen.showHitOverlay(this);
                } else {
                    act((byte) 13, false);
                }
            } else {
                act((byte) 13, false);
            }
        }
        GameScreen.applyAttack(this, (byte) result);
        return shot;
    }

    /**
     * True when v lies within reach of any trail point, or within the larger newestReach of the newest one.
     * The cheap per-axis box check runs before the square-root distance.
     */
    final boolean isNearTrail(Vec2 v) {
        int newestIndex = this.recentIndex > 0 ? this.recentIndex - 1 : this.recentCount - 1;
        int reach = GameScreen.fixedMultiply(GameScreen.WORLD_WIDTH, 3584) / GameScreen.getMapWidth();
        int newestReach = GameScreen.fixedMultiply(GameScreen.WORLD_WIDTH, 7680) / GameScreen.getMapWidth();
        for (int i = 0; i < this.recentCount; i++) {
            Vec2 trailPoint = this.recentPositions[i];
            int dx = Math.abs(v.posX - trailPoint.posX);
            int dy = Math.abs(v.posY - trailPoint.posY);
            int pointReach = i == newestIndex ? newestReach : reach;
            if (dx <= pointReach && dy <= pointReach
                    && GameScreen.sqrtFixed(GameScreen.fixedMultiply(dx, dx) + GameScreen.fixedMultiply(dy, dy)) < pointReach) {
                return true;
            }
        }
        return false;
    }

    final void paint(Graphics g) {
        byte groupId = GameScreen.typeSettings[kind].type;
        byte layerVariant = GameScreen.typeSettings[kind].variantId;

        // With GameScreen.inputPressed false the map view is drawn: every trail point within
        // reveal range of the viewer, or all of them when marked or engaged, is drawn and stays
        // marked visited.
        if (!GameScreen.inputPressed) {
            // draw the trail of recent positions on the map
            int index = this.recentIndex > 0 ? this.recentIndex - 1 : this.recentCount - 1;
            // The reveal range grows from half of halfCell to halfCell as Game.getUpgrade((byte) 0) goes
            // from 0 to one.
            int scale = Game.getUpgrade((byte) 0);
            int half = halfCell >> 1;
            int revealRange = half + GameScreen.fixedMultiply(halfCell - half, scale);
            Vec2 viewerPos = GameScreen.viewer.origin;
            for (int i = 0; i < this.recentCount; ++i) {
                Vec2.subtractInto(this.trailDelta, viewerPos, this.recentPositions[i]);
                this.trailDelta.posX = Math.abs(this.trailDelta.posX);
                this.trailDelta.posY = Math.abs(this.trailDelta.posY);
                if (GameScreen.cheatInfiniteAmmo) {
                    int lightShift = this.recentIndex - 1;
                    if (lightShift == -1) {
                        lightShift = this.recentCount - 1;
                    }
                    if (i == lightShift) {
                        // Debug marker: green for deer and blue otherwise, in the 0xRRGGBB
                        // colours of Graphics.setColor.
                        int markX = GameScreen.getMapWidth() * this.recentPositions[i].posX / GameScreen.WORLD_WIDTH + GameScreen.mapViewLeft;
                        int markY = GameScreen.getMapHeight() * this.recentPositions[i].posY / GameScreen.WORLD_HEIGHT + GameScreen.mapViewTop;
                        if (GameScreen.isDeer(kind)) {
                            g.setColor(0xff << 8);
                        } else {
                            g.setColor(0xff);
                        }
                        g.fillRect(markX - 5, markY - 5, 10, 10);
                    }
                }
                if (this.trailDelta.posX <= revealRange && this.trailDelta.posY <= revealRange
                        || marked || engaged || this.recentVisited[i]) {
                    this.recentVisited[i] = true;
                    int frame = 0;
                    if (i == index) {
                        // Only the newest point animates, through six frames at one per 100 ticks;
                        // tick 1750 gives frame 5.
                        frame = GameScreen.tick / 100 % 6;
                    }
                    // The sprite shows whether the actor is engaged, has a target, or neither.
                    GameScreen gs = engaged ? GameScreen.woundedTrailSprite : marked ? GameScreen.markedTrailSprite : GameScreen.trailSprite;

                    int screenX = GameScreen.getMapWidth() * this.recentPositions[i].posX / GameScreen.WORLD_WIDTH;
                    int screenY = GameScreen.getMapHeight() * this.recentPositions[i].posY / GameScreen.WORLD_HEIGHT;
                    int width = gs.getSpriteWidth();
                    int left = screenX - (width >> 1);
                    // The sprite sheet holds six frames stacked vertically, and anchor 20 is
                    // Graphics.TOP | Graphics.LEFT.
                    int height = gs.getSpriteHeight() / 6;
                    int top = screenY - (height >> 1);
                    int srcY = frame * height;
                    // For the active enemy, older points get an extra frame sprite under the
                    // normal one.
                    if (this == GameScreen.followedAnimal && i != index) {
                        GameScreen.followedTrailSprite.drawRegion(g, 0, srcY, width, height, left + GameScreen.mapViewLeft, top + GameScreen.mapViewTop, 20);
                    }
                    if (GameScreen.levelId == 0 && !GameScreen.isTutorialSeen(2)) {
                        GameScreen.startTutorial((byte) 2, 1000);
                    }
                    gs.drawRegion(g, 0, srcY, width, height, left + GameScreen.mapViewLeft,
                            top + GameScreen.mapViewTop, 20);
                }
            }
            return;
        }
        // The world view needs a configured entry and a current animation.
        if (groupId == -1 || layerVariant == -1 || currentAnim == -1) {
            return;
        }
        int spriteX = GameScreen.fixedToInt(getScreenX());
        int spriteY = GameScreen.fixedToInt(getScreenY());
        int scaleIndex = 0;
        if (GameScreen.isBear(kind) || GameScreen.isDeer(kind)) {
            scaleIndex = viewerDistance * 3 / GameScreen.cellRadius;
            if (!GameScreen.zoomActive) {
                if (scaleIndex < 3) {
                    scaleIndex++;
                }
            }
        }
        // The bounds are taken from the overlay layout after scaling and stored for tryHit to map
        // points back into layout space.
        animPlayer.setScale(AudioChannels.scales[scaleIndex]);
        animPlayer.measureFrame();
        this.bounds.width = Overlay.frameBounds[4];
        this.bounds.height = Overlay.frameBounds[5];
        this.bounds.x = Overlay.frameBounds[0] + GameScreen.fixedToInt(getScreenX());
        this.bounds.y = Overlay.frameBounds[1] + GameScreen.fixedToInt(getScreenY());

        // Tip 4 is shown when a deer is close to the viewer and tip 3 has been seen but
        // tip 4 has not.
        if (GameScreen.levelId == 0 && GameScreen.isTutorialSeen(3) && !GameScreen.isTutorialSeen(4)
                && GameScreen.isDeer(kind) && this.nearestDistance() < hintRange) {
            GameScreen.startTutorial((byte) 4, 0);
        }

        // With zoomActive, the drawing position and bounds.y are shifted by the centring
        // offset of the current HUD icon relative to the viewport; action 11 doubles the icon size
        // used.
        if (GameScreen.zoomActive) {
            GameScreen zoomSprite = GameScreen.sightSprites[GameScreen.toSlotIndex(Game.selected)];
            int zoomWidth = zoomSprite.getSpriteWidth();
            int zoomHeight = zoomSprite.getSpriteHeight();
            if (Game.selected == 11) {
                zoomWidth <<= 1;
                zoomHeight <<= 1;
            }
            int zoomLeft = GameScreen.screenWidth - zoomWidth >> 1;
            int zoomTop = GameScreen.screenHeight - zoomHeight >> 1;
            spriteX += zoomLeft - GameScreen.scopeWindow.x;
            spriteY += zoomTop - GameScreen.scopeWindow.y;

            this.bounds.y += zoomTop - GameScreen.scopeWindow.y;
        }

        animPlayer.paint(g, spriteX, spriteY);
    }
}
