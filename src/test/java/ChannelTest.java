import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;

@RunWith(InEmulator.class)
public class ChannelTest {
    @Test(timeout = 20000)
    public void gameChannelVisitsThenTheMidletEnds() throws Exception {
        GameCanvas canvas = GameAppBase.instance.context;
        while (!canvas.isShown()) {
            Thread.sleep(50);
        }
        canvas.keyPressed(-1);
        canvas.keyPressed(-1);
        canvas.keyPressed(-5);
        while (MIDletBridge.getCurrentMIDlet() == GameAppBase.instance) {
            Thread.sleep(50);
        }
    }
}
