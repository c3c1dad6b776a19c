/*
 * JUnit tests that drive a real run through the Game helper, pressing keys and polling GameCanvas
 * fields to check the in-game menu, the freeze key, the hint box, the controller's volume and the
 * MIDlet's pause and resume. Each test starts on a new record store, reaches the main menu and
 * then seeds GameCanvas.random. The @After method ends the MIDlet so the next test starts alone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** What the keys do around a run: in-game menu, freeze, hints, sounds and interruptions. */
public class MenuInGameTest {
    private Game game;
    private GameCanvas canvas;

    @After
    public void end() {
        Game.end();
    }

    private void atMainMenu() throws Exception {
        game = Game.atMainMenu();
        canvas = game.canvas;
        GameCanvas.random = new Random(1);
    }

    /** From the main menu: opens Options, toggles row 0 (effects -> background music), leaves. */
    private void backgroundMusicMode() {
        // DOWN goes to entry 1, which opens state 13, and after two frames FIRE toggles row 0;
        // back on the menu the cursor is still on 1, so UP returns it to entry 0 for
        // toRunningGame.
        game.press(Game.DOWN);
        game.press(Game.FIRE);
        game.awaitState(13);
        game.frames(2);
        game.press(Game.FIRE);
        game.press(Game.RIGHT_SOFT);
        game.awaitState(3);
        game.press(Game.UP);
    }

    private void awaitSound(final int sound) {
        game.await("sound " + sound, new Game.Condition() {
            public boolean holds() {
                // Closing any hint box on each poll keeps it from standing between the run and the
                // awaited sound.
                if (canvas.hintOpen) {
                    game.press(Game.RIGHT_SOFT);
                }
                return canvas.controller.currentSound == sound;
            }
        });
    }

    private void awaitScoreAbove(final int score) {
        game.await("the run to go on", new Game.Condition() {
            public boolean holds() {
                return canvas.score > score;
            }
        });
    }

    @Test
    public void inGameMenuEntriesReturnToTheMenuResumeAndMainMenu() throws Exception {
        atMainMenu();
        game.toRunningGame();
        game.frames(3);
        // LEFT_SOFT opens the in-game menu, state 9, which keeps the run's state 5 in savedScreen
        // and plays sound 3, the sound the main menu plays too.
        game.press(Game.LEFT_SOFT);
        game.awaitState(9);
        assertEquals(5, canvas.savedScreen);
        assertEquals(3, canvas.controller.currentSound);

        // Entries 1 to 4 open these states in order; back from each must land on state 9 with the
        // cursor still on that entry.
        int[] screens = {13, 12, 19, 23};
        for (int entry = 1; entry <= 4; entry++) {
            game.press(Game.DOWN);
            game.press(Game.FIRE);
            game.awaitState(screens[entry - 1]);
            game.frames(2);
            game.press(Game.RIGHT_SOFT);
            game.awaitState(9);
            assertEquals(entry, canvas.menuIndex);
        }

        // Four UPs bring the cursor from entry 4 to entry 0, which resumes state 5 with the score
        // growing again.
        for (int i = 0; i < 4; i++) {
            game.press(Game.UP);
        }
        int score = canvas.score;
        game.press(Game.FIRE);
        game.awaitState(5);
        awaitScoreAbove(score);

        game.press(Game.LEFT_SOFT);
        game.awaitState(9);
        game.press(Game.UP);
        assertEquals("the cursor wraps", 5, canvas.menuIndex);
        game.press(Game.FIRE);
        game.awaitState(3);
        assertEquals(3, canvas.controller.currentSound);
    }

    @Test
    public void freezeStopsTheRunAndItsMusicAndUnfreezeResumesBoth() throws Exception {
        atMainMenu();
        backgroundMusicMode();
        game.toRunningGame();
        game.await("the background music", new Game.Condition() {
            public boolean holds() {
                return canvas.controller.currentSound == 0 || canvas.controller.currentSound == 1;
            }
        });
        int music = canvas.controller.currentSound;

        // The first RIGHT_SOFT freezes: paused turns false, the music stops at -1 and the score
        // stands still for five frames; the second turns paused true and brings back both, with
        // the same track as before.
        game.press(Game.RIGHT_SOFT);
        assertFalse(canvas.paused);
        assertEquals(-1, canvas.controller.currentSound);
        int score = canvas.score;
        game.frames(5);
        assertEquals(score, canvas.score);

        game.press(Game.RIGHT_SOFT);
        assertTrue(canvas.paused);
        assertEquals(music, canvas.controller.currentSound);
        awaitScoreAbove(score);
    }

