package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import src.Puppy;

public final class GameCanvas extends Canvas implements Runnable {
    public Puppy puppy;
    public int energy = 100;
    public boolean running = true;

    public boolean paused = false;
    public boolean ready = false;

    public long frameStartTime;
    public Graphics graphics;
    public Graphics backBufferGraphics;
    public Image backgroundImage;
    public Image bufferImage;

    public Sprite bonusSprite;
    public Sprite coinSprite;
    public Sprite barSprite;
    public Sprite bgFrame;
    public Sprite btnCancel;
    public Sprite[] mainBGFrames = new Sprite[8];
    public Sprite[] arrowFrames = new Sprite[3];
    public Sprite[] characterFrames = new Sprite[23];
    public Sprite[] arrowFrames2 = new Sprite[4];
    public Sprite[] cardFrames = new Sprite[2];

    public int screenWidth;
    public int screenHeight;
    public int centerX;
    public int centerY;
    public Font font;
    public int lineHeight;
    public int glyphWidth;
    public int loopIndex;
    public int nextState;
    public SaveAndSoundManager controller;
    public int level;

    public boolean initialized = false;
    public int cellY;
    public int cellW;
    public int boxWidth;
    public int boxHeight;

    public int comboCount2 = 0;
    public String lastMessage = null;
    public boolean inTransition = false;
    public int[] messageQueue = {0};
    public int frameCounter3 = 0;

    public int bonusCount = 0;

    public Particle[] effects = new Particle[80];
    public Actor[] animators;
    public Ball[] ballSlots;
    public Actor[] bubbleSlots;
    public CursorButton[] effectBlocks;
    public int attackStep;

    public int introStep;
    public int heldKey;
    public CursorButton[] enemySlots;
    public Actor[] coinSlots;
    public CursorButton[] hudBlocks;
    public int canvasWidth;
    public int canvasHeight;
    public Graphics bufferPainter;

    public static int KEY_1 = 17398;
    public static int keyCheck3 = 62395;
    public static int keyCheck4 = 64104;
    public static int KEY_5 = 31129;
    public static int keyCheck6 = 33560;
    public static int KEY_7 = 40770;

    public static class CursorButton {
        public int x;
        public int y;
        public int type;
        public int frame;
        public int state;
    }

    public static class Particle {
        public int x;
        public int y;
        public int type;
        public int frame;
        public int state;
    }

    public static class Ball {
        public int x;
        public int y;
        public int type;
        public int frame;
        public int state;
        public int speedX;
        public int speedY;
        public int timer;
        public int width;
        public int height;
    }

    private Sprite createItem(String name, int width, int height, int frameCount) {
        if (KEY_1 != GuardTable.values[1]) {
            return null;
        }
        Sprite sprite;
        return sprite = new Sprite(name, width, height, frameCount);
    }

    private Sprite createNamedItem(String name, int width, int height, int frameCount, String title) {
        if (KEY_1 != GuardTable.values[1]) {
            return null;
        }
        Sprite sprite;
        return sprite = new Sprite(name, width, height, frameCount, title);
    }

    private Sprite[] createItemArray(String name, Sprite[] items, int[][] sizes) {
        if (KEY_5 != GuardTable.values[5]) {
            return null;
        }
        loopIndex = 0;
        while (loopIndex < items.length) {
            items[loopIndex] = createItem(
                new StringBuffer()
                    .append(name)
                    .append("[")
                    .append(loopIndex)
                    .append("]")
                    .toString(),
                sizes[loopIndex][0],
                sizes[loopIndex][1],
                1
            );
            loopIndex++;
        }
        return items;
    }

    private Sprite[] createNamedItemArray(
        String name,
        Sprite[] items,
        int[][] sizes,
        String title,
        int frameCount
    ) {
        if (KEY_1 != GuardTable.values[1]) {
            return null;
        }
        loopIndex = 0;
        while (loopIndex < items.length) {
            items[loopIndex] = createNamedItem(
                new StringBuffer()
                    .append(name)
                    .append("[")
                    .append(loopIndex)
                    .append("]")
                    .toString(),
                sizes[loopIndex][0],
                sizes[loopIndex][1],
                frameCount,
                title
            );
            loopIndex++;
        }
        return items;
    }

