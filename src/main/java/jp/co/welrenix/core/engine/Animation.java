/*
 * Poses and draws a sprite rig built from parts loaded from a text asset. load fills the parts,
 * the optional nodes and the scale, angle and alpha maxima, and setImages supplies the textures
 * that parts index into. Each applyAnimationAt call first resets every part's animated values. It
 * then evaluates each track of an AnimationData at the given frame, lets every part recompute its
 * size, alpha and transform from its parent, and rebuilds the draw order that draw follows. A pose
 * therefore needs load and setImages first, and must be applied before draw.
 */
package jp.co.welrenix.core.engine;

import jp.co.welrenix.core.engine.web.AssetTextReader;

public class Animation
{
	/**
	 * Nodes are only read from version 3 or later files; for older files nodes stays null.
	 */
	public AnimationNode getNode(int index)
	{
		return nodes[index];
	}

	public void reset()
	{
		// Applies no tracks, so every part takes its defaults: zero offsets and rotation, scale at
		// scaleMax and alpha at alphaMax.
		applyAnimationAt(null, 0, 0, 1);
	}

	public void draw(SpriteBatch renderer, int x, int y)
	{
		// drawOrder holds part indices sorted by baseZ during the last applyAnimationAt call, so
		// parts with lower baseZ are drawn first and covered by later ones.
		for(int i = 0; i < partCount; ++i)
		{
			parts[drawOrder[i]].draw(this, renderer, x, y);
		}
	}

	public void applyAnimation(AnimationData data, int frame)
	{
		// Whole frames only: bit 1 and startFrame 0 make the interpolation fraction plain (frame -
		// frame0) / (frame1 - frame0).
		applyAnimationAt(data, frame, 0, 1);
	}

