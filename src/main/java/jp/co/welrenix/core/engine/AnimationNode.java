package jp.co.welrenix.core.engine;

/**
 * Marker point tied to a part.
 */
public class AnimationNode
{
	public SpritePart getPart()
	{
		return part;
	}

	public int getY()
	{
		return y;
	}

	public int getX()
	{
		return x;
	}

	SpritePart part;
	int partIndex;
	int index;
	int x;
	int y;
	int depth;
	int order;
}
