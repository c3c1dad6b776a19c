/*
 * JUnit test of friends in a seeded run: RunPlayer plays the frames while moveTimer is set to
 * bring each friend lane on. A jump into an animal must fill followerSlots[0]. A later head-on run
 * must knock the puppy to x -70, cost a life, start respawnPhase and empty the followers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Friends: rescue into the follower row and the head-on knock-back (job J11). */
public class RunFriendTest {
    /**
     * Ending before as well as after means no MIDlet left by another test shares the emulator.
     */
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
        // Only hint 256 is left unread, so its bit is the one the rescue clears.
        canvas.unreadHints[0] = 256;
        RunPlayer player = new RunPlayer(game);
        player.jumpAnimals = true;
        canvas.moveTimer = 80; // the first friend lane of the stage is due
        player.until("an animal walking up", 60, new Game.Condition() {
            public boolean holds() {
                return canvas.animalSlots[0].state == 0 || canvas.animalSlots[1].state == 0 || canvas.animalSlots[2].state == 0
                        || canvas.animalSlots[3].state == 0 || canvas.animalSlots[4].state == 0;
            }
        });
        player.until("the rescue", 30, new Game.Condition() {
            public boolean holds() {
                return canvas.followerSlots[0].type > 0;
            }
        });
        // -1 marks an empty slot, so only one follower was added.
        assertEquals(-1, canvas.followerSlots[1].type);
        assertEquals("hint 256 shown", 0, canvas.unreadHints[0]);

        player.jumpAnimals = false;
        canvas.moveTimer = 180; // the next lane
        final int lives = canvas.lifeCount;
        // The knock-back lasts some frames only, so each poll notes whether x was ever -70 before
        // the life goes.
        final boolean[] knocked = {false};
        player.until("the head-on hit and its lost life", 60, new Game.Condition() {
            public boolean holds() {
                knocked[0] |= canvas.player.x == -70;
                return canvas.lifeCount < lives;
            }
        });
        assertTrue("knocked back to x -70", knocked[0]);
        assertTrue(canvas.respawnPhase > 0);
        player.until("the followers gone with the life", 10, new Game.Condition() {
            public boolean holds() {
                return canvas.followerSlots[0].type == -1;
            }
        });
    }
}
