package unnamed;

import javax.microedition.lcdui.Canvas;

import src.Puppy;

/**
 * The loop counters loopIndex and innerIndex are shared instance fields, so a method that is
 * called from inside one of these loops and also uses them would disturb the caller's loop.
 */
public final class GameCanvas extends Canvas implements Runnable {

    // --- Game constants / config ---
    private static final int GRID_COLS = 12;
    private static final int GRID_ROWS_IN_MEMORY = 9;

    // --- Core state ---
    public Puppy puppy;
    public Thread gameThread;
    public boolean paused = false;
    public boolean ready = false;

    // --- Graphics ---
    public Sprite backdrop, heldPiece, bonusSprite, coinSprite, barSprite;
    public Sprite arrowSprite2, bgFrame;
    public Sprite[] cageButtons = new Sprite[2];
    public Sprite[] bagPieces = new Sprite[4];
    public Sprite[] dotFrames = new Sprite[2];

    public byte[] imageDataA;

    public MapLoader renderer;

    // --- Board state ---
    public int loopIndex, innerIndex, nextState, timer, collided, savedAnim;
    public int[] flags = new int[5];

    // --- Input ---
    public SaveAndSoundManager controller;

    public int idleTicks;

    // --- Board dimensions ---
    public int[] pieceWeights = {0, 1, 3, 7, 2, 2, 3, 1, 1, 1};
    public int mapCols = 12, mapRows = 10;

    /**
     * All three board arrays are indexed [row][column], with 10 rows and 12 columns. advanceColumn
     * writes column 11 directly, so it relies on mapCols staying 12.
     */
    public int[][] tileMap = new int[mapRows][mapCols];
    public int[][] cellFlags = new int[mapRows][mapCols];
    public int[][] cellFlags2 = new int[mapRows][mapCols];

    public int pathLength;

    public byte[] mapData;
    public int lastAnim;
    public int cameraX = 0;

    public int cursorX = 0;

    public int level;

    public int[][] frameMap = new int[4][GRID_COLS];
    public int[] blockCounts = new int[GRID_ROWS_IN_MEMORY];
    public int[] blockStarts = new int[GRID_ROWS_IN_MEMORY];
    public int comboCount;
    public int blinkCounter = 0;
    public int bonusMultiplier, bonusLevel;
    public int activeTimers = 0;
    public int introStep = 0, introTimer = 0;
    public int[] collectedItems = new int[5];
    public int[] rowLengths = new int[]{3, 1, 4};
    public int[][] animationTable = {
            {3,1,4,0,3,6},{3,1,4,0,3,6},{0,1,2,1,0,2},{3,1,4,0,3,6},{3,1,4,0,3,6},{6,5,3,4,3,3}
    };
    public int[] cellIndices = {2, 0, 3, 1, 2, 4};
    public int[][] jumpTable = {
            {-5,-8,-5,-7},{0,0,0,0},{7,5,8,5}
    };
    public int[] animTable = {0, 1, 2, 1};
    public int menuColumn = 0;

    public int closedCount = 0;

    public int animCounter = 0, animIndex = 0;

    public PlayerSprite player = new PlayerSprite() {};

    public PlayerSprite[] animators = new PlayerSprite[5];
    public HitSlot[] ballSlots = new HitSlot[5];
    public PlayerSprite[] bubbleSlots = new PlayerSprite[2];
    public CursorButton[] enemySlots = new CursorButton[30];

    public CursorButton cursorA = new CursorButton() {},
                    cursorB = new CursorButton() {},
                    bonusState = new CursorButton() {},
                    ballActor = new CursorButton() {},
                    flyerActor = new CursorButton() {},
                    bagBox = new CursorButton() {},
                    clothBox = new CursorButton() {},
                    fallingPiece = new CursorButton() {},
                    cursorE = new CursorButton() {};

    public int exitTimer = 0, exitFlag = 0, exitTimer2 = 0, exitFlag2 = 0;

    public int enemyStep = 0, blinkPhase = 0, pauseTimer = 0;

    public Rect enemyBox = new Rect() {}, bodyRect = new Rect() {};

    public int[] enemyTimers = new int[30];

    public int[][] layoutY = new int[150][2];
    public int[] dx = {1, 3, 5, 7, 9, 11, 13, 15, 17, 19, 21};
    public int[] dy = {1, 3, 5, 7, 9, 9, 9, 7, 5, 3, 1};

    public int gridOffsetX = 0;

