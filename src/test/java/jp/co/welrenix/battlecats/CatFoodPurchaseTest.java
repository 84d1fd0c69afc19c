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

/** The cat-food page from the game's request, its pack links and the purchase rules. */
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
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (webView(((ViewGroup) view).getChildAt(i)) != null)
                return webView(((ViewGroup) view).getChildAt(i));
        return null;
    }

    @Test
    public void theCatFoodRequestOpensThePacksAndAPaidPackLinkIsCreditedSavedAndClosesThePage() {
        GameHost host = atTitle();
        SignInService.getInstance().signIn(null);
        // What a menu's cat-food button sets: the main menu (screen 5) stops in reset2 here, and its
        // button reacts only while slotUnlockB >= 1, which nothing sets yet.
        host.game().requestType = 0;
        host.game().requestPending = true;
        host.frames(3);
        assertEquals(ResourceLoader.getString("gmail_err"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(0, host.game().netStep);

        SignInService.getInstance().signIn("p1");
        host.game().requestType = 0;
        host.game().requestPending = true;
        host.frames(3);
        SignInService.getInstance().signIn(null);
        WebView page = webView(host.activity.gameView.getParent());
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertEquals(8, html.split("href=\"nekokan:").length - 1);
        assertTrue(html.contains("2500 Cat Food " + String.format(ResourceLoader.getString("nekokan_bonus_msg"), 500)));
        assertEquals(1, host.game().netStep);

        WebViewClient client = shadowOf(page).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(page, "nekokan:7"));
        host.frames(3);
        assertEquals(0, host.game().coins);
        Store.getInstance().answerNext(Store.PAID);
        client.shouldOverrideUrlLoading(page, "nekokan:3");
        host.frames(3);
        assertEquals(150, host.game().coins);
        assertNull(webView(host.activity.gameView.getParent()));
        assertEquals(0, host.game().netStep);
        assertEquals(ResourceLoader.getString("catfoodbuy_txt"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        GameState saved = new GameState();
        saved.loadProgress();
        assertEquals(150, saved.coins);
    }

    @Test
    public void cancelledOrUnknownCreditsNothingAndTheCapHolds() {
        GameHost host = atTitle();
        Store.getInstance().answerNext(Store.CANCELLED);
        host.activity.purchases.purchase("nekokan07");
        host.activity.purchases.onPurchaseSuccess("nekokan08", null);
        assertEquals(0, host.game().coins);
        host.game().coins = 998000;
        Store.getInstance().answerNext(Store.PAID);
        host.activity.purchases.purchase("nekokan07");
        assertEquals(999999, host.game().coins);
    }
}
