package jp.co.welrenix.battlecats;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.quatetix.ads.AdController;
import com.quatetix.sdk.Aurora;

import java.util.Vector;

import jp.co.welrenix.core.app.GameManager;
import jp.co.welrenix.core.engine.AppConfig;
import jp.co.welrenix.core.engine.Screen;
import jp.co.welrenix.core.engine.SoundManager;
import jp.co.welrenix.core.engine.SpriteBatch;
import jp.co.welrenix.core.engine.StringIdLookup;
import jp.co.welrenix.core.engine.Task;
import jp.co.welrenix.core.platform.GameCenterManager;
import jp.co.welrenix.core.platform.ResourceLoader;

/**
 * Starts the game: creates the engine, the game object and the views, and runs the UI work the
 * engine queues, at 30 frames a second.
 */
public class MyActivity extends Activity implements com.tapjoy.ab, com.tapjoy.q {
    /** Frame time at 30 frames a second. */
    static final int FRAME_MILLIS = 33;

    static AdController adManager;
    /** Decides where an ad may show: the ad controller's delegate, and the gate of Aurora's popup. */
    ActivityCallback adCallback;
    static TouchSurfaceView sceneView;

    TouchSurfaceView gameView;
    DelayedHandler delayedHandler;
    ActivityReceiver receiver;
    Handler handler;
    boolean pendingResume;
    int tapjoyPoints;
    /** Hears the store: the cat-food page and the purchases. */
    final NekokanPurchaseHandler purchases = new NekokanPurchaseHandler();

    /** Runs the queued UI tasks and asks the GL view for the next frame. */
    final Runnable frame = new Runnable() {
        @Override
        public void run() {
            runPending();
            // The view renders only when dirty, so this call is what draws each frame; without it
            // the picture stays still.
            gameView.requestRender();
            // Rescheduled only after the frame's work, so one tick takes 33 ms plus that work: at
            // most about 30 frames a second (1000 / 33 ≈ 30.3). onPause removes this callback.
            handler.postDelayed(this, FRAME_MILLIS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        handler = new Handler(Looper.getMainLooper());
        FrameLayout layout = new FrameLayout(this);

        Screen screen = new Screen();
        // The shared screen is set up before the engine objects below are created. Its handler
        // runs on the main looper, the same one that runs frame.
        Screen.setInstance(screen);
        screen.setContext(this);
        screen.setHandler(handler);
        screen.setLayout(layout);
        screen.setDefaultScene(new ResetCondition());
        SpriteBatch.createInstance();
        SoundManager.create();
        StringIdLookup.setInstance(new ResourceIdLookup());
        // Created before ResourceLoader.getString and isLargeScreen are called below.
        new ResourceLoader();
        AppConfig config = new AppConfig() {
        };
        config.locale = ResourceLoader.getString("lang");
        config.soundEnabled = true;
        config.musicEnabled = true;
        AppConfig.setInstance(config);
        GameManager.getInstance().setListener(new DataCallback());
        GameCenterManager.getInstance().setListener(new ConnectionListener());
        GameConfig.getInstance().tabletMode = ResourceLoader.isLargeScreen();
        GameState.getInstance().initialize();

        gameView = new TouchSurfaceView(this);
        gameView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        sceneView = gameView;
        layout.addView(gameView);
        setContentView(layout);

        delayedHandler = new DelayedHandler(this);
        receiver = new ActivityReceiver(this);
        // Unregistered in onDestroy; the receiver picks up the resume that onResume put off while
        // the screen was locked.
        registerReceiver(receiver, new IntentFilter(Intent.ACTION_USER_PRESENT));

        adManager = AdController.getInstance();
        adCallback = new ActivityCallback(this);
        adManager.setDelegate(adCallback);
        adManager.prepare();
        Aurora.begin(this);
        Aurora.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        gameView.onResume();
        // While the screen is still locked the game waits for the unlock broadcast.
        KeyguardManager keyguard = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguard != null && keyguard.isKeyguardLocked()) {
            pendingResume = true;
        } else {
            GameState.getInstance().setActive(true);
            processDelayed();
        }
        adManager.resume();
        // Coming to the front, the game asks for the title's ad and opens Aurora's popup through
        // the ad class that aurora_config.txt names; ActivityCallback lets either show only on the
        // title, not paused.
        adManager.showAd("title");
        if (adCallback.b("title")) {
            Aurora.openPopup();
        }
        com.tapjoy.g.a().a((com.tapjoy.ab) this);
        // Starts the frame loop that onPause stops.
        handler.post(frame);
    }

    /**
     * The back key asks the scene's command first: an open page goes back or closes, and while
     * the game is loading or busy it is held (ResetCondition). Otherwise it goes to the game,
     * whose screens close their menus or go back with it.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back key never finishes the activity here.
        if (!Screen.getInstance().getScene().check()) {
            // The game picks this flag up on its own later; nothing else is done now.
            GameState.getInstance().backPending = true;
        }
    }

    @Override
    protected void onPause() {
        // The frame loop stops first, so no queued task or render runs after the state below is
        // saved and released.
        handler.removeCallbacks(frame);
        adManager.pause();
        // Cleared so that an unlock broadcast arriving after the pause does not resume the game.
        pendingResume = false;
        GameState.getInstance().setActive(false);
        GameState.getInstance().saveState();
        GameState.getInstance().onRelease();
        gameView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        adManager.destroy();
        Aurora.destroy();
        super.onDestroy();
    }

    /** The resume work that waits while the screen is locked. */
    void processDelayed() {
        GameState.getInstance().onInit();
        GameState.getInstance().onStart();
    }

    /** Runs each task the engine queued; a task that does not finish by itself shows its dialog. */
    void runPending() {
        Vector pending = Screen.getInstance().getPending();
        // Emptiness is checked on every pass, so a task queued by another task still runs in this
        // same tick, in queue order.
        while (!pending.isEmpty()) {
            Task task = (Task) pending.remove(0);
            if (!task.run()) {
                AlertDialog.Builder dialog = task.buildDialog();
                if (dialog != null) {
                    dialog.show();
                }
            }
        }
    }

    /** The offer wall's balance: asks to spend it, on the UI thread. */
    @Override
    public void onPoints(int points) {
        handler.post(new TapjoyRequestRunnable(this, points));
    }

    /** The points were spent: they are credited once. */
    @Override
    public void onPointsSpent(int amount, int balance) {
        handler.post(new TapjoyRewardRunnable(this));
    }

    @Override
    public void onSpendFailed(int amount) {
        // A failed spend leaves no points to credit.
        tapjoyPoints = 0;
    }

    /** New points were earned: asks for the balance. */
    @Override
    public void onPointsEarned(int amount) {
        com.tapjoy.g.a().a((com.tapjoy.ab) this);
    }
}
