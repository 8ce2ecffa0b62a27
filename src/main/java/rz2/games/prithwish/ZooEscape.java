package rz2.games.prithwish;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameLoop;

public class ZooEscape extends MIDlet {

	/**
	 * The singleton GameLoop instance of the game
	 */
	private GameLoop engine;

	/**
	 * Creates the engine if it does not exist yet, then sets the game canvas as the current
	 * Displayable.
	 */
	public void startApp() {
		// startApp runs again after every pause, so the engine is built only once and the same
		// instance is reused on resume.
		if (engine == null) {
			engine = new GameLoop(this);
		}

		Display.getDisplay(this).setCurrent(GameLoop.canvas);
	}

	public void pauseApp() {
	}

	/**
	 * Releases the engine
	 * @param unconditional Not used
	 */
	public void destroyApp(boolean unconditional) {
		if (engine != null) {
			engine = null; //release the engine
			System.gc(); //request a garbage collection
		}
	}

}
