import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;

/**
 * Plays a GameCanvas of the test's own, wired as GameAppBase wires it, one frame a paint, as its
 * thread would.
 */
final class Phone {
    static final Image SCREEN = Image.createImage(240, 320);
    private static int held;

    /** A new canvas, on its main menu once the first frame has loaded the menu's images. */
    static GameCanvas canvas() {
        GameCanvas canvas = new GameCanvas(GameAppBase.instance);
        frames(canvas, 1);
        return canvas;
    }

    static void frames(GameCanvas canvas, int count) {
        for (int i = 0; i < count; ++i) {
            canvas.paint(SCREEN.getGraphics());
        }
    }

    static void press(GameCanvas canvas, int key) {
        canvas.keyPressed(key);
        canvas.keyReleased(key);
    }

    /** Holds the left or right key until the ship's centre is within 6 px of x. */
    static void steer(GameCanvas canvas, int x) {
        int centre = PlayerShip.x + PlayerShip.width / 2;
        int key = centre < x - 6 ? -4 : centre > x + 6 ? -3 : 0;
        if (key != held) {
            if (held != 0) {
                canvas.keyReleased(held);
            }
            if (key != 0) {
                canvas.keyPressed(key);
            }
            held = key;
        }
    }

    /** From the main menu, item 0 or 1, through the loading screen into the level. */
    static void startLevel(GameCanvas canvas, int item) {
        for (int i = 0; i < item; ++i) {
            press(canvas, -2);
        }
        press(canvas, -5);
        frames(canvas, 24);
    }

    /** The running game's own canvas, once the splash has handed over to it. */
    static GameCanvas shownCanvas() throws InterruptedException {
        while (!GameAppBase.instance.context.isShown()) {
            Thread.sleep(50);
        }
        return GameAppBase.instance.context;
    }

    static void awaitTheEnd() throws InterruptedException {
        while (MIDletBridge.getCurrentMIDlet() == GameAppBase.instance) {
            Thread.sleep(50);
        }
    }

    static SpriteImage image(String path) {
        SpriteImage image = new SpriteImage();
        image.loadImage(path);
        return image;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}
