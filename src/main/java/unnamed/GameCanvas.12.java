package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import src.Puppy;

// Each method here does nothing unless its guard key matches the entry in GuardTable.KEYS.
public final class GameCanvas
extends Canvas
implements Runnable {
    public Puppy puppy;
    public boolean paused = false;
    public boolean ready = false;
    public Sprite backdrop;
    public Sprite[] boxCatFrames = new Sprite[4];
    public Sprite bonusSprite;
    public Sprite coinSprite;
    public Sprite arrowSprite2;
    public Sprite[] animFrames = new Sprite[3];
    public Sprite bgFrame;
    public Sprite[] blockFrames = new Sprite[3];
    public Sprite[] blockFrames2 = new Sprite[7];
    public Sprite[] blockFrames3 = new Sprite[2];
    public Sprite[] gemFrames = new Sprite[7];
    public Sprite[] fruitFrames = new Sprite[4];
    public Sprite[] ballImages = new Sprite[7];
    public Sprite[] cageButtons = new Sprite[2];
    public Sprite[] bathButtons = new Sprite[2];
    public Sprite[] bagPieces = new Sprite[4];
    public Sprite[] ballFrames = new Sprite[3];
    public Sprite[] buttonSprites = new Sprite[6];
    public Sprite[] birdFrames = new Sprite[7];
    public Sprite[] dogFrames = new Sprite[7];
    public Sprite[] doorImages = new Sprite[3];
    public Sprite[] arrowIcons = new Sprite[3];
    public Sprite[] dogBodyFrames = new Sprite[6];
    public Sprite[] checkImages = new Sprite[2];
    public Sprite[] ballSprites = new Sprite[3];
    public Sprite[] frames2 = new Sprite[3];
    public Sprite alertSprite;
    public Sprite[] balloonButtons = new Sprite[2];
    public Sprite[] arrow2Frames = new Sprite[2];
    public Sprite[] tileSet = new Sprite[150];
    public int offsetX = 0;
    public int offsetY = 0;
    public int screenWidth;
    public int screenHeight;
    public int centerX;
    public int centerY;
    public Font font;
    /**
     * loopIndex, innerIndex, drawX and drawY are shared scratch fields. A loop over one of them
     * must not call another method that also writes it.
     */
    public int loopIndex;
    public int innerIndex;
    public int frameTick;
    public int nextState;
    public int drawX;
    public int drawY;
    public int scrollX;
    public String[] labels = new String[2];
    public int[] achievements = new int[30];
    public SaveAndSoundManager controller;
    public int currentScene = 1;
    /**
     * 30 lock values indexed by selectLevel's rank. Only entries above 1 can trigger.
     */
    public int[] itemLocks = {
            0,0,0, 0, 0, 0, 0, 0,
            0,0, 0, 0, 0, 0, 0, 0,
            0,2, 3, 0, 0, 0, 4, 5,
            0,0, 0, 0,0, 6,
    };
    public int mapCols = 12;
    public int mapRows = 10;
    /**
     * Map arrays are [mapRows][mapCols], so changing those counts means resizing all three arrays.
     */
    public int[][] tileMap = new int[10][12];
    public int[][] lightMap = new int[10][12];
    public int[][] savedCellFlags = new int[10][12];
    public int level;
    public int frameCounter2 =0;
    public int cellX;
    public int cellY;
    public int cellW;
    public int boxWidth;
    public int boxHeight;
    public int comboCount2 =0;
    public int frameCounter3 =0;
    public int bonusFlag = 0;
    public int bonusCount = 0;
    public int effectCount;
    public int currentLevel = 0;
    public int activeCount;
    public int[][] animationTable;
    public int[] animTable;
    public int animIndex;
    public PlayerSprite player;
    public PlayerSprite[] animators;
    public PickupBox[] enemySlots;
    public int blinkPhase;
    /**
     * enemySlots and enemyTimers are walked as 30 entries, and layoutY as 5 rows per slot.
     */
    public int[] enemyTimers;
    public int[][] layoutY;
    public int attackCounter;
    public int attackState;
    public int altAttackState;
    public int attackStep;
    public int attackTimer;
    public int coinCount;
    public int[] ammoCounts;
    public int introStep;
    public int hitFlag;
    public int dialogOpen;
    public int bandIndex;
    public int airborne;
    public int attackState2;
    public int lifeCount;
    public int comboA;
    public int bonusTimer2;
    public int direction;
    public int bonusPaid;
    public int rageFlag;
    public int selectedLevel;
    public int[][] kickTable;
    public int[] moveSteps;
    public int[][] recentInputs;
    public int savedState;
    public int[][] historyBuffer;
    public int extraFrame;
    public int[] difficultyOffsets;
    /**
     * These keys are public and not final. Changing one turns every method guarded by it into a
     * no-op, and countActivePlayers then returns 0.
     */
    public static int KEY_0 = 53241;
    public static int KEY_1 = 17398;
    public static int KEY_2 = 19731;
    public static int KEY_3 = 62395;
    public static int KEY_4 = 64104;
    public static int KEY_5 = 31129;
    public static int KEY_6 = 33560;
    public static int KEY_7 = 40770;

    /**
     * Claims the first free slot (height -1) of the 30 and sets it up for kind 8 (taking the tile
     * at col, row) or kind 9. It then fills that slot's five trail points. At most one slot is
     * used per call, and when all 30 are busy the call does nothing.
     */
    public final void handleHit(int kind, int col, int row) {
        if (KEY_3 != GuardTable.KEYS[3]) return;
        this.loopIndex = 0;
        while (this.loopIndex < 30)
        {
            if(enemySlots[loopIndex].height == -1)
            {
                enemySlots[loopIndex].height = 0;
                switch (kind)
                {
                    case 8:
                        if(level == 6 && tileMap[row][col] == 15)
                        {
                            --ammoCounts[player.kind];
                            // Running below zero wraps the count to difficultyOffsets[4] rather
                            // than leaving it negative.
                            if(ammoCounts[player.kind] < 0) {
                                ammoCounts[player.kind] = difficultyOffsets[4];
                            }
                        }else {
                            // id is the tile value minus 4, and every branch below keys off it.
                            enemySlots[loopIndex].id = tileMap[row][col] - 4;
                            // Clearing the tile means the same cell cannot be taken twice.
                            tileMap[row][col] = 0;
                            kickTable[0][0] = 0;
                            kickTable[0][1] = 0;
                            enemySlots[loopIndex].x = col * 16 - scrollX;
                            enemySlots[loopIndex].y = row * 16 - 8;

                            // Each pickup adds difficultyOffsets[1] coins when that value is above
                            // 1, otherwise 1. For example, a value of 3 adds 1 + 2 = 3. On level 7
                            // with activeCount 4 the amount is doubled, using whatever
                            // countActivePlayers last stored.
                            if (enemySlots[loopIndex].id == 0) {
                                ++coinCount;
                                this.showHint(2);
                                if(difficultyOffsets[1] > 1){
                                    coinCount +=  difficultyOffsets[1] - 1;
                                }
                                if (level == 7 && activeCount == 4) {
                                    ++coinCount;
                                    if(difficultyOffsets[1] > 1){
                                        coinCount +=  difficultyOffsets[1] - 1;
                                    }
                                }
                                // selectLevel(18) acts only while itemLocks[18] is above 1 and
                                // then zeroes it, so crossing 10000 again has no further effect.
                                if(10000 <= coinCount + bonusPaid){
                                    selectLevel(18);
                                }
                            }
                            else if(enemySlots[loopIndex].id < 4 && dialogOpen == 0 && introStep == 0){
                                if (enemySlots[loopIndex].id == 1) {
                                    ammoCounts[player.kind] += 5 + difficultyOffsets[2];
                                    this.showHint(4);
                                } else if(enemySlots[loopIndex].id == 2){
                                    ammoCounts[player.kind] += 3 + difficultyOffsets[2];
                                    this.showHint(4);
                                } else if (enemySlots[loopIndex].id == 3) {
                                    this.setLayer(0);
                                    this.fillScreen(0, 0, this.screenWidth, this.screenHeight);
                                    ammoCounts[player.kind] = difficultyOffsets[4];
                                    this.showHint(8);
                                }

                                // Ammo is capped at 100, and introStep is cleared only when the
                                // cap is hit.
                                if(100< ammoCounts[player.kind]){
                                    ammoCounts[player.kind] = 100;
                                    introStep = 0;
                                }
                            }
                            else if (enemySlots[loopIndex].id == 5) {
                                ++achievements[18];
                                // achievements[18] counts these pickups. At 100 or more it tries
                                // to unlock entry 23 while that lock value is 5.
                                if (itemLocks[23] == 5 && achievements[18] >= 100) {
                                    selectLevel(23);
                                }
                                bonusTimer2 = 0;
                                comboA = 0;
                                airborne = 1;
                                attackState2 = 9;
                                this.showHint(16);

                            }
                            else if (enemySlots[loopIndex].id == 7) {
                                bonusTimer2 = 0;
                                this.enterLevel();
                                this.showHint(32);

                            }
                            else if(enemySlots[loopIndex].id == 8){
                                bonusTimer2 = 0;
                                this.startNewGame();

                            }
                            else if(enemySlots[loopIndex].id == 6){
                                // Lives stop at 3, and the hint still shows when they are already
                                // full.
                                if(lifeCount < 3){
                                    ++lifeCount;
                                    blinkPhase = 1;
                                    this.handleKey(-7);
                                }
                                this.showHint(64);
                            }
                            else if(enemySlots[loopIndex].id == 10){
                                rageFlag = 1;
                                direction = 1;
                            }

                            // The trail starts 20 px left of and 8 px above the slot. Each of the
                            // four further points steps back by one fifth of the start's offset
                            // from kickTable[0].
                            layoutY[loopIndex*5][0] = enemySlots[loopIndex].x - 20;
                            layoutY[loopIndex*5][1] = enemySlots[loopIndex].y - 8;
                            // Example for col 3, row 2, scrollX 0: start (28, 16), step (5, 3),
                            // points (28,16) (23,13) (18,10) (13,7) (8,4). Integer division
                            // truncates, so the last point need not reach kickTable[0].
                            drawX = (layoutY[loopIndex * 5][0] - kickTable[0][0]) / 5;
                            drawY = (layoutY[loopIndex *5][1] - kickTable[0][1]) / 5;
                            if (enemySlots[loopIndex].id == 0) {
                                this.handleKey(8);

                            } else if (enemySlots[loopIndex].id == 1 || enemySlots[loopIndex].id == 2 ||enemySlots[loopIndex].id == 3) {
                                this.handleKey(9);

                            }
                        }
                        break;
                    case 9:
                    {
                        enemySlots[loopIndex].id = 0;
                        kickTable[0][0] = player.x;
                        kickTable[0][1] = 112;
                        enemySlots[loopIndex].x = 0;
                        enemySlots[loopIndex].y = 0;
                        drawX = randomInRange(0, 10) % 3 * 8;
                        if (coinCount > 0) {
                            --coinCount;
                        }
                        layoutY[loopIndex*5][0] = enemySlots[loopIndex].x;
                        layoutY[loopIndex*5][1] = enemySlots[loopIndex].y;
                        // Example with player.x 92: step (-18, -22) (Java truncates -112/5 to
                        // -22), so the points run (0,0) (18,22) (36,44) (54,66) (72,88) toward
                        // (92, 112).
                        drawX = (layoutY[loopIndex * 5][0] - kickTable[0][0]) / 5;
                        drawY = (layoutY[loopIndex *5][1] - kickTable[0][1]) / 5;
                    }
                    break;

                }

                // Timer 0 starts the slot for updateEnemySlots and selects trail point 0 in
                // drawEnemies.
                enemyTimers[loopIndex] = 0;
                innerIndex = 1;
                // Rows loopIndex*5 to loopIndex*5+4 of layoutY belong to this slot, so layoutY
                // needs 150 rows for 30 slots.
                while(innerIndex < 5)
                {
                    layoutY[loopIndex * 5 + innerIndex][0] = layoutY[loopIndex * 5 + (innerIndex - 1)][0] - drawX;
                    layoutY[loopIndex * 5 + innerIndex][1] = layoutY[loopIndex * 5 + (innerIndex - 1)][1] - drawY;
                    ++innerIndex;
                }
                return;
            }
            ++this.loopIndex;
        }
    }

    public final void updateEnemySlots() {
        if (KEY_2 != GuardTable.KEYS[2]) return;
        this.loopIndex = 0;
        while (this.loopIndex < 30) {
            // Timer -1 marks a free slot. An active slot ages one tick per call while its height
            // cycles 0 to 3 as the animation frame. The sixth tick frees it again (timer and
            // height back to -1) and raises hitFlag.
            if (this.enemyTimers[this.loopIndex] > -1) {
                this.enemyTimers[this.loopIndex]++;
                this.enemySlots[this.loopIndex].height++;
                if (this.enemySlots[this.loopIndex].height > 3) {
                    this.enemySlots[this.loopIndex].height = 0;
                }
                if (this.enemySlots[this.loopIndex].height < 0) {
                    this.enemySlots[this.loopIndex].height = 0;
                }
                if (this.enemyTimers[this.loopIndex] > 5) {
                    this.hitFlag = 1;
                    this.enemyTimers[this.loopIndex] = -1;
                    this.enemySlots[this.loopIndex].height = -1;
                }
            }
            ++this.loopIndex;
        }
    }

    public final void drawEnemies()
    {
        if (KEY_2 != GuardTable.KEYS[2]) return;
        this.loopIndex = 0;
        while(this.loopIndex < 30)
        {
            // Only id 0 slots with timer 0 to 4 are drawn. That range keeps timer + loopIndex*5
            // inside the slot's own five trail rows, and height 0 to 3 indexes animTable.
            if (enemyTimers[loopIndex] > -1 && enemySlots[loopIndex].height > -1&&enemySlots[loopIndex].id == 0 &&enemyTimers[loopIndex] < 5)
            {

                if (enemySlots[loopIndex].id == 0) {
                    this.drawSprite(this.offsetX + this.layoutY[this.enemyTimers[loopIndex] + loopIndex * 5][0], this.offsetY + this.layoutY[this.enemyTimers[loopIndex] + loopIndex * 5][1], this.buttonSprites[this.animTable[this.enemySlots[loopIndex].height]]);
                } else {
                    this.drawSprite(this.offsetX + this.layoutY[this.enemyTimers[loopIndex] + loopIndex * 5][0], this.offsetY + this.layoutY[this.enemyTimers[loopIndex] + loopIndex * 5][1], this.buttonSprites[this.enemySlots[loopIndex].id + 2]);
                }
            }
            this.loopIndex++;
        }
    }

    public final void movePlayer(int rank) {
        if (KEY_7 != GuardTable.KEYS[7]) return;
        // Movement is ignored while a dialog is open.
        if (this.dialogOpen > 0) {
            return;
        }
        this.player.x += this.moveSteps[rank];
        // This method clamps only the right edge, at 92, the same x resetPlayer uses.
        if (this.player.x >= 92) {
            this.player.x = 92;
        }
    }

    public final void resetPlayer() {
        if (KEY_4 != GuardTable.KEYS[4]) return;

        this.player.x = 92;
        this.player.y = 159;
        this.player.pose = 4;
    }

    public final void resetCounters() {
        if (KEY_3 != GuardTable.KEYS[3]) return;
        this.attackCounter = 0;
        this.attackStep = 0;
        this.attackTimer = 0;
        this.attackState = 0;
        this.altAttackState = 0;
        this.player.shots = 0;
    }

    public final void drawHitEffect() {
        if (KEY_0 != GuardTable.KEYS[0]) return;
        // Random jitter of up to 8 px sideways and 5 px vertically each call makes the effect
        // shake. drawX and drawY are shared fields, and drawMap case 5 reads drawY afterwards.
        this.drawX = randomInRange(-8, 8);
        this.drawY = randomInRange(-5, 5);
        this.drawSprite(this.centerX + 54 + this.drawX, this.centerY - 46 + this.drawY, this.animFrames[this.animIndex], 0, 0, 0, 0);
        if (this.dialogOpen > 0 || this.attackState2 == 9 && this.airborne > 0) {
            // The number rises 2 px for each frameTick.
            this.drawNumber(4, this.centerX + 54 + this.drawX, this.centerY - 46 + this.drawY - this.frameTick * 2, 0);
        }
        ++this.animIndex;
        // animIndex cycles 0 to 2 to match the three animFrames.
        if (this.animIndex > 2) {
            this.animIndex = 0;
        }
    }

    public final void drawDoorFrame(int n, int n2, int n3, int n4) {
        if (KEY_4 != GuardTable.KEYS[4]) return;
        switch (n) {
            case 0: {
                this.drawSprite(n2, n3, this.doorImages[n4], 0, 1, 0, 0);
                break;
            }
        }
    }

    // Shifts the four recorded entries down by one and stores the new one last.
    public final void pushRecentInput(int first, int second, int third, int fourth) {
        if (KEY_5 != GuardTable.KEYS[5]) return;
        this.loopIndex = 1;
        while (this.loopIndex < 4) {
            this.recentInputs[this.loopIndex - 1][0] = this.recentInputs[this.loopIndex][0];
            this.recentInputs[this.loopIndex - 1][1] = this.recentInputs[this.loopIndex][1];
            this.recentInputs[this.loopIndex - 1][2] = this.recentInputs[this.loopIndex][2];
            this.recentInputs[this.loopIndex - 1][3] = this.recentInputs[this.loopIndex][3];
            ++this.loopIndex;
        }
        // Row 3 holds the newest entry and row 0 the oldest. Whatever was in row 0 before the call
        // is discarded.
        this.recentInputs[3][0] = first;
        this.recentInputs[3][1] = second;
        this.recentInputs[3][2] = third;
        this.recentInputs[3][3] = fourth;
    }

    public final void enterStage(int stage, int key, int x, int y, int value) {
        if (KEY_4 != GuardTable.KEYS[4]) return;
        this.setLayer(stage);
        this.recordInputRange(key, x, y, value, 3);
    }

    public final void drawShadowText(int color, int x, int y, String text) {
        if (KEY_7 != GuardTable.KEYS[7]) return;
        // Both passes draw labels[0], not text, so text reaches the screen only through
        // setTextStyle.
        this.setTextStyle(0, text, 0);
        this.setColor(0, 0);
        // The shadow 1 px down and right is drawn first so the coloured text lands on top.
        this.drawText(x + 1, y + 1, this.labels[0]);
        this.setColor(color, color);
        this.drawText(x, y, this.labels[0]);
    }

    public final void drawOutlineText(int color, int x, int y, String text) {
        if (KEY_2 != GuardTable.KEYS[2]) return;
        this.setTextStyle(0, text, 0);
        // Eight black copies around the text form a 1 px outline before the coloured pass.
        this.setColor(0, 0);
        this.drawText(x - 1, y, this.labels[0]);
        this.drawText(x + 1, y, this.labels[0]);
        this.drawText(x - 1, y - 1, this.labels[0]);
        this.drawText(x + 1, y - 1, this.labels[0]);
        this.drawText(x - 1, y + 1, this.labels[0]);
        this.drawText(x + 1, y + 1, this.labels[0]);
        this.drawText(x, y - 1, this.labels[0]);
        this.drawText(x, y + 1, this.labels[0]);
        this.setColor(color, color);
        this.drawText(x, y, this.labels[0]);
    }

    public final void drawMap()
    {
           if (KEY_7 != GuardTable.KEYS[7]) return;
           // Columns are the outer loop, but every map array is indexed [row][col]. The cell
           // origin, col*16 - scrollX and row*16 - 8, is the same spot handleHit gives a slot
           // taken from that cell.
           for( this.loopIndex = 0; this.loopIndex < this.mapCols; ++this.loopIndex)
           {
               for(this.innerIndex = 0; this.innerIndex < this.mapRows; ++this.innerIndex)
               {
                   switch(this.lightMap[this.innerIndex][this.loopIndex])
                   {
                       case 1:
                        // savedCellFlags picks the frame and must stay below each array's length:
                        // 4 for fruitFrames and boxCatFrames, 3 for frames2 and blockFrames.
                        switch(this.level)
                        {
                            case 1:
                                this.drawSprite(this.offsetX + this.loopIndex * 16 - this.scrollX, this.offsetY - 8 + this.innerIndex * 16, this.fruitFrames[this.savedCellFlags[this.innerIndex][this.loopIndex]]);
                                break;
                            case 2:
                                this.drawSprite(this.offsetX + this.loopIndex * 16 - this.scrollX, this.offsetY - 8 + this.innerIndex * 16, this.frames2[this.savedCellFlags[this.innerIndex][this.loopIndex]]);
                                break;
                            case 3:
                                this.drawSprite(this.offsetX + this.loopIndex * 16 - this.scrollX, this.offsetY - 8 + this.innerIndex * 16 + 3, this.blockFrames[this.savedCellFlags[this.innerIndex][this.loopIndex]]);
                                break;
                            case 4:
                                this.drawSprite(this.offsetX + this.loopIndex * 16 - this.scrollX, this.offsetY - 8 + this.innerIndex * 16, this.boxCatFrames[this.savedCellFlags[this.innerIndex][this.loopIndex]]);
                                break;
                            case 5:
                                // drawY is the shared field, so this sprite shifts by whatever
                                // handleHit or drawHitEffect last stored.
                                this.drawSprite(this.offsetX + this.loopIndex * 16 - this.scrollX, this.offsetY - 8 + this.innerIndex * 16 + this.drawY, this.bonusSprite);
                                break;

                            case 7:

                                // Check images sit 4 px in from the cell corner. Flag 2 draws
                                // image 0 with the extra argument.
                                if(this.savedCellFlags[this.innerIndex][this.loopIndex] == 0)
                                {
                                    this.drawSprite(this.offsetX + this.loopIndex * 16 - this.scrollX + 4, this.offsetY - 8 + this.innerIndex * 16 + 4, this.checkImages[0]);
                                } else if (this.savedCellFlags[this.innerIndex][this.loopIndex] == 1) {
                                    this.drawSprite(this.offsetX + this.loopIndex * 16 - this.scrollX + 4, this.offsetY - 8 + this.innerIndex * 16 + 4, this.checkImages[1]);
                                } else if (this.savedCellFlags[this.innerIndex][this.loopIndex] == 2) {
                                    this.drawSprite(this.offsetX + this.loopIndex * 16 - this.scrollX + 4, this.offsetY - 8 + this.innerIndex * 16 + 4, this.checkImages[0], 1);
                                }
                                break;
                            case 8:
                                // bandIndex * 3 must stay below 6, so only bandIndex 0 or 1 fits
                                // dogBodyFrames.
                                this.drawSprite(this.offsetX + this.loopIndex * 16 - scrollX, this.offsetY - 8 + this.innerIndex * 16, this.dogBodyFrames[bandIndex *3]);
                                break;
                        }
                        break;

                    case 2:
                        this.drawSprite(this.offsetX + this.loopIndex * 16 - this.scrollX, this.offsetY - 8 + this.innerIndex * 16, ballSprites[0]);
                        break;
                    case 3:
                        this.drawSprite(this.offsetX + this.loopIndex * 16 - this.scrollX, this.offsetY - 8 + this.innerIndex * 16, ballSprites[1]);
                        break;

                   }
               }
           }
     }

    public final void selectLevel(int rank)
    {
        if (KEY_1 != GuardTable.KEYS[1]) return;
        if(rank < 0 || rank > 30)
        {
            return;
        }
        // Only entries whose lock value is above 1 trigger, and the entry is zeroed so each one
        // fires once. The current nextState is kept in savedState so handleSoftKey can return to
        // it.
        if(this.itemLocks[rank] > 1)
        {
            this.selectedLevel = rank;
            this.itemLocks[rank] = 0;

            this.controller.saveExtra();
            this.savedState = this.nextState;
            this.nextState = 21;
        }
    }

    public final void handleSoftKey(int keyCode) {
        if (KEY_0 != GuardTable.KEYS[0]) return;
        switch (keyCode) {
            // Keys -6, -5 and 53 (Canvas.KEY_NUM5) all return to the state selectLevel saved.
            case -6:
            case -5:
            case 53: {
                this.nextState = this.savedState;
                break;
            }
        }

    }

    public final void drawConfirmDialog() {
        if (KEY_7 != GuardTable.KEYS[7]) return;
        this.currentScene = 1;
        this.setLayer(0);
        // The box is as wide as the OK label plus 5 px on each side, and 120 px tall around the
        // centre.
        this.drawNoticeBox(this.centerX - (this.font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), this.centerY - 60, this.centerX + (this.font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), this.centerY + 60);
        this.setColor(150, 150);
        this.drawSprite(this.centerX - 6, this.centerY - 4, this.dogFrames[1]);
        // selectedLevel * 5 stays inside the 150 tiles for levels 0 to 29.
        this.drawSprite(this.centerX - 6, this.centerY - 4, this.tileSet[this.selectedLevel * 5]);
        this.labels[0] = this.outfitNames[this.selectedLevel];
        this.drawText(this.centerX, this.centerY + 16, this.labels[0]);
        this.setColor(137, 137);
        this.setTextStyle(0, "OK:\u786e\u8ba4", 0);
        this.drawText(this.centerX, this.centerY + 35, this.labels[0]);
    }

    public final void clearSlots() {
        if (KEY_5 != GuardTable.KEYS[5]) return;
        this.loopIndex = 0;
        while (this.loopIndex < 5) {
            // kind -1 marks a slot empty, and addPlayerSlot fills the first such slot.
            this.animators[this.loopIndex].kind = -1;
            ++this.loopIndex;
        }
    }

    public final void addPlayerSlot(int level) {
        if (KEY_3 != GuardTable.KEYS[3]) return;
        this.loopIndex = 0;
        while (this.loopIndex < 5) {
            // When all five slots already hold a kind, the new one is dropped.
            if (this.animators[this.loopIndex].kind == -1) {
                this.animators[this.loopIndex].kind = level;
                return;
            }
            ++this.loopIndex;
        }
    }

    public final void snapshotPlayer() {
        if (KEY_1 != GuardTable.KEYS[1]) return;
        this.loopIndex = 0;
        while (this.loopIndex < 5) {
            this.animators[this.loopIndex].frame = this.player.frame;
            this.animators[this.loopIndex].y = this.player.y;
            ++this.loopIndex;
        }
        this.loopIndex = 0;
        // Fills history entries 0 to 10 with the player's values. Entry 11 keeps its old value and
        // is what follower 3 reads on the next case 0 or 2 shift.
        while (this.loopIndex < 11) {
            this.historyBuffer[0][this.loopIndex] = this.player.y;
            this.historyBuffer[1][this.loopIndex] = this.player.frame;
            ++this.loopIndex;
        }
    }

    /**
     * Delay line for four followers. historyBuffer holds three entries per follower (0-2, 3-5,
     * 6-8, 9-11). Each follower reads the last entry of its group, and its old value feeds the
     * next group. Once filled, follower 0 shows the player's frame and y from 3 calls earlier,
     * follower 1 from 7, follower 2 from 11 and follower 3 from 15. Slot 4 is never moved here,
     * and each row needs 12 columns.
     */
    public final void shiftHistory() {
        if (KEY_2 != GuardTable.KEYS[2]) return;
        switch (this.extraFrame) {
            case 0:
                this.animators[3].frame = this.historyBuffer[1][11];
                this.animators[3].y = this.historyBuffer[0][11];
                // Each group's last entry must be read before that group is shifted, or the
                // follower would skip a step.
                this.loopIndex = 11;
                while (this.loopIndex > 9) {
                    this.historyBuffer[0][this.loopIndex] = this.historyBuffer[0][this.loopIndex - 1];
                    this.historyBuffer[1][this.loopIndex] = this.historyBuffer[1][this.loopIndex - 1];
                    --this.loopIndex;
                }
                this.historyBuffer[1][9] = this.animators[2].frame;
                this.historyBuffer[0][9] = this.animators[2].y;
                this.animators[2].frame = this.historyBuffer[1][8];
                this.animators[2].y = this.historyBuffer[0][8];
                this.loopIndex = 8;
                while (this.loopIndex > 6) {
                    this.historyBuffer[0][this.loopIndex] = this.historyBuffer[0][this.loopIndex - 1];
                    this.historyBuffer[1][this.loopIndex] = this.historyBuffer[1][this.loopIndex - 1];
                    --this.loopIndex;
                }
                this.historyBuffer[1][6] = this.animators[1].frame;
                this.historyBuffer[0][6] = this.animators[1].y;
                this.animators[1].frame = this.historyBuffer[1][5];
                this.animators[1].y = this.historyBuffer[0][5];
                this.loopIndex = 5;
                while (this.loopIndex > 3) {
                    this.historyBuffer[0][this.loopIndex] = this.historyBuffer[0][this.loopIndex - 1];
                    this.historyBuffer[1][this.loopIndex] = this.historyBuffer[1][this.loopIndex - 1];
                    --this.loopIndex;
                }
                this.historyBuffer[1][3] = this.animators[0].frame;
                this.historyBuffer[0][3] = this.animators[0].y;
                this.animators[0].frame = this.historyBuffer[1][2];
                this.animators[0].y = this.historyBuffer[0][2];
                this.loopIndex = 2;
                while (this.loopIndex > 0) {
                    this.historyBuffer[0][this.loopIndex] = this.historyBuffer[0][this.loopIndex - 1];
                    this.historyBuffer[1][this.loopIndex] = this.historyBuffer[1][this.loopIndex - 1];
                    --this.loopIndex;
                }
                this.historyBuffer[1][0] = this.player.frame;
                this.historyBuffer[0][0] = this.player.y;
                break;
            // Snaps every follower, slot 4 included, onto the player with no delay.
            case 1: {
                this.loopIndex = 0;
                while (this.loopIndex < 5) {
                    this.animators[this.loopIndex].frame = this.player.frame;
                    this.animators[this.loopIndex].y = this.player.y;
                    ++this.loopIndex;
                }
                break;
            }
            case 2:
                this.animators[3].frame = this.historyBuffer[1][11];
                this.animators[3].y = this.historyBuffer[0][11];
                this.loopIndex = 11;
                while (this.loopIndex > 9) {
                    this.historyBuffer[0][this.loopIndex] = this.historyBuffer[0][this.loopIndex - 1];
                    this.historyBuffer[1][this.loopIndex] = this.historyBuffer[1][this.loopIndex - 1];
                    --this.loopIndex;
                }
                this.historyBuffer[1][9] = this.animators[2].frame;
                this.historyBuffer[0][9] = this.animators[2].y;
                this.animators[2].frame = this.historyBuffer[1][8];
                this.animators[2].y = this.historyBuffer[0][8];
                this.loopIndex = 8;
                while (this.loopIndex > 6) {
                    this.historyBuffer[0][this.loopIndex] = this.historyBuffer[0][this.loopIndex - 1];
                    this.historyBuffer[1][this.loopIndex] = this.historyBuffer[1][this.loopIndex - 1];
                    --this.loopIndex;
                }
                this.historyBuffer[1][6] = this.animators[1].frame;
                this.historyBuffer[0][6] = this.animators[1].y;
                this.animators[1].frame = this.historyBuffer[1][5];
                this.animators[1].y = this.historyBuffer[0][5];
                this.loopIndex = 5;
                while (this.loopIndex > 3) {
                    this.historyBuffer[0][this.loopIndex] = this.historyBuffer[0][this.loopIndex - 1];
                    this.historyBuffer[1][this.loopIndex] = this.historyBuffer[1][this.loopIndex - 1];
                    --this.loopIndex;
                }
                this.historyBuffer[1][3] = this.animators[0].frame;
                this.historyBuffer[0][3] = this.animators[0].y;
                this.animators[0].frame = this.historyBuffer[1][2];
                this.animators[0].y = this.historyBuffer[0][2];
                this.loopIndex = 2;
                while (this.loopIndex > 0) {
                    this.historyBuffer[0][this.loopIndex] = this.historyBuffer[0][this.loopIndex - 1];
                    this.historyBuffer[1][this.loopIndex] = this.historyBuffer[1][this.loopIndex - 1];
                    --this.loopIndex;
                }
                this.historyBuffer[1][0] = this.player.frame;
                // Same chain as case 0, but the newest y entry is left as it is, so only the
                // player's frame is fed in.
                this.historyBuffer[0][0] -= 0;
                break;
        }
    }

    public final int countActivePlayers()
    {
        if (KEY_6 != GuardTable.KEYS[6]) return 0;
        this.activeCount = 0;
        this.loopIndex = 0;
        while(this.loopIndex < 5)
        {
            // Counts only kinds above 0, while drawPlayers shows every kind above -1, so a slot of
            // kind 0 is drawn but not counted.
            if(this.animators[this.loopIndex].kind > 0)
            {
                ++this.activeCount;
            }
            ++this.loopIndex;
        }
        return this.activeCount;
    }

    public final void drawPlayers()
    {
        if (KEY_2 != GuardTable.KEYS[2]) return;
        switch (this.extraFrame){
            // With extraFrame 2 only the floating icons are drawn, and the followers are skipped.
            case 2:
                this.drawFloatingIcons();
                break;
            default:

        this.loopIndex = 0;
        while (this.loopIndex < 5) {
            if (this.animators[this.loopIndex].kind > -1)
            {
                // Followers trail left of the player by 19 px per slot, from x-19 for slot 0 to
                // x-95 for slot 4. Each uses its own y, 8 px up.
                this.drawX = this.offsetX + this.player.x - 19 * (this.loopIndex + 1);
                this.drawY = this.offsetY + this.animators[this.loopIndex].y - 8;

                switch(this.animators[this.loopIndex].kind) {
                    case 0:
                        // animationTable[kind][frame] maps the follower's frame to a sprite index
                        // in that kind's array.
                        this.drawSprite(this.drawX, this.drawY, this.dogFrames[this.animationTable[this.animators[this.loopIndex].kind][this.animators[this.loopIndex].frame]]);
                        break;
                    case 1:
                        this.drawSprite(this.drawX, this.drawY, this.blockFrames2[this.animationTable[this.animators[this.loopIndex].kind][this.animators[this.loopIndex].frame]]);
                        break;
                    case 2:
                        this.drawSprite(this.drawX, this.drawY, this.ballFrames[this.animationTable[this.animators[this.loopIndex].kind][this.animators[this.loopIndex].frame]]);
                        break;
                    case 3:
                        this.drawSprite(this.drawX, this.drawY, this.ballImages[this.animationTable[this.animators[this.loopIndex].kind][this.animators[this.loopIndex].frame]]);
                        break;
                    case 4:
                        this.drawSprite(this.drawX, this.drawY, this.gemFrames[this.animationTable[this.animators[this.loopIndex].kind][this.animators[this.loopIndex].frame]]);
                        break;
                    case 5:
                        this.drawSprite(this.drawX, this.drawY, this.birdFrames[this.animationTable[this.animators[this.loopIndex].kind][this.animators[this.loopIndex].frame]]);
                        break;
                }

                // While either attack state is 1, an alert shakes by up to 2 px over each follower
                // for the first 3 attackTimer ticks.
                if (this.attackState == 1 || this.altAttackState == 1)
                {
                    if(this.attackTimer < 3)
                    {
                        this.drawSprite(this.drawX + randomInRange(-2,2), this.drawY + randomInRange(-2,2), this.alertSprite);
                    }
                }
            }
            ++this.loopIndex;
        }
        }
    }

}
