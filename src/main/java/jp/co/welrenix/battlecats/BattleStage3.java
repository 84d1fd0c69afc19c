/*
 * Runs a horizontally scrolling card carousel for one category, where each card is an optional
 * leading card, a unit that can be bought and then levelled, an upgrade that can be levelled, or a
 * side card that switches to another category. resetStage2 builds the card list for the category
 * in navState[3], places card titles and description lines at fixed positions in labels, and loads
 * the matching sprites; update5 and draw4 rely on those indices, so resetStage2 must run first.
 * Each call of update5 moves and snaps scrollPos[0], derives the centred card and the card sizes,
 * turns taps into short press animations, and applies the purchase, level-up, popup or exit when
 * an animation ends. It returns false on the call where it opens a popup, queues a request, starts
 * the tutorial or finishes a closing animation by setting stepKind. draw4 renders the state
 * update5 leaves, and refreshDescription keeps the description and header labels in step with the
 * centred card.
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
 * Card indices, used by navState[2], by the title labels and by sprites[index + 11], form
 * consecutive ranges. Indices 0 to countsBoundary[1] - 1 are leading cards (one card, and only
 * when navState[3] is 1), countsBoundary[1] to countsBoundary[0] - 1 are units taken from
 * slotUnits, and countsBoundary[0] to slotCounts[1] are upgrades, which only category 0 has. A
 * negative navState[2], or one above slotCounts[1], means a side card is centred. Example:
 * category 0 with four units and eleven upgradeNames rows gives units 0 to 3, countsBoundary[0] =
 * 4 and slotCounts[1] = 14.
 */
public class BattleStage3 extends BattleStage2 {
	/**
	 * Rebuilds the carousel for the category in navState[3]. When transitioning[0] is false,
	 * animation and navigation values are cleared and the opening slide is armed. When it is true,
	 * the method is re-entering after a side card was pressed: it picks the new category from
	 * navState[2] + navState[5] and keeps sprites 6, 9 and 10. transitioning[0] is read in several
	 * places below and only cleared near the end, so that clear has to stay after the last read.
	 */
	void resetStage2() {
		this.warnTimer = 0;

		for (int i = 0; i < lengthOf(this.touchHeld); i++) {
			this.touchHeld[i] = false;
		}

		// ownedIds holds a unit index plus 2, and update5 marks an empty entry with -1. Values
		// below 2 therefore count as empty here, and subtracting 2 recovers the unit whose form
		// state is copied into ownedStates.
		for (int i = 0; i < 10; i++) {
			if (this.ownedIds[i] - 2 <= -1) {
				this.ownedStates[i] = 0;
			} else {
				this.ownedStates[i] = this.unitLevelState[this.ownedIds[i] - 2];
			}
		}

		// touchHeld[3] starts true so that update5's tick for coming to rest on a cell does not
		// play on the first update. update5 clears it whenever the carousel moves.
		this.touchHeld[3] = true;

		GameManager.getInstance().reset();

		// Every rectangle is first parked at -1000 in x, y, width and height. Only rects 0, 1, 5,
		// 13, 14 and 15 get real positions below; the rest keep -1000 in all four fields.
		for (int i = 0; i < lengthOf(this.buttonRects); i++) {
			for (int j = 0; j < lengthOf(this.buttonRects[i]); j++) {
				this.buttonRects[i][j] = -1000;
			}
		}

		for (int i = 0; i < lengthOf(this.selectedFlags); i++) {
			this.selectedFlags[i] = 0;
		}

		for (int i = 0; i < lengthOf(this.slotIndex); i++) {
			this.slotIndex[i] = 0;
		}

		// Rect 0 (4, 365, 383 x 89) covers the action button that draw4 paints at 4, 367 with size
		// 383 x 85.
		this.buttonRects[0][0] = 4;
		this.buttonRects[0][1] = 365;
		this.buttonRects[0][2] = 383;
		this.buttonRects[0][3] = 89;
		// Lines up with the toggle icon that draw4 paints at screenWidth() / 2 - 164 + 285, 304
		// with size 69. The 89-pixel rect reaches ten pixels past each edge of that icon. On a
		// 960-pixel-wide screen x is 480 - 164 + 285 - 10 = 591.
		this.buttonRects[1][0] = (screenWidth() / 2) - 164 + 285 - 10;
		this.buttonRects[1][1] = 294;
		this.buttonRects[1][2] = 89;
		this.buttonRects[1][3] = 89;
		this.buttonRects[5][0] = 4;
		this.buttonRects[5][1] = 541;
		this.buttonRects[5][2] = 95;
		this.buttonRects[5][3] = 95;
		// Rects 13, 14 and 15 include offsetX, as do the bottom-bar and top-bar items draw4 paints
		// for them, so the touch areas follow those items.
		this.buttonRects[13][0] = offsetX + 344;
		this.buttonRects[13][1] = 560;
		this.buttonRects[13][2] = 247;
		this.buttonRects[13][3] = 88;
		this.buttonRects[14][0] = offsetX + 680;
		this.buttonRects[14][1] = 552;
		this.buttonRects[14][2] = 88;
		this.buttonRects[14][3] = 88;
		this.buttonRects[15][0] = offsetX + 679 - 53;
		this.buttonRects[15][1] = 0;
		this.buttonRects[15][2] = 88;
		this.buttonRects[15][3] = 88;
		this.cardSeen[0] = 1;

		// -1 marks an empty slot. The fill loop below takes the first -1 entry, and the sort skips
		// any pair that contains one.
		for (int i = 0; i < lengthOf(this.slotUnits); i++) {
			this.slotUnits[i] = -1;
		}

		// Slide offsets, counters, flags and navigation are cleared only when the carousel is not
		// coming back through the category transition. Setting slideOffsets[1] to 297 and
		// stateFlags[0] to true arms the opening slide that update5 plays.
		if (!this.transitioning[0]) {
			for (int i = 0; i < lengthOf(this.slideOffsets); i++) {
				this.slideOffsets[i] = 0;
			}

			this.slideOffsets[1] = 297;
			this.unitModeIndex[0] = 0;

			for (int i = 0; i < lengthOf(this.counters); i++) {
				this.counters[i] = 0;
			}

			if (this.stageType == 0) {
				// In stageType 0 the card animation starts from its last frame.
				this.counters[0] = lengthOf(this.cardFrames) - 1;
			}

			for (int i = 0; i < lengthOf(this.stateFlags); i++) {
				this.stateFlags[i] = false;
			}

			// stateFlags[0] drives the opening animation in update5, which sets stageType back to
			// 0 when the animation ends.
			this.stateFlags[0] = true;

			for (int i = 0; i < lengthOf(this.navState); i++) {
				this.navState[i] = 0;
			}
		} else {
			// Re-entry after a side card press. transitioning[1] makes update5 play the opening
			// half of the curtain. The pressed side card's position, navState[2] + navState[5],
			// selects the new category from slotOrder, and slotOrder still holds the previous
			// visit's list because it is rebuilt further down. Example: first real card centred
			// (navState[2] = 0) and the left neighbour tapped (navState[5] = -1) gives -1, so
			// slotOrder[0]. Last real card centred and the right neighbour tapped gives
			// slotCounts[1] + 1, which also maps to slotOrder[0].
			this.transitioning[1] = true;

			if (this.navState[2] + this.navState[5] <= -1) {
				this.navState[3] = this.slotOrder[-(this.navState[2] + this.navState[5]) - 1];
				// Marking the category as seen stops the blinking cursor that draw4 puts over its
				// side card.
				this.cardSeen[this.slotOrder[-(this.navState[2] + this.navState[5]) - 1]] = 1;
			} else if (this.navState[2] + this.navState[5] - (this.slotCounts[1] + 1) >= 0) {
				this.navState[3] = this.slotOrder[this.navState[2] + this.navState[5] - this.slotCounts[1] - 1];
				this.cardSeen[this.slotOrder[this.navState[2] + this.navState[5] - this.slotCounts[1] - 1]] = 1;
			}

			this.navState[5] = 0;
			this.stateFlags[11] = false;
		}

		// All labels are unloaded so that the isLoaded() guards further down always assign fresh
		// text for this category.
		for (int i = 0; i < lengthOf(this.labels); i++) {
			if (this.labels[i].isLoaded()) {
				this.labels[i].unload();
			}
		}

		for (int i = 0; i < lengthOf(this.scrollPos); i++) {
			this.scrollPos[i] = 0;
		}

		for (int i = 0; i < lengthOf(this.scrollExtra); i++) {
			this.scrollExtra[i] = 0;
		}

		for (int i = 0; i < lengthOf(this.bonusOrder); i++) {
			this.bonusOrder[i] = 0;
		}

		// A unit counts toward a category only when progress, at the index in its unitData column
		// 15, has reached its column 0 value. Its category is then copied from column 13. The same
		// progress test guards buying, cost display and drawing later on.
		for (int i = 0; i < 28; i++) {
			if (progress[unitData[i][15]] >= unitData[i][0]) {
				this.bonusOrder[i] = unitData[i][13];
			}
		}

		boolean noBonus = true;

		for (int i = 0; i < 28; i++) {
			if (this.bonusOrder[i] != 0) {
				noBonus = false;
			}
		}

		// If no unit qualifies, category 1 is inserted so that at least one non-zero category
		// exists for the scan below.
		if (noBonus) {
			this.bonusOrder[0] = 1;
		}

		// Ascending bubble sort. Equal categories end up next to each other, so the distinct scan
		// can detect each new category by a rise in value.
		for (int j = 0; j < lengthOf(this.bonusOrder); j++) {
			for (int i = lengthOf(this.bonusOrder) - 1; i > j; i--) {
				if (this.bonusOrder[i] < this.bonusOrder[i - 1]) {
					int swap = this.bonusOrder[i];
					this.bonusOrder[i] = this.bonusOrder[i - 1];
					this.bonusOrder[i - 1] = swap;
				}
			}
		}

		// debugSkip forces category 1 here and again after the restore, and is cleared when the
		// method ends.
		if (debugSkip) {
			this.navState[3] = 1;
		}

		// Counts the distinct categories in bonusOrder, 0 included because lastValue starts at -1.
		// In stageType 0, every category except the current one (navState[3]) is written to slotOrder
		// in ascending order. These become the side cards.
		int offset = 0;
		int lastValue = -1;
		int orderIndex = 0;

		for (int j = 0; j < lengthOf(this.bonusOrder); j++) {
			if (this.bonusOrder[j] > lastValue) {
				lastValue = this.bonusOrder[j];

				if (this.navState[3] != this.bonusOrder[j]) {
					if (this.stageType == 0) {
						this.slotOrder[orderIndex] = this.bonusOrder[j];
					}

					orderIndex++;
				}

				offset++;
			}
		}

		// With stageType 1 or more, the saved navigation is restored before the side-card counts
		// are derived, so a restored navState[3] of 1 or more decides them. The entry just after
		// the navState copy holds scrollPos[0], which is the layout update5 writes before leaving
		// for step 999.
		if (this.stageType >= 1) {
			int c = 0;

			for (int i = 0; i < lengthOf(this.navState); i++) {
				this.navState[i] = this.savedState[i];
				c = i + 1;
			}

			this.scrollPos[0] = this.savedState[c];
		}

		// A non-zero category always gets slotCounts[0] = 2, which means one side cell on each
		// side. Category 0 uses the number of distinct categories counted above.
		if (this.navState[3] >= 1) {
			offset = 2;
		}

		cellWidth = 200;
		// slotCounts[0] is the cell index of card 0, and slotCounts[2] is the number of cells
		// after the last card, so scrollPos[0] = -(cellWidth * slotCounts[0]) centres card 0.
		// Example with bonusOrder holding 0, 1 and 2 in category 0: slotCounts[0] = 3,
		// slotCounts[2] = 2, scrollPos[0] = -600 and navState[0] = 3, with side cells 1 and 2 on
		// the left.
		this.slotCounts[0] = offset;
		offset--;
		this.slotCounts[2] = offset;
		this.scrollPos[0] = -(cellWidth * this.slotCounts[0]);
		this.navState[0] = this.slotCounts[0];
		this.navState[2] = 0;
		// With slotCounts[0] = 3 this stores 20000 + (-600 / 200) = 19997. update5 overwrites
		// navState[1] on every call with (cellWidth * 100 + scrollPos[0]) / cellWidth, which gives
		// 97 at -600.
		this.navState[1] = cellWidth * 100 + this.scrollPos[0] / cellWidth;

		// The second restore replaces the default scroll and navigation values just computed, so a
		// saved carousel position wins. slotCounts keep the values derived above.
		if (this.stageType >= 1) {
			int c = 0;

			for (int i = 0; i < lengthOf(this.navState); i++) {
				this.navState[i] = this.savedState[i];
				c = i + 1;
			}

			this.scrollPos[0] = this.savedState[c];
		}

		if (debugSkip) {
			this.navState[3] = 1;
		}

		// Collects the units of the current category that pass the progress test, each placed in
		// the first free slot of slotUnits, over exactly 28 unit rows. Units 16, 17, 26 and 27
		// also need, in that order, a non-zero specialUnitFlags[0], specialUnitFlag,
		// limitedUnitFlags[0] and limitedUnitFlags[1].
		for (int y = 0; y < 28; y++) {
			if (unitData[y][13] == this.navState[3] && progress[unitData[y][15]] >= unitData[y][0] && ((y != 17) || (this.specialUnitFlag != 0)) && ((y != 16) || (this.specialUnitFlags[0] != 0)) && ((y != 26) || (this.limitedUnitFlags[0] != 0)) && ((y != 27) || (this.limitedUnitFlags[1] != 0))) {
				for (int i = 0; i < lengthOf(this.slotUnits); i++) {
					if (this.slotUnits[i] == -1) {
						this.slotUnits[i] = y;
						break;
					}
				}
			}
		}

		// Bubble sort by unitData column 14. Filled slots sit before the -1 entries, and pairs
		// that touch a -1 are skipped, so the empty entries stay at the end and only the filled
		// prefix is reordered.
		for (int y = 0; y < lengthOf(this.slotUnits) - 1; y++) {
			for (int i = lengthOf(this.slotUnits) - 1; i > y; i--) {
				if (this.slotUnits[i] != -1 && this.slotUnits[i - 1] != -1) {
					if (unitData[this.slotUnits[i]][14] < unitData[this.slotUnits[i - 1]][14]) {
						int n = this.slotUnits[i];
						this.slotUnits[i] = this.slotUnits[i - 1];
						this.slotUnits[i - 1] = n;
					}
				}
			}
		}

		// Centres the card of unit 26 when it is present. Because debugSkip also forces category
		// 1, a leading card takes card index 0, so unit position y is card y + 1 and cell y + 1 +
		// slotCounts[0].
		if (debugSkip) {
			for (int y = 0; y < 28; y++) {
				if (this.slotUnits[y] == 26) {
					this.navState[0] = y + (this.slotCounts[0] + 1);
					break;
				}
			}

			this.scrollPos[0] = -(cellWidth * this.navState[0]);
		}

		int labelIndex;

		// Category 1 gets one leading card, titled sysNames[0], before its units.
		// countsBoundary[1] records that count, and labelIndex continues after it.
		if (this.navState[3] == 1) {
			this.countsBoundary[1] = 1;
			this.labels[0].setText(this.sysNames[0], "FONT_SYSTEM_BOLD", 30, 1);
			this.countsBoundary[0] = 0;
			this.slotIndex[0] = 1;
			this.slotCounts[1] = 0;
			labelIndex = 1;
		} else {
			this.countsBoundary[1] = 0;
			labelIndex = 0;
		}

		// Card titles go into labels in card order, using name set 0 or 1 of unitNames according
		// to unitLevelState. countsBoundary[0] ends one past the last unit. Outside category 0 the
		// last unit is also the last card, so slotCounts[1] and slotIndex[0] follow it.
		for (int a = 0; a < 28; a++) {
			if (this.slotUnits[a] != -1) {
				if (this.unitLevelState[this.slotUnits[a]] == 0) {
					this.labels[labelIndex].setText(this.unitNames[this.slotUnits[a]][0][0], "FONT_SYSTEM_BOLD", 30, 1);
				} else if (this.unitLevelState[this.slotUnits[a]] == 1) {
					this.labels[labelIndex].setText(this.unitNames[this.slotUnits[a]][1][0], "FONT_SYSTEM_BOLD", 30, 1);
				}

				this.countsBoundary[0] = labelIndex + 1;

				if (this.navState[3] >= 1) {
					this.slotIndex[0] = labelIndex + 1;
					this.slotCounts[1] = labelIndex;
				}

				labelIndex++;
			}
		}

		// Category 0 appends one card per upgradeNames row after the units and uses element 0 of
		// the row as the title. Elements 1 to 3 later fill the description lines.
		if (this.navState[3] == 0) {
			for (int a = labelIndex; a < lengthOf(this.upgradeNames) + labelIndex; a++) {
				this.labels[a].setText(this.upgradeNames[a - labelIndex][0], "FONT_SYSTEM_BOLD", 30, 1);
				this.slotIndex[0] = a + 1;
				this.slotCounts[1] = a;
			}
		}

		// Label layout from here on: card titles first, then the commonTexts, then three
		// description lines starting at slotIndex[3], the header at slotIndex[4], and the warning
		// text at slotIndex[5].
		this.slotIndex[2] = this.slotIndex[1] = this.slotIndex[0];

		for (int a = this.slotIndex[2]; a < lengthOf(commonTexts) + this.slotIndex[2]; a++) {
			this.labels[a].setText(commonTexts[a - this.slotIndex[2]], "FONT_SYSTEM_BOLD", 30, 1);
			this.slotIndex[3] = a + 1;
		}

		// Fills the three description labels for the card centred after the reset; navState[2] is
		// 0 unless it was restored. In unitNames[unit][form], element 0 is the title and elements
		// 1 to 3 are these lines, and upgradeNames rows use the same layout. Side cards use
		// elements 0 to 2 of categoryTexts row 0 in category 0 and of row 1 otherwise.
		if (this.navState[3] == 0) {
			if ((this.navState[2] > -1) && (this.navState[2] < this.slotCounts[1] + 1)) {
				if ((this.navState[2] >= this.countsBoundary[1]) && (this.navState[2] < this.countsBoundary[0])) {
					for (int y = this.slotIndex[3]; y < this.slotIndex[3] + 3; y++) {
						if (this.unitLevelState[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] == 0) {
							if ((this.navState[2] >= 0) && (this.navState[2] <= this.slotCounts[1]) && (!this.labels[y].isLoaded())) {
								this.labels[y].setText(this.unitNames[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][0][y - this.slotIndex[3] + 1], "FONT_SYSTEM_BOLD", 30, 1);
							}
						} else if ((this.unitLevelState[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] == 1) && (this.navState[2] >= 0) && (this.navState[2] <= this.slotCounts[1]) && (!this.labels[y].isLoaded())) {
							this.labels[y].setText(this.unitNames[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][1][y - this.slotIndex[3] + 1], "FONT_SYSTEM_BOLD", 30, 1);
						}

						this.slotIndex[4] = y + 1;
					}
				} else if (this.navState[2] - this.countsBoundary[0] >= 0) {
					for (int y = this.slotIndex[3]; y < this.slotIndex[3] + 3; y++) {
						if (!this.labels[y].isLoaded()) {
							this.labels[y].setText(this.upgradeNames[this.navState[2] - this.countsBoundary[0]][y - this.slotIndex[3] + 1], "FONT_SYSTEM_BOLD", 30, 1);
						}

						this.slotIndex[4] = y + 1;
					}
				}
			} else if (this.navState[3] == 0) {
				for (int y = this.slotIndex[3]; y < this.slotIndex[3] + 3; y++) {
					this.labels[y].setText(this.categoryTexts[0][y - this.slotIndex[3]], "FONT_SYSTEM_BOLD", 30, 1);
				}
			} else {
				for (int y = this.slotIndex[3]; y < this.slotIndex[3] + 3; y++) {
					this.labels[y].setText(this.categoryTexts[1][y - this.slotIndex[3]], "FONT_SYSTEM_BOLD", 30, 1);
				}
			}
		} else if (this.navState[3] >= 1) {
			// Outside category 0 the centred real card is either the leading card, described by
			// sysNames elements 1 to 3, or a unit.
			if ((this.navState[2] > -1) && (this.navState[2] < this.slotCounts[1] + 1)) {
				if (this.navState[2] < this.countsBoundary[1]) {
					for (int y = this.slotIndex[3]; y < this.slotIndex[3] + 3; y++) {
						if ((this.navState[2] >= 0) && (this.navState[2] <= this.slotCounts[1]) && (!this.labels[y].isLoaded())) {
							this.labels[y].setText(this.sysNames[y - this.slotIndex[3] + 1], "FONT_SYSTEM_BOLD", 30, 1);
						}

						this.slotIndex[4] = y + 1;
					}
				} else if (this.navState[2] < this.countsBoundary[0]) {
					for (int y = this.slotIndex[3]; y < this.slotIndex[3] + 3; y++) {
						if ((this.navState[2] >= 0) && (this.navState[2] <= this.slotCounts[1])) {
							if (this.unitLevelState[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] == 0) {
								if (!this.labels[y].isLoaded()) {
									this.labels[y].setText(this.unitNames[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][0][y - this.slotIndex[3] + 1], "FONT_SYSTEM_BOLD", 30, 1);
								}
							} else if ((this.unitLevelState[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] == 1) && (!this.labels[y].isLoaded())) {
								this.labels[y].setText(this.unitNames[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][1][y - this.slotIndex[3] + 1], "FONT_SYSTEM_BOLD", 30, 1);
							}
						}

						this.slotIndex[4] = y + 1;
					}
				}
			} else if (this.navState[3] == 0) {
				for (int y = this.slotIndex[3]; y < this.slotIndex[3] + 3; y++) {
					this.labels[y].setText(this.categoryTexts[0][y - this.slotIndex[3]], "FONT_SYSTEM_BOLD", 30, 1);
				}
			} else {
				for (int y = this.slotIndex[3]; y < this.slotIndex[3] + 3; y++) {
					this.labels[y].setText(this.categoryTexts[1][y - this.slotIndex[3]], "FONT_SYSTEM_BOLD", 30, 1);
				}
			}
		}

		// The header is set once here. In category 0, units use headerTexts[0], and upgrades are
		// grouped by their offset from countsBoundary[0]: offsets 0 to 2 use [1], 3 and 4 use [2],
		// 5 uses [3], and higher ones [4]. In other categories the leading card uses [7] and units
		// use [5]. refreshDescription applies the same mapping whenever the centred card changes.
		if (!this.labels[this.slotIndex[4]].isLoaded()) {
			if (this.navState[3] == 0) {
				if (this.navState[2] < this.countsBoundary[0]) {
					this.labels[this.slotIndex[4]].setText(this.headerTexts[0], "FONT_SYSTEM_BOLD", 30, 1);
				} else if ((this.navState[2] - this.countsBoundary[0] >= 0) && (this.navState[2] - this.countsBoundary[0] <= 2)) {
					this.labels[this.slotIndex[4]].setText(this.headerTexts[1], "FONT_SYSTEM_BOLD", 30, 1);
				} else if ((this.navState[2] - this.countsBoundary[0] >= 3) && (this.navState[2] - this.countsBoundary[0] <= 4)) {
					this.labels[this.slotIndex[4]].setText(this.headerTexts[2], "FONT_SYSTEM_BOLD", 30, 1);
				} else if (this.navState[2] - this.countsBoundary[0] == 5) {
					this.labels[this.slotIndex[4]].setText(this.headerTexts[3], "FONT_SYSTEM_BOLD", 30, 1);
				} else {
					this.labels[this.slotIndex[4]].setText(this.headerTexts[4], "FONT_SYSTEM_BOLD", 30, 1);
				}
			} else if (this.navState[2] < this.countsBoundary[1]) {
				this.labels[this.slotIndex[4]].setText(this.headerTexts[7], "FONT_SYSTEM_BOLD", 30, 1);
			} else {
				this.labels[this.slotIndex[4]].setText(this.headerTexts[5], "FONT_SYSTEM_BOLD", 30, 1);
			}
		}

		// The label after the header holds commonTexts[6]. While warnTimer is positive, draw4
		// shows it in yellow in place of the description.
		this.slotIndex[5] = this.slotIndex[4] + 1;

		if (!this.labels[this.slotIndex[5]].isLoaded()) {
			this.labels[this.slotIndex[5]].setText(commonTexts[6], "FONT_SYSTEM_BOLD", 30, 1);
		}

		// warnTimer and every timer array are cleared so that no press, popup or slide animation
		// carries over into the new layout.
		this.warnTimer = 0;

		for (int y = 0; y < lengthOf(this.velocity); y++) {
			this.velocity[y] = 0;
		}

		for (int y = 0; y < lengthOf(this.pressTimers); y++) {
			this.pressTimers[y] = 0;
		}

		for (int y = 0; y < lengthOf(this.holdCounts); y++) {
			this.holdCounts[y] = 0;
		}

		for (int y = 0; y < lengthOf(this.effectTimers); y++) {
			this.effectTimers[y] = 0;
		}

		for (int y = 0; y < lengthOf(this.popupTimers); y++) {
			this.popupTimers[y] = 0;
		}

		for (int y = 0; y < lengthOf(this.slideTimers); y++) {
			this.slideTimers[y] = 0;
		}

		for (int y = 0; y < lengthOf(this.fadeTimers); y++) {
			this.fadeTimers[y] = 0;
		}

		for (int y = 0; y < lengthOf(this.dialogTimers); y++) {
			this.dialogTimers[y] = 0;
		}

		// Only columns 0 and 1, width and height, are reset. Every cell takes the small 229 x 184
		// size, then cell 0 gets the full 328 x 263. update5 recomputes these values on every call
		// from scrollPos[0].
		for (int y = 0; y < lengthOf(cardSize); y++) {
			for (int i = 0; i < lengthOf(cardSize[y]); i++) {
				if (i == 0) {
					cardSize[y][i] = 229;
				} else if (i == 1) {
					cardSize[y][i] = 184;
				}
			}
		}

		cardSize[0][0] = 328;
		cardSize[0][1] = 263;

		// Each sprite slot is unloaded first, so the load that follows always runs and replaces
		// the previous visit's image. Sprites 6, 9 and 10 are kept when re-entering through the
		// category transition. Sprites 7 and 8 switch between the files numbered 22 and 23 for
		// category 0 and 26 and 27 otherwise.
		if (!this.transitioning[0]) {
			if (this.sprites[6].isLoaded()) {
				this.sprites[6].unload();
			}

			if (!this.sprites[6].isLoaded()) {
				this.sprites[6].load(ResourceLoader.load(StringUtil.format("img%03d.png", Integer.valueOf(21))), ResourceLoader.load(StringUtil.format("img%03d.imgcut", Integer.valueOf(21))));
			}
		}

		if (this.navState[3] == 0) {
			if (this.sprites[7].isLoaded()) {
				this.sprites[7].unload();
			}

			if (!this.sprites[7].isLoaded()) {
				this.sprites[7].load(ResourceLoader.load(StringUtil.format("img%03d.png", Integer.valueOf(22))), ResourceLoader.load(StringUtil.format("img%03d.imgcut", Integer.valueOf(22))));
			}

			if (this.sprites[8].isLoaded()) {
				this.sprites[8].unload();
			}

			if (!this.sprites[8].isLoaded()) {
				this.sprites[8].load(ResourceLoader.load(StringUtil.format("img%03d.png", Integer.valueOf(23))), ResourceLoader.load(StringUtil.format("img%03d.imgcut", Integer.valueOf(23))));
			}
		} else if (this.navState[3] >= 1) {
			if (this.sprites[7].isLoaded()) {
				this.sprites[7].unload();
			}

			if (!this.sprites[7].isLoaded()) {
				this.sprites[7].load(ResourceLoader.load(StringUtil.format("img%03d.png", Integer.valueOf(26))), ResourceLoader.load(StringUtil.format("img%03d.imgcut", Integer.valueOf(26))));
			}

			if (this.sprites[8].isLoaded()) {
				this.sprites[8].unload();
			}

			if (!this.sprites[8].isLoaded()) {
				this.sprites[8].load(ResourceLoader.load(StringUtil.format("img%03d.png", Integer.valueOf(27))), ResourceLoader.load(StringUtil.format("img%03d.imgcut", Integer.valueOf(27))));
			}
		}

		if (!this.transitioning[0]) {
			if (this.sprites[9].isLoaded()) {
				this.sprites[9].unload();
			}

			if (!this.sprites[9].isLoaded()) {
				this.sprites[9].load(ResourceLoader.load(StringUtil.format("img%03d.png", Integer.valueOf(28))), ResourceLoader.load(StringUtil.format("img%03d.imgcut", Integer.valueOf(28))));
			}

			if (this.sprites[10].isLoaded()) {
				this.sprites[10].unload();
			}

			if (!this.sprites[10].isLoaded()) {
				this.sprites[10].load(ResourceLoader.load(StringUtil.format("img%03d.png", Integer.valueOf(25))), ResourceLoader.load(StringUtil.format("img%03d.imgcut", Integer.valueOf(25))));
			}
		}

		// Card art goes into sprites[card + 11]. Leading cards share the g file for number 0. Unit
		// cards load the unit's _f file in form 0 and its _c file otherwise. Upgrade k loads its
		// _s_ file plus the ResourceLoader "lang" string, or the _sg_ variant once the upgrade is
		// at its cap. The caps match update5: upgrade 0 compares cardLevels[0] with maxLevel,
		// upgrade 1 compares cardLevels[2] with 10, and upgrade k from 2 up compares cardLevels[k
		// + 1] with maxLevel.
		for (int y = 0; y < this.slotCounts[1] + 1; y++) {
			if (this.sprites[y + 11].isLoaded()) {
				this.sprites[y + 11].unload();
			}

			if (y < this.countsBoundary[1]) {
				if (!this.sprites[y + 11].isLoaded()) {
					this.sprites[y + 11].load(ResourceLoader.load(StringUtil.format("udi%03d_g.png", Integer.valueOf(0))), ResourceLoader.load(StringUtil.format("udi%03d_g.imgcut", Integer.valueOf(0))));
				}
			} else if (y < this.countsBoundary[0]) {
				if (!this.sprites[y + 11].isLoaded()) {
					if (this.unitLevelState[this.slotUnits[y - this.countsBoundary[1]]] == 0) {
						this.sprites[y + 11].load(ResourceLoader.load(StringUtil.format("udi%03d_f.png", Integer.valueOf(this.slotUnits[y - this.countsBoundary[1]]))), ResourceLoader.load(StringUtil.format("udi%03d_f.imgcut", Integer.valueOf(this.slotUnits[y - this.countsBoundary[1]]))));
					} else {
						this.sprites[y + 11].load(ResourceLoader.load(StringUtil.format("udi%03d_c.png", Integer.valueOf(this.slotUnits[y - this.countsBoundary[1]]))), ResourceLoader.load(StringUtil.format("udi%03d_c.imgcut", Integer.valueOf(this.slotUnits[y - this.countsBoundary[1]]))));
					}
				}
			} else if (y - this.countsBoundary[0] == 0) {
				if (this.cardLevels[0] + 1 < maxLevel) {
					if (!this.sprites[y + 11].isLoaded()) {
						this.sprites[y + 11].load(ResourceLoader.load(StringUtil.format("udi%03d_s_%s.png", Integer.valueOf(y - this.countsBoundary[0]), ResourceLoader.load("lang"))), ResourceLoader.load(StringUtil.format("udi%03d_s_%s.imgcut", Integer.valueOf(y - this.countsBoundary[0]), ResourceLoader.load("lang"))));
					}
				} else {
					if (!this.sprites[y + 11].isLoaded()) {
						this.sprites[y + 11].load(ResourceLoader.load(StringUtil.format("udi%03d_sg_%s.png", Integer.valueOf(y - this.countsBoundary[0]), ResourceLoader.load("lang"))), ResourceLoader.load(StringUtil.format("udi%03d_sg_%s.imgcut", Integer.valueOf(y - this.countsBoundary[0]), ResourceLoader.load("lang"))));
					}
				}
			} else if (y - this.countsBoundary[0] == 1) {
				if (this.cardLevels[2] + 1 < 10) {
					if (!this.sprites[y + 11].isLoaded()) {
						this.sprites[y + 11].load(ResourceLoader.load(StringUtil.format("udi%03d_s_%s.png", Integer.valueOf(y - this.countsBoundary[0]), ResourceLoader.load("lang"))), ResourceLoader.load(StringUtil.format("udi%03d_s_%s.imgcut", Integer.valueOf(y - this.countsBoundary[0]), ResourceLoader.load("lang"))));
					}
				} else {
					if (!this.sprites[y + 11].isLoaded()) {
						this.sprites[y + 11].load(ResourceLoader.load(StringUtil.format("udi%03d_sg_%s.png", Integer.valueOf(y - this.countsBoundary[0]), ResourceLoader.load("lang"))), ResourceLoader.load(StringUtil.format("udi%03d_sg_%s.imgcut", Integer.valueOf(y - this.countsBoundary[0]), ResourceLoader.load("lang"))));
					}
				}
			} else {
				if (this.cardLevels[y - this.countsBoundary[0] + 1] + 1 < maxLevel) {
					if (!this.sprites[y + 11].isLoaded()) {
						this.sprites[y + 11].load(ResourceLoader.load(StringUtil.format("udi%03d_s_%s.png", Integer.valueOf(y - this.countsBoundary[0]), ResourceLoader.load("lang"))), ResourceLoader.load(StringUtil.format("udi%03d_s_%s.imgcut", Integer.valueOf(y - this.countsBoundary[0]), ResourceLoader.load("lang"))));
					}
				} else {
					if (!this.sprites[y + 11].isLoaded()) {
						this.sprites[y + 11].load(ResourceLoader.load(StringUtil.format("udi%03d_sg_%s.png", Integer.valueOf(y - this.countsBoundary[0]), ResourceLoader.load("lang"))), ResourceLoader.load(StringUtil.format("udi%03d_sg_%s.imgcut", Integer.valueOf(y - this.countsBoundary[0]), ResourceLoader.load("lang"))));
					}
				}
			}
		}

		// Interaction state is cleared last. transitioning[0] in particular had to stay set until
		// the sprite loading above had read it.
		this.costDisplay = 0;
		this.transitioning[0] = false;
		this.dragging = false;
		this.popupOpen = false;
		this.roundEnded = false;
		this.resetMode(true);

		for (int y = 0; y < lengthOf(this.noticeStates); y++) {
			if (this.noticeStates[y] == 1) {
				this.noticeStates[y] = 2;
			}
		}

		// debugSkip only lasts for one reset.
		debugSkip = false;
	}

