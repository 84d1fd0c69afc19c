/*
 * Runs one paged stage screen: a row of screen-wide cells that the player drags sideways, with an
 * animated figure in the current cell, sliding side panels, score and coin readouts and three
 * buttons. resetStage3 clears per-stage state, places the button hit boxes and reloads textures 6
 * to 9. updateStage2 runs once per frame: it moves and snaps the scroll, steps the figure's state
 * machine, times button presses and drives the open, close and leave transitions, returning false
 * once the stage is left. drawStage4 reads the same fields to paint the frame back to front.
 * updateStage2 divides by cellWidth, which resetStage3 sets to the screen width.
 */
package jp.co.welrenix.battlecats;

import jp.co.welrenix.core.app.GameManager;
import jp.co.welrenix.core.engine.MathUtil;
import jp.co.welrenix.core.engine.SoundManager;
import jp.co.welrenix.core.engine.SpriteBatch;
import jp.co.welrenix.core.engine.StringUtil;
import jp.co.welrenix.core.platform.ResourceLoader;

/**
 * Adds the stage's draw, reset and update routines on top of StageScreen2, whose fields and input
 * and drawing helpers they all use.
 */
public class GameStage extends StageScreen2 {
	
	/**
	 * Paints from the current field values, but it also writes offsetBuf[1..3] as scratch and sets
	 * the playing animation of actors[0], so it changes state as well as reading it.
	 */
	void drawStage4(SpriteBatch spriteBatch) {
		spriteBatch.drawTextureSizedFrame(this.textures[6], 0, 0, screenWidth(), 640, 0);
		// Glow alpha is 115·cos(counters[5]) + 140, so it swings between 25 and 255; counters[5]
		// rises by one per update, giving one full pulse every 360 updates.
		spriteBatch.setTintAlpha((int) (115.0F * MathUtil.cosDegrees(this.counters[5])) + 140);
		spriteBatch.drawTextureSizedFrame(this.textures[7], 0, 0, screenWidth(), 816, 0);
		spriteBatch.setTintAlpha(255);
		// One frame-1 card per cell, each cellWidth further right and all shifted together by
		// scrollOffsets[0], so the cards move with the drag.
		for (int cell = 0; cell < this.segmentCounts[1]; cell++) {
			int cellX = this.scrollOffsets[0] + 112 + this.cellWidth * cell;
			spriteBatch.drawTextureSizedFrame(this.textures[6], (this.screenOffset / 2) + cellX, 359, 738, 218, 1);
		}
		spriteBatch.setColor(255, 255, 255);
		// Five labels stacked 36 px apart from y = 378, drawn only in the current cell
		// (cellIndices[2]); the first sits at +128 and the rest at +211.
		for (int row = 0; row < 5; row++) {
			if (row == 0) {
				spriteBatch.drawTextureAt(this.labels[row], this.scrollOffsets[0] + 128 + (this.cellIndices[2] * this.cellWidth) + (this.screenOffset / 2), row * 36 + 378);
			} else {
				spriteBatch.drawTextureAt(this.labels[row], this.scrollOffsets[0] + 211 + (this.cellIndices[2] * this.cellWidth) + (this.screenOffset / 2), row * 36 + 378);
			}
		}
		// page indicator dots, the current cell is drawn highlighted
		int dotOffset = -(lengthOf(this.cellLabels) - 1);
		// dotOffset runs -(n-1), -(n-3) … n-1 in steps of 2, so with 3 cells the dots sit 20 px
		// left, at and 20 px right of centre. The do-while draws n dots, or a single dot when
		// cellLabels is empty.
		int remaining = lengthOf(this.cellLabels) - 1;
		int dot = 0;
		do {
			if (this.cellIndices[2] == dot) {
				spriteBatch.setTint(255, 255, 255);
				spriteBatch.setTintAlpha(255);
			} else {
				spriteBatch.setTint(0, 0, 0);
				spriteBatch.setTintAlpha(200);
			}
			spriteBatch.drawTextureAnchored(this.textures[9], (screenWidth() / 2) - 6 + dotOffset * 10, 60, 0);
			dotOffset += 2;
			remaining--;
			dot++;
		} while (remaining >= 0);
		spriteBatch.setTint(255, 255, 255);
		spriteBatch.setTintAlpha(255);
		// The two edge arrows are drawn at half alpha.
		spriteBatch.setTintAlpha(127);
		// The left arrow appears only past the first cell and bobs 10 px with
		// sin(counters[4]·30°), one full swing every 12 updates.
		if (this.cellIndices[2] > 0) {
			spriteBatch.drawTextureAnchored(this.textures[0], (int) (49.0F + 10.0F * MathUtil.sinDegrees((float) (this.counters[4] * 30))), 171, 8);
		}
		// Flip mode 1 mirrors the same frame 8 for the right arrow, which appears only before the
		// last index segmentCounts[1] - 1.
		spriteBatch.setFlipMode(1);
		if (this.cellIndices[2] < this.segmentCounts[1] - 1) {
			spriteBatch.drawTextureAnchored(this.textures[0], (int) (849.0F - 10.0F * MathUtil.sinDegrees((float) (this.counters[4] * 30))) + this.screenOffset, 171, 8);
		}
		spriteBatch.setFlipMode(0);
		spriteBatch.setTintAlpha(255);
		spriteBatch.setFlipMode(0);
		spriteBatch.drawTextureAnchored(this.textures[2], 0, -42, 10);
		spriteBatch.drawTextureAnchored(this.textures[2], 0, 638, 10);
		spriteBatch.drawTextureAnchored(this.textures[2], 0, 0, 0);
		// panelWidths[0] grows to 297 while opening; below that the panel piece is drawn 8 - width
		// px from the left edge. Frame 1 is used when stageType is 0, frame 8 otherwise.
		if (this.panelWidths[0] < 297) {
			if (this.stageType == 0) {
				spriteBatch.drawTextureAnchored(this.textures[2], 8 - this.panelWidths[0], 3, 1);
			} else {
				spriteBatch.drawTextureAnchored(this.textures[2], 8 - this.panelWidths[0], 3, 8);
			}
		}
		if (this.panelWidths[1] < 297) {
			spriteBatch.drawTextureAnchored(this.textures[2], 8 - this.panelWidths[1], 3, 5);
		}
		// Pressed look of the back button while stateFlags[10] is set and nothing else is active;
		// counters[4] % 4 / 2 gives 0,0,1,1, so the frame alternates 12 and 13 every two updates.
		if (!this.stateFlags[0] && !this.stateFlags[1] && !this.stateFlags[9] && !this.stateFlags[13] && !this.stateFlags[2] && !this.paused && this.stateFlags[10]) {
			spriteBatch.drawTextureSizedFrame(this.textures[0], 3, 540, 96, 96, this.counters[4] % 4 / 2 + 12);
		}
		spriteBatch.drawTextureAnchored(this.textures[5], this.screenOffset + 670, 0, 11);
		spriteBatch.drawTextureAnchored(this.textures[5], this.screenOffset + 570, 17, 10);
		// Digits go right to left from x = 924, 29 px apart; the digit <= 0 test forces one pass,
		// so a score of 0 still shows "0". A score of 407 puts 7 at 924, 0 at 895 and 4 at 866.
		int score = this.score;
		for (int digit = 0; digit <= 0 || score > 0; digit++) {
			spriteBatch.drawTextureAnchored(this.textures[5], (924 - (digit * 29)) + this.screenOffset, 6, score % 10);
			score /= 10;
		}
		// sizeTable[hitTimers[15]] is the press grow amount; the button widens by it and shifts
		// left and up by half, so it grows about its centre. A grow of 10 gives x = 628 and width
		// 72.
		int topButtonX = 633 - (this.sizeTable[this.hitTimers[15]] / 2);
		spriteBatch.drawTextureSizedFrame(this.textures[0], this.screenOffset + topButtonX, 8 - (this.sizeTable[this.hitTimers[15]] / 2), this.sizeTable[this.hitTimers[15]] + 62, this.sizeTable[this.hitTimers[15]] + 36, 23);
		if (this.cellIndices[2] >= 0) {
			// A label value n uses cellEnabled[n - 2]. When that entry is 0, frames 2 and 3 of
			// texture 6 are shown instead of the figure, frame 2 bobbing by bigKeys[counters[3]].
			if (this.cellEnabled[this.cellLabels[this.cellIndices[2]] - 2] == 0) {
				spriteBatch.drawTextureAnchored(this.textures[6], this.scrollOffsets[0] + 430 + (this.cellIndices[2] * this.cellWidth) + (this.screenOffset / 2), 132 - this.bigKeys[this.counters[3]], 2);
				spriteBatch.drawTextureAnchored(this.textures[6], this.scrollOffsets[0] + 440 + (this.cellIndices[2] * this.cellWidth) + (this.screenOffset / 2), 340, 3);
			} else if (this.cellData[1][0][1] != 0 && this.cellData[1][0][1] != 1 && this.cellData[1][0][1] != 2 && this.cellData[1][0][1] != 3 && this.cellData[1][0][1] != 5) {
				if (this.cellData[1][0][1] == 4) {
					this.offsetBuf[1] = screenWidth() / 2 - 42;
					this.offsetBuf[2] = this.cellData[1][0][4] / 10 + 348 - 97;
					this.offsetBuf[3] = this.angleTable[this.cellData[1][0][2] % 8];
					this.offsetBuf[1] = (int) (this.offsetBuf[1] + (this.cellData[1][0][27] * MathUtil.sinDegrees(this.cellData[1][0][29])));
					spriteBatch.setTintAlpha(this.cellData[1][0][25]);
					int flyX = this.offsetBuf[1] + this.scrollOffsets[0];
					spriteBatch.drawTextureSizedFrame(this.textures[8], (this.cellIndices[2] * this.cellWidth) + flyX, this.offsetBuf[2], 85, 100, this.offsetBuf[3] + 13);
					spriteBatch.setTintAlpha(255);
				}
			} else {
				// States 0, 1, 2 and 3 each pick their own animation, and state 5 reuses animation
				// 3, all at frame [2].
				if (this.cellData[1][0][1] == 0) {
					this.actors[0].play(this.actorFrames[0][0], this.cellData[1][0][2]);
				} else if (this.cellData[1][0][1] == 1) {
					this.actors[0].play(this.actorFrames[0][1], this.cellData[1][0][2]);
				} else if (this.cellData[1][0][1] == 2) {
					this.actors[0].play(this.actorFrames[0][2], this.cellData[1][0][2]);
				} else if (this.cellData[1][0][1] == 3) {
					this.actors[0].play(this.actorFrames[0][3], this.cellData[1][0][2]);
				} else if (this.cellData[1][0][1] == 5) {
					this.actors[0].play(this.actorFrames[0][3], this.cellData[1][0][2]);
				}
				// actorSize, passed here, then places the actor centred on half the screen width
				// with its bottom on y = [4]/10 + 348, shifted by [3]/10 and by the current cell's
				// scroll position.
				this.actors[0].getPart(0).getTransform().apply(this.actors[0], this.actors[0].getPart(0).getX(), this.actors[0].getPart(0).getFrame(), this.actorSize);
				this.offsetBuf[1] = screenWidth() / 2;
				this.offsetBuf[2] = this.cellData[1][0][4] / 10 + 348;
				spriteBatch.renderWith(this.actors[0], this.offsetBuf[1] - (this.actorSize.x / 2) + (this.cellData[1][0][3] / 10) + this.scrollOffsets[0] + (this.cellIndices[2] * this.cellWidth), this.offsetBuf[2] - this.actorSize.y);
			}
		}
		// The two halves of backgrounds[0] meet at the centre when slideOffset is 0 and move apart
		// as it grows; update sets slideOffset to the screen width when opening ends.
		spriteBatch.drawTextureSizedFrame(this.backgrounds[0], (screenWidth() / 2) - 572 - this.slideOffset, 0, 572, 637, 0);
		int halfWidth = screenWidth() / 2;
		spriteBatch.drawTextureSizedFrame(this.backgrounds[0], this.slideOffset + halfWidth, 0, 572, 637, 1);
		int panelY = 0;
		// counters[0] is counted down to 0 by update, so the panel's y walks tableA (phase 0) or
		// tableB (phase 1) from the index it was given; other phases leave it at 0.
		if (this.phaseFlags[0] == 0) {
			panelY = this.tableA[this.counters[0]];
		} else if (this.phaseFlags[0] == 1) {
			panelY = this.tableB[this.counters[0]];
		}
		// During the transitions driven by flags 0, 1 and 13, the panel and the top pieces are
		// drawn again after the backgrounds so they stay on top of them.
		if (this.stateFlags[0] || this.stateFlags[1] || this.stateFlags[13]) {
			spriteBatch.drawTextureSizedFrame(this.textures[1], this.screenOffset + 659, panelY, 355, 355, 0);
			if (this.counters[1] == 1 || this.counters[1] == 2 || this.counters[1] == 4 || this.counters[1] == 5) {
				spriteBatch.drawTextureSizedFrame(this.textures[1], this.screenOffset + 659, panelY, 355, 191, 2);
			}
			spriteBatch.drawTextureAnchored(this.textures[2], 0, -42, 10);
			spriteBatch.drawTextureAnchored(this.textures[2], 0, 638, 10);
			spriteBatch.drawTextureAnchored(this.textures[2], 0, 0, 0);
			if (this.panelWidths[0] < 297) {
				if (this.stageType == 0) {
					spriteBatch.drawTextureAnchored(this.textures[2], 8 - this.panelWidths[0], 3, 1);
				} else {
					spriteBatch.drawTextureAnchored(this.textures[2], 8 - this.panelWidths[0], 3, 8);
				}
			}
			if (this.panelWidths[1] < 297) {
				spriteBatch.drawTextureAnchored(this.textures[2], 8 - this.panelWidths[1], 3, 5);
			}
		}
		// Flip mode 2 reuses frame 0 as the bottom bar at y = 585.
		spriteBatch.setFlipMode(2);
		spriteBatch.drawTextureAnchored(this.textures[2], 0, 585, 0);
		spriteBatch.setFlipMode(0);
		// The back button sits at hitBoxes[5], set by resetStage3 to 4,541 with size 95×95, and
		// grows with sizeTable[hitTimers[5]] the same way as the top button.
		int backX = this.hitBoxes[5][0] - (this.sizeTable[this.hitTimers[5]] / 2);
		int backY = this.hitBoxes[5][1] - (this.sizeTable[this.hitTimers[5]] / 2);
		int backWidth = this.sizeTable[this.hitTimers[5]] + this.hitBoxes[5][2];
		spriteBatch.drawTextureSizedFrame(this.textures[0], backX, backY, backWidth, this.sizeTable[this.hitTimers[5]] + this.hitBoxes[5][3], 9);
		spriteBatch.drawTextureSizedFrame(this.textures[0], this.hitBoxes[5][0] + 4 - (this.sizeTable[this.hitTimers[5]] / 2), this.hitBoxes[5][1] + 17 - (this.sizeTable[this.hitTimers[5]] / 2), this.sizeTable[this.hitTimers[5]] + 84, this.sizeTable[this.hitTimers[5]] + 60, 3);
		// The pressed highlight is drawn again so the backgrounds drawn above do not hide it.
		if (!this.stateFlags[0] && !this.stateFlags[1] && !this.stateFlags[9] && !this.stateFlags[13] && !this.stateFlags[2] && !this.paused && this.stateFlags[10]) {
			spriteBatch.drawTextureSizedFrame(this.textures[0], 3, 540, 96, 96, this.counters[4] % 4 / 2 + 12);
		}
		// The score and top button are repeated over the backgrounds during transitions only.
		if (this.stateFlags[0] || this.stateFlags[1] || this.stateFlags[13]) {
			spriteBatch.drawTextureAnchored(this.textures[5], this.screenOffset + 670, 0, 11);
			spriteBatch.drawTextureAnchored(this.textures[5], this.screenOffset + 570, 17, 10);
			int panelScore = this.score;
			for (int digit = 0; digit <= 0 || panelScore > 0; digit++) {
				spriteBatch.drawTextureAnchored(this.textures[5], (924 - (digit * 29)) + this.screenOffset, 6, panelScore % 10);
				panelScore /= 10;
			}
			int panelButtonX = 633 - (this.sizeTable[this.hitTimers[15]] / 2);
			spriteBatch.drawTextureSizedFrame(this.textures[0], this.screenOffset + panelButtonX, 8 - (this.sizeTable[this.hitTimers[15]] / 2), this.sizeTable[this.hitTimers[15]] + 62, this.sizeTable[this.hitTimers[15]] + 36, 23);
		}
		spriteBatch.setFlipMode(2);
		spriteBatch.drawTextureAnchored(this.textures[5], this.screenOffset + 670, 585, 11);
		spriteBatch.setFlipMode(0);
		// The bonus button follows hitTimers[14]; its extra mark (frame 18) shows only when
		// slotUnlockB is at least 1, the same test that lets update accept presses on it.
		int bonusButtonX = 688 - (this.sizeTable[this.hitTimers[14]] / 2);
		spriteBatch.drawTextureSizedFrame(this.textures[0], this.screenOffset + bonusButtonX, 593 - (this.sizeTable[this.hitTimers[14]] / 2), this.sizeTable[this.hitTimers[14]] + 55, this.sizeTable[this.hitTimers[14]] + 42, 21);
		if (this.slotUnlockB >= 1) {
			int bonusMarkX = 733 - (this.sizeTable[this.hitTimers[14]] / 2);
			spriteBatch.drawTextureSizedFrame(this.textures[0], this.screenOffset + bonusMarkX, 610 - (this.sizeTable[this.hitTimers[14]] / 2), this.sizeTable[this.hitTimers[14]] + 27, this.sizeTable[this.hitTimers[14]] + 26, 18);
		}
		spriteBatch.drawTextureAnchored(this.textures[0], this.screenOffset + 610, 607, 24);
		// Coins use the same right-to-left digit loop as the score, on the bottom row at y = 592.
		int bonus = this.coins;
		for (int digit = 0; digit <= 0 || bonus > 0; digit++) {
			spriteBatch.drawTextureAnchored(this.textures[5], (924 - (digit * 29)) + this.screenOffset, 592, bonus % 10);
			bonus /= 10;
		}
	}
	
