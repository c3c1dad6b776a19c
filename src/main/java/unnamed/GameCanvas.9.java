package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import src.Puppy;

// GameCanvas: 继承 Canvas，游戏主画布，负责按键处理、游戏状态重置以及每帧的更新和绘制
public final class GameCanvas extends Canvas implements Runnable {

    public Puppy puppy;
    public boolean paused = false;
    public boolean gameStart = false;
    public Graphics graphics;

    public Sprite arrowSprite;
    public Sprite backdrop;
    public Sprite coinSprite;
    public Sprite barSprite;
    public Sprite bgFrame;

    public Sprite[] blockFrames = new Sprite[3];

    public Sprite btnCancel;

    public Sprite[] ballImages = new Sprite[7];
    public Sprite[] bombFrames = new Sprite[3];

    public Sprite[] cageButtons = new Sprite[2];
    public Sprite[] bathButtons = new Sprite[2];

    public Sprite[] barFrames = new Sprite[3];
    public Sprite[] buttonFrames = new Sprite[10];
    public Sprite[] birdFrames = new Sprite[7];

    public Sprite[] dogFrames = new Sprite[7];
    public Sprite[] bubbleSprites = new Sprite[2];
    public Sprite[] arrowSprites = new Sprite[4];
    public Sprite[] barIcons = new Sprite[4];

    public Sprite[] doorImages = new Sprite[3];
    public Sprite[] dogTailFrames = new Sprite[5];
    public Sprite[] ballSprites = new Sprite[3];
    public Sprite[] birdFrames2 = new Sprite[3];

    public Sprite dialogSprite;
    public Sprite[] cloudSprites = new Sprite[8];

    public int[] timers;
    public int fruitIndex = 0;
    public int offsetX = 0;
    public int offsetY = 0;

    public int width;
    public int height;
    public int centerX;
    public int centerY;
    public int heightOfLine;
    public int loopIndex;
    public int keyD;
    public int countdown;
    public int animPhase;
    public int frameTick;
    public int nextScreen;
    public int tmpX;
    public int tmpY;
    public int scrollX;
    public int gems;
    public int collided;
    public int showTip;
    public int timer;

    public String[] labels = new String[2];

    public int[] flags = new int[5];
    public int[] achievements = new int[30];

    public SaveAndSoundManager controller;
    public int idleCount;
    public int doorLoopId;

    public int hitCount = 0;
    public int missCount = 0;
    public int fruitCount = 0;
    public int coinCount = 0;
    public int dashMultiplier = 0;
    public int flashState = 0;

    public int lastAnim;

    public int cursorX = 0;
    public int level;
    public int comboCount;
    public int bounceStart = 0;

    public int actionTimer2 = 0;
    public int blinkCounter = 0;
    public int bonusTimer;
    public int bonusMultiplier;
    public int bonusLevel;
    public int achievementCount = 0;

    public int frameCounter2 = 0;
    public int spriteId;
    public int boxX;
    public int boxY;
    public int boxWidth;
    public int boxHeight;

    public int frameCounter3 = 0;
    public int dogBonusTimer = 0;
    public int[] slotTimers = new int[8];
    public int cooldownTimer = 0;

    public PlayerSprite player;
    public PlayerSprite[] bubbleSlots;

    public PickupBox cursorA;
    public PickupBox cursorB;
    public PickupBox bonusBox;
    public PickupBox bagBox;
    public PickupBox cursorE;

    public int redrawRequest;
    public int destLevel;
    public int savedLevel;
    public int transitionStep;
    public int heightOfWindow;
    public int respawnActive;
    public int respawnShown;
    public int jumpCount;
    public int score;
    public int bestScore;
    public int syncBest;
    public int attackState;
    public int attackStep;
    public int attackTimer;
    public int swayCounter;
    public int swayFrame;
    public int bonusIndex;
    public int[] ammoCounts;
    public int cutsceneStep;
    public int ready;
    public int flashActive;
    public int blinkIndex;
    public int comboTimer;
    public int timeUp;
    public int airborne;
    public int eventType;
    public int lives;
    public int fallStep;
    public int invincible;
    public int gameOverStep;
    public int dashEnhanceTimer;
    public int chainCount;
    public int chainBonus;
    public int bonusTimer2;
    public int tutorialReward;
    public int resultState;
    public int tutorialMode;
    public int tutorialStarted;
    public int tutorialStep;
    public int[] moveSteps;
    public int keyPressed;
    public int extraFrame;
    public int[] baseStats;