	/**
	 * Advances the carousel by one step, in a fixed order: momentum and clamping, then dragging or
	 * snapping, cell-change ticks, deriving navState from scrollPos[0], press animations and their
	 * actions, cost display, the form blink, the slide animations, the counters, and finally the
	 * card sizes that draw4 uses. It returns true unless it hands off this call.
	 */
	boolean update5() {
		this.scrollPos[0] += this.velocity[0];
		this.scrollPos[1] -= this.velocity[0];
		// Velocity loses a tenth on each call, truncated toward zero: 30 becomes 27, 24, 21, 18,
		// 16, 14, 12, 10, 9, 8, 7. Once the finger is up, anything below 8 is set to 0 so snapping
		// can begin.
		this.velocity[0] = (int) (this.velocity[0] * 0.9D);

		// The larger bound is cellWidth / 2 - cellWidth - 20 = -120, where cell 1 is centred; cell
		// 0 is never drawn. The smaller bound is -(cellWidth * (slotCounts[0] + slotCounts[1] +
		// slotCounts[2]) + 80). With slotCounts 3, 14 and 2 that is -3880, where the last cell,
		// 19, is centred. Hitting either bound stops the motion and resets scrollPos[1] to
		// cellWidth * 100.
		if (this.scrollPos[0] >= cellWidth / 2 - cellWidth - 20) {
			this.scrollPos[0] = (cellWidth / 2 - cellWidth - 20);
			this.scrollPos[1] = cellWidth * 100;
			this.velocity[0] = 0;
		} else if (this.scrollPos[0] < -(cellWidth * (this.slotCounts[0] + this.slotCounts[1] + this.slotCounts[2]) + cellWidth / 2 - 20)) {
			this.scrollPos[0] = (-(cellWidth * (this.slotCounts[0] + this.slotCounts[1] + this.slotCounts[2]) + cellWidth / 2 - 20));
			this.velocity[0] = 0;
			this.scrollPos[1] = cellWidth * 100;
		}

		// Dragging is read only while no slide, transition, blink or lock is active and neither
		// the main nor the toggle press animation is running. A movement of less than 10 pixels
		// from lastX() does not start a drag, so a steady tap keeps velocity at 0. Once dragging
		// starts it lasts until release, and the per-call finger movement becomes the velocity.
		if ((isTouching()) && (!this.stateFlags[0]) && (!this.stateFlags[1]) && (!this.stateFlags[11]) && (!this.stateFlags[13]) && (!this.transitioning[0]) && (!this.transitioning[1]) && (!this.blinking) && (this.pressTimers[1] == 0) && (!this.locked) && (this.pressTimers[0] == 0)) {
			if ((touchX() - lastX() > -10) && (touchX() - lastX() < 10) && (!this.dragging)) {
				this.velocity[0] = 0;
			} else {
				this.dragging = true;
			}

			if (this.dragging) {
				this.velocity[0] = (touchX() - lastX());

				// stateFlags[9] marks that the current touch has scrolled. The action block and
				// the tap and highlight checks below ignore input while it is set. It is cleared
				// after release, once hasTapReady() is false.
				if ((this.velocity[0] != 0) && (!this.stateFlags[9])) {
					this.stateFlags[9] = true;
					this.warnTimer = 0;
				}
			}
		} else {
			this.dragging = false;

			// Snapping starts once the speed in either direction is below 8. Java's % keeps the
			// sign of scrollPos[0], which is at most -120 here, so the remainder is 0 or negative,
			// and its size picks the nearer cell boundary.
			if (((this.velocity[0] >= 0) && (this.velocity[0] < 8)) || ((this.velocity[0] > -8) && (this.velocity[0] <= 0))) {
				this.velocity[0] = 0;

				if (this.scrollPos[0] % cellWidth != 0) {
					// Past the half-cell mark, the position moves a quarter of the remaining gap
					// further negative on each call, and the +4 keeps each step at least one
					// pixel. Example: -750 has remainder -150, so it steps (-150 + 204) / 4 = 13
					// to -763, then -773, and later -798, -799 and -800. There the remainder is 0
					// and snapping stops.
					if (-this.scrollPos[0] % cellWidth >= cellWidth / 2) {
						this.scrollPos[0] -= (this.scrollPos[0] % cellWidth + cellWidth + 4) / 4;

						if ((this.scrollPos[0] % cellWidth + cellWidth + 4) / 4 == 0) {
							this.scrollPos[0] = ((this.scrollPos[0] / cellWidth - 1) * cellWidth);
						}
					} else {
						// Otherwise the position glides back toward the boundary nearer zero: -650
						// has remainder -50 and moves by (-50 - 4) / 4 = -13, giving -637. The -4
						// likewise keeps each step at least one pixel, so the glide ends exactly
						// on -600.
						this.scrollPos[0] -= (this.scrollPos[0] % cellWidth - 4) / 4;

						if ((this.scrollPos[0] % cellWidth - 4) / 4 == 0) {
							this.scrollPos[0] = (this.scrollPos[0] / cellWidth * cellWidth);
						}
					}
				}
			}

			if (!hasTapReady()) {
				this.stateFlags[9] = false;
			}
		}

		// The cell-change ticks compare navState[0] and navState[1] with the new scroll position
		// before those values are updated just below; if this block ran after the updates, no
		// change would ever be seen. When the carousel comes to rest exactly on a cell, one tick
		// plays, and touchHeld[3] stops it repeating until the carousel moves again.
		if ((!this.stateFlags[0]) && (!this.stateFlags[1]) && (!this.stateFlags[13]) && (!this.transitioning[0]) && (!this.transitioning[1]) && (!this.locked) && (this.pressTimers[0] == 0)) {
			if (this.velocity[0] < 0) {
				if (this.navState[0] != -(this.scrollPos[0] / cellWidth)) {
					SoundManager.getInstance().playDefault(10);
				}

				this.touchHeld[3] = false;
			} else if (this.velocity[0] > 0) {
				if (this.navState[1] != (cellWidth * 100 + this.scrollPos[0]) / cellWidth) {
					SoundManager.getInstance().playDefault(10);
				}

				this.touchHeld[3] = false;
			} else if ((this.scrollPos[0] % cellWidth == 0) && (this.velocity[0] == 0) && (!this.touchHeld[3])) {
				SoundManager.getInstance().playDefault(10);
				this.touchHeld[3] = true;
			}
		}

		// navState[0] is -scrollPos[0] / cellWidth with truncating division, so both -650 and -750
		// give 3. navState[1] adds cellWidth * 100 before dividing, so -650 gives 19350 / 200 =
		// 96.
		if (this.navState[0] != -(this.scrollPos[0] / cellWidth)) {
			this.navState[0] = -(this.scrollPos[0] / cellWidth);
		}

		if (this.navState[1] != (cellWidth * 100 + this.scrollPos[0]) / cellWidth) {
			this.navState[1] = ((cellWidth * 100 + this.scrollPos[0]) / cellWidth);
		}

		// navState[2] is the centred card, counted from card 0 and rounded to the nearer cell.
		// With slotCounts[0] = 3, -650 is 50 past cell 3 and gives 0, while -750 is 150 past and
		// gives 4 - 3 = 1. refreshDescription runs only when the value changes.
		if (-this.scrollPos[0] % cellWidth >= cellWidth / 2) {
			if (this.navState[0] + 1 - this.slotCounts[0] != this.navState[2]) {
				this.navState[2] = (this.navState[0] + 1 - this.slotCounts[0]);
				refreshDescription();
			}
		} else if (this.navState[0] - this.slotCounts[0] != this.navState[2]) {
			this.navState[2] = (this.navState[0] - this.slotCounts[0]);
			refreshDescription();
		}

		// counters[5] is the alpha of the white flash that draw4 lays over the card flagged in
		// selectedFlags. From 255 it reaches 0 after 26 calls.
		this.counters[5] -= 10;

		if (this.counters[5] <= 0) {
			this.counters[5] = 0;
		}

		// Actions run only when no slide, transition, lock or blink is active and the current
		// touch has not scrolled. The press timers are checked in a fixed order and only the first
		// running one advances, so one press animation runs at a time. When a timer passes the
		// last index of pressFrames, it resets to 0 and performs its action.
		if ((!this.stateFlags[0]) && (!this.stateFlags[1]) && (!this.stateFlags[13]) && (!this.stateFlags[9]) && (!this.transitioning[0]) && (!this.transitioning[1]) && (!this.locked) && (!this.blinking)) {
			if (this.pressTimers[0] >= 1) {
				this.pressTimers[0]++;

				if (this.pressTimers[0] > lengthOf(this.pressFrames) - 1) {
					this.pressTimers[0] = 0;

					// The purchase or level-up for the centred card happens here, when the press
					// animation ends, not on the tap. The tap handler already decided whether to
					// start the animation, and some caps, such as maxLevel for units and upgrade
					// 0, are checked only there.
					if ((this.navState[2] >= 0) && (this.navState[2] <= this.slotCounts[1])) {
						// Leading card: with enough score and freeFlag at 0, the card is flagged,
						// selectedCard becomes 1 and popup 0 opens. No score is deducted here.
						if (this.navState[2] < this.countsBoundary[1]) {
							if (this.score >= baseCost) {
								if (this.freeFlag == 0) {
									releaseInput();
									for (int y = 0; y < lengthOf(this.selectedFlags); y++) {
										this.selectedFlags[y] = 0;
									}
									this.selectedFlags[this.navState[2]] = 1;
									this.counters[5] = 255;
									this.selectedCard = 1;
									this.roundEnded = true;
									this.popupId = 0;

									return false;
								}
							} else if (this.slotUnlockA >= 1) {
								releaseInput();
								this.roundEnded = true;
								this.popupId = 99;

								return false;
							}
						} else if (this.navState[2] < this.countsBoundary[0]) {
							// A unit is acted on only while it still passes the progress test used
							// in resetStage2.
							if (progress[unitData[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][15]] >= unitData[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][0]) {
								if (this.purchased[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] == 0) {
									// Category 0 buys directly from score. The price is unitData
									// column 1, the unit is marked purchased, and when freeFlagB
									// is 0 it is also added to ownedIds as unit + 2 in the first
									// -1 entry.
									if (this.navState[3] == 0) {
										if (this.score >= unitData[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][1]) {
											this.score -= unitData[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][1];
											this.purchased[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] = 1;

											if (this.freeFlagB == 0) {
												for (int y = 0; y < lengthOf(this.ownedIds); y++) {
													if (this.ownedIds[y] == -1) {
														this.ownedIds[y] = (this.slotUnits[this.navState[2] - this.countsBoundary[1]] + 2);
														break;
													}
												}

												// keep the owned list in ascending order
												for (int y = 0; y < lengthOf(this.ownedIds); y++) {
													// A swap happens only when a later non-empty entry
													// is smaller. After each swap the scan starts again
													// from the second entry, and -1 entries never take
													// part.
													if (this.ownedIds[y] != -1) {
														int i = 0;
														while (i < lengthOf(this.ownedIds)) {
															if ((this.ownedIds[i] != -1) && (y != i) && (y < i) && (this.ownedIds[y] > this.ownedIds[i])) {
																this.scratch[0] = this.ownedIds[i];
																this.ownedIds[i] = this.ownedIds[y];
																this.ownedIds[y] = this.scratch[0];
																y = 0;
																break;
															}
															i++;
														}
													}
												}
											}

											// Every purchase or level-up clears all selectedFlags
											// and flags only the centred card. Together with
											// counters[5] = 255, this starts draw4's flash on that
											// card.
											for (int y = 0; y < lengthOf(this.selectedFlags); y++) {
												this.selectedFlags[y] = 0;
											}

											this.selectedFlags[this.navState[2]] = 1;
											this.counters[5] = 255;

											// Only purchased[0] to purchased[8] are checked. Once
											// all nine are bought, popup 8 opens after the labels
											// are refreshed.
											boolean anyUnpurchased = false;
											for (int i = 0; i < 9; i++) {
												if (this.purchased[i] == 0) {
													anyUnpurchased = true;
												}
											}

											refreshSlots();
											if (!anyUnpurchased) {
												releaseInput();
												this.roundEnded = true;
												this.popupId = 8;

												return false;
											}
										} else if (this.slotUnlockA >= 1) {
											releaseInput();
											this.roundEnded = true;
											this.popupId = 99;

											return false;
										}
									} else if ((unitData[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][12] == 0) && (this.score >= unitData[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][1])) {
										this.score -= unitData[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][1];
										if (this.freeFlagB == 0) {
											releaseInput();
											this.roundEnded = true;
											this.popupId = 0;
											this.freeFlagB = 1;
											this.purchased[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] = 1;
											this.selectedCard = 0;
											refreshSlots();
											for (int y = 0; y < lengthOf(this.selectedFlags); y++) {
												this.selectedFlags[y] = 0;
											}

											this.selectedFlags[this.navState[2]] = 1;
											this.counters[5] = 255;

											return false;
										}

										this.purchased[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] = 1;
										refreshSlots();
										for (int y = 0; y < lengthOf(this.selectedFlags); y++) {
											this.selectedFlags[y] = 0;
										}

										this.selectedFlags[this.navState[2]] = 1;
										this.counters[5] = 255;
									} else if (unitData[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][12] >= 1) {
										if (this.coins >= unitData[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][1]) {
											releaseInput();
											this.roundEnded = true;
											this.popupId = 2;

											return false;
										}
										releaseInput();
										this.roundEnded = true;
										this.popupId = 1;

										return false;
									}
								} else if (this.score >= unitData[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][(this.unitLevels[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] + 1) % 10 + 2] * ((this.unitLevels[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] + 1) / 10 + 1)) {
									// The level-up cost of an owned unit is column (next level %
									// 10) + 2 of its unitData row, times (next level / 10 + 1),
									// where next level is unitLevels + 1. Columns 2 to 11 thus
									// form a repeating ten-step price cycle whose multiplier grows
									// every ten levels. Example: unitLevels 12 gives next level
									// 13, column 5 and multiplier 2.
									this.score -= unitData[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][(this.unitLevels[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] + 1) % 10 + 2] * ((this.unitLevels[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] + 1) / 10 + 1);
									this.unitLevels[this.slotUnits[this.navState[2] - this.countsBoundary[1]]]++;

									// When the stored level reaches 9, so the shown level is 10,
									// the unit switches to form 1. Its card art is reloaded from
									// the _c file, and its title and description labels take
									// unitNames row 1. The first time this happens, popup 10
									// opens.
									if (this.unitLevels[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] + 1 == 10) {
										this.unitLevelState[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] = 1;

										if (this.sprites[this.navState[2] + 11].isLoaded()) {
											this.sprites[this.navState[2] + 11].unload();
										}

										if (!this.sprites[this.navState[2] + 11].isLoaded()) {
											if (this.unitLevelState[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] == 0) {
												this.sprites[this.navState[2] + 11].load(ResourceLoader.load(StringUtil.format("udi%03d_f.png", Integer.valueOf(this.slotUnits[this.navState[2] - this.countsBoundary[1]]))), ResourceLoader.load(StringUtil.format("udi%03d_f.imgcut", Integer.valueOf(this.slotUnits[this.navState[2] - this.countsBoundary[1]]))));
											} else {
												this.sprites[this.navState[2] + 11].load(ResourceLoader.load(StringUtil.format("udi%03d_c.png", Integer.valueOf(this.slotUnits[this.navState[2] - this.countsBoundary[1]]))), ResourceLoader.load(StringUtil.format("udi%03d_c.imgcut", Integer.valueOf(this.slotUnits[this.navState[2] - this.countsBoundary[1]]))));
											}
										}

										// labels[navState[2]] is the centred card's title, because
										// titles occupy labels 0 to slotCounts[1] in card order.
										this.labels[this.navState[2]].setText(this.unitNames[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][1][0], "FONT_SYSTEM_BOLD", 30, 1);

										for (int y = this.slotIndex[3]; y < this.slotIndex[3] + 3; y++) {
											if (this.unitLevelState[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] == 1) {
												this.labels[y].setText(this.unitNames[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][1][y - this.slotIndex[3] + 1], "FONT_SYSTEM_BOLD", 30, 1);
											}
										}

										for (int y = 0; y < lengthOf(this.selectedFlags); y++) {
											this.selectedFlags[y] = 0;
										}

										this.selectedFlags[this.navState[2]] = 1;
										this.counters[5] = 255;

										if (this.shownNotices[1] == 0) {
											releaseInput();
											this.roundEnded = true;
											this.popupId = 10;
											this.shownNotices[1] = 1;
											refreshSlots();

											return false;
										}
									} else {
										for (int y = 0; y < lengthOf(this.selectedFlags); y++) {
											this.selectedFlags[y] = 0;
										}

										this.selectedFlags[this.navState[2]] = 1;
										this.counters[5] = 255;
									}
									refreshSlots();
								} else if (this.slotUnlockA >= 1) {
									releaseInput();
									this.roundEnded = true;
									this.popupId = 99;

									return false;
								}
							}
						} else if (this.navState[2] - this.countsBoundary[0] == 0) {
							// Upgrade 0 uses costTable row 0 with the same cycle: entry (level +
							// 1) % 10 times ((level + 1) / 10 + 1), so cardLevels[0] = 19 reads
							// entry 0 times 3. cardLevels[1] is advanced together with
							// cardLevels[0], which is why upgrade k from 1 up reads cardLevels[k +
							// 1]. At maxLevel the card art switches to the _sg variant.
							if (this.score >= costTable[0][(this.cardLevels[0] + 1) % 10] * ((this.cardLevels[0] + 1) / 10 + 1)) {
								this.score -= (costTable[0][(this.cardLevels[0] + 1) % 10] * ((this.cardLevels[0] + 1) / 10 + 1));
								this.cardLevels[0]++;
								this.cardLevels[1]++;

								if (this.cardLevels[0] + 1 >= maxLevel) {
									if (this.sprites[this.navState[2] + 11].isLoaded()) {
										this.sprites[this.navState[2] + 11].unload();
									}

									if (!this.sprites[this.navState[2] + 11].isLoaded()) {
										this.sprites[this.navState[2] + 11].load(ResourceLoader.load(StringUtil.format("udi%03d_sg_%s.png", Integer.valueOf(this.navState[2] - this.countsBoundary[0]), ResourceLoader.load("lang"))), ResourceLoader.load(StringUtil.format("udi%03d_sg_%s.imgcut", Integer.valueOf(this.navState[2] - this.countsBoundary[0]), ResourceLoader.load("lang"))));
									}
								}

								for (int y = 0; y < lengthOf(this.selectedFlags); y++) {
									this.selectedFlags[y] = 0;
								}

								this.selectedFlags[this.navState[2]] = 1;
								this.counters[5] = 255;
								refreshSlots();
							} else if (this.slotUnlockA >= 1) {
								releaseInput();
								this.roundEnded = true;
								this.popupId = 99;

								return false;
							}
						} else if (this.navState[2] - this.countsBoundary[0] >= 1) {
							// Upgrade 1 is capped at 10, both here and in the tap handler; the
							// other upgrades use maxLevel.
							if (this.navState[2] - this.countsBoundary[0] == 1) {
								if (this.cardLevels[2] + 1 < 10) {
									if (this.score >= costTable[this.navState[2] - this.countsBoundary[0]][(this.cardLevels[this.navState[2] - this.countsBoundary[0] + 1] + 1) % 10] * ((this.cardLevels[this.navState[2] - this.countsBoundary[0] + 1] + 1) / 10 + 1)) {
										this.score -= costTable[this.navState[2] - this.countsBoundary[0]][(this.cardLevels[this.navState[2] - this.countsBoundary[0] + 1] + 1) % 10] * ((this.cardLevels[this.navState[2] - this.countsBoundary[0] + 1] + 1) / 10 + 1);
										this.cardLevels[this.navState[2] - this.countsBoundary[0] + 1]++;

										if (this.cardLevels[this.navState[2] - this.countsBoundary[0] + 1] + 1 >= 10) {
											if (this.sprites[this.navState[2] + 11].isLoaded()) {
												this.sprites[this.navState[2] + 11].unload();
											}

											if (!this.sprites[this.navState[2] + 11].isLoaded()) {
												this.sprites[this.navState[2] + 11].load(ResourceLoader.load(StringUtil.format("udi%03d_sg_%s.png", Integer.valueOf(this.navState[2] - this.countsBoundary[0]), ResourceLoader.load("lang"))), ResourceLoader.load(StringUtil.format("udi%03d_sg_%s.imgcut", Integer.valueOf(this.navState[2] - this.countsBoundary[0]), ResourceLoader.load("lang"))));
											}
										}

										for (int y = 0; y < lengthOf(this.selectedFlags); y++) {
											this.selectedFlags[y] = 0;
										}

										this.selectedFlags[this.navState[2]] = 1;
										this.counters[5] = 255;
										refreshSlots();
									} else if (this.slotUnlockA >= 1) {
										releaseInput();
										this.roundEnded = true;
										this.popupId = 99;

										return false;
									}
								}
							} else if (this.score >= costTable[this.navState[2] - this.countsBoundary[0]][(this.cardLevels[this.navState[2] - this.countsBoundary[0] + 1] + 1) % 10] * ((this.cardLevels[this.navState[2] - this.countsBoundary[0] + 1] + 1) / 10 + 1)) {
								this.score -= costTable[this.navState[2] - this.countsBoundary[0]][(this.cardLevels[this.navState[2] - this.countsBoundary[0] + 1] + 1) % 10] * ((this.cardLevels[this.navState[2] - this.countsBoundary[0] + 1] + 1) / 10 + 1);
								this.cardLevels[this.navState[2] - this.countsBoundary[0] + 1]++;

								if (this.cardLevels[this.navState[2] - this.countsBoundary[0] + 1] + 1 >= maxLevel) {
									if (this.sprites[this.navState[2] + 11].isLoaded()) {
										this.sprites[this.navState[2] + 11].unload();
									}

									if (!this.sprites[this.navState[2] + 11].isLoaded()) {
										this.sprites[this.navState[2] + 11].load(ResourceLoader.load(StringUtil.format("udi%03d_sg_%s.png", Integer.valueOf(this.navState[2] - this.countsBoundary[0]), ResourceLoader.load("lang"))), ResourceLoader.load(StringUtil.format("udi%03d_sg_%s.imgcut", Integer.valueOf(this.navState[2] - this.countsBoundary[0]), ResourceLoader.load("lang"))));
									}
								}

								// bonus sums upgradeRates[10] * upgradeTable[i][10] / 100 for i
								// from 0 to 9, dividing each term on its own, so a term of 50 * 3
								// contributes 1, not 1.5. It raises the stamina cap below.
								int bonus = 0;
								for (int i = 0; i < 10; i++) {
									bonus += this.upgradeRates[10] * this.upgradeTable[i][10] / 100;
								}

								// Levelling upgrade 9, the one that reads cardLevels[10], also
								// adds 10 stamina, capped at baseLimit[10] + cardLevels[10] * 10 +
								// bonus using the level just raised. Example: a base of 100,
								// cardLevels[10] now 3 and bonus 5 give a cap of 135, so stamina
								// 130 becomes 135 instead of 140.
								if (this.navState[2] - this.countsBoundary[0] + 1 == 10) {
									this.stamina += 10;

									if (this.stamina >= baseLimit[10] + this.cardLevels[10] * 10 + bonus) {
										this.stamina = bonus + (baseLimit[10] + this.cardLevels[10] * 10);
									}

									if (this.penalty <= 0) {
										this.penalty = 0;
									}
								}

								for (int y = 0; y < lengthOf(this.selectedFlags); y++) {
									this.selectedFlags[y] = 0;
								}

								this.selectedFlags[this.navState[2]] = 1;
								this.counters[5] = 255;
								refreshSlots();
							} else if (this.slotUnlockA >= 1) {
								releaseInput();
								this.roundEnded = true;
								this.popupId = 99;

								return false;
							}
						}
					}
				}
			} else if (this.pressTimers[1] >= 1) {
				// When the toggle button's press animation ends, it starts the blink that swaps
				// the unit's form.
				this.pressTimers[1]++;

				if (this.pressTimers[1] > lengthOf(this.pressFrames) - 1) {
					this.pressTimers[1] = 0;
					this.blinking = true;
				}
			} else if (this.pressTimers[2] >= 1) {
				// A side-card press starts the category transition only if navState[2] +
				// navState[5] lies outside the real cards. resetStage2 reads the same sum on
				// re-entry.
				this.pressTimers[2]++;

				if (this.pressTimers[2] > lengthOf(this.pressFrames) - 1) {
					this.pressTimers[2] = 0;

					if ((this.navState[2] + this.navState[5] <= -1) || (this.navState[2] + this.navState[5] >= this.slotCounts[1] + 1)) {
						this.transitioning[0] = true;
					}
				}
			} else if (this.pressTimers[5] >= 1) {
				// The rect 5 button's press ends by starting the closing slide through
				// stateFlags[1], which sets stepKind 5 when it finishes.
				this.pressTimers[5]++;
				this.stateFlags[10] = true;

				if (this.pressTimers[5] > lengthOf(this.pressFrames) - 1) {
					this.pressTimers[5] = 0;
					this.stateFlags[1] = true;
				}
			} else if (this.pressTimers[13] >= 1) {
				// The rect 13 and rect 15 presses both end by starting the step-999 exit through
				// stateFlags[13]. They differ only in the startMode value stored at tap time.
				this.pressTimers[13]++;

				if (this.pressTimers[13] > lengthOf(this.pressFrames) - 1) {
					this.pressTimers[13] = 0;

					if (this.slotUnlockA >= 1) {
						this.stateFlags[13] = true;
					}
				}
			} else if (this.pressTimers[14] >= 1) {
				// Rect 14: the first completed press only sets bonusCounts[8], starts the
				// tutorial, clears bonusFlags and sets music volume 50. After that, 900000 coins
				// or more opens popup 10000; otherwise a request of type 0 is queued through
				// requestPending.
				this.pressTimers[14]++;

				if (this.pressTimers[14] > lengthOf(this.pressFrames) - 1) {
					this.pressTimers[14] = 0;

					if (this.bonusCounts[8] == 0) {
						releaseInput();
						this.bonusCounts[8] = 1;
						this.tutorialActive = true;

						for (int i = 0; i < lengthOf(this.bonusFlags); i++) {
							this.bonusFlags[i] = 0;
						}

						SoundManager.getInstance().setMusicVolume(50);

						return false;
					}

					if (this.coins >= 900000) {
						releaseInput();
						this.roundEnded = true;
						this.popupId = 10000;

						return false;
					}
					releaseInput();
					this.requestType = 0;
					this.requestPending = true;

					return false;
				}
			} else if (this.pressTimers[15] >= 1) {
				this.pressTimers[15]++;

				if (this.pressTimers[15] > lengthOf(this.pressFrames) - 1) {
					this.pressTimers[15] = 0;

					if (this.slotUnlockA >= 1) {
						this.stateFlags[13] = true;
					}
				}
			} else {
				// No press animation is running, so this branch handles highlights and new taps.
				// Each touchHeld entry lets sound 10 play once when a touch first rests on a
				// control and is cleared when the touch leaves, whether or not a tap is later
				// accepted. This first one covers a centred side card.
				if (((this.navState[2] > -1) && (this.navState[2] < this.slotCounts[1] + 1)) || (!isTouching()) || (!hitTest(screenWidth() / 2 - cardSize[this.navState[0]][0] / 2 + cellWidth * this.navState[0] + this.scrollPos[0] - (328 - cardSize[this.navState[0]][0]), 347 - cardSize[this.navState[0]][1], cardSize[this.navState[0]][0], cardSize[this.navState[0]][1]))) {
					this.touchHeld[2] = false;
				} else if (!this.touchHeld[2]) {
					SoundManager.getInstance().playDefault(10);
					this.touchHeld[2] = true;
				}

				// The main button highlights only for a unit or upgrade card that is still below
				// its cap. Leading cards never highlight here.
				if ((isTouching()) && (hitTest(this.buttonRects[0][0], this.buttonRects[0][1], this.buttonRects[0][2], this.buttonRects[0][3]))) {
					if (((this.touchHeld[0]) || ((this.navState[2] > -1) && (this.navState[2] < this.slotCounts[1] + 1))) && (!this.touchHeld[0]) && (this.navState[2] >= 0) && (this.navState[2] <= this.slotCounts[1]) && (this.navState[2] >= this.countsBoundary[1])) {
						if (this.navState[2] < this.countsBoundary[0]) {
							if ((progress[unitData[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][15]] >= unitData[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][0]) && (this.unitLevels[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] + 1 < maxLevel)) {
								SoundManager.getInstance().playDefault(10);
								this.touchHeld[0] = true;
							}
						} else if (this.navState[2] - this.countsBoundary[0] == 0) {
							if (this.cardLevels[0] + 1 < maxLevel) {
								SoundManager.getInstance().playDefault(10);
								this.touchHeld[0] = true;
							}
						} else if (this.navState[2] - this.countsBoundary[0] == 1) {
							if (this.cardLevels[this.navState[2] - this.countsBoundary[0] + 1] + 1 < 10) {
								SoundManager.getInstance().playDefault(10);
								this.touchHeld[0] = true;
							}
						} else if (this.cardLevels[this.navState[2] - this.countsBoundary[0] + 1] + 1 < maxLevel) {
							SoundManager.getInstance().playDefault(10);
							this.touchHeld[0] = true;
						}
					}
				} else {
					this.touchHeld[0] = false;
				}

				// The toggle button is live only once progress[0] is at least 48, and only for a
				// unit card whose shown level is 10 or more, with the carousel at rest.
				if (progress[0] >= 48) {
					if ((isTouching()) && (hitTest(this.buttonRects[1][0], this.buttonRects[1][1], this.buttonRects[1][2], this.buttonRects[1][3]))) {
						if ((!this.touchHeld[1]) && (this.navState[2] >= this.countsBoundary[1]) && (this.navState[2] < this.countsBoundary[0]) && (this.navState[2] >= 0) && (this.navState[2] <= this.slotCounts[1]) && (this.unitLevels[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] + 1 >= 10) && (this.scrollPos[0] % cellWidth == 0) && (this.velocity[0] == 0)) {
							SoundManager.getInstance().playDefault(10);
							this.touchHeld[1] = true;
						}
					} else {
						this.touchHeld[1] = false;
					}
				}

				if ((isTouching()) && (hitTest(this.buttonRects[5][0], this.buttonRects[5][1], this.buttonRects[5][2], this.buttonRects[5][3]))) {
					if ((!this.stateFlags[9]) && (!this.touchHeld[5])) {
						SoundManager.getInstance().playDefault(10);
						this.touchHeld[5] = true;
					}
				} else {
					this.touchHeld[5] = false;
				}

				// Tapping the card left of centre starts a side-card press with navState[5] = -1.
				// The centred card must be card 0 or a side card, and navState[0] must be at least
				// 2, so the tapped neighbour is always a side cell from 1 up. The hit rect follows
				// draw4's placement of that neighbour.
				if ((this.pressTimers[2] == 0) && (this.navState[0] - 2 >= 0) && (this.navState[2] <= 0) && (this.scrollPos[0] % cellWidth == 0) && (this.velocity[0] == 0) && (!this.stateFlags[9]) && (hasTapReady()) && (hitTest(screenWidth() / 2 - cardSize[this.navState[0] - 1][0] / 2 + cellWidth * (this.navState[0] - 1) + this.scrollPos[0] - (328 - cardSize[this.navState[0] - 1][0] + (328 - cardSize[this.navState[0] - 1 + 1][0]) / 2), 347 - cardSize[this.navState[0] - 1][1], cardSize[this.navState[0] - 1][0], cardSize[this.navState[0] - 1][1]))) {
					this.pressTimers[2]++;
					this.navState[5] = -1;
					this.stateFlags[11] = true;
					SoundManager.getInstance().playDefault(11);
				}

				// The mirror case on the right: the centred card must be the last real card or a
				// side card, and navState[5] = 1 marks the right neighbour.
				if ((this.pressTimers[2] == 0) && (this.navState[0] - 2 <= this.slotCounts[1]) && (this.navState[2] >= this.slotCounts[1]) && (this.scrollPos[0] % cellWidth == 0) && (this.velocity[0] == 0) && (!this.stateFlags[9]) && (hasTapReady()) && (hitTest(screenWidth() / 2 - cardSize[this.navState[0] + 1][0] / 2 + cellWidth * (this.navState[0] + 1) + this.scrollPos[0] + (328 - cardSize[this.navState[0] + 1][0]), 347 - cardSize[this.navState[0] + 1][1], cardSize[this.navState[0] + 1][0], cardSize[this.navState[0] + 1][1]))) {
					this.pressTimers[2]++;
					this.navState[5] = 1;
					SoundManager.getInstance().playDefault(11);
					this.stateFlags[11] = true;
				}

				// A centred side card can be tapped directly, with navState[5] = 0. Because of the
				// else-if chain that follows, button taps in the same update are checked only when
				// this tap does not fire. At rest the rect reduces to x = screenWidth() / 2 - 164,
				// y = 84, size 328 x 263.
				if ((this.pressTimers[2] == 0) && ((this.navState[2] <= -1) || (this.navState[2] >= this.slotCounts[1] + 1)) && (this.scrollPos[0] % cellWidth == 0) && (this.velocity[0] == 0) && (!this.stateFlags[9]) && (hasTapReady()) && (hitTest(screenWidth() / 2 - cardSize[this.navState[0]][0] / 2 + cellWidth * this.navState[0] + this.scrollPos[0] - (328 - cardSize[this.navState[0]][0]), 347 - cardSize[this.navState[0]][1], cardSize[this.navState[0]][0], cardSize[this.navState[0]][1]))) {
					this.pressTimers[2]++;
					this.navState[5] = 0;
					SoundManager.getInstance().playDefault(11);
					this.stateFlags[11] = true;
				} else if ((!this.stateFlags[11]) && (hasTapReady()) && (hitTest(this.buttonRects[0][0], this.buttonRects[0][1], this.buttonRects[0][2], this.buttonRects[0][3]))) {
					// A tap on the main button plays sound 14 when affordable, or sound 15 and
					// warnTimer = 50 when not. In both cases pressTimers[0] starts, so the press
					// animation still plays and its end handler finds any shortfall. Capped units
					// and upgrades start nothing, nor does the leading card when freeFlag is
					// non-zero.
					if ((this.scrollPos[0] % cellWidth == 0) && (this.velocity[0] == 0) && (!this.stateFlags[9]) && (this.navState[2] > -1) && (this.navState[2] < this.slotCounts[1] + 1)) {
						if (this.navState[2] < this.countsBoundary[1]) {
							if (this.freeFlag == 0) {
								if (this.score >= baseCost) {
									SoundManager.getInstance().playDefault(14);
								} else {
									SoundManager.getInstance().playDefault(15);
									this.warnTimer = 50;
								}
								this.pressTimers[0]++;
							}
						} else if (this.navState[2] < this.countsBoundary[0]) {
							if (progress[unitData[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][15]] >= unitData[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][0]) {
								if (this.purchased[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] == 0) {
									if (this.navState[3] == 0) {
										if (this.score >= unitData[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][1]) {
											SoundManager.getInstance().playDefault(14);
										} else {
											SoundManager.getInstance().playDefault(15);
											this.warnTimer = 50;
										}
									} else if (unitData[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][12] == 0) {
										if (this.score >= unitData[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][1]) {
											SoundManager.getInstance().playDefault(14);
										} else {
											SoundManager.getInstance().playDefault(15);
											this.warnTimer = 50;
										}
									} else if (unitData[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][12] >= 1) {
										// Coin-priced units play sound 11 in either case.
										if (this.coins >= unitData[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][1]) {
											SoundManager.getInstance().playDefault(11);
										} else {
											SoundManager.getInstance().playDefault(11);
										}
									}
									this.pressTimers[0]++;
								} else if (this.unitLevels[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] + 1 < maxLevel) {
									if (this.score >= unitData[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][(this.unitLevels[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] + 1) % 10 + 2] * ((this.unitLevels[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] + 1) / 10 + 1)) {
										SoundManager.getInstance().playDefault(14);
									} else {
										SoundManager.getInstance().playDefault(15);
										this.warnTimer = 50;
									}

									this.pressTimers[0]++;
								}
							}
						} else if (this.navState[2] - this.countsBoundary[0] == 0) {
							if (this.cardLevels[0] + 1 < maxLevel) {
								if (this.score >= costTable[0][(this.cardLevels[0] + 1) % 10] * ((this.cardLevels[0] + 1) / 10 + 1)) {
									SoundManager.getInstance().playDefault(14);
								} else {
									SoundManager.getInstance().playDefault(15);
									this.warnTimer = 50;
								}

								this.pressTimers[0]++;
							}
						} else if (this.navState[2] - this.countsBoundary[0] >= 1) {
							if (this.navState[2] - this.countsBoundary[0] == 1) {
								if (this.cardLevels[this.navState[2] - this.countsBoundary[0] + 1] + 1 < 10) {
									if (this.score >= costTable[this.navState[2] - this.countsBoundary[0]][(this.cardLevels[this.navState[2] - this.countsBoundary[0] + 1] + 1) % 10] * ((this.cardLevels[this.navState[2] - this.countsBoundary[0] + 1] + 1) / 10 + 1)) {
										SoundManager.getInstance().playDefault(14);
									} else {
										SoundManager.getInstance().playDefault(15);
										this.warnTimer = 50;
									}

									this.pressTimers[0]++;
								}
							} else if (this.cardLevels[this.navState[2] - this.countsBoundary[0] + 1] + 1 < maxLevel) {
								if (this.score >= costTable[this.navState[2] - this.countsBoundary[0]][(this.cardLevels[this.navState[2] - this.countsBoundary[0] + 1] + 1) % 10] * ((this.cardLevels[this.navState[2] - this.countsBoundary[0] + 1] + 1) / 10 + 1)) {
									SoundManager.getInstance().playDefault(14);
								} else {
									SoundManager.getInstance().playDefault(15);
									this.warnTimer = 50;
								}

								this.pressTimers[0]++;
							}
						}
					}
				} else if ((hasTapReady()) && (hitTest(this.buttonRects[1][0], this.buttonRects[1][1], this.buttonRects[1][2], this.buttonRects[1][3]))) {
					// Starts the form toggle under the conditions draw4 uses to show the toggle
					// icon, and also requires that the touch has not scrolled.
					if ((progress[0] >= 48) && (this.scrollPos[0] % cellWidth == 0) && (this.velocity[0] == 0) && (!this.stateFlags[9]) && (this.navState[2] >= 0) && (this.navState[2] <= this.slotCounts[1]) && (this.navState[2] >= this.countsBoundary[1]) && (this.navState[2] < this.countsBoundary[0]) && (this.unitLevels[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] + 1 >= 10)) {
						SoundManager.getInstance().playDefault(11);
						this.pressTimers[1]++;
					}
				} else if ((hasTapReady()) && (hitTest(this.buttonRects[5][0], this.buttonRects[5][1], this.buttonRects[5][2], this.buttonRects[5][3]))) {
					if (!this.stateFlags[9]) {
						SoundManager.getInstance().playDefault(11);
						this.pressTimers[5]++;
						this.stateFlags[10] = true;
					}
				} else if ((hasTapReady()) && (hitTest(this.buttonRects[13][0], this.buttonRects[13][1], this.buttonRects[13][2], this.buttonRects[13][3]))) {
					// startMode is 0 here and 1 for rect 15. slotIndex[0] is cleared, and
					// resetStage2 rebuilds it on the next entry.
					if (this.slotUnlockA >= 1) {
						this.pressTimers[13]++;
						SoundManager.getInstance().playDefault(11);
						this.startMode = 0;
						this.slotIndex[0] = 0;
					}
				} else if ((hasTapReady()) && (hitTest(this.buttonRects[14][0], this.buttonRects[14][1], this.buttonRects[14][2], this.buttonRects[14][3]))) {
					if (this.slotUnlockB >= 1) {
						SoundManager.getInstance().playDefault(11);
						this.pressTimers[14]++;
					}
				} else if ((hasTapReady()) && (hitTest(this.buttonRects[15][0], this.buttonRects[15][1], this.buttonRects[15][2], this.buttonRects[15][3])) && (!this.disabledFlag)) {
					if (this.slotUnlockA >= 1) {
						SoundManager.getInstance().playDefault(11);
						this.pressTimers[15]++;
						this.slotIndex[0] = 0;
						this.startMode = 1;
					}
				} else if ((hasCursorMode()) && (!this.stateFlags[9])) {
					this.stateFlags[10] = true;
					this.stateFlags[1] = true;
				}

				// Highlight sounds for rects 13 to 15 follow the same once-per-touch pattern as
				// the ones above.
				if ((isTouching()) && (hitTest(this.buttonRects[13][0], this.buttonRects[13][1], this.buttonRects[13][2], this.buttonRects[13][3])) && (this.slotUnlockA >= 1)) {
					if (!this.touchHeld[13]) {
						this.touchHeld[13] = true;
						SoundManager.getInstance().playDefault(10);
					}
				} else {
					this.touchHeld[13] = false;
				}

				if ((isTouching()) && (hitTest(this.buttonRects[14][0], this.buttonRects[14][1], this.buttonRects[14][2], this.buttonRects[14][3])) && (this.slotUnlockB >= 1)) {
					if (!this.touchHeld[14]) {
						this.touchHeld[14] = true;
						SoundManager.getInstance().playDefault(10);
					}
				} else {
					this.touchHeld[14] = false;
				}

				if (this.slotUnlockA >= 1) {
					if ((isTouching()) && (hitTest(this.buttonRects[15][0], this.buttonRects[15][1], this.buttonRects[15][2], this.buttonRects[15][3])) && (this.slotUnlockB >= 1)) {
						if (!this.touchHeld[15]) {
							this.touchHeld[15] = true;
							SoundManager.getInstance().playDefault(10);
						}
					} else {
						this.touchHeld[15] = false;
					}
				}
			}
		}

		// costDisplay mirrors the price that the tap handler and draw4 compute for the centred
		// card: baseCost for the leading card, 0 for a unit failing the progress test, unitData
		// column 1 before purchase, the cycling level cost after it, and the costTable formula for
		// upgrades. Subtracting countsBoundary[1] in the upgrade branches changes nothing, because
		// only category 0 has upgrades and there it is 0. The value is left unchanged while a side
		// card is centred.
		if ((this.navState[2] >= 0) && (this.navState[2] <= this.slotCounts[1])) {
			if (this.navState[2] < this.countsBoundary[1]) {
				if (this.freeFlag == 0) {
					this.costDisplay = baseCost;
				}
			} else if (this.navState[2] < this.countsBoundary[0]) {
				if (progress[unitData[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][15]] < unitData[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][0]) {
					this.costDisplay = 0;
				} else if (this.purchased[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] == 0) {
					this.costDisplay = unitData[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][1];
				} else {
					this.costDisplay = unitData[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][(this.unitLevels[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] + 1) % 10 + 2] * ((this.unitLevels[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] + 1) / 10 + 1);
				}
			} else if (this.navState[2] - this.countsBoundary[1] - this.countsBoundary[0] == 0) {
				this.costDisplay = (costTable[0][(this.cardLevels[0] + 1) % 10] * ((this.cardLevels[0] + 1) / 10 + 1));
			} else if (this.navState[2] - this.countsBoundary[1] - this.countsBoundary[0] >= 1) {
				this.costDisplay = (costTable[this.navState[2] - this.countsBoundary[1] - this.countsBoundary[0]][(this.cardLevels[this.navState[2] - this.countsBoundary[1] - this.countsBoundary[0] + 1] + 1) % 10] * ((this.cardLevels[this.navState[2] - this.countsBoundary[1] - this.countsBoundary[0] + 1] + 1) / 10 + 1));
			}
		}

		// The blink runs through blinkFrames once. draw4 narrows the centred card by blinkFrames *
		// 328 / 100, so a value of 100 leaves the card with no width. On any such step the unit's
		// form flips between 0 and 1, its labels and card art are swapped, and ownedStates is
		// updated for every ownedIds entry equal to unit + 2.
		if (this.blinking) {
			this.blinkIndex++;

			if (this.blinkIndex > lengthOf(this.blinkFrames) - 1) {
				this.blinkIndex = 0;
				this.blinking = false;
			}

			if ((this.blinkFrames[this.blinkIndex] == 100) && (this.navState[2] >= 0) && (this.navState[2] <= this.slotCounts[1])) {
				if (this.unitLevelState[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] == 0) {
					this.unitLevelState[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] = 1;
					this.labels[this.navState[2]].setText(this.unitNames[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][1][0], "FONT_SYSTEM_BOLD", 30, 1);

					for (int y = this.slotIndex[3]; y < this.slotIndex[3] + 3; y++) {
						if (this.unitLevelState[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] == 1) {
							this.labels[y].setText(this.unitNames[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][1][y - this.slotIndex[3] + 1], "FONT_SYSTEM_BOLD", 30, 1);
						}
					}

					for (int y = 0; y < 10; y++) {
						if (this.ownedIds[y] == this.slotUnits[this.navState[2] - this.countsBoundary[1]] + 2) {
							this.ownedStates[y] = 1;
						}
					}
				} else if (this.unitLevelState[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] == 1) {
					this.unitLevelState[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] = 0;
					this.labels[this.navState[2]].setText(this.unitNames[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][0][0], "FONT_SYSTEM_BOLD", 30, 1);

					for (int y = this.slotIndex[3]; y < this.slotIndex[3] + 3; y++) {
						if (this.unitLevelState[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] == 0) {
							this.labels[y].setText(this.unitNames[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][0][y - this.slotIndex[3] + 1], "FONT_SYSTEM_BOLD", 30, 1);
						}
					}

					for (int y = 0; y < 10; y++) {
						if (this.ownedIds[y] == this.slotUnits[this.navState[2] - this.countsBoundary[1]] + 2) {
							this.ownedStates[y] = 0;
						}
					}
				}

				// Unloading first makes the load below always run for the new form.
				if (this.sprites[this.navState[2] + 11].isLoaded()) {
					this.sprites[this.navState[2] + 11].unload();
				}

				if (this.sprites[this.navState[2] + 11].isLoaded()) {
					this.sprites[this.navState[2] + 11].unload();
				}

				if (!this.sprites[this.navState[2] + 11].isLoaded()) {
					if (this.unitLevelState[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] == 0) {
						this.sprites[this.navState[2] + 11].load(ResourceLoader.load(StringUtil.format("udi%03d_f.png", Integer.valueOf(this.slotUnits[this.navState[2] - this.countsBoundary[1]]))), ResourceLoader.load(StringUtil.format("udi%03d_f.imgcut", Integer.valueOf(this.slotUnits[this.navState[2] - this.countsBoundary[1]]))));
					} else {
						this.sprites[this.navState[2] + 11].load(ResourceLoader.load(StringUtil.format("udi%03d_c.png", Integer.valueOf(this.slotUnits[this.navState[2] - this.countsBoundary[1]]))), ResourceLoader.load(StringUtil.format("udi%03d_c.imgcut", Integer.valueOf(this.slotUnits[this.navState[2] - this.countsBoundary[1]]))));
					}
				}
			}
		}

		// Opening slide. slideOffsets[0] doubles plus one on each call (1, 3, 7, and on to 255),
		// then 511 is clamped to 297. After that slideOffsets[1] halves from 297 to 0 over nine
		// calls. scaleValue follows easeTable forward and then holds screenWidth(). The slide ends
		// once the table is used up and slideOffsets[1] is 0.
		if (this.stateFlags[0]) {
			this.counters[2]++;
			this.slideOffsets[0] = (this.slideOffsets[0] * 2 + 1);

			if (this.slideOffsets[0] >= 297) {
				this.slideOffsets[0] = 297;
				this.slideOffsets[1] = this.slideOffsets[1] / 2;
			}

			// counters[2] is held at the last table index, not reset, until slideOffsets[1] also
			// reaches 0.
			if (this.counters[2] > lengthOf(easeTable) - 1) {
				this.counters[2] = (lengthOf(easeTable) - 1);
				this.scaleValue = screenWidth();

				if (this.slideOffsets[1] <= 0) {
					this.stateFlags[0] = false;
					this.counters[2] = 0;
					this.stageType = 0;
				}
			} else {
				this.scaleValue = easeTable[this.counters[2]];
			}
		} else if (this.stateFlags[1]) {
			this.counters[2]++;
			this.slideOffsets[1] = (this.slideOffsets[1] * 2 + 1);

			if (this.slideOffsets[1] >= 297) {
				this.slideOffsets[1] = 297;
				this.slideOffsets[0] = this.slideOffsets[0] / 2;
			}

			if (this.counters[2] > lengthOf(easeTable) - 1) {
				this.counters[2] = (lengthOf(easeTable) - 1);
				this.scaleValue = 0;

				if (this.slideOffsets[0] <= 0) {
					this.counters[2] = 0;
					releaseInput();
					this.stepKind = 5;
					this.stepReady = -1;
					this.stateFlags[1] = false;

					return false;
				}
			} else {
				this.scaleValue = easeTable[lengthOf(easeTable) - 1 - this.counters[2]];
			}
		} else if (this.transitioning[0]) {
			this.counters[6]++;

			if (this.counters[6] > lengthOf(easeTable) - 1) {
				this.scaleValue = 0;
			} else {
				this.scaleValue = easeTable[lengthOf(easeTable) - 1 - this.counters[6]];
			}

			if (this.counters[6] > lengthOf(easeTable)) {
				this.counters[6] = 0;
				releaseInput();
				this.stepKind = 7;
				this.stepReady = -1;

				return false;
			}
		} else if (this.transitioning[1]) {
			this.counters[6]++;

			if (this.counters[6] > lengthOf(easeTable) - 1) {
				this.counters[6] = (lengthOf(easeTable) - 1);
				this.scaleValue = screenWidth();
				this.counters[6] = 0;
				this.transitioning[1] = false;
			} else {
				this.scaleValue = easeTable[this.counters[6]];
			}
		}

		// Before leaving for screen 999, stageType 2 is set and navState plus scrollPos[0] are saved,
		// so the restore at 186 brings the carousel back to the same place.
		if (this.stateFlags[13]) {
			this.counters[2]++;

			if (this.counters[2] > lengthOf(easeTable) - 1) {
				this.scaleValue = 0;
			} else {
				this.scaleValue = easeTable[lengthOf(easeTable) - 1 - this.counters[2]];
			}

			if (this.counters[2] > lengthOf(easeTable)) {
				this.scaleValue = 0;
				this.counters[2] = 0;
				releaseInput();
				this.stepKind = 999;
				this.stepReady = -1;
				this.stageType = 2;

				int c = 0;

				for (int j = 0; j < lengthOf(this.navState); j++) {
					this.savedState[j] = this.navState[j];
					c = j + 1;
				}

				this.savedState[c] = this.scrollPos[0];

				return false;
			}
		}

		// counters[0] counts down to 0 and indexes cardFrames in draw4, so draw4 steps through
		// that table from the end toward index 0.
		this.counters[0]--;

		if (this.counters[0] <= 0) {
			this.counters[0] = 0;
		}

		// counters[3] and counters[4] only increase. draw4 derives its blink phases from them
		// through counters[3] % 4 and % 8 and counters[4] * 30 degrees.
		this.counters[3]++;
		this.counters[4]++;
		// warnTimer counts down the 50 calls set by an unaffordable tap.
		this.warnTimer--;

		if (this.warnTimer <= 0) {
			this.warnTimer = 0;
		}

		// Card sizes are interpolated from the offset within the current cell. The card at
		// navState[0] shrinks from 328 x 263 and the next one grows from 229 x 184, both clamped
		// to that range, and all other cards stay small. Example at scrollPos[0] = -650: a
		// remainder of -50 gives -25 percent, a width change of -24 and a height change of -19.
		// The widths are then 304 and 253, and the heights 244 and 203.
		for (int j = 0; j < lengthOf(cardSize); j++) {
			for (int i = 0; i < lengthOf(cardSize[j]); i++) {
				if (i == 0) {
					if (j == this.navState[0]) {
						cardSize[j][i] = this.scrollPos[0] % cellWidth * 100 / cellWidth * 99 / 100 + 328;

						if (this.scrollPos[0] > 0) {
							cardSize[j][i] = 328 - this.scrollPos[0] % cellWidth * 100 / cellWidth * 99 / 100;
						}
					} else if (j == this.navState[0] + 1) {
						cardSize[j][i] = 229 - this.scrollPos[0] % cellWidth * 100 / cellWidth * 99 / 100;
					} else {
						cardSize[j][i] = 229;
					}

					if (cardSize[j][i] >= 328) {
						cardSize[j][i] = 328;
					} else if (cardSize[j][i] <= 229) {
						cardSize[j][i] = 229;
					}
				} else if (i == 1) {
					if (j == this.navState[0]) {
						cardSize[j][i] = this.scrollPos[0] % cellWidth * 100 / cellWidth * 79 / 100 + 263;

						if (this.scrollPos[0] > 0) {
							cardSize[j][i] = 263 - this.scrollPos[0] % cellWidth * 100 / cellWidth * 79 / 100;
						}
					} else if (j == this.navState[0] + 1) {
						cardSize[j][i] = 184 - this.scrollPos[0] % cellWidth * 100 / cellWidth * 79 / 100;
					} else {
						cardSize[j][i] = 184;
					}

					if (cardSize[j][i] >= 263) {
						cardSize[j][i] = 263;
					} else if (cardSize[j][i] <= 184) {
						cardSize[j][i] = 184;
					}
				}
			}
		}

		// stateFlags[10] enables draw4's highlight frames over the rect 5 button. It is set while
		// that button is touched or tapped. It is dropped otherwise, except while the button's
		// press animation or the closing slide is still running.
		if ((!this.stateFlags[0]) && (!this.stateFlags[1]) && (!this.stateFlags[13]) && (!this.transitioning[0]) && (!this.transitioning[1]) && (!this.locked) && (!this.blinking) && (!this.stateFlags[9])) {
			if ((!isTouching() && !hasTapReady()) || !hitTest(this.buttonRects[5][0], this.buttonRects[5][1], this.buttonRects[5][2], this.buttonRects[5][3])) {
				if ((this.pressTimers[5] == 0) && (!this.stateFlags[1])) {
					this.stateFlags[10] = false;
				}
			} else {
				this.stateFlags[10] = true;
			}
		} else if ((this.pressTimers[5] == 0) && (!this.stateFlags[1])) {
			this.stateFlags[10] = false;
		}

		return true;
	}

