package jp.co.welrenix.battlecats;

import jp.co.welrenix.core.engine.StringIdLookup;

/**
 * Finds a resource id by name in the game's id tables: drawables, raw sounds and strings; 0 when
 * the name is not there.
 */
public class ResourceIdLookup extends StringIdLookup
{
	@Override
	public int findDrawableId(String name)
	{
		return find(DrawableResources.class, name);
	}

	@Override
	public int findSoundId(String name)
	{
		return find(SoundIds.class, name);
	}

	@Override
	public int findStringId(String name)
	{
		return find(ResourceIds.class, name);
	}

	/**
	 * Reads a public static int field of the table by reflection. A name that is missing, not
	 * public, not static or not an int gives 0.
	 */
	static int find(Class<?> table, String name)
	{
		try
		{
			return table.getField(name).getInt(null);
		}
		catch (Exception e)
		{
			return 0;
		}
	}
}
