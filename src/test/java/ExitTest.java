/*
 * Walks the exit path on the running game's canvas. The first confirm prompt is answered no with
 * the right soft key, then the channel screens are reached, and the test waits until the MIDlet
 * ends.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class ExitTest {
    @Test(timeout = 20000)
    public void exitAsksTwiceThenTheMidletEnds() throws Exception {
        GameCanvas canvas = Phone.shownCanvas();
        canvas.keyPressed(-1);
        canvas.keyPressed(-5);
        assertEquals(10, MenuScreen.state);
        canvas.keyPressed(-7);
        assertEquals("the right soft key says no", 0, MenuScreen.state);
        canvas.keyPressed(-3);
        canvas.keyPressed(-6);
        canvas.keyPressed(-6);
        // State 30 is the second ask; one more key ends the MIDlet.
        assertEquals("the channel's logo screen", 30, MenuScreen.state);
        canvas.keyPressed(-6);
        Phone.awaitTheEnd();
    }
}
