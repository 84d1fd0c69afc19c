/*
 * Runs a horizontally scrolling card menu for the battle stage. resetStage4 releases and reloads
 * textures, zeroes the shared arrays, lays out hit rectangles and labels, and places the scroll on
 * the starting card. updateStage3 runs once per frame to apply drag and inertia, snap to a card,
 * track the selected entry, react to taps and run the slide transitions. drawScreen renders the
 * result from that same inherited state, mainly scrollOffsets, cursor, positions, animTimers,
 * counters and stateFlags, so resetStage4 must run before the other two. updateStage3 returns
 * false on the frame it clears the scene to leave the menu, and true otherwise.
 */
package jp.co.welrenix.battlecats;

import jp.co.welrenix.core.engine.SpriteBatch;
import jp.co.welrenix.core.engine.MathUtil;
import jp.co.welrenix.core.engine.SoundManager;
import jp.co.welrenix.core.engine.StringUtil;
import jp.co.welrenix.core.platform.ResourceLoader;

public class BattleStage extends GameStage {

	/**
	 * Draws the menu back to front from the state updateStage3 keeps: background and info panel,
	 * buy button and price, the visible cards, timer, arrows and page dots, then frame, header and
	 * the score and coin counters on top. Among the fields it touches, it writes only scaleIdx, as
	 * per-card scratch.
	 */
	void drawScreen(SpriteBatch g) {
		g.drawImage(textures[7], 0, 0, screenWidth(), 407, 0 );
		g.drawImage(textures[7], 0, 362, screenWidth(), 238, 1);
		g.drawSprite(textures[8], 0, 78, 1);
		g.setColor(255, 255, 255);
		g.drawText(labels[labelIndex[0]], 146, 82, 1 );
		// Draws up to three info lines for the selected entry; a line whose infoLines text equals
		// the full-width marker is skipped and its row stays blank. Line i uses the label at
		// labelIndex[1] + i, which resetStage4 sets up.
		for (int i = 0; i < 3; i++) {
			if (!StringUtil.equals(infoLines[cursor[2]][i], "＠")) {
				g.drawText(labels[labelIndex[1] + i], screenWidth()/2 + 20, 36*i + 470 - 5, 1 );
			}
		}
		boolean stateStart;
		// Decides whether the buy button shows: entries before stageStart[0] (6 after resetStage4)
		// need a price under 9000, later entries need score under 90000000.
		if (cursor[2] < stageStart[0])
			stateStart = (prices[cursor[2]] < 9000);
		else 
			stateStart = (score < 90000000);

		if (stateStart) {
			// sizes[animTimers[0]] grows the button about its centre while the press animation
			// runs. Half of the extra size comes off x and y and all of it is added to width and
			// height, so a sizes value of 10 widens the button by 5 px on each side.
			g.drawImage(textures[7], 4-sizes[animTimers[0]]/2, 367-sizes[animTimers[0]]/2, 383+sizes[animTimers[0]], 85+sizes[animTimers[0]], 2);
		}

		if (stateStart)	{
			// Same cost rule as the cards and updateStage3: a requirement of zero or less costs
			// 500, otherwise requirements / (level + 1), so 3000 at level 2 costs 1000. When coins
			// fall short, the same image gets a black overlay at alpha 127.
			if (requirements[cursor[2]] <= 0) {
				if (coins >= 500) {
					g.drawImage(textures[7], 43-sizes[animTimers[0]]/2, 378-sizes[animTimers[0]]/2, 292+sizes[animTimers[0]], 62+sizes[animTimers[0]], 3);
				}
				else {
					g.drawImage(textures[7], 43-sizes[animTimers[0]]/2, 378-sizes[animTimers[0]]/2, 292+sizes[animTimers[0]], 62+sizes[animTimers[0]], 3);
					g.setImageColor(0, 0, 0);
					g.setImageAlpha(127);
					g.drawImage(hudTextures[3], 4-sizes[animTimers[0]]/2, 367-sizes[animTimers[0]]/2, 383+sizes[animTimers[0]], 85+sizes[animTimers[0]], 3);
					// Image colour and alpha are batch state and must be restored, or every later
					// image would draw dark and half transparent.
					g.setImageColor(255, 255, 255);
					g.setImageAlpha(255);
				}
			} else {
				if (coins >= requirements[cursor[2]]/(levels[cursor[2]]*1+1)) {
					g.drawImage(textures[7], 43-sizes[animTimers[0]]/2, 378-sizes[animTimers[0]]/2, 292+sizes[animTimers[0]], 62+sizes[animTimers[0]], 3);
				}
				else {
					g.drawImage(textures[7], 43-sizes[animTimers[0]]/2, 378-sizes[animTimers[0]]/2, 292+sizes[animTimers[0]], 62+sizes[animTimers[0]], 3);
					g.setImageColor(0, 0, 0);
					g.setImageAlpha(127);
					g.drawImage(hudTextures[3], 4-sizes[animTimers[0]]/2, 367-sizes[animTimers[0]]/2, 383+sizes[animTimers[0]], 85+sizes[animTimers[0]], 3);
					g.setImageColor(255, 255, 255);
					g.setImageAlpha(255);
				}
			}
		}

		if (cursor[2] < stageStart[0]) {
			g.drawSprite(textures[7], screenOffset + 552, 402, 7 );
			int price = prices[cursor[2]];
			// Prints the price right to left from x 916 in 29 px steps. The test comes after the
			// draw, so a price of 0 still shows one digit. For 305: 5 at 916, 0 at 887, 3 at 858.
			for (int digit = 0;; digit++) {
				g.drawImage(textures[5], screenOffset + 916-digit*29, 404, 30, 42, price%10);
				price /= 10;
				if (price <= 0)
					break;
			}
		}
		else {
			g.setColor(0, 0, 0);
			g.fillRect(400, 395, screenWidth(), 60);
		}

		if (stateStart) {
			// counters[3] rises once per frame, so frames 4 and 5 swap every two frames
			// (remainders 0 and 1 give 4, 2 and 3 give 5).
			if (counters[3]%4 != 0 && counters[3]%4 != 1) {
				g.drawImage(hudTextures[3], 4, 367, 383, 85, 5);
			}
			else {
				g.drawImage(hudTextures[3], 4, 367, 383, 85, 4);
			}
		}

		// Visits every row from 1 but draws only rows cursor[0] - 2 to cursor[0] + 3. shift moves
		// each card by the width lost from the full 328 px, plus half of what the cards between it
		// and the focus lost, pushing neighbours outward while the focused card shrinks.
		for (int row = 1; row < rowCounts[0] + 1 + rowCounts[1] + rowCounts[2]; row++) {
			float shift = 0;
			if (cursor[0] == row) {
				// Only the focused card takes its scaleTable index from baseScale and
				// animTimers[2]; every other card uses index 0.
				scaleIdx[0] = baseScale;
				scaleIdx[1] = animTimers[2];
				shift = -(328 - positions[row][0]);
			}
			else if (cursor[0] + 1 == row) {
				scaleIdx[0] = 0;
				scaleIdx[1] = 0;
				shift = 328 - positions[row][0];
			}
			else if (cursor[0] + 2 == row) {
				scaleIdx[0] = 0;
				scaleIdx[1] = 0;
				shift = 328 - positions[row][0]
						+ (328 - positions[row - 1][0]) / 2.0f;
			}
			else if (cursor[0] + 3 == row) {
				scaleIdx[0] = 0;
				scaleIdx[1] = 0;
				shift = 328 - positions[row][0] + (328 - positions[row - 1][0]) / 2.0f
						+ (328 - positions[row - 2][0]) / 2.0f;
			}
			else if (cursor[0] - 1 == row) {
				scaleIdx[0] = 0;
				scaleIdx[1] = 0;
				shift = -(328 - positions[row][0] + (328 - positions[row + 1][0]) / 2.0f);
			}
			else if (cursor[0] - 2 == row) {
				scaleIdx[0] = 0;
				scaleIdx[1] = 0;
				shift = -(328 - positions[row][0] + (328 - positions[row + 1][0]) / 2.0f);
			}
			else
				continue;
			if (row - rowCounts[0] > -1 && row - rowCounts[0] < rowCounts[1] + 1) {
				// Left edge is screenWidth/2 - width/2 + cellSize*row + scrollOffsets[0] + shift.
				// When scrollOffsets[0] is exactly -cellSize*row and the card is at full 328
				// width, shift is 0 and the card sits centred. scaleTable values are percents of
				// 328 taken off the width, half on each side.
				g.drawImage(textures[8], (screenWidth()/2.0f-positions[row][0]/2.0f+cellSize*row+scrollOffsets[0] + shift) + (scaleTable[scaleIdx[0]]*328/100f)/2.0f, 347-positions[row][1], positions[row][0]-(scaleTable[scaleIdx[0]]*328/100f), positions[row][1], 0);
			}
			if (row - rowCounts[0] >= 0 && row - rowCounts[0] <= rowCounts[1]) {
				g.setColor(255, 255, 255);
				int labelWidth;
				labelWidth = labels[row - rowCounts[0]].getWidth();
				// Each piece inside a card is laid out for 328 x 263 and scaled by width/328 and
				// height/263; the 100 and 10000 factors only carry fractions. At the smallest
				// card, 229 x 184, pieces come out at about 70 percent.
				g.drawTextScaled(labels[row - rowCounts[0]], (screenWidth()/2.0f-positions[row][0]/2.0f+cellSize*row+scrollOffsets[0] + shift) + 328*((positions[row][0]*10000f/328f))/10000f/2.0f - labelWidth*((positions[row][0]*10000f/328f))/10000f/2.0f, 347-((254*((positions[row][1]*10000f/263f)))/10000f), labelWidth*((positions[row][0]*10000f/328f))/10000f, 30*(positions[row][1]*10000f/263f)/10000f );
				// The frame of textures[11] is the entry index row - rowCounts[0], so entry n
				// shows frame n.
				g.drawImage(textures[11], (screenWidth()/2.0f-positions[row][0]/2.0f+cellSize*row+scrollOffsets[0] + shift) + ((310*(positions[row][0]*100f/328f))/100f*(scaleTable[scaleIdx[0]])/100f)/2.0f, 347-(219*(positions[row][1]*100f/263f)/100f), (310*(positions[row][0]*100f/328f))/100f-(310*(positions[row][0]*100f/328f))/100f*(scaleTable[scaleIdx[0]])/100f, 112*(positions[row][1]*100f/263f)/100f, row - rowCounts[0]);
				g.drawImage(textures[8], (screenWidth()/2.0f-positions[row][0]/2.0f+cellSize*row+scrollOffsets[0] + shift) + (107*(positions[row][0]*100f/328f)/100f) + (57*(positions[row][0]*100f/328f/100f)*(scaleTable[scaleIdx[0]])/100f), 347-(88*(positions[row][1]*10000f/263f)/10000f), (213*(positions[row][0]*10000f/328f)/10000f) - (213*(positions[row][0]*100f/328f)/100f)*(scaleTable[scaleIdx[0]])/100f, 45*(positions[row][1]*10000f/263f)/10000f, 28 );

				g.drawImage(textures[0], (screenWidth()/2.0f-positions[row][0]/2.0f+cellSize*row+scrollOffsets[0] + shift) - 0*(29*(positions[row][0]*100f/328f)/100f)  + (127*(positions[row][0]*100f/328f)/100f) + ((37 + 0*(29*(positions[row][0]*100f/328f)/100f))*(positions[row][0]*100f/328f)/100f*(scaleTable[scaleIdx[0]])/100f), 347-(86*(positions[row][1]*100f/263f)/100f), (55*(positions[row][0]*100f/328f)/100f) - (62*(positions[row][0]*100f/328f)/100f)*(scaleTable[scaleIdx[0]])/100f, 42*(positions[row][1]*100f/263f)/100f, 21);
				g.drawImage(textures[5], (screenWidth()/2.0f-positions[row][0]/2.0f+cellSize*row+scrollOffsets[0] + shift) - 0*(29*(positions[row][0]*100f/328f)/100f) + (78*(positions[row][0]*100f/328f)/100f) + ((86 + 0*(29*(positions[row][0]*100f/328f)/100f))*(positions[row][0]*100f/328f)/100f*(scaleTable[scaleIdx[0]])/100f), 347-(75*(positions[row][1]*100f/263f)/100f), (47*(positions[row][0]*100f/328f)/100f) - (47*(positions[row][0]*100f/328f)/100f)*(scaleTable[scaleIdx[0]])/100f, 28*(positions[row][1]*100f/263f)/100f, 15);
				int cost;
				if (requirements[row - rowCounts[0]] <= 0)
					cost = 500;
				else
					cost = requirements[row - rowCounts[0]]/(levels[row - rowCounts[0]]*1+1);
				// Same right-to-left digit loop as the price, with the 29 px step scaled by card
				// width, printing the cost from the buy button's rule.
				for (int digit = 0;; digit++) {
					g.drawImage(textures[5], (screenWidth()/2.0f-positions[row][0]/2.0f+cellSize*row+scrollOffsets[0] + shift) - digit*(29*(positions[row][0]*100f/328f)/100f) + (281*(positions[row][0]*100f/328f)/100f) + ((-117 + digit*(29*(positions[row][0]*100f/328f)/100f))*(positions[row][0]*100f/328f)/100f*(scaleTable[scaleIdx[0]])/100f), 347-(86*(positions[row][1]*100f/263f)/100f), (30*(positions[row][0]*100f/328f)/100f) - (30*(positions[row][0]*100f/328f)/100f)*(scaleTable[scaleIdx[0]])/100f, 42*(positions[row][1]*100f/263f)/100f, cost%10);
					cost /= 10;
					if (cost <= 0)
						break;
				}

			}

			g.setColor(0, 0, 0);
			// Darkens a card by how far it is from full width: width 328 gives alpha 0, while
			// width 229 gives 229*100/328 = 69, then 69*255/100 = 175, then (255 - 175)*2 = 160.
			g.setAlpha((255-(positions[row][0]*100/328)*255/100)*2);
			g.fillRect((int)(screenWidth()/2-positions[row][0]/2+cellSize*row+scrollOffsets[0]+shift+(scaleTable[scaleIdx[0]]*328/100)/2), 347-positions[row][1], positions[row][0]-(scaleTable[scaleIdx[0]]*328/100), positions[row][1]);
			// Rows marked in rowFlags flash white at alpha counters[5]; updateStage3 lowers that
			// by 10 per frame and clears every flag once it reaches 0.
			if (row - rowCounts[0] >= 0 && rowFlags[row - rowCounts[0]] == 1) {
				g.setColor(255, 255, 255);
				g.setAlpha(counters[5]);
				g.fillRect((int)(screenWidth()/2-positions[row][0]/2+cellSize*row+scrollOffsets[0]+shift), 347-positions[row][1], positions[row][0], positions[row][1]);
			}

			if (row - rowCounts[0] > -1) {
				if (levels[row - rowCounts[0]] >= 1) {
					// shade inverts the darkening alpha, clamped to 0..255: 255 at full width and
					// 255 - 160 = 95 at width 229. The badge for levels of 1 or more therefore
					// dims with its card.
					int shade = 255-(255-(positions[row][0]*100/328)*255/100)*2;
					if (shade >= 255)
						shade = 255;
					else if (shade <= 0)
						shade = 0;
					g.setImageColor(shade, shade, shade);
					g.drawImage(hudTextures[3], (screenWidth()/2.0f-positions[row][0]/2.0f+cellSize*row+scrollOffsets[0] + shift) + (163*(positions[row][0]*100f/328f)/100f) + (1.0f*(positions[row][0]*100f/328f/100f)*(scaleTable[scaleIdx[0]])/100f), 347-(43*(positions[row][1]*100f/263f)/100f), (182*(positions[row][0]*100f/328f)/100f) - (211*(positions[row][0]*100f/328f)/100f)*(scaleTable[scaleIdx[0]])/100f, 61 * (positions[row][1]*100f/263f)/100f, 14);
				}
				g.setImageColor(255, 255, 255);
				g.setImageAlpha(255);
			}
		}

		// Reads timeLeft as seconds and shows two two-digit fields: time/3600, and time/60 mod 60
		// built from (time/60/10)%6 and (time/60)%10. The cap 359940 shows 99 and 59, and values
		// under 60 become 60 so at least 00 01 shows. For 3725 the fields are 01 and 02. Digit
		// sprites start at frame 57, and timeMode only changes x.
		if (timerLevel >= 2) {
			g.drawImage(textures[3], screenOffset + 774, 60, 181, 46, 15);
			int time = timeLeft;
			if (time >= 359940)
				time = 359940;
			if (time <= 59)
				time = 60;
			if (timeMode == 0) {
				g.drawSprite(hudTextures[4], screenOffset + 774+60, 74, time/60/60/10%10+57 );
				g.drawSprite(hudTextures[4], screenOffset + 774+74, 74, time/60/60%10+57 );
				g.drawSprite(hudTextures[4], screenOffset + 774+125, 74, time/60/10%6+57 );
				g.drawSprite(hudTextures[4], screenOffset + 774+139, 74, time/60%10+57 );
			}
			else if (timeMode == 1) {
				g.drawSprite(hudTextures[4], screenOffset + 774+101, 74, time/60/60/10%10+57 );
				g.drawSprite(hudTextures[4], screenOffset + 774+115, 74, time/60/60%10+57 );
				g.drawSprite(hudTextures[4], screenOffset + 774+140, 74, time/60/10%6+57 );
				g.drawSprite(hudTextures[4], screenOffset + 774+154, 74, time/60%10+57 );
			}
		}

		g.setImageAlpha(127);
		// The left arrow shows when an entry lies before the selection and the right arrow when
		// one lies after. Both bob 10 px along x with counters[4] at alpha 127, and the right one
		// is mirrored by setFlip(1).
		if (cursor[2] > 1-rowCounts[0])
			g.drawSprite(textures[10], (int)(49f + 10*MathUtil.sin((float) (counters[4]*30))), 171, 0);
		if (cursor[2] < rowCounts[1] + rowCounts[2])
		{
			g.setFlip(1);
			g.drawSprite(textures[10], (int)(849f - 10*MathUtil.sin((float) (counters[4]*30))) + screenOffset, 171, 0);
		}
		g.setImageAlpha(255);
		g.setFlip(0);

		// Draws rowCounts[1] + 1 page dots 20 px apart, centred because dotX runs from
		// -rowCounts[1] to +rowCounts[1] in steps of 2; with 10 entries they span -100 to +100 px.
		// The selected dot is white and opaque, the rest black at alpha 200.
		if (cursor[2] >= 0 && cursor[2] <= rowCounts[1]) {
			int dotX = -rowCounts[1];
			for (int remaining = rowCounts[1], dot = 0;; dot++) {
				if (cursor[2] == dot) {
					g.setImageColor(255, 255, 255);
					g.setImageAlpha(255);
				}
				else {
					g.setImageColor(0, 0, 0);
					g.setImageAlpha(200);
				}
				g.drawSprite(textures[6], screenWidth()/2 - 6+dotX*10, 60, 0 );
				dotX += 2;
				remaining--;
				if (remaining < 0)
					break;
			}

		}
		g.setImageColor(255, 255, 255);
		g.setImageAlpha(255);

		// bgShift is each side panel's gap from the centre, set by the slide logic in
		// updateStage3. At 0 the panels meet at the centre; at screenWidth they sit fully off
		// screen.
		g.drawImage(hudTextures[0], screenWidth()/2 - 572-bgShift, 0, 572, 637, 0);
		g.drawImage(hudTextures[0], bgShift + screenWidth()/2, 0, 572, 637, 1);

		// bgY comes from bgOffsetsA or bgOffsetsB at index counters[0]. updateStage3 lowers that
		// index by one per frame down to 0, so the table plays from resetStage4's starting index
		// back to its first entry. Any other bgModes value leaves bgY at 0.
		int bgY = 0;
		if (bgModes[0] == 0)
			bgY = bgOffsetsA[counters[0]];
		else if (bgModes[0] == 1)
			bgY = bgOffsetsB[counters[0]];
		else if (bgModes[0] == 2);
		g.drawImage(textures[1], screenOffset + 659, bgY, 355, 355, 0);
		if (counters[1] == 1 || counters[1] == 2 || counters[1] == 4 || counters[1] == 5) {
			g.drawImage(textures[1], screenOffset + 659, bgY, 355, 191, 2);
		}

		g.drawImage(textures[2], 0, -42, screenWidth(), 44, 10);
		g.drawImage(textures[2], 0, 638, screenWidth(), 44, 10);
		g.drawImage(textures[2], 0, 0, screenWidth(), 55, 0);
		g.setFlip(2);
		g.drawImage(textures[2], 0, 585, screenWidth(), 55, 0);
		g.setFlip(0);

		// The header sprite for stageType is drawn only while slideOffsets[0] is under 297; it
		// slides left by that offset as the slide animations push it out to 297 or bring it back.
		if (slideOffsets[0] < 297) {
			if (stageType == 0)
				g.drawSprite(textures[2], 8-slideOffsets[0], 3, 1);
			else if (stageType == 1)
				g.drawSprite(textures[2], 8-slideOffsets[0], 3, 6);
			else if (stageType == 2)
				g.drawSprite(textures[2], 8-slideOffsets[0], 3, 2);
			else if (stageType == 3)
				g.drawSprite(textures[2], 8-slideOffsets[0], 3, 3);
			else if (stageType == 4)
				g.drawSprite(textures[2], 8-slideOffsets[0], 3, 4);
			else if (stageType == 5)
				g.drawSprite(textures[2], 8-slideOffsets[0], 3, 5);
		}
		if (slideOffsets[1] < 297)
			g.drawSprite(textures[2], 8-slideOffsets[1], 3, 8);

		// The hitRects[5] button grows with sizes[animTimers[5]] in the same centred way as the
		// buy button.
		g.drawImage(textures[0], hitRects[5][0]-sizes[animTimers[5]]/2, hitRects[5][1]-sizes[animTimers[5]]/2, hitRects[5][2]+sizes[animTimers[5]], hitRects[5][3]+sizes[animTimers[5]], 9);
		g.drawImage(textures[0], hitRects[5][0]+4-sizes[animTimers[5]]/2, hitRects[5][1]+17-sizes[animTimers[5]]/2, 84+sizes[animTimers[5]], 60+sizes[animTimers[5]], 3);

		// Shows the hold highlight for that button only while stateFlags[10] is set and no
		// transition, pause or exit is running; its frame swaps between 12 and 13 every two
		// frames.
		if (!stateFlags[0] && !stateFlags[1] && !stateFlags[2] && !paused && stateFlags[10] && !stateFlags[13]) {
			g.drawImage(textures[0], 3, 540, 96, 96, counters[3]%4/2+12);
		}
		g.drawSprite(textures[5], screenOffset + 670, 0, 11 );
		g.drawSprite(textures[5], screenOffset + 570, 17, 10 );
		int coinValue = score;
		// Prints score right to left from x 924 at the top; the coin total below uses the same
		// loop at y 592.
		for (int digit = 0;; digit++) {
			g.drawSprite(textures[5], 924-digit*29 + screenOffset, 6, coinValue%10);
			coinValue /= 10;
			if (coinValue <= 0)
				break;
		}

		g.drawImage(textures[0], screenOffset + (633 - sizes[animTimers[15]]/2), 8 - sizes[animTimers[15]]/2, 62+sizes[animTimers[15]], 36+sizes[animTimers[15]], 23);

		g.setFlip(2);
		g.drawSprite(textures[5], screenOffset + 670, 585, 11 );
		g.setFlip(0);

		g.drawImage(textures[0], screenOffset + (688 - sizes[animTimers[14]]/2), 593-sizes[animTimers[14]]/2, 55+sizes[animTimers[14]], 42+sizes[animTimers[14]], 21);
		// The extra mark on the hitRects[14] button needs slotUnlockB of 1 or more, the same test
		// updateStage3 applies before accepting a tap there.
		if (slotUnlockB >= 1) {
			g.drawImage(textures[0], screenOffset + (733 - sizes[animTimers[14]]/2), 610-sizes[animTimers[14]]/2, 27+sizes[animTimers[14]], 26+sizes[animTimers[14]], 18);
		}

		g.drawSprite(textures[0], screenOffset + 610, 607, 24 );
		int goldValue = coins;
		for (int digit = 0;; digit++) {
			g.drawSprite(textures[5], 924-digit*29 + screenOffset, 592, goldValue%10);
			goldValue /= 10;
			if (goldValue <= 0)
				break;
		}

	}

