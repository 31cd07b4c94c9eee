package daltezo;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import mahjong.Player;
import mahjong.Table;

/**
 * Test helper: starts the MIDlet in MicroEmulator's headless emulator, as the host starts it, sets
 * hands and the wall while the game thread waits for a key, and presses the canvas keys. The game
 * thread is random, so every wait is a bounded poll.
 */
public class GameHarness {

	static final long TIMEOUT_MILLIS = 20000;

	/** Seat 0's hand after start(): no honours, no pair, waiting on 22 alone. */
	static final int[] SAFE_HAND = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 22};

	/** The tile seat 0 has drawn when start() returns; it goes with SAFE_HAND to no meld or win. */
	static final int SAFE_DRAW = 24;

	interface Condition {
		boolean holds() throws Exception;
	}

	DalteZo midlet;
	MahjongCanvas canvas;
	MahjongThread thread;
	Table table;

	/**
	 * Starts the MIDlet and plays seat 0's first discard, so that seat 0 holds SAFE_HAND, has drawn
	 * SAFE_DRAW, and the computer seats hold nothing.
	 */
	static GameHarness start() throws Exception {
		GameHarness game = launch();
		game.awaitFirstDraw();
		game.hand(0, SAFE_HAND);
		for (int seat = 1; seat < 4; seat++)
			game.hand(seat);
		game.draws(27, 28, 29, SAFE_DRAW);
		game.press(Canvas.KEY_NUM2);
		game.awaitPaused(game::ownDraw);
		return game;
	}

	public static GameHarness launch() throws Exception {
		final Field instance = DalteZo.class.getDeclaredField("instance");
		instance.setAccessible(true);
		final Object previous = instance.get(null);
		org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "daltezo.DalteZo"});
		GameHarness game = new GameHarness();
		game.await(() -> instance.get(null) != null && instance.get(null) != previous);
		game.midlet = (DalteZo) instance.get(null);
		game.canvas = (MahjongCanvas) field(game.midlet, "game");
		game.thread = game.canvas.game;
		game.table = game.thread.stateTable;
		return game;
	}

	/** Waits for seat 0's first discard of the round, cancelling each menu on the way. */
	void awaitFirstDraw() throws Exception {
		await(() -> {
			if (thread.isPaused() && thread.mode != Table.ACTION_NONE)
				press(Canvas.KEY_NUM4, Canvas.KEY_NUM2);
			return ownDraw();
		});
	}

	void await(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for the game thread");
			Thread.sleep(5);
		}
	}

	/** Waits until the game thread is paused for a key and the condition holds. */
	void awaitPaused(Condition condition) throws Exception {
		await(() -> thread.isPaused() && condition.holds());
	}

	/** Seat 0 has drawn and chooses its discard. */
	boolean ownDraw() {
		return thread.isPaused() && thread.mode == Table.ACTION_NONE && table.turn == 0
				&& thread.drawnTileDrag.isDragging();
	}

	void awaitMenu() throws Exception {
		awaitPaused(() -> thread.mode != Table.ACTION_NONE);
	}

	/** Presses each key on the canvas, as the host does, with nothing held. */
	void press(int... keyCodes) {
		for (int i = 0; i < keyCodes.length; i++)
			canvas.keyPressed(keyCodes[i]);
	}

	Player player(int seat) {
		return table.getPlayer(seat);
	}

	/** Empties the seat's hand and melds and gives it these tiles; seat 0's hand is redrawn. */
	void hand(int seat, int... tiles) throws Exception {
		Player player = player(seat);
		player.reset();
		for (int i = 0; i < tiles.length; i++)
			player.tileCounts[tiles[i]]++;
		if (seat == 0)
			step(thread, "drawHand");
	}

	/** Adds a meld row {tile, size} to the seat, as the game records one. */
	void meld(int seat, int tile, int size) {
		Player player = player(seat);
		player.melds[player.meldCount][0] = tile;
		player.melds[player.meldCount][1] = size;
		player.meldCount++;
	}

	Vector wall() throws Exception {
		return (Vector) field(table, "wall");
	}

	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** The next draws from the end of the wall, in the order given. */
	void draws(int... tiles) throws Exception {
		for (int i = tiles.length - 1; i >= 0; i--)
			wall().addElement(Integer.valueOf(tiles[i]));
	}

	/** The next draws from the front of the wall, in the order given. */
	void front(int... tiles) throws Exception {
		for (int i = 0; i < tiles.length; i++)
			wall().insertElementAt(Integer.valueOf(tiles[i]), i);
	}

	int lastDiscard() {
		return ((Integer) table.discards.lastElement()).intValue();
	}

	/** Runs the game thread's private step by reflection, as the thread itself runs it. */
	static Object step(MahjongThread thread, String name) throws Exception {
		Method method = MahjongThread.class.getDeclaredMethod(name);
		method.setAccessible(true);
		return method.invoke(thread);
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
