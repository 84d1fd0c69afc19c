/*
 * One key: frame, value and interpolation mode (0 linear, 1 step, 2 eased by param).
 */
package jp.co.welrenix.core.engine;

class Keyframe
{
	int frame;
	int value;
	int interpolation;
	int param;
}
