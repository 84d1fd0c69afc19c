package jp.co.welrenix.battlecats;

import java.util.Calendar;

import jp.co.welrenix.core.account.AccountManager;
import jp.co.welrenix.core.app.GameManager;
import jp.co.welrenix.core.engine.Animation;
import jp.co.welrenix.core.engine.AppConfig;
import jp.co.welrenix.core.engine.AnimationData;
import jp.co.welrenix.core.engine.DialogOptions;
import jp.co.welrenix.core.engine.MathUtil;
import jp.co.welrenix.core.engine.Screen;
import jp.co.welrenix.core.engine.SoundManager;
import jp.co.welrenix.core.engine.SpriteBatch;
import jp.co.welrenix.core.engine.StringUtil;
import jp.co.welrenix.core.engine.Texture;
import jp.co.welrenix.core.engine.web.AssetSaveStream;
import jp.co.welrenix.core.engine.web.AssetTextReader;
import jp.co.welrenix.core.engine.web.SaveDataStream;
import jp.co.welrenix.core.platform.GameCenterManager;
import jp.co.welrenix.core.platform.ResourceLoader;
import jp.co.welrenix.core.review.ReviewManager;

// Slot management of the battle scene: the constructor, which resets four slot indices, a collision test between two unit slots, and the allocator that places a new unit into a free slot.
/** The game object: every screen of the chain plus the battle, the lifecycle and the dispatcher; one instance. */
public class GameState extends StageScene
{
	//--------------------------------------------------------------------------
	public static final int UNIT_TYPE_INACTIVE		= 0;
	public static final int USER_PLAYER				= 0;
	public static final int USER_ENEMY				= 1;

	public static final int SELECT_CASTLE_A			= -1;
	public static final int SELECT_CASTLE_B			= -1;
	public static final int SELECT_CASTLE_C			= -1;
	public static final int SELECT_CASTLE_D			= -1;

	public static final int TECH_BONUS_ATTACK				= 6;
	public static final int TECH_BONUS_HP					= 7;

	//--------------------------------------------------------------------------

	GameState()
	{
		slotIndexA		= SELECT_CASTLE_A;
		slotIndexB		= SELECT_CASTLE_B;
		slotIndexC		= SELECT_CASTLE_C;
		slotIndexD		= SELECT_CASTLE_D;
	}

	static GameState instance;

	/** The one game object, made on first use. */
	public static GameState getInstance()
	{
		if (instance == null) {
			instance = new GameState();
		}
		return instance;
	}

	//--------------------------------------------------------------------------
	int checkCollision( final int matchType, final int slotIndexA, final int slotIndexB ) // 当たり判定
	{
		// The side checked against is always the opposite one: player slots are tested against
		// enemy slots, and enemy slots against player slots.
		final int attackSlot = (matchType == USER_PLAYER) ? USER_ENEMY : USER_PLAYER;
		int offsetL = 0;
		int offsetR = 0;

		// The two sides face opposite ways. A player unit's span runs from [3]-[13] up to [3], and
		// an enemy unit's from [3] up to [3]+[13].
		if ( matchType == USER_PLAYER )
		{
			offsetL = (unitSlots[matchType][slotIndexA][3] - unitSlots[matchType][slotIndexA][13]);
			offsetR = (unitSlots[matchType][slotIndexA][3]);
		}
		else
		{
			offsetL = (unitSlots[matchType][slotIndexA][3]);
			offsetR = (unitSlots[matchType][slotIndexA][3] + unitSlots[matchType][slotIndexA][13]);
		}

		// Only an opponent with a nonzero type in [0] and a state in [1] of 2 or less can be hit.
		if ( (unitSlots[attackSlot][slotIndexB][0] > 0) && (unitSlots[attackSlot][slotIndexB][1] <= 2) )
		{
			int slotL;
			int slotR;

			// The opponent's range edges from [14] and [15] are measured on its own facing side,
			// mirrored the same way as the span above.
			if ( matchType == USER_PLAYER )
			{
				slotL = (unitSlots[attackSlot][slotIndexB][3] - unitSlots[attackSlot][slotIndexB][14]);
				slotR = (unitSlots[attackSlot][slotIndexB][3] - unitSlots[attackSlot][slotIndexB][15]);
			}
			else
			{
				slotL = (unitSlots[attackSlot][slotIndexB][3] + unitSlots[attackSlot][slotIndexB][15]);
				slotR = (unitSlots[attackSlot][slotIndexB][3] + unitSlots[attackSlot][slotIndexB][14]);
			}

			// A hit needs both edges of the opponent's range inside this unit's span, not just an
			// overlap.
			if ( (offsetL <= slotL) && (offsetR >= slotR) ) // Aの当たり判定とBの当たり判定が重なった
			{
				return 1; // 当たった判定
			}
		}

		return 0; // 当たらなかった
	}

	//--------------------------------------------------------------------------
	int allocateUnitSlot( final int matchType, final int unitType, final int unitPower, final int coolTimeMin, final int coolTimeMax, final int lv ) // スロットの空きを探す
	{
		if ( unitType != -1 )
		{
			// The search starts at 1, so slot 0 is never handed out by this method.
			for ( int i=1; i<arrayLength(unitSlots[matchType]); ++i)
			{
				if ( (unitSlots[matchType][i][0] == 0) && (unitSlots[matchType][i][UNIT_TYPE_INACTIVE] == 0) ) // 空きを見つけた
				{
					unitSlots[matchType][i][UNIT_TYPE_INACTIVE]		= unitType;
					unitSlots[matchType][i][1]						= 0;
					unitSlots[matchType][i][2]						= 0;
					unitSlots[matchType][i][4]						= 0x1180; // 0x1180 = 0001 0001 1000 0000
					unitSlots[matchType][i][5]						= coolTimeMin; // クールタイムの時間
					// When the maximum is below the minimum, the spread falls back to 1 so the
					// random call always gets a positive argument.
					final int range = ((coolTimeMax - coolTimeMin + 1) <= 0) ? 1 : (coolTimeMax - coolTimeMin + 1);
					unitSlots[matchType][i][5]						+= MathUtil.randomInt(range);
					unitSlots[matchType][i][6]						= unitPower; // ユニットのパワーレベル
					unitSlots[matchType][i][18]						= 0;
					unitSlots[matchType][i][19]						= 0;
					unitSlots[matchType][i][22]						= 0;
					unitSlots[matchType][i][23]						= 0;

					// ユニットのステータス
					if ( matchType == USER_PLAYER ) // 自軍
					{
						// Player units appear 2800 behind the player base, and enemy units appear
						// at 2800.
						unitSlots[matchType][i][3]	= basePosition[USER_PLAYER] - 2800; // 出現位置
						// The base value is scaled by (power*2+10)/10 and rounded by the +5. For
						// example, base 100 at power 3 gives (100*16+5)/10 = 160.
						unitSlots[matchType][i][7]	= ((playerUnitData[unitType][lv][0] * (unitPower * 2 + 10)) + 5) / 10;
						int bonus = 0;
						// Each of the 10 tech entries adds rate*level/100, and each term is
						// truncated on its own before summing.
						for ( int j=0; j < 10; ++j )
						{
							bonus += (bonusRates[TECH_BONUS_ATTACK] * techBonuses[j][TECH_BONUS_ATTACK] ) / 100;
						}
						// The summed bonus is a percentage of the scaled value. A bonus of 20 on
						// 160 adds 32.
						unitSlots[matchType][i][7]	+= (bonus * unitSlots[matchType][i][7]) / 100;
						// [8] starts equal to the final [7].
						unitSlots[matchType][i][8]	= unitSlots[matchType][i][7];
						unitSlots[matchType][i][9]	= playerUnitData[unitType][lv][1];
						unitSlots[matchType][i][10]	= playerUnitData[unitType][lv][2];
						unitSlots[matchType][i][11]	= ((playerUnitData[unitType][lv][3] * (unitPower * 2 + 10)) + 5) / 10;
						bonus = 0;
						for ( int j=0; j < 10; ++j )
						{
							bonus += (bonusRates[TECH_BONUS_HP] * techBonuses[j][TECH_BONUS_HP]) / 100;
						}
						unitSlots[matchType][i][11]	+= (bonus * unitSlots[matchType][i][11]) / 100;
						unitSlots[matchType][i][12]	= playerUnitData[unitType][lv][4];
						unitSlots[matchType][i][13]	= playerUnitData[unitType][lv][5];		// 当たり判定の幅
						unitSlots[matchType][i][14]	= playerUnitData[unitType][lv][8];		// 当たり判定 攻撃範囲
						unitSlots[matchType][i][15]	= playerUnitData[unitType][lv][9];		// 当たり判定 攻撃範囲
						unitSlots[matchType][i][16]	= playerUnitData[unitType][lv][10];
						unitSlots[matchType][i][17]	= playerUnitData[unitType][lv][11];
						unitSlots[matchType][i][20]	= playerUnitData[unitType][lv][12];
						unitSlots[matchType][i][21]	= playerUnitData[unitType][lv][13];
					}
					else // 敵
					{
						unitSlots[matchType][i][3]	= 2800; // 出現位置
						// Enemy stats use the same rounding, but they scale by the current level's
						// table entry instead of the unit's power, and no tech bonus applies.
						unitSlots[matchType][i][7]	= ((enemyUnitData[unitType][0] * ( levelScale[currentLevelIndex] + 10 )) + 5) / 10;
						unitSlots[matchType][i][8]	= unitSlots[matchType][i][7];
						unitSlots[matchType][i][9]	= enemyUnitData[unitType][1];
						unitSlots[matchType][i][10]	= enemyUnitData[unitType][2];
						unitSlots[matchType][i][11]	= ((enemyUnitData[unitType][3] * ( levelScale[currentLevelIndex] + 10 )) + 5) / 10;
						unitSlots[matchType][i][12]	= enemyUnitData[unitType][4];
						unitSlots[matchType][i][13]	= enemyUnitData[unitType][5];		// 当たり判定の幅
						unitSlots[matchType][i][14]	= enemyUnitData[unitType][7];		// 当たり判定 攻撃範囲
						unitSlots[matchType][i][15]	= enemyUnitData[unitType][8];		// 当たり判定 攻撃範囲
						unitSlots[matchType][i][16]	= enemyUnitData[unitType][9];
						unitSlots[matchType][i][17]	= enemyUnitData[unitType][10];
						unitSlots[matchType][i][20]	= enemyUnitData[unitType][11];
						unitSlots[matchType][i][21]	= enemyUnitData[unitType][12];
					}
					
					// The return value is the slot index. It is -1 when every slot is taken, and
					// -2 when unitType is -1.
					return i;
				}
			}

			return -1; // 満杯
		}

		return -2; // unitTypeが-1
	}

	@Override
	public void initialize() {
		beginInitialize();
		
		state = -1;
		popupShown = false;
		resultsVisible = false;
		for(int i = 0; i < lengthOf(bossEffects); i++) {
			bossEffects[i] = false;
		}
		selectedObject = null;
		setupDefaults();
		
		// Only "ja" and "en" set langIndex; any other language leaves langIndex and widthHalf at
		// whatever they held before, and the per-line read calls below then read no line at all.
		if(StringUtil.equals(ResourceLoader.get("lang"), "ja")) {
			widthHalf = 30;
			langIndex = 0;
		} else if(StringUtil.equals(ResourceLoader.get("lang"), "en")) {
			widthHalf = 15;
			langIndex = 1;
		}
		
		
		SoundManager.getInstance().load(bgmId, 43);
		
		AssetTextReader reader = new AssetTextReader();
		if(reader.open(StringUtil.format("OP_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(opTexts); i++) {
				// Japanese files are read one line per row, English ones split on '*'; the split
				// pattern is a regex, so the asterisk has to be escaped.
				if(langIndex == 0) reader.nextLine();
				else if(langIndex == 1) reader.nextLineSplit("\\*");
				opTexts[i] = reader.getString(0);
			}
		}
		reader.close();
		if(reader.open(StringUtil.format("ED_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(edTexts); i++) {
				if(langIndex== 0) reader.nextLine();
				else if(langIndex 
						== 1) reader.nextLineSplit("\\*");
				edTexts[i] = reader.getString(0);
			}
		}
		reader.close();
		if(reader.open(StringUtil.format("EnemyPictureBook_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(pictureBookTexts); i++) {
				if(langIndex== 0 ) reader.nextLine();
				else if(langIndex 
						== 1) reader.nextLineSplit("\\*");
				// Each row fills every column of its inner array, so the row width in the file
				// must be at least the inner array length.
				for(int k = 0; k < lengthOf(pictureBookTexts[i]); k++) {
					pictureBookTexts[i][k] = reader.getString(k);
				}
			}
		}
		reader.close();
		// This file keeps all its entries on a single line: one line is read and column i goes
		// into entry i. God_Explanation, ChallengeMode and FirstLose use the same layout.
		if(reader.open(StringUtil.format("EnemyPictureBookQuestion_%s.csv", ResourceLoader.get("lang")))) {
			reader.nextLine();
			for(int i = 0; i < lengthOf(pictureBookQuestions); i++) {
				pictureBookQuestions[i] = reader.getString(i);
			}
		}
		reader.close();
		
		if(reader.open(StringUtil.format("StageName_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(stageNames); i++) {
				reader.nextLine();
				stageNames[i] = reader.getString(0);
			}
		}
		reader.close();
		if(reader.open(StringUtil.format("Treasure1_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(treasure1Names); i++) {
				reader.nextLine();
				treasure1Names[i] = reader.getString(0);
			}
		}
		reader.close();
		if(reader.open(StringUtil.format("Treasure2_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(treasure2Names); i++) {
				reader.nextLine();
				treasure2Names[i] = reader.getString(0);
			}
		}
		reader.close();
		if(reader.open(StringUtil.format("Treasure3_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(treasure3Texts); i++) {
				reader.nextLine();
				for(int j = 0; j < lengthOf(treasure3Texts[i]); j++) {
					treasure3Texts[i][j] = reader.getString(j);
				}
			}
		}
		reader.close();
		if(reader.open(StringUtil.format("Warning1_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(warning1Texts); i++) {
				reader.nextLine();
				warning1Texts[i] = reader.getString(0);
			}
		}
		reader.close();
		if(reader.open(StringUtil.format("Warning2_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(warning2Texts); i++) {
				
				if( langIndex == 0) reader.nextLine();
				else if( langIndex == 1) reader.nextLineSplit("\\*");
				for(int k = 0; k < lengthOf(warning2Texts[i]); k++) {
					warning2Texts[i][k] = reader.getString(k);
				}
			}
		}
		// Warning2 is not closed before this open, and Option is not closed before ItemName; the
		// next open reuses the same reader.
		if(reader.open(StringUtil.format("MainMenuW_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(mainMenuWTexts); i++) {
				if(langIndex== 0) reader.nextLine();
				else if(langIndex 
						== 1) reader.nextLineSplit("\\*"); 
				for(int j = 0; j < lengthOf(mainMenuWTexts[i]); j++) {
					mainMenuWTexts[i][j] = reader.getString(j);
				}
			}
		}
		reader.close();
		if(reader.open(StringUtil.format("MainMenuP_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(mainMenuPTexts); i++) {
				if(langIndex== 0) reader.nextLine();
				else if(langIndex 
						== 1) reader.nextLineSplit("\\*"); 
				for(int j = 0; j < lengthOf(mainMenuPTexts[i]); j++) {
					mainMenuPTexts[i][j] = reader.getString(j);
				}
			}
		}
		reader.close();
		if(reader.open(StringUtil.format("MainMenuU_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(mainMenuUTexts); i++) {
				if(langIndex== 0) reader.nextLine();
				else if(langIndex 
						== 1) reader.nextLineSplit("\\*"); 
				for(int j = 0; j < lengthOf(mainMenuUTexts[i]); j++) {
					mainMenuUTexts[i][j] = reader.getString(j);
				}
			}
		}
		reader.close();
		if(reader.open(StringUtil.format("MainMenuT_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(mainMenuTTexts); i++) {
				if(langIndex== 0) reader.nextLine();
				else if(langIndex 
						== 1) reader.nextLineSplit("\\*"); 
				for(int j = 0; j < lengthOf(mainMenuTTexts[i]); j++) {
					mainMenuTTexts[i][j] = reader.getString(j);
				}
			}
		}
		reader.close();
		if(reader.open(StringUtil.format("MainMenuB_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(mainMenuBTexts); i++) {
				if(langIndex== 0) reader.nextLine();
				else if(langIndex 
						== 1) reader.nextLineSplit("\\*"); 
				for(int j = 0; j < lengthOf(mainMenuBTexts[i]); j++) {
					mainMenuBTexts[i][j] = reader.getString(j);
				}
			}
		}
		reader.close();
		if(reader.open(StringUtil.format("Unit_Explanation_Off_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(unitExplanationOffTexts); i++) {
				reader.nextLine();
				for(int j = 0; j < lengthOf(unitExplanationOffTexts[i]); j++) {
					unitExplanationOffTexts[i][j] = reader.getString(j);
				}
			}
		}
		reader.close();
		// The 28 Unit_Explanation files are numbered from 1, so index i maps to
		// Unit_Explanation(i+1); a missing file leaves that row as it was and the loop moves on.
		for(int i = 0; i < 28; i++) {
			// The reader is reopened for each file without a close in between, and only one close
			// follows the loop.
			if(reader.open(StringUtil.format("Unit_Explanation%d_%s.csv", i + 1, ResourceLoader.get("lang")))) {
				for(int j = 0; j < lengthOf(unitExplanationTexts[i]); j++) {
					reader.nextLine();
					for(int k = 0; k < lengthOf(unitExplanationTexts[i][j]); k++) {
						unitExplanationTexts[i][j][k] = reader.getString(k);
					}
				}
			}
		}
		reader.close();
		if(reader.open(StringUtil.format("God_Explanation_%s.csv", ResourceLoader.get("lang")))) {
			reader.nextLine();
			for(int i = 0; i < lengthOf(godExplanationTexts); i++) {
				godExplanationTexts[i] = reader.getString(i);
			}
		}
		reader.close();
		if(reader.open(StringUtil.format("StageFirstMessage_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(stageFirstMessages); i++) {
				reader.nextLine();
				for(int j = 0; j < lengthOf(stageFirstMessages[i]); j++) {
					stageFirstMessages[i][j] = reader.getString(j);
				}
			}
		}
		reader.close();
		// Cat_Explanation files are numbered from 1 and use the single-line layout: one line, then
		// one column per entry.
		for(int i = 0; i < lengthOf(catExplanationTexts); i++) {
			if(reader.open(StringUtil.format("Cat_Explanation%d_%s.csv", i + 1, ResourceLoader.get("lang")))) {
				reader.nextLine();
				for(int j = 0; j < lengthOf(catExplanationTexts[i]); j++) {
					catExplanationTexts[i][j] = reader.getString(j);
				}
			}
		}
		reader.close();
		if(reader.open(StringUtil.format("ChallengeMode_%s.csv", ResourceLoader.get("lang")))) {
			reader.nextLine();
			for(int i = 0; i < lengthOf(challengeModeTexts); i++) {
				challengeModeTexts[i] = reader.getString(i);
			}
		}
		reader.close();
		if(reader.open(StringUtil.format("PageName_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(pageNames); i++) {
				reader.nextLine();
				pageTitles[i][0] = reader.getString(0);
			}
		}
		reader.close();
		if(reader.open(StringUtil.format("FirstLose_%s.csv", ResourceLoader.get("lang")))) {
			reader.nextLine();
			for(int i = 0; i < lengthOf(firstLoseTexts); i++) {
				firstLoseTexts[i] = reader.getString(i);
			}
		}
		reader.close();
		// Lose files are numbered from 1; each holds several rows and follows the ja/en line rule
		// like the menu files.
		for(int i = 0; i < lengthOf(loseTexts); i++) {
			if(reader.open(StringUtil.format("Lose%d_%s.csv", i + 1, ResourceLoader.get("lang")))) {
				for(int j = 0; j < lengthOf(loseTexts[i]); j++) {   
					if(langIndex== 0) reader.nextLine();
					else if(langIndex 
							== 1) reader.nextLineSplit("\\*"); 
					for(int k = 0; k < lengthOf(loseTexts[i][j]); k++) {
						loseTexts[i][j][k] = reader.getString(k);
					}
				}
			}
		}
		reader.close();
		if(reader.open(StringUtil.format("Option_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(optionTexts); i++) {
				if(langIndex== 0) reader.nextLine();
				else if(langIndex 
						== 1) reader.nextLineSplit("\\*"); 
				for(int j = 0; j < lengthOf(optionTexts[i]); j++) {
					optionTexts[i][j] = reader.getString(j);
				}
			}
		}
		if(reader.open(StringUtil.format("ItemName_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(itemNames); i++) {
				reader.nextLine();
				itemNames[i] = reader.getString(0);
			}
		}
		reader.close();
		if(reader.open(StringUtil.format("Item_Explanation_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(itemExplanations); i++) {
				reader.nextLine();
				for(int j = 0; j < lengthOf(itemExplanations[i]); j++) {
					itemExplanations[i][j] = reader.getString(j);
				}
			}
		}
		reader.close();
		if(reader.open(StringUtil.format("MainMenuPopUp_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(mainMenuPopUpTexts); i++) {
				if(langIndex== 0) reader.nextLine();
				else if(langIndex 
						== 1) reader.nextLineSplit("\\*"); 
				for(int j = 0; j < lengthOf(mainMenuPopUpTexts[i]); j++) {
					mainMenuPopUpTexts[i][j] = reader.getString(j);
				}
			}
		}
		reader.close();
		if(reader.open(StringUtil.format("Tutorial_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(tutorialTexts); i++) {
				if(langIndex== 0) reader.nextLine();
				else if(langIndex 
						== 1) reader.nextLineSplit("\\*"); 
				for(int j = 0; j < lengthOf(tutorialTexts[i]); j++) {
					tutorialTexts[i][j] = reader.getString(j);
				}
			}
		}
		reader.close();
		if(reader.open(StringUtil.format("God1_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(god1Texts); i++) {
				reader.nextLine();
				for(int j = 0; j < lengthOf(god1Texts[i]); j++) {
					god1Texts[i][j] = reader.getString(j);
				}
			}
		}
		reader.close();
		if(reader.open(StringUtil.format("God2_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(god2Texts); i++) {
				if(langIndex== 0) reader.nextLine();
				else if(langIndex 
						== 1) reader.nextLineSplit("\\*"); 
				for(int j = 0; j < lengthOf(god2Texts[i]); j++) {
					god2Texts[i][j] = reader.getString(j);
				}
			}
		}
		reader.close();
		if(reader.open(StringUtil.format("God3_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(god3Texts); i++) {
				reader.nextLine();
				for(int j = 0; j < lengthOf(god3Texts[i]); j++) {
					god3Texts[i][j] = reader.getString(j);
				}
			}
		}
		reader.close();
		if(reader.open(StringUtil.format("God4_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(god4Texts); i++) {
				reader.nextLine();
				for(int j = 0; j < lengthOf(god4Texts[i]); j++) {
					god4Texts[i][j] = reader.getString(j);
				}
			}
		}
		reader.close();
		// GodName holds a single value: column 0 of the first line.
		if(reader.open(StringUtil.format("GodName_%s.csv", ResourceLoader.get("lang")))) {
			reader.nextLine();
			godName = reader.getString(0);
			introSubText = godName;
		}
		reader.close();
		if(reader.open(StringUtil.format("GodItemName_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(godItemNames); i++) {
				reader.nextLine();
				godItemNames[i] = reader.getString(0);
			}
		}
		reader.close();
		if(reader.open(StringUtil.format("GodItemExplanation_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(godItemExplanations); i++) {
				reader.nextLine();
				for(int j = 0; j < lengthOf(godItemExplanations[i]); j++) {
					godItemExplanations[i][j] = reader.getString(j);
				}
			}
		}
		reader.close();
		if(reader.open(StringUtil.format("ED_Message_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(edMessages); i++) {
				
				reader.nextLine();
				for(int j = 0; j < lengthOf(edMessages[i]); j++) {
					edMessages[i][j] = reader.getString(j);
				}
			}
		}
		reader.close();
		if(reader.open(StringUtil.format("PopUpMessage_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(popUpMessages); i++) {
				reader.nextLine();
				for(int j = 0; j < lengthOf(popUpMessages[i]); j++) {
					popUpMessages[i][j] = reader.getString(j);
				}
			}
		}
		reader.close();
		if(reader.open(StringUtil.format("Category_Explanation_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(categoryExplanations); i++) {
				reader.nextLine();
				for(int j = 0; j < lengthOf(categoryExplanations[i]); j++) {
					categoryExplanations[i][j] = reader.getString(j);
				}
			}
		}
		reader.close();
		if(reader.open(StringUtil.format("StampMessage_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(stampMessages); i++) {
				if(langIndex== 0) reader.nextLine();
				else if(langIndex 
						== 1) reader.nextLineSplit("\\*");
				stampMessages[i] = reader.getString(0);
			}
		}
		
		reader.close();
		if(reader.open(StringUtil.format("GiftMessage_%s.csv", ResourceLoader.get("lang")))) {
			for(int i = 0; i < lengthOf(giftMessages); i++){
				reader.nextLine();
				for(int j = 0; j < lengthOf(giftMessages[i]); j++) {
					giftMessages[i][j] = reader.getString(j);
				}
			}
		}		
		reader.close();
		
		// currentYear is captured once here and is not refreshed while the scene stays alive.
		calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		
		for(int i = 0; i < lengthOf(counters); i++) counters[i] = 0;
		
		setActive(true);
		
		// 10000 is the starting timeLimit; charNum -1 means no character is chosen yet.
		timeLimit = 10000;
		characterId = -1;
		
		// Large screens get 40 in bonusTime, all others 0.
		if(ResourceLoader.isLargeScreen()) bonusTime = 40;
		else bonusTime = 0;
		
		resetFlag = false;
		
		timer = 0;
		
		for(int i = 0; i < lengthOf(slotTimers); i++) slotTimers[i] = 0;
		
		// Every slot gets a new empty Texture, so any texture from an earlier initialize is
		// dropped without release here.
		for(int i = 0; i < lengthOf(frameTextures); i++) frameTextures[i] = new Texture();
		for(int i = 0; i < lengthOf(tileTextures); i++) tileTextures[i] = new Texture();
		for(int i = 0; i < lengthOf(frameImages); i++) frameImages[i] = new Texture();
		for(int i = 0; i < lengthOf(effectTextures); i++) effectTextures[i] = new Texture();
		for(int i = 0; i < lengthOf(bgTextures); i++) bgTextures[i] = new Texture();
		for(int i = 0; i < lengthOf(iconTextures); i++) iconTextures[i] = new Texture();
		for(int i = 0; i < lengthOf(panelTextures); i++) panelTextures[i] = new Texture();
		for(int i = 0; i < lengthOf(buttonTextures); i++) buttonTextures[i] = new Texture();
		for(int i = 0; i < lengthOf(numberTextures); i++) numberTextures[i] = new Texture();
		for(int i = 0; i < lengthOf(gaugeTextures); i++) gaugeTextures[i] = new Texture();
		for(int i = 0; i < lengthOf(stampImages); i++) stampImages[i] = new Texture();
		for(int i = 0; i < lengthOf(markerTextures); i++) markerTextures[i] = new Texture();
		
		for(int i = 0; i < lengthOf(unitAnims); i++) unitAnims[i] = new Animation();
		for(int i = 0; i < lengthOf(enemyAnims); i++) enemyAnims[i] = new Animation();
		for(int i = 0; i < lengthOf(baseAnims); i++) baseAnims[i] = new Animation();
		// Two-dimensional tables are filled row by row, so every inner slot holds a fresh object
		// before the first draw.
		for(int i = 0; i < lengthOf(effectAnims); i++) {
			for(int j = 0; j < lengthOf(effectAnims[i]); j++) {
				effectAnims[i][j] = new Animation();
			}
		}
		for(int i = 0; i < lengthOf(rareAnims); i++) rareAnims[i] = new Animation();
		for(int i = 0; i < lengthOf(stampModels); i++) stampModels[i] = new Animation();
		
		bossAnim = new Animation();
		
		for(int i = 0; i < lengthOf(unitClipData); i++) unitClipData[i] = new AnimationData();
		for(int i = 0; i < lengthOf(enemyData); i++) {
			for(int j = 0; j < lengthOf(enemyData[i]); j++) {
				enemyData[i][j] = new AnimationData();
			}
		}
		for(int i = 0; i < lengthOf(effectData); i++) {
			for(int j = 0; j < lengthOf(effectData[i]); j++) {
				effectData[i][j] = new AnimationData();
			}
		}
		for(int i = 0; i < lengthOf(stageData); i++) {
			for(int j = 0; j < lengthOf(stageData[i]); j++) {
				stageData[i][j] = new AnimationData();
			}
		}
		for(int i = 0; i < lengthOf(bossData); i++) {
			for(int j = 0; j < lengthOf(bossData[i]); j++) {
				bossData[i][j] = new AnimationData();
			}
		}
		for(int i = 0; i < lengthOf(stampAnims); i++) {
			stampAnims[i] =new AnimationData();
		}
		for(int i = 0; i < lengthOf(markerData); i++) {
			markerData[i] =new AnimationData();
		}
		
		titleImage = new Texture();
		menuImage = new Texture();
		msgImage = new Texture();
		menuImages[0] = titleImage;
		menuImages[2] = menuImage;
		menuImages[3] = msgImage;
		
		for(int i = 0; i < lengthOf(cardImages); i++) {
			cardImages[i] = new Texture();
		}
		for(int i = 0; i < lengthOf(coinImages); i++) {
			coinImages[i] = new Texture();
		}
		for(int i = 0; i < lengthOf(iconImages); i++) {
			iconImages[i] = new Texture();
		}
		for(int i = 0; i < lengthOf(unitImages); i++) {
			unitImages[i] = new Texture();
		}
		overlayImage = new Texture();
		
		// Everything above only allocates empty objects and reads text; when loading is not
		// allowed the scene stays allocated but unloaded, with no save data, sound setup or
		// checksum pass.
		if(!isLoadable()) return;
		
		loadProgress();
		// The events kept from the last start, until the server answers again.
		dataStore.restore();
		if(openingState == 0) {
			initOpening();
		}
		
		
		// Only a fresh save (saveState 0) gets these defaults; a loaded save keeps every value
		// restored by loadProgress, so this block must stay after that call.
		if(saveState == 0){
			slotCount = 2;
			maxGauge = 100;
			
			calendar = Calendar.getInstance();
			
			for(int i = 0; i < 2; i++) {
				// The same Calendar snapshot feeds the start, last-seen and reset timestamps, so
				// on a new save all three match to the second.
				startYear[i] = calendar.get(Calendar.YEAR);
				startMonth[i] = calendar.get(Calendar.MONTH);
				startDay[i] = calendar.get(Calendar.DAY_OF_MONTH);
			}
			
			// Slot 1 is zeroed after the loop, so only slot 0 carries today's date; a zero year
			// marks the second slot as never started.
			startYear[1] = 0;
			startMonth[1] = 0;
			startDay[1] = 0;
			startHour = calendar.get(Calendar.HOUR_OF_DAY);
			startMinute = calendar.get(Calendar.MINUTE);
			startSecond = calendar.get(Calendar.SECOND);
			
			dailyDone = false;
			for(int i = 0; i < lengthOf(dailyFlags); i++) {
				dailyFlags[i] = 0;
			}
			lastYear = calendar.get(Calendar.YEAR);
			lastMonth = calendar.get(Calendar.MONTH);
			lastDay = calendar.get(Calendar.DAY_OF_MONTH);
			lastHour = calendar.get(Calendar.HOUR_OF_DAY);
			lastMinute = calendar.get(Calendar.MINUTE);
			lastSecond = calendar.get(Calendar.SECOND);
			
			for(int i = 0; i < lengthOf(rewardCounts); i++) {
				rewardCounts[i] = 0;
			}
			for(int i = 0; i < lengthOf(rewardFlags); i++) {
				rewardFlags[i] = 0;
			}
			for(int i = 0; i < lengthOf(rewardLevels); i++) {
				rewardLevels[i] = 0;
			}
			for(int i = 0; i < lengthOf(rewardTimers); i++) {
				rewardTimers[i] = 0;
			}
			for(int i = 0; i < lengthOf(rewardStates); i++) {
				rewardStates[i] = 0;
			}
			
			startResetYear = calendar.get(Calendar.YEAR);
			startResetMonth = calendar.get(Calendar.MONTH);
			startResetDay = calendar.get(Calendar.DAY_OF_MONTH);
			resetHour = calendar.get(Calendar.HOUR_OF_DAY);
			resetMinute = calendar.get(Calendar.MINUTE);
			resetSecond = calendar.get(Calendar.SECOND);
			
			currentRound = 0;
			for(int i = 0; i < lengthOf(cellStates); i++){
				cellStates[i] = 0;
			}
			
			overlayPhase = 0;
			lastPhase = 0;
			combo = 0;
			cooldown = 0;
			hitTotal = 0;
			score = 0;
			// saveState is still 0 here, so the next initialize takes this branch again unless
			// other code changes it.
			saveState = 0;
			lives = 0;
			for(int i = 0; i < lengthOf(unitLevels); i++) {
				unitLevels[i] = 0;
			}
			coins = 0;
			nextSlot = 0;
			spawnTimer = 0;
			for(int i = 0; i < 10; i++) {
				laneCounts[i] = 0;
			}
			for(int i = 0; i < 10; i++) {
				laneTimers[i] = 0;
			}
			for(int i = 0; i < 10; i++) {
				for(int j = 0; j < lengthOf(laneSlots[i]); j++) {
					laneSlots[i][j] = 0;
				}
			}
			for(int i = 0; i < 10; i++) {
				for(int j = 0; j < lengthOf(laneGrid[i]); j++) {
					laneGrid[i][j] = 0;
				}
			}
			for(int i = 0; i < 31; i++) {
				dayCounters[i] = 0;
			}
			for(int i = 0; i < 28; i++) {
				stageUnlocked[i] = 0;
			}
			// Exactly one stage starts unlocked; all 28 entries are cleared first, so this
			// assignment must come after the loop.
			stageUnlocked[0] = 1;
			for(int i = 0; i < 28; i++) {
				stageCleared[i] = 0;
			}
			for(int i = 0; i < lengthOf(deckUnits); i++) {
				// -1 marks an empty unit slot; slot 0 is then given unit 2, so a new save always
				// starts with one unit equipped.
				deckUnits[i] = -1;
			}
			deckUnits[0] = 2;
			for(int i = 0; i < 28; i++) {
				stageBonus[i] = 0;
			}
			
			for(int i = 0; i < lengthOf(bonusItems); i++) {
				bonusItems[i] = 0;
			}
			slotUnlockA = 0;
			maxItems = 10;
			cursorIndex = 0;
			for(int i = 0; i < lengthOf(itemLevels); i++) {
				itemLevels[i] = 0;
			}
			for(int i = 0; i < lengthOf(itemFlags); i++) {
				itemFlags[i] = 0;
			}
			for(int i = 0; i < lengthOf(itemTimers); i++) {
				itemTimers[i] = 0;
			}
			pendingReward = 0;
			
		}
		
		paused = false;
		
		// Only states up to 6 reset the elapsed time and the GameManager; state is set to -1 at
		// the top, so this holds unless loadProgress or initOpening raise it.
		if(state <= 6){
				elapsed = 0.0;
			
			GameManager.getInstance().reset();
			

		}
		
		effectList.clear();
		
		GameManager.getInstance().setParameter(musicKey);

		
		// The language goes to the GameManager as an "l=<lang>" parameter, after the music key.
		GameManager.getInstance().setParameter(StringUtil.format("l=%s", ResourceLoader.get("lang")));
		
		dragging = false;
		
		// Setup must come before start; both run on every initialize, fresh or loaded save.
		GameCenterManager.getInstance().setup(gameCenterId);
		GameCenterManager.getInstance().start();
		
		// Any image already held is released before loading again, so the load below always runs
		// and a re-entered scene never keeps a stale texture.
		if(titleImage.isLoaded()) titleImage.release();
		
		if(!titleImage.isLoaded()) {
			titleImage.load(ResourceLoader.get(StringUtil.format("img%03d.png" , 5)), ResourceLoader.get(StringUtil.format("img%03d.imgcut" , 5)));
		}
		
		if(menuImage.isLoaded()) menuImage.release();
		
		if(!menuImage.isLoaded()) {
			menuImage.load(ResourceLoader.get(StringUtil.format("img%03d.png" , 34)), ResourceLoader.get(StringUtil.format("img%03d.imgcut" , 34)));
		}
		
		if(msgImage.isLoaded()) msgImage.release();
		
		if(!msgImage.isLoaded()) {
			msgImage.load(ResourceLoader.get(StringUtil.format("img%03d.png" , 39)), ResourceLoader.get(StringUtil.format("img%03d.imgcut" , 39)));
		}
		
		// Slot 4 holds the timer digits (cuts 57-66) that the menus draw; they are img001's, as
		// the stage map draws its own digits from it.
		if(!menuImages[4].isLoaded()) {
			menuImages[4].load(ResourceLoader.get(StringUtil.format("img%03d.png" , 1)), ResourceLoader.get(StringUtil.format("img%03d.imgcut" , 1)));
		}
		
		// The "new" mark the menus blink over what was just unlocked.
		if(!glowTexture.isLoaded()) {
			glowTexture.load(ResourceLoader.get("new_mark.png"), ResourceLoader.get("new_mark.imgcut"));
		}
		
		// Registration comes after the shared images are loaded and before prepareView.
		ResourceLoader.getInstance().register(resourceList);
		
		prepareView();
		
		// loadState 2 is set before the checksum pass and stays only if both files match.
		loadState = 2;
		
		// Data files are only read when their checksums match; otherwise an error code is shown.
		AssetTextReader csv = new AssetTextReader();
		String stageHash = "3ca989db85a1bf48a7c008f225869f76";
		// The check runs before stage.csv is opened, so a file whose hash differs leaves cellLabels
		// untouched; loadState drops from 2 back to 0 and initialize returns before
		// finishInitialize.
		if(!StringUtil.equals(AssetSaveStream.hashOf("stage.csv"), stageHash)) {
			loadState = 0;
			errorCode = "G00";
			showError(4);
			return;
		}
		if(csv.open(StringUtil.format("stage.csv"))) {
			for(int i = 0; i < lengthOf(cellLabels); i++) {
				csv.nextLine();
				cellLabels[i] = csv.getInt(0);
			}
		}
		
		csv.close();
		
		String stampHash = "fe8c3e07ca89be25d36f59554f7bc3b0";
		// Same guard for StampData.csv, reporting "G01" so the two failures can be told apart;
		// cellLabels are already filled when this one fails.
		if(!StringUtil.equals(AssetSaveStream.hashOf("StampData.csv"), stampHash)) {
			errorCode = "G01";
			loadState = 0;
			showError(4);
			return;
		}
		if(csv.open(StringUtil.format("StampData.csv"))) {
			for(int i = 0; i < lengthOf(stampData); i++) {
				csv.nextLine();
				for(int j = 0; j < lengthOf(stampData[i]); j++) {
					stampData[i][j] = csv.getInt(j);
				}
			}
		}
		
		csv.close();
		
		stampCount = 0;
		// stampCount is zeroed before the 28 stages are counted, so countStage has to add to it
		// and cannot set it.
		for(int j = 0; j < 28; j++) {
			countStage(j);
		}
		// applyStage runs only after every stage has been counted, so each one sees the final
		// stampCount.
		for(int i = 0; i < 28; i++) applyStage(i);
		
		loadUnitTables();
		finishInitialize();
	}

	/**
	 * The placeholder tables no file of the first commit names: the units' unlock, prices and
	 * categories (unitData), the shop's rows (requirements, levels, xpAmounts), the upgrade cards'
	 * prices (costTable) and the treasure pages' slots, one line of treasure ids a page (slotIds,
	 * groupSlotCounts).
	 */
	void loadUnitTables() {
		AssetTextReader csv = new AssetTextReader();
		if (csv.open("unit_buy.csv")) {
			for (int u = 0; u < lengthOf(unitData); u++) {
				csv.nextLine();
				for (int k = 0; k < lengthOf(unitData[u]); k++) {
					unitData[u][k] = csv.getInt(k);
				}
			}
		}
		csv.close();
		if (csv.open("shop.csv")) {
			for (int row = 0; row < lengthOf(requirements); row++) {
				csv.nextLine();
				requirements[row] = csv.getInt(0);
				levels[row] = csv.getInt(1);
				xpAmounts[row] = csv.getInt(2);
			}
		}
		csv.close();
		if (csv.open("upgrade_cost.csv")) {
			for (int card = 0; card < lengthOf(costTable); card++) {
				csv.nextLine();
				for (int k = 0; k < lengthOf(costTable[card]); k++) {
					costTable[card][k] = csv.getInt(k);
				}
			}
		}
		csv.close();
		if (csv.open("treasure_page.csv")) {
			for (int page = 0; page < lengthOf(groupSlotCounts); page++) {
				groupSlotCounts[page] = lengthOf(csv.nextLine());
				for (int k = 0; k < groupSlotCounts[page]; k++) {
					slotIds[page][k] = csv.getInt(k);
				}
			}
		}
		csv.close();
	}

	void advanceSlot(int slot)
	{
		int current = 0;
		// Finds which of the 10 deck slots holds the unit id stored in this anim state; if none
		// matches, index 0 is used.
		for (int i = 0; i < 10; i++)
		{
			if (slotUnitIds[i] == animStates[0][slot][0])
			{
				current = i;
				break;
			}
		}
		// Field [1] is the animation kind and field [2] its frame counter; kinds 0 and 4 count up
		// without wrapping, and any other kind leaves the counter unchanged.
		if (animStates[0][slot][1] == 0)
		{
			animStates[0][slot][2]++;
		}
		else if (animStates[0][slot][1] == 1)
		{
			// When this animation has zero duration the counter is pinned to 0, since any value
			// modulo 1 is 0.
			if (unitClips[current][1].getDuration() == 0)
				animStates[0][slot][2] = (animStates[0][slot][2] + 1) % 1;
			else
				animStates[0][slot][2]++;
		}
		else if (animStates[0][slot][1] == 2)
		{
			// Wraps within the animation's frame count, e.g. with 8 frames the counter goes 0..7
			// and then back to 0. A frame count of 0 would throw ArithmeticException.
			animStates[0][slot][2] = (animStates[0][slot][2] + 1) % unitClips[current][2].getFrameCount();
		}
		else if (animStates[0][slot][1] == 3)
		{
			// Fixed 24-step cycle, e.g. 23 becomes 0.
			animStates[0][slot][2] = (animStates[0][slot][2] + 1) % 24;
		}
		else if (animStates[0][slot][1] == 4)
		{
			animStates[0][slot][2]++;
		}
	}

	@Override
	public void onPointerEvent(int event, int x, int y, int pointer)
	{
		// Converts to screen coordinates, removes the 40-pixel status bar if present, then clamps
		// x to [0, screenWidth()] and y to [0, 639].
		x = ResourceLoader.toScreenX(x);
		y = ResourceLoader.toScreenY(y);
		if (ResourceLoader.hasStatusBar())
			y -= 40;
		if (x < 0)
			x = 0;
		else if (x > screenWidth())
			x = screenWidth();
		if (y < 0)
			y = 0;
		else if (y > 639)
			y = 639;
		// The touch handler gets every pointer's event; the fields below follow only the pointer
		// that started the touch.
		touchHandler.updatePointer(event, x, y, pointer);
		switch (event)
		{
			// Event 0 is taken as a press and records its pointer; events 1 and 2 are ignored
			// unless they come from that same pointer.
			case 0:
				activePointer = pointer;
				pendingRetry = true;
				touchX = x;
				touchY = y;
				break;

			case 1:
				if (pointer == activePointer)
				{
					touchX = x;
					touchY = y;
				}
				break;

			case 2:
				if (pointer == activePointer)
				{
					pendingStart = true;
					touchX = x;
					touchY = y;
				}
				break;

			default:
				break;
		}
	}

	void drawHud(SpriteBatch g)
	{
		int index;
		// battleState[15] is the step of the banner sequence and battleState[16] the frame counter
		// within it. Only the step being animated uses the counter; earlier steps show their last
		// slide offset.
		if (battleState[15] >= 1)
		{
			index = battleState[16];
			if (battleState[15] != 1)
				index = lengthOf(slideOffsets) - 1;
			else if (index > lengthOf(slideOffsets) - 1)
				index = lengthOf(slideOffsets) - 1;
			g.drawTextureFlipped(tileImages[19], screenWidth() / 2 - 239 - slideOffsets[index], 190, 0);
		}
		if (battleState[15] >= 2)
		{
			index = battleState[16];
			if (battleState[15] != 2)
				index = lengthOf(slideOffsets) - 1;
			else if (index > lengthOf(slideOffsets) - 1)
				index = lengthOf(slideOffsets) - 1;
			g.setBlendMode(3);
			g.setColor(40, 40, 77);
			g.drawQuadShort(0 - slideOffsets[index], 315, screenWidth(), 55);
			g.setBlendMode(0);
			int div = 0;
			int i;
			// Counts the extra digits of battleState[17] to shift the number left by half its
			// width. For 345, i ends at 1000 and div at -2, so the three digits start 28 pixels
			// left of the single-digit position.
			for (i = 10; i <= battleState[17]; i *= 10)
				div--;

			g.drawTextureFlipped(tileImages[19], screenWidth() / 2 - 14 - 99 + div * 14 - slideOffsets[index] - 20, 322, 1);
			// Draws digits from most to least significant, for example 345 as 3, 4 and 5. Each
			// step of div is 14 pixels, so a digit advances 28 pixels.
			for (i /= 10; i >= 1; i /= 10)
			{
				g.drawTextureFlipped(tileImages[4], screenWidth() / 2 - 14 + div * 14 - slideOffsets[index], 321, (battleState[17] / i) % 10);
				div += 2;
			}

			g.drawTextureFlipped(tileImages[19], screenWidth() / 2 - 14 + div * 14 - slideOffsets[index] + 20, 324, 2);
		}
		if (battleState[15] == 4)
		{
			if (battleState[18] >= 1)
			{
				// The popup scales from a 690x179 base by popupScales[popupScaleIndex] percent,
				// centred at (screenWidth()/2, 490). At 50%, it is 345x89 at x = screenWidth()/2 -
				// 172.
				g.drawTextureSizedFrame(dialogTexture, screenWidth() / 2 - (690 * popupScales[popupScaleIndex] / 100) / 2, 490 - (179 * popupScales[popupScaleIndex] / 100) / 2, 690 * popupScales[popupScaleIndex] / 100,
						(179 * popupScales[popupScaleIndex]) / 100, 0);
				// Text appears only after the scale animation reaches its last entry.
				if (popupScaleIndex >= lengthOf(popupScales) - 1)
				{
					g.setColor(255, 255, 0);
					if (!challengeMode && battleState[0] != 50)
					{
						if (mode == 0)
						{
							// The line is centred by measuring all three text pieces at size 30
							// plus a 15-pixel gap. The second label starts after the first piece
							// and the gap.
							int len = Texture.measureText(messageTexts[3], 30) + 15 + Texture.measureText(messageTexts[battleState[18] - 1], 30) + Texture.measureText(suffixTexts[battleState[20]], 30);
							g.drawTextureAnchored(labels[0], screenWidth() / 2 - len / 2, 444, 0);
							int x = screenWidth() / 2 - len / 2 + (Texture.measureText(messageTexts[3], 30) + 15);
							g.setColor(255, 255, 255);
							g.drawTextureAnchored(labels[1], x, 444, 0);
							// Alternates yellow and magenta every two frames of battleState[16].
							if (battleState[16] % 4 == 0 || battleState[16] % 4 == 1)
								g.setColor(255, 255, 0);
							else
								g.setColor(255, 0, 255);
							len = Texture.measureText(messageTexts[6], 30);
							g.drawTextureAnchored(labels[2], screenWidth() / 2 - len / 2, 492, 0);
						}
						else if (mode == 1)
						{
							if (battleState[16] % 4 == 0 || battleState[16] % 4 == 1)
								g.setColor(255, 255, 0);
							else
								g.setColor(255, 0, 255);

							int len = Texture.measureText(messageTexts[6], 30) + 15 + Texture.measureText(messageTexts[9], 30);
							g.drawTextureAnchored(labels[0], screenWidth() / 2 - len / 2, 444, 0);
							int x = screenWidth() / 2 - len / 2;
							g.setColor(255, 255, 255);
							len = Texture.measureText(messageTexts[battleState[18] - 1], 30) + 15 + Texture.measureText(suffixTexts[battleState[20]], 30);
							g.drawTextureAnchored(labels[1], screenWidth() / 2 - len / 2, 492, 0);
						}
					}
				}
			}
			if (challengeMode && battleState[0] == 50)
			{
				g.drawTextureSizedFrame(dialogTexture, screenWidth() / 2 - (690 * popupScales[popupScaleIndex] / 100) / 2, 490 - (179 * popupScales[popupScaleIndex] / 100) / 2, 690 * popupScales[popupScaleIndex] / 100, (179 * popupScales[popupScaleIndex]) / 100,
						0);
				if (popupScaleIndex >= lengthOf(popupScales) - 1)
				{
					if (battleState[16] % 4 == 0 || battleState[16] % 4 == 1)
						g.setColor(255, 255, 0);
					else
						g.setColor(255, 0, 255);

					g.drawTextureAnchored(labels[0], screenWidth() / 2, 444, 1);
					g.setColor(255, 255, 255);
					g.drawTextureAnchored(labels[1], screenWidth() / 2, 492, 1);
				}
			}
		}
		if (battleState[15] == 5)
		{
			g.drawTextureSizedFrame(dialogTexture, screenWidth() / 2 - (690 * popupScales[popupScaleIndex] / 100) / 2, 490 - (179 * popupScales[popupScaleIndex] / 100) / 2, 690 * popupScales[popupScaleIndex] / 100, (179 * popupScales[popupScaleIndex]) / 100, 0);
			if (popupScaleIndex >= lengthOf(popupScales) - 1)
			{
				if (mode == 0)
				{
					// Modes 0 and 1 draw the same two labels but swap their rows, 444 and 492.
					int len = Texture.measureText(stageTexts[battleState[19]][0], 30);
					g.setColor(255, 255, 255);
					g.drawTextureAnchored(labels[0], screenWidth() / 2 - len / 2, 444, 0);
					if (battleState[16] % 4 == 0 || battleState[16] % 4 == 1)
						g.setColor(255, 255, 0);
					else
						g.setColor(255, 0, 255);
					len = Texture.measureText(messageTexts[5], 30);
					g.drawTextureAnchored(labels[1], screenWidth() / 2 - len / 2, 492, 0);
				}
				else if (mode == 1)
				{
					int len = Texture.measureText(stageTexts[battleState[19]][0], 30);
					g.setColor(255, 255, 255);
					g.drawTextureAnchored(labels[0], screenWidth() / 2 - len / 2, 492, 0);
					if (battleState[16] % 4 == 0 || battleState[16] % 4 == 1)
						g.setColor(255, 255, 0);
					else
						g.setColor(255, 0, 255);
					len = Texture.measureText(messageTexts[5], 30);
					g.drawTextureAnchored(labels[1], screenWidth() / 2 - len / 2, 444, 0);
				}
			}
		}
	}

	@Override
	public void onStart()
	{
		resumeState = 3;
		// Report the current language
		GameManager.getInstance().setParameters(StringUtil.format("l=%s", new Object[] { ResourceLoader.getSetting("lang") }));
		// Status 300 skips reactivation and the marker update; the language parameter is still
		// reported.
		if (currentStep() == 300)
			return;
		setActive(true);
		// Advances every marker in state 1 to state 2 when the scene becomes active.
		for (int i = 0; i < lengthOf(markers); i++)
			if (markers[i] == 1)
				markers[i] = 2;

	}

	/**
	 * Same as advanceSlot for animStates[1] and enemy animations, plus kind 5, which cycles over
	 * 12 frames.
	 */
	void advanceSecondSlot(int slot)
	{
		int current = 0;
		for (int i = 0; i < 10; i++)
		{
			if (enemyIds[i] == animStates[1][slot][0])
			{
				current = i;
				break;
			}
		}
		if (animStates[1][slot][1] == 0)
		{
			animStates[1][slot][2]++;
		}
		else if (animStates[1][slot][1] == 1)
		{
			if (enemyClips[current][1].getDuration() == 0)
				animStates[1][slot][2] = (animStates[1][slot][2] + 1) % 1;
			else
				animStates[1][slot][2]++;
		}
		else if (animStates[1][slot][1] == 2)
		{
			animStates[1][slot][2] = (animStates[1][slot][2] + 1) % enemyClips[current][2].getFrameCount();
		}
		else if (animStates[1][slot][1] == 3)
		{
			animStates[1][slot][2] = (animStates[1][slot][2] + 1) % 24;
		}
		else if (animStates[1][slot][1] == 4)
		{
			animStates[1][slot][2]++;
		}
		else if (animStates[1][slot][1] == 5)
		{
			animStates[1][slot][2] = (animStates[1][slot][2] + 1) % 12;
		}
	}

	void drawResult(SpriteBatch g)
	{
		if (battleState[15] >= 2)
		{
			int color;
			if (battleState[15] == 2)
				color = battleState[16];
			else
				color = 80;
			// The fade is capped at 80 frames and scaled to 0..255, e.g. 40 gives 127, so the
			// screen darkens to 128 gray in multiply-style blend 3.
			if (color > 80)
				color = 80;
			color = color * 255 / 80;
			g.setBlendMode(3);
			g.setColor(255 - color, 255 - color, 255 - color);
			g.drawQuadShort(0, -scrollOffsetY, screenWidth(), screenHeight());
			g.setBlendMode(0);
		}
		g.setAlpha(255);
		int index;
		if (battleState[15] >= 1)
		{
			index = battleState[16];
			if (battleState[15] != 1)
				index = lengthOf(dropOffsets) - 1;
			else if (index > lengthOf(dropOffsets) - 1)
				index = lengthOf(dropOffsets) - 1;
			// Uses dropOffsets for the label's vertical drop, with the same rule as the slide: the
			// counter applies only during step 1.
			g.drawTextureFlipped(tileImages[19], screenWidth() / 2 - 152, dropOffsets[index] + layoutOffsets[2], 3);
		}
		if (battleState[15] == 3)
		{
			if (!finished)
			{
				g.drawTextureSizedFrame(dialogTexture, screenWidth() / 2 - (690 * popupScales[popupScaleIndex] / 100) / 2, 462 - (229 * popupScales[popupScaleIndex] / 100) / 2, 690 * popupScales[popupScaleIndex] / 100,
						(229 * popupScales[popupScaleIndex]) / 100, 0);
				if (popupScaleIndex >= lengthOf(popupScales) - 1)
				{
					g.setColor(255, 255, 255);
					int y = 0;
					index = 0;
					// Finds where the '＠' terminator cuts the first four lines. y ends at minus
					// the index of the last line before it, which centres the lines vertically
					// around row 404.
					for (int i = 0; i < 4; i++)
					{
						if (StringUtil.matches(dialogTexts[2][i], "＠"))
							break;
						y = -i;
					}

					for (int i = index; i < entryCount(dialogTexts[2]); i++)
					{
						if (StringUtil.matches(dialogTexts[2][i], "＠"))
							break;
						// Lines are 36 pixels apart, since y grows by 2 and each unit is 18
						// pixels.
						g.drawTextureAnchored(labels[i], screenWidth() / 2, y * 18 + 404, 1);
						y += 2;
					}

					int value = 30;
					int d = 0;
					// Draws 30 right to left, at least one digit, 29 pixels apart. Only counts of
					// 5 or more digits shift the following icons left.
					do
					{
						g.drawTextureFlipped(tileImages[4], 825 - d * 29 - 30 + screenOffset / 2, 306, value % 10);
						value /= 10;
						d++;
					} while (value > 0);
					if (d >= 5)
						d -= 4;
					else
						d = 0;
					g.drawTextureSizedFrame(tileImages[21], screenOffset / 2 + (642 - d * 29), 306, 55, 42, 21);
					g.drawTextureFrame(tileImages[15], screenOffset / 2 + (593 - d * 29), 320.0F, 47.0F, 28.0F, 43);
					g.drawTextureSizedFrame(tileImages[21], screenWidth() / 2 - 345 + 116 - scaleTable[exitCounters[0]] / 2, 480 - scaleTable[exitCounters[0]] / 2,
							168 + scaleTable[exitCounters[0]], 72 + scaleTable[exitCounters[0]], 2);
					g.drawTextureSizedFrame(tileImages[21], screenWidth() / 2 - 345 + 406 - scaleTable[exitCounters[1]] / 2, 480 - scaleTable[exitCounters[1]] / 2,
							168 + scaleTable[exitCounters[1]], 72 + scaleTable[exitCounters[1]], 2);
					g.drawTextureSizedFrame(tileImages[21], screenWidth() / 2 - 345 + 125 - scaleTable[exitCounters[0]] / 2, 488 - scaleTable[exitCounters[0]] / 2,
							150 + scaleTable[exitCounters[0]], 55 + scaleTable[exitCounters[0]], 4);
					g.drawTextureSizedFrame(tileImages[21], screenWidth() / 2 - 345 + 415 - scaleTable[exitCounters[1]] / 2, 488 - scaleTable[exitCounters[1]] / 2,
							150 + scaleTable[exitCounters[1]], 55 + scaleTable[exitCounters[1]], 5);
					// Button highlights are drawn only while both exit buttons are idle and no
					// round end or transition is pending.
					if (exitCounters[0] == 0 && exitCounters[1] == 0 && !roundEnded && !transitionPending)
					{
						if (isTouching()
								&& (isTouchInRect(buttonRects[0][0], buttonRects[0][1], buttonRects[0][2], buttonRects[0][3]) || isTouchInRect(buttonRects[1][0],
										buttonRects[1][1], buttonRects[1][2], buttonRects[1][3])))
							if (battleState[16] % 4 == 0 || battleState[16] % 4 == 1)
							{
								if (selectedButton == 0)
									g.drawTextureSizedFrame(tileImages[21], screenWidth() / 2 - 345 + 115, 479, 170, 75, 6);
								else if (selectedButton == 1)
									g.drawTextureSizedFrame(tileImages[21], screenWidth() / 2 - 345 + 405, 479, 170, 75, 6);
							}
							else if (selectedButton == 0)
								g.drawTextureSizedFrame(tileImages[21], screenWidth() / 2 - 345 + 115, 479, 170, 75, 7);
							else if (selectedButton == 1)
								g.drawTextureSizedFrame(tileImages[21], screenWidth() / 2 - 345 + 405, 479, 170, 75, 7);
					}
					g.drawTextureSizedFrame(tileImages[21], 688 - scaleTable[exitCounters[14]] / 2 + screenOffset,
							593 - scaleTable[exitCounters[14]] / 2, 55 + scaleTable[exitCounters[14]], 42 + scaleTable[exitCounters[14]], 21);
					g.drawTextureSizedFrame(tileImages[21], 733 - scaleTable[exitCounters[14]] / 2 + screenOffset,
							610 - scaleTable[exitCounters[14]] / 2, 27 + scaleTable[exitCounters[14]], 26 + scaleTable[exitCounters[14]], 18);
					int value2 = coins;
					d = 0;
					do
					{
						g.drawTextureFlipped(tileImages[4], 924 - d * 29 + screenOffset, 592, value2 % 10);
						value2 /= 10;
						d++;
					} while (value2 > 0);
					g.drawTextureSizedFrame(tileImages[21], 610 + screenOffset, 607, 76, 25, 24);
				}
			}
		}
		else if (battleState[15] == 4 && battleState[24] == 1)
		{
			g.drawTextureSizedFrame(dialogTexture, screenWidth() / 2 - (690 * popupScales[popupScaleIndex] / 100) / 2, 490 - (229 * popupScales[popupScaleIndex] / 100) / 2, 690 * popupScales[popupScaleIndex] / 100, (229 * popupScales[popupScaleIndex]) / 100,
					0);
			if (popupScaleIndex >= lengthOf(popupScales) - 1)
			{
				g.setColor(255, 255, 255);
				int y = 0;
				// Same centring as above for the stage message, starting one line higher, and
				// drawn with labels offset by 2.
				for (int i = 0; i < entryCount(stageMessages[chapter][stageIndex]); i++)
				{
					if (StringUtil.matches(stageMessages[chapter][stageIndex][i], "＠"))
						break;
					y = -(i - 1);
				}

				y--;
				for (int i = 0; i < entryCount(stageMessages[chapter][stageIndex]); i++)
				{
					if (StringUtil.matches(stageMessages[chapter][stageIndex][i], "＠"))
						break;
					g.drawTextureAnchored(labels[i + 2], screenWidth() / 2, y * 18 + 472, 1);
					y += 2;
				}

			}
		}
	}

	@Override
	public void onInit()
	{
		// Loads all 43 sounds and resets touch flags so no stale touch carries across init;
		// onRelease undoes the same set in reverse.
		resumed = true;
		SoundManager.getInstance().createSoundPool();
		for (int i = 0; i < 43; i++)
			SoundManager.getInstance().loadSound(i);

		SoundManager.getInstance().replayLooping();
		touchHandler.reset();
		touchHolding = false;
		pendingStart = false;
		pendingRetry = false;
		touchCancelled = false;
		touchMoved = false;
	}

	void upgradeSlot(int slot)
	{
		if (slotUnitIds[slot] == -1)
		{
			SoundManager.getInstance().playDefault(15);
		}
		else if (slotCooldowns[slot] != 0)
		{
			SoundManager.getInstance().playDefault(15);
		}
		else if (battleState[10] < unitStats[slotUnitIds[slot]][slotForms[slot]][6] + ((unitStats[slotUnitIds[slot]][slotForms[slot]][6] * chapter * 50) / 100))
		{
			SoundManager.getInstance().playDefault(15);
		}
		else
		{
			// Money and cooldown change only if a unit slot was allocated; a negative result plays
			// the failure sound.
			if (allocateUnitSlot(0, slotUnitIds[slot], unitLevels[slotUnitIds[slot] - 2], 0, 9, slotForms[slot]) >= 0)
			{
				idleTimer = 0;
				battleState[10] -= unitStats[slotUnitIds[slot]][slotForms[slot]][6] + ((unitStats[slotUnitIds[slot]][slotForms[slot]][6] * chapter * 50) / 100);
				slotCooldowns[slot] = unitStats[slotUnitIds[slot]][slotForms[slot]][7];
				slotCooldowns[slot] -= researchLevels[7] + (bonusLevels[7] * 6);
				for (int i = 0; i < 10; i++)
					slotCooldowns[slot] -= (effectRates[2] * slotBonuses[i][2]) / 100;

				// Research, bonus levels and slot bonuses reduce the cooldown, but never below 60.
				// itemFlags[3] then clears it entirely.
				if (slotCooldowns[slot] <= 60)
					slotCooldowns[slot] = 60;
				if (itemFlags[3] == 1)
					slotCooldowns[slot] = 0;
				SoundManager.getInstance().playDefault(19);
			}
			else
			{
				SoundManager.getInstance().playDefault(15);
			}
		}
	}

	void drawCounter(SpriteBatch g)
	{
		int index;
		if (battleState[15] >= 1)
		{
			index = battleState[16];
			if (battleState[15] != 1)
				index = lengthOf(slideOffsets) - 1;
			else if (index > lengthOf(slideOffsets) - 1)
				index = lengthOf(slideOffsets) - 1;
			g.drawTextureFlipped(tileImages[19], screenWidth() / 2 - 239 - slideOffsets[index], 190, 0);
		}
		if (battleState[15] >= 2)
		{
			index = battleState[16];
			if (battleState[15] != 2)
				index = lengthOf(slideOffsets) - 1;
			else if (index > lengthOf(slideOffsets) - 1)
				index = lengthOf(slideOffsets) - 1;
			g.setBlendMode(3);
			g.setColor(40, 40, 77);
			g.drawQuadShort(0 - slideOffsets[index], 315, screenWidth(), 55);
			g.setBlendMode(0);
			int div = 0;
			int v = 10;
			// Same digit centring as drawHud, applied to battleState[22].
			for (v = 10; v <= battleState[22]; v *= 10)
				div--;

			g.drawTextureFlipped(tileImages[19], screenWidth() / 2 - 14 - 144 + div * 14 - slideOffsets[index] - 20, 324, 5);
			for (v /= 10; v >= 1; v /= 10)
			{
				g.drawTextureFlipped(tileImages[4], screenWidth() / 2 - 14 + div * 14 - slideOffsets[index], 321, (battleState[22] / v) % 10);
				div += 2;
			}

			// Trailing icon uses a 16-pixel step, unlike the 14 used for digits.
			g.drawTextureFlipped(tileImages[19], screenWidth() / 2 - 16 + div * 16 - slideOffsets[index] + 20, 323, 4);
			if (battleState[15] >= 3)
			{
				int power = battleState[23];
			}
		}
	}

	@Override
	public void onRelease()
	{
		resumed = false;
		SoundManager.getInstance().stopAll();
		for (int i = 0; i < 43; i++)
			SoundManager.getInstance().unloadSound(i);

		SoundManager.getInstance().release();
		touchHandler.reset();
		touchHolding = false;
		pendingStart = false;
		pendingRetry = false;
		touchCancelled = false;
		touchMoved = false;
	}

	void drawLabel(SpriteBatch g)
	{
		if (battleState[15] >= 1)
		{
			int index = battleState[16];
			if (battleState[15] != 1)
				index = lengthOf(dropOffsets) - 1;
			else if (index > lengthOf(dropOffsets) - 1)
				index = lengthOf(dropOffsets) - 1;
			g.drawTextureFlipped(tileImages[19], screenWidth() / 2 - 152, dropOffsets[index] - 50, 3);
		}
		if (battleState[15] >= 2)
		{
			g.setBlendMode(3);
			g.setColor(40, 40, 77);
			g.drawQuadShort(0, 315, screenWidth(), 55);
			g.setBlendMode(0);
			int index = 0;
			int i = 10;
			for (i = 10; i <= battleState[22]; i *= 10)
				index--;

			g.drawTextureFlipped(tileImages[19], screenWidth() / 2 - 14 - 144 + index * 14 - 20, 324, 5);
			int power = battleState[23];
			for (i /= 10; i >= 1; i /= 10)
			{
				g.drawTextureFlipped(tileImages[4], screenWidth() / 2 - 14 + index * 14, 321, (battleState[22] / i) % 10);
				index += 2;
			}

			g.drawTextureFlipped(tileImages[19], screenWidth() / 2 - 16 + index * 16 + 20, 323, 4);
		}
	}

/**
 * Battle scene. update() runs once per frame: it latches the touch state, drains pending network
 * and dialog work, then runs the battle for step 300, or the wait, spawn and timeout work for the
 * other steps. Most early returns skip drawing for that frame, so a branch that returns must call
 * drawFrame() itself if the screen has to move on.
 */
	@Override
	public void update() {
		// Layout is authored for a 960-wide screen. screenOffset is the extra width, for example
		// 1136 - 960 = 176, and half of it is added to HUD x positions to centre them.
		screenOffset = screenWidth() - 960;
		prevCamX = camX;
		prevCamY = camY;
		camX = touchX;
		camY = touchY;
		// pendingStart wins over pendingRetry when both are set, because the first branch clears
		// pendingRetry as well.
		if (pendingStart) {
			pendingStart = false;
			started = true;
			settled = false;
			pressedNow = false;
			pendingRetry = false;
		} else if (pendingRetry) {
			pendingRetry = false;
			started = false;
			settled = true;
			pressedNow = true;
			// On a retry the previous camera is pinned to the current one, so the next drag
			// measures from here and not from last frame's position.
			anchorX = prevCamX = camX;
			anchorY = prevCamY = camY;
		} else {
			started = false;
			pressedNow = false;
		}
		// How long the finger has been down, for isHeldLong.
		holdFrames = isTouching() ? holdFrames + 1 : 0;
		// The back key the activity passed on counts for this frame only.
		backPressed = backPending;
		backPending = false;
		touchHandler.updatePinch();
		// wasPending keeps last frame's value for one frame only. pendingFlag must be raised again
		// every frame to stay on.
		wasPending = pendingFlag;
		pendingFlag = false;
		// scratch is cleared every frame, so values left in it are never carried across frames.
		// Within one frame, each block below overwrites the slots it uses.
		for (int i = 0; i < lengthOf(scratch); i++) {
			scratch[i] = 0;
		}

		// Phases 1 and 3 spend exactly one frame dismissing the renderer overlay and then advance
		// to 2 or 4. Nothing else runs on those frames.
		if (overlayPhase == 1 || overlayPhase == 3) {
			ResourceLoader.getRenderer().dismiss();
			overlayPhase++;
			return;
		}
		if (overlayPhase == 2 || overlayPhase == 4) {
			processInput();
		}
		// While the renderer is busy with a message or a web view, all game logic is frozen and
		// the frame is not drawn.
		if (ResourceLoader.getRenderer().isBusy()) {
			return;
		}
		if (catFoodPending) {
			catFoodPending = false;
			ResourceLoader.getRenderer().showMessage(ResourceLoader.getString("catfoodbuy_txt"));
		}
		// netStep 0 means idle and may start a request. 1 means a web view is open and only
		// drawing runs. 2 stops the whole frame.
		if (netStep == 0) {
			if (requestPending) {
				requestPending = false;
				// Draw once before the request, so the frame behind the overlay is current.
				drawFrame();

				// Every request type checks the network first and leaves netStep at 0 on failure,
				// so the same request can be tried again later.
				if (requestType == 0) {
					if (!ResourceLoader.isNetworkAvailable()) {
						ResourceLoader.getRenderer().showMessage(ResourceLoader.getString("network_unavailable"));
						netStep = 0;
						return;
					}
					if (!AccountManager.getInstance().isLoggedIn()) {
						ResourceLoader.getRenderer().showMessage(ResourceLoader.getString("gmail_err"));
						netStep = 0;
						return;
					}
					netStep = 1;
					// netStep is set to 1 before login() is called, so the login flow runs with
					// the scene already blocked.
					AccountManager.getInstance().login(loginToken);
					// Logged in, the store lists its packs on the cat-food page.
					if (AccountManager.getInstance().isLoggedIn()) {
						((MyActivity) Screen.getInstance().getActivity()).purchases.loadProducts(productIds);
					}
					ResourceLoader.getRenderer().dismiss();
					return;
				}
				if (requestType == 1) {
					if (!ResourceLoader.isNetworkAvailable()) {
						ResourceLoader.getRenderer().showMessage(ResourceLoader.getString("network_unavailable"));
						netStep = 0;
						return;
					}
					if (!GameCenterManager.getInstance().isAuthenticated()) {
						ResourceLoader.getRenderer().showMessage(ResourceLoader.getString("gamecenter_noauth"));
						netStep = 0;
						return;
					}
					GameManager.getInstance().refresh();
					netStep = 1;
					// If getPlayerId() returns null, netStep stays 1 and no dialog is opened.
					playerId = GameCenterManager.getInstance().getPlayerId();
					if (playerId != null) {
						// The check parameter is hashOf applied to the query plus a fixed suffix.
						// Changing the field order or the text of req changes the hash, and the
						// server must accept it.
						String req = StringUtil.format("type=top&pid=%s&lang=%s", playerId, ResourceLoader.getString("lang"));
						String url = StringUtil.format("%s/battlecats/friend.php?%s&check=%s", ResourceLoader.getBaseUrl(), req,
								ResourceLoader.hashOf(StringUtil.format("%s&check=CHECK_SALT", new Object[] { req })));
						DialogOptions opts = new DialogOptions();
						opts.addButton(1, 0, "button_iphone4.png");
						opts.setTitle("bar_iphone4.png");
						ResourceLoader.getRenderer().openDialog(url, opts);
					}
					return;
				}
				if (requestType == 2) {
					if (!ResourceLoader.isNetworkAvailable()) {
						ResourceLoader.getRenderer().showMessage(ResourceLoader.getString("network_unavailable"));
						netStep = 0;
						return;
					}
					netStep = 1;
					String url = StringUtil.format("%s/battlecats/%s/help.html", ResourceLoader.getBaseUrl(), ResourceLoader.getString("lang"));
					DialogOptions opts = new DialogOptions();
					opts.addButton(1, 0, "button_iphone4.png");
					opts.setTitle("bar_iphone4.png");
					ResourceLoader.getRenderer().openDialog(url, opts);
				} else if (requestType == 3) {
					if (!ResourceLoader.isNetworkAvailable()) {
						ResourceLoader.getRenderer().showMessage(ResourceLoader.getString("network_unavailable"));
						netStep = 0;
						return;
					}
					netStep = 1;
					String url = StringUtil.format("%s/battlecats/%s/credit.html", ResourceLoader.getBaseUrl(), ResourceLoader.getString("lang"));
					DialogOptions opts = new DialogOptions();
					opts.addButton(1, 0, "button_iphone4.png");
					opts.setTitle("bar_iphone4.png");
					ResourceLoader.getRenderer().openDialog(url, opts);
				} else if (requestType == 5) {
					if (!ResourceLoader.isNetworkAvailable()) {
						ResourceLoader.getRenderer().showMessage(ResourceLoader.getString("network_unavailable"));
						netStep = 0;
						return;
					}
					netStep = 1;
					String url = StringUtil.format("%s/battlecats/page.php?type=facebook&lang=%s", ResourceLoader.getBaseUrl(), ResourceLoader.getString("lang"));
					DialogOptions opts = new DialogOptions();
					opts.addButton(1, 0, "button_iphone4.png");
					opts.setTitle("bar_iphone4.png");
					ResourceLoader.getRenderer().openDialog(url, opts);
				}
			}
		} else if (netStep == 1) {
			drawFrame();
			return;
		} else {
			if (netStep == 2)
				return;
		}
		// A pending account or purchase request blocks the rest of the frame until purchaseHandler
		// reports 1 (success) or 2 (error). Any other result just waits.
		if (awaitingAccount) {
			if (purchaseHandler.getResult() == 1) {
				ResourceLoader.getRenderer().hideProgress();
				awaitingAccount = false;
				// facebookLink chooses which success screen to show. It is cleared on both success
				// and error, so the next request starts without it.
				if (facebookLink)
					ResourceLoader.getRenderer().showThanks();
				else
					ResourceLoader.getRenderer().closeView();
				facebookLink = false;
			} else if (purchaseHandler.getResult() == 2) {
				ResourceLoader.getRenderer().hideProgress();
				awaitingAccount = false;
				ResourceLoader.getRenderer().showMessage(ResourceLoader.getString("error"));
				facebookLink = false;
			}
			return;
		}
		// clearPending uses up one whole frame.
		if (clearPending) {
			clearPending = false;
			return;
		}
		// Review flow. Status 0 starts the "review" request, 1 gives up quietly, 2 marks the state
		// dirty without a request. Any other status keeps waiting and blocks the frame.
		if (reviewWaiting) {
			if (connectionState.getStatus() == 0) {
				reviewWaiting = false;
				if (!ResourceLoader.isNetworkAvailable())
					ResourceLoader.getRenderer().showMessage(ResourceLoader.getString("network_unavailable"));
				else {
					connecting = true;
					GameState.getInstance().markDirty();
					awaitingAccount = true;
					ResourceLoader.getRenderer().showProgress(ResourceLoader.getString("connecting"));
					ResourceLoader.getRenderer().startRequest("review", purchaseHandler);
				}
			} else if (connectionState.getStatus() == 1)
				reviewWaiting = false;
			else if (connectionState.getStatus() == 2) {
				reviewWaiting = false;
				connecting = true;
				GameState.getInstance().markDirty();
			}
			return;
		}
		// The Calendar fields used are YEAR, MONTH (counted from 0), DAY_OF_MONTH, HOUR_OF_DAY,
		// MINUTE and SECOND.
		this.calendar = Calendar.getInstance();
		if (!roundEnded)
			updateClock(this.calendar.get(1), this.calendar.get(2), this.calendar.get(5), this.calendar.get(11), this.calendar.get(12),
					this.calendar.get(13));
		// frameTick counts 1..29 and wraps to 0 on the 30th frame, so it gives one cycle per
		// second at 30 fps.
		if (++frameTick / 30 >= 1)
			frameTick = 0;
		// While a round has ended, or the tutorial or a flush is active, the step machine below is
		// skipped. Only overlay updating and drawing run.
		if (roundEnded || tutorialActive || pendingFlush) {
			if (tutorialActive) {
				updateTutorial();
			} else {
				updateIdle();
				if (this.skipFrame) {
					this.skipFrame = false;
					return;
				}
			}
			if (pendingFlush) flushPendingQueue();
			drawFrame();
			return;
		}
		// Steps 98, 99 and 999 return until their wait has finished, so the shared tail at the end
		// only runs once they pass.
		int state = currentStep();
		switch (state) {
		case 4:
			resetAfterWave();
			break;
		case 98:
			if (!waitPhase1()) {
				return;
			}
			break;
		case 99:
			if (!waitPhase2()) {
				return;
			}
			break;
		case 100:
			// stepReady -1 means the spawn routine for stepKind has not run yet. It runs once, and
			// then the matching check runs every frame until it passes. An unknown stepKind spawns
			// nothing and passes its check at once.
			if (stepReady == -1) {
				// dispatch step init
				if (stepKind == 0) spawnPhase0();
				else if (stepKind == 5) spawnPhase5();
				else if (stepKind == 9) spawnPhase9();
				else if (stepKind == 7) spawnPhase7();
				else if (stepKind == 3) spawnPhase3();
				else if (stepKind == 6) spawnPhase6();
				else if (stepKind == 8) spawnPhase8();
				else if (stepKind == 4) spawnPhase4();
				else if (stepKind == 999) spawnPhase999();
				else if (stepKind == 9999) spawnPhase9999();
				else if (stepKind == 99999) spawnPhase99999();
				else if (stepKind == 100000) spawnPhase100000();
				stepReady = 1;
			}
			if (stepReady > 0 && (stepKind == 0 ? !checkPhase0()
					: stepKind == 5 ? !checkPhase5()
					: stepKind == 9 ? !checkPhase9()
					: stepKind == 7 ? !checkPhase7()
					: stepKind == 3 ? !checkPhase3()
					: stepKind == 6 ? !checkPhase6()
					: stepKind == 8 ? !checkPhase8()
					: stepKind == 4 ? !checkPhase4()
					: stepKind == 999 ? !checkPhase999()
					: stepKind == 9999 ? !checkPhase9999()
					: stepKind == 99999 ? !checkPhase99999() : stepKind == 100000 && !checkPhase100000()) || !isStepDone(nextState)) {
				return;
			}
			break;
		case 300:
			// Step 300 is the battle. Gameplay runs only when the game is not paused, not in the
			// tutorial and not showing the result. Otherwise the pause menu or the result screen
			// is handled.
			if (!paused && !tutorialActive && !resultShown[0]) {
				++this.introTick;
				// introTick stops at 1830, which is 61 seconds at 30 fps.
				if (this.introTick / 30 >= 61)
					this.introTick = 1830;

				// The view matrix zooms around the point (screenOffset/2, 520). It translates
				// there, scales, then translates back, so that point stays fixed on screen while
				// zooming.
				viewMatrix.setTranslate(screenOffset / 2 + 0, 520.0F);
				// zoom is kept ×100 as a fixed-point value, so zoom/100 is a percentage. For
				// example 10000 means 100%, that is a scale of 1.0.
				tempMatrix.setScale(this.zoom / 100, this.zoom / 100);
				viewMatrix.concat(tempMatrix);
				tempMatrix.setTranslate(0 - this.screenOffset / 2, -520.0F);
				viewMatrix.concat(tempMatrix);
				gl.glFlush();
				scratch[1] = this.zoom / 100;
				float zoomScale = scratch[1] / 100.0F;

				// stats[12]: camera pan after a base falls (1 and 2 toward either end, 3 follows the lead enemy)
				if (this.stats[12] != 0) {
					if (this.stats[12] == 1) {
						// Target camera x at the right end is (config[0]*scale - width*10)/scale.
						// Positions use ×10 units. The camera eases in by half the remaining
						// distance each frame, and snaps once half the distance is 40 or less.
						int distance = (int) ((config[0] * zoomScale - screenWidth() * 10) / zoomScale) - this.stats[5];
						if (this.stats[14] == 0) {
							if (distance / 2 <= 40) {
								// Snap point. config[0] - 9600 is the right end for a 960-wide
								// view in ×10 units.
								this.stats[5] = config[0] - 9600;
								this.stats[12] = 0;
							} else {
								this.stats[5] += distance / 2;
							}
						} else if (distance / 2 <= 40 && this.zoom / 100 == 100) {
							this.stats[5] = config[0] - 9600;
							this.stats[12] = 0;
						} else {
							this.stats[5] += distance / 2;
							if ((int) ((config[0] * zoomScale - screenWidth() * 10) / zoomScale) - this.stats[5] <= 0) {
								cameraAtEnd = true;
							}
							if (cameraAtEnd) {
								this.stats[5] = config[0] - 9600;
							}
						}
					} else if (this.stats[12] == 2) {
						// Pan type 2 eases stats[5] toward 0, the left end. For example 1000
						// becomes 500, then 250, then 125, and so on, and it snaps once half the
						// distance is 40 or less.
						int distance = this.stats[5];
						if (this.stats[14] == 0) {
							if (distance / 2 <= 40) {
								this.stats[5] = 0;
								this.stats[12] = 0;
							} else
								this.stats[5] -= distance / 2;
						} else if (distance / 2 <= 40 && this.zoom / 100 == 100) {
							this.stats[5] = 0;
							this.stats[12] = 0;
						} else
							this.stats[5] -= distance / 2;
					} else if (this.stats[12] == 3) {
						// Pan type 3 follows the enemy furthest to the right, with its position
						// clamped so the half-width 4800 never shows past either end.
						int leadX = 0;
						for (int enemy = 0; enemy < lengthOf(units[1]); ++enemy)
							if (units[1][enemy][0] != 0) {
								int enemyState = units[1][enemy][1];
								if (units[1][enemy][3] > leadX)
									leadX = units[1][enemy][3];
							}
						if (leadX < 4800)
							leadX = 4800;
						else if (leadX > config[0] - 4800)
							leadX = config[0] - 4800;
						if (leadX >= this.stats[5] + 4800) {
							int gap = leadX - (this.stats[5] + 4800);
							// The follow moves at most 600 per frame, and a quarter of the gap
							// when it is smaller.
							if (gap > 4800)
								this.stats[5] += 600;
							else
								this.stats[5] += gap / 4;
						} else {
							int gap = (this.stats[5] + 4800) - leadX;
							if (gap >= 4800)
								this.stats[5] -= 600;
							else
								this.stats[5] -= gap / 4;
						}
					}
				}

				// stats[14] is the battle outcome. 0 playing, 1 won, 2 lost, 3 intro banner, 4
				// scored win, 5 scored loss. In states 1, 2 and 4 the frame ends here until their
				// update reports done.
				if (this.stats[14] == 1) {
					if (!this.finished && !updateVictory())
						return;
				} else if (this.stats[14] == 2) {
					if (!this.finished && !updateDefeat())
						return;
				} else if (this.stats[14] == 3) {
					++this.frameCounters[0];
					if (!this.finished) {
						// The intro banner plays once, on a stage never cleared. It waits 30
						// frames at the last frame and then for a tap before play begins. If the
						// stage was cleared before, play begins at once.
						if (this.clearedOnce == 0) {
							++this.bossIdx;
							if (this.bossIdx == 1)
								SoundManager.getInstance().playDefault(42);
							if (this.bossIdx > lengthOf(frameCounts) - 1)
								this.bossIdx = lengthOf(frameCounts) - 1;
							if (this.bossIdx >= lengthOf(frameCounts) - 1) {
								++this.frameCounters[10];
								if (this.frameCounters[10] >= 30) {
									this.frameCounters[10] = 30;
									if (isTapped()) {
										this.frameCounters[10] = 0;
										this.bossIdx = 0;
										this.stats[14] = 0;
										this.frameCounters[0] = 0;
									}
								}
							}
						} else if (!this.finished) {
							this.bossIdx = 0;
							this.stats[14] = 0;
							this.frameCounters[0] = 0;
						}
					}
				} else if (this.stats[14] == 4) {
					if (!this.finished && !updateScoreResult())
						return;
				} else if (this.stats[14] != 5) {
					// tutorial hints, each shown once
					if (this.clearedOnce == 0 && this.timerStep == 0) {
						++this.timers[0];
						if (this.timers[0] >= 24) {
							drawFrame();
							this.tutorialActive = true;
							for (int i = 0; i < lengthOf(this.timers); ++i)
								this.timers[i] = 0;
							this.timerStep = 1;
							this.timers[0] = 0;
							if (this.soundQueue[0] == 0)
								SoundManager.getInstance().setMusicVolume(50);
							return;
						}
					} else {
						// Unit cost: the base cost plus world × 50%. For example a base cost of
						// 100 in world 2 gives 100 + 100*2*50/100 = 200.
						if (this.tutorialSeen[1] == 0 && this.stats[10] >= unitStats[slotUnitIds[0]][slotForms[0]][6]
								+ unitStats[slotUnitIds[0]][slotForms[0]][6] * this.world * 50 / 100) {
							drawFrame();
							this.tutorialSeen[1] = 1;
							this.timers[0] = 0;
							this.tutorialActive = true;
							for (int i = 0; i < lengthOf(this.timers); ++i)
								this.timers[i] = 0;
							if (this.soundQueue[0] == 0)
								SoundManager.getInstance().setMusicVolume(50);
							return;
						}
						if (this.tutorialSeen[0] == 0 && this.tutorialSeen[1] != 0) {
							// Worker upgrade cost. For level index n = stats[11]+1 of 8 or more it
							// is (n-7)*2000 + 10000. Below that it is n*1000 + 3000. The result is
							// multiplied by (workerLevel+1). For example n=3 and workerLevel 1
							// give 6000 + 6000 = 12000.
							if (this.stats[11] + 1 >= 8) {
								if (this.stats[10] >= (this.stats[11] + 1 - 7) * 2000 + 10000
										+ ((this.stats[11] + 1 - 7) * 2000 + 10000) * this.workerLevel[0]) {
									++this.timers[0];
									if (this.timers[0] >= 210) {
										drawFrame();
										this.tutorialActive = true;
										this.tutorialSeen[0] = 1;
										this.timers[0] = 0;
										for (int i = 0; i < lengthOf(this.timers); ++i)
											this.timers[i] = 0;
										if (this.soundQueue[0] == 0)
											SoundManager.getInstance().setMusicVolume(50);
										return;
									}
								}
							} else if (this.stats[10] >= (this.stats[11] + 1) * 1000 + 3000
									+ ((this.stats[11] + 1) * 1000 + 3000) * this.workerLevel[0]) {
								++this.timers[0];
								if (this.timers[0] >= 210) {
									drawFrame();
									this.tutorialActive = true;
									this.tutorialSeen[0] = 1;
									this.timers[0] = 0;
									for (int i = 0; i < lengthOf(this.timers); ++i)
										this.timers[i] = 0;
									if (this.soundQueue[0] == 0)
										SoundManager.getInstance().setMusicVolume(50);
									return;
								}
							}
						}
						if (this.tutorialSeen[2] == 0) {
							if ((isPressed() || isHeldLong() || isTapped()) && units[0][0][12] == 0 && units[0][0][9] == 0) {
								drawFrame();
								this.tutorialSeen[2] = 1;
								this.timers[0] = 0;
								this.tutorialActive = true;
								for (int i = 0; i < lengthOf(this.timers); ++i)
									this.timers[i] = 0;
								if (this.soundQueue[0] == 0)
									SoundManager.getInstance().setMusicVolume(50);
								return;
							}
							if (units[0][0][12] == 0 && units[0][0][9] == 0) {
								++this.timers[0];
								if (this.timers[0] >= 24) {
									this.tutorialSeen[2] = 1;
									this.timers[0] = 0;
									this.tutorialActive = true;
									for (int i = 0; i < lengthOf(this.timers); ++i)
										this.timers[i] = 0;
									if (this.soundQueue[0] == 0)
										SoundManager.getInstance().setMusicVolume(50);
								}
							}
						}
						if (this.tutorialSeen[3] == 0) {
							int filled = 0;
							// The check runs inside the loop, so the hint can fire as soon as the
							// 6th filled slot is counted.
							for (int slot = 0; slot < lengthOf(this.slotUnitIds); ++slot) {
								if (this.slotUnitIds[slot] != -1)
									++filled;
								if (filled >= 6) {
									if (isPressed() || isHeldLong() || isTapped()) {
										drawFrame();
										this.tutorialSeen[3] = 1;
										this.timers[0] = 0;
										this.tutorialActive = true;
										for (int i = 0; i < lengthOf(this.timers); ++i)
											this.timers[i] = 0;
										if (this.soundQueue[0] == 0)
											SoundManager.getInstance().setMusicVolume(50);
										return;
									}
									++this.timers[0];
									if (this.timers[0] >= 24) {
										drawFrame();
										this.tutorialSeen[3] = 1;
										this.timers[0] = 0;
										this.tutorialActive = true;
										for (int i = 0; i < lengthOf(this.timers); ++i)
											this.timers[i] = 0;
										if (this.soundQueue[0] == 0)
											SoundManager.getInstance().setMusicVolume(50);
										return;
									}
								}
							}
						}
					}
					if (this.stageId != 48 && this.tutorialSeen[4] == 0 && this.slotUnlockB >= 1) {
						if (isPressed() || isHeldLong() || isTapped()) {
							drawFrame();
							this.tutorialSeen[4] = 1;
							this.timers[0] = 0;
							this.tutorialActive = true;
							for (int i = 0; i < lengthOf(this.timers); ++i)
								this.timers[i] = 0;
							if (this.soundQueue[0] == 0)
								SoundManager.getInstance().setMusicVolume(50);
							return;
						}
						++this.timers[0];
						if (this.timers[0] >= 24) {
							drawFrame();
							this.tutorialSeen[4] = 1;
							this.timers[0] = 0;
							this.tutorialActive = true;
							for (int i = 0; i < lengthOf(this.timers); ++i)
								this.timers[i] = 0;
							if (this.soundQueue[0] == 0)
								SoundManager.getInstance().setMusicVolume(50);
							return;
						}
					}
					scratch[0] = 0;
					for (int i = 0; i < lengthOf(slotReady); ++i)
						if (slotReady[i]) {
							scratch[0] = 1;
							break;
						}
					if (scratch[0] == 1 && this.tutorialSeen[5] == 0) {
						if (isPressed() || isHeldLong() || isTapped()) {
							drawFrame();
							this.tutorialSeen[5] = 1;
							this.timers[0] = 0;
							this.tutorialActive = true;
							for (int i = 0; i < lengthOf(this.timers); ++i)
								this.timers[i] = 0;
							if (this.soundQueue[0] == 0)
								SoundManager.getInstance().setMusicVolume(50);
							return;
						}
						++this.timers[0];
						if (this.timers[0] >= 24) {
							drawFrame();
							this.tutorialSeen[5] = 1;
							this.timers[0] = 0;
							this.tutorialActive = true;
							for (int i = 0; i < lengthOf(this.timers); ++i)
								this.timers[i] = 0;
							if (this.soundQueue[0] == 0)
								SoundManager.getInstance().setMusicVolume(50);
							return;
						}
					}
					// pressed buttons wait for their press animation before acting
					if (this.hitCount[0] >= 1) {
						++this.hitCount[0];
						if (this.hitCount[0] > lengthOf(scaleTable) - 1) {
							this.hitCount[0] = 0;
							if (this.stageId != 48) {
								drawFrame();
								this.resultShown[0] = true;
								SoundManager.getInstance().playDefault(34);
								if (this.tutorialSeen[9] == 1 || this.tutorialSeen[9] == 2)
									this.tutorialSeen[9] = 0;
								// queuedMusic is read but not used.
								int queuedMusic = this.soundQueue[0];
								return;
							}
						}
					} else if (this.exitCounters[3] >= 1) {
						++this.exitCounters[3];
						if (this.exitCounters[3] > lengthOf(scaleTable) - 1) {
							this.exitCounters[3] = 0;
							drawFrame();
							this.paused = true;
							if (this.soundQueue[0] == 0)
								SoundManager.getInstance().setMusicVolume(50);
							return;
						}
					} else if (this.laneCounters[0] >= 1) {
						++this.laneCounters[0];
						if (this.laneCounters[0] > lengthOf(scaleTable) - 1) {
							this.laneCounters[0] = 0;
							// Lane toggles flip between 0 and 1. laneStates[0] sets double speed,
							// [3] auto battle, [5] the base cannon, [4] a ×1.5 reward, and [1] a
							// certain drop.
							if (this.laneStates[0] == 0)
								this.laneStates[0] = 1;
							else if (this.laneStates[0] == 1)
								this.laneStates[0] = 0;
						}
					} else if (this.laneCounters[1] >= 1) {
						++this.laneCounters[1];
						if (this.laneCounters[1] > lengthOf(scaleTable) - 1) {
							this.laneCounters[1] = 0;
							if (this.laneStates[1] == 0)
								this.laneStates[1] = 1;
							else if (this.laneStates[1] == 1)
								this.laneStates[1] = 0;
						}
					} else if (this.laneCounters[2] >= 1) {
						++this.laneCounters[2];
						if (this.laneCounters[2] > lengthOf(scaleTable) - 1) {
							this.laneCounters[2] = 0;
							if (this.laneStates[2] == 0)
								this.laneStates[2] = 1;
							else if (this.laneStates[2] == 1)
								this.laneStates[2] = 0;
						}
					} else if (this.laneCounters[3] >= 1) {
						++this.laneCounters[3];
						if (this.laneCounters[3] > lengthOf(scaleTable) - 1) {
							this.laneCounters[3] = 0;
							if (this.laneStates[3] == 0)
								this.laneStates[3] = 1;
							else if (this.laneStates[3] == 1)
								this.laneStates[3] = 0;
						}
					} else if (this.laneCounters[4] >= 1) {
						++this.laneCounters[4];
						if (this.laneCounters[4] > lengthOf(scaleTable) - 1) {
							this.laneCounters[4] = 0;
							if (this.laneStates[4] == 0)
								this.laneStates[4] = 1;
							else if (this.laneStates[4] == 1)
								this.laneStates[4] = 0;
						}
					} else if (this.laneCounters[5] >= 1) {
						++this.laneCounters[5];
						if (this.laneCounters[5] > lengthOf(scaleTable) - 1) {
							this.laneCounters[5] = 0;
							if (this.laneStates[5] == 0)
								this.laneStates[5] = 1;
							else if (this.laneStates[5] == 1)
								this.laneStates[5] = 0;
						}
					} else if (this.pageCounters[0] >= 1) {
						++this.pageCounters[0];
						if (this.pageCounters[0] > lengthOf(scaleTable) - 1) {
							this.pageCounters[0] = 0;
							// variant[0] picks the page of the bar. Page 0 shows slots 0-4, page 1
							// shows slots 5-9.
							if (this.variant[0] == 0)
								this.deployUnit(0);
							else if (this.variant[0] == 1)
								this.deployUnit(5);
						}
					} else if (this.pageCounters[1] >= 1) {
						++this.pageCounters[1];
						if (this.pageCounters[1] > lengthOf(scaleTable) - 1) {
							this.pageCounters[1] = 0;
							if (this.variant[0] == 0)
								this.deployUnit(1);
							else if (this.variant[0] == 1)
								this.deployUnit(6);
						}
					} else if (this.pageCounters[2] >= 1) {
						++this.pageCounters[2];
						if (this.pageCounters[2] > lengthOf(scaleTable) - 1) {
							this.pageCounters[2] = 0;
							if (this.variant[0] == 0)
								this.deployUnit(2);
							else if (this.variant[0] == 1)
								this.deployUnit(7);
						}
					} else if (this.pageCounters[3] >= 1) {
						++this.pageCounters[3];
						if (this.pageCounters[3] > lengthOf(scaleTable) - 1) {
							this.pageCounters[3] = 0;
							if (this.variant[0] == 0)
								this.deployUnit(3);
							else if (this.variant[0] == 1)
								this.deployUnit(8);
						}
					} else if (this.pageCounters[4] >= 1) {
						++this.pageCounters[4];
						if (this.pageCounters[4] > lengthOf(scaleTable) - 1) {
							this.pageCounters[4] = 0;
							if (this.variant[0] == 0)
								this.deployUnit(4);
							else if (this.variant[0] == 1)
								this.deployUnit(9);
						}
					} else {
						if (!this.hover)
							this.updateDragInput();
						// Auto battle AI. aiState 0 means choose, 1 fire the cat cannon, 2 upgrade
						// the worker, 3 or more deploy candidateIdx[aiChoice].
						if (this.autoBattle) {
							// When the cat side has no free unit entries, the AI stops choosing a
							// deploy.
							if (this.unitsFull >= 1)
								this.aiState = 0;
							if (this.aiState == 0) {
								for (int slot = 0; slot < 10; ++slot)
									this.candidateIdx[slot] = -1;
								for (int slot = 0; slot < 10; ++slot) {
									if (this.slotUnitIds[slot] == -1)
										this.candidates[slot] = -1;
									else if (this.cooldowns[slot] == 0)
										this.candidates[slot] = slot;
									else
										this.candidates[slot] = -1;
								}
								// About 70% of the time the AI picks a random slot that is off
								// cooldown. Otherwise it upgrades the worker, or, at the maximum
								// worker level 7, picks only among slots it can afford.
								if (MathUtil.randomInt(100) >= 30 && this.unitsFull != 1) {
									int count = 0;
									for (int slot = 0; slot < 10; ++slot) {
										if (this.candidates[slot] != -1) {
											this.candidateIdx[count] = slot;
											++count;
										}
									}
									if (count == 0)
										this.aiState = 0;
									else if (this.unitsFull == 0) {
										this.aiChoice = MathUtil.randomInt(count);
										this.aiState = 3;
									}
									if (this.aiState == 0) {
										if (this.workerLevel[0] != 7) {
											if (this.stats[11] + 1 >= 8)
												this.aiState = 2;
										} else
											this.aiState = 0;
									} else if (this.stats[9] < unitStats[slotUnitIds[candidateIdx[aiChoice]]][slotForms[candidateIdx[aiChoice]]][6]
											+ unitStats[slotUnitIds[candidateIdx[aiChoice]]][slotForms[candidateIdx[aiChoice]]][6] * this.world * 50 / 100) {
										if (this.workerLevel[0] != 7)
											this.aiState = 2;
										else
											this.aiState = 0;
									}
								} else if (this.workerLevel[0] != 7) {
									this.aiState = 2;
								} else {
									int count = 0;
									for (int slot = 0; slot < 10; ++slot) {
										if (this.candidates[slot] != -1 && this.slotUnitIds[slot] != -1 && this.stats[9]
												>= unitStats[slotUnitIds[slot]][slotForms[slot]][6]
												+ unitStats[slotUnitIds[slot]][slotForms[slot]][6] * this.world * 50 / 100) {
											this.candidateIdx[count] = slot;
											++count;
										}
									}
									if (count == 0)
										this.aiState = 0;
									else if (this.unitsFull == 0) {
										this.aiChoice = MathUtil.randomInt(count);
										this.aiState = 3;
									}
								}
							}
							// The cannon is only considered when it is charged ([12] == 0) and
							// idle ([9] == 0). It fires when any enemy comes within 200 px of the
							// base.
							if (units[0][0][12] == 0 && units[0][0][9] == 0) {
								scratch[1] = (units[0][0][3] - this.stats[5]) / 10 + 27;
								for (int enemy = 1; enemy < lengthOf(units[1]); ++enemy)
									if (units[1][enemy][0] != 0 && units[1][enemy][1] != 4) {
										scratch[2] = (units[1][enemy][3] - this.stats[5]) / 10;
										if (scratch[2] > scratch[1] - units[0][0][6] * this.spacing + 30 - 92 && this.aiPhase == 0)
											this.aiPhase = 1;
									}
								for (int enemy = 1; enemy < lengthOf(units[1]); ++enemy) {
									scratch[1] = (units[0][0][3] - this.stats[5]) / 10 + 27;
									if (units[1][enemy][0] != 0) {
										scratch[2] = (units[1][enemy][3] - this.stats[5]) / 10;
										if (scratch[2] > scratch[1] - 200) {
											this.aiState = 1;
											this.aiPhase = 0;
										}
									}
								}
							}
							// aiPhase adds a random delay of up to 150 frames, and then fires the
							// cannon about half the time (phase 3), if enemies are still in range.
							if (this.aiPhase == 1) {
								this.aiTimer[0] = MathUtil.randomInt(150);
								this.aiPhase = 2;
							} else if (this.aiPhase == 2) {
								--this.aiTimer[0];
								if (this.aiTimer[0] <= 0)
									this.aiPhase = MathUtil.randomInt(2) + 3;
							} else if (this.aiPhase == 3) {
								if (units[0][0][12] == 0 && units[0][0][9] == 0) {
									scratch[1] = (units[0][0][3] - this.stats[5]) / 10 + 27;
									for (int enemy = 1; enemy < lengthOf(units[1]); ++enemy)
										if (units[1][enemy][0] != 0 && units[1][enemy][1] != 4) {
											scratch[2] = (units[1][enemy][3] - this.stats[5]) / 10;
											if (scratch[2] > scratch[1] - units[0][0][6] * this.spacing + 30 - 92)
												this.aiState = 1;
										}
								}
								this.aiPhase = 0;
							} else if (this.aiPhase == 4) {
								this.aiPhase = 0;
							}
							if (this.candidateIdx[this.aiChoice] >= 0
									&& this.stats[10] >= unitStats[slotUnitIds[candidateIdx[aiChoice]]][slotForms[candidateIdx[aiChoice]]][6]
											+ unitStats[slotUnitIds[candidateIdx[aiChoice]]][slotForms[candidateIdx[aiChoice]]][6] * this.world * 50 / 100
									&& this.candidateIdx[this.aiChoice] >= 0) {
								// If the chosen slot is on the other page, the bar is switched
								// first by requesting a page swap through variant[6]. Deploying
								// waits until touchFlags[0] clears.
								if (this.variant[0] == 0 && this.candidateIdx[this.aiChoice] >= 5) {
									if (!this.touchFlags[0]) {
										this.swapState[0] = 1;
										this.variant[6] = 1;
									} else if (this.swapState[0] == 1) {
										if (this.variant[6] == 0)
											this.swapState[0] = -1;
									} else if (this.swapState[0] == -1 && this.variant[6] == 1)
										this.swapState[0] = 1;
									this.touchFlags[0] = true;
								} else if (this.variant[0] == 1 && this.candidateIdx[this.aiChoice] >= 0 && this.candidateIdx[this.aiChoice] < 5) {
									if (!this.touchFlags[0]) {
										this.swapState[0] = 1;
										this.variant[6] = 1;
									} else if (this.swapState[0] == 1) {
										if (this.variant[6] == 0)
											this.swapState[0] = -1;
									} else if (this.swapState[0] == -1 && this.variant[6] == 1)
										this.swapState[0] = 1;
									this.touchFlags[0] = true;
								}
							}
							if (this.aiState >= 3 && this.unitsFull >= 1)
								this.aiState = 0;
							if (this.aiState == 1) {
								if (units[0][0][12] == 0 && units[0][0][9] == 0) {
									// Firing loads the recharge ([12] from [11]), starts the
									// charge phase ([9]=1) and bumps the wave id [13]. The wave id
									// makes each enemy take at most one hit per wave.
									units[0][0][12] = units[0][0][11];
									units[0][0][9] = 1;
									units[0][0][10] = 0;
									++units[0][0][13];
									SoundManager.getInstance().playDefault(19);
									SoundManager.getInstance().playDefault(25);
									this.aiState = 0;
								}
							} else if (this.aiState == 2) {
								if (this.workerLevel[0] != 7) {
									if (this.stats[11] + 1 >= 8) {
										if (this.stats[9] < (this.stats[11] + 1 - 7) * 2000 + 10000
												+ ((this.stats[11] + 1 - 7) * 2000 + 10000) * this.workerLevel[0]) {
											this.aiState = 0;
										}
										if (this.stats[10] >= (this.stats[11] + 1 - 7) * 2000 + 10000
												+ ((this.stats[11] + 1 - 7) * 2000 + 10000) * this.workerLevel[0]) {
											this.aiState = 0;
											int filled = 0;
											for (int slot = 0; slot < 10; ++slot)
												if (this.slotUnitIds[slot] != -1)
													++filled;
											// With no filled slots, filled is raised to 1 so
											// randomInt gets a positive bound.
											int pick;
											if (filled <= 0) {
												filled++;
												pick = MathUtil.randomInt(filled);
											} else {
												pick = MathUtil.randomInt(filled);
											}
											// pendingUnit is read from candidateIdx, and then
											// compared with unit ids in slotUnitIds.
											this.pendingUnit = this.candidateIdx[pick];
											for (int slot = 0; slot < 10; ++slot) {
												if (this.slotUnitIds[slot] != -1 && this.pendingUnit == this.slotUnitIds[slot] && this.stats[9]
														< unitStats[slotUnitIds[slot]][slotForms[slot]][6]
														+ unitStats[slotUnitIds[slot]][slotForms[slot]][6] * this.world * 50 / 100) {
													this.pendingUnit = -1;
													break;
												}
											}
											this.stats[10] -= (this.stats[11] + 1 - 7) * 2000 + 10000
													+ ((this.stats[11] + 1 - 7) * 2000 + 10000) * this.workerLevel[0];
											++this.workerLevel[0];
											this.workerLevel[1] = 0;
											this.workerLevel[2] = 0;
											// After a worker upgrade, both wallet cap and income
											// are recalculated from their bases plus per-slot
											// bonuses. For example a stats[7] of 1000 at level 2
											// gives 1000*(2*5+10)/10 = 2000 before bonuses.
											this.stats[9] = this.stats[7] * (this.workerLevel[0] * 5 + 10) / 10;
											for (int slot = 0; slot < 10; ++slot)
												this.stats[9] += this.bonusRates[1] * this.slotLevels[slot][1] / 100;
											this.stats[8] = this.stats[6] * (this.workerLevel[0] + 10) / 10;
											for (int slot = 0; slot < 10; ++slot)
												this.stats[8] += this.bonusRates[0] * this.slotLevels[slot][0] / 100;
											// stats[25] is a 14-frame counter that counts down
											// once per sub-step.
											this.stats[25] = 14;
											SoundManager.getInstance().playDefault(19);
										}
									} else {
										if (this.stats[9] < (this.stats[11] + 1) * 1000 + 3000 + ((this.stats[11] + 1) * 1000 + 3000) * this.workerLevel[0]) {
											this.aiState = 0;
										}
										if (this.stats[10] >= (this.stats[11] + 1) * 1000 + 3000
												+ ((this.stats[11] + 1) * 1000 + 3000) * this.workerLevel[0]) {
											this.aiState = 0;
											int filled = 0;
											for (int slot = 0; slot < 10; ++slot) {
												if (this.slotUnitIds[slot] != -1)
													++filled;
											}
											int pick;
											if (filled <= 0) {
												filled++;
												pick = MathUtil.randomInt(filled);
											} else {
												pick = MathUtil.randomInt(filled);
											}
											this.pendingUnit = this.candidateIdx[pick];
											for (int slot = 0; slot < 10; ++slot) {
												if (this.slotUnitIds[slot] != -1 && this.pendingUnit == this.slotUnitIds[slot] && this.stats[9]
														< unitStats[slotUnitIds[slot]][slotForms[slot]][6]
														+ unitStats[slotUnitIds[slot]][slotForms[slot]][6] * this.world * 50 / 100) {
													this.pendingUnit = -1;
													break;
												}
											}
											this.stats[10] -= (this.stats[11] + 1) * 1000 + 3000 + ((this.stats[11] + 1) * 1000 + 3000) * this.workerLevel[0];
											++this.workerLevel[0];
											this.workerLevel[1] = 0;
											this.workerLevel[2] = 0;
											this.stats[9] = this.stats[7] * (this.workerLevel[0] * 5 + 10) / 10;
											for (int slot = 0; slot < 10; ++slot)
												this.stats[9] += this.bonusRates[1] * this.slotLevels[slot][1] / 100;
											this.stats[8] = this.stats[6] * (this.workerLevel[0] + 10) / 10;
											for (int slot = 0; slot < 10; ++slot)
												this.stats[8] += this.bonusRates[0] * this.slotLevels[slot][0] / 100;
											this.stats[25] = 14;
											SoundManager.getInstance().playDefault(19);
										}
									}
								} else {
									this.aiState = 0;
								}
							} else if (this.aiState >= 3
									&& this.stats[10] >= unitStats[slotUnitIds[candidateIdx[aiChoice]]][slotForms[candidateIdx[aiChoice]]][6]
											+ unitStats[slotUnitIds[candidateIdx[aiChoice]]][slotForms[candidateIdx[aiChoice]]][6] * this.world * 50 / 100
									&& !this.touchFlags[0]) {
								if (this.variant[0] == 1 && this.candidateIdx[this.aiChoice] >= 5) {
									this.deployUnit(this.candidateIdx[this.aiChoice]);
									this.aiState = 0;
								} else if (this.variant[0] == 0 && this.candidateIdx[this.aiChoice] >= 0 && this.candidateIdx[this.aiChoice] < 5) {
									this.deployUnit(this.candidateIdx[this.aiChoice]);
									this.aiState = 0;
								}
							}
						}
						// Hit box of the bonus button. Its top-left and 131×131 corner are put
						// through the view matrix, so it follows zoom and camera.
						scratch[1] = (config[0] / 2 - this.stats[5]) / 10 - 65 + this.screenOffset / 2;
						scratch[2] = -24 - this.hudOffsetY - this.bounceOffsetY[0] - this.scaleTable[this.hitCount[0]] / 2 - this.slideOffsetY[0];
						this.viewMatrix.transformPoint(scratch[1], scratch[2], point);
						scratch[3] = point.x;
						scratch[4] = point.y;
						this.viewMatrix.transformPoint(scratch[1] + 131, scratch[2] + 131, point);
						this.hitBoxes[0][0] = scratch[3];
						this.hitBoxes[0][1] = scratch[4];
						this.hitBoxes[0][2] = point.x - scratch[3];
						this.hitBoxes[0][3] = point.y - scratch[4];
						if (isPressed()) {
							if (this.touchFlags[0] || this.touchFlags[4])
								this.touchFlags[1] = true;
						} else if (!isTapped())
							this.touchFlags[1] = false;
						// The slot description hover works only while the camera is not drifting
						// (velocities[0] == 0) and touchFlags[3] is clear.
						if (this.velocities[0] == 0 && !this.touchFlags[3]
								|| this.autoBattle && !this.touchFlags[3] && !this.touchFlags[4] && this.velocities[0] == 0) {
							for (int slot = 0; slot < 6; ++slot)
								if (isPressed() && hitTest(this.slotRects[slot][0], this.slotRects[slot][1], this.slotRects[slot][2], this.slotRects[slot][3]) && this.slotReady[slot]) {
									if (this.hoverSlot != slot || !this.hover) {
										this.hoverSlot = slot;
										// The labels are written only when the hovered slot
										// changes, so text is not rebuilt every frame.
										this.labels[this.hoverTimers[0] + 0].setText(this.slotTitles[this.hoverSlot], "FONT_SYSTEM_BOLD", 30, 1);
										for (int line = this.hoverTimers[0]; line < this.hoverTimers[0] + 3; ++line)
											this.labels[line + 1]
													.setText(this.slotDescriptions[this.hoverSlot][line - this.hoverTimers[0]], "FONT_SYSTEM_BOLD", 30, 1);
									}
									this.hover = true;
								}
							if (this.hover)
								this.hoverTimers[1] = 5;
						}
						if (this.velocities[0] == 0 && !this.touchFlags[3]) {
							if (!this.autoBattle) {
								if (isPressed() && hitTest(this.buttonRects[0][0], this.buttonRects[0][1], this.buttonRects[0][2], this.buttonRects[0][3])) {
									if (!this.hitFlags[0]) {
										SoundManager.getInstance().playDefault(10);
										this.hitFlags[0] = true;
									}
								} else
									this.hitFlags[0] = false;
								if (isPressed() && hitTest(this.buttonRects[1][0], this.buttonRects[1][1], this.buttonRects[1][2], this.buttonRects[1][3])) {
									if (!this.hitFlags[1]) {
										SoundManager.getInstance().playDefault(10);
										this.hitFlags[1] = true;
									}
								} else
									this.hitFlags[1] = false;
							}
							if (isPressed() && hitTest(this.buttonRects[3][0], this.buttonRects[3][1], this.buttonRects[3][2], this.buttonRects[3][3])) {
								if (!this.hitFlags[3]) {
									SoundManager.getInstance().playDefault(10);
									this.hitFlags[3] = true;
								}
							} else
								this.hitFlags[3] = false;
							// A tap acts only when no description is hovered, so releasing a long
							// press does not also fire the button.
							if (isTapped() && hitTest(this.buttonRects[0][0], this.buttonRects[0][1], this.buttonRects[0][2], this.buttonRects[0][3]) && !this.hover) {
								if (units[0][0][12] == 0 && units[0][0][9] == 0) {
									units[0][0][12] = units[0][0][11];
									units[0][0][9] = 1;
									units[0][0][10] = 0;
									++units[0][0][13];
									SoundManager.getInstance().playDefault(19);
									SoundManager.getInstance().playDefault(25);
									this.hoverTimers[1] = 0;
									this.hover = false;
									this.aiState = 0;
								} else {
									// Sound 15 is the refusal sound for an action that cannot be
									// done yet.
									SoundManager.getInstance().playDefault(15);
								}
							} else if (isTapped() && hitTest(this.buttonRects[1][0], this.buttonRects[1][1], this.buttonRects[1][2], this.buttonRects[1][3]) && !this.hover) {
								this.hoverTimers[1] = 0;
								this.hover = false;
								if (this.workerLevel[0] != 7) {
									if (this.stats[11] + 1 >= 8) {
										if (this.stats[10] >= (this.stats[11] + 1 - 7) * 2000 + 10000
												+ ((this.stats[11] + 1 - 7) * 2000 + 10000) * this.workerLevel[0]) {
											this.aiState = 0;
											this.stats[10] -= (this.stats[11] + 1 - 7) * 2000 + 10000
													+ ((this.stats[11] + 1 - 7) * 2000 + 10000) * this.workerLevel[0];
											++this.workerLevel[0];
											this.workerLevel[1] = 0;
											this.workerLevel[2] = 0;
											this.stats[9] = this.stats[7] * (this.workerLevel[0] * 5 + 10) / 10;
											for (int slot = 0; slot < 10; ++slot)
												this.stats[9] += this.bonusRates[1] * this.slotLevels[slot][1] / 100;
											this.stats[8] = this.stats[6] * (this.workerLevel[0] + 10) / 10;
											for (int slot = 0; slot < 10; ++slot)
												this.stats[8] += this.bonusRates[0] * this.slotLevels[slot][0] / 100;
											this.stats[25] = 14;
											SoundManager.getInstance().playDefault(19);
										} else {
											SoundManager.getInstance().playDefault(15);
										}
									} else if (this.stats[10] >= (this.stats[11] + 1) * 1000 + 3000 + ((this.stats[11] + 1) * 1000 + 3000) * this.workerLevel[0]) {
										this.aiState = 0;
										this.stats[10] -= (this.stats[11] + 1) * 1000 + 3000 + ((this.stats[11] + 1) * 1000 + 3000) * this.workerLevel[0];
										++this.workerLevel[0];
										this.workerLevel[1] = 0;
										this.workerLevel[2] = 0;
										this.stats[9] = this.stats[7] * (this.workerLevel[0] * 5 + 10) / 10;
										for (int slot = 0; slot < 10; ++slot)
											this.stats[9] += this.bonusRates[1] * this.slotLevels[slot][1] / 100;
										this.stats[8] = this.stats[6] * (this.workerLevel[0] + 10) / 10;
										for (int slot = 0; slot < 10; ++slot)
											this.stats[8] += this.bonusRates[0] * this.slotLevels[slot][0] / 100;
										this.stats[25] = 14;
										SoundManager.getInstance().playDefault(19);
									} else {
										SoundManager.getInstance().playDefault(15);
									}
								} else {
									SoundManager.getInstance().playDefault(15);
								}
							} else if (isTapped() && hitTest(this.buttonRects[3][0], this.buttonRects[3][1], this.buttonRects[3][2], this.buttonRects[3][3]) && !this.hover) {
								SoundManager.getInstance().playDefault(11);
								this.hoverTimers[1] = 0;
								this.hover = false;
								++this.exitCounters[3];
							} else {
								// Back or cancel opens the pause menu.
								if (isCancelled()) {
									drawFrame();
									this.paused = true;
									if (this.soundQueue[0] == 0)
										SoundManager.getInstance().setMusicVolume(50);
									return;
								}
								if (isTapped() && hitTest(this.slotRects[0][0], this.slotRects[0][1], this.slotRects[0][2], this.slotRects[0][3])
										&& this.slotReady[0]) {
									++this.laneCounters[0];
									SoundManager.getInstance().playDefault(11);
								} else if ((!isTapped() || !hitTest(this.slotRects[1][0], this.slotRects[1][1], this.slotRects[1][2], this.slotRects[1][3])
										|| !this.slotReady[1]) && (!isTapped()
										|| !hitTest(this.slotRects[2][0], this.slotRects[2][1], this.slotRects[2][2], this.slotRects[2][3]) || !this.slotReady[2])) {
									if (isTapped() && hitTest(this.slotRects[3][0], this.slotRects[3][1], this.slotRects[3][2], this.slotRects[3][3])
											&& this.slotReady[3]) {
										++this.laneCounters[3];
										SoundManager.getInstance().playDefault(11);
									} else if (!isTapped() || !hitTest(this.slotRects[4][0], this.slotRects[4][1], this.slotRects[4][2], this.slotRects[4][3])
											|| !this.slotReady[4]) {
										if (isTapped() && hitTest(this.slotRects[5][0], this.slotRects[5][1], this.slotRects[5][2], this.slotRects[5][3])
												&& this.slotReady[5]) {
											++this.laneCounters[5];
											SoundManager.getInstance().playDefault(11);
										} else if (isTapped() && hitTest(this.hitBoxes[0][0], this.hitBoxes[0][1], this.hitBoxes[0][2], this.hitBoxes[0][3])
												&& this.stageId != 48 && !this.hover) {
											if (this.slotUnlockB >= 1) {
												this.hoverTimers[1] = 0;
												this.hover = false;
												SoundManager.getInstance().playDefault(11);
												++this.hitCount[0];
											}
										} else if (!this.touchFlags[0] && this.velocities[0] == 0 && !this.touchFlags[1] && !this.touchFlags[2]) {
											if (this.variant[0] == 0)
												scratch[0] = 0;
											else if (this.variant[0] == 1)
												scratch[0] = 5;
											// Deploy buttons are 110×88, at slotButtonX for the
											// current page, at a y of hudOffsetY + 543. Presses
											// play a click once per press, and taps queue the
											// animated deploy.
											if (isPressed() && hitTest(this.slotButtonX[scratch[0] + 0] + this.screenOffset / 2, this.hudOffsetY + 543, 110, 88)) {
												if (!this.hitFlags[4]) {
													SoundManager.getInstance().playDefault(10);
													this.hitFlags[4] = true;
												}
											} else
												this.hitFlags[4] = false;
											if (isPressed() && hitTest(this.slotButtonX[scratch[0] + 1] + this.screenOffset / 2, this.hudOffsetY + 543, 110, 88)) {
												if (!this.hitFlags[5]) {
													SoundManager.getInstance().playDefault(10);
													this.hitFlags[5] = true;
												}
											} else
												this.hitFlags[5] = false;
											if (isPressed() && hitTest(this.slotButtonX[scratch[0] + 2] + this.screenOffset / 2, this.hudOffsetY + 543, 110, 88)) {
												if (!this.hitFlags[6]) {
													SoundManager.getInstance().playDefault(10);
													this.hitFlags[6] = true;
												}
											} else
												this.hitFlags[6] = false;
											if (isPressed() && hitTest(this.slotButtonX[scratch[0] + 3] + this.screenOffset / 2, this.hudOffsetY + 543, 110, 88)) {
												if (!this.hitFlags[7]) {
													SoundManager.getInstance().playDefault(10);
													this.hitFlags[7] = true;
												}
											} else
												this.hitFlags[7] = false;
											if (isPressed() && hitTest(this.slotButtonX[scratch[0] + 4] + this.screenOffset / 2, this.hudOffsetY + 543, 110, 88)) {
												if (!this.hitFlags[8]) {
													SoundManager.getInstance().playDefault(10);
													this.hitFlags[8] = true;
												}
											} else
												this.hitFlags[8] = false;
											if (isTapped() && hitTest(this.slotButtonX[scratch[0] + 0] + this.screenOffset / 2, this.hudOffsetY + 543, 110, 88) && !this.hover) {
												this.hoverTimers[1] = 0;
												this.hover = false;
												++this.pageCounters[0];
											}
											if (isTapped() && hitTest(this.slotButtonX[scratch[0] + 1] + this.screenOffset / 2, this.hudOffsetY + 543, 110, 88) && !this.hover) {
												this.hoverTimers[1] = 0;
												this.hover = false;
												++this.pageCounters[1];
											}
											if (isTapped() && hitTest(this.slotButtonX[scratch[0] + 2] + this.screenOffset / 2, this.hudOffsetY + 543, 110, 88) && !this.hover) {
												this.hoverTimers[1] = 0;
												this.hover = false;
												++this.pageCounters[2];
											}
											if (isTapped() && hitTest(this.slotButtonX[scratch[0] + 3] + this.screenOffset / 2, this.hudOffsetY + 543, 110, 88) && !this.hover) {
												this.hoverTimers[1] = 0;
												this.hover = false;
												++this.pageCounters[3];
											}
											if (isTapped() && hitTest(this.slotButtonX[scratch[0] + 4] + this.screenOffset / 2, this.hudOffsetY + 543, 110, 88) && !this.hover) {
												this.hoverTimers[1] = 0;
												this.hover = false;
												++this.pageCounters[4];
											}
										}
									}
								}
							}
						}
					}
				} else if (!this.finished && !updateScoreDefeat()) {
					return;
				}
				// Double speed runs the simulation twice per frame.
				if (this.laneStates[0] == 0)
					this.subSteps = 1;
				else
					this.subSteps = 2;
				if (this.laneStates[3] == 0)
					this.autoBattle = false;
				else
					this.autoBattle = true;

				// flagsArr[0] heals the base, and every living cat that still has HP, to full.
				if (this.flagsArr[0] == 1) {
					units[0][0][8] = units[0][0][7];
					for (int cat = 1; cat < lengthOf(units[0]); ++cat)
						if (units[0][cat][0] != 0 && units[0][cat][8] != 0)
							units[0][cat][8] = units[0][cat][7];
					this.flagsArr[0] = 0;
				}
				// flagsArr[3] keeps all cooldowns at zero for 60 seconds, which is 1800 frames.
				if (this.flagsArr[3] == 1) {
					++this.resetTimer;
					for (int slot = 0; slot < lengthOf(this.cooldowns); ++slot)
						this.cooldowns[slot] = 0;
					if (this.resetTimer / 30 >= 60) {
						this.flagsArr[3] = 0;
						this.resetTimer = 0;
					}
				}
				// Once the battle has ended, speed-up, auto battle and the cooldown reset are
				// forced off.
				if (this.stats[14] != 0) {
					this.subSteps = 1;
					this.autoBattle = false;
					this.flagsArr[3] = 0;
					this.resetTimer = 0;
				}
				this.applyVariant(this.variant[6]);
				// zoom is clamped to the range from stats[28]×100 to 10000, that is from
				// stats[28]% to 100%.
				if (this.zoom < this.stats[28] * 100)
					this.zoom = this.stats[28] * 100;
				else if (this.zoom > 10000)
					this.zoom = 10000;
				scratch[1] = this.zoom / 100;
				float clampScale = scratch[1] / 100.0F;
				// The camera stays within the stage. Hitting either end cancels a pending pan
				// (unless the battle has ended) and stops the drift.
				if (this.stats[5] < 0) {
					this.stats[5] = 0;
					if (this.stats[14] == 0)
						this.stats[12] = 0;
					this.velocities[0] = 0;
				} else if (this.stats[5] > (int) ((config[0] * clampScale - 9600) / clampScale)) {
					this.stats[5] = (int) ((config[0] * clampScale - 9600) / clampScale);
					if (this.stats[14] == 0)
						this.stats[12] = 0;
					this.velocities[0] = 0;
				}
				// unitsFull is 1 only when every cat entry after 0 is in use.
				for (int cat = 1; cat < lengthOf(units[0]); ++cat) {
					if (units[0][cat][0] == 0) {
						this.unitsFull = 0;
						break;
					}
					this.unitsFull = 1;
				}
				for (int step = 0; step < this.subSteps; ++step) {
					this.cannonAngles[0] += 6.0F;
					if (this.stats[14] == 3)
						continue;
					++this.stats[1];
					if (this.stats[14] == 0) {
						this.stats[30]++;
						// stats[30] counts elapsed frames and stops at 30000. The scored result
						// uses (30000 - elapsed)².
						if (this.stats[30] >= 30000)
							this.stats[30] = 30000;
					}
					if (this.stats[14] == 0) {
						this.spawnTimer--;
						for (int entry = 0; entry < lengthOf(this.spawnTable); ++entry) {
							if (this.spawnTable[entry][0] != 0) {
								// A spawn entry counts down only while the enemy base HP is at or
								// below its threshold percentage ([5]) and under its spawn limit
								// ([1], 0 means no limit). Above the threshold its delay is held
								// at 1.
								scratch[0] = units[1][0][7] * this.spawnTable[entry][5] / 100;
								if (units[1][0][8] <= scratch[0]) {
									if (this.spawnTable[entry][1] == 0 || this.spawnDelay[entry][1] < this.spawnTable[entry][1]) {
										this.spawnDelay[entry][0]--;
									}
								} else {
									this.spawnDelay[entry][0] = 1;
								}
							}
						}
						if (this.spawnTimer <= 0) {
							int alive = 0;
							for (int enemy = 1; enemy < lengthOf(units[1]); ++enemy)
								if (units[1][enemy][0] != 0)
									++alive;
							if (alive < config[5]) {
								// Entries are scanned from the last to the first, so later entries
								// win. At most one enemy spawns per tick, and the scan stops at
								// the first ready entry even if allocation fails.
								for (int entry = lengthOf(this.spawnTable) - 1; entry >= 0; --entry)
									if (this.spawnTable[entry][0] != 0 && this.spawnDelay[entry][0] <= 0) {
										if (this.allocateUnitSlot(1, this.spawnTable[entry][0], 0, this.spawnTable[entry][6],
												this.spawnTable[entry][7], 0) >= 0) {
											// The next global delay is a random value in
											// [config[2], config[3]]. Each entry's own delay is in
											// [[3], [4]].
											this.spawnTimer = MathUtil.randomInt(config[3] - config[2] + 1) + config[2];
											this.spawnDelay[entry][0] = MathUtil.randomInt(this.spawnTable[entry][4] - this.spawnTable[entry][3] + 1)
													+ this.spawnTable[entry][3];
											this.spawnDelay[entry][1]++;
											// Marks the enemy type as seen. spawnTable ids start
											// at 2.
											if (unlocked[this.spawnTable[entry][0] - 2] == 0) {
												unlocked[this.spawnTable[entry][0] - 2] = 1;
											}
										}
										break;
									}
							}
						}
					}
					for (int cat = 0; cat < lengthOf(units[0]); cat++) {
						if (units[0][cat][0] != 0) {
							units[0][cat][19] = 0;
							if (cat == 0) {
								if (units[0][0][9] == 1) {
									units[0][0][10]++;
									// The cannon charges for 16 frames. Then every 4 frames it
									// places a wave segment further left by spacing*10, until
									// units[0][0][6] segments are placed.
									if (units[0][0][10] > 16) {
										units[0][0][9] = 2;
										units[0][0][10] = 0;
										SoundManager.getInstance().stopSound(25);
									}
								} else if (units[0][0][9] == 2) {
									units[0][0][10]++;
									if (units[0][0][10] % 4 == 0) {
										for (int s = 0; s < lengthOf(this.hitEffects); s++) {
											if (this.hitEffects[s][0] == 0) {
												if (this.stats[14] == 0) {
													SoundManager.getInstance().playDefault(26);
												}
												this.hitEffects[s][0] = lengthOf(this.cannonWaveFrames);
												this.hitEffects[s][1] = units[0][0][3] + 270 - units[0][0][10] / 4 * this.spacing * 10;
												this.hitEffects[s][2] = units[0][0][13];
												if (units[0][0][10] / 4 >= units[0][0][6]) {
													units[0][0][9] = 0;
													units[0][0][10] = 0;
												}
												break;
											}
										}
									}
								}
								if (units[0][0][8] <= 0) {
									units[0][0][1] = 2;
									// A destroyed base sends out debris into one of 5 effect slots
									// (50-54), picked from the frame count.
									int randomPos = this.stats[1] % 5;
									this.effects[0][randomPos + 50][0] = 12;
									this.effects[0][randomPos + 50][1] = units[0][0][3] + 800 - 687
											+ (MathUtil.randomInt(241) - 120) * 10;
									this.effects[0][randomPos + 50][2] = units[0][0][4] - 587 - MathUtil.randomInt(323) * 10;
								} else if (units[0][0][1] == 1) {
									units[0][0][2]--;
									if (units[0][0][2] <= 0) {
										units[0][0][1] = 0;
										units[0][0][2] = 0;
									}
								}
								if (units[0][0][5] > 0) {
									units[0][0][5]--;
								}
							} else {
								if (units[0][cat][18] > 0) {
									units[0][cat][18]--;
								}
								units[0][cat][23] = 0;
								if (units[0][cat][1] == 0) {
									boolean hitEnemy = false;
									for (int i = 0; i < lengthOf(units[1]); i++) {
										// A cat walks only while nothing blocks it. Cats move
										// toward smaller x, and enemies toward larger x.
										if (this.checkCollision(0, cat, i) == 1) {
											hitEnemy = true;
											break;
										}
									}

									if (!hitEnemy) {
										units[0][cat][3] -= units[0][cat][10];
										this.advanceCatAnim(cat);
									}
								} else if (units[0][cat][1] == 3) {
									this.advanceCatAnim(cat);
									if (units[0][cat][2] == 0) {
										units[0][cat][1] = 0;
										if (units[0][cat][8] == 0) {
											SoundManager.getInstance().playDefault(24);
											units[0][cat][1] = 4;
											units[0][cat][2] = 0;
											// A dying unit is given random values for its death
											// effect: drift, scale, alpha 255, and timers.
											units[0][cat][10] = (MathUtil.randomInt(6) + 5) * 10 * 3;
											units[0][cat][24] = 1000 - MathUtil.randomInt(40) * 10;
											units[0][cat][25] = 255;
											units[0][cat][26] = units[0][cat][10] / 10 + MathUtil.randomInt(10);
											units[0][cat][27] = MathUtil.randomInt(40) + 20;
											units[0][cat][28] = MathUtil.randomInt(10) + 5;
											units[0][cat][29] = 0;
										}
									} else {
										units[0][cat][3] += 60;
										// During knockback the unit slides back 60 per frame,
										// following stepY for height. It dies at the end if its HP
										// is 0.
										units[0][cat][4] += this.stepY[units[0][cat][2]];
									}
								} else if (units[0][cat][1] == 4) {
									this.advanceCatAnim(cat);
									if (units[0][cat][2] >= deathAnims[1][0].getDuration()) {
										units[0][cat][0] = 0;
										units[0][cat][27] = 0;
										units[0][cat][28] = 0;
										units[0][cat][29] = 0;
									}
								} else if (units[0][cat][1] == 5) {
									this.advanceCatAnim(cat);
									if (units[0][cat][2] == 0) {
										units[0][cat][1] = 0;
									} else {
										units[0][cat][3] += 20;
										units[0][cat][4] += this.stepX[units[0][cat][2]];
									}
								}
							}
						}
					}
					// base cannon aims at the front-most enemy and fires when lined up
					this.cannonTarget = 0;
					scratch[0] = 0;
					if (this.laneStates[5] >= 1) {
						if (this.stats[14] == 0) {
							for (int enemy = 1; enemy < lengthOf(units[1]); ++enemy)
								if (units[1][enemy][0] != 0 && units[1][enemy][1] < 3 && units[1][enemy][3] >= scratch[0]) {
									scratch[0] = units[1][enemy][3];
									this.cannonTarget = enemy;
								}
							scratch[1] = (units[0][0][3] - this.stats[5]) / 10 + 100 + 35 + 68;
							scratch[2] = (int) (units[0][0][4] / 10 - 323 - 360 + 288 + 26 + 10.0F * MathUtil.sinDegrees(this.cannonAngles[0]));
							for (int slot = 0; slot < 10 && this.unitIds[slot] != units[1][this.cannonTarget][0]; slot++) {}
						}
						if (this.cannonTarget >= 1) {
							// The aim angle is measured toward the target's body and is kept at 0
							// or below. The barrel turns at 1 degree per frame, and scratch[0]=1
							// marks that it has reached the aim.
							this.cannonAngles[2] = -(360.0F - MathUtil.atan2Degrees(scratch[2]
									- (units[1][this.cannonTarget][4] / 10 + units[1][this.cannonTarget][5] * 4 - 58),
									scratch[1] - (units[1][this.cannonTarget][3] - this.stats[5]) / 10));
						} else
							this.cannonAngles[2] = 0.0F;
						if (this.cannonAngles[2] >= 0.0F)
							this.cannonAngles[2] = 0.0F;
						scratch[0] = 0;
						if (this.cannonAngles[1] >= this.cannonAngles[2]) {
							this.cannonAngles[1] -= 1.0F;
							if (this.cannonAngles[1] <= this.cannonAngles[2]) {
								this.cannonAngles[1] = this.cannonAngles[2];
								scratch[0] = 1;
							}
						} else if (this.cannonAngles[1] <= this.cannonAngles[2]) {
							this.cannonAngles[1] += 1.0F;
							if (this.cannonAngles[1] >= this.cannonAngles[2]) {
								this.cannonAngles[1] = this.cannonAngles[2];
								scratch[0] = 1;
							}
						}
						if (this.cannonTarget == 0)
							scratch[0] = 0;
						scratch[1] = units[0][0][3] + 1770;
						scratch[2] = (int) (units[0][0][4] - 3238 - 3600 + 2880 + 10.0F * MathUtil.sinDegrees(this.cannonAngles[0]) * 10.0F);
						this.burstTimer++;
						// burstTimer counts up to 300 frames (10 s) and stays there. A burst can
						// start only at that cooldown and when aimed.
						if (this.burstTimer / 30 / 10 >= 1)
							this.burstTimer = 300;
						if (scratch[0] == 1 && this.burstTimer / 30 / 10 >= 1 && !this.burstActive) {
							this.burstTimer = 0;
							this.burstActive = true;
							this.burstStep = 0;
						}
						if (this.burstActive) {
							this.burstStep++;
							if (this.burstStep == 2) {
								this.burstOffset = -6;
							} else if (this.burstStep == 3) {
								this.burstOffset = -10;
							} else if (this.burstStep == 4) {
								this.burstOffset = -6;
							} else {
								this.burstOffset = 0;
							}
							// On burst frame 11 a shot leaves, if the barrel is on target and the
							// target can still be hit. Otherwise the burst is cancelled and the
							// cooldown is left full, so it can try again at once.
							if (this.burstStep == 11) {
								scratch[3] = 0;
								if (this.cannonAngles[1] >= this.cannonAngles[2]) {
									if (this.cannonAngles[1] <= this.cannonAngles[2]) {
										scratch[3] = 1;
									}
								} else if (this.cannonAngles[1] <= this.cannonAngles[2] && this.cannonAngles[1] >= this.cannonAngles[2]) {
									scratch[3] = 1;
								}
								if (scratch[3] != 0 && units[1][this.cannonTarget][0] != 0 && units[1][this.cannonTarget][1] < 3
										&& this.cannonTarget != 0) {
									scratch[0] = 1;
								} else {
									scratch[0] = 0;
								}
								if (scratch[0] >= 1) {
									for (int s = 0; s < 50; s++) {
										if (!this.shotActive[s] && !this.shotActive[s]) {
											this.shotActive[s] = true;
											this.shotSpeed[s] = 1500;
											this.shotXs[s] = scratch[1];
											this.shotYs[s] = scratch[2];
											this.shotAngle[s] = (int) this.cannonAngles[2];
											this.shotTarget[s] = this.cannonTarget;
											this.burstTimer = 0;
											for (int piece = 0; piece < lengthOf(this.debris); piece++) {
												this.debris[piece][0] = 0;
												this.debris[piece][1] = 0;
												this.debris[piece][3] = 0;
												this.debris[piece][4] = 0;
												if (piece == 0) {
													this.debris[piece][3] = 30;
												} else if (piece == 1) {
													this.debris[piece][3] = -30;
												} else if (piece == 2) {
													this.debris[piece][4] = 30;
												} else if (piece == 3) {
													this.debris[piece][4] = -30;
												}
												this.debris[piece][2] = 0;
											}
											this.debrisActive = true;
											break;
										}
									}
								} else {
									this.burstActive = false;
									this.burstStep = 0;
									this.burstOffset = 0;
									this.burstTimer = 300;
								}
							}
							if (this.burstStep >= 12 && this.debrisActive) {
								for (int piece = 0; piece < lengthOf(this.debris); piece++) {
									this.debris[piece][0] += this.debris[piece][3];
									this.debris[piece][1] += this.debris[piece][4];
									this.debris[piece][3] *= 0.5;
									this.debris[piece][4] *= 0.5;
									this.debris[piece][2]++;
									if (this.debris[piece][2] / 2 >= 5) {
										this.debrisActive = false;
									}
								}
							}
							if (this.burstStep == 11) {
								this.shakeX[0] = 20;
							} else if (this.burstStep == 12) {
								this.shakeX[0] = -10;
							} else if (this.burstStep == 13) {
								this.shakeX[0] = 5;
							} else if (this.burstStep == 14) {
								this.shakeX[0] = -2;
							} else if (this.burstStep == 15) {
								this.shakeX[0] = 1;
							} else if (this.burstStep == 16) {
								this.shakeX[0] = 0;
							}
							// The burst animation lasts 28 frames.
							if (this.burstStep >= 28) {
								this.burstActive = false;
							}
						}
						for (int s = 0; s < 50; s++) {
							if (this.shotActive[s]) {
								this.shotXs[s] = (int) (this.shotXs[s] - this.shotSpeed[s] * MathUtil.cosDegrees(this.shotAngle[s]));
								this.shotYs[s] = (int) (this.shotYs[s] - this.shotSpeed[s] * MathUtil.sinDegrees((float) this.shotAngle[s]));
								// Shots are removed when they leave the screen at the bottom or
								// the left.
								if (this.shotYs[s] / 10 >= this.screenHeight()) {
									this.shotActive[s] = false;
								}
								if (this.shotXs[s] / 10 <= -100) {
									this.shotActive[s] = false;
								}
							}
						}
					} else {
						this.debrisActive = false;
						this.burstActive = false;
						for (int s = 0; s < 50; s++) {
							if (this.shotActive[s]) {
								this.shotActive[s] = false;
							}
						}
					}
					scratch[0] = 0;
					for (int enemy = 0; enemy < lengthOf(units[1]); enemy++) {
						if (units[1][enemy][0] != 0) {
							units[1][enemy][19] = 0;
							if (enemy != 0) {
								if (units[1][enemy][18] > 0) {
									units[1][enemy][18]--;
								}
								units[1][enemy][23] = 0;
								for (int j = 0; j < 50; j++) {
									if (this.shotTarget[j] == enemy && this.shotActive[j]) {
										if (units[1][enemy][1] <= 2) {
											if (units[1][enemy][3] >= this.shotXs[j]) {
												this.shotActive[j] = false;
												// A cannon shot deals 1/20 of the cat base's maximum
												// HP. It hits only enemies in state 2 or lower.
												// Others only absorb the shot.
												units[1][enemy][19] += units[0][0][7] / 20;
												units[1][enemy][23] = 1;
												this.hitFx[j][0][0] = 12;
												this.hitFx[j][0][1] = units[1][enemy][3] - 687
														- (MathUtil.randomInt(100) - 50) * 10;
												this.hitFx[j][0][2] = units[1][enemy][4] - 1175
														+ (MathUtil.randomInt(60) - 30) * 10;
												this.hitFx[j][1][0] = 12;
												this.hitFx[j][1][1] = units[1][enemy][3] - 687
														- (MathUtil.randomInt(100) - 50) * 10;
												this.hitFx[j][1][2] = units[1][enemy][4] - 1175
														+ (MathUtil.randomInt(60) - 30) * 10;
											}
										} else if (units[1][enemy][3] >= this.shotXs[j]) {
											this.shotActive[j] = false;
											this.hitFx[j][0][0] = 12;
											this.hitFx[j][0][1] = units[1][enemy][3] - 687
													- (MathUtil.randomInt(100) - 50) * 10;
											this.hitFx[j][0][2] = units[1][enemy][4] - 1175
													+ (MathUtil.randomInt(60) - 30) * 10;
											this.hitFx[j][1][0] = 12;
											this.hitFx[j][1][1] = units[1][enemy][3] - 687
													- (MathUtil.randomInt(100) - 50) * 10;
											this.hitFx[j][1][2] = units[1][enemy][4] - 1175
													+ (MathUtil.randomInt(60) - 30) * 10;
										}
									}
								}
								// flagsArr[1] is a one-step hit on every enemy for three times the
								// cat cannon power. It is cleared after the step.
								if (this.flagsArr[1] == 1 && units[1][enemy][1] <= 2) {
									units[1][enemy][19] += units[0][0][16] * 3;
									units[1][enemy][23] = 1;
								}
								if (units[1][enemy][1] == 0) {
									boolean collision = false;
									for (int i = 0; i < lengthOf(units[1]); i++) {
										if (this.checkCollision(1, enemy, i) == 1) {
											collision = true;
											break;
										}
									}
									if (!collision) {
										units[1][enemy][3] += units[1][enemy][10];
										this.advanceEnemyAnim(enemy);
									}
								} else if (units[1][enemy][1] == 3) {
									this.advanceEnemyAnim(enemy);
									if (units[1][enemy][2] == 0) {
										units[1][enemy][1] = 0;
										if (units[1][enemy][8] == 0) {
											SoundManager.getInstance().playDefault(23);
											units[1][enemy][1] = 4;
											units[1][enemy][2] = 0;
											units[1][enemy][10] = (MathUtil.randomInt(12) + 10) * 10;
											units[1][enemy][24] = 1000 - MathUtil.randomInt(40) * 10;
											units[1][enemy][25] = 255;
											units[1][enemy][26] = units[1][enemy][10] / 10 + MathUtil.randomInt(10);
											units[1][enemy][27] = MathUtil.randomInt(40) + 20;
											units[1][enemy][28] = MathUtil.randomInt(10) + 5;
											units[1][enemy][29] = 0;
											// money earned for the kill
											int reward = this.enemyStats[units[1][enemy][0]][6];
											int bonus = 0;
											for (int slot = 0; slot < 10; ++slot)
												bonus += this.bonusRates[5] * this.slotLevels[slot][5] / 100;
											int rate = this.bonusBase[8] + this.bonusLevels[8] * 5 + bonus;
											this.stats[10] += rate * reward / 100;
											if (this.stats[10] > this.stats[9])
												this.stats[10] = this.stats[9];
										}
									} else {
										units[1][enemy][3] -= 60;
										units[1][enemy][4] += this.stepY[units[1][enemy][2]];
										int enemyIndex = 0;
										for (int i = 0; i < 10; i++) {
											if (this.unitIds[i] == units[1][enemy][0]) {
												enemyIndex = i;
												break;
											}
										}
										// While knocked back, the enemy's x is kept at or beyond
										// its skeleton root bone position, so the sprite and the
										// logic stay together.
										this.skeletons[enemyIndex].getBone(0).getWorldTransform()
												.transformPoint(this.skeletons[enemyIndex], this.skeletons[enemyIndex].getBone(0).getX(),
														this.skeletons[enemyIndex].getBone(0).getY(), this.point);
										units[1][enemy][30] = this.point.x * 10 + 0;
										if (units[1][enemy][30] >= units[1][enemy][3]) {
											units[1][enemy][3] = units[1][enemy][30];
										}
									}
								} else if (units[1][enemy][1] == 4) {
									this.advanceEnemyAnim(enemy);
									if (units[1][enemy][2] >= deathAnims[1][0].getDuration()) {
										units[1][enemy][0] = 0;
										units[1][enemy][27] = 0;
										units[1][enemy][28] = 0;
										units[1][enemy][29] = 0;
									}
								} else if (units[1][enemy][1] == 5) {
									this.advanceEnemyAnim(enemy);
									if (units[1][enemy][2] == 0) {
										units[1][enemy][1] = 0;
									} else {
										units[1][enemy][3] -= 20;
										units[1][enemy][4] += this.stepX[units[1][enemy][2]];
										int enemyIndex = 0;
										for (int i = 0; i < 10; i++) {
											if (this.unitIds[i] == units[1][enemy][0]) {
												enemyIndex = i;
												break;
											}
										}
										this.skeletons[enemyIndex].getBone(0).getWorldTransform()
												.transformPoint(this.skeletons[enemyIndex], this.skeletons[enemyIndex].getBone(0).getX(),
														this.skeletons[enemyIndex].getBone(0).getY(), this.point);
										units[1][enemy][30] = this.point.x * 10 + 0;
										if (units[1][enemy][30] >= units[1][enemy][3]) {
											units[1][enemy][3] = units[1][enemy][30];
										}
									}
								}
							} else {
								if (units[1][0][8] <= 0) {
									units[1][0][1] = 2;
									int randomPos = this.stats[1] % 5;
									scratch[1] = units[1][0][3] - (this.castleSizes[this.stats[20]][2] * 1180 / 100
											+ this.castleSizes[this.stats[20]][0] * this.castleSizes[this.stats[20]][2] / 100) / 2;
									this.effects[1][50 - randomPos][0] = 12;
									this.effects[1][50 - randomPos][1] = scratch[1] - 687 + (MathUtil.randomInt(241) - 120) * 10;
									this.effects[1][50 - randomPos][2] = units[1][0][4] - 587 - MathUtil.randomInt(323) * 10;
								} else if (units[1][0][1] == 1) {
									units[1][0][2]--;
									if (units[1][0][2] <= 0) {
										units[1][0][1] = 0;
										units[1][0][2] = 0;
									}
								}
								if (units[1][0][5] > 0) {
									units[1][0][5]--;
								}
							}
						}
					}
					// Walking units that collide with an opponent switch to the attack stance
					// ([1]=1).
					for (int side = 0; side < lengthOf(units); ++side) {
						for (int unit = 1; unit < lengthOf(units[0]); ++unit) {
							if (units[side][unit][0] != 0 && units[side][unit][1] == 0)
								for (int other = 0; other < lengthOf(units[side == 0 ? 1 : 0]); ++other)
									if (this.checkCollision(side, unit, other) == 1) {
										units[side][unit][1] = 1;
										units[side][unit][2] = 0;
										break;
									}
						}
					}
					if (this.flagsArr[1] == 1)
						this.flagsArr[1] = 0;
					for (int cat = 1; cat < lengthOf(units[0]); ++cat) {
						if (units[0][cat][0] == 0)
							continue;
						if (units[0][cat][1] == 1) {
							this.advanceCatAnim(cat);
							boolean inRange = false;
							for (int enemy = 0; enemy < lengthOf(units[1]); ++enemy)
								if (this.checkCollision(0, cat, enemy) == 1) {
									// A unit attacks only when its cooldown [18] is 0. Otherwise
									// it stays in stance while a target is in range.
									if (units[0][cat][18] == 0) {
										units[0][cat][1] = 2;
										units[0][cat][2] = 0;
										inRange = true;
										break;
									}
									inRange = true;
								}
							if (!inRange) {
								units[0][cat][1] = 0;
								units[0][cat][2] = 0;
							}
						}
						if (units[0][cat][1] == 2) {
							this.advanceCatAnim(cat);
							if (units[0][cat][2] == 0)
								units[0][cat][1] = 1;
							else if (units[0][cat][2] == units[0][cat][21]) {
								units[0][cat][18] = units[0][cat][12];
								this.sortCount = 0;
								for (int enemy = 0; enemy < lengthOf(units[1]); ++enemy) {
									if (this.checkCollision(0, cat, enemy) == 1) {
										this.sortBuffer[this.sortCount][0] = enemy;
										this.sortBuffer[this.sortCount][1] = units[1][enemy][3] - units[1][enemy][14];
										++this.sortCount;
									}
								}
								if (this.sortCount > 0) {
									if (units[0][cat][20] == 0) {
										// single target: sort by distance and hit one of the nearest
										for (int i = 0; i < this.sortCount - 1; ++i) {
											int best = this.sortBuffer[i][1];
											int bestIdx = i;
											for (int k = i + 1; k < this.sortCount; ++k)
												if (this.sortBuffer[k][1] > best) {
													best = this.sortBuffer[k][1];
													bestIdx = k;
												}
											for (int col = 0; col < 2; ++col) {
												this.sortBuffer[51][col] = this.sortBuffer[i][col];
												this.sortBuffer[i][col] = this.sortBuffer[bestIdx][col];
												this.sortBuffer[bestIdx][col] = this.sortBuffer[51][col];
											}
										}
										int nearest = this.sortBuffer[0][1];
										int ties = 0;
										for (int i = 0; i < this.sortCount && this.sortBuffer[i][1] == nearest; ++i)
											++ties;
										// Among targets tied for nearest, one is picked at random.
										int pick = MathUtil.randomInt(ties);
										// Matching traits change damage: ×0.5 when the attacker's
										// [17] matches the target's [16], and ×1.5 when the
										// attacker's [16] matches the target's [17].
										if (units[0][cat][17] != 0 && units[0][cat][17] == units[1][this.sortBuffer[pick][0]][16])
											units[1][this.sortBuffer[pick][0]][19] += units[0][cat][11] * 5 / 10;
										else if (units[0][cat][16] != 0 && units[0][cat][16] == units[1][this.sortBuffer[pick][0]][17])
											units[1][this.sortBuffer[pick][0]][19] += units[0][cat][11] * 15 / 10;
										else
											units[1][this.sortBuffer[pick][0]][19] += units[0][cat][11];
									} else {
										for (int i = 0; i < this.sortCount; ++i)
											if (units[0][cat][17] != 0 && units[0][cat][17] == units[1][this.sortBuffer[i][0]][16])
												units[1][this.sortBuffer[i][0]][19] += units[0][cat][11] * 5 / 10;
											else if (units[0][cat][16] != 0 && units[0][cat][16] == units[1][this.sortBuffer[i][0]][17])
												units[1][this.sortBuffer[i][0]][19] += units[0][cat][11] * 15 / 10;
											else
												units[1][this.sortBuffer[i][0]][19] += units[0][cat][11];
									}
								}
							}
						}
					}
					for (int enemy = 1; enemy < lengthOf(units[1]); ++enemy) {
						if (units[1][enemy][0] == 0)
							continue;
						if (units[1][enemy][1] == 1) {
							this.advanceEnemyAnim(enemy);
							boolean inRange = false;
							for (int cat = 0; cat < lengthOf(units[0]); ++cat)
								if (this.checkCollision(1, enemy, cat) == 1) {
									if (units[1][enemy][18] == 0) {
										units[1][enemy][1] = 2;
										units[1][enemy][2] = 0;
										inRange = true;
										break;
									}
									inRange = true;
								}
							if (!inRange) {
								units[1][enemy][1] = 0;
								units[1][enemy][2] = 0;
							}
						}
						if (units[1][enemy][1] == 2) {
							this.advanceEnemyAnim(enemy);
							if (units[1][enemy][2] == 0)
								units[1][enemy][1] = 1;
							else if (units[1][enemy][2] == units[1][enemy][21]) {
								units[1][enemy][18] = units[1][enemy][12];
								this.sortCount = 0;
								for (int cat = 0; cat < lengthOf(units[0]); ++cat) {
									if (this.checkCollision(1, enemy, cat) == 1) {
										this.sortBuffer[this.sortCount][0] = cat;
										this.sortBuffer[this.sortCount][1] = units[0][cat][3] + units[0][cat][14];
										++this.sortCount;
									}
								}
								if (this.sortCount > 0) {
									if (units[1][enemy][20] == 0) {
										for (int i = 0; i < this.sortCount - 1; ++i) {
											int best = this.sortBuffer[i][1];
											int bestIdx = i;
											for (int k = i + 1; k < this.sortCount; ++k)
												if (this.sortBuffer[k][1] < best) {
													best = this.sortBuffer[k][1];
													bestIdx = k;
												}
											for (int col = 0; col < 2; ++col) {
												this.sortBuffer[51][col] = this.sortBuffer[i][col];
												this.sortBuffer[i][col] = this.sortBuffer[bestIdx][col];
												this.sortBuffer[bestIdx][col] = this.sortBuffer[51][col];
											}
										}
										int nearest = this.sortBuffer[0][1];
										int ties = 0;
										for (int i = 0; i < this.sortCount && this.sortBuffer[i][1] == nearest; ++i)
											++ties;
										int pick = MathUtil.randomInt(ties);
										if (units[1][enemy][17] != 0 && units[1][enemy][17] == units[0][this.sortBuffer[pick][0]][16])
											units[0][this.sortBuffer[pick][0]][19] += units[1][enemy][11] * 5 / 10;
										else if (units[1][enemy][16] != 0 && units[1][enemy][16] == units[0][this.sortBuffer[pick][0]][17])
											units[0][this.sortBuffer[pick][0]][19] += units[1][enemy][11] * 15 / 10;
										else
											units[0][this.sortBuffer[pick][0]][19] += units[1][enemy][11];
									} else {
										for (int i = 0; i < this.sortCount; ++i)
											if (units[1][enemy][17] != 0 && units[1][enemy][17] == units[0][this.sortBuffer[i][0]][16])
												units[0][this.sortBuffer[i][0]][19] += units[1][enemy][11] * 5 / 10;
											else if (units[1][enemy][16] != 0 && units[1][enemy][16] == units[0][this.sortBuffer[i][0]][17])
												units[0][this.sortBuffer[i][0]][19] += units[1][enemy][11] * 15 / 10;
											else
												units[0][this.sortBuffer[i][0]][19] += units[1][enemy][11];
									}
								}
							}
						}
					}
					for (int wave = 0; wave < lengthOf(this.hitEffects); ++wave)
						if (this.hitEffects[wave][0] > 0) {
							--this.hitEffects[wave][0];
							// A cannon wave hits when its timer reaches 4, and only once per enemy
							// per wave id.
							if (this.hitEffects[wave][0] == 4)
								for (int enemy = 1; enemy < lengthOf(units[1]); ++enemy)
									if (units[1][enemy][0] != 0 && units[1][enemy][1] <= 3 && units[1][enemy][22] < this.hitEffects[wave][2]
											&& units[1][enemy][3] - units[1][enemy][14] >= this.hitEffects[wave][1]) {
										units[1][enemy][22] = this.hitEffects[wave][2];
										if (units[1][enemy][1] <= 2) {
											units[1][enemy][19] += units[0][0][16];
											units[1][enemy][23] = 1;
										}
									}
						}
					// apply the damage gathered this step
					int hitSound = 0;
					// Damage is applied after all attacks, so order inside a step does not matter.
					// hitSound keeps the strongest sound: 2 for a base hit, 1 for a unit hit.
					for (int side = 0; side < 2; ++side) {
						for (int index = 0; index < lengthOf(units[side]); ++index) {
							if (units[side][index][0] == 0 || units[side][index][19] == 0)
								continue;
							this.effects[side][index][0] = 12;
							if (index == 0) {
								this.effects[side][0][1] = units[side][0][3] - 687 + (MathUtil.randomInt(46) - 25) * 10;
								this.effects[side][0][2] = units[side][0][4] - 1175 - MathUtil.randomInt(25) * 10;
								units[side][0][5] = 1;
								if (units[side][0][1] != 0 && units[side][0][1] != 1) {
									hitSound = 2;
								} else {
									units[side][0][1] = 1;
									units[side][0][2] = 4;
									hitSound = 2;
								}
							} else {
								if (hitSound == 0)
									hitSound = 1;
								this.effects[side][index][1] = units[side][index][3] - 687 - (MathUtil.randomInt(46) - 25) * 10;
								this.effects[side][index][2] = units[side][index][4] - 1175 + (MathUtil.randomInt(31) - 15) * 10;
							}
							int previousHp = units[side][index][8];
							units[side][index][8] -= units[side][index][19];
							if (units[side][index][8] <= 0)
								units[side][index][8] = 0;
							if (index >= 1) {
								// crossing a knockback threshold knocks the unit back
								int threshold = units[side][index][7] / units[side][index][9];
								int nowStage;
								for (nowStage = 0; nowStage < units[side][index][9] && units[side][index][8] > threshold * nowStage; nowStage++) {}
								int prevStage;
								for (prevStage = 0; prevStage < units[side][index][9] && previousHp > threshold * prevStage; prevStage++) {}
								if (nowStage != units[side][index][9] && nowStage != prevStage) {
									units[side][index][1] = 3;
									units[side][index][2] = 0;
									continue;
								}
								if (units[side][index][23] == 1) {
									units[side][index][1] = 5;
									units[side][index][2] = 0;
								}
								continue;
							}
							// A base falling ends the battle once. Music is stopped, every unit on
							// that side dies, and the camera pans.
							if (units[side][index][8] == 0 && this.stats[14] == 0) {
								this.stats[15] = 0;
								this.stats[16] = 0;
								this.soundQueue[0] = 0;
								this.soundQueue[1] = 0;
								this.soundQueue[2] = 0;
								this.soundQueue[3] = -1;
								if (side == 0) {
									this.stats[12] = 1;
									SoundManager.getInstance().playDefault(9);
									for (int cat = 1; cat < lengthOf(units[0]); ++cat)
										if (units[0][cat][0] != 0 && units[0][cat][1] != 4) {
											units[0][cat][1] = 4;
											units[0][cat][2] = 0;
											units[0][cat][8] = 0;
											units[0][cat][10] = (MathUtil.randomInt(12) + 10) * 10;
											units[0][cat][24] = 1000 - MathUtil.randomInt(40) * 10;
											units[0][cat][25] = 255;
											units[0][cat][26] = units[0][cat][10] / 10 + MathUtil.randomInt(10);
											units[0][cat][27] = MathUtil.randomInt(40) + 20;
											units[0][cat][28] = MathUtil.randomInt(10) + 5;
											units[0][cat][29] = 0;
										}
									// Stage 48 is the scored mode. Losing there gives score 0 with
									// result state 5.
									if (this.stats[0] != 48) {
										this.stats[14] = 2;
										this.stats[24] = 0;
										continue;
									}
									this.stats[14] = 5;
									this.stats[22] = 0;
									this.stats[23] = 0;
									if (this.bestScore < this.stats[22]) {
										this.bestScore = this.stats[22];
										this.stats[23] = 1;
									}
									if (this.pendingScore < this.stats[22]) {
										this.pendingScore = this.stats[22];
									}
									this.resultStep = 0;
									this.prepareResult();
									continue;
								}
								if (side == 1) {
									this.stats[12] = 2;
									SoundManager.getInstance().stopSound(-1);
									SoundManager.getInstance().playDefault(8);
									for (int enemy = 1; enemy < lengthOf(units[1]); ++enemy)
										if (units[1][enemy][0] != 0 && units[1][enemy][1] != 4) {
											units[1][enemy][1] = 4;
											units[1][enemy][2] = 0;
											units[1][enemy][8] = 0;
											units[1][enemy][10] = (MathUtil.randomInt(12) + 10) * 10;
											units[1][enemy][24] = 1000 - MathUtil.randomInt(40) * 10;
											units[1][enemy][25] = 255;
											units[1][enemy][26] = units[1][enemy][10] / 10 + MathUtil.randomInt(10);
											units[1][enemy][27] = MathUtil.randomInt(40) + 20;
											units[1][enemy][28] = MathUtil.randomInt(10) + 5;
											units[1][enemy][29] = 0;
										}
									if (this.stats[0] != 48) {
										this.stats[14] = 1;
										if (!this.isSpecial && this.stats[0] != 49 && this.stats[0] != 50) {
											// Clear reward: (stage*300 + 1000), reduced by 1/8 for
											// each earlier clear, with at most 7 counted. For
											// example stage 2 cleared twice gives 1600 - 2*1600/8
											// = 1200.
											int reward = (this.stats[0] * 300 + 1000) * (this.world * 0 + 10) / 10;
											this.stats[17] = reward - (this.clearCounts[this.world][this.stats[0]] > 7 ? 7
													: this.clearCounts[this.world][this.stats[0]]) * reward / 8;
										} else {
											this.stats[17] = 2013 - (this.clearCounts[this.world][this.stats[0]] > 7 ? 7
													: this.clearCounts[this.world][this.stats[0]]) * 2013 / 8;
										}
										int bonus = 0;
										for (int slot = 0; slot < 10; ++slot)
											bonus += this.bonusRates[3] * this.slotLevels[slot][3] / 100;
										int rate = this.bonusBase[9] + this.bonusLevels[9] * 5 + bonus;
										this.stats[17] = rate * this.stats[17] / 100;
										if (this.laneStates[4] == 1)
											this.stats[17] = this.stats[17] * 15 / 10;
										this.score += this.stats[17];
										if (this.score >= 99999999)
											this.score = 99999999;
										if (!this.isSpecial && this.stats[0] != 49 && this.stats[0] != 50) {
											this.stats[21] = 0;
											if (this.progress[this.world] == this.stats[0]) {
												if (this.world == 0 && this.stats[0] == 6)
													this.progressLevel = 1;
												this.progress[this.world]++;
												this.stats[31] = this.progress[this.world];
												this.stats[32] = -1;
												this.focusSlot = -1;
												this.chapterCleared = 0;
												this.counts[this.world]++;
												this.returnFlag = -1;
												// 25 cleared stages open the map's bonus panel
												// (button 18): the first commit gives bonusState
												// no other writer, and bonusNotice only its 1 to 2.
												if (this.progress[this.world] == 25) {
													this.bonusState[this.world] = 2;
													this.bonusNotice[this.world] = 1;
												}
												// Reaching stage 48 completes the chapter, and a
												// matching treasure record gets the focus.
												if (this.progress[this.world] == 48) {
													// The map's scored stage (button 17) opens: the
													// first commit gives eventState no other writer.
													this.eventState = 2;
													this.stats[21] = 1;
													this.chapterCleared = 1;
													this.counts[this.world] = 47;
													for (index = 0; index < lengthOf(this.records); index++) {
														if (this.records[index][15] == this.world && this.records[index][0] == this.stats[31]
																&& this.records[index][1] == 0) {
															this.stats[32] = index;
															this.focusSlot = index;
														}
													}
												}
											} else
												this.stats[31] = -1;
										}
										this.clearCounts[this.world][this.stats[0]]++;
										// Clear counts stop at 999.
										if (this.clearCounts[this.world][this.stats[0]] > 999)
											this.clearCounts[this.world][this.stats[0]] = 999;
										if (!this.isSpecial && this.stats[0] != 49 && this.stats[0] != 50) {
											if (this.storyProgress == 0 && this.stats[0] == 6)
												this.storyProgress = 1;
											this.stats[18] = 0;
											this.stats[19] = -1;
											for (index = 0; index < lengthOf(this.rollTable); index++)
												this.rollTable[index] = 0;
											// rollTable: [0] drop chance, [1] roll, [2] grade roll
											this.rollTable[0] = 35;
											if (this.bonusEventActive && this.progress[this.world] >= 25 && this.storyProgress >= 1
													&& this.stats[0] == this.eventStages[this.world])
												this.rollTable[0] = 70;
											if (this.postgameEventActive && this.progress[0] >= 48 && this.postgameUnlocked >= 1)
												this.rollTable[0] = 70;
											if (this.laneStates[1] == 1)
												this.rollTable[0] = 100;
											if (this.storyProgress == 0) {
												this.rollTable[0] = 0;
											} else if (this.storyProgress == 1) {
												this.rollTable[0] = 100;
											}
											this.rollTable[1] = MathUtil.randomInt(100);
											if (this.rollTable[0] > this.rollTable[1]) {
												this.rollTable[2] = MathUtil.randomInt(100);
												// Drop grade: 45% grade 1, 30% grade 2, 25% grade 3.
												// Only a higher grade is stored.
												if (this.rollTable[2] < 45)
													this.stats[18] = 1;
												else if (this.rollTable[2] < 75)
													this.stats[18] = 2;
												else
													this.stats[18] = 3;
												if (this.laneStates[1] == 1)
													this.stats[18] = 3;
												if (this.storyProgress == 1) {
													this.stats[18] = 3;
													this.storyProgress = 2;
												}
												if (this.stageGrades[this.world][this.stats[20]] < this.stats[18])
													this.stageGrades[this.world][this.stats[20]] = this.stats[18];
											}
											if ((this.stats[0] >= 1 && this.world == 0 || this.world >= 1)
													&& this.stats[31] != -1) {
												for (int record = 0; record < lengthOf(this.records); record++) {
													if (this.records[record][15] == this.world && this.records[record][0] == this.stats[31]) {
														this.treasureFlags[this.records[record][13]] = 0;
													}
												}
												for (index = 0; index < lengthOf(this.records); index++) {
													if (this.records[index][15] == this.world) {
														if (this.progress[this.world] == 48) {
															if (this.records[index][0] == this.stats[31]) {
																if (this.records[index][1] != 0)
																	this.treasurePending = 1;
																break;
															}
														} else if (this.records[index][0] == this.stats[31]) {
															this.treasurePending = 1;
															break;
														}
													}
												}
											}
										} else if (this.isSpecial && this.stats[0] == 50) {
											this.stats[19] = -1;
											this.rollTable[2] = 0;
											if (this.specialDrops[1] == 0) {
												if (this.world == 0) {
													this.rollTable[0] = 30;
												} else if (this.world == 1) {
													this.rollTable[0] = 50;
												} else if (this.world == 2) {
													this.rollTable[0] = 100;
												}
												this.rollTable[1] = MathUtil.randomInt(100);
												if (this.rollTable[0] > this.rollTable[1]) {
													this.specialDrops[1] = 1;
													this.rollTable[2] = 1;
												}
											}
										}
										if (this.clearedOnce == 0) {
											String actionId = this.mode == 0
													? "YOUR_TAPJOY_ACTION_ID_1"
													: "YOUR_TAPJOY_ACTION_ID_2";
											com.tapjoy.g.a().a(actionId);
										}
										this.clearedOnce = 1;
										this.justCleared = 1;
										this.resultStep = 0;
										this.prepareResult();
									} else {
										this.stats[14] = 4;
										int elapsed = this.stats[30];
										// Scored win. For example finishing in 10000 frames gives
										// 20000² = 400000000, which still fits in an int.
										this.stats[22] = (30000 - elapsed) * (30000 - elapsed);
										this.stats[23] = 0;
										if (this.bestScore < this.stats[22]) {
											this.bestScore = this.stats[22];
											this.stats[23] = 1;
										}
										if (this.pendingScore < this.stats[22]) {
											this.pendingScore = this.stats[22];
										}
										this.resultStep = 0;
										this.prepareResult();
									}
								}
							} else if (side == 1) {
								// switch music when the enemy base drops below the stage's threshold
								scratch[0] = 0;
								// Stage 47 takes its music row from one row further per chapter
								// above 0. Stages 49 and 50 use offset 2.
								for (int chapter = 0; chapter < 10; ++chapter)
									if (this.world == chapter && this.stats[0] == 47) {
										scratch[0] = chapter;
										break;
									}
								if (scratch[0] >= 1)
									++scratch[0];
								if (this.isSpecial && (this.stats[0] == 49 || this.stats[0] == 50))
									scratch[0] = 2;
								// Music threshold percentage. Only values 1-99 count. The switch
								// fires once, on the hit that crosses it.
								if (this.stageMusic[(this.stats[0] + scratch[0]) * 3 + 1] > 0
										&& this.stageMusic[(this.stats[0] + scratch[0]) * 3 + 1] <= 99) {
									int switchHp = units[side][index][7] * this.stageMusic[(this.stats[0] + scratch[0]) * 3 + 1] / 100;
									if (previousHp > switchHp && units[side][index][8] <= switchHp) {
										this.soundQueue[0] = 1;
										this.soundQueue[1] = 0;
										this.soundQueue[2] = 45;
										this.soundQueue[3] = this.stageMusic[(this.stats[0] + scratch[0]) * 3 + 2];
										this.soundQueue[4] = 1;
									}
								}
							}
						}
					}
					if (this.stats[14] == 0) {
						if (hitSound == 1) {
							SoundManager.getInstance().playDefault(MathUtil.randomInt(2) + 20);
						} else if (hitSound == 2) {
							SoundManager.getInstance().playDefault(22);
						}
						// Cooldowns, income and cannon recharge tick only while the battle is in
						// play.
						for (int slot = 0; slot < 10; ++slot) {
							if (this.cooldowns[slot] > 0) {
								this.cooldowns[slot]--;
								if (this.cooldowns[slot] == 0) {
									SoundManager.getInstance().playDefault(27);
								}
							}
						}
						this.stats[10] += this.stats[8];
						if (this.stats[10] > this.stats[9]) {
							this.stats[10] = this.stats[9];
						}
						if (units[0][0][12] > 0) {
							units[0][0][12]--;
							if (units[0][0][12] == 0) {
								SoundManager.getInstance().playDefault(28);
							}
						}
					}
					if (this.stats[25] > 0) {
						this.stats[25]--;
					}
					for (int i = 0; i < lengthOf(this.hitFx); i++) {
						for (int k = 0; k < lengthOf(this.hitFx[i]); k++) {
							if (this.hitFx[i][k][0] > 0) {
								this.hitFx[i][k][0]--;
							}
						}
					}
					for (int i = 0; i < lengthOf(this.effects); i++) {
						for (int k = 0; k < lengthOf(this.effects[i]); k++) {
							if (this.effects[i][k][0] > 0) {
								this.effects[i][k][0]--;
							}
						}
					}
				}
				if (this.config[4] == 2) {
					for (int i = 0; i < lengthOf(this.stars); ++i) {
						this.stars[i][2] += this.stars[i][3];
						if (this.stars[i][2] >= 400) {
							this.stars[i][0] = (i * 192 + MathUtil.randomInt(192)) % (this.config[0] / 10 + this.screenOffset * 4);
							// Stars respawn spread over the stage width, with a vertical range
							// that grows as the minimum zoom stats[28] falls below 100.
							this.stars[i][1] = MathUtil.randomInt((100 - this.stats[28]) * 20 + 200) - (100 - this.stats[28]) * 20;
							this.stars[i][2] = 0;
							this.stars[i][3] = MathUtil.randomInt(20) + 5;
							this.stars[i][4] = MathUtil.randomInt(7);
						}
					}
				} else if (this.config[4] == 3) {
					for (int i = 0; i < lengthOf(this.particles); ++i) {
						this.particles[i][0] = (int) (this.particles[i][0] + MathUtil.cosDegrees(this.particles[i][2]) * this.particles[i][3]);
						// Particle x wraps around the stage width in ×100 units. The width is
						// added first so the modulo stays non-negative for negative x.
						this.particles[i][0] = (this.particles[i][0] + (this.config[0] * 10 + this.screenOffset * 100 * 4))
								% (this.config[0] * 10 + this.screenOffset * 100 * 4);
						this.particles[i][1] = (int) (this.particles[i][1]
								+ MathUtil.sinDegrees((float) this.particles[i][2]) * this.particles[i][3]);
						if (this.particles[i][1] >= 66000 + (640 - (100 - this.stats[28]) * 120 / 100) * 100) {
							this.particles[i][1] = -((100 - this.stats[28]) * 2000);
							this.particles[i][2] = 175 - MathUtil.randomInt(85);
							this.particles[i][3] = MathUtil.randomInt(600) + 200;
						}
					}
				}
				++this.animA[0];
				++this.animB[0];
				if (this.animB[0] == 3) {
					this.animB[1] = 1;
				} else if (this.animB[0] >= 6) {
					this.animB[0] = 0;
					this.animB[1] = 0;
				}
				// music fade-out before switching tracks
				if (this.soundQueue[0] != 0) {
					if (this.soundQueue[0] == 1) {
						this.soundQueue[1]++;
						if (this.soundQueue[1] == this.soundQueue[2]) {
							SoundManager.getInstance().stopSound(-1);
							if (this.soundQueue[3] != -1) {
								SoundManager.getInstance().playDefault(this.soundQueue[3]);
							}
							this.soundQueue[0] = 0;
							this.soundQueue[1] = 0;
							this.soundQueue[2] = 0;
							this.soundQueue[3] = -1;
						} else if ((this.soundQueue[2] - this.soundQueue[1]) * 100 / this.soundQueue[2] <= 0) {
							SoundManager.getInstance().setMusicVolume(0);
						} else {
							SoundManager.getInstance().setMusicVolume((this.soundQueue[2] - this.soundQueue[1]) * 100 / this.soundQueue[2]);
						}
					}
				} else {
					this.soundQueue[0] = 0;
					this.soundQueue[1] = 0;
					this.soundQueue[2] = 0;
					this.soundQueue[3] = -1;
				}
				this.uiTime[0] += 0.5F;
				this.uiTime[2] += 0.5F;
			} else if (this.paused && !this.finished) {
				this.uiTime[2] += 0.5F;
				// The pause menu uses the same press-animation counters as the battle. Each
				// counter acts once its animation finishes.
				if (this.menuCounters[1] >= 1) {
					++this.menuCounters[1];
					if (this.menuCounters[1] > lengthOf(scaleTable) - 1) {
						this.menuCounters[1] = 0;
						if (!ResourceLoader.isNetworkAvailable()) {
							ResourceLoader.getRenderer().showMessage(ResourceLoader.getString("network_unavailable"));
						} else {
							this.awaitingAccount = true;
							ResourceLoader.getRenderer().showProgress(ResourceLoader.getString("connecting"));
							ResourceLoader.getRenderer().startRequest("facebook", this.purchaseHandler);
						}
					}
				} else if (this.menuCounters[2] >= 1) {
					++this.menuCounters[2];
					if (this.menuCounters[2] > lengthOf(scaleTable) - 1) {
						this.menuCounters[2] = 0;
						if (!ReviewManager.getInstance().isReady()) {
							ReviewManager.getInstance().requestReview();
						} else {
							ReviewManager.getInstance().showReview();
						}
					}
				} else if (this.menuCounters[3] >= 1) {
					++this.menuCounters[3];
					if (this.menuCounters[3] > lengthOf(scaleTable) - 1) {
						this.menuCounters[3] = 0;
						if (!SoundManager.getInstance().isMusicPaused()) {
							SoundManager.getInstance().setMusicPaused(true);
						} else {
							SoundManager.getInstance().setMusicPaused(false);
							SoundManager.getInstance().replayLooping();
						}
					}
				} else if (this.menuCounters[4] >= 1) {
					++this.menuCounters[4];
					if (this.menuCounters[4] > lengthOf(scaleTable) - 1) {
						this.menuCounters[4] = 0;
						if (!SoundManager.getInstance().isEffectsPaused()) {
							SoundManager.getInstance().setEffectsPaused(true);
						} else {
							SoundManager.getInstance().setEffectsPaused(false);
						}
					}
				} else if (this.menuCounters[5] >= 1) {
					++this.menuCounters[5];
					if (this.menuCounters[5] > lengthOf(scaleTable) - 1) {
						this.menuCounters[5] = 0;
						this.paused = false;
						this.dialogActive = false;
						if (this.soundQueue[0] == 0)
							SoundManager.getInstance().setMusicVolume(100);
					}
				} else if (this.menuCounters[6] >= 1) {
					++this.menuCounters[6];
					if (this.menuCounters[6] > lengthOf(scaleTable) - 1) {
						this.menuCounters[6] = 0;
						this.dialogActive = true;
						SoundManager.getInstance().playDefault(42);
					}
				} else if (this.menuCounters[7] >= 1) {
					++this.menuCounters[7];
					if (this.menuCounters[7] > lengthOf(scaleTable) - 1) {
						this.menuCounters[7] = 0;
						drawFrame();
						this.requestPending = true;
						this.requestType = 2;
						return;
					}
				} else if (this.menuCounters[8] >= 1) {
					++this.menuCounters[8];
					if (this.menuCounters[8] > lengthOf(scaleTable) - 1) {
						this.menuCounters[8] = 0;
						this.paused = false;
						this.dialogActive = false;
						if (this.soundQueue[0] == 0)
							SoundManager.getInstance().setMusicVolume(100);
						if (this.stageId != 48) {
							drawFrame();
							this.resultShown[0] = true;
							SoundManager.getInstance().playDefault(34);
							int queuedMusic = this.soundQueue[0];
							// tutorialSeen[9] is reset from 1 or 2 to 0. Both paths return.
							if (this.tutorialSeen[9] != 1 && this.tutorialSeen[9] != 2)
								return;
							this.tutorialSeen[9] = 0;
							return;
						}
					}
				} else if (this.menuCounters[9] >= 1) {
					++this.menuCounters[9];
					if (this.menuCounters[9] > lengthOf(scaleTable) - 1)
						this.menuCounters[9] = 0;
				} else if (this.menuCounters[10] >= 1) {
					++this.menuCounters[10];
					if (this.menuCounters[10] > lengthOf(scaleTable) - 1) {
						this.menuCounters[10] = 0;
						this.finished = true;
						this.nextState = 1;
					}
				} else if (this.menuCounters[11] >= 1) {
					++this.menuCounters[11];
					if (this.menuCounters[11] > lengthOf(scaleTable) - 1) {
						this.menuCounters[11] = 0;
						this.dialogActive = false;
					}
				} else if (this.menuCounters[12] >= 1) {
					++this.menuCounters[12];
					if (this.menuCounters[12] > lengthOf(scaleTable) - 1) {
						this.menuCounters[12] = 0;
						if (!ResourceLoader.isNetworkAvailable()) {
							ResourceLoader.getRenderer().showMessage(ResourceLoader.getString("network_unavailable"));
						} else {
							this.facebookLink = true;
							this.awaitingAccount = true;
							ResourceLoader.getRenderer().showProgress(ResourceLoader.getString("connecting"));
							ResourceLoader.getRenderer().startRequest("facebook", this.purchaseHandler);
						}
					}
				} else {
					if (!this.dialogActive) {
						for (int button = 0; button < 10; ++button)
							if (button != 0 && button != 2 && button != 5
									&& (button != 8 || this.slotUnlockB != 0 && this.stageId < 48) && button != 9) {
								if (isPressed() && hitTest(this.menuRects[button][0], this.menuRects[button][1], this.menuRects[button][2],
										this.menuRects[button][3])) {
									if (!this.hitFlags[button]) {
										SoundManager.getInstance().playDefault(10);
										this.hitFlags[button] = true;
									}
								} else
									this.hitFlags[button] = false;
							}
					} else {
						if (isPressed() && hitTest(this.menuRects[10][0], this.menuRects[10][1], this.menuRects[10][2], this.menuRects[10][3])) {
							if (!this.hitFlags[10]) {
								SoundManager.getInstance().playDefault(10);
								this.hitFlags[10] = true;
							}
						} else
							this.hitFlags[10] = false;
						if (isPressed() && hitTest(this.menuRects[11][0], this.menuRects[11][1], this.menuRects[11][2], this.menuRects[11][3])) {
							if (!this.hitFlags[11]) {
								SoundManager.getInstance().playDefault(10);
								this.hitFlags[11] = true;
							}
						} else
							this.hitFlags[11] = false;
					}
					if (isPressed() && hitTest(this.menuRects[5][0], this.menuRects[5][1], this.menuRects[5][2], this.menuRects[5][3])) {
						if (!this.hitFlags[5]) {
							SoundManager.getInstance().playDefault(10);
							this.hitFlags[5] = true;
						}
					} else
						this.hitFlags[5] = false;
					if (!this.dialogActive) {
						// Taps on buttons 0 and 1 are swallowed and do nothing.
						if ((!isTapped() || !hitTest(this.menuRects[0][0], this.menuRects[0][1], this.menuRects[0][2], this.menuRects[0][3]))
								&& (!isTapped() || !hitTest(this.menuRects[1][0], this.menuRects[1][1], this.menuRects[1][2], this.menuRects[1][3]))) {
							if (isTapped() && hitTest(this.menuRects[2][0], this.menuRects[2][1], this.menuRects[2][2],
									this.menuRects[2][3])) {
								++this.menuCounters[2];
								SoundManager.getInstance().playDefault(11);
							} else if (isTapped() && hitTest(this.menuRects[3][0], this.menuRects[3][1], this.menuRects[3][2],
									this.menuRects[3][3])) {
								++this.menuCounters[3];
								SoundManager.getInstance().playDefault(11);
							} else if (isTapped() && hitTest(this.menuRects[4][0], this.menuRects[4][1], this.menuRects[4][2],
									this.menuRects[4][3])) {
								++this.menuCounters[4];
							} else if (isTapped() && hitTest(this.menuRects[6][0], this.menuRects[6][1], this.menuRects[6][2],
									this.menuRects[6][3])) {
								++this.menuCounters[6];
								SoundManager.getInstance().playDefault(11);
							} else if (isTapped() && hitTest(this.menuRects[7][0], this.menuRects[7][1], this.menuRects[7][2],
									this.menuRects[7][3])) {
								++this.menuCounters[7];
								SoundManager.getInstance().playDefault(11);
							} else if (isTapped() && hitTest(this.menuRects[12][0], this.menuRects[12][1], this.menuRects[12][2],
									this.menuRects[12][3])) {
								++this.menuCounters[12];
								SoundManager.getInstance().playDefault(11);
							} else if (isTapped() && hitTest(this.menuRects[8][0], this.menuRects[8][1], this.menuRects[8][2],
									this.menuRects[8][3])) {
								if (this.stageId != 48 && this.slotUnlockB >= 1) {
									++this.menuCounters[8];
									this.hoverTimers[1] = 0;
									this.hover = false;
									SoundManager.getInstance().playDefault(11);
								}
							} else if (isTapped() && hitTest(this.menuRects[5][0], this.menuRects[5][1], this.menuRects[5][2],
									this.menuRects[5][3])) {
								++this.menuCounters[5];
								SoundManager.getInstance().playDefault(11);
							} else if (isCancelled()) {
								if (!this.dialogActive) {
									this.paused = false;
									this.dialogActive = false;
									if (this.soundQueue[0] == 0)
										SoundManager.getInstance().setMusicVolume(100);
								} else
									this.dialogActive = false;
							}
						}
					} else if (isTapped()
							&& hitTest(this.menuRects[10][0], this.menuRects[10][1], this.menuRects[10][2], this.menuRects[10][3])) {
						++this.menuCounters[10];
						SoundManager.getInstance().playDefault(11);
					} else if (isTapped() && hitTest(this.menuRects[11][0], this.menuRects[11][1], this.menuRects[11][2],
							this.menuRects[11][3])) {
						++this.menuCounters[11];
						SoundManager.getInstance().playDefault(11);
					} else if (isTapped()
							&& hitTest(this.menuRects[5][0], this.menuRects[5][1], this.menuRects[5][2], this.menuRects[5][3])) {
						++this.menuCounters[5];
						SoundManager.getInstance().playDefault(11);
					} else if (isCancelled()) {
						if (!this.dialogActive) {
							this.paused = false;
							this.dialogActive = false;
							if (this.soundQueue[0] == 0)
								SoundManager.getInstance().setMusicVolume(100);
						} else
							this.dialogActive = false;
					}
				}
			} else if (this.resultShown[0] && !updateResultScreen()) {
				return;
			}
			++this.frameCounters[5];

			// The step machine moves on only when the next state reports done. hoverTimers[1]
			// counts down and does not go below 0.
			if (isStepDone(nextState)) {
				this.hoverTimers[1]--;
				if (this.hoverTimers[1] <= 0)
					this.hoverTimers[1] = 0;
				break;
			}
			return;
		case 999:
			if (isAllCleared() && isStepDone(nextState)) {
				break;
			}
			return;
		case 1000:
			handleTimeout();
			break;
		default:
			break;
		}
		// Shared tail for steps that finished this frame. Tutorial or idle overlay, queue flush,
		// then draw.
		if (this.tutorialActive) {
			updateTutorial();
		} else {
			updateIdle();
			if (this.skipFrame) {
				this.skipFrame = false;
				return;
			}
		}
		if (pendingFlush) {
			flushPendingQueue();
		}
		drawFrame();
	}

    @Override
    public void drawFrame() {
        // The scratch array is zeroed before anything is drawn, so no helper or case below can
        // read values left over from the previous frame.
        SpriteBatch.getInstance().clearScreen();
        for (int i = 0; i < lengthOf(this.scratch); i++) {
            this.scratch[i] = 0;
        }
        SpriteBatch spriteBatch = SpriteBatch.getInstance();
        spriteBatch.resetScale();
        spriteBatch.resetTransform();
        // Every case draws relative to this origin. Screen-space fills therefore start at y =
        // -groundY so that they reach the top edge.
        spriteBatch.setOrigin(0, groundY);
        switch (currentStep()) {
            case 4:
                spriteBatch.setColor(0, 0, 0);
                spriteBatch.drawQuadShort(0, -groundY, width(), screenHeight());
                break;
            case 98:
                drawTopBar(spriteBatch);
                drawHudState(spriteBatch, state);
                break;
            case 99:
                drawSidebar(spriteBatch);
                drawHudState(spriteBatch, state);
                break;
            case 100:
                spriteBatch.setColor(255, 255, 255);
                spriteBatch.drawQuadShort(0, -groundY, width(), screenHeight());
                // Only one of these stageNo values can match. Numbers not listed get the white
                // fill and the HUD state and nothing else.
                if (stepKind == 0) {
                    drawPortrait(spriteBatch);
                }
                if (stepKind == 5) {
                    drawStatusA(spriteBatch);
                }
                if (stepKind == 9) {
                    drawStatusB(spriteBatch);
                }
                if (stepKind == 7) {
                    drawStatusC(spriteBatch);
                }
                if (stepKind == 3) {
                    drawStatusD(spriteBatch);
                }
                if (stepKind == 6) {
                    drawStatusE(spriteBatch);
                }
                if (stepKind == 8) {
                    drawStatusF(spriteBatch);
                }
                if (stepKind == 4) {
                    drawStatusG(spriteBatch);
                }
                if (stepKind == 999) {
                    drawStatusH(spriteBatch);
                }
                if (stepKind == 9999) {
                    drawStatusI(spriteBatch);
                }
                if (stepKind == 99999) {
                    drawBackdrop(spriteBatch);
                }
                if (stepKind == 100000) {
                    drawStatusJ(spriteBatch);
                }
                drawHudState(spriteBatch, state);
                break;
            case 300: {
                // The scratch array is cleared again because this case uses its slots as named
                // temporaries from here on. Slot 0 holds the draw-list count and later a flag;
                // slots 1 to 4 hold x, y and offsets.
                for (int i = 0; i < lengthOf(this.scratch); i++) {
                    this.scratch[i] = 0;
                }
                if (hintMode == 0) {
                    // All three entries are tested with plain ifs, so the last of the three that
                    // matches decides the origin. A value below 32, or an odd value from 33 to 47,
                    // leaves the origin from an earlier entry or from the line above.
                    for (int i = 0; i < 3; i++) {
                        if (hintChars[i + 7] == 32) {
                            spriteBatch.setOrigin(0, groundY - 40);
                        }
                        if (hintChars[i + 7] == 34) {
                            spriteBatch.setOrigin(0, groundY + 20);
                        }
                        if (hintChars[i + 7] == 36) {
                            spriteBatch.setOrigin(0, groundY - 15);
                        }
                        if (hintChars[i + 7] == 38) {
                            spriteBatch.setOrigin(0, groundY + 10);
                        }
                        if (hintChars[i + 7] == 40) {
                            spriteBatch.setOrigin(0, groundY - 10);
                        }
                        if (hintChars[i + 7] == 42) {
                            spriteBatch.setOrigin(0, groundY + 0);
                        }
                        if (hintChars[i + 7] == 44) {
                            spriteBatch.setOrigin(0, groundY - 10);
                        }
                        if (hintChars[i + 7] == 46) {
                            spriteBatch.setOrigin(0, groundY + 0);
                        }
                        if (hintChars[i + 7] == 48) {
                            spriteBatch.setOrigin(0, groundY - 4);
                        }
                        if (hintChars[i + 7] == 49) {
                            spriteBatch.setOrigin(0, groundY + 0);
                        }
                        if (hintChars[i + 7] == 50) {
                            spriteBatch.setOrigin(0, groundY - 6);
                        }
                        if (hintChars[i + 7] == 51) {
                            spriteBatch.setOrigin(0, groundY + 0);
                        }
                        if (hintChars[i + 7] == 52) {
                            spriteBatch.setOrigin(0, groundY - 4);
                        }
                        if (hintChars[i + 7] == 53) {
                            spriteBatch.setOrigin(0, groundY + 0);
                        }
                        if (hintChars[i + 7] == 54) {
                            spriteBatch.setOrigin(0, groundY - 2);
                        }
                        if (hintChars[i + 7] == 55) {
                            spriteBatch.setOrigin(0, groundY + 0);
                        }
                        if (hintChars[i + 7] == 56) {
                            spriteBatch.setOrigin(0, groundY - 1);
                        }
                        // Every value from 57 upward gives the same zero offset.
                        if (hintChars[i + 7] >= 57) {
                            spriteBatch.setOrigin(0, groundY + 0);
                        }
                    }
                } else {
                    spriteBatch.setOrigin(0, groundY + 0);
                }
                // The batch is handed camTransform before the matrix is filled below. The fill
                // that follows uses whatever that transform holds at the time of the draw call.
                spriteBatch.setTransform(this.camTransform);
                // These three steps translate to (screenWidth / 2, 520), scale, and translate
                // back. The result zooms about that point instead of about the origin.
                this.camTransform.setTranslate(this.screenOffset / 2 + 0, 520.0F);
                // zoom is kept x100, so zoom / 100 is the percentage setScale takes: 10000 draws
                // at 100 %.
                this.tmpTransform.setScale(this.zoom / 100, this.zoom / 100);
                this.camTransform.multiply(this.tmpTransform);
                this.tmpTransform.setTranslate(-(this.screenOffset / 2 + 0), -520.0F);
                this.camTransform.multiply(this.tmpTransform);
                spriteBatch.setColor(0, 0, 0);
                spriteBatch.drawQuadShort(0, 0 - groundY, width(), screenHeight());
                spriteBatch.resetTransform();
                // Kinds 0 to 3 paint a flat sky colour. Any other kind draws frame 1 of
                // textures[0] stretched over the same 520-pixel-high area.
                if (this.stageKinds[4] == 0) {
                    spriteBatch.setColor(136, 218, 254);
                    spriteBatch.drawQuadShort(0, -groundY, width(), 520);
                } else if (this.stageKinds[4] == 1) {
                    spriteBatch.setColor(255, 149, 92);
                    spriteBatch.drawQuadShort(0, -groundY, width(), 520);
                } else if (this.stageKinds[4] == 2) {
                    spriteBatch.setColor(31, 41, 153);
                    spriteBatch.drawQuadShort(0, -groundY, width(), 520);
                } else if (this.stageKinds[4] == 3) {
                    spriteBatch.setColor(98, 207, 255);
                    spriteBatch.drawQuadShort(0, -groundY, width(), 520);
                } else {
                    spriteBatch.drawTextureSizedFrame(this.textures[0], 0, -groundY, width(), 520, 1);
                }
                // The ground band starts at y = 520, where the sky band ends. Flat colours get 40
                // extra pixels of height that the texture fallback does not.
                if (this.stageKinds[4] == 0) {
                    spriteBatch.setColor(135, 98, 59);
                    spriteBatch.drawQuadShort(0, 520, width(), groundY + 200 + 40);
                } else if (this.stageKinds[4] == 1) {
                    spriteBatch.setColor(137, 73, 6);
                    spriteBatch.drawQuadShort(0, 520, width(), groundY + 200 + 40);
                } else if (this.stageKinds[4] == 2) {
                    spriteBatch.setColor(93, 77, 60);
                    spriteBatch.drawQuadShort(0, 520, width(), groundY + 200 + 40);
                } else if (this.stageKinds[4] == 3) {
                    spriteBatch.setColor(135, 98, 59);
                    spriteBatch.drawQuadShort(0, 520, width(), groundY + 200 + 40);
                } else {
                    spriteBatch.drawTextureSizedFrame(this.textures[0], 0, 520, width(), groundY + 200, 2);
                }
                // sky gradient
                this.gradientX[1] = 0;
                this.gradientX[0] = 0;
                this.gradientX[2] = this.gradientX[3] = width();
                this.gradientY[0] = this.gradientY[3] = -groundY - 40;
                // The bottom of the sky gradient moves with zoom: at 100 % it is at the top, and
                // zoomed out to 50 % it is at (520 - groundY) * 50 / 100.
                this.gradientY[1] = this.gradientY[2] = (520 - groundY) * (100 - this.zoom / 100) / 100;
                // Only kinds 0 to 3 set colours here. Any other kind draws with the colours left
                // in gradientColors from the last assignment.
                if (this.stageKinds[4] == 0) {
                    this.gradientColors[3] = -13818464;
                    this.gradientColors[0] = -13818464;
                    this.gradientColors[2] = 8968958;
                    this.gradientColors[1] = 8968958;
                } else if (this.stageKinds[4] == 1) {
                    this.gradientColors[3] = -45055;
                    this.gradientColors[0] = -45055;
                    this.gradientColors[2] = 16749916;
                    this.gradientColors[1] = 16749916;
                } else if (this.stageKinds[4] == 2) {
                    this.gradientColors[3] = -16182973;
                    this.gradientColors[0] = -16182973;
                    this.gradientColors[2] = 2042265;
                    this.gradientColors[1] = 2042265;
                } else if (this.stageKinds[4] == 3) {
                    this.gradientColors[3] = -984065;
                    this.gradientColors[0] = -984065;
                    this.gradientColors[2] = 6475775;
                    this.gradientColors[1] = 6475775;
                }
                spriteBatch.drawColoredPoints(this.gradientX, this.gradientY, this.gradientColors, 4);
                // ground gradient
                this.gradientX[1] = 0;
                this.gradientX[0] = 0;
                this.gradientX[2] = this.gradientX[3] = width();
                // The top of the ground gradient also depends on zoom. With a quotient of 1 it
                // sits at 640 - 99 * 120 / 100 = 522.
                this.gradientY[0] = this.gradientY[3] = 640 - (100 - this.zoom / 100) * 120 / 100;
                this.gradientY[1] = this.gradientY[2] = groundY + 640 + 40;
                if (this.stageKinds[4] == 0) {
                    this.gradientColors[3] = 8872454;
                    this.gradientColors[0] = 8872454;
                    this.gradientColors[2] = -12508154;
                    this.gradientColors[1] = -12508154;
                } else if (this.stageKinds[4] == 1) {
                    this.gradientColors[3] = 8997126;
                    this.gradientColors[0] = 8997126;
                    this.gradientColors[2] = -14478590;
                    this.gradientColors[1] = -14478590;
                } else if (this.stageKinds[4] == 2) {
                    this.gradientColors[3] = 6114620;
                    this.gradientColors[0] = 6114620;
                    this.gradientColors[2] = -15199216;
                    this.gradientColors[1] = -15199216;
                } else if (this.stageKinds[4] == 3) {
                    this.gradientColors[3] = 8872507;
                    this.gradientColors[0] = 8872507;
                    this.gradientColors[2] = -12508154;
                    this.gradientColors[1] = -12508154;
                }
                spriteBatch.drawColoredPoints(this.gradientX, this.gradientY, this.gradientColors, 4);
                spriteBatch.setTransform(this.camTransform);
                // This works out to -(state2[5] / 10 % 960) - screenWidth / 2. For example,
                // state2[5] = 12345 gives 1234 % 960 = 274, so scrollX = -274 - screenWidth / 2.
                // The modulo keeps the tile phase inside one 960-pixel width.
                int scrollX = 1920 - this.state2[5] / 10 % 960 - (this.screenOffset / 2 + 1920);
                // Five 960-pixel tiles are centred on scrollX, from -1920 to +1920. Together they
                // cover the screen at any scroll phase and at the zoomed-out scale.
                spriteBatch.drawTextureSizedFrame(this.textures[0], scrollX - 1920, 0, 960, 640, 0);
                spriteBatch.drawTextureSizedFrame(this.textures[0], scrollX - 960, 0, 960, 640, 0);
                spriteBatch.drawTextureSizedFrame(this.textures[0], scrollX, 0, 960, 640, 0);
                spriteBatch.drawTextureSizedFrame(this.textures[0], scrollX + 960, 0, 960, 640, 0);
                spriteBatch.drawTextureSizedFrame(this.textures[0], scrollX + 1920, 0, 960, 640, 0);
                spriteBatch.setColor(255, 255, 255);
                // Particles are drawn only for kind 2.
                if (this.stageKinds[4] == 2) {
                    for (int i = 0; i < lengthOf(this.particles); i++) {
                        int life = this.particles[i][2];
                        // Only particles with life up to 400 are drawn. The sine of life * 0.45
                        // degrees runs over 0 to 180 degrees, so alpha rises from 0 to 255 at life
                        // 200 and falls back to 0 at 400.
                        if (life <= 400) {
                            // Index 4 selects one of seven tints: white, or 180 in one or two
                            // channels. Any other value keeps the colour from the previous
                            // particle, or the zeros cleared at the start of this case.
                            if (this.particles[i][4] == 0) {
                                this.scratch[0] = 255;
                                this.scratch[1] = 255;
                                this.scratch[2] = 255;
                                this.scratch[3] = (int) (MathUtil.sinDegrees(life * 0.45F) * 255.0F);
                            } else if (this.particles[i][4] == 1) {
                                this.scratch[0] = 255;
                                this.scratch[1] = 180;
                                this.scratch[2] = 180;
                                this.scratch[3] = (int) (MathUtil.sinDegrees(life * 0.45F) * 255.0F);
                            } else if (this.particles[i][4] == 2) {
                                this.scratch[0] = 180;
                                this.scratch[1] = 255;
                                this.scratch[2] = 180;
                                this.scratch[3] = (int) (MathUtil.sinDegrees(life * 0.45F) * 255.0F);
                            } else if (this.particles[i][4] == 3) {
                                this.scratch[0] = 180;
                                this.scratch[1] = 180;
                                this.scratch[2] = 255;
                                this.scratch[3] = (int) (MathUtil.sinDegrees(life * 0.45F) * 255.0F);
                            } else if (this.particles[i][4] == 4) {
                                this.scratch[0] = 255;
                                this.scratch[1] = 255;
                                this.scratch[2] = 180;
                                this.scratch[3] = (int) (MathUtil.sinDegrees(life * 0.45F) * 255.0F);
                            } else if (this.particles[i][4] == 5) {
                                this.scratch[0] = 255;
                                this.scratch[1] = 180;
                                this.scratch[2] = 255;
                                this.scratch[3] = (int) (MathUtil.sinDegrees(life * 0.45F) * 255.0F);
                            } else if (this.particles[i][4] == 6) {
                                this.scratch[0] = 180;
                                this.scratch[1] = 255;
                                this.scratch[2] = 255;
                                this.scratch[3] = (int) (MathUtil.sinDegrees(life * 0.45F) * 255.0F);
                            }
                            spriteBatch.setColor(this.scratch[0], this.scratch[1], this.scratch[2]);
                            spriteBatch.setAlpha(this.scratch[3]);
                            // Particles are 4-pixel squares. Their x is shifted by the full camera
                            // offset and by screenWidth, not by screenWidth / 2 as the units are.
                            spriteBatch.drawQuadShort(this.particles[i][0] - this.state2[5] / 10 - this.screenOffset,
                                    this.particles[i][1], 4, 4);
                            // Alpha is restored after each particle so that later draws are
                            // opaque.
                            spriteBatch.setAlpha(255);
                        }
                    }
                }
                // build the draw list: [layer, kind, unit index]; the two bases come first
                this.scratch[0] = 0;
                this.order[this.scratch[0]][0] = 0;
                this.order[this.scratch[0]][1] = 0;
                this.order[this.scratch[0]][2] = 0;
                this.scratch[0]++;
                this.order[this.scratch[0]][0] = 0;
                this.order[this.scratch[0]][1] = 1;
                this.order[this.scratch[0]][2] = 0;
                this.scratch[0]++;
                // Index 0 of each side is its base and is already in the list, so unit scanning
                // starts at 1. An id of 0 or less marks an empty slot.
                for (int i = 1; i < lengthOf(this.units[1]); i++) {
                    if (this.units[1][i][0] > 0) {
                        // The layer is field 5 plus 1, so a unit with field 5 at 0 or more sorts
                        // after the bases, which sit in layer 0.
                        this.order[this.scratch[0]][0] = this.units[1][i][5] + 1;
                        // falls back to slot 0 when the type is not loaded
                        int typeIdx = 0;
                        // This is a linear search over the 10 loaded enemy type ids. An id that is
                        // not found falls back to slot 0 rather than indexing out of range.
                        while (typeIdx < 10 && this.enemyTypeIds[typeIdx] != this.units[1][i][0]) {
                            typeIdx++;
                        }
                        if (typeIdx >= 10) {
                            typeIdx = 0;
                        }
                        this.order[this.scratch[0]][1] = typeIdx + 10;
                        // State 4 overrides the type-based kind with kind 2. Its drawing uses
                        // fontA[1] instead of a per-type font.
                        if (this.units[1][i][1] == 4) {
                            this.order[this.scratch[0]][1] = 2;
                        }
                        this.order[this.scratch[0]][2] = i;
                        this.scratch[0]++;
                    }
                }
                for (int i = 1; i < lengthOf(this.units[0]); i++) {
                    if (this.units[0][i][0] > 0) {
                        this.order[this.scratch[0]][0] = this.units[0][i][5] + 1;
                        int typeIdx = 0;
                        while (typeIdx < 10 && this.catTypeIds[typeIdx] != this.units[0][i][0]) {
                            typeIdx++;
                        }
                        if (typeIdx >= 10) {
                            typeIdx = 0;
                        }
                        this.order[this.scratch[0]][1] = typeIdx + 100;
                        if (this.units[0][i][1] == 4) {
                            // For a units[0] entry in state 4, id 18 (18 - 2 == 16) gets kind 4,
                            // which uses the second label animation. All other ids get kind 3.
                            if (this.units[0][i][0] - 2 == 16) {
                                this.order[this.scratch[0]][1] = 4;
                            } else {
                                this.order[this.scratch[0]][1] = 3;
                            }
                        }
                        this.order[this.scratch[0]][2] = i;
                        this.scratch[0]++;
                    }
                }
                // sort by layer (row 200 is the swap buffer)
                for (int i = 0; i < this.scratch[0] - 1; i++) {
                    this.scratch[1] = this.order[i][0];
                    this.scratch[2] = i;
                    for (int j = i + 1; j < this.scratch[0]; j++) {
                        if (this.order[j][0] < this.scratch[1]) {
                            this.scratch[1] = this.order[j][0];
                            this.scratch[2] = j;
                        }
                    }
                    // The whole row is copied column by column because the rows are swapped by
                    // value, not by reference.
                    for (int k = 0; k < lengthOf(this.order[i]); k++) {
                        this.order[200][k] = this.order[i][k];
                        this.order[i][k] = this.order[this.scratch[2]][k];
                        this.order[this.scratch[2]][k] = this.order[200][k];
                    }
                }
                // within a layer, sort by unit index
                for (int i = 0; i < this.scratch[0] - 1; i++) {
                    this.scratch[1] = this.order[i][0];
                    this.scratch[2] = i;
                    this.scratch[3] = this.order[i][2];
                    for (int j = i + 1; j < this.scratch[0] && this.scratch[1] == this.order[j][0]; j++) {
                        if (this.order[j][2] < this.scratch[3]) {
                            this.scratch[3] = this.order[j][2];
                            this.scratch[2] = j;
                        }
                    }
                    for (int k = 0; k < lengthOf(this.order[i]); k++) {
                        this.order[200][k] = this.order[i][k];
                        this.order[i][k] = this.order[this.scratch[2]][k];
                        this.order[this.scratch[2]][k] = this.order[200][k];
                    }
                }
                // Entries are drawn in sorted order, so a higher layer and, within a layer, a
                // higher unit index is painted over earlier entries.
                for (int i = 0; i < this.scratch[0]; i++) {
                    int unit = this.order[i][2];
                    switch (this.order[i][1]) {
                        case 0: {
                            // x is built from the base position minus the camera offset, both in
                            // tenths of a pixel. levelTable field 2 is a percentage scale. The
                            // term 1180 / 100 shifts the sprite by the scaled width, and field 0
                            // adds a scaled offset.
                            this.scratch[1] = (this.units[1][0][3] - this.levelTable[this.state2[20]][2] * 1180 / 100
                                    - this.state2[5]) / 10
                                    + this.levelTable[this.state2[20]][0] * this.levelTable[this.state2[20]][2] / 100;
                            this.scratch[2] = this.units[1][0][4] / 10 - this.levelTable[this.state2[20]][2] * 255 / 100
                                    + this.levelTable[this.state2[20]][1] * this.levelTable[this.state2[20]][2] / 100;
                            this.scratch[3] = 0;
                            // A shake offset applies only while field 1 is non-zero and on the
                            // tick where state2[1] modulo (blinkMax + 1) is 1. The offset is then
                            // always 1 * 4 = 4 pixels.
                            if (this.units[1][0][1] != 0 && this.state2[1] % (this.blinkMax + 1) == 1) {
                                this.scratch[3] = this.state2[1] % (this.blinkMax + 1) * 4;
                            }
                            spriteBatch.drawTextureSized(this.textures[2],
                                    this.scratch[1] - this.scratch[3] + this.screenOffset / 2, this.scratch[2],
                                    this.levelTable[this.state2[20]][2] * 127 / 100,
                                    this.levelTable[this.state2[20]][2] * 255 / 100);
                            // Frame 67 of textures[4] is the separator glyph between the two
                            // numbers drawn next.
                            spriteBatch.drawTextureSizedFrame(this.textures[4],
                                    this.scratch[1] + 150 + this.levelTable[this.state2[20]][2] * 127 / 100 / 2 - 9 - 25
                                            - 30 + this.screenOffset / 2, 137, 18, 18, 67);
                            this.scratch[2] = this.units[1][0][7];
                            // The value is clamped to eight digits so that limit, which grows by a
                            // factor of 10, peaks at 10^9 and stays within int range.
                            if (this.scratch[2] > 99999999) {
                                this.scratch[2] = 99999999;
                            }
                            // limit becomes the first power of ten above the value. For example,
                            // 345 gives 1000, and the divisors 100, 10 and 1 yield 3, 4 and 5. A
                            // value of 0 still draws one "0", because limit stays at 10.
                            int limit = 10;
                            while (limit <= this.scratch[2]) {
                                limit *= 10;
                            }
                            int digitIdx = 0;
                            // The first number is left-aligned. Digit glyphs are frames 57 to 66,
                            // spaced 14 pixels apart.
                            for (int divisor = limit / 10; divisor >= 1; divisor /= 10) {
                                spriteBatch.drawTextureSizedFrame(this.textures[4],
                                        this.scratch[1] + 150 + this.levelTable[this.state2[20]][2] * 127 / 100 / 2 + 9
                                                + digitIdx * 14 - 25 - 30 + this.screenOffset / 2, 137, 14, 18,
                                        this.scratch[2] / divisor % 10 + 57);
                                digitIdx++;
                            }
                            limit = 10;
                            digitIdx = 0;
                            this.scratch[2] = this.units[1][0][8];
                            // digitIdx is decremented once per extra digit, so the last digit
                            // always lands at the same x and the second number is right-aligned.
                            // For example, 345 ends with digitIdx at -2 and draws at offsets -2,
                            // -1 and 0.
                            while (limit <= this.scratch[2]) {
                                limit *= 10;
                                digitIdx--;
                            }
                            for (int divisor = limit / 10; divisor >= 1; divisor /= 10) {
                                spriteBatch.drawTextureSizedFrame(this.textures[4],
                                        this.scratch[1] + 150 + this.levelTable[this.state2[20]][2] * 127 / 100 / 2 - 18
                                                - 5 + digitIdx * 14 - 25 - 30 + this.screenOffset / 2, 137, 14, 18,
                                        this.scratch[2] / divisor % 10 + 57);
                                digitIdx++;
                            }
                            break;
                        }
                        case 1: {
                            this.scratch[1] = (this.units[0][0][3] - this.state2[5]) / 10;
                            this.scratch[2] = this.units[0][0][4] / 10 - 323;
                            this.scratch[3] = 0;
                            // This uses the same shake rule as the other base. The offset is added
                            // here rather than subtracted, so the two bases shake in opposite
                            // directions.
                            if (this.units[0][0][1] != 0 && this.state2[1] % (this.blinkMax + 1) == 1) {
                                this.scratch[3] = this.state2[1] % (this.blinkMax + 1) * 4;
                            }
                            spriteBatch.drawTextureSizedFrame(this.textures[1],
                                    this.scratch[1] + this.scratch[3] + this.screenOffset / 2, this.scratch[2], 161, 323,
                                    0);
                            // The overlay frame is drawn only while field 9 of the base is 1, the
                            // same flag that draws the beam further down.
                            if (this.units[0][0][9] == 1) {
                                spriteBatch.drawTextureSizedFrame(this.effectSprites[0],
                                        this.scratch[1] + this.scratch[3] + this.screenOffset / 2,
                                        this.scratch[2] + 82 - 2, 161, 162, 7);
                            }
                            spriteBatch.drawTextureSizedFrame(this.textures[4],
                                    this.scratch[1] + 80 - 9 - 150 + 25 + 30 + this.screenOffset / 2, 137, 18, 18, 67);
                            // The digit layout matches the other base: the first number is clamped
                            // and left-aligned, and the second is right-aligned.
                            this.scratch[2] = this.units[0][0][7];
                            if (this.scratch[2] > 99999999) {
                                this.scratch[2] = 99999999;
                            }
                            int limit = 10;
                            while (limit <= this.scratch[2]) {
                                limit *= 10;
                            }
                            int digitIdx = 0;
                            for (int divisor = limit / 10; divisor >= 1; divisor /= 10) {
                                spriteBatch.drawTextureSizedFrame(this.textures[4],
                                        this.scratch[1] + 80 + 9 + digitIdx * 14 - 150 + 25 + 30 + this.screenOffset / 2,
                                        137, 14, 18, this.scratch[2] / divisor % 10 + 57);
                                digitIdx++;
                            }
                            limit = 10;
                            digitIdx = 0;
                            this.scratch[2] = this.units[0][0][8];
                            while (limit <= this.scratch[2]) {
                                limit *= 10;
                                digitIdx--;
                            }
                            for (int divisor = limit / 10; divisor >= 1; divisor /= 10) {
                                spriteBatch.drawTextureSizedFrame(this.textures[4],
                                        this.scratch[1] + 80 - 18 - 5 + digitIdx * 14 - 150 + 25 + 30
                                                + this.screenOffset / 2, 137, 14, 18,
                                        this.scratch[2] / divisor % 10 + 57);
                                digitIdx++;
                            }
                            // The two range markers are drawn only in HUD state 0 and while field
                            // 12 of the base is 0.
                            if (this.state2[14] == 0 && this.units[0][0][12] == 0) {
                                this.scratch[1] = (this.units[0][0][3] - this.state2[5]) / 10 + 27;
                                // The marker x is clamped from below. If the computed position
                                // falls left of the point derived from 300, the markers are drawn
                                // at that point instead, and the break skips the unclamped draw.
                                if (this.scratch[1] - (this.units[0][0][6] * spacing - 92) - 4 + this.screenOffset / 2
                                        < (300 - this.state2[5]) / 10 - 4 + 100 + this.screenOffset / 2) {
                                    spriteBatch.drawTextureFlipped(this.textures[15],
                                            (300 - this.state2[5]) / 10 - 4 + 100 + this.screenOffset / 2, 410, 0);
                                    spriteBatch.setTintAlpha(216);
                                    spriteBatch.drawTextureFlipped(this.textures[15],
                                            (300 - this.state2[5]) / 10 - 30 - 4 + 100 + this.screenOffset / 2,
                                            (int) (314.0F + 11.0F * MathUtil.sinDegrees((float) (this.timerTab[0] * 60))),
                                            1);
                                    spriteBatch.setTintAlpha(255);
                                    break;
                                }
                                spriteBatch.drawTextureFlipped(this.textures[15],
                                        this.scratch[1] - (this.units[0][0][6] * spacing - 92) - 4 + this.screenOffset / 2,
                                        410, 0);
                                spriteBatch.setTintAlpha(216);
                                spriteBatch.drawTextureFlipped(this.textures[15],
                                        this.scratch[1] - (this.units[0][0][6] * spacing - 92) - 30 - 4
                                                + this.screenOffset / 2,
                                        (int) (314.0F + 11.0F * MathUtil.sinDegrees((float) (this.timerTab[0] * 60))), 1);
                                spriteBatch.setTintAlpha(255);
                            }
                            break;
                        }
                        case 2:
                            // Kind 2 is offset 850 tenths from the unit position. Its y is raised
                            // by 4 pixels per layer and then lifted by 97.
                            this.scratch[1] = (this.units[1][unit][3] - 850 - this.state2[5]) / 10;
                            this.scratch[2] = this.units[1][unit][4] / 10 + this.units[1][unit][5] * 4 - 97;
                            this.fontA[1].setAnimation(this.labelIds[1][0], this.units[1][unit][2]);
                            spriteBatch.drawTextureAt(this.fontA[1], this.scratch[1] + this.screenOffset / 2,
                                    this.scratch[2]);
                            spriteBatch.setTintAlpha(255);
                            break;
                        case 3:
                            this.scratch[1] = (this.units[0][unit][3] - this.state2[5]) / 10;
                            this.scratch[2] = this.units[0][unit][4] / 10 + this.units[0][unit][5] * 4 - 97;
                            // scratch[3] is filled from frameTable here but is not read in this
                            // branch.
                            this.scratch[3] = this.frameTable[this.units[0][unit][2] % 8];
                            spriteBatch.setTintAlpha(this.units[0][unit][25]);
                            // The x position sways by field 27 times the sine of the field 29
                            // angle. Field 25 sets the tint alpha for this draw.
                            this.scratch[1] = (int) (this.scratch[1]
                                    + this.units[0][unit][27] * MathUtil.sinDegrees((float) this.units[0][unit][29]));
                            this.fontA[1].setAnimation(this.labelIds[1][0], this.units[0][unit][2]);
                            spriteBatch.drawTextureAt(this.fontA[1], this.scratch[1] + this.screenOffset / 2,
                                    this.scratch[2]);
                            spriteBatch.setTintAlpha(255);
                            break;
                        case 4:
                            this.scratch[1] = (this.units[0][unit][3] - this.state2[5]) / 10;
                            this.scratch[2] = this.units[0][unit][4] / 10 + this.units[0][unit][5] * 4 - 97;
                            this.fontA[1].setAnimation(this.labelIds[1][1], this.units[0][unit][2]);
                            spriteBatch.drawTextureAt(this.fontA[1], this.scratch[1] + this.screenOffset / 2,
                                    this.scratch[2]);
                            spriteBatch.setTintAlpha(255);
                            break;
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                            // For kinds 10 to 19, kind minus 10 is the type slot into numFonts and
                            // numIds. Unit state 5 reuses the animation of state 3. Any other
                            // state keeps the animation already set on that font.
                            this.scratch[1] = (this.units[1][unit][3] - this.state2[5]) / 10;
                            this.scratch[2] = this.units[1][unit][4] / 10 + this.units[1][unit][5] * 4;
                            if (this.units[1][unit][1] == 0) {
                                this.numFonts[this.order[i][1] - 10].setAnimation(this.numIds[this.order[i][1] - 10][0],
                                        this.units[1][unit][2]);
                            } else if (this.units[1][unit][1] == 1) {
                                this.numFonts[this.order[i][1] - 10].setAnimation(this.numIds[this.order[i][1] - 10][1],
                                        this.units[1][unit][2]);
                            } else if (this.units[1][unit][1] == 2) {
                                this.numFonts[this.order[i][1] - 10].setAnimation(this.numIds[this.order[i][1] - 10][2],
                                        this.units[1][unit][2]);
                            } else if (this.units[1][unit][1] == 3) {
                                this.numFonts[this.order[i][1] - 10].setAnimation(this.numIds[this.order[i][1] - 10][3],
                                        this.units[1][unit][2]);
                            } else if (this.units[1][unit][1] == 5) {
                                this.numFonts[this.order[i][1] - 10].setAnimation(this.numIds[this.order[i][1] - 10][3],
                                        this.units[1][unit][2]);
                            }
                            // The anchor is recomputed from part 0's current frame, so each unit
                            // is drawn with its sprite origin at the unit position.
                            this.numFonts[this.order[i][1] - 10].getPart(0).getModel().computeOrigin(
                                    this.numFonts[this.order[i][1] - 10],
                                    this.numFonts[this.order[i][1] - 10].getPart(0).getIndex(),
                                    this.numFonts[this.order[i][1] - 10].getPart(0).getFrame(), this.anchor);
                            spriteBatch.drawTextureAt(this.numFonts[this.order[i][1] - 10],
                                    this.scratch[1] - this.anchor.x + this.screenOffset / 2,
                                    this.scratch[2] - this.anchor.y);
                            break;
                        case 100:
                        case 101:
                        case 102:
                        case 103:
                        case 104:
                        case 105:
                        case 106:
                        case 107:
                        case 108:
                        case 109:
                            // For kinds 100 to 109 the slot is kind minus 100. This side has no
                            // state-5 alias, so any state other than 0 to 3 keeps the previous
                            // animation.
                            this.scratch[1] = (this.units[0][unit][3] - this.state2[5]) / 10;
                            this.scratch[2] = this.units[0][unit][4] / 10 + this.units[0][unit][5] * 4;
                            if (this.units[0][unit][1] == 0) {
                                this.fontsB[this.order[i][1] - 100].setAnimation(this.fontIdsB[this.order[i][1] - 100][0],
                                        this.units[0][unit][2]);
                            } else if (this.units[0][unit][1] == 1) {
                                this.fontsB[this.order[i][1] - 100].setAnimation(this.fontIdsB[this.order[i][1] - 100][1],
                                        this.units[0][unit][2]);
                            } else if (this.units[0][unit][1] == 2) {
                                this.fontsB[this.order[i][1] - 100].setAnimation(this.fontIdsB[this.order[i][1] - 100][2],
                                        this.units[0][unit][2]);
                            } else if (this.units[0][unit][1] == 3) {
                                this.fontsB[this.order[i][1] - 100].setAnimation(this.fontIdsB[this.order[i][1] - 100][3],
                                        this.units[0][unit][2]);
                            }
                            this.fontsB[this.order[i][1] - 100].getPart(0).getModel().computeOrigin(
                                    this.fontsB[this.order[i][1] - 100],
                                    this.fontsB[this.order[i][1] - 100].getPart(0).getIndex(),
                                    this.fontsB[this.order[i][1] - 100].getPart(0).getFrame(), this.anchor);
                            spriteBatch.drawTextureAt(this.fontsB[this.order[i][1] - 100],
                                    this.scratch[1] - this.anchor.x + this.screenOffset / 2,
                                    this.scratch[2] - this.anchor.y);
                            break;
                        default:
                            break;
                    }
                }
                // The multi-part figure is drawn only while exitFlags[5] is at least 1. Its parts
                // sit at fixed fractional offsets from a point 100 pixels to the right of the
                // base.
                if (this.exitFlags[5] >= 1) {
                    this.scratch[1] = (this.units[0][0][3] - this.state2[5]) / 10 + 100;
                    // The figure bobs 10 pixels following animTimes[0].
                    this.scratch[2] = (int) (this.units[0][0][4] / 10 - 323 - 360
                            + 10.0F * MathUtil.sinDegrees(this.animTimes[0]));
                    spriteBatch.drawTextureFrame(this.textures[20],
                            this.scratch[1] + this.animOffsetX[0] + this.screenOffset / 2, this.scratch[2] + 114.56F,
                            53.7F, 161.1F, 6);
                    // setTintArgb(1) is set only for the mirrored copy drawn 132.46 pixels to the
                    // right, and it is reset to 0 straight after.
                    spriteBatch.setTintArgb(1);
                    spriteBatch.drawTextureFrame(this.textures[20],
                            this.scratch[1] + 132.46F + this.animOffsetX[0] + this.screenOffset / 2,
                            this.scratch[2] + 114.56F, 53.7F, 161.1F, 6);
                    spriteBatch.setTintArgb(0);
                    if (this.altPose) {
                        spriteBatch.drawTextureFrame(this.textures[20],
                                this.scratch[1] + 53.7F + this.animOffsetX[0] + this.screenOffset / 2,
                                this.scratch[2] + 202.27F + this.offsetY, 82.34F, 91.29F, 5);
                    } else {
                        spriteBatch.drawTextureFrame(this.textures[20],
                                this.scratch[1] + 51.91F + this.animOffsetX[0] + this.screenOffset / 2,
                                this.scratch[2] + 202.27F, 82.34F, 91.29F, 4);
                    }
                    spriteBatch.drawTextureFrame(this.textures[20],
                            this.scratch[1] + 42.96F + this.animOffsetX[0] + this.screenOffset / 2,
                            this.scratch[2] + 286.4F, 91.29F, 42.96F, 3);
                    // This part rotates by animTimes[1] about the pivot (68, 26).
                    spriteBatch.drawTextureRotatedFrame(this.textures[20],
                            this.scratch[1] + 34.01F + this.animOffsetX[0] + this.screenOffset / 2,
                            this.scratch[2] + 288.19F, 93.08F, 57.28F, 0, 68, 26, 0, this.animTimes[1], 2);
                    spriteBatch.setColor(0, 0, 0);
                    spriteBatch.drawTextureFrame(this.textures[20],
                            this.scratch[1] + 34.01F + this.animOffsetX[0] + this.screenOffset / 2,
                            this.scratch[2] + 268.5F, 118.14F, 59.07F, 1);
                    spriteBatch.drawTextureFrame(this.textures[20],
                            this.scratch[1] + this.animOffsetX[0] + this.screenOffset / 2, this.scratch[2], 93.08F,
                            187.95F, 0);
                    spriteBatch.setTintArgb(1);
                    spriteBatch.drawTextureFrame(this.textures[20],
                            this.scratch[1] + 93.08F + this.animOffsetX[0] + this.screenOffset / 2, this.scratch[2],
                            93.08F, 187.95F, 0);
                    spriteBatch.setTintArgb(0);
                    if (this.altPose) {
                        spriteBatch.drawTextureFrame(this.textures[20],
                                this.scratch[1] + 51.91F + this.animOffsetX[0] + this.screenOffset / 2,
                                this.scratch[2] + 186.16F + this.offsetY, 89.5F, 69.81F, 9);
                    } else {
                        spriteBatch.drawTextureFrame(this.textures[20],
                                this.scratch[1] + 50.12F + this.animOffsetX[0] + this.screenOffset / 2,
                                this.scratch[2] + 193.32F, 89.5F, 69.81F, 9);
                    }
                    // The sparkle origin follows an ellipse with radii 47 and 28 at angle
                    // animTimes[1].
                    this.scratch[3] = (int) (47.0F * MathUtil.cosDegrees(this.animTimes[1]));
                    this.scratch[4] = (int) (28.0F * MathUtil.sinDegrees(this.animTimes[1]));
                    if (this.showSparkles) {
                        for (int i = 0; i < 4; i++) {
                            spriteBatch.drawTextureSizedFrame(this.effectSprites[0],
                                    this.scratch[1] + 35 + this.animOffsetX[0] - 68 + 68 - this.scratch[3]
                                            + this.sparkles[i][0] + this.screenOffset / 2,
                                    this.scratch[2] + 288 - 58 + 26 - this.scratch[4] + this.sparkles[i][1], 137, 117,
                                    this.sparkles[i][2] / 2 + 8);
                        }
                    }
                    this.scratch[1] = (this.units[0][0][3] - this.state2[5]) / 10 + 100 + 93 - 40;
                    this.scratch[2] = this.units[0][0][4] / 10 - 323 + 370;
                    spriteBatch.drawTextureFrame(this.textures[20],
                            this.scratch[1] + this.animOffsetX[0] + this.screenOffset / 2, this.scratch[2], 80.55F,
                            7.16F, 7);
                    // Only the first 50 positions are scanned, so alive, posXs and posYs need at
                    // least 50 entries.
                    for (int i = 0; i < 50; i++) {
                        if (this.alive[i]) {
                            this.scratch[1] = (this.posXs[i] - this.state2[5]) / 10;
                            spriteBatch.drawTextureUvRotatedFrame(this.textures[20],
                                    this.scratch[1] + this.screenOffset / 2, this.posYs[i] / 10, 53, 53, 0, 0, 0, 5,
                                    0.0F, 8);
                        }
                    }
                    for (int i = 0; i < lengthOf(this.hits); i++) {
                        for (int j = 0; j < lengthOf(this.hits[i]); j++) {
                            if (this.hits[i][j][0] > 0) {
                                this.scratch[1] = (this.hits[i][j][1] - this.state2[5]) / 10;
                                // The frame is 5 - h / 2, drawn only when that is 4 or less, which
                                // means a hit value of 2 or more. For example, h = 2 gives frame
                                // 12 and h = 10 gives frame 8. h = 1 is skipped, and h at 12 or
                                // above gives frames below 8.
                                if (6 - this.hits[i][j][0] / 2 - 1 <= 4) {
                                    spriteBatch.drawTextureSizedFrame(this.effectSprites[0],
                                            this.scratch[1] + this.screenOffset / 2, this.hits[i][j][2] / 10, 137, 117,
                                            6 - this.hits[i][j][0] / 2 - 1 + 8);
                                }
                            }
                        }
                    }
                }
                // unitHits are drawn whether or not the figure above is shown. They use the same
                // frame rule as hits.
                for (int i = 0; i < lengthOf(this.unitHits); i++) {
                    for (int j = 0; j < lengthOf(this.unitHits[i]); j++) {
                        if (this.unitHits[i][j][0] > 0) {
                            this.scratch[1] = (this.unitHits[i][j][1] - this.state2[5]) / 10;
                            if (6 - this.unitHits[i][j][0] / 2 - 1 <= 4) {
                                spriteBatch.drawTextureSizedFrame(this.effectSprites[0],
                                        this.scratch[1] + this.screenOffset / 2, this.unitHits[i][j][2] / 10, 137, 117,
                                        6 - this.unitHits[i][j][0] / 2 - 1 + 8);
                            }
                        }
                    }
                }
                if (this.units[0][0][9] == 1) {
                    this.scratch[1] = (this.units[0][0][3] - this.state2[5]) / 10 + 27;
                    // The beam's far end moves out as field 10 of the base goes from 0 to 16. At
                    // 16 it reaches the full range of field 6 times cellW minus 92.
                    this.scratch[2] = this.scratch[1] - (this.units[0][0][6] * spacing - 92) * this.units[0][0][10] / 16;
                    this.scratch[3] = this.units[0][0][4] / 10 - 160;
                    spriteBatch.setColor(255, 0, 255);
                    // Eight parallel one-pixel lines form a beam eight pixels wide, with magenta
                    // edge lines (+1, 0, -5, -6) and a white core (-1 to -4). All of them end at y
                    // = 500.
                    spriteBatch.drawLine(this.scratch[1] + this.screenOffset / 2, this.scratch[3],
                            this.scratch[2] + this.screenOffset / 2, 500);
                    spriteBatch.drawLine(this.scratch[1] - 5 + this.screenOffset / 2, this.scratch[3],
                            this.scratch[2] - 5 + this.screenOffset / 2, 500);
                    spriteBatch.drawLine(this.scratch[1] + 1 + this.screenOffset / 2, this.scratch[3],
                            this.scratch[2] + 1 + this.screenOffset / 2, 500);
                    spriteBatch.drawLine(this.scratch[1] - 6 + this.screenOffset / 2, this.scratch[3],
                            this.scratch[2] - 6 + this.screenOffset / 2, 500);
                    spriteBatch.setColor(255, 255, 255);
                    spriteBatch.drawLine(this.scratch[1] - 1 + this.screenOffset / 2, this.scratch[3],
                            this.scratch[2] - 1 + this.screenOffset / 2, 500);
                    spriteBatch.drawLine(this.scratch[1] - 2 + this.screenOffset / 2, this.scratch[3],
                            this.scratch[2] - 2 + this.screenOffset / 2, 500);
                    spriteBatch.drawLine(this.scratch[1] - 3 + this.screenOffset / 2, this.scratch[3],
                            this.scratch[2] - 3 + this.screenOffset / 2, 500);
                    spriteBatch.drawLine(this.scratch[1] - 4 + this.screenOffset / 2, this.scratch[3],
                            this.scratch[2] - 4 + this.screenOffset / 2, 500);
                    // field 10 % 4 / 2 alternates frames 5 and 6 every two ticks.
                    spriteBatch.drawTextureSizedFrame(this.effectSprites[0], this.scratch[2] - 30 + this.screenOffset / 2,
                            450, 132, 50, this.units[0][0][10] % 4 / 2 + 5);
                }
                for (int i = 0; i < lengthOf(this.battleMarkers); i++) {
                    if (this.battleMarkers[i][0] != 0) {
                        this.scratch[1] = (this.battleMarkers[i][1] - this.state2[5]) / 10;
                        // markerKinds maps a marker id to a frame. Frames 0 to 4 each have a fixed
                        // top y and height so that their bottoms line up at 520. Any other frame
                        // is not drawn.
                        this.scratch[2] = this.markerKinds[this.battleMarkers[i][0]];
                        if (this.scratch[2] == 0) {
                            spriteBatch.drawTextureSizedFrame(this.effectSprites[0],
                                    this.scratch[1] + this.screenOffset / 2, 418, 185, 102, this.scratch[2]);
                        } else if (this.scratch[2] == 1) {
                            spriteBatch.drawTextureSizedFrame(this.effectSprites[0],
                                    this.scratch[1] + this.screenOffset / 2, 243, 185, 277, this.scratch[2]);
                        } else if (this.scratch[2] == 2) {
                            spriteBatch.drawTextureSizedFrame(this.effectSprites[0],
                                    this.scratch[1] + this.screenOffset / 2, 193, 185, 327, this.scratch[2]);
                        } else if (this.scratch[2] == 3) {
                            spriteBatch.drawTextureSizedFrame(this.effectSprites[0],
                                    this.scratch[1] + this.screenOffset / 2, 193, 185, 327, this.scratch[2]);
                        } else if (this.scratch[2] == 4) {
                            spriteBatch.drawTextureSizedFrame(this.effectSprites[0],
                                    this.scratch[1] + this.screenOffset / 2, 193, 185, 327, this.scratch[2]);
                        }
                    }
                }
                // For kind 3, each point becomes an eight-sided polygon of radius 12, with a
                // vertex every 45 degrees. It is drawn at half alpha, and the point coordinates
                // are in hundredths.
                if (this.stageKinds[4] == 3) {
                    int cameraX = this.state2[5] / 10;
                    for (int i = 0; i < lengthOf(this.points); i++) {
                        for (int j = 0; j < 8; j++) {
                            this.projected[i][0][j] = (int) (this.points[i][0] / 100 - cameraX - this.screenOffset
                                    + 12.0F * MathUtil.cosDegrees(j * 45));
                            this.projected[i][1][j] = (int) (this.points[i][1] / 100
                                    + 12.0F * MathUtil.sinDegrees((float) (j * 45)));
                        }
                        spriteBatch.setColorArgb(255, 255, 255, 127);
                        spriteBatch.drawPoints(this.projected[i][0], this.projected[i][1], 8);
                    }
                }
                // These two draws are skipped when stageNum is 48 and when roundCount is below 1.
                // The same condition guards the matching pair in the paused overlay.
                if (this.stageId != 48 && this.slotUnlockB >= 1) {
                    spriteBatch.drawTextureUvRotatedFrame(this.textures[15],
                            (this.stageKinds[0] / 2 - this.state2[5]) / 10 - 65
                                    - this.sizeTable[this.hintIdx[0]] / 2 + this.screenOffset / 2,
                            -24 - groundY - this.yOffA[0] - this.sizeTable[this.hintIdx[0]] / 2 - this.yOffB[0],
                            this.sizeTable[this.hintIdx[0]] + 131, this.sizeTable[this.hintIdx[0]] + 131, 0, 0, 0, 5,
                            this.alphas[0], 40);
                    spriteBatch.drawTextureSizedFrame(this.textures[15],
                            (this.stageKinds[0] / 2 - this.state2[5]) / 10 + 27 - 65
                                    - this.sizeTable[this.hintIdx[0]] / 2 + this.screenOffset / 2,
                            1 - this.yOffA[0] - groundY - this.sizeTable[this.hintIdx[0]] / 2 - this.yOffB[0],
                            this.sizeTable[this.hintIdx[0]] + 76, this.sizeTable[this.hintIdx[0]] + 76, 41);
                }
                // From here on the HUD is drawn in screen space, not in the zoomed camera space.
                spriteBatch.resetTransform();
                spriteBatch.setAlpha(255);
                // A full-screen white flash covers the frames where field 9 of the base is 2 and
                // field 10 is 1 or 2.
                if (this.units[0][0][9] == 2 && (this.units[0][0][10] == 1 || this.units[0][0][10] == 2)) {
                    spriteBatch.setColor(255, 255, 255);
                    spriteBatch.drawQuadShort(0, -groundY, width(), screenHeight());
                }
                spriteBatch.setTintAlpha(255);
                spriteBatch.drawTextureFlipped(this.textures[17], 62, 10 - groundY, 0);
                this.scratch[3] = 0;
                // While state2[25] % 4 is 1 or 2, the counter glyphs shift by 68 frames, so the
                // money display alternates between two glyph sets.
                if (this.state2[25] % 4 == 1 || this.state2[25] % 4 == 2) {
                    this.scratch[3] = 68;
                }
                // money counter, drawn right to left
                this.scratch[1] = width() - 4;
                this.scratch[1] -= 30;
                spriteBatch.drawTextureSizedFrame(this.textures[4], this.scratch[1], 10 - this.yOffB[0] - groundY, 30,
                        42, this.scratch[3] + 11);
                this.scratch[1] -= 29;
                int value = this.state2[9] / 100;
                // A do-while always draws at least one digit, so a value of 0 shows "0". Each
                // digit steps 29 pixels to the left.
                do {
                    spriteBatch.drawTextureSizedFrame(this.textures[4], this.scratch[1], 10 - this.yOffB[0] - groundY,
                            30, 42, value % 10 + this.scratch[3]);
                    value /= 10;
                    this.scratch[1] -= 29;
                } while (value > 0);
                spriteBatch.drawTextureSizedFrame(this.textures[4], this.scratch[1], 10 - this.yOffB[0] - groundY, 29,
                        42, this.scratch[3] + 10);
                this.scratch[1] -= 28;
                value = this.state2[10] / 100;
                do {
                    spriteBatch.drawTextureSizedFrame(this.textures[4], this.scratch[1], 10 - this.yOffB[0] - groundY,
                            30, 42, value % 10 + this.scratch[3]);
                    value /= 10;
                    this.scratch[1] -= 29;
                } while (value > 0);
                drawTimer(spriteBatch);
                // remaining time as mm:ss.cc
                this.scratch[1] = 8;
                this.scratch[2] = 64;
                // scratch[3] is the remaining time in hundredths of a second, counted down from
                // 6000 (60 s). For example, score 300 gives 6000 - 1000 = 5000.
                this.scratch[3] = 6000 - this.score * 100 / 30;
                if (this.displayFlags[3] == 1) {
                    // The time is tinted red below 1000 hundredths, which is 10 seconds.
                    if (this.scratch[3] < 1000) {
                        spriteBatch.setTint(255, 0, 0);
                    } else {
                        spriteBatch.setTint(255, 255, 255);
                    }
                    if (this.hintMode == 3) {
                        // In hint mode 3, hintChars[7] fades the time out as it rises toward 255.
                        spriteBatch.setTintAlpha(255 - this.hintChars[7]);
                    } else {
                        spriteBatch.setTintAlpha(255);
                    }
                    // Each two-digit group is drawn right to left. x first moves right by one
                    // 24-pixel glyph, then steps back, and the += 48 afterwards moves past the
                    // group.
                    int digits = this.scratch[3] / 6000;
                    this.scratch[1] += 24;
                    int remaining = 2;
                    while (true) {
                        spriteBatch.drawTextureSizedFrame(this.textures[4], this.scratch[1], this.scratch[2] - groundY,
                                24, 46, digits % 10 + 83);
                        digits /= 10;
                        remaining--;
                        if (remaining <= 0) {
                            break;
                        }
                        this.scratch[1] -= 24;
                    }
                    this.scratch[1] += 48;
                    spriteBatch.drawTextureSizedFrame(this.textures[4], this.scratch[1], this.scratch[2] - groundY, 27,
                            46, 93);
                    this.scratch[1] += 27;
                    // When the time is an exact multiple of 6000, digits is not reloaded. It holds
                    // what the minute loop left, which is 0 for under 100 minutes. Otherwise the
                    // second group shows the last two digits of scratch[3] / 100.
                    if (this.scratch[3] % 6000 != 0) {
                        digits = this.scratch[3] / 100;
                    }
                    this.scratch[1] += 24;
                    remaining = 2;
                    while (true) {
                        spriteBatch.drawTextureSizedFrame(this.textures[4], this.scratch[1], this.scratch[2] - groundY,
                                24, 46, digits % 10 + 83);
                        digits /= 10;
                        remaining--;
                        if (remaining <= 0) {
                            break;
                        }
                        this.scratch[1] -= 24;
                    }
                    this.scratch[1] += 48;
                    spriteBatch.drawTextureFrame(this.textures[4], this.scratch[1],
                            this.scratch[2] - groundY + 46 - 38.333332F, 22.5F, 38.333332F, 93);
                    this.scratch[1] += 22;
                    // The final group draws the last two digits of the raw hundredths, with
                    // smaller 20-pixel glyphs aligned to the same baseline.
                    int hundredths = this.scratch[3];
                    remaining = 2;
                    this.scratch[1] += 20;
                    do {
                        spriteBatch.drawTextureFrame(this.textures[4], this.scratch[1],
                                this.scratch[2] - groundY + 46 - 38.333332F, 20.0F, 38.333332F, hundredths % 10 + 83);
                        hundredths /= 10;
                        remaining--;
                        this.scratch[1] -= 20;
                    } while (remaining > 0);
                }
                spriteBatch.setTint(255, 255, 255);
                spriteBatch.drawTextureSizedFrame(this.textures[15], 4 - this.yOffB[0] - this.sizeTable[this.slots[3]] / 2,
                        4 - groundY - this.sizeTable[this.slots[3]] / 2, this.sizeTable[this.slots[3]] + 58,
                        this.sizeTable[this.slots[3]] + 58, 2);
                // scratch[0] is reused as a flag here. It starts at 0 or 5 from panelMode and is
                // set to 1 below if any button is visible.
                if (this.panelMode[0] == 0) {
                    this.scratch[0] = 0;
                } else if (this.panelMode[0] == 1) {
                    this.scratch[0] = 5;
                }
                int slotPos = 5;
                // Visible buttons are packed from slot 5 downward, so hidden ones leave no gap and
                // the buttons stay right-aligned at 88-pixel spacing. exitFlags chooses frame i +
                // 33 or i + 27.
                for (int i = 5; i >= 0; i--) {
                    if (this.buttonVisible[i]) {
                        if (this.exitFlags[i] == 0) {
                            spriteBatch.drawTextureSizedFrame(this.textures[15],
                                    slotPos * 88 + 447 - this.sizeTable[this.buttonScaleIdx[i]] / 2 + this.screenOffset,
                                    58 - groundY - this.yOffB[0] - this.sizeTable[this.buttonScaleIdx[i]] / 2,
                                    this.sizeTable[this.buttonScaleIdx[i]] + 58,
                                    this.sizeTable[this.buttonScaleIdx[i]] + 58, i + 33);
                        } else {
                            spriteBatch.drawTextureSizedFrame(this.textures[15],
                                    slotPos * 88 + 447 - this.sizeTable[this.buttonScaleIdx[i]] / 2 + this.screenOffset,
                                    58 - groundY - this.yOffB[0] - this.sizeTable[this.buttonScaleIdx[i]] / 2,
                                    this.sizeTable[this.buttonScaleIdx[i]] + 58,
                                    this.sizeTable[this.buttonScaleIdx[i]] + 58, i + 27);
                        }
                        slotPos--;
                    }
                }
                for (int i = 0; i < 6; i++) {
                    if (this.buttonVisible[i]) {
                        this.scratch[0] = 1;
                    }
                }
                // The tip panel is shown only when at least one button is visible.
                if ((this.pendingFlag || this.tipInfo[1] >= 1) && this.scratch[0] == 1) {
                    int pointerPos = 5;
                    // This repeats the packing above to find the slot of the selected button, so
                    // the pointer triangle sits over that button.
                    for (int i = 5; i >= 0 && this.selected != i; i--) {
                        if (this.buttonVisible[i]) {
                            pointerPos--;
                        }
                    }
                    spriteBatch.setColorArgb(255, 255, 255, 216);
                    spriteBatch.fillRect(242.0F + this.screenOffset, 134.0F, 710.0F, 159.0F);
                    this.triangle[0][0] = pointerPos * 88 + 447 + 29 + this.screenOffset;
                    this.triangle[0][1] = pointerPos * 88 + 447 + 15 + 29 + this.screenOffset;
                    this.triangle[0][2] = pointerPos * 88 + 447 - 15 + 29 + this.screenOffset;
                    this.triangle[1][0] = 118;
                    this.triangle[1][1] = 134;
                    this.triangle[1][2] = 134;
                    spriteBatch.setColorArgb(255, 255, 255, 216);
                    spriteBatch.drawPoints(this.triangle[0], this.triangle[1], 3);
                    spriteBatch.setColor(0, 0, 0);
                    for (int i = 0; i < 4; i++) {
                        if (i == 0) {
                            spriteBatch.drawTextureAnchored(this.labelImages[this.tipInfo[0] + i],
                                    this.screenOffset + 597, i * 36 + 253 - 108, 1);
                        } else if (!StringUtil.contains(this.choices[this.selected][i - 1], "\uff20")) {
                            spriteBatch.drawTextureAnchored(this.labelImages[this.tipInfo[0] + i],
                                    this.screenOffset + 597, i * 36 + 253 - 108, 1);
                        }
                    }
                }
                // pendingFlag is cleared when any HUD state other than 0 is active, and in state 0
                // as soon as the touch is released.
                if (this.state2[14] == 0) {
                    if (!isTouchingAny()) {
                        this.pendingFlag = false;
                    }
                } else {
                    this.pendingFlag = false;
                }
                if (!this.hidden[0]) {
                    spriteBatch.drawTextureSizedFrame(this.menuImgs[2], width() / 2 - 190 - this.sizeTable[this.slots[0]] / 2,
                            640 - this.yOffB[1] - this.sizeTable[this.slots[0]] / 2 + groundY,
                            this.sizeTable[this.slots[0]] + 381, this.sizeTable[this.slots[0]] + 72, 3);
                    spriteBatch.drawTextureSizedFrame(this.textures[21],
                            width() / 2 - 190 + 190 - 127 - this.sizeTable[this.slots[0]] / 2,
                            640 - this.yOffB[1] + 36 - 27 - this.sizeTable[this.slots[0]] / 2 + groundY,
                            this.sizeTable[this.slots[0]] + 254, this.sizeTable[this.slots[0]] + 55, 1);
                    spriteBatch.drawTextureSizedFrame(this.textures[4],
                            711 - this.sizeTable[this.slots[10]] / 2 + this.screenOffset,
                            640 - this.yOffB[1] - this.sizeTable[this.slots[10]] / 2 + groundY,
                            this.sizeTable[this.slots[10]] + 68, this.sizeTable[this.slots[10]] + 68, 99);
                    // The extra button at frame 100 is drawn only while the account is linked.
                    if (AccountManager.getInstance().isLinked()) {
                        spriteBatch.drawTextureSizedFrame(this.textures[4],
                                809 - this.sizeTable[this.slots[11]] / 2 + this.screenOffset,
                                640 - this.yOffB[1] - this.sizeTable[this.slots[11]] / 2 + groundY,
                                this.sizeTable[this.slots[11]] + 68, this.sizeTable[this.slots[11]] + 68, 100);
                    }
                }
                // The pressed frame is drawn only in HUD state 1 or 4, with state2[15] at 7, every
                // lock clear, vel[0] at 0, not done, and a touch inside hudRects[4].
                if ((this.state2[14] == 1 || this.state2[14] == 4) && this.state2[15] == 7 && !this.lockFlags[0]
                        && this.vel[0] == 0 && !this.lockFlags[1] && !this.lockFlags[2] && !this.lockFlags[3]
                        && !this.done && isTouchingAny()
                        && hitRect(this.hudRects[4][0], this.hudRects[4][1], this.hudRects[4][2], this.hudRects[4][3])) {
                    spriteBatch.drawTextureSizedFrame(this.menuImgs[2], width() / 2 - 190, 640 - this.yOffB[1] + groundY,
                            381, 72, this.frames[5] % 4 / 2 + 4);
                }
                if (this.countdown > 0 && this.state2[14] == 0) {
                    // A 5 by 5 grid of black copies, each offset by one pixel, draws the cursor
                    // image's black outline. The yellow copy at y = 220 then goes on top.
                    for (int row = 0; row < 5; row++) {
                        for (int col = 0; col < 5; col++) {
                            spriteBatch.setColor(0, 0, 0);
                            spriteBatch.drawTextureAnchored(this.cursorImgs[0], width() / 2 - 2 + col, row + 318 - 100,
                                    1);
                        }
                    }
                    spriteBatch.setColor(255, 255, 0);
                    spriteBatch.drawTextureAnchored(this.cursorImgs[0], width() / 2, 220, 1);
                }
                if (this.state2[14] == 1) {
                    drawHud(spriteBatch);
                } else if (this.state2[14] == 2) {
                    drawResult(spriteBatch);
                } else if (this.state2[14] == 3) {
                    // The panel is scaled by the bossScale percentage for bossIdx and centred on
                    // (width() / 2, 320).
                    spriteBatch.drawTextureSizedFrame(this.panelTex,
                            width() / 2 - this.bossScale[this.bossIdx] * 690 / 100 / 2,
                            320 - this.bossScale[this.bossIdx] * 179 / 100 / 2,
                            this.bossScale[this.bossIdx] * 690 / 100, this.bossScale[this.bossIdx] * 179 / 100, 0);
                    if (this.frames[0] % 4 != 0 && this.frames[0] % 4 != 1) {
                        spriteBatch.setColor(255, 255, 0);
                    } else {
                        spriteBatch.setColor(255, 255, 255);
                    }
                    // Lines are drawn only once bossIdx reaches the last scale entry.
                    if (this.bossIdx >= lengthOf(this.bossScale) - 1) {
                        // center the lines vertically
                        int row = 0;
                        for (int i = 0; i < lengthOf(this.textLines[0])
                                && !StringUtil.contains(this.textLines[0][i], "\uff20"); i++) {
                            row--;
                        }
                        row++;
                        for (int i = 0; i < lengthOf(this.textLines[0])
                                && !StringUtil.contains(this.textLines[0][i], "\uff20"); i++) {
                            spriteBatch.drawTextureAnchored(this.labelImages[i + 1], width() / 2, row * 18 + 305, 1);
                            row += 2;
                        }
                    }
                } else if (this.state2[14] == 4) {
                    drawCounter(spriteBatch);
                } else if (this.state2[14] == 5) {
                    drawLabel(spriteBatch);
                }
                // The paused overlay darkens the scene to alpha 178 and draws its menu on top. The
                // draws that follow keep that alpha unless a call resets it.
                if (this.paused) {
                    spriteBatch.setColor(0, 0, 0);
                    spriteBatch.setAlpha(178);
                    spriteBatch.drawQuadShort(0, -groundY, width(), screenHeight());
                    spriteBatch.drawTextureFlipped(this.menuImgs[1], this.screenOffset / 2 + 248, 84, 0);
                    spriteBatch.drawTextureFlipped(this.menuImgs[1], this.screenOffset / 2 + 248 + 131, 113, 16);
                    spriteBatch.drawTextureSizedFrame(this.menuImgs[1],
                            this.screenOffset / 2 + 248 + 404 - this.sizeTable[this.menuScaleIdx[5]] / 2,
                            48 - this.sizeTable[this.menuScaleIdx[5]] / 2, this.sizeTable[this.menuScaleIdx[5]] + 96,
                            this.sizeTable[this.menuScaleIdx[5]] + 96, 21);
                    spriteBatch.drawTextureSizedFrame(this.menuImgs[1],
                            this.screenOffset / 2 + 248 + 40 - this.sizeTable[this.menuScaleIdx[6]] / 2,
                            464 - this.sizeTable[this.menuScaleIdx[6]] / 2, this.sizeTable[this.menuScaleIdx[6]] + 384,
                            this.sizeTable[this.menuScaleIdx[6]] + 72, 6);
                    spriteBatch.drawTextureSizedFrame(this.menuImgs[1],
                            this.screenOffset / 2 + 288 + 65 - this.sizeTable[this.menuScaleIdx[6]] / 2,
                            472 - this.sizeTable[this.menuScaleIdx[6]] / 2, this.sizeTable[this.menuScaleIdx[6]] + 254,
                            this.sizeTable[this.menuScaleIdx[6]] + 55, 10);
                    // The review button is drawn only while review is not finished. The pending
                    // state selects frame 20 and the other state frame 19.
                    if (!ReviewManager.getInstance().isFinished()) {
                        if (ReviewManager.getInstance().isPending()) {
                            spriteBatch.drawTextureSizedFrame(this.menuImgs[1],
                                    this.screenOffset / 2 + 535 - this.sizeTable[this.menuScaleIdx[2]] / 2,
                                    299 - this.sizeTable[this.menuScaleIdx[2]] / 2,
                                    this.sizeTable[this.menuScaleIdx[2]] + 106,
                                    this.sizeTable[this.menuScaleIdx[2]] + 42, 20);
                        } else {
                            spriteBatch.drawTextureSizedFrame(this.menuImgs[1],
                                    this.screenOffset / 2 + 535 - this.sizeTable[this.menuScaleIdx[2]] / 2,
                                    299 - this.sizeTable[this.menuScaleIdx[2]] / 2,
                                    this.sizeTable[this.menuScaleIdx[2]] + 106,
                                    this.sizeTable[this.menuScaleIdx[2]] + 42, 19);
                        }
                    }
                    spriteBatch.drawTextureSizedFrame(this.menuImgs[1],
                            this.screenOffset / 2 + 500 - this.sizeTable[this.menuScaleIdx[12]] / 2,
                            199 - this.sizeTable[this.menuScaleIdx[12]] / 2, this.sizeTable[this.menuScaleIdx[12]] + 172,
                            this.sizeTable[this.menuScaleIdx[12]] + 68, 3);
                    // The music and effects toggles each show one of two frames depending on
                    // whether the sound is paused.
                    if (!SoundManager.getInstance().isMusicPaused()) {
                        spriteBatch.drawTextureSizedFrame(this.menuImgs[1],
                                this.screenOffset / 2 + 248 + 252 - this.sizeTable[this.menuScaleIdx[3]] / 2,
                                373 - this.sizeTable[this.menuScaleIdx[3]] / 2,
                                this.sizeTable[this.menuScaleIdx[3]] + 68, this.sizeTable[this.menuScaleIdx[3]] + 68, 4);
                    } else {
                        spriteBatch.drawTextureSizedFrame(this.menuImgs[1],
                                this.screenOffset / 2 + 248 + 252 - this.sizeTable[this.menuScaleIdx[3]] / 2,
                                373 - this.sizeTable[this.menuScaleIdx[3]] / 2,
                                this.sizeTable[this.menuScaleIdx[3]] + 68, this.sizeTable[this.menuScaleIdx[3]] + 68, 5);
                    }
                    if (!SoundManager.getInstance().isEffectsPaused()) {
                        spriteBatch.drawTextureSizedFrame(this.menuImgs[1],
                                this.screenOffset / 2 + 248 + 356 - this.sizeTable[this.menuScaleIdx[4]] / 2,
                                373 - this.sizeTable[this.menuScaleIdx[4]] / 2,
                                this.sizeTable[this.menuScaleIdx[4]] + 68, this.sizeTable[this.menuScaleIdx[4]] + 68, 7);
                    } else {
                        spriteBatch.drawTextureSizedFrame(this.menuImgs[1],
                                this.screenOffset / 2 + 248 + 356 - this.sizeTable[this.menuScaleIdx[4]] / 2,
                                373 - this.sizeTable[this.menuScaleIdx[4]] / 2,
                                this.sizeTable[this.menuScaleIdx[4]] + 68, this.sizeTable[this.menuScaleIdx[4]] + 68, 8);
                    }
                    spriteBatch.drawTextureSizedFrame(this.menuImgs[1],
                            this.screenOffset / 2 + 248 + 40 - this.sizeTable[this.menuScaleIdx[7]] / 2,
                            197 - this.sizeTable[this.menuScaleIdx[7]] / 2, this.sizeTable[this.menuScaleIdx[7]] + 170,
                            this.sizeTable[this.menuScaleIdx[7]] + 72, 1);
                    spriteBatch.drawTextureSizedFrame(this.menuImgs[1],
                            this.screenOffset / 2 + 298 - this.sizeTable[this.menuScaleIdx[7]] / 2,
                            205 - this.sizeTable[this.menuScaleIdx[7]] / 2, this.sizeTable[this.menuScaleIdx[7]] + 150,
                            this.sizeTable[this.menuScaleIdx[7]] + 55, 13);
                    if (this.stageId != 48 && this.slotUnlockB >= 1) {
                        spriteBatch.drawTextureUvRotatedFrame(this.textures[15],
                                309 - this.sizeTable[this.menuScaleIdx[8]] / 2 + this.screenOffset / 2,
                                284 - this.sizeTable[this.menuScaleIdx[8]] / 2 + 20,
                                this.sizeTable[this.menuScaleIdx[8]] + 131, this.sizeTable[this.menuScaleIdx[8]] + 131,
                                0, 0, 0, 5, this.alphas[2], 40);
                        spriteBatch.drawTextureSizedFrame(this.textures[15],
                                336 - this.sizeTable[this.menuScaleIdx[8]] / 2 + this.screenOffset / 2,
                                308 - this.sizeTable[this.menuScaleIdx[8]] / 2 + 20,
                                this.sizeTable[this.menuScaleIdx[8]] + 76, this.sizeTable[this.menuScaleIdx[8]] + 76, 41);
                    }
                    // Press highlights for menuRects 7 and 6 are shown only while the confirm
                    // dialog is closed. menuRects 7 is checked first, so it wins if both are hit.
                    if (!this.dialogActive) {
                        if (isTouchingAny()
                                && hitRect(this.menuRects[7][0], this.menuRects[7][1], this.menuRects[7][2],
                                        this.menuRects[7][3])) {
                            spriteBatch.drawTextureSizedFrame(this.menuImgs[1], this.screenOffset / 2 + 288, 197, 170, 72,
                                    this.frames[5] % 4 / 2 + 14);
                        } else if (isTouchingAny()
                                && hitRect(this.menuRects[6][0], this.menuRects[6][1], this.menuRects[6][2],
                                        this.menuRects[6][3])) {
                            spriteBatch.drawTextureSizedFrame(this.menuImgs[1], this.screenOffset / 2 + 288, 464, 384, 72,
                                    this.frames[5] % 4 / 2 + 17);
                        }
                    }
                    if (this.dialogActive) {
                        spriteBatch.drawTextureSizedFrame(this.panelTex, this.screenOffset / 2 + 135, 250, 690, 229, 0);
                        spriteBatch.setColor(255, 255, 255);
                        for (int i = 0; i < lengthOf(this.options[1]); i++) {
                            // Option 0 is always listed. The other options need stageNum below 48.
                            // Option 1 needs timer2 below 1830, and in mode 1 option 2 also needs
                            // timer2 below 1830.
                            if ((i < 1 || this.stageId < 48) && (this.modeSel == 0
                                    ? i != 1 || this.timer2 < 1830
                                    : (i != 1 && i != 2) || this.timer2 < 1830)) {
                                if (this.modeSel == 0) {
                                    spriteBatch.drawTextureAnchored(this.labelImages[i + 10], width() / 2, i * 36 + 295,
                                            1);
                                } else {
                                    spriteBatch.drawTextureAnchored(this.labelImages[i + 10], width() / 2,
                                            i * 36 + 280 - 7, 1);
                                }
                            }
                        }
                        spriteBatch.drawTextureSizedFrame(this.menuImgs[2],
                                251 - this.sizeTable[this.menuScaleIdx[10]] / 2 + this.screenOffset / 2,
                                382 - this.sizeTable[this.menuScaleIdx[10]] / 2,
                                this.sizeTable[this.menuScaleIdx[10]] + 168, this.sizeTable[this.menuScaleIdx[10]] + 72,
                                0);
                        spriteBatch.drawTextureSizedFrame(this.menuImgs[2],
                                541 - this.sizeTable[this.menuScaleIdx[11]] / 2 + this.screenOffset / 2,
                                382 - this.sizeTable[this.menuScaleIdx[11]] / 2,
                                this.sizeTable[this.menuScaleIdx[11]] + 168, this.sizeTable[this.menuScaleIdx[11]] + 72,
                                0);
                        spriteBatch.drawTextureSizedFrame(this.textures[21],
                                260 - this.sizeTable[this.menuScaleIdx[10]] / 2 + this.screenOffset / 2,
                                390 - this.sizeTable[this.menuScaleIdx[10]] / 2,
                                this.sizeTable[this.menuScaleIdx[10]] + 150, this.sizeTable[this.menuScaleIdx[10]] + 55,
                                4);
                        spriteBatch.drawTextureSizedFrame(this.textures[21],
                                550 - this.sizeTable[this.menuScaleIdx[11]] / 2 + this.screenOffset / 2,
                                390 - this.sizeTable[this.menuScaleIdx[11]] / 2,
                                this.sizeTable[this.menuScaleIdx[11]] + 150, this.sizeTable[this.menuScaleIdx[11]] + 55,
                                5);
                        // Dialog button highlights are suppressed while done or locked is set.
                        if (isTouchingAny()
                                && hitRect(this.menuRects[10][0], this.menuRects[10][1], this.menuRects[10][2],
                                        this.menuRects[10][3])
                                && !this.done && !this.locked) {
                            spriteBatch.drawTextureSizedFrame(this.menuImgs[2], this.screenOffset / 2 + 250, 381, 168, 72,
                                    this.frames[5] % 4 / 2 + 1);
                        } else if (isTouchingAny()
                                && hitRect(this.menuRects[11][0], this.menuRects[11][1], this.menuRects[11][2],
                                        this.menuRects[11][3])
                                && !this.done && !this.locked) {
                            spriteBatch.drawTextureSizedFrame(this.menuImgs[2], this.screenOffset / 2 + 540, 381, 168, 72,
                                    this.frames[5] % 4 / 2 + 1);
                        }
                    }
                    if (isTouchingAny()
                            && hitRect(this.menuRects[5][0], this.menuRects[5][1], this.menuRects[5][2],
                                    this.menuRects[5][3])) {
                        spriteBatch.drawTextureSizedFrame(this.menuImgs[1], this.screenOffset / 2 + 248 + 404, 48, 96, 96,
                                this.frames[5] % 4 / 2 + 22);
                    }
                }
                if (this.hidden[0]) {
                    drawHiddenOverlay(spriteBatch);
                }
                // The blend mode and tint are reset so that drawHudState and the bottom bar start
                // from defaults.
                spriteBatch.setBlendMode(0);
                spriteBatch.setTintAlpha(255);
                drawHudState(spriteBatch, state);
                break;
            }
            case 999:
                spriteBatch.setColor(0, 0, 0);
                spriteBatch.drawQuadShort(0, -groundY, width(), screenHeight());
                drawHudState(spriteBatch, state);
                break;
            case 1000:
                spriteBatch.setColor(0, 0, 0);
                spriteBatch.drawQuadShort(0, -groundY, width(), screenHeight());
                break;
            default:
                break;
        }
        // The transform is cleared again because several cases return with camera or scale state
        // still set.
        spriteBatch.resetTransform();
        drawBottomBar(spriteBatch);
        if (overlayEnabled) {
            drawMarkers(spriteBatch);
        }
    }

    void drawBackdrop(SpriteBatch sb)
    {
        sb.drawImage(tileImages[0], 0, -40, this.getScreenWidth(), 720, 0);
        if(this.characterId >= 1)
        {
            if(this.frameCounters[1] == 0)
                resultAnimator.setAnimation(resultAnimations[0], this.frameCounters[0]);
            else
                resultAnimator.setAnimation(resultAnimations[1], this.frameCounters[0]);
            // The anchor has to be computed from part 0 before the draw below, because the draw
            // position subtracts it. Without this the result animation is placed using the
            // previous frame's anchor.
            resultAnimator.getPart(0).getTransform().apply(resultAnimator, resultAnimator.getPart(0).getX(), resultAnimator.getPart(0).getY(), anchorPoint);
            // The animation frame follows frameCounters[0]. frameCounters[1] picks which of the
            // two result animations plays.
            sb.drawAnimation(resultAnimator, (425 - anchorPoint.x) + (screenOffset / 2), (320 - anchorPoint.y) + 90);
        }
        // The logo table gives a percentage of the 690x179 logo. At 100 it is drawn full size with
        // its centre at (480 + screenOffset/2, 529). At 50 it is 345x89, still centred on that
        // point, because half the scaled size is subtracted from the centre.
        sb.drawImage(logoImage, (480 - (logoScaleTable[this.frameCounters[2]] * 690) / 100 / 2) + (screenOffset / 2), 529 - (logoScaleTable[this.frameCounters[2]] * 179) / 100 / 2, (logoScaleTable[this.frameCounters[2]] * 690) / 100, (logoScaleTable[this.frameCounters[2]] * 179) / 100, 0);
        // Text appears only once the logo scale table has reached its last entry, so it waits for
        // the logo animation to finish.
        if(this.frameCounters[2] >= lengthOf(logoScaleTable) - 1 && this.characterId >= 1)
        {
            for(int i = 0; i < lengthOf(resultMessages[this.characterId - 1]); i++)
            {
                if(i == 0)
                {
                    // frameCounters[4] % 4 / 2 switches between 0 and 1 every two frames, so the
                    // first line blinks yellow and magenta.
                    if(this.frameCounters[4] % 4 / 2 == 0)
                        sb.setTextColor(255, 255, 0);
                    else
                        sb.setTextColor(255, 0, 255);
                } else
                {
                    sb.setTextColor(255, 255, 255);
                }
                // Lines are 36 px apart, starting at y = 457 (439 - 72 + 90). The count comes from
                // the message set for resultType, but the text is taken from labels.
                sb.drawText(labels[i], getScreenWidth() / 2, (i * 36 + 439) - 72 + 90, 1);
            }

        }
        if(this.frameCounters[3] >= 10)
        {
            // The scale table adds to the button's base size, and half of it is subtracted from
            // the position, so the button grows around its centre.
            sb.drawImage(frameImages[2], ((657 - scaleTable[this.exitCounters[0]] / 2) + (screenOffset / 2)), 360 - scaleTable[this.exitCounters[0]] / 2, scaleTable[this.exitCounters[0]] + 168, scaleTable[this.exitCounters[0]] + 72, 0);
            sb.drawImage(tileImages[1], ((693 - scaleTable[this.exitCounters[0]] / 2) + (screenOffset / 2)), 368 - scaleTable[this.exitCounters[0]] / 2, scaleTable[this.exitCounters[0]] + 97, scaleTable[this.exitCounters[0]] + 55, 20);
            // The pressed overlay is drawn only while the touch is inside the button rectangle and
            // the scene is not finished. Its frame alternates between 1 and 2 every two frames.
            if(!this.finished && isTouchDown() && isTouchInRect(this.buttonRects[0][0], this.buttonRects[0][1], this.buttonRects[0][2], this.buttonRects[0][3]))
                sb.drawImage(frameImages[2], (657 + (screenOffset / 2)), 360, 168, 72, 1 + (this.frameCounters[4] % 4) / 2);
        }
    }

    void drawResultContent(SpriteBatch sb)
    {
        sb.setColor(0, 0, 0, popupState[0]);
        sb.fillRect(0, (0 - verticalOffset) + (-100), this.getScreenWidth(), this.getScreenHeight() + 200);
        // popupState[1] is a stage of the popup. Stages 2 and 3 show all four items and their
        // costs. Higher stages show only the selected item.
        if(popupState[1] >= 2)
        {
            sb.drawImage(panelImages[0], (29 + (screenOffset / 2)), 16 + popupOffsets[1] + popupOffsets[2], 548, 508, 0);
            sb.drawImage(tileImages[23], (172 + (screenOffset / 2)), 283 + popupOffsets[1], 768, 256, 0);
            if(popupState[1] <= 3)
            {
                sb.drawImage(tileImages[25], ((246 - scaleTable[this.itemButtonCounters[1]] / 2) + (screenOffset / 2)), 345 + popupOffsets[1] - scaleTable[this.itemButtonCounters[1]] / 2, scaleTable[this.itemButtonCounters[1]] + 96, scaleTable[this.itemButtonCounters[1]] + 96, 0);
                sb.drawImage(tileImages[25], ((426 - scaleTable[this.itemButtonCounters[2]] / 2) + (screenOffset / 2)), (345 + popupOffsets[1] - scaleTable[this.itemButtonCounters[2]] / 2) - 10, scaleTable[this.itemButtonCounters[2]] + 96, scaleTable[this.itemButtonCounters[2]] + 96, 1);
                sb.drawImage(tileImages[25], ((606 - scaleTable[this.itemButtonCounters[3]] / 2) + (screenOffset / 2)), 345 + popupOffsets[1] - scaleTable[this.itemButtonCounters[3]] / 2, scaleTable[this.itemButtonCounters[3]] + 96, scaleTable[this.itemButtonCounters[3]] + 96, 2);
                // The bobbing pointer is shown only when progressFlags[9] is 2 and the purchase
                // popup is closed. popupState[28] * 30 degrees moves it ±10 px, one cycle every 12
                // steps.
                if(!popupFlags[1] && this.progressFlags[9] == 2)
                    sb.drawImage(pointerImage, (786 + (screenOffset / 2)), (int) (235 + (float) 10 * MathUtil.sinDegrees((float) (popupState[28] * 30))), 96, 96, 0);
                sb.drawImage(tileImages[25], ((786 - scaleTable[this.itemButtonCounters[4]] / 2) + (screenOffset / 2)), (345 + popupOffsets[1] - scaleTable[this.itemButtonCounters[4]] / 2) - 10, scaleTable[this.itemButtonCounters[4]] + 96, scaleTable[this.itemButtonCounters[4]] + 96, 3);
            } else
            if(selectedOption == 0)
                sb.drawImage(tileImages[25], ((246 - scaleTable[this.itemButtonCounters[1]] / 2) + (screenOffset / 2)), 345 + popupOffsets[1] - scaleTable[this.itemButtonCounters[1]] / 2, scaleTable[this.itemButtonCounters[1]] + 96, scaleTable[this.itemButtonCounters[1]] + 96, 0);
            else
            if(selectedOption == 1)
                sb.drawImage(tileImages[25], ((426 - scaleTable[this.itemButtonCounters[2]] / 2) + (screenOffset / 2)), (345 + popupOffsets[1] - scaleTable[this.itemButtonCounters[2]] / 2) - 10, scaleTable[this.itemButtonCounters[2]] + 96, scaleTable[this.itemButtonCounters[2]] + 96, 1);
            else
            if(selectedOption == 2)
                sb.drawImage(tileImages[25], ((606 - scaleTable[this.itemButtonCounters[3]] / 2) + (screenOffset / 2)), 345 + popupOffsets[1] - scaleTable[this.itemButtonCounters[3]] / 2, scaleTable[this.itemButtonCounters[3]] + 96, scaleTable[this.itemButtonCounters[3]] + 96, 2);
            else
            if(selectedOption == 3)
                sb.drawImage(tileImages[25], ((786 - scaleTable[this.itemButtonCounters[4]] / 2) + (screenOffset / 2)), (345 + popupOffsets[1] - scaleTable[this.itemButtonCounters[4]] / 2) - 10, scaleTable[this.itemButtonCounters[4]] + 96, scaleTable[this.itemButtonCounters[4]] + 96, 3);
            if(popupState[1] <= 3)
            {
                for(int i = 0; i < lengthOf(itemCosts); i++)
                {
                    int l2 = 0;
                    int j2;
                    // Counts the extra digits in the cost: after this, l2 = -(digits - 1) and j2 =
                    // 10^digits. For cost 150, j2 ends at 1000 and l2 = -2.
                    for(j2 = 10; j2 <= itemCosts[i]; j2 *= 10)
                        l2--;

                    int k2;

                    // Each digit is 28 px wide, so each extra digit moves the start 14 px left and
                    // keeps the number centred under column i (180 px apart). For cost 150 at i =
                    // 0, k2 = 294 - 28 - 28 = 238.
                    k2 = ((294 + i * 180) + l2 * 14) - 2 * 14;
                    // Odd columns sit 10 px higher, matching the -10 lift given to the odd item
                    // buttons above.
                    if(i % 2 == 0)
                        sb.drawImage(tileImages[21], (k2 - 27) + (screenOffset / 2), 463 + popupOffsets[1], 55, 42, 21);
                    else
                        sb.drawImage(tileImages[21], (k2 - 27) + (screenOffset / 2), 453 + popupOffsets[1], 55, 42, 21);
                    k2 += 4 * 14;
                    // Walks the place values from the highest down, so digits come out left to
                    // right. For 150, j1 = 100, 10, 1 gives 1, 5, 0. A cost of 0 still draws one
                    // digit, because j2 stays 10.
                    for(int j1 = j2 / 10; j1 >= 1; j1 /= 10)
                    {
                        if(i % 2 == 0)
                            sb.drawDigit(tileImages[4], ((k2 - 27) + (screenOffset / 2)), 462 + popupOffsets[1], itemCosts[i] / j1 % 10);
                        else
                            sb.drawDigit(tileImages[4], ((k2 - 27) + (screenOffset / 2)), 452 + popupOffsets[1], itemCosts[i] / j1 % 10);
                        k2 += 2 * 14;
                    }

                }

            } else
            {
                // Same cost layout as the loop above, limited to the selected column, so the
                // number stays where it was when all four were shown.
                for(int k1 = 0; k1 < lengthOf(itemCosts); k1++)
                    if(selectedOption == k1)
                    {
                        int i3 = 0;
                        int l1;
                        for(l1 = 10; l1 <= itemCosts[k1]; l1 *= 10)
                            i3--;

                        int j3;

                        j3 = ((294 + k1 * 180) + i3 * 14) - 2 * 14;
                        if(k1 % 2 == 0)
                            sb.drawImage(tileImages[21], (j3 - 27) + (screenOffset / 2), 463 + popupOffsets[1], 55, 42, 21);
                        else
                            sb.drawImage(tileImages[21], (j3 - 27) + (screenOffset / 2), 453 + popupOffsets[1], 55, 42, 21);
                        j3 += 4 * 14;
                        for(int i2 = l1 / 10; i2 >= 1; i2 /= 10)
                        {
                            if(k1 % 2 == 0)
                                sb.drawDigit(tileImages[4], ((j3 - 27) + (screenOffset / 2)), 462 + popupOffsets[1], itemCosts[k1] / i2 % 10);
                            else
                                sb.drawDigit(tileImages[4], ((j3 - 27) + (screenOffset / 2)), 452 + popupOffsets[1], itemCosts[k1] / i2 % 10);
                            j3 += 2 * 14;
                        }

                    }

            }
        }
        if(popupState[1] >= 3)
        {
            sb.setAlpha(165);
            sb.drawImage(tileImages[24], (212 + (screenOffset / 2)), 33 + popupOffsets[1], 700, 112, 1);
            sb.setAlpha(255);
            sb.setTextColor(255, 255, 255);
            sb.drawText(labels[0], (579 + (screenOffset / 2)), 55 + popupOffsets[1], 1);
            sb.drawText(labels[1], (579 + (screenOffset / 2)), 91 + popupOffsets[1], 1);
            sb.drawText(labels[2], (555 + (screenOffset / 2)), 299 + popupOffsets[1], 1);
            if(popupState[1] <= 3)
            {
                sb.drawImage(tileImages[21], 4 - scaleTable[this.itemButtonCounters[5]] / 2, 541 - scaleTable[this.itemButtonCounters[5]] / 2, scaleTable[this.itemButtonCounters[5]] + 95, scaleTable[this.itemButtonCounters[5]] + 95, 9);
                sb.drawImage(tileImages[21], 8 - scaleTable[this.itemButtonCounters[5]] / 2, 558 - scaleTable[this.itemButtonCounters[5]] / 2, scaleTable[this.itemButtonCounters[5]] + 84, scaleTable[this.itemButtonCounters[5]] + 60, 3);
                // Button presses are shown only when progressFlags[9] is 3 or more, the round has
                // not ended and the scene is not finished.
                if(this.progressFlags[9] >= 3 && isTouchDown() && isTouchInRect(this.itemButtonRects[5][0], this.itemButtonRects[5][1], this.itemButtonRects[5][2], this.itemButtonRects[5][3]) && !this.roundEnded && !this.finished)
                    sb.drawImage(tileImages[21], 3, 540, 96, 96, 12 + popupState[2] % 4 / 2);
                sb.drawImage(tileImages[21], ((688 - scaleTable[this.exitCounters[14]] / 2) + screenOffset), 593 - scaleTable[this.exitCounters[14]] / 2, scaleTable[this.exitCounters[14]] + 55, scaleTable[this.exitCounters[14]] + 42, 21);
                sb.drawImage(tileImages[21], ((733 - scaleTable[this.exitCounters[14]] / 2) + screenOffset), 610 - scaleTable[this.exitCounters[14]] / 2, scaleTable[this.exitCounters[14]] + 27, scaleTable[this.exitCounters[14]] + 26, 18);
                int k = this.coins;
                int j = 0;
                // A do-while draws at least one digit, so 0 coins shows as "0". Digits go right to
                // left from x = 924 in 29 px steps, so the number grows leftward from a fixed
                // right edge.
                do
                {
                    sb.drawDigit(tileImages[4], 924 - j * 29 + screenOffset, 592, k % 10);
                    j++;
                    k /= 10;
                } while(k > 0);
                sb.drawImage(tileImages[21], 610 + screenOffset, 607, 76, 25, 24);
            }
        }
        if(this.popupFlags[1])
        {
            sb.drawImage(tileImages[23], 113 + (screenOffset / 2), 197, 768, 384, 0);
            sb.drawImage(tileImages[21], ((803 - scaleTable[this.itemButtonCounters[7]] / 2) + (screenOffset / 2)), (173 - scaleTable[this.itemButtonCounters[7]] / 2) + (-16), scaleTable[this.itemButtonCounters[7]] + 95, scaleTable[this.itemButtonCounters[7]] + 95, 9);
            sb.drawImage(tileImages[21], ((808 - scaleTable[this.itemButtonCounters[7]] / 2) + (screenOffset / 2)), (190 - scaleTable[this.itemButtonCounters[7]] / 2) + (-16), scaleTable[this.itemButtonCounters[7]] + 84, scaleTable[this.itemButtonCounters[7]] + 60, 11);
            if(this.progressFlags[9] >= 3 && isTouchDown() && isTouchInRect(this.itemButtonRects[7][0], this.itemButtonRects[7][1], this.itemButtonRects[7][2], this.itemButtonRects[7][3]) && !this.roundEnded && !this.finished)
                sb.drawImage(tileImages[21], (802 + (screenOffset / 2)), 156, 96, 96, 12 + popupState[2] % 4 / 2);
            sb.drawImage(tileImages[25], (220 + (screenOffset / 2)), 284, 96, 96, selectedOption);
            sb.drawImage(frameImages[2], ((422 - scaleTable[this.itemButtonCounters[6]] / 2) + (screenOffset / 2)), 321 - scaleTable[this.itemButtonCounters[6]] / 2, scaleTable[this.itemButtonCounters[6]] + 381, scaleTable[this.itemButtonCounters[6]] + 72, 3);
            sb.drawImage(tileImages[24], ((485 - scaleTable[this.itemButtonCounters[6]] / 2) + (screenOffset / 2)), 329 - scaleTable[this.itemButtonCounters[6]] / 2, scaleTable[this.itemButtonCounters[6]] + 254, scaleTable[this.itemButtonCounters[6]] + 55, 0);
            // The button is darkened when the coins are below the selected item's cost, and only
            // once progressFlags[9] is 3 or more.
            if(this.progressFlags[9] >= 3 && this.coins < itemCosts[selectedOption])
            {
                // not enough coins: darken the button
                sb.setImageColor(0, 0, 0);
                sb.setAlpha(127);
                sb.drawImage(frameImages[2], ((422 - scaleTable[this.itemButtonCounters[6]] / 2) + (screenOffset / 2)), 321 - scaleTable[this.itemButtonCounters[6]] / 2, scaleTable[this.itemButtonCounters[6]] + 381, scaleTable[this.itemButtonCounters[6]] + 72, 3);
                // The tint and alpha must go back to white and 255 here, or every later image
                // would be drawn darkened.
                sb.setImageColor(255, 255, 255);
                sb.setAlpha(255);
            }
            sb.setTextColor(255, 255, 255);
            if(isTouchDown() && isTouchInRect(this.itemButtonRects[6][0], this.itemButtonRects[6][1], this.itemButtonRects[6][2], this.itemButtonRects[6][3]) && !this.roundEnded && !this.finished)
                sb.drawImage(frameImages[2], 422 + (screenOffset / 2), 321, 381, 72, 4 + (this.frameCounters[5] % 4) / 2);
            // Same digit counting as in the item row. Here it centres the selected item's cost
            // around x = 268 inside the purchase popup.
            int i4 = 0;
            int i1;
            for(i1 = 10; i1 <= itemCosts[selectedOption]; i1 *= 10)
                i4--;

            int j4;

            j4 = (268 + i4 * 14) - 2 * 14;
            sb.drawImage(tileImages[21], (j4 - 27) + (screenOffset / 2), 389 + popupOffsets[1], 55, 42, 21);
            j4 += 4 * 14;
            for(int k3 = i1 / 10; k3 >= 1; k3 /= 10)
            {
                sb.drawDigit(tileImages[4], ((j4 - 27) + (screenOffset / 2)), 388 + popupOffsets[1], itemCosts[selectedOption] / k3 % 10);
                j4 += 2 * 14;
            }

            sb.drawText(labels[3], 500 + (screenOffset / 2), 230, 1);
            sb.drawText(labels[4], 499 + (screenOffset / 2), 468, 1);
            sb.drawText(labels[5], 499 + (screenOffset / 2), 504, 1);
            if(this.progressFlags[9] == 2)
                sb.drawImage(pointerImage, (564 + (screenOffset / 2)), (int) (211 + (float) 10 * MathUtil.sinDegrees((float) (popupState[28] * 30))), 96, 96, 0);
        }
        // Stage 5 plays the effect for the selected item. A counter value of 0 means that
        // sub-effect has not started. Each one stops drawing once its counter passes the
        // animation's frame count.
        if(popupState[1] == 5)
            if(selectedOption == 0)
            {
                if(popupState[6] < effectAnimations[1][0].getFrameCount())
                {
                    effectAnimators[1][0].setAnimation(effectAnimations[1][0], popupState[6]);
                    sb.drawAnimation(effectAnimators[1][0], 0, 0);
                }
                if(popupState[7] >= 1 && popupState[7] < effectAnimations[1][1].getFrameCount())
                {
                    effectAnimators[1][1].setAnimation(effectAnimations[1][1], popupState[7]);
                    sb.drawAnimation(effectAnimators[1][1], 0 - 300 + screenOffset / 2, 0);
                }
                if(popupState[8] >= 1 && popupState[8] < effectAnimations[1][1].getFrameCount())
                {
                    effectAnimators[1][1].setAnimation(effectAnimations[1][1], popupState[8]);
                    sb.drawAnimation(effectAnimators[1][1], 0 + 300 + screenOffset / 2, 0);
                }
                if(popupState[9] >= 1 && popupState[9] < effectAnimations[1][1].getFrameCount())
                {
                    effectAnimators[1][1].setAnimation(effectAnimations[1][1], popupState[9]);
                    sb.drawAnimation(effectAnimators[1][1], 0, 0);
                }
            } else
            if(selectedOption == 1)
            {
                if(popupState[6] < effectAnimations[2][0].getFrameCount())
                {
                    effectAnimators[2][0].setAnimation(effectAnimations[2][0], popupState[6]);
                    sb.drawAnimation(effectAnimators[2][0], 0 + screenOffset / 2, 0);
                }
                if(popupState[7] >= 1 && popupState[7] < effectAnimations[2][1].getFrameCount())
                {
                    effectAnimators[2][1].setAnimation(effectAnimations[2][1], popupState[7]);
                    sb.drawAnimation(effectAnimators[2][1], 0 + screenOffset / 2, 0);
                }
                // The screen is darkened with alpha popupState[8] - popupState[9], so the overlay
                // fades in and out as the two counters change.
                sb.setColor(0, 0, 0, popupState[8] - popupState[9]);
                sb.fillRect(0, 0 - verticalOffset, this.getScreenWidth(), this.getScreenHeight());
            } else
            if(selectedOption == 2)
            {
                if(popupState[6] < effectAnimations[0][0].getFrameCount())
                {
                    effectAnimators[0][0].setAnimation(effectAnimations[0][0], popupState[6]);
                    sb.drawAnimation(effectAnimators[0][0], 0 + screenOffset / 2, 0);
                }
                // Ten sub-effects use counters popupState[7] to popupState[16]. Each one is placed
                // on a grid at effectColumns[j] * 40 and effectRows[j] * 30.
                for(int j = 0; j < 10; j++)
                    if(popupState[j + 7] >= 1 && popupState[j + 7] < effectAnimations[0][1].getFrameCount())
                    {
                        effectAnimators[0][1].setAnimation(effectAnimations[0][1], popupState[j + 7]);
                        sb.drawAnimation(effectAnimators[0][1], effectColumns[j + 0] * 40 + screenOffset / 2, effectRows[j + 0] * 30);
                    }

            } else
            if(selectedOption == 3)
            {
                effectAnimators[3][0].setAnimation(effectAnimations[3][0], popupState[6]);
                sb.drawAnimation(effectAnimators[3][0], 0 + screenOffset / 2, 0);
                // timerState[1] is used as a moving x cursor, starting 8 px right of
                // popupOrigin[0].
                timerState[1] = popupOrigin[0] + 8;
                timerState[2] = 64 + popupOffsets[2];
                timerState[3] = 6000;
                // The digits turn red when the value is below 1000. Alpha follows popupState[7],
                // so the countdown fades with the effect.
                if(timerState[3] < 1000)
                    sb.setImageColor(255, 0, 0);
                else
                    sb.setImageColor(255, 255, 255);
                sb.setAlpha(popupState[7]);
                // countdown digits, each group drawn right to left
                int k4 = 0;
                // The first group is two digits of timerState[3] / 6000. The cursor starts on the
                // ones place and steps 24 px left for the tens place.
                int l4 = timerState[3] / 6000;
                timerState[1] += 24;
                while(true)
                {
                    sb.drawImage(tileImages[4], timerState[1], timerState[2] - verticalOffset, 24, 46, 83 + l4 % 10);
                    l4 /= 10;
                    k4++;
                    if(k4 >= 2)
                        break;
                    timerState[1] -= 24;
                }

                // Moves back past both digits, then draws frame 93 (27 px wide) between the
                // groups.
                timerState[1] += 48;
                sb.drawImage(tileImages[4], timerState[1], timerState[2] - verticalOffset, 27, 46, 93);
                timerState[1] += 27;
                k4 = 0;
                // l4 is reloaded only when the value is not a whole multiple of 6000. Otherwise
                // what remains from the first group is drawn.
                if(timerState[3] % 6000 != 0)
                    l4 = timerState[3] / 100;
                timerState[1] += 24;
                while(true)
                {
                    sb.drawImage(tileImages[4], timerState[1], timerState[2] - verticalOffset, 24, 46, 83 + l4 % 10);
                    l4 /= 10;
                    k4++;
                    if(k4 >= 2)
                        break;
                    timerState[1] -= 24;
                }

                timerState[1] += 48;
                // The last group is drawn smaller (about 20x38 instead of 24x46), aligned to the
                // bottom of the larger digits through the +46 - 38.33 offset.
                sb.drawImageFloat(tileImages[4], timerState[1], (timerState[2] - verticalOffset + 46) - 38.333332F, 22.5F, 38.333332F, 93);
                timerState[1] += 22;
                k4 = 0;
                l4 = timerState[3];
                timerState[1] += 20;
                for(; k4 < 2; timerState[1] -= 20)
                {
                    sb.drawImageFloat(tileImages[4], timerState[1], (timerState[2] - verticalOffset + 46) - 38.333332F, 20.0F, 38.333332F, 83 + l4 % 10);
                    l4 /= 10;
                    k4++;
                }

                // Resets alpha and tint so the next frame's drawing is not faded or coloured.
                sb.setAlpha(255);
                sb.setImageColor(255, 255, 255);
            }
    }

    /**
     * Per-frame update of the post-battle result screen, driven by battleState[15] as the phase (0
     * intro, 1-2 timed, 3 decide, 4-5 message pages, 6 button slide-in, 7 input) and
     * battleState[16] as frames spent in the current phase. Returns false only when the scene
     * should be left; true keeps it running.
     */
    boolean update2() {
        pendingFlag = true;
        if (battleState[15] != 0) {
            updateDragInput();
        } else {
            velocities[0] = 0;
        }
        // The phase frame counter is advanced before the phase logic, so a phase that waits for N
        // frames sees values starting at 1 and leaves on its Nth frame.
        ++battleState[16];

        if (battleState[15] == 0) {
            bonusScore += 800;
            offsets[0] += 10;
            // Phase 0 ends only after at least 20 frames and only while battleState[12] is zero;
            // until then bonusScore and offsets[0] keep growing every frame.
            if (battleState[12] == 0 && battleState[16] >= 20) {
                battleState[15] = 1;
                battleState[16] = 0;
                offsets[0] = 1000;
            }
        } else if (battleState[15] >= 1 && battleState[15] <= 2) {
            // Phases 1 and 2 each last as many frames as phaseDurations has entries, then step to
            // the next phase, so phase 2 hands over to 3.
            if (battleState[16] >= count(phaseDurations)) {
                ++battleState[15];
                battleState[16] = 0;
            }
        } else if (battleState[15] == 3) {
            if (battleState[16] >= 30) {
                // A reward reveal is only tried outside specialMode, for battleState[0] other than
                // 49 and 50, and only when the victory's drop roll (rollTable[1]) fell under its
                // chance (rollTable[0]); a tie falls through to the button phase.
                if (!specialMode && battleState[0] != 49 && battleState[0] != 50 && rollTable[0] > rollTable[1]) {
                    // Finds the first group k whose slot list contains the id in battleState[20];
                    // the labelled break is emulated by the outer check, so only the first match
                    // counts and -1 means none.
                    int catIndex = -1;
                    for (int k = 0; k < count(groupSlotCounts); ++k) {
                        for (int l = 0; l < groupSlotCounts[k]; ++l) {
                            if (slotIds[k][l] == battleState[20]) {
                                catIndex = k;
                                break;
                            }
                        }
                        if (catIndex != -1) {
                            break;
                        }
                    }
                    if (catIndex >= 0) {
                        // selectSlot is called, and battleState[19] records the group only if that
                        // call marked the slot as occupied; otherwise selectSlot is called a
                        // second time and battleState[19] is left untouched, which sends phase 4
                        // down its no-unlock branch.
                        if (slotOccupied[currentGroup][catIndex] == 0) {
                            selectSlot();
                            if (slotOccupied[currentGroup][catIndex] != 0) {
                                battleState[19] = catIndex;
                            } else {
                                selectSlot();
                            }
                        }
                    }
                    battleState[15] = 4;
                    battleState[16] = 0;
                    // battleState[18] is used as a 1-based index into messages, so only values of
                    // 1 or more build the reveal text; any earlier labels are released first so
                    // createText never reuses a live label.
                    if (battleState[18] >= 1) {
                        for (int l = 0; l < count(labels); ++l) {
                            if (labels[l].isCreated()) {
                                labels[l].release();
                            }
                        }
                        if (mode == 0) {
                            labels[0].createText(resultTexts[3], "FONT_SYSTEM_BOLD", 30, 0);
                            labels[1].createText(StringUtil.format("%s%s", resultTexts[battleState[18] - 1], suffixTexts[battleState[20]]), "FONT_SYSTEM_BOLD", 30, 0);
                            labels[2].createText(resultTexts[6], "FONT_SYSTEM_BOLD", 30, 0);
                        } else if (mode == 1) {
                            labels[0].createText(StringUtil.format("%s %s", resultTexts[6], resultTexts[9]), "FONT_SYSTEM_BOLD", 30, 0);
                            labels[1].createText(StringUtil.format("%s %s", resultTexts[battleState[18] - 1], suffixTexts[battleState[20]]), "FONT_SYSTEM_BOLD", 30, 0);
                        }
                    }
                    SoundManager.getInstance().playDefault(29);
                    return true;
                }
                // The special-mode path for battleState[0] == 50 shows a fixed dialog pair and
                // also enters phase 4; every other outcome skips straight to the button phase 6.
                if (specialMode && battleState[0] == 50 && rollTable[0] > rollTable[1] && rollTable[2] == 1) {
                    labels[0].createText(StringUtil.format("%s", dialogTexts[21][0]), "FONT_SYSTEM_BOLD", 30, 1);
                    labels[1].createText(StringUtil.format("%s", dialogTexts[21][1]), "FONT_SYSTEM_BOLD", 30, 1);
                    battleState[15] = 4;
                    battleState[16] = 0;
                    SoundManager.getInstance().playDefault(29);
                } else {
                    battleState[15] = 6;
                    battleState[16] = 0;
                }
            }
        } else if (battleState[15] == 4) {
            // Phase 4 has two branches: with a recorded group (battleState[19] != -1) the next tap
            // shows the stage page in phase 5, otherwise it goes directly to phase 6.
            if (battleState[19] != -1) {
                ++popupScaleIndex;
                // pageIndex advances one step per frame and is clamped to the last entry of
                // pageList; taps are only accepted after it has reached the end and
                // frameCounters[10] has held for 30 more frames.
                if (popupScaleIndex > count(pageList) - 1) {
                    popupScaleIndex = count(pageList) - 1;
                }
                if (popupScaleIndex >= count(pageList) - 1) {
                    ++frameCounters[10];
                    if (frameCounters[10] >= 30) {
                        frameCounters[10] = 30;
                        if (isTouchReleased()) {
                            frameCounters[10] = 0;
                            // For battleState[0] == 6 while unlockFlags[3] is still zero, the tap
                            // ends the round with resultCode 2 instead of continuing the result
                            // screen.
                            if (battleState[0] == 6 && unlockFlags[3] == 0) {
                                drawFrame();
                                roundEnded = true;
                                popupId = 0;
                                resultCode = 2;
                                return false;
                            }
                            popupScaleIndex = 0;
                            battleState[15] = 5;
                            battleState[16] = 0;
                            for (int l = 0; l < count(labels); ++l) {
                                if (labels[l].isCreated()) {
                                    labels[l].release();
                                }
                            }
                            labels[0].createText(stageTitles[battleState[19]][0], "FONT_SYSTEM_BOLD", 30, 0);
                            labels[1].createText(resultTexts[5], "FONT_SYSTEM_BOLD", 30, 0);
                            SoundManager.getInstance().playDefault(29);
                        }
                    }
                }
            } else {
                ++popupScaleIndex;
                if (popupScaleIndex > count(pageList) - 1) {
                    popupScaleIndex = count(pageList) - 1;
                }
                if (popupScaleIndex >= count(pageList) - 1) {
                    ++frameCounters[10];
                    if (frameCounters[10] >= 30) {
                        frameCounters[10] = 30;
                        if (isTouchReleased()) {
                            frameCounters[10] = 0;
                            if (battleState[0] == 6 && unlockFlags[3] == 0) {
                                roundEnded = true;
                                popupId = 0;
                                resultCode = 2;
                                drawFrame();
                                return false;
                            }
                            popupScaleIndex = 0;
                            battleState[15] = 6;
                            battleState[16] = 0;
                            SoundManager.getInstance().playDefault(11);
                        }
                    }
                }
            }
        } else if (battleState[15] == 5) {
            ++popupScaleIndex;
            if (popupScaleIndex > count(pageList) - 1) {
                popupScaleIndex = count(pageList) - 1;
            }
            if (popupScaleIndex >= count(pageList) - 1) {
                ++frameCounters[10];
                if (frameCounters[10] >= 30) {
                    frameCounters[10] = 30;
                    if (isTouchReleased()) {
                        frameCounters[10] = 0;
                        if (battleState[0] == 6 && unlockFlags[3] == 0) {
                            drawFrame();
                            roundEnded = true;
                            popupId = 0;
                            resultCode = 2;
                            return false;
                        }
                        popupScaleIndex = 0;
                        battleState[15] = 6;
                        battleState[16] = 0;
                        SoundManager.getInstance().playDefault(11);
                    }
                }
            }
        } else if (battleState[15] == 6) {
            // The button slides up by 20 per frame until offsets[1] is clamped at 82; with
            // offsets[1] = 82 and no scroll its top lands at 640 - 82 - 8 = 550.
            buttonRects[4][0] = screenWidth() / 2 - 190;
            buttonRects[4][1] = 640;
            buttonRects[4][2] = 381;
            buttonRects[4][3] = 88;
            offsets[1] += 20;
            if (offsets[1] >= 82) {
                offsets[1] = 82;
                battleState[15] = 7;
            }
            buttonRects[4][1] = 640 - offsets[1] - 8 + scrollOffset;
            // The share button beside it, at the place the draw gives it.
            buttonRects[11][0] = 809 + screenOffset;
            buttonRects[11][1] = 640 - offsets[1] + scrollOffset;
            buttonRects[11][2] = buttonRects[11][3] = 68;
        } else if (battleState[15] == 7) {
            // touchFlags[1] is set while a press happens during dragging (touchFlags[0]) or touchFlags[4], and
            // cleared only on a frame that is neither pressed nor released, so it stays set
            // through the release frame and blocks a button from firing on it.
            if (isTouchDown()) {
                if (touchFlags[0] || touchFlags[4]) {
                    touchFlags[1] = true;
                }
            } else {
                if (!isTouchReleased()) {
                    touchFlags[1] = false;
                }
            }
            // A nonzero exitCounters entry means a button was released and is playing its scale
            // animation; the counter steps through scaleTable and the action runs once it passes
            // the last index. Only one of the three is handled per frame, checked in this order.
            if (exitCounters[0] >= 1) {
                ++exitCounters[0];
                if (exitCounters[0] > count(scaleTable) - 1) {
                    exitCounters[0] = 0;
                    drawFrame();
                    finished = true;
                    nextState = 1;
                    return false;
                }
            } else if (exitCounters[10] >= 1) {
                ++exitCounters[10];
                if (exitCounters[10] > count(scaleTable) - 1) {
                    exitCounters[10] = 0;
                    // Both branches set the same exit state; the review availability check does
                    // not change the outcome here.
                    if (!ReviewManager.getInstance().isAvailable()) {
                        drawFrame();
                        exitRequested = true;
                        exitCode = 5;
                        return false;
                    }
                    drawFrame();
                    exitRequested = true;
                    exitCode = 5;
                    return false;
                }
            } else if (exitCounters[11] >= 1) {
                ++exitCounters[11];
                if (exitCounters[11] > count(scaleTable) - 1) {
                    exitCounters[11] = 0;
                    // Without a network connection only a message is shown; the dialog is shown in
                    // either case once the share animation ends.
                    if (!ResourceLoader.isNetworkAvailable()) {
                        ResourceLoader.getRenderer().showMessage(ResourceLoader.getString("network_unavailable"));
                    } else {
                        String txt = null;
                        if (battleState[0] == 49) {
                            txt = StringUtil.format(ResourceLoader.getString("kerihime_tw49"));
                        } else if (battleState[0] == 50) {
                            txt = StringUtil.format(ResourceLoader.getString("kerihime_tw50"));
                        } else {
                            txt = StringUtil.format(ResourceLoader.getString("twitter_txt1"), tweetNames[tweetIndexes[battleState[0]]]);
                        }
                        AccountManager.getInstance().post(StringUtil.format("%s %s %s", new Object[]{
                                txt,
                                ResourceLoader.getString("url_abbr"),
                                ResourceLoader.getString("twitter_hash")
                        }), null, null);
                    }
                    dialog.show();
                }
            } else {
                // Hover sounds play once per press (hitFlags latch) and only while no drag, scroll
                // velocity or blocking flag is active. The share button is only hit-tested when an
                // account is logged in.
                if (!touchFlags[0] && velocities[0] == 0 && !touchFlags[1] && !touchFlags[2] && !touchFlags[3]) {
                    if (isTouchDown() && hitTest(buttonRects[4][0], buttonRects[4][1], buttonRects[4][2], buttonRects[4][3])) {
                        if (!hitFlags[4]) {
                            SoundManager.getInstance().playDefault(10);
                            hitFlags[4] = true;
                        }
                    } else {
                        hitFlags[4] = false;
                    }

                    if (isTouchDown() && hitTest(buttonRects[10][0], buttonRects[10][1], buttonRects[10][2], buttonRects[10][3])) {
                        if (!hitFlags[10]) {
                            SoundManager.getInstance().playDefault(10);
                            hitFlags[10] = true;
                        }
                    } else {
                        hitFlags[10] = false;
                    }

                    if (AccountManager.getInstance().isLoggedIn()) {
                        if (isTouchDown() && hitTest(buttonRects[11][0], buttonRects[11][1], buttonRects[11][2], buttonRects[11][3])) {
                            if (!hitFlags[11]) {
                                SoundManager.getInstance().playDefault(10);
                                hitFlags[11] = true;
                            }
                        } else {
                            hitFlags[11] = false;
                        }
                    }
                }
                // Release handling uses the same gate as the hover block; only the first matching
                // button in the order 4, 10, 11 is triggered.
                if (!touchFlags[0] && velocities[0] == 0 && !touchFlags[1] && !touchFlags[2] && !touchFlags[3]) {
                    if (isTouchReleased() && hitTest(buttonRects[4][0], buttonRects[4][1], buttonRects[4][2], buttonRects[4][3])) {
                        ++exitCounters[0];
                        SoundManager.getInstance().playDefault(11);
                    } else if (isTouchReleased() && hitTest(buttonRects[10][0], buttonRects[10][1], buttonRects[10][2], buttonRects[10][3])) {
                        ++exitCounters[10];
                        SoundManager.getInstance().playDefault(11);
                    } else if (isTouchReleased() && hitTest(buttonRects[11][0], buttonRects[11][1], buttonRects[11][2], buttonRects[11][3])) {
                        if (AccountManager.getInstance().isLoggedIn()) {
                            ++exitCounters[11];
                            SoundManager.getInstance().playDefault(11);
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Draws the result screen: background, reveal text, stamp, header and footer bars, the exit
     * button scaled by scaleTable[exitCounters[0]], and score and coin digits.
     */
    void draw2(SpriteBatch spriteBatch) {
        for (int i = 0; i < 3; ++i) {
            spriteBatch.drawTextureSizedFrame(stampImages[1], (i - 1) * (screenOffset + 480) + 0, 0, 484 + screenOffset, 640, 21);
        }
        spriteBatch.setColor(255, 255, 255);
        spriteBatch.drawTextureAnchored(labels[0], 31, 118, 0);
        // frameCounters[0] decides how many lines below the title are drawn, starting from
        // labels[1], 28 pixels apart.
        for (int j = 0; j < frameCounters[0]; ++j) {
            spriteBatch.drawTextureAnchored(labels[j + 1],74, 28 * j + 168, 0);
        }
        spriteBatch.drawTextureSizedFrame(stampImages[1], screenWidth() / 2 - 99 ,244, 198, 199, 18);

        // stageCode picks the stamp frame; codes 2, 5 and any code not listed draw no stamp.
        if (stageCode == 0) {
            spriteBatch.drawTextureSizedFrame(stampImages[1], screenWidth() / 2 - 99 + 14, 311, 165, 113, 11);
        } else if (stageCode == 1) {
            spriteBatch.drawTextureSizedFrame(stampImages[1], screenWidth() / 2 - 99 + 14, 311, 165, 113, 14);
        } else if (stageCode == 2) {
            // nothing is drawn for this stage code
        } else if (stageCode == 3) {
            spriteBatch.drawTextureSizedFrame(stampImages[1], screenWidth() / 2 - 99 + 14, 311, 165, 113, 12);
        } else if (stageCode == 4) {
            spriteBatch.drawTextureSizedFrame(stampImages[1], screenWidth() / 2 - 99 + 14, 311, 165, 113, 13);
        } else if (stageCode == 5) {
            // nothing is drawn for this stage code
        } else if (stageCode == 6) {
            spriteBatch.drawTextureSizedFrame(stampImages[1], screenWidth() / 2 - 99 + 14, 311, 165, 113, 15);
        } else if (stageCode == 7) {
            spriteBatch.drawTextureSizedFrame(stampImages[1], screenWidth() / 2 - 99 + 14, 311, 165, 113, 15);
        } else if (stageCode == 8) {
            spriteBatch.drawTextureSizedFrame(stampImages[1], screenWidth() / 2 - 99 + 14, 311, 165, 113, 15);
        } else if (stageCode == 9) {
            spriteBatch.drawTextureSizedFrame(stampImages[1], screenWidth() / 2 - 99 + 14, 311, 165, 113, 15);
        } else if (stageCode == 10) {
            spriteBatch.drawTextureSizedFrame(stampImages[1], screenWidth() / 2 - 99 + 14, 311, 165, 113, 15);
        } else if (stageCode == 200) {
            spriteBatch.drawTextureSizedFrame(stampImages[1], screenWidth() / 2 - 99 + 14, 311, 165, 113, 10);
        } else if (stageCode == 201) {
            spriteBatch.drawTextureSizedFrame(stampImages[1], screenWidth() / 2 - 99 + 14, 311, 165, 113, 15);
        }
        spriteBatch.setColor(0, 0, 0);
        spriteBatch.drawTextureAnchored(labels[20], screenWidth() / 2 - 99 + 99, 267, 1);
        if (stampPhase >= 1) {
            spriteBatch.drawTextureFlipped(stampImages[1], screenWidth() / 2 - 99 + 21, 293, 19);
        }
        spriteBatch.drawTextureSizedFrame(tileImages[2], 0, -42, screenWidth(), 44, 10);
        spriteBatch.drawTextureSizedFrame(tileImages[2], 0, 638, screenWidth(), 44, 10);
        spriteBatch.drawTextureSizedFrame(tileImages[2], 0, 0, screenWidth(), 55, 0);
        spriteBatch.setFlipMode(2);
        spriteBatch.drawTextureSizedFrame(tileImages[2], 0, 585, screenWidth(), 55, 0);
        spriteBatch.setFlipMode(0);
        // Grow values from scaleTable are centred by subtracting half of them from the position,
        // e.g. a value of 10 moves the frame 5 left and up and makes it 10 wider and taller.
        spriteBatch.drawTextureSizedFrame(frameImages[2], screenWidth() / 2 - 190 - scaleTable[exitCounters[0]] / 2, 493 - scaleTable[exitCounters[0]] / 2, 381 + scaleTable[exitCounters[0]], 72 + scaleTable[exitCounters[0]], 3);
        spriteBatch.drawTextureSizedFrame(tileImages[0], screenWidth() / 2 - 127 - scaleTable[exitCounters[0]] / 2, 502 - scaleTable[exitCounters[0]] / 2, 254 + scaleTable[exitCounters[0]], 55 + scaleTable[exitCounters[0]], 1);
        // The highlight frame alternates between frames 4 and 5, switching every 2 ticks of
        // frameCounters[4], and is drawn only after the stamp animation has finished and while the
        // round is still going.
        if (!roundEnded && frameCounters[1] >= stampAnims[1].getFrameCount()) {
            spriteBatch.drawTextureSizedFrame(frameImages[2], screenWidth() / 2 - 190 - scaleTable[exitCounters[0]] / 2, 493 - scaleTable[exitCounters[0]] / 2, 381 + scaleTable[exitCounters[0]], 72 + scaleTable[exitCounters[0]], 4 + frameCounters[4] % 4 / 2);
        }
        spriteBatch.drawTextureFlipped(tileImages[2], 8, 3, 1);
        spriteBatch.drawTextureFlipped(tileImages[5], screenOffset + 670, 0, 11);
        spriteBatch.drawTextureFlipped(tileImages[5], screenOffset + 570, 17, 10);

        // Digits are drawn right to left, 29 pixels apart, from the lowest one; the loop always
        // draws at least one digit, so a score of 0 shows "0". For 305 the digits 5, 0, 3 land at
        // x offsets 924, 895 and 866.
        for (int k = 0, i1 = score; ; ++k) {
            spriteBatch.drawTextureFlipped(tileImages[5], 924 + screenOffset - k * 29, 6, i1 % 10);
            i1 /= 10;
            if (i1 <= 0) {
                break;
            }
        }

        spriteBatch.drawTextureSizedFrame(tileImages[0], screenOffset + 633 - scaleTable[exitCounters[15]] / 2 ,8 - scaleTable[exitCounters[15]] / 2, 62 + scaleTable[exitCounters[15]], 36 + scaleTable[exitCounters[15]], 23);
        spriteBatch.setFlipMode(2);
        spriteBatch.drawTextureFlipped(tileImages[5], screenOffset + 670, 585, 11);
        spriteBatch.setFlipMode(0);
        spriteBatch.drawTextureSizedFrame(tileImages[0], screenOffset + 688 - scaleTable[exitCounters[14]] / 2 ,593 - scaleTable[exitCounters[14]] / 2, 55 + scaleTable[exitCounters[14]], 42 + scaleTable[exitCounters[14]], 21);
        spriteBatch.drawTextureFlipped(tileImages[0], screenOffset + 610, 607, 24);
        for (int j1 = 0, k1 = coins; ; ++j1) {
            spriteBatch.drawTextureFlipped(tileImages[5], 924 + screenOffset - j1 * 29, 592, k1 % 10);
            k1 /= 10;
            if (k1 <= 0) {
                break;
            }
        }

        // The stamp animation model is drawn only in stamp phase 0; from phase 1 the static stamp
        // frame drawn earlier takes its place.
        if (stampPhase == 0) {
            stampModels[1].setAnimation(stampAnims[1], frameCounters[1]);
            spriteBatch.drawModel(stampModels[1], screenWidth() / 2 - 99 + 21, 293);
        }
    }

    /**
     * Steps through battleState[15]: 0 slide in, 1 intro animation, 2 wait, 3 continue panel, 4
     * end panel. battleState[16] counts frames within the current state. It returns false on the
     * frame a scene or menu change or a dialog is requested, and true otherwise.
     */
    boolean updateBattle()
    {
        boolean flag = false;
        direction = 1;
        battleState[16]++;
        if(battleState[15] == 0)
        {
            if(battleState[16] <= 1)
            {
                newIndex = 0;
                moveToNewIndex();
            }
            slideOffsets[0] += 10;
            zoom += 800;
            // The slide-in ends only when battleState[12] is zero and at least 20 frames have
            // passed.
            if(battleState[12] == 0 && battleState[16] >= 20)
            {
                battleState[15] = 1;
                battleState[16] = 0;
                slideOffsets[0] = 1000;
            }
        } else
        if(battleState[15] == 1)
        {
            if(battleState[16] >= lengthOf(introAnimation))
            {
                battleState[15] = 2;
                battleState[16] = 0;
            }
        } else
        if(battleState[15] == 2)
        {
            if(battleState[16] >= 80)
            {
                // Both branches move on to state 4 when there is no continue and to state 3
                // otherwise. Only the path with a continue slides dragOffsets[2] to -100 first.
                if(continueAvailable == 0)
                {
                    if(continueAvailable == 0)
                        battleState[15] = 4;
                    else
                        battleState[15] = 3;
                    battleState[16] = 0;
                    for(int i = 0; i < lengthOf(messageRows[2]); i++)
                        labels[i].setText(messageRows[2][i], "FONT_SYSTEM_BOLD", 30, 1);

                } else
                {
                    dragOffsets[2] -= 10;
                    if(dragOffsets[2] <= -100)
                    {
                        dragOffsets[2] = -100;
                        if(continueAvailable == 0)
                            battleState[15] = 4;
                        else
                            battleState[15] = 3;
                        battleState[16] = 0;
                        for(int j = 0; j < lengthOf(messageRows[2]); j++)
                            labels[j].setText(messageRows[2][j], "FONT_SYSTEM_BOLD", 30, 1);

                    }
                }
            }
        } else
        if(battleState[15] == 3)
        {
            popupScaleIndex++;
            if(popupScaleIndex == 1 && continueAvailable >= 1)
                SoundManager.getInstance().playDefault(42);
            if(popupScaleIndex == 1)
            {
                // Button positions are relative to the horizontal screen centre, so the panel
                // stays centred on any screen width. They are set once, on the panel's first
                // frame.
                buttonRects[0][0] = getScreenWidth() / 2 + -345 + 116;
                buttonRects[0][1] = 472;
                buttonRects[0][2] = 168;
                buttonRects[0][3] = 89;
                buttonRects[1][0] = getScreenWidth() / 2 + -345 + 406;
                buttonRects[1][1] = 472;
                buttonRects[1][2] = 168;
                buttonRects[1][3] = 89;
            }
            // Holds the panel on its last frame. Buttons respond only after the panel animation
            // has finished.
            if(popupScaleIndex > lengthOf(panelAnimation) - 1)
                popupScaleIndex = lengthOf(panelAnimation) - 1;
            // Only one pressed button animates at a time. Touch input is read only while none is
            // pressed.
            if(popupScaleIndex >= lengthOf(panelAnimation) - 1)
                if(buttonPressFrames[0] >= 1)
                {
                    buttonPressFrames[0]++;
                    if(buttonPressFrames[0] > lengthOf(buttonAnimation) - 1)
                    {
                        buttonPressFrames[0] = 0;
                        // continuing costs 30
                        if(coins >= 30)
                        {
                            drawFrame();
                            coins -= 30;
                            finished = true;
                            nextState = 1;
                            continueMode = 1;
                            popupScaleIndex = 0;
                            newIndex = 1;
                            moveToNewIndex();
                            return flag;
                        } else
                        {
                            drawFrame();
                            roundEnded = true;
                            popupId = 1;
                            return flag;
                        }
                    }
                } else
                if(buttonPressFrames[1] >= 1)
                {
                    buttonPressFrames[1]++;
                    if(buttonPressFrames[1] > lengthOf(buttonAnimation) - 1)
                    {
                        buttonPressFrames[1] = 0;
                        battleState[15] = 4;
                        popupScaleIndex = 0;
                        if(stageGroup != 0 && battleState[0] != 0 && tipShown == 0)
                            tipShown = 1;
                        battleState[24] = 1;
                        // count tips up to the terminating marker entry
                        int k = 0;
                        // Entries after the first marker entry are not counted, so the random tip
                        // is chosen only from those before it.
                        for(int j1 = 0; j1 < lengthOf(stageTips[stageGroup]) && !StringUtil.equalsText(stageTips[stageGroup][j1][0], "\uFF20"); j1++)
                            k++;

                        stageIndex = MathUtil.randomInt(k);
                        // Tip lines go into labels from index 2 on, because labels 0 and 1 hold
                        // the message text set earlier.
                        for(int k1 = 0; k1 < lengthOf(stageTips[stageGroup][stageIndex]); k1++)
                            labels[k1 + 2].setText(stageTips[stageGroup][stageIndex][k1], "FONT_SYSTEM_BOLD", 30, 1);

                        newIndex = 0;
                        moveToNewIndex();
                    }
                } else
                if(buttonPressFrames[14] >= 1)
                {
                    buttonPressFrames[14]++;
                    if(buttonPressFrames[14] > lengthOf(buttonAnimation) - 1)
                    {
                        buttonPressFrames[14] = 0;
                        // The first press only opens the popup and lowers the music, and later
                        // presses go on to the currency check. tutorialSeen[8] is never cleared in
                        // this method.
                        if(tutorialSeen[8] == 0)
                        {
                            drawFrame();
                            tutorialSeen[8] = 1;
                            tutorialActive = true;
                            for(int l = 0; l < lengthOf(popupValues); l++)
                                popupValues[l] = 0;

                            SoundManager.getInstance().setMusicVolume(50);
                            return flag;
                        }
                        if(coins >= 0xdbba0)
                        {
                            drawFrame();
                            roundEnded = true;
                            popupId = 10000;
                            return flag;
                        } else
                        {
                            drawFrame();
                            requestType = 0;
                            requestPending = true;
                            return flag;
                        }
                    }
                } else
                {
                    if(isTouching() && isTouchInRect(buttonRects[0][0], buttonRects[0][1], buttonRects[0][2], buttonRects[0][3]))
                        selectedButton = 0;
                    else
                    if(isTouching() && isTouchInRect(buttonRects[1][0], buttonRects[1][1], buttonRects[1][2], buttonRects[1][3]))
                        selectedButton = 1;
                    if(isTouching() && isTouchInRect(buttonRects[0][0], buttonRects[0][1], buttonRects[0][2], buttonRects[0][3]))
                    {
                        if(!buttonHovered[0])
                        {
                            SoundManager.getInstance().playDefault(10);
                            buttonHovered[0] = true;
                        }
                    } else
                    {
                        buttonHovered[0] = false;
                    }
                    if(isTouching() && isTouchInRect(buttonRects[1][0], buttonRects[1][1], buttonRects[1][2], buttonRects[1][3]))
                    {
                        if(!buttonHovered[1])
                        {
                            SoundManager.getInstance().playDefault(10);
                            buttonHovered[1] = true;
                        }
                    } else
                    {
                        buttonHovered[1] = false;
                    }
                    if(isTouchReleased() && isTouchInRect(buttonRects[0][0], buttonRects[0][1], buttonRects[0][2], buttonRects[0][3]))
                    {
                        buttonPressFrames[0]++;
                        SoundManager.getInstance().playDefault(11);
                    } else
                    if(isTouchReleased() && isTouchInRect(buttonRects[1][0], buttonRects[1][1], buttonRects[1][2], buttonRects[1][3]))
                    {
                        buttonPressFrames[1]++;
                        SoundManager.getInstance().playDefault(11);
                    }
                    if(isTouching() && isTouchInRect(buttonRects[14][0], buttonRects[14][1], buttonRects[14][2], buttonRects[14][3]))
                    {
                        if(!buttonHovered[14])
                        {
                            SoundManager.getInstance().playDefault(10);
                            buttonHovered[14] = true;
                        }
                    } else
                    {
                        buttonHovered[14] = false;
                    }
                    if(isTouchReleased() && isTouchInRect(buttonRects[14][0], buttonRects[14][1], buttonRects[14][2], buttonRects[14][3]) && slotUnlockB >= 1)
                    {
                        SoundManager.getInstance().playDefault(11);
                        buttonPressFrames[14]++;
                    }
                }
        } else
        if(battleState[15] == 4)
        {
            popupScaleIndex++;
            if(popupScaleIndex == 1)
                SoundManager.getInstance().playDefault(42);
            if(popupScaleIndex > lengthOf(panelAnimation) - 1)
            {
                popupScaleIndex = lengthOf(panelAnimation) - 1;
                // Any release after the panel has finished ends the battle without continuing.
                if(isTouchReleased())
                {
                    drawFrame();
                    continueMode = 0;
                    finished = true;
                    nextState = 1;
                    return flag;
                }
            }
        }
        return true;
    }

    /**
     * Result screen: 0 slide in, 1 and 2 result animations, 3 slide up the button bar, 7 wait for
     * buttons. Drag and pinch input is active in every state except 0.
     */
    boolean updateResult()
    {
        boolean flag = false;
        direction = 1;
        if(battleState[15] != 0)
            updateDragInput();
        else
            scrollVelocity[0] = 0;
        battleState[16]++;
        if(battleState[15] == 0)
        {
            zoom += 800;
            slideOffsets[0] += 10;
            if(battleState[12] == 0 && battleState[16] >= 20)
            {
                battleState[15] = 1;
                battleState[16] = 0;
                slideOffsets[0] = 1000;
            }
        } else
        if(battleState[15] >= 1 && battleState[15] <= 2)
        {
            // States 1 and 2 each play the whole result animation, then move on one state.
            if(battleState[16] >= lengthOf(resultAnimation))
            {
                battleState[15]++;
                battleState[16] = 0;
            }
        } else
        if(battleState[15] == 3)
        {
            buttonRects[4][0] = getScreenWidth() / 2 - 190;
            buttonRects[4][1] = 640;
            buttonRects[4][2] = 381;
            buttonRects[4][3] = 88;
            slideOffsets[1] += 20;
            // The bar stops after sliding 96 pixels and the state jumps straight to 7.
            if(slideOffsets[1] >= 96)
            {
                slideOffsets[1] = 96;
                battleState[15] = 7;
            }
            // The button's y position follows the bar's slide and the layout offset.
            buttonRects[4][1] = 640 - slideOffsets[1] - 8 + layoutOffsetY;
        } else
        if(battleState[15] == 7)
        {
            // touchFlags[1] blocks buttons while a touch that began as a swipe or drag is still
            // held. It is cleared only when no touch is held or being released.
            if(isTouching())
            {
                if(touchFlags[0] || touchFlags[4])
                    touchFlags[1] = true;
            } else
            if(!isTouchReleased())
                touchFlags[1] = false;
            if(buttonPressFrames[0] >= 1)
            {
                buttonPressFrames[0]++;
                if(buttonPressFrames[0] > lengthOf(buttonAnimation) - 1)
                {
                    buttonPressFrames[0] = 0;
                    drawFrame();
                    finished = true;
                    nextState = 1;
                    return flag;
                }
            } else
            if(buttonPressFrames[10] >= 1)
            {
                buttonPressFrames[10]++;
                if(buttonPressFrames[10] > lengthOf(buttonAnimation) - 1)
                {
                    buttonPressFrames[10] = 0;
                    drawFrame();
                    requestPending = true;
                    requestType = 5;
                    return flag;
                }
            } else
            if(buttonPressFrames[11] >= 1)
            {
                buttonPressFrames[11]++;
                if(buttonPressFrames[11] > lengthOf(buttonAnimation) - 1)
                {
                    touchHandler.reset();
                    buttonPressFrames[11] = 0;
                    // With no network only an alert is shown, and nothing is posted.
                    if(!ResourceLoader.isNetworkAvailable())
                    {
                        ResourceLoader.getInstance().showAlert(ResourceLoader.localize("network_unavailable"));
                    } else
                    {
                        String s = ResourceLoader.localize("twitter_txt2");
                        String s1 = StringUtil.format("%s %s %s", new Object[] {
                            s, ResourceLoader.localize("url_abbr"), ResourceLoader.localize("twitter_hash")
                        });
                        AccountManager.getInstance().post(s1, null, null);
                    }
                }
            } else
            if(!touchFlags[0] && scrollVelocity[0] == 0 && !touchFlags[1] && !touchFlags[2] && !touchFlags[3])
            {
                if(isTouching() && isTouchInRect(buttonRects[4][0], buttonRects[4][1], buttonRects[4][2], buttonRects[4][3]))
                {
                    if(!buttonHovered[4])
                    {
                        SoundManager.getInstance().playDefault(10);
                        buttonHovered[4] = true;
                    }
                } else
                {
                    buttonHovered[4] = false;
                }
                if(isTouching() && isTouchInRect(buttonRects[10][0], buttonRects[10][1], buttonRects[10][2], buttonRects[10][3]))
                {
                    if(!buttonHovered[10])
                    {
                        SoundManager.getInstance().playDefault(10);
                        buttonHovered[10] = true;
                    }
                } else
                {
                    buttonHovered[10] = false;
                }
                // The share button reacts only while the account service is available.
                if(AccountManager.getInstance().isAvailable())
                    if(isTouching() && isTouchInRect(buttonRects[11][0], buttonRects[11][1], buttonRects[11][2], buttonRects[11][3]))
                    {
                        if(!buttonHovered[11])
                        {
                            SoundManager.getInstance().playDefault(10);
                            buttonHovered[11] = true;
                        }
                    } else
                    {
                        buttonHovered[11] = false;
                    }
                if(isTouchReleased() && isTouchInRect(buttonRects[4][0], buttonRects[4][1], buttonRects[4][2], buttonRects[4][3]))
                {
                    buttonPressFrames[0]++;
                    SoundManager.getInstance().playDefault(11);
                } else
                if(isTouchReleased() && isTouchInRect(buttonRects[10][0], buttonRects[10][1], buttonRects[10][2], buttonRects[10][3]))
                {
                    buttonPressFrames[10]++;
                    SoundManager.getInstance().playDefault(11);
                } else
                if(isTouchReleased() && isTouchInRect(buttonRects[11][0], buttonRects[11][1], buttonRects[11][2], buttonRects[11][3]) && AccountManager.getInstance().isAvailable())
                {
                    buttonPressFrames[11]++;
                    SoundManager.getInstance().playDefault(11);
                }
            }
        }
        return true;
    }

    /**
     * Opening: slide in, intro animation, then 20 frames before any touch moves on to the next
     * scene.
     */
    boolean updateOpening()
    {
        boolean flag = false;
        direction = 1;
        battleState[16]++;
        if(battleState[15] == 0)
        {
            slideOffsets[0] += 10;
            zoom += 800;
            if(battleState[12] == 0 && battleState[16] >= 20)
            {
                battleState[15] = 1;
                battleState[16] = 0;
                slideOffsets[0] = 1000;
            }
        } else
        if(battleState[15] == 1)
        {
            if(battleState[16] >= lengthOf(introAnimation))
            {
                battleState[15] = 2;
                battleState[16] = 0;
            }
        } else
        if(battleState[15] == 2)
        {
            if(battleState[16] >= 20)
            {
                battleState[15] = 3;
                battleState[16] = 0;
            }
        } else
        if(battleState[15] == 3 && isTouching())
        {
            drawFrame();
            finished = true;
            nextState = 1;
            return flag;
        }
        return true;
    }

    void updateDragInput()
    {
        if(!touchFlags[4])
            if(touchHandler.isPinching())
            {
                scrollVelocity[0] = 0;
                zoomSteps[0] = zoom / 100;
                zoomSteps[1] = zoom / 100;
                // Scale before the pinch, for example zoom 8000 gives 80 steps and f = 0.8; every
                // step below is measured from this value.
                float f = (float)zoomSteps[0] / 100F;
                zoom = zoom + touchHandler.getPinchDelta() * 20;
                // Zoom is kept as the scale times 10000, so 10000 means 1.0. The lower bound is
                // battleState[28] percent; for example, 50 gives a floor of 5000, or 0.5.
                if(zoom < battleState[28] * 100)
                    zoom = battleState[28] * 100;
                else
                if(zoom > 10000)
                    zoom = 10000;
                zoomSteps[0] = zoom / 100;
                zoomSteps[2] = zoom / 100;
                float f1 = (float)zoomSteps[0] / 100F;
                // The signed number of hundredth steps between the old and the clamped new zoom;
                // the loop below runs until it reaches zero.
                zoomSteps[0] = zoomSteps[1] - zoomSteps[2];
                float f2 = 0.0F;
                float f3 = 0.0F;
                // step the zoom one hundredth at a time, keeping the screen centre fixed
                do
                {
                    if(zoomSteps[0] > 0)
                    {
                        zoomSteps[0]--;
                        if(f2 != 0.0F)
                            f3 -= 0.01F;
                        f2 -= 0.01F;
                    } else
                    if(zoomSteps[0] != 0)
                    {
                        zoomSteps[0]++;
                        if(f2 != 0.0F)
                            f3 += 0.01F;
                        f2 += 0.01F;
                    }
                    int i = -((battleState[5] + 5) / 10);
                    // Scroll is kept in tenths of a pixel; adding 5 before dividing rounds to the
                    // nearest pixel, so 1234 gives i = -123 and 1235 gives -124.
                    int j = (int)(getScreenWidth() / 2 / (f + f2) - i);
                    // Recompute the scroll so the pixel at half the screen width stays put when
                    // the scale goes from f + f3 to f + f2; the result goes back into tenths and
                    // is clamped at zero.
                    battleState[5] = (int)-((i + j) * (f + f3) / (f + f2) - j) * 10;
                    if(battleState[5] < 0)
                        battleState[5] = 0;
                } while(zoomSteps[0] != 0);
                // Marks a pinch as under way so drag handling below leaves the scroll alone until
                // every touch has ended.
                touchFlags[3] = true;
            } else
            if(!isTouching() && !isTouchReleased() && !isTouchPressed())
                touchFlags[3] = false;
        if(isTouching())
        {
            if(!touchFlags[2] && !touchFlags[3])
            {
                dragOffsets[0] = getTouchY() - getTouchStartY();
                dragAngles[0] = (int)MathUtil.atan2Degrees(getTouchY() - getTouchStartY(), getTouchX() - getTouchStartX());
                // vertical swipes switch the view side
                if(swipeEnabled && !touchFlags[4])
                    if(dragOffsets[0] <= -25 && dragAngles[0] >= 225 && dragAngles[0] <= 315)
                    {
                        scrollVelocity[0] = 0;
                        // On the first swipe of a gesture the view side is set from its direction.
                        // Later swipes flip swipeDirection when they point back toward the side
                        // already chosen.
                        if(!touchFlags[0])
                        {
                            swipeDirection[0] = 1;
                            viewSides[6] = 0;
                        } else
                        if(swipeDirection[0] == 1)
                        {
                            if(viewSides[6] == 1)
                                swipeDirection[0] = -1;
                        } else
                        if(swipeDirection[0] == -1 && viewSides[6] == 0)
                            swipeDirection[0] = 1;
                        touchFlags[0] = true;
                        // touchFlags[2] locks out any more swipe or drag handling until the finger
                        // lifts.
                        touchFlags[2] = true;
                    } else
                    if(dragOffsets[0] >= 25 && dragAngles[0] >= 45 && dragAngles[0] <= 135)
                    {
                        if(!touchFlags[0])
                        {
                            swipeDirection[0] = 1;
                            viewSides[6] = 1;
                        } else
                        if(swipeDirection[0] == 1)
                        {
                            if(viewSides[6] == 0)
                                swipeDirection[0] = -1;
                        } else
                        if(swipeDirection[0] == -1 && viewSides[6] == 1)
                            swipeDirection[0] = 1;
                        scrollVelocity[0] = 0;
                        touchFlags[0] = true;
                        touchFlags[2] = true;
                    }
                // horizontal drags scroll once they pass a small dead zone
                if(touchFlags[4] || (!touchFlags[0] || freeScroll) && ((dragAngles[0] >= 135 && dragAngles[0] <= 225) || dragAngles[0] >= 315 || dragAngles[0] <= 45))
                {
                    // Dragging starts only after the finger moves 10 pixels or more in one frame.
                    // After that it follows every movement until release.
                    if(getTouchX() - getPrevTouchX() <= -10 || getTouchX() - getPrevTouchX() >= 10 || dragging)
                        dragging = true;
                    else
                        scrollVelocity[0] = 0;
                    if(dragging)
                    {
                        scrollVelocity[0] = getTouchX() - getPrevTouchX();
                        // Scrolling is allowed only when zoomed in past the minimum, since at the
                        // floor the whole stage already fits.
                        if(zoom / 100 > battleState[28])
                            battleState[5] -= (getTouchX() - getPrevTouchX()) * 10;
                        if(scrollVelocity[0] != 0)
                            touchFlags[4] = true;
                    }
                }
            }
        } else
        {
            touchFlags[2] = false;
            touchFlags[4] = false;
            dragging = false;
        }
        // After release, the last frame's finger speed keeps the scroll moving, at half the rate
        // of a live drag.
        if(zoom / 100 > battleState[28] && !touchFlags[4])
            battleState[5] -= scrollVelocity[0] * 5;
    }

    /**
     * Resets input and counters, releases loaded images and labels, then loads the intro images
     * and, for characterId of 1 or more, the character assets at index characterId - 1.
     */
    void loadStage() {
        
        for (int i = 0; i < length(hitFlags); i++) {
            hitFlags[i] = false;
        }
        clearInput();
        
        for(int i = 0; i < length(tileImages); i++) {
            if(tileImages[i].isLoaded()) {
                tileImages[i].release();
            }
        }
        
        for(int i = 0; i < length(labels); i++) {
            if(labels[i].isLoaded()) {
                labels[i].release();
            }
        }
        
        for (int i = 0; i < length(exitCounters); i++) {
            exitCounters[i] = 0;
        }
        for (int i = 0; i < length(waitCounters); i++) {
            waitCounters[i] = 0;
        }
        for (int i = 0; i < length(blinkCounters); i++) {
            blinkCounters[i] = 0;
        }
        for (int i = 0; i < length(pressCounters); i++) {
            pressCounters[i] = 0;
        }
        for (int i = 0; i < length(holdCounters); i++) {
            holdCounters[i] = 0;
        }
        for (int i = 0; i < length(frameCounters); i++) {
            frameCounters[i] = 0;
        }
        buttonRects[0][0] = screenOffset / 2 + 657;
        buttonRects[0][1] = 480 - 128;
        buttonRects[0][2] = 336 / 2;
        buttonRects[0][3] = 176 / 2;
        
        
        
        if(!tileImages[0].isLoaded()) {
            // The isLoaded checks come after the release loops above, so both tile images always
            // reload.
            tileImages[0].load(ResourceLoader.load(StringUtil.format("img_%03d_intro.png", 45)), ResourceLoader.load(StringUtil.format("img_%03d_intro.imgcut", 45)));
        }
        if(!tileImages[1].isLoaded()) {
            tileImages[1].load(ResourceLoader.load(StringUtil.format("img%03d.png", 6)), ResourceLoader.load(StringUtil.format("img%03d.imgcut", 6)));
        }
        if(characterId >= 1) {
            if(!characterImages[characterId-1].isLoaded()) {
                characterImages[characterId-1].load(ResourceLoader.load(StringUtil.format("i%03d_p.png", characterId-1)), ResourceLoader.load(StringUtil.format("%03d_p.imgcut", characterId-1)));
            }
            characterModel.load(StringUtil.format("%03d_p.mamodel", characterId-1));
            for(int i =0 ; i < length(characterAnims); i++) {
                characterAnims[i].load(StringUtil.format("%03d_p%02d.maanim", characterId-1, i));
            }
            characterModel.setImages(characterImages);
            characterModel.init();
            // labels must have at least as many entries as characterTexts[characterId - 1].
            for(int i = 0; i < length(characterTexts[characterId-1]); i++) {
                labels[i].setText(characterTexts[characterId-1][i], "FONT_SYSTEM_BOLD", 30, 1);
            }
        }
    }
    
    /**
     * The intro alternates between character anim 0 (played four times) and anim 1. After the
     * intro table, 10 more frames pass before the continue button takes input.
     */
    boolean updateIntro() {
        frameCounters[0]++;
        frameCounters[4]++;
        if (frameCounters[1] == 0) {
            if (frameCounters[0] >= characterAnims[0].getFrameCount() * 4) {
                frameCounters[0] = 0;
                frameCounters[1] = 1;
            }
        } else if (frameCounters[1] == 1) {
            if (frameCounters[0] >= characterAnims[1].getFrameCount()) {
                frameCounters[0] = 0;
                frameCounters[1] = 0;
            }
        }
        if (!finished) {
            frameCounters[2]++;
            if(frameCounters[2] == 1) {
                // The sound plays only on the first frame of the intro.
                SoundManager.getInstance().playDefault( 42 );
            }
            if (frameCounters[2] > length(introTable) - 1) {
                frameCounters[2] = length(introTable) - 1;
                frameCounters[3]++;
            }
            if (frameCounters[3] >= 10 ) {
                frameCounters[3] = 10;
                if(exitCounters[0] >= 1) {
                    exitCounters[0]++;
                    if (exitCounters[0] > length(scaleTable) - 1) {
                        exitCounters[0] = 0;
                        drawFrame();
                        finished = true;
                        nextState = 0;
                        return false;
                    }
                } else {
                    if (isTouching() && isTouchInRect(buttonRects[0][0], buttonRects[0][1], buttonRects[0][2], buttonRects[0][3])) {
                        if(!hitFlags[0]) {
                            SoundManager.getInstance().playDefault( 10 );
                            hitFlags[0] = true;
                        }
                    } else {
                        hitFlags[0] = false;
                    }
                    if (isTapped() && isTouchInRect(buttonRects[0][0], buttonRects[0][1], buttonRects[0][2], buttonRects[0][3])) {
                        SoundManager.getInstance().playDefault( 11 );
                        exitCounters[0]++;
                    }
                }
            }
        }
        return true;
    }

/**
 * Battle overlay menu driven as a state machine on menuCounters[1]: 0 pans the camera in, 1 zooms
 * to the base, 2 slides the panel in, 3 takes player input, and 4 lifts the panel away. State 5
 * plays the chosen option's effect. States 4 and 5 also zoom the battlefield out and back in.
 */
    private static final int STATE_START_CAMERA_PAN = 0;
    private static final int STATE_ZOOM_TO_BASE = 1;
    private static final int STATE_RESET_WORLD = 2;
    private static final int STATE_PLAYER_INPUT = 3;
    private static final int STATE_RETURN_TO_RESULT = 4;

    private static final int WARNING_TEXT_FRAMES = 300;

    /**
     * Per-frame update for the overlay. It returns false on any frame that hands control
     * elsewhere: a popup, a dialog, a scene change, or closing the menu. In those cases the shared
     * frame counter menuCounters[2] is not advanced. Every other path returns true.
     */
    boolean updateFrame4() {
        if (menuCounters[1] == STATE_START_CAMERA_PAN) {
            // The speed grows 0.5 per frame, so the pan lasts 60 frames before reaching 30.
            menuFloats[1] += 0.5f;
            menuFloats[0] += menuFloats[1];
            menuOffsetsY[0]--;

            if (menuFloats[1] >= 30.0f) {
                menuCounters[1] = STATE_ZOOM_TO_BASE;
                menuOffsetsY[0] = -100;

                for (int i = 0; i < lengthOf(textLabels); i++) {
                    if (textLabels[i].isActive()) {
                        textLabels[i].release();
                    }
                }

                menuCounters[3] = WARNING_TEXT_FRAMES;

                textLabels[0].setText(introTexts[0][0], "FONT_SYSTEM_BOLD", 30, 1);
                textLabels[1].setText(introTexts[0][1], "FONT_SYSTEM_BOLD", 30, 1);
                textLabels[2].setText(introSubText, "FONT_SYSTEM_BOLD", 30, 1);
            }
        } else if (menuCounters[1] == STATE_ZOOM_TO_BASE) {
            // Gravity-like fall, 40 added to the velocity each frame. menuCounters[0] reaches its
            // cap of 178 on the ninth frame (9 × 20 = 180).
            menuVelocities[0] += 40;
            menuOffsetsY[0] += menuVelocities[0];
            menuCounters[0] += 20;
            if (menuCounters[0] > 178) {
                menuCounters[0] = 178;
                menuCounters[1] = STATE_RESET_WORLD;
                menuOffsetsY[1] = -600;
                menuFloats[0] = 0.0f;
            }
        } else if (menuCounters[1] == STATE_RESET_WORLD) {
            // Multiplying by 0.7 and truncating to int shrinks -600 toward 0, and the value
            // reaches exactly 0 after a finite number of frames.
            menuOffsetsY[1] *= 0.7;
            if (menuOffsetsY[1] >= 0) {
                menuOffsetsY[1] = 0;
                menuCounters[1] = STATE_PLAYER_INPUT;
            }
        } else if (menuCounters[1] == STATE_PLAYER_INPUT) {
            // A 6-degree step gives a bob of ±10 pixels with a 60-frame period.
            menuFloats[0] += 6.0f;
            menuOffsetsY[2] = (int) (10.0f * MathUtil.sinDegrees(menuFloats[0]));

            // Tutorial stage in tutorialFlags[9]: 0 waits 60 frames and then requests the first
            // popup (set to 1). At 2, only option button 4 works. At 3 and above, all options work
            // and coin costs apply.
            if (tutorialFlags[9] == 0) {
                menuCounters[27]++;

                if (menuCounters[27] >= 60) {
                    drawFrame();
                    menuCounters[27] = 0;
                    tutorialFlags[9] = 1;
                    tutorialActive = true;
                    for (int i = 0; i < lengthOf(popupCounters); i++) {
                        popupCounters[i] = 0;
                    }
                    return false;
                }
            }

            if (tutorialFlags[9] >= 2) {
                menuCounters[28]++;
                if (menuButtonCounters[1] >= 1) {
                    menuButtonCounters[1]++;
                    // A button counter above 0 means its press animation is running. It advances
                    // one step per frame, and the action fires only once the counter passes the
                    // last index of scaleTable. Only one button animates at a time, in the order
                    // of this else-if chain.
                    if (menuButtonCounters[1] > lengthOf(scaleTable) - 1) {
                        menuButtonCounters[1] = 0;
                        selectedOption = 0;
                        menuFlags[1] = true;

                        // The shortage warning appears only once costs apply, and it holds the top
                        // two labels for WARNING_TEXT_FRAMES before the tips resume.
                        if (tutorialFlags[9] >= 3 && (coins < optionCosts[selectedOption])) {
                            menuCounters[3] = WARNING_TEXT_FRAMES;
                            textLabels[0].setText(shortageTexts[0][0], "FONT_SYSTEM_BOLD", 30, 1);
                            textLabels[1].setText(shortageTexts[0][1], "FONT_SYSTEM_BOLD", 30, 1);
                        }

                        textLabels[3].setText(optionNames[selectedOption], "FONT_SYSTEM_BOLD", 30, 1);
                        textLabels[4].setText(optionDescriptions[selectedOption][0], "FONT_SYSTEM_BOLD", 30, 1);
                        textLabels[5].setText(optionDescriptions[selectedOption][1], "FONT_SYSTEM_BOLD", 30, 1);
                    }
                } else if (menuButtonCounters[2] >= 1) {
                    menuButtonCounters[2]++;
                    if (menuButtonCounters[2] > lengthOf(scaleTable) - 1) {
                        menuButtonCounters[2] = 0;
                        selectedOption = 1;
                        menuFlags[1] = true;

                        if (tutorialFlags[9] >= 3 && (coins < optionCosts[selectedOption])) {
                            menuCounters[3] = WARNING_TEXT_FRAMES;
                            textLabels[0].setText(shortageTexts[0][0], "FONT_SYSTEM_BOLD", 30, 1);
                            textLabels[1].setText(shortageTexts[0][1], "FONT_SYSTEM_BOLD", 30, 1);
                        }

                        textLabels[3].setText(optionNames[selectedOption], "FONT_SYSTEM_BOLD", 30, 1);
                        textLabels[4].setText(optionDescriptions[selectedOption][0], "FONT_SYSTEM_BOLD", 30, 1);
                        textLabels[5].setText(optionDescriptions[selectedOption][1], "FONT_SYSTEM_BOLD", 30, 1);
                    }
                } else if (menuButtonCounters[3] >= 1) {
                    menuButtonCounters[3]++;
                    if (menuButtonCounters[3] > lengthOf(scaleTable) - 1) {
                        menuButtonCounters[3] = 0;
                        selectedOption = 2;
                        menuFlags[1] = true;

                        if (tutorialFlags[9] >= 3 && (coins < optionCosts[selectedOption])) {
                            menuCounters[3] = WARNING_TEXT_FRAMES;
                            textLabels[0].setText(shortageTexts[0][0], "FONT_SYSTEM_BOLD", 30, 1);
                            textLabels[1].setText(shortageTexts[0][1], "FONT_SYSTEM_BOLD", 30, 1);
                        }

                        textLabels[3].setText(optionNames[selectedOption], "FONT_SYSTEM_BOLD", 30, 1);
                        textLabels[4].setText(optionDescriptions[selectedOption][0], "FONT_SYSTEM_BOLD", 30, 1);
                        textLabels[5].setText(optionDescriptions[selectedOption][1], "FONT_SYSTEM_BOLD", 30, 1);
                    }
                } else if (menuButtonCounters[4] >= 1) {
                    menuButtonCounters[4]++;
                    if (menuButtonCounters[4] > lengthOf(scaleTable) - 1) {
                        menuButtonCounters[4] = 0;
                        selectedOption = 3;
                        menuFlags[1] = true;

                        if (tutorialFlags[9] >= 3 && (coins < optionCosts[selectedOption])) {
                            menuCounters[3] = WARNING_TEXT_FRAMES;
                            textLabels[0].setText(shortageTexts[0][0], "FONT_SYSTEM_BOLD", 30, 1);
                            textLabels[1].setText(shortageTexts[0][1], "FONT_SYSTEM_BOLD", 30, 1);
                        }

                        textLabels[3].setText(optionNames[selectedOption], "FONT_SYSTEM_BOLD", 30, 1);
                        textLabels[4].setText(optionDescriptions[selectedOption][0], "FONT_SYSTEM_BOLD", 30, 1);
                        textLabels[5].setText(optionDescriptions[selectedOption][1], "FONT_SYSTEM_BOLD", 30, 1);
                    }
                } else if (menuButtonCounters[5] >= 1) {
                    menuButtonCounters[5]++;
                    if (menuButtonCounters[5] > lengthOf(scaleTable) - 1) {
                        menuButtonCounters[5] = 0;
                        drawFrame();

                        // Closing the menu clears every menu array and restores the header and
                        // button labels. It then restarts the stage music with the same track
                        // selection used at battle start.
                        for (int i = 0; i < lengthOf(menuFlags); i++) {
                            menuFlags[i] = false;
                        }

                        for (int i = 0; i < lengthOf(menuCounters); i++) {
                            menuCounters[i] = 0;
                        }

                        for (int i = 0; i < lengthOf(menuOffsetsX); i++) {
                            menuOffsetsX[i] = 0;
                        }

                        for (int i = 0; i < lengthOf(menuValues); i++) {
                            menuValues[i] = 0;
                        }

                        for (int i = 0; i < lengthOf(menuOffsetsY); i++) {
                            menuOffsetsY[i] = 0;
                        }

                        for (int i = 0; i < lengthOf(menuVelocities); i++) {
                            menuVelocities[i] = 0;
                        }

                        for (int i = 0; i < lengthOf(shakeOffsetsX); i++) {
                            shakeOffsetsX[i] = 0;
                        }

                        for (int i = 0; i < lengthOf(shakeOffsetsY); i++) {
                            shakeOffsetsY[i] = 0;
                        }

                        for (int i = 0; i < lengthOf(menuFloats); i++) {
                            menuFloats[i] = 0.0f;
                        }

                        for (int i = 0; i < lengthOf(textLabels); i++) {
                            if (textLabels[i].isActive()) {
                                textLabels[i].release();
                            }
                        }

                        textLabels[0].setText(commonTexts[5], "FONT_SYSTEM_BOLD", 30, 1);

                        for (int i = 0; i < 4; i++) {
                            textLabels[i + 1].setText(tipHeaders[0][i], "FONT_SYSTEM_BOLD", 30, 1);
                        }

                        for (int i = 0; i < lengthOf(buttonLabels[1]); i++) {
                            textLabels[i + 10].setText(buttonLabels[1][i], "FONT_SYSTEM_BOLD", 30, 1);
                        }

                        tempValues[0] = 0;

                        // Stage 47 picks a music offset from stageVariant (0..9). Offsets of 1 and
                        // above are bumped by one, so variants 1..9 map to 2..10. Special stages
                        // 49 and 50 force an offset of 2.
                        for (int i = 0; i < 10; i++) {
                            if (world == i && battleState[0] == 47) {
                                tempValues[0] = i;
                                break;
                            }
                        }

                        if (tempValues[0] >= 1) {
                            tempValues[0]++;
                        }

                        if (specialStageFlag && (battleState[0] == 49 || battleState[0] == 50)) {
                            tempValues[0] = 2;
                        }

                        // musicIds is laid out three entries per stage. Entry 0 is used when
                        // settings[4] is 0, and entry 2 otherwise. For example, stage 47 with
                        // variant 3 gives index (47+4)*3 = 153 or 155.
                        if (settings[4] == 0) {
                            SoundManager.getInstance().stopSound(-1);
                            SoundManager.getInstance().playDefault(musicIds[(battleState[0] + tempValues[0]) * 3]);
                        } else {
                            SoundManager.getInstance().stopSound(-1);
                            SoundManager.getInstance().playDefault(musicIds[(battleState[0] + tempValues[0]) * 3 + 2]);
                        }

                        return false;
                    }
                } else if (menuButtonCounters[6] >= 1) {
                    menuButtonCounters[6]++;
                    if (menuButtonCounters[6] > lengthOf(scaleTable) - 1) {
                        menuButtonCounters[6] = 0;

                        // Buying deducts the cost and starts the effect. With too few coins,
                        // dialog 1 is raised instead and the menu stays open. In the tutorial
                        // stage, the option is free and the flag moves on to 3.
                        if (tutorialFlags[9] >= 3) {
                            if (coins >= optionCosts[selectedOption]) {
                                coins -= optionCosts[selectedOption];
                                textLabels[0].setText(confirmTexts[0][0], "FONT_SYSTEM_BOLD", 30, 1);
                                textLabels[1].setText(confirmTexts[0][1], "FONT_SYSTEM_BOLD", 30, 1);
                                menuFlags[1] = false;
                                menuCounters[1] = STATE_RETURN_TO_RESULT;
                            } else {
                                drawFrame();

                                roundEnded = true;
                                popupId = 1;

                                return false;
                            }
                        } else {
                            textLabels[0].setText(confirmTexts[0][0], "FONT_SYSTEM_BOLD", 30, 1);
                            textLabels[1].setText(confirmTexts[0][1], "FONT_SYSTEM_BOLD", 30, 1);
                            tutorialFlags[9] = 3;
                            menuFlags[1] = false;
                            menuCounters[1] = STATE_RETURN_TO_RESULT;
                        }
                    }
                } else if (menuButtonCounters[7] >= 1) {
                    menuButtonCounters[7]++;
                    if (menuButtonCounters[7] > lengthOf(scaleTable) - 1) {
                        menuButtonCounters[7] = 0;
                        menuFlags[1] = false;

                        if (tutorialFlags[9] >= 3) {
                            if (coins < optionCosts[selectedOption]) {
                                int nNum = MathUtil.randomInt(lengthOf(tipTexts));
                                textLabels[0].setText(tipTexts[nNum][0], "FONT_SYSTEM_BOLD", 30, 1);
                                textLabels[1].setText(tipTexts[nNum][1], "FONT_SYSTEM_BOLD", 30, 1);
                            }
                        }
                    }
                } else if (exitCounters[14] >= 1) {
                    exitCounters[14]++;
                    if (exitCounters[14] > lengthOf(scaleTable) - 1) {
                        exitCounters[14] = 0;

                        // The first exit shows the tutorial popup with the music at half volume
                        // rather than leaving. tutorialFlags[8] makes this happen only once.
                        if (tutorialFlags[8] == 0) {
                            drawFrame();
                            tutorialFlags[8] = 1;
                            tutorialActive = true;
                            for (int i = 0; i < lengthOf(popupCounters); i++) {
                                popupCounters[i] = 0;
                            }

                            SoundManager.getInstance().setMusicVolume(50);

                            return false;
                        } else {
                            // With 900000 or more coins, leaving is blocked by dialog 10000.
                            // Otherwise the scene switches to scene 0.
                            if (coins >= 900000) {
                                drawFrame();
                                roundEnded = true;
                                popupId = 10000;

                                return false;
                            }

                            drawFrame();
                            requestType = 0;
                            requestPending = true;

                            return false;
                        }
                    }
                } else {
                    if (!menuFlags[1]) {
                        if (tutorialFlags[9] >= 3) {
                            // Each hover sound plays once on entering a button. The hover flag is
                            // cleared as soon as the touch leaves the button or lifts.
                            if (isTouching() && isTouchInRect(menuButtonRects[1][0], menuButtonRects[1][1], menuButtonRects[1][2], menuButtonRects[1][3])) {
                                if (!menuButtonHover[1]) {
                                    SoundManager.getInstance().playDefault(10);
                                    menuButtonHover[1] = true;
                                }
                            } else {
                                menuButtonHover[1] = false;
                            }

                            if (isTouching() && isTouchInRect(menuButtonRects[2][0], menuButtonRects[2][1], menuButtonRects[2][2], menuButtonRects[2][3])) {
                                if (!menuButtonHover[2]) {
                                    SoundManager.getInstance().playDefault(10);
                                    menuButtonHover[2] = true;
                                }
                            } else {
                                menuButtonHover[2] = false;
                            }

                            if (isTouching() && isTouchInRect(menuButtonRects[3][0], menuButtonRects[3][1], menuButtonRects[3][2], menuButtonRects[3][3])) {
                                if (!menuButtonHover[3]) {
                                    SoundManager.getInstance().playDefault(10);
                                    menuButtonHover[3] = true;
                                }
                            } else {
                                menuButtonHover[3] = false;
                            }
                        }

                        if (tutorialFlags[9] >= 2) {
                            if (isTouching() && isTouchInRect(menuButtonRects[4][0], menuButtonRects[4][1], menuButtonRects[4][2], menuButtonRects[4][3])) {
                                if (!menuButtonHover[4]) {
                                    SoundManager.getInstance().playDefault(10);
                                    menuButtonHover[4] = true;
                                }
                            } else {
                                menuButtonHover[4] = false;
                            }
                        }

                        if (tutorialFlags[9] >= 3) {
                            if (isTouchReleased() && isTouchInRect(menuButtonRects[1][0], menuButtonRects[1][1], menuButtonRects[1][2], menuButtonRects[1][3])) {
                                SoundManager.getInstance().playDefault(11);
                                menuButtonCounters[1]++;
                            }
                            if (isTouchReleased() && isTouchInRect(menuButtonRects[2][0], menuButtonRects[2][1], menuButtonRects[2][2], menuButtonRects[2][3])) {
                                SoundManager.getInstance().playDefault(11);
                                menuButtonCounters[2]++;
                            }
                            if (isTouchReleased() && isTouchInRect(menuButtonRects[3][0], menuButtonRects[3][1], menuButtonRects[3][2], menuButtonRects[3][3])) {
                                SoundManager.getInstance().playDefault(11);
                                menuButtonCounters[3]++;
                            }
                        }

                        if (tutorialFlags[9] >= 2) {
                            if (isTouchReleased() && isTouchInRect(menuButtonRects[4][0], menuButtonRects[4][1], menuButtonRects[4][2], menuButtonRects[4][3])) {
                                SoundManager.getInstance().playDefault(11);
                                menuButtonCounters[4]++;
                            }
                        }
                    } else {
                        if (isTouching() && isTouchInRect(menuButtonRects[6][0], menuButtonRects[6][1], menuButtonRects[6][2], menuButtonRects[6][3])) {
                            if (!menuButtonHover[6]) {
                                SoundManager.getInstance().playDefault(10);
                                menuButtonHover[6] = true;
                            }
                        } else {
                            menuButtonHover[6] = false;
                        }

                        if (tutorialFlags[9] >= 3) {
                            if (isTouching() && isTouchInRect(menuButtonRects[7][0], menuButtonRects[7][1], menuButtonRects[7][2], menuButtonRects[7][3])) {
                                if (!menuButtonHover[7]) {
                                    SoundManager.getInstance().playDefault(10);
                                    menuButtonHover[7] = true;
                                }
                            } else {
                                menuButtonHover[7] = false;
                            }
                        }

                        // Sound 15 signals an unaffordable confirm. The press still animates, and
                        // the shortage is handled when the animation finishes.
                        if (isTouchReleased() && isTouchInRect(menuButtonRects[6][0], menuButtonRects[6][1], menuButtonRects[6][2], menuButtonRects[6][3])) {
                            if (tutorialFlags[9] >= 3) {
                                if (coins >= optionCosts[selectedOption]) {
                                    SoundManager.getInstance().playDefault(14);
                                } else {
                                    SoundManager.getInstance().playDefault(15);
                                }
                            } else {
                                SoundManager.getInstance().playDefault(14);
                            }
                            menuButtonCounters[6]++;
                        } else if (isTouchReleased() && isTouchInRect(menuButtonRects[7][0], menuButtonRects[7][1], menuButtonRects[7][2], menuButtonRects[7][3])) {
                            if (tutorialFlags[9] >= 3) {
                                SoundManager.getInstance().playDefault(11);
                                menuButtonCounters[7]++;
                            }
                        }
                    }

                    if (tutorialFlags[9] >= 3) {
                        if (isTouching() && isTouchInRect(menuButtonRects[5][0], menuButtonRects[5][1], menuButtonRects[5][2], menuButtonRects[5][3])) {
                            if (!menuButtonHover[5]) {
                                SoundManager.getInstance().playDefault(10);
                                menuButtonHover[5] = true;
                            }
                        } else {
                            menuButtonHover[5] = false;
                        }

                        if (isTouching() && isTouchInRect(buttonRects[14][0], buttonRects[14][1], buttonRects[14][2], buttonRects[14][3])) {
                            if (!hitFlags[14]) {
                                SoundManager.getInstance().playDefault(10);
                                hitFlags[14] = true;
                            }
                        } else {
                            hitFlags[14] = false;
                        }

                        if (isTouchReleased() && isTouchInRect(menuButtonRects[5][0], menuButtonRects[5][1], menuButtonRects[5][2], menuButtonRects[5][3])) {
                            SoundManager.getInstance().playDefault(11);
                            menuButtonCounters[5]++;
                        } else {
                            // The back key closes the whole menu when no option is open. With an
                            // option open, it only cancels the option, the same as button 7.
                            if (isBackPressed() && !menuFlags[1]) {
                                menuButtonCounters[5] = 0;

                                drawFrame();

                                for (int i = 0; i < lengthOf(menuFlags); i++) {
                                    menuFlags[i] = false;
                                }

                                for (int i = 0; i < lengthOf(menuCounters); i++) {
                                    menuCounters[i] = 0;
                                }

                                for (int i = 0; i < lengthOf(menuOffsetsX); i++) {
                                    menuOffsetsX[i] = 0;
                                }

                                for (int i = 0; i < lengthOf(menuValues); i++) {
                                    menuValues[i] = 0;
                                }

                                for (int i = 0; i < lengthOf(menuOffsetsY); i++) {
                                    menuOffsetsY[i] = 0;
                                }

                                for (int i = 0; i < lengthOf(menuVelocities); i++) {
                                    menuVelocities[i] = 0;
                                }

                                for (int i = 0; i < lengthOf(shakeOffsetsX); i++) {
                                    shakeOffsetsX[i] = 0;
                                }

                                for (int i = 0; i < lengthOf(shakeOffsetsY); i++) {
                                    shakeOffsetsY[i] = 0;
                                }

                                for (int i = 0; i < lengthOf(menuFloats); i++) {
                                    menuFloats[i] = 0.0f;
                                }

                                for (int i = 0; i < lengthOf(textLabels); i++) {
                                    if (textLabels[i].isActive()) {
                                        textLabels[i].release();
                                    }
                                }

                                textLabels[0].setText(commonTexts[5], "FONT_SYSTEM_BOLD", 30, 1);

                                for (int i = 0; i < 4; i++) {
                                    textLabels[i + 1].setText(tipHeaders[0][i], "FONT_SYSTEM_BOLD", 30, 1);
                                }

                                for (int i = 0; i < lengthOf(buttonLabels[1]); i++) {
                                    textLabels[i + 10].setText(buttonLabels[1][i], "FONT_SYSTEM_BOLD", 30, 1);
                                }

                                tempValues[0] = 0;
                                for (int i = 0; i < 10; i++) {
                                    if (world == i && battleState[0] == 47) {
                                        tempValues[0] = i;
                                        break;
                                    }
                                }

                                if (tempValues[0] >= 1) {
                                    tempValues[0]++;
                                }

                                if (specialStageFlag && (battleState[0] == 49 || battleState[0] == 50)) {
                                    tempValues[0] = 2;
                                }

                                if (settings[4] == 0) {
                                    SoundManager.getInstance().stopSound(-1);
                                    SoundManager.getInstance().playDefault(musicIds[(battleState[0] + tempValues[0]) * 3]);
                                } else {
                                    SoundManager.getInstance().stopSound(-1);
                                    SoundManager.getInstance().playDefault(musicIds[(battleState[0] + tempValues[0]) * 3 + 2]);
                                }

                                return false;
                            } else if (isBackPressed() && menuFlags[1]) {
                                if (tutorialFlags[9] >= 3) {
                                    menuButtonCounters[7] = 0;
                                    menuFlags[1] = false;

                                    if (coins < optionCosts[selectedOption]) {
                                        int nNum = MathUtil.randomInt(lengthOf(tipTexts));
                                        textLabels[0].setText(tipTexts[nNum][0], "FONT_SYSTEM_BOLD", 30, 1);
                                        textLabels[1].setText(tipTexts[nNum][1], "FONT_SYSTEM_BOLD", 30, 1);
                                    }
                                }
                            } else if (isTouchReleased() && isTouchInRect(buttonRects[14][0], buttonRects[14][1], buttonRects[14][2], buttonRects[14][3])) {
                                SoundManager.getInstance().playDefault(11);
                                exitCounters[14]++;
                            }
                        }
                    }
                }

                // The tip text changes every WARNING_TEXT_FRAMES frames while browsing. With an
                // option open, it changes only when that option is affordable, so a shortage
                // warning stays on screen.
                if (!menuFlags[1]) {
                    menuCounters[3]--;

                    if (menuCounters[3] <= 0) {
                        int nNum = MathUtil.randomInt(lengthOf(tipTexts));

                        textLabels[0].setText(tipTexts[nNum][0], "FONT_SYSTEM_BOLD", 30, 1);
                        textLabels[1].setText(tipTexts[nNum][1], "FONT_SYSTEM_BOLD", 30, 1);

                        menuCounters[3] = WARNING_TEXT_FRAMES;
                    }
                } else {
                    if (tutorialFlags[9] >= 3) {
                        if (coins >= optionCosts[selectedOption]) {
                            menuCounters[3]--;

                            if (menuCounters[3] <= 0) {
                                int nNum = MathUtil.randomInt(lengthOf(tipTexts));

                                textLabels[0].setText(tipTexts[nNum][0], "FONT_SYSTEM_BOLD", 30, 1);
                                textLabels[1].setText(tipTexts[nNum][1], "FONT_SYSTEM_BOLD", 30, 1);

                                menuCounters[3] = WARNING_TEXT_FRAMES;
                            }
                        }
                    } else {
                        menuCounters[3]--;

                        if (menuCounters[3] <= 0) {
                            int nNum = MathUtil.randomInt(lengthOf(tipTexts));

                            textLabels[0].setText(tipTexts[nNum][0], "FONT_SYSTEM_BOLD", 30, 1);
                            textLabels[1].setText(tipTexts[nNum][1], "FONT_SYSTEM_BOLD", 30, 1);

                            menuCounters[3] = WARNING_TEXT_FRAMES;
                        }
                    }
                }
            }
        } else if (menuCounters[1] == STATE_RETURN_TO_RESULT) {
            menuCounters[5]++;

            // Lift-away schedule for the panel. Frames 2 to 29 rise by 1 every third frame, 30 to
            // 39 every second frame, 40 to 49 every frame, and frame 50 by 2. After that, the
            // velocity doubles each frame (-2, -4, -8 and so on) until the panel passes -2000.
            if (menuCounters[5] == 1) {
                menuOffsetsY[1] = 0;
                menuVelocities[1] = -2;
            } else if (menuCounters[5] <= 50) {
                if (menuCounters[5] / 10 <= 2) {
                    if (menuCounters[5] % 3 == 0) {
                        menuOffsetsY[1]--;
                    }
                } else if (menuCounters[5] / 10 <= 3) {
                    if (menuCounters[5] % 2 == 0) {
                        menuOffsetsY[1]--;
                    }
                } else if (menuCounters[5] / 10 <= 4) {
                    menuOffsetsY[1]--;
                } else if (menuCounters[5] / 10 <= 5) {
                    menuOffsetsY[1] -= 2;
                }
            } else {
                menuOffsetsY[1] += menuVelocities[1];
                menuVelocities[1] += menuVelocities[1];
            }

            if (menuOffsetsY[1] <= -2000) {
                // Once the panel is off screen, state 5 plays the chosen option's effect.
                menuCounters[1] = 5;
            }
        }

        // Zoom-out runs in both the lift-away state and the effect state until menuCounters[26] is
        // set by the end of the effect. After that only the zoom-back branch below moves zoom.
        if (menuCounters[1] == 4 || menuCounters[1] == 5) {
            if (menuCounters[26] == 0) {
                menuCounters[21]++;
                if (menuCounters[21] == 1) {
                    // These values are captured once, on the first zoom frame, so the per-frame
                    // step stays constant while zoom changes: the span, the starting zoom, and the
                    // starting scroll.
                    menuCounters[20] = zoom - battleState[28] * 100;
                    menuCounters[22] = zoom;
                    menuCounters[23] = battleState[5];
                }

                tempValues[0] = zoom / 100;
                tempValues[1] = zoom / 100;

                float fScaleOld = tempValues[0] / 100.0f;

                // menuCounters[20] is the span from the starting zoom down to the floor
                // battleState[28]*100. Taking 1/200 of it per frame reaches the floor in about 200
                // frames. For example, zoom 10000 with floor 5000 gives a span of 5000 and a step
                // of 25.
                zoom -= menuCounters[20] / 200;

                // zoom is stored in hundredths of a percent: 10000 is 100%, or scale 1.0. It must
                // stay between battleState[28]*100 and 10000. It is clamped both before and after
                // the scroll loop.
                if (zoom < battleState[28] * 100) {
                    zoom = battleState[28] * 100;
                } else if (zoom > 10000) {
                    zoom = 10000;
                }

                tempValues[0] = zoom / 100;
                tempValues[2] = zoom / 100;

                float fScaleNew = tempValues[0] / 100.0f;
                tempValues[0] = tempValues[1] - tempValues[2];

                float fScaleX = 0.0f;
                float fScaleLag = 0.0f;

                // tempValues[0] holds the zoom change in whole percent, old minus new. The loop
                // walks it to zero one percent at a time. fScaleLag trails fScaleX by one step, so
                // each pass compensates a single 0.01 change. A zero difference still runs the
                // body once with no scale change.
                do {
                    if (tempValues[0] > 0) {
                        tempValues[0]--;
                        if (fScaleX != 0.0f) {
                            fScaleLag -= 0.01f;
                        }
                        fScaleX -= 0.01f;
                    } else if (tempValues[0] != 0) {
                        tempValues[0]++;
                        if (fScaleX != 0.0f) {
                            fScaleLag += 0.01f;
                        }
                        fScaleX += 0.01f;
                    }

                    // Modifies the scroll so that the viewport doesn't change when the zoom changes

                    int nSX_Unit1 = -((battleState[5] + 5) / 10);
                    // The scroll is stepped once per 0.01 of scale so that the world point under
                    // the screen centre stays put. battleState[5] is held in tenths of a world
                    // unit, and the +5 before dividing by 10 rounds to the nearest unit. For
                    // example, 1234 gives -(1239/10) = -123.
                    int nSX_World1 = (int) (getScreenWidth() / 2 / (fScaleOld + fScaleX) - nSX_Unit1);
                    battleState[5] = (int) -(((nSX_Unit1 + nSX_World1) * (fScaleOld + fScaleLag) / (fScaleOld + fScaleX) - nSX_World1) * 10.0f);

                    if (battleState[5] < 0) {
                        battleState[5] = 0;
                    }
                } while (tempValues[0] != 0);

                if (zoom < battleState[28] * 100) {
                    zoom = battleState[28] * 100;
                } else if (zoom > 10000) {
                    zoom = 10000;
                }

                tempValues[1] = zoom / 100;

                float fScale = tempValues[1] / 100.0f;

                if (battleState[5] < 0) {
                    battleState[5] = 0;

                    if (battleState[14] == 0) {
                        battleState[12] = 0;
                    }
                } else if (battleState[5] > (int) ((stageLengths[0] * fScale - 9600) / fScale)) {
                    battleState[5] = (int) ((stageLengths[0] * fScale - 9600) / fScale);

                    if (battleState[14] == 0) {
                        battleState[12] = 0;
                    }
                }
            }
        }

        if (menuCounters[1] == 5) {
            menuCounters[6]++;

            // The effect for option 0 starts its follow-up 40 frames before its lead animation
            // ends. Effect id 3 is cut off at frame 380.
            int frameMargin = 0;

            if (selectedOption == 0) {
                frameMargin = 40;
            }

            if (menuCounters[6] == 1) {
                if (selectedOption == 0) {
                    SoundManager.getInstance().playDefault(35);
                }

                if (selectedOption == 1) {
                    SoundManager.getInstance().playDefault(38);
                }

                if (selectedOption == 2) {
                    SoundManager.getInstance().playDefault(39);
                }

                if (selectedOption == 3) {
                    SoundManager.getInstance().playDefault(40);
                }
            }

            if (menuCounters[6] >= effectAnimations[optionEffectIds[selectedOption]][0].getFrameCount() - frameMargin || (optionEffectIds[selectedOption] == 3 && menuCounters[6] >= 380)) {
                // The lead counter is pinned at the last frame so the lead animation holds while
                // the follow-up plays.
                menuCounters[6] = effectAnimations[optionEffectIds[selectedOption]][0].getFrameCount();

                boolean blEnd = false;

                if (selectedOption == 0) {
                    // Three staggered bursts follow, each starting 30 frames after the previous
                    // one. Each plays sound 36 on its first frame and 37 on frame 32. The effect
                    // ends when the third burst reaches its last frame.
                    menuCounters[7]++;

                    if (menuCounters[7] == 1) {
                        SoundManager.getInstance().playDefault(36);
                    }

                    if (menuCounters[7] == 32) {
                        SoundManager.getInstance().playDefault(37);
                    }

                    if (menuCounters[7] >= 30) {
                        menuCounters[8]++;

                        if (menuCounters[7] >= effectAnimations[1][1].getFrameCount()) {
                            menuCounters[7] = effectAnimations[1][1].getFrameCount();
                        }
                    }

                    if (menuCounters[8] == 1) {
                        SoundManager.getInstance().playDefault(36);
                    }

                    if (menuCounters[8] == 32) {
                        SoundManager.getInstance().playDefault(37);
                    }

                    if (menuCounters[8] >= 30) {
                        menuCounters[9]++;

                        if (menuCounters[8] >= effectAnimations[1][1].getFrameCount()) {
                            menuCounters[8] = effectAnimations[1][1].getFrameCount();
                        }
                    }

                    if (menuCounters[9] == 1) {
                        SoundManager.getInstance().playDefault(36);
                    }

                    if (menuCounters[9] == 32) {
                        SoundManager.getInstance().playDefault(37);
                    }

                    if (menuCounters[9] >= effectAnimations[1][1].getFrameCount()) {
                        menuCounters[9] = effectAnimations[1][1].getFrameCount();

                        blEnd = true;
                    }
                } else if (selectedOption == 1) {
                    menuCounters[7]++;

                    // A unit whose id is not in the deck falls back to slot 0's model position.
                    int slot = 0;

                    if (menuCounters[7] == 1) {
                        effectFlags[2] = 1;
                        if (effectFlags[2] == 1) {
                            for (int unitIndex = 1; unitIndex < lengthOf(units[1]); unitIndex++) {
                                if (units[1][unitIndex][0] != 0 && units[1][unitIndex][1] != 4) {
                                    for (int deckIndex = 0; deckIndex < 10; deckIndex++) {
                                        if (deckUnitIds[deckIndex] == units[1][unitIndex][0]) {
                                            slot = deckIndex;
                                            break;
                                        }
                                    }

                                    unitModels[slot].getPart(0).getAnimator().computePosition(unitModels[slot], unitModels[slot].getPart(0).getAnimIndex(), unitModels[slot].getPart(0).getFrameIndex(), tempPoint);
                                    // Per-unit effect fields: [30] is the target x (model position
                                    // × 10), [32] the step, [31] frames elapsed, and [33] a random
                                    // delay of 10 plus up to 60 frames.
                                    units[1][unitIndex][30] = tempPoint.x * 10 + 0;
                                    units[1][unitIndex][32] = 10;
                                    units[1][unitIndex][31] = 0;
                                    units[1][unitIndex][33] = MathUtil.randomInt(60) + 10;
                                }
                            }
                        }
                    }

                    if (menuCounters[7] >= 1) {
                        for (int unitIndex = 1; unitIndex < lengthOf(units[1]); unitIndex++) {
                            if (units[1][unitIndex][0] != 0 && units[1][unitIndex][1] != 4) {
                                // Units creep 1 per frame until their delay passes, then move by a
                                // step that doubles each frame. The step is capped, and position
                                // [3] is never allowed below the target [30].
                                if (units[1][unitIndex][31] >= units[1][unitIndex][33]) {
                                    units[1][unitIndex][3] -= units[1][unitIndex][32];
                                    units[1][unitIndex][32] += units[1][unitIndex][32];
                                    if (units[1][unitIndex][32] >= 100000) {
                                        units[1][unitIndex][32] = 1000000;
                                    }
                                } else {
                                    units[1][unitIndex][3]--;
                                }

                                units[1][unitIndex][31]++;

                                if (units[1][unitIndex][30] >= units[1][unitIndex][3]) {
                                    units[1][unitIndex][3] = units[1][unitIndex][30];
                                }
                            }
                        }
                    }

                    // At the last frame, every affected unit is snapped to its model position.
                    // effectFlags[2] makes this snap run once.
                    if (menuCounters[7] >= effectAnimations[2][1].getFrameCount()) {
                        menuCounters[7] = effectAnimations[2][1].getFrameCount();

                        if (effectFlags[2] == 1) {
                            for (int unitIndex = 1; unitIndex < lengthOf(units[1]); unitIndex++) {
                                if (units[1][unitIndex][0] != 0 && units[1][unitIndex][1] != 4) {
                                    for (int deckIndex = 0; deckIndex < 10; deckIndex++) {
                                        if (deckUnitIds[deckIndex] == units[1][unitIndex][0]) {
                                            slot = deckIndex;
                                            break;
                                        }
                                    }

                                    unitModels[slot].getPart(0).getAnimator().computePosition(unitModels[slot], unitModels[slot].getPart(0).getAnimIndex(), unitModels[slot].getPart(0).getFrameIndex(), tempPoint);
                                    units[1][unitIndex][3] = tempPoint.x * 10 + 0;
                                }
                            }

                            effectFlags[2] = 0;
                        }

                        blEnd = true;
                    }
                } else if (selectedOption == 2) {
                    menuCounters[7]++;

                    if (menuCounters[7] == 1) {
                        shakeOffsetsX[0] = MathUtil.randomInt(20) - 10;
                        shakeOffsetsY[0] = MathUtil.randomInt(20) - 5;
                    }

                    // Ten shake counters (menuCounters[7..16]) form a cascade in which each starts
                    // once the previous one reaches frame 6. Each new shake offset is rerolled
                    // until it differs from the one before.
                    for (int i = 0; i < 9; i++) {
                        if (menuCounters[i + 7] >= 6) {
                            menuCounters[i + 8]++;

                            if (menuCounters[i + 8] == 1) {
                                do {
                                    shakeOffsetsX[i + 1] = MathUtil.randomInt(20) - 10;
                                    shakeOffsetsY[i + 1] = MathUtil.randomInt(20) - 5;
                                } while (shakeOffsetsX[i] == shakeOffsetsX[i + 1] && shakeOffsetsY[i] == shakeOffsetsY[i + 1]);
                            }
                        }
                    }

                    // Counters 0 to 8 only hold at the last frame. The tenth one reaching the end
                    // finishes the effect.
                    for (int i = 0; i < 10; i++) {
                        if (i <= 8) {
                            if (menuCounters[i + 7] >= effectAnimations[0][1].getFrameCount()) {
                                menuCounters[i + 7] = effectAnimations[0][1].getFrameCount();
                            }
                        } else if (menuCounters[i + 7] >= effectAnimations[0][1].getFrameCount()) {
                            menuCounters[i + 7] = effectAnimations[0][1].getFrameCount();

                            blEnd = true;
                        }
                    }
                } else if (selectedOption == 3) {
                    if (menuCounters[7] == 0) {
                        // The fade takes about 26 frames at 10 per frame up to 255. The offsets
                        // then halve each frame, and integer halving of a positive value always
                        // reaches 0, which ends the effect and empties the gauge.
                        menuOffsetsX[0] = getScreenWidth() / 2 - 82 - 4;
                        menuOffsetsY[2] = getScreenHeight() / 2 - 23 - 64 - 60;
                    }

                    menuCounters[7] += 10;

                    if (menuCounters[7] >= 255) {
                        menuCounters[7] = 255;

                        menuOffsetsX[0] /= 2;
                        menuOffsetsY[2] /= 2;

                        if (menuOffsetsX[0] <= 0 && menuOffsetsY[2] <= 0) {
                            gaugeValue = 0;

                            blEnd = true;
                        }
                    }
                } else {
                    blEnd = true;
                }

                if (blEnd) {
                    // Zoom-back stage: menuCounters[0] drops 20 per frame, and menuCounters[26]
                    // stops the zoom-out branch from running again.
                    menuCounters[0] -= 20;
                    menuCounters[26] = 1;

                    if (menuCounters[0] <= 0) {
                        menuCounters[0] = 0;
                    }

                    menuCounters[21] = 0;
                    menuCounters[24]++;

                    // menuCounters[25] is taken once, on the first zoom-back frame, as two fifths
                    // of the span.
                    if (menuCounters[24] == 1) {
                        menuCounters[25] = menuCounters[20] / 5 * 2;
                    }

                    tempValues[0] = zoom / 100;
                    tempValues[1] = zoom / 100;

                    float fScaleOld = tempValues[0] / 100.0f;

                    // The zoom comes back at a tenth of the span per frame, so about 10 frames. It
                    // is clamped to the zoom saved in menuCounters[22] when the effect started,
                    // not to 10000, so the battle returns to its original framing.
                    zoom += menuCounters[20] / 10;

                    if (zoom < battleState[28] * 100) {
                        zoom = battleState[28] * 100;
                    } else if (zoom > 10000) {
                        zoom = 10000;
                    }

                    tempValues[0] = zoom / 100;
                    tempValues[2] = zoom / 100;

                    float fScaleNew = tempValues[0] / 100.0f;
                    tempValues[0] = tempValues[1] - tempValues[2];

                    float fScaleX = 0.0f;
                    float fScaleLag = 0.0f;

                    do {
                        if (tempValues[0] > 0) {
                            tempValues[0]--;
                            if (fScaleX != 0.0f) {
                                fScaleLag -= 0.01f;
                            }
                            fScaleX -= 0.01f;
                        } else if (tempValues[0] != 0) {
                            tempValues[0]++;
                            if (fScaleX != 0.0f) {
                                fScaleLag += 0.01f;
                            }
                            fScaleX += 0.01f;
                        }

                        int nSX_Unit1 = -((battleState[5] + 5) / 10);
                        int nSX_World1 = (int) (getScreenWidth() / 2 / (fScaleOld + fScaleX) - nSX_Unit1);
                        battleState[5] = (int) -(((nSX_Unit1 + nSX_World1) * (fScaleOld + fScaleLag) / (fScaleOld + fScaleX) - nSX_World1) * 10.0f);

                        if (battleState[5] < 0) {
                            battleState[5] = 0;
                        }
                    } while (tempValues[0] != 0);

                    if (zoom < battleState[28] * 100) {
                        zoom = battleState[28] * 100;
                    } else if (zoom > menuCounters[22]) {
                        zoom = menuCounters[22];
                    }

                    tempValues[1] = zoom / 100;

                    float fScale = tempValues[1] / 100.0f;

                    if (battleState[5] < 0) {
                        battleState[5] = 0;

                        if (battleState[14] == 0) {
                            battleState[12] = 0;
                        }
                    } else if (battleState[5] > (int) ((stageLengths[0] * fScale - 9600) / fScale)) {
                        battleState[5] = (int) ((stageLengths[0] * fScale - 9600) / fScale);

                        if (battleState[14] == 0) {
                            battleState[12] = 0;
                        }
                    }

                    // The music fades 10 per zoom-back frame. The count is held at 10.
                    SoundManager.getInstance().setMusicVolume(100 - menuCounters[24] * 10);

                    if (menuCounters[24] >= 10) {
                        menuCounters[24] = 10;
                    }

                    // Wrap-up runs only once the panel has faded and zoom is back at its saved
                    // value.
                    if (menuCounters[0] <= 0 && zoom >= menuCounters[22]) {
                        if (selectedOption == 3) {
                            // Option 3 sets worker level 7 unless it is already 7, and recomputes
                            // both derived stats. battleState[9] becomes battleState[7] × 45 / 10
                            // (level 7 × 5 + 10), so 100 gives 450. battleState[8] becomes
                            // battleState[6] × 17 / 10. Both then add each of the ten unit
                            // bonuses.
                            if (workerLevels[0] != 7) {
                                if (battleState[11] + 1 >= 8) {
                                    workerTimer = 0;

                                    workerLevels[0] = 7;
                                    workerLevels[1] = 0;
                                    workerLevels[2] = 0;

                                    battleState[9] = (battleState[7] * (workerLevels[0] * 5 + 10)) / 10;

                                    for (int i = 0; i < 10; i++) {
                                        battleState[9] += (bonusRates[1] * unitBonuses[i][1]) / 100;
                                    }

                                    battleState[8] = (battleState[6] * (workerLevels[0] + 10)) / 10;
                                    for (int i = 0; i < 10; i++) {
                                        battleState[8] += (bonusRates[0] * unitBonuses[i][0]) / 100;
                                    }

                                    battleState[25] = 14;
                                } else {
                                    workerTimer = 0;

                                    workerLevels[0] = 7;
                                    workerLevels[1] = 0;
                                    workerLevels[2] = 0;

                                    battleState[9] = (battleState[7] * (workerLevels[0] * 5 + 10)) / 10;

                                    for (int i = 0; i < 10; i++) {
                                        battleState[9] += (bonusRates[1] * unitBonuses[i][1]) / 100;
                                    }

                                    battleState[8] = (battleState[6] * (workerLevels[0] + 10)) / 10;
                                    for (int i = 0; i < 10; i++) {
                                        battleState[8] += (bonusRates[0] * unitBonuses[i][0]) / 100;
                                    }

                                    battleState[25] = 14;
                                }
                            }

                            // battleState[10] is filled from battleState[9] even when the level
                            // was already 7.
                            battleState[10] = battleState[9];
                        }

                        for (int i = 0; i < lengthOf(menuFlags); i++) {
                            menuFlags[i] = false;
                        }

                        for (int i = 0; i < lengthOf(menuCounters); i++) {
                            menuCounters[i] = 0;
                        }

                        for (int i = 0; i < lengthOf(menuOffsetsX); i++) {
                            menuOffsetsX[i] = 0;
                        }

                        for (int i = 0; i < lengthOf(menuValues); i++) {
                            menuValues[i] = 0;
                        }

                        for (int i = 0; i < lengthOf(menuOffsetsY); i++) {
                            menuOffsetsY[i] = 0;
                        }

                        for (int i = 0; i < lengthOf(menuVelocities); i++) {
                            menuVelocities[i] = 0;
                        }

                        for (int i = 0; i < lengthOf(menuFloats); i++) {
                            menuFloats[i] = 0.0f;
                        }

                        for (int i = 0; i < lengthOf(shakeOffsetsX); i++) {
                            shakeOffsetsX[i] = 0;
                        }

                        for (int i = 0; i < lengthOf(shakeOffsetsY); i++) {
                            shakeOffsetsY[i] = 0;
                        }

                        for (int i = 0; i < lengthOf(textLabels); i++) {
                            if (textLabels[i].isActive()) {
                                textLabels[i].release();
                            }
                        }

                        for (int i = 0; i < 4; i++) {
                            textLabels[i + 1].setText(tipHeaders[0][i], "FONT_SYSTEM_BOLD", 30, 1);
                        }

                        for (int i = 0; i < lengthOf(buttonLabels[1]); i++) {
                            textLabels[i + 10].setText(buttonLabels[1][i], "FONT_SYSTEM_BOLD", 30, 1);
                        }

                        // Only effect ids 0, 1 and 3 leave a lasting flag after the menu closes.
                        if (optionEffectIds[selectedOption] == 0 || optionEffectIds[selectedOption] == 1 || optionEffectIds[selectedOption] == 3) {
                            effectFlags[optionEffectIds[selectedOption]] = 1;
                        }

                        tempValues[0] = 0;
                        for (int i = 0; i < 10; i++) {
                            if (world == i && battleState[0] == 47) {
                                tempValues[0] = i;
                                break;
                            }
                        }

                        if (tempValues[0] >= 1) {
                            tempValues[0]++;
                        }

                        if (specialStageFlag && (battleState[0] == 49 || battleState[0] == 50)) {
                            tempValues[0] = 2;
                        }

                        if (settings[4] == 0) {
                            SoundManager.getInstance().stopSound(-1);
                            SoundManager.getInstance().playDefault(musicIds[(battleState[0] + tempValues[0]) * 3]);
                        } else {
                            SoundManager.getInstance().stopSound(-1);
                            SoundManager.getInstance().playDefault(musicIds[(battleState[0] + tempValues[0]) * 3 + 2]);
                        }

                        return false;
                    }
                }
            }
        }

        // Counts frames only on paths that stay in this update. Early returns skip it.
        menuCounters[2]++;

        return true;
    }

    // Prepares the stamp screen: frees old images, sets up labels and loads the stamp assets
    void resetGiftStamp() {
        // Runs the shared reset first so everything below overrides its values for this screen.
        resetState();

        // Free tile images except the first and last six
        for (int i = 6; i < lengthOf(tileImages) - 6; i++) {
            // Only loaded images are released, so slots that were never loaded are left untouched.
            if (tileImages[i].isLoaded()) {
                tileImages[i].release();
            }
        }

        // Clear counters and flags
        for (int i = 0; i < lengthOf(stateCounters); i++) {
            stateCounters[i] = 0;
        }
        for (int i = 0; i < lengthOf(frameCounters); i++) {
            frameCounters[i] = 0;
        }
        for (int i = 0; i < lengthOf(scrollPos); i++) {
            scrollPos[i] = 0;
        }
        for (int i = 0; i < lengthOf(flags); i++) {
            flags[i] = false;
        }
        for (int i = 0; i < lengthOf(hitFlags); i++) {
            hitFlags[i] = false;
        }

        // Setup title label
        labels[0].setText(titleText, "FONT_SYSTEM_BOLD", 46, 0);

        // Setup item labels
        for (int i = 0; i < rewardLineCount && i < rewardLines.length; i++) {
            labels[i + 1].setText(rewardLines[i], "FONT_SYSTEM_BOLD", 24, 0);
            // Ends as the number of item labels set, at most the smaller of rewardLineCount and
            // rewardLines.length, because the counters were zeroed above.
            frameCounters[0]++;
        }

        // Setup promo label
        labels[20].setText(messageTexts[28], "FONT_SYSTEM_BOLD", 24, 1);

        // Setup button rect
        buttonRects[0][0] = getScreenWidth() / 2 - 190; // x
        buttonRects[0][1] = 485;                        // y
        buttonRects[0][2] = 381;                        // width
        buttonRects[0][3] = 88;                         // height

        // Load stamp image/model/anim (index 0)
        if (stampImages[0].isLoaded()) {
            stampImages[0].release();
        }
        if (!stampImages[0].isLoaded()) {
            stampImages[0].load(ResourceLoader.load(StringUtil.format("i%03d_stamp_f.png", 0)),
                                ResourceLoader.load(StringUtil.format("%03d_stamp_f.imgcut", 0)));
        }
        stampModels[0].load(ResourceLoader.load(StringUtil.format("%03d_stamp_f.mamodel", 0)));
        stampAnims[0].load(ResourceLoader.load(StringUtil.format("%03d_stamp_f00.maanim", 0)));
        // Both models are given the whole stampImages array, so both must be loaded before either
        // model is drawn.
        stampModels[0].setImages(stampImages);
        stampModels[0].resetPose();

        // Load stamp image/model/anim (index 1)
        if (stampImages[1].isLoaded()) {
            stampImages[1].release();
        }
        if (!stampImages[1].isLoaded()) {
            stampImages[1].load(ResourceLoader.load(StringUtil.format("i%03d_img045.png", 1)),
                                ResourceLoader.load(StringUtil.format("i%03d_img045.imgcut", 1)));
        }
        stampModels[1].load(ResourceLoader.load(StringUtil.format("%03d_img044.mamodel", 1)));
        stampAnims[1].load(ResourceLoader.load(StringUtil.format("stamp.maanim")));
        stampModels[1].setImages(stampImages);
        stampModels[1].resetPose();

        // Free and reload tile image index 10
        if (tileImages[10].isLoaded()) {
            tileImages[10].release();
        }
        if (!tileImages[10].isLoaded()) {
            tileImages[10].load(ResourceLoader.load(StringUtil.format("img%03d.png", 25)),
                                ResourceLoader.load(StringUtil.format("img%03d.imgcut", 25)));
        }

        // Sets flags[0] only from round 29 on; earlier rounds leave it false.
        if (currentRound >= 29) {
            flags[0] = true;
        } else {
            flags[0] = false;
        }

        // Initialize scroll position
        scrollPos[2] = getScreenWidth() / 2;

        dragging   = false;
        showHint   = false;
        showResult = false;

        // Convert stamp markers from 1 to 2
        for (int i = 0; i < lengthOf(markers); i++) {
            if (markers[i] == 1) {
                markers[i] = 2;
            }
        }

        // Set phase
        stampPhase = 0;
    }

    // Advances the stamp animation and handles the button that leaves the screen;
    // returns false on the frame the screen finishes
    boolean updateStamp() {
        // Once finished is set, the counters stop, so the sound at frame 60 plays at most once.
        if (!finished) {
            frameCounters[1]++;
            frameCounters[4]++;
        }

        if (frameCounters[1] == 60) {
            SoundManager.getInstance().playSound(41);
        }

        // Nothing below runs until frameCounters[1] reaches the length of stampAnims[1], not
        // stampAnims[0].
        if (frameCounters[1] >= stampAnims[1].getLength()) {
            // first completion of the animation
            if (!roundEnded && !finished && stampPhase == 0) {
                drawFrame();
                roundEnded = true;
                popupId = 100000;
                stampPhase = 1;
            }

            if (!roundEnded && !finished) {
                // exitCounters[0] becomes nonzero only after a release on the button; from then on
                // it counts one step per frame through scaleTable.
                if (exitCounters[0] >= 1) {
                    exitCounters[0]++;
                    // For example, a scaleTable of length 8 ends the screen on the frame the
                    // counter passes 7, then resets it to 0 for the next entry.
                    if (exitCounters[0] > lengthOf(scaleTable) - 1) {
                        exitCounters[0] = 0;
                        drawFrame();
                        finished = true;
                        nextState = 1;
                        return false;
                    }
                } else {
                    // click-to-advance when animation is complete
                    if (isTouchHeld() && isTouchInRect(buttonRects[0][0], buttonRects[0][1],
                                 buttonRects[0][2], buttonRects[0][3])) {
                        // hitFlags[0] keeps the press sound from repeating on every frame the
                        // touch stays held inside the button.
                        if (!hitFlags[0]) {
                            SoundManager.getInstance().playSound(10);
                            hitFlags[0] = true;
                        }
                    } else {
                        hitFlags[0] = false;
                    }
                    // A release only counts if it lands inside the button rect; a release outside
                    // it is ignored.
                    if (isTouchReleased() && isTouchInRect(buttonRects[0][0], buttonRects[0][1],
                                 buttonRects[0][2], buttonRects[0][3])) {
                        SoundManager.getInstance().playSound(11);
                        exitCounters[0]++;
                    }
                }
            }
        }

        return true;
    }

	// Dispatcher names: each calls the screen or battle routine it stands for.

	void spawnPhase0() { resetTitle(); }
	boolean checkPhase0() { return updateTitle(); }
	void drawPortrait(SpriteBatch sb) { draw(sb); }
	void spawnPhase5() { reset2(); }
	boolean checkPhase5() { return update4(); }
	void drawStatusA(SpriteBatch sb) { draw3(sb); }
	void spawnPhase9() { resetStage(); }
	boolean checkPhase9() { return updateStage(); }
	void drawStatusB(SpriteBatch sb) { drawStage2(sb); }
	void spawnPhase7() { resetStage2(); }
	boolean checkPhase7() { return update5(); }
	void drawStatusC(SpriteBatch sb) { draw4(sb); }
	void spawnPhase3() { reset3(); }
	boolean checkPhase3() { return updateFrame2(); }
	void drawStatusD(SpriteBatch sb) { draw5(sb); }
	/** The treasure pages make their labels anew: the other screens use the same ones. */
	void spawnPhase6() { loadedPage = -1; initStage(); }
	boolean checkPhase6() { return updateFrame3(); }
	void drawStatusE(SpriteBatch sb) { drawStage3(sb); }
	void spawnPhase8() { resetStage3(); }
	boolean checkPhase8() { return updateStage2(); }
	void drawStatusF(SpriteBatch sb) { drawStage4(sb); }
	/** Screen 4 has no screen in the game: nothing to set up, draw, or wait for. */
	void spawnPhase4() { }
	boolean checkPhase4() { return true; }
	void drawStatusG(SpriteBatch sb) { }
	void spawnPhase999() { resetStage4(); }
	boolean checkPhase999() { return updateStage3(); }
	void drawStatusH(SpriteBatch sb) { drawScreen(sb); }
	void spawnPhase9999() { setupStage(); }
	boolean checkPhase9999() { return advanceFrame(); }
	void drawStatusI(SpriteBatch sb) { drawStage5(sb); }
	void spawnPhase99999() { loadStage(); }
	boolean checkPhase99999() { return updateIntro(); }
	void spawnPhase100000() { resetGiftStamp(); }
	boolean checkPhase100000() { return updateStamp(); }
	void drawStatusJ(SpriteBatch sb) { draw2(sb); }

	/** Opening roll (state 98) and ending roll (state 99). */
	boolean waitPhase1() { return updateScene(); }
	void drawTopBar(SpriteBatch sb) { drawScene(sb); }
	boolean waitPhase2() { return updateFrame(); }
	void drawSidebar(SpriteBatch sb) { drawStage(sb); }

	/** Battle results: 1 victory, 2 defeat, 4 scored win, 5 scored loss; the paid-help overlay. */
	boolean updateVictory() { return update2(); }
	boolean updateDefeat() { return updateBattle(); }
	boolean updateScoreResult() { return updateResult(); }
	boolean updateScoreDefeat() { return updateOpening(); }
	boolean updateResultScreen() { return updateFrame4(); }
	void drawHiddenOverlay(SpriteBatch sb) { drawResultContent(sb); }

	/** Screen width as the battle draw spells it. */
	int width() { return screenWidth(); }

	/** Array length as the battle pieces spell it. */
	int count(Object array) { return lengthOf(array); }
	int entryCount(Object array) { return lengthOf(array); }
	int arrayLength(Object array) { return lengthOf(array); }

	/** Battle units: send the cat of deck slot i; step the cat and the enemy animations. */
	void deployUnit(int slot) { upgradeSlot(slot); }
	void advanceCatAnim(int slot) { advanceSlot(slot); }
	void advanceEnemyAnim(int slot) { advanceSecondSlot(slot); }

	// Top state, exits, overlays, boot and error states.

	/** Popup ids in the order of their rows in PopUpMessage_<lang>.csv. Popup 0 shows row resultCode instead. */
	static final int[] POPUP_IDS = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 99, 999, 1000, 9999, 10000, 10010, 10011, 20000, 20001, 100000 };

	/** Opens menu screen id in state 100; its init runs on the next frame. */
	void openScreen(int id) {
		stepKind = id;
		stepReady = -1;
		changeScreen(100);
	}

	/**
	 * Runs a requested exit (finished + nextState): menu screens lead to a battle, a roll, a stamp
	 * screen or the hub; a battle goes back to the screen that started it. Returns false on the
	 * frame the step changes.
	 */
	boolean isStepDone(int code) {
		if (!finished)
			return true;
		finished = false;
		if (saveDirty) {
			saveData();
		}
		if (state == 300) {
			// Defeat panel "continue" (paid): play on in the same battle, the base whole again.
			if (continueMode == 1) {
				continueMode = 0;
				stats[14] = 0;
				units[0][0][8] = units[0][0][7];
				return false;
			}
			// The chapter's last victory (chapterCleared) plays the ending roll, started as the
			// title's item 9 replays it but as its first showing (stageType 0); it leads back to
			// the screen that started the battle.
			if (chapterCleared == 1) {
				chapterCleared = 0;
				stepKind = battleFrom;
				stepReady = -1;
				stageType = 0;
				lines = edTexts;
				initRoll(edTexts);
				changeScreen(99);
				return false;
			}
			openScreen(battleFrom);
			return false;
		}
		if (state != 100) {
			return true;
		}
		if (stepKind == 0) {
			// Title: options items 8 and 9 replay the opening and the ending roll.
			if (stageType == 1 || stageType == 2) {
				stepReady = -1;
				if (stageType == 1) {
					initOpening();
				} else {
					lines = edTexts;
					initRoll(edTexts);
				}
				changeScreen(stageType == 1 ? 98 : 99);
				return false;
			}
			// The character intro (99999): the first commit gives it no opener, so it opens once,
			// before the main menu's first visit.
			openScreen(pendingFlags[0] == 0 ? 99999 : 5);
		} else if ((stepKind == 5 && battleActive) || stepKind == 9) {
			startBattle();
		} else if (stepKind == 5 && promoPending == 1) {
			promoPending = 0;
			openScreen(9999);
		} else if (stepKind == 5 && rewardShown == 1) {
			rewardShown = 0;
			openScreen(100000);
		} else {
			openScreen(5);
		}
		return false;
	}

	/** Enters the battle (state 300) with the intro banner and no result, pause or overlay. */
	void startBattle() {
		battleFrom = stepKind;
		paused = false;
		resultShown[0] = false;
		continueMode = 0;
		stats[14] = 3;
		stats[15] = 0;
		stats[16] = 0;
		bossIdx = 0;
		frameCounters[0] = 0;
		// The menu's bonus battle is stage 49, or 50 when its question's second answer chose the alternate one.
		setupBattle(battleFrom == 9 ? lastStage : altStart ? 50 : 49);
		changeScreen(300);
	}

	/**
	 * Sets up the battle of a stage: its row of stage_battle.csv (width, enemy base HP, spawn
	 * delays, backdrop, enemy cap, one spawn entry), the two bases, the stats of the deck's units
	 * and the stage's enemies with their clips, money 0 and the camera at the cats' base.
	 */
	void setupBattle(int stage) {
		world = chapter;
		stageId = stage;
		isSpecial = false;
		for (int i = 0; i < lengthOf(stats); i++) {
			stats[i] = 0;
		}
		stats[0] = stage;
		stats[14] = 3;
		for (int side = 0; side < 2; side++)
			for (int i = 0; i < lengthOf(units[side]); i++)
				for (int k = 0; k < lengthOf(units[side][i]); k++) {
					units[side][i][k] = 0;
				}
		for (int i = 0; i < lengthOf(spawnTable); i++)
			for (int k = 0; k < lengthOf(spawnTable[i]); k++) {
				spawnTable[i][k] = spawnDelay[i % lengthOf(spawnDelay)][k % 2] = 0;
			}
		AssetTextReader csv = new AssetTextReader();
		if (csv.open("unit.csv")) {
			for (int id = 0; id < lengthOf(unitStats); id++) {
				csv.nextLine();
				for (int form = 0; form < lengthOf(unitStats[id]); form++)
					for (int k = 0; k < lengthOf(unitStats[id][form]); k++) {
						unitStats[id][form][k] = csv.getInt(k);
					}
			}
		}
		csv.close();
		if (csv.open("enemy.csv")) {
			for (int type = 0; type < lengthOf(enemyStats); type++) {
				csv.nextLine();
				for (int k = 0; k < lengthOf(enemyStats[type]); k++) {
					enemyStats[type][k] = csv.getInt(k);
				}
			}
		}
		csv.close();
		int baseHp = 0;
		if (csv.open("stage_battle.csv")) {
			for (int row = 0; row <= stage; row++) {
				csv.nextLine();
			}
			config[0] = csv.getInt(0);
			baseHp = csv.getInt(1);
			config[2] = csv.getInt(2);
			config[3] = csv.getInt(3);
			config[4] = csv.getInt(4);
			config[5] = csv.getInt(5);
			for (int k = 0; k < lengthOf(spawnTable[0]); k++) {
				spawnTable[0][k] = csv.getInt(6 + k);
			}
			// The stage's treasure (what its drop grades) and its Lose file (the defeat's tips).
			stats[20] = csv.getInt(14);
			stageGroup = csv.getInt(15);
		}
		csv.close();
		// Slot 0 of each side is its base: the enemies' at the left end, the cats' at the right.
		for (int side = 0; side < 2; side++) {
			units[side][0][0] = 1;
			units[side][0][3] = side == 0 ? config[0] - 2800 : 2800;
			units[side][0][4] = 0x1180;
			units[side][0][7] = units[side][0][8] = side == 0 ? 1000 + 100 * stage : baseHp;
			units[side][0][13] = 2000;
		}
		basePosition[USER_PLAYER] = config[0];
		enemyIds[0] = spawnTable[0][0];
		// Each deck slot's cat and each enemy slot's enemy: its sheet, model and clips.
		for (int slot = 0; slot < lengthOf(slotUnitIds); slot++) {
			cooldowns[slot] = 0;
			if (slotUnitIds[slot] >= 2) {
				loadActor(unitImages[slot], unitAnims[slot], unitClips[slot], StringUtil.format("%03d_%s", slotUnitIds[slot] - 2, slotForms[slot] == 0 ? "f" : "c"));
			}
		}
		loadActor(enemyImages[0], enemyAnims[0], enemyClips[0], StringUtil.format("%03d_e", enemyIds[0] - 2));
		// The battle's own sheets (images 4, 8, 9, 10, 24 and 41) beside the menus' 0-5.
		int[] sheets = { 15, 4, 17, 8, 19, 8, 20, 9, 21, 10, 23, 24, 24, 41, 25, 41 };
		for (int i = 0; i < lengthOf(sheets); i += 2) {
			loadImage(textures[sheets[i]], sheets[i + 1]);
		}
		loadImage(cursorImgs[0], 8);
		loadImage(effectSprites[0], 9);
		loadImage(panelTex, 41);
		// The intro banner shows the stage's first message, one label per line.
		for (int i = 0; i < lengthOf(textLines[0]); i++) {
			textLines[0][i] = stageFirstMessages[Math.min(stage, lengthOf(stageFirstMessages) - 1)][i];
			if (labelImages[i + 1].isLoaded()) {
				labelImages[i + 1].release();
			}
			labelImages[i + 1].createText(textLines[0][i], "FONT_SYSTEM_BOLD", 30, 1);
		}
		// The quit question's lines (the Option file's row 1), as the help overlay restores them.
		for (int i = 0; i < lengthOf(buttonLabels[1]); i++) {
			labelImages[i + 10].setText(buttonLabels[1][i], "FONT_SYSTEM_BOLD", 30, 1);
		}
		// The deploy bar: five 110-wide buttons a page, at the foot of the screen.
		for (int slot = 0; slot < lengthOf(slotButtonX); slot++) {
			slotButtonX[slot] = 150 + slot % 5 * 135;
		}
		// The pause button, and the pause menu's buttons and quit dialog, where the draw puts them.
		buttonRects[3][0] = buttonRects[3][1] = 4;
		buttonRects[3][2] = buttonRects[3][3] = 58;
		int[][] menu = { { 2, 535, 299, 106, 42 }, { 3, 500, 373, 68, 68 }, { 4, 604, 373, 68, 68 }, { 5, 652, 48, 96, 96 },
				{ 6, 288, 464, 384, 72 }, { 7, 288, 197, 170, 72 }, { 8, 309, 304, 131, 131 }, { 10, 251, 382, 168, 72 },
				{ 11, 541, 382, 168, 72 }, { 12, 500, 199, 172, 68 } };
		for (int i = 0; i < lengthOf(menu); i++) {
			menuRects[menu[i][0]][0] = screenOffset / 2 + menu[i][1];
			for (int k = 1; k < 4; k++) {
				menuRects[menu[i][0]][k] = menu[i][k + 1];
			}
		}
		// The help overlay's four options, its close, buy and cancel buttons, where its draw puts them.
		int[][] help = { { 1, 246, 345, 96, 96 }, { 2, 426, 335, 96, 96 }, { 3, 606, 345, 96, 96 }, { 4, 786, 335, 96, 96 },
				{ 6, 422, 321, 381, 72 }, { 7, 803, 157, 95, 95 } };
		for (int i = 0; i < lengthOf(help); i++) {
			menuButtonRects[help[i][0]][0] = screenOffset / 2 + help[i][1];
			for (int k = 1; k < 4; k++) {
				menuButtonRects[help[i][0]][k] = help[i][k + 1];
			}
		}
		menuButtonRects[5][0] = 4;
		menuButtonRects[5][1] = 541;
		menuButtonRects[5][2] = menuButtonRects[5][3] = 95;
		// The overlay's panel, pointer and option effects: placeholders (two plain sheets, and
		// the stamp's one-part model and clip for every effect).
		loadImage(panelImages[0], 42);
		loadImage(pointerImage, 43);
		for (int i = 0; i < lengthOf(effectAnimations); i++) {
			for (int k = 0; k < lengthOf(effectAnimations[i]); k++) {
				effectAnimators[i][k].load("000_stamp_f.mamodel");
				effectAnimators[i][k].setImages(new Texture[] { pointerImage });
				effectAnimators[i][k].init();
				effectAnimations[i][k].load("000_stamp_f00.maanim");
			}
		}
		// The cannon (bottom right) and the worker (bottom left). The cannon's damage, range (in
		// segments of spacing px) and charge are the upgrades' (bonusBase raised by bonusLevels);
		// it starts uncharged.
		buttonRects[0][0] = screenOffset + 816;
		buttonRects[1][0] = 4;
		buttonRects[0][1] = buttonRects[1][1] = 496;
		buttonRects[0][2] = buttonRects[0][3] = buttonRects[1][2] = buttonRects[1][3] = 140;
		units[0][0][16] = bonusBase[0] + bonusLevels[0] * 50;
		units[0][0][6] = bonusBase[1] + bonusLevels[1];
		spacing = 40;
		units[0][0][11] = bonusBase[2] - bonusLevels[2] * 15;
		units[0][0][12] = units[0][0][11];
		continueAvailable = 1;
		dialogTexts[2] = firstLoseTexts;
		workerLevel[0] = 0;
		stats[6] = 50;
		stats[7] = 50000;
		stats[8] = stats[6] * (workerLevel[0] + 10) / 10;
		stats[9] = stats[7] * (workerLevel[0] * 5 + 10) / 10;
		stats[28] = 50;
		stats[5] = config[0] - 9600;
		zoom = 10000;
		spawnTimer = config[2];
	}

	/** Text of a popup: its row of popUpMessages, '＠' cells left out. */
	String popupText(int id, int code) {
		int row = 0;
		// Only the rolls and the victory's results raise by resultCode (popupId 0); the screens of
		// state 100 raise by popupId, code 0 included.
		int key = id != 0 || state == 100 ? id : code;
		for (int i = 0; i < lengthOf(POPUP_IDS); i++)
			if (POPUP_IDS[i] == key) {
				row = i;
			}
		return joinCells(popUpMessages[row]);
	}

	String joinCells(String[] cells) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < lengthOf(cells); i++) {
			if (StringUtil.equals(cells[i], "＠")) {
				continue;
			}
			if (text.length() > 0) {
				text.append('\n');
			}
			text.append(cells[i]);
		}
		return text.toString();
	}

	/** Popup overlay: shown while roundEnded; a tap closes it and that frame is not drawn. */
	void updateIdle() {
		if (!roundEnded)
			return;
		showOverlay(popupText(popupId, resultCode));
		if (isTouchReleased()) {
			SoundManager.getInstance().playDefault(11);
			roundEnded = false;
			overlayText = null;
			skipFrame = true;
			// Popup 7 is what the back button (and the back key) of the menu and of the map
			// ask: the answer goes one screen back, from the map to the menu, from the menu to
			// the title.
			if (popupId == 7 && state == 100) {
				openScreen(stepKind == 9 ? 5 : 0);
			}
			answerMapPopup();
			answerUpgradePopup();
			answerShopPopup();
			answerMenuPopup();
			answerRollPopup();
			answerStampCard();
		}
	}

	/**
	 * The stage map's popups (implied answers): 3 and 4 offer to refill the stamina, and the tap
	 * that closes them fills it to the maximum the map computes; 10010 leads into the scored stage
	 * 48, launched as the start button launches a card; 5, 6 and 10011 are notices.
	 */
	void answerMapPopup() {
		if (state != 100 || stepKind != 9) {
			return;
		}
		if (popupId == 3 || popupId == 4) {
			int resia = 0;
			for (int i = 0; i < 10; i++)
				resia += (treasureEffect[10] * treasureLevels[i][10]) / 100;
			stamina = resia + (baseStats[10] + (upgradeLevels[10] * 10));
		} else if (popupId == 10010) {
			lastStage = 48;
			stateFlags[2] = true;
			scroll[2] = 0;
			scroll[3] = 960;
			SoundManager.getInstance().playDefault(7);
		}
	}

	/**
	 * The upgrade screen's questions (implied answers): 0 on the system card (selectedCard 1)
	 * buys it for baseCost, 2 buys the cat-food unit in view for its price in cat food, 99 (too
	 * little XP) goes to the shop's XP rows. 0 with selectedCard 0, 1, 8 and 10 are notices.
	 */
	void answerUpgradePopup() {
		if (state != 100 || stepKind != 7) {
			return;
		}
		if (popupId == 0 && selectedCard == 1) {
			score -= baseCost;
			freeFlag = 1;
		} else if (popupId == 2) {
			int unit = slotUnits[navState[2] - countsBoundary[1]];
			coins -= unitData[unit][1];
			purchased[unit] = 1;
			refreshSlots();
			for (int y = 0; y < lengthOf(selectedFlags); y++) {
				selectedFlags[y] = 0;
			}
			selectedFlags[navState[2]] = 1;
			counters[5] = 255;
		} else if (popupId == 99) {
			startMode = 1;
			stateFlags[13] = true;
		}
	}

	/**
	 * The popups that open the menu's rows. The opening roll (state 98): code 2 queues the
	 * treasure row, code 3 the book row, code 4 is its notice, seen once. Stage 6's victory
	 * results: code 2 queues the treasure row, and the next tap goes on with the results.
	 */
	void answerMenuPopup() {
		if (popupId != 0) {
			return;
		}
		if (state == 98) {
			if (resultCode == 2) {
				pendingFlags[3] = 1;
			} else if (resultCode == 3) {
				pendingFlags[4] = 1;
			} else if (resultCode == 4) {
				seenFlag = 1;
			}
		} else if (state == 300 && stats[14] == 1 && resultCode == 2) {
			pendingFlags[3] = 1;
		}
	}

	/**
	 * The shop's question 2 (implied answer): the row in view is bought for its price (quota) in
	 * cat food and flashes; an item row adds one to its stock, an XP row gives its XP. 1 is a
	 * notice.
	 */
	void answerShopPopup() {
		if (state != 100 || stepKind != 999 || popupId != 2) {
			return;
		}
		coins -= quota;
		rowFlags[cursor[2]] = 1;
		counters[5] = 255;
		if (cursor[2] < stageStart[0])
			prices[cursor[2]]++;
		else
			score += xpAmounts[cursor[2]];
	}

	/**
	 * The rolls' notices (implied answers): 1000 is shown once (unlocks[32], as 999 marks
	 * unlocks[31]); the code-0 notices of phases 5 and 6 move the roll on, and phase 7's is
	 * marked seen (bossFlags[2]), so the roll reaches its end block.
	 */
	void answerRollPopup() {
		if ((state != 98 && state != 99) || popupId != 0) {
			return;
		}
		if (resultCode == 1000) {
			unlocks[32] = -1;
		} else if (resultCode == 0 && phase == 5) {
			phase = 6;
		} else if (resultCode == 0 && phase == 6) {
			phase = 7;
		} else if (resultCode == 0 && phase == 7) {
			bossFlags[2] = 1;
		}
	}

	/**
	 * Popup 9999, the login stamp card's stamp of the day: the day's StampData row is granted and
	 * the card moves on to the next day. The card draws row kind k with the gift's picture k + 9,
	 * so kind 1 is cat food (the gift's 200) and kinds 2, 3 and 4 are the gift's items 0, 3 and 4;
	 * kind 0 is drawn with its amount, taken as XP.
	 */
	void answerStampCard() {
		if (stepKind != 9999 || popupId != 9999) {
			return;
		}
		int kind = stampCells[currentRound][0];
		int amount = stampCells[currentRound][1];
		if (kind == 0) {
			score = Math.min(score + amount, 99999999);
		} else if (kind == 1) {
			coins = Math.min(coins + amount, 999999);
		} else if (kind <= 4) {
			totals[kind == 2 ? 0 : kind] = Math.min(totals[kind == 2 ? 0 : kind] + amount, 9999);
		}
		currentRound++;
		markDirty();
	}

	/** Tutorial overlay: the page of the newest tutorial mark; a tap closes it. */
	void updateTutorial() {
		int page = 0;
		for (int i = 0; i < lengthOf(tutorialSeen); i++)
			if (tutorialSeen[i] == 1) {
				page = i;
			}
		showOverlay(joinCells(tutorialTexts[page]));
		if (isTouchReleased()) {
			SoundManager.getInstance().playDefault(11);
			tutorialActive = false;
			overlayText = null;
			// Closing the help overlay's tutorial lets its pointed option be tried (1 to 2).
			if (page == 9) {
				tutorialSeen[9] = 2;
			}
		}
	}

	/** Makes the overlay label when its text changes. */
	void showOverlay(String text) {
		if (overlayText != null && StringUtil.equals(overlayText, text)) {
			return;
		}
		if (overlayLabel == null) {
			overlayLabel = new Texture();
		}
		if (overlayLabel.isLoaded()) {
			overlayLabel.release();
		}
		overlayLabel.createText(text, "FONT_SYSTEM_BOLD", 30, 1);
		overlayText = text;
	}

	/** Draws the popup or tutorial overlay over the step's own drawing. */
	void drawHudState(SpriteBatch sb, int step) {
		if (!(roundEnded || tutorialActive) || overlayText == null) {
			return;
		}
		sb.setColorArgb(0, 0, 0, 160);
		sb.drawQuadShort(0, -groundY, screenWidth(), screenHeight());
		sb.setColorArgb(255, 255, 255, 255);
		sb.drawQuadShort(screenWidth() / 2 - 360, 170 - groundY, 720, 300);
		sb.drawTextureAt(overlayLabel, screenWidth() / 2 - overlayLabel.getWidth() / 2, 200 - groundY);
	}

	/** Boot (state 4): the first screen once loading has ended. */
	void resetAfterWave() {
		stepKind = 0;
		stepReady = -1;
		changeScreen(openingState == 0 ? 98 : 100);
		// The opening is shown once; the next start goes straight to the title, set up before
		// this frame draws it.
		if (openingState == 0) {
			openingState = 1;
			markDirty();
		} else {
			spawnPhase0();
			stepReady = 1;
		}
	}

	/** End of initialize: the data is loaded, state 4 picks the first screen. */
	void finishInitialize() {
		changeScreen(4);
	}

	/** A data file failed its check: state 1000 with an error that has no way out. */
	void showError(int step) {
		changeScreen(1000);
		handleTimeout();
	}

	/** State 1000: the error comes back each time it is dismissed. */
	void handleTimeout() {
		ResourceLoader.getRenderer().showMessage(StringUtil.format("%s (%s)", ResourceLoader.getString("error"), errorCode));
	}

	/** Keeps the progress; callers skip it in states 4 and 1000. */
	void saveData() {
		saveDirty = false;
		writeProgress();
	}

	void save() {
		saveData();
	}

	/** Save on pause and resume, except while booting or in the error state. */
	void saveState() {
		if (state != 4 && state != 1000 && state != -1) {
			saveData();
		}
	}

	/** Asks for a save at the next step change. */
	void markDirty() {
		saveDirty = true;
	}

	/** 100 once the data files were read and checked, else 0. */
	int getLoadProgress() {
		return loadState == 2 ? 100 : 0;
	}

	// Start-up, the save, and the helpers the battle and its results call.

	/** Preferences key of the save; its digest prefix is the locale (startBufferDefault). */
	static final String SAVE_KEY = "progress";

	/** First step of initialize: this is the instance, nothing is loaded yet. */
	void beginInitialize() {
		instance = this;
		loadState = 0;
	}

	/** Before the save is read: no save and no opening seen. loadProgress overrides both. */
	void setupDefaults() {
		saveState = 0;
		openingState = 0;
		saveDirty = false;
	}

	/** The save is read and written once the game is initialized; nothing else holds it back. */
	boolean isLoadable() {
		return true;
	}

	/**
	 * Restores the save. With no save, or one whose digest does not match, nothing is read and
	 * saveState stays 0, so initialize gives the fresh defaults.
	 */
	void loadProgress() {
		SaveDataStream fs = new SaveDataStream();
		if (!fs.openRead(SAVE_KEY)) {
			return;
		}
		fs.startBufferDefault();
		if (!fs.verifyChecksum()) {
			fs.close();
			return;
		}
		saveState = fs.readInt();
		openingState = fs.readInt();
		SoundManager.getInstance().setSeMuted(fs.readBoolean());
		SoundManager.getInstance().setBgmMuted(fs.readBoolean());
		slotCount = fs.readInt();
		maxGauge = fs.readInt();
		readArray(fs, startYear);
		readArray(fs, startMonth);
		readArray(fs, startDay);
		startHour = fs.readInt();
		startMinute = fs.readInt();
		startSecond = fs.readInt();
		dailyDone = fs.readBoolean();
		readArray(fs, dailyFlags);
		lastYear = fs.readInt();
		lastMonth = fs.readInt();
		lastDay = fs.readInt();
		lastHour = fs.readInt();
		lastMinute = fs.readInt();
		lastSecond = fs.readInt();
		readArray(fs, rewardCounts);
		readArray(fs, rewardFlags);
		readArray(fs, rewardLevels);
		readArray(fs, rewardTimers);
		readArray(fs, rewardStates);
		readArray(fs, resetYear);
		readArray(fs, resetMonth);
		readArray(fs, resetDay);
		startResetYear = fs.readInt();
		startResetMonth = fs.readInt();
		startResetDay = fs.readInt();
		resetHour = fs.readInt();
		resetMinute = fs.readInt();
		resetSecond = fs.readInt();
		currentRound = fs.readInt();
		readArray(fs, cellStates);
		lastPhase = fs.readInt();
		combo = fs.readInt();
		cooldown = fs.readInt();
		readArray(fs, hitCount);
		score = fs.readInt();
		lives = fs.readInt();
		readArray(fs, unitLevels);
		coins = fs.readInt();
		nextSlot = fs.readInt();
		spawnTimer = fs.readInt();
		readArray(fs, laneCounts);
		readArray(fs, laneTimers);
		readArray(fs, laneSlots);
		readArray(fs, laneStates);
		readArray(fs, dayCounters);
		readArray(fs, stageUnlocked);
		readArray(fs, stageCleared);
		readArray(fs, deckUnits);
		readArray(fs, stageBonus);
		readArray(fs, bonusItems);
		readArray(fs, itemCount);
		maxItems = fs.readInt();
		readArray(fs, cursor);
		readArray(fs, itemLevels);
		readArray(fs, itemFlags);
		readArray(fs, itemTimers);
		pendingReward = fs.readInt();
		bestScore = fs.readInt();
		readArray(fs, tutorialSeen);
		readArray(fs, progress);
		readArray(fs, clearCounts);
		slotUnlockA = fs.readInt();
		slotUnlockB = fs.readInt();
		progressLevel = fs.readInt();
		readArray(fs, pendingFlags);
		readArray(fs, slotOwned);
		for (int i = fs.readInt(); i > 0; i--) {
			inventory.setCount(fs.readInt(), fs.readInt());
		}
		for (int i = fs.readInt(); i > 0; i--) {
			inventory.setClaimed(fs.readInt(), true);
		}
		promoLevel = fs.readInt();
		storyProgress = fs.readInt();
		mapMode = fs.readInt();
		eventState = fs.readInt();
		readArray(fs, bonusState);
		readArray(fs, bonusNotice);
		readArray(fs, slotStates);
		pendingScore = fs.readInt();
		readArray(fs, bonusLevels);
		readArray(fs, unitLevelState);
		readArray(fs, deckForms);
		lastStage = fs.readInt();
		stamina = fs.readInt();
		bonusUnlocked = fs.readBoolean();
		bonusIntroSeen = fs.readInt();
		readArray(fs, unlocked);
		fs.close();
	}

	/** Writes the save in the order loadProgress reads it; the two must change together. */
	void writeProgress() {
		if (!isLoadable()) {
			return;
		}
		SaveDataStream fs = new SaveDataStream();
		if (!fs.openWrite(SAVE_KEY)) {
			return;
		}
		fs.startBufferDefault();
		saveState = 1;
		fs.writeInt(saveState);
		fs.writeInt(openingState);
		fs.writeBoolean(SoundManager.getInstance().isSeMuted());
		fs.writeBoolean(SoundManager.getInstance().isBgmMuted());
		fs.writeInt(slotCount);
		fs.writeInt(maxGauge);
		writeArray(fs, startYear);
		writeArray(fs, startMonth);
		writeArray(fs, startDay);
		fs.writeInt(startHour);
		fs.writeInt(startMinute);
		fs.writeInt(startSecond);
		fs.writeBoolean(dailyDone);
		writeArray(fs, dailyFlags);
		fs.writeInt(lastYear);
		fs.writeInt(lastMonth);
		fs.writeInt(lastDay);
		fs.writeInt(lastHour);
		fs.writeInt(lastMinute);
		fs.writeInt(lastSecond);
		writeArray(fs, rewardCounts);
		writeArray(fs, rewardFlags);
		writeArray(fs, rewardLevels);
		writeArray(fs, rewardTimers);
		writeArray(fs, rewardStates);
		writeArray(fs, resetYear);
		writeArray(fs, resetMonth);
		writeArray(fs, resetDay);
		fs.writeInt(startResetYear);
		fs.writeInt(startResetMonth);
		fs.writeInt(startResetDay);
		fs.writeInt(resetHour);
		fs.writeInt(resetMinute);
		fs.writeInt(resetSecond);
		fs.writeInt(currentRound);
		writeArray(fs, cellStates);
		fs.writeInt(lastPhase);
		fs.writeInt(combo);
		fs.writeInt(cooldown);
		writeArray(fs, hitCount);
		fs.writeInt(score);
		fs.writeInt(lives);
		writeArray(fs, unitLevels);
		fs.writeInt(coins);
		fs.writeInt(nextSlot);
		fs.writeInt(spawnTimer);
		writeArray(fs, laneCounts);
		writeArray(fs, laneTimers);
		writeArray(fs, laneSlots);
		writeArray(fs, laneStates);
		writeArray(fs, dayCounters);
		writeArray(fs, stageUnlocked);
		writeArray(fs, stageCleared);
		writeArray(fs, deckUnits);
		writeArray(fs, stageBonus);
		writeArray(fs, bonusItems);
		writeArray(fs, itemCount);
		fs.writeInt(maxItems);
		writeArray(fs, cursor);
		writeArray(fs, itemLevels);
		writeArray(fs, itemFlags);
		writeArray(fs, itemTimers);
		fs.writeInt(pendingReward);
		fs.writeInt(bestScore);
		writeArray(fs, tutorialSeen);
		writeArray(fs, progress);
		writeArray(fs, clearCounts);
		fs.writeInt(slotUnlockA);
		fs.writeInt(slotUnlockB);
		fs.writeInt(progressLevel);
		writeArray(fs, pendingFlags);
		writeArray(fs, slotOwned);
		// The served events' counts and claimed marks, so that an event is granted once.
		fs.writeInt(inventory.counts.size());
		for (java.util.Map.Entry<Integer, Integer> count : inventory.counts.entrySet()) {
			fs.writeInt(count.getKey());
			fs.writeInt(count.getValue());
		}
		fs.writeInt(inventory.claimed.size());
		for (int id : inventory.claimed) {
			fs.writeInt(id);
		}
		fs.writeInt(promoLevel);
		fs.writeInt(storyProgress);
		fs.writeInt(mapMode);
		fs.writeInt(eventState);
		writeArray(fs, bonusState);
		writeArray(fs, bonusNotice);
		writeArray(fs, slotStates);
		fs.writeInt(pendingScore);
		writeArray(fs, bonusLevels);
		writeArray(fs, unitLevelState);
		writeArray(fs, deckForms);
		fs.writeInt(lastStage);
		fs.writeInt(stamina);
		fs.writeBoolean(bonusUnlocked);
		fs.writeInt(bonusIntroSeen);
		writeArray(fs, unlocked);
		fs.close();
	}

	/** Writes every int or boolean of an array of any depth, in index order. */
	void writeArray(SaveDataStream fs, Object array) {
		for (int i = 0; i < lengthOf(array); i++) {
			Object item = java.lang.reflect.Array.get(array, i);
			if (item instanceof Boolean) {
				fs.writeBoolean((Boolean) item);
			} else if (item instanceof Integer) {
				fs.writeInt((Integer) item);
			} else {
				writeArray(fs, item);
			}
		}
	}

	/** Reads into an array what writeArray wrote from one of the same shape. */
	void readArray(SaveDataStream fs, Object array) {
		Class<?> type = array.getClass().getComponentType();
		for (int i = 0; i < lengthOf(array); i++) {
			if (type == boolean.class) {
				java.lang.reflect.Array.setBoolean(array, i, fs.readBoolean());
			} else if (type == int.class) {
				java.lang.reflect.Array.setInt(array, i, fs.readInt());
			} else {
				readArray(fs, java.lang.reflect.Array.get(array, i));
			}
		}
	}

	/** Set-up of the opening roll (state 98). */
	void initOpening() {
		initRoll(opTexts);
	}

	/** Set-up of a text roll: its line images, particles, button and fades. */
	void initRoll(String[] texts) {
		sceneState = 0;
		sceneTimer = 0;
		sceneY = 0;
		phase = 0;
		stageTimer = 0;
		fadeState = 0;
		fadeLevel = 0;
		exiting = false;
		pulseIndex[0] = 0;
		pulseDone[0] = false;
		phaseTimer = 0;
		scrollY = 0;
		soundPlayed[0] = false;
		shakeState[0] = 0;
		shakeState[1] = 3;
		for (int i = 0; i < lengthOf(timers); i++) {
			timers[i] = 0;
		}
		hitRects[0][0] = 788;
		hitRects[0][1] = 564;
		hitRects[0][2] = 168;
		hitRects[0][3] = 72;
		// The rolls draw their backdrops (textures 0 and 3), the picture at the foot (1), the
		// button's label (2) and the button itself from the images shared with the menus.
		int[] rollImages = { 5, 34, 39, 5 };
		for (int i = 0; i < lengthOf(rollImages); i++) {
			loadImage(textures[i], rollImages[i]);
		}
		loadImage(rollButtons[2], 25);
		for (int i = 0; i < lengthOf(lineImages); i++) {
			if (lineImages[i].isCreated()) {
				lineImages[i].release();
			}
			// Every line gets an image, a blank one past the end of the text or for a "＠" line.
			String text = i < lengthOf(texts) ? texts[i] : null;
			if (text == null || StringUtil.equals(text, "＠")) {
				text = " ";
			}
			lineImages[i].createText(text, "FONT_SYSTEM_BOLD", 30, 1);
		}
		for (int i = 0; i < lengthOf(particlePos); i++) {
			for (int point = 0; point < 8; point++) {
				particlePos[i][0][point] = (i * 48 + MathUtil.randomInt(48)) * 100;
				particlePos[i][1][point] = (640 + MathUtil.randomInt(640)) * 100;
			}
			particleParams[i][0] = 0;
			particleParams[i][1] = (3 + MathUtil.randomInt(50)) * 10;
			particleParams[i][2] = (3 + MathUtil.randomInt(18)) * 100;
			particleParams[i][3] = 1 + MathUtil.randomInt(8);
		}
	}

	/** Loads img<number>.png with its cuts unless the texture holds an image already. */
	void loadImage(Texture texture, int number) {
		if (!texture.isLoaded()) {
			texture.load(ResourceLoader.get(StringUtil.format("img%03d.png", number)), ResourceLoader.get(StringUtil.format("img%03d.imgcut", number)));
		}
	}

	/** The exit fade of the two rolls: once it is black, back to the menu screen. */
	boolean processFade(int kind) {
		if (!exiting) {
			return true;
		}
		fadeLevel += 15;
		if (fadeLevel < 255) {
			return true;
		}
		fadeLevel = 0;
		exiting = false;
		SoundManager.getInstance().stopSound(-1);
		stepReady = -1;
		changeScreen(100);
		return false;
	}

	/** Black over the roll while its exit fade runs; kind 1 (ending) fades to white. */
	void drawFade(SpriteBatch sb, int kind) {
		if (!exiting) {
			return;
		}
		if (kind == 1) {
			sb.setColor(255, 255, 255);
		} else {
			sb.setColor(0, 0, 0);
		}
		sb.setAlpha(Math.min(fadeLevel, 255));
		sb.drawQuadShort(0, -groundY, screenWidth(), screenHeight());
		sb.setAlpha(255);
	}

	/** Before the data files are checked: the extra width the screens lay out with. */
	void prepareView() {
		screenOffset = screenWidth() - 960;
	}

	/** Counts a cleared stage into stampCount. */
	void countStage(int stage) {
		if (stageCleared[stage] != 0) {
			stampCount++;
		}
	}

	/**
	 * Each of the 28 entries once stampCount is final. The first commit reads the count nowhere
	 * else and gives no entry a value from it, so every entry keeps what the save gave it.
	 */
	void applyStage(int stage) {
	}

	/** The battle has an outcome: its result panel starts from the first scale step; save at the next exit. */
	void prepareResult() {
		popupScaleIndex = 0;
		markDirty();
	}

	/** Defeat panel music: 0 stops the battle music, 1 (continue) plays it again. */
	void moveToNewIndex() {
		SoundManager.getInstance().stopSound(-1);
		if (newIndex == 1) {
			SoundManager.getInstance().playDefault(musicIds[(stats[0] + tempValues[0]) * 3]);
		}
	}

	/** Victory: the reward unit (stats[20]) gets its slot in the current group. */
	void selectSlot() {
		for (int k = 0; k < lengthOf(groupSlotCounts); k++)
			for (int l = 0; l < groupSlotCounts[k]; l++)
				if (slotIds[k][l] == stats[20]) {
					slotOccupied[currentGroup][k] = 1;
					return;
				}
	}

	/** Writes out the save that is waiting. */
	void flushPendingQueue() {
		pendingFlush = false;
		if (saveDirty) {
			saveData();
		}
	}

	/** The renderer's overlay has been dismissed: back to normal input. */
	void processInput() {
		overlayPhase = 0;
	}

	/** Every stage is cleared. */
	boolean isAllCleared() {
		for (int i = 0; i < lengthOf(stageCleared); i++)
			if (stageCleared[i] == 0) {
				return false;
			}
		return true;
	}

	/** Battle HUD: the time readout starts untinted and opaque. */
	void drawTimer(SpriteBatch sb) {
		sb.setTint(255, 255, 255);
		sb.setTintAlpha(255);
	}

	/** Black band under the 640-high design area on taller screens. */
	void drawBottomBar(SpriteBatch sb) {
		if (groundY <= 0) {
			return;
		}
		sb.setColor(0, 0, 0);
		sb.setAlpha(255);
		sb.drawQuadShort(0, screenHeight(), width(), groundY);
	}

	/** Touch marker while the overlay is enabled. */
	void drawMarkers(SpriteBatch sb) {
		if (!isTouching()) {
			return;
		}
		sb.setColorArgb(255, 255, 0, 128);
		sb.drawQuadShort(touchX() - 8, touchY() - 8, 16, 16);
	}
}
