package jp.co.welrenix.battlecats;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import jp.co.welrenix.core.app.GameManager;
import stub.adnetwork.AdNetwork;
import stub.gl.GlStub;

/**
 * Does the host's part under Robolectric, where a GLSurfaceView never calls its renderer:
 * launches MyActivity, hands GameRenderer a GL stand-in, runs frames and sends touches through
 * TouchSurfaceView. Run with qualifiers w960dp-h640dp so that view pixels are game pixels.
 */
class GameHost {
    final ActivityController<MyActivity> controller;
    final MyActivity activity;
    final GL10 gl = GlStub.create();

    /** Starts the program anew, as a new process would: a new game object, the kept save. */
    GameHost() {
        // A new process has none of the old one's threads: the events download that the old game
        // started ends first, so that its answer does not reach the new game before that has
        // read the save (and save it blank).
        awaitDownload();
        // A new process starts with no game object; without this the singleton would carry the old
        // game's state into the new activity instead of reading the kept save.
        GameState.instance = null;
        // The device's media: every sound is an hour long, longer than any test runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        controller = Robolectric.buildActivity(MyActivity.class).setup();
        activity = controller.get();
        // Robolectric never calls the renderer, so the surface is created by hand before any frame
        // draws; the config argument is passed as null.
        activity.gameView.renderer.onSurfaceCreated(gl, null);
    }

    /** Runs n frames: the UI thread's queued work, then the renderer's frame. */
    void frames(int n) {
        for (int i = 0; i < n; i++) {
            // Advances the main looper's clock by one frame's worth, so that posted work and
            // delayed messages run before this frame draws.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MyActivity.FRAME_MILLIS));
            activity.gameView.renderer.onDrawFrame(gl);
        }
    }