	/**
	 * Puts the stage back to its starting values before the first update: input sound flags, hit
	 * boxes, timers, counters, scroll, panel widths and flags; it also reloads textures 6 to 9 and
	 * starts the opening transition.
	 */
	void resetStage3() {
		for (int i = 0; i < lengthOf(this.sfxFlags); i++) {
			this.sfxFlags[i] = false;
		}
		GameManager.getInstance().reset();
		clearBuffers();
		// Releases loaded textures from index 6 up to lengthOf(textures) - 6; indexes 6 to 9 are
		// then reloaded below.
		for (int i = 6; i < lengthOf(this.textures) - 6; i++) {
			if (this.textures[i].isLoaded()) {
				this.textures[i].release();
			}
		}
		// Starting with sfxFlags[3] set stops update from playing the settle click until the view
		// has moved once.
		this.sfxFlags[3] = true;
		// Every box is first placed at -1000 so any box not given a position below lies far off
		// screen; only boxes 5, 13, 14 and 15 get real positions.
		for (int i = 0; i < lengthOf(this.hitBoxes); i++) {
			for (int j = 0; j < lengthOf(this.hitBoxes[i]); j++) {
				this.hitBoxes[i][j] = -1000;
			}
		}
		for (int i = 0; i < lengthOf(this.timers); i++) {
			this.timers[i] = 0;
		}
		for (int i = 0; i < lengthOf(this.cellIndices); i++) {
			this.cellIndices[i] = 0;
		}
		for (int i = 0; i < lengthOf(this.scrollOffsets); i++) {
			this.scrollOffsets[i] = 0;
		}
		for (int i = 0; i < lengthOf(this.velocityCount); i++) {
			this.velocityCount[i] = 0;
		}
		for (int i = 0; i < lengthOf(this.segmentCounts); i++) {
			this.segmentCounts[i] = 0;
		}
		for (int i = 0; i < lengthOf(this.velocity); i++) {
			this.velocity[i] = 0;
		}
		this.hitBoxes[5][0] = 4;
		this.hitBoxes[5][1] = 541;
		this.hitBoxes[5][2] = 95;
		this.hitBoxes[5][3] = 95;
		// Boxes 13 to 15 shift right by screenOffset, matching where drawStage4 adds screenOffset
		// to the buttons; box 5 stays fixed at the bottom left.
		this.hitBoxes[13][0] = this.screenOffset + 344;
		this.hitBoxes[13][1] = 560;
		this.hitBoxes[13][2] = 247;
		this.hitBoxes[13][3] = 88;
		this.hitBoxes[14][0] = this.screenOffset + 680;
		this.hitBoxes[14][1] = 552;
		this.hitBoxes[14][2] = 88;
		this.hitBoxes[14][3] = 88;
		this.hitBoxes[15][0] = this.screenOffset + 626;
		this.hitBoxes[15][1] = 0;
		this.hitBoxes[15][2] = 88;
		this.hitBoxes[15][3] = 88;
		this.phaseFlags[0] = 0;
		for (int i = 0; i < lengthOf(this.counters); i++) {
			this.counters[i] = 0;
		}
		// For stage type 0, counters[0] starts at the last index of tableA so the panel's y plays
		// through the whole table as update counts it down.
		if (this.stageType == 0) {
			this.counters[0] = lengthOf(this.tableA) - 1;
		}
		for (int i = 0; i < lengthOf(this.panelWidths); i++) {
			this.panelWidths[i] = 0;
		}
		// panelWidths[1] starts at 297, and the opening transition halves it down to 0.
		this.panelWidths[1] = 297;
		for (int i = 0; i < lengthOf(this.hitTimers); i++) {
			this.hitTimers[i] = 0;
		}
		for (int i = 0; i < lengthOf(this.flagsA); i++) {
			this.flagsA[i] = 0;
		}
		for (int i = 0; i < lengthOf(this.hitCounts); i++) {
			this.hitCounts[i] = 0;
		}
		for (int i = 0; i < lengthOf(this.resultCounts); i++) {
			this.resultCounts[i] = 0;
		}
		for (int i = 0; i < lengthOf(this.stageValues); i++) {
			this.stageValues[i] = 0;
		}
		for (int i = 0; i < lengthOf(this.stageCounters); i++) {
			this.stageCounters[i] = 0;
		}
		for (int i = 0; i < lengthOf(this.stageMarks); i++) {
			this.stageMarks[i] = 0;
		}
		// One cell per screen width; scrollOffsets[0] of 0 shows the first cell, and
		// segmentCounts[1] is the number of cells.
		this.cellWidth = screenWidth();
		this.segmentCounts[0] = 0;
		this.segmentCounts[2] = 0;
		this.scrollOffsets[0] = -(this.cellWidth * this.segmentCounts[0]);
		this.segmentCounts[1] = lengthOf(this.cellLabels);
		this.lastCell = -1;
		setState(1, this.cellIndices[2]);
		// Each of textures 6 to 9 is released if loaded, then loaded from the numbered png and
		// imgcut pair: 15, 16, 0 and 21.
		if (this.textures[6].isLoaded()) {
			this.textures[6].release();
		}
		if (!this.textures[6].isLoaded()) {
			this.textures[6].load(ResourceLoader.load(StringUtil.format("img%03d.png", 15)), ResourceLoader.load(StringUtil.format("img%03d.imgcut", 15)));
		}
		if (this.textures[7].isLoaded()) {
			this.textures[7].release();
		}
		if (!this.textures[7].isLoaded()) {
			this.textures[7].load(ResourceLoader.load(StringUtil.format("img%03d.png", 16)), ResourceLoader.load(StringUtil.format("img%03d.imgcut", 16)));
		}
		if (this.textures[8].isLoaded()) {
			this.textures[8].release();
		}
		if (!this.textures[8].isLoaded()) {
			this.textures[8].load(ResourceLoader.load(StringUtil.format("img%03d.png", 0)), ResourceLoader.load(StringUtil.format("img%03d.imgcut", 0)));
		}
		if (this.textures[9].isLoaded()) {
			this.textures[9].release();
		}
		if (!this.textures[9].isLoaded()) {
			this.textures[9].load(ResourceLoader.load(StringUtil.format("img%03d.png", 21)), ResourceLoader.load(StringUtil.format("img%03d.imgcut", 21)));
		}
		// counters[6] starts at 126; opening halves it and closing grows it, resetting it to 126
		// when the panel is full.
		this.counters[6] = 126;
		for (int i = 0; i < lengthOf(this.stateFlags); i++) {
			this.stateFlags[i] = false;
		}
		// Leaves only stateFlags[0] set, so the next updates run the opening transition.
		this.stateFlags[0] = true;
		this.dragging = false;
		this.flagIn = false;
		this.flagIo = false;
		// Entries equal to 1 become 2; other values are kept.
		for (int i = 0; i < lengthOf(this.levelStates); i++) {
			if (this.levelStates[i] == 1) {
				this.levelStates[i] = 2;
			}
		}
	}

