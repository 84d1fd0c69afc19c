package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import jp.co.welrenix.core.engine.SoundManager;
import jp.co.welrenix.core.review.ReviewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import stub.leaderboard.LeaderboardService;
import stub.review.ReviewPage;
import stub.signin.SignInService;
import stub.store.Store;

/** The stage map and its battles, played by taps from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h640dp")
public class BattleTest {
    GameHost host = new GameHost();
    /**
     * g belongs to this host. A test that builds a new host must read g again before using it.
     */
    GameState g = host.game();

    /** From the start to the map, the stages before `stage` won, then the map's next stage started. */
    void startStage(int stage) {
        host.toMenu();
        host.toMap();
        for (int i = 0; i < stage; i++)
            host.winStage();
        host.closeHints();
        host.startStage();
        // 300 is the battle state.
        assertEquals(300, g.getState());
        // stats[14] is 0 while the battle has no outcome, as sendCatsToTheEnd reads it.
        until(() -> g.stats[14] == 0);
    }

    /** Plays on until the battle's first hints (the last when the cannon is charged) are seen and closed. */
    void settle() {
        until(() -> g.tutorialSeen[2] != 0 && !g.tutorialActive);
        host.frames(5);
    }

    /** Plays until the condition holds, closing each hint and popup as it comes. */
    void until(java.util.function.BooleanSupplier done) {
        // Capped at 6000 frames, so a condition that never holds fails the assert below instead of
        // hanging.
        for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
            host.frames(1);
            // && binds tighter than ||, so stats[14] being 3 and frameCounters[10] reaching 30
            // together form a single reason to tap.
            if (g.tutorialActive || g.roundEnded || g.stats[14] == 3 && g.frameCounters[10] >= 30)
                host.tap(480, 300);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A tap on a battle button, then the frames of its press. */
    void press(int x, int y) {
        host.tap(x, y);
        // The ten frames let the press take effect before the caller checks it.
        host.frames(10);
    }

    int cats() {
        int n = 0;
        // Starts at 1, so slot 0 of side 0 is never counted as a cat. A non-zero field 0 marks a
        // slot in use.
        for (int i = 1; i < g.units[0].length; i++)
            if (g.units[0][i][0] != 0)
                n++;
        return n;
    }

    /** Sends a cat whenever the money allows until the battle has an outcome; returns the largest one-frame gain of money. */
    int sendCatsToTheEnd() {
        int gain = 0;
        for (int i = 0; i < 6000 && g.stats[14] == 0; i++) {
            // Money is read before the step, so gain is the largest rise from one tap or frame.
            // Spending gives a negative rise, which never wins the max.
            int money = g.stats[10];
            // Sends only when money covers unitStats[2][0][6], the first cat's cost as
            // catsCostMoney reads it. A hint is closed first.
            if (g.stats[10] >= g.unitStats[2][0][6] && !g.tutorialActive)
                host.tap(200, 580);
            else if (g.tutorialActive)
                host.tap(480, 300);
            else
                host.frames(1);
            gain = Math.max(gain, g.stats[10] - money);
        }
        return gain;
    }

    @Test
    public void theMapOffersTheNextStageMarksTheClearAndTakesStamina() {
        host.toMenu();
        host.toMap();
        host.closeHints();
        assertEquals("Stage 1", g.stageNames[g.stageOrder[g.selection[2]]]);
        // Cloned, because targetOffset itself moves after the clear and is compared below.
        int[] firstPlace = g.targetOffset.clone();
        host.startStage();
        // The stage's cost was charged at the start, so adding it back gives the full stamina,
        // which must equal baseStats[10].
        int full = g.stamina + g.stageCost[0];
        assertEquals(g.baseStats[10], full);
        until(() -> g.stats[14] == 0);
        // The score before the battle. The win must add exactly stats[17] to it.
        int xp = g.score;
        int gain = sendCatsToTheEnd();
        assertEquals(1, g.stats[14]);
        // The largest one-step gain must exceed stats[8], the rate, so the battle paid more than
        // one frame of income.
        assertTrue(gain > g.stats[8]);
        assertTrue(g.stats[17] > 0);
        assertEquals(xp + g.stats[17], g.score);
        until(() -> g.stats[15] == 7);
        host.tap(480, 590);
        until(() -> g.getState() == 100 && g.stepReady == 1 && !g.stateFlags[0]);
        assertEquals(9, g.stepKind);
        assertEquals(1, g.stageClearCount[0][0]);
        assertEquals(1, g.selection[2]);
        assertEquals("Stage 2", g.stageNames[g.stageOrder[g.selection[2]]]);
        assertNotEquals(firstPlace[0], g.targetOffset[0]);
        // Stamina falls by each stage's cost; short of it, the start offers the refill (popup 4).
        for (int i = 1; g.stamina >= g.stageCost[i]; i++) {
            // Stage 0 was won above, so costs are counted from index 1. The loop stops at the
            // first stage the stamina can't pay.
            int stamina = g.stamina;
            host.winStage();
            assertEquals(stamina - g.stageCost[i], g.stamina);
        }
        host.closeHints();
        host.tap(792, 455);
        host.frames(20);
        assertEquals(4, g.popupId);
        assertTrue(g.roundEnded);
        host.tap(480, 300);
        host.frames(5);
        assertEquals(full, g.stamina);
    }

    @Test
    public void catsCostMoneyAndCoolDown() {
        startStage(0);
        int cost = g.unitStats[2][0][6];
        // The battle starts with less money than one cat, so the first press must send nothing.
        assertTrue(g.stats[10] < cost);
        press(200, 580);
        assertEquals(0, cats());
        // Twice the cost, so the third press still has the money and only the cool-down can refuse
        // it.
        until(() -> g.stats[10] >= 2 * cost);
        int money = g.stats[10];
        press(200, 580);
        assertEquals(1, cats());
        // After paying the cost, at most 16 frames of income at rate stats[8] may have come in.
        // The press itself runs 10 frames.
        assertTrue(g.stats[10] <= money - cost + 16 * g.stats[8]);
        assertTrue(g.cooldowns[0] > 0);
        press(200, 580);
        assertEquals(1, cats());
        until(() -> g.cooldowns[0] == 0 && g.stats[10] >= cost);
        press(200, 580);
        assertEquals(2, cats());
    }

    @Test
    public void theCannonFiresOnceChargedAndTheWorkerLevelsUp() {
        startStage(0);
        // Pressed before it is charged, the cannon must not fire.
        press(886, 566);
        assertEquals(0, g.units[0][0][9]);
        // Waits for the charge and for an enemy in range, so the shot has a target.
        until(() -> g.units[0][0][12] == 0 && enemyNear());
        // A bare tap with no frames, so field 9 is read in the same step.
        host.tap(886, 566);
        assertEquals(1, g.units[0][0][9]);
        until(() -> enemyHit());
        int rate = g.stats[8];
        // 4000 money is taken as enough for the first worker level.
        until(() -> g.stats[10] >= 4000);
        press(74, 566);
        assertEquals(1, g.workerLevel[0]);
        assertTrue(g.stats[8] > rate);
    }

    boolean enemyNear() {
        // In range is past field 3 of slot 0, plus 270, less field 6 times spacing times 10. For
        // example, 100, 6 of 2 and spacing 5 gives 100 + 270 - 100 = 270.
        for (int i = 1; i < g.units[1].length; i++)
            if (g.units[1][i][0] != 0 && g.units[1][i][3] > g.units[0][0][3] + 270 - g.units[0][0][6] * g.spacing * 10)
                return true;
        return false;
    }

    boolean enemyHit() {
        for (int i = 1; i < g.units[1].length; i++)
            if (g.units[1][i][0] != 0 && g.units[1][i][22] == g.units[0][0][13])
                return true;
        return false;
    }

    @Test
    public void pinchZoomsTheDrawnScale() {
        startStage(0);
        settle();
        host.pinch(300, 700, 450, 700, 300);
        // drawnWidth equal to zoom / 10 means a point 1000 px out is drawn at 1000 * zoom / 10000.
        // So 10000 is scale 1, and 8000 draws it at 800. The 2 px slack allows for rounding.
        assertTrue(g.zoom < 10000);
        assertEquals(g.zoom / 10, drawnWidth(), 2);
        int zoomedOut = g.zoom;
        host.pinch(450, 700, 100, 700, 300);
        assertTrue(g.zoom > zoomedOut);
        assertEquals(g.zoom / 10, drawnWidth(), 2);
    }

    /** Where the camera draws a point 1000 px right of the zoom's centre. */
    int drawnWidth() {
        jp.co.welrenix.core.engine.Point p = new jp.co.welrenix.core.engine.Point();
        g.camTransform.transformPoint(1000, 520, p);
        return p.x;
    }

    @Test
    public void pauseResumeAndTheQuitQuestion() {
        startStage(0);
        settle();
        host.tap(30, 30);
        host.frames(10);
        assertTrue(g.paused);
        int money = g.stats[10];
        // Thirty paused frames must not add money.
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
        // Declines the quit, so the game stays in the battle state 300.
        host.tap(625, 418);
        host.frames(10);
        assertFalse(g.dialogActive);
        assertEquals(300, g.getState());
        host.tap(480, 500);
        host.frames(10);
        // Accepts the quit. The game returns to state 100 with progress[0] still 0.
        host.tap(335, 418);
        host.frames(30);
        assertEquals(100, g.getState());
        assertEquals(9, g.stepKind);
        assertEquals(0, g.progress[0]);
    }

    @Test
    public void aBattleResumesAfterTheBackgroundWithItsOwnMusic() {
        java.util.List<android.media.MediaPlayer> players = new java.util.ArrayList<>();
        // Records every MediaPlayer that is made, so the last one in the list is the current
        // music.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        host.skipOpening();
        host.tap(480, 477);
        host.frames(20);
        host.tap(542, 415);
        host.frames(20);
        assertTrue(SoundManager.getInstance().isMusicPaused());
        host.activity.onBackPressed();
        host.frames(20);
        host.tap(480, 385);
        host.firstVisit();
        host.toMap();
        host.closeHints();
        host.startStage();
        until(() -> g.stats[14] == 0);
        settle();
        host.tap(30, 30);
        host.frames(10);
        host.tap(534, 407);
        host.frames(10);
        assertFalse(SoundManager.getInstance().isMusicPaused());
        android.media.MediaPlayer music = players.get(players.size() - 1);
        assertTrue(music.isPlaying());
        assertNotEquals(R.raw.snd001, shadowOf(music).getSourceResId());
        host.tap(700, 96);
        host.frames(10);
        // The controller's pause and resume stand for a trip to the background.
        host.controller.pause();
        host.controller.resume();
        host.frames(5);
        assertTrue(g.isRunning());
        // stats[1] counts frames, so a rise shows the battle loop is running again.
        int frame = g.stats[1];
        host.frames(10);
        assertTrue(g.stats[1] > frame);
    }

    @Test
    public void theHelpOverlaysOptionsActOnTheBattleItClosesAndAContinueKeepsTheStagesMusic() {
        startStage(0);
        settle();
        // Waits for damage to field 8 of slot 0, so the later heal has room to raise it.
        until(() -> g.units[0][0][8] < g.units[0][0][7]);
        // The first visit: its tutorial, then the pointed option (4) for free: the worker's top
        // level and no cool-down; the overlay closes after its effect, the camera kept on the field.
        openHelp();
        // The first opening shows the overlay and its tutorial.
        assertTrue(g.resultShown[0]);
        until(() -> g.tutorialSeen[9] == 2);
        host.tap(834, 383);
        until(() -> g.menuFlags[1]);
        host.tap(612, 357);
        // stats[5] is watched for every frame while the overlay is shown, not only at the end.
        int lowest = g.stats[5];
        for (int i = 0; i < 1000 && g.resultShown[0]; i++) {
            host.frames(1);
            lowest = Math.min(lowest, g.stats[5]);
        }
        assertTrue(lowest >= 0);
        assertEquals(7, g.workerLevel[0]);
        runsOn();
        assertEquals(1, g.flagsArr[3]);
        // Then an option costs cat food: the heal refused with none, taken once bought at the store.
        openHelp();
        until(() -> g.menuCounters[1] == 3);
        host.tap(654, 393);
        until(() -> g.menuFlags[1]);
        host.tap(612, 357);
        host.frames(10);
        assertTrue(g.roundEnded);
        assertEquals(1, g.popupId);
        assertEquals(0, g.coins);
        host.tap(480, 300);
        // Signs in only around the cat-food taps and then out again, so later sign-in checks start
        // signed out.
        host.tap(850, 205);
        host.frames(10);
        SignInService.getInstance().signIn("p1");
        host.tap(724, 596);
        until(() -> !g.tutorialActive && g.exitCounters[14] == 0);
        host.tap(724, 596);
        host.frames(15);
        SignInService.getInstance().signIn(null);
        WebView page = WebPagesTest.find(host.activity.getWindow().getDecorView(), WebView.class);
        // Only the next store answer is PAID, so just the purchase made from the page's link is
        // paid.
        Store.getInstance().answerNext(Store.PAID);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "nekokan:4");
        host.frames(5);
        assertEquals(300, g.coins);
        host.tap(654, 393);
        until(() -> g.menuFlags[1]);
        host.tap(612, 357);
        host.frames(10);
        assertEquals(300 - g.optionCosts[2], g.coins);
        // Health is read after the payment. The heal shows one frame after the overlay closes.
        int health = g.units[0][0][8];
        until(() -> !g.resultShown[0]);
        host.frames(1);
        assertTrue(g.units[0][0][8] > health);
        // The overlay's close button and the back key close it.
        openHelp();
        until(() -> g.menuCounters[1] == 3);
        host.tap(51, 588);
        host.frames(10);
        runsOn();
        openHelp();
        until(() -> g.menuCounters[1] == 3);
        host.activity.onBackPressed();
        host.frames(10);
        runsOn();
        // Lost, the stage is continued with cat food, to its own music.
        until(() -> g.stats[14] == 2);
        // Waits for the popup's scale to reach its last step before tapping its button.
        until(() -> g.stats[15] == 3 && g.popupScaleIndex >= g.popupScales.length - 1);
        // The listener is set just before the continue, so the last player made is the continued
        // stage's music.
        java.util.List<android.media.MediaPlayer> players = new java.util.ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        host.tap(335, 516);
        host.frames(10);
        // The continue takes 30 cat food on top of the earlier option.
        assertEquals(300 - g.optionCosts[2] - 30, g.coins);
        assertEquals(R.raw.snd007, shadowOf(players.get(players.size() - 1)).getSourceResId());
    }

    /** The overlay is closed and the battle's frames go on. */
    void runsOn() {
        assertFalse(g.resultShown[0]);
        int frame = g.stats[1];
        host.frames(10);
        assertTrue(g.stats[1] > frame);
    }

    /** Pauses (after any hint that comes first) and takes the pause menu's help button. */
    void openHelp() {
        // Up to 3 tries, because a hint can take the first pause tap.
        for (int i = 0; i < 3 && !g.paused; i++) {
            host.closeHints();
            host.tap(30, 30);
            host.frames(10);
        }
        host.tap(374, 369);
        host.frames(10);
    }

    @Test
    public void pauseMenuHelpOpensTheHelpPage() {
        // Only the loaded URL is checked, built from this base plus /battlecats/en/help.html, so
        // the base need not answer.
        System.setProperty(jp.co.welrenix.core.platform.ResourceLoader.SERVER_PROPERTY, "http://127.0.0.1:1");
        startStage(0);
        settle();
        host.tap(30, 30);
        host.frames(10);
        host.tap(373, 233);
        host.frames(20);
        assertEquals("http://127.0.0.1:1/battlecats/en/help.html", shadowOf(
            WebPagesTest.find(host.activity.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void pauseReviewButtonAsksFirstThenOpensTheReviewPage() throws Exception {
        ReviewManager review = ReviewManager.getInstance();
        java.util.List<String> opened = ReviewPage.getInstance().getOpened();
        opened.clear();
        startStage(0);
        settle();
        host.tap(30, 30);
        host.frames(10);
        host.tap(588, 320);
        host.frames(15);
        assertTrue(review.isReady());
        assertTrue(opened.isEmpty());
        host.tap(588, 320);
        host.frames(15);
        // The review page is opened with the app's package name.
        assertEquals(java.util.Arrays.asList(host.activity.getPackageName()), opened);
        assertTrue(review.isFinished());
        assertTrue(g.paused);
        opened.clear();
        // Answered, the button is gone: taps where it stood ask and open nothing.
        host.tap(588, 320);
        host.frames(15);
        host.tap(588, 320);
        host.frames(15);
        assertTrue(opened.isEmpty());

        // Reviewed, the title's options no longer offer the review item, after a restart too.
        host.stop();
        // review is the instance fetched before, so the answer must carry over to the new host.
        host = new GameHost();
        host.skipOpening();
        host.tap(480, 477);
        host.frames(20);
        host.tap(588, 320);
        host.frames(15);
        assertFalse(review.isReady());
    }

    /** Stages 0-6 won; the 7th clear drops the stage's treasure (graded 3), and the map crowns nothing else. */
    @Test
    public void theSeventhClearDropsItsStagesTreasureAndSetsTheDeckRowsGate() {
        startStage(6);
        int treasure = g.stats[20];
        // stats[20] is the stage whose treasure drops, and here that is stage 6.
        assertEquals(6, treasure);
        sendCatsToTheEnd();
        until(() -> g.stats[15] == 4);
        assertEquals(1, g.progressLevel);
        assertEquals(2, g.storyProgress);
        assertEquals(3, g.stats[18]);
        assertEquals(3, g.stageGrades[0][treasure]);
        assertEquals(1, g.stats[19]);
        // Tapped on, the stage 6 results ask about the treasure row (popup 2), show the
        // treasure's page (phase 5) and go on.
        until(() -> {
            // Uses the same 30-frame gate as until before tapping on.
            if (g.frameCounters[10] >= 30)
                host.tap(480, 300);
            return g.stats[15] >= 5;
        });
        // Exactly 5, so phase 5 was not skipped on the way to 6.
        assertEquals(5, g.stats[15]);
        until(() -> {
            if (g.frameCounters[10] >= 30)
                host.tap(480, 300);
            return g.stats[15] >= 6;
        });
        assertEquals(7, g.progress[0]);
    }

    @Test
    public void defeatShowsATipOfTheStagesLoseFileAndRefusesContinueWithoutCatFood() {
        // Stage 5 belongs to group 1 in this data, which the tip lookup below depends on.
        startStage(5);
        assertEquals(1, g.stageGroup);
        until(() -> g.stats[14] == 2);
        // Waits for the popup's last scale step before tapping continue.
        until(() -> g.stats[15] == 3 && g.popupScaleIndex >= g.popupScales.length - 1);
        host.tap(335, 516);
        host.frames(10);
        assertTrue(g.roundEnded);
        assertEquals(1, g.popupId);
        host.tap(480, 300);
        // After the refused continue, this tap declines and goes on to the tip.
        host.tap(625, 516);
        until(() -> g.stats[15] == 4 && g.popupScaleIndex >= g.panelAnimation.length - 1);
        // The first lose text for this stage must be among group 1's tips for it.
        assertTrue(java.util.Arrays.asList(g.stageTips[1][g.stageIndex]).contains(g.loseTexts[1][g.stageIndex][0]));
        host.tap(480, 300);
        host.frames(30);
        assertEquals(100, g.getState());
        assertEquals(9, g.stepKind);
    }

    @Test
    public void victorysShareIsPostedOnlySignedIn() {
        SignInService service = SignInService.getInstance();
        service.getPosts().clear();
        int dialogs = service.getPostDialogs();
        startStage(0);
        sendCatsToTheEnd();
        until(() -> g.stats[15] == 7);
        // Signed out, the share tap must neither post nor open a dialog.
        service.signIn(null);
        host.tap(843, 592);
        host.frames(15);
        assertTrue(service.getPosts().isEmpty());
        assertEquals(dialogs, service.getPostDialogs());
        service.signIn("player");
        host.tap(843, 592);
        host.frames(15);
        // Signs out again right after the tap, so later tests start signed out.
        service.signIn(null);
        assertEquals(java.util.Arrays.asList("I cleared " + g.stageNames[0] + "! [link] #cats"), service.getPosts());
        assertEquals(dialogs + 1, service.getPostDialogs());
        // Sharing leaves the results at phase 7.
        assertEquals(7, g.stats[15]);
        service.getPosts().clear();
    }

    /**
     * 48 clears open the map's scored stage (button 17, popup 10010); won, it ends with its score,
     * which the title's locked chapter card submits to the leaderboard.
     */
    @Test
    public void theScoredStageIsStartedFromTheMapAndItsScoreIsSubmittedFromTheTitle() {
        host.toMenu();
        host.toMap();
        for (int i = 0; i < 48; i++)
            host.winStage();
        assertEquals(2, g.eventState);
        // The chapter's last victory runs the ending roll, which leads back to the map.
        for (int i = 0; i < 5000 && g.getState() == 99; i++) {
            // State 99 lasts through the ending roll. Popups are closed by a tap, and otherwise a
            // frame runs. The loop is capped at 5000.
            if (g.roundEnded)
                host.tap(480, 320);
            else
                host.frames(1);
        }
        until(() -> g.stepKind == 9 && g.stepReady == 1 && !g.stateFlags[0]);
        host.frames(10);
        host.closeHints();
        host.tap(145, 455);
        host.frames(20);
        assertTrue(g.roundEnded);
        assertEquals(10010, g.popupId);
        host.tap(480, 300);
        // Gives the stage 100 frames to start, so the state is 300 by the asserts.
        host.frames(100);
        assertEquals(300, g.getState());
        assertEquals(48, g.stats[0]);
        until(() -> g.stats[14] == 0);
        // Here the pause menu draws no help button, and a tap there opens nothing.
        openHelp();
        assertTrue(g.paused);
        assertFalse(g.resultShown[0]);
        host.tap(700, 96);
        sendCatsToTheEnd();
        assertEquals(4, g.stats[14]);
        // The score is the square of 30000 - stats[30]. For example, 29000 gives 1000 * 1000 =
        // 1000000.
        int time = 30000 - g.stats[30];
        assertEquals(time * time, g.stats[22]);
        // The same score waits in pendingScore until it is submitted.
        assertEquals(g.stats[22], g.pendingScore);
        until(() -> g.stats[15] == 7);
        host.tap(480, 590);
        until(() -> g.stepKind == 9 && g.stepReady == 1);
        // After a restart, the title's locked chapter card submits the score: signed out it asks
        // for the sign-in and keeps the score; signed in it submits it once, then shows the board.
        LeaderboardService board = LeaderboardService.getInstance();
        board.getScores().clear();
        board.getShown().clear();
        // Starts the board signed out and empty, so the counts below belong to this test.
        board.signIn(null);
        // restartAndStart returns a new host, so g is read from it again.
        host = host.restartAndStart();
        g = host.game();
        host.frames(60);
        // The cards: the first chapter's, the second (open once the first is cleared), the third (locked).
        for (int i = 0; i < 2; i++) {
            // Two drags left bring the third, locked card to the tap point.
            host.drag(600, 380, 450, 380);
            host.frames(40);
        }
        host.tap(581, 462);
        host.frames(20);
        assertTrue(board.getScores().isEmpty());
        assertEquals(time * time, g.pendingScore);
        board.signIn("player1");
        host.tap(581, 462);
        host.frames(20);
        assertEquals(java.util.Arrays.asList("battlecats_score:" + time * time), board.getScores());
        assertEquals(0, g.pendingScore);
        // A third tap submits nothing, since pendingScore is 0, but shows the board again. That
        // gives two shows from the two signed-in taps.
        host.tap(581, 462);
        host.frames(20);
        assertEquals(1, board.getScores().size());
        assertEquals(2, board.getShown().size());
        board.signIn(null);
        board.getScores().clear();
        board.getShown().clear();
    }
}
