package jp.co.welrenix.core.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

import jp.co.welrenix.core.engine.web.AssetTextReader;
import jp.co.welrenix.library.core.UpdateTask;

/**
 * One GL texture: a drawable cut into frames by its .imgcut asset, or a line of text. The image
 * stays in a power-of-two bitmap, so restore can upload it again after the surface is lost.
 */
public class Texture implements UpdateTask
{
	/**
	 * png names a drawable ("img001_en.png" is drawable img001_en), or else an asset of that name.
	 * imgcut is an asset: a header line, the cut count, then one line x,y,width,height per cut;
	 * "0,0,64,32" is the 64x32 cut at the top left.
	 */
	public void load(String png, String imgcut)
	{
		// Frees the previous image first. If neither source below opens, the texture is left
		// unloaded.
		release();

		Context context = Screen.instance.context;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Drawables keep their pixel size whatever the screen density.
		options.inScaled = false;

		Bitmap source = null;

		try
		{
			// A missing drawable gives id 0. The decode then fails or returns null, and the asset
			// of the same name is tried.
			source = BitmapFactory.decodeResource(context.getResources(), StringIdLookup.instance.findDrawableId(png.replace(".png", "")), options);
		}
		catch (Exception e)
		{
		}

		if (source == null)
		{
			try
			{
				source = BitmapFactory.decodeStream(context.getAssets().open(png));
			}
			catch (Exception e)
			{
				return;
			}
		}

		AssetTextReader reader = new AssetTextReader();

		if (reader.openFile(imgcut))
		{
			// Skips the header line. The first field of the next line is the cut count.
			reader.readLine();
			reader.readCsvLine();
			frames = new Rect[reader.parseIntField(0)];

			for (int i = 0; i < frames.length; ++i)
			{
				reader.readCsvLine();
				frames[i] = new Rect();
				// right and bottom hold the cut's width and height as the file gives them, not its
				// far edges.
				frames[i].left = reader.parseIntField(0);
				frames[i].top = reader.parseIntField(1);
				frames[i].right = reader.parseIntField(2);
				frames[i].bottom = reader.parseIntField(3);
			}

			reader.close();
		}

		// Runs even when the imgcut cannot be opened, and frames is then not set here.
		upload(source);
	}

	/**
	 * Draws the text in white, so the batch's color tints it. "FONT_SYSTEM_BOLD" is the system
	 * bold face, any other font the plain one; the tree gives flag no meaning, so it is not used.
	 */
	public void createText(String text, String font, int size, int flag)
	{
		release();

		Paint paint = textPaint(size, "FONT_SYSTEM_BOLD".equals(font));
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();

		// Both sides are at least 1 pixel, so an empty text still gets a bitmap. Height is descent
		// minus ascent, where ascent is negative.
		Bitmap source = Bitmap.createBitmap(Math.max(1, (int)Math.ceil(paint.measureText(text))), Math.max(1, metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
		// The baseline at -ascent puts the tallest glyph at the top edge.
		new Canvas(source).drawText(text, 0, -metrics.ascent, paint);

		upload(source);
	}

	public void setText(String text, String font, int size, int flag)
	{
		createText(text, font, size, flag);
	}

	/**
	 * Width in pixels of the text as createText draws it in the bold face.
	 */
	public static int measureWidth(String text, int size)
	{
		return (int)Math.ceil(textPaint(size, true).measureText(text));
	}

	public static int getTextWidth(String text, int size)
	{
		return measureWidth(text, size);
	}

	public static int measureText(String text, int size)
	{
		return measureWidth(text, size);
	}

	public static int textWidth(String text, int size)
	{
		return measureWidth(text, size);
	}

	public static int setFont(String text, int size)
	{
		return measureWidth(text, size);
	}

	static Paint textPaint(int size, boolean bold)
	{
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xFFFFFFFF);
		paint.setTextSize(size);
		paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		return paint;
	}

	/**
	 * Copies source to the top left of a power-of-two bitmap; width and height stay the source
	 * size. Before the surface exists the GL upload waits for restore.
	 */
	void upload(Bitmap source)
	{
		width = source.getWidth();
		height = source.getHeight();

		// Rounds up to a power of two: width 100 gives highestOneBit(199) = 128, width 64 gives 64
		// and width 1 gives 1.
		textureWidth = Integer.highestOneBit(width * 2 - 1);
		textureHeight = Integer.highestOneBit(height * 2 - 1);

		bitmap = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawBitmap(source, 0, 0, null);
		// The source is recycled here, so callers must not use it after this call.
		source.recycle();

		// Added on every upload. The release at the start of load and createText removes the
		// earlier entry.
		UpdateTaskManager.getInstance().tasks.add(this);

		if (Screen.instance.gl != null)
		{
			restore();
		}
	}

	/**
	 * Uploads the bitmap under a new GL name; run on the GL thread.
	 */
	public void restore()
	{
		GL10 gl = Screen.instance.gl;
		int[] ids = new int[1];

		// A new name each time, because names from a lost surface are neither reused nor deleted.
		gl.glGenTextures(1, ids, 0);
		id = ids[0];

		gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// The whole power-of-two bitmap is uploaded. Only its top-left width by height holds the
		// image.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
	}

	public void release()
	{
		if (bitmap != null)
		{
			// Without a surface there is no GL name to delete, but the bitmap is still freed.
			if (Screen.instance.gl != null)
			{
				Screen.instance.gl.glDeleteTextures(1, new int[] {id}, 0);
			}

			bitmap.recycle();
			bitmap = null;

			UpdateTaskManager.getInstance().tasks.remove(this);
		}
	}

	public void unload()
	{
		release();
	}

	public void clear()
	{
		release();
	}

	public boolean isLoaded()
	{
		return bitmap != null;
	}

	public boolean isSet()
	{
		return isLoaded();
	}

	public boolean hasText()
	{
		return isLoaded();
	}

	public boolean isCreated()
	{
		return isLoaded();
	}

	public boolean isActive()
	{
		return isLoaded();
	}

	public int getWidth()
	{
		return width;
	}

	public Rect getFrame(int frame)
	{
		return frames[frame];
	}

	int width;
	int height;

	/**
	 * The allocated power-of-two size that texture coordinates are divided by.
	 */
	int textureWidth;
	int textureHeight;

	int id;

	Rect[] frames;

	Bitmap bitmap;
}
