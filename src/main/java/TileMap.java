/*
 * Loads a map as a grid of tile numbers from a resource under /res/data and draws it over a
 * scrolling background chosen by GameCanvas.level. Each drawMap() call moves the background's own
 * offset and the shared GameCanvas.mapY and GameCanvas.cursorRow, and it can set
 * ShooterStage.active. The grid, tile size and view size are static and shared by all instances.
 * drawMap() reads tileData, so loadMap() must have succeeded first.
 */
import java.io.DataInputStream;
import java.io.InputStream;

public final class TileMap {
    private int columnCount;
    private int rowCount;
    private SpriteImage source;
    /**
     * 24-pixel tiles and a view of 8 by 10 tiles make a visible map area of 192 by 240 pixels.
     */
    private static int tileWidth = 24;
    private static int tileHeight = 24;
    private GameCanvas context;
    /**
     * Number of tile columns in the source image, used to turn a 1-based tile number into a source
     * column and row.
     */
    private int tilesPerRow;
    private static int viewCols = 8;
    private static int viewRows = 10;
    private static byte[][] tileData;
    private int scrollOffset = 0;
    public TileMap(GameCanvas gameCanvas, SpriteImage tileImage) {
        this.context = gameCanvas;
        this.source = tileImage;
        this.rowCount = 0;
        this.columnCount = 0;
        setTilesPerRow(GameCanvas.level);
    }

    /**
     * Levels 0, 1 and 2 give 6, 8 and 4 columns; any other value leaves the previous setting
     * unchanged.
     */
    private void setTilesPerRow(int level) {
        if (level == 0) {
            this.tilesPerRow = 6;
            return;
        }
        if (level == 1) {
            this.tilesPerRow = 8;
            return;
        }
        if (level == 2) {
            this.tilesPerRow = 4;
            return;
        }
    }

    public final boolean loadMap(int mapIndex, SpriteImage tileImage) {
        tileData = null;
        this.source = tileImage;
        // The map index is passed as a level here, so map n uses level n's column count.
        setTilesPerRow(mapIndex);
        boolean success = true;
        // For example, mapIndex 3 reads /res/data/3.data.
        String mapFilePath = new StringBuffer("/res/data/").append(String.valueOf(mapIndex)).append(".data").toString();
        InputStream inputStream = getClass().getResourceAsStream(mapFilePath);
        DataInputStream dataInputStream = new DataInputStream(inputStream);
        try {
            // The file starts with a column count and a row count of one byte each, followed by
            // rowCount times columnCount tile bytes, row by row. The row byte is made unsigned
            // below, so 0xC8 reads as -56 and becomes 200.
            this.columnCount = dataInputStream.readByte();
            this.rowCount = dataInputStream.readByte();
            // 行数按无符号字节读取
            if (rowCount < 0) {
                rowCount += 256;
            }
            // Rows beyond the first ten: a 200-row map starts with cursorRow 190.
            GameCanvas.cursorRow = rowCount - 10;
            tileData = new byte[rowCount][columnCount];
            for(int index = 0; index < rowCount; index ++ ){
                for(int col = 0; col < columnCount; col ++){
                    tileData[index][col] = dataInputStream.readByte();
                }
            }
        } catch (Exception e) {
            // A missing resource yields a null stream whose first read throws and lands here.
            // tileData may then be null or only partly filled.
            success = false;
        } finally {
            try {
                dataInputStream.close();
            } catch (Exception e) {
            }
        }
        return success;
    }
    // 背景图块布局：六行为一组，重复三次
    private int[][] frameLayout = {
    { 54, 54, 54, 10, 11, 12, 13, 14, 15, 16, 43, 44, 45, 46 },
    { 52, 52, 17, 18, 19, 20, 21, 22, 23, 24, 56, 52, 53, 54 },
    { 49, 41, 25, 26, 27, 28, 29, 30, 31, 32, 11, 12, 13, 14 },
    { 54, 49, 33, 34, 35, 36, 37, 38, 39, 40, 29, 20, 21, 22 },
    { 54, 54, 41, 42, 43, 44, 45, 46, 47, 48, 37, 28, 29, 30 },
    { 54, 54, 49, 50, 51, 52, 53, 54, 55, 56, 35, 36, 37, 38 },

    { 54, 54, 54, 10, 11, 12, 13, 14, 15, 16, 43, 44, 45, 46 },
    { 52, 52, 17, 18, 19, 20, 21, 22, 23, 24, 56, 52, 53, 54 },
    { 49, 41, 25, 26, 27, 28, 29, 30, 31, 32, 11, 12, 13, 14 },
    { 54, 49, 33, 34, 35, 36, 37, 38, 39, 40, 29, 20, 21, 22 },
    { 54, 54, 41, 42, 43, 44, 45, 46, 47, 48, 37, 28, 29, 30 },
    { 54, 54, 49, 50, 51, 52, 53, 54, 55, 56, 35, 36, 37, 38 },

    { 54, 54, 54, 10, 11, 12, 13, 14, 15, 16, 43, 44, 45, 46 },
    { 52, 52, 17, 18, 19, 20, 21, 22, 23, 24, 56, 52, 53, 54 },
    { 49, 41, 25, 26, 27, 28, 29, 30, 31, 32, 11, 12, 13, 14 },
    { 54, 49, 33, 34, 35, 36, 37, 38, 39, 40, 29, 20, 21, 22 },
    { 54, 54, 41, 42, 43, 44, 45, 46, 47, 48, 37, 28, 29, 30 },
    { 54, 54, 49, 50, 51, 52, 53, 54, 55, 56, 35, 36, 37, 38 }
};
    /**
     * First frameLayout row used by the level 1 background; it cycles from 11 down to 0.
     */
    private int frameRow = 0;

