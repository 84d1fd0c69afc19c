/*
 * Holds the keyframe tracks of one animation clip, read from a text asset, and derives its lengths
 * from them; Animation.applyAnimationAt reads these tracks to pose a rig.
 */
package jp.co.welrenix.core.engine;

import jp.co.welrenix.core.engine.web.AssetTextReader;

public class AnimationData
{
	/**
	 * Returns -1 as soon as any track loops forever. Otherwise it returns the largest track span
	 * times that track's loopCount, plus one: keys at 0 and 30 with loopCount 2 give 61, and
	 * loopCount 0 gives 1.
	 */
	public int getMaxFrames()
	{
		int result = 0;

		for(int i = 0; i < trackCount; ++i)
		{
			if(tracks[i].loopCount == -1)
			{
				result = -1;
				break;
			}
			else
			if(tracks[i].keyCount != 0)
			{
				int frames = (tracks[i].keys[tracks[i].keyCount - 1].frame - tracks[i].keys[0].frame) * tracks[i].loopCount + 1;
				if(frames > result) result = frames;
			}
		}

		return result;
	}

	/**
	 * Layout: a skipped line, a plain version line and a track-count row. Each track then has a
	 * row of part, channel and loop count, a key-count row and one row per key; the easing param
	 * field is read only from version 1.
	 */
	public boolean load(String filename)
	{
		AssetTextReader reader = new AssetTextReader();

		clear();

		if(reader.openFile(filename))
		{
			reader.readLine();
			int version = Integer.parseInt(reader.readLine());

			reader.readCsvLine();
			trackCount = reader.parseIntField(0);

			tracks = new AnimationTrack[trackCount];

			for(int i = 0; i < trackCount; ++i)
			{
				reader.readCsvLine();

				tracks[i] = new AnimationTrack();

				tracks[i].partIndex = reader.parseIntField(0);
				tracks[i].channel = reader.parseIntField(1);
				tracks[i].loopCount = reader.parseIntField(2);

				reader.readCsvLine();
				tracks[i].keyCount = reader.parseIntField(0);
				tracks[i].keys = new Keyframe[tracks[i].keyCount];

				for(int j = 0; j < tracks[i].keyCount; ++j)
				{
					reader.readCsvLine();
					tracks[i].keys[j] = new Keyframe();
					tracks[i].keys[j].frame = reader.parseIntField(0);
					tracks[i].keys[j].value = reader.parseIntField(1);
					tracks[i].keys[j].interpolation = reader.parseIntField(2);

					if(version >= 1)
					{
						tracks[i].keys[j].param = reader.parseIntField(3);
					}
					else
					{
						tracks[i].keys[j].param = 0;
					}
				}
			}

			reader.close();

			return true;
		}

		return false;
	}

	/**
	 * Longest single pass from first to last key, ignoring loops; 0 when no track has keys.
	 */
	public int getDuration()
	{
		int result = 0;

		for(int i = 0; i < trackCount; ++i)
		{
			if(tracks[i].keyCount != 0)
			{
				int frames = tracks[i].keys[tracks[i].keyCount - 1].frame - tracks[i].keys[0].frame;
				if(frames > result) result = frames;
			}
		}

		return result;
	}

	public void clear()
	{
		tracks = null;
	}

	public int getFrameCount()
	{
		return getMaxFrames();
	}

	public int getMaxFrame()
	{
		return getMaxFrames();
	}

	public int getLength()
	{
		return getMaxFrames();
	}

	/**
	 * Animation loops over trackCount, so it must not exceed tracks.length.
	 */
	AnimationTrack[] tracks;
	int trackCount;
}
