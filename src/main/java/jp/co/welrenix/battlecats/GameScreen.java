package jp.co.welrenix.battlecats;

import java.lang.reflect.Array;

import jp.co.welrenix.core.engine.Screen;

/**
 * Root of the screen chain. Holds every field the screens and GameState share, the input, size and
 * length helpers the screens call on this, and the lifecycle methods GameState overrides.
 */
public class GameScreen {

	// ---- fields added for GameState's own logic ----
	/** isRunning(): set by setActive. */
	boolean active;
	/** markDirty(): save at the next step change. */
	boolean saveDirty;
	/** Menu screen that started the running battle; the battle returns there. */
	int battleFrom = 9;
	/** Popup / tutorial overlay text and its label. */
	String overlayText;
	jp.co.welrenix.core.engine.Texture overlayLabel;
	/** BS.12 stamp phase (split from the renderer's phase). */
	int stampPhase;
	// ---- end of fields added for GameState ----

	/** Frame update; GameState overrides it. */
	public void update() {
	}

	/** Frame draw; GameState overrides it. Screens call it before they leave. */
	public void drawFrame() {
	}

	/** Boot and load; GameState overrides it. */
	public void initialize() {
	}

	/** Touch input: event 0 down, 1 move, 2 up; GameState overrides it. */
	public void onPointerEvent(int event, int x, int y, int pointer) {
	}

	/** Resume; GameState overrides it. */
	public void onStart() {
	}

	/** Surface and sound set-up; GameState overrides it. */
	public void onInit() {
	}

	/** Sound release; GameState overrides it. */
	public void onRelease() {
	}

	// ---- top-level state ----

	/** The top-level state (4, 98, 99, 100, 300, 999, 1000). */
	int currentStep() {
		return state;
	}

	/** Same as currentStep(), for code outside the chain. */
	public int getState() {
		return currentStep();
	}

	/** Switches the top-level state. */
	void changeScreen(int next) {
		state = next;
	}

	/** True while the game is active (setActive). */
	public boolean isRunning() {
		return active;
	}

	/** Marks the game active or not; the screens call it with true at the end of their init. */
	public void setActive(boolean on) {
		active = on;
	}

	void refresh(boolean on) {
		setActive(on);
	}

	void applySettings(boolean on) {
		setActive(on);
	}

	void resetMode(boolean on) {
		setActive(on);
	}

	void setPaused(boolean on) {
		setActive(on);
	}

	// ---- sizes ----

	/** Logical screen width (960 or more). */
	int screenWidth() {
		return Screen.getInstance().getLogicalWidth();
	}

	int getScreenWidth() {
		return screenWidth();
	}

	/** Logical screen height. */
	int screenHeight() {
		return 640;
	}

	int getScreenHeight() {
		return screenHeight();
	}

	/** Length of any array. */
	int lengthOf(Object array) {
		return Array.getLength(array);
	}

	int len(Object array) {
		return lengthOf(array);
	}

	int length(Object array) {
		return lengthOf(array);
	}

	// ---- touch ----
	// The frame update latches the pointer events: settled is true while a finger is down,
	// touchHeld is true on the frame of the press, started on the frame of the release;
	// camX/camY is the touch position this frame, prevCamX/prevCamY last frame's and
	// anchorX/anchorY where the touch began.

	/** A finger is down. */
	boolean isTouching() {
		return settled;
	}

	boolean isTouchHeld() {
		return isTouching();
	}

	boolean isPressed() {
		return isTouching();
	}

	boolean isTouchingAny() {
		return isTouching();
	}

	boolean touchHeld() {
		return isTouching();
	}

	/** The finger went down this frame. */
	boolean isTouchPressed() {
		return touchHeld;
	}

	/** The finger was lifted this frame: a button fires. */
	boolean isTapped() {
		return started;
	}

	boolean isTouchReleased() {
		return isTapped();
	}

	boolean isTouchDown() {
		return isTapped();
	}

	boolean hasTapReady() {
		return isTapped();
	}

	boolean isReleased() {
		return isTapped();
	}

	boolean touchPressed() {
		return isTapped();
	}

	boolean touchReleased() {
		return isTapped();
	}

	/** The back key was pressed. */
	boolean isBackPressed() {
		return backPressed;
	}

	boolean isCancelled() {
		return isBackPressed();
	}

	/** A finger has been down for a second or more. */
	boolean isHeldLong() {
		return isTouching() && holdFrames >= 30;
	}

	/** The touch is inside the rectangle (x, y, w, h). */
	boolean hitTest(int x, int y, int w, int h) {
		return camX >= x && camX <= x + w && camY >= y && camY <= y + h;
	}

	boolean isTouchInRect(int x, int y, int w, int h) {
		return hitTest(x, y, w, h);
	}

	boolean isTouchIn(int x, int y, int w, int h) {
		return hitTest(x, y, w, h);
	}

	boolean hitRect(int x, int y, int w, int h) {
		return hitTest(x, y, w, h);
	}

	int touchX() {
		return camX;
	}

	int getTouchX() {
		return touchX();
	}

	int touchY() {
		return camY;
	}

	int getTouchY() {
		return touchY();
	}

	/** Touch position on the last frame. */
	int prevTouchX() {
		return prevCamX;
	}

	int getPrevTouchX() {
		return prevTouchX();
	}

	int previousTouchX() {
		return prevTouchX();
	}

	int lastX() {
		return prevTouchX();
	}

	int startX() {
		return prevTouchX();
	}

	int prevTouchY() {
		return prevCamY;
	}

	/** Where the current touch began. */
	int touchStartX() {
		return anchorX;
	}

	int getTouchStartX() {
		return touchStartX();
	}

	int getTouchStartY() {
		return anchorY;
	}

	// ---- leaving a screen: draw the last frame first ----

	void endScene() {
		drawFrame();
	}

	void releaseInput() {
		drawFrame();
	}

	void clearInput() {
		drawFrame();
	}

	void cleanup() {
		drawFrame();
	}

	void clearScene() {
		drawFrame();
	}

	void clearStage() {
		drawFrame();
	}

	void onStageStart() {
		drawFrame();
	}

	void prepareExit() {
		drawFrame();
	}

	void startTransition() {
		drawFrame();
	}
}
