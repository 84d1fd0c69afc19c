package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import jp.co.welrenix.core.engine.StringUtil;
import jp.co.welrenix.core.platform.ResourceLoader;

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
        assertEquals(0, com.tapjoy.g.a().getPoints());
        assertEquals(StringUtil.format(ResourceLoader.getString("catfoodtapjoy_txt"), 40),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        GameState saved = new GameState();
        saved.loadProgress();
        assertEquals(40, saved.coins);
    }

    @Test
    public void adIsShownOnTheTitleOnlyAndRefusedWhenPausedOrInBattleAndThePopupOpens() {
        GameHost host = CatFoodPurchaseTest.atTitle();
        AdNetwork.getInstance().displayed.clear();
        MyActivity.adManager.showAd("title");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AdNetwork.getInstance().displayed.size());
        MyActivity.adManager.close();
        host.game().paused = true;
        MyActivity.adManager.showAd("title");
        shadowOf(Looper.getMainLooper()).idle();
        host.game().paused = false;
        host.game().state = 300;
        MyActivity.adManager.showAd("title");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AdNetwork.getInstance().displayed.size());
        com.quatetix.sdk.Aurora.openPopup();
        assertEquals("popup through aurora_config.txt", 1, ShadowLog.getLogsForTag("AdcocoaPopupAd").size());
    }
}
