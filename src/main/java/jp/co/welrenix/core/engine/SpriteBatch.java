/*
 * Draws filled shapes, lines and textured quads through OpenGL ES 1.x-style calls on
 * Screen.instance.gl, and keeps all drawing state in the fields of one shared instance between
 * calls. Each draw shifts its corners by the current origin and lays them out in triangle-strip
 * order in a reused staging array. It then maps them through the optional affine transform, copies
 * them into a direct buffer and issues one glDrawArrays call. Textured draws also build 16.16
 * fixed-point texture coordinates from a source rectangle, then use either premultiplied blending
 * with the tint or the stored blend factors with the plain tint. initGl must run before any draw,
 * since it allocates the direct buffers and sets the default origin, blend, fill color and tint;
 * setScale sets up the projection on its own.
 */
package jp.co.welrenix.core.engine;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

/**
 * Every draw reads the state fields below as they stand at call time, so a setter changes all
 * later draws until it is called again.
 */
public class SpriteBatch
{
    /**
     * Percentage passed to setScale; 100 makes the projection span exactly the design width and
     * height.
     */
    float scale;
    /**
     * Integer origin added to every short-coordinate draw; setOrigin keeps it equal to originX and
     * originY, which the float draws use.
     */
    int offsetX;
    int offsetY;
    /**
     * Optional affine map read by transformPoints and transformShortPoints; null means corners are
     * sent unchanged.
     */
    Transform transform;
    /**
     * Fill color channels (0 to 255) used by the untextured draws and by drawTextureAnchored,
     * which do not use the tint.
     */
    int colorR;
    int colorG;
    int colorB;
    int alpha;
    /**
     * GL blend factors; the pair 770 and 771 (source alpha, one minus source alpha) switches
     * textured draws to the premultiplied path.
     */
    int blendSrc;
    int blendDst;
    /**
     * 1 mirrors horizontally, 2 vertically, 3 both; 4 and 5 lay the quad on its side; any other
     * value draws normally.
     */
    int flipMode;
    /**
     * Direct native-order buffers created by initGl; they are null before that, so any draw called
     * earlier fails.
     */
    ShortBuffer coordBuffer;
    FloatBuffer vertexBuffer;
    IntBuffer colorBuffer;
    IntBuffer texCoordBuffer;
    /**
     * Staging arrays reused by every draw: 32 slots hold 16 points, 64 color slots hold 16 RGBA
     * entries and 8 texture slots hold the four corners of one quad.
     */
    short[] shortCoords;
    float[] floatCoords;
    int[] vertexColors;
    int[] texCoordData;
    /**
     * Float copy of the origin for the float draw methods.
     */
    float originX;
    float originY;
    /**
     * Tint and image alpha (0 to 255) that modulate textured draws; drawTextureAnchored uses the
     * fill color instead.
     */
    int tintR;
    int tintG;
    int tintB;
    int tintAlpha;
    /**
     * When 1, textured draws switch the texture environment to add the tint instead of multiplying
     * by it, for the length of one draw.
     */
    int useTexEnv;
    /**
     * Shared instance handed out by getInstance.
     */
    static SpriteBatch instance;
    
    /**
     * Replaces any earlier instance; the new one has no GL buffers until initGl is called on it.
     */
    public static void createInstance() {
        SpriteBatch.instance = new SpriteBatch();
    }
    
    /**
     * Returns null until createInstance has run.
     */
    public static SpriteBatch getInstance() {
        return SpriteBatch.instance;
    }
    
    /**
     * Sizes the staging arrays; the GL buffers that mirror them are allocated later by initGl.
     */
    public SpriteBatch() {
        this.shortCoords = new short[32];
        this.floatCoords = new float[32];
        this.vertexColors = new int[64];
        this.texCoordData = new int[8];
    }
    
    /**
     * Needs Screen.instance and its gl object to exist; leaves the matrix mode on modelview.
     */
    public void setScale(final float scale) {
        this.scale = scale;
        
        // 5889 is GL_PROJECTION.
        Screen.instance.gl.glMatrixMode(5889);
        Screen.instance.gl.glLoadIdentity();
        // The y axis runs downward because bottom gets the height and top gets 0. For a design
        // width of 480, scale 50 gives right = 240, so drawings appear twice as large; scale 200
        // gives 960 and half size.
        Screen.instance.gl.glOrthof(0.0f, Screen.instance.designWidth * this.scale / 100.0f, Screen.instance.designHeight * this.scale / 100.0f, 0.0f, -1.0f, 1.0f);
        
        // 5888 is GL_MODELVIEW; it stays at identity because corners are transformed in software
        // before upload.
        Screen.instance.gl.glMatrixMode(5888);
        Screen.instance.gl.glLoadIdentity();
    }
    
    /**
     * Fills an axis-aligned rectangle in the fill color, in float coordinates relative to originX
     * and originY.
     */
    public void fillRect(final float x, final float y, final float width, final float height) {
        final float x2 = this.originX + x;
        final float y2 = this.originY + y;
        // Corners go top-left, bottom-left, top-right, bottom-right, the order a four-vertex
        // triangle strip needs to cover the rectangle with two triangles.
        this.floatCoords[0] = x2;
        this.floatCoords[1] = y2;
        this.floatCoords[2] = x2;
        this.floatCoords[3] = y2 + height;
        this.floatCoords[4] = x2 + width;
        this.floatCoords[5] = y2;
        this.floatCoords[6] = x2 + width;
        this.floatCoords[7] = y2 + height;
        // The transform is applied after the origin shift, so it acts on origin-relative positions
        // already moved into place.
        this.transformPoints(this.floatCoords, 4);
        ((Buffer) this.vertexBuffer).clear();
        // The whole 32-float array is written although only the first 8 floats are drawn; clear
        // before and rewind after make GL read from index 0.
        this.vertexBuffer.put(this.floatCoords);
        ((Buffer) this.vertexBuffer).position(0);
        // 3553 is GL_TEXTURE_2D; texturing must be off or the last bound texture would be sampled.
        Screen.instance.gl.glDisable(3553);
        Screen.instance.gl.glBlendFunc(this.blendSrc, this.blendDst);
        // Divides each 0 to 255 channel into the 0.0 to 1.0 range glColor4f takes; for example,
        // alpha 128 becomes about 0.502.
        Screen.instance.gl.glColor4f(this.colorR / 255.0f, this.colorG / 255.0f, this.colorB / 255.0f, this.alpha / 255.0f);
        // 5126 is GL_FLOAT, two components per vertex, tightly packed.
        Screen.instance.gl.glVertexPointer(2, 5126, 0, this.vertexBuffer);
        // 5 is GL_TRIANGLE_STRIP.
        Screen.instance.gl.glDrawArrays(5, 0, 4);
    }
    
    /**
     * Mode 0 is normal alpha blending, 1 adds source times alpha, 3 multiplies the destination by
     * the source color, and 4 uses one minus destination color with one; any other value, such as
     * 2, leaves the previous factors in place.
     */
    public void setBlendMode(final int blendMode) {
        if (blendMode == 0) {
            this.blendSrc = 770;
            this.blendDst = 771;
        }
        else if (blendMode == 1) {
            this.blendSrc = 770;
            this.blendDst = 1;
        }
        else if (blendMode == 3) {
            this.blendSrc = 0;
            this.blendDst = 768;
        }
        else if (blendMode == 4) {
            this.blendSrc = 775;
            this.blendDst = 1;
        }
    }
    
