/**
 * Runs one foe that follows a scripted movement pattern, fires from its own small Bullet pool,
 * hurts the player on contact and plays a two-frame explosion that adds to the score. spawnAt
 * resets position and step counters and sets active. update is then called once per frame: it runs
 * movement, contact with the player, firing, and the explosion or sprite drawing, and it
 * deactivates the enemy once it leaves the play area. Finally it advances the bullets, which it
 * does even when inactive. State is shared through static fields of GameCanvas (level, health,
 * lives, respawning, score, bombing) and PlayerShip, and Bullet.checkHits writes hp and dying
 * directly. Pattern 5 acts as a pickup: touching it after it starts dying grants a power-up
 * instead of costing health.
 */
public final class Enemy {

    /**
     * flowerSprite is drawn only by pattern 5 once its explosion has played.
     */
    private SpriteImage sprite, explosionSprite, digitsSprite, flowerSprite;
    private GameCanvas game;
    /**
     * Public so Bullet.checkHits can read the position with hitWidth and hitHeight.
     */
    public int posX, posY;
    /**
     * step tracks progress through a pattern's phases. Many phases post-increment it two or three
     * times per call, so one phase may last fewer frames than its bounds suggest. subStep drives
     * drift and picks pattern 5's sprite row.
     */
    private int step, subStep;
    private int frameIndex, frameCount;
    public int hitWidth, hitHeight;
    private int frameWidth, frameHeight;
    /**
     * Added to the entry drop, so those phases fall 5 + 3 = 8 px per frame.
     */
    private static int accel = 3;
    private int screenWidth, pattern, bulletTimer, bulletDamage, bulletSpeed;
    public int hp;
    private int scoreValue;
    public boolean dying;
    private int explosionFrame;
    private Bullet[] bullets;
    /**
     * With one slot, a new shot is fired only after the previous one has ended.
     */
    private int bulletSlots = 1;
    public boolean active;

    /**
     * Variant with a fixed two-frame strip: hp 10, score 50, bullet damage 15. The trailing ints
     * are ignored.
     */
    public Enemy(GameCanvas canvas, SpriteImage sprite, SpriteImage explosionSprite, SpriteImage digitsSprite, SpriteImage flowerSprite, SpriteImage bulletSprite, int unused1, int unused2, int unused3, int unused4) {
        this.game = canvas;
        this.explosionSprite = explosionSprite;
        this.digitsSprite = digitsSprite;
        this.flowerSprite = flowerSprite;
        hp = 10;
        scoreValue = 50;
        frameIndex = 0;
        active = false;
        dying = false;
        explosionFrame = 0;
        bulletDamage = 15;
        this.sprite = sprite;
        screenWidth = GameCanvas.screenWidth;
        frameHeight = GameCanvas.screenHeight;
        // Hitbox and cell are half the strip width: a 52 px strip gives 26 px.
        hitWidth = sprite.width / 2;
        hitHeight = sprite.height;
        frameWidth = sprite.width / 2;
        frameHeight = sprite.height;
        frameCount = 2;
        active = false;
        bullets = new Bullet[bulletSlots];

        // Reads GameCanvas.level now, so the bullet speed is fixed for this enemy's lifetime.
        // Later state changes need a new Enemy.
        chooseBulletSpeed();

        for (int i = 0; i < bulletSlots; i++) {
            // Each enemy owns its bullets, built as 4-frame enemy shots.
            bullets[i] = new Bullet(canvas, bulletSprite, 4);
        }
    }

    /**
     * Variant without flowerSprite. Pattern 5 draws flowerSprite after its explosion, so that
     * pattern needs the other constructor.
     */
    public Enemy(GameCanvas canvas, SpriteImage sprite, SpriteImage explosionSprite, SpriteImage digitsSprite, SpriteImage bulletSprite, int hp, int scoreValue, int bulletDamage, int frameCount) {
        this.game = canvas;
        this.explosionSprite = explosionSprite;
        this.digitsSprite = digitsSprite;
        this.hp = hp;
        this.scoreValue = scoreValue;
        this.flowerSprite = null;
        frameIndex = 0;
        active = false;
        dying = false;
        explosionFrame = 0;
        this.bulletDamage = bulletDamage;
        this.sprite = sprite;
        screenWidth = GameCanvas.screenWidth;
        frameHeight = GameCanvas.screenHeight;
        // The strip is split evenly: 90 px over 3 frames gives 30 px; a frameCount of 0 throws
        // ArithmeticException.
        hitWidth = sprite.width / frameCount;
        hitHeight = sprite.height;
        frameWidth = sprite.width / frameCount;
        frameHeight = sprite.height;

        this.frameCount = frameCount;
        active = false;
        bullets = new Bullet[bulletSlots];

        chooseBulletSpeed();

        for (int i = 0; i < bulletSlots; i++) {
            bullets[i] = new Bullet(canvas, bulletSprite, 4);
        }
    }

