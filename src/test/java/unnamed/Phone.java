package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet in MicroEmulator's Headless inside this JVM (one emulator a JVM)
 * and drives it as a player does, with keys and taps sent through the emulator's display.
 */
final class Phone {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, BACKSPACE = -8;

    private static final long TIME_OUT = 20000;

    private Phone() {
    }

    /** Starts the MIDlet; GameLoop may be touched once this returns. */
    static void start() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "320", "240",
                "rz2.games.prithwish.ZooEscape"});
        long end = System.currentTimeMillis() + TIME_OUT;
        while (MIDletBridge.getCurrentMIDlet() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    /** Starts the MIDlet and goes from the title screen through the language screen to the main menu. */
    static void toMainMenu() throws Exception {
        start();
        waitFor(9);
        pressFor(FIRE, 25);
        pressFor(LEFT_SOFT, 0);
    }

    /** Waits until the game is in the given state, or fails. */
    static void waitFor(int state) throws InterruptedException {
        long end = System.currentTimeMillis() + TIME_OUT;
        while (GameLoop.gameState != state && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals("gameState", state, GameLoop.gameState);
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses and lets go of a key: the game sees it once. */
    static void press(int key) throws InterruptedException {
        display().keyPressed(key);
        display().keyReleased(key);
        Thread.sleep(150);
    }

    /** Holds a key down for the given time. */
    static void hold(int key, long millis) throws InterruptedException {
        display().keyPressed(key);
        Thread.sleep(millis);
        display().keyReleased(key);
    }

    /** Presses a key once the game's input gate has opened, and waits for the given state. */
    static void pressFor(int key, int state) throws InterruptedException {
        awaitGate();
        press(key);
        waitFor(state);
    }

    private static void awaitGate() throws InterruptedException {
        while (GameLoop.inputGate >= System.currentTimeMillis()) {
            Thread.sleep(20);
        }
    }

    /** Taps the screen once the game's input gate has opened. */
    static void tap(int x, int y) throws InterruptedException {
        awaitGate();
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        Thread.sleep(150);
    }

    /** The running GameLoop, as the MIDlet holds it. */
    static GameLoop game() throws Exception {
        return (GameLoop) get(MIDletBridge.getCurrentMIDlet(), "engine");
    }

    /** Reads a field the game keeps private: from the object, or static from the class. */
    static Object get(Object owner, String name) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }

    static byte[] record(String store, int id) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, true);
        try {
            return rs.getRecord(id);
        } finally {
            rs.closeRecordStore();
        }
    }

    /** The progress record of "ZooEscapeDB": level as two digits, lives, seven score digits, volume. */
    static byte[] progress(int level, int lives, int score, int volume) {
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

    /** From the main menu, CONTINUE the game saved at the given level, into play. */
    static void continueAfter(int level, int lives, int score) throws Exception {
        putRecord("ZooEscapeDB", 1, progress(level, lives, score, 50));
        press(DOWN);
        pressFor(FIRE, 2);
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

    /** Fails unless the game's timer task is still running. */
    static void assertTicking() throws Exception {
        Object before = get(GameLoop.fireworksOff, "seed");
        Thread.sleep(300);
        assertNotEquals("the game ticks", before, get(GameLoop.fireworksOff, "seed"));
    }

    /** Writes a record of a store, as the game's own save leaves it. */
    static void putRecord(String store, int id, byte[] data) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, true);
        while (rs.getNumRecords() < id) {
            rs.addRecord(new byte[data.length], 0, data.length);
        }
        rs.setRecord(id, data, 0, data.length);
        rs.closeRecordStore();
    }
}
