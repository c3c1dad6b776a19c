package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import src.Puppy;

public final class GameCanvas extends Canvas implements Runnable {
    public Puppy        puppy;
    public int          energy           = 100;
    public boolean      paused           = false;
    public boolean      ready            = false;

    public Graphics     graphics;
    public Graphics     backBufferGraphics;
    public Image        backgroundImage;
    public Image        bufferImage;
    public Sprite       backdrop;
    public Sprite       bonusSprite;
    public Sprite       coinSprite;
    public Sprite       barSprite;
    public Sprite       arrowSprite2;
    public Sprite       bgFrame;
    public Sprite[]     arrowSprites      = new Sprite[4];
    public Sprite[]     barIcons          = new Sprite[4];
    public Sprite[]     doorImages        = new Sprite[3];
    public Sprite[]     arrowIcons        = new Sprite[3];

    public int[]        dirX;
    public int[]        dirY;
    public int[]        moveTable;

    // Frame counters cycling through 2, 3 and 6 steps
    public int          tick2            = 0;
    public int          tick3            = 0;
    public int          tick6            = 0;
    public Renderer     renderer;
    public int          viewTop          = 0;
    public int          screenWidth;
    public int          screenHeight;
    public int          visibleRows;

    public int   loopIndex;
    public int   phase;
    public int         nextState;
    public String[]   labels           = new String[2];
    public SoundPlayer  controller;

