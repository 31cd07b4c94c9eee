/*
 * A rectangle stored as two corners, with both corners counted as inside. set builds it from an
 * origin and a size, and union returns the box that encloses two rectangles.
 */
package app.geom;

public class Rect
{
	public int x1 = 0;
	public int y1 = 0;
	public int x2 = 0;
	public int y2 = 0;


	public Rect()
	{

	}

	public static Rect union(Rect a, Rect b)
	{
		Rect rect = new Rect();
		// Both inputs are normalized in place, so a caller's Rect gets its corners swapped if x1 >
		// x2 or y1 > y2.
		a.normalize();
		b.normalize();
		rect.x1 = a.x1 < b.x1 ? a.x1 : b.x1;
		rect.y1 = a.y1 < b.y1 ? a.y1 : b.y1;
		rect.x2 = a.x2 > b.x2 ? a.x2 : b.x2;
		rect.y2 = a.y2 > b.y2 ? a.y2 : b.y2;
		return rect;
	}

	public Rect(int x1, int y1, int x2, int y2)
	{
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	public Rect(Rect rect)
	{
		this.x1 = rect.x1;
		this.y1 = rect.y1;
		this.x2 = rect.x2;
		this.y2 = rect.y2;
	}

	public int getWidth()
	{
		// Corners are inclusive. set(10, 20, 16, 12) gives x2 = 25, so the width is 25 - 10 + 1 =
		// 16.
		return Math.abs(this.x2 - this.x1 + 1);
	}

	public int getHeight()
	{
		return Math.abs(this.y2 - this.y1 + 1);
	}

	public void set(int x, int y, int width, int height)
	{
		this.x1 = x;
		this.y1 = y;
		this.x2 = this.x1+ width - 1;
		this.y2 = this.y1 + height - 1;
	}

	public void normalize()
	{
		if (this.x1 > this.x2)
		{
			int temp = this.x1;
			this.x1 = this.x2;
			this.x2 = temp;
		}

		if (this.y1 > this.y2)
		{
			int temp = this.y1;
			this.y1 = this.y2;
			this.y2 = temp;
		}
	}
}
