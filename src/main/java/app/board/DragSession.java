package app.board;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.geom.Point;

public class DragSession
{
	private Image piece = null;
	private Image board = null;
	private Point origin = null;
	private Vector pieces = new Vector();


	public DragSession(Image piece, Image board)
	{
		this.piece = piece;
		this.board = board;
	}

	public void setImages(Image piece, Image board)
	{
		this.origin = null;
		this.piece = piece;
		this.board = board;
	}

	public Vector getPieces()
	{
		return this.pieces;
	}

	/**
	 * Only starts when no drag is active; drops queued sprites and queues the board image at the
	 * start point.
	 */
	public void beginDrag(int x, int y)
	{
		if (!isDragging())
		{
			this.pieces.removeAllElements();
			this.origin = new Point(x, y);
			this.pieces.addElement(new Sprite(this.board, this.origin.pointX, this.origin.pointY));
		}
	}

	public void endDrag()
	{
		if (isDragging())
		{
			this.pieces.removeAllElements();

			Image image = Image.createImage(this.board.getWidth(), this.board.getHeight());
			Graphics graphics = image.getGraphics();
			// Offsetting by -origin puts the piece pixel at origin onto 0,0 of a board-sized
			// image; the sprite goes back at origin.
			graphics.drawImage(this.piece, -this.origin.pointX, -this.origin.pointY, Graphics.LEFT | Graphics.TOP);
			this.pieces.addElement(new Sprite(image, this.origin.pointX, this.origin.pointY));
			this.origin = null;
		}
	}

	/**
	 * Offsets add to the current origin, which moveTo updates, not to where the drag began.
	 */
	public void dragBy(int dx, int dy)
	{
		if (isDragging())
		{
			moveTo(this.origin.pointX + dx, this.origin.pointY + dy);
		}
	}

	public void moveTo(int x, int y)
	{
		if (isDragging())
		{
			this.pieces.removeAllElements();
			Image image = Image.createImage(this.board.getWidth(), this.board.getHeight());

			Graphics graphics = image.getGraphics();
			graphics.drawImage(this.piece, -this.origin.pointX, -this.origin.pointY, Graphics.LEFT | Graphics.TOP);

			// Uses the old origin, so it must be queued before origin moves.
			this.pieces.addElement(new Sprite(image, this.origin.pointX, this.origin.pointY));
			this.origin.pointX = x;
			this.origin.pointY = y;
			this.pieces.addElement(new Sprite(this.board, this.origin.pointX, this.origin.pointY));
		}
	}

	public boolean isDragging()
	{
		return this.origin != null;
	}
}
