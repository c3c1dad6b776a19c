package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import src.Puppy;

/**
 * Most methods start by comparing one of the static keys below with the IntegrityTable.KEYS entry
 * at the same index, and do nothing (or return 0) when they differ.
 */
public final class GameCanvas extends Canvas implements Runnable {

    // === FIELDS ===
    public Puppy puppy;
    public boolean running = true;

    // === Images ===
    public Image bufferImage;
    public Sprite_3 arrowSprite;
    public Sprite_3 backdrop;
    public Sprite_3[] boxCatFrames = new Sprite_3[4];
    public Sprite_3 heldPiece;
    public Sprite_3 bonusSprite;
    public Sprite_3 coinSprite;
    public Sprite_3[] bgCatFrames = new Sprite_3[4];
    public Sprite_3 bgDonkeySprite;
    public Sprite_3 bgHogSprite;
    public Sprite_3[] animFrames = new Sprite_3[3];
    public Sprite_3[] bearFrames = new Sprite_3[2];
    public Sprite_3 blackArrowSprite;
    public Sprite_3[] blockFrames = new Sprite_3[3];
    public Sprite_3[] blockFrames2 = new Sprite_3[7];
    public Sprite_3[] blockIcons = new Sprite_3[4];
    public Sprite_3 clearSprite;
    public Sprite_3 btnCancel;
    public Sprite_3[] blockFrames3 = new Sprite_3[2];
    public Sprite_3 dangerSprite;
    public Sprite_3[] gemFrames = new Sprite_3[7];
    public Sprite_3[] dialogButtons = new Sprite_3[2];
    public Sprite_3[] fruitFrames = new Sprite_3[4];
    public Sprite_3[] arrowButtons = new Sprite_3[2];
    public Sprite_3[] digitFrames = new Sprite_3[2];
    public Sprite_3[] ballImages = new Sprite_3[7];
    public Sprite_3[] bombFrames = new Sprite_3[3];
    public Sprite_3[] cageButtons = new Sprite_3[2];
    public Sprite_3[] bathButtons = new Sprite_3[2];
    public Sprite_3[] bagPieces = new Sprite_3[4];
    public Sprite_3[] ballFrames = new Sprite_3[3];
    public Sprite_3[] barFrames = new Sprite_3[3];
    public Sprite_3 impactSprite;
    public Sprite_3[] buttonSprites = new Sprite_3[6];
    public Sprite_3[] dotFrames = new Sprite_3[2];
    public Sprite_3 bagButton;
    public Sprite_3[] mainBGFrames = new Sprite_3[8];
    public Sprite_3[] arrowFrames = new Sprite_3[3];
    public Sprite_3[] characterFrames = new Sprite_3[23];
    public Sprite_3 menu2Cursor;
    public Sprite_3[] arrowFrames2 = new Sprite_3[4];
    public Sprite_3[] buttonFrames = new Sprite_3[10];
    public Sprite_3[] bubbleSprites = new Sprite_3[7];
    public Sprite_3[] dogFrames = new Sprite_3[7];
    public Sprite_3[] pushFrames = new Sprite_3[2];
    public Sprite_3[] arrowSprites = new Sprite_3[4];
    public Sprite_3[] barIcons = new Sprite_3[4];
    public Sprite_3[] smallPuppyFrames = new Sprite_3[3];
    public Sprite_3[] arrowIcons = new Sprite_3[3];
    public Sprite_3 hitSprite;
    public Sprite_3 foodButton;
    public Sprite_3[] skyFrames = new Sprite_3[2];
    public Sprite_3[] skyFrames2 = new Sprite_3[6];
    public Sprite_3[] dogHeadFrames = new Sprite_3[6];
    public Sprite_3[] dogTailFrames = new Sprite_3[5];
    public Sprite_3 bathButton;
    public Sprite_3[] digitSprites = new Sprite_3[10];
    public Sprite_3[] checkImages = new Sprite_3[2];
    public Sprite_3[] ballSprites = new Sprite_3[3];
    public Sprite_3[] birdFrames2 = new Sprite_3[3];
    public Sprite_3 taxiSprite;
    public Sprite_3 dialogSprite;
    public Sprite_3[] numberFrames = new Sprite_3[5];
    public Sprite_3[] tongFrames = new Sprite_3[3];
    public Sprite_3 gameOverIcon;
    public Sprite_3 coinButton;
    public Sprite_3 alertSprite;
    public Sprite_3 infoButton;
    public Sprite_3[] tileSet = new Sprite_3[2];
    public Sprite_3[] arrow2Frames = new Sprite_3[2];
    public Sprite_3[] clothFrames = new Sprite_3[150];
    public Sprite_3[] cupboardSlots = new Sprite_3[5];
    public Sprite_3 helpIcon;
    public Sprite_3[] logoFrames = new Sprite_3[3];
    public Sprite_3 aboutSprite;
    public Sprite_3[] cloudSprites = new Sprite_3[8];
    public MapRenderer renderer;

