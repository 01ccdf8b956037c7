/**
 * Moves one reusable projectile, either an enemy shot (mode 1, falling straight or slanting) or a
 * shot launched in any of eight directions (mode 0), and resolves what it hits. fire or launch
 * sets position, damage and speed and raises alive. While alive, the per-frame methods move it,
 * test it against a target, cull it at the screen edge and draw it; when alive is false each of
 * them does nothing. checkHits takes health from the static ShooterStage target and from up to
 * four Enemy arrays. collideWithPlayer takes it from the shared GameCanvas health and lives and
 * can set gameOver. Enemy.update calls move, collideWithPlayer, deactivateIfOut and draw, in that
 * order, on each of its bullets every frame.
 */
public final class Bullet {

    /**
     * sprite is what draw paints; launch sets it to normalSprite when piercing is 0 and to
     * altSprite otherwise, so a non-zero piercing needs the second constructor, which supplies
     * altSprite.
     */
    private SpriteImage sprite = null, normalSprite = null, altSprite = null;
    private GameCanvas game;
    /**
     * direction is read by move according to mode. width and height are the whole sprite image,
     * and overlap and culling use them, while draw divides the width by frameCount to cut one
     * frame.
     */
    private int posX, posY, direction, maxX, maxY, speed,
            frameIndex, frameCount, width, height, mode, piercing;
    /**
     * A false value marks the bullet as a free slot; Enemy.update fires the first of its bullets
     * that is not alive.
     */
    public boolean alive = false;
    private int damage;

    /**
     * Enemy-shot form: mode 1, animated across frameCount frames of one strip, speed 4 until fire
     * replaces it. The screen bounds are copied here from GameCanvas once.
     */
    public Bullet(GameCanvas canvas, SpriteImage bulletSprite, int frameCount) {
        this.game = canvas;
        this.normalSprite = bulletSprite;
        this.altSprite = null;
        this.mode = 1;
        this.frameCount = frameCount;
        this.frameIndex = 0;
        this.speed = 4;
        this.sprite = bulletSprite;
        this.frameCount = frameCount;
        this.frameIndex = 0;
        this.width = bulletSprite.width;
        this.height = bulletSprite.height;
        this.maxX = GameCanvas.screenWidth;
        this.maxY = GameCanvas.screenHeight;
    }

    /**
     * Mode 0 form with a single frame and speed 9, which launch replaces with 15; the last
     * argument is ignored.
     */
    public Bullet(GameCanvas canvas, SpriteImage shipSprite, SpriteImage iceSprite, int unused) {
        this.game = canvas;
        this.normalSprite = shipSprite;
        this.altSprite = iceSprite;
        this.mode = 0;
        this.frameCount = 1;
        this.frameIndex = 0;
        this.sprite = shipSprite;
        this.speed = 9;
        this.width = shipSprite.width;
        this.height = shipSprite.height;
        this.maxX = GameCanvas.screenWidth;
        this.maxY = GameCanvas.screenHeight;
    }

    /**
     * direction 1 in mode 1 means straight down; the third argument is ignored and speed comes
     * from the caller, e.g. the Enemy level-based bullet speed.
     */
    public final void fire(int x, int y, int unused, int damage, int speed) {
        this.posX = x;
        this.posY = y;
        this.direction = 1;
        this.damage = damage;
        this.alive = true;
        this.speed = speed;
    }

    /**
     * Damage is always 5 and speed always 15. A non-zero piercing uses altSprite, shifts the start
     * by -10, -30 (x 100, y 200 becomes 90, 170) and keeps the bullet alive through enemy hits in
     * checkHits.
     */
    public final void launch(int x, int y, int direction, int unused1, int unused2, int piercing) {
        this.piercing = piercing;

        if (piercing == 0) {
            this.posX = x;
            this.posY = y;
            this.sprite = this.normalSprite;
        } else {
            this.sprite = this.altSprite;
            this.posX = x - 10;
            this.posY = y - 30;
        }

        this.direction = direction;
        this.damage = 5;
        this.alive = true;
        this.speed = 15;
    }

