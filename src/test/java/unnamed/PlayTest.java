package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** A game: new, continued, played and paused; each test begins and ends on the main menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.toMainMenu();
    }

    /** Job 4: NEW GAME reveals level 1; with a game saved, it asks first: NO continues it, YES starts afresh. */
    @Test
    public void job04NewGameStartsLevelOneAndAsksFirstWhenAGameIsSaved() throws Exception {
        // With nothing saved there is no question, only the reveal before play.
        Phone.pressFor(Phone.FIRE, 22);
        Phone.waitFor(2);
        assertEquals(1, GameLoop.currentLevel);
        assertEquals(4, GameLoop.lives);
        assertEquals(0, GameLoop.score);
        Phone.quitToMainMenu();

        // Saved after level 4; NO continues it into level 5.
        Phone.putRecord("ZooEscapeDB", 1, Phone.progress(4, 2, 300, 50));
        Phone.pressFor(Phone.FIRE, 19);
        Phone.pressFor(Phone.RIGHT_SOFT, 2);
        assertEquals(5, GameLoop.currentLevel);
        assertEquals(300, GameLoop.score);
        Phone.quitToMainMenu();

        // The record is still there, so NEW GAME asks again; YES discards it.
        Phone.pressFor(Phone.FIRE, 19);
        Phone.pressFor(Phone.LEFT_SOFT, 2);
        assertEquals(1, GameLoop.currentLevel);
        assertEquals(0, GameLoop.score);
        assertEquals("the saved game is gone", 0, Phone.record("ZooEscapeDB", 1)[1]);
        Phone.quitToMainMenu();
    }

    /** Job 5: CONTINUE with no game saved says so; with one, it reads level, lives, seven-digit score and volume back. */
    @Test
    public void job05ContinueResumesTheSavedGame() throws Exception {
        // Level 0 counts as nothing saved, so CONTINUE only shows its message.
        Phone.putRecord("ZooEscapeDB", 1, Phone.progress(0, 4, 0, 20));
        Phone.open(1, 20);
        Phone.pressFor(Phone.LEFT_SOFT, 0);

        // Seven digits, the most the progress record holds.
        Phone.continueAfter(5, 2, 1234567);
        assertEquals(6, GameLoop.currentLevel);
        assertEquals(2, GameLoop.lives);
        assertEquals(1234567, GameLoop.score);
        assertEquals(50, Phone.get(GameLoop.class, "volume"));
        Phone.quitToMainMenu();
    }

    /** Job 6: run, jump, climb the vine, take fruit (+10) and the other fruit (+20), shown on the HUD's score. */
    @Test
    public void job06PlayRunJumpClimbAndTakeFruit() throws Exception {
        Phone.newGame();
        Thread.sleep(500); // the player lands
        int x = GameLoop.player.getX();
        // Running left from the start passes a fruit: 10 points, and one fruit on the player's
        // count.
        Phone.hold(Phone.LEFT, 600);
        assertTrue("runs left", GameLoop.player.getX() < x);
        assertEquals("a fruit taken", 10, GameLoop.score);
        assertEquals(1, GameLoop.player.score);

        Thread.sleep(300);
        final int ground = GameLoop.player.getY();
        Phone.hold(Phone.UP, 250);
        int top = ground;
        // Lowest y seen over about 200 ms after the jump key.
        for (int i = 0; i < 20; i++, Thread.sleep(10)) {
            top = Math.min(top, GameLoop.player.getY());
        }
        assertTrue("jumps higher than its first step of 18", top < ground - 18);
        Phone.eventually("lands", ground, () -> GameLoop.player.getY());

        GameLoop.player.setRefPixelPosition(100, 204); // at the foot of the vine
        Phone.hold(Phone.UP, 300);
        // State 2 is climbing.
        assertEquals("climbs", 2, Player2.state);
        assertTrue("up the vine", GameLoop.player.getY() < ground);
        // a frame that no longer touches the vine leaves the player climbing beside it: a side key leaps off
        x = GameLoop.player.getX() + 12;
        GameLoop.player.setRefPixelPosition(GameLoop.player.getRefPixelX() + 12, GameLoop.player.getRefPixelY());
        Phone.hold(Phone.RIGHT, 300);
        assertTrue("leaps off the vine", GameLoop.player.getX() > x);
        Phone.assertTicking();

        // facing right near the right edge, a jump goes straight up
        GameLoop.player.setRefPixelPosition(276, 204);
        Phone.eventually("stands", ground, () -> GameLoop.player.getY());
        Thread.sleep(500);
        x = GameLoop.player.getX();
        Phone.hold(Phone.UP, 100);
        Phone.eventually("lands", ground, () -> GameLoop.player.getY());
        assertEquals("jumps straight up", x, GameLoop.player.getX());

        int score = GameLoop.score;
        Collectible other = GameLoop.bonusPrizes[1]; // a +20 fruit, out of the leap's way
        GameLoop.player.setRefPixelPosition(other.getX() + 8, other.getY() + 8);
        // A short run, since an idle player takes nothing.
        Phone.hold(Phone.LEFT, 100);
        Phone.eventually("+20", score + 20, () -> GameLoop.score);
        Phone.quitToMainMenu();
    }

    /** Job 6: half the fruit taken drops the banana; taking it gives 50 and the celebration, then play goes on. */
    @Test
    public void job06TheBananaStartsTheCelebration() throws Exception {
        Phone.newGame();
        GameLoop game = Phone.game();
        // One short of half. For example, with 20 fruit the count is 9 and the next fruit makes
        // 10.
        GameLoop.player.score = GameLoop.prizeCount / 2 - 1;
        Thread.sleep(500); // the player lands
        Phone.hold(Phone.LEFT, 600);
        // Either flag shows half was reached; which one is still set depends on timing.
        assertTrue(GameLoop.player.halfCollected || (Boolean) Phone.get(game.levelSession, "markerActive"));
        // The banana is chased only once it has dropped to y 60.
        while (game.bananaSprite.getY() < 60) {
            Thread.sleep(20);
        }
        int score = GameLoop.score;
        long end = System.currentTimeMillis() + 5000;
        while (Player2.state != 6 && System.currentTimeMillis() < end) {
            GameLoop.player.setRefPixelPosition(game.bananaSprite.getX() + 8, game.bananaSprite.getY() + 8);
            Thread.sleep(20);
        }
        assertEquals("celebrating", 6, Player2.state);
        assertEquals(score + 50, GameLoop.score);
        end = System.currentTimeMillis() + 10000;
        while (Player2.state == 6 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("play goes on", Player2.state != 6);
        Phone.quitToMainMenu();
    }

    /** Job 8: a soft key pauses; RESUME, SOUND and back, MAIN MENU with NO and YES; hiding the canvas pauses too. */
    @Test
    public void job08PauseMenu() throws Exception {
        // Taken before the new game; it is the same object throughout.
        GameLoop game = Phone.game();
        Phone.newGame();
        // The soft key pauses, and FIRE on RESUME plays on.
        Phone.pressFor(Phone.LEFT_SOFT, 1);
        Phone.pressFor(Phone.FIRE, 2);

        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        // Showing another screen hides the canvas, which pauses the game.
        display.setCurrent(new Form("call"));
        Phone.waitFor(1);
        display.setCurrent(GameLoop.canvas);
        Thread.sleep(300);

        Phone.open(1, 11);
        Phone.pressFor(Phone.LEFT_SOFT, 1);
        Phone.open(2, 16);
        Phone.pressFor(Phone.RIGHT_SOFT, 1);
        // The cursor stays on MAIN MENU after NO, so FIRE asks again.
        Phone.pressFor(Phone.FIRE, 16);
        Phone.pressFor(Phone.LEFT_SOFT, 0);
        // Quitting lets go of the level.
        assertNull(game.levelSession);
    }
}
