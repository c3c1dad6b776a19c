/*
 * Tests the wardrobe, which puts a bought outfit on or takes it off, reached from the main menu or
 * the in-game menu, using ShopTest's coin and purchase helpers. Wearing copies the outfit's stats
 * into outfitBonuses and writes its index to field 30 of record 4. Taking it off sets the bonuses
 * to five zeros and that field to -1.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WardrobeTest {

    @Before
    @After
    public void endEarlierGames() throws Exception {
        Game.end();
    }

    @Test
    public void wearsAndTakesOffABoughtOutfitWithItsBonusesAndSavesRecord4() throws Exception {
        // 2000 coins are exactly the price of outfit 10.
        Game game = ShopTest.atMainMenuWithCoins(2000);
        GameCanvas canvas = game.canvas;
        ShopTest.buy(game, 10);
        game.select(2, 19);
        ShopTest.awaitPhase(game, 1);
        game.press(Game.FIRE);
        ShopTest.awaitWorn(game, 10);
        assertArrayEquals(canvas.itemStats[10], canvas.outfitBonuses);
        assertEquals(10, game.record(4)[30]);
        // Star on the worn outfit gives phase 3; fire returns to phase 1, and a further fire takes
        // the outfit off.
        game.press(Game.STAR);
        ShopTest.awaitPhase(game, 3);
        game.press(Game.FIRE);
        ShopTest.awaitPhase(game, 1);
        game.press(Game.FIRE);
        ShopTest.awaitWorn(game, -1);
        assertArrayEquals(new int[5], canvas.outfitBonuses);
        assertEquals(-1, game.record(4)[30]);
        game.press(Game.RIGHT_SOFT);
        game.awaitState(3);
    }

    @Test
    public void withNothingBoughtSaysSoAndGoesBackToTheInGameMenu() throws Exception {
        Game game = Game.atMainMenu();
        game.toRunningGame();
        game.press(Game.LEFT_SOFT);
        game.awaitState(9);
        // Entry 3 of the in-game menu opens the wardrobe, state 19. With nothing bought it shows
        // phase 2, and fire returns to the menu, state 9.
        while (game.canvas.menuIndex != 3) {
            game.press(Game.DOWN);
        }
        game.press(Game.FIRE);
        game.awaitState(19);
        ShopTest.awaitPhase(game, 2);
        game.press(Game.FIRE);
        game.awaitState(9);
    }

    @Test
    public void withAllThirtyOutfitsBoughtDrawsTheLastPage() throws Exception {
        Game game = Game.atMainMenu();
        GameCanvas canvas = game.canvas;
        // Fills the bought list with all 30 outfits, so UP from the first wraps to outfit 29 on
        // the last page, which awaitFramesDrawn then lets be drawn.
        for (int i = 0; i < 30; i++) {
            canvas.boughtItems[i] = i;
        }
        canvas.boughtCount = 30;
        game.select(2, 19);
        ShopTest.awaitPhase(game, 1);
        game.press(Game.UP);
        assertEquals("the cursor on the last outfit", 29, canvas.wardrobeScroll + canvas.wardrobeRow);
        game.awaitFramesDrawn();
    }
}
