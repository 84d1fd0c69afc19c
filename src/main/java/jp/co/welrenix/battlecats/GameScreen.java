package jp.co.welrenix.battlecats;


import java.lang.reflect.Array;
import java.util.Calendar;

import javax.microedition.khronos.opengles.GL10;

import jp.co.welrenix.core.account.AccountManager;
import jp.co.welrenix.core.engine.Animation;
import jp.co.welrenix.core.engine.AnimationData;
import jp.co.welrenix.core.engine.FetchStatus;
import jp.co.welrenix.core.engine.PageEvent;
import jp.co.welrenix.core.engine.Point;
import jp.co.welrenix.core.engine.Screen;
import jp.co.welrenix.core.engine.SpriteBatch;
import jp.co.welrenix.core.engine.StringUtil;
import jp.co.welrenix.core.engine.Texture;
import jp.co.welrenix.core.engine.Transform;
import jp.co.welrenix.core.engine.WebController;
import jp.co.welrenix.core.engine.WebListener;
import jp.co.welrenix.core.platform.ResourceLoader;

/**
 * Root of the screen chain. Holds every field the screens and GameState share, the input, size and
 * length helpers the screens call on this, and the lifecycle methods GameState overrides.
 */
public class GameScreen {

	// Store products (cat food packs), shared with NekokanPurchaseHandler.
	/** Store product id of each pack. */
	static String[] productIds = { "nekokan00", "nekokan01", "nekokan02", "nekokan03", "nekokan04", "nekokan05", "nekokan06", "nekokan07" };
	/** The order the shop lists the packs in. */
	static int[] productOrder = { 0, 1, 2, 3, 4, 5, 6, 7 };
	/** Cat food in each pack. */
	static int[] productAmounts = { 50, 50, 50, 150, 300, 600, 1200, 2500 };

	// Input latch and activity.
	boolean active;
	/**
	 * The latched back key isBackPressed reads. resetState clears it.
	 */
	boolean backPressed;
	/** Set by the activity when the back key is pressed; update latches it into backPressed. */
	boolean backPending;
	/**
	 * Frames the current touch has lasted. isHeldLong fires from 30 on.
	 */
	int holdFrames;

