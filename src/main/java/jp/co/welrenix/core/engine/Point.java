package jp.co.welrenix.core.engine;

/**
 * Mutable integer x and y pair, used as an output for point mapping.
 */
public class Point
{
	public int x;
	public int y;
}
