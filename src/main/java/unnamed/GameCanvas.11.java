package unnamed;

import javax.microedition.lcdui.Canvas;

import src.Puppy;

// Main game canvas: rendering and game state
public final class GameCanvas extends Canvas implements Runnable {
    public Puppy puppy;
    public boolean paused = false;
    public boolean ready = false;
    public Sprite titleLabel;
    public Sprite[] switchTiles = new Sprite[4];
    public Sprite crumbleTile;
    public Sprite pauseImage;
    public Sprite coinSprite;
    public Sprite barSprite;
    public Sprite bonusSprite;
    public Sprite[] ballSprites = new Sprite[3];
    public Sprite[] effectFrames = new Sprite[7];
    public Sprite[] splashFrames = new Sprite[4];
    public Sprite clearSprite;
    public Sprite coinImage;
    public Sprite[] catEyeFrames = new Sprite[2];
    public Sprite[] bagPieces = new Sprite[4];
    public Sprite[] arrowButtons = new Sprite[2];
    public Sprite[] digitFrames = new Sprite[2];
    public Sprite[] cageButtons = new Sprite[2];
    public Sprite[] bathButtons = new Sprite[2];
    public Sprite[] boxCatFrames = new Sprite[4];
    public Sprite[] titleLabels = new Sprite[6];
    public Sprite[] buttonFrames = new Sprite[10];
    public Sprite[] counterLabels = new Sprite[4];
    public Sprite[] medalImages = new Sprite[3];
    public Sprite[] dogBodyFrames = new Sprite[6];
    public Sprite bathImage;
    public Sprite[] digitSprites = new Sprite[10];
    public Sprite[] checkImages = new Sprite[2];
    public Sprite[] starImages = new Sprite[3];
    public Sprite[] tileSprites = new Sprite[3];
    public Sprite bgFrame;
    public Sprite infoButton;
    public Sprite gameOverIcon;
    public Sprite helpIcon;
    public int[] ghostMapPositions;

    public int offsetX = 0;
    public int offsetY = 0;
    public int screenWidth;
    public int screenHeight;
    public int centerX;
    public int centerY;
    public int loopIndex;
    public int innerIndex;
    public int countdown;
    public int cellRow;
    public int frameTick;
    public int nextState;
    public int drawX;
    public int drawY;
    public int scrollX;
    public int gems;
    public int collided;
    public int clothIndex;
    public int timer;
    public String[] labels = new String[2];
    public int flipped;
    public int mapRows = 12;
    public int mapCols = 10;
    public int[][] tileMap = new int[10][12];
    public int[][] cellFlags = new int[10][12];
    public int[][] cellFlags2 = new int[10][12];
    public int level;
    public int actionTimer = 0;
    public int shootTimer = 0;
    public int attackState;
    public int attackState2;
    public int comboCount;
    public int keyCheck = 0;
    public int mapHeight;
    public int bonusFlag = 0;
    public int renderPhase;
    public int[] animTable;
    public PlayerSprite player;
    public PickupBox[] enemySlots;
    public PickupBox cursorA;
    public PickupBox bonusBox;
    public PickupBox bagBox;
    public PickupBox cursorE;
    public int blinkPhase;
    public int[] enemyTimers;
    public int rowScroll;
    public int score;
    public int speedBoost;
    public int attackStep;
    public int meterLevel;
    public int gridVisibleCols;
    public int bonusScore;
    public int[] ammoCounts;
    public int introStep;
    public int hitFlag;
    public int dialogOpen;
    public int aimEnabled;
    public int bandIndex;
    public int airborne;
    public int dashCooldown;
    public int bonusPhase;
    public int lifeCount;
    public int animIndex;
    public int helpTimer;
    public int waitState;
    public int shakeTimer;
    public int nextScene;
    public int collisionCount;
    public int[] moveSteps;
    public int letterIndex;
    public int letterValue;
    public int labelCount;
    /**
     * Each gated method compares one of these with per_key_e.KEYS at the same index and returns
     * without doing anything if they differ. Because these fields are not final, changing one
     * silences that method.
     */
    public static int KEY_1 = 17398;
    public static int KEY_2 = 19731;
    public static int KEY_5 = 31129;
    public static int keyCheck6 = 33560;
    public static int KEY_7 = 40770;

