import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

/**
 * The scene container: a canvas that shows one Screen and runs it from a GameLoop thread. Until the
 * screen's load returns true it paints the screen's progress; then it calls onLoaded once, and
 * onFrame on every frame after that. It is its own frame timer.
 */
final class BarLayout extends Canvas {
   private static BarLayout instance;
   MIDlet midlet;
   int width;
   int height;
   int x;
   int y;
   private Screen screen;
   private boolean loaded;
   private boolean paused;
   private int activeCount;
   private boolean destroyRequested;

   private BarLayout(MIDlet midlet, int width, int height) {
      this.midlet = midlet;
      this.width = width;
      this.height = height;
      this.x = width / 2;
      this.y = height / 2;
      this.setFullScreenMode(true);
   }

   /**
    * Builds the one container. The screens it runs take no keys, so the soft key codes are not
    * kept.
    */
   static BarLayout create(MIDlet midlet, int width, int height, int leftSoftKey, int rightSoftKey) {
      instance = new BarLayout(midlet, width, height);
      return instance;
   }

   static BarLayout getInstance() {
      return instance;
   }

   final void setScreen(Screen screen) {
      this.screen = screen;
      this.loaded = false;
   }

   final void start() {
      Display.getDisplay(this.midlet).setCurrent(this);
      new Thread(new GameLoop(this)).start();
   }

   final BarLayout timer() {
      return this;
   }

   /** Loads the screen, one try a frame, and shows it once it is loaded. */
   final void update() {
      if (!this.paused && !this.loaded && this.screen.load()) {
         this.loaded = true;
         this.screen.onLoaded();
      }
   }

   /** A shown screen advances and repaints itself. */
   final void draw() {
      if (!this.paused && this.loaded) {
         this.screen.onFrame();
      }
   }

   final long delay() {
      return 50L;
   }

   final void processInput() {
      // The screens it runs take no keys.
   }

   final void advanceFrame() {
      // Frames are timed by each screen's own animations.
   }

   /** Only the progress needs repainting here; a shown screen repaints itself. */
   final boolean needsRepaint() {
      return !this.paused && !this.loaded;
   }

   final boolean isIdle() {
      return false;
   }

   final void logError(Throwable error, String where, int level) {
      System.out.println(where + ": " + error);
   }

   final int activeCount() {
      return this.activeCount;
   }

   final void setActiveCount(int count) {
      this.activeCount = count;
   }

   final boolean isDestroyRequested() {
      return this.destroyRequested;
   }

   final void setDestroyRequested(boolean requested) {
      this.destroyRequested = requested;
   }

   final void pause() {
      this.paused = true;
   }

   final void resume() {
      this.paused = false;
   }

   protected final void paint(Graphics g) {
      if (this.loaded) {
         this.screen.draw(g);
      } else {
         this.screen.drawProgress(g, 0, 1);
      }
   }

   protected final void showNotify() {
      this.screen.onStart();
   }

   protected final void hideNotify() {
      this.screen.onStop();
   }

   /** Draws with the sprite sheet's transform codes, mapped to MIDP 2 Sprite transforms. */
   static void drawRegion(Graphics g, Image image, int srcX, int srcY, int width, int height, int transform, int destX, int destY, int anchor) {
      int mode;
      switch (transform) {
      case 1: case 10:
         mode = Sprite.TRANS_MIRROR;
         break;
      case 2: case 9:
         mode = Sprite.TRANS_MIRROR_ROT180;
         break;
      case 3: case 8:
         mode = Sprite.TRANS_ROT180;
         break;
      case 4:
         mode = Sprite.TRANS_ROT90;
         break;
      case 5: case 18:
         mode = Sprite.TRANS_MIRROR_ROT270;
         break;
      case 6: case 17:
         mode = Sprite.TRANS_MIRROR_ROT90;
         break;
      case 16:
         mode = Sprite.TRANS_ROT270;
         break;
      default:
         mode = Sprite.TRANS_NONE;
      }
      g.drawRegion(image, srcX, srcY, width, height, mode, destX, destY, anchor);
   }
}
