package jp.co.welrenix.core.engine;

public abstract class Task2
{
	public void cancel()
	{
		// Cancelling only calls this release; nothing else is stopped here.
		jp.co.welrenix.core.system.ResourceLoader.GlRenderer.release();
	}
}
