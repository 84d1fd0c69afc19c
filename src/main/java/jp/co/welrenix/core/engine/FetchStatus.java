package jp.co.welrenix.core.engine;

/**
 * The value of a fetch or a choice, read under the names its pollers use.
 */
public class FetchStatus extends IntHolder
{
	public int getStatus()
	{
		return getValue();
	}

	public int getResult()
	{
		return getValue();
	}

	public int getChoice()
	{
		return getValue();
	}

	/**
	 * Ends a request as failed (2) without a download.
	 */
	public void fail()
	{
		// This is the code startRequest's result takes on a failed download, so pollers read both
		// cases alike.
		value = 2;
	}
}