    /**
     * Pattern 5 starts half a sprite plus 5 px above the top; others start fully above it. With
     * height 25 that is -25 / 2 - 5 = -17, or -25. hp, bulletTimer and frameIndex are left as they
     * were.
     */
    public final void spawnAt(int spawnX, int pattern) {
        step = 0;
        this.subStep = 0;
        this.posX = spawnX;

        if (pattern == 5) {
            this.posY = (-this.sprite.height / 2) - 5;
        } else {
            this.posY = -this.sprite.height;
        }

        this.pattern = pattern;
        active = true;
        dying = false;
        explosionFrame = 0;
    }

    /**
     * level 7 and up gives 11, 6 gives 10, 4 or 5 gives 9, and anything lower keeps 6.
     */
    private void chooseBulletSpeed() {
        bulletSpeed = 6;

        if (GameCanvas.level > 6) {
            bulletSpeed = 11;
        } else if (GameCanvas.level > 5) {
            bulletSpeed = 10;
        } else if (GameCanvas.level > 3) {
            bulletSpeed = 9;
        }
    }

    /**
     * Trace: the first 10 calls drop 8 px each. From step 10 each call adds 2 to step, so steps
     * 11, 13 and 15 give three moves of (+4, +4), and then drift takes over. Reaching the right
     * limit sets step 16, so drift starts on the next call.
     */
    private void sweepRight() {
        if (step++ < 10) {
            posY += 5 + accel;
        } else if (step++ < 16) {
            if (posX + 4 > screenWidth - hitWidth) {
                step = 16;
            } else {
                posX += 4;
                posY += 4;
            }
        } else {
            drift();
        }
    }

    /**
     * Mirrors sweepRight: it moves left and stops the sweep at x 0.
     */
    private void sweepLeft() {
        if (step++ < 10) {
            posY += 5 + accel;
        } else if (step++ < 16) {
            if (posX - 4 < 0) {
                step = 16;
            } else {
                posX -= 4;
                posY += 4;
            }
        } else {
            drift();
        }
    }

    /**
     * subStep 0 to 39 moves right 3 per call, and the right limit jumps it to 40. Values 40 to 79
     * move left 3, and reaching the left edge resets it to 0. At 80 the call only resets it to 0.
     */
    private void drift() {
        if (subStep < 40) {
            subStep++;
            if (posX + 3 >= screenWidth - hitWidth) {
                subStep = 40;
            } else {
                posX += 3;
            }
        } else if (subStep < 80) {
            subStep++;
            if (posX - 3 > 0) {
                posX -= 3;
            } else {
                subStep = 0;
            }
        } else {
            subStep = 0;
        }
    }

    /**
     * After 10 drops of 8 px it slides 4 px per frame for good: right when direction is true, left
     * when false.
     */
    private void arc(boolean direction) {
        if (step++ < 10) {
            posY += 5 + accel;
        } else if (direction) {
            posX += 4;
        } else {
            posX -= 4;
        }
    }