	/**
	 * Called after each purchase or level-up. It rewrites only the description and header labels
	 * for the centred card, not the card titles.
	 */
	void refreshSlots() {
		refreshDescription();
	}

	// Reloads the description lines and the header for the card now in the centre.
	private void refreshDescription() {
		// Unlike resetStage2, this sets text without isLoaded() checks, so every call replaces the
		// labels. The header mapping is the same as in resetStage2.
		if ((this.navState[2] >= 0) && (this.navState[2] <= this.slotCounts[1])) {
			if (this.navState[2] < this.countsBoundary[1]) {
				for (int y = this.slotIndex[3]; y < this.slotIndex[3] + 3; y++) {
					this.labels[y].setText(this.sysNames[y - this.slotIndex[3] + 1], "FONT_SYSTEM_BOLD", 30, 1);
				}

				this.labels[this.slotIndex[4]].setText(this.headerTexts[7], "FONT_SYSTEM_BOLD", 30, 1);
			} else if (this.navState[2] < this.countsBoundary[0]) {
				for (int y = this.slotIndex[3]; y < this.slotIndex[3] + 3; y++) {
					if ((this.navState[2] >= 0) && (this.navState[2] <= this.slotCounts[1])) {
						if (this.unitLevelState[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] == 0) {
							this.labels[y].setText(this.unitNames[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][0][y - this.slotIndex[3] + 1], "FONT_SYSTEM_BOLD", 30, 1);
						} else if (this.unitLevelState[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] == 1) {
							this.labels[y].setText(this.unitNames[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][1][y - this.slotIndex[3] + 1], "FONT_SYSTEM_BOLD", 30, 1);
						}
					}
				}

				if (this.navState[3] == 0) {
					this.labels[this.slotIndex[4]].setText(this.headerTexts[0], "FONT_SYSTEM_BOLD", 30, 1);
				} else if (this.navState[3] >= 1) {
					this.labels[this.slotIndex[4]].setText(this.headerTexts[5], "FONT_SYSTEM_BOLD", 30, 1);
				}
			} else {
				for (int y = this.slotIndex[3]; y < this.slotIndex[3] + 3; y++) {
					this.labels[y].setText(this.upgradeNames[this.navState[2] - this.countsBoundary[0]][y - this.slotIndex[3] + 1], "FONT_SYSTEM_BOLD", 30, 1);
				}

				if ((this.navState[2] - this.countsBoundary[0] >= 0) && (this.navState[2] - this.countsBoundary[0] <= 2)) {
					this.labels[this.slotIndex[4]].setText(this.headerTexts[1], "FONT_SYSTEM_BOLD", 30, 1);
				} else if ((this.navState[2] - this.countsBoundary[0] >= 3) && (this.navState[2] - this.countsBoundary[0] <= 4)) {
					this.labels[this.slotIndex[4]].setText(this.headerTexts[2], "FONT_SYSTEM_BOLD", 30, 1);
				} else if (this.navState[2] - this.countsBoundary[0] == 5) {
					this.labels[this.slotIndex[4]].setText(this.headerTexts[3], "FONT_SYSTEM_BOLD", 30, 1);
				} else {
					this.labels[this.slotIndex[4]].setText(this.headerTexts[4], "FONT_SYSTEM_BOLD", 30, 1);
				}
			}
		} else if (this.navState[3] == 0) {
			for (int y = this.slotIndex[3]; y < this.slotIndex[3] + 3; y++) {
				this.labels[y].setText(this.categoryTexts[0][y - this.slotIndex[3]], "FONT_SYSTEM_BOLD", 30, 1);
			}
		} else {
			for (int y = this.slotIndex[3]; y < this.slotIndex[3] + 3; y++) {
				this.labels[y].setText(this.categoryTexts[1][y - this.slotIndex[3]], "FONT_SYSTEM_BOLD", 30, 1);
			}
		}
	}

