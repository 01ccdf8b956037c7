/*
 * Drives one enemy that drops in from above the screen, patrols left and right, cycles through the
 * frames of a horizontal sprite strip, and fires from a pool of eight Bullet objects, testing each
 * against PlayerShip's position. Its position, size, hp and active flag are public statics, and
 * the enemy does not move or fire until active is set true. update both moves and draws, and
 * drawing goes through GameCanvas.drawImage, so it must be called while the canvas is painting.
 */
import java.util.Random;

public final class ShooterStage {
   private int phase;
   public static int hp;
   public static int posX;
   public static int posY;
   public static int width;
   public static int height;
   private static int frameCount;
   private static int frameIndex;
   private SpriteImage bgImage;
   private GameCanvas canvas;
   private SpriteImage playerImage;
   private Bullet[] bullets;
   /**
    * Size of the bullet pool, and the bound of every bullet loop.
    */
   private int bulletCount = 8;
   /**
    * The right edge used for patrolling, taken from the screen width at construction.
    */
   private static int boundWidth;
   public static boolean active;
   private int tickCount = 0;

   public ShooterStage(GameCanvas canvas, SpriteImage bgImage, SpriteImage playerImage, SpriteImage spareImage, int hp, int spareX, int spareY) {
      this.phase = 0;
      this.bgImage = bgImage;
      this.canvas = canvas;
      this.playerImage = playerImage;
      ShooterStage.hp = hp;
      boundWidth = GameCanvas.screenWidth;
      width = bgImage.width;
      height = bgImage.height;
      // The level is read from GameCanvas.level at construction only.
      this.setupLevel(GameCanvas.level);
      new Random(System.currentTimeMillis());
   }

   /**
    * Levels 0 and 2 split the strip into 3 frames and level 1 into 2, and frame width is strip
    * width divided by frameCount, so a 120 px strip with 3 frames gives 40. Only levels 0, 1 and 2
    * allocate the bullet pool.
    */
   private void setupLevel(int state) {
      width = this.bgImage.width;
      height = this.bgImage.height;
      if (state == 0) {
         frameCount = 3;
         frameIndex = 0;
         width = this.bgImage.width / frameCount;
         height = this.bgImage.height;
         posX = 50;
         // A posY of -height places the enemy fully above the top edge.
         posY = -height;
         active = false;
         this.bullets = new Bullet[this.bulletCount];

         for(int index = 0; index < this.bulletCount; ++index) {
            this.bullets[index] = new Bullet(this.canvas, this.playerImage, 1);
         }
      } else if (state == 1) {
         frameCount = 2;
         frameIndex = 0;
         width = this.bgImage.width / frameCount;
         height = this.bgImage.height;
         posX = 50;
         posY = -height;
         active = false;
         this.bullets = new Bullet[this.bulletCount];

         for(int index = 0; index < this.bulletCount; ++index) {
            this.bullets[index] = new Bullet(this.canvas, this.playerImage, 1);
         }
      } else if (state == 2) {
         frameCount = 3;
         frameIndex = 0;
         width = this.bgImage.width / frameCount;
         height = this.bgImage.height;
         posX = 50;
         posY = -height;
         active = false;
         this.bullets = new Bullet[this.bulletCount];

         for(int index = 0; index < this.bulletCount; ++index) {
            this.bullets[index] = new Bullet(this.canvas, this.playerImage, 1);
         }
      }

   }

