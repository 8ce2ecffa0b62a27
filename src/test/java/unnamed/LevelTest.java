package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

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

    /** Job 7 on the last level: CONTINUE with level 13 saved plays level 14, its dog and bee run, a death costs a life. */
    @Test
    public void job07Level14Plays() throws Exception {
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
        assertNotEquals("the bee flies", beeX * 1000 + beeY, bee.getX() * 1000 + bee.getY());

        GameLoop.player.setRefPixelPosition(120, 200); // down on the ground, in the dog's way
        Phone.waitFor(21);
        assertEquals(2, GameLoop.lives);
        Phone.pressFor(Phone.FIRE, 2);
        Phone.assertTicking();
        Phone.quitToMainMenu();
    }
}
