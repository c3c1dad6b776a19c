/*
 * JUnit tests of pick-ups in a run, each with its own seed, that steer the level by writing
 * GameCanvas fields. comes puts an item tile where the runner meets it, unreadHints[0] chooses the
 * hints still to show, and counters are set near their limits. RunPlayer then plays frames until
 * each condition holds, and the asserts check counters, hint bits and sequence fields.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Pick-ups, the big-dog form, the taxi, the balloon flight and the item-12 lift (jobs J10, J12-J14). */
public class RunPickupTest {
    private Game game;
    private GameCanvas canvas;
    private RunPlayer player;

    /**
     * Ending before each test too keeps a MIDlet left by another test from sharing the emulator.
     */
    @Before
    @After
    public void end() throws Exception {
        Game.end();
    }

    private void run(long seed) throws Exception {
        GameCanvas.random = new Random(seed);
        game = Game.atMainMenu();
        canvas = game.canvas;
        game.toRunningGame();
        player = new RunPlayer(game);
    }

    /** Puts a tile into the runner's row of the column that scrolls in next. */
    private void comes(int tile) {
        canvas.tileMap[9][11] = tile;
    }

    private int gauge() {
        return canvas.ammoCounts[canvas.player.type];
    }

    @Test
    public void coinsFoodRottenMeatAndWaterDropsChangeTheirCountersAndHintOnce() throws Exception {
        run(7);
        // Hints stay open so the coin hint is seen; once it is closed, later coins open no box,
        // since its bit 2 is cleared.
        player.closeHints = false;
        player.until("the first coin and its hint", 30, new Game.Condition() {
            public boolean holds() {
                return canvas.runCoins > 0 && canvas.hintOpen;
            }
        });
        assertEquals("hint 2 used up", 0, canvas.unreadHints[0] & 2);
        game.press(Game.RIGHT_SOFT);
        player.until("more coins, with no hint box in the way", 30, new Game.Condition() {
            public boolean holds() {
                return canvas.runCoins >= 3;
            }
        });
        player.closeHints = true;
        player.until("the bone of the first block", 30, new Game.Condition() {
            public boolean holds() {
                return gauge() == 5;
            }
        });
        assertEquals("hint 4 used up", 0, canvas.unreadHints[0] & 4);

        // Tile 7 empties the gauge, from 5 after the bone down to 0, and clears hint bit 8.
        comes(7);
        player.until("the rotten meat", 30, new Game.Condition() {
            public boolean holds() {
                return gauge() == 0;
            }
        });
        assertEquals("hint 8 used up", 0, canvas.unreadHints[0] & 8);
        // With two lives the first water drop restores the third; the second drop is taken at 3
        // and must not raise them.
        canvas.lifeCount = 2;
        comes(10);
        player.until("the water drop", 30, new Game.Condition() {
            public boolean holds() {
                return canvas.lifeCount == 3;
            }
        });
        assertEquals("hint 64 used up", 0, canvas.unreadHints[0] & 64);
        comes(10);
        // The second drop has been met once no tile 10 is left in row 9 and no hint box is open.
        player.until("the second water drop", 30, new Game.Condition() {
            public boolean holds() {
                for (int col = 0; col < 12; col++) {
                    if (canvas.tileMap[9][col] == 10) {
                        return false;
                    }
                }
                return !canvas.hintOpen;
            }
        });
        assertEquals("no more than 3 lives", 3, canvas.lifeCount);
    }

    @Test
    public void aFullGaugeTurnsThePuppyIntoTheBigDogUntilItDrains() throws Exception {
        run(8);
        canvas.unreadHints[0] = 0;
        // 97 sets the gauge near full, so tile 5 fills it and the puppy becomes the big dog, which
        // dialogOpen 5 shows.
        canvas.ammoCounts[canvas.player.type] = 97;
        comes(5);
        player.until("the big dog", 30, new Game.Condition() {
            public boolean holds() {
                return canvas.dialogOpen == 5;
            }
        });
        final int coins = canvas.runCoins;
        // Five tiles of 4 across the first columns of row 4 must add at least five coins; then the
        // gauge drains to 0, dialogOpen goes back to 0, and gracePeriod 1 lasts until it reaches
        // 0.
        for (int col = 0; col < 5; col++) {
            canvas.tileMap[4][col] = 4;
        }
        player.until("coins taken by the big dog", 10, new Game.Condition() {
            public boolean holds() {
                return canvas.runCoins >= coins + 5;
            }
        });
        player.until("the gauge draining", 10, new Game.Condition() {
            public boolean holds() {
                return gauge() < 90;
            }
        });
        player.until("the puppy again", 60, new Game.Condition() {
            public boolean holds() {
                return canvas.dialogOpen == 0;
            }
        });
        assertEquals(0, gauge());
        assertEquals("short invincibility", 1, canvas.gracePeriod);
        player.until("the end of the invincibility", 10, new Game.Condition() {
            public boolean holds() {
                return canvas.gracePeriod == 0;
            }
        });
    }