    // === Screen ===
    public int bottomMargin;
    public int offsetX = 0;
    public int offsetY = 0;
    public int screenWidth;
    public int screenHeight;
    public int centerY;
    public int bottomY;

    // === Transition ===
    public int countdown;
    public int frameTick;
    public int nextState;
    public int timer;
    public int[] flags = new int[5];
    public SaveAndSoundManager controller;
    public int idleTicks;
    public int choice;
    public int cursorX = 0;
    public int level;
    public int bonusMultiplier;
    public int bonusLevel;
    /**
     * Scratch table indexed by lane 0..5 while findFreeSlot runs: -1 means the lane is free, 0
     * means it is taken.
     */
    public int[] achievementProgress = new int[6];
    public int achievementCount = 0;
    public int frameCounter2 = 0;
    /**
     * Loop counter used by findFreeSlot; it stays separate from countdown because findFreeSlot is
     * called from inside a countdown loop.
     */
    public int cellX;

    // === Layout ===
    public int[][] roomLayout = {
        {0, 0, 0, 0},
        {1, 2, 2, 0},
        {3, 1, 1, 1},
        {2, 2, 2, 0},
        {3, 3, 2, 0},
        {2, 2, 2, 0},
        {0, 0, 0, 0},
        {0, 0, 0, 0},
        {2, 3, 3, 0}
    };
    public int[][] frameBoxes;
    public int[] pixelRow;
    public int comboCount2 = 0;
    public boolean inTransition = false;
    public int scrollOffset;
    public int scrollTarget;
    public int scrollSpeed;
    public int scrollLimit;
    public int cols;
    public int rows;

    // === Particles ===
    public Particle[] ballSlots;
    public int menuIndex;
    public int menuCount;
    public int menuTop;
    public int menuScroll;
    public int dialogIndex;
    public int dialogTimer;
    public int blinkTimer;
    public int fadeStep;
    public int waitTicks;
    public int keyDelay;
    public int[] counters;

    // === Integrity keys ===
    public static int KEY_0 = 53241;
    public static int KEY_2 = 19731;
    public static int keyCheck3 = 62395;
    public static int keyCheck4 = 64104;
    public static int KEY_5 = 31129;
    public static int keyCheck6 = 33560;
    public static int KEY_7 = 40770;

    /**
     * Particle y positions are computed in rows of this many pixels.
     */
    private static final int TILE_SIZE = 16;

    // Picks a random variant for the current level and a random bonus for it
    public final int pickLevelVariant() {
    	if (keyCheck3 != IntegrityTable.KEYS[3]) return 0;

        int result = 0;

        switch (level) {
            case 1: result = randomBetween(45, 48); break;
            case 2: result = randomBetween(23, 26); break;
            case 3: result = randomBetween(21, 24); break;
            case 4: result = randomBetween(21, 24); break;
            case 5: result = randomBetween(26, 29); break;
            case 8: result = randomBetween(21, 24); break;
        }

    	switch(level){
	        case 1: {
				// The column is the rolled value minus the range's lower bound. For example, level
				// 2 rolling 25 gives column 2, so roomLayout[2][2] = 1.
				bonusMultiplier = roomLayout[level][result - 45];
				break;
	        }
	        case 2: {
	        	bonusMultiplier = roomLayout[level][result - 23];
	        	break;
	        }
	        case 3: {
	        	bonusMultiplier = roomLayout[level][result - 21];
	        	break;
	        }
	        case 4: {
	        	bonusMultiplier = roomLayout[level][result - 21];
	        	break;
	        }
	        case 5: {
	        	bonusMultiplier = roomLayout[level][result - 26];
	        	break;
	        }
	        case 8: {
	        	bonusMultiplier = roomLayout[level][result - 21];
	        	break;
	        }
        }
    	// The bonus is rolled with the multiplier just picked as its upper bound, so it must come
    	// after the switch.
    	bonusLevel = randomBetween(1, bonusMultiplier);
        return result;
    }


