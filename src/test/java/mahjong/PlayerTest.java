/*
 * Tests Player's hand logic on hand-built tile counts over indices 0..34. It covers win detection
 * for standard, seven-pair and thirteen-orphan hands, discard choice and meld extraction. It also
 * checks what a seat does with its own draw (judgeTile) and with another seat's discard
 * (tryTileAction).
 */
package mahjong;

import static org.junit.Assert.*;

import org.junit.Test;

public class PlayerTest {

	/**
	 * One table and one player serve every test; hold resets the player, while chooseDiscard also
	 * reads the table's counts.
	 */
	private final Table table = new Table();
	private final Player player = new Player(table);

	private Player hold(int... tiles) {
		player.reset();
		for (int i = 0; i < tiles.length; i++)
			player.tileCounts[tiles[i]]++;
		return player;
	}

	@Test
	public void canWinTakesStandardHandsSevenPairsAndThirteenOrphans() {
		hold(0, 1, 2, 9, 9, 9, 20, 21, 22, 27, 27, 27, 33);
		assertTrue(player.canWin(33));
		assertFalse(player.canWin(32)); // one tile short: two single honours
		hold(0, 0, 5, 5, 9, 9, 13, 13, 20, 20, 27, 27, 33);
		assertTrue(player.canWin(33));
		hold(0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 33);
		assertTrue(player.canWin(0));
		assertFalse(player.canWin(4));
		hold(0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 4);
		assertFalse(player.canWin(33)); // all thirteen kinds, but the fourteenth tile pairs none
		int held = 0; // the checks leave the hand as it was
		for (int i = 0; i < 35; i++)
			held += player.tileCounts[i];
		assertEquals(13, held);
	}

	@Test
	public void chooseDiscardFollowsItsOrder() {
		// Two of 28 counted on the table make it the honour seen most, so it goes before 27.
		table.tileCounts[28] = 2;
		assertEquals(28, hold(27, 28, 0, 1, 2).chooseDiscard()); // the honour seen most
		assertEquals(0, hold(0, 4, 5, 9, 9).chooseDiscard()); // an isolated terminal
		assertEquals(12, hold(12, 15, 16, 17).chooseDiscard()); // an isolated middle tile
		assertEquals(3, hold(0, 1, 2, 3).chooseDiscard()); // isolated once the run is out
		assertEquals(4, hold(0, 1, 2, 4, 5).chooseDiscard()); // then the first single
		assertEquals(7, hold(4, 4, 7, 7).chooseDiscard()); // then the last pair
	}

	@Test
	public void extractMeldsTakesNoRunFromAnEmptiedIndex() {
		int[] tiles = new int[35];
		tiles[0] = 3;
		tiles[1] = 1;
		tiles[2] = 1;
		// The three 0s form a pung first; once index 0 is emptied, 0-1-2 is no run, so 1 and 2
		// stay.
		player.extractMelds(tiles);
		assertArrayEquals(new int[] {0, 1, 1}, new int[] {tiles[0], tiles[1], tiles[2]});
	}

	@Test
	public void judgeTileKongsOnTheDrawButWaitsBetweenTwoSingles() {
		hold(0, 1, 2, 30);
		player.addPung(28);
		assertEquals(Table.ACTION_SKIP, player.judgeTile(28));
		assertArrayEquals(new int[] {28, 4}, player.melds[0]);
		hold(3, 5, 30);
		player.addPung(4);
		// Beside 3 and 5 the drawn 4 stays in hand to make 3-4-5, so 30 is returned as the discard
		// and the pung is not raised to a kong.
		assertEquals(30, player.judgeTile(4));
		assertEquals(3, player.melds[0][1]);
		assertEquals(Table.ACTION_SKIP, hold(7, 7, 7, 30).judgeTile(7));
		assertArrayEquals(new int[] {7, 14}, player.melds[0]);
		assertEquals(0, player.tileCounts[7]);
		// Four 4s inside a 3-4-5 run are not konged: the tiles stay concealed and 30 is discarded.
		assertEquals(30, hold(3, 4, 4, 4, 5, 27, 27, 30).judgeTile(4));
		assertEquals(0, player.meldCount);
		assertEquals(4, player.tileCounts[4]);
		assertEquals(Table.ACTION_SKIP, hold(0, 1).judgeTile(34));
		assertArrayEquals(new int[] {34, 1}, player.melds[0]);
		assertEquals(Table.ACTION_WIN, hold(0, 1, 2, 30).judgeTile(30));
	}

	@Test
	public void tryTileActionPungsKongsOrWaits() {
		assertEquals(27, hold(9, 9, 27, 0, 1, 2).tryTileAction(9));
		assertArrayEquals(new int[] {9, 3}, player.melds[0]);
		assertEquals(0, player.tileCounts[27]);
		assertEquals(Table.ACTION_SKIP, hold(30, 30, 30).tryTileAction(30));
		assertArrayEquals(new int[] {30, 4}, player.melds[0]);
		// A claimed 4 between 3 and 5 is neither punged nor konged, so the call returns NONE and
		// takes no meld.
		assertEquals(Table.ACTION_NONE, hold(3, 4, 4, 5).tryTileAction(4));
		assertEquals(Table.ACTION_NONE, hold(3, 4, 4, 4, 5).tryTileAction(4));
		assertEquals(0, player.meldCount);
	}
}
