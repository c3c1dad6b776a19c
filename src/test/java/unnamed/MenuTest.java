/*
 * JUnit tests of the screens before a run, each driving a real MIDlet through Game and checking
 * GameCanvas fields and the saved records. Two tests restart on the record store an earlier start
 * left, so saved values are read back at start-up.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The screens before a run: sound prompt, main menu, options, help, about and exit. */
public class MenuTest {
    private Game game;
    private GameCanvas canvas;

    @After
    public void end() {
        Game.end();
    }

    private void use(Game started) {
        game = started;
        canvas = started.canvas;
    }

    @Test
    public void soundPromptYesKeepsTheVolumeAndNoSilencesEveryLaterStart() throws Exception {
        // FIRE answers the sound prompt (state 11) with yes, keeping volume 3 in optionValues[1]
        // and in the second int of record 1.
        use(Game.start());
        game.awaitState(11);
        game.press(Game.FIRE);
        game.awaitState(0);
        assertEquals(3, canvas.optionValues[1]);
        assertEquals(3, game.record(1)[1]);
        game.frames(2);
        assertEquals("the title music plays", 3, canvas.controller.currentSound);

        use(Game.restart(game));
        game.awaitState(11);
        // RIGHT_SOFT answers no, which saves volume 0 and leaves the title silent.
        game.press(Game.RIGHT_SOFT);
        game.awaitState(0);
        assertEquals(0, game.record(1)[1]);
        game.frames(2);
        assertEquals(-1, canvas.controller.currentSound);

        // With volume 0 saved, the third start skips the prompt: loading, state 1 with
        // loadProgress above 0, leads straight to state 0.
        use(Game.restart(game));
        game.await("the loading screen", new Game.Condition() {
            public boolean holds() {
                return canvas.loadProgress > 0;
            }
        });
        game.await("the end of loading", new Game.Condition() {
            public boolean holds() {
                return canvas.gameState != 1;
            }
        });
        assertEquals("the prompt is skipped", 0, canvas.gameState);
        assertEquals(0, canvas.optionValues[1]);
        game.press(Game.FIRE);
        game.awaitState(3);
        assertEquals(-1, canvas.controller.currentSound);
    }

    @Test
    public void mainMenuCursorWrapsAndEachEntryOpensItsScreen() throws Exception {
        use(Game.atMainMenu());
        // The seven entries run 0 to 6, and the cursor wraps both ways.
        game.press(Game.UP);
        assertEquals(6, canvas.mainMenuIndex);
        game.press(Game.DOWN);
        assertEquals(0, canvas.mainMenuIndex);

        // Entry 0 opens its sub-menu as phase 2 inside the menu state; RIGHT_SOFT brings phase
        // below 2.
        game.press(Game.FIRE);
        assertEquals("start sub-menu", 2, canvas.phase);
        game.press(Game.RIGHT_SOFT);
        assertTrue("back to the seven entries", canvas.phase < 2);

        int[] screens = {13, 19, 15, 12, 23};
        for (int entry = 1; entry <= 5; entry++) {
            game.select(entry, screens[entry - 1]);
            game.frames(2);
            game.press(Game.RIGHT_SOFT);
            game.awaitState(3);
            assertEquals(entry, canvas.mainMenuIndex);
        }
    }

    @Test
    public void optionsChangeWithTheKeysAreSavedOnLeavingAndReadBackAtTheNextStart() throws Exception {
        use(Game.atMainMenu());
        game.select(1, 13);
        game.frames(2);

        game.press(Game.FIRE);                  // sound mode: effects -> background music
        game.press(Game.DOWN);
        // Volume 4 gives 80 and volume 5 gives 100; at 0 the sound stops, and LEFT from 0 wraps to
        // 5 and plays sample 3. Speed 3 gives a frame duration of 115.
        game.press(Game.RIGHT);                 // volume 3 -> 4
        assertEquals(80, canvas.controller.volume);
        for (int i = 0; i < 4; i++) {
            game.press(Game.LEFT);
        }
        assertEquals(0, canvas.optionValues[1]);
        assertEquals(-1, canvas.controller.currentSound);
        game.press(Game.LEFT);                  // 0 wraps to 5 and plays the sample
        assertEquals(100, canvas.controller.volume);
        assertEquals(3, canvas.controller.currentSound);
        game.press(Game.DOWN);
        game.press(Game.LEFT);                  // speed 4 -> 3
        assertEquals(115, canvas.frameDuration);
        game.press(Game.DOWN);
        game.press(Game.FIRE);                  // practice off
        game.press(Game.DOWN);
        game.press(Game.RIGHT);                 // intro off
        game.press(Game.DOWN);
        // Five rows, 0 to 4, with wrapping both ways.
        assertEquals("the cursor wraps", 0, canvas.optionCursor);
        game.press(Game.UP);
        assertEquals(4, canvas.optionCursor);

        game.press(Game.RIGHT_SOFT);
        game.awaitState(3);
        // Leaving saves the five values in row order as record 1, and the restart reads them into
        // optionValues, volume and frame duration before the sound prompt shows.
        assertArrayEquals(new int[] {0, 5, 3, 0, 0}, game.record(1));

        use(Game.restart(game));
        game.awaitState(11);
        assertArrayEquals(new int[] {0, 5, 3, 0, 0}, canvas.optionValues);
        assertEquals(100, canvas.controller.volume);
        assertEquals(115, canvas.frameDuration);
    }

    @Test
    public void helpPagesTurnAndStopAtBothEndsThenBackReturns() throws Exception {
        use(Game.atMainMenu());
        // Help opens on page 1, kept in phase; pages stop at 1 and 11, as LEFT at 1 and the
        // eleventh RIGHT show.
        game.select(4, 12);
        game.frames(2);
        assertEquals(1, canvas.phase);
        game.press(Game.LEFT);
        assertEquals(1, canvas.phase);
        for (int i = 0; i < 11; i++) {
            game.press(Game.RIGHT);
        }
        assertEquals(11, canvas.phase);
        game.press(Game.LEFT);
        assertEquals(10, canvas.phase);
        game.press(Game.RIGHT_SOFT);
        game.awaitState(3);
    }

    @Test
    public void aboutShowsUntilBack() throws Exception {
        use(Game.atMainMenu());
        game.select(5, 23);
        game.frames(2);
        // FIRE and DOWN leave the about screen open; the wait then checks that centerY is back at
        // half the screen height.
        game.press(Game.FIRE);
        game.press(Game.DOWN);
        assertEquals(23, canvas.gameState);
        game.await("the centre restored after an about frame", new Game.Condition() {
            public boolean holds() {
                return canvas.centerY == canvas.screenHeight / 2;
            }
        });
        game.press(Game.RIGHT_SOFT);
        game.awaitState(3);
    }

    @Test
    public void exitDestroysTheMidletAndEndsTheGameLoop() throws Exception {
        use(Game.atMainMenu());
        // UP wraps from entry 0 to 6; FIRE there stops the loop and destroys the MIDlet, which
        // removes its context.
        game.press(Game.UP);
        game.press(Game.FIRE);
        canvas.gameThread.join(10000);
        assertFalse(canvas.gameThread.isAlive());
        assertFalse(canvas.running);
        assertNull("the MIDlet is destroyed", MIDletBridge.getMIDletContext(game.puppy));
    }
}