    private Sprite[] createSizedItemArray(String name, Sprite[] items, int[][] sizes, int frameCount) {
        if (keyCheck6 != GuardTable.values[6]) {
            return null;
        }
        loopIndex = 0;
        while (loopIndex < items.length) {
            items[loopIndex] = createItem(
                new StringBuffer()
                    .append(name)
                    .append("[")
                    .append(loopIndex)
                    .append("]")
                    .toString(),
                sizes[loopIndex][0],
                sizes[loopIndex][1],
                frameCount
            );
            loopIndex++;
        }
        return items;
    }

    private Sprite[] createIndexedItemArray(String name, Sprite[] items, int[][] sizes, int[] frameCounts) {
        if (KEY_1 != GuardTable.values[1]) {
            return null;
        }
        loopIndex = 0;
        while (loopIndex < items.length) {
            items[loopIndex] = createItem(
                new StringBuffer()
                    .append(name)
                    .append("[")
                    .append(loopIndex)
                    .append("]")
                    .toString(),
                sizes[loopIndex][0],
                sizes[loopIndex][1],
                frameCounts[loopIndex]
            );
            loopIndex++;
        }
        return items;
    }

    private Sprite[] createDefaultItemArray(String name, Sprite[] items) {
        if (keyCheck6 != GuardTable.values[6]) {
            return null;
        }
        loopIndex = 0;
        while (loopIndex < items.length) {
            items[loopIndex] = createItem(
                new StringBuffer()
                    .append(name)
                    .append("[")
                    .append(loopIndex)
                    .append("]")
                    .toString(),
                0,
                0,
                1
            );
            loopIndex++;
        }
        return items;
    }

    // Fills every slot array with fresh, zeroed entries.
    private void allocateSlots() {
        if (KEY_1 != GuardTable.values[1]) {
            return;
        }
        loopIndex = 0;
        while (loopIndex < effectBlocks.length) {
            effectBlocks[loopIndex] = new CursorButton();
            loopIndex++;
        }

        loopIndex = 0;
        while (enemySlots.length > loopIndex) {
            enemySlots[loopIndex] = new CursorButton();
            loopIndex++;
        }

        loopIndex = 0;
        while (hudBlocks.length > loopIndex) {
            hudBlocks[loopIndex] = new CursorButton();
            loopIndex++;
        }

        loopIndex = 0;
        while (effects.length > loopIndex) {
            effects[loopIndex] = new Particle();
            loopIndex++;
        }

        loopIndex = 0;
        while (animators.length > loopIndex) {
            animators[loopIndex] = new Actor();
            loopIndex++;
        }

        loopIndex = 0;
        while (bubbleSlots.length > loopIndex) {
            bubbleSlots[loopIndex] = new Actor();
            loopIndex++;
        }

        loopIndex = 0;
        while (coinSlots.length > loopIndex) {
            coinSlots[loopIndex] = new Actor();
            loopIndex++;
        }

        loopIndex = 0;
        while (ballSlots.length > loopIndex) {
            ballSlots[loopIndex] = new Ball();
            loopIndex++;
        }
    }