    public final void drawHud() {
        // bail out unless the key table matches
        if (KEY_5 != per_key_e.KEYS[5]) {
            return;
        }
        // The cage buttons slide right by this amount, 0-14 px, and wrap back, giving a 15-frame
        // loop.
        gridVisibleCols++;
        if (gridVisibleCols > 14) {
            gridVisibleCols = 0;
        }
        drawX = -3;
        // Together these give the panel a base offset of (-3, -1), before any shake.
        drawY = 7;
        drawY -= 8;
        // shake the panel
        if (dialogOpen == 5) {
            drawX += randomBetween(-2, 2);
            drawY += randomBetween(-2, 2);
        }
        fillRect(drawX + centerX - 68, drawY + centerY + 63, centerX + 68, centerY + drawY + 79);

        drawSprite(drawX + centerX - 79 + gridVisibleCols, drawY + centerY + 66,
                   cageButtons[1]);
        drawSprite(drawX + centerX - 2 + gridVisibleCols, drawY + centerY + 66, cageButtons[1]);
        // health bar fill
        collided = (ammoCounts[player.index] * 109) / 100;
        fillRect(drawX + centerX - 68, centerY + 64,
                 (centerX - 68) + 27 + collided, centerY + drawY + 79);

        // The bar is layered between the two button images: [1] is drawn under the bar and [0]
        // over it.
        drawSprite(drawX + centerX - 79 + gridVisibleCols, drawY + centerY + 66,
                   cageButtons[0]);
        drawSprite(drawX + centerX - 2 + gridVisibleCols, drawY + centerY + 66,
                   cageButtons[0]);

        drawMeter();

        // The intro starts once a dialog-free frame sees the meter full. The same call moves it
        // from 1 to 2 below, so the arrow animation covers steps 2-7 and step 8 ends it.
        if (dialogOpen == 0 && ammoCounts[player.index] == 100 && introStep == 0) {
            setColor(150);
            fillBox(drawX + centerX - 68, drawY + centerY + 66,
                    drawX + centerX + 45, drawY + centerY + 54);
            introStep++;
        }

        setColor(0);
        drawRect(drawX + centerX - 68, drawY + centerY + 66,
                 drawX + centerX + 69, drawY + centerY + 77);
        drawRect(drawX + centerX - 67, drawY + centerY + 65,
                 drawX + centerX + 70, drawY + centerY + 78);

        drawSprite(
                (centerX - 84) + drawX + 0,
                drawY + centerY,
                bgFrame);
        drawSprite(
                centerX + 60,
                drawY + centerY,
                bgFrame, 1);

        setColor(0);

        fillBox(
                drawX + centerX - 71, drawY + centerY + 66,
                drawX + centerX - 38, drawY + centerY + 78);
        drawTick(
                (drawX + centerX) - 40,
                drawY + centerY + 67,
                0);
        drawTick(
                (drawX + centerX) - 40,
                drawY + centerY + 76,
                0);

        // countdown and cellRow are borrowed as icon jitter and reset to zero on every call.
        // drawTiles2 recomputes its own values.
        countdown = 0;
        cellRow = 0;

        // jitter the icons for a few frames
        if (blinkPhase > 0) {
            countdown = randomBetween(-3, 3);
            cellRow = randomBetween(-2, 2);
            blinkPhase++;
            if (blinkPhase > 3) {
                blinkPhase = 0;
            }
        }

        drawSprite(
                drawX + centerX - 73 + countdown,
                (drawY + centerY) + 59 + cellRow,
                boxCatFrames[0]);
        // lifeCount must be 1-4: 1 shows helpIcon and 2-4 pick boxCatFrames 1-3.
        if (lifeCount == 1) {
            drawSprite(
                    drawX + centerX - 49 + countdown,
                    (drawY + centerY) + 67 + cellRow,
                    helpIcon);
        } else {
            drawSprite(
                    drawX + centerX - 49 + countdown,
                    (drawY + centerY) + 67 + cellRow,
                    boxCatFrames[lifeCount - 1]);
        }
        // Screens taller than 190 px get an extra row 85 px below center. Shorter screens draw the
        // counter higher, at +57.
        if (screenHeight > 190) {
            drawSprite(5, drawY + centerY + 85, clearSprite);
            drawSprite(screenWidth - coinImage.image.getWidth() - 5,
                       drawY + centerY + 85, coinImage);
            drawSprite(drawX + centerX - 5, drawY + centerY + 85 + 4, bathImage);
            // This state shows a fixed "10" instead of the timer.
            if (airborne > 0 && bonusPhase == 9) {
                drawSprite(drawX + centerX + 23, drawY + centerY + 85 + 3,
                           digitSprites[1]);
                drawSprite(drawX + centerX + 23 + 5, drawY + centerY + 85 + 3,
                           digitSprites[0]);
            } else {
                // The shown number is timer minus 2, floored at 0. Example: timer 14 shows "12",
                // and timer 10 shows "08", because the two-digit test uses timer and not the shown
                // value. The shown value must stay below 100.
                collided = timer - 2;
                if (collided < 0) {
                    collided = 0;
                }
                if (timer > 9) {
                    drawSprite(drawX + centerX + 23, drawY + centerY + 85 + 3,
                               digitSprites[collided / 10]);
                    drawSprite(drawX + centerX + 23 + 5, drawY + centerY + 85 + 3,
                               digitSprites[collided % 10]);
                } else {
                    drawSprite(drawX + centerX + 23, drawY + centerY + 85 + 3,
                               digitSprites[collided]);
                }
            }
        } else {
            drawSprite(drawX + centerX - 5, drawY + centerY + 57, bathImage);
            if (airborne > 0 && bonusPhase == 9) {
                drawSprite(drawX + centerX + 23, drawY + centerY + 56,
                           digitSprites[1]);
                drawSprite(drawX + centerX + 23 + 5, drawY + centerY + 56,
                           digitSprites[0]);
            } else {
                collided = timer - 2;
                if (collided < 0) {
                    collided = 0;
                }
                if (timer > 9) {
                    drawSprite(drawX + centerX + 23, drawY + centerY + 56,
                               digitSprites[collided / 10]);
                    drawSprite(drawX + centerX + 23 + 5, drawY + centerY + 56,
                               digitSprites[collided % 10]);
                } else {
                    drawSprite(drawX + centerX + 23, drawY + centerY + 56,
                               digitSprites[collided]);
                }
            }
        }

        if (introStep == 1) {
            introStep++;
        } else if (introStep > 0 && introStep < 8) {
            switch (introStep) {
                case 2:
                    drawSprite(centerX + 35, centerY + 48, arrowButtons[0]);
                    break;
                case 3:
                    drawSprite(centerX + 35, centerY + 49, arrowButtons[0]);
                    break;
                case 4:
                    drawSprite(centerX + 35, centerY + 48, arrowButtons[0]);
                    break;
                case 5:
                    drawSprite(centerX + 35, centerY + 45, arrowButtons[1]);
                    break;
                case 6:
                case 7:
                    drawSprite(centerX + 35, centerY + 43, arrowButtons[1]);
                    break;
            }
            drawSprite(drawX + centerX - 37, drawY + centerY + 50, bathButtons[frameTick % 2],
                       0, 1, 0, 0);
            introStep++;
        } else if (introStep == 8) {
            introStep = 0;
            // Reaching step 8 opens dialog 1 and resets the counters, ending the intro.
            if (level != 6 || level != 5) {
                dialogOpen = 1;
                resetCounters();
            }
        }
    }

