package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The way in: splash, title, language screen, main menu. The tests follow on from each other. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

    @BeforeClass
    public static void start() throws Exception {
        // Started once for the whole class, so each test begins where the previous one left off.
        Phone.start();
    }

    /** Job 1: the splash logo, then the title screen; a key goes on. */
    @Test
    public void job1SplashThenTitleThenAKeyGoesOn() throws Exception {
        Phone.waitFor(17);
        Phone.waitFor(9);
        Phone.pressFor(Phone.FIRE, 25);
    }

    /** Job 2: up and down step through the languages from the one chosen, wrapping; BACK keeps it. */
    @Test
    public void job2LanguageStepsBothWaysAndBackKeepsTheChoice() throws Exception {
        Phone.waitFor(25);
        assertEquals(2, GameLoop.language);
        // From 2, DOWN wraps round to 0.
        int[] down = {0, 1, 2};
        for (int expected : down) {
            Phone.press(Phone.DOWN);
            assertEquals("down", expected, GameLoop.language);
        }
        // From 2, UP goes to 1 and 0, wraps to 2, then ends on 1.
        int[] up = {1, 0, 2, 1};
        for (int expected : up) {
            Phone.press(Phone.UP);
            assertEquals("up", expected, GameLoop.language);
        }
        final Sprite cursor = (Sprite) Phone.get(Phone.game(), "cursor");
        // With language 1 chosen, the cursor should reach y 96 (64 + 32).
        Phone.eventually("the cursor follows", 64 + 32, () -> cursor.getY());
        Phone.pressFor(Phone.LEFT_SOFT, 0);
        // BACK keeps 1 as the last choice.
        assertEquals(1, GameLoop.language);
    }
}
