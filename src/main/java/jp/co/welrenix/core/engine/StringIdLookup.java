/*
 * Global resolver from resource names to numeric drawable, sound and string ids, stored through
 * setInstance.
 */
package jp.co.welrenix.core.engine;

public abstract class StringIdLookup
{
	public static void setInstance(StringIdLookup l)
	{
		instance = l;
	}

	public abstract int findDrawableId(String name);

	public abstract int findSoundId(String name);

	public abstract int findStringId(String name);

	static StringIdLookup instance;
}
