package daltezo;

import static javax.microedition.lcdui.Canvas.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import mahjong.Player;
import mahjong.Table;

/**
 * One test a job, through the MIDlet as MicroEmulator starts it. After GameHarness.start() seat 0
 * holds SAFE_HAND and has drawn 24, which key 2 discards; the computer seats hold nothing, so they
 * discard what they draw, unless a test gives them tiles.
 */
public class GameJobsTest {

	private static void assertScores(GameHarness game, int... scores) {
		for (int seat = 0; seat < 4; seat++)
			assertEquals("seat " + seat, scores[seat], game.player(seat).score);
	}

	@Test
	public void startDealsThirteenTilesEachAndWaitsForSeatZero() throws Exception {
		GameHarness game = GameHarness.launch();
		game.awaitFirstDraw();
		for (int seat = 0; seat < 4; seat++)
			assertEquals("seat " + seat, 13, GameHarness.tilesHeld(game.player(seat)));
		// The cursor stands on the drawn tile, right of the hand.
		assertEquals(game.thread.handTiles.size(), game.thread.cursor);
		assertTrue(game.thread.cursorDrag.isDragging());
	}

	@Test
	public void seatZeroMovesTheCursorAndDiscards() throws Exception {
		final GameHarness game = GameHarness.start();
		MahjongThread thread = game.thread;
		assertEquals(13, thread.cursor);
		game.press(KEY_NUM6); // wraps from the drawn tile to the first
		assertEquals(0, thread.cursor);
		game.canvas.keyRepeated(KEY_NUM4); // held down, it repeats and wraps back
		assertEquals(13, thread.cursor);
		game.canvas.keyRepeated(KEY_NUM2); // a held 2 discards nothing
		assertTrue(thread.isPaused());
		game.press(KEY_NUM4, KEY_NUM2); // the last hand tile, 22
		game.await(() -> game.table.discards.size() > 4);
		assertEquals(22, game.table.discards.elementAt(4));
		assertEquals("[0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 24]", thread.handTiles.toString());
	}

	@Test
	public void computerSeatsKongOnTheirOwnDraws() throws Exception {
		GameHarness game = GameHarness.start();
		game.hand(1, 27, 27, 27, 33);
		game.meld(1, 28, 3);
		game.draws(27, 30, 31, 32);
		game.front(28, 29); // seat 1's replacements
		game.press(KEY_NUM2);
		game.awaitPaused(game::ownDraw);
		Player right = game.player(1);
		assertArrayEquals(new int[] {28, 4}, right.melds[0]);
		assertArrayEquals(new int[] {27, 14}, right.melds[1]);
		assertEquals(0, right.tileCounts[27]);
		assertEquals(1, right.tileCounts[33]);
		assertEquals(29, game.table.discards.elementAt(5));
	}

	@Test
	public void computerSeatsClaimWithPungAndKong() throws Exception {
		GameHarness game = GameHarness.start();
		game.hand(2, 24, 24, 30);
		game.hand(3, 30, 30, 30);
		game.front(31); // seat 3's replacement after its kong
		game.draws(32);
		game.press(KEY_NUM2); // 24: seat 2 pungs it and discards 30, which seat 3 kongs
		game.awaitPaused(game::ownDraw);
		assertArrayEquals(new int[] {24, 3}, game.player(2).melds[0]);
		assertEquals(0, game.player(2).tileCounts[30]);
		assertArrayEquals(new int[] {30, 4}, game.player(3).melds[0]);
		assertEquals(31, game.lastDiscard());
		assertEquals(5, game.table.discards.size()); // the claimed tiles stay out of the grid
	}

