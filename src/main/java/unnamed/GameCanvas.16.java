package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import src.Puppy;

/**
 * 游戏主画布
 */
public final class GameCanvas extends Canvas implements Runnable {

    public Puppy midlet;
    public boolean paused = false;
    public boolean ready = false;
    public Graphics graphics;
    public Sprite backdrop;
    public Sprite coinSprite;
    public Sprite arrowSprite2;
    public Sprite bgFrame;
    public Sprite[] blockIcons = new Sprite[4];
    public Sprite[] dialogButtons = new Sprite[2];
    public Sprite[] arrowFrames = new Sprite[3];
    public Sprite[] characterFrames = new Sprite[23];
    public Sprite clothButton;
    public Sprite[] arrowFrames2 = new Sprite[4];
    public Sprite[] dogFrames = new Sprite[7];
    public Sprite[] bubbleSprites = new Sprite[2];
    public Sprite[] doorImages = new Sprite[3];
    public Sprite[] dogHeadFrames = new Sprite[6];
    public Sprite[] dogTailFrames = new Sprite[5];
    public Sprite[] ballSprites = new Sprite[3];
    public Sprite[] tileSet = new Sprite[150];
    public Sprite[] cloudSprites = new Sprite[8];
    public int screenWidth;
    public int screenHeight;
    public int centerX;
    public int centerY;
    public Font font;
    public int loopIndex;
    public int phase;
    public int frameTick;
    public int nextState;
    public int drawX;
    public int drawY;
    public String[] labels = new String[2];
    public int[] flags = new int[5];
    public ISoundManager controller;
    public int currentScene = 1;
    public int comboCount;
    public int activeTimers = 0;
    public int[][] animationTable;
    public int closedCount;
    public int animCounter;
    public int rows;
    public PlayerSprite player;
    public int exitFlag;
    public int blinkPhase;
    public int pauseTimer;
    public int jumping;
    public int auxCounter;
    public int bestScore;
    public int auxValue;
    public int attackState;
    public int attackStep;
    public int attackTimer;
    public int clearFlag;
    public int auxState;
    public int rageFlag;
    public int modeFlag;
    public PlayerSprite bigPiece;
    public int highlightIndex;
    public int currentScreen;
    public int bgOffsetX;
    public int bgOffsetY;
    public int bgBounceDir;
    public int skyOffsetX;
    public int introHeight;
    public int menuIndex;
    public int[] menuIconOrder;
    public int savedPhase;
    public int savedScreen;
    // 与 GuardTable 对照的校验值，不一致时各方法直接返回
    public static int keyCheck3 = 0xf3bb;
    public static int keyCheck4 = 0xfa68;
    public static int keyCheck6 = 0x8318;

