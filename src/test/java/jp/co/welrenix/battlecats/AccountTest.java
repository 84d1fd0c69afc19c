/*
 * Drives the title's options by screen taps in a Robolectric host, with stub sign-in, game-server
 * and review singletons shared across tests. The account test links once while signed out,
 * expecting a sign-in request and an error dialog. It then links while signed in, expecting the
 * link recorded, the server queried with the language and its answer opened as a page. The review
 * test taps the same item twice, readying the review and then withdrawing it.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.util.Arrays;

import jp.co.welrenix.core.platform.ResourceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.welrenix.core.review.ReviewManager;

import stub.gameserver.GameServer;
import stub.review.ReviewPage;
import stub.signin.SignInService;

/** The title's account link (options item 12) goes through the sign-in; its review item (2) asks for the review. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h640dp")
public class AccountTest {
    /** Taps the options' account item and runs frames until the frame has the answer. */
    static void link(GameHost host) throws InterruptedException {
        host.tap(586, 235);
        host.frames(15);
        // Polls while the game waits on the account answer, sleeping 20 ms between frames so that
        // work off the frame loop can finish; at most 200 rounds, about four seconds.
        for (int i = 0; i < 200 && host.game().awaitingAccount; i++) {
            host.frames(1);
            Thread.sleep(20);
        }
        host.frames(5);
    }

    @Test
    public void signedOutItAsksFirstThenSignedInItLinksAndShowsThePage() throws Exception {
        GameServer server = new GameServer();
        String page = server.getUrl() + "/battlecats/en/linked.html";
        // The server answers the link request with the page's URL as its body, and the test later
        // expects the web view to have loaded that URL.
        server.put("/battlecats/facebook.php", page.getBytes("UTF-8"));
        System.setProperty(ResourceLoader.SERVER_PROPERTY, server.getUrl());
        SignInService service = SignInService.getInstance();
        service.signIn(null);
        service.getLinks().clear();
        // A baseline, since the sign-in singleton's count keeps the requests made by earlier
        // tests.
        int asks = service.getAsks();
        GameHost host = new GameHost();
        host.skipOpening();
        host.tap(480, 477);
        host.frames(20);

        link(host);
        assertEquals(asks + 1, service.getAsks());
        assertTrue(service.getLinks().isEmpty());
        assertEquals(host.activity.getString(ResourceIds.error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(host.game().awaitingAccount);

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        service.signIn("player");
        link(host);
        // Server and sign-in are reset before the checks, so a failed assertion does not leave
        // them to later tests.
        server.stop();
        service.signIn(null);
        assertEquals(Arrays.asList("facebook"), service.getLinks());
        service.getLinks().clear();
        assertEquals("lang=en", server.getLastQuery());
        assertEquals(page, shadowOf(WebPagesTest.find(host.activity.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        assertFalse(host.game().facebookLink);
    }

    @Test
    public void reviewItemRequestsThePromptAndTakesTheRequestBack() {
        GameHost host = new GameHost();
        host.skipOpening();
        host.tap(480, 477);
        host.frames(20);
        host.tap(588, 320);
        host.frames(15);
        assertTrue("the next pause's review button opens the page", ReviewManager.getInstance().isReady());
        host.tap(588, 320);
        host.frames(15);
        assertFalse(ReviewManager.getInstance().isReady());
    }
}