	//初期化4
	void resetStage4()
	{
		int i, cc;
		// Prepares a fresh run of the menu. It must come before updateStage3 and drawScreen, since
		// both read the arrays set here.
		if (initState == 1)
		{
			initState = 2;
		}
		resetTouchState();

		// Releases loaded textures from index 6 up to the sixth slot from the end; several of
		// these are loaded again further down.
		for (i = 6; i < lengthOf(textures) - 6; i++)
		{
			if (textures[i].isLoaded())
			{
				textures[i].release();
			}
		}
	
		for (i = 0; i < lengthOf(pressedFlags); i++)
		{
			pressedFlags[i] = false;
		}
		// pressedFlags[3] starts true so the settle sound in updateStage3 stays silent while the
		// list rests at its start position.
		pressedFlags[3] = true;

		for (i = 0; i < lengthOf(rowCounts); i++)
		{
			rowCounts[i] = 0;
		}
		for (i = 0; i < lengthOf(hitRects); i++)
		{
			for (cc = 0; cc < lengthOf(hitRects[i]); cc++)
			{
				// Every rectangle not assigned below gets -1000 in all four fields, well away from
				// the screen positions used here.
				hitRects[i][cc] = -1000;
			}
		}
		for (i = 0; i < lengthOf(animTimers); i++)
		{
			animTimers[i] = 0;
		}
		for (i = 0; i < lengthOf(stateFlags); i++)
		{
			stateFlags[i] = false;
		}
		for (i = 0; i < lengthOf(counters); i++)
		{
			counters[i] = 0;
		}
	
		for (i = 0; i < lengthOf(scrollOffsets); i++)
		{
			scrollOffsets[i] = 0;
		}
		for (i = 0; i < lengthOf(animTimers); i++)
		{
			animTimers[i] = 0;
		}
		for (i = 0; i < lengthOf(swipeCounts); i++)
		{
			swipeCounts[i] = 0;
		}
		for (i = 0; i < lengthOf(hitCounts); i++)
		{
			hitCounts[i] = 0;
		}
		for (i = 0; i < lengthOf(fingerIds); i++)
		{
			fingerIds[i] = 0;
		}
		for (i = 0; i < lengthOf(fingerState); i++)
		{
			fingerState[i] = 0;
		}
		for (i = 0; i < lengthOf(hqStates); i++)
		{
			hqStates[i] = 0;
		}
		for (i = 0; i < lengthOf(fLevels); i++)
		{
			fLevels[i] = 0;
		}
		for (i = 0; i < lengthOf(velocity); i++)
		{
			velocity[i] = 0;
		}
	
		for (i = 0; i < lengthOf(bgModes); i++)
		{
			bgModes[i] = 0;
		}
		
		for (i = 0; i < lengthOf(hjStates); i++)
		{
			hjStates[i] = 0;
		}

		cellSize = 200;

		for (i = 0; i < lengthOf(slideOffsets); i++)
		{
			slideOffsets[i] = 0;
		}
		// slideOffsets[1] starts at 297, which keeps the second header sprite hidden until the
		// slide-in halves it.
		slideOffsets[1] = 297;
	
		if (stageType == 0)
		{
			// For stageType 0, the background index starts at the last entry of bgOffsetsA and
			// counts down each frame in updateStage3.
			counters[0] = lengthOf(bgOffsetsA) - 1;
		}
		
		for (i = 0; i < lengthOf(stageStart); i++)
		{
			stageStart[i] = 0;
		}
	
		// Starts the slide-in on the first update.
		stateFlags[0] = true;
	
		// One leading slot, 10 entries and no trailing slots, so entry n is row n + 1.
		rowCounts[0] = 1;
		rowCounts[2] = 0;
		rowCounts[1] = 10;
	
		if (startMode == 0)
			stageStart[0] = 0;
		else
			stageStart[0] = 6;
	
		// With startMode 0 the scroll starts on entry 0: scrollOffsets[0] = -(200*1 + 0) = -200
		// and cursor[0] = 1. Otherwise it starts on entry 6: -(200 + 1200) = -1400 and cursor[0] =
		// 7.
		scrollOffsets[0] = -(cellSize * rowCounts[0] + stageStart[0] * cellSize);
	
		cursor[0] = rowCounts[0] + stageStart[0];
		cursor[2] = stageStart[0];
		cursor[1] = cellSize * 100 + scrollOffsets[0]/cellSize;
		// stageStart[0] becomes 6 only after the start position has used it, so whatever startMode
		// was, entries 0 to 5 later count as priced and 6 onward as score entries.
		stageStart[0] = 6;
	
		// Each hitRects row holds x, y, width, height.
		hitRects[0][0] = 4;
		hitRects[0][1] = 365;
		hitRects[0][2] = 383;
		hitRects[0][3] = 89;
	
		hitRects[1][0] = screenWidth()/2 - 163 + 242-15;
		hitRects[1][1] = 62;
		hitRects[1][2] = 88;
		hitRects[1][3] = 88;
	
		hitRects[2][0] = screenWidth()/2 - 163 + 242-15;
		hitRects[2][1] = 191;
		hitRects[2][2] = 88;
		hitRects[2][3] = 88;
	
		hitRects[5][0] = 4;
		hitRects[5][1] = 541;
		hitRects[5][2] = 95;
		hitRects[5][3] = 95;
		
	
		//チケット受け取りボタン
		hitRects[14][0] = screenOffset + 680;
		hitRects[14][1] = 552;
		hitRects[14][2] = 88;
		hitRects[14][3] = 88;

		for (i = 0; i < lengthOf(labels); i++)
		{
			if (labels[i].isLoaded())
			{
				labels[i].release();
			}
		}

		for (i = 0; i < lengthOf(labelIndex); i++)
		{
			labelIndex[i] = 0;
		}
		// Labels from 0 take textCodes, leaving labelIndex[0] one past the last: that slot becomes
		// the title, and the three info lines follow at labelIndex[1]. labels needs at least four
		// slots beyond textCodes' length.
		for (i = 0; i < lengthOf(textCodes); i++)
		{
			labels[i].setText(textCodes[i], "FONT_SYSTEM_BOLD", 30, 1);
			labelIndex[0] = i + 1;
		}
		if (cursor[2] < stageStart[0])
			labels[labelIndex[0]].setText(infoTexts[6], "FONT_SYSTEM_BOLD", 30, 1);
		else
			labels[labelIndex[0]].setText(infoTexts[8], "FONT_SYSTEM_BOLD", 30, 1);
			
		labelIndex[1] = labelIndex[0]+1;
		for (i = labelIndex[1]; i < labelIndex[1] + 3; i++)
		{
			labels[i].setText(infoLines[cursor[2]][i - labelIndex[1]], "FONT_SYSTEM_BOLD", 30, 1);
		}
	
		
		// Each texture is released if loaded and then loaded from an image and its cut file. The
		// file number is zero-padded to three digits, so 21 gives img021.png and img021.imgcut.
		if (textures[6].isLoaded())
		{
			textures[6].release();
		}
		if (!textures[6].isLoaded())
		{
			textures[6].load(ResourceLoader.load(StringUtil.format("img%03d.png", Integer.valueOf(21))), ResourceLoader.load(StringUtil.format("img%03d.imgcut", Integer.valueOf(21))));
		}
	
		if (textures[7].isLoaded())
		{
			textures[7].release();
		}
		if (!textures[7].isLoaded())
		{
			textures[7].load(ResourceLoader.load(StringUtil.format("img%03d.png", Integer.valueOf(37))), ResourceLoader.load(StringUtil.format("img%03d.imgcut", Integer.valueOf(37))));
		}
	
	
		if (textures[8].isLoaded())
		{
			textures[8].release();
		}
		if (!textures[8].isLoaded())
		{
			textures[8].load(ResourceLoader.load(StringUtil.format("img%03d.png", Integer.valueOf(38))), ResourceLoader.load(StringUtil.format("img%03d.imgcut", Integer.valueOf(38))));
		}


		if (textures[10].isLoaded())
		{
			textures[10].release();
		}
		if (!textures[10].isLoaded())
		{
			textures[10].load(ResourceLoader.load(StringUtil.format("img%03d.png", Integer.valueOf(25))), ResourceLoader.load(StringUtil.format("img%03d.imgcut", Integer.valueOf(25))));
		}


		if (!textures[11].isLoaded())
		{
			textures[11].release();
		}
		if (!textures[11].isLoaded())
		{
			textures[11].load(ResourceLoader.load(StringUtil.format("item%03d.png", Integer.valueOf(0))), ResourceLoader.load(StringUtil.format("item%03d.imgcut", Integer.valueOf(0))));
		}


		for (i = 0; i < lengthOf(blockFlags); i++)
		{
			blockFlags[i] = false;
		}
		dragging = false;
		flagIn = false;
		flagIo = false;

		setPaused(true);

		// Moves every readyFlags entry at 1 to 2; other values stay unchanged.
		for (i = 0; i < lengthOf(readyFlags); i++)
		{
			if (readyFlags[i] == 1)
				readyFlags[i] = 2;
		}
	}
	
	
	boolean updateStage3()
	{
		// Runs one frame in this order: scroll physics, drag input, selection, button animations,
		// transitions, card sizes and timers. On the frame it clears the scene it returns false at
		// once, skipping the later steps.
		boolean ret = true;
		boolean canBuy;
		int idx;
	
	
		resetTouchState();
	
		// scrollOffsets[1] moves opposite to scrollOffsets[0]. Velocity drops a tenth per frame,
		// truncated toward zero: 20 becomes 18, then 16.
		scrollOffsets[0] += velocity[0];
		scrollOffsets[1] -= velocity[0];
		velocity[0] = (int)(velocity[0] * 0.9);
		
		
		// Clamps to the first and last slots with half a cell of slack less 20 px; with cellSize
		// 200 and 11 slots the range is -2280 to -120. Hitting either end stops the motion.
		if (scrollOffsets[0] >= cellSize/2 - cellSize - 20)
		{
			scrollOffsets[0] = cellSize/2 - cellSize - 20;
			scrollOffsets[1] = cellSize*100;
			velocity[0] = 0;
		}
		else if (scrollOffsets[0] < -(cellSize*(rowCounts[0]+rowCounts[1]+rowCounts[2])+cellSize/2-20))
		{
			scrollOffsets[0] = -(cellSize*(rowCounts[0]+rowCounts[1]+rowCounts[2])+cellSize/2-20);
			velocity[0] = 0;
			scrollOffsets[1] = cellSize*100;
		}
	
		// Lands here when there is no touch, and also during any transition, block flag, running
		// button animation or pause, so the list stops being dragged and settles.
		if (!isTouching() || stateFlags[0] || stateFlags[1] || stateFlags[13] || blockFlags[0] || blockFlags[1] || animTimers[1] != 0 || paused || animTimers[0] != 0)
		{
			dragging = false;
	
			// Any velocity between -7 and 7 counts as stopped.
			if (velocity[0] >= 0 && velocity[0] < 8 || velocity[0] > -8 && velocity[0] <= 0)
			{
				velocity[0] = 0;
				
				// snap the scroll position to the nearest cell
				if (scrollOffsets[0] % cellSize != 0)
				{
					// Moves a quarter of the way to the nearer card edge each frame. At -350 the
					// distance past the edge is 150, so -400 is nearer and the step is (-150 + 200
					// + 4)/4 = 13, giving -363. At -250 the distance is 50, the step is (-50 -
					// 4)/4 = -13, and the value rises to -237 toward -200. The 4 keeps steps from
					// shrinking to zero short of the edge.
					if (-scrollOffsets[0]%cellSize >= cellSize/2)
					{
						scrollOffsets[0] = scrollOffsets[0] - (scrollOffsets[0]%cellSize + cellSize + 4)/4;
						if ((scrollOffsets[0]%cellSize + cellSize + 4)/4 == 0)
						{
							scrollOffsets[0] = (scrollOffsets[0]/cellSize - 1)*cellSize;
						}
					}
					else
					{
						scrollOffsets[0] = scrollOffsets[0] - (scrollOffsets[0]%cellSize - 4)/4;
						if ((scrollOffsets[0]%cellSize - 4)/4 == 0)
						{
							scrollOffsets[0] = scrollOffsets[0]/cellSize * cellSize;
						}
					}
				}
			}
	
			if (!isTapped())
				stateFlags[9] = false;
		}
		else if (touchX() - touchStartX() <= -10 || touchX() - touchStartX() >= 10 || dragging)
		{
			dragging = true;
			
			if (dragging)
			{
				velocity[0] = touchX() - touchStartX();
	
				if (velocity[0] != 0)
				{
					// stateFlags[9] marks an active drag, which later steps use to hold off button
					// handling; touchTimer resets when a drag begins.
					if (!stateFlags[9])
					{
						stateFlags[9] = true;
						touchTimer = 0;
					}
				}
			}
		}
		else
		{
			velocity[0] = 0;
		}
	
		if (!stateFlags[0] && !stateFlags[1] && !blockFlags[0] && !blockFlags[1] && !paused)
		{
			// Plays sound 10 when the motion changes the card index: leftward it is checked
			// against -(scrollOffsets[0]/cellSize), rightward against (cellSize*100 +
			// scrollOffsets[0])/cellSize, whose positive numerator makes division floor rather
			// than truncate. When the list rests on an edge, the sound plays once, guarded by
			// pressedFlags[3].
			if (velocity[0] < 0)
			{
				if (cursor[0] != -(scrollOffsets[0]/cellSize))
				{
					SoundManager.getInstance().playDefault(10);
				}
				pressedFlags[3] = false;
			}
			else if (velocity[0] > 0)
			{
				if (cursor[1] != (cellSize*100 + scrollOffsets[0])/cellSize)
				{
					SoundManager.getInstance().playDefault(10);
				}
				pressedFlags[3] = false;
			}
			else if (scrollOffsets[0] % cellSize == 0 && velocity[0] == 0)
			{
				if (!pressedFlags[3])
				{
					SoundManager.getInstance().playDefault(10);
					pressedFlags[3] = true;
				}
			}
		}
	
		if (cursor[0] != -(scrollOffsets[0]/cellSize))
		{
			cursor[0] = -(scrollOffsets[0]/cellSize);
		}

		if (cursor[1] != (cellSize*100 + scrollOffsets[0])/cellSize)
		{
			cursor[1] = (cellSize*100 + scrollOffsets[0])/cellSize;
		}
	
		// The selected entry follows the nearer card. With rowCounts[0] 1: at -1400 or -1450,
		// cursor[0] is 7 and the distance past the edge is 0 or 50, giving entry 6; at -1550 the
		// distance is 150, so the entry is 7 + 1 - 1 = 7.
		if (-scrollOffsets[0]%cellSize >= cellSize/2)
		{
			if (cursor[0] + 1 - rowCounts[0] != cursor[2])
			{
				cursor[2] = cursor[0] + 1 - rowCounts[0];
	
				// Labels are rewritten only when the entry changes and lies in 0..rowCounts[1].
				// The title switches between infoTexts 6 and 8 at stageStart[0].
				if (cursor[2] >= 0 && cursor[2] <= rowCounts[1])
				{
					if (cursor[2] < stageStart[0])
						labels[labelIndex[0]].setText(infoTexts[6], "FONT_SYSTEM_BOLD", 30, 1);
					else
						labels[labelIndex[0]].setText(infoTexts[8], "FONT_SYSTEM_BOLD", 30, 1);
	
					for (idx = labelIndex[1]; idx < labelIndex[1] + 3; idx++)
					{
						labels[idx].setText(infoLines[cursor[2]][idx-labelIndex[1]], "FONT_SYSTEM_BOLD", 30, 1);
					}
				}
			}
		}
		else
		{
			if (cursor[0] - rowCounts[0] != cursor[2])
			{
				cursor[2] = cursor[0] - rowCounts[0];
	
				if (cursor[2] >= 0 && cursor[2] <= rowCounts[1])
				{
					if (cursor[2] < stageStart[0])
						labels[labelIndex[0]].setText(infoTexts[6], "FONT_SYSTEM_BOLD", 30, 1);
					else
						labels[labelIndex[0]].setText(infoTexts[8], "FONT_SYSTEM_BOLD", 30, 1);
	
					for (idx = labelIndex[1]; idx < labelIndex[1] + 3; idx++)
					{
						labels[idx].setText(infoLines[cursor[2]][idx-labelIndex[1]], "FONT_SYSTEM_BOLD", 30, 1);
					}
				}
			}
		}
	
		// Buttons respond only when no transition, pause, drag or exit is running. A press
		// animation already running in animTimers 0, 5 or 14 goes first and blocks new taps until
		// it passes the last index of sizes.
		if (!stateFlags[0] && !stateFlags[1] && !paused && !stateFlags[9] && !stateFlags[13])
		{
			if (animTimers[0] >= 1)
			{
				animTimers[0]++;
	
				if (animTimers[0] > lengthOf(sizes) - 1)
				{
					animTimers[0] = 0;
					// When the buy animation ends, the cost rule picks the popup: 2 if coins cover
					// the cost, 1 if not. Both end the round and clear the scene.
					if (requirements[cursor[2]] <= 0)
					{
						if (coins >= 500)
						{
							clearScene();
							roundEnded = true;
							popupId = 2;
						}
						else
						{
							clearScene();
							roundEnded = true;
							popupId = 1;
						}
					}
					else if (coins >= requirements[cursor[2]]/(levels[cursor[2]]*1+1))
					{
						clearScene();
						roundEnded = true;
						popupId = 2;
					}
					else
					{
						clearScene();
						roundEnded = true;
						popupId = 1;
					}
					return false;
				}
			}
			else if (animTimers[5] >= 1)
			{
				animTimers[5]++;
	
				if (animTimers[5] > lengthOf(sizes) - 1)
				{
					animTimers[5] = 0;
	
					// Ends like the back key: slide-out for stageType 0, the other exit for higher
					// types.
					if (stageType == 0)
					{
						stateFlags[1] = true;
					}
					else if (stageType >= 1)
					{
						stateFlags[13] = true;
					}
				}
			}
			else if (animTimers[14] >= 1)
			{
				animTimers[14]++;
	
				if (animTimers[14] > lengthOf(sizes) - 1)
				{
					animTimers[14] = 0;
					
					// The first finished press of the hitRects[14] button starts the tutorial
					// instead, marking tutorialSeen[8] and setting music volume to 50. After that,
					// a press opens popup 10000 when coins reach 900000, or else posts request
					// type 0.
					if (tutorialSeen[8] == 0)
					{
						clearScene();
						tutorialSeen[8] = 1;
						tutorialActive = true;
						for (int i = 0; i < lengthOf(tutorialSteps); i++)
						{
							tutorialSteps[i] = 0;
						}
						SoundManager.getInstance().setMusicVolume(50);
						return false;
					}
	
					if (coins >= 900000)
					{
						clearScene();
						roundEnded = true;
						popupId = 10000;
						return false;
					}
					else
					{
						clearScene();
						requestType = 0;
						requestPending = true;
						return false;
					}
				}
			}
			else
			{
				// Same visibility rule as drawScreen, so a hidden buy button ignores touches.
				if (cursor[2] < stageStart[0])
					canBuy = (prices[cursor[2]] < 9000);
				else
					canBuy = (score < 90000000);
	
	
				// pressedFlags give one sound 10 on the first frame a finger rests on a button,
				// and reset when it leaves.
				if (canBuy && isTouching() && hitTest(hitRects[0][0], hitRects[0][1], hitRects[0][2], hitRects[0][3]))
				{
					if (!pressedFlags[0])
					{
						SoundManager.getInstance().playDefault(10);
						pressedFlags[0] = true;
					}
				}
				else
				{
					pressedFlags[0] = false;
				}
	
	
				if (isTouching() && hitTest(hitRects[5][0], hitRects[5][1], hitRects[5][2], hitRects[5][3]))
				{
					if (!pressedFlags[5])
					{
						SoundManager.getInstance().playDefault(10);
						pressedFlags[5] = true;
					}
				}
				else
				{
					pressedFlags[5] = false;
				}
	
				// Handles one action per frame, checked in this order: buy button, hitRects[5]
				// button, back key, hitRects[14] button. A buy tap plays 11 if affordable and 15
				// if not, but starts the animation either way; its end picks the popup.
				if (canBuy && isTapped() && hitTest(hitRects[0][0], hitRects[0][1], hitRects[0][2], hitRects[0][3]))
				{
					if (requirements[cursor[2]] <= 0)
					{
						if (coins >= 500)
						{
							SoundManager.getInstance().playDefault(11);
						}
						else
						{
							SoundManager.getInstance().playDefault(15);
						}
					}
					else if (coins >= requirements[cursor[2]]/(levels[cursor[2]]*1+1))
					{
						SoundManager.getInstance().playDefault(11);
					}
					else
					{
						SoundManager.getInstance().playDefault(15);
					}
					animTimers[0]++;
				}
				else if (isTapped() && hitTest(hitRects[5][0], hitRects[5][1], hitRects[5][2], hitRects[5][3]))
				{
					SoundManager.getInstance().playDefault(11);
					animTimers[5]++;
				}
				else if (isBackPressed())
				{
					if (stageType == 0)
					{
						stateFlags[1] = true;
					}
					else if (stageType >= 1)
					{
						stateFlags[13] = true;
					}
				}
				
				//チケット受け取りボタン
				else if (isTapped() && hitTest(hitRects[14][0], hitRects[14][1], hitRects[14][2], hitRects[14][3]))
				{
					if (slotUnlockB >= 1)
					{
						animTimers[14]++;
						SoundManager.getInstance().playDefault(11);
					}
				}
				
				if (isTouching() && hitTest(hitRects[14][0], hitRects[14][1], hitRects[14][2], hitRects[14][3]))
				{
					if (!pressedFlags[14])
					{
						pressedFlags[14] = true;
						SoundManager.getInstance().playDefault(10);
					}
				}
				else
				{
					pressedFlags[14] = false;
				}

			}
		}
	
	
	
		// Slide-in: slideOffsets[0] runs 0, 1, 3, 7 up to 511 and is capped at 297 after nine
		// frames; from then on slideOffsets[1] and counters[6] halve each frame. bgShift follows
		// slideSteps forward, then holds at screenWidth. The slide-in ends when slideOffsets[1]
		// reaches 0.
		if (stateFlags[0])
		{
			counters[2]++;
			slideOffsets[0] = slideOffsets[0]*2 + 1;
			if (slideOffsets[0] >= 297)
			{
				slideOffsets[0] = 297;
				slideOffsets[1] = slideOffsets[1]/2;
				counters[6] = counters[6]/2;
			}
			if (counters[2] > lengthOf(slideSteps) - 1)
			{
				counters[2] = lengthOf(slideSteps) - 1;
				bgShift = screenWidth();
	
				if (slideOffsets[1] <= 0)
				{
					stateFlags[0] = false;
					counters[2] = 0;
				}
			}
			else
			{
				bgShift = slideSteps[counters[2]];
			}
		}
		else if (stateFlags[1])
		{
			counters[2]++;
			slideOffsets[1] = slideOffsets[1]*2 + 1;
			counters[6] = counters[6]*2+1;
			if (slideOffsets[1] >= 297)
			{
				slideOffsets[1] = 297;
				counters[6] = 126;
				slideOffsets[0] = slideOffsets[0]/2;
			}
	
			if (counters[2] > lengthOf(slideSteps) - 1)
			{
				counters[2] = lengthOf(slideSteps) - 1;
				bgShift = 0;
				
				if (slideOffsets[0] <= 0)
				{
					clearScene();
					
					if (stageType == 0)
					{
						stepKind = 5;
						stepReady = -1;
						counters[2] = 0;
						stateFlags[1] = false;
					}
					else if (stageType == 1)
					{
						stepKind = 9;
						stepReady = -1;
						counters[2] = 0;
						stateFlags[1] = false;
					}
					return false;
				}
			}
			else
			{
				bgShift = slideSteps[lengthOf(slideSteps) - 1-counters[2]];
				
			}
		}
	
		
		// The other exit plays slideSteps backward and, one frame after the table ends, clears the
		// scene. It sets stepKind from stageType: 1 to 9, 2 to 7, 3 to 3, 4 to 6, 5 to 8.
		if (stateFlags[13])
		{
			counters[2]++;
	
			if (counters[2] > lengthOf(slideSteps) - 1)
			{
				bgShift = 0;
			}
			else
			{
				bgShift = slideSteps[lengthOf(slideSteps) - 1 - counters[2]];
			}
	
			if (counters[2] > lengthOf(slideSteps))
			{
				bgShift = 0;
				counters[2] = 0;
				clearScene();
	
				if (stageType == 1)
					stepKind = 9;
				else if (stageType == 2)
					stepKind = 7;
				else if (stageType == 3)
					stepKind = 3;
				else if (stageType == 4)
					stepKind = 6;
				else if (stageType == 5)
					stepKind = 8;
				
				stepReady = -1;
				stateFlags[1] = false;
				return false;
			}
		}
	
		counters[0]--;
		if (counters[0] <= 0)
			counters[0] = 0;

		// Sets each row's width and height. The focused row shrinks from 328 x 263 and the next
		// grows from 229 x 184 as the scroll crosses the cell; the rest stay small. At -250 with
		// cellSize 200, -50*100/200 = -25 gives width 328 - 24 = 304 and next 229 + 24 = 253, with
		// heights 244 and 203. Results are clamped to those ranges.
		for (idx = 0; idx < lengthOf(positions); idx++)
		{
			for (int col = 0; col < lengthOf(positions[idx]); col++)
			{
				if (col == 0)
				{
					if (idx == cursor[0])
					{
						positions[idx][col] = 328 + (scrollOffsets[0] % cellSize)*100/cellSize*99/100;
						if (scrollOffsets[0] > 0)
							positions[idx][col] = 328 - (scrollOffsets[0] % cellSize)*100/cellSize*99/100;
					}
					else if (idx == cursor[0] + 1)
					{
						positions[idx][col] = 229 - (scrollOffsets[0] % cellSize)*100/cellSize*99/100;
					}
					else
					{
						positions[idx][col] = 229;
					}
	
					if (positions[idx][col] >= 328)
					{
						positions[idx][col] = 328;
					}
					else if (positions[idx][col] <= 229)
					{
						positions[idx][col] = 229;
					}
				}
				else if (col == 1)
				{
					if (idx == cursor[0])
					{
						positions[idx][col] = 263 + (scrollOffsets[0] % cellSize)*100/cellSize*79/100;
						if (scrollOffsets[0] > 0)
							positions[idx][col] = 263 - (scrollOffsets[0] % cellSize)*100/cellSize*79/100;
					}
					else if (idx == cursor[0] + 1)
					{
						positions[idx][col] = 184 - (scrollOffsets[0] % cellSize)*100/cellSize*79/100;
					}
					else
					{
						positions[idx][col] = 184;
					}
	
					if (positions[idx][col] >= 263)
					{
						positions[idx][col] = 263;
					}
					else if (positions[idx][col] <= 184)
					{
						positions[idx][col] = 184;
					}
				}
			}
		}
	
		counters[3]++;
		counters[4]++;
	
	
		counters[5] -= 10;
		if (counters[5] <= 0)
		{
			counters[5] = 0;
			for (idx = 0; idx < lengthOf(rowFlags); idx++)
			{
				rowFlags[idx] = 0;
			}
		}
	
	
		// quota holds the selected entry's cost by the buy button's rule.
		if (cursor[2] >= 0 && cursor[2] <= rowCounts[1])
		{
			if (requirements[cursor[2]] <= 0)
				quota = 500;
			else
				quota = requirements[cursor[2]]/(levels[cursor[2]]*1+1);
		}
	
	
		// stateFlags[10] tracks whether the touch is on the hitRects[5] button. It clears only
		// when animTimers[10] is 0 and no slide-out is running, so drawScreen's highlight can
		// outlast the touch.
		if (stateFlags[0] || stateFlags[1] || blockFlags[0] || blockFlags[1] || paused || stateFlags[9])
		{
			if (animTimers[10] == 0)
			{
				if (!stateFlags[1])
					stateFlags[10] = false;
			}
		}
		else
		{
			if (isTouching() || isTapped())
			{
				if (hitTest(hitRects[5][0], hitRects[5][1], hitRects[5][2], hitRects[5][3]))
					stateFlags[10] = true;
				else if (animTimers[10] == 0)
				{
					if (!stateFlags[1])
						stateFlags[10] = false;
				}
			}
			else
			{
				if (animTimers[10] == 0)
				{
					if (!stateFlags[1])
						stateFlags[10] = false;
				}
			}
		}
	
		return ret;
	}	
}