    public final void paint(Graphics g) {
        if (keyCheck6 != GuardTable.values[6]) {
            return;
        }
        if (!initialized) {
            allocateSlots();
            centerX = screenWidth / 2;
            centerY = screenHeight / 2;
            canvasWidth = screenWidth;
            canvasHeight = screenHeight;
            backgroundImage = Image.createImage(
                screenWidth,
                screenHeight);
            bufferImage = Image.createImage(
                screenWidth,
                screenHeight);
            font = Font.getFont(64, 0, 8);
            lineHeight = font.getHeight() + 1;
            glyphWidth = font.stringWidth("潜") + 1;
            boxWidth = 5 * screenWidth / 8;
            boxHeight = 5 * screenHeight / 8;
            cellY = boxWidth / glyphWidth - 1;
            cellW = boxHeight / lineHeight - 3;
            controller.initRecords();
            controller.loadSettings();
            controller.loadGameState();
            controller.loadMusicSettings();
            controller.loadProgress();
            loadStage(0);
            initialized = true;
        }
        this.graphics = backgroundImage.getGraphics();
        this.graphics.setFont(font);
        this.backBufferGraphics = bufferImage.getGraphics();
        this.bufferPainter = g;

        if (paused) {
            renderFrame();
            updateAttack();
        }

        drawBackground();
        if (!this.inTransition
            && !paused) {

            g.drawImage(
                btnCancel.image,
                centerX,
                centerY,
                3);
        }

        if (this.inTransition) {
            drawDialog(g);
        }
    }

    // Draws the current page of the hint text, cellY characters per line and cellW lines per page.
    public final void drawDialog(Graphics s) {
        if (KEY_7 != GuardTable.values[7]) {
            return;
        }
        drawRoundBox(
            s,
            centerX - this.boxWidth / 2,
            centerY - this.boxHeight / 2,
            this.boxWidth,
            this.boxHeight);

        loopIndex = 0;
        while (loopIndex < this.cellW) {

            if (
                (loopIndex + 1)
                    * this.cellY
                    + this.comboCount2
                        * this.cellY
                        * this.cellW
                    >= this.lastMessage
                        .length()) {

                s.drawString(
                    this.lastMessage
                        .substring(
                            loopIndex
                                * this.cellY
                                + this.comboCount2
                                    *
                                    this.cellY
                                    *
                                    this.cellW,
                            this.lastMessage
                                .length()),
                    centerX - this.cellY
                        * this.glyphWidth
                        / 2,
                    centerY - this.boxHeight / 2 + this.lineHeight / 2
                        + loopIndex *
                            this.lineHeight,
                    0x14);
                break;
            }
            s.drawString(
                this.lastMessage
                    .substring(
                        loopIndex * this.cellY
                            +
                            this.comboCount2
                                *
                                this.cellY * this.cellW,
                        (loopIndex + 1)
                            *
                            this.cellY
                            + this.comboCount2
                                *
                                this.cellY
                                *
                                this.cellW),
                centerX - this.cellY
                    * this.glyphWidth / 2,
                centerY - this.boxHeight / 2 + this.lineHeight
                    / 2 + loopIndex *
                        this.lineHeight,
                0x14);

            loopIndex++;
        }

        s.drawString(
            "左右键翻页",
            centerX,
            centerY + this.boxHeight
                / 2 - 4 * this.lineHeight / 3,
            0x21);

        s.drawString(
            "取消键关闭",
            centerX,
            centerY + this.boxHeight
                / 2 - this.lineHeight / 3,
            0x21);
    }

    public final void showHint(int flag) {
        if (keyCheck3 != GuardTable.values[3]) {
            return;
        }
        if ((messageQueue[0] & flag) == flag) {
            lastMessage = null;

            switch (flag) {
                case 1:
                    lastMessage = "游戏只使用确定键就可以了";
                    break;
                case 2:
                    lastMessage = "恭喜你拿到第一个金币,在游戏中金币可以买很多漂亮的还有很古怪的衣服给小狗穿.有些衣服不便宜的喔.嗯,努力赚钱吧!";
                    break;
                case 4:
                    lastMessage = "做得好,你吃下了食物,看下面的气槽是不是涨了些?努力将气槽蓄满吧,那时候就可以变身成大狗狗了.不过小心不要吃下那些腐烂的鸡腿.";
                    break;
                case 8:
                    lastMessage = "饿了对吧?但不是所有的食物都能吃的喔,这个是腐烂的鸡腿,吃了会坏肚子的喔,那就不能变大狗狗了啦";
                    break;
                case 16:
                    lastMessage = "腿走软了是吧?这个是太空人的飞船的士,可以帮你平安地走一段路.不过,要给的士费的喔";
                    break;
                case 32:
                    lastMessage = "抓稳了,现在准备要飞上天寻宝啦!按住确定键下降,松开上升.";
                    break;
                case 64:
                    lastMessage = "铃~~现在小狗继续冒险的机会又多了一次啦.";
                    break;
                case 128:
                    lastMessage = "小心,小狗被拖到屏幕外面或是和其他小动物迎头相撞就会失去一次冒险的机会,而之前跟在身后的朋友也会走失的";
                    break;
                case 256:
                    lastMessage = "喔~你找到一个朋友!在这么长的旅途里,找个伴一起真好.在每关结束的时候,你身后的朋友会为你带来额外的财富唷";
                    break;
            }
            this.comboCount2 = 0;

            messageQueue[0] -= flag;
            controller.saveFlags();
            inTransition = true;
            paused = false;
        }
    }