	// Battle, boot and overlays (GameState).
	int activePointer;
	int adFlag;
	int aiChoice;
	int aiPhase;
	int aiState;
	int[] aiTimer = new int[1];
	boolean[] alive = new boolean[50];
	int[] alphas = new int[3];
	boolean altPose;
	Point anchor = new Point();
	Point anchorPoint = new Point();
	int[] animA = new int[1];
	int[] animB = new int[2];
	int[] animOffsetX = new int[1];
	/** The battle's units, [side][slot][field]: the cats' side 0 and the enemies' side 1, slot 0 the base. */
	int[][][] animStates = new int[2][50][34];
	int[] animTimes = new int[2];
	boolean autoBattle;
	boolean awaitingAccount;
	/**
	 * filled() puts a new instance in every slot, so no element starts as null.
	 */
	Animation[] baseAnims = filled(new Animation[10]);
	int[] basePosition = new int[10];
	int battleFrom;
	int bestScore;
	Texture[] bgTextures = filled(new Texture[10]);
	int[] bgmId = { 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 };
	int[] blinkCounters = new int[10];
	int blinkMax;
	/**
	 * Base values of the eleven upgrades (the upgrade screen's cards, the map's stamina, the
	 * battle's rates), each raised by its level in bonusLevels: [0] cannon damage, [1] cannon range,
	 * [2] cannon charge frames, [7] cool-down, [8] money per kill and [9] XP per victory (percent),
	 * [10] stamina. Made-up numbers that let the game be played.
	 */
	int[] bonusBase = { 100, 10, 300, 0, 0, 0, 0, 0, 100, 100, 50 };
	boolean bonusEventActive;
	int[] bonusItems = new int[10];
	/** The upgrades' levels, bought on the upgrade screen. */
	int[] bonusLevels = new int[11];
	/** The treasures' rates, one per upgrade, a percent for each treasure's level in slotLevels. */
	int[] bonusRates = new int[11];
	int bonusScore;
	int bonusTime;
	Animation bossAnim = new Animation();
	AnimationData[][] bossData = filled(new AnimationData[10][10]);
	boolean[] bossEffects = new boolean[10];
	int bossIdx;
	int[] bossScale = new int[10];
	/**
	 * Same array as bossScale: a write through either name is seen through both.
	 */
	int[] frameCounts = bossScale;
	int[] bounceOffsetY = new int[1];
	boolean burstActive;
	int burstOffset;
	int burstStep;
	int burstTimer;
	boolean[] buttonHovered = new boolean[15];
	int[] buttonScaleIdx = new int[10];
	Texture[] buttonTextures = filled(new Texture[10]);
	boolean[] buttonVisible = new boolean[6];
	Transform camTransform = new Transform();
	boolean cameraAtEnd;
	int[] candidateIdx = new int[10];
	int[] candidates = new int[10];
	float[] cannonAngles = new float[3];
	int cannonTarget;
	/** The cannon wave's frames: a wave's timer starts at their count and hits at 4. */
	int[] cannonWaveFrames = new int[10];
	Texture[] cardImages = filled(new Texture[10]);
	int[][] castleSizes = new int[10][3];
	boolean catFoodPending;
	int[] catTypeIds = new int[10];
	boolean challengeMode;
	int chapterCleared;
	AnimationData[] characterAnims = filled(new AnimationData[2]);
	/**
	 * Same array as characterAnims.
	 */
	AnimationData[] resultAnimations = characterAnims;
	int characterId;
	Texture[] characterImages = filled(new Texture[10]);
	Animation characterModel = new Animation();
	/**
	 * Same object as characterModel.
	 */
	Animation resultAnimator = characterModel;
	String[][] characterTexts = new String[10][10];
	/**
	 * Same array as characterTexts.
	 */
	String[][] resultMessages = characterTexts;
	String[][] choices = new String[10][10];
	int[][] clearCounts = new int[10][51];
	boolean clearPending;
	int clearedOnce;
	Texture[] coinImages = filled(new Texture[10]);
	int combo;
	int[] config = new int[6];
	String[][] confirmTexts = new String[1][2];
	FetchStatus connectionState = new FetchStatus();
	int continueAvailable;
	int continueMode;
	int cooldown;
	int[] cooldowns = new int[10];
	int countdown;
	int[] counts = new int[10];
	int currentGroup;
	int currentLevelIndex;
	int currentYear;
	Texture[] cursorImgs = filled(new Texture[1]);
	boolean dailyDone;
	DataStore dataStore = new DataStore();
	int[] dayCounters = new int[31];
	AnimationData[][] deathAnims = filled(new AnimationData[2][1]);
	int[][] debris = new int[10][5];
	boolean debrisActive;
	/** The account service's post dialog, which the victory's share shows after the post. */
	AccountManager dialog = AccountManager.getInstance();
	boolean dialogActive;
	/** The battle results' texts by row; row 2 the defeat panel's lines. */
	String[][] dialogTexts = new String[22][10];
	Texture dialogTexture = new Texture();
	int direction;
	int[] displayFlags = new int[4];
	boolean done;
	int[] dragAngles = new int[1];
	int[] dragOffsets = new int[3];
	int[] dropOffsets = new int[10];
	String[][] edMessages = new String[10][10];
	String[] edTexts = new String[10];
	AnimationData[][] effectAnimations = filled(new AnimationData[4][2]);
	Animation[][] effectAnimators = filled(new Animation[4][2]);
	Animation[][] effectAnims = filled(new Animation[10][10]);
	int[] effectColumns = new int[10];
	AnimationData[][] effectData = filled(new AnimationData[10][10]);
	int[] effectRates = new int[3];
	int[] effectRows = new int[10];
	Texture[] effectSprites = filled(new Texture[1]);
	Texture[] effectTextures = filled(new Texture[10]);
	int[][][] effects = new int[2][55][3];
	double elapsed;
	Animation[] enemyAnims = filled(new Animation[10]);
	AnimationData[][] enemyData = filled(new AnimationData[10][10]);
	int[] enemyIds = new int[10];
	/** The help overlay finds an enemy's model by its type in enemyIds, as deckUnitIds. */
	int[] deckUnitIds = enemyIds;
	/** Enemy stats by enemy type: [6] the reward, the rest as allocateUnitSlot reads them. */
	int[][] enemyStats = new int[33][13];
	int[] enemyTypeIds = new int[10];
	/**
	 * Same array as enemyStats.
	 */
	int[][] enemyUnitData = enemyStats;
	int[] eventStages = new int[10];
	int exitCode;
	int[] exitFlags = new int[6];
	boolean exitRequested;
	boolean facebookLink;
	String[] firstLoseTexts = new String[10];
	int[] flagsArr = new int[4];
	/** The help overlay's effects leave their flags where the battle reads them. */
	int[] effectFlags = flagsArr;
	int focusSlot;
	Animation[] fontA = filled(new Animation[2]);
	AnimationData[][] fontIdsB = filled(new AnimationData[10][4]);
	Animation[] fontsB = filled(new Animation[10]);
	int[] frameTable = new int[10];
	int frameTick;
	int[] frames = new int[6];
	boolean freeScroll;
	/** The leaderboard the high score goes to. */
	String gameCenterId = "highscore";
	Texture[] gaugeTextures = filled(new Texture[10]);
	int gaugeValue;
	String[][] giftMessages = new String[10][10];
	GL10 gl;
	String[][] itemExplanations = new String[10][10];
	int[] gradientColors = new int[4];
	int[] gradientX = new int[4];
	int[] gradientY = new int[4];
	int groundY;
	String[] headerTexts = new String[8];
	String[] warning1Texts = headerTexts;
	int[] hintChars = new int[10];
	int[] hintIdx = new int[1];
	int hintMode;
	int[][] hitEffects = new int[10][3];
	int[][][] hitFx = new int[50][2][3];
	int[][][] hits = new int[10][10][3];
	int[] holdCounters = new int[10];
	boolean hover;
	int hoverSlot;
	int[] hoverTimers = new int[2];
	int hudOffsetY;
	int[][] hudRects = new int[5][4];
	Texture[] iconImages = filled(new Texture[10]);
	Texture[] iconTextures = filled(new Texture[10]);
	String introSubText;
	String godName;
	int[] introTable = new int[10];
	/**
	 * Same array as introTable.
	 */
	int[] logoScaleTable = introTable;
	String[][] introTexts = new String[1][2];
	int introTick;
	boolean isSpecial;
	int[] itemFlags = new int[4];
	int[] itemLevels = new int[10];
	int[] itemTimers = new int[10];
	int justCleared;
	AnimationData[][] labelIds = filled(new AnimationData[2][2]);
	int[] laneCounters = new int[6];
	int[] laneCounts = new int[10];
	int[][] laneSlots = new int[10][10];
	int[] laneStates = new int[10];
	int[] laneTimers = new int[10];
	int langIndex;
	int lastHour;
	int lastMinute;
	int lastPhase;
	int lastSecond;
	int layoutOffsetY;
	int[] layoutOffsets = new int[3];
	int[][] levelTable = new int[10][3];
	int lives;
	int loadState;
	boolean[] lockFlags = new boolean[4];
	String loginToken;
	String[][][] loseTexts = new String[10][10][10];
	AnimationData[] markerData = filled(new AnimationData[10]);
	int[] markerKinds = new int[10];
	Texture[] markerTextures = filled(new Texture[10]);
	int maxGauge;
	int maxItems;
	int[] menuButtonCounters = new int[8];
	/**
	 * Same array as menuButtonCounters.
	 */
	int[] itemButtonCounters = menuButtonCounters;
	boolean[] menuButtonHover = new boolean[8];
	int[][] menuButtonRects = new int[8][4];
	/** The help overlay's buttons: its draw shows the press where its update hit-tests. */
	int[][] itemButtonRects = menuButtonRects;
	int[] menuCounters = new int[29];
	/**
	 * Same array as menuCounters, whose entries 7 to 16 also hold the help overlay's shakes.
	 */
	int[] popupState = menuCounters;
	boolean[] menuFlags = new boolean[2];
	/**
	 * Same two flags as menuFlags, resultShown and hidden. Writing one name changes all four.
	 */
	boolean[] popupFlags = menuFlags;
	float[] menuFloats = new float[2];
	/** The sheets every screen shares: 0 the curtains, 1 the title's and the pause menu's, 2 the buttons, 4 the digits. */
	Texture[] menuImgs = filled(new Texture[5]);
	int[] menuOffsetsX = new int[1];
	int[] menuOffsetsY = new int[3];
	/**
	 * Same array as menuOffsetsY.
	 */
	int[] popupOffsets = menuOffsetsY;
	int[] menuScaleIdx = new int[13];
	int[] menuValues = new int[10];
	int[] menuVelocities = new int[2];
	String[] messageTexts = new String[29];
	String[] treasure1Names = messageTexts;
	int modeSel;
	/** Music by stage, three entries a stage: [0] the music, [1] the base-HP percentage that switches it, [2] the music it switches to (made-up numbers: the map's battle track, snd007, no switch). */
	int[] musicIds = { 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7, 7, 0, 7 };
	/** The music parameter of the server requests (music on). */
	String musicKey = "m=1";
	int netStep;
	int newIndex;
	int nextSlot;
	/**
	 * Same array as enemyAnims, as are skeletons and unitModels.
	 */
	Animation[] numFonts = enemyAnims;
	AnimationData[][] numIds = filled(new AnimationData[10][4]);
	Texture[] numberTextures = filled(new Texture[10]);
	String[] opTexts = new String[10];
	int openingState;
	/** The help overlay's four options' costs in cat food (made-up numbers). */
	int[] optionCosts = { 50, 100, 150, 200 };
	/**
	 * Same array as optionCosts.
	 */
	int[] itemCosts = optionCosts;
	/** The effect each help option plays and leaves: 0 the heal, 1 the hit on every enemy, 2 the push back, 3 the cooldown reset. */
	int[] optionEffectIds = { 1, 2, 0, 3 };
	/** The Option file as read: [0][0] by the title, [1] the quit question's three lines. */
	String[][] optionTexts = new String[2][3];
	/**
	 * Same array as optionTexts, as is options.
	 */
	String[][] buttonLabels = optionTexts;
	/** The quit question draws its lines from the Option file, as the help overlay restores them. */
	String[][] options = optionTexts;
	int[][] order = new int[201][3];
	boolean overlayEnabled;
	Texture overlayImage = new Texture();
	Texture overlayLabel = new Texture();
	String overlayText;
	int[] pageCounters = new int[5];
	Texture[] panelImages = filled(new Texture[1]);
	int[] panelMode = new int[1];
	/**
	 * Same texture object as dialogTexture.
	 */
	Texture panelTex = dialogTexture;
	Texture[] panelTextures = filled(new Texture[10]);
	int[][] particles = new int[10][5];
	boolean pendingFlag;
	boolean pendingFlush;
	int pendingRequests;
	/**
	 * ResetCondition's pending flag, split from the main menu's pendingFlags (2 once its first
	 * list is seen, which would hold every back key from then on); nothing in the tree raises it.
	 */
	int[] requestFlags = new int[1];
	boolean pendingRetry;
	int pendingReward;
	int pendingScore;
	boolean pendingStart;
	int pendingUnit;
	String[] pictureBookQuestions = new String[10];
	String[][] pictureBookTexts = new String[10][10];
	String playerId;
	/** Unit stats by unit id and form: [6] the cost, [7] the cool-down, the rest as allocateUnitSlot reads them. */
	int[][][] playerUnitData = new int[30][3][14];
	Point point = new Point();
	Texture pointerImage = new Texture();
	/** One row for each popup id (GameState.POPUP_IDS). */
	String[][] popUpMessages = new String[21][10];
	int[] popupCounters = new int[10];
	int[] popupOrigin = new int[1];
	int popupScaleIndex;
	/** The result panels open through these sizes, in percent (made-up steps; the last is full size). */
	int[] popupScales = { 10, 20, 30, 40, 50, 60, 70, 80, 90, 100 };
	/** The victory's drop pages open through the same scale steps as the result panels. */
	int[] pageList = popupScales;
	boolean popupShown;
	int[] popupValues = new int[10];
	int[] posXs = new int[50];
	int[] posYs = new int[50];
	boolean postgameEventActive;
	int postgameUnlocked;
	int[] productIndices = new int[8];
	int[][][] projected = new int[10][2][8];
	FetchStatus purchaseHandler = new FetchStatus();
	/**
	 * Same object as purchaseHandler.
	 */
	FetchStatus loginCallback = purchaseHandler;
	int purchaseStatus;
	Animation[] rareAnims = filled(new Animation[10]);
	int[][] records = new int[10][16];
	int[] researchLevels = new int[8];
	int resetHour;
	int resetMinute;
	boolean resetRequested;
	int resetSecond;
	int resetTimer;
	/** Hears the web view close: the game may start its next request. */
	WebListener resourceList = new WebListener() {
		/** The page's bar has one button, its close button. */
		@Override
		public void onProgress(int index) {
			// The bar has only a close button, so any index closes the view.
			WebController.getInstance().closeWebView();
		}

		@Override
		public void onFinish() {
			// A netStep of 0 lets the next request start.
			netStep = 0;
		}

		/** The cat-food page's pack links, "nekokan:<n>", buy pack n. */
		@Override
		public void onEvent(PageEvent event) {
			((MyActivity) Screen.getInstance().getActivity()).purchases.purchase(productIds[Integer.parseInt(event.url.substring(8))]);
		}
	};
	int resultCode;
	/** [0] the help overlay is open (the battle waits, the draw shows it), [1] one of its options is open. */
	boolean[] resultShown = menuFlags;
	/**
	 * Same array as menuFlags.
	 */
	boolean[] hidden = menuFlags;
	int resultStep;
	boolean resultsVisible;
	boolean resumed;
	boolean reviewWaiting;
	int[] rewardCounts = new int[10];
	int[] rewardFlags = new int[10];
	int[] rewardLevels = new int[10];
	int[] rewardStates = new int[10];
	int[] rewardTimers = new int[10];
	int[] rollTable = new int[3];
	boolean saveDirty;
	int saveState;
	int sceneState;
	int[] scratch = new int[5];
	int scrollOffset;
	int scrollOffsetY;
	int[] scrollVelocity = new int[1];
	int selected;
	int selectedButton;
	int selectedIndex;
	Object selectedObject;
	int selectedOption;
	int[] settings = new int[5];
	/** The help overlay's ten shakes (menuCounters[7..16]), an offset each. */
	int[] shakeOffsetsX = new int[10];
	int[] shakeOffsetsY = new int[10];
	int[] shakeX = new int[1];
	String[][] shortageTexts = new String[1][2];
	boolean[] shotActive = new boolean[50];
	int[] shotAngle = new int[50];
	int[] shotSpeed = new int[50];
	int[] shotTarget = new int[50];
	int[] shotXs = new int[50];
	int[] shotYs = new int[50];
	boolean showSparkles;
	/**
	 * Same array as enemyAnims.
	 */
	Animation[] skeletons = enemyAnims;
	boolean skipFrame;
	int[] slideOffsetY = new int[1];
	int[][] slotBonuses = new int[10][3];
	int[] slotButtonX = new int[10];
	/**
	 * Same array as cooldowns.
	 */
	int[] slotCooldowns = cooldowns;
	String[][] slotDescriptions = new String[10][10];
	int[] slotForms = new int[10];
	int slotIndexA;
	int slotIndexB;
	int slotIndexC;
	int slotIndexD;
	int[][] slotOccupied = new int[10][11];
	boolean[] slotReady = new boolean[6];
	int[][] slotRects = new int[6][4];
	int[] slotTimers = new int[10];
	String[] slotTitles = new String[10];
	int[] slotUnitIds = new int[10];
	int[] slotUnits = new int[28];
	int[] slots = new int[12];
	int[][] sortBuffer = new int[52][2];
	int sortCount;
	int[] soundQueue = new int[5];
	int spacing;
	int[][] sparkles = new int[4][3];
	int[][] spawnDelay = new int[10][2];
	int[][] spawnTable = new int[10][8];
	int spawnTimer;
	int[] specialDrops = new int[2];
	boolean specialMode;
	boolean specialStageFlag;
	int[] stageBonus = new int[28];
	int[] stageCleared = new int[28];
	int stageCode;
	AnimationData[][] stageData = filled(new AnimationData[10][10]);
	String[][] stageFirstMessages = new String[10][10];
	int stageGroup;
	int stageId;
	int stageIndex;
	int[] stageKinds = new int[5];
	/** The help overlay keeps the camera within the stage's width. */
	int[] stageLengths = config;
	/**
	 * Same array as loseTexts, as is stageTips.
	 */
	String[][][] stageMessages = loseTexts;
	/**
	 * Same array as musicIds.
	 */
	int[] stageMusic = musicIds;
	int[] stageUnlocked = new int[28];
	int stampCount;
	int[] startDay = new int[2];
	int startHour;
	int startMinute;
	int[] startMonth = new int[2];
	int startSecond;
	int[] startYear = new int[2];
	int[] stateCounters = new int[10];
	int[] stats = new int[33];
	/**
	 * battleState and state2 are the same array as stats.
	 */
	int[] battleState = stats;
	int[] state2 = stats;
	int[] stepX = new int[24];
	int[] stepY = new int[24];
	int subSteps;
	int[] swapState = new int[1];
	int[] swipeDirection = new int[1];
	boolean swipeEnabled;
	int[][] techBonuses = new int[10][10];
	Transform tempMatrix = new Transform();
	Point tempPoint = new Point();
	int[] tempValues = new int[3];
	Texture[] tileTextures = filled(new Texture[10]);
	int timeLimit;
	int timer;
	int timer2;
	int[] timerState = new int[4];
	int[] timerTab = new int[1];
	int[] tipInfo = new int[2];
	int tipShown;
	String[][] tipTexts = new String[10][2];
	/** The God files are the help overlay's words: its greeting, tips, shortage warning and thanks. */
	String[][] god1Texts = introTexts;
	String[][] god2Texts = tipTexts;
	String[][] god3Texts = shortageTexts;
	String[][] god4Texts = confirmTexts;
	String titleText;
	Transform tmpTransform = new Transform();
	boolean touchCancelled;
	boolean[] touchFlags = new boolean[5];
	MultiTouchTracker touchHandler = new MultiTouchTracker();
	boolean touchHolding;
	boolean touchMoved;
	int touchX;
	int touchY;
	boolean[] transitioning = new boolean[2];
	String[][] treasure3Texts = new String[10][10];
	int[] treasureFlags = new int[10];
	int treasurePending;
	int[][] triangle = new int[2][3];
	String[][] tutorialTexts = new String[10][10];
	float[] uiTime = new float[3];
	/**
	 * Same array as fontsB.
	 */
	Animation[] unitAnims = fontsB;
	int[][] unitBonuses = new int[10][2];
	int[][][] unitHits = new int[10][10][3];
	/**
	 * Same array as enemyIds, as is deckUnitIds.
	 */
	int[] unitIds = enemyIds;
	Texture[] unitImages = filled(new Texture[10]);
	/** The enemies' models (enemyAnims), as the help overlay reads them. */
	Animation[] unitModels = enemyAnims;
	String[][][] unitNames = new String[28][10][10];
	/**
	 * Same array as unitNames, as is unitTexts.
	 */
	String[][][] unitExplanationTexts = unitNames;
	/**
	 * unitSlots and units are the same array as animStates.
	 */
	int[][][] unitSlots = animStates;
	int[][][] units = animStates;
	int unitsFull;
	int[] variant = new int[7];
	int[] vel = new int[1];
	int verticalOffset;
	Transform viewMatrix = new Transform();
	int[] viewSides = new int[7];
	int[] waitCounters = new int[10];
	String[][] warning2Texts = new String[10][10];
	boolean wasPending;
	int widthHalf;
	int[] workerLevel = new int[3];
	/**
	 * Same array as workerLevel.
	 */
	int[] workerLevels = workerLevel;
	int workerTimer;
	int world;
	int[] yOffA = new int[1];
	int[] yOffB = new int[2];
	int zoom;
	int[] zoomSteps = new int[3];

