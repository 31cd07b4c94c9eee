/*
 * Entry point that shows a MahjongCanvas on start. The static exit shuts down through the stored
 * instance.
 */
package daltezo;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class DalteZo extends MIDlet {

	private static DalteZo instance;

	private MahjongCanvas game = new MahjongCanvas();

	public DalteZo() {
		// Stored so the static exit can reach this running instance.
		instance = this;
	}

	public void startApp() {
		Display.getDisplay(this).setCurrent(game);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	public static void exit() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}
}