	/**
	 * Draws one view of the carousel from the state update5 leaves. Drawing order sets layering:
	 * background panels, header, action button, description, the visible cards with their
	 * overlays, cursors, toggle icon, arrows and page dots, then the curtain halves, bars, buttons
	 * and counters on top. scratch[0] to scratch[3] serve as per-card temporaries.
	 */
	void draw4(SpriteBatch spriteBatch) {
		spriteBatch.drawTextureSizedFrame(this.sprites[7], 0, 0, screenWidth(), 407, 0);
		// Upgrade cards in category 0 switch the lower panel to frame 7 and the sprites[8] overlay
		// to frame 55. Every other case uses frames 1 and 48.
		if (this.navState[3] == 0) {
			if (this.navState[2] < this.countsBoundary[1]) {
				spriteBatch.drawTextureSizedFrame(this.sprites[7], 0, 362, screenWidth(), 238, 1);
				spriteBatch.drawTextureFlipped(this.sprites[8], 0, 78, 48);
			} else if (this.navState[2] < this.countsBoundary[0]) {
				spriteBatch.drawTextureSizedFrame(this.sprites[7], 0, 362, screenWidth(), 238, 1);
				spriteBatch.drawTextureFlipped(this.sprites[8], 0, 78, 48);
			} else {
				spriteBatch.drawTextureSizedFrame(this.sprites[7], 0, 362, screenWidth(), 238, 7);
				spriteBatch.drawTextureFlipped(this.sprites[8], 0, 78, 55);
			}
		} else {
			spriteBatch.drawTextureSizedFrame(this.sprites[7], 0, 362, screenWidth(), 238, 1);
			spriteBatch.drawTextureFlipped(this.sprites[8], 0, 78, 48);
		}

		// The header label is drawn only while a real card is centred.
		spriteBatch.setColor(255, 255, 255);
		if ((this.navState[2] >= 0) && (this.navState[2] <= this.slotCounts[1])) {
			spriteBatch.drawTextureAnchored(this.labels[this.slotIndex[4]], 146, 82, 1);
		}

		// The action button grows by pressFrames[pressTimers[0]] while pressed, half on each side:
		// a value of 10 moves x from 4 to -1 and widens 383 to 393. An unaffordable price repeats
		// the panel under a black tint at alpha 127. Frames 4 and 5 alternate every two calls
		// through counters[3] % 4.
		if ((this.costDisplay >= 0) && (this.navState[2] >= 0) && (this.navState[2] <= this.slotCounts[1])) {
			if (this.navState[2] < this.countsBoundary[1]) {
				if (this.freeFlag == 0) {
					spriteBatch.drawTextureSizedFrame(this.panels[3], 4 - this.pressFrames[this.pressTimers[0]] / 2, 367 - this.pressFrames[this.pressTimers[0]] / 2, 383 + this.pressFrames[this.pressTimers[0]], 85 + this.pressFrames[this.pressTimers[0]], 3);
					spriteBatch.drawTextureSizedFrame(this.sprites[7], 43 - this.pressFrames[this.pressTimers[0]] / 2, 378 - this.pressFrames[this.pressTimers[0]] / 2, 292 + this.pressFrames[this.pressTimers[0]], 62 + this.pressFrames[this.pressTimers[0]], 4);

					if (this.score < baseCost) {
						spriteBatch.setTint(0, 0, 0);
						spriteBatch.setTintAlpha(127);
						spriteBatch.drawTextureSizedFrame(this.panels[3], 4 - this.pressFrames[this.pressTimers[0]] / 2, 367 - this.pressFrames[this.pressTimers[0]] / 2, 383 + this.pressFrames[this.pressTimers[0]], 85 + this.pressFrames[this.pressTimers[0]], 3);
						spriteBatch.setTint(255, 255, 255);
						spriteBatch.setTintAlpha(255);
					}

					if ((this.counters[3] % 4 != 0) && (this.counters[3] % 4 != 1)) {
						spriteBatch.drawTextureSizedFrame(this.panels[3], 4, 367, 383, 85, 5);
					} else {
						spriteBatch.drawTextureSizedFrame(this.panels[3], 4, 367, 383, 85, 4);
					}
				}
			} else if (this.navState[2] < this.countsBoundary[0]) {
				// Outside category 0, an unpurchased unit's button is darkened by comparing its
				// price with coins, not score.
				if (this.purchased[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] == 0) {
					if (this.navState[3] == 0) {
						spriteBatch.drawTextureSizedFrame(this.panels[3], 4 - this.pressFrames[this.pressTimers[0]] / 2, 367 - this.pressFrames[this.pressTimers[0]] / 2, 383 + this.pressFrames[this.pressTimers[0]], 85 + this.pressFrames[this.pressTimers[0]], 3);
						spriteBatch.drawTextureSizedFrame(this.sprites[7], 43 - this.pressFrames[this.pressTimers[0]] / 2, 378 - this.pressFrames[this.pressTimers[0]] / 2, 292 + this.pressFrames[this.pressTimers[0]], 62 + this.pressFrames[this.pressTimers[0]], 4);

						if (this.score < unitData[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][1]) {
							spriteBatch.setTint(0, 0, 0);
							spriteBatch.setTintAlpha(127);
							spriteBatch.drawTextureSizedFrame(this.panels[3], 4 - this.pressFrames[this.pressTimers[0]] / 2, 367 - this.pressFrames[this.pressTimers[0]] / 2, 383 + this.pressFrames[this.pressTimers[0]], 85 + this.pressFrames[this.pressTimers[0]], 3);
							spriteBatch.setTint(255, 255, 255);
							spriteBatch.setTintAlpha(255);
						}
					} else if (this.coins >= unitData[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][1]) {
						spriteBatch.drawTextureSizedFrame(this.panels[3], 4 - this.pressFrames[this.pressTimers[0]] / 2, 367 - this.pressFrames[this.pressTimers[0]] / 2, 383 + this.pressFrames[this.pressTimers[0]], 85 + this.pressFrames[this.pressTimers[0]], 3);
						spriteBatch.drawTextureSizedFrame(this.sprites[7], 43 - this.pressFrames[this.pressTimers[0]] / 2, 378 - this.pressFrames[this.pressTimers[0]] / 2, 292 + this.pressFrames[this.pressTimers[0]], 62 + this.pressFrames[this.pressTimers[0]], 4);
					} else {
						spriteBatch.drawTextureSizedFrame(this.panels[3], 4 - this.pressFrames[this.pressTimers[0]] / 2, 367 - this.pressFrames[this.pressTimers[0]] / 2, 383 + this.pressFrames[this.pressTimers[0]], 85 + this.pressFrames[this.pressTimers[0]], 3);
						spriteBatch.drawTextureSizedFrame(this.sprites[7], 43 - this.pressFrames[this.pressTimers[0]] / 2, 378 - this.pressFrames[this.pressTimers[0]] / 2, 292 + this.pressFrames[this.pressTimers[0]], 62 + this.pressFrames[this.pressTimers[0]], 4);
						spriteBatch.setTint(0, 0, 0);
						spriteBatch.setTintAlpha(127);
						spriteBatch.drawTextureSizedFrame(this.panels[3], 4 - this.pressFrames[this.pressTimers[0]] / 2, 367 - this.pressFrames[this.pressTimers[0]] / 2, 383 + this.pressFrames[this.pressTimers[0]], 85 + this.pressFrames[this.pressTimers[0]], 3);
						spriteBatch.setTint(255, 255, 255);
						spriteBatch.setTintAlpha(255);
					}

					if ((this.counters[3] % 4 != 0) && (this.counters[3] % 4 != 1)) {
						spriteBatch.drawTextureSizedFrame(this.panels[3], 4, 367, 383, 85, 5);
					} else {
						spriteBatch.drawTextureSizedFrame(this.panels[3], 4, 367, 383, 85, 4);
					}
				} else if (this.unitLevels[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] + 1 < maxLevel) {
					spriteBatch.drawTextureSizedFrame(this.sprites[7], 4 - this.pressFrames[this.pressTimers[0]] / 2, 367 - this.pressFrames[this.pressTimers[0]] / 2, 383 - this.pressFrames[this.pressTimers[0]] + this.pressFrames[this.pressTimers[0]], 85 + this.pressFrames[this.pressTimers[0]], 2);
					spriteBatch.drawTextureSizedFrame(this.sprites[7], 43 - this.pressFrames[this.pressTimers[0]] / 2, 378 - this.pressFrames[this.pressTimers[0]] / 2, 292 + this.pressFrames[this.pressTimers[0]], 62 + this.pressFrames[this.pressTimers[0]], 3);

					if (this.score < unitData[this.slotUnits[this.navState[2] - this.countsBoundary[1]]][(this.unitLevels[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] + 1) % 10 + 2] * ((this.unitLevels[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] + 1) / 10 + 1)) {
						spriteBatch.setTint(0, 0, 0);
						spriteBatch.setTintAlpha(127);
						spriteBatch.drawTextureSizedFrame(this.panels[3], 4 - this.pressFrames[this.pressTimers[0]] / 2, 367 - this.pressFrames[this.pressTimers[0]] / 2, 383 + this.pressFrames[this.pressTimers[0]], 85 + this.pressFrames[this.pressTimers[0]], 3);
						spriteBatch.setTint(255, 255, 255);
						spriteBatch.setTintAlpha(255);
					}

					if ((this.counters[3] % 4 != 0) && (this.counters[3] % 4 != 1)) {
						spriteBatch.drawTextureSizedFrame(this.panels[3], 4, 367, 383, 85, 5);
					} else {
						spriteBatch.drawTextureSizedFrame(this.panels[3], 4, 367, 383, 85, 4);
					}
				}
			} else if (this.navState[2] - this.countsBoundary[0] == 0) {
				if (this.cardLevels[0] + 1 < maxLevel) {
					spriteBatch.drawTextureSizedFrame(this.sprites[7], 4 - this.pressFrames[this.pressTimers[0]] / 2, 367 - this.pressFrames[this.pressTimers[0]] / 2, 383 - this.pressFrames[this.pressTimers[0]] + this.pressFrames[this.pressTimers[0]], 85 + this.pressFrames[this.pressTimers[0]], 2);
					spriteBatch.drawTextureSizedFrame(this.sprites[7], 43 - this.pressFrames[this.pressTimers[0]] / 2, 378 - this.pressFrames[this.pressTimers[0]] / 2, 292 + this.pressFrames[this.pressTimers[0]], 62 + this.pressFrames[this.pressTimers[0]], 3);

					if (this.score < costTable[0][(this.cardLevels[0] + 1) % 10] * ((this.cardLevels[0] + 1) / 10 + 1)) {
						spriteBatch.setTint(0, 0, 0);
						spriteBatch.setTintAlpha(127);
						spriteBatch.drawTextureSizedFrame(this.panels[3], 4 - this.pressFrames[this.pressTimers[0]] / 2, 367 - this.pressFrames[this.pressTimers[0]] / 2, 383 + this.pressFrames[this.pressTimers[0]], 85 + this.pressFrames[this.pressTimers[0]], 3);
						spriteBatch.setTint(255, 255, 255);
						spriteBatch.setTintAlpha(255);
					}

					if ((this.counters[3] % 4 != 0) && (this.counters[3] % 4 != 1)) {
						spriteBatch.drawTextureSizedFrame(this.panels[3], 4, 367, 383, 85, 5);
					} else {
						spriteBatch.drawTextureSizedFrame(this.panels[3], 4, 367, 383, 85, 4);
					}
				}
			} else if (this.navState[2] - this.countsBoundary[0] >= 1) {
				if (this.navState[2] - this.countsBoundary[0] == 1) {
					if (this.cardLevels[this.navState[2] - this.countsBoundary[0] + 1] + 1 < 10) {
						spriteBatch.drawTextureSizedFrame(this.sprites[7], 4 - this.pressFrames[this.pressTimers[0]] / 2, 367 - this.pressFrames[this.pressTimers[0]] / 2, 383 - this.pressFrames[this.pressTimers[0]] + this.pressFrames[this.pressTimers[0]], 85 + this.pressFrames[this.pressTimers[0]], 2);
						spriteBatch.drawTextureSizedFrame(this.sprites[7], 43 - this.pressFrames[this.pressTimers[0]] / 2, 378 - this.pressFrames[this.pressTimers[0]] / 2, 292 + this.pressFrames[this.pressTimers[0]], 62 + this.pressFrames[this.pressTimers[0]], 3);

						if (this.score < costTable[this.navState[2] - this.countsBoundary[0]][(this.cardLevels[this.navState[2] - this.countsBoundary[0] + 1] + 1) % 10] * ((this.cardLevels[this.navState[2] - this.countsBoundary[0] + 1] + 1) / 10 + 1)) {
							spriteBatch.setTint(0, 0, 0);
							spriteBatch.setTintAlpha(127);
							spriteBatch.drawTextureSizedFrame(this.panels[3], 4 - this.pressFrames[this.pressTimers[0]] / 2, 367 - this.pressFrames[this.pressTimers[0]] / 2, 383 + this.pressFrames[this.pressTimers[0]], 85 + this.pressFrames[this.pressTimers[0]], 3);
							spriteBatch.setTint(255, 255, 255);
							spriteBatch.setTintAlpha(255);
						}

						if ((this.counters[3] % 4 != 0) && (this.counters[3] % 4 != 1)) {
							spriteBatch.drawTextureSizedFrame(this.panels[3], 4, 367, 383, 85, 5);
						} else {
							spriteBatch.drawTextureSizedFrame(this.panels[3], 4, 367, 383, 85, 4);
						}
					}
				} else if (this.cardLevels[this.navState[2] - this.countsBoundary[0] + 1] + 1 < maxLevel) {
					spriteBatch.drawTextureSizedFrame(this.sprites[7], 4 - this.pressFrames[this.pressTimers[0]] / 2, 367 - this.pressFrames[this.pressTimers[0]] / 2, 383 - this.pressFrames[this.pressTimers[0]] + this.pressFrames[this.pressTimers[0]], 85 + this.pressFrames[this.pressTimers[0]], 2);
					spriteBatch.drawTextureSizedFrame(this.sprites[7], 43 - this.pressFrames[this.pressTimers[0]] / 2, 378 - this.pressFrames[this.pressTimers[0]] / 2, 292 + this.pressFrames[this.pressTimers[0]], 62 + this.pressFrames[this.pressTimers[0]], 3);

					if (this.score < costTable[this.navState[2] - this.countsBoundary[0]][(this.cardLevels[this.navState[2] - this.countsBoundary[0] + 1] + 1) % 10] * ((this.cardLevels[this.navState[2] - this.countsBoundary[0] + 1] + 1) / 10 + 1)) {
						spriteBatch.setTint(0, 0, 0);
						spriteBatch.setTintAlpha(127);
						spriteBatch.drawTextureSizedFrame(this.panels[3], 4 - this.pressFrames[this.pressTimers[0]] / 2, 367 - this.pressFrames[this.pressTimers[0]] / 2, 383 + this.pressFrames[this.pressTimers[0]], 85 + this.pressFrames[this.pressTimers[0]], 3);
						spriteBatch.setTint(255, 255, 255);
						spriteBatch.setTintAlpha(255);
					}

					if ((this.counters[3] % 4 != 0) && (this.counters[3] % 4 != 1)) {
						spriteBatch.drawTextureSizedFrame(this.panels[3], 4, 367, 383, 85, 5);
					} else {
						spriteBatch.drawTextureSizedFrame(this.panels[3], 4, 367, 383, 85, 4);
					}
				}
			}

			this.scratch[0] = 0;

			if (this.navState[2] < this.countsBoundary[1]) {
				if (this.freeFlag == 0) {
					this.scratch[0] = 1;
				}
			} else if (this.navState[2] < this.countsBoundary[0]) {
				if (this.unitLevels[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] + 1 < maxLevel) {
					this.scratch[0] = 1;
				}
			} else if (this.navState[2] - this.countsBoundary[0] == 0) {
				if (this.cardLevels[0] + 1 < maxLevel) {
					this.scratch[0] = 1;
				}
			} else if (this.navState[2] - this.countsBoundary[0] >= 1) {
				if (this.navState[2] - this.countsBoundary[0] == 1) {
					if (this.cardLevels[this.navState[2] - this.countsBoundary[0] + 1] + 1 < 10) {
						this.scratch[0] = 1;
					}
				} else if (this.cardLevels[this.navState[2] - this.countsBoundary[0] + 1] + 1 < maxLevel) {
					this.scratch[0] = 1;
				}
			}
		}

		// A centred side card shows the three category lines. Otherwise the description lines are
		// shown, replaced by the yellow warning label while warnTimer is positive. Each line sits
		// 36 pixels below the previous one, starting at 465.
		if ((this.navState[2] <= -1) || (this.navState[2] >= this.slotCounts[1] + 1)) {
			for (int j = this.slotIndex[3]; j < this.slotIndex[3] + 3; j++) {
				spriteBatch.drawTextureAnchored(this.labels[j], screenWidth() / 2 + 20, (j - this.slotIndex[3]) * 36 + 470 - 5, 1);
			}
		} else if (this.navState[2] < this.countsBoundary[1]) {
			if (this.warnTimer <= 0) {
				spriteBatch.setColor(255, 255, 255);

				for (int y = this.slotIndex[3]; y < this.slotIndex[3] + 3; y++) {
					spriteBatch.drawTextureAnchored(this.labels[y], screenWidth() / 2 + 20, (y - this.slotIndex[3]) * 36 + 470 - 5, 1);
				}
			} else {
				spriteBatch.setColor(255, 255, 0);
				spriteBatch.drawTextureAnchored(this.labels[this.slotIndex[5]], screenWidth() / 2 + 20, 465, 1);
			}
		} else if (this.navState[2] < this.countsBoundary[0]) {
			if (this.warnTimer <= 0) {
				spriteBatch.setColor(255, 255, 255);

				for (int y = this.slotIndex[3]; y < this.slotIndex[3] + 3; y++) {
					spriteBatch.drawTextureAnchored(this.labels[y], screenWidth() / 2 + 20, (y - this.slotIndex[3]) * 36 + 470 - 5, 1);
				}
			} else {
				spriteBatch.setColor(255, 255, 0);
				spriteBatch.drawTextureAnchored(this.labels[this.slotIndex[5]], screenWidth() / 2 + 20, 465, 1);
			}
		} else if (this.warnTimer <= 0) {
			spriteBatch.setColor(255, 255, 255);

			for (int y = this.slotIndex[3]; y < this.slotIndex[3] + 3; y++) {
				spriteBatch.drawTextureAnchored(this.labels[y], screenWidth() / 2 + 20, (y - this.slotIndex[3]) * 36 + 470 - 5, 1);
			}
		} else {
			spriteBatch.setColor(255, 255, 0);
			spriteBatch.drawTextureAnchored(this.labels[this.slotIndex[5]], screenWidth() / 2 + 20, 465, 1);
		}

		// Only cells from navState[0] - 2 to navState[0] + 3 are drawn. j runs from 1 up to
		// slotCounts[0] + slotCounts[1] + slotCounts[2], covering the left side cells, the real
		// cards at j = slotCounts[0] + card index, and the right side cells.
		for (int j = 1; j < this.slotCounts[0] + 1 + this.slotCounts[1] + this.slotCounts[2]; j++) {
			float shift;
			// shift packs the neighbours around the centred card so that shrunken cards leave no
			// gaps. Each card moves by its own shrink, 328 - width, plus half the shrink of each
			// inner neighbour. At rest the shifts are 0 for the centre card, 99 for the right
			// neighbour, then 148.5 and 198, and -99 and -148.5 on the left. The centred card then
			// spans screenWidth() / 2 - 164 to + 164, and its right neighbour starts at + 184.5.
			if (this.navState[0] == j) {
				// Only the centred card uses the blink frame, and only the side card named by
				// navState[5] uses the press growth in scratch[2].
				this.scratch[0] = this.blinkIndex;
				if (this.navState[5] == 0) {
					this.scratch[2] = this.pressTimers[2];
				} else {
					this.scratch[2] = 0;
				}

				shift = -(328 - cardSize[j][0]);
			} else if (this.navState[0] + 1 == j) {
				this.scratch[0] = 0;

				if (this.navState[5] == 1) {
					this.scratch[2] = this.pressTimers[2];
				} else {
					this.scratch[2] = 0;
				}
				shift = 328 - cardSize[j][0];
			} else if (this.navState[0] + 2 == j) {
				this.scratch[0] = 0;
				this.scratch[2] = 0;
				shift = 328 - cardSize[j][0] + (328 - cardSize[j - 1][0]) / 2.0F;
			} else if (this.navState[0] + 3 == j) {
				this.scratch[0] = 0;
				this.scratch[2] = 0;
				shift = 328 - cardSize[j][0] + (328 - cardSize[j - 1][0]) / 2.0F + (328 - cardSize[j - 2][0]) / 2.0F;
			} else if (this.navState[0] - 1 == j) {
				this.scratch[0] = 0;

				if (this.navState[5] == -1) {
					this.scratch[2] = this.pressTimers[2];
				} else {
					this.scratch[2] = 0;
				}
				shift = -(328 - cardSize[j][0] + (328 - cardSize[j + 1][0]) / 2.0F);
			} else {
				if (this.navState[0] - 2 != j) {
					continue;
				}
				this.scratch[0] = 0;
				this.scratch[2] = 0;
				shift = -(328 - cardSize[j][0] + (328 - cardSize[j + 1][0]) / 2.0F);
			}

			// Card backgrounds: leading cards and unpurchased or capped units use frame 47, locked
			// or levelable units frame 0, and upgrades frame 54. The width narrows by blinkFrames
			// * 328 / 100 and x moves right by half of that, so the card stays centred while it
			// flips.
			if ((j - this.slotCounts[0] > -1) && (j - this.slotCounts[0] < this.slotCounts[1] + 1)) {
				if (j - this.slotCounts[0] < this.countsBoundary[1]) {
					spriteBatch.drawTextureFrame(this.sprites[8], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + this.blinkFrames[this.scratch[0]] * 328 / 100.0F / 2.0F, 347 - cardSize[j][1], cardSize[j][0] - this.blinkFrames[this.scratch[0]] * 328 / 100.0F, cardSize[j][1], 47);
				} else if (j - this.slotCounts[0] < this.countsBoundary[0]) {
					int nextLevel = this.unitLevels[this.slotUnits[j - this.slotCounts[0] - this.countsBoundary[1]]] + 1;

					if ((this.slotUnits[j - this.slotCounts[0] - this.countsBoundary[1]] >= 0) && (this.slotUnits[j - this.slotCounts[0]] >= 0)) {
						if (progress[unitData[this.slotUnits[j - this.slotCounts[0] - this.countsBoundary[1]]][15]] < unitData[this.slotUnits[j - this.slotCounts[0] - this.countsBoundary[1]]][0]) {
							spriteBatch.drawTextureFrame(this.sprites[8], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + this.blinkFrames[this.scratch[0]] * 328 / 100.0F / 2.0F, 347 - cardSize[j][1], cardSize[j][0] - this.blinkFrames[this.scratch[0]] * 328 / 100.0F, cardSize[j][1], 0);
						} else if (this.purchased[this.slotUnits[j - this.slotCounts[0] - this.countsBoundary[1]]] == 0) {
							spriteBatch.drawTextureFrame(this.sprites[8], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + this.blinkFrames[this.scratch[0]] * 328 / 100.0F / 2.0F, 347 - cardSize[j][1], cardSize[j][0] - this.blinkFrames[this.scratch[0]] * 328 / 100.0F, cardSize[j][1], 47);
						} else if (nextLevel < maxLevel) {
							spriteBatch.drawTextureFrame(this.sprites[8], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + this.blinkFrames[this.scratch[0]] * 328 / 100.0F / 2.0F, 347 - cardSize[j][1], cardSize[j][0] - this.blinkFrames[this.scratch[0]] * 328 / 100.0F, cardSize[j][1], 0);
						} else {
							spriteBatch.drawTextureFrame(this.sprites[8], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + this.blinkFrames[this.scratch[0]] * 328 / 100.0F / 2.0F, 347 - cardSize[j][1], cardSize[j][0] - this.blinkFrames[this.scratch[0]] * 328 / 100.0F, cardSize[j][1], 47);
						}
					} else {
						spriteBatch.drawTextureFrame(this.sprites[8], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + this.blinkFrames[this.scratch[0]] * 328 / 100.0F / 2.0F, 347 - cardSize[j][1], cardSize[j][0] - this.blinkFrames[this.scratch[0]] * 328 / 100.0F, cardSize[j][1], 0);
					}
				} else {
					spriteBatch.drawTextureFrame(this.sprites[8], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + this.blinkFrames[this.scratch[0]] * 328 / 100.0F / 2.0F, 347 - cardSize[j][1], cardSize[j][0] - this.blinkFrames[this.scratch[0]] * 328 / 100.0F, cardSize[j][1], 54);
				}
			} else {
				// Side cells use frame 53 and grow with the press animation when they are the
				// pressed neighbour. The cells directly beside the real cards get a frame 49 band
				// at 162 scaled pixels and no icon. Cells further out get the band at 183 plus an
				// icon frame of 72 plus their slotOrder category, using the same slotOrder mapping
				// as resetStage2.
				spriteBatch.drawTextureFrame(this.sprites[8], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + this.blinkFrames[this.scratch[0]] * 328 / 100.0F / 2.0F - this.pressFrames[this.scratch[2]] / 2, 347 - cardSize[j][1] - this.pressFrames[this.scratch[2]] / 2, this.pressFrames[this.scratch[2]] + (cardSize[j][0] - this.blinkFrames[this.scratch[0]] * 328 / 100.0F), cardSize[j][1] + this.pressFrames[this.scratch[2]], 53);

				if ((j - this.slotCounts[0] > -2) && (j - this.slotCounts[0] < this.slotCounts[1] + 2)) {
					spriteBatch.drawTextureFrame(this.sprites[8], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + this.blinkFrames[this.scratch[0]] * 328 / 100.0F / 2.0F - this.pressFrames[this.scratch[2]] / 2, 347.0F - 162.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F - this.pressFrames[this.scratch[2]] / 2, this.pressFrames[this.scratch[2]] + (cardSize[j][0] - this.blinkFrames[this.scratch[0]] * 328 / 100.0F), this.pressFrames[this.scratch[2]] + 60.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F, 49);
				} else {
					spriteBatch.drawTextureFrame(this.sprites[8], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + this.blinkFrames[this.scratch[0]] * 328 / 100.0F / 2.0F - this.pressFrames[this.scratch[2]] / 2, 347.0F - 183.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F - this.pressFrames[this.scratch[2]] / 2, this.pressFrames[this.scratch[2]] + (cardSize[j][0] - this.blinkFrames[this.scratch[0]] * 328 / 100.0F), this.pressFrames[this.scratch[2]] + 60.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F, 49);

					int category;
					if (j - this.slotCounts[0] <= -1) {
						category = this.slotOrder[-(j - this.slotCounts[0]) - 1];
					} else if (j - this.slotCounts[0] >= this.slotCounts[1] + 1) {
						category = this.slotOrder[j - this.slotCounts[0] - this.slotCounts[1] - 1];
					} else {
						category = 0;
					}

					category--;
					spriteBatch.drawTextureFrame(this.sprites[8], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + 132.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F + 132.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F - this.pressFrames[this.scratch[2]] / 2, 347.0F - 126.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F - this.pressFrames[this.scratch[2]] / 2, 60.0F * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F - 60.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F + this.pressFrames[this.scratch[2]], 60.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F + this.pressFrames[this.scratch[2]], category + 73);
				}
			}

			// Title labels are scaled by width / 328 and height / 263, so a small 229 x 184 card
			// draws them at about 0.70 of full size.
			if ((j - this.slotCounts[0] >= 0) && (j - this.slotCounts[0] <= this.slotCounts[1])) {
				int labelWidth;

				if (j - this.slotCounts[0] < this.countsBoundary[1]) {
					labelWidth = this.labels[j - this.slotCounts[0]].getWidth();
					spriteBatch.drawText(this.labels[j - this.slotCounts[0]], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + 328.0F * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F / 2.0F - labelWidth * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F / 2.0F + labelWidth * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F * this.blinkFrames[this.scratch[0]] / 100.0F / 2.0F, 347.0F - 254.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F, labelWidth * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F - labelWidth * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 30.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F);
					spriteBatch.drawTextureFrame(this.sprites[8], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + 6.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F + 6.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F + 309.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F / 2.0F, 347.0F - 102.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F, 309.0F * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F - 309.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 92.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F, 56);
					spriteBatch.drawTextureFrame(this.sprites[8], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + 180.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F, 347.0F - 138.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F, 138.0F * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F, 34.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F, 57);
				} else if (j - this.slotCounts[0] < this.countsBoundary[0]) {
					if (progress[unitData[this.slotUnits[j - this.slotCounts[0] - this.countsBoundary[1]]][15]] < unitData[this.slotUnits[j - this.slotCounts[0] - this.countsBoundary[1]]][0]) {
						labelWidth = this.labels[j - this.slotCounts[0]].getWidth();
						spriteBatch.drawText(this.labels[j - this.slotCounts[0]], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + 328.0F * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F / 2.0F - labelWidth * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F / 2.0F + labelWidth * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F * this.blinkFrames[this.scratch[0]] / 100.0F / 2.0F, 347.0F - 254.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F, labelWidth * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F - labelWidth * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 30.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F);
						spriteBatch.setTint(255, 255, 255);
						spriteBatch.drawTextureFrame(this.sprites[8], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + 6.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F + 6.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F + 309.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F / 2.0F, 347.0F - 102.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F, 309.0F * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F - 309.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 92.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F, 56);
						spriteBatch.drawTextureFrame(this.sprites[8], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + 180.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F, 347.0F - 138.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F, 138.0F * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F, 34.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F, 57);
						if (this.navState[3] == 0) {
							spriteBatch.setTint(0, 0, 0);
						}
					} else if (this.purchased[this.slotUnits[j - this.slotCounts[0] - this.countsBoundary[1]]] == 0) {
						spriteBatch.setColor(255, 255, 255);
						labelWidth = this.labels[j - this.slotCounts[0]].getWidth();
						spriteBatch.drawText(this.labels[j - this.slotCounts[0]], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + 328.0F * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F / 2.0F - labelWidth * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F / 2.0F + labelWidth * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F * this.blinkFrames[this.scratch[0]] / 100.0F / 2.0F, 347.0F - 254.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F, labelWidth * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F - labelWidth * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 30.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F);
						spriteBatch.setTint(255, 255, 255);
						spriteBatch.drawTextureFrame(this.sprites[8], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + 6.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F + 6.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F + 309.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F / 2.0F, 347.0F - 102.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F, 309.0F * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F - 309.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 92.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F, 56);
						spriteBatch.drawTextureFrame(this.sprites[8], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + 180.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F, 347.0F - 138.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F, 138.0F * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F, 34.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F, 57);

						if (this.navState[3] == 0) {
							spriteBatch.setTint(0, 0, 0);
						}
					} else {
						spriteBatch.drawTextureFrame(this.sprites[8], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + 6.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F + 158.0F * (cardSize[j][0] * 100.0F / 328.0F / 100.0F) * this.blinkFrames[this.scratch[0]] / 100.0F, 347.0F - 102.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F, 309.0F * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F - 309.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 92.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F, 56);
						spriteBatch.setColor(255, 255, 255);

						if (this.unitLevelState[this.slotUnits[j - this.slotCounts[0] - this.countsBoundary[1]]] == 0) {
							Texture.setFont(this.unitNames[this.slotUnits[j - this.slotCounts[0] - this.countsBoundary[1]]][0][0], 30);
						} else {
							Texture.setFont(this.unitNames[this.slotUnits[j - this.slotCounts[0] - this.countsBoundary[1]]][1][0], 30);
						}
						labelWidth = this.labels[j - this.slotCounts[0]].getWidth();
						spriteBatch.drawText(this.labels[j - this.slotCounts[0]], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + 328.0F * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F / 2.0F - labelWidth * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F / 2.0F + labelWidth * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F * this.blinkFrames[this.scratch[0]] / 100.0F / 2.0F, 347.0F - 254.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F, labelWidth * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F - labelWidth * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 30.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F);
						spriteBatch.setTint(255, 255, 255);
					}
				} else {
					spriteBatch.setColor(255, 255, 255);
					labelWidth = this.labels[j - this.slotCounts[0]].getWidth();
					spriteBatch.drawText(this.labels[j - this.slotCounts[0]], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + 328.0F * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F / 2.0F - labelWidth * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F / 2.0F, 347.0F - 254.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F, labelWidth * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F, 30.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F);
				}

				// Card art comes from sprites[card + 11], 114 scaled pixels tall, placed 219
				// scaled pixels above the card base.
				spriteBatch.drawTextureFrame(this.sprites[j + 11 - this.slotCounts[0]], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + 328.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F / 2.0F, 347.0F - 219.0F * (cardSize[j][1] * 100.0F / 263.0F) / 100.0F, 328.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F - 328.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 114.0F * (cardSize[j][1] * 100.0F / 263.0F) / 100.0F, 0);
				spriteBatch.setTint(255, 255, 255);

				// scratch[1] = 1 shows a price tag. scratch[3] = 1 switches the currency icon for
				// unpurchased units whose unitData column 12 is non-zero. Prices repeat the
				// update5 formulas, and the tag is dropped for units and upgrades at their cap,
				// with upgrade 1 capped at 10.
				int price = 0;
				this.scratch[1] = 0;

				if (j - this.slotCounts[0] < this.countsBoundary[1]) {
					price = baseCost;
					if (this.freeFlag == 0) {
						this.scratch[1] = 1;
					}
				} else if (j - this.slotCounts[0] < this.countsBoundary[0]) {
					if (progress[unitData[this.slotUnits[j - this.slotCounts[0] - this.countsBoundary[1]]][15]] < unitData[this.slotUnits[j - this.slotCounts[0] - this.countsBoundary[1]]][0]) {
						this.scratch[1] = 1;
						price = 0;
					} else if (this.purchased[this.slotUnits[j - this.slotCounts[0] - this.countsBoundary[1]]] == 0) {
						this.scratch[1] = 1;
						price = unitData[this.slotUnits[j - this.slotCounts[0] - this.countsBoundary[1]]][1];
					} else {
						this.scratch[1] = 1;
						price = unitData[this.slotUnits[j - this.slotCounts[0] - this.countsBoundary[1]]][(this.unitLevels[this.slotUnits[j - this.slotCounts[0] - this.countsBoundary[1]]] + 1) % 10 + 2] * ((this.unitLevels[this.slotUnits[j - this.slotCounts[0] - this.countsBoundary[1]]] + 1) / 10 + 1);
					}
				} else if (j - this.slotCounts[0] - this.countsBoundary[0] >= 0) {
					if (j - this.slotCounts[0] - this.countsBoundary[0] == 0) {
						price = costTable[0][(this.cardLevels[0] + 1) % 10] * ((this.cardLevels[0] + 1) / 10 + 1);
						this.scratch[1] = 1;
					} else {
						price = costTable[j - this.slotCounts[0] - this.countsBoundary[0]][(this.cardLevels[j - this.slotCounts[0] - this.countsBoundary[0] + 1] + 1) % 10] * ((this.cardLevels[j - this.slotCounts[0] - this.countsBoundary[0] + 1] + 1) / 10 + 1);
						this.scratch[1] = 1;
					}
				}

				if (j - this.slotCounts[0] < this.countsBoundary[1]) {
					this.scratch[3] = 0;
				} else if (j - this.slotCounts[0] < this.countsBoundary[0]) {
					if (this.unitLevels[this.slotUnits[j - this.slotCounts[0] - this.countsBoundary[1]]] + 1 >= maxLevel) {
						this.scratch[1] = 0;
					}

					if (unitData[this.slotUnits[j - this.slotCounts[0] - this.countsBoundary[1]]][12] == 0) {
						this.scratch[3] = 0;
					} else if (this.purchased[this.slotUnits[j - this.slotCounts[0] - this.countsBoundary[1]]] == 0) {
						this.scratch[3] = 1;
					} else {
						this.scratch[3] = 0;
					}
				} else {
					int cardLevel;

					if (j - this.slotCounts[0] - this.countsBoundary[0] == 0) {
						cardLevel = this.cardLevels[j - this.slotCounts[0] - this.countsBoundary[0]] + 1;
					} else {
						cardLevel = this.cardLevels[j + 1 - this.slotCounts[0] - this.countsBoundary[0]] + 1;
					}

					if (j - this.slotCounts[0] - this.countsBoundary[0] == 1) {
						if (cardLevel >= 10) {
							this.scratch[1] = 0;
						}
					} else if (cardLevel >= maxLevel) {
						this.scratch[1] = 0;
					}

					this.scratch[3] = 0;
				}

				int firstCount = this.slotCounts[0];

				if (this.scratch[1] == 1) {
					spriteBatch.drawTextureFrame(this.sprites[8], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + 107.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F + 57.0F * (cardSize[j][0] * 100.0F / 328.0F / 100.0F) * this.blinkFrames[this.scratch[0]] / 100.0F, 347.0F - 88.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F, 213.0F * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F - 213.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 45.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F, 72);

					// Digits are drawn right to left, 29 scaled pixels apart, each using value %
					// 10 as its frame. The do-while draws a single 0 for a zero price. With five
					// or more digits the currency icon moves left by the digit count; otherwise it
					// stays at a fixed spot.
					int value = price;
					int digit = 0;
					do {
						spriteBatch.drawTextureFrame(this.sprites[5], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift - digit * (29.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F) + 281.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F + (-117.0F + digit * (29.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F)) * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 347.0F - 86.0F * (cardSize[j][1] * 100.0F / 263.0F) / 100.0F, 30.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F - 30.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 42.0F * (cardSize[j][1] * 100.0F / 263.0F) / 100.0F, value % 10);
						value /= 10;
						digit++;
					} while (value > 0);

					if (digit >= 5) {
						if (this.scratch[3] == 0) {
							spriteBatch.drawTextureFrame(this.sprites[0], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift - digit * (29.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F) + 241.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F + (-79.0F + digit * (29.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F)) * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 347.0F - 83.0F * (cardSize[j][1] * 100.0F / 263.0F) / 100.0F, 62.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F - 62.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 36.0F * (cardSize[j][1] * 100.0F / 263.0F) / 100.0F, 23);
							spriteBatch.drawTextureFrame(this.sprites[5], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift - digit * (29.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F) + 194.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F + (-30.0F + digit * (29.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F)) * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 347.0F - 75.0F * (cardSize[j][1] * 100.0F / 263.0F) / 100.0F, 47.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F - 47.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 28.0F * (cardSize[j][1] * 100.0F / 263.0F) / 100.0F, 15);
						} else {
							spriteBatch.drawTextureFrame(this.sprites[0], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift - digit * (29.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F) + 243.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F + (-81.0F + digit * (29.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F)) * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 347.0F - 86.0F * (cardSize[j][1] * 100.0F / 263.0F) / 100.0F, 55.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F - 62.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 42.0F * (cardSize[j][1] * 100.0F / 263.0F) / 100.0F, 21);
							spriteBatch.drawTextureFrame(this.sprites[5], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift - digit * (29.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F) + 194.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F + (-30.0F + digit * (29.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F)) * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 347.0F - 75.0F * (cardSize[j][1] * 100.0F / 263.0F) / 100.0F, 47.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F - 47.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 28.0F * (cardSize[j][1] * 100.0F / 263.0F) / 100.0F, 15);
						}
					} else if (this.scratch[3] == 0) {
						spriteBatch.drawTextureFrame(this.sprites[0], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + 125.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F + 39.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 347.0F - 83.0F * (cardSize[j][1] * 100.0F / 263.0F) / 100.0F, 62.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F - 62.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 36.0F * (cardSize[j][1] * 100.0F / 263.0F) / 100.0F, 23);
						spriteBatch.drawTextureFrame(this.sprites[5], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + 78.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F + 86.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 347.0F - 75.0F * (cardSize[j][1] * 100.0F / 263.0F) / 100.0F, 47.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F - 47.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 28.0F * (cardSize[j][1] * 100.0F / 263.0F) / 100.0F, 15);
					} else {
						spriteBatch.drawTextureFrame(this.sprites[0], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + 127.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F + 37.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 347.0F - 86.0F * (cardSize[j][1] * 100.0F / 263.0F) / 100.0F, 55.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F - 62.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 42.0F * (cardSize[j][1] * 100.0F / 263.0F) / 100.0F, 21);
						spriteBatch.drawTextureFrame(this.sprites[5], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + 78.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F + 86.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 347.0F - 75.0F * (cardSize[j][1] * 100.0F / 263.0F) / 100.0F, 47.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F - 47.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 28.0F * (cardSize[j][1] * 100.0F / 263.0F) / 100.0F, 15);
					}
				}

				// Unpurchased units get the frame 58 overlay in every category.
				if ((j - this.slotCounts[0] >= this.countsBoundary[1]) && (j - this.slotCounts[0] < this.countsBoundary[0]) && (this.purchased[this.slotUnits[j - this.slotCounts[0] - this.countsBoundary[1]]] == 0)) {
					if (this.navState[3] == 0) {
						spriteBatch.drawTextureFrame(this.sprites[8], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + 125.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F, 347.0F - 146.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F, 187.0F * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F, 53.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F, 58);
					} else {
						spriteBatch.drawTextureFrame(this.sprites[8], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + 125.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F, 347.0F - 146.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F, 187.0F * (cardSize[j][0] * 10000.0F / 328.0F) / 10000.0F, 53.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F, 58);
					}
				}

				// Units present in ownedIds, stored as unit + 2, get the sprites[9] marker.
				if ((j - this.slotCounts[0] >= this.countsBoundary[1]) && (j - this.slotCounts[0] < this.countsBoundary[0])) {
					for (int k = 0; k < lengthOf(this.ownedIds); k++) {
						if (this.ownedIds[k] == this.slotUnits[j - this.slotCounts[0] - this.countsBoundary[1]] + 2) {
							spriteBatch.drawTextureFrame(this.sprites[9], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift + 223.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F + -59.0F * (cardSize[j][0] * 100.0F / 328.0F / 100.0F) * this.blinkFrames[this.scratch[0]] / 100.0F, 347.0F - 223.0F * (cardSize[j][1] * 100.0F / 263.0F) / 100.0F, 80.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F - 80.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 80.0F * (cardSize[j][1] * 100.0F / 263.0F) / 100.0F, 0);
						}
					}
				}

				// scratch[1] is reused here: 0 draws no level, 1 marks an upgrade and 2 a
				// purchased unit. Levels are shown one-based, as the stored level + 1. At maxLevel
				// frame 52 replaces the digits, and upgrade 1 in category 0 gets frame 52 from
				// level 10. Example: a stored 22 shows 23, drawn as 3 and then 2 one step further
				// left.
				int level = 0;

				if (j - this.slotCounts[0] < this.countsBoundary[1]) {
					this.scratch[1] = 0;
				} else if (j - this.slotCounts[0] < this.countsBoundary[0]) {
					level = this.unitLevels[this.slotUnits[j - this.slotCounts[0] - this.countsBoundary[1]]] + 1;
					if (this.purchased[this.slotUnits[j - this.slotCounts[0] - this.countsBoundary[1]]] == 0) {
						this.scratch[1] = 0;
					} else {
						this.scratch[1] = 2;
					}
				} else if (j - this.slotCounts[0] - this.countsBoundary[0] >= 0) {
					if (j - this.slotCounts[0] - this.countsBoundary[0] == 0) {
						level = this.cardLevels[j - this.slotCounts[0] - this.countsBoundary[0]] + 1;
						this.scratch[1] = 1;
					} else {
						level = this.cardLevels[j + 1 - this.slotCounts[0] - this.countsBoundary[0]] + 1;
						this.scratch[1] = 1;
					}
				} else {
					this.scratch[1] = 0;
				}

				if ((j - this.slotCounts[0] == this.countsBoundary[0] + 1) && (level >= 10) && (this.navState[3] == 0)) {
					spriteBatch.drawTextureFrame(this.sprites[8], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift - 1 * (43.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F) + 290.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F + (1 * (43.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F) + -126.0F) * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 347.0F - 144.0F * (cardSize[j][1] * 100.0F / 263.0F) / 100.0F, 58.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F - 58.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 35.0F * (cardSize[j][1] * 100.0F / 263.0F) / 100.0F, 52);
				} else if (level < maxLevel) {
					if ((this.scratch[1] == 1) || (this.scratch[1] == 2)) {
						int digit = 0;
						do {
							spriteBatch.drawTextureFrame(this.sprites[5], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift - digit * (29.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F) + 281.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F + (-117.0F + digit * (29.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F)) * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 347.0F - 152.0F * (cardSize[j][1] * 100.0F / 263.0F) / 100.0F, 30.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F - 30.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 42.0F * (cardSize[j][1] * 100.0F / 263.0F) / 100.0F, level % 10);
							level /= 10;
							digit++;
						} while (level > 0);
					}
				} else if ((this.scratch[1] == 1) || (this.scratch[1] == 2)) {
					spriteBatch.drawTextureFrame(this.sprites[8], screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0] + shift - 1 * (43.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F) + 290.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F + (1 * (43.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F) + -126.0F) * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 347.0F - 144.0F * (cardSize[j][1] * 100.0F / 263.0F) / 100.0F, 58.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F - 58.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 35.0F * (cardSize[j][1] * 100.0F / 263.0F) / 100.0F, 52);
				}

				if (this.scratch[1] == 2) {
					if (j - this.slotCounts[0] < this.countsBoundary[0]) {
						int unitNextLevel = this.unitLevels[this.slotUnits[j - this.slotCounts[0] - this.countsBoundary[1]]] + 1;
					}
					int slotStart = this.slotCounts[0];
				}
			}

			// Each real card gets a black overlay whose alpha rises as the card shrinks: (255 -
			// width * 100 / 328 * 255 / 100) * 2. A width of 328 gives 0; 229 gives 69 percent,
			// then 175, then (255 - 175) * 2 = 160. While blinking, the centred card uses
			// blinkFrames * 255 / 100 instead.
			spriteBatch.setColor(0, 0, 0);

			if ((this.blinking) && (this.navState[0] == j)) {
				spriteBatch.setAlpha(this.blinkFrames[this.scratch[0]] * 255 / 100);
			} else {
				spriteBatch.setAlpha((255 - cardSize[j][0] * 100 / 328 * 255 / 100) * 2);
			}

			if ((j - this.slotCounts[0] > -1) && (j - this.slotCounts[0] < this.slotCounts[1] + 1)) {
				spriteBatch.fillRect(screenWidth() / 2 - cardSize[j][0] / 2 + cellWidth * j + this.scrollPos[0] + shift + this.blinkFrames[this.scratch[0]] * 328 / 100 / 2, 347 - cardSize[j][1], cardSize[j][0] - this.blinkFrames[this.scratch[0]] * 328 / 100, cardSize[j][1]);
			}

			// The selected card gets a white fill at alpha counters[5], which fades as update5
			// lowers it.
			if ((j - this.slotCounts[0] >= 0) && (this.selectedFlags[j - this.slotCounts[0]] == 1)) {
				spriteBatch.setColor(255, 255, 255);
				spriteBatch.setAlpha(this.counters[5]);
				spriteBatch.fillRect(screenWidth() / 2 - cardSize[j][0] / 2 + cellWidth * j + this.scrollPos[0] + shift, 347 - cardSize[j][1], cardSize[j][0], cardSize[j][1]);
			}
		}

