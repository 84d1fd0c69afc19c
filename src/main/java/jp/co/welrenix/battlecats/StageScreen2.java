/*
 * Runs a page-select screen where a horizontal strip of 11 pages, each holding a grid of slots, is
 * dragged, flung and snapped to page edges. initStage resets the shared state, sets the button
 * rectangles and sets flags[0] so the screen opens with a slide-in. updateFrame3 then runs once
 * per frame, and drawStage3 paints the result. The shared state is scrollX[0] (the strip offset),
 * pageState (0 and 1 are page indices used for the tick sound, 2 is the page in view, 3 is the
 * selected slot), counters, pressTimers and flags. updateFrame3 returns false on a frame where it
 * leaves the screen, either after a slide-out, after the flags[13] curtain close, or from button
 * 14.
 */
package jp.co.welrenix.battlecats;

import jp.co.welrenix.core.app.GameManager;
import jp.co.welrenix.core.engine.MathUtil;
import jp.co.welrenix.core.engine.SoundManager;
import jp.co.welrenix.core.engine.SpriteBatch;
import jp.co.welrenix.core.engine.StringUtil;
import jp.co.welrenix.core.engine.Texture;
import jp.co.welrenix.core.platform.ResourceLoader;

/**
 * Every array and value the three methods share comes from BattleStage4. updateFrame3 and
 * drawStage3 read pageWidth, the button rectangles and the transition flags that initStage sets.
 */
public class StageScreen2 extends BattleStage4 {

	/**
	 * サブクラス固有の初期化処理
	 */
	void initStage() {
		GameManager.getInstance().refresh();
		
		resetInput();
		
		// 読み込み済みの画像を解放
		for (int i = 6; i < length(images) - 6; i++) if (images[i].isLoaded()) images[i].release();
		
		// hovered[3] set to true counts the view as already settled, so updateFrame3 plays no
		// page-settle tick on the first still frame.
		for (int i = 0; i < length(hovered); i++) hovered[i] = false;
		hovered[3] = true;

		// Every rectangle is parked at -1000 first; only the ones this screen uses are assigned
		// below.
		for (int i = 0; i < length(buttons); i++) for (int j = 0; j < length(buttons[i]); j++) buttons[i][j] = -1000;
		
		faceStates[0] = 0;
		
		initTransition();
		
		for (int i = 0; i < length(counters); i++) counters[i] = 0;
		// On stageType 0 the face animation index starts at the last entry of faceFrames, and
		// updateFrame3 counts it down by one per frame to 0.
		if (stageType == 0) counters[0] = length(faceFrames) - 1;
		
		buttons[1][0] = 36;
		buttons[1][1] = 171;
		buttons[1][2] = 88;
		buttons[1][3] = 97;
		
		// Right-hand x positions add screenOffset, as their sprites do in drawStage3, so hit areas
		// and art shift together.
		buttons[2][0] = screenOffset + 836;
		buttons[2][1] = 171;
		buttons[2][2] = 88;
		buttons[2][3] = 97;
		
		// Only on stageType 0 is every page index cleared, so the strip opens on page 0 with slot
		// 0 selected. Otherwise the page and slot kept from before stay as they were.
		if (stageType == 0) for (int i = 0; i < length(pageState); i++) pageState[i] = 0;
		
		for (int i = 0; i < length(scrollX); i++) scrollX[i] = 0;
		for (int i = 0; i < length(scrollAux); i++) scrollAux[i] = 0;
		for (int i = 0; i < length(pageCounts); i++) pageCounts[i] = 0;
		for (int i = 0; i < length(scrollSpeed); i++) scrollSpeed[i] = 0;
		
		pageCounts[0] = 0;
		// pageCounts[1] is the number of pages on the strip, pages 0 to 10. pageCounts[0] and
		// pageCounts[2] add no width here, but they still enter the scroll limits in updateFrame3.
		pageCounts[1] = 11;
		pageCounts[2] = 0;
		
		// 1ページの幅は画面幅
		pageWidth = screenWidth();
		// The strip starts with page pageState[2] in view: the kept page, or page 0 on a fresh entry.
		scrollX[0] = -(pageWidth * (pageCounts[0] + pageState[2]));
		
		// Content for the page in view is loaded before the first frame. updateFrame3 calls
		// loadPage again every frame after this.
		detailIndex = -1;
		loadPage(pageState[2]);
		
		buttons[5][0] = 4;
		buttons[5][1] = 541;
		buttons[5][2] = 95;
		buttons[5][3] = 95;
		
		buttons[13][0] = screenOffset + 344;
		buttons[13][1] = 560;
		buttons[13][2] = 247;
		buttons[13][3] = 88;
		
		buttons[14][0] = screenOffset + 680;
		buttons[14][1] = 552;
		buttons[14][2] = 88;
		buttons[14][3] = 88;
		
		buttons[15][0] = screenOffset + 626;
		buttons[15][1] = 0;
		buttons[15][2] = 88;
		buttons[15][3] = 88;
		
		for (int i = 0; i < length(slideOffsets); i++) slideOffsets[i] = 0;
		// Piece 0 starts visible at offset 0 and piece 1 starts at 0x129, where drawStage3 stops
		// drawing it. The slide-in moves piece 0 out before piece 1 comes in.
		slideOffsets[1] = 0x129;
		
		for (int i = 0; i < length(pressTimers); i++) pressTimers[i] = 0;

		for (int i = 0; i < length(unitStates); i++) unitStates[i] = 0;

		for (int i = 0; i < length(enemyStates); i++) enemyStates[i] = 0;

		for (int i = 0; i < length(wallStates); i++) wallStates[i] = 0;

		for (int i = 0; i < length(ownWallStates); i++) ownWallStates[i] = 0;

		for (int i = 0; i < length(enemyWallStates); i++) enemyWallStates[i] = 0;
		
		for (int i = 0; i < length(terrainStates); i++) terrainStates[i] = 0;
	
		// 画像の再読み込み
		if (images[6].isLoaded()) images[6].release();
		// Image 6 is always reloaded from file number 17. It supplies the background, the slot
		// frames and the selection frames drawn by drawStage3.
		if (!images[6].isLoaded()) images[6].load(ResourceLoader.open(StringUtil.format("img%03d.png", 17)), ResourceLoader.open(StringUtil.format("img%03d.imgcut", 17)));
		
		if (images[8].isLoaded()) images[8].release();
		// Image 8 is reloaded the same way. It supplies the panel drawn behind every page of the
		// strip.
		if (!images[8].isLoaded()) images[8].load(ResourceLoader.open(StringUtil.format("ot%03d_c.png", 11)), ResourceLoader.open(StringUtil.format("ot%03d_c.imgcut", 11)));
		
		// 状態フラグの初期化
		for (int i = 0; i < length(flags); i++) flags[i] = false;
		// flags[0] starts the slide-in. While it is set, updateFrame3 skips all scrolling and
		// button input.
		flags[0] = true;
		
		dragging = false;
		popupOpen = false;
		popupClosing = false;
		
		// Marks equal to 1 become 2 each time the screen is entered; other values are left alone.
		for (int i = 0; i < length(newMarks); i++) if (newMarks[i] == 1) newMarks[i] = 2;
	}

