/*
 * Plays a sequence of frames, each shown for its own duration as timed by the Countdown held in
 * player. Callers invoke advance repeatedly. It moves on only once the timer has stopped with
 * nothing remaining, and then starts the timer for the next frame. At the last frame it wraps to
 * frame 0 or spends one repeat, and it notifies the GameScene listener if one is set. draw renders
 * the frame that current points at, and equals compares two animations piece by piece and then
 * frame by frame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Animation {
   public final Frame[] frames;
   public final String name;
   private Countdown player;
   private short current;
   /**
    * A value of -1 repeats forever, a positive value counts the plays still left, and 0 halts
    * advance for good.
    */
   private int repeatCount;
   private MultiSprite[] pieces;
   private GameScene listener;

   Animation(Frame[] frames, String name, Object source, int id, short flags, MultiSprite[] pieces, GameScene listener) {
      this.frames = frames;
      this.name = name;
      this.repeatCount = -1;
      this.current = 0;
      this.pieces = pieces;
      this.listener = null;
      if (frames.length > 0) {
         // With no frames no timer is created, so each method that touches player first checks
         // frames.length or null.
         this.player = new Countdown(frames[0].duration);
      }

   }

   public final void setListener(GameScene listener) {
      this.listener = listener;
   }

   public final void advance() {
      if (this.frames.length > 0 && !this.player.isRunning() && this.player.remaining() == 0L && this.frames.length > 0 && this.repeatCount != 0) {
         boolean wasRunning = this.player.isRunning();
         if (this.current < this.frames.length - 1) {
            ++this.current;
            this.player.setDuration(this.frames[this.current].duration);
            this.player.start();
            if (!wasRunning) {
               this.player.pause();
            }
         } else {
            if (this.repeatCount == -1) {
               this.current = 0;
            } else {
               // For example, with repeatCount 2 the first pass through the last frame drops it to
               // 1 and restarts at frame 0. The second pass drops it to 0 and leaves current on
               // the last frame, so that frame stays shown.
               --this.repeatCount;
               if (this.repeatCount > 0) {
                  this.current = 0;
               }
            }

            this.player.setDuration(this.frames[this.current].duration);
            this.player.start();
            // Reaching zero fires both listener calls once; after that advance does nothing,
            // because its guard requires a non-zero repeatCount.
            if (this.repeatCount == 0) {
               if (this.listener != null) {
                  this.listener.goToMenu();
                  this.listener.advanceState();
               }
            } else {
               if (!wasRunning) {
                  this.player.pause();
               }

               if (this.listener != null) {
                  this.listener.goToMenu();
               }
            }
         }
      }

   }

   public final void draw(Graphics graphics, Image[] images, int x, int y, int anchorX, int anchorY, int width, int height, DrawListener drawListener) {
      if (this.frames.length > 0) {
         // Position comes from the current frame's own x and y, and only width and height are
         // passed through from the caller.
         this.frames[this.current].sprite().draw(graphics, images, this.frames[this.current].x, this.frames[this.current].y, 0, 0, width, height, this.frames[this.current].data, null);
      }

   }

   public final void stop() {
      if (this.player != null) {
         this.player.pause();
      }

   }

   public final boolean equals(Object other) {
      if (other instanceof Animation) {
         Animation that = (Animation)other;
         // Lengths are compared first so the element loops below never index past either array.
         if (this.pieces.length != that.pieces.length) {
            return false;
         } else if (this.frames.length != that.frames.length) {
            return false;
         } else {
            int index;
            for(index = 0; index < this.pieces.length; ++index) {
               if (!this.pieces[index].equals(that.pieces[index])) {
                  return false;
               }
            }

            for(index = 0; index < this.frames.length; ++index) {
               if (!this.frames[index].equals(that.frames[index])) {
                  return false;
               }
            }

            return true;
         }
      } else {
         return false;
      }
   }
}
