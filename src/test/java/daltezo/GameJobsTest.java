package daltezo;

import static org.junit.Assert.*;

import org.junit.Test;

import mahjong.Table;

/** One test a job, through the MIDlet as MicroEmulator starts it. */
public class GameJobsTest {

	@Test
	public void startDealsThirteenTilesEachAndWaitsForSeatZero() throws Exception {
		GameHarness game = GameHarness.start();
		game.awaitDiscard();
		Table table = game.thread.stateTable;
		for (int seat = 0; seat < 4; seat++)
			assertEquals("seat " + seat, 13, GameHarness.tilesHeld(table.getPlayer(seat)));
		// The cursor stands on the drawn tile, right of the hand.
		assertEquals(game.thread.handTiles.size(), game.thread.cursor);
		assertTrue(game.thread.handPanel.isDragging());
	}
}
