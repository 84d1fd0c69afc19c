/*
 * Plays the title screen and checks music and effects through Robolectric shadows. Each
 * MediaPlayer the game creates is recorded as it is made, so the newest one counts as the current
 * music track. Effects are read from the SoundManager's private SoundPool, found by reflection.
 * Every test starts on the title through toTitle, after the opening is tapped away. The tests then
 * check which track plays and at what volume, that only one track plays at a time, the sound
 * setting, pause and resume (also behind the lock screen), and texture reloading when a new GL
 * surface is created.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.MotionEvent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import jp.co.welrenix.core.engine.AppConfig;
import jp.co.welrenix.core.engine.SoundManager;
import jp.co.welrenix.core.engine.UpdateTaskManager;
import stub.gl.GlStub;

/** Music and effects from the game, the sound setting, pause and resume, a new GL surface. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h640dp")
public class SoundTest {
    final List<MediaPlayer> players = new ArrayList<>();
    GameHost host;

    @Before
    public void toTitle() {
        // The listener is set before the host exists, so the title's own player is caught. The
        // list only grows during a test, and music() depends on that order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        host = new GameHost();
        host.frames(60);
        host.tap(870, 600);
        host.frames(70);
    }

    /** A finger over the title's first button and off again: its hover effect, no tap. */
    void hover() {
        host.touch(MotionEvent.ACTION_DOWN, 480, 400);
        host.frames(3);
        host.touch(MotionEvent.ACTION_UP, 5, 5);
        host.frames(3);
    }

    /**
     * Returns the player created last, taken as the current track. It throws if no player was
     * created.
     */
    MediaPlayer music() {
        return players.get(players.size() - 1);
    }

    /** The game's effect pool (the engine keeps it to itself). */
    static SoundPool pool() throws Exception {
        // The field name must match the engine's private field; if it is renamed, this throws
        // NoSuchFieldException and every effect check fails.
        java.lang.reflect.Field field = SoundManager.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        return (SoundPool) field.get(SoundManager.getInstance());
    }

    /** Effect ids 10 and up played from the game's pool since the last clear. */
    List<Integer> effects() throws Exception {
        List<Integer> played = new ArrayList<>();
        // Checks ids 10 to 42 inclusive. Resource names are zero-padded to three digits, so 10
        // becomes snd010; any missing name throws NoSuchFieldException.
        for (int i = 10; i < 43; i++) {
            if (shadowOf(pool()).wasResourcePlayed(R.raw.class.getField(String.format("snd%03d", i)).getInt(null))) {
                played.add(i);
            }
        }
        // Clearing after each read makes every call report only the effects since the previous
        // call. This is why the first call in a test just drains what played on the way to the
        // title.
        shadowOf(pool()).clearPlayed();
        return played;
    }

    int playing() {
        int n = 0;
        for (MediaPlayer player : players) {
            // Only players in the STARTED state count; paused, stopped and released players add
            // nothing.
            n += shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED ? 1 : 0;
        }
        return n;
    }

    @Test
    public void titleMusicEffectsAndSoundSetting() throws Exception {
        ShadowMediaPlayer title = shadowOf(music());
        assertEquals(R.raw.snd001, title.getSourceResId());
        assertTrue(music().isLooping());
        assertEquals(1.0f, title.getLeftVolume(), 0);
        // Discards the effects played before this point, so the next read holds only the hover's
        // effect.
        effects();
        hover();
        ShadowSoundPool.Playback effect = shadowOf(pool()).getResourcePlaybacks(R.raw.snd010).get(0);
        assertEquals(1.0f, effect.leftVolume, 0);
        assertEquals(0, effect.loop);
        assertEquals(List.of(10), effects());

        // One music track at a time: the next one stops and releases the title's.
        SoundManager.getInstance().playDefault(2);
        // END is the state a released player is in, so the title track was released, not just
        // stopped.
        assertEquals(ShadowMediaPlayer.State.END, title.getState());
        assertEquals(R.raw.snd002, shadowOf(music()).getSourceResId());
        assertEquals(1, playing());

        // Sound off: no effect plays and music is not started.
        AppConfig.getInstance().soundEnabled = false;
        // Music is requested after sound is turned off; with the setting off it must not start, so
        // the count of playing players stays 0.
        SoundManager.getInstance().playDefault(1);
        hover();
        assertTrue(effects().isEmpty());
        assertEquals(0, playing());
    }

    @Test
    public void pauseAndResumeKeepScreenAndMusic() throws Exception {
        String screen = host.status();
        host.controller.pause();
        assertEquals(0, playing());
        host.frames(5);
        host.controller.resume();
        host.frames(5);
        assertEquals(screen, host.status());
        assertEquals(1, playing());
        assertEquals(R.raw.snd001, shadowOf(music()).getSourceResId());
        hover();
        assertEquals(List.of(10), effects());

        // Resumed behind the lock screen: the game waits for the unlock.
        KeyguardManager keyguard = (KeyguardManager) host.activity.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setKeyguardLocked(true);
        // Pause and resume while the lock screen is up. The game must stay stopped and silent
        // instead of resuming.
        host.controller.pause().resume();
        host.frames(5);
        assertEquals(0, playing());
        assertFalse(host.game().isRunning());
        shadowOf(keyguard).setKeyguardLocked(false);
        // The unlock is signalled only by this broadcast. Changing the shadow's lock flag alone
        // does not wake the game.
        host.activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        host.frames(5);
        assertTrue(host.game().isRunning());
        assertEquals(1, playing());
        assertEquals(screen, host.status());
    }

    @Test
    public void newSurfaceReloadsTextures() {
        // A one-element array lets the proxy's lambda change the count.
        int[] made = { 0 };
        GL10 stub = GlStub.create();
        // Forwards every GL call to the stub and adds each glGenTextures count argument to made,
        // so a call asking for 3 names adds 3.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
            (proxy, method, args) -> {
                if (method.getName().equals("glGenTextures")) {
                    made[0] += (Integer) args[0];
                }
                return method.invoke(stub, args);
            });
        // Read before the surface is created. The test expects one generated texture name per
        // queued task, e.g. 12 tasks mean glGenTextures counts summing to 12.
        int loaded = UpdateTaskManager.getInstance().getTasks().size();
        host.activity.gameView.renderer.onSurfaceCreated(gl, null);
        assertTrue(loaded > 0);
        assertEquals(loaded, made[0]);
        String screen = host.status();
        // A frame drawn on the new surface must leave the game on the same screen.
        host.activity.gameView.renderer.onDrawFrame(gl);
        assertEquals(screen, host.status());
    }

    /** A coming to the front on a menu shows the title's ad: the user closes it. */
    @After
    public void closeAds() {
        GameHost.closeAds();
    }
}
