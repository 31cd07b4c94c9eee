/*
 * An image and where to draw it. The default top-left anchor makes posX and posY its upper-left
 * corner.
 */
package app.board;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite
{
	public Image image = null;
	public int posX = 0;
	public int posY = 0;
	public int anchor = Graphics.LEFT | Graphics.TOP;


	public Sprite()
	{

	}

	public Sprite(Image image, int x, int y)
	{
		this.image = image;
		this.posX = x;
		this.posY = y;
	}
}
