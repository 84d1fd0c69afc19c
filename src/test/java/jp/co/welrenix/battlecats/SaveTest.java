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
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.welrenix.core.engine.Screen;

/** The save: progress kept across a restart, the first start, a damaged save, changed data files. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h640dp")
public class SaveTest {
    /** A new process: a new game object and a new activity, past the opening if it shows. */
    static GameHost start() {
        GameHost host = new GameHost();
        host.frames(60);
        return host;
    }

    static SharedPreferences saves(GameHost host) {
        return host.activity.getSharedPreferences("save", 0);
    }

    @Test
    public void progressIsRestoredAfterRestart() {
        GameHost host = new GameHost();
        host.toMenu();
        GameState g = host.game();
        // The upgrade screen: XP bought in the shop's first XP row with cat food from the offer
        // wall (a stand-in); unit 0, owned from the first start, levels up; the next unit is bought.
        com.tapjoy.g.a().earn(30);
        host.controller.pause().resume();
        host.frames(5);
        host.tap(210, 200);
        host.tap(210, 200);
        host.frames(60);
        host.tap(670, 44);
        host.frames(60);
        host.tap(195, 409);
        host.frames(10);
        host.tap(480, 320);
        host.frames(30);
        host.tap(50, 588);
        host.frames(60);
        host.tap(195, 409);
        host.frames(30);
        host.drag(600, 400, 480, 400);
        host.frames(30);
        host.tap(195, 409);
        host.frames(30);
        host.tap(50, 588);
        host.frames(60);
        host.tap(210, 110);
        host.toMap();
        host.winStage();
        assertEquals(1, g.unitLevels[0]);
        assertEquals(1, g.purchased[1]);
        assertEquals(1, g.progress[0]);
        int[] owned = g.purchased.clone();
        int[] levels = g.unitLevels.clone();
        int[] deck = g.deckUnits.clone();
        int xp = g.score;

        host.stop();
        host = start();
        g = host.game();
        assertEquals("no opening once seen (the XP: the first day's stamp, the shop's and the won stage's, less the spending)", "state 100, screen 0, cat food 0, xp " + xp + ", stage 0", host.status());
        assertArrayEquals("the units owned", owned, g.purchased);
        assertArrayEquals(levels, g.unitLevels);
        assertArrayEquals(deck, g.deckUnits);
        assertEquals(1, g.progress[0]);
        assertEquals(1, g.clearCounts[0][0]);
    }

    @Test
    public void firstStartAndDamagedSaveGiveFreshProgress() {
        GameHost host = start();
        assertTrue(saves(host).getAll().isEmpty());
        assertEquals("state 98, screen 0, cat food 0, xp 0, stage 0", host.status());
        assertEquals(2, host.game().deckUnits[0]);
        assertEquals(1, host.game().stageUnlocked[0]);
        // The opening is skipped and kept as seen: a save that is read starts on the title.
        host.tap(870, 600);
        host.frames(40);
        host.controller.pause().stop().destroy();

        // One changed byte in the stored data: the digest no longer matches.
        byte[] data = Base64.decode(saves(host).getString(GameState.SAVE_KEY, ""), Base64.DEFAULT);
        data[12] ^= 1;
        saves(host).edit().putString(GameState.SAVE_KEY, Base64.encodeToString(data, Base64.DEFAULT)).commit();
        host = start();
        assertEquals("state 98, screen 0, cat food 0, xp 0, stage 0", host.status());
    }

    @Test
    public void changedDataFileStopsTheStart() throws Exception {
        GameHost host = start();
        byte[] stage = read(host, "stage.csv");
        byte[] stamps = read(host, "StampData.csv");
        assertEquals("1000 G00", startWith(host, "changed".getBytes(), stamps));
        assertEquals("1000 G01", startWith(host, stage, "changed".getBytes()));
        assertEquals("4 null", startWith(host, stage, stamps));
    }

    static byte[] read(GameHost host, String name) throws Exception {
        try (InputStream in = host.activity.getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    /** Starts the game again over assets holding the two data files given; returns the error shown. */
    static String startWith(GameHost host, byte[] stage, byte[] stamps) throws Exception {
        File apk = File.createTempFile("data", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/stage.csv"));
            zip.write(stage);
            zip.putNextEntry(new ZipEntry("assets/StampData.csv"));
            zip.write(stamps);
        }
        AssetManager assets = new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
        Screen.getInstance().setContext(new ContextWrapper(host.activity) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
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
