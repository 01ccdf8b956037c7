/**
 * Pools of enemies in four groups, fed by scripted spawns keyed to map rows and by random spawns.
 * GameCanvas.nextSpawn holds the index of the next scripted entry to check.
 */
public final class EnemyManager {
    /**
     * Screen width, read once in the constructor; random spawns choose their x from randomInt(0,
     * width), so later changes to GameCanvas.screenWidth do not reach this object.
     */
    private int width;
    /**
     * Only sizes the first enemiesA array, which initLevel replaces with an array of mainCount
     * slots for levels 0 to 2.
     */
    private static int maxSlots = 8;
    /**
     * The four counts are static, so every EnemyManager shares them and each initLevel sets them
     * again; flagDying, spawn and updateAll use them as loop bounds for the matching group arrays.
     */
    private static int mainCount;
    private static int groupBCount;
    private static int groupCCount;
    private static int groupDCount;
    /**
     * Groups A to D are addressed by kind 1 to 4 in scripted spawns; random spawns only use A, B
     * and C, so group D only ever appears from the tables.
     */
    public Enemy[] enemiesA;
    public Enemy[] enemiesB;
    public Enemy[] enemiesC;
    public Enemy[] enemiesD;
    /**
     * kinds, patterns, columns and triggers point at the active level's tables, chosen by
     * initLevel, and spawn reads all four at the same index.
     */
    private int[] kinds;
    private int[] patterns;
    private int[] columns;
    private int[] triggers;
    /**
     * Counts calls that pass the random-pattern check, kept in 0 to 4 by the modulo in spawn; a
     * random spawn is tried each time it comes round to 0.
     */
    private int spawnTimer;
    private int[] spawnTable;
    /**
     * spawn multiplies a column by 24 to get the x position, so column 6 places an enemy at x 144
     * and column 0 at x 0.
     */
    private int[] level0Columns;
    private int[] level0Kinds;
    private int[] level0Patterns;
    private int[] level1Triggers;
    private int[] level1Columns;
    private int[] level1Kinds;
    private int[] level1Patterns;
    private int[] level2Triggers;
    private int[] level2Columns;
    private int[] level2Kinds;
    private int[] level2Patterns;

    public EnemyManager(GameCanvas canvas, SpriteImage enemySpriteA, SpriteImage enemySpriteB, SpriteImage enemySpriteC, SpriteImage enemySpriteD, SpriteImage explosionSprite, SpriteImage bulletSpriteA, SpriteImage bulletSpriteB, SpriteImage digitsSprite, SpriteImage flowerSprite) {
        // Level 0 tables. Each index is one spawn: its trigger row in spawnTable, and its column,
        // kind (1 to 4 for groups A to D) and pattern in the matching arrays. The four arrays must
        // keep equal length: 25 here, 4 for level 1 and 7 for level 2.
        this.spawnTable = new int[]{2, 2, 4, 4, 9, 11, 16, 20, 24, 27, 29, 32, 36, 37, 38, 44, 46, 57, 51, 54, 56, 57, 59, 61, 62};
        this.level0Columns = new int[]{2, 6, 2, 6, 6, 2, 6, 6, 1, 6, 5, 6, 6, 1, 5, 3, 6, 1, 6, 6, 1, 1, 6, 5, 0};
        this.level0Kinds = new int[]{1, 4, 1, 2, 1, 2, 4, 4, 1, 1, 2, 2, 4, 3, 2, 2, 1, 3, 4, 2, 1, 1, 4, 3, 2};
        this.level0Patterns = new int[]{18, 5, 7, 6, 4, 3, 5, 5, 3, 4, 15, 15, 5, 18, 19, 15, 14, 9, 5, 8, 3, 3, 5, 0, 1};
        this.level1Triggers = new int[]{14, 24, 36, 52};
        this.level1Columns = new int[]{6, 6, 2, 6};
        // Levels 1 and 2 script only kind 4, group D, with pattern 5 at every entry.
        this.level1Kinds = new int[]{4, 4, 4, 4};
        this.level1Patterns = new int[]{5, 5, 5, 5};
        this.level2Triggers = new int[]{11, 15, 31, 36, 46, 50, 55};
        this.level2Columns = new int[]{6, 2, 6, 1, 6, 6, 6};
        this.level2Kinds = new int[]{4, 4, 4, 4, 4, 4, 4};
        this.level2Patterns = new int[]{5, 5, 5, 5, 5, 5, 5};
        // Copied here, so width keeps the screen width from construction time.
        this.width = GameCanvas.screenWidth;
        this.enemiesA = new Enemy[maxSlots];
        this.spawnTimer = 0;
        this.initLevel(canvas, enemySpriteA, enemySpriteB, enemySpriteC, enemySpriteD, explosionSprite, bulletSpriteA, bulletSpriteB, digitsSprite, flowerSprite);
    }