    /**
     * Edges are inclusive, so touching counts: posX 10 with width 5 overlaps a box starting at x
     * 15, since 10 + 5 >= 15.
     */
    private boolean overlaps(int x, int y, int w, int h) {
        return this.posX <= x + w
                && this.posX + this.width >= x
                && this.posY <= y + h
                && this.posY + this.height >= y;
    }

    /**
     * ShooterStage is tested first, and a hit there ends the bullet whatever piercing is. alive is
     * only rechecked between arrays, so inside one array a non-piercing bullet still damages every
     * active enemy it overlaps before the next array is skipped.
     */
    final void checkHits(Enemy[] enemies1, Enemy[] enemies2, Enemy[] enemies3, Enemy[] enemies4) {
        if (this.alive) {
            if (ShooterStage.active) {
                if (overlaps(ShooterStage.posX, ShooterStage.posY, ShooterStage.width, ShooterStage.height)) {
                    // levelDone is raised once hp reaches zero or less, e.g. hp 3 hit for 5
                    // gives -2.
                    if ((ShooterStage.hp -= this.damage) <= 0) {
                        ShooterStage.active = false;
                        GameCanvas.levelDone = true;
                    }

                    this.alive = false;
                }
            }

            int i;

            if (this.alive) {
                for (i = 0; i < enemies1.length; i++) {
                    if (enemies1[i].active) {
                        if (overlaps(enemies1[i].posX, enemies1[i].posY, enemies1[i].hitWidth, enemies1[i].hitHeight)) {
                            enemies1[i].hp -= this.damage;

                            if (enemies1[i].hp <= 0) {
                                enemies1[i].dying = true;
                            }

                            if (this.piercing == 0) {
                                this.alive = false;
                            }
                        }
                    }
                }
            }

            if (this.alive) {
                for (i = 0; i < enemies2.length; i++) {
                    if (enemies2[i].active) {
                        if (overlaps(enemies2[i].posX, enemies2[i].posY, enemies2[i].hitWidth, enemies2[i].hitHeight)) {
                            enemies2[i].hp -= this.damage;

                            if (enemies2[i].hp <= 0) {
                                enemies2[i].dying = true;
                            }

                            if (this.piercing == 0) {
                                this.alive = false;
                            }
                        }
                    }
                }
            }
        }

        if (this.alive) {
            for (int i = 0; i < enemies3.length; i++) {
                if (enemies3[i].active) {
                    if (overlaps(enemies3[i].posX, enemies3[i].posY, enemies3[i].hitWidth, enemies3[i].hitHeight)) {
                        enemies3[i].hp -= this.damage;

                        if (enemies3[i].hp <= 0) {
                            enemies3[i].dying = true;
                        }

                        if (this.piercing == 0) {
                            this.alive = false;
                        }
                    }
                }
            }
        }

        if (this.alive) {
            for (int i = 0; i < enemies4.length; i++) {
                if (enemies4[i].active) {
                    // Only this array skips enemies that are already dying; in the other three, a
                    // dying enemy still loses hp.
                    if (!enemies4[i].dying && overlaps(enemies4[i].posX, enemies4[i].posY, enemies4[i].hitWidth, enemies4[i].hitHeight)) {
                        enemies4[i].hp -= this.damage;

                        if (enemies4[i].hp <= 0) {
                            enemies4[i].dying = true;
                        }

                        if (this.piercing == 0) {
                            this.alive = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Source x is frameIndex times one frame's width: a 32 px strip with frameCount 4 gives 8 px
     * frames, so frameIndex 2 draws from x 16. The index moves on by one per draw and wraps to 0
     * at frameCount.
     */
    public final void draw() {
        if (this.alive) {
            this.game.drawImage(this.posX, this.posY, this.sprite.width / this.frameCount, this.sprite.height, this.frameIndex * (this.sprite.width / this.frameCount), 0, this.sprite);
            this.frameIndex++;

            if (this.frameCount <= this.frameIndex) {
                this.frameIndex = 0;
            }
        }
    }

    /**
     * Mode 1 slants use speed / 2 with integer division, so speed 9 moves 4 sideways per 9 down.
     * Direction codes not listed leave the bullet still.
     */
    public final void move() {
        if (this.alive) {
            // Mode 0 moves in eight directions; mode 1 (enemy shots) falls straight or diagonally.
            switch (this.mode) {
                case 0:
                    switch (this.direction) {
                        case 0:
                            this.posY -= this.speed;
                            return;
                        case 1:
                            this.posY += this.speed;
                            return;
                        case 2:
                            this.posX -= this.speed;
                            return;
                        case 3:
                            this.posX += this.speed;
                            return;
                        case 4:
                            this.posY -= this.speed;
                            this.posX -= this.speed;
                            return;
                        case 5:
                            this.posY -= this.speed;
                            this.posX += this.speed;
                            return;
                        case 6:
                            this.posY += this.speed;
                            this.posX -= this.speed;
                            return;
                        case 7:
                            this.posY += this.speed;
                            this.posX += this.speed;
                            return;
                        default:
                            return;
                    }
                case 1:
                    switch (this.direction) {
                        case 0:
                            this.posY += this.speed;
                            this.posX -= this.speed / 2;
                            return;
                        case 1:
                            this.posY += this.speed;
                            return;
                        case 2:
                            this.posY += this.speed;
                            this.posX += this.speed / 2;
                            return;
                        case 3:
                            this.posX += this.speed;
                            return;
                        default:
                            return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * Whichever size branch is taken, the test is the same strict overlap, so touching edges do
     * not count here. Health is lost by damage, and only a value below zero costs a life: health
     * 10 hit for 15 gives -5, lives drops and health refills to 150. lives below zero sets
     * gameOver and health 0. Any hit ends the bullet.
     */
    public final void collideWithPlayer(int playerX, int playerY, int playerWidth, int playerHeight) {
        int x = this.posX, y = this.posY, w = this.width, h = this.height;

        // While respawning is set, bullets pass through the player and stay alive.
        if (!GameCanvas.respawning && this.alive) {
            if (w >= playerWidth) {
                if (h >= playerHeight) {
                    if (playerX + playerWidth > x && playerX < x + w && playerY + playerHeight > y && playerY < y + h) {
                        if ((GameCanvas.health -= this.damage) < 0) {
                            GameCanvas.lives--;
                            GameCanvas.health = 150;

                            if (GameCanvas.lives < 0) {
                                GameCanvas.gameOver = true;
                                GameCanvas.health = 0;
                            }

                            GameCanvas.respawning = true;
                        }

                        this.alive = false;
                    }
                } else if (playerX + playerWidth > x && playerX < x + w && y + h > playerY && y < playerY + playerHeight) {
                    if ((GameCanvas.health -= this.damage) < 0) {
                        GameCanvas.lives--;
                        GameCanvas.health = 150;

                        if (GameCanvas.lives < 0) {
                            GameCanvas.gameOver = true;
                            GameCanvas.health = 0;
                        }

                        GameCanvas.respawning = true;
                    }

                    this.alive = false;
                }
            } else if (h >= playerHeight) {
                if (playerX + playerWidth > x && playerX < x + w && playerY + playerHeight > y && playerY < y + h) {
                    if ((GameCanvas.health -= this.damage) < 0) {
                        GameCanvas.lives--;
                        GameCanvas.health = 150;

                        if (GameCanvas.lives < 0) {
                            GameCanvas.gameOver = true;
                            GameCanvas.health = 0;
                        }

                        GameCanvas.respawning = true;
                    }

                    this.alive = false;
                }
            } else if (playerX + playerWidth > x && playerX < x + w && y + h > playerY && y < playerY + playerHeight) {
                if ((GameCanvas.health -= this.damage) < 0) {
                    GameCanvas.lives--;
                    GameCanvas.health = 150;

                    if (GameCanvas.lives < 0) {
                        GameCanvas.gameOver = true;
                        GameCanvas.health = 0;
                    }

                    GameCanvas.respawning = true;
                }

                this.alive = false;
            }
        }
    }

    /**
     * A bullet ends when its top reaches 0, when its bottom reaches maxY, or when it is more than
     * 5 px past a side edge; with width 8 that means posX <= -13 or posX >= maxX + 5.
     */
    public final void deactivateIfOut() {
        if (this.alive
                && (this.posY <= 0
                || this.posY + this.height >= this.maxY
                || this.posX <= -this.width - 5
                || this.posX >= this.maxX + 5)) {
            this.alive = false;
        }
    }
}
