/*
 * Checks running, jumping, losing lives, game over and continue through whole seeded runs driven
 * by RunPlayer. The run helper starts every test except the last the same way: hints marked read
 * and obstacle jumping off. The wall and fallOff helpers place a two-high wall and wait for the
 * resulting fall. gameOver uses up the last life and waits for the game-over screen, where the
 * continue tests press keys with the coin bank set by hand.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Running and jumping, lives and game over, the game-over screen and continue (jobs J9, J15, J18, J19). */
public class RunTest {
    private Game game;
    private GameCanvas canvas;
    private RunPlayer player;

    @Before
    @After
    public void end() throws Exception {
        Game.end();
    }

    /**
     * Seeds the random draws, starts a run from the main menu and makes a RunPlayer that leaves
     * jumping to the test, so each test decides what the runner does.
     */
    private void run(long seed) throws Exception {
        GameCanvas.random = new Random(seed);
        game = Game.atMainMenu();
        canvas = game.canvas;
        // Background-music mode (Options), so that the game-over sound follows a looping tune
        // rather than a one-shot effect, which this host's MIDI player closes once played.
        canvas.optionValues[0] = 0;
        game.toRunningGame();
        canvas.unreadHints[0] = 0; // hints already read
        player = new RunPlayer(game);
        // With obstacle jumping off, the runner meets walls unaided, which the fall tests rely on.
        player.jumpObstacles = false;
    }

    @Test
    public void runnerScrollsCountsColumnsJumpsTwiceLandsAndSpringsLaunch() throws Exception {
        run(3);
        // The test expects the score to count the columns passed, so 10 more means ten columns.
        final int start = canvas.score;
        player.until("ten columns", 30, new Game.Condition() {
            public boolean holds() {
                return canvas.score >= start + 10;
            }
        });
        // y 159 is the runner standing on the floor, the row the jump and landing checks compare
        // against.
        player.until("the runner on the floor", 30, new Game.Condition() {
            public boolean holds() {
                return canvas.player.y == 159 && canvas.jumpCount == 0 && !canvas.hintOpen;
            }
        });

        // The first fire starts a jump (jumpCount 1). A second fire, once jumpPhase reaches 1,
        // makes it a double jump (jumpCount 2).
        player.fire();
        player.until("the top of the first jump", 5, new Game.Condition() {
            public boolean holds() {
                return canvas.jumpPhase >= 1;
            }
        });
        assertEquals(1, canvas.jumpCount);
        assertTrue(canvas.player.y < 159);
        player.fire();
        player.until("the second jump", 5, new Game.Condition() {
            public boolean holds() {
                return canvas.jumpCount == 2;
            }
        });
        // Smallest y seen in a one-element array that the condition can write to. y shrinks
        // upward, so a smaller minimum is a higher jump: one jump peaks at 141, and the double
        // jump must get above 135.
        final int[] top = {159};
        player.until("the landing", 10, new Game.Condition() {
            public boolean holds() {
                top[0] = Math.min(top[0], canvas.player.y);
                return canvas.player.y == 159 && canvas.jumpCount == 0;
            }
        });
        assertTrue("the second jump goes higher than one jump (141): " + top[0], top[0] < 135);

        player.fire();
        player.until("the top of a jump", 5, new Game.Condition() {
            public boolean holds() {
                return canvas.jumpPhase >= 1;
            }
        });
        // Springs are placed while the runner is in the air, in row 9 under it, so it lands on one
        // and bounceJump becomes 1.
        for (int col = 4; col < 10; col++) {
            canvas.tileMap[9][col] = 2; // springs under the runner
        }
        player.until("the spring", 10, new Game.Condition() {
            public boolean holds() {
                return canvas.bounceJump == 1;
            }
        });
        // Reset so the minimum is taken over the spring jump alone; it must get above 115, higher
        // than the double jump's 135.
        top[0] = 159;
        player.until("the spring jump's end", 10, new Game.Condition() {
            public boolean holds() {
                top[0] = Math.min(top[0], canvas.player.y);
                return canvas.bounceJump == 0;
            }
        });
        assertTrue("a spring throws higher than a jump: " + top[0], top[0] < 115);
    }

    /** Puts a two-high wall into the column that scrolls in next. */
    private void wall() {
        // Column 11 is the rightmost of the 12 columns RunPlayer scans. Tile 1 in rows 8 and 9
        // makes a two-high wall, and with no jumping the runner ends up falling off the left edge.
        canvas.tileMap[8][11] = 1;
        canvas.tileMap[9][11] = 1;
    }

    private void fallOff(final int livesLeft) {
        wall();
        player.until("the fall off the left edge", 30, new Game.Condition() {
            public boolean holds() {
                // && binds tighter than ||, so a set deathFlag ends the wait whatever lifeCount
                // is. Otherwise the lives must have dropped to livesLeft and the respawn must have
                // begun.
                return canvas.lifeCount == livesLeft && canvas.respawnPhase > 0 || canvas.deathFlag > 0;
            }
        });
    }

