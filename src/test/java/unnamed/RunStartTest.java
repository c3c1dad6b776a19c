/*
 * Starts games from the main menu and checks the way into a new game. The cases are the
 * start-again dialog when a best score is set, the opening scene and its music, turning the
 * opening and the practice course off with star, and a practice course that is failed once and
 * then finished for its 500-coin reward.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** New game, opening scene and practice course (jobs J6-J8). */
public class RunStartTest {
    private Game game;

    @Before
    @After
    public void end() throws Exception {
        Game.end();
    }

    @Test
    public void newGameAsksToStartAgainWhenABestScoreIsSavedAndLeadsToTheOpening() throws Exception {
        game = Game.atMainMenu();
        final GameCanvas canvas = game.canvas;
        canvas.bestScore = 120; // as loadScoreRecord reads it from record 2 after a played game

        // Fire opens the new-or-continue choice. With a best score set, the cursor starts on
        // continue (index 1), so UP moves it to new game.
        game.press(Game.FIRE);
        assertEquals("continue is preselected", 1, canvas.subIndex);
        game.press(Game.UP);
        game.press(Game.FIRE);
        assertEquals("the start-again dialog", 200, canvas.phase);
        game.press(Game.FIRE);
        game.awaitState(2);
        // The new game leaves 511 in the first unread-hint entry.
        assertEquals(511, canvas.unreadHints[0]);
        game.await("the opening music", new Game.Condition() {
            public boolean holds() {
                return canvas.controller.currentSound == 4;
            }
        });
    }

    @Test
    public void openingPlaysAndStarTurnsItOffInRecordOne() throws Exception {
        game = Game.atMainMenu();
        final GameCanvas canvas = game.canvas;
        game.press(Game.FIRE);
        game.press(Game.FIRE);
        game.awaitState(2);
        game.await("the puppy waking up", new Game.Condition() {
            public boolean holds() {
                return canvas.phase >= 8;
            }
        });
        // Star pressed once the opening reaches phase 8 leads to state 17 and writes 0 into field
        // 4 of record 1. The second star, pressed in state 17, goes on to the run (state 5) and
        // writes 0 into field 3.
        game.press(Game.STAR);
        game.awaitState(17);
        assertEquals("intro off", 0, game.record(1)[4]);

        game.press(Game.STAR);
        game.awaitState(5);
        assertEquals(0, canvas.modeFlag);
        assertEquals("practice off", 0, game.record(1)[3]);
    }

    @Test
    public void practiceCourseOffersAnotherTryAfterAFallAndPaysItsRewardWhenFinished() throws Exception {
        GameCanvas.random = new Random(5);
        game = Game.atMainMenu();
        final GameCanvas canvas = game.canvas;
        game.press(Game.FIRE);
        game.press(Game.FIRE);
        game.awaitState(2);
        // Pound from the opening reaches state 17, where '1' starts the practice course.
        game.press(Game.POUND);
        game.awaitState(17);
        game.press('1');
        RunPlayer player = new RunPlayer(game);
        // With obstacle jumping off, the runner hits the course and falls off into state 18.
        player.jumpObstacles = false;
        player.until("the fall off the course", 60, new Game.Condition() {
            public boolean holds() {
                return canvas.gameState == 18;
            }
        });

        // '1' in state 18 takes the other try: back to state 5 with the practice flag still 1.
        game.press('1');
        assertEquals(5, canvas.gameState);
        assertEquals(1, canvas.modeFlag);
        // Jumping on again; RunPlayer only fires at the course steps jumpAllowed lets through, and
        // modeFlag drops to 0 when the course is done.
        player.jumpObstacles = true;
        player.until("the end of the course", 120, new Game.Condition() {
            public boolean holds() {
                return canvas.modeFlag == 0;
            }
        });
        assertEquals(5, canvas.gameState);
        // Starting from an empty bank, the reward leaves exactly 500, and the same value is in
        // field 1 of record 2.
        assertEquals(500, canvas.bonusPaid);
        assertEquals(500, game.record(2)[1]);
    }
}
