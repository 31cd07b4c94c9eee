/*
 * Draws queued sprites on a canvas. paint clips to a 128 by 128 square, draws the layer's sprites
 * in the order they were added, then clears the layer. addSprite and addSprites queue into the
 * layer, and repaintDirty asks for a repaint of just the area they cover.
 */
package app.board;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.geom.Rect;

public class BoardCanvas extends Canvas
{
	protected SpriteLayer layer = new SpriteLayer();


	public BoardCanvas()
	{

	}

	public int getHeight()
	{
		return 150;
	}

	protected void paint(Graphics g)
	{
		g.setClip(0,0,128,128);
		synchronized (this.layer)
		{
			for (int i = 0; i < this.layer.sprites.size(); i++)
				drawSprite(g, (Sprite) this.layer.sprites.elementAt(i));

			// The clear runs inside the same lock, so sprites added during a paint wait and go
			// into the next frame, and no sprite is drawn twice.
			this.layer.clear();
		}
	}


	// Draw one image in the Vector.
	public void drawSprite(Graphics g, Sprite sprite)
	{
		g.drawImage(sprite.image, sprite.posX, sprite.posY, sprite.anchor);
	}

	public void addSprite(Image image, int x, int y)
	{
		this.layer.addSprite(image, x, y);
	}

	public void addSprites(Vector sprites)
	{
		this.layer.addSprites(sprites);
	}

	public void repaintDirty()
	{
		Rect rect = this.layer.dirtyRect;
		if (rect != null)
			repaintRect(rect);
	}

	public void repaintRect(Rect rect)
	{
		repaint(rect.x1, rect.y1, rect.getWidth(), rect.getHeight());
	}
}
