/*
 * Shared holder of display and platform state: the singleton instance, the fit of the design size
 * into the view, the Android context, handler, layout and GL handle, the current and default
 * scenes, a random generator and a pending list. setInstance must run before static users such as
 * MathUtil's random helpers, and setViewport before the draw size or logical width are read.
 */
package jp.co.welrenix.core.engine;

import java.util.Vector;

public class Screen
{
	static Screen instance;

	public static Screen getInstance()
	{
		return instance;
	}

	public static void setInstance(Screen screen)
	{
		instance = screen;
	}

	public Screen()
	{
		pending = new Vector();
	}

	/**
	 * Fits the design aspect inside the view: if full width fits, the bars go above and below,
	 * otherwise at the sides. A 480x800 design in a 720x1440 view gives 720x1200 with offsetY 120.
	 */
	public void setViewport(int designWidth, int designHeight, int viewWidth, int viewHeight)
	{
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;

		this.designWidth = designWidth;
		this.designHeight = designHeight;

		if((this.viewWidth * designHeight / designWidth <= this.viewHeight) == true)
		{
			drawWidth = this.viewWidth;
			drawHeight = this.viewWidth * designHeight / designWidth;

			offsetX = 0;
			offsetY = (this.viewHeight - drawHeight) / 2;
		}
		else
		{
			drawWidth = this.viewHeight * designWidth / designHeight;
			drawHeight = this.viewHeight;

			offsetX = (this.viewWidth - drawWidth) / 2;
			offsetY = 0;
		}
	}

	public int getDrawWidth()
	{
		return drawWidth;
	}

	public void setContext(android.content.Context context)
	{
		this.context = context;
	}

	public void setHandler(android.os.Handler handler)
	{
		this.handler = handler;
	}

	public void setLayout(android.widget.FrameLayout layout)
	{
		this.layout = layout;
	}

	public void setGl(javax.microedition.khronos.opengles.GL10 g)
	{
		gl = g;
	}

	public void setGL(javax.microedition.khronos.opengles.GL10 g)
	{
		setGl(g);
	}

	public void setSize(int designWidth, int designHeight, int viewWidth, int viewHeight)
	{
		setViewport(designWidth, designHeight, viewWidth, viewHeight);
	}

	/**
	 * The design width set by setViewport; 0 before that.
	 */
	public int getLogicalWidth()
	{
		return designWidth;
	}

	public android.app.Activity getActivity()
	{
		// The cast throws ClassCastException if the stored context is not an Activity.
		return (android.app.Activity)context;
	}

	public void setDefaultScene(Command command)
	{
		defaultScene = command;
	}

	public void setCurrentScene(Command command)
	{
		currentScene = command;
	}

	public Command getScene()
	{
		// Falls back to defaultScene while no current scene is set.
		if(currentScene == null)
		{
			return defaultScene;
		}

		return currentScene;
	}

	public android.os.Handler getHandler()
	{
		return handler;
	}

	public android.content.Context getContext()
	{
		return context;
	}

	public android.widget.FrameLayout getLayout()
	{
		return layout;
	}

	public java.util.Vector getPending()
	{
		// Returns the field's own Vector, so changes through it affect this screen.
		return pending;
	}

	int viewWidth;
	int viewHeight;

	int designWidth;
	int designHeight;

	int drawWidth;
	int drawHeight;

	int offsetX;
	int offsetY;

	android.os.Handler handler;
	android.content.Context context;
	android.widget.FrameLayout layout;

	javax.microedition.khronos.opengles.GL10 gl;

	Command defaultScene;
	Command currentScene;

	/**
	 * Shared generator behind MathUtil's random helpers.
	 */
	java.util.Random random = new java.util.Random();

	java.util.Vector pending;

	boolean ready;
}