	/**
	 * bit splits each frame into that many sub-steps and startFrame adds sub-steps, so the
	 * fraction becomes ((frame - frame0) * bit + startFrame) / ((frame1 - frame0) * bit).
	 */
	public void applyAnimationAt(AnimationData data, int frame, int startFrame, int bit)
	{
		// Defaults come first, so a channel with no active track this call reverts rather than
		// keeping the previous pose.
		for(int i = 0; i < partCount; ++i)
		{
			parts[i].indexDelta = 0;
			parts[i].imageIndexDelta = 0;
			parts[i].frameDelta = 0;
			parts[i].translateX = parts[i].translateY = 0;
			parts[i].anchorX = parts[i].anchorY = 0;
			parts[i].scaleX = parts[i].scaleY = scaleMax;
			parts[i].rotation = 0;
			parts[i].alpha = alphaMax;
		}

		if(data != null)
		{
			for(int i = 0; i < data.trackCount; ++i)
			{
				if(data.tracks[i].keys.length == 0)
				{
					continue;
				}

				// The first and last keys bound the track, which relies on keys being sorted by
				// frame.
				int startKey = data.tracks[i].keys[0].frame;
				int endKey = data.tracks[i].keys[data.tracks[i].keyCount - 1].frame;

				// Before its first key a track does nothing, and the part keeps the default for
				// that channel.
				if(frame < startKey)
				{
					continue;
				}

				int currentFrame = frame;

				// Past the last key, loopCount -1 wraps forever and a positive count wraps that
				// many times and then holds the last key; any other value holds the last key at
				// once. With keys at 10 and 30 and frame 55, wrapping gives 10 + 45 % 20 = 15.
				// With loopCount 2, 45 / 20 = 2 is not below 2, so the frame is held at 30.
				if(frame >= endKey && startKey != endKey)
				{
					if(data.tracks[i].loopCount == -1)
					{
						currentFrame = startKey + (frame - startKey) % (endKey - startKey);
					}
					else
					if(data.tracks[i].loopCount >= 1)
					{
						if((frame - startKey) / (endKey - startKey) < data.tracks[i].loopCount)
						{
							currentFrame = startKey + (frame - startKey) % (endKey - startKey);
						}
						else
						{
							currentFrame = endKey;
						}
					}
					else
					{
						currentFrame = endKey;
					}
				}

				int value = 0;

				// A track whose first and last keys share one frame yields the first key's value,
				// and the wrap above was skipped for it, so no zero span is divided by.
				if(startKey == endKey)
				{
					value = data.tracks[i].keys[0].value;
				}
				else
				if(currentFrame == endKey)
				{
					value = data.tracks[i].keys[data.tracks[i].keyCount - 1].value;
				}
				else
				for(int j = 0; j < data.tracks[i].keyCount - 1; ++j)
				{
					int frame0 = data.tracks[i].keys[j].frame;
					int frame1 = data.tracks[i].keys[j + 1].frame;

					if(currentFrame < frame0 || currentFrame >= frame1)
					{
						continue;
					}

					// Mode 0 is linear in integer math: values 0 to 100 over frames 0 to 10, at
					// frame 3 with bit 4 and startFrame 2, give 100 * 14 / 40 = 35.
					if(data.tracks[i].keys[j].interpolation == 0)
					{
						value = data.tracks[i].keys[j].value + (data.tracks[i].keys[j + 1].value - data.tracks[i].keys[j].value) * ((currentFrame - frame0) * bit + startFrame) / ((frame1 - frame0) * bit);
					}
					else
					if(data.tracks[i].keys[j].interpolation == 1)
					{
						// Mode 1 holds the earlier key's value until the next key is reached.
						value = data.tracks[i].keys[j].value;
					}
					else
					if(data.tracks[i].keys[j].interpolation == 2)
					{
						// Mode 2 eases with param as the exponent. For param >= 0 the fraction t
						// maps to 1 - sqrt(1 - t^param); with param 2 and t 0.5 that is about 0.13
						// of the span, so motion starts slowly.
						if(data.tracks[i].keys[j].param >= 0)
						{
							double buffFor = ((double)((currentFrame - frame0) * bit + startFrame) / (double)((frame1 - frame0) * bit));
							double buffForParam = 1.0 - Math.pow(buffFor, data.tracks[i].keys[j].param);

							value = (int)(data.tracks[i].keys[j].value + (1.0 - Math.sqrt(buffForParam)) * (data.tracks[i].keys[j + 1].value - data.tracks[i].keys[j].value));
						}
						else
						{
							// A negative param eases the other way with sqrt(1 - (1 - t)^-param);
							// param -2 at t 0.5 gives about 0.87 of the span, so motion starts
							// fast.
							double buffFor = ((double)((currentFrame - frame0) * bit + startFrame) / (double)((frame1 - frame0) * bit));
							double buffForParam = 1.0 - Math.pow(1.0 - buffFor, -data.tracks[i].keys[j].param);

							value = (int)(data.tracks[i].keys[j].value + Math.sqrt(buffForParam) * (data.tracks[i].keys[j + 1].value - data.tracks[i].keys[j].value));
						}
					}

					break;
				}

				// Channels 0 to 3 store the value as an offset from the part's base value, and
				// channels 4 to 12 store the value itself; channel 8 sets both scales. Other
				// channel numbers are ignored.
				switch(data.tracks[i].channel)
				{
				case 0:
					parts[data.tracks[i].partIndex].indexDelta = value - parts[data.tracks[i].partIndex].baseIndex;
					break;
				case 1:
					parts[data.tracks[i].partIndex].imageIndexDelta = value - parts[data.tracks[i].partIndex].baseImageIndex;
					break;
				case 2:
					parts[data.tracks[i].partIndex].frameDelta = value - parts[data.tracks[i].partIndex].baseFrame;
					break;
				case 3:
					parts[data.tracks[i].partIndex].zDelta = value - parts[data.tracks[i].partIndex].baseZ;
					break;
				case 4:
					parts[data.tracks[i].partIndex].translateX = value;
					break;
				case 5:
					parts[data.tracks[i].partIndex].translateY = value;
					break;
				case 6:
					parts[data.tracks[i].partIndex].anchorX = value;
					break;
				case 7:
					parts[data.tracks[i].partIndex].anchorY = value;
					break;
				case 8:
					parts[data.tracks[i].partIndex].scaleX = parts[data.tracks[i].partIndex].scaleY = value;
					break;
				case 9:
					parts[data.tracks[i].partIndex].scaleX = value;
					break;
				case 10:
					parts[data.tracks[i].partIndex].scaleY = value;
					break;
				case 11:
					parts[data.tracks[i].partIndex].rotation = value;
					break;
				case 12:
					parts[data.tracks[i].partIndex].alpha = value;
					break;
				}
			}
		}

		// Parts update in index order and each one reads its parent's results, so a parent's
		// values come from this call only when its index is lower than the child's.
		for(int i = 0; i < partCount; ++i)
		{
			parts[i].update(this);
		}

		// The sort keys are baseZ values; the insertion sort below is stable, so parts with equal
		// keys stay in index order.
		for(int i = 0; i < partCount; ++i)
		{
			drawOrder[i] = i;
			sortKeys[i] = parts[i].baseZ;
		}

		for(int i = 1; i < partCount; ++i)
		{
			int o = drawOrder[i];
			int k = sortKeys[i];

			int j = i - 1;
			while(j >= 0 && sortKeys[j] > k)
			{
				drawOrder[j + 1] = drawOrder[j];
				sortKeys[j + 1] = sortKeys[j];
				--j;
			}

			drawOrder[j + 1] = o;
			sortKeys[j + 1] = k;
		}
	}

	public void setImages(Texture[] images)
	{
		this.images = images;
	}

