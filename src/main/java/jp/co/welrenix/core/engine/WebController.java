/*
 * Holds the state of an embedded web view screen and offers static helpers for localized strings,
 * AES, MD5, URL coding, network and time checks, and coordinate mapping. Most instance methods do
 * no UI work themselves. They queue a Task or a ChoiceDialog on Screen.instance.pending, and that
 * object later reads and writes this controller's fields (webView, progressDialog, homeUrl,
 * loading, fetchStatus). Subclasses supply getHomeUrl and buildUrl. Fetch and choice results come
 * back through caller-supplied FetchStatus objects, which the tasks and button listeners write
 * into.
 */
package jp.co.welrenix.core.engine;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public abstract class WebController
{
  /**
   * Never assigned in this class, so getInstance returns whatever a subclass stored, or null
   * before that.
   */
  protected static WebController instance;

  public static WebController getInstance()
  {
    return instance;
  }

  @Deprecated
  public static boolean isLegacyMode()
  {
    return false;
  }
  
  
  /**
   * Optional: every shown use checks it for null first, so null simply turns the callbacks off.
   */
  WebListener listener;
  WebHook hook;

  /**
   * The status object from the last fetchPage call; DownloadTask writes 1 or 2 into it from its
   * background thread.
   */
  FetchStatus fetchStatus;
  
  /**
   * Written by DownloadTask with the fetched body; openInBrowser and reload use it.
   */
  String homeUrl;
  /**
   * When true, NavigateBackTask skips the listener and handles back itself.
   */
  boolean navigating;
  boolean loading;

  /**
   * Null when no page view is open; every method that touches it checks for null and does nothing
   * in that case.
   */
  WebView webView;
  FrameLayout container;
  ProgressDialog progressDialog;

  /**
   * Cache for getUuid, filled on the first call.
   */
  String uuid;

  public static String getLocalizedString(String s)
  {
    try
    {
      // A dotted key becomes a resource name; for example, "menu.title" is looked up as
      // menu_title.
      return Screen.instance.context.getString(StringIdLookup.instance.findStringId(s.replace('.', '_')));
    }
    catch (Exception e)
    {
      // Falls back to the key itself when the lookup or getString throws.
      return s;
    }
  }

  /**
   * Uses the key's default-charset bytes as the AES key, so the key must be 16, 24 or 32 bytes
   * long. The output is Base64 without line breaks. Any error, including a null text, gives null.
   */
  public static String encryptAes(String key, String text)
  {
    String result = null;
    
    try
    {
      SecretKeySpec spec = new SecretKeySpec(key.getBytes(), "AES");

      Cipher cipher = Cipher.getInstance("AES");
      cipher.init(Cipher.ENCRYPT_MODE, spec);

      result = new String(Base64.encode(cipher.doFinal(text.getBytes()), Base64.NO_WRAP));
    }
    catch (Exception e)
    {
    }
    
    return result;
  }

  /**
   * Reverses encryptAes with the same key; any error, including a null text, gives null.
   */
  public static String decryptAes(String key, String text)
  {
    String result = null;
    
    try
    {
      SecretKeySpec spec = new SecretKeySpec(key.getBytes(), "AES");

      Cipher cipher = Cipher.getInstance("AES");
      cipher.init(Cipher.DECRYPT_MODE, spec);

      result = new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)));
    }
    catch (Exception e)
    {
    }
    
    return result;
  }

  /**
   * The one-argument form encodes with the platform default charset and turns spaces into +.
   */
  public static String urlEncode(String url)
  {
    return URLEncoder.encode(url);
  }

  public static String urlDecode(String url)
  {
    return URLDecoder.decode(url);
  }

  public static String randomUuid()
  {
    return UUID.randomUUID().toString();
  }

  public static double currentTimeSeconds()
  {
    // Fractional seconds; for example, 1500 ms after the epoch gives 1.5.
    return System.currentTimeMillis() / 1000.0;
  }

  public static boolean isNetworkConnected()
  {
    ConnectivityManager connMgr = (ConnectivityManager)Screen.instance.context.getSystemService(Activity.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

    // No active network counts as not connected; otherwise the active network's connected state is
    // returned.
    if (networkInfo != null)
    {
      return connMgr.getActiveNetworkInfo().isConnected();
    }
    else
    {
      return false;
    }
  }
  
    
  
  /**
   * Hashes the string's default-charset bytes and writes each digest byte as two lowercase hex
   * digits, so the result is 32 characters; any exception, such as a null src, gives null.
   */
  public static String md5Hex(String src)
  {
    String result = null;
    
    try
    {
      MessageDigest digest = MessageDigest.getInstance("MD5");

      digest.update(src.getBytes());

      byte[] bytes = digest.digest();

      StringBuffer sb = new StringBuffer();

      for (int i = 0; i < bytes.length; ++i)
      {
        // & 0xff maps the signed byte to 0..255, so -1 becomes "ff" and 10 is padded to "0a".
        if ((bytes[i] & 0xff) < 0x10)
        {
          sb.append("0" + Integer.toHexString(bytes[i] & 0xff));
        }
        else
        {
          sb.append(Integer.toHexString(bytes[i] & 0xff));
        }
      }

      return sb.toString();
    }
    catch (Exception e)
    {
    }

    return result;
  }

  public static String getDeviceId2()
  {
    // Reading the telephony device id needs the phone-state permission.
    TelephonyManager manager = (TelephonyManager)Screen.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
    
    return manager.getDeviceId();
  }
  
  /**
   * Uses the same hex encoding as md5Hex but hashes only the first size bytes of buffer; a size
   * past the array's end makes update throw, and the method returns null.
   */
  public static String md5Prefix(byte[] buffer, int size)
  {
    String result = null;
    
    try
    {
      MessageDigest digest = MessageDigest.getInstance("MD5");

      digest.update(buffer, 0, size);

      byte[] bytes = digest.digest();

      StringBuffer sb = new StringBuffer();

      for (int i = 0; i < bytes.length; ++i)
      {
        if ((bytes[i] & 0xff) < 0x10)
        {
          sb.append("0" + Integer.toHexString(bytes[i] & 0xff));
        }
        else
        {
          sb.append(Integer.toHexString(bytes[i] & 0xff));
        }
      }

      return sb.toString();
    }
    catch (Exception e)
    {
    }

    return result;
  }

  /**
   * Maps a drawn-area x back to design units. Subtract the offset, multiply, then divide last to
   * keep precision; for example, design 640, draw 1280, offset 0 and x 100 give 64000 / 1280 = 50.
   * drawWidth must not be zero.
   */
  public static int toScreenX(int x)
  {
    return Screen.instance.designWidth * (x - Screen.instance.offsetX) / Screen.instance.drawWidth;
  }

  /**
   * The same mapping for y, using the height fields.
   */
  public static int toScreenY(int y)
  {
    return Screen.instance.designHeight * (y - Screen.instance.offsetY) / Screen.instance.drawHeight;
  }

  public abstract String getHomeUrl();

  public boolean isLoading()
  {
    return loading;
  }

  /**
   * The script runs through a javascript: URL, so no value comes back; the method always returns
   * null.
   */
  public String evaluateScript(String script)
  {
    if (webView != null)
    {
      webView.loadUrl("javascript:" + script);
    }

    return null;
  }

  protected abstract String buildUrl(String locale, String device);

  /**
   * Each page method builds a fresh ChoiceDialog, configures it and queues it, so the page work
   * happens when the queue runs, not here.
   */
  public void loadPageInTask(String url)
  {
    ChoiceDialog dialog = new ChoiceDialog(this);

    dialog.loadPage(url, false);

    Screen.instance.pending.add(dialog);
  }

  public void showPage(String url, DialogOptions options)
  {
    ChoiceDialog dialog = new ChoiceDialog(this);

    dialog.showPage(url, true, options);

    Screen.instance.pending.add(dialog);
  }

  public void showDialogPage(String url, DialogOptions options)
  {
    ChoiceDialog dialog = new ChoiceDialog(this);

    dialog.showDialog(url, true, options);

    Screen.instance.pending.add(dialog);
  }

  public void copyText(String text)
  {
    // API 11 added the ClipData-based clipboard; older devices fall back to the text-only
    // android.text manager.
    if (Build.VERSION.SDK_INT >= 11)
    {
      copyTextModern(text);
    }
    else
    {
      copyTextLegacy(text);
    }
  }

  @SuppressWarnings("deprecation")
  void copyTextLegacy(String text)
  {
    android.text.ClipboardManager manager = (android.text.ClipboardManager)Screen.instance.context.getSystemService(Activity.CLIPBOARD_SERVICE);

    manager.setText(text);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  void copyTextModern(String text)
  {
    ClipboardManager manager = (ClipboardManager)Screen.instance.context.getSystemService(Activity.CLIPBOARD_SERVICE);

    ClipData.Item item = new ClipData.Item(text);

    // One plain-text item under the label "data".
    ClipData data = new ClipData("data", new String[]{"text/plain"}, item);

    manager.setPrimaryClip(data);
  }

  public void showAlert(String message)
  {
    Screen.instance.pending.add(new AlertTask(this, message));
  }

  public void showProgress(String message)
  {
    // Queues a dismiss before the show; ShowProgressTask also dismisses any old dialog itself when
    // it runs.
    dismissProgress();

    Screen.instance.pending.add(new ShowProgressTask(this, message));
  }

  public void showBlankProgress()
  {
    dismissProgress();

    Screen.instance.pending.add(new ShowProgressTask(this, ""));
  }
  
  public void dismissProgress()
  {
    Screen.instance.pending.add(new DismissProgressTask(this));
  }

  public void showChoiceDialog(String text, String[] options, int count, FetchStatus result)
  {
    // -1 means no button has been pressed yet; the alert's listeners later write 0, 1 or 2 for the
    // first, second or third label.
    result.value = -1;

    Screen.instance.pending.add(new AlertTask(this, text, options, count, result));
  }

  public boolean canGoBack()
  {
    return webView != null ? webView.canGoBack() : false;
  }

  public String getCurrentUrl()
  {
    return webView != null ? webView.getUrl() : null;
  }

  public void goBack()
  {
    if (webView != null)
    {
      webView.goBack();
    }
  }

  public void openExternal(String url)
  {
    // startActivity throws if no installed app handles ACTION_VIEW for this URL.
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    
    Screen.instance.context.startActivity(intent);
  }

  public void openInBrowser()
  {
    // Opens the last homeUrl that was stored.
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(homeUrl));

    Screen.instance.context.startActivity(intent);
  }

  public void reload()
  {
    // Reloads by queueing homeUrl through loadPageInTask, not by calling WebView.reload.
    loadPageInTask(homeUrl);
  }

  public void closeWebView()
  {
    Screen.instance.pending.add(new CloseWebViewTask(this));
  }

  public void fetchPage(String url, FetchStatus result)
  {
    // The caller's object is kept and set to 0 until DownloadTask writes 1 on success or 2 on
    // failure.
    fetchStatus = result;
    fetchStatus.value = 0;

    // The url argument goes to buildUrl in its second position, after the configured locale.
    Screen.instance.pending.add(new FetchPageTask(this, buildUrl(AppConfig.getInstance().locale, url)));
  }

  public void loadUrl(String url)
  {
    Screen.instance.pending.add(new LoadUrlTask(this, url));
  }

  // The id is kept AES-encrypted in the default preferences.
  public String getUuid()
  {
    // The preference key and the AES key are both the 32-character MD5 hex of "uuid", so AES gets
    // a 32-byte key.
    if (uuid == null)
    {
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Screen.instance.context);
      
      String key = md5Hex("uuid");
      
      // The default, encryptAes(key, null), returns null, so a missing entry makes decryptAes
      // return null; an unreadable stored value gives null as well.
      uuid = decryptAes(key, prefs.getString(key, encryptAes(key, null)));
      
      // Null means there is no usable stored id, so a new random one is created and saved
      // encrypted.
      if (uuid == null)
      {
        uuid = randomUuid();
        
        SharedPreferences.Editor editor = prefs.edit();
        
        editor.putString(key, encryptAes(key, uuid));
        
        // commit writes synchronously, and its result is ignored; the cached uuid is used either
        // way.
        editor.commit();
      }
    }
    
    return uuid;
  }

  public void setListener(WebListener listener)
  {
    // Replaces any previous listener; null turns the callbacks off.
    this.listener = listener;
  }

  public void setHook(WebHook hook)
  {
    this.hook = hook;
  }

}