    /**
     * Sets the integer and float origin together so both families of draw methods stay in step.
     */
    public void setOrigin(final int offsetX, final int offsetY) {
        this.originX = (this.offsetX = offsetX);
        this.originY = (this.offsetY = offsetY);
    }
    
    /**
     * Resets the fill alpha to fully opaque, so setAlpha has to be called after this, not before.
     */
    public void setColor(final int colorR, final int colorG, final int colorB) {
        this.colorR = colorR;
        this.colorG = colorG;
        this.colorB = colorB;
        this.alpha = 255;
    }
    
    public void setColorArgb(final int colorR, final int colorG, final int colorB, final int alpha) {
        this.colorR = colorR;
        this.colorG = colorG;
        this.colorB = colorB;
        this.alpha = alpha;
    }
    
    /**
     * Samples the image's own width and height, not the padded texture size. For a 100-pixel-wide
     * image in a 128-wide texture, the right edge becomes 65536*100/128 = 51200, about 0.78.
     */
    public void drawTexture(final Texture texture, final float x, final float y, final float width, final float height) {
        this.drawTextureRegion(texture, x, y, width, height, 0, 0, texture.width, texture.height);
    }
    
    /**
     * Takes four corners in perimeter order (top-left, bottom-left, bottom-right, top-right)
     * relative to the float origin, and ignores flipMode.
     */
    public void drawTextureQuad(final Texture texture, final float x1, final float y1, final float x2, final float y2, final float x3, final float y3, final float x4, final float y4, final int srcX, final int srcY, final int srcWidth, final int srcHeight) {
        final float px1 = this.originX + x1;
        final float py1 = this.originY + y1;
        final float px2 = this.originX + x2;
        final float py2 = this.originY + y2;
        final float px3 = this.originX + x3;
        final float py3 = this.originY + y3;
        final float px4 = this.originX + x4;
        final float py4 = this.originY + y4;
        // Corner 4 is stored before corner 3 so the strip runs 1, 2, 4, 3 and the two triangles
        // cover the quad without crossing.
        this.floatCoords[0] = px1;
        this.floatCoords[1] = py1;
        this.floatCoords[2] = px2;
        this.floatCoords[3] = py2;
        this.floatCoords[4] = px4;
        this.floatCoords[5] = py4;
        this.floatCoords[6] = px3;
        this.floatCoords[7] = py3;
        this.transformPoints(this.floatCoords, 4);
        ((Buffer) this.vertexBuffer).clear();
        this.vertexBuffer.put(this.floatCoords);
        ((Buffer) this.vertexBuffer).position(0);
        // The source corners follow the same strip order as the vertices, so the top-left of the
        // source lands on the first corner passed in.
        this.texCoordData[0] = srcX;
        this.texCoordData[1] = srcY;
        this.texCoordData[2] = srcX;
        this.texCoordData[3] = srcY + srcHeight;
        this.texCoordData[4] = srcX + srcWidth;
        this.texCoordData[5] = srcY;
        this.texCoordData[6] = srcX + srcWidth;
        this.texCoordData[7] = srcY + srcHeight;
        // texture coordinates as 16.16 fixed point
        for (int i = 0; i < 4; ++i) {
            // For srcX 32 in a texture 128 wide this gives 65536*32/128 = 16384, which is 0.25.
            // Any source value from 32768 up makes the int product overflow.
            this.texCoordData[i * 2] = 65536 * this.texCoordData[i * 2] / texture.textureWidth;
            final int[] texCoordData = this.texCoordData;
            final int yIndex = i * 2 + 1;
            texCoordData[yIndex] = 65536 * this.texCoordData[yIndex] / texture.textureHeight;
        }
        ((Buffer) this.texCoordBuffer).clear();
        this.texCoordBuffer.put(this.texCoordData);
        ((Buffer) this.texCoordBuffer).position(0);
        // 8960 and 8704 select GL_TEXTURE_ENV and its mode; 260 is GL_ADD, so the tint is added to
        // the texel color.
        if (this.useTexEnv == 1) {
            Screen.instance.gl.glTexEnvx(8960, 8704, 260);
        }
        // Texturing is on only for this draw path; the untextured draws turn it off again.
        Screen.instance.gl.glEnable(3553);
        // normal alpha blending is drawn with premultiplied alpha
        if (this.blendSrc == 770 && this.blendDst == 771) {
            // Blend factors become ONE and ONE_MINUS_SRC_ALPHA, and the tint RGB is scaled by the
            // image alpha. For white with tintAlpha 128, each channel is 255*128/255/255, about
            // 0.502, matching the alpha.
            Screen.instance.gl.glBlendFunc(1, 771);
            Screen.instance.gl.glColor4f(this.tintR * this.tintAlpha / 255.0f / 255.0f, this.tintG * this.tintAlpha / 255.0f / 255.0f, this.tintB * this.tintAlpha / 255.0f / 255.0f, this.tintAlpha / 255.0f);
        }
        else {
            // Other blend modes get the stored factors and the tint without scaling by alpha.
            Screen.instance.gl.glBlendFunc(this.blendSrc, this.blendDst);
            Screen.instance.gl.glColor4f(this.tintR / 255.0f, this.tintG / 255.0f, this.tintB / 255.0f, this.tintAlpha / 255.0f);
        }
        Screen.instance.gl.glBindTexture(3553, texture.id);
        Screen.instance.gl.glVertexPointer(2, 5126, 0, this.vertexBuffer);
        // 5132 is GL_FIXED, matching the 16.16 values built above.
        Screen.instance.gl.glTexCoordPointer(2, 5132, 0, this.texCoordBuffer);
        Screen.instance.gl.glDrawArrays(5, 0, 4);
        // 8448 is GL_MODULATE, the mode initGl sets, so later draws multiply by the tint again.
        if (this.useTexEnv == 1) {
            Screen.instance.gl.glTexEnvx(8960, 8704, 8448);
        }
    }
    
    /**
     * The frame index must lie within texture.frames; its right and bottom fields are passed as
     * the source width and height.
     */
    public void drawTextureFrame(final Texture texture, final float x, final float y, final float width, final float height, final int frame) {
        this.drawTextureRegion(texture, x, y, width, height, texture.frames[frame].left, texture.frames[frame].top, texture.frames[frame].right, texture.frames[frame].bottom);
    }
    
