package unnamed;

import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.ui.EventDispatcher;
import org.microemu.device.j2se.J2SEDevice;

import src.Puppy;

/**
 * Test helper: starts the real MIDlet in MicroEmulator's headless host, with an in-memory record
 * store, and presses keys through the display, which hands them to the canvas's key callbacks.
 */
final class Game {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static final int STAR = 42, POUND = 35;

    final Puppy puppy;
    final GameCanvas canvas;
    final RecordStoreManager store;
    private final DisplayAccess display;

    interface Condition {
        boolean holds();
    }

    private Game(RecordStoreManager shared) throws Exception {
        Headless host = new Headless();
        Field field = Headless.class.getDeclaredField("emulator");
        field.setAccessible(true);
        Common emulator = (Common) field.get(host);
        List<String> args = new ArrayList<String>(Arrays.asList("--rms", "memory", "--appclassloader", "system", "src.Puppy"));
        emulator.initParams(args, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        if (shared != null) {
            emulator.setRecordStoreManager(shared);
        }
        emulator.initMIDlet(true);
        puppy = (Puppy) MIDletBridge.getCurrentMIDlet();
        canvas = puppy.canvas;
        store = emulator.getRecordStoreManager();
        display = MIDletBridge.getMIDletAccess(puppy).getDisplayAccess();
    }

    /** A first start, on a new record store. */
    static Game start() throws Exception {
        return new Game(null);
    }

    /** A start on the record store an earlier run left behind. */
    static Game restart(Game earlier) throws Exception {
        end();
        return new Game(earlier.store);
    }

    /** Start-up up to the main menu, answering the sound prompt with "yes" if it shows. */
    static Game atMainMenu() throws Exception {
        Game game = start();
        game.toMainMenu();
        return game;
    }

    void toMainMenu() {
        await("the sound prompt or the title", new Condition() {
            public boolean holds() {
                return canvas.gameState == 11 || canvas.gameState == 0;
            }
        });
        if (canvas.gameState == 11) {
            press(FIRE);
            awaitState(0);
        }
        press(FIRE);
        awaitState(3);
    }

    /** On the main menu: moves the cursor down to entry, selects it and waits for its state. */
    void select(int entry, int state) {
        while (canvas.mainMenuIndex != entry) {
            press(DOWN);
        }
        press(FIRE);
        awaitState(state);
    }

    void press(int key) {
        display.keyPressed(key);
        display.keyReleased(key);
        frames(2);
    }

    void hold(int key) {
        display.keyPressed(key);
    }

    void release(int key) {
        display.keyReleased(key);
    }

    void frames(int count) {
        try {
            Thread.sleep(count * (long) Math.max(canvas.frameDuration, 50) + 20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    void awaitState(final int state) {
        await("state " + state, new Condition() {
            public boolean holds() {
                return canvas.gameState == state;
            }
        });
    }

    void await(String what, Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + " (state " + canvas.gameState + ", phase " + canvas.phase + ")");
            }
            frames(1);
        }
    }

    /** Waits until a few frames are drawn to their end, which a frame that throws never is. */
    void awaitFramesDrawn() {
        final int frames = canvas.timerTicks[0];
        await("frames drawn to their end", new Condition() {
            public boolean holds() {
                return canvas.timerTicks[0] > frames + 3;
            }
        });
    }

    /** From the main menu: Start, new game, skip the intro, play the normal game, close hint 1. */
    void toRunningGame() {
        press(FIRE);
        press(FIRE);
        if (canvas.phase == 200) {
            press(FIRE);
        }
        awaitState(2);
        press(POUND);
        await("the practice prompt or the run", new Condition() {
            public boolean holds() {
                return canvas.gameState == 17 || canvas.hintOpen;
            }
        });
        if (canvas.gameState == 17) {
            press('2');
        }
        await("hint 1", new Condition() {
            public boolean holds() {
                return canvas.hintOpen;
            }
        });
        press(RIGHT_SOFT);
    }

    int records() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("Puppy", false);
        try {
            return rs.getNumRecords();
        } finally {
            rs.closeRecordStore();
        }
    }

    /** The ints of record id as SaveAndSoundManager wrote them. */
    int[] record(int id) throws Exception {
        RecordStore rs = RecordStore.openRecordStore("Puppy", false);
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(id)));
            int[] values = new int[rs.getRecordSize(id) / 4];
            for (int i = 0; i < values.length; i++) {
                values[i] = in.readInt();
            }
            return values;
        } finally {
            rs.closeRecordStore();
        }
    }

    /**
     * Ends the MIDlet that is running in this JVM: its game loop, then its destroyApp, as the host
     * calls it, then the event threads of the displays left behind (its own and the launcher's that
     * the emulator opens after a destroy). Left running, such a thread handles a paint event for the
     * next MIDlet and paints that canvas on a second thread while it loads, which breaks the loading.
     */
    static void end() {
        try {
            MIDlet current = MIDletBridge.getCurrentMIDlet();
            if (current instanceof Puppy) {
                GameCanvas canvas = ((Puppy) current).canvas;
                canvas.running = false;
                canvas.gameThread.join(5000);
                MIDletBridge.getMIDletAccess(current).destroyApp(true);
                Thread.sleep(300);
            }
            Field contexts = MIDletBridge.class.getDeclaredField("midletContexts");
            contexts.setAccessible(true);
            Field dispatcher = Display.class.getDeclaredField("eventDispatcher");
            dispatcher.setAccessible(true);
            for (Object midlet : ((Map<?, ?>) contexts.get(null)).keySet().toArray()) {
                MIDletAccess access = MIDletBridge.getMIDletAccess((MIDlet) midlet);
                if (access != null && access.getDisplayAccess() != null) {
                    ((EventDispatcher) dispatcher.get(access.getDisplayAccess().getDisplay())).cancel();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
