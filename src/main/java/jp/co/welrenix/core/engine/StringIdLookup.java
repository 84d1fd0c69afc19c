package jp.co.welrenix.core.engine;

/**
 * Process-wide lookup of names to ids, with no getter here.
 */
public abstract class StringIdLookup
{
	public static void setInstance(StringIdLookup l)
	{
		instance = l;
	}

	public abstract int findId(String name);

	public abstract int findIndex(String name);

	public abstract int findCount(String name);

	static StringIdLookup instance;
}