    public int[][] blockX = new int[10][10];
    public int[][] blockY = new int[10][10];
    public int[][] blockType = new int[10][10];

    public int bird1X = 0, bird1Y = 0, bird1Flipped = 0;

    public int spawnWait = 0;
    public int movementTimer = 0;
    public int pauseMenuOpen = 0;
    public int aimEnabled = 0;

    public int animState = 0, animFrame = 0;

    public int[] pieceCounts = new int[6];

    public int animBand = 0, animTimer = 0;

    public int tapMode = 0;

    public int ballReady = 0;

    public int shakeTimer = 0;
    public int attackState2 = 0, attackTimer2 = 0;
    public int hitTimer = 0, hitCount = 0, spinTimer = 0, spinState = 0;
    public int lifeCount = 1;
    public int bonusPhase = 0;

    public int gracePeriod = 0;

    public int deathFlag = 0;

    public int nextScene = 0;

    public int collisionCount = 0;

    public int comboB = 0, bonusTimer2 = 0, comboA = 0;
    public int flashTimer = 0, direction = 0;

    public int popupFlag = 0;

    public int bonusPaid = 0, reverseDir = 0;

    public int modeFlag = -1;

    public int rageFlag = 0;

    public int practiceRound = 0;
    public int frameTicks = 0, frameToggle = 0;

    public int selectedLevel = 0;
    public int roundCount = 0;
    public int[][] kickTable = {{110, 32}, {109, 12}, {91, 9}};
    public int[] moveSteps = {0,1,2,4,5,6,8,9,10,12,13,15,16,17,19,20,21,23,24,26,27,28,30,31,32,34};
    public int keyPressed = 0;

    public int[] stepX = {2, 32, 32, 32};
    public int[] stepY = {2, 64, 26, 50};
    public int[][] recentInputs = new int[4][4];

    public int savedState = 0;

    public int[][] historyBuffer = new int[2][16];

    public int exitTime = 0;

    public CursorButton[] effectBlocks = new CursorButton[80];

    public int columnCount = 8, rowTotal = 8;
    public int cellWidth = 0;
    public int cellHeight = 0;
    public int birdFrame = 0;

    public int[][] menuOffsets = {{-66, -37}, {-18, -15}, {56, -56}, {65, -15}};
    public int[] menuSlots = new int[4];

    public PlayerSprite[] coinSlots = new PlayerSprite[3];

    public PlayerSprite bigPiece = new PlayerSprite() {};

    public CursorButton[] hudBlocks = new CursorButton[4];

    public int loadProgress = 0;

    public int transitionTimer = 0;

    public int[] boughtItems = new int[30];
    public int boughtCount = 0;

    public int menuCursor = 0;

    public int menuScroll = 0;

    public int highlightIndex = -1;

    public int[] difficultyOffsets = new int[5];

    public int exitCode = 0;
    public int subIndex = 0, currentScreen = 0;

    public int menuIndex = 0;
    public int[] menuIconOrder = {8, 1, 4, 2, 5, 9};

    public int connectState = 0;

    public int[] statusFlags = new int[4];

    public int resultCode = 0;
    public int resultValue = 0;
    public int resultTimer = 0;
    public int resultState = 0;

    public int selectionIndex = -1;

    // --- Guard values checked against GuardTable ---
    public static int KEY_0 = 53241, KEY_1 = 17398;
    public static int keyCheck4 = 64104, KEY_5 = 31129, KEY_7 = 40770;

    public class PlayerSprite {
        public int x, y, width, height, frame, frameCount, speedX, speedY;
    }

    public class HitSlot {
        public int x, y, width, height, state, timer;
    }

    public class CursorButton {
        public int x, y, width, height, state;
    }

    public class Rect {
        public int x, y, width, height;
    }

    /**
     * The thread is started last so that run() sees the controller, the renderer and the loaded
     * resources already assigned.
     */
    public GameCanvas(Puppy puppy) {
        // Local tables that are never read
        int[][] diagonalPattern = {{0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0},
                {0, 0, 0, 0, 1}, {0, 0, 0, 1, 0}, {0, 0, 1, 0, 0}, {0, 1, 0, 0, 0}, {1, 0, 0, 0, 0}};
        int[] offsets = {0, -3, 2, 1};
        int[] rowPattern = {3, 1, 4, 0, 3, 6};
        int[] widthPattern = {3, 3, 4, 2, 3, 2};
        int[] iconIds = {8, 9, 14, 15};
        int[] itemIds = {7, 18, 19, 20, 21};

        setFullScreenMode(true);
        this.puppy = puppy;
        controller = new SaveAndSoundManager(this);
        renderer = new MapLoader(this);
        loadResources();
        gameThread = new Thread(this);
        gameThread.start();
    }

