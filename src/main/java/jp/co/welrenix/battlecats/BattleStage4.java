/*
 * Resets and runs a horizontally scrolling card screen. The player views cards for the units of
 * the current stage, lifts them into a ten-slot deck, reorders or removes deck tiles, flips a
 * unit's form and moves to neighbouring stages. reset3 rebuilds all per-screen state: stage ids,
 * the sorted stageUnits list, text labels, images, slot positions and hit rectangles. updateFrame2
 * then runs once per frame, turning touches into scrolling, button presses, drags and curtain
 * transitions; each of its false returns follows cleanup(). draw5 paints the result from the same
 * shared arrays. reset3 has to run before the other two, because they index the labels, images and
 * buttonRects it fills; deck slots hold a unit index plus 2, or -1 when empty.
 */
package jp.co.welrenix.battlecats;

import jp.co.welrenix.core.app.GameManager;
import jp.co.welrenix.core.engine.MathUtil;
import jp.co.welrenix.core.engine.SoundManager;
import jp.co.welrenix.core.engine.SpriteBatch;
import jp.co.welrenix.core.engine.StringUtil;
import jp.co.welrenix.core.platform.ResourceLoader;

/**
 * All fields used below are inherited, so the three methods here communicate only through that
 * shared state and the scratch array temp.
 */
