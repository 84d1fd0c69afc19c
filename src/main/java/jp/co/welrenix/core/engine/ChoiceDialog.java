package jp.co.welrenix.core.engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The page dialog: a web view under a title bar that holds one button per DialogOptions entry.
 * A button reports its code to the listener's onProgress; while the view is open the current
 * scene answers the back key with a NavigateBackTask.
 */
class ChoiceDialog extends Task
{
  final WebController owner;
  String url;
  boolean withBar;
  boolean framed;
  DialogOptions options;

  ChoiceDialog(WebController issuer)
  {
    owner = issuer;
  }

  void loadPage(String aUrl, boolean aWithBar)
  {
    url = aUrl;
    withBar = aWithBar;
  }

  void showPage(String aUrl, boolean aWithBar, DialogOptions anOptions)
  {
    loadPage(aUrl, aWithBar);
    options = anOptions;
  }

  /**
   * Like showPage, with a margin of a sixteenth of the screen width around the view.
   */
  void showDialog(String aUrl, boolean aWithBar, DialogOptions anOptions)
  {
    showPage(aUrl, aWithBar, anOptions);
    framed = true;
  }

  @Override
  public boolean run()
  {
    // A view that is already open only loads the new page.
    if (owner.webView == null)
    {
      // Built only when there is no view, so framed and withBar from later calls take effect only
      // once owner.webView is null again.
      Context context = Screen.instance.context;

      LinearLayout column = new LinearLayout(context);
      column.setOrientation(LinearLayout.VERTICAL);

      if (withBar)
      {
        column.addView(buildBar(context));
      }

      owner.webView = new WebView(context);
      owner.webView.getSettings().setJavaScriptEnabled(true);
      owner.webView.setWebChromeClient(new WebChromeClient());
      owner.webView.setWebViewClient(new WebViewClient()
      {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
          if (owner.listener != null)
          {
            owner.listener.onError(failingUrl);
          }
        }

        /** A link of the page's own scheme (not http, https or file) goes to the listener as an event. */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
          // The match is case-sensitive, so only lowercase http, https and file links load.
          // Returning false lets the view load them itself.
          if (url.matches("(https?|file):.*"))
          {
            return false;
          }

          if (owner.listener != null)
          {
            owner.listener.onEvent(new PageEvent(url));
          }
          // True keeps the view on its current page.
          return true;
        }
      });
      // Height 0 with weight 1 gives the web view all the height the bar leaves.
      column.addView(owner.webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

      owner.container = new FrameLayout(context);

      if (framed)
      {
        // For example, a layout 800 pixels wide gives a 50-pixel margin on every side.
        int margin = Screen.instance.layout.getWidth() / 16;
        owner.container.setPadding(margin, margin, margin, margin);
      }

      owner.container.addView(column);
      Screen.instance.layout.addView(owner.container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

      Screen.instance.setCurrentScene(new Command()
      {
        @Override
        public boolean check()
        {
          // The task runs later from Screen.pending, not inside this check.
          Screen.instance.pending.add(new NavigateBackTask(owner));
          return true;
        }
      });

      // CloseWebViewTask sets full screen again.
      ((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    owner.loading = true;

    // Page text (it starts with '<', as the shop page does) gets the assets folder as its base.
    if (url.startsWith("<"))
    {
      owner.webView.loadDataWithBaseURL("file:///android_asset/", url, "text/html", "utf-8", null);
      return true;
    }

    return new LoadUrlTask(owner, url).run();
  }

  /**
   * A label ending in ".png" names the drawable of an image button; any other label is a text
   * button. The title names the bar's background drawable.
   */
  LinearLayout buildBar(Context context)
  {
    LinearLayout bar = new LinearLayout(context);

    if (options.title != null)
    {
      bar.setBackground(drawable(context, options.title));
    }

    // labels and codes must hold at least count entries. Buttons appear in that order, left to
    // right in the default horizontal layout.
    for (int i = 0; i < options.count; ++i)
    {
      if (options.labels[i].endsWith(".png"))
      {
        ChoiceImageButton button = new ChoiceImageButton(this, context, options.codes[i]);
        button.setImageDrawable(drawable(context, options.labels[i]));
        button.setOnClickListener(new ImageButtonClickListener(this));
        bar.addView(button);
      }
      else
      {
        ChoiceButton button = new ChoiceButton(this, context, options.codes[i]);
        button.setText(options.labels[i]);
        button.setOnClickListener(new ButtonClickListener(this));
        bar.addView(button);
      }
    }

    return bar;
  }

  static Drawable drawable(Context context, String png)
  {
    // Every ".png" in the name is removed, not only a trailing one. A name with no drawable gives
    // id 0, which getDrawable rejects with Resources.NotFoundException.
    return context.getResources().getDrawable(StringIdLookup.instance.findDrawableId(png.replace(".png", "")), null);
  }
}
