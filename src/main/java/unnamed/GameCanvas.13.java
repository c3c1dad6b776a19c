package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import src.Puppy;

/**
 * Game screen. loopIndex, innerIndex, drawX, drawY, cellHeight, countdown and letterIndex are
 * shared scratch that many draw methods overwrite, so none keeps its value across a call to
 * another of them.
 */
public final class GameCanvas extends Canvas implements Runnable
{
   public Puppy puppy;
   public boolean paused = false;
   public boolean ready = false;
   public Graphics graphics;
   public Sprite backdrop;
   public Sprite coinSprite;
   public Sprite barSprite;
   public Sprite arrowSprite2;
   public Sprite bgFrame;
   public Sprite[] blockFrames2=new Sprite[7];
   public Sprite[] blockIcons=new Sprite[4];
   public Sprite[] blockFrames3=new Sprite[2];
   public Sprite[] gemFrames=new Sprite[7];
   public Sprite[] digitFrames=new Sprite[2];
   public Sprite[] ballImages=new Sprite[7];
   public Sprite[] ballFrames=new Sprite[3];
   public Sprite[] barFrames=new Sprite[3];
   public Sprite[] buttonSprites=new Sprite[6];
   public Sprite[] dotFrames=new Sprite[2];
   public Sprite[] characterFrames=new Sprite[23];
   public Sprite[] arrowFrames2=new Sprite[4];
   public Sprite[] buttonFrames=new Sprite[10];
   public Sprite[] birdFrames=new Sprite[7];
   public Sprite[] dogFrames=new Sprite[7];
   public Sprite[] barIcons=new Sprite[4];
   public Sprite[] doorImages=new Sprite[3];
   public Sprite[] arrowIcons=new Sprite[3];
   public Sprite[] cardFrames=new Sprite[2];
   public Sprite[] digitSprites=new Sprite[10];
   public Sprite[] checkImages=new Sprite[2];
   public Sprite[] birdFrames2=new Sprite[3];
   public Sprite coinButton;
   public Sprite[] bowlSlots=new Sprite[3];
   public Sprite[] cloudSprites=new Sprite[8];
   public int ghostMapPositions[];
   public int timers[];
   public int scrollOffset;

   public int offsetX = 0;
   public int offsetY = 0;

   public int screenWidth;
   public int screenHeight;

   public int centerX;
   public int centerY;

   public Font font;
   public int lineHeight;

   public int loopIndex;
   public int innerIndex;
   public int countdown;

   public int phase;
   public int frameTick;
   public int nextState;
   public int drawX, drawY;
   public int scrollX;
   public int collided;
   public int timer;

   public String[] labels=new String[2];
   public int flags[]=new int[5];
   public int coins;
   /**
    * Read in pairs by renderTitleScreen: entries 0 and 1 for band 0, entries 2 and 3 for band 1.
    */
   public int palette[]={1793965,7062246,16016640,16690536};

   public SaveAndSoundManager controller;
   public int idleTicks;
   public int currentScene = 1;
   public int flipped;
   public int coinCount = 0;

   public int currentLevel=0;
   public int activeTimers = 0;
   public int bonusCount2 = 0;

   public int auxX, auxY, auxZ;
   public int auxW;
   public int[][] animationTable;
   public int menuColumn;

   public int animCounter;
   public int cols;
   public int rows;
   public int animIndex;

   public PlayerSprite player;
   public PlayerSprite[] animators;
   public PickupBox fallingPiece;
   public int exitFlag2;
   public int enemyStep;
   public int blinkPhase;
   public int pauseTimer;
   public int animStep;

   public int currentScore;
   public int bestScore;
   public int attackTimer;

   public int clearFlag;
   public int bandIndex;
   public int blinkTimer;
   public int bonusPaid;

   public int moveSteps[];
   public int letterIndex;
   public int letterValue;
   public int labelCount;

