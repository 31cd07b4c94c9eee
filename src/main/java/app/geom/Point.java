/*
 * A mutable pair of integer coordinates. The copy constructor makes a separate Point with the same
 * values.
 */
package app.geom;

public class Point
{
	public int pointX = 0;
	public int pointY = 0;


	public Point()
	{

	}

	public Point(int x, int y)
	{
		this.pointX = x;
		this.pointY = y;
	}

	public Point(Point point)
	{
		this.pointX = point.pointX;
		this.pointY = point.pointY;
	}
}
