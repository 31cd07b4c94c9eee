package daltezo;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import mahjong.Player;
import mahjong.Table;

/**
 * Test helper: starts the MIDlet in MicroEmulator's headless emulator, as the host starts it, and
 * drives the game through the canvas keys. The game thread is random, so every wait is a bounded
 * poll.
 */
class GameHarness {

	static final long TIMEOUT_MILLIS = 20000;

	interface Condition {
		boolean holds() throws Exception;
	}

	MahjongCanvas canvas;
	MahjongThread thread;

	static GameHarness start() throws Exception {
		final Field instance = DalteZo.class.getDeclaredField("instance");
		instance.setAccessible(true);
		final Object previous = instance.get(null);
		org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "daltezo.DalteZo"});
		await(new Condition() {
			public boolean holds() throws Exception {
				return instance.get(null) != null && instance.get(null) != previous;
			}
		});
		Field game = DalteZo.class.getDeclaredField("game");
		game.setAccessible(true);
		GameHarness harness = new GameHarness();
		harness.canvas = (MahjongCanvas) game.get(instance.get(null));
		harness.thread = harness.canvas.game;
		return harness;
	}

	static void await(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for the game thread");
			Thread.sleep(5);
		}
	}

	/** Waits until the game thread is paused and the condition holds. */
	void awaitPaused(final Condition condition) throws Exception {
		await(new Condition() {
			public boolean holds() throws Exception {
				return thread.isPaused() && condition.holds();
			}
		});
	}

	/** Waits for seat 0 to choose a discard, cancelling every menu on the way. */
	void awaitDiscard() throws Exception {
		awaitPaused(new Condition() {
			public boolean holds() {
				if (thread.mode != Table.ACTION_NONE) {
					press(Canvas.KEY_NUM4);
					press(Canvas.KEY_NUM2);
					return false;
				}
				return thread.stateTable.turn == 0 && thread.discardPanel.isDragging();
			}
		});
	}

	void press(int keyCode) {
		canvas.keyPressed(keyCode);
	}

	/** Concealed tiles plus three for each pung or kong; the bonus tile's meld holds none. */
	static int tilesHeld(Player player) {
		int held = 0;
		for (int i = 0; i < player.tileCounts.length; i++)
			held += player.tileCounts[i];
		for (int m = 0; m < player.meldCount; m++)
			if (player.melds[m][1] != 1)
				held += 3;
		return held;
	}
}
