package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The main menu and the screens it opens; each test begins and ends on the main menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.toMainMenu();
    }

    /** Job 3: up/down (or 2/8) move the cursor, fire (or 5) opens the entry, a tap opens the tapped entry. */
    @Test
    public void job03KeysMoveAndOpenAndATapOpensTheTappedEntry() throws Exception {
        GameLoop game = Phone.game();
        int[][] moves = {{Phone.DOWN, 1}, {56, 2}, {Phone.UP, 1}, {50, 0}, {Phone.UP, 6}, {Phone.DOWN, 0}, {Phone.DOWN, 1}};
        for (int[] move : moves) {
            Phone.press(move[0]);
            assertEquals(move[1], game.menuIndex);
        }
        Phone.pressFor(53, 20);
        Phone.pressFor(Phone.LEFT_SOFT, 0);

        // the middle of each entry's drawn row: main menu 24 pixels apart from y=65, pause menu 32 from y=90
        int[] opens = {2, 20, 8, 11, 12, 18, 15};
        for (int i = 0; i < opens.length; i++) {
            Phone.tap(160, 65 + 24 * i + 6);
            Phone.waitFor(opens[i]);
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
            Phone.pressFor(i == 6 ? Phone.RIGHT_SOFT : Phone.LEFT_SOFT, 0);
        }
    }
}
