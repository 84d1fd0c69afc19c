/*
 * Runs a title screen and a chapter-select carousel as a per-frame state machine built on shared
 * arrays. resetTitle() reloads images and labels, zeroes every timer and lays out the hit
 * rectangles in titleButtons and menuButtons. updateTitle() reads touch input, advances press
 * timers, slides, fades and scroll physics, and decides when to hand off to another scene. draw()
 * paints the title buttons, the scrolling cards, a colour-fill transition and the options overlay
 * from that state. A button press has two phases: a tap starts a timer that indexes pressScale for
 * the squash animation, and the action only fires once the timer runs past the end of pressScale.
 */
package jp.co.welrenix.battlecats;

import jp.co.welrenix.core.engine.MathUtil;
import jp.co.welrenix.core.engine.SoundManager;
import jp.co.welrenix.core.engine.SpriteBatch;
import jp.co.welrenix.core.engine.StringUtil;
import jp.co.welrenix.core.engine.Texture;
import jp.co.welrenix.core.app.GameManager;
import jp.co.welrenix.core.platform.GameCenterManager;
import jp.co.welrenix.core.platform.ResourceLoader;
import jp.co.welrenix.core.review.ReviewManager;

/**
 * Title and chapter-select screen. pageInfo[0] picks the view: 0 is the title buttons, 1 is the
 * scrolling chapter cards. resetTitle() builds the layout, updateTitle() advances one frame of state and
 * input, and draw() renders from that state without changing it, apart from the cardAnim scratch
 * array.
 */
public class BattleScene3 extends StageScreen {
	/**
	 * Puts the screen back into a known state on entry. Call it before updateTitle() or draw(), because
	 * both index arrays such as pressScale[pressTimers[...]] and titleDrop[counters[0]] that are
	 * only zeroed or clamped here.
	 */
	void resetTitle() {
		// Audio restarts on every entry. stopSound(-1) runs before playDefault(1), so the
		// background sound starts from a silent state.
		locked = false;
		SoundManager.getInstance().stopSound(-1);
		SoundManager.getInstance().playDefault(1);
		for (int i = 0; i < lengthOf(flags); i++) {
			flags[i] = false;
		}
		for (int i = 0; i < lengthOf(hoverStates); i++) {
			hoverStates[i] = false;
		}
		// hoverStates[6] is preset to true after all hover flags are cleared. updateTitle() plays
		// the settle click only while hoverStates[6] is false, so the first settled frame after
		// entry stays silent.
		hoverStates[6] = true;
		GameManager.getInstance().clear();
		// Loaded labels are released before labels[0] and captionLabel are rebuilt, so repeated
		// entries do not stack text objects.
		for (int i = 0; i < lengthOf(labels); i++) {
			if (labels[i].isLoaded()) {
				labels[i].release();
			}
		}
		for (int i = 0; i < lengthOf(titleButtons); i++) {
			for (int j = 0; j < lengthOf(titleButtons[i]); j++) {
				// Every title rectangle starts at -1000. Entries that are not reassigned below,
				// indices 3 and 4, keep that value and sit off screen.
				titleButtons[i][j] = -1000;
			}
		}
		for (int i = 0; i < lengthOf(menuButtons); i++) {
			for (int j = 0; j < lengthOf(menuButtons[i]); j++) {
				menuButtons[i][j] = 0;
			}
		}
		for (int i = 0; i < lengthOf(menuPressTimers); i++) {
			menuPressTimers[i] = 0;
		}
		labels[0].createText(optionTexts[0][0], "FONT_SYSTEM_BOLD", 30, 1);
		// updateCaption() has to run before captionLabel is built, because createText is handed
		// the caption field that it produces.
		updateCaption();
		captionLabel.createText(caption, "FONT_SYSTEM_BOLD", 30, 0);
		// Releasing every image slot first means each load below normally runs again. The isLoaded
		// guards only skip a slot that is still loaded after release.
		for (int i = 0; i < lengthOf(images); i++) {
			if (images[i].isLoaded()) {
				images[i].release();
			}
		}
		if (menuImages[1].isLoaded()) {
			menuImages[1].release();
		}
		if (!menuImages[1].isLoaded()) {
			// Each asset is a pair of files resolved from one three-digit number. For example, 100
			// gives img100.png and its matching img100.imgcut.
			menuImages[1].load(ResourceLoader.resolve(StringUtil.format("img%03d.png", Integer.valueOf(100))),
					ResourceLoader.resolve(StringUtil.format("img%03d.imgcut", Integer.valueOf(100))));
		}
		if (!images[0].isLoaded()) {
			images[0].load(ResourceLoader.resolve(StringUtil.format("img%03d.png", Integer.valueOf(12))),
					ResourceLoader.resolve(StringUtil.format("img%03d.imgcut", Integer.valueOf(12))));
		}
		if (!images[1].isLoaded()) {
			images[1].load(ResourceLoader.resolve(StringUtil.format("img%03d.png", Integer.valueOf(11))),
					ResourceLoader.resolve(StringUtil.format("img%03d.imgcut", Integer.valueOf(11))));
		}
		if (!images[2].isLoaded()) {
			images[2].load(ResourceLoader.resolve(StringUtil.format("img%03d.png", Integer.valueOf(6))),
					ResourceLoader.resolve(StringUtil.format("img%03d.imgcut", Integer.valueOf(6))));
		}
		if (!images[3].isLoaded()) {
			images[3].load(ResourceLoader.resolve(StringUtil.format("img%03d.png", Integer.valueOf(25))),
					ResourceLoader.resolve(StringUtil.format("img%03d.imgcut", Integer.valueOf(25))));
		}
		if (!images[4].isLoaded()) {
			images[4].load(ResourceLoader.resolve(StringUtil.format("img%03d.png", Integer.valueOf(7))),
					ResourceLoader.resolve(StringUtil.format("img%03d.imgcut", Integer.valueOf(7))));
		}
		if (!images[5].isLoaded()) {
			images[5].load(ResourceLoader.resolve(StringUtil.format("img%03d.png", Integer.valueOf(33))),
					ResourceLoader.resolve(StringUtil.format("img%03d.imgcut", Integer.valueOf(33))));
		}
		if (!images[6].isLoaded()) {
			images[6].load(ResourceLoader.resolve(StringUtil.format("img%03d.png", Integer.valueOf(1))),
					ResourceLoader.resolve(StringUtil.format("img%03d.imgcut", Integer.valueOf(1))));
		}
		if (!images[7].isLoaded()) {
			images[7].load(ResourceLoader.resolve(StringUtil.format("img%03d.png", Integer.valueOf(2))),
					ResourceLoader.resolve(StringUtil.format("img%03d.imgcut", Integer.valueOf(2))));
		}
		if (!images[8].isLoaded()) {
			images[8].load(ResourceLoader.resolve(StringUtil.format("img%03d.png", Integer.valueOf(19))),
					ResourceLoader.resolve(StringUtil.format("img%03d.imgcut", Integer.valueOf(19))));
		}
		if (!images[9].isLoaded()) {
			images[9].load(ResourceLoader.resolve(StringUtil.format("img%03d.png", Integer.valueOf(31))),
					ResourceLoader.resolve(StringUtil.format("img%03d.imgcut", Integer.valueOf(31))));
		}
		// The state arrays are zeroed here. pressTimers, menuPressTimers and counters are later
		// used as array indexes in draw(), so a stale value at or past an array's length would
		// throw there.
		for (int i = 0; i < lengthOf(states); i++) {
			states[i] = false;
		}
		for (int i = 0; i < lengthOf(counters); i++) {
			counters[i] = 0;
		}
		for (int i = 0; i < lengthOf(offsets); i++) {
			offsets[i] = 0;
		}
		for (int i = 0; i < lengthOf(pressTimers); i++) {
			pressTimers[i] = 0;
		}
		for (int i = 0; i < lengthOf(extraValues); i++) {
			extraValues[i] = 0;
		}
		for (int i = 0; i < lengthOf(effectTimers); i++) {
			effectTimers[i] = 0;
		}
		for (int i = 0; i < lengthOf(menuPressTimers); i++) {
			menuPressTimers[i] = 0;
		}
		for (int i = 0; i < lengthOf(slideTimers); i++) {
			slideTimers[i] = 0;
		}
		for (int i = 0; i < lengthOf(fadeTimers); i++) {
			fadeTimers[i] = 0;
		}
		for (int i = 0; i < lengthOf(waitTimers); i++) {
			waitTimers[i] = 0;
		}
		for (int i = 0; i < lengthOf(velocities); i++) {
			velocities[i] = 0;
		}
		for (int i = 0; i < lengthOf(phases); i++) {
			phases[i] = 0;
		}
		// Each rectangle is x, y, width, height. Centred buttons (0, 1, 2) shift by half of
		// screenOffset, and right-anchored ones (5, 6) shift by all of it. For example,
		// screenOffset 160 puts button 0 at x 369 and button 5 at x 1021.
		titleButtons[0][0] = screenOffset / 2 + 289;
		titleButtons[0][1] = 341;
		titleButtons[0][2] = 381;
		titleButtons[0][3] = 88;
		titleButtons[1][0] = screenOffset / 2 + 289;
		titleButtons[1][1] = 433;
		titleButtons[1][2] = 381;
		titleButtons[1][3] = 88;
		titleButtons[2][0] = screenOffset / 2 + 660;
		titleButtons[2][1] = 30;
		titleButtons[2][2] = 150;
		titleButtons[2][3] = 150;
		titleButtons[5][0] = screenOffset + 861;
		titleButtons[5][1] = 194;
		titleButtons[5][2] = 95;
		titleButtons[5][3] = 95;
		titleButtons[6][0] = screenOffset + 677;
		titleButtons[6][1] = 476;
		titleButtons[6][2] = 287;
		titleButtons[6][3] = 173;
		// On a fresh entry, place the title off screen to the right so the slide-in in updateTitle()
		// can bring it in.
		if (!keepPosition) {
			offsets[0] = screenWidth() + 500;
			states[0] = true;
			// Every card starts at the small 229x184 size, and only card 0 gets the focused
			// 328x263 below. updateTitle() recomputes all sizes each frame from the scroll offset.
			for (int i = 0; i < lengthOf(cardSizes); i++) {
				for (int j = 0; j < lengthOf(cardSizes[i]); j++) {
					if (j == 0) {
						cardSizes[i][j] = 229;
					} else if (j == 1) {
						cardSizes[i][j] = 184;
					}
				}
			}
			for (int i = 0; i < lengthOf(pageCounts); i++) {
				pageCounts[i] = 0;
			}
			// chapterCount here is the value left by an earlier call, because it is recomputed
			// near the end of this method. With chapterCount 1 and at least 48 stages cleared in
			// chapter 0, pageCounts becomes {2, 2} and unlockedIndex[0] becomes 1. Otherwise the
			// second count stays at 1.
			pageCounts[0] = chapterCount + 1;
			if (clearedStages[0] >= 48) {
				pageCounts[1] = chapterCount + 1;
				unlockedIndex[0] = chapterCount + 0;
			} else {
				pageCounts[1] = 1;
			}
			cardSizes[0][0] = 328;
			cardSizes[0][1] = 263;
			pageWidth = 200;
			// offsets[2] is the horizontal scroll of the cards. Card i is centred when offsets[2]
			// equals -pageWidth*i, so -(200*2) = -400 centres card 2, the first index draw()
			// paints.
			offsets[2] = -(pageWidth * pageCounts[0]);
			offsets[3] = pageWidth * 100;
			pageInfo[0] = 0;
			pageInfo[1] = pageCounts[0];
			// Uses the 100-page bias also used in updateTitle(), so the value stays positive while
			// offsets are small.
			pageInfo[2] = pageWidth * 100 + offsets[0] / pageWidth;
			pageInfo[3] = 0;
		}
		if (keepPosition) {
			// When re-entering with keepPosition set, the title is drawn at its last titleDrop
			// frame. The scroll is restored to the card of chapter pageInfo[3]: pageCounts[0] 2
			// and pageInfo[3] 1 give offsets[2] = -(400 + 200) = -600.
			counters[0] = lengthOf(titleDrop) - 1;
			offsets[2] = -(pageWidth * pageCounts[0] + pageWidth * pageInfo[3]);
			offsets[3] = pageWidth * 100;
		}
		keepPosition = false;
		// A nonzero stageType marks a return from menu button 8 or 9. The title then appears
		// already settled: slide flag off, offsets[0] 0, and counters[1] at 89, the cap of the
		// band fade in updateTitle().
		if (stageType == 0) {
			menuOpen = false;
			confirmOpen = false;
		} else {
			counters[0] = lengthOf(titleDrop) - 1;
			stageType = 0;
			offsets[0] = 0;
			states[0] = false;
			counters[1] = 89;
			pageInfo[0] = 0;
		}
		// These menu rectangles use the same positions draw() uses for the overlay sprites. The
		// panel origin is screenOffset / 2 + 248, and entry 1 is an empty rectangle.
		menuButtons[0][0] = screenOffset / 2 + 280;
		menuButtons[0][1] = 80;
		menuButtons[0][2] = 88;
		menuButtons[0][3] = 88;
		menuButtons[1][0] = 0;
		menuButtons[1][1] = 0;
		menuButtons[1][2] = 0;
		menuButtons[1][3] = 0;
		menuButtons[2][0] = screenOffset / 2 + 535;
		menuButtons[2][1] = 276;
		menuButtons[2][2] = 106;
		menuButtons[2][3] = 88;
		menuButtons[3][0] = screenOffset / 2 + 248 + 252 - 2;
		menuButtons[3][1] = 371;
		menuButtons[3][2] = 88;
		menuButtons[3][3] = 88;
		menuButtons[4][0] = screenOffset / 2 + 248 + 356 - 2;
		menuButtons[4][1] = 371;
		menuButtons[4][2] = 88;
		menuButtons[4][3] = 88;
		menuButtons[5][0] = screenOffset / 2 + 248 + 404;
		menuButtons[5][1] = 48;
		menuButtons[5][2] = 95;
		menuButtons[5][3] = 95;
		menuButtons[6][0] = screenOffset / 2 + 248 + 40;
		menuButtons[6][1] = 456;
		menuButtons[6][2] = 381;
		menuButtons[6][3] = 88;
		menuButtons[7][0] = screenOffset / 2 + 248 + 40;
		menuButtons[7][1] = 189;
		menuButtons[7][2] = 168;
		menuButtons[7][3] = 88;
		menuButtons[8][0] = screenOffset / 2 + 288;
		menuButtons[8][1] = 276;
		menuButtons[8][2] = 170;
		menuButtons[8][3] = 88;
		menuButtons[9][0] = screenOffset / 2 + 288;
		menuButtons[9][1] = 363;
		menuButtons[9][2] = 168;
		menuButtons[9][3] = 88;
		menuButtons[10][0] = screenOffset / 2 + 251;
		menuButtons[10][1] = 374;
		menuButtons[10][2] = 168;
		menuButtons[10][3] = 88;
		menuButtons[11][0] = screenOffset / 2 + 541;
		menuButtons[11][1] = 374;
		menuButtons[11][2] = 168;
		menuButtons[11][3] = 88;
		menuButtons[12][0] = screenOffset / 2 + 500;
		menuButtons[12][1] = 191;
		menuButtons[12][2] = 172;
		menuButtons[12][3] = 88;
		// Only chapters 0 and 1 are checked. Each one with at least 48 cleared stages sets
		// chapterCount to its index plus one and sets clearedFlag. {48, 10} gives 1 and {48, 48}
		// gives 2. If neither reaches 48, both fields keep their earlier values.
		for (int i = 0; i < 2; i++) {
			if (clearedStages[i] >= 48) {
				chapterCount = i + 1;
				clearedFlag = 1;
			}
		}
		if (chapterCount >= 2) {
			chapterCount = 2;
		}
		// maxLevel is 20 when chapterCount is 2 and 10 otherwise. The formula (chapterCount - 1) *
		// 10 + 10 only runs for the clamped value 2.
		if (chapterCount >= 2) {
			maxLevel = (chapterCount - 1) * 10 + 10;
		} else {
			maxLevel = 10;
		}
		dragging = false;
		MyActivity.sceneView.refresh();
	}