    // draws the score digits right-aligned
    public final void drawTitle() {
        if (KEY_7 != per_key_e.KEYS[7]) {
            return;
        }
        moveCursor(0, 16);
        setCursor(0, score);

        labelCount = textWidth(labels[0]);
        letterIndex = 0;
        letterValue = 0;
        countdown = labelCount;

        // The digits are placed from the left, with countdown falling to 1, so the last digit
        // always lands at centerX+55 however many there are. Example: with three digits, x is
        // centerX+39, +47 and +55, before jitter.
        while (countdown > 0) {
            fillTile(1, 0, letterIndex, 1);
            // The value is used as an index into buttonFrames, so it must be 0-9.
            letterValue = readSlot(1);
            drawSprite(
                    centerX + 87 - 16 - (countdown * 8)
                            + randomBetween(-1, 1) - 8,
                    10 + randomBetween(-2, 2),
                    buttonFrames[letterValue]);
            letterIndex++;
            countdown--;
        }

        drawSprite(
                centerX + 89 - 23
                        + randomBetween(-1, 1) + 5,
                12 + randomBetween(-4, 4),
                catEyeFrames[frameTick % 2]);
    }

    // draws the left label icons and the bonus digits
    public final void drawLabels() {
        if (KEY_1 != per_key_e.KEYS[1]) {
            return;
        }

        // Any nonzero hitFlag shows the icon for one frame: 1 becomes 2 and wraps to 0.
        if (hitFlag == 0) {
            drawSprite(
                    centerX - 82 + randomBetween(-1, 1),
                    2 + randomBetween(-2, 2),
                    titleLabels[0]);
        } else {
            // flash effect
            drawSprite(
                    centerX - 82 + randomBetween(-1, 1),
                    randomBetween(-2, 2),
                    gameOverIcon);
            hitFlag++;
            if (hitFlag > 1) {
                hitFlag = 0;
            }
        }
        drawSprite(
                centerX - 68 + randomBetween(-1, 1),
                10 + randomBetween(-2, 2),
                infoButton);

        moveCursor(0, 16);
        setCursor(0, bonusScore);

        labelCount = textWidth(labels[0]);
        letterIndex = 0;
        letterValue = 0;
        countdown = 0;

        // These digits run left to right from centerX-60 in 8 px steps. Values index digitSprites,
        // so they must be 0-9.
        while (countdown < labelCount) {
            fillTile(1, 0, letterIndex, 1);
            letterValue = readSlot(1);
            drawSprite(
                    centerX - 52 + (countdown * 8)
                            + randomBetween(-1, 1) - 8,
                    10 + randomBetween(-2, 2),
                    digitSprites[letterValue]);
            letterIndex++;
            countdown++;
        }
    }