    /**
     * Intro state machine, advanced one step per call. Phase 0 sets up and falls through into
     * phase 1 in the same call. Phases 1–12 each advance one tick, and phase 255 resets everything
     * and hands over to state 5.
     */
    public final void playIntro() {
        if (keyCheck6 != GuardTable.values[6]) {
            return;
        }

        // Runs on every call, including the one that handles phase 255.
        clearRound();
        if (phase == 0) {
            clearScreen(0);
            setDelay(100, 2);
            currentScene = 4;

            drawHint(0, "* : 关闭开头动画", loopIndex);
            drawText(5, screenHeight - 22, labels[0]);
            drawHint(0, "# : 跳过", loopIndex);
            drawText(screenWidth - font.stringWidth(labels[0]), screenHeight - 22, labels[0]);

            resetAttack();
            if (flags[1] != 0) {
                controller.play(4);
            }

            player.state = 0;
            player.x = centerX - 34;
            player.y = centerY + 19;

            bigPiece.state = 1;
            bigPiece.x = 190;
            bigPiece.y = centerY - 14;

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
            moveBigPiece();
            // moveBigPiece drives x. State 0 is set here before phase 4, which then waits for x to
            // pass centerX - 2.
            if (bigPiece.x < 34) {
                bigPiece.state = 0;
                phase = phase + 1;
            }
        }
        else if (phase == 4) {
            moveBigPiece();
            if (bigPiece.x > centerX - 2) {
                phase = phase + 1;
            }
        }

        else if (phase == 5) {
            // One pixel per tick from centerY - 14 down to centerY + 3 gives 17 ticks of the
            // shaking drop drawn below.
            bigPiece.y = bigPiece.y + 1;
            if (bigPiece.y >= centerY + 3) {
                bigPiece.timer = 0;
                phase = phase + 1;
            }
        } else if (phase == 6) {
            bigPiece.timer = bigPiece.timer + 1;
            // The timer starts at 0, so this pause lasts 11 ticks. Phase 7's player pause lasts
            // 21.
            if (bigPiece.timer > 10) {
                player.timer = 0;
                player.state = 1;
                phase = phase + 1;
            }
        }
        else if (phase == 7) {
            player.timer = player.timer + 1;
            if (player.timer > 20) {
                player.state = 2;

                jumping = 1;
                attackTimer = 0;
                attackStep = 0;
                player.timer = 0;

                phase = phase + 1;
            }
        }

        else if (phase == 8) {
            advanceJumpPath();
            // jumping reads 0 once advanceJumpPath has ended a jump. Each landing restarts the
            // jump and snaps y back to the starting height. player.timer counts landings, so phase
            // 9 begins after the second one.
            if (jumping == 0) {

                jumping = 1;
                attackTimer = 0;
                attackStep = 0;
                player.y = centerY + 19;
                player.timer = player.timer + 1;
                if (player.timer > 1) {
                    player.state = 3;
                    player.frame = 0;
                    player.timer = 0;
                    phase = phase + 1;
                }
            }
        }

        else if (phase == 9) {
            player.frame = player.frame + 1;
            player.timer = player.timer + 1;
            // player.frame cycles 0–2. It indexes animationTable[0] and, in state 4,
            // dogTailFrames, so both need at least 3 entries.
            if (player.frame > 2) {
                player.frame = 0;
            }
            if (player.timer > 20) {
                player.state = 4;
                player.timer = 0;
                phase = phase + 1;
                bigPiece.state = 0;
                // Lifts bigPiece 10 px as it starts sliding right by randomRange(3, 5) each tick.
                bigPiece.y = bigPiece.y - 10;
            }
        }else if (phase == 10) {
            bigPiece.x = bigPiece.x + randomRange(3, 5);
            player.frame = player.frame + 1;
            player.timer = player.timer + 1;
            if (player.frame > 2) {
                player.frame = 0;
            }
            if (bigPiece.x > 120) {
                player.state = 5;
                phase = phase + 1;
            }
        }else if (phase == 11) {
            bigPiece.x = bigPiece.x + randomRange(3, 5);
            player.state = 6;
            player.frame = 1;
            if (bigPiece.x > 157) {
                player.state = 5;
                phase = phase + 1;
            }
        }else if (phase == 12) {
            bigPiece.x = bigPiece.x + randomRange(3, 5);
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
            clearBoardState();
            introHeight = 0;
            controller.stop();
            resetExitFlags();
            resetGame();
            rageFlag = 0;
            controller.resume();
            // This runs in the same call that set 255, or on the next call after onSkipKey. With
            // phase back at 0, nothing below is drawn this frame.
            phase = 0;
            modeFlag = -1;
            nextState = 5;
        }

        if (phase > 4) {
            // Alternates 0 and 1, matching the two dialogButtons entries.
            bigPiece.frame = frameTick % 2;
        }

        if (phase > 0) {
            fillRect( 0, centerY  - introHeight, screenWidth, centerY + introHeight);
            scrollBackground();
            drawSprite( centerX - 13, centerY + 5 + 2, dogHeadFrames[2]);
            if (player.state == 0) {
                drawSprite(player.x, player.y, dogHeadFrames[0]);
                loopIndex = 2;
                // loopIndex is a shared field that scrollBackground also rewrites, so it is set
                // here after that call. Draws dogHeadFrames[5], [4] and [3], each with jitter.
                while (loopIndex > -1) {
                    drawSprite(player.x + 14 + randomRange(-2, 2), player.y + -7 + randomRange(-1, 1), dogHeadFrames[3 + loopIndex]);
                    loopIndex += -1;
                }
            } else if (player.state == 1) {
                drawSprite(player.x, player.y, dogHeadFrames[1]);
            } else if (player.state == 2) {
                drawSprite(player.x, player.y, dogFrames[animationTable[0][player.frame]]);
                if (attackTimer == 0 && attackStep < 2) {
                    if (attackStep == 0) {
                        drawSprite(player.x - 5, centerY + 92, dogTailFrames[3]);
                    } else {

                        drawSprite(player.x, 19 + centerY + 20, dogTailFrames[4]);
                    }
                }
            } else if (player.state == 3) {
                drawSprite(player.x, player.y, dogFrames[animationTable[0][player.frame]]);
            } else if (player.state == 4) {
                drawSpriteWithTransform(player.x, player.y, dogFrames[animationTable[0][player.frame]], 1);
                drawSpriteWithTransform(player.x + 13, player.y + 4, dogTailFrames[player.frame], 1);
            } else if (player.state == 5) {
                drawSprite(player.x, player.y, dogFrames[animationTable[0][player.frame]]);
            } else if (player.state == 6) {
                drawSprite(player.x, player.y, dogFrames[frameTick % 2]);
            }
            // bigPiece is drawn by phase: not before 5, shaken ±4 px in x at 5, steady from 6 to
            // 9. From 10 on, only drawFrame runs.
            if (phase < 5) {
                drawFrame();
                return;
            }
            if (phase < 6) {
                // 落地前抖动
                drawSprite(bigPiece.x + randomRange(-4, 4), bigPiece.y, dialogButtons[bigPiece.frame]);
                return;
            }
            if (phase < 10){
                drawSprite(bigPiece.x, bigPiece.y, dialogButtons[bigPiece.frame]);
                return;
            }
            drawFrame();
        }
    }