    public final void handleKey(int key) {
        // Every guarded method does nothing at all when its static key differs from the GuardTable
        // entry.
        if (keyCheck4 != GuardTable.KEYS[4]) return;

        // Keys are ignored while nextState is 5 and idleTicks is 1.
        if (nextState == 5 && idleTicks == 1) return;

        // Forward to the controller when its input flags are set
        if (flags[1] != 0 && flags[0] == 1) {
            controller.onKey(key);
            return;
        }
    }

    public final void initBoardRows() {
        if (KEY_7 != GuardTable.KEYS[7]) return;

        // blockStarts holds the running sum of the earlier counts, so counts {2, 3, 1} give starts
        // {0, 2, 5}.
        blockStarts[0] = 0;

        // Read the block counts and build their running start offsets
        for (loopIndex = 0; loopIndex < GRID_ROWS_IN_MEMORY; loopIndex++) {
            blockCounts[loopIndex] = readAt(imageDataA, loopIndex);

            // Index 1 needs its own case only because blockStarts[0] is fixed at 0, so this gives
            // the same result as the general formula.
            if (loopIndex == 1) blockStarts[1] = blockCounts[0];
            else if (loopIndex > 1) blockStarts[loopIndex] = blockStarts[loopIndex - 1] + blockCounts[loopIndex - 1];
        }

        // Fill the 4 x GRID_COLS frame map with random values
        for (loopIndex = 0; loopIndex < GRID_COLS; loopIndex++) {
            for (innerIndex = 0; innerIndex < 4; innerIndex++) {
                frameMap[innerIndex][loopIndex] = randomInRange(0, 3);
            }
        }
    }

    public final void resetBoard() {
        if (KEY_1 != GuardTable.KEYS[1]) return;

        // The cursor and camera are zeroed before the reset calls, so nextSegment runs with
        // cursorX at 0.
        comboA = 0;
        cursorX = cameraX = 0;

        for (loopIndex = 0; loopIndex < mapRows; loopIndex++) {
            for (innerIndex = 0; innerIndex < mapCols; innerIndex++) {
                tileMap[loopIndex][innerIndex] = 0;
                cellFlags[loopIndex][innerIndex] = 0;
                cellFlags2[loopIndex][innerIndex] = 0;
            }
        }

        resetObjects();
        resetPlayer();
        nextSegment();
    }

    public final void scrollRows() {
        if (KEY_0 != GuardTable.KEYS[0]) return;

        // Shift each frame row left by one column
        for (loopIndex = 0; loopIndex < GRID_COLS - 1; loopIndex++) {
            for (innerIndex = 0; innerIndex < 4; innerIndex++) {
                frameMap[innerIndex][loopIndex] = frameMap[innerIndex][loopIndex + 1];
            }
        }

        // Fill the last column with new random values
        for (innerIndex = 0; innerIndex < 4; innerIndex++) {
            frameMap[innerIndex][GRID_COLS - 1] = randomInRange(0, 3);
        }
    }

    public final void fillRow(int row, int value) {
        if (KEY_1 != GuardTable.KEYS[1]) return;

        // Only columns 0 to 10 are written, and column 11 keeps its old contents. row must be
        // between 0 and mapRows - 1.
        for (loopIndex = 0; loopIndex < GRID_COLS - 1; loopIndex++) {
            tileMap[row][loopIndex] = value;
            cellFlags[row][loopIndex] = 0;
            cellFlags2[row][loopIndex] = 0;
        }
    }

    public final void shiftColumnsLeft() {
        if (KEY_5 != GuardTable.KEYS[5]) return;

        // Shifting stops once cursorX reaches 5. Column 11 is not cleared, so after a shift it
        // duplicates column 10.
        if (cursorX < 5) {
            for (loopIndex = 0; loopIndex < mapCols - 1; loopIndex++) {
                for (innerIndex = 0; innerIndex < mapRows; innerIndex++) {
                    tileMap[innerIndex][loopIndex] = tileMap[innerIndex][loopIndex + 1];
                    cellFlags[innerIndex][loopIndex] = cellFlags[innerIndex][loopIndex + 1];
                    cellFlags2[innerIndex][loopIndex] = cellFlags2[innerIndex][loopIndex + 1];
                }
            }
            cursorX++;
        }
    }

