/**
 * The player's ship. Its position, frame size and animation counters are static, so other classes
 * can read x, y, width and height directly. update() runs once per play frame: it moves one step
 * in a single direction from InputState, draws the ship or a two-frame respawn explosion, and
 * every fireInterval frames fires from a pool of four bullets or, with score above 1000 and fire
 * held, spends 1000 on a bomb that makes EnemyManager mark all active enemies dying. It then
 * moves, culls, hit-tests and draws every bullet against EnemyManager's four groups. frameCount
 * must be set and the EnemyManager built before the constructor runs.
 */
public final class PlayerShip {
    private SpriteImage shipSprite = null;
    private SpriteImage explosionSprite = null;
    private GameCanvas canvas;
    private EnemyManager enemySystem;
    public static int frameCount;
    private static int frameIndex;
    private static int dyingFrame;
    /**
     * x and y give the ship's top-left corner; setPosition turns a bottom edge into y.
     */
    public static int x;
    public static int y;
    public static int width;
    public static int height;
    /**
     * Pixels moved per frame along one axis.
     */
    private static int speed = 13;
    private int screenHeight;
    private int screenWidth;
    private int fireCounter;
    /**
     * Frame counter for firing, kept in 0 to fireInterval - 1 by the modulo in update.
     */
    private int fireTick;
    private Bullet[] bullets;
    private static int bulletCount = 4;
    /**
     * Flips on each powered-up shot so the shots alternate sides.
     */
    private boolean fireToggle = false;

    public PlayerShip() {
    }

    /**
     * Requires frameCount > 0. Resets fireInterval to 3 and clears poweredUp, then builds a pool
     * of four bullets.
     */
    public PlayerShip(GameCanvas canvas, EnemyManager enemySystem, SpriteImage shipSprite, SpriteImage shotSprite, SpriteImage powerShotSprite, SpriteImage explosionSprite) {
        this.canvas = canvas;
        this.enemySystem = enemySystem;
        this.shipSprite = shipSprite;
        this.explosionSprite = explosionSprite;
        GameCanvas.poweredUp = false;
        GameCanvas.fireInterval = 3;
        frameIndex = 0;
        dyingFrame = 0;
        // width is one animation frame: a 60 px wide sprite with frameCount 2 gives 30.
        width = shipSprite.width / frameCount;
        height = shipSprite.height;
        this.bullets = new Bullet[bulletCount];

        for (int i = 0; i < bulletCount; ++i) {
            this.bullets[i] = new Bullet(canvas, shotSprite, powerShotSprite, 1);
        }

        this.fireCounter = 0;
        this.fireTick = 0;
        this.screenHeight = GameCanvas.screenHeight;
        this.screenWidth = GameCanvas.screenWidth;
        // x is the left edge, so on a 240 px screen the ship starts with its left edge at 120,
        // just right of centre, resting on the bottom edge.
        setPosition(GameCanvas.screenWidth / 2, GameCanvas.screenHeight);
    }

    /**
     * height must already be set, since y becomes bottomY minus height, the top edge.
     */
    private static void setPosition(int posX, int bottomY) {
        x = posX;
        y = bottomY - height;
    }

