/*
 * One part of an Animation rig: base values from the file, plus per-pose deltas and overrides.
 * update derives the scaled size, alpha, quad corners and world matrix from the parent part at
 * baseIndex + indexDelta, where -1 means none; Animation runs it for each part in index order.
 * draw then renders the quad, and mapPoint maps part-local points through the same transform.
 */
package jp.co.welrenix.core.engine;

public class SpritePart
{
	public void setSize(int width, int height)
	{
		sourceWidth = width;
		sourceHeight = height;
	}

	void update(Animation owner)
	{
		if(baseIndex + indexDelta != -1)
		{
			// Sizes chain through the parent in long math: with scaleMax 100, width 64, scaleX 50
			// and a parent scaledWidth of 200, the result is 64 * 50 * 200 / 100 / 100 = 64.
			scaledWidth = (int)((long)sourceWidth * scaleX * owner.parts[baseIndex + indexDelta].scaledWidth / owner.scaleMax / owner.scaleMax);
			scaledHeight = (int)((long)sourceHeight * scaleY * owner.parts[baseIndex + indexDelta].scaledHeight / owner.scaleMax / owner.scaleMax);

			// Alpha compounds opacity, animated alpha and the parent's worldAlpha, each relative
			// to alphaMax.
			worldAlpha = (int)((long)opacity * alpha * owner.parts[baseIndex + indexDelta].worldAlpha / owner.alphaMax / owner.alphaMax);
			drawAlpha = (int)((long)opacity * alpha * owner.parts[baseIndex + indexDelta].worldAlpha / owner.alphaMax / owner.alphaMax);
		}
		else
		{
			// Root parts scale by their own factor only.
			scaledWidth = sourceWidth * scaleX / owner.scaleMax;
			scaledHeight = sourceHeight * scaleY / owner.scaleMax;

			worldAlpha = opacity * alpha / owner.alphaMax;
			drawAlpha = opacity * alpha / owner.alphaMax;
		}

		if(baseImageIndex + imageIndexDelta != -1)
		{
			// Corner order is left-top, left-bottom, right-bottom, right-top: the anchor shifts
			// the quad left and up, and the frame's right and bottom edges size it.
			vertices[0] = vertices[2] = -(baseAnchorX + anchorX) * scaledWidth / owner.scaleMax;
			vertices[4] = vertices[6] = vertices[0] + scaledWidth * owner.images[baseImageIndex + imageIndexDelta].getFrame(baseFrame + frameDelta).right / owner.scaleMax;

			vertices[1] = vertices[7] = -(baseAnchorY + anchorY) * scaledHeight / owner.scaleMax;
			vertices[3] = vertices[5] = vertices[1] + scaledHeight * owner.images[baseImageIndex + imageIndexDelta].getFrame(baseFrame + frameDelta).bottom / owner.scaleMax;
		}

		rotationMatrix.setRotation(baseRotation + rotation, owner.angleMax);

		// Child offsets scale with the parent's size, so a parent twice as large moves its
		// children twice as far.
		if(baseIndex + indexDelta != -1)
		{
			translationMatrix.setTranslation(((baseTranslateX + translateX) * owner.parts[baseIndex + indexDelta].scaledWidth / owner.scaleMax),
											((baseTranslateY + translateY) * owner.parts[baseIndex + indexDelta].scaledHeight / owner.scaleMax));
		}
		else
		{
			translationMatrix.setTranslation(baseTranslateX + translateX, baseTranslateY + translateY);
		}

		// World matrix = parent * translation * rotation, so corners rotate about the anchor, then
		// shift, then take the parent's transform.
		matrix.setIdentity();

		if(baseIndex + indexDelta != -1)
		{
			matrix.multiply(owner.parts[baseIndex + indexDelta].matrix);
		}

		matrix.multiply(translationMatrix);
		matrix.multiply(rotationMatrix);

		// Transforms the four corners in place into rig coordinates.
		for(int i = 0; i < 4; ++i)
		{
			matrix.transformPoint(vertices[i * 2], vertices[i * 2 + 1], point);
			vertices[i * 2] = point.x;
			vertices[i * 2 + 1] = point.y;
		}
	}

	void draw(Animation owner, SpriteBatch renderer, int x, int y)
	{
		if(baseImageIndex + imageIndexDelta != -1)
		{
			// Blend modes 0 to 3 map to renderer modes 0, 1, 3 and 4; other values leave the
			// renderer's current mode.
			if(blendMode == 0)
			{
				renderer.setBlendMode(0);
			}
			else
			if(blendMode == 1)
			{
				renderer.setBlendMode(1);
			}
			else
			if(blendMode == 2)
			{
				renderer.setBlendMode(3);
			}
			else
			if(blendMode == 3)
			{
				renderer.setBlendMode(4);
			}

			// Rescales alpha to 0..255; with alphaMax 100, a drawAlpha of 50 gives 127.
			renderer.setTintAlpha(drawAlpha * 255 / owner.alphaMax);
			renderer.drawTextureUvFrame(owner.images[baseImageIndex + imageIndexDelta], x + vertices[0], y + vertices[1], x + vertices[2], y + vertices[3], x + vertices[4], y + vertices[5], x + vertices[6], y + vertices[7], baseFrame + frameDelta);
		}
	}

	/**
	 * Writes the animated scale directly; applyAnimationAt resets it to scaleMax, so the value
	 * lasts only until the next pose.
	 */
	public void set(int scaleX, int scaleY)
	{
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public void mapPoint(Animation owner, int localX, int localY, Point result)
	{
		// Uses the same anchor offset and scaling as the quad corners, then the world matrix, so a
		// local point equal to the anchor maps to the part's translated origin.
		matrix.transformPoint((localX - baseAnchorX - anchorX) * scaledWidth / owner.scaleMax, (localY - baseAnchorY - anchorY) * scaledHeight / owner.scaleMax, result);
	}

	public void computeOrigin(Animation owner, int localX, int localY, Point result)
	{
		mapPoint(owner, localX, localY, result);
	}

	public void computePosition(Animation owner, int localX, int localY, Point result)
	{
		mapPoint(owner, localX, localY, result);
	}

	public void apply(Animation owner, int localX, int localY, Point result)
	{
		mapPoint(owner, localX, localY, result);
	}

	public void transformPoint(Animation owner, int localX, int localY, Point result)
	{
		mapPoint(owner, localX, localY, result);
	}

	/**
	 * A base value plus its delta selects the parent part; -1 means the part has none.
	 */
	int baseIndex;
	int indexDelta;

	/**
	 * Image and frame indices, each a base plus a delta; an image index of -1 hides the part.
	 */
	int baseImageIndex;
	int imageIndexDelta;
	int baseFrame;
	int frameDelta;

	int baseZ;
	int zDelta;

	int baseTranslateX;
	int baseTranslateY;
	int translateX;
	int translateY;

	int baseAnchorX;
	int baseAnchorY;
	int anchorX;
	int anchorY;

	int scaleX;
	int scaleY;

	int rotation;
	int alpha;

	int sourceWidth;
	int sourceHeight;

	int scaledWidth;
	int scaledHeight;

	int worldAlpha;

	Matrix3 matrix = new Matrix3();
	int[] vertices = new int[8];

	Point point = new Point();
	Matrix3 rotationMatrix = new Matrix3();
	Matrix3 translationMatrix = new Matrix3();
	int baseRotation;
	int opacity;
	int blendMode;
	int drawAlpha;
}
