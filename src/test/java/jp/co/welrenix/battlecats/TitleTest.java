package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jp.co.welrenix.core.engine.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The title (state 100, screen 0): its start button, its options, the two text rolls and the chapter cards. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h640dp")
public class TitleTest {
    @Test
    public void startLeavesTheTitleForTheMainMenu() {
        GameHost host = new GameHost();
        host.skipOpening();
        assertEquals(100, host.game().getState());
        assertEquals(0, host.game().stepKind);
        // The title's start button. The menu is screen 5.
        host.tap(480, 385);
        host.firstVisit();
        assertEquals(100, host.game().getState());
        assertEquals(5, host.game().stepKind);
    }

    @Test
    public void musicAndSoundOptionsAreKeptAfterARestart() {
        GameHost host = new GameHost();
        host.skipOpening();
        // This opens the options. 542 and 646 below are the music and effect toggles.
        host.tap(480, 477);
        host.frames(20);
        host.tap(542, 415);
        host.frames(20);
        host.tap(646, 415);
        host.frames(20);
        assertTrue(SoundManager.getInstance().isBgmMuted());
        assertTrue(SoundManager.getInstance().isSeMuted());
        host.stop();

        // The mutes hold before any frame runs, so they are read at start.
        host = new GameHost();
        assertTrue(SoundManager.getInstance().isBgmMuted());
        assertTrue(SoundManager.getInstance().isSeMuted());
        // One hundred frames reach the title; the options opening here needs it.
        host.frames(100);
        host.tap(480, 477);
        host.frames(20);
        host.tap(542, 415);
        host.frames(20);
        assertFalse(SoundManager.getInstance().isBgmMuted());
        host.activity.onBackPressed();
        host.frames(20);
        assertFalse("the back key closes the options", host.game().menuOpen);
    }

    @Test
    public void theOpeningRollReplaysAndTheEndingRollNeedsAClear() {
        GameHost host = new GameHost();
        host.skipOpening();
        host.tap(480, 477);
        host.frames(20);
        // Item 9, the ending roll, does nothing until the chapter is cleared.
        host.tap(372, 407);
        host.frames(20);
        assertEquals("no ending roll before a clear", 100, host.game().getState());
        // The replay's top edge (drawn from y 284) is its own, not the help's above it.
        host.tap(372, 286);
        host.frames(20);
        assertEquals(98, host.game().getState());
        host.frames(60);
        // The opening's skip button brings back the options it left.
        host.tap(870, 600);
        host.frames(100);
        assertTrue("back on the options", host.game().menuOpen);
    }

    @Test
    public void theChaptersLastVictoryPlaysTheEndingRollThenTheTitleOffersTheChaptersAndTheReplay() {
        GameHost host = new GameHost();
        host.toMenu();
        host.toMap();
        // All 48 stages of the first chapter are won.
        for (int i = 0; i < 48; i++)
            host.winStage();
        GameState g = host.game();
        assertEquals("the ending roll after the 48th stage", 99, g.getState());
        // Its first showing has no skip button: it rolls, rests and fades out; then its notices
        // close on a tap (1000, phases 5 and 7 with no chapter counted yet) and it leads back.
        String notices = "";
        // Capped at 5000 steps so a roll that never ends fails the test instead of hanging it.
        for (int i = 0; i < 5000 && g.getState() == 99; i++) {
            if (g.roundEnded) {
                notices += g.resultCode + "@" + g.phase + " ";
                host.tap(480, 320);
            } else
                host.frames(1);
        }
        assertEquals("1000@4 0@5 0@7 ", notices);
        host.frames(40);
        assertEquals(9, g.stepKind);
        assertEquals("the roll's end block counts the chapter", 1, g.chapterCount);
        // Only after the restart does Start open the chapter cards.
        host = host.restartAndStart();
        g = host.game();
        host.frames(60);
        assertEquals("Start opens the chapter cards", 1, g.pageInfo[0]);
        host.activity.onBackPressed();
        host.frames(60);
        assertEquals(0, g.pageInfo[0]);
        host.tap(480, 477);
        host.frames(20);
        host.tap(372, 407);
        host.frames(20);
        assertEquals("options item 9 replays the ending", 99, g.getState());
        host.frames(60);
        host.tap(870, 600);
        host.frames(100);
        assertEquals(100, g.getState());
        assertEquals(0, g.stepKind);

        // The second card, a page to the left, opens the second chapter's map at its first stage;
        // the victory there raises that chapter's progress, which a restart keeps.
        host.activity.onBackPressed();
        host.frames(20);
        host.tap(480, 385);
        host.frames(60);
        // Dragging 100 pixels left shows the second card.
        host.drag(600, 390, 500, 390);
        host.frames(60);
        host.tap(480, 390);
        host.firstVisit();
        host.toMap();
        assertEquals(1, g.chapter);
        assertEquals("the map lists the second chapter's first stage only", 1, g.listRange[1]);
        host.winStage();
        assertEquals(1, g.world);
        assertEquals(48, g.progress[0]);
        assertEquals(1, g.progress[1]);
        assertEquals(1, g.clearCounts[1][0]);
        host.stop();

        host = new GameHost();
        host.frames(100);
        g = host.game();
        assertEquals(1, g.progress[1]);
        // The first card, in view when the cards open, leads to the first chapter's map, at its
        // last stage.
        host.tap(480, 385);
        host.frames(60);
        host.tap(480, 390);
        host.firstVisit();
        host.toMap();
        assertEquals(0, g.chapter);
        assertEquals(48, g.listRange[1]);
        assertEquals(47, g.selection[2]);
    }
}
