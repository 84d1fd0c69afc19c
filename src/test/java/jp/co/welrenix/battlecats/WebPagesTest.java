/*
 * Opens pages over the game and finds their views by walking the activity's decor view, since the
 * page is only reachable through the view tree. Unless a test starts its local game server, the
 * server property points at an address nothing is expected to answer; the tests only read the URL
 * handed to the WebView. The checks cover the help page and its close button, the back key on a
 * page with no bar, a missing network, which shows a dialog instead of a page, and the friend
 * ranking, which first needs a leaderboard sign-in.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import jp.co.welrenix.core.platform.ResourceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.gameserver.GameServer;
import stub.leaderboard.LeaderboardService;
import stub.signin.SignInService;

/** Pages over the game: the title menu's help page and its close button, the back key, no network, friend ranking. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h640dp")
public class WebPagesTest {
    /**
     * Depth-first, in child order. It returns the view itself if it matches, otherwise the first
     * match among its descendants, or null if there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    static String md5(String text) {
        try {
            // MD5 of the UTF-8 bytes, as lowercase hex. Signum 1 keeps the number non-negative,
            // and %032x pads to 32 digits, so a digest starting with byte 0x0a still begins "0a".
            return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
        } catch (Exception e) {
            // Checked exceptions from the digest or the charset lookup become a test failure.
            throw new AssertionError(e);
        }
    }

    static GameHost openHelp() {
        System.setProperty(ResourceLoader.SERVER_PROPERTY, "http://127.0.0.1:1");
        GameHost host = new GameHost();
        host.skipOpening();
        host.tap(480, 477);
        host.frames(20);
        // The title options item at y 249, which opens help.
        host.tap(372, 249);
        host.frames(20);
        return host;
    }

    @Test
    public void helpOpensOnItsUrlAndItsCloseButtonBringsTheGameBack() {
        GameHost host = openHelp();
        View root = host.activity.getWindow().getDecorView();
        WebView page = find(root, WebView.class);
        assertEquals("http://127.0.0.1:1/battlecats/en/help.html", shadowOf(page).getLastLoadedUrl());
        // netStep is 1 while the page is shown and returns to 0 once it closes.
        assertEquals(1, host.game().netStep);

        // The first ImageButton in the tree is taken to be the page bar's close button.
        find(root, ImageButton.class).performClick();
        host.frames(5);
        assertNull(find(root, WebView.class));
        assertEquals(0, host.game().netStep);
        assertEquals(100, host.game().getState());
    }

    @Test
    public void theBackKeyClosesThePageThatHasNoBar() throws Exception {
        GameServer server = new GameServer();
        // The server answers facebook.php with the URL of the page the link step should open.
        server.put("/battlecats/facebook.php", (server.getUrl() + "/battlecats/en/linked.html").getBytes("UTF-8"));
        System.setProperty(ResourceLoader.SERVER_PROPERTY, server.getUrl());
        SignInService.getInstance().signIn("player");
        GameHost host = new GameHost();
        host.toMenu();
        // The main menu's back key asks (popup 7); the answer leads to the title.
        host.activity.onBackPressed();
        host.frames(20);
        host.tap(480, 320);
        host.frames(100);
        assertEquals(0, host.game().stepKind);
        host.tap(480, 477);
        host.frames(20);
        AccountTest.link(host);
        // The server is stopped and sign-in cleared only after the link page has opened; the page
        // stays on screen after that.
        server.stop();
        SignInService.getInstance().signIn(null);
        View root = host.activity.getWindow().getDecorView();
        assertNotNull(find(root, WebView.class));
        assertNull("the account's page has no bar", find(root, ImageButton.class));

        // The first back press closes only the page, leaving the options open. The second goes to
        // the game.
        host.activity.onBackPressed();
        host.frames(5);
        assertNull(find(root, WebView.class));
        assertTrue(host.game().menuOpen);
        host.activity.onBackPressed();
        host.frames(20);
        assertFalse("the next back key is the game's again: the options close", host.game().menuOpen);
    }

    @Test
    public void withoutNetworkAMessageShowsAndTheGameGoesOn() {
        ConnectivityManager network = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info, so the game sees no connection.
        shadowOf(network).setActiveNetworkInfo(null);
        GameHost host = openHelp();
        assertNull(find(host.activity.getWindow().getDecorView(), WebView.class));
        assertEquals(host.activity.getString(ResourceIds.network_unavailable), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, host.game().netStep);
        assertEquals(100, host.game().getState());
    }

    @Test
    public void friendRankingAsksForSignInThenOpensWithItsCheckValue() {
        // Signed out, so the ranking button should only show the sign-in message.
        LeaderboardService.getInstance().signIn(null);
        System.setProperty(ResourceLoader.SERVER_PROPERTY, "http://127.0.0.1:1");
        GameHost host = new GameHost();
        host.toMenu();
        host.toMap();
        for (int i = 0; i < 7; i++)
            host.winStage();
        host.stop();
        // After seven stages the title shows the friend ranking button.
        host = new GameHost();
        host.frames(100);
        host.tap(820, 560);
        host.frames(20);
        assertEquals(host.activity.getString(ResourceIds.gamecenter_noauth), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(find(host.activity.getWindow().getDecorView(), WebView.class));

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        host.stop();
        LeaderboardService.getInstance().signIn("p1");
        host = new GameHost();
        host.frames(100);
        host.tap(820, 560);
        host.frames(20);
        // The check is the MD5 of the query followed by the literal text "&check=CHECK_SALT",
        // appended to the URL as 32 hex digits.
        String query = "type=top&pid=p1&lang=en";
        assertEquals("http://127.0.0.1:1/battlecats/friend.php?" + query + "&check=" + md5(query + "&check=CHECK_SALT"),
            shadowOf(find(host.activity.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }
}
