import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The sprites and named animations of an .ant file. Its numbers are all shorts: the sprite count;
 * for each sprite its frame count and frames {image, x, y, width, height}, then its part count and
 * parts {frame, x, y, transform}; then the animation count, and for each a UTF name, its frame
 * count and frames {sprite, duration in ms, x, y}.
 */
final class SpriteSheet {
   private Animation[] animations;

   private SpriteSheet(Animation[] animations) {
      this.animations = animations;
   }

   /** source is handed to every animation and frame as their data. The stream is closed. */
   static SpriteSheet load(InputStream in, Object source) throws IOException {
      DataInputStream data = new DataInputStream(in);
      try {
         MultiSprite[] sprites = new MultiSprite[data.readShort()];
         for (int i = 0; i < sprites.length; ++i) {
            sprites[i] = new MultiSprite(readTable(data, 5), readTable(data, 4));
         }

         Animation[] animations = new Animation[data.readShort()];
         for (int i = 0; i < animations.length; ++i) {
            String name = data.readUTF();
            int[][] rows = readTable(data, 4);
            Frame[] frames = new Frame[rows.length];
            for (int f = 0; f < frames.length; ++f) {
               frames[f] = new Frame(sprites[rows[f][0]], rows[f][1], rows[f][2], rows[f][3], source);
            }
            animations[i] = new Animation(frames, name, source, i, (short)0, sprites, null);
         }
         return new SpriteSheet(animations);
      } finally {
         data.close();
      }
   }

   private static int[][] readTable(DataInputStream data, int columns) throws IOException {
      int[][] rows = new int[data.readShort()][columns];
      for (int row = 0; row < rows.length; ++row) {
         for (int column = 0; column < columns; ++column) {
            rows[row][column] = data.readShort();
         }
      }
      return rows;
   }

   /** Returns null when no animation has that name. */
   final Animation getAnimation(String name) {
      for (int i = 0; i < this.animations.length; ++i) {
         if (this.animations[i].name.equals(name)) {
            return this.animations[i];
         }
      }
      return null;
   }
}