    // draws the tile map
    public final void drawTiles2() {
        if (KEY_2 != per_key_e.KEYS[2]) {
            return;
        }
        collided = getTileColumn();
        clothIndex = getTileRow();

        if (cursorE.timer > 0) {
            countdown = (cursorE.x + 6) / 16;
            cellRow = ((cursorE.y - 17) + 2) / 16;
            cellRow++;
            cursorE.x -= moveSteps[timer];
            cursorE.timer--;
            // The vertical offset follows the ticks left: at 2 it is 9, at 1 it is -3, and at 0 it
            // is 2. The last value is never reset here, so any later positive state still offsets
            // that cell.
            switch (cursorE.timer) {
                case 0:
                    cursorE.state = 2;
                    break;
                case 1:
                    cursorE.state = -3;
                    break;
                case 2:
                    cursorE.state = 9;
                    break;
            }
        }

        // loopIndex is the column and becomes screen x, and innerIndex is the row and becomes
        // screen y. Because of this, tileMap and the flag arrays are indexed [row][column], which
        // is why they are sized [mapCols][mapRows], or [10][12]. Keep the sizes and both loop
        // bounds in step.
        for (loopIndex = 0; loopIndex < mapRows; loopIndex++) {
            for (innerIndex = 0; innerIndex < mapCols; innerIndex++) {

                // drawX is borrowed here to hold the tile id and is overwritten on every cell. A
                // cell's screen position is offsetX + column*16 - scrollX by offsetY - 8 + row*16.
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
                                        // is the cell directly under the player. While attackStep
                                        // is 0, a pressed tile is drawn 3 px lower.
                                        if (attackStep == 0 && collided == loopIndex && clothIndex == innerIndex - 1) {
                                            drawSprite(offsetX + loopIndex * 16 - scrollX,
                                                       offsetY - 8 + innerIndex * 16 + 3,
                                                       bagPieces[cellFlags[innerIndex][loopIndex]]);
                                        } else if (cursorE.state > 0 && countdown == loopIndex && cellRow == innerIndex) {
                                            drawSprite(offsetX + loopIndex * 16 - scrollX,
                                                       offsetY - 8 + innerIndex * 16 + cursorE.state,
                                                       bagPieces[cellFlags[innerIndex][loopIndex]]);
                                        } else {
                                            drawSprite(offsetX + loopIndex * 16 - scrollX,
                                                       offsetY - 8 + innerIndex * 16,
                                                       bagPieces[cellFlags[innerIndex][loopIndex]]);
                                        }
                                        break;
                                    case 2:
                                        if (attackStep == 0 && collided == loopIndex && clothIndex == innerIndex - 1) {
                                            drawSprite(offsetX + loopIndex * 16 - scrollX,
                                                       offsetY - 8 + innerIndex * 16 + 3,
                                                       tileSprites[cellFlags[innerIndex][loopIndex]]);
                                        } else if (cursorE.state > 0 && countdown == loopIndex && cellRow == innerIndex) {
                                            drawSprite(offsetX + loopIndex * 16 - scrollX,
                                                       offsetY - 8 + innerIndex * 16 + cursorE.state,
                                                       tileSprites[cellFlags[innerIndex][loopIndex]]);
                                        } else {
                                            drawSprite(offsetX + loopIndex * 16 - scrollX,
                                                       offsetY - 8 + innerIndex * 16,
                                                       tileSprites[cellFlags[innerIndex][loopIndex]]);
                                        }
                                        break;
                                    case 3:
                                        if (attackStep == 0 && collided == loopIndex && clothIndex == innerIndex - 1) {
                                            // tile pressed down under the player
                                            if (cellFlags[innerIndex][loopIndex] < 3) {
                                                if (cursorE.state > 0 && countdown == loopIndex && cellRow == innerIndex) {
                                                    drawSprite(offsetX + loopIndex * 16 - scrollX,
                                                               offsetY - 8 + innerIndex * 16 + cursorE.state,
                                                               ballSprites[cellFlags[innerIndex][loopIndex]]);
                                                } else {
                                                    drawSprite(offsetX + loopIndex * 16 - scrollX,
                                                               offsetY - 8 + innerIndex * 16 + 3,
                                                               ballSprites[cellFlags[innerIndex][loopIndex]]);
                                                }
                                            } else if (cellFlags[innerIndex][loopIndex] < 6) {
                                                if (cursorE.state > 0 && countdown == loopIndex && cellRow == innerIndex) {
                                                    drawSprite(offsetX + loopIndex * 16 - scrollX,
                                                               offsetY - 8 + innerIndex * 16 + cursorE.state,
                                                               ballSprites[cellFlags[innerIndex][loopIndex] - 3]);
                                                } else {
                                                    drawSprite(offsetX + loopIndex * 16 - scrollX
                                                                       + cellFlags2[innerIndex][loopIndex],
                                                               offsetY - 8 + innerIndex * 16 + 3,
                                                               ballSprites[cellFlags[innerIndex][loopIndex] - 3]);
                                                }
                                            }
                                        } else if (cellFlags[innerIndex][loopIndex] < 3) {
                                            if (cursorE.state > 0 && countdown == loopIndex && cellRow == innerIndex) {
                                                drawSprite(offsetX + loopIndex * 16 - scrollX,
                                                           offsetY - 8 + innerIndex * 16 + cursorE.state,
                                                           ballSprites[cellFlags[innerIndex][loopIndex]]);
                                            } else {
                                                drawSprite(offsetX + loopIndex * 16 - scrollX,
                                                           offsetY - 8 + innerIndex * 16,
                                                           ballSprites[cellFlags[innerIndex][loopIndex]]);
                                            }
                                        } else if (cursorE.state > 0 && countdown == loopIndex && cellRow == innerIndex) {
                                            drawSprite(offsetX + loopIndex * 16 - scrollX,
                                                       offsetY - 8 + innerIndex * 16 + cursorE.state,
                                                       ballSprites[cellFlags[innerIndex][loopIndex] - 3]);
                                        } else {
                                            drawSprite(offsetX + loopIndex * 16 - scrollX
                                                               + cellFlags2[innerIndex][loopIndex],
                                                       offsetY - 8 + innerIndex * 16,
                                                       ballSprites[cellFlags[innerIndex][loopIndex] - 3]);
                                        }
                                        break;
                                    case 4:
                                        // collisionCount is 1 only while a pressed switch shows
                                        // flag 1 and nextState is 5. The other branches drop it
                                        // back to 0, except the plain unpressed one. A pressed
                                        // switch with flag 1 is drawn without the 3 px drop. Flags
                                        // must be in 0-3 for switchTiles.
                                        if (attackStep == 0 && collided == loopIndex && clothIndex == innerIndex - 1) {
                                            if (cellFlags[innerIndex][loopIndex] == 1) {
                                                if (nextState == 5) {
                                                    collisionCount = 1;
                                                }
                                                drawSprite(offsetX + loopIndex * 16 - scrollX,
                                                           offsetY - 8 + innerIndex * 16,
                                                           switchTiles[cellFlags[innerIndex][loopIndex]]);
                                            } else if (cursorE.state > 0 && countdown == loopIndex && cellRow == innerIndex) {
                                                collisionCount = 0;
                                                drawSprite(offsetX + loopIndex * 16 - scrollX,
                                                           offsetY - 8 + innerIndex * 16 + cursorE.state,
                                                           switchTiles[cellFlags[innerIndex][loopIndex]]);
                                            } else {
                                                collisionCount = 0;
                                                drawSprite(offsetX + loopIndex * 16 - scrollX,
                                                           offsetY - 8 + innerIndex * 16 + 3,
                                                           switchTiles[cellFlags[innerIndex][loopIndex]]);
                                            }
                                        } else if (cursorE.state > 0 && countdown == loopIndex && cellRow == innerIndex) {
                                            collisionCount = 0;
                                            drawSprite(offsetX + loopIndex * 16 - scrollX,
                                                       offsetY - 8 + innerIndex * 16 + cursorE.state,
                                                       switchTiles[cellFlags[innerIndex][loopIndex]]);
                                        } else {
                                            drawSprite(offsetX + loopIndex * 16 - scrollX,
                                                       offsetY - 8 + innerIndex * 16,
                                                       switchTiles[cellFlags[innerIndex][loopIndex]]);
                                        }
                                        break;
                                    case 5:
                                        // Flag 1 launches the falling piece only once: setting the
                                        // flag to 2 stops it from firing again, and only flag 0 is
                                        // ever drawn. While a dialog is open or the player is
                                        // airborne, a flag-1 tile waits and draws nothing.
                                        if (cellFlags[innerIndex][loopIndex] == 1 && dialogOpen == 0 && airborne == 0) {
                                            // launch the falling piece from this column
                                            bagBox.timer = 1;
                                            // The column recorded here is the map column.
                                            // updateTick decrements it on every cell scrolled, so
                                            // it keeps pointing at the same spot.
                                            bagBox.state = loopIndex;
                                            bagBox.frame = randomBetween(0, 2);
                                            cellFlags[innerIndex][loopIndex] = 2;
                                        } else {
                                            drawY = 0;
                                            if (cellFlags[innerIndex][loopIndex] == 0) {
                                                if (attackStep == 0 && collided == loopIndex && clothIndex == innerIndex - 1) {
                                                    drawSprite(offsetX + loopIndex * 16 - scrollX,
                                                               offsetY - 8 + innerIndex * 16 + 3 + drawY,
                                                               crumbleTile);
                                                } else if (cursorE.state > 0 && countdown == loopIndex && cellRow == innerIndex) {
                                                    drawSprite(offsetX + loopIndex * 16 - scrollX,
                                                               offsetY - 8 + innerIndex * 16 + cursorE.state + drawY,
                                                               crumbleTile);
                                                } else {
                                                    drawSprite(offsetX + loopIndex * 16 - scrollX,
                                                               offsetY - 8 + innerIndex * 16 + drawY,
                                                               crumbleTile);
                                                }
                                            }
                                        }
                                        break;
                                    case 7:
                                        if (cellFlags[innerIndex][loopIndex] == 0) {
                                            drawSprite(offsetX + loopIndex * 16 - scrollX + 6,
                                                       offsetY - 8 + innerIndex * 16 + 6,
                                                       checkImages[0]);
                                        } else if (cellFlags[innerIndex][loopIndex] == 1) {
                                            drawSprite(offsetX + loopIndex * 16 - scrollX + 6,
                                                       offsetY - 8 + innerIndex * 16 + 6,
                                                       checkImages[1]);
                                        } else if (cellFlags[innerIndex][loopIndex] == 2) {
                                            // Flag 2 reuses the first check image, drawn with the
                                            // extra argument 1. The counter advances once per
                                            // drawn frame, so the three looks repeat every three
                                            // frames.
                                            drawSprite(offsetX + loopIndex * 16 - scrollX + 6,
                                                       offsetY - 8 + innerIndex * 16 + 6,
                                                       checkImages[0],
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
                                        if (attackStep == 0 && collided == loopIndex && clothIndex == innerIndex - 1) {
                                            drawY = 3;
                                        }

                                        // The breaking tile uses three images per band. Flags 0-2
                                        // show the band's first image, and flags 3-5 show images
                                        // 0-2 of the band. Example: bandIndex 1 and flag 4 give
                                        // dogBodyFrames[4]. bandIndex must be 0 or 1 for the six
                                        // frames.
                                        if (cellFlags[innerIndex][loopIndex] > -1 && cellFlags[innerIndex][loopIndex] < 7) {
                                            if (cellFlags[innerIndex][loopIndex] < 3) {
                                                drawSprite(
                                                        offsetX + loopIndex * 16 - scrollX,
                                                        offsetY - 8 + innerIndex * 16 + drawY,
                                                        dogBodyFrames[bandIndex * 3]);
                                            } else {
                                                drawSprite(
                                                        offsetX + loopIndex * 16 - scrollX,
                                                        offsetY - 8 + innerIndex * 16 + drawY,
                                                        dogBodyFrames[bandIndex * 3 + cellFlags[innerIndex][loopIndex] - 3]);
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
                                        offsetX + loopIndex * 16 - scrollX,
                                        offsetY - 8 + innerIndex * 16,
                                        starImages[0]);
                                break;
                            case 3:
                                drawSprite(
                                        offsetX + loopIndex * 16 - scrollX,
                                        offsetY - 8 + innerIndex * 16,
                                        starImages[1]);
                                break;
                            default:
                                break;
                        }
                    } else if (drawX == 4) {
                        drawSprite(
                                offsetX + loopIndex * 16 - scrollX,
                                offsetY - 8 + innerIndex * 16,
                                titleLabels[animTable[frameTick]]);
                    } else if (drawX == 5) {
                        drawSprite(
                                offsetX + loopIndex * 16 - scrollX,
                                offsetY - 8 + innerIndex * 16,
                                titleLabels[3]);
                    } else if (drawX == 6) {
                        drawSprite(
                                offsetX + loopIndex * 16 - scrollX,
                                offsetY - 8 + innerIndex * 16,
                                titleLabels[4]);
                    } else if (drawX == 7) {
                        drawSprite(
                                offsetX + loopIndex * 16 - scrollX,
                                offsetY - 8 + innerIndex * 16,
                                titleLabels[5]);
                    } else if (drawX > 8 && drawX <= 12) {
                        // Ids 9-12 map to counterLabels 0-3. Example: id 10 gives
                        // counterLabels[1]. Ids 8 and 13 draw nothing.
                        drawSprite(
                                offsetX + loopIndex * 16 - scrollX,
                                offsetY - 8 + innerIndex * 16,
                                counterLabels[drawX - 8 - 1]);
                    } else if (drawX == 14) {
                        drawSprite(
                                offsetX + loopIndex * 16 - scrollX,
                                offsetY - 8 + innerIndex * 16,
                                medalImages[0]);
                        // The overlay index frameTick/2 + 1 needs frameTick in 0-3 to stay within
                        // the three medal images.
                        drawSprite(
                                offsetX + loopIndex * 16 - scrollX,
                                offsetY - 8 + innerIndex * 16,
                                medalImages[frameTick / 2 + 1]);
                    }
                }
            }
        }

        // cursorA.x and y are cell coordinates, not pixels. The star shows for a single frame,
        // because the timer is zeroed right after.
        if (cursorA.timer > 0) {
            switch (cursorA.state) {
                case 2:
                case 3:
                    drawSprite(offsetX + cursorA.x * 16 - scrollX,
                               offsetY - 8 + cursorA.y * 16,
                               starImages[2]);
                    break;
            }
            cursorA.timer = 0;
        }
    }

