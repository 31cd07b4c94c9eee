package mahjong;

import static org.junit.Assert.*;

import org.junit.Test;

public class PlayerTest {

	private final Player player = new Player(new Table());

	@Test
	public void extractMeldsTakesNoRunFromAnEmptiedIndex() {
		int[] tiles = new int[35];
		tiles[0] = 3;
		tiles[1] = 1;
		tiles[2] = 1;
		player.extractMelds(tiles);
		assertArrayEquals(new int[] {0, 1, 1}, new int[] {tiles[0], tiles[1], tiles[2]});
	}
}
