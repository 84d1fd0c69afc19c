/*
 * Loads a page into the controller's WebView when the queue runs this task; it does nothing if no
 * view is open.
 */
package jp.co.welrenix.core.engine;

class LoadUrlTask extends Task
{
  final WebController owner;
  String url;

  LoadUrlTask(WebController issuer, String aUrl)
  {
    owner = issuer;

    if (aUrl.startsWith("http://") || aUrl.startsWith("https://"))
    {
      url = aUrl;
    }
    else
    {
      url = "file:///android_asset/" + aUrl;
    }
  }

  @Override
  public boolean run()
  {
    if (owner.webView != null)
    {
      owner.webView.loadUrl(url);
    }
    
    return true;
  }
}
