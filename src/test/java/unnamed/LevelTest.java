package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The levels; each test begins and ends on the main menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.toMainMenu();
    }

    /** Job 7: all fruit taken, the camel carries the player off; a key saves and starts level 2, whose door ends it. */
    @Test
    public void job07FinishingALevelSavesProgressAndStartsTheNext() throws Exception {
        // NEW GAME with no game saved plays level 1.
        Phone.newGame();
        assertEquals(1, GameLoop.currentLevel);
        Phone.takeLastFruit();
        final GameLoop game = Phone.game();
        // the sign for HOP ON THE CAMEL slides down 8 pixels a tick from y=-153 and stays at -25
        Phone.eventually("the sign slides in", -25, () -> game.woodSprite.getY());
        Phone.rideTheMount(120, 204);
        // The CONGRATS screen that follows a finished level.
        Phone.waitFor(14);
        Phone.pressFor(Phone.FIRE, 2);
        assertEquals(2, GameLoop.currentLevel);
        // Level 1 stored as 0 then 1.
        assertEquals("level 1 saved", 1, Phone.record("ZooEscapeDB", 1)[1]);

        Phone.takeLastFruit();
        // Level 2 ends at its door, not on a mount.
        GameLoop.player.setRefPixelPosition(150, 204); // at the door
        Phone.waitFor(14);
        Phone.pressFor(Phone.FIRE, 2);
        assertEquals(3, GameLoop.currentLevel);
        Phone.quitToMainMenu();
    }

    /** Job 7 on the last level: CONTINUE with level 13 saved plays level 14, its dog and bee run, the bee kills. */
    @Test
    public void job07Level14Plays() throws Exception {
        // Saved level 13 plays level 14.
        Phone.continueAfter(13, 3, 1234);
        assertEquals(14, GameLoop.currentLevel);
        Level level = Phone.game().levelSession;
        Sprite dog = (Sprite) Phone.get(level, "chaser");
        Sprite bee = ((Sprite[]) Phone.get(level, "bees"))[0];
        int playerX = GameLoop.player.getX(), dogX = dog.getX(), beeX = bee.getX(), beeY = bee.getY();
        Phone.hold(Phone.RIGHT, 400);
        Thread.sleep(300);
        assertNotEquals("the player runs", playerX, GameLoop.player.getX());
        assertNotEquals("the dog runs", dogX, dog.getX());
        // X and y are folded into one number, so a move along either axis changes it. For example
        // (10, 20) gives 10020.
        assertNotEquals("the bee flies", beeX * 1000 + beeY, bee.getX() * 1000 + bee.getY());

        Phone.meet(bee); // not the dog: its sheet fits levels 4 and 8's cut, not level 14's (README)
        // A death with lives to spare leads here. FIRE plays on.
        Phone.waitFor(21);
        assertEquals(2, GameLoop.lives);
        Phone.pressFor(Phone.FIRE, 2);
        Phone.assertTicking();
        Phone.quitToMainMenu();
    }

    /**
     * Job 7: each of the levels 1 to 14 builds from the CONGRATS screen and plays; a life comes back on the way into
     * levels 4, 8, 10 and 12, never above four. Spiders (level 2), bees (3), the dog (4) and the keeper (5) kill, and
     * so does the third of level 13's bees.
     */
    @Test
    public void levelsOneToFourteenBuildAndPlayWithALifeBackEveryFewLevels() throws Exception {
        for (int n = 1; n <= 14; n++) {
            // FIRE on CONGRATS builds the level after currentLevel, so n - 1 gives level n.
            GameLoop.currentLevel = n - 1;
            // Level 8 starts from four lives, to show the life it gives back does not take them to
            // five.
            GameLoop.lives = n == 8 ? 4 : 3;
            Phone.putState(14);
            Phone.pressFor(Phone.FIRE, 2);
            assertEquals(n, GameLoop.currentLevel);
            assertEquals("lives on level " + n, n == 4 || n == 8 || n == 10 || n == 12 ? 4 : 3, GameLoop.lives);
            Phone.assertTicking();
            if (n >= 2 && n <= 5 || n == 13) {
                Level level = Phone.game().levelSession;
                Sprite enemy = n == 2 ? ((Sprite[]) Phone.get(level, "spiders"))[0]
                        : n == 3 ? ((Sprite[]) Phone.get(level, "bees"))[0]
                        : n == 13 ? ((Sprite[]) Phone.get(level, "bees"))[2] : (Sprite) Phone.get(level, "chaser");
                // Re-placed on the enemy until it kills, since the enemy keeps moving.
                Phone.meet(enemy);
                Phone.waitFor(21);
                // Level 4 gave a life back, so its death leaves 3; the others go from 3 to 2.
                assertEquals("a death on level " + n, n == 4 ? 3 : 2, GameLoop.lives);
            } else {
                // Levels without a tested enemy are paused, so the next putState starts from a
                // screen that stands still.
                Phone.pressFor(Phone.RIGHT_SOFT, 1);
            }
        }
        // The screen that asks before quitting to the main menu; LEFT_SOFT answers YES.
        Phone.putState(16);
        Phone.pressFor(Phone.LEFT_SOFT, 0);
    }

    /** Level 10's duck, like every mount, carries the player off the screen to CONGRATS. */
    @Test
    public void level10DuckCarriesThePlayerOff() throws Exception {
        Phone.continueAfter(9, 3, 0);
        Phone.takeLastFruit();
        Phone.rideTheMount(120, 150);
        Phone.waitFor(14);
        // CONGRATS stands still, so the main menu can be set directly.
        Phone.putState(0);
    }

    /** A PatrolSprite turns at both ends of its stretch, a shortened step included; advance() wraps to -120. */
    @Test
    public void patrolSpriteTurnsAtBothEndsAndAdvanceWraps() throws Exception {
        Graphics g = Image.createImage(320, 240).getGraphics();
        PatrolSprite spider = new PatrolSprite(true, 40, 48, 112, 2, Image.createImage(16, 32), 16, 32);
        int moves = 0;
        // move returns true only on the step that reaches an end and turns.
        while (!spider.move(g, 0)) {
            moves++;
        }
        // 48 + 112 = 160 is reached in 56 steps of 2; the 56th returns true, so 55 are counted.
        assertEquals(55, moves);
        assertEquals(160, spider.getY());
        assertFalse(spider.forward);
        // A second argument of 1 moves this step by only 1, from 160 to 159.
        assertFalse(spider.move(g, 1));
        assertEquals(159, spider.getY());
        while (!spider.move(g, 0)) {
            assertEquals(40, spider.getX());
        }
        // From 159, steps of 2 run over odd values and stop at 47, one past the start of 48, and
        // the turn still happens.
        assertEquals(47, spider.getY());
        assertTrue(spider.forward);

        PatrolSprite duck = new PatrolSprite(false, 112, -8, 320, 2, Image.createImage(72, 72), 72, 72);
        for (int i = 0; i < 159; i++) {
            duck.advance(g);
        }
        // -8 + 159 × 2 = 310.
        assertEquals(310, duck.getX());
        // The 160th step passes the end of the stretch and wraps to -120, not back to -8. Y is
        // unchanged.
        duck.advance(g);
        assertEquals(-120, duck.getX());
        assertEquals(112, duck.getY());
    }
}