   public int extraFrame;
   public int exitTime;
   public int freeSlot;
   public int rowStep;
   public PickupBox[] effectBlocks;
   public int columnCount;
   public int rowTotal;
   public int tempValueG;
   public int cellHeight;
   public int birdFrame;
   public int[][] menuOffsets;       // {{x,y},...}
   public int[] tempArrayD;
   public PlayerSprite[] coinSlots;
   public PlayerSprite bigPiece;
   public int loadProgress;
   public long loadStartTime;         // 加载开始时间
   public int exitCode;
   // 校验值：各方法开头与 IntegrityTable.checks 中对应项比较，不一致则直接返回
    public static int KEY_0  = 53241;
    public static int KEY_1  = 17398;
    public static int KEY_2  = 19731;
    public static int keyCheck3  = 62395;
    public static int keyCheck4  = 64104;
    public static int KEY_5  = 31129;
    public static int keyCheck6  = 33560;

   /**
    * Draws each of the five animators whose kind is not -1 in a row trailing left of the player,
    * 19 px per slot. Each call moves the whole row 3 px further left through exitTime. Kinds
    * outside 0..5 hold a slot but draw nothing.
    */
   public final void drawFloatingIcons() {
       if (KEY_2 != IntegrityTable.checks[2]) {
           return;
       }
        loopIndex = 0;
        while (loopIndex < 5) {
            if (animators[loopIndex].kind > -1) {
                // Example: slot 2, player.x 100 and exitTime 6 give offsetX + 100 - 57 - 6 =
                // offsetX + 37.
                drawX = offsetX + player.x - 19 * (loopIndex + 1) - exitTime;
                drawY = offsetY + animators[loopIndex].y - 8;
                switch (animators[loopIndex].kind) {
                    case 0:
                        // animationTable[kind][frame] turns the animator's frame counter into an
                        // index into that kind's sprite array.
                        drawSprite(drawX, drawY, dogFrames[animationTable[animators[loopIndex].kind][animators[loopIndex].frame]]);
                        break;
                    case 1:
                        drawSprite(drawX, drawY, blockFrames2[animationTable[animators[loopIndex].kind][animators[loopIndex].frame]]);
                        break;
                    case 2:
                        drawSprite(drawX, drawY, ballFrames[animationTable[animators[loopIndex].kind][animators[loopIndex].frame]]);
                        break;
                    case 3:
                        drawSprite(drawX, drawY, ballImages[animationTable[animators[loopIndex].kind][animators[loopIndex].frame]]);
                        break;
                    case 4:
                        drawSprite(drawX, drawY, gemFrames[animationTable[animators[loopIndex].kind][animators[loopIndex].frame]]);
                        break;
                    case 5:
                        drawSprite(drawX, drawY, birdFrames[animationTable[animators[loopIndex].kind][animators[loopIndex].frame]]);
                        break;
                }
            }
            loopIndex++;
        }
        exitTime += 3;
    }

    /**
     * Marks all five slots empty with -1, so animators must hold at least five entries.
     */
    public final void clearFloatingIcons() {
       if (keyCheck6 != IntegrityTable.checks[6]) {
           return;
       }
        loopIndex = 0;
        while (loopIndex < 5) {
            animators[loopIndex].kind = -1;
            loopIndex++;
        }
        extraFrame = 0;
    }