    // Anchor flags used for drawString
    public int   currentScene     = 1;
    public int   pageOffset       = 0;
    public int   cursorRow        = 0;
    /**
     * Price of each of the 30 items, indexed by list position. A purchase needs bonusPaid of at
     * least this amount.
     */
    public int[] itemPrices       = {
        500, 550, 600, 650, 700, 750, 800, 850, 900, 1000,
        2000, 2500, 3000, 3500, 4000, 5000, 6000, 8000, 9000,
        11000, 12000, 15000, 15000, 20000, 22000, 25000,
        28000, 30000, 30000, 50000
    };
    public int[] itemCosts2        = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    public int[] itemCosts          = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 2, 3, 0,
        0, 0, 4, 5, 0, 0, 0, 0, 0, 6
    };
    public byte[] mapData;

    public int          gridVisibleCols;
    public int          comboCount;

    public int          bounceX       = 0;
    public int          bounceY       = 0;
    public int          bounceStep    = 0;
    public int   bonusTimer;
    public int          attackStep;
    public int          attackTimer;
    public int          clearFlag;
    public int          bonusValue;
    public int          levelValue;
    public int          levelGoal;
    public int          nextScene;

    public int          bonusPaid;
    public int[] boughtItems;

    public int          boughtCount;
    public int          currentScreen;
    public int          connectState;

    public static Random random = null;
    public int[] timers;
    public int clipLeft;
    public int clipTop;
    public int clipRight;
    public int clipBottom;
    public int drawWidth;
    public int drawHeight;
    public int drawX;
    public int drawY;
    public Graphics       targetGraphics;

    public int resumeIndex;
    // Integrity keys compared against GuardTable before each method runs
    public static int KEY_0 = 53241;
    public static int KEY_1 = 17398;
    public static int KEY_2 = 19731;
    public static int keyCheck3 = 62395;
    public static int keyCheck4 = 64104;
    public static int keyCheck5 = 31129;
    /**
     * Pairs with GuardTable.values[7]. The other keys pair with indices 0 to 5 in the order
     * declared, so changing any key needs the matching GuardTable entry, or every method guarded
     * by it silently returns early.
     */
    public static int checkifcarkmonitorstrong = 40770;

    // Key handling for the item list; phase selects the open dialog
    public final void handleShopKey(int key) {
        // Every key handled here indexes itemPrices, itemCosts and itemCosts2 with pageOffset +
        // cursorRow, so all three must keep exactly 30 entries to match the bound of 30 used
        // below.
        if (KEY_0 != GuardTable.values[0]) {
            return;
        }
        // Rows that fit below the list header. For example, a 320-pixel-high screen gives (320 -
        // 75) / 26 = 9 rows.
        visibleRows = (screenHeight - 75) / 26;

        if (phase == 1) {
            // 50, 56 and 53 are Canvas.KEY_NUM2, KEY_NUM8 and KEY_NUM5, and 42 is Canvas.KEY_STAR,
            // so the number pad works alongside the negative device key codes.
            switch (key) {
                case -8:
                case -7:
                    phase = 0;
                    nextState = currentScreen;
                    if (nextState == 9) {
                        setupLayout();

                        // For these two grid widths the frame is drawn with viewTop at 296, then
                        // viewTop is set relative to a 320-pixel layout, which gives 0 on a
                        // 320-pixel screen.
                        if (gridVisibleCols == 7 || gridVisibleCols == 8) {
                            viewTop = 296;
                            drawFrame(0, 0);
                            viewTop = screenHeight - 320;
                        }
                        drawBackBuffer();
                        redrawBackground();
                        redrawBoard();
                        redrawPanel();
                        redrawOverlay();
                    }
                    break;
                case -6:
                case -5:
                case 53:
                    // Items with an itemCosts entry above 1 cannot be bought here and go straight
                    // to phase 14.
                    if (itemCosts[pageOffset + cursorRow] > 1) {
                        phase = 14;
                        break;
                    }
                    // An item already in boughtItems opens phase 2 instead of a purchase; the
                    // return ends the key handling just as a break would.
                    for (loopIndex = 0; loopIndex < boughtCount; loopIndex++) {
                        if (pageOffset + cursorRow == boughtItems[loopIndex]) {
                            phase = 2;
                            return;
                        }
                    }

                    // Price is checked before confirming. Phase 3 asks for confirmation and phase
                    // 8 reports too little bonusPaid.
                    if (bonusPaid >= itemPrices[pageOffset + cursorRow]) {
                        phase = 3;
                        break;
                    }
                    phase = 8;
                    break;
                case -2:
                case 56:
                    // With 9 visible rows the last page starts at offset 21 and shows items 21 to
                    // 29. Moving down from its last row pushes pageOffset to 22, which is past 30
                    // - 9, so the cursor wraps back to item 0.
                    if (pageOffset + cursorRow < 30) {
                        if (cursorRow < visibleRows)
                            cursorRow++;
                        if (cursorRow == visibleRows) {
                            cursorRow = visibleRows - 1;
                            pageOffset++;
                            if (pageOffset > 30 - visibleRows) {
                                cursorRow = 0;
                                pageOffset = 0;
                            }
                        }
                    }
                    break;
                case -1:
                case 50:
                    if (cursorRow > 0)
                        cursorRow--;
                    else {
                        cursorRow = 0;
                        // Moving up past item 0 wraps to the last page with the cursor on its
                        // bottom row. With 9 rows that is pageOffset 21, cursorRow 8, which is
                        // item 29.
                        if (--pageOffset < 0) {
                            cursorRow = visibleRows - 1;
                            pageOffset = 30 - visibleRows;
                        }
                    }
                    break;
                case 42:
                    if (itemCosts[pageOffset + cursorRow] > 1) {
                        phase = 15;
                        break;
                    }
                    phase = 4;
                    break;
            }
        } else if (phase == 2) {
            switch (key) {
                case -8:
                case -7:
                case -6:
                case -5:
                case 53:
                    phase = 1;
                    break;
            }
        } else if (phase == 3) {
            switch (key) {
                case -8:
                case -7:
                    phase = 1;
                    break;
                case -6:
                case -5:
                case 53:
                    // Items with a positive itemCosts2 entry take the route through phase 10, and
                    // confirming there sets connectState to 1 in phase 11. All other items
                    // re-check the price before phase 5.
                    if (itemCosts2[pageOffset + cursorRow] > 0) {
                        phase = 10;
                        break;
                    }
                    if (bonusPaid >= itemPrices[pageOffset + cursorRow]) {
                        phase = 5;
                        break;
                    }
                    phase = 8;
                    break;
            }
        } else if (phase == 5) {
            switch (key) {
                case -8:
                case -7:
                    phase = 1;
                    break;
                case -6:
                case -5:
                case 53:
                    phase = 6;
                    break;
            }
        } else if (phase == 10) {
            switch (key) {
                case -8:
                case -7:
                    phase = 1;
                    break;
                case -6:
                case -5:
                case 53:
                    phase = 11;
                    connectState = 1;
                    break;
            }
        } else if (phase == 8 || phase == 7) {
            switch (key) {
                case -6:
                case -5:
                case 53:
                    phase = 0;
                    break;
            }
        } else if (phase == 12 || phase == 13) {
            switch (key) {
                case -6:
                case -5:
                case 53:
                    phase = 0;
                    break;
            }
        } else if (phase == 4) {
            switch (key) {
                case -8:
                case -7:
                case -6:
                case -5:
                case 53:
                    phase = 0;
                    break;
            }
        } else if (phase == 14) {
            switch (key) {
                case -8:
                case -7:
                case -6:
                case -5:
                case 53:
                    phase = 0;
                    break;
            }
        } else if (phase == 15) {
            switch (key) {
                case -8:
                case -7:
                case -6:
                case -5:
                case 53:
                    phase = 0;
                    break;
            }
        }
    }

    /**
     * Returns a value from min up to max - 1, and swaps the bounds if they arrive reversed. Equal
     * bounds return min directly, so no remainder by zero is taken. random starts null and must be
     * assigned before the first call.
     */
    public static final int randomInRange(int min, int max) {
        if (KEY_0 != GuardTable.values[0]) {
            return 0;
        }
        if (min == max) {
            return min;
        }
        if (max < min) {
            int val = max;
            max = min;
            min = val;
        }
        return Math.abs(random.nextInt()) % (max - min) + min;
    }

    public final int rollChance(int chance) {
        if (checkifcarkmonitorstrong != GuardTable.values[7]) {
            return 0;
        }
        // randomInRange(0, 100) yields 0 to 99, so a chance of 30 succeeds about 30 times in 100.
        // A chance of 100 or more always succeeds, and 0 or less never does.
        if (randomInRange(0, 100) < chance) {
            return 1;
        }
        return 0;
    }

    public final int scoreFor(int slot) {
        if (checkifcarkmonitorstrong != GuardTable.values[7]) {
            return 0;
        }
        // Ticks counted since the slot was last reset, scaled by energy (100 by default). For
        // example, 12 ticks give 1200.
        return timers[slot] * energy;
    }

    public final void resetSlot(int slot) {
        if (KEY_2 != GuardTable.values[2]) {
            return;
        }
        timers[slot] = 0;
    }

    public final void advanceCounters() {
        if (keyCheck4 != GuardTable.values[4]) {
            return;
        }

        tick2 = (tick2 + 1) % 2;
        tick3 = (tick3 + 1) % 3;
        tick6 = (tick6 + 1) % 6;

        // Every slot counts up once per call, and resetSlot starts a single slot again from 0.
        // timers must be assigned before the first call.
        for (loopIndex = 0; loopIndex < timers.length; loopIndex++) {
            timers[loopIndex]++;
        }

    }

    public final void setShade(int shade, int alpha) {
        if (KEY_2 != GuardTable.values[2]) {
            return;
        }
        // Shade 0 to 150 maps to a grey level of 0 to 255, copied into the blue, green and red
        // bytes. For example, shade 75 gives 127, which is 0x7F7F7F.
        int val = shade * 255 / 150;
        graphics.setColor(val + (val << 8) + (val << 16));
    }

    public final void drawBackBuffer() {
        if (keyCheck4 != GuardTable.values[4]) {
            return;
        }
        backBufferGraphics.drawImage(backgroundImage, 0, 0, 0);
    }

    public final void drawBufferImage() {
        if (KEY_2 != GuardTable.values[2]) {
            return;
        }
        graphics.drawImage(bufferImage, 0, 0, 0);
    }

    public final void resetClip() {
        if (keyCheck4 != GuardTable.values[4]) {
            return;
        }
        clipLeft = 0;
        clipTop = 0;
        clipRight = screenWidth;
        clipBottom = screenHeight;
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    public final void fillBackground(int shade) {
        if (keyCheck4 != GuardTable.values[4]) {
            return;
        }
        graphics.setColor(shade * 255 / 150 + ((shade * 255 / 150) << 8) + ((shade * 255 / 150) << 16));
        graphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    public final void clearScreen(){
        if (keyCheck4 != GuardTable.values[4]) {
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    public final void setShadeColor(int shade){
        if (KEY_1 != GuardTable.values[1]) {
            return;
        }
        graphics.setColor(shade * 255 / 150 + ((shade * 255 / 150) << 8) + ((shade * 255 / 150) << 16));
    }

    public final void drawText(int x, int y, String text){
        if (KEY_2 != GuardTable.values[2]) {
            return;
        }
        // 16 is Graphics.TOP. currentScene supplies the horizontal anchor, and its starting value
        // 1 is Graphics.HCENTER.
        graphics.drawString(text,x,y,16 | currentScene);
    }

    // Takes the clip as left, top, right and bottom edges
    public final void setClipRect(int x, int y, int w, int h){
        if (keyCheck3 != GuardTable.values[3]) {
            return;
        }
        clipLeft = x;
        clipTop = y;
        clipRight = w;
        clipBottom = h;
        // The stored edges are what the sprite drawers restore after their temporary clip. They
        // must stay in step with the Graphics clip, which is why resetClip also resets them.
        graphics.setClip(clipLeft, clipTop, clipRight - clipLeft, clipBottom - clipTop);
    }

    public final void drawRectFrame(int x, int y, int x2, int y2){
        if (KEY_1 != GuardTable.values[1]) {
            return;
        }
        // drawRect already spans x to x2 inclusive, whereas fillRectFrame adds 1 so the fill
        // covers the same pixels. For example, 0 to 9 covers 10 pixels in both.
        graphics.drawRect(x, y, x2 - x, y2 - y);
    }

    public final void fillRectFrame(int x, int y, int x2, int y2){
        if (KEY_1 != GuardTable.values[1]) {
            return;
        }
        graphics.fillRect(x, y, x2 - x + 1, y2 - y + 1);
    }

    public final void fillRoundBox(int x, int y, int x2, int y2, int shade){
        if (keyCheck4 != GuardTable.values[4]) {
            return;
        }
        graphics.fillRoundRect(x, y, x2 - x + 2, y2 - y + 2, 10, 10);
    }

    public final void drawRoundBorder(int x, int y, int x2, int y2, int shade){
        if (KEY_2 != GuardTable.values[2]) {
            return;
        }
        // The last argument is used as both arc width and arc height.
        graphics.fillRoundRect(x - 2, y - 2, x2 - x + 2, y2 - y + 2, shade, shade);
    }

    // Replaces the first "%d" in the text with the value and stores the result in the slot
    public final String formatLabel(int slot,String c, int value){
        if (keyCheck5 != GuardTable.values[5]) {
            return null;
        }
        // Texts shorter than 2 characters cannot hold "%d" and are stored unchanged.
        if (c.length() < 2) {
            labels[slot] = c;
            return labels[slot];
        }

        int index;

        // Without "%d" the index points past the end, so the text is kept and the value is not
        // appended. For example, "Coins %d left" with 40 gives "Coins 40 left".
        if ((index = c.indexOf("%d")) == -1)
            index = c.length();

        labels[slot] = "";
        if (index - 1 > 0)
            labels[slot] = c.substring(0, index);
        if (index < c.length())
            labels[slot] += "" + value;
        if (index + 2 < c.length())
            labels[slot] += c.substring(index + 2);

        return labels[slot];
    }

    public final void drawSprite(int x, int y, Sprite sprite){
        if (KEY_2 != GuardTable.values[2]) {
            return;
        }
        // A sprite whose image is missing but which has a name is loaded on first draw.
        if (sprite.image == null && sprite.name != null) {
            System.out.println("miss:" + sprite.name);
            sprite.load();
        }

        if (sprite.image != null) {
            if (sprite.frameCount == 1) {
                graphics.drawImage(sprite.image, x - sprite.offsetX, y - sprite.offsetY, 0);
            } else {
                // Draw only the first frame, cut to the current clip
                drawX = x;
                drawY = y;
                drawWidth = sprite.image.getWidth() / sprite.frameCount;
                drawHeight = sprite.image.getHeight();

                // Each edge outside the stored clip narrows the temporary clip, while the image is
                // still drawn at the original position. For example, with clipLeft 0, offsetX 0, x
                // = -5 and a 20-pixel frame, the clip starts at 0 and is 15 pixels wide.
                if (x - sprite.offsetX < clipLeft) {
                    x = clipLeft + sprite.offsetX;
                    drawWidth = drawX - x + drawWidth;
                }

                if (y - sprite.offsetY < clipTop) {
                    y = clipTop + sprite.offsetY;
                    drawHeight = drawY - y + drawHeight;
                }

                if (x - sprite.offsetX + drawWidth > clipRight) {
                    drawWidth = clipRight - x + sprite.offsetX;
                }

                if (y - sprite.offsetY + drawHeight > clipBottom) {
                    drawHeight = clipBottom - y + sprite.offsetY;
                }

                graphics.setClip(x - sprite.offsetX, y - sprite.offsetY, drawWidth, drawHeight);
                graphics.drawImage(sprite.image, drawX - sprite.offsetX, drawY - sprite.offsetY, 0);
                // Restores the clip from the stored edges, not from whatever the Graphics had
                // before the call.
                graphics.setClip(clipLeft, clipTop, clipRight - clipLeft, clipBottom - clipTop);
            }
        }
    }

    public final void drawSpriteMirrored(int x, int y, Sprite sprite, int frame) {
        if (KEY_1 != GuardTable.values[1]) {
            return;
        }
        if (sprite.image != null) {
            drawX = x;
            drawY = y;
            drawWidth = sprite.image.getWidth() / sprite.frameCount;
            drawHeight = sprite.image.getHeight();

            if (x - sprite.offsetX < clipLeft) {
                x = clipLeft + sprite.offsetX;
                drawWidth = drawX - x + drawWidth;
            }

            if (y - sprite.offsetY < clipTop) {
                y = clipTop + sprite.offsetY;
                drawHeight = drawY - y + drawHeight;
            }

            if (x - sprite.offsetX + drawWidth > clipRight) {
                drawWidth = clipRight - x + sprite.offsetX;
            }

            if (y - sprite.offsetY + drawHeight > clipBottom) {
                drawHeight = clipBottom - y + sprite.offsetY;
            }

            // Image is shifted left by one frame so the second frame shows
            graphics.setClip(x - sprite.offsetX, y - sprite.offsetY, drawWidth, drawHeight);
            graphics.drawImage(sprite.image, drawX - sprite.offsetX - sprite.image.getWidth() / sprite.frameCount, drawY - sprite.offsetY, 0);
            graphics.setClip(clipLeft, clipTop, clipRight - clipLeft, clipBottom - clipTop);
        }
    }

    public final void drawSpriteClipped(int x, int y, Sprite sprite, int frame, int frame2, int gotachi, int gotachi2) {
        if (keyCheck5 != GuardTable.values[5]) {
            return;
        }
        if (sprite.image != null) {
            if (sprite.frameCount == 1) {
                graphics.drawImage(sprite.image, x - sprite.offsetX, y - sprite.offsetY, 0);
            } else {
                drawX = x;
                drawY = y;
                drawWidth = sprite.image.getWidth() / sprite.frameCount;
                drawHeight = sprite.image.getHeight();

                if (x - sprite.offsetX < clipLeft) {
                    x = clipLeft + sprite.offsetX;
                    drawWidth = drawX - x + drawWidth;
                }

                if (y - sprite.offsetY < clipTop) {
                    y = clipTop + sprite.offsetY;
                    drawHeight = drawY - y + drawHeight;
                }

                if (x - sprite.offsetX + drawWidth > clipRight) {
                    drawWidth = clipRight - x + sprite.offsetX;
                }

                if (y - sprite.offsetY + drawHeight > clipBottom) {
                    drawHeight = clipBottom - y + sprite.offsetY;
                }

                graphics.setClip(x - sprite.offsetX, y - sprite.offsetY, drawWidth, drawHeight);
                graphics.drawImage(sprite.image, drawX - sprite.offsetX, drawY - sprite.offsetY, 0);
                graphics.setClip(clipLeft, clipTop, clipRight - clipLeft, clipBottom - clipTop);
            }
        }
    }

    public final void drawLineColor(int x, int y, int r, int g, int b){
        if (keyCheck5 != GuardTable.values[5]) {
            return;
        }
        graphics.setColor(r, g, b);
        // Draws a 2-pixel horizontal segment at x and x + 1.
        graphics.drawLine(x, y, x + 1, y);
    }

    public final void drawLine(int x, int y, int c){
        if (keyCheck5 != GuardTable.values[5]) {
            return;
        }
        graphics.setColor(c);
        graphics.drawLine(x, y, x + 1, y);
    }

    public final int textLength(String s) {
        if (keyCheck5 != GuardTable.values[5]) {
            return 0;
        }
        return s.length();
    }

    public final void setEnergy(int value,int type) {
        if (keyCheck4 != GuardTable.values[4]) {
            return;
        }
        energy = value;
    }

    public final void drawTextRaw(int x, int y, String s) {
        if (checkifcarkmonitorstrong != GuardTable.values[7]) {
            return;
        }
        graphics.drawString(s, x, y, 16 | currentScene);
    }

    public final byte byteAt(byte[] data,int x) {
        if (checkifcarkmonitorstrong != GuardTable.values[7]) {
            return 0;
        }

        // Indices at or past the end read as 0, while a negative index still throws.
        if (x < data.length) {
            return data[x];
        }
        return 0;
    }

    public final void drawBackgroundToBuffer () {
        if (KEY_1 != GuardTable.values[1]) {
            return;
        }
        targetGraphics.drawImage(backgroundImage, 0, 0, 0);
    }

    public final void setLabelInt(int slot,int i) {
        if (keyCheck5 != GuardTable.values[5]) {
            return;
        }
        labels[slot] = String.valueOf(i);
    }

    public final void setLabelValue(int slot,int i) {
        if (keyCheck3 != GuardTable.values[3]) {
            return;
        }
        labels[slot] = String.valueOf(i);
    }

    public final void setLabel(int slot,String s) {
        if (KEY_1 != GuardTable.values[1]) {
            return;
        }
        labels[slot] = s;
    }

    public final void appendLabel(int slot,String s) {
        if (checkifcarkmonitorstrong != GuardTable.values[7]) {
            return;
        }
        labels[slot] += s;
    }

    public final void copyLabelChar(int dstName,int srcName,int l,int i) {
        if (KEY_0 != GuardTable.values[0]) {
            return;
        }
        labels[dstName] = labels[srcName].substring(l, l + 1);
    }

    public final int labelDigit(int name) {
        if (KEY_2 != GuardTable.values[2]) {
            return 0;
        }
        // Converts the first character from its character code. For example, '7' gives 7. An empty
        // label throws.
        return labels[name].charAt(0) - 48;
    }

    public final void loadMapData(int pos, int size) {
        if (checkifcarkmonitorstrong != GuardTable.values[7]) {
            return;
        }
        // The old array is released before the new one is allocated, so it is no longer reachable
        // while memory for the new one is taken. The copy throws if pos + size runs past
        // renderer.data.
        mapData = null;
        mapData = new byte[size];

        System.arraycopy(renderer.data, pos, mapData, 0, size);
        System.gc();
    }

    public final void showNotify() {
        if (keyCheck3 != GuardTable.values[3]) {
            return;
        }

        // Canvas callback for when the canvas becomes visible. It resumes whatever hideNotify
        // recorded in resumeIndex.
        ready = true;
        controller.play(resumeIndex);
    }

    public final void hideNotify() {
        if (checkifcarkmonitorstrong != GuardTable.values[7]) {
            return;
        }

        // Canvas callback for when the canvas is hidden. It clears both flags and stops sound
        // after noting what was playing.
        ready     = false;
        paused    = false;

        // Remember what was playing so showNotify can resume it
        if (controller.playing)
            resumeIndex = controller.current;
        else
            resumeIndex = -1;

        controller.stop();
    }
}