    @Test
    public void fallingOffCostsALifeAndTheLastOneEndsTheGame() throws Exception {
        // From three lives, the falls leave 2 and then 1. The third fall, with one life left, sets
        // deathFlag instead of starting a respawn.
        run(4);
        fallOff(2);
        player.until("the balloon carrying the runner in", 10, new Game.Condition() {
            public boolean holds() {
                return canvas.respawnPhase == 2 && canvas.player.x > 0;
            }
        });
        player.until("the runner back on its feet", 30, new Game.Condition() {
            public boolean holds() {
                return canvas.respawnPhase == 0 && canvas.player.y == 159;
            }
        });
        fallOff(1);
        player.until("the runner back on its feet", 30, new Game.Condition() {
            public boolean holds() {
                return canvas.respawnPhase == 0 && canvas.player.y == 159;
            }
        });
        fallOff(1);
        assertEquals(1, canvas.deathFlag);
        player.until("the game-over screen", 10, new Game.Condition() {
            public boolean holds() {
                return canvas.gameState == 10;
            }
        });
        // After the game over, record 2 holds the score in field 0 and -1 in field 2.
        int[] saved = game.record(2);
        assertTrue(canvas.score > 0);
        assertEquals(canvas.score, saved[0]);
        assertEquals(-1, saved[2]);
        game.await("snd_gameover", new Game.Condition() {
            public boolean holds() {
                return canvas.controller.currentSound == 2;
            }
        });
    }

    /**
     * Leaves one life and loses it, then waits for phase 7 of state 10, the game-over screen the
     * tests press keys on.
     */
    private void gameOver() {
        canvas.lifeCount = 1;
        fallOff(1);
        player.until("the game-over screen", 10, new Game.Condition() {
            public boolean holds() {
                return canvas.gameState == 10 && canvas.phase == 7;
            }
        });
    }

    @Test
    public void gameOverScreenShowsScoresAndCoinsAndLeadsToTheMenuOrTheContinueDialog() throws Exception {
        run(5);
        gameOver();
        assertTrue(canvas.bestScore >= canvas.score);
        // '0' asks to continue; with no coins banked it shows phase 60, and fire returns to phase
        // 7. Pound leaves for the main menu, state 3.
        game.press('0');
        assertEquals("not enough coins with none banked", 60, canvas.phase);
        game.press(Game.FIRE);
        assertEquals(7, canvas.phase);
        game.press(Game.POUND);
        game.awaitState(3);
    }

    @Test
    public void continueCostsCoinsAndResumesTheSavedStage() throws Exception {
        run(6);
        // Saved before the game over, so continue has level 3, stage index 2 to resume.
        canvas.stageIndex = 2; // stage 3 on level 3, saved as a stage clear saves it
        canvas.level = 3;
        canvas.roundCount = 0; // the opening stretch of level-1 blocks is long over by then
        canvas.controller.saveGameState();
        gameOver();

        // Continue costs 30 coins. 20 are refused with phase 60. 45 give phase 50, and the
        // continue leaves 45 - 30 = 15, both in the bank and in field 1 of record 2.
        canvas.bonusPaid = 20;
        game.press('0');
        assertEquals("20 coins are not enough", 60, canvas.phase);
        game.press(Game.FIRE);
        canvas.bonusPaid = 45;
        game.press('0');
        assertEquals(50, canvas.phase);
        game.press(Game.FIRE);
        game.awaitState(5);
        assertEquals(15, canvas.bonusPaid);
        assertEquals(15, game.record(2)[1]);
        assertEquals(2, canvas.stageIndex);
        assertEquals(3, canvas.level);
        assertTrue("the runner comes in on a balloon", canvas.respawnPhase > 0);
        assertEquals(3, canvas.lifeCount);
    }

    @Test
    public void continueWithNoStageSavedYetStartsLevelOne() throws Exception {
        // No saveGameState call here, so the continue has no saved stage; 30 coins pay its price
        // exactly.
        run(7);
        gameOver();
        canvas.bonusPaid = 30;
        game.press('0');
        game.press(Game.FIRE);
        game.awaitState(5);
        assertEquals(1, canvas.level);
        // Waits for frames of the new level to be drawn, so drawing it runs without failing.
        game.awaitFramesDrawn();
    }

    @Test
    public void continueFromTheMainMenuWithoutARecordSaysSo() throws Exception {
        // A fresh main menu has no best score, so the cursor starts on new game (0) and DOWN moves
        // to continue. With nothing saved, phase 100 shows until fire goes back to phase 2.
        game = Game.atMainMenu();
        canvas = game.canvas;
        game.press(Game.FIRE);
        assertEquals(0, canvas.subIndex);
        game.press(Game.DOWN);
        game.press(Game.FIRE);
        assertEquals("no record", 100, canvas.phase);
        game.press(Game.FIRE);
        assertEquals(2, canvas.phase);
    }
}