    public final void handleScroll(int k) {
        if (keyCheck3 != GuardTable.values[3]) {
            return;
        }
        switch (k) {
            case -8:
            case -7:
                this.inTransition = false;
                this.paused = true;
                break;

            case -4:
            case 54:
                this.comboCount2++;
                if (this.comboCount2
                    * this.cellW
                    * this.cellY >= this.lastMessage.length()) {

                    this.comboCount2--;
                    return;
                }
                break;
            case -3:
            case 52:
                this.comboCount2--;
                if (this.comboCount2 < 0) {
                    this.comboCount2 = 0;
                    return;
                }
                break;
        }
    }

    public final void drawRoundBox(Graphics g, int x, int y, int width, int height) {
        if (keyCheck6 != GuardTable.values[6]) {
            return;
        }
        g.setColor(8421504);
        g.fillRoundRect(
            x,
            y,
            width,
            height,
            8,
            8);
        g.setColor(0);
        g.drawRoundRect(
            x + 1,
            y + 1,
            width - 2,
            height - 2,
            8,
            8);
        g.setColor(16777215);
        g.drawRoundRect(
            x,
            y,
            width,
            height,
            8,
            8);
    }

    public final void keyPressed(int keyCode) {
        if (keyCheck6 != GuardTable.values[6]) {
            return;
        }
        if (!inTransition
            && (this.nextState == 6 || this.nextState == 5)
            && (keyCode == -8 || keyCode == -7)) {

            paused = !paused;

            if (paused) {
                playSound();
            } else {
                controller.stopSound();
            }
        }

        if (paused || this.inTransition) {
            handleKey2(keyCode);
        }
    }

    public final void keyReleased(int keyCode) {
        if (keyCheck4 != GuardTable.values[4]) {
            return;
        }
        if (this.level == 7) {
            this.heldKey = 0;
        }
    }

    // Game loop: repaints while ready and keeps each frame at least `energy` milliseconds long.
    public final void run() {
        if (KEY_1 != GuardTable.values[1]) {
            return;
        }
        while (this.running) {
            this.frameStartTime = System.currentTimeMillis();
            if (this.ready) {
                try {
                    this.repaint();
                } catch (Exception exception) {
                    Exception error = exception;
                    exception.printStackTrace();
                }
                this.frameCounter3++;
                if (this.frameCounter3 > 20) {
                    System.gc();
                    this.frameCounter3 = 0;
                }
            }
            try {
                Thread.sleep(this.energy / 10);
            } catch (InterruptedException interrupted) {
                InterruptedException error = interrupted;
                interrupted.printStackTrace();
            }
            this.frameStartTime = System.currentTimeMillis() - this.frameStartTime;
            if (this.frameStartTime < this.energy) {
                try {
                    Thread.sleep(this.energy - (int) this.frameStartTime);
                } catch (InterruptedException interrupted) {
                    InterruptedException error = interrupted;
                    interrupted.printStackTrace();
                }
            }
        }
    }

    public final void start() {
        if (KEY_1 != GuardTable.values[1]) {
            return;
        }
        this.ready = true;
        this.paused = true;
    }

}
