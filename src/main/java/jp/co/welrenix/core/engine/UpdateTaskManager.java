package jp.co.welrenix.core.engine;

import java.util.ArrayList;

import jp.co.welrenix.library.core.UpdateTask;

/**
 * Everything that must be restored when the GL surface is created again.
 */
public class UpdateTaskManager
{
	static UpdateTaskManager instance = new UpdateTaskManager();

	public static UpdateTaskManager getInstance()
	{
		return instance;
	}

	public ArrayList<UpdateTask> getTasks()
	{
		return tasks;
	}

	/**
	 * Texture adds itself on each upload and removes itself on release, so a loaded texture is
	 * listed once.
	 */
	ArrayList<UpdateTask> tasks = new ArrayList<UpdateTask>();
}
