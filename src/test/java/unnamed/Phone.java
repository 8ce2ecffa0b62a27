package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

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

    /** Starts the MIDlet and waits for the title screen. */
    static void start() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "rz2.games.prithwish.ZooEscape"});
        long end = System.currentTimeMillis() + TIME_OUT;
        while (MIDletBridge.getCurrentMIDlet() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        waitFor(9);
    }

    /** Waits until the game is in the given state, or fails. */
    static void waitFor(int state) throws InterruptedException {
        long end = System.currentTimeMillis() + TIME_OUT;
        while (GameLoop.gameState != state && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("gameState", state, GameLoop.gameState);
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Holds a key down for a few ticks of the game, then lets it go. */
    static void press(int key) throws InterruptedException {
        hold(key, 150);
    }

    static void hold(int key, long millis) throws InterruptedException {
        display().keyPressed(key);
        Thread.sleep(millis);
        display().keyReleased(key);
        Thread.sleep(150);
    }

    /** Presses a key once the game's input gate has opened, and waits for the given state. */
    static void pressFor(int key, int state) throws InterruptedException {
        while (GameLoop.inputGate >= System.currentTimeMillis()) {
            Thread.sleep(20);
        }
        press(key);
        waitFor(state);
    }

    static void tap(int x, int y) throws InterruptedException {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        Thread.sleep(200);
    }

    /** The running GameLoop, as the MIDlet holds it. */
    static GameLoop game() throws Exception {
        Field engine = MIDletBridge.getCurrentMIDlet().getClass().getDeclaredField("engine");
        engine.setAccessible(true);
        return (GameLoop) engine.get(MIDletBridge.getCurrentMIDlet());
    }
}
