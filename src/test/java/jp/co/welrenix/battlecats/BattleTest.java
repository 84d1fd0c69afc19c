package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jp.co.welrenix.core.review.ReviewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.review.ReviewPage;
import stub.signin.SignInService;

/** The stage map starts a battle; the battle runs to its result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h640dp")
public class BattleTest {
    GameHost host = new GameHost();
    GameState g = host.game();

    /** From the start through the title and the menu to the map, then the map's first stage. */
    void startStage() {
        startStage(0);
    }

    void startStage(int stage) {
        host.skipOpening();
        host.frames(40);
        if (stage > 0)
            g.progress[0] = g.lastStage = stage;
        host.tap(480, 385);
        host.firstVisit();
        g.stageProgress[g.chapter] = Math.max(g.stageProgress[g.chapter], stage);
        host.tap(200, 110);
        host.frames(60);
        assertEquals(9, g.stepKind);
        g.scroll[0] = -g.cardSpacing * (g.listRange[0] + stage);
        host.frames(2);
        host.closeHints();
        host.tap(792, 455);
        host.frames(100);
        assertEquals(300, g.getState());
        until(() -> g.stats[14] == 0);
    }

    /** Plays until the condition holds, closing each tutorial hint as it comes. */
    void until(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            host.frames(1);
            if (g.tutorialActive || g.stats[14] == 3 && g.frameCounters[10] >= 30)
                host.tap(480, 300);
        }
        assertTrue(done.getAsBoolean());
    }

    int cats() {
        int n = 0;
        for (int i = 1; i < g.units[0].length; i++)
            if (g.units[0][i][0] != 0)
                n++;
        return n;
    }

    @Test
    public void sendCatsUntilTheEnemyBaseFalls() {
        startStage();
        assertEquals(0, g.stats[0]);
        int cost = g.unitStats[2][0][6];
        until(() -> g.stats[10] >= cost + 500 && !g.tutorialActive);
        int money = g.stats[10];
        host.tap(200, 580);
        host.frames(10);
        assertEquals(1, cats());
        assertTrue(g.stats[10] <= money - cost + 16 * g.stats[8]);
        until(() -> g.stats[14] == 1);
        assertEquals(0, g.units[1][0][8]);
        until(() -> g.stats[15] == 7);
        host.tap(480, 590);
        host.frames(30);
        assertEquals(100, g.getState());
        assertEquals(9, g.stepKind);
        assertEquals(1, g.progress[0]);
    }

    @Test
    public void costAndCoolDown() {
        startStage();
        int cost = g.unitStats[2][0][6];
        g.stats[10] = cost - 1;
        g.deployUnit(0);
        assertEquals(0, cats());
        assertEquals(cost - 1, g.stats[10]);
        g.stats[10] = 2 * cost;
        g.deployUnit(0);
        assertEquals(1, cats());
        assertEquals(cost, g.stats[10]);
        assertEquals(60, g.cooldowns[0]);
        g.deployUnit(0);
        assertEquals(1, cats());
        until(() -> g.cooldowns[0] == 0);
        g.stats[10] = cost;
        g.deployUnit(0);
        assertEquals(2, cats());
    }

    @Test
    public void defeatOffersContinueForThirty() {
        startStage();
        g.units[0][0][8] = 1;
        until(() -> g.stats[14] == 2);
        until(() -> g.stats[15] == 3 && g.popupScaleIndex >= g.popupScales.length - 1);
        g.coins = 29;
        host.tap(335, 516);
        host.frames(10);
        assertEquals(29, g.coins);
        assertTrue(g.roundEnded);
        host.tap(480, 300);
        g.coins = 30;
        host.tap(335, 516);
        host.frames(10);
        assertEquals(0, g.coins);
        assertEquals(0, g.stats[14]);
        assertTrue(g.units[0][0][8] > g.units[0][0][7] / 2);
        // Lost again, giving up shows a tip of the stage's Lose file, then leads back to the map.
        g.units[0][0][8] = 1;
        until(() -> g.stats[15] == 3 && g.popupScaleIndex >= g.popupScales.length - 1);
        host.tap(625, 516);
        until(() -> g.stats[15] == 4 && g.popupScaleIndex >= g.panelAnimation.length - 1);
        assertTrue(g.labels[2].isLoaded());
        host.tap(480, 300);
        host.frames(30);
        assertEquals(100, g.getState());
        assertEquals(9, g.stepKind);
        assertEquals(0, g.progress[0]);
    }

    @Test
    public void pinchZoomsOutAndBackIn() {
        startStage();
        java.util.Arrays.fill(g.tutorialSeen, 1);
        host.frames(30);
        until(() -> !g.tutorialActive);
        g.onPointerEvent(0, 300, 300, 0);
        g.onPointerEvent(0, 700, 300, 1);
        host.frames(2);
        g.onPointerEvent(1, 450, 300, 0);
        g.onPointerEvent(1, 550, 300, 1);
        host.frames(2);
        assertTrue(g.zoom < 10000);
        int zoomedOut = g.zoom;
        g.onPointerEvent(1, 200, 300, 0);
        g.onPointerEvent(1, 800, 300, 1);
        host.frames(2);
        assertTrue(g.zoom > zoomedOut);
    }

    @Test
    public void pauseResumeAndQuit() {
        startStage();
        until(() -> g.timerStep == 1 && !g.tutorialActive);
        java.util.Arrays.fill(g.tutorialSeen, 1);
        int cleared = g.progress[0];
        host.tap(30, 30);
        host.frames(10);
        assertTrue(g.paused);
        int money = g.stats[10];
        host.frames(30);
        assertEquals(money, g.stats[10]);
        host.tap(700, 96);
        host.frames(10);
        assertFalse(g.paused);
        host.tap(30, 30);
        host.frames(10);
        host.tap(480, 500);
        host.frames(10);
        assertTrue(g.dialogActive);
        host.tap(625, 418);
        host.frames(10);
        assertFalse(g.dialogActive);
        assertEquals(300, g.getState());
        host.tap(480, 500);
        host.frames(10);
        host.tap(335, 418);
        host.frames(30);
        assertEquals(100, g.getState());
        assertEquals(9, g.stepKind);
        assertEquals(cleared, g.progress[0]);
    }

    @Test
    public void helpOverlayGreetsThenSellsItsOptionsForCoins() {
        startStage();
        until(() -> g.timerStep == 1 && !g.tutorialActive);
        java.util.Arrays.fill(g.tutorialSeen, 3);
        host.tap(30, 30);
        host.frames(10);
        host.tap(374, 369);
        host.frames(10);
        assertTrue(g.resultShown[0]);
        until(() -> g.menuCounters[1] == 1);
        for (int i = 0; i < 3; i++)
            assertTrue(g.labels[i].isLoaded());
        // The overlay's sheets are loaded nowhere, so its rules run without the draw: too few coins
        // for the chosen option holds the shortage warning, enough pays its cost.
        g.menuCounters[1] = 3;
        g.optionCosts[2] = 120;
        g.coins = 119;
        g.menuButtonCounters[3] = 1;
        while (g.menuButtonCounters[3] > 0)
            g.updateResultScreen();
        assertEquals(2, g.selectedOption);
        assertTrue(g.menuFlags[1]);
        for (int i = 0; i < 60; i++)
            g.updateResultScreen();
        assertEquals(300, g.menuCounters[3]);
        g.coins = 500;
        g.menuButtonCounters[6] = 1;
        while (g.menuButtonCounters[6] > 0)
            g.updateResultScreen();
        assertEquals(380, g.coins);
        assertEquals(4, g.menuCounters[1]);
        assertEquals(1, g.flagsArr[2]);
    }

    @Test
    public void pauseMenuHelpOpensTheHelpPage() {
        System.setProperty(jp.co.welrenix.core.platform.ResourceLoader.SERVER_PROPERTY, "http://127.0.0.1:1");
        startStage();
        until(() -> g.timerStep == 1 && !g.tutorialActive);
        java.util.Arrays.fill(g.tutorialSeen, 1);
        host.tap(30, 30);
        host.frames(10);
        host.tap(373, 233);
        host.frames(20);
        assertEquals("http://127.0.0.1:1/battlecats/en/help.html", org.robolectric.Shadows.shadowOf(
            WebPagesTest.find(host.activity.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void theScoredStageEndsWithItsScore() {
        // The map lists stages up to 47; what starts stage 48 (after popup 10010) is not in the code.
        startStage(47);
        assertEquals(47, g.stats[0]);
        scoredStage(1, 4, 7);
        host.closeHints();
        host.tap(792, 455);
        host.frames(100);
        scoredStage(0, 5, 3);
    }

    /** Stage 48 until one side's base falls, its result and the tap back to the map. */
    void scoredStage(int side, int outcome, int lastPhase) {
        g.setupBattle(48);
        until(() -> g.stats[14] == 0);
        g.units[side][0][8] = 1;
        if (side == 1) {
            g.stats[10] = 10000;
            g.deployUnit(0);
        }
        until(() -> g.stats[14] == outcome);
        int time = 30000 - g.stats[30];
        assertEquals(side == 1 ? time * time : 0, g.stats[22]);
        until(() -> g.stats[15] == lastPhase);
        host.tap(480, 590);
        host.frames(30);
        assertEquals(100, g.getState());
        assertEquals(9, g.stepKind);
    }

    @Test
    public void pauseReviewButtonAsksFirstThenOpensTheReviewPage() throws Exception {
        ReviewManager review = AccountTest.freshReview();
        java.util.List<String> opened = ReviewPage.getInstance().getOpened();
        opened.clear();
        startStage();
        until(() -> g.timerStep == 1 && !g.tutorialActive);
        java.util.Arrays.fill(g.tutorialSeen, 1);
        host.tap(30, 30);
        host.frames(10);
        host.tap(588, 320);
        host.frames(15);
        assertTrue(review.isReady());
        assertTrue(opened.isEmpty());
        host.tap(588, 320);
        host.frames(15);
        assertEquals(java.util.Arrays.asList(host.activity.getPackageName()), opened);
        assertTrue(review.isFinished());
        assertTrue(g.paused);
        opened.clear();
        AccountTest.freshReview();
    }

    /** The menu reads progressLevel to grant its deck row (slot 2); entering it then draws the row's "new" glow, an image nothing loads yet. */
    @Test
    public void firstClearOfStageSixSetsTheDeckRowsGate() {
        startStage(6);
        assertEquals(6, g.stats[0]);
        g.units[1][0][8] = 1;
        until(() -> {
            g.stats[10] = 9999;
            g.deployUnit(0);
            return g.stats[14] == 1;
        });
        assertEquals(1, g.progressLevel);
        assertEquals(7, g.progress[0]);
    }

    @Test
    public void victorysShareIsPostedOnlySignedIn() {
        SignInService service = SignInService.getInstance();
        service.getPosts().clear();
        int dialogs = service.getPostDialogs();
        startStage();
        g.units[1][0][8] = 1;
        until(() -> {
            g.stats[10] = 9999;
            g.deployUnit(0);
            return g.stats[14] == 1;
        });
        until(() -> g.stats[15] == 7);
        service.signIn(null);
        host.tap(843, 592);
        host.frames(15);
        assertTrue(service.getPosts().isEmpty());
        assertEquals(dialogs, service.getPostDialogs());
        service.signIn("player");
        host.tap(843, 592);
        host.frames(15);
        service.signIn(null);
        assertEquals(java.util.Arrays.asList("I cleared " + g.stageNames[0] + "! [link] #cats"), service.getPosts());
        assertEquals(dialogs + 1, service.getPostDialogs());
        assertEquals(7, g.stats[15]);
        service.getPosts().clear();
    }
}
