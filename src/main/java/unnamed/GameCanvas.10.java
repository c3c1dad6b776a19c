package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import src.Puppy;

public final class GameCanvas extends Canvas implements Runnable {
    public Puppy puppy;
    public boolean paused = false;
    public Graphics graphics;

    public Sprite backdrop;
    public Sprite bonusSprite;
    public Sprite coinSprite;
    public Sprite[] bgCatFrames = new Sprite[4];
    public Sprite barSprite;
    public Sprite arrowSprite2;
    public Sprite bgFrame;
    public Sprite[] blockFrames2 = new Sprite[7];
    public Sprite[] blockIcons = new Sprite[4];
    public Sprite dangerSprite;
    public Sprite[] gemFrames = new Sprite[7];
    public Sprite[] ballImages = new Sprite[7];
    public Sprite[] bombFrames = new Sprite[3];
    public Sprite[] ballFrames = new Sprite[3];
    public Sprite impactSprite;
    public Sprite[] dotFrames = new Sprite[2];
    public Sprite bagButton;
    public Sprite[] arrowFrames = new Sprite[3];
    public Sprite[] arrowFrames2 = new Sprite[4];
    public Sprite[] birdFrames = new Sprite[7];
    public Sprite[] dogFrames = new Sprite[7];
    public Sprite[] arrowIcons = new Sprite[3];
    public Sprite hitSprite;
    public Sprite[] dogTailFrames = new Sprite[5];
    public Sprite alertSprite;
    public Sprite[] tileSet = new Sprite[150];

    public int offsetX = 0;
    public int offsetY = 0;

    // Display dimensions
    public int screenWidth;
    public int screenHeight;
    public int centerX;
    public int arrowFrame;
    public int loopIndex;
    public int innerIndex;
    public int phase;
    public int frameTick;
    public int nextState;
    public int drawX;
    public int drawY;
    public int gems;
    public int timer;
    public int[] flags = new int[5];
    /**
     * Packed RGB values passed to setColor; the bands use only the even entries.
     */
    public int[] palette = {1793965, 7062246, 16016640, 16690536};
    public SaveAndSoundManager controller;
    public int level;
    public int[][] frameMap = new int[4][12];
    public int cellCount;
    public int comboCount;
    public int bounceX = 0;
    public int bonusCount = 0;
    public CursorButton hitBox = new CursorButton();
    public int effectCount;
    public int bonusCount2 = 0;
    public int[][] animationTable;
    public int[] cellIndices;
    public int cols;
    public int rows;
    public SaveAndSoundManager.Actor player;
    public SaveAndSoundManager.Actor[] animators;
    public BallSlot[] ballSlots;
    public CursorButton bonusState;
    public CursorButton clothBox;
    public CursorButton fallingPiece;
    public Rect enemyBox;
    public Rect bodyRect;
    public int[] dx;
    public int[] dy;
    public int animStep;
    public int catchActive;
    public int tileScroll;
    public int alerted;
    public int startled;
    public int catchStage;
    public int catchTimer;
    public int stateFlag;
    public int bandIndex;
    public int airborne;
    public int attackState2;
    public int bonusPhase;
    public int collisionCount;
    public int comboA;
    public int comboB;
    public int direction;
    public int nearGround;
    public int frameTicks;
    public int frameToggle;
    public int[] moveSteps;
    public int keyPressed;
    public int[] stepX;
    public int[] stepY;
    public int extraFrame;
    public int freeSlot;
    public int highlightIndex;

    // Integrity keys, compared against IntegrityCheck.keys before each routine runs
    public static int integrityKey1 = 17398;
    public static int integrityKey2 = 19731;
    public static int integrityKey4 = 64104;
    public static int integrityKey5 = 31129;
    public static int integrityKey7 = 40770;