		// A centred side card at rest gets a highlight that alternates between frames 31 and 32
		// every two calls, at the position of the centred-card rect used in update5.
		if (((this.navState[2] <= -1) || (this.navState[2] >= this.slotCounts[1] + 1)) && (this.scrollPos[0] % cellWidth == 0) && (this.velocity[0] == 0) && (!this.stateFlags[9])) {
			if ((this.counters[3] % 4 != 0) && (this.counters[3] % 4 != 1)) {
				spriteBatch.drawTextureSizedFrame(this.sprites[8], offsetX / 2 + 316, 83, 324, 260, 32);
			} else {
				spriteBatch.drawTextureSizedFrame(this.sprites[8], offsetX / 2 + 316, 83, 324, 260, 31);
			}
		}

		// A second pass over the same visible cells repeats the shift calculation, so the blinking
		// cursors sit above every card. It marks units that pass the progress test but are not yet
		// purchased, and side cards whose slotOrder category has cardSeen 0. counters[3] % 8 / 4
		// shows them for four calls and hides them for four.
		for (int j = 1; j < this.slotCounts[0] + 1 + this.slotCounts[1] + this.slotCounts[2]; j++) {
			float shift;
			if (this.navState[0] == j) {
				this.scratch[0] = this.blinkIndex;
				if (this.navState[5] == 0) {
					this.scratch[2] = this.pressTimers[2];
				} else {
					this.scratch[2] = 0;
				}

				shift = -(328 - cardSize[j][0]);
			} else if (this.navState[0] + 1 == j) {
				this.scratch[0] = 0;

				if (this.navState[5] == 1) {
					this.scratch[2] = this.pressTimers[2];
				} else {
					this.scratch[2] = 0;
				}
				shift = 328 - cardSize[j][0];
			} else if (this.navState[0] + 2 == j) {
				this.scratch[0] = 0;
				this.scratch[2] = 0;
				shift = 328 - cardSize[j][0] + (328 - cardSize[j - 1][0]) / 2.0F;
			} else if (this.navState[0] + 3 == j) {
				this.scratch[0] = 0;
				this.scratch[2] = 0;
				shift = 328 - cardSize[j][0] + (328 - cardSize[j - 1][0]) / 2.0F + (328 - cardSize[j - 2][0]) / 2.0F;
			} else if (this.navState[0] - 1 == j) {
				this.scratch[0] = 0;

				if (this.navState[5] == -1) {
					this.scratch[2] = this.pressTimers[2];
				} else {
					this.scratch[2] = 0;
				}
				shift = -(328 - cardSize[j][0] + (328 - cardSize[j + 1][0]) / 2.0F);
			} else {
				if (this.navState[0] - 2 != j) {
					continue;
				}
				this.scratch[0] = 0;
				this.scratch[2] = 0;
				shift = -(328 - cardSize[j][0] + (328 - cardSize[j + 1][0]) / 2.0F);
			}

			if ((j - this.slotCounts[0] > -1) && (j - this.slotCounts[0] < this.slotCounts[1] + 1)) {
				if ((j - this.slotCounts[0] >= 0) && (j - this.slotCounts[0] < this.countsBoundary[0]) &&
						(j - this.slotCounts[0] >= this.countsBoundary[1]) &&
						(progress[unitData[this.slotUnits[j - this.slotCounts[0] - this.countsBoundary[1]]][15]] >= unitData[this.slotUnits[j - this.slotCounts[0] - this.countsBoundary[1]]][0]) &&
						(this.purchased[this.slotUnits[j - this.slotCounts[0] - this.countsBoundary[1]]] == 0) && (this.counters[3] % 8 / 4 == 0)) {
					spriteBatch.drawTextureFrame(this.cursorImage, shift + (screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0]) + 269.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F + -135.0F * (cardSize[j][0] * 100.0F / 328.0F / 100.0F) * this.blinkFrames[this.scratch[0]] / 100.0F, 347.0F - 303.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F, 80.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F - 80.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 80.0F * (cardSize[j][1] * 100.0F / 263.0F) / 100.0F, 0);
				}
			} else {
				int orderIndex = 0;

				if (j - this.slotCounts[0] <= -1) {
					orderIndex = -(j - this.slotCounts[0]) - 1;
				} else if (j - this.slotCounts[0] >= this.slotCounts[1] + 1) {
					orderIndex = j - this.slotCounts[0] - (this.slotCounts[1] + 1);
				}

				if ((this.cardSeen[this.slotOrder[orderIndex]] == 0) && (this.counters[3] % 8 / 4 == 0)) {
					spriteBatch.drawTextureFrame(this.cursorImage, shift + (screenWidth() / 2.0F - cardSize[j][0] / 2.0F + cellWidth * j + this.scrollPos[0]) + 269.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F + -135.0F * (cardSize[j][0] * 100.0F / 328.0F / 100.0F) * this.blinkFrames[this.scratch[0]] / 100.0F, 347.0F - 303.0F * (cardSize[j][1] * 10000.0F / 263.0F) / 10000.0F, 80.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F - 80.0F * (cardSize[j][0] * 100.0F / 328.0F) / 100.0F * this.blinkFrames[this.scratch[0]] / 100.0F, 80.0F * (cardSize[j][1] * 100.0F / 263.0F) / 100.0F, 0);
				}
			}
		}

		// Toggle icon, frame 46, drawn under the same conditions that allow the toggle tap, 10
		// pixels inside buttonRects[1].
		if ((progress[0] >= 48) && (this.scrollPos[0] % cellWidth == 0) && (this.velocity[0] == 0) && (this.navState[2] >= 0) && (this.navState[2] <= this.slotCounts[1]) && (this.navState[2] >= this.countsBoundary[1]) && (this.navState[2] < this.countsBoundary[0]) && (this.unitLevels[this.slotUnits[this.navState[2] - this.countsBoundary[1]]] + 1 >= 10)) {
			spriteBatch.drawTextureSizedFrame(this.sprites[8], screenWidth() / 2 - 164 + 285 - this.pressFrames[this.pressTimers[1]] / 2, 304 - this.pressFrames[this.pressTimers[1]] / 2, 69 + this.pressFrames[this.pressTimers[1]], 69 + this.pressFrames[this.pressTimers[1]], 46);
		}

		spriteBatch.setTintAlpha(127);

		// The arrows bob by 10 * sin(counters[4] * 30 degrees), a cycle of 12 calls. The left
		// arrow hides on cell 1, where navState[2] equals 1 - slotCounts[0]. The right arrow hides
		// on the last cell, where navState[2] equals slotCounts[1] + slotCounts[2].
		if (this.navState[2] > 1 - this.slotCounts[0]) {
			spriteBatch.drawTextureFlipped(this.sprites[10], (int) (49.0F + 10.0F * MathUtil.sinDegrees((float) (this.counters[4] * 30))), 171, 0);
		}
		if (this.navState[2] < this.slotCounts[1] + this.slotCounts[2]) {
			spriteBatch.setFlipMode(1);
			spriteBatch.drawTextureFlipped(this.sprites[10], (int) (849.0F - 10.0F * MathUtil.sinDegrees((float) (this.counters[4] * 30))) + offsetX, 171, 0);
		}
		spriteBatch.setFlipMode(0);
		spriteBatch.setTintAlpha(255);

		// Page dots, one per real card. dotX runs from -slotCounts[1] in steps of 2, so the row is
		// centred; with slotCounts[1] = 2 the offsets are -20, 0 and 20 pixels. The centred card's
		// dot is white and the others are black at alpha 200.
		if ((this.navState[2] >= 0) && (this.navState[2] <= this.slotCounts[1])) {
			int dotX = -this.slotCounts[1];
			int remaining = this.slotCounts[1];
			int dot = 0;

			do {
				if (this.navState[2] == dot) {
					spriteBatch.setTint(255, 255, 255);
					spriteBatch.setTintAlpha(255);
				} else {
					spriteBatch.setTint(0, 0, 0);
					spriteBatch.setTintAlpha(200);
				}

				spriteBatch.drawTextureFlipped(this.sprites[6], screenWidth() / 2 - 6 + dotX * 10, 60, 0);
				dotX += 2;
				remaining--;
				dot++;
			} while (remaining >= 0);
		}

		spriteBatch.setTint(255, 255, 255);
		spriteBatch.setTintAlpha(255);
		// Curtain halves, 572 pixels each. They meet at the centre when scaleValue is 0 and are
		// pushed off a screenWidth()-wide screen when scaleValue equals it.
		spriteBatch.drawTextureSizedFrame(this.panels[0], screenWidth() / 2 - 572 - this.scaleValue, 0, 572, 637, 0);
		spriteBatch.drawTextureSizedFrame(this.panels[0], this.scaleValue + screenWidth() / 2, 0, 572, 637, 1);

		int frameY = 0;
		// The value read from cardFrames or cardFramesB at counters[0] becomes the y position of
		// the sprites[1] image. Any other unitModeIndex leaves it at 0.
		if (this.unitModeIndex[0] == 0) {
			frameY = this.cardFrames[this.counters[0]];
		} else if (this.unitModeIndex[0] == 1) {
			frameY = this.cardFramesB[this.counters[0]];
		} else {
			int mode = this.unitModeIndex[0];
		}

		spriteBatch.drawTextureSizedFrame(this.sprites[1], offsetX + 659, frameY, 355, 355, 0);

		if ((this.counters[1] == 1) || (this.counters[1] == 2) || (this.counters[1] == 4) || (this.counters[1] == 5)) {
			spriteBatch.drawTextureSizedFrame(this.sprites[1], offsetX + 659, frameY, 355, 191, 2);
		}

		// Top and bottom bars: frame 10 strips just beyond each edge and frame 0 bars, with the
		// bottom bar drawn using flip mode 2.
		spriteBatch.drawTextureSizedFrame(this.sprites[2], 0, -42, screenWidth(), 44, 10);
		spriteBatch.drawTextureSizedFrame(this.sprites[2], 0, 638, screenWidth(), 44, 10);
		spriteBatch.drawTextureSizedFrame(this.sprites[2], 0, 0, screenWidth(), 55, 0);
		spriteBatch.setFlipMode(2);
		spriteBatch.drawTextureSizedFrame(this.sprites[2], 0, 585, screenWidth(), 55, 0);
		spriteBatch.setFlipMode(0);

		// The header tabs slide left by slideOffsets and are skipped once fully out at 297. Frame
		// 1 is used in stageType 0 and frame 8 otherwise.
		if (this.slideOffsets[0] < 297) {
			if (this.stageType == 0) {
				spriteBatch.drawTextureFlipped(this.sprites[2], 8 - this.slideOffsets[0], 3, 1);
			} else {
				spriteBatch.drawTextureFlipped(this.sprites[2], 8 - this.slideOffsets[0], 3, 8);
			}
		}

		if (this.slideOffsets[1] < 297) {
			spriteBatch.drawTextureFlipped(this.sprites[2], 8 - this.slideOffsets[1], 3, 2);
		}

		// The rect 5 button grows with its press animation. Frames 12 and 13 alternate over it
		// every two calls while stateFlags[10] is set.
		spriteBatch.drawTextureSizedFrame(this.sprites[0], this.buttonRects[5][0] - this.pressFrames[this.pressTimers[5]] / 2, this.buttonRects[5][1] - this.pressFrames[this.pressTimers[5]] / 2, this.pressFrames[this.pressTimers[5]] + this.buttonRects[5][2], this.pressFrames[this.pressTimers[5]] + this.buttonRects[5][3], 9);
		spriteBatch.drawTextureSizedFrame(this.sprites[0], this.buttonRects[5][0] + 4 - this.pressFrames[this.pressTimers[5]] / 2, this.buttonRects[5][1] + 17 - this.pressFrames[this.pressTimers[5]] / 2, 84 + this.pressFrames[this.pressTimers[5]], 60 + this.pressFrames[this.pressTimers[5]], 3);
		if ((!this.stateFlags[0]) && (!this.stateFlags[1]) && (!this.stateFlags[2]) && (!this.stateFlags[13]) && (!this.locked) && (this.stateFlags[10])) {
			spriteBatch.drawTextureSizedFrame(this.sprites[0], 3, 540, 96, 96, this.counters[3] % 4 / 2 + 12);
		}

		spriteBatch.drawTextureFlipped(this.sprites[5], offsetX + 670, 0, 11);
		spriteBatch.drawTextureFlipped(this.sprites[5], offsetX + 570, 17, 10);

		// Score digits, right-aligned with the units digit at x 924 + offsetX, 29 pixels per
		// digit.
		int moneyValue = this.score;
		int digit = 0;

		do {
			spriteBatch.drawTextureFlipped(this.sprites[5], 924 - digit * 29 + offsetX, 6, moneyValue % 10);
			moneyValue /= 10;
			digit++;
		} while (moneyValue > 0);

		// The rect 15 button is always drawn; only its frame 18 badge depends on slotUnlockA. The
		// rect 14 button further down follows the same pattern with slotUnlockB.
		spriteBatch.drawTextureSizedFrame(this.sprites[0], offsetX + 633 - this.pressFrames[this.pressTimers[15]] / 2, 8 - this.pressFrames[this.pressTimers[15]] / 2, 62 + this.pressFrames[this.pressTimers[15]], 36 + this.pressFrames[this.pressTimers[15]], 23);

		if (this.slotUnlockA >= 1) {
			spriteBatch.drawTextureSizedFrame(this.sprites[0], offsetX + 681 - this.pressFrames[this.pressTimers[15]] / 2, 23 - this.pressFrames[this.pressTimers[15]] / 2, 27 + this.pressFrames[this.pressTimers[15]], 26 + this.pressFrames[this.pressTimers[15]], 18);
		}

		spriteBatch.setFlipMode(2);
		spriteBatch.drawTextureFlipped(this.sprites[5], offsetX + 670, 585, 11);
		spriteBatch.setFlipMode(0);

		if (this.slotUnlockA >= 1) {
			// The rect 13 button and its timer appear only once slotUnlockA is at least 1, and the
			// timer also needs timerLevel 2 or more.
			spriteBatch.drawTextureSizedFrame(this.sprites[0], offsetX + 344 - this.pressFrames[this.pressTimers[13]] / 2, 590 - this.pressFrames[this.pressTimers[13]] / 2, 247 + this.pressFrames[this.pressTimers[13]], 48 + this.pressFrames[this.pressTimers[13]], 22);

			if (this.timerLevel >= 2) {
				spriteBatch.drawTextureSizedFrame(this.sprites[3], offsetX + 154, 574, 205, 65, 8);

				// timeLeft is clamped to 60 through 359940 and drawn as hours and minutes: 359940
				// gives 5999 minutes and 99 hours, shown as 99:59, and anything below 60 shows
				// 00:01. Minute tens use % 6, and the glyph frames start at 57. The two layouts
				// differ only in their x positions, chosen by languageIndex.
				int seconds = this.timeLeft;

				if (seconds >= 359940) {
					seconds = 359940;
				}
				if (seconds <= 59) {
					seconds = 60;
				}

				if (this.languageIndex == 0) {
					spriteBatch.drawTextureFlipped(this.panels[4], offsetX + 154 + 70, 606, seconds / 60 / 60 / 10 % 10 + 57);
					spriteBatch.drawTextureFlipped(this.panels[4], offsetX + 154 + 84, 606, seconds / 60 / 60 % 10 + 57);
					spriteBatch.drawTextureFlipped(this.panels[4], offsetX + 154 + 135, 606, seconds / 60 / 10 % 6 + 57);
					spriteBatch.drawTextureFlipped(this.panels[4], offsetX + 154 + 149, 606, seconds / 60 % 10 + 57);
				} else {
					spriteBatch.drawTextureFlipped(this.panels[4], offsetX + 154 + 111, 606, seconds / 60 / 60 / 10 % 10 + 57);
					spriteBatch.drawTextureFlipped(this.panels[4], offsetX + 154 + 125, 606, seconds / 60 / 60 % 10 + 57);
					spriteBatch.drawTextureFlipped(this.panels[4], offsetX + 154 + 150, 606, seconds / 60 / 10 % 6 + 57);
					spriteBatch.drawTextureFlipped(this.panels[4], offsetX + 154 + 164, 606, seconds / 60 % 10 + 57);
				}
			}

			// When slotUnlockA is exactly 1, a blinking cursor marks the rect 13 button.
			if ((this.slotUnlockA == 1) && (this.counters[3] % 8 / 4 == 0)) {
				spriteBatch.drawTextureSizedFrame(this.cursorImage, offsetX + 312, 550, 80, 80, 0);
			}
		}

		spriteBatch.drawTextureSizedFrame(this.sprites[0], offsetX + 688 - this.pressFrames[this.pressTimers[14]] / 2, 593 - this.pressFrames[this.pressTimers[14]] / 2, 55 + this.pressFrames[this.pressTimers[14]], 42 + this.pressFrames[this.pressTimers[14]], 21);

		if (this.slotUnlockB >= 1) {
			spriteBatch.drawTextureSizedFrame(this.sprites[0], offsetX + 733 - this.pressFrames[this.pressTimers[14]] / 2, 610 - this.pressFrames[this.pressTimers[14]] / 2, 27 + this.pressFrames[this.pressTimers[14]], 26 + this.pressFrames[this.pressTimers[14]], 18);
		}

		spriteBatch.drawTextureFlipped(this.sprites[0], offsetX + 610, 607, 24);

		// Coins are drawn the same way as the score, along the bottom bar.
		int expValue = this.coins;
		int expDigit = 0;

		do {
			spriteBatch.drawTextureFlipped(this.sprites[5], 924 - expDigit * 29 + offsetX, 592, expValue % 10);
			expValue /= 10;
			expDigit++;
		} while (expValue > 0);
	}
}
