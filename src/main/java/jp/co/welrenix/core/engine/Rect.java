package jp.co.welrenix.core.engine;

/**
 * Mutable integer rectangle given by its four edges.
 */
public class Rect
{
	public int left;
	public int top;
	public int right;
	public int bottom;
}