   final void update() {
      if (active) {
         // descend first, then patrol: phases 0-39 move right, 40-79 move left
         if (posY <= 25) {
            // The enemy drops 3 px per tick until posY passes 25; starting from -40 that takes 22
            // ticks.
            posY += 3;
         } else if (this.phase < 40) {
            ++this.phase;
            // It moves right only if a full 8 px step still leaves the sprite short of boundWidth;
            // otherwise it turns by jumping phase to 40. With boundWidth 240 and width 40, a start
            // at 50 stops at 194.
            if (posX + 8 < boundWidth - width) {
               posX += 8;
            } else {
               this.phase = 40;
            }
         } else if (this.phase < 80) {
            ++this.phase;
            // The same test applies leftward: the step must keep posX above 0, so from 194 it
            // stops at 2 and phase returns to 0.
            if (posX - 8 > 0) {
               posX -= 8;
            } else {
               this.phase = 0;
            }
         } else {
            this.phase = 0;
         }

         if (active) {
            this.canvas.drawImage(posX, posY, width, height, width * frameIndex, 0, this.bgImage);
            // frameIndex cycles through 0..frameCount-1, selecting source x width*frameIndex in
            // the strip.
            ++frameIndex;
            if (frameIndex >= frameCount) {
               frameIndex = 0;
            }
         }

         ++this.tickCount;
         // tickCount runs 1..5, so a shot is tried on every fifth active tick.
         if (this.tickCount > 4) {
            this.tickCount = 0;

            for(int index = 0; index < this.bulletCount; ++index) {
               // Only the first idle bullet is fired each time, and with all eight in flight the
               // volley is skipped.
               if (!this.bullets[index].alive) {
                  // Shots start at the enemy's horizontal middle, 5 px above its bottom edge.
                  int startX = posX + width / 2;
                  int startY = posY + height - 5;
                  this.bullets[index].fire(startX, startY, 1, 20, 8);
                  break;
               }
            }
         }
      }

      // Bullets keep moving and colliding even while the enemy is inactive, so shots already in
      // flight keep going.
      for(int index = 0; index < this.bulletCount; ++index) {
         if (this.bullets[index].alive) {
            this.bullets[index].move();
            this.bullets[index].collideWithPlayer(PlayerShip.x, PlayerShip.y, PlayerShip.width, PlayerShip.height);
            this.bullets[index].deactivateIfOut();
         }

         this.bullets[index].draw();
      }

   }

   static {
      // tables built at class load; nothing reads them
      int[] pathSpeeds = new int[]{2, 2, 2, 2, 2, 3, 3, 3};
      int[] pathOneX = new int[]{2, 11, 0, 42, 35, 13, 10, 13};
      int[] pathOneY = new int[]{8, 7, 3, 10, 35, 13, 10, 13};
      int[] pathTwoX = new int[]{2, 11, 0, 42, 35, 13, 10, 13};
      int[] pathTwoY = new int[]{8, 7, 3, 10, 35, 13, 10, 13};
      int[] pathThreeX = new int[]{10, 13, 13, 10, 13, 13, 10, 13};
      int[] pathThreeY = new int[]{10, 13, 13, 10, 13, 13, 10, 13};
      int[] waveOneX = new int[]{2, 2, 2, 2, 2};
      int[] waveOneY = new int[]{8, 8, 8, 8, 8};
      int[] waveTwoX = new int[]{2, 2, 2, 2, 2};
      int[] waveTwoY = new int[]{8, 21, 34, 47, 60};
      int[] waveThreeX = new int[]{2, 2, 2, 2, 2};
      int[] waveThreeY = new int[]{8, 8, 8, 8, 8};
      int[] waveFourX = new int[]{2, 2, 2, 2, 2};
      int[] waveFourY = new int[]{8, 8, 8, 8, 8};
      int[] waveFiveX = new int[]{2, 2, 2, 2, 2};
      int[] waveFiveY = new int[]{8, 8, 8, 8, 8};
      int[] waveSixX = new int[]{2, 2, 2, 2, 2};
      int[] waveSixY = new int[]{8, 8, 8, 8, 8};
      int[] spreadX = new int[]{35, 42, 49};
      int[] spreadY = new int[]{18, 10, 18};
      int[] waveSevenX = new int[]{2, 2, 2, 2, 2};
      int[] waveSevenY = new int[]{8, 8, 8, 8, 8};
      active = false;
   }
}
