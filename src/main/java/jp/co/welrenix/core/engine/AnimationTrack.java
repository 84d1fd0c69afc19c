/*
 * One part channel's sorted keys, where loopCount -1 means endless looping.
 */
package jp.co.welrenix.core.engine;

class AnimationTrack
{
	int partIndex;
	int channel;
	int loopCount;
	int keyCount;

	Keyframe[] keys;
}
