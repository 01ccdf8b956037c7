/*
 * Tests in the emulator check that entries are read from a resource pack, that a mirrored sprite
 * part is trimmed to the clip, and that animation frames step on time and loop. Each test paints
 * solid-colour images, draws or decodes into them, and compares single pixels read back with
 * Phone.pixel against the colour constants.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class SplashRulesTest {
    private static final int RED = 0xFF0000;
    private static final int BLUE = 0x0000FF;
    private static final int WHITE = 0xFFFFFF;

    /**
     * The image is filled with one opaque colour, so any pixel read back from it equals that
     * constant exactly.
     */
    private static Image filled(int width, int height, int colour) {
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, width, height);
        return image;
    }

    @Test
    public void resourcePackReadsAllEntriesOneEntryAndRejectsABadHeader() throws Exception {
        // Entries are counted from zero: with four entries, index 2 is the third entry, and index
        // 4 lies one past the last.
        assertEquals(4, new ResourcePack("/xjoy.bin").entryCount());
        ResourceEntry entry = ResourcePack.readEntry(getClass().getResourceAsStream("/xjoy.bin"), 2);
        assertEquals("splash2.png", entry.name);
        assertEquals(0x501810, Phone.pixel(Image.createImage(entry.data, 0, entry.data.length), 0, 0));
        // An index equal to the entry count returns null rather than throwing.
        assertNull(ResourcePack.readEntry(getClass().getResourceAsStream("/xjoy.bin"), 4));
        // This stream hands out at most one byte per read and per skip, so readEntry has to loop
        // until each read or skip is complete rather than trust a single call.
        InputStream trickle = new FilterInputStream(getClass().getResourceAsStream("/xjoy.bin")) {
            public int read(byte[] buffer, int offset, int length) throws IOException {
                return super.read(buffer, offset, Math.min(length, 1));
            }

            public long skip(long count) throws IOException {
                return super.skip(Math.min(count, 1));
            }
        };
        entry = ResourcePack.readEntry(trickle, 2);
        assertEquals("a byte at a time", 0x501810, Phone.pixel(Image.createImage(entry.data, 0, entry.data.length), 0, 0));
        try {
            // The leading bytes do not match the pack's header, so the read must fail with
            // IllegalArgumentException before any entry is returned.
            ResourcePack.readEntry(new ByteArrayInputStream(new byte[] {(byte)0x88, 'B', 'I', 'X', 9, 0, 1}), 0);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void multiSpriteTrimsAMirroredPartToTheClip() {
        Image source = filled(10, 10, RED);
        Graphics g = source.getGraphics();
        g.setColor(BLUE);
        g.fillRect(5, 0, 5, 10);
        // The source's left half is red and its right half blue; the part's last value of 1 draws
        // it mirrored, so blue comes out on the left.
        MultiSprite sprite = new MultiSprite(new int[][] {{0, 0, 0, 10, 10}}, new int[][] {{0, 0, 0, 1}});
        Image screen = filled(20, 20, WHITE);

        // Mirrored, the part covers screen columns -3 to 6: blue at -3 to 1 and red at 2 to 6, and
        // the clip cuts off columns -3 to -1.
        sprite.draw(screen.getGraphics(), new Image[] {source}, -3, 0, 0, 0, 20, 20, null, null);
        assertEquals(BLUE, Phone.pixel(screen, 0, 5));
        assertEquals(BLUE, Phone.pixel(screen, 1, 5));
        assertEquals(RED, Phone.pixel(screen, 2, 5));
        assertEquals(RED, Phone.pixel(screen, 6, 5));
        assertEquals(WHITE, Phone.pixel(screen, 7, 5));

        // Only touching the clip's right edge, or with a listener set, nothing is drawn.
        sprite.draw(screen.getGraphics(), new Image[] {source}, 20, 10, 0, 0, 20, 20, null, null);
        sprite.draw(screen.getGraphics(), new Image[] {source}, 10, 10, 0, 0, 20, 20, null, new DrawListener() {});
        // The point (15,15) lies inside both areas that were asked for, so white there shows that
        // neither call drew anything.
        assertEquals(WHITE, Phone.pixel(screen, 15, 15));
    }

    @Test
    public void animationStepsOnlyOnceItsCountdownRunsOutThenLoops() throws Exception {
        Image[] images = {filled(1, 1, RED), filled(1, 1, BLUE)};
        MultiSprite[] sprites = {
            new MultiSprite(new int[][] {{0, 0, 0, 1, 1}}, new int[][] {{0, 0, 0, 0}}),
            new MultiSprite(new int[][] {{1, 0, 0, 1, 1}}, new int[][] {{0, 0, 0, 0}})};
        // Each frame lasts 100 ms and shows a single 1x1 image, red for the first and blue for the
        // second.
        Frame[] frames = {new Frame(sprites[0], 100, 0, 0, null), new Frame(sprites[1], 100, 0, 0, null)};
        Animation animation = new Animation(frames, "test", null, 0, (short)0, sprites, null);
        Image screen = filled(1, 1, WHITE);

        // This wait comes before any advance, so it does not use up the first frame's 100 ms, and
        // the frame stays red.
        Thread.sleep(150);
        animation.advance();
        animation.draw(screen.getGraphics(), images, 0, 0, 0, 0, 1, 1, null);
        assertEquals("a running countdown holds the frame", RED, Phone.pixel(screen, 0, 0));

        animation.stop();
        animation.advance();
        animation.draw(screen.getGraphics(), images, 0, 0, 0, 0, 1, 1, null);
        assertEquals(RED, Phone.pixel(screen, 0, 0));

        // A 150 ms wait is longer than the 100 ms frame, so this advance steps to the blue frame.
        Thread.sleep(150);
        animation.advance();
        animation.draw(screen.getGraphics(), images, 0, 0, 0, 0, 1, 1, null);
        assertEquals(BLUE, Phone.pixel(screen, 0, 0));

        Thread.sleep(150);
        animation.advance();
        animation.draw(screen.getGraphics(), images, 0, 0, 0, 0, 1, 1, null);
        assertEquals("the last frame wraps to the first", RED, Phone.pixel(screen, 0, 0));

        Countdown countdown = new Countdown(100);
        Thread.sleep(150);
        // Created with 100 ms and read after 150 ms, the countdown reports 0 rather than a
        // negative remainder of -50.
        assertEquals("a running countdown runs out too", 0L, countdown.remaining());
    }
}
