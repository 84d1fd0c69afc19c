package jp.co.welrenix.core.platform;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.WindowManager;

import jp.co.welrenix.core.account.AccountManager;
import jp.co.welrenix.core.engine.DialogOptions;
import jp.co.welrenix.core.engine.FetchStatus;
import jp.co.welrenix.core.engine.Screen;
import jp.co.welrenix.core.engine.WebController;
import jp.co.welrenix.core.engine.WebListener;

/**
 * The game's WebController; the start creates one, and every platform call of the game goes here.
 * String and asset-name look-ups return the localized string, or the name when there is none.
 */
public class ResourceLoader extends WebController
{
	/**
	 * System property holding the game server's base URL, e.g. http://127.0.0.1:8080.
	 */
	public static final String SERVER_PROPERTY = "battlecats.server";

	public ResourceLoader()
	{
		// The last one constructed becomes the shared instance that the static methods use.
		instance = this;
	}

	public static ResourceLoader getInstance()
	{
		return (ResourceLoader)instance;
	}

	public static ResourceLoader getRenderer()
	{
		return getInstance();
	}

	/**
	 * The renderer's overlay; releasing it takes the progress dialog down.
	 */
	public static class GlRenderer
	{
		public static void release()
		{
			// Only the progress dialog is dismissed. Nothing else is released here.
			getRenderer().dismiss();
		}
	}

	public static String load(String name)
	{
		return getLocalizedString(name);
	}

	public static String get(String name)
	{
		return getLocalizedString(name);
	}

	public static String resolve(String name)
	{
		return getLocalizedString(name);
	}

	public static String localize(String name)
	{
		return getLocalizedString(name);
	}

	public static String loadResource(String name)
	{
		return getLocalizedString(name);
	}

	public static String open(String name)
	{
		return getLocalizedString(name);
	}

	public static String getString(String name)
	{
		return getLocalizedString(name);
	}

	public static String getSetting(String name)
	{
		return getLocalizedString(name);
	}

	public static String decodeText(String text)
	{
		return urlDecode(text);
	}

	public static boolean isNetworkAvailable()
	{
		return isNetworkConnected();
	}

	public static String getBaseUrl()
	{
		return getInstance().getHomeUrl();
	}

	public static String hashOf(String text)
	{
		return md5Hex(text);
	}

	public static double currentTime()
	{
		return currentTimeSeconds();
	}

	public static boolean isLargeScreen()
	{
		// Large and xlarge both count, because the size class is compared, not matched.
		int size = Screen.getInstance().getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * True while the window is not full screen.
	 */
	public static boolean hasStatusBar()
	{
		Activity activity = (Activity)Screen.getInstance().getContext();

		// ChoiceDialog clears FLAG_FULLSCREEN while its view is open, so this is true then.
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
	}

	@Override
	public String getHomeUrl()
	{
		// Must be set before any request URL is built. String concatenation turns an unset
		// property into the text "null".
		return System.getProperty(SERVER_PROPERTY);
	}

	/**
	 * The URL of a server request, e.g. "review" gives <base>/battlecats/review.php?lang=<locale>.
	 */
	@Override
	protected String buildUrl(String locale, String device)
	{
		// The second argument names the page and the first fills lang.
		return getHomeUrl() + "/battlecats/" + device + ".php?lang=" + locale;
	}

	public void showMessage(String message)
	{
		showAlert(message);
	}

	public void showProgressDialog(String message)
	{
		showProgress(message);
	}

	public void hideProgress()
	{
		dismissProgress();
	}

	public void hideProgressDialog()
	{
		dismissProgress();
	}

	public void dismiss()
	{
		dismissProgress();
	}

	public boolean isBusy()
	{
		return isLoading();
	}

	public void openDialog(String url, DialogOptions options)
	{
		showDialogPage(url, options);
	}

	public void showHtml(String html, DialogOptions options)
	{
		showPage(html, options);
	}

	/**
	 * Shows the page that the last request answered with.
	 */
	public void showThanks()
	{
		reload();
	}

	public void closeView()
	{
		closeWebView();
	}

	/**
	 * Closes the shop page once a purchase is credited.
	 */
	public void finishPurchase()
	{
		closeWebView();
	}

	/**
	 * result becomes 1 when the server answers, 2 on any failure.
	 */
	public void startRequest(String kind, FetchStatus result)
	{
		fetchPage(kind, result);
	}

	/**
	 * Signs in through the account first: signed out, the player is asked and result becomes 2;
	 * signed in, the account is linked with the provider and the provider's page is fetched.
	 */
	public void login(String provider, FetchStatus result)
	{
		// Signed out, this asks the player. The check below sees whether that signed them in.
		AccountManager.getInstance().login(provider);

		if (AccountManager.getInstance().isLoggedIn())
		{
			startRequest(provider, result);
		}
		else
		{
			// Fails at once, without a server request.
			result.fail();
		}
	}

	/**
	 * result becomes the index of the chosen button.
	 */
	public void showDialog(String message, String[] choices, int count, FetchStatus result)
	{
		showChoiceDialog(message, choices, count, result);
	}

	/**
	 * The listener hears when a page closes.
	 */
	public void register(WebListener listener)
	{
		setListener(listener);
	}
}
