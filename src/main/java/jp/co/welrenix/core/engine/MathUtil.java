/*
 * Degree-based trig and float wrappers over Math, plus random helpers that draw from the shared
 * Screen's generator, so Screen.setInstance must run before those helpers.
 */
package jp.co.welrenix.core.engine;

public class MathUtil
{
	public static float sinDegrees(float angle)
	{
		return (float)Math.sin(angle * Math.PI / 180.0);
	}

	public static float sin(float angle)
	{
		return sinDegrees(angle);
	}

	public static float cosDegrees(float angle)
	{
		return (float)Math.cos(angle * Math.PI / 180.0);
	}

	/**
	 * Negative-y results are shifted by 360 so angles fall in [0, 360); for example y -1, x 0
	 * gives -90 + 360 = 270.
	 */
	public static float atan2Degrees(float y, float x)
	{
		if(y >= 0.0f)
		{
			return (float)(Math.atan2(y, x) * 180.0 / Math.PI);
		}

		return (float)(Math.atan2(y, x) * 180.0 / Math.PI + 360.0);
	}

	public static int randomInt(int maxValue)
	{
		return Screen.getInstance().random.nextInt(maxValue);
	}

	public static int randomNonNegative()
	{
		return Math.abs(Screen.getInstance().random.nextInt());
	}

	public static float power(float value, float exp)
	{
		return (float)Math.pow(value, exp);
	}

	public static float squareRoot(float value)
	{
		return (float)Math.sqrt(value);
	}
}