    /**
     * These three statics are not final. handleAction, initialize and updateGame each compare one
     * of them with its GuardTable.values entry first, and any mismatch makes that method return
     * without doing anything.
     */
    public static int keyCheck3 = 62395;
    public static int KEY_5 = 31129;
    public static int KEY_7 = 40770;

    // 用户按键时执行的函数
    public final void handleAction(int keyCode) {
        // 与保护表比对，不一致时不做任何处理
        if (KEY_5 != GuardTable.values[5]) {
            return;
        }
        // Only key -6 is handled while a cutscene runs.
        if (cutsceneStep == 0) {
            switch (keyCode) {
                case -6:
                    paused = true;
                    pushScreen();
                    break;

                case -5:
                // 53 is Canvas.KEY_NUM5. Together with -5 it is the jump key.
                case 53:
                    keyPressed = 0;
                    // On level 7 the jump key only sets keyPressed = 1 and does not jump.
                    if (level == 7) {
                        keyPressed = 1;
                        break;
                    }
                    // Jumps are ignored while player.y is below 159.
                    if (player.y > 159) {
                        return;
                    }
                    // 教学模式下只在指定步骤接受跳跃
                    if (tutorialMode == 1 && tutorialStep != 5 && tutorialStep != 10 && tutorialStep != 11) {
                        break;
                    }
                    // The respawn flies the player in from x = -41, so jumps are refused until it
                    // passes x = 60. That is the same point where the respawn bubble starts being
                    // drawn.
                    if (fallStep > 0 && player.x < 60) {
                        return;
                    }
                    // During eventType 11, jumps are refused while airborne is from 1 to 44.
                    // Normal player updates resume only after airborne passes 50 in updateGame.
                    if (eventType == 11 && airborne > 0 && airborne < 45) {
                        return;
                    }
                    if (jumpCount == 0 && player.hit == 0) // 第一次跳跃
                    {
                        // Outside the tutorial, a first jump is refused during respawn step 1.
                        if (tutorialMode == 0 && fallStep > 0 && fallStep < 2) {
                            return;
                        }
                        movePlayer(1);
                        jumpCount++;
                        attackTimer = 0;
                        attackStep = 0;
                        player.hit = 1;
                        // A jump during respawn sets fallStep to 4, which reaches the default case
                        // of the respawn switch on the next frame. That ends the respawn and
                        // clears respawnShown.
                        if (fallStep > 0) {
                            fallStep = 4;
                        }
                        if (invincible > 0) {
                            invincible = 0;
                        }
                        if (dashEnhanceTimer > 0) {
                            dashEnhanceTimer = 0;
                        }
                        cursorE.height = 4;
                        // timer is used as an index into moveSteps. moveSteps must therefore cover
                        // every value timer takes; initialize sets it to 9.
                        cursorE.x = player.x - moveSteps[timer];
                        cursorE.y = player.y;
                        handleKey(-3);
                        break;
                    }
                    // jumpCount stops at 2, so a third press does nothing.
                    if (jumpCount > 0 && jumpCount < 2) // 第二次跳跃
                    {
                        jumpCount++;
                        attackTimer = 0;
                        attackStep = 0;
                        handleKey(-4);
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
        if (KEY_7 != GuardTable.values[7]) {
            return;
        }
        // Only slots 0 to 5 of the 8 are cleared here; slots 6 and 7 keep their values.
        for (loopIndex = 0; loopIndex < 6; loopIndex++) {
            slotTimers[loopIndex] = 0;
        }
        player.index = 0;
        level = 1;
        player.frame = 1;
        cursorA.height = 0;
        cursorB.height = 0;
        bagBox.height = 0;
        gameOverStep = 0;
        fallStep = 0;
        timer = 9;
        attackState = 0;
        lives = 3;
        score = 0;
        scrollX = 0;
        gems = 0;
        attackTimer = 0;
        attackStep = 0;
        jumpCount = 0;
        attackState = 0;
        bonusIndex = 0;
        // player.index was set to 0 above, so only slot 0 of ammoCounts is refilled.
        ammoCounts[player.index] = baseStats[4];
        resetSlots();
        resetPlayer();
        resetBoard();
        resetClock();
        ready = 1;
        // Timer 1 is later used for the respawn, game-over and invincibility timings, and timer 0
        // for the 60000 timeUp period.
        startTimer(0);
        startTimer(1);
        startTimer(2);
        startTimer(3);
        hitCount = 0;
        missCount = 0;
        fruitCount = 0;
        coinCount = 0;
        dashMultiplier = 0;
        flashState = 0;
        bonusTimer2 = 0;
        syncBest = 0;
        comboTimer = 0;
        chainCount = 0;
        chainBonus = 0;
        resetCounters();
        resetParticles();
        extraFrame = 0;
        clearSlots();
        airborne = 0;
    }

    // 每帧的游戏更新与绘制
    public final void updateGame()
    {
        if (keyCheck3 != GuardTable.values[3]) {
            return;
        }
        // 0.加载场景
        if (animPhase == 0) {
            paintScreen();
            clearAttack();
            // With tutorialMode -1 and flags[3] set, loading goes straight to screen 17.
            if (tutorialMode == -1)
            {
                if (flags[3] == 1) {
                    nextScreen = 17;
                    ready = 0;
                }
            } else if (tutorialMode == 1) {
                resetBoard();
                ready = 0;
                showHint(1);
            } else if (flashState == 0) {
                ready = 1;
                showHint(1);
            }
            // animPhase is raised before the phase-1 check below, so the load step and the first
            // phase-1 frame both run in the same call.
            animPhase++;
        }

        // 1.循环渲染
        if (animPhase == 1) {
            if (redrawRequest > 0) {
                paintScreen();
                clearAttack();
                redrawRequest = 0;
            }
            // 场景切换过程
            if (transitionStep > 0) {
                if (transitionStep == 1) {
                    savedLevel = level;
                }
                if (eventType == 11) {
                    timer = 0;
                    // Integer step size per frame. For example, with height 320 it is 640 / 45 =
                    // 14, so the slide takes about 23 frames to cover the screen.
                    heightOfWindow += (height << 1) / 45;
                    // The current level is drawn pushed down by heightOfWindow. Level 7 is drawn
                    // one screen higher, so it slides in from the top. Afterwards level is set to
                    // destLevel, not savedLevel.
                    offsetY += heightOfWindow;
                    paintScreen();
                    paintBackdrop();
                    drawTilesOverlay();
                    offsetY = 0;
                    level = 7;
                    offsetY -= height;
                    offsetY += heightOfWindow;
                    paintScreen();
                    paintBackdrop();
                    drawTiles();
                    paintBandFront(heightOfWindow, 0);
                    level = destLevel;
                    offsetY = 0;
                    if (transitionStep == 1) {
                        // When heightOfWindow reaches 78 the board is rebuilt, and the transition
                        // waits for the full height in step 2.
                        if (heightOfWindow >= 78) {
                            resetBoard();
                            transitionStep++;
                        }
                    } else if (transitionStep == 2) {
                        if (heightOfWindow >= height) {
                            level = 7;
                            chooseNextMove();
                            clearAttack();
                            transitionStep = 0;
                            timer = 0;
                            idleCount = 1;
                        }
                    }
                    updateScene();
                    paintPlayer();
                    drawHud();
                    drawTitle();
                    drawLabels();
                    drawHitEffect();
                } else if (eventType == 13) {
                    timer = 0;
                    offsetY = 0;
                    // Here the slide runs upward. heightOfWindow falls by (height * 2) / 14 each
                    // frame, and destLevel is drawn one screen below the current level.
                    heightOfWindow -= (height << 1) / 14;
                    offsetY += heightOfWindow;
                    paintScreen();
                    paintBackdrop();
                    drawTiles();
                    level = destLevel;
                    offsetY = height;
                    offsetY += heightOfWindow;
                    paintScreen();
                    paintBackdrop();
                    drawTiles();
                    paintBandBack(0);
                    level = savedLevel;
                    offsetY = 0;
                    if (transitionStep == 1) {
                        // Once -42 is reached, transitionStep becomes 2 in this frame. The deeper
                        // thresholds below are only tested while the step is still 1.
                        if (heightOfWindow <= -42)
                            transitionStep++;
                        if (heightOfWindow <= -56) {
                            if (heightOfWindow <= -71)
                                resetBoard();
                        }
                        if (heightOfWindow <= -85) {
                            if (heightOfWindow <= -99) {
                                if (destLevel != 1) {
                                    resetBoard();
                                    fillRow(7, 1);
                                }
                            }
                        }
                    } else if (transitionStep == 2) {
                        if (heightOfWindow <= -height) {
                            level = destLevel;
                            chooseNextMove();
                            paintScreen();
                            clearAttack();
                            paintBackdrop();
                            drawTiles();
                            transitionStep = 0;
                            timer = 4;
                        }
                    }
                    updateScene();
                    paintPlayer();
                    drawHud();
                    drawTitle();
                    drawLabels();
                    drawHitEffect();
                } else if (eventType == 12) {
                    timer = 0;
                    // For example, with height 320 the step is 640 / 22 = 29 per frame. Level 8 is
                    // drawn one screen above, as in the eventType 11 slide.
                    heightOfWindow += (height << 1) / 22;
                    offsetY += heightOfWindow;
                    paintScreen();
                    paintBackdrop();
                    drawTiles();
                    offsetY = 0;
                    level = 8;
                    offsetY -= height;
                    offsetY += heightOfWindow;
                    paintScreen();
                    paintBackdrop();
                    drawTiles();
                    paintBandFront(heightOfWindow, 0);
                    offsetY = 0;
                    if (heightOfWindow >= height) {
                        paintScreen();
                        paintBandFront(heightOfWindow, 0);
                        clearAttack();
                        drawTiles();
                    }
                    level = destLevel;
                    offsetY = 0;
                    // centerY is set again on every frame of this slide.
                    centerY = height / 2;
                    if (transitionStep == 1) {
                        if (heightOfWindow >= 227)
                            transitionStep++;
                        // On every frame while heightOfWindow is from 56 up to 111, the board is
                        // reset and rows 7 to 9 are refilled.
                        if (heightOfWindow >= 56) {
                            if (heightOfWindow < 112) {
                                resetBoard();
                                fillRow(7, 1);
                                fillRow(8, 1);
                                fillRow(9, 1);
                            }
                        }
                    } else if (transitionStep == 2) {
                        if (heightOfWindow >= height) {
                            level = 8;
                            chooseNextMove();
                            transitionStep = 0;
                            timer = 4;
                            idleCount = 1;
                        }
                    }
                    updateScene();
                    paintPlayer();
                    drawHud();
                    drawTitle();
                    drawLabels();
                    drawHitEffect();
                }
                updateEnemy();
                advanceEnemyTimers();
            } else {
                if (cutsceneStep == 0) {
                    // 1.1 游戏模式
                    paintScreen();
                    // Every 60000 of elapsed(0), timer 0 restarts and timeUp is set.
                    if (elapsed(0) > 60000)
                    {
                        startTimer(0);
                        timeUp = 1;
                    }
                    updateBlink();
                    updateFlyer();
                    paintBackdrop();
                    updateMusic();
                    // 教学步骤推进
                    if (tutorialMode == 1) {
                        if (tutorialStep == 0) {
                            tutorialStarted = 1;
                            tutorialStep += 1;
                        } else if (tutorialStep == 1) {
                            if (cursorX == 9) {
                                tutorialStep += 1;
                            }
                        } else if (tutorialStep == 2) {
                            if (cursorX == 12) {
                                // jumpCount = 1 makes the next jump a second jump, as if the first
                                // jump had already happened.
                                resetCounters();
                                jumpCount = 1;
                                tutorialStep += 1;
                            }
                        } else if (tutorialStep == 3) {
                            if (cursorX == 15) {
                                tutorialStep += 1;
                            }
                        } else if (tutorialStep == 4) {
                            if (cursorX == 18) {
                                movePlayer(1);
                                tutorialStep += 1;
                            }
                        } else if (tutorialStep == 5) {
                            if (cursorX == 25) {
                                tutorialStep += 1;
                            }
                        } else if (tutorialStep == 6) {
                            if (cursorX == 30) {
                                tutorialStep += 1;
                            }
                        } else if (tutorialStep == 7) {
                            if (cursorX == 32) {
                                resetCounters();
                                jumpCount = 1;
                                tutorialStep += 1;
                            }
                        } else if (tutorialStep == 8) {
                            // Step 8 performs the second jump itself, once attackTimer passes 1.
                            // It uses the same counter changes that a second key press would make.
                            if ((jumpCount > 0 && jumpCount < 2) && attackTimer > 1)
                            {
                                jumpCount++;
                                attackTimer = 0;
                                attackStep = 0;
                                tutorialStep += 1;
                            }
                        } else if (tutorialStep == 9) {
                            if (cursorX == 36) {
                                tutorialStep += 1;
                            }
                        } else if (tutorialStep == 10) {
                            // Step 10 waits for cursorX to return to 0, and step 11 waits for it
                            // to pass 48.
                            if (cursorX == 0) {
                                tutorialStep += 1;
                            }
                        } else if (tutorialStep == 11) {
                            if (cursorX > 48) {
                                tutorialStep += 1;
                            }
                        } else if (tutorialStep == 12) {
                            if (cursorX == 5) {
                                // 教学结束，首次通关发放奖励
                                if (tutorialReward == 0) {
                                    tutorialReward += 500;
                                    controller.saveMusicSettings();
                                }
                                tutorialMode = 0;
                                // Setting animPhase to 0 after tutorialMode = 0 makes the next
                                // call take the normal load path. That path sets ready = 1 when
                                // flashState is 0.
                                animPhase = 0;
                                tutorialStep = 0;
                                level = 1;
                                initialize();
                                resetBoard();
                            }
                        }
                    }
                    // In the tutorial, ticks start only after step 0 sets tutorialStarted. A fall
                    // leaves for screen 18 instead of running the respawn.
                    if (tutorialMode == 1) {
                        if (tutorialStarted == 1) {
                            updateTick();
                        }
                        if (fallStep > 0) {
                            fallStep = 0;
                            nextScreen = 18;
                        }
                    } else {
                        updateTick();
                    }
                    if (airborne == 0) {
                        if (fallStep > 0) {
                            // 掉出屏幕后的复活过程
                            switch (fallStep) {
                            case 1:
                                clearFloatingIcons();
                                bonusBox.x = -41;
                                bonusBox.y = 50;
                                player.x = -41;
                                player.y = 70;
                                bonusBox.height = 0;
                                fallStep++;
                                break;

                            case 2:
                                tmpX = randomRange(3, 6);
                                tmpY = (bonusBox.height << 1);
                                movePlayer(1);
                                bonusBox.x = player.x;
                                bonusBox.y += tmpY;
                                player.y += tmpY;
                                // This is an exact equality test. movePlayer must land on centerX
                                // exactly, otherwise the respawn never leaves step 2.
                                if (player.x == centerX) {
                                    fallStep++;
                                    startTimer(1);
                                }
                                break;

                            case 3:
                                tmpY = (bonusBox.height << 1);
                                bonusBox.y += tmpY;
                                player.y += tmpY;
                                if (elapsed(1) >= 4000) {
                                    fallStep++;
                                }
                                break;

                            default:
                                fallStep = 0;
                                respawnShown = 0;
                                break;
                            }
                            if (fallStep > 0) {
                                if (respawnShown == 0) {
                                    respawnShown = 1;
                                }
                                respawnActive = 1;
                            }
                        } else if (gameOverStep > 0) // 游戏结束
                        {
                            // For the first 1000 of elapsed(1) the player is pushed left 5 pixels
                            // per frame. After that the score is committed and the game switches
                            // to screen 10.
                            if (elapsed(1) >= 1000) {
                                if (bestScore <= score) {
                                    bestScore = score;
                                }
                                resultState = -1;
                                controller.saveMusicSettings();
                                nextScreen = 10;
                                animPhase = 0;
                                controller.playSound(2);
                            } else {
                                player.x -= 5;
                            }
                        } else if (invincible > 0) {
                            advanceJumpPath();
                            updateLanding();
                            keyD = checkTileCollision();
                            if (elapsed(1) >= 5000) {
                                invincible = 0;
                            }
                        } else if (dashEnhanceTimer > 0) {
                            advanceJumpPath();
                            updateLanding();
                            keyD = checkTileCollision();
                            if (elapsed(1) >= 5000) {
                                dashEnhanceTimer = 0;
                            }
                        } else {
                            updatePlayer();
                            checkCollisions(0);
                        }
                    }
                    else
                    {
                        switch (eventType) {
                        case 9:
                            // eventType 9 follows the jump path only for the first 8 values of
                            // airborne. After that the player is left as it is.
                            if (airborne < 9) {
                                advanceJumpPath();
                                updateLanding();
                                keyD = checkTileCollision();
                            }
                            break;

                        case 11:
                            if (airborne > 50) {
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

                    drawTiles();
                    updateScene();
                    updateEnemy();
                    advanceEnemyTimers();

                    if (fallStep > 0 && fallStep > 1) {
                        drawSpriteTransformed(offsetX + bonusBox.x + bonusBox.height,
                                offsetY + bonusBox.y - bonusBox.height, coinSprite, 1, 0, 1, 0);
                        drawSpriteTransformed(offsetX + bonusBox.x - bonusBox.height,
                                offsetY + bonusBox.y + bonusBox.height, coinSprite, 0, 0, 0, 0);
                        if (player.x >= 60) {
                            drawSprite(centerX, centerY + 20, bubbleSprites[fruitIndex]);
                        }
                        // bonusBox.height swings between -2 and 2. id flips when it passes 1
                        // upward or -1 downward, so the respawn bob tmpY = height * 2 ranges from
                        // -4 to 4 pixels per frame.
                        if (bonusBox.id == 0) {
                            bonusBox.height++;
                            if (bonusBox.height > 1) {
                                bonusBox.id = 1;
                            }
                        } else {
                            bonusBox.height--;
                            if (bonusBox.height < -1) {
                                bonusBox.id = 0;
                            }
                        }
                    }
                    paintPlayer();
                    drawHud();
                    drawHitEffect();
                    updateParticles();

                    // 角色从屏幕左侧掉出：扣命复活或游戏结束
                    if (eventType <= 8 && doorLoopId == 0 && player.x < -12 && fallStep == 0
                            && gameOverStep == 0) {
                        resetCounters();
                        if (lives > 1) {
                            lives--;
                            showHint(128);
                            fallStep = 1;
                            chainCount = 0;
                            chainBonus = 0;
                            timer = 3 + randomRange(0, 1);
                            startTimer(1);
                        } else {
                            gameOverStep = 1;
                            startTimer(1);
                        }
                    }

                    if (flashActive == 1) {
                        // The arrow x shifts by 0, 2, 4 or 6 pixels. It is drawn 13 times, for
                        // blinkIndex 0 through 12, before flashActive is cleared.
                        drawSprite(offsetX + 224 + blinkIndex % 4 * 2, centerY, arrowSprite);
                        blinkIndex++;
                        if (blinkIndex > 12) {
                            blinkIndex = 0;
                            flashActive = 0;
                        }
                    }
                } else {
                    clearFlag();
                    paintBackdrop();
                    drawHud();
                    drawTiles();
                    drawHitEffect();
                    updateEnemy();
                    advanceEnemyTimers();
                }

                // 过场动画的各个步骤
                if (cutsceneStep == 1) {
                    pauseFor(150);
                    // Step 1 stores x, y, frame and timer in bubbleSlots[0]. Step 5 reads them
                    // back when the cutscene ends; the index field holds timer.
                    handleKey(-6);
                    bubbleSlots[0].x = player.x;
                    bubbleSlots[0].y = player.y;
                    bubbleSlots[0].frame = player.frame;
                    bubbleSlots[0].index = timer;
                    cutsceneStep++;
                }
                else if (cutsceneStep == 2) {
                    player.x = 64;
                    player.y = 20;
                    drawDoorFrame(player.index, offsetX + player.x, offsetY + player.y, 1);
                    cutsceneStep++;
                }
                else if (cutsceneStep == 3) {
                    player.y += 14;
                    drawDoorFrame(player.index, offsetX + player.x, offsetY + player.y, 1);
                    cutsceneStep++;
                }
                else if (cutsceneStep == 4) {
                    player.y = 96;
                    drawDoorFrame(player.index, offsetX + player.x, offsetY + player.y, 1);
                    player.frame = 0;
                    handleKey(6);
                    idleCount = 1;
                    achievements[19]++;
                    // The test is >= rather than ==, so selectLevel(29) is called again on every
                    // later cutscene as well.
                    if (achievements[19] >= 100) {
                        selectLevel(29);
                    }
                    cutsceneStep++;
                }
                else if (cutsceneStep == 5) {
                    updateTick();
                    timer = 9;
                    checkCollisions(1);
                    drawDoorFrame(player.index, offsetX + player.x, offsetY + 40 + player.y, player.frame);
                    if (frameTick % 2 == 0) {
                        // ammoCounts only drops on even frameTick values, so the cutscene lasts
                        // about twice the starting count in frames. It ends once the count reaches
                        // 0.
                        ammoCounts[player.index]--;
                    }
                    player.frame++;

                    if (player.frame > 2) {
                        player.frame = 0;
                    }
                    // This exact test fires once, on the frame where the count steps from 101 to
                    // 100. It only happens when the count started above 100.
                    if (ammoCounts[player.index] == 100) {
                        handleKey(-6);
                    }
                    if (ammoCounts[player.index] <= 0) {
                        // The sound is only stopped when flags[0] is 1 and idleCount is still the
                        // 1 set in cutscene step 4.
                        if (flags[0] == 1 && idleCount == 1) {
                            controller.stopSound();
                        }
                        idleCount = 0;
                        ammoCounts[player.index] = baseStats[4];
                        // 从 bubbleSlots[0] 恢复进入过场前的角色状态
                        cutsceneStep = 0;
                        player.x = bubbleSlots[0].x;
                        player.y = bubbleSlots[0].y;
                        player.frame = bubbleSlots[0].frame;
                        timer = bubbleSlots[0].index;
                        // The player leaves the cutscene invincible. startTimer(1) restarts the
                        // clock that the invincible branch checks against 5000.
                        invincible = 1;
                        resetCounters();
                        startTimer(1);
                        timer = lastAnim;
                        resetPlayer();
                        player.y = 0;
                        snapshotPlayer();
                    }
                }
                drawTitle();
                drawLabels();
            }
        }

        // 教学提示
        if (tutorialMode == 1) {
            setOrigin(144, 144);
            showTip = 0;
            if (tutorialStep == 1) {
                showTip = 1;
                drawText(0, "水果不是用", 0);
                drawText(1, "来吃的~*", 0);
            } else if (tutorialStep == 2) {
            } else if (tutorialStep == 4) {
                showTip = 1;
                drawText(0, "来试", 0);
                drawText(1, "一次吧~*", 0);
            } else if (tutorialStep == 5) {
            } else if (tutorialStep == 6) {
                showTip = 1;
                drawText(0, "这次", 0);
                drawText(1, "要跳两下~*", 0);
            } else if (tutorialStep == 7) {
            } else if (tutorialStep == 10) {
                showTip = 1;
                drawText(0, "看清楚了吧~* ", 0);
                drawText(1, "试一次吧~*", 0);
            } else if (tutorialStep == 11) {
                showTip = 1;
                drawText(0, "继续", 0);
                drawText(1, "练习一下吧", 0);
            } else if (tutorialStep > 11) {
                if (tutorialReward == 0) {
                    showTip = 1;
                    drawText(0, "成功通关可得到奖励", 0);
                    drawText(1, "500金币！", 0);
                }
            }

            if (showTip == 1) {
                enterStage(0, 5, centerY - 40, width - 2, centerY - 10);
                graphics.setColor(0xffff00);
                drawLabelText(40, centerY - 38, labels[0]);
                drawLabelText(40, centerY - 24, labels[1]);
            }

            // 绘制教学箭头
            countdown = 0;
            if (tutorialStep < 4) {
                drawText(0, "跳!", 0);
                collided = 15;
            } else if (tutorialStep < 7) {
                drawText(0, "跳!", 0);
                collided = 26;
            } else if (tutorialStep < 10) {
                countdown = 1;
                drawText(0, "跳两次", 0);
                collided = 36;
            } else if (tutorialStep == 10) {
                countdown = 1;
                drawText(0, "跳两次", 0);
                collided = 48;
            }

            // From step 11 on, all four jump markers are drawn on each frame. countdown is reset
            // for every marker.
            if (tutorialStep > 10) {
                // loopIndex is a field, not a local, so anything called inside this loop must
                // leave it unchanged.
                for (loopIndex = 0; loopIndex < 4; loopIndex++) {
                    countdown = 0;
                    switch (loopIndex) {
                        case 0:
                            collided = 15;
                            drawText(0, "跳!", 0);
                            break;
                        case 1:
                            collided = 26;
                            drawText(0, "跳!", 0);
                            break;
                        case 2:
                            collided = 36;
                            drawText(0, "跳两次", 0);
                            countdown = 1;
                            break;
                        case 3:
                            collided = 48;
                            drawText(0, "跳两次", 0);
                            countdown = 1;
                            break;
                        default:
                            break;
                    }

                    // The marker's tile column becomes a screen x with 16-pixel tiles. For
                    // example, collided 15, cursorX 9 and scrollX 0 give 256 - 144 = 112.
                    tmpX = (collided + 1) * 16 - cursorX * 16 - scrollX;
                    tmpY = height - 78 - heightOfLine * 2;

                    // The box is 26 pixels wider when countdown is 1, which fits the longer
                    // two-jump label.
                    enterStage(0, tmpX - 5, tmpY - 5, tmpX + 28 + countdown * 26, tmpY + 2 * heightOfLine - 5);

                    setOrigin(0, 0);
                    drawLabelText((collided + 1) * 16 - cursorX * 16 - scrollX + 1, tmpY + 1, labels[0]);

                    setOrigin(144, 144);
                    drawLabelText((collided + 1) * 16 - cursorX * 16 - scrollX, tmpY, labels[0]);
                    drawText(0, "▼", 0);
                    // The ▼ mark goes one tile to the right and one text line lower than the
                    // label.
                    drawLabelText((collided + 2) * 16 - cursorX * 16 - scrollX + 2, tmpY + heightOfLine, labels[0]);
                }
            } else {
                tmpX = (collided + 1) * 16 - cursorX * 16 - scrollX;
                tmpY = height - 78 - heightOfLine * 2;

                enterStage(0, tmpX - 5, tmpY - 5, tmpX + 28 + countdown * 26, tmpY + 2 * heightOfLine - 5);

                setOrigin(0, 0);
                drawLabelText((collided + 1) * 16 - cursorX * 16 - scrollX + 1, tmpY + 1, labels[0]);

                setOrigin(144, 144);
                drawLabelText((collided + 1) * 16 - cursorX * 16 - scrollX, tmpY, labels[0]);
                drawText(0, "▼", 0);
                drawLabelText((collided + 2) * 16 - cursorX * 16 - scrollX + 2, tmpY + heightOfLine, labels[0]);
            }

            if (showTip == 0) {
                drawSprite(15, centerY - 25, dialogSprite);
            } else {
                // The dialog sprite shakes by up to 2 pixels on each axis while a tip is showing.
                drawSprite(15 + randomRange(-2, 2),
                        centerY - 25 + randomRange(-2, 2),
                        dialogSprite);
            }
        }

        // 动画帧数
        if (timer < 4) {
            // Small timer values slow the sway. With timer 9 the counter gains 5 per frame and
            // swayFrame advances every 9 frames; with timer 0 it never advances.
            swayCounter += timer;
        } else {
            swayCounter += 5;
        }

        if (swayCounter > 44) {
            swayFrame++;
            if (swayFrame > 9) {
                swayFrame = 0;
            }
            swayCounter = 0;
        }

        switch (level) {
            case 1:
            case 5:
                if (bonusTimer2 > 0) {
                    // The fill stops 79 pixels above the bottom edge, so that strip is left as
                    // drawn.
                    fillRect(0, 0, width, height - 79);
                    drawBonusBackground();
                    drawBonus();
                }
                break;
            default:
                break;
        }

        // 跳转到其他界面
        if (nextScreen == 10) {
            animPhase = 0;
            clearAttack();
            return;
        }
        if (nextScreen == 17) {
            animPhase = 0;
            clearAttack();
            return;
        }
        if (nextScreen == 18) {
            animPhase = 0;
            clearAttack();
        }
    }

}
