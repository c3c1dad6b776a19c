package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import src.Puppy;

public final class GameCanvas extends Canvas implements Runnable {
    public Puppy puppy;
    public boolean paused = false;
    public boolean ready = false;
    public Graphics graphics;
    public Sprite backdrop;
    public Sprite bonusSprite;
    public Sprite bgFrame;
    public Sprite[] blockFrames = new Sprite[3];
    public Sprite[] blockFrames2 = new Sprite[7];
    public Sprite[] blockIcons = new Sprite[4];
    public Sprite dangerSprite;
    public Sprite[] arrowButtons = new Sprite[2];
    public Sprite[] digitFrames = new Sprite[2];
    public Sprite[] ballImages = new Sprite[7];
    public Sprite[] cageButtons = new Sprite[2];
    public Sprite[] buttonSprites = new Sprite[6];
    public Sprite[] characterFrames = new Sprite[23];
    public Sprite clothButton;
    public Sprite[] arrowFrames2 = new Sprite[4];
    public Sprite[] arrowIcons = new Sprite[3];
    public Sprite[] numberFrames = new Sprite[5];
    public Sprite[] extraSprites = new Sprite[3];
    public Sprite[] balloonButtons = new Sprite[2];
    public Sprite[] arrow2Frames = new Sprite[2];
    public Sprite[] tileSet = new Sprite[150];
    public Sprite[] cupboardSlots = new Sprite[5];
    public Sprite[] bowlSlots = new Sprite[3];
    public Sprite aboutSprite;
    public int offsetY = 0;
    public int screenHeight;

    public int centerX;
    public int centerY;
    public Font font;
    public int lineHeight;
    public int loopIndex;
    public int innerIndex;
    public int countdown;
    public int cellRow;
    /**
     * Key codes 50, 53 and 56 are the MIDP number keys 2, 5 and 8.
     */
    public int phase;
    public int nextState;
    public int drawX;
    public int drawY;
    public int scrollX;
    public int collided;
    public String[] labels = new String[2];
    public int[] flags = new int[5];
    public SaveAndSoundManager controller;
    public int currentScene = 1;
    public String[] optionLabels = {"声音", "声音", "速度", "练习模式", "片头"};
    public int[][] tileMap = new int[10][12];
    public int[][] cellFlags2 = new int[10][12];
    public int level;
    public int comboCount;
    public int bounceX = 0;
    public int actionTimer2 = 0;
    public int blinkCounter = 0;
    public int bonusTimer;
    public int cellW;
    public int bonusFlag = 0;
    public int animCounter;
    public PlayerSprite player;
    public PickupBox cursorA;
    public int exitFlag;
    public int enemyStep;
    public HitBounds enemyBox;
    public HitBounds bodyRect;
    public int animStep;
    public int fallState;
    public int attackState;
    public int secondaryAttackState;
    public int attackTimer;
    public int airborne;
    public int attackState2;
    public int currentScreen;
    // guard values compared against GuardTable.checks on entry to each method
    public static int KEY_0 = 53241;
    public static int KEY_1 = 17398;
    public static int KEY_2 = 19731;
    public static int keyCheck3 = 62395;
    public static int keyCheck4 = 64104;
    public static int KEY_5 = 31129;
    public static int KEY_7 = 40770;

