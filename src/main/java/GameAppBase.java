/*
 * MIDlet entry point that does all of its setup in the constructor. It publishes itself as the
 * static instance, builds the GameCanvas and a 240 by 320 BarLayout, installs a GameScene as the
 * first screen and starts the layout. Any exception during setup is swallowed, so later fields may
 * stay null. Every command exits the application.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class GameAppBase extends MIDlet implements CommandListener {
    private BarLayout canvas;
    GameCanvas context;
    public static GameAppBase instance;

    public GameAppBase() {
        // This must come first because GameScene's constructor reads GameAppBase.instance.context.
        instance = this;        // 先设置单例
        if (context == null) {
            try {
                // 初始化Display
                Display.getDisplay(this);

                // 创建GameCanvas显示区域
                context = new GameCanvas(this);

                // 创建场景容器
                canvas = BarLayout.create(this, 240, 320, -6, -7);

                // 初始场景是标题屏幕
                canvas.setScreen(new GameScene());
                canvas.start();
          } catch (Exception ex) {
              // 初始化失败时忽略
          }
        }
    }

    protected void pauseApp(){}

    protected void startApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    // 命令监听器接口实现
    public void commandAction(Command c, Displayable d) {
        // 任意命令都退出应用
        notifyDestroyed();
    }
}