    // Reset all particles
    public final void resetParticles() {
        if (KEY_5 != IntegrityTable.KEYS[5]) return;
    	countdown = 0;
        while (countdown < 5) {
            ballSlots[countdown].state = -1;
            ballSlots[countdown].lane = -1;
            ballSlots[countdown].type = -1;
            ballSlots[countdown].phase = 0;
            ballSlots[countdown].delay = 0;
            ballSlots[countdown].frame = 0;
            ballSlots[countdown].tick = 0;
            ballSlots[countdown].step = 0;
            ballSlots[countdown].x = 0;
            ballSlots[countdown].y = 0;
            countdown++;
        }
    }

    // Free all particles that are in state 0
    public final void releaseEmpty() {
    	if (keyCheck4 != IntegrityTable.KEYS[4]) return;
        countdown = 0;
        while (countdown < 5) {
            if (this.ballSlots[countdown].state == 0) {
                this.ballSlots[countdown].state = -1;
            }
        countdown++;
        }
    }

    // Spawn a particle in the first free slot for the given column
    public final void spawnParticle(int index) {
        if (keyCheck3 != IntegrityTable.KEYS[3]) return;
        countdown = 0;
        while (countdown < 5) {
            if (this.ballSlots[countdown].state == -1) {
                // If no lane is free, the slot's lane is set to -1 and the slot stays free, so the
                // loop moves on to the next slot.
                this.ballSlots[countdown].lane = findFreeSlot();
                if (this.ballSlots[countdown].lane != -1) {
                    this.ballSlots[countdown].state = 0;
                    this.ballSlots[countdown].type = 5;
                    this.ballSlots[countdown].x = 192;
                    this.ballSlots[countdown].y = (index + 1) * TILE_SIZE - 1;
                    this.ballSlots[countdown].phase = 0;
                    this.ballSlots[countdown].step = 0;
                    this.ballSlots[countdown].tick = 0;
                    this.ballSlots[countdown].frame = 0;
                    // Only one particle is spawned per call.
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

    // Find a free particle slot
    public final int findFreeSlot() {
        if (KEY_0 != IntegrityTable.KEYS[0]) return 0;
        cellX = 0;
        while (cellX < 6) {
            this.achievementProgress[cellX] = -1;
            cellX++;
        }
    // Mark occupied slots
        cellX = 0;
        // Every live slot's lane must be in 0..5, because it is used as an index into the
        // six-entry table.
        while (cellX < 5) {
            if (this.ballSlots[cellX].state != -1) {
                this.achievementProgress[this.ballSlots[cellX].lane] = 0;
            }
            cellX++;
        }
    // Slots 0 and 3 are never handed out
        this.achievementProgress[0] = 0;
        this.achievementProgress[3] = 0;
        achievementCount = 0;
    	// Draws random lanes first so free lanes are picked unevenly rather than always the lowest
    	// one.
    	while (true) {
            this.frameCounter2 = randomBetween(1, 6);
            achievementCount++;
            if (this.achievementProgress[this.frameCounter2] == -1) {
                break;
            }
            // After 50 random tries, take the first free slot
            if (achievementCount > 50) {
                // The scan starts at 1 because lane 0 is never handed out. A scan that ends at 6
                // means no lane was free.
                cellX = 1;
                while (cellX < 6) {
                    if (this.achievementProgress[cellX] == -1) {
                        this.frameCounter2 = cellX;
                        break;
                    }
                    cellX++;
                }
                if (cellX == 6) {
                    this.frameCounter2 = -1;
                }
                break;
            }

        }
    	return this.frameCounter2;
    }

    public final void initLayout() {
    	// counters must already be allocated with at least five entries.
    	if (KEY_2 != IntegrityTable.KEYS[2]) return;
    	counters[0] = 0;
    	counters[1] = 0;
    	counters[2] = 0;
    	counters[3] = 0;
    	counters[4] = 0;
    	// The screen size is fixed here. bottomY matches the height, so the bar that renderFrame
    	// fills below the screen starts at the bottom edge.
    	screenWidth = 176;
    	screenHeight = 208;
    	bottomY = screenHeight;
    	// With a height of 208 this is 202 - 208 = -6.
    	bottomMargin = 202 - screenHeight;
    	// Tile counts use 32-pixel cells plus one for a partial edge: 176 / 32 + 1 = 6 columns and
    	// 208 / 32 + 1 = 7 rows.
    	cols = screenWidth / 32 + 1;
    	rows = screenHeight / 32 + 1;
    	// State 1 makes the next renderFrame draw the loading screen.
    	nextState = 1;
    }

	/**
	 * Above 200 pixels wide, draws 16-pixel black borders on both sides and tiles them with
	 * alternating tileSet frames before painting the content.
	 */
	public final void drawBackground() {
    	if (keyCheck6 != IntegrityTable.KEYS[6]) return;
    	if (screenWidth > 200) {
        	resetClip();
        	setColor(0);
        	fillRect(0, 0, 16, screenHeight);
        	fillRect(screenWidth - 16, 0, screenWidth, screenHeight);

        	 // Draw left side with 5 tiles
	        setClip(0, 0, 16, screenHeight);
	        countdown = 0;
	        while (countdown < 5) {
	            // Tiles step down every 56 pixels, alternating frames 0 and 1. Five tiles cover
	            // 0..279 on the left side.
	            drawSprite(-8, countdown * 56, tileSet[countdown % 2]);
	            countdown++;
	        }

	        // Draw right side with 6 tiles
	        setClip(screenWidth - 16, 0, screenWidth, screenHeight);
	        countdown = 0;
	        while (countdown < 6) {
	            // The right column starts one tile above the top (-56) and uses six tiles, so it
	            // is staggered against the left side.
	            drawSprite(screenWidth - 24, countdown * 56 - 56, tileSet[countdown % 2]);
	            countdown++;
	        }

        	// The clip is reset before paintContent so the content is not confined to the right
        	// border strip.
        	resetClip();
        	paintContent();
    	} else {
    		paintContent();
    	}
    }

	public final void playSound() {
	    if (KEY_7 != IntegrityTable.KEYS[7]) return;
	    // flags[1] == 0 mutes all sounds here.
	    if (flags[1] == 0) {
	        return;
	    }
	    // Sound 6 plays only when flags[0] is 1 and idleTicks is exactly 1. Any other idleTicks
	    // with flags[0] == 1 plays nothing.
	    if (idleTicks == 1 && flags[0] == 1) {
	        controller.playSound(6);
	    } else if (flags[0] != 1) {
	        // choice is rolled only while it is 0, so later calls repeat the same sound until
	        // choice is cleared. Any choice other than 1 or 2 plays nothing.
	        if (choice == 0) {
	            choice = randomBetween(1, 3);
	        }
	        if (choice == 1) {
	            controller.playSound(0);
	        } else if (choice == 2) {
	            controller.playSound(1);
	        }
	    }
	}

	public final void renderFrame() {
		if (KEY_7 != IntegrityTable.KEYS[7]) return;
		// offsetY and centerY are recomputed on every frame, so the per-state shifts below never
		// build up.
		offsetY = 0;
		centerY = screenHeight / 2;
		// frameTick cycles 0, 1, 2, 3.
		frameTick++;
        if (frameTick > 3) frameTick = 0;

        // Screens 5 and 6 on a screen wider than 200 pixels
        boolean isWideScreen = (nextState == 5 || nextState == 6) && (screenWidth > 200);

        if (isWideScreen) {
	        // Move canvas to the right by 16 pixels from left edge
	        offsetX = 16;
	        // On wide screens the play area is pinned 162 pixels above the bottom. For example, a
	        // height of 208 gives offsetY = 46.
	        offsetY = screenHeight - 162;
	        centerY = centerY - 7;  // Adjust center
        }

        switch (nextState) {
            case 0: renderTitleScreen(); break;
            case 1: drawLoading(); break;
            case 2: playIntro(); break;
            case 3:
            	// On screens shorter than 170 pixels, centerY is shifted only for this draw call
            	// and then restored, so key handlers see the plain centre between frames.
            	if (screenHeight < 170) {
            		centerY += 10;
            	}
            	paintIntro();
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
            	// After updateGame, timer is kept at 1 or more.
            	if (timer < 1) {
            		timer = 1;
            	}
            	break;
            case 6: updateFrame();
            	break;
            case 9: drawMenu(); break;
            case 10:
            	if (screenHeight < 170) {
            		centerY -= 10;
            	}
            	renderPhase();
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
            case 19: drawCompletedScreen(); break;
            case 21: drawConfirmDialog(); break;
            case 23:
            	if (screenHeight < 170) {
            		centerY += 10;
            	}
            	drawLogo();
		        if (screenHeight < 170) {
		       		centerY -= 10;
		       	}
            	break;
	    }
	    // Blacks out everything from screenHeight down to bottomY, hiding drawing that spills
	    // below the screen.
	    setColor(0);
        fillRect(0, screenHeight, screenWidth, bottomY);
	}

    /**
     * Routes keys by the same nextState values that renderFrame draws. States 1 and 16 ignore
     * keys.
     */
    public final void handleKey2(int keyCode) {
    	if (KEY_0 != IntegrityTable.KEYS[0]) return;
        switch (this.nextState) {
        	case 0: unloadMenu(keyCode); break;
            case 1: break;
            case 2: onSkipKey(keyCode); break;
            case 3: handleKey6(keyCode); break;
            case 4: handleKey4(keyCode); break;
            case 5:
            	// During a transition, keys in state 5 scroll instead of playing.
            	if (!inTransition) {
            		handleKey5(keyCode);
            	} else {
            		handleScroll(keyCode);
            	}
            	break;
            case 6: handleKey3(keyCode); break;
            case 9: handleMenuKey(keyCode); break;
            case 10: onGameKey(keyCode); break;
            case 11: onCommandKey(keyCode); break;
            case 12: handleHelpKey(keyCode); break;
            case 13: handleOptionsKey(keyCode); break;
            case 15: handleDialogKey(keyCode); break;
            case 16: break;
            case 17: handleConfirmKey(keyCode); break;
            case 18: handlePracticeKey(keyCode); break;
            case 19: handleCompletedKey(keyCode); break;
            case 21: handleSoftKey(keyCode); break;
            case 23: handleCancelKey(keyCode); break;
        }
    }

    /**
     * Loads the sound for stageType first, then that stage's images. Any other stageType loads
     * only the sound.
     */
    private void loadStage(int stageType) {
        if (keyCheck6 != IntegrityTable.KEYS[6]) return;
        controller.loadSound(stageType);
        switch (stageType) {
            case 0: {
            	logoFrames = createDefaultItemArray("IMG_LOGO", logoFrames);
            	aboutSprite = new Sprite_3("about");
            	tileSet = createDefaultItemArray("img_side", tileSet);
            	break;
            }
            case 1: {
            	coinSprite = new Sprite_3("img_balloon", 21, 45);
            	{
	            	// frameBoxes holds per-frame offsets for the next create call only, with one
	            	// row per frame. Here 7 rows match the 7 entries of blockFrames2. It is
	            	// replaced before each array is built.
	            	int[][] newBlockBoxes = {{7, 14}, {8, 15}, {10, 15}, {12, 16}, {8, 14}, {6, 15}, {12, 16}};
	            	frameBoxes = newBlockBoxes;
            	}
            	blockFrames2 = createSizedItemArray("img_cat", blockFrames2, frameBoxes, 2);
            	blockIcons = createDefaultItemArray("img_cloud", blockIcons);
            	{
	            	int[][] newBlockBoxes = {{8, 12}, {8, 15}, {8, 14}, {9, 16}, {8, 15}, {8, 14}, {10, 16}};
	            	frameBoxes = newBlockBoxes;
            	}
            	gemFrames = createSizedItemArray("img_donkey", gemFrames, frameBoxes, 2);
	            	{
	            	int[][] newBlockBoxes = {{8, 24}, {6, 24}, {8, 24}, {9, 24}, {9, 21}, {10, 13}, {10, 22}};
	            	frameBoxes = newBlockBoxes;
	            	}
	            	ballImages = createSizedItemArray("img_ghost", ballImages, frameBoxes, 2);

	            	{
	            	int[][] newBlockBoxes = {{9, 18}, {9, 20}, {10, 18}};
	            	frameBoxes = newBlockBoxes;
	            	}
	            	ballFrames = createSizedItemArray("img_hog", ballFrames, frameBoxes, 2);
	            	{
	            	int[][] newBlockBoxes = {{9, 13}, {9, 13}, {9, 13}, {9, 17}, {6, 10}, {9, 13}, {9, 13}};
	            	frameBoxes = newBlockBoxes;
	            	}
	            	bubbleSprites = createSizedItemArray("img_oct", bubbleSprites, frameBoxes, 2);
	            	{
	            	int[][] newBlockBoxes = {{8, 15}, {6, 17}, {6, 15}, {12, 22}, {8, 19}, {10, 9}, {12, 20}};
	            	frameBoxes = newBlockBoxes;
	            	}
	            	dogFrames = createSizedItemArray("img_puppy", dogFrames, frameBoxes, 2);
            	break;
            }
            case 2: {
	            renderer.loadMap();
	            new Sprite_3("img_menu2", 24, 0);
	            {
	            	int[][] newBlockBoxes = {{23, 0}, {24, 0}, {24, 0}, {23, 0}, {24, 0}, {24, 0}, {24, 0}, {24, 0}, {24, 0},
	            			{23, 0}, {18, 0}, {18, 0}, {24, 0}, {24, 0}, {24, 0}, {23, 0}, {23, 0}, {24, 0}, {23, 0},
	            			{24, 0}, {18, 0}, {23, 0}, {24, 0}};
	            	frameBoxes = newBlockBoxes;
	            }
	            characterFrames = createItemArray("img_menu", characterFrames, frameBoxes);
	            {
	            	int[][] newBlockBoxes = {{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, -8}, {0, 0}, {0, 0}, {24, 5}};
	            	frameBoxes = newBlockBoxes;
	            }
	            mainBGFrames = createItemArray("img_mainBG", mainBGFrames, frameBoxes);
	            menu2Cursor = new Sprite_3("img_menu_cur", 0, -4);
	            skyFrames = createDefaultItemArray("img_sky", skyFrames);
	            {
	            	int[][] newBlockBoxes = {{9, 9}, {9, 9}};
	            	frameBoxes = newBlockBoxes;

	            	// pixelRow pairs one value with each frameBoxes row for the img_spike frames.
	            	int[] newArray = {2, 1};
	            	pixelRow = newArray;

	            }
	            checkImages = createIndexedItemArray("img_spike", checkImages, frameBoxes, pixelRow);
	            break;
            }
            case 3: {
            	initBoardRows();
            	new Sprite_3("img_arrow3", 6, 5);
            	arrowSprite = new Sprite_3("img_arrow", 6, 10);
            	backdrop = new Sprite_3("img_b_box");
            	boxCatFrames = createDefaultItemArray("img_b_cat", boxCatFrames);
            	heldPiece = new Sprite_3("img_b_line");
            	bonusSprite = new Sprite_3("img_b_oct");
            	{
	            	int[][] newBlockBoxes = {{0, 0}, {46, 45}, {21, 41}, {22, 41}};
	            	frameBoxes = newBlockBoxes;
	            }
	            bgCatFrames = createItemArray("img_bg_cat", bgCatFrames, frameBoxes);
	            bgDonkeySprite = new Sprite_3("img_bg_donkey");
            	bgHogSprite = new Sprite_3("img_bg_hog", 85, 0);
            	{
	            	int[][] newBlockBoxes = {{10, 9}, {10, 9}, {10, 9}};
	            	frameBoxes = newBlockBoxes;
	            }
	             animFrames = createItemArray("img_big_fly", animFrames, frameBoxes);
	             break;
	        }
            case 4: {
            	{
	            	int[][] newBlockBoxes = {{28, 20}, {28, 20}};
	            	frameBoxes = newBlockBoxes;
	            }
	             bearFrames = createItemArray("img_bird", bearFrames, frameBoxes);
	             blackArrowSprite = new Sprite_3("img_blackArrow", 13, 0);
	             blockFrames = createDefaultItemArray("img_block", blockFrames);
	             clearSprite = new Sprite_3("img_clr");
	             btnCancel = new Sprite_3("img_clr1");
	             {
	            	int[][] newBlockBoxes = {{10, 5}, {10, 5}};
	            	frameBoxes = newBlockBoxes;
	             }
	             blockFrames3 = createItemArray("img_cm", blockFrames3, frameBoxes);
	             dangerSprite = new Sprite_3("img_danger", -9, 32);
	             {
	            	int[][] newBlockBoxes = {{4, 4}, {2, 4}};
	            	frameBoxes = newBlockBoxes;
	             }
	             dialogButtons = createSizedItemArray("img_fly", dialogButtons, frameBoxes, 2);
	             fruitFrames = createDefaultItemArray("img_fruit", fruitFrames);
	             {
	            	int[][] newBlockBoxes = {{16, 6}, {21, 8}};
	            	frameBoxes = newBlockBoxes;
	             }
	             arrowButtons = createItemArray("img_full", arrowButtons, frameBoxes);
	             {
	            	int[][] newBlockBoxes = {{41, 43}, {26, 44}};
	            	frameBoxes = newBlockBoxes;
	             }
	             digitFrames = createItemArray("img_gameover", digitFrames, frameBoxes);
	             break;
            }
            case 5: {
            	{
	            	int[][] newBlockBoxes = {{25, 20}, {25, 18}, {32, 17}};
	            	frameBoxes = newBlockBoxes;
	             }
	             bombFrames = createItemArray("img_go", bombFrames, frameBoxes);
	             cageButtons = createDefaultItemArray("img_guage", cageButtons);
	             {
	            	int[][] newBlockBoxes = {{18, 9}, {21, 10}};
	            	frameBoxes = newBlockBoxes;
	             }
	             bathButtons = createItemArray("img_guage_pow", bathButtons, frameBoxes);
	             bagPieces = createDefaultItemArray("img_heart", bagPieces);
	             barFrames = createDefaultItemArray("img_house", barFrames);
	             impactSprite = new Sprite_3("img_impact", 17, 17);
	             {
		            	int[][] newBlockBoxes = {{0, 0}, {-2, 0}, {-4, 0}, {0, 0}, {0, 0}, {2, 2}};
		            	frameBoxes = newBlockBoxes;
		         }
		         buttonSprites = createItemArray("img_item",  buttonSprites, frameBoxes);

		         dotFrames = createDefaultItemArray("img_m_cat", dotFrames);
		         bagButton = new Sprite_3("img_m_oct");
	             break;
            }
            case 6: {
            	arrowFrames = createDefaultItemArray("img_mb_donkey", arrowFrames);
            	arrowFrames2 = createDefaultItemArray("img_moveBG", arrowFrames2);
            	{
	            	int[][] newBlockBoxes = {{5, 6}, {2, 6}, {4, 6}, {4, 6}, {5, 6}, {4, 6}, {4, 6}, {5, 6}, {5, 6}, {5, 6}};
	            	frameBoxes = newBlockBoxes;
	             }
	             buttonFrames = createItemArray("img_no",  buttonFrames, frameBoxes);
	             {
		            	int[][] newBlockBoxes = {{6, 17}, {6, 19} };
		            	frameBoxes = newBlockBoxes;
		         }
		         pushFrames = createItemArray("img_push",  pushFrames, frameBoxes);
		         {
			            int[][] newBlock = {{40, 20}, {38, 20}, {34, 17}, {0, 17}};
			            frameBoxes = newBlock;
		         }
		         arrowSprites = createItemArray("img_ready", arrowSprites, frameBoxes);
		         {
			            int[][] newBlock = {{21, 40}, {21, 30}, {21, 37}};
			            frameBoxes = newBlock;
		         }
		         smallPuppyFrames = createItemArray("img_s_puppy", smallPuppyFrames, frameBoxes);
		         {
			            int[][] newBlock = {{0, 0}, {-4, 8}, {-4, 10}};
			            frameBoxes = newBlock;
		         }
		         arrowIcons = createItemArray("img_save", arrowIcons, frameBoxes);
		         hitSprite = new Sprite_3("img_saveMsg", -9, 32);
		         foodButton = new Sprite_3("img_seafly", 9, 10);
		         break;
            }
            case 7: {
            	skyFrames2 = createDefaultItemArray("img_sky_b", skyFrames2);
            	{
	            	int[][] newBlockBoxes = {{6, 12}, {6, 14}, {0, 0}, {-6, 21}, {-5, 12}, {-4, 5}};
	            	frameBoxes = newBlockBoxes;
	            }
	            dogHeadFrames = createItemArray("img_sleep", dogHeadFrames, frameBoxes);
	            {
	            	int[][] newBlockBoxes = {{17, 10}, {16, 8}, {14, 9}, {12, 28}, {6, 9}};
	            	frameBoxes = newBlockBoxes;
	            }
	            dogTailFrames = createItemArray("img_smoke", dogTailFrames, frameBoxes);
            	bathButton = new Sprite_3("img_speed", 18, 4);
            	{
	            	int[][] newBlockBoxes = {{5, 6}, {2, 6}, {4, 6}, {4, 6}, {5, 6}, {4, 6}, {4, 6}, {5, 6}, {5, 6}, {5, 6}};
	            	frameBoxes = newBlockBoxes;
	            }
            	digitSprites = createItemArray("img_speedno", digitSprites, frameBoxes);
            	break;
            }
            case 8: {
            	ballSprites = createDefaultItemArray("img_spring", ballSprites);
            	{
	            	int[][] newBlockBoxes = {{28, 16}, {32, 15}, {31, 14}};
	            	frameBoxes = newBlockBoxes;
	            }
            	birdFrames2 = createItemArray("img_stop", birdFrames2, frameBoxes);
            	taxiSprite = new Sprite_3("img_taxi", 17, 17);
            	dialogSprite = new Sprite_3("img_taxi_light", 11, 0);
            	{
	            	int[][] newBlockBoxes = {{0, 6}, {6, 3}, {5, 6}, {-19, 30}, {4, 6}};
	            	frameBoxes = newBlockBoxes;
	            }
            	numberFrames = createItemArray("img_think", numberFrames, frameBoxes);
            	tongFrames = createDefaultItemArray("img_tong", tongFrames);
            	gameOverIcon = new Sprite_3("img_wing", 0, -46, 2);
            	coinButton = new Sprite_3("img_x", 4, 4);
            	alertSprite = new Sprite_3("img_yo", 24, 24);
            	break;
            }
            case 9: {
            	infoButton = new Sprite_3("img_z_item", 2, 2);
            	arrow2Frames = createDefaultItemArray("img_arrow2", arrow2Frames);
            	{
	            	int[][] newBlockBoxes = {{0, 6}, {0, 3}, {0, 2}, {0, 1}, {0, 0}};
	            	frameBoxes = newBlockBoxes;
	            }
            	cupboardSlots = createItemArray("img_rain", cupboardSlots, frameBoxes);
            	helpIcon = new Sprite_3("img_0");

            	{
	            	int[][] newBlockBoxes = {{1, 5}, {0, -2}, {0, 0}, {0, 0}};
	            	frameBoxes = newBlockBoxes;
	            }
            	barIcons = createItemArray("img_s_item", barIcons, frameBoxes);
	       		{
	            	int[][] newBlockBoxes = {{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {36, 6}, {18, 5}, {-23, 6}};
	            	frameBoxes = newBlockBoxes;
	            }
            	cloudSprites = createItemArray("img_intro", cloudSprites, frameBoxes);
            	break;
            }
            case 10: {
            	{
	            	// 150 rows, one for each entry in clothFrames.
	            	int[][] newBlockBoxes = {{6, 17}, {8, 15}, {12, 22}, {8, 19}, {12, 20}, {10, 19}, {11, 18}, {14, 25}, {9, 22}, {15, 22}, {6, 17}, {8, 15}, {12, 22}, {8, 19}, {12, 20}, {6, 17}, {8, 15}, {12, 22}, {8, 19}, {12, 20}, {6, 18}, {8, 17}, {12, 24}, {8, 21}, {12, 22}, {8, 21}, {9, 19}, {13, 25}, {8, 23}, {13, 23}, {7, 19}, {8, 18}, {12, 24}, {8, 22}, {12, 22}, {6, 20}, {8, 18}, {12, 25}, {8, 22}, {12, 23}, {7, 17}, {8, 15}, {12, 22}, {8, 19}, {12, 20}, {6, 18}, {8, 16}, {12, 23}, {8, 21}, {12, 21}, {6, 17}, {8, 15}, {12, 22}, {8, 19}, {12, 20}, {7, 20}, {8, 19}, {13, 25}, {8, 23}, {13, 23}, {6, 17}, {8, 15}, {12, 22}, {8, 19}, {12, 20}, {6, 21}, {8, 20}, {12, 26}, {8, 24}, {12, 24}, {7, 18}, {8, 17}, {12, 23}, {8, 21}, {12, 21}, {10, 20}, {9, 19}, {14, 26}, {10, 24}, {14, 24}, {6, 18}, {8, 17}, {12, 24}, {8, 21}, {12, 22}, {10, 21}, {11, 20}, {15, 26}, {11, 24}, {16, 24}, {8, 20}, {9, 20}, {13, 26}, {9, 24}, {13, 24}, {6, 17}, {8, 15}, {13, 22}, {8, 19}, {13, 20}, {6, 17}, {9, 16}, {12, 22}, {8, 19}, {14, 20}, {7, 20}, {9, 19}, {13, 26}, {8, 23}, {13, 24}, {9, 21}, {10, 20}, {14, 25}, {10, 23}, {15, 23}, {9, 21}, {10, 19}, {13, 26}, {8, 23}, {14, 22}, {6, 17}, {8, 16}, {12, 25}, {8, 23}, {12, 20}, {10, 20}, {11, 19}, {14, 24}, {11, 22}, {14, 22}, {9, 22}, {8, 21}, {13, 27}, {8, 25}, {13, 25}, {6, 18}, {8, 17}, {12, 23}, {8, 21}, {12, 21}, {11, 22}, {10, 20}, {15, 27}, {10, 24}, {15, 25}, {6, 18}, {8, 17}, {13, 23}, {8, 21}, {14, 21}};
	            	frameBoxes = newBlockBoxes;
	            }
            	clothFrames = createNamedItemArray("cloth", clothFrames, frameBoxes, "wait", 1);
            	break;
            }
	     }
	     // The scratch tables are dropped and a collection is requested so their memory can be
	     // reclaimed after loading.
	     frameBoxes = null;
         pixelRow = null;
	     System.gc();
	}


}
