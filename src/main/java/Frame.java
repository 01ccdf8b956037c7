/**
 * One step of an Animation: the sprite it shows, for how many ms, and where.
 */
final class Frame {
   final int duration;
   final int x;
   final int y;
   final Object data;
   private final MultiSprite sprite;

   Frame(MultiSprite sprite, int duration, int x, int y, Object data) {
      this.sprite = sprite;
      this.duration = duration;
      this.x = x;
      this.y = y;
      this.data = data;
   }

   final MultiSprite sprite() {
      return this.sprite;
   }

   /** Equal when sprite, duration and position match. */
   public final boolean equals(Object other) {
      if (other instanceof Frame) {
         Frame that = (Frame)other;
         return this.duration == that.duration && this.x == that.x && this.y == that.y && this.sprite.equals(that.sprite);
      }
      return false;
   }
}