    /**
     * Draws a source rectangle scaled to width by height at float coordinates, and honours
     * flipMode by reordering the screen corners while keeping the texture corners fixed.
     */
    public void drawTextureRegion(final Texture texture, final float x, final float y, final float width, final float height, final int srcX, final int srcY, final int srcWidth, final int srcHeight) {
        final float left = this.originX + x;
        final float top = this.originY + y;
        final float right = left + width;
        final float bottom = top + height;
        // Mode 1 swaps left and right, mirroring the image horizontally.
        if (this.flipMode == 1) {
            this.floatCoords[0] = right;
            this.floatCoords[1] = top;
            this.floatCoords[2] = right;
            this.floatCoords[3] = bottom;
            this.floatCoords[4] = left;
            this.floatCoords[5] = top;
            this.floatCoords[6] = left;
            this.floatCoords[7] = bottom;
        }
        else if (this.flipMode == 2) {
            this.floatCoords[0] = left;
            this.floatCoords[1] = bottom;
            this.floatCoords[2] = left;
            this.floatCoords[3] = top;
            this.floatCoords[4] = right;
            this.floatCoords[5] = bottom;
            this.floatCoords[6] = right;
            this.floatCoords[7] = top;
        }
        else if (this.flipMode == 3) {
            this.floatCoords[0] = right;
            this.floatCoords[1] = bottom;
            this.floatCoords[2] = right;
            this.floatCoords[3] = top;
            this.floatCoords[4] = left;
            this.floatCoords[5] = bottom;
            this.floatCoords[6] = left;
            this.floatCoords[7] = top;
        }
        else if (this.flipMode == 4) {
            this.floatCoords[0] = left;
            this.floatCoords[1] = top + width;
            this.floatCoords[2] = left + height;
            this.floatCoords[3] = top + width;
            this.floatCoords[4] = left;
            this.floatCoords[5] = top;
            this.floatCoords[6] = left + height;
            this.floatCoords[7] = top;
        }
        else if (this.flipMode == 5) {
            this.floatCoords[0] = left + height;
            this.floatCoords[1] = top;
            this.floatCoords[2] = left;
            this.floatCoords[3] = top;
            this.floatCoords[4] = left + height;
            this.floatCoords[5] = top + width;
            this.floatCoords[6] = left;
            this.floatCoords[7] = top + width;
        }
        else {
            this.floatCoords[0] = left;
            this.floatCoords[1] = top;
            this.floatCoords[2] = left;
            this.floatCoords[3] = bottom;
            this.floatCoords[4] = right;
            this.floatCoords[5] = top;
            this.floatCoords[6] = right;
            this.floatCoords[7] = bottom;
        }
        this.transformPoints(this.floatCoords, 4);
        ((Buffer) this.vertexBuffer).clear();
        this.vertexBuffer.put(this.floatCoords);
        ((Buffer) this.vertexBuffer).position(0);
        // Texture corners stay the same for every flip mode; only the screen corners above move.
        this.texCoordData[0] = srcX;
        this.texCoordData[1] = srcY;
        this.texCoordData[2] = srcX;
        this.texCoordData[3] = srcY + srcHeight;
        this.texCoordData[4] = srcX + srcWidth;
        this.texCoordData[5] = srcY;
        this.texCoordData[6] = srcX + srcWidth;
        this.texCoordData[7] = srcY + srcHeight;
        for (int i = 0; i < 4; ++i) {
            this.texCoordData[i * 2] = 65536 * this.texCoordData[i * 2] / texture.textureWidth;
            final int[] texCoordData = this.texCoordData;
            final int yIndex = i * 2 + 1;
            texCoordData[yIndex] = 65536 * this.texCoordData[yIndex] / texture.textureHeight;
        }
        ((Buffer) this.texCoordBuffer).clear();
        this.texCoordBuffer.put(this.texCoordData);
        ((Buffer) this.texCoordBuffer).position(0);
        if (this.useTexEnv == 1) {
            Screen.instance.gl.glTexEnvx(8960, 8704, 260);
        }
        Screen.instance.gl.glEnable(3553);
        if (this.blendSrc == 770 && this.blendDst == 771) {
            Screen.instance.gl.glBlendFunc(1, 771);
            Screen.instance.gl.glColor4f(this.tintR * this.tintAlpha / 255.0f / 255.0f, this.tintG * this.tintAlpha / 255.0f / 255.0f, this.tintB * this.tintAlpha / 255.0f / 255.0f, this.tintAlpha / 255.0f);
        }
        else {
            Screen.instance.gl.glBlendFunc(this.blendSrc, this.blendDst);
            Screen.instance.gl.glColor4f(this.tintR / 255.0f, this.tintG / 255.0f, this.tintB / 255.0f, this.tintAlpha / 255.0f);
        }
        Screen.instance.gl.glBindTexture(3553, texture.id);
        Screen.instance.gl.glVertexPointer(2, 5126, 0, this.vertexBuffer);
        Screen.instance.gl.glTexCoordPointer(2, 5132, 0, this.texCoordBuffer);
        Screen.instance.gl.glDrawArrays(5, 0, 4);
        if (this.useTexEnv == 1) {
            Screen.instance.gl.glTexEnvx(8960, 8704, 8448);
        }
    }
    
    /**
     * Looks up the source rectangle for the frame and forwards it with all rotation arguments
     * unchanged.
     */
    public void drawTextureRotatedFrame(final Texture texture, final float x, final float y, final float width, final float height, final int anchor, final int pivotX, final int pivotY, final int pivotFlags, final float angle, final int frame) {
        this.drawTextureRotated(texture, x, y, width, height, anchor, pivotX, pivotY, pivotFlags, angle, texture.frames[frame].left, texture.frames[frame].top, texture.frames[frame].right, texture.frames[frame].bottom);
    }
    
    /**
     * Rotates a sized float quad about a pivot, then draws it through drawTextureQuad. Anchor bits
     * place the quad and pivotFlags place the pivot.
     */
    public void drawTextureRotated(final Texture texture, final float x, final float y, final float width, final float height, final int anchor, final int pivotX, final int pivotY, final int pivotFlags, final float angle, final int srcX, final int srcY, final int srcWidth, final int srcHeight) {
        float left;
        // Anchor bit 1 centers on x and bit 2 right-aligns; bit 1 wins if both are set. For x 100
        // and width 40, bit 1 gives left = 80 plus the origin.
        if ((anchor & 0x1) != 0x0) {
            left = x - width / 2.0f + this.originX;
        }
        else if ((anchor & 0x2) != 0x0) {
            left = x - width + this.originX;
        }
        else {
            left = x + this.originX;
        }
        float top;
        if ((anchor & 0x4) != 0x0) {
            top = y - height / 2.0f + this.originY;
        }
        else if ((anchor & 0x8) != 0x0) {
            top = y - height + this.originY;
        }
        else {
            top = y + this.originY;
        }
        float centerX;
        float centerY;
        // flag 0x10: pivot is relative to the origin instead of the sprite
        if ((pivotFlags & 0x10) != 0x0) {
            // Uses offsetX and offsetY, which setOrigin keeps equal to originX and originY.
            centerX = this.offsetX + pivotX;
            centerY = this.offsetY + pivotY;
        }
        else {
            // Pivot bits follow the anchor layout, 1 or 2 for the horizontal center or right edge
            // and 4 or 8 for the vertical, then pivotX and pivotY are added as extra offsets.
            if ((pivotFlags & 0x1) != 0x0) {
                centerX = pivotX + (width / 2.0f + left);
            }
            else if ((pivotFlags & 0x2) != 0x0) {
                centerX = pivotX + (left + width);
            }
            else {
                centerX = left + pivotX;
            }
            if ((pivotFlags & 0x4) != 0x0) {
                centerY = height / 2.0f + top + pivotY;
            }
            else if ((pivotFlags & 0x8) != 0x0) {
                centerY = top + height + pivotY;
            }
            else {
                centerY = top + pivotY;
            }
        }
        // Corner offsets are taken relative to the pivot, so the rotation below turns them about
        // it.
        final float relLeft = left - centerX;
        final float relTop = top - centerY;
        final float relRight = relLeft + width;
        final float relBottom = relTop + height;
        final float negAngle = -angle;
        // Each offset is rotated through MathUtil.cosDegrees and sinDegrees of the negated angle
        // and shifted back by the pivot. If these are the usual cosine and sine in degrees, angle
        // 90 sends offset (10, 0) to (0, 10), which points down on this y-down screen.
        final float x1 = MathUtil.cosDegrees(negAngle) * relLeft + MathUtil.sinDegrees(negAngle) * relTop + centerX;
        final float y1 = -relLeft * MathUtil.sinDegrees(negAngle) + MathUtil.cosDegrees(negAngle) * relTop + centerY;
        final float x2 = MathUtil.cosDegrees(negAngle) * relLeft + MathUtil.sinDegrees(negAngle) * relBottom + centerX;
        final float y2 = -relLeft * MathUtil.sinDegrees(negAngle) + MathUtil.cosDegrees(negAngle) * relBottom + centerY;
        final float x3 = MathUtil.cosDegrees(negAngle) * relRight + MathUtil.sinDegrees(negAngle) * relBottom + centerX;
        final float y3 = relBottom * MathUtil.cosDegrees(negAngle) - relRight * MathUtil.sinDegrees(negAngle) + centerY;
        final float x4 = MathUtil.cosDegrees(negAngle) * relRight + MathUtil.sinDegrees(negAngle) * relTop + centerX;
        final float y4 = -relRight * MathUtil.sinDegrees(negAngle) + relTop * MathUtil.cosDegrees(negAngle) + centerY;
        // The corners already include the origin, and drawTextureQuad adds it again, so it is
        // taken off here; corners go in perimeter order.
        this.drawTextureQuad(texture, x1 - this.originX, y1 - this.originY, x2 - this.originX, y2 - this.originY, x3 - this.originX, y3 - this.originY, x4 - this.originX, y4 - this.originY, srcX, srcY, srcWidth, srcHeight);
    }
    
