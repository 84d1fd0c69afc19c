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

	public SpritePart getModel()
	{
		return getPart();
	}

	public SpritePart getAnimator()
	{
		return getPart();
	}

	public SpritePart getTransform()
	{
		return getPart();
	}

	public SpritePart getWorldTransform()
	{
		return getPart();
	}

	/**
	 * The node's x under the names the screens pass as mapPoint's local x.
	 */
	public int getIndex()
	{
		return getX();
	}

	public int getAnimIndex()
	{
		return getX();
	}

	/**
	 * The node's y under the names the screens pass as mapPoint's local y.
	 */
	public int getFrame()
	{
		return getY();
	}

	public int getFrameIndex()
	{
		return getY();
	}

	SpritePart part;
	int partIndex;
	int index;
	int x;
	int y;
	int depth;
	int order;
}
