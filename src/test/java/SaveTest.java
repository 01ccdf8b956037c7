/*
 * Checks the saved game. A finished level is stored as lives, next level and health, and Continue
 * reads it back. An empty or too short save makes Continue fall back to level 0 with 3 lives.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class SaveTest {
    @Test
    public void aFinishedLevelIsSavedAndContinueStartsTheNextOneWithTheSavedLives() {
        GameCanvas canvas = Phone.canvas();
        Phone.startLevel(canvas, 0);
        GameCanvas.lives = 2;
        GameCanvas.levelDone = true;
        // 21 frames end the level and 24 more load the next one; the save then starts with 2
        // lives, level 1 and health 150.
        Phone.frames(canvas, 21 + 24);
        assertEquals("2#1#150#", Storage.load("game").substring(0, 8));

        // In-game menu, back to the main menu, confirmed.
        Phone.press(canvas, -6);
        Phone.press(canvas, -1);
        Phone.press(canvas, -6);
        Phone.press(canvas, -6);
        Phone.frames(canvas, 3);
        assertSame(canvas.menuScreen, canvas.currentScene);
        // Reset here, so the level and lives seen after Continue can only come from the save.
        GameCanvas.lives = 3;
        GameCanvas.level = 0;

        Phone.startLevel(canvas, 1);
        assertSame(canvas.gameScreen, canvas.currentScene);
        assertEquals(1, GameCanvas.level);
        assertEquals(2, GameCanvas.lives);
    }

    @Test
    public void continueWithAnEmptyOrShortSaveStartsLevelOneWithThreeLives() {
        // An empty save, and one with only two fields.
        String[] saves = {"", "2#1"};
        for (int i = 0; i < saves.length; ++i) {
            Storage.save("game", saves[i]);
            GameCanvas canvas = Phone.canvas();
            GameCanvas.level = 2;
            GameCanvas.lives = 0;
            Phone.startLevel(canvas, 1);
            assertEquals(0, GameCanvas.level);
            assertEquals(3, GameCanvas.lives);
        }
    }
}
