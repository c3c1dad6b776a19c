package src;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

/**
 * The MIDlet: shows the game canvas on its display and sets it going.
 */
public class Puppy extends MIDlet {
    public GameCanvas canvas;

    protected void startApp() {
        if (canvas == null) {
            canvas = new GameCanvas(this);
            Display.getDisplay(this).setCurrent(canvas);
        }
        canvas.start();
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        canvas.running = false;
        notifyDestroyed();
    }
}
