package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The unit upgrade, deck, treasure and book screens reached from the menu, and the shop between them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h640dp")
public class UnitScreensTest {
    GameHost host;
    GameState g;

    /** To the menu; the save has every slot open and seen, the shop open, every unit bought. */
    void toMenu() {
        host = new GameHost();
        g = host.game();
        host.frames(60);
        host.tap(870, 600);
        host.frames(140);
        for (int i = 1; i < 5; i++)
            g.slotOwned[i] = 2;
        Arrays.fill(g.purchased, 1);
        Arrays.fill(g.cardSeen, 1);
        host.tap(480, 385);
        host.frames(100);
    }

    /** Selects the menu row at y and taps it again to enter. */
    void open(int y, int screen) {
        host.tap(210, y);
        host.tap(210, y);
        host.frames(60);
        assertEquals(screen, g.stepKind);
    }

    void back(int screen) {
        host.tap(50, 588);
        host.frames(60);
        assertEquals(screen, g.stepKind);
    }

    @Test
    public void unitScreensOpenFromTheMenuAndLeadBack() {
        toMenu();
        open(200, 7);
        back(5);
        open(295, 3);
        host.tap(10, 10);
        back(5);
        open(479, 8);
        back(5);
        // The treasure pages turn with a swipe.
        open(387, 6);
        host.drag(700, 300, 200, 300);
        host.frames(60);
        assertEquals(1, g.pageState[2]);
        back(5);
    }

    @Test
    public void levelUpSpendsXpUpToTheCap() {
        toMenu();
        g.unitData[0][3] = 200;
        g.unitData[0][4] = 300;
        g.score = 500;
        open(200, 7);
        host.tap(195, 409);
        host.frames(30);
        assertEquals(300, g.score);
        assertEquals(1, g.unitLevels[0]);
        // Short of the next price: refused.
        g.score = 299;
        host.tap(195, 409);
        host.frames(30);
        host.tap(10, 10);
        assertEquals(299, g.score);
        assertEquals(1, g.unitLevels[0]);
        // At the cap nothing is sold.
        g.score = 1000;
        g.unitLevels[0] = g.maxLevel - 1;
        host.tap(195, 409);
        host.frames(30);
        assertEquals(1000, g.score);
        assertEquals(g.maxLevel - 1, g.unitLevels[0]);
    }

    /** Holds the centre card, drags it over the second deck slot and lets go. */
    void dragCardToDeck() {
        host.touch(MotionEvent.ACTION_DOWN, 480, 430);
        host.frames(6);
        host.touch(MotionEvent.ACTION_MOVE, 420, 300);
        host.frames(2);
        host.touch(MotionEvent.ACTION_MOVE, 377, 132);
        host.frames(20);
        host.touch(MotionEvent.ACTION_UP, 377, 132);
        host.frames(10);
    }

    @Test
    public void deckTakesAUnitOnceAndTheBattleDeploysIt() {
        toMenu();
        g.deckUnits[0] = -1;
        open(295, 3);
        host.tap(10, 10);
        dragCardToDeck();
        assertEquals("unit 0 in the battle's first slot", 2, g.slotUnitIds[0]);
        // A unit already in the deck cannot be lifted again.
        dragCardToDeck();
        assertEquals(-1, g.slotUnitIds[1]);
    }

    @Test
    public void shopReturnsToTheScreenThatOpenedIt() {
        toMenu();
        open(200, 7);
        host.tap(467, 604);
        host.frames(60);
        assertEquals(999, g.stepKind);
        assertEquals(2, g.stageType);
        back(7);
        back(5);
        host.tap(467, 604);
        host.frames(60);
        assertEquals(999, g.stepKind);
        assertEquals(0, g.stageType);
        back(5);
    }
}
