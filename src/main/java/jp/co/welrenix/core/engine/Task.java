package jp.co.welrenix.core.engine;

import android.app.AlertDialog;

/**
 * UI work queued on Screen.pending; run returns false when the dialog from buildDialog is to be
 * shown instead.
 */
public abstract class Task
{
	public abstract boolean run();

	/**
	 * Read when run returns false. A task whose run never fails can keep the null.
	 */
	public AlertDialog.Builder buildDialog()
	{
		return null;
	}

	public void cancel()
	{
		// Cancelling only calls this release; nothing else is stopped here.
		jp.co.welrenix.core.platform.ResourceLoader.GlRenderer.release();
	}
}
