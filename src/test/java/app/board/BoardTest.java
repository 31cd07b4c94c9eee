/*
 * Tests the board's drawing helpers. BoardCanvas queues sprites and widens a dirty rectangle until
 * a paint draws them and clears the queue, and this holds even while another thread keeps adding
 * sprites. DragSession turns a drag into a restore sprite, carrying the pixels the cursor covered,
 * plus the cursor sprite at its new place.
 */
package app.board;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import app.geom.Rect;

public class BoardTest {

	@BeforeClass
	public static void startHost() throws Exception {
		daltezo.GameHarness.launch(); // images need MicroEmulator's device
	}

	/**
	 * Reads one pixel through getRGB and masks off the alpha byte, so the result compares with
	 * plain 0xRRGGBB colours.
	 */
	private static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	@Test
	public void queuedSpritesWidenTheDirtyAreaUntilPainted() {
		BoardCanvas canvas = new BoardCanvas();
		canvas.addSprite(Image.createImage(8, 11), 10, 20);
		Vector sprites = new Vector();
		sprites.addElement(new Sprite(Image.createImage(8, 6), 30, 5));
		canvas.addSprites(sprites);
		Rect dirty = canvas.layer.dirtyRect;
		// Corners are inclusive: 8x11 at (10,20) spans x 10..17 and y 20..30, while 8x6 at (30,5)
		// spans x 30..37 and y 5..10, so their union is (10,5)-(37,30).
		assertArrayEquals(new int[] {10, 5, 37, 30}, new int[] {dirty.x1, dirty.y1, dirty.x2, dirty.y2});
		canvas.paint(Image.createImage(128, 128).getGraphics());
		assertNull(canvas.layer.dirtyRect);
		assertEquals(0, canvas.layer.sprites.size());
	}

	@Test
	public void aSpriteAddedWhileAPaintRunsIsDrawnByALaterPaint() {
		final int added = 100000;
		final int[] drawn = new int[1];
		final BoardCanvas canvas = new BoardCanvas() {
			public void drawSprite(Graphics g, Sprite sprite) {
				drawn[0]++;
			}
		};
		final Image image = Image.createImage(1, 1);
		Thread game = new Thread() {
			public void run() {
				for (int i = 0; i < added; i++)
					canvas.addSprite(image, 0, 0);
			}
		};
		Graphics g = Image.createImage(128, 128).getGraphics();
		game.start();
		// Paints race the adding thread, and the paint after it ends picks up the rest, so the
		// count matches only if no sprite is lost or drawn twice.
		while (game.isAlive())
			canvas.paint(g);
		canvas.paint(g);
		assertEquals(added, drawn[0]);
	}

	@Test
	public void aDragMovesTheCursorAndRestoresWhatItCovered() {
		OffscreenBuffer table = new OffscreenBuffer(new BoardCanvas(), 128, 128);
		Graphics g = table.getGraphics();
		g.setColor(0x008000);
		g.fillRect(0, 0, 128, 128);
		g.setColor(0xFF0000);
		g.fillRect(5, 5, 1, 1);
		Image cursor = Image.createImage(8, 6);
		DragSession drag = new DragSession(table.getImage(), cursor);
		drag.beginDrag(5, 5);
		drag.beginDrag(50, 50); // ignored while a drag is on
		drag.dragBy(15, 2);
		Vector pieces = drag.getPieces();
		Sprite restore = (Sprite) pieces.elementAt(0), moved = (Sprite) pieces.elementAt(1);
		// The restore piece sits where the drag began, and the cursor piece has moved by (15,2) to
		// (20,7).
		assertArrayEquals(new int[] {5, 5, 20, 7}, new int[] {restore.posX, restore.posY, moved.posX, moved.posY});
		assertSame(cursor, moved.image);
		assertEquals(0xFF0000, pixel(restore.image, 0, 0));
		assertEquals(0x008000, pixel(restore.image, 1, 0));
		drag.endDrag();
		assertFalse(drag.isDragging());
		restore = (Sprite) drag.getPieces().elementAt(0);
		assertEquals(1, drag.getPieces().size());
		assertArrayEquals(new int[] {20, 7}, new int[] {restore.posX, restore.posY});
		assertEquals(0x008000, pixel(restore.image, 0, 0));
	}
}
