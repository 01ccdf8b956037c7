/*
 * Drives the main menu on a test canvas, one key press and frame at a time. It covers starting a
 * new game through the loading scene, the cursor wrapping, paging the help and about texts, and
 * loading in the background. Pages are told apart by the colour of the pixel at 5,5 after a frame,
 * and the help line by reading MenuScreen's private static textIndex through reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class MenuTest {
    /**
     * The colours the menu and the text pages leave at the top left.
     */
    private static final int MENU_BACKGROUND = 0x203040;
    private static final int TEXT_PAGE = 0xFFFFFF;

    private static int helpLine() throws Exception {
        Field field = MenuScreen.class.getDeclaredField("textIndex");
        field.setAccessible(true);
        return field.getInt(null);
    }

    /** The colour at the top left once the key's frame is drawn. */
    private static int pressAndLook(GameCanvas canvas, int key) {
        Phone.press(canvas, key);
        Phone.frames(canvas, 1);
        return Phone.pixel(Phone.SCREEN, 5, 5);
    }

    @Test
    public void newGameLoadsItsImagesOneAFrameThenStartsLevelOne() {
        GameCanvas canvas = Phone.canvas();
        assertSame(canvas.menuScreen, canvas.currentScene);
        // nextImage returns image 0 again here, so the menu's images form a cycle of two.
        assertSame("past the menu's two images the cycle starts over", canvas.getImage(0), canvas.nextImage());
        Phone.press(canvas, -5);
        assertSame(canvas.loadingScene, canvas.currentScene);
        // Loading takes one of its 23 images a frame, so the scene changes on the 24th frame.
        Phone.frames(canvas, 23);
        assertSame("one of 23 images a frame", canvas.loadingScene, canvas.currentScene);
        Phone.frames(canvas, 1);
        assertSame(canvas.gameScreen, canvas.currentScene);
        // A new game begins at level 0 with 3 lives.
        assertEquals(0, GameCanvas.level);
        assertEquals(3, GameCanvas.lives);
    }

    @Test
    public void cursorWrapsAndHelpAndAboutGoBackToTheMenu() throws Exception {
        GameCanvas canvas = Phone.canvas();
        // From item 0 the first key moves the cursor to 5 and the second back to 0, so it wraps at
        // both ends.
        Phone.press(canvas, -1);
        assertEquals(5, MenuScreen.state);
        Phone.press(canvas, -2);
        assertEquals(0, MenuScreen.state);
        // Two more presses land on item 2, the help page.
        Phone.press(canvas, -4);
        Phone.press(canvas, -2);
        assertEquals(2, MenuScreen.state);

        assertEquals(TEXT_PAGE, pressAndLook(canvas, -5));
        Phone.press(canvas, -1);
        assertEquals("help stops at its first line", 0, helpLine());
        for (int line = 1; line <= 22; ++line) {
            Phone.press(canvas, -2);
        }
        assertEquals(22, helpLine());
        Phone.press(canvas, -2);
        assertEquals("past its last line help wraps", 0, helpLine());
        assertEquals(MENU_BACKGROUND, pressAndLook(canvas, -6));
        assertEquals(0, MenuScreen.state);

        // Three presses from item 0 reach item 3, the about page; selecting it opens the text page
        // and selecting again closes it.
        Phone.press(canvas, -3);
        Phone.press(canvas, -3);
        Phone.press(canvas, -3);
        assertEquals(3, MenuScreen.state);
        assertEquals(TEXT_PAGE, pressAndLook(canvas, -5));
        assertEquals(MENU_BACKGROUND, pressAndLook(canvas, -5));
    }

    @Test
    public void loadingInBackgroundEntersTheSceneOnItsFirstFrame() {
        GameCanvas canvas = Phone.canvas();
        // Loading begun with false enters the game scene on its first frame, and by then image 22
        // is loaded too.
        canvas.loadingScene.begin(canvas.menuScreen, canvas.gameScreen, false);
        assertSame(canvas.loadingScene, canvas.currentScene);
        Phone.frames(canvas, 1);
        assertSame(canvas.gameScreen, canvas.currentScene);
        assertTrue(canvas.getImage(22).width > 0);
    }
}
