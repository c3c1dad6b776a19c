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
    public Puppy puppy;
    public Thread gameThread;
    public int frameInterval = 100;
    /**
     * The canvas starts running and unpaused, and stays not ready until something sets ready.
     */
    public boolean running = true;
    public boolean paused = false;
    public boolean ready = false;
    public long frameStartTime;
    public Graphics graphics;
    public Graphics backBufferGraphics;
    public Image bufferImage;
    public Image backgroundImage;
    public Sprite catSprite;
    public Sprite puppySprite;
    public Sprite[] puppyFrames = new Sprite[4];
    public Sprite shadowSprite;
    public Sprite bowlSprite;
    public Sprite boneSprite;
    public Sprite[] moodIcons = new Sprite[4];
    public Sprite cursorSprite;
    public Sprite arrowSprite;
    public Sprite[] buttonSprites = new Sprite[3];
    public Sprite[] toggleSprites = new Sprite[2];
    public Sprite panelSprite;
    public Sprite[] barSprites = new Sprite[3];
    public Sprite[] menuIcons = new Sprite[7];
    public Sprite[] tabSprites = new Sprite[4];
    public Sprite logoSprite;
    public Sprite titleSprite;
    public Sprite[] bubbleSprites = new Sprite[2];
    public Sprite frameSprite;
    public Sprite[] shopIcons = new Sprite[7];
    public Sprite[] heartSprites = new Sprite[2];
    public Sprite[] foodSprites = new Sprite[4];
    public Sprite[] ballSprites = new Sprite[2];
    public Sprite[] balloonSprites = new Sprite[2];
    public Sprite[] propSprites = new Sprite[7];
    public Sprite[] starSprites = new Sprite[3];
    public Sprite[] coinSprites = new Sprite[2];
    public Sprite[] meatSprites = new Sprite[2];
    public Sprite[] tileSprites = new Sprite[4];
    public Sprite[] cloudSprites = new Sprite[3];
    public Sprite[] treeSprites = new Sprite[3];
    public Sprite groundSprite;
    public Sprite[] effectSprites = new Sprite[6];
    public Sprite[] signSprites = new Sprite[2];
    public Sprite houseSprite;
    public Sprite[] walkFrames = new Sprite[8];
    public Sprite[] jumpFrames = new Sprite[3];
    public Sprite[] glyphSprites = new Sprite[23];
    public Sprite digitSprite;
    public Sprite[] sitFrames = new Sprite[4];
    public Sprite[] outfitSprites = new Sprite[10];
    public Sprite[] hatSprites = new Sprite[7];
    public Sprite[] clothSprites = new Sprite[7];
    public Sprite[] doorSprites = new Sprite[2];
    public Sprite[] eatFrames = new Sprite[4];
    public Sprite[] sleepFrames = new Sprite[4];
    public Sprite[] playFrames = new Sprite[3];
    public Sprite[] bathFrames = new Sprite[3];
    public Sprite tubSprite;
    public Sprite bedSprite;
    public Sprite[] lampSprites = new Sprite[2];
    public Sprite[] toySprites = new Sprite[6];
    public Sprite[] treatSprites = new Sprite[6];
    public Sprite[] gaugeSprites = new Sprite[5];
    public Sprite dialogSprite;
    public Sprite[] numberSprites = new Sprite[10];
    public Sprite[] switchSprites = new Sprite[2];
    public Sprite[] flagSprites = new Sprite[3];
    public Sprite[] ribbonSprites = new Sprite[3];
    public Sprite boardSprite;
    public Sprite scoreSprite;
    public Sprite[] rankSprites = new Sprite[5];
    public Sprite[] medalSprites = new Sprite[3];
    public Sprite timerSprite;
    public Sprite clockSprite;
    public Sprite ropeSprite;
    public Sprite basketSprite;
    public Sprite[] wingSprites = new Sprite[2];
    public Sprite[] tailSprites = new Sprite[2];
    public Sprite[] sceneryTiles = new Sprite[150];
    public Sprite[] fenceSprites = new Sprite[5];
    public Sprite pondSprite;
    public Sprite[] fishSprites = new Sprite[3];
    public Sprite birdSprite;
    public Sprite[] flyFrames = new Sprite[8];
    public int[] frameData;
    public int[] frameOffsets;
    public int[] frameLengths;
    public int[] tileData;
    public int[] tileOffsets;
    public int[] pixelBuffer;
    public int[] rgbBuffer;
    public int[] maskBuffer;
    public int[] alphaBuffer;
    public byte[] resourceData;
    public byte[] mapBytes;
    public byte[] saveBytes;
    public int keyState = 0;
    public int keyPressed = 0;
    public int keyReleased = 0;
    public Archive renderer;
    public int scrollOffset;
    public int offsetX = 0;
    public int offsetY = 0;
    public int screenWidth;
    public int screenHeight;
    public int centerX;
    public int centerY;
    public int bottomY;
    public Font font;
    public int fontHeight;
    public int backBufferWidth;
    public int backBufferHeight;
    public int gameState;
    public int previousState;
    public int menuIndex;
    public int menuCount;
    public int subState;
    public int stateTimer;
    public int frameCount;
    public int keyCode;
    public int lastKeyCode;
    public int selectedOption;
    public int dialogState;
    public int messageTimer;
    public int loadingStep;
    public int loadingTotal;
    public int tickCount;
    /**
     * Both elements start null.
     */
    public String[] messageLines = new String[2];
    public int[] petStats = new int[5];
    public int[] outfitOwned = new int[30];
    public int[] inventory = new int[32];
    public int[] bestScores = new int[3];
    public int colorIndex;
    public int[] colorPalette = {1793965, 7062246, 16016640, 16690536};
    public SoundPlayer soundPlayer;
    public int currentScene;
    public int pageOffset;
    /**
     * Starts at 1, while the other cursor and index fields start at 0.
     */
    public int cursorRow = 1;
    public int fruitIndex = 0;
    public int lockedFlag = 0;
    public int selectedIndex = 0;
    public String[] outfitNames = {"\u4f11\u95f2\u88c5", "\u6625\u88c5", "\u5c0f\u4e11\u88c5", "\u6751\u59d1", "\u519b\u88c5",
            "\u5c0f\u53ef\u7231", "\u79cb\u88c5", "\u51ac\u88c5", "\u7d27\u8eab\u8863", "\u590f\u88c5",
            "\u98de\u884c\u5458", "\u9761\u9e7f", "\u578b\u4ed4\u6b3e", "\u6e29\u6696\u724c", "\u75c5\u4eba\u670d",
            "\u7206\u70b8\u5934", "\u821e\u8e48\u5bb6", "\u5c0f\u6076\u9b54", "\u5288\u5934\u56db", "\u8001\u864e",
            "\u72ee\u5b50", "\u975e\u6d32\u571f\u8457", "\u4ea4\u53c9\u72d7", "\u9b54\u6cd5\u5e08",
            "\u652f\u6301\u73af\u4fdd", "\u5c0f\u9e21", "\u5154\u5b50\u670d", "\u72ec\u773c\u725b",
            "\u5c0f\u871c\u8702", "\u8d85\u4eba\u6597\u7bf7"};
    /**
     * Prices never decrease, running from 500 to 50000, and 15000 and 30000 each appear twice.
     * This table, itemCosts2, itemLocks, itemStats, outfitNames and outfitOwned all hold 30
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
     * Each row has five columns, as many as statLabels and petStats. Rows 0 to 9 are all zero. In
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
    public int difficulty = 0;
    public int coinCount = 0;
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
     * This table and animFrameCounts both hold 45 entries, so they must grow or shrink together.
     */
    public int[] animDelays = {10, 4, 4, 4, 4, 4, 5, 5, 5, 5, 4, 4, 5, 4, 4, 4, 4, 5, 5, 4, 4, 5, 4, 6, 5, 5, 5, 5, 4, 4, 4, 4,
            4, 5, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 5};
    public int[] animFrameCounts = {10, 8, 8, 8, 7, 8, 8, 8, 10, 10, 8, 8, 8, 8, 8, 7, 8, 10, 10, 6, 7, 8, 8, 9, 9, 9, 9, 9, 8, 9,
            8, 8, 7, 10, 8, 8, 8, 9, 8, 6, 7, 8, 9, 7, 10};
    /**
     * Both loop tables hold 23 entries. Each start is no greater than the end at the same index,
     * and the last two pairs are 0 and 0.
     */
    public int[] animLoopStarts = {4, 5, 4, 5, 5, 6, 6, 5, 5, 4, 4, 4, 4, 4, 5, 4, 5, 5, 5, 4, 4, 0, 0};
    public int[] animLoopEnds = {7, 7, 7, 8, 9, 9, 9, 9, 9, 7, 7, 7, 7, 7, 7, 7, 8, 9, 9, 7, 6, 0, 0};
    /**
     * These four tables, soundIds and soundLengths all hold 21 entries.
     */
    public int[] animOffsetsX = {4, 4, 5, 5, 5, 5, 4, 5, 6, 4, 4, 5, 4, 4, 5, 4, 5, 5, 5, 5, 4};
    public int[] animOffsetsY = {6, 6, 7, 8, 8, 8, 8, 8, 9, 9, 6, 8, 8, 7, 8, 8, 7, 7, 7, 7, 7};
    public int[] animWidths = {4, 4, 5, 4, 5, 6, 5, 4, 5, 5, 4, 4, 5, 6, 5, 5, 5, 5, 4, 4, 5};
    public int[] animHeights = {7, 7, 8, 7, 9, 9, 9, 8, 8, 7, 9, 7, 8, 9, 9, 8, 9, 7, 8, 7, 7};
    /**
     * This table and animPriorities both hold 26 entries.
     */
    public int[] animSpeeds = {4, 5, 4, 4, 5, 5, 4, 5, 4, 5, 5, 5, 5, 4, 5, 5, 4, 4, 5, 5, 5, 3, 4, 4, 4, 5};
    public int[] animPriorities = {6, 7, 7, 7, 7, 8, 7, 8, 6, 8, 8, 8, 8, 6, 7, 7, 7, 8, 8, 7, 7, 3, 6, 7, 6, 8};
    /**
     * Three entries each, all 1 in the first table and all 7 in the second.
     */
    public int[] coinPathLengths = {1, 1, 1};
    public int[] coinPathOffsets = {7, 7, 7};
    public int[] soundIds = {4, 4, 4, 5, 5, 5, 5, 4, 5, 4, 5, 5, 5, 5, 5, 5, 5, 4, 6, 5, 5};
    public int[] soundLengths = {7, 6, 7, 8, 8, 8, 8, 7, 8, 9, 8, 7, 8, 8, 8, 7, 8, 7, 9, 7, 8};
    /**
     * Nine rows of six columns each. levelPieces, blockCounts and blockStarts also have nine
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
    public int[][] tileMap = new int[10][12];
    public int[][] cellFlags = new int[10][12];
    public int[][] cellFlags2 = new int[10][12];
    public int[][] lightMap = new int[10][12];
    public int[][] savedCellFlags = new int[10][12];
    public int[] pathLengths;
    public int[] pathOffsets;
    public int pathLength;
    public byte[] mapData;
    public int cameraX;
    public int cameraY = 0;
    public int scrollX = 0;
    public int scrollY = 0;
    public int cellCount;
    public int[][] frameMap = new int[4][12];
    public int[] blockCounts = new int[9];
    public int[] blockStarts = new int[9];
    public int cursorX;
    public int cursorY;
    public int[] recentChoices = new int[4];
    public int[] achievementProgress = new int[20];
    public int bonusScore = 0;
    public int bonusTimer = 0;
    public int bonusPhase = 0;
    public int[] bonusValues = new int[5];
    public int targetX;
    public int targetY;
    public int targetType;
    public int[] pickedBlocks = new int[6];
    public int comboCount = 0;
    public int comboTimer = 0;
    public int levelIndex;
    /**
     * Rows 0, 6 and 7 are all zero. Every row has four columns.
     */
    public int[][] levelPieces = {{0, 0, 0, 0}, {1, 2, 2, 0}, {3, 1, 1, 1}, {2, 2, 2, 0}, {3, 3, 2, 0}, {2, 2, 2, 0},
            {0, 0, 0, 0}, {0, 0, 0, 0}, {2, 3, 3, 0}};
    public boolean levelCleared = false;
    /**
     * This field has no initializer, like the other array and object fields declared the same way.
     * They stay null until assigned, and reading an element first throws NullPointerException.
     */
    public int[][] pieceShapes;
    public int[] pieceOrder;
    public int pieceX;
    public int pieceY;
    public int pieceRotation;
    public int pieceType;
    public int noticeTimer = 0;
    public String noticeText = null;
    public boolean noticeVisible = false;
    public int[] bestRecord = {0};
    public int dropTimer = 0;
    public int dropSpeed = 0;
    public int dropDelay = 0;
    /**
     * Built as each canvas is constructed, which is possible only because the enclosing instance
     * already exists.
     */
    public PickupBox selectionBox = new PickupBox();
    /**
     * Eighty slots, each null until a Particle is stored in it.
     */
    public Particle[] effects = new Particle[80];
    public int effectCount;
    public int effectIndex = 0;
    public int[] buttonStates = new int[8];
    public int[] buttonTimers = new int[3];
    public int[] slotTimers = new int[3];
    public int shakeX = 0;
    public int shakeY = 0;
    public int playerX;
    public int playerY;
    public int playerState;
    public int[] ammoCounts;
    public int ammoType;
    public int[] boughtItems;
    public int[][] blockX;
    public int[] difficultyOffsets;
    public int[][] blockY;
    public int[] menuIconOrder;
    public int ballX;
    public int ballY;
    public int ballSpeedX;
    public int ballSpeedY;
    public int ballState;
    public int ballTimer;
    public PlayerSprite player;
    public PlayerSprite[] animators;
    public HitEffect[] hitEffects;
    public PlayerSprite[] coinSlots;
    public PickupBox[] hudBlocks;
    public PickupBox playBox;
    public PickupBox shopBox;
    public PickupBox wardrobeBox;
    public PickupBox optionBox;
    public PickupBox helpBox;
    public PickupBox aboutBox;
    public PickupBox exitBox;
    public PickupBox okBox;
    public PickupBox backBox;
    public int hitCount;
    public int missCount;
    public int jumpCount;
    public int kickTimer;
    public int kickPower;
    public int kickAngle;
    public int kickState;
    public HitBounds playerBounds;
    public HitBounds targetBounds;
    public int[] enemyTimers;
    public int[][] frameBoxes;
    public int[] moveStepsX;
    public int[] moveStepsY;
    public int stepIndex;
    public int[][] jumpTable;
    public int[][] animationTable;
    public int[][] menuOffsets;
    public int gameTimer;
    public int roundTime;
    public int roundCount;
    public int score;
    public int bestScore;
    public int lives;
    public int bonusCoins;
    public int earnedCoins;
    public int earnedMeat;
    public int earnedBalloons;
    public int earnedGas;
    public int resultState;
    public int resultTimer;
    public int resultIndex;
    public int[] resultCounts;
    public int hogX;
    public int hogY;
    public int hogSpeed;
    public int hogState;
    public int hogTimer;
    public int catX;
    public int catY;
    public int catSpeed;
    public int catState;
    public int catTimer;
    public int ropeX;
    public int ropeY;
    public int ropeLength;
    public int ropeAngle;
    public int ropeState;
    public int ballCount;
    public int ballIndex;
    public int throwX;
    public int throwY;
    public int throwPower;
    public int throwAngle;
    public int throwState;
    public int catchCount;
    public int catchTimer;
    public int catchX;
    public int catchY;
    public int flightX;
    public int flightY;
    public int flightSpeed;
    public int flightHeight;
    public int flightState;
    public int flightTimer;
    public int[][] hogPath;
    public int[] catPath;
    public int pathStep;
    public int[] trailX;
    public int[] trailY;
    public int trailLength;
    public int trailHead;
    public int trailTimer;
    public int[][] obstacleTable;
    public int obstacleCount;
    public int[][] obstacleBounds;
    public int windSpeed;
    public int windTimer;
    public int cloudX;
    public int cloudOffset;
    public PickupBox[] obstacleBoxes;
    public int balloonX;
    public int balloonY;
    public int balloonSize;
    public int balloonState;
    public int balloonTimer;
    public int[][] balloonTable;
    public int[] balloonColors;
    public PlayerSprite[] floaters;
    public PlayerSprite leader;
    public PickupBox[] effectBlocks;
    public int effectBlockCount;
    public long lastTickTime;
    public int elapsedSeconds;
    public int[] timeDigits;
    public int shopPage;
    public int shopIndex;
    public int shopCursor;
    public int shopCount;
    public int shopState;
    public int[] shopItems;
    public int wardrobeIndex;
    public int wardrobePage;
    public int wardrobeCursor;
    public int wearingOutfit;
    public int previewOutfit;
    public int confirmState;
    public int confirmIndex;
    public int tipIndex;
    public int tipTimer;
    public int[] tipOrder;
    public int fadeLevel;
    public int fadeStep;
    public int fadeTarget;
    /**
     * One generator is shared by every instance and built once in the static block. No seed is
     * passed, so this code does not fix the sequence.
     */
    public static Random random;
    public int[] randomPool;
    public int introStep;
    public int introTimer;
    public int introX;
    public int introY;
    public int helpPage;
    public int helpLines;
    public int aboutPage;
    public int aboutLines;
    public Graphics bufferPainter;
    public int paintCount;
    /**
     * These are static and not final, so all instances see one value and any code can reassign it.
     */
    public static int checkCode0 = 53241;
    public static int checkCode1 = 17398;
    public static int checkCode2 = 19731;
    public static int checkCode3 = 62395;
    public static int checkCode4 = 64104;
    public static int checkCode5 = 31129;
    public static int checkCode6 = 33560;
    public static int checkCode7 = 40770;

    static {
        random = new Random();
    }

    // Plain holder of five integer values.
    public class PickupBox {
        public int x;
        public int y;
        public int width;
        public int height;
        public int dir;
    }
}
