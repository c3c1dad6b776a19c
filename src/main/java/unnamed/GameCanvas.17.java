package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import src.Puppy;

public final class GameCanvas extends Canvas implements Runnable {
   
   public Puppy puppy;
   public boolean isRunning = false;
   public boolean isPaused = false;
   public Graphics graphics;
   public Sprite barSprite;
   public Sprite arrowSprite2;
   public Sprite bgFrame;
   public Sprite btnCancel;
   public Sprite[] buttonSprites = new Sprite[6];
   public Sprite[] characterFrames = new Sprite[23];
   public Sprite[] buttonFrames = new Sprite[10];
   public Sprite[] dogFrames = new Sprite[7];
   public Sprite[] arrowIcons = new Sprite[3];
   public Sprite[] arrow2Frames = new Sprite[2];
   /**
    * Each item uses every fifth tile, so items 0 to 29 need indices up to 145, which fits within
    * 150.
    */
   public Sprite[] tileSet = new Sprite[150];
   public int[] ghostMapPositions;
   public int pageIndex = 0;
   public int screenWidth;
   public int screenHeight;
   public int centerX;
   public int centerY;
   public Font font;
   public int arrowFrame;
   public int loopIndex;
   public int innerIndex;
   public int phase;
   public int drawX;
   public int drawY;
   public String[] labels = new String[2];
   public SaveAndSoundManager controller;
   public int currentScene = 1;
   public int pageOffset = 0;
   public int cursorRow = 0;
   public int lockedFlag = 0;
   /**
    * Coin price per item. There are 30 entries and the index is the absolute item number
    * (pageOffset + row), the same index used by itemCosts2, itemLocks, outfitNames and tileSet/5.
    * For example, item 0 costs 0x1F4 = 500 and item 29 costs 0xC350 = 50000.
    */
   public int[] itemPrices = {
      0x1F4, 0x226, 0x258, 0x28a, 0x2bc,
      0x2ee, 0x320, 0x352, 0x384, 0x3e8,
      0x7D0, 0x9C4, 0xBB8, 0xDAC, 0xFA0,
      0x1388, 0x1770, 0x1F40, 0x2328, 0x2AF8,
      0x2EE0, 0x3A98, 0x3A98, 0x4E20, 0x55F0,
      0x61A8, 0x6D60, 0x7530, 0x7530, 0xC350
   };
   public int[] itemCosts2 = {
      0x0, 0x0, 0x0, 0x0, 0x0,
      0x0, 0x0, 0x0, 0x0, 0x0,
      0x0, 0x0, 0x0, 0x0, 0x0,
      0x0, 0x0, 0x0, 0x0, 0x0,
      0x0, 0x0, 0x0, 0x0, 0x0,
      0x0, 0x0, 0x0, 0x0, 0x0
   };
   /**
    * 0 means the item is priced in coins from itemPrices, 1 means its price comes from itemCosts2,
    * and above 1 means it is locked. Only items 17, 18, 22, 23 and 29 are nonzero, which are
    * exactly the indices that dialog 15 has a message for.
    */
   public int[] itemLocks = {
      0x0, 0x0, 0x0, 0x0, 0x0,
      0x0, 0x0, 0x0, 0x0, 0x0,
      0x0, 0x0, 0x0, 0x0, 0x0,
      0x0, 0x0, 0x2, 0x3, 0x0,
      0x0, 0x0, 0x4, 0x5, 0x0,
      0x0, 0x0, 0x0, 0x0, 0x6
   };
   /**
    * Entries 1 to 4 label itemStats columns 1 to 4 in dialog 4. Entry 0 is never reached by that
    * loop.
    */
   public String[] statLabels = {
      "\u80fd\u529b", "\u91d1\u5e01", "\u8089", "\u6c14\u7403", "\u6c14\u69fd"
   };
   public int exitFlag2;
   public int enemyStep;
   public int blinkPhase;
   public int pauseTimer;
   public int idleTimer;
   public int attackTimer;
   public int clearFlag;
   public int bonusPaid;
   /**
    * Holds absolute item indices. Only the first boughtCount entries are valid, and every append
    * requires boughtCount < boughtItems.length.
    */
   public int[] boughtItems;
   public int boughtCount;
   public int connectState;
   
