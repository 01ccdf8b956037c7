/*
 * Runs the game's screen as a FullCanvas whose thread repaints about every 50 ms and hands each
 * paint and key event to the BaseScreen held in currentScene. Painting sets the graphics field
 * only for the length of the scene's paint call, and the draw helpers here render through that
 * field, so scenes call them from inside paint. A pool of 25 SpriteImage slots is filled in order
 * by addImage, cycled by nextImage and cleared by resetImages. Game state such as score, lives,
 * level and the pause and dialog flags lives in static fields shared with the scenes.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class GameCanvas extends FullCanvas implements Runnable, CommandListener {
   GameAppBase app;
   public Graphics graphics = null;
   static int screenHeight;
   static int screenWidth;
   private short imageCount = 0;
   private short cursor = 0;
   private SpriteImage[] images;
   public static boolean bombing = false;
   public static int score = 10000;
   public static int lives = 0;
   public static boolean poweredUp = false;
   public static int fireInterval = 3;
   public static int cursorRow = 0;
   public static int level = 0;
   public static int nextSpawn = 0;
   public static int mapX = 24;
   public static int mapY = -8;
   
   public static int health=0;
   public static boolean fromMenu=false;
   public static boolean paused=false;
   public static boolean levelDone=false;
   public static boolean gameOver=false;
   public static boolean dialogOpen=false;
   public static boolean respawning = false;
   public BaseScreen currentScene = null;
   private Thread gameThread = null;
   private long startOffset;
   private long pauseTime;
   GameScreen gameScreen = null;
   MenuScreen menuScreen = null;
   LoadingScene loadingScene = null;
   private boolean wasHidden = false;
   private Random random;
   private boolean exitFlag;
   private String[] menuItems;
   public int helpScroll;
   public String[] helpLines;

   /**
    * Precondition: max >= min. The divisor is max-min+1, so a max one below min divides by zero
    * and throws ArithmeticException.
    */
   public final int randomInt(int min, int max) {
      int value = this.random.nextInt();
      // Negation cannot make Integer.MIN_VALUE positive, which is why the remainder below also
      // goes through Math.abs.
      if (value < 0) {
         value = -value;
      }

      // The result is min plus |nextInt()| modulo max-min+1. For example, 0 and 5 give 0..5.
      return min + Math.abs(value % (max - min + 1));
   }




   public GameCanvas(GameAppBase app) {
      this.random = new Random();
      this.exitFlag = false;
      this.menuItems = new String[]{"继续游戏", "游戏帮助", "回主菜单"};
      this.helpLines = new String[]{"", "游戏说明", "邪恶的魔法师阿桑", "迪亚把小魔女的外", "婆抓走了，威胁老", "魔女交出能看到未", "来世界的水晶球。", "聪明任性的小魔女", "知道后愤怒地骑上", "外婆的飞行扫把去", "找邪恶的魔法师算", "账。可爱的小魔女", "能否打败邪恶的阿", "桑迪亚呢？", "2键(或上键)和", "8键（或下键）", "上下移动", "4键（或左键）", "和6键", "（或右键）：", "左和右移动", "1键：发大招", "(1000分/次)"};
      this.helpScroll = 0;
      this.app = app;
      screenHeight = 320;
      screenWidth = 240;
      // There are always 25 slots, allocated once; resetImages clears them in place rather than
      // replacing them.
      this.images = new SpriteImage[25];

      for(int index = 24; index >= 0; --index) {
         this.images[index] = new SpriteImage();
      }

      this.gameScreen = new GameScreen();
      this.menuScreen = new MenuScreen();
      this.loadingScene = new LoadingScene();
      this.loadingScene.enter(this);
      // The loading scene is entered first and handed menuScreen as the scene that follows it.
      this.loadingScene.begin(null, this.menuScreen, false);
   }

   /**
    * Empties every slot and rewinds both addImage's fill count and nextImage's cursor, so loading
    * starts again at slot 0.
    */
   protected final void resetImages() {
      for(int index = this.images.length - 1; index >= 0; --index) {
         SpriteImage sprite;
         (sprite = this.images[index]).image = null;
         sprite.height = 0;
         sprite.width = 0;
      }

      this.imageCount = 0;
      this.cursor = 0;
   }

   /**
    * Slots fill in order from 0 and the freshly loaded slot is returned; more than 25 adds without
    * resetImages runs past the end of the array.
    */
   protected final SpriteImage addImage(String path) {
      this.images[this.imageCount].loadImage(path);
      ++this.imageCount;
      return this.images[this.imageCount - 1];
   }

   protected final SpriteImage nextImage() {
      ++this.cursor;
      // The cursor runs 1..imageCount. For example, with 3 loaded images it returns slots 0,1,2,
      // then wraps to 0.
      if (this.cursor > this.imageCount) {
         // With imageCount 0 this branch runs on every call, so slot 0 is returned each time.
         this.cursor = 1;
      }

      return this.images[this.cursor - 1];
   }

   /**
    * An out-of-range index gives null rather than throwing.
    */
   protected final SpriteImage getImage(int index) {
      return index >= 0 && index < this.images.length ? this.images[index] : null;
   }

   protected final void showNotify() {
      if (this.wasHidden) {
         // The paused view is set only when the canvas returns from hidden, the current scene is
         // gameScreen, and no dialog is open.
         if (this.currentScene.equals(this.gameScreen) && !dialogOpen) {
            paused = true;
         }

         this.wasHidden = false;
      }

   }

   /**
    * The flag lets the next showNotify pause the game after the canvas was hidden.
    */
   protected final void hideNotify() {
      this.wasHidden = true;
   }

   public final void paint(Graphics graphics) {
      // The draw helpers below all use this field, so they work only during a scene's paint;
      // drawImage skips drawing when it is null, but the others do not check.
      this.graphics = graphics;
      this.currentScene.paint();
      this.graphics = null;
   }

   /**
    * pauseTime is the current time pushed back by the run time saved at the last exit. For
    * example, a first start at 1000 ms with startOffset 0 gives 1000. Exiting at 6000 stores
    * startOffset 5000, and restarting at 9000 gives pauseTime 4000, so elapsed time resumes from
    * 5000.
    */
   public final void startThread() {
      this.pauseTime = System.currentTimeMillis() - this.startOffset;
      this.gameThread = new Thread(this);
      this.gameThread.start();
   }

   /**
    * Only sets a flag; run acts on it after its next repaint.
    */
   public final void requestExit() {
      this.exitFlag = true;
   }

   public final void drawImage(int x, int y, int width, int height, int srcX, int srcY, SpriteImage sprite) {
      if (sprite.image != null && this.graphics != null) {
         // Clipping to the destination box and drawing the whole image shifted by srcX and srcY
         // shows just the source region at x, y. For example, srcX 30 with width 10 shows image
         // columns 30 to 39.
         this.graphics.setClip(x, y, width, height);
         // Anchor 20 is Graphics.TOP | Graphics.LEFT.
         this.graphics.drawImage(sprite.image, x - srcX, y - srcY, 20);
         // The clip is reset to the full screen so later drawing is not cut off.
         this.graphics.setClip(0, 0, screenWidth, screenHeight);
      }
   }

   public final void commandAction(Command command, Displayable displayable) {
      // Commands become the same codes mapKey gives the soft keys: OK becomes -6, and any other
      // type becomes -7.
      if (command.getCommandType() == Command.OK) {
         this.currentScene.handleKey(-6);
      } else {
         this.currentScene.handleKey(-7);
      }

   }

   protected final void keyPressed(int key) {
      int mapped = mapKey(key);
      this.currentScene.handleKey(mapped);
   }
   protected final void keyReleased(int key){
      int mapped = mapKey(key);
      this.currentScene.onKeyReleased(mapped);
   }

   /**
    * Digit keys 2, 8, 4 and 6 share codes -1, -2, -3 and -4 with the key codes listed beside them,
    * so scenes handle each direction once. Codes -6 and -7 and all other keys pass through
    * unchanged.
    */
   private static int mapKey(int key){
      System.out.println(key);
      switch(key){
         case -1: case KEY_NUM2:
            return -1;
         case -2: case KEY_NUM8:
            return -2;
         case -3: case KEY_NUM4:
            return -3;
         case -4: case KEY_NUM6:
            return -4;
         case -6:
            return -6;
         case -7:
            return -7;
         default:
            return key;
      }
   }
   public final void run() {
      Thread current = Thread.currentThread();

      try {
         // The loop lives only while gameThread names this thread, and clearing gameThread ends it
         // after the current pass.
         while(current == this.gameThread) {
            long frameStart = System.currentTimeMillis();
            if (this.currentScene != null) {
               this.repaint(0, 0, screenWidth, screenHeight);
               // serviceRepaints blocks until paint has run, so the exit flag is checked only
               // after a full frame has been drawn.
               this.serviceRepaints();
               if (this.exitFlag) {
                  // Saves the run time so that a later startThread can resume from it.
                  this.startOffset = System.currentTimeMillis() - this.pauseTime;
                  this.gameThread = null;
                  this.app.notifyDestroyed();
               }
            }

            long elapsed;
            // Frames are paced to at least 50 ms. A frame that took 30 ms waits 20 ms more, and a
            // slower one only yields.
            if ((elapsed = System.currentTimeMillis() - frameStart) < 50L) {
               // wait must hold this object's monitor, or it throws IllegalMonitorStateException.
               synchronized(this) {
                  this.wait(50L - elapsed);
               }
            } else {
               Thread.yield();
            }
         }
      } catch (InterruptedException e) {
         // interrupted: leave the loop
      }

   }

   public final void drawMenu() {
      Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      this.graphics.setColor(0);
      this.graphics.fillRect(0, 0, screenWidth, screenHeight);
      this.graphics.setFont(font);

      for(int row = 0; row < 3; ++row) {
         if (GameScreen.menuIndex == row) {
            this.graphics.setColor(255, 0, 0);
         } else {
            this.graphics.setColor(255, 255, 255);
         }

         // Every row starts at the x that centers the first label, so the three labels share a
         // left edge, with rows 20 px apart from y 90. The row equal to GameScreen.menuIndex is
         // drawn in red.
         this.graphics.drawString(this.menuItems[row], screenWidth / 2 - font.stringWidth("继续游戏") / 2, 90 + row * 20, 20);
      }

      this.graphics.setColor(255, 255, 255);
      this.graphics.drawString("确定", 0, screenHeight - 20, 20);
      this.graphics.drawString("取消", screenWidth - font.stringWidth("确定"), screenHeight - 20, 20);
   }

   public final void drawHelp() {
      this.graphics.setColor(0);
      this.graphics.fillRect(0, 0, screenWidth, screenHeight);
      this.graphics.setColor(16777215);
      // The clip keeps scrolled text between y 20 and y 280 on the 320 px screen, leaving the
      // bottom 40 px for the back label.
      this.graphics.setClip(0, 20, screenWidth, screenHeight - 60);

      for(int line = 0; line < this.helpLines.length; ++line) {
         this.graphics.drawString(this.helpLines[line], screenWidth / 2, 20 + line * 20 - this.helpScroll, 17);
      }

      this.graphics.setClip(0, 0, screenWidth, screenHeight);
      this.graphics.drawString("返回", screenWidth - 10, screenHeight - 5, 40);
   }

   public final void drawConfirmExit() {
      Font font = Font.getDefaultFont();
      this.graphics.setColor(0);
      this.graphics.fillRect(0, 0, screenWidth, screenHeight);
      this.graphics.setFont(font);
      this.graphics.setColor(16777215);
      this.graphics.drawString("确定返回主菜单么？", screenWidth / 2 - font.stringWidth("确定返回主菜单么？") / 2, screenHeight / 2, 20);
      // baseY is 290, so both soft-key labels are drawn at y 280.
      int baseY = screenHeight - 20 - 10;
      this.graphics.drawString("确定", 0, baseY - 10, 20);
      this.graphics.drawString("取消", screenWidth - font.stringWidth("取消"), baseY - 10, 20);
   }

   /**
    * Draws only the two red text lines, with no background fill, so they appear over whatever the
    * scene painted first.
    */
   public final void drawPaused() {
      Font font = Font.getDefaultFont();
      this.graphics.setColor(255, 0, 0);
      this.graphics.drawString("暂停游戏", screenWidth / 2 - font.stringWidth("暂停游戏") / 2, screenHeight / 2 - 15, 20);
      this.graphics.drawString("按右软键开始游戏", screenWidth / 2 - font.stringWidth("按右软键开始游戏") / 2, screenHeight / 2 + 15, 20);
   }

   public final void drawList(String[] lines, int first) {
      Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      this.graphics.setFont(font);
      int lineHeight = font.getHeight();
      int visibleLines = screenHeight / lineHeight;
      this.graphics.setColor(255, 255, 255);
      this.graphics.fillRect(0, 0, screenWidth, screenHeight);
      this.graphics.setColor(0, 0, 0);
      // A negative start, or one past the end of lines, falls back to 0. A first equal to
      // lines.length is kept and draws no lines.
      if (first < 0) {
         first = 0;
      }

      if (first > lines.length) {
         first = 0;
      }

      // The bound allows visibleLines+1 lines. With a 16 px font on 320 px, visibleLines is 20 and
      // up to 21 lines are drawn.
      for(int line = first; line < lines.length && line - first <= visibleLines; ++line) {
         this.graphics.drawString(lines[line], screenWidth / 2 - font.stringWidth(lines[line]) / 2, (line - first) * lineHeight, 20);
      }

      this.graphics.setColor(0);
      // This black 23 px strip is painted after the text, so it covers any lines that reach it,
      // and it holds the soft-key label.
      this.graphics.fillRect(0, screenHeight - 23, screenWidth, 23);
      this.graphics.setColor(255, 12, 196);
      this.graphics.drawString("确定", 0, screenHeight - 20, 20);
   }

   /**
    * The digits image is a strip of ten equal glyphs, 0 through 9 from the left, and each
    * character picks its glyph at source x digit*digitWidth. For example, value 305 with a 100 px
    * strip draws source x 30, 0 and 50 at x, x+10 and x+20. Negative values draw nothing.
    */
   final void drawScore(int x, int y, int value, SpriteImage digits) {
      int digitWidth = digits.width / 10;
      int digitHeight = digits.height;
      if (value >= 0) {
         for(int pos = 0; pos < String.valueOf(value).length(); ++pos) {
            this.drawImage(x + pos * digitWidth, y, digitWidth, digitHeight, Integer.parseInt(String.valueOf(value).substring(pos, pos + 1)) * digitWidth, 0, digits);
         }

      }
   }

   /**
    * Layers overlap from the left edge at a fixed spot. They are a white frame, the full bar, then
    * a two-thirds band and a one-third band in further colors, and finally a black block
    * emptyWidth wide at the right end that hides the lost part. For example, barWidth 90 and
    * emptyWidth 20 give bands of 90, 60 and 30 px, with x 75 to 94 blacked out.
    */
   public final void drawHealthBar(int x, int y, int barWidth, int barHeight, int emptyWidth) {
      this.graphics.setColor(255, 255, 255);
      this.graphics.fillRoundRect(4, 9, barWidth + 2, 7, 5, 5);
      this.graphics.setColor(0, 0, 0);
      this.graphics.fillRoundRect(5, 10, barWidth, 5, 5, 5);
      this.graphics.setColor(247, 183, 0);
      this.graphics.fillRoundRect(5, 10, barWidth, 5, 5, 5);
      this.graphics.setColor(247, 119, 0);
      this.graphics.fillRoundRect(5, 10, barWidth * 2 / 3, 5, 5, 5);
      this.graphics.setColor(247, 0, 0);
      this.graphics.fillRoundRect(5, 10, barWidth / 3, 5, 5, 5);
      this.graphics.setColor(0, 0, 0);
      this.graphics.fillRoundRect(barWidth + 5 - emptyWidth, 10, emptyWidth, 5, 5, 5);
   }

   public final void drawHud(int x, int y, int barWidth, int barHeight, int emptyWidth, SpriteImage icon, SpriteImage digits) {
      int iconWidth = icon.width;
      int iconHeight = icon.height;
      this.graphics.setColor(255, 255, 255);
      // This is the same layered bar as drawHealthBar, placed at row y instead of the fixed row.
      this.graphics.fillRoundRect(4, y - 1, barWidth + 2, 7, 5, 5);
      this.graphics.setColor(0, 0, 0);
      this.graphics.fillRoundRect(5, y, barWidth, 5, 5, 5);
      this.graphics.setColor(247, 183, 0);
      this.graphics.fillRoundRect(5, y, barWidth, 5, 5, 5);
      this.graphics.setColor(247, 119, 0);
      this.graphics.fillRoundRect(5, y, barWidth * 2 / 3, 5, 5, 5);
      this.graphics.setColor(247, 0, 0);
      this.graphics.fillRoundRect(5, y, barWidth / 3, 5, 5, 5);
      this.graphics.setColor(0, 0, 0);
      this.graphics.fillRoundRect(barWidth + 5 - emptyWidth, y, emptyWidth, 5, 5, 5);
      int digitWidth = digits.width / 10;
      int digitHeight = digits.height;
      // The score is centered at the bottom. For example, score 10000 with 8 px digits is 40 px
      // wide and starts at x 100.
      int scoreX = screenWidth / 2 - String.valueOf(score).length() * digitWidth / 2;
      int scoreY = screenHeight - digitHeight;
      // A score of 0 or less draws nothing here, whereas drawScore still draws a 0.
      if (score > 0) {
         for(int pos = 0; pos < String.valueOf(score).length(); ++pos) {
            this.drawImage(scoreX + pos * digitWidth, scoreY - 5, digitWidth, digitHeight, Integer.parseInt(String.valueOf(score).substring(pos, pos + 1)) * digitWidth, 0, digits);
         }
      }

      // Lives are drawn just left of the icon in the bottom right corner, and the icon itself sits
      // 5 px above the bottom.
      this.drawScore(screenWidth - iconWidth - 8, screenHeight - iconHeight, lives, digits);
      this.drawImage(screenWidth - iconWidth, screenHeight - iconHeight - 5, iconWidth, iconHeight, 0, 0, icon);
   }
}