	/**
	 * Layout: a skipped first line, a version row and a part-count row come first. One row per
	 * part follows, with a blend mode field only from version 2, then a row of scale, angle and
	 * alpha maxima from version 1, then a node section from version 3. Returns false only when the
	 * file cannot be opened, and the earlier arrays are dropped either way.
	 */
	public boolean load(String filename)
	{
		AssetTextReader reader = new AssetTextReader();

		unload();

		if(reader.openFile(filename))
		{
			int version = 0;

			reader.readLine();
			reader.readCsvLine();
			version = reader.parseIntField(0);

			reader.readCsvLine();
			partCount = reader.parseIntField(0);

			parts = new SpritePart[partCount];
			drawOrder = new int[partCount];
			sortKeys = new int[partCount];

			for(int i = 0; i < partCount; ++i)
			{
				reader.readCsvLine();

				parts[i] = new SpritePart();
				parts[i].baseIndex = reader.parseIntField(0);
				parts[i].baseImageIndex = reader.parseIntField(1);
				parts[i].baseFrame = reader.parseIntField(2);
				parts[i].baseZ = reader.parseIntField(3);
				parts[i].baseTranslateX = reader.parseIntField(4);
				parts[i].baseTranslateY = reader.parseIntField(5);
				parts[i].baseAnchorX = reader.parseIntField(6);
				parts[i].baseAnchorY = reader.parseIntField(7);
				parts[i].sourceWidth = reader.parseIntField(8);
				parts[i].sourceHeight = reader.parseIntField(9);
				parts[i].baseRotation = reader.parseIntField(10);
				parts[i].opacity = reader.parseIntField(11);

				if(version >= 2)
				{
					parts[i].blendMode = reader.parseIntField(12);
				}
				else
				{
					parts[i].blendMode = 0;
				}
			}

			if(version >= 1)
			{
				reader.readCsvLine();
				scaleMax = reader.parseIntField(0);
				angleMax = reader.parseIntField(1);
				alphaMax = reader.parseIntField(2);
			}
			else
			{
				// Older files get fixed maxima: a scale of 100 is unscaled, a full turn is 360 and
				// full alpha is 255.
				scaleMax = 100;
				angleMax = 360;
				alphaMax = 255;
			}

			if(version >= 3)
			{
				reader.readCsvLine();
				nodeCount = reader.parseIntField(0);

				nodes = new AnimationNode[nodeCount];

				for(int i = 0; i < nodeCount; ++i)
				{
					reader.readCsvLine();

					nodes[i] = new AnimationNode();
					nodes[i].partIndex = reader.parseIntField(0);
					// The node's part index must be below partCount, or this line throws.
					nodes[i].part = parts[nodes[i].partIndex];
					nodes[i].index = reader.parseIntField(1);
					nodes[i].x = reader.parseIntField(2);
					nodes[i].y = reader.parseIntField(3);
					nodes[i].depth = reader.parseIntField(4);
					nodes[i].order = reader.parseIntField(5);
				}
			}
			else
			{
				nodeCount = 0;
			}

			reader.close();

			return true;
		}

		return false;
	}

	public SpritePart getFirstPart()
	{
		return parts[0];
	}

	/** The first part, whose scale getScale().set(x, y) changes. */
	public SpritePart getScale()
	{
		return partCount > 0 ? parts[0] : new SpritePart();
	}

	/**
	 * Returns scaleMax, the same value as getScaleMax.
	 */
	public int getBaseSize()
	{
		return scaleMax;
	}

	public int getScaleMax()
	{
		return scaleMax;
	}

	public void unload()
	{
		// Only the arrays are cleared; partCount and nodeCount keep their old values until load
		// sets them again.
		parts = null;
		drawOrder = null;
		sortKeys = null;
		nodes = null;
	}

	public void setAnimation(AnimationData data, int frame)
	{
		applyAnimation(data, frame);
	}

	public void play(AnimationData data, int frame)
	{
		applyAnimation(data, frame);
	}

	public void setFrame(AnimationData data, int frame)
	{
		applyAnimation(data, frame);
	}

	public AnimationNode getPart(int index)
	{
		return getNode(index);
	}

	public AnimationNode getBone(int index)
	{
		return getNode(index);
	}

	public void setTextures(Texture[] images)
	{
		setImages(images);
	}

	public void initialize()
	{
		reset();
	}

	public void resetPose()
	{
		reset();
	}

	public void init()
	{
		reset();
	}

	/**
	 * Parts are kept in file order, and each part's baseIndex refers into this array.
	 */
	SpritePart[] parts;
	int partCount;

	AnimationNode[] nodes;
	int nodeCount;

	Texture[] images;

	/**
	 * Both arrays have partCount entries and are rebuilt on every applyAnimationAt call.
	 */
	int[] drawOrder;
	int[] sortKeys;

	/**
	 * Fixed-point units: a scale equal to scaleMax leaves size unchanged, a rotation of angleMax
	 * is a full turn, and alpha equal to alphaMax is drawn at 255.
	 */
	int scaleMax;
	int angleMax;
	int alphaMax;
}