    public final void drawMap(int waveX, int firstRow, int mapX, int mapY) {
        // 按游戏状态绘制滚动背景
        if(GameCanvas.level == 0 ){
            // Level 0 tiles a 4 by 5 grid of 72 by 96 blocks copied from the image origin. Each
            // call adds 6 to the offset and subtracts 96 once it reaches 0, so the blocks slide
            // down and wrap by one block height.
            for(int y = 0; y <= 4; y++) {
                for(int x = 0; x < 4; x++) {
                    context.drawImage(0 + x*tileWidth*3, scrollOffset + (tileHeight<<2)*y, tileWidth*3, 4*tileHeight, 0, 0, source);
                }
            }
                scrollOffset += 6;
                if (scrollOffset >= 0) {
                    scrollOffset -= tileHeight << 2;  // 循环滚动
                }
        }

         else if(GameCanvas.level == 1 ){
            int tileCol = 0, tileRow = 0;
            // Draws 18 rows of 12 tiles. frameRow is at most 11, so rowIdx reaches 28, and the
            // else branch reads earlier table rows instead of going past the table's 18 rows.
            for(int rowIdx = frameRow; rowIdx < frameRow + 18; ++rowIdx, ++tileRow) {
                tileCol = 0;
                for(int colIdx = 0; colIdx < 12; ++colIdx, ++tileCol) {
                    if (rowIdx < 18) {
                        // Tile numbers are 1-based: 25 with 8 columns per row gives column 0 and
                        // row 3, so source (0, 72).
                        int col = (frameLayout[rowIdx][colIdx] - 1) % tilesPerRow;
                        int row = (frameLayout[rowIdx][colIdx] - 1) / tilesPerRow;
                        context.drawImage(tileWidth * tileCol,
                                scrollOffset + tileHeight * tileRow,
                                tileWidth,
                                tileHeight,
                                (col) * tileWidth,
                                (row) * tileHeight,
                                source);
                    } else {
                        int col = ((frameLayout[rowIdx - 12][colIdx]) - 1) % tilesPerRow;
                        int row = ((frameLayout[rowIdx - 18][colIdx]) - 1) / tilesPerRow;
                        context.drawImage(tileWidth * tileCol,
                                scrollOffset + tileHeight * tileRow,
                                tileWidth,
                                tileHeight,
                                (col) * tileWidth,
                                (row) * tileHeight,
                                source);
                    }
                }

            }
            // When the offset reaches 0 it resets to -24 and frameRow steps back, wrapping to 11
            // after 0, so the pattern moves down by one tile. Starting from offset 0, the first
            // call sets -24 and frameRow 11.
            scrollOffset += 6;
            if (scrollOffset >= 0) {
                scrollOffset = -tileWidth;  // 循环滚动
                frameRow--;
                if(frameRow < 0)
                    frameRow = 11;
            }

        }

        else if(GameCanvas.level == 2 ){
            // Level 2 scrolls the same block grid as level 0.
            for(int y = 0; y <= 4; y++) {
                for(int x = 0; x < 4; x++) {
                    context.drawImage(0 + x*tileWidth*3, scrollOffset + (tileHeight<<2)*y, tileWidth*3, 4*tileHeight, 0, 0, source);
                }
            }
            scrollOffset += 6;
            if (scrollOffset >= 0) {
                scrollOffset -= tileHeight << 2;  // 循环滚动
            }
        }

        // 绘制地图图块，值为 0 的格子不绘制
        int tileCol = 0, tileRow = 0;
        // Draws viewRows plus 6, that is 16 rows of 8 tiles, from firstRow, placed from mapX and
        // mapY.
        for(int rowIdx = firstRow; rowIdx < firstRow + viewRows + 6; ++rowIdx, ++tileRow) {
            tileCol = 0;
            for(int colIdx = 0; colIdx < 0 + viewCols; ++colIdx, ++tileCol) {
                // Rows past the end of the map repeat its last row.
                int src = rowIdx < tileData.length ? rowIdx : tileData.length - 1;
                int tileIndex = tileData[src][colIdx] - 1;
                int tileIndexCol = tileIndex % this.tilesPerRow;
                int tileIndexRow = tileIndex / this.tilesPerRow;
                // A tile value of 0 is an empty cell; the -1 index worked out for it above goes
                // unused.
                if (tileData[src][colIdx] != 0) {
                    context.drawImage(
                        mapX + (tileWidth * tileCol),
                        mapY + (tileHeight * tileRow),
                        tileWidth,
                        tileHeight,
                        tileIndexCol * tileWidth,
                        tileIndexRow * tileHeight,
                        source);
                }
            }
        }
        // mapY grows by 2 per call. On reaching 0 while rows remain, cursorRow drops by one and
        // mapY goes back by 20, for example mapY -2 becomes 0, then -20, with cursorRow going from
        // 190 to 189. Once cursorRow is 0, mapY stays at 0 and ShooterStage.active is set.
        GameCanvas.mapY += 2;
        if (GameCanvas.mapY >= 0) {
            if(GameCanvas.cursorRow > 0){
                GameCanvas.cursorRow--;
                GameCanvas.mapY -= 20;
            }else {
                GameCanvas.mapY = 0;
                if(!ShooterStage.active){
                 ShooterStage.active = true;
                }
            }
        }   
    }
}