    /**
     * 0x23 and 0x2a are Canvas.KEY_POUND and KEY_STAR. Both only set phase to 255, and the
     * handover happens on the next playIntro call.
     */
    public final void onSkipKey(int key) {

        if (keyCheck3 != GuardTable.values[3]) {
            return;
        }

        switch (key) {
            case 0x23 /*'#'*/:
                phase = 255;
                break;
            case 0x2a /*'*'*/:
                // 关闭开头动画
                flags[4] = 0;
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

        if (keyCheck4 != GuardTable.values[4]) {
            return;
        }

        graphics.setColor(26, 115, 185);
        drawRect(0, centerY - 99, screenWidth, centerY + 99);
        // Four copies of blockIcons[0] shift left 1 px every other frame and reset at -178.
        drawSprite( -41 + skyOffsetX, centerY - 120, blockIcons[0]);
        drawSprite( 246 + skyOffsetX, centerY - 120 + 28, blockIcons[0]);
        drawSprite( 452 + skyOffsetX, centerY - 120, blockIcons[0]);
        drawSprite( 739 + skyOffsetX, centerY - 120 + 31, blockIcons[0]);
        // Enough 114 px tiles to cover the screen while shifted up to 116 px left. For example,
        // width 176 gives 176 / 114 + 2 = 3 tiles.
        drawX = screenWidth / 114 + 2;
        loopIndex = 0;
        while (loopIndex < drawX) {
            drawSprite( loopIndex * 114 + bgOffsetX, centerY - 14 - bgOffsetY, blockIcons[1]);
            loopIndex += 1;
        }
        // This strip does not scroll. Width 176 gives 6 tiles of 32 px, covering 192 px.
        drawX = screenWidth / 32 + 1;
        loopIndex = 0;
        while (loopIndex < drawX) {
            drawSprite( loopIndex * 32, centerY + 8, arrowFrames2[1]);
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
     * characterFrames index.
     */
    public final void drawMenu() {

        if (keyCheck4 != GuardTable.values[4]) {
            return;
        }

        clearScreen(0);
        if (phase == 0) {
            loopIndex = 0;
            while (loopIndex < 6) {
                // The selected entry is skipped here and drawn below at centerX + 23, with a
                // clothButton marker on each side.
                if (loopIndex != menuIndex) {
                    drawSprite( centerX+24 + randomRange(-1, 1),  centerY-58 + loopIndex * 16 + randomRange(-1, 1),  characterFrames[menuIconOrder[loopIndex]]);
                }
                loopIndex = loopIndex + 1;
            }
            drawSprite( centerX - 35, centerY - 20, dogFrames[frameTick % 2]);
            // -1 hides the overlay. Otherwise tileSet[highlightIndex * 5 + 0 or 1] is used, so
            // highlightIndex must stay at or below 29 for the 150-entry array.
            if (highlightIndex > -1) {
                drawSprite( centerX - 35, centerY - 20, tileSet[highlightIndex * 5 + (frameTick + 1) % 2]);
            }
            drawSprite( centerX - 30 + randomRange(-1, 1), centerY - 9 + randomRange(-1, 1), characterFrames[10]);
            drawY =  centerY - 58 + menuIndex * 16;
            // 选中项两侧的标记
            drawSprite(((centerX + 23) - 36) + randomRange(-1, 1), (drawY + randomRange(-1, 1) - 2), clothButton);
            drawSprite( ((centerX + 23) + 26) + randomRange(-1, 1), (drawY + randomRange(-1, 1) - 2), clothButton);
            drawSprite( centerX + 23 + randomRange(-1, 1), drawY + randomRange(-1, 1), characterFrames[menuIconOrder[menuIndex]]);
            return;
        }
        // Reached after confirming entry 5 sets phase 255. Plays sound 3 and leaves for state 3.
        if (phase == 255) {
            controller.play(3);
            nextState = 3;
            phase = 0;
            return;
        }
        return;
    }

    /**
     * 53, 50 and 56 equal Canvas.KEY_NUM5, KEY_NUM2 and KEY_NUM8. The negative codes are device
     * key codes handled alongside them.
     */
    public final void handleMenuKey(int i) {

        if (keyCheck4 != GuardTable.values[4]) {
            return;
        }

        switch(i){
            case 53:
            case -5:
            case -6:
                {
                    // 确认
                    if (menuIndex == 0) {
                        // Entry 0 restores what pushScreen saved. The back soft key below repeats
                        // this branch, so keep both in step.
                        if (savedScreen == 6 || activeTimers > 0) {
                            controller.stop();
                        } else if (savedScreen == 5) {
                            paintScreen();
                            controller.stop();
                            playSound();
                        }
                        phase = savedPhase;
                        nextState = savedScreen;
                    } else if (menuIndex == 1) {
                        drawSky();
                        drawGround();
                        drawHedge(12);
                        resetAttack();
                        phase = 0;
                        // Records the state in force when confirmed, which is 9 if the menu was
                        // opened by pushScreen.
                        currentScreen = nextState;
                        nextState = 13;
                        animCounter = 0;
                    } else if (menuIndex == 2) {
                        drawSky();
                        drawGround();
                        drawHedge(12);
                        resetAttack();
                        phase = 0;
                        currentScreen = nextState;
                        nextState = 12;
                    } else if (menuIndex == 3) {
                        drawSky();
                        drawGround();
                        drawHedge(12);
                        resetAttack();
                        phase = 0;
                        currentScreen = nextState;
                        nextState = 19;
                    } else if (menuIndex == 4) {
                        drawSky();
                        drawGround();
                        drawHedge(12);
                        resetAttack();
                        phase = 0;
                        currentScreen = nextState;
                        nextState = 23;
                    } else if (menuIndex == 5) {
                        controller.stop();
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
        if (i == -8 || i == -7) {
            if (savedScreen == 6 || activeTimers > 0) {
                controller.stop();
            } else if (savedScreen == 5) {
                paintScreen();
                controller.stop();
                playSound();
            }
            phase = savedPhase;
            nextState = savedScreen;
        }
    }

    /**
     * Saves phase and nextState, then opens the menu (state 9) at entry 0. Calling it again while
     * the menu is showing would save the menu itself, so resume and back would return to the menu.
     */
    public final void pushScreen() {

        if (keyCheck6 != GuardTable.values[6]) {
            return;
        }

        savedPhase = phase;
        savedScreen = nextState;
        phase = 0;
        nextState = 9;
        controller.stop();
        controller.play(3);
        menuIndex = 0;
    }

}
