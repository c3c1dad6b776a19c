package unnamed;

import javax.microedition.lcdui.Canvas;

import src.Puppy;

// Game canvas: stage exit and scoring screen, level start, menu keys and the
// player's tile and jump collision checks.
public final class GameCanvas
    extends Canvas
    implements Runnable {

    public Puppy puppy;
    public boolean inputBlocked = false;
    public boolean paused = false;

    // animation and images
    public Sprite backdrop;
    public Sprite heldPiece;
    public Sprite bonusSprite;
    public Sprite coinSprite;
    public Sprite barSprite;
    public Sprite arrowSprite2;
    public Sprite[] animFrames = new Sprite[3];
    public Sprite[] bearFrames = new Sprite[2];
    public Sprite bgFrame;
    public Sprite[] blockFrames = new Sprite[3];
    public Sprite[] blockFrames2 = new Sprite[7];
    public Sprite[] blockIcons = new Sprite[4];
    public Sprite clearSprite;
    public Sprite cancelSprite;
    public Sprite[] gemFrames = new Sprite[7];
    public Sprite[] ballImages = new Sprite[7];
    public Sprite[] cageButtons = new Sprite[2];
    public Sprite[] bathButtons = new Sprite[2];
    public Sprite[] ballFrames = new Sprite[3];
    public Sprite[] barFrames = new Sprite[3];
    public Sprite[] arrowFrames = new Sprite[3];
    public Sprite[] birdFrames = new Sprite[7];
    public Sprite[] dogFrames = new Sprite[7];
    public Sprite[] barIcons = new Sprite[4];
    public Sprite[] arrowIcons = new Sprite[3];
    public Sprite[] cardFrames = new Sprite[2];
    public Sprite[] dogBodyFrames = new Sprite[6];
    public Sprite[] dogHeadFrames = new Sprite[6];
    public Sprite[] dogTailFrames = new Sprite[5];
    public Sprite[] digitSprites = new Sprite[10];
    public Sprite[] checkImages = new Sprite[2];
    public Sprite[] ballSprites = new Sprite[3];
    public Sprite[] birdFrames2 = new Sprite[3];
    public Sprite[] numberFrames = new Sprite[5];
    public Sprite[] sideFrames = new Sprite[3];
    public Sprite[] cloudSprites = new Sprite[8];

    public int offsetX = 0;
    public int offsetY = 0;
    public int screenWidth;
    public int screenHeight;
    public int centerY;
    public int arrowFrame;
    public int loopIndex;
    public int innerIndex;
    public int countdown;
    public int cellRow;
    public int phase;
    public int frameTick;
    public int nextState;
    public int drawX;
    public int drawY;
    public int scrollX;
    public int gems;
    public int timer;
    public int frameCounter;
    // Options and game progress
    public int[] flags = new int[5];
    // Achievements - each value a stat
    public int[] achievements = new int[30];
    public SaveAndSoundManager controller;
    // Holds each item's unlock status
    public int[] itemLocks = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 3, 0, 0, 0, 4, 5, 0, 0, 0, 0, 0, 6};
    // current stage map size
    public int mapCols = 12;
    public int mapRows = 10;
    /**
     * Indexed [row][column]: 10 rows by 12 columns, matching mapRows and mapCols. Each cell is 16
     * pixels.
     */
    public int[][] tileMap = new int[10][12];
    public int cursorX = 0;
    public int level;
    public int bubbleCount;
    public int bounceX = 0;
    public int actionTimer2 = 0;
    public int blinkCounter = 0;
    public int bonusTimer;
    public int bonusMultiplier;
    public int bonusLevel;
    public int frameCounter2 = 0;
    public int cellX;
    public int cellY;
    public int cellW;
    public int currentLevel = 0;
    /**
     * Index 0 is the shown value, 1 the per-frame step and 2 the target.
     */
    public int[] buttonStates = new int[3];
    public int[] buttonTimers = new int[3];
    public int bonusTick = 0;
    public int bonusShown = 0;
    public int markerColumn;
    public int exiting;
    public int exitColumns;
    public int[] collectedItems;
    public int collectedCount;
    public int[] rowLengths;
    public int[][] jumpTable;
    public int menuColumn;
    public int closedCount;
    public SaveAndSoundManager.Actor player;
    public SaveAndSoundManager.Actor[] animators;
    public SaveAndSoundManager.Actor[] bubbleSlots;
    public Panel bonusState;
    public Panel shadowBox;
    public Panel bagBox;
    public Panel clothBox;
    public int eventTimer;
    public int blinkPhase;
    public Rect enemyBox;
    public Rect bodyRect;
    public int attackState;
    public int rowScroll;
    public int elapsedTime;
    public int stageStartTime;
    public int bestScore;
    public int attackState2;
    public int boostJump;
    public int attackStep;
    public int attackTimer;
    public int eventCount;
    public int eventState;
    public int comboCount;
    public int airborne;
    public int moveMode;
    public int lifeCount;
    public int bonusPhase;
    public int deathFlag;
    public int contactCount;
    public int comboA;
    public int comboB;
    public int direction;
    public int bonusPaid;
    public int reverseDir;
    public int modeFlag;
    public int[] moveSteps;
    public int keyPressed;
    public int stageStep;
    // values compared against IntegrityCheck.VALUES before each method runs
    public static int CHECK_1 = 17398;
    public static int CHECK_2 = 19731;
    public static int CHECK_4 = 64104;
    public static int CHECK_5 = 31129;
    public static int CHECK_6 = 33560;
    public static int CHECK_7 = 40770;


    public final void updateFrame() {
        // A mismatch with IntegrityCheck.VALUES skips the whole frame.
        if (CHECK_6 != IntegrityCheck.VALUES[6]) {
            return;
        }
        timer = 3;
        drawX = 64;
        setupFrame();
        if (phase == 0) {
            buttonStates[0] = 0;
            buttonTimers[0] = 0;
            resetCounters();
            contactCount = 0;
            markerColumn = 20;
            exitColumns = 0;
            exiting = 0;
            bagBox.counter = 0;
        }
        if (phase < 60) {
            updateTick();
            paintScreen();
            paintBackdrop();
            drawTiles2();
            updateLanding();
            innerIndex = checkTileCollision();

            drawEnemies();

            // The band slides 4 pixels a frame, 236 pixels by phase 59.
            drawX = phase * 4;   // transition scroll position

            // One bgFrame per 25 pixels plus one for the remainder, e.g. height 160 draws 7
            // covering 175.
            innerIndex = (screenHeight / 25) + 1;
            loopIndex = 0;
            while (loopIndex < innerIndex) {
                drawSprite(offsetX + 189 - drawX, loopIndex * 25, bgFrame);
                loopIndex++;
            }

            drawLayer(0);

            drawBand(offsetX + 189 - drawX, 0, screenWidth, screenHeight);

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
                drawSprite(offsetX + 189 - drawX + (loopIndex * 32), arrowFrame + centerY + 51, heldPiece);
                loopIndex++;
            }

            movePlayer(2);
            // During the first 25 phases the player is painted with nextState 5, then nextState is
            // set back to 6.
            if (phase < 25) {
                nextState = 5;
                paintPlayer();
                nextState = 6;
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
                direction = 1;
                resetBoard();

                collectedCount = 0;
                loopIndex = 0;
                while (loopIndex < 5) {
                    if (animators[loopIndex].kind > 0) {
                        collectedCount++;
                    }
                    loopIndex++;
                }
                // The payout rises faster than the count: 50, 100, 150, 200 for 1 to 4 items, then
                // 300 for all 5. No items adds nothing.
                switch (collectedCount) {
                    case 1:
                        comboCount += 50;
                        break;
                    case 2:
                        comboCount += 100;
                        break;
                    case 3:
                        comboCount += 150;
                        break;
                    case 4:
                        comboCount += 200;
                        break;
                    case 5:
                        comboCount += 300;
                        break;
                }

                // Lives are topped up to 3. blinkPhase is set only when a top-up happened.
                if (lifeCount < 3) {
                    lifeCount = 3;
                    blinkPhase = 1;
                }

                // Slot 2 holds the target score and stage time, slot 1 a seventh of each as the
                // per-frame step, and slot 0 the shown value. For a score of 150 the step is 21,
                // so the shown score reads 21, 42 ... 147 and is clamped to 150 on the eighth
                // step.
                buttonStates[2] = comboCount;
                buttonTimers[2] = elapsedTime - stageStartTime;
                bonusPaid += comboCount;
                comboCount = 0;
                // The next stage's time counts from here. The combo is banked in bonusPaid before
                // being zeroed.
                stageStartTime = elapsedTime;

                bestScore = elapsedTime;
                level = currentLevel;
                // Incremented once per exit. Reaching 100 while itemLocks[22] is still 4 calls
                // selectLevel(22).
                achievements[17]++;
                if (itemLocks[22] == 4 && achievements[17] >= 100) {
                    selectLevel(22);
                }

                // Saved after the score, lives and counters are updated, so the save includes
                // them.
                controller.saveGameState();
                controller.saveMusicSettings();
                if (flags[1] != 0) {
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
                if (animators[loopIndex].kind > 0) {
                    collectedItems[loopIndex] = animators[loopIndex].kind;
                }
                loopIndex++;
            }

            // bonusShown opens the score panel only once, when exitColumns first reaches 2.
            if (exitColumns == 2 && bonusShown == 0) {
                bonusState.counter = 1;
                bonusState.mode = 0;
                bonusState.y = 49;
                bonusShown = 1;
                resetBoard();
            }

            movePlayer(1);
            scrollAndFall();
            drawTiles();
            updatePlayer();
            checkCollisions(0);

            drawLayer(0);

            drawBand(offsetX + 265 - (exitColumns * 16) - scrollX, 0, screenWidth, screenHeight);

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
                drawSprite(offsetX + (loopIndex * 32) - scrollX, arrowFrame + centerY + 51, heldPiece);
                loopIndex++;
            }

            if (exiting > 0) {
                drawBandBack(offsetX + 250 - (exitColumns * 16) - scrollX, 0, screenWidth, screenHeight);
                paintScreen();
                paintBackdrop();
                drawTiles2();
                innerIndex = (screenHeight / 25) + 1;
                loopIndex = 0;
                while (loopIndex < innerIndex) {
                    drawSpriteFlagged(offsetX + 250 - (exitColumns * 16) - scrollX, loopIndex * 25, bgFrame, 1);
                    loopIndex++;
                }
                // At 17 columns the band sits at 250-272, past the left edge, and the stage
                // restarts from phase 0.
                if (exitColumns >= 17) {
                    resetParticles();
                    clearFloatingIcons();
                    nextState = 5;
                    stageStep = 0;
                    phase = 0;
                    restartStage();
                }
                advanceFrame();
            }
            paintPlayer();
        }
        drawHud();
        drawLabels();
        drawEffects();
        advanceEnemyTimers();

        // scoring
        if (bonusState.counter > 5) {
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
                            drawSprite(bonusState.x - 45 + (loopIndex * 17), bonusState.y + 18, dogFrames[0]);
                            break;
                        case 1:
                            drawSprite(bonusState.x - 45 + (loopIndex * 17), bonusState.y + 18, blockFrames2[0]);
                            break;
                        case 2:
                            drawSprite(bonusState.x - 45 + (loopIndex * 17), bonusState.y + 18, ballFrames[0]);
                            break;
                        case 3:
                            drawSprite(bonusState.x - 45 + (loopIndex * 17), bonusState.y + 18, ballImages[0]);
                            break;
                        case 4:
                            drawSprite(bonusState.x - 45 + (loopIndex * 17), bonusState.y + 18, gemFrames[0]);
                            break;
                        case 5:
                            drawSprite(bonusState.x - 45 + (loopIndex * 17), bonusState.y + 18, birdFrames[0]);
                            break;
                    }
                }
                loopIndex++;
            }

            // display score
            drawLabel(bonusState.x - 10, bonusState.y + 28, buttonStates[0]);

            // display time
            drawCounter(bonusState.x - 10, bonusState.y + 48, buttonTimers[0]);
        }

        if (phase < 61) {
            drawSprite(offsetX + markerColumn * 16 - scrollX, offsetY - 8 + 144, arrowIcons[0]);
            drawSprite(offsetX + markerColumn * 16 - scrollX, offsetY - 8 + 144, arrowIcons[(frameTick / 2) + 1]);
        }

        drawLayer(3);
        if (bonusState.mode == 5 && moveMode == 9) {
            drawBand(bonusState.x - 70, bonusState.y - 10, bonusState.x + 50, bonusState.y + 5);
        }

        drawEnemies();
        drawHitEffect();
        advanceFrame();
    }

    public final void scrollAndFall() {
        if (CHECK_7 != IntegrityCheck.VALUES[7]) {
            return;
        }
        // scrollX wraps at 16 (one tile column), gems at 32 (one wave tile) and rowScroll at the
        // level threshold below.
        scrollX += (moveSteps[timer]);
        gems += (moveSteps[timer]);
        rowScroll += (moveSteps[timer]);
        // Each 16 pixel wrap shifts the map one column left until cursorX reaches 5, which starts
        // the exit. After that it adds an exit column, and updateFrame waits for 17 of them.
        if (scrollX > 16) {
            scrollX -= 16;
            if (exiting == 0) {
                shiftColumnsLeft();

                if (cursorX >= 5) {
                    exiting = 1;
                    exitColumns = 0;
                    level = currentLevel;
                    chooseNextMove();
                }
            } else {
                advanceColumn();
                exitColumns++;
            }
        }   // end column shift

        if (gems > 32) {
            gems -= 32; // advance wave tiles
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
        if (CHECK_7 != IntegrityCheck.VALUES[7]) {
            return;
        }
        loopIndex = 0;
        while (loopIndex < mapCols) {
            innerIndex = 0;
            while (innerIndex < mapRows) {
                drawX = tileMap[innerIndex][loopIndex];

                // Only tile value 1 draws the backdrop, shifted by scrollX and 6 pixels up.
                if (drawX == 1) {
                    drawSprite(offsetX + (loopIndex * 16 - scrollX), offsetY - 8 + (innerIndex * (16) + 2), backdrop);
                }
                innerIndex++;
            }
            loopIndex++;
        }
    }

    public final void startLevel() {
        if (CHECK_2 != IntegrityCheck.VALUES[2]) {
            return;
        }
        // Acts only while phase is 255, then sets phase 0 and nextState 5 so the level does not
        // start again.
        if (phase == 255) {
            // menuColumn 0 to 2 plus closedCount 0 or 1 times 3 gives a choice of 0 to 5, mapped
            // to levels 1, 4, 2, 6, 3, 5.
            player.kind = menuColumn + (closedCount * 3);
            switch (menuColumn + (closedCount * 3)) {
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
            initParticle(0);
            initParticle(1);
            initParticle(2);
            initParticle(3);
            resetGame();
            controller.loadGameState();
            timer = 3 + randomRange(0, 1);
            if (reverseDir == -1) {
                comboCount = 0;
                reverseDir = 0;
            }
            modeFlag = 0;
            resetBoard();
            bonusPhase = 1;
            controller.saveMusicSettings();
            phase = 0;
            nextState = 5;
            startPlay();
        }
    }

    public final void handleKey4(int key) {
        if (CHECK_5 != IntegrityCheck.VALUES[5]) {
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
                nextState = 3;
                break;
            case -1:
            case 50:
                if (closedCount > 0) {
                    closedCount--;
                } else {
                    closedCount = 0;
                }
                break;
            case -2:
            case 56:
                if (closedCount < 1) {
                    closedCount++;
                } else {
                    closedCount = 0;
                }
                break;
        }
    }

    public final void updatePlayer() {
        if (CHECK_6 != IntegrityCheck.VALUES[6]) {
            return;
        }
        // The y before movement is kept so that any vertical change clears contactCount below.
        bubbleSlots[0].y = player.y;

        innerIndex = checkFloorBelow();				// check if blocked below

        if (airborne == 0) {
            advanceJumpPath();
            updateLanding();
            innerIndex = checkTileCollision();
            innerIndex = checkFloorBelow();

        } else {

            switch (moveMode) {
                case 11:
                applyJump();
                applyGravity();
                innerIndex = 0;
                if (innerIndex == 1) {
                    onLanding();
                }

                innerIndex = checkTileCollision();
                if (innerIndex == 1) {
                    onLanding();
                }
                innerIndex = checkFloorBelow();
                if (innerIndex == 1) {
                    onLanding();
                }
                break;
            }
        }   // end if airborne

        if (bubbleSlots[0].y != player.y) {
            contactCount = 0;
        }

        // frameCounter advances by timer, the same speed index used for moveSteps.
        frameCounter += timer;
    }

    public final void checkCollisions(int type) {
        if (CHECK_4 != IntegrityCheck.VALUES[4]) {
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
                            enemyBox.left = ((drawX + innerIndex) * 16) - scrollX +2;
                            enemyBox.top = ((drawY + loopIndex) * 16) +2;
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
                                spawnBullet(8, drawX + innerIndex, drawY + loopIndex);
                            }
                        } else if (tileMap[drawY + loopIndex][drawX + innerIndex] > 11 && tileMap[drawY + loopIndex][drawX + innerIndex] < 21) {
                            bodyRect.left = player.x;
                            bodyRect.top = player.y;
                            bodyRect.right = bodyRect.left + 16; // player area
                            bodyRect.bottom = bodyRect.top + 16;

                            // The exit tile is hit only at a single pixel, its bottom right corner
                            // at offset 15, against a 16 by 16 player box.
                            enemyBox.left = ((drawX + innerIndex) * 16) - scrollX + 15;
                            enemyBox.top = ((drawY + loopIndex) * 16) + 15;
                            enemyBox.right = enemyBox.left + 1;
                            enemyBox.bottom = enemyBox.top + 1;

                            if (bodyRect.left < enemyBox.right
                                    && enemyBox.left < bodyRect.right
                                    && bodyRect.top < enemyBox.bottom
                                    && enemyBox.top < bodyRect.bottom) {
                                currentLevel = (tileMap[drawY + loopIndex][drawX + innerIndex] - 11);
                                nextState = 6;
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
                        spawnBullet(8, countdown, cellRow);
                    }
                    cellRow++;
                }
                countdown++;
            }   // end x

        }
    }

    public final void applyJump() {
        if (CHECK_4 != IntegrityCheck.VALUES[4]) {
            return;
        }
        if (keyPressed == 1) {
            attackState = 1;
            shadowBox.y += 4;
            player.y += 4;
            // Each press frame pushes player and shadow down 4 and undoes it at 170 or more,
            // keeping player.y below 170 when it starts there.
            if (player.y >= 170) {
                player.y -= 4;
                shadowBox.y -= 4;
            }
        } else
        {
            attackState = 0;
        }
    }

    public final void applyGravity() {
        if (CHECK_7 != IntegrityCheck.VALUES[7]) {
            return;
        }
        // The lift of 3 runs only while no press is held and is undone when shadowBox.y drops
        // under 50.
        if (attackState == 0) {
            player.y -= 3;
            shadowBox.y -= 3;
            if (shadowBox.y < 50) {
                player.y += 3;
                shadowBox.y += 3;
            }
        }
    }

    public final void advanceJumpPath() {
        if (CHECK_7 != IntegrityCheck.VALUES[7]) {
            return;
        }
        // attackTimer picks a jumpTable row and attackStep a column within
        // rowLengths[attackTimer]. A value of -1 stops the path. Boosted jumps move twice each
        // table step.
        if ((attackState > 0 || attackState2 == 1 || boostJump == 1) && attackTimer > -1) {
            bubbleSlots[0].y = player.y;
            if (attackState2 == 0 && boostJump == 0) {
                player.y +=
                        jumpTable[attackTimer][attackStep];
            } else
            {
                player.y += jumpTable[attackTimer][attackStep] * 2;
            }
            // A ceiling hit in the first two rows cancels the rise. checkBlockedAbove may already
            // have reset attackTimer and attackStep to 0.
            if (attackTimer < 2 && checkBlockedAbove() == 1) {
                handleKey(-5);
                player.y = bubbleSlots[0].y; // reverse change to Y position
            }

            if (attackTimer < 2) {
                player.frame = 4 + frameTick % 2;
            }

            attackStep++;
            if (attackStep >= rowLengths[attackTimer]) {
                attackStep = 0;
                attackTimer++;
                // Finishing row 2 leaves attackTimer at 3 and clears every jump flag, so the
                // player falls.
                if (attackTimer > 2) // fall
                {
                    attackState = 0;
                    attackState2 = 0;
                    boostJump = 0;
                    player.falling = 0;
                }
            }
        }
    }

    public final void updateLanding() {
        if (CHECK_1 != IntegrityCheck.VALUES[1]) {
            return;
        }
        // && binds tighter than ||, so this reads as (level is not 5, 6 or 8) or nextState is not
        // 5. Only levels 5, 6 and 8 in state 5 use the lower floor at 220.
        if (level != 5 && level != 6 && level != 8 || nextState != 5) {
            if (player.y < 159 && attackState == 0 && attackState2 == 0 && boostJump == 0) {
                player.y += 7;
                player.falling = 1;
            }
            if (player.y > 159) {
                player.y = 159;
                player.frame = 0;
            }
        } else {
            if (player.y < 250 && attackState == 0 && attackState2 == 0 && boostJump == 0) {
                player.y += 7;
                player.falling = 1;
            }
            // Falling below 220 costs a life and restarts counters while more than one life
            // remains. On the last life only deathFlag is set.
            if (player.y > 220) {
                player.y = 220;
                player.frame = 0;

                if (lifeCount > 1) {
                    bonusPhase = 1;
                    lifeCount--;
                    showHint(128);
                    resetCounters();
                } else {
                    deathFlag = 1;
                }
            }
        }
        if (player.falling == 1 || airborne > 0) {
            comboA = 0;
            comboB = 0;
        }
        // Only exactly 159 counts as landed. Level 7 calls onLanding and returns before falling
        // and comboA are reset.
        if (player.y == 159) // landed
        {
            if (level == 7) {
                onLanding();
                return;
            }
            player.falling = 0;
            if (nextState == 5 && level == 4) {
                comboA = 1;
            } else {
                comboA = 0;
            }
        }
    }

    public final int checkFloorBelow() {
        if (CHECK_2 != IntegrityCheck.VALUES[2]) {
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
        drawY = (player.y - 10) / 16;

        innerIndex = 0;
        innerIndex = 0;
        while (innerIndex < 2) {
            loopIndex = -1;
            while (loopIndex < 3) {
                if (drawY + innerIndex < tileMap.length && drawY + innerIndex >= 0 && drawX + loopIndex < tileMap[drawY + innerIndex].length && drawX + loopIndex >= 0
                        && tileMap[drawY + innerIndex][drawX + loopIndex] > 0 && tileMap[drawY + innerIndex][drawX + loopIndex] < 4) {
                    enemyBox.left = ((drawX + loopIndex) * 16) - scrollX;
                    enemyBox.top = ((drawY + innerIndex) * 16);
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
                        contactCount++;
                        return 1;
                    } else if (level == 5 && bagBox.counter > 0) {
                        // check for if item sprite is in collision range
                        enemyBox.left = bagBox.x;
                        enemyBox.top = bagBox.y;
                        enemyBox.right = enemyBox.left + 19;
                        enemyBox.bottom = enemyBox.top + 21;
                        if (bodyRect.left < enemyBox.right
                                && enemyBox.left < bodyRect.right
                                && bodyRect.top < enemyBox.bottom
                                && enemyBox.top < bodyRect.bottom) {
                            clothBox.x = enemyBox.left;
                            clothBox.y = enemyBox.top;
                            clothBox.counter = 1;
                            handleKey(-5);
                            player.x = enemyBox.left - 8;
                            contactCount++;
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
        if (CHECK_1 != IntegrityCheck.VALUES[1]) {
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
        	enemyBox.left = (drawX+loopIndex)*16 - scrollX + 3;
        	enemyBox.top = (drawY+innerIndex)*16;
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
        			if( attackState > 0 )
        			{	attackState=0;
        				attackTimer=0;
        				attackStep=0;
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

    
} // end class