    /**
     * Anchor 0 puts the texture's top-left at x, y.
     */
    public void drawTextureAt(final Texture texture, final int x, final int y) {
        this.drawTextureAnchored(texture, x, y, 0);
    }
    
    // anchor bits: 1/2 = center/right horizontally, 4/8 = center/bottom vertically
    public void drawTextureAnchored(final Texture texture, final int x, final int y, final int anchor) {
        // Uses the integer origin and the image's own size; flipMode, useTexEnv and the tint do
        // not apply here.
        int drawX = x + this.offsetX;
        int drawY = y + this.offsetY;
        if ((anchor & 0x1) != 0x0) {
            // Integer halving rounds down, so a 33-wide image moves 16 to the left.
            drawX -= texture.width / 2;
        }
        else if ((anchor & 0x2) != 0x0) {
            drawX -= texture.width;
        }
        if ((anchor & 0x4) != 0x0) {
            drawY -= texture.height / 2;
        }
        else if ((anchor & 0x8) != 0x0) {
            drawY -= texture.height;
        }
        // Values outside the short range wrap: 40000 becomes -25536.
        this.shortCoords[0] = (short)drawX;
        this.shortCoords[1] = (short)drawY;
        this.shortCoords[2] = (short)drawX;
        this.shortCoords[3] = (short)(texture.height + drawY);
        this.shortCoords[4] = (short)(texture.width + drawX);
        this.shortCoords[5] = (short)drawY;
        this.shortCoords[6] = (short)(drawX + texture.width);
        this.shortCoords[7] = (short)(drawY + texture.height);
        this.transformShortPoints(this.shortCoords, 4);
        ((Buffer) this.coordBuffer).clear();
        this.coordBuffer.put(this.shortCoords);
        ((Buffer) this.coordBuffer).position(0);
        // Samples the whole image; the division below uses the padded texture size.
        this.texCoordData[0] = 0;
        this.texCoordData[1] = 0;
        this.texCoordData[2] = 0;
        this.texCoordData[3] = texture.height;
        this.texCoordData[4] = texture.width;
        this.texCoordData[5] = 0;
        this.texCoordData[6] = texture.width;
        this.texCoordData[7] = texture.height;
        for (int i = 0; i < 4; ++i) {
            this.texCoordData[i * 2] = 65536 * this.texCoordData[i * 2] / texture.textureWidth;
            final int[] texCoordData = this.texCoordData;
            final int yIndex = i * 2 + 1;
            texCoordData[yIndex] = 65536 * this.texCoordData[yIndex] / texture.textureHeight;
        }
        ((Buffer) this.texCoordBuffer).clear();
        this.texCoordBuffer.put(this.texCoordData);
        ((Buffer) this.texCoordBuffer).position(0);
        // Blends with the stored factors and modulates by the fill color, not the tint, with no
        // premultiplied path.
        Screen.instance.gl.glEnable(3553);
        Screen.instance.gl.glBlendFunc(this.blendSrc, this.blendDst);
        Screen.instance.gl.glColor4f(this.colorR / 255.0f, this.colorG / 255.0f, this.colorB / 255.0f, this.alpha / 255.0f);
        Screen.instance.gl.glBindTexture(3553, texture.id);
        // 5122 is GL_SHORT, matching the short staging array.
        Screen.instance.gl.glVertexPointer(2, 5122, 0, this.coordBuffer);
        Screen.instance.gl.glTexCoordPointer(2, 5132, 0, this.texCoordBuffer);
        Screen.instance.gl.glDrawArrays(5, 0, 4);
    }
    
    /**
     * Draws the whole image stretched to width by height in integer coordinates.
     */
    public void drawTextureSized(final Texture texture, final int x, final int y, final int width, final int height) {
        this.drawTextureUv(texture, x, y, width, height, 0, 0, texture.width, texture.height);
    }
    
    /**
     * Forwards the frame's rectangle, with right and bottom passed as the source width and height,
     * to drawTextureUv.
     */
    public void drawTextureSizedFrame(final Texture texture, final int x, final int y, final int width, final int height, final int frame) {
        this.drawTextureUv(texture, x, y, width, height, texture.frames[frame].left, texture.frames[frame].top, texture.frames[frame].right, texture.frames[frame].bottom);
    }
    