    public final void update() {
        // Only one direction per frame: up beats down, down beats left and left beats right, so
        // diagonal moves cannot happen.
        if (InputState.up) {
            if (y - speed > 0) {
                y -= speed;
            } else {
                y = 0;
            }
        } else if (InputState.down) {
            // Going down, the ship stops when half its height is below the bottom edge.
            if (y + speed < this.screenHeight - height / 2) {
                y += speed;
            } else {
                y = this.screenHeight - height / 2;
            }
        } else if (InputState.left) {
            if (x - speed > 0) {
                x -= speed;
            } else {
                x = 0;
            }
        } else if (InputState.right) {
            // Going right, the whole ship stays on screen.
            if (x + speed < this.screenWidth - width) {
                x += speed;
            } else {
                x = this.screenWidth - width;
            }
        }

        if (!GameCanvas.respawning) {
            // The source x, width times frameIndex, picks the current frame from the strip, which
            // cycles through frameCount frames.
            this.canvas.drawImage(x, y, width, height, width * frameIndex, 0, this.shipSprite);
            ++frameIndex;
            if (frameIndex >= frameCount) {
                frameIndex = 0;
            }
        } else {
            // two-frame animation, then the ship is reset near the bottom of the screen
            this.canvas.drawImage(x, y, this.explosionSprite.width / 2, this.explosionSprite.height, this.explosionSprite.width / 2 * dyingFrame, 0, this.explosionSprite);
            ++dyingFrame;
            if (dyingFrame >= 2) {
                dyingFrame = 0;
                GameCanvas.respawning = false;
                GameCanvas.poweredUp = false;
                GameCanvas.fireInterval = 3;
                setPosition(GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 20);
            }
        }

        // Checked again because the branch above may have just cleared respawning, so firing
        // resumes on the same frame the ship reappears.
        if (!GameCanvas.respawning) {
            // Fires once every fireInterval frames: with 3 every third frame, with 1 every frame.
            // fireInterval must not be 0, or the modulo throws ArithmeticException.
            this.fireTick = ++this.fireTick % GameCanvas.fireInterval;
            if (this.fireTick == 0) {
                for (int i = 0; i < bulletCount; ++i) {
                    // Only the first free bullet is used; if all four are alive, this tick fires
                    // nothing.
                    if (!this.bullets[i].alive) {
                        // The spot starts 6 px left of the ship's centre and 5 px above its top.
                        int bulletX = x + width / 2 - 6;
                        int bulletY = y - 5;
                        // At a score of 1000 or less every shot is plain from the base spot. Above
                        // 1000, holding fire spends 1000 on a bomb; otherwise the shot depends on
                        // poweredUp.
                        if (GameCanvas.score > 1000) {
                            if (InputState.fire) {
                                GameCanvas.score -= 1000;
                                // bombing is true only while flagDying runs, so code that reads it
                                // during that call sees true.
                                GameCanvas.bombing = true;
                                this.enemySystem.flagDying();
                                GameCanvas.bombing = false;
                                // The bomb also launches a shot, with 1 as its last argument where
                                // every other shot passes 0.
                                this.bullets[i].launch(bulletX, bulletY, 0, 5, 15, 1);
                                break;
                            }

                            if (GameCanvas.poweredUp) {
                                // With poweredUp set, shots alternate 5 px left and 8 px right of
                                // the usual spot.
                                if (this.fireToggle) {
                                    this.bullets[i].launch(bulletX - 5, bulletY, 0, 5, 15, 0);
                                    this.fireToggle = !this.fireToggle;
                                } else {
                                    this.bullets[i].launch(bulletX + 8, bulletY, 0, 5, 15, 0);
                                    this.fireToggle = !this.fireToggle;
                                }
                            } else {
                                // Without the power-up, a shot fired above 1000 score starts 3 px
                                // right of the base spot.
                                this.bullets[i].launch(bulletX + 3, bulletY, 0, 5, 15, 0);
                            }
                        } else {
                            this.bullets[i].launch(bulletX, bulletY, 0, 5, 15, 0);
                        }
                        break;
                    }
                }
            }
        }

        // Every bullet is moved, culled, hit-tested and drawn on each frame, also while the ship
        // respawns; how a bullet that is not alive acts is left to Bullet.
        for (int i = 0; i < bulletCount; ++i) {
            this.bullets[i].move();
            this.bullets[i].deactivateIfOut();
            this.bullets[i].checkHits(this.enemySystem.enemiesA, this.enemySystem.enemiesB, this.enemySystem.enemiesC, this.enemySystem.enemiesD);
            this.bullets[i].draw();
        }

    }

}
