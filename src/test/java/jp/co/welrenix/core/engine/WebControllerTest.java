/*
 * Checks the static helpers of WebController for digests, AES sealing and the sealed device id,
 * and its dialogs queued on Screen. A small subclass fixes the URL hooks and registers itself as
 * the instance. Robolectric supplies a real Activity and layout, so the queued AlertTask can build
 * and show a dialog whose button clicks store a choice in a FetchStatus.
 */
package jp.co.welrenix.core.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebControllerTest
{
	static class Controller extends WebController
	{
		Controller()
		{
			// Each new Controller replaces the one registered before it.
			instance = this;
		}

		@Override
		public String getHomeUrl()
		{
			return homeUrl;
		}

		@Override
		protected String buildUrl(String locale, String device)
		{
			// The device string comes back as the URL, unchanged.
			return device;
		}
	}

	Activity activity;
	FrameLayout layout;

	@Before
	public void setUp()
	{
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new FrameLayout(activity);
		activity.setContentView(layout);
		Screen.setInstance(new Screen());
		Screen.getInstance().setContext(activity);
		Screen.getInstance().setLayout(layout);
	}

	@Test
	public void digestIsLowercaseHexOfTheBytes()
	{
		// This is the standard MD5 test vector for "abc", in lowercase hex.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", WebController.md5Hex("abc"));
		// md5Prefix hashes only the first n bytes, here the bytes of "ab".
		assertEquals(WebController.md5Hex("ab"), WebController.md5Prefix("abc".getBytes(), 2));
	}

	@Test
	public void aesOpensOnlyUnderItsKey()
	{
		// Sixteen hex characters make a 16-byte AES key. The five-character key below is rejected
		// with null.
		String key = WebController.md5Hex("key").substring(0, 16);
		String sealed = WebController.encryptAes(key, "secret");

		assertEquals("secret", WebController.decryptAes(key, sealed));
		// The wrong key does not give back the plain text.
		assertNotEquals("secret", WebController.decryptAes(WebController.md5Hex("other").substring(0, 16), sealed));
		assertNull(WebController.encryptAes("short", "secret"));
		assertNull(WebController.decryptAes(key, null));
	}

	@Test
	public void deviceIdIsStoredSealedAndKept()
	{
		String id = new Controller().getUuid();
		// The id is kept in the default preferences under the MD5 of "uuid", and the stored value
		// is sealed, so it differs from the id.
		String stored = PreferenceManager.getDefaultSharedPreferences(activity).getString(WebController.md5Hex("uuid"), null);

		assertNotEquals(id, stored);
		// A second controller reads back the same id instead of making a new one.
		assertEquals(id, new Controller().getUuid());
	}

	@Test
	public void alertButtonsStoreTheirResult()
	{
		Controller controller = new Controller();
		FetchStatus result = new FetchStatus();
		String[] buttons = {"Yes", "Later", "No"};
		// Button index 0 is positive, 1 neutral and 2 negative, and the click stores that index.
		int[] which = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE};

		for (int i = 0; i < 3; ++i)
		{
			// Each pass reuses the same FetchStatus, and the call resets the choice to -1 until a
			// button is pressed.
			controller.showChoiceDialog("Quit?", buttons, 3, result);
			assertEquals(-1, result.getChoice());

			// The dialog is queued on Screen as an AlertTask instead of being shown. Its run
			// returns false here.
			AlertTask task = (AlertTask)Screen.getInstance().getPending().remove(0);
			assertFalse(task.run());
			task.buildDialog().show().getButton(which[i]).performClick();
			// The main looper is idled so that work posted by the click runs before the choice is
			// read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(i, result.getChoice());
		}

		controller.showAlert("Hello");
		AlertDialog alert = ((AlertTask)Screen.getInstance().getPending().remove(0)).buildDialog().show();
		assertEquals("OK", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// 8 is View.GONE: a single-message alert hides its neutral button.
		assertEquals(8, alert.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
	}
}