    @Test
    public void hintShowsOnceIsSavedTurnsItsPagesAndClosesIntoTheRun() throws Exception {
        atMainMenu();
        // The harness font fits 70 characters in the hint box; a phone's 12-pixel font fits 7 per
        // line and 5 lines, so the longer hints take two pages.
        canvas.hintCharsPerLine = 7;
        canvas.hintLinesPerPage = 5;
        game.press(Game.FIRE);
        game.press(Game.FIRE);
        game.awaitState(2);
        game.press(Game.POUND);
        game.awaitState(17);
        game.press('2');
        game.await("hint 1", new Game.Condition() {
            public boolean holds() {
                return canvas.hintOpen;
            }
        });
        // 510 is 2 + 4 + ... + 256, the eight bits still unread, and it is saved as the first int
        // of record 6; hint 1 has no bit here, so showing it leaves both at 510.
        assertEquals(510, canvas.unreadHints[0]);
        assertEquals(510, game.record(6)[0]);
        assertFalse(canvas.paused);
        int score = canvas.score;
        game.press(Game.RIGHT);
        assertEquals("one page only", 0, canvas.hintPage);
        game.press(Game.RIGHT_SOFT);
        assertFalse(canvas.hintOpen);
        awaitScoreAbove(score);

        game.await("the next hint", new Game.Condition() {
            public boolean holds() {
                return canvas.hintOpen;
            }
        });
        // bit is the value just cleared, and bit & (bit - 1) is 0 when bit is a single power of
        // two: 510 to 508 gives 2, and 2 & 1 = 0.
        int bit = 510 - canvas.unreadHints[0];
        assertEquals("one bit cleared", 0, bit & (bit - 1));
        assertEquals(canvas.unreadHints[0], game.record(6)[0]);
        final String shown = canvas.lastMessage;
        // At 7 characters a line and 5 lines, a page holds 35 characters, so 36 to 70 characters
        // fill exactly two pages.
        assertTrue("two pages", shown.length() > 35 && shown.length() <= 70);
        game.press(Game.RIGHT);
        assertEquals(1, canvas.hintPage);
        game.press(Game.RIGHT);
        assertEquals("stops at the last page", 1, canvas.hintPage);
        game.press(Game.LEFT);
        game.press(Game.LEFT);
        assertEquals("stops at the first page", 0, canvas.hintPage);
        game.press(Game.RIGHT_SOFT);
        assertTrue(canvas.paused);
        final int coins = canvas.runCoins;
        // Each hint box met on the way to two more coins must differ from the two-page hint, which
        // has been shown already.
        game.await("two more coins", new Game.Condition() {
            public boolean holds() {
                if (canvas.hintOpen) {
                    assertFalse("a hint shows once", canvas.lastMessage.equals(shown));
                    game.press(Game.RIGHT_SOFT);
                }
                return canvas.runCoins > coins + 1;
            }
        });
    }

    @Test
    public void soundsPlayThroughTheControllerAndVolumeZeroSilencesThemAll() throws Exception {
        atMainMenu();
        game.toRunningGame();
        awaitSound(7);                          // the run's start cue
        awaitSound(8);                          // a coin
        game.press(Game.LEFT_SOFT);
        game.awaitState(9);
        assertEquals(3, canvas.controller.currentSound);

        // From the in-game menu to options: DOWN selects row 1, the volume, and three LEFTs bring
        // it from 3 to 0, which stops the current sound at once.
        game.press(Game.DOWN);
        game.press(Game.FIRE);
        game.awaitState(13);
        game.frames(2);
        game.press(Game.DOWN);
        for (int i = 0; i < 3; i++) {
            game.press(Game.LEFT);
        }
        assertEquals(-1, canvas.controller.currentSound);
        game.press(Game.RIGHT_SOFT);
        game.awaitState(9);
        game.press(Game.UP);
        game.press(Game.FIRE);
        game.awaitState(5);
        final int coins = canvas.runCoins;
        game.await("more coins", new Game.Condition() {
            public boolean holds() {
                if (canvas.hintOpen) {
                    game.press(Game.RIGHT_SOFT);
                }
                assertEquals(-1, canvas.controller.currentSound);
                return canvas.runCoins > coins;
            }
        });
        game.press(Game.LEFT_SOFT);
        game.awaitState(9);
        assertEquals(-1, canvas.controller.currentSound);
    }

    @Test
    public void interruptionStopsTheSoundAndTheReturnPlaysItAgain() throws Exception {
        atMainMenu();
        assertEquals(3, canvas.controller.currentSound);
        final Display display = Display.getDisplay(game.puppy);
        MIDletAccess access = MIDletBridge.getMIDletAccess(game.puppy);

        // Another screen is shown and pauseApp called, as a host does on an interruption: the
        // canvas drops ready, stops its sound and records 3 in resumeIndex.
        display.setCurrent(new Canvas() {
            protected void paint(Graphics g) {
            }
        });
        access.pauseApp();
        game.await("the canvas hidden and its sound stopped", new Game.Condition() {
            public boolean holds() {
                return !canvas.ready && canvas.controller.currentSound == -1;
            }
        });
        assertEquals(3, canvas.resumeIndex);

        // startApp and the canvas shown again must bring back sound 3 and ready, after which a
        // DOWN moves the menu cursor to 1.
        access.startApp();
        display.setCurrent(canvas);
        game.await("the sound played again", new Game.Condition() {
            public boolean holds() {
                return canvas.controller.currentSound == 3;
            }
        });
        assertTrue(canvas.ready);
        game.press(Game.DOWN);
        assertEquals("keys work again", 1, canvas.mainMenuIndex);
    }
}
