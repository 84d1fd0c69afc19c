/*
 * Checks the main menu's cat-food button end to end. Signed out, it shows an error dialog and
 * opens no page; signed in, it loads the store's pack page into a web view beside the game view.
 * Purchases go through that view's client as nekokan: links. Only a store answer of PAID credits
 * coins, and only once, after which the page closes, a confirmation dialog appears and the coins
 * survive a fresh host.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.welrenix.core.platform.ResourceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.signin.SignInService;
import stub.store.Store;

/** The cat-food button: the store's page of packs, signed in, and its purchases. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h640dp")
public class CatFoodPurchaseTest {
    static GameHost atTitle() {
        GameHost host = new GameHost();
        host.skipOpening();
        assertEquals(100, host.game().getState());
        return host;
    }

    static WebView webView(Object view) {
        if (view instanceof WebView)
            return (WebView) view;
        // Searches the children of a ViewGroup depth first; any other view that is not a WebView,
        // or a tree without one, gives null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (webView(((ViewGroup) view).getChildAt(i)) != null)
                return webView(((ViewGroup) view).getChildAt(i));
        return null;
    }

    /** Taps the cat-food button (14) of the main menu. */
    static void tapCatFood(GameHost host) {
        host.tap(724, 596);
        host.frames(20);
    }

    @Test
    public void theCatFoodButtonOpensThePacksSignedInAndAPaidPackIsCreditedOnceAndKept() {
        GameHost host = new GameHost();
        host.toMenu();
        tapCatFood(host);
        // Any hints raised by the first tap on the fresh menu are closed before the sign-in cases.
        host.closeHints();
        SignInService.getInstance().signIn(null);
        tapCatFood(host);
        assertEquals(ResourceLoader.getString("gmail_err"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(0, host.game().netStep);

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        SignInService.getInstance().signIn("p1");
        tapCatFood(host);
        SignInService.getInstance().signIn(null);
        WebView page = webView(host.activity.gameView.getParent());
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // Splitting on the link prefix yields one more piece than there are links, so eight pack
        // links give nine pieces.
        assertEquals(8, html.split("href=\"nekokan:").length - 1);
        assertTrue(html.contains("2500 Cat Food " + String.format(ResourceLoader.getString("nekokan_bonus_msg"), 2450)));
        assertEquals(1, host.game().netStep);

        WebViewClient client = shadowOf(page).getWebViewClient();
        // No PAID answer is queued for this buy, so it credits nothing.
        assertTrue(client.shouldOverrideUrlLoading(page, "nekokan:7"));
        host.frames(3);
        assertEquals("unpaid", 0, host.game().coins);
        Store.getInstance().answerNext(Store.PAID);
        // A single PAID answer is queued, yet the pack is sent twice; 150 coins rather than 300
        // show that the second buy credited nothing.
        client.shouldOverrideUrlLoading(page, "nekokan:3");
        client.shouldOverrideUrlLoading(page, "nekokan:3");
        host.frames(3);
        assertEquals("paid once", 150, host.game().coins);
        assertNull(webView(host.activity.gameView.getParent()));
        assertEquals(0, host.game().netStep);
        assertEquals(ResourceLoader.getString("catfoodbuy_txt"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        host.stop();
        host = new GameHost();
        host.skipOpening();
        assertEquals("kept", 150, host.game().coins);
    }
}