public class BattleStage4 extends BattleStage3 {
	/**
	 * Rebuilds the screen for the stage in pageState[3]. On a fresh entry (stageChange[0] false)
	 * it clears page state; after a stage change it first moves pageState[3] to the chosen
	 * neighbour. It then derives page counts, centres the first unit card, builds labels and
	 * images, and lays out slots and buttons. It ends with stageChange[0] cleared, so the next
	 * entry is fresh unless updateFrame2 sets it again.
	 */
	void reset3() {
		processNo = 0;

		for (int i = 0; i < len(hoverFlags); i++) {
			hoverFlags[i] = false;
		}
		// hoverFlags[0] starts true so the page-settled click in updateFrame2 does not play before
		// the player has scrolled at all.
		hoverFlags[0] = true;

		for (int i = 0; i < 10; i++) {
			// 形態
			if (deckUnits[i] - 2 <= -1) {
				// A stored value of 1 or less gives a negative unit index, which covers the empty
				// value -1; such slots get form 0 instead of indexing unitForms with a negative
				// number.
				deckForms[i] = 0;
			} else {
				deckForms[i] = unitForms[deckUnits[i] - 2];
			}

		}

		GameManager.getInstance().reset();

		// Every hit rectangle is first parked at -1000 on all four values, then the slot and
		// button rectangles are refilled near the end of reset3.
		for (int i = 0; i < len(buttonRects); i++) {
			for (int j = 0; j < len(buttonRects[i]); j++) {
				buttonRects[i][j] = -1000;
			}
		}

		// Every card starts at the small 229x184 size and index 0 takes the full 328x263 centre
		// size; updateFrame2 recomputes all of these each frame from the scroll offset.
		for (int i = 0; i < len(cardSizes); i++) {
			for (int j = 0; j < len(cardSizes[i]); j++) {
				// w
				if (j == 0) {
					cardSizes[i][j] = 229;
				}
				// h
				else if (j == 1) {
					cardSizes[i][j] = 184;
				}
			}
		}
		cardSizes[0][0] = 328;
		cardSizes[0][1] = 263;

		for (int i = 0; i < len(scrollSpeed); i++) {
			scrollSpeed[i] = 0;
		}

		for (int i = 0; i < len(scrollPos); i++) {
			scrollPos[i] = 0;
		}

		for (int i = 0; i < len(pointerY); i++) {
			pointerY[i] = 0;
		}
		for (int i = 0; i < len(stageUnits); i++) {
			stageUnits[i] = -1;
		}

		for (int i = 0; i < len(pressCounters); i++) {
			pressCounters[i] = 0;
		}

		for (int i = 0; i < len(counters); i++) {
			counters[i] = 0;
		}

		for (int i = 0; i < len(effectCounters); i++) {
			effectCounters[i] = 0;
		}

		for (int i = 0; i < len(frameCounters); i++) {
			frameCounters[i] = 0;
		}
		for (int i = 0; i < len(effectTimers); i++) {
			effectTimers[i] = 0;
		}
		for (int i = 0; i < len(motionTimers); i++) {
			motionTimers[i] = 0;
		}
		for (int i = 0; i < len(waitTimers); i++) {
			waitTimers[i] = 0;
		}

		// Stage 0 is marked visited on every reset; a neighbour is marked in the stage-change
		// branch below when the player moves to it.
		stageVisited[0] = 1;

		// The fresh-entry branch clears curtain, face and page state. The else branch runs when
		// updateFrame2 set stageChange[0] after a completed tap on a neighbour-stage card.
		if (!stageChange[0]) {
			for (int i = 0; i < len(loadingOffsets); i++) {
				loadingOffsets[i] = 0;
			}
			// 297 parks the second header part fully off-screen; the curtain-opening step in
			// updateFrame2 halves it (148, 74, 37 ... 1, 0) to slide it in after the first part
			// has slid out.
			loadingOffsets[1] = 297;
			faceType[0] = 0;
			for (int i = 0; i < len(animCounters); i++) {
				animCounters[i] = 0;
			}

			if (stageType == 0) {
				// animCounters[0] indexes faceOffsets in draw5; starting at the last index lets
				// updateFrame2 count it down to 0 one step per frame.
				animCounters[0] = len(faceOffsets) - 1;
			}

			for (int i = 0; i < len(stateFlags); i++) {
				stateFlags[i] = false;
			}
			// stateFlags[0] starts the curtain-opening animation in updateFrame2; while it is set,
			// scrolling, presses and button hovers are ignored.
			stateFlags[0] = true;

			for (int i = 0; i < len(pageState); i++) {
				pageState[i] = 0;
			}
		} else {
			// stageChange[1] makes updateFrame2 reopen the curtain over the new stage and blocks
			// scrolling until it clears.
			stageChange[1] = true;

			// pageState[2] is the unit index of the card that was centred and pageState[5] the tap
			// direction (-1 left, 1 right, 0 centre). A sum below 0 counts leftward neighbours
			// from neighborStages[0]; a sum past the last unit card counts rightward ones from
			// index 0. Example: 0 and -1 give index 0; with pageCounts[1] = 2, 2 and 1 give 3 - 2
			// - 1 = 0. A sum inside 0..pageCounts[1] leaves the stage unchanged.
			if (pageState[2] + pageState[5] <= -1) {
				pageState[3] = neighborStages[-(pageState[2] + pageState[5]) - 1];
				stageVisited[neighborStages[-(pageState[2] + pageState[5]) - 1]] = 1;
			} else if (pageState[2] + pageState[5] - (pageCounts[1] + 1) >= 0) {
				pageState[3] = neighborStages[pageState[2] + pageState[5] - pageCounts[1] - 1];
				stageVisited[neighborStages[pageState[2] + pageState[5] - pageCounts[1] - 1]] = 1;
			}

			// Clears the tap latch set with pressCounters[2] and the stored direction, so the new
			// stage starts without a pending move.
			stateFlags[11] = false;
			pageState[5] = 0;
		}

		// stageIds gets, for each unitTable row that is unlocked (the progress entry named by
		// column 15 reaching column 0) and owned, its stage id from column 13; rows failing either
		// test keep 0.
		for (int i = 0; i < len(stageIds); i++) {
			stageIds[i] = 0;
		}
		for (int i = 0; i < len(stageIds); i++) {
			if (progress[unitTable[i][15]] >= unitTable[i][0]
					&& unitOwned[i] != 0) {
				stageIds[i] = unitTable[i][13];
			}
		}
		// ソート
		for (int i = 0; i < len(stageIds); i++) {
			// Ascending bubble sort, so equal stage ids end up adjacent for the distinct count
			// that follows.
			for (int j = len(stageIds) - 1; j > i; j--) {
				if (stageIds[j] < stageIds[j - 1]) {
					int temp = stageIds[j];
					stageIds[j] = stageIds[j - 1];
					stageIds[j - 1] = temp;
				}
			}
		}
		// Counts distinct stage ids in the sorted list. Each id other than the current
		// pageState[3] is a neighbour and, when stageType is 0, is written into neighborStages in
		// ascending order. Example: sorted ids 0, 0, 1, 1, 2 with pageState[3] = 0 give count 3
		// and neighbours 1 and 2.
		int count = 0;
		int last = -1;
		int neighborCount = 0;
		for (int i = 0; i < len(stageIds); i++) {
			if (stageIds[i] > last) {
				last = stageIds[i];
				if (pageState[3] != stageIds[i]) {
					if (stageType == 0) {
						neighborStages[neighborCount] = stageIds[i];
					}
					neighborCount++;
				}
				count++;
			}
		}
		// When the current stage id is 1 or more, the page count is fixed at 2 whatever the
		// distinct count was.
		if (pageState[3] >= 1) {
			count = 2;
		}

		// pageCounts[0] cards sit left of the unit cards and pageCounts[2] = count - 1 cards to
		// their right; pageCounts[1], set below, is the last unit-card index. Card i is unit card
		// i - pageCounts[0] when that lies in 0..pageCounts[1].
		pageCounts[0] = count;
		pageCounts[2] = count - 1;

		// Each page is 200 pixels of scroll. With a card exactly centred, scrollPos[0] is
		// -pageWidth times its index and -(scrollPos[0] / pageWidth) gives that index back.
		pageWidth = 200;
		// Deck images are all released here so the loading loop further down reloads each slot for
		// its current form.
		for (int i = 0; i < 10; i++) {
			if (deckImages[i].isLoaded()) {
				deckImages[i].release();
			}
		}
		prepareScene();

		// Centres card pageCounts[0], the first unit card. With count 3 this gives -600, so
		// pageState[0] is 3 and pageState[2] is 0.
		scrollPos[0] = -(pageWidth * pageCounts[0]);

		pageState[0] = pageCounts[0];
		pageState[2] = 0;

		// updateFrame2 recomputes pageState[1] every frame as (pageWidth * 100 + scrollPos[0]) /
		// pageWidth and compares against it to click on rightward page crossings.
		pageState[1] = pageWidth * 100 + scrollPos[0] / pageWidth;

		// stageType 1 or more restores the view saved when updateFrame2 left through
		// stateFlags[13]. pageState is copied back in order, then scrollPos[0] is read from the
		// entry just after it, index len(pageState).
		if (stageType >= 1) {
			int k = 0;
			for (int i = 0; i < len(pageState); i++) {
				pageState[i] = savedPageState[i];
				k++;
			}
			scrollPos[0] = savedPageState[k];
		}

		for (int i = 0; i < len(labelIndices); i++) {
			labelIndices[i] = 0;
		}
		for (int i = 0; i < len(labels); i++) {
			if (labels[i].isLoaded()) {
				labels[i].release();
			}
		}
		// Collects from the first 28 unitTable rows every unlocked and owned unit of the current
		// stage into the first free (-1) entries of stageUnits, in table order, so the filled
		// entries form a prefix.
		int id = 0;
		for (int i = 0; i < 28; i++) {
			if (unitTable[i][13] == pageState[3] && progress[unitTable[i][15]] >= unitTable[i][0] && unitOwned[i] != 0) {
				for (int j = 0; j < len(stageUnits); j++) {
					if (stageUnits[j] == -1) {
						id = i;
						stageUnits[j] = id;
						break;
					}
				}
			}
		}

		// ソート
		for (int i = 0; i < len(stageUnits) - 1; i++) {
			for (int j = len(stageUnits) - 1; j > i; j--) {
				if (stageUnits[j] != -1 && stageUnits[j - 1] != -1
						&& unitTable[stageUnits[j]][14] < unitTable[stageUnits[j - 1]][14]) {
					int temp = stageUnits[j];
					stageUnits[j] = stageUnits[j - 1];
					stageUnits[j - 1] = temp;
				}
			}
		}
		// labels[m] gets the name (text 0) of stageUnits[m] in its current form, so a label index
		// equals its unit-card index. labelIndices[0] ends as the unit count and pageCounts[1] as
		// the last card index; with three units, labels 0..2 are names and pageCounts[1] is 2.
		int m = 0;
		for (int i = 0; i < len(stageUnits); i++) {
			if (stageUnits[i] != -1) {
				if (unitForms[stageUnits[i]] == 0) {
					labels[m].createText(unitTexts[stageUnits[i]][0][0], "FONT_SYSTEM_BOLD", 30, 1);
				} else if (unitForms[stageUnits[i]] == 1) {
					labels[m].createText(unitTexts[stageUnits[i]][1][0], "FONT_SYSTEM_BOLD", 30, 1);
				}
				labelIndices[0] = m + 1;
				pageCounts[1] = m;
				m++;
			}
		}
		// Info texts follow the names, starting at labelIndices[0]. labelIndices[3] becomes the
		// first index after them, where the centred card's three description lines go; draw5 reads
		// labelIndices[0] + 1 and + 2 for a locked unit.
		labelIndices[2] = labelIndices[1] = labelIndices[0];
		for (int i = labelIndices[2]; i < len(infoTexts) + labelIndices[2]; i++) {
			labels[i].createText(infoTexts[i - labelIndices[2]], "FONT_SYSTEM_BOLD", 30, 1);
			labelIndices[3] = i + 1;
		}

		// Creates the three description lines: texts 1 to 3 of the centred unit in its form, or
		// row 0 or 1 of lockedTexts when the centred card is not a unit card. In the unit branch
		// the last pass leaves labelIndices[4] at labelIndices[3] + 3.
		for (int i = labelIndices[3]; i < labelIndices[3] + 3; i++) {
			if (pageState[2] >= 0 && pageState[2] <= pageCounts[1]) {
				if (unitForms[stageUnits[pageState[2]]] == 0) {
					if (!labels[i].isLoaded()) {
						labels[i].createText(unitTexts[stageUnits[pageState[2]]][0][i - labelIndices[3] + 1],
								"FONT_SYSTEM_BOLD", 30, 1);
					}
				} else if (unitForms[stageUnits[pageState[2]]] == 1 && !labels[i].isLoaded()) {
					labels[i].createText(unitTexts[stageUnits[pageState[2]]][1][i - labelIndices[3] + 1],
							"FONT_SYSTEM_BOLD", 30, 1);
				}
			} else if (pageState[3] == 0) {
				// the outer counter is reused here, so the outer loop ends after this pass
				for (i = labelIndices[3]; i < labelIndices[3] + 3; i++) {
					labels[i].createText(lockedTexts[0][i - labelIndices[3]], "FONT_SYSTEM_BOLD", 30, 1);
				}
			} else {
				for (i = labelIndices[3]; i < labelIndices[3] + 3; i++) {
					labels[i].createText(lockedTexts[1][i - labelIndices[3]], "FONT_SYSTEM_BOLD", 30, 1);
				}
			}
			labelIndices[4] = i + 1;
		}
		// labels[labelIndices[4]] holds a mark text chosen by stage, markTexts[0] on stage 0 and
		// markTexts[5] otherwise. draw5 draws it at (146, 291) only while a unit card is centred.
		if (!labels[labelIndices[4]].isLoaded()) {
			if (pageState[3] == 0) {
				labels[labelIndices[4]].createText(markTexts[0], "FONT_SYSTEM_BOLD", 30, 1);
			} else {
				labels[labelIndices[4]].createText(markTexts[5], "FONT_SYSTEM_BOLD", 30, 1);
			}
		}

		// Loads each deck slot image. An empty slot (-1) gets the uni.png placeholder; a filled
		// one gets unit deckUnits[i] - 2 in form 0 or 1. For example, value 7 in form 0 loads
		// uni005_f00.png.
		for (int i = 0; i < 10; i++) {
			if (deckImages[i].isLoaded()) {
				continue;
			}
			if (deckUnits[i] == -1) {
				deckImages[i].load(ResourceLoader.load(StringUtil.format("uni.png")),
						ResourceLoader.load(StringUtil.format("uni.imgcut")));
			} else {
				if (deckForms[i] == 0) {
					deckImages[i].load(ResourceLoader.load(StringUtil.format("uni%03d_f%02d.png",
							deckUnits[i] - 2, 0)),
							ResourceLoader.load(StringUtil.format(
									"uni%03d_f%02d.imgcut", deckUnits[i] - 2, 0)));
				} else if (deckForms[i] == 1) {
					deckImages[i].load(ResourceLoader.load(StringUtil.format("uni%03d_c%02d.png",
							deckUnits[i] - 2, 0)),
							ResourceLoader.load(StringUtil.format(
									"uni%03d_c%02d.imgcut", deckUnits[i] - 2, 0)));
				}
			}
		}

		// images[6] to images[10] are each released and then loaded, so a reset always reloads
		// them. images[8] comes from img023 on stage 0 and from img027 on later stages.
		if (images[6].isLoaded()) {
			images[6].release();
		}
		if (!images[6].isLoaded()) {
			images[6].load(ResourceLoader.load(StringUtil.format("img%03d.png", 21)),
					ResourceLoader.load(StringUtil.format("img%03d.imgcut", 21)));
		}
		if (images[7].isLoaded()) {
			images[7].release();
		}
		if (!images[7].isLoaded()) {
			images[7].load(ResourceLoader.load(StringUtil.format("img%03d.png", 29)),
					ResourceLoader.load(StringUtil.format("img%03d.imgcut", 29)));
		}

		if (pageState[3] == 0) {
			if (images[8].isLoaded()) {
				images[8].release();
			}
			if (!images[8].isLoaded()) {
				images[8].load(ResourceLoader.load(StringUtil.format("img%03d.png", 23)),
						ResourceLoader.load(StringUtil.format("img%03d.imgcut", 23)));
			}
		} else if (pageState[3] >= 1) {
			if (images[8].isLoaded()) {
				images[8].release();
			}
			if (!images[8].isLoaded()) {
				images[8].load(ResourceLoader.load(StringUtil.format("img%03d.png", 27)),
						ResourceLoader.load(StringUtil.format("img%03d.imgcut", 27)));
			}
		}

		if (images[9].isLoaded()) {
			images[9].release();
		}
		if (!images[9].isLoaded()) {
			images[9].load(ResourceLoader.load(StringUtil.format("img%03d.png", 28)),
					ResourceLoader.load(StringUtil.format("img%03d.imgcut", 28)));
		}

		if (images[10].isLoaded()) {
			images[10].release();
		}
		if (!images[10].isLoaded()) {
			images[10].load(ResourceLoader.load(StringUtil.format("img%03d.png", 25)),
					ResourceLoader.load(StringUtil.format("img%03d.imgcut", 25)));
		}

		// Unit card k draws images[11 + k]. All are released first and then loaded from udi files
		// for stageUnits[k] in its form, so the image index follows the sorted stageUnits order.
		int no = 0;
		for (int i = 0; i < pageCounts[1] + 1; i++) {
			if (images[11 + i].isLoaded()) {
				images[11 + i].release();
			}
		}
		int id2 = 0;
		for (int i = 0; i < pageCounts[1] + 1; i++) {
			if (images[11 + no].isLoaded()) {
				continue;
			}
			if (unitForms[stageUnits[id2]] == 0) {
				images[11 + no].load(ResourceLoader.load(StringUtil.format(
						"udi%03d_f.png", stageUnits[id2])),
						ResourceLoader.load(StringUtil.format("udi%03d_f.imgcut",
								stageUnits[id2])));
			} else {
				images[11 + no].load(ResourceLoader.load(StringUtil.format(
						"udi%03d_c.png", stageUnits[id2])),
						ResourceLoader.load(StringUtil.format("udi%03d_c.imgcut",
								stageUnits[id2])));
			}
			no++;
			id2++;
		}

		// dragSlot is a 1-based slot index with 0 meaning no drag; dragFade is the transparency
		// added to the dragged tile.
		dragSlot = 0;
		dragFade = 0;
		// A category switch re-enters mid-drag: the drag ends with its slot.
		stateFlags[3] = false;
		// slotOffsets[i] holds slot i's tile displacement in x and y (entries 0, 1) and its extra
		// width and height in percent (entries 2, 3).
		for (int i = 0; i < len(slotOffsets); i++) {
			for (int j = 0; j < len(slotOffsets[i]); j++) {
				slotOffsets[i][j] = 0;
			}
		}

		dragFade = 0;
		dragOffsetX = 0;
		dragOffsetY = 0;
		cardDragging = false;
		// cardScale is the lifted card's size, drawn in draw5 as 100 + (cardScale - 55) percent,
		// so 55 means normal size.
		for (int i = 0; i < len(cardScale); i++) {
			cardScale[i] = 0;
		}

		for (int i = 0; i < len(slotHoverCounts); i++) {
			slotHoverCounts[i] = 0;
		}

		// Two rows of five slots, 146 px apart. Row 0 sits at y 90 and row 1 at 48 * 179 / 100 +
		// 10 + 90 = 85 + 100 = 185; slot 4 sits at x offsetX / 2 + 760.
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 5; j++) {
				// x
				slotPositions[i * 5 + j][0] = offsetX / 2 + 176 + j * 146;
				// y
				slotPositions[i * 5 + j][1] = i * 48 * 179 / 100 + i * 10 + 90;
			}
		}

		// Slot hit boxes copy the slot positions: 110x89, raised 2 px over the 110x85 tile that
		// draw5 paints.
		for (int i = 0; i < len(slotPositions); i++) {
			// x
			buttonRects[i][0] = slotPositions[i][0];
			// y
			buttonRects[i][1] = slotPositions[i][1] - 2;
			// w
			buttonRects[i][2] = 110;
			// h
			buttonRects[i][3] = 89;
		}

		// sx
		buttonRects[10][0] = 4;
		// sy
		buttonRects[10][1] = 541;
		// w
		buttonRects[10][2] = 95;
		// h
		buttonRects[10][3] = 95;

		// sx
		buttonRects[11][0] = offsetX + 652;
		// sy
		buttonRects[11][1] = 280;
		// w
		buttonRects[11][2] = 304;
		// h
		buttonRects[11][3] = 88;

		// sx
		buttonRects[12][0] = screenWidth() / 2 - 164 + 285 - 10;
		// sy
		buttonRects[12][1] = 506;
		// w
		buttonRects[12][2] = 89;
		// h
		buttonRects[12][3] = 89;

		// sx
		buttonRects[13][0] = offsetX + 344;
		// sy
		buttonRects[13][1] = 560;
		// w
		buttonRects[13][2] = 247;
		// h
		buttonRects[13][3] = 88;

		// sx
		buttonRects[14][0] = offsetX + 680;
		// sy
		buttonRects[14][1] = 552;
		// w
		buttonRects[14][2] = 88;
		// h
		buttonRects[14][3] = 88;

		// sx
		buttonRects[15][0] = offsetX + 626;
		// sy
		buttonRects[15][1] = 0;
		// w
		buttonRects[15][2] = 88;
		// h
		buttonRects[15][3] = 88;

		// Closes the info panel and clears the stage-change request, so the next update starts
		// idle.
		infoOpen = false;
		infoFrame = 0;

		stageChange[0] = false;

		scrolling = false;

		overlayShown = false;
		overlayQueued = false;
		// Any notice in state 1 moves to state 2 on each reset.
		for (int i = 0; i < len(noticeStates); i++) {
			if (noticeStates[i] == 1) {
				noticeStates[i] = 2;
			}
		}

	}

	/**
	 * Runs one frame of input and animation, returning true to stay on this screen. Returns false
	 * whenever it hands off: tutorial, popup, request, stage change, mode 999 or back navigation.
	 * Scroll and page index are settled first, so the press, drag and draw code all see the card
	 * that is now centred.
	 */
	boolean updateFrame2() {
		// scroll with inertia
		scrollPos[0] += scrollSpeed[0];
		// Inertia keeps 90% of the speed each frame, truncated: 20, 18, 16, 14, 12, 10, 9, 8 and
		// so on, until 1 truncates to 0.
		scrollSpeed[0] = (int) ((double) scrollSpeed[0] * 0.90);
		// Clamps to half a page plus 20 px inside either end. With pageWidth 200 the right end is
		// -120 and the left end -(200 * pages + 80); hitting either end stops the glide and resets
		// scrollPos[1].
		if (scrollPos[0] >= +(pageWidth / 2) - pageWidth - 20) {
			scrollPos[0] = +(pageWidth / 2) - pageWidth - 20;
			scrollPos[1] = pageWidth * 100;
			scrollSpeed[0] = 0;
		} else if (scrollPos[0] < -((pageWidth * (pageCounts[0] + pageCounts[1] + pageCounts[2])) + (pageWidth / 2) - 20)) {
			scrollPos[0] = -((pageWidth * (pageCounts[0] + pageCounts[1] + pageCounts[2])) + (pageWidth / 2) - 20);
			scrollSpeed[0] = 0;
			scrollPos[1] = pageWidth * 100;
		}

		// Once the curtain has opened, a first visit starts tutorial 6 and leaves the screen.
		if (!stateFlags[0] && tutorialFlags[6] == 0) {
			cleanup();
			tutorialFlags[6] = 1;
			tutorialActive = true;
			for (int i = 0; i < len(tutorialCounters); i++) {
				tutorialCounters[i] = 0;
			}
			return false;
		}

		// Drag-scrolling runs only when no slot or card drag, pending press, form flip, curtain,
		// info panel or stage change is active.
		if ((isTouching()) && dragSlot == 0 && !cardDragging && !stateFlags[6] && !stateFlags[11]
				&& (pressCounters[10] == 0 && pressCounters[11] == 0 && pressCounters[12] == 0) && !formChanging
				&& !stateFlags[0] && !stateFlags[1] && !stateFlags[13] && !blocked && !infoOpen && !stageChange[0]
				&& !stageChange[1]) {
			// A finger moving less than 10 px per frame does not start a scroll. Once scrolling is
			// set, the speed copies the finger's per-frame movement and stateFlags[5] marks that
			// this touch scrolled, which suppresses taps and hovers.
			if ((touchX() - prevTouchX() > -10 && touchX() - prevTouchX() < 10) && !scrolling) {
				scrollSpeed[0] = 0;
			} else {
				scrolling = true;
			}

			if (scrolling) {
				scrollSpeed[0] = touchX() - prevTouchX();
				if (scrollSpeed[0] != 0) {
					if (!stateFlags[5]) {
						stateFlags[5] = true;
					}
				}
			}
		} else {
			scrolling = false;
			// After release, speeds from -7 to 7 end the glide and let the page snap begin.
			if ((scrollSpeed[0] >= 0 && scrollSpeed[0] < 8) || (scrollSpeed[0] > -8 && scrollSpeed[0] <= 0)) {
				scrollSpeed[0] = 0;
				// snap to the nearest page
				if (scrollPos[0] % pageWidth != 0) {
					// Java's % keeps the sign, so for a negative scrollPos[0], -scrollPos[0] %
					// pageWidth is the distance past the last page start. Past half a page it
					// eases on to the next page, otherwise back, moving about a quarter of the gap
					// per frame. Example: -250 has gap 50, step (-50 - 4) / 4 = -13, giving -237;
					// at -202 the step is -1, reaching -200 in two frames.
					if ((-scrollPos[0] % pageWidth) >= pageWidth / 2) {
						// Example for the far half: -350 is 150 past -200, step (-150 + 200 + 4) /
						// 4 = 13, giving -363 and moving on toward -400.
						scrollPos[0] = scrollPos[0] - ((scrollPos[0] % pageWidth + pageWidth + 4) / 4);
						// 誤差調整
						if (((scrollPos[0] % pageWidth + pageWidth + 4) / 4) == 0) {
							scrollPos[0] = ((scrollPos[0] / pageWidth) - 1) * pageWidth;
						}
					} else {
						scrollPos[0] = scrollPos[0] - (((scrollPos[0] % pageWidth) - 4) / 4);
						// 誤差調整
						if ((((scrollPos[0] % pageWidth) - 4) / 4) == 0) {
							scrollPos[0] = ((scrollPos[0] / pageWidth)) * pageWidth;
						}
					}
				}
			}
			// stateFlags[5] is held until the finger lifts, so the end of a flick is not read as a
			// tap.
			if (!isTouchDown()) {
				stateFlags[5] = false;
			}
		}

		// Page clicks: moving left, a change in -(scrollPos[0] / pageWidth) means a card boundary
		// was crossed; moving right, pageState[1] is used. Its +pageWidth * 100 keeps the
		// numerator positive so the division floors: scrollPos -250 gives pageState[0] = 1 but
		// pageState[1] = 98. One more click plays when the scroll settles on a page.
		if (!stateFlags[0] && !stateFlags[1] && !stateFlags[13] && !blocked) {
			if (scrollSpeed[0] < 0) {
				if (pageState[0] != -(scrollPos[0] / pageWidth)) {
					SoundManager.getInstance().playSe(10);
				}
				hoverFlags[0] = false;
			} else if (scrollSpeed[0] > 0) {
				if (pageState[1] != ((pageWidth * 100 + scrollPos[0]) / pageWidth)) {
					SoundManager.getInstance().playSe(10);
				}
				hoverFlags[0] = false;
			} else {
				if (scrollPos[0] % pageWidth == 0 && scrollSpeed[0] == 0 && !hoverFlags[0]) {
					SoundManager.getInstance().playSe(10);
					hoverFlags[0] = true;
				}
			}
		}

		if (pageState[0] != -(scrollPos[0] / pageWidth)) {
			pageState[0] = -(scrollPos[0] / pageWidth);
		}
		if (pageState[1] != ((pageWidth * 100 + scrollPos[0]) / pageWidth)) {
			pageState[1] = ((pageWidth * 100 + scrollPos[0]) / pageWidth);
		}

		// pageState[2] becomes the unit index of the card nearest the centre, which is
		// pageState[0] + 1 once more than half a page has passed. When it changes, the three
		// description labels are rebuilt for the new unit, or from lockedTexts for a non-unit
		// card.
		if ((-scrollPos[0] % pageWidth) >= pageWidth / 2) {
			if ((pageState[0] + 1) - pageCounts[0] != pageState[2]) {
				pageState[2] = (pageState[0] + 1) - pageCounts[0];
				if (pageState[2] >= 0 && pageState[2] <= pageCounts[1]) {
					// 名前を変更
					for (int j = labelIndices[3]; j < labelIndices[3] + 3; j++) {
						if (pageState[2] >= 0 && pageState[2] <= pageCounts[1]) {
							if (unitForms[stageUnits[pageState[2]]] == 0) {
								labels[j].createText(unitTexts[stageUnits[pageState[2]]][0][j - labelIndices[3] + 1],
										"FONT_SYSTEM_BOLD", 30, 1);
							} else if (unitForms[stageUnits[pageState[2]]] == 1) {
								labels[j].createText(unitTexts[stageUnits[pageState[2]]][1][j - labelIndices[3] + 1],
										"FONT_SYSTEM_BOLD", 30, 1);
							}
						}

					}
				} else {
					if (pageState[3] == 0) {
						for (int j = labelIndices[3]; j < labelIndices[3] + 3; j++) {
							labels[j].createText(lockedTexts[0][j - labelIndices[3]], "FONT_SYSTEM_BOLD", 30,
									1);
						}
					} else {
						for (int j = labelIndices[3]; j < labelIndices[3] + 3; j++) {
							labels[j].createText(lockedTexts[1][j - labelIndices[3]], "FONT_SYSTEM_BOLD", 30,
									1);
						}
					}
				}
			}

		} else {
			if ((pageState[0] - pageCounts[0]) != pageState[2]) {
				pageState[2] = pageState[0] - pageCounts[0];
				if (pageState[2] >= 0 && pageState[2] <= pageCounts[1]) {
					// 名前を変更
					for (int j = labelIndices[3]; j < labelIndices[3] + 3; j++) {
						if (unitForms[stageUnits[pageState[2]]] == 0) {
							labels[j].createText(unitTexts[stageUnits[pageState[2]]][0][j - labelIndices[3] + 1],
									"FONT_SYSTEM_BOLD", 30, 1);
						} else if (unitForms[stageUnits[pageState[2]]] == 1) {
							labels[j].createText(unitTexts[stageUnits[pageState[2]]][1][j - labelIndices[3] + 1],
									"FONT_SYSTEM_BOLD", 30, 1);
						}

					}
				} else {
					if (pageState[3] == 0) {
						for (int j = labelIndices[3]; j < labelIndices[3] + 3; j++) {
							labels[j].createText(lockedTexts[0][j - labelIndices[3]], "FONT_SYSTEM_BOLD", 30,
									1);
						}
					} else {
						for (int j = labelIndices[3]; j < labelIndices[3] + 3; j++) {
							labels[j].createText(lockedTexts[1][j - labelIndices[3]], "FONT_SYSTEM_BOLD", 30,
									1);
						}
					}
				}
			}
		}

		// Each pressCounters entry steps through pressBounce, and its action fires when it runs
		// past the last entry, so effects wait for the bounce. The else-if chain runs one press at
		// a time and takes no new taps until it ends.
		if ((!stateFlags[0] && !stateFlags[1] && !stateFlags[13] && !stateFlags[5] && !blocked) && (!stageChange[0])
				&& (!stageChange[1])) {
			if (pressCounters[2] >= 1) {
				pressCounters[2]++;
				if (pressCounters[2] > len(pressBounce) - 1) {
					pressCounters[2] = 0;
					// A finished card tap sets stageChange[0]; the curtain then closes below, and
					// reset3 picks the new stage from pageState[2] and pageState[5].
					stageChange[0] = true;
				}
			} else if (pressCounters[11] >= 1) {
				pressCounters[11]++;
				if (pressCounters[11] > len(pressBounce) - 1) {
					pressCounters[11] = 0;
					// The info button toggles the panel; opening restarts its grow animation at
					// frame 0 and plays sound 42.
					if (!infoOpen) {
						infoOpen = true;
						infoFrame = 0;
						SoundManager.getInstance().playSe(42);
					} else {
						infoOpen = false;
					}
				}
			} else if (pressCounters[12] >= 1) {
				pressCounters[12]++;
				if (pressCounters[12] > len(pressBounce) - 1) {
					pressCounters[12] = 0;
					// formChanging starts the flip animation further down, which swaps the unit's
					// form midway through the flip.
					formChanging = true;
				}
			} else if (pressCounters[10] >= 1) {
				pressCounters[10]++;
				stateFlags[10] = true;
				if (pressCounters[10] > len(pressBounce) - 1) {
					pressCounters[10] = 0;
					// is any unit deployed
					boolean b = false;
					// A deck value of 2 or more is a unit. With no unit in the deck, the back
					// action opens popup 0 instead; otherwise stateFlags[1] closes the curtain and
					// leaves with stepKind 5.
					for (int j = 0; j < len(deckUnits); j++) {
						if (deckUnits[j] >= 2) {
							b = true;
						}
					}
					if (b == false) {
						cleanup();
						roundEnded = true;
						popupId = 0;
						return false;
					} else if (b == true) {
						stateFlags[1] = true;
					}
				}
			} else if (pressCounters[13] >= 1) {
				pressCounters[13]++;
				if (pressCounters[13] > len(pressBounce) - 1) {
					pressCounters[13] = 0;
					// This exit needs slotUnlockA and checks the deck the same way; stateFlags[13]
					// then closes the curtain into mode 999 further down.
					if (slotUnlockA >= 1) {
						boolean b = false;
						for (int j = 0; j < len(deckUnits); j++) {
							if (deckUnits[j] >= 2) {
								b = true;
							}
						}
						if (b == false) {
							cleanup();
							roundEnded = true;
							popupId = 0;
							return false;
						} else if (b == true) {
							stateFlags[13] = true;
						}
					}
				}
			} else if (pressCounters[14] >= 1) {
				pressCounters[14]++;
				if (pressCounters[14] > len(pressBounce) - 1) {
					pressCounters[14] = 0;
					// The first press of button 14 only shows tutorial 8 with BGM 50. Later
					// presses act only while the cards are at rest on a page.
					if (tutorialFlags[8] == 0) {
						cleanup();
						tutorialFlags[8] = 1;
						tutorialActive = true;
						for (int i = 0; i < len(tutorialCounters); i++) {
							tutorialCounters[i] = 0;
						}
						SoundManager.getInstance().playBgm(50);
						return false;
					} else if (!stateFlags[5] && scrollPos[0] % pageWidth == 0 && scrollSpeed[0] == 0) {
						boolean b = false;
						for (int j = 0; j < len(deckUnits); j++) {
							if (deckUnits[j] >= 2) {
								b = true;
							}
						}
						// An empty deck opens popup 0, and 900000 or more coins opens popup 10000;
						// otherwise a request of type 0 is posted and the screen leaves.
						if (b == false) {
							cleanup();
							roundEnded = true;
							popupId = 0;
							return false;
						} else if (coins >= 900000) {
							cleanup();
							roundEnded = true;
							popupId = 10000;
							return false;
						} else {
							cleanup();
							requestType = 0;
							requestPending = true;
							return false;
						}
					}
				}
			} else {

				// Hover on the centred card when it is a neighbour-stage card. When aligned,
				// pageWidth * pageState[0] + scrollPos[0] is 0 and the centre card is 328 wide, so
				// the box sits at x screenWidth() / 2 - 164, y 559 - 263 = 296.
				if (!(pageState[2] > -1 && pageState[2] < pageCounts[1] + 1) && !stateFlags[5]
						&& (scrollPos[0] % pageWidth == 0 && scrollSpeed[0] == 0) && isTouching()) {
					if (isTouchIn(
							(screenWidth() / 2) - (cardSizes[pageState[0]][0] / 2) + (pageWidth * pageState[0])
									+ scrollPos[0]
									- (328 - cardSizes[pageState[0]][0]), 559
									- cardSizes[pageState[0]][1], cardSizes[pageState[0]][0], cardSizes[pageState[0]][1])) {
						if (!hoverFlags[2]) {
							SoundManager.getInstance().playSe(10);
							hoverFlags[2] = true;
						}
					} else {
						hoverFlags[2] = false;
					}
				} else {
					hoverFlags[2] = false;
				}

				// Button hovers play one click when the finger enters and reset when it leaves.
				// The info and form buttons react only to a unit card at rest, and the form button
				// only from progress[0] 48 with the unit at level 10 or more.
				if (!infoOpen && !formChanging && !cardDragging && !stateFlags[6] && dragSlot == 0) {
					if (isTouching()
							&& isTouchIn(buttonRects[11][0], buttonRects[11][1], buttonRects[11][2], buttonRects[11][3])) {
						if (pageState[2] >= 0 && pageState[2] <= pageCounts[1] && !stateFlags[5]
								&& (scrollPos[0] % pageWidth == 0 && scrollSpeed[0] == 0)) {
							if (!hoverFlags[11]) {
								SoundManager.getInstance().playSe(10);
								hoverFlags[11] = true;
							}
						}
					} else {
						hoverFlags[11] = false;
					}

					if (progress[0] >= 48) {
						if (isTouching()
								&& isTouchIn(buttonRects[12][0], buttonRects[12][1], buttonRects[12][2],
										buttonRects[12][3])) {
							if (!hoverFlags[12] && !stateFlags[5] && pageState[2] >= 0 && pageState[2] <= pageCounts[1]
									&& unitLevels[stageUnits[pageState[2]]] + 1 >= 10
									&& (scrollPos[0] % pageWidth == 0 && scrollSpeed[0] == 0)) {
								SoundManager.getInstance().playSe(10);
								hoverFlags[12] = true;
							}
						} else {
							hoverFlags[12] = false;
						}
					}

					if (isTouching()
							&& isTouchIn(buttonRects[10][0], buttonRects[10][1], buttonRects[10][2],
									buttonRects[10][3])) {
						if (!stateFlags[5]) {
							if (!hoverFlags[10]) {
								SoundManager.getInstance().playSe(10);
								hoverFlags[10] = true;
							}

						}
					} else {
						hoverFlags[10] = false;
					}

					// move to the previous stage
					if (pressCounters[2] == 0 && pageState[0] - 2 >= 0 && pageState[2] <= 0
							&& scrollPos[0] % pageWidth == 0 && scrollSpeed[0] == 0 && !stateFlags[9]) {
						// A tap on the card left of centre is allowed from the first unit card or
						// before it (pageState[2] <= 0) with the centre index at least 2. It
						// starts pressCounters[2] with direction -1; its box subtracts the
						// neighbours' shrink, as draw5's k does.
						if (isTouchDown()) {
							if (isTouchIn(
									(screenWidth() / 2)
											- (cardSizes[pageState[0] - 1][0] / 2)
											+ (pageWidth * (pageState[0] - 1))
											+ scrollPos[0]
											- ((328 - cardSizes[pageState[0] - 1][0]) + ((328 - cardSizes[pageState[0] - 1 + 1][0]) / 2)),
									559 - cardSizes[pageState[0] - 1][1], cardSizes[pageState[0] - 1][0],
									cardSizes[pageState[0] - 1][1])) {
								pressCounters[2]++;
								pageState[5] = -1;
								SoundManager.getInstance().playSe(11);
								stateFlags[11] = true;
							}
						}
					}

					// move to the next stage
					if (pressCounters[2] == 0 && pageState[0] - 2 <= pageCounts[1] && pageState[2] >= pageCounts[1]
							&& scrollPos[0] % pageWidth == 0 && scrollSpeed[0] == 0 && !stateFlags[9]) {
						// Mirror of the left case: from the last unit card or beyond, a tap on the
						// card right of centre starts the press with direction 1.
						if (isTouchDown()) {
							if (isTouchIn(
									(screenWidth() / 2)
											- (cardSizes[pageState[0] + 1][0] / 2)
											+ (pageWidth * (pageState[0] + 1))
											+ scrollPos[0]
											+ (328 - cardSizes[pageState[0] + 1][0]), 559
											- cardSizes[pageState[0] + 1][1], cardSizes[pageState[0] + 1][0],
									cardSizes[pageState[0] + 1][1])) {
								pressCounters[2]++;
								pageState[5] = 1;
								SoundManager.getInstance().playSe(11);
								stateFlags[11] = true;
							}
						}
					}

					// A tap on the centred card, when it is not a unit card, moves to that stage
					// with direction 0. The following else-if branches cover the info button, form
					// button, back button, back key and button 14, so one tap triggers at most one
					// of them.
					if (pressCounters[2] == 0
							&& !(pageState[2] > -1 && pageState[2] < pageCounts[1] + 1)
							&& !stateFlags[5]
							&& (scrollPos[0] % pageWidth == 0 && scrollSpeed[0] == 0)
							&& isTouchDown()
							&& isTouchIn(
									(screenWidth() / 2) - (cardSizes[pageState[0]][0] / 2)
											+ (pageWidth * pageState[0]) + scrollPos[0]
											- (328 - cardSizes[pageState[0]][0]), 559
											- cardSizes[pageState[0]][1], cardSizes[pageState[0]][0],
									cardSizes[pageState[0]][1])) {
						pressCounters[2]++;
						SoundManager.getInstance().playSe(11);
						pageState[5] = 0;
						stateFlags[11] = true;
					} else
					if ((!stateFlags[11] && isTouchDown())
							&& isTouchIn(buttonRects[11][0], buttonRects[11][1], buttonRects[11][2], buttonRects[11][3])) {
						if (pageState[2] >= 0 && pageState[2] <= pageCounts[1] && !stateFlags[5]
								&& (scrollPos[0] % pageWidth == 0 && scrollSpeed[0] == 0)) {
							if (!infoOpen) {
								SoundManager.getInstance().playSe(11);
								pressCounters[11]++;

							}
						}
					} else
					if ((!stateFlags[11] && isTouchDown())
							&& isTouchIn(buttonRects[12][0], buttonRects[12][1], buttonRects[12][2], buttonRects[12][3])) {
						if (pageState[2] >= 0 && pageState[2] <= pageCounts[1] && !stateFlags[5]
								&& unitLevels[stageUnits[pageState[2]]] + 1 >= 10
								&& (scrollPos[0] % pageWidth == 0 && scrollSpeed[0] == 0)) {
							if (progress[0] >= 48) {
								SoundManager.getInstance().playSe(11);
								pressCounters[12]++;
							}
						}
					} else
					if ((!stateFlags[11] && isTouchDown())
							&& isTouchIn(buttonRects[10][0], buttonRects[10][1], buttonRects[10][2], buttonRects[10][3])) {
						if (!stateFlags[5]) {
							SoundManager.getInstance().playSe(11);
							pressCounters[10]++;
							stateFlags[10] = true;
						}
					} else
					if (isBackPressed()) {
						stateFlags[10] = true;
						boolean b = false;
						for (int j = 0; j < len(deckUnits); j++) {
							if (deckUnits[j] >= 2) {
								b = true;
							}
						}
						if (b == false) {
							cleanup();
							roundEnded = true;
							popupId = 0;
							return false;
						} else if (b == true) {
							stateFlags[1] = true;
						}
					} else
					if (isTouchDown()
							&& isTouchIn(buttonRects[14][0], buttonRects[14][1], buttonRects[14][2], buttonRects[14][3])) {
						// Button 14 reacts only once slotUnlockB is set; draw5 also hides it until
						// then.
						if (slotUnlockB >= 1) {
							SoundManager.getInstance().playSe(11);
							pressCounters[14]++;
						}
					}

					if (isTouching()
							&& isTouchIn(buttonRects[14][0], buttonRects[14][1], buttonRects[14][2], buttonRects[14][3])
							&& slotUnlockB >= 1) {
						if (!hoverFlags[14]) {
							hoverFlags[14] = true;
							SoundManager.getInstance().playSe(10);
						}
					} else {
						hoverFlags[14] = false;
					}

				}

				// With the panel open, any tap after the grow animation finishes presses the info
				// button again, which closes it after the bounce; the back key closes it at once.
				if (infoOpen) {
					if (isTouchDown()) {
						if (infoFrame >= len(infoScales) - 1) {
							SoundManager.getInstance().playSe(11);
							pressCounters[11]++;
						}

					} else if (isBackPressed()) {
						infoOpen = false;
					}
				}
			}

		}

		// index and offset of the card under the center
		if ((-scrollPos[0] % pageWidth) != 0) {
			// temp is shared scratch. temp[0] is 1 when the next card is more than half way to the
			// centre, and temp[1] is that card's x correction; an aligned 328-wide centre card
			// gives temp[0] = 0 and temp[1] = 0.
			if ((-scrollPos[0] % pageWidth) >= pageWidth / 2) {
				temp[0] = 1;
				temp[1] = (328 - cardSizes[pageState[0] + temp[0]][0]);
			} else {
				temp[0] = 0;
				temp[1] = -(328 - cardSizes[pageState[0] + temp[0]][0]);
			}
		} else {
			temp[0] = 0;
			temp[1] = -(328 - cardSizes[pageState[0] + temp[0]][0]);
		}

		// the card cannot be picked up when it is already in the deck, not a unit or not owned
		boolean unavailable = false;
		for (int i = 0; i < 10; i++) {
			if (pageState[2] >= 0 && pageState[2] <= pageCounts[1] && deckUnits[i] - 2 == stageUnits[pageState[2]]) {
				unavailable = true;
			}
		}
		if (!(pageState[2] > -1 && pageState[2] < pageCounts[1] + 1)) {
			unavailable = true;
		}

		if (pageState[2] >= 0 && pageState[2] <= pageCounts[1]) {
			if (unitOwned[stageUnits[pageState[2]]] == 0) {
				unavailable = true;
			}
		}

		// Lifting a card needs three consecutive still frames pressed on the centre card
		// (holdCounts[10] >= 3). That sets stateFlags[6] and starts the card at scale 55, its
		// normal size; scrolling or leaving the card restarts the count.
		if (!(!unavailable && !infoOpen && !formChanging && isTouching())) {
			holdCounts[10] = 0;
		} else {
			if (!stateFlags[4] && isTouchIn(
					(screenWidth() / 2)
							- (cardSizes[pageState[0] + temp[0]][0] / 2)
							+ (pageWidth * (pageState[0] + temp[0]))
							+ scrollPos[0]
							+ temp[1], 559 - cardSizes[pageState[0] + temp[0]][1],
					cardSizes[pageState[0] + temp[0]][0], cardSizes[pageState[0] + temp[0]][1])) {

				if (scrollSpeed[0] == 0) {
					holdCounts[10]++;
				} else {
					holdCounts[10] = 0;
				}

				if (holdCounts[10] >= 3) {
					if (dragSlot == 0 && !stateFlags[6]) {
						cardScale[0] = 55;
						cardScale[1] = 55;
						stateFlags[6] = true;
					}
				}
			} else {
				holdCounts[10] = 0;
			}
		}

		// Runs whenever no card is held: the touch ended, a panel or flip is active, the card was
		// never lifted, or it is still shrinking away under stateFlags[4]. A slot whose hover
		// count reached 15 under the touch point takes the card's unit, replacing its old one, and
		// its image is reloaded.
		if (infoOpen || formChanging || !isTouching() || stateFlags[4] || !stateFlags[6]) {
			// the card was released
			for (int i = 0; i < 10; i++) {
				if (isTouchIn(buttonRects[i][0], buttonRects[i][1], buttonRects[i][2], buttonRects[i][3])) {
					if (slotHoverCounts[i] >= 15) {
						if (pageState[2] >= 0 && pageState[2] <= pageCounts[1]) {
							deckUnits[i] = stageUnits[pageState[2]] + 2;
						}
						deckForms[i] = unitForms[deckUnits[i] - 2];
						if (deckImages[i].isLoaded()) {
							deckImages[i].release();
						}
						if (!deckImages[i].isLoaded()) {
							if (deckUnits[i] == -1) {
								deckImages[i].load(
										ResourceLoader.load(StringUtil.format("uni.png")),
										ResourceLoader.load(StringUtil.format("uni.imgcut")));
							} else if (deckForms[i] == 0) {
								deckImages[i].load(
										ResourceLoader.load(StringUtil.format("uni%03d_f%02d.png",
												deckUnits[i] - 2, 0)),
										ResourceLoader.load(StringUtil.format("uni%03d_f%02d.imgcut",
												deckUnits[i] - 2, 0)));
							} else if (deckForms[i] == 1) {
								deckImages[i].load(
										ResourceLoader.load(StringUtil.format("uni%03d_c%02d.png",
												deckUnits[i] - 2, 0)),
										ResourceLoader.load(StringUtil.format("uni%03d_c%02d.imgcut",
												deckUnits[i] - 2, 0)));
							}
						}
					}
					slotHoverCounts[i] = 0;
				}
			}

			// stateFlags[7] means the card was drawn enlarged away from any slot when let go. It
			// keeps cardDragging and sets stateFlags[4], so the card shrinks away over the next
			// frames instead of vanishing.
			if (!stateFlags[7]) {
				cardDragging = false;
			}
			if (stateFlags[7]) {
				stateFlags[4] = true;
			} else {
				stateFlags[4] = false;
			}

			// Shrinks by 20 per frame down to -45, which is zero size: 55, 35, 15, -5, -25, -45.
			// If a slot drag is active when it ends, that slot is emptied and its tile set to -100
			// percent.
			if (cardDragging) {
				cardScale[0] -= 20;
				cardScale[1] -= 20;
				if (cardScale[0] <= -45) {
					cardScale[0] = -45;
				}
				if (cardScale[1] <= -45) {
					cardScale[1] = -45;
				}
				if (cardScale[0] <= -45 && cardScale[1] <= -45) {
					cardDragging = false;
					cardScale[0] = 0;
					cardScale[1] = 0;
					stateFlags[4] = false;
					stateFlags[7] = false;
					if (dragSlot >= 1) {
						slotOffsets[dragSlot - 1][2] = -100;
						slotOffsets[dragSlot - 1][3] = -100;
						deckUnits[dragSlot - 1] = -1;
					}
				}
			} else {
				cardDragging = false;
				cardScale[0] = 0;
				cardScale[1] = 0;
				stateFlags[4] = false;
				stateFlags[7] = false;
			}
			stateFlags[6] = false;
		} else {
			// a card is being held
			if (!stateFlags[3] && isTouchIn(
					(screenWidth() / 2)
							- (cardSizes[pageState[0] + temp[0]][0] / 2)
							+ (pageWidth * (pageState[0] + temp[0]))
							+ scrollPos[0]
							+ temp[1], 559 - cardSizes[pageState[0] + temp[0]][1],
					cardSizes[pageState[0] + temp[0]][0], cardSizes[pageState[0] + temp[0]][1])) {
				cardDragging = true;
			}

			// While held, the finger position is kept in scrollPos[1] and pointerY[1], and draw5
			// centres the lifted card on them.
			pointerY[1] = touchY();
			scrollPos[1] = touchX();

			// Entering the deck strip (y 80 to 280) drops the card into the first empty slot and
			// turns it into a slot drag (stateFlags[3], dragSlot = slot + 1). The grab offset is
			// fixed at 55, 42, about half of a 110x85 tile; with no empty slot nothing happens.
			if (cardDragging && !stateFlags[3] && isTouchIn(0, 80, screenWidth(), 200)) {
				// put the card into the first empty slot
				for (int i = 0; i < 10; i++) {
					if (deckUnits[i] != -1) {
						continue;
					}
					dragOffsetX = 55;
					dragOffsetY = 42;
					dragSlot = i + 1;

					if (pageState[2] >= 0 && pageState[2] <= pageCounts[1]) {
						deckUnits[i] = stageUnits[pageState[2]] + 2;
					}
					deckForms[i] = unitForms[deckUnits[i] - 2];
					stateFlags[3] = true;
					if (deckImages[i].isLoaded()) {
						deckImages[i].release();
					}
					if (!deckImages[i].isLoaded()) {
						if (deckUnits[i] == -1) {
							deckImages[i].load(
									ResourceLoader.load(StringUtil.format("uni.png")),
									ResourceLoader.load(StringUtil.format("uni.imgcut")));
						} else if (deckForms[i] == 0) {
							deckImages[i].load(
									ResourceLoader.load(StringUtil.format("uni%03d_f%02d.png",
											deckUnits[i] - 2, 0)),
									ResourceLoader.load(StringUtil.format("uni%03d_f%02d.imgcut",
											deckUnits[i] - 2, 0)));
						} else if (deckForms[i] == 1) {
							deckImages[i].load(
									ResourceLoader.load(StringUtil.format("uni%03d_c%02d.png",
											deckUnits[i] - 2, 0)),
									ResourceLoader.load(StringUtil.format("uni%03d_c%02d.imgcut",
											deckUnits[i] - 2, 0)));
						}
					}
					break;
				}
			}

			// Without a slot drag, resting 15 frames over a slot snaps the card to it: the scale
			// drops to 60% each frame (55, 33, 19, 11, 6, 3, 1, 0) and stateFlags[7] clears.
			// Otherwise it grows as x * 2 + 1 up to 75, which is 120%, and stateFlags[7] is set.
			if (!stateFlags[3]) {
				boolean snapped = false;
				for (int i = 0; i < 10; i++) {
					if (isTouchIn(buttonRects[i][0], buttonRects[i][1], buttonRects[i][2], buttonRects[i][3])) {
						slotHoverCounts[i]++;

						if (slotHoverCounts[i] >= 15) {
							slotHoverCounts[i] = 15;
							cardScale[0] *= 0.60;
							cardScale[1] *= 0.60;
							if (cardScale[0] <= 0) {
								cardScale[0] = 0;
							}
							if (cardScale[1] <= 0) {
								cardScale[1] = 0;
							}
							stateFlags[7] = false;
							snapped = true;
						}
					} else {
						slotHoverCounts[i] = 0;
					}
				}

				if (!snapped) {
					cardScale[0] = cardScale[0] * 2 + 1;
					cardScale[1] = cardScale[1] * 2 + 1;
					if (cardScale[0] >= 75) {
						cardScale[0] = 75;
					}
					if (cardScale[1] >= 75) {
						cardScale[1] = 75;
					}
					stateFlags[7] = true;
				}
			} else if (!isTouchIn(0, 80, screenWidth(), 200)) {
				if (cardDragging) {
					cardScale[0] = cardScale[0] * 2 + 1;
					cardScale[1] = cardScale[1] * 2 + 1;
					if (cardScale[0] >= 75) {
						cardScale[0] = 75;
					}
					if (cardScale[1] >= 75) {
						cardScale[1] = 75;
					}
					stateFlags[7] = true;
				}
			} else if (cardDragging) {
				cardScale[0] *= 0.60;
				cardScale[1] *= 0.60;
				if (cardScale[0] <= 0) {
					cardScale[0] = 0;
				}
				if (cardScale[1] <= 0) {
					cardScale[1] = 0;
				}
				stateFlags[7] = false;
			}
		}

		// holding a deck slot starts dragging it
		for (int i = 0; i < 10; i++) {
			// Three frames pressed on a filled slot, without scrolling or a lifted card, start a
			// slot drag. dragOffsetX and dragOffsetY keep where inside the tile the finger grabbed
			// it; only one drag starts, because dragSlot must still be 0.
			if (deckUnits[i] == -1) {
				holdCounts[i] = 0;
			} else if (!infoOpen && !formChanging && isTouching()
					&& isTouchIn(buttonRects[i][0], buttonRects[i][1], buttonRects[i][2], buttonRects[i][3])
					&& !stateFlags[5] && !cardDragging) {
				holdCounts[i]++;
				if (holdCounts[i] >= 3 && dragSlot == 0) {
					dragSlot = i + 1;
					dragOffsetX = touchX() - slotPositions[dragSlot - 1][0];
					dragOffsetY = touchY() - slotPositions[dragSlot - 1][1];
					stateFlags[3] = true;
				}
			} else {
				holdCounts[i] = 0;
			}
		}

		// While a slot drag is held, the fade grows by 20 up to 127 and the tile grows as x * 2 +
		// 1 up to 40 percent (154x119 when drawn). Its offsets follow the finger's movement;
		// stateFlags[8] blocks this while a dropped tile is still settling.
		if (!infoOpen && !formChanging && isTouching() && dragSlot >= 1 && stateFlags[3] && !stateFlags[8]) {
			dragFade += 20;
			if (dragFade >= 127) {
				dragFade = 127;
			}
			slotOffsets[dragSlot - 1][2] = slotOffsets[dragSlot - 1][2] * 2 + 1;
			slotOffsets[dragSlot - 1][3] = slotOffsets[dragSlot - 1][3] * 2 + 1;
			if (slotOffsets[dragSlot - 1][2] >= 40) {
				slotOffsets[dragSlot - 1][2] = 40;
			}
			if (slotOffsets[dragSlot - 1][3] >= 40) {
				slotOffsets[dragSlot - 1][3] = 40;
			}
			slotOffsets[dragSlot - 1][0] += touchX() - prevTouchX();
			slotOffsets[dragSlot - 1][1] += touchY() - prevTouchY();

			// swap slots while dragging over another unit
			for (int i = 0; i < 10; i++) {
				if (dragSlot - 1 != i && deckUnits[i] != -1) {
					if (isTouchIn(buttonRects[i][0], buttonRects[i][1], buttonRects[i][2], buttonRects[i][3])) {
						// The dragged unit walks one slot at a time toward slot i. Each step swaps
						// deckUnits and deckImages with the neighbour, with deckImages[10] as the
						// spare holder, and gives the displaced tile an offset equal to the
						// distance between the two slots so it slides home. Example: dragSlot 2
						// (index 1) over index 4 gives three swaps, then dragSlot 5.
						temp[0] = (i - (dragSlot - 1));
						int step = 0;
						while (temp[0] != 0) {
							if (temp[0] > 0) {
								temp[0]--;
								slotOffsets[dragSlot - 1 + 1 + step][2] = slotOffsets[dragSlot - 1 + step][2];
								slotOffsets[dragSlot - 1 + 1 + step][3] = slotOffsets[dragSlot - 1 + step][3];
								slotOffsets[dragSlot - 1 + step][2] = 0;
								slotOffsets[dragSlot - 1 + step][3] = 0;
								slotOffsets[dragSlot - 1 + 1 + step][0] = slotPositions[dragSlot - 1 + 1 + step][0]
										- (touchX() - dragOffsetX);
								slotOffsets[dragSlot - 1 + 1 + step][1] = slotPositions[dragSlot - 1 + 1 + step][1]
										- (touchY() + dragOffsetY);
								slotOffsets[dragSlot - 1 + step][0] = slotPositions[dragSlot - 1 + 1 + step][0]
										- slotPositions[dragSlot - 1 + step][0];
								slotOffsets[dragSlot - 1 + step][1] = slotPositions[dragSlot - 1 + 1 + step][1]
										- slotPositions[dragSlot - 1 + step][1];

								deckImages[10] = deckImages[dragSlot - 1 + 1 + step];
								deckImages[dragSlot - 1 + 1 + step] = deckImages[dragSlot - 1 + step];
								deckImages[dragSlot - 1 + step] = deckImages[10];

								temp[1] = deckUnits[dragSlot - 1 + 1 + step];
								deckUnits[dragSlot - 1 + 1 + step] = deckUnits[dragSlot - 1 + step];
								deckUnits[dragSlot - 1 + step] = temp[1];
								step++;
							} else {
								temp[0]++;
								slotOffsets[dragSlot - 1 - 1 + step][2] = slotOffsets[dragSlot - 1 + step][2];
								slotOffsets[dragSlot - 1 - 1 + step][3] = slotOffsets[dragSlot - 1 + step][3];
								slotOffsets[dragSlot - 1 + step][2] = 0;
								slotOffsets[dragSlot - 1 + step][3] = 0;
								slotOffsets[dragSlot - 1 - 1 + step][0] = slotPositions[dragSlot - 1 - 1 + step][0]
										- (touchX() - dragOffsetX);
								slotOffsets[dragSlot - 1 - 1 + step][1] = slotPositions[dragSlot - 1 - 1 + step][1]
										- (touchY() + dragOffsetY);
								slotOffsets[dragSlot - 1 + step][0] = slotPositions[dragSlot - 1 - 1 + step][0]
										- slotPositions[dragSlot - 1 + step][0];
								slotOffsets[dragSlot - 1 + step][1] = slotPositions[dragSlot - 1 - 1 + step][1]
										- slotPositions[dragSlot - 1 + step][1];

								deckImages[10] = deckImages[dragSlot - 1 - 1 + step];
								deckImages[dragSlot - 1 - 1 + step] = deckImages[dragSlot - 1 + step];
								deckImages[dragSlot - 1 + step] = deckImages[10];

								temp[1] = deckUnits[dragSlot - 1 - 1 + step];
								deckUnits[dragSlot - 1 - 1 + step] = deckUnits[dragSlot - 1 + step];
								deckUnits[dragSlot - 1 + step] = temp[1];
								step--;
							}
						}

						dragSlot = i + 1;
					}
					// Halving each frame eases the other tiles' offsets back to 0, for example
					// 146, 73, 36, 18, 9, 4, 2, 1, 0.
					slotOffsets[i][0] /= 2;
					slotOffsets[i][1] /= 2;
				}
			}

			pointerY[0] = touchY();
		} else {
			// On release, the tile's offset is recomputed from where it was let go relative to its
			// own slot position.
			if (stateFlags[3]) {
				slotOffsets[dragSlot - 1][0] = ((touchX() - dragOffsetX) - slotPositions[dragSlot - 1][0]);
				slotOffsets[dragSlot - 1][1] = ((touchY() - dragOffsetY) - slotPositions[dragSlot - 1][1]);
			}
			stateFlags[3] = false;
			if (dragSlot >= 1) {
				// pointerY[0] is the last y seen during the drag. Dropped inside 80..280, the
				// offsets halve each frame and stateFlags[8] holds until both position offsets
				// reach 0, which ends the drag. Dropped outside, the tile shrinks by 20 percentage
				// points per frame down to -100.
				if (pointerY[0] >= 80 && pointerY[0] <= 280) {
					// released inside the deck area: settle back
					slotOffsets[dragSlot - 1][0] /= 2;
					slotOffsets[dragSlot - 1][1] /= 2;
					slotOffsets[dragSlot - 1][2] /= 2;
					slotOffsets[dragSlot - 1][3] /= 2;
					stateFlags[8] = true;
					if (slotOffsets[dragSlot - 1][0] == 0 && slotOffsets[dragSlot - 1][1] == 0) {
						slotOffsets[dragSlot - 1][2] = 0;
						slotOffsets[dragSlot - 1][3] = 0;
						dragSlot = 0;
						dragFade = 0;
						stateFlags[8] = false;
					}
				} else {
					slotOffsets[dragSlot - 1][2] -= 20;
					slotOffsets[dragSlot - 1][3] -= 20;
					if (slotOffsets[dragSlot - 1][2] <= -100) {
						slotOffsets[dragSlot - 1][2] = -100;
					}
					if (slotOffsets[dragSlot - 1][3] <= -100) {
						slotOffsets[dragSlot - 1][3] = -100;
					}
					stateFlags[8] = true;
				}

				// released outside: remove the unit and close the gap
				if (!(pointerY[0] >= 80 && pointerY[0] <= 280) && slotOffsets[dragSlot - 1][2] <= -100
						&& slotOffsets[dragSlot - 1][3] <= -100) {
					stateFlags[8] = false;
					slotOffsets[dragSlot - 1][0] = 0;
					slotOffsets[dragSlot - 1][1] = 0;
					slotOffsets[dragSlot - 1][2] = 0;
					slotOffsets[dragSlot - 1][3] = 0;

					deckUnits[dragSlot - 1] = -1;

					if (deckImages[dragSlot - 1].isLoaded()) {
						deckImages[dragSlot - 1].release();
					}
					// The emptied slot is moved to the end: 9 - index swaps carry the -1 rightward
					// so the remaining units close the gap. Removing index 2 takes seven swaps.
					temp[0] = 9 - (dragSlot - 1);
					int step = 0;
					while (temp[0] != 0) {
						if (temp[0] > 0) {
							temp[0]--;
							slotOffsets[dragSlot - 1 + 1 + step][2] = slotOffsets[dragSlot - 1 + step][2];
							slotOffsets[dragSlot - 1 + 1 + step][3] = slotOffsets[dragSlot - 1 + step][3];
							slotOffsets[dragSlot - 1 + step][2] = 0;
							slotOffsets[dragSlot - 1 + step][3] = 0;
							slotOffsets[dragSlot - 1 + 1 + step][0] = slotPositions[dragSlot - 1 + 1 + step][0]
									- (touchX() - dragOffsetX);
							slotOffsets[dragSlot - 1 + 1 + step][1] = slotPositions[dragSlot - 1 + 1 + step][1]
									- (touchY() + dragOffsetY);

							slotOffsets[dragSlot - 1 + step][0] = slotPositions[dragSlot - 1 + 1 + step][0]
									- slotPositions[dragSlot - 1 + step][0];
							slotOffsets[dragSlot - 1 + step][1] = slotPositions[dragSlot - 1 + 1 + step][1]
									- slotPositions[dragSlot - 1 + step][1];

							deckImages[10] = deckImages[dragSlot - 1 + 1 + step];
							deckImages[dragSlot - 1 + 1 + step] = deckImages[dragSlot - 1 + step];
							deckImages[dragSlot - 1 + step] = deckImages[10];

							temp[1] = deckUnits[dragSlot - 1 + 1 + step];
							deckUnits[dragSlot - 1 + 1 + step] = deckUnits[dragSlot - 1 + step];
							deckUnits[dragSlot - 1 + step] = temp[1];
							step++;
						} else {
							temp[0]++;
							slotOffsets[dragSlot - 1 - 1 + step][2] = slotOffsets[dragSlot - 1 + step][2];
							slotOffsets[dragSlot - 1 - 1 + step][3] = slotOffsets[dragSlot - 1 + step][3];
							slotOffsets[dragSlot - 1 + step][2] = 0;
							slotOffsets[dragSlot - 1 + step][3] = 0;
							slotOffsets[dragSlot - 1 - 1 + step][0] = slotPositions[dragSlot - 1 - 1 + step][0]
									- (touchX() - dragOffsetX);
							slotOffsets[dragSlot - 1 - 1 + step][1] = slotPositions[dragSlot - 1 - 1 + step][1]
									- (touchY() + dragOffsetY);

							slotOffsets[dragSlot - 1 + step][0] = slotPositions[dragSlot - 1 - 1 + step][0]
									- slotPositions[dragSlot - 1 + step][0];
							slotOffsets[dragSlot - 1 + step][1] = slotPositions[dragSlot - 1 - 1 + step][1]
									- slotPositions[dragSlot - 1 + step][1];

							deckImages[10] = deckImages[dragSlot - 1 - 1 + step];
							deckImages[dragSlot - 1 - 1 + step] = deckImages[dragSlot - 1 + step];
							deckImages[dragSlot - 1 + step] = deckImages[10];

							temp[1] = deckUnits[dragSlot - 1 - 1 + step];
							deckUnits[dragSlot - 1 - 1 + step] = deckUnits[dragSlot - 1 + step];
							deckUnits[dragSlot - 1 + step] = temp[1];
							step--;
						}
					}
					dragSlot = 0;
				}
			} else {
				stateFlags[8] = false;
			}
			// Tiles other than the dragged one ease back by halving their offsets.
			for (int i = 0; i < 10; i++) {
				if (dragSlot - 1 != i) {
					slotOffsets[i][0] /= 2;
					slotOffsets[i][1] /= 2;
				}
			}
		}

		// curtain animation
		if (stateFlags[0]) {
			// Opening: curtainPos walks curtainOffsets until past the end, then stays at
			// screenWidth(), fully open. The first header part slides out as loadingOffsets[0]
			// goes 0, 1, 3, 7 ... 255, 297, and only then the second slides in as
			// loadingOffsets[1] halves; both must finish before stateFlags[0] clears and input is
			// accepted.
			animCounters[2]++;
			loadingOffsets[0] = loadingOffsets[0] * 2 + 1;
			if (loadingOffsets[0] >= 297) {
				loadingOffsets[0] = 297;
				loadingOffsets[1] = loadingOffsets[1] / 2;
			}

			if (animCounters[2] > len(curtainOffsets) - 1) {
				animCounters[2] = len(curtainOffsets) - 1;
				curtainPos = screenWidth();
				if (loadingOffsets[1] <= 0) {
					stateFlags[0] = false;
					animCounters[2] = 0;
					stageType = 0;
				}
			} else {
				curtainPos = curtainOffsets[animCounters[2]];
			}
		} else if (stateFlags[1]) {
			// Closing for the back action runs the same steps reversed, playing curtainOffsets
			// backwards to curtainPos 0, fully closed. Once the header parts have swapped back, it
			// leaves with stepKind 5.
			animCounters[2]++;
			loadingOffsets[1] = loadingOffsets[1] * 2 + 1;

			if (loadingOffsets[1] >= 297) {
				loadingOffsets[1] = 297;
				loadingOffsets[0] = loadingOffsets[0] / 2;
			}
			if (animCounters[2] > len(curtainOffsets) - 1) {
				animCounters[2] = len(curtainOffsets) - 1;

				curtainPos = 0;
				if (loadingOffsets[0] <= 0) {
					animCounters[2] = 0;

					cleanup();
					stepKind = 5;
					stepReady = -1;
					stateFlags[1] = false;
					return false;

				}
			} else {
				curtainPos = curtainOffsets[len(curtainOffsets) - 1 - animCounters[2]];
			}
		} else if (stageChange[0]) {
			// Stage change: the curtain closes, waits one extra frame past the table, then leaves
			// with stepKind 3. stageChange[0] stays set so that reset3 takes its stage-change
			// branch.
			animCounters[6]++;
			if (animCounters[6] > len(curtainOffsets) - 1) {
				curtainPos = 0;
			} else {
				curtainPos = curtainOffsets[len(curtainOffsets) - 1 - animCounters[6]];
			}

			if (animCounters[6] > len(curtainOffsets)) {
				animCounters[6] = 0;
				cleanup();
				stepKind = 3;
				stepReady = -1;
				return false;
			}
		} else if (stageChange[1]) {
			// After a stage change the curtain reopens, and clearing stageChange[1] frees input
			// again.
			animCounters[6]++;
			if (animCounters[6] > len(curtainOffsets) - 1) {
				animCounters[6] = len(curtainOffsets) - 1;
				curtainPos = screenWidth();
				animCounters[6] = 0;
				stageChange[1] = false;
			} else {
				curtainPos = curtainOffsets[animCounters[6]];
			}
		}

		// animCounters[0] counts down to 0, stepping the face through faceOffsets from the last
		// index that reset3 set.
		animCounters[0]--;
		if (animCounters[0] <= 0) {
			animCounters[0] = 0;
		}
		// animCounters[3] and animCounters[4] drive the blinking and arrow wobble in draw5, and
		// pause while the info panel is open.
		if (!infoOpen) {
			animCounters[3]++;
			animCounters[4]++;
		}

		// Button 13 closes the curtain and goes to mode 999. stageType 3, together with the
		// saved page state, lets reset3 restore this exact view.
		if (stateFlags[13]) {
			animCounters[2]++;
			if (animCounters[2] > len(curtainOffsets) - 1) {
				curtainPos = 0;
			} else {
				curtainPos = curtainOffsets[len(curtainOffsets) - 1 - animCounters[2]];
			}
			if (animCounters[2] > len(curtainOffsets)) {
				curtainPos = 0;
				animCounters[2] = 0;
				cleanup();
				stepKind = 999;
				stepReady = -1;
				stageType = 3;
				int no = 0;
				// keep the page state for resuming
				for (int i = 0; i < len(pageState); i++) {
					savedPageState[i] = pageState[i];
					no = i + 1;
				}
				savedPageState[no] = scrollPos[0];
				return false;
			}
		}

		// card sizes grow toward the center
		for (int i = 0; i < len(cardSizes); i++) {
			for (int j = 0; j < len(cardSizes[i]); j++) {
				// w
				if (j == 0) {
					if (i == pageState[0]) {
						// Widths interpolate across the 99 px between 229 and 328 using r =
						// scrollPos[0] % pageWidth. Example: scrollPos -300 gives r = -100, which
						// is -50 percent and -49 px, so centre card 1 is 279 wide and card 2 is
						// 278. Heights use the 79 px between 184 and 263 the same way, giving 224
						// and 223; all other cards stay 229x184.
						cardSizes[i][j] = 328 + ((((((scrollPos[0] % pageWidth) * 100) / pageWidth) * 99) / 100));
						if (scrollPos[0] > 0) {
							cardSizes[i][j] = 328 - ((((((scrollPos[0] % pageWidth) * 100) / pageWidth) * 99) / 100));
						}
					} else if (i == pageState[0] + 1) {
						cardSizes[i][j] = 229 - ((((((scrollPos[0] % pageWidth) * 100) / pageWidth) * 99) / 100));
					} else {
						cardSizes[i][j] = 229;
					}

					// Clamping keeps every card between the small size and the full size.
					if (cardSizes[i][j] >= 328) {
						cardSizes[i][j] = 328;
					} else if (cardSizes[i][j] <= 229) {
						cardSizes[i][j] = 229;
					}
				}
				// h
				else if (j == 1) {

					if (i == pageState[0]) {
						cardSizes[i][j] = 263 + ((((((scrollPos[0] % pageWidth) * 100) / pageWidth) * 79) / 100));
						if (scrollPos[0] > 0) {
							cardSizes[i][j] = 263 - ((((((scrollPos[0] % pageWidth) * 100) / pageWidth) * 79) / 100));
						}
					} else if (i == pageState[0] + 1) {
						cardSizes[i][j] = 184 - ((((((scrollPos[0] % pageWidth) * 100) / pageWidth) * 79) / 100));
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

		// infoFrame walks infoScales once and then holds at its last entry; that entry gates the
		// panel's text and its close taps.
		if (infoOpen) {
			infoFrame++;

			if (infoFrame > len(infoScales) - 1) {
				infoFrame = len(infoScales) - 1;
			}
		}

		if (formChanging) {
			// formChangeFrame steps through flipScales and wraps to 0, which ends the flip.
			formChangeFrame++;
			if (formChangeFrame > len(flipScales) - 1) {
				formChangeFrame = 0;
				formChanging = false;
			}

			// switch the form when the card is fully flipped
			if (flipScales[formChangeFrame] == 100 && pageState[2] >= 0 && pageState[2] <= pageCounts[1]) {
				if (unitForms[stageUnits[pageState[2]]] == 0) {
					unitForms[stageUnits[pageState[2]]] = 1;
					labels[pageState[2]].createText(unitTexts[stageUnits[pageState[2]]][1][0], "FONT_SYSTEM_BOLD", 30, 1);
					for (int j = labelIndices[3]; j < labelIndices[3] + 3; j++) {

						if (unitForms[stageUnits[pageState[2]]] == 1) {
							labels[j].createText(unitTexts[stageUnits[pageState[2]]][1][j - labelIndices[3] + 1],
									"FONT_SYSTEM_BOLD", 30, 1);
						}
					}

					for (int i = 0; i < 10; i++) {
						if (deckUnits[i] - 2 == stageUnits[pageState[2]]) {
							deckForms[i] = unitForms[deckUnits[i] - 2];
							if (deckImages[i].isLoaded()) {
								deckImages[i].release();
							}
							if (!deckImages[i].isLoaded()) {
								if (deckUnits[i] == -1) {
									deckImages[i].load(
											ResourceLoader.load(StringUtil
													.format("uni.png")),
											ResourceLoader.load(StringUtil
													.format("uni.imgcut")));
								} else {
									if (deckForms[i] == 0) {
										deckImages[i].load(
												ResourceLoader.load(StringUtil
														.format("uni%03d_f%02d.png",
																deckUnits[i] - 2, 0)),
												ResourceLoader.load(StringUtil
														.format("uni%03d_f%02d.imgcut",
																deckUnits[i] - 2, 0)));
									} else if (deckForms[i] == 1) {
										deckImages[i].load(
												ResourceLoader.load(StringUtil
														.format("uni%03d_c%02d.png",
																deckUnits[i] - 2, 0)),
												ResourceLoader.load(StringUtil
														.format("uni%03d_c%02d.imgcut",
																deckUnits[i] - 2, 0)));
									}
								}
							}
						}
					}

				} else if (unitForms[stageUnits[pageState[2]]] == 1) {
					unitForms[stageUnits[pageState[2]]] = 0;
					labels[pageState[2]].createText(unitTexts[stageUnits[pageState[2]]][0][0], "FONT_SYSTEM_BOLD", 30, 1);

					for (int j = labelIndices[3]; j < labelIndices[3] + 3; j++) {
						if (unitForms[stageUnits[pageState[2]]] == 0) {
							labels[j].createText(unitTexts[stageUnits[pageState[2]]][0][j - labelIndices[3] + 1],
									"FONT_SYSTEM_BOLD", 30, 1);
						}

					}
					for (int i = 0; i < 10; i++) {
						if (deckUnits[i] - 2 == stageUnits[pageState[2]]) {
							deckForms[i] = unitForms[deckUnits[i] - 2];

							if (deckImages[i].isLoaded()) {
								deckImages[i].release();
							}
							if (!deckImages[i].isLoaded()) {
								if (deckUnits[i] == -1) {
									deckImages[i].load(
											ResourceLoader.load(StringUtil
													.format("uni.png")),
											ResourceLoader.load(StringUtil
													.format("uni.imgcut")));
								} else {
									if (deckForms[i] == 0) {
										deckImages[i].load(
												ResourceLoader.load(StringUtil
														.format("uni%03d_f%02d.png",
																deckUnits[i] - 2, 0)),
												ResourceLoader.load(StringUtil
														.format("uni%03d_f%02d.imgcut",
																deckUnits[i] - 2, 0)));
									} else if (deckForms[i] == 1) {
										deckImages[i].load(
												ResourceLoader.load(StringUtil
														.format("uni%03d_c%02d.png",
																deckUnits[i] - 2, 0)),
												ResourceLoader.load(StringUtil
														.format("uni%03d_c%02d.imgcut",
																deckUnits[i] - 2, 0)));
									}
								}
							}
						}
					}

				}

				if (images[pageState[2] + 11].isLoaded()) {
					images[pageState[2] + 11].release();
				}

				if (images[pageState[2] + 11].isLoaded()) {
					images[pageState[2] + 11].release();
				}
				if (!images[pageState[2] + 11].isLoaded()) {
					if (unitForms[stageUnits[pageState[2]]] == 0) {
						images[pageState[2] + 11].load(
								ResourceLoader.load(StringUtil.format("udi%03d_f.png",
										stageUnits[pageState[2]])),
								ResourceLoader.load(StringUtil.format(
										"udi%03d_f.imgcut", stageUnits[pageState[2]])));
					} else {
						images[pageState[2] + 11].load(
								ResourceLoader.load(StringUtil.format("udi%03d_c.png",
										stageUnits[pageState[2]])),
								ResourceLoader.load(StringUtil.format(
										"udi%03d_c.imgcut", stageUnits[pageState[2]])));
					}
				}
			}
		}

		// stateFlags[10] lights the back button while a finger is on it, and stays set while its
		// press or the closing curtain is under way.
		if (!stateFlags[0] && !stateFlags[1] && !stateFlags[13] && !stageChange[0] && !stageChange[1] && !blocked
				&& !formChanging && !stateFlags[9]) {
			if ((isTouching() || isTouchDown())
					&& isTouchIn(buttonRects[10][0], buttonRects[10][1], buttonRects[10][2], buttonRects[10][3])) {
				stateFlags[10] = true;
			} else {
				if (pressCounters[10] == 0 && !stateFlags[1]) {
					stateFlags[10] = false;
				}
			}
		} else {
			if (pressCounters[10] == 0 && !stateFlags[1]) {
				stateFlags[10] = false;
			}

		}
		return true;
	}

	/**
	 * Paints back to front: panel, info button, the visible cards and their marks, deck tiles,
	 * info panel, lifted card, arrows, page dots, curtains, face, frame, buttons and the two
	 * counters. Apart from the scratch temp array and animCounters[10], it only reads state left
	 * by updateFrame2.
	 */
	void draw5(SpriteBatch sb) {
		sb.drawImage(images[7], 0, 48, screenWidth(), 542, 0);

		sb.drawPart(images[7], offsetX / 2 + 45, 62, 5);
		sb.drawPart(images[7], offsetX / 2 + 45, 127, 7);
		sb.drawPart(images[7], offsetX / 2 + 45, 222, 8);
		sb.drawPart(images[7], offsetX / 2 + 45, 222, 8);
		sb.drawPart(images[7], offsetX / 2 + 176, 90, 11);

		sb.drawPart(images[8], 0, 287, 48);
		if (pageState[2] >= 0 && pageState[2] <= pageCounts[1]) {
			sb.drawText(labels[labelIndices[4]], 146, 291, 1);
		}

		if (!infoOpen) {
			if (pageState[2] >= 0 && pageState[2] <= pageCounts[1]) {
				// The info button grows by pressBounce[pressCounters[11]] around its centre while
				// pressed. Its label uses frame 3 when closed and 4 when open, and a pulsing frame
				// is added while the finger is on it.
				sb.drawImage(
						frameImages[3],
						offsetX + 652 - pressBounce[pressCounters[11]] / 2,
						287 - pressBounce[pressCounters[11]] / 2,
						pressBounce[pressCounters[11]] + 304, pressBounce[pressCounters[11]] + 74, 0);

				sb.drawImage(
						images[7],
						offsetX + 690 - pressBounce[pressCounters[11]] / 2,
						293 - pressBounce[pressCounters[11]] / 2,
						pressBounce[pressCounters[11]] + 231, pressBounce[pressCounters[11]] + 62, 3);
				if (!(stateFlags[5] || stateFlags[0] || stateFlags[1] || tutorialActive || roundEnded)) {
					if ((isTouching())
							&& isTouchIn(buttonRects[11][0], buttonRects[11][1], buttonRects[11][2], buttonRects[11][3])) {
						sb.drawImage(frameImages[3], offsetX + 652, 287, 304, 74, animCounters[3] % 4 / 2 + 1);
					}
				}
			}

		} else {
			sb.drawImage(
					frameImages[3],
					offsetX + 652 - pressBounce[pressCounters[11]] / 2,
					287 - pressBounce[pressCounters[11]] / 2,
					pressBounce[pressCounters[11]] + 304, pressBounce[pressCounters[11]] + 74, 0);

			sb.drawImage(
					images[7],
					offsetX + 690 - pressBounce[pressCounters[11]] / 2,
					293 - pressBounce[pressCounters[11]] / 2,
					pressBounce[pressCounters[11]] + 231, pressBounce[pressCounters[11]] + 62, 4);
			if ((!(stateFlags[0] || stateFlags[1] || tutorialActive || roundEnded))
					&& (isTouching())
					&& isTouchIn(buttonRects[11][0], buttonRects[11][1], buttonRects[11][2], buttonRects[11][3])) {

				animCounters[10]++;
				sb.drawImage(frameImages[3], offsetX + 652, 287, 304, 74, animCounters[10] % 4 / 2 + 1);
			}
		}

		float k = 0.0f;

		// cards
		for (int i = 1; i < pageCounts[0] + 1 + pageCounts[1] + pageCounts[2]; i++) {

			// Only cards from two left to three right of the centre are drawn. k shifts each card
			// by the shrink of the cards between it and the centre, keeping them 20.5 px apart:
			// aligned, the centre spans screenWidth() / 2 ± 164 and the next card (229 wide, k =
			// 99) starts at screenWidth() / 2 + 184.5. temp[0] is the flip frame, for the centre
			// only, and temp[1] the bounce of the card tapped in direction pageState[5].
			if (pageState[0] == i) {
				temp[0] = formChangeFrame;
				if (pageState[5] == 0) {
					temp[1] = pressCounters[2];
				} else {
					temp[1] = 0;
				}
				k = -((328 - cardSizes[i][0]));
			} else if (pageState[0] + 1 == i) {
				temp[0] = 0;
				if (pageState[5] == 1) {
					temp[1] = pressCounters[2];
				} else {
					temp[1] = 0;
				}
				k = (328 - cardSizes[i][0]);
			} else if (pageState[0] + 2 == i) {
				temp[0] = 0;
				temp[1] = 0;
				k = (328 - cardSizes[i][0]) + ((328 - cardSizes[i - 1][0]) / 2f);
			} else if (pageState[0] + 3 == i) {
				temp[0] = 0;
				temp[1] = 0;
				k = (328 - cardSizes[i][0]) + ((328 - cardSizes[i - 1][0]) / 2f)
						+ ((328 - cardSizes[i - 2][0]) / 2f);
			} else if (pageState[0] - 1 == i) {
				temp[0] = 0;
				if (pageState[5] == -1) {
					temp[1] = pressCounters[2];
				} else {
					temp[1] = 0;
				}
				k = -((328 - cardSizes[i][0]) + ((328 - cardSizes[i + 1][0]) / 2f));
			} else if (pageState[0] - 2 == i) {
				temp[0] = 0;
				temp[1] = 0;
				k = -((328 - cardSizes[i][0]) + ((328 - cardSizes[i + 1][0]) / 2f) + ((328 - cardSizes[i + 2][0]) / 2f));
			} else {
				continue;
			}

			// flip is the percent of the card's width removed by the flip, taken evenly off both
			// sides.
			int flip = flipScales[temp[0]];
			int bounce = pressBounce[temp[1]];
			// Scale factors in percent and in ten-thousandths of the full 328x263 card, used to
			// place card parts at their full-size pixel offsets.
			float scaleX100 = cardSizes[i][0] * 100.0F / 328.0F;
			float scaleX10000 = cardSizes[i][0] * 10000.0F / 328.0F;
			float scaleY100 = cardSizes[i][1] * 100.0F / 263.0F;
			float scaleY10000 = cardSizes[i][1] * 10000.0F / 263.0F;
			float base = screenWidth() / 2.0F - cardSizes[i][0] / 2.0F + pageWidth * i + scrollPos[0] + k;

			// Unit cards use frame 47. Neighbour-stage cards use frame 53 with the press bounce,
			// then a banner, plus icon frame 72 + id for ids other than 0 and 1.
			if (i - pageCounts[0] > -1 && i - pageCounts[0] < pageCounts[1] + 1) {
				sb.drawImage(images[8], flip * 328 / 100.0F / 2.0F + base, 559 - cardSizes[i][1],
						cardSizes[i][0] - flip * 328 / 100.0F, cardSizes[i][1], 47);
			} else {
				// neighboring stage card
				int neighbor = 0;
				sb.drawImage(images[8], base + flip * 328 / 100.0F / 2.0F - bounce / 2,
						559 - cardSizes[i][1] - bounce / 2,
						bounce + (cardSizes[i][0] - flip * 328 / 100.0F),
						cardSizes[i][1] + bounce, 53);

				// Left of the unit cards, the nearest card is neighborStages[0]; right of them,
				// indexing starts again at 0, matching the lookup in reset3.
				if (i - pageCounts[0] <= -1) {
					neighbor = neighborStages[-(i - pageCounts[0]) - 1];
				} else if (i - pageCounts[0] >= pageCounts[1] + 1) {
					neighbor = neighborStages[i - pageCounts[0] - pageCounts[1] - 1];
				}

				if (neighbor != 0 && neighbor != 1) {
					sb.drawImage(images[8], base + flip * 328 / 100.0F / 2.0F - bounce / 2,
							559.0F - 183.0F * scaleY10000 / 10000.0F - bounce / 2,
							bounce + (cardSizes[i][0] - flip * 328 / 100.0F),
							bounce + 60.0F * scaleY10000 / 10000.0F, 49);
					sb.drawImage(images[8],
							base + 132.0F * scaleX100 / 100.0F + 132.0F * scaleX100 / 100.0F * flip / 100.0F - bounce / 2,
							559.0F - 126.0F * scaleY10000 / 10000.0F - bounce / 2,
							bounce + (60.0F * scaleX10000 / 10000.0F - 60.0F * scaleX100 / 100.0F * flip / 100.0F),
							bounce + 60.0F * scaleY10000 / 10000.0F, neighbor - 1 + 73);
				} else {
					sb.drawImage(images[8], base + flip * 328 / 100.0F / 2.0F - bounce / 2,
							559.0F - 162.0F * scaleY10000 / 10000.0F - bounce / 2,
							bounce + (cardSizes[i][0] - flip * 328 / 100.0F),
							bounce + 60.0F * scaleY10000 / 10000.0F, 49);
				}
			}

			if (i - pageCounts[0] >= 0 && i - pageCounts[0] <= pageCounts[1]) {
				int index = i - pageCounts[0];
				int unit = stageUnits[index];
				// A locked or unowned unit shows its name with overlay frames 56 and 57. On stage
				// 0 the image colour turns black so the unit image drawn next is a silhouette, and
				// it is reset to white afterwards.
				if (progress[unitTable[unit][15]] < unitTable[unit][0]) {
					sb.setColor(255, 255, 255);
					int width = labels[index].getWidth();
					sb.drawTextScaled(labels[index],
							base + 328.0F * scaleX10000 / 10000.0F / 2.0F - width * scaleX10000 / 10000.0F / 2.0F
									+ width * scaleX10000 / 10000.0F * flip / 100.0F / 2.0F,
							559.0F - 254.0F * scaleY10000 / 10000.0F,
							width * scaleX10000 / 10000.0F - width * scaleX10000 / 10000.0F * flip / 100.0F,
							30.0F * scaleY10000 / 10000.0F);
					sb.drawImage(images[8],
							309.0F * scaleX100 / 100.0F * flip / 100.0F / 2.0F
									+ (base + 6.0F * scaleX100 / 100.0F + 6.0F * scaleX100 / 100.0F * flip / 100.0F),
							559.0F - 102.0F * scaleY10000 / 10000.0F,
							309.0F * scaleX10000 / 10000.0F - 309.0F * scaleX100 / 100.0F * flip / 100.0F,
							92.0F * scaleY10000 / 10000.0F, 56);
					sb.drawImage(images[8], 180.0F * scaleX100 / 100.0F + base,
							559.0F - 138.0F * scaleY10000 / 10000.0F,
							138.0F * scaleX10000 / 10000.0F,
							34.0F * scaleY10000 / 10000.0F, 57);
					if (pageState[3] == 0) {
						sb.setImageColor(0, 0, 0);
					}
				} else if (unitOwned[unit] == 0) {
					sb.setColor(255, 255, 255);
					int width = labels[index].getWidth();
					sb.drawTextScaled(labels[index],
							base + 328.0F * scaleX10000 / 10000.0F / 2.0F - width * scaleX10000 / 10000.0F / 2.0F
									+ width * scaleX10000 / 10000.0F * flip / 100.0F / 2.0F,
							559.0F - 254.0F * scaleY10000 / 10000.0F,
							width * scaleX10000 / 10000.0F - width * scaleX10000 / 10000.0F * flip / 100.0F,
							30.0F * scaleY10000 / 10000.0F);
					sb.drawImage(images[8],
							309.0F * scaleX100 / 100.0F * flip / 100.0F / 2.0F
									+ (base + 6.0F * scaleX100 / 100.0F + 6.0F * scaleX100 / 100.0F * flip / 100.0F),
							559.0F - 102.0F * scaleY10000 / 10000.0F,
							309.0F * scaleX10000 / 10000.0F - 309.0F * scaleX100 / 100.0F * flip / 100.0F,
							92.0F * scaleY10000 / 10000.0F, 56);
					sb.drawImage(images[8], 180.0F * scaleX100 / 100.0F + base,
							559.0F - 138.0F * scaleY10000 / 10000.0F,
							138.0F * scaleX10000 / 10000.0F,
							34.0F * scaleY10000 / 10000.0F, 57);
					if (pageState[3] == 0) {
						sb.setImageColor(0, 0, 0);
					}
				} else {
					sb.setColor(255, 255, 255);
					int width = labels[index].getWidth();
					sb.drawTextScaled(labels[index],
							base + 328.0F * scaleX10000 / 10000.0F / 2.0F - width * scaleX10000 / 10000.0F / 2.0F
									+ width * scaleX10000 / 10000.0F * flip / 100.0F / 2.0F,
							559.0F - 254.0F * scaleY10000 / 10000.0F,
							width * scaleX10000 / 10000.0F - width * scaleX10000 / 10000.0F * flip / 100.0F,
							30.0F * scaleY10000 / 10000.0F);
				}

				sb.drawImage(images[i + 11 - pageCounts[0]],
						328.0F * scaleX100 / 100.0F * flip / 100.0F / 2.0F + base,
						559.0F - 219.0F * scaleY100 / 100.0F,
						328.0F * scaleX100 / 100.0F - 328.0F * scaleX100 / 100.0F * flip / 100.0F,
						114.0F * scaleY100 / 100.0F, 0);

				sb.setImageColor(255, 255, 255);

				// price plate when the unit can be bought
				if (unitOwned[unit] == 0) {
					// A buy plate shows when the unit is unowned and affordable: checked against
					// score on stage 0, and against coins elsewhere with a wider plate.
					if (pageState[3] == 0) {
						if (score >= unitTable[unit][1]) {
							sb.drawImage(images[8], 15.0F * scaleX100 / 100.0F + base,
									559.0F - 131.0F * scaleY10000 / 10000.0F,
									187.0F * scaleX10000 / 10000.0F,
									53.0F * scaleY10000 / 10000.0F, 58);
						}
					} else if (coins >= unitTable[unit][1]) {
						sb.drawImage(images[8], 15.0F * scaleX100 / 100.0F + base,
								559.0F - 131.0F * scaleY10000 / 10000.0F,
								225.0F * scaleX10000 / 10000.0F,
								53.0F * scaleY10000 / 10000.0F, 58);
					}
				}

				// marker for a unit already in the deck
				for (int j = 0; j < len(deckUnits); j++) {
					if (deckUnits[j] == unit + 2) {
						if (!(pageState[2] >= 0 && pageState[2] <= pageCounts[1]
								&& stageUnits[pageState[2]] + 2 == unit + 2 && cardDragging)) {
							float markX = screenWidth() / 2 - cardSizes[i][0] / 2.0F + pageWidth * i + scrollPos[0] + k
									+ 223.0F * scaleX100 / 100.0F;
							sb.drawImage(images[9], -59.0F * (scaleX100 / 100.0F) * flip / 100.0F + markX,
									559.0F - 217.0F * scaleY100 / 100.0F,
									80.0F * scaleX100 / 100.0F - 80.0F * scaleX100 / 100.0F * flip / 100.0F,
									80.0F * scaleY100 / 100.0F, 0);
						}
					}
				}

				if (unitOwned[unit] == 1) {
					int level = unitLevels[unit] + 1;
					// Level digits are drawn right to left from the last digit, and the do-while
					// draws 0 as one digit. Level 23 draws 3 first, then 2 one scaled 29 px step
					// to the left; levels at maxLevel or above use frame 52 instead.
					if (level < maxLevel) {
						int digit = 0;
						int value = level;
						do {
							float digitX = base - digit * (29.0F * scaleX100 / 100.0F) + 281.0F * scaleX100 / 100.0F;
							sb.drawImage(images[5],
									(-117.0F + digit * (29.0F * scaleX100 / 100.0F)) * scaleX100 / 100.0F * flip / 100.0F
											+ digitX,
									559.0F - 152.0F * scaleY100 / 100.0F,
									30.0F * scaleX100 / 100.0F - 30.0F * scaleX100 / 100.0F * flip / 100.0F,
									42.0F * scaleY100 / 100.0F, value % 10);
							value /= 10;
							digit++;
						} while (value > 0);
					} else {
						// max level
						sb.drawImage(images[8],
								base - 43.0F * scaleX100 / 100.0F + 290.0F * scaleX100 / 100.0F
										+ (43.0F * scaleX100 / 100.0F + -126.0F) * scaleX100 / 100.0F * flip / 100.0F,
								559.0F - 144.0F * scaleY100 / 100.0F,
								58.0F * scaleX100 / 100.0F - 58.0F * scaleX100 / 100.0F * flip / 100.0F,
								35.0F * scaleY100 / 100.0F, 52);
					}

					// Cost is base = unitStats[unit + 2][0][6] / 100 plus base * costBonus * 50 /
					// 100, worked left to right in integers. Base 75 with costBonus 1 gives 75 +
					// 3750 / 100 = 112.
					int cost = unitStats[unit + 2][0][6] / 100 * costBonus * 50 / 100 + unitStats[unit + 2][0][6] / 100;
					int digit = 0;
					int value = cost;
					do {
						float digitX = base - digit * (13.0F * scaleX100 / 100.0F) + 282.0F * scaleX100 / 100.0F;
						sb.drawImage(images[8],
								(-118.0F + digit * (13.0F * scaleX100 / 100.0F)) * scaleX100 / 100.0F * flip / 100.0F
										+ digitX,
								559.0F - 98.0F * scaleY100 / 100.0F,
								13.0F * scaleX100 / 100.0F - 13.0F * scaleX100 / 100.0F * flip / 100.0F,
								26.0F * scaleY100 / 100.0F, value % 10 + 1);
						value /= 10;
						digit++;
					} while (value > 0);
				}
			}

			// darken cards away from the center
			sb.setColor(0, 0, 0);
			// The flipping centre card darkens by flip * 255 / 100. Other cards darken by how far
			// they are below full width, (255 - w * 100 / 328 * 255 / 100) * 2, which is 0 at 328
			// and 160 at 229; only unit cards get the fill.
			if (formChanging && pageState[0] == i) {
				sb.setFillAlpha(flip * 255 / 100);
			} else {
				sb.setFillAlpha((255 - cardSizes[i][0] * 100 / 328 * 255 / 100) * 2);
			}
			if (i - pageCounts[0] > -1 && i - pageCounts[0] < pageCounts[1] + 1) {
				sb.fillRect(
						(int) (screenWidth() / 2 - cardSizes[i][0] / 2 + pageWidth * i + scrollPos[0]
								+ k + flip * 328 / 100 / 2), 559 - cardSizes[i][1],
						cardSizes[i][0] - flip * 328 / 100, cardSizes[i][1]);
			}

		}

		// The pick-up hint, frames 31 and 32 swapping every two frames, shows at rest over a
		// centred owned unit not yet in the deck, or over a centred neighbour card.
		boolean inDeck = false;
		for (int i = 0; i < len(deckUnits); i++) {
			if (pageState[2] >= 0 && pageState[2] <= pageCounts[1] && deckUnits[i] == stageUnits[pageState[2]] + 2
					&& !cardDragging) {
				inDeck = true;
				break;
			}
		}

		if (pageState[2] >= 0 && pageState[2] <= pageCounts[1]) {
			if (!inDeck && unitOwned[stageUnits[pageState[2]]] >= 1
					&& (scrollPos[0] % pageWidth == 0 && scrollSpeed[0] == 0)) {

				if (!stateFlags[5]) {
					if (animCounters[3] % 4 != 0 && animCounters[3] % 4 != 1) {
						sb.drawImage(images[8], (offsetX / 2) + 316, 297, 324, 260, 32);
					} else {

						sb.drawImage(images[8], (offsetX / 2) + 316, 297, 324, 260, 31);
					}
				}
			}
		} else {
			if (!(pageState[2] > -1 && pageState[2] < pageCounts[1] + 1) && (scrollPos[0] % pageWidth == 0 && scrollSpeed[0] == 0)) {

				if (!stateFlags[5]) {
					if (animCounters[3] % 4 != 0 && animCounters[3] % 4 != 1) {
						sb.drawImage(images[8], (offsetX / 2) + 316, 297, 324, 260, 32);
					} else {

						sb.drawImage(images[8], (offsetX / 2) + 316, 297, 324, 260, 31);
					}
				}

			}
		}

		// blinking mark on units that can be bought
		for (int i = 1; i < pageCounts[0] + 1 + pageCounts[1] + pageCounts[2]; i++) {

			// Same placement as the card loop above, so the new mark lines up. It shows on
			// unlocked unowned units, visible 4 frames of every 8.
			if (pageState[0] == i) {
				temp[0] = formChangeFrame;
				if (pageState[5] == 0) {
					temp[1] = pressCounters[2];
				} else {
					temp[1] = 0;
				}
				k = -((328 - cardSizes[i][0]));
			} else if (pageState[0] + 1 == i) {
				temp[0] = 0;
				if (pageState[5] == 1) {
					temp[1] = pressCounters[2];
				} else {
					temp[1] = 0;
				}
				k = (328 - cardSizes[i][0]);
			} else if (pageState[0] + 2 == i) {
				temp[0] = 0;
				temp[1] = 0;
				k = (328 - cardSizes[i][0]) + ((328 - cardSizes[i - 1][0]) / 2f);
			} else if (pageState[0] + 3 == i) {
				temp[0] = 0;
				temp[1] = 0;
				k = (328 - cardSizes[i][0]) + ((328 - cardSizes[i - 1][0]) / 2f)
						+ ((328 - cardSizes[i - 2][0]) / 2f);
			} else if (pageState[0] - 1 == i) {
				temp[0] = 0;
				if (pageState[5] == -1) {
					temp[1] = pressCounters[2];
				} else {
					temp[1] = 0;
				}
				k = -((328 - cardSizes[i][0]) + ((328 - cardSizes[i + 1][0]) / 2f));
			} else if (pageState[0] - 2 == i) {
				temp[0] = 0;
				temp[1] = 0;
				k = -((328 - cardSizes[i][0]) + ((328 - cardSizes[i + 1][0]) / 2f));
			} else {
				continue;
			}

			if (i - pageCounts[0] >= 0 && i - pageCounts[0] <= pageCounts[1]
					&& progress[unitTable[stageUnits[i - pageCounts[0]]][15]] >= unitTable[stageUnits[i - pageCounts[0]]][0]
					&& unitOwned[stageUnits[i - pageCounts[0]]] == 0 && animCounters[3] % 8 / 4 == 0) {
				float markX = k + (screenWidth() / 2.0F - cardSizes[i][0] / 2.0F + pageWidth * i + scrollPos[0])
						+ 269.0F * (cardSizes[i][0] * 100.0F / 328.0F) / 100.0F;
				sb.drawImage(newMarkImage,
						-135.0F * (cardSizes[i][0] * 100.0F / 328.0F / 100.0F) * flipScales[temp[0]] / 100.0F + markX,
						559.0F - 303.0F * (cardSizes[i][1] * 100.0F / 263.0F) / 100.0F,
						80.0F * (cardSizes[i][0] * 100.0F / 328.0F) / 100.0F
								- 80.0F * (cardSizes[i][0] * 100.0F / 328.0F) / 100.0F * flipScales[temp[0]] / 100.0F,
						80.0F * (cardSizes[i][1] * 100.0F / 263.0F) / 100.0F, 0);
			}
		}

		// Deck tiles are 110x85 at slot position plus offset; the dragged slot is skipped here and
		// drawn on top below.
		for (int i = 0; i < 10; i++) {
			if (dragSlot - 1 != i && deckUnits[i] != -1) {
				if (deckImages[i].isLoaded()) {
					sb.drawImage(
							deckImages[i],
							slotOffsets[i][0] + slotPositions[i][0],
							slotOffsets[i][1] + slotPositions[i][1],
							110,
							85, 0);

				}
			}
		}
		// The dragged tile is drawn at alpha 255 - dragFade, down to 128, but not while the lifted
		// card draws itself. Held, it follows the finger minus the grab offset; released, it sits
		// at its slot plus the easing offset. It grows by the percent in entries 2 and 3 about its
		// centre, so 40 draws 154x119.
		if (dragSlot >= 1) {

			sb.setAlpha(255 - dragFade);

			if (!cardDragging) {
				if (stateFlags[3]) {
					sb.drawImage(
							deckImages[dragSlot - 1],
							touchX() - dragOffsetX - slotOffsets[dragSlot - 1][2] * 110 / 100 / 2,
							touchY() - dragOffsetY - slotOffsets[dragSlot - 1][3] * 85 / 100 / 2,
							slotOffsets[dragSlot - 1][2] * 110 / 100 + 110,
							slotOffsets[dragSlot - 1][3] * 85 / 100 + 85, 0);
				} else {
					sb.drawImage(
							deckImages[dragSlot - 1],
							slotPositions[dragSlot - 1][0] + slotOffsets[dragSlot - 1][0] - slotOffsets[dragSlot - 1][2] * 110 / 100 / 2,
							slotPositions[dragSlot - 1][1] + slotOffsets[dragSlot - 1][1] - slotOffsets[dragSlot - 1][3] * 85 / 100 / 2,
							slotOffsets[dragSlot - 1][2] * 110 / 100 + 110,
							slotOffsets[dragSlot - 1][3] * 85 / 100 + 85, 0);

				}
			}
		}
		sb.setAlpha(255);

		for (int i = 0; i < 10; i++) {
			// highlight the deck slot holding the shown unit
			if (deckUnits[i] != -1 && dragSlot - 1 != i && pageState[2] >= 0 && pageState[2] <= pageCounts[1]
					&& deckUnits[i] - 2 == stageUnits[pageState[2]]) {
				if (animCounters[3] % 4 != 0 && animCounters[3] % 4 != 1) {
					sb.drawImage(
							images[7],
							slotOffsets[i][0] + slotPositions[i][0],
							slotOffsets[i][1] + slotPositions[i][1],
							110, 85, 10);
				} else {
					sb.drawImage(
							images[7],
							slotOffsets[i][0] + slotPositions[i][0],
							slotOffsets[i][1] + slotPositions[i][1],
							110, 85, 9);
				}

			}
		}

		// deploy cost of each slot
		for (int i = 0; i < 10; i++) {
			// Each tile's cost sits near its lower right corner, using the same formula as the
			// cards. Base 75 with costBonus 2 gives 75 + 75 = 150.
			if (dragSlot - 1 != i && deckUnits[i] != -1 && deckImages[i].isLoaded()) {
				drawNumber(sb, unitStats[deckUnits[i]][0][6] / 100 + unitStats[deckUnits[i]][0][6] / 100 * costBonus * 50 / 100,
						slotPositions[i][0] + slotOffsets[i][0] - 22 + 3 + 110,
						slotPositions[i][1] + slotOffsets[i][1] - 26 + 2 + 85, 0, 0, 1);
			}
		}

		if (infoOpen) {

			sb.drawImage(
					images[7], screenWidth() / 2 - infoScales[infoFrame] * 869 / 100 / 2,
					183 - infoScales[infoFrame] * 180 / 100 / 2,
					infoScales[infoFrame] * 869 / 100, infoScales[infoFrame] * 180 / 100, 1);

			sb.setColor(255, 255, 255);

			if (infoFrame >= len(infoScales) - 1
					&& (pageState[2] >= 0 && pageState[2] <= pageCounts[1])) {
				if (progress[unitTable[stageUnits[pageState[2]]][15]] < unitTable[stageUnits[pageState[2]]][0]) {
					sb.drawText(labels[labelIndices[0] + 1], screenWidth() / 2, 123, 1);
					sb.drawText(labels[labelIndices[0] + 2], screenWidth() / 2, 159, 1);
				} else {
					if (unitOwned[stageUnits[pageState[2]]] != 0) {
						for (int i = labelIndices[3]; i < labelIndices[3] + 3; i++) {
							sb.drawText(labels[i],
									screenWidth() / 2,
									(i - labelIndices[3]) * 36 + 128 - 5, 1);
						}
					}
				}

			}
		}

		// The form button, a 69x69 icon at x screenWidth() / 2 + 121, shows for units at level 10
		// or above once progress[0] reaches 48. Its hit box from reset3 is 10 px larger on every
		// side.
		if (progress[0] >= 48 && scrollPos[0] % pageWidth == 0 && scrollSpeed[0] == 0
				&& (pageState[2] >= 0 && pageState[2] <= pageCounts[1])) {
			if (unitLevels[stageUnits[pageState[2]]] + 1 >= 10) {
				sb.drawImage(
						images[8],
						screenWidth() / 2 - 164 + 285 - pressBounce[pressCounters[12]] / 2,
						516 - pressBounce[pressCounters[12]] / 2,
						pressBounce[pressCounters[12]] + 69,
						pressBounce[pressCounters[12]] + 69, 46);
			}
		}

		// Same centre-card choice as in updateFrame2, recomputed because the card loops overwrote
		// temp.
		if ((-scrollPos[0] % pageWidth) != 0) {
			if ((-scrollPos[0] % pageWidth) >= pageWidth / 2) {
				temp[0] = 1;
				temp[1] = (328 - cardSizes[pageState[0] + temp[0]][0]);
			} else {
				temp[0] = 0;
				temp[1] = -(328 - cardSizes[pageState[0] + temp[0]][0]);
			}
		} else {
			temp[0] = 0;
			temp[1] = -(328 - cardSizes[pageState[0] + temp[0]][0]);
		}

		// the card being dragged
		if (cardDragging) {
			// The lifted card is drawn at half alpha, centred on the finger. Its size is increased
			// by scaleW and scaleH = cardScale - 55 percent, so cardScale 75 draws it 20% larger
			// and 0 at 45%.
			sb.setAlpha(127);

			int cardW = cardSizes[pageState[0] + temp[0]][0];
			int cardH = cardSizes[pageState[0] + temp[0]][1];
			int scaleW = cardScale[0] - 55;
			int scaleH = cardScale[1] - 55;

			sb.drawImage(images[8],
					scrollPos[1] - (cardW + cardW * scaleW / 100) / 2,
					pointerY[1] - (cardH + cardH * scaleH / 100) / 2,
					cardW * scaleW / 100 + cardW,
					cardH * scaleH / 100 + cardH, 47);

			float left = scrollPos[1] - (cardW + cardW * scaleW / 100.0F) / 2.0F;
			float halfH = (cardH + cardH * scaleH / 100.0F) / 2.0F;
			float cardScaleX = cardW * 10000.0F / 328.0F;
			float cardScaleY = cardH * 10000.0F / 263.0F;

			// Name, unit image, level digits and cost are placed at card-relative offsets scaled
			// by the same percent, so they stay on the card as it grows or shrinks.
			int width = labels[pageState[2]].getWidth();
			sb.drawTextScaled(labels[pageState[2]],
					left + cardW / 2.0F + cardW / 2.0F * scaleW / 100.0F
							- (width / 2.0F + width / 2.0F * scaleW / 100.0F),
					pointerY[1] + 9 + scaleH * 9 / 100.0F - halfH,
					scaleW * width / 100.0F + width * cardScaleX / 10000.0F,
					scaleH * 30 / 100.0F + 30.0F * cardScaleY / 10000.0F);

			sb.drawImage(images[pageState[2] + 11],
					left,
					pointerY[1] + 44 + scaleH * 44 / 100.0F - halfH,
					cardW * scaleW / 100.0F + cardW,
					scaleH * 114 / 100.0F + 114.0F * (cardH * 100 / 263.0F) / 100.0F, 0);

			int level;
			if (pageState[2] >= 0 && pageState[2] <= pageCounts[1]) {
				level = unitLevels[stageUnits[pageState[2]]] + 1;
			} else {
				level = width;
			}

			if (level < maxLevel) {
				int digit = 0;
				int value = level;
				do {
					sb.drawImage(images[8],
							290 - digit * 13 + (290 - digit * 13) * scaleW / 100.0F + left,
							pointerY[1] + 120 + scaleH * 120 / 100.0F - halfH,
							scaleW * 14 / 100.0F + 14.0F * cardScaleX / 10000.0F,
							scaleH * 34 / 100.0F + 34.0F * cardScaleY / 10000.0F,
							value % 10 + 11);
					value /= 10;
					digit++;
				} while (value > 0);

			} else {
				sb.drawImage(images[8],
						247 + scaleW * 247 / 100.0F + left,
						pointerY[1] + 119 + scaleH * 119 / 100.0F - halfH,
						scaleW * 58 / 100.0F + 58.0F * cardScaleX / 10000.0F,
						scaleH * 35 / 100.0F + 35.0F * cardScaleY / 10000.0F, 52);

			}

			int cost;
			if (pageState[2] >= 0 && pageState[2] <= pageCounts[1]) {
				cost = unitStats[stageUnits[pageState[2]] + 2][0][6] / 100
						+ unitStats[stageUnits[pageState[2]] + 2][0][6] / 100 * costBonus * 50 / 100;
			} else {
				cost = 0;
			}
			int digit = 0;
			int value = cost;
			do {
				sb.drawImage(images[8],
						282 - digit * 13 + (282 - digit * 13) * scaleW / 100.0F + left,
						pointerY[1] + 165 + scaleH * 165 / 100.0F - halfH,
						scaleW * 13 / 100.0F + 13.0F * cardScaleX / 10000.0F,
						scaleH * 26 / 100.0F + 26.0F * cardScaleY / 10000.0F,
						value % 10 + 1);
				value /= 10;
				digit++;
			} while (value > 0);

		}

		sb.setAlpha(255);
		sb.setAlpha(127);
		// The left arrow bobs 10 px with sin(animCounters[4] * 30 degrees), a 12-frame cycle, and
		// shows from the first unit card onward. The right arrow mirrors it and hides on the last
		// card.
		if (pageState[2] >= 0) {
			sb.drawPart(images[10],
					(int) (49.0F + 10.0F * MathUtil.sinDegrees((float) (animCounters[4] * 30))),
					391, 0);
		}

		if (pageState[2] < pageCounts[1] + pageCounts[2]) {
			sb.setFlip(1);
			sb.drawPart(images[10],
					(int) (849.0F - 10.0F * MathUtil.sinDegrees((float) (animCounters[4] * 30)) + offsetX),
					391, 0);
		}
		sb.setFlip(0);
		sb.setAlpha(255);

		// page indicator
		if (pageState[2] >= 0 && pageState[2] <= pageCounts[1]) {
			// One dot per unit card, 20 px apart and centred: with pageCounts[1] = 2, dotX runs
			// -2, 0, 2 for x offsets -20, 0, 20. The current card's dot is white and opaque, the
			// others black at alpha 200.
			int dotX = -pageCounts[1];
			int remaining = pageCounts[1];
			int dot = 0;
			do {
				if (pageState[2] == dot) {
					sb.setImageColor(255, 255, 255);
					sb.setAlpha(255);
				} else {
					sb.setImageColor(0, 0, 0);
					sb.setAlpha(200);
				}
				sb.drawPart(images[6], screenWidth() / 2 - 6 + dotX * 10, 60, 0);
				dotX += 2;
				remaining--;
				dot++;
			} while (remaining >= 0);
		}
		sb.setImageColor(255, 255, 255);
		sb.setAlpha(255);

		// curtains
		sb.drawImage(frameImages[0], screenWidth() / 2 - 572 - curtainPos, 0, 572, 637, 0);
		// curtainPos 0 closes the two halves at the centre, while screenWidth() pushes each fully
		// off its own side.
		sb.drawImage(frameImages[0], curtainPos + screenWidth() / 2, 0, 572, 637, 1);

		// The face's y comes from faceOffsets, or faceAltOffsets, at the countdown in
		// animCounters[0]. Values 1, 2, 4 and 5 of animCounters[1] add an overlay frame.
		int faceY = 0;
		if (faceType[0] == 0) {
			faceY = faceOffsets[animCounters[0]];
		} else if (faceType[0] == 1) {
			faceY = faceAltOffsets[animCounters[0]];
		}

		sb.drawImage(images[1], offsetX + 659, faceY, 355, 355, 0);

		if (animCounters[1] == 1 || animCounters[1] == 2 || animCounters[1] == 4 || animCounters[1] == 5) {
			sb.drawImage(images[1], offsetX + 659, faceY, 355, 191, 2);
		}

		// 枠
		sb.drawImage(images[2], 0, -42, screenWidth(), 44, 10);
		sb.drawImage(images[2], 0, 638, screenWidth(), 44, 10);
		sb.drawImage(images[2], 0, 0, screenWidth(), 55, 0);
		sb.setFlip(2);
		sb.drawImage(images[2], 0, 585, screenWidth(), 55, 0);
		sb.setFlip(0);

		// Header parts slide left by their loadingOffsets and are skipped at 297, fully out. The
		// first uses frame 1 on stageType 0 and frame 8 otherwise.
		if (loadingOffsets[0] < 297) {
			if (stageType == 0) {
				sb.drawPart(images[2], 8 - loadingOffsets[0], 3, 1);
			} else {
				sb.drawPart(images[2], 8 - loadingOffsets[0], 3, 8);
			}
		}
		if (loadingOffsets[1] < 297) {
			sb.drawPart(images[2], 8 - loadingOffsets[1], 3, 3);
		}

		// The back button and its icon both grow by pressBounce[pressCounters[10]] around their
		// corners while pressed.
		sb.drawImage(
				images[0],
				buttonRects[10][0] - pressBounce[pressCounters[10]] / 2,
				buttonRects[10][1] - pressBounce[pressCounters[10]] / 2,
				pressBounce[pressCounters[10]] + buttonRects[10][2], pressBounce[pressCounters[10]] + buttonRects[10][3],
				9);

		sb.drawImage(images[0],
				buttonRects[10][0] + 4 - pressBounce[pressCounters[10]] / 2,
				buttonRects[10][1] + 17 - pressBounce[pressCounters[10]] / 2,
				pressBounce[pressCounters[10]] + 84, pressBounce[pressCounters[10]] + 60, 3);

		// weep and onCenterCard are true when the finger is on a tappable neighbour or centre
		// card. The back-button glow (frames 12 and 13) shows only when neither is true, no press
		// or scroll is running and stateFlags[10] is set.
		boolean weep = pressCounters[2] == 0 && pageState[0] - 1 >= 0 && pageState[2] <= 0
				&& scrollPos[0] % pageWidth == 0 && scrollSpeed[0] == 0 && !stateFlags[9]
				&& (isTouching() || isTouchDown())
				&& isTouchIn(
						(int) ((screenWidth() / 2)
								- (cardSizes[pageState[0] - 1][0] / 2) + (pageWidth * (pageState[0] - 1))
								+ scrollPos[0] - ((328 - cardSizes[pageState[0] - 1][0]) + ((328 - cardSizes[pageState[0] - 1 + 1][0]) / 2f))),
						559 - cardSizes[pageState[0] - 1][1], cardSizes[pageState[0] - 1][0],
						cardSizes[pageState[0] - 1][1]);

		if (pressCounters[2] == 0 && pageState[2] >= pageCounts[1] && scrollPos[0] % pageWidth == 0 && scrollSpeed[0] == 0
				&& !stateFlags[9] && (isTouching() || isTouchDown())) {
			if (isTouchIn(
					(screenWidth() / 2) - (cardSizes[pageState[0] + 1][0] / 2)
							+ (pageWidth * (pageState[0] + 1)) + scrollPos[0] + (328 - cardSizes[pageState[0] + 1][0]),
					559 - cardSizes[pageState[0] + 1][1], cardSizes[pageState[0] + 1][0],
					cardSizes[pageState[0] + 1][1])) {
				weep = true;
			}

		}

		boolean onCenterCard = pressCounters[2] == 0
				&& !(pageState[2] > -1 && pageState[2] < pageCounts[1] + 1) && !stateFlags[5]
				&& (scrollPos[0] % pageWidth == 0 && scrollSpeed[0] == 0) && (isTouching() || isTouchDown())
				&& isTouchIn(
						(screenWidth() / 2) - (cardSizes[pageState[0]][0] / 2) + (pageWidth * pageState[0]) + scrollPos[0]
								- (328 - cardSizes[pageState[0]][0]), 559 - cardSizes[pageState[0]][1],
						cardSizes[pageState[0]][0], cardSizes[pageState[0]][1]);

		if (!stateFlags[5]) {
			if (!weep) {
				if (pressCounters[2] == 0) {
					if (!onCenterCard && !stateFlags[0] && !stateFlags[1] && !stateFlags[2] && !blocked
							&& stateFlags[10] && !infoOpen) {
						sb.drawImage(
								images[0],
								3,
								540,
								96,
								96,
								animCounters[3] % 4 / 2 + 12);
					}
				}
			}
		}

		// score
		sb.drawPart(images[5], offsetX + 670, 0, 11);
		sb.drawPart(images[5], offsetX + 570, 17, 10);
		// Score digits are drawn right to left from x offsetX + 924 in 29 px steps; the loop draws
		// at least one digit, so 0 shows as 0.
		int yen = score;
		int now = 0;
		while (true) {

			sb.drawPart(images[5], offsetX + 924 - now * 29, 6, yen % 10);
			yen = yen / 10;
			now++;
			if (yen <= 0) {
				break;
			}
		}

		// Button 15 grows with pressBounce[pressCounters[15]] around its top-left corner.
		sb.drawImage(images[0], offsetX + 633 - (pressBounce[pressCounters[15]] / 2), 8 - (pressBounce[pressCounters[15]] / 2),
				pressBounce[pressCounters[15]] + 62, pressBounce[pressCounters[15]] + 36, 23);

		sb.setFlip(2);
		sb.drawPart(images[5], offsetX + 670, 585, 11);
		sb.setFlip(0);

		if (slotUnlockB >= 1) {
			sb.drawImage(
					images[0],
					offsetX + 688 - (pressBounce[pressCounters[14]] / 2),
					593 - (pressBounce[pressCounters[14]] / 2),
					pressBounce[pressCounters[14]] + 55, pressBounce[pressCounters[14]] + 42,
					21);

			sb.drawImage(
					images[0],
					offsetX + 733 - (pressBounce[pressCounters[14]] / 2),
					610 - (pressBounce[pressCounters[14]] / 2),
					pressBounce[pressCounters[14]] + 27, pressBounce[pressCounters[14]] + 26,
					18);
		}

		sb.drawPart(images[0], offsetX + 610, 607, 24);

		// coins
		yen = coins;
		int tansu = 0;
		while (true) {
			sb.drawPart(images[5],
					924 - tansu * 29 + offsetX,
					592,
					yen % 10);
			yen = yen / 10;
			if (yen <= 0) {
				break;
			}
			tansu++;
		}
	}

}