	@Test
	public void seatZeroPungsAndKongsDiscards() throws Exception {
		final GameHarness game = GameHarness.start();
		final MahjongThread thread = game.thread;
		game.hand(0, 0, 1, 2, 3, 4, 5, 9, 10, 27, 27, 28, 28, 28);
		game.draws(27, 31, 28);
		game.front(33, 32);
		game.press(KEY_NUM2);
		game.awaitMenu(); // seat 1's 27: pung or cancel
		assertEquals(Table.ACTION_CHOW, thread.mode);
		game.press(KEY_NUM6, KEY_NUM6); // two choices: round to the same one
		assertEquals(1, thread.selection);
		game.press(KEY_NUM2);
		game.awaitPaused(() -> thread.mode == Table.ACTION_NONE);
		assertArrayEquals(new int[] {27, 3}, game.player(0).melds[0]);
		assertEquals(10, thread.cursor); // the last of 11 tiles; no drawn tile to its right
		game.press(KEY_NUM6, KEY_NUM4); // round the hand and back
		assertEquals(10, thread.cursor);
		game.press(KEY_NUM6, KEY_NUM2); // the first tile, 0
		game.awaitMenu(); // seat 2's 28: pung, kong or cancel
		assertEquals(Table.ACTION_SKIP, thread.mode);
		game.press(KEY_NUM4, KEY_NUM4); // three choices: past cancel round to kong
		assertEquals(2, thread.selection);
		game.press(KEY_NUM2);
		game.awaitPaused(game::ownDraw);
		assertEquals(0, game.table.discards.elementAt(5));
		assertArrayEquals(new int[] {28, 4}, game.player(0).melds[1]);
		assertEquals(0, game.player(0).tileCounts[28]);
		assertEquals(32, game.wall().firstElement()); // 33 was the replacement
	}

	@Test
	public void seatZeroKongsATripletAndAPungOnItsDraws() throws Exception {
		GameHarness game = GameHarness.start();
		game.hand(0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 27, 27, 27);
		game.meld(0, 28, 3);
		game.draws(30, 31, 32, 27);
		game.front(28, 33);
		game.press(KEY_NUM2);
		game.awaitMenu(); // the drawn 27 with three in hand
		game.press(KEY_NUM2);
		game.awaitMenu(); // the replacement 28 on the pung
		game.press(KEY_NUM2);
		game.awaitPaused(game::ownDraw);
		Player you = game.player(0);
		assertArrayEquals(new int[] {28, 4}, you.melds[0]);
		assertArrayEquals(new int[] {27, 14}, you.melds[1]);
		assertEquals(0, you.tileCounts[27]);
	}

	@Test
	public void seatZeroWinsOnItsOwnDrawForDoublePoints() throws Exception {
		final GameHarness game = GameHarness.start();
		game.hand(0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 27);
		game.draws(30, 31, 32, 27);
		game.press(KEY_NUM2);
		game.awaitMenu();
		game.press(KEY_NUM2); // win, the default choice
		game.awaitPaused(() -> game.thread.mode == Table.ACTION_NONE);
		assertEquals(0, game.table.turn);
		// The drawn tile's drag ends with the win, so the next round starts with none open.
		assertFalse(game.thread.drawnTileDrag.isDragging());
		game.press(KEY_NUM2);
		game.awaitPaused(() -> game.player(0).score != 1000);
		assertScores(game, 1060, 980, 980, 980);
	}

	/**
	 * A menu's 2 wakes the game thread, which ends the menu's drag; the key must leave that drag
	 * alone. Twenty self-draw wins, each confirmed the moment its menu is up.
	 */
	@Test
	public void theKeysKeepComingWhenMenuAfterMenuIsConfirmedAtOnce() throws Exception {
		final GameHarness game = GameHarness.start();
		for (int i = 0; i < 20; i++) {
			final int score = game.player(0).score;
			game.hand(0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 27);
			for (int seat = 1; seat < 4; seat++)
				game.hand(seat);
			game.draws(30, 31, 32, 27);
			game.press(KEY_NUM2);
			long end = System.currentTimeMillis() + GameHarness.TIMEOUT_MILLIS;
			while (!(game.thread.isPaused() && game.thread.mode != Table.ACTION_NONE)) {
				assertTrue(System.currentTimeMillis() < end);
				Thread.yield(); // no sleep: 2 comes while the game thread is still going to wait
			}
			game.press(KEY_NUM2); // the win
			game.awaitPaused(() -> game.thread.mode == Table.ACTION_NONE);
			game.press(KEY_NUM2);
			game.awaitPaused(() -> game.player(0).score != score);
			game.press(KEY_NUM2); // the next round
			game.awaitFirstDraw();
		}
	}

	/** Discards seat 0's drawn tile, sees the seat win, and goes on to the scores. */
	private static void awaitWin(final GameHarness game, final int seat) throws Exception {
		game.press(KEY_NUM2);
		game.awaitPaused(() -> game.table.turn == seat);
		game.press(KEY_NUM2);
		game.awaitPaused(() -> game.player(seat).score != 1000);
	}