    /**
     * Integer counterpart of drawTextureRegion: the same flipMode layouts and blending rules, but
     * with short vertices relative to offsetX and offsetY.
     */
    public void drawTextureUv(final Texture texture, final int x, final int y, final int width, final int height, final int srcX, final int srcY, final int srcWidth, final int srcHeight) {
        final int left = this.offsetX + x;
        final int top = this.offsetY + y;
        // The flip cases match drawTextureRegion exactly: 1 horizontal, 2 vertical, 3 both, 4 and
        // 5 side-on with a height by width footprint.
        if (this.flipMode == 1) {
            this.shortCoords[0] = (short)(left + width);
            this.shortCoords[1] = (short)top;
            this.shortCoords[2] = (short)(left + width);
            this.shortCoords[3] = (short)(top + height);
            this.shortCoords[4] = (short)left;
            this.shortCoords[5] = (short)top;
            this.shortCoords[6] = (short)left;
            this.shortCoords[7] = (short)(top + height);
        }
        else if (this.flipMode == 2) {
            this.shortCoords[0] = (short)left;
            this.shortCoords[1] = (short)(top + height);
            this.shortCoords[2] = (short)left;
            this.shortCoords[3] = (short)top;
            this.shortCoords[4] = (short)(left + width);
            this.shortCoords[5] = (short)(top + height);
            this.shortCoords[6] = (short)(left + width);
            this.shortCoords[7] = (short)top;
        }
        else if (this.flipMode == 3) {
            this.shortCoords[0] = (short)(left + width);
            this.shortCoords[1] = (short)(top + height);
            this.shortCoords[2] = (short)(left + width);
            this.shortCoords[3] = (short)top;
            this.shortCoords[4] = (short)left;
            this.shortCoords[5] = (short)(top + height);
            this.shortCoords[6] = (short)left;
            this.shortCoords[7] = (short)top;
        }
        else if (this.flipMode == 4) {
            this.shortCoords[0] = (short)left;
            this.shortCoords[1] = (short)(top + width);
            this.shortCoords[2] = (short)(left + height);
            this.shortCoords[3] = (short)(top + width);
            this.shortCoords[4] = (short)left;
            this.shortCoords[5] = (short)top;
            this.shortCoords[6] = (short)(left + height);
            this.shortCoords[7] = (short)top;
        }
        else if (this.flipMode == 5) {
            this.shortCoords[0] = (short)(left + height);
            this.shortCoords[1] = (short)top;
            this.shortCoords[2] = (short)left;
            this.shortCoords[3] = (short)top;
            this.shortCoords[4] = (short)(left + height);
            this.shortCoords[5] = (short)(top + width);
            this.shortCoords[6] = (short)left;
            this.shortCoords[7] = (short)(top + width);
        }
        else {
            this.shortCoords[0] = (short)left;
            this.shortCoords[1] = (short)top;
            this.shortCoords[2] = (short)left;
            this.shortCoords[3] = (short)(top + height);
            this.shortCoords[4] = (short)(left + width);
            this.shortCoords[5] = (short)top;
            this.shortCoords[6] = (short)(left + width);
            this.shortCoords[7] = (short)(top + height);
        }
        // Points are narrowed to short before the transform, and the transform's result is
        // narrowed again.
        this.transformShortPoints(this.shortCoords, 4);
        ((Buffer) this.coordBuffer).clear();
        this.coordBuffer.put(this.shortCoords);
        ((Buffer) this.coordBuffer).position(0);
        this.texCoordData[0] = srcX;
        this.texCoordData[1] = srcY;
        this.texCoordData[2] = srcX;
        this.texCoordData[3] = srcY + srcHeight;
        this.texCoordData[4] = srcX + srcWidth;
        this.texCoordData[5] = srcY;
        this.texCoordData[6] = srcX + srcWidth;
        this.texCoordData[7] = srcY + srcHeight;
        for (int i = 0; i < 4; ++i) {
            this.texCoordData[i * 2] = 65536 * this.texCoordData[i * 2] / texture.textureWidth;
            final int[] texCoordData = this.texCoordData;
            final int yIndex = i * 2 + 1;
            texCoordData[yIndex] = 65536 * this.texCoordData[yIndex] / texture.textureHeight;
        }
        ((Buffer) this.texCoordBuffer).clear();
        this.texCoordBuffer.put(this.texCoordData);
        ((Buffer) this.texCoordBuffer).position(0);
        // The texture environment is switched only for this draw and restored after glDrawArrays.
        if (this.useTexEnv == 1) {
            Screen.instance.gl.glTexEnvx(8960, 8704, 260);
        }
        Screen.instance.gl.glEnable(3553);
        if (this.blendSrc == 770 && this.blendDst == 771) {
            Screen.instance.gl.glBlendFunc(1, 771);
            Screen.instance.gl.glColor4f(this.tintR * this.tintAlpha / 255.0f / 255.0f, this.tintG * this.tintAlpha / 255.0f / 255.0f, this.tintB * this.tintAlpha / 255.0f / 255.0f, this.tintAlpha / 255.0f);
        }
        else {
            Screen.instance.gl.glBlendFunc(this.blendSrc, this.blendDst);
            Screen.instance.gl.glColor4f(this.tintR / 255.0f, this.tintG / 255.0f, this.tintB / 255.0f, this.tintAlpha / 255.0f);
        }
        Screen.instance.gl.glBindTexture(3553, texture.id);
        Screen.instance.gl.glVertexPointer(2, 5122, 0, this.coordBuffer);
        Screen.instance.gl.glTexCoordPointer(2, 5132, 0, this.texCoordBuffer);
        Screen.instance.gl.glDrawArrays(5, 0, 4);
        if (this.useTexEnv == 1) {
            Screen.instance.gl.glTexEnvx(8960, 8704, 8448);
        }
    }
    
    /**
     * Frame lookup for drawTextureUvRotated; the frame index must be valid.
     */
    public void drawTextureUvRotatedFrame(final Texture texture, final int x, final int y, final int width, final int height, final int anchor, final int pivotX, final int pivotY, final int pivotFlags, final float angle, final int frame) {
        this.drawTextureUvRotated(texture, x, y, width, height, anchor, pivotX, pivotY, pivotFlags, angle, texture.frames[frame].left, texture.frames[frame].top, texture.frames[frame].right, texture.frames[frame].bottom);
    }
    
    /**
     * Integer version of drawTextureRotated: the anchor and pivot rules are the same, but halves
     * use integer division and each rotated corner is truncated to int.
     */
    public void drawTextureUvRotated(final Texture texture, final int x, final int y, final int width, final int height, final int anchor, final int pivotX, final int pivotY, final int pivotFlags, final float angle, final int srcX, final int srcY, final int srcWidth, final int srcHeight) {
        int left;
        int centerY;
        if ((anchor & 0x1) != 0x0) {
            // For width 7, width / 2 is 3, so the centered quad sits half a unit off compared with
            // the float version.
            left = x - width / 2 + this.offsetX;
        }
        else if ((anchor & 0x2) != 0x0) {
            left = x - width + this.offsetX;
        }
        else {
            left = this.offsetX + x;
        }
        int top;
        int centerX;
        if ((anchor & 0x4) != 0x0) {
            top = y - height / 2 + this.offsetY;
        }
        else if ((anchor & 0x8) != 0x0) {
            top = y - height + this.offsetY;
        }
        else {
            top = this.offsetY + y;
        }
        if ((pivotFlags & 0x10) != 0x0) {
            centerX = pivotX + this.offsetX;
            centerY = pivotY + this.offsetY;
        }
        else {
            if ((pivotFlags & 0x1) != 0x0) {
                centerX = width / 2 + left + pivotX;
            }
            else if ((pivotFlags & 0x2) != 0x0) {
                centerX = left + width + pivotX;
            }
            else {
                centerX = left + pivotX;
            }
            if ((pivotFlags & 0x4) != 0x0) {
                centerY = height / 2 + top + pivotY;
            }
            else if ((pivotFlags & 0x8) != 0x0) {
                centerY = top + height + pivotY;
            }
            else {
                centerY = top + pivotY;
            }
        }
        final int relLeft = left - centerX;
        final int relTop = top - centerY;
        final int relRight = relLeft + width;
        final int relBottom = relTop + height;
        final float negAngle = -angle;
        // The (int) cast truncates toward zero, so a corner at -2.7 lands on -2 and one at 2.7 on
        // 2.
        final int x1 = (int)(relLeft * MathUtil.cosDegrees(negAngle) + relTop * MathUtil.sinDegrees(negAngle) + centerX);
        final int y1 = (int)(-relLeft * MathUtil.sinDegrees(negAngle) + relTop * MathUtil.cosDegrees(negAngle) + centerY);
        final int x2 = (int)(relLeft * MathUtil.cosDegrees(negAngle) + relBottom * MathUtil.sinDegrees(negAngle) + centerX);
        final int y2 = (int)(-relLeft * MathUtil.sinDegrees(negAngle) + relBottom * MathUtil.cosDegrees(negAngle) + centerY);
        final int x3 = (int)(relRight * MathUtil.cosDegrees(negAngle) + relBottom * MathUtil.sinDegrees(negAngle) + centerX);
        final int y3 = (int)(relBottom * MathUtil.cosDegrees(negAngle) - relRight * MathUtil.sinDegrees(negAngle) + centerY);
        final int x4 = (int)(centerX + (relRight * MathUtil.cosDegrees(negAngle) + relTop * MathUtil.sinDegrees(negAngle)));
        final int y4 = (int)(centerY + (-relRight * MathUtil.sinDegrees(negAngle) + relTop * MathUtil.cosDegrees(negAngle)));
        // The corners already include offsetX, offsetY, and drawTextureUvQuad adds it again, so it
        // is taken off here.
        this.drawTextureUvQuad(texture, x1 - this.offsetX, y1 - this.offsetY, x2 - this.offsetX, y2 - this.offsetY, x3 - this.offsetX, y3 - this.offsetY, x4 - this.offsetX, y4 - this.offsetY, srcX, srcY, srcWidth, srcHeight);
    }
    
