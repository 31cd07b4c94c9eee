/*
 * A BoardCanvas that calls start on its MahjongThread and passes key presses and repeats to it.
 */
package daltezo;

import app.board.BoardCanvas;

public class MahjongCanvas extends BoardCanvas {

	MahjongThread game = new MahjongThread(this);

	public MahjongCanvas() {
		try {
			startGame();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startGame() throws Exception {
		game.start();
	}

	protected void keyRepeated(int keyCode) {
		game.handleKeyRepeated(keyCode);
	}

	protected void keyPressed(int keyCode) {
		game.handleKeyAction(keyCode);
	}
}
