package daltezo;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import mahjong.Player;

/** The game thread's own steps, run by reflection on a thread of the test's. */
public class RoundTest {

	@Test
	public void dealtFoursLeaveTheHandAsConcealedKongs() throws Exception {
		GameHarness game = GameHarness.launch();
		final MahjongThread scan = new MahjongThread(game.canvas);
		game.thread = scan;
		game.table = scan.stateTable;
		game.hand(0, 7, 7, 7, 7);
		game.hand(1, 20, 20, 20, 20, 5, 5, 5);
		game.front(30, 5, 31);
		scan.requestStop(); // the scan alone, no draws after it
		Thread round = new Thread(() -> {
			try {
				GameHarness.step(scan, "playRound");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		round.start();
		game.awaitMenu();
		scan.handleKeyAction(Canvas.KEY_NUM2); // seat 0 takes the kong
		round.join(GameHarness.TIMEOUT_MILLIS);
		assertFalse(round.isAlive());
		Player you = game.player(0), right = game.player(1);
		assertEquals(1, you.meldCount);
		assertArrayEquals(new int[] {7, 14}, you.melds[0]);
		assertEquals(0, you.tileCounts[7]);
		assertEquals(1, you.tileCounts[30]);
		// The replacement 5 makes a second four, which the scan goes back for.
		assertEquals(2, right.meldCount);
		assertArrayEquals(new int[] {20, 14}, right.melds[0]);
		assertArrayEquals(new int[] {5, 14}, right.melds[1]);
		assertEquals(0, right.tileCounts[20]);
		assertEquals(0, right.tileCounts[5]);
		assertEquals(1, right.tileCounts[31]);
	}
}
