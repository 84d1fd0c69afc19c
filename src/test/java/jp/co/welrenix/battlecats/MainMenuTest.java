package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;

import jp.co.welrenix.core.platform.ResourceLoader;
import stub.gameserver.GameServer;

/** The main menu: its buttons, the bonus button's battles, the server events it grants, the clock guard and the stamp card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h640dp")
public class MainMenuTest {
    GameServer server;
    GameHost host;
    GameState g;
    Calendar now = Calendar.getInstance();
    /**
     * The date packed as yyyymmdd in one int, so whole dates compare as ints; today - 10000 is the
     * same day one year earlier. It is computed once, in the time zone in force when the test
     * object is built.
     */
    int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);

    @Before
    public void serve() throws Exception {
        server = new GameServer();
        // Must be set before a GameHost is built, so that the game's requests go to this server.
        System.setProperty(ResourceLoader.SERVER_PROPERTY, server.getUrl());
    }

    @After
    public void stop() {
        server.stop();
        // Cleared so a later test cannot reach a server that has already stopped.
        System.clearProperty(ResourceLoader.SERVER_PROPERTY);
    }

    /** Skips the opening to the title. */
    void toTitle() {
        host = new GameHost();
        g = host.game();
        host.frames(60);
        host.tap(870, 600);
        host.frames(140);
    }

    /** Taps start on the title, and waits for the menu (or the screen it hands over to). */
    void start() {
        host.tap(480, 385);
        host.firstVisit();
    }

    /** Into the upgrade screen and back, which enters the menu anew. */
    void reenter() {
        visit(200, 7);
    }

    /** Once the rows are in, selects the row at y, enters its screen and comes back by its back button. */
    void visit(int y, int screen) {
        host.untilMenu();
        // The first tap selects the row and the second enters its screen.
        host.tap(210, y);
        host.tap(210, y);
        host.frames(60);
        assertEquals(screen, g.stepKind);
        host.closeHints();
        host.tap(50, 588);
        host.untilMenu();
        assertEquals(5, g.stepKind);
    }

    /** The back button of the map or the menu, its question (popup 7) if asked answered yes: one screen back. */
    void back() {
        host.closeHints();
        host.tap(51, 588);
        host.frames(20);
        if (g.roundEnded)
            host.tap(480, 320);
        host.frames(40);
    }

    /** Event records as event.php serves them: a little-endian count, then ten ints and a title each. */
    static byte[] events(int[]... records) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeInt(out, records.length);
        for (int[] r : records) {
            for (int value : r)
                writeInt(out, value);
            // A length prefix of 4 for the four title bytes that follow; each record then ends
            // with an int 0.
            writeInt(out, 4);
            out.write('G');
            out.write('i');
            out.write('f');
            out.write('t');
            writeInt(out, 0);
        }
        return out.toByteArray();
    }

    static void writeInt(ByteArrayOutputStream out, int value) {
        for (int i = 0; i < 4; i++)
            out.write(value >> (8 * i));
    }

    /** An event of kind 200 (XP) for amount: id, date window, 00:00-23:59, versions, flags. */
    int[] xpEvent(int id, int from, int to, int minCode, int amount) {
        // Fields in order: id, from, to, start time 0, end time 2359, lowest version, highest
        // version 10500, flags 0, kind 200, amount.
        return new int[] { id, from, to, 0, 2359, minCode, 10500, 0, 200, amount };
    }

    void serveEvents(int[]... records) throws Exception {
        server.put("/battlecats/event.php", events(records));
    }

    @Test
    public void menuButtonLeadsToItsScreenAndBack() throws Exception {
        toTitle();
        start();
        assertEquals(100, g.getState());
        assertEquals(5, g.stepKind);
        reenter();
        assertEquals(5, g.stepKind);
        assertTrue(server.getLastQuery().contains("l=en"));
        // The menu entered anew opens the promotion's popup, closed by a tap. The map's back button
        // (in its stamina mode) goes back to the menu; the menu's asks
        // (popup 7), and the answer goes back to the title.
        host.frames(60);
        assertTrue("the promotion's popup, no enemy met yet", g.roundEnded && g.popupId == 20000);
        host.toMap();
        assertEquals(9, g.stepKind);
        host.closeHints();
        host.tap(51, 588);
        host.frames(60);
        assertEquals(5, g.stepKind);
        host.closePromo();
        host.tap(51, 588);
        host.frames(20);
        assertEquals(7, g.popupId);
        host.tap(480, 320);
        host.frames(40);
        assertEquals(0, g.stepKind);
    }

    @Test
    public void rowsOpenByPlayAndAreKept() {
        host = new GameHost();
        g = host.game();
        host.toMenu();
        assertArrayEquals("the map's row, and the upgrade row after the opening", new int[] { 1, 1, 0, 0, 0 }, g.slotOwned);
        host.toMap();
        for (int i = 0; i < 7; i++)
            host.winStage();
        back();
        assertEquals("the 7th stage's first clear brings the deck row", 1, g.slotOwned[2]);
        assertEquals("and its results' popup 2, answered, the treasure row", 1, g.slotOwned[3]);
        visit(295, 3);
        // The map's row is selected again, then entered.
        host.frames(60);
        host.tap(210, 110);
        host.toMap();
        for (int i = 0; i < 7; i++)
            host.winStage();
        back();
        back();
        // The opening, replayed from the title's options after 14 clears, asks for the book row
        // (popup 3) and shows its notice (popup 4).
        host.replayOpening();
        start();
        assertArrayEquals(new int[] { 2, 1, 2, 1, 1 }, g.slotOwned);
        visit(200, 7);
        visit(387, 6);
        visit(479, 8);
        host.stop();
        host = new GameHost();
        g = host.game();
        host.frames(100);
        start();
        assertArrayEquals("every row kept", new int[] { 2, 2, 2, 2, 2 }, g.slotOwned);
        visit(479, 8);
    }

    @Test
    public void eventGrantedOnceInsideItsWindowAndVersionAndStillAfterARestart() throws Exception {
        // The third event needs the day's event data (flag 2).
        int[] daily = xpEvent(7, today - 1, today + 1, 10000, 5000);
        // Index 7 holds the flags.
        daily[7] = 2;
        // The first window lies one to two years in the past. The second is in its window, but its
        // lowest version of 10403 keeps it out, as the 5000 asserted below shows.
        serveEvents(xpEvent(5, today - 20000, today - 10000, 10000, 7000), xpEvent(6, today - 1, today + 1, 10403, 8000), daily);
        toTitle();
        start();
        // Only the third is in its window and version.
        assertEquals(5000, g.coins);
        // Its gift is shown next: the event's title, the stamp, then OK leads back to the menu.
        host.frames(60);
        assertEquals(100000, g.stepKind);
        assertEquals("Gift", g.titleText);
        // The first tap stamps and the second hits OK.
        host.tap(480, 529);
        host.tap(480, 529);
        host.untilMenu();
        assertEquals(5, g.stepKind);
        reenter();
        assertEquals("granted once", 5000, g.coins);
        host.stop();
        // A new GameHost over the kept save, as after a process restart.
        toTitle();
        start();
        assertEquals("not again after a restart", 5000, g.coins);
    }

    @Test
    public void aClockSetBackADayGrantsNothingUntilTheDayComesAgain() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // The first visit on the device's latest day grants the first event.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
            serveEvents(xpEvent(7, today - 2, today + 2, 10000, 5000));
            toTitle();
            start();
            assertEquals(5000, g.coins);
            host.stop();
            // A second event comes while the device's clock is set back a day (another time zone).
            serveEvents(xpEvent(7, today - 2, today + 2, 10000, 5000), xpEvent(9, today - 2, today + 2, 10000, 3000));
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
            toTitle();
            start();
            assertEquals("the day went back", 5000, g.coins);
            // The clock is right again.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
            // Entering the menu anew reads the events again; the second grant gives 5000 + 3000 =
            // 8000.
            reenter();
            assertEquals(8000, g.coins);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void stampCardStampsOnceADay() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // Starting in the latest-behind zone, so the later switch to GMT+14:00 is a later day
            // on the device.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
            host = new GameHost();
            g = host.game();
            host.skipOpening();
            host.frames(40);
            host.tap(480, 385);
            // The intro first, then the card of a first day: the stamp closed by a tap grants row 0 (10 XP).
            host.frames(30);
            host.tap(741, 396);
            host.frames(60);
            assertEquals(9999, g.stepKind);
            host.tap(480, 300);
            assertEquals(1, g.currentRound);
            assertEquals(10, g.score);
            host.tap(415, 529);
            host.untilMenu();
            toMapAndBack();
            assertEquals("not twice a day", 5, g.stepKind);
            // A day later on the device's clock (another time zone) the card comes again with the next stamp.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
            toMapAndBack();
            assertEquals(9999, g.stepKind);
            host.tap(480, 300);
            assertEquals(2, g.currentRound);
            assertEquals("row 1: 20 cat food", 20, g.coins);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Plays the battle to its result, and the ending roll a chapter's last victory plays, until a menu screen is in. */
    void playBattle() {
        // Capped at 20000 passes. It ends once any menu-side screen (state 100) is ready and
        // stateFlags[0] is clear.
        for (int i = 0; i < 20000 && !(g.getState() == 100 && g.stepReady == 1 && !g.stateFlags[0]); i++) {
            if (g.getState() != 300 && g.roundEnded)
                host.tap(480, 320);
            else if (g.getState() != 300)
                host.frames(1);
            else if (g.tutorialActive || g.roundEnded || g.stats[14] == 3 && g.frameCounters[10] >= 30)
                host.tap(480, 300);
            else if (g.stats[14] == 0 && g.stats[10] >= g.unitStats[2][0][6])
                host.tap(200, 580);
            else if (g.stats[14] == 1 && g.stats[15] == 7)
                host.tap(480, 590);
            else
                host.frames(1);
        }
    }

    /** Once the menu's panels are in, taps the bonus button and waits for the question it asks (returned) or the battle it starts. */
    AlertDialog bonus() {
        host.untilMenu();
        host.tap(720, 100);
        for (int i = 0; i < 200 && g.getState() != 300; i++) {
            AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
            if (question != null && question.isShowing())
                return question;
            host.frames(1);
        }
        return null;
    }

    /** Answers the bonus button's question and waits for the battle it starts; returns its stage, or 0 on the menu. */
    int answer(int button) {
        AlertDialog question = bonus();
        assertTrue("asked", question != null);
        // The question must be the bonus button's, not some other dialog left over from earlier.
        assertEquals(ResourceLoader.getString("kerihime_txt4"), shadowOf(question).getMessage().toString());
        question.getButton(button).performClick();
        for (int i = 0; i < 200 && g.getState() != 300; i++)
            host.frames(1);
        // In a battle, stats[0] is the stage being played.
        return g.getState() == 300 ? g.stats[0] : 0;
    }

    /**
     * The bonus button shows from the 7th clear: its first use plays the bonus battle (stage 49)
     * at once, later ones ask which battle; the other one (50) needs enemy type 3 met (stage 20),
     * else popup 20001. The 48th clear grants the event that needs the chapter cleared (flag 4), once.
     */
    @Test
    public void bonusButtonFromTheSeventhClearAndTheChaptersEvent() throws Exception {
        int[] chapter = xpEvent(8, today - 1, today + 1, 10000, 3000);
        chapter[7] = 4;
        serveEvents(chapter);
        toTitle();
        start();
        host.toMap();
        for (int i = 0; i < 6; i++)
            host.winStage();
        back();
        assertEquals(null, bonus());
        assertEquals(100, g.getState());
        host.toMap();
        host.winStage();
        back();
        assertEquals(null, bonus());
        assertEquals(300, g.getState());
        assertEquals(49, g.stats[0]);
        playBattle();
        assertEquals(5, g.stepKind);
        // Battle 50 needs enemy type 3, which has not been met yet, so the answer gives popup
        // 20001 and stays on the menu.
        assertEquals(0, answer(AlertDialog.BUTTON_NEUTRAL));
        assertEquals(20001, g.popupId);
        host.tap(480, 300);
        assertEquals(49, answer(AlertDialog.BUTTON_POSITIVE));
        playBattle();
        assertEquals(5, g.stepKind);
        // No grant yet, because the chapter is not cleared.
        assertEquals(0, g.coins);
        host.frames(60);
        host.toMap();
        // Wins 7 to 47 make 41 more, for 48 clears in all; the last one starts the ending roll.
        for (int i = 7; i < 48; i++)
            host.winStage();
        playBattle();
        host.frames(10);
        back();
        assertEquals(3000, g.coins);
        host.frames(60);
        assertEquals(100000, g.stepKind);
        host.tap(480, 529);
        host.tap(480, 529);
        host.untilMenu();
        assertEquals(50, answer(AlertDialog.BUTTON_NEUTRAL));
        playBattle();
        assertEquals(5, g.stepKind);
        assertEquals("granted once", 3000, g.coins);
        // After a restart, the title's first chapter card leads to the menu, whose button still asks,
        // and enemy type 3 is still met.
        host = host.restartAndStart();
        g = host.game();
        host.frames(60);
        host.tap(581, 462);
        host.untilMenu();
        assertEquals("the enemies met are kept", 50, answer(AlertDialog.BUTTON_NEUTRAL));
    }

    /** To the map and back by its back button, which enters the menu anew. */
    void toMapAndBack() {
        host.frames(60);
        host.toMap();
        host.closeHints();
        host.tap(51, 588);
        host.frames(20);
        host.tap(480, 320);
        host.frames(100);
    }
}