	/**
	 * Advances one frame. It returns false only on the frame that hands off to another scene,
	 * after setting requestType and requestPending, and returns true otherwise.
	 */
	boolean updateTitle() {
		if (!menuOpen) {
			// Input is read only while no title drop, slide, ease-back or fill transition (states
			// 0 to 4) is running, and before finished is set. The animation blocks further down
			// still advance every frame.
			if (!states[0] && !states[1] && !states[2] && !states[3] && !states[4] && !finished) {
				if (pageInfo[0] == 0) {
					// The else-if chain lets at most one title button's timer run at a time, and
					// new taps are ignored while it runs. The action fires on the frame the timer
					// reaches lengthOf(pressScale), and the timer is reset there, so draw() always
					// sees a valid pressScale index.
					if (pressTimers[0] >= 1) {
						pressTimers[0]++;
						if (pressTimers[0] > lengthOf(pressScale) - 1) {
							chapter = 0;
							pressTimers[0] = 0;
							// With 48 or more stages cleared in chapter 0, this button slides to
							// the chapter cards; counters[9] 0 makes the content leave to the
							// left. Otherwise it finishes at once into chapter 0, and lastStage is
							// taken from chapterProgress.
							if (clearedStages[0] >= 48) {
								states[1] = true;
								counters[9] = 0;
							} else {
								lastStage = chapterProgress[chapter];
								finished = true;
								nextState = 0;
								lastChapter = chapter;
							}
						}
					} else if (pressTimers[1] >= 1) {
						pressTimers[1]++;
						if (pressTimers[1] > lengthOf(pressScale) - 1) {
							pressTimers[1] = 0;
							menuOpen = true;
							// Opening the options menu lowers music to volume 50. Closing it
							// through button 5 or the back key restores 100.
							SoundManager.getInstance().setMusicVolume(50);
						}
					} else if (pressTimers[6] >= 1) {
						pressTimers[6]++;
						if (pressTimers[6] > lengthOf(pressScale) - 1) {
							pressTimers[6] = 0;
							// This is the title screen's only hand-off. prepareExit() runs first,
							// then requestType 1 is posted, and the early return skips the
							// counters[5] tick.
							prepareExit();
							requestType = 1;
							requestPending = true;
							return false;
						}
					} else {
						// Each hover check plays sound 10 once when the finger enters a rectangle.
						// The hoverStates flag then latches until the finger leaves the rectangle
						// or lifts.
						if (!isTouching() || !isTouchIn(titleButtons[0][0], titleButtons[0][1], titleButtons[0][2], titleButtons[0][3])) {
							hoverStates[0] = false;
						} else if (!hoverStates[0]) {
							SoundManager.getInstance().playDefault(10);
							hoverStates[0] = true;
						}
						if (!isTouching() || !isTouchIn(titleButtons[1][0], titleButtons[1][1], titleButtons[1][2], titleButtons[1][3])) {
							hoverStates[1] = false;
						} else if (!hoverStates[1]) {
							SoundManager.getInstance().playDefault(10);
							hoverStates[1] = true;
						}
						// Button 6 only reacts after 7 stages are cleared in chapter 0. draw()
						// shows it under the same condition.
						if (clearedStages[0] >= 7) {
							if (!isTouching() || !isTouchIn(titleButtons[6][0], titleButtons[6][1], titleButtons[6][2], titleButtons[6][3])) {
								hoverStates[6] = false;
							} else if (!hoverStates[6]) {
								SoundManager.getInstance().playDefault(10);
								hoverStates[6] = true;
							}
						}
						// Taps are tested in a fixed order, so one tap starts at most one timer,
						// and the first matching rectangle wins.
						if (isTapped() && isTouchIn(titleButtons[0][0], titleButtons[0][1], titleButtons[0][2], titleButtons[0][3])) {
							pressTimers[0]++;
							SoundManager.getInstance().playDefault(11);
						} else if (isTapped() && isTouchIn(titleButtons[1][0], titleButtons[1][1], titleButtons[1][2], titleButtons[1][3])) {
							pressTimers[1]++;
							SoundManager.getInstance().playDefault(11);
						} else if (isTapped() && isTouchIn(titleButtons[6][0], titleButtons[6][1], titleButtons[6][2], titleButtons[6][3])
								&& clearedStages[0] >= 7) {
							pressTimers[6]++;
							SoundManager.getInstance().playDefault(11);
						}
					}
				} else if (pageInfo[0] == 1) {
					// The velocity is truncated toward zero after each 0.9 damping, so a fling of
					// 20 gives 18, 16, 14, 12, 10, 9, 8, 7. It then falls under the snap threshold
					// of 8.
					offsets[2] = offsets[2] + velocities[0];
					velocities[0] = (int) (velocities[0] * 0.9);
					// Scrolling is pinned 20 px inside half a page past the first and last cards.
					// With pageWidth 200 and pageCounts {2, 3}, the limits are 100 - 400 - 20 =
					// -320 and -(200 + 600 + 80) = -880. Hitting a limit also zeroes the velocity.
					if (offsets[2] > (pageWidth / 2) - (pageWidth * pageCounts[0]) - 20) {
						offsets[2] = (pageWidth / 2) - (pageWidth * pageCounts[0]) - 20;
						offsets[3] = pageWidth * 100;
						velocities[0] = 0;
					} else if (offsets[2] < -((pageWidth * (pageCounts[0] - 1)) + (pageWidth * pageCounts[1]) + (pageWidth / 2) - 20)) {
						offsets[2] = -((pageWidth * (pageCounts[0] - 1)) + (pageWidth * pageCounts[1]) + (pageWidth / 2) - 20);
						velocities[0] = 0;
						offsets[3] = pageWidth * 100;
					}
					// Dragging is off while the card or back-button press animation runs. Moves
					// under 10 px per frame count as a hold until a drag has begun. After that,
					// the drag latches until release and the velocity follows the finger's delta.
					// states[9] marks movement so the tap actions below are suppressed.
					if (pressTimers[3] == 0 && pressTimers[5] == 0 && isTouching()) {
						if (touchX() - prevTouchX() > -10 && touchX() - prevTouchX() < 10 && !dragging) {
							velocities[0] = 0;
						} else {
							dragging = true;
						}
						if (dragging) {
							velocities[0] = touchX() - prevTouchX();
							if (velocities[0] != 0 && !states[9]) {
								states[9] = true;
							}
						}
					} else {
						dragging = false;
						// snap to the nearest page once the scroll has slowed down
						if ((velocities[0] >= 0 && velocities[0] < 8) || (velocities[0] > -8 && velocities[0] <= 0)) {
							velocities[0] = 0;
							// offsets[2] is normally negative, and Java's % keeps the sign of the
							// dividend, so the remainder lies in (-200, 0]. From -250 the second
							// branch steps -237, -227, -220, -214 and on until it reaches -200.
							// From -350 the first branch steps -363, -373 and on toward -400. The
							// ±4 bias keeps every step at least 1 px, so the snap ends on an exact
							// multiple.
							if (offsets[2] % pageWidth != 0) {
								if (-offsets[2] % pageWidth >= pageWidth / 2) {
									offsets[2] = offsets[2] - (((offsets[2] % pageWidth) + pageWidth) + 4) / 4;
									if ((((offsets[2] % pageWidth) + pageWidth) + 4) / 4 == 0) {
										offsets[2] = (offsets[2] / pageWidth - 1) * pageWidth;
									}
								} else {
									offsets[2] = offsets[2] - ((offsets[2] % pageWidth) - 4) / 4;
									if (((offsets[2] % pageWidth) - 4) / 4 == 0) {
										offsets[2] = (offsets[2] / pageWidth) * pageWidth;
									}
								}
							}
						}
						// The drag-moved flag is cleared only on a frame with no tap. A release
						// tap that ends a drag therefore cannot also trigger a card.
						if (!isTapped()) {
							states[9] = false;
						}
					}
					// The click sounds are compared before the page values are updated below, so
					// they play on the frame a page boundary is crossed. Leftward motion watches
					// pageInfo[1] and rightward motion watches pageInfo[2]. Any motion clears
					// hoverStates[6], so the settle click can play again.
					if (velocities[0] < 0) {
						if (pageInfo[1] != -(offsets[2] / pageWidth)) {
							SoundManager.getInstance().playDefault(10);
						}
						hoverStates[6] = false;
					} else if (velocities[0] > 0) {
						// Adding pageWidth * 100 keeps the dividend positive, so integer division
						// acts as a floor. -250 gives 19750 / 200 = 98, and -200 gives 99.
						if (pageInfo[2] != ((pageWidth * 100) + offsets[2]) / pageWidth) {
							SoundManager.getInstance().playDefault(10);
						}
						hoverStates[6] = false;
					} else if (offsets[2] % pageWidth == 0 && velocities[0] == 0 && !hoverStates[6]) {
						SoundManager.getInstance().playDefault(10);
						hoverStates[6] = true;
					}
					// pageInfo[1] is -(offsets[2] / pageWidth), which truncates toward zero. -250
					// and -399 both give 1, and -400 gives 2. It is the card that the focus-size
					// code in this method and the card loop in draw() treat as focused.
					if (pageInfo[1] != -(offsets[2] / pageWidth)) {
						pageInfo[1] = -(offsets[2] / pageWidth);
					}
					if (pageInfo[2] != ((pageWidth * 100) + offsets[2]) / pageWidth) {
						pageInfo[2] = ((pageWidth * 100) + offsets[2]) / pageWidth;
					}
					// pageInfo[3] is the chapter of the nearest card, counted from pageCounts[0].
					// With pageCounts[0] 2, offset -350 is past halfway: pageInfo[1] is 1, so
					// pageInfo[3] = 1 + 1 - 2 = 0. At -400 it is 2 - 2 = 0.
					if (-offsets[2] % pageWidth >= pageWidth / 2) {
						if (pageInfo[1] + 1 - pageCounts[0] != pageInfo[3]) {
							pageInfo[3] = (pageInfo[1] + 1) - pageCounts[0];
						}
					} else if (pageInfo[1] - pageCounts[0] != pageInfo[3]) {
						pageInfo[3] = pageInfo[1] - pageCounts[0];
					}
					if (!states[9]) {
						if (pressTimers[3] >= 1) {
							pressTimers[3]++;
							if (pressTimers[3] > lengthOf(pressScale) - 1) {
								pressTimers[3] = 0;
								// A chapter up to unlockedIndex[0] is entered. nextState is 0 for
								// chapter 0 or for a chapter with at least 48 stages cleared;
								// otherwise nextState is 1 and lockedStart is set. A chapter past
								// the unlocked index plays sound 7 and starts the states[3] fill
								// transition instead.
								if (pageInfo[3] <= unlockedIndex[0]) {
									finished = true;
									chapter = pageInfo[3];
									lastStage = chapterProgress[chapter];
									if (chapter == 0) {
										nextState = 0;
									} else if (clearedStages[chapter] >= 48) {
										nextState = 0;
									} else {
										nextState = 1;
										lockedStart = true;
									}
								} else if (pageInfo[3] - unlockedIndex[0] >= 1) {
									SoundManager.getInstance().stopSound(-1);
									SoundManager.getInstance().playDefault(7);
									states[3] = true;
								}
							}
						} else if (pressTimers[5] >= 1) {
							pressTimers[5]++;
							if (pressTimers[5] > lengthOf(pressScale) - 1) {
								pressTimers[5] = 0;
								nextState = 0;
								states[1] = true;
								counters[9] = 1;
							}
						} else if (pressTimers[4] >= 1) {
							// Timer 4 belongs to the small button on a locked card. Without a
							// network it only shows an alert. Otherwise it submits pendingScore
							// when that value is nonzero, and opens the leaderboard when it is
							// zero.
							pressTimers[4]++;
							if (pressTimers[4] > lengthOf(pressScale) - 1) {
								pressTimers[4] = 0;
								if (!ResourceLoader.isNetworkAvailable()) {
									ResourceLoader.getInstance().showAlert(ResourceLoader.resolve("network_unavailable"));
								} else if (pendingScore != 0) {
									GameCenterManager.getInstance().submitScore("battlecats_score", pendingScore);
								} else {
									GameCenterManager.getInstance().showLeaderboard("battlecats_score");
								}
							}
						} else {
							// The card hit box is 328x263 at y 257, centred on screen, which
							// matches the focused card's full size. It only counts once the scroll
							// has settled on a page with zero velocity.
							if (offsets[2] % pageWidth == 0 && velocities[0] == 0 && isTapped()
									&& isTouchIn(screenWidth() / 2 - 164, 257, 328, 263)) {
								if (!hoverStates[3]) {
									SoundManager.getInstance().playDefault(10);
									hoverStates[3] = true;
								}
							} else {
								hoverStates[3] = false;
							}
							if (isTouching() && isTouchIn(titleButtons[5][0], titleButtons[5][1], titleButtons[5][2], titleButtons[5][3])) {
								if (!hoverStates[5]) {
									SoundManager.getInstance().playDefault(10);
									hoverStates[5] = true;
								}
							} else {
								hoverStates[5] = false;
							}
							// The small button's box (x centre - 164 + 231, y 428, 68x68) lines up
							// with the sprite 98 that draw() puts on a locked card. Starting timer
							// 4 here makes the pressTimers[4] == 0 test below skip card and back
							// taps on the same frame.
							if (pageInfo[3] - unlockedIndex[0] >= 1
									&& offsets[2] % pageWidth == 0
									&& velocities[0] == 0
									&& isTapped()
									&& isTouchIn(screenWidth() / 2 - 164 + 271 - 40, 428, 68, 68)) {
								pressTimers[4]++;
							}
							if (pressTimers[4] == 0) {
								if (offsets[2] % pageWidth == 0 && velocities[0] == 0 && isTapped()
										&& isTouchIn(screenWidth() / 2 - 164, 257, 328, 263)) {
									pressTimers[3]++;
									SoundManager.getInstance().playDefault(11);
								} else if (isTapped() && isTouchIn(titleButtons[5][0], titleButtons[5][1], titleButtons[5][2], titleButtons[5][3])) {
									pressTimers[5]++;
									SoundManager.getInstance().playDefault(11);
								} else if (isBackPressed()) {
									pressTimers[5] = 0;
									nextState = 0;
									states[1] = true;
									counters[9] = 1;
								}
							}
						}
					}
				}
			}
			// The slide fades the band alpha counters[1] by 8 per frame and clamps it at 0.
			// counters[4] counts frames: the first three set offsets[0] to ±10, ±25 and ±30, and
			// then offsets[1] grows 0, 1, 3, 7, 15 and so on and is taken off or added to
			// offsets[0] each frame.
			if (states[1]) {
				counters[1] = counters[1] - 8;
				if (counters[9] == 0) {
					if (counters[1] <= 0) {
						counters[1] = 0;
					}
					counters[4]++;
					if (counters[4] == 1) {
						offsets[0] = 10;
					} else if (counters[4] == 2) {
						offsets[0] = 25;
					} else if (counters[4] == 3) {
						offsets[0] = 30;
					} else if (counters[4] >= 1) {
						offsets[0] = offsets[0] - offsets[1];
						offsets[1] = offsets[1] + offsets[1] + 1;
						// The view flips once offsets[1] reaches twice the screen width plus 200.
						// For width 960 that is 2120, first passed by 4095 on the 15th frame. The
						// new view is parked off screen on the side opposite the exit, and
						// states[2] eases it back in.
						if (offsets[1] >= screenWidth() + screenWidth() + 200) {
							offsets[0] = screenWidth() + screenWidth() + 200;
							offsets[1] = 0;
							if (pageInfo[0] == 0) {
								pageInfo[0] = 1;
							} else if (pageInfo[0] == 1) {
								pageInfo[0] = 0;
							}
							counters[4] = 0;
							states[2] = true;
							states[1] = false;
							counters[1] = 0;
							for (int i = 0; i < lengthOf(cardSizes); i++) {
								for (int j = 0; j < lengthOf(cardSizes[i]); j++) {
									if (j == 0) {
										cardSizes[i][j] = 229;
									} else if (j == 1) {
										cardSizes[i][j] = 184;
									}
								}
							}
							for (int i = 0; i < lengthOf(pageCounts); i++) {
								pageCounts[i] = 0;
							}
							pageCounts[0] = 2;
							if (clearedStages[0] >= 48) {
								pageCounts[1] = chapterCount + 2;
								unlockedIndex[0] = chapterCount + 0;
							} else {
								pageCounts[1] = 1;
							}
							cardSizes[0][0] = 328;
							cardSizes[0][1] = 263;
							pageWidth = 200;
							// After the flip, the cards are rebuilt with pageCounts[0] 2 and the
							// scroll centred on lastChapter. lastChapter 1 gives offsets[2] =
							// -(400 + 200) = -600 and pageInfo[1] = 3.
							offsets[2] = -((pageWidth * pageCounts[0]) + (pageWidth * lastChapter));
							offsets[3] = pageWidth * 100;
							pageInfo[1] = pageCounts[0] + lastChapter;
							pageInfo[2] = pageWidth * 100 + offsets[0] / pageWidth;
							pageInfo[3] = 0;
							hoverStates[6] = true;
						}
					}
				} else if (counters[9] == 1) {
					if (counters[1] <= 0) {
						counters[1] = 0;
					}
					counters[4]++;
					if (counters[4] == 1) {
						offsets[0] = -10;
					} else if (counters[4] == 2) {
						offsets[0] = -25;
					} else if (counters[4] == 3) {
						offsets[0] = -30;
					} else if (counters[4] >= 1) {
						offsets[0] = offsets[0] + offsets[1];
						offsets[1] = offsets[1] + offsets[1] + 1;
						if (offsets[1] >= screenWidth() + screenWidth() + 200) {
							offsets[0] = (-screenWidth()) - 200;
							offsets[1] = 0;
							if (pageInfo[0] == 0) {
								pageInfo[0] = 1;
							} else if (pageInfo[0] == 1) {
								pageInfo[0] = 0;
							}
							counters[4] = 0;
							states[2] = true;
							states[1] = false;
							counters[1] = 0;
							for (int i = 0; i < lengthOf(cardSizes); i++) {
								for (int j = 0; j < lengthOf(cardSizes[i]); j++) {
									if (j == 0) {
										cardSizes[i][j] = 229;
									} else if (j == 1) {
										cardSizes[i][j] = 184;
									}
								}
							}
							for (int i = 0; i < lengthOf(pageCounts); i++) {
								pageCounts[i] = 0;
							}
							pageCounts[0] = 2;
							if (clearedStages[0] >= 48) {
								pageCounts[1] = chapterCount + 2;
								unlockedIndex[0] = chapterCount + 0;
							} else {
								pageCounts[1] = 1;
							}
							cardSizes[0][0] = 328;
							cardSizes[0][1] = 263;
							pageWidth = 200;
							offsets[2] = -((pageWidth * pageCounts[0]) + (pageWidth * lastChapter));
							offsets[3] = pageWidth * 100;
							pageInfo[1] = pageCounts[0] + lastChapter;
							pageInfo[2] = pageWidth * 100 + offsets[0] / pageWidth;
							pageInfo[3] = 0;
							hoverStates[6] = true;
						}
					}
				}
			}
			// The 0.6 ease truncates toward zero from either side, so it always reaches 0. 2120
			// runs 1272, 763, 457, 274, 164, 98, 58, 34, 20, 12, 7, 4, 2, 1, 0.
			if (states[2]) {
				offsets[0] = (int) (offsets[0] * 0.6);
				if (offsets[0] == 0) {
					states[2] = false;
				}
			}
			// counters[7] runs through openCurve. When it passes the end, phases[0] switches to 1
			// and states[4] starts with the counter at 0. offsets[4], the half-width of the blue
			// fill in draw(), grows 1, 3, 7, 15 and so on, capped at the screen width.
			if (states[3]) {
				if (!states[4] && phases[0] == 0) {
					counters[7]++;
					if (counters[7] >= lengthOf(openCurve)) {
						phases[0] = 1;
						counters[7] = 0;
						states[4] = true;
					}
				}
				offsets[4] = (offsets[4] * 2) + 1;
				if (offsets[4] >= screenWidth()) {
					offsets[4] = screenWidth();
				}
			}
			// After a 10-frame hold on counters[8], counters[7] advances again. phases[0] becomes
			// 2 once it passes closeCurve's length, so draw() stops indexing closeCurve, and
			// finished is set when it reaches 60.
			if (states[4]) {
				counters[8]++;
				if (counters[8] >= 10) {
					counters[7]++;
					if (counters[7] >= lengthOf(closeCurve)) {
						phases[0] = 2;
					}
					if (counters[7] >= 60) {
						chapter = 0;
						finished = true;
						nextState = 1;
					}
				}
			}
			// counters[0] walks titleDrop up to its last index. Only then does offsets[0] shrink
			// to two thirds per frame, so the buttons, which draw() offsets by it, slide in after
			// the title lands. From 1460 the values run 973, 648, 432 and on until they reach 0.
			if (!finished && states[0]) {
				counters[0] = counters[0] + 1;
				if (counters[0] > lengthOf(titleDrop) - 1) {
					counters[0] = lengthOf(titleDrop) - 1;
					offsets[0] = (offsets[0] * 100) / 150;
					if (offsets[0] <= 0) {
						states[0] = false;
					}
				}
			}
			// With no slide running, the band alpha rises by 4 per frame to its cap of 89. The
			// slide lowers it again.
			if (!states[0] && !states[1] && !states[2]) {
				counters[1] = counters[1] + 4;
				if (counters[1] >= 89) {
					counters[1] = 89;
				}
			}
			// the card in focus grows towards 328x263, the others stay at 229x184
			for (int i = 0; i < lengthOf(cardSizes); i++) {
				for (int j = 0; j < lengthOf(cardSizes[i]); j++) {
					if (j == 0) {
						if (i == pageInfo[1]) {
							// With r = offsets[2] % pageWidth in (-200, 0], the focused width is r
							// * 100 / 200 * 99 / 100 + 328, and the next card gets the mirror
							// value. At -250, r is -50, giving -24, so the focused card is 304
							// wide and the next one 253. Widths are clamped to 229..328.
							cardSizes[i][j] = offsets[2] % pageWidth * 100 / pageWidth * 99 / 100 + 328;
							// For a positive offset the remainder is positive, so it is
							// subtracted. The focused card then shrinks whichever way the scroll
							// is pulled.
							if (offsets[2] > 0) {
								cardSizes[i][j] = 328 - offsets[2] % pageWidth * 100 / pageWidth * 99 / 100;
							}
						} else if (i == pageInfo[1] + 1) {
							cardSizes[i][j] = 229 - offsets[2] % pageWidth * 100 / pageWidth * 99 / 100;
						} else {
							cardSizes[i][j] = 229;
						}
						if (cardSizes[i][j] >= 328) {
							cardSizes[i][j] = 328;
						} else if (cardSizes[i][j] <= 229) {
							cardSizes[i][j] = 229;
						}
					} else if (j == 1) {
						if (i == pageInfo[1]) {
							// Heights follow the same fraction with 79 in place of 99. At -250
							// this gives -19, so heights are 244 and 203, clamped to 184..263.
							cardSizes[i][j] = offsets[2] % pageWidth * 100 / pageWidth * 79 / 100 + 263;
							if (offsets[2] > 0) {
								cardSizes[i][j] = 263 - offsets[2] % pageWidth * 100 / pageWidth * 79 / 100;
							}
						} else if (i == pageInfo[1] + 1) {
							cardSizes[i][j] = 184 - offsets[2] % pageWidth * 100 / pageWidth * 79 / 100;
						} else {
							cardSizes[i][j] = 184;
						}
						if (cardSizes[i][j] >= 263) {
							cardSizes[i][j] = 263;
						} else if (cardSizes[i][j] <= 184) {
							cardSizes[i][j] = 184;
						}
					}
				}
			}
			// counters[6] drives the arrow bob in draw(). It only advances while the menu is
			// closed.
			counters[6] = counters[6] + 1;
		} else if (menuOpen && !finished) {
			// The menu uses the same two-phase timers as the title buttons. Only one menu timer
			// runs at a time, and while one runs no hover or tap is read.
			if (menuPressTimers[1] >= 1) {
				menuPressTimers[1]++;
				if (menuPressTimers[1] > lengthOf(pressScale) - 1) {
					menuPressTimers[1] = 0;
					if (!ResourceLoader.isNetworkAvailable()) {
						ResourceLoader.getInstance().showAlert(ResourceLoader.resolve("network_unavailable"));
					} else {
						// Login goes through ResourceLoader with loginCallback, which the frame polls
						// while awaitingAccount. facebookLink marks the entry from the menu 12 button.
						awaitingAccount = true;
						ResourceLoader.getInstance().showProgress(ResourceLoader.resolve("connecting"));
						ResourceLoader.getInstance().login("facebook", loginCallback);
					}
				}
			} else if (menuPressTimers[2] >= 1) {
				menuPressTimers[2]++;
				if (menuPressTimers[2] > lengthOf(pressScale) - 1) {
					menuPressTimers[2] = 0;
					// Button 2 flips ReviewManager between enabled and disabled. draw() picks
					// sprite 20 or 19 to match the current state.
					if (!ReviewManager.getInstance().isEnabled()) {
						ReviewManager.getInstance().enable();
					} else {
						ReviewManager.getInstance().disable();
					}
				}
			} else if (menuPressTimers[3] >= 1) {
				menuPressTimers[3]++;
				if (menuPressTimers[3] > lengthOf(pressScale) - 1) {
					menuPressTimers[3] = 0;
					// Unmuting the background music also calls resumeBgm(); unmuting sound effects
					// needs no such call.
					if (!SoundManager.getInstance().isBgmMuted()) {
						SoundManager.getInstance().setBgmMuted(true);
					} else {
						SoundManager.getInstance().setBgmMuted(false);
						SoundManager.getInstance().resumeBgm();
					}
				}
			} else if (menuPressTimers[4] >= 1) {
				menuPressTimers[4]++;
				if (menuPressTimers[4] > lengthOf(pressScale) - 1) {
					menuPressTimers[4] = 0;
					if (!SoundManager.getInstance().isSeMuted()) {
						SoundManager.getInstance().setSeMuted(true);
					} else {
						SoundManager.getInstance().setSeMuted(false);
					}
				}
			} else if (menuPressTimers[5] >= 1) {
				menuPressTimers[5]++;
				if (menuPressTimers[5] > lengthOf(pressScale) - 1) {
					menuPressTimers[5] = 0;
					menuOpen = false;
					confirmOpen = false;
					SoundManager.getInstance().setMusicVolume(100);
				}
			} else if (menuPressTimers[6] >= 1) {
				menuPressTimers[6]++;
				if (menuPressTimers[6] > lengthOf(pressScale) - 1) {
					// Buttons 6 and 7 hand off the way title button 6 does, with requestType 3 and
					// 2. The early return skips the counters[5] tick on that frame.
					menuPressTimers[6] = 0;
					prepareExit();
					requestPending = true;
					requestType = 3;
					return false;
				}
			} else if (menuPressTimers[7] >= 1) {
				menuPressTimers[7]++;
				if (menuPressTimers[7] > lengthOf(pressScale) - 1) {
					menuPressTimers[7] = 0;
					prepareExit();
					requestPending = true;
					requestType = 2;
					return false;
				}
			} else if (menuPressTimers[8] >= 1) {
				menuPressTimers[8]++;
				if (menuPressTimers[8] > lengthOf(pressScale) - 1) {
					menuPressTimers[8] = 0;
					// stageType 1 or 2 leaves the screen. resetTitle() then shows the title settled
					// when it comes back.
					stageType = 1;
					finished = true;
					nextState = 0;
				}
			} else if (menuPressTimers[9] >= 1) {
				menuPressTimers[9]++;
				if (menuPressTimers[9] > lengthOf(pressScale) - 1) {
					menuPressTimers[9] = 0;
					// Button 9 only acts when clearedFlag is set, the same condition that makes
					// draw() show it.
					if (clearedFlag != 0) {
						stageType = 2;
						finished = true;
						nextState = 0;
					}
				}
			} else if (menuPressTimers[12] >= 1) {
				menuPressTimers[12]++;
				if (menuPressTimers[12] > lengthOf(pressScale) - 1) {
					menuPressTimers[12] = 0;
					if (!ResourceLoader.isNetworkAvailable()) {
						ResourceLoader.getInstance().showAlert(ResourceLoader.resolve("network_unavailable"));
					} else {
						awaitingAccount = true;
						facebookLink = true;
						ResourceLoader.getInstance().showProgress(ResourceLoader.resolve("connecting"));
						ResourceLoader.getInstance().login("facebook", loginCallback);
					}
				}
			} else {
				if (!confirmOpen) {
					// The hover loop skips 0, 1, 5, 10 and 11. It also skips 2 while ReviewManager
					// is locked and 9 while clearedFlag is 0. Button 5 is checked below in both
					// dialog states.
					for (int i = 0; i < lengthOf(menuButtons); i++) {
						if (i != 0 && i != 1 && (!ReviewManager.getInstance().isLocked() || i != 2) && i != 5
								&& (i != 9 || clearedFlag != 0) && i != 10 && i != 11) {
							if (!isTouching() || !isTouchIn(menuButtons[i][0], menuButtons[i][1], menuButtons[i][2], menuButtons[i][3])) {
								hoverStates[i] = false;
							} else if (!hoverStates[i]) {
								SoundManager.getInstance().playDefault(10);
								hoverStates[i] = true;
							}
						}
					}
				} else {
					if (!isTouching() || !isTouchIn(menuButtons[10][0], menuButtons[10][1], menuButtons[10][2], menuButtons[10][3])) {
						hoverStates[10] = false;
					} else if (!hoverStates[10]) {
						SoundManager.getInstance().playDefault(10);
						hoverStates[10] = true;
					}
					if (!isTouching() || !isTouchIn(menuButtons[11][0], menuButtons[11][1], menuButtons[11][2], menuButtons[11][3])) {
						hoverStates[11] = false;
					} else if (!hoverStates[11]) {
						SoundManager.getInstance().playDefault(10);
						hoverStates[11] = true;
					}
				}
				if (!isTouching() || !isTouchIn(menuButtons[5][0], menuButtons[5][1], menuButtons[5][2], menuButtons[5][3])) {
					hoverStates[5] = false;
				} else if (!hoverStates[5]) {
					SoundManager.getInstance().playDefault(10);
					hoverStates[5] = true;
				}
				if (!confirmOpen) {
					// A tap inside rectangle 0 or 1 starts no timer. The remaining buttons are
					// tested in order, so one tap starts at most one timer.
					if ((!isTapped() || !isTouchIn(menuButtons[0][0], menuButtons[0][1], menuButtons[0][2], menuButtons[0][3]))
							&& (!isTapped() || !isTouchIn(menuButtons[1][0], menuButtons[1][1], menuButtons[1][2], menuButtons[1][3]))) {
						if (!ReviewManager.getInstance().isLocked() && isTapped()
								&& isTouchIn(menuButtons[2][0], menuButtons[2][1], menuButtons[2][2], menuButtons[2][3])) {
							if (!ReviewManager.getInstance().isLocked()) {
								menuPressTimers[2]++;
								SoundManager.getInstance().playDefault(11);
							}
						} else if (isTapped() && isTouchIn(menuButtons[3][0], menuButtons[3][1], menuButtons[3][2], menuButtons[3][3])) {
							menuPressTimers[3]++;
							SoundManager.getInstance().playDefault(11);
						} else if (isTapped() && isTouchIn(menuButtons[4][0], menuButtons[4][1], menuButtons[4][2], menuButtons[4][3])) {
							menuPressTimers[4]++;
						} else if (isTapped() && isTouchIn(menuButtons[6][0], menuButtons[6][1], menuButtons[6][2], menuButtons[6][3])) {
							menuPressTimers[6]++;
							SoundManager.getInstance().playDefault(11);
						} else if (isTapped() && isTouchIn(menuButtons[7][0], menuButtons[7][1], menuButtons[7][2], menuButtons[7][3])) {
							menuPressTimers[7]++;
							SoundManager.getInstance().playDefault(11);
						} else if (isTapped() && isTouchIn(menuButtons[8][0], menuButtons[8][1], menuButtons[8][2], menuButtons[8][3])) {
							menuPressTimers[8]++;
							SoundManager.getInstance().playDefault(11);
						} else if (isTapped() && isTouchIn(menuButtons[9][0], menuButtons[9][1], menuButtons[9][2], menuButtons[9][3])
								&& clearedFlag != 0) {
							if (clearedFlag != 0) {
								menuPressTimers[9]++;
								SoundManager.getInstance().playDefault(11);
							}
						} else if (isTapped() && isTouchIn(menuButtons[12][0], menuButtons[12][1], menuButtons[12][2], menuButtons[12][3])) {
							menuPressTimers[12]++;
							SoundManager.getInstance().playDefault(11);
						} else if (isTapped() && isTouchIn(menuButtons[5][0], menuButtons[5][1], menuButtons[5][2], menuButtons[5][3])) {
							menuPressTimers[5]++;
							SoundManager.getInstance().playDefault(11);
						} else if (isBackPressed()) {
							if (!confirmOpen) {
								menuOpen = false;
								confirmOpen = false;
								SoundManager.getInstance().setMusicVolume(100);
							} else {
								menuPressTimers[11] = 0;
								confirmOpen = false;
							}
						}
					}
				} else if (isTapped() && isTouchIn(menuButtons[10][0], menuButtons[10][1], menuButtons[10][2], menuButtons[10][3])) {
					menuPressTimers[10]++;
					SoundManager.getInstance().playDefault(11);
				} else if (isTapped() && isTouchIn(menuButtons[11][0], menuButtons[11][1], menuButtons[11][2], menuButtons[11][3])) {
					menuPressTimers[11]++;
					SoundManager.getInstance().playDefault(11);
				} else if (isTapped() && isTouchIn(menuButtons[5][0], menuButtons[5][1], menuButtons[5][2], menuButtons[5][3])) {
					menuPressTimers[5]++;
					SoundManager.getInstance().playDefault(11);
				} else if (isBackPressed()) {
					if (!confirmOpen) {
						menuOpen = false;
						confirmOpen = false;
						SoundManager.getInstance().setMusicVolume(100);
					} else {
						menuPressTimers[11] = 0;
						confirmOpen = false;
					}
				}
			}
		}
		// counters[5] ticks once per frame in both branches. draw() uses counters[5] % 4 / 2 to
		// alternate highlight sprites every two frames: 0, 0, 1, 1.
		counters[5] = counters[5] + 1;
		return true;
	}