	/**
	 * ページ選択画面の更新
	 * 
	 * @return 画面遷移した場合は false
	 */
	boolean updateFrame3() {
		// counters[3] advances every frame and drives the two-frame blinks in drawStage3.
		counters[3]++;
		// Scrolling and input run only when no slide (flags[0], flags[1]), no flags[13] close and
		// no modal is active.
		if (!flags[0] && !flags[1] && !modalOpen && !flags[13]) {
			// スクロール位置の更新
			scrollX[0] += scrollSpeed[0];
			scrollX[1] -= scrollSpeed[0];
			// Each frame keeps 90% of the speed. A fling slows until the release branch below sees
			// a speed under 8 and starts snapping.
			scrollSpeed[0] *= 0.9;
			// Both limits let the strip overshoot by half a page less 20 px. Example with width
			// 960 and 11 pages: the upper limit is 460 and the lower limit is -(10560 - 960 + 480
			// - 20) = -10060.
			if (scrollX[0] >= pageWidth / 2 - 20) {
				scrollX[0] = pageWidth / 2 - 20;
				scrollX[1] = pageWidth * 100;
				scrollSpeed[0] = 0;
			}
			else if (scrollX[0] < -(pageWidth * (pageCounts[0] + pageCounts[1] + pageCounts[2]) - pageWidth + pageWidth / 2 - 20)) {
				scrollX[0] = -(pageWidth * (pageCounts[0] + pageCounts[1] + pageCounts[2]) - pageWidth + pageWidth / 2 - 20);
				scrollSpeed[0] = 0;
				scrollX[1] = pageWidth * 100;
			}
			
			// flags[5] (a slot was just picked) blocks dragging. Moves under 10 px per frame do
			// not start a drag, so tapping a slot does not scroll. Once dragging, the speed equals
			// the finger's movement per frame, and flags[9] records that the strip moved.
			if (isTouching() && !flags[5]) {
				if ((touchX() - previousTouchX()) > -10 && (touchX() - previousTouchX()) < 10 && !dragging) {
					scrollSpeed[0] = 0;
				}
				else {
					dragging = true;
				}
				
				if (dragging) {
					scrollSpeed[0] = touchX() - previousTouchX();
					if (scrollSpeed[0] != 0 && !flags[9]) flags[9] = true;
				}
			}
			else {
				dragging = false;
				if ((scrollSpeed[0] >= 0 && scrollSpeed[0] < 8) || (scrollSpeed[0] > -8 && scrollSpeed[0] <= 0)) {
					scrollSpeed[0] = 0;
					// ページ境界へ寄せる
					if (scrollX[0] % pageWidth != 0) {
						if (-scrollX[0] >= 0) {
							if ((-scrollX[0] % pageWidth) >= pageWidth / 2) {
								scrollX[0] = scrollX[0] - ((scrollX[0] % pageWidth + pageWidth + 4) / 4);
								// When the step rounds to 0, the offset is set straight onto the
								// page edge.
								if ((scrollX[0] % pageWidth + pageWidth + 4) / 4 == 0) scrollX[0] = (scrollX[0] / pageWidth - 1) * pageWidth;
							}
							else {
								scrollX[0] = scrollX[0] - ((scrollX[0] % pageWidth - 4) / 4);
								if ((scrollX[0] % pageWidth - 4) / 4 == 0) scrollX[0] = (scrollX[0] / pageWidth) * pageWidth;
							}
						}
						else {
							if ((-scrollX[0] % pageWidth) >= pageWidth / 2) {
								scrollX[0] = scrollX[0] - ((scrollX[0] % pageWidth + pageWidth - 4) / 4);
								if ((scrollX[0] % pageWidth + pageWidth - 4) / 4 == 0) scrollX[0] = (scrollX[0] / pageWidth - 1) * pageWidth;
							}
							else {
								// A positive offset (pulled past page 0) eases back toward 0. For
								// example, 200 steps by (200+4)/4 = 51 to 149.
								scrollX[0] = scrollX[0] - ((scrollX[0] % pageWidth + 4) / 4);
								if ((scrollX[0] % pageWidth + 4) / 4 == 0) scrollX[0] = (scrollX[0] / pageWidth) * pageWidth;
							}
						}
					}
					
					// flags[9] is cleared only on a frame that is not a release. The release that
					// ends a drag therefore still has flags[9] set, which keeps it from also
					// counting as a button or slot tap.
					if (!isReleased()) flags[9] = false;
				}
			}
			
			// ページ移動時の効果音
			if (scrollSpeed[0] < 0) {
				if (pageState[0] != -(scrollX[0] / pageWidth)) SoundManager.getInstance().playSe(10);
				hovered[3] = false;
			}
			else if (scrollSpeed[0] > 0) {
				if (pageState[1] != (pageWidth * 100 + scrollX[0]) / pageWidth) SoundManager.getInstance().playSe(10);
				hovered[3] = false;
			}
			else if (scrollX[0] % pageWidth == 0 && scrollSpeed[0] == 0 && !hovered[3]) {
				SoundManager.getInstance().playSe(10);
				hovered[3] = true;
			}
			
			if (pageState[0] != -(scrollX[0] / pageWidth) && -(scrollX[0] / pageWidth) >= 0) pageState[0] = -(scrollX[0] / pageWidth);
			if (pageState[1] != (pageWidth * 100 + scrollX[0]) / pageWidth) pageState[1] = (pageWidth * 100 + scrollX[0]) / pageWidth;
			
			// pageState[2] rounds to the nearest page. With width 960, an offset of -1500 gives
			// (1500+480)/960 = 2, while -1000 gives 1. Any page change resets the selected slot to
			// 0.
			if (-(scrollX[0] - pageWidth / 2) / pageWidth != pageState[2]) {
				pageState[2] = -(scrollX[0] - pageWidth / 2) / pageWidth;
				
				detailIndex = -1;
				pageState[3] = 0;
			}
			
			// A press sets a timer to 1, and it then steps once per frame through pressScales. Its
			// action runs on the frame it passes the last index. While any timer runs, the else-if
			// chain skips all other input.
			if (!roundEnded && !modalOpen && !flags[9]) {
				if (pressTimers[5] >= 1) {
					pressTimers[5]++;
					if (pressTimers[5] > length(pressScales)-1) {
						pressTimers[5] = 0;
						// The back button's press ends in the slide-out.
						flags[1] = true;
					}
				}
				else if (pressTimers[13] >= 1) {
					pressTimers[13]++;
					if (pressTimers[13] > length(pressScales)-1) {
						pressTimers[13] = 0;
						if (slotUnlockA >= 1) flags[13] = true;
					}
				}
				else if (pressTimers[14] >= 1){
					pressTimers[14]++;
					if (pressTimers[14] > length(pressScales)-1) {
						pressTimers[14] = 0;
						// The first use of button 14 marks tutorialFlags[8], starts the tutorial
						// and plays BGM 50. Later uses open popup 10000 when coins are at least
						// 900000, and otherwise queue request type 0. Every path calls cleanup and
						// returns false.
						if (tutorialFlags[8] == 0) {
							cleanup();
							
							tutorialFlags[8] = 1;
							tutorialActive = true;
							for (int i = 0; i < length(tutorialCounters); i++) tutorialCounters[i] = 0;
							SoundManager.getInstance().playBgm(50);
							
							return false;
						}
						else {
							if (coins >= 900000) {
								cleanup();
								
								roundEnded = true;
								popupId = 10000;
								return false;
							}
							else {
								cleanup();
								
								requestType = 0;
								requestPending = true;
								return false;
							}
						}
					}
				}
				else {
					if (isTouching() && isTouchIn(buttons[5][0], buttons[5][1], buttons[5][2], buttons[5][3])) {
						if (!hovered[5]) {
							SoundManager.getInstance().playSe(10);
							hovered[5] = true;
						}
					}
					else {
						hovered[5] = false;
					}
					
					if (isReleased() && isTouchIn(buttons[5][0], buttons[5][1], buttons[5][2], buttons[5][3])) {
						pressTimers[5]++;
						SoundManager.getInstance().playSe(11);
					}
					else if (isBackPressed()) {
						// The back key sets the slide-out at once, without waiting for the press
						// animation.
						flags[1] = true;
					}
					else if (isReleased() && isTouchIn(buttons[14][0], buttons[14][1], buttons[14][2], buttons[14][3])) {
						if (slotUnlockB >= 1) {
							SoundManager.getInstance().playSe(11);
							pressTimers[14]++;
						}
					}
					else if (isTouching() && !flags[9]) {
						// スロット選択
						for (int i = 0; i < groupSlotCounts[pageState[2]]; i++) {
							// The slots form a 4-column grid with 127 px steps and 90 px rows,
							// centred on the screen. Only the visible page's groupSlotCounts entries
							// are tested.
							if (isTouchIn((screenWidth() / 2 - 254) + (i % 4) * 127 + 8, i / 4 * 90 + 342 - 6, 112, 88) && pageState[3] != i) {
								SoundManager.getInstance().playSe(10);
								
								// flags[5] keeps this touch from dragging the strip until the
								// chain reaches its final else with the finger lifted.
								pageState[3] = i;
								flags[5] = true;
							}
						}
					}
					else {
						flags[5] = false;
					}
					
					// The hover tick for button 14 plays only when slotUnlockB is at least 1 and
					// only on entry into its area.
					if (isTouching() && isTouchIn(buttons[14][0], buttons[14][1], buttons[14][2], buttons[14][3])) {
						if (slotUnlockB >= 1) {
							if (!hovered[14]) {
								hovered[14] = true;
								SoundManager.getInstance().playSe(10);
							}
						}
						else {
							hovered[14] = false;
						}
					}
					else {
						hovered[14] = false;
					}
				}
			}
		}

		// Slide-in, traced: slideOffsets[0] grows as 1, 3, 7 … 511 and caps at 0x129 on the ninth
		// frame. From that frame on, slideOffsets[1] halves each frame, 148, 74 … 0, and the
		// transition ends on the ninth halving. stageType becomes 0 at that point.
		if (flags[0]) {
			counters[2]++;
			slideOffsets[0] = (int)((slideOffsets[0] * 2) + 1);
			if (slideOffsets[0] >= 0x129) {
				slideOffsets[0] = 0x129;
				slideOffsets[1] = (int)((slideOffsets[1] / 2));
			}
			
			if (counters[2] > length(slideCurve)-1) {
				counters[2] = length(slideCurve) - 1;
				// Once the curve is used up, the curtains stay fully apart while the slide
				// finishes.
				curtainOffset = screenWidth();
				
				if (slideOffsets[1] <= 0) {
					flags[0] = false;
					counters[2] = 0;
					
					stageType = 0;
				}
			}
			else {
				// While the curve runs, its entries set how far apart the curtain halves are.
				curtainOffset = slideCurve[counters[2]];
			}
		}
		else if (flags[1]) {
			// Slide-out mirrors the slide-in: piece 1 leaves, piece 0 returns, and the curtains
			// close along the reversed curve. The screen exits with stepKind 5.
			counters[2]++;
			slideOffsets[1] = (int)((slideOffsets[1] * 2) + 1);
			if (slideOffsets[1] >= 0x129) {
				slideOffsets[1] = 0x129;
				slideOffsets[0] = (int)((slideOffsets[0] / 2));
			}
			
			if (counters[2] > length(slideCurve)-1) {
				counters[2] = length(slideCurve) - 1;
				curtainOffset = 0;
				
				if (slideOffsets[0] <= 0) {
					counters[2] = 0;
					cleanup();
					stepKind = 5;
					stepReady = -1;
					
					flags[1] = false;
					return false;
				}
			}
			else {
				curtainOffset = slideCurve[length(slideCurve)-1-counters[2]];
			}
		}

		counters[4]++;
		// The face animation index counts down to 0 and stays there.
		counters[0]--;
		if (counters[0] <= 0) {
			counters[0] = 0;
		}
		
		// flags[13] closes the curtains along the reversed curve and holds them shut for one more
		// frame. It then leaves with stepKind 999 and stageType 4.
		if (flags[13]) {
			counters[2]++;
			if (counters[2] > length(slideCurve)-1) {
				curtainOffset = 0;
			}
			else {
				curtainOffset = slideCurve[length(slideCurve)-1-counters[2]];
			}
			
			if (counters[2] > length(slideCurve)) {
				curtainOffset = 0;
				counters[2] = 0;
				cleanup();
				stepKind = 999;
				stepReady = -1;
				
				stageType = 4;
				return false;
			}
		}
		
		// flags[10] lights the back button. It turns on only while the touch is over it with no
		// transition, modal or drag active, and it stays on while that press animation or the
		// slide-out runs.
		if (flags[0] || flags[1] || flags[13] || windowFlags[0] || windowFlags[1] || modalOpen || busy || flags[9]) {
			if (pressTimers[5] == 0 && !flags[1]) flags[10] = false;
		}
		else {
			if ((isTouching() || isReleased()) && isTouchIn(buttons[5][0], buttons[5][1], buttons[5][2], buttons[5][3])) {
				flags[10] = true;
			}
			else {
				if (pressTimers[5] == 0 && !flags[1]) flags[10] = false;
			}
		}
		
		loadPage(pageState[2]);
		
		return true;
	}

