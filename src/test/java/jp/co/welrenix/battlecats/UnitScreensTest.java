package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.After;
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

    /** From the start to the menu, past the map's first stages won by play (the menu's rows follow them). */
    void toMenu(int wins) {
        host = new GameHost();
        g = host.game();
        host.toMenu();
        if (wins == 0)
            return;
        host.toMap();
        for (int i = 0; i < wins; i++)
            host.winStage();
        // In its stamina mode the map's back button goes straight to the menu.
        host.closeHints();
        // The map in stamina mode returns to the menu, screen 5, with no popup.
        back(5);
    }

    /** The back button of the map or the menu asks (popup 7); the answer goes one screen back. */
    void backAsked(int screen) {
        host.tap(51, 588);
        host.frames(20);
        host.tap(480, 320);
        host.frames(60);
        assertEquals(screen, g.stepKind);
    }

    /** Selects the menu row at y and taps it again to enter. */
    void open(int y, int screen) {
        // The first tap selects the row; the second enters it.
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

    /** A tap that answers the popup in view. */
    void answer(int popup) {
        host.frames(10);
        assertEquals(popup, g.popupId);
        // roundEnded is set while a popup waits for its answer.
        assertTrue(g.roundEnded);
        host.tap(480, 320);
        host.frames(30);
    }

    /** The offer wall (a stand-in) credits cat food, which the game takes on its next resume. */
    void earnCatFood(int amount) {
        com.tapjoy.g.a().earn(amount);
        host.controller.pause().resume();
        host.frames(5);
    }

    @Test
    public void unitScreensOpenAfterTheirVictoriesShowTheGradesAndWhatWasMetAndLeadBack() {
        toMenu(14);
        // The opening, replayed from the title's options after 14 clears, asks for the book row.
        backAsked(0);
        host.replayOpening();
        host.tap(480, 385);
        host.firstVisit();
        open(200, 7);
        back(5);
        open(295, 3);
        host.tap(10, 10);
        back(5);
        // The book's first cell is an enemy the battles met.
        open(479, 8);
        // The book's third index leads through cellLabels to the cell's flag, offset by 2.
        assertEquals(1, g.cellEnabled[g.cellLabels[g.cellIndices[2]] - 2]);
        back(5);
        // Stage 7's first clear dropped its treasure (6) at grade 3; a swipe turns to the second page, which shows it.
        open(387, 6);
        host.drag(700, 300, 200, 300);
        host.frames(60);
        assertEquals(1, g.pageState[2]);
        // Grade 3 comes from stage 7's first clear.
        assertEquals(3, g.slotStates[g.modeIndex][g.slotIds[1][1]]);
        back(5);
        // After a restart the treasure row, the first screen opened, shows the kept grade.
        host = host.restartAndStart();
        g = host.game();
        host.firstVisit();
        open(387, 6);
        host.drag(700, 300, 200, 300);
        host.frames(60);
        assertEquals(3, g.slotStates[g.modeIndex][g.slotIds[1][1]]);
        back(5);
    }

    @Test
    public void levelUpIsPaidInXpRefusedWhenShortAndTheCatFoodUnitIsBought() {
        toMenu(1);
        earnCatFood(200);
        open(200, 7);
        // The shop's XP rows from the upgrade screen's button: one row bought for its cat food.
        host.tap(670, 44);
        host.frames(60);
        assertEquals(999, g.stepKind);
        // Row 6, the first XP row, is in view when the shop opens from the upgrade screen.
        assertEquals(6, g.cursor[2]);
        int xp = g.score;
        host.tap(195, 409);
        answer(2);
        // The coins fall by row 6's price. For example, a price of 30 leaves 170.
        assertEquals(200 - g.requirements[6], g.coins);
        assertEquals(xp + g.xpAmounts[6], g.score);
        back(7);
        // Unit 0 levels up for its price until the XP runs short; then the game offers the shop.
        int level = 0;
        // The first price is unitData[0][3]. After level n the next is at index (n + 1) % 10 + 2.
        // Level 1 reads index 4, level 8 reads 11, and level 9 wraps to 2.
        for (int price = g.unitData[0][3]; g.score >= price; price = g.unitData[0][(level + 1) % 10 + 2]) {
            xp = g.score;
            host.tap(195, 409);
            host.frames(30);
            assertEquals(xp - price, g.score);
            assertEquals(++level, g.unitLevels[0]);
        }
        // This makes the refusal below about XP, not about the level cap.
        assertTrue(level + 1 < g.maxLevel);
        xp = g.score;
        host.tap(195, 409);
        // Popup 99 offers the shop, and answering it opens the shop (999) with no XP spent.
        answer(99);
        host.frames(30);
        assertEquals(999, g.stepKind);
        assertEquals(xp, g.score);
        assertEquals(level, g.unitLevels[0]);
        back(7);
        // The category card left of the units opens category 1; unit 9 beside its system card sells for cat food.
        host.tap(220, 300);
        host.frames(60);
        assertEquals(1, g.navState[3]);
        host.drag(600, 250, 400, 250);
        host.frames(30);
        int coins = g.coins;
        host.tap(195, 409);
        answer(2);
        // Unit 9 costs unitData[9][1] in cat food.
        assertEquals(coins - g.unitData[9][1], g.coins);
        assertEquals(1, g.purchased[9]);
        // Unit 18, seven cards on, is taken for its XP (its first take is told by a notice); unit
        // 19, the next, costs more XP than is held: the tap takes nothing.
        for (int i = 0; i < 7; i++) {
            host.drag(600, 250, 400, 250);
            host.frames(30);
        }
        host.tap(195, 409);
        answer(0);
        assertEquals(1, g.purchased[18]);
        xp = g.score;
        host.drag(600, 250, 400, 250);
        host.frames(30);
        host.tap(195, 409);
        host.frames(30);
        // Nothing is bought, and no popup is answered.
        assertEquals(0, g.purchased[19]);
        assertEquals(xp, g.score);
    }

    @Test
    public void shopSellsForItsPriceRefusesWhenShortShowsEveryRowAndLeadsBack() {
        toMenu(0);
        earnCatFood(150);
        host.tap(467, 604);
        host.frames(60);
        assertEquals(999, g.stepKind);
        // From the menu, the shop opens on row 0.
        assertEquals(0, g.cursor[2]);
        host.tap(195, 409);
        answer(2);
        assertEquals(150 - g.requirements[0], g.coins);
        // The second tap has too little cat food left. Popup 1 refuses it, and coins and count
        // stay as they were.
        assertEquals(1, g.prices[0]);
        host.tap(195, 409);
        answer(1);
        assertEquals(150 - g.requirements[0], g.coins);
        assertEquals(1, g.prices[0]);
        // Each short drag moves the cursor exactly one row, through rows 1 to 10.
        for (int row = 1; row <= 10; row++) {
            host.drag(600, 250, 580, 250);
            host.frames(30);
            assertEquals(row, g.cursor[2]);
        }
        back(5);
    }

    /** Holds the centre card, drags it over the deck's slots and lets go. */
    void dragCardToDeck() {
        // Holding 6 frames lifts the card before the move. The slots sit near y 132.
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
    public void boughtUnitJoinsTheDeckOnceAndFights() {
        toMenu(7);
        earnCatFood(30);
        open(200, 7);
        // XP from the shop's first XP row buys unit 1, the card right of unit 0.
        host.tap(670, 44);
        host.frames(60);
        host.tap(195, 409);
        answer(2);
        back(7);
        host.drag(600, 250, 400, 250);
        host.frames(30);
        host.tap(195, 409);
        host.frames(30);
        assertEquals(1, g.purchased[1]);
        // The new unit fills the next slot with id 3.
        assertEquals("bought, unit 1 joins the battle's second slot", 3, g.slotUnitIds[1]);
        back(5);
        open(295, 3);
        host.tap(10, 10);
        host.drag(600, 430, 400, 430);
        host.frames(30);
        // A unit already in the deck cannot be lifted again.
        dragCardToDeck();
        // Slot 2 stays empty (-1) because the unit is already in the deck.
        assertEquals(-1, g.slotUnitIds[2]);
        // It fights: the deploy bar's second button sends it into the stage the map starts.
        back(5);
        host.toMap();
        host.startStage();
        boolean sent = false;
        // Capped at 3000 steps. Popups and the tutorial are answered by a tap so the battle goes
        // on.
        for (int i = 0; i < 3000 && !sent; i++) {
            if (g.tutorialActive || g.roundEnded)
                host.tap(480, 300);
            else if (g.stats[14] == 0 && g.stats[10] >= g.unitStats[3][0][6])
                host.tap(335, 580);
            else
                host.frames(1);
            // Entries 1 to 49 are checked; entry 0 is not counted.
            for (int k = 1; k < 50; k++)
                sent |= g.animStates[0][k][0] == 3;
        }
        assertTrue(sent);
    }

    /** A coming to the front on a menu shows the title's ad: the user closes it. */
    @After
    public void closeAds() {
        GameHost.closeAds();
    }
}
