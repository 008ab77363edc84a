import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameScreen {
   public Image image;
   private int regionX;
   private int regionY;
   public static Sheet[] layers = new Sheet[4];
   public static String message;
   public static Cinematic cinematic;
   public static final int SCALE_BASE;
   public static final int PROJECTION_SCALE;
   private static boolean[] switches;
   public static final int WORLD_WIDTH;
   public static final int WORLD_HEIGHT;
   public static final int SPAWN_RADIUS;
   private static int menuTop;
   private static int menuBottom;
   private static int menuItemHeight;
   public static final int MIN_DRAW_DISTANCE;
   public static final int MAX_DRAW_DISTANCE;
   static boolean musicPlaying;
   private static Vec2[] vertices;
   private static byte[] levelData;
   private static Mesh[] meshes;
   private static WorldObject[] objects;
   private static WorldObject[] sortedStatics;
   private static int sortedStaticCount;
   static int objectCount;
   private static WorldObject[] visibleObjects;
   private static int visibleCount;
   private static Actor[] respawnQueue;
   private static int[] respawnTimers;
   private static int respawnCount;
   static int cycleTimer;
   static boolean justResumed;
   private static int soundVolume;
   private static int activeTrack;
   static int frameCounter;
   static int shotCount;
   static int hitCount;
   private static boolean hintChanged;
   private static Rect viewRect;
   private static Rect hudRect;
   private static Actor cinematicActor;
   public static boolean cinematicPlaying;
   private static int resultCode;
   private static Vec2 tempVector;
   public static boolean sceneDirty;
   private static Vec2 viewDirection;
   private static Rect aimPoint;
   public static GameScreen[] images;
   private static int mapCursorX;
   private static int mapCursorY;
   private static boolean mapCursorMoved;
   private static Rect statusRect;
   private static boolean redrawMap;
   static boolean mapMode;
   private static int mapWidth;
   private static int mapHeight;
   static GameScreen backgroundImage;
   public static int mapOffsetX;
   public static int mapOffsetY;
   static Effect[] effects;
   static String bannerText;
   static String[] textLines;
   static String errorText;
   static String helpText;
   private static byte[] targetSpecies;
   private static byte targetSpeciesCount;
   private static int goalCount;
   private static Goal[] goals;
   static byte levelId;
   static boolean levelFinished;
   static boolean levelWon;
   static int timeLeft;
   private static int finishDelay;
   static boolean refreshHud;
   static boolean huntStarted;
   static boolean[] hintsShown;
   static byte playerVariant;
   static byte difficulty;
   private static int hintScroll;
   private static int hintTimer;
   private static byte hintId;
   private static String hintText;
   private static Station[] stations;
   private static int stationCount;
   private static int pendingDialogs;
   static boolean aiming;
   static int aimSway;
   static int layerSpeed;
   static int aimedKind;
   static int aimedVariant;
   static int aimedDistance;
   private static boolean aimedProtected;
   static Actor aimedTarget;
   static Actor currentArea;
   private static Actor[] actorTemplates;
   static int mapBlinkTimer;
   static Actor[] actors;
   static int actorCount;
   static Particle[] particles;
   static ItemType[] itemTypes;
   static Player player;
   static Rect crosshair;
   static boolean turningLeft;
   static boolean turningRight;
   private static byte tutorialIndex;
   static int tutorialTimer;
   private static boolean tutorialActive;
   private static boolean tutorialShown;
   static boolean updateSuspended;
   private static String linkText;
   private static int[] upgradeLimits;
   private static boolean[] buildOptions;
   private static GameCanvas canvas;
   public static GameMIDletDEER3 midlet;
   private static int delay;
   public static Thread[] threads;
   private static boolean isPaused;
   private static boolean frameDrawn;
   public static int screenHeight;
   public static int screenWidth;
   private static boolean fullScreen;
   private static String exitUrl;
   private static long mTime;
   private static long nTime;
   private static long oTime;
   public static int sleepMode;
   private static Thread gameThread;
   private static Thread activeThread;
   private static String demoTitle;
   private static String demoBody;
   private static String demoLink;
   private static String demoPrompt;
   private static String demoConfirm;
   private static String demoPlaysUsedText;
   private static String demoTimeUpText;
   private static int demoPlayLimit;
   private static int demoPlaysLeft;
   private static int demoTimeLimit;
   private static int demoTimeUsed;
   public static boolean cheatsEnabled;
   public static boolean soundEnabled;
   public static boolean silentMode;
   private static boolean[] pagePrepared;
   private static int keyPressCount;
   private static int pendingKeyPresses;
   private static GameScreen cursorImage;
   private static int flashCount;
   private static boolean pauseRequested;
   private static int loadedResources;
   static int timeLimit;
   private static GameScreen variantIconsImage;
   private static GameScreen variantIcon;
   private static Object[] menu;
   private static String[] dialogLines;
   private static int state;
   private static RandomGenerator sharedRandom;
   private static boolean confirmed;
   private static int yesState;
   private static int noState;
   private static boolean quitPending;
   private static int demoNextState;
   private static String demoMessage;
   private static String buyUrl;
   private static boolean demoPlayCounted;
   private static int pendingScreen;
   private static int flashTimer;
   private static int logoX;
   private static int logoY;
   private static int logoSlideDistance;
   private static int logoBounceHeight;
   private static int introTimer;
   private static int logoBaseX;
   private static int logoBaseY;
   private static GameScreen splashImage;
   private static GameScreen introImage;
   private static GameScreen[] introFrames;
   private static int loadedImageCount;
   private static int totalResources;
   public static int listMode;
   public static int listIndex;
   public static int listSize;
   private static int listVisibleRows;
   private static int listScroll;
   private static int infoTitleId;
   private static int infoBodyId;
   private static boolean demoScreenShown;
   private static boolean skipPopupCancel;
   static boolean showLoading;
   private static int loadingFrame;
   private static int loadingTimer;
   static boolean loadFinished;
   static int stateAfterLoad;
   private static boolean tutorialPopup;
   public static RandomGenerator random;
   private static int[][] levelTable;
   private static int pageId;
   private static int menuMode;
   private static int loadProgress;
   private static int menuTimer;
   private static boolean popupActive;
   private static int selectedIndex;
   private static int[] optionValues;
   private static boolean selectionChanged;
   private static int lineCount;
   private static int scrollLine;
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
         frameDrawn = false;
         try {
            long now;
            long elapsed;
            // wait until at least 10 ms have passed since the previous frame
            while ((elapsed = (now = System.currentTimeMillis()) - mTime) < 10L) {
            }
            mTime = now;
            if (delay > 0 && elapsed > delay) {
               setPaused(false);
            }
            if (elapsed > 1000L) {
               elapsed = nTime;
            }
            nTime = elapsed;
            if (isPaused) {
               long wait = 50L;
               try {
                  Thread.sleep(wait);
               } catch (InterruptedException ignored) {
               }
            } else {
               synchronized (midlet) {
                  keyPressCount = pendingKeyPresses;
                  pendingKeyPresses = 0;
                  int delta = (int) elapsed;
                  if (showLoading && (loadingTimer += delta) >= 200) {
                     loadingTimer = 0;
                     loadingFrame = (loadingFrame + 1) % 4;
                  }
                  if (!updateSuspended) {
                     int anyKey = keyPressCount != 0 ? 1 : 0;
                     int previousMenuMode = menuMode;
                     boolean leftSoftKey = isKeyPressed(8388608);
                     boolean rightSoftKey = isKeyPressed(16777216);
                     int nextState = 0;
                     logoX = logoBaseX;
                     logoY = logoBaseY;
                     if (state >= 100) {
                        if (flashCount > 0 && !showLoading && state != 104 && state != 103 && (flashTimer += delta) > 500) {
                           flashTimer -= 500;
                           flashCount--;
                           if (tutorialActive && mapMode) {
                              redrawMap = true;
                           }
                        }
                        if (buildOptions[2] && !showLoading) {
                           demoTimeUsed += delta;
                           if (demoTimeLimit > 0 && demoTimeUsed > demoTimeLimit) {
                              demoMessage = demoTimeUpText;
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
                                    if (showLoading && loadFinished) {
                                       showLoading = false;
                                    }
                                    boolean pauseKey = isKeyPressed(2097152);
                                    if (!pauseKey && !pauseRequested || showLoading) {
                                       if (hintId != 8 && !tutorialActive && (hintTimer -= delta) <= 0) {
                                          hintId = 8;
                                          hintScroll = 0;
                                          hintTimer = 0;
                                          hintText = null;
                                          hintChanged = true;
                                       }
                                       if (pendingDialogs <= 0) {
                                          if (!tutorialActive) {
                                             int finishing;
                                             if (finishDelay == 0) {
                                                finishing = 0;
                                             } else {
                                                levelFinished = true;
                                                finishDelay = 0;
                                                finishing = 1;
                                             }
                                             if (finishing == 0) {
                                                if (timeLimit > 0) {
                                                   timeLeft -= delta;
                                                   if (cheatFastTime) {
                                                      timeLeft -= delta * 9;
                                                   }
                                                   Player.totalTime += delta;
                                                   if (timeLeft < 0) {
                                                      timeLeft = 0;
                                                   }
                                                }
                                                if (!cinematicPlaying) {
                                                   // the level ends as soon as one goal has all its conditions met
                                                   for (int goal = 0; goal < goalCount; goal++) {
                                                      int index = goal;
                                                      int met;
                                                      check: {
                                                         if (goal >= 0 || index >= goalCount) {
                                                            for (int n = 0; n < goals[index].conditionCount; n++) {
                                                               int value = 0;
                                                               if (goals[index].condition.type < 0 || goals[index].condition.type >= 8) {
                                                                  met = 0;
                                                                  break check;
                                                               }
                                                               byte type = goals[index].condition.type;
                                                               if (0 == type) {
                                                                  value = timeLeft;
                                                               }
                                                               if (1 == type) {
                                                                  value = 0;
                                                                  for (int k = 0; k < Player.baggedCount; k++) {
                                                                     for (int m = 0; m < targetSpeciesCount; m++) {
                                                                        if (Player.bagged[k].species == targetSpecies[m]) {
                                                                           value++;
                                                                           break;
                                                                        }
                                                                     }
                                                                  }
                                                               }
                                                               if (2 == type) {
                                                                  value = 0;
                                                                  for (int k = 0; k < Player.baggedCount; k++) {
                                                                     int m;
                                                                     for (m = 0; m < targetSpeciesCount
                                                                           && Player.bagged[k].species != targetSpecies[m]; m++) {
                                                                     }
                                                                     if (m == targetSpeciesCount) {
                                                                        value++;
                                                                     }
                                                                  }
                                                               }
                                                               if (3 == type) {
                                                                  value = 0;
                                                                  for (int k = 0; k < Player.baggedCount; k++) {
                                                                     if (Player.bagged[k].isTrophy) {
                                                                        value++;
                                                                     }
                                                                  }
                                                               }
                                                               if (4 == type) {
                                                                  int trophies = 0;
                                                                  for (int k = 0; k < Player.baggedCount; k++) {
                                                                     if (Player.bagged[k].isTrophy) {
                                                                        trophies++;
                                                                     }
                                                                  }
                                                                  value = Player.bagLimit - trophies;
                                                               }
                                                               if (5 == type) {
                                                                  value = Player.shotsFired;
                                                               }
                                                               if (6 == type) {
                                                                  value = 0;
                                                                  for (int k = 0; k < Player.inventoryCount; k++) {
                                                                     value += itemTypes[Player.inventory[k]].weight;
                                                                  }
                                                               }
                                                               if (7 == type) {
                                                                  value = 0;
                                                                  for (int k = 0; k < actorCount; k++) {
                                                                     Actor actor;
                                                                     if (!(actor = actors[k]).isDead() && actor.behavior == 5) {
                                                                        value = 1;
                                                                        break;
                                                                     }
                                                                  }
                                                               }
                                                               int threshold = goals[index].condition.threshold;
                                                               switch (goals[index].condition.comparison) {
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
                                                         setAiming(false);
                                                         Player.setZoomed(false);
                                                         Player.setWalking(false);
                                                         finishDelay = 1500;
                                                         levelWon = goals[goal].reward > 0;
                                                         break;
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                       int resultState;
                                       if (levelFinished) {
                                          resultState = 103;
                                       } else {
                                          if (!mapMode && !musicPlaying && !showLoading) {
                                             prepareAudio(state);
                                             playMusic(8);
                                          }
                                          if (!showLoading) {
                                             if (!tutorialActive) {
                                                if (refreshHud && !showLoading) {
                                                   if (mapMode) {
                                                      setSoftKeys(8);
                                                   } else if (!aiming && !Player.reloading && !Player.moving) {
                                                      if (isRifleReady()) {
                                                         setSoftKeys(8);
                                                      } else {
                                                         setSoftKeys(40);
                                                      }
                                                   } else {
                                                      setSoftKeys(72);
                                                   }
                                                   refreshHud = false;
                                                }
                                                if (tutorialTimer > 0 && (tutorialTimer -= delta) <= 0) {
                                                   showDialog(getText(570360303 + tutorialIndex), getText(570360301),
                                                         getText(570360302));
                                                   tutorialPopup = true;
                                                   stopSounds();
                                                   hintsShown[tutorialIndex] = true;
                                                   popupActive = true;
                                                   tutorialActive = true;
                                                   tutorialShown = true;
                                                   refreshHud = true;
                                                }
                                                if (mapMode) {
                                                   redrawMap = true;
                                                   if (!levelFinished) {
                                                      if (hintId != 8) {
                                                         redrawMap = true;
                                                      }
                                                      int width = mapWidth;
                                                      int height = mapHeight;
                                                      if (mapCursorX < 0) {
                                                         mapCursorX = width << 10 >> 1;
                                                         mapCursorY = height << 10 >> 1;
                                                      }
                                                      if ((mapBlinkTimer += delta) >= 600) {
                                                         mapBlinkTimer -= 600;
                                                      }
                                                      int moved = 0;
                                                      if (!updateOverlay(delta)) {
                                                         if (cheatsEnabled) {
                                                            if (isKeyPressed(512)) {
                                                               cheatInfiniteAmmo = !cheatInfiniteAmmo;
                                                               postEvent((byte) -100, cheatInfiniteAmmo ? 1 : 0);
                                                            }
                                                            if (isKeyPressed(1024)) {
                                                               cheatShowAnimals = !cheatShowAnimals;
                                                               postEvent((byte) -101, cheatShowAnimals ? 1 : 0);
                                                            }
                                                            if (isKeyPressed(131072)) {
                                                               cheatFastTime = !cheatFastTime;
                                                               postEvent((byte) -102, cheatFastTime ? 1 : 0);
                                                            }
                                                            if (isKeyPressed(2048)) {
                                                               levelFinished = true;
                                                               levelWon = true;
                                                            }
                                                            if (isKeyPressed(1048576)) {
                                                               int rank;
                                                               if (levelId == 0 && (rank = Player.getRank()) < 6) {
                                                                  Player.experience = Player.rankThresholds[rank + 1] - 100;
                                                               }
                                                               postEvent((byte) -103, 0);
                                                            }
                                                         }
                                                         if (isKeyDown(64)) {
                                                            int step = Trig.scrollSpeed * delta >> 10;
                                                            mapCursorMoved = true;
                                                            if ((mapCursorX -= step) < 0) {
                                                               mapCursorX = 0;
                                                            }
                                                            moved = 1;
                                                         } else if (isKeyDown(32)) {
                                                            int step = Trig.scrollSpeed * delta >> 10;
                                                            mapCursorMoved = true;
                                                            if ((mapCursorX += step) >> 10 > width - 1) {
                                                               mapCursorX = mapWidth - 1 << 10;
                                                            }
                                                            moved = 1;
                                                         }
                                                         if (isKeyDown(256)) {
                                                            int step = Trig.scrollSpeed * delta >> 10;
                                                            mapCursorMoved = true;
                                                            if ((mapCursorY -= step) < 0) {
                                                               mapCursorY = 0;
                                                            }
                                                            moved = 1;
                                                         } else if (isKeyDown(128)) {
                                                            int step = Trig.scrollSpeed * delta >> 10;
                                                            mapCursorMoved = true;
                                                            if ((mapCursorY += step) >> 10 > height - 1) {
                                                               mapCursorY = height - 1 << 10;
                                                            }
                                                            moved = 1;
                                                         }
                                                         if (moved != 0) {
                                                            int cellX = mapCursorX >> 10;
                                                            int cellY = mapCursorY >> 10;
                                                            scrollMapTo(WORLD_WIDTH * cellX / mapWidth, WORLD_HEIGHT * cellY / mapHeight);
                                                         }
                                                         Vec2 playerPosition = player.position;
                                                         for (int k = 0; k < actorCount; k++) {
                                                            Actor actor;
                                                            if ((actor = actors[k]).contains(playerPosition) && actor.isProtected
                                                                  && actor != currentArea) {
                                                               currentArea = actor;
                                                               postEvent((byte) 8, 0);
                                                               postEvent((byte) 1, 0);
                                                               break;
                                                            }
                                                         }
                                                         for (int k = 0; k < actorCount; k++) {
                                                            mapCursorMoved = false;
                                                            actors[k].update(delta);
                                                         }
                                                         if (isKeyPressed(16)) {
                                                            hideMap();
                                                            musicPlaying = false;
                                                            mapMode = false;
                                                            refreshHud = true;
                                                            tutorialTimer = 0;
                                                            resetInput();
                                                         }
                                                      }
                                                   }
                                                } else {
                                                   if (cinematicPlaying) {
                                                      cinematic.update(delta);
                                                      if (cinematic.isFinished()) {
                                                         Player.actionDelay = 400;
                                                         cinematicActor.setAnimation((byte) 13, false);
                                                         cinematicPlaying = false;
                                                      }
                                                   } else {
                                                      huntStarted = true;
                                                      if (levelId == 0) {
                                                         if (!hintsShown[3]) {
                                                            startTutorial((byte) 3, 0);
                                                         } else if (playerVariant == 1 && !hintsShown[6]) {
                                                            startTutorial((byte) 6, 0);
                                                         }
                                                      } else if (levelId == 13 && (cycleTimer -= delta) <= 0) {
                                                         cycleTimer = 1000;
                                                      }
                                                      if (!updateOverlay(delta)) {
                                                         player.update(delta);
                                                      }
                                                      if (levelId != 13) {
                                                         for (int k = 0; k < 10; k++) {
                                                            particles[(byte) k].update(delta);
                                                         }
                                                      }
                                                      if (sceneDirty && levelId == 13) {
                                                         for (int k = 0; k < objectCount; k++) {
                                                            if (objects[k].isDynamic()) {
                                                               objects[k].update(randomRange(0, 799));
                                                            } else {
                                                               objects[k].update(delta);
                                                            }
                                                         }
                                                      } else {
                                                         for (int k = 0; k < objectCount; k++) {
                                                            objects[k].update(delta);
                                                         }
                                                      }
                                                      for (int k = 0; k < 4; k++) {
                                                         Sheet layer = layers[k];
                                                         if (layer.active) {
                                                            if (layer.mode == 0) {
                                                               layer.direction.x = cos(layer.angle);
                                                               layer.direction.y = sin(layer.angle);
                                                               int speed = layerSpeed;
                                                               int step = 0;
                                                               if (!turningLeft && !turningRight) {
                                                                  step = delta * speed >> 10;
                                                               }
                                                               layer.scroll += step;
                                                               layer.scroll %= Trig.fullCircle;
                                                            }
                                                            if (turningLeft) {
                                                               layer.angle -= fixedMul(layer.parallax, getTurnSpeed() * delta >> 10);
                                                            } else if (turningRight) {
                                                               layer.angle += fixedMul(layer.parallax, getTurnSpeed() * delta >> 10);
                                                            }
                                                         }
                                                      }
                                                      aimedTarget = null;
                                                      aimedKind = -1;
                                                      aimedVariant = -1;
                                                      aimedDistance = 0;
                                                      aimedProtected = false;
                                                      visibleCount = 0;
                                                      int heading = player.heading;
                                                      viewDirection.x = cos(heading);
                                                      viewDirection.y = sin(heading);
                                                      int minDot = cos(55 << 10);
                                                      if (sceneDirty) {
                                                         sceneDirty = false;
                                                         sortedStaticCount = 0;
                                                         for (int k = 0; k < objectCount; k++) {
                                                            if (!objects[k].isDynamic()) {
                                                               WorldObject object;
                                                               Vec2 position;
                                                               int bearing = angleTo(position = (object = objects[k]).position, player.position);
                                                               int span = fixedDiv(fixedMul(object.getSize(), PROJECTION_SCALE), screenWidth << 10);
                                                               int from = bearing - (span >> 1);
                                                               int to = bearing + (span >> 1);
                                                               if (from < 0) {
                                                                  from += Trig.fullCircle;
                                                                  to += Trig.fullCircle;
                                                               }
                                                               object.setScreenSpan(from, to);
                                                               sortedStatics[sortedStaticCount++] = object;
                                                               angleTo(position, player.position);
                                                               int distance = Vec2.length(Vec2.difference(position, player.position));
                                                               object.distance = distance;
                                                            }
                                                         }
                                                         // put the static objects into drawing order
                                                         for (int first = 0; first < sortedStaticCount - 1; first++) {
                                                            WorldObject object = sortedStatics[first];
                                                            int second = first + 1;
                                                            while (second < sortedStaticCount) {
                                                               WorldObject other = sortedStatics[second];
                                                               if (!isBehind(object, other)) {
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
                                                      for (int k = 0; k < sortedStaticCount; k++) {
                                                         Vec2 position = sortedStatics[k].position;
                                                         Vec2.subtract(tempVector, position, player.position);
                                                         int distance;
                                                         if (dot(tempVector, viewDirection) >= minDot
                                                               && (distance = sortedStatics[k].distance) >= MIN_DRAW_DISTANCE
                                                               && distance <= MAX_DRAW_DISTANCE) {
                                                            visibleObjects[visibleCount++] = sortedStatics[k];
                                                         }
                                                      }
                                                      // insert the moving objects into the sorted visible list
                                                      for (int k = 0; k < objectCount; k++) {
                                                         WorldObject object;
                                                         if ((object = objects[k]).isDynamic()) {
                                                            Vec2 position = object.position;
                                                            Vec2.subtract(tempVector, position, player.position);
                                                            int distance;
                                                            if (dot(tempVector, viewDirection) >= minDot
                                                                  && (distance = Vec2.length(tempVector)) >= MIN_DRAW_DISTANCE
                                                                  && distance <= MAX_DRAW_DISTANCE) {
                                                               int bearing = object.getBearing();
                                                               int span = fixedDiv(fixedMul(object.getSize(), PROJECTION_SCALE), screenWidth << 10);
                                                               int from = bearing - (span >> 1);
                                                               int to = bearing + (span >> 1);
                                                               if (from < 0) {
                                                                  from += Trig.fullCircle;
                                                                  to += Trig.fullCircle;
                                                               }
                                                               object.setScreenSpan(from, to);
                                                               int slot;
                                                               for (slot = 0; slot < visibleCount && !isBehind(visibleObjects[slot], object); slot++) {
                                                               }
                                                               if (slot < visibleCount) {
                                                                  for (int m = visibleCount - 1; m >= slot; m--) {
                                                                     visibleObjects[m + 1] = visibleObjects[m];
                                                                  }
                                                               }
                                                               visibleObjects[slot] = object;
                                                               visibleCount++;
                                                            }
                                                         }
                                                      }
                                                      if (aiming) {
                                                         Actor underCrosshair = null;
                                                         Actor nearest = null;
                                                         int nearestDistance = -1;
                                                         Rect sight = crosshair;
                                                         aimPoint.x = sight.x + (sight.width >> 1);
                                                         aimPoint.y = sight.y + (sight.height >> 1);
                                                         int closest = -1;
                                                         for (int k = visibleCount - 1; k >= 0; k--) {
                                                            Rect bounds;
                                                            Rect hitArea = bounds = visibleObjects[k].getBounds();
                                                            if (visibleObjects[k].isDynamic()) {
                                                               hitArea.width = Math.max(hitArea.width, 25);
                                                               hitArea.height = Math.max(hitArea.height, 25);
                                                               hitArea.width <<= 1;
                                                               hitArea.height <<= 1;
                                                               hitArea.x += bounds.width - hitArea.width >> 1;
                                                               hitArea.y += bounds.height - hitArea.height >> 1;
                                                               if (hitArea.contains(aimPoint.x, aimPoint.y)) {
                                                                  int centerX = hitArea.x + (hitArea.width >> 1);
                                                                  int centerY = hitArea.y + (hitArea.height >> 1);
                                                                  int distanceSquared = (centerX - aimPoint.x) * (centerX - aimPoint.x)
                                                                        + (centerY - aimPoint.y) * (centerY - aimPoint.y);
                                                                  if (nearestDistance == -1 || distanceSquared < nearestDistance) {
                                                                     nearestDistance = distanceSquared;
                                                                     nearest = (Actor) visibleObjects[k];
                                                                  }
                                                               }
                                                            }
                                                            if (aimPoint.x >= bounds.x && aimPoint.x <= bounds.x + bounds.width
                                                                  && aimPoint.y >= bounds.y && aimPoint.y <= bounds.y + bounds.height) {
                                                               if (visibleObjects[k].isDynamic()) {
                                                                  int distance = visibleObjects[k].distance;
                                                                  if (closest == -1 || distance < closest || underCrosshair != null) {
                                                                     closest = distance;
                                                                     underCrosshair = (Actor) visibleObjects[k];
                                                                  }
                                                               } else {
                                                                  underCrosshair = null;
                                                                  if (closest == -1 || visibleObjects[k].distance < closest) {
                                                                     closest = visibleObjects[k].distance;
                                                                  }
                                                               }
                                                            }
                                                         }
                                                         if (underCrosshair != null) {
                                                            markTarget(underCrosshair, (byte) 1);
                                                         }
                                                         if (nearest != null) {
                                                            if (!nearest.isDead() && !nearest.isProtected
                                                                  && (Actor.isPrey(nearest.getType()) || Actor.isTargetable(nearest.getType()))) {
                                                               aimedTarget = nearest;
                                                            }
                                                            aimedKind = nearest.kind;
                                                            aimedVariant = nearest.variant;
                                                            aimedDistance = nearest.distance;
                                                            aimedProtected = nearest.isProtected;
                                                         }
                                                      }
                                                      if (levelId == 13) {
                                                         for (int k = 0; k < respawnCount; k++) {
                                                            if (respawnTimers[k] > 0) {
                                                               respawnTimers[k] -= delta;
                                                               if (respawnTimers[k] <= 0) {
                                                                  respawnTimers[k] = 0;
                                                               }
                                                            } else if (respawnTimers[k] < 0) {
                                                               respawnTimers[k] = 0;
                                                            }
                                                         }
                                                         // bring back queued animals at the edge of the view
                                                         for (int k = 0; k < respawnCount; k++) {
                                                            if (respawnTimers[k] == 0) {
                                                               int angle;
                                                               if (randomRange(0, 1) < 1) {
                                                                  respawnQueue[k].setDirection((byte) 2);
                                                                  if ((angle = player.heading - Actor.spawnAngle + 10) < 0) {
                                                                     angle += Trig.fullCircle;
                                                                  }
                                                               } else {
                                                                  respawnQueue[k].setDirection((byte) 3);
                                                                  if ((angle = player.heading + Actor.spawnAngle - 10) >= Trig.fullCircle) {
                                                                     angle -= Trig.fullCircle;
                                                                  }
                                                               }
                                                               Actor actor = respawnQueue[k];
                                                               actorTemplates[actor.getType()].applyTo(actor);
                                                               actor.setAnimation((byte) 14, true);
                                                               int nearLimit = fixedMul(256, SPAWN_RADIUS);
                                                               int farLimit = fixedMul(1013, SPAWN_RADIUS);
                                                               WorldObject object = respawnQueue[k];
                                                               object.distance = randomRange(nearLimit, farLimit - 1);
                                                               respawnQueue[k].setAngle(angle);
                                                               respawnQueue[k].position
                                                                     .set(fixedMul(respawnQueue[k].distance, cos(angle)),
                                                                     fixedMul(respawnQueue[k].distance, sin(angle)));
                                                               for (int m = k + 1; m < respawnCount; m++) {
                                                                  respawnQueue[m - 1] = respawnQueue[m];
                                                                  respawnTimers[m - 1] = respawnTimers[m];
                                                               }
                                                               if (respawnCount > 0) {
                                                                  respawnCount--;
                                                               }
                                                               k--;
                                                            }
                                                         }
                                                         for (int k = 0; k < respawnCount; k++) {
                                                            int slot;
                                                            for (slot = visibleCount - 1; slot >= 0
                                                                  && visibleObjects[slot] != respawnQueue[k]; slot--) {
                                                            }
                                                            if (slot >= 0 && !visibleObjects[slot].isDead()) {
                                                               for (int m = slot + 1; m < visibleCount; m++) {
                                                                  visibleObjects[m - 1] = visibleObjects[m];
                                                               }
                                                               if (visibleCount > 0) {
                                                                  visibleCount--;
                                                               }
                                                            }
                                                         }
                                                         for (int k = 0; k < objectCount; k++) {
                                                            if (objects[k].isDynamic() && Actor.isPrey(objects[k].getType())) {
                                                               int queued;
                                                               for (queued = 0; queued < respawnCount && respawnQueue[queued] != objects[k]; queued++) {
                                                               }
                                                               if (queued == respawnCount && (objects[k].getViewOffset() > Actor.spawnAngle
                                                                     || objects[k].isDead())) {
                                                                  if (objects[k].isDead()) {
                                                                     respawnTimers[respawnCount] = 4000;
                                                                  } else {
                                                                     respawnTimers[respawnCount] = 1 + randomRange(0, 1999);
                                                                  }
                                                                  respawnQueue[respawnCount++] = (Actor) objects[k];
                                                               }
                                                            }
                                                         }
                                                      }
                                                      if (levelId == 13) {
                                                         for (int k = 0; k < stationCount; k++) {
                                                            if (stations[k] != null && stations[k].cooldown > 0) {
                                                               stations[k].cooldown -= delta;
                                                               if (stations[k].cooldown < 0) {
                                                                  stations[k].cooldown = 0;
                                                               }
                                                            }
                                                         }
                                                      }
                                                   }
                                                }
                                                for (int k = 0; k < 7; k++) {
                                                   effects[k].update(delta);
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
                                    rememberState();
                                    state = savedState;
                                    tutorialPopup = false;
                                    nextState = 29;
                                    break;
                                 }
                              case 102:
                                 if (loadFinished) {
                                    mapOffsetX = screenWidth - mapWidth >> 1;
                                    mapOffsetY = screenHeight - mapHeight >> 1;
                                    int cursorX = mapWidth * player.position.x / WORLD_WIDTH << 10;
                                    int cursorY = mapHeight * player.position.y / WORLD_HEIGHT << 10;
                                    mapCursorX = cursorX;
                                    mapCursorY = cursorY;
                                    showLoading = false;
                                    nextState = 101;
                                 }
                                 break;
                              case 103:
                                 if (loadFinished) {
                                    if (levelId == 0 && 0 < Player.baggedCount) {
                                       nextState = 49;
                                    } else {
                                       showLoading = false;
                                       nextState = 104;
                                    }
                                 }
                                 if (isKeyPressed(16777216) && !loadFinished && !showLoading) {
                                    Mesh.cache = null;
                                    releaseLevel();
                                    resetInput();
                                    images = null;
                                    releaseImages();
                                    if (isLowMemory()) {
                                       for (int k = 0; k <= 5; k++) {
                                          if (k != 2) {
                                             unloadResource(0, k);
                                          }
                                       }
                                    }
                                    System.gc();
                                    prepareAudio(0);
                                    playMusic(6);
                                 }
                                 break;
                              case 104:
                                 if (isKeyPressed(16777216)) {
                                    clearLevel();
                                    loadMenu();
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
                           if (pendingScreen > 0) {
                              nextState = 1;
                           } else if (state == 18) {
                              dialogLines[0] = getText(570360273);
                              if (buildOptions[2]) {
                                 yesState = 32;
                              } else {
                                 yesState = 38;
                              }
                              nextState = 30;
                              rememberState();
                           } else if (state == 33) {
                              nextState = 38;
                           }
                        }
                        if (rightSoftKey && menu != null) {
                           int selected = ((int[]) menu[1])[3];
                           int item = ((int[]) menu[0])[selected];
                           switch (state) {
                              case 18:
                                 releaseMenu();
                                 if (item == 570360067) {
                                    if (buildOptions[2]) {
                                       nextState = 54;
                                       break;
                                    }
                                    stopMenuMusic();
                                    int loaded = 0;
                                    if (hasRecord(1)) {
                                       try {
                                          byte[] data = readRecord(1, 1);
                                          DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
                                          Player.experience = stream.readInt();
                                          difficulty = stream.readByte();
                                          playerVariant = stream.readByte();
                                          Player.inventoryCount = stream.readByte();
                                          for (int k = 0; k < Player.inventoryCount; k++) {
                                             Player.inventory[k] = stream.readByte();
                                          }
                                          Player.ammoTypeCount = stream.readByte();
                                          for (int k = 0; k < Player.ammoTypeCount; k++) {
                                             Player.ammoTypes[k] = stream.readByte();
                                          }
                                          Player.selectedItem = Player.inventory[0];
                                          Player.selectedSlot = 0;
                                          for (int k = 0; k < 4; k++) {
                                             Player.attributes[k] = stream.readInt();
                                          }
                                          Player.recordCount = stream.readByte();
                                          for (int k = 0; k < Player.recordCount; k++) {
                                             if (Player.records[k] == null) {
                                                Player.records[k] = new HuntRecord();
                                             }
                                             Player.records[k].species = stream.readByte();
                                             Player.records[k].score = stream.readInt();
                                             Player.records[k].weight = stream.readInt();
                                             Player.records[k].isTrophy = stream.readBoolean();
                                             Player.records[k].time = stream.readInt();
                                          }
                                          Player.trophyCount = stream.readByte();
                                          for (int k = 0; k < Player.trophyCount; k++) {
                                             if (Player.trophies[k] == null) {
                                                Player.trophies[k] = new HuntRecord();
                                             }
                                             Player.trophies[k].species = stream.readByte();
                                             Player.trophies[k].score = 0;
                                             Player.trophies[k].weight = stream.readInt();
                                             Player.trophies[k].isTrophy = stream.readBoolean();
                                             Player.trophies[k].time = stream.readInt();
                                          }
                                          Player.money = stream.readInt();
                                          for (int k = 0; k < 6; k++) {
                                             Player.setStat(k, stream.readInt());
                                          }
                                          Player.totalTime = stream.readInt();
                                          Player.huntsCompleted = stream.readInt();
                                          Player.shotsHit = stream.readInt();
                                          Player.distanceWalked = stream.readInt();
                                          for (int k = 0; k < hintsShown.length; k++) {
                                             hintsShown[k] = stream.readBoolean();
                                          }
                                          loaded = 1;
                                       } catch (IOException ignored) {
                                          deleteRecord(1);
                                       }
                                    }
                                    if (loaded == 0) {
                                       initNewGame();
                                    }
                                    int rowHeight = variantIconsImage.getHeight() / 3;
                                    int width = variantIconsImage.getWidth();
                                    variantIcon = new GameScreen(variantIconsImage, 0, playerVariant * rowHeight, width, rowHeight);
                                    nextState = 40;
                                    break;
                                 }
                                 if (item == 570360073) {
                                    if (buildOptions[2]) {
                                       if (demoPlayLimit != 0 && demoPlaysLeft <= 0) {
                                          demoMessage = demoPlaysUsedText;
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
                                    if (buildOptions[2]) {
                                       nextState = 54;
                                       break;
                                    }
                                    stopMenuMusic();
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
                                 if (buildOptions[2] && item == -3) {
                                    demoNextState = 1;
                                    nextState = 32;
                                    break;
                                 }
                                 dialogLines[0] = getText(570360273);
                                 if (buildOptions[2]) {
                                    yesState = 32;
                                 } else {
                                    yesState = 38;
                                 }
                                 nextState = 30;
                                 break;
                              case 23:
                                 if (item == 570360074) {
                                    dialogLines[0] = getText(570360075);
                                    yesState = 24;
                                    nextState = 30;
                                    break;
                                 }
                                 if (item == 570360260) {
                                    setSoundOption(false);
                                 }
                                 if (item == 570360261) {
                                    setSoundOption(true);
                                 }
                                 updateMenuItem(-5, selected);
                                 break;
                              case 29:
                                 if (item == 570360070) {
                                    nextState = 25;
                                 } else if (item == 570360069) {
                                    nextState = 23;
                                 } else if (item == 570360271) {
                                    dialogLines[0] = getText(570360272);
                                    quitPending = true;
                                    yesState = 53;
                                    nextState = 30;
                                 } else {
                                    resumeGame();
                                    if (tutorialActive) {
                                       setState(1);
                                       skipPopupCancel = true;
                                    } else {
                                       popupActive = false;
                                       refreshHud = true;
                                    }
                                    justResumed = true;
                                    nextState = 101;
                                 }
                                 setMenuFocus(-1);
                                 break;
                              case 40:
                                 if (item == 570360077) {
                                    prepareAudio(0);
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
                                    difficulty = 2;
                                    break;
                                 }
                                 if (item == 570360092) {
                                    difficulty = 1;
                                    break;
                                 }
                                 if (item == 570360091) {
                                    difficulty = 0;
                                 }
                                 break;
                              case 42:
                                 nextState = 43;
                                 break;
                              case 43:
                                 setState(1);
                                 setState(1);
                                 break;
                              case 47:
                                 if (item == 570360150) {
                                    listMode = 0;
                                    nextState = 48;
                                    break;
                                 }
                                 if (item == 570360151) {
                                    listMode = 1;
                                    nextState = 48;
                                 }
                                 break;
                              case 49:
                                 nextState = 104;
                                 break;
                              case 50:
                                 if (buildOptions[2] && demoPlayLimit > 0 && !demoPlayCounted) {
                                    writeRecord(3, 1, new byte[]{(byte) (demoPlaysLeft - 1)});
                                    demoPlayCounted = true;
                                 }
                                 levelId = (byte) (levelTable[selectedIndex][getRankIndex()] + 1);
                                 prepareAudio(0);
                                 nextState = 106;
                                 break;
                              case 51:
                                 if (item == 570360246) {
                                    prepareAudio(51);
                                    levelId = 13;
                                    nextState = 106;
                                    break;
                                 }
                                 if (item == 570360245) {
                                    nextState = 28;
                                 }
                                 break;
                              case 52:
                                 setState(1);
                                 break;
                              default:
                                 break;
                           }
                           if (nextState != 0) {
                              rememberState();
                           }
                           switch (state) {
                              case 30:
                                 if ((nextState = item == 570360456 ? yesState : noState) == 32) {
                                    demoScreenShown = true;
                                 }
                                 if (nextState == 18 || 53 == nextState) {
                                    clearLevel();
                                 }
                                 confirmed = item == 570360456;
                                 if (quitPending && confirmed) {
                                    tutorialActive = false;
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
                                 demoNextState = 38;
                                 nextState = 32;
                                 break;
                              default:
                                 break;
                           }
                        }
                        if (rightSoftKey && state == 33) {
                           demoNextState = 38;
                           nextState = 32;
                        }
                        switch (state) {
                           case 2:
                              state = 3;
                              break;
                           case 3:
                              {
                                 initDisplay();
                                 setFullScreen(false);
                                 setScreenSize(((Displayable) canvas).getWidth(), ((Displayable) canvas).getHeight());
                                 int loaded = 0;
                                 if (hasRecord(0)) {
                                    try {
                                       byte[] data = readRecord(0, 1);
                                       DataInputStream stream;
                                       silentMode = (stream = new DataInputStream(new ByteArrayInputStream(data)))
                                             .readBoolean();
                                       readSettings(stream);
                                       loaded = 1;
                                    } catch (IOException ignored) {
                                       deleteRecord(0);
                                    }
                                 }
                                 if (loaded == 0) {
                                    silentMode = false;
                                    defaultSettings();
                                 }
                                 if (buildOptions[2]) {
                                    if (hasRecord(3)) {
                                       demoPlaysLeft = readRecord(3, 1)[0];
                                    } else {
                                       demoPlaysLeft = demoPlayLimit;
                                    }
                                 }
                                 loadStrings(0);
                                 random = sharedRandom = new RandomGenerator(-65536L);
                                 nextState = 5;
                                 break;
                              }
                           case 5:
                              if (threads[10] == null) {
                                 showLoading = false;
                                 nextState = 6;
                              }
                              break;
                           case 7:
                           case 8:
                              soundEnabled = confirmed;
                              if (confirmed) {
                                 silentMode = false;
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
                                 int phase = introTimer % 500 - 250;
                                 logoY = logoBounceHeight * (phase * phase) / 62500;
                                 logoX = screenWidth - logoSlideDistance + logoSlideDistance * (1500 - introTimer) / 1500;
                                 introImage = introFrames[0];
                                 break;
                              }
                           case 10:
                              if (anyKey != 0) {
                                 nextState = 12;
                                 break;
                              }
                              if (advanceTimer(1, delta)) {
                                 introTimer++;
                              }
                              if (introTimer < introFrames.length) {
                                 introImage = introFrames[introTimer];
                                 break;
                              }
                              nextState = 11;
                              break;
                           case 11:
                              if (anyKey == 0 && !advanceTimer(1, delta)) {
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
                              if (anyKey == 0 && !advanceTimer(1, delta)) {
                                 introTimer += delta;
                                 break;
                              }
                              splashImage = null;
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
                              releaseMenu();
                              nextState = 100;
                              break;
                           case 28:
                              nextState = 20;
                              break;
                           case 36:
                              exitUrl = buyUrl;
                              nextState = 38;
                              break;
                           case 53:
                              if (loadFinished) {
                                 showLoading = false;
                                 nextState = 18;
                              }
                              break;
                           default:
                              break;
                        }
                     }
                     if (48 == state || 49 == state) {
                        if (showLoading && loadFinished) {
                           showLoading = false;
                        }
                        boolean leftKey = isKeyPressed(64);
                        boolean rightKey = isKeyPressed(32);
                        if (leftKey && 0 < listIndex) {
                           listIndex--;
                        }
                        if (rightKey && listIndex < listSize - 1) {
                           listIndex++;
                        }
                     }
                     if (44 == state) {
                        boolean upKey = isKeyPressed(256);
                        boolean downKey = isKeyPressed(128);
                        boolean leftKey = isKeyPressed(64);
                        boolean rightKey = isKeyPressed(32);
                        if (upKey) {
                           selectedIndex = (selectedIndex + 4 - 1) % 4;
                        }
                        if (downKey) {
                           selectedIndex = (selectedIndex + 1) % 4;
                        }
                        if (selectedIndex < listScroll) {
                           listScroll = selectedIndex;
                        } else if (selectedIndex >= listScroll + listVisibleRows) {
                           listScroll = selectedIndex - listVisibleRows + 1;
                        }
                        if (leftKey && 0 != Player.attributes[selectedIndex]) {
                           Player.attributes[selectedIndex] -= 102;
                           if (Player.attributes[selectedIndex] < 0) {
                              Player.attributes[selectedIndex] = 0;
                           }
                        }
                        if (rightKey && 0 != getFreePoints() && getAttribute((byte) selectedIndex) < upgradeLimits[Player.getRank()]) {
                           Player.attributes[selectedIndex] += 102;
                           if (Player.attributes[selectedIndex] > 1020) {
                              Player.attributes[selectedIndex] = 1020;
                           }
                        }
                     }
                     boolean infoKey = isKeyPressed(1048576);
                     if (infoKey && (42 == state || 43 == state || 44 == state)) {
                        switch (state) {
                           case 42:
                              {
                                 int option;
                                 infoTitleId = (option = optionValues[selectedIndex]) + 570360096;
                                 infoBodyId = option + 570360129;
                                 break;
                              }
                           case 43:
                              {
                                 int option;
                                 infoTitleId = (option = optionValues[selectedIndex]) + 570360102;
                                 infoBodyId = option + 570360135;
                                 break;
                              }
                           case 44:
                              {
                                 int index;
                                 infoTitleId = (index = selectedIndex) + 570360121;
                                 infoBodyId = index + 570360125;
                                 break;
                              }
                           default:
                              infoTitleId = 570360264;
                              infoBodyId = 570360265;
                              break;
                        }
                        nextState = 52;
                        rememberState();
                     }
                     if (nextState != 0) {
                        setState(nextState);
                     }
                     if (menu != null) {
                        updateMenu(0, 3, new Object[]{new int[]{delta}}, menu);
                     }
                     if (popupActive) {
                        int anyKeyPressed = keyPressCount != 0 ? 1 : 0;
                        boolean upKey = isKeyPressed(256);
                        boolean downKey = isKeyPressed(128);
                        menuTimer += delta;
                        selectionChanged = false;
                        switch (menuMode) {
                           case 2:
                              {
                                 boolean leftKey = isKeyPressed(64);
                                 boolean rightKey = isKeyPressed(32);
                                 int previousOption = optionValues[selectedIndex];
                                 if (leftKey) {
                                    changeOption(-1);
                                 } else if (rightKey) {
                                    changeOption(1);
                                 }
                                 selectionChanged = previousOption != optionValues[selectedIndex];
                              }
                              // falls through: option lists also move the selection up and down
                           case 1:
                              {
                                 int previousIndex = selectedIndex;
                                 if (upKey) {
                                    setSelection(selectedIndex - 1);
                                 } else {
                                    if (!downKey) {
                                       break;
                                    }
                                    setSelection(selectedIndex + 1);
                                 }
                                 selectionChanged |= previousIndex != selectedIndex;
                                 break;
                              }
                           case 3:
                           case 6:
                              if (upKey) {
                                 scrollLine = Math.max(0, scrollLine - 3);
                                 break;
                              }
                              if (downKey) {
                                 scrollLine = Math.min(scrollLine + 3, lineCount - 1);
                              }
                              break;
                           case 5:
                              if (!pagePrepared[0]) {
                                 preparePage(0, pageId);
                                 break;
                              }
                              if (!advanceTimer(0, delta) && anyKeyPressed == 0) {
                                 break;
                              }
                              menuMode = 7;
                              break;
                           default:
                              break;
                        }
                        if (refreshHud && !showLoading && tutorialPopup && popupActive) {
                           setSoftKeys(9);
                           refreshHud = false;
                        }
                        if (tutorialPopup && !skipPopupCancel && (isKeyPressed(16) || isKeyPressed(4194304))) {
                           tutorialPopup = false;
                           popupActive = false;
                           tutorialIndex = -1;
                           tutorialActive = false;
                           justResumed = true;
                           refreshHud = true;
                           setMenuFocus(-1);
                        }
                     }
                     skipPopupCancel = false;
                     if (50 == state && selectionChanged) {
                        refreshLevelPreview();
                     }
                     if ((42 == state || 43 == state || 45 == state) && selectionChanged) {
                        setAiming(isScopeSelected());
                     }
                  }
               }
               if (state == 38) {
                  gameThread = null;
                  if (exitUrl != null) {
                     MIDlet app = midlet;
                     String url = exitUrl;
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
            if (!isPaused) {
               ((Canvas) canvas).repaint();
               ((Canvas) canvas).serviceRepaints();
            }
            long sleep = 100L;
            if (sleepMode == 0) {
               sleep = Math.max(0L - elapsed, 0L);
            }
            oTime += elapsed;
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
}
