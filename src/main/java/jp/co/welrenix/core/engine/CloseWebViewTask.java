/*
 * Tears down the controller's WebView when the queue runs it, restores full-screen mode and
 * notifies the listener; it does nothing when no view exists.
 */
package jp.co.welrenix.core.engine;

import android.app.Activity;
import android.view.WindowManager;

class CloseWebViewTask extends Task
{
  final WebController owner;

  CloseWebViewTask(WebController issuer)
  {
    owner = issuer;
  }

  @Override
  public boolean run()
  {
    if (owner.webView != null)
    {
      owner.webView.stopLoading();
      
      // The clients are detached before destroy, so the dying view no longer calls into them.
      owner.webView.setWebChromeClient(null);
      owner.webView.setWebViewClient(null);
      owner.webView.destroy();

      // Clearing the field turns later canGoBack, goBack, loadUrl, evaluateScript and a second
      // close into no-ops.
      owner.webView = null;
      
      Screen.instance.layout.removeView(owner.container);
      
      Screen.instance.setCurrentScene(null);

      Activity activity = (Activity)Screen.instance.getContext();
      
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      
      if (owner.listener != null)
      {
        owner.listener.onFinish();
      }
      
      owner.loading = false;
    }
    
    return true;
  }
}
