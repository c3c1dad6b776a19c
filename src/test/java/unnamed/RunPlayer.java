package unnamed;

import static org.junit.Assert.fail;

/**
 * Plays the runner for the Run*Test classes the way a player would: closes hint boxes with the
 * right soft key and, when asked, presses fire in front of obstacles and animals.
 */
final class RunPlayer {
    final Game game;
    final GameCanvas canvas;
    /** Jump the obstacles on the runner's row (a double jump for two-high ones). */
    boolean jumpObstacles = true;
    /** Jump into animals that walk up to the runner. */
    boolean jumpAnimals = false;
    /** Close hint boxes as they open. */
    boolean closeHints = true;
    /** Hints closed so far. */
    int hints;

    RunPlayer(Game game) {
        this.game = game;
        this.canvas = game.canvas;
    }

    /** Plays until the condition holds, for at most the given seconds. */
    void until(String what, int seconds, Game.Condition condition) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + " (state " + canvas.gameState + ", phase " + canvas.phase
                        + ", x " + canvas.player.x + ", y " + canvas.player.y + ")");
            }
            step();
            sleep(5);
        }
    }

    void step() {
        if (canvas.hintOpen) {
            if (closeHints) {
                hints++;
                game.press(Game.RIGHT_SOFT);
                long end = System.currentTimeMillis() + 2000;
                while (canvas.hintOpen && System.currentTimeMillis() < end) {
                    sleep(5);
                }
            }
            return;
        }
        if (canvas.gameState != 5 || canvas.jumpCount != 0 || canvas.player.speedY != 0 || canvas.dialogOpen != 0
                || canvas.sequenceStep != 0 || canvas.respawnPhase != 0 || !jumpAllowed()) {
            return;
        }
        if (jumpAnimals) {
            for (int i = 0; i < 5; i++) {
                int dx = canvas.animalSlots[i].x - canvas.player.x;
                if (canvas.animalSlots[i].state == 0 && dx > 13 && dx <= 19) {
                    fire();
                    return;
                }
            }
        }
        if (jumpObstacles) {
            int row = canvas.player.y > 150 ? 9 : 8;
            for (int col = 0; col < 12; col++) {
                int tile = canvas.tileMap[row][col];
                int d = col * 16 - canvas.scrollX - (canvas.player.x + 12);
                if (tile > 0 && tile < 4 && d > -24) {
                    boolean high = canvas.tileMap[row - 1][col] > 0 && canvas.tileMap[row - 1][col] < 4;
                    if (d <= (high ? 36 : 18)) {
                        fire();
                        if (high) {
                            long end = System.currentTimeMillis() + 2000;
                            while (canvas.jumpPhase < 1 && System.currentTimeMillis() < end) {
                                sleep(5);
                            }
                            fire();
                        }
                    }
                    return;
                }
            }
        }
    }

    /** The practice course takes the jump key only at its steps 5, 10 and 11. */
    private boolean jumpAllowed() {
        int round = canvas.practiceRound;
        return canvas.modeFlag != 1 || round == 5 || round == 10 || round == 11;
    }

    void fire() {
        game.hold(Game.FIRE);
        game.release(Game.FIRE);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
