/*
 * Base for screens: the lifecycle hooks do nothing unless overridden, load and draw must be
 * supplied, and drawProgress draws a shared loading bar with a percentage, placed by BarLayout.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Screen {
    public void onStart() {
    }

    public void onStop() {
    }

    public void onLoaded() {
    }

    public void onFrame() {
    }

    public abstract boolean load();

    public abstract void draw(Graphics graphics);

    /**
     * total must not be 0, since both the percentage and the fill length divide by it; 30 of 60
     * prints 50%.
     */
    public void drawProgress(Graphics graphics, int progress, int total) {
        BarLayout layout = BarLayout.getInstance();
        // The bar is three quarters of the layout width: 240 gives 180.
        int barWidth = layout.width - (layout.width >> 2);
        graphics.fillRect(0, 0, layout.width, layout.height);
        graphics.setColor(8421504);
        graphics.drawString(progress * 100 / total + "%", layout.x + (barWidth >> 1), layout.y + 3, 24);
        graphics.fillRect(layout.x - (barWidth >> 1) + 2, layout.y - 3, barWidth, 5);
        graphics.setColor(15658734);
        graphics.fillRect(layout.x - (barWidth >> 1), layout.y - 5, barWidth, 5);
        graphics.setColor(16744448);
        // The fill is 2 px narrower than the bar and grows with progress: with barWidth 180, 30 of
        // 60 gives 178 * 30 / 60 = 89 px.
        graphics.fillRect(layout.x - ((barWidth >> 1) - 1), layout.y - 4, (barWidth - 2) * progress / total, 3);
    }
}
