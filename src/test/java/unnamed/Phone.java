package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet in MicroEmulator's Headless inside this JVM (one emulator a JVM)
 * and drives it as a player does, with keys and taps sent through the emulator's display.
 */
final class Phone {

    /**
     * Positive codes are characters, for example '8' is 56, so the special keys are negative.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, BACKSPACE = -8;

    /**
     * Upper bound, in milliseconds, for every wait. waitFor and eventually fail when it runs out.
     */
    private static final long TIME_OUT = 20000;

    private static GameLoop game;

    private Phone() {
    }

    /** Starts the MIDlet; GameLoop may be touched once this returns. */
    static void start() throws Exception {
        // The system class loader lets the tests read and set the same GameLoop statics the MIDlet
        // runs on. The memory store starts empty. The screen is 320 by 240, the size the tap
        // positions are worked out for.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "320", "240",
                "rz2.games.prithwish.ZooEscape"});
        long end = System.currentTimeMillis() + TIME_OUT;
        // Returns after the timeout even if no MIDlet has started; the next waitFor fails then.
        while (MIDletBridge.getCurrentMIDlet() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    /** Starts the MIDlet and goes from the title screen through the language screen to the main menu. */
    static void toMainMenu() throws Exception {
        start();
        // Title screen, then FIRE to the language screen, then its BACK to the main menu.
        waitFor(9);
        pressFor(FIRE, 25);
        pressFor(LEFT_SOFT, 0);
    }

    /** Waits until the game is in the given state, or fails. */
    static void waitFor(int state) throws Exception {
        long end = System.currentTimeMillis() + TIME_OUT;
        while (GameLoop.gameState != state && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals("gameState", state, GameLoop.gameState);
        awaitTick(); // the tick that changed the state ends before the next key, which it would otherwise drop
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses and lets go of a key: the game sees it once. Returns when the tick that took it has ended. */
    static void press(int key) throws Exception {
        send(key);
        awaitTaken();
    }

    /**
     * The emulator hands a key or tap to the canvas on its own event thread; the next tick takes it (pressed goes
     * back to false) and the tick after that begins once it has ended.
     */
    private static void awaitTaken() throws Exception {
        // Waits up to a second for the event thread to deliver the key. A tick may already have
        // taken it, so no failure here.
        long end = System.currentTimeMillis() + 1000;
        while (!GameLoop.canvas.pressed && System.currentTimeMillis() < end) {
            Thread.sleep(1);
        }
        end = System.currentTimeMillis() + TIME_OUT;
        while (GameLoop.canvas.pressed && System.currentTimeMillis() < end) {
            Thread.sleep(1);
        }
        awaitTick();
    }

    /** Waits until the game's timer task begins its next tick, so the one under way has ended. */
    static void awaitTick() throws Exception {
        // Before the MIDlet holds the engine there is no tick to watch, so a fixed pause stands in
        // for one.
        if (game() == null) {
            Thread.sleep(60);
            return;
        }
        // GameLoop is a TimerTask; scheduledExecutionTime changes only when its next run begins.
        long tick = game().scheduledExecutionTime();
        long end = System.currentTimeMillis() + 1000;
        while (game().scheduledExecutionTime() == tick && System.currentTimeMillis() < end) {
            Thread.sleep(1);
        }
    }

    /** Waits until the game's value is the expected one, or fails. */
    static void eventually(String what, Object expected, Callable<Object> actual) throws Exception {
        // A quarter of the timeout, 5 seconds.
        long end = System.currentTimeMillis() + TIME_OUT / 4;
        while (!expected.equals(actual.call()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(what, expected, actual.call());
    }

    private static void send(int key) {
        display().keyPressed(key);
        // Released at once, so the game sees a single press and no held key.
        display().keyReleased(key);
    }

    /** Holds a key down for the given time. */
    static void hold(int key, long millis) throws InterruptedException {
        display().keyPressed(key);
        Thread.sleep(millis);
        display().keyReleased(key);
    }

    /** Presses a key once the game's input gate has opened, and waits for the given state. */
    static void pressFor(int key, int state) throws Exception {
        awaitGate();
        send(key);
        waitFor(state);
    }

    private static void awaitGate() throws InterruptedException {
        // inputGate is a time in milliseconds; until it passes, the game drops input.
        while (GameLoop.inputGate >= System.currentTimeMillis()) {
            Thread.sleep(20);
        }
    }

    /** Taps the screen once the game's input gate has opened. */
    static void tap(int x, int y) throws Exception {
        awaitGate();
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        awaitTaken();
    }

    /** The running GameLoop, as the MIDlet holds it (kept, for after the MIDlet has ended). */
    static GameLoop game() throws Exception {
        if (game == null) {
            // Cached, so the game stays reachable after the MIDlet has ended. The cache is never
            // cleared, which fits one emulator per JVM.
            game = (GameLoop) get(MIDletBridge.getCurrentMIDlet(), "engine");
        }
        return game;
    }

    /** Reads a field the game keeps private: from the object, or static from the class. */
    static Object get(Object owner, String name) throws Exception {
        // A Class owner means a static field. getDeclaredField finds only fields declared on that
        // exact class.
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }

    static byte[] record(String store, int id) throws Exception {
        // Creating the store if it is missing means reading never fails for want of a store; a
        // missing record id still throws.
        RecordStore rs = RecordStore.openRecordStore(store, true);
        try {
            return rs.getRecord(id);
        } finally {
            rs.closeRecordStore();
        }
    }

    /** The progress record of "ZooEscapeDB": level as two digits, lives, seven score digits, volume. */
    static byte[] progress(int level, int lives, int score, int volume) {
        // Byte 11 stays 0. For example, level 13 with score 1234567 gives bytes 1,3 then
        // 1,2,3,4,5,6,7 in bytes 3 to 9. Digits above seven are dropped.
        byte[] record = new byte[12];
        record[0] = (byte) (level / 10);
        record[1] = (byte) (level % 10);
        record[2] = (byte) lives;
        for (int i = 9; i >= 3; i--, score /= 10) {
            record[i] = (byte) (score % 10);
        }
        record[10] = (byte) volume;
        return record;
    }

    /** Opens entry i of the menu on screen with the keys, from its top entry, and waits for the given state. */
    static void open(int i, int state) throws Exception {
        // Counts from the top, so the cursor must be on entry 0.
        for (int n = 0; n < i; n++) {
            press(DOWN);
        }
        pressFor(FIRE, state);
    }

    /** From the main menu, with no game saved, NEW GAME into level 1. */
    static void newGame() throws Exception {
        // Level 0 with four lives is what the game reads as no game saved.
        putRecord("ZooEscapeDB", 1, progress(0, 4, 0, 50));
        open(0, 2);
    }

    /** From the main menu, CONTINUE the game saved at the given level, into play. */
    static void continueAfter(int level, int lives, int score) throws Exception {
        // A saved level n is played as level n + 1.
        putRecord("ZooEscapeDB", 1, progress(level, lives, score, 50));
        open(1, 2);
    }

    /** From play, through the pause menu's MAIN MENU and YES, to the main menu. */
    static void quitToMainMenu() throws Exception {
        pressFor(RIGHT_SOFT, 1);
        while (game().menuIndex != 2) {
            press(DOWN);
        }
        pressFor(FIRE, 16);
        pressFor(LEFT_SOFT, 0);
    }

    /** Puts the game on a screen where a job begins; only from a screen that stands still (a menu). */
    static void putState(int state) throws Exception {
        // Two ticks: the tick under way may have read the old state; the next one sees the new
        // state from its start.
        GameLoop.gameState = state;
        awaitTick();
        awaitTick();
    }

    /** Takes the level's last fruit: with one fruit to go, the player is put on untaken ones until one is taken. */
    static void takeLastFruit() throws Exception {
        for (Collectible prize : GameLoop.prizes) {
            if (!prize.collected) {
                // One fruit short of all, so the next fruit taken completes the level.
                GameLoop.player.score = GameLoop.prizeCount - 1;
                GameLoop.player.setRefPixelPosition(prize.getX() + 8, prize.getY() + 8);
                hold(RIGHT, 100); // an idle player takes nothing
                Thread.sleep(50);
            }
            if (GameLoop.player.allCollected) {
                return;
            }
        }
        fail("no fruit could be taken");
    }

    /** Stands the player at (x, y) and presses up until the level's mount carries it. */
    static void rideTheMount(int x, int y) throws Exception {
        Level level = game().levelSession;
        long end = System.currentTimeMillis() + TIME_OUT;
        // Put back every round, since the player can fall or walk away between tries.
        while (!(Boolean) get(level, "riding") && System.currentTimeMillis() < end) {
            GameLoop.player.setRefPixelPosition(x, y);
            hold(UP, 100);
        }
        assertTrue("riding", (Boolean) get(level, "riding"));
    }

    /** Puts the player on the enemy until it kills the player. */
    static void meet(Sprite enemy) throws Exception {
        long end = System.currentTimeMillis() + TIME_OUT;
        // State 5 is a killed player. The enemy's centre is re-read every round because the enemy
        // moves.
        while (Player2.state != 5 && System.currentTimeMillis() < end) {
            GameLoop.player.setRefPixelPosition(enemy.getX() + enemy.getWidth() / 2, enemy.getY() + enemy.getHeight() / 2);
            Thread.sleep(30);
        }
        assertEquals("killed", 5, Player2.state);
    }

    /** Fails unless the game's timer task is still running. */
    static void assertTicking() throws Exception {
        Object before = get(GameLoop.rightFireworks, "seed");
        Thread.sleep(300);
        // The seed changes on every tick, so no change in 300 ms means no tick has run.
        assertNotEquals("the game ticks", before, get(GameLoop.rightFireworks, "seed"));
    }

    /** Writes the five records of "scoresDB": six name bytes, then the score as eight digits; best first. */
    static void putScores(String[] names, int[] scores) throws Exception {
        for (int i = 0; i < 5; i++) {
            byte[] record = new byte[14];
            // Short names are padded with spaces and long ones cut to six bytes.
            System.arraycopy((names[i] + "      ").getBytes(), 0, record, 0, 6);
            // For example, 9000 gives bytes 6 to 13 as 0,0,0,0,9,0,0,0.
            for (int d = 13, s = scores[i]; d >= 6; d--, s /= 10) {
                record[d] = (byte) (s % 10);
            }
            putRecord("scoresDB", i + 1, record);
        }
    }

    /** Writes a record of a store, as the game's own save leaves it. */
    static void putRecord(String store, int id, byte[] data) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, true);
        // addRecord hands out ids 1, 2, …, so blank records are added until the id exists and
        // setRecord can write it.
        while (rs.getNumRecords() < id) {
            rs.addRecord(new byte[data.length], 0, data.length);
        }
        rs.setRecord(id, data, 0, data.length);
        rs.closeRecordStore();
    }
}
