/*
 * Picks a menu item with keys on the running game's own canvas, then waits until the emulator no
 * longer runs GameAppBase.
 */
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class ChannelTest {
    @Test(timeout = 20000)
    public void gameChannelVisitsThenTheMidletEnds() throws Exception {
        GameCanvas canvas = Phone.shownCanvas();
        canvas.keyPressed(-1);
        canvas.keyPressed(-1);
        canvas.keyPressed(-5);
        Phone.awaitTheEnd();
    }
}