    public final void update() {
        if (active) {
            // Movement script chosen by pattern; step counts the frames spent in it.
            switch (pattern) {
                // Patterns 0 and 1 drop 8 px for 5 frames. Then step rises by 2 per call, so
                // values 6 to 24 give 10 frames of diagonal descent. After that the enemy climbs
                // diagonally out.
                case 0:
                    if (step++ < 5) {
                        posY += 5 + accel;
                    } else if (step++ < 25) {
                        posY += 5;
                        posX -= 5;
                    } else {
                        posY -= 5;
                        posX -= 5;
                    }
                    break;
                case 1:
                    if (step++ < 5) {
                        posY += 5 + accel;
                    } else if (step++ < 25) {
                        posY += 5;
                        posX += 5;
                    } else {
                        posY -= 5;
                        posX += 5;
                    }
                    break;
                // The pickup keeps sinking 2 px per frame even while dying, but it only drifts
                // sideways while alive.
                case 5:
                    if (!dying) {
                        drift();
                    }

                    posY += 2;
                    break;
                // Trace: 5 frames down, then steps 6 and 8 give two moves left. Next a third
                // increment gives one 5 px drop, and then it moves right 3 per frame. Hitting the
                // left edge sets step 10, which leads to the same single drop.
                case 13:
                    if (step++ < 5) {
                        posY += 5;
                    } else if (step++ < 10) {
                        if (posX - 3 < 0) {
                            step = 10;
                        } else {
                            posX -= 3;
                        }
                    } else if (step++ < 14) {
                        posY += 5;
                    } else {
                        posX += 3;
                    }
                    break;
                case 24:
                    if (step++ < 15) {
                        posY += 5 + accel;
                    } else {
                        posY -= 5;
                        posX += 5;
                    }
                    break;
                case 25:
                    if (step++ < 15) {
                        posY += 5 + accel;
                    } else {
                        posY -= 5;
                        posX -= 5;
                    }
                    break;
                case 2:
                    if (step++ < 15) {
                        posY += 5 + accel;
                    } else {
                        posY -= 3;
                    }
                    break;
                case 3:
                case 21:
                    sweepRight();
                    break;
                case 4:
                case 22:
                    sweepLeft();
                    break;
                case 23:
                    sweepLeft();
                    break;
                // Trace: the call that moves with step 7 does (-3, +4), and the one with step 9
                // does (-5, +2). After that it moves left 3 per frame.
                case 6:
                    if (step++ < 5) {
                        posY += 5;
                    } else if (step++ < 10) {
                        if (posX - 3 < 0) {
                            step = 10;
                        } else {
                            posY += 2 + Math.abs(step - 9);
                            posX -= Math.abs(step - 4);
                        }
                    } else {
                        posX -= 3;
                    }
                    break;
                // Mirrors pattern 6 for the two sweep frames, (+3, +4) then (+5, +2); after that
                // it moves left 3 per frame like pattern 6.
                case 7:
                    if (step++ < 5) {
                        posY += 5;
                    } else if (step++ < 10) {
                        if (posX + Math.abs(step - 4) > screenWidth - hitWidth) {
                            step = 10;
                        } else {
                            posY += 2 + Math.abs(step - 9);
                            posX += Math.abs(step - 4);
                        }
                    } else {

                        posX -= 3;
                    }
                    break;
                // After 5 drops, step values 6 to 48 give up to 22 frames moving right 5, fewer if
                // the right limit sets step 50. Then it moves back left 5 per frame; pattern 17
                // mirrors this.
                case 8:
                    if (step++ < 8) {
                        posY += 5 + accel;
                    } else {
                        drift();
                    }
                    break;
                case 15:
                    if (step++ < 12) {
                        posY += 5 + accel;
                    } else if (step++ < 22) {
                        posY -= 3;
                    } else {
                        drift();
                    }
                    break;
                case 20:
                    if (step++ < 12) {
                        posY += 5;
                    } else if (step++ < 22) {
                        posY -= 3;
                    } else {
                        drift();
                    }
                    break;
                case 9:
                    arc(true);
                    break;
                case 10:
                    arc(false);
                    break;
                case 11:
                    int dir;

                    // The direction is drawn again every frame; any result other than 0 or 1 drops
                    // straight down 5.
                    if ((dir = game.randomInt(0, 2)) == 0) {
                        posY += 3;
                        posX -= 2;
                    } else if (dir == 1) {
                        posY += 3;
                        posX += 2;
                    } else {
                        posY += 5;
                    }
                    break;
                case 12:
                    posY += 5;
                    break;
                // Like pattern 7 but with one 5 px drop after the sweep, then left 3 per frame.
                case 14:
                    if (step++ < 5) {
                        posY += 5;
                    } else if (step++ < 10) {
                        if (posX + Math.abs(step - 4) > screenWidth - hitWidth) {
                            step = 10;
                        } else {
                            posY += 2 + Math.abs(step - 9);
                            posX += Math.abs(step - 4);
                        }
                    } else if (step++ < 14) {
                        posY += 5;
                    } else {
                        posX -= 3;
                    }
                    break;

                case 16:
                    if (step++ < 5) {
                        posY += 5;
                    } else if  (step++ < 50) {
                        if (posX + 5 > screenWidth - hitWidth) {
                            step = 50;
                        } else {
                            posX += 5;
                        }
                    } else {
                        posX -= 5;
                    }
                    break;

                case 17:
                    if (step++ < 5) {
                        posY += 5;
                    } else if  (step++ < 50) {
                        if (posX - 5 < 0) {
                            step = 50;
                        } else {
                            posX -= 5;
                        }
                    } else  {
                        posX += 5;
                    }
                    break;

                // Trace: 5 drops of 8, then 7 frames of (+5, +5) at even steps 6 to 18. Next,
                // three increments per call give 5 frames of (+5, -5) at steps 21 to 33, and then
                // drift. The right limit sets step 35, which skips to drift. Pattern 19 mirrors
                // this.
                case 18:
                    if (step++ < 5) {
                        posY += 5 + accel;
                    } else if (step++ < 20) {
                        posY += 5;
                        posX += 5;
                    } else if  (step++ < 35) {
                        if (posX + 5 > screenWidth - hitWidth) {
                            step = 35;
                        } else{                          
                            posY -= 5;
                            posX += 5;
                        }
                    } else {
                        drift();
                    }
                    break;

                case 19:
                    if (step++ < 5) {
                        posY += 5 + accel;
                    } else if (step++ < 20) {
                        posY += 5;
                        posX -= 5;
                    } else if  (step++ < 35) {
                        if (posX - 5 < 0) {
                            step = 35;
                        } else{                          
                            posY -= 5;
                            posX -= 5;
                        }
                    } else {
                        drift();
                    }
                    break;

                // 16 drops of 8, then 10 frames right 5 (steps 17 to 35), then 3 frames up 5
                // (steps 38, 41, 44), and then left 5 per frame for good. Pattern 27 mirrors the
                // sideways moves.
                case 26:
                    if (step++ < 16) {
                        posY += 5 + accel;
                    } else if (step++ < 36) {
                        posX += 5;
                    } else if (step++ < 46) {
                        posY -= 5;
                    } else {
                        posX -= 5;
                    }
                    break;
                case 27:
                    if (step++ < 16) {
                        posY += 5 + accel;
                    } else if (step++ < 36) {
                        posX -= 5;
                    } else if (step++ < 46) {
                        posY -= 5;
                    } else {
                        posX += 5;
                    }
                    break;
                default:
                    break;
            }

            int enemyX = this.posX,
                    enemyY = this.posY,
                    enemyWidth = this.hitWidth,
                    enemyHeight = this.hitHeight,
                    playerX = PlayerShip.x,
                    playerY = PlayerShip.y,
                    playerWidth = PlayerShip.width,
                    playerHeight = PlayerShip.height;

            // Contact is ignored while respawning is set. Losing a life below sets that flag, which
            // also disables Bullet.collideWithPlayer.
            if (active && !GameCanvas.respawning) {
                // The pickup only responds when dying, using a fixed 16 x 16 box with inclusive
                // edges. Switching to pattern 6 means that, once its explosion has played, the
                // dying branch below deactivates it instead of drawing flowerSprite.
                if (this.pattern == 5) {
                    if (this.dying
                            && (this.posX <= playerX + playerWidth && this.posX + 16 >= playerX && this.posY <= playerY + playerHeight && this.posY + 16 >= playerY)) {
                        GameCanvas.poweredUp = true;
                        GameCanvas.fireInterval = 2;
                        this.pattern = 6;
                    }
                } else {
                    // Every size branch applies the same strict overlap. dying is not checked
                    // first, so each frame of overlap during the explosion costs another 5 until
                    // respawning is set or the enemy goes inactive.
                    if (enemyWidth >= playerWidth) {
                        if (enemyHeight >= playerHeight) {
                            if (playerX + playerWidth > enemyX && playerX < enemyX + enemyWidth && playerY + playerHeight > enemyY && playerY < enemyY + enemyHeight) {
                                // Each contact costs 5. Once health drops below zero, e.g. 3 - 5
                                // = -2, lives drops by one and health refills to 150.
                                // lives below zero ends the game with health 0.
                                if ((GameCanvas.health -= 5) < 0) {
                                    GameCanvas.lives--;
                                    GameCanvas.health = 150;

                                    if (GameCanvas.lives < 0) {
                                        GameCanvas.gameOver = true;
                                        GameCanvas.health = 0;
                                    }

                                    GameCanvas.respawning = true;
                                }

                                this.dying = true;
                            }
                        } else if (playerX + playerWidth > enemyX && playerX < enemyX + enemyWidth && enemyY + enemyHeight > playerY && enemyY < playerY + playerHeight) {
                            if ((GameCanvas.health -= 5) < 0) {
                                GameCanvas.lives--;
                                GameCanvas.health = 150;

                                if (GameCanvas.lives < 0) {
                                    GameCanvas.gameOver = true;
                                    GameCanvas.health = 0;
                                }

                                GameCanvas.respawning = true;
                            }

                            this.dying = true;
                        }
                    } else if (enemyHeight >= playerHeight) {
                        if (playerX + playerWidth > enemyX && playerX < enemyX + enemyWidth && playerY + playerHeight > enemyY && playerY < enemyY + enemyHeight) {
                            if ((GameCanvas.health -= 5) < 0) {
                                GameCanvas.lives--;
                                GameCanvas.health = 150;

                                if (GameCanvas.lives < 0) {
                                    GameCanvas.gameOver = true;
                                    GameCanvas.health = 0;
                                }

                                GameCanvas.respawning = true;
                            }

                            this.dying = true;
                        }
                    } else if (playerX + playerWidth > enemyX && playerX < enemyX + enemyWidth && enemyY + enemyHeight > playerY && enemyY < playerY + playerHeight) {
                        if ((GameCanvas.health -= 5) < 0) {
                            GameCanvas.lives--;
                            GameCanvas.health = 150;

                            if (GameCanvas.lives < 0) {
                                GameCanvas.gameOver = true;
                                GameCanvas.health = 0;
                            }

                            GameCanvas.respawning = true;
                        }

                        this.dying = true;
                    }
                }
            }

            // Shots start at the horizontal centre of the frame, 5 px above the bottom of the
            // hitbox.
            int bulletX = this.posX + (this.frameWidth) / 2,
                    bulletY = this.posY + (this.hitHeight) - 5;

            // The timer wraps every 25 frames: at 24 it becomes 25 % 25 = 0 and fires, if the slot
            // is free. The timer keeps running while the enemy is dying.
            bulletTimer = ++this.bulletTimer % 25;

            if (bulletTimer == 0) {
                for (int i = 0; i < bulletSlots; i++) {
                    if (!this.bullets[i].alive) {
                        this.bullets[i].fire(bulletX, bulletY, 1, this.bulletDamage, bulletSpeed);
                        break;
                    }
                }
            }

            // The explosion has two frames. Its score digits rise 4 px, then 8 px (explosionFrame
            // << 2). Score is added once, on the first frame, unless bombing is set. The call
            // after the second frame resets the enemy.
            if (dying) {
                if (this.explosionFrame < 2) {
                    this.game.drawImage(this.posX, this.posY, this.explosionSprite.width / 2, this.explosionSprite.height, this.explosionFrame * (this.explosionSprite.width / 2), 0, this.explosionSprite);
                    this.explosionFrame++;
                    this.game.drawScore(this.posX, this.posY - (this.explosionFrame << 2), this.scoreValue, this.digitsSprite);

                    if (this.explosionFrame == 1 && !GameCanvas.bombing) {
                        GameCanvas.score += this.scoreValue;
                    }
                } else {
                    // Pattern 5 never clears active on this path. It keeps drawing flowerSprite
                    // until the contact check above switches its pattern.
                    if (pattern == 5) {
                        this.game.drawImage(this.posX, this.posY, this.flowerSprite.width, this.flowerSprite.height, 0, 0, this.flowerSprite);
                    } else {
                        this.active = false;
                        this.dying = false;
                        this.explosionFrame = 0;
                    }
                }
            } else if (this.posX > -10 && this.posX + this.hitWidth < 250 && this.posY + this.hitHeight >= -10 && this.posY < 330) {
                if (this.pattern == 5) {
                    // Pattern 5 uses 26 x 25 cells: row y 25 while drift moves right (subStep
                    // below 40), row 0 while it moves left.
                    if (this.subStep < 40) {
                        this.game.drawImage(this.posX, this.posY, 26, 25, this.frameWidth * this.frameIndex, 25, this.sprite);
                    } else {
                        this.game.drawImage(this.posX, this.posY, 26, 25, this.frameWidth * this.frameIndex, 0, this.sprite);
                    }
                } else {
                    this.game.drawImage(this.posX, this.posY, this.frameWidth, this.frameHeight, this.frameWidth * this.frameIndex, 0, this.sprite);
                }

                this.frameIndex++;

                if (this.frameIndex >= this.frameCount) {
                    this.frameIndex = 0;
                }
            } else {
                this.active = false;
            }
        }

        // Bullets advance every frame even after the enemy is inactive, so a shot in flight
        // finishes its path. Culling comes before draw, so a bullet that leaves the screen is not
        // painted that frame.
        for (int i = 0; i < bulletSlots; i++) {
            bullets[i].move();
            bullets[i].collideWithPlayer(PlayerShip.x, PlayerShip.y, PlayerShip.width, PlayerShip.height);
            bullets[i].deactivateIfOut();
            bullets[i].draw();
        }
    }
}