	// Opening roll (98).
	AnimationData[] backgroundFrames = filled(new AnimationData[1]);
	int[] bossFlags = new int[3];
	boolean exiting;
	int fadeState;
	int[] gradColors = new int[4];
	int[] gradX = new int[4];
	int[] gradY = new int[4];
	Texture[] lineImages = filled(new Texture[73]);
	int[] noticeFlags = new int[2];
	int[][] particleParams = new int[50][4];
	int[][][] particlePos = new int[50][2][8];
	int pendingEvent;
	int[] pulseIndex = new int[1];
	int[] pulseSizes = new int[10];
	int retryFlag;
	int phase;
	int sceneTimer;
	int sceneY;
	int[][][] screenPoints = new int[50][2][8];
	int seenFlag;
	int shakeRange;
	int[] shakeState = new int[2];
	boolean[] soundPlayed = new boolean[1];
	int stageTimer;
	int[] timers = new int[6];
	int[] unlocks = new int[33];

	// Ending roll (99).
	String[] lines = new String[10];
	int phaseTimer;
	boolean[] pulseDone = new boolean[1];
	int scrollY;

	// Title (0).
	String caption;
	Texture captionLabel = new Texture();
	int[] cardAnim = new int[3];
	int cardNumber;
	/** Width and height of each card of the deck screen, as cardSize on the upgrade screen. */
	int[][] cardSizes = new int[39][2];
	int chapterCount;
	/** A chapter is cleared: the title offers the ending's replay, the ending roll its skip button. */
	int clearedFlag;
	int[] closeCurve = new int[10];
	boolean confirmOpen;
	boolean connecting;
	int[] counters = new int[10];
	int[] currentStage = new int[10];
	Texture dialogImage = new Texture();
	boolean dragging;
	int[] effectTimers = new int[10];
	int[] extraValues = new int[10];
	int[] fadeTimers = new int[4];
	boolean finished;
	boolean[] hoverStates = new boolean[13];
	/** The image table all screens share, each under its own name: slots 0 to 5 hold the menu art the title loads; each screen frees the slots between the first and last six and loads its own (the unit cards from 11 on). */
	Texture[] images = filled(new Texture[64]);
	boolean inputBlocked;
	boolean keepPosition;
	int lastChapter;
	int layoutType;
	boolean locked;
	boolean lockedStart;
	int[][] menuButtons = new int[13][4];
	/** The battle's pause menu hits the title's options sheet (the same buttons, drawn at the same places): one array. */
	int[][] menuRects = menuButtons;
	/**
	 * The shared sheets, menuImgs, appear under many names (backgrounds, frameImages,
	 * frameTextures, panels, curtainImages, hudTextures). Replacing one slot changes it for every
	 * screen.
	 */
	Texture[] menuImages = menuImgs;
	/** The title's images, made anew by initialize and put in menuImages[0], [2] and [3]. */
	Texture titleImage;
	Texture menuImage;
	Texture msgImage;
	Texture[] backgrounds = menuImages;
	boolean menuOpen;
	int[] menuPressTimers = new int[13];
	int[] offsets = new int[5];
	int[] openCurve = new int[10];
	int[] pageCounts = new int[3];
	int[] pageInfo = new int[4];
	int pageWidth;
	int[] phases = new int[1];
	int[] pressScale = new int[10];
	int[] pressTimers = new int[16];
	boolean requestPending;
	int requestType;
	int screenOffset;
	int[] shrinkRates = new int[10];
	int[] slideTimers = new int[10];
	/** The map's 48 stages in the order of their cards (placeholder: the stage numbers in turn). */
	int[] stageOrder = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47 };
	int[][] stageStatus = new int[10][10];
	int stageType;
	boolean[] states = new boolean[10];
	String[][] texts = new String[1][1];
	int[][] titleButtons = new int[7][4];
	int[] titleDrop = new int[10];
	int topMargin;
	int[] unlockedIndex = new int[1];
	int[] velocities = new int[1];
	int[] waitTimers = new int[10];

	// Main menu hub (5).
	boolean altStart;
	boolean battleActive;
	int[] blinkTimers = new int[6];
	boolean bonusDialogPending;
	int bonusIntroSeen;
	boolean bonusUnlocked;
	int[][] buttonRects = new int[19][4];
	Calendar calendar;
	int cameraY;
	int[] cellStates = new int[30];
	int coins;
	int currentRound;
	int[] dailyFlags = new int[1];
	FetchStatus dialogListener = new FetchStatus();
	int[] dragCounts = new int[10];
	int[] edgeColor = new int[4];
	int[] edgeX = new int[4];
	int[] edgeY = new int[4];
	boolean[] endFlags = new boolean[10];
	int[] eventCounts = new int[10];
	int[] exitCounters = new int[17];
	boolean[] flags = new boolean[14];
	int[] frameCounters = new int[11];
	Texture[] frameImages = menuImages;
	int[] gauges = new int[6];
	/** The blinking "new" mark; the screens draw it as glowTexture, noticeTexture, cursorImage and newMarkImage. */
	Texture glowTexture = new Texture();
	boolean hintPending;
	int[] hitCount = new int[1];
	boolean[] hitFlags = new boolean[17];
	int[] holdCounts = new int[11];
	int[] idleFrames = new int[10];
	Inventory inventory = new Inventory();
	/** Text labels; the upgrade screen needs the most: 28 unit names and its upgrade, common, line, header and warning texts. */
	Texture[] labels = filled(new Texture[64]);
	/** The battle, its help overlay and the results draw one label array. */
	Texture[] labelImages = labels;
	/**
	 * Same array as labels, as is labelImages.
	 */
	Texture[] textLabels = labels;
	int lastDay;
	int lastMonth;
	int lastReward;
	int lastRewardParam;
	double lastStamp;
	int lastYear;
	int listMode;
	int listPos;
	int listSource;
	int lockedSlots;
	int[] markers = new int[30];
	int mode;
	int nextState;
	boolean pendingExit;
	int[] pendingFlags = new int[5];
	/** The victory results and the opening roll read the menu's pendingFlags as unlockFlags and rewards. */
	int[] unlockFlags = pendingFlags;
	int popupId;
	int progressLevel;
	int promoLevel;
	int promoPending;
	int[] pulses = new int[10];
	int[] releaseCounts = new int[10];
	int[] resetDay = new int[2];
	int[] resetMonth = new int[2];
	int[] resetYear = new int[2];
	int rewardLineCount;
	String[] rewardLines = new String[10];
	int rewardShown;
	int[] rewardValues = new int[11];
	int[][] ringPoints = new int[2][10];
	boolean roundEnded;
	int savedIndex;
	int[] savedState = new int[10];
	int[][] savedStates = new int[10][10];
	int[] scaleTable = new int[10];
	int score;
	int[] scrollPos = new int[5];
	int selectedSlot;
	boolean showHint;
	boolean showResult;
	int slideOffset;
	int slotCount;
	int[] slotOwned = new int[5];
	int slotUnlockA;
	int slotUnlockB;
	int[][] stars = new int[10][5];
	int startMode;
	int stepKind;
	int stepReady;
	String[][] textsA = new String[10][10];
	/**
	 * Each mainMenu*Texts name here is the same array as the textsA to textsE entry beside it.
	 */
	String[][] mainMenuWTexts = textsA;
	String[][] textsB = new String[10][10];
	String[][] mainMenuPTexts = textsB;
	String[][] textsC = new String[10][10];
	String[][] mainMenuUTexts = textsC;
	String[][] textsD = new String[10][10];
	String[][] mainMenuTTexts = textsD;
	String[][] textsE = new String[10][10];
	String[][] mainMenuBTexts = textsE;
	int[] tickCounts = new int[1];
	/**
	 * Same array as images, as are textures and sprites.
	 */
	Texture[] tileImages = images;
	/** The character intro's logo: the intro image its init loads (img_045_intro), nothing else loads it. */
	Texture logoImage = images[0];
	/**
	 * The countdown the menu, the map, the upgrade screen and the shop show from timerLevel 2
	 * on (timeLeft seconds): no line of the first commit sets it or says what it counts, so it stays 0.
	 */
	int timeLeft;
	int timerLevel;
	boolean tutorialActive;
	int[] tutorialSeen = new int[10];
	/**
	 * tutorialFlags, progressFlags and bonusCounts are all the same array as tutorialSeen.
	 */
	int[] tutorialFlags = tutorialSeen;
	int[] progressFlags = tutorialSeen;
	int[] bonusCounts = tutorialSeen;
	int[] tutorialSteps = new int[10];
	int[] walkFrames = new int[10];

	// Stage map (9).
	int[] animCounter = new int[4];
	int[] animMode = new int[1];
	int[] badgeTimers = new int[10];
	/**
	 * Same array as bonusBase, as is baseLimit.
	 */
	int[] baseStats = bonusBase;
	boolean bonusEntered;
	int[] bonusNotice = new int[10];
	int[] bonusStage = new int[10];
	int[] bonusState = new int[10];
	int[] bonusTimer = new int[10];
	int[] buttonPress = new int[19];
	/** Width and height of each card: the system card, 28 units and the upgrade cards; on the map, two lead cards and 48 stages. */
	int[][] cardSize = new int[50][2];
	int cardSpacing;
	int chapter;
	int[] chapterCostBonus = new int[10];
	int cloudTick;
	int[] curtainCurve = new int[10];
	int curtainOffset;
	boolean[] dialogFlags = new boolean[2];
	boolean eventEntered;
	int eventState;
	int eventTimer;
	int[] fallCurve = new int[10];
	Texture[] frameTextures = menuImages;
	int infoDelay;
	int[] infoTimer = new int[1];
	/** The map's item stock, which the shop's item rows add to as prices and the gifts as totals. */
	int[] itemCount = new int[6];
	/**
	 * Same array as itemCount, as is prices.
	 */
	int[] totals = itemCount;
	/** The map's item lines are the Item_Explanation file the start loads as itemExplanations. */
	String[][] itemDescriptions = itemExplanations;
	int itemHoldTime;
	int[] itemPress = new int[11];
	int[][] itemRects = new int[11][4];
	boolean[] itemSelected = new boolean[6];
	boolean keepItems;
	boolean[] keptItems = new boolean[6];
	int language;
	int lastStage;
	int launchPhase;
	int[] listRange = new int[2];
	int mapMode;
	int[] mapOffsetX = new int[2];
	int[] mapOffsetY = new int[2];
	int mapTick;
	String[][] messages = new String[20][10];
	/**
	 * Same array as messages.
	 */
	String[][] mainMenuPopUpTexts = messages;
	/**
	 * Same texture object as glowTexture, as are cursorImage and newMarkImage.
	 */
	Texture noticeTexture = glowTexture;
	int[] noticeTimers = new int[10];
	int offsetX;
	int[] panelTimers = new int[10];
	int returnFlag;
	int returnFromBattle;
	int[] riseCurve = new int[10];
	int[] savedRange = new int[10];
	int[] savedSelection = new int[10];
	boolean sceneLoaded;
	int[] scroll = new int[4];
	int selectedItem;
	int[] selection = new int[3];
	boolean showingItemInfo;
	int[] slideY = new int[1];
	boolean stageChosen;
	/**
	 * Same array as clearCounts.
	 */
	int[][] stageClearCount = clearCounts;
	/** Each stage's stamina cost (made-up numbers). */
	int[] stageCost = { 5, 5, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6, 6, 6, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 9, 9, 9, 9, 9, 9, 9, 9, 10, 10, 10, 10, 10, 10, 10, 10, 11, 11, 11 };
	int[][] stageCrown = new int[10][48];
	Texture[] stageNameTextures = filled(new Texture[48]);
	String[] stageNames = new String[98];
	/** The victory's share names the stage as the map does: stageNames by stageOrder. */
	String[] tweetNames = stageNames;
	/**
	 * Same array as stageOrder.
	 */
	int[] tweetIndexes = stageOrder;
	/** Each stage's place on the map, by stage number (placeholder: a zigzag eastwards). */
	int[][] stagePositions = {
			{ 200, 260 }, { 360, 360 }, { 520, 460 }, { 680, 360 }, { 840, 260 }, { 1000, 360 }, { 1160, 460 }, { 1320, 360 },
			{ 1480, 260 }, { 1640, 360 }, { 1800, 460 }, { 1960, 360 }, { 2120, 260 }, { 2280, 360 }, { 2440, 460 }, { 2600, 360 },
			{ 2760, 260 }, { 2920, 360 }, { 3080, 460 }, { 3240, 360 }, { 3400, 260 }, { 3560, 360 }, { 3720, 460 }, { 3880, 360 },
			{ 4040, 260 }, { 4200, 360 }, { 4360, 460 }, { 4520, 360 }, { 4680, 260 }, { 4840, 360 }, { 5000, 460 }, { 5160, 360 },
			{ 5320, 260 }, { 5480, 360 }, { 5640, 460 }, { 5800, 360 }, { 5960, 260 }, { 6120, 360 }, { 6280, 460 }, { 6440, 360 },
			{ 6600, 260 }, { 6760, 360 }, { 6920, 460 }, { 7080, 360 }, { 7240, 260 }, { 7400, 360 }, { 7560, 460 }, { 7720, 360 } };
	/** Stages cleared in each chapter: the map's frontier, raised by a victory there. */
	int[] stageProgress = new int[3];
	int stamina;
	boolean[] stateFlags = new boolean[14];
	int storyProgress;
	int[] targetOffset = new int[2];
	Texture[] textTextures = filled(new Texture[53]);
	Texture[] textures = images;
	String[] timerStrings = new String[28];
	/**
	 * Same array as timerStrings.
	 */
	String[] challengeModeTexts = timerStrings;
	int[] titleSlide = new int[2];
	/**
	 * Same array as bonusRates, as is upgradeRates.
	 */
	int[] treasureEffect = bonusRates;
	int[][] treasureLevels = new int[10][11];
	int[] tutorialState = new int[10];
	/**
	 * Same array as bonusLevels, as is cardLevels.
	 */
	int[] upgradeLevels = bonusLevels;
	int waitCounter;
	int walkerDirection;
	int walkerFlip;
	int walkerIndex;
	int[] walkerPath = new int[2];
	int walkerSpeed;
	int walkerStage;
	int[] walkerStep = new int[200];
	int[] walkerX = new int[200];
	int[] walkerY = new int[200];

	// Unit upgrade (7).
	int baseCost;
	int[] baseLimit = bonusBase;
	int[] blinkFrames = new int[10];
	int blinkIndex;
	boolean blinking;
	int[] bonusFlags = new int[10];
	int[] bonusOrder = new int[28];
	int[] cardFrames = new int[10];
	int[] cardFramesB = new int[10];
	int[] cardLevels = bonusLevels;
	int[] cardSeen = new int[10];
	String[][] categoryTexts = new String[10][10];
	/**
	 * Same array as categoryTexts.
	 */
	String[][] categoryExplanations = categoryTexts;
	int cellWidth;
	/** Texts no file or resource of the tree names; blank lines until they are found. */
	String[] commonTexts = blank(7);
	int costDisplay;
	/** The ten upgrade cards' XP price for each level in ten (upgrade_cost.csv). */
	int[][] costTable = new int[10][10];
	int[] countsBoundary = new int[2];
	Texture cursorImage = glowTexture;
	boolean debugSkip;
	int[] dialogTimers = new int[10];
	boolean disabledFlag;
	int[] easeTable = new int[10];
	int freeFlag;
	int freeFlagB;
	int languageIndex;
	int[] limitedUnitFlags = new int[2];
	int maxLevel;
	int[] navState = new int[6];
	/** The deck and its forms, where a bought unit joins it (deckUnits, deckForms). */
	int[] ownedIds = slotUnitIds;
	int[] ownedStates = slotForms;
	Texture[] panels = menuImages;
	int penalty;
	int[] popupTimers = new int[10];
	int[] pressFrames = new int[10];
	/**
	 * progress and the names after it all share stageProgress.
	 */
	int[] progress = stageProgress;
	int[] chapterProgress = progress;
	int[] clearedStages = progress;
	/** The main menu reads the chapters' progress as starCounts. */
	int[] starCounts = progress;
	int[] scores = progress;
	/** The units owned; the save and the first start's unit 0 call them stageUnlocked. */
	int[] purchased = stageUnlocked;
	int scaleValue;
	int[] scrollExtra = new int[10];
	int selectedCard;
	/** The upgrade screen's flashing card, one flag a card (as cardSize). */
	int[] selectedFlags = new int[50];
	int[] shownNotices = new int[2];
	int[] slotIndex = new int[6];
	int[] slotOrder = new int[10];
	int specialUnitFlag;
	int[] specialUnitFlags = new int[1];
	Texture[] sprites = images;
	String[] sysNames = new String[10];
	/**
	 * Same array as sysNames.
	 */
	String[] godExplanationTexts = sysNames;
	int[][] unitData = new int[28][16];
	int[] unitLevelState = new int[28];
	String[][] upgradeNames = new String[10][10];
	/**
	 * Same array as upgradeNames.
	 */
	String[][] catExplanationTexts = upgradeNames;
	int[] upgradeRates = bonusRates;
	/**
	 * Same array as treasureLevels, as is slotLevels.
	 */
	int[][] upgradeTable = treasureLevels;
	int warnTimer;

	// Equip / formation (3).
	int[] animCounters = new int[11];
	boolean blocked;
	boolean cardDragging;
	int[] cardScale = new int[2];
	int costBonus;
	int[] curtainOffsets = new int[10];
	int curtainPos;
	/** The deck's forms, which the battle reads as slotForms. */
	int[] deckForms = slotForms;
	Texture[] deckImages = filled(new Texture[11]);
	/** The deck (unit id + 2, -1 empty), which the battle deploys from as slotUnitIds. */
	int[] deckUnits = slotUnitIds;
	int dragFade;
	int dragOffsetX;
	int dragOffsetY;
	int dragSlot;
	int[] effectCounters = new int[10];
	int[] faceAltOffsets = new int[10];
	int[] faceOffsets = new int[10];
	int[] faceType = new int[1];
	int[] flipScales = new int[10];
	int formChangeFrame;
	boolean formChanging;
	boolean[] hoverFlags = new boolean[19];
	int infoFrame;
	boolean infoOpen;
	int[] infoScales = new int[10];
	/** Texts no file or resource of the tree names; blank lines until they are found. */
	String[] infoTexts = blank(9);
	int[] labelIndices = new int[5];
	int[] loadingOffsets = new int[2];
	String[][] lockedTexts = new String[10][10];
	/**
	 * Same array as lockedTexts.
	 */
	String[][] unitExplanationOffTexts = lockedTexts;
	/** Texts no file or resource of the tree names; blank lines until they are found. */
	String[] markTexts = blank(6);
	int[] motionTimers = new int[10];
	int[] neighborStages = new int[10];
	Texture newMarkImage = glowTexture;
	int[] noticeStates = new int[10];
	boolean overlayQueued;
	boolean overlayShown;
	int[] pageState = new int[6];
	int[] pointerY = new int[2];
	int[] pressBounce = new int[10];
	int[] pressCounters = new int[16];
	int processNo;
	int[] savedPageState = new int[10];
	int[] scrollSpeed = new int[1];
	boolean scrolling;
	int[] slotHoverCounts = new int[10];
	int[][] slotOffsets = new int[10][4];
	int[][] slotPositions = new int[10][2];
	boolean[] stageChange = new boolean[2];
	int[] stageIds = new int[28];
	int[] stageUnits = new int[10];
	/** The deck screen's categories seen, one a category (as neighborStages). */
	int[] stageVisited = new int[10];
	int[] temp = new int[2];
	int[] tutorialCounters = new int[10];
	/** The form of each unit, which the upgrade screen keeps as unitLevelState. */
	int[] unitForms = unitLevelState;
	int[] unitLevels = new int[50];
	/** The units bought, which the upgrade screen keeps as purchased. */
	int[] unitOwned = purchased;
	/**
	 * Same array as playerUnitData.
	 */
	int[][][] unitStats = playerUnitData;
	/** The unit table the upgrade screen reads as unitData. */
	int[][] unitTable = unitData;
	/** The unit texts the upgrade screen reads as unitNames. */
	String[][][] unitTexts = unitNames;

	// Treasure pages (6).
	boolean busy;
	int[][] buttons = new int[16][4];
	/** The treasure words the battle result reads as messageTexts (Treasure1). */
	String[] captions = messageTexts;
	/** The curtain halves are the menus' shared sheet, slot 0 (img005), as the other screens draw them. */
	Texture[] curtainImages = menuImages;
	int detailIndex;
	int[] enemyStates = new int[10];
	int[] enemyWallStates = new int[10];
	int[] faceFrames = new int[10];
	int[] faceFramesAlt = new int[10];
	int[] faceStates = new int[1];
	boolean[] hovered = new boolean[15];
	String[] itemNames = new String[49];
	/** Treasure2: one effect line per item, 49 per layout (language 1 reads from 49 on). */
	String[] itemTexts = new String[98];
	/** The victory's drop names its treasure as the treasure pages do (Treasure2). */
	String[] suffixTexts = itemTexts;
	/**
	 * Same array as itemTexts.
	 */
	String[] treasure2Names = itemTexts;
	boolean modalOpen;
	int modeIndex;
	int[] newMarks = new int[10];
	int offsetY;
	int[] ownWallStates = new int[10];
	String[][] pageTitles = new String[11][1];
	/** The victory's drop page names the treasure page it lands on (PageName): the update as stageTitles, the draw as stageTexts. */
	String[][] stageTitles = pageTitles;
	/**
	 * stageTexts and pageNames are the same array as pageTitles.
	 */
	String[][] stageTexts = pageTitles;
	String[][] pageNames = pageTitles;
	int[][] pageValues = new int[10][10];
	int[][] points = new int[10][2];
	boolean popupClosing;
	boolean popupOpen;
	int[] pressScales = new int[10];
	int[] scrollAux = new int[10];
	int[] scrollX = new int[2];
	int[] slideCurve = new int[10];
	int[] slideOffsets = new int[2];
	/**
	 * Same array as slideOffsets, as is resultAnimation.
	 */
	int[] phaseDurations = slideOffsets;
	int[] slotCounts = new int[3];
	int[][] slotIds = new int[11][8];
	int[][] slotStates = new int[10][49];
	/** The victory's treasure grades (1-3), which the pages read as slotStates. */
	int[][] stageGrades = slotStates;
	int[] terrainStates = new int[10];
	int[] unitStates = new int[10];
	int[] wallStates = new int[10];
	boolean[] windowFlags = new boolean[2];

	// Pictorial book (8).
	AnimationData[][] actorFrames = filled(new AnimationData[1][4]);
	Point actorSize = new Point();
	Animation[] actors = filled(new Animation[1]);
	/** The sheet of the enemy the book's preview shows. */
	Texture[] actorImages = filled(new Texture[1]);
	int[] angleTable = new int[10];
	int[] bigKeys = new int[10];
	/** The preview's jump, a step for each of its 24 frames. */
	int[] cellDeltas = new int[24];
	/** The enemy types met, one a type (as enemyStats). */
	int[] cellEnabled = new int[33];
	/** The enemy types met, which the battle marks as unlocked and the book reads as cellEnabled. */
	int[] unlocked = cellEnabled;
	int[] cellIndices = new int[3];
	int[] cellLabels = new int[28];
	int[] flagsA = new int[10];
	int[][] hitBoxes = new int[16][4];
	int[] hitTimers = new int[16];
	int lastCell;
	int[] levelStates = new int[10];
	int[] offsetBuf = new int[4];
	int[] panelWidths = new int[2];
	int[] phaseFlags = new int[1];
	int[] resultCounts = new int[10];
	int[] segmentCounts = new int[3];
	boolean[] sfxFlags = new boolean[15];
	int[] sizeTable = new int[10];
	int[] stageCounters = new int[10];
	int[] stageMarks = new int[10];
	int[] stageValues = new int[10];
	int[] stepTable = new int[10];
	int stopFlag;
	int[] tableA = new int[10];
	int[] tableB = new int[10];
	int[] velocityCount = new int[10];

	// Item shop (999).
	int[] animTimers = new int[16];
	int baseScale;
	int[] bgModes = new int[1];
	int[] bgOffsetsA = new int[10];
	int[] bgOffsetsB = new int[10];
	int bgShift;
	boolean[] blockFlags = new boolean[2];
	int cellSize;
	int[] cursor = new int[3];
	int[] fLevels = new int[10];
	int[] fingerIds = new int[10];
	int[] fingerState = new int[10];
	boolean flagIn;
	boolean flagIo;
	int[] hitCounts = new int[10];
	int[][] hitRects = new int[15][4];
	int[] hjStates = new int[10];
	int[] hqStates = new int[10];
	Texture[] hudTextures = menuImages;
	String[][] infoLines = new String[11][10];
	/** The help overlay's options are the God items: their names and lines. */
	String[][] optionDescriptions = infoLines;
	/**
	 * Same array as infoLines.
	 */
	String[][] godItemExplanations = infoLines;
	int initState;
	int[] labelIndex = new int[2];
	int[] levels = new int[11];
	boolean paused;
	int overlayPhase;
	int[][] positions = new int[12][2];
	boolean[] pressedFlags = new boolean[15];
	int[] prices = itemCount;
	int quota;
	int[] readyFlags = new int[10];
	int[] requirements = new int[11];
	/** The XP each XP row of the shop (6 on) sells; no line of the first commit gives the amount. */
	int[] xpAmounts = new int[11];
	/**
	 * Same array as pendingFlags.
	 */
	int[] rewards = pendingFlags;
	int[] rowCounts = new int[3];
	int[] scaleIdx = new int[2];
	int[] scrollOffsets = new int[2];
	int[] sizes = new int[10];
	int[] slideSteps = new int[10];
	int[] stageStart = new int[1];
	int[] swipeCounts = new int[10];
	String[] textCodes = new String[10];
	/**
	 * optionNames and godItemNames are the same array as textCodes.
	 */
	String[] optionNames = textCodes;
	String[] godItemNames = textCodes;
	int tickets;
	int timeMode;
	int touchTimer;
	int[] velocity = new int[1];

	// Login stamp card (9999).
	int[][][] cellData = new int[2][1][30];
	int[] cellIndexes = new int[3];
	AnimationData[] stampAnims = filled(new AnimationData[2]);
	Texture[] stampImages = filled(new Texture[2]);
	Animation[] stampModels = filled(new Animation[2]);
	int stampPhase;
	String[] strings = new String[19];
	/**
	 * Same array as strings.
	 */
	String[] stampMessages = strings;

	// The top-level state, the camera and the held touches.
	int anchorX;
	int anchorY;
	int camX;
	int camY;
	int prevCamX;
	int prevCamY;
	boolean settled;
	boolean started;
	int state;
	boolean[] touchHeld = new boolean[16];
	/** The finger went down this frame (latched by update). */
	boolean pressedNow;

	// Fields added for GameState's own logic.
	/** Exit fade of the two text rolls, 0 to 255 (processFade / drawFade). */
	int fadeLevel;
	/** The sheets of the stage's enemies, one per enemy slot (the cats' are unitImages). */
	Texture[] enemyImages = filled(new Texture[10]);
	/** The defeat and scored results' names for the result tables and counters the draw reads. */
	int[] buttonPressFrames = exitCounters;
	/**
	 * Same array as scaleTable, and panelAnimation is popupScales: a write here changes the result
	 * panels' scale steps.
	 */
	int[] buttonAnimation = scaleTable;
	int[] panelAnimation = popupScales;
	/**
	 * Same array as dropOffsets.
	 */
	int[] introAnimation = dropOffsets;
	int[] resultAnimation = slideOffsets;

	// One name with two meanings, split.
	/** Reset at initialize (the battle's lane toggles are laneStates). */
	int[][] laneGrid = new int[10][10];
	/** The unit upgrade screen's category mode (the treasure pages use modeIndex). */
	int[] unitModeIndex = new int[1];
	/** Battle timer phase (the pop-up timer uses timerState). */
	int timerStep;
	/** The item shop's highlighted rows. */
	int[] rowFlags = new int[11];
	/** The text rolls' scroll, button and backdrop (the treasure pages use scrollX and buttons). */
	int rollScrollX;
	Texture[] rollButtons = filled(new Texture[3]);
	Animation[] rollBackgrounds = filled(new Animation[1]);
	/** The treasure pages' slot count per page (the upgrade screen's card counts are slotCounts). */
	int[] groupSlotCounts = new int[11];
	/** Drop markers on the battlefield: kind, x, y. */
	int[][] battleMarkers = new int[10][3];
	/** A flag initialize clears (state2 is the battle state array, stats). */
	boolean resetFlag;
	/** The code the error state shows (G00, G01). */
	String errorCode;
	/** The activity's scene state: 3 once started, 0 after a reset (the rolls use sceneState). */
	int resumeState;
	/** Effects of the battle to come, emptied at initialize. */
	java.util.ArrayList<Object> effectList = new java.util.ArrayList<Object>();
	/**
	 * Year, month counted from 0, day, hour, minute, second, as updateClock stores them.
	 */
	int[] clock = new int[6];
	/**
	 * -1 never equals a real key, since keys are never negative, so the first loadPage always
	 * builds the labels.
	 */
	int loadedPage = -1;
	int hitTotal;
	int startResetYear;
	int startResetMonth;
	int startResetDay;
	int cursorIndex;
	boolean transitionPending;
	int idleTimer;
	AnimationData[] unitClipData = filled(new AnimationData[28]);
	/**
	 * unitClips is fontIdsB and enemyClips is numIds.
	 */
	AnimationData[][] unitClips = fontIdsB;
	AnimationData[][] enemyClips = numIds;
	/** The defeat panel's tips, by file Lose<n>: the update sets them, the draw counts their lines. */
	String[][][] stageTips = loseTexts;
	/** The victory's drop words are the treasure pages' captions (Treasure1). */
	String[] resultTexts = messageTexts;
	String[][] textLines = new String[1][10];
	/** The paid help overlay restores the banner lines it covered. */
	String[][] tipHeaders = textLines;
	/**
	 * Same array as dialogTexts.
	 */
	String[][] messageRows = dialogTexts;
	int[] levelScale = new int[10];
	int[][] slotLevels = treasureLevels;
	int[][] stampCells = new int[31][4];
	/**
	 * Same array as stampCells.
	 */
	int[][] stampData = stampCells;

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

	// The top-level state and whether the game runs.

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

	/**
	 * refresh, applySettings, resetMode and setPaused all pass their value to setActive unchanged.
	 */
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

	// Sizes.

	/** Logical screen width (960 or more). */
	int screenWidth() {
		// The width depends on the device; the height below is fixed.
		return Screen.getInstance().getLogicalWidth();
	}

	int getScreenWidth() {
		return screenWidth();
	}

	/** Logical screen height. */
	int screenHeight() {
		// Fixed at 640 on every device.
		return 640;
	}

	int getScreenHeight() {
		return screenHeight();
	}

	/** Length of any array. */
	int lengthOf(Object array) {
		// Works for primitive and object arrays alike. A non-array throws IllegalArgumentException
		// and null throws NullPointerException.
		return Array.getLength(array);
	}

	int len(Object array) {
		return lengthOf(array);
	}

	int length(Object array) {
		return lengthOf(array);
	}

	// Touch.
	// The frame update latches the pointer events (a press sets pendingRetry, a release
	// pendingStart): settled is true while a finger is down, pressedNow is true on the frame of
	// the press, started on the frame of the release;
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
		return pressedNow;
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
		// 30 frames held; a new touch or resetState starts the count again.
		return isTouching() && holdFrames >= 30;
	}

	/** The touch is inside the rectangle (x, y, w, h). */
	boolean hitTest(int x, int y, int w, int h) {
		// The edges count as inside. (100, 200, 50, 40) hits x 100 to 150 and y 200 to 240, so the
		// hit area is 51 by 41 pixels.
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

	// Helpers the screens call.

	/** The exit fade of the two text rolls; true once it is over. GameState overrides it. */
	boolean processFade(int kind) {
		// With no override the fade counts as finished at once, so a roll leaves without fading.
		return true;
	}

	/** Draws the exit fade of the two text rolls. GameState overrides it. */
	void drawFade(SpriteBatch sb, int kind) {
	}

	/** Seconds since 1970 of a local date and time, the month counted from 1. */
	int toDayStamp(int year, int month, int day, int hour, int minute, int second) {
		// Uses the default time zone, so the same arguments give different stamps on devices in
		// different zones.
		Calendar date = Calendar.getInstance();
		// Clears every field, milliseconds included, so the result is a whole second.
		date.clear();
		// Calendar counts months from 0, hence the minus 1.
		date.set(year, month - 1, day, hour, minute, second);
		return (int) (date.getTimeInMillis() / 1000);
	}

	/** Two circles (x, y, radius) touch or overlap. */
	boolean circlesOverlap(int x1, int y1, int r1, int x2, int y2, int r2) {
		long dx = x1 - x2;
		long dy = y1 - y2;
		long r = r1 + r2;
		// Compared as squares, so no square root is taken. (0, 0, 3) against (4, 3, 2): 16 + 9 =
		// 25 and 5 × 5 = 25, so the circles touch.
		return dx * dx + dy * dy <= r * r;
	}

	/** The common reset at a screen's init: the touch that opened the screen fires nothing there. */
	void resetState() {
		// All touch latches go down together, so a release already under way does not fire a
		// button on the new screen.
		started = false;
		settled = false;
		pressedNow = false;
		backPressed = false;
		holdFrames = 0;
	}

	/**
	 * The shop calls this at its init and again at the top of every frame, so it must keep the
	 * frame's touches that update latched.
	 */
	void resetTouchState() {
	}

	void resetInput() {
		resetState();
	}

	void resetCommon() {
		resetState();
	}

	void clearBuffers() {
		resetState();
	}

	void prepareScene() {
		resetState();
	}

	void initTransition() {
		resetState();
	}

	/** The back key, as the upgrade screen asks for it. */
	boolean hasCursorMode() {
		return isBackPressed();
	}

	/**
	 * The book's preview (row 1) of the centred cell. When the cell has changed (lastCell -1), it
	 * restarts on the enemy the cell's label names (label - 2, as the battle counts the types
	 * met): its sheet, model and four clips are loaded.
	 */
	void setState(int row, int cell) {
		// The same cell again reloads nothing. A lastCell of -1 forces a load.
		if (lastCell == cell) {
			return;
		}
		// Only row's first entry set is zeroed.
		for (int i = 0; i < lengthOf(cellData[row][0]); i++) {
			cellData[row][0][i] = 0;
		}
		// A label of 5 loads enemy 3 as "003_e".
		loadActor(actorImages[0], actors[0], actorFrames[0], StringUtil.format("%03d_e", Integer.valueOf(cellLabels[cell] - 2)));
		lastCell = cell;
	}

	/** Loads a battle actor: i<name>.png with <name>.imgcut, <name>.mamodel and the clips <name>00.maanim on. */
	void loadActor(Texture sheet, Animation model, AnimationData[] clips, String name) {
		// A sheet already loaded is released before it is loaded again.
		if (sheet.isLoaded()) {
			sheet.release();
		}
		sheet.load(ResourceLoader.load("i" + name + ".png"), ResourceLoader.load(name + ".imgcut"));
		model.load(name + ".mamodel");
		// The model draws from this one sheet only.
		model.setImages(new Texture[] { sheet });
		model.init();
		for (int k = 0; k < lengthOf(clips); k++) {
			// Clip k reads the name plus k in two digits, so four clips of 003_e are
			// 003_e00.maanim to 003_e03.maanim.
			clips[k].load(StringUtil.format("%s%02d.maanim", name, k));
		}
	}

	/** The title's caption line: the year the title was opened in. */
	void updateCaption() {
		// Digits only, with no other text.
		caption = String.valueOf(currentYear);
	}

	/** The promotion is active once its gate (promoLevel, which the daily reset reads) is set. */
	boolean isPromoActive() {
		return promoLevel >= 1;
	}

	/** The main menu draws its counters from the fields each frame, so there is nothing to rebuild. */
	void updateHud() {
	}

	/** The main menu's tiles start from their first frame. */
	void initTiles() {
		// Every tile goes back to frame 0.
		for (int i = 0; i < lengthOf(frameCounters); i++) {
			frameCounters[i] = 0;
		}
	}

	/** The wall clock of this frame, the month counted from 0. */
	void updateClock(int year, int month, int day, int hour, int minute, int second) {
		// The month is stored as given, counted from 0, unlike toDayStamp.
		clock[0] = year;
		clock[1] = month;
		clock[2] = day;
		clock[3] = hour;
		clock[4] = minute;
		clock[5] = second;
	}

	/** A page swap of the deploy bar that variant[6] requests: the bar turns to its other page. */
	void applyVariant(int request) {
		if (request == 1) {
			// Turns 0 into 1 and 1 into 0, then clears the request so the swap happens once. Any
			// other request leaves both alone.
			variant[0] = 1 - variant[0];
			variant[6] = 0;
		}
	}

	/**
	 * The treasure screen's labels for the page in view, as drawStage3 measures them: the page's
	 * title (0), two lines no file names (1, 2, blank), no value line (3), and three lines a slot
	 * (4 + slot * 3): the caption, the grade and the treasure's name (itemNames[48] while not
	 * found), its effect and the word after it. Made again when the page or a grade on it changes.
	 */
	void loadPage(int page) {
		int key = page;
		for (int slot = 0; slot < groupSlotCounts[page]; slot++) {
			// Page and grades in base 4: page 2 with two slots graded 1 and 3 gives (2·4 + 1)·4 +
			// 3 = 39. Grades must stay within 0 to 3.
			key = key * 4 + slotStates[modeIndex][slotIds[page][slot]];
		}
		// Same page and grades: the labels built last time still hold.
		if (key == loadedPage) {
			return;
		}
		loadedPage = key;
		labels[0].setText(pageTitles[page][0], "FONT_SYSTEM_BOLD", 30, 1);
		labels[1].setText(" ", "FONT_SYSTEM_BOLD", 30, 1);
		labels[2].setText(" ", "FONT_SYSTEM_BOLD", 30, 1);
		// No value line on these pages.
		labels[3].clear();
		for (int slot = 0; slot < groupSlotCounts[page]; slot++) {
			int id = slotIds[page][slot];
			int grade = slotStates[modeIndex][id];
			// Slot s takes labels 4 + 3s to 6 + 3s; slot 2 takes 10, 11 and 12.
			labels[slot * 3 + 4].setText(captions[3], "FONT_SYSTEM_BOLD", 30, 1);
			// Grade 0 shows itemNames[48]. Grades 1 to 3 put captions[grade - 1] before the name.
			labels[slot * 3 + 5].setText(grade == 0 ? itemNames[48] : captions[grade - 1] + itemNames[id], "FONT_SYSTEM_BOLD", 30, 1);
			// Ungraded treasures end with captions[9], graded ones with captions[4].
			labels[slot * 3 + 6].setText(itemTexts[id] + captions[grade == 0 ? 9 : 4], "FONT_SYSTEM_BOLD", 30, 1);
		}
	}

	/** Digits of value, right to left from x, 17 pixels apart, from the menus' digit sheet (image 5, as their counters). */
	void drawNumber(SpriteBatch sb, int value, int x, int y, int font, int frame, int anchor) {
		// do-while, so 0 still draws one 0. A negative value draws a single glyph at frame plus
		// its negative last digit, then stops.
		do {
			sb.drawDigit(images[5 + font], x, y, value % 10 + frame);
			// 305 at x 500 puts 5 at 500, 0 at 483 and 3 at 466.
			x -= 17;
			value /= 10;
		} while (value > 0);
	}

	// Leaving a screen: draw the last frame first.

	void endScene() {
		// Each of these leaving helpers draws one last frame, through the override.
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

	/** n blank lines, the ＠ that the text files use for a line left empty. */
	static String[] blank(int n) {
		String[] lines = new String[n];
		// The full-width ＠, as the files write it, not the ASCII @.
		java.util.Arrays.fill(lines, "＠");
		return lines;
	}

	/** Fills the null elements of an array (and of its sub-arrays) with new instances. */
	static <T> T filled(T array) {
		// Given an array, the next line checks whether its elements are arrays too.
		Class<?> type = array.getClass().getComponentType();
		for (int i = 0; i < Array.getLength(array); i++) {
			Object element = Array.get(array, i);
			// Sub-arrays are filled in place, so every sub-array must already exist; a null one
			// throws.
			if (type.isArray()) {
				filled(element);
			} else if (element == null) {
				try {
					// The element type needs a no-argument constructor that can be called.
					// Otherwise the field's initialiser throws IllegalStateException and the
					// GameScreen fails to construct.
					Array.set(array, i, type.getDeclaredConstructor().newInstance());
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return array;
	}

	/** Gift and event items the hub hands out, with a count and a claimed mark per item id. */
	static class Inventory {
		/**
		 * Null until DataStore.apply first hands over a list.
		 */
		Item[] items;
		final java.util.HashMap<Integer, Integer> counts = new java.util.HashMap<Integer, Integer>();
		final java.util.HashSet<Integer> claimed = new java.util.HashSet<Integer>();

		int getCount(int id) {
			Integer count = counts.get(id);
			// An unknown id counts as 0.
			return count == null ? 0 : count;
		}

		void setCount(int id, int count) {
			// Overwrites any earlier count.
			counts.put(id, count);
		}

		boolean isClaimed(int id) {
			return claimed.contains(id);
		}

		void setClaimed(int id, boolean on) {
			if (on) {
				// A set: marking an id twice is the same as marking it once.
				claimed.add(id);
			} else {
				claimed.remove(id);
			}
		}

		/** One item: its id, kind, amount, valid dates and hours, app code range, title and text (its lines split at <br>). */
		static class Item {
			int id;
			int kind;
			int amount;
			int flags;
			int rewardParam;
			int startYear, startMonth, startDay, startHour, startMin;
			int endYear, endMonth, endDay, endHour, endMin;
			int minCode, maxCode;
			String title, text;
		}
	}
}