    /** A finger down at (x, y), held for a few frames, then lifted. */
    void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(3);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(3);
    }

    /** A finger drawn from (x1, y1) to (x2, y2) over ten frames, then lifted. */
    void drag(int x1, int y1, int x2, int y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frames(1);
        for (int i = 1; i <= 10; i++) {
            // Integer steps that land on the end point at i = 10. For example, from 100 to 300,
            // step 3 gives 100 + 200 * 3 / 10 = 160.
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
            frames(1);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frames(3);
    }

    void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, with no meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.gameView.onTouchEvent(event);
        // The event goes back to the pool once the view has handled it; it is not used after this.
        event.recycle();
    }

    /** Waits out the opening roll's fade-in, skips it and waits for the title to settle. */
    void skipOpening() {
        frames(60);
        tap(870, 600);
        frames(100);
    }

    /** From the start through the opening and the title's start button to the main menu. */
    void toMenu() {
        skipOpening();
        frames(40);
        tap(480, 385);
        firstVisit();
    }

    /**
     * After the title's start button, once the events download has ended (the menu's entry reads
     * its answer): the character intro, which opens before the menu's first visit, is left by its
     * OK button; the stamp card, which a new day brings, is stamped by a tap and left by its OK
     * button; on the menu, the promotion's popup is closed.
     */
    void firstVisit() {
        awaitDownload();
        frames(30);
        // Screen 99999 is the character intro; (741, 396) is its OK button.
        if (game().stepKind == 99999)
            tap(741, 396);
        frames(60);
        // Screen 9999 is the stamp card: the first tap stamps it, the second hits its OK button.
        if (game().stepKind == 9999) {
            tap(480, 300);
            tap(415, 529);
            frames(60);
        }
        closePromo();
    }

    /**
     * Once the menu is in, closes by a tap the promotion's popup (20000), which the menu opens
     * on the frame after its panels are in while no enemy is met.
     */
    void closePromo() {
        untilMenu();
        frames(1);
        if (game().roundEnded && game().popupId == 20000)
            tap(480, 300);
    }

    /**
     * Runs frames until the main menu's entry has run and its panels are in, its input open, or
     * it hands over to the screen it queued (the stamp card, a gift).
     */
    void untilMenu() {
        GameState g = game();
        // Bounded at 200 frames so a stuck game cannot hang the test. It ends without failing;
        // callers assert the screen themselves.
        for (int i = 0; i < 200 && !(g.getState() == 100 && g.stepKind == 5 && g.stepReady == 1 && (!g.flags[2] || g.finished)); i++)
            frames(1);
    }

    /**
     * Waits until the events download that the game started last (GameManager's request thread)
     * has ended, its answer handed to the game: the served records in, the day's stamp set.
     */
    static void awaitDownload() {
        try {
            // The private field is read by name, so renaming it in GameManager turns every wait
            // into an AssertionError.
            Field request = GameManager.class.getDeclaredField("request");
            request.setAccessible(true);
            Thread thread = (Thread) request.get(GameManager.getInstance());
            // Null when no download has been started yet, and then there is nothing to wait for.
            if (thread != null)
                thread.join();
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * On the title: replays the opening from the options (item 1), answering each of its popups
     * with a tap, skips it, and closes the options with the back key.
     */
    void replayOpening() {
        tap(480, 477);
        frames(20);
        tap(372, 319);
        frames(20);
        // At most five popups are answered, so a popup that keeps coming back cannot loop forever.
        for (int i = 0; i < 5 && game().roundEnded; i++) {
            tap(480, 300);
            frames(20);
        }
        frames(60);
        tap(870, 600);
        frames(100);
        activity.onBackPressed();
        frames(20);
    }

    /** From the main menu to the stage map. */
    void toMap() {
        closePromo();
        tap(200, 110);
        frames(60);
    }

    /**
     * From the map, starts the stage it offers and wins it by play: a cat sent whenever the money
     * allows, each hint and popup closed by a tap, the results tapped through back to the map (or
     * up to the ending roll that the chapter's last victory starts).
     */
    void winStage() {
        GameState g = game();
        startStage();
        // Capped at 20000 passes. It ends on the map (screen 9) once ready, or on the ending roll
        // (state 99).
        for (int i = 0; i < 20000 && !(g.getState() == 100 && g.stepKind == 9 && g.stepReady == 1 && !g.stateFlags[0]) && g.getState() != 99; i++) {
            // Outside a battle (state 300) only frames run. In a battle: hints and popups are
            // tapped, a cat is sent once money reaches its cost, and the remaining
            // stats[14]/stats[15] cases each get their own button.
            if (g.getState() != 300)
                frames(1);
            else if (g.tutorialActive || g.roundEnded || g.stats[14] == 3 && g.frameCounters[10] >= 30)
                tap(480, 300);
            else if (g.stats[14] == 0 && g.stats[10] >= g.unitStats[2][0][6])
                tap(200, 580);
            else if (g.stats[14] == 1 && g.stats[15] == 7)
                tap(480, 590);
            else if (g.stats[14] == 1 && (g.stats[15] == 4 || g.stats[15] == 5) && g.frameCounters[10] >= 30)
                tap(480, 300);
            else
                frames(1);
        }
        frames(10);
    }

    /** From the map, starts the stage it offers; short of stamina, takes the refill it offers first. */
    void startStage() {
        GameState g = game();
        // Up to 20 tries of 14 frames each. The loop stops once the launch has begun
        // (stateFlags[2] or a nonzero launchPhase).
        for (int i = 0; i < 20 && !g.stateFlags[2] && g.launchPhase == 0; i++) {
            if (g.roundEnded || g.tutorialActive)
                tap(480, 300);
            else
                tap(792, 455);
            frames(14);
        }
        // Waits up to 200 frames for the battle state to come in.
        for (int i = 0; i < 200 && g.getState() != 300; i++)
            frames(1);
    }

    /** Two fingers from (x1, y) and (x2, y), drawn apart to (to1, y) and (to2, y) over ten frames, then lifted. */
    void pinch(int x1, int x2, int to1, int to2, int y) {
        touches(MotionEvent.ACTION_DOWN, x1, x2, y, 1);
        // << binds tighter than |, so this is ACTION_POINTER_DOWN with pointer index 1 (5 | 0x100
        // = 0x105): the second finger comes down.
        touches(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x1, x2, y, 2);
        frames(1);
        for (int i = 1; i <= 10; i++) {
            touches(MotionEvent.ACTION_MOVE, x1 + (to1 - x1) * i / 10, x2 + (to2 - x2) * i / 10, y, 2);
            frames(1);
        }
        // The second finger lifts first, while both are still reported; then the last one lifts as
        // a single pointer at to1.
        touches(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, to1, to2, y, 2);
        touches(MotionEvent.ACTION_UP, to1, to2, y, 1);
        frames(3);
    }

    void touches(int action, int x1, int x2, int y, int count) {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = i == 0 ? x1 : x2;
            at[i].y = y;
        }
        // Both precisions are 1, so the coordinates pass through unscaled.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        activity.gameView.onTouchEvent(event);
        event.recycle();
    }

    /** Closes the tutorial hints a screen shows on entry, a tap each. */
    void closeHints() {
        for (int i = 0; i < 10 && game().tutorialActive; i++)
            tap(480, 300);
    }

    /** The activity goes to the background and is closed, saving on its way. */
    void stop() {
        // The lifecycle runs in Android's order; the save happens on the way down.
        controller.pause().stop().destroy();
    }

    /**
     * Closes the program and starts it anew over the kept save, through to the title's start
     * button, tapped once the start's events download has ended.
     */
    GameHost restartAndStart() {
        stop();
        GameHost host = new GameHost();
        host.frames(100);
        // The new game starts its own download; its answer must be in before start is tapped.
        awaitDownload();
        host.tap(480, 385);
        return host;
    }

    /** The user closes each ad on screen, by the ad network stand-in's close button. */
    static void closeAds() {
        // Iterates over a copy, because userClose removes the ad from displayed while the loop is
        // running.
        for (String ad : new ArrayList<>(AdNetwork.getInstance().displayed))
            AdNetwork.getInstance().userClose(ad);
    }

    GameState game() {
        return GameState.getInstance();
    }

    /** What a player sees: the top state, the screen id and the counts. */
    String status() {
        GameState g = game();
        return "state " + g.getState() + ", screen " + g.stepKind + ", cat food " + g.coins
            + ", xp " + g.score + ", stage " + g.stageIndex + (g.roundEnded ? ", popup " + g.popupId : "");
    }
}
