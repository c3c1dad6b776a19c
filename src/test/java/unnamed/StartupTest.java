/*
 * Starts the game from scratch and follows it through loading (state 1, progress up to 10 with map
 * data read), state 11, then state 0 on a fire, and the main menu, state 3, on another fire, where
 * game.records() reports 6.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class StartupTest {
    private Game game;

    @After
    public void end() {
        Game.end();
    }

    @Test
    public void startsThroughLogoLoadingPromptAndTitleToTheMainMenu() throws Exception {
        game = Game.start();
        final GameCanvas canvas = game.canvas;
        game.await("the loading screen", new Game.Condition() {
            public boolean holds() {
                return canvas.gameState == 1 && canvas.loadProgress > 0;
            }
        });
        game.awaitState(11);
        assertEquals(10, canvas.loadProgress);
        assertTrue(canvas.mapLoader.mapData.length > 0);
        game.press(Game.FIRE);
        game.awaitState(0);
        game.press(Game.FIRE);
        game.awaitState(3);
        assertEquals(6, game.records());
    }
}