    public final void advanceColumn() {
        if (KEY_0 != GuardTable.KEYS[0]) return;

        // Shift all columns left, filling the last column afterwards
        for (loopIndex = 0; loopIndex < mapCols - 1; loopIndex++) {
            for (innerIndex = 0; innerIndex < mapRows; innerIndex++) {
                tileMap[innerIndex][loopIndex] = tileMap[innerIndex][loopIndex + 1];
                cellFlags[innerIndex][loopIndex] = cellFlags[innerIndex][loopIndex + 1];
                cellFlags2[innerIndex][loopIndex] = cellFlags2[innerIndex][loopIndex + 1];
            }
        }

        // timer serves as a scratch value here. It is 0 on levels 4, 5 and 8 while activeTimers is
        // nonzero, and 1 otherwise, so it widens the blank lead-in by one column.
        timer = (level == 4 || level == 5 || level == 8) && activeTimers != 0 ? 0 : 1;

        // While the cursor is inside the lead-in, the new column is left fully empty.
        if (cursorX < comboCount + timer) {
            for (innerIndex = 0; innerIndex < mapRows; innerIndex++) {
                tileMap[innerIndex][11] = 0;
                cellFlags[innerIndex][11] = 0;
                cellFlags2[innerIndex][11] = 0;
            }
        } else {
            // Only rows 3 to 9 come from mapData. Rows 0 to 2 of the new column keep the values
            // shifted in from the old column 11.
            for (innerIndex = 0; innerIndex < mapRows - 3; innerIndex++) {
                collided = innerIndex + 3;
                // mapData is read as 7 equal rows. For a length of 140 the stride is 20, so
                // cursorX 4 and row 5 read index 4 + 2 * 20 = 44. The multiplication happens
                // before the division.
                tileMap[collided][11] = readAt(mapData, cursorX + (collided - 3) * mapData.length / 7);
                timer = tileMap[collided][11];

                // A value from 1 up to the level's piece weight marks a piece. On levels 2 to 6
                // that piece becomes tile 1 with flag value - 1, so level 3 with value 5 gives
                // tile 1 and flag 4.
                if (timer > 0 && timer <= pieceWeights[level]) {
                    switch (level) {
                        case 1:
                            cellFlags[collided][11] = randomInRange(0, 4);
                            // A repeat of the compared cell is stepped down by one, and 0 stays 0.
                            if (cellFlags[collided][11] == cellFlags[innerIndex][10]) {
                                if (cellFlags[collided][11] > 0) {
                                    cellFlags[collided][11]--;
                                } else {
                                    cellFlags[collided][11] = 0;
                                }
                            }
                            break;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            cellFlags[collided][11] = tileMap[collided][11] - 1;
                            tileMap[collided][11] = 1;
                            break;
                    }
                } else {
                    switch (level) {
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            // Non-piece values are lowered by weight - 1, so level 3 (weight 7)
                            // turns 9 into 3. Zero also takes this path and goes below 0.
                            tileMap[collided][11] -= (pieceWeights[level] - 1);
                            break;
                        case 6:
                            // On level 6, values 4 and 5 become tile 15 with flag 3 or 5. Other
                            // values drop by weight + 1, so 7 becomes 3.
                            if (timer != 4 && timer != 5) {
                                tileMap[collided][11] -= (pieceWeights[level] + 1);
                            } else {
                                tileMap[collided][11] = 15;
                                if (timer == 4) {
                                    cellFlags[collided][11] = 3;
                                } else {
                                    cellFlags[collided][11] = 5;
                                }
                            }
                            break;
                    }

                    // While blinkCounter is 1, each tile 2 is cleared. Only the first one, seen
                    // while bonusMultiplier still equals bonusLevel, spawns a particle. The
                    // countdown reaching 0 ends the effect. spawnParticle runs inside the
                    // innerIndex loop and must leave innerIndex and collided unchanged.
                    if (blinkCounter == 1 && tileMap[collided][11] == 2) {
                        tileMap[collided][11] = 0;
                        if (bonusMultiplier == bonusLevel) spawnParticle(collided);
                        if (--bonusMultiplier == 0) blinkCounter = 0;
                    }
                }
            }
        }

        cursorX++;

        // This fires only on the call that moves cursorX from 5 to 6.
        if (cursorX - 1 == 5) savedAnim = lastAnim;
        // Reaching pathLength + comboCount columns starts the next segment.
        if (cursorX >= pathLength + comboCount) nextSegment();
    }
}
