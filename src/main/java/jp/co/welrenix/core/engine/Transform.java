package jp.co.welrenix.core.engine;

/**
 * The affine matrix SpriteBatch applies to its points.
 */
public class Transform extends Matrix3
{
	public void setTranslate(float x, float y)
	{
		// Truncates toward zero: 1.7 becomes 1 and -1.7 becomes -1.
		setTranslation((int)x, (int)y);
	}

	/** A scale in percent: 100 draws at full size. */
	public void setScale(float x, float y)
	{
		// Resets first, so any translation set before is lost.
		setIdentity();
		values[0] = x / 100;
		values[4] = y / 100;
	}

	public void concat(Matrix3 m)
	{
		multiply(m);
	}
}
