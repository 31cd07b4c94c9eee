package app.board;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import app.geom.Rect;

public class SpriteLayer
{
	public Vector sprites = new Vector();
	public Rect dirtyRect = null;


	// Empty synchronized method: entering it waits until no other thread holds this layer's monitor.
	// addSprite holds it too, and paint holds it while it draws and clears.
	private synchronized void lock()
	{

	}

	public synchronized void addSprite(Image image, int x, int y)
	{
		lock();
		this.sprites.addElement(new Sprite(image, x, y));

		Rect rect = new Rect();
		rect.set(x, y, image.getWidth(), image.getHeight());
		// The first sprite since clear sets the dirty area; later ones widen it to cover all.
		if (this.dirtyRect == null)
			this.dirtyRect = rect;
		else
			this.dirtyRect = Rect.union(this.dirtyRect, rect);
	}

	public void addSprites(Vector sprites)
	{
		lock();
		for (int i = 0; i < sprites.size(); i++)
		{
			Sprite sprite = (Sprite) sprites.elementAt(i);
			addSprite(sprite.image, sprite.posX, sprite.posY);
		}

	}

	public void clear()
	{
		lock();
		this.sprites.removeAllElements();
		// A null dirty area makes repaintDirty skip repainting until the next add.
		this.dirtyRect = null;
	}
}