    /**
     * Returns 1 when the player stands on or hits a solid tile in the row below, and 0 otherwise,
     * including when the guard check fails.
     */
    public final int checkTileCollision() {//角色与下方图块的碰撞检测
        if(GameCanvas.keyCheck3 != GuardTable.checks[3]) {
            return 0;
        }
        collided = 0;
        // Tests only when fallState is 0 or attackTimer has passed 1. Otherwise collided stays 0
        // and nothing moves.
        if (fallState == 0 || attackTimer > 1) {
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
                    enemyBox.left = (drawX + loopIndex) * 16 - scrollX + 4;
                    enemyBox.top = (drawY + innerIndex) * 16;
                    enemyBox.right = enemyBox.left + 11; //右边沿
                    enemyBox.bottom = enemyBox.top + 17; //下边沿
                    // The row and column must both fall inside tileMap before any cell is read.
                    // Columns left of 0 or right of the map are skipped, not clamped, so a player
                    // at the edge is tested against fewer than three cells.
                    if ((drawY + innerIndex < tileMap.length) && drawY + innerIndex >= 0 && drawX + loopIndex < tileMap[drawY + innerIndex].length && drawX + loopIndex >= 0) {
                    // Must run before the overlap test below, because on level 3 it shifts
                    // enemyBox sideways by a cellFlags2 value. That value is indexed by the loop
                    // offsets, not by the map cell.
                    this.applyTileOffset();
                        // Only tile values 1 to 3 count as solid. The overlap test uses strict
                        // comparisons, so boxes that only touch at an edge do not collide.
                        if (drawY + innerIndex > -1 && tileMap[drawY + innerIndex][drawX + loopIndex] > 0 && tileMap[drawY + innerIndex][drawX + loopIndex] < 4 && bodyRect.left < enemyBox.right && enemyBox.left < bodyRect.right && bodyRect.top < enemyBox.bottom && enemyBox.top < bodyRect.bottom) {
                            collided = 1;
                            resetCounters();
                            if (player.action == 5) {
                                player.action = 1;
                            }
                            // Only tile values 2 and 3 trigger anything. They record the cell in
                            // cursorA, mark the player as on a platform and start attackState with
                            // movePlayer(1) or secondaryAttackState with movePlayer(3).
                            if (tileMap[drawY + innerIndex][drawX + loopIndex] != 1 && (tileMap[drawY + innerIndex][drawX + loopIndex] == 2 || tileMap[drawY + innerIndex][drawX + loopIndex] == 3)) {
                                cursorA.column = drawX + loopIndex;
                                cursorA.row = drawY + innerIndex;
                                cursorA.type = tileMap[drawY + innerIndex][drawX + loopIndex];
                                cursorA.active = 1;
                                player.onPlatform = 1;
                                handleKey(-2);
                                if (tileMap[drawY + innerIndex][drawX + loopIndex] == 2) {
                                    attackState = 1;
                                    movePlayer(1);
                                } else if (tileMap[drawY + innerIndex][drawX + loopIndex] == 3) {
                                    secondaryAttackState = 1;
                                    movePlayer(3);
                                }
                            }

                            if (airborne == 0) {
                                // Snaps the feet to one pixel above the tile top. When airborne is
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
        if(GameCanvas.KEY_7 != GuardTable.checks[7])
            return;
        // Applies only on level 3 and only when loopIndex is 0 or 1, since loopIndex -1 fails the
        // >= 0 guard.
        if (level == 3 && (tileMap[drawY + innerIndex][drawX + loopIndex] > 2 && tileMap[drawY + innerIndex][drawX + loopIndex] > 6) && innerIndex >= 0 && innerIndex < cellFlags2.length && loopIndex >= 0 && innerIndex < cellFlags2[innerIndex].length) {
            enemyBox.left += cellFlags2[innerIndex][loopIndex];
            enemyBox.right += cellFlags2[innerIndex][loopIndex];
        }
    }

    public final int getTileColumn() {
        if(GameCanvas.KEY_5 != GuardTable.checks[5])
            return 0;
        // Integer division by the 16-pixel cell size. For example, x 26 gives (26+6)/16 = 2. Java
        // truncates toward zero, so x from -21 to 9 all map to column 0.
        return ((player.x + 6) / 16);
    }

    public final int getTileRow()    {
        if(GameCanvas.KEY_2 != GuardTable.checks[2])
            return 0;
        // Uses the top of the body box. For example, y 47 gives 32/16 = 2. After respawnAtTop sets
        // y to -10, the row is -25/16 = -1, so the collision scan looks at row 0.
        return ((player.y - 15) / 16);
    }

    public final void respawnAtTop() {
        if(GameCanvas.keyCheck3 != GuardTable.checks[3])
            return;
        // Only level 7 moves the player to x 92 above the top edge. snapshotPlayer runs on every
        // level.
        if (level == 7) {
            attackState2 = 13;
            airborne = 1;
            if (flags[0] == 1) {
                handleKey(-4);
            }
            player.x = 92;
            player.y = -10;
        }
        snapshotPlayer();
    }

    public final void beginExitTransition() {
        if(GameCanvas.KEY_7 != GuardTable.checks[7])
            return;
        // Skipped on level 7, which is handled by respawnAtTop instead. exitFlag records the level
        // being left.
        if (level != 7) {
            airborne = 1;
            attackState2 = 11;
            exitFlag = level;
            releaseEmpty();
            saveCells();
            player.x = 92;
        }
    }

    public final void beginEndTransition() {
        if(GameCanvas.keyCheck3 != GuardTable.checks[3])
            return;
        // Unlike beginExitTransition, this runs on any level and also resets enemyStep.
        airborne = 1;
        enemyStep = 0;
        attackState2 = 12;
        exitFlag = level;
        saveCells();
    }

    public final void drawAboutScreen() {
        if(GameCanvas.keyCheck4 != GuardTable.checks[4])
            return;
        updateGame(16);
        drawClouds();
        // centerY is lowered by 4 here and not restored in this method.
        centerY -= 4;
        // innerIndex becomes about half of centerY. For example, centerY 100 gives 100-50 = 50, so
        // the character is drawn near y 50 (minus 10) with a small random shake.
        innerIndex = centerY - ((centerY / 4) * 2);
        drawSprite(centerX + randomInRange(-2, 2), (centerY - innerIndex) + randomInRange(-1, 1) - 10, characterFrames[5]);
        drawSprite(centerX - (aboutSprite.image.getWidth() / 2), centerY - (aboutSprite.image.getHeight() / 2), aboutSprite);
    }

    public final void handleCancelKey(int keyCode) {
        if(GameCanvas.KEY_1 != GuardTable.checks[1])
            return;
        switch (keyCode) {
            case -8:
            case -7:
                // Only keys -7 and -8 leave this screen. Every other key is ignored.
                nextState = currentScreen;
                phase = 0;
                return;
            default:
                return;
        }
    }

    public final void drawOptionsMenu() {//绘制选项画面
        if(GameCanvas.KEY_1 != GuardTable.checks[1])
            return;
        int i1 = 0;

        updateGame(17);
        // Taller screens (over 190 pixels) move every row and the cursor 10 pixels up.
        if (screenHeight > 190) {
            i1 = 10;
        }
        // Nothing below this line is drawn unless phase is 1.
        if (phase != 1) {
            return;
        }
        innerIndex = centerY - ((centerY / 4) * 2);
        drawSprite(centerX + randomInRange(-2, 2), (centerY - innerIndex) + randomInRange(-1, 1) - i1 - 3, characterFrames[1]);
        drawClouds();
        setOffsets(150, 150);
        currentScene = 1;
        loopIndex = 0;
        while (loopIndex < optionLabels.length) {
            // Row y is centerY - centerY/5 + row*(screenHeight/10) - 10 - i1. For example, centerY
            // 160 and screenHeight 320 give 160-32+32*row-20 = 108+32*row.
            drawText(centerX - 45, (((centerY - (centerY / 5)) + (loopIndex * (screenHeight / 10))) - 10) - i1, optionLabels[loopIndex]);
            drawPanel(150);
            if (loopIndex == 1 || loopIndex == 2) {
                innerIndex = 0;
                while (innerIndex < 5) {
                    // The bar has five 8x8 cells spaced 13 pixels apart, starting at centerX-5.
                    // All five are drawn first, then the lit ones are drawn over them after
                    // setColor.
                    countdown = (centerX - 5) + (innerIndex * 13);
                    cellRow = (((centerY - (centerY / 5)) + (loopIndex * (screenHeight / 10))) - 10) - i1;
                    fillBar(countdown, cellRow + 1, countdown + 8, cellRow + 9, 4);
                    innerIndex++;
                }
            }
            graphics.setColor(172, 212, 0);
            if (loopIndex == 1 || loopIndex == 2) {
                innerIndex = 0;
                // The number of lit cells equals the option level, from 0 to 5.
                while (innerIndex < flags[loopIndex]) {
                    countdown = (centerX - 5) + (innerIndex * 13);
                    cellRow = (((centerY - (centerY / 5)) + (loopIndex * (screenHeight / 10))) - 10) - i1;
                    fillBar(countdown, cellRow + 1, countdown + 8, cellRow + 9, 4);
                    innerIndex++;
                }
            } else {
                countdown = (centerX - 10);
                cellRow = (((centerY - (centerY / 5)) + (loopIndex * (screenHeight / 10))) - 10) - i1;
                if (loopIndex == 0) {
                    if (flags[0] == 0) {
                        drawStringAt(0, "背景音", 0);
                    } else {
                        drawStringAt(0, "效果音", 0);
                    }
                } else if (flags[loopIndex] == 0) {
                    labels[0] = "关";
                } else {
                    labels[0] = "开";
                }
                // Centers the label on countdown+31, taking 7 pixels per textWidth unit. For
                // example, width 2 gives countdown+31-7.
                drawBitmapText((countdown + 31) - ((textWidth(labels[0]) * 7) / 2), cellRow, labels[0]);
            }
            loopIndex++;
        }
        // The cursor sprite follows the selected row animCounter, with a one-pixel jitter.
        drawSprite((centerX - 70) + randomInRange(-1, 1), ((centerY - (centerY / 5)) - 14) + randomInRange(-1, 1) + (animCounter * (screenHeight / 10)) - 2 - i1, clothButton);
    }

    public final void handleOptionsKey(int keyCode) {//游戏选项画面的按键响应
        if(GameCanvas.KEY_2 != GuardTable.checks[2])
            return;
        switch (keyCode) {
            case -8:
            case -7:
                phase = 0;
                nextState = currentScreen;
                // Returning to screen 9 repaints the whole game screen at once instead of waiting
                // for the next frame.
                if (nextState == 9) {
                    paintScreen();
                    if (level == 7 || level == 8) {
                        // On levels 7 and 8 the front band is drawn with offsetY 296. offsetY is
                        // then set to screenHeight-320 before the other layers are drawn, so the
                        // order matters.
                        offsetY = 296;
                        paintBandFront(0, 0);
                        offsetY = screenHeight - 320;
                    }
                    drawScene();
                    paintBackdrop();
                    drawHud();
                    drawTitle();
                    drawLabels();
                }
                // Settings are written on every exit from the options screen, including after no
                // change.
                controller.saveSettings();
                return;
            case -6:
            case -5:
            case -4:
            case 53:
                if (animCounter == 1 || animCounter == 2) {
                    // Volume (1) and speed (2) cycle through six levels 0..5 and wrap. Every other
                    // option is an on/off toggle in both key directions.
                    flags[animCounter]++;
                    if (flags[animCounter] > 5) {
                        flags[animCounter] = 0;
                    }
                } else {
                    flags[animCounter] = (flags[animCounter] + 1) % 2;
                }
                drawX = flags[animCounter];
                switch (animCounter) {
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
                        setBarValue(160 - (drawX * 15), 1);
                        return;
                    default:
                        return;
                }
            case -3:
                if (animCounter == 1 || animCounter == 2) {
                    flags[animCounter]--;
                    if (flags[animCounter] < 0) {
                        flags[animCounter] = 5;
                    }
                } else {
                    flags[animCounter] = (flags[animCounter] + 1) % 2;
                }
                drawX = flags[animCounter];
                switch (animCounter) {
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
                        setBarValue(160 - (drawX * 15), 1);
                        return;
                    default:
                        return;
                }
            case -2:
            case 56:
                animCounter++;
                // The cursor wraps across the five entries of optionLabels in both directions.
                if (animCounter > optionLabels.length - 1) {
                    animCounter = 0;
                    return;
                }
                return;
            case -1:
            case 50:
                animCounter--;
                if (animCounter < 0) {
                    animCounter = optionLabels.length - 1;
                    return;
                }
                return;
            default:
                return;
        }
    }

    //绘制游戏说明画面
    public final void drawHelpPage() {
        if(GameCanvas.KEY_5 != GuardTable.checks[5])
            return;
        int i1 = 0;
        updateGame(16);
        drawClouds();
        // centerY is lowered by 4 for the page body and restored at the end of this method. Both
        // lines must stay paired or the layout drifts every frame.
        centerY -= 4;
        innerIndex = centerY - ((centerY / 4) * 2);
        drawSprite(centerX + randomInRange(-2, 2), (centerY - innerIndex) + randomInRange(-1, 1) - 10, characterFrames[4]);
        setOffsets(3, 0);
        currentScene = 4;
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
        setOffsets(137, 137);
        // The page counter hides the left arrow on page 1 and the right arrow on page 11.
        if (phase == 1) {
            drawStringAt(0, "%d/11 >", phase);
        } else if (phase == 11) {
            drawStringAt(0, "< %d/11", phase);
        } else {
            drawStringAt(0, "< %d/11 >", phase);
        }
        drawText((centerX - 48) + font.stringWidth("[按键说明]"), centerY - 34, labels[0]);
        centerY += 4;
    }

    public final void handleHelpKey(int keyCode) {
        if(GameCanvas.KEY_0 != GuardTable.checks[0])
            return;
        // Keys are ignored while phase is 0.
        if (phase == 0) {
            return;
        }
        switch (keyCode) {
            case -8:
            case -7:
                phase = 0;
                nextState = currentScreen;
                if (nextState != 9) {
                    return;
                }
                paintScreen();
                // Levels 7 and 8 also repaint the front band, with the same offsetY steps as on
                // the options screen.
                if (level != 7) {
                    if (level != 8) {
                        drawScene();
                        paintBackdrop();
                        drawHud();
                        drawTitle();
                        drawLabels();
                        return;
                    }
                }
                offsetY = 296;
                paintBandFront(0, 0);
                offsetY = screenHeight - 320;
                drawScene();
                paintBackdrop();
                drawHud();
                drawTitle();
                drawLabels();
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
}
