package jp.co.welrenix.core.platform;

/**
 * Hears a leaderboard request; statusNow is 1 while it goes well, any other value when it fails.
 */
public abstract class NetworkCallback
{
	/**
	 * statusCode is the statusNow of the previous call, or 0 before any.
	 */
	public abstract void onRequestStart(String url, int statusCode, int statusNow);

	public abstract void onRequestFinish(String url, int statusCode, int statusNow);
}
