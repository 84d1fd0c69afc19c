package jp.co.welrenix.core.engine;

/**
 * What WebListener.onEvent receives.
 */
public class PageEvent
{
  /** The address of the link that was followed, e.g. "nekokan:3". */
  public final String url;

  /**
   * Kept exactly as the web view passed it, scheme included.
   */
  public PageEvent(String aUrl)
  {
    url = aUrl;
  }
}