	@Test
	public void computerSeatsWinOnTheirDrawAndOnADiscard() throws Exception {
		GameHarness first = GameHarness.start();
		first.hand(1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 27);
		first.draws(27);
		awaitWin(first, 1);
		assertScores(first, 980, 1060, 980, 980);

		GameHarness second = GameHarness.start();
		second.hand(2, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 24); // waits on seat 0's 24
		awaitWin(second, 2);
		assertScores(second, 990, 990, 1030, 990);
	}

	@Test
	public void scoresCountKongsAndTheBonusTileThenTheNextRoundKeepsThem() throws Exception {
		final GameHarness game = GameHarness.start();
		game.hand(0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 27);
		game.meld(0, 34, 1);
		game.meld(0, 28, 4);
		game.meld(1, 34, 1); // a bonus tile counts for its holder's win alone
		game.meld(3, 29, 14);
		game.draws(27);
		game.press(KEY_NUM2);
		game.awaitMenu(); // seat 1's 27: win or cancel
		game.press(KEY_NUM2);
		game.awaitPaused(() -> game.thread.mode == Table.ACTION_NONE);
		assertEquals(0, game.table.turn);
		assertScores(game, 1000, 1000, 1000, 1000);
		game.press(KEY_NUM2);
		game.awaitPaused(() -> game.player(0).score != 1000);
		// 20 a seat for the win on a discard with the bonus tile, 5 a seat for the exposed kong,
		// 10 a seat for the concealed one.
		assertScores(game, 1065, 965, 965, 1005);
		game.press(KEY_NUM2);
		game.await(() -> ((Integer) GameHarness.field(game.table, "dealer")).intValue() == 2);
		assertScores(game, 1065, 965, 965, 1005);
	}

	@Test
	public void theRoundIsDrawnWhenTheWallIsDownToSixteen() throws Exception {
		final GameHarness game = GameHarness.start();
		Vector wall = game.wall();
		while (wall.size() > 16)
			wall.removeElementAt(0);
		game.draws(30);
		game.press(KEY_NUM2);
		game.awaitPaused(() -> game.table.turn == 1);
		assertEquals(30, game.lastDiscard());
		assertTrue(game.table.isWallEmpty());
		game.press(KEY_NUM2);
		game.await(() -> ((Integer) GameHarness.field(game.table, "dealer")).intValue() == 2);
		assertScores(game, 1000, 1000, 1000, 1000);
	}

	@Test
	public void theBonusTileIsRecordedAndReplacedFromTheFront() throws Exception {
		GameHarness game = GameHarness.start();
		Object front = game.wall().firstElement();
		game.draws(34, 30, 31, 34);
		game.front(32, 33);
		game.press(KEY_NUM2);
		game.awaitPaused(game::ownDraw);
		for (int seat = 0; seat < 2; seat++) {
			assertArrayEquals(new int[] {34, 1}, game.player(seat).melds[0]);
			assertEquals(0, game.player(seat).tileCounts[34]);
		}
		assertEquals("[32, 30, 31]", game.table.discards.subList(5, 8).toString());
		assertSame(front, game.wall().firstElement()); // 33 went to seat 0
	}

	@Test
	public void sevenEightNineNineEightSevenTogglesTheOtherHands() throws Exception {
		GameHarness game = GameHarness.start();
		MahjongThread thread = game.thread;
		game.press(KEY_NUM7, KEY_NUM8, KEY_NUM9, KEY_NUM9, KEY_NUM8, KEY_NUM7);
		assertTrue(thread.revealed);
		game.press(KEY_NUM7, KEY_NUM8, KEY_NUM9, KEY_NUM5, KEY_NUM9, KEY_NUM8, KEY_NUM7);
		assertTrue(thread.revealed); // 5 started the sequence over; the last 7 began it again
		game.press(KEY_NUM8, KEY_NUM9, KEY_NUM9, KEY_NUM8, KEY_NUM7);
		assertFalse(thread.revealed);
		assertTrue(game.ownDraw());
	}

	@Test
	public void requestStopEndsTheGameThreadAndExitDestroysTheMidlet() throws Exception {
		final GameHarness game = GameHarness.start();
		game.thread.requestStop();
		game.press(KEY_NUM2);
		game.await(() -> !game.thread.isAlive());
		DalteZo.exit();
		game.await(() -> org.microemu.MIDletBridge.getCurrentMIDlet() != game.midlet);
	}
}