    /**
     * Picks the tables for GameCanvas.level and builds 3, 3, 3 and 2 enemies for groups A to
     * D. A level outside 0 to 2 leaves the groups unfilled, and the update loops would then
     * fail on null.
     */
    private void initLevel(GameCanvas canvas, SpriteImage enemySpriteA, SpriteImage enemySpriteB, SpriteImage enemySpriteC, SpriteImage enemySpriteD, SpriteImage explosionSprite, SpriteImage bulletSpriteA, SpriteImage bulletSpriteB, SpriteImage digitsSprite, SpriteImage flowerSprite) {
        // The three branches differ only in the tables they select; the group sizes and the
        // enemies they build are identical.
        int level = GameCanvas.level;
        if (level == 0) {
            this.kinds = this.level0Kinds;
            this.patterns = this.level0Patterns;
            this.triggers = this.spawnTable;
            this.columns = this.level0Columns;
            // nextSpawn starts at the last index because spawn walks the tables downward; for
            // level 0 this is 24.
            GameCanvas.nextSpawn = this.triggers.length - 1;
            mainCount = 3;
            groupBCount = 3;
            groupCCount = 3;
            groupDCount = 2;
            // Each group array is sized by its count and filled in full, so after a level 0 to 2
            // setup no slot is null.
            this.enemiesA = new Enemy[mainCount];

            int i;
            for (i = 0; i < mainCount; ++i) {
                this.enemiesA[i] = new Enemy(canvas, enemySpriteA, explosionSprite, digitsSprite, bulletSpriteA, 2, 80, 5, 2);
            }

            this.enemiesB = new Enemy[groupBCount];

            for (i = 0; i < groupBCount; ++i) {
                this.enemiesB[i] = new Enemy(canvas, enemySpriteB, explosionSprite, digitsSprite, bulletSpriteB, 7, 120, 15, 3);
            }

            this.enemiesC = new Enemy[groupCCount];

            for (i = 0; i < groupCCount; ++i) {
                this.enemiesC[i] = new Enemy(canvas, enemySpriteC, explosionSprite, digitsSprite, bulletSpriteB, 10, 100, 15, 3);
            }

            this.enemiesD = new Enemy[groupDCount];

            for (i = 0; i < groupDCount; ++i) {
                // Group D uses a constructor with one more sprite argument, flowerSprite, placed
                // before bulletSpriteB.
                this.enemiesD[i] = new Enemy(canvas, enemySpriteD, explosionSprite, digitsSprite, flowerSprite, bulletSpriteB, 10, 50, 15, 2);
            }
        } else if (level == 1) {
            this.kinds = this.level1Kinds;
            this.patterns = this.level1Patterns;
            this.triggers = this.level1Triggers;
            this.columns = this.level1Columns;
            // Level 1 starts its scan at index 3, the last of its four entries.
            GameCanvas.nextSpawn = this.triggers.length - 1;
            mainCount = 3;
            groupBCount = 3;
            groupCCount = 3;
            groupDCount = 2;
            this.enemiesA = new Enemy[mainCount];

            int i;
            for (i = 0; i < mainCount; ++i) {
                this.enemiesA[i] = new Enemy(canvas, enemySpriteA, explosionSprite, digitsSprite, bulletSpriteA, 2, 80, 5, 2);
            }

            this.enemiesB = new Enemy[groupBCount];

            for (i = 0; i < groupBCount; ++i) {
                this.enemiesB[i] = new Enemy(canvas, enemySpriteB, explosionSprite, digitsSprite, bulletSpriteB, 7, 120, 15, 3);
            }

            this.enemiesC = new Enemy[groupCCount];

            for (i = 0; i < groupCCount; ++i) {
                this.enemiesC[i] = new Enemy(canvas, enemySpriteC, explosionSprite, digitsSprite, bulletSpriteB, 10, 100, 15, 3);
            }

            this.enemiesD = new Enemy[groupDCount];

            for (i = 0; i < groupDCount; ++i) {
                this.enemiesD[i] = new Enemy(canvas, enemySpriteD, explosionSprite, digitsSprite, flowerSprite, bulletSpriteB, 10, 50, 15, 2);
            }
        } else if (level == 2) {
            this.kinds = this.level2Kinds;
            this.patterns = this.level2Patterns;
            this.triggers = this.level2Triggers;
            this.columns = this.level2Columns;
            // Level 2 starts its scan at index 6, the last of its seven entries.
            GameCanvas.nextSpawn = this.triggers.length - 1;
            mainCount = 3;
            groupBCount = 3;
            groupCCount = 3;
            groupDCount = 2;
            this.enemiesA = new Enemy[mainCount];

            int i;
            for (i = 0; i < mainCount; ++i) {
                this.enemiesA[i] = new Enemy(canvas, enemySpriteA, explosionSprite, digitsSprite, bulletSpriteA, 2, 80, 5, 2);
            }

            this.enemiesB = new Enemy[groupBCount];

            for (i = 0; i < groupBCount; ++i) {
                this.enemiesB[i] = new Enemy(canvas, enemySpriteB, explosionSprite, digitsSprite, bulletSpriteB, 7, 120, 15, 3);
            }

            this.enemiesC = new Enemy[groupCCount];

            for (i = 0; i < groupCCount; ++i) {
                this.enemiesC[i] = new Enemy(canvas, enemySpriteC, explosionSprite, digitsSprite, bulletSpriteB, 10, 100, 15, 3);
            }

            this.enemiesD = new Enemy[groupDCount];

            for (i = 0; i < groupDCount; ++i) {
                this.enemiesD[i] = new Enemy(canvas, enemySpriteD, explosionSprite, digitsSprite, flowerSprite, bulletSpriteB, 10, 50, 15, 2);
            }
        }

    }