	/**
	 * Per-frame update. It returns false right after clearStage when the stage is left (bonus
	 * button, close or flag 13), and true otherwise.
	 */
	boolean updateStage2() {
		if (!this.stateFlags[0] && !this.stateFlags[1] && !this.stateFlags[13] && !this.paused) {
			// scrollOffsets[1] moves the opposite way. Velocity decays by 10 % with truncation,
			// e.g. 20, 18, 16, 14, 12, 10, 9, 8, 7, and once below 8 with no touch it is zeroed.
			this.scrollOffsets[0] += this.velocity[0];
			this.scrollOffsets[1] -= this.velocity[0];
			this.velocity[0] = (int) (this.velocity[0] * 0.9);
			// The scroll is clamped to 20 px short of half a cell past either end. With a 960 px
			// cell and 3 cells the range is -2380 to 460, and hitting either end stops the motion.
			if (this.scrollOffsets[0] >= (this.cellWidth / 2) - 20) {
				this.scrollOffsets[0] = (this.cellWidth / 2) - 20;
				this.scrollOffsets[1] = this.cellWidth * 100;
				this.velocity[0] = 0;
			} else if (this.scrollOffsets[0] < -(this.cellWidth * (this.segmentCounts[0] + this.segmentCounts[1] + this.segmentCounts[2]) - this.cellWidth + (this.cellWidth / 2) - 20)) {
				this.scrollOffsets[0] = -(this.cellWidth * (this.segmentCounts[0] + this.segmentCounts[1] + this.segmentCounts[2]) - this.cellWidth + (this.cellWidth / 2) - 20);
				this.velocity[0] = 0;
				this.scrollOffsets[1] = this.cellWidth * 100;
			}
			if (isTouchHeld() && !this.paused) {
				// A drag starts only after the finger moves 10 px from its start; from then on
				// velocity is the whole distance from the start point and stateFlags[9] is set,
				// which blocks the button checks below.
				if (touchX() - startX() > -10 && touchX() - startX() < 10 && !this.dragging) {
					this.velocity[0] = 0;
				} else {
					this.dragging = true;
				}
				if (this.dragging) {
					this.velocity[0] = touchX() - startX();
					if (this.velocity[0] != 0 && !this.stateFlags[9]) {
						this.stateFlags[9] = true;
					}
				}
			} else {
				this.dragging = false;
				// The same as |velocity| < 8: slow enough to stop and snap.
				if ((this.velocity[0] >= 0 && this.velocity[0] < 8) || (this.velocity[0] > -8 && this.velocity[0] <= 0)) {
					this.velocity[0] = 0;
					// snap the scroll position to the nearest cell
					if (this.scrollOffsets[0] % this.cellWidth != 0) {
						if (-this.scrollOffsets[0] >= 0) {
							// Past half a cell, it moves toward the next edge: with a 960 px cell,
							// -700 goes to -766 and then to -815 on the way to -960.
							if (-this.scrollOffsets[0] % this.cellWidth >= this.cellWidth / 2) {
								this.scrollOffsets[0] = this.scrollOffsets[0] - ((this.scrollOffsets[0] % this.cellWidth) + this.cellWidth + 4) / 4;
								if (((this.scrollOffsets[0] % this.cellWidth) + this.cellWidth + 4) / 4 == 0) {
									this.scrollOffsets[0] = ((this.scrollOffsets[0] / this.cellWidth) - 1) * this.cellWidth;
								}
							} else {
								// Under half a cell, it moves back toward the nearer edge: -200
								// goes to -149.
								this.scrollOffsets[0] = this.scrollOffsets[0] - ((this.scrollOffsets[0] % this.cellWidth) - 4) / 4;
								if (((this.scrollOffsets[0] % this.cellWidth) - 4) / 4 == 0) {
									this.scrollOffsets[0] = (this.scrollOffsets[0] / this.cellWidth) * this.cellWidth;
								}
							}
						} else if (-this.scrollOffsets[0] % this.cellWidth >= this.cellWidth / 2) {
							this.scrollOffsets[0] = this.scrollOffsets[0] - ((this.scrollOffsets[0] % this.cellWidth) + this.cellWidth - 4) / 4;
							if (((this.scrollOffsets[0] % this.cellWidth) + this.cellWidth - 4) / 4 == 0) {
								this.scrollOffsets[0] = ((this.scrollOffsets[0] / this.cellWidth) - 1) * this.cellWidth;
							}
						} else {
							// A positive offset moves back toward 0: 100 goes to 74.
							this.scrollOffsets[0] = this.scrollOffsets[0] - ((this.scrollOffsets[0] % this.cellWidth) + 4) / 4;
							if (((this.scrollOffsets[0] % this.cellWidth) + 4) / 4 == 0) {
								this.scrollOffsets[0] = (this.scrollOffsets[0] / this.cellWidth) * this.cellWidth;
							}
						}
					}
					// The drag flag is cleared only once the view has settled and no new touch has
					// begun.
					if (!isTouchDown()) {
						this.stateFlags[9] = false;
					}
				}
			}
			// A click sounds each time a cell edge is crossed. cellIndices[0] is -(s / w), which
			// truncates toward zero; cellIndices[1] adds 100 cells first so the division floors.
			// With w = 960 and s = -100 they are 0 and 99, so moving left changes [0] and moving
			// right changes [1].
			if (this.velocity[0] < 0) {
				if (this.cellIndices[0] != -(this.scrollOffsets[0] / this.cellWidth)) {
					SoundManager.getInstance().playDefault(10);
				}
				this.sfxFlags[3] = false;
			} else if (this.velocity[0] > 0) {
				if (this.cellIndices[1] != ((this.cellWidth * 100) + this.scrollOffsets[0]) / this.cellWidth) {
					SoundManager.getInstance().playDefault(10);
				}
				this.sfxFlags[3] = false;
			} else if (this.scrollOffsets[0] % this.cellWidth == 0 && this.velocity[0] == 0 && !this.sfxFlags[3]) {
				SoundManager.getInstance().playDefault(10);
				this.sfxFlags[3] = true;
			}
			if (this.cellIndices[0] != -(this.scrollOffsets[0] / this.cellWidth) && -(this.scrollOffsets[0] / this.cellWidth) >= 0) {
				this.cellIndices[0] = -(this.scrollOffsets[0] / this.cellWidth);
			}
			if (this.cellIndices[1] != ((this.cellWidth * 100) + this.scrollOffsets[0]) / this.cellWidth) {
				this.cellIndices[1] = ((this.cellWidth * 100) + this.scrollOffsets[0]) / this.cellWidth;
			}
			// -(s - w/2) / w rounds to the nearest cell: with w = 960, s = -500 gives cell 1 and s
			// = -400 gives cell 0. lastCell is cleared on each change.
			if (-(this.scrollOffsets[0] - (this.cellWidth / 2)) / this.cellWidth != this.cellIndices[2]) {
				this.cellIndices[2] = -(this.scrollOffsets[0] - (this.cellWidth / 2)) / this.cellWidth;
				this.lastCell = -1;
			}
		}
		// The figure's state machine runs every frame, even while paused or in transition. [1] is
		// the state and [2] the frame. The states run 0, then 1 after four loops of animation 0,
		// then 2, then back to 0; a tap starts 3, and 3 leads to 0 or 4.
		if (this.cellEnabled[this.cellLabels[this.cellIndices[2]] - 2] != 0) {
			if (this.cellData[1][0][1] == 0) {
				this.cellData[1][0][2]++;
				this.cellData[1][0][3] += this.cellData[1][0][10];
				if (this.cellData[1][0][3] >= 0) {
					this.cellData[1][0][3] = 0;
				}
				if (this.cellData[1][0][2] / this.actorFrames[0][0].getFrameCount() >= 4) {
					this.cellData[1][0][1] = 1;
				}
			} else if (this.cellData[1][0][1] == 1) {
				if (this.actorFrames[0][1].getFrameCount() == 0) {
					// % 1 keeps the frame at 0 when animation 1 has no frames, avoiding a division
					// by zero.
					this.cellData[1][0][2] = (this.cellData[1][0][2] + 1) % 1;
				} else {
					this.cellData[1][0][2] = (this.cellData[1][0][2] + 1) % this.actorFrames[0][1].getFrameCount();
				}
			} else if (this.cellData[1][0][1] == 2) {
				this.cellData[1][0][2] = (this.cellData[1][0][2] + 1) % this.actorFrames[0][2].getMaxFrame();
			} else if (this.cellData[1][0][1] == 3) {
				// State 3 lasts 24 frames: each one adds cellDeltas to the height [4] and moves
				// [3] 60 left.
				this.cellData[1][0][2] = (this.cellData[1][0][2] + 1) % 24;
				this.cellData[1][0][4] += this.cellDeltas[this.cellData[1][0][2]];
				this.cellData[1][0][3] -= 60;
			} else if (this.cellData[1][0][1] == 4) {
				this.cellData[1][0][2] = (this.cellData[1][0][2] + 1) % lengthOf(this.angleTable);
				this.cellData[1][0][4] -= this.cellData[1][0][10];
				if (this.cellData[1][0][4] <= this.cellData[1][0][24]) {
					this.cellData[1][0][25] -= this.cellData[1][0][26];
					if (this.cellData[1][0][25] <= 0) {
						this.cellData[1][0][25] = 0;
					}
				}
				this.cellData[1][0][29] += this.cellData[1][0][28];
				if (this.cellData[1][0][25] <= 0) {
					this.cellData[1][0][1] = 0;
					this.cellData[1][0][2] = 0;
					this.cellData[1][0][27] = 0;
					this.cellData[1][0][28] = 0;
					this.cellData[1][0][29] = 0;
					this.cellData[1][0][4] = 0;
					this.cellData[1][0][8] = 10;
				}
			} else if (this.cellData[1][0][1] == 5) {
				this.cellData[1][0][2] = (this.cellData[1][0][2] + 1) % 12;
			}
			if (this.cellData[1][0][2] == 0) {
				if (this.cellData[1][0][1] == 1) {
					this.cellData[1][0][1] = 2;
				} else if (this.cellData[1][0][1] == 2) {
					this.cellData[1][0][1] = 0;
				} else if (this.cellData[1][0][1] == 3) {
					// When state 3 ends, the figure returns to state 0 if [8] is positive;
					// otherwise it starts state 4 with random speed, fade rate and sway.
					if (this.cellData[1][0][8] > 0) {
						this.cellData[1][0][1] = 0;
						stopFlag = 0;
					} else {
						this.cellData[1][0][1] = 4;
						this.cellData[1][0][2] = 0;
						this.cellData[1][0][10] = (MathUtil.randomInt(12) + 10) * 10;
						this.cellData[1][0][24] = -2000;
						this.cellData[1][0][25] = 255;
						this.cellData[1][0][26] = (this.cellData[1][0][10] / 10) + MathUtil.randomInt(10);
						this.cellData[1][0][27] = MathUtil.randomInt(40) + 20;
						this.cellData[1][0][28] = MathUtil.randomInt(10) + 5;
						this.cellData[1][0][29] = 0;
					}
				}
			}
		}
		if (!this.stateFlags[0] && !this.stateFlags[1] && !this.stateFlags[13] && !this.stateFlags[9] && !this.paused) {
			// A tap inside a 400×280 box at y = 100, centred on the screen and shifted by [3]/10,
			// starts state 3 unless state 3 or 4 is already playing.
			if (this.cellEnabled[this.cellLabels[this.cellIndices[0]] - 2] != 0 && isTouchDown() && hitTest((screenWidth() / 2) - 200 + (this.cellData[1][0][3] / 10), 100, 400, 280) && this.cellData[1][0][1] != 3 && this.cellData[1][0][1] != 4) {
				this.cellData[1][0][1] = 3;
				this.cellData[1][0][2] = 0;
			}
			// A pressed button's timer climbs one step per frame through sizeTable, which draws
			// its grow, and its action runs when the table ends. The else-if chain lets only one
			// timer run, and new presses are read only when none is running.
			if (this.hitTimers[5] >= 1) {
				this.hitTimers[5]++;
				if (this.hitTimers[5] > lengthOf(this.sizeTable) - 1) {
					this.hitTimers[5] = 0;
					this.stateFlags[1] = true;
				}
			} else if (this.hitTimers[13] >= 1) {
				this.hitTimers[13]++;
				if (this.hitTimers[13] > lengthOf(this.sizeTable) - 1) {
					this.hitTimers[13] = 0;
					if (this.slotUnlockA >= 1) {
						this.stateFlags[13] = true;
					}
				}
			} else if (this.hitTimers[14] >= 1) {
				this.hitTimers[14]++;
				if (this.hitTimers[14] > lengthOf(this.sizeTable) - 1) {
					this.hitTimers[14] = 0;
					// The bonus button's checks run in this order: bonusCounts[8] of 0 starts the
					// tutorial, 900000 or more coins opens popup 10000, and anything else posts
					// request 0. Each path calls clearStage and returns false.
					if (this.bonusCounts[8] == 0) {
						clearStage();
						tutorialActive = true;
						for (int i = 0; i < lengthOf(this.bonusFlags); i++) {
							this.bonusFlags[i] = 0;
						}
						SoundManager.getInstance().setMusicVolume(50);
						return false;
					}
					if (this.coins >= 900000) {
						clearStage();
						roundEnded = true;
						popupId = 10000;
						return false;
					}
					clearStage();
					requestType = 0;
					requestPending = true;
					return false;
				}
			} else {
				// The hover click plays once when a held touch enters the back button; sfxFlags[5]
				// re-arms when the touch leaves it, and sfxFlags[14] does the same for the bonus
				// button.
				if (isTouchHeld() && hitTest(this.hitBoxes[5][0], this.hitBoxes[5][1], this.hitBoxes[5][2], this.hitBoxes[5][3])) {
					if (!this.sfxFlags[5]) {
						SoundManager.getInstance().playDefault(10);
						this.sfxFlags[5] = true;
					}
				} else {
					this.sfxFlags[5] = false;
				}
				if (isTouchDown() && hitTest(this.hitBoxes[5][0], this.hitBoxes[5][1], this.hitBoxes[5][2], this.hitBoxes[5][3])) {
					SoundManager.getInstance().playDefault(11);
					this.hitTimers[5]++;
				} else if (isBackPressed()) {
					this.hitTimers[5] = 0;
					this.stateFlags[1] = true;
				} else if (isTouchDown() && hitTest(this.hitBoxes[14][0], this.hitBoxes[14][1], this.hitBoxes[14][2], this.hitBoxes[14][3]) && this.slotUnlockB >= 1) {
					SoundManager.getInstance().playDefault(11);
					this.hitTimers[14]++;
				}
				if (isTouchHeld() && hitTest(this.hitBoxes[14][0], this.hitBoxes[14][1], this.hitBoxes[14][2], this.hitBoxes[14][3]) && this.slotUnlockB >= 1) {
					if (!this.sfxFlags[14]) {
						this.sfxFlags[14] = true;
						SoundManager.getInstance().playDefault(10);
					}
				} else {
					this.sfxFlags[14] = false;
				}
			}
		}
		setState(1, this.cellIndices[2]);
		// Opening: panelWidths[0] goes 0, 1, 3, 7 … and is capped at 297 after nine steps. From
		// then on panelWidths[1] and counters[6] halve each frame, 297, 148, 74 … 0. The
		// transition ends when counters[2] has passed the end of stepTable and panelWidths[1] is
		// 0.
		if (this.stateFlags[0]) {
			this.counters[2]++;
			this.panelWidths[0] = this.panelWidths[0] * 2 + 1;
			if (this.panelWidths[0] >= 297) {
				this.panelWidths[0] = 297;
				this.panelWidths[1] = this.panelWidths[1] / 2;
				this.counters[6] = this.counters[6] / 2;
			}
			if (this.counters[2] > lengthOf(this.stepTable) - 1) {
				this.counters[2] = lengthOf(this.stepTable) - 1;
				this.slideOffset = screenWidth();
				if (this.panelWidths[1] <= 0) {
					this.stateFlags[0] = false;
					this.counters[2] = 0;
					this.stageType = 0;
				}
			} else {
				this.slideOffset = this.stepTable[this.counters[2]];
			}
		} else if (this.stateFlags[1]) {
			this.counters[2]++;
			this.panelWidths[1] = this.panelWidths[1] * 2 + 1;
			this.counters[6] = this.counters[6] * 2 + 1;
			if (this.panelWidths[1] >= 297) {
				this.panelWidths[1] = 297;
				this.counters[6] = 126;
				this.panelWidths[0] = this.panelWidths[0] / 2;
			}
			if (this.counters[2] > lengthOf(this.stepTable) - 1) {
				this.counters[2] = lengthOf(this.stepTable) - 1;
				this.slideOffset = 0;
				if (this.panelWidths[0] <= 0) {
					clearStage();
					stepKind = 5;
					stepReady = -1;
					this.counters[2] = 0;
					this.stateFlags[1] = false;
					return false;
				}
			} else {
				this.slideOffset = this.stepTable[lengthOf(this.stepTable) - 1 - this.counters[2]];
			}
		}
		// Flag 13, set by hitTimers[13] when slotUnlockA is at least 1, slides the backgrounds in
		// like closing. One frame after the table ends it clears the stage with stepKind 999 and
		// stageType 5.
		if (this.stateFlags[13]) {
			this.counters[2]++;
			if (this.counters[2] > lengthOf(this.stepTable) - 1) {
				this.slideOffset = 0;
			} else {
				this.slideOffset = this.stepTable[lengthOf(this.stepTable) - 1 - this.counters[2]];
			}
			if (this.counters[2] > lengthOf(this.stepTable)) {
				this.slideOffset = 0;
				this.counters[2] = 0;
				clearStage();
				stepKind = 999;
				stepReady = -1;
				this.stageType = 5;
				return false;
			}
		}
		// counters[0] stops at 0 for the panel tables and counters[3] wraps over bigKeys, but
		// counters[4] and counters[5] only grow; they drive the arrow bob and the glow.
		this.counters[0]--;
		if (this.counters[0] <= 0) {
			this.counters[0] = 0;
		}
		this.counters[3]++;
		if (this.counters[3] > lengthOf(this.bigKeys) - 1) {
			this.counters[3] = 0;
		}
		this.counters[4]++;
		this.counters[5]++;
		// stateFlags[10], which drives the pressed look, is set while a touch is in the back box
		// and nothing else is active. It is cleared only when the back timer is idle and closing
		// has not begun, so the look stays on through the press.
		if (!this.stateFlags[0] && !this.stateFlags[1] && !this.stateFlags[13] && !this.blockFlags[0] && !this.blockFlags[1] && !this.paused && !blocked && !this.stateFlags[9]) {
			if (!isTouchHeld() && !isTouchDown() || !hitTest(this.hitBoxes[5][0], this.hitBoxes[5][1], this.hitBoxes[5][2], this.hitBoxes[5][3])) {
				if (this.hitTimers[5] == 0 && !this.stateFlags[1]) {
					this.stateFlags[10] = false;
				}
			} else {
				this.stateFlags[10] = true;
			}
		} else if (this.hitTimers[5] == 0 && !this.stateFlags[1]) {
			this.stateFlags[10] = false;
		}
		return true;
	}
}
