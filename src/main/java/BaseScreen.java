/*
 * Abstract base for screens of the game canvas: subclasses implement entry, update, key press and
 * release handling, and painting. The fields hold the canvas, an index and image paths.
 */
import java.util.Vector;

abstract class BaseScreen {
   GameCanvas game;
   int index;
   Vector imagePaths;
   private static int w = GameCanvas.screenWidth;
   static int screenHeight = GameCanvas.screenHeight;

   public BaseScreen() {
   }

   public abstract void enter(GameCanvas game);

   public abstract void update();
 
   public abstract void handleKey(int keyCode);

   public abstract void onKeyReleased(int keyCode);

   public abstract void paint();
}
