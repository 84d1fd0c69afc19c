package jp.co.welrenix.battlecats;

import java.util.Calendar;

import jp.co.welrenix.engine.app.GameManager;
import jp.co.welrenix.core.engine.Animation;
import jp.co.welrenix.core.engine.AnimationData;
import jp.co.welrenix.core.engine.SoundManager;
import jp.co.welrenix.core.engine.StringUtil;
import jp.co.welrenix.core.engine.Texture;
import jp.co.welrenix.core.engine.web.AssetSaveStream;
import jp.co.welrenix.core.engine.web.AssetTextReader;
import jp.co.welrenix.engine.platform.GameCenterManager;
import jp.co.welrenix.engine.platform.ResourceLoader;

public class BattleScene extends GameBase {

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
				pageNames[i] = reader.getString(0);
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
		charNum = -1;
		
		// Large screens get 40 in bonusTime, all others 0.
		if(ResourceLoader.isLargeScreen()) bonusTime = 40;
		else bonusTime = 0;
		
		state2 = false;
		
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
		
		for(int i = 0; i < lengthOf(unitData); i++) unitData[i] = new AnimationData();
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
				dailyFlags[i] = false;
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
			
			resetYear = calendar.get(Calendar.YEAR);
			resetMonth = calendar.get(Calendar.MONTH);
			resetDay = calendar.get(Calendar.DAY_OF_MONTH);
			resetHour = calendar.get(Calendar.HOUR_OF_DAY);
			resetMinute = calendar.get(Calendar.MINUTE);
			resetSecond = calendar.get(Calendar.SECOND);
			
			currentRound = 0;
			for(int i = 0; i < lengthOf(cellStates); i++){
				cellStates[i] = 0;
			}
			
			phase = 0;
			lastPhase = 0;
			combo = 0;
			cooldown = 0;
			hitCount = 0;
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
				for(int j = 0; j < lengthOf(laneStates[i]); j++) {
					laneStates[i][j] = 0;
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
			for(int i = 0; i < lengthOf(unitSlots); i++) {
				// -1 marks an empty unit slot; slot 0 is then given unit 2, so a new save always
				// starts with one unit equipped.
				unitSlots[i] = -1;
			}
			unitSlots[0] = 2;
			for(int i = 0; i < 28; i++) {
				stageBonus[i] = 0;
			}
			
			for(int i = 0; i < lengthOf(bonusItems); i++) {
				bonusItems[i] = 0;
			}
			itemCount = 0;
			maxItems = 10;
			cursor = 0;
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
		
		effects.clear();
		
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
		
		// Registration comes after the three shared images are loaded and before prepareView.
		ResourceLoader.getInstance().register(resourceList);
		
		prepareView();
		
		// loadState 2 is set before the checksum pass and stays only if both files match.
		loadState = 2;
		
		// Data files are only read when their checksums match; otherwise an error code is shown.
		AssetTextReader csv = new AssetTextReader();
		String stageHash = "3ac0e88db95b36b363a5792941fb1e98";
		// The check runs before stage.csv is opened, so a file whose hash differs leaves stageIds
		// untouched; loadState drops from 2 back to 0 and initialize returns before
		// finishInitialize.
		if(!StringUtil.equals(AssetSaveStream.hashOf("stage.csv"), stageHash)) {
			loadState = 0;
			stageCode = "G00";
			showError(4);
			return;
		}
		if(csv.open(StringUtil.format("stage.csv"))) {
			for(int i = 0; i < lengthOf(stageIds); i++) {
				csv.nextLine();
				stageIds[i] = csv.getInt(0);
			}
		}
		
		csv.close();
		
		String stampHash = "edce825665d2713a8b41f2abd641b1b4";
		// Same guard for StampData.csv, reporting "G01" so the two failures can be told apart;
		// stageIds are already filled when this one fails.
		if(!StringUtil.equals(AssetSaveStream.hashOf("StampData.csv"), stampHash)) {
			stageCode = "G01";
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
		
		finishInitialize();
	}
}