    public final void paintPlayer() {

            {
                // Returns before touching any state, so the player neither moves nor animates
                // while the key differs.
                if (integrityKey7 != IntegrityCheck.keys[7]) {
                    return;
                }
                drawX = (offsetX + player.x);
                drawY = ((offsetY - 8) + player.y);
                if (getTileRow() < 9) {
                    drawY += 3;
                }
                // Cycles the frame 0, 1, 2. While a catch is active it only advances below frame 4
                // and when not alerted, so a frame of 4 or more stays put until the catch ends.
                if (catchActive == 0 || (alerted == 0 && player.frame < 4)) {
                    player.frame++;
                    if (player.frame > 2) {
                        player.frame = 0;
                    }
                }
                if (airborne > 0) {
                    switch (attackState2) {
                        case 9:
                            if (airborne < 9) {
                                collisionCount = 0;
                            } else if (airborne < 13) {
                                player.y -= 10;
                                player.hit = 1;
                                collisionCount = 5;
                            } else if (airborne == 13) {
                                player.y -= 12;
                            } else if (airborne == 15) {
                                collisionCount = 0;
                            }
                            if (airborne < 12) {
                                // Before tick 12 the lift is capped at y 91. From tick 12 on, y
                                // follows hitBox.y + 41 and replaces the lift applied above.
                                if (player.y <= 91) {
                                    player.y = 91;
                                }
                            } else {
                                player.y = hitBox.y + 41;
                            }
                            if (airborne > 8 && airborne < 61) {
                                player.frame = 1;
                            }
                            if (airborne > 60) {
                                drawX += (randomRange(-3, 3));
                                drawY += (randomRange(-2, 2));
                            }
                            break;
                        case 11:
                            if (airborne == 100) {
                                player.frame = 4;
                            }
                            if (keyPressed == 1) {
                                player.frame = 2;
                            }
                            // Applied on every frame in this state, so the rise accumulates rather
                            // than being a fixed offset.
                            player.y -= bonusState.height;
                            break;
                        case 12:
                            player.hit = 1;
                            break;
                        case 13:
                            player.hit = 1;
                            break;
                    }
                }
                if (bonusPhase > 0 && bonusPhase > 1) {
                    player.frame = 2;
                }
                if ((nextState == 5 && comboA == 1) && bonusPhase == 0) {
                    drawY += 6;
                    player.x -= (timer + 2);
                    drawAttackArea((drawX - 20), (drawY - 40), (drawX + 20), (drawY - 4));
                }
                if ((nextState == 5 && comboB == 1) && bonusPhase == 0) {
                    player.x -= (timer + 4);
                }
                // The frame goes through animationTable, so player.frame must be a valid column of
                // that kind's row. Kinds outside 0 to 5 draw nothing.
                switch (player.kind) {
                    case 0:
                        drawSprite(drawX, drawY, this.dogFrames[this.animationTable[player.kind][player.frame]]);
                        break;
                    case 1:
                        drawSprite(drawX, drawY, this.blockFrames2[this.animationTable[player.kind][player.frame]]);
                        break;
                    case 2:
                        drawSprite(drawX, drawY, this.ballFrames[this.animationTable[player.kind][player.frame]]);
                        break;
                    case 3:
                        drawSprite(drawX, drawY, this.ballImages[this.animationTable[player.kind][player.frame]]);
                        break;
                    case 4:
                        drawSprite(drawX, drawY, this.gemFrames[this.animationTable[player.kind][player.frame]]);
                        break;
                    case 5:
                        drawSprite(drawX, drawY, this.birdFrames[this.animationTable[player.kind][player.frame]]);
                        break;
                }
                if (player.kind == 0 && highlightIndex > (-1)) {
                    // tileSet holds groups of five per highlight value, and -1 turns the overlay
                    // off. Example: highlightIndex 3 with cellIndices[frame] 2 draws tileSet[17];
                    // with 150 entries, highlightIndex can reach 29 at most.
                    this.drawSprite(drawX, drawY, this.tileSet[highlightIndex * 5 + cellIndices[player.frame]]);
                }
                updateStatus();
                if (player.x < 12 && bonusPhase == 0) {
                    nearGround = 1;
                } else {
                    nearGround = 0;
                }
                // A hit shake counts 1 to 5 and then clears, and it takes precedence over the
                // danger marker.
                if (direction > (0)) {
                    this.drawSprite((drawX + (randomRange(-2, 2))), (drawY + (randomRange(-2, 2))), this.hitSprite);
                    direction++;
                    if (direction > 5) {
                        direction = 0;
                    }
                } else if (nearGround > 0) {
                    this.drawSprite((drawX + (randomRange(-2, 2))), (drawY + (randomRange(-2, 2))), this.dangerSprite);
                }
                updateEnemies();
                drawFallingPiece();
                extraFrame = 0;
                // extraFrame is cleared every call and set only for this one state and phase.
                if (nextState == 6 && phase == 61) {
                    extraFrame = 2;
                }
                shiftHistory();
                drawPlayers();
                // Recomputed because updateEnemies and the calls after it overwrite the shared
                // drawX/drawY fields. This also drops the jitter added earlier, so the overlays
                // below start from the player's unshaken position.
                drawX = offsetX + player.x;
                drawY = (offsetY - 8) + player.y;
                if (getTileRow() < 9) {
                    drawY += 3;
                }
                if (airborne > 70 && attackState2 == 9) {
                    this.drawNumber(3, (drawX - 10), drawY, (frameTick % 2));
                }
                if (airborne == 0) {
                    if (((nextState == 5
                            && alerted == 0) && catchActive == 0) && alerted == 0 && player.hit == 0 && bonusPhase < 2) {
                        // dogTailFrames has five entries, so the player's frame must stay below 5
                        // here.
                        this.drawSprite(offsetX + player.x - 4, drawY, this.dogTailFrames[player.frame]);
                    }
                    if ((alerted == 1 || startled == 1) && catchTimer < 3) {
                        this.drawSprite((drawX + (randomRange(-2, 2))), (drawY + (randomRange(-2, 2))), this.alertSprite);
                    }
                    if (catchActive == 1 && catchTimer == 0 && (catchStage == 1 || catchStage == 2)) {
                        // The trailing sprite steps one tile row up per stage and lags by timer
                        // times (stage + 1). Example: row 8, stage 1 gives y = offsetY + 12 * 16 -
                        // 12 = offsetY + 180 and frame 3.
                        this.drawSprite(offsetX + player.x - (timer) * (catchStage + 1), (offsetY + (getTileRow() + 5 - catchStage) * 16 - 12), this.dogTailFrames[2 + catchStage]);
                    }
                }
                if (comboA == 1) {
                    this.drawNumber(4, (drawX - 5), (drawY + frameTick - 10), 0);
                }
            }
    }

