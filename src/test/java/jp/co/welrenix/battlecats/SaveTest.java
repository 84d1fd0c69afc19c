package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.welrenix.core.engine.Screen;
import jp.co.welrenix.core.platform.ResourceLoader;
import stub.gameserver.GameServer;

/** The save: progress and the map's items kept across a restart, the first start, a damaged save, changed data files. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h640dp")
public class SaveTest {
    /** A new process: a new game object and a new activity, past the opening if it shows. */
    static GameHost start() {
        // Sixty frames run the start before any caller reads the state; on a first start the state
        // here is still 98.
        GameHost host = new GameHost();
        host.frames(60);
        return host;
    }

    /**
     * Mode 0 is MODE_PRIVATE. These tests read and rewrite the stored save through this file.
     */
    static SharedPreferences saves(GameHost host) {
        return host.activity.getSharedPreferences("save", 0);
    }

    @Test
    public void progressIsRestoredAfterRestart() {
        GameHost host = new GameHost();
        host.toMenu();
        GameState g = host.game();
        // The upgrade screen: XP bought in the shop's first two XP rows with cat food from the
        // offer wall (a stand-in); unit 0, owned from the first start, levels up to its second
        // form; the next unit is bought and the first upgrade card, eight cards on, levels up.
        com.tapjoy.g.a().earn(130);
        // The credit is taken only on a resume, so the game pauses and resumes before spending it.
        host.controller.pause().resume();
        host.frames(5);
        host.tap(210, 200);
        host.tap(210, 200);
        host.frames(60);
        host.tap(670, 44);
        host.frames(60);
        // Each pass buys the XP row in view, answers its notice and drags one row on, so rows 6
        // and 7 are both bought.
        for (int row = 6; row <= 7; row++) {
            host.tap(195, 409);
            host.frames(10);
            host.tap(480, 320);
            host.frames(30);
            host.drag(600, 250, 580, 250);
            host.frames(30);
        }
        host.tap(50, 588);
        host.frames(60);
        // Nine taps give the level of 9 asserted below.
        for (int level = 1; level <= 9; level++) {
            host.tap(195, 409);
            host.frames(30);
        }
        // The second form's notice.
        host.tap(480, 320);
        host.frames(30);
        // Each drag turns one card on. The taps on the first and ninth cards buy the next unit and
        // level the upgrade card eight cards past it.
        for (int card = 1; card <= 9; card++) {
            host.drag(600, 400, 480, 400);
            host.frames(30);
            if (card == 1 || card == 9) {
                host.tap(195, 409);
                host.frames(30);
            }
        }
        // The shop and back: the upgrade screen's entry gives the deck its forms.
        host.tap(670, 44);
        host.frames(60);
        host.tap(50, 588);
        host.frames(60);
        host.tap(50, 588);
        host.frames(60);
        host.tap(210, 110);
        host.toMap();
        host.winStage();
        host.winStage();
        assertEquals(9, g.unitLevels[0]);
        assertEquals(1, g.deckForms[0]);
        assertEquals(1, g.purchased[1]);
        assertEquals(1, g.cardLevels[0]);
        assertEquals(2, g.progress[0]);
        // These are clones, so the game running on cannot change them. The game made after the
        // restart must rebuild these values from the save alone.
        int[] owned = g.purchased.clone();
        int[] levels = g.unitLevels.clone();
        int[] deck = g.deckUnits.clone();
        int[] forms = g.unitForms.clone();
        int[] deckForms = g.deckForms.clone();
        int[] cards = g.cardLevels.clone();
        int xp = g.score;
        int stamina = g.stamina;
        int stage = g.selection[2];

        // The stop ends this game. The new one learns the old progress only through what was
        // saved.
        host.stop();
        host = start();
        g = host.game();
        // The state is 100, not 98, because the opening was already seen.
        assertEquals("no opening once seen (the XP: the first day's stamp, the shop's and the won stages', less the spending)", "state 100, screen 0, cat food 0, xp " + xp + ", stage 0", host.status());
        assertArrayEquals("the units owned", owned, g.purchased);
        assertArrayEquals(levels, g.unitLevels);
        assertArrayEquals(deck, g.deckUnits);
        assertArrayEquals(forms, g.unitForms);
        assertArrayEquals(deckForms, g.deckForms);
        assertArrayEquals("the upgrade cards", cards, g.cardLevels);
        assertEquals(stamina, g.stamina);
        assertEquals(2, g.progress[0]);
        assertEquals(1, g.clearCounts[0][0]);
        // The map opens on the stage last played.
        host.frames(40);
        host.tap(480, 385);
        host.firstVisit();
        host.toMap();
        assertEquals(stage, g.selection[2]);
    }

    @Test
    public void shopAndGiftItemsAreKeptAndChosenOnTheMap() throws Exception {
        GameServer server = new GameServer();
        System.setProperty(ResourceLoader.SERVER_PROPERTY, server.getUrl());
        try {
            // The event server (a stand-in) gives two of item 3 (kind 3) today.
            Calendar now = Calendar.getInstance();
            // This gives year * 10000 + month * 100 + day. Calendar.MONTH counts from 0, hence the
            // + 1.
            int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
            // today - 1 and today + 1 put today inside the event's window.
            server.put("/battlecats/event.php", MainMenuTest.events(new int[] { 7, today - 1, today + 1, 0, 2359, 10000, 10500, 0, 3, 2 }));
            GameHost host = new GameHost();
            host.skipOpening();
            host.frames(40);
            host.tap(480, 385);
            host.firstVisit();
            // The gift's page, left by its OK button.
            host.tap(480, 529);
            host.tap(480, 529);
            host.frames(60);
            host.closePromo();
            // The shop's first item row, bought with cat food from the offer wall (a stand-in).
            com.tapjoy.g.a().earn(100);
            host.controller.pause().resume();
            host.frames(5);
            host.tap(467, 604);
            host.frames(60);
            host.tap(195, 409);
            host.frames(10);
            host.tap(480, 320);
            host.frames(30);
            host.tap(50, 588);
            host.frames(60);

            host.stop();
            host = start();
            GameState g = host.game();
            host.frames(40);
            host.tap(480, 385);
            host.firstVisit();
            host.toMap();
            host.closeHints();
            // Slot 0 holds one item from the shop. Slot 3 holds the gift's two items.
            assertArrayEquals("the map's item stock", new int[] { 1, 0, 0, 2, 0, 0 }, g.itemCount);
            // These taps select the stock of slot 0, then slot 3.
            host.tap(384, 546);
            host.frames(20);
            host.tap(648, 546);
            host.frames(20);
            assertTrue(g.itemSelected[0]);
            assertTrue(g.itemSelected[3]);
        } finally {
            // The property is cleared so later tests do not point at a stopped server.
            server.stop();
            System.clearProperty(ResourceLoader.SERVER_PROPERTY);
        }
    }

    @Test
    public void firstStartAndDamagedSaveGiveFreshProgress() {
        GameHost host = start();
        // Nothing is written to the save until progress is stored.
        assertTrue(saves(host).getAll().isEmpty());
        assertEquals("state 98, screen 0, cat food 0, xp 0, stage 0", host.status());
        // A fresh start has unit 2 in the deck's first slot.
        assertEquals(2, host.game().deckUnits[0]);
        assertEquals(1, host.game().stageUnlocked[0]);
        // The opening is skipped and kept as seen: a save that is read starts on the title.
        host.tap(870, 600);
        host.frames(40);
        // The save exists only after this stop and destroy, so it can be read back below.
        host.controller.pause().stop().destroy();

        // One changed byte in the stored data: the digest no longer matches.
        byte[] data = Base64.decode(saves(host).getString(GameState.SAVE_KEY, ""), Base64.DEFAULT);
        // XOR 1 flips a single bit. Reading the save then gives fresh progress, so the state is 98
        // with the opening again.
        data[12] ^= 1;
        saves(host).edit().putString(GameState.SAVE_KEY, Base64.encodeToString(data, Base64.DEFAULT)).commit();
        host = start();
        assertEquals("state 98, screen 0, cat food 0, xp 0, stage 0", host.status());
    }

    @Test
    public void changedDataFileStopsTheStart() throws Exception {
        GameHost host = start();
        // Both files come from the real assets. Each call below replaces one of them in turn.
        byte[] stage = read(host, "stage.csv");
        byte[] stamps = read(host, "StampData.csv");
        // A changed stamp file stops the start at state 1000 with code G00.
        assertEquals("1000 G00", startWith(host, "changed".getBytes(), stamps));
        // A changed stage file stops it with G01.
        assertEquals("1000 G01", startWith(host, stage, "changed".getBytes()));
        // With both files unchanged, the start goes on to state 4 with no code.
        assertEquals("4 null", startWith(host, stage, stamps));
    }

    static byte[] read(GameHost host, String name) throws Exception {
        try (InputStream in = host.activity.getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    /** Starts the game again over assets holding the two data files given; returns the error shown. */
    static String startWith(GameHost host, byte[] stage, byte[] stamps) throws Exception {
        // Entries under "assets/" in this zip are what ApkAssets exposes through the AssetManager.
        File apk = File.createTempFile("data", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/stage.csv"));
            zip.write(stage);
            zip.putNextEntry(new ZipEntry("assets/StampData.csv"));
            zip.write(stamps);
        }
        AssetManager assets = new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
        // The engine reads its data through this context, so only the two files written above are
        // seen.
        Screen.getInstance().setContext(new ContextWrapper(host.activity) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
        // Reset so that a code left from an earlier call is not reported again.
        host.game().errorCode = null;
        host.game().initialize();
        return host.game().getState() + " " + host.game().errorCode;
    }

    /** A coming to the front on a menu shows the title's ad: the user closes it. */
    @After
    public void closeAds() {
        GameHost.closeAds();
    }
}
