package daltezo;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import mahjong.Table;

/** One test a job, through the MIDlet as MicroEmulator starts it. */
public class GameJobsTest {

	@Test
	public void startDealsThirteenTilesEachAndWaitsForSeatZero() throws Exception {
		GameHarness game = GameHarness.launch();
		game.awaitFirstDraw();
		for (int seat = 0; seat < 4; seat++)
			assertEquals("seat " + seat, 13, GameHarness.tilesHeld(game.player(seat)));
		// The cursor stands on the drawn tile, right of the hand.
		assertEquals(game.thread.handTiles.size(), game.thread.cursor);
		assertTrue(game.thread.handPanel.isDragging());
	}

	@Test
	public void seatZeroWinsOnItsOwnDrawForDoublePoints() throws Exception {
		final GameHarness game = GameHarness.start();
		game.hand(0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 27);
		game.draws(30, 31, 32, 27);
		game.press(Canvas.KEY_NUM2);
		game.awaitMenu();
		assertEquals(0, game.table.turn);
		game.press(Canvas.KEY_NUM2); // win, the default choice
		game.awaitPaused(() -> game.thread.mode == Table.ACTION_NONE);
		// The drawn tile's drag ends with the win, so the next round starts with none open.
		assertFalse(game.thread.discardPanel.isDragging());
		game.press(Canvas.KEY_NUM2);
		game.await(() -> game.player(0).score != 1000);
		assertEquals(1060, game.player(0).score);
		for (int seat = 1; seat < 4; seat++)
			assertEquals(980, game.player(seat).score);
	}

	@Test
	public void requestStopEndsTheGameThreadAndExitDestroysTheMidlet() throws Exception {
		final GameHarness game = GameHarness.start();
		game.thread.requestStop();
		game.press(Canvas.KEY_NUM2);
		game.await(() -> !game.thread.isAlive());
		DalteZo.exit();
		game.await(() -> org.microemu.MIDletBridge.getCurrentMIDlet() != game.midlet);
	}
}
