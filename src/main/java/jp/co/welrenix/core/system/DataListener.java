package jp.co.welrenix.core.system;

/**
 * Receives the event data that GameManager downloads.
 */
public abstract class DataListener
{
	/**
	 * Called on GameManager's download thread, and data is never null.
	 */
	public abstract void onDataReceived(byte[] data);
}
