/*
 * Plays one stage to its end and checks what a stage clear does. A seeded run first earns a few
 * coins. Then the lives, one following friend and the column timer are set so that the stage ends
 * soon. The results run is played to its final phase. The test checks the payout, the refilled
 * lives, the bank and records 2 and 3, and then plays on into level 2.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Stage clear (job J16). */
public class RunStageTest {
    @Before
    @After
    public void end() throws Exception {
        Game.end();
    }

    @Test
    public void stageClearPaysTheFriendBonusRefillsLivesBanksCoinsSavesAndStartsTheNextStage() throws Exception {
        // The fixed seed makes the draws from GameCanvas.random repeat on every run of the test.
        GameCanvas.random = new Random(13);
        Game game = Game.atMainMenu();
        final GameCanvas canvas = game.canvas;
        game.toRunningGame();
        RunPlayer player = new RunPlayer(game);
        player.until("some coins", 30, new Game.Condition() {
            public boolean holds() {
                return canvas.runCoins >= 2;
            }
        });
        canvas.unreadHints[0] = 0;
        // Two lives, so that the refill to 3 asserted below shows.
        canvas.lifeCount = 2;
        canvas.followerSlots[0].type = 2; // one friend following
        canvas.moveTimer = 595; // the end of the stage's 600 columns
        player.until("the results run", 60, new Game.Condition() {
            public boolean holds() {
                return canvas.gameState == 6;
            }
        });
        // The bank before the payout; the asserts expect it to grow by exactly the paid amount.
        final int bank = canvas.bonusPaid;
        player.jumpObstacles = false;
        // A one-element array lets the anonymous condition write to it. It keeps the last runCoins
        // seen while phase is still below 60, because runCoins is expected to be 0 once the
        // results are shown.
        final int[] coins = {0};
        player.until("the results", 30, new Game.Condition() {
            public boolean holds() {
                if (canvas.phase < 60) {
                    coins[0] = canvas.runCoins;
                }
                return canvas.phase == 61;
            }
        });
        game.frames(2);
        // Example: 7 run coins with one friend should show 57 here, the run's coins plus 50.
        int paid = canvas.buttonStates[2];
        assertEquals(coins[0] + 50, paid);
        assertEquals("the coins of the run plus 50 for one friend", bank + paid, canvas.bonusPaid);
        assertEquals(0, canvas.runCoins);
        assertEquals(3, canvas.lifeCount);
        assertEquals(canvas.bonusPaid, game.record(2)[1]);
        int[] saved = game.record(3);
        assertEquals("stage", 1, saved[7]);
        assertEquals("level", 2, saved[10]);
        assertEquals("lives", 3, saved[4]);
        player.until("the next stage", 60, new Game.Condition() {
            public boolean holds() {
                return canvas.gameState == 5;
            }
        });
        assertEquals(2, canvas.level);
        final int score = canvas.score;
        player.until("the run on level 2", 30, new Game.Condition() {
            public boolean holds() {
                return canvas.score > score + 5;
            }
        });
    }
}
