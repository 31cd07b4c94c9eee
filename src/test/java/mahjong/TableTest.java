/*
 * Tests Table's deal and wall. A full round accounts for every tile, and drawing from the end of
 * the wall stops while sixteen tiles remain at the front. A dealt bonus tile becomes a meld and is
 * replaced from the front.
 */
package mahjong;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

public class TableTest {

	@Test
	public void aRoundDeals137TilesAndTheWallStopsAtSixteenButNotAtTheFront() {
		Table table = new Table();
		table.startNewRound();
		assertEquals(0, table.turn);
		int[] seen = new int[35];
		for (int seat = 0; seat < 4; seat++) {
			Player player = table.getPlayer(seat);
			int held = 0;
			for (int i = 0; i < 35; i++) {
				held += player.tileCounts[i];
				seen[i] += player.tileCounts[i];
			}
			assertEquals(13, held);
			seen[34] += player.meldCount; // a dealt bonus tile is its only meld
		}
		for (int tile = table.drawLastTile(); tile != Table.NO_TILE; tile = table.drawLastTile())
			seen[tile]++;
		assertTrue(table.isWallEmpty());
		for (int i = 0; i < 16; i++)
			seen[table.drawFirstTile()]++;
		// 34 kinds of four plus one bonus tile make 137 tiles across hands, melds and the wall.
		for (int i = 0; i < 34; i++)
			assertEquals(4, seen[i]);
		assertEquals(1, seen[34]);
		table.startNewRound();
		assertEquals(1, table.turn); // the next dealer leads
	}

	@Test
	public void aDealtBonusTileIsRecordedAndReplacedFromTheFront() throws Exception {
		Table table = new Table();
		table.shuffleWall();
		Field wall = Table.class.getDeclaredField("wall");
		wall.setAccessible(true);
		Vector tiles = (Vector) wall.get(table);
		tiles.removeElement(Integer.valueOf(34)); // the hand below holds it
		int front = ((Integer) tiles.firstElement()).intValue();
		Player player = table.getPlayer(0);
		player.receiveTiles(new int[] {34, 27, 27, 27, 28, 28, 28, 29, 29, 29, 30, 30, 30});
		assertArrayEquals(new int[] {34, 1}, player.melds[0]);
		assertEquals(0, player.tileCounts[34]);
		// The hand already holds three each of 27..30, so a replacement of one of those makes
		// four.
		assertEquals(front < 27 || front > 30 ? 1 : 4, player.tileCounts[front]);
		// The shuffled wall of 137 loses the removed bonus tile and the replacement, leaving 135.
		assertEquals(135, tiles.size());
	}
}
