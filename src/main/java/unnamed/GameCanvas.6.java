package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import src.Puppy;

public final class GameCanvas extends Canvas implements java.lang.Runnable {
	public Puppy puppy;
	public boolean paused = false, ready = false;
	public Graphics graphics;
	public Sprite backdrop;
	public Sprite sceneSprite;
	public Sprite coinSprite;
	public Sprite frameSprite;
	public Sprite markerSprite;

	public Sprite[] bearFrames = new Sprite[2];
	public Sprite bgFrame;
	public Sprite[] blockIcons = new Sprite[4];
	public Sprite[] blockFrames3 = new Sprite[2];
	public Sprite[] bombFrames = new Sprite[3];
	public Sprite[] cageButtons = new Sprite[2];
	public Sprite[] buttonFrames = new Sprite[10];
	public Sprite[] birdFrames = new Sprite[7];
	public Sprite[] dogFrames = new Sprite[7];
	public Sprite[] bubbleSprites = new Sprite[2];
	public Sprite[] arrowSprites = new Sprite[4];
	public Sprite[] panelFrames = new Sprite[4];

	public Sprite[] arrowIcons = new Sprite[3];
	public Sprite[] markFrames = new Sprite[3];
	public Sprite foodButton;
	public Sprite[] cardFrames = new Sprite[2];
	public Sprite dialogSprite;
	public Sprite dogFrame;
	public Sprite[] cupboardSlots = new Sprite[5];

	public int[] catMapPositions;
	public int[] timers;

	public int offsetX = 0, offsetY = 0;
	public int screenWidth, screenHeight, centerX, centerY, loopIndex, innerIndex, phase, frameTick, drawX, scrollX, timer;
	public int[] flags = new int[5];
	// Background colours: sky and ground for the day and night variants
	public int[] palette = {1793965, 7062246, 16016640, 16690536};
	public SaveAndSoundManager controller;
	public int choice;
	public int level, stageIndex, stageStep, bonusFlag = 0, bonusCount = 0;
	public CursorButton hitBox = new CursorButton();
	public Particle[] effects = new Particle[80];
	public int effectCount, bulletCount;
	public PlayerSprite player;
	public PlayerSprite[] savedPlayers;
	public CursorButton sceneBox, introBox, flyerBox, bagBox;
	public int pendingLevel, exitFlag;
	public int[][] blockX, blockY, blockType;
	public int attackCount, attackState, attackStep, attackTimer, balloonCount, aimEnabled, blinkOn, blinkIndex, bandIndex, blinkTimer, airborne, shakeTimer, attackState2, nextScene, collisionCount, comboA, bonusTimer2;
	public int keyPressed;

	// Integrity values compared against GuardTable.keys before each routine runs
	public static int guardKey0 = 53241;
	public static int guardKey1 = 17398;
	public static int guardKey2 = 19731;
	public static int guardKey3 = 62395;
	public static int guardKey4 = 64104;
	public static int guardKey5 = 31129;
	public static int guardKey7 = 40770;

