/*
 * Checks single game rules directly on game objects: enemy movement, ramming and shot damage, the
 * flower power-up, player shots, spawning, the boss, the bomb and map scrolling. The game keeps
 * its state in statics of GameCanvas, PlayerShip, ShooterStage and InputState, so setUp clears the
 * flags and parks the ship at 1000,1000 before each test. Each test then sets only the statics it
 * reads and steps the objects by calling their update, hit or draw methods itself, with no game
 * thread involved.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class GameRulesTest {
    /**
     * An empty group, passed to checkHits for the enemy groups a test does not use.
     */
    private static final Enemy[] NONE = new Enemy[0];
    private GameCanvas canvas;
    private SpriteImage blood;
    private SpriteImage digits;

    @Before
    public void setUp() {
        this.canvas = Phone.canvas();
        this.blood = Phone.image("/res/blood.png");
        this.digits = Phone.image("/res/shizi.png");
        // These are statics shared by every test run in this emulator, so each flag is reset here.
        GameCanvas.respawning = false;
        GameCanvas.gameOver = false;
        GameCanvas.levelDone = false;
        GameCanvas.poweredUp = false;
        GameCanvas.level = 0;
        ShooterStage.active = false;
        InputState.fire = false;
        // Parked far from every position used below, so no enemy or shot reaches the ship unless a
        // test moves it.
        placeShip(1000, 1000);
    }

    /**
     * Sets the ship's box directly; at 24x24 it is the same size as the enemy from enemy(), so the
     * overlap cases are easy to count.
     */
    private static void placeShip(int x, int y) {
        PlayerShip.x = x;
        PlayerShip.y = y;
        PlayerShip.width = 24;
        PlayerShip.height = 24;
    }

    /** A group B enemy, 24x24 with 7 hp, spawned above the screen. */
    private Enemy enemy(int x, int pattern) {
        // One plain shot takes this enemy from 7 hp to 2, as the shot test checks, so it takes a
        // second hit to die.
        Enemy enemy = new Enemy(this.canvas, Phone.image("/res/enemy1.png"), this.blood, this.digits, Phone.image("/res/bullet1.png"), 7, 120, 15, 3);
        enemy.spawnAt(x, pattern);
        return enemy;
    }

    private Bullet shot() {
        // A player shot; the shot test launches it with a last argument of 0 for a shot that is
        // used up and 1 for one that goes on.
        return new Bullet(this.canvas, Phone.image("/res/playerbullet0.png"), Phone.image("/res/playerbullet1.png"), 1);
    }

    /**
     * Builds the four enemy groups A to D from their images, with the same image for both enemy
     * shots.
     */
    private EnemyManager manager() {
        SpriteImage bullet = Phone.image("/res/bullet0.png");
        return new EnemyManager(this.canvas, Phone.image("/res/enemy0.png"), Phone.image("/res/enemy1.png"), Phone.image("/res/enemy2.png"), Phone.image("/res/enemy3.png"), this.blood, bullet, bullet, this.digits, Phone.image("/res/flower.png"));
    }

    @Test
    public void enemiesDescendThenFollowTheirPatternAndAreFreedOffScreen() {
        // It spawns at y -24, one enemy height above the top.
        Enemy enemy = enemy(100, 2);
        assertEquals(-24, enemy.posY);
        // Fifteen descent steps of 8 px bring it to y 96; the sixteenth switches pattern 2 to its
        // climb, leaving 93.
        for (int i = 0; i < 15; ++i) {
            enemy.update();
        }
        assertEquals(-24 + 15 * 8, enemy.posY);
        enemy.update();
        assertEquals("then it climbs", 93, enemy.posY);

        // Pattern 8 descends for 8 steps, to y 40, and its ninth step moves it sideways, from x
        // 100 to 103.
        enemy = enemy(100, 8);
        for (int i = 0; i < 9; ++i) {
            enemy.update();
        }
        assertEquals(-24 + 8 * 8, enemy.posY);
        assertEquals("then it drifts", 103, enemy.posX);

        enemy = enemy(100, 12);
        // Placed at y 300, it must be freed within six updates.
        enemy.posY = 300;
        for (int i = 0; i < 6; ++i) {
            enemy.update();
        }
        assertFalse("below the screen it is freed", enemy.active);
    }

    @Test
    public void contactCostsHealthThenALifeAndTheLastLifeEndsTheGame() {
        placeShip(100, 200);
        GameCanvas.health = 7;
        GameCanvas.lives = 1;
        Enemy enemy = enemy(100, 99);
        // At 100,200 the enemy covers the ship's box exactly, so its update rams the ship: health
        // goes from 7 to 2.
        enemy.posY = 200;
        enemy.update();
        assertEquals(2, GameCanvas.health);
        assertTrue("ramming kills the enemy", enemy.dying);

        // Ramming again with 2 health left costs the one life: lives drops to 0, health refills to
        // 150, and the ship is respawning but the game is not over.
        enemy.spawnAt(100, 99);
        enemy.posY = 200;
        enemy.update();
        assertEquals(0, GameCanvas.lives);
        assertEquals(150, GameCanvas.health);
        assertTrue("the ship is down", GameCanvas.respawning);
        assertFalse(GameCanvas.gameOver);

        // With respawning cleared the next hit counts; with lives at 0, an enemy shot inside the
        // ship's box takes lives to -1, ends the game and leaves health at 0.
        GameCanvas.respawning = false;
        GameCanvas.health = 3;
        SpriteImage shotImage = Phone.image("/res/bullet0.png");
        Bullet enemyShot = new Bullet(this.canvas, shotImage, 4);
        enemyShot.fire(105, 205, 1, 15, 6);
        enemyShot.collideWithPlayer(PlayerShip.x, PlayerShip.y, PlayerShip.width, PlayerShip.height);
        assertFalse(enemyShot.alive);
        assertEquals(-1, GameCanvas.lives);
        assertTrue("game over", GameCanvas.gameOver);
        assertEquals(0, GameCanvas.health);

        // Just left of a wider ship, a narrower enemy or shot does not touch it.
        GameCanvas.respawning = false;
        GameCanvas.health = 100;
        PlayerShip.width = 40;
        // Two passes, ship height 24 and then 40, so a square and a tall ship box are both tried;
        // the loop stops at 56.
        for (PlayerShip.height = 24; PlayerShip.height <= 40; PlayerShip.height += 16) {
            // The enemy spans x 76 to 100 and the ship starts at 100: the spans only touch, which
            // does not count as contact.
            enemy.spawnAt(100 - 24, 99);
            enemy.posY = 200;
            enemy.update();
            // The shot's right edge also lands on x 100; the box passed to collideWithPlayer is 2
            // high on the first pass and 24 on the second.
            enemyShot.fire(100 - shotImage.width, 200, 1, 15, 6);
            enemyShot.collideWithPlayer(100, 200, 40, PlayerShip.height == 24 ? 2 : 24);
            assertTrue(enemyShot.alive);
        }
        // All four near misses leave health at 100.
        assertEquals(100, GameCanvas.health);
    }

    @Test
    public void touchingTheFlowerOfADyingPatternFiveEnemyGivesDoubleShots() {
        placeShip(100, 200);
        // One shot every third frame before the power-up, so the change to 2 shows.
        GameCanvas.fireInterval = 3;
        GameCanvas.health = 150;
        Enemy carrier = new Enemy(this.canvas, Phone.image("/res/enemy3.png"), this.blood, this.digits, Phone.image("/res/flower.png"), Phone.image("/res/bullet1.png"), 10, 50, 15, 2);
        carrier.spawnAt(100, 5);
        carrier.posY = 200;
        // Alive and on the ship, this pattern 5 carrier costs nothing: health stays at 150 and no
        // power-up is given.
        carrier.update();
        assertFalse("a living carrier does not touch", GameCanvas.poweredUp);
        assertEquals(150, GameCanvas.health);
        // Once it is dying, the same overlap picks up its flower.
        carrier.dying = true;
        carrier.update();
        assertTrue(GameCanvas.poweredUp);
        assertEquals("a shot every second frame", 2, GameCanvas.fireInterval);
    }

    @Test
    public void shotsHurtEnemiesPiercingShotsGoThroughAndShotsEndAtTheTop() {
        Enemy enemy = enemy(100, 99);
        enemy.posY = 100;
        Bullet shot = shot();
        // A plain shot at 105,105 meets the enemy at 100,100; 7 hp drops to 2, and the shot is
        // spent.
        shot.launch(105, 105, 0, 5, 15, 0);
        shot.checkHits(new Enemy[] {enemy}, NONE, NONE, NONE);
        assertEquals(2, enemy.hp);
        assertFalse(enemy.dying);
        assertFalse("a plain shot is used up", shot.alive);

        // A piercing shot at 115,135 still meets the enemy, takes its last 2 hp and goes on alive.
        shot.launch(115, 135, 0, 5, 15, 1);
        shot.checkHits(new Enemy[] {enemy}, NONE, NONE, NONE);
        assertTrue(enemy.dying);
        assertTrue("a piercing shot goes on", shot.alive);

        // Launched at y 20, one move keeps the shot on screen; the second takes it past the top,
        // and deactivateIfOut frees it.
        shot.launch(105, 20, 0, 5, 15, 0);
        shot.move();
        shot.deactivateIfOut();
        assertTrue(shot.alive);
        shot.move();
        shot.deactivateIfOut();
        assertFalse(shot.alive);
    }

    @Test
    public void scriptedSpawnsComeAtTheirRowAndRandomOnesNeverBringGroupD() {
        GameCanvas.level = 1;
        EnemyManager manager = manager();
        GameCanvas.cursorRow = 53;
        manager.spawn(this.canvas);
        assertFalse(manager.enemiesD[0].active);
        GameCanvas.cursorRow = 52;
        manager.spawn(this.canvas);
        assertTrue(manager.enemiesD[0].active);
        assertEquals(6 * 24, manager.enemiesD[0].posX);
        assertEquals("pattern 5 starts half hidden", -50 / 2 - 5, manager.enemiesD[0].posY);

        GameCanvas.cursorRow = 100;
        for (int i = 0; i < 300; ++i) {
            manager.spawn(this.canvas);
        }
        int active = 0;
        for (int i = 0; i < 3; ++i) {
            active += (manager.enemiesA[i].active ? 1 : 0) + (manager.enemiesB[i].active ? 1 : 0) + (manager.enemiesC[i].active ? 1 : 0);
        }
        assertTrue(active > 0);
        assertFalse(manager.enemiesD[1].active);
    }

    @Test
    public void shotsWearTheBossDownAndItsDefeatEndsTheLevel() {
        // Constructing the boss does not activate it; its width reads 60 afterwards.
        new ShooterStage(this.canvas, Phone.image("/res/boss0.png"), Phone.image("/res/Bossbullet0.png"), null, 10, 120, 40);
        assertFalse(ShooterStage.active);
        assertEquals(60, ShooterStage.width);
        // Activated by hand at 100,30, so shots at 110,40 land inside it.
        ShooterStage.active = true;
        ShooterStage.posX = 100;
        ShooterStage.posY = 30;
        Bullet shot = shot();
        // The first shot leaves 5 hp; the second ends the boss, which deactivates it and sets
        // levelDone.
        shot.launch(110, 40, 0, 5, 15, 0);
        shot.checkHits(NONE, NONE, NONE, NONE);
        assertEquals(5, ShooterStage.hp);
        assertFalse(shot.alive);
        assertFalse(GameCanvas.levelDone);
        shot.launch(110, 40, 0, 5, 15, 0);
        shot.checkHits(NONE, NONE, NONE, NONE);
        assertFalse(ShooterStage.active);
        assertTrue(GameCanvas.levelDone);
    }

    @Test
    public void theBombCosts1000AndKillsEveryActiveEnemyOnlyAbove1000() {
        EnemyManager manager = manager();
        PlayerShip.frameCount = 2;
        PlayerShip ship = new PlayerShip(this.canvas, manager, Phone.image("/res/player0.png"), Phone.image("/res/playerbullet0.png"), Phone.image("/res/playerbullet1.png"), this.blood);
        manager.enemiesA[0].spawnAt(10, 99);
        manager.enemiesC[1].spawnAt(50, 99);
        // With fire held and the score at exactly 1000, three updates neither spend the score nor
        // kill anything: the bomb needs more than 1000.
        InputState.fire = true;
        GameCanvas.score = 1000;
        for (int i = 0; i < 3; ++i) {
            ship.update();
        }
        assertEquals(1000, GameCanvas.score);
        assertFalse(manager.enemiesA[0].dying);

        // At 1500 the bomb goes off once, costing 1000 to leave 500; it marks both spawned
        // enemies, A0 and C1, as dying, but not B0, which was never spawned.
        GameCanvas.score = 1500;
        for (int i = 0; i < 3; ++i) {
            ship.update();
        }
        assertEquals(500, GameCanvas.score);
        assertTrue(manager.enemiesA[0].dying);
        assertTrue(manager.enemiesC[1].dying);
        assertFalse(manager.enemiesB[0].dying);
    }

    @Test
    public void theMapScrollsARowEveryTenFramesAndCallsTheBossAtItsTop() {
        SpriteImage tiles = Phone.image("/res/map0.png");
        // loadMap puts the cursor at row 73 - 10, that is 63.
        TileMap map = new TileMap(this.canvas, tiles);
        map.loadMap(0, tiles);
        assertEquals(73 - 10, GameCanvas.cursorRow);
        // From mapY -8, the first 4 draws finish a partial row and the next 10 a whole one: two
        // rows, 63 down to 61.
        GameCanvas.mapY = -8;
        for (int i = 0; i < 4 + 10; ++i) {
            map.drawMap(0, GameCanvas.cursorRow, GameCanvas.mapX, GameCanvas.mapY);
        }
        assertEquals(61, GameCanvas.cursorRow);

        // From row 1, ten draws reach row 0 without calling the boss; ten more draws at the top
        // activate it.
        GameCanvas.cursorRow = 1;
        for (int i = 0; i < 10; ++i) {
            map.drawMap(0, GameCanvas.cursorRow, GameCanvas.mapX, GameCanvas.mapY);
        }
        assertEquals(0, GameCanvas.cursorRow);
        assertFalse(ShooterStage.active);
        for (int i = 0; i < 10; ++i) {
            map.drawMap(0, GameCanvas.cursorRow, GameCanvas.mapX, GameCanvas.mapY);
        }
        assertTrue(ShooterStage.active);
        // There is no map 3, so loadMap returns false.
        assertFalse("a missing map fails", map.loadMap(3, tiles));
    }
}
