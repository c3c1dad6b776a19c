package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Friends: rescue into the follower row and the head-on knock-back (job J11). */
public class RunFriendTest {
    @Before
    @After
    public void end() throws Exception {
        Game.end();
    }

    @Test
    public void jumpingIntoAnAnimalMakesItAFollowerAndRunningIntoOneKnocksThePuppyBack() throws Exception {
        GameCanvas.random = new Random(12);
        Game game = Game.atMainMenu();
        final GameCanvas canvas = game.canvas;
        game.toRunningGame();
        canvas.messageQueue[0] = 256;
        RunPlayer player = new RunPlayer(game);
        player.jumpAnimals = true;
        canvas.moveTimer = 80; // the first friend lane of the stage is due
        player.until("an animal walking up", 60, new Game.Condition() {
            public boolean holds() {
                return canvas.ballSlots[0].state == 0 || canvas.ballSlots[1].state == 0 || canvas.ballSlots[2].state == 0
                        || canvas.ballSlots[3].state == 0 || canvas.ballSlots[4].state == 0;
            }
        });
        player.until("the rescue", 30, new Game.Condition() {
            public boolean holds() {
                return canvas.animators[0].type > 0;
            }
        });
        assertEquals(-1, canvas.animators[1].type);
        assertEquals("hint 256 shown", 0, canvas.messageQueue[0]);

        player.jumpAnimals = false;
        canvas.moveTimer = 180; // the next lane
        final int lives = canvas.lifeCount;
        final boolean[] knocked = {false};
        player.until("the head-on hit and its lost life", 60, new Game.Condition() {
            public boolean holds() {
                knocked[0] |= canvas.player.x == -70;
                return canvas.lifeCount < lives;
            }
        });
        assertTrue("knocked back to x -70", knocked[0]);
        assertTrue(canvas.bonusPhase > 0);
        player.until("the followers gone with the life", 10, new Game.Condition() {
            public boolean holds() {
                return canvas.animators[0].type == -1;
            }
        });
    }
}
