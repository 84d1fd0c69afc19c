package jp.co.welrenix.core.engine;

/**
 * printf-style formatting and the text tests the screens use, e.g. a cell against the end
 * marker.
 */
public class StringUtil
{
	public static String format(String format, Object... args)
	{
		// Uses the default locale, so "%.1f" of 1.5 may print "1,5".
		return String.format(format, args);
	}

	/**
	 * Two nulls are equal; a null and a text are not.
	 */
	public static boolean equals(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}

	public static boolean isEqual(String a, String b)
	{
		return equals(a, b);
	}

	public static boolean equalsText(String a, String b)
	{
		return equals(a, b);
	}

	public static boolean matches(String a, String b)
	{
		return equals(a, b);
	}

	public static boolean matchesMarker(String a, String b)
	{
		return equals(a, b);
	}

	public static boolean contains(String text, String part)
	{
		// Unlike equals, this needs a non-null text.
		return text.contains(part);
	}
}
