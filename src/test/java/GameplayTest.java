/*
 * Plays whole levels on a test canvas, one frame per paint. It steers the ship under the boss with
 * health held at 150 until the boss is beaten, or, with the boss made unbeatable, keeps the ship
 * near it until every life is gone. It then checks which scene shows after each ending.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class GameplayTest {
    /** Frames until the boss is beaten, the ship kept at full health and under the boss. */
    private static int playUntilTheBossIsBeaten(GameCanvas canvas) {
        int frames = 0;
        boolean bossCame = false;
        while (!GameCanvas.levelDone) {
            // Refilled every frame, so losing lives is kept out of this run.
            GameCanvas.health = 150;
            bossCame |= ShooterStage.active;
            // The ship is held near x 120 until the boss comes, then under the boss's centre.
            Phone.steer(canvas, ShooterStage.active ? ShooterStage.posX + ShooterStage.width / 2 : 120);
            Phone.frames(canvas, 1);
            // 5000 frames bound a run that would otherwise never end.
            assertTrue(++frames < 5000);
        }
        assertTrue("the boss comes at the end of the map", bossCame);
        return frames;
    }

    @Test
    public void threeLevelsEachEndWithABossThenTheGameGoesBackToTheMenu() {
        GameCanvas canvas = Phone.canvas();
        Phone.startLevel(canvas, 0);
        for (int level = 0; level < 3; ++level) {
            assertSame(canvas.gameScreen, canvas.currentScene);
            assertEquals(level, GameCanvas.level);
            assertTrue("the map scrolls before the boss", playUntilTheBossIsBeaten(canvas) > 600);
            // After the win, 20 frames still show the game screen, one more reaches loading, and
            // 24 frames of loading lead to the next level or, after the third, the menu.
            Phone.frames(canvas, 20);
            assertSame("the win image blinks", canvas.gameScreen, canvas.currentScene);
            Phone.frames(canvas, 1);
            assertSame(canvas.loadingScene, canvas.currentScene);
            Phone.frames(canvas, 24);
        }
        assertSame(canvas.menuScreen, canvas.currentScene);
    }

    @Test
    public void losingEveryLifeBlinksTheLoseImageThenGoesBackToTheMenu() {
        GameCanvas canvas = Phone.canvas();
        Phone.startLevel(canvas, 0);
        // A boss with a million hp cannot be beaten, and cursor row 0 puts the map at its top,
        // where the boss is called.
        ShooterStage.hp = 1000000;
        GameCanvas.cursorRow = 0;
        int lives = GameCanvas.lives;
        for (int frames = 0; !GameCanvas.gameOver; ++frames) {
            assertTrue(frames < 5000);
            Phone.steer(canvas, ShooterStage.posX + ShooterStage.width / 2 + 6);
            Phone.frames(canvas, 1);
            if (GameCanvas.lives != lives) {
                assertEquals("one life at a time", lives - 1, GameCanvas.lives);
                lives = GameCanvas.lives;
            }
        }
        assertEquals(-1, lives);
        // After game over, 20 frames still show the game screen and 4 more reach the menu.
        Phone.frames(canvas, 20);
        assertSame(canvas.gameScreen, canvas.currentScene);
        Phone.frames(canvas, 4);
        assertSame(canvas.menuScreen, canvas.currentScene);
    }
}