	void draw(SpriteBatch batch) {
		// top is half of how far the 960x720 background, scaled to the screen width, exceeds a
		// height of 640. It is used to centre that background vertically. At width 960 it is (720
		// - 640) / 2 = 40, so the background starts at y -40.
		float top = (screenWidth() / 960 * 720 - 640) / 2;
		batch.drawPartScaled(images[0], 0, (int) -top, screenWidth(), (int) (720.0F * (screenWidth() / 960.0F)), 0);
		batch.drawPart(images[1], 0, 0 - topMargin, 1);
		batch.setColor(255, 255, 255);
		int captionWidth = Texture.textWidth(caption, 30);
		// The caption is right-aligned 10 px from the screen edge, using the text width measured
		// at size 30.
		batch.drawLabel(captionLabel, screenWidth() - captionWidth - 10, 0 - topMargin, 0);
		batch.drawPart(images[1], screenOffset / 2 + 128, titleDrop[counters[0]] + 10, 0);
		batch.setColor(0, 0, 0);
		// The dark band behind the buttons uses the alpha counters[1], which stays within 0..89.
		// The band is taller in card view.
		batch.setAlpha(counters[1]);
		if (pageInfo[0] == 0) {
			batch.fillRect(0, 329, screenWidth(), 203);
		} else if (pageInfo[0] == 1) {
			batch.fillRect(0, 241, screenWidth(), 291);
		}
		if (pageInfo[0] == 0) {
			// A pressed button grows by pressScale[timer] in both width and height and moves up
			// and left by half of it, so it scales about its centre. A value of 10 draws the first
			// button 391x82, shifted 5 px.
			batch.drawPartScaled(menuImages[2], screenOffset / 2 + offsets[0] + 289 - pressScale[pressTimers[0]] / 2,
					349 - pressScale[pressTimers[0]] / 2, pressScale[pressTimers[0]] + 381, pressScale[pressTimers[0]] + 72, 3);
			batch.drawPartScaled(images[0], screenOffset / 2 + offsets[0] + 345 - pressScale[pressTimers[0]] / 2,
					358 - pressScale[pressTimers[0]] / 2, pressScale[pressTimers[0]] + 254, pressScale[pressTimers[0]] + 55, 2);
			batch.drawPartScaled(menuImages[2], screenOffset / 2 + offsets[0] + 289 - pressScale[pressTimers[1]] / 2,
					441 - pressScale[pressTimers[1]] / 2, pressScale[pressTimers[1]] + 381, pressScale[pressTimers[1]] + 72, 3);
			batch.drawPartScaled(images[0], screenOffset / 2 + offsets[0] + 345 - pressScale[pressTimers[1]] / 2,
					450 - pressScale[pressTimers[1]] / 2, pressScale[pressTimers[1]] + 254, pressScale[pressTimers[1]] + 55, 3);
			// The highlight only shows while no animation runs and input is not blocked. Its
			// sprite alternates 4, 4, 5, 5 from counters[5].
			if (!(states[0] || states[1] || states[2] || states[3] || states[4] || finished || inputBlocked)) {
				if (isTouching() && isTouchIn(titleButtons[0][0], titleButtons[0][1], titleButtons[0][2], titleButtons[0][3])) {
					batch.drawPartScaled(menuImages[2], screenOffset / 2 + offsets[0] + 289, 349, 381, 72, counters[5] % 4 / 2 + 4);
				} else if (isTouching() && isTouchIn(titleButtons[1][0], titleButtons[1][1], titleButtons[1][2], titleButtons[1][3])) {
					batch.drawPartScaled(menuImages[2], screenOffset / 2 + offsets[0] + 289, 441, 381, 72, counters[5] % 4 / 2 + 4);
				}
			}
			// Button 6 needs 7 cleared stages in chapter 0, the same test updateTitle() applies to
			// its input.
			if (!(states[0] || states[1] || states[2] || states[3] || states[4] || inputBlocked) && clearedStages[0] >= 7) {
				batch.drawPartScaled(images[1], screenOffset + 677 - pressScale[pressTimers[6]] / 2,
						476 - pressScale[pressTimers[6]] / 2, pressScale[pressTimers[6]] + 287, 178, 23);
			}
		} else if (pageInfo[0] == 1) {
			// Cards start at index 2, and chapter i - 2 is shown on card i. Only cards from two
			// before to three after pageInfo[1] are painted. cardAnim is scratch: only the focused
			// card carries pressTimers[3] and pressTimers[4], so only it squashes when pressed.
			for (int i = 2; i < pageCounts[0] + pageCounts[1]; i++) {
				float shift;
				if (pageInfo[1] == i) {
					cardAnim[0] = 0;
					cardAnim[1] = pressTimers[3];
					cardAnim[2] = pressTimers[4];
					// shift moves each card to make up for its width difference from 328, so the
					// cards pack around the larger focused one. A focused card 304 wide shifts
					// -24, and the next one at 253 shifts +75. Further cards add half of their
					// neighbours' differences.
					shift = -(328 - cardSizes[i][0]);
				} else if (pageInfo[1] + 1 == i) {
					cardAnim[0] = 0;
					cardAnim[1] = 0;
					cardAnim[2] = 0;
					shift = 328 - cardSizes[i][0];
				} else if (pageInfo[1] + 2 == i) {
					cardAnim[0] = 0;
					cardAnim[1] = 0;
					cardAnim[2] = 0;
					shift = 328 - cardSizes[i][0] + (328 - cardSizes[i - 1][0]) / 2.0F;
				} else if (pageInfo[1] + 3 == i) {
					cardAnim[0] = 0;
					cardAnim[1] = 0;
					cardAnim[2] = 0;
					shift = 328 - cardSizes[i][0] + (328 - cardSizes[i - 1][0]) / 2.0F + (328 - cardSizes[i - 2][0]) / 2.0F;
				} else if (pageInfo[1] - 1 == i) {
					cardAnim[0] = 0;
					cardAnim[1] = 0;
					cardAnim[2] = 0;
					shift = -(328 - cardSizes[i][0] + (328 - cardSizes[i + 1][0]) / 2.0F);
				} else {
					if (pageInfo[1] - 2 != i) {
						continue;
					}
					cardAnim[0] = 0;
					cardAnim[1] = 0;
					cardAnim[2] = 0;
					shift = -(328 - cardSizes[i][0] + (328 - cardSizes[i + 1][0]) / 2.0F);
				}
				// Card i is unlocked while i - 2 does not exceed unlockedIndex[0]. The sprite
				// frame i - 2 + 17 gives each chapter its own picture.
				if (i <= unlockedIndex[0] + 2) {
					// unlocked chapter card
					batch.drawPartSmooth(images[1],
							offsets[0] + (screenWidth() / 2.0F - cardSizes[i][0] / 2.0F + pageWidth * i + offsets[2] + shift
									+ shrinkRates[cardAnim[0]] * 328 / 100.0F / 2.0F - pressScale[cardAnim[1]] / 2),
							520 - cardSizes[i][1] - pressScale[cardAnim[1]] / 2,
							pressScale[cardAnim[1]] + (cardSizes[i][0] - shrinkRates[cardAnim[0]] * 328 / 100.0F),
							cardSizes[i][1] + pressScale[cardAnim[1]], i - 2 + 17);
					// The fixed total of 48 is drawn right to left: each digit is value % 10 + 14,
					// and each one sits 17 layout pixels further left. 48 puts '8' at 286 and '4'
					// at 269. Layout x values assume a 328-wide card and are scaled by
					// cardSizes[i][0] / 328, so 286 becomes about 200 on a 229-wide card.
					int digit = 0;
					int value = 48;
					do {
						batch.drawPartSmooth(images[6],
								offsets[0] + (screenWidth() / 2.0F - cardSizes[i][0] / 2.0F + pageWidth * i + offsets[2] + shift
										+ (286 - digit * 17) * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F
										+ (286 - digit * 17) * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F * shrinkRates[cardAnim[0]] / 100.0F
										- pressScale[cardAnim[1]] / 2),
								520.0F - 52.0F * (cardSizes[i][1] * 10000.0F / 263.0F) / 10000.0F - pressScale[cardAnim[1]] / 2,
								pressScale[cardAnim[1]] + (18.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F
										- 254.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F * shrinkRates[cardAnim[0]] / 100.0F),
								pressScale[cardAnim[1]] + 27.0F * (cardSizes[i][1] * 10000.0F / 263.0F) / 10000.0F,
								value % 10 + 14);
						value /= 10;
						digit++;
					} while (value > 0);
					// Sprite 101 sits at layout x 252, between the cleared count's digits, which
					// start at slot 3 (x 235 and leftward), and the 48 drawn above.
					batch.drawPartSmooth(images[6],
							offsets[0] + (screenWidth() / 2.0F - cardSizes[i][0] / 2.0F + pageWidth * i + offsets[2] + shift
									+ 252 * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F
									+ 252 * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F * shrinkRates[cardAnim[0]] / 100.0F
									- pressScale[cardAnim[1]] / 2),
							520.0F - 52.0F * (cardSizes[i][1] * 10000.0F / 263.0F) / 10000.0F - pressScale[cardAnim[1]] / 2,
							pressScale[cardAnim[1]] + (18.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F
									- 254.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F * shrinkRates[cardAnim[0]] / 100.0F),
							pressScale[cardAnim[1]] + 27.0F * (cardSizes[i][1] * 10000.0F / 263.0F) / 10000.0F,
							101);
					// clearedCount is the number of stages in chapter i - 2 whose status is 3. The
					// stages are visited through stageOrder, and the loop is bounded by the row
					// length of stageStatus.
					int clearedCount = 0;
					for (int k = 0; k < lengthOf(stageStatus[i - 2]); k++) {
						if (stageStatus[i - 2][stageOrder[k]] == 3) {
							clearedCount++;
						}
					}
					int slot = 3;
					do {
						batch.drawPartSmooth(images[6],
								offsets[0] + (screenWidth() / 2.0F - cardSizes[i][0] / 2.0F + pageWidth * i + offsets[2] + shift
										+ (286 - slot * 17) * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F
										+ (286 - slot * 17) * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F * shrinkRates[cardAnim[0]] / 100.0F
										- pressScale[cardAnim[1]] / 2),
								520.0F - 52.0F * (cardSizes[i][1] * 10000.0F / 263.0F) / 10000.0F - pressScale[cardAnim[1]] / 2,
								pressScale[cardAnim[1]] + (18.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F
										- 254.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F * shrinkRates[cardAnim[0]] / 100.0F),
								pressScale[cardAnim[1]] + 27.0F * (cardSizes[i][1] * 10000.0F / 263.0F) / 10000.0F,
								clearedCount % 10 + 14);
						clearedCount /= 10;
						slot++;
					} while (clearedCount > 0);
					int recount = 0;
					for (int k = 0; k < lengthOf(stageStatus[i - 2]); k++) {
						if (stageStatus[i - 2][stageOrder[k]] == 3) {
							recount++;
						}
					}
					batch.drawPartSmooth(images[1],
							offsets[0] + (screenWidth() / 2.0F - cardSizes[i][0] / 2.0F + pageWidth * i + offsets[2] + shift
									+ 102.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F
									+ 102.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F * shrinkRates[cardAnim[0]] / 100.0F
									- pressScale[cardAnim[1]] / 2),
							520.0F - 57.0F * (cardSizes[i][1] * 10000.0F / 263.0F) / 10000.0F - pressScale[cardAnim[1]] / 2,
							pressScale[cardAnim[1]] + (109.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F
									- 254.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F * shrinkRates[cardAnim[0]] / 100.0F),
							pressScale[cardAnim[1]] + 33.0F * (cardSizes[i][1] * 10000.0F / 263.0F) / 10000.0F,
							8);
					batch.drawPartSmooth(images[9],
							offsets[0] + (screenWidth() / 2.0F - cardSizes[i][0] / 2.0F + pageWidth * i + offsets[2] + shift
									+ 34.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F
									+ 34.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F * shrinkRates[cardAnim[0]] / 100.0F
									- pressScale[cardAnim[1]] / 2),
							520.0F - 67.0F * (cardSizes[i][1] * 10000.0F / 263.0F) / 10000.0F - pressScale[cardAnim[1]] / 2,
							pressScale[cardAnim[1]] + (47.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F
									- 254.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F * shrinkRates[cardAnim[0]] / 100.0F),
							pressScale[cardAnim[1]] + 47.0F * (cardSizes[i][1] * 10000.0F / 263.0F) / 10000.0F,
							9);
				} else if (i >= unlockedIndex[0]) {
					// locked chapter card
					batch.drawPartSmooth(images[0],
							offsets[0] + (screenWidth() / 2.0F - cardSizes[i][0] / 2.0F + pageWidth * i + offsets[2] + shift
									+ shrinkRates[cardAnim[0]] * 328 / 100.0F / 2.0F - pressScale[cardAnim[1]] / 2),
							520 - cardSizes[i][1] - pressScale[cardAnim[1]] / 2,
							pressScale[cardAnim[1]] + (cardSizes[i][0] - shrinkRates[cardAnim[0]] * 328 / 100.0F),
							cardSizes[i][1] + pressScale[cardAnim[1]], 6);
					batch.drawPartSmooth(images[1],
							offsets[0] + (screenWidth() / 2.0F - cardSizes[i][0] / 2.0F + pageWidth * i + offsets[2] + shift
									+ 14.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F
									+ 14.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F * shrinkRates[cardAnim[0]] / 100.0F
									- pressScale[cardAnim[1]] / 2),
							520.0F - 166.0F * (cardSizes[i][1] * 10000.0F / 263.0F) / 10000.0F - pressScale[cardAnim[1]] / 2,
							pressScale[cardAnim[1]] + (296.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F
									- 254.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F * shrinkRates[cardAnim[0]] / 100.0F),
							pressScale[cardAnim[1]] + 69.0F * (cardSizes[i][1] * 10000.0F / 263.0F) / 10000.0F,
							5);
					batch.drawPartSmooth(images[0],
							screenWidth() / 2.0F - cardSizes[i][0] / 2.0F + pageWidth * i + offsets[2] + shift
									+ 328.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F / 2.0F
									- 254.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F / 2.0F
									+ 254.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F * shrinkRates[cardAnim[0]] / 100.0F / 2.0F
									+ offsets[0] - pressScale[cardAnim[1]] / 2,
							520.0F - 256.0F * (cardSizes[i][1] * 10000.0F / 263.0F) / 10000.0F - pressScale[cardAnim[1]] / 2,
							pressScale[cardAnim[1]] + (254.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F
									- 254.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F * shrinkRates[cardAnim[0]] / 100.0F),
							pressScale[cardAnim[1]] + 55.0F * (cardSizes[i][1] * 10000.0F / 263.0F) / 10000.0F,
							5);
					batch.drawPartSmooth(images[1],
							screenWidth() / 2.0F - cardSizes[i][0] / 2.0F + pageWidth * i + offsets[2] + shift
									+ 19.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F
									+ 19.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F * shrinkRates[cardAnim[0]] / 100.0F
									+ offsets[0] - pressScale[cardAnim[1]] / 2,
							520.0F - 182.0F * (cardSizes[i][1] * 10000.0F / 263.0F) / 10000.0F - pressScale[cardAnim[1]] / 2,
							pressScale[cardAnim[1]] + (160.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F
									- 254.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F * shrinkRates[cardAnim[0]] / 100.0F),
							pressScale[cardAnim[1]] + 33.0F * (cardSizes[i][1] * 10000.0F / 263.0F) / 10000.0F,
							9);
					batch.drawPartSmooth(images[1],
							screenWidth() / 2.0F - cardSizes[i][0] / 2.0F + pageWidth * i + offsets[2] + shift
									+ 271.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F
									+ 271.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F * shrinkRates[cardAnim[0]] / 100.0F
									+ offsets[0] - pressScale[cardAnim[1]] / 2,
							520.0F - 150.0F * (cardSizes[i][1] * 10000.0F / 263.0F) / 10000.0F - pressScale[cardAnim[1]] / 2,
							pressScale[cardAnim[1]] + (33.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F
									- 254.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F * shrinkRates[cardAnim[0]] / 100.0F),
							pressScale[cardAnim[1]] + 33.0F * (cardSizes[i][1] * 10000.0F / 263.0F) / 10000.0F,
							11);
					// The small button uses cardAnim[2], which holds pressTimers[4] only on the
					// focused card, so it has its own squash. Its unscaled position, 231 and 520 -
					// 92 = 428 with size 68, matches the hit box in updateTitle().
					batch.drawPartSmooth(images[6],
							screenWidth() / 2.0F - cardSizes[i][0] / 2.0F + pageWidth * i + offsets[2] + shift
									+ 231.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F
									+ 231.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F * shrinkRates[cardAnim[0]] / 100.0F
									+ offsets[0] - pressScale[cardAnim[2]] / 2,
							520.0F - 92.0F * (cardSizes[i][1] * 10000.0F / 263.0F) / 10000.0F - pressScale[cardAnim[2]] / 2,
							pressScale[cardAnim[2]] + (68.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F
									- 254.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F * shrinkRates[cardAnim[0]] / 100.0F),
							pressScale[cardAnim[2]] + 68.0F * (cardSizes[i][1] * 10000.0F / 263.0F) / 10000.0F,
							98);
					int number = cardNumber;
					int digit = 0;
					do {
						batch.drawPartSmooth(images[6],
								offsets[0] + (screenWidth() / 2.0F - cardSizes[i][0] / 2.0F + pageWidth * i + offsets[2] + shift
										+ (250 - digit * 17) * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F
										+ (250 - digit * 17) * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F * shrinkRates[cardAnim[0]] / 100.0F
										- pressScale[cardAnim[1]] / 2),
								520.0F - 150.0F * (cardSizes[i][1] * 10000.0F / 263.0F) / 10000.0F - pressScale[cardAnim[1]] / 2,
								pressScale[cardAnim[1]] + (18.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F
										- 254.0F * (cardSizes[i][0] * 10000.0F / 328.0F) / 10000.0F * shrinkRates[cardAnim[0]] / 100.0F),
								pressScale[cardAnim[1]] + 27.0F * (cardSizes[i][1] * 10000.0F / 263.0F) / 10000.0F,
								number % 10 + 14);
						number /= 10;
						digit++;
					} while (number > 0);
				}
				// darken the cards that are out of focus
				batch.setColor(0, 0, 0);
				// The shade alpha is 0 on a full 328 card and rises as a card shrinks. At 229
				// wide: 229 * 100 / 328 = 69, then 69 * 255 / 100 = 175, and (255 - 175) * 2 =
				// 160.
				batch.setAlpha((255 - cardSizes[i][0] * 100 / 328 * 255 / 100) * 2);
				batch.fillRectSmooth(screenWidth() / 2 - cardSizes[i][0] / 2 + pageWidth * i + offsets[2] + shift
						+ shrinkRates[cardAnim[0]] * 328 / 100 / 2 + offsets[0],
						520 - cardSizes[i][1], cardSizes[i][0] - shrinkRates[cardAnim[0]] * 328 / 100, cardSizes[i][1]);
			}
			if (!states[1] && !states[2]) {
				// The back button squashes with pressTimers[5]. Its highlight needs the same
				// rectangle updateTitle() tests and is hidden during a drag.
				batch.drawPartScaled(images[2], screenOffset + 861 - pressScale[pressTimers[5]] / 2,
						194 - pressScale[pressTimers[5]] / 2, pressScale[pressTimers[5]] + 95, pressScale[pressTimers[5]] + 95, 9);
				batch.drawPartScaled(images[2], screenOffset + 866 - pressScale[pressTimers[5]] / 2,
						211 - pressScale[pressTimers[5]] / 2, pressScale[pressTimers[5]] + 84, pressScale[pressTimers[5]] + 60, 11);
				if (!states[9] && !inputBlocked && (isTouching() || isTapped())
						&& isTouchIn(titleButtons[5][0], titleButtons[5][1], titleButtons[5][2], titleButtons[5][3])) {
					batch.drawPartScaled(images[2], screenOffset + 860, 193, 96, 96, counters[5] % 4 / 2 + 12);
				}
				// The frame over the centre slot alternates sprites 7 and 8 every two frames:
				// counters[5] % 4 of 0 or 1 gives 7, and 2 or 3 gives 8.
				if (counters[5] % 4 != 0 && counters[5] % 4 != 1) {
					batch.drawPartScaled(images[0], screenOffset / 2 + 316, 256, 324, 260, 8);
				} else {
					batch.drawPartScaled(images[0], screenOffset / 2 + 316, 256, 324, 260, 7);
				}
			}
			// The arrows are drawn at half alpha and bob by 10 * sin(counters[6] * 30). The left
			// arrow needs a chapter to its left (pageInfo[3] >= 1). The right arrow needs
			// pageInfo[3] <= pageCounts[1] - 2, and is mirrored with setFlip(1), which is reset
			// before the full alpha is restored.
			if (!states[1] && !states[2]) {
				batch.setImageAlpha(127);
				if (pageInfo[3] >= 1) {
					batch.drawPart(images[3], (int) (49.0F + 10.0F * MathUtil.sin((float) (counters[6] * 30))), 324, 0);
				}
				if (pageInfo[3] <= pageCounts[1] - 2) {
					batch.setFlip(1);
					batch.drawPart(images[3], (int) (849.0F - 10.0F * MathUtil.sin((float) (counters[6] * 30))) + screenOffset, 324, 0);
				}
				batch.setFlip(0);
				batch.setImageAlpha(255);
			}
		}
		if (states[3]) {
			batch.setColor(0, 159, 214);
			// The blue fill grows outward from the screen centre, with half-width offsets[4] from
			// updateTitle(), and covers the full screen height.
			batch.fillRect(screenWidth() / 2 - offsets[4], 0 - topMargin, offsets[4] + offsets[4], screenHeight());
			int logoY = 0;
			// logoY follows openCurve in phase 0 and closeCurve in phase 1. It stays 0 in phase 2,
			// and states[4] overwrites it just below.
			if (phases[0] == 0) {
				logoY = openCurve[counters[7]];
			} else if (phases[0] == 1) {
				logoY = closeCurve[counters[7]];
			}
			if (states[4]) {
				// In states[4] the logo bobs between 308 and 312 on the listed frames. images[5]
				// sprites 0 to 4 (layout 0) or 0 to 3 (layout 1) enter 4 frames apart. Each one
				// takes heights 504, 378, 252 and 126 on successive frames and then stays at the
				// smallest size.
				if (layoutType == 0) {
					if (counters[7] == 2 || counters[7] == 3 || counters[7] == 6 || counters[7] == 7 || counters[7] == 10
							|| counters[7] == 11 || counters[7] == 14 || counters[7] == 15 || counters[7] == 18
							|| counters[7] == 19) {
						logoY = 308;
					} else {
						logoY = 312;
					}
				} else if (layoutType == 1 && (counters[7] == 2 || counters[7] == 3 || counters[7] == 6 || counters[7] == 7
						|| counters[7] == 10 || counters[7] == 11 || counters[7] == 14 || counters[7] == 15)) {
					logoY = 308;
				} else {
					logoY = 312;
				}
				if (counters[7] >= 2) {
					if (layoutType == 0) {
						if (counters[7] - 2 == 0) {
							batch.drawPartScaled(images[5], screenOffset / 2 - 28, -1, 504, 504, 0);
						} else if (counters[7] - 2 == 1) {
							batch.drawPartScaled(images[5], screenOffset / 2 + 35, 62, 378, 378, 0);
						} else if (counters[7] - 2 == 2) {
							batch.drawPartScaled(images[5], screenOffset / 2 + 98, 125, 252, 252, 0);
						} else if (counters[7] - 2 >= 3) {
							batch.drawPartScaled(images[5], screenOffset / 2 + 161, 188, 126, 126, 0);
						}
					} else if (layoutType == 1) {
						if (counters[7] - 2 == 0) {
							batch.drawPartScaled(images[5], screenOffset / 2 - 244, -1, 980, 504, 0);
						} else if (counters[7] - 2 == 1) {
							batch.drawPartScaled(images[5], screenOffset / 2 - 122, 62, 735, 378, 0);
						} else if (counters[7] - 2 == 2) {
							batch.drawPartScaled(images[5], screenOffset / 2 + 1, 125, 490, 252, 0);
						} else if (counters[7] - 2 >= 3) {
							batch.drawPartScaled(images[5], screenOffset / 2 + 123, 188, 245, 126, 0);
						}
					}
				}
				if (counters[7] >= 6) {
					if (layoutType == 0) {
						if (counters[7] - 6 == 0) {
							batch.drawPartScaled(images[5], screenOffset / 2 + 100, -1, 504, 504, 1);
						} else if (counters[7] - 6 == 1) {
							batch.drawPartScaled(images[5], screenOffset / 2 + 163, 62, 378, 378, 1);
						} else if (counters[7] - 6 == 2) {
							batch.drawPartScaled(images[5], screenOffset / 2 + 226, 125, 252, 252, 1);
						} else if (counters[7] - 6 >= 3) {
							batch.drawPartScaled(images[5], screenOffset / 2 + 289, 188, 126, 126, 1);
						}
					} else if (layoutType == 1) {
						if (counters[7] - 6 == 0) {
							batch.drawPartScaled(images[5], screenOffset / 2 - 191, -1, 1500, 504, 1);
						} else if (counters[7] - 6 == 1) {
							batch.drawPartScaled(images[5], screenOffset / 2 - 4, 62, 1125, 378, 1);
						} else if (counters[7] - 6 == 2) {
							batch.drawPartScaled(images[5], screenOffset / 2 + 184, 125, 750, 252, 1);
						} else if (counters[7] - 6 >= 3) {
							batch.drawPartScaled(images[5], screenOffset / 2 + 371, 188, 375, 126, 1);
						}
					}
				}
				if (counters[7] >= 10) {
					if (layoutType == 0) {
						if (counters[7] - 10 == 0) {
							batch.drawPartScaled(images[5], screenOffset / 2 + 228, -1, 504, 504, 2);
						} else if (counters[7] - 10 == 1) {
							batch.drawPartScaled(images[5], screenOffset / 2 + 291, 62, 378, 378, 2);
						} else if (counters[7] - 10 == 2) {
							batch.drawPartScaled(images[5], screenOffset / 2 + 354, 125, 252, 252, 2);
						} else if (counters[7] - 10 >= 3) {
							batch.drawPartScaled(images[5], screenOffset / 2 + 417, 188, 126, 126, 2);
						}
					} else if (layoutType == 1) {
						if (counters[7] - 10 == 0) {
							batch.drawPartScaled(images[5], screenOffset / 2 + 683, -1, 176, 504, 2);
						} else if (counters[7] - 10 == 1) {
							batch.drawPartScaled(images[5], screenOffset / 2 + 705, 62, 132, 378, 2);
						} else if (counters[7] - 10 == 2) {
							batch.drawPartScaled(images[5], screenOffset / 2 + 727, 125, 88, 252, 2);
						} else if (counters[7] - 10 >= 3) {
							batch.drawPartScaled(images[5], screenOffset / 2 + 749, 188, 44, 126, 2);
						}
					}
				}
				if (counters[7] >= 14) {
					if (layoutType == 0) {
						if (counters[7] - 14 == 0) {
							batch.drawPartScaled(images[5], screenOffset / 2 + 356, -1, 504, 504, 3);
						} else if (counters[7] - 14 == 1) {
							batch.drawPartScaled(images[5], screenOffset / 2 + 419, 62, 378, 378, 3);
						} else if (counters[7] - 14 == 2) {
							batch.drawPartScaled(images[5], screenOffset / 2 + 482, 125, 252, 252, 3);
						} else if (counters[7] - 14 >= 3) {
							batch.drawPartScaled(images[5], screenOffset / 2 + 545, 188, 126, 126, 3);
						}
					} else if (layoutType == 1) {
						if (counters[7] - 14 == 0) {
							batch.drawPartScaled(images[5], screenOffset / 2 + 727, -1, 176, 504, 3);
						} else if (counters[7] - 14 == 1) {
							batch.drawPartScaled(images[5], screenOffset / 2 + 749, 62, 132, 378, 3);
						} else if (counters[7] - 14 == 2) {
							batch.drawPartScaled(images[5], screenOffset / 2 + 771, 125, 88, 252, 3);
						} else if (counters[7] - 14 >= 3) {
							batch.drawPartScaled(images[5], screenOffset / 2 + 793, 188, 44, 126, 3);
						}
					}
				}
				if (counters[7] >= 18 && layoutType == 0) {
					if (counters[7] - 18 == 0) {
						batch.drawPartScaled(images[5], screenOffset / 2 + 484, -1, 504, 504, 4);
					} else if (counters[7] - 18 == 1) {
						batch.drawPartScaled(images[5], screenOffset / 2 + 547, 62, 378, 378, 4);
					} else if (counters[7] - 18 == 2) {
						batch.drawPartScaled(images[5], screenOffset / 2 + 610, 125, 252, 252, 4);
					} else if (counters[7] - 18 >= 3) {
						batch.drawPartScaled(images[5], screenOffset / 2 + 673, 188, 126, 126, 4);
					}
				}
			}
			batch.drawPartScaled(images[4], screenOffset + 659, topMargin + (logoY + 55), 355, 355, 0);
			// A second logo sprite is drawn on top when counters[1] is 1, 2, 4 or 5 and no slide
			// is running.
			if (!states[1] && (counters[1] == 1 || counters[1] == 2 || counters[1] == 4 || counters[1] == 5)) {
				batch.drawPartScaled(images[4], screenOffset + 659, topMargin + (logoY + 55), 355, 191, 2);
			}
		}
		// The menu dims the whole screen at alpha 178, including the topMargin strip. Each button
		// squashes with its own menuPressTimers entry. The toggles show their current state:
		// background music 4 or 5, sound effects 7 or 8, and review 20 or 19. The review toggle is
		// hidden while ReviewManager is locked.
		if (menuOpen) {
			batch.setColor(0, 0, 0);
			batch.setAlpha(178);
			batch.fillRect(0, -topMargin, screenWidth(), screenHeight());
			batch.drawPart(menuImages[1], screenOffset / 2 + 248, 84, 0);
			batch.drawPart(menuImages[1], screenOffset / 2 + 248 + 131, 113, 16);
			batch.drawPartScaled(menuImages[1], screenOffset / 2 + 248 + 404 - pressScale[menuPressTimers[5]] / 2,
					48 - pressScale[menuPressTimers[5]] / 2, pressScale[menuPressTimers[5]] + 96, pressScale[menuPressTimers[5]] + 96, 21);
			batch.drawPartScaled(menuImages[1], screenOffset / 2 + 248 + 40 - pressScale[menuPressTimers[6]] / 2,
					464 - pressScale[menuPressTimers[6]] / 2, pressScale[menuPressTimers[6]] + 384, pressScale[menuPressTimers[6]] + 72, 6);
			batch.drawPartScaled(menuImages[1], screenOffset / 2 + 288 + 65 - pressScale[menuPressTimers[6]] / 2,
					472 - pressScale[menuPressTimers[6]] / 2, pressScale[menuPressTimers[6]] + 254, pressScale[menuPressTimers[6]] + 55, 9);
			if (!ReviewManager.getInstance().isLocked()) {
				if (ReviewManager.getInstance().isEnabled()) {
					batch.drawPartScaled(menuImages[1], screenOffset / 2 + 535 - pressScale[menuPressTimers[2]] / 2,
							299 - pressScale[menuPressTimers[2]] / 2, pressScale[menuPressTimers[2]] + 106,
							pressScale[menuPressTimers[2]] + 42, 20);
				} else {
					batch.drawPartScaled(menuImages[1], screenOffset / 2 + 535 - pressScale[menuPressTimers[2]] / 2,
							299 - pressScale[menuPressTimers[2]] / 2, pressScale[menuPressTimers[2]] + 106,
							pressScale[menuPressTimers[2]] + 42, 19);
				}
			}
			batch.drawPartScaled(menuImages[1], screenOffset / 2 + 500 - pressScale[menuPressTimers[12]] / 2,
					199 - pressScale[menuPressTimers[12]] / 2, pressScale[menuPressTimers[12]] + 172,
					pressScale[menuPressTimers[12]] + 68, 3);
			if (!SoundManager.getInstance().isBgmMuted()) {
				batch.drawPartScaled(menuImages[1], screenOffset / 2 + 248 + 252 - pressScale[menuPressTimers[3]] / 2,
						373 - pressScale[menuPressTimers[3]] / 2, pressScale[menuPressTimers[3]] + 68,
						pressScale[menuPressTimers[3]] + 68, 4);
			} else {
				batch.drawPartScaled(menuImages[1], screenOffset / 2 + 248 + 252 - pressScale[menuPressTimers[3]] / 2,
						373 - pressScale[menuPressTimers[3]] / 2, pressScale[menuPressTimers[3]] + 68,
						pressScale[menuPressTimers[3]] + 68, 5);
			}
			if (!SoundManager.getInstance().isSeMuted()) {
				batch.drawPartScaled(menuImages[1], screenOffset / 2 + 248 + 356 - pressScale[menuPressTimers[4]] / 2,
						373 - pressScale[menuPressTimers[4]] / 2, pressScale[menuPressTimers[4]] + 68,
						pressScale[menuPressTimers[4]] + 68, 7);
			} else {
				batch.drawPartScaled(menuImages[1], screenOffset / 2 + 248 + 356 - pressScale[menuPressTimers[4]] / 2,
						373 - pressScale[menuPressTimers[4]] / 2, pressScale[menuPressTimers[4]] + 68,
						pressScale[menuPressTimers[4]] + 68, 8);
			}
			batch.drawPartScaled(menuImages[1], screenOffset / 2 + 248 + 40 - pressScale[menuPressTimers[7]] / 2,
					197 - pressScale[menuPressTimers[7]] / 2, pressScale[menuPressTimers[7]] + 170, pressScale[menuPressTimers[7]] + 72, 1);
			batch.drawPartScaled(menuImages[1], screenOffset / 2 + 298 - pressScale[menuPressTimers[7]] / 2,
					205 - pressScale[menuPressTimers[7]] / 2, pressScale[menuPressTimers[7]] + 150, pressScale[menuPressTimers[7]] + 55, 13);
			batch.drawPartScaled(menuImages[1], screenOffset / 2 + 288 - pressScale[menuPressTimers[8]] / 2,
					284 - pressScale[menuPressTimers[8]] / 2, pressScale[menuPressTimers[8]] + 170, pressScale[menuPressTimers[8]] + 72, 1);
			batch.drawPartScaled(menuImages[1], screenOffset / 2 + 298 - pressScale[menuPressTimers[8]] / 2,
					292 - pressScale[menuPressTimers[8]] / 2, pressScale[menuPressTimers[8]] + 150, pressScale[menuPressTimers[8]] + 55, 11);
			if (clearedFlag != 0) {
				batch.drawPartScaled(menuImages[1], screenOffset / 2 + 288 - pressScale[menuPressTimers[9]] / 2,
						371 - pressScale[menuPressTimers[9]] / 2, pressScale[menuPressTimers[9]] + 168, pressScale[menuPressTimers[9]] + 72, 1);
				batch.drawPartScaled(menuImages[1], screenOffset / 2 + 298 - pressScale[menuPressTimers[9]] / 2,
						379 - pressScale[menuPressTimers[9]] / 2, pressScale[menuPressTimers[9]] + 150, pressScale[menuPressTimers[9]] + 55, 12);
			}
			// Only one menu highlight is drawn, chosen in the order 7, 8, 9, 6. Button 9 needs
			// clearedFlag, the same gate used for its input.
			if (!confirmOpen) {
				if (isTouching() && isTouchIn(menuButtons[7][0], menuButtons[7][1], menuButtons[7][2], menuButtons[7][3])) {
					batch.drawPartScaled(menuImages[1], screenOffset / 2 + 288, 197, 170, 72, counters[5] % 4 / 2 + 14);
				} else if (isTouching() && isTouchIn(menuButtons[8][0], menuButtons[8][1], menuButtons[8][2], menuButtons[8][3])) {
					batch.drawPartScaled(menuImages[1], screenOffset / 2 + 288, 284, 170, 72, counters[5] % 4 / 2 + 14);
				} else if (isTouching() && isTouchIn(menuButtons[9][0], menuButtons[9][1], menuButtons[9][2], menuButtons[9][3])
						&& clearedFlag != 0) {
					batch.drawPartScaled(menuImages[1], screenOffset / 2 + 288, 371, 170, 72, counters[5] % 4 / 2 + 14);
				} else if (isTouching() && isTouchIn(menuButtons[6][0], menuButtons[6][1], menuButtons[6][2], menuButtons[6][3])) {
					batch.drawPartScaled(menuImages[1], screenOffset / 2 + 288, 464, 384, 72, counters[5] % 4 / 2 + 17);
				}
			}
			// The confirm dialog draws labels[10] centred at y 295. Its two buttons squash with
			// timers 10 and 11, and their highlights are hidden once finished is set or input is
			// blocked.
			if (confirmOpen) {
				batch.drawPartScaled(dialogImage, screenOffset / 2 + 135, 250, 690, 229, 0);
				batch.setColor(255, 255, 255);
				batch.drawLabel(labels[10], screenWidth() / 2, 295, 1);
				batch.drawPartScaled(menuImages[2], screenOffset / 2 + 251 - pressScale[menuPressTimers[10]] / 2,
						382 - pressScale[menuPressTimers[10]] / 2, pressScale[menuPressTimers[10]] + 168,
						pressScale[menuPressTimers[10]] + 72, 0);
				batch.drawPartScaled(menuImages[2], screenOffset / 2 + 541 - pressScale[menuPressTimers[11]] / 2,
						382 - pressScale[menuPressTimers[11]] / 2, pressScale[menuPressTimers[11]] + 168,
						pressScale[menuPressTimers[11]] + 72, 0);
				batch.drawPartScaled(images[21], screenOffset / 2 + 260 - pressScale[menuPressTimers[10]] / 2,
						390 - pressScale[menuPressTimers[10]] / 2, pressScale[menuPressTimers[10]] + 150,
						pressScale[menuPressTimers[10]] + 55, 4);
				batch.drawPartScaled(images[21], screenOffset / 2 + 550 - pressScale[menuPressTimers[11]] / 2,
						390 - pressScale[menuPressTimers[11]] / 2, pressScale[menuPressTimers[11]] + 150,
						pressScale[menuPressTimers[11]] + 55, 5);
				if (isTouching() && isTouchIn(menuButtons[10][0], menuButtons[10][1], menuButtons[10][2], menuButtons[10][3])
						&& !finished && !inputBlocked) {
					batch.drawPartScaled(menuImages[2], screenOffset / 2 + 250, 381, 168, 72, counters[5] % 4 / 2 + 1);
				} else if (isTouching() && isTouchIn(menuButtons[11][0], menuButtons[11][1], menuButtons[11][2], menuButtons[11][3])
						&& !finished && !inputBlocked) {
					batch.drawPartScaled(menuImages[2], screenOffset / 2 + 540, 381, 168, 72, counters[5] % 4 / 2 + 1);
				}
			}
			// The close button's highlight alternates sprites 22 and 23 every two frames, whether
			// or not the confirm dialog is open.
			if (isTouching() && isTouchIn(menuButtons[5][0], menuButtons[5][1], menuButtons[5][2], menuButtons[5][3])) {
				batch.drawPartScaled(menuImages[1], screenOffset / 2 + 248 + 404, 48, 96, 96, counters[5] % 4 / 2 + 22);
			}
		}
	}
}
