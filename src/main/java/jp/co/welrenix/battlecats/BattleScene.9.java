package jp.co.welrenix.battlecats;

import jp.co.welrenix.core.app.GameManager;
import jp.co.welrenix.core.engine.MathUtil;
import jp.co.welrenix.core.engine.SoundManager;
import jp.co.welrenix.core.engine.StringUtil;
import jp.co.welrenix.core.resource.ResourceLoader;
import jp.co.welrenix.core.social.AccountManager;

public class BattleScene extends StageScene
{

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
                    for(int i = 0; i < lengthOf(messageTexts[2]); i++)
                        labels[i].setText(messageTexts[2][i], "FONT_SYSTEM_BOLD", 30, 1);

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
                        for(int j = 0; j < lengthOf(messageTexts[2]); j++)
                            labels[j].setText(messageTexts[2][j], "FONT_SYSTEM_BOLD", 30, 1);

                    }
                }
            }
        } else
        if(battleState[15] == 3)
        {
            panelFrame++;
            if(panelFrame == 1 && continueAvailable >= 1)
                SoundManager.getInstance().playDefault(42);
            if(panelFrame == 1)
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
            if(panelFrame > lengthOf(panelAnimation) - 1)
                panelFrame = lengthOf(panelAnimation) - 1;
            // Only one pressed button animates at a time. Touch input is read only while none is
            // pressed.
            if(panelFrame >= lengthOf(panelAnimation) - 1)
                if(buttonPressFrames[0] >= 1)
                {
                    buttonPressFrames[0]++;
                    if(buttonPressFrames[0] > lengthOf(buttonAnimation) - 1)
                    {
                        buttonPressFrames[0] = 0;
                        // continuing costs 30
                        if(currency >= 30)
                        {
                            drawFrame();
                            currency -= 30;
                            sceneChangeRequested = true;
                            nextScene = 1;
                            continueMode = 1;
                            panelFrame = 0;
                            newIndex = 1;
                            moveToNewIndex();
                            return flag;
                        } else
                        {
                            drawFrame();
                            showShortageDialog = true;
                            shortageAmount = 1;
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
                        panelFrame = 0;
                        if(stageGroup != 0 && battleState[0] != 0 && tipShown == 0)
                            tipShown = 1;
                        battleState[24] = 1;
                        // count tips up to the terminating marker entry
                        int k = 0;
                        // Entries after the first marker entry are not counted, so the random tip
                        // is chosen only from those before it.
                        for(int j1 = 0; j1 < lengthOf(tipTexts[stageGroup]) && !StringUtil.equalsText(tipTexts[stageGroup][j1][0], "\uFF20"); j1++)
                            k++;

                        tipIndex = MathUtil.randomInt(k);
                        // Tip lines go into labels from index 2 on, because labels 0 and 1 hold
                        // the message text set earlier.
                        for(int k1 = 0; k1 < lengthOf(tipTexts[stageGroup][tipIndex]); k1++)
                            labels[k1 + 2].setText(tipTexts[stageGroup][tipIndex][k1], "FONT_SYSTEM_BOLD", 30, 1);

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
                        // presses go on to the currency check. flags[8] is never cleared in this
                        // method.
                        if(flags[8] == 0)
                        {
                            drawFrame();
                            flags[8] = 1;
                            showPopup = true;
                            for(int l = 0; l < lengthOf(popupValues); l++)
                                popupValues[l] = 0;

                            SoundManager.getInstance().setMusicVolume(50);
                            return flag;
                        }
                        if(currency >= 0xdbba0)
                        {
                            drawFrame();
                            showShortageDialog = true;
                            shortageAmount = 10000;
                            return flag;
                        } else
                        {
                            drawFrame();
                            nextMenu = 0;
                            menuChangeRequested = true;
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
                    if(isTouchReleased() && isTouchInRect(buttonRects[14][0], buttonRects[14][1], buttonRects[14][2], buttonRects[14][3]) && bonusCount >= 1)
                    {
                        SoundManager.getInstance().playDefault(11);
                        buttonPressFrames[14]++;
                    }
                }
        } else
        if(battleState[15] == 4)
        {
            panelFrame++;
            if(panelFrame == 1)
                SoundManager.getInstance().playDefault(42);
            if(panelFrame > lengthOf(panelAnimation) - 1)
            {
                panelFrame = lengthOf(panelAnimation) - 1;
                // Any release after the panel has finished ends the battle without continuing.
                if(isTouchReleased())
                {
                    drawFrame();
                    continueMode = 0;
                    sceneChangeRequested = true;
                    nextScene = 1;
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
                    sceneChangeRequested = true;
                    nextScene = 1;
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
                    menuChangeRequested = true;
                    nextMenu = 5;
                    return flag;
                }
            } else
            if(buttonPressFrames[11] >= 1)
            {
                buttonPressFrames[11]++;
                if(buttonPressFrames[11] > lengthOf(buttonAnimation) - 1)
                {
                    pinchInput.reset();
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
            sceneChangeRequested = true;
            nextScene = 1;
            return flag;
        }
        return true;
    }

    void updateDragInput()
    {
        if(!touchFlags[4])
            if(pinchInput.isActive())
            {
                scrollVelocity[0] = 0;
                zoomSteps[0] = zoom / 100;
                zoomSteps[1] = zoom / 100;
                // Scale before the pinch, for example zoom 8000 gives 80 steps and f = 0.8; every
                // step below is measured from this value.
                float f = (float)zoomSteps[0] / 100F;
                zoom = zoom + pinchInput.getDelta() * 20;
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
     * Resets all input, button and animation state, and reloads textures 6 to 9, before the scene
     * starts again.
     */
    @Override
    void resetStage3()
    {
        for(int i = 0; i < lengthOf(buttonHovered); i++)
            buttonHovered[i] = false;

        GameManager.getInstance().reset();
        clearBattleState();
        // Textures outside this index range stay loaded. Those from 6 on are reloaded below.
        for(int j = 6; j < lengthOf(textures) - 6; j++)
            if(textures[j].isLoaded())
                textures[j].release();

        buttonHovered[3] = true;
        // Every button starts at -1000, far off screen, so hit tests miss until a state places it.
        for(int k = 0; k < lengthOf(buttonRects); k++) {
            for(int j1 = 0; j1 < lengthOf(buttonRects[k]); j1++)
                buttonRects[k][j1] = -1000;
        }
        for(int l = 0; l < lengthOf(effectTimers); l++)
            effectTimers[l] = 0;

        for(int i1 = 0; i1 < lengthOf(menuValues); i1++)
            menuValues[i1] = 0;

        for(int j2 = 0; j2 < lengthOf(scrollPositions); j2++)
            scrollPositions[j2] = 0;

        for(int k2 = 0; k2 < lengthOf(dragOffsets); k2++)
            dragOffsets[k2] = 0;

        for(int l2 = 0; l2 < lengthOf(pageInfo); l2++)
            pageInfo[l2] = 0;

        for(int i3 = 0; i3 < lengthOf(scrollVelocity); i3++)
            scrollVelocity[i3] = 0;

        buttonRects[5][0] = 4;
        buttonRects[5][1] = 541;
        buttonRects[5][2] = 95;
        buttonRects[5][3] = 95;
        buttonRects[13][0] = screenOffsetX + 344;
        buttonRects[13][1] = 560;
        buttonRects[13][2] = 247;
        buttonRects[13][3] = 88;
        buttonRects[14][0] = screenOffsetX + 680;
        buttonRects[14][1] = 552;
        buttonRects[14][2] = 88;
        buttonRects[14][3] = 88;
        buttonRects[15][0] = screenOffsetX + 626;
        buttonRects[15][1] = 0;
        buttonRects[15][2] = 88;
        buttonRects[15][3] = 88;
        cursorValues[0] = 0;
        for(int j3 = 0; j3 < lengthOf(animFrames); j3++)
            animFrames[j3] = 0;

        if(introMode == 0)
            animFrames[0] = lengthOf(titleAnimation) - 1;
        for(int k3 = 0; k3 < lengthOf(layoutValues); k3++)
            layoutValues[k3] = 0;

        layoutValues[1] = 297;
        for(int l3 = 0; l3 < lengthOf(buttonPressFrames); l3++)
            buttonPressFrames[l3] = 0;

        for(int i4 = 0; i4 < lengthOf(waveTimers); i4++)
            waveTimers[i4] = 0;

        for(int j4 = 0; j4 < lengthOf(bonusTimers); j4++)
            bonusTimers[j4] = 0;

        for(int k4 = 0; k4 < lengthOf(panelStates); k4++)
            panelStates[k4] = 0;

        for(int l4 = 0; l4 < lengthOf(slotStates); l4++)
            slotStates[l4] = 0;

        for(int i5 = 0; i5 < lengthOf(slotTimers); i5++)
            slotTimers[i5] = 0;

        for(int j5 = 0; j5 < lengthOf(queueStates); j5++)
            queueStates[j5] = 0;

        pageWidth = getScreenWidth();
        pageInfo[0] = 0;
        pageInfo[2] = 0;
        // Scroll starts on page pageInfo[0], one screen width per page.
        scrollPositions[0] = -(pageWidth * pageInfo[0]);
        pageInfo[1] = lengthOf(pageList);
        selectedSlot = -1;
        applyState(1, menuValues[2]);
        if(textures[6].isLoaded())
            textures[6].release();
        if(!textures[6].isLoaded())
            textures[6].load(ResourceLoader.localize(StringUtil.format("img%03d.png", new Object[] {
                Integer.valueOf(15)
            })), ResourceLoader.localize(StringUtil.format("img%03d.imgcut", new Object[] {
                Integer.valueOf(15)
            })));
        if(textures[7].isLoaded())
            textures[7].release();
        if(!textures[7].isLoaded())
            textures[7].load(ResourceLoader.localize(StringUtil.format("img%03d.png", new Object[] {
                Integer.valueOf(16)
            })), ResourceLoader.localize(StringUtil.format("img%03d.imgcut", new Object[] {
                Integer.valueOf(16)
            })));
        if(textures[8].isLoaded())
            textures[8].release();
        if(!textures[8].isLoaded())
            textures[8].load(ResourceLoader.localize(StringUtil.format("img%03d.png", new Object[] {
                Integer.valueOf(0)
            })), ResourceLoader.localize(StringUtil.format("img%03d.imgcut", new Object[] {
                Integer.valueOf(0)
            })));
        if(textures[9].isLoaded())
            textures[9].release();
        if(!textures[9].isLoaded())
            textures[9].load(ResourceLoader.localize(StringUtil.format("img%03d.png", new Object[] {
                Integer.valueOf(21)
            })), ResourceLoader.localize(StringUtil.format("img%03d.imgcut", new Object[] {
                Integer.valueOf(21)
            })));
        animFrames[6] = 126;
        for(int k5 = 0; k5 < lengthOf(touchFlags); k5++)
            touchFlags[k5] = false;

        // Set after the loop clears every flag, so the scene begins as if a swipe had already
        // happened.
        touchFlags[0] = true;
        dragging = false;
        infoVisible = false;
        optionsVisible = false;
        // Unlocks marked 1 become 2 on reset.
        for(int l5 = 0; l5 < lengthOf(unlockStates); l5++)
            if(unlockStates[l5] == 1)
                unlockStates[l5] = 2;

    }

}
