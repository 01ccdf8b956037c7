import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class StartTest {
    /** The colours of the title's two frames, then the slot machine's, in xjoy.bin. */
    private static final int[] SPLASH = {0x101850, 0x182870, 0x501810, 0x702818};

    @Test(timeout = 20000)
    public void splashPlaysTitleThenSlotMachineThenShowsTheMainMenu() throws Exception {
        Display display = Display.getDisplay(GameAppBase.instance);
        BarLayout splash = BarLayout.getInstance();
        // The splash covers the same display area as the game's full-screen canvas.
        assertEquals(GameAppBase.instance.context.getWidth(), splash.getWidth());
        assertEquals(GameAppBase.instance.context.getHeight(), splash.getHeight());
        Image shot = Image.createImage(240, 320);
        Vector seen = new Vector();
        while (display.getCurrent() != GameAppBase.instance.context) {
            assertTrue(display.getCurrent() == null || display.getCurrent() == splash);
            splash.paint(shot.getGraphics());
            Integer colour = new Integer(Phone.pixel(shot, 120, 160));
            if (!seen.contains(colour)) {
                seen.addElement(colour);
            }
            Thread.sleep(20);
        }
        for (int i = 1; i < SPLASH.length; ++i) {
            assertTrue(seen.toString(), seen.indexOf(new Integer(SPLASH[i - 1])) >= 0);
            assertTrue(seen.toString(), seen.indexOf(new Integer(SPLASH[i - 1])) < seen.indexOf(new Integer(SPLASH[i])));
        }
        assertTrue(GameAppBase.instance.context.currentScene instanceof MenuScreen);
        assertSame(GameAppBase.instance.context, display.getCurrent());

        // Hidden, the splash stops: its last frame stays for longer than a loop of the slot machine.
        splash.paint(shot.getGraphics());
        int last = Phone.pixel(shot, 120, 160);
        for (int i = 0; i < 25; ++i) {
            Thread.sleep(50);
            splash.paint(shot.getGraphics());
            assertEquals(last, Phone.pixel(shot, 120, 160));
        }
    }
}
