/*
 * Row-major 3x3 affine matrix in float; indices 2 and 5 hold the translation. SpritePart chains
 * parent, translation and rotation matrices with multiply, which replaces this matrix with this *
 * m, and then maps integer points through the result.
 */
package jp.co.welrenix.core.engine;

class Matrix3
{
	public Matrix3()
	{
		setIdentity();
	}

	/**
	 * Ignores the last row and truncates toward zero, so a result of (1.7, -1.7) becomes (1, -1).
	 */
	public void transformPoint(int x, int y, Point result)
	{
		result.x = (int)(values[0] * x + values[1] * y + values[2]);
		result.y = (int)(values[3] * x + values[4] * y + values[5]);
	}

	/**
	 * All nine products go into locals before any write, so m may be this same matrix.
	 */
	public void multiply(Matrix3 m)
	{
		float m00 = values[0] * m.values[0] + values[1] * m.values[3] + values[2] * m.values[6];
		float m01 = values[0] * m.values[1] + values[1] * m.values[4] + values[2] * m.values[7];
		float m02 = values[0] * m.values[2] + values[1] * m.values[5] + values[2] * m.values[8];

		float m10 = values[3] * m.values[0] + values[4] * m.values[3] + values[5] * m.values[6];
		float m11 = values[3] * m.values[1] + values[4] * m.values[4] + values[5] * m.values[7];
		float m12 = values[3] * m.values[2] + values[4] * m.values[5] + values[5] * m.values[8];

		float m20 = values[6] * m.values[0] + values[7] * m.values[3] + values[8] * m.values[6];
		float m21 = values[6] * m.values[1] + values[7] * m.values[4] + values[8] * m.values[7];
		float m22 = values[6] * m.values[2] + values[7] * m.values[5] + values[8] * m.values[8];

		values[0] = m00;
		values[1] = m01;
		values[2] = m02;

		values[3] = m10;
		values[4] = m11;
		values[5] = m12;

		values[6] = m20;
		values[7] = m21;
		values[8] = m22;
	}

	public void setTranslation(int x, int y)
	{
		setIdentity();
		values[2] = x;
		values[5] = y;
	}

	public void setIdentity()
	{
		values[0] = 1;
		values[1] = 0;
		values[2] = 0;

		values[3] = 0;
		values[4] = 1;
		values[5] = 0;

		values[6] = 0;
		values[7] = 0;
		values[8] = 1;
	}

	/**
	 * degrees * 360 / max is integer division done before the float conversion; with max 3600, 455
	 * becomes 45, not 45.5. Positive angles turn +x toward +y.
	 */
	public void setRotation(int degrees, int max)
	{
		setIdentity();

		values[0] = MathUtil.cosDegrees(degrees * 360 / max);
		values[1] = -MathUtil.sinDegrees(degrees * 360 / max);

		values[3] = MathUtil.sinDegrees(degrees * 360 / max);
		values[4] = MathUtil.cosDegrees(degrees * 360 / max);
	}

	float[] values = new float[9];
}
