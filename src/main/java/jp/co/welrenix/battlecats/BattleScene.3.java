package jp.co.welrenix.battlecats;

import jp.co.welrenix.core.app.GameManager;
import jp.co.welrenix.core.engine.SoundManager;
import jp.co.welrenix.core.engine.SpriteBatch;
import jp.co.welrenix.core.engine.StringUtil;
import jp.co.welrenix.core.engine.Texture;
import jp.co.welrenix.core.platform.ResourceLoader;

public class BattleScene extends StageScene
{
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
			if (unitAnims[current][1].getDuration() == 0)
				animStates[0][slot][2] = (animStates[0][slot][2] + 1) % 1;
			else
				animStates[0][slot][2]++;
		}
		else if (animStates[0][slot][1] == 2)
		{
			// Wraps within the animation's frame count, e.g. with 8 frames the counter goes 0..7
			// and then back to 0. A frame count of 0 would throw ArithmeticException.
			animStates[0][slot][2] = (animStates[0][slot][2] + 1) % unitAnims[current][2].getFrameCount();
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
		touchHandler.onTouch(event, x, y, pointer);
		switch (event)
		{
			// Event 0 is taken as a press and records its pointer; events 1 and 2 are ignored
			// unless they come from that same pointer.
			case 0:
				activePointer = pointer;
				touchStarted = true;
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
					touchEnded = true;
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
		sceneState = 3;
		// Report the current language
		GameManager.getInstance().setParameters(StringUtil.format("l=%s", new Object[] { ResourceLoader.getSetting("lang") }));
		// Status 300 skips reactivation and the marker update; the language parameter is still
		// reported.
		if (getStatus() == 300)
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
			if (enemyAnims[current][1].getDuration() == 0)
				animStates[1][slot][2] = (animStates[1][slot][2] + 1) % 1;
			else
				animStates[1][slot][2]++;
		}
		else if (animStates[1][slot][1] == 2)
		{
			animStates[1][slot][2] = (animStates[1][slot][2] + 1) % enemyAnims[current][2].getFrameCount();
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
					if (exitCounters[0] == 0 && exitCounters[1] == 0 && !roundEnded && !transitioning)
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
		touchStarted = false;
		touchEnded = false;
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
				idleFrames = 0;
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
		touchStarted = false;
		touchEnded = false;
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

}