    public final void updateEnemies() {
        if (integrityKey4 != IntegrityCheck.keys[4]) {
            return;
        }
        // loopIndex and innerIndex are fields shared with the other paint methods, so any callee
        // that loops on them would disturb this loop. The loop always walks exactly five slots, so
        // ballSlots and animators need at least five entries.
        for (loopIndex = 0; loopIndex < 5; loopIndex++) {
            if (ballSlots[loopIndex].removed == 0) {
                switch (ballSlots[loopIndex].motion) {
                    case 0:
                        ballSlots[loopIndex].x -= 3;
                        ballSlots[loopIndex].flip = 1;
                        break;
                    case 1:
                        ballSlots[loopIndex].x += 3;
                        ballSlots[loopIndex].flip = 0;
                        break;
                    case 2:
                        // Moves back fast for ten ticks, then creeps forward, repeating every 21 ticks
                        if (ballSlots[loopIndex].counter < 10) {
                            ballSlots[loopIndex].x -= 6;
                            ballSlots[loopIndex].flip = 1;
                        } else {
                            ballSlots[loopIndex].x++;
                            ballSlots[loopIndex].flip = 0;
                        }
                        if (ballSlots[loopIndex].counter < 20) {
                            ballSlots[loopIndex].counter++;
                        } else {
                            ballSlots[loopIndex].counter = 0;
                        }
                        break;
                    case 3:
                        if (ballSlots[loopIndex].mode == 0 && ballSlots[loopIndex].modeStep == 0) {
                            ballSlots[loopIndex].mode = 1;
                        }
                        break;
                    case 4:
                        if (ballSlots[loopIndex].mode == 0 && ballSlots[loopIndex].modeStep == 0) {
                            ballSlots[loopIndex].mode = 2;
                        }
                        break;
                    case 5:
                        ballSlots[loopIndex].flip = 1;
                        // timer indexes moveSteps directly, so it must stay inside that array
                        // while any slot uses motion 5.
                        ballSlots[loopIndex].x -= moveSteps[timer];
                        break;
                }
                drawX = offsetX + ballSlots[loopIndex].x;
                drawY = offsetY + ballSlots[loopIndex].y - 8;
                switch (ballSlots[loopIndex].kind) {
                    case 0:
                        drawSprite(drawX, drawY, this.dogFrames[this.animationTable[ballSlots[loopIndex].kind][ballSlots[loopIndex].frame]], 0, 0, ballSlots[loopIndex].flip, 0);
                        break;
                    case 1:
                        drawSprite(drawX, drawY, this.blockFrames2[this.animationTable[ballSlots[loopIndex].kind][ballSlots[loopIndex].frame]], 0, 0, ballSlots[loopIndex].flip, 0);
                        break;
                    case 2:
                        drawSprite(drawX, drawY, this.ballFrames[this.animationTable[ballSlots[loopIndex].kind][ballSlots[loopIndex].frame]], 0, 0, ballSlots[loopIndex].flip, 0);
                        break;
                    case 3:
                        drawSprite(drawX, drawY, this.ballImages[this.animationTable[ballSlots[loopIndex].kind][ballSlots[loopIndex].frame]], 0, 0, ballSlots[loopIndex].flip, 0);
                        break;
                    case 4:
                        drawSprite(drawX, drawY, this.gemFrames[this.animationTable[ballSlots[loopIndex].kind][ballSlots[loopIndex].frame]], 0, 0, ballSlots[loopIndex].flip, 0);
                        break;
                    case 5:
                        drawSprite(drawX, drawY, this.birdFrames[this.animationTable[ballSlots[loopIndex].kind][ballSlots[loopIndex].frame]], 0, 0, ballSlots[loopIndex].flip, 0);
                        break;
                }
                if (ballSlots[loopIndex].motion == 5) {
                    ballSlots[loopIndex].frame = frameTick % 2;
                } else if (ballSlots[loopIndex].frame < 4 && ballSlots[loopIndex].mode == 0 && ballSlots[loopIndex].modeStep == 0) {
                    ballSlots[loopIndex].frame++;
                    if (ballSlots[loopIndex].frame > 2) {
                        ballSlots[loopIndex].frame = 0;
                    }
                }
                // Slots at x -30 or less are taken as off the left edge and stop being drawn or
                // tested.
                if (ballSlots[loopIndex].x <= -30) {
                    ballSlots[loopIndex].removed = 1;
                }
                // Collisions are skipped during a bonus phase or while airborne. The boxes are 13
                // by 16 around each origin, and the strict comparisons mean boxes that only touch
                // edges do not count as hitting.
                if (ballSlots[loopIndex].removed == 0 && bonusPhase == 0 && airborne == 0) {
                    bodyRect.left = player.x - 6;
                    bodyRect.top = player.y - 11;
                    bodyRect.right = player.x + 7;
                    bodyRect.bottom = player.y + 5;
                    enemyBox.left = ballSlots[loopIndex].x - 6;
                    enemyBox.top = ballSlots[loopIndex].y - 11;
                    enemyBox.right = ballSlots[loopIndex].x + 7;
                    enemyBox.bottom = ballSlots[loopIndex].y + 5;
                    if (bodyRect.left < enemyBox.right && enemyBox.left < bodyRect.right
                            && bodyRect.top < enemyBox.bottom && enemyBox.top < bodyRect.bottom) {
                        ballSlots[loopIndex].removed = 1;
                        if (player.hit != 0) {
                            fallingPiece.x = ballSlots[loopIndex].x;
                            fallingPiece.y = ballSlots[loopIndex].y;
                            fallingPiece.id = ballSlots[loopIndex].kind;
                            fallingPiece.height = 1;
                            // freeSlot becomes one plus the first animator with kind -1. If none
                            // is free, it keeps its previous value.
                            for (innerIndex = 0; innerIndex < 5; innerIndex++) {
                                if (animators[innerIndex].kind == -1) {
                                    freeSlot = innerIndex + 1;
                                    break;
                                }
                            }
                            // The catch sound depends on flags[0], while the knock-back sound
                            // below plays unconditionally.
                            if (flags[0] == 1) {
                                controller.playSound(5);
                            }
                            catchActive = 1;
                            catchTimer = 0;
                            catchStage = 0;
                            player.hit = 1;
                        } else {
                            clothBox.x = bodyRect.right;
                            clothBox.y = enemyBox.top;
                            clothBox.height = 1;
                            // A contact while player.hit is 0 throws the player to x -70 and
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
        if (clothBox.height > 0) {
            drawSprite(clothBox.x + randomRange(-2, 2), clothBox.y + randomRange(-3, 3), impactSprite, 0, clothBox.height % 2, 0, 0);
            clothBox.height++;
            if (clothBox.height > 6) {
                clothBox.height = 0;
            }
        }
    }

    public final void paintScreen() {

            {
                if (integrityKey1 != IntegrityCheck.keys[1]) {
                    return;
                }
                switch (level) {
                    case 1:
                    case 5:
                    case 7:
                    case 8:
                        this.fillBackground(0);
                        break;
                    case 2:

                        this.drawPanel((0));
                        this.fillScreen(0, 0, screenWidth, screenHeight);
                        this.drawSprite(centerX, 28, arrowSprite2);
                        break;
                    case 3:

                        for (loopIndex = 0; loopIndex < cols; loopIndex++) {
                            for (innerIndex = 0; innerIndex < rows; innerIndex++) {
                                // Fills a cols by rows grid of 32-pixel tiles, scrolling
                                // horizontally with offsetX only.
                                this.drawSprite(offsetX + (loopIndex * 32), (innerIndex * 32), this.barSprite);
                            }
                        }
                        break;
                    case 4:

                        this.drawPanel((0));
                        this.fillScreen(0, 0, screenWidth, screenHeight);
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
                        this.drawPanel((0));
                        this.fillScreen(0, 0, screenWidth, screenHeight);
                        break;
                    case 0:
                        break;
                }
            }
    }

    public final void paintBandFront(int screenY, int alpha) {

            {
                if (integrityKey7 != IntegrityCheck.keys[7]) {
                    return;
                }
                // palette and blockIcons each have four entries used in pairs, so bandIndex must
                // be 0 or 1.
                graphics.setColor((palette[bandIndex * 2]));
                fillRect(0, (offsetY + screenHeight - 21), screenWidth, (offsetY + screenHeight + 21), alpha);
                this.drawSprite(-35, (offsetY + screenHeight), blockIcons[bandIndex * 2], alpha, 0, 0, 0);
                // Three tiles at 114-pixel spacing start at x 0, 114 and 228.
                for (loopIndex = 0; loopIndex < 3; loopIndex++) {
                    this.drawSprite((loopIndex * 114), (offsetY + screenHeight + 0), blockIcons[(bandIndex * 2 + 1)], alpha, 0, 0, 2);
                }
            }
    }


    public final void paintBandBack(int alpha) {

            {
                if (integrityKey5 != IntegrityCheck.keys[5]) {
                    return;
                }
                graphics.setColor((palette[bandIndex * 2]));
                fillRect(0, (offsetY - 23), screenWidth, (offsetY + 23), alpha);
                this.drawSprite(-35, offsetY, blockIcons[bandIndex * 2], alpha, 0, 0, 0);
                for (loopIndex = 0; loopIndex < 3; loopIndex++) {
                    this.drawSprite((loopIndex * 114), (offsetY + 0), blockIcons[(bandIndex * 2 + 1)], alpha, 0, 0, 2);
                }
            }
    }


    public final void paintBackdrop() {

            {
                if (integrityKey2 != IntegrityCheck.keys[2]) {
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
                        // tile covers the scroll by gems. Example: width 240 and step 48 give
                        // drawY 7, which is 8 tiles. stepX entries must be nonzero.
                        drawY = (screenWidth / stepX[drawX] + 2);
                        if (level != 1) {
                            // On screens taller than 180 the top row follows the shifted origin;
                            // otherwise it is pinned to y 0.
                            if (screenHeight > 180) {
                                for (loopIndex = 0; loopIndex <= drawY; loopIndex++) {
                                    this.drawSprite((offsetX + (loopIndex * stepX[drawX])) - gems, offsetY, this.arrowFrames2[drawX]);
                                }
                            } else {
                                for (loopIndex = 0; loopIndex <= drawY; loopIndex++) {
                                    this.drawSprite((offsetX + (loopIndex * stepX[drawX])) - gems, 0, this.arrowFrames2[drawX]);
                                }
                            }
                        }
                        // Even stepX/stepY/arrowFrames2 slots are the top row and odd slots the
                        // bottom row, for levels 1 and 2.
                        drawX = (level - 1) * 2 + 1;
                        drawY = (screenWidth / stepX[drawX] + 1);
                        for (loopIndex = 0; loopIndex <= drawY; loopIndex++) {
                            this.drawSprite((offsetX + (loopIndex * stepX[drawX])) - gems, offsetY + screenHeight - stepY[drawX], this.arrowFrames2[drawX]);
                        }
                        break;
                    case 3:
                        for (loopIndex = 0; loopIndex < 12; loopIndex++) {
                            for (innerIndex = 0; innerIndex < 4; innerIndex++) {
                                // Odd rows are offset 16 pixels for a staggered layout. frameMap
                                // is indexed [row][column], matching its 4 by 12 shape.
                                this.drawSprite(((-32 + (32 * loopIndex)) + (((innerIndex) % 2) * 16) - tileScroll), (offsetY + screenHeight - 52 + 16 * innerIndex), this.arrowFrames[frameMap[innerIndex][loopIndex]]);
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
                            this.drawSprite((offsetX + (loopIndex * 16)) - gems, 0, this.dotFrames[0]);
                        }
                        drawY = 7;
                        for (loopIndex = 0; loopIndex <= drawY; loopIndex++) {
                            this.drawSprite((offsetX + (loopIndex * 32)) - gems, offsetY + screenHeight - 53, this.dotFrames[1]);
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
                            this.drawSprite((offsetX + (-35 + 7) + (loopIndex * 80) + drawX), (screenHeight - 56 + drawY), bagButton);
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

    /**
     * Besides its size, height is also used as a per-frame counter for effects, with 0 meaning the
     * effect is idle.
     */
    public static final class CursorButton {
        public int id;
        public int x;
        public int y;
        public int width;
        public int height;
    }

}
