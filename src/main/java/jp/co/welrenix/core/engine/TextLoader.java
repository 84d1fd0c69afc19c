/*
 * Fetches URL text in the background; result is cleared when loading starts and set before the
 * listener's onLoaded runs.
 */
package jp.co.welrenix.core.engine;

public class TextLoader
{
	public String getResult()
	{
		return result;
	}

	public void load(String url, LoadListener listener)
	{
		result = null;
		this.listener = listener;
		DownloadTask2 task2 = new DownloadTask2(this);
		task2.execute(new String[] {url});
	}

	String result;

	LoadListener listener;
}
