/*
 * Tests the outfit shop and the saves and unlocks tied to it. The helpers bank coins through the
 * game's own record-2 save and a restart, move the shop cursor to an outfit, and buy it through
 * phases 1, 3, 5, 7 and back to 1. WardrobeTest reuses them. The tests cover a purchase and what
 * it writes to records 4, 2 and 3, refusals for too few coins and for a locked outfit, the outfit
 * unlocked at a score of 10000, and what a restart reads back.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ShopTest {
    @Before
    @After
    public void endEarlierGames() throws Exception {
        Game.end();
    }

    /** A main menu whose coin bank holds coins, saved through the game's own record-2 save and read back by a restart. */
    static Game atMainMenuWithCoins(int coins) throws Exception {
        Game game = Game.atMainMenu();
        // Set and then saved, so after the restart the bank comes from record 2 and not from this
        // field.
        game.canvas.bonusPaid = coins;
        game.canvas.controller.saveScoreRecord();
        game = Game.restart(game);
        game.toMainMenu();
        return game;
    }

    /** From the main menu, buys outfit item in the shop and goes back to the main menu. */
    static void buy(Game game, int item) {
        game.select(3, 15);
        awaitPhase(game, 1);
        // Steps DOWN until the cursor is on the item; the item must be one the cursor reaches, or
        // the loop does not end.
        while (item(game.canvas) != item) {
            game.press(Game.DOWN);
        }
        // The four fires pass through phases 3, 5 and 7 and back to 1, then RIGHT_SOFT returns to
        // the main menu, state 3. The bank must hold the price, or fire shows phase 8 instead and
        // the wait for phase 3 fails.
        game.press(Game.FIRE);
        awaitPhase(game, 3);
        game.press(Game.FIRE);
        awaitPhase(game, 5);
        game.press(Game.FIRE);
        awaitPhase(game, 7);
        game.press(Game.FIRE);
        awaitPhase(game, 1);
        game.press(Game.RIGHT_SOFT);
        game.awaitState(3);
    }

    static void awaitPhase(Game game, final int phase) {
        final GameCanvas canvas = game.canvas;
        game.await("phase " + phase, new Game.Condition() {
            public boolean holds() {
                return canvas.phase == phase;
            }
        });
    }

    static void awaitItem(Game game, final int item) {
        final GameCanvas canvas = game.canvas;
        game.await("item " + item, new Game.Condition() {
            public boolean holds() {
                return item(canvas) == item;
            }
        });
    }

    static void awaitWorn(Game game, final int item) {
        final GameCanvas canvas = game.canvas;
        game.await("outfit " + item + " worn", new Game.Condition() {
            public boolean holds() {
                return canvas.wornOutfit == item;
            }
        });
    }

    /** The outfit under the shop cursor. */
    static int item(GameCanvas canvas) {
        // The row counts from the first outfit on the shown page, so the index is offset plus row;
        // for example, offset 8 and row 2 give outfit 10.
        return canvas.pageOffset + canvas.cursorRow;
    }

    @Test
    public void buysAnOutfitAfterTwoConfirmationsAndSavesRecords4And2And3() throws Exception {
        Game game = atMainMenuWithCoins(800);
        GameCanvas canvas = game.canvas;
        game.select(3, 15);
        awaitPhase(game, 1);
        assertEquals(30, canvas.outfitNames.length);
        assertEquals(500, canvas.itemPrices[0]);
        // UP from outfit 0 wraps to 29, and DOWN wraps back to 0.
        game.press(Game.UP);
        awaitItem(game, 29);
        game.press(Game.DOWN);
        awaitItem(game, 0);

        // Record 3 is emptied so that its rewrite by the purchase shows.
        RecordStore rs = RecordStore.openRecordStore("Puppy", false);
        rs.setRecord(3, new byte[0], 0, 0);
        rs.closeRecordStore();

        game.press(Game.FIRE);
        awaitPhase(game, 3); // "buy for 500 coins"
        game.press(Game.FIRE);
        awaitPhase(game, 5); // "really buy?"
        game.press(Game.FIRE);
        awaitPhase(game, 7); // "bought"
        // 800 banked minus the 500 price leaves 300.
        assertEquals(300, canvas.bonusPaid);
        assertEquals(1, canvas.boughtCount);
        assertEquals(0, canvas.boughtItems[0]);
        // Record 4 gets the bought outfit in field 0 and 1 in field 31, which ShopTest's
        // seeded-record test reads as -1 before any purchase.
        int[] progress = game.record(4);
        assertEquals(0, progress[0]);
        assertEquals(1, progress[31]);
        assertEquals(300, game.record(2)[1]);
        // Record 3, emptied above, is rewritten with 30 entries.
        assertEquals(30, game.record(3).length);

        game.press(Game.FIRE);
        awaitPhase(game, 1);
        // Fire on the outfit just bought now leads to phase 2 instead of the buy prompt.
        game.press(Game.FIRE);
        awaitPhase(game, 2); // "already yours"
        game.press(Game.FIRE);
        awaitPhase(game, 1);
        game.press(Game.RIGHT_SOFT);
        game.awaitState(3);
    }

    @Test
    public void refusesTooDearAndLockedOutfitsAndShowsDetailsAndUnlockHints() throws Exception {
        // Nothing is banked, so fire on outfit 0 (price 500) shows phase 8 and star its stats,
        // phase 4. Outfit 17 is locked until a score of 10000: fire gives phase 14, and star its
        // hint, phase 15. Nothing is bought, spent or saved.
        Game game = Game.atMainMenu();
        GameCanvas canvas = game.canvas;
        game.select(3, 15);
        awaitPhase(game, 1);
        game.press(Game.FIRE);
        awaitPhase(game, 8); // "too few coins"
        game.press(Game.FIRE);
        awaitPhase(game, 1);
        game.press(Game.STAR);
        awaitPhase(game, 4); // the stats
        game.press(Game.FIRE);
        awaitPhase(game, 1);
        while (item(canvas) != 17) {
            game.press(Game.DOWN);
        }
        game.press(Game.FIRE);
        awaitPhase(game, 14); // "locked"
        game.press(Game.FIRE);
        awaitPhase(game, 1);
        game.press(Game.STAR);
        awaitPhase(game, 15); // the unlock hint
        game.press(Game.FIRE);
        awaitPhase(game, 1);
        assertEquals(0, canvas.boughtCount);
        assertEquals(0, canvas.bonusPaid);
        assertEquals("record 4 as seeded", -1, game.record(4)[31]);
    }

    @Test
    public void reachingAScoreOf10000UnlocksItsOutfitSavesRecord5AndShowsTheNotice() throws Exception {
        Game game = Game.atMainMenu();
        final GameCanvas canvas = game.canvas;
        game.toRunningGame();
        // LEFT_SOFT opens the in-game menu, state 9, which holds the run while the score is set.
        game.press(Game.LEFT_SOFT);
        game.awaitState(9);
        // Set while the in-game menu holds the run: a score of 10000 takes too long to run up.
        canvas.score = 9999;
        // Fire resumes the run. The next column takes the score to 10000 and shows the unlock
        // notice, state 21, with outfit 17 unlocked and record 5 saved with 0 at field 17 and 3 at
        // field 18.
        game.press(Game.FIRE);
        game.awaitState(21);
        assertEquals(17, canvas.unlockedOutfit);
        assertEquals(0, canvas.itemLocks[17]);
        assertEquals(0, game.record(5)[17]);
        assertEquals(3, game.record(5)[18]);
        // Fire closes the notice; the score passing 10001 shows that the run went on.
        game.press(Game.FIRE);
        game.awaitState(5);
        game.await("the run going on", new Game.Condition() {
            public boolean holds() {
                return canvas.score > 10001;
            }
        });
    }

    @Test
    public void coinBankBestScoreBoughtListAndWornOutfitAreReadBackAfterARestart() throws Exception {
        Game game = Game.atMainMenu();
        // After outfit 10 is bought, the test expects 500 left, so outfit 10 costs 2500 - 500 =
        // 2000.
        game.canvas.bonusPaid = 2500;
        game.canvas.bestScore = 1234;
        game.canvas.controller.saveScoreRecord();
        game = Game.restart(game);
        game.toMainMenu();
        buy(game, 10);
        // select(2, 19) opens the wardrobe. Fire there wears the outfit under the cursor, the only
        // one bought.
        game.select(2, 19);
        awaitPhase(game, 1);
        game.press(Game.FIRE);
        awaitWorn(game, 10);

        // A second restart shows that the bank, best score, bought list and worn outfit come back
        // from the records, and that the worn outfit's stat bonuses are restored with it.
        game = Game.restart(game);
        game.toMainMenu();
        GameCanvas canvas = game.canvas;
        assertEquals(500, canvas.bonusPaid);
        assertEquals(1234, canvas.bestScore);
        assertEquals(1, canvas.boughtCount);
        assertEquals(10, canvas.boughtItems[0]);
        assertEquals(10, canvas.wornOutfit);
        assertArrayEquals("the worn outfit's bonuses", canvas.itemStats[10], canvas.outfitBonuses);
    }
}
