/*
 * Loads one image from a resource path and keeps its width and height beside it.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

final class SpriteImage {
   public Image image = null;
   int width = 0;
   int height = 0;

   /**
    * Returns 0 on success and -1 on IOException, leaving the previous image and sizes in place.
    */
   public final int loadImage(String path) {
      try {
         this.image = Image.createImage(path);
         this.width = this.image.getWidth();
         this.height = this.image.getHeight();
         return 0;
      } catch (IOException e) {
         return -1;
      }
   }
}
