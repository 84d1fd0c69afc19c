/*
 * Handles a back request. The listener gets it first unless navigating is set; otherwise the
 * WebView goes back, or it is closed when there is no history.
 */
package jp.co.welrenix.core.engine;

class NavigateBackTask extends Task
{
  final WebController owner;

  NavigateBackTask(WebController issuer)
  {
    owner = issuer;
  }

  @Override
  public boolean run()
  {
    if (owner.listener != null && !owner.navigating)
    {
      owner.listener.onBackRequested(owner.getCurrentUrl());
    }
    else if (owner.canGoBack())
    {
      owner.goBack();
    }
    else
    {
      owner.closeWebView();
    }
    
    return true;
  }
}
