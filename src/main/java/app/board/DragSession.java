/*
 * Moves an overlay image over a background by building the sprites for the next frame. beginDrag
 * records an origin and queues the overlay there. Each moveTo or dragBy queues a patch of
 * background over the overlay's old spot, then the overlay at its new spot. endDrag queues only
 * the patch and ends the drag. A non-null origin marks an active drag, and pieces holds only the
 * latest step's sprites.
 */
package app.board;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.geom.Point;

public class DragSession
{
	private Image background = null;
	private Image overlay = null;
	private Point origin = null;
	private Vector pieces = new Vector();


	public DragSession(Image background, Image overlay)
	{
		this.background = background;
		this.overlay = overlay;
	}

	public void setImages(Image background, Image overlay)
	{
		// Clearing origin ends any drag without queuing a patch to erase the overlay.
		this.origin = null;
		this.background = background;
		this.overlay = overlay;
	}

	public Vector getPieces()
	{
		return this.pieces;
	}

	/**
	 * Only starts when no drag is active; drops queued sprites and queues the overlay at the
	 * start point.
	 */
	public void beginDrag(int x, int y)
	{
		if (!isDragging())
		{
			this.pieces.removeAllElements();
			this.origin = new Point(x, y);
			this.pieces.addElement(new Sprite(this.overlay, this.origin.pointX, this.origin.pointY));
		}
	}

	public void endDrag()
	{
		if (isDragging())
		{
			this.pieces.removeAllElements();

			Image image = Image.createImage(this.overlay.getWidth(), this.overlay.getHeight());
			Graphics graphics = image.getGraphics();
			// Offsetting by -origin puts the background pixel at origin onto 0,0 of an
			// overlay-sized image; the sprite goes back at origin.
			graphics.drawImage(this.background, -this.origin.pointX, -this.origin.pointY, Graphics.LEFT | Graphics.TOP);
			this.pieces.addElement(new Sprite(image, this.origin.pointX, this.origin.pointY));
			this.origin = null;
		}
	}

	public void dragBy(int dx, int dy)
	{
		if (isDragging())
		{
			// The offset is taken from the current origin, which moves on every call, not from
			// where the drag began.
			moveTo(this.origin.pointX + dx, this.origin.pointY + dy);
		}
	}

	public void moveTo(int x, int y)
	{
		if (isDragging())
		{
			this.pieces.removeAllElements();
			Image image = Image.createImage(this.overlay.getWidth(), this.overlay.getHeight());

			Graphics graphics = image.getGraphics();
			// The patch is cut before origin moves, so it covers the old spot, and it is queued
			// first, so the overlay paints over it where they overlap. Moving from 10,10 to 12,10
			// queues the patch at 10,10 and the overlay at 12,10.
			graphics.drawImage(this.background, -this.origin.pointX, -this.origin.pointY, Graphics.LEFT | Graphics.TOP);

			this.pieces.addElement(new Sprite(image, this.origin.pointX, this.origin.pointY));
			this.origin.pointX = x;
			this.origin.pointY = y;
			this.pieces.addElement(new Sprite(this.overlay, this.origin.pointX, this.origin.pointY));
		}
	}

	public boolean isDragging()
	{
		return this.origin != null;
	}
}
