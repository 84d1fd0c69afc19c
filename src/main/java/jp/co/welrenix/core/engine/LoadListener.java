/*
 * TextLoader callbacks with empty defaults, so subclasses override only the ones they need.
 */
package jp.co.welrenix.core.engine;

public abstract class LoadListener
{
	public void onLoaded(TextLoader caller)
	{
	}

	public void onError(TextLoader caller)
	{
	}
}