   /**
    * Compared with IntegrityTable.keys[0] at the start of drawDialogs. When the two differ,
    * nothing at all is drawn that frame.
    */
   public static int KEY_0 = 0xCFF9;

    /**
     * Draws the shop list, the coin counter, the characters and, depending on phase, one modal
     * dialog on top. Phases 6 and 11 also change purchase state while drawing. Phase 0 runs
     * one-time setup and then falls straight into the list branch in the same call.
     */
    public final void drawDialogs()
    {
        // integrity check
        if(KEY_0 != IntegrityTable.keys[0])
        {
            return;
        }
        // Top y of the first list row. It is moved up 5 pixels on screens shorter than 170.
        int j = 61;
        if(screenHeight < 170)
        {
            j = 56;
        }
        clearScreen();
        if(phase == 0)
        {
            resetBlinkPhase();
            resetPauseTimer();
            drawHedge(12);
            resetAttackTimer();
            phase++;
        }
        if(phase > 0)
        {
            // number of item rows that fit on screen
            drawX = (screenHeight - 75) / 26;
            setPalette(150, 150);
            loopIndex = 0;
            while(loopIndex < drawX)
            {
                // Set to 1 when this row's item number appears among the bought entries. Duplicate
                // entries give the same result.
                lockedFlag = 0;
                innerIndex = 0;
                while(innerIndex < boughtCount)
                {
                    if(pageOffset + loopIndex == boughtItems[innerIndex])
                    {
                        lockedFlag = 1;
                    }
                    innerIndex++;
                }

                // Only items 0 to 29 exist in the 30-entry tables. Rows outside that range are
                // left blank instead of indexing past the arrays.
                if(pageOffset + loopIndex > -1 && pageOffset + loopIndex < 30)
                {
                    // Each row is split into two 13-pixel bands of different shades. The row under
                    // the cursor gets the orange pair.
                    if(cursorRow == loopIndex)
                    {
                        graphics.setColor(255, 135, 0);
                        fillBand(0, j + loopIndex * 26, screenWidth, (j + loopIndex * 26 + 13) - 1);
                        graphics.setColor(255, 98, 0);
                        fillBand(0, j + loopIndex * 26 + 13, screenWidth, j + loopIndex * 26 + 26);
                    } else
                    {
                        graphics.setColor(61, 61, 61);
                        fillBand(0, j + loopIndex * 26, screenWidth, (j + loopIndex * 26 + 13) - 1);
                        graphics.setColor(42, 42, 42);
                        fillBand(0, j + loopIndex * 26 + 13, screenWidth, j + loopIndex * 26 + 26);
                    }
                    drawSprite(centerX - 70, (j + 13 + 10) + loopIndex * 26, dogFrames[1]);
                    // Drawn after dogFrames[1] so the item tile sits on top of it.
                    drawSprite(centerX - 70, (j + 13 + 10) + loopIndex * 26, tileSet[(pageOffset + loopIndex) * 5]);
                    setPalette(0, 0);
                    // Bought items show a fixed label in place of a price, whatever their lock
                    // state.
                    if(lockedFlag == 1)
                    {
                        setPalette(129, 0);
                        formatText(0, "\u4fdd\u7559", 0);
                        drawLabelAt(centerX + 15, (j - 3 + 13) + loopIndex * 26, labels[0]);
                        setPalette(2, 2);
                    } else
                    {
                        if(itemLocks[pageOffset + loopIndex] > 1)
                        {
                            formatText(0, "\u9501\u4f4f", 0);
                        } else
                        if(itemLocks[pageOffset + loopIndex] == 1)
                        {
                            formatText(0, "%d\u4e2a\u91d1\u5e01", itemCosts2[pageOffset + loopIndex]);
                        } else
                        {
                            formatText(0, "%d\u4e2a\u91d1\u5e01", itemPrices[pageOffset + loopIndex]);
                        }
                        drawLabelAt(centerX + 15, (j - 3 + 13) + loopIndex * 26, labels[0]);
                    }
                    formatText(0, outfitNames[pageOffset + loopIndex], 0);
                    drawLabelAt(centerX - 50, (j - 3 + 13) + loopIndex * 26, labels[0]);
                    setPalette(0, 0);
                }
                loopIndex++;
            }

            if(pageIndex != 0)
            {
                drawSprite(centerX - 6, j - 7, arrow2Frames[0]);
                if(screenHeight > 190)
                {
                    arrowFrame = 4;
                } else
                {
                    arrowFrame = 3;
                }
                // Second arrow sits just below the last visible row, so its y follows the row
                // count in drawX.
                drawSprite(centerX - 6, (j - 7 + 25) + 26 * drawX - 13, arrow2Frames[1]);
            }
            // coin count, drawn digit by digit
            formatText(0, "%d", bonusPaid);
            // drawX becomes the index of the last digit position. Digits are 7 pixels apart, and
            // the last one is always at screenWidth - 35, so extra digits push the number and its
            // icon leftwards.
            drawX = textWidth(labels[0]) - 1;
            drawSprite(screenWidth - 55 - drawX * 7, screenHeight - 15, buttonSprites[0]);
            loopIndex = drawX;
            while(loopIndex > -1) 
            {
                fillCell(1, 0, loopIndex, 1);
                // The result indexes buttonFrames, which has 10 entries, so it must stay within 0
                // to 9.
                drawY = pickIndex(1);
                drawSprite((screenWidth - 35 - drawX * 7) + loopIndex * 7, screenHeight - 10, buttonFrames[drawY]);
                loopIndex--;
            }
        }
        // Drawn after the list so these sprites appear over it.
        updateRunner();
        updateEnemy();
        drawSprite(centerX, 32, characterFrames[3]);
        setPalette(150, 150);
        drawText(5, screenHeight - 14, "*:\u8be6\u7ec6\u67e5\u770b");
        currentScene = 1;
        if(phase == 2)
        {
            setTextMode(0);
            drawFrame(centerX - (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u53d6\u6d88\u952e:\u53d6\u6d88") / 2 + 5), centerY - 40, centerX + (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u53d6\u6d88\u952e:\u53d6\u6d88") / 2 + 5), centerY + 40);
            setPalette(150, 150);
            formatText(0, "\u65e9\u5c31\u51c6\u5907\u597d\u7684", 0);
            drawText(centerX, centerY - 14, labels[0]);
            formatText(0, "\u9053\u5177", 0);
            drawText(centerX, centerY + 0, labels[0]);
            setPalette(137, 137);
            formatText(0, "OK:\u786e\u8ba4 \u53d6\u6d88\u952e:\u53d6\u6d88", 0);
            drawText(centerX, centerY + 25, labels[0]);
        }
        // This runs once per purchase because phase moves to 7 in the same call, and case 7 below
        // then shows the success dialog in this frame. The coin deduction does not check the
        // balance, so callers must enter phase 6 only when bonusPaid covers itemPrices for the
        // item.
        if(phase == 6)
        {
            // Deducts itemPrices even for items whose lock value is 1.
            bonusPaid -= itemPrices[pageOffset + cursorRow];
            boughtItems[boughtCount++] = pageOffset + cursorRow;
            controller.saveProgress();
            controller.saveMusicSettings();
            controller.saveGameState();
            phase = 7;
        }
        // connectState 100 leads to the failure dialog and 9 records the item without taking
        // coins. Any other value keeps phase 11, which redraws the waiting dialog every frame.
        // Because this runs before the switch, the new dialog is drawn immediately.
        if(phase == 11)
        {
            if(connectState == 100)
            {
                phase = 13;
            } else
            if(connectState == 9)
            {
                // Same append rule as in phase 6: boughtCount must be below the array length.
                boughtItems[boughtCount++] = pageOffset + cursorRow;
                phase = 12;
                controller.saveProgress();
                controller.saveMusicSettings();
                controller.saveGameState();
            }
        }
        switch(phase)
        {
        case 3: // '\003'
            setTextMode(0);
            drawFrame(centerX - (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u53d6\u6d88\u952e:\u53d6\u6d88") / 2 + 5), centerY - 50, centerX + (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u53d6\u6d88\u952e:\u53d6\u6d88") / 2 + 5), centerY + 50);
            setPalette(150, 150);
            if(itemCosts2[pageOffset + cursorRow] > 0)
            {
                formatText(0, "\u8d39\u7528:%d \u5143", itemCosts2[pageOffset + cursorRow]);
                drawText(centerX, centerY - 24, labels[0]);
                formatText(0, "\u4fe1\u606f", 0);
                drawText(centerX, centerY - 10, labels[0]);
                formatText(0, "\u4f7f\u7528\u8d39\u3002", 0);
                drawText(centerX, centerY + 4, labels[0]);
            } else
            {
                formatText(0, "\u4e70\u5165", 0);
                drawText(centerX, centerY - 24, labels[0]);
                formatText(0, "\u91d1\u5e01: %d\u4e2a", itemPrices[pageOffset + cursorRow]);
                drawText(centerX, centerY, labels[0]);
            }
            setPalette(137, 137);
            formatText(0, "OK:\u4e70\u5165 \u53d6\u6d88\u952e:\u53d6\u6d88", 0);
            drawText(centerX, centerY + 33, labels[0]);
            break;

