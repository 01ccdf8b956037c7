/*
 * Sets up and runs one level of play. enter() reads GameCanvas.level and the chosen
 * MenuScreen.state, resets the shared flags and InputState, and builds the map, EnemyManager,
 * PlayerShip and boss in that order. handleKey and onKeyReleased turn keys into InputState flags
 * and move through an in-game dialog. paint() picks one mode per frame from GameCanvas's static
 * flags: the dialog, pause, a level-clear or game-over blink, or a play frame that runs map,
 * player, spawns, enemies and boss before the HUD. enter() must run before paint(), since paint()
 * uses the objects enter() builds.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class GameScreen extends BaseScreen {
    private TileMap mapLayer;
    private PlayerShip playerShip;
    private EnemyManager enemyManager;
    private ShooterStage bossShip;
    /**
     * Dialog page: 1 is the three-item menu, 3 the help text and 4 the exit confirmation.
     * handleKey moves between pages and paint draws by this value. It stays 1 while the dialog is
     * closed.
     */
    private byte state = 1;
    /**
     * Selected menu item, 0 to 2, wrapped by the up and down keys. It is static, so it keeps its
     * value across screens until reset.
     */
    public static int menuIndex = 0;
    /**
     * Base length of the player's health bar; paint passes barX and barX minus health / 5 to
     * drawHud.
     */
    private int barX;
    private int bossY;
    static boolean loaded;
    /**
     * Counts frames of the level-clear or game-over blink; enter sets it back to 0.
     */
    private int frameCounter;
    private SpriteImage playerImage = null;
    private SpriteImage hudImage = null;
    private SpriteImage mapImage = null;
    private SpriteImage shotImage = null;
    private SpriteImage bombShotImage = null;
    private SpriteImage digitsImage = null;
    private SpriteImage explosionImage = null;
    private SpriteImage enemyImageA = null;
    private SpriteImage enemyImageB = null;
    private SpriteImage enemyImageC = null;
    private SpriteImage enemyImageD = null;
    private SpriteImage flowerImage = null;
    private SpriteImage bulletImageA = null;
    private SpriteImage bulletImageB = null;
    private SpriteImage bulletImage = null;
    private SpriteImage spareImage = null;
    private SpriteImage bossImage = null;
    private SpriteImage winImage = null;
    private SpriteImage gameOverImage = null;

    public GameScreen() {
        // Positions in this list match the indices enter() passes to getImage: 6 to 8 are the
        // three boss images and 13 to 15 the three maps, one of each per level.
        this.imagePaths = new Vector();
        this.imagePaths.addElement("/res/player0.png");
        this.imagePaths.addElement("/res/playerbullet0.png");
        this.imagePaths.addElement("/res/playerbullet1.png");
        this.imagePaths.addElement("/res/blood.png");
        this.imagePaths.addElement("/res/bullet0.png");
        this.imagePaths.addElement("/res/bullet1.png");
        this.imagePaths.addElement("/res/boss0.png");
        this.imagePaths.addElement("/res/boss1.png");
        this.imagePaths.addElement("/res/boss2.png");
        this.imagePaths.addElement("/res/enemy0.png");
        this.imagePaths.addElement("/res/enemy1.png");
        this.imagePaths.addElement("/res/enemy2.png");
        this.imagePaths.addElement("/res/enemy3.png");
        this.imagePaths.addElement("/res/map0.png");
        this.imagePaths.addElement("/res/map1.png");
        this.imagePaths.addElement("/res/map2.png");
        this.imagePaths.addElement("/res/loose.png");
        this.imagePaths.addElement("/res/winscreen.png");
        this.imagePaths.addElement("/res/small_player.png");
        this.imagePaths.addElement("/res/Bossbullet0.png");
        this.imagePaths.addElement("/res/Bossbullet1.png");
        this.imagePaths.addElement("/res/shizi.png");
        this.imagePaths.addElement("/res/flower.png");
    }

    /**
     * Rebuilds the level from GameCanvas.level, which must be 0, 1 or 2. Any other value
     * builds no map, ship, enemies or boss, and paint() then uses whatever those fields already
     * held, or null.
     */
    public final void enter(GameCanvas canvas) {
        this.game = canvas;
        // State 0 starts a new game, but only when fromMenu is set. When paint clears fromMenu
        // before moving to the next level, lives, level, health and score keep their current
        // values.
        if (MenuScreen.state == 0) {
            if (GameCanvas.fromMenu) {
                GameCanvas.lives = 3;
                GameCanvas.level = 0;
                GameCanvas.health = 50;
                GameCanvas.score = 10000;
            }
        } else if (MenuScreen.state == 1) {
            // saved progress is stored as "lives#level#health#..."
            String[] parts;
            // The save is loaded and split twice. With fewer than three fields the game starts
            // fresh at level 0, and a field that is not a number makes Integer.parseInt throw
            // NumberFormatException.
            if (Storage.split(Storage.load("game"), "#").length > 2) {
                parts = Storage.split(Storage.load("game"), "#");
                GameCanvas.lives = Integer.parseInt(parts[0]);
                GameCanvas.level = Integer.parseInt(parts[1]);
                GameCanvas.health = Integer.parseInt(parts[2]);
            } else {
                GameCanvas.lives = 3;
                GameCanvas.level = 0;
                GameCanvas.health = 50;
            }

            // Health and score are overwritten whatever the save held, so only lives and level
            // come from it.
            GameCanvas.health = 50;
            GameCanvas.score = 10000;
        }

        // Cleared so the new level starts unpaused, with no dialog and no level-clear or game-over
        // blink.
        GameCanvas.paused = false;
        GameCanvas.levelDone = false;
        GameCanvas.gameOver = false;
        GameCanvas.dialogOpen = false;
        loaded = false;
        // Without this, a key still held when the level is set up would keep moving or firing the
        // new ship until it is released.
        InputState.left = false;
        InputState.right = false;
        InputState.up = false;
        InputState.down = false;
        InputState.fire = false;
        this.frameCounter = 0;
        this.winImage = this.game.getImage(17);
        this.gameOverImage = this.game.getImage(16);
        this.hudImage = this.game.getImage(18);
        this.digitsImage = this.game.getImage(21);
        this.flowerImage = this.game.getImage(22);
        // PlayerShip's constructor divides the sprite width by frameCount, so this must be set
        // before the ship is built; 2 means two frames side by side in the player image.
        PlayerShip.frameCount = 2;
        // Every path ends with health 150, because this line overrides the values set above.
        GameCanvas.health = 150;
        this.barX = 25;
        this.playerImage = this.game.getImage(0);
        this.shotImage = this.game.getImage(1);
        this.bombShotImage = this.game.getImage(2);
        this.explosionImage = this.game.getImage(3);
        if (GameCanvas.level == 0) {
            this.enemyImageA = this.game.getImage(9);
            this.enemyImageB = this.game.getImage(10);
            this.enemyImageC = this.game.getImage(11);
            this.enemyImageD = this.game.getImage(12);
            this.bossImage = this.game.getImage(6);
            this.bulletImage = this.game.getImage(19);
            this.bulletImageA = this.game.getImage(4);
            this.bulletImageB = this.game.getImage(5);
            this.mapImage = this.game.getImage(13);
            // The map is built and then loaded for the current level with the same image.
            this.mapLayer = new TileMap(this.game, this.mapImage);
            this.mapLayer.loadMap(GameCanvas.level, this.mapImage);
            // EnemyManager reads GameCanvas.level itself to pick its spawn tables. It has to
            // exist before PlayerShip, which takes it for hit tests and flagDying().
            this.enemyManager = new EnemyManager(this.game, this.enemyImageA, this.enemyImageB, this.enemyImageC, this.enemyImageD, this.explosionImage, this.bulletImageA, this.bulletImageB, this.digitsImage, this.flowerImage);
            this.playerShip = new PlayerShip(this.game, this.enemyManager, this.playerImage, this.shotImage, this.bombShotImage, this.explosionImage);
            // The three levels differ only in boss image, map image, the boss's hp
            // (250, 300, 350) and bossY (25, 30, 35).
            this.bossShip = new ShooterStage(this.game, this.bossImage, this.bulletImage, null, 250, 120, 40);
            this.bossY = 25;
        } else if (GameCanvas.level == 1) {
            this.enemyImageA = this.game.getImage(9);
            this.enemyImageB = this.game.getImage(10);
            this.enemyImageC = this.game.getImage(11);
            this.enemyImageD = this.game.getImage(12);
            this.bossImage = this.game.getImage(7);
            this.bulletImage = this.game.getImage(19);
            this.bulletImageA = this.game.getImage(4);
            this.bulletImageB = this.game.getImage(5);
            this.mapImage = this.game.getImage(14);
            this.mapLayer = new TileMap(this.game, this.mapImage);
            this.mapLayer.loadMap(GameCanvas.level, this.mapImage);
            this.enemyManager = new EnemyManager(this.game, this.enemyImageA, this.enemyImageB, this.enemyImageC, this.enemyImageD, this.explosionImage, this.bulletImageA, this.bulletImageB, this.digitsImage, this.flowerImage);
            this.playerShip = new PlayerShip(this.game, this.enemyManager, this.playerImage, this.shotImage, this.bombShotImage, this.explosionImage);
            this.bossShip = new ShooterStage(this.game, this.bossImage, this.bulletImage, null, 300, 120, 40);
            this.bossY = 30;
        } else if (GameCanvas.level == 2) {
            this.enemyImageA = this.game.getImage(9);
            this.enemyImageB = this.game.getImage(10);
            this.enemyImageC = this.game.getImage(11);
            this.enemyImageD = this.game.getImage(12);
            this.bossImage = this.game.getImage(8);
            this.bulletImage = this.game.getImage(19);
            this.bulletImageA = this.game.getImage(4);
            this.bulletImageB = this.game.getImage(5);
            this.mapImage = this.game.getImage(15);
            this.mapLayer = new TileMap(this.game, this.mapImage);
            this.mapLayer.loadMap(GameCanvas.level, this.mapImage);
            this.enemyManager = new EnemyManager(this.game, this.enemyImageA, this.enemyImageB, this.enemyImageC, this.enemyImageD, this.explosionImage, this.bulletImageA, this.bulletImageB, this.digitsImage, this.flowerImage);
            this.playerShip = new PlayerShip(this.game, this.enemyManager, this.playerImage, this.shotImage, this.bombShotImage, this.explosionImage);
            this.bossShip = new ShooterStage(this.game, this.bossImage, this.bulletImage, null, 350, 120, 40);
            this.bossY = 35;
        }

    }

    /**
     * Only asks the canvas to reset its images; the game frame itself runs in paint.
     */
    public final void update() {
        if (this.game != null) {
            this.game.resetImages();
        }

    }

    /**
     * Keys -1 to -4 set up, down, left and right in InputState, while -6 and -7 drive the dialog
     * and pause.
     */
    public final void handleKey(int keyCode) {
        System.out.println(keyCode);
        switch (keyCode) {
            // With the dialog open, this key closes it from the menu page and goes back to the
            // menu from the help or exit page; with the dialog closed it toggles pause.
            case -7:
                if (GameCanvas.dialogOpen) {
                    switch (this.state) {
                        case 1:
                            if (GameCanvas.dialogOpen) {
                                GameCanvas.dialogOpen = false;
                            }
                        default:
                            break;
                        case 3:
                            this.state = 1;
                            break;
                        case 4:
                            this.state = 1;
                    }
                } else {
                    GameCanvas.paused = !GameCanvas.paused;
                }
                break;
            case -6:
                // With the dialog closed, this key opens it unless the game is paused. On the menu
                // page, item 0 closes the dialog, 1 opens help and 2 opens the exit confirmation;
                // the help page ignores the key.
                if (GameCanvas.dialogOpen) {
                    switch (this.state) {
                        case 1:
                            if (menuIndex == 0) {
                                if (GameCanvas.dialogOpen) {
                                    GameCanvas.dialogOpen = false;
                                }
                            } else if (menuIndex == 1) {
                                this.state = 3;
                            } else if (menuIndex == 2) {
                                this.state = 4;
                            }
                        default:
                            break;
                        // menuIndex is static and outlives this screen, so the dialog state is
                        // reset here before leaving for menuScreen.
                        case 4:
                            GameCanvas.dialogOpen = true;
                            this.state = 1;
                            menuIndex = 0;
                            this.game.loadingScene.begin(this, this.game.menuScreen, true);
                    }
                } else if (!GameCanvas.paused) {
                    GameCanvas.dialogOpen = true;
                }
                break;
            case -4:
                InputState.right = true;
                break;
            case -3:
                InputState.left = true;
                break;
            case -2:
                // Down also moves the menu selection or scrolls the help, and it sets
                // InputState.down in every state. Because state stays 1 during play, pressing down
                // while playing also changes menuIndex.
                switch (this.state) {
                    case 1:
                        ++menuIndex;
                        if (menuIndex > 2) {
                            menuIndex = 0;
                        }
                        break;
                    case 3:
                        // Help scrolls only when its lines, at 20 px each, are taller than
                        // screenHeight - 45. Going past the full height wraps to 0: with 20 lines
                        // the limit is 400, so 400 stays and 410 becomes 0.
                        if (this.game.helpLines.length * 20 > BaseScreen.screenHeight - 45) {
                            this.game.helpScroll += 10;
                            if (this.game.helpScroll > this.game.helpLines.length * 20) {
                                this.game.helpScroll = 0;
                            }
                        }
                }

                InputState.down = true;
                break;
            case -1:
                switch (this.state) {
                    case 1:
                        --menuIndex;
                        if (menuIndex < 0) {
                            menuIndex = 2;
                        }
                        break;
                    case 3:
                        if (this.game.helpLines.length * 20 > BaseScreen.screenHeight - 45) {
                            // Up sets the scroll to 0 before subtracting, so helpScroll can reach
                            // -10 but not go lower: from 0 it goes to -10, and from -10 back to 0
                            // and then -10 again.
                            if (this.game.helpScroll <= 0) {
                                this.game.helpScroll = 0;
                            }

                            this.game.helpScroll -= 10;
                        }
                }

                InputState.up = true;
                break;
            // PlayerShip reads fire as the bomb request once score is above 1000.
            case Canvas.KEY_NUM1:
                InputState.fire = true;
        }

    }

    /**
     * Clears the InputState flag that each key set in handleKey. The soft keys set no flag, so -6
     * returns at once and -7 matches no case.
     */
    public final void onKeyReleased(int keyCode) {
        switch (keyCode) {
            case -6:
                return;
            case -4:
                InputState.right = false;
                return;
            case -3:
                InputState.left = false;
                return;
            case -2:
                InputState.down = false;
                return;
            case -1:
                InputState.up = false;
                return;
            case Canvas.KEY_NUM1:
                InputState.fire = false;
            default:
        }
    }

    public final void paint() {
        this.game.graphics.setColor(0, 0, 0);
        // Clears a fixed 240 by 320 area each frame, whatever the screen size.
        this.game.graphics.fillRect(0, 0, 240, 320);
        // Checked first, so the dialog covers pause and play. Page 4 draws the confirmation over
        // the menu, and page 1 draws the menu alone. The HUD is drawn only in the last branch, not
        // under the dialog or pause.
        if (GameCanvas.dialogOpen) {
            this.game.drawMenu();
            switch (this.state) {
                case 3:
                    this.game.drawHelp();
                    break;
                case 4:
                    this.game.drawConfirmExit();
                default:
                    return;
            }

        } else if (GameCanvas.paused) {
            this.game.drawPaused();

        } else {
            // Blink the image at index 17 on even frames for 20 frames, then advance the level.
            // The save is written after the increment, so it records the level to play next, and
            // after the third level it records 0.
            if (GameCanvas.levelDone) {
                ++this.frameCounter;
                // frameCounter starts at 0, so the level advances on the 21st frame, after the
                // image is drawn on the 10 even frames from 2 to 20.
                if (this.frameCounter > 20) {
                    ++GameCanvas.level;
                    if (GameCanvas.level > 2) {
                        GameCanvas.level = 0;
                        GameCanvas.fromMenu = false;
                        GameCanvas.respawning = false;
                        Storage.save("game", Storage.encode(GameCanvas.lives, GameCanvas.level, GameCanvas.health, GameCanvas.score));
                        this.game.loadingScene.begin(this, this.game.menuScreen, true);
                        return;
                    }

                    GameCanvas.fromMenu = false;
                    GameCanvas.respawning = false;
                    Storage.save("game", Storage.encode(GameCanvas.lives, GameCanvas.level, GameCanvas.health, GameCanvas.score));
                    GameCanvas.nextSpawn = 0;
                    // For any level but the last, switch to this same screen so it is set up for
                    // the new level.
                    this.game.loadingScene.begin(this, this, true);
                } else if (this.frameCounter % 2 == 0) {
                    this.game.drawImage(60, 100, this.winImage.width, this.winImage.height, 0, 0, this.winImage);
                }
            } else if (GameCanvas.gameOver) {
                // While gameOver is set, blink the image at index 16 for 20 frames, then return to
                // menuScreen.
                ++this.frameCounter;
                // As with the level-clear blink, the screen changes on the 21st frame.
                if (this.frameCounter > 20) {
                    this.game.loadingScene.begin(this, this.game.menuScreen, true);
                } else if (this.frameCounter % 2 == 0) {
                    this.game.drawImage(60, 100, this.gameOverImage.width, this.gameOverImage.height, 0, 0, this.gameOverImage);
                }
            } else {
                // Each play frame runs in this order: map, then the player moving, firing and
                // testing its bullets, then spawns, then enemy updates, then the boss. The
                // player's bullets are tested against enemy positions left by the previous frame's
                // updates.
                this.mapLayer.drawMap(0, GameCanvas.cursorRow, GameCanvas.mapX, GameCanvas.mapY);
                this.playerShip.update();
                this.enemyManager.spawn(this.game);
                this.enemyManager.updateAll();
                // ShooterStage.active and hp are static, so the boss bar shows whatever the last
                // ShooterStage set.
                if (ShooterStage.active) {
                    this.bossShip.update();
                    // The last argument drops by 1 for every 10 of ShooterStage.hp. With bossY
                    // 25 and an hp of 100 it is 15.
                    this.game.drawHealthBar(5, 10, this.bossY, 5, this.bossY - ShooterStage.hp / 10);
                }
            }

            // The last argument drops by 1 for every 5 of health. A health of 50 gives 25 - 10 =
            // 15.
            this.game.drawHud(5, GameCanvas.screenHeight - 10, this.barX, 5, this.barX - GameCanvas.health / 5, this.hudImage, this.digitsImage);
            System.gc();

        }
    }
}