	/**
	 * 画面描画
	 * 
	 * @param sb バッチ
	 */
	void drawStage3(SpriteBatch sb) {
		// Painting order sets layering: background, page strip, texts, arrows, curtains, face,
		// frame pieces, buttons, then counters. Each later draw covers the earlier ones.
		sb.setColor(0,0,0);
		sb.fillRect(0, 0 - offsetY, screenWidth(), screenHeight());
		sb.drawScaled(images[6], 0, 0, screenWidth(), 640, 0);
		
		// Every page's panel is drawn at its own page offset, so they all move with scrollX[0].
		// Image 7 then marks the page in view.
		for (int i = 0; i < pageCounts[1]; i++) {
			sb.draw(images[8], scrollX[0] + 179 + pageWidth * (i) + screenOffset/2, 68, 0);
		}
		sb.draw(images[7], scrollX[0] + 179 + pageWidth * (0+pageState[2]) + screenOffset/2, 68, 0);
		
		// 見出しの全体幅
		int totalWidth = 0;
		// The heading width is the sum of the page title, a 30 px gap, the page value and two
		// captions. That total is used to centre the line.
		if (labels[3].hasText()) {
			totalWidth += Texture.measureWidth(pageTitles[pageState[2]][0], 30); totalWidth += 30;
			totalWidth += Texture.measureWidth(StringUtil.format("%d", new Object[] {
				pageValues[modeIndex][pageState[2]]
			}), 30);
			totalWidth += Texture.measureWidth(captions[8], 30);
			totalWidth += Texture.measureWidth(captions[7], 30);
		}
		
		sb.setColor(0xFF, 0xFF, 0xFF);
		if (labels[3].hasText()) {
			// labels[0] starts at the left of the centred width. labels[3] is drawn in yellow
			// after the title and its 30 px gap.
			sb.drawLabel(labels[0], screenWidth()/2-(totalWidth/2) + scrollX[0] + pageWidth * (0+pageState[2]), 75, 0);
			int x = screenWidth()/2-(totalWidth/2) + (Texture.measureWidth(pageTitles[pageState[2]][0], 30) + 30);
			
			sb.setColor(0xFF, 0xFF, 0);
			sb.drawLabel(labels[3], x + scrollX[0] + pageWidth * (0+pageState[2]), 75, 0);
		}
		else {
			// Without labels[3], labels[0] alone is drawn from the screen centre with last
			// argument 1, as the two lines below are.
			sb.drawLabel(labels[0], screenWidth()/2 + scrollX[0] + pageWidth * (0+pageState[2]), 75, 1);
		}
		sb.setColor(0xFF, 0xFF, 0xFF);
		
		sb.drawLabel(labels[1], screenWidth()/2 + scrollX[0] + pageWidth * (0+pageState[2]), 232, 1);
		
		sb.drawLabel(labels[2], screenWidth()/2 + scrollX[0] + pageWidth * (0+pageState[2]), 268, 1);
		
		// Slot art covers every page, not just the visible one. The frame is the slot state plus
		// 1, for states 0 to 3, on a 133 px column step from x 224 and a 90 px row step from y
		// 325.
		for (int i = 0; i < length(groupSlotCounts); i++) {
			for (int j = 0; j < groupSlotCounts[i]; j++) {
				if (slotStates[modeIndex][slotIds[i][j]] == 0) {
					sb.draw(images[6], 224 + (j % 4) * (127+6) + scrollX[0] + pageWidth * (i) + screenOffset/2, j / 4 * 90 + 325, 1);
				}
				else if (slotStates[modeIndex][slotIds[i][j]] == 1) {
					sb.draw(images[6], 224 + (j % 4) * (127+6) + scrollX[0] + pageWidth * (i) + screenOffset/2, j / 4 * 90 + 325, 2);
				}
				else if (slotStates[modeIndex][slotIds[i][j]] == 2) {
					sb.draw(images[6], 224 + (j % 4) * (127+6) + scrollX[0] + pageWidth * (i) + screenOffset/2, j / 4 * 90 + 325, 3);
				}
				else if (slotStates[modeIndex][slotIds[i][j]] == 3) {
					sb.draw(images[6], 224 + (j % 4) * (127+6) + scrollX[0] + pageWidth * (i) + screenOffset/2, j / 4 * 90 + 325, 4);
				}
			}
		}

		// Only the selected index among 0 to 7 gets the frame. Because of counters[3] % 4, the
		// frame alternates between frames 5 and 6 every two frames.
		for (int i = 0; i < 8; i++) {
			if (i == pageState[3]) {
				// 選択フレーム(点滅)
				if ((counters[3] % 4 == 0 || counters[3] % 4 == 1)) {
					sb.draw(images[6], 217 + (i % 4) * (133) + scrollX[0] + pageWidth * (0+pageState[2]) + screenOffset/2, i / 4 * 90 + 319, 5);
				}
				else {
					sb.draw(images[6], 217 + (i % 4) * (133) + scrollX[0] + pageWidth * (0+pageState[2]) + screenOffset/2, i / 4 * 90 + 319, 6);
				}
			}
		}
		
		// Each slot owns three labels starting at labels[4], so slot i uses 3i+4 to 3i+6; slot 2,
		// for example, uses labels 10, 11 and 12. Each line's pieces are measured so the line can
		// be centred.
		if (language == 0) {
			// State 0 measures itemNames[48] in place of the slot's own name, and it omits the
			// third line on page 10.
			if (slotStates[modeIndex][slotIds[0+pageState[2]][pageState[3]]] == 0) {
				totalWidth = 0;
				totalWidth += Texture.measureWidth(captions[3], 30); totalWidth += 15;
				totalWidth += Texture.measureWidth(itemNames[48], 30);
				
				sb.setColor(0xFF, 0xFF, 0);
				sb.drawLabel(labels[pageState[3] * 3 + 4+0], screenWidth()/2-(totalWidth/2) + scrollX[0] + pageWidth * (0+pageState[2]), 505, 0);
				int x = screenWidth()/2-(totalWidth/2) + (Texture.measureWidth(captions[3], 30) + 15);
				
				sb.setColor(0xFF, 0xFF, 0xFF);
				sb.drawLabel(labels[pageState[3] * 3 + 4+1], x + scrollX[0] + pageWidth * (0+pageState[2]), 505, 0);
				
				if (0+pageState[2] != 10) {
					totalWidth = 0;
					totalWidth += Texture.measureWidth(itemTexts[slotIds[0+pageState[2]][pageState[3]]], 30);
					totalWidth += Texture.measureWidth(captions[9], 30);
					sb.drawLabel(labels[pageState[3] * 3 + 4+2], screenWidth()/2-(totalWidth/2) + scrollX[0] + pageWidth * (0+pageState[2]), 541, 0);
				}
			}
			else if (slotStates[modeIndex][slotIds[0+pageState[2]][pageState[3]]] == 1) {
				totalWidth = 0;
				totalWidth += Texture.measureWidth(captions[3], 30); totalWidth += 15;
				totalWidth += Texture.measureWidth(captions[0], 30);
				totalWidth += Texture.measureWidth(itemNames[slotIds[0+pageState[2]][pageState[3]]], 30);
				
				sb.setColor(0xFF, 0xFF, 0);
				sb.drawLabel(labels[pageState[3] * 3 + 4+0], screenWidth()/2-(totalWidth/2) + scrollX[0] + pageWidth * (0+pageState[2]), 505, 0);
				int x = screenWidth()/2-(totalWidth/2) + (Texture.measureWidth(captions[3], 30) + 15);
				
				sb.setColor(0xFF, 0xFF, 0xFF);
				sb.drawLabel(labels[pageState[3] * 3 + 4+1], x + scrollX[0] + pageWidth * (0+pageState[2]), 505, 0);
				
				totalWidth = 0;
				totalWidth += Texture.measureWidth(itemTexts[slotIds[0+pageState[2]][pageState[3]]], 30);
				totalWidth += Texture.measureWidth(captions[4], 30);
				sb.drawLabel(labels[pageState[3] * 3 + 4+2], screenWidth()/2-(totalWidth/2) + scrollX[0] + pageWidth * (0+pageState[2]), 541, 0);
			}
			else if (slotStates[modeIndex][slotIds[0+pageState[2]][pageState[3]]] == 2) {
				totalWidth = 0;
				totalWidth += Texture.measureWidth(captions[3], 30); totalWidth += 15;
				totalWidth += Texture.measureWidth(captions[1], 30);
				totalWidth += Texture.measureWidth(itemNames[slotIds[0+pageState[2]][pageState[3]]], 30);
				
				sb.setColor(0xFF, 0xFF, 0);
				sb.drawLabel(labels[pageState[3] * 3 + 4+0], screenWidth()/2-(totalWidth/2) + scrollX[0] + pageWidth * (0+pageState[2]), 505, 0);
				int x = screenWidth()/2-(totalWidth/2) + (Texture.measureWidth(captions[3], 30) + 15);
				
				sb.setColor(0xFF, 0xFF, 0xFF);
				sb.drawLabel(labels[pageState[3] * 3 + 4+1], x + scrollX[0] + pageWidth * (0+pageState[2]), 505, 0);
				
				totalWidth = 0;
				totalWidth += Texture.measureWidth(itemTexts[slotIds[0+pageState[2]][pageState[3]]], 30);
				totalWidth += Texture.measureWidth(captions[4], 30);
				sb.drawLabel(labels[pageState[3] * 3 + 4+2], screenWidth()/2-(totalWidth/2) + scrollX[0] + pageWidth * (0+pageState[2]), 541, 0);
			}
			else if (slotStates[modeIndex][slotIds[0+pageState[2]][pageState[3]]] == 3) {
				totalWidth = 0;
				totalWidth += Texture.measureWidth(captions[3], 30); totalWidth += 15;
				totalWidth += Texture.measureWidth(captions[2], 30);
				totalWidth += Texture.measureWidth(itemNames[slotIds[0+pageState[2]][pageState[3]]], 30);
				
				sb.setColor(0xFF, 0xFF, 0);
				sb.drawLabel(labels[pageState[3] * 3 + 4+0], screenWidth()/2-(totalWidth/2) + scrollX[0] + pageWidth * (0+pageState[2]), 505, 0);
				int x = screenWidth()/2-(totalWidth/2) + (Texture.measureWidth(captions[3], 30) + 15);
				
				sb.setColor(0xFF, 0xFF, 0xFF);
				sb.drawLabelAt(labels[pageState[3] * 3 + 4+1], x + scrollX[0] + pageWidth * (0+pageState[2]), 505);
				
				totalWidth = 0;
				totalWidth += Texture.measureWidth(itemTexts[slotIds[0+pageState[2]][pageState[3]]], 30);
				totalWidth += Texture.measureWidth(captions[4], 30);
				sb.drawLabel(labels[pageState[3] * 3 + 4+2], screenWidth()/2-(totalWidth/2) + scrollX[0] + pageWidth * (0+pageState[2]), 541, 0);
			}
		}
		else if (language == 1) {
			// Language 1 measures a real space between the pieces. Its third line is sized from
			// captions[4] and itemTexts[49 + slot id] joined with a space.
			if (slotStates[modeIndex][slotIds[0+pageState[2]][pageState[3]]] == 0) {
				totalWidth = 0;
				totalWidth += Texture.measureWidth(captions[3], 30);
				totalWidth += Texture.measureWidth(" ", 30);
				totalWidth += Texture.measureWidth(itemNames[48], 30);
				
				sb.setColor(0xFF, 0xFF, 0);
				sb.drawLabel(labels[pageState[3] * 3 + 4+0], screenWidth()/2-(totalWidth/2) + scrollX[0] + pageWidth * (0+pageState[2]), 505, 0);
				int x = screenWidth()/2-(totalWidth/2) + (Texture.measureWidth(captions[3], 30) + Texture.measureWidth(" ", 30));
				
				sb.setColor(0xFF, 0xFF, 0xFF);
				sb.drawLabel(labels[pageState[3] * 3 + 4+1], x + scrollX[0] + pageWidth * (0+pageState[2]), 505, 0);
				
				if (0+pageState[2] != 10) {
					totalWidth = 0;
					totalWidth += Texture.measureWidth(StringUtil.format("%s %s", new Object[] {
						captions[4], itemTexts[49 + slotIds[0+pageState[2]][pageState[3]]]
					}), 30);
					sb.drawLabel(labels[pageState[3] * 3 + 4+2], screenWidth()/2-(totalWidth/2) + scrollX[0] + pageWidth * (0+pageState[2]), 541, 0);
				}
			}
			else if (slotStates[modeIndex][slotIds[0+pageState[2]][pageState[3]]] == 1) {
				// From state 1 on in language 1, the first piece is white and the second is
				// yellow, the reverse of language 0.
				totalWidth = 0;
				totalWidth += Texture.measureWidth(captions[10], 30);
				totalWidth += Texture.measureWidth(" ", 30);
				totalWidth += Texture.measureWidth(captions[0], 30);
				totalWidth += Texture.measureWidth(" ", 30);
				totalWidth += Texture.measureWidth(itemNames[slotIds[0+pageState[2]][pageState[3]]], 30);
				
				sb.setColor(0xFF, 0xFF, 0xFF);
				sb.drawLabel(labels[pageState[3] * 3 + 4+0], screenWidth()/2-(totalWidth/2) + scrollX[0] + pageWidth * (0+pageState[2]), 505, 0);
				int x = screenWidth()/2-(totalWidth/2) + (Texture.measureWidth(captions[10], 30) + Texture.measureWidth(" ", 30));
				
				sb.setColor(0xFF, 0xFF, 0);
				sb.drawLabel(labels[pageState[3] * 3 + 4+1], x + scrollX[0] + pageWidth * (0+pageState[2]), 505, 0);
				
				sb.setColor(0xFF, 0xFF, 0xFF);
				totalWidth = 0;
				totalWidth += Texture.measureWidth(StringUtil.format("%s %s", new Object[] {
					captions[4], itemTexts[49 + slotIds[0+pageState[2]][pageState[3]]]
				}), 30);
				sb.drawLabel(labels[pageState[3] * 3 + 4+2], screenWidth()/2-(totalWidth/2) + scrollX[0] + pageWidth * (0+pageState[2]), 541, 0);
			}
			else if (slotStates[modeIndex][slotIds[0+pageState[2]][pageState[3]]] == 2) {
				totalWidth = 0;
				totalWidth += Texture.measureWidth(captions[10], 30);
				totalWidth += Texture.measureWidth(" ", 30);
				totalWidth += Texture.measureWidth(captions[1], 30);
				totalWidth += Texture.measureWidth(" ", 30);
				totalWidth += Texture.measureWidth(itemNames[slotIds[0+pageState[2]][pageState[3]]], 30);
				
				sb.setColor(0xFF, 0xFF, 0xFF);
				sb.drawLabel(labels[pageState[3] * 3 + 4+0], screenWidth()/2-(totalWidth/2) + scrollX[0] + pageWidth * (0+pageState[2]), 505, 0);
				int x = screenWidth()/2-(totalWidth/2) + (Texture.measureWidth(captions[10], 30) + Texture.measureWidth(" ", 30));
				
				sb.setColor(0xFF, 0xFF, 0);
				sb.drawLabel(labels[pageState[3] * 3 + 4+1], x + scrollX[0] + pageWidth * (0+pageState[2]), 505, 0);
				
				sb.setColor(0xFF, 0xFF, 0xFF);
				totalWidth = 0;
				totalWidth += Texture.measureWidth(StringUtil.format("%s %s", new Object[] {
					captions[4], itemTexts[49 + slotIds[0+pageState[2]][pageState[3]]]
				}), 30);
				sb.drawLabel(labels[pageState[3] * 3 + 4+2], screenWidth()/2-(totalWidth/2) + scrollX[0] + pageWidth * (0+pageState[2]), 541, 0);
			}
			else if (slotStates[modeIndex][slotIds[0+pageState[2]][pageState[3]]] == 3) {
				totalWidth = 0;
				totalWidth += Texture.measureWidth(captions[10], 30);
				totalWidth += Texture.measureWidth(" ", 30);
				totalWidth += Texture.measureWidth(captions[2], 30);
				totalWidth += Texture.measureWidth(" ", 30);
				totalWidth += Texture.measureWidth(itemNames[slotIds[0+pageState[2]][pageState[3]]], 30);
				
				sb.setColor(0xFF, 0xFF, 0xFF);
				sb.drawLabel(labels[pageState[3] * 3 + 4+0], screenWidth()/2-(totalWidth/2) + scrollX[0] + pageWidth * (0+pageState[2]), 505, 0);
				int x = screenWidth()/2-(totalWidth/2) + (Texture.measureWidth(captions[10], 30) + Texture.measureWidth(" ", 30));
				
				sb.setColor(0xFF, 0xFF, 0);
				sb.drawLabel(labels[pageState[3] * 3 + 4+1], x + scrollX[0] + pageWidth * (0+pageState[2]), 505, 0);
				
				sb.setColor(0xFF, 0xFF, 0xFF);
				totalWidth = 0;
				totalWidth += Texture.measureWidth(StringUtil.format("%s %s", new Object[] {
					captions[4], itemTexts[49 + slotIds[0+pageState[2]][pageState[3]]]
				}), 30);
				sb.drawLabel(labels[pageState[3] * 3 + 4+2], screenWidth()/2-(totalWidth/2) + scrollX[0] + pageWidth * (0+pageState[2]), 541, 0);
			}
		}
		
		if (slotStates[modeIndex][slotIds[0+pageState[2]][pageState[3]]] == 0) {
			if (language != 0) {}
		}
		else if (slotStates[modeIndex][slotIds[0+pageState[2]][pageState[3]]] == 1) {
			if (language != 0) {}
		}
		else if (slotStates[modeIndex][slotIds[0+pageState[2]][pageState[3]]] == 2) {
			if (language != 0) {}
		}
		else if (slotStates[modeIndex][slotIds[0+pageState[2]][pageState[3]]] == 3 && language != 0) {}
		
		// ページ送りの矢印
		sb.setAlpha(127);
		
		// The arrows are half transparent and sway ±10 px with the sine of counters[4]*30. The
		// left arrow shows only past page 0.
		if (pageState[2] > 0) {
			sb.draw(images[0], (int)(49.0F + 10.0F * MathUtil.sin((float)(counters[4] * 30))), 171, 8);
		}
		sb.setFlip(1);
		// The right arrow is drawn flipped and only before the last page, pageCounts[1]-1.
		if (pageState[2] < pageCounts[1]-1) {
			sb.draw(images[0], (int)(849.0F - 10.0F * MathUtil.sin((float)(counters[4] * 30))) + screenOffset, 171, 8);
		}
		sb.setFlip(0);
		sb.setFlip(0);
		
		sb.setAlpha(255);
		// The two 572 px curtain halves meet at the centre when curtainOffset is 0, and each moves
		// out by that amount. At screenWidth they are fully apart.
		sb.drawScaled(curtainImages[0], screenWidth()/2-572-curtainOffset, 0, 572, 640-3, 0);
		sb.drawScaled(curtainImages[0], screenWidth()/2+curtainOffset, 0, 572, 640-3, 1);
		
		int icon = 0;
		// The chosen table entry is passed in the y argument of the 355×355 face sprite. State 2
		// pins it at 0.
		if (faceStates[0] == 0) {
			icon = faceFrames[counters[0]];
		}
		else if (faceStates[0] == 1) {
			icon = faceFramesAlt[counters[0]];
		}
		else if (faceStates[0] == 2) {
			icon = 0;
		}
		
		sb.drawScaled(images[1], screenOffset + 659, icon, 355, 355, 0);
		
		// An overlay frame 191 px tall is added only when counters[1] is 1, 2, 4 or 5.
		if (counters[1] == 1 || counters[1] == 2 || counters[1] == 4 || counters[1] == 5) {
			sb.drawScaled(images[1], screenOffset + 659, icon, 355, 191, 2);
		}
		
		sb.draw(images[2], 0, -42, 0xA);
		
		sb.draw(images[2], 0, 640-2, 0xA);
		sb.draw(images[2], 0, 0, 0);
		sb.setFlip(0x2);
		sb.draw(images[2], 0, 640-55, 0);
		sb.setFlip(0);
		// The header pieces are drawn at 8 minus their slide offset and vanish at 0x129. Piece 0
		// uses frame 1 on stageType 0 and frame 8 otherwise.
		if (slideOffsets[0] < 0x129) {
			if (stageType == 0) {
				sb.draw(images[2], 8 - slideOffsets[0], 3, 0x1);
			}
			else {
				sb.draw(images[2], 8 - slideOffsets[0], 3, 0x8);
			}
		}
		if (slideOffsets[1] < 0x129) {
			sb.draw(images[2], 8 - slideOffsets[1], 3, 0x4);
		}
		
		// The button grows by pressScales for its timer and shifts left and up by half of that, so
		// its centre stays fixed. A scale of 10 widens it 10 px and moves it 5 px left.
		sb.drawScaled(images[0], buttons[5][0] - pressScales[pressTimers[5]]/2, buttons[5][1] - pressScales[pressTimers[5]]/2, buttons[5][2] + pressScales[pressTimers[5]], buttons[5][3] + pressScales[pressTimers[5]], 9);
		
		sb.drawScaled(images[0], buttons[5][0] + 4 - pressScales[pressTimers[5]]/2, buttons[5][1] + 17 - pressScales[pressTimers[5]]/2, 84 + pressScales[pressTimers[5]], 60 + pressScales[pressTimers[5]], 3);
		
		if (!flags[0] && !flags[1] && !flags[2] && !flags[13] && !modalOpen) {
			if (flags[10]) {
				// The highlight swaps between frames 12 and 13 every two frames.
				sb.drawScaled(images[0], 3, 540, 96, 96, (counters[3] % 4 / 2) + 12);
			}
		}
		
		sb.draw(images[5], screenOffset + 670, 0, 0xB);
		sb.draw(images[5], screenOffset + 570, 17, 0xA);
		
		// 数値を下の桁から描画
		int num = score; int wk = 0;
		// Digits are drawn from the lowest upward, each 29 px left of the previous one, from x
		// 924. The do-while draws a single 0 for a value of 0. Example: 305 puts 5 at 924, 0 at
		// 895 and 3 at 866.
		do {
			sb.draw(images[5], 924 - wk * 29 + screenOffset, 6, num % 10);
			num /= 10; wk++;
		}
		while (num > 0);
		
		// Button 15's art grows with its press timer in the same way as the back button.
		sb.drawScaled(images[0], 633 - pressScales[pressTimers[15]]/2 + screenOffset, 8 - pressScales[pressTimers[15]]/2, 62 + pressScales[pressTimers[15]], 36 + pressScales[pressTimers[15]], 0x17);
		
		sb.setFlip(0x2);
		sb.draw(images[5], screenOffset + 670, 640-55, 0xB);
		sb.setFlip(0);
		
		sb.drawScaled(images[0], 688 - pressScales[pressTimers[14]]/2 + screenOffset, 593 - pressScales[pressTimers[14]]/2, 55 + pressScales[pressTimers[14]], 42 + pressScales[pressTimers[14]], 0x15);
		
		// The extra sprite on button 14 appears only once slotUnlockB is at least 1.
		if (slotUnlockB >= 1) {
			sb.drawScaled(images[0], 733 - pressScales[pressTimers[14]]/2 + screenOffset, 610 - pressScales[pressTimers[14]]/2, 27 + pressScales[pressTimers[14]], 26 + pressScales[pressTimers[14]], 0x12);
		}
		
		sb.draw(images[0], screenOffset + 610, 640-33, 0x18);
		
		num = coins;
		wk = 0;
		// Coins use the same right-aligned digit loop on the bottom bar, at y 592.
		do {
			sb.draw(images[5], 924 - wk * 29 + screenOffset, 640-48, num % 10);
			num /= 10; wk++;
		}
		while (num > 0);
		
	}
}