        case 4: // '\004'
            setTextMode(0);
            drawFrame(centerX - (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), centerY - 50, centerX + (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), centerY + 50);
            setPalette(150, 150);
            // first line position depends on how many stats the item raises
            switch(itemStats[pageOffset + cursorRow][0])
            {
            // For an item with no stats, only the fixed text is drawn. The loop below adds nothing
            // because all stat columns are 0.
            case 0: // '\0'
                drawText(centerX, centerY, "\u65e0\u80fd\u529b");
                break;

            case 1: // '\001'
                innerIndex = centerY - 20;
                break;

            case 2: // '\002'
                innerIndex = centerY - 32;
                break;

            case 3: // '\003'
                innerIndex = centerY - 36;
                break;

            default:
                break;
            }
            innerIndex += 14;
            loopIndex = 1;
            // Columns 1 to 4 each add a 14-pixel line only when nonzero. Column 1 gets a different
            // suffix from the other three.
            while(loopIndex < 5)
            {
                if(itemStats[pageOffset + cursorRow][loopIndex] != 0)
                {
                    setText(0, (new StringBuffer()).append(statLabels[loopIndex]).append("\u589e\u52a0").toString());
                    drawValue(1, itemStats[pageOffset + cursorRow][loopIndex]);
                    drawSuffix(0, labels[1]);
                    switch(loopIndex)
                    {
                    case 1: // '\001'
                        drawSuffix(0, "\u500d");
                        break;

                    default:
                        drawSuffix(0, "%");
                        break;
                    }
                    drawText(centerX, innerIndex, labels[0]);
                    innerIndex += 14;
                }
                loopIndex++;
            }