    /**
     * Animates a piece landing in the player's slots. Step 0 means idle, and each call advances
     * step by one. Once step passes freeSlot * rowStep + 2, the kind goes to addPlayerSlot and
     * step returns to 0.
     */
    public final void drawFallingPiece() {
       if (keyCheck6 != IntegrityTable.checks[6]) {
           return;
       }
        if (fallingPiece.step > 0) {
            if (fallingPiece.step > 2) {
                fallingPiece.x -= moveSteps[timer];
            }
            // moveSteps[timer] must not be 0. Example: moveSteps[timer] 4 and freeSlot 2 give
            // rowStep 16 / 4 - 2 = 2, so the piece is drawn at steps 2 to 5 and lands when step
            // reaches 7.
            rowStep = 16 / moveSteps[timer];
            if (freeSlot > 0) {
                rowStep -= 2;
            }
            drawX = 0;
            drawY = 0;
            if (fallingPiece.step < 3) {
                drawY += 7;
            }
            // With freeSlot 0 the visible window is empty, and the piece lands undrawn on the call
            // that takes step to 3.
            if (fallingPiece.step > 1 && fallingPiece.step < (freeSlot * rowStep) + 2) {
                drawX += offsetX + fallingPiece.x;
                drawY += offsetY + fallingPiece.y;
                // Only the final visible step uses the plain draw; earlier steps go through
                // drawSpriteEx with flag 1.
                if (fallingPiece.step > freeSlot * rowStep) {
                    switch (fallingPiece.kind) {
                        case 0:
                            // frameTick % 2 alternates between the first two columns of the kind's
                            // animationTable row.
                            drawSprite(drawX, drawY, dogFrames[animationTable[0][(frameTick % 2) * 1]]);
                            break;
                        case 1:
                            drawSprite(drawX, drawY, blockFrames2[animationTable[1][(frameTick % 2) * 1]]);
                            break;
                        case 2:
                            drawSprite(drawX, drawY, ballFrames[animationTable[2][(frameTick % 2) * 1]]);
                            break;
                        case 3:
                            drawSprite(drawX, drawY, ballImages[animationTable[3][(frameTick % 2) * 1]]);
                            break;
                        case 4:
                            drawSprite(drawX, drawY, gemFrames[animationTable[4][(frameTick % 2) * 1]]);
                            break;
                        case 5:
                            drawSprite(drawX, drawY, birdFrames[animationTable[5][(frameTick % 2) * 1]]);
                            break;
                    }
                } else {
                    switch (fallingPiece.kind) {
                        case 0:
                            drawSpriteEx(drawX, drawY, dogFrames[animationTable[0][(frameTick % 2) * 1]], 1);
                            break;
                        case 1:
                            drawSpriteEx(drawX, drawY, blockFrames2[animationTable[1][(frameTick % 2) * 1]], 1);
                            break;
                        case 2:
                            drawSpriteEx(drawX, drawY, ballFrames[animationTable[2][(frameTick % 2) * 1]], 1);
                            break;
                        case 3:
                            drawSpriteEx(drawX, drawY, ballImages[animationTable[3][(frameTick % 2) * 1]], 1);
                            break;
                        case 4:
                            drawSpriteEx(drawX, drawY, gemFrames[animationTable[4][(frameTick % 2) * 1]], 1);
                            break;
                        case 5:
                            drawSpriteEx(drawX, drawY, birdFrames[animationTable[5][(frameTick % 2) * 1]], 1);
                            break;
                    }
                }
            }
            fallingPiece.step++;
            if (fallingPiece.step > (freeSlot * rowStep) + 2) {
                addPlayerSlot(fallingPiece.kind);
                fallingPiece.step = 0;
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
    public final void onGameKey(int key) {
       if (keyCheck3 != IntegrityTable.checks[3]) {
           return;
       }
        // 35, 48 and 53 are the MIDP key codes for '#', '0' and '5'; the negative codes are
        // device-specific.
        if (phase == 7) {
            switch (key) {
                case 35:
                    phase = 0;
                    nextState = 3;
                    controller.stopSound();
                    controller.playSound(3);
                    break;
                case 48:
                    if (bonusPaid >= 0) {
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
                    // This price must match the "%d个金币。" amounts in renderPhase phase 50, which
                    // use the same coinCount < 6 test.
                    if (coinCount < 6) {
                        bonusPaid -= 30;
                    } else {
                        bonusPaid -= 100;
                    }
                    // bonusPaid never ends below 0 here, whatever the price.
                    if (bonusPaid < 0) {
                        bonusPaid = 0;
                    }
                    // phase 255 with nextState 4 hands over to the continued game; flipped, coins
                    // and idleTicks restart from 0.
                    nextState = 4;
                    phase = 255;
                    flipped = 0;
                    coins = 0;
                    idleTicks = 0;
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
    public final void renderPhase() {
       if (KEY_1 != IntegrityTable.checks[1]) {
           return;
       }
        clearState();
        // Phase 0 runs once and scatters the falling blocks above the screen. The block at column
        // c, row r lives at effectBlocks[r * 8 + c], so columnCount must be at most 8 and the
        // array must reach (rowTotal - 1) * 8 + columnCount entries.
        if (phase == 0) {
            loopIndex = 0;
            while (loopIndex < columnCount) {
                innerIndex = 0;
                while (innerIndex < rowTotal) {
                    effectBlocks[(innerIndex * 8) + loopIndex].x = ((screenWidth / 7) * loopIndex) + randomRange(-(screenWidth / 7), screenWidth / 7);
                    effectBlocks[(innerIndex * 8) + loopIndex].y = -400 + (innerIndex * 30) + randomRange(20, -20);
                    // Fall speed per frame grows with the row. Row 2 with a random 7 gives (60 +
                    // 7) / 2 = 33, and row 0 gets 50 extra.
                    effectBlocks[(innerIndex * 8) + loopIndex].step = ((innerIndex * 30) + randomRange(5, 10)) / 2;
                    effectBlocks[(innerIndex * 8) + loopIndex].kind = randomRange(0, 5);
                    if (innerIndex == 0) {
                        effectBlocks[(innerIndex * 8) + loopIndex].step += 50;
                    }
                    innerIndex++;
                }
                loopIndex++;
            }
            setupLane(0);
            birdFrame = 0;
            phase++;
        }
        if (phase == 1) {
            cellHeight = screenHeight / 8;
            setupPanel(0);
            loopIndex = 0;
            while (loopIndex < columnCount) {
                innerIndex = 0;
                while (innerIndex < rowTotal) {
                    // Only blocks whose index mod 5 is 3 or 4 are drawn, and in the last two rows
                    // only those in columns divisible by 3.
                    if ((((innerIndex * 8) + loopIndex) % 5 >= 3) && (innerIndex <= rowTotal - 3 || loopIndex % 3 <= 0)) {
                        effectBlocks[(innerIndex * 8) + loopIndex].y += effectBlocks[(innerIndex * 8) + loopIndex].step;
                        switch (effectBlocks[(innerIndex * 8) + loopIndex].kind) {
                            case 0:
                            case 1:
                                drawSpriteWithFlags(effectBlocks[(innerIndex * 8) + loopIndex].x, effectBlocks[(innerIndex * 8) + loopIndex].y, digitFrames[effectBlocks[(innerIndex * 8) + loopIndex].kind], tempValueG, 0, 0, 0);
                                break;
                            case 2:
                                drawSpriteWithFlags(effectBlocks[(innerIndex * 8) + loopIndex].x, effectBlocks[(innerIndex * 8) + loopIndex].y, digitFrames[0], tempValueG, 0, 1, 0);
                                break;
                            case 3:
                                drawSpriteWithFlags(effectBlocks[(innerIndex * 8) + loopIndex].x, effectBlocks[(innerIndex * 8) + loopIndex].y, digitFrames[1], tempValueG, 0, 0, 1);
                                break;
                            case 4:
                            case 5:
                                drawSpriteWithFlags(effectBlocks[(innerIndex * 8) + loopIndex].x, effectBlocks[(innerIndex * 8) + loopIndex].y, digitFrames[1], tempValueG, 0, 0, 1);
                                break;
                        }
                        // Each block stops 10 px above the top of its row; rows are cellHeight =
                        // screenHeight / 8 apart.
                        if (effectBlocks[(innerIndex * 8) + loopIndex].y >= (innerIndex * cellHeight) - 10) {
                            effectBlocks[(innerIndex * 8) + loopIndex].y = (innerIndex * cellHeight) - 10;
                        }
                    }
                    innerIndex++;
                }
                loopIndex++;
            }
            if (timerValue(0) > 1000) {
                resetAttack();
                setupLane(0);
                phase++;
            }
        } else if (phase < 6) {
            graphics.setColor(0, 36, 0);
            drawBand(0, 0, screenWidth, screenHeight, 1);
            phase++;
            // Holds phase at 5 until timerValue(0) exceeds 1000. While it waits, the band fill
            // repeats and the scrollX, drawX and collided values set at phase 5 are re-rolled
            // every frame.
            if (timerValue(0) < 1000 && phase > 5) {
                phase--;
            }
            if (phase == 5) {
                scrollX = 0;
                drawX = centerX;
                collided = centerX + randomRange(-30, 30);
            }
            resetAttack();
        } else if (phase == 6) {
            // Phase 6 lasts a single frame before the score screen.
            updateRunner();
            updateEnemy();
            drawHedge(28);
            resetAttack();
            phase++;
        }
        // Phases 50 and 60 are also >= 7, so the score screen keeps drawing beneath both dialogs.
        if (phase >= 7) {
            drawRows();
            drawCounterRow();
            drawClouds();
            drawLabel(centerX, ((screenHeight / 10) * 2) + 37, currentScore);
            drawLabel(centerX, ((screenHeight / 10) * 5) + 23, bestScore);
            drawCounter(centerX, (screenHeight / 10) * 7, bonusPaid);
        }
        if (phase > 0 && phase < 6) {
            // The shaking bird cycles birdFrames2 0, 1, 2 during phases 1 to 5.
            drawSprite(centerX + randomRange(-3, 3), centerY + randomRange(-2, 2), birdFrames2[birdFrame]);
            birdFrame++;
            if (birdFrame > 2) {
                birdFrame = 0;
            }
        }
        if (phase > 6) {
            setTone(150, 150);
            currentScene = 1;
           drawText(centerX, screenHeight - 18, "0继续游戏         #主菜单");
            // currentScene stays 4 after this line; phases 50 and 60 leave it at 1.
            currentScene = 4;
        }
        if (phase == 50) {
            currentScene = 1;
            setupPanel(0);
            drawNoticeBox(centerX - ((font.stringWidth("OK:确认空格取消键:取消") / 2) + 5), centerY - 50, centerX + ((font.stringWidth("OK:确认空格取消键:取消") / 2) + 5), centerY + 50);
            setTone(137, 137);
            drawMessage(0, "可以继续游戏", 0);
            drawText(centerX, centerY - 27, labels[0]);
            setTone(150, 150);
            drawMessage(0, "继续游戏需要", 0);
            drawText(centerX, centerY - 10, labels[0]);
            // Must match the price deducted in onGameKey.
            if (coinCount < 6) {
                drawMessage(0, "%d个金币。", 30);
                drawText(centerX, centerY + 4, labels[0]);
            } else {
                drawMessage(0, "%d个金币。", 100);
                drawText(centerX, centerY + 4, labels[0]);
            }
            drawMessage(0, "继续游戏吗？", 0);
            drawText(centerX, centerY + 18, labels[0]);
            setTone(137, 137);
            drawMessage(0, "OK:确认 取消键:取消", 0);
            drawText(centerX, centerY + 33, labels[0]);
            return;
        }
        if (phase == 60) {
            currentScene = 1;
            setupPanel(0);
            drawNoticeBox(centerX - 60, centerY - 50, centerX + 60, centerY + 50);
            setTone(137, 137);
            drawMessage(0, "不能继续游戏", 0);
            drawText(centerX, centerY - 27, labels[0]);
            setTone(150, 150);
            drawMessage(0, "积攒的金币", 0);
            drawText(centerX, centerY - 10, labels[0]);
            drawMessage(0, "不足。", 0);
            drawText(centerX, centerY + 4, labels[0]);
            setTone(137, 137);
            drawMessage(0, "OK:确认", 0);
            drawText(centerX, centerY + 33, labels[0]);
        }
    }

    /**
     * Draws labels[0] as buttonFrames glyphs 9 px apart around cx with jitter, then one
     * blockFrames3 sprite after the last glyph. The third argument only reaches setTextColor.
     */
    public final void drawLabel(int cx, int cy, int color) {
       if (keyCheck6 != IntegrityTable.checks[6]) {
           return;
       }
        setTextStyle(0, 16);
        setTextColor(0, color);
        labelCount = getTextPixelWidth(labels[0]);
        letterIndex = 0;
        letterValue = 0;
        // Here cellHeight holds half the text width less 7. Example: 4 glyphs give 18 - 7 = 11, so
        // glyphs sit at cx - 27, cx - 18, cx - 9 and cx, and the trailing sprite at cx + 21,
        // before jitter.
        cellHeight = ((labelCount * 9) / 2) - 7;
        countdown = labelCount;
        while (countdown > 0) {
            setCellFrame(1, 0, letterIndex, 1);
            letterValue = pickFrame(1);
            drawSprite((cx - cellHeight) + (letterIndex * 9) + randomRange(-2, 2) - 16, cy + randomRange(-2, 2), buttonFrames[letterValue]);
            letterIndex++;
            countdown--;
        }
        drawSprite(cx + cellHeight + randomRange(-1, 1) + 10, cy + randomRange(-2, 2) + 2, blockFrames3[frameTick % 2]);
    }

    public final void drawCounter(int cx, int cy, int value) {
       if (KEY_5 != IntegrityTable.checks[5]) {
           return;
       }
        setTextStyle(0, 16);
        setTextColor(0, value);
        labelCount = getTextPixelWidth(labels[0]);
        // Example: 3 glyphs give half width 13. The two icons then sit at cx - 21 and cx - 5, and
        // the digits at cx + 7, cx + 16 and cx + 25, 7 px lower, before jitter.
        cellHeight = (labelCount * 9) / 2;
        drawSprite((cx - cellHeight) - 8 + randomRange(-1, 1), cy + randomRange(-1, 1), buttonSprites[0]);
        drawSprite((cx - cellHeight) + 8 + randomRange(-1, 1), (cy + randomRange(-1, 1)) + 7, coinButton);
        letterIndex = 0;
        letterValue = 0;
        countdown = 0;
        while (countdown < labelCount) {
            setCellFrame(1, 0, letterIndex, 1);
            letterValue = pickFrame(1);
            drawSprite((cx - cellHeight) + 20 + (countdown * 9) + randomRange(-1, 1), (cy + 7) + randomRange(-1, 1), digitSprites[letterValue]);
            letterIndex++;
            countdown++;
        }
    }

    /**
     * Advances loading by one frame per call. Phases 0 to 5 call loadStage 1 to 6 and phases 21 to
     * 24 call loadStage 7 to 10. loadProgress therefore reaches 10, shown as 100 % and a full 80
     * px bar.
     */
    public final void drawLoading() {
       if (keyCheck6 != IntegrityTable.checks[6]) {
           return;
       }
        if (phase == 0) {
            loadStartTime = System.currentTimeMillis();
        }
        if (phase <= 20) {
            fillScreen(150);
            drawSprite(centerX - (bowlSlots[0].image.getWidth() / 2), centerY - (bowlSlots[0].image.getHeight() / 2), bowlSlots[0]);
            if (phase < 6) {
                loadProgress++;
                loadStage(phase + 1);
            } else if (System.currentTimeMillis() - loadStartTime >= 1500L) {
                loadStartTime = System.currentTimeMillis();
                phase = 20;
            }
        } else {
            fillScreen(150);
            drawSprite(5, 5, bowlSlots[1]);
            drawSprite(centerX - (bowlSlots[2].image.getWidth() / 2), centerY - (bowlSlots[2].image.getHeight() / 2), bowlSlots[2]);
            if (phase < 25) {
                loadProgress++;
                loadStage(phase - 14);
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
        // bowlSlots is released and set to null here, so drawLoading must not run again after
        // loading ends.
        if (phase > 40) {
            loopIndex = 0;
            while (loopIndex < bowlSlots.length) {
                bowlSlots[loopIndex].release();
                loopIndex++;
            }
            bowlSlots = null;
            System.gc();
            phase = 0;
            // A nonzero flags[1] routes to state 11 instead of state 0; onCommandKey clears and
            // saves that flag.
            if (flags[1] != 0) {
                nextState = 11;
                return;
            }
            nextState = 0;
        }
    }

    public final void drawSoundPrompt() {
       if (KEY_2 != IntegrityTable.checks[2]) {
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
    public final void onCommandKey(int key) {
       if (keyCheck4 != IntegrityTable.checks[4]) {
           return;
       }
        switch (key) {
            // -7 and -8 clear flags[1] and persist it through saveSettings before moving on. -6
            // and -5 move on with the flag unchanged and nothing saved.
            case -8:
            case -7:
                flags[1] = 0;
                controller.saveSettings();
                nextState=0;
                return;
            case -6:
            case -5:
                nextState = 0;
                return;
            default:
                return;
        }
    }

    /**
     * Releases the cloud sprites and nulls the array. renderTitleScreen phase 1 reads
     * cloudSprites, so it must not run again unless the array is rebuilt.
     */
    public final void unloadMenu(int code) {
       if (keyCheck4 != IntegrityTable.checks[4]) {
           return;
       }
        phase = 0;
        nextState = 3;
        exitCode = 0;
        loopIndex = 0;
        while (loopIndex < cloudSprites.length) {
            cloudSprites[loopIndex].release();
            loopIndex++;
        }
        cloudSprites = null;
    }

    /**
     * Phase 0 is a one-frame setup. Phase 1 then repeats every frame and never advances on its
     * own.
     */
    public final void renderTitleScreen() {
       if (KEY_0 != IntegrityTable.checks[0]) {
           return;
       }
        int pick = 0;
        clearState();
        if (phase == 0) {
            controller.playSound(3);
            // drawX must end up 0 or 1, since palette is read at drawX * 2 and drawX * 2 + 1 and
            // cardFrames and blockIcons index by it too. While blinkTimer is positive, a positive
            // bandIndex becomes 0 and any other becomes 1; otherwise bandIndex itself must be 0 or
            // 1.
            drawX = bandIndex;
            if (blinkTimer > 0) {
                if (drawX > 0) {
                    drawX = 0;
                } else {
                    drawX = 1;
                }
            }
            graphics.setColor(palette[drawX * 2]);
            drawBand(offsetX, 0, screenWidth, offsetY + ((screenHeight - 140) + 44), 0);
            graphics.setColor(palette[(drawX * 2) + 1]);
            drawBand(offsetX, offsetY + 120, screenWidth, offsetY + 205, 0);
            // Tiles every 10 px with one extra tile to cover the width; a width of 240 draws 25
            // tiles.
            drawY = (screenWidth / 10) + 1;
            loopIndex = 0;
            while (loopIndex < drawY) {
                drawSpriteWithFlags(offsetX + (loopIndex * 10), offsetY + 60, cardFrames[drawX], 0, 0, 0, 0);
                loopIndex++;
            }
            loopIndex = 0;
            while (loopIndex < 3) {
                drawSpriteWithFlags(offsetX + (loopIndex * 114), (offsetY + 125) - scrollOffset, blockIcons[(drawX * 2) + 1], 0, 0, 0, 0);
                loopIndex++;
            }
            setupPanel(150);
            drawBand(offsetX, (offsetY + 158) - scrollOffset, screenWidth, (offsetY + 177) - scrollOffset, 0);
            // A width of 240 gives 11 tiles at 32 px spacing.
            drawX = (screenWidth / 24) + 1;
            loopIndex = 0;
            while (loopIndex < drawX) {
                drawSprite(loopIndex * 32, screenHeight - 41, arrowFrames2[1]);
                loopIndex++;
            }
            drawX = (screenWidth / 36) + 1;
            graphics.setColor(21, 91, 0);
            fillBox(0, screenHeight - 24, screenWidth, screenHeight);
            setupPanel(150);
            loopIndex = 0;
            while (loopIndex < 4) {
                fillBox(centerX + menuOffsets[loopIndex][0], (screenHeight - 50) + menuOffsets[loopIndex][1], centerX + menuOffsets[loopIndex][0] + 3, screenHeight - 48);
                // Each marker starts at a random point of the 0, 1, 2 cycle that phase 1 steps
                // through.
                tempArrayD[loopIndex] = randomRange(0, 3);
                loopIndex++;
            }
            coinSlots[0].kind = 0;
            coinSlots[1].kind = randomRange(1, 6);
            // Retries until slot 2 differs from slot 1, so randomRange(1, 6) must be able to
            // return two different values or this loop never ends.
            do {
                coinSlots[2].kind = randomRange(1, 6);
            } while (coinSlots[2].kind == coinSlots[1].kind);
            bigPiece.kind = 0;
            bigPiece.x = 15;
            bigPiece.y = screenHeight - 70;
            loopIndex = 0;
            while (loopIndex < 3) {
                // Starts the three slots off the left edge, at x -20, -45 and -70.
                coinSlots[loopIndex].x = -20 + (loopIndex * -25);
                coinSlots[loopIndex].y = screenHeight - 30;
                coinSlots[loopIndex].moveX = 0;
                coinSlots[loopIndex].moveY = 0;
                coinSlots[loopIndex].timer = 0;
                loopIndex++;
            }
            setupLane(0);
            setupLane(1);
            setupLane(2);
            setupLane(3);
            resetAttack();
            phase++;
        }
        if (phase == 1) {
            updateMenu();
            loopIndex = 0;
            while (loopIndex < 4) {
                // Each marker steps 0, 1, 2 and wraps. At 2 it is drawn through drawSpriteEx with
                // flag 1 instead of the blinking frame.
                if (tempArrayD[loopIndex] == 2) {
                    drawSpriteEx(centerX + menuOffsets[loopIndex][0] + 2, (screenHeight - 50) + menuOffsets[loopIndex][1], checkImages[0], 1);
                } else {
                    drawSprite(centerX + menuOffsets[loopIndex][0] + 2, (screenHeight - 50) + menuOffsets[loopIndex][1], checkImages[frameTick % 2]);
                }
                tempArrayD[loopIndex] = tempArrayD[loopIndex] + 1;
                if (tempArrayD[loopIndex] > 2) {
                    tempArrayD[loopIndex] = 0;
                }
                loopIndex++;
            }
            advanceArrows();
            drawX = centerX;
            drawY = centerY + 25;
            drawSprite((drawX - 82) + randomRange(-2, 2), (drawY - 81) + randomRange(-2, 2), cloudSprites[0]);
            drawSprite((drawX - 47) + randomRange(-2, 2), (drawY - 105) + randomRange(-2, 2), cloudSprites[1]);
            drawSprite((drawX - 44) + randomRange(-2, 2), (drawY - 63) + randomRange(-2, 2), cloudSprites[2]);
            drawSprite((drawX - 8) + randomRange(-2, 2), (drawY - 59) + randomRange(-2, 2), cloudSprites[3]);
            drawSprite((drawX + 25) + randomRange(-2, 2), (drawY - 93) + randomRange(-2, 2), cloudSprites[4]);
            updateAnim();
            drawRowsAnim();
            drawRowAnim();
            loopIndex = 0;
            while (loopIndex < 3) {
                // cloudSprites 5 to 7 sit along the bottom, so the array needs eight entries.
                drawSprite((centerX + randomRange(-2, 2)) - 4, (screenHeight - 13) + randomRange(-1, 1), cloudSprites[5 + loopIndex]);
                loopIndex++;
            }
        }
    }

}