    /**
     * Sets dying on every active enemy in all four groups and leaves inactive ones alone;
     * PlayerShip calls it for a bomb. The extra dying test in group D only skips setting a flag
     * that is already true, so the result is the same as in the other groups.
     */
    public final void flagDying() {
        int i;
        for (i = 0; i < mainCount; ++i) {
            if (this.enemiesA[i].active) {
                this.enemiesA[i].dying = true;
            }
        }

        for (i = 0; i < groupBCount; ++i) {
            if (this.enemiesB[i].active) {
                this.enemiesB[i].dying = true;
            }
        }

        for (i = 0; i < groupCCount; ++i) {
            if (this.enemiesC[i].active) {
                this.enemiesC[i].dying = true;
            }
        }

        for (i = 0; i < groupDCount; ++i) {
            if (this.enemiesD[i].active && !this.enemiesD[i].dying) {
                this.enemiesD[i].dying = true;
            }
        }

    }

    /**
     * Called every frame. It scans down from nextSpawn and stops at the first trigger below
     * cursorRow, so the tables are read from the end while cursorRow falls, down to index 0. At
     * most one scripted spawn happens per call, so of two entries with the same row, the second
     * fires on a later call if cursorRow has not moved.
     */
    public final void spawn(GameCanvas canvas) {
        // scripted spawns, triggered when the map reaches a listed row
        for (int index = GameCanvas.nextSpawn; index >= 0; --index) {
            // Only equality fires an entry. An entry whose row is above cursorRow is stepped over,
            // and once a lower entry fires, nextSpawn moves below it, so that entry is not checked
            // again.
            if (this.triggers[index] == GameCanvas.cursorRow) {
                System.out.println("view.mapy");
                System.out.println(GameCanvas.cursorRow);
                System.out.println(GameCanvas.nextSpawn);
                int column = this.columns[index];
                int kind = this.kinds[index];
                int pattern = this.patterns[index];
                System.out.println(kind);
                System.out.println(pattern);
                // Moving nextSpawn below the fired index stops the same entry from firing again on
                // later calls while cursorRow stays on that row.
                GameCanvas.nextSpawn = index - 1;
                // Column times 24: column 5 gives x 120.
                int posX = column * 24;
                int slot;
                if (kind == 1) {
                    // Takes the first inactive slot. If every slot of the group is active, nothing
                    // spawns, and the entry is still used up because nextSpawn has already moved
                    // past it.
                    for (slot = 0; slot < mainCount; ++slot) {
                        if (!this.enemiesA[slot].active) {
                            this.enemiesA[slot].spawnAt(posX, pattern);
                            break;
                        }
                    }
                } else if (kind == 2) {
                    for (slot = 0; slot < groupBCount; ++slot) {
                        if (!this.enemiesB[slot].active) {
                            this.enemiesB[slot].spawnAt(posX, pattern);
                            break;
                        }
                    }
                } else if (kind == 3) {
                    for (slot = 0; slot < groupCCount; ++slot) {
                        if (!this.enemiesC[slot].active) {
                            this.enemiesC[slot].spawnAt(posX, pattern);
                            break;
                        }
                    }
                } else if (kind == 4) {
                    for (slot = 0; slot < groupDCount; ++slot) {
                        if (!this.enemiesD[slot].active) {
                            this.enemiesD[slot].spawnAt(posX, pattern);
                            break;
                        }
                    }
                }
                // Ends the scan after the first match whether or not a slot was free; a kind
                // outside 1 to 4 is used up the same way with no enemy spawned.
                break;
            }

            // With cursorRow falling, the entries from here down are not due yet, so the scan
            // stops instead of reading the whole table each frame.
            if (this.triggers[index] < GameCanvas.cursorRow) {
                break;
            }
        }

        // random spawns
        int randomX = canvas.randomInt(0, this.width);
        int randomPattern;
        // A randomPattern of 5 skips random spawning for this call and leaves spawnTimer unchanged.
        if ((randomPattern = canvas.randomInt(0, 20)) != 5) {
            if (this.spawnTimer > 1000) {
                this.spawnTimer = 0;
            }

            // Pre-increment then modulo 5 gives the cycle 1, 2, 3, 4, 0, so a random spawn is
            // tried on every fifth call that gets past the pattern check.
            this.spawnTimer = ++this.spawnTimer % 5;
            if (this.spawnTimer == 0) {
                // 0 picks group A, 1 picks group B and any other value goes to group C.
                int group = canvas.randomInt(0, 2);
                int slot;
                if (group == 0) {
                    for (slot = 0; slot < mainCount; ++slot) {
                        if (!this.enemiesA[slot].active) {
                            // The enemy gets randomX and the same randomPattern that was checked
                            // above, so it is never 5.
                            this.enemiesA[slot].spawnAt(randomX, randomPattern);
                            // return leaves spawn because random spawning is its last step; if
                            // every slot of the chosen group is active, nothing spawns and the
                            // next try waits for the timer's next wrap.
                            return;
                        }
                    }

                } else if (group == 1) {
                    for (slot = 0; slot < groupBCount; ++slot) {
                        if (!this.enemiesB[slot].active) {
                            this.enemiesB[slot].spawnAt(randomX, randomPattern);
                            return;
                        }
                    }

                } else {
                    for (slot = 0; slot < groupCCount; ++slot) {
                        if (!this.enemiesC[slot].active) {
                            this.enemiesC[slot].spawnAt(randomX, randomPattern);
                            return;
                        }
                    }

                }
            }
        }
    }

    /**
     * Calls update on every slot in the order A, B, C, D without checking active, so any skipping
     * of inactive enemies is left to Enemy.update.
     */
    public final void updateAll() {
        int i;
        for (i = 0; i < mainCount; ++i) {
            this.enemiesA[i].update();
        }

        for (i = 0; i < groupBCount; ++i) {
            this.enemiesB[i].update();
        }

        for (i = 0; i < groupCCount; ++i) {
            this.enemiesC[i].update();
        }

        for (i = 0; i < groupDCount; ++i) {
            this.enemiesD[i].update();
        }

    }
}
