/*
 * Runs the game loop on the GL thread and rebuilds the display state whenever a GL surface is
 * created. Surface creation hands the GL handle to Screen and GameState and fixes the logical
 * resolution once. It then reloads the sprite batch and calls restore on each registered update
 * task. Each frame advances GameState only while it reports running.
 */
package jp.co.welrenix.battlecats;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.welrenix.core.engine.Screen;
import jp.co.welrenix.core.engine.SpriteBatch;
import jp.co.welrenix.library.core.UpdateTask;
import jp.co.welrenix.core.engine.UpdateTaskManager;

class GameRenderer implements GLSurfaceView.Renderer {
	GameRenderer(Context context) {
		super();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// While the game is not running, nothing is updated here, so the frame is left unchanged.
		if (GameState.getInstance().isRunning()) {
			GameState.getInstance().update();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		int logicalWidth;
		Screen.getInstance().setGL(gl);
		GameState.getInstance().gl = gl;
		// The logical size is computed only the first time, while the logical width is still 0.
		// Later surface recreations keep it.
		if (Screen.getInstance().getLogicalWidth() == 0) {
			if (!GameConfig.getInstance().tabletMode) {
				// Logical height is fixed at 640, and the width follows the view's aspect ratio,
				// truncated and clamped to 960..1136. For example, 1920×1080 gives 1137, clamped
				// to 1136; 800×480 gives 1066; 1024×768 gives 853, raised to 960.
				int scaledWidth = ((MyActivity) Screen.getInstance().getActivity()).gameView.getWidth() * 640 / ((MyActivity) Screen.getInstance().getActivity()).gameView.getHeight();
				if (scaledWidth >= 960) {
					if (scaledWidth > 1136) {
						logicalWidth = 1136;
					} else {
						logicalWidth = scaledWidth;
					}
				} else {
					logicalWidth = 960;
				}
				Screen.getInstance().setSize(logicalWidth, 640, ((MyActivity) Screen.getInstance().getActivity()).gameView.getWidth(), ((MyActivity) Screen.getInstance().getActivity()).gameView.getHeight());
			} else {
				// This is the same computation as the non-tablet branch, so tablet mode currently
				// yields the same logical size.
				int scaledWidth = ((MyActivity) Screen.getInstance().getActivity()).gameView.getWidth() * 640 / ((MyActivity) Screen.getInstance().getActivity()).gameView.getHeight();
				if (scaledWidth >= 960) {
					if (scaledWidth > 1136) {
						logicalWidth = 1136;
					} else {
						logicalWidth = scaledWidth;
					}
				} else {
					logicalWidth = 960;
				}
				Screen.getInstance().setSize(logicalWidth, 640, ((MyActivity) Screen.getInstance().getActivity()).gameView.getWidth(), ((MyActivity) Screen.getInstance().getActivity()).gameView.getHeight());
			}
		}
		// GL-side resources are rebuilt on every new surface: the sprite batch first, then each
		// task's restore in list order.
		SpriteBatch.getInstance().reload();
		Iterator<UpdateTask> iterator = ((ArrayList<UpdateTask>) UpdateTaskManager.getInstance().getTasks()).iterator();
		while (true) {
			if (iterator.hasNext()) {
				iterator.next().restore();
			} else {
				break;
			}
		}
	}
}
