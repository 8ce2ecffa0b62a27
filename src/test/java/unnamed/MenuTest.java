package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import rz2.games.prithwish.ZooEscape;

/** The main menu and the screens it opens; each test begins and ends on the main menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.toMainMenu();
    }

    /**
     * Job 13 on a first run: the settings that the language screen's BACK saved to a fresh store hold the volume the
     * game uses, so NEW GAME keeps it at 20. Runs first, on the store as the start left it.
     */
    @Test
    public void firstRunKeepsTheVolumeAt20ThroughTheLanguageScreenAndNewGame() throws Exception {
        // Named to run first, while the store is as the start left it.
        Phone.open(0, 2);
        assertEquals(20, Phone.get(GameLoop.class, "volume"));
        Phone.quitToMainMenu();
    }

    /** Job 3: up/down (or 2/8) move the cursor, fire (or 5) opens the entry, a tap opens the tapped entry. */
    @Test
    public void job03KeysMoveAndOpenAndATapOpensTheTappedEntry() throws Exception {
        GameLoop game = Phone.game();
        // 56 and 50 are '8' and '2'. UP from entry 0 wraps to entry 6 and DOWN from entry 6 wraps
        // to entry 0, so the menu has seven entries.
        int[][] moves = {{Phone.DOWN, 1}, {56, 2}, {Phone.UP, 1}, {50, 0}, {Phone.UP, 6}, {Phone.DOWN, 0}, {Phone.DOWN, 1}};
        for (int[] move : moves) {
            Phone.press(move[0]);
            assertEquals(move[1], game.menuIndex);
        }
        // 53 is '5'. CONTINUE with nothing saved opens its message screen.
        Phone.pressFor(53, 20);
        Phone.pressFor(Phone.LEFT_SOFT, 0);

        // the middle of each entry's drawn row: main menu 24 pixels apart from y=65, pause menu 32 from y=90
        int[] opens = {2, 20, 8, 11, 12, 18, 15};
        for (int i = 0; i < opens.length; i++) {
            Phone.tap(160, 65 + 24 * i + 6);
            Phone.waitFor(opens[i]);
            // Only NEW GAME leads into play, so the pause menu's rows are tapped from there:
            // RESUME, then SOUND, then MAIN MENU's question.
            if (i == 0) {
                Phone.pressFor(Phone.RIGHT_SOFT, 1);
                Phone.tap(160, 90 + 6);
                Phone.waitFor(2);
                Phone.pressFor(Phone.RIGHT_SOFT, 1);
                Phone.tap(160, 90 + 32 + 6);
                Phone.waitFor(11);
                Phone.pressFor(Phone.LEFT_SOFT, 1);
                Phone.tap(160, 90 + 64 + 6);
                Phone.waitFor(16);
            }
            // EXIT's question is answered NO, which returns to the main menu. On the other screens
            // LEFT_SOFT goes back; on MAIN MENU's question it answers YES.
            Phone.pressFor(i == 6 ? Phone.RIGHT_SOFT : Phone.LEFT_SOFT, 0);
        }
    }

    /** Job 12: the high scores show the five best names and scores from "scoresDB"; BACK. */
    @Test
    public void job12HighScores() throws Exception {
        String[] names = {"ANN", "BOB", "CY", "DEE", "EVE"};
        int[] scores = {9000, 7000, 5000, 3000, 1000};
        Phone.putScores(names, scores);
        Phone.open(2, 8);
        Phone.pressFor(Phone.LEFT_SOFT, 0); // leaving lets go of the table read at start-up
        Phone.open(2, 8);
        String[] shown = (String[]) Phone.get(Phone.game(), "highScoreNames");
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], shown[i].trim());
        }
        assertArrayEquals(scores, (int[]) Phone.get(Phone.game(), "highScores"));
        Phone.pressFor(Phone.LEFT_SOFT, 0);
    }

    /** Job 13: left and right (or a tap on the arrows) set the volume in tens from 0 to 100; BACK keeps it. */
    @Test
    public void job13Sound() throws Exception {
        Phone.open(3, 11);
        Callable<Object> volume = () -> Phone.get(GameLoop.class, "volume");
        int before = (Integer) volume.call();
        Phone.press(Phone.RIGHT);
        Phone.eventually("right", before + 10, volume);
        Phone.press(Phone.LEFT);
        Phone.eventually("left", before, volume);
        // Held keys repeat; the volume stops at its bound instead of wrapping.
        Phone.hold(Phone.LEFT, 1200);
        Phone.eventually("no lower than 0", 0, volume);
        Phone.hold(Phone.RIGHT, 1200);
        Phone.eventually("no higher than 100", 100, volume);
        Phone.tap(97, 174); // the left arrow
        Phone.eventually("tapped", 90, volume);
        Phone.pressFor(Phone.LEFT_SOFT, 0);
        // Byte 10 of the progress record holds the volume; BACK writes it.
        assertEquals(90, Phone.record("ZooEscapeDB", 1)[10]);
    }

    /** Job 14: HELP and ABOUT scroll by themselves until a key; then up/down or a tap on the arrows scroll; BACK. */
    @Test
    public void job14HelpAndAbout() throws Exception {
        final GameLoop game = Phone.game();
        // Entry 4 is HELP and entry 5 is ABOUT.
        for (int entry = 4; entry <= 5; entry++) {
            Callable<Object> scrollOffset = () -> Phone.get(game, "scrollOffset");
            Phone.open(entry, entry == 4 ? 12 : 18);
            Thread.sleep(600);
            // Scrolling by itself drives the offset below zero.
            assertTrue("scrolls by itself", (Integer) scrollOffset.call() < -3);
            // The first key stops the scrolling and leaves the screen open.
            Phone.pressFor(Phone.DOWN, entry == 4 ? 12 : 18);
            Phone.eventually("a key stops the scrolling", false, () -> game.scrolling);
            int offset = (Integer) scrollOffset.call();
            Phone.hold(Phone.DOWN, 300);
            assertTrue("down", (Integer) scrollOffset.call() < offset);
            offset = (Integer) scrollOffset.call();
            Phone.hold(Phone.UP, 300);
            assertTrue("up", (Integer) scrollOffset.call() > offset);
            offset = (Integer) scrollOffset.call();
            Phone.tap(46, 166); // the up arrow
            // One tap scrolls by 2.
            Phone.eventually("tapped", offset + 2, scrollOffset);
            Phone.pressFor(Phone.LEFT_SOFT, 0);
            // Leaving turns the scrolling back on for the next visit.
            assertTrue(game.scrolling);
        }
    }

    /** Job 15: EXIT asks; NO returns to the main menu, YES saves the settings and ends the MIDlet. */
    @Test
    public void job15Exit() throws Exception {
        Phone.press(Phone.UP);
        Phone.pressFor(Phone.FIRE, 15);
        Phone.pressFor(Phone.RIGHT_SOFT, 0);
        // Deleted so the length checked below comes from what YES writes.
        RecordStore.deleteRecordStore("ZooEscapeDB");
        Phone.press(Phone.UP);
        Phone.pressFor(Phone.FIRE, 15);
        Phone.pressFor(Phone.LEFT_SOFT, 5);
        // The fireworks' seed changes on every tick, so a seed that stays the same shows the timer
        // has stopped.
        Object seed = Phone.get(GameLoop.rightFireworks, "seed");
        Thread.sleep(300);
        assertEquals("the game has stopped", seed, Phone.get(GameLoop.rightFireworks, "seed"));
        assertFalse("the MIDlet has ended", MIDletBridge.getCurrentMIDlet() instanceof ZooEscape);
        // 12 bytes, the length of the progress record.
        assertEquals("the settings are saved", 12, Phone.record("ZooEscapeDB", 1).length);
    }
}
