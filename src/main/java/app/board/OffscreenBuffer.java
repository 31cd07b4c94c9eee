/*
 * Holds a mutable image of the given size for drawing off screen. getGraphics draws into it, and
 * getImage returns the image itself.
 */
package app.board;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class OffscreenBuffer
{
	private Image buffer = null;
	private BoardCanvas canvas = null;


	public OffscreenBuffer(BoardCanvas canvas, int width, int height)
	{
		this.canvas = canvas;
		this.buffer = Image.createImage(width, height);
	}

	protected void onChange(int number)
	{

	}

	public void update()
	{

	}

	public Image getImage()
	{
		return this.buffer;
	}

	public Graphics getGraphics()
	{
		return this.buffer.getGraphics();
	}
}