    @Test
    public void theTaxiCarriesThePuppyAndTakesCoinsAsItsFare() throws Exception {
        run(9);
        // 16 leaves only the taxi hint unread, and 12 coins wait for the fare, which the ride
        // takes down to 0.
        canvas.unreadHints[0] = 16;
        canvas.runCoins = 12;
        comes(9);
        player.until("the taxi", 30, new Game.Condition() {
            public boolean holds() {
                return canvas.sequenceType == 9 && canvas.sequenceStep > 0;
            }
        });
        assertEquals("hint 16 shown", 0, canvas.unreadHints[0]);
        player.until("the ride", 30, new Game.Condition() {
            public boolean holds() {
                return canvas.sequenceStep > 60;
            }
        });
        // During the ride the puppy is lifted above y 159.
        assertTrue(canvas.player.y < 159);
        player.until("the end of the ride", 30, new Game.Condition() {
            public boolean holds() {
                return canvas.sequenceType == 0;
            }
        });
        assertEquals("the fare took the coins", 0, canvas.runCoins);
    }

    @Test
    public void theBalloonFliesToTheSkyWhereFireDescendsAndTheFloorBringsItBack() throws Exception {
        run(10);
        canvas.unreadHints[0] = 32;
        // Tile 11 starts the balloon, which reaches level 7 with sequenceStep 100 and hint bit 32
        // cleared.
        comes(11);
        player.until("the sky level", 30, new Game.Condition() {
            public boolean holds() {
                return canvas.level == 7 && canvas.sequenceStep == 100;
            }
        });
        assertEquals("hint 32 shown", 0, canvas.unreadHints[0]);
        player.until("the floor under the balloon and the balloon at the top", 30, new Game.Condition() {
            public boolean holds() {
                return canvas.tileMap[9][6] == 1 && canvas.player.y < 80;
            }
        });
        // Held FIRE sinks the balloon at least 12 pixels within 5 frames, and released FIRE lets
        // it rise at least 9; held again, it comes down to the floor and leaves level 7 for level
        // 1.
        game.hold(Game.FIRE);
        final int y = canvas.player.y;
        player.until("the descent", 5, new Game.Condition() {
            public boolean holds() {
                return canvas.player.y >= y + 12;
            }
        });
        game.release(Game.FIRE);
        final int low = canvas.player.y;
        player.until("the rise", 5, new Game.Condition() {
            public boolean holds() {
                return canvas.player.y <= low - 9;
            }
        });
        game.hold(Game.FIRE);
        player.until("the way back", 30, new Game.Condition() {
            public boolean holds() {
                return canvas.level != 7;
            }
        });
        game.release(Game.FIRE);
        player.until("the ground level again", 30, new Game.Condition() {
            public boolean holds() {
                return canvas.level == 1 && canvas.sequenceStep == 0;
            }
        });
    }

    @Test
    public void itemTwelveLiftsThePuppyToLevelEight() throws Exception {
        run(11);
        canvas.unreadHints[0] = 0;
        // Tile 12 starts sequence 12, which ends on level 8 with slideStep and sequenceStep both
        // 0; a score gain above 3 then shows the run goes on there.
        comes(12);
        player.until("the lift", 30, new Game.Condition() {
            public boolean holds() {
                return canvas.sequenceType == 12 && canvas.sequenceStep > 0;
            }
        });
        player.until("level 8", 30, new Game.Condition() {
            public boolean holds() {
                return canvas.level == 8 && canvas.slideStep == 0 && canvas.sequenceStep == 0;
            }
        });
        final int score = canvas.score;
        player.until("the run on level 8", 30, new Game.Condition() {
            public boolean holds() {
                return canvas.score > score + 3;
            }
        });
    }
}