    /**
     * Draws a frame onto four integer corners given in perimeter order relative to the origin.
     */
    public void drawTextureUvFrame(final Texture texture, final int x1, final int y1, final int x2, final int y2, final int x3, final int y3, final int x4, final int y4, final int frame) {
        this.drawTextureUvQuad(texture, x1, y1, x2, y2, x3, y3, x4, y4, texture.frames[frame].left, texture.frames[frame].top, texture.frames[frame].right, texture.frames[frame].bottom);
    }
    
    /**
     * Integer counterpart of drawTextureQuad: it ignores flipMode and takes corners in perimeter
     * order relative to offsetX and offsetY.
     */
    public void drawTextureUvQuad(final Texture texture, final int x1, final int y1, final int x2, final int y2, final int x3, final int y3, final int x4, final int y4, final int srcX, final int srcY, final int srcWidth, final int srcHeight) {
        final int px1 = this.offsetX + x1;
        final int py1 = this.offsetY + y1;
        final int px2 = this.offsetX + x2;
        final int py2 = this.offsetY + y2;
        final int px3 = this.offsetX + x3;
        final int py3 = this.offsetY + y3;
        final int px4 = this.offsetX + x4;
        final int py4 = this.offsetY + y4;
        // Corner 4 goes before corner 3 to turn the perimeter order into strip order.
        this.shortCoords[0] = (short)px1;
        this.shortCoords[1] = (short)py1;
        this.shortCoords[2] = (short)px2;
        this.shortCoords[3] = (short)py2;
        this.shortCoords[4] = (short)px4;
        this.shortCoords[5] = (short)py4;
        this.shortCoords[6] = (short)px3;
        this.shortCoords[7] = (short)py3;
        this.transformShortPoints(this.shortCoords, 4);
        ((Buffer) this.coordBuffer).clear();
        this.coordBuffer.put(this.shortCoords);
        ((Buffer) this.coordBuffer).position(0);
        this.texCoordData[0] = srcX;
        this.texCoordData[1] = srcY;
        this.texCoordData[2] = srcX;
        this.texCoordData[3] = srcY + srcHeight;
        this.texCoordData[4] = srcX + srcWidth;
        this.texCoordData[5] = srcY;
        this.texCoordData[6] = srcX + srcWidth;
        this.texCoordData[7] = srcY + srcHeight;
        for (int i = 0; i < 4; ++i) {
            this.texCoordData[i * 2] = 65536 * this.texCoordData[i * 2] / texture.textureWidth;
            final int[] texCoordData = this.texCoordData;
            final int yIndex = i * 2 + 1;
            texCoordData[yIndex] = 65536 * this.texCoordData[yIndex] / texture.textureHeight;
        }
        ((Buffer) this.texCoordBuffer).clear();
        this.texCoordBuffer.put(this.texCoordData);
        ((Buffer) this.texCoordBuffer).position(0);
        if (this.useTexEnv == 1) {
            Screen.instance.gl.glTexEnvx(8960, 8704, 260);
        }
        Screen.instance.gl.glEnable(3553);
        if (this.blendSrc == 770 && this.blendDst == 771) {
            Screen.instance.gl.glBlendFunc(1, 771);
            Screen.instance.gl.glColor4f(this.tintR * this.tintAlpha / 255.0f / 255.0f, this.tintG * this.tintAlpha / 255.0f / 255.0f, this.tintB * this.tintAlpha / 255.0f / 255.0f, this.tintAlpha / 255.0f);
        }
        else {
            Screen.instance.gl.glBlendFunc(this.blendSrc, this.blendDst);
            Screen.instance.gl.glColor4f(this.tintR / 255.0f, this.tintG / 255.0f, this.tintB / 255.0f, this.tintAlpha / 255.0f);
        }
        Screen.instance.gl.glBindTexture(3553, texture.id);
        Screen.instance.gl.glVertexPointer(2, 5122, 0, this.coordBuffer);
        Screen.instance.gl.glTexCoordPointer(2, 5132, 0, this.texCoordBuffer);
        Screen.instance.gl.glDrawArrays(5, 0, 4);
        if (this.useTexEnv == 1) {
            Screen.instance.gl.glTexEnvx(8960, 8704, 8448);
        }
    }
    
    /**
     * Kept by reference and read at each later draw, so changing the values array changes later
     * draws too; null turns transforming off.
     */
    public void setTransform(final Transform transform) {
        this.transform = transform;
    }
    
    /**
     * Lets the animation draw with this batch, then puts back the blend factors and image alpha it
     * may have changed; tint RGB, fill color, flip mode, origin and transform are not restored.
     */
    public void renderWith(final Animation animation, final int x, final int y) {
        final int blendSrc = this.blendSrc;
        final int blendDst = this.blendDst;
        final int tintAlpha = this.tintAlpha;
        animation.draw(this, x, y);
        this.blendSrc = blendSrc;
        this.blendDst = blendDst;
        this.tintAlpha = tintAlpha;
    }
    
    /**
     * Maps count points in place, x then y, in the flat array; does nothing when no transform is
     * set.
     */
    void transformPoints(final float[] array, final int count) {
        if (this.transform != null) {
            for (int i = 0; i < count; ++i) {
                final float px = array[i * 2];
                final float py = array[i * 2 + 1];
                // Values 0 to 2 form the x row and 3 to 5 the y row. With {2,0,5, 0,2,-3}, the
                // point (10, 4) becomes (25, 5).
                array[i * 2] = this.transform.values[0] * px + this.transform.values[1] * py + this.transform.values[2];
                array[i * 2 + 1] = px * this.transform.values[3] + py * this.transform.values[4] + this.transform.values[5];
            }
        }
    }
    
    /**
     * Draws count points as one filled triangle fan from the first point, in the fill color; count
     * may be at most 16, the staging array's capacity.
     */
    public void drawPoints(final int[] xs, final int[] ys, final int count) {
        // Both xs and ys must hold at least count entries.
        for (int i = 0; i < count; ++i) {
            this.shortCoords[i * 2] = (short)(xs[i] + this.offsetX);
            this.shortCoords[i * 2 + 1] = (short)(ys[i] + this.offsetY);
        }
        this.transformShortPoints(this.shortCoords, count);
        ((Buffer) this.coordBuffer).clear();
        this.coordBuffer.put(this.shortCoords);
        ((Buffer) this.coordBuffer).position(0);
        Screen.instance.gl.glDisable(3553);
        Screen.instance.gl.glBlendFunc(this.blendSrc, this.blendDst);
        Screen.instance.gl.glColor4f(this.colorR / 255.0f, this.colorG / 255.0f, this.colorB / 255.0f, this.alpha / 255.0f);
        Screen.instance.gl.glVertexPointer(2, 5122, 0, this.coordBuffer);
        // 6 is GL_TRIANGLE_FAN.
        Screen.instance.gl.glDrawArrays(6, 0, count);
    }
    
