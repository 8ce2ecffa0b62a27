package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** How a game ends: game over, game completed, the name entry and the high scores; each test begins on the main menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EndTest {

    /**
     * Runs once per class, and the tests run in name order. Every test must leave the game on the
     * main menu for the next one.
     */
    @BeforeClass
    public static void start() throws Exception {
        Phone.toMainMenu();
    }

    private static String name(int id) throws Exception {
        // Bytes 0 to 5 hold the name, padded with spaces, so trim() gives back the name as it was
        // typed.
        return new String(Phone.record("scoresDB", id), 0, 6).trim();
    }

    /**
     * Bytes 6 to 13 hold one decimal digit each, most significant first. For example
     * 0,0,0,0,0,5,0,0 reads as 500. Eight digits, so at most 99,999,999, which fits an int.
     */
    private static int score(int id) throws Exception {
        byte[] record = Phone.record("scoresDB", id);
        int score = 0;
        for (int d = 6; d < 14; d++) {
            score = score * 10 + record[d];
        }
        return score;
    }

    /** Job 9: the last life lost shows GAME OVER and the score; a key goes to the main menu and clears the saved game. */
    @Test
    public void job09GameOverOnTheLastLife() throws Exception {
        // One life left at saved level 1, so the first death on level 2 is the last one.
        Phone.continueAfter(1, 1, 0);
        Phone.meet(((Sprite[]) Phone.get(Phone.game().levelSession, "spiders"))[0]);
        // The state the last death leads to.
        Phone.waitFor(6);
        assertEquals(0, GameLoop.lives);
        // With a score of 0, FIRE leads straight back to the main menu.
        Phone.pressFor(Phone.FIRE, 0);
        byte[] saved = Phone.record("ZooEscapeDB", 1);
        // The saved game is reset to level 0 with four lives, the record newGame writes for "no
        // game saved".
        assertEquals("level", 0, saved[1]);
        assertEquals("lives", 4, saved[2]);
    }

    /**
     * Job 10: the bird carries the player off level 13 to GAME COMPLETED; a key saves level 13 and opens the name entry.
     * The finished level is let go: NEW GAME afterwards builds level 1 anew.
     */
    @Test
    public void job10GameCompletedAfterLevel13() throws Exception {
        // Saved level 12 plays level 13.
        Phone.continueAfter(12, 3, 1000);
        // Kept so the next NEW GAME can be checked to build a different Level.
        Level last = Phone.game().levelSession;
        Phone.takeLastFruit();
        Phone.rideTheMount(120, 140);
        Phone.waitFor(13);
        Phone.pressFor(Phone.FIRE, 10);
        // Byte 1 is the units digit of the level, so level 13 stores 1 then 3.
        assertEquals("level 13 saved", 3, Phone.record("ZooEscapeDB", 1)[1]);
        // SAVE refuses an empty name, so one letter is typed first.
        Phone.press('A');
        Phone.pressFor(Phone.RIGHT_SOFT, 8);
        Phone.pressFor(Phone.LEFT_SOFT, 0);

        Phone.pressFor(Phone.FIRE, 2);
        assertEquals(1, GameLoop.currentLevel);
        assertNotSame(last, Phone.game().levelSession);
        assertEquals(1, Phone.get(Phone.game().levelSession, "levelNumber"));
        Phone.quitToMainMenu();
    }

    /**
     * Job 11: letters and a keypad's number keys fill up to six places, CLEAR and Backspace rub out, SAVE stores name
     * and score, not an empty name.
     */
    @Test
    public void job11NameEntry() throws Exception {
        // 500 beats only the lowest entry, 100, so it is saved as fifth behind 600.
        Phone.putScores(new String[] {"V", "W", "X", "Y", "Z"}, new int[] {900, 800, 700, 600, 100});
        GameLoop.score = 500;
        // Set from the main menu, which stands still, as putState requires.
        Phone.putState(6);
        Phone.pressFor(Phone.FIRE, 10);
        // Six CLEARs rub out whatever the entry starts with, one place each.
        for (int i = 0; i < 6; i++) {
            Phone.press(Phone.LEFT_SOFT);
        }
        assertEquals("      ", new String(GameLoop.canvas.text));
        Phone.press(Phone.RIGHT_SOFT);
        // Neither SAVE nor FIRE leaves the entry while the name is blank.
        Phone.press(Phone.FIRE);
        assertEquals("SAVE needs a name", 10, GameLoop.gameState);

        Phone.press('8'); // a keypad's number keys
        Phone.press('2');
        // Places not yet typed stay spaces.
        assertEquals("T2    ", new String(GameLoop.canvas.text));
        Phone.press(Phone.BACKSPACE);
        Phone.press(Phone.BACKSPACE);
        // Once all six places are full, each further letter replaces the sixth. So after "ZOO", E
        // and S take places 4 and 5, and C, A, P and E each land in place 6; the last one stays:
        // "ZOOESE".
        for (char c : "ZOOX".toCharArray()) {
            Phone.press(c);
        }
        Phone.press(Phone.BACKSPACE);
        for (char c : "ESCAPE".toCharArray()) {
            Phone.press(c);
        }
        assertEquals("ZOOESE", new String(GameLoop.canvas.text));
        // SAVE stores the entry and shows the high scores.
        Phone.pressFor(Phone.RIGHT_SOFT, 8);
        assertEquals("ZOOESE", name(5));
        assertEquals(500, score(5));
        Phone.pressFor(Phone.LEFT_SOFT, 0);
    }

    /** The high-score table keeps the five best in order; a score below them leaves it alone. */
    @Test
    public void job11TheTableKeepsTheFiveBestInOrder() throws Exception {
        Phone.putScores(new String[] {"A", "B", "C", "D", "E"}, new int[] {500, 400, 300, 200, 100});
        String name = null;
        // 350 lands between 400 and 300 and pushes 100 out. 50 is then below the lowest, 200, and
        // must change nothing.
        for (int entry : new int[] {350, 50}) {
            GameLoop.score = entry;
            // Set as a finished level 13 leaves it, so FIRE opens the name entry for both scores.
            GameLoop.currentLevel = 13;
            Phone.putState(13);
            Phone.pressFor(Phone.FIRE, 10);
            // The entry may start with text, so the expected name is read back after typing
            // instead of being assumed.
            Phone.press('Q');
            if (name == null) {
                name = new String(GameLoop.canvas.text).trim();
            }
            Phone.pressFor(Phone.RIGHT_SOFT, 8);
            Phone.pressFor(Phone.LEFT_SOFT, 0);
        }
        assertArrayEquals(new String[] {"A", "B", name, "C", "D"}, new String[] {name(1), name(2), name(3), name(4), name(5)});
        assertArrayEquals(new int[] {500, 400, 350, 300, 200}, new int[] {score(1), score(2), score(3), score(4), score(5)});
    }
}
