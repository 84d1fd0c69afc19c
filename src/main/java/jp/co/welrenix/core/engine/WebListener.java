/*
 * A callback base class whose methods do nothing by default, except onBackRequested, which goes
 * back in the WebView or closes it when there is no history.
 */
package jp.co.welrenix.core.engine;

public abstract class WebListener
{
  public void onEvent(PageEvent event)
  {
  }

  public void onProgress(int index)
  {
    // NOP
  }

  public void onBackRequested(String url)
  {
    // Acts on the controller returned by getInstance.
    if (WebController.getInstance().canGoBack())
    {
      WebController.getInstance().goBack();
    }
    else
    {
      WebController.getInstance().closeWebView();
    }
  }

  public void onFinish()
  {
    // NOP
  }

  public void onError(String url)
  {
    // NOP
  }

}
