package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A named image drawn at x - offsetX, y - offsetY, holding frameCount frames side by side. The
 * image is read from /res/img/ plus the name plus ".png".
 */
public class Sprite {
    public Image image;
    public String name;
    public int frameCount;
    public int offsetX;
    public int offsetY;

    public Sprite(String name) {
        this(name, 0, 0, 1);
    }

    public Sprite(String name, int offsetX, int offsetY) {
        this(name, offsetX, offsetY, 1);
    }

    public Sprite(String name, int offsetX, int offsetY, int frameCount) {
        this(name, offsetX, offsetY, frameCount, null);
        load();
    }

    /**
     * The form with a title ("wait") only names the image: it is loaded on its first draw.
     */
    public Sprite(String name, int offsetX, int offsetY, int frameCount, String title) {
        this.name = name;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.frameCount = frameCount;
    }

    public void load() {
        try {
            image = Image.createImage("/res/img/" + name + ".png");
        } catch (Exception e) {
            System.out.println("no image: " + name);
        }
    }

    public void release() {
        image = null;
    }
}
