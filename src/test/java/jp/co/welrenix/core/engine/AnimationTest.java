/*
 * Checks that Animation.applyAnimation turns keyframe tracks into the values of a part. The
 * helpers build a model with one part, tracks from flat lists of four ints per key, and an
 * AnimationData that holds the tracks. Each test applies the data at a frame and reads the fields
 * of the part. The asserts tie channel 4 to translateX, 5 to translateY, 6 to anchorX, 11 to
 * rotation and 12 to alpha.
 */
package jp.co.welrenix.core.engine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AnimationTest
{
	/** One root part without an image, on the 1000-unit scales the models use. */
	static Animation model()
	{
		Animation animation = new Animation();
		SpritePart part = new SpritePart();
		part.baseIndex = -1;
		part.baseImageIndex = -1;
		animation.parts = new SpritePart[] {part};
		animation.partCount = 1;
		animation.drawOrder = new int[1];
		animation.sortKeys = new int[1];
		animation.scaleMax = 1000;
		animation.angleMax = 3600;
		animation.alphaMax = 1000;
		return animation;
	}

	/** keys holds frame, value, interpolation, param for each key. */
	static AnimationTrack track(int channel, int loopCount, int... keys)
	{
		AnimationTrack track = new AnimationTrack();
		track.channel = channel;
		track.loopCount = loopCount;
		// Integer division drops a trailing group of fewer than four ints, so 10 ints give 2 keys.
		track.keyCount = keys.length / 4;
		track.keys = new Keyframe[track.keyCount];
		for (int i = 0; i < track.keyCount; ++i)
		{
			track.keys[i] = new Keyframe();
			track.keys[i].frame = keys[i * 4];
			track.keys[i].value = keys[i * 4 + 1];
			track.keys[i].interpolation = keys[i * 4 + 2];
			track.keys[i].param = keys[i * 4 + 3];
		}
		return track;
	}

	static AnimationData data(AnimationTrack... tracks)
	{
		AnimationData data = new AnimationData();
		data.tracks = tracks;
		data.trackCount = tracks.length;
		return data;
	}

	@Test
	public void keysInterpolateByTheirKind()
	{
		Animation animation = model();
		// At frame 4, channel 4 runs linearly from 0 at frame 0 to 100 at frame 10 and gives 40.
		// Channel 5, with interpolation 1, holds its first value 7.
		animation.applyAnimation(data(
			track(4, 0, 0, 0, 0, 0, 10, 100, 0, 0),
			track(5, 0, 0, 7, 1, 0, 10, 100, 0, 0),
			track(11, 0, 0, 0, 2, 2, 10, 100, 0, 0),
			track(12, 0, 5, 300, 0, 0, 10, 600, 0, 0)), 4);

		SpritePart part = animation.parts[0];
		assertEquals(40, part.translateX);
		assertEquals(7, part.translateY);
		// Eased in with param 2 at t = 0.4: 100 * (1 - sqrt(1 - 0.16)) = 8.3.
		assertEquals(8, part.rotation);
		// Before its first key a track leaves the neutral value.
		assertEquals(1000, part.alpha);
	}

	@Test
	public void loopCountDecidesTheFramesAfterTheLastKey()
	{
		AnimationData data = data(
			track(4, -1, 10, 0, 0, 0, 20, 100, 0, 0),
			track(5, 2, 10, 0, 0, 0, 20, 100, 0, 0),
			track(6, 0, 10, 0, 0, 0, 20, 100, 0, 0));
		Animation animation = model();

		// The keys span frames 10 to 20. Frame 25 wraps to 5 frames past the start for the tracks
		// that loop, giving 50. The track with count 0 holds its last value, 100.
		animation.applyAnimation(data, 25);
		assertEquals(50, animation.parts[0].translateX);
		assertEquals(50, animation.parts[0].translateY);
		assertEquals(100, animation.parts[0].anchorX);

		// At frame 35 the endless track still wraps to 50, while the track with count 2 has run
		// out and holds 100.
		animation.applyAnimation(data, 35);
		assertEquals(50, animation.parts[0].translateX);
		assertEquals(100, animation.parts[0].translateY);

		// Any endless track makes the length -1. Without one the length is 21, one past the last
		// key frame, and the count of 2 does not lengthen it.
		assertEquals(-1, data.getMaxFrames());
		assertEquals(21, data(data.tracks[1], data.tracks[2]).getMaxFrames());
	}
}
