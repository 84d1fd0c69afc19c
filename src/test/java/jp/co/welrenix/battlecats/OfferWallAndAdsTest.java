/*
 * Two Robolectric tests drive the game through GameHost from the title that
 * CatFoodPurchaseTest.atTitle reaches. The first checks that offer-wall points reported twice are
 * credited once as cat food on the next resume, taken off the wall, announced in a dialog and kept
 * over a restart. The second counts the ads in AdNetwork's displayed list and the AdcocoaPopupAd
 * log lines across pause/resume cycles, and expects none in a running or paused battle. After each
 * test every ad left on screen is closed.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import jp.co.welrenix.core.engine.StringUtil;
import jp.co.welrenix.core.platform.ResourceLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stub.adnetwork.AdNetwork;

/** The offer wall's points and the ads, as MyActivity wires them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h640dp")
public class OfferWallAndAdsTest {
    @Test
    public void offerWallPointsAreCreditedOnceAsCatFoodAndSaved() {
        GameHost host = CatFoodPurchaseTest.atTitle();
        host.controller.pause().resume();
        host.frames(2);
        assertEquals("no points, no credit", 0, host.game().coins);
        com.tapjoy.g.a().earn(40);
        host.activity.onPoints(40);
        host.activity.onPoints(40);
        host.controller.pause().resume();
        host.frames(2);
        assertEquals(40, host.game().coins);
        assertEquals(0, host.game().score);
        // The wall's balance must be back to 0 once credited, so a later resume finds nothing to
        // grant again.
        assertEquals(0, com.tapjoy.g.a().getPoints());
        assertEquals(StringUtil.format(ResourceLoader.getString("catfoodtapjoy_txt"), 40),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        host.stop();
        host = new GameHost();
        host.toMenu();
        assertEquals("kept over a restart", 40, host.game().coins);
    }

    @Test
    public void theTitlesAdShowsOnComingToTheFrontAgainOnceClosedAndNeverInABattle() {
        GameHost host = CatFoodPurchaseTest.atTitle();
        // The list itself is kept rather than a copy, so each assertion reads what is on screen
        // after the steps before it.
        List<String> onScreen = AdNetwork.getInstance().displayed;
        int popups = popups();
        host.controller.pause().resume();
        host.frames(2);
        assertEquals(1, onScreen.size());
        assertEquals("Aurora's popup, through aurora_config.txt", popups + 1, popups());
        String first = onScreen.get(0);
        host.controller.pause().resume();
        host.frames(2);
        assertEquals("one ad at a time", List.of(first), onScreen);

        // The user closes it; the next coming to the front shows the next one.
        AdNetwork.getInstance().userClose(first);
        assertTrue(onScreen.isEmpty());
        host.controller.pause().resume();
        host.frames(2);
        assertEquals(1, onScreen.size());
        assertNotEquals(first, onScreen.get(0));
        GameHost.closeAds();

        host.stop();
        host = new GameHost();
        GameState g = host.game();
        host.toMenu();
        host.toMap();
        host.closeHints();
        host.startStage();
        assertEquals(300, g.getState());
        popups = popups();
        host.controller.pause().resume();
        host.frames(2);
        assertEquals("refused in a running battle", 0, onScreen.size());
        // Plays up to 3000 frames until timerStep is 1 with no hint open, tapping through hints
        // and, 30 frames after stats[14] turns 3, its popup.
        for (int i = 0; i < 3000 && !(g.timerStep == 1 && !g.tutorialActive); i++) {
            host.frames(1);
            if (g.tutorialActive || g.stats[14] == 3 && g.frameCounters[10] >= 30)
                host.tap(480, 300);
        }
        // The back key pauses the battle; coming to the front again, the ad is refused.
        host.activity.onBackPressed();
        host.frames(10);
        assertTrue(g.paused);
        host.controller.pause().resume();
        host.frames(2);
        assertEquals("refused in a battle, paused", 0, onScreen.size());
        assertEquals("nor Aurora's popup", popups, popups());
    }

    /**
     * Each popup shown logs a line under this tag, so the difference between two counts is the
     * number of popups shown in between.
     */
    static int popups() {
        return ShadowLog.getLogsForTag("AdcocoaPopupAd").size();
    }

    @After
    public void closeAds() {
        GameHost.closeAds();
    }
}
