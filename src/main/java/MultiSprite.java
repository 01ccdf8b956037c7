/*
 * Draws a sprite built from several parts, each placing one frame, a rectangle of a source image,
 * at an offset with a transform code. The constructor computes the bounding box of all parts once.
 * draw() uses that box to skip the whole sprite when it is outside the clip. For each remaining
 * part it rejects, trims to the clip, maps the trimmed screen edges onto the source rectangle for
 * the part's transform and hands the region to BarLayout.drawRegion. equals() compares the box and
 * every frame and part value.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MultiSprite {

    private int offsetX;    // 对象基准点X坐标相对于自身模版的矩形区域偏移量。
    private int offsetY;    // 对象基准点Y坐标相对于自身模版的矩形区域偏移量。
    /**
     * Width and height of the bounding box over all parts, after any width and height swap.
     */
    private int width;
    private int height;

    /**
     * Each frame row holds image index, source x, source y, width and height, which is how the
     * constructor and draw() index it.
     */
    private final int[][] frames;  // 帧信息
    /**
     * Part rows index frames, so each part[0] must be a valid index into frames.
     */
    private final int[][] parts;    // 各部分贴图：帧编号、X、Y、变换

    /**
     * Example: a single part at (-10, -5) using a 20 by 30 frame with transform 0 gives offset
     * (-10, -5) and a 20 by 30 box. With transform 5, which has bit 4 set, it gives a 30 by 20
     * box.
     */
    MultiSprite(int[][] frames, int[][] parts) {

        this.frames = frames;
        this.parts = parts;

        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;

        // With no parts the box stays at zero, and draw() then returns before drawing anything.
        if (parts.length > 0) {

            for (int i = 0; i < parts.length; ++i) {
                int[] part = parts[i];
                int[] frame = frames[part[0]];

                if (part[1] < minX) {
                    minX = part[1];
                }
                if (part[2] < minY) {
                    minY = part[2];
                }

                int maxMeetX;
                int maxMeetY;
                // 变换含 4 或 0x10 位时宽高互换
                if ((part[3] & 4) == 0 && (part[3] & 0x10) == 0) {
                    maxMeetX = part[1] + frame[3];
                    maxMeetY = part[2] + frame[4];
                } else {
                    maxMeetX = part[1] + frame[4];
                    maxMeetY = part[2] + frame[3];
                }
                if (maxMeetX > maxX) {
                    maxX = maxMeetX;
                }
                if (maxMeetY > maxY) {
                    maxY = maxMeetY;
                }
            }

            // The box starts at the smallest part offset, so offsetX and offsetY can be negative
            // when parts sit left of or above the reference point.
            this.offsetX = minX;
            this.offsetY = minY;
            this.width = (maxX - minX);
            this.height = (maxY - minY);

        } else {
            this.offsetX = 0;
            this.offsetY = 0;
            this.width = 0;
            this.height = 0;
        }
    }

    /**
     * 将对象绘制到玩家的视图上。
     * @param g 指定的图形上下文
     * @param images 图像数组
     * @param x 对象基准点X坐标
     * @param y 对象基准点Y坐标
     * @param clipViewX 剪切区域 X 坐标，屏幕坐标系。
     * @param clipViewY 剪切区域 Y 坐标，屏幕坐标系。
     * @param clipViewWidth 剪切区域宽度。
     * @param clipViewHeight 剪切区域高度。
     * @param data 未使用。
     * @param listener 为 null 时才绘制贴图
     */
    public final void draw(Graphics g, Image[] images, int x, int y, int clipViewX, int clipViewY, int clipViewWidth, int clipViewHeight, Object data, DrawListener listener) {

        // 首先判断是否需要绘制
        
            boolean needDraw;
            // Both axis tests take the box's start and length against the clip's start and length.
            // A sprite with no parts is never drawn.
            if (parts.length > 0) {
                needDraw = RectOverlap.overlaps(x + this.offsetX, this.width, clipViewX, clipViewWidth)
                && RectOverlap.overlaps(y + this.offsetY, this.height, clipViewY, clipViewHeight);
            } else {
                needDraw = false;
            }

            if (!needDraw) {
                return;
            }

            // Right and bottom edges of the clip, used to measure how far a part runs past them.
            final int vrx = clipViewX + clipViewWidth;
            final int vby = clipViewY + clipViewHeight;

            for (int i = 0; i < parts.length; ++i) {

                int[] part = parts[i];
                final int[] frame = frames[part[0]];
                final int fWidth = frame[3];
                final int fHeight = frame[4];

                final int partX = part[1];
                final int partY = part[2];
                final int transform = part[3];

                // 首先需要计算出该部分贴图实际绘制出的区域是什么样的等一系列所需参数。
                // 计算出实际绘制时的宽度和高度，此宽度和高度是变换(transform)后的值。
                final int aWidth;           // 实际绘制的贴图的宽度
                final int aHeight;          // 实际绘制的贴图的高度
                // Parts are placed from x and y directly; offsetX and offsetY only describe the
                // box and are not added here.
                final int drawX = x + partX;
                final int drawY = y + partY;
                if ((transform & 4) == 0 && (transform & 0x10) == 0) {
                    aWidth = fWidth;
                    aHeight = fHeight;
                } else {
                    aWidth = fHeight;
                    aHeight = fWidth;
                }

                // 判断是否需要绘制该部分
                needDraw = RectOverlap.overlaps(drawX, aWidth, clipViewX, clipViewWidth)
                    && RectOverlap.overlaps(drawY, aHeight, clipViewY, clipViewHeight);

                if (!needDraw) {
                    continue;
                }

                // 下面开始进行实际绘制工作

                int dx, dy, dw, dh;  // 被裁剪过后的参数
                // cx1 and cy1 are the amounts trimmed at the left and top of the screen rectangle,
                // and cx2 and cy2 those at the right and bottom. Example: drawX -5, aWidth 20 and
                // a clip from 0 to 240 give cx1 5, so dx is 0 and, for transform 0, rx grows by 5
                // and dw is 15.
                int rx = frame[1];
                int ry = frame[2];
                int trx = drawX + aWidth, tby = drawY + aHeight;
                int cx1 = 0, cy1 = 0, cx2 = 0, cy2 = 0;
                if (trx > vrx) {
                    cx2 = trx - vrx;
                }
                if (tby > vby) {
                    cy2 = tby - vby;
                }
                if (drawX < clipViewX) {
                    cx1 = clipViewX - drawX;
                }
                if (drawY < clipViewY) {
                    cy1 = clipViewY - drawY;
                }

                dx = drawX + cx1;
                dy = drawY + cy1;

                // 根据变换计算源图区域的裁剪偏移与尺寸
                switch (transform) {
                    default:
                    case 0: {
                        rx += cx1;
                        ry += cy1;
                        dw = fWidth - cx1 - cx2;
                        dh = fHeight - cy1 - cy2;
                        break;
                    }

                    // Here the source x shifts by the right-hand trim, so screen X runs opposite
                    // to source X.
                    case 1:
                    case 10: {
                        rx += cx2;
                        ry += cy1;
                        dw = fWidth - cx1 - cx2;
                        dh = fHeight - cy1 - cy2;
                        break;
                    }

                    // Here the source y shifts by the bottom trim, so screen Y runs opposite to
                    // source Y.
                    case 2:
                    case 9: {
                        rx += cx1;
                        ry += cy2;
                        dw = fWidth - cx1 - cx2;
                        dh = fHeight - cy1 - cy2;
                        break;
                    }

                    // Both source offsets use the right and bottom trims, so both axes run
                    // opposite.
                    case 3:
                    case 8: {
                        rx += cx2;
                        ry += cy2;
                        dw = fWidth - cx1 - cx2;
                        dh = fHeight - cy1 - cy2;
                        break;
                    }

                    // With axes swapped, the vertical trims shorten the source width and the
                    // horizontal trims shorten the source height. The following cases differ only
                    // in which trim shifts each source edge.
                    case 4: {
                        rx += cy1;
                        ry += cx2;
                        dw = fWidth - cy1 - cy2;
                        dh = fHeight - cx1 - cx2;
                        break;
                    }

                    case 5:
                    case 18: {
                        rx += cy1;
                        ry += cx1;
                        dw = fWidth - cy1 - cy2;
                        dh = fHeight - cx1 - cx2;
                        break;
                    }

                    case 6:
                    case 17: {
                        rx += cy2;
                        ry += cx2;
                        dw = fWidth - cy1 - cy2;
                        dh = fHeight - cx1 - cx2;
                        break;
                    }

                    case 16: {
                        rx += cy2;
                        ry += cx1;
                        dw = fWidth - cy1 - cy2;
                        dh = fHeight - cx1 - cx2;
                        break;
                    }
                }

                // The part is drawn only when no listener is given, and data is never read.
                if(listener == null){
                    BarLayout.drawRegion(g, images[frame[0]], rx, ry, dw, dh, transform, dx, dy, 20);
                }

            }
    }

    /**
     * 比较两个对象是否相等，如果两个对象的各字段及数组内容完全一致就认为二者相同。
     * @return 比较结果，相同时返回true，否则返回false。
     */
    public final boolean equals(Object obj) {

        // Lengths and box fields are checked first, so the element loops below only run on arrays
        // of equal outer length.
        if (obj instanceof MultiSprite) {
            MultiSprite other = (MultiSprite) obj;
            if (this.offsetX != other.offsetX
            || this.offsetY != other.offsetY
            || this.width != other.width
            || this.height != other.height
            || this.frames.length != other.frames.length
            || this.parts.length != other.parts.length) {
                return false;
            } else {

                // 依次比较每个部分
                for (int i = 0; i < this.frames.length; ++i) {
                    if (this.frames[i].length != other.frames[i].length) {
                        return false;
                    }
                    for (int j = 0; j < this.frames[i].length; ++j) {
                        if (this.frames[i][j] != other.frames[i][j]) {
                            return false;
                        }
                    }
                }
                for (int i = 0; i < this.parts.length; ++i) {
                    if (this.parts[i].length != other.parts[i].length) {
                        return false;
                    }
                    for (int j = 0; j < this.parts[i].length; ++j) {
                        if (this.parts[i][j] != other.parts[i][j]) {
                            return false;
                        }
                    }
                }

            }
            return true;

        } else {
            return false;
        }
    }

}
