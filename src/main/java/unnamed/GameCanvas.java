package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import src.Puppy;

/**
 * Implementing Runnable lets a Thread such as gameThread execute this canvas's run method, while
 * the Canvas side does the drawing.
 */
public final class GameCanvas extends Canvas implements Runnable {
    private static final int GRID_COLS = 12;
    private static final int BLOCK_GROUPS = 9;
    /**
     * Ball y positions are computed in rows of this many pixels.
     */
    private static final int TILE_SIZE = 16;
    // Saved with the game state in record 3.
    public int progressValue;
    public int statusValue;
    public Puppy puppy;
    public Thread gameThread;
    public int frameDuration = 100;
    /**
     * The canvas starts running and unpaused, and stays not ready until something sets ready.
     */
    public boolean running = true;
    public boolean paused = false;
    public boolean ready = false;
    public long frameStartTime;
    public Graphics graphics;
    public Graphics backBufferGraphics;
    public Image backgroundImage;
    public Image bufferImage;
    public Sprite arrowSprite;
    public Sprite backdrop;
    public Sprite[] boxCatFrames = new Sprite[4];
    public Sprite lineSprite;
    public Sprite bonusSprite;
    public Sprite balloonSprite;
    public Sprite[] bgCatFrames = new Sprite[4];
    public Sprite bgDonkeySprite;
    public Sprite bgHogSprite;
    public Sprite[] bigFlyFrames = new Sprite[3];
    public Sprite[] birdFrames = new Sprite[2];
    public Sprite blackArrowSprite;
    public Sprite[] blockFrames = new Sprite[3];
    public Sprite[] catFrames = new Sprite[7];
    public Sprite[] cloudFrames = new Sprite[4];
    public Sprite clearSprite;
    public Sprite btnCancel;
    public Sprite[] cmFrames = new Sprite[2];
    public Sprite dangerSprite;
    public Sprite[] donkeyFrames = new Sprite[7];
    public Sprite[] flyFrames = new Sprite[2];
    public Sprite[] fruitFrames = new Sprite[4];
    public Sprite[] fullFrames = new Sprite[2];
    public Sprite[] gameOverFrames = new Sprite[2];
    public Sprite[] ghostFrames = new Sprite[7];
    public Sprite[] goFrames = new Sprite[3];
    public Sprite[] gaugeFrames = new Sprite[2];
    public Sprite[] gaugePowerFrames = new Sprite[2];
    public Sprite[] heartFrames = new Sprite[4];
    public Sprite[] hogFrames = new Sprite[3];
    public Sprite[] houseFrames = new Sprite[3];
    public Sprite impactSprite;
    public Sprite[] itemFrames = new Sprite[6];
    public Sprite[] mCatFrames = new Sprite[2];
    public Sprite mOctSprite;
    public Sprite[] mainBGFrames = new Sprite[8];
    public Sprite[] mbDonkeyFrames = new Sprite[3];
    public Sprite[] menuFrames = new Sprite[23];
    public Sprite menuCursor;
    public Sprite[] moveBGFrames = new Sprite[4];
    public Sprite[] digitFrames = new Sprite[10];
    public Sprite[] octFrames = new Sprite[7];
    public Sprite[] puppyFrames = new Sprite[7];
    public Sprite[] pushFrames = new Sprite[2];
    public Sprite[] readyFrames = new Sprite[4];
    public Sprite[] smallItemFrames = new Sprite[4];
    public Sprite[] smallPuppyFrames = new Sprite[3];
    public Sprite[] saveFrames = new Sprite[3];
    public Sprite saveMessageSprite;
    public Sprite seaflySprite;
    public Sprite[] skyFrames = new Sprite[2];
    public Sprite[] skyBandFrames = new Sprite[6];
    public Sprite[] sleepFrames = new Sprite[6];
    public Sprite[] smokeFrames = new Sprite[5];
    public Sprite speedSprite;
    public Sprite[] speedDigitFrames = new Sprite[10];
    public Sprite[] spikeFrames = new Sprite[2];
    public Sprite[] springFrames = new Sprite[3];
    public Sprite[] stopFrames = new Sprite[3];
    public Sprite taxiSprite;
    public Sprite taxiLightSprite;
    public Sprite[] thinkFrames = new Sprite[5];
    public Sprite[] tongFrames = new Sprite[3];
    public Sprite wingSprite;
    public Sprite xSprite;
    public Sprite yoSprite;
    public Sprite zItemSprite;
    public Sprite[] sideFrames = new Sprite[2];
    public Sprite[] arrow2Frames = new Sprite[2];
    public Sprite[] clothFrames = new Sprite[150];
    public Sprite[] rainFrames = new Sprite[5];
    public Sprite zeroSprite;
    public Sprite[] logoFrames = new Sprite[3];
    public Sprite aboutSprite;
    public Sprite[] introFrames = new Sprite[8];
    public int[] puppyMapPositions;
    public int[] hogMapPositions;
    public int[] donkeyMapPositions;
    public int[] catMapPositions;
    public int[] octMapPositions;
    public int[] ghostMapPositions;
    public int[] coinMapPositions;
    public int[] meatMapPositions;
    public int[] meatMapEnd;
    public byte[] mapBlockCounts;
    public byte[] blockSpeeds;
    public byte[] blockWidths;
    public int blinkToggle = 0;
    public int tick3 = 0;
    public int tick6 = 0;
    public MapLoader mapLoader;
    public int scrollOffset;
    public int offsetX = 0;
    public int offsetY = 0;
    public int screenWidth;
    public int screenHeight;
    public int centerX;
    public int centerY;
    public int bottomY;
    public Font font;
    public int lineHeight;
    public int glyphWidth;
    public int arrowFrame;
    public int loopIndex;
    public int innerIndex;
    public int countdown;
    public int cellRow;
    public int phase;
    public int frameTick;
    public int gameState;
    public int drawX;
    public int drawY;
    public int scrollX;
    public int waveScroll;
    public int collided;
    public int clothIndex;
    public int scrollSpeed;
    public int frameCounter;
    /**
     * Both elements start null.
     */
    public String[] labels = new String[2];
    public int[] optionValues = new int[5];
    public int[] achievements = new int[30];
    public int[] itemCosts = new int[32];
    public int[] unlockLevels = new int[3];
    public int newGameWarmup;
    public int[] palette = {1793965, 7062246, 16016640, 16690536};
    public SaveAndSoundManager controller;
    public int superMusicMode;
    public int bgmTrack;
    /**
     * Starts at 1, while the other cursor and index fields start at 0.
     */
    public int textAnchor = 1;
    public int pageOffset = 0;
    public int cursorRow = 0;
    public int lockedFlag = 0;
    public String[] outfitNames = {"\u4f11\u95f2\u88c5", "\u6625\u88c5", "\u5c0f\u4e11\u88c5", "\u6751\u59d1", "\u519b\u88c5",
            "\u5c0f\u53ef\u7231", "\u79cb\u88c5", "\u51ac\u88c5", "\u7d27\u8eab\u8863", "\u590f\u88c5",
            "\u98de\u884c\u5458", "\u9761\u9e7f", "\u578b\u4ed4\u6b3e", "\u6e29\u6696\u724c", "\u75c5\u4eba\u670d",
            "\u7206\u70b8\u5934", "\u821e\u8e48\u5bb6", "\u5c0f\u6076\u9b54", "\u5288\u5934\u56db", "\u8001\u864e",
            "\u72ee\u5b50", "\u975e\u6d32\u571f\u8457", "\u4ea4\u53c9\u72d7", "\u9b54\u6cd5\u5e08",
            "\u652f\u6301\u73af\u4fdd", "\u5c0f\u9e21", "\u5154\u5b50\u670d", "\u72ec\u773c\u725b",
            "\u5c0f\u871c\u8702", "\u8d85\u4eba\u6597\u7bf7"};
    /**
     * Prices never decrease, running from 500 to 50000, and 15000 and 30000 each appear twice.
     * This table, itemCosts2, itemLocks, itemStats, outfitNames and achievements all hold 30
     * entries. An index valid in one stays valid in the others only while all six lengths change
     * together.
     */
    public int[] itemPrices = {500, 550, 600, 650, 700, 750, 800, 850, 900, 1000, 2000, 2500, 3000, 3500, 4000, 5000, 6000,
            8000, 9000, 11000, 12000, 15000, 15000, 20000, 22000, 25000, 28000, 30000, 30000, 50000};
    public int[] itemCosts2 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Only indices 17, 18, 22, 23 and 29 are nonzero, and their values rise from 2 to 6 in index
     * order.
     */
    public int[] itemLocks = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 3, 0, 0, 0, 4, 5, 0, 0, 0, 0, 0, 6};
    public String[] statLabels = {"\u80fd\u529b", "\u91d1\u5e01", "\u8089", "\u6c14\u7403", "\u6c14\u69fd"};
    /**
     * Each row has five columns, as many as statLabels and optionValues. Rows 0 to 9 are all zero. In
     * the remaining rows, column 0 runs from 1 to 4 and column 1 is 0, 2 or 3.
     */
    public int[][] itemStats = {{0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {1, 0, 10, 0, 0},
            {1, 0, 0, 0, 15}, {1, 0, 0, 20, 0}, {2, 0, 10, 10, 0}, {2, 0, 0, 15, 15}, {2, 0, 0, 20, 20},
            {2, 0, 25, 0, 25}, {3, 0, 20, 20, 20}, {3, 0, 25, 25, 25}, {1, 2, 0, 0, 0}, {2, 2, 10, 0, 0},
            {2, 2, 15, 0, 0}, {3, 2, 20, 20, 0}, {4, 2, 20, 20, 20}, {3, 2, 15, 15, 0}, {3, 2, 10, 20, 0},
            {3, 2, 20, 10, 0}, {3, 2, 0, 15, 15}, {3, 2, 15, 15, 15}, {4, 3, 20, 20, 20}};
    /**
     * There are five labels, and the first two are the same string.
     */
    public String[] optionLabels = {"\u58f0\u97f3", "\u58f0\u97f3", "\u901f\u5ea6", "\u7ec3\u4e60\u6a21\u5f0f", "\u7247\u5934"};
    public int flipped;
    public int actionTimer = 0;
    public int moveTimer = 0;
    public int hogSpawnTimer = 0;
    public int catSpawnTimer = 0;
    public int octSpawnTimer = 0;
    public int stageIndex = 0;
    /**
     * This table holds thirty entries, while flagsB to flagsF hold twenty each. flagsF is all
     * zero.
     */
    public int[] flagsA = {0, 1, 1, 1, 0, 1, 0, 0, 1, 1, 1, 0, 0, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 1};
    public int[] flagsB = {1, 0, 0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 1, 1};
    public int[] flagsC = {1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1};
    public int[] flagsD = {0, 1, 1, 0, 1, 0, 0, 1, 0, 0, 1, 1, 1, 0, 1, 1, 0, 0, 0, 1};
    public int[] flagsE = {0, 0, 0, 0, 0, 1, 0, 1, 1, 1, 0, 1, 1, 1, 0, 1, 1, 0, 1, 0};
    public int[] flagsF = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Two entries each, both starting at zero.
     */
    public int[] spawnPosA = {0, 0};
    public int[] spawnPosB = {0, 0};
    /**
     * This table and puppyMaxSpeeds both hold 45 entries, so they must grow or shrink together.
     */
    public int[] puppyMinSpeeds = {10, 4, 4, 4, 4, 4, 5, 5, 5, 5, 4, 4, 5, 4, 4, 4, 4, 5, 5, 4, 4, 5, 4, 6, 5, 5, 5, 5, 4, 4, 4, 4,
            4, 5, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 5};
    public int[] puppyMaxSpeeds = {10, 8, 8, 8, 7, 8, 8, 8, 10, 10, 8, 8, 8, 8, 8, 7, 8, 10, 10, 6, 7, 8, 8, 9, 9, 9, 9, 9, 8, 9,
            8, 8, 7, 10, 8, 8, 8, 9, 8, 6, 7, 8, 9, 7, 10};
    /**
     * Both loop tables hold 23 entries. Each start is no greater than the end at the same index,
     * and the last two pairs are 0 and 0.
     */
    public int[] hogMinSpeeds = {4, 5, 4, 5, 5, 6, 6, 5, 5, 4, 4, 4, 4, 4, 5, 4, 5, 5, 5, 4, 4, 0, 0};
    public int[] hogMaxSpeeds = {7, 7, 7, 8, 9, 9, 9, 9, 9, 7, 7, 7, 7, 7, 7, 7, 8, 9, 9, 7, 6, 0, 0};
    /**
     * These four tables, meatMinSpeeds and meatMaxSpeeds all hold 21 entries.
     */
    public int[] catMinSpeeds = {4, 4, 5, 5, 5, 5, 4, 5, 6, 4, 4, 5, 4, 4, 5, 4, 5, 5, 5, 5, 4};
    public int[] catMaxSpeeds = {6, 6, 7, 8, 8, 8, 8, 8, 9, 9, 6, 8, 8, 7, 8, 8, 7, 7, 7, 7, 7};
    public int[] donkeyMinSpeeds = {4, 4, 5, 4, 5, 6, 5, 4, 5, 5, 4, 4, 5, 6, 5, 5, 5, 5, 4, 4, 5};
    public int[] donkeyMaxSpeeds = {7, 7, 8, 7, 9, 9, 9, 8, 8, 7, 9, 7, 8, 9, 9, 8, 9, 7, 8, 7, 7};
    /**
     * This table and octMaxSpeeds both hold 26 entries.
     */
    public int[] octMinSpeeds = {4, 5, 4, 4, 5, 5, 4, 5, 4, 5, 5, 5, 5, 4, 5, 5, 4, 4, 5, 5, 5, 3, 4, 4, 4, 5};
    public int[] octMaxSpeeds = {6, 7, 7, 7, 7, 8, 7, 8, 6, 8, 8, 8, 8, 6, 7, 7, 7, 8, 8, 7, 7, 3, 6, 7, 6, 8};
    /**
     * Three entries each, all 1 in the first table and all 7 in the second.
     */
    public int[] coinMinSpeeds = {1, 1, 1};
    public int[] coinMaxSpeeds = {7, 7, 7};
    public int[] meatMinSpeeds = {4, 4, 4, 5, 5, 5, 5, 4, 5, 4, 5, 5, 5, 5, 5, 5, 5, 4, 6, 5, 5};
    public int[] meatMaxSpeeds = {7, 6, 7, 8, 8, 8, 8, 7, 8, 9, 8, 7, 8, 8, 8, 7, 8, 7, 9, 7, 8};
    /**
     * Nine rows of six columns each. tilesToClearByVariant, blockCounts and blockStarts also have nine
     * entries.
     */
    public int[][] levelTable = {{1, 2, 3, 4, 5, 8}, {600, 600, 600, 600, 600, 600}, {1, 1, 1, 1, 0, 0}, {1, 1, 1, 1, 1, 1},
            {0, 1, 1, 1, 1, 1}, {0, 0, 1, 1, 1, 1}, {1, 1, 1, 1, 0, 0}, {5, 6, 6, 5, 5, 5}, {1, 1, 2, 2, 2, 2}};
    /**
     * Ten entries that sum to 21, with index 0 at zero.
     */
    public int[] pieceWeights = {0, 1, 3, 7, 2, 2, 3, 1, 1, 1};
    public int mapCols = 12;
    public int mapRows = 10;
    /**
     * The sizes are literals, not mapCols and mapRows, so changing those two fields does not
     * resize this grid or the four grids below it. The first index is the row (0 to 9) and the
     * second is the column (0 to 11), giving 120 cells.
     */
    public int[][] tileMap = new int[10][GRID_COLS];
    public int[][] cellFlags = new int[10][GRID_COLS];
    public int[][] cellShiftX = new int[10][GRID_COLS];
    public int[][] savedTileMap = new int[10][GRID_COLS];
    public int[][] savedCellFlags = new int[10][GRID_COLS];
    public int[] minSpeeds;
    public int[] maxSpeeds;
    public int pathLength;
    public byte[] mapData;
    public int nextSpeed;
    public int previousBlock = 0;
    public int currentBlock = 0;
    public int cursorX = 0;
    public int level = 1;
    public int[][] frameMap = new int[4][GRID_COLS];
    public int[] blockCounts = new int[BLOCK_GROUPS];
    public int[] blockStarts = new int[BLOCK_GROUPS];
    public int targetSpeed;
    public int leadInColumns;
    public int[] recentChoices = new int[4];
    public int[] pickedBlocks = new int[20];
    public int pickedCount = 0;
    public int pickAttempts = 0;
    public int tileClearState = 0;
    public int[] bonusWindowsUsed = new int[5];
    public int bonusWindow;
    public int tilesToClear;
    public int animalSpawnTile;
    public int[] animalTypeUsed = new int[6];
    public int animalPickTries = 0;
    public int pickedAnimalType = 0;
    public int cellX;
    /**
     * Rows 0, 6 and 7 are all zero. Every row has four columns.
     */
    public int[][] tilesToClearByVariant = {{0, 0, 0, 0}, {1, 2, 2, 0}, {3, 1, 1, 1}, {2, 2, 2, 0}, {3, 3, 2, 0}, {2, 2, 2, 0},
            {0, 0, 0, 0}, {0, 0, 0, 0}, {2, 3, 3, 0}};
    public boolean initialized = false;
    /**
     * This field has no initializer, like the other array and object fields declared the same way.
     * They stay null until assigned, and reading an element first throws NullPointerException.
     */
    public int[][] spriteOffsets;
    public int[] spriteFrameCounts;
    public int hintCharsPerLine;
    public int hintLinesPerPage;
    public int boxWidth;
    public int boxHeight;
    public int hintPage = 0;
    public String lastMessage = null;
    public boolean hintOpen = false;
    public int[] unreadHints = {0};
    public int framesSinceGc = 0;
    public int floorFillTicks = 0;
    public int pushPromptShown = 0;
    /**
     * Built as each canvas is constructed, which is possible only because the enclosing instance
     * already exists.
     */
    public PickupBox taxiBox = new PickupBox();
    /**
     * Eighty slots, each null until a Particle is stored in it.
     */
    public Particle[] effects = new Particle[80];
    public int effectCount;
    public int nextLevel = 0;
    public int[] slotTimers = new int[8];
    public int[] buttonStates = new int[3];
    public int[] buttonTimers = new int[3];
    public int transitionStep = 0;
    public int bonusCount2 = 0;
    public int markerColumn;
    public int exiting;
    public int exitColumns;
    public int[] collectedItems = new int[5];
    public int collectedCount;
    public int[] rowLengths = new int[] { 3, 1, 4 };
    public int[][] animationTable = { { 3, 1, 4, 0, 3, 6 }, { 3, 1, 4, 0, 3, 6 }, { 0, 1, 2, 1, 0, 2 }, { 3, 1, 4, 0, 3, 6 }, { 3, 1, 4, 0, 3, 6 }, { 6, 5, 3, 4, 3, 3 } };
    public int[] clothFrameIndices = { 2, 0, 3, 1, 2, 4 };
    public int[][] jumpTable = { { -5, -8, -5, -7 }, { 0, 0, 0, 0 }, { 7, 5, 8, 5 } };
    public int[] animTable = { 0, 1, 2, 1 };
    public int menuColumn;
    public int menuRow;
    public int optionCursor;
    public int cols;
    public int rows;
    public int animIndex;
    public Actor player = new Actor();
    public Actor[] followerSlots = new Actor[5];
    public Ball[] animalSlots = new Ball[5];
    public Actor[] playerBackups = new Actor[2];
    public PickupBox[] pickupSlots = new PickupBox[30];
    public PickupBox boostTileHit = new PickupBox();
    public PickupBox scorePanel = new PickupBox();
    public PickupBox bonusState = new PickupBox();
    public PickupBox ballActor = new PickupBox();
    public PickupBox flyerActor = new PickupBox();
    public PickupBox bagBox = new PickupBox();
    public PickupBox impactEffect = new PickupBox();
    public PickupBox joiningAnimal = new PickupBox();
    public PickupBox launchTile = new PickupBox();
    public int exitTimer;
    public int returnLevel;
    public int slideStartLevel;
    public int slideStep;
    public int slideOffsetY;
    public int hudShakeTimer;
    public int pauseTimer;
    public HitBounds enemyBox = new HitBounds();
    public HitBounds bodyRect = new HitBounds();
    public int[] pickupTimers = new int[30];
    public int[][] pickupTrail = new int[150][2];
    public int[] dx = { 1, 3, 5, 7, 9, 11, 13, 15, 17, 19, 21 };
    public int[] dy = { 1, 3, 5, 7, 9, 9, 9, 7, 5, 3, 1 };
    public int animStep;
    public int[][] starX = new int[10][10];
    public int[][] starY = new int[10][10];
    public int[][] starColor = new int[10][10];
    public int jumpCount;
    public int rowScroll;
    public int score;
    public int stageStartScore;
    public int bestScore;
    public int syncBest;
    public int bounceJump;
    public int dashJump;
    public int jumpStep;
    public int jumpPhase;
    public int clearFlag;
    public int meterLevel;
    public int animState;
    public int runCoins;
    public int[] ammoCounts = new int[6];
    public int gaugeFullStep;
    public int pickupFlash;
    public int dialogOpen;
    public int readyGoStep;
    public int shakeTimer;
    public int blinkIndex;
    public int sceneryVariant;
    public int sceneryFadeStep;
    public int sequenceStep;
    public int spinTimer;
    public int sequenceType;
    public int lifeCount = 1;
    public int respawnPhase;
    public int gracePeriod;
    public int deathFlag;
    public int sequenceGrace;
    public int collisionCount;
    public int comboA;
    public int bonusTimer2;
    public int comboB;
    public int flashTimer;
    public int hitShakeTimer;
    public int edgeDanger;
    public int bonusPaid;
    public int reverseDir;
    public int modeFlag = -1;
    public int rageFlag;
    public int practiceRound;
    public int frameTicks;
    public int frameToggle;
    public int unlockedOutfit;
    public int roundCount;
    public int[][] trailTargets = { { 110, 32 }, { 109, 12 }, { 91, 9 } };
    public int[] moveSteps = { 0, 1, 2, 4, 5, 6, 8, 9, 10, 12, 13, 15, 16, 17, 19, 20, 21, 23, 24, 26, 27, 28, 30, 31, 32, 34 };
    public int heldKey;
    public int[] stepX = { 2, 32, 32, 32 };
    public int[] stepY = { 2, 64, 26, 50 };
    public int letterIndex;
    public int letterValue;
    public int labelCount;
    public int[][] recentInputs = new int[4][4];
    public int savedState;
    public int[][] historyBuffer = new int[2][16];
    public int followMode;
    public int exitDriftX;
    public int freeSlot;
    public int framesPerSlot;
    public PickupBox[] gameOverBlocks = new PickupBox[80];
    public int columnCount = 8;
    public int rowTotal = 8;
    public int cellWidth;
    public int cellHeight;
    public int birdFrame;
    public int[][] menuOffsets = { { -66, -37 }, { -18, -15 }, { 56, -56 }, { 65, -15 } };
    public int[] menuSlots = new int[4];
    public Actor[] flyChasers = new Actor[3];
    public Actor menuFly = new Actor();
    public PickupBox[] risingBalloons = new PickupBox[4];
    public int loadProgress;
    public long loadStartTime;
    public int transitionTimer;
    public int[] boughtItems = new int[30];
    public int boughtCount;
    public int wardrobeScroll;
    public int wardrobeRow;
    public int wornOutfit = -1;
    public int wardrobeDetailItem;
    public int[] outfitBonuses = new int[5];
    public int mainMenuIndex;
    public int subIndex;
    public int currentScreen;
    public int bgOffsetX;
    public int bgOffsetY;
    public int bgBounceDir;
    public int skyOffsetX;
    public int introHeight;
    public int menuIndex;
    public int[] menuIconOrder = { 8, 1, 4, 2, 5, 9 };
    public int savedPhase;
    public int savedScreen;
    public int connectState;
    /**
     * One generator is shared by every instance and built once in the static block. No seed is
     * passed, so this code does not fix the sequence.
     */
    public static Random random;
    public int[] timerTicks = new int[4];
    public int clipLeft;
    public int clipTop;
    public int clipRight;
    public int clipBottom;
    public int drawWidth;
    public int drawHeight;
    public int spriteDrawX;
    public int spriteDrawY;
    public Graphics bufferPainter;
    public int resumeIndex = -1;
    /**
     * These are static and not final, so all instances see one value and any code can reassign it.
     */
    public static int KEY_0 = 53241;
    public static int KEY_1 = 17398;
    public static int KEY_2 = 19731;
    public static int keyCheck3 = 62395;
    public static int keyCheck4 = 64104;
    public static int KEY_5 = 31129;
    public static int keyCheck6 = 33560;
    public static int KEY_7 = 40770;

    static {
        random = new Random();
    }

    // Plain holder of five integer values.
    public class PickupBox {
        public int x;
        public int y;
        public int width;
        public int height;
        public int id;
    }

    /**
     * The thread is started last so that run() sees the controller, the map loader and the loaded
     * resources already assigned.
     */
    public GameCanvas(Puppy puppy) {
        setFullScreenMode(true);
        this.puppy = puppy;
        controller = new SaveAndSoundManager(this);
        mapLoader = new MapLoader(this);
        initLayout();
        gameThread = new Thread(this);
        gameThread.start();
    }

    public final void playSoundEffect(int key) {
        // Every guarded method does nothing at all when its static key differs from the IntegrityTable
        // entry.
        if (keyCheck4 != IntegrityTable.values[4]) return;

        // Keys are ignored while gameState is 5 and superMusicMode is 1.
        if (gameState == 5 && superMusicMode == 1) return;

        // Forward to the controller when its optionValues are set
        if (optionValues[1] != 0 && optionValues[0] == 1) {
            controller.playSound(key);
            return;
        }
    }

    public final void initBoardRows() {
        if (KEY_7 != IntegrityTable.values[7]) return;

        // blockStarts holds the running sum of the earlier counts, so counts {2, 3, 1} give starts
        // {0, 2, 5}.
        blockStarts[0] = 0;

        // Read the block counts and build their running start offsets
        for (loopIndex = 0; loopIndex < BLOCK_GROUPS; loopIndex++) {
            blockCounts[loopIndex] = byteAt(mapBlockCounts, loopIndex);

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
        if (KEY_1 != IntegrityTable.values[1]) return;

        // The cursor and camera are zeroed before the reset calls, so loadNextMap runs with
        // cursorX at 0.
        comboB = 0;
        cursorX = previousBlock = 0;

        for (loopIndex = 0; loopIndex < mapRows; loopIndex++) {
            for (innerIndex = 0; innerIndex < mapCols; innerIndex++) {
                tileMap[loopIndex][innerIndex] = 0;
                cellFlags[loopIndex][innerIndex] = 0;
                cellShiftX[loopIndex][innerIndex] = 0;
            }
        }

        resetLanes();
        resetPlayer();
        loadNextMap();
    }

    public final void scrollRows() {
        if (KEY_0 != IntegrityTable.values[0]) return;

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
        if (KEY_1 != IntegrityTable.values[1]) return;

        // Only columns 0 to 10 are written, and column 11 keeps its old contents. row must be
        // between 0 and mapRows - 1.
        for (loopIndex = 0; loopIndex < GRID_COLS - 1; loopIndex++) {
            tileMap[row][loopIndex] = value;
            cellFlags[row][loopIndex] = 0;
            cellShiftX[row][loopIndex] = 0;
        }
    }

    public final void shiftColumnsLeft() {
        if (KEY_5 != IntegrityTable.values[5]) return;

        // Shifting stops once cursorX reaches 5. Column 11 is not cleared, so after a shift it
        // duplicates column 10.
        if (cursorX < 5) {
            for (loopIndex = 0; loopIndex < mapCols - 1; loopIndex++) {
                for (innerIndex = 0; innerIndex < mapRows; innerIndex++) {
                    tileMap[innerIndex][loopIndex] = tileMap[innerIndex][loopIndex + 1];
                    cellFlags[innerIndex][loopIndex] = cellFlags[innerIndex][loopIndex + 1];
                    cellShiftX[innerIndex][loopIndex] = cellShiftX[innerIndex][loopIndex + 1];
                }
            }
            cursorX++;
        }
    }

    public final void advanceColumn() {
        if (KEY_0 != IntegrityTable.values[0]) return;

        // Shift all columns left, filling the last column afterwards
        for (loopIndex = 0; loopIndex < mapCols - 1; loopIndex++) {
            for (innerIndex = 0; innerIndex < mapRows; innerIndex++) {
                tileMap[innerIndex][loopIndex] = tileMap[innerIndex][loopIndex + 1];
                cellFlags[innerIndex][loopIndex] = cellFlags[innerIndex][loopIndex + 1];
                cellShiftX[innerIndex][loopIndex] = cellShiftX[innerIndex][loopIndex + 1];
            }
        }

        // drawX serves as a scratch value here. It is 0 on levels 4, 5 and 8 while transitionStep is
        // nonzero, and 1 otherwise, so it widens the blank lead-in by one column.
        drawX = (level == 4 || level == 5 || level == 8) && transitionStep != 0 ? 0 : 1;

        // While the cursor is inside the lead-in, the new column is left fully empty.
        if (cursorX < leadInColumns + drawX) {
            for (innerIndex = 0; innerIndex < mapRows; innerIndex++) {
                tileMap[innerIndex][11] = 0;
                cellFlags[innerIndex][11] = 0;
                cellShiftX[innerIndex][11] = 0;
            }
        } else {
            // Only rows 3 to 9 come from mapData. Rows 0 to 2 of the new column keep the values
            // shifted in from the old column 11.
            for (innerIndex = 0; innerIndex < mapRows - 3; innerIndex++) {
                collided = innerIndex + 3;
                // mapData is read as 7 equal rows. For a length of 140 the stride is 20, so
                // cursorX 4 and row 5 read index 4 + 2 * 20 = 44. The multiplication happens
                // before the division.
                tileMap[collided][11] = byteAt(mapData, cursorX + (collided - 3) * mapData.length / 7);
                drawX = tileMap[collided][11];

                // A value from 1 up to the level's piece weight marks a piece. On levels 2 to 6
                // that piece becomes tile 1 with flag value - 1, so level 3 with value 5 gives
                // tile 1 and flag 4.
                if (drawX > 0 && drawX <= pieceWeights[level]) {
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
                            if (drawX != 4 && drawX != 5) {
                                tileMap[collided][11] -= (pieceWeights[level] + 1);
                            } else {
                                tileMap[collided][11] = 15;
                                if (drawX == 4) {
                                    cellFlags[collided][11] = 3;
                                } else {
                                    cellFlags[collided][11] = 5;
                                }
                            }
                            break;
                    }

                    // While tileClearState is 1, each tile 2 is cleared. Only the first one, seen
                    // while tilesToClear still equals animalSpawnTile, spawns an animal. The
                    // countdown reaching 0 ends the effect. spawnAnimal runs inside the
                    // innerIndex loop and must leave innerIndex and collided unchanged.
                    if (tileClearState == 1 && tileMap[collided][11] == 2) {
                        tileMap[collided][11] = 0;
                        if (tilesToClear == animalSpawnTile) spawnAnimal(collided);
                        if (--tilesToClear == 0) tileClearState = 0;
                    }
                }
            }
        }

        cursorX++;

        // This fires only on the call that moves cursorX from 5 to 6.
        if (cursorX - 1 == 5) scrollSpeed = nextSpeed;
        // Reaching pathLength + leadInColumns columns starts the next segment.
        if (cursorX >= pathLength + leadInColumns) loadNextMap();
    }

	/**
	 * Picks the next block for the current level and loads its map. Afterwards it may queue one of
	 * the transition maps driven by transitionStep or bonusCount2.
	 */
	public final void loadNextMap() {
		if (KEY_2 == IntegrityTable.values[2]) {
			selectPathTables();
			cursorX = 0;
			targetSpeed = scrollSpeed;
			// Keeps the previous block so the reroll loops below can avoid repeating it. Block 0
			// is exempt from that check and may repeat.
			previousBlock = currentBlock;
		
			if (modeFlag == 1) {
				currentBlock = 33;
				level = 1;
				pathLength = byteAt(blockWidths, blockStarts[level - 1] + currentBlock);
				nextSpeed = byteAt(blockSpeeds, blockStarts[level - 1] + currentBlock);
			} else if (level == 7) {
				
			} else if (stageIndex < 6) {
				// Nudges the target cell count up or down by a per-stage step, then clamps it to
				// between 3 and levelTable[7][stageIndex].
				drawX = levelTable[8][stageIndex];

				if (rollChance(60) == 1) {
					targetSpeed -= drawX;
				} else {
					targetSpeed += drawX;
				}

				if (targetSpeed < 3)
					targetSpeed = 3;
				else if (targetSpeed > levelTable[7][stageIndex]) {
					targetSpeed = levelTable[7][stageIndex];
				}

				// While newGameWarmup is 1 on the first stage, only block 0 is used for up to 50 segments.
				// Reaching segment 49 clears newGameWarmup and ends this mode.
				if (newGameWarmup == 1 && stageIndex == 0 && score < 50) {
					currentBlock = 0;
					targetSpeed = scrollSpeed;

					if (roundCount == 1) {
						clearRecentChoices();
						++roundCount;
					}

					if (score == 49) {
						newGameWarmup = 0;
					}
				} else if (roundCount > 1) {
					// Scripted sequence: roundCount steps 2..7 draw from fixed sets of blocks and
					// never repeat one within the sliding window.
					targetSpeed = 3 + randomInRange(0, 2);

					switch (roundCount) {
					case 2:
					case 3:
					case 4:
						// The reroll relies on the window never holding every option. Four options
						// with clearing at step 4 allow at most three pushes; three options with
						// clearing at step 6 allow at most two.
						do
							drawX = randomInRange(0, 4);
						while (isRecentChoice(drawX) == 1);

						pushRecentChoice(drawX);

						switch (drawX) {
						case 0:
							currentBlock = 1;
							break;

						case 1:
							currentBlock = 34;
							break;

						case 2:
							currentBlock = 35;
							break;

						case 3:
							currentBlock = 36;
						}

						if (roundCount == 4)
							clearRecentChoices();
						break;

					case 5:
					case 6:
						do
							drawX = randomInRange(0, 3);
						while (isRecentChoice(drawX) == 1);

						pushRecentChoice(drawX);

						switch (drawX) {
						case 0:
							currentBlock = 2;
							break;

						case 1:
							currentBlock = 30;
							break;

						case 2:
							currentBlock = 31;
						}

						if (roundCount == 6)
							clearRecentChoices();
						break;

					case 7:
						drawX = randomInRange(0, 2);

						switch (drawX) {
						case 0:
							currentBlock = 4;
							break;

						case 1:
							currentBlock = 39;
						}

						// Setting -1 before the ++ below leaves roundCount at 0, which ends the
						// scripted sequence.
						roundCount = -1;
						clearRecentChoices();
					}

					++roundCount;
				} else {
					// Rerolls only when the block equals the previous one and is not 0.
					do
						currentBlock = chooseBlock(level - 1, targetSpeed);
					while (currentBlock != 0 && currentBlock == previousBlock);
				}

				if (modeFlag != 1) {
					updateLaneEntry();
				}

				pathLength = byteAt(blockWidths, blockStarts[level - 1]
						+ currentBlock);
				nextSpeed = targetSpeed;
			} else {
				do
					currentBlock = chooseBlock(level - 1, targetSpeed);
				while (currentBlock != 0 && currentBlock == previousBlock);

				pathLength = byteAt(blockWidths, blockStarts[level - 1]
						+ currentBlock);
				nextSpeed = byteAt(blockSpeeds, blockStarts[level - 1]
						+ currentBlock);

				// About one roll in 50, the target is replaced with a random value drawn from the
				// block's range. For example, with minSpeeds 4 and maxSpeeds 7, the value is 4
				// plus randomInRange(0, 3).
				if (rollChance(50) == 1) {
					drawX = randomInRange(0, Math.abs(maxSpeeds[currentBlock])
							- minSpeeds[currentBlock]);
					nextSpeed = minSpeeds[currentBlock] + drawX;
				}
			}
			
			// Level 7 picks among blocks 0..2 and grows the cell count by one per map, capped at
			// 11.
			if (level == 7) {
				currentBlock = randomInRange(0, 3);
				if (targetSpeed < 11)
					targetSpeed++;
				nextSpeed = targetSpeed;
			}

			leadInColumns = 0;
			pushBlockHistory(currentBlock, nextSpeed, 0, 0);

			switch (level) {
			case 1:
				// A block's length is the gap to the next offset. The last block of a table ends
				// at the first offset of the next table, so the order is puppy, hog, donkey, cat,
				// oct, ghost, coin, meat, then meatMapEnd. For example, offsets 120 and 150 give a
				// length of 30.
				if (currentBlock + 1 < puppyMapPositions.length)
					loadMapData(puppyMapPositions[currentBlock], puppyMapPositions[currentBlock + 1]
							- puppyMapPositions[currentBlock]);
				else
					loadMapData(puppyMapPositions[currentBlock], hogMapPositions[0]
							- puppyMapPositions[currentBlock]);

				System.out.println("map-puppy" + currentBlock);
				break;

			case 2:
				if (currentBlock + 1 < hogMapPositions.length)
					loadMapData(hogMapPositions[currentBlock],
							hogMapPositions[currentBlock + 1] - hogMapPositions[currentBlock]);
				else
					loadMapData(hogMapPositions[currentBlock], donkeyMapPositions[0]
							- hogMapPositions[currentBlock]);

				System.out.println("map-hog" + currentBlock);
				break;

			case 3:
				if (currentBlock + 1 < donkeyMapPositions.length)
					loadMapData(donkeyMapPositions[currentBlock], donkeyMapPositions[currentBlock + 1] - donkeyMapPositions[currentBlock]);
				else
					loadMapData(donkeyMapPositions[currentBlock], catMapPositions[0] - donkeyMapPositions[currentBlock]);

				System.out.println("map-donkey" + currentBlock);
				break;

			case 4:
				if (currentBlock + 1 < catMapPositions.length)
					loadMapData(catMapPositions[currentBlock], catMapPositions[currentBlock + 1] - catMapPositions[currentBlock]);
				else
					loadMapData(catMapPositions[currentBlock], octMapPositions[0] - catMapPositions[currentBlock]);

				System.out.println("map-cat" + currentBlock);
				break;

			case 5:
				if (currentBlock + 1 < octMapPositions.length)
					loadMapData(octMapPositions[currentBlock], octMapPositions[currentBlock + 1] - octMapPositions[currentBlock]);
				else
					loadMapData(octMapPositions[currentBlock], ghostMapPositions[0] - octMapPositions[currentBlock]);

				System.out.println("map-oct" + currentBlock);
				break;

			case 6:
				if (currentBlock + 1 < ghostMapPositions.length)
					loadMapData(ghostMapPositions[currentBlock], ghostMapPositions[currentBlock + 1] - ghostMapPositions[currentBlock]);
				else
					loadMapData(ghostMapPositions[currentBlock], coinMapPositions[0] - ghostMapPositions[currentBlock]);

				System.out.println("map-ghost" + currentBlock);
				break;

			case 7:
				if (currentBlock + 1 < coinMapPositions.length)
					loadMapData(coinMapPositions[currentBlock], coinMapPositions[currentBlock + 1] - coinMapPositions[currentBlock]);
				else
					loadMapData(coinMapPositions[currentBlock], meatMapPositions[0] - coinMapPositions[currentBlock]);

				System.out.println("map-coin" + currentBlock);
				break;

			default:
				if (currentBlock + 1 < meatMapPositions.length)
					loadMapData(meatMapPositions[currentBlock], meatMapPositions[currentBlock + 1] - meatMapPositions[currentBlock]);
				else
					loadMapData(meatMapPositions[currentBlock], meatMapEnd[0] - meatMapPositions[currentBlock]);

				System.out.println("map-meat" + currentBlock);
			}

			// Resetting to 0 keeps the chosen block from leaking into the next call's reroll
			// checks.
			currentBlock = 0;

			if (dialogOpen == 0) {
				// The transition runs over three calls: transitionStep 1 and 2 each load a
				// transition map, and 3 switches to state 6 and resets the counter.
				if (transitionStep == 1) {
					switch (level) {
					case 1:
						loadMapData(hogMapPositions[22], hogMapPositions[23] - hogMapPositions[22]);
						break;

					case 2:
						loadMapData(hogMapPositions[22], hogMapPositions[23] - hogMapPositions[22]);
						break;

					case 3:
						loadMapData(hogMapPositions[22], hogMapPositions[23] - hogMapPositions[22]);
						break;

					case 4:
						loadMapData(octMapPositions[21], octMapPositions[22] - octMapPositions[21]);
						break;

					case 5:
						loadMapData(octMapPositions[21], octMapPositions[22] - octMapPositions[21]);
						break;

					default:
						loadMapData(octMapPositions[21], octMapPositions[22] - octMapPositions[21]);
					}

					pathLength = 10;
					nextSpeed = 8;
					flipped = 1;
					++transitionStep;
				} else if (transitionStep == 2) {
					if (optionValues[0] == 1) {
						controller.stopSound();
					} else {
						controller.stopSound();
					}

					switch (level) {
					case 1:
						loadMapData(hogMapPositions[22], hogMapPositions[23] - hogMapPositions[22]);
						break;

					case 2:
						loadMapData(hogMapPositions[22], hogMapPositions[23] - hogMapPositions[22]);
						break;

					case 3:
						loadMapData(hogMapPositions[22], hogMapPositions[23] - hogMapPositions[22]);
						break;

					case 4:
						loadMapData(octMapPositions[21], octMapPositions[22] - octMapPositions[21]);
						break;

					case 5:
						loadMapData(octMapPositions[21], octMapPositions[22] - octMapPositions[21]);
						break;

					default:
						loadMapData(octMapPositions[21], octMapPositions[22] - octMapPositions[21]);
					}

					pathLength = 10;
					nextSpeed = 8;
					++transitionStep;
				} else if (transitionStep == 3) {
					gameState = 6;
					phase = 0;
					moveTimer = 0;
					transitionStep = 0;
				}

				// Loads a bonus map, then returns early so the bonusCount2 reset below waits until
				// the next call. It also toggles bgmTrack between 1 and 2.
				if (bonusCount2 == 1) {
					switch (level) {
					case 1:
						loadMapData(hogMapPositions[22], hogMapPositions[23] - hogMapPositions[22]);
						break;

					case 2:
						loadMapData(hogMapPositions[21], hogMapPositions[22] - hogMapPositions[21]);
						break;

					case 3:
						loadMapData(hogMapPositions[22], hogMapPositions[23] - hogMapPositions[22]);
						break;

					case 4:
						loadMapData(hogMapPositions[21], hogMapPositions[22] - hogMapPositions[21]);
						break;

					case 5:
						loadMapData(hogMapPositions[21], hogMapPositions[22] - hogMapPositions[21]);
						break;

					default:
						loadMapData(hogMapPositions[21], hogMapPositions[22] - hogMapPositions[21]);
					}

					pathLength = 10;
					nextSpeed = 7;
					++bonusCount2;
					flipped = 0;

					if (bgmTrack == 1)
						bgmTrack = 2;
					else
						bgmTrack = 1;
					return;
				}

				if (bonusCount2 == 2) {
					bonusCount2 = 0;
				}
			}
		}

	}

	public final void trySpawnHog() {
		if (KEY_0 == IntegrityTable.values[0]) {
			if (stageIndex < 6) {
				drawX = levelTable[1][stageIndex];
			} else
				drawX = 1000;

			// The spawn window closes 50 ticks before the stage length, or at 950 once past stage
			// 5.
			drawX -= 50;
			if (runCoins >= 30 && hogSpawnTimer > 150 && moveTimer > 50 && moveTimer < drawX && rollChance(70 + outfitBonuses[2]) == 1) {
				if (stageIndex < 6) {
					// When levelTable[5] disables hogs for this stage, a successful roll still
					// restarts both timers.
					if (levelTable[5][stageIndex] == 1) {
						spawnHogCell();
					} else {
						hogSpawnTimer = 1;
						actionTimer = 0;
					}
				} else
					spawnHogCell();
			}

			hogSpawnTimer++;
		}
	}

	public final void spawnHogCell() {
		if (KEY_0 == IntegrityTable.values[0]) {
			loopIndex = 0;

			// Only column 11 of rows 0..6 is scanned. The first cell equal to 4 is replaced, and
			// the timers restart only when a cell was found, so a failed scan is retried on the
			// next tick.
			while (loopIndex < 7) {
				if (tileMap[loopIndex][11] == 4) {
					tileMap[loopIndex][11] = 11;
					hogSpawnTimer = 1;
					actionTimer = 0;
					return;
				}

				++loopIndex;
			}
		}
	}

	public final void trySpawnCat() {
		if (KEY_7 == IntegrityTable.values[7]) {
			if (stageIndex < 6) {
				drawX = levelTable[1][stageIndex];
			} else
				drawX = 1000;

			drawX -= 50;
			if (runCoins >= 50 && catSpawnTimer > 150 && moveTimer > 50 && moveTimer < drawX && rollChance(35 + outfitBonuses[3]) == 1) {
				if (stageIndex < 6) {
					if (levelTable[4][stageIndex] == 1) {
						spawnCatCell();
					} else {
						catSpawnTimer = 1;
						actionTimer = 0;
					}
				} else
					spawnCatCell();
			}

			catSpawnTimer++;
		}
	}

	public final void spawnCatCell() {
		if (KEY_0 == IntegrityTable.values[0]) {
			loopIndex = 0;

			while (loopIndex < 7) {
				if (tileMap[loopIndex][11] == 4) {
					tileMap[loopIndex][11] = 9;
					catSpawnTimer = 1;
					actionTimer = 0;
					return;
				}

				++loopIndex;
			}
		}
	}

	public final void trySpawnOct() {
		if (KEY_7 == IntegrityTable.values[7]) {
			if (octSpawnTimer > 150 && lifeCount < 3 && rollChance(50) == 1) {
				loopIndex = 0;

				while (loopIndex < 7) {
					if (tileMap[loopIndex][11] == 4) {
						tileMap[loopIndex][11] = 10;
						// The counter is reset only on a successful spawn, so the roll repeats
						// every tick once it exceeds 150.
						octSpawnTimer = 1;
						actionTimer = 0;
						break;
					}

					++loopIndex;
				}
			}

			octSpawnTimer++;
		}
	}

	/**
	 * Once moveTimer reaches the stage length and no transition is running, this advances the
	 * stage. Past stage 5 it picks a random level different from the current one. It then starts
	 * the transition through transitionStep.
	 */
	public final void updateStageProgress() {
		if (KEY_1 == IntegrityTable.values[1]) {
			if (stageIndex < 6) {
				drawX = levelTable[1][stageIndex];
			} else
				drawX = 1000;

			if (moveTimer >= drawX && transitionStep == 0) {
				int newLevel;

				if (stageIndex < 5) {
					stageIndex++;
					nextLevel = levelTable[0][stageIndex];
				} else {
					while ((newLevel = randomInRange(1, 6)) == level);
					nextLevel = newLevel;
				}

				moveTimer = 0;
				transitionStep = 1;
				flipped = 0;
				releaseEmpty();
			}

			++moveTimer;
		}
	}

	public final void updateTimers() {
		if (KEY_5 == IntegrityTable.values[5]) {
			if (level != 7) {
				// Nothing spawns during the first 31 ticks after actionTimer resets. Hogs appear
				// only on levels 1 and 8, and level 7 skips both spawning and stage advance.
				if ((level == 1 || level == 8) && actionTimer > 30) {
					trySpawnHog();
				}

				if (actionTimer > 30) {
					trySpawnCat();
				}

				if (actionTimer > 30) {
					trySpawnOct();
				}

				++actionTimer;
			}
			
			if (level != 7) {
				if (dialogOpen != 0 || sequenceStep != 0 || respawnPhase != 0 || deathFlag != 0)
					return;

				updateStageProgress();
			}
		}
	}

	/**
	 * Returns a block whose target matches exactly or falls in its [minSpeeds, maxSpeeds]
	 * range, and avoids recent choices. Level 6 instead returns any block without filtering.
	 */
	public final int chooseBlock(int group, int target) {
		if (keyCheck3 == IntegrityTable.values[3]) {
			resetPickedBlocks();

			if (level == 6) {
				drawX = randomInRange(0, blockCounts[group]);
				return drawX;
			}

			loopIndex = 0;

			while (loopIndex < blockCounts[group]) {
				drawX = byteAt(blockSpeeds, blockStarts[group]
						+ loopIndex);

				if (loopIndex < minSpeeds.length
						&& loopIndex < maxSpeeds.length
						&& (drawX == target || (minSpeeds[loopIndex] <= target && maxSpeeds[loopIndex] >= target)))
					recordPick(loopIndex);

				++loopIndex;
			}

			pickAttempts = 0;

			// At most 10 attempts are made. After that, or on an empty slot, the last drawn value
			// is returned even if it is recent, or block 0 when nothing was recorded.
			do {
				drawX = randomInRange(0, this.pickedCount);
				collided = pickedBlockAt(drawX);
				++pickAttempts;

				if (pickAttempts > 10 || collided == -1) {
					drawX = randomInRange(0, this.pickedCount);
					break;
				}
			} while (isRecentChoice(collided) == 1);

			if (collided == -1)
				collided = 0;
			pushRecentChoice(collided);
			return collided;
		}
		
		return 0;
	}

	/**
	 * Snapshots tileMap into savedTileMap and cellFlags into savedCellFlags.
	 */
	public final void saveCells() {
		if (KEY_5 == IntegrityTable.values[5]) {
			loopIndex = 0;

			while (loopIndex < mapRows) {
				innerIndex = 0;

				while (innerIndex < mapCols) {
					savedTileMap[loopIndex][innerIndex] = tileMap[loopIndex][innerIndex];
					savedCellFlags[loopIndex][innerIndex] = cellFlags[loopIndex][innerIndex];
					++innerIndex;
				}

				++loopIndex;
			}
		}
	}

	public final void resetPickedBlocks() {
		if (keyCheck6 == IntegrityTable.values[6]) {
			loopIndex = 0;

			while (loopIndex < 20) {
				pickedBlocks[loopIndex] = -1;
				loopIndex++;
			}
			
			pickedCount = 0;
		}
	}

	/**
	 * Excluded blocks for each level are silently dropped but still return 1. The result is 0 only
	 * when all 20 slots are full.
	 */
	public final int recordPick(int block) {
		if (keyCheck6 == IntegrityTable.values[6]) {
			if (pickedCount < 20) {
				switch (level) {
				case 1:
					switch (block) {
					case 0:
					case 33:
					case 45:
					case 46:
					case 47:
						block = -1;
						break;

					default:
					}

					break;

				case 2:
					switch (block) {
					case 21:
					case 22:
					case 23:
					case 24:
					case 25:
						block = -1;
						break;

					default:
					}

					break;

				case 3:
					switch (block) {
					case 21:
					case 22:
					case 23:
						block = -1;
						break;

					default:
					}

					break;

				case 4:
					switch (block) {
					case 21:
					case 22:
					case 23:
						block = -1;
						break;

					default:
					}

					break;

				case 5:
					switch (block) {
					case 21:
					case 26:
					case 27:
					case 28:
						block = -1;
						break;

					default:
					}

					break;

				case 8:
					switch (block) {
					case 21:
					case 22:
					case 23:
						block = -1;
						break;

					default:
					}
				}

				if (block != -1)
					pickedBlocks[pickedCount++] = block;

				return 1;
			} else
				return 0;
		}
		
		return 0;
	}

	public final int pickedBlockAt(int index) {
		if (keyCheck4 == IntegrityTable.values[4]) {
			if (index >= 0 && index <= 20)
				return pickedBlocks[index];
			else
				return -1;
		}
		
		return 0;
	}

	public final void clearRecentChoices() {
		if (keyCheck3 == IntegrityTable.values[3]) {
			loopIndex = 0;

			while (loopIndex < 4) {
				recentChoices[loopIndex] = -1;
				loopIndex++;
			}
		}
	}

	/**
	 * Shifts the four-slot window left, keeping the newest at index 3 and dropping the oldest.
	 */
	public final void pushRecentChoice(int choice) {
		if (KEY_5 == IntegrityTable.values[5]) {
			loopIndex = 1;

			while (loopIndex < 4) {
				recentChoices[loopIndex - 1] = recentChoices[loopIndex];
				loopIndex++;
			}

			recentChoices[3] = choice;
		}
	}

	public final int isRecentChoice(int choice) {
		if (KEY_2 == IntegrityTable.values[2]) {
			loopIndex = 0;

			while (loopIndex < 4) {
				if (recentChoices[loopIndex] == choice)
					return 1;

				++loopIndex;
			}

			return 0;
		}
		
		return 0;
	}

	public final void selectPathTables() {
		if (keyCheck3 == IntegrityTable.values[3]) {
			// Level 6 has no case here, so the tables from the previous level stay in place.
			switch (level) {
			case 1:
				minSpeeds = puppyMinSpeeds;
				maxSpeeds = puppyMaxSpeeds;
				break;

			case 2:
				minSpeeds = hogMinSpeeds;
				maxSpeeds = hogMaxSpeeds;
				break;

			case 3:
				minSpeeds = donkeyMinSpeeds;
				maxSpeeds = donkeyMaxSpeeds;
				break;

			case 4:
				minSpeeds = catMinSpeeds;
				maxSpeeds = catMaxSpeeds;
				break;

			case 5:
				minSpeeds = octMinSpeeds;
				maxSpeeds = octMaxSpeeds;
				break;

			case 7:
				minSpeeds = coinMinSpeeds;
				maxSpeeds = coinMaxSpeeds;
				break;

			case 8:
				minSpeeds = meatMinSpeeds;
				maxSpeeds = meatMaxSpeeds;
				break;
			}
		}
	}

	/**
	 * Marks all five bonus slots as unused (-1).
	 */
	public final void resetLanes() {
		if (keyCheck3 == IntegrityTable.values[3]) {
			loopIndex = 0;

			while (loopIndex < 5) {
				bonusWindowsUsed[loopIndex] = -1;
				loopIndex++;
			}

			tileClearState = -1;
			tilesToClear = 0;
			animalSpawnTile = 0;
		}
	}

	public final void updateLaneEntry() {
		if (KEY_2 == IntegrityTable.values[2]) {
			bonusWindow = -1;

			if (stageIndex < 6 && dialogOpen == 0 && sequenceStep == 0) {
				// moveTimer windows of 80–150, 180–250, 280–350 and 380–450 map to slots 0..3.
				// Ticks between the windows leave bonusWindow at -1.
				if (moveTimer >= 80 && moveTimer <= 150)
					bonusWindow = 0;
				else if (moveTimer >= 180 && moveTimer <= 250)
					bonusWindow = 1;
				else if (moveTimer >= 280 && moveTimer <= 350)
					bonusWindow = 2;
				else if (moveTimer >= 380 && moveTimer <= 450)
					bonusWindow = 3;

				// Each slot fires once, because it becomes 0 until resetLanes clears it.
				if (bonusWindow > -1 && bonusWindowsUsed[bonusWindow] == -1) {
					bonusWindowsUsed[bonusWindow] = 0;
					currentBlock = pickLevelVariant();
					tileClearState = 1;
				}

			}
		}
	}

    // Picks a random variant for the current level and a random bonus for it
    public final int pickLevelVariant() {
    	if (keyCheck3 != IntegrityTable.values[3]) return 0;

        int result = 0;

        switch (level) {
            case 1: result = randomInRange(45, 48); break;
            case 2: result = randomInRange(23, 26); break;
            case 3: result = randomInRange(21, 24); break;
            case 4: result = randomInRange(21, 24); break;
            case 5: result = randomInRange(26, 29); break;
            case 8: result = randomInRange(21, 24); break;
        }

    	switch(level){
	        case 1: {
				// The column is the rolled value minus the range's lower bound. For example, level
				// 2 rolling 25 gives column 2, so tilesToClearByVariant[2][2] = 1.
				tilesToClear = tilesToClearByVariant[level][result - 45];
				break;
	        }
	        case 2: {
	        	tilesToClear = tilesToClearByVariant[level][result - 23];
	        	break;
	        }
	        case 3: {
	        	tilesToClear = tilesToClearByVariant[level][result - 21];
	        	break;
	        }
	        case 4: {
	        	tilesToClear = tilesToClearByVariant[level][result - 21];
	        	break;
	        }
	        case 5: {
	        	tilesToClear = tilesToClearByVariant[level][result - 26];
	        	break;
	        }
	        case 8: {
	        	tilesToClear = tilesToClearByVariant[level][result - 21];
	        	break;
	        }
        }
    	// The bonus is rolled with the multiplier just picked as its upper bound, so it must come
    	// after the switch.
    	animalSpawnTile = randomInRange(1, tilesToClear);
        return result;
    }

    // Reset all animal slots
    public final void resetAnimals() {
        if (KEY_5 != IntegrityTable.values[5]) return;
    	countdown = 0;
        while (countdown < 5) {
            animalSlots[countdown].state = -1;
            animalSlots[countdown].type = -1;
            animalSlots[countdown].speedX = -1;
            animalSlots[countdown].speedY = 0;
            animalSlots[countdown].width = 0;
            animalSlots[countdown].frame = 0;
            animalSlots[countdown].timer = 0;
            animalSlots[countdown].height = 0;
            animalSlots[countdown].x = 0;
            animalSlots[countdown].y = 0;
            countdown++;
        }
    }

    // Free all animal slots that are in state 0
    public final void releaseEmpty() {
    	if (keyCheck4 != IntegrityTable.values[4]) return;
        countdown = 0;
        while (countdown < 5) {
            if (this.animalSlots[countdown].state == 0) {
                this.animalSlots[countdown].state = -1;
            }
        countdown++;
        }
    }

    // Spawn an animal in the first free slot for the given column
    public final void spawnAnimal(int animalRow) {
        if (keyCheck3 != IntegrityTable.values[3]) return;
        countdown = 0;
        while (countdown < 5) {
            if (this.animalSlots[countdown].state == -1) {
                // If no lane is free, the slot's type is set to -1 and the slot stays free, so the
                // loop moves on to the next slot.
                this.animalSlots[countdown].type = pickFreeAnimalType();
                if (this.animalSlots[countdown].type != -1) {
                    this.animalSlots[countdown].state = 0;
                    this.animalSlots[countdown].speedX = 5;
                    this.animalSlots[countdown].x = 192;
                    this.animalSlots[countdown].y = (animalRow + 1) * TILE_SIZE - 1;
                    this.animalSlots[countdown].speedY = 0;
                    this.animalSlots[countdown].height = 0;
                    this.animalSlots[countdown].timer = 0;
                    this.animalSlots[countdown].frame = 0;
                    // Only one animal is spawned per call.
                    break;
                }
            }
            countdown++;
        }
        cellX = 0;
        while (cellX < 5) {
            cellX++;
        }
    }

    // Find a free animal type
    public final int pickFreeAnimalType() {
        if (KEY_0 != IntegrityTable.values[0]) return 0;
        cellX = 0;
        while (cellX < 6) {
            this.animalTypeUsed[cellX] = -1;
            cellX++;
        }
    // Mark occupied slots
        cellX = 0;
        // Every live slot's type must be in 0..5, because it is used as an index into the
        // six-entry table.
        while (cellX < 5) {
            if (this.animalSlots[cellX].state != -1) {
                this.animalTypeUsed[this.animalSlots[cellX].type] = 0;
            }
            cellX++;
        }
    // Slots 0 and 3 are never handed out
        this.animalTypeUsed[0] = 0;
        this.animalTypeUsed[3] = 0;
        animalPickTries = 0;
    	// Draws random lanes first so free lanes are picked unevenly rather than always the lowest
    	// one.
    	while (true) {
            this.pickedAnimalType = randomInRange(1, 6);
            animalPickTries++;
            if (this.animalTypeUsed[this.pickedAnimalType] == -1) {
                break;
            }
            // After 50 random tries, take the first free slot
            if (animalPickTries > 50) {
                // The scan starts at 1 because lane 0 is never handed out. A scan that ends at 6
                // means no lane was free.
                cellX = 1;
                while (cellX < 6) {
                    if (this.animalTypeUsed[cellX] == -1) {
                        this.pickedAnimalType = cellX;
                        break;
                    }
                    cellX++;
                }
                if (cellX == 6) {
                    this.pickedAnimalType = -1;
                }
                break;
            }

        }
    	return this.pickedAnimalType;
    }

    public final void initLayout() {
    	// outfitBonuses must already be allocated with at least five entries.
    	if (KEY_2 != IntegrityTable.values[2]) return;
    	outfitBonuses[0] = 0;
    	outfitBonuses[1] = 0;
    	outfitBonuses[2] = 0;
    	outfitBonuses[3] = 0;
    	outfitBonuses[4] = 0;
    	// The screen size is fixed here. bottomY matches the height, so the bar that renderFrame
    	// fills below the screen starts at the bottom edge.
    	screenWidth = 176;
    	screenHeight = 208;
    	bottomY = screenHeight;
    	// With a height of 208 this is 202 - 208 = -6.
    	scrollOffset = 202 - screenHeight;
    	// Tile counts use 32-pixel cells plus one for a partial edge: 176 / 32 + 1 = 6 columns and
    	// 208 / 32 + 1 = 7 rows.
    	cols = screenWidth / 32 + 1;
    	rows = screenHeight / 32 + 1;
    	// State 1 makes the next renderFrame draw the loading screen.
    	gameState = 1;
    }

	/**
	 * Above 200 pixels wide, draws 16-pixel black borders on both sides and tiles them with
	 * alternating sideFrames frames before painting the content.
	 */
	public final void drawBackground() {
    	if (keyCheck6 != IntegrityTable.values[6]) return;
    	if (screenWidth > 200) {
        	resetClip();
        	setShadeColor(0);
        	fillRectFrame(0, 0, 16, screenHeight);
        	fillRectFrame(screenWidth - 16, 0, screenWidth, screenHeight);

        	 // Draw left side with 5 tiles
	        setClipRect(0, 0, 16, screenHeight);
	        countdown = 0;
	        while (countdown < 5) {
	            // Tiles step down every 56 pixels, alternating frames 0 and 1. Five tiles cover
	            // 0..279 on the left side.
	            drawSprite(-8, countdown * 56, sideFrames[countdown % 2]);
	            countdown++;
	        }

	        // Draw right side with 6 tiles
	        setClipRect(screenWidth - 16, 0, screenWidth, screenHeight);
	        countdown = 0;
	        while (countdown < 6) {
	            // The right column starts one tile above the top (-56) and uses six tiles, so it
	            // is staggered against the left side.
	            drawSprite(screenWidth - 24, countdown * 56 - 56, sideFrames[countdown % 2]);
	            countdown++;
	        }

        	// The clip is reset before drawBackgroundToBuffer so the content is not confined to the right
        	// border strip.
        	resetClip();
        	drawBackgroundToBuffer();
    	} else {
    		drawBackgroundToBuffer();
    	}
    }

	public final void playSound() {
	    if (KEY_7 != IntegrityTable.values[7]) return;
	    // optionValues[1] == 0 mutes all sounds here.
	    if (optionValues[1] == 0) {
	        return;
	    }
	    // Sound 6 plays only when optionValues[0] is 1 and superMusicMode is exactly 1. Any other superMusicMode
	    // with optionValues[0] == 1 plays nothing.
	    if (superMusicMode == 1 && optionValues[0] == 1) {
	        controller.playSound(6);
	    } else if (optionValues[0] != 1) {
	        // bgmTrack is rolled only while it is 0, so later calls repeat the same sound until
	        // bgmTrack is cleared. Any bgmTrack other than 1 or 2 plays nothing.
	        if (bgmTrack == 0) {
	            bgmTrack = randomInRange(1, 3);
	        }
	        if (bgmTrack == 1) {
	            controller.playSound(0);
	        } else if (bgmTrack == 2) {
	            controller.playSound(1);
	        }
	    }
	}

	public final void renderFrame() {
		if (KEY_7 != IntegrityTable.values[7]) return;
		// offsetY and centerY are recomputed on every frame, so the per-state shifts below never
		// build up.
		offsetY = 0;
		centerY = screenHeight / 2;
		// frameTick cycles 0, 1, 2, 3.
		frameTick++;
        if (frameTick > 3) frameTick = 0;

        // Screens 5 and 6 on a screen wider than 200 pixels
        boolean isWideScreen = (gameState == 5 || gameState == 6) && (screenWidth > 200);

        if (isWideScreen) {
	        // Move canvas to the right by 16 pixels from left edge
	        offsetX = 16;
	        // On wide screens the play area is pinned 162 pixels above the bottom. For example, a
	        // height of 208 gives offsetY = 46.
	        offsetY = screenHeight - 162;
	        centerY = centerY - 7;  // Adjust center
        }

        switch (gameState) {
            case 0: renderTitleScreen(); break;
            case 1: drawLoading(); break;
            case 2: playIntro(); break;
            case 3:
            	// On screens shorter than 170 pixels, centerY is shifted only for this draw call
            	// and then restored, so key handlers see the plain centre between frames.
            	if (screenHeight < 170) {
            		centerY += 10;
            	}
            	drawMainMenu();
	            if (screenHeight < 170) {
	            	centerY -= 10;
	            }
            	break;
            case 4:
            	if (screenHeight < 170) {
            		centerY += 10;
            	}
            	startLevel();
            	if (screenHeight < 170) {
            		centerY -= 10;
            	}
            	break;
            case 5:	updateGame();
            	// After updateGame, scrollSpeed is kept at 1 or more.
            	if (scrollSpeed < 1) {
            		scrollSpeed = 1;
            	}
            	break;
            case 6: updateStageClear();
            	break;
            case 9: drawMenu(); break;
            case 10:
            	if (screenHeight < 170) {
            		centerY -= 10;
            	}
            	drawGameOverScreen();
		        if (screenHeight < 170) {
		       		centerY += 10;
		       	}
            	break;
            case 11: drawSoundPrompt(); break;
            case 12:
            	if (screenHeight < 170) {
            		centerY += 10;
            	}
            	drawHelpPage();
		        if (screenHeight < 170) {
		       		centerY -= 10;
		       	}
            	break;
            case 13:
            	if (screenHeight < 170) {
            		centerY -= 4;
            	}
            	drawOptionsMenu();
		        if (screenHeight < 170) {
		       		centerY += 4;
		       	}
            	break;
            case 15: drawDialogs(); break;
            case 16: updateCollarMenu(); break;
            case 17: drawPracticePrompt(); break;
            case 18: drawContinuePrompt(); break;
            case 19: drawWardrobe(); break;
            case 21: drawConfirmDialog(); break;
            case 23:
            	if (screenHeight < 170) {
            		centerY += 10;
            	}
            	drawAboutScreen();
		        if (screenHeight < 170) {
		       		centerY -= 10;
		       	}
            	break;
	    }
	    // Blacks out everything from screenHeight down to bottomY, hiding drawing that spills
	    // below the screen.
	    setShadeColor(0);
        fillRectFrame(0, screenHeight, screenWidth, bottomY);
	}

    /**
     * Routes keys by the same gameState values that renderFrame draws. States 1 and 16 ignore
     * keys.
     */
    public final void dispatchKey(int keyCode) {
    	if (KEY_0 != IntegrityTable.values[0]) return;
        switch (this.gameState) {
        	case 0: unloadMenu(keyCode); break;
            case 1: break;
            case 2: onSkipKey(keyCode); break;
            case 3: handleMainMenuKey(keyCode); break;
            case 4: handleCharacterSelectKey(keyCode); break;
            case 5:
            	// During a transition, keys in state 5 scroll instead of playing.
            	if (!hintOpen) {
            		handleAction(keyCode);
            	} else {
            		handleHintKey(keyCode);
            	}
            	break;
            case 6: handleFireKey(keyCode); break;
            case 9: handleMenuKey(keyCode); break;
            case 10: handleGameOverKey(keyCode); break;
            case 11: handleSoundPromptKey(keyCode); break;
            case 12: handleHelpKey(keyCode); break;
            case 13: handleOptionsKey(keyCode); break;
            case 15: handleShopKey(keyCode); break;
            case 16: break;
            case 17: handlePracticePromptKey(keyCode); break;
            case 18: handleContinuePromptKey(keyCode); break;
            case 19: handleWardrobeKey(keyCode); break;
            case 21: handleSoftKey(keyCode); break;
            case 23: handleCancelKey(keyCode); break;
        }
    }

    /**
     * Loads the sound for assetGroup first, then that stage's images. Any other assetGroup loads
     * only the sound.
     */
    private void loadAssetGroup(int assetGroup) {
        if (keyCheck6 != IntegrityTable.values[6]) return;
        controller.loadSound(assetGroup);
        switch (assetGroup) {
            case 0: {
            	logoFrames = createDefaultItemArray("IMG_LOGO", logoFrames);
            	aboutSprite = new Sprite("about");
            	sideFrames = createDefaultItemArray("img_side", sideFrames);
            	break;
            }
            case 1: {
            	balloonSprite = new Sprite("img_balloon", 21, 45);
            	{
	            	// spriteOffsets holds per-frame offsets for the next create call only, with one
	            	// row per frame. Here 7 rows match the 7 entries of catFrames. It is
	            	// replaced before each array is built.
	            	int[][] newBlockBoxes = {{7, 14}, {8, 15}, {10, 15}, {12, 16}, {8, 14}, {6, 15}, {12, 16}};
	            	spriteOffsets = newBlockBoxes;
            	}
            	catFrames = createSizedItemArray("img_cat", catFrames, spriteOffsets, 2);
            	cloudFrames = createDefaultItemArray("img_cloud", cloudFrames);
            	{
	            	int[][] newBlockBoxes = {{8, 12}, {8, 15}, {8, 14}, {9, 16}, {8, 15}, {8, 14}, {10, 16}};
	            	spriteOffsets = newBlockBoxes;
            	}
            	donkeyFrames = createSizedItemArray("img_donkey", donkeyFrames, spriteOffsets, 2);
	            	{
	            	int[][] newBlockBoxes = {{8, 24}, {6, 24}, {8, 24}, {9, 24}, {9, 21}, {10, 13}, {10, 22}};
	            	spriteOffsets = newBlockBoxes;
	            	}
	            	ghostFrames = createSizedItemArray("img_ghost", ghostFrames, spriteOffsets, 2);

	            	{
	            	int[][] newBlockBoxes = {{9, 18}, {9, 20}, {10, 18}};
	            	spriteOffsets = newBlockBoxes;
	            	}
	            	hogFrames = createSizedItemArray("img_hog", hogFrames, spriteOffsets, 2);
	            	{
	            	int[][] newBlockBoxes = {{9, 13}, {9, 13}, {9, 13}, {9, 17}, {6, 10}, {9, 13}, {9, 13}};
	            	spriteOffsets = newBlockBoxes;
	            	}
	            	octFrames = createSizedItemArray("img_oct", octFrames, spriteOffsets, 2);
	            	{
	            	int[][] newBlockBoxes = {{8, 15}, {6, 17}, {6, 15}, {12, 22}, {8, 19}, {10, 9}, {12, 20}};
	            	spriteOffsets = newBlockBoxes;
	            	}
	            	puppyFrames = createSizedItemArray("img_puppy", puppyFrames, spriteOffsets, 2);
            	break;
            }
            case 2: {
	            mapLoader.loadMap();
	            new Sprite("img_menu2", 24, 0);
	            {
	            	int[][] newBlockBoxes = {{23, 0}, {24, 0}, {24, 0}, {23, 0}, {24, 0}, {24, 0}, {24, 0}, {24, 0}, {24, 0},
	            			{23, 0}, {18, 0}, {18, 0}, {24, 0}, {24, 0}, {24, 0}, {23, 0}, {23, 0}, {24, 0}, {23, 0},
	            			{24, 0}, {18, 0}, {23, 0}, {24, 0}};
	            	spriteOffsets = newBlockBoxes;
	            }
	            menuFrames = createItemArray("img_menu", menuFrames, spriteOffsets);
	            {
	            	int[][] newBlockBoxes = {{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, -8}, {0, 0}, {0, 0}, {24, 5}};
	            	spriteOffsets = newBlockBoxes;
	            }
	            mainBGFrames = createItemArray("img_mainBG", mainBGFrames, spriteOffsets);
	            menuCursor = new Sprite("img_menu_cur", 0, -4);
	            skyFrames = createDefaultItemArray("img_sky", skyFrames);
	            {
	            	int[][] newBlockBoxes = {{9, 9}, {9, 9}};
	            	spriteOffsets = newBlockBoxes;

	            	// spriteFrameCounts pairs one value with each spriteOffsets row for the img_spike frames.
	            	int[] newArray = {2, 1};
	            	spriteFrameCounts = newArray;

	            }
	            spikeFrames = createIndexedItemArray("img_spike", spikeFrames, spriteOffsets, spriteFrameCounts);
	            break;
            }
            case 3: {
            	initBoardRows();
            	new Sprite("img_arrow3", 6, 5);
            	arrowSprite = new Sprite("img_arrow", 6, 10);
            	backdrop = new Sprite("img_b_box");
            	boxCatFrames = createDefaultItemArray("img_b_cat", boxCatFrames);
            	lineSprite = new Sprite("img_b_line");
            	bonusSprite = new Sprite("img_b_oct");
            	{
	            	int[][] newBlockBoxes = {{0, 0}, {46, 45}, {21, 41}, {22, 41}};
	            	spriteOffsets = newBlockBoxes;
	            }
	            bgCatFrames = createItemArray("img_bg_cat", bgCatFrames, spriteOffsets);
	            bgDonkeySprite = new Sprite("img_bg_donkey");
            	bgHogSprite = new Sprite("img_bg_hog", 85, 0);
            	{
	            	int[][] newBlockBoxes = {{10, 9}, {10, 9}, {10, 9}};
	            	spriteOffsets = newBlockBoxes;
	            }
	             bigFlyFrames = createItemArray("img_big_fly", bigFlyFrames, spriteOffsets);
	             break;
	        }
            case 4: {
            	{
	            	int[][] newBlockBoxes = {{28, 20}, {28, 20}};
	            	spriteOffsets = newBlockBoxes;
	            }
	             birdFrames = createItemArray("img_bird", birdFrames, spriteOffsets);
	             blackArrowSprite = new Sprite("img_blackArrow", 13, 0);
	             blockFrames = createDefaultItemArray("img_block", blockFrames);
	             clearSprite = new Sprite("img_clr");
	             btnCancel = new Sprite("img_clr1");
	             {
	            	int[][] newBlockBoxes = {{10, 5}, {10, 5}};
	            	spriteOffsets = newBlockBoxes;
	             }
	             cmFrames = createItemArray("img_cm", cmFrames, spriteOffsets);
	             dangerSprite = new Sprite("img_danger", -9, 32);
	             {
	            	int[][] newBlockBoxes = {{4, 4}, {2, 4}};
	            	spriteOffsets = newBlockBoxes;
	             }
	             flyFrames = createSizedItemArray("img_fly", flyFrames, spriteOffsets, 2);
	             fruitFrames = createDefaultItemArray("img_fruit", fruitFrames);
	             {
	            	int[][] newBlockBoxes = {{16, 6}, {21, 8}};
	            	spriteOffsets = newBlockBoxes;
	             }
	             fullFrames = createItemArray("img_full", fullFrames, spriteOffsets);
	             {
	            	int[][] newBlockBoxes = {{41, 43}, {26, 44}};
	            	spriteOffsets = newBlockBoxes;
	             }
	             gameOverFrames = createItemArray("img_gameover", gameOverFrames, spriteOffsets);
	             break;
            }
            case 5: {
            	{
	            	int[][] newBlockBoxes = {{25, 20}, {25, 18}, {32, 17}};
	            	spriteOffsets = newBlockBoxes;
	             }
	             goFrames = createItemArray("img_go", goFrames, spriteOffsets);
	             gaugeFrames = createDefaultItemArray("img_guage", gaugeFrames);
	             {
	            	int[][] newBlockBoxes = {{18, 9}, {21, 10}};
	            	spriteOffsets = newBlockBoxes;
	             }
	             gaugePowerFrames = createItemArray("img_guage_pow", gaugePowerFrames, spriteOffsets);
	             heartFrames = createDefaultItemArray("img_heart", heartFrames);
	             houseFrames = createDefaultItemArray("img_house", houseFrames);
	             impactSprite = new Sprite("img_impact", 17, 17);
	             {
		            	int[][] newBlockBoxes = {{0, 0}, {-2, 0}, {-4, 0}, {0, 0}, {0, 0}, {2, 2}};
		            	spriteOffsets = newBlockBoxes;
		         }
		         itemFrames = createItemArray("img_item",  itemFrames, spriteOffsets);

		         mCatFrames = createDefaultItemArray("img_m_cat", mCatFrames);
		         mOctSprite = new Sprite("img_m_oct");
	             break;
            }
            case 6: {
            	mbDonkeyFrames = createDefaultItemArray("img_mb_donkey", mbDonkeyFrames);
            	moveBGFrames = createDefaultItemArray("img_moveBG", moveBGFrames);
            	{
	            	int[][] newBlockBoxes = {{5, 6}, {2, 6}, {4, 6}, {4, 6}, {5, 6}, {4, 6}, {4, 6}, {5, 6}, {5, 6}, {5, 6}};
	            	spriteOffsets = newBlockBoxes;
	             }
	             digitFrames = createItemArray("img_no",  digitFrames, spriteOffsets);
	             {
		            	int[][] newBlockBoxes = {{6, 17}, {6, 19} };
		            	spriteOffsets = newBlockBoxes;
		         }
		         pushFrames = createItemArray("img_push",  pushFrames, spriteOffsets);
		         {
			            int[][] newBlock = {{40, 20}, {38, 20}, {34, 17}, {0, 17}};
			            spriteOffsets = newBlock;
		         }
		         readyFrames = createItemArray("img_ready", readyFrames, spriteOffsets);
		         {
			            int[][] newBlock = {{21, 40}, {21, 30}, {21, 37}};
			            spriteOffsets = newBlock;
		         }
		         smallPuppyFrames = createItemArray("img_s_puppy", smallPuppyFrames, spriteOffsets);
		         {
			            int[][] newBlock = {{0, 0}, {-4, 8}, {-4, 10}};
			            spriteOffsets = newBlock;
		         }
		         saveFrames = createItemArray("img_save", saveFrames, spriteOffsets);
		         saveMessageSprite = new Sprite("img_saveMsg", -9, 32);
		         seaflySprite = new Sprite("img_seafly", 9, 10);
		         break;
            }
            case 7: {
            	skyBandFrames = createDefaultItemArray("img_sky_b", skyBandFrames);
            	{
	            	int[][] newBlockBoxes = {{6, 12}, {6, 14}, {0, 0}, {-6, 21}, {-5, 12}, {-4, 5}};
	            	spriteOffsets = newBlockBoxes;
	            }
	            sleepFrames = createItemArray("img_sleep", sleepFrames, spriteOffsets);
	            {
	            	int[][] newBlockBoxes = {{17, 10}, {16, 8}, {14, 9}, {12, 28}, {6, 9}};
	            	spriteOffsets = newBlockBoxes;
	            }
	            smokeFrames = createItemArray("img_smoke", smokeFrames, spriteOffsets);
            	speedSprite = new Sprite("img_speed", 18, 4);
            	{
	            	int[][] newBlockBoxes = {{5, 6}, {2, 6}, {4, 6}, {4, 6}, {5, 6}, {4, 6}, {4, 6}, {5, 6}, {5, 6}, {5, 6}};
	            	spriteOffsets = newBlockBoxes;
	            }
            	speedDigitFrames = createItemArray("img_speedno", speedDigitFrames, spriteOffsets);
            	break;
            }
            case 8: {
            	springFrames = createDefaultItemArray("img_spring", springFrames);
            	{
	            	int[][] newBlockBoxes = {{28, 16}, {32, 15}, {31, 14}};
	            	spriteOffsets = newBlockBoxes;
	            }
            	stopFrames = createItemArray("img_stop", stopFrames, spriteOffsets);
            	taxiSprite = new Sprite("img_taxi", 17, 17);
            	taxiLightSprite = new Sprite("img_taxi_light", 11, 0);
            	{
	            	int[][] newBlockBoxes = {{0, 6}, {6, 3}, {5, 6}, {-19, 30}, {4, 6}};
	            	spriteOffsets = newBlockBoxes;
	            }
            	thinkFrames = createItemArray("img_think", thinkFrames, spriteOffsets);
            	tongFrames = createDefaultItemArray("img_tong", tongFrames);
            	wingSprite = new Sprite("img_wing", 0, -46, 2);
            	xSprite = new Sprite("img_x", 4, 4);
            	yoSprite = new Sprite("img_yo", 24, 24);
            	break;
            }
            case 9: {
            	zItemSprite = new Sprite("img_z_item", 2, 2);
            	arrow2Frames = createDefaultItemArray("img_arrow2", arrow2Frames);
            	{
	            	int[][] newBlockBoxes = {{0, 6}, {0, 3}, {0, 2}, {0, 1}, {0, 0}};
	            	spriteOffsets = newBlockBoxes;
	            }
            	rainFrames = createItemArray("img_rain", rainFrames, spriteOffsets);
            	zeroSprite = new Sprite("img_0");

            	{
	            	int[][] newBlockBoxes = {{1, 5}, {0, -2}, {0, 0}, {0, 0}};
	            	spriteOffsets = newBlockBoxes;
	            }
            	smallItemFrames = createItemArray("img_s_item", smallItemFrames, spriteOffsets);
	       		{
	            	int[][] newBlockBoxes = {{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {36, 6}, {18, 5}, {-23, 6}};
	            	spriteOffsets = newBlockBoxes;
	            }
            	introFrames = createItemArray("img_intro", introFrames, spriteOffsets);
            	break;
            }
            case 10: {
            	{
	            	// 150 rows, one for each entry in clothFrames.
	            	int[][] newBlockBoxes = {{6, 17}, {8, 15}, {12, 22}, {8, 19}, {12, 20}, {10, 19}, {11, 18}, {14, 25}, {9, 22}, {15, 22}, {6, 17}, {8, 15}, {12, 22}, {8, 19}, {12, 20}, {6, 17}, {8, 15}, {12, 22}, {8, 19}, {12, 20}, {6, 18}, {8, 17}, {12, 24}, {8, 21}, {12, 22}, {8, 21}, {9, 19}, {13, 25}, {8, 23}, {13, 23}, {7, 19}, {8, 18}, {12, 24}, {8, 22}, {12, 22}, {6, 20}, {8, 18}, {12, 25}, {8, 22}, {12, 23}, {7, 17}, {8, 15}, {12, 22}, {8, 19}, {12, 20}, {6, 18}, {8, 16}, {12, 23}, {8, 21}, {12, 21}, {6, 17}, {8, 15}, {12, 22}, {8, 19}, {12, 20}, {7, 20}, {8, 19}, {13, 25}, {8, 23}, {13, 23}, {6, 17}, {8, 15}, {12, 22}, {8, 19}, {12, 20}, {6, 21}, {8, 20}, {12, 26}, {8, 24}, {12, 24}, {7, 18}, {8, 17}, {12, 23}, {8, 21}, {12, 21}, {10, 20}, {9, 19}, {14, 26}, {10, 24}, {14, 24}, {6, 18}, {8, 17}, {12, 24}, {8, 21}, {12, 22}, {10, 21}, {11, 20}, {15, 26}, {11, 24}, {16, 24}, {8, 20}, {9, 20}, {13, 26}, {9, 24}, {13, 24}, {6, 17}, {8, 15}, {13, 22}, {8, 19}, {13, 20}, {6, 17}, {9, 16}, {12, 22}, {8, 19}, {14, 20}, {7, 20}, {9, 19}, {13, 26}, {8, 23}, {13, 24}, {9, 21}, {10, 20}, {14, 25}, {10, 23}, {15, 23}, {9, 21}, {10, 19}, {13, 26}, {8, 23}, {14, 22}, {6, 17}, {8, 16}, {12, 25}, {8, 23}, {12, 20}, {10, 20}, {11, 19}, {14, 24}, {11, 22}, {14, 22}, {9, 22}, {8, 21}, {13, 27}, {8, 25}, {13, 25}, {6, 18}, {8, 17}, {12, 23}, {8, 21}, {12, 21}, {11, 22}, {10, 20}, {15, 27}, {10, 24}, {15, 25}, {6, 18}, {8, 17}, {13, 23}, {8, 21}, {14, 21}};
	            	spriteOffsets = newBlockBoxes;
	            }
            	clothFrames = createNamedItemArray("cloth", clothFrames, spriteOffsets, "wait", 1);
            	break;
            }
	     }
	     // The scratch tables are dropped and a collection is requested so their memory can be
	     // reclaimed after loading.
	     spriteOffsets = null;
         spriteFrameCounts = null;
	     System.gc();
	}

    private Sprite createItem(String name, int anchorX, int anchorY, int frameCount) {
        if (KEY_1 != IntegrityTable.values[1]) {
            return null;
        }
        return new Sprite(name, anchorX, anchorY, frameCount);
    }

    private Sprite createNamedItem(String name, int anchorX, int anchorY, int frameCount, String title) {
        if (KEY_1 != IntegrityTable.values[1]) {
            return null;
        }
        return new Sprite(name, anchorX, anchorY, frameCount, title);
    }

    private Sprite[] createItemArray(String name, Sprite[] items, int[][] frameOffsets) {
        if (KEY_5 != IntegrityTable.values[5]) {
            return null;
        }
        loopIndex = 0;
        while (loopIndex < items.length) {
            items[loopIndex] = createItem(
                name + "[" + loopIndex + "]",
                frameOffsets[loopIndex][0],
                frameOffsets[loopIndex][1],
                1
            );
            loopIndex++;
        }
        return items;
    }

    private Sprite[] createNamedItemArray(
        String name,
        Sprite[] items,
        int[][] frameOffsets,
        String title,
        int frameCount
    ) {
        if (KEY_1 != IntegrityTable.values[1]) {
            return null;
        }
        loopIndex = 0;
        while (loopIndex < items.length) {
            items[loopIndex] = createNamedItem(
                name + "[" + loopIndex + "]",
                frameOffsets[loopIndex][0],
                frameOffsets[loopIndex][1],
                frameCount,
                title
            );
            loopIndex++;
        }
        return items;
    }

    private Sprite[] createSizedItemArray(String name, Sprite[] items, int[][] frameOffsets, int frameCount) {
        if (keyCheck6 != IntegrityTable.values[6]) {
            return null;
        }
        loopIndex = 0;
        while (loopIndex < items.length) {
            items[loopIndex] = createItem(
                name + "[" + loopIndex + "]",
                frameOffsets[loopIndex][0],
                frameOffsets[loopIndex][1],
                frameCount
            );
            loopIndex++;
        }
        return items;
    }

    private Sprite[] createIndexedItemArray(String name, Sprite[] items, int[][] frameOffsets, int[] frameCounts) {
        if (KEY_1 != IntegrityTable.values[1]) {
            return null;
        }
        loopIndex = 0;
        while (loopIndex < items.length) {
            items[loopIndex] = createItem(
                name + "[" + loopIndex + "]",
                frameOffsets[loopIndex][0],
                frameOffsets[loopIndex][1],
                frameCounts[loopIndex]
            );
            loopIndex++;
        }
        return items;
    }

    private Sprite[] createDefaultItemArray(String name, Sprite[] items) {
        if (keyCheck6 != IntegrityTable.values[6]) {
            return null;
        }
        loopIndex = 0;
        while (loopIndex < items.length) {
            items[loopIndex] = createItem(
                name + "[" + loopIndex + "]",
                0,
                0,
                1
            );
            loopIndex++;
        }
        return items;
    }

    // Fills every slot array with fresh, zeroed entries.
    private void allocateSlots() {
        if (KEY_1 != IntegrityTable.values[1]) {
            return;
        }
        loopIndex = 0;
        while (loopIndex < pickupSlots.length) {
            pickupSlots[loopIndex] = new PickupBox();
            loopIndex++;
        }

        loopIndex = 0;
        while (gameOverBlocks.length > loopIndex) {
            gameOverBlocks[loopIndex] = new PickupBox();
            loopIndex++;
        }

        loopIndex = 0;
        while (risingBalloons.length > loopIndex) {
            risingBalloons[loopIndex] = new PickupBox();
            loopIndex++;
        }

        loopIndex = 0;
        while (effects.length > loopIndex) {
            effects[loopIndex] = new Particle();
            loopIndex++;
        }

        loopIndex = 0;
        while (followerSlots.length > loopIndex) {
            followerSlots[loopIndex] = new Actor();
            loopIndex++;
        }

        loopIndex = 0;
        while (playerBackups.length > loopIndex) {
            playerBackups[loopIndex] = new Actor();
            loopIndex++;
        }

        loopIndex = 0;
        while (flyChasers.length > loopIndex) {
            flyChasers[loopIndex] = new Actor();
            loopIndex++;
        }

        loopIndex = 0;
        while (animalSlots.length > loopIndex) {
            animalSlots[loopIndex] = new Ball();
            loopIndex++;
        }
    }

    public final void paint(Graphics g) {
        if (keyCheck6 != IntegrityTable.values[6]) {
            return;
        }
        if (!initialized) {
            allocateSlots();
            centerX = screenWidth / 2;
            centerY = screenHeight / 2;
            clipRight = screenWidth;
            clipBottom = screenHeight;
            backgroundImage = Image.createImage(
                screenWidth,
                screenHeight);
            bufferImage = Image.createImage(
                screenWidth,
                screenHeight);
            font = Font.getFont(64, 0, 8);
            lineHeight = font.getHeight() + 1;
            glyphWidth = font.stringWidth("潜") + 1;
            boxWidth = 5 * screenWidth / 8;
            boxHeight = 5 * screenHeight / 8;
            hintCharsPerLine = boxWidth / glyphWidth - 1;
            hintLinesPerPage = boxHeight / lineHeight - 3;
            controller.initRecords();
            controller.loadSettings();
            controller.loadGameState();
            controller.loadScoreRecord();
            controller.loadWardrobe();
            applyOutfit();
            loadAssetGroup(0);
            initialized = true;
        }
        this.graphics = backgroundImage.getGraphics();
        this.graphics.setFont(font);
        this.backBufferGraphics = bufferImage.getGraphics();
        this.bufferPainter = g;

        if (paused) {
            renderFrame();
            advanceCounters();
        }

        drawBackground();
        if (!this.hintOpen
            && !paused) {

            g.drawImage(
                btnCancel.image,
                centerX,
                centerY,
                3);
        }

        if (this.hintOpen) {
            drawHintDialog(g);
        }
    }

    // Draws the current page of the hint text, hintCharsPerLine characters per line and hintLinesPerPage lines per page.
    public final void drawHintDialog(Graphics dialogGraphics) {
        if (KEY_7 != IntegrityTable.values[7]) {
            return;
        }
        drawRoundBox(
            dialogGraphics,
            centerX - this.boxWidth / 2,
            centerY - this.boxHeight / 2,
            this.boxWidth,
            this.boxHeight);

        loopIndex = 0;
        while (loopIndex < this.hintLinesPerPage) {

            if (
                (loopIndex + 1)
                    * this.hintCharsPerLine
                    + this.hintPage
                        * this.hintCharsPerLine
                        * this.hintLinesPerPage
                    >= this.lastMessage
                        .length()) {

                dialogGraphics.drawString(
                    this.lastMessage
                        .substring(
                            loopIndex
                                * this.hintCharsPerLine
                                + this.hintPage
                                    *
                                    this.hintCharsPerLine
                                    *
                                    this.hintLinesPerPage,
                            this.lastMessage
                                .length()),
                    centerX - this.hintCharsPerLine
                        * this.glyphWidth
                        / 2,
                    centerY - this.boxHeight / 2 + this.lineHeight / 2
                        + loopIndex *
                            this.lineHeight,
                    0x14);
                break;
            }
            dialogGraphics.drawString(
                this.lastMessage
                    .substring(
                        loopIndex * this.hintCharsPerLine
                            +
                            this.hintPage
                                *
                                this.hintCharsPerLine * this.hintLinesPerPage,
                        (loopIndex + 1)
                            *
                            this.hintCharsPerLine
                            + this.hintPage
                                *
                                this.hintCharsPerLine
                                *
                                this.hintLinesPerPage),
                centerX - this.hintCharsPerLine
                    * this.glyphWidth / 2,
                centerY - this.boxHeight / 2 + this.lineHeight
                    / 2 + loopIndex *
                        this.lineHeight,
                0x14);

            loopIndex++;
        }

        dialogGraphics.drawString(
            "左右键翻页",
            centerX,
            centerY + this.boxHeight
                / 2 - 4 * this.lineHeight / 3,
            0x21);

        dialogGraphics.drawString(
            "取消键关闭",
            centerX,
            centerY + this.boxHeight
                / 2 - this.lineHeight / 3,
            0x21);
    }

    public final void showHint(int flag) {
        if (keyCheck3 != IntegrityTable.values[3]) {
            return;
        }
        if ((unreadHints[0] & flag) == flag) {
            lastMessage = null;

            switch (flag) {
                case 1:
                    lastMessage = "游戏只使用确定键就可以了";
                    break;
                case 2:
                    lastMessage = "恭喜你拿到第一个金币,在游戏中金币可以买很多漂亮的还有很古怪的衣服给小狗穿.有些衣服不便宜的喔.嗯,努力赚钱吧!";
                    break;
                case 4:
                    lastMessage = "做得好,你吃下了食物,看下面的气槽是不是涨了些?努力将气槽蓄满吧,那时候就可以变身成大狗狗了.不过小心不要吃下那些腐烂的鸡腿.";
                    break;
                case 8:
                    lastMessage = "饿了对吧?但不是所有的食物都能吃的喔,这个是腐烂的鸡腿,吃了会坏肚子的喔,那就不能变大狗狗了啦";
                    break;
                case 16:
                    lastMessage = "腿走软了是吧?这个是太空人的飞船的士,可以帮你平安地走一段路.不过,要给的士费的喔";
                    break;
                case 32:
                    lastMessage = "抓稳了,现在准备要飞上天寻宝啦!按住确定键下降,松开上升.";
                    break;
                case 64:
                    lastMessage = "铃~~现在小狗继续冒险的机会又多了一次啦.";
                    break;
                case 128:
                    lastMessage = "小心,小狗被拖到屏幕外面或是和其他小动物迎头相撞就会失去一次冒险的机会,而之前跟在身后的朋友也会走失的";
                    break;
                case 256:
                    lastMessage = "喔~你找到一个朋友!在这么长的旅途里,找个伴一起真好.在每关结束的时候,你身后的朋友会为你带来额外的财富唷";
                    break;
            }
            this.hintPage = 0;

            unreadHints[0] -= flag;
            controller.saveHintFlags();
            hintOpen = true;
            paused = false;
        }
    }

    public final void handleHintKey(int hintKey) {
        if (keyCheck3 != IntegrityTable.values[3]) {
            return;
        }
        switch (hintKey) {
            case -8:
            case -7:
                this.hintOpen = false;
                this.paused = true;
                break;

            case -4:
            case 54:
                this.hintPage++;
                if (this.hintPage
                    * this.hintLinesPerPage
                    * this.hintCharsPerLine >= this.lastMessage.length()) {

                    this.hintPage--;
                    return;
                }
                break;
            case -3:
            case 52:
                this.hintPage--;
                if (this.hintPage < 0) {
                    this.hintPage = 0;
                    return;
                }
                break;
        }
    }

    public final void drawRoundBox(Graphics g, int x, int y, int width, int height) {
        if (keyCheck6 != IntegrityTable.values[6]) {
            return;
        }
        g.setColor(8421504);
        g.fillRoundRect(
            x,
            y,
            width,
            height,
            8,
            8);
        g.setColor(0);
        g.drawRoundRect(
            x + 1,
            y + 1,
            width - 2,
            height - 2,
            8,
            8);
        g.setColor(16777215);
        g.drawRoundRect(
            x,
            y,
            width,
            height,
            8,
            8);
    }

    public final void keyPressed(int keyCode) {
        if (keyCheck6 != IntegrityTable.values[6]) {
            return;
        }
        if (!hintOpen
            && (this.gameState == 6 || this.gameState == 5)
            && (keyCode == -8 || keyCode == -7)) {

            paused = !paused;

            if (paused) {
                playSound();
            } else {
                controller.stopSound();
            }
        }

        if (paused || this.hintOpen) {
            dispatchKey(keyCode);
        }
    }

    public final void keyReleased(int keyCode) {
        if (keyCheck4 != IntegrityTable.values[4]) {
            return;
        }
        if (this.level == 7) {
            this.heldKey = 0;
        }
    }

    // Game loop: repaints while ready and keeps each frame at least `frameDuration` milliseconds long.
    public final void run() {
        if (KEY_1 != IntegrityTable.values[1]) {
            return;
        }
        while (this.running) {
            this.frameStartTime = System.currentTimeMillis();
            if (this.ready) {
                try {
                    this.repaint();
                } catch (Exception exception) {
                    Exception error = exception;
                    exception.printStackTrace();
                }
                this.framesSinceGc++;
                if (this.framesSinceGc > 20) {
                    System.gc();
                    this.framesSinceGc = 0;
                }
            }
            try {
                Thread.sleep(this.frameDuration / 10);
            } catch (InterruptedException interrupted) {
                InterruptedException error = interrupted;
                interrupted.printStackTrace();
            }
            this.frameStartTime = System.currentTimeMillis() - this.frameStartTime;
            if (this.frameStartTime < this.frameDuration) {
                try {
                    Thread.sleep(this.frameDuration - (int) this.frameStartTime);
                } catch (InterruptedException interrupted) {
                    InterruptedException error = interrupted;
                    interrupted.printStackTrace();
                }
            }
        }
    }

    public final void start() {
        if (KEY_1 != IntegrityTable.values[1]) {
            return;
        }
        this.ready = true;
        this.paused = true;
    }

    /**
     * Drives one scripted sequence per frame, chosen by sequenceType (9, 11, 12 or 13). sequenceStep
     * is the step counter: 0 means idle, and each branch advances it until that branch ends the
     * sequence.
     */
    public final void updateScene() {
        if(KEY_5 != IntegrityTable.values[5])
            return;
        if(sequenceStep > 0) {
            if(sequenceType == 9) {
                comboA = 0;
                if(sequenceStep == 1) {
                    resetCounters();
                    ballActor.height = 0;
                    bonusState.height = 0;
                    loopIndex = 0;
                    while(loopIndex < 10) {
                        innerIndex = 0;
                        while(innerIndex < 10) {
                            // Seeds a 10 by 10 grid with jittered positions. For example, column
                            // 2, row 3 lands near x 32 + 2 * 34 = 100 and y 13 + 3 * 27 = 94, plus
                            // or minus 10.
                            starX[innerIndex][loopIndex] = 32 + loopIndex * 34 + randomInRange(-10, 10);
                            starY[innerIndex][loopIndex] = 13 + innerIndex * 27 + randomInRange(-10, 10);
                            starColor[innerIndex][loopIndex] = randomInRange(0, 3);
                            innerIndex++;
                        }
                        loopIndex++;
                    }
                    countFollowers();
                }
                if(sequenceStep > 26 && sequenceStep < 170) {
                    // The field slides left 4 px per step. At step 27 its left edge is offsetX +
                    // 174, and at step 169 it is offsetX - 394.
                    drawX = offsetX + 282 - sequenceStep * 4;
                    setShadeColor(0);
                    fillRectFrame(drawX, offsetY, drawX + 350, offsetY + 207);
                    loopIndex = 0;
                    while(loopIndex < 12) {
                        drawSprite(drawX, offsetY + loopIndex * 24, blackArrowSprite);
                        drawSpriteMirrored(drawX + 350, offsetY + loopIndex * 24, blackArrowSprite, 1);
                        loopIndex++;
                    }
                    loopIndex = 0;
                    while(loopIndex < 10) {
                        innerIndex = 0;
                        while(innerIndex < 10) {
                            switch(starColor[innerIndex][loopIndex]) {
                            case 0:
                                drawLineColor(drawX + starX[innerIndex][loopIndex], starY[innerIndex][loopIndex], 255, 131, 12);
                                break;

                            case 1:
                                drawLineColor(drawX + starX[innerIndex][loopIndex], starY[innerIndex][loopIndex], 255, 219, 0);
                                break;

                            case 2:
                                drawLineColor(drawX + starX[innerIndex][loopIndex], starY[innerIndex][loopIndex], 0, 108, 255);
                                break;

                            // Block types other than 0, 1 and 2 are left undrawn.
                            default:
                                break;
                            }
                            innerIndex++;
                        }
                        loopIndex++;
                    }
                }
                // drawX is reused here as a step size. Before step 9 the dialog moves toward the
                // player in eighths: at step 8, x is 7 * (player.x / 8) plus or minus 2.
                drawX = player.x / 8;
                if(sequenceStep < 9) {
                    taxiBox.x = (sequenceStep - 1) * drawX + randomInRange(-2, 2);
                    taxiBox.y = 50 + randomInRange(-4, 4);
                } else {
                    taxiBox.x = player.x + 3;
                    if(sequenceStep < 12) {
                        taxiBox.y = 50;
                        taxiBox.id = 0;
                    } else {
                        taxiBox.y += taxiBox.height;
                    }
                    // taxiBox.height acts as a bob velocity. It swings between 6 and -6, and from
                    // step 12 on it is added to y each step.
                    if(taxiBox.id == 0) {
                        taxiBox.height++;
                        if(taxiBox.height > 5)
                            taxiBox.id = 1;
                    } else {
                        taxiBox.height--;
                        if(taxiBox.height < -5)
                            taxiBox.id = 0;
                    }
                }
                if(sequenceStep >= 9) {
                    if(sequenceStep < 14) {
                        setClipRect(offsetX, taxiBox.y + 9, offsetX + 176, offsetY + player.y + 2);
                        loopIndex = 0;
                        while(loopIndex < 3) {
                            drawSprite(offsetX + player.x + 3, offsetY + taxiBox.y + loopIndex * 37 - bonusState.height, taxiLightSprite);
                            loopIndex++;
                        }
                    } else {
                        setClipRect(offsetX, taxiBox.y + 9, offsetX + 176, offsetY + taxiBox.y + 40);
                        loopIndex = 0;
                        while(loopIndex < 3) {
                            drawSprite(offsetX + player.x + 3, offsetY + taxiBox.y + loopIndex * 37 - bonusState.height, taxiLightSprite);
                            loopIndex++;
                        }
                    }
                    resetClip();
                    // Up to step 60, a bullet spawns every 10 steps while fewer than 4 exist. From
                    // step 61 to 129, one spawns every 4 steps with no cap.
                    if(sequenceStep < 61) {
                        if(sequenceStep % 10 == 0 && animIndex < 4)
                            handleHit(9, player.x / 12, player.y / 12);
                    } else
                    if(sequenceStep < 130 && sequenceStep % 4 == 0)
                        handleHit(9, player.x / 12, player.y / 12);
                }
                drawSprite(offsetX + taxiBox.x, offsetY + taxiBox.y, taxiSprite);
                if(sequenceStep > 110 && sequenceStep % 2 == 0) {
                    paintScreen();
                    fillRow(8, 1);
                }
                // This offset cycles 0..28 and scrolls the three taxiLightSprite sprites placed 37 px
                // apart.
                bonusState.height++;
                if(bonusState.height > 28)
                    bonusState.height = 0;
                // scrollSpeed is saved at step 10, held at 15 from step 17 to 79, and restored at
                // step 80. The restore reads playerBackups[0], so that entry must exist and the
                // save must come first.
                if(sequenceStep == 10) {
                    playerBackups[0].timer = scrollSpeed;
                    scrollSpeed = 0;
                }
                if(sequenceStep > 16 && sequenceStep < 80)
                    scrollSpeed = 15;
                if(sequenceStep == 80) {
                    scrollSpeed = playerBackups[0].timer;
                    scrollX = 0;
                }
                // This is the last step of sequence 9. Setting sequenceStep to 0 stops the increment
                // below, and spinTimer 1 hands over to the two-frame finish at the end of this
                // method. Because of this, steps at or after 158 never run, even where a range
                // check allows them.
                if(sequenceStep == 158) {
                    sequenceStep = 0;
                    spinTimer = 1;
                    sequenceGrace = 1;
                    resetSlot(1);
                }
                if(sequenceStep != 0)
                    sequenceStep++;
            } else
            if(sequenceType == 11) {
                // Step 1 loads level 7 and moves to step 2. Step 2 waits for elapsedMillis(0) to reach
                // 1000, then jumps to 100. Nothing increments sequenceStep in this branch, so the
                // sequence stays at 100 and keeps drawing until another state takes over.
                if(sequenceStep == 1) {
                    resetCounters();
                    bonusState.y = player.y + 5;
                    bonusState.height = 0;
                    bonusState.id = 0;
                    scrollSpeed = 0;
                    level = 7;
                    resetBoard();
                    drawBackBuffer();
                    fillBackground(150);
                    paintScreen();
                    player.y = centerY + 27;
                    bonusState.y = player.y - 14;
                    resetSlot(0);
                    pushPromptShown = 1;
                    snapFollowersToPlayer();
                    sequenceStep++;
                } else
                if(sequenceStep == 2) {
                    player.state = 4;
                    if(elapsedMillis(0) >= 1000) {
                        countFollowers();
                        scrollSpeed = 3;
                        paintScreen();
                        sequenceStep = 100;
                        heldKey = 0;
                    }
                }
                // The bubble prompt stays up until timer 0 reaches 2000 or heldKey is 1.
                if(elapsedMillis(0) >= 2000 || heldKey == 1)
                    pushPromptShown = 0;
                bonusState.x = player.x;
                drawSpriteClipped(offsetX + bonusState.x + bonusState.height, offsetY + bonusState.y - bonusState.height, balloonSprite, 1, 0, 1, 0);
                drawSpriteClipped(offsetX + bonusState.x - bonusState.height, offsetY + bonusState.y + bonusState.height, balloonSprite, 0, 0, 0, 0);
                if(pushPromptShown == 1)
                    drawSprite(centerX, centerY + 20, pushFrames[frameTick % 2]);
                // Swings bonusState.height between 2 and -2, so the two coins drawn above wiggle in
                // opposite directions.
                if(bonusState.id == 0) {
                    bonusState.height++;
                    if(bonusState.height > 1)
                        bonusState.id = 1;
                } else {
                    bonusState.height--;
                    if(bonusState.height < -1)
                        bonusState.id = 0;
                }
            } else
            if(sequenceType == 13) {
                // This branch runs once. It loads returnLevel and switches to state 8 in the same
                // frame. sequenceStep is already 0 by the check below, so it does not advance.
                if(sequenceStep == 1) {
                    level = returnLevel;
                    resetCounters();
                    resetBoard();
                    drawBackBuffer();
                    fillBackground(150);
                    paintScreen();
                    scrollSpeed = 3;
                    if(level == 5 || level == 4 || level == 8) {
                        fillRow(8, 1);
                        floorFillTicks = 1;
                    }
                    sequenceStep = 0;
                    sequenceType = 8;
                }
                if(sequenceStep != 0)
                    sequenceStep++;
            } else
            if(sequenceType == 12) {
                if(sequenceStep == 1) {
                    slideStep = 1;
                    sequenceStep++;
                }
                // These checks are separate ifs, so step 1 falls straight into step 2 in the same
                // frame. The player rises 18 per step to a floor of 18, then drops 5 per step
                // until reaching 58.
                if(sequenceStep == 2) {
                    player.y -= 18;
                    if(player.y <= 18) {
                        player.y = 18;
                        sequenceStep++;
                    }
                }
                if(sequenceStep == 3) {
                    player.y += 5;
                    if(player.y >= 58)
                        sequenceStep = 0;
                }
            }
        }
        if(spinTimer > 0)
            switch(sequenceType) {
            case 9:
                // The finish takes two frames. Frame 1 draws the dialog shaken around the player.
                // Frame 2 draws it at x 85 and returns every field to the idle state 0.
                if(spinTimer == 1) {
                    drawSprite(offsetX + player.x + randomInRange(-3, 3), offsetY + 30 + randomInRange(-2, 2), taxiSprite);
                    spinTimer++;
                    return;
                }
                if(spinTimer == 2) {
                    drawSprite(offsetX + 85 + randomInRange(-3, 3), offsetY + 30 + randomInRange(-2, 2), taxiSprite);
                    spinTimer = 0;
                    resetCounters();
                    sequenceStep = 0;
                    sequenceType = 0;
                    bonusState.x = 0;
                    bonusState.y = 0;
                    bonusState.width = 0;
                    bonusState.id = 0;
                    bonusState.height = 0;
                    spinTimer = 0;
                    sequenceGrace = 0;
                    collisionCount = 0;
                    scrollSpeed = 3;
                }
                break;

            default:
                break;
            }
    }

    /**
     * Runs a fixed 54-step cue, one sprite per frame, with a return after each step. Steps 1-20
     * show the blinking arrow, and steps 21-22 slide it left 15 px per step (step 21: centerX -
     * 15). Steps 23-24 show it past the left edge. Steps 25-26 slide the bomb in by 25 px, steps
     * 27-51 blink it at the centre, and steps 52-53 move it out.
     */
    public final void updateReadyGoCue() {
        if(keyCheck4 != IntegrityTable.values[4])
            return;
        if(readyGoStep > 0) {
            if(readyGoStep == 1) {
                System.out.println("musicthere");
                if(optionValues[0] == 1) {
                    playSoundEffect(7);
                } else {
                    System.out.println("backgroundmusicthere");
                    // Toggles bgmTrack between 1 and 2 and plays sound 1 or sound 0 to match.
                    if(bgmTrack == 1) {
                        bgmTrack = 2;
                        controller.playSound(1);
                    } else {
                        bgmTrack = 1;
                        controller.playSound(0);
                    }
                }
            }
            if(readyGoStep < 21) {
                drawSprite(centerX, centerY, readyFrames[frameTick % 2]);
                readyGoStep++;
                return;
            }
            if(readyGoStep < 23) {
                drawSprite(centerX - 15 * (readyGoStep - 20), centerY, readyFrames[2]);
                readyGoStep++;
                return;
            }
            if(readyGoStep < 25) {
                drawSprite(offsetX - 15 * (readyGoStep - 23), centerY, readyFrames[3]);
                readyGoStep++;
                return;
            }
            if(readyGoStep < 27) {
                drawSprite(offsetX + 128 - 25 * (readyGoStep - 25), centerY, goFrames[2]);
                readyGoStep++;
                return;
            }
            if(readyGoStep < 52) {
                drawSprite(centerX, centerY, goFrames[frameTick % 2]);
                readyGoStep++;
                return;
            }
            if(readyGoStep == 52) {
                drawSprite(offsetX + 28, centerY, goFrames[2]);
                readyGoStep++;
                return;
            }
            if(readyGoStep == 53) {
                drawSprite(offsetX - 15, centerY, readyFrames[3]);
                readyGoStep++;
                return;
            }
            // When the cue ends, blinking restarts from index 0.
            readyGoStep = 0;
            blinkIndex = 0;
            shakeTimer = 1;
        }
    }

    /**
     * Draws the backdrop for level 1, or for levels 7, 8 and 5. Other levels draw nothing. Variant
     * drawX picks palette entries drawX * 2 (sky) and drawX * 2 + 1 (ground), and cloudFrames at
     * the same two indices.
     */
    public final void drawPanel(int fadeStep) {
        if(KEY_2 != IntegrityTable.values[2])
            return;
        drawX = sceneryVariant;
        // While switching, draw the variant being switched to
        if(sceneryFadeStep > 0)
            if(drawX > 0)
                drawX = 0;
            else
                drawX = 1;
        if(level == 1) {
            graphics.setColor(palette[drawX * 2]);
            fillRoundBox(offsetX, offsetY, offsetX + 220, offsetY + 205, fadeStep);
            loopIndex = 0;
            // 17 tiles of 13 px give 221 px, which covers the 220 px wide fill.
            while(loopIndex < 17) {
                drawSpriteClipped(offsetX + loopIndex * 13, offsetY + 58, skyFrames[drawX], fadeStep, 0, 0, 0);
                loopIndex++;
            }
            graphics.setColor(palette[drawX * 2 + 1]);
            fillRoundBox(offsetX, offsetY + 110, offsetX + 220, offsetY + 205, fadeStep);
            loopIndex = 0;
            while(loopIndex < 3) {
                drawSpriteClipped(offsetX + loopIndex * 114, offsetY + 99, cloudFrames[drawX * 2 + 1], fadeStep, 0, 0, 0);
                loopIndex++;
            }
            setShadeColor(150);
            fillRoundBox(offsetX, offsetY + 132, offsetX + 220, offsetY + 149, fadeStep);
            drawSpriteClipped(offsetX - 54, offsetY + 49, cloudFrames[drawX * 2], fadeStep, 0, 0, 0);
            drawSpriteClipped(offsetX + 5, offsetY + 42, cloudFrames[drawX * 2], fadeStep, 0, 0, 0);
            drawSpriteClipped(offsetX + 117, offsetY + 53, cloudFrames[drawX * 2], fadeStep, 0, 0, 0);
        } else
        if(level == 7 || level == 8 || level == 5) {
            graphics.setColor(palette[drawX * 2]);
            fillRoundBox(offsetX, offsetY, offsetX + 220, offsetY + 96, fadeStep);
            loopIndex = 0;
            while(loopIndex < 17) {
                drawSpriteClipped(offsetX + loopIndex * 13, offsetY + 97, skyFrames[drawX], fadeStep, 0, 0, 0);
                loopIndex++;
            }
            graphics.setColor(palette[drawX * 2 + 1]);
            fillRoundBox(offsetX, offsetY + 149, offsetX + 220, offsetY + 205, fadeStep);
            loopIndex = 0;
            while(loopIndex < 3) {
                drawSpriteClipped(offsetX + loopIndex * 114, offsetY + 135, cloudFrames[drawX * 2 + 1], fadeStep, 0, 0, 0);
                loopIndex++;
            }
            setShadeColor(150);
            fillRoundBox(offsetX, offsetY + 167, offsetX + 220, offsetY + 205, fadeStep);
            drawSpriteClipped(offsetX - 54, offsetY + 49, cloudFrames[drawX * 2], fadeStep, 0, 0, 0);
            drawSpriteClipped(offsetX + 5, offsetY + 42, cloudFrames[drawX * 2], fadeStep, 0, 0, 0);
            drawSpriteClipped(offsetX + 117, offsetY + 53, cloudFrames[drawX * 2], fadeStep, 0, 0, 0);
        }
    }

    /**
     * sceneryFadeStep steps 1..3 draw the panel with fadeStep 2, 1 and 0. On step 3 sceneryVariant flips to
     * the variant that drawPanel was already drawing, and sceneryFadeStep goes to 0, so the increment
     * below does not restart it.
     */
    public final void updateBlink() {
        if(keyCheck4 != IntegrityTable.values[4])
            return;
        if(sceneryFadeStep > 0 && sceneryFadeStep < 4) {
            drawPanel(3 - sceneryFadeStep);
            if(sceneryFadeStep == 3) {
                sceneryFadeStep = 0;
                if(sceneryVariant == 0) {
                    sceneryVariant = 1;
                    bonusTimer2 = 0;
                } else {
                    sceneryVariant = 0;
                    bonusTimer2 = 0;
                    // Only the switch back to variant 0 on levels 1 and 5 gives bonusTimer2 a
                    // value other than 0.
                    switch(level) {
                    case 1:
                    case 5:
                        bonusTimer2 = rollChance(70);
                        break;

                    default:
                        break;
                    }
                }
                drawBackBuffer();
            }
            if(sceneryFadeStep != 0)
                sceneryFadeStep++;
        }
    }

    public final void updateFlyer() {
        if(KEY_7 != IntegrityTable.values[7])
            return;
        // The flyer starts 30000 plus id * 1000 after timer 3. id is re-rolled from -5..5 after
        // each pass, so the delay varies around 30000. Only levels 1, 5, 7 and 8 start it.
        if(flyerActor.height == 0 && elapsedMillis(3) >= 30000 + flyerActor.id * 1000) {
            switch(level) {
            case 1:
            case 5:
            case 7:
            case 8:
                flyerActor.height = 1;
                playSoundEffect(-2);
                break;

            default:
                break;
            }
        }
        if(flyerActor.height > 0) {
            if(flyerActor.height == 1) {
                flyerActor.x = offsetX + 90;
                flyerActor.y = offsetY + 90;
                flyerActor.height++;
            } else
            if(flyerActor.height == 2) {
                // The flyer moves 12 left and 7 up per frame. Starting from offsetX 0, x goes 90,
                // 78, ..., -30, and the pass ends after 10 moves.
                flyerActor.x -= 12;
                flyerActor.y -= 7;
                if(flyerActor.x <= -20) {
                    flyerActor.height = 0;
                    resetSlot(3);
                    flyerActor.id = randomInRange(-5, 5);
                }
            }
            // Uses the bear frame for the current day/night variant.
            drawSprite(flyerActor.x, flyerActor.y, birdFrames[sceneryVariant]);
        }
    }

    public final void updateHopper() {
        if(keyCheck4 != IntegrityTable.values[4])
            return;
        if(level == 5 && bagBox.height > 0) {
            // x follows the scroll: slot id 2 with scrollX 30 gives 2 * 24 - 30 + 12 = 30.
            bagBox.x = bagBox.id * 24 - scrollX + 12;
            if(bagBox.height == 1) {
                bagBox.y = screenHeight + 40;
                bagBox.height++;
            }
            // The bag rises 15 per frame from below the screen. It turns back at y 70 when width
            // is 0, otherwise at 170, then falls 15 per frame.
            if(bagBox.height == 2) {
                bagBox.y -= 15;
                if(bagBox.width == 0) {
                    if(bagBox.y <= 70)
                        bagBox.height++;
                } else
                if(bagBox.y <= 170)
                    bagBox.height++;
            } else
            if(bagBox.height == 3) {
                bagBox.y += 15;
                if(bagBox.y >= screenHeight + 50)
                    bagBox.height = 0;
            }
            if(bagBox.height < 3)
                drawSprite(bagBox.x, bagBox.y, seaflySprite);
            else
                drawSpriteClipped(bagBox.x, bagBox.y, seaflySprite, 0, 0, 0, 2);
        }
    }

    /**
     * Fills all 80 slots, so every element of effects must already be constructed.
     */
    public final void initParticles() {
        if(keyCheck3 != IntegrityTable.values[3])
            return;
        loopIndex = 0;
        while(loopIndex < 80) {
            effects[loopIndex].state = 1;
            effects[loopIndex].x = randomInRange(30, screenWidth);
            effects[loopIndex].y = randomInRange(0, screenHeight - 30);
            effects[loopIndex].frame = randomInRange(0, 4);
            loopIndex++;
        }
    }

    public final void updateParticles() {
        if(KEY_0 != IntegrityTable.values[0])
            return;
        loopIndex = 0;
        while(loopIndex < 80) {
            if(effects[loopIndex].state == 1) {
                // A pop draws frames 3 and 4 and then frees the slot. rainFrames therefore
                // needs 5 entries.
                if(effects[loopIndex].type == 1) {
                    // Play the remaining pop frames, then free the slot
                    drawSprite(effects[loopIndex].x, effects[loopIndex].y, rainFrames[effects[loopIndex].frame]);
                    effects[loopIndex].frame++;
                    if(effects[loopIndex].frame > 4) {
                        effects[loopIndex].type = 0;
                        effects[loopIndex].state = 0;
                    }
                } else {
                    drawSprite(effects[loopIndex].x, effects[loopIndex].y, rainFrames[effects[loopIndex].frame]);
                    effects[loopIndex].frame++;
                    // Normal flight loops frames 0..2, so frames 3 and 4 appear only while
                    // popping.
                    if(effects[loopIndex].frame > 2)
                        effects[loopIndex].frame = 0;
                    // effectCount is scratch here. Each frame the particle drifts down and left by
                    // the same random step, at least 6 px.
                    effectCount = 6 + randomInRange(0, 4);
                    effects[loopIndex].y += effectCount;
                    effects[loopIndex].x -= effectCount;
                    // Pops on values below 5 out of 0..100 each frame.
                    effectCount = randomInRange(0, 100);
                    if(effectCount < 5) {
                        effects[loopIndex].frame = 3;
                        effects[loopIndex].type = 1;
                    }
                    // Adds an extra chance to pop inside a 10 px band 110-120 px above the bottom.
                    if(effects[loopIndex].y > screenHeight - 120 && effects[loopIndex].y < screenHeight - 110 && randomInRange(0, 100) > 70) {
                        effects[loopIndex].frame = 3;
                        effects[loopIndex].type = 1;
                    }
                    if(effects[loopIndex].y > screenHeight + 10) {
                        effects[loopIndex].frame = 3;
                        effects[loopIndex].type = 1;
                    }
                    if(effects[loopIndex].x < 5) {
                        effects[loopIndex].frame = 3;
                        effects[loopIndex].type = 1;
                    }
                }
            } else {
                // A freed slot respawns on the next pass, so the pool never stays short for more
                // than one frame.
                effects[loopIndex].state = 1;
                effects[loopIndex].x = randomInRange(30, screenWidth);
                effects[loopIndex].y = randomInRange(0, screenHeight - 30);
                effects[loopIndex].frame = randomInRange(0, 3);
            }
            loopIndex++;
        }
    }

    /**
     * Fire is ignored until phase passes 55. Key code 53 is Canvas.KEY_NUM5.
     */
    public final void handleFireKey(int key) {
        if(KEY_1 != IntegrityTable.values[1])
            return;
        if(phase > 55)
            switch(key) {
            case -5:
            case 53:
                if(jumpCount == 0 && player.speedY == 0) {
                    movePlayer(1);
                    jumpCount++;
                    jumpPhase = 0;
                    jumpStep = 0;
                    player.speedY = 1;
                    playSoundEffect(-3);
                    // This break stops the same press from also counting as the follow-up below.
                    break;
                }
                // Allows one follow-up press, taking jumpCount to 2. Later presses do nothing
                // until jumpCount is reset.
                if(jumpCount > 0 && jumpCount < 2) {
                    jumpCount++;
                    jumpPhase = 0;
                    jumpStep = 0;
                    playSoundEffect(-4);
                }
                break;

            default:
                break;
            }
        // Key -6 is handled whatever the phase.
        if(key == -6) pushScreen();
    }

    public final void updateStageClear() {
        // A mismatch with IntegrityTable.values skips the whole frame.
        if (keyCheck6 != IntegrityTable.values[6]) {
            return;
        }
        scrollSpeed = 3;
        drawX = 64;
        clearScreen();
        if (phase == 0) {
            buttonStates[0] = 0;
            buttonTimers[0] = 0;
            resetCounters();
            collisionCount = 0;
            markerColumn = 20;
            exitColumns = 0;
            exiting = 0;
            bagBox.height = 0;
        }
        if (phase < 60) {
            updateTick();
            paintScreen();
            paintBackdrop();
            drawTileMap();
            updateLanding();
            innerIndex = checkTileCollision();

            drawPickupTrails();

            // The band slides 4 pixels a frame, 236 pixels by phase 59.
            drawX = phase * 4;   // transition scroll position

            // One blackArrowSprite per 25 pixels plus one for the remainder, e.g. height 160 draws 7
            // covering 175.
            innerIndex = (screenHeight / 25) + 1;
            loopIndex = 0;
            while (loopIndex < innerIndex) {
                drawSprite(offsetX + 189 - drawX, loopIndex * 25, blackArrowSprite);
                loopIndex++;
            }

            setShadeColor(0);

            fillRectFrame(offsetX + 189 - drawX, 0, screenWidth, screenHeight);

            // wave
            if (screenHeight < 170) {
                // Wave offset by height: under 170 adds 6, 170 to 189 adds 13, 190 or more adds 0.
                arrowFrame = 6;
            } else if (screenHeight < 190) {
                arrowFrame = 13;
            } else {
                arrowFrame = 0;
            }
            loopIndex = 0;
            while (loopIndex < 10) {
                drawSprite(offsetX + 189 - drawX + (loopIndex * 32), arrowFrame + centerY + 51, lineSprite);
                loopIndex++;
            }

            movePlayer(2);
            // During the first 25 phases the player is painted with gameState 5, then gameState is
            // set back to 6.
            if (phase < 25) {
                gameState = 5;
                paintPlayer();
                gameState = 6;
            } else {
                paintPlayer();
            }

            phase++;
            // Phase 60 is reached once and matches neither outer branch, so it is moved straight
            // to 61. The scoring below therefore runs exactly once and the next frame enters the
            // exit branch.
            if (phase == 60) {
                phase = 61;
                markerColumn = -1;
                hitShakeTimer = 1;
                resetBoard();

                collectedCount = 0;
                loopIndex = 0;
                while (loopIndex < 5) {
                    if (followerSlots[loopIndex].type > 0) {
                        collectedCount++;
                    }
                    loopIndex++;
                }
                // The payout rises faster than the count: 50, 100, 150, 200 for 1 to 4 items, then
                // 300 for all 5. No items adds nothing.
                switch (collectedCount) {
                    case 1:
                        runCoins += 50;
                        break;
                    case 2:
                        runCoins += 100;
                        break;
                    case 3:
                        runCoins += 150;
                        break;
                    case 4:
                        runCoins += 200;
                        break;
                    case 5:
                        runCoins += 300;
                        break;
                }

                // Lives are topped up to 3. hudShakeTimer is set only when a top-up happened.
                if (lifeCount < 3) {
                    lifeCount = 3;
                    hudShakeTimer = 1;
                }

                // Slot 2 holds the target score and stage time, slot 1 a seventh of each as the
                // per-frame step, and slot 0 the shown value. For a score of 150 the step is 21,
                // so the shown score reads 21, 42 ... 147 and is clamped to 150 on the eighth
                // step.
                buttonStates[2] = runCoins;
                buttonTimers[2] = score - stageStartScore;
                bonusPaid += runCoins;
                runCoins = 0;
                // The next stage's time counts from here. The combo is banked in bonusPaid before
                // being zeroed.
                stageStartScore = score;

                bestScore = score;
                level = nextLevel;
                // Incremented once per exit. Reaching 100 while itemLocks[22] is still 4 calls
                // unlockOutfit(22).
                achievements[17]++;
                if (itemLocks[22] == 4 && achievements[17] >= 100) {
                    unlockOutfit(22);
                }

                // Saved after the score, lives and counters are updated, so the save includes
                // them.
                controller.saveGameState();
                controller.saveScoreRecord();
                if (optionValues[1] != 0) {
                    controller.playSound(5);
                }

                buttonStates[1] = buttonStates[2] / 7;
                buttonTimers[1] = buttonTimers[2] / 7;
            }
        } else if (phase == 61) {
            // Rebuilt each frame from the five animator slots. -1 marks an empty slot so the tally
            // draw skips it.
            loopIndex = 0;
            while (loopIndex < 5) {
                collectedItems[loopIndex] = -1; // no items
                loopIndex++;
            }

            loopIndex = 0;
            while (loopIndex < 5) {
                if (followerSlots[loopIndex].type > 0) {
                    collectedItems[loopIndex] = followerSlots[loopIndex].type;
                }
                loopIndex++;
            }

            // bonusCount2 opens the score panel only once, when exitColumns first reaches 2.
            if (exitColumns == 2 && bonusCount2 == 0) {
                scorePanel.height = 1;
                scorePanel.id = 0;
                scorePanel.y = 49;
                bonusCount2 = 1;
                resetBoard();
            }

            movePlayer(1);
            scrollAndFall();
            drawTiles();
            updatePlayer();
            checkCollisions(0);

            setShadeColor(0);

            fillRectFrame(offsetX + 265 - (exitColumns * TILE_SIZE) - scrollX, 0, screenWidth, screenHeight);

            // wave
            if (screenHeight < 170) {
                arrowFrame = 6;
            } else if (screenHeight < 190) {
                arrowFrame = 13;
            } else {
                arrowFrame = 0;
            }
            loopIndex = 0;
            while (loopIndex < 8) {
                drawSprite(offsetX + (loopIndex * 32) - scrollX, arrowFrame + centerY + 51, lineSprite);
                loopIndex++;
            }

            if (exiting > 0) {
                setClipRect(offsetX + 250 - (exitColumns * TILE_SIZE) - scrollX, 0, screenWidth, screenHeight);
                paintScreen();
                paintBackdrop();
                drawTileMap();
                innerIndex = (screenHeight / 25) + 1;
                loopIndex = 0;
                while (loopIndex < innerIndex) {
                    drawSpriteMirrored(offsetX + 250 - (exitColumns * TILE_SIZE) - scrollX, loopIndex * 25, blackArrowSprite, 1);
                    loopIndex++;
                }
                // At 17 columns the band sits at 250-272, past the left edge, and the stage
                // restarts from phase 0.
                if (exitColumns >= 17) {
                    resetAnimals();
                    clearFollowers();
                    gameState = 5;
                    resumeIndex = 0;
                    phase = 0;
                    playSound();
                }
                resetClip();
            }
            paintPlayer();
        }
        drawHud();
        drawCoinCounter();
        drawScore();
        updatePickupTrails();

        // scoring
        if (scorePanel.height > 5) {
            // animate scores
            buttonStates[0] += buttonStates[1];
            buttonTimers[0] += buttonTimers[1];

            if (buttonStates[0] > buttonStates[2]) {
                buttonStates[0] = buttonStates[2];
            }
            if (buttonTimers[0] > buttonTimers[2]) {
                buttonTimers[0] = buttonTimers[2];
            }

            loopIndex = 0;
            while (loopIndex < 5) {
                if (collectedItems[loopIndex] > -1) {
                    switch (collectedItems[loopIndex]) {
                        case 0:
                            // Item icons sit 17 pixels apart, starting 45 left of the panel.
                            drawSprite(scorePanel.x - 45 + (loopIndex * 17), scorePanel.y + 18, puppyFrames[0]);
                            break;
                        case 1:
                            drawSprite(scorePanel.x - 45 + (loopIndex * 17), scorePanel.y + 18, catFrames[0]);
                            break;
                        case 2:
                            drawSprite(scorePanel.x - 45 + (loopIndex * 17), scorePanel.y + 18, hogFrames[0]);
                            break;
                        case 3:
                            drawSprite(scorePanel.x - 45 + (loopIndex * 17), scorePanel.y + 18, ghostFrames[0]);
                            break;
                        case 4:
                            drawSprite(scorePanel.x - 45 + (loopIndex * 17), scorePanel.y + 18, donkeyFrames[0]);
                            break;
                        case 5:
                            drawSprite(scorePanel.x - 45 + (loopIndex * 17), scorePanel.y + 18, octFrames[0]);
                            break;
                    }
                }
                loopIndex++;
            }

            // display score
            drawLabel(scorePanel.x - 10, scorePanel.y + 28, buttonStates[0]);

            // display time
            drawCounter(scorePanel.x - 10, scorePanel.y + 48, buttonTimers[0]);
        }

        if (phase < 61) {
            drawSprite(offsetX + markerColumn * TILE_SIZE - scrollX, offsetY - 8 + 144, saveFrames[0]);
            drawSprite(offsetX + markerColumn * TILE_SIZE - scrollX, offsetY - 8 + 144, saveFrames[(frameTick / 2) + 1]);
        }

        setShadeColor(3);
        if (scorePanel.id == 5 && sequenceType == 9) {
            fillRectFrame(scorePanel.x - 70, scorePanel.y - 10, scorePanel.x + 50, scorePanel.y + 5);
        }

        drawPickupTrails();
        drawHitEffect();
        resetClip();
    }

    public final void scrollAndFall() {
        if (KEY_7 != IntegrityTable.values[7]) {
            return;
        }
        // scrollX wraps at 16 (one tile column), waveScroll at 32 (one wave tile) and rowScroll at the
        // level threshold below.
        scrollX += (moveSteps[scrollSpeed]);
        waveScroll += (moveSteps[scrollSpeed]);
        rowScroll += (moveSteps[scrollSpeed]);
        // Each 16 pixel wrap shifts the map one column left until cursorX reaches 5, which starts
        // the exit. After that it adds an exit column, and updateStageClear waits for 17 of them.
        if (scrollX > TILE_SIZE) {
            scrollX -= TILE_SIZE;
            if (exiting == 0) {
                shiftColumnsLeft();

                if (cursorX >= 5) {
                    exiting = 1;
                    exitColumns = 0;
                    level = nextLevel;
                    loadNextMap();
                }
            } else {
                advanceColumn();
                exitColumns++;
            }
        }   // end column shift

        if (waveScroll > 32) {
            waveScroll -= 32; // advance wave tiles
        }
        // drawX is reused as the row scroll threshold: 32 on level 3, 47 otherwise. Only level 3
        // scrolls rows; other levels just drain rowScroll.
        if (level == 3) {
            drawX = 32;
        } else {
            drawX = 47;
        }

        if (rowScroll > drawX) {
            switch (level) {
                case 3:
                    scrollRows();
                    break;
                default:
                    break;
            }
            rowScroll -= drawX;
        }
    }

    public final void drawTiles() {
        if (KEY_7 != IntegrityTable.values[7]) {
            return;
        }
        loopIndex = 0;
        while (loopIndex < mapCols) {
            innerIndex = 0;
            while (innerIndex < mapRows) {
                drawX = tileMap[innerIndex][loopIndex];

                // Only tile value 1 draws the backdrop, shifted by scrollX and 6 pixels up.
                if (drawX == 1) {
                    drawSprite(offsetX + (loopIndex * TILE_SIZE - scrollX), offsetY - 8 + (innerIndex * TILE_SIZE + 2), backdrop);
                }
                innerIndex++;
            }
            loopIndex++;
        }
    }

    public final void startLevel() {
        if (KEY_2 != IntegrityTable.values[2]) {
            return;
        }
        // Acts only while phase is 255, then sets phase 0 and gameState 5 so the level does not
        // start again.
        if (phase == 255) {
            // menuColumn 0 to 2 plus menuRow 0 or 1 times 3 gives a choice of 0 to 5, mapped
            // to levels 1, 4, 2, 6, 3, 5.
            player.type = menuColumn + (menuRow * 3);
            switch (menuColumn + (menuRow * 3)) {
                case 0:
                    level = 1;
                    break;
                case 1:
                    level = 4;
                    break;
                case 2:
                    level = 2;
                    break;
                case 3:
                    level = 6;
                    break;
                case 4:
                    level = 3;
                    break;
                case 5:
                    level = 5;
                    break;
            }
            resetSlot(0);
            resetSlot(1);
            resetSlot(2);
            resetSlot(3);
            initialize();
            controller.loadGameState();
            scrollSpeed = 3 + randomInRange(0, 1);
            if (reverseDir == -1) {
                runCoins = 0;
                reverseDir = 0;
            }
            modeFlag = 0;
            resetBoard();
            respawnPhase = 1;
            controller.saveScoreRecord();
            phase = 0;
            gameState = 5;
            playSound();
        }
    }

    public final void handleCharacterSelectKey(int key) {
        if (KEY_5 != IntegrityTable.values[5]) {
            return;
        }
        // -4 and -3 cycle menuColumn through 0 to 2 in either direction. 50 and 56 are the Canvas
        // KEY_NUM2 and KEY_NUM8 codes. Up stops at row 0, while down wraps row 1 back to 0.
        switch (key) {
            case -4:
                if (menuColumn < 2) {
                    menuColumn++;
                } else {
                    menuColumn = 0;
                }
                break;

            case -3:
                if (menuColumn > 0) {
                    menuColumn--;
                } else {
                    menuColumn = 2;
                }
                break;
            case -7:
            case -8:
                phase = 0;
                gameState = 3;
                break;
            case -1:
            case 50:
                if (menuRow > 0) {
                    menuRow--;
                } else {
                    menuRow = 0;
                }
                break;
            case -2:
            case 56:
                if (menuRow < 1) {
                    menuRow++;
                } else {
                    menuRow = 0;
                }
                break;
        }
    }

    public final void updatePlayer() {
        if (keyCheck6 != IntegrityTable.values[6]) {
            return;
        }
        // The y before movement is kept so that any vertical change clears collisionCount below.
        playerBackups[0].y = player.y;

        innerIndex = checkWallAhead();				// check if blocked below

        if (sequenceStep == 0) {
            advanceJumpPath();
            updateLanding();
            innerIndex = checkTileCollision();
            innerIndex = checkWallAhead();

        } else {

            switch (sequenceType) {
                case 11:
                applyBalloonDescent();
                applyBalloonLift();
                innerIndex = 0;
                if (innerIndex == 1) {
                    respawnAtTop();
                }

                innerIndex = checkTileCollision();
                if (innerIndex == 1) {
                    respawnAtTop();
                }
                innerIndex = checkWallAhead();
                if (innerIndex == 1) {
                    respawnAtTop();
                }
                break;
            }
        }   // end if sequenceStep

        if (playerBackups[0].y != player.y) {
            collisionCount = 0;
        }

        // frameCounter advances by scrollSpeed, the same speed index used for moveSteps.
        frameCounter += scrollSpeed;
    }

    public final void checkCollisions(int type) {
        if (keyCheck4 != IntegrityTable.values[4]) {
            return;
        }
        drawX = getTileColumn();
        drawY = getTileRow();
        if (type == 0) {
            loopIndex = -1;
            while (loopIndex < 2) {
                innerIndex = -1;
                while (innerIndex < 2) {
                    // The 3 by 3 window around the player reaches one tile past every edge, so
                    // indices are checked before tileMap is read.
                    if (drawY + loopIndex >= 0 && drawY + loopIndex < tileMap.length && drawX + innerIndex >= 0 && drawX + innerIndex < tileMap[drawY + loopIndex].length) {
                        if (tileMap[drawY + loopIndex][drawX + innerIndex] > 3 && tileMap[drawY + loopIndex][drawX + innerIndex] < 16) {
                            bodyRect.left = player.x - 2;
                            bodyRect.top = player.y - 12;
                            bodyRect.right = player.x + 8;
                            bodyRect.bottom = player.y + 2;
                            enemyBox.left = ((drawX + innerIndex) * TILE_SIZE) - scrollX +2;
                            enemyBox.top = ((drawY + loopIndex) * TILE_SIZE) +2;
                            enemyBox.right = enemyBox.left + 11;
                            enemyBox.bottom = enemyBox.top + 11;

                            // tile 7 has a smaller hit box
                            if (tileMap[drawY + loopIndex][drawX + innerIndex] == 7) {
                                // Tile 7's box shrinks from 11 by 11 to 3 wide (left+3 to left+6)
                                // and 7 tall (top+3 to top+10).
                                enemyBox.left += 3;
                                enemyBox.top += 3;
                                enemyBox.right -= 5;
                                enemyBox.bottom -= 1;
                            }

                            // collision check 
                            if (bodyRect.left < enemyBox.right
                                    && enemyBox.left < bodyRect.right
                                    && bodyRect.top < enemyBox.bottom
                                    && enemyBox.top < bodyRect.bottom) {
                                handleHit(8, drawX + innerIndex, drawY + loopIndex);
                            }
                        } else if (tileMap[drawY + loopIndex][drawX + innerIndex] > 11 && tileMap[drawY + loopIndex][drawX + innerIndex] < 21) {
                            bodyRect.left = player.x;
                            bodyRect.top = player.y;
                            bodyRect.right = bodyRect.left + 16; // player area
                            bodyRect.bottom = bodyRect.top + 16;

                            // The exit tile is hit only at a single pixel, its bottom right corner
                            // at offset 15, against a 16 by 16 player box.
                            enemyBox.left = ((drawX + innerIndex) * TILE_SIZE) - scrollX + 15;
                            enemyBox.top = ((drawY + loopIndex) * TILE_SIZE) + 15;
                            enemyBox.right = enemyBox.left + 1;
                            enemyBox.bottom = enemyBox.top + 1;

                            if (bodyRect.left < enemyBox.right
                                    && enemyBox.left < bodyRect.right
                                    && bodyRect.top < enemyBox.bottom
                                    && enemyBox.top < bodyRect.bottom) {
                                nextLevel = (tileMap[drawY + loopIndex][drawX + innerIndex] - 11);
                                gameState = 6;
                                phase = 0;
                            }
                        }
                    }   // end in bounds
                    innerIndex++;
                }
                loopIndex++;
            }   // end y row
        } else {

            // Scans columns 0 to 4 of rows 0 to 9 without bounds checks, so tileMap needs at least
            // 10 rows and 5 columns.
            countdown = 0;
            while (countdown < 5) {
                cellRow = 0;
                while (cellRow < 10) {
                    if (tileMap[cellRow][countdown] == 4) {
                        handleHit(8, countdown, cellRow);
                    }
                    cellRow++;
                }
                countdown++;
            }   // end x

        }
    }

    public final void applyBalloonDescent() {
        if (keyCheck4 != IntegrityTable.values[4]) {
            return;
        }
        if (heldKey == 1) {
            jumpCount = 1;
            bonusState.y += 4;
            player.y += 4;
            // Each press frame pushes player and shadow down 4 and undoes it at 170 or more,
            // keeping player.y below 170 when it starts there.
            if (player.y >= 170) {
                player.y -= 4;
                bonusState.y -= 4;
            }
        } else
        {
            jumpCount = 0;
        }
    }

    public final void applyBalloonLift() {
        if (KEY_7 != IntegrityTable.values[7]) {
            return;
        }
        // The lift of 3 runs only while no press is held and is undone when bonusState.y drops
        // under 50.
        if (jumpCount == 0) {
            player.y -= 3;
            bonusState.y -= 3;
            if (bonusState.y < 50) {
                player.y += 3;
                bonusState.y += 3;
            }
        }
    }

    public final void advanceJumpPath() {
        if (KEY_7 != IntegrityTable.values[7]) {
            return;
        }
        // jumpPhase picks a jumpTable row and jumpStep a column within
        // rowLengths[jumpPhase]. A value of -1 stops the path. Boosted jumps move twice each
        // table step.
        if ((jumpCount > 0 || bounceJump == 1 || dashJump == 1) && jumpPhase > -1) {
            playerBackups[0].y = player.y;
            if (bounceJump == 0 && dashJump == 0) {
                player.y +=
                        jumpTable[jumpPhase][jumpStep];
            } else
            {
                player.y += jumpTable[jumpPhase][jumpStep] * 2;
            }
            // A ceiling hit in the first two rows cancels the rise. checkBlockedAbove may already
            // have reset jumpPhase and jumpStep to 0.
            if (jumpPhase < 2 && checkBlockedAbove() == 1) {
                playSoundEffect(-5);
                player.y = playerBackups[0].y; // reverse change to Y position
            }

            if (jumpPhase < 2) {
                player.frame = 4 + frameTick % 2;
            }

            jumpStep++;
            if (jumpStep >= rowLengths[jumpPhase]) {
                jumpStep = 0;
                jumpPhase++;
                // Finishing row 2 leaves jumpPhase at 3 and clears every jump flag, so the
                // player falls.
                if (jumpPhase > 2) // fall
                {
                    jumpCount = 0;
                    bounceJump = 0;
                    dashJump = 0;
                    player.speedY = 0;
                }
            }
        }
    }

    public final void updateLanding() {
        if (KEY_1 != IntegrityTable.values[1]) {
            return;
        }
        // && binds tighter than ||, so this reads as (level is not 5, 6 or 8) or gameState is not
        // 5. Only levels 5, 6 and 8 in state 5 use the lower floor at 220.
        if (level != 5 && level != 6 && level != 8 || gameState != 5) {
            if (player.y < 159 && jumpCount == 0 && bounceJump == 0 && dashJump == 0) {
                player.y += 7;
                player.speedY = 1;
            }
            if (player.y > 159) {
                player.y = 159;
                player.frame = 0;
            }
        } else {
            if (player.y < 250 && jumpCount == 0 && bounceJump == 0 && dashJump == 0) {
                player.y += 7;
                player.speedY = 1;
            }
            // Falling below 220 costs a life and restarts counters while more than one life
            // remains. On the last life only deathFlag is set.
            if (player.y > 220) {
                player.y = 220;
                player.frame = 0;

                if (lifeCount > 1) {
                    respawnPhase = 1;
                    lifeCount--;
                    showHint(128);
                    resetCounters();
                } else {
                    deathFlag = 1;
                }
            }
        }
        if (player.speedY == 1 || sequenceStep > 0) {
            comboA = 0;
            comboB = 0;
        }
        // Only exactly 159 counts as landed. Level 7 calls respawnAtTop and returns before speedY
        // and comboA are reset.
        if (player.y == 159) // landed
        {
            if (level == 7) {
                respawnAtTop();
                return;
            }
            player.speedY = 0;
            if (gameState == 5 && level == 4) {
                comboA = 1;
            } else {
                comboA = 0;
            }
        }
    }

    public final int checkWallAhead() {
        if (KEY_2 != IntegrityTable.values[2]) {
            return 0;
        }
        bodyRect.left = player.x + 4;
        bodyRect.top = player.y - 4;
        bodyRect.right = player.x + 16 - 4;
        // Bottom sits one pixel above top, so the vertical test hits a tile only when its top is
        // above y-5 and its bottom is below y-4, e.g. player.y 159 needs a tile spanning 154 to
        // 155.
        bodyRect.bottom = player.y - 5;

        drawX = getTileColumn();
        // Tile row of the point 10 above the feet, e.g. y 159 gives row 9. Rows drawY and drawY+1
        // and columns -1 to +2 are searched for tiles 1 to 3.
        drawY = (player.y - 10) / TILE_SIZE;

        innerIndex = 0;
        innerIndex = 0;
        while (innerIndex < 2) {
            loopIndex = -1;
            while (loopIndex < 3) {
                if (drawY + innerIndex < tileMap.length && drawY + innerIndex >= 0 && drawX + loopIndex < tileMap[drawY + innerIndex].length && drawX + loopIndex >= 0
                        && tileMap[drawY + innerIndex][drawX + loopIndex] > 0 && tileMap[drawY + innerIndex][drawX + loopIndex] < 4) {
                    enemyBox.left = ((drawX + loopIndex) * TILE_SIZE) - scrollX;
                    enemyBox.top = ((drawY + innerIndex) * TILE_SIZE);
                    enemyBox.right = enemyBox.left + 16;
                    enemyBox.bottom = enemyBox.top + 16;
                    applyTileOffset();
                    if (bodyRect.left < enemyBox.right
                            && enemyBox.left < bodyRect.right
                            && bodyRect.top < enemyBox.bottom
                            && enemyBox.top < bodyRect.bottom) {
                        // On contact the player is pushed to 8 pixels left of the tile and the
                        // method stops at the first hit.
                        player.x = enemyBox.left - 8;
                        collisionCount++;
                        return 1;
                    } else if (level == 5 && bagBox.height > 0) {
                        // check for if item sprite is in collision range
                        enemyBox.left = bagBox.x;
                        enemyBox.top = bagBox.y;
                        enemyBox.right = enemyBox.left + 19;
                        enemyBox.bottom = enemyBox.top + 21;
                        if (bodyRect.left < enemyBox.right
                                && enemyBox.left < bodyRect.right
                                && bodyRect.top < enemyBox.bottom
                                && enemyBox.top < bodyRect.bottom) {
                            impactEffect.x = enemyBox.left;
                            impactEffect.y = enemyBox.top;
                            impactEffect.height = 1;
                            playSoundEffect(-5);
                            player.x = enemyBox.left - 8;
                            collisionCount++;
                            return 1;
                        }
                    } // end in tile
                }
                loopIndex++;
            }
            innerIndex++;
        }
        return 0;
    }

    public final int checkBlockedAbove() {
        if (KEY_1 != IntegrityTable.values[1]) {
            return 0;
        }
        bodyRect.left = player.x;
        bodyRect.top = player.y -15;
        bodyRect.right = player.x +3;
        bodyRect.bottom = player.y +0;

        drawX = getTileColumn();
        drawY = getTileRow();

        innerIndex = 0;
        // Only the player's own row is searched, innerIndex stays 0, across columns -1 to +1. Tile
        // boxes are inset 3 pixels and 11 wide.
        loopIndex = -1;
        while(loopIndex < 3)
        {
        	enemyBox.left = (drawX+loopIndex)*TILE_SIZE - scrollX + 3;
        	enemyBox.top = (drawY+innerIndex)*TILE_SIZE;
        	enemyBox.right = enemyBox.left + 11;
        	enemyBox.bottom = enemyBox.top + 16;

        	if( (drawY+innerIndex < tileMap.length) && (drawY+innerIndex >= 0) && ((drawX+loopIndex) < (tileMap[(drawY+innerIndex)].length)) && ((drawX+loopIndex) >= 0) )
        	{	applyTileOffset();
        		if( drawY+innerIndex > -1 && (tileMap[(drawY+innerIndex)][(drawX+loopIndex)] >0)
        		&& (tileMap[(drawY+innerIndex)][(drawX+loopIndex)] < 4)
        		&& (bodyRect.left < enemyBox.right)
        		&& (enemyBox.left < bodyRect.right)
        		&& (bodyRect.top < enemyBox.bottom)
        		&& (enemyBox.top < bodyRect.bottom) )
        		{
        			// A hit during an attack restarts the jump path at row 0, step 0.
        			if( jumpCount > 0 )
        			{	jumpCount=0;
        				jumpPhase=0;
        				jumpStep=0;
        				if( player.frame == 5 )
        				{	player.frame = 1;
        				}
        			}
        			return 1;
        		}
        	}
        	loopIndex++;
        }
 return 0;
   
    }

    /**
     * Returns 1 when the player stands on or hits a solid tile in the row below, and 0 otherwise,
     * including when the guard check fails.
     */
    public final int checkTileCollision() {//角色与下方图块的碰撞检测
        if(GameCanvas.keyCheck3 != IntegrityTable.values[3]) {
            return 0;
        }
        collided = 0;
        // Tests only when jumpCount is 0 or jumpPhase has passed 1. Otherwise collided stays 0
        // and nothing moves.
        if (jumpCount == 0 || jumpPhase > 1) {
            // The body box spans x-3..x+9 and y-15..y+5, which is 12 pixels wide and 20 tall
            // around the player's anchor point.
            bodyRect.left = player.x - 3;
            bodyRect.top = player.y - 15;
            bodyRect.right = player.x + 9;
            bodyRect.bottom = player.y + 5;
            drawX = getTileColumn();
            drawY = getTileRow();
            // Checks only the row one below the row of the top of the body box, across the three
            // columns drawX-1, drawX and drawX+1.
            innerIndex = 1;

            if (drawY + innerIndex < 10) {
                loopIndex = -1;
                while (loopIndex < 2) {
                    // The tile box is 11 wide and 17 tall, inset 4 pixels from the left of its
                    // 16-pixel cell and shifted by scrollX. For example, column 3 with scrollX 20
                    // gives left 3*16-20+4 = 32 and right 43.
                    enemyBox.left = (drawX + loopIndex) * TILE_SIZE - scrollX + 4;
                    enemyBox.top = (drawY + innerIndex) * TILE_SIZE;
                    enemyBox.right = enemyBox.left + 11; //右边沿
                    enemyBox.bottom = enemyBox.top + 17; //下边沿
                    // The row and column must both fall inside tileMap before any cell is read.
                    // Columns left of 0 or right of the map are skipped, not clamped, so a player
                    // at the edge is tested against fewer than three cells.
                    if ((drawY + innerIndex < tileMap.length) && drawY + innerIndex >= 0 && drawX + loopIndex < tileMap[drawY + innerIndex].length && drawX + loopIndex >= 0) {
                    // Must run before the overlap test below, because on level 3 it shifts
                    // enemyBox sideways by a cellShiftX value. That value is indexed by the loop
                    // offsets, not by the map cell.
                    this.applyTileOffset();
                        // Only tile values 1 to 3 count as solid. The overlap test uses strict
                        // comparisons, so boxes that only touch at an edge do not collide.
                        if (drawY + innerIndex > -1 && tileMap[drawY + innerIndex][drawX + loopIndex] > 0 && tileMap[drawY + innerIndex][drawX + loopIndex] < 4 && bodyRect.left < enemyBox.right && enemyBox.left < bodyRect.right && bodyRect.top < enemyBox.bottom && enemyBox.top < bodyRect.bottom) {
                            collided = 1;
                            resetCounters();
                            if (player.frame == 5) {
                                player.frame = 1;
                            }
                            // Only tile values 2 and 3 trigger anything. They record the cell in
                            // boostTileHit, mark the player as on a platform and start bounceJump with
                            // movePlayer(1) or dashJump with movePlayer(3).
                            if (tileMap[drawY + innerIndex][drawX + loopIndex] != 1 && (tileMap[drawY + innerIndex][drawX + loopIndex] == 2 || tileMap[drawY + innerIndex][drawX + loopIndex] == 3)) {
                                boostTileHit.x = drawX + loopIndex;
                                boostTileHit.y = drawY + innerIndex;
                                boostTileHit.id = tileMap[drawY + innerIndex][drawX + loopIndex];
                                boostTileHit.height = 1;
                                player.speedY = 1;
                                playSoundEffect(-2);
                                if (tileMap[drawY + innerIndex][drawX + loopIndex] == 2) {
                                    bounceJump = 1;
                                    movePlayer(1);
                                } else if (tileMap[drawY + innerIndex][drawX + loopIndex] == 3) {
                                    dashJump = 1;
                                    movePlayer(3);
                                }
                            }

                            if (sequenceStep == 0) {
                                // Snaps the feet to one pixel above the tile top. When sequenceStep is
                                // set, the collision is still reported but the player keeps its
                                // height.
                                player.y = enemyBox.top - 1;//站在图块上
                            }
                            // Returns on the first solid cell found, scanning left to right, so at
                            // most one tile per frame can land or trigger the player.
                            return collided;
                        }
                    }
                    loopIndex++;
                }
            }
        }
        return collided;
    }

    public final void applyTileOffset() {
        if(GameCanvas.KEY_7 != IntegrityTable.values[7])
            return;
        // Applies only on level 3 and only when loopIndex is 0 or 1, since loopIndex -1 fails the
        // >= 0 guard.
        if (level == 3 && (tileMap[drawY + innerIndex][drawX + loopIndex] > 2 && tileMap[drawY + innerIndex][drawX + loopIndex] > 6) && innerIndex >= 0 && innerIndex < cellShiftX.length && loopIndex >= 0 && innerIndex < cellShiftX[innerIndex].length) {
            enemyBox.left += cellShiftX[innerIndex][loopIndex];
            enemyBox.right += cellShiftX[innerIndex][loopIndex];
        }
    }

    public final int getTileColumn() {
        if(GameCanvas.KEY_5 != IntegrityTable.values[5])
            return 0;
        // Integer division by the 16-pixel cell size. For example, x 26 gives (26+6)/16 = 2. Java
        // truncates toward zero, so x from -21 to 9 all map to column 0.
        return ((player.x + 6) / TILE_SIZE);
    }

    public final int getTileRow()    {
        if(GameCanvas.KEY_2 != IntegrityTable.values[2])
            return 0;
        // Uses the top of the body box. For example, y 47 gives 32/16 = 2. After respawnAtTop sets
        // y to -10, the row is -25/16 = -1, so the collision scan looks at row 0.
        return ((player.y - 15) / TILE_SIZE);
    }

    public final void respawnAtTop() {
        if(GameCanvas.keyCheck3 != IntegrityTable.values[3])
            return;
        // Only level 7 moves the player to x 92 above the top edge. snapFollowersToPlayer runs on every
        // level.
        if (level == 7) {
            sequenceType = 13;
            sequenceStep = 1;
            if (optionValues[0] == 1) {
                playSoundEffect(-4);
            }
            player.x = 92;
            player.y = -10;
        }
        snapFollowersToPlayer();
    }

    public final void beginExitTransition() {
        if(GameCanvas.KEY_7 != IntegrityTable.values[7])
            return;
        // Skipped on level 7, which is handled by respawnAtTop instead. returnLevel records the level
        // being left.
        if (level != 7) {
            sequenceStep = 1;
            sequenceType = 11;
            returnLevel = level;
            releaseEmpty();
            saveCells();
            player.x = 92;
        }
    }

    public final void beginEndTransition() {
        if(GameCanvas.keyCheck3 != IntegrityTable.values[3])
            return;
        // Unlike beginExitTransition, this runs on any level and also resets slideOffsetY.
        sequenceStep = 1;
        slideOffsetY = 0;
        sequenceType = 12;
        returnLevel = level;
        saveCells();
    }

    public final void drawAboutScreen() {
        if(GameCanvas.keyCheck4 != IntegrityTable.values[4])
            return;
        updateChaseScene(16);
        drawClouds();
        // centerY is lowered by 4 for the drawing and restored at the end of this method.
        centerY -= 4;
        // innerIndex becomes about half of centerY. For example, centerY 100 gives 100-50 = 50, so
        // the character is drawn near y 50 (minus 10) with a small random shake.
        innerIndex = centerY - ((centerY / 4) * 2);
        drawSprite(centerX + randomInRange(-2, 2), (centerY - innerIndex) + randomInRange(-1, 1) - 10, menuFrames[5]);
        drawSprite(centerX - (aboutSprite.image.getWidth() / 2), centerY - (aboutSprite.image.getHeight() / 2), aboutSprite);
        centerY += 4;
    }

    public final void handleCancelKey(int keyCode) {
        if(GameCanvas.KEY_1 != IntegrityTable.values[1])
            return;
        switch (keyCode) {
            case -8:
            case -7:
                // Only keys -7 and -8 leave this screen. Every other key is ignored.
                gameState = currentScreen;
                phase = 0;
                return;
            default:
                return;
        }
    }

    public final void drawOptionsMenu() {//绘制选项画面
        if(GameCanvas.KEY_1 != IntegrityTable.values[1])
            return;
        int tallScreenLift = 0;

        updateChaseScene(17);
        // Taller screens (over 190 pixels) move every row and the cursor 10 pixels up.
        if (screenHeight > 190) {
            tallScreenLift = 10;
        }
        // Nothing below this line is drawn unless phase is 1.
        if (phase != 1) {
            return;
        }
        innerIndex = centerY - ((centerY / 4) * 2);
        drawSprite(centerX + randomInRange(-2, 2), (centerY - innerIndex) + randomInRange(-1, 1) - tallScreenLift - 3, menuFrames[1]);
        drawClouds();
        setShade(150, 150);
        textAnchor = 1;
        loopIndex = 0;
        while (loopIndex < optionLabels.length) {
            // Row y is centerY - centerY/5 + row*(screenHeight/10) - 10 - tallScreenLift. For example, centerY
            // 160 and screenHeight 320 give 160-32+32*row-20 = 108+32*row.
            drawText(centerX - 45, (((centerY - (centerY / 5)) + (loopIndex * (screenHeight / 10))) - 10) - tallScreenLift, optionLabels[loopIndex]);
            setShadeColor(150);
            if (loopIndex == 1 || loopIndex == 2) {
                innerIndex = 0;
                while (innerIndex < 5) {
                    // The bar has five 8x8 cells spaced 13 pixels apart, starting at centerX-5.
                    // All five are drawn first, then the lit ones are drawn over them after
                    // setColor.
                    countdown = (centerX - 5) + (innerIndex * 13);
                    cellRow = (((centerY - (centerY / 5)) + (loopIndex * (screenHeight / 10))) - 10) - tallScreenLift;
                    fillRoundedRect(countdown, cellRow + 1, countdown + 8, cellRow + 9, 4);
                    innerIndex++;
                }
            }
            graphics.setColor(172, 212, 0);
            if (loopIndex == 1 || loopIndex == 2) {
                innerIndex = 0;
                // The number of lit cells equals the option level, from 0 to 5.
                while (innerIndex < optionValues[loopIndex]) {
                    countdown = (centerX - 5) + (innerIndex * 13);
                    cellRow = (((centerY - (centerY / 5)) + (loopIndex * (screenHeight / 10))) - 10) - tallScreenLift;
                    fillRoundedRect(countdown, cellRow + 1, countdown + 8, cellRow + 9, 4);
                    innerIndex++;
                }
            } else {
                countdown = (centerX - 10);
                cellRow = (((centerY - (centerY / 5)) + (loopIndex * (screenHeight / 10))) - 10) - tallScreenLift;
                if (loopIndex == 0) {
                    if (optionValues[0] == 0) {
                        formatLabel(0, "背景音", 0);
                    } else {
                        formatLabel(0, "效果音", 0);
                    }
                } else if (optionValues[loopIndex] == 0) {
                    labels[0] = "关";
                } else {
                    labels[0] = "开";
                }
                // Centers the label on countdown+31, taking 7 pixels per textLength unit. For
                // example, width 2 gives countdown+31-7.
                drawTextRaw((countdown + 31) - ((textLength(labels[0]) * 7) / 2), cellRow, labels[0]);
            }
            loopIndex++;
        }
        // The cursor sprite follows the selected row optionCursor, with a one-pixel jitter.
        drawSprite((centerX - 70) + randomInRange(-1, 1), ((centerY - (centerY / 5)) - 14) + randomInRange(-1, 1) + (optionCursor * (screenHeight / 10)) - 2 - tallScreenLift, menuCursor);
    }

    public final void handleOptionsKey(int keyCode) {//游戏选项画面的按键响应
        if(GameCanvas.KEY_2 != IntegrityTable.values[2])
            return;
        switch (keyCode) {
            case -8:
            case -7:
                phase = 0;
                gameState = currentScreen;
                // Returning to screen 9 repaints the whole game screen at once instead of waiting
                // for the next frame.
                if (gameState == 9) {
                    paintScreen();
                    if (level == 7 || level == 8) {
                        // On levels 7 and 8 the front band is drawn with offsetY 296. offsetY is
                        // then set to screenHeight-320 before the other layers are drawn, so the
                        // order matters.
                        offsetY = 296;
                        paintBandFront(0, 0);
                        offsetY = screenHeight - 320;
                    }
                    drawBackBuffer();
                    paintBackdrop();
                    drawHud();
                    drawScore();
                    drawCoinCounter();
                }
                // Settings are written on every exit from the options screen, including after no
                // change.
                controller.saveSettings();
                return;
            case -6:
            case -5:
            case -4:
            case 53:
                if (optionCursor == 1 || optionCursor == 2) {
                    // Volume (1) and speed (2) cycle through six levels 0..5 and wrap. Every other
                    // option is an on/off toggle in both key directions.
                    optionValues[optionCursor]++;
                    if (optionValues[optionCursor] > 5) {
                        optionValues[optionCursor] = 0;
                    }
                } else {
                    optionValues[optionCursor] = (optionValues[optionCursor] + 1) % 2;
                }
                drawX = optionValues[optionCursor];
                switch (optionCursor) {
                    case 1:
                        // Volume is level*20, so 0..100. Level 0 stops the sound.
                        controller.setVolume(drawX * 20);
                        if (drawX == 0) {
                            controller.stopSound();
                            return;
                        } else if (drawX != 1) {
                            return;
                        } else {
                            // The sample sound plays only when stepping up from 0 to 1, which is
                            // when sound first turns back on.
                            controller.playSound(3);
                            return;
                        }
                    case 2:
                        // Level 0 gives 160 and level 5 gives 85, so each step lowers the value by
                        // 15.
                        setFrameDuration(160 - (drawX * 15), 1);
                        return;
                    default:
                        return;
                }
            case -3:
                if (optionCursor == 1 || optionCursor == 2) {
                    optionValues[optionCursor]--;
                    if (optionValues[optionCursor] < 0) {
                        optionValues[optionCursor] = 5;
                    }
                } else {
                    optionValues[optionCursor] = (optionValues[optionCursor] + 1) % 2;
                }
                drawX = optionValues[optionCursor];
                switch (optionCursor) {
                    case 1:
                        controller.setVolume(drawX * 20);
                        if (drawX == 0) {
                            controller.stopSound();
                            return;
                        } else if (drawX != 5) {
                            return;
                        } else {
                            // Going down, the sample plays only when 0 wraps around to 5.
                            controller.playSound(3);
                            return;
                        }
                    case 2:
                        setFrameDuration(160 - (drawX * 15), 1);
                        return;
                    default:
                        return;
                }
            case -2:
            case 56:
                optionCursor++;
                // The cursor wraps across the five entries of optionLabels in both directions.
                if (optionCursor > optionLabels.length - 1) {
                    optionCursor = 0;
                    return;
                }
                return;
            case -1:
            case 50:
                optionCursor--;
                if (optionCursor < 0) {
                    optionCursor = optionLabels.length - 1;
                    return;
                }
                return;
            default:
                return;
        }
    }

    //绘制游戏说明画面
    public final void drawHelpPage() {
        if(GameCanvas.KEY_5 != IntegrityTable.values[5])
            return;
        updateChaseScene(16);
        drawClouds();
        // centerY is lowered by 4 for the page body and restored at the end of this method. Both
        // lines must stay paired or the layout drifts every frame.
        centerY -= 4;
        innerIndex = centerY - ((centerY / 4) * 2);
        drawSprite(centerX + randomInRange(-2, 2), (centerY - innerIndex) + randomInRange(-1, 1) - 10, menuFrames[4]);
        setShade(3, 0);
        textAnchor = 4;
        // There are eleven pages (phase 1..11), each up to six lines starting 34 pixels above
        // centerY.
        if (phase == 1) {
            drawShadowText(150, centerX - 60, (centerY - 34) + (0 * lineHeight), "[游戏说明]");
            drawShadowText(150, centerX - 60, (centerY - 34) + (1 * lineHeight), "超级玛丽狗是");
            drawShadowText(150, centerX - 60, (centerY - 34) + (2 * lineHeight), "一款小狗狗和");
            drawShadowText(150, centerX - 60, (centerY - 34) + (3 * lineHeight), "朋友们一起冒");
            drawShadowText(150, centerX - 60, (centerY - 34) + (4 * lineHeight), "险的浪漫单键");
            drawShadowText(150, centerX - 60, (centerY - 34) + (5 * lineHeight), "动作类游戏~*");
        } else if (phase == 2) {
            drawShadowText(150, centerX - 60, (centerY - 34) + (0 * lineHeight), "[游戏说明]");
            drawShadowText(150, centerX - 60, (centerY - 34) + (1 * lineHeight), "走很多的路吃很");
            drawShadowText(150, centerX - 60, (centerY - 34) + (2 * lineHeight), "多金币，和朋友");
            drawShadowText(150, centerX - 60, (centerY - 34) + (3 * lineHeight), "竞争比赛的记录~*");
        } else if (phase == 3) {
            drawShadowText(150, centerX - 60, (centerY - 34) + (0 * lineHeight), "[朋友们]");
            drawShadowText(150, centerX - 60, (centerY - 34) + (1 * lineHeight), "小狗狗的朋友们");
            drawShadowText(150, centerX - 60, (centerY - 34) + (2 * lineHeight), "是刺猬、小马驹、");
            drawShadowText(150, centerX - 60, (centerY - 34) + (3 * lineHeight), "小猫、章鱼~*");
            drawShadowText(150, centerX - 60, (centerY - 34) + (4 * lineHeight), "小狗狗在冒险");
            drawShadowText(150, centerX - 60, (centerY - 34) + (5 * lineHeight), "的路上能够遇");
        } else if (phase == 4) {
            drawShadowText(150, centerX - 60, (centerY - 34) + (0 * lineHeight), "[朋友们]");
            drawShadowText(150, centerX - 60, (centerY - 34) + (1 * lineHeight), "上朋友们~*");
            drawShadowText(150, centerX - 60, (centerY - 34) + (2 * lineHeight), "救出朋友们和他");
            drawShadowText(150, centerX - 60, (centerY - 34) + (3 * lineHeight), "们一起向前跑的");
            drawShadowText(150, centerX - 60, (centerY - 34) + (4 * lineHeight), "话作为奖励能吃");
            drawShadowText(150, centerX - 60, (centerY - 34) + (5 * lineHeight), "到更多的金币哦~*");
        } else if (phase == 5) {
            drawShadowText(150, centerX - 60, (centerY - 34) + (0 * lineHeight), "[道具说明]");
            drawShadowText(150, centerX - 60, (centerY - 34) + (1 * lineHeight), "1.金币：吃足够");
            drawShadowText(150, centerX - 60, (centerY - 34) + (2 * lineHeight), "多的金币然");
            drawShadowText(150, centerX - 60, (centerY - 34) + (3 * lineHeight), "后可以买衣服~*");
            drawShadowText(150, centerX - 60, (centerY - 34) + (4 * lineHeight), "2.骨头：吃一根");
            drawShadowText(150, centerX - 60, (centerY - 34) + (5 * lineHeight), "骨头变身气槽就");
        } else if (phase == 6) {
            drawShadowText(150, centerX - 60, (centerY - 34) + (0 * lineHeight), "[道具说明]");
            drawShadowText(150, centerX - 60, (centerY - 34) + (1 * lineHeight), "会上升一点点~*");
            drawShadowText(150, centerX - 60, (centerY - 34) + (2 * lineHeight), "3.鸡腿: 吃一块");
            drawShadowText(150, centerX - 60, (centerY - 34) + (3 * lineHeight), "肉变身气槽");
            drawShadowText(150, centerX - 60, (centerY - 34) + (4 * lineHeight), "会上升很多~*");
            drawShadowText(150, centerX - 60, (centerY - 34) + (5 * lineHeight), "4.腐肉：变身气");
        } else if (phase == 7) {
            drawShadowText(150, centerX - 60, (centerY - 34) + (0 * lineHeight), "[道具说明]");
            drawShadowText(150, centerX - 60, (centerY - 34) + (1 * lineHeight), "槽的能量");
            drawShadowText(150, centerX - 60, (centerY - 34) + (2 * lineHeight), "全部减掉~*");
            drawShadowText(150, centerX - 60, (centerY - 34) + (3 * lineHeight), "5.气球：吃了");
            drawShadowText(150, centerX - 60, (centerY - 34) + (4 * lineHeight), "气球就能够飞");
            drawShadowText(150, centerX - 60, (centerY - 34) + (5 * lineHeight), "到天上吃很多");
        } else if (phase == 8) {
            drawShadowText(150, centerX - 60, (centerY - 34) + (0 * lineHeight), "[道具说明]");
            drawShadowText(150, centerX - 60, (centerY - 34) + (1 * lineHeight), "很多的金币~*");
            drawShadowText(150, centerX - 60, (centerY - 34) + (2 * lineHeight), " 6.出租车：吃了出");
            drawShadowText(150, centerX - 60, (centerY - 34) + (3 * lineHeight), "租车就能坐上宇");
            drawShadowText(150, centerX - 60, (centerY - 34) + (4 * lineHeight), "宙人出租车安全");
            drawShadowText(150, centerX - 60, (centerY - 34) + (5 * lineHeight), "地走很远的路。");
        } else if (phase == 9) {
            drawShadowText(150, centerX - 60, (centerY - 34) + (0 * lineHeight), "[道具说明]");
            drawShadowText(150, centerX - 60, (centerY - 34) + (1 * lineHeight), "但出租车可不");
            drawShadowText(150, centerX - 60, (centerY - 34) + (2 * lineHeight), "是免费的哦~*");
            drawShadowText(150, centerX - 60, (centerY - 34) + (3 * lineHeight), "7.弹簧：踩上");
            drawShadowText(150, centerX - 60, (centerY - 34) + (4 * lineHeight), "去能跳的更");
            drawShadowText(150, centerX - 60, (centerY - 34) + (5 * lineHeight), "高更远~*");
        } else if (phase == 10) {
            drawShadowText(150, centerX - 60, (centerY - 34) + (0 * lineHeight), "[道具说明]");
            drawShadowText(150, centerX - 60, (centerY - 34) + (1 * lineHeight), "8.水滴：吃了");
            drawShadowText(150, centerX - 60, (centerY - 34) + (2 * lineHeight), "水滴就会增");
            drawShadowText(150, centerX - 60, (centerY - 34) + (3 * lineHeight), "加一条命~*");
            drawShadowText(150, centerX - 60, (centerY - 34) + (4 * lineHeight), "");
        } else if (phase == 11) {
            drawShadowText(150, centerX - 60, (centerY - 34) + (0 * lineHeight), "[按键说明]");
            drawShadowText(150, centerX - 60, (centerY - 34) + (1 * lineHeight), "这是一款单键");
            drawShadowText(150, centerX - 60, (centerY - 34) + (2 * lineHeight), "就可以进行的");
            drawShadowText(150, centerX - 60, (centerY - 34) + (3 * lineHeight), "游戏~*按确认/ ");
            drawShadowText(150, centerX - 60, (centerY - 34) + (4 * lineHeight), "5键就可以开");
            drawShadowText(150, centerX - 60, (centerY - 34) + (5 * lineHeight), "始游戏了~*");
        }
        setShade(137, 137);
        // The page counter hides the left arrow on page 1 and the right arrow on page 11.
        if (phase == 1) {
            formatLabel(0, "%d/11 >", phase);
        } else if (phase == 11) {
            formatLabel(0, "< %d/11", phase);
        } else {
            formatLabel(0, "< %d/11 >", phase);
        }
        drawText((centerX - 48) + font.stringWidth("[按键说明]"), centerY - 34, labels[0]);
        centerY += 4;
    }

    public final void handleHelpKey(int keyCode) {
        if(GameCanvas.KEY_0 != IntegrityTable.values[0])
            return;
        // Keys are ignored while phase is 0.
        if (phase == 0) {
            return;
        }
        switch (keyCode) {
            case -8:
            case -7:
                phase = 0;
                gameState = currentScreen;
                if (gameState != 9) {
                    return;
                }
                paintScreen();
                // Levels 7 and 8 also repaint the front band, with the same offsetY steps as on
                // the options screen.
                if (level != 7) {
                    if (level != 8) {
                        drawBackBuffer();
                        paintBackdrop();
                        drawHud();
                        drawScore();
                        drawCoinCounter();
                        return;
                    }
                }
                offsetY = 296;
                paintBandFront(0, 0);
                offsetY = screenHeight - 320;
                drawBackBuffer();
                paintBackdrop();
                drawHud();
                drawScore();
                drawCoinCounter();
                return;
            case -4:
                // Page forward stops at 11 and page back stops at 1. Neither one wraps.
                if (phase < 11) {
                    phase++;
                    return;
                }
                return;
            case -3:
                phase--;
                if (phase < 1) {
                    phase = 1;
                    return;
                }
                return;
            default:
                return;
        }
    }

    // 用户按键时执行的函数
    public final void handleAction(int keyCode) {
        // 与保护表比对，不一致时不做任何处理
        if (KEY_5 != IntegrityTable.values[5]) {
            return;
        }
        // Only key -6 is handled while a cutscene runs.
        if (dialogOpen == 0) {
            switch (keyCode) {
                case -6:
                    paused = true;
                    pushScreen();
                    break;

                case -5:
                // 53 is Canvas.KEY_NUM5. Together with -5 it is the jump key.
                case 53:
                    heldKey = 0;
                    // On level 7 the jump key only sets heldKey = 1 and does not jump.
                    if (level == 7) {
                        heldKey = 1;
                        break;
                    }
                    // Jumps are ignored while player.y is below 159.
                    if (player.y > 159) {
                        return;
                    }
                    // 教学模式下只在指定步骤接受跳跃
                    if (modeFlag == 1 && practiceRound != 5 && practiceRound != 10 && practiceRound != 11) {
                        break;
                    }
                    // The respawn flies the player in from x = -41, so jumps are refused until it
                    // passes x = 60. That is the same point where the respawn bubble starts being
                    // drawn.
                    if (respawnPhase > 0 && player.x < 60) {
                        return;
                    }
                    // During sequenceType 11, jumps are refused while sequenceStep is from 1 to 44.
                    // Normal player updates resume only after sequenceStep passes 50 in updateGame.
                    if (sequenceType == 11 && sequenceStep > 0 && sequenceStep < 45) {
                        return;
                    }
                    if (jumpCount == 0 && player.speedY == 0) // 第一次跳跃
                    {
                        // Outside the tutorial, a first jump is refused during respawn step 1.
                        if (modeFlag == 0 && respawnPhase > 0 && respawnPhase < 2) {
                            return;
                        }
                        movePlayer(1);
                        jumpCount++;
                        jumpPhase = 0;
                        jumpStep = 0;
                        player.speedY = 1;
                        // A jump during respawn sets respawnPhase to 4, which reaches the default case
                        // of the respawn switch on the next frame. That ends the respawn and
                        // clears pauseTimer.
                        if (respawnPhase > 0) {
                            respawnPhase = 4;
                        }
                        if (gracePeriod > 0) {
                            gracePeriod = 0;
                        }
                        if (sequenceGrace > 0) {
                            sequenceGrace = 0;
                        }
                        launchTile.height = 4;
                        // scrollSpeed is used as an index into moveSteps. moveSteps must therefore cover
                        // every value scrollSpeed takes; initialize sets it to 9.
                        launchTile.x = player.x - moveSteps[scrollSpeed];
                        launchTile.y = player.y;
                        playSoundEffect(-3);
                        break;
                    }
                    // jumpCount stops at 2, so a third press does nothing.
                    if (jumpCount > 0 && jumpCount < 2) // 第二次跳跃
                    {
                        jumpCount++;
                        jumpPhase = 0;
                        jumpStep = 0;
                        playSoundEffect(-4);
                    }
                    break;

                default:
                    break;
            }
            return;
        }
        switch (keyCode) {
            case -6:
                pushScreen();
                break;

            default:
                break;
        }
    }

    // 重置开始新一局所需的所有状态数值
    public final void initialize()
    {
        if (KEY_7 != IntegrityTable.values[7]) {
            return;
        }
        // Only slots 0 to 5 of the 8 are cleared here; slots 6 and 7 keep their values.
        for (loopIndex = 0; loopIndex < 6; loopIndex++) {
            slotTimers[loopIndex] = 0;
        }
        player.type = 0;
        level = 1;
        player.frame = 1;
        boostTileHit.height = 0;
        scorePanel.height = 0;
        bagBox.height = 0;
        deathFlag = 0;
        respawnPhase = 0;
        scrollSpeed = 9;
        bounceJump = 0;
        lifeCount = 3;
        score = 0;
        scrollX = 0;
        waveScroll = 0;
        jumpPhase = 0;
        jumpStep = 0;
        jumpCount = 0;
        bounceJump = 0;
        runCoins = 0;
        // player.type was set to 0 above, so only slot 0 of ammoCounts is refilled.
        ammoCounts[player.type] = outfitBonuses[4];
        resetSlots();
        resetPlayer();
        resetBoard();
        initParticles();
        readyGoStep = 1;
        // Timer 1 is later used for the respawn, game-over and invincibility timings, and timer 0
        // for the 60000 sceneryFadeStep period.
        resetSlot(0);
        resetSlot(1);
        resetSlot(2);
        resetSlot(3);
        actionTimer = 0;
        moveTimer = 0;
        hogSpawnTimer = 0;
        catSpawnTimer = 0;
        octSpawnTimer = 0;
        stageIndex = 0;
        bonusTimer2 = 0;
        syncBest = 0;
        sceneryVariant = 0;
        collisionCount = 0;
        comboA = 0;
        resetCounters();
        resetAnimals();
        followMode = 0;
        clearSlots();
        sequenceStep = 0;
    }

    // 每帧的游戏更新与绘制
    public final void updateGame()
    {
        if (keyCheck3 != IntegrityTable.values[3]) {
            return;
        }
        // 0.加载场景
        if (phase == 0) {
            paintScreen();
            drawBackBuffer();
            // With modeFlag -1 and optionValues[3] set, loading goes straight to screen 17.
            if (modeFlag == -1)
            {
                if (optionValues[3] == 1) {
                    gameState = 17;
                    readyGoStep = 0;
                }
            } else if (modeFlag == 1) {
                resetBoard();
                readyGoStep = 0;
                showHint(1);
            } else if (stageIndex == 0) {
                readyGoStep = 1;
                showHint(1);
            }
            // phase is raised before the phase-1 check below, so the load step and the first
            // phase-1 frame both run in the same call.
            phase++;
        }

        // 1.循环渲染
        if (phase == 1) {
            if (exitTimer > 0) {
                paintScreen();
                drawBackBuffer();
                exitTimer = 0;
            }
            // 场景切换过程
            if (slideStep > 0) {
                if (slideStep == 1) {
                    slideStartLevel = level;
                }
                if (sequenceType == 11) {
                    scrollSpeed = 0;
                    // Integer step size per frame. For example, with screenHeight 320 it is 640 / 45 =
                    // 14, so the slide takes about 23 frames to cover the screen.
                    slideOffsetY += (screenHeight << 1) / 45;
                    // The current level is drawn pushed down by slideOffsetY. Level 7 is drawn
                    // one screen higher, so it slides in from the top. Afterwards level is set to
                    // returnLevel, not slideStartLevel.
                    offsetY += slideOffsetY;
                    paintScreen();
                    paintBackdrop();
                    drawMap();
                    offsetY = 0;
                    level = 7;
                    offsetY -= screenHeight;
                    offsetY += slideOffsetY;
                    paintScreen();
                    paintBackdrop();
                    drawTileMap();
                    paintBandFront(slideOffsetY, 0);
                    level = returnLevel;
                    offsetY = 0;
                    if (slideStep == 1) {
                        // When slideOffsetY reaches 78 the board is rebuilt, and the transition
                        // waits for the full height in step 2.
                        if (slideOffsetY >= 78) {
                            resetBoard();
                            slideStep++;
                        }
                    } else if (slideStep == 2) {
                        if (slideOffsetY >= screenHeight) {
                            level = 7;
                            loadNextMap();
                            drawBackBuffer();
                            slideStep = 0;
                            scrollSpeed = 0;
                            superMusicMode = 1;
                        }
                    }
                    updateScene();
                    paintPlayer();
                    drawHud();
                    drawScore();
                    drawCoinCounter();
                    drawHitEffect();
                } else if (sequenceType == 13) {
                    scrollSpeed = 0;
                    offsetY = 0;
                    // Here the slide runs upward. slideOffsetY falls by (screenHeight * 2) / 14 each
                    // frame, and returnLevel is drawn one screen below the current level.
                    slideOffsetY -= (screenHeight << 1) / 14;
                    offsetY += slideOffsetY;
                    paintScreen();
                    paintBackdrop();
                    drawTileMap();
                    level = returnLevel;
                    offsetY = screenHeight;
                    offsetY += slideOffsetY;
                    paintScreen();
                    paintBackdrop();
                    drawTileMap();
                    paintBandBack(0);
                    level = slideStartLevel;
                    offsetY = 0;
                    if (slideStep == 1) {
                        // Once -42 is reached, slideStep becomes 2 in this frame. The deeper
                        // thresholds below are only tested while the step is still 1.
                        if (slideOffsetY <= -42)
                            slideStep++;
                        if (slideOffsetY <= -56) {
                            if (slideOffsetY <= -71)
                                resetBoard();
                        }
                        if (slideOffsetY <= -85) {
                            if (slideOffsetY <= -99) {
                                if (returnLevel != 1) {
                                    resetBoard();
                                    fillRow(7, 1);
                                }
                            }
                        }
                    } else if (slideStep == 2) {
                        if (slideOffsetY <= -screenHeight) {
                            level = returnLevel;
                            loadNextMap();
                            paintScreen();
                            drawBackBuffer();
                            paintBackdrop();
                            drawTileMap();
                            slideStep = 0;
                            scrollSpeed = 4;
                        }
                    }
                    updateScene();
                    paintPlayer();
                    drawHud();
                    drawScore();
                    drawCoinCounter();
                    drawHitEffect();
                } else if (sequenceType == 12) {
                    scrollSpeed = 0;
                    // For example, with screenHeight 320 the step is 640 / 22 = 29 per frame. Level 8 is
                    // drawn one screen above, as in the sequenceType 11 slide.
                    slideOffsetY += (screenHeight << 1) / 22;
                    offsetY += slideOffsetY;
                    paintScreen();
                    paintBackdrop();
                    drawMap();
                    offsetY = 0;
                    level = 8;
                    offsetY -= screenHeight;
                    offsetY += slideOffsetY;
                    paintScreen();
                    paintBackdrop();
                    drawTileMap();
                    paintBandFront(slideOffsetY, 0);
                    offsetY = 0;
                    if (slideOffsetY >= screenHeight) {
                        paintScreen();
                        paintBandFront(slideOffsetY, 0);
                        drawBackBuffer();
                        drawTileMap();
                    }
                    level = returnLevel;
                    offsetY = 0;
                    // centerY is set again on every frame of this slide.
                    centerY = screenHeight / 2;
                    if (slideStep == 1) {
                        if (slideOffsetY >= 227)
                            slideStep++;
                        // On every frame while slideOffsetY is from 56 up to 111, the board is
                        // reset and rows 7 to 9 are refilled.
                        if (slideOffsetY >= 56) {
                            if (slideOffsetY < 112) {
                                resetBoard();
                                fillRow(7, 1);
                                fillRow(8, 1);
                                fillRow(9, 1);
                            }
                        }
                    } else if (slideStep == 2) {
                        if (slideOffsetY >= screenHeight) {
                            level = 8;
                            loadNextMap();
                            slideStep = 0;
                            scrollSpeed = 4;
                            superMusicMode = 1;
                        }
                    }
                    updateScene();
                    paintPlayer();
                    drawHud();
                    drawScore();
                    drawCoinCounter();
                    drawHitEffect();
                }
                drawPickupTrails();
                updatePickupTrails();
            } else {
                if (dialogOpen == 0) {
                    // 1.1 游戏模式
                    paintScreen();
                    // Every 60000 of elapsedMillis(0), timer 0 restarts and sceneryFadeStep is set.
                    if (elapsedMillis(0) > 60000)
                    {
                        resetSlot(0);
                        sceneryFadeStep = 1;
                    }
                    updateBlink();
                    updateFlyer();
                    paintBackdrop();
                    updateReadyGoCue();
                    // 教学步骤推进
                    if (modeFlag == 1) {
                        if (practiceRound == 0) {
                            rageFlag = 1;
                            practiceRound += 1;
                        } else if (practiceRound == 1) {
                            if (cursorX == 9) {
                                practiceRound += 1;
                            }
                        } else if (practiceRound == 2) {
                            if (cursorX == 12) {
                                // jumpCount = 1 makes the next jump a second jump, as if the first
                                // jump had already happened.
                                resetCounters();
                                jumpCount = 1;
                                practiceRound += 1;
                            }
                        } else if (practiceRound == 3) {
                            if (cursorX == 15) {
                                practiceRound += 1;
                            }
                        } else if (practiceRound == 4) {
                            if (cursorX == 18) {
                                movePlayer(1);
                                practiceRound += 1;
                            }
                        } else if (practiceRound == 5) {
                            if (cursorX == 25) {
                                practiceRound += 1;
                            }
                        } else if (practiceRound == 6) {
                            if (cursorX == 30) {
                                practiceRound += 1;
                            }
                        } else if (practiceRound == 7) {
                            if (cursorX == 32) {
                                resetCounters();
                                jumpCount = 1;
                                practiceRound += 1;
                            }
                        } else if (practiceRound == 8) {
                            // Step 8 performs the second jump itself, once jumpPhase passes 1.
                            // It uses the same counter changes that a second key press would make.
                            if ((jumpCount > 0 && jumpCount < 2) && jumpPhase > 1)
                            {
                                jumpCount++;
                                jumpPhase = 0;
                                jumpStep = 0;
                                practiceRound += 1;
                            }
                        } else if (practiceRound == 9) {
                            if (cursorX == 36) {
                                practiceRound += 1;
                            }
                        } else if (practiceRound == 10) {
                            // Step 10 waits for cursorX to return to 0, and step 11 waits for it
                            // to pass 48.
                            if (cursorX == 0) {
                                practiceRound += 1;
                            }
                        } else if (practiceRound == 11) {
                            if (cursorX > 48) {
                                practiceRound += 1;
                            }
                        } else if (practiceRound == 12) {
                            if (cursorX == 5) {
                                // 教学结束，首次通关发放奖励
                                if (bonusPaid == 0) {
                                    bonusPaid += 500;
                                    controller.saveScoreRecord();
                                }
                                modeFlag = 0;
                                // Setting phase to 0 after modeFlag = 0 makes the next
                                // call take the normal load path. That path sets readyGoStep = 1 when
                                // stageIndex is 0.
                                phase = 0;
                                practiceRound = 0;
                                level = 1;
                                initialize();
                                resetBoard();
                            }
                        }
                    }
                    // In the tutorial, ticks start only after step 0 sets rageFlag. A fall
                    // leaves for screen 18 instead of running the respawn.
                    if (modeFlag == 1) {
                        if (rageFlag == 1) {
                            updateTick();
                        }
                        if (respawnPhase > 0) {
                            respawnPhase = 0;
                            gameState = 18;
                        }
                    } else {
                        updateTick();
                    }
                    if (sequenceStep == 0) {
                        if (respawnPhase > 0) {
                            // 掉出屏幕后的复活过程
                            switch (respawnPhase) {
                            case 1:
                                clearFollowers();
                                bonusState.x = -41;
                                bonusState.y = 50;
                                player.x = -41;
                                player.y = 70;
                                bonusState.height = 0;
                                respawnPhase++;
                                break;

                            case 2:
                                drawX = randomInRange(3, 6);
                                drawY = (bonusState.height << 1);
                                movePlayer(1);
                                bonusState.x = player.x;
                                bonusState.y += drawY;
                                player.y += drawY;
                                // The scroll's own movePlayer(2) can add 2 more in a frame, so x
                                // may step over centerX; reaching it is enough.
                                if (player.x >= centerX) {
                                    respawnPhase++;
                                    resetSlot(1);
                                }
                                break;

                            case 3:
                                drawY = (bonusState.height << 1);
                                bonusState.y += drawY;
                                player.y += drawY;
                                if (elapsedMillis(1) >= 4000) {
                                    respawnPhase++;
                                }
                                break;

                            default:
                                respawnPhase = 0;
                                pauseTimer = 0;
                                break;
                            }
                            if (respawnPhase > 0) {
                                if (pauseTimer == 0) {
                                    pauseTimer = 1;
                                }
                                hudShakeTimer = 1;
                            }
                        } else if (deathFlag > 0) // 游戏结束
                        {
                            // For the first 1000 of elapsedMillis(1) the player is pushed left 5 pixels
                            // per frame. After that the score is committed and the game switches
                            // to screen 10.
                            if (elapsedMillis(1) >= 1000) {
                                if (bestScore <= score) {
                                    bestScore = score;
                                }
                                reverseDir = -1;
                                controller.saveScoreRecord();
                                gameState = 10;
                                phase = 0;
                                controller.playSound(2);
                            } else {
                                player.x -= 5;
                            }
                        } else if (gracePeriod > 0) {
                            advanceJumpPath();
                            updateLanding();
                            innerIndex = checkTileCollision();
                            if (elapsedMillis(1) >= 5000) {
                                gracePeriod = 0;
                            }
                        } else if (sequenceGrace > 0) {
                            advanceJumpPath();
                            updateLanding();
                            innerIndex = checkTileCollision();
                            if (elapsedMillis(1) >= 5000) {
                                sequenceGrace = 0;
                            }
                        } else {
                            updatePlayer();
                            checkCollisions(0);
                        }
                    }
                    else
                    {
                        switch (sequenceType) {
                        case 9:
                            // sequenceType 9 follows the jump path only for the first 8 values of
                            // sequenceStep. After that the player is left as it is.
                            if (sequenceStep < 9) {
                                advanceJumpPath();
                                updateLanding();
                                innerIndex = checkTileCollision();
                            }
                            break;

                        case 11:
                            if (sequenceStep > 50) {
                                updatePlayer();
                                checkCollisions(0);
                            }
                            break;

                        default:
                            break;
                        }
                    }
                    if (bestScore < score) {
                        bestScore = score;
                    }
                    // When syncBest is 1, bestScore copies score even if score is lower. That is
                    // why it comes after the plain maximum above.
                    if (syncBest == 1) {
                        bestScore = score;
                    }

                    drawTileMap();
                    updateScene();
                    drawPickupTrails();
                    updatePickupTrails();

                    if (respawnPhase > 0 && respawnPhase > 1) {
                        drawSpriteClipped(offsetX + bonusState.x + bonusState.height,
                                offsetY + bonusState.y - bonusState.height, balloonSprite, 1, 0, 1, 0);
                        drawSpriteClipped(offsetX + bonusState.x - bonusState.height,
                                offsetY + bonusState.y + bonusState.height, balloonSprite, 0, 0, 0, 0);
                        if (player.x >= 60) {
                            drawSprite(centerX, centerY + 20, pushFrames[blinkToggle]);
                        }
                        // bonusState.height swings between -2 and 2. id flips when it passes 1
                        // upward or -1 downward, so the respawn bob drawY = height * 2 ranges from
                        // -4 to 4 pixels per frame.
                        if (bonusState.id == 0) {
                            bonusState.height++;
                            if (bonusState.height > 1) {
                                bonusState.id = 1;
                            }
                        } else {
                            bonusState.height--;
                            if (bonusState.height < -1) {
                                bonusState.id = 0;
                            }
                        }
                    }
                    paintPlayer();
                    drawHud();
                    drawHitEffect();
                    updateHopper();

                    // 角色从屏幕左侧掉出：扣命复活或游戏结束
                    if (sequenceType <= 8 && flipped == 0 && player.x < -12 && respawnPhase == 0
                            && deathFlag == 0) {
                        resetCounters();
                        if (lifeCount > 1) {
                            lifeCount--;
                            showHint(128);
                            respawnPhase = 1;
                            collisionCount = 0;
                            comboA = 0;
                            scrollSpeed = 3 + randomInRange(0, 1);
                            resetSlot(1);
                        } else {
                            deathFlag = 1;
                            resetSlot(1);
                        }
                    }

                    if (shakeTimer == 1) {
                        // The arrow x shifts by 0, 2, 4 or 6 pixels. It is drawn 13 times, for
                        // blinkIndex 0 through 12, before shakeTimer is cleared.
                        drawSprite(offsetX + 224 + blinkIndex % 4 * 2, centerY, arrowSprite);
                        blinkIndex++;
                        if (blinkIndex > 12) {
                            blinkIndex = 0;
                            shakeTimer = 0;
                        }
                    }
                } else {
                    drawBufferImage();
                    paintBackdrop();
                    drawHud();
                    drawTileMap();
                    drawHitEffect();
                    drawPickupTrails();
                    updatePickupTrails();
                }

                // 过场动画的各个步骤
                if (dialogOpen == 1) {
                    fillBackground(150);
                    // Step 1 stores x, y, frame and scrollSpeed in playerBackups[0]. Step 5 reads them
                    // back when the cutscene ends; the type field holds scrollSpeed.
                    playSoundEffect(-6);
                    playerBackups[0].x = player.x;
                    playerBackups[0].y = player.y;
                    playerBackups[0].frame = player.frame;
                    playerBackups[0].type = scrollSpeed;
                    dialogOpen++;
                }
                else if (dialogOpen == 2) {
                    player.x = 64;
                    player.y = 20;
                    drawSmallPuppy(player.type, offsetX + player.x, offsetY + player.y, 1);
                    dialogOpen++;
                }
                else if (dialogOpen == 3) {
                    player.y += 14;
                    drawSmallPuppy(player.type, offsetX + player.x, offsetY + player.y, 1);
                    dialogOpen++;
                }
                else if (dialogOpen == 4) {
                    player.y = 96;
                    drawSmallPuppy(player.type, offsetX + player.x, offsetY + player.y, 1);
                    player.frame = 0;
                    playSoundEffect(6);
                    superMusicMode = 1;
                    achievements[19]++;
                    // The test is >= rather than ==, so unlockOutfit(29) is called again on every
                    // later cutscene as well.
                    if (achievements[19] >= 100) {
                        unlockOutfit(29);
                    }
                    dialogOpen++;
                }
                else if (dialogOpen == 5) {
                    updateTick();
                    scrollSpeed = 9;
                    checkCollisions(1);
                    drawSmallPuppy(player.type, offsetX + player.x, offsetY + 40 + player.y, player.frame);
                    if (frameTick % 2 == 0) {
                        // ammoCounts only drops on even frameTick values, so the cutscene lasts
                        // about twice the starting count in frames. It ends once the count reaches
                        // 0.
                        ammoCounts[player.type]--;
                    }
                    player.frame++;

                    if (player.frame > 2) {
                        player.frame = 0;
                    }
                    // This exact test fires once, on the frame where the count steps from 101 to
                    // 100. It only happens when the count started above 100.
                    if (ammoCounts[player.type] == 100) {
                        playSoundEffect(-6);
                    }
                    if (ammoCounts[player.type] <= 0) {
                        // The sound is only stopped when optionValues[0] is 1 and superMusicMode is still the
                        // 1 set in cutscene step 4.
                        if (optionValues[0] == 1 && superMusicMode == 1) {
                            controller.stopSound();
                        }
                        superMusicMode = 0;
                        ammoCounts[player.type] = outfitBonuses[4];
                        // 从 playerBackups[0] 恢复进入过场前的角色状态
                        dialogOpen = 0;
                        player.x = playerBackups[0].x;
                        player.y = playerBackups[0].y;
                        player.frame = playerBackups[0].frame;
                        scrollSpeed = playerBackups[0].type;
                        // The player leaves the cutscene invincible. resetSlot(1) restarts the
                        // clock that the gracePeriod branch checks against 5000.
                        gracePeriod = 1;
                        resetCounters();
                        resetSlot(1);
                        scrollSpeed = nextSpeed;
                        resetPlayer();
                        player.y = 0;
                        snapFollowersToPlayer();
                    }
                }
                drawScore();
                drawCoinCounter();
            }
        }

        // 教学提示
        if (modeFlag == 1) {
            setShade(144, 144);
            clothIndex = 0;
            if (practiceRound == 1) {
                clothIndex = 1;
                formatLabel(0, "水果不是用", 0);
                formatLabel(1, "来吃的~*", 0);
            } else if (practiceRound == 2) {
            } else if (practiceRound == 4) {
                clothIndex = 1;
                formatLabel(0, "来试", 0);
                formatLabel(1, "一次吧~*", 0);
            } else if (practiceRound == 5) {
            } else if (practiceRound == 6) {
                clothIndex = 1;
                formatLabel(0, "这次", 0);
                formatLabel(1, "要跳两下~*", 0);
            } else if (practiceRound == 7) {
            } else if (practiceRound == 10) {
                clothIndex = 1;
                formatLabel(0, "看清楚了吧~* ", 0);
                formatLabel(1, "试一次吧~*", 0);
            } else if (practiceRound == 11) {
                clothIndex = 1;
                formatLabel(0, "继续", 0);
                formatLabel(1, "练习一下吧", 0);
            } else if (practiceRound > 11) {
                if (bonusPaid == 0) {
                    clothIndex = 1;
                    formatLabel(0, "成功通关可得到奖励", 0);
                    formatLabel(1, "500金币！", 0);
                }
            }

            if (clothIndex == 1) {
                fillShadedBox(0, 5, centerY - 40, screenWidth - 2, centerY - 10);
                graphics.setColor(0xffff00);
                drawText(40, centerY - 38, labels[0]);
                drawText(40, centerY - 24, labels[1]);
            }

            // 绘制教学箭头
            countdown = 0;
            if (practiceRound < 4) {
                formatLabel(0, "跳!", 0);
                collided = 15;
            } else if (practiceRound < 7) {
                formatLabel(0, "跳!", 0);
                collided = 26;
            } else if (practiceRound < 10) {
                countdown = 1;
                formatLabel(0, "跳两次", 0);
                collided = 36;
            } else if (practiceRound == 10) {
                countdown = 1;
                formatLabel(0, "跳两次", 0);
                collided = 48;
            }

            // From step 11 on, all four jump markers are drawn on each frame. countdown is reset
            // for every marker.
            if (practiceRound > 10) {
                // loopIndex is a field, not a local, so anything called inside this loop must
                // leave it unchanged.
                for (loopIndex = 0; loopIndex < 4; loopIndex++) {
                    countdown = 0;
                    switch (loopIndex) {
                        case 0:
                            collided = 15;
                            formatLabel(0, "跳!", 0);
                            break;
                        case 1:
                            collided = 26;
                            formatLabel(0, "跳!", 0);
                            break;
                        case 2:
                            collided = 36;
                            formatLabel(0, "跳两次", 0);
                            countdown = 1;
                            break;
                        case 3:
                            collided = 48;
                            formatLabel(0, "跳两次", 0);
                            countdown = 1;
                            break;
                        default:
                            break;
                    }

                    // The marker's tile column becomes a screen x with 16-pixel tiles. For
                    // example, collided 15, cursorX 9 and scrollX 0 give 256 - 144 = 112.
                    drawX = (collided + 1) * TILE_SIZE - cursorX * TILE_SIZE - scrollX;
                    drawY = screenHeight - 78 - lineHeight * 2;

                    // The box is 26 pixels wider when countdown is 1, which fits the longer
                    // two-jump label.
                    fillShadedBox(0, drawX - 5, drawY - 5, drawX + 28 + countdown * 26, drawY + 2 * lineHeight - 5);

                    setShade(0, 0);
                    drawText((collided + 1) * TILE_SIZE - cursorX * TILE_SIZE - scrollX + 1, drawY + 1, labels[0]);

                    setShade(144, 144);
                    drawText((collided + 1) * TILE_SIZE - cursorX * TILE_SIZE - scrollX, drawY, labels[0]);
                    formatLabel(0, "▼", 0);
                    // The ▼ mark goes one tile to the right and one text line lower than the
                    // label.
                    drawText((collided + 2) * TILE_SIZE - cursorX * TILE_SIZE - scrollX + 2, drawY + lineHeight, labels[0]);
                }
            } else {
                drawX = (collided + 1) * TILE_SIZE - cursorX * TILE_SIZE - scrollX;
                drawY = screenHeight - 78 - lineHeight * 2;

                fillShadedBox(0, drawX - 5, drawY - 5, drawX + 28 + countdown * 26, drawY + 2 * lineHeight - 5);

                setShade(0, 0);
                drawText((collided + 1) * TILE_SIZE - cursorX * TILE_SIZE - scrollX + 1, drawY + 1, labels[0]);

                setShade(144, 144);
                drawText((collided + 1) * TILE_SIZE - cursorX * TILE_SIZE - scrollX, drawY, labels[0]);
                formatLabel(0, "▼", 0);
                drawText((collided + 2) * TILE_SIZE - cursorX * TILE_SIZE - scrollX + 2, drawY + lineHeight, labels[0]);
            }

            if (clothIndex == 0) {
                drawSprite(15, centerY - 25, taxiLightSprite);
            } else {
                // The dialog sprite shakes by up to 2 pixels on each axis while a tip is showing.
                drawSprite(15 + randomInRange(-2, 2),
                        centerY - 25 + randomInRange(-2, 2),
                        taxiLightSprite);
            }
        }

        // 动画帧数
        if (scrollSpeed < 4) {
            // Small scrollSpeed values slow the sway. With scrollSpeed 9 the counter gains 5 per frame and
            // animState advances every 9 frames; with scrollSpeed 0 it never advances.
            meterLevel += scrollSpeed;
        } else {
            meterLevel += 5;
        }

        if (meterLevel > 44) {
            animState++;
            if (animState > 9) {
                animState = 0;
            }
            meterLevel = 0;
        }

        switch (level) {
            case 1:
            case 5:
                if (bonusTimer2 > 0) {
                    // The fill stops 79 pixels above the bottom edge, so that strip is left as
                    // drawn.
                    setClipRect(0, 0, screenWidth, screenHeight - 79);
                    updateParticles();
                    resetClip();
                }
                break;
            default:
                break;
        }

        // 跳转到其他界面
        if (gameState == 10) {
            phase = 0;
            drawBackBuffer();
            return;
        }
        if (gameState == 17) {
            phase = 0;
            drawBackBuffer();
            return;
        }
        if (gameState == 18) {
            phase = 0;
            drawBackBuffer();
        }
    }

    public final void paintPlayer() {

            {
                // Returns before touching any state, so the player neither moves nor animates
                // while the key differs.
                if (KEY_7 != IntegrityTable.values[7]) {
                    return;
                }
                drawX = (offsetX + player.x);
                drawY = ((offsetY - 8) + player.y);
                if (getTileRow() < 9) {
                    drawY += 3;
                }
                // Cycles the frame 0, 1, 2. While a catch is active it only advances below frame 4
                // and when bounceJump is 0, so a frame of 4 or more stays put until the catch ends.
                if (jumpCount == 0 || (bounceJump == 0 && player.frame < 4)) {
                    player.frame++;
                    if (player.frame > 2) {
                        player.frame = 0;
                    }
                }
                if (sequenceStep > 0) {
                    switch (sequenceType) {
                        case 9:
                            if (sequenceStep < 9) {
                                collisionCount = 0;
                            } else if (sequenceStep < 13) {
                                player.y -= 10;
                                player.speedY = 1;
                                collisionCount = 5;
                            } else if (sequenceStep == 13) {
                                player.y -= 12;
                            } else if (sequenceStep == 15) {
                                collisionCount = 0;
                            }
                            if (sequenceStep < 12) {
                                // Before tick 12 the lift is capped at y 91. From tick 12 on, y
                                // follows taxiBox.y + 41 and replaces the lift applied above.
                                if (player.y <= 91) {
                                    player.y = 91;
                                }
                            } else {
                                player.y = taxiBox.y + 41;
                            }
                            if (sequenceStep > 8 && sequenceStep < 61) {
                                player.frame = 1;
                            }
                            if (sequenceStep > 60) {
                                drawX += (randomInRange(-3, 3));
                                drawY += (randomInRange(-2, 2));
                            }
                            break;
                        case 11:
                            if (sequenceStep == 100) {
                                player.frame = 4;
                            }
                            if (heldKey == 1) {
                                player.frame = 2;
                            }
                            // Applied on every frame in this state, so the rise accumulates rather
                            // than being a fixed offset.
                            player.y -= bonusState.height;
                            break;
                        case 12:
                            player.speedY = 1;
                            break;
                        case 13:
                            player.speedY = 1;
                            break;
                    }
                }
                if (respawnPhase > 0 && respawnPhase > 1) {
                    player.frame = 2;
                }
                if ((gameState == 5 && comboA == 1) && respawnPhase == 0) {
                    drawY += 6;
                    player.x -= (scrollSpeed + 2);
                    setClipRect((drawX - 20), (drawY - 40), (drawX + 20), (drawY - 4));
                }
                if ((gameState == 5 && comboB == 1) && respawnPhase == 0) {
                    player.x -= (scrollSpeed + 4);
                }
                // The frame goes through animationTable, so player.frame must be a valid column of
                // that type's row. Types outside 0 to 5 draw nothing.
                switch (player.type) {
                    case 0:
                        drawSprite(drawX, drawY, this.puppyFrames[this.animationTable[player.type][player.frame]]);
                        break;
                    case 1:
                        drawSprite(drawX, drawY, this.catFrames[this.animationTable[player.type][player.frame]]);
                        break;
                    case 2:
                        drawSprite(drawX, drawY, this.hogFrames[this.animationTable[player.type][player.frame]]);
                        break;
                    case 3:
                        drawSprite(drawX, drawY, this.ghostFrames[this.animationTable[player.type][player.frame]]);
                        break;
                    case 4:
                        drawSprite(drawX, drawY, this.donkeyFrames[this.animationTable[player.type][player.frame]]);
                        break;
                    case 5:
                        drawSprite(drawX, drawY, this.octFrames[this.animationTable[player.type][player.frame]]);
                        break;
                }
                if (player.type == 0 && wornOutfit > (-1)) {
                    // clothFrames holds groups of five per highlight value, and -1 turns the overlay
                    // off. Example: wornOutfit 3 with clothFrameIndices[frame] 2 draws clothFrames[17];
                    // with 150 entries, wornOutfit can reach 29 at most.
                    this.drawSprite(drawX, drawY, this.clothFrames[wornOutfit * 5 + clothFrameIndices[player.frame]]);
                }
                resetClip();
                if (player.x < 12 && respawnPhase == 0) {
                    edgeDanger = 1;
                } else {
                    edgeDanger = 0;
                }
                // A hit shake counts 1 to 5 and then clears, and it takes precedence over the
                // danger marker.
                if (hitShakeTimer > (0)) {
                    this.drawSprite((drawX + (randomInRange(-2, 2))), (drawY + (randomInRange(-2, 2))), this.saveMessageSprite);
                    hitShakeTimer++;
                    if (hitShakeTimer > 5) {
                        hitShakeTimer = 0;
                    }
                } else if (edgeDanger > 0) {
                    this.drawSprite((drawX + (randomInRange(-2, 2))), (drawY + (randomInRange(-2, 2))), this.dangerSprite);
                }
                updateEnemies();
                drawJoiningAnimal();
                followMode = 0;
                // followMode is cleared every call and set only for this one state and phase.
                if (gameState == 6 && phase == 61) {
                    followMode = 2;
                }
                shiftHistory();
                drawFollowers();
                // Recomputed because updateEnemies and the calls after it overwrite the shared
                // drawX/drawY fields. This also drops the jitter added earlier, so the overlays
                // below start from the player's unshaken position.
                drawX = offsetX + player.x;
                drawY = (offsetY - 8) + player.y;
                if (getTileRow() < 9) {
                    drawY += 3;
                }
                if (sequenceStep > 70 && sequenceType == 9) {
                    this.drawThinkBubble(3, (drawX - 10), drawY, (frameTick % 2));
                }
                if (sequenceStep == 0) {
                    if (((gameState == 5
                            && bounceJump == 0) && jumpCount == 0) && bounceJump == 0 && player.speedY == 0 && respawnPhase < 2) {
                        // smokeFrames has five entries, so the player's frame must stay below 5
                        // here.
                        this.drawSprite(offsetX + player.x - 4, drawY, this.smokeFrames[player.frame]);
                    }
                    if ((bounceJump == 1 || dashJump == 1) && jumpPhase < 3) {
                        this.drawSprite((drawX + (randomInRange(-2, 2))), (drawY + (randomInRange(-2, 2))), this.yoSprite);
                    }
                    if (jumpCount == 1 && jumpPhase == 0 && (jumpStep == 1 || jumpStep == 2)) {
                        // The trailing sprite steps one tile row up per stage and lags by scrollSpeed
                        // times (stage + 1). Example: row 8, stage 1 gives y = offsetY + 12 * 16 -
                        // 12 = offsetY + 180 and frame 3.
                        this.drawSprite(offsetX + player.x - (scrollSpeed) * (jumpStep + 1), (offsetY + (getTileRow() + 5 - jumpStep) * TILE_SIZE - 12), this.smokeFrames[2 + jumpStep]);
                    }
                }
                if (comboA == 1) {
                    this.drawThinkBubble(4, (drawX - 5), (drawY + frameTick - 10), 0);
                }
            }
    }

    public final void updateEnemies() {
        if (keyCheck4 != IntegrityTable.values[4]) {
            return;
        }
        // loopIndex and innerIndex are fields shared with the other paint methods, so any callee
        // that loops on them would disturb this loop. The loop always walks exactly five slots, so
        // animalSlots and followerSlots need at least five entries.
        for (loopIndex = 0; loopIndex < 5; loopIndex++) {
            if (animalSlots[loopIndex].state == 0) {
                switch (animalSlots[loopIndex].speedX) {
                    case 0:
                        animalSlots[loopIndex].x -= 3;
                        animalSlots[loopIndex].width = 1;
                        break;
                    case 1:
                        animalSlots[loopIndex].x += 3;
                        animalSlots[loopIndex].width = 0;
                        break;
                    case 2:
                        // Moves back fast for ten ticks, then creeps forward, repeating every 21 ticks
                        if (animalSlots[loopIndex].timer < 10) {
                            animalSlots[loopIndex].x -= 6;
                            animalSlots[loopIndex].width = 1;
                        } else {
                            animalSlots[loopIndex].x++;
                            animalSlots[loopIndex].width = 0;
                        }
                        if (animalSlots[loopIndex].timer < 20) {
                            animalSlots[loopIndex].timer++;
                        } else {
                            animalSlots[loopIndex].timer = 0;
                        }
                        break;
                    case 3:
                        if (animalSlots[loopIndex].speedY == 0 && animalSlots[loopIndex].height == 0) {
                            animalSlots[loopIndex].speedY = 1;
                        }
                        break;
                    case 4:
                        if (animalSlots[loopIndex].speedY == 0 && animalSlots[loopIndex].height == 0) {
                            animalSlots[loopIndex].speedY = 2;
                        }
                        break;
                    case 5:
                        animalSlots[loopIndex].width = 1;
                        // scrollSpeed indexes moveSteps directly, so it must stay inside that array
                        // while any slot uses speedX 5.
                        animalSlots[loopIndex].x -= moveSteps[scrollSpeed];
                        break;
                }
                drawX = offsetX + animalSlots[loopIndex].x;
                drawY = offsetY + animalSlots[loopIndex].y - 8;
                switch (animalSlots[loopIndex].type) {
                    case 0:
                        drawSpriteClipped(drawX, drawY, this.puppyFrames[this.animationTable[animalSlots[loopIndex].type][animalSlots[loopIndex].frame]], 0, 0, animalSlots[loopIndex].width, 0);
                        break;
                    case 1:
                        drawSpriteClipped(drawX, drawY, this.catFrames[this.animationTable[animalSlots[loopIndex].type][animalSlots[loopIndex].frame]], 0, 0, animalSlots[loopIndex].width, 0);
                        break;
                    case 2:
                        drawSpriteClipped(drawX, drawY, this.hogFrames[this.animationTable[animalSlots[loopIndex].type][animalSlots[loopIndex].frame]], 0, 0, animalSlots[loopIndex].width, 0);
                        break;
                    case 3:
                        drawSpriteClipped(drawX, drawY, this.ghostFrames[this.animationTable[animalSlots[loopIndex].type][animalSlots[loopIndex].frame]], 0, 0, animalSlots[loopIndex].width, 0);
                        break;
                    case 4:
                        drawSpriteClipped(drawX, drawY, this.donkeyFrames[this.animationTable[animalSlots[loopIndex].type][animalSlots[loopIndex].frame]], 0, 0, animalSlots[loopIndex].width, 0);
                        break;
                    case 5:
                        drawSpriteClipped(drawX, drawY, this.octFrames[this.animationTable[animalSlots[loopIndex].type][animalSlots[loopIndex].frame]], 0, 0, animalSlots[loopIndex].width, 0);
                        break;
                }
                if (animalSlots[loopIndex].speedX == 5) {
                    animalSlots[loopIndex].frame = frameTick % 2;
                } else if (animalSlots[loopIndex].frame < 4 && animalSlots[loopIndex].speedY == 0 && animalSlots[loopIndex].height == 0) {
                    animalSlots[loopIndex].frame++;
                    if (animalSlots[loopIndex].frame > 2) {
                        animalSlots[loopIndex].frame = 0;
                    }
                }
                // Slots at x -30 or less are taken as off the left edge and stop being drawn or
                // tested.
                if (animalSlots[loopIndex].x <= -30) {
                    animalSlots[loopIndex].state = 1;
                }
                // Collisions are skipped during a bonus phase or while sequenceStep is set. The boxes are 13
                // by 16 around each origin, and the strict comparisons mean boxes that only touch
                // edges do not count as hitting.
                if (animalSlots[loopIndex].state == 0 && respawnPhase == 0 && sequenceStep == 0) {
                    bodyRect.left = player.x - 6;
                    bodyRect.top = player.y - 11;
                    bodyRect.right = player.x + 7;
                    bodyRect.bottom = player.y + 5;
                    enemyBox.left = animalSlots[loopIndex].x - 6;
                    enemyBox.top = animalSlots[loopIndex].y - 11;
                    enemyBox.right = animalSlots[loopIndex].x + 7;
                    enemyBox.bottom = animalSlots[loopIndex].y + 5;
                    if (bodyRect.left < enemyBox.right && enemyBox.left < bodyRect.right
                            && bodyRect.top < enemyBox.bottom && enemyBox.top < bodyRect.bottom) {
                        animalSlots[loopIndex].state = 1;
                        if (player.speedY != 0) {
                            joiningAnimal.x = animalSlots[loopIndex].x;
                            joiningAnimal.y = animalSlots[loopIndex].y;
                            joiningAnimal.id = animalSlots[loopIndex].type;
                            joiningAnimal.height = 1;
                            // freeSlot becomes one plus the first animator with type -1. If none
                            // is free, it keeps its previous value.
                            for (innerIndex = 0; innerIndex < 5; innerIndex++) {
                                if (followerSlots[innerIndex].type == -1) {
                                    freeSlot = innerIndex + 1;
                                    break;
                                }
                            }
                            // The catch sound depends on optionValues[0], while the knock-back sound
                            // below plays unconditionally.
                            if (optionValues[0] == 1) {
                                controller.playSound(5);
                            }
                            jumpCount = 1;
                            jumpPhase = 0;
                            jumpStep = 0;
                            player.speedY = 1;
                        } else {
                            impactEffect.x = bodyRect.right;
                            impactEffect.y = enemyBox.top;
                            impactEffect.height = 1;
                            // A contact while player.speedY is 0 throws the player to x -70 and
                            // starts the impact effect at the contact edge.
                            player.x = -70;
                            controller.playSound(-2);
                        }
                    }
                }
            }
        }
        // height doubles as the effect counter, with 0 meaning inactive. It runs heights 1 to 6,
        // so six frames, and height % 2 alternates the sprite.
        if (impactEffect.height > 0) {
            drawSpriteClipped(impactEffect.x + randomInRange(-2, 2), impactEffect.y + randomInRange(-3, 3), impactSprite, 0, impactEffect.height % 2, 0, 0);
            impactEffect.height++;
            if (impactEffect.height > 6) {
                impactEffect.height = 0;
            }
        }
    }

    public final void paintScreen() {

            {
                if (KEY_1 != IntegrityTable.values[1]) {
                    return;
                }
                switch (level) {
                    case 1:
                    case 5:
                    case 7:
                    case 8:
                        this.drawPanel(0);
                        break;
                    case 2:

                        this.setShadeColor((0));
                        this.fillRectFrame(0, 0, screenWidth, screenHeight);
                        this.drawSprite(centerX, 28, bgHogSprite);
                        break;
                    case 3:

                        for (loopIndex = 0; loopIndex < cols; loopIndex++) {
                            for (innerIndex = 0; innerIndex < rows; innerIndex++) {
                                // Fills a cols by rows grid of 32-pixel tiles, scrolling
                                // horizontally with offsetX only.
                                this.drawSprite(offsetX + (loopIndex * 32), (innerIndex * 32), this.bgDonkeySprite);
                            }
                        }
                        break;
                    case 4:

                        this.setShadeColor((0));
                        this.fillRectFrame(0, 0, screenWidth, screenHeight);
                        for (loopIndex = 0; loopIndex < cols; loopIndex++) {
                            for (innerIndex = 0; innerIndex < 2; innerIndex++) {
                                // The second of the two rows sits 80 pixels lower and 16 pixels
                                // further left.
                                this.drawSprite(offsetX + ((loopIndex) * 32) - innerIndex * 16, (20 + innerIndex * 80), this.bgCatFrames[0]);
                            }
                        }
                        this.drawSprite(centerX - 36, screenHeight - 53, this.bgCatFrames[1]);
                        this.drawSprite(centerX + 32, screenHeight - 53, this.bgCatFrames[2]);
                        this.drawSprite(centerX + 79, screenHeight - 53, this.bgCatFrames[3]);
                        break;
                    case 6:
                        this.setShadeColor((0));
                        this.fillRectFrame(0, 0, screenWidth, screenHeight);
                        break;
                    case 0:
                        break;
                }
            }
    }

    public final void paintBandFront(int screenY, int alpha) {

            {
                if (KEY_7 != IntegrityTable.values[7]) {
                    return;
                }
                // palette and cloudFrames each have four entries used in pairs, so sceneryVariant must
                // be 0 or 1.
                graphics.setColor((palette[sceneryVariant * 2]));
                fillRoundBox(0, (offsetY + screenHeight - 21), screenWidth, (offsetY + screenHeight + 21), alpha);
                this.drawSpriteClipped(-35, (offsetY + screenHeight), cloudFrames[sceneryVariant * 2], alpha, 0, 0, 0);
                // Three tiles at 114-pixel spacing start at x 0, 114 and 228.
                for (loopIndex = 0; loopIndex < 3; loopIndex++) {
                    this.drawSpriteClipped((loopIndex * 114), (offsetY + screenHeight + 0), cloudFrames[(sceneryVariant * 2 + 1)], alpha, 0, 0, 2);
                }
            }
    }

    public final void paintBandBack(int alpha) {

            {
                if (KEY_5 != IntegrityTable.values[5]) {
                    return;
                }
                graphics.setColor((palette[sceneryVariant * 2]));
                fillRoundBox(0, (offsetY - 23), screenWidth, (offsetY + 23), alpha);
                this.drawSpriteClipped(-35, offsetY, cloudFrames[sceneryVariant * 2], alpha, 0, 0, 0);
                for (loopIndex = 0; loopIndex < 3; loopIndex++) {
                    this.drawSpriteClipped((loopIndex * 114), (offsetY + 0), cloudFrames[(sceneryVariant * 2 + 1)], alpha, 0, 0, 2);
                }
            }
    }

    public final void paintBackdrop() {

            {
                if (KEY_2 != IntegrityTable.values[2]) {
                    return;
                }
                // Shift the vertical origin for the duration of the backdrop drawing
                arrowFrame = 202 - screenHeight;
                // Every path from here reaches the matching subtraction at the end; a return added
                // between the two would leave offsetY shifted for later drawing. Example:
                // screenHeight 180 gives a shift of 22.
                offsetY += arrowFrame;
                switch (level) {
                    case 1:
                    case 2:
                        drawX = (level - 1) * 2;
                        // Tile count is screenWidth / step + 2, drawn inclusively, so one extra
                        // tile covers the scroll by waveScroll. Example: width 240 and step 48 give
                        // drawY 7, which is 8 tiles. stepX entries must be nonzero.
                        drawY = (screenWidth / stepX[drawX] + 2);
                        if (level != 1) {
                            // On screens taller than 180 the top row follows the shifted origin;
                            // otherwise it is pinned to y 0.
                            if (screenHeight > 180) {
                                for (loopIndex = 0; loopIndex <= drawY; loopIndex++) {
                                    this.drawSprite((offsetX + (loopIndex * stepX[drawX])) - waveScroll, offsetY, this.moveBGFrames[drawX]);
                                }
                            } else {
                                for (loopIndex = 0; loopIndex <= drawY; loopIndex++) {
                                    this.drawSprite((offsetX + (loopIndex * stepX[drawX])) - waveScroll, 0, this.moveBGFrames[drawX]);
                                }
                            }
                        }
                        // Even stepX/stepY/moveBGFrames slots are the top row and odd slots the
                        // bottom row, for levels 1 and 2.
                        drawX = (level - 1) * 2 + 1;
                        drawY = (screenWidth / stepX[drawX] + 1);
                        for (loopIndex = 0; loopIndex <= drawY; loopIndex++) {
                            this.drawSprite((offsetX + (loopIndex * stepX[drawX])) - waveScroll, offsetY + screenHeight - stepY[drawX], this.moveBGFrames[drawX]);
                        }
                        break;
                    case 3:
                        for (loopIndex = 0; loopIndex < 12; loopIndex++) {
                            for (innerIndex = 0; innerIndex < 4; innerIndex++) {
                                // Odd rows are offset 16 pixels for a staggered layout. frameMap
                                // is indexed [row][column], matching its 4 by 12 shape.
                                this.drawSprite(((-32 + (32 * loopIndex)) + (((innerIndex) % 2) * 16) - rowScroll), (offsetY + screenHeight - 52 + 16 * innerIndex), this.mbDonkeyFrames[frameMap[innerIndex][loopIndex]]);
                            }
                        }
                        // frameToggle flips once every six calls, when the counter passes 5.
                        frameTicks = frameTicks + 1;
                        if ((frameTicks) > 5) {
                            frameTicks = 0;
                            frameToggle = ((frameToggle + 1) % 2);
                        }
                        break;
                    case 4:
                        // Example: width 240 gives 240 / 17 + 2 = 16, so 17 tiles at 16-pixel
                        // spacing cover 272 pixels.
                        drawY = (screenWidth / (16 + 1) + 2);
                        for (loopIndex = 0; loopIndex <= drawY; loopIndex++) {
                            this.drawSprite((offsetX + (loopIndex * 16)) - waveScroll, 0, this.mCatFrames[0]);
                        }
                        drawY = 7;
                        for (loopIndex = 0; loopIndex <= drawY; loopIndex++) {
                            this.drawSprite((offsetX + (loopIndex * 32)) - waveScroll, offsetY + screenHeight - 53, this.mCatFrames[1]);
                        }
                        break;
                    case 5:
                        drawX = 0;
                        drawY = 0;
                        if (animStep < 11) {
                            drawX += dx[animStep];
                            drawY += dy[animStep];
                        } else {
                            // animStep cycles 0 to 21. In the second half dx runs back from index
                            // 10 to 0 while dy runs forward from 0 to 10, so both arrays need
                            // eleven entries. Example: animStep 15 uses dx[6] and dy[4].
                            drawX += dx[(21 - animStep)];
                            drawY += dy[(animStep - 11)];
                        }
                        animStep = animStep + (1);
                        if (animStep > 21) {
                            animStep = 0;
                        }
                        for (loopIndex = 0; loopIndex < 3; loopIndex++) {
                            this.drawSprite((offsetX + (-35 + 7) + (loopIndex * 80) + drawX), (screenHeight - 56 + drawY), mOctSprite);
                        }
                        break;
                    case 6:
                        for (loopIndex = 0; loopIndex < 4; loopIndex++) {
                        }
                        break;
                }
                offsetY -= arrowFrame;
            }
    }

    public final void drawHud() {
        // bail out unless the key table matches
        if (KEY_5 != IntegrityTable.values[5]) {
            return;
        }
        // The cage buttons slide right by this amount, 0-14 px, and wrap back, giving a 15-frame
        // loop.
        animState++;
        if (animState > 14) {
            animState = 0;
        }
        drawX = -3;
        // Together these give the panel a base offset of (-3, -1), before any shake.
        drawY = 7;
        drawY -= 8;
        // shake the panel
        if (dialogOpen == 5) {
            drawX += randomInRange(-2, 2);
            drawY += randomInRange(-2, 2);
        }
        setClipRect(drawX + centerX - 68, drawY + centerY + 63, centerX + 68, centerY + drawY + 79);

        drawSprite(drawX + centerX - 79 + animState, drawY + centerY + 66,
                   gaugeFrames[1]);
        drawSprite(drawX + centerX - 2 + animState, drawY + centerY + 66, gaugeFrames[1]);
        // health bar fill
        collided = (ammoCounts[player.type] * 109) / 100;
        setClipRect(drawX + centerX - 68, centerY + 64,
                 (centerX - 68) + 27 + collided, centerY + drawY + 79);

        // The bar is layered between the two button images: [1] is drawn under the bar and [0]
        // over it.
        drawSprite(drawX + centerX - 79 + animState, drawY + centerY + 66,
                   gaugeFrames[0]);
        drawSprite(drawX + centerX - 2 + animState, drawY + centerY + 66,
                   gaugeFrames[0]);

        resetClip();

        // The intro starts once a dialog-free frame sees the meter full. The same call moves it
        // from 1 to 2 below, so the arrow animation covers steps 2-7 and step 8 ends it.
        if (dialogOpen == 0 && ammoCounts[player.type] == 100 && gaugeFullStep == 0) {
            setShadeColor(150);
            fillRectFrame(drawX + centerX - 68, drawY + centerY + 66,
                    drawX + centerX + 45, drawY + centerY + 54);
            gaugeFullStep++;
        }

        setShadeColor(0);
        drawRectFrame(drawX + centerX - 68, drawY + centerY + 66,
                 drawX + centerX + 69, drawY + centerY + 77);
        drawRectFrame(drawX + centerX - 67, drawY + centerY + 65,
                 drawX + centerX + 70, drawY + centerY + 78);

        drawSprite(
                (centerX - 84) + drawX + 0,
                drawY + centerY,
                wingSprite);
        drawSpriteMirrored(
                centerX + 60,
                drawY + centerY,
                wingSprite, 1);

        setShadeColor(0);

        fillRectFrame(
                drawX + centerX - 71, drawY + centerY + 66,
                drawX + centerX - 38, drawY + centerY + 78);
        drawLine(
                (drawX + centerX) - 40,
                drawY + centerY + 67,
                0);
        drawLine(
                (drawX + centerX) - 40,
                drawY + centerY + 76,
                0);

        // countdown and cellRow are borrowed as icon jitter and reset to zero on every call.
        // drawTileMap recomputes its own values.
        countdown = 0;
        cellRow = 0;

        // jitter the icons for a few frames
        if (hudShakeTimer > 0) {
            countdown = randomInRange(-3, 3);
            cellRow = randomInRange(-2, 2);
            hudShakeTimer++;
            if (hudShakeTimer > 3) {
                hudShakeTimer = 0;
            }
        }

        drawSprite(
                drawX + centerX - 73 + countdown,
                (drawY + centerY) + 59 + cellRow,
                heartFrames[0]);
        // lifeCount must be 1-4: 1 shows zeroSprite and 2-4 pick heartFrames 1-3.
        if (lifeCount == 1) {
            drawSprite(
                    drawX + centerX - 49 + countdown,
                    (drawY + centerY) + 67 + cellRow,
                    zeroSprite);
        } else {
            drawSprite(
                    drawX + centerX - 49 + countdown,
                    (drawY + centerY) + 67 + cellRow,
                    heartFrames[lifeCount - 1]);
        }
        // Screens taller than 190 px get an extra row 85 px below center. Shorter screens draw the
        // counter higher, at +57.
        if (screenHeight > 190) {
            drawSprite(5, drawY + centerY + 85, clearSprite);
            drawSprite(screenWidth - btnCancel.image.getWidth() - 5,
                       drawY + centerY + 85, btnCancel);
            drawSprite(drawX + centerX - 5, drawY + centerY + 85 + 4, speedSprite);
            // This state shows a fixed "10" instead of scrollSpeed.
            if (sequenceStep > 0 && sequenceType == 9) {
                drawSprite(drawX + centerX + 23, drawY + centerY + 85 + 3,
                           speedDigitFrames[1]);
                drawSprite(drawX + centerX + 23 + 5, drawY + centerY + 85 + 3,
                           speedDigitFrames[0]);
            } else {
                // The shown number is scrollSpeed minus 2, floored at 0. Example: scrollSpeed 14 shows "12",
                // and scrollSpeed 10 shows "08", because the two-digit test uses scrollSpeed and not the shown
                // value. The shown value must stay below 100.
                collided = scrollSpeed - 2;
                if (collided < 0) {
                    collided = 0;
                }
                if (scrollSpeed > 9) {
                    drawSprite(drawX + centerX + 23, drawY + centerY + 85 + 3,
                               speedDigitFrames[collided / 10]);
                    drawSprite(drawX + centerX + 23 + 5, drawY + centerY + 85 + 3,
                               speedDigitFrames[collided % 10]);
                } else {
                    drawSprite(drawX + centerX + 23, drawY + centerY + 85 + 3,
                               speedDigitFrames[collided]);
                }
            }
        } else {
            drawSprite(drawX + centerX - 5, drawY + centerY + 57, speedSprite);
            if (sequenceStep > 0 && sequenceType == 9) {
                drawSprite(drawX + centerX + 23, drawY + centerY + 56,
                           speedDigitFrames[1]);
                drawSprite(drawX + centerX + 23 + 5, drawY + centerY + 56,
                           speedDigitFrames[0]);
            } else {
                collided = scrollSpeed - 2;
                if (collided < 0) {
                    collided = 0;
                }
                if (scrollSpeed > 9) {
                    drawSprite(drawX + centerX + 23, drawY + centerY + 56,
                               speedDigitFrames[collided / 10]);
                    drawSprite(drawX + centerX + 23 + 5, drawY + centerY + 56,
                               speedDigitFrames[collided % 10]);
                } else {
                    drawSprite(drawX + centerX + 23, drawY + centerY + 56,
                               speedDigitFrames[collided]);
                }
            }
        }

        if (gaugeFullStep == 1) {
            gaugeFullStep++;
        } else if (gaugeFullStep > 0 && gaugeFullStep < 8) {
            switch (gaugeFullStep) {
                case 2:
                    drawSprite(centerX + 35, centerY + 48, fullFrames[0]);
                    break;
                case 3:
                    drawSprite(centerX + 35, centerY + 49, fullFrames[0]);
                    break;
                case 4:
                    drawSprite(centerX + 35, centerY + 48, fullFrames[0]);
                    break;
                case 5:
                    drawSprite(centerX + 35, centerY + 45, fullFrames[1]);
                    break;
                case 6:
                case 7:
                    drawSprite(centerX + 35, centerY + 43, fullFrames[1]);
                    break;
            }
            drawSpriteClipped(drawX + centerX - 37, drawY + centerY + 50, gaugePowerFrames[frameTick % 2],
                       0, 1, 0, 0);
            gaugeFullStep++;
        } else if (gaugeFullStep == 8) {
            gaugeFullStep = 0;
            // Reaching step 8 opens dialog 1 and resets the counters, ending the intro.
            if (level != 6 || level != 5) {
                dialogOpen = 1;
                resetCounters();
            }
        }
    }

    // draws the score digits right-aligned
    public final void drawScore() {
        if (KEY_7 != IntegrityTable.values[7]) {
            return;
        }
        setLabelInt(0, 16);
        setLabelValue(0, score);

        labelCount = textLength(labels[0]);
        letterIndex = 0;
        letterValue = 0;
        countdown = labelCount;

        // The digits are placed from the left, with countdown falling to 1, so the last digit
        // always lands at centerX+55 however many there are. Example: with three digits, x is
        // centerX+39, +47 and +55, before jitter.
        while (countdown > 0) {
            copyLabelChar(1, 0, letterIndex, 1);
            // The value is used as an index into digitFrames, so it must be 0-9.
            letterValue = labelDigit(1);
            drawSprite(
                    centerX + 87 - 16 - (countdown * 8)
                            + randomInRange(-1, 1) - 8,
                    10 + randomInRange(-2, 2),
                    digitFrames[letterValue]);
            letterIndex++;
            countdown--;
        }

        drawSprite(
                centerX + 89 - 23
                        + randomInRange(-1, 1) + 5,
                12 + randomInRange(-4, 4),
                cmFrames[frameTick % 2]);
    }

    // draws the left label icons and the bonus digits
    public final void drawCoinCounter() {
        if (KEY_1 != IntegrityTable.values[1]) {
            return;
        }

        // Any nonzero pickupFlash shows the icon for one frame: 1 becomes 2 and wraps to 0.
        if (pickupFlash == 0) {
            drawSprite(
                    centerX - 82 + randomInRange(-1, 1),
                    2 + randomInRange(-2, 2),
                    itemFrames[0]);
        } else {
            // flash effect
            drawSprite(
                    centerX - 82 + randomInRange(-1, 1),
                    randomInRange(-2, 2),
                    zItemSprite);
            pickupFlash++;
            if (pickupFlash > 1) {
                pickupFlash = 0;
            }
        }
        drawSprite(
                centerX - 68 + randomInRange(-1, 1),
                10 + randomInRange(-2, 2),
                xSprite);

        setLabelInt(0, 16);
        setLabelValue(0, runCoins);

        labelCount = textLength(labels[0]);
        letterIndex = 0;
        letterValue = 0;
        countdown = 0;

        // These digits run left to right from centerX-60 in 8 px steps. Values index speedDigitFrames,
        // so they must be 0-9.
        while (countdown < labelCount) {
            copyLabelChar(1, 0, letterIndex, 1);
            letterValue = labelDigit(1);
            drawSprite(
                    centerX - 52 + (countdown * 8)
                            + randomInRange(-1, 1) - 8,
                    10 + randomInRange(-2, 2),
                    speedDigitFrames[letterValue]);
            letterIndex++;
            countdown++;
        }
    }

    // draws the tile map
    public final void drawTileMap() {
        if (KEY_2 != IntegrityTable.values[2]) {
            return;
        }
        collided = getTileColumn();
        clothIndex = getTileRow();

        if (launchTile.height > 0) {
            countdown = (launchTile.x + 6) / TILE_SIZE;
            cellRow = ((launchTile.y - 17) + 2) / TILE_SIZE;
            cellRow++;
            launchTile.x -= moveSteps[scrollSpeed];
            launchTile.height--;
            // The vertical offset follows the ticks left: at 2 it is 9, at 1 it is -3, and at 0 it
            // is 2. The last value is never reset here, so any later positive id still offsets
            // that cell.
            switch (launchTile.height) {
                case 0:
                    launchTile.id = 2;
                    break;
                case 1:
                    launchTile.id = -3;
                    break;
                case 2:
                    launchTile.id = 9;
                    break;
            }
        }

        // loopIndex is the column and becomes screen x, and innerIndex is the row and becomes
        // screen y. Because of this, tileMap and the flag arrays are indexed [row][column], which
        // is why they are sized [mapRows][mapCols], or [10][12]. Keep the sizes and both loop
        // bounds in step.
        for (loopIndex = 0; loopIndex < mapCols; loopIndex++) {
            for (innerIndex = 0; innerIndex < mapRows; innerIndex++) {

                // drawX is borrowed here to hold the tile id and is overwritten on every cell. A
                // cell's screen position is offsetX + column*TILE_SIZE - scrollX by offsetY - 8 + row*TILE_SIZE.
                // Example: column 3, scrollX 5 and offsetX 0 give x 43.
                drawX = tileMap[innerIndex][loopIndex];
                if (drawX > 0) {
                    if (drawX < 4) {
                        switch (drawX) {
                            case 1:
                                switch (level) {
                                    case 1:
                                        // A cell counts as pressed when its column equals
                                        // getTileColumn and its row is one below getTileRow, which
                                        // is the cell directly under the player. While jumpStep
                                        // is 0, a pressed tile is drawn 3 px lower.
                                        if (jumpStep == 0 && collided == loopIndex && clothIndex == innerIndex - 1) {
                                            drawSprite(offsetX + loopIndex * TILE_SIZE - scrollX,
                                                       offsetY - 8 + innerIndex * TILE_SIZE + 3,
                                                       fruitFrames[cellFlags[innerIndex][loopIndex]]);
                                        } else if (launchTile.id > 0 && countdown == loopIndex && cellRow == innerIndex) {
                                            drawSprite(offsetX + loopIndex * TILE_SIZE - scrollX,
                                                       offsetY - 8 + innerIndex * TILE_SIZE + launchTile.id,
                                                       fruitFrames[cellFlags[innerIndex][loopIndex]]);
                                        } else {
                                            drawSprite(offsetX + loopIndex * TILE_SIZE - scrollX,
                                                       offsetY - 8 + innerIndex * TILE_SIZE,
                                                       fruitFrames[cellFlags[innerIndex][loopIndex]]);
                                        }
                                        break;
                                    case 2:
                                        if (jumpStep == 0 && collided == loopIndex && clothIndex == innerIndex - 1) {
                                            drawSprite(offsetX + loopIndex * TILE_SIZE - scrollX,
                                                       offsetY - 8 + innerIndex * TILE_SIZE + 3,
                                                       tongFrames[cellFlags[innerIndex][loopIndex]]);
                                        } else if (launchTile.id > 0 && countdown == loopIndex && cellRow == innerIndex) {
                                            drawSprite(offsetX + loopIndex * TILE_SIZE - scrollX,
                                                       offsetY - 8 + innerIndex * TILE_SIZE + launchTile.id,
                                                       tongFrames[cellFlags[innerIndex][loopIndex]]);
                                        } else {
                                            drawSprite(offsetX + loopIndex * TILE_SIZE - scrollX,
                                                       offsetY - 8 + innerIndex * TILE_SIZE,
                                                       tongFrames[cellFlags[innerIndex][loopIndex]]);
                                        }
                                        break;
                                    case 3:
                                        if (jumpStep == 0 && collided == loopIndex && clothIndex == innerIndex - 1) {
                                            // tile pressed down under the player
                                            if (cellFlags[innerIndex][loopIndex] < 3) {
                                                if (launchTile.id > 0 && countdown == loopIndex && cellRow == innerIndex) {
                                                    drawSprite(offsetX + loopIndex * TILE_SIZE - scrollX,
                                                               offsetY - 8 + innerIndex * TILE_SIZE + launchTile.id,
                                                               blockFrames[cellFlags[innerIndex][loopIndex]]);
                                                } else {
                                                    drawSprite(offsetX + loopIndex * TILE_SIZE - scrollX,
                                                               offsetY - 8 + innerIndex * TILE_SIZE + 3,
                                                               blockFrames[cellFlags[innerIndex][loopIndex]]);
                                                }
                                            } else if (cellFlags[innerIndex][loopIndex] < 6) {
                                                if (launchTile.id > 0 && countdown == loopIndex && cellRow == innerIndex) {
                                                    drawSprite(offsetX + loopIndex * TILE_SIZE - scrollX,
                                                               offsetY - 8 + innerIndex * TILE_SIZE + launchTile.id,
                                                               blockFrames[cellFlags[innerIndex][loopIndex] - 3]);
                                                } else {
                                                    drawSprite(offsetX + loopIndex * TILE_SIZE - scrollX
                                                                       + cellShiftX[innerIndex][loopIndex],
                                                               offsetY - 8 + innerIndex * TILE_SIZE + 3,
                                                               blockFrames[cellFlags[innerIndex][loopIndex] - 3]);
                                                }
                                            }
                                        } else if (cellFlags[innerIndex][loopIndex] < 3) {
                                            if (launchTile.id > 0 && countdown == loopIndex && cellRow == innerIndex) {
                                                drawSprite(offsetX + loopIndex * TILE_SIZE - scrollX,
                                                           offsetY - 8 + innerIndex * TILE_SIZE + launchTile.id,
                                                           blockFrames[cellFlags[innerIndex][loopIndex]]);
                                            } else {
                                                drawSprite(offsetX + loopIndex * TILE_SIZE - scrollX,
                                                           offsetY - 8 + innerIndex * TILE_SIZE,
                                                           blockFrames[cellFlags[innerIndex][loopIndex]]);
                                            }
                                        } else if (launchTile.id > 0 && countdown == loopIndex && cellRow == innerIndex) {
                                            drawSprite(offsetX + loopIndex * TILE_SIZE - scrollX,
                                                       offsetY - 8 + innerIndex * TILE_SIZE + launchTile.id,
                                                       blockFrames[cellFlags[innerIndex][loopIndex] - 3]);
                                        } else {
                                            drawSprite(offsetX + loopIndex * TILE_SIZE - scrollX
                                                               + cellShiftX[innerIndex][loopIndex],
                                                       offsetY - 8 + innerIndex * TILE_SIZE,
                                                       blockFrames[cellFlags[innerIndex][loopIndex] - 3]);
                                        }
                                        break;
                                    case 4:
                                        // comboA is 1 only while a pressed switch shows
                                        // flag 1 and gameState is 5. The other branches drop it
                                        // back to 0, except the plain unpressed one. A pressed
                                        // switch with flag 1 is drawn without the 3 px drop. Flags
                                        // must be in 0-3 for boxCatFrames.
                                        if (jumpStep == 0 && collided == loopIndex && clothIndex == innerIndex - 1) {
                                            if (cellFlags[innerIndex][loopIndex] == 1) {
                                                if (gameState == 5) {
                                                    comboA = 1;
                                                }
                                                drawSprite(offsetX + loopIndex * TILE_SIZE - scrollX,
                                                           offsetY - 8 + innerIndex * TILE_SIZE,
                                                           boxCatFrames[cellFlags[innerIndex][loopIndex]]);
                                            } else if (launchTile.id > 0 && countdown == loopIndex && cellRow == innerIndex) {
                                                comboA = 0;
                                                drawSprite(offsetX + loopIndex * TILE_SIZE - scrollX,
                                                           offsetY - 8 + innerIndex * TILE_SIZE + launchTile.id,
                                                           boxCatFrames[cellFlags[innerIndex][loopIndex]]);
                                            } else {
                                                comboA = 0;
                                                drawSprite(offsetX + loopIndex * TILE_SIZE - scrollX,
                                                           offsetY - 8 + innerIndex * TILE_SIZE + 3,
                                                           boxCatFrames[cellFlags[innerIndex][loopIndex]]);
                                            }
                                        } else if (launchTile.id > 0 && countdown == loopIndex && cellRow == innerIndex) {
                                            comboA = 0;
                                            drawSprite(offsetX + loopIndex * TILE_SIZE - scrollX,
                                                       offsetY - 8 + innerIndex * TILE_SIZE + launchTile.id,
                                                       boxCatFrames[cellFlags[innerIndex][loopIndex]]);
                                        } else {
                                            drawSprite(offsetX + loopIndex * TILE_SIZE - scrollX,
                                                       offsetY - 8 + innerIndex * TILE_SIZE,
                                                       boxCatFrames[cellFlags[innerIndex][loopIndex]]);
                                        }
                                        break;
                                    case 5:
                                        // Flag 1 launches the falling piece only once: setting the
                                        // flag to 2 stops it from firing again, and only flag 0 is
                                        // ever drawn. While a dialog is open or sequenceStep is
                                        // set, a flag-1 tile waits and draws nothing.
                                        if (cellFlags[innerIndex][loopIndex] == 1 && dialogOpen == 0 && sequenceStep == 0) {
                                            // launch the falling piece from this column
                                            bagBox.height = 1;
                                            // The column recorded here is the map column.
                                            // updateTick decrements it on every cell scrolled, so
                                            // it keeps pointing at the same spot.
                                            bagBox.id = loopIndex;
                                            bagBox.width = randomInRange(0, 2);
                                            cellFlags[innerIndex][loopIndex] = 2;
                                        } else {
                                            drawY = 0;
                                            if (cellFlags[innerIndex][loopIndex] == 0) {
                                                if (jumpStep == 0 && collided == loopIndex && clothIndex == innerIndex - 1) {
                                                    drawSprite(offsetX + loopIndex * TILE_SIZE - scrollX,
                                                               offsetY - 8 + innerIndex * TILE_SIZE + 3 + drawY,
                                                               bonusSprite);
                                                } else if (launchTile.id > 0 && countdown == loopIndex && cellRow == innerIndex) {
                                                    drawSprite(offsetX + loopIndex * TILE_SIZE - scrollX,
                                                               offsetY - 8 + innerIndex * TILE_SIZE + launchTile.id + drawY,
                                                               bonusSprite);
                                                } else {
                                                    drawSprite(offsetX + loopIndex * TILE_SIZE - scrollX,
                                                               offsetY - 8 + innerIndex * TILE_SIZE + drawY,
                                                               bonusSprite);
                                                }
                                            }
                                        }
                                        break;
                                    case 7:
                                        if (cellFlags[innerIndex][loopIndex] == 0) {
                                            drawSprite(offsetX + loopIndex * TILE_SIZE - scrollX + 6,
                                                       offsetY - 8 + innerIndex * TILE_SIZE + 6,
                                                       spikeFrames[0]);
                                        } else if (cellFlags[innerIndex][loopIndex] == 1) {
                                            drawSprite(offsetX + loopIndex * TILE_SIZE - scrollX + 6,
                                                       offsetY - 8 + innerIndex * TILE_SIZE + 6,
                                                       spikeFrames[1]);
                                        } else if (cellFlags[innerIndex][loopIndex] == 2) {
                                            // Flag 2 reuses the first check image, drawn with the
                                            // extra argument 1. The counter advances once per
                                            // drawn frame, so the three looks repeat every three
                                            // frames.
                                            drawSpriteMirrored(offsetX + loopIndex * TILE_SIZE - scrollX + 6,
                                                       offsetY - 8 + innerIndex * TILE_SIZE + 6,
                                                       spikeFrames[0],
                                                       1);
                                        }

                                        // cycle through the three frames
                                        cellFlags[innerIndex][loopIndex]++;
                                        if (cellFlags[innerIndex][loopIndex] > 2) {
                                            cellFlags[innerIndex][loopIndex] = 0;
                                        }
                                        break;
                                    case 8:
                                        drawY = 0;
                                        if (jumpStep == 0 && collided == loopIndex && clothIndex == innerIndex - 1) {
                                            drawY = 3;
                                        }

                                        // The breaking tile uses three images per band. Flags 0-2
                                        // show the band's first image, and flags 3-5 show images
                                        // 0-2 of the band. Example: sceneryVariant 1 and flag 4 give
                                        // skyBandFrames[4]. sceneryVariant must be 0 or 1 for the six
                                        // frames.
                                        if (cellFlags[innerIndex][loopIndex] > -1 && cellFlags[innerIndex][loopIndex] < 7) {
                                            if (cellFlags[innerIndex][loopIndex] < 3) {
                                                drawSprite(
                                                        offsetX + loopIndex * TILE_SIZE - scrollX,
                                                        offsetY - 8 + innerIndex * TILE_SIZE + drawY,
                                                        skyBandFrames[sceneryVariant * 3]);
                                            } else {
                                                drawSprite(
                                                        offsetX + loopIndex * TILE_SIZE - scrollX,
                                                        offsetY - 8 + innerIndex * TILE_SIZE + drawY,
                                                        skyBandFrames[sceneryVariant * 3 + cellFlags[innerIndex][loopIndex] - 3]);
                                            }
                                        }

                                        // stepping on the tile starts it breaking; it vanishes at step 6
                                        if (drawY == 3 && cellFlags[innerIndex][loopIndex] == 0) {
                                            cellFlags[innerIndex][loopIndex]++;
                                        } else if (cellFlags[innerIndex][loopIndex] > 0 && cellFlags[innerIndex][loopIndex] < 7) {
                                            cellFlags[innerIndex][loopIndex]++;
                                            // The tile is removed as soon as its flag reaches 6,
                                            // so flag 6 is never drawn and the < 7 bound is not
                                            // reached in practice.
                                            if (cellFlags[innerIndex][loopIndex] == 6) {
                                                tileMap[innerIndex][loopIndex] = 0;
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 2:
                                drawSprite(
                                        offsetX + loopIndex * TILE_SIZE - scrollX,
                                        offsetY - 8 + innerIndex * TILE_SIZE,
                                        springFrames[0]);
                                break;
                            case 3:
                                drawSprite(
                                        offsetX + loopIndex * TILE_SIZE - scrollX,
                                        offsetY - 8 + innerIndex * TILE_SIZE,
                                        springFrames[1]);
                                break;
                            default:
                                break;
                        }
                    } else if (drawX == 4) {
                        drawSprite(
                                offsetX + loopIndex * TILE_SIZE - scrollX,
                                offsetY - 8 + innerIndex * TILE_SIZE,
                                itemFrames[animTable[frameTick]]);
                    } else if (drawX == 5) {
                        drawSprite(
                                offsetX + loopIndex * TILE_SIZE - scrollX,
                                offsetY - 8 + innerIndex * TILE_SIZE,
                                itemFrames[3]);
                    } else if (drawX == 6) {
                        drawSprite(
                                offsetX + loopIndex * TILE_SIZE - scrollX,
                                offsetY - 8 + innerIndex * TILE_SIZE,
                                itemFrames[4]);
                    } else if (drawX == 7) {
                        drawSprite(
                                offsetX + loopIndex * TILE_SIZE - scrollX,
                                offsetY - 8 + innerIndex * TILE_SIZE,
                                itemFrames[5]);
                    } else if (drawX > 8 && drawX <= 12) {
                        // Ids 9-12 map to smallItemFrames 0-3. Example: id 10 gives
                        // smallItemFrames[1]. Ids 8 and 13 draw nothing.
                        drawSprite(
                                offsetX + loopIndex * TILE_SIZE - scrollX,
                                offsetY - 8 + innerIndex * TILE_SIZE,
                                smallItemFrames[drawX - 8 - 1]);
                    } else if (drawX == 14) {
                        drawSprite(
                                offsetX + loopIndex * TILE_SIZE - scrollX,
                                offsetY - 8 + innerIndex * TILE_SIZE,
                                saveFrames[0]);
                        // The overlay index frameTick/2 + 1 needs frameTick in 0-3 to stay within
                        // the three medal images.
                        drawSprite(
                                offsetX + loopIndex * TILE_SIZE - scrollX,
                                offsetY - 8 + innerIndex * TILE_SIZE,
                                saveFrames[frameTick / 2 + 1]);
                    }
                }
            }
        }

        // boostTileHit.x and y are cell coordinates, not pixels. The star shows for a single frame,
        // because its height is zeroed right after.
        if (boostTileHit.height > 0) {
            switch (boostTileHit.id) {
                case 2:
                case 3:
                    drawSprite(offsetX + boostTileHit.x * TILE_SIZE - scrollX,
                               offsetY - 8 + boostTileHit.y * TILE_SIZE,
                               springFrames[2]);
                    break;
            }
            boostTileHit.height = 0;
        }
    }

    // advances the scroll and runs per-tile updates
    public final void updateTick() {
        if (keyCheck6 != IntegrityTable.values[6]) {
            return;
        }

        // scrollSpeed indexes moveSteps, so it must stay within that array. With a boost, moveSteps also
        // needs at least 7 entries.
        scrollX += moveSteps[scrollSpeed];
        waveScroll += moveSteps[scrollSpeed];
        rowScroll += moveSteps[scrollSpeed];

        if ((dialogOpen == 0) && (dashJump == 1)) {
            scrollX += moveSteps[6];
            waveScroll += moveSteps[2];
        }

        // tile boundary: advance a full cell
        if (TILE_SIZE < scrollX) {
            if (gameState == 5) {
                score++;
                // From 10000 on, every cell crossed while gameState is 5 calls unlockOutfit(17)
                // again.
                if (score >= 10000) {
                    unlockOutfit(17);
                }
            }

            if (markerColumn > 0) {
                markerColumn--;
            }

            if (bagBox.height > 0) {
                bagBox.id--;
            }

            // While readyGoStep is set, the per-cell updates are skipped, but the scroll still
            // wraps below.
            if (readyGoStep == 0) {
                advanceColumn();

                // Once set, floorFillTicks runs resetBoard and fillRow for five cells in a row (values
                // 1 to 5) and then clears itself.
                if (floorFillTicks > 0) {
                    resetBoard();
                    fillRow(8, 1);
                    floorFillTicks++;
                    if (floorFillTicks > 5) {
                        floorFillTicks = 0;
                    }
                }

                if (flipped == 1) {
                    movePlayer(1);

                    respawnPhase = 0;
                    gracePeriod = 0;
                    sequenceStep = 0;
                    sequenceType = 0;
                    bonusState.x = 0;
                    bonusState.y = 0;
                    bonusState.width = 0;
                    bonusState.id = 0;
                    bonusState.height = 0;
                    spinTimer = 0;
                    sequenceGrace = 0;
                    collisionCount = 0;
                    comboA = 0;
                }

                // Timers advance only when no dialog, jump, animation, help, wait or shake is in
                // progress.
                if ((dialogOpen == 0) && (sequenceStep == 0)
                        && (respawnPhase == 0)
                        && (gracePeriod == 0)
                        && (deathFlag == 0)
                        && (sequenceGrace == 0)) {
                    updateTimers();
                }
            }

            scrollX -= 16;
        }

        // waveScroll advances with the scroll, so movePlayer(2) runs once per 32 px, or two cells, plus
        // any extra from the boost.
        if (32 < waveScroll) {
            waveScroll -= 32;
            movePlayer(2);
        }

        // drawY is borrowed as the row threshold: 32 px in level 3 and 47 px otherwise.
        if (level == 3) {
            drawY = 32;
        } else {
            drawY = 47;
        }

        if (drawY < rowScroll) {
            switch (level) {
                case 3:
                    scrollRows();
                    break;
            }
            // rowScroll is reduced in every level, even though only level 3 scrolls rows, so the
            // counter stays bounded.
            rowScroll -= drawY;
        }
    }

    // clears all enemy slots
    public final void resetSlots() {
        if (KEY_1 != IntegrityTable.values[1]) {
            return;
        }

        // pickupSlots and pickupTimers both need at least 30 entries, and -1 marks a slot as free.
        for (loopIndex = 0; loopIndex < 30; loopIndex++) {
            pickupSlots[loopIndex].height = -1;
            pickupTimers[loopIndex] = -1;
        }
    }

    /**
     * Claims the first free slot (height -1) of the 30 and sets it up for kind 8 (taking the tile
     * at col, row) or kind 9. It then fills that slot's five trail points. At most one slot is
     * used per call, and when all 30 are busy the call does nothing.
     */
    public final void handleHit(int kind, int col, int row) {
        if (keyCheck3 != IntegrityTable.values[3]) return;
        this.loopIndex = 0;
        while (this.loopIndex < 30)
        {
            if(pickupSlots[loopIndex].height == -1)
            {
                pickupSlots[loopIndex].height = 0;
                switch (kind)
                {
                    case 8:
                        if(level == 6 && tileMap[row][col] == 15)
                        {
                            --ammoCounts[player.type];
                            // Running below zero wraps the count to outfitBonuses[4] rather
                            // than leaving it negative.
                            if(ammoCounts[player.type] < 0) {
                                ammoCounts[player.type] = outfitBonuses[4];
                            }
                        }else {
                            // id is the tile value minus 4, and every branch below keys off it.
                            pickupSlots[loopIndex].id = tileMap[row][col] - 4;
                            // Clearing the tile means the same cell cannot be taken twice.
                            tileMap[row][col] = 0;
                            trailTargets[0][0] = 0;
                            trailTargets[0][1] = 0;
                            pickupSlots[loopIndex].x = col * TILE_SIZE - scrollX;
                            pickupSlots[loopIndex].y = row * TILE_SIZE - 8;

                            // Each pickup adds outfitBonuses[1] coins when that value is above
                            // 1, otherwise 1. For example, a value of 3 adds 1 + 2 = 3. On level 7
                            // with collectedCount 4 the amount is doubled, using whatever
                            // countFollowers last stored.
                            if (pickupSlots[loopIndex].id == 0) {
                                ++runCoins;
                                this.showHint(2);
                                if(outfitBonuses[1] > 1){
                                    runCoins +=  outfitBonuses[1] - 1;
                                }
                                if (level == 7 && collectedCount == 4) {
                                    ++runCoins;
                                    if(outfitBonuses[1] > 1){
                                        runCoins +=  outfitBonuses[1] - 1;
                                    }
                                }
                                // unlockOutfit(18) acts only while itemLocks[18] is above 1 and
                                // then zeroes it, so crossing 10000 again has no further effect.
                                if(10000 <= runCoins + bonusPaid){
                                    unlockOutfit(18);
                                }
                            }
                            else if(pickupSlots[loopIndex].id < 4 && dialogOpen == 0 && gaugeFullStep == 0){
                                if (pickupSlots[loopIndex].id == 1) {
                                    ammoCounts[player.type] += 5 + outfitBonuses[2];
                                    this.showHint(4);
                                } else if(pickupSlots[loopIndex].id == 2){
                                    ammoCounts[player.type] += 3 + outfitBonuses[2];
                                    this.showHint(4);
                                } else if (pickupSlots[loopIndex].id == 3) {
                                    this.setShadeColor(0);
                                    this.fillRectFrame(0, 0, this.screenWidth, this.screenHeight);
                                    ammoCounts[player.type] = outfitBonuses[4];
                                    this.showHint(8);
                                }

                                // Ammo is capped at 100, and gaugeFullStep is cleared only when the
                                // cap is hit.
                                if(100< ammoCounts[player.type]){
                                    ammoCounts[player.type] = 100;
                                    gaugeFullStep = 0;
                                }
                            }
                            else if (pickupSlots[loopIndex].id == 5) {
                                ++achievements[18];
                                // achievements[18] counts these pickups. At 100 or more it tries
                                // to unlock entry 23 while that lock value is 5.
                                if (itemLocks[23] == 5 && achievements[18] >= 100) {
                                    unlockOutfit(23);
                                }
                                bonusTimer2 = 0;
                                comboA = 0;
                                sequenceStep = 1;
                                sequenceType = 9;
                                this.showHint(16);

                            }
                            else if (pickupSlots[loopIndex].id == 7) {
                                bonusTimer2 = 0;
                                this.beginExitTransition();
                                this.showHint(32);

                            }
                            else if(pickupSlots[loopIndex].id == 8){
                                bonusTimer2 = 0;
                                this.beginEndTransition();

                            }
                            else if(pickupSlots[loopIndex].id == 6){
                                // Lives stop at 3, and the hint still shows when they are already
                                // full.
                                if(lifeCount < 3){
                                    ++lifeCount;
                                    hudShakeTimer = 1;
                                    this.playSoundEffect(-7);
                                }
                                this.showHint(64);
                            }
                            else if(pickupSlots[loopIndex].id == 10){
                                rageFlag = 1;
                                hitShakeTimer = 1;
                            }

                            // The trail starts 20 px left of and 8 px above the slot. Each of the
                            // four further points steps back by one fifth of the start's offset
                            // from trailTargets[0].
                            pickupTrail[loopIndex*5][0] = pickupSlots[loopIndex].x - 20;
                            pickupTrail[loopIndex*5][1] = pickupSlots[loopIndex].y - 8;
                            // Example for col 3, row 2, scrollX 0: start (28, 16), step (5, 3),
                            // points (28,16) (23,13) (18,10) (13,7) (8,4). Integer division
                            // truncates, so the last point need not reach trailTargets[0].
                            drawX = (pickupTrail[loopIndex * 5][0] - trailTargets[0][0]) / 5;
                            drawY = (pickupTrail[loopIndex *5][1] - trailTargets[0][1]) / 5;
                            if (pickupSlots[loopIndex].id == 0) {
                                this.playSoundEffect(8);

                            } else if (pickupSlots[loopIndex].id == 1 || pickupSlots[loopIndex].id == 2 ||pickupSlots[loopIndex].id == 3) {
                                this.playSoundEffect(9);

                            }
                        }
                        break;
                    case 9:
                    {
                        pickupSlots[loopIndex].id = 0;
                        trailTargets[0][0] = player.x;
                        trailTargets[0][1] = 112;
                        pickupSlots[loopIndex].x = 0;
                        pickupSlots[loopIndex].y = 0;
                        drawX = randomInRange(0, 10) % 3 * 8;
                        if (runCoins > 0) {
                            --runCoins;
                        }
                        pickupTrail[loopIndex*5][0] = pickupSlots[loopIndex].x;
                        pickupTrail[loopIndex*5][1] = pickupSlots[loopIndex].y;
                        // Example with player.x 92: step (-18, -22) (Java truncates -112/5 to
                        // -22), so the points run (0,0) (18,22) (36,44) (54,66) (72,88) toward
                        // (92, 112).
                        drawX = (pickupTrail[loopIndex * 5][0] - trailTargets[0][0]) / 5;
                        drawY = (pickupTrail[loopIndex *5][1] - trailTargets[0][1]) / 5;
                    }
                    break;

                }

                // Timer 0 starts the slot for updatePickupTrails and selects trail point 0 in
                // drawPickupTrails.
                pickupTimers[loopIndex] = 0;
                innerIndex = 1;
                // Rows loopIndex*5 to loopIndex*5+4 of pickupTrail belong to this slot, so pickupTrail
                // needs 150 rows for 30 slots.
                while(innerIndex < 5)
                {
                    pickupTrail[loopIndex * 5 + innerIndex][0] = pickupTrail[loopIndex * 5 + (innerIndex - 1)][0] - drawX;
                    pickupTrail[loopIndex * 5 + innerIndex][1] = pickupTrail[loopIndex * 5 + (innerIndex - 1)][1] - drawY;
                    ++innerIndex;
                }
                return;
            }
            ++this.loopIndex;
        }
    }

    public final void updatePickupTrails() {
        if (KEY_2 != IntegrityTable.values[2]) return;
        this.loopIndex = 0;
        while (this.loopIndex < 30) {
            // Timer -1 marks a free slot. An active slot ages one tick per call while its height
            // cycles 0 to 3 as the animation frame. The sixth tick frees it again (timer and
            // height back to -1) and raises pickupFlash.
            if (this.pickupTimers[this.loopIndex] > -1) {
                this.pickupTimers[this.loopIndex]++;
                this.pickupSlots[this.loopIndex].height++;
                if (this.pickupSlots[this.loopIndex].height > 3) {
                    this.pickupSlots[this.loopIndex].height = 0;
                }
                if (this.pickupSlots[this.loopIndex].height < 0) {
                    this.pickupSlots[this.loopIndex].height = 0;
                }
                if (this.pickupTimers[this.loopIndex] > 5) {
                    this.pickupFlash = 1;
                    this.pickupTimers[this.loopIndex] = -1;
                    this.pickupSlots[this.loopIndex].height = -1;
                }
            }
            ++this.loopIndex;
        }
    }

    public final void drawPickupTrails()
    {
        if (KEY_2 != IntegrityTable.values[2]) return;
        this.loopIndex = 0;
        while(this.loopIndex < 30)
        {
            // Only id 0 slots with timer 0 to 4 are drawn. That range keeps timer + loopIndex*5
            // inside the slot's own five trail rows, and height 0 to 3 indexes animTable.
            if (pickupTimers[loopIndex] > -1 && pickupSlots[loopIndex].height > -1&&pickupSlots[loopIndex].id == 0 &&pickupTimers[loopIndex] < 5)
            {

                if (pickupSlots[loopIndex].id == 0) {
                    this.drawSprite(this.offsetX + this.pickupTrail[this.pickupTimers[loopIndex] + loopIndex * 5][0], this.offsetY + this.pickupTrail[this.pickupTimers[loopIndex] + loopIndex * 5][1], this.itemFrames[this.animTable[this.pickupSlots[loopIndex].height]]);
                } else {
                    this.drawSprite(this.offsetX + this.pickupTrail[this.pickupTimers[loopIndex] + loopIndex * 5][0], this.offsetY + this.pickupTrail[this.pickupTimers[loopIndex] + loopIndex * 5][1], this.itemFrames[this.pickupSlots[loopIndex].id + 2]);
                }
            }
            this.loopIndex++;
        }
    }

    public final void movePlayer(int stepIndex) {
        if (KEY_7 != IntegrityTable.values[7]) return;
        // Movement is ignored while a dialog is open.
        if (this.dialogOpen > 0) {
            return;
        }
        this.player.x += this.moveSteps[stepIndex];
        // This method clamps only the right edge, at 92, the same x resetPlayer uses.
        if (this.player.x >= 92) {
            this.player.x = 92;
        }
    }

    public final void resetPlayer() {
        if (keyCheck4 != IntegrityTable.values[4]) return;

        this.player.x = 92;
        this.player.y = 159;
        this.player.state = 4;
    }

    public final void resetCounters() {
        if (keyCheck3 != IntegrityTable.values[3]) return;
        this.jumpCount = 0;
        this.jumpStep = 0;
        this.jumpPhase = 0;
        this.bounceJump = 0;
        this.dashJump = 0;
        this.player.speedY = 0;
    }

    public final void drawHitEffect() {
        if (KEY_0 != IntegrityTable.values[0]) return;
        // Random jitter of up to 8 px sideways and 5 px vertically each call makes the effect
        // shake. drawX and drawY are shared fields, and drawMap case 5 reads drawY afterwards.
        this.drawX = randomInRange(-8, 8);
        this.drawY = randomInRange(-5, 5);
        this.drawSpriteClipped(this.centerX + 54 + this.drawX, this.centerY - 46 + this.drawY, this.bigFlyFrames[this.animIndex], 0, 0, 0, 0);
        if (this.dialogOpen > 0 || this.sequenceType == 9 && this.sequenceStep > 0) {
            // The number rises 2 px for each frameTick.
            this.drawThinkBubble(4, this.centerX + 54 + this.drawX, this.centerY - 46 + this.drawY - this.frameTick * 2, 0);
        }
        ++this.animIndex;
        // animIndex cycles 0 to 2 to match the three bigFlyFrames.
        if (this.animIndex > 2) {
            this.animIndex = 0;
        }
    }

    public final void drawSmallPuppy(int puppyType, int puppyX, int puppyY, int puppyFrame) {
        if (keyCheck4 != IntegrityTable.values[4]) return;
        switch (puppyType) {
            case 0: {
                this.drawSpriteClipped(puppyX, puppyY, this.smallPuppyFrames[puppyFrame], 0, 1, 0, 0);
                break;
            }
        }
    }

    // Shifts the four recorded entries down by one and stores the new one last.
    public final void pushBlockHistory(int first, int second, int third, int fourth) {
        if (KEY_5 != IntegrityTable.values[5]) return;
        this.loopIndex = 1;
        while (this.loopIndex < 4) {
            this.recentInputs[this.loopIndex - 1][0] = this.recentInputs[this.loopIndex][0];
            this.recentInputs[this.loopIndex - 1][1] = this.recentInputs[this.loopIndex][1];
            this.recentInputs[this.loopIndex - 1][2] = this.recentInputs[this.loopIndex][2];
            this.recentInputs[this.loopIndex - 1][3] = this.recentInputs[this.loopIndex][3];
            ++this.loopIndex;
        }
        // Row 3 holds the newest entry and row 0 the oldest. Whatever was in row 0 before the call
        // is discarded.
        this.recentInputs[3][0] = first;
        this.recentInputs[3][1] = second;
        this.recentInputs[3][2] = third;
        this.recentInputs[3][3] = fourth;
    }

    public final void fillShadedBox(int boxShade, int boxLeft, int boxTop, int boxRight, int boxBottom) {
        if (keyCheck4 != IntegrityTable.values[4]) return;
        this.setShadeColor(boxShade);
        this.fillRoundedRect(boxLeft, boxTop, boxRight, boxBottom, 3);
    }

    public final void drawShadowText(int color, int x, int y, String text) {
        if (KEY_7 != IntegrityTable.values[7]) return;
        // Both passes draw labels[0], not text, so text reaches the screen only through
        // formatLabel.
        this.formatLabel(0, text, 0);
        this.setShade(0, 0);
        // The shadow 1 px down and right is drawn first so the coloured text lands on top.
        this.drawText(x + 1, y + 1, this.labels[0]);
        this.setShade(color, color);
        this.drawText(x, y, this.labels[0]);
    }

    public final void drawOutlineText(int color, int x, int y, String text) {
        if (KEY_2 != IntegrityTable.values[2]) return;
        this.formatLabel(0, text, 0);
        // Eight black copies around the text form a 1 px outline before the coloured pass.
        this.setShade(0, 0);
        this.drawText(x - 1, y, this.labels[0]);
        this.drawText(x + 1, y, this.labels[0]);
        this.drawText(x - 1, y - 1, this.labels[0]);
        this.drawText(x + 1, y - 1, this.labels[0]);
        this.drawText(x - 1, y + 1, this.labels[0]);
        this.drawText(x + 1, y + 1, this.labels[0]);
        this.drawText(x, y - 1, this.labels[0]);
        this.drawText(x, y + 1, this.labels[0]);
        this.setShade(color, color);
        this.drawText(x, y, this.labels[0]);
    }

    public final void drawMap()
    {
           if (KEY_7 != IntegrityTable.values[7]) return;
           // Columns are the outer loop, but every map array is indexed [row][col]. The cell
           // origin, col*TILE_SIZE - scrollX and row*TILE_SIZE - 8, is the same spot handleHit gives a slot
           // taken from that cell.
           for( this.loopIndex = 0; this.loopIndex < this.mapCols; ++this.loopIndex)
           {
               for(this.innerIndex = 0; this.innerIndex < this.mapRows; ++this.innerIndex)
               {
                   switch(this.savedTileMap[this.innerIndex][this.loopIndex])
                   {
                       case 1:
                        // savedCellFlags picks the frame and must stay below each array's length:
                        // 4 for fruitFrames and boxCatFrames, 3 for tongFrames and blockFrames.
                        switch(this.level)
                        {
                            case 1:
                                this.drawSprite(this.offsetX + this.loopIndex * TILE_SIZE - this.scrollX, this.offsetY - 8 + this.innerIndex * TILE_SIZE, this.fruitFrames[this.savedCellFlags[this.innerIndex][this.loopIndex]]);
                                break;
                            case 2:
                                this.drawSprite(this.offsetX + this.loopIndex * TILE_SIZE - this.scrollX, this.offsetY - 8 + this.innerIndex * TILE_SIZE, this.tongFrames[this.savedCellFlags[this.innerIndex][this.loopIndex]]);
                                break;
                            case 3:
                                this.drawSprite(this.offsetX + this.loopIndex * TILE_SIZE - this.scrollX, this.offsetY - 8 + this.innerIndex * TILE_SIZE + 3, this.blockFrames[this.savedCellFlags[this.innerIndex][this.loopIndex]]);
                                break;
                            case 4:
                                this.drawSprite(this.offsetX + this.loopIndex * TILE_SIZE - this.scrollX, this.offsetY - 8 + this.innerIndex * TILE_SIZE, this.boxCatFrames[this.savedCellFlags[this.innerIndex][this.loopIndex]]);
                                break;
                            case 5:
                                // drawY is the shared field, so this sprite shifts by whatever
                                // handleHit or drawHitEffect last stored.
                                this.drawSprite(this.offsetX + this.loopIndex * TILE_SIZE - this.scrollX, this.offsetY - 8 + this.innerIndex * TILE_SIZE + this.drawY, this.bonusSprite);
                                break;

                            case 7:

                                // Check images sit 4 px in from the cell corner. Flag 2 draws
                                // image 0 with the extra argument.
                                if(this.savedCellFlags[this.innerIndex][this.loopIndex] == 0)
                                {
                                    this.drawSprite(this.offsetX + this.loopIndex * TILE_SIZE - this.scrollX + 4, this.offsetY - 8 + this.innerIndex * TILE_SIZE + 4, this.spikeFrames[0]);
                                } else if (this.savedCellFlags[this.innerIndex][this.loopIndex] == 1) {
                                    this.drawSprite(this.offsetX + this.loopIndex * TILE_SIZE - this.scrollX + 4, this.offsetY - 8 + this.innerIndex * TILE_SIZE + 4, this.spikeFrames[1]);
                                } else if (this.savedCellFlags[this.innerIndex][this.loopIndex] == 2) {
                                    this.drawSpriteMirrored(this.offsetX + this.loopIndex * TILE_SIZE - this.scrollX + 4, this.offsetY - 8 + this.innerIndex * TILE_SIZE + 4, this.spikeFrames[0], 1);
                                }
                                break;
                            case 8:
                                // sceneryVariant * 3 must stay below 6, so only sceneryVariant 0 or 1 fits
                                // skyBandFrames.
                                this.drawSprite(this.offsetX + this.loopIndex * TILE_SIZE - scrollX, this.offsetY - 8 + this.innerIndex * TILE_SIZE, this.skyBandFrames[sceneryVariant *3]);
                                break;
                        }
                        break;

                    case 2:
                        this.drawSprite(this.offsetX + this.loopIndex * TILE_SIZE - this.scrollX, this.offsetY - 8 + this.innerIndex * TILE_SIZE, springFrames[0]);
                        break;
                    case 3:
                        this.drawSprite(this.offsetX + this.loopIndex * TILE_SIZE - this.scrollX, this.offsetY - 8 + this.innerIndex * TILE_SIZE, springFrames[1]);
                        break;

                   }
               }
           }
     }

    public final void unlockOutfit(int outfitIndex)
    {
        if (KEY_1 != IntegrityTable.values[1]) return;
        if(outfitIndex < 0 || outfitIndex > 30)
        {
            return;
        }
        // Only entries whose lock value is above 1 trigger, and the entry is zeroed so each one
        // fires once. The current gameState is kept in savedState so handleSoftKey can return to
        // it.
        if(this.itemLocks[outfitIndex] > 1)
        {
            this.unlockedOutfit = outfitIndex;
            this.itemLocks[outfitIndex] = 0;

            this.controller.saveItemLocks();
            this.savedState = this.gameState;
            this.gameState = 21;
        }
    }

    public final void handleSoftKey(int keyCode) {
        if (KEY_0 != IntegrityTable.values[0]) return;
        switch (keyCode) {
            // Keys -6, -5 and 53 (Canvas.KEY_NUM5) all return to the state unlockOutfit saved.
            case -6:
            case -5:
            case 53: {
                this.gameState = this.savedState;
                break;
            }
        }

    }

    public final void drawConfirmDialog() {
        if (KEY_7 != IntegrityTable.values[7]) return;
        this.textAnchor = 1;
        this.setShadeColor(0);
        // The box is as wide as the OK label plus 5 px on each side, and 120 px tall around the
        // centre.
        this.drawNoticeBox(this.centerX - (this.font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), this.centerY - 60, this.centerX + (this.font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), this.centerY + 60);
        this.setShade(150, 150);
        this.drawSprite(this.centerX - 6, this.centerY - 4, this.puppyFrames[1]);
        // unlockedOutfit * 5 stays inside the 150 tiles for levels 0 to 29.
        this.drawSprite(this.centerX - 6, this.centerY - 4, this.clothFrames[this.unlockedOutfit * 5]);
        this.labels[0] = this.outfitNames[this.unlockedOutfit];
        this.drawText(this.centerX, this.centerY + 16, this.labels[0]);
        this.setShade(137, 137);
        this.formatLabel(0, "OK:\u786e\u8ba4", 0);
        this.drawText(this.centerX, this.centerY + 35, this.labels[0]);
    }

    public final void clearSlots() {
        if (KEY_5 != IntegrityTable.values[5]) return;
        this.loopIndex = 0;
        while (this.loopIndex < 5) {
            // type -1 marks a slot empty, and addFollower fills the first such slot.
            this.followerSlots[this.loopIndex].type = -1;
            ++this.loopIndex;
        }
    }

    public final void addFollower(int followerType) {
        if (keyCheck3 != IntegrityTable.values[3]) return;
        this.loopIndex = 0;
        while (this.loopIndex < 5) {
            // When all five slots already hold a type, the new one is dropped.
            if (this.followerSlots[this.loopIndex].type == -1) {
                this.followerSlots[this.loopIndex].type = followerType;
                return;
            }
            ++this.loopIndex;
        }
    }

    public final void snapFollowersToPlayer() {
        if (KEY_1 != IntegrityTable.values[1]) return;
        this.loopIndex = 0;
        while (this.loopIndex < 5) {
            this.followerSlots[this.loopIndex].frame = this.player.frame;
            this.followerSlots[this.loopIndex].y = this.player.y;
            ++this.loopIndex;
        }
        this.loopIndex = 0;
        // Fills history entries 0 to 11 with the player's values, so every follower starts from
        // the player on the next case 0 or 2 shift.
        while (this.loopIndex < 12) {
            this.historyBuffer[0][this.loopIndex] = this.player.y;
            this.historyBuffer[1][this.loopIndex] = this.player.frame;
            ++this.loopIndex;
        }
    }

    /**
     * Delay line for four followers. historyBuffer holds three entries per follower (0-2, 3-5,
     * 6-8, 9-11). Each follower reads the last entry of its group, and its old value feeds the
     * next group. Once filled, follower 0 shows the player's frame and y from 3 calls earlier,
     * follower 1 from 7, follower 2 from 11 and follower 3 from 15. Slot 4 is never moved here,
     * and each row needs 12 columns.
     */
    public final void shiftHistory() {
        if (KEY_2 != IntegrityTable.values[2]) return;
        switch (this.followMode) {
            case 0:
                this.followerSlots[3].frame = this.historyBuffer[1][11];
                this.followerSlots[3].y = this.historyBuffer[0][11];
                // Each group's last entry must be read before that group is shifted, or the
                // follower would skip a step.
                this.loopIndex = 11;
                while (this.loopIndex > 9) {
                    this.historyBuffer[0][this.loopIndex] = this.historyBuffer[0][this.loopIndex - 1];
                    this.historyBuffer[1][this.loopIndex] = this.historyBuffer[1][this.loopIndex - 1];
                    --this.loopIndex;
                }
                this.historyBuffer[1][9] = this.followerSlots[2].frame;
                this.historyBuffer[0][9] = this.followerSlots[2].y;
                this.followerSlots[2].frame = this.historyBuffer[1][8];
                this.followerSlots[2].y = this.historyBuffer[0][8];
                this.loopIndex = 8;
                while (this.loopIndex > 6) {
                    this.historyBuffer[0][this.loopIndex] = this.historyBuffer[0][this.loopIndex - 1];
                    this.historyBuffer[1][this.loopIndex] = this.historyBuffer[1][this.loopIndex - 1];
                    --this.loopIndex;
                }
                this.historyBuffer[1][6] = this.followerSlots[1].frame;
                this.historyBuffer[0][6] = this.followerSlots[1].y;
                this.followerSlots[1].frame = this.historyBuffer[1][5];
                this.followerSlots[1].y = this.historyBuffer[0][5];
                this.loopIndex = 5;
                while (this.loopIndex > 3) {
                    this.historyBuffer[0][this.loopIndex] = this.historyBuffer[0][this.loopIndex - 1];
                    this.historyBuffer[1][this.loopIndex] = this.historyBuffer[1][this.loopIndex - 1];
                    --this.loopIndex;
                }
                this.historyBuffer[1][3] = this.followerSlots[0].frame;
                this.historyBuffer[0][3] = this.followerSlots[0].y;
                this.followerSlots[0].frame = this.historyBuffer[1][2];
                this.followerSlots[0].y = this.historyBuffer[0][2];
                this.loopIndex = 2;
                while (this.loopIndex > 0) {
                    this.historyBuffer[0][this.loopIndex] = this.historyBuffer[0][this.loopIndex - 1];
                    this.historyBuffer[1][this.loopIndex] = this.historyBuffer[1][this.loopIndex - 1];
                    --this.loopIndex;
                }
                this.historyBuffer[1][0] = this.player.frame;
                this.historyBuffer[0][0] = this.player.y;
                break;
            // Snaps every follower, slot 4 included, onto the player with no delay.
            case 1: {
                this.loopIndex = 0;
                while (this.loopIndex < 5) {
                    this.followerSlots[this.loopIndex].frame = this.player.frame;
                    this.followerSlots[this.loopIndex].y = this.player.y;
                    ++this.loopIndex;
                }
                break;
            }
            case 2:
                this.followerSlots[3].frame = this.historyBuffer[1][11];
                this.followerSlots[3].y = this.historyBuffer[0][11];
                this.loopIndex = 11;
                while (this.loopIndex > 9) {
                    this.historyBuffer[0][this.loopIndex] = this.historyBuffer[0][this.loopIndex - 1];
                    this.historyBuffer[1][this.loopIndex] = this.historyBuffer[1][this.loopIndex - 1];
                    --this.loopIndex;
                }
                this.historyBuffer[1][9] = this.followerSlots[2].frame;
                this.historyBuffer[0][9] = this.followerSlots[2].y;
                this.followerSlots[2].frame = this.historyBuffer[1][8];
                this.followerSlots[2].y = this.historyBuffer[0][8];
                this.loopIndex = 8;
                while (this.loopIndex > 6) {
                    this.historyBuffer[0][this.loopIndex] = this.historyBuffer[0][this.loopIndex - 1];
                    this.historyBuffer[1][this.loopIndex] = this.historyBuffer[1][this.loopIndex - 1];
                    --this.loopIndex;
                }
                this.historyBuffer[1][6] = this.followerSlots[1].frame;
                this.historyBuffer[0][6] = this.followerSlots[1].y;
                this.followerSlots[1].frame = this.historyBuffer[1][5];
                this.followerSlots[1].y = this.historyBuffer[0][5];
                this.loopIndex = 5;
                while (this.loopIndex > 3) {
                    this.historyBuffer[0][this.loopIndex] = this.historyBuffer[0][this.loopIndex - 1];
                    this.historyBuffer[1][this.loopIndex] = this.historyBuffer[1][this.loopIndex - 1];
                    --this.loopIndex;
                }
                this.historyBuffer[1][3] = this.followerSlots[0].frame;
                this.historyBuffer[0][3] = this.followerSlots[0].y;
                this.followerSlots[0].frame = this.historyBuffer[1][2];
                this.followerSlots[0].y = this.historyBuffer[0][2];
                this.loopIndex = 2;
                while (this.loopIndex > 0) {
                    this.historyBuffer[0][this.loopIndex] = this.historyBuffer[0][this.loopIndex - 1];
                    this.historyBuffer[1][this.loopIndex] = this.historyBuffer[1][this.loopIndex - 1];
                    --this.loopIndex;
                }
                this.historyBuffer[1][0] = this.player.frame;
                // Same chain as case 0, but the newest y entry is left as it is, so only the
                // player's frame is fed in.
                this.historyBuffer[0][0] -= 0;
                break;
        }
    }

    public final int countFollowers()
    {
        if (keyCheck6 != IntegrityTable.values[6]) return 0;
        this.collectedCount = 0;
        this.loopIndex = 0;
        while(this.loopIndex < 5)
        {
            // Counts only types above 0, while drawFollowers shows every type above -1, so a slot of
            // type 0 is drawn but not counted.
            if(this.followerSlots[this.loopIndex].type > 0)
            {
                ++this.collectedCount;
            }
            ++this.loopIndex;
        }
        return this.collectedCount;
    }

    public final void drawFollowers()
    {
        if (KEY_2 != IntegrityTable.values[2]) return;
        switch (this.followMode){
            // With followMode 2 only the exiting followers are drawn, and the followers are skipped.
            case 2:
                this.drawExitingFollowers();
                break;
            default:

        this.loopIndex = 0;
        while (this.loopIndex < 5) {
            if (this.followerSlots[this.loopIndex].type > -1)
            {
                // Followers trail left of the player by 19 px per slot, from x-19 for slot 0 to
                // x-95 for slot 4. Each uses its own y, 8 px up.
                this.drawX = this.offsetX + this.player.x - 19 * (this.loopIndex + 1);
                this.drawY = this.offsetY + this.followerSlots[this.loopIndex].y - 8;

                switch(this.followerSlots[this.loopIndex].type) {
                    case 0:
                        // animationTable[type][frame] maps the follower's frame to a sprite index
                        // in that type's array.
                        this.drawSprite(this.drawX, this.drawY, this.puppyFrames[this.animationTable[this.followerSlots[this.loopIndex].type][this.followerSlots[this.loopIndex].frame]]);
                        break;
                    case 1:
                        this.drawSprite(this.drawX, this.drawY, this.catFrames[this.animationTable[this.followerSlots[this.loopIndex].type][this.followerSlots[this.loopIndex].frame]]);
                        break;
                    case 2:
                        this.drawSprite(this.drawX, this.drawY, this.hogFrames[this.animationTable[this.followerSlots[this.loopIndex].type][this.followerSlots[this.loopIndex].frame]]);
                        break;
                    case 3:
                        this.drawSprite(this.drawX, this.drawY, this.ghostFrames[this.animationTable[this.followerSlots[this.loopIndex].type][this.followerSlots[this.loopIndex].frame]]);
                        break;
                    case 4:
                        this.drawSprite(this.drawX, this.drawY, this.donkeyFrames[this.animationTable[this.followerSlots[this.loopIndex].type][this.followerSlots[this.loopIndex].frame]]);
                        break;
                    case 5:
                        this.drawSprite(this.drawX, this.drawY, this.octFrames[this.animationTable[this.followerSlots[this.loopIndex].type][this.followerSlots[this.loopIndex].frame]]);
                        break;
                }

                // While either attack state is 1, an alert shakes by up to 2 px over each follower
                // for the first 3 jumpPhase ticks.
                if (this.bounceJump == 1 || this.dashJump == 1)
                {
                    if(this.jumpPhase < 3)
                    {
                        this.drawSprite(this.drawX + randomInRange(-2,2), this.drawY + randomInRange(-2,2), this.yoSprite);
                    }
                }
            }
            ++this.loopIndex;
        }
        }
    }

   /**
    * Draws each of the five followerSlots whose type is not -1 in a row trailing left of the player,
    * 19 px per slot. Each call moves the whole row 3 px further left through exitDriftX. Types
    * outside 0..5 hold a slot but draw nothing.
    */
   public final void drawExitingFollowers() {
       if (KEY_2 != IntegrityTable.values[2]) {
           return;
       }
        loopIndex = 0;
        while (loopIndex < 5) {
            if (followerSlots[loopIndex].type > -1) {
                // Example: slot 2, player.x 100 and exitDriftX 6 give offsetX + 100 - 57 - 6 =
                // offsetX + 37.
                drawX = offsetX + player.x - 19 * (loopIndex + 1) - exitDriftX;
                drawY = offsetY + followerSlots[loopIndex].y - 8;
                switch (followerSlots[loopIndex].type) {
                    case 0:
                        // animationTable[type][frame] turns the animator's frame counter into an
                        // index into that type's sprite array.
                        drawSprite(drawX, drawY, puppyFrames[animationTable[followerSlots[loopIndex].type][followerSlots[loopIndex].frame]]);
                        break;
                    case 1:
                        drawSprite(drawX, drawY, catFrames[animationTable[followerSlots[loopIndex].type][followerSlots[loopIndex].frame]]);
                        break;
                    case 2:
                        drawSprite(drawX, drawY, hogFrames[animationTable[followerSlots[loopIndex].type][followerSlots[loopIndex].frame]]);
                        break;
                    case 3:
                        drawSprite(drawX, drawY, ghostFrames[animationTable[followerSlots[loopIndex].type][followerSlots[loopIndex].frame]]);
                        break;
                    case 4:
                        drawSprite(drawX, drawY, donkeyFrames[animationTable[followerSlots[loopIndex].type][followerSlots[loopIndex].frame]]);
                        break;
                    case 5:
                        drawSprite(drawX, drawY, octFrames[animationTable[followerSlots[loopIndex].type][followerSlots[loopIndex].frame]]);
                        break;
                }
            }
            loopIndex++;
        }
        exitDriftX += 3;
    }

    /**
     * Marks all five slots empty with -1, so followerSlots must hold at least five entries.
     */
    public final void clearFollowers() {
       if (keyCheck6 != IntegrityTable.values[6]) {
           return;
       }
        loopIndex = 0;
        while (loopIndex < 5) {
            followerSlots[loopIndex].type = -1;
            loopIndex++;
        }
        followMode = 0;
    }

    /**
     * Animates a piece landing in the player's slots. height 0 means idle, and each call advances
     * height by one. Once height passes freeSlot * framesPerSlot + 2, the id goes to addFollower and
     * height returns to 0.
     */
    public final void drawJoiningAnimal() {
       if (keyCheck6 != IntegrityTable.values[6]) {
           return;
       }
        if (joiningAnimal.height > 0) {
            if (joiningAnimal.height > 2) {
                joiningAnimal.x -= moveSteps[scrollSpeed];
            }
            // moveSteps[scrollSpeed] must not be 0. Example: moveSteps[scrollSpeed] 4 and freeSlot 2 give
            // framesPerSlot 16 / 4 - 2 = 2, so the piece is drawn at heights 2 to 5 and lands when
            // height reaches 7.
            framesPerSlot = 16 / moveSteps[scrollSpeed];
            if (freeSlot > 0) {
                framesPerSlot -= 2;
            }
            drawX = 0;
            drawY = 0;
            if (joiningAnimal.height < 3) {
                drawY += 7;
            }
            // With freeSlot 0 the visible window is empty, and the piece lands undrawn on the call
            // that takes height to 3.
            if (joiningAnimal.height > 1 && joiningAnimal.height < (freeSlot * framesPerSlot) + 2) {
                drawX += offsetX + joiningAnimal.x;
                drawY += offsetY + joiningAnimal.y;
                // Only the final visible step uses the plain draw; earlier steps go through
                // drawSpriteMirrored with flag 1.
                if (joiningAnimal.height > freeSlot * framesPerSlot) {
                    switch (joiningAnimal.id) {
                        case 0:
                            // frameTick % 2 alternates between the first two columns of the id's
                            // animationTable row.
                            drawSprite(drawX, drawY, puppyFrames[animationTable[0][(frameTick % 2) * 1]]);
                            break;
                        case 1:
                            drawSprite(drawX, drawY, catFrames[animationTable[1][(frameTick % 2) * 1]]);
                            break;
                        case 2:
                            drawSprite(drawX, drawY, hogFrames[animationTable[2][(frameTick % 2) * 1]]);
                            break;
                        case 3:
                            drawSprite(drawX, drawY, ghostFrames[animationTable[3][(frameTick % 2) * 1]]);
                            break;
                        case 4:
                            drawSprite(drawX, drawY, donkeyFrames[animationTable[4][(frameTick % 2) * 1]]);
                            break;
                        case 5:
                            drawSprite(drawX, drawY, octFrames[animationTable[5][(frameTick % 2) * 1]]);
                            break;
                    }
                } else {
                    switch (joiningAnimal.id) {
                        case 0:
                            drawSpriteMirrored(drawX, drawY, puppyFrames[animationTable[0][(frameTick % 2) * 1]], 1);
                            break;
                        case 1:
                            drawSpriteMirrored(drawX, drawY, catFrames[animationTable[1][(frameTick % 2) * 1]], 1);
                            break;
                        case 2:
                            drawSpriteMirrored(drawX, drawY, hogFrames[animationTable[2][(frameTick % 2) * 1]], 1);
                            break;
                        case 3:
                            drawSpriteMirrored(drawX, drawY, ghostFrames[animationTable[3][(frameTick % 2) * 1]], 1);
                            break;
                        case 4:
                            drawSpriteMirrored(drawX, drawY, donkeyFrames[animationTable[4][(frameTick % 2) * 1]], 1);
                            break;
                        case 5:
                            drawSpriteMirrored(drawX, drawY, octFrames[animationTable[5][(frameTick % 2) * 1]], 1);
                            break;
                    }
                }
            }
            joiningAnimal.height++;
            if (joiningAnimal.height > (freeSlot * framesPerSlot) + 2) {
                addFollower(joiningAnimal.id);
                joiningAnimal.height = 0;
                showHint(256);
            }
        }
    }

    /**
     * 结算画面按键处理：
     *   phase==7  : #→返回主菜单，0→继续游戏确认(50) 或 金币不足提示(60)
     *   phase==50 : -7/-8→取消，-6/-5/5→扣除金币并继续
     *   phase==60 : -6/-5/5→返回 phase=7
     */
    public final void handleGameOverKey(int key) {
       if (keyCheck3 != IntegrityTable.values[3]) {
           return;
       }
        // 35, 48 and 53 are the MIDP key codes for '#', '0' and '5'; the negative codes are
        // device-specific.
        if (phase == 7) {
            switch (key) {
                case 35:
                    phase = 0;
                    gameState = 3;
                    controller.stopSound();
                    controller.playSound(3);
                    break;
                case 48:
                    if (bonusPaid >= (stageIndex < 6 ? 30 : 100)) {
                        phase = 50;
                        break;
                    } else {
                        phase = 60;
                        break;
                    }
            }
        } else if (phase == 50) {
            switch (key) {
                case -8:
                case -7:
                    phase = 7;
                    return;
                case -6:
                case -5:
                case 53:
                    // This price must match the "%d个金币。" amounts in drawGameOverScreen phase 50, which
                    // use the same stageIndex < 6 test.
                    if (stageIndex < 6) {
                        bonusPaid -= 30;
                    } else {
                        bonusPaid -= 100;
                    }
                    // bonusPaid never ends below 0 here, whatever the price.
                    if (bonusPaid < 0) {
                        bonusPaid = 0;
                    }
                    // phase 255 with gameState 4 hands over to the continued game; flipped, newGameWarmup
                    // and superMusicMode restart from 0.
                    gameState = 4;
                    phase = 255;
                    flipped = 0;
                    newGameWarmup = 0;
                    superMusicMode = 0;
                    return;
                default:
                    return;
            }
        } else {
            if (phase == 60) {
                switch (key) {
                    case -6:
                    case -5:
                    case 53:
                        phase = 7;
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /** 结算画面：分数显示及继续游戏确认 */
    public final void drawGameOverScreen() {
       if (KEY_1 != IntegrityTable.values[1]) {
           return;
       }
        drawBufferImage();
        // Phase 0 runs once and scatters the falling blocks above the screen. The block at column
        // c, row r lives at gameOverBlocks[r * 8 + c], so columnCount must be at most 8 and the
        // array must reach (rowTotal - 1) * 8 + columnCount entries.
        if (phase == 0) {
            loopIndex = 0;
            while (loopIndex < columnCount) {
                innerIndex = 0;
                while (innerIndex < rowTotal) {
                    gameOverBlocks[(innerIndex * 8) + loopIndex].x = ((screenWidth / 7) * loopIndex) + randomInRange(-(screenWidth / 7), screenWidth / 7);
                    gameOverBlocks[(innerIndex * 8) + loopIndex].y = -400 + (innerIndex * 30) + randomInRange(20, -20);
                    // Fall speed per frame grows with the row. Row 2 with a random 7 gives (60 +
                    // 7) / 2 = 33, and row 0 gets 50 extra.
                    gameOverBlocks[(innerIndex * 8) + loopIndex].height = ((innerIndex * 30) + randomInRange(5, 10)) / 2;
                    gameOverBlocks[(innerIndex * 8) + loopIndex].id = randomInRange(0, 5);
                    if (innerIndex == 0) {
                        gameOverBlocks[(innerIndex * 8) + loopIndex].height += 50;
                    }
                    innerIndex++;
                }
                loopIndex++;
            }
            resetSlot(0);
            birdFrame = 0;
            phase++;
        }
        if (phase == 1) {
            cellHeight = screenHeight / 8;
            setShadeColor(0);
            loopIndex = 0;
            while (loopIndex < columnCount) {
                innerIndex = 0;
                while (innerIndex < rowTotal) {
                    // Only blocks whose index mod 5 is 3 or 4 are drawn, and in the last two rows
                    // only those in columns divisible by 3.
                    if ((((innerIndex * 8) + loopIndex) % 5 >= 3) && (innerIndex <= rowTotal - 3 || loopIndex % 3 <= 0)) {
                        gameOverBlocks[(innerIndex * 8) + loopIndex].y += gameOverBlocks[(innerIndex * 8) + loopIndex].height;
                        switch (gameOverBlocks[(innerIndex * 8) + loopIndex].id) {
                            case 0:
                            case 1:
                                drawSpriteClipped(gameOverBlocks[(innerIndex * 8) + loopIndex].x, gameOverBlocks[(innerIndex * 8) + loopIndex].y, gameOverFrames[gameOverBlocks[(innerIndex * 8) + loopIndex].id], cellWidth, 0, 0, 0);
                                break;
                            case 2:
                                drawSpriteClipped(gameOverBlocks[(innerIndex * 8) + loopIndex].x, gameOverBlocks[(innerIndex * 8) + loopIndex].y, gameOverFrames[0], cellWidth, 0, 1, 0);
                                break;
                            case 3:
                                drawSpriteClipped(gameOverBlocks[(innerIndex * 8) + loopIndex].x, gameOverBlocks[(innerIndex * 8) + loopIndex].y, gameOverFrames[1], cellWidth, 0, 0, 1);
                                break;
                            case 4:
                            case 5:
                                drawSpriteClipped(gameOverBlocks[(innerIndex * 8) + loopIndex].x, gameOverBlocks[(innerIndex * 8) + loopIndex].y, gameOverFrames[1], cellWidth, 0, 0, 1);
                                break;
                        }
                        // Each block stops 10 px above the top of its row; rows are cellHeight =
                        // screenHeight / 8 apart.
                        if (gameOverBlocks[(innerIndex * 8) + loopIndex].y >= (innerIndex * cellHeight) - 10) {
                            gameOverBlocks[(innerIndex * 8) + loopIndex].y = (innerIndex * cellHeight) - 10;
                        }
                    }
                    innerIndex++;
                }
                loopIndex++;
            }
            if (elapsedMillis(0) > 1000) {
                drawBackBuffer();
                resetSlot(0);
                phase++;
            }
        } else if (phase < 6) {
            graphics.setColor(0, 36, 0);
            fillRoundBox(0, 0, screenWidth, screenHeight, 1);
            phase++;
            // Holds phase at 5 until elapsedMillis(0) exceeds 1000. While it waits, the band fill
            // repeats and the scrollX, drawX and collided values set at phase 5 are re-rolled
            // every frame.
            if (elapsedMillis(0) < 1000 && phase > 5) {
                phase--;
            }
            if (phase == 5) {
                scrollX = 0;
                drawX = centerX;
                collided = centerX + randomInRange(-30, 30);
            }
            drawBackBuffer();
        } else if (phase == 6) {
            // Phase 6 lasts a single frame before the score screen.
            updateMenuFly();
            updateMenuPuppy();
            drawHedge(28);
            drawBackBuffer();
            phase++;
        }
        // Phases 50 and 60 are also >= 7, so the score screen keeps drawing beneath both dialogs.
        if (phase >= 7) {
            updateMenuFly();
            updateMenuPuppy();
            drawClouds();
            drawLabel(centerX, ((screenHeight / 10) * 2) + 37, score);
            drawLabel(centerX, ((screenHeight / 10) * 5) + 23, bestScore);
            drawCounter(centerX, (screenHeight / 10) * 7, bonusPaid);
        }
        if (phase > 0 && phase < 6) {
            // The shaking bird cycles stopFrames 0, 1, 2 during phases 1 to 5.
            drawSprite(centerX + randomInRange(-3, 3), centerY + randomInRange(-2, 2), stopFrames[birdFrame]);
            birdFrame++;
            if (birdFrame > 2) {
                birdFrame = 0;
            }
        }
        if (phase > 6) {
            setShade(150, 150);
            textAnchor = 1;
           drawText(centerX, screenHeight - 18, "0继续游戏         #主菜单");
            // textAnchor stays 4 after this line; phases 50 and 60 leave it at 1.
            textAnchor = 4;
        }
        if (phase == 50) {
            textAnchor = 1;
            setShadeColor(0);
            drawNoticeBox(centerX - ((font.stringWidth("OK:确认空格取消键:取消") / 2) + 5), centerY - 50, centerX + ((font.stringWidth("OK:确认空格取消键:取消") / 2) + 5), centerY + 50);
            setShade(137, 137);
            formatLabel(0, "可以继续游戏", 0);
            drawText(centerX, centerY - 27, labels[0]);
            setShade(150, 150);
            formatLabel(0, "继续游戏需要", 0);
            drawText(centerX, centerY - 10, labels[0]);
            // Must match the price deducted in handleGameOverKey.
            if (stageIndex < 6) {
                formatLabel(0, "%d个金币。", 30);
                drawText(centerX, centerY + 4, labels[0]);
            } else {
                formatLabel(0, "%d个金币。", 100);
                drawText(centerX, centerY + 4, labels[0]);
            }
            formatLabel(0, "继续游戏吗？", 0);
            drawText(centerX, centerY + 18, labels[0]);
            setShade(137, 137);
            formatLabel(0, "OK:确认 取消键:取消", 0);
            drawText(centerX, centerY + 33, labels[0]);
            return;
        }
        if (phase == 60) {
            textAnchor = 1;
            setShadeColor(0);
            drawNoticeBox(centerX - 60, centerY - 50, centerX + 60, centerY + 50);
            setShade(137, 137);
            formatLabel(0, "不能继续游戏", 0);
            drawText(centerX, centerY - 27, labels[0]);
            setShade(150, 150);
            formatLabel(0, "积攒的金币", 0);
            drawText(centerX, centerY - 10, labels[0]);
            formatLabel(0, "不足。", 0);
            drawText(centerX, centerY + 4, labels[0]);
            setShade(137, 137);
            formatLabel(0, "OK:确认", 0);
            drawText(centerX, centerY + 33, labels[0]);
        }
    }

    /**
     * Draws labels[0] as digitFrames glyphs 9 px apart around cx with jitter, then one
     * cmFrames sprite after the last glyph. The third argument only reaches setLabelValue.
     */
    public final void drawLabel(int cx, int cy, int labelNumber) {
       if (keyCheck6 != IntegrityTable.values[6]) {
           return;
       }
        setLabelInt(0, 16);
        setLabelValue(0, labelNumber);
        labelCount = textLength(labels[0]);
        letterIndex = 0;
        letterValue = 0;
        // Here cellHeight holds half the text width less 7. Example: 4 glyphs give 18 - 7 = 11, so
        // glyphs sit at cx - 27, cx - 18, cx - 9 and cx, and the trailing sprite at cx + 21,
        // before jitter.
        cellHeight = ((labelCount * 9) / 2) - 7;
        countdown = labelCount;
        while (countdown > 0) {
            copyLabelChar(1, 0, letterIndex, 1);
            letterValue = labelDigit(1);
            drawSprite((cx - cellHeight) + (letterIndex * 9) + randomInRange(-2, 2) - 16, cy + randomInRange(-2, 2), digitFrames[letterValue]);
            letterIndex++;
            countdown--;
        }
        drawSprite(cx + cellHeight + randomInRange(-1, 1) + 10, cy + randomInRange(-2, 2) + 2, cmFrames[frameTick % 2]);
    }

    public final void drawCounter(int cx, int cy, int value) {
       if (KEY_5 != IntegrityTable.values[5]) {
           return;
       }
        setLabelInt(0, 16);
        setLabelValue(0, value);
        labelCount = textLength(labels[0]);
        // Example: 3 glyphs give half width 13. The two icons then sit at cx - 21 and cx - 5, and
        // the digits at cx + 7, cx + 16 and cx + 25, 7 px lower, before jitter.
        cellHeight = (labelCount * 9) / 2;
        drawSprite((cx - cellHeight) - 8 + randomInRange(-1, 1), cy + randomInRange(-1, 1), itemFrames[0]);
        drawSprite((cx - cellHeight) + 8 + randomInRange(-1, 1), (cy + randomInRange(-1, 1)) + 7, xSprite);
        letterIndex = 0;
        letterValue = 0;
        countdown = 0;
        while (countdown < labelCount) {
            copyLabelChar(1, 0, letterIndex, 1);
            letterValue = labelDigit(1);
            drawSprite((cx - cellHeight) + 20 + (countdown * 9) + randomInRange(-1, 1), (cy + 7) + randomInRange(-1, 1), speedDigitFrames[letterValue]);
            letterIndex++;
            countdown++;
        }
    }

    /**
     * Advances loading by one frame per call. Phases 0 to 5 call loadAssetGroup 1 to 6 and phases 21 to
     * 24 call loadAssetGroup 7 to 10. loadProgress therefore reaches 10, shown as 100 % and a full 80
     * px bar.
     */
    public final void drawLoading() {
       if (keyCheck6 != IntegrityTable.values[6]) {
           return;
       }
        if (phase == 0) {
            loadStartTime = System.currentTimeMillis();
        }
        if (phase <= 20) {
            fillBackground(150);
            drawSprite(centerX - (logoFrames[0].image.getWidth() / 2), centerY - (logoFrames[0].image.getHeight() / 2), logoFrames[0]);
            if (phase < 6) {
                loadProgress++;
                loadAssetGroup(phase + 1);
            } else if (System.currentTimeMillis() - loadStartTime >= 1500L) {
                loadStartTime = System.currentTimeMillis();
                phase = 20;
            }
        } else {
            fillBackground(150);
            drawSprite(5, 5, logoFrames[1]);
            drawSprite(centerX - (logoFrames[2].image.getWidth() / 2), centerY - (logoFrames[2].image.getHeight() / 2), logoFrames[2]);
            if (phase < 25) {
                loadProgress++;
                loadAssetGroup(phase - 14);
            } else if (System.currentTimeMillis() - loadStartTime >= 1500L) {
                // Phase 40 plus the phase++ below ends loading on this frame.
                phase = 40;
            }
        }
        graphics.setColor(8947848);
        // Anchor 17 is HCENTER | TOP.
        graphics.drawString("读取中..." + (loadProgress * 10) + "%", centerX, (screenHeight - lineHeight) - 16, 17);
        graphics.drawRoundRect(centerX - 40, screenHeight - 14, 80, 8, 5, 5);
        graphics.fillRoundRect(centerX - 40, screenHeight - 14, loadProgress * 8, 8, 5, 5);
        phase++;
        // logoFrames is released and set to null here, so drawLoading must not run again after
        // loading ends.
        if (phase > 40) {
            loopIndex = 0;
            while (loopIndex < logoFrames.length) {
                logoFrames[loopIndex].release();
                loopIndex++;
            }
            logoFrames = null;
            System.gc();
            phase = 0;
            // A nonzero optionValues[1] routes to state 11 instead of state 0; handleSoundPromptKey clears and
            // saves that flag.
            if (optionValues[1] != 0) {
                gameState = 11;
                return;
            }
            gameState = 0;
        }
    }

    public final void drawSoundPrompt() {
       if (KEY_2 != IntegrityTable.values[2]) {
           return;
       }
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(8947848);
        graphics.drawString("是否开启声音?", centerX, centerY - (lineHeight / 2), 17);
        // Anchors 36 and 40 are BOTTOM | LEFT and BOTTOM | RIGHT, which pin the two answers to the
        // lower corners.
        graphics.drawString("是", 0, screenHeight, 36);
        graphics.drawString("否", screenWidth, screenHeight, 40);
    }

    /**
     * 声音开关选择的按键处理
     * */
    public final void handleSoundPromptKey(int key) {
       if (keyCheck4 != IntegrityTable.values[4]) {
           return;
       }
        switch (key) {
            // -7 and -8 clear optionValues[1] and persist it through saveSettings before moving on. -6
            // and -5 move on with the flag unchanged and nothing saved.
            case -8:
            case -7:
                optionValues[1] = 0;
                controller.saveSettings();
                gameState=0;
                return;
            case -6:
            case -5:
                gameState = 0;
                return;
            default:
                return;
        }
    }

    /**
     * Releases the cloud sprites and nulls the array. renderTitleScreen phase 1 reads
     * introFrames, so it must not run again unless the array is rebuilt.
     */
    public final void unloadMenu(int code) {
       if (keyCheck4 != IntegrityTable.values[4]) {
           return;
       }
        phase = 0;
        gameState = 3;
        mainMenuIndex = 0;
        loopIndex = 0;
        while (loopIndex < introFrames.length) {
            introFrames[loopIndex].release();
            loopIndex++;
        }
        introFrames = null;
    }

    /**
     * Phase 0 is a one-frame setup. Phase 1 then repeats every frame and never advances on its
     * own.
     */
    public final void renderTitleScreen() {
       if (KEY_0 != IntegrityTable.values[0]) {
           return;
       }
        drawBufferImage();
        if (phase == 0) {
            controller.playSound(3);
            // drawX must end up 0 or 1, since palette is read at drawX * 2 and drawX * 2 + 1 and
            // skyFrames and cloudFrames index by it too. While sceneryFadeStep is positive, a positive
            // sceneryVariant becomes 0 and any other becomes 1; otherwise sceneryVariant itself must be 0 or
            // 1.
            drawX = sceneryVariant;
            if (sceneryFadeStep > 0) {
                if (drawX > 0) {
                    drawX = 0;
                } else {
                    drawX = 1;
                }
            }
            graphics.setColor(palette[drawX * 2]);
            fillRoundBox(offsetX, 0, screenWidth, offsetY + ((screenHeight - 140) + 44), 0);
            graphics.setColor(palette[(drawX * 2) + 1]);
            fillRoundBox(offsetX, offsetY + 120, screenWidth, offsetY + 205, 0);
            // Tiles every 10 px with one extra tile to cover the width; a width of 240 draws 25
            // tiles.
            drawY = (screenWidth / 10) + 1;
            loopIndex = 0;
            while (loopIndex < drawY) {
                drawSpriteClipped(offsetX + (loopIndex * 10), offsetY + 60, skyFrames[drawX], 0, 0, 0, 0);
                loopIndex++;
            }
            loopIndex = 0;
            while (loopIndex < 3) {
                drawSpriteClipped(offsetX + (loopIndex * 114), (offsetY + 125) - scrollOffset, cloudFrames[(drawX * 2) + 1], 0, 0, 0, 0);
                loopIndex++;
            }
            setShadeColor(150);
            fillRoundBox(offsetX, (offsetY + 158) - scrollOffset, screenWidth, (offsetY + 177) - scrollOffset, 0);
            // A width of 240 gives 11 tiles at 32 px spacing.
            drawX = (screenWidth / 24) + 1;
            loopIndex = 0;
            while (loopIndex < drawX) {
                drawSprite(loopIndex * 32, screenHeight - 41, moveBGFrames[1]);
                loopIndex++;
            }
            drawX = (screenWidth / 36) + 1;
            graphics.setColor(21, 91, 0);
            fillRectFrame(0, screenHeight - 24, screenWidth, screenHeight);
            setShadeColor(150);
            loopIndex = 0;
            while (loopIndex < 4) {
                fillRectFrame(centerX + menuOffsets[loopIndex][0], (screenHeight - 50) + menuOffsets[loopIndex][1], centerX + menuOffsets[loopIndex][0] + 3, screenHeight - 48);
                // Each marker starts at a random point of the 0, 1, 2 cycle that phase 1 steps
                // through.
                menuSlots[loopIndex] = randomInRange(0, 3);
                loopIndex++;
            }
            flyChasers[0].type = 0;
            flyChasers[1].type = randomInRange(1, 6);
            // Retries until slot 2 differs from slot 1, so randomInRange(1, 6) must be able to
            // return two different values or this loop never ends.
            do {
                flyChasers[2].type = randomInRange(1, 6);
            } while (flyChasers[2].type == flyChasers[1].type);
            menuFly.type = 0;
            menuFly.x = 15;
            menuFly.y = screenHeight - 70;
            loopIndex = 0;
            while (loopIndex < 3) {
                // Starts the three slots off the left edge, at x -20, -45 and -70.
                flyChasers[loopIndex].x = -20 + (loopIndex * -25);
                flyChasers[loopIndex].y = screenHeight - 30;
                flyChasers[loopIndex].speedX = 0;
                flyChasers[loopIndex].speedY = 0;
                flyChasers[loopIndex].timer = 0;
                loopIndex++;
            }
            resetSlot(0);
            resetSlot(1);
            resetSlot(2);
            resetSlot(3);
            drawBackBuffer();
            phase++;
        }
        if (phase == 1) {
            updateBonusGame();
            loopIndex = 0;
            while (loopIndex < 4) {
                // Each marker steps 0, 1, 2 and wraps. At 2 it is drawn through drawSpriteMirrored with
                // flag 1 instead of the blinking frame.
                if (menuSlots[loopIndex] == 2) {
                    drawSpriteMirrored(centerX + menuOffsets[loopIndex][0] + 2, (screenHeight - 50) + menuOffsets[loopIndex][1], spikeFrames[0], 1);
                } else {
                    drawSprite(centerX + menuOffsets[loopIndex][0] + 2, (screenHeight - 50) + menuOffsets[loopIndex][1], spikeFrames[frameTick % 2]);
                }
                menuSlots[loopIndex] = menuSlots[loopIndex] + 1;
                if (menuSlots[loopIndex] > 2) {
                    menuSlots[loopIndex] = 0;
                }
                loopIndex++;
            }
            drawBonusPickups();
            drawX = centerX;
            drawY = centerY + 25;
            drawSprite((drawX - 82) + randomInRange(-2, 2), (drawY - 81) + randomInRange(-2, 2), introFrames[0]);
            drawSprite((drawX - 47) + randomInRange(-2, 2), (drawY - 105) + randomInRange(-2, 2), introFrames[1]);
            drawSprite((drawX - 44) + randomInRange(-2, 2), (drawY - 63) + randomInRange(-2, 2), introFrames[2]);
            drawSprite((drawX - 8) + randomInRange(-2, 2), (drawY - 59) + randomInRange(-2, 2), introFrames[3]);
            drawSprite((drawX + 25) + randomInRange(-2, 2), (drawY - 93) + randomInRange(-2, 2), introFrames[4]);
            updateBonusJumps();
            drawBonusRunners();
            drawBonusLeader();
            loopIndex = 0;
            while (loopIndex < 3) {
                // introFrames 5 to 7 sit along the bottom, so the array needs eight entries.
                drawSprite((centerX + randomInRange(-2, 2)) - 4, (screenHeight - 13) + randomInRange(-1, 1), introFrames[5 + loopIndex]);
                loopIndex++;
            }
        }
    }

	/**
	 * 更新小游戏：奔跑者入场、追逐领跑者，以及随机生成并上升的拾取物。
	 */
	public final void updateBonusGame() {
		if (KEY_2 != IntegrityTable.values[2]) return;
		// Stage 0 waits for the leader to reach centerX - 90. Stage 1 walks the runners right 6 px
		// per frame until the first reaches centerX. Stage 2 is the chase.
		if (transitionTimer == 0) {
			menuFly.type = 0;
			for (loopIndex = 0; loopIndex < 3; loopIndex++) flyChasers[loopIndex].state = 0;
			if (menuFly.x >= centerX - 90) transitionTimer++;
		} else if (transitionTimer == 1) {
			for (loopIndex = 0; loopIndex < 3; loopIndex++) flyChasers[loopIndex].x += 6;
			if (flyChasers[0].x >= centerX) transitionTimer++;
		} else if (transitionTimer == 2) {
			// 随机改变领跑者方向
			if (elapsedMillis(1) > 7000 + randomInRange(0, 1000) && randomInRange(0, 100) % 8 == 7) {
				menuFly.type = randomInRange(0, 1);
				resetSlot(1);
			}
			// All three runners follow the direction set by runner 0, so they move as a group.
			if (flyChasers[0].x < menuFly.x) for (loopIndex = 0; loopIndex < 3; loopIndex++) flyChasers[loopIndex].state = 0;
			else for (loopIndex = 0; loopIndex < 3; loopIndex++) flyChasers[loopIndex].state = 1;
			if (flyChasers[0].state == 0) {
				for (loopIndex = 0; loopIndex < 3; loopIndex++) flyChasers[loopIndex].x += randomInRange(2, 4);
			} else {
				for (loopIndex = 0; loopIndex < 3; loopIndex++) flyChasers[loopIndex].x -= randomInRange(2, 4);
			}
		}
		// At most one pickup spawns every 2000 ms, in the first free slot. The timer restarts only
		// when a slot is taken, so when all four are busy a spawn is retried on the next frame.
		if (elapsedMillis(2) >= 2000) {
			drawX = randomInRange(0, 4);
			for (loopIndex = 0; loopIndex < 4; loopIndex++) {
				if (risingBalloons[loopIndex].height == 0) {
					resetSlot(2);
					risingBalloons[loopIndex].height++;
					risingBalloons[loopIndex].x = randomInRange(32, screenWidth - 32);
					risingBalloons[loopIndex].y = screenHeight - 96;
					break;
				}
			}
		}
		updateBonusMovement();
		for (loopIndex = 0; loopIndex < 4; loopIndex++) {
			if (risingBalloons[loopIndex].height > 0) {
				risingBalloons[loopIndex].y -= randomInRange(4, 8);
				risingBalloons[loopIndex].height++;
				// height 0 marks a free slot, and a live pickup's height counts up and stays at 6.
				if (risingBalloons[loopIndex].height > 6) risingBalloons[loopIndex].height = 6;
				// A pickup is freed once it has risen 50 px above the top edge.
				if (risingBalloons[loopIndex].y <= -50) risingBalloons[loopIndex].height = 0;
			}
		}
	}

	/**
	 * 移动领跑者并在边界处反向；奔跑者靠近领跑者时开始跳跃。
	 */
	public final void updateBonusMovement() {
		if (keyCheck6 != IntegrityTable.values[6]) return;
		if (menuFly.type == 0) menuFly.x += randomInRange(0, 7); else menuFly.x -= randomInRange(0, 7);
		// At either edge the leader is pushed back inside and its direction is turned around.
		if (menuFly.x <= 0) { menuFly.x = 5; menuFly.type = 0; }
		if (menuFly.x >= screenWidth) { menuFly.x = screenWidth - 10; menuFly.type = 1; }
		menuFly.frame++;
		if (menuFly.frame > 1) menuFly.frame = 0;
		for (loopIndex = 0; loopIndex < 3; loopIndex++) {
			flyChasers[loopIndex].frame++;
			if (flyChasers[loopIndex].frame > 2) flyChasers[loopIndex].frame = 0;
			// A runner within 4 px of the leader starts a jump, but not while it is already
			// jumping.
			if (Math.abs(flyChasers[loopIndex].x - menuFly.x) < 4 && flyChasers[loopIndex].speedY == 0) {
				flyChasers[loopIndex].speedY = 1;
				flyChasers[loopIndex].speedX = 0;
				flyChasers[loopIndex].timer = 0;
			}
		}
	}

	/**
	 * 按跳跃弧线表推进奔跑者的跳跃，三段结束后停止；Y 坐标不低于地面。
	 */
	public final void updateBonusJumps() {
		if (keyCheck6 != IntegrityTable.values[6]) return;
		for (loopIndex = 0; loopIndex < 3; loopIndex++) {
			// timer -1 marks a finished jump. timer values 0 to 2 step through jumpTable rows, with
			// rowLengths giving each row's frame count.
			if (flyChasers[loopIndex].speedY == 1 && flyChasers[loopIndex].timer > -1) {
				flyChasers[loopIndex].y += jumpTable[flyChasers[loopIndex].timer][flyChasers[loopIndex].speedX];
				// In the first two stages the jump frame alternates between 4 and 5 on each tick.
				if (flyChasers[loopIndex].timer < 2) flyChasers[loopIndex].frame = 4 + frameTick % 2;
				flyChasers[loopIndex].speedX++;
				if (flyChasers[loopIndex].speedX >= rowLengths[flyChasers[loopIndex].timer]) {
					flyChasers[loopIndex].speedX = 0;
					flyChasers[loopIndex].timer++;
					if (flyChasers[loopIndex].timer > 2) {
						flyChasers[loopIndex].speedX = 0;
						flyChasers[loopIndex].speedY = 0;
						flyChasers[loopIndex].timer = -1;
					}
				}
			}
			// The ground line is screenHeight - 35, and runners never sink below it.
			if (flyChasers[loopIndex].y >= screenHeight - 35) flyChasers[loopIndex].y = screenHeight - 35;
		}
	}

	/**
	 * 绘制奔跑者：按类型选择帧图片，按朝向决定是否翻转。
	 */
	public final void drawBonusRunners() {
		if (KEY_0 != IntegrityTable.values[0]) return;
		for (loopIndex = 0; loopIndex < 3; loopIndex++) {
			drawX = flyChasers[loopIndex].x;
			drawY = flyChasers[loopIndex].y + 3;
			collided = flyChasers[loopIndex].type;
			clothIndex = flyChasers[loopIndex].frame;
			// state 0 draws the frame as stored, and state 1 draws it with transform 1.
			if (flyChasers[loopIndex].state == 0) {
				switch (flyChasers[loopIndex].type) {
					case 0: drawSprite(drawX, drawY, puppyFrames[animationTable[collided][clothIndex]]); break;
					case 1: drawSprite(drawX, drawY, catFrames[animationTable[collided][clothIndex]]); break;
					case 2: drawSprite(drawX, drawY, hogFrames[animationTable[collided][clothIndex]]); break;
					case 3: drawSprite(drawX, drawY, ghostFrames[animationTable[collided][clothIndex]]); break;
					case 4: drawSprite(drawX, drawY, donkeyFrames[animationTable[collided][clothIndex]]); break;
					case 5: drawSprite(drawX, drawY, octFrames[animationTable[collided][clothIndex]]); break;
					default: break;
				}
			} else {
				switch (flyChasers[loopIndex].type) {
					case 0: drawSpriteMirrored(drawX, drawY, puppyFrames[animationTable[collided][clothIndex]], 1); break;
					case 1: drawSpriteMirrored(drawX, drawY, catFrames[animationTable[collided][clothIndex]], 1); break;
					case 2: drawSpriteMirrored(drawX, drawY, hogFrames[animationTable[collided][clothIndex]], 1); break;
					case 3: drawSpriteMirrored(drawX, drawY, ghostFrames[animationTable[collided][clothIndex]], 1); break;
					case 4: drawSpriteMirrored(drawX, drawY, donkeyFrames[animationTable[collided][clothIndex]], 1); break;
					case 5: drawSpriteMirrored(drawX, drawY, octFrames[animationTable[collided][clothIndex]], 1); break;
					default: break;
				}
			}
		}
	}

	/**
	 * 绘制领跑者，位置带随机抖动（±2、±5）。
	 */
	public final void drawBonusLeader() {
		if (KEY_7 != IntegrityTable.values[7]) return;
		drawX = menuFly.x + randomInRange(-2, 2);
		drawY = menuFly.y + randomInRange(-5, 5);
		// A leader moving right (type 0) is drawn with transform 1.
		if (menuFly.type == 0) { drawSpriteMirrored(drawX, drawY, flyFrames[menuFly.frame], 1); return; }
		drawSprite(drawX, drawY, flyFrames[menuFly.frame]);
	}

	/**
	 * 绘制正在上升的拾取物。
	 */
	public final void drawBonusPickups() {
		if (KEY_1 != IntegrityTable.values[1]) return;
		for (loopIndex = 0; loopIndex < 4; loopIndex++) {
			if (risingBalloons[loopIndex].height > 0) {
				drawSpriteClipped(risingBalloons[loopIndex].x, risingBalloons[loopIndex].y, balloonSprite, 3 - (risingBalloons[loopIndex].height - 2), 0, 0, 0);
			}
		}
	}

	/**
	 * 换衣服页面。
	 * phase=0 初始化页面；phase=1 显示已购买的衣服；phase=2 表示没有可换的衣服；phase=3 显示衣服详情。
	 */
	public final void drawWardrobe() {
		if (KEY_1 != IntegrityTable.values[1]) return;
		int wardrobeListTop = 61;
		if (screenHeight < 170) wardrobeListTop = 56;
		drawBufferImage();
		if (phase == 0) {
			fillBackground(0);
			drawSky();
			drawGround();
			drawHedge(12);
			drawBackBuffer();
			phase++;
		}
		if (phase > 0) {
			// Number of visible rows at 26 px each below a 75 px margin, e.g. screenHeight 208
			// gives 133 / 26 = 5 rows. drawX is reused here as a row count, not a coordinate.
			drawX = (screenHeight - 75) / 26;
			for (loopIndex = 0; loopIndex < drawX; loopIndex++) {
				if (wardrobeScroll + loopIndex < 30 && boughtItems[wardrobeScroll + loopIndex] > -1) {
					if (wardrobeRow == loopIndex) {
						graphics.setColor(255, 135, 0);
						// Each row is two 13 px bands, a lighter top and a darker bottom; the
						// selected row uses orange instead of grey.
						fillRectFrame(0, wardrobeListTop + loopIndex * 26, screenWidth, wardrobeListTop + loopIndex * 26 + 13 - 1);
						graphics.setColor(255, 98, 0);
						fillRectFrame(0, wardrobeListTop + loopIndex * 26 + 13, screenWidth, wardrobeListTop + loopIndex * 26 + 26);
					} else {
						graphics.setColor(61, 61, 61);
						fillRectFrame(0, wardrobeListTop + loopIndex * 26, screenWidth, wardrobeListTop + loopIndex * 26 + 13 - 1);
						graphics.setColor(42, 42, 42);
						fillRectFrame(0, wardrobeListTop + loopIndex * 26 + 13, screenWidth, wardrobeListTop + loopIndex * 26 + 26);
					}
					drawSprite(centerX - 55, wardrobeListTop + 13 + 10 + loopIndex * 26, puppyFrames[1]);
					// Each outfit owns five consecutive clothFrames entries and the first is drawn
					// here, e.g. outfit 3 uses clothFrames[15]. With 150 entries this allows indices
					// below 30.
					drawSprite(centerX - 55, wardrobeListTop + 13 + 10 + loopIndex * 26, clothFrames[boughtItems[wardrobeScroll + loopIndex] * 5]);
					setShade(150, 150);
					formatLabel(0, outfitNames[boughtItems[wardrobeScroll + loopIndex]], 0);
					drawTextRaw(centerX - 30, wardrobeListTop - 3 + 0 + 13 + loopIndex * 26, labels[0]);
					setShade(0, 0);
					if (boughtItems[wardrobeScroll + loopIndex] == wornOutfit) {
						setShade(129, 0);
						formatLabel(0, "已穿上", 0);
					} else {
						formatLabel(0, " -- ", 0);
					}
					drawTextRaw(centerX + 25, wardrobeListTop - 3 + 13 + loopIndex * 26, labels[0]);
					setShade(0, 0);
				}
			}
			// An empty purchase list switches to the "no outfit" dialog, which also hides the
			// scroll arrows and the hint.
			if (boughtItems[0] == -1 || boughtCount == 0) phase = 2;
			if (phase != 2 && blinkToggle != 0) {
				drawSprite(centerX - 6, wardrobeListTop - 7, arrow2Frames[0]);
				if (screenHeight > 190) arrowFrame = 4; else arrowFrame = 3;
				drawSprite(centerX - 6, wardrobeListTop - 7 + 25 + 26 * drawX - 13, arrow2Frames[1]);
			}
		}
		updateMenuFly();
		updateMenuPuppy();
		if (phase != 2) {
			drawSprite(centerX, 32, menuFrames[2]);
			setShade(150, 150);
			drawText(5, screenHeight - 14, "*:详细查看");
		}
		textAnchor = 1;
		if (phase == 2) {
			setShadeColor(0);
			drawNoticeBox(centerX - 60, centerY - 50, centerX + 60, centerY + 50);
			setShade(150, 150);
			formatLabel(0, "没有可以", 0);
			drawText(centerX, centerY - 24, labels[0]);
			formatLabel(0, "换的衣服", 0);
			drawText(centerX, centerY - 10, labels[0]);
			formatLabel(0, "", 0);
			drawText(centerX, centerY - 10, labels[0]);
			setShade(137, 137);
			formatLabel(0, "确定 / 退出", 0);
			drawText(centerX, centerY + 25, labels[0]);
		} else if (phase == 3) {
			setShadeColor(0);
			// The panel is half the width of this sample string plus 5 px on each side of centerX.
			drawNoticeBox(centerX - (font.stringWidth("OK:确认空格空格") / 2 + 5), centerY - 50, centerX + (font.stringWidth("OK:确认空格空格") / 2 + 5), centerY + 50);
			setShade(150, 150);
			wardrobeDetailItem = boughtItems[wardrobeScroll + wardrobeRow];
			// Column 0 gives the number of bonus lines, and it sets where the first line starts so
			// the block stays centred.
			switch (itemStats[wardrobeDetailItem][0]) {
				case 0: drawText(centerX, centerY, "无能力"); break;
				case 1: innerIndex = centerY - 20; break;
				case 2: innerIndex = centerY - 32; break;
				case 3: innerIndex = centerY - 36; break;
				default: break;
			}
			// Each bonus line advances 14 px, e.g. two lines start at centerY - 32 + 14 = centerY
			// - 18.
			innerIndex += 14;
			for (loopIndex = 1; loopIndex < 5; loopIndex++) {
				if (itemStats[wardrobeDetailItem][loopIndex] != 0) {
					setLabel(0, statLabels[loopIndex]);
					setLabelValue(1, itemStats[wardrobeDetailItem][loopIndex]);
					appendLabel(0, labels[1] + "增加");
					// The coin bonus (index 1) is shown as a multiplier, and every other bonus as
					// a percentage.
					switch (loopIndex) {
						case 1: appendLabel(0, "倍"); break;
						default: appendLabel(0, "%"); break;
					}
					drawText(centerX, innerIndex, labels[0]);
					innerIndex += 14;
				}
			}
			setShade(137, 137);
			formatLabel(0, "OK:确认", 0);
			drawText(centerX, centerY + 33, labels[0]);
		}
		textAnchor = 4;
	}

	/**
	 * 换衣服页面的按键处理。
	 * phase=1：确定键穿上/脱下选中的衣服，上下键移动选择，* 键查看详情，软键退出；
	 * phase=3：任一确定/软键返回列表；phase=2：确定/软键退出。
	 */
	public final void handleWardrobeKey(int wardrobeKey) {
		if (KEY_2 != IntegrityTable.values[2]) return;
		if (phase == 1) {
			switch (wardrobeKey) {
				// 53, 50, 56 and 42 are the MIDP key codes for '5', '2', '8' and '*'. The negative
				// codes are the device's soft, direction and select keys.
				case -8:
				case -7:
					phase = 0;
					// This returns to the scene that opened the wardrobe, and scene 9 is repainted
					// in full before it resumes.
					gameState = currentScreen;
					if (gameState == 9) {
						paintScreen();
						if (level == 7 || level == 8) {
							// levels 7 and 8 draw the map with offsetY temporarily set to 296,
							// then set it to screenHeight - 320 afterwards.
							offsetY = 296;
							paintBandFront(0, 0);
							offsetY = screenHeight - 320;
						}
						drawBackBuffer();
						paintBackdrop();
						drawHud();
						drawScore();
						drawCoinCounter();
					}
					break;
				case -6:
				case -5:
				case 53:
					// The worn outfit's slot-4 bonus is taken out of ammoCounts before the outfit
					// changes and the new outfit's bonus is added back after applyOutfit. This
					// keeps ammoCounts holding exactly one outfit's bonus. Reordering these three
					// steps would add or lose the bonus on every toggle.
					ammoCounts[player.type] -= outfitBonuses[4];
					// Choosing the outfit that is already worn takes it off (-1); any other choice
					// puts that outfit on.
					if (wornOutfit == boughtItems[wardrobeScroll + wardrobeRow]) wornOutfit = -1;
					else wornOutfit = boughtItems[wardrobeScroll + wardrobeRow];
					applyOutfit();
					ammoCounts[player.type] += outfitBonuses[4];
					controller.saveWardrobe();
					break;
				case -2:
				case 56:
					if (screenHeight > 190) arrowFrame = 4; else arrowFrame = 3;
					// Down moves the highlight until the last visible row and then scrolls the
					// list. Scrolling past boughtCount - arrowFrame, or pressing down on the last
					// item, wraps to the top.
					if (wardrobeScroll + wardrobeRow < boughtCount - 1) {
						if (wardrobeRow < arrowFrame) wardrobeRow++;
						if (wardrobeRow == arrowFrame) {
							wardrobeRow = arrowFrame - 1;
							wardrobeScroll++;
							if (wardrobeScroll > boughtCount - arrowFrame) {
								wardrobeRow = 0;
								wardrobeScroll = 0;
							}
						}
					} else { wardrobeRow = 0; wardrobeScroll = 0; }
					break;
				case -1:
				case 50:
					// Up moves the highlight. At the top row it scrolls, and scrolling above the
					// first item wraps to the end page, which has 4 rows when screenHeight > 190
					// and 3 otherwise.
					if (wardrobeRow > 0) { wardrobeRow--; break; }
					wardrobeRow = 0;
					if (--wardrobeScroll < 0) {
						if (screenHeight > 190) {
							if (boughtCount > 3) wardrobeRow = 3; else wardrobeRow = boughtCount - 1;
							if (wardrobeScroll < boughtCount - 4) wardrobeScroll = boughtCount - 4;
							else wardrobeScroll = 0;
						} else {
							if (boughtCount > 3) wardrobeRow = 2; else wardrobeRow = boughtCount - 1;
							if (wardrobeScroll < boughtCount - 3) wardrobeScroll = boughtCount - 3;
							else wardrobeScroll = 0;
						}
					}
					break;
				case 42:
					phase = 3;
					break;
				default: break;
			}
			return;
		}
		if (phase == 3) {
			switch (wardrobeKey) {
				case -8:
				case -7:
				case -6:
				case -5:
				case 53:
					phase = 1;
					break;
				default: break;
			}
			return;
		}
		if (phase == 2) {
			switch (wardrobeKey) {
				// Unlike phase 1, code -6 does not close this dialog.
				case -8:
				case -7:
				case -5:
					phase = 0;
					gameState = currentScreen;
					if (gameState == 9) {
						paintScreen();
						if (level == 7 || level == 8) {
							offsetY = 296;
							paintBandFront(0, 0);
							offsetY = screenHeight - 320;
						}
						drawBackBuffer();
						paintBackdrop();
						drawHud();
						drawScore();
						drawCoinCounter();
					}
					break;
				default: break;
			}
		}
	}

	/**
	 * 按当前穿着的衣服更新能力加成 outfitBonuses。
	 * wornOutfit < 0 时全部归 0；否则 outfitBonuses[0..4] = itemStats[wornOutfit][0..4]。
	 */
	public final void applyOutfit() {
		if (KEY_7 != IntegrityTable.values[7]) return;
		if (wornOutfit < 0) {
			outfitBonuses[0] = 0; outfitBonuses[1] = 0; outfitBonuses[2] = 0; outfitBonuses[3] = 0; outfitBonuses[4] = 0;
			return;
		}
		outfitBonuses[0] = itemStats[wornOutfit][0];
		outfitBonuses[1] = itemStats[wornOutfit][1];
		outfitBonuses[2] = itemStats[wornOutfit][2];
		outfitBonuses[3] = itemStats[wornOutfit][3];
		outfitBonuses[4] = itemStats[wornOutfit][4];
	}

	public final void drawMainMenu() {
		if (KEY_0 != IntegrityTable.values[0]) return;
		
		// The static background is only drawn in phase 0; later phases redraw only the animated
		// parts.
		if (phase == 0) {
			fillBackground(150);
			
			drawSky();
			
			drawGround();
			
			drawHedge(12);
			
			drawBackBuffer();
			
			scrollX = 0;
			drawX = centerX;
			collided = centerX + randomInRange(-30, 30);
			
			resetSlot(0);
			resetSlot(1);
			
			phase++;
		}
		
		if (phase == 1) {
			drawBufferImage();
			
			updateMenuFly();
			updateMenuPuppy();
			
			drawClouds();
			
			// Menu items, with a marker on each side of the selected one
			for (loopIndex = 0; loopIndex < 7; loopIndex++) {
				// Rows start at centerY minus half of centerY and are a tenth of the screen height
				// apart. With screenHeight 320 and centerY 160, row 0 sits at y 80 and row 6 at
				// 272. Each sprite jitters by up to 1 px.
				drawSprite(centerX + randomInRange(-1, 1), centerY - (centerY / 4 * 2) + (screenHeight / 10 * loopIndex) + randomInRange(-1, 1), menuFrames[loopIndex]);
			}
			// The markers sit 35 px left and 25 px right of centre, 2 px above the selected row.
			drawSprite(centerX - 35 + randomInRange(-1, 1), centerY - (centerY / 4 * 2) + (screenHeight / 10 * mainMenuIndex) + randomInRange(-1, 1) - 2, menuCursor);
			drawSprite(centerX + 25 + randomInRange(-1, 1), centerY - (centerY / 4 * 2) + (screenHeight / 10 * mainMenuIndex) + randomInRange(-1, 1) - 2, menuCursor);
		} else if (phase > 1) {
			drawBufferImage();
			
			drawClouds();
			updateMenuFly();
			updateMenuPuppy();
			
			// New game / continue items
			for (loopIndex = 0; loopIndex < 2; loopIndex++) {
				// Two rows, an eighth of the screen height apart, using frames 7 and 8.
				drawSprite(centerX + randomInRange(-1, 1), centerY - (centerY / 4 * 2) + (screenHeight / 8 * loopIndex) + randomInRange(-1, 1), menuFrames[7 + loopIndex]);
			}
			
			drawSprite(centerX - 35 + randomInRange(-1, 1), centerY - (centerY / 4 * 2) + (screenHeight / 8 * subIndex) + randomInRange(-1, 1) - 2, menuCursor);
			drawSprite(centerX + 25 + randomInRange(-1, 1), centerY - (centerY / 4 * 2) + (screenHeight / 8 * subIndex) + randomInRange(-1, 1) - 2, menuCursor);
		}
		
		//----------------------------------------
		// Attention Dialog - Resume
		//----------------------------------------
		if (phase == 50) {
			textAnchor = 1;
			
			setShadeColor(0);
			// Box width comes from the widest prompt plus 5 px padding on each side, so every
			// dialog has the same width.
			drawNoticeBox(centerX - (font.stringWidth("OK:确认空格取消键:取消") / 2 + 5), centerY - 50, centerX + (font.stringWidth("OK:确认空格取消键:取消") / 2 + 5), centerY + 50);
			
			setShade(137, 137);
			formatLabel(0, "可以继续游戏", 0);
			drawTextRaw(centerX, centerY - 27, labels[0]);
			
			setShade(150, 150);
			formatLabel(0, "继续游戏需要", 0);
			drawTextRaw(centerX, centerY - 10, labels[0]);
			
			// Keep this condition in step with the deduction in handleMainMenuKey, phase 50.
			if (stageIndex < 6) {
				formatLabel(0, "%d个金币。", 30);
			} else {
				formatLabel(0, "%d个金币。", 100);
			}
			drawTextRaw(centerX, centerY + 4, labels[0]);
			
			formatLabel(0, "继续游戏吗？", 0);
			drawTextRaw(centerX, centerY + 18, labels[0]);
			
			setShade(137, 137);
			formatLabel(0, "OK:确认 取消键:取消", 0);
			drawTextRaw(centerX, centerY + 33, labels[0]);
		} else if (phase == 60) {
			textAnchor = 1;
			
			setShadeColor(0);
			drawNoticeBox(centerX - (font.stringWidth("OK:确认空格取消键:取消") / 2 + 5), centerY - 50, centerX + (font.stringWidth("OK:确认空格取消键:取消") / 2 + 5), centerY + 50);
			
			setShade(137, 137);
			formatLabel(0, "不能继续游戏", 0);
			drawTextRaw(centerX, centerY - 27, labels[0]);
			
			setShade(150, 150);
			formatLabel(0, "积攒的金币", 0);
			drawTextRaw(centerX, centerY - 10, labels[0]);
			
			formatLabel(0, "不足。", 0);
			drawTextRaw(centerX, centerY + 4, labels[0]);
			
			setShade(137, 137);
			formatLabel(0, "OK:确认", 0);
			drawTextRaw(centerX, centerY + 33, labels[0]);
		} else if (phase == 100) {
			textAnchor = 1;
			
			drawNoticeBox(centerX - (font.stringWidth("OK:确认空格取消键:取消") / 2 + 5), centerY - 40, centerX + (font.stringWidth("OK:确认空格取消键:取消") / 2 + 5), centerY + 40);
			
			setShade(150, 150);
			formatLabel(0, "没有可用", 0);
			drawTextRaw(centerX, centerY - 14, labels[0]);
			
			formatLabel(0, "的记录。", 0);
			drawTextRaw(centerX, centerY + 0, labels[0]);
			
			setShade(137, 137);
			formatLabel(0, "OK:确认 取消键:取消", 0);
			drawTextRaw(centerX, centerY + 25, labels[0]);
		}
		
		//----------------------------------------
		// Attention Dialog - New
		//----------------------------------------
		if (phase == 200) {
			textAnchor = 1;
			
			drawNoticeBox(centerX - (font.stringWidth("OK:确认空格取消键:取消") / 2 + 5), centerY - 40, centerX + (font.stringWidth("OK:确认空格取消键:取消") / 2 + 5), centerY + 60);
			
			setShade(150, 150);
			formatLabel(0, "小狗狗的冒险要", 0);
			drawTextRaw(centerX, centerY - 18, labels[0]);
			
			formatLabel(0, "重新开始吗？", 0);
			drawTextRaw(centerX, centerY - 4, labels[0]);
			
			formatLabel(0, "确认会全部删", 0);
			drawTextRaw(centerX, centerY + 10, labels[0]);
			
			formatLabel(0, "除以前的记录", 0);
			drawTextRaw(centerX, centerY + 24, labels[0]);
			
			setShade(137, 137);
			formatLabel(0, "OK:确认 取消键:取消", 0);
			drawTextRaw(centerX, centerY + 42, labels[0]);
		}
	}

	public final void handleMainMenuKey(int menuKey) {
		if (KEY_7 != IntegrityTable.values[7]) return;
		
		if (phase < 2) {
			// 50, 53 and 56 are the number keys 2, 5 and 8 as defined by Canvas.
			switch (menuKey) {
				case -2:
				case 56:
					// mainMenuIndex wraps within 0..6, one value per item drawn by drawMainMenu.
					mainMenuIndex++;
					
					if (mainMenuIndex > 6) {
						mainMenuIndex = 0;
					}
					
					break;

				case -1:
				case 50:
					mainMenuIndex--;
					
					if (mainMenuIndex < 0) {
						mainMenuIndex = 6;
					}
					
					break;

				case -5:
				case -6:
				case 53:
					// The current state is recorded before gameState may change below.
					currentScreen = gameState;
					
					switch (mainMenuIndex) {
						case 0:
							phase = 2;
							
							// Preselect continue when a best score exists.
							if (bestScore == 0) {
								subIndex = 0;
							} else {
								subIndex = 1;
							}
							
							break;
							
						case 1:
							gameState = 13;
							phase = 0;
							optionCursor = 0;
							break;

					    // Unlike items 1, 3 and 4, this leaves phase unchanged.
					    case 2:
							gameState = 19;
							break;
							
						case 3:
							gameState = 15;
							phase = 0;
							break;

					    case 4:
							gameState = 12;
							phase = 0;
							break;

					    case 5:
							gameState = 23;
							break;

					    case 6:
							// Quit
							try {
								puppy.destroyApp(true);
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
					}

					break;
			}
		} else if (phase == 2) {
			switch (menuKey)
			{
			case -2:
			case 56:
				subIndex++;
				
				if (subIndex > 1) {
					subIndex = 0;
				}
				
				break;
					    
			case -1:
			case 50:
				subIndex--;
				
				if (subIndex < 0) {
					subIndex = 1;
				}
				
				break;
			}
					
			// Navigation and confirmation are handled in separate switches, and every key passes
			// through both.
			switch (menuKey)
			{
				case -8:
				case -7:
					phase = 0;
					break;
					    
				case -5:
				case -6:
				case 53:
					roundCount = 0;
					
					switch (subIndex)
					{
					    case 0:
					    	// Start a new game
					    	if (bestScore == 0) {
					    		gameState = 16;
					    		phase = 0;
								
					    		controller.stopSound();
								
					    		roundCount = 1;
					    	    flipped = 0;
					    	    newGameWarmup = 1;
					    	    superMusicMode = 0;
					    	    unreadHints[0] = 511;
						    	
					    	    return;
					    	} else {
					    		phase = 200;
					    	}
					    	break;
				    		
					    case 1:
					    	// Continue the game
					    	if (bestScore > 0) {
					    		// Fewer coins than the price leads to the "not enough coins" dialog.
					    		if (bonusPaid >= (stageIndex < 6 ? 30 : 100)) {
					    			phase = 50;
					    		} else {
					    			phase = 60;
					    		}
					    	} else {
					    		phase = 100;
					    	}
					    	System.out.println("continue");
					    	break;
					}
					
					break;
			}
		} else if (phase == 50) {
			switch (menuKey)
			{
				case -8:
				case -7:
					phase = 2;
					break;
					    
				case -5:
				case -6:
				case 53:
					// This cost must match the one shown in the phase 50 dialog: 30 while
					// stageIndex is below 6, otherwise 100. The result is clamped so bonusPaid
					// never stays negative.
					if (stageIndex < 6) {
						bonusPaid -= 30;
					} else {
						bonusPaid -= 100;
					}
					
					if (bonusPaid < 0) {
						bonusPaid = 0;
					}
					
					gameState = 4;
					phase = 255;
					
			    	flipped = 0;
			    	newGameWarmup = 0;
			    	superMusicMode = 0;

			    	break;
			    }
		} else if (phase == 60) {
			switch (menuKey)
			{
			// Only the confirm keys close this dialog; the back keys are ignored.
			case -5:
			case -6:
			case 53:
				phase = 2;
				break;
				    
			}
		} else if (phase == 100) {
			switch (menuKey)
			{
			case -8:
			case -7:
			case -5:
			case -6:
			case 53:
				phase = 2;
				break;
				    
			}
		} else if (phase == 200) {
			switch (menuKey)
			{
			case -8:
			case -7:
				phase = 2;
				break;
					    
			case -5:
			case -6:
			case 53:
				gameState = 16;
				phase = 0;
						
				controller.stopSound();
						
				roundCount = 1;
			    flipped = 0;
			    newGameWarmup = 1;
			    superMusicMode = 0;
			    unreadHints[0] = 511;
				    
			    return;
			}
		}
	}

	public final void updateMenuFly() {
		if (KEY_5 != IntegrityTable.values[5]) return;
		
		// The fly turns right below x 50 and left beyond offsetX + 118. Between those limits it
		// may also turn at random once 7 to 8 seconds have passed.
		if (menuFly.x < 50) {
			menuFly.type = 1;
		} else if (menuFly.x > offsetX + 118) {
			menuFly.type = 0;
		}
		
		if (elapsedMillis(1) > 7000 + randomInRange(0, 1000) && randomInRange(0, 100) % 8 == 7) {
			menuFly.type = randomInRange(0, 1);
			
			resetSlot(1);
		}
		
		if (menuFly.type == 0) {
			drawSprite(menuFly.x, 8 - randomInRange(0, 5), flyFrames[menuFly.frame]);
		} else {
			drawSpriteMirrored(menuFly.x, 8 - randomInRange(0, 5), flyFrames[menuFly.frame], 1);
		}
		
		if (menuFly.type == 0) {
			menuFly.x += randomInRange(2, -6);
		} else {
			menuFly.x += randomInRange(2, 6);
		}
		
		// frame alternates between 0 and 1, the two entries of flyFrames.
		menuFly.frame++;
		if (menuFly.frame > 1) {
			menuFly.frame = 0;
		}
	}

	public final void updateMenuPuppy() {
		if (keyCheck4 != IntegrityTable.values[4]) return;
		
		// Jump when passing under the fly
		if (elapsedMillis(0) > 3000 + randomInRange(0, 1000) && Math.abs(flyChasers[0].x - menuFly.x) < 3) {
			resetSlot(0);
			
			flyChasers[0].type = 2;
			flyChasers[0].y = 35;
			flyChasers[0].speedX = 1;
		}
		
		// Outside a jump, the puppy always walks toward the fly.
		if (flyChasers[0].type != 2) {
			if (flyChasers[0].x < menuFly.x) {
				flyChasers[0].type = 1;
			} else {
				flyChasers[0].type = 0;
			}
		}
		
		if (flyChasers[0].type == 0) {
			// State 0 walks left using the mirrored sprite. Walking frames cycle 0..2 through
			// animationTable[0].
			drawSpriteMirrored(flyChasers[0].x, 35, puppyFrames[animationTable[0][(flyChasers[0].frame)]], 1);
			
			flyChasers[0].frame++;
			if (flyChasers[0].frame > 2) {
				flyChasers[0].frame = 0;
			}
			
			flyChasers[0].x -= 2;
		} else if (flyChasers[0].type == 1) {
			drawSprite(flyChasers[0].x, 35, puppyFrames[animationTable[0][(flyChasers[0].frame)]]);
			
			flyChasers[0].frame++;
			if (flyChasers[0].frame > 2) {
				flyChasers[0].frame = 0;
			}
			
			flyChasers[0].x += 2;
		} else {
			// Jump arc: speedX runs 1..4 while rising, then -1..-4 while falling. So y goes 35,
			// 33, 29, 23, 15, then 17, 21, 27, 35, landing exactly on the walking line before
			// type returns to 0.
			flyChasers[0].y -= (flyChasers[0].speedX * 2);
			if (flyChasers[0].speedX > 0) {
				flyChasers[0].speedX++;
				
				flyChasers[0].frame = 4;
			} else {
				flyChasers[0].speedX--;
				
				flyChasers[0].frame = 5;
			}
			
			if (flyChasers[0].speedX >= 5) {
				flyChasers[0].speedX = -1;
			}
			if (flyChasers[0].speedX <= -5) {
				flyChasers[0].speedX = 1;
				
				flyChasers[0].frame = 0;
				
				flyChasers[0].type = 0;
			}
			
			drawSprite(flyChasers[0].x, flyChasers[0].y, puppyFrames[animationTable[0][(flyChasers[0].frame)]]);
		}
	}

	public final void drawSky() {
		if (KEY_0 != IntegrityTable.values[0]) return;
		
		// Left piece, repeated middle pieces, right piece
		drawSprite(0, 0, houseFrames[0]);
		
		// One cap sits at each end, with 40 px middle tiles from x 57. With screenWidth 240: (240
		// - 88) / 40 = 3, plus one gives 4 tiles at 57..177. The right cap lands at 217 because
		// loopIndex equals innerIndex after the loop.
		innerIndex = (screenWidth - 88) / 40;
		innerIndex++;
		
		for (loopIndex = 0; loopIndex < innerIndex; loopIndex++) {
			drawSprite(57 + (loopIndex * 40), 0, houseFrames[1]);
		}
		
		drawSprite(57 + (loopIndex * 40), 0, houseFrames[2]);
	}

	public final void drawGround() {
		if (KEY_0 != IntegrityTable.values[0]) return;
		
		graphics.setColor(0, 36, 0);
		// The top edge reduces to y 45, whatever centerY is.
		fillRectFrame(0, centerY - (centerY - 45), screenWidth, centerY + (centerY - 17));
	}

	public final void drawHedge(int y) {
		if (keyCheck3 != IntegrityTable.values[3]) return;
		
		// The extra tile covers the width left over by the integer division.
		innerIndex = screenWidth / 36;
		innerIndex++;
		
		for (loopIndex = 0; loopIndex < innerIndex; loopIndex++) {
			drawSprite(18 + (loopIndex * 36), screenHeight - y, mainBGFrames[7]);
		}
		
		// Solid
		graphics.setColor(22, 91, 0);
		// The solid fill starts 2 px below the top of the hedge tiles and runs to the bottom of
		// the screen.
		fillRectFrame(0, screenHeight - (y - 2), screenWidth, screenHeight);
	}

	public final void drawClouds() {
		if (KEY_0 != IntegrityTable.values[0]) return;
		
		// Shift up on short screens
		if (screenHeight < 190) {
			// arrowFrame is reused here as the vertical shift for the clouds.
			arrowFrame = -24;
		} else {
			arrowFrame = 0;
		}
		
		drawSprite(centerX + 45, arrowFrame + screenHeight - 80 + scrollOffset, mainBGFrames[1 + randomInRange(0, 2)]);
		drawSprite(centerX - 70, arrowFrame + screenHeight - 90 + scrollOffset, mainBGFrames[3 + randomInRange(0, 2)]);
		drawSprite(centerX + 45 + randomInRange(-2, 2), arrowFrame + centerY - 55 + randomInRange(-2, 2) + scrollOffset, mainBGFrames[5 + randomInRange(0, 2)]);
	}

	public final void updateChaseScene(int value) {
		if (KEY_1 != IntegrityTable.values[1]) return;
		
		if (phase == 0) {
			drawBufferImage();
			phase++;
		}
		
		drawBufferImage();
		updateMenuFly();
		updateMenuPuppy();
	}

	public final void drawNoticeBox(int x1, int y1, int x2, int y2) {
		if (keyCheck6 != IntegrityTable.values[6]) return;
		
		// Layered fill
		graphics.setColor(20, 172, 0);
		
		// Three fills, each 1 px further in. The lower two start 8 and 16 px down, leaving bands
		// at the top.
		fillRectFrame(x1 + 1, y1 + 1, x2 - 1, y2 - 1);
		
		graphics.setColor(0, 149, 0);
		
		fillRectFrame(x1 + 2, y1 + 8, x2 - 2, y2 - 2);
		
		graphics.setColor(9, 41, 0);
		
		fillRectFrame(x1 + 3, y1 + 16, x2 - 3, y2 - 3);
				
		// Two markers straddle the centre of the top edge, either side of the title.
		drawSprite(x1 + ((x2 -x1) / 2) - 23, y1 - 2, menuCursor);
		
		drawSprite(x1 + ((x2 -x1) / 2) + 13, y1 - 2, menuCursor);
		
		// Title
		drawOutlineText(137, centerX, y1, "注意");

		setShadeColor(0);
		drawRectFrame(x1, y1, x2, y2);
	}

	/**
	 * bubbleIndex must be an index into thinkFrames (0..4); lifted == 1 lifts the digit by 3 px.
	 */
	public final void drawThinkBubble(int bubbleIndex, int x, int y, int lifted) {
		if (KEY_7 != IntegrityTable.values[7]) return;
		
		if (lifted == 1) {
			drawSprite(x, y - 3, thinkFrames[bubbleIndex]);
		} else {
			drawSprite(x, y, thinkFrames[bubbleIndex]);
		}
	}

	public final void updateCollarMenu() {
		if (KEY_2 != IntegrityTable.values[2]) return;

		drawBufferImage();
					
		if (phase == 0) {
			phase = 255;
		}
					
		if (phase == 1) {
			drawBackBuffer();
			
			updateMenuPuppy();
			updateMenuFly();
			
			drawClouds();
					
			setShade(137, 137);
			formatLabel(0, "请选择项圈", 0);
			drawText(centerX - 54, centerY - 50, labels[0]);

			setShade(150, 150);
			formatLabel(0, "请选择项圈", 0);
			drawText(centerX - 54, centerY - 50, labels[0]);
		} else if (phase == 255) {
			if (optionValues[4] == 1) {
				phase = 0;
			} else {
				phase = 255;
			}
			
			// gameState is set again on every pass through phase 255.
			gameState = 2;
		}
	}

	public final void drawPracticePrompt() {
		if (keyCheck4 != IntegrityTable.values[4]) return;
		
		drawBufferImage();
		
		if (phase == 0) {
			fillShadedBox(0, centerX - 80, centerY - 50, centerX + 80, centerY + 30);
			
			textAnchor = 4;
			
			drawShadowText(144, centerX - 55, centerY - 40, "要进行练习模式吗？");
		
			drawShadowText(144, centerX - 45, centerY - 20, "1.是");
			drawShadowText(144, centerX + 5, centerY - 20, "2.否");
			
			drawShadowText(144, centerX - 45, centerY - 0, "*:关闭练习模式");
		}
	}

	public final void handlePracticePromptKey(int menuKey) {
		if (KEY_7 != IntegrityTable.values[7]) return;
		
		// 42, 49 and 50 are the star, 1 and 2 keys as defined by Canvas. Only turning practice off
		// saves settings.
		switch (menuKey)
		{
			// Practice mode off
		case 42:
			modeFlag = 0;
			optionValues[3] = 0;
			
			controller.saveSettings();
			
			gameState = 5;
			phase = 0;
			break;

			// Practice
		case 49:
			modeFlag = 1;
			practiceRound = 0;
			
			// Starting practice here also resets the board; handleContinuePromptKey does not.
			initialize();
			
			resetBoard();
			
			gameState = 5;
			phase = 0;
			break;

			// Game
		case 50:
			modeFlag = 0;
			
			gameState = 5;
			phase = 0;
			break;
		}
	}

	public final void drawContinuePrompt() {
		if (KEY_0 != IntegrityTable.values[0]) return;
	
		drawBufferImage();
		
		if (phase == 0) {
			fillShadedBox(0, centerX - 80, centerY - 50, centerX + 80, centerY + 30);
			
			textAnchor = 1;
			
			drawShadowText(144, centerX, centerY - 40, "要继续练习模式吗?");
			
			textAnchor = 4;
			
			drawShadowText(144, centerX - 45, centerY - 20, "1.是");
			drawShadowText(144, centerX + 5, centerY - 20, "2.否");
		}
	}

	public final void handleContinuePromptKey(int menuKey) {
		if (keyCheck4 != IntegrityTable.values[4]) return;
	
		// This prompt has no star option, unlike handlePracticePromptKey.
		switch (menuKey)
		{
		case 49:
			modeFlag = 1;
			practiceRound = 0;
			initialize();
			gameState = 5;
			phase = 0;
			break;

		case 50:
			modeFlag = 0;
			initialize();
			gameState = 5;
			phase = 0;
			break;
		}
	}

    /**
     * Intro state machine, advanced one step per call. Phase 0 sets up and falls through into
     * phase 1 in the same call. Phases 1–12 each advance one tick, and phase 255 resets everything
     * and hands over to state 5.
     */
    public final void playIntro() {
        if (keyCheck6 != IntegrityTable.values[6]) {
            return;
        }

        // Runs on every call, including the one that handles phase 255.
        drawBufferImage();
        if (phase == 0) {
            fillBackground(0);
            setFrameDuration(100, 2);
            textAnchor = 4;

            formatLabel(0, "* : 关闭开头动画", loopIndex);
            drawText(5, screenHeight - 22, labels[0]);
            formatLabel(0, "# : 跳过", loopIndex);
            drawText(screenWidth - font.stringWidth(labels[0]), screenHeight - 22, labels[0]);

            drawBackBuffer();
            if (optionValues[1] != 0) {
                controller.playSound(4);
            }

            player.type = 0;
            player.x = centerX - 34;
            player.y = centerY + 19;

            menuFly.type = 1;
            menuFly.x = 190;
            menuFly.y = centerY - 14;

            introHeight = 0;
            bgOffsetX = 0;
            bgOffsetY = 0;
            bgBounceDir = 0;
            skyOffsetX = 0;

            // The phase checks below are a separate if, so this first call also grows introHeight
            // by 2.
            phase++;

        }
        if (phase == 1) {
            introHeight += 2;
            // From 0 in steps of 2, this stops at 52 after 26 ticks. Phase 2 then takes one tick
            // to bring it back to 50.
            if (introHeight >= 51) {
                phase = phase + 1;
            }
        }
        else if (phase == 2) {
            introHeight -= 2;
            if (introHeight <= 51) {
                phase = phase + 1;
            }
        }
        else if (phase == 3) {
            updateBonusMovement();
            // updateBonusMovement drives x. type 0 is set here before phase 4, which then waits for x to
            // pass centerX - 2.
            if (menuFly.x < 34) {
                menuFly.type = 0;
                phase = phase + 1;
            }
        }
        else if (phase == 4) {
            updateBonusMovement();
            if (menuFly.x > centerX - 2) {
                phase = phase + 1;
            }
        }

        else if (phase == 5) {
            // One pixel per tick from centerY - 14 down to centerY + 3 gives 17 ticks of the
            // shaking drop drawn below.
            menuFly.y = menuFly.y + 1;
            if (menuFly.y >= centerY + 3) {
                menuFly.timer = 0;
                phase = phase + 1;
            }
        } else if (phase == 6) {
            menuFly.timer = menuFly.timer + 1;
            // The timer starts at 0, so this pause lasts 11 ticks. Phase 7's player pause lasts
            // 21.
            if (menuFly.timer > 10) {
                player.timer = 0;
                player.type = 1;
                phase = phase + 1;
            }
        }
        else if (phase == 7) {
            player.timer = player.timer + 1;
            if (player.timer > 20) {
                player.type = 2;

                jumpCount = 1;
                jumpPhase = 0;
                jumpStep = 0;
                player.timer = 0;

                phase = phase + 1;
            }
        }

        else if (phase == 8) {
            advanceJumpPath();
            // jumpCount reads 0 once advanceJumpPath has ended a jump. Each landing restarts the
            // jump and snaps y back to the starting height. player.timer counts landings, so phase
            // 9 begins after the second one.
            if (jumpCount == 0) {

                jumpCount = 1;
                jumpPhase = 0;
                jumpStep = 0;
                player.y = centerY + 19;
                player.timer = player.timer + 1;
                if (player.timer > 1) {
                    player.type = 3;
                    player.frame = 0;
                    player.timer = 0;
                    phase = phase + 1;
                }
            }
        }

        else if (phase == 9) {
            player.frame = player.frame + 1;
            player.timer = player.timer + 1;
            // player.frame cycles 0–2. It indexes animationTable[0] and, with type 4,
            // smokeFrames, so both need at least 3 entries.
            if (player.frame > 2) {
                player.frame = 0;
            }
            if (player.timer > 20) {
                player.type = 4;
                player.timer = 0;
                phase = phase + 1;
                menuFly.type = 0;
                // Lifts menuFly 10 px as it starts sliding right by randomInRange(3, 5) each tick.
                menuFly.y = menuFly.y - 10;
            }
        }else if (phase == 10) {
            menuFly.x = menuFly.x + randomInRange(3, 5);
            player.frame = player.frame + 1;
            player.timer = player.timer + 1;
            if (player.frame > 2) {
                player.frame = 0;
            }
            if (menuFly.x > 120) {
                player.type = 5;
                phase = phase + 1;
            }
        }else if (phase == 11) {
            menuFly.x = menuFly.x + randomInRange(3, 5);
            player.type = 6;
            player.frame = 1;
            if (menuFly.x > 157) {
                player.type = 5;
                phase = phase + 1;
            }
        }else if (phase == 12) {
            menuFly.x = menuFly.x + randomInRange(3, 5);
            player.x = player.x + 7;
            player.frame = player.frame + 1;
            if (player.frame > 2) {
                player.frame = 0;
            }
            // The player moves 7 px per tick. Once x reaches 89, the band shrinks 4 px per tick.
            // From 50 that takes 13 ticks before it goes negative.
            if (player.x >= 89) {
                introHeight -= 4;
                if (introHeight < 0) {
                    phase = 255;
                }
            }
        }

        // 开头动画结束，进入下一状态
        if (phase == 255) {
            resetClip();
            introHeight = 0;
            controller.stopSound();
            resetLanes();
            initialize();
            reverseDir = 0;
            controller.saveScoreRecord();
            // This runs in the same call that set 255, or on the next call after onSkipKey. With
            // phase back at 0, nothing below is drawn this frame.
            phase = 0;
            modeFlag = -1;
            gameState = 5;
        }

        if (phase > 4) {
            // Alternates 0 and 1, matching the two flyFrames entries.
            menuFly.frame = frameTick % 2;
        }

        if (phase > 0) {
            setClipRect( 0, centerY  - introHeight, screenWidth, centerY + introHeight);
            scrollBackground();
            drawSprite( centerX - 13, centerY + 5 + 2, sleepFrames[2]);
            if (player.type == 0) {
                drawSprite(player.x, player.y, sleepFrames[0]);
                loopIndex = 2;
                // loopIndex is a shared field that scrollBackground also rewrites, so it is set
                // here after that call. Draws sleepFrames[5], [4] and [3], each with jitter.
                while (loopIndex > -1) {
                    drawSprite(player.x + 14 + randomInRange(-2, 2), player.y + -7 + randomInRange(-1, 1), sleepFrames[3 + loopIndex]);
                    loopIndex += -1;
                }
            } else if (player.type == 1) {
                drawSprite(player.x, player.y, sleepFrames[1]);
            } else if (player.type == 2) {
                drawSprite(player.x, player.y, puppyFrames[animationTable[0][player.frame]]);
                if (jumpPhase == 0 && jumpStep < 2) {
                    if (jumpStep == 0) {
                        drawSprite(player.x - 5, centerY + 92, smokeFrames[3]);
                    } else {

                        drawSprite(player.x, 19 + centerY + 20, smokeFrames[4]);
                    }
                }
            } else if (player.type == 3) {
                drawSprite(player.x, player.y, puppyFrames[animationTable[0][player.frame]]);
            } else if (player.type == 4) {
                drawSpriteMirrored(player.x, player.y, puppyFrames[animationTable[0][player.frame]], 1);
                drawSpriteMirrored(player.x + 13, player.y + 4, smokeFrames[player.frame], 1);
            } else if (player.type == 5) {
                drawSprite(player.x, player.y, puppyFrames[animationTable[0][player.frame]]);
            } else if (player.type == 6) {
                drawSprite(player.x, player.y, puppyFrames[frameTick % 2]);
            }
            // menuFly is drawn by phase: not before 5, shaken ±4 px in x at 5, steady from 6 to
            // 9. From 10 on, only drawBonusLeader runs.
            if (phase < 5) {
                drawBonusLeader();
                return;
            }
            if (phase < 6) {
                // 落地前抖动
                drawSprite(menuFly.x + randomInRange(-4, 4), menuFly.y, flyFrames[menuFly.frame]);
                return;
            }
            if (phase < 10){
                drawSprite(menuFly.x, menuFly.y, flyFrames[menuFly.frame]);
                return;
            }
            drawBonusLeader();
        }
    }

    /**
     * 0x23 and 0x2a are Canvas.KEY_POUND and KEY_STAR. Both only set phase to 255, and the
     * handover happens on the next playIntro call.
     */
    public final void onSkipKey(int key) {

        if (keyCheck3 != IntegrityTable.values[3]) {
            return;
        }

        switch (key) {
            case 0x23 /*'#'*/:
                phase = 255;
                break;
            case 0x2a /*'*'*/:
                // 关闭开头动画
                optionValues[4] = 0;
                controller.saveSettings();
                phase = 255;
                break;
            default:
                break;
        }
    }

    /**
     * Draws three layers: clouds, a bobbing scrolling strip, and a fixed ground strip.
     */
    public final void scrollBackground() {

        if (keyCheck4 != IntegrityTable.values[4]) {
            return;
        }

        graphics.setColor(26, 115, 185);
        fillRectFrame(0, centerY - 99, screenWidth, centerY + 99);
        // Four copies of cloudFrames[0] shift left 1 px every other frame and reset at -178.
        drawSprite( -41 + skyOffsetX, centerY - 120, cloudFrames[0]);
        drawSprite( 246 + skyOffsetX, centerY - 120 + 28, cloudFrames[0]);
        drawSprite( 452 + skyOffsetX, centerY - 120, cloudFrames[0]);
        drawSprite( 739 + skyOffsetX, centerY - 120 + 31, cloudFrames[0]);
        // Enough 114 px tiles to cover the screen while shifted up to 116 px left. For example,
        // width 176 gives 176 / 114 + 2 = 3 tiles.
        drawX = screenWidth / 114 + 2;
        loopIndex = 0;
        while (loopIndex < drawX) {
            drawSprite( loopIndex * 114 + bgOffsetX, centerY - 14 - bgOffsetY, cloudFrames[1]);
            loopIndex += 1;
        }
        // This strip does not scroll. Width 176 gives 6 tiles of 32 px, covering 192 px.
        drawX = screenWidth / 32 + 1;
        loopIndex = 0;
        while (loopIndex < drawX) {
            drawSprite( loopIndex * 32, centerY + 8, moveBGFrames[1]);
            loopIndex += 1;
        }
        if (frameTick % 2 == 0) {
            skyOffsetX = skyOffsetX - 1;
            if (skyOffsetX <= -178) {
                skyOffsetX = 0;
            }
        }
        bgOffsetX = bgOffsetX - 1;
        if (bgOffsetX <= -117) {
            bgOffsetX = 0;
        }
        // 上下轻微浮动
        if (bgBounceDir == 0) {
            bgOffsetY = bgOffsetY + 1;
            if (bgOffsetY > 2) {
                bgOffsetY = 2;
                bgBounceDir = 1;
            }
        } else {
            bgOffsetY = bgOffsetY - 1;
            if (bgOffsetY < 0) {
                bgOffsetY = 0;
                bgBounceDir = 0;
            }
        }
    }

    /**
     * Pause menu with six entries spaced 16 px apart. menuIconOrder needs 6 entries, each a valid
     * menuFrames index.
     */
    public final void drawMenu() {

        if (keyCheck4 != IntegrityTable.values[4]) {
            return;
        }

        fillBackground(0);
        if (phase == 0) {
            loopIndex = 0;
            while (loopIndex < 6) {
                // The selected entry is skipped here and drawn below at centerX + 23, with a
                // menuCursor marker on each side.
                if (loopIndex != menuIndex) {
                    drawSprite( centerX+24 + randomInRange(-1, 1),  centerY-58 + loopIndex * 16 + randomInRange(-1, 1),  menuFrames[menuIconOrder[loopIndex]]);
                }
                loopIndex = loopIndex + 1;
            }
            drawSprite( centerX - 35, centerY - 20, puppyFrames[frameTick % 2]);
            // -1 hides the overlay. Otherwise clothFrames[wornOutfit * 5 + 0 or 1] is used, so
            // wornOutfit must stay at or below 29 for the 150-entry array.
            if (wornOutfit > -1) {
                drawSprite( centerX - 35, centerY - 20, clothFrames[wornOutfit * 5 + (frameTick + 1) % 2]);
            }
            drawSprite( centerX - 30 + randomInRange(-1, 1), centerY - 9 + randomInRange(-1, 1), menuFrames[10]);
            drawY =  centerY - 58 + menuIndex * 16;
            // 选中项两侧的标记
            drawSprite(((centerX + 23) - 36) + randomInRange(-1, 1), (drawY + randomInRange(-1, 1) - 2), menuCursor);
            drawSprite( ((centerX + 23) + 26) + randomInRange(-1, 1), (drawY + randomInRange(-1, 1) - 2), menuCursor);
            drawSprite( centerX + 23 + randomInRange(-1, 1), drawY + randomInRange(-1, 1), menuFrames[menuIconOrder[menuIndex]]);
            return;
        }
        // Reached after confirming entry 5 sets phase 255. Plays sound 3 and leaves for state 3.
        if (phase == 255) {
            controller.playSound(3);
            gameState = 3;
            phase = 0;
            return;
        }
        return;
    }

    /**
     * 53, 50 and 56 equal Canvas.KEY_NUM5, KEY_NUM2 and KEY_NUM8. The negative codes are device
     * key codes handled alongside them.
     */
    public final void handleMenuKey(int pauseMenuKey) {

        if (keyCheck4 != IntegrityTable.values[4]) {
            return;
        }

        switch(pauseMenuKey){
            case 53:
            case -5:
            case -6:
                {
                    // 确认
                    if (menuIndex == 0) {
                        // Entry 0 restores what pushScreen saved. The back soft key below repeats
                        // this branch, so keep both in step.
                        if (savedScreen == 6 || transitionStep > 0) {
                            controller.stopSound();
                        } else if (savedScreen == 5) {
                            paintScreen();
                            controller.stopSound();
                            playSound();
                        }
                        phase = savedPhase;
                        gameState = savedScreen;
                    } else if (menuIndex == 1) {
                        drawSky();
                        drawGround();
                        drawHedge(12);
                        drawBackBuffer();
                        phase = 0;
                        // Records the state in force when confirmed, which is 9 if the menu was
                        // opened by pushScreen.
                        currentScreen = gameState;
                        gameState = 13;
                        optionCursor = 0;
                    } else if (menuIndex == 2) {
                        drawSky();
                        drawGround();
                        drawHedge(12);
                        drawBackBuffer();
                        phase = 0;
                        currentScreen = gameState;
                        gameState = 12;
                    } else if (menuIndex == 3) {
                        drawSky();
                        drawGround();
                        drawHedge(12);
                        drawBackBuffer();
                        phase = 0;
                        currentScreen = gameState;
                        gameState = 19;
                    } else if (menuIndex == 4) {
                        drawSky();
                        drawGround();
                        drawHedge(12);
                        drawBackBuffer();
                        phase = 0;
                        currentScreen = gameState;
                        gameState = 23;
                    } else if (menuIndex == 5) {
                        controller.stopSound();
                        phase = 255;
                    }
                    return;
                }
            case 50:
            case -1:
                // 上一个
                if (menuIndex > 0) {
                    menuIndex = menuIndex + -1;
                    return;
                }
                // Selection wraps: up from 0 goes to 5, and down from 5 goes to 0 below.
                menuIndex = 5;
                return;
            case 56:
            case -2:
                // 下一个
                if (menuIndex < 5) {
                    menuIndex = menuIndex + 1;
                    return;
                }
                menuIndex = 0;
                return;
            default:
                break;
        }
        // 软键返回
        if (pauseMenuKey == -8 || pauseMenuKey == -7) {
            if (savedScreen == 6 || transitionStep > 0) {
                controller.stopSound();
            } else if (savedScreen == 5) {
                paintScreen();
                controller.stopSound();
                playSound();
            }
            phase = savedPhase;
            gameState = savedScreen;
        }
    }

    /**
     * Saves phase and gameState, then opens the menu (state 9) at entry 0. Calling it again while
     * the menu is showing would save the menu itself, so resume and back would return to the menu.
     */
    public final void pushScreen() {

        if (keyCheck6 != IntegrityTable.values[6]) {
            return;
        }

        savedPhase = phase;
        savedScreen = gameState;
        phase = 0;
        gameState = 9;
        controller.stopSound();
        controller.playSound(3);
        menuIndex = 0;
    }

    /**
     * Draws the shop list, the coin counter, the characters and, depending on phase, one modal
     * dialog on top. Phases 6 and 11 also change purchase state while drawing. Phase 0 runs
     * one-time setup and then falls straight into the list branch in the same call.
     */
    public final void drawDialogs()
    {
        // integrity check
        if(KEY_0 != IntegrityTable.values[0])
        {
            return;
        }
        // Top y of the first list row. It is moved up 5 pixels on screens shorter than 170.
        int j = 61;
        if(screenHeight < 170)
        {
            j = 56;
        }
        drawBufferImage();
        if(phase == 0)
        {
            drawSky();
            drawGround();
            drawHedge(12);
            drawBackBuffer();
            phase++;
        }
        if(phase > 0)
        {
            // number of item rows that fit on screen
            drawX = (screenHeight - 75) / 26;
            setShade(150, 150);
            loopIndex = 0;
            while(loopIndex < drawX)
            {
                // Set to 1 when this row's item number appears among the bought entries. Duplicate
                // entries give the same result.
                lockedFlag = 0;
                innerIndex = 0;
                while(innerIndex < boughtCount)
                {
                    if(pageOffset + loopIndex == boughtItems[innerIndex])
                    {
                        lockedFlag = 1;
                    }
                    innerIndex++;
                }

                // Only items 0 to 29 exist in the 30-entry tables. Rows outside that range are
                // left blank instead of indexing past the arrays.
                if(pageOffset + loopIndex > -1 && pageOffset + loopIndex < 30)
                {
                    // Each row is split into two 13-pixel bands of different shades. The row under
                    // the cursor gets the orange pair.
                    if(cursorRow == loopIndex)
                    {
                        graphics.setColor(255, 135, 0);
                        fillRectFrame(0, j + loopIndex * 26, screenWidth, (j + loopIndex * 26 + 13) - 1);
                        graphics.setColor(255, 98, 0);
                        fillRectFrame(0, j + loopIndex * 26 + 13, screenWidth, j + loopIndex * 26 + 26);
                    } else
                    {
                        graphics.setColor(61, 61, 61);
                        fillRectFrame(0, j + loopIndex * 26, screenWidth, (j + loopIndex * 26 + 13) - 1);
                        graphics.setColor(42, 42, 42);
                        fillRectFrame(0, j + loopIndex * 26 + 13, screenWidth, j + loopIndex * 26 + 26);
                    }
                    drawSprite(centerX - 70, (j + 13 + 10) + loopIndex * 26, puppyFrames[1]);
                    // Drawn after puppyFrames[1] so the item tile sits on top of it.
                    drawSprite(centerX - 70, (j + 13 + 10) + loopIndex * 26, clothFrames[(pageOffset + loopIndex) * 5]);
                    setShade(0, 0);
                    // Bought items show a fixed label in place of a price, whatever their lock
                    // state.
                    if(lockedFlag == 1)
                    {
                        setShade(129, 0);
                        formatLabel(0, "\u4fdd\u7559", 0);
                        drawTextRaw(centerX + 15, (j - 3 + 13) + loopIndex * 26, labels[0]);
                        setShade(2, 2);
                    } else
                    {
                        if(itemLocks[pageOffset + loopIndex] > 1)
                        {
                            formatLabel(0, "\u9501\u4f4f", 0);
                        } else
                        if(itemLocks[pageOffset + loopIndex] == 1)
                        {
                            formatLabel(0, "%d\u4e2a\u91d1\u5e01", itemCosts2[pageOffset + loopIndex]);
                        } else
                        {
                            formatLabel(0, "%d\u4e2a\u91d1\u5e01", itemPrices[pageOffset + loopIndex]);
                        }
                        drawTextRaw(centerX + 15, (j - 3 + 13) + loopIndex * 26, labels[0]);
                    }
                    formatLabel(0, outfitNames[pageOffset + loopIndex], 0);
                    drawTextRaw(centerX - 50, (j - 3 + 13) + loopIndex * 26, labels[0]);
                    setShade(0, 0);
                }
                loopIndex++;
            }

            if(blinkToggle != 0)
            {
                drawSprite(centerX - 6, j - 7, arrow2Frames[0]);
                if(screenHeight > 190)
                {
                    arrowFrame = 4;
                } else
                {
                    arrowFrame = 3;
                }
                // Second arrow sits just below the last visible row, so its y follows the row
                // count in drawX.
                drawSprite(centerX - 6, (j - 7 + 25) + 26 * drawX - 13, arrow2Frames[1]);
            }
            // coin count, drawn digit by digit
            formatLabel(0, "%d", bonusPaid);
            // drawX becomes the index of the last digit position. Digits are 7 pixels apart, and
            // the last one is always at screenWidth - 35, so extra digits push the number and its
            // icon leftwards.
            drawX = textLength(labels[0]) - 1;
            drawSprite(screenWidth - 55 - drawX * 7, screenHeight - 15, itemFrames[0]);
            loopIndex = drawX;
            while(loopIndex > -1) 
            {
                copyLabelChar(1, 0, loopIndex, 1);
                // The result indexes digitFrames, which has 10 entries, so it must stay within 0
                // to 9.
                drawY = labelDigit(1);
                drawSprite((screenWidth - 35 - drawX * 7) + loopIndex * 7, screenHeight - 10, digitFrames[drawY]);
                loopIndex--;
            }
        }
        // Drawn after the list so these sprites appear over it.
        updateMenuFly();
        updateMenuPuppy();
        drawSprite(centerX, 32, menuFrames[3]);
        setShade(150, 150);
        drawText(5, screenHeight - 14, "*:\u8be6\u7ec6\u67e5\u770b");
        textAnchor = 1;
        if(phase == 2)
        {
            setShadeColor(0);
            drawNoticeBox(centerX - (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u53d6\u6d88\u952e:\u53d6\u6d88") / 2 + 5), centerY - 40, centerX + (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u53d6\u6d88\u952e:\u53d6\u6d88") / 2 + 5), centerY + 40);
            setShade(150, 150);
            formatLabel(0, "\u65e9\u5c31\u51c6\u5907\u597d\u7684", 0);
            drawText(centerX, centerY - 14, labels[0]);
            formatLabel(0, "\u9053\u5177", 0);
            drawText(centerX, centerY + 0, labels[0]);
            setShade(137, 137);
            formatLabel(0, "OK:\u786e\u8ba4 \u53d6\u6d88\u952e:\u53d6\u6d88", 0);
            drawText(centerX, centerY + 25, labels[0]);
        }
        // This runs once per purchase because phase moves to 7 in the same call, and case 7 below
        // then shows the success dialog in this frame. The coin deduction does not check the
        // balance, so callers must enter phase 6 only when bonusPaid covers itemPrices for the
        // item.
        if(phase == 6)
        {
            // Deducts itemPrices even for items whose lock value is 1.
            bonusPaid -= itemPrices[pageOffset + cursorRow];
            boughtItems[boughtCount++] = pageOffset + cursorRow;
            controller.saveWardrobe();
            controller.saveScoreRecord();
            controller.saveGameState();
            phase = 7;
        }
        // connectState 100 leads to the failure dialog and 9 records the item without taking
        // coins. Any other value keeps phase 11, which redraws the waiting dialog every frame.
        // Because this runs before the switch, the new dialog is drawn immediately.
        if(phase == 11)
        {
            if(connectState == 100)
            {
                phase = 13;
            } else
            if(connectState == 9)
            {
                // Same append rule as in phase 6: boughtCount must be below the array length.
                boughtItems[boughtCount++] = pageOffset + cursorRow;
                phase = 12;
                controller.saveWardrobe();
                controller.saveScoreRecord();
                controller.saveGameState();
            }
        }
        switch(phase)
        {
        case 3:
            setShadeColor(0);
            drawNoticeBox(centerX - (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u53d6\u6d88\u952e:\u53d6\u6d88") / 2 + 5), centerY - 50, centerX + (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u53d6\u6d88\u952e:\u53d6\u6d88") / 2 + 5), centerY + 50);
            setShade(150, 150);
            if(itemCosts2[pageOffset + cursorRow] > 0)
            {
                formatLabel(0, "\u8d39\u7528:%d \u5143", itemCosts2[pageOffset + cursorRow]);
                drawText(centerX, centerY - 24, labels[0]);
                formatLabel(0, "\u4fe1\u606f", 0);
                drawText(centerX, centerY - 10, labels[0]);
                formatLabel(0, "\u4f7f\u7528\u8d39\u3002", 0);
                drawText(centerX, centerY + 4, labels[0]);
            } else
            {
                formatLabel(0, "\u4e70\u5165", 0);
                drawText(centerX, centerY - 24, labels[0]);
                formatLabel(0, "\u91d1\u5e01: %d\u4e2a", itemPrices[pageOffset + cursorRow]);
                drawText(centerX, centerY, labels[0]);
            }
            setShade(137, 137);
            formatLabel(0, "OK:\u4e70\u5165 \u53d6\u6d88\u952e:\u53d6\u6d88", 0);
            drawText(centerX, centerY + 33, labels[0]);
            break;

        case 4:
            setShadeColor(0);
            drawNoticeBox(centerX - (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), centerY - 50, centerX + (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), centerY + 50);
            setShade(150, 150);
            // first line position depends on how many stats the item raises
            switch(itemStats[pageOffset + cursorRow][0])
            {
            // For an item with no stats, only the fixed text is drawn. The loop below adds nothing
            // because all stat columns are 0.
            case 0:
                drawText(centerX, centerY, "\u65e0\u80fd\u529b");
                break;

            case 1:
                innerIndex = centerY - 20;
                break;

            case 2:
                innerIndex = centerY - 32;
                break;

            case 3:
                innerIndex = centerY - 36;
                break;

            default:
                break;
            }
            innerIndex += 14;
            loopIndex = 1;
            // Columns 1 to 4 each add a 14-pixel line only when nonzero. Column 1 gets a different
            // suffix from the other three.
            while(loopIndex < 5)
            {
                if(itemStats[pageOffset + cursorRow][loopIndex] != 0)
                {
                    setLabel(0, statLabels[loopIndex] + "\u589e\u52a0");
                    setLabelValue(1, itemStats[pageOffset + cursorRow][loopIndex]);
                    appendLabel(0, labels[1]);
                    switch(loopIndex)
                    {
                    case 1:
                        appendLabel(0, "\u500d");
                        break;

                    default:
                        appendLabel(0, "%");
                        break;
                    }
                    drawText(centerX, innerIndex, labels[0]);
                    innerIndex += 14;
                }
                loopIndex++;
            }

            setShade(137, 137);
            formatLabel(0, "OK:\u786e\u8ba4", 0);
            drawText(centerX, centerY + 33, labels[0]);
            break;

        case 5:
            setShadeColor(0);
            drawNoticeBox(centerX - (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u53d6\u6d88\u952e:\u53d6\u6d88") / 2 + 5), centerY - 50, centerX + (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u53d6\u6d88\u952e:\u53d6\u6d88") / 2 + 5), centerY + 50);
            setShade(150, 150);
            formatLabel(0, "\u771f\u7684\u8981", 0);
            drawText(centerX, centerY - 24, labels[0]);
            formatLabel(0, "\u4e70\u4e48\uff1f", 0);
            drawText(centerX, centerY - 10, labels[0]);
            setShade(137, 137);
            formatLabel(0, "OK:\u786e\u8ba4 \u53d6\u6d88\u952e:\u53d6\u6d88", 0);
            drawText(centerX, centerY + 20, labels[0]);
            break;

        case 7:
            setShadeColor(0);
            drawNoticeBox(centerX - (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), centerY - 50, centerX + (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), centerY + 50);
            setShade(150, 150);
            formatLabel(0, "\u6210\u529f\u8d2d\u4e70\uff01", 0);
            drawText(centerX, centerY - 24, labels[0]);
            formatLabel(0, "\u5728\u6362\u8863\u95f4\u91cc", 0);
            drawText(centerX, centerY - 10, labels[0]);
            formatLabel(0, "\u786e\u8ba4\u4e00\u4e0b\u5427. ", 0);
            drawText(centerX, centerY + 4, labels[0]);
            setShade(137, 137);
            formatLabel(0, "OK:\u786e\u8ba4", 0);
            drawText(centerX, centerY + 24, labels[0]);
            break;

        case 8:
            setShadeColor(0);
            drawNoticeBox(centerX - (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), centerY - 50, centerX + (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), centerY + 50);
            setShade(150, 150);
            formatLabel(0, "\u91d1\u5e01", 0);
            drawText(centerX, centerY - 24, labels[0]);
            formatLabel(0, "\u4e0d\u8db3\u3002    ", 0);
            drawText(centerX, centerY - 10, labels[0]);
            formatLabel(0, "", 0);
            drawText(centerX, centerY - 10, labels[0]);
            setShade(137, 137);
            formatLabel(0, "OK:\u786e\u8ba4", 0);
            drawText(centerX, centerY + 20, labels[0]);
            break;

        case 10:
            setShadeColor(0);
            drawNoticeBox(centerX - (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u53d6\u6d88\u952e:\u53d6\u6d88") / 2 + 5), centerY - 50, centerX + (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u53d6\u6d88\u952e:\u53d6\u6d88") / 2 + 5), centerY + 50);
            setShade(150, 150);
            formatLabel(0, "\u771f\u7684\u8981\u8d2d\u4e70", itemCosts2[pageOffset + cursorRow]);
            drawText(centerX, centerY - 24, labels[0]);
            formatLabel(0, "\u7ee7\u7eed\u8fde\u63a5\u5417 ?", 0);
            drawText(centerX, centerY - 10, labels[0]);
            formatLabel(0, "", 0);
            drawText(centerX, centerY + 4, labels[0]);
            setShade(137, 137);
            formatLabel(0, "OK:\u786e\u8ba4 \u53d6\u6d88\u952e:\u53d6\u6d88", 0);
            drawText(centerX, centerY + 25, labels[0]);
            break;

        // Waiting dialog for phase 11. It is left only through connectState 9 or 100, which are
        // handled above the switch.
        case 11:
            setShadeColor(0);
            drawNoticeBox(centerX - 60, centerY - 50, centerX + 60, centerY + 50);
            switch(connectState)
            {
            case 0:
                formatLabel(0, "NULL", 0);
                break;

            case 1:
                formatLabel(0, "Accept", 0);
                break;

            case 2:
                formatLabel(0, "Accept - W", 0);
                break;

            case 3:
                formatLabel(0, "Accept - C", 0);
                break;

            case 4:
                formatLabel(0, "Init", 0);
                break;

            case 5:
                formatLabel(0, "Init - W", 0);
                break;

            case 6:
                formatLabel(0, "Init - C", 0);
                break;

            case 7:
                formatLabel(0, "Charge", 0);
                break;

            case 8:
                formatLabel(0, "Charge - W", 0);
                break;

            case 9:
                formatLabel(0, "Charge - C", 0);
                break;

            default:
                break;
            }
            formatLabel(0, "\u670d\u52a1\u5668\u8fde\u63a5\u4e2d", 0);
            drawText(centerX, centerY - 10, labels[0]);
            break;

        case 12:
            setShadeColor(0);
            drawNoticeBox(centerX - (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), centerY - 50, centerX + (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), centerY + 50);
            setShade(150, 150);
            setShade(150, 150);
            formatLabel(0, "\u6210\u529f\u8d2d\u4e70\uff01", 0);
            drawText(centerX, centerY - 24, labels[0]);
            formatLabel(0, "\u5728\u6362\u8863\u95f4\u91cc", 0);
            drawText(centerX, centerY - 10, labels[0]);
            formatLabel(0, "\u786e\u8ba4\u4e00\u4e0b\u5427. ", 0);
            drawText(centerX, centerY + 4, labels[0]);
            setShade(137, 137);
            formatLabel(0, "OK:\u786e\u8ba4", 0);
            drawText(centerX, centerY + 25, labels[0]);
            break;

        case 13:
            setShadeColor(0);
            drawNoticeBox(centerX - (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), centerY - 50, centerX + (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), centerY + 50);
            setShade(150, 150);
            formatLabel(0, "\u8d2d\u4e70\u5931\u8d25\u3002", 0);
            drawText(centerX, centerY - 24, labels[0]);
            formatLabel(0, "\u8bf7\u7a0d", 0);
            drawText(centerX, centerY - 10, labels[0]);
            formatLabel(0, "\u5019\u518d\u8bd5", 0);
            drawText(centerX, centerY + 4, labels[0]);
            setShade(137, 137);
            formatLabel(0, "OK:\u786e\u8ba4", 0);
            drawText(centerX, centerY + 25, labels[0]);
            break;

        case 14:
            setShadeColor(0);
            drawNoticeBox(centerX - (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), centerY - 50, centerX + (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), centerY + 50);
            setShade(150, 150);
            formatLabel(0, "- \u88ab\u9501\u4f4f\u7684\u9053\u5177 -", 0);
            drawText(centerX, centerY - 24, labels[0]);
            formatLabel(0, "\u8bf7\u67e5\u770b\u8be6", 0);
            drawText(centerX, centerY - 10, labels[0]);
            formatLabel(0, "\u7ec6\u4fe1\u606f\uff01", 0);
            drawText(centerX, centerY + 4, labels[0]);
            setShade(137, 137);
            formatLabel(0, "OK:\u786e\u8ba4", 0);
            drawText(centerX, centerY + 20, labels[0]);
            break;

        case 15:
            setShadeColor(0);
            drawNoticeBox(centerX - (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), centerY - 50, centerX + (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), centerY + 50);
            setShade(150, 150);
            setShade(150, 150);
            formatLabel(0, "- \u88ab\u9501\u4f4f\u7684\u9053\u5177 -", 0);
            switch(pageOffset + cursorRow)
            {
            // Only the item numbers that itemLocks marks as locked have a message here. For any
            // other item, labels[0] still holds the header text set just above.
            case 17:
                formatLabel(0, "\u8981\u8dd1\u5f97\u5f88\u8fdc\uff01", 0);
                break;

            case 18:
                formatLabel(0, "\u8981\u5403\u5f97\u5f88\u591a\uff01", 0);
                break;

            case 22:
                formatLabel(0, "\u8981\u5750\u5f97\u5f88\u591a\uff01", 0);
                break;

            case 23:
                formatLabel(0, "\u8981\u79ef\u6512\u5f88\u591a\uff01", 0);
                break;

            case 29:
                formatLabel(0, "???????", 0);
                break;

            default:
                break;
            }
            drawText(centerX, centerY - 24, labels[0]);
            // Item 29 gets an empty second line, and every other locked item shows "~*".
            if(pageOffset + cursorRow != 29)
            {
                formatLabel(0, "~*", 0);
            } else
            {
                formatLabel(0, "", 0);
            }
            drawText(centerX, centerY - 10, labels[0]);
            formatLabel(0, "", 0);
            drawText(centerX, centerY + 4, labels[0]);
            setShade(137, 137);
            formatLabel(0, "OK:\u786e\u8ba4", 0);
            drawText(centerX, centerY + 20, labels[0]);
            break;

        default:
            break;
        }
        // textAnchor is 1 while the dialogs are drawn and 4 after this method returns.
        textAnchor = 4;
    }

    // Key handling for the item list; phase selects the open dialog
    public final void handleShopKey(int key) {
        // Every key handled here indexes itemPrices, itemLocks and itemCosts2 with pageOffset +
        // cursorRow, so all three must keep exactly 30 entries to match the bound of 30 used
        // below.
        if (KEY_0 != IntegrityTable.values[0]) {
            return;
        }
        // Rows that fit below the list header. For example, a 320-pixel-high screen gives (320 -
        // 75) / 26 = 9 rows.
        arrowFrame = (screenHeight - 75) / 26;

        if (phase == 1) {
            // 50, 56 and 53 are Canvas.KEY_NUM2, KEY_NUM8 and KEY_NUM5, and 42 is Canvas.KEY_STAR,
            // so the number pad works alongside the negative device key codes.
            switch (key) {
                case -8:
                case -7:
                    phase = 0;
                    gameState = currentScreen;
                    if (gameState == 9) {
                        paintScreen();

                        // For these two grid widths the frame is drawn with offsetY at 296, then
                        // offsetY is set relative to a 320-pixel layout, which gives 0 on a
                        // 320-pixel screen.
                        if (level == 7 || level == 8) {
                            offsetY = 296;
                            paintBandFront(0, 0);
                            offsetY = screenHeight - 320;
                        }
                        drawBackBuffer();
                        paintBackdrop();
                        drawHud();
                        drawScore();
                        drawCoinCounter();
                    }
                    break;
                case -6:
                case -5:
                case 53:
                    // Items with an itemLocks entry above 1 cannot be bought here and go straight
                    // to phase 14.
                    if (itemLocks[pageOffset + cursorRow] > 1) {
                        phase = 14;
                        break;
                    }
                    // An item already in boughtItems opens phase 2 instead of a purchase; the
                    // return ends the key handling just as a break would.
                    for (loopIndex = 0; loopIndex < boughtCount; loopIndex++) {
                        if (pageOffset + cursorRow == boughtItems[loopIndex]) {
                            phase = 2;
                            return;
                        }
                    }

                    // Price is checked before confirming. Phase 3 asks for confirmation and phase
                    // 8 reports too little bonusPaid.
                    if (bonusPaid >= itemPrices[pageOffset + cursorRow]) {
                        phase = 3;
                        break;
                    }
                    phase = 8;
                    break;
                case -2:
                case 56:
                    // With 9 visible rows the last page starts at offset 21 and shows items 21 to
                    // 29. Moving down from its last row pushes pageOffset to 22, which is past 30
                    // - 9, so the cursor wraps back to item 0.
                    if (pageOffset + cursorRow < 30) {
                        if (cursorRow < arrowFrame)
                            cursorRow++;
                        if (cursorRow == arrowFrame) {
                            cursorRow = arrowFrame - 1;
                            pageOffset++;
                            if (pageOffset > 30 - arrowFrame) {
                                cursorRow = 0;
                                pageOffset = 0;
                            }
                        }
                    }
                    break;
                case -1:
                case 50:
                    if (cursorRow > 0)
                        cursorRow--;
                    else {
                        cursorRow = 0;
                        // Moving up past item 0 wraps to the last page with the cursor on its
                        // bottom row. With 9 rows that is pageOffset 21, cursorRow 8, which is
                        // item 29.
                        if (--pageOffset < 0) {
                            cursorRow = arrowFrame - 1;
                            pageOffset = 30 - arrowFrame;
                        }
                    }
                    break;
                case 42:
                    if (itemLocks[pageOffset + cursorRow] > 1) {
                        phase = 15;
                        break;
                    }
                    phase = 4;
                    break;
            }
        } else if (phase == 2) {
            switch (key) {
                case -8:
                case -7:
                case -6:
                case -5:
                case 53:
                    phase = 1;
                    break;
            }
        } else if (phase == 3) {
            switch (key) {
                case -8:
                case -7:
                    phase = 1;
                    break;
                case -6:
                case -5:
                case 53:
                    // Items with a positive itemCosts2 entry take the route through phase 10, and
                    // confirming there sets connectState to 1 in phase 11. All other items
                    // re-check the price before phase 5.
                    if (itemCosts2[pageOffset + cursorRow] > 0) {
                        phase = 10;
                        break;
                    }
                    if (bonusPaid >= itemPrices[pageOffset + cursorRow]) {
                        phase = 5;
                        break;
                    }
                    phase = 8;
                    break;
            }
        } else if (phase == 5) {
            switch (key) {
                case -8:
                case -7:
                    phase = 1;
                    break;
                case -6:
                case -5:
                case 53:
                    phase = 6;
                    break;
            }
        } else if (phase == 10) {
            switch (key) {
                case -8:
                case -7:
                    phase = 1;
                    break;
                case -6:
                case -5:
                case 53:
                    phase = 11;
                    connectState = 1;
                    break;
            }
        } else if (phase == 8 || phase == 7) {
            switch (key) {
                case -6:
                case -5:
                case 53:
                    phase = 0;
                    break;
            }
        } else if (phase == 12 || phase == 13) {
            switch (key) {
                case -6:
                case -5:
                case 53:
                    phase = 0;
                    break;
            }
        } else if (phase == 4) {
            switch (key) {
                case -8:
                case -7:
                case -6:
                case -5:
                case 53:
                    phase = 0;
                    break;
            }
        } else if (phase == 14) {
            switch (key) {
                case -8:
                case -7:
                case -6:
                case -5:
                case 53:
                    phase = 0;
                    break;
            }
        } else if (phase == 15) {
            switch (key) {
                case -8:
                case -7:
                case -6:
                case -5:
                case 53:
                    phase = 0;
                    break;
            }
        }
    }

    /**
     * Returns a value from min up to max - 1, and swaps the bounds if they arrive reversed. Equal
     * bounds return min directly, so no remainder by zero is taken. random starts null and must be
     * assigned before the first call.
     */
    public static final int randomInRange(int min, int max) {
        if (KEY_0 != IntegrityTable.values[0]) {
            return 0;
        }
        if (min == max) {
            return min;
        }
        if (max < min) {
            int val = max;
            max = min;
            min = val;
        }
        return Math.abs(random.nextInt()) % (max - min) + min;
    }

    public final int rollChance(int chance) {
        if (KEY_7 != IntegrityTable.values[7]) {
            return 0;
        }
        // randomInRange(0, 100) yields 0 to 99, so a chance of 30 succeeds about 30 times in 100.
        // A chance of 100 or more always succeeds, and 0 or less never does.
        if (randomInRange(0, 100) < chance) {
            return 1;
        }
        return 0;
    }

    public final int elapsedMillis(int slot) {
        if (KEY_7 != IntegrityTable.values[7]) {
            return 0;
        }
        // Ticks counted since the slot was last reset, scaled by frameDuration (100 by default). For
        // example, 12 ticks give 1200.
        return timerTicks[slot] * frameDuration;
    }

    public final void resetSlot(int slot) {
        if (KEY_2 != IntegrityTable.values[2]) {
            return;
        }
        timerTicks[slot] = 0;
    }

    public final void advanceCounters() {
        if (keyCheck4 != IntegrityTable.values[4]) {
            return;
        }

        blinkToggle = (blinkToggle + 1) % 2;
        tick3 = (tick3 + 1) % 3;
        tick6 = (tick6 + 1) % 6;

        // Every slot counts up once per call, and resetSlot starts a single slot again from 0.
        // timerTicks must be assigned before the first call.
        for (loopIndex = 0; loopIndex < timerTicks.length; loopIndex++) {
            timerTicks[loopIndex]++;
        }

    }

    public final void setShade(int shade, int alpha) {
        if (KEY_2 != IntegrityTable.values[2]) {
            return;
        }
        // Shade 0 to 150 maps to a grey level of 0 to 255, copied into the blue, green and red
        // bytes. For example, shade 75 gives 127, which is 0x7F7F7F.
        int val = shade * 255 / 150;
        graphics.setColor(val + (val << 8) + (val << 16));
    }

    public final void drawBackBuffer() {
        if (keyCheck4 != IntegrityTable.values[4]) {
            return;
        }
        backBufferGraphics.drawImage(backgroundImage, 0, 0, 0);
    }

    public final void drawBufferImage() {
        if (KEY_2 != IntegrityTable.values[2]) {
            return;
        }
        graphics.drawImage(bufferImage, 0, 0, 0);
    }

    public final void resetClip() {
        if (keyCheck4 != IntegrityTable.values[4]) {
            return;
        }
        clipLeft = 0;
        clipTop = 0;
        clipRight = screenWidth;
        clipBottom = screenHeight;
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    public final void fillBackground(int shade) {
        if (keyCheck4 != IntegrityTable.values[4]) {
            return;
        }
        graphics.setColor(shade * 255 / 150 + ((shade * 255 / 150) << 8) + ((shade * 255 / 150) << 16));
        graphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    public final void clearScreen(){
        if (keyCheck4 != IntegrityTable.values[4]) {
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    public final void setShadeColor(int shade){
        if (KEY_1 != IntegrityTable.values[1]) {
            return;
        }
        graphics.setColor(shade * 255 / 150 + ((shade * 255 / 150) << 8) + ((shade * 255 / 150) << 16));
    }

    public final void drawText(int x, int y, String text){
        if (KEY_2 != IntegrityTable.values[2]) {
            return;
        }
        // 16 is Graphics.TOP. textAnchor supplies the horizontal anchor, and its starting value
        // 1 is Graphics.HCENTER.
        graphics.drawString(text,x,y,16 | textAnchor);
    }

    // Takes the clip as left, top, right and bottom edges
    public final void setClipRect(int x, int y, int rightEdge, int bottomEdge){
        if (keyCheck3 != IntegrityTable.values[3]) {
            return;
        }
        clipLeft = x;
        clipTop = y;
        clipRight = rightEdge;
        clipBottom = bottomEdge;
        // The stored edges are what the sprite drawers restore after their temporary clip. They
        // must stay in step with the Graphics clip, which is why resetClip also resets them.
        graphics.setClip(clipLeft, clipTop, clipRight - clipLeft, clipBottom - clipTop);
    }

    public final void drawRectFrame(int x, int y, int x2, int y2){
        if (KEY_1 != IntegrityTable.values[1]) {
            return;
        }
        // drawRect already spans x to x2 inclusive, whereas fillRectFrame adds 1 so the fill
        // covers the same pixels. For example, 0 to 9 covers 10 pixels in both.
        graphics.drawRect(x, y, x2 - x, y2 - y);
    }

    public final void fillRectFrame(int x, int y, int x2, int y2){
        if (KEY_1 != IntegrityTable.values[1]) {
            return;
        }
        graphics.fillRect(x, y, x2 - x + 1, y2 - y + 1);
    }

    public final void fillRoundBox(int x, int y, int x2, int y2, int shade){
        if (keyCheck4 != IntegrityTable.values[4]) {
            return;
        }
        graphics.fillRoundRect(x, y, x2 - x + 2, y2 - y + 2, 10, 10);
    }

    public final void fillRoundedRect(int x, int y, int x2, int y2, int arcSize){
        if (KEY_2 != IntegrityTable.values[2]) {
            return;
        }
        // The last argument is used as both arc width and arc height.
        graphics.fillRoundRect(x - 2, y - 2, x2 - x + 2, y2 - y + 2, arcSize, arcSize);
    }

    // Replaces the first "%d" in the text with the value and stores the result in the slot
    public final String formatLabel(int slot,String pattern, int value){
        if (KEY_5 != IntegrityTable.values[5]) {
            return null;
        }
        // Texts shorter than 2 characters cannot hold "%d" and are stored unchanged.
        if (pattern.length() < 2) {
            labels[slot] = pattern;
            return labels[slot];
        }

        int index;

        // Without "%d" the index points past the end, so the text is kept and the value is not
        // appended. For example, "Coins %d left" with 40 gives "Coins 40 left".
        if ((index = pattern.indexOf("%d")) == -1)
            index = pattern.length();

        labels[slot] = "";
        if (index > 0)
            labels[slot] = pattern.substring(0, index);
        if (index < pattern.length())
            labels[slot] += "" + value;
        if (index + 2 < pattern.length())
            labels[slot] += pattern.substring(index + 2);

        return labels[slot];
    }

    public final void drawSprite(int x, int y, Sprite sprite){
        if (KEY_2 != IntegrityTable.values[2]) {
            return;
        }
        // A sprite whose image is missing but which has a name is loaded on first draw.
        if (sprite.image == null && sprite.name != null) {
            System.out.println("miss:" + sprite.name);
            sprite.load();
        }

        if (sprite.image != null) {
            if (sprite.frameCount == 1) {
                graphics.drawImage(sprite.image, x - sprite.offsetX, y - sprite.offsetY, 0);
            } else {
                // Draw only the first frame, cut to the current clip
                spriteDrawX = x;
                spriteDrawY = y;
                drawWidth = sprite.image.getWidth() / sprite.frameCount;
                drawHeight = sprite.image.getHeight();

                // Each edge outside the stored clip narrows the temporary clip, while the image is
                // still drawn at the original position. For example, with clipLeft 0, offsetX 0, x
                // = -5 and a 20-pixel frame, the clip starts at 0 and is 15 pixels wide.
                if (x - sprite.offsetX < clipLeft) {
                    x = clipLeft + sprite.offsetX;
                    drawWidth = spriteDrawX - x + drawWidth;
                }

                if (y - sprite.offsetY < clipTop) {
                    y = clipTop + sprite.offsetY;
                    drawHeight = spriteDrawY - y + drawHeight;
                }

                if (x - sprite.offsetX + drawWidth > clipRight) {
                    drawWidth = clipRight - x + sprite.offsetX;
                }

                if (y - sprite.offsetY + drawHeight > clipBottom) {
                    drawHeight = clipBottom - y + sprite.offsetY;
                }

                graphics.setClip(x - sprite.offsetX, y - sprite.offsetY, drawWidth, drawHeight);
                graphics.drawImage(sprite.image, spriteDrawX - sprite.offsetX, spriteDrawY - sprite.offsetY, 0);
                // Restores the clip from the stored edges, not from whatever the Graphics had
                // before the call.
                graphics.setClip(clipLeft, clipTop, clipRight - clipLeft, clipBottom - clipTop);
            }
        }
    }

    public final void drawSpriteMirrored(int x, int y, Sprite sprite, int frame) {
        if (KEY_1 != IntegrityTable.values[1]) {
            return;
        }
        if (sprite.image != null) {
            spriteDrawX = x;
            spriteDrawY = y;
            drawWidth = sprite.image.getWidth() / sprite.frameCount;
            drawHeight = sprite.image.getHeight();

            if (x - sprite.offsetX < clipLeft) {
                x = clipLeft + sprite.offsetX;
                drawWidth = spriteDrawX - x + drawWidth;
            }

            if (y - sprite.offsetY < clipTop) {
                y = clipTop + sprite.offsetY;
                drawHeight = spriteDrawY - y + drawHeight;
            }

            if (x - sprite.offsetX + drawWidth > clipRight) {
                drawWidth = clipRight - x + sprite.offsetX;
            }

            if (y - sprite.offsetY + drawHeight > clipBottom) {
                drawHeight = clipBottom - y + sprite.offsetY;
            }

            // Image is shifted left by one frame so the second frame shows
            graphics.setClip(x - sprite.offsetX, y - sprite.offsetY, drawWidth, drawHeight);
            graphics.drawImage(sprite.image, spriteDrawX - sprite.offsetX - sprite.image.getWidth() / sprite.frameCount, spriteDrawY - sprite.offsetY, 0);
            graphics.setClip(clipLeft, clipTop, clipRight - clipLeft, clipBottom - clipTop);
        }
    }

    public final void drawSpriteClipped(int x, int y, Sprite sprite, int frame, int frame2, int gotachi, int gotachi2) {
        if (KEY_5 != IntegrityTable.values[5]) {
            return;
        }
        if (sprite.image != null) {
            if (sprite.frameCount == 1) {
                graphics.drawImage(sprite.image, x - sprite.offsetX, y - sprite.offsetY, 0);
            } else {
                spriteDrawX = x;
                spriteDrawY = y;
                drawWidth = sprite.image.getWidth() / sprite.frameCount;
                drawHeight = sprite.image.getHeight();

                if (x - sprite.offsetX < clipLeft) {
                    x = clipLeft + sprite.offsetX;
                    drawWidth = spriteDrawX - x + drawWidth;
                }

                if (y - sprite.offsetY < clipTop) {
                    y = clipTop + sprite.offsetY;
                    drawHeight = spriteDrawY - y + drawHeight;
                }

                if (x - sprite.offsetX + drawWidth > clipRight) {
                    drawWidth = clipRight - x + sprite.offsetX;
                }

                if (y - sprite.offsetY + drawHeight > clipBottom) {
                    drawHeight = clipBottom - y + sprite.offsetY;
                }

                graphics.setClip(x - sprite.offsetX, y - sprite.offsetY, drawWidth, drawHeight);
                graphics.drawImage(sprite.image, spriteDrawX - sprite.offsetX, spriteDrawY - sprite.offsetY, 0);
                graphics.setClip(clipLeft, clipTop, clipRight - clipLeft, clipBottom - clipTop);
            }
        }
    }

    public final void drawLineColor(int x, int y, int r, int g, int b){
        if (KEY_5 != IntegrityTable.values[5]) {
            return;
        }
        graphics.setColor(r, g, b);
        // Draws a 2-pixel horizontal segment at x and x + 1.
        graphics.drawLine(x, y, x + 1, y);
    }

    public final void drawLine(int x, int y, int lineColor){
        if (KEY_5 != IntegrityTable.values[5]) {
            return;
        }
        graphics.setColor(lineColor);
        graphics.drawLine(x, y, x + 1, y);
    }

    public final int textLength(String s) {
        if (KEY_5 != IntegrityTable.values[5]) {
            return 0;
        }
        return s.length();
    }

    public final void setFrameDuration(int value,int type) {
        if (keyCheck4 != IntegrityTable.values[4]) {
            return;
        }
        frameDuration = value;
    }

    public final void drawTextRaw(int x, int y, String s) {
        if (KEY_7 != IntegrityTable.values[7]) {
            return;
        }
        graphics.drawString(s, x, y, 16 | textAnchor);
    }

    public final byte byteAt(byte[] data,int byteIndex) {
        if (KEY_7 != IntegrityTable.values[7]) {
            return 0;
        }

        // Indices at or past the end read as 0, while a negative index still throws.
        if (byteIndex < data.length) {
            return data[byteIndex];
        }
        return 0;
    }

    public final void drawBackgroundToBuffer () {
        if (KEY_1 != IntegrityTable.values[1]) {
            return;
        }
        bufferPainter.drawImage(backgroundImage, 0, 0, 0);
    }

    public final void setLabelInt(int slot,int i) {
        if (KEY_5 != IntegrityTable.values[5]) {
            return;
        }
        labels[slot] = String.valueOf(i);
    }

    public final void setLabelValue(int slot,int i) {
        if (keyCheck3 != IntegrityTable.values[3]) {
            return;
        }
        labels[slot] = String.valueOf(i);
    }

    public final void setLabel(int slot,String s) {
        if (KEY_1 != IntegrityTable.values[1]) {
            return;
        }
        labels[slot] = s;
    }

    public final void appendLabel(int slot,String s) {
        if (KEY_7 != IntegrityTable.values[7]) {
            return;
        }
        labels[slot] += s;
    }

    public final void copyLabelChar(int dstSlot,int srcSlot,int charIndex,int i) {
        if (KEY_0 != IntegrityTable.values[0]) {
            return;
        }
        labels[dstSlot] = labels[srcSlot].substring(charIndex, charIndex + 1);
    }

    public final int labelDigit(int labelSlot) {
        if (KEY_2 != IntegrityTable.values[2]) {
            return 0;
        }
        // Converts the first character from its character code. For example, '7' gives 7. An empty
        // label throws.
        return labels[labelSlot].charAt(0) - 48;
    }

    public final void loadMapData(int pos, int size) {
        if (KEY_7 != IntegrityTable.values[7]) {
            return;
        }
        // The old array is released before the new one is allocated, so it is no longer reachable
        // while memory for the new one is taken. The copy throws if pos + size runs past
        // mapLoader.mapData.
        mapData = null;
        mapData = new byte[size];

        System.arraycopy(mapLoader.mapData, pos, mapData, 0, size);
        System.gc();
    }

    public final void showNotify() {
        if (keyCheck3 != IntegrityTable.values[3]) {
            return;
        }

        // Canvas callback for when the canvas becomes visible. It resumes whatever hideNotify
        // recorded in resumeIndex.
        ready = true;
        controller.playSound(resumeIndex);
    }

    public final void hideNotify() {
        if (KEY_7 != IntegrityTable.values[7]) {
            return;
        }

        // Canvas callback for when the canvas is hidden. It clears both flags and stops sound
        // after noting what was playing.
        ready     = false;
        paused    = false;

        // Remember what was playing so showNotify can resume it
        if (controller.looping)
            resumeIndex = controller.currentSound;
        else
            resumeIndex = -1;

        controller.stopSound();
    }

    public class HitBounds {
        public int left, top, right, bottom;
    }

    public static class Particle {
        public int x;
        public int y;
        public int type;
        public int frame;
        public int state;
    }

    public static class Ball {
        public int x;
        public int y;
        public int type;
        public int frame;
        public int state;
        public int speedX;
        public int speedY;
        public int timer;
        public int width;
        public int height;
    }
}