            setPalette(137, 137);
            formatText(0, "OK:\u786e\u8ba4", 0);
            drawText(centerX, centerY + 33, labels[0]);
            break;

        case 5: // '\005'
            setTextMode(0);
            drawFrame(centerX - (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u53d6\u6d88\u952e:\u53d6\u6d88") / 2 + 5), centerY - 50, centerX + (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u53d6\u6d88\u952e:\u53d6\u6d88") / 2 + 5), centerY + 50);
            setPalette(150, 150);
            formatText(0, "\u771f\u7684\u8981", 0);
            drawText(centerX, centerY - 24, labels[0]);
            formatText(0, "\u4e70\u4e48\uff1f", 0);
            drawText(centerX, centerY - 10, labels[0]);
            setPalette(137, 137);
            formatText(0, "OK:\u786e\u8ba4 \u53d6\u6d88\u952e:\u53d6\u6d88", 0);
            drawText(centerX, centerY + 20, labels[0]);
            break;

        case 7: // '\007'
            setTextMode(0);
            drawFrame(centerX - (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), centerY - 50, centerX + (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), centerY + 50);
            setPalette(150, 150);
            formatText(0, "\u6210\u529f\u8d2d\u4e70\uff01", 0);
            drawText(centerX, centerY - 24, labels[0]);
            formatText(0, "\u5728\u6362\u8863\u95f4\u91cc", 0);
            drawText(centerX, centerY - 10, labels[0]);
            formatText(0, "\u786e\u8ba4\u4e00\u4e0b\u5427. ", 0);
            drawText(centerX, centerY + 4, labels[0]);
            setPalette(137, 137);
            formatText(0, "OK:\u786e\u8ba4", 0);
            drawText(centerX, centerY + 24, labels[0]);
            break;

        case 8: // '\b'
            setTextMode(0);
            drawFrame(centerX - (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), centerY - 50, centerX + (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), centerY + 50);
            setPalette(150, 150);
            formatText(0, "\u91d1\u5e01", 0);
            drawText(centerX, centerY - 24, labels[0]);
            formatText(0, "\u4e0d\u8db3\u3002    ", 0);
            drawText(centerX, centerY - 10, labels[0]);
            formatText(0, "", 0);
            drawText(centerX, centerY - 10, labels[0]);
            setPalette(137, 137);
            formatText(0, "OK:\u786e\u8ba4", 0);
            drawText(centerX, centerY + 20, labels[0]);
            break;

        case 10: // '\n'
            setTextMode(0);
            drawFrame(centerX - (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u53d6\u6d88\u952e:\u53d6\u6d88") / 2 + 5), centerY - 50, centerX + (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u53d6\u6d88\u952e:\u53d6\u6d88") / 2 + 5), centerY + 50);
            setPalette(150, 150);
            formatText(0, "\u771f\u7684\u8981\u8d2d\u4e70", itemCosts2[pageOffset + cursorRow]);
            drawText(centerX, centerY - 24, labels[0]);
            formatText(0, "\u7ee7\u7eed\u8fde\u63a5\u5417 ?", 0);
            drawText(centerX, centerY - 10, labels[0]);
            formatText(0, "", 0);
            drawText(centerX, centerY + 4, labels[0]);
            setPalette(137, 137);
            formatText(0, "OK:\u786e\u8ba4 \u53d6\u6d88\u952e:\u53d6\u6d88", 0);
            drawText(centerX, centerY + 25, labels[0]);
            break;

        // Waiting dialog for phase 11. It is left only through connectState 9 or 100, which are
        // handled above the switch.
        case 11: // '\013'
            setTextMode(0);
            drawFrame(centerX - 60, centerY - 50, centerX + 60, centerY + 50);
            switch(connectState)
            {
            case 0: // '\0'
                formatText(0, "NULL", 0);
                break;

            case 1: // '\001'
                formatText(0, "Accept", 0);
                break;

            case 2: // '\002'
                formatText(0, "Accept - W", 0);
                break;

            case 3: // '\003'
                formatText(0, "Accept - C", 0);
                break;

            case 4: // '\004'
                formatText(0, "Init", 0);
                break;

            case 5: // '\005'
                formatText(0, "Init - W", 0);
                break;

            case 6: // '\006'
                formatText(0, "Init - C", 0);
                break;

            case 7: // '\007'
                formatText(0, "Charge", 0);
                break;

            case 8: // '\b'
                formatText(0, "Charge - W", 0);
                break;

            case 9: // '\t'
                formatText(0, "Charge - C", 0);
                break;

            default:
                break;
            }
            formatText(0, "\u670d\u52a1\u5668\u8fde\u63a5\u4e2d", 0);
            drawText(centerX, centerY - 10, labels[0]);
            break;

        case 12: // '\f'
            setTextMode(0);
            drawFrame(centerX - (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), centerY - 50, centerX + (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), centerY + 50);
            setPalette(150, 150);
            setPalette(150, 150);
            formatText(0, "\u6210\u529f\u8d2d\u4e70\uff01", 0);
            drawText(centerX, centerY - 24, labels[0]);
            formatText(0, "\u5728\u6362\u8863\u95f4\u91cc", 0);
            drawText(centerX, centerY - 10, labels[0]);
            formatText(0, "\u786e\u8ba4\u4e00\u4e0b\u5427. ", 0);
            drawText(centerX, centerY + 4, labels[0]);
            setPalette(137, 137);
            formatText(0, "OK:\u786e\u8ba4", 0);
            drawText(centerX, centerY + 25, labels[0]);
            break;

        case 13: // '\r'
            setTextMode(0);
            drawFrame(centerX - (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), centerY - 50, centerX + (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), centerY + 50);
            setPalette(150, 150);
            formatText(0, "\u8d2d\u4e70\u5931\u8d25\u3002", 0);
            drawText(centerX, centerY - 24, labels[0]);
            formatText(0, "\u8bf7\u7a0d", 0);
            drawText(centerX, centerY - 10, labels[0]);
            formatText(0, "\u5019\u518d\u8bd5", 0);
            drawText(centerX, centerY + 4, labels[0]);
            setPalette(137, 137);
            formatText(0, "OK:\u786e\u8ba4", 0);
            drawText(centerX, centerY + 25, labels[0]);
            break;

        case 14: // '\016'
            setTextMode(0);
            drawFrame(centerX - (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), centerY - 50, centerX + (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), centerY + 50);
            setPalette(150, 150);
            formatText(0, "- \u88ab\u9501\u4f4f\u7684\u9053\u5177 -", 0);
            drawText(centerX, centerY - 24, labels[0]);
            formatText(0, "\u8bf7\u67e5\u770b\u8be6", 0);
            drawText(centerX, centerY - 10, labels[0]);
            formatText(0, "\u7ec6\u4fe1\u606f\uff01", 0);
            drawText(centerX, centerY + 4, labels[0]);
            setPalette(137, 137);
            formatText(0, "OK:\u786e\u8ba4", 0);
            drawText(centerX, centerY + 20, labels[0]);
            break;

        case 15: // '\017'
            setTextMode(0);
            drawFrame(centerX - (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), centerY - 50, centerX + (font.stringWidth("OK:\u786e\u8ba4\u7a7a\u683c\u7a7a\u683c") / 2 + 5), centerY + 50);
            setPalette(150, 150);
            setPalette(150, 150);
            formatText(0, "- \u88ab\u9501\u4f4f\u7684\u9053\u5177 -", 0);
            switch(pageOffset + cursorRow)
            {
            // Only the item numbers that itemLocks marks as locked have a message here. For any
            // other item, labels[0] still holds the header text set just above.
            case 17: // '\021'
                formatText(0, "\u8981\u8dd1\u5f97\u5f88\u8fdc\uff01", 0);
                break;

            case 18: // '\022'
                formatText(0, "\u8981\u5403\u5f97\u5f88\u591a\uff01", 0);
                break;

            case 22: // '\026'
                formatText(0, "\u8981\u5750\u5f97\u5f88\u591a\uff01", 0);
                break;

            case 23: // '\027'
                formatText(0, "\u8981\u79ef\u6512\u5f88\u591a\uff01", 0);
                break;

            case 29: // '\035'
                formatText(0, "???????", 0);
                break;

            default:
                break;
            }
            drawText(centerX, centerY - 24, labels[0]);
            // Item 29 gets an empty second line, and every other locked item shows "~*".
            if(pageOffset + cursorRow != 29)
            {
                formatText(0, "~*", 0);
            } else
            {
                formatText(0, "", 0);
            }
            drawText(centerX, centerY - 10, labels[0]);
            formatText(0, "", 0);
            drawText(centerX, centerY + 4, labels[0]);
            setPalette(137, 137);
            formatText(0, "OK:\u786e\u8ba4", 0);
            drawText(centerX, centerY + 20, labels[0]);
            break;

        default:
            break;
        }
        // currentScene is 1 while the dialogs are drawn and 4 after this method returns.
        currentScene = 4;
    }

}