    /**
     * Like drawPoints, but each vertex takes its own ARGB color; count may be at most 16.
     */
    public void drawColoredPoints(final int[] xs, final int[] ys, final int[] colors, final int count) {
        for (int i = 0; i < count; ++i) {
            this.shortCoords[i * 2] = (short)(xs[i] + this.offsetX);
            this.shortCoords[i * 2 + 1] = (short)(ys[i] + this.offsetY);
            // ARGB color to fixed-point RGBA
            this.vertexColors[i * 4] = (colors[i] >> 16 & 0xFF) * 65536 / 255;
            // For the color 0x80FF0000 the red slot above is 65536, this green slot is 0, and the
            // alpha slot gets 128*65536/255 = 32896, about 0.5.
            this.vertexColors[i * 4 + 1] = (colors[i] >> 8 & 0xFF) * 65536 / 255;
            this.vertexColors[i * 4 + 2] = (colors[i] & 0xFF) * 65536 / 255;
            this.vertexColors[i * 4 + 3] = (colors[i] >> 24 & 0xFF) * 65536 / 255;
        }
        this.transformShortPoints(this.shortCoords, count);
        ((Buffer) this.coordBuffer).clear();
        this.coordBuffer.put(this.shortCoords);
        ((Buffer) this.coordBuffer).position(0);
        ((Buffer) this.colorBuffer).clear();
        this.colorBuffer.put(this.vertexColors);
        ((Buffer) this.colorBuffer).position(0);
        // 32886 is GL_COLOR_ARRAY; it is enabled only for this draw and disabled after it, so
        // other draws keep taking their color from glColor4f.
        Screen.instance.gl.glEnableClientState(32886);
        Screen.instance.gl.glDisable(3553);
        Screen.instance.gl.glBlendFunc(this.blendSrc, this.blendDst);
        Screen.instance.gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        Screen.instance.gl.glVertexPointer(2, 5122, 0, this.coordBuffer);
        Screen.instance.gl.glColorPointer(4, 5132, 0, this.colorBuffer);
        Screen.instance.gl.glDrawArrays(6, 0, count);
        Screen.instance.gl.glDisableClientState(32886);
    }
    
    /**
     * Short version of transformPoints; results are truncated toward zero and then narrowed to
     * short.
     */
    void transformShortPoints(final short[] array, final int count) {
        if (this.transform != null) {
            for (int i = 0; i < count; ++i) {
                final float px = array[i * 2];
                final float py = array[i * 2 + 1];
                array[i * 2] = (short)(this.transform.values[0] * px + this.transform.values[1] * py + this.transform.values[2]);
                array[i * 2 + 1] = (short)(px * this.transform.values[3] + py * this.transform.values[4] + this.transform.values[5]);
            }
        }
    }
    
    /**
     * Changes only the fill alpha and keeps the fill RGB.
     */
    public void setAlpha(final int alpha) {
        this.alpha = alpha;
    }
    
    /**
     * Resets the image alpha to opaque, so setTintAlpha has to come after this call.
     */
    public void setTint(final int tintR, final int tintG, final int tintB) {
        this.tintR = tintR;
        this.tintG = tintG;
        this.tintB = tintB;
        this.tintAlpha = 255;
    }
    
    /**
     * Draws one segment between two integer points in the fill color.
     */
    public void drawLine(final int x1, final int y1, final int x2, final int y2) {
        final int sx1 = this.offsetX + x1;
        final int sy1 = this.offsetY + y1;
        final int sx2 = this.offsetX + x2;
        final int sy2 = this.offsetY + y2;
        this.shortCoords[0] = (short)sx1;
        this.shortCoords[1] = (short)sy1;
        this.shortCoords[2] = (short)sx2;
        this.shortCoords[3] = (short)sy2;
        this.transformShortPoints(this.shortCoords, 2);
        ((Buffer) this.coordBuffer).clear();
        this.coordBuffer.put(this.shortCoords);
        ((Buffer) this.coordBuffer).position(0);
        Screen.instance.gl.glDisable(3553);
        Screen.instance.gl.glBlendFunc(this.blendSrc, this.blendDst);
        Screen.instance.gl.glColor4f(this.colorR / 255.0f, this.colorG / 255.0f, this.colorB / 255.0f, this.alpha / 255.0f);
        Screen.instance.gl.glVertexPointer(2, 5122, 0, this.coordBuffer);
        // 1 is GL_LINES; two vertices make one segment.
        Screen.instance.gl.glDrawArrays(1, 0, 2);
    }
    
    /**
     * Draws a frame at its own size, using the frame's right and bottom as both the drawn size and
     * the source size, with flipMode applied.
     */
    public void drawTextureFlipped(final Texture texture, final int x, final int y, final int frame) {
        this.drawTextureUv(texture, x, y, texture.frames[frame].right, texture.frames[frame].bottom, texture.frames[frame].left, texture.frames[frame].top, texture.frames[frame].right, texture.frames[frame].bottom);
    }
    
    /**
     * Must run before any draw and again whenever GL state has to be rebuilt; it reallocates all
     * four buffers and resets origin, blend mode, transform, fill color and tint, but leaves
     * flipMode, scale and useTexEnv alone.
     */
    public void initGl() {
        // The viewport comes from Screen's offset and draw size; setScale then maps the design
        // size onto it.
        Screen.instance.gl.glViewport(Screen.instance.offsetX, Screen.instance.offsetY, Screen.instance.drawWidth, Screen.instance.drawHeight);
        // GL_MODULATE as the default environment: texels are multiplied by glColor4f.
        Screen.instance.gl.glTexEnvx(8960, 8704, 8448);
        // Vertex and texture-coordinate arrays (32884, 32888) stay enabled for the whole session;
        // untextured draws only turn texturing off.
        Screen.instance.gl.glEnableClientState(32884);
        Screen.instance.gl.glEnableClientState(32888);
        // 3042 is GL_BLEND, so every draw blends with the factors passed to glBlendFunc.
        Screen.instance.gl.glEnable(3042);
        // GL reads vertex data from native memory, so the buffers are direct and in native byte
        // order; 32 shorts take 64 bytes.
        final ByteBuffer shortBytes = ByteBuffer.allocateDirect(this.shortCoords.length * 2);
        shortBytes.order(ByteOrder.nativeOrder());
        this.coordBuffer = shortBytes.asShortBuffer();
        // Sized from shortCoords, which has the same 32 entries as floatCoords, so 128 bytes hold
        // all 32 floats.
        final ByteBuffer floatBytes = ByteBuffer.allocateDirect(this.shortCoords.length * 4);
        floatBytes.order(ByteOrder.nativeOrder());
        this.vertexBuffer = floatBytes.asFloatBuffer();
        // 64 ints, 4 per point for up to 16 colored points.
        final ByteBuffer colorBytes = ByteBuffer.allocateDirect(this.vertexColors.length * 4);
        colorBytes.order(ByteOrder.nativeOrder());
        this.colorBuffer = colorBytes.asIntBuffer();
        // 8 ints, one u and v pair for each quad corner.
        final ByteBuffer texCoordBytes = ByteBuffer.allocateDirect(this.texCoordData.length * 4);
        texCoordBytes.order(ByteOrder.nativeOrder());
        this.texCoordBuffer = texCoordBytes.asIntBuffer();
        // Defaults: origin 0, normal alpha blending, no transform, opaque black fill and opaque
        // white tint.
        this.setOrigin(0, 0);
        this.setBlendMode(0);
        this.resetTransform();
        this.setColorArgb(0, 0, 0, 255);
        this.setTintArgb(255, 255, 255, 255);
    }
    
    public void setTintAlpha(final int tintAlpha) {
        this.tintAlpha = tintAlpha;
    }
    