    // advances the scroll and runs per-tile updates
    public final void updateTick() {
        if (keyCheck6 != per_key_e.KEYS[6]) {
            return;
        }

        // timer indexes moveSteps, so it must stay within that array. With a boost, moveSteps also
        // needs at least 7 entries.
        scrollX += moveSteps[timer];
        gems += moveSteps[timer];
        rowScroll += moveSteps[timer];

        if ((dialogOpen == 0) && (speedBoost == 1)) {
            scrollX += moveSteps[6];
            gems += moveSteps[2];
        }

        // tile boundary: advance a full cell
        if (16 < scrollX) {
            if (nextState == 5) {
                score++;
                // From 10000 on, every cell crossed while nextState is 5 calls selectLevel(17)
                // again.
                if (score >= 10000) {
                    selectLevel(17);
                }
            }

            if (renderPhase > 0) {
                renderPhase--;
            }

            if (bagBox.timer > 0) {
                bagBox.state--;
            }

            // While aimEnabled is set, the per-cell updates are skipped, but the scroll still
            // wraps below.
            if (aimEnabled == 0) {
                tryShift();

                // Once set, bonusFlag runs resetBoard and fillRow for five cells in a row (values
                // 1 to 5) and then clears itself.
                if (bonusFlag > 0) {
                    resetBoard();
                    fillRow(8, 1);
                    bonusFlag++;
                    if (bonusFlag > 5) {
                        bonusFlag = 0;
                    }
                }

                if (flipped == 1) {
                    movePlayer(1);

                    animIndex = 0;
                    helpTimer = 0;
                    airborne = 0;
                    bonusPhase = 0;
                    bonusBox.x = 0;
                    bonusBox.y = 0;
                    bonusBox.frame = 0;
                    bonusBox.state = 0;
                    bonusBox.timer = 0;
                    dashCooldown = 0;
                    shakeTimer = 0;
                    nextScene = 0;
                    collisionCount = 0;
                }

                // Timers advance only when no dialog, jump, animation, help, wait or shake is in
                // progress.
                if ((dialogOpen == 0) && (airborne == 0)
                        && (animIndex == 0)
                        && (helpTimer == 0)
                        && (waitState == 0)
                        && (shakeTimer == 0)) {
                    updateTimers();
                }
            }

            scrollX -= 16;
        }

        // gems advances with the scroll, so movePlayer(2) runs once per 32 px, or two cells, plus
        // any extra from the boost.
        if (32 < gems) {
            gems -= 32;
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
    public final void updateScene() {
        if (KEY_1 != per_key_e.KEYS[1]) {
            return;
        }

        // enemySlots and enemyTimers both need at least 30 entries, and -1 marks a slot as free.
        for (loopIndex = 0; loopIndex < 30; loopIndex++) {
            enemySlots[loopIndex].timer = -1;
            enemyTimers[loopIndex] = -1;
        }
    }
}
