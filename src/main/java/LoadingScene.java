import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A loading screen that loads the images of the next scene and shows the progress.
 * <p>Supports two modes: instant display (progress bar, one image per frame)
 * and deferred display (full load-then-display).</p>
 */
public final class LoadingScene extends BaseScreen {

    /** Screen width. */
    private int width;
    /** Screen height. */
    private int height;

    /** The BaseScreen that was current before loading started. */
    private BaseScreen fromScene;

    /** The BaseScreen to activate after loading completes. */
    private BaseScreen toScene;

    /** Total number of assets to load. */
    private int itemCount;

    /** {@code true} = display mode (show progress immediately),
     *  {@code false} = background mode (load fully, then change screen). */
    private boolean instant;

    public LoadingScene() {
        this.instant = true;
    }
    public final void enter(GameCanvas gameCanvas) {
        this.game = gameCanvas;
        this.width = GameCanvas.screenWidth;
        this.height = GameCanvas.screenHeight;
    }

    /**
     * Begin a loading operation.
     *
     * @param from    the previous scene, updated once before loading starts
     * @param to      scene to display after loading completes
     * @param display {@code true} for instant display mode (show progress then load incrementally),
     *                {@code false} for background mode (load fully, then switch)
     * @return {@code true} if the loading process started, {@code false} if {@code to} is null
     */
    public final boolean begin(BaseScreen from, BaseScreen to, boolean display) {
        // A null target is rejected without touching the current scene.
        if (to == null) {
            return false;
        }
        this.fromScene = from;
        this.toScene = to;
        this.instant = display;

        if (this.fromScene != null) {
            this.fromScene.update();
        }

        // With no images, the target is entered at once and this scene never becomes current.
        this.itemCount = this.toScene.imagePaths.size();
        if (this.itemCount <= 0) {
            finish();
        } else {
            // paint divides by itemCount, which is positive whenever this scene is current.
            this.game.currentScene = this;
            this.index = 0;
        }
        return true;
    }

    /**
     * Load a single asset. Called once per frame in {@link #paint()} for incremental loading,
     * or repeatedly inside a loop for background mode.
     *
     * @return {@code true} if an asset was loaded, {@code false} if all items are done
     */
    private boolean loadNextItem() {
        if (this.index < this.itemCount) {
            game.addImage((String)toScene.imagePaths.elementAt(this.index));
            this.index++;
            return true;
        }
        return false;
    }

    /**
     * Called each frame. Draws the progress bar and loads one image; in background
     * mode loads all images at once and switches.
     */
    public final void paint() {
        // The bar is drawn before each load. With 3 items, frames show 0/3, 1/3 and 2/3 while
        // loading, then 3/3 when loadNextItem returns false and the scene finishes.
        if (!instant) {
            // Background mode: load all items synchronously, then switch
            for (int n = 0; n < itemCount; n++) {
                loadNextItem();
            }
            finish();
            return;
        }

        // Clear background
        this.game.graphics.setColor(0x000000);
        this.game.graphics.fillRect(0, 0, this.width, this.height);

        // Draw progress
        this.game.graphics.setColor(0xFFFFFF);
        this.game.graphics.setFont(Font.getDefaultFont());
        this.game.graphics.drawString("读取...", this.width / 5, this.height / 2 - 4, Graphics.BOTTOM | Graphics.LEFT);
        this.game.graphics.drawRect(this.width / 5, this.height / 2 + 10, this.width * 3 / 5, 15);
        // Multiplying before dividing keeps integer division from flooring to zero. A width of 240
        // gives a 141-pixel full fill, or 70 at 3 of 6.
        this.game.graphics.fillRect(this.width / 5 + 2, this.height / 2 + 10 + 2, (this.width * 3 / 5 - 3) * this.index / this.itemCount, 12);

        // Incremental mode: load one item, finish when all are loaded
        if (!loadNextItem()) {
            finish();
        }

    }
    @Override
    public final void update() {
    }

    @Override
    public final void handleKey(int code) {
        // During loading, input is ignored
    }

    @Override
    public final void onKeyReleased(int code) {
        // During loading, input is ignored
    }


    /**
     * The target is entered before it becomes current, so it is set up before its first frame.
     */
    private void finish() {
        if (toScene != null) {
            toScene.enter(game);
            game.currentScene = toScene;
        }
    }
}
