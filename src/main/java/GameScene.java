/*
 * Shows one of two sprite animations, state 0 or state 2, over a black background. load() takes
 * both animations from the .ant sprite sheet and decodes every entry of the .bin pack into the
 * shared static images array, which draw() hands to the animations. onFrame() advances the current
 * state's animation and repaints synchronously. goToMenu() moves from state 0 to state 2 first,
 * and a later call shows the GameCanvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 应用程序的入口屏幕，显示标题动画与老虎机动画。
 */
public final class GameScene extends Screen {

    //游戏Logo
    private Animation titleSprite;
    private Animation slotSprite;

    //图像数据
    private static Image[] images;

    //游戏画布
    private BarLayout canvas;

    //当前状态 0为标题，2为老虎机
    private int state;

    /**
     * Requires GameAppBase.instance and its context to exist already, since the canvas thread is
     * started through them.
     */
    public GameScene() {

        //获取画布
        this.canvas = BarLayout.getInstance();
        this.state = 0;
        // 启动画布
        GameAppBase.instance.context.startThread();
    }

    /*
     * 重写 Screen 的方法
     */
    public final boolean load() {
        try {
            // The canvas's current scene is painted once before the blocking loads below.
            BaseScreen screen =  GameAppBase.instance.context.currentScene;
            screen.paint();
            //设置动画资源名字
            String antPath = "/xjoy.ant";
            // antPath.getClass() is String.class, and the leading slash makes getResourceAsStream
            // treat the path as absolute.
            SpriteSheet spriteSheet = SpriteSheet.load(antPath.getClass().getResourceAsStream(antPath), null);

            this.titleSprite = spriteSheet.getAnimation("星级");
            this.slotSprite = spriteSheet.getAnimation("老虎机");


            //设置回调
            this.titleSprite.setListener(this);
            this.slotSprite.setListener(this);


            //设置xjoy.bin
            String xjoyBin = "/xjoy.bin";
            //读取资源包
            ResourcePack pack = new ResourcePack(xjoyBin);
            //获取资源包中资源条目数量
            int length = pack.entryCount();
            //创建图像数组
            images = new Image[length];
            //遍历每个资源条目
            for(int index = 0; index < images.length; index++){
                //获取图像字节数组
                ResourceEntry entry = ResourcePack.readEntry(xjoyBin.getClass().getResourceAsStream(xjoyBin),index);
                byte[] imgBytes = entry.data;
                //创建图像对象
                Image image = Image.createImage(imgBytes, 0, imgBytes.length);
                //将图像存入数组
                images[index] = image;
            }
            return true;
        } catch (Throwable e) {
            //垃圾回收
            System.gc();
            // Any Throwable, out-of-memory errors included, ends the load with false after a
            // garbage-collection request.
            return false;
        }
    }
    /*
     * 初始化
     */
    public final void onLoaded() {
        this.titleSprite.stop();
    }

    /*
     * 进行绘制
     */
    public final void draw(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, this.canvas.width, this.canvas.height);
        // A state other than 0 or 2 leaves only the black fill.
        if (this.state == 0)
            this.titleSprite.draw(g, images, 0, 0, 0, 0, this.canvas.width, this.canvas.height, null);
        else if(this.state == 2)
            this.slotSprite.draw(g, images, 0, 0, 0, 0, this.canvas.width, this.canvas.height, null);
    }

    /**
     * index and total are ignored, so progress shows as a plain black screen.
     */
    public final void drawProgress(Graphics g, int index, int total) {
        g.setColor(0);
		g.fillRect(0, 0, this.canvas.width, this.canvas.height);
    }

    /*
     * 推进当前动画并重绘
     */
    public final void onFrame() {
        if (this.state == 0)
            this.titleSprite.advance();
        else if(this.state == 2)
            this.slotSprite.advance();
        this.canvas.repaint();
        // serviceRepaints waits for the pending paint, so each advanced frame is drawn before
        // onFrame returns.
        this.canvas.serviceRepaints();
    }

    public final void onStart() {
        this.canvas.resume();
    }

    public final void onStop() {
        this.canvas.pause();
    }

    /**
     * From state 0 this switches to state 2 and stops the slot animation; once in state 2, a
     * further call makes the GameCanvas the current display.
     */
    public final void goToMenu() {
        if(this.state == 2)
            Display.getDisplay(GameAppBase.instance).setCurrent(GameAppBase.instance.context);
        else{
            this.state = 2;
            this.slotSprite.stop();
        }
    }

    /**
     * Only state 0 changes; in state 2 this has no effect.
     */
    public final void advanceState(){
        if(this.state == 0){
            this.state = 2;
        }
    }
}
