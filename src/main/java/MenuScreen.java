/*
 * Runs the main menu: a six-item cursor menu whose selection lives in the static state field, plus
 * scrollable help text, an about page and a two-step exit flow. handleKey changes state,
 * focusOnMenu and textIndex, and paint reads the same three to decide what to draw. The menu view
 * is drawn first, and the exit screens (state 10 or 30) are then painted over it. enter must run
 * before paint, since it sets game and takes the two sprite images.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends BaseScreen {

   public static int state;   // 菜单选中项 (0-5), 10/20/30 为退出确认界面
   private Image logoImage;
   private SpriteImage background = null;   // 背景
   private SpriteImage cursor = null;           // 光标
   private static int cursorY = 285;   // 菜单项起始Y坐标
   /**
    * Static, so the help scroll position survives leaving and re-entering the screen. It stays
    * within 0 to helpTexts.length - 1.
    */
   private static int textIndex;                 // 帮助文字索引 
   /**
    * When false, state 2 shows the help text and state 3 shows the about page.
    */
   private boolean focusOnMenu = true;        // 光标在菜单, 还是在帮助文字
   private static String[] helpTexts = {     // 帮助文字
      "",
      "游戏说明",
      "邪恶的魔法师阿桑",
      "迪亚把小魔女的外",
      "婆抓走了，威胁老",
      "魔女交出能看到未",
      "来世界的水晶球。",
      "聪明任性的小魔女",
      "知道后愤怒地骑上",
      "外婆的飞行扫把去",
      "找邪恶的魔法师算",
      "账。可爱的小魔女",
      "能否打败邪恶的阿",
      "桑迪亚呢？",
      "2键(或上键)和",
      "8键（或下键）",
      "上下移动",
      "4键（或左键）",
      "和6键",
      "（或右键）：",
      "左和右移动",
      "1键：发大招",
      "(1000分/次)"
   };
   private static String[] aboutTexts = {
      "",
      "",
      "关于",
      "示例数码娱乐",
      "开发工作室",
      "客服电话",
      "000-00000000",
      "客服邮箱",
      "service@",
      "studio.example"
   };

   public MenuScreen() {
      // Lists the two images this screen uses.
      imagePaths = new Vector();
      imagePaths.addElement("/res/menu.png");
      imagePaths.addElement("/res/start.png");
      try {
         // A failure is only printed, and construction continues.
         logoImage = Image.createImage("/xjoy.png");
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void enter(GameCanvas game) {
      this.game = game;
      // Each entry resets to the first item with focus on the menu; textIndex is left as it was.
      MenuScreen.state = 0;
      this.focusOnMenu = true;      
      // Call order matters: the first image taken from the canvas becomes the background and the
      // second the cursor strip.
      background = game.nextImage();
      cursor = game.nextImage();
   }

   public final void update() {
         if (this.game != null) {
            this.game.resetImages();
      }
   }

   public final void handleKey(int keyCode) {
      switch(keyCode) {
      case -7:         // 右软
         // On the exit screens this is the "否"/"退出" key. In state 10 it cancels back to the menu;
         // in state 30 it exits directly, without the platform request.
         switch (state) {
         case 10:
            state = 0;
            this.focusOnMenu = true;            
            break;
         case 20:
            state = 0;
            this.focusOnMenu = true;  
            break;
         case 30:         
            this.game.requestExit();
            break;
         }
         return;
      case -6:
      case -5:      // 左软 && 中间键
         // The help or about view is open, so any of these keys just closes it.
         if (!this.focusOnMenu) {
            // 按软键, 回到Menu
            MenuScreen.state = 0;
            this.focusOnMenu = true;
            return;
         }

         switch(MenuScreen.state) {
         case 0:   // 开始游戏
        	 GameCanvas.fromMenu = true;
             GameCanvas.nextSpawn = 0;
             MenuScreen.state = 0;

             // Hands off to the loading scene, passing this screen and the game screen.
             this.game.loadingScene.begin(this, this.game.gameScreen, true);
             break;
         case 1:   // 同样进入游戏, 保留 state = 1
        	 GameCanvas.fromMenu = true;
             MenuScreen.state = 1;
               GameCanvas.nextSpawn = 0;
               this.game.loadingScene.begin(this, this.game.gameScreen, true);
            break;
         case 2:   // 游戏帮助
            this.focusOnMenu = false;
            break;
         case 3:   // 关于
            this.focusOnMenu = false;
            break;
         case 4:   // 访问游戏频道并退出
            String url = "http://portal.example/gamecms/go/jpgd";
            try {
            	System.out.println("--------------");
                // platformRequest asks the device to open the link. Any failure is printed, and
                // the game exits either way.
                this.game.app.platformRequest(url);
            }catch (Exception e) {
            	e.printStackTrace();
			}
            this.game.requestExit();
            break;
         case 5:   // 退出游戏, 先确认
            // Selecting exit does not leave yet. State 10 shows the confirmation; a second press
            // of this key moves to 30, and a third opens the link and exits.
            state = 10;
            break;
         case 10:
        	 state = 30;
         break;
         case 20:
         break;
         case 30:
        String channelUrl = "http://portal.example/gamecms/go/jpgd";
         try {
        	 System.out.println("--------------");
      		this.game.app.platformRequest(channelUrl);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        this.game.requestExit();
        break;
         }

         return;
      case -4:      // 右键
         if (this.focusOnMenu) {
            // Right, like down, moves to the next item and wraps from 5 to 0; in the help view it
            // scrolls forward.
            if (++MenuScreen.state > 5) {
               MenuScreen.state = 0;
            }
            break;
         }
         if (MenuScreen.state == 2) {
            ++textIndex;
            if (textIndex > helpTexts.length - 1) {
               textIndex = 0;
            }
         }
         break;
      case -1:      // 上键
         if (this.focusOnMenu) {
            // Wraps from the first item to the last: 0 minus one gives -1, which becomes 5.
            if (--MenuScreen.state < 0) {
               MenuScreen.state = 5;
            }
         } else if (MenuScreen.state == 2) {
            --textIndex;
            // Backward scrolling stops at the first line instead of wrapping.
            if (textIndex <= 0) {
               textIndex = 0;
            }
         }
         break;
      case -2:      // 下键
         if (this.focusOnMenu) {
            if (++MenuScreen.state > 5) {
               MenuScreen.state = 0;
            }
         } else if (MenuScreen.state == 2) {
            ++textIndex;
            // Forward scrolling wraps: helpTexts has 23 lines, so from index 22 the next press
            // returns to 0.
            if (textIndex > helpTexts.length - 1) {
               textIndex = 0;
            }
         }

         return;
      case -3:      // 左键
         if (this.focusOnMenu) {
            if (--MenuScreen.state < 0) {
               MenuScreen.state = 5;
            }
         } else if (MenuScreen.state == 2) {
            --textIndex;
            if (textIndex <= 0) {
               textIndex = 0;
            }
         }
         break;
      default:
      }
   }

   public final void onKeyReleased(int keyCode) {
   }

   public final void paint() {
      // 背景
      this.game.graphics.setColor(0);
      // Clears the full 240x320 area in black before any layer is drawn.
      this.game.graphics.setClip(0, 0, 240, 320);
      this.game.graphics.fillRect(0, 0, 240, 320);

      if (this.focusOnMenu) { // 菜单项目
         this.game.drawImage(0, 0, this.background.width, this.background.height, 0, 0, this.background);
         // The cursor image holds six stacked frames, one per menu item, and the source y offset
         // is state times the frame height. For example, a 180-pixel strip gives 30-pixel frames,
         // so item 3 starts at y 90. The frame is centred horizontally at cursorY.
         this.game.drawImage((GameCanvas.screenWidth - this.cursor.width) / 2, cursorY, this.cursor.width, this.cursor.height / 6, 0, MenuScreen.state * (this.cursor.height / 6), this.cursor);
      
      } else if (state == 2) { // 帮助文字
         this.drawTextBlock(true);
      } else if (state == 3) { // 关于文字
         this.drawTextBlock(false);
      }

      Graphics g = this.game.graphics;
      // The exit screens are drawn after the menu and cover the whole area, so they replace it
      // while focusOnMenu is still true.
      switch(MenuScreen.state) {
      case 10:
         g.setColor(0);
         g.fillRect(0, 0, 240, 320);
         // 16777215 is 0xFFFFFF, white text on the black fill.
         g.setColor(16777215);
         g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
         // Anchor 17 is HCENTER|TOP. The answers use LEFT|BOTTOM and RIGHT|BOTTOM so they sit
         // above the left and right soft keys.
         g.drawString("确认退出游戏吗？", 120, 140, 17);
         g.drawString("是", 10, 310, 4 | 32);
         g.drawString("否", 230, 310, 8 | 32);
         break;
      case 20:
         g.setColor(0);
         g.fillRect(0, 0, 240, 320);
         g.setColor(16777215);
         g.drawString("确认退出游戏并", 120, 140, 17);
         g.drawString("访问游戏频道吗？", 120, 170, 17);
         g.drawString("是", 10, 310, 4 | 32);
         g.drawString("否", 230, 310, 8 | 32);
         break;
      case 30:
         g.setColor(0);
         g.setColor(0);
         g.fillRect(0, 0, 240, 320);
         g.setColor(16777215);
         //logo 图片
         g.drawImage(logoImage, 120, 160, 3);
         //更多游戏提示文字
         g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
         g.drawString("更多精彩游戏", 120, 120, 17);
        g.drawString("尽在游戏频道", 120, 150, 17);
        g.drawString("wap.portal.example", 120, 175, 17);
         g.drawString("确认", 10, 310, 4 | 32);
         g.drawString("退出", 230, 310, 8 | 32);
         break;
      }

   }

   private void drawTextBlock(boolean isHelp) {
      // Help text starts drawing at the scroll position; the about page always starts from its
      // first line.
      if (isHelp) {
         this.game.drawList(helpTexts, textIndex);
      } else {
         this.game.drawList(aboutTexts, 0);
      }

   }
}