    /**
     * Drives one scripted sequence per frame, chosen by attackState2 (9, 11, 12 or 13). airborne
     * is the step counter: 0 means idle, and each branch advances it until that branch ends the
     * sequence.
     */
    public final void updateScene() {
        if(guardKey5 != GuardTable.keys[5])
            return;
        if(airborne > 0) {
            if(attackState2 == 9) {
                comboA = 0;
                if(airborne == 1) {
                    resetCounters();
                    introBox.height = 0;
                    sceneBox.height = 0;
                    loopIndex = 0;
                    while(loopIndex < 10) {
                        innerIndex = 0;
                        while(innerIndex < 10) {
                            // Seeds a 10 by 10 grid with jittered positions. For example, column
                            // 2, row 3 lands near x 32 + 2 * 34 = 100 and y 13 + 3 * 27 = 94, plus
                            // or minus 10.
                            blockX[innerIndex][loopIndex] = 32 + loopIndex * 34 + randomInRange(-10, 10);
                            blockY[innerIndex][loopIndex] = 13 + innerIndex * 27 + randomInRange(-10, 10);
                            blockType[innerIndex][loopIndex] = randomInRange(0, 3);
                            innerIndex++;
                        }
                        loopIndex++;
                    }
                    countActivePlayers();
                }
                if(airborne > 26 && airborne < 170) {
                    // The field slides left 4 px per step. At step 27 its left edge is offsetX +
                    // 174, and at step 169 it is offsetX - 394.
                    drawX = offsetX + 282 - airborne * 4;
                    setShade(0);
                    fillBox(drawX, offsetY, drawX + 350, offsetY + 207);
                    loopIndex = 0;
                    while(loopIndex < 12) {
                        drawSprite(drawX, offsetY + loopIndex * 24, bgFrame);
                        drawSpriteAlt(drawX + 350, offsetY + loopIndex * 24, bgFrame, 1);
                        loopIndex++;
                    }
                    loopIndex = 0;
                    while(loopIndex < 10) {
                        innerIndex = 0;
                        while(innerIndex < 10) {
                            switch(blockType[innerIndex][loopIndex]) {
                            case 0:
                                fillCell(drawX + blockX[innerIndex][loopIndex], blockY[innerIndex][loopIndex], 255, 131, 12);
                                break;

                            case 1:
                                fillCell(drawX + blockX[innerIndex][loopIndex], blockY[innerIndex][loopIndex], 255, 219, 0);
                                break;

                            case 2:
                                fillCell(drawX + blockX[innerIndex][loopIndex], blockY[innerIndex][loopIndex], 0, 108, 255);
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
                if(airborne < 9) {
                    hitBox.x = (airborne - 1) * drawX + randomInRange(-2, 2);
                    hitBox.y = 50 + randomInRange(-4, 4);
                } else {
                    hitBox.x = player.x + 3;
                    if(airborne < 12) {
                        hitBox.y = 50;
                        hitBox.id = 0;
                    } else {
                        hitBox.y += hitBox.height;
                    }
                    // hitBox.height acts as a bob velocity. It swings between 6 and -6, and from
                    // step 12 on it is added to y each step.
                    if(hitBox.id == 0) {
                        hitBox.height++;
                        if(hitBox.height > 5)
                            hitBox.id = 1;
                    } else {
                        hitBox.height--;
                        if(hitBox.height < -5)
                            hitBox.id = 0;
                    }
                }
                if(airborne >= 9) {
                    if(airborne < 14) {
                        drawFrameBox(offsetX, hitBox.y + 9, offsetX + 176, offsetY + player.y + 2);
                        loopIndex = 0;
                        while(loopIndex < 3) {
                            drawSprite(offsetX + player.x + 3, offsetY + hitBox.y + loopIndex * 37 - sceneBox.height, dogFrame);
                            loopIndex++;
                        }
                    } else {
                        drawFrameBox(offsetX, hitBox.y + 9, offsetX + 176, offsetY + hitBox.y + 40);
                        loopIndex = 0;
                        while(loopIndex < 3) {
                            drawSprite(offsetX + player.x + 3, offsetY + hitBox.y + loopIndex * 37 - sceneBox.height, dogFrame);
                            loopIndex++;
                        }
                    }
                    updateBalloons();
                    // Up to step 60, a bullet spawns every 10 steps while fewer than 4 exist. From
                    // step 61 to 129, one spawns every 4 steps with no cap.
                    if(airborne < 61) {
                        if(airborne % 10 == 0 && bulletCount < 4)
                            spawnBullet(9, player.x / 12, player.y / 12);
                    } else
                    if(airborne < 130 && airborne % 4 == 0)
                        spawnBullet(9, player.x / 12, player.y / 12);
                }
                drawSprite(offsetX + hitBox.x, offsetY + hitBox.y, dialogSprite);
                if(airborne > 110 && airborne % 2 == 0) {
                    paintScreen();
                    fillRow(8, 1);
                }
                // This offset cycles 0..28 and scrolls the three dogFrame sprites placed 37 px
                // apart.
                sceneBox.height++;
                if(sceneBox.height > 28)
                    sceneBox.height = 0;
                // The timer is saved at step 10, held at 15 from step 17 to 79, and restored at
                // step 80. The restore reads savedPlayers[0], so that entry must exist and the
                // save must come first.
                if(airborne == 10) {
                    savedPlayers[0].savedTimer = timer;
                    timer = 0;
                }
                if(airborne > 16 && airborne < 80)
                    timer = 15;
                if(airborne == 80) {
                    timer = savedPlayers[0].savedTimer;
                    scrollX = 0;
                }
                // This is the last step of sequence 9. Setting airborne to 0 stops the increment
                // below, and shakeTimer 1 hands over to the two-frame finish at the end of this
                // method. Because of this, steps at or after 158 never run, even where a range
                // check allows them.
                if(airborne == 158) {
                    airborne = 0;
                    shakeTimer = 1;
                    nextScene = 1;
                    setAnimation(1);
                }
                if(airborne != 0)
                    airborne++;
            } else
            if(attackState2 == 11) {
                // Step 1 loads level 7 and moves to step 2. Step 2 waits for getTimer(0) to reach
                // 1000, then jumps to 100. Nothing increments airborne in this branch, so the
                // sequence stays at 100 and keeps drawing until another state takes over.
                if(airborne == 1) {
                    resetCounters();
                    sceneBox.y = player.y + 5;
                    sceneBox.height = 0;
                    sceneBox.id = 0;
                    timer = 0;
                    level = 7;
                    setupScene();
                    resetAttack();
                    setScrollOffset(150);
                    paintScreen();
                    player.y = centerY + 27;
                    sceneBox.y = player.y - 14;
                    setAnimation(0);
                    bonusCount = 1;
                    snapshotPlayer();
                    airborne++;
                } else
                if(airborne == 2) {
                    player.pose = 4;
                    if(getTimer(0) >= 1000) {
                        countActivePlayers();
                        timer = 3;
                        paintScreen();
                        airborne = 100;
                        keyPressed = 0;
                    }
                }
                // The bubble prompt stays up until timer 0 reaches 2000 or keyPressed is 1.
                if(getTimer(0) >= 2000 || keyPressed == 1)
                    bonusCount = 0;
                sceneBox.x = player.x;
                drawSpriteFull(offsetX + sceneBox.x + sceneBox.height, offsetY + sceneBox.y - sceneBox.height, coinSprite, 1, 0, 1, 0);
                drawSpriteFull(offsetX + sceneBox.x - sceneBox.height, offsetY + sceneBox.y + sceneBox.height, coinSprite, 0, 0, 0, 0);
                if(bonusCount == 1)
                    drawSprite(centerX, centerY + 20, bubbleSprites[frameTick % 2]);
                // Swings sceneBox.height between 2 and -2, so the two coins drawn above wiggle in
                // opposite directions.
                if(sceneBox.id == 0) {
                    sceneBox.height++;
                    if(sceneBox.height > 1)
                        sceneBox.id = 1;
                } else {
                    sceneBox.height--;
                    if(sceneBox.height < -1)
                        sceneBox.id = 0;
                }
            } else
            if(attackState2 == 13) {
                // This branch runs once. It loads pendingLevel and switches to state 8 in the same
                // frame. airborne is already 0 by the check below, so it does not advance.
                if(airborne == 1) {
                    level = pendingLevel;
                    resetCounters();
                    setupScene();
                    resetAttack();
                    setScrollOffset(150);
                    paintScreen();
                    timer = 3;
                    if(level == 5 || level == 4 || level == 8) {
                        fillRow(8, 1);
                        bonusFlag = 1;
                    }
                    airborne = 0;
                    attackState2 = 8;
                }
                if(airborne != 0)
                    airborne++;
            } else
            if(attackState2 == 12) {
                if(airborne == 1) {
                    exitFlag = 1;
                    airborne++;
                }
                // These checks are separate ifs, so step 1 falls straight into step 2 in the same
                // frame. The player rises 18 per step to a floor of 18, then drops 5 per step
                // until reaching 58.
                if(airborne == 2) {
                    player.y -= 18;
                    if(player.y <= 18) {
                        player.y = 18;
                        airborne++;
                    }
                }
                if(airborne == 3) {
                    player.y += 5;
                    if(player.y >= 58)
                        airborne = 0;
                }
            }
        }
        if(shakeTimer > 0)
            switch(attackState2) {
            case 9:
                // The finish takes two frames. Frame 1 draws the dialog shaken around the player.
                // Frame 2 draws it at x 85 and returns every field to the idle state 0.
                if(shakeTimer == 1) {
                    drawSprite(offsetX + player.x + randomInRange(-3, 3), offsetY + 30 + randomInRange(-2, 2), dialogSprite);
                    shakeTimer++;
                    return;
                }
                if(shakeTimer == 2) {
                    drawSprite(offsetX + 85 + randomInRange(-3, 3), offsetY + 30 + randomInRange(-2, 2), dialogSprite);
                    shakeTimer = 0;
                    resetCounters();
                    airborne = 0;
                    attackState2 = 0;
                    sceneBox.x = 0;
                    sceneBox.y = 0;
                    sceneBox.width = 0;
                    sceneBox.id = 0;
                    sceneBox.height = 0;
                    shakeTimer = 0;
                    nextScene = 0;
                    collisionCount = 0;
                    timer = 3;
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
    public final void updateMusic() {
        if(guardKey4 != GuardTable.keys[4])
            return;
        if(aimEnabled > 0) {
            if(aimEnabled == 1) {
                System.out.println("musicthere");
                if(flags[0] == 1) {
                    handleKey(7);
                } else {
                    System.out.println("backgroundmusicthere");
                    // Toggles choice between 1 and 2 and plays sound 1 or sound 0 to match.
                    if(choice == 1) {
                        choice = 2;
                        controller.playSound(1);
                    } else {
                        choice = 1;
                        controller.playSound(0);
                    }
                }
            }
            if(aimEnabled < 21) {
                drawSprite(centerX, centerY, arrowSprites[frameTick % 2]);
                aimEnabled++;
                return;
            }
            if(aimEnabled < 23) {
                drawSprite(centerX - 15 * (aimEnabled - 20), centerY, arrowSprites[2]);
                aimEnabled++;
                return;
            }
            if(aimEnabled < 25) {
                drawSprite(offsetX - 15 * (aimEnabled - 23), centerY, arrowSprites[3]);
                aimEnabled++;
                return;
            }
            if(aimEnabled < 27) {
                drawSprite(offsetX + 128 - 25 * (aimEnabled - 25), centerY, bombFrames[2]);
                aimEnabled++;
                return;
            }
            if(aimEnabled < 52) {
                drawSprite(centerX, centerY, bombFrames[frameTick % 2]);
                aimEnabled++;
                return;
            }
            if(aimEnabled == 52) {
                drawSprite(offsetX + 28, centerY, bombFrames[2]);
                aimEnabled++;
                return;
            }
            if(aimEnabled == 53) {
                drawSprite(offsetX - 15, centerY, arrowSprites[3]);
                aimEnabled++;
                return;
            }
            // When the cue ends, blinking restarts from index 0.
            aimEnabled = 0;
            blinkIndex = 0;
            blinkOn = 1;
        }
    }

    /**
     * Draws the backdrop for level 1, or for levels 7, 8 and 5. Other levels draw nothing. Variant
     * drawX picks palette entries drawX * 2 (sky) and drawX * 2 + 1 (ground), and blockIcons at
     * the same two indices.
     */
    public final void drawPanel(int fadeStep) {
        if(guardKey2 != GuardTable.keys[2])
            return;
        drawX = bandIndex;
        // While switching, draw the variant being switched to
        if(blinkTimer > 0)
            if(drawX > 0)
                drawX = 0;
            else
                drawX = 1;
        if(level == 1) {
            graphics.setColor(palette[drawX * 2]);
            fillBoxTinted(offsetX, offsetY, offsetX + 220, offsetY + 205, fadeStep);
            loopIndex = 0;
            // 17 tiles of 13 px give 221 px, which covers the 220 px wide fill.
            while(loopIndex < 17) {
                drawSpriteFull(offsetX + loopIndex * 13, offsetY + 58, cardFrames[drawX], fadeStep, 0, 0, 0);
                loopIndex++;
            }
            graphics.setColor(palette[drawX * 2 + 1]);
            fillBoxTinted(offsetX, offsetY + 110, offsetX + 220, offsetY + 205, fadeStep);
            loopIndex = 0;
            while(loopIndex < 3) {
                drawSpriteFull(offsetX + loopIndex * 114, offsetY + 99, blockIcons[drawX * 2 + 1], fadeStep, 0, 0, 0);
                loopIndex++;
            }
            setShade(150);
            fillBoxTinted(offsetX, offsetY + 132, offsetX + 220, offsetY + 149, fadeStep);
            drawSpriteFull(offsetX - 54, offsetY + 49, blockIcons[drawX * 2], fadeStep, 0, 0, 0);
            drawSpriteFull(offsetX + 5, offsetY + 42, blockIcons[drawX * 2], fadeStep, 0, 0, 0);
            drawSpriteFull(offsetX + 117, offsetY + 53, blockIcons[drawX * 2], fadeStep, 0, 0, 0);
        } else
        if(level == 7 || level == 8 || level == 5) {
            graphics.setColor(palette[drawX * 2]);
            fillBoxTinted(offsetX, offsetY, offsetX + 220, offsetY + 96, fadeStep);
            loopIndex = 0;
            while(loopIndex < 17) {
                drawSpriteFull(offsetX + loopIndex * 13, offsetY + 97, cardFrames[drawX], fadeStep, 0, 0, 0);
                loopIndex++;
            }
            graphics.setColor(palette[drawX * 2 + 1]);
            fillBoxTinted(offsetX, offsetY + 149, offsetX + 220, offsetY + 205, fadeStep);
            loopIndex = 0;
            while(loopIndex < 3) {
                drawSpriteFull(offsetX + loopIndex * 114, offsetY + 135, blockIcons[drawX * 2 + 1], fadeStep, 0, 0, 0);
                loopIndex++;
            }
            setShade(150);
            fillBoxTinted(offsetX, offsetY + 167, offsetX + 220, offsetY + 205, fadeStep);
            drawSpriteFull(offsetX - 54, offsetY + 49, blockIcons[drawX * 2], fadeStep, 0, 0, 0);
            drawSpriteFull(offsetX + 5, offsetY + 42, blockIcons[drawX * 2], fadeStep, 0, 0, 0);
            drawSpriteFull(offsetX + 117, offsetY + 53, blockIcons[drawX * 2], fadeStep, 0, 0, 0);
        }
    }

    /**
     * blinkTimer steps 1..3 draw the panel with fadeStep 2, 1 and 0. On step 3 bandIndex flips to
     * the variant that drawPanel was already drawing, and blinkTimer goes to 0, so the increment
     * below does not restart it.
     */
    public final void updateBlink() {
        if(guardKey4 != GuardTable.keys[4])
            return;
        if(blinkTimer > 0 && blinkTimer < 4) {
            drawPanel(3 - blinkTimer);
            if(blinkTimer == 3) {
                blinkTimer = 0;
                if(bandIndex == 0) {
                    bandIndex = 1;
                    bonusTimer2 = 0;
                } else {
                    bandIndex = 0;
                    bonusTimer2 = 0;
                    // Only the switch back to variant 0 on levels 1 and 5 gives bonusTimer2 a
                    // value other than 0.
                    switch(level) {
                    case 1:
                    case 5:
                        bonusTimer2 = getCatMapPosition(70);
                        break;

                    default:
                        break;
                    }
                }
                resetAttack();
            }
            if(blinkTimer != 0)
                blinkTimer++;
        }
    }

    public final void updateFlyer() {
        if(guardKey7 != GuardTable.keys[7])
            return;
        // The flyer starts 30000 plus id * 1000 after timer 3. id is re-rolled from -5..5 after
        // each pass, so the delay varies around 30000. Only levels 1, 5, 7 and 8 start it.
        if(flyerBox.height == 0 && getTimer(3) >= 30000 + flyerBox.id * 1000) {
            switch(level) {
            case 1:
            case 5:
            case 7:
            case 8:
                flyerBox.height = 1;
                handleKey(-2);
                break;

            default:
                break;
            }
        }
        if(flyerBox.height > 0) {
            if(flyerBox.height == 1) {
                flyerBox.x = offsetX + 90;
                flyerBox.y = offsetY + 90;
                flyerBox.height++;
            } else
            if(flyerBox.height == 2) {
                // The flyer moves 12 left and 7 up per frame. Starting from offsetX 0, x goes 90,
                // 78, ..., -30, and the pass ends after 10 moves.
                flyerBox.x -= 12;
                flyerBox.y -= 7;
                if(flyerBox.x <= -20) {
                    flyerBox.height = 0;
                    setAnimation(3);
                    flyerBox.id = randomInRange(-5, 5);
                }
            }
            // Uses the bear frame for the current day/night variant.
            drawSprite(flyerBox.x, flyerBox.y, bearFrames[bandIndex]);
        }
    }

    public final void updateHopper() {
        if(guardKey4 != GuardTable.keys[4])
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
                if(bagBox.y >= screenWidth + 50)
                    bagBox.height = 0;
            }
            if(bagBox.height < 3)
                drawSprite(bagBox.x, bagBox.y, foodButton);
            else
                drawSpriteFull(bagBox.x, bagBox.y, foodButton, 0, 0, 0, 2);
        }
    }

    /**
     * Fills all 80 slots, so every element of effects must already be constructed.
     */
    public final void initParticles() {
        if(guardKey3 != GuardTable.keys[3])
            return;
        loopIndex = 0;
        while(loopIndex < 80) {
            effects[loopIndex].active = 1;
            effects[loopIndex].x = randomInRange(30, screenWidth);
            effects[loopIndex].y = randomInRange(0, screenHeight - 30);
            effects[loopIndex].frame = randomInRange(0, 4);
            loopIndex++;
        }
    }

    public final void updateParticles() {
        if(guardKey0 != GuardTable.keys[0])
            return;
        loopIndex = 0;
        while(loopIndex < 80) {
            if(effects[loopIndex].active == 1) {
                // A pop draws frames 3 and 4 and then frees the slot. cupboardSlots therefore
                // needs 5 entries.
                if(effects[loopIndex].popping == 1) {
                    // Play the remaining pop frames, then free the slot
                    drawSprite(effects[loopIndex].x, effects[loopIndex].y, cupboardSlots[effects[loopIndex].frame]);
                    effects[loopIndex].frame++;
                    if(effects[loopIndex].frame > 4) {
                        effects[loopIndex].popping = 0;
                        effects[loopIndex].active = 0;
                    }
                } else {
                    drawSprite(effects[loopIndex].x, effects[loopIndex].y, cupboardSlots[effects[loopIndex].frame]);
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
                        effects[loopIndex].popping = 1;
                    }
                    // Adds an extra chance to pop inside a 10 px band 110-120 px above the bottom.
                    if(effects[loopIndex].y > screenHeight - 120 && effects[loopIndex].y < screenHeight - 110 && randomInRange(0, 100) > 70) {
                        effects[loopIndex].frame = 3;
                        effects[loopIndex].popping = 1;
                    }
                    if(effects[loopIndex].y > screenHeight + 10) {
                        effects[loopIndex].frame = 3;
                        effects[loopIndex].popping = 1;
                    }
                    if(effects[loopIndex].x < 5) {
                        effects[loopIndex].frame = 3;
                        effects[loopIndex].popping = 1;
                    }
                }
            } else {
                // A freed slot respawns on the next pass, so the pool never stays short for more
                // than one frame.
                effects[loopIndex].active = 1;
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
        if(guardKey1 != GuardTable.keys[1])
            return;
        if(phase > 55)
            switch(key) {
            case -5:
            case 53:
                if(attackCount == 0 && player.attackLocked == 0) {
                    movePlayer(1);
                    attackCount++;
                    attackTimer = 0;
                    attackStep = 0;
                    player.attackLocked = 1;
                    handleKey(-3);
                    // This break stops the same press from also counting as the follow-up below.
                    break;
                }
                // Allows one follow-up press, taking attackCount to 2. Later presses do nothing
                // until attackCount is reset.
                if(attackCount > 0 && attackCount < 2) {
                    attackCount++;
                    attackTimer = 0;
                    attackStep = 0;
                    handleKey(-4);
                }
                break;

            default:
                break;
            }
        // Key -6 is handled whatever the phase.
        if(key == -6) pushScreen();
    }
}
