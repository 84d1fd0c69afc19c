package jp.co.welrenix.battlecats;

import jp.co.welrenix.core.engine.MathUtil;
import jp.co.welrenix.core.engine.SpriteBatch;

public class BattleScene extends StageScene {


    void drawBackdrop(SpriteBatch sb)
    {
        sb.drawImage(tileImages[0], 0, -40, this.getScreenWidth(), 720, 0);
        if(this.resultType >= 1)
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
        if(this.frameCounters[2] >= lengthOf(logoScaleTable) - 1 && this.resultType >= 1)
        {
            for(int i = 0; i < lengthOf(resultMessages[this.resultType - 1]); i++)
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
            if(selectedItem == 0)
                sb.drawImage(tileImages[25], ((246 - scaleTable[this.itemButtonCounters[1]] / 2) + (screenOffset / 2)), 345 + popupOffsets[1] - scaleTable[this.itemButtonCounters[1]] / 2, scaleTable[this.itemButtonCounters[1]] + 96, scaleTable[this.itemButtonCounters[1]] + 96, 0);
            else
            if(selectedItem == 1)
                sb.drawImage(tileImages[25], ((426 - scaleTable[this.itemButtonCounters[2]] / 2) + (screenOffset / 2)), (345 + popupOffsets[1] - scaleTable[this.itemButtonCounters[2]] / 2) - 10, scaleTable[this.itemButtonCounters[2]] + 96, scaleTable[this.itemButtonCounters[2]] + 96, 1);
            else
            if(selectedItem == 2)
                sb.drawImage(tileImages[25], ((606 - scaleTable[this.itemButtonCounters[3]] / 2) + (screenOffset / 2)), 345 + popupOffsets[1] - scaleTable[this.itemButtonCounters[3]] / 2, scaleTable[this.itemButtonCounters[3]] + 96, scaleTable[this.itemButtonCounters[3]] + 96, 2);
            else
            if(selectedItem == 3)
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
                    if(selectedItem == k1)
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
            sb.drawImage(tileImages[25], (220 + (screenOffset / 2)), 284, 96, 96, selectedItem);
            sb.drawImage(frameImages[2], ((422 - scaleTable[this.itemButtonCounters[6]] / 2) + (screenOffset / 2)), 321 - scaleTable[this.itemButtonCounters[6]] / 2, scaleTable[this.itemButtonCounters[6]] + 381, scaleTable[this.itemButtonCounters[6]] + 72, 3);
            sb.drawImage(tileImages[24], ((485 - scaleTable[this.itemButtonCounters[6]] / 2) + (screenOffset / 2)), 329 - scaleTable[this.itemButtonCounters[6]] / 2, scaleTable[this.itemButtonCounters[6]] + 254, scaleTable[this.itemButtonCounters[6]] + 55, 0);
            // The button is darkened when the coins are below the selected item's cost, and only
            // once progressFlags[9] is 3 or more.
            if(this.progressFlags[9] >= 3 && this.coins < itemCosts[selectedItem])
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
            for(i1 = 10; i1 <= itemCosts[selectedItem]; i1 *= 10)
                i4--;

            int j4;

            j4 = (268 + i4 * 14) - 2 * 14;
            sb.drawImage(tileImages[21], (j4 - 27) + (screenOffset / 2), 389 + popupOffsets[1], 55, 42, 21);
            j4 += 4 * 14;
            for(int k3 = i1 / 10; k3 >= 1; k3 /= 10)
            {
                sb.drawDigit(tileImages[4], ((j4 - 27) + (screenOffset / 2)), 388 + popupOffsets[1], itemCosts[selectedItem] / k3 % 10);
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
            if(selectedItem == 0)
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
            if(selectedItem == 1)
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
            if(selectedItem == 2)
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
            if(selectedItem == 3)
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
}