    /**
     * Fills an integer rectangle in the fill color; same strip order as fillRect, but with short
     * vertices.
     */
    public void drawQuadShort(final int x, final int y, final int width, final int height) {
        final int left = this.offsetX + x;
        final int top = this.offsetY + y;
        this.shortCoords[0] = (short)left;
        this.shortCoords[1] = (short)top;
        this.shortCoords[2] = (short)left;
        this.shortCoords[3] = (short)(top + height);
        this.shortCoords[4] = (short)(left + width);
        this.shortCoords[5] = (short)top;
        this.shortCoords[6] = (short)(left + width);
        this.shortCoords[7] = (short)(top + height);
        this.transformShortPoints(this.shortCoords, 4);
        ((Buffer) this.coordBuffer).clear();
        this.coordBuffer.put(this.shortCoords);
        ((Buffer) this.coordBuffer).position(0);
        Screen.instance.gl.glDisable(3553);
        Screen.instance.gl.glBlendFunc(this.blendSrc, this.blendDst);
        Screen.instance.gl.glColor4f(this.colorR / 255.0f, this.colorG / 255.0f, this.colorB / 255.0f, this.alpha / 255.0f);
        Screen.instance.gl.glVertexPointer(2, 5122, 0, this.coordBuffer);
        Screen.instance.gl.glDrawArrays(5, 0, 4);
    }
    
    /**
     * Clears to black; 16640 is the color buffer bit plus the depth buffer bit.
     */
    public void clearScreen() {
        Screen.instance.gl.glClearColorx(0, 0, 0, 65535);
        Screen.instance.gl.glClear(16640);
    }
    
    /**
     * Read by drawTextureRegion and drawTextureUv and by the frame methods that route to them;
     * quad and anchored draws ignore it.
     */
    public void setFlipMode(final int flipMode) {
        this.flipMode = flipMode;
    }
    
    /**
     * Sets tint RGB and image alpha together, unlike setTint, which forces alpha to 255.
     */
    public void setTintArgb(final int tintR, final int tintG, final int tintB, final int tintAlpha) {
        this.tintR = tintR;
        this.tintG = tintG;
        this.tintB = tintB;
        this.tintAlpha = tintAlpha;
    }
    
    /**
     * Restores the one-to-one mapping from design size to viewport.
     */
    public void resetScale() {
        this.setScale(100.0f);
    }
    
    /**
     * Clears the transform, so corners are sent as computed.
     */
    public void resetTransform() {
        this.setTransform(null);
    }
    
    /**
     * Re-runs initGl.
     */
    public void reload() {
        this.initGl();
    }
    
    /**
     * Same effect as setFlipMode.
     */
    public void setFlip(final int flipMode) {
        this.setFlipMode(flipMode);
    }
    
    /**
     * The one-argument form sets the flip mode; the screens draw their mirrored copies with it.
     */
    public void setTintArgb(final int flipMode) {
        this.setFlipMode(flipMode);
    }
    
    /**
     * Sets only the image alpha used by textured draws.
     */
    public void setImageAlpha(final int tintAlpha) {
        this.setTintAlpha(tintAlpha);
    }
    
    /**
     * Sets the tint and resets the image alpha to 255.
     */
    public void setImageColor(final int tintR, final int tintG, final int tintB) {
        this.setTint(tintR, tintG, tintB);
    }
    
    /**
     * Sets the fill color, which also drives drawTextureAnchored, and resets the fill alpha to
     * 255.
     */
    public void setTextColor(final int colorR, final int colorG, final int colorB) {
        this.setColor(colorR, colorG, colorB);
    }
    
    /**
     * Sets only the fill alpha.
     */
    public void setFillAlpha(final int alpha) {
        this.setAlpha(alpha);
    }
    
    /**
     * Four-argument form of setColor; sets alpha as given instead of 255.
     */
    public void setColor(final int colorR, final int colorG, final int colorB, final int alpha) {
        this.setColorArgb(colorR, colorG, colorB, alpha);
    }
    
    /**
     * Draws a frame at its own size through drawTextureFlipped, so flipMode applies.
     */
    public void draw(final Texture texture, final int x, final int y, final int frame) {
        this.drawTextureFlipped(texture, x, y, frame);
    }
    
    /**
     * Same path as draw.
     */
    public void drawPart(final Texture texture, final int x, final int y, final int frame) {
        this.drawTextureFlipped(texture, x, y, frame);
    }
    
    /**
     * Same path as draw.
     */
    public void drawDigit(final Texture texture, final int x, final int y, final int frame) {
        this.drawTextureFlipped(texture, x, y, frame);
    }
    
    /**
     * Same path as draw.
     */
    public void drawSprite(final Texture texture, final int x, final int y, final int frame) {
        this.drawTextureFlipped(texture, x, y, frame);
    }
    
    /**
     * Float-coordinate frame draw through drawTextureFrame, scaled to width by height.
     */
    public void drawImage(final Texture texture, final float x, final float y, final float width, final float height, final int frame) {
        this.drawTextureFrame(texture, x, y, width, height, frame);
    }
    
    /**
     * Same path as drawImage.
     */
    public void drawImageFloat(final Texture texture, final float x, final float y, final float width, final float height, final int frame) {
        this.drawTextureFrame(texture, x, y, width, height, frame);
    }
    
    /**
     * Same path as drawImage.
     */
    public void drawPartSmooth(final Texture texture, final float x, final float y, final float width, final float height, final int frame) {
        this.drawTextureFrame(texture, x, y, width, height, frame);
    }
    
    /**
     * Integer frame draw scaled to width by height through drawTextureSizedFrame.
     */
    public void drawScaled(final Texture texture, final int x, final int y, final int width, final int height, final int frame) {
        this.drawTextureSizedFrame(texture, x, y, width, height, frame);
    }
    
    /**
     * Same path as drawScaled.
     */
    public void drawPartScaled(final Texture texture, final int x, final int y, final int width, final int height, final int frame) {
        this.drawTextureSizedFrame(texture, x, y, width, height, frame);
    }
    
    /**
     * Anchored whole-image draw, tinted by the fill color instead of the tint.
     */
    public void drawText(final Texture texture, final int x, final int y, final int anchor) {
        this.drawTextureAnchored(texture, x, y, anchor);
    }
    
    /**
     * Same path as drawText with an anchor.
     */
    public void drawLabel(final Texture texture, final int x, final int y, final int anchor) {
        this.drawTextureAnchored(texture, x, y, anchor);
    }
    
    /**
     * Anchor 0 form of drawLabel.
     */
    public void drawLabelAt(final Texture texture, final int x, final int y) {
        this.drawTextureAt(texture, x, y);
    }
    
    /**
     * Float-coordinate whole-image draw through drawTexture.
     */
    public void drawText(final Texture texture, final float x, final float y, final float width, final float height) {
        this.drawTexture(texture, x, y, width, height);
    }
    
    /**
     * Same path as the float drawText.
     */
    public void drawTextScaled(final Texture texture, final float x, final float y, final float width, final float height) {
        this.drawTexture(texture, x, y, width, height);
    }
    
    /**
     * Same as fillRect.
     */
    public void fillRectSmooth(final float x, final float y, final float width, final float height) {
        this.fillRect(x, y, width, height);
    }
    
    /**
     * Goes through renderWith, so blend factors and image alpha are restored afterwards.
     */
    public void drawAnimation(final Animation animation, final int x, final int y) {
        this.renderWith(animation, x, y);
    }
    
    /**
     * Overload for animations; same path as drawAnimation.
     */
    public void drawTextureAt(final Animation animation, final int x, final int y) {
        this.renderWith(animation, x, y);
    }
    
    /**
     * Same path as drawAnimation.
     */
    public void drawModel(final Animation animation, final int x, final int y) {
        this.renderWith(animation, x, y);
    }
}
