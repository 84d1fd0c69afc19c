package jp.co.welrenix.battlecats;

import jp.co.welrenix.core.engine.MathUtil;
import jp.co.welrenix.core.engine.SoundManager;

/**
 * Battle overlay menu driven as a state machine on menuCounters[1]: 0 pans the camera in, 1 zooms
 * to the base, 2 slides the panel in, 3 takes player input, and 4 lifts the panel away. State 5
 * plays the chosen option's effect. States 4 and 5 also zoom the battlefield out and back in.
 */
public class BattleScene extends StageScene {
    private static final int STATE_START_CAMERA_PAN = 0;
    private static final int STATE_ZOOM_TO_BASE = 1;
    private static final int STATE_RESET_WORLD = 2;
    private static final int STATE_PLAYER_INPUT = 3;
    private static final int STATE_RETURN_TO_RESULT = 4;

    private static final int WARNING_TEXT_FRAMES = 300;

    /**
     * Per-frame update for the overlay. It returns false on any frame that hands control
     * elsewhere: a popup, a dialog, a scene change, or closing the menu. In those cases the shared
     * frame counter menuCounters[2] is not advanced. Every other path returns true.
     */
    boolean updateFrame4() {
        if (menuCounters[1] == STATE_START_CAMERA_PAN) {
            // The speed grows 0.5 per frame, so the pan lasts 60 frames before reaching 30.
            menuFloats[1] += 0.5f;
            menuFloats[0] += menuFloats[1];
            menuOffsetsY[0]--;

            if (menuFloats[1] >= 30.0f) {
                menuCounters[1] = STATE_ZOOM_TO_BASE;
                menuOffsetsY[0] = -100;

                for (int i = 0; i < lengthOf(textLabels); i++) {
                    if (textLabels[i].isActive()) {
                        textLabels[i].release();
                    }
                }

                menuCounters[3] = WARNING_TEXT_FRAMES;

                textLabels[0].setText(introTexts[0][0], "FONT_SYSTEM_BOLD", 30, 1);
                textLabels[1].setText(introTexts[0][1], "FONT_SYSTEM_BOLD", 30, 1);
                textLabels[2].setText(introSubText, "FONT_SYSTEM_BOLD", 30, 1);
            }
        } else if (menuCounters[1] == STATE_ZOOM_TO_BASE) {
            // Gravity-like fall, 40 added to the velocity each frame. menuCounters[0] reaches its
            // cap of 178 on the ninth frame (9 × 20 = 180).
            menuVelocities[0] += 40;
            menuOffsetsY[0] += menuVelocities[0];
            menuCounters[0] += 20;
            if (menuCounters[0] > 178) {
                menuCounters[0] = 178;
                menuCounters[1] = STATE_RESET_WORLD;
                menuOffsetsY[1] = -600;
                menuFloats[0] = 0.0f;
            }
        } else if (menuCounters[1] == STATE_RESET_WORLD) {
            // Multiplying by 0.7 and truncating to int shrinks -600 toward 0, and the value
            // reaches exactly 0 after a finite number of frames.
            menuOffsetsY[1] *= 0.7;
            if (menuOffsetsY[1] >= 0) {
                menuOffsetsY[1] = 0;
                menuCounters[1] = STATE_PLAYER_INPUT;
            }
        } else if (menuCounters[1] == STATE_PLAYER_INPUT) {
            // A 6-degree step gives a bob of ±10 pixels with a 60-frame period.
            menuFloats[0] += 6.0f;
            menuOffsetsY[2] = (int) (10.0f * MathUtil.sinDegrees(menuFloats[0]));

            // Tutorial stage in tutorialFlags[9]: 0 waits 60 frames and then requests the first
            // popup (set to 1). At 2, only option button 4 works. At 3 and above, all options work
            // and coin costs apply.
            if (tutorialFlags[9] == 0) {
                menuCounters[27]++;

                if (menuCounters[27] >= 60) {
                    drawFrame();
                    menuCounters[27] = 0;
                    tutorialFlags[9] = 1;
                    popupRequested = true;
                    for (int i = 0; i < lengthOf(popupCounters); i++) {
                        popupCounters[i] = 0;
                    }
                    return false;
                }
            }

            if (tutorialFlags[9] >= 2) {
                menuCounters[28]++;
                if (menuButtonCounters[1] >= 1) {
                    menuButtonCounters[1]++;
                    // A button counter above 0 means its press animation is running. It advances
                    // one step per frame, and the action fires only once the counter passes the
                    // last index of scaleTable. Only one button animates at a time, in the order
                    // of this else-if chain.
                    if (menuButtonCounters[1] > lengthOf(scaleTable) - 1) {
                        menuButtonCounters[1] = 0;
                        selectedOption = 0;
                        menuFlags[1] = true;

                        // The shortage warning appears only once costs apply, and it holds the top
                        // two labels for WARNING_TEXT_FRAMES before the tips resume.
                        if (tutorialFlags[9] >= 3 && (coins < optionCosts[selectedOption])) {
                            menuCounters[3] = WARNING_TEXT_FRAMES;
                            textLabels[0].setText(shortageTexts[0][0], "FONT_SYSTEM_BOLD", 30, 1);
                            textLabels[1].setText(shortageTexts[0][1], "FONT_SYSTEM_BOLD", 30, 1);
                        }

                        textLabels[3].setText(optionNames[selectedOption], "FONT_SYSTEM_BOLD", 30, 1);
                        textLabels[4].setText(optionDescriptions[selectedOption][0], "FONT_SYSTEM_BOLD", 30, 1);
                        textLabels[5].setText(optionDescriptions[selectedOption][1], "FONT_SYSTEM_BOLD", 30, 1);
                    }
                } else if (menuButtonCounters[2] >= 1) {
                    menuButtonCounters[2]++;
                    if (menuButtonCounters[2] > lengthOf(scaleTable) - 1) {
                        menuButtonCounters[2] = 0;
                        selectedOption = 1;
                        menuFlags[1] = true;

                        if (tutorialFlags[9] >= 3 && (coins < optionCosts[selectedOption])) {
                            menuCounters[3] = WARNING_TEXT_FRAMES;
                            textLabels[0].setText(shortageTexts[0][0], "FONT_SYSTEM_BOLD", 30, 1);
                            textLabels[1].setText(shortageTexts[0][1], "FONT_SYSTEM_BOLD", 30, 1);
                        }

                        textLabels[3].setText(optionNames[selectedOption], "FONT_SYSTEM_BOLD", 30, 1);
                        textLabels[4].setText(optionDescriptions[selectedOption][0], "FONT_SYSTEM_BOLD", 30, 1);
                        textLabels[5].setText(optionDescriptions[selectedOption][1], "FONT_SYSTEM_BOLD", 30, 1);
                    }
                } else if (menuButtonCounters[3] >= 1) {
                    menuButtonCounters[3]++;
                    if (menuButtonCounters[3] > lengthOf(scaleTable) - 1) {
                        menuButtonCounters[3] = 0;
                        selectedOption = 2;
                        menuFlags[1] = true;

                        if (tutorialFlags[9] >= 3 && (coins < optionCosts[selectedOption])) {
                            menuCounters[3] = WARNING_TEXT_FRAMES;
                            textLabels[0].setText(shortageTexts[0][0], "FONT_SYSTEM_BOLD", 30, 1);
                            textLabels[1].setText(shortageTexts[0][1], "FONT_SYSTEM_BOLD", 30, 1);
                        }

                        textLabels[3].setText(optionNames[selectedOption], "FONT_SYSTEM_BOLD", 30, 1);
                        textLabels[4].setText(optionDescriptions[selectedOption][0], "FONT_SYSTEM_BOLD", 30, 1);
                        textLabels[5].setText(optionDescriptions[selectedOption][1], "FONT_SYSTEM_BOLD", 30, 1);
                    }
                } else if (menuButtonCounters[4] >= 1) {
                    menuButtonCounters[4]++;
                    if (menuButtonCounters[4] > lengthOf(scaleTable) - 1) {
                        menuButtonCounters[4] = 0;
                        selectedOption = 3;
                        menuFlags[1] = true;

                        if (tutorialFlags[9] >= 3 && (coins < optionCosts[selectedOption])) {
                            menuCounters[3] = WARNING_TEXT_FRAMES;
                            textLabels[0].setText(shortageTexts[0][0], "FONT_SYSTEM_BOLD", 30, 1);
                            textLabels[1].setText(shortageTexts[0][1], "FONT_SYSTEM_BOLD", 30, 1);
                        }

                        textLabels[3].setText(optionNames[selectedOption], "FONT_SYSTEM_BOLD", 30, 1);
                        textLabels[4].setText(optionDescriptions[selectedOption][0], "FONT_SYSTEM_BOLD", 30, 1);
                        textLabels[5].setText(optionDescriptions[selectedOption][1], "FONT_SYSTEM_BOLD", 30, 1);
                    }
                } else if (menuButtonCounters[5] >= 1) {
                    menuButtonCounters[5]++;
                    if (menuButtonCounters[5] > lengthOf(scaleTable) - 1) {
                        menuButtonCounters[5] = 0;
                        drawFrame();

                        // Closing the menu clears every menu array and restores the header and
                        // button labels. It then restarts the stage music with the same track
                        // selection used at battle start.
                        for (int i = 0; i < lengthOf(menuFlags); i++) {
                            menuFlags[i] = false;
                        }

                        for (int i = 0; i < lengthOf(menuCounters); i++) {
                            menuCounters[i] = 0;
                        }

                        for (int i = 0; i < lengthOf(menuOffsetsX); i++) {
                            menuOffsetsX[i] = 0;
                        }

                        for (int i = 0; i < lengthOf(menuValues); i++) {
                            menuValues[i] = 0;
                        }

                        for (int i = 0; i < lengthOf(menuOffsetsY); i++) {
                            menuOffsetsY[i] = 0;
                        }

                        for (int i = 0; i < lengthOf(menuVelocities); i++) {
                            menuVelocities[i] = 0;
                        }

                        for (int i = 0; i < lengthOf(shakeOffsetsX); i++) {
                            shakeOffsetsX[i] = 0;
                        }

                        for (int i = 0; i < lengthOf(shakeOffsetsY); i++) {
                            shakeOffsetsY[i] = 0;
                        }

                        for (int i = 0; i < lengthOf(menuFloats); i++) {
                            menuFloats[i] = 0.0f;
                        }

                        for (int i = 0; i < lengthOf(textLabels); i++) {
                            if (textLabels[i].isActive()) {
                                textLabels[i].release();
                            }
                        }

                        textLabels[0].setText(commonTexts[5], "FONT_SYSTEM_BOLD", 30, 1);

                        for (int i = 0; i < 4; i++) {
                            textLabels[i + 1].setText(headerTexts[0][i], "FONT_SYSTEM_BOLD", 30, 1);
                        }

                        for (int i = 0; i < lengthOf(buttonLabels[1]); i++) {
                            textLabels[i + 10].setText(buttonLabels[1][i], "FONT_SYSTEM_BOLD", 30, 1);
                        }

                        tempValues[0] = 0;

                        // Stage 47 picks a music offset from stageVariant (0..9). Offsets of 1 and
                        // above are bumped by one, so variants 1..9 map to 2..10. Special stages
                        // 49 and 50 force an offset of 2.
                        for (int i = 0; i < 10; i++) {
                            if (stageVariant == i && battleState[0] == 47) {
                                tempValues[0] = i;
                                break;
                            }
                        }

                        if (tempValues[0] >= 1) {
                            tempValues[0]++;
                        }

                        if (specialStageFlag && (battleState[0] == 49 || battleState[0] == 50)) {
                            tempValues[0] = 2;
                        }

                        // musicIds is laid out three entries per stage. Entry 0 is used when
                        // settings[4] is 0, and entry 2 otherwise. For example, stage 47 with
                        // variant 3 gives index (47+4)*3 = 153 or 155.
                        if (settings[4] == 0) {
                            SoundManager.getInstance().stopSound(-1);
                            SoundManager.getInstance().playDefault(musicIds[(battleState[0] + tempValues[0]) * 3]);
                        } else {
                            SoundManager.getInstance().stopSound(-1);
                            SoundManager.getInstance().playDefault(musicIds[(battleState[0] + tempValues[0]) * 3 + 2]);
                        }

                        return false;
                    }
                } else if (menuButtonCounters[6] >= 1) {
                    menuButtonCounters[6]++;
                    if (menuButtonCounters[6] > lengthOf(scaleTable) - 1) {
                        menuButtonCounters[6] = 0;

                        // Buying deducts the cost and starts the effect. With too few coins,
                        // dialog 1 is raised instead and the menu stays open. In the tutorial
                        // stage, the option is free and the flag moves on to 3.
                        if (tutorialFlags[9] >= 3) {
                            if (coins >= optionCosts[selectedOption]) {
                                coins -= optionCosts[selectedOption];
                                textLabels[0].setText(confirmTexts[0][0], "FONT_SYSTEM_BOLD", 30, 1);
                                textLabels[1].setText(confirmTexts[0][1], "FONT_SYSTEM_BOLD", 30, 1);
                                menuFlags[1] = false;
                                menuCounters[1] = STATE_RETURN_TO_RESULT;
                                startSelectedEffect();
                            } else {
                                drawFrame();

                                dialogRequested = true;
                                dialogType = 1;

                                return false;
                            }
                        } else {
                            textLabels[0].setText(confirmTexts[0][0], "FONT_SYSTEM_BOLD", 30, 1);
                            textLabels[1].setText(confirmTexts[0][1], "FONT_SYSTEM_BOLD", 30, 1);
                            tutorialFlags[9] = 3;
                            menuFlags[1] = false;
                            menuCounters[1] = STATE_RETURN_TO_RESULT;
                            startSelectedEffect();
                        }
                    }
                } else if (menuButtonCounters[7] >= 1) {
                    menuButtonCounters[7]++;
                    if (menuButtonCounters[7] > lengthOf(scaleTable) - 1) {
                        menuButtonCounters[7] = 0;
                        menuFlags[1] = false;

                        if (tutorialFlags[9] >= 3) {
                            if (coins < optionCosts[selectedOption]) {
                                int nNum = MathUtil.randomInt(lengthOf(tipTexts));
                                textLabels[0].setText(tipTexts[nNum][0], "FONT_SYSTEM_BOLD", 30, 1);
                                textLabels[1].setText(tipTexts[nNum][1], "FONT_SYSTEM_BOLD", 30, 1);
                            }
                        }
                    }
                } else if (exitCounters[14] >= 1) {
                    exitCounters[14]++;
                    if (exitCounters[14] > lengthOf(scaleTable) - 1) {
                        exitCounters[14] = 0;

                        // The first exit shows the tutorial popup with the music at half volume
                        // rather than leaving. tutorialFlags[8] makes this happen only once.
                        if (tutorialFlags[8] == 0) {
                            drawFrame();
                            tutorialFlags[8] = 1;
                            popupRequested = true;
                            for (int i = 0; i < lengthOf(popupCounters); i++) {
                                popupCounters[i] = 0;
                            }

                            SoundManager.getInstance().setMusicVolume(50);

                            return false;
                        } else {
                            // With 900000 or more coins, leaving is blocked by dialog 10000.
                            // Otherwise the scene switches to scene 0.
                            if (coins >= 900000) {
                                drawFrame();
                                dialogRequested = true;
                                dialogType = 10000;

                                return false;
                            }

                            drawFrame();
                            nextScene = 0;
                            sceneChangeRequested = true;

                            return false;
                        }
                    }
                } else {
                    if (!menuFlags[1]) {
                        if (tutorialFlags[9] >= 3) {
                            // Each hover sound plays once on entering a button. The hover flag is
                            // cleared as soon as the touch leaves the button or lifts.
                            if (isTouching() && isTouchInRect(menuButtonRects[1][0], menuButtonRects[1][1], menuButtonRects[1][2], menuButtonRects[1][3])) {
                                if (!menuButtonHover[1]) {
                                    SoundManager.getInstance().playDefault(10);
                                    menuButtonHover[1] = true;
                                }
                            } else {
                                menuButtonHover[1] = false;
                            }

                            if (isTouching() && isTouchInRect(menuButtonRects[2][0], menuButtonRects[2][1], menuButtonRects[2][2], menuButtonRects[2][3])) {
                                if (!menuButtonHover[2]) {
                                    SoundManager.getInstance().playDefault(10);
                                    menuButtonHover[2] = true;
                                }
                            } else {
                                menuButtonHover[2] = false;
                            }

                            if (isTouching() && isTouchInRect(menuButtonRects[3][0], menuButtonRects[3][1], menuButtonRects[3][2], menuButtonRects[3][3])) {
                                if (!menuButtonHover[3]) {
                                    SoundManager.getInstance().playDefault(10);
                                    menuButtonHover[3] = true;
                                }
                            } else {
                                menuButtonHover[3] = false;
                            }
                        }

                        if (tutorialFlags[9] >= 2) {
                            if (isTouching() && isTouchInRect(menuButtonRects[4][0], menuButtonRects[4][1], menuButtonRects[4][2], menuButtonRects[4][3])) {
                                if (!menuButtonHover[4]) {
                                    SoundManager.getInstance().playDefault(10);
                                    menuButtonHover[4] = true;
                                }
                            } else {
                                menuButtonHover[4] = false;
                            }
                        }

                        if (tutorialFlags[9] >= 3) {
                            if (isTouchReleased() && isTouchInRect(menuButtonRects[1][0], menuButtonRects[1][1], menuButtonRects[1][2], menuButtonRects[1][3])) {
                                SoundManager.getInstance().playDefault(11);
                                menuButtonCounters[1]++;
                            }
                            if (isTouchReleased() && isTouchInRect(menuButtonRects[2][0], menuButtonRects[2][1], menuButtonRects[2][2], menuButtonRects[2][3])) {
                                SoundManager.getInstance().playDefault(11);
                                menuButtonCounters[2]++;
                            }
                            if (isTouchReleased() && isTouchInRect(menuButtonRects[3][0], menuButtonRects[3][1], menuButtonRects[3][2], menuButtonRects[3][3])) {
                                SoundManager.getInstance().playDefault(11);
                                menuButtonCounters[3]++;
                            }
                        }

                        if (tutorialFlags[9] >= 2) {
                            if (isTouchReleased() && isTouchInRect(menuButtonRects[4][0], menuButtonRects[4][1], menuButtonRects[4][2], menuButtonRects[4][3])) {
                                SoundManager.getInstance().playDefault(11);
                                menuButtonCounters[4]++;
                            }
                        }
                    } else {
                        if (isTouching() && isTouchInRect(menuButtonRects[6][0], menuButtonRects[6][1], menuButtonRects[6][2], menuButtonRects[6][3])) {
                            if (!menuButtonHover[6]) {
                                SoundManager.getInstance().playDefault(10);
                                menuButtonHover[6] = true;
                            }
                        } else {
                            menuButtonHover[6] = false;
                        }

                        if (tutorialFlags[9] >= 3) {
                            if (isTouching() && isTouchInRect(menuButtonRects[7][0], menuButtonRects[7][1], menuButtonRects[7][2], menuButtonRects[7][3])) {
                                if (!menuButtonHover[7]) {
                                    SoundManager.getInstance().playDefault(10);
                                    menuButtonHover[7] = true;
                                }
                            } else {
                                menuButtonHover[7] = false;
                            }
                        }

                        // Sound 15 signals an unaffordable confirm. The press still animates, and
                        // the shortage is handled when the animation finishes.
                        if (isTouchReleased() && isTouchInRect(menuButtonRects[6][0], menuButtonRects[6][1], menuButtonRects[6][2], menuButtonRects[6][3])) {
                            if (tutorialFlags[9] >= 3) {
                                if (coins >= optionCosts[selectedOption]) {
                                    SoundManager.getInstance().playDefault(14);
                                } else {
                                    SoundManager.getInstance().playDefault(15);
                                }
                            } else {
                                SoundManager.getInstance().playDefault(14);
                            }
                            menuButtonCounters[6]++;
                        } else if (isTouchReleased() && isTouchInRect(menuButtonRects[7][0], menuButtonRects[7][1], menuButtonRects[7][2], menuButtonRects[7][3])) {
                            if (tutorialFlags[9] >= 3) {
                                SoundManager.getInstance().playDefault(11);
                                menuButtonCounters[7]++;
                            }
                        }
                    }

                    if (tutorialFlags[9] >= 3) {
                        if (isTouching() && isTouchInRect(menuButtonRects[5][0], menuButtonRects[5][1], menuButtonRects[5][2], menuButtonRects[5][3])) {
                            if (!menuButtonHover[5]) {
                                SoundManager.getInstance().playDefault(10);
                                menuButtonHover[5] = true;
                            }
                        } else {
                            menuButtonHover[5] = false;
                        }

                        if (isTouching() && isTouchInRect(buttonRects[14][0], buttonRects[14][1], buttonRects[14][2], buttonRects[14][3])) {
                            if (!hitFlags[14]) {
                                SoundManager.getInstance().playDefault(10);
                                hitFlags[14] = true;
                            }
                        } else {
                            hitFlags[14] = false;
                        }

                        if (isTouchReleased() && isTouchInRect(menuButtonRects[5][0], menuButtonRects[5][1], menuButtonRects[5][2], menuButtonRects[5][3])) {
                            SoundManager.getInstance().playDefault(11);
                            menuButtonCounters[5]++;
                        } else {
                            // The back key closes the whole menu when no option is open. With an
                            // option open, it only cancels the option, the same as button 7.
                            if (isBackPressed() && !menuFlags[1]) {
                                menuButtonCounters[5] = 0;

                                drawFrame();

                                for (int i = 0; i < lengthOf(menuFlags); i++) {
                                    menuFlags[i] = false;
                                }

                                for (int i = 0; i < lengthOf(menuCounters); i++) {
                                    menuCounters[i] = 0;
                                }

                                for (int i = 0; i < lengthOf(menuOffsetsX); i++) {
                                    menuOffsetsX[i] = 0;
                                }

                                for (int i = 0; i < lengthOf(menuValues); i++) {
                                    menuValues[i] = 0;
                                }

                                for (int i = 0; i < lengthOf(menuOffsetsY); i++) {
                                    menuOffsetsY[i] = 0;
                                }

                                for (int i = 0; i < lengthOf(menuVelocities); i++) {
                                    menuVelocities[i] = 0;
                                }

                                for (int i = 0; i < lengthOf(shakeOffsetsX); i++) {
                                    shakeOffsetsX[i] = 0;
                                }

                                for (int i = 0; i < lengthOf(shakeOffsetsY); i++) {
                                    shakeOffsetsY[i] = 0;
                                }

                                for (int i = 0; i < lengthOf(menuFloats); i++) {
                                    menuFloats[i] = 0.0f;
                                }

                                for (int i = 0; i < lengthOf(textLabels); i++) {
                                    if (textLabels[i].isActive()) {
                                        textLabels[i].release();
                                    }
                                }

                                textLabels[0].setText(commonTexts[5], "FONT_SYSTEM_BOLD", 30, 1);

                                for (int i = 0; i < 4; i++) {
                                    textLabels[i + 1].setText(headerTexts[0][i], "FONT_SYSTEM_BOLD", 30, 1);
                                }

                                for (int i = 0; i < lengthOf(buttonLabels[1]); i++) {
                                    textLabels[i + 10].setText(buttonLabels[1][i], "FONT_SYSTEM_BOLD", 30, 1);
                                }

                                tempValues[0] = 0;
                                for (int i = 0; i < 10; i++) {
                                    if (stageVariant == i && battleState[0] == 47) {
                                        tempValues[0] = i;
                                        break;
                                    }
                                }

                                if (tempValues[0] >= 1) {
                                    tempValues[0]++;
                                }

                                if (specialStageFlag && (battleState[0] == 49 || battleState[0] == 50)) {
                                    tempValues[0] = 2;
                                }

                                if (settings[4] == 0) {
                                    SoundManager.getInstance().stopSound(-1);
                                    SoundManager.getInstance().playDefault(musicIds[(battleState[0] + tempValues[0]) * 3]);
                                } else {
                                    SoundManager.getInstance().stopSound(-1);
                                    SoundManager.getInstance().playDefault(musicIds[(battleState[0] + tempValues[0]) * 3 + 2]);
                                }

                                return false;
                            } else if (isBackPressed() && menuFlags[1]) {
                                if (tutorialFlags[9] >= 3) {
                                    menuButtonCounters[7] = 0;
                                    menuFlags[1] = false;

                                    if (coins < optionCosts[selectedOption]) {
                                        int nNum = MathUtil.randomInt(lengthOf(tipTexts));
                                        textLabels[0].setText(tipTexts[nNum][0], "FONT_SYSTEM_BOLD", 30, 1);
                                        textLabels[1].setText(tipTexts[nNum][1], "FONT_SYSTEM_BOLD", 30, 1);
                                    }
                                }
                            } else if (isTouchReleased() && isTouchInRect(buttonRects[14][0], buttonRects[14][1], buttonRects[14][2], buttonRects[14][3])) {
                                SoundManager.getInstance().playDefault(11);
                                exitCounters[14]++;
                            }
                        }
                    }
                }

                // The tip text changes every WARNING_TEXT_FRAMES frames while browsing. With an
                // option open, it changes only when that option is affordable, so a shortage
                // warning stays on screen.
                if (!menuFlags[1]) {
                    menuCounters[3]--;

                    if (menuCounters[3] <= 0) {
                        int nNum = MathUtil.randomInt(lengthOf(tipTexts));

                        textLabels[0].setText(tipTexts[nNum][0], "FONT_SYSTEM_BOLD", 30, 1);
                        textLabels[1].setText(tipTexts[nNum][1], "FONT_SYSTEM_BOLD", 30, 1);

                        menuCounters[3] = WARNING_TEXT_FRAMES;
                    }
                } else {
                    if (tutorialFlags[9] >= 3) {
                        if (coins >= optionCosts[selectedOption]) {
                            menuCounters[3]--;

                            if (menuCounters[3] <= 0) {
                                int nNum = MathUtil.randomInt(lengthOf(tipTexts));

                                textLabels[0].setText(tipTexts[nNum][0], "FONT_SYSTEM_BOLD", 30, 1);
                                textLabels[1].setText(tipTexts[nNum][1], "FONT_SYSTEM_BOLD", 30, 1);

                                menuCounters[3] = WARNING_TEXT_FRAMES;
                            }
                        }
                    } else {
                        menuCounters[3]--;

                        if (menuCounters[3] <= 0) {
                            int nNum = MathUtil.randomInt(lengthOf(tipTexts));

                            textLabels[0].setText(tipTexts[nNum][0], "FONT_SYSTEM_BOLD", 30, 1);
                            textLabels[1].setText(tipTexts[nNum][1], "FONT_SYSTEM_BOLD", 30, 1);

                            menuCounters[3] = WARNING_TEXT_FRAMES;
                        }
                    }
                }
            }
        } else if (menuCounters[1] == STATE_RETURN_TO_RESULT) {
            menuCounters[5]++;

            // Lift-away schedule for the panel. Frames 2 to 29 rise by 1 every third frame, 30 to
            // 39 every second frame, 40 to 49 every frame, and frame 50 by 2. After that, the
            // velocity doubles each frame (-2, -4, -8 and so on) until the panel passes -2000.
            if (menuCounters[5] == 1) {
                menuOffsetsY[1] = 0;
                menuVelocities[1] = -2;
            } else if (menuCounters[5] <= 50) {
                if (menuCounters[5] / 10 <= 2) {
                    if (menuCounters[5] % 3 == 0) {
                        menuOffsetsY[1]--;
                    }
                } else if (menuCounters[5] / 10 <= 3) {
                    if (menuCounters[5] % 2 == 0) {
                        menuOffsetsY[1]--;
                    }
                } else if (menuCounters[5] / 10 <= 4) {
                    menuOffsetsY[1]--;
                } else if (menuCounters[5] / 10 <= 5) {
                    menuOffsetsY[1] -= 2;
                }
            } else {
                menuOffsetsY[1] += menuVelocities[1];
                menuVelocities[1] += menuVelocities[1];
            }

            if (menuOffsetsY[1] <= -2000) {
                // Once the panel is off screen, state 5 plays the chosen option's effect.
                menuCounters[1] = 5;
            }
        }

        // Zoom-out runs in both the lift-away state and the effect state until menuCounters[26] is
        // set by the end of the effect. After that only the zoom-back branch below moves zoom.
        if (menuCounters[1] == 4 || menuCounters[1] == 5) {
            if (menuCounters[26] == 0) {
                menuCounters[21]++;
                if (menuCounters[21] == 1) {
                    // These values are captured once, on the first zoom frame, so the per-frame
                    // step stays constant while zoom changes: the span, the starting zoom, and the
                    // starting scroll.
                    menuCounters[20] = zoom - battleState[28] * 100;
                    menuCounters[22] = zoom;
                    menuCounters[23] = battleState[5];
                }

                tempValues[0] = zoom / 100;
                tempValues[1] = zoom / 100;

                float fScaleOld = tempValues[0] / 100.0f;

                // menuCounters[20] is the span from the starting zoom down to the floor
                // battleState[28]*100. Taking 1/200 of it per frame reaches the floor in about 200
                // frames. For example, zoom 10000 with floor 5000 gives a span of 5000 and a step
                // of 25.
                zoom -= menuCounters[20] / 200;

                // zoom is stored in hundredths of a percent: 10000 is 100%, or scale 1.0. It must
                // stay between battleState[28]*100 and 10000. It is clamped both before and after
                // the scroll loop.
                if (zoom < battleState[28] * 100) {
                    zoom = battleState[28] * 100;
                } else if (zoom > 10000) {
                    zoom = 10000;
                }

                tempValues[0] = zoom / 100;
                tempValues[2] = zoom / 100;

                float fScaleNew = tempValues[0] / 100.0f;
                tempValues[0] = tempValues[1] - tempValues[2];

                float fScaleX = 0.0f;
                float fScaleLag = 0.0f;

                // tempValues[0] holds the zoom change in whole percent, old minus new. The loop
                // walks it to zero one percent at a time. fScaleLag trails fScaleX by one step, so
                // each pass compensates a single 0.01 change. A zero difference still runs the
                // body once with no scale change.
                do {
                    if (tempValues[0] > 0) {
                        tempValues[0]--;
                        if (fScaleX != 0.0f) {
                            fScaleLag -= 0.01f;
                        }
                        fScaleX -= 0.01f;
                    } else if (tempValues[0] != 0) {
                        tempValues[0]++;
                        if (fScaleX != 0.0f) {
                            fScaleLag += 0.01f;
                        }
                        fScaleX += 0.01f;
                    }

                    // Modifies the scroll so that the viewport doesn't change when the zoom changes

                    int nSX_Unit1 = -((battleState[5] + 5) / 10);
                    // The scroll is stepped once per 0.01 of scale so that the world point under
                    // the screen centre stays put. battleState[5] is held in tenths of a world
                    // unit, and the +5 before dividing by 10 rounds to the nearest unit. For
                    // example, 1234 gives -(1239/10) = -123.
                    int nSX_World1 = (int) (getScreenWidth() / 2 / (fScaleOld + fScaleX) - nSX_Unit1);
                    battleState[5] = (int) -(((nSX_Unit1 + nSX_World1) * (fScaleOld + fScaleLag) / (fScaleOld + fScaleX) - nSX_World1) * 10.0f);

                    if (battleState[5] < 0) {
                        battleState[5] = 0;
                    }
                } while (tempValues[0] != 0);

                if (zoom < battleState[28] * 100) {
                    zoom = battleState[28] * 100;
                } else if (zoom > 10000) {
                    zoom = 10000;
                }

                tempValues[1] = zoom / 100;

                float fScale = tempValues[1] / 100.0f;

                if (battleState[5] < 0) {
                    battleState[5] = 0;

                    if (battleState[14] == 0) {
                        battleState[12] = 0;
                    }
                } else if (battleState[5] > (int) ((stageLengths[0] * fScale - 9600) / fScale)) {
                    battleState[5] = (int) ((stageLengths[0] * fScale - 9600) / fScale);

                    if (battleState[14] == 0) {
                        battleState[12] = 0;
                    }
                }
            }
        }

        if (menuCounters[1] == 5) {
            menuCounters[6]++;

            // The effect for option 0 starts its follow-up 40 frames before its lead animation
            // ends. Effect id 3 is cut off at frame 380.
            int frameMargin = 0;

            if (selectedOption == 0) {
                frameMargin = 40;
            }

            if (menuCounters[6] == 1) {
                if (selectedOption == 0) {
                    SoundManager.getInstance().playDefault(35);
                }

                if (selectedOption == 1) {
                    SoundManager.getInstance().playDefault(38);
                }

                if (selectedOption == 2) {
                    SoundManager.getInstance().playDefault(39);
                }

                if (selectedOption == 3) {
                    SoundManager.getInstance().playDefault(40);
                }
            }

            if (menuCounters[6] >= effectAnimations[optionEffectIds[selectedOption]][0].getFrameCount() - frameMargin || (optionEffectIds[selectedOption] == 3 && menuCounters[6] >= 380)) {
                // The lead counter is pinned at the last frame so the lead animation holds while
                // the follow-up plays.
                menuCounters[6] = effectAnimations[optionEffectIds[selectedOption]][0].getFrameCount();

                boolean blEnd = false;

                if (selectedOption == 0) {
                    // Three staggered bursts follow, each starting 30 frames after the previous
                    // one. Each plays sound 36 on its first frame and 37 on frame 32. The effect
                    // ends when the third burst reaches its last frame.
                    menuCounters[7]++;

                    if (menuCounters[7] == 1) {
                        SoundManager.getInstance().playDefault(36);
                    }

                    if (menuCounters[7] == 32) {
                        SoundManager.getInstance().playDefault(37);
                    }

                    if (menuCounters[7] >= 30) {
                        menuCounters[8]++;

                        if (menuCounters[7] >= effectAnimations[1][1].getFrameCount()) {
                            menuCounters[7] = effectAnimations[1][1].getFrameCount();
                        }
                    }

                    if (menuCounters[8] == 1) {
                        SoundManager.getInstance().playDefault(36);
                    }

                    if (menuCounters[8] == 32) {
                        SoundManager.getInstance().playDefault(37);
                    }

                    if (menuCounters[8] >= 30) {
                        menuCounters[9]++;

                        if (menuCounters[8] >= effectAnimations[1][1].getFrameCount()) {
                            menuCounters[8] = effectAnimations[1][1].getFrameCount();
                        }
                    }

                    if (menuCounters[9] == 1) {
                        SoundManager.getInstance().playDefault(36);
                    }

                    if (menuCounters[9] == 32) {
                        SoundManager.getInstance().playDefault(37);
                    }

                    if (menuCounters[9] >= effectAnimations[1][1].getFrameCount()) {
                        menuCounters[9] = effectAnimations[1][1].getFrameCount();

                        blEnd = true;
                    }
                } else if (selectedOption == 1) {
                    menuCounters[7]++;

                    // A unit whose id is not in the deck falls back to slot 0's model position.
                    int slot = 0;

                    if (menuCounters[7] == 1) {
                        effectFlags[2] = 1;
                        if (effectFlags[2] == 1) {
                            for (int unitIndex = 1; unitIndex < lengthOf(units[1]); unitIndex++) {
                                if (units[1][unitIndex][0] != 0 && units[1][unitIndex][1] != 4) {
                                    for (int deckIndex = 0; deckIndex < 10; deckIndex++) {
                                        if (deckUnitIds[deckIndex] == units[1][unitIndex][0]) {
                                            slot = deckIndex;
                                            break;
                                        }
                                    }

                                    unitModels[slot].getPart(0).getAnimator().computePosition(unitModels[slot], unitModels[slot].getPart(0).getAnimIndex(), unitModels[slot].getPart(0).getFrameIndex(), tempPoint);
                                    // Per-unit effect fields: [30] is the target x (model position
                                    // × 10), [32] the step, [31] frames elapsed, and [33] a random
                                    // delay of 10 plus up to 60 frames.
                                    units[1][unitIndex][30] = tempPoint.x * 10 + 0;
                                    units[1][unitIndex][32] = 10;
                                    units[1][unitIndex][31] = 0;
                                    units[1][unitIndex][33] = MathUtil.randomInt(60) + 10;
                                }
                            }
                        }
                    }

                    if (menuCounters[7] >= 1) {
                        for (int unitIndex = 1; unitIndex < lengthOf(units[1]); unitIndex++) {
                            if (units[1][unitIndex][0] != 0 && units[1][unitIndex][1] != 4) {
                                // Units creep 1 per frame until their delay passes, then move by a
                                // step that doubles each frame. The step is capped, and position
                                // [3] is never allowed below the target [30].
                                if (units[1][unitIndex][31] >= units[1][unitIndex][33]) {
                                    units[1][unitIndex][3] -= units[1][unitIndex][32];
                                    units[1][unitIndex][32] += units[1][unitIndex][32];
                                    if (units[1][unitIndex][32] >= 100000) {
                                        units[1][unitIndex][32] = 1000000;
                                    }
                                } else {
                                    units[1][unitIndex][3]--;
                                }

                                units[1][unitIndex][31]++;

                                if (units[1][unitIndex][30] >= units[1][unitIndex][3]) {
                                    units[1][unitIndex][3] = units[1][unitIndex][30];
                                }
                            }
                        }
                    }

                    // At the last frame, every affected unit is snapped to its model position.
                    // effectFlags[2] makes this snap run once.
                    if (menuCounters[7] >= effectAnimations[2][1].getFrameCount()) {
                        menuCounters[7] = effectAnimations[2][1].getFrameCount();

                        if (effectFlags[2] == 1) {
                            for (int unitIndex = 1; unitIndex < lengthOf(units[1]); unitIndex++) {
                                if (units[1][unitIndex][0] != 0 && units[1][unitIndex][1] != 4) {
                                    for (int deckIndex = 0; deckIndex < 10; deckIndex++) {
                                        if (deckUnitIds[deckIndex] == units[1][unitIndex][0]) {
                                            slot = deckIndex;
                                            break;
                                        }
                                    }

                                    unitModels[slot].getPart(0).getAnimator().computePosition(unitModels[slot], unitModels[slot].getPart(0).getAnimIndex(), unitModels[slot].getPart(0).getFrameIndex(), tempPoint);
                                    units[1][unitIndex][3] = tempPoint.x * 10 + 0;
                                }
                            }

                            effectFlags[2] = 0;
                        }

                        blEnd = true;
                    }
                } else if (selectedOption == 2) {
                    menuCounters[7]++;

                    if (menuCounters[7] == 1) {
                        shakeOffsetsX[0] = MathUtil.randomInt(20) - 10;
                        shakeOffsetsY[0] = MathUtil.randomInt(20) - 5;
                    }

                    // Ten shake counters (menuCounters[7..16]) form a cascade in which each starts
                    // once the previous one reaches frame 6. Each new shake offset is rerolled
                    // until it differs from the one before.
                    for (int i = 0; i < 9; i++) {
                        if (menuCounters[i + 7] >= 6) {
                            menuCounters[i + 8]++;

                            if (menuCounters[i + 8] == 1) {
                                do {
                                    shakeOffsetsX[i + 1] = MathUtil.randomInt(20) - 10;
                                    shakeOffsetsY[i + 1] = MathUtil.randomInt(20) - 5;
                                } while (shakeOffsetsX[i] == shakeOffsetsX[i + 1] && shakeOffsetsY[i] == shakeOffsetsY[i + 1]);
                            }
                        }
                    }

                    // Counters 0 to 8 only hold at the last frame. The tenth one reaching the end
                    // finishes the effect.
                    for (int i = 0; i < 10; i++) {
                        if (i <= 8) {
                            if (menuCounters[i + 7] >= effectAnimations[0][1].getFrameCount()) {
                                menuCounters[i + 7] = effectAnimations[0][1].getFrameCount();
                            }
                        } else if (menuCounters[i + 7] >= effectAnimations[0][1].getFrameCount()) {
                            menuCounters[i + 7] = effectAnimations[0][1].getFrameCount();

                            blEnd = true;
                        }
                    }
                } else if (selectedOption == 3) {
                    if (menuCounters[7] == 0) {
                        // The fade takes about 26 frames at 10 per frame up to 255. The offsets
                        // then halve each frame, and integer halving of a positive value always
                        // reaches 0, which ends the effect and empties the gauge.
                        menuOffsetsX[0] = getScreenWidth() / 2 - 82 - 4;
                        menuOffsetsY[2] = getScreenHeight() / 2 - 23 - 64 - 60;
                    }

                    menuCounters[7] += 10;

                    if (menuCounters[7] >= 255) {
                        menuCounters[7] = 255;

                        menuOffsetsX[0] /= 2;
                        menuOffsetsY[2] /= 2;

                        if (menuOffsetsX[0] <= 0 && menuOffsetsY[2] <= 0) {
                            gaugeValue = 0;

                            blEnd = true;
                        }
                    }
                } else {
                    blEnd = true;
                }

                if (blEnd) {
                    // Zoom-back stage: menuCounters[0] drops 20 per frame, and menuCounters[26]
                    // stops the zoom-out branch from running again.
                    menuCounters[0] -= 20;
                    menuCounters[26] = 1;

                    if (menuCounters[0] <= 0) {
                        menuCounters[0] = 0;
                    }

                    menuCounters[21] = 0;
                    menuCounters[24]++;

                    // menuCounters[25] is taken once, on the first zoom-back frame, as two fifths
                    // of the span.
                    if (menuCounters[24] == 1) {
                        menuCounters[25] = menuCounters[20] / 5 * 2;
                    }

                    tempValues[0] = zoom / 100;
                    tempValues[1] = zoom / 100;

                    float fScaleOld = tempValues[0] / 100.0f;

                    // The zoom comes back at a tenth of the span per frame, so about 10 frames. It
                    // is clamped to the zoom saved in menuCounters[22] when the effect started,
                    // not to 10000, so the battle returns to its original framing.
                    zoom += menuCounters[20] / 10;

                    if (zoom < battleState[28] * 100) {
                        zoom = battleState[28] * 100;
                    } else if (zoom > 10000) {
                        zoom = 10000;
                    }

                    tempValues[0] = zoom / 100;
                    tempValues[2] = zoom / 100;

                    float fScaleNew = tempValues[0] / 100.0f;
                    tempValues[0] = tempValues[1] - tempValues[2];

                    float fScaleX = 0.0f;
                    float fScaleLag = 0.0f;

                    do {
                        if (tempValues[0] > 0) {
                            tempValues[0]--;
                            if (fScaleX != 0.0f) {
                                fScaleLag -= 0.01f;
                            }
                            fScaleX -= 0.01f;
                        } else if (tempValues[0] != 0) {
                            tempValues[0]++;
                            if (fScaleX != 0.0f) {
                                fScaleLag += 0.01f;
                            }
                            fScaleX += 0.01f;
                        }

                        int nSX_Unit1 = -((battleState[5] + 5) / 10);
                        int nSX_World1 = (int) (getScreenWidth() / 2 / (fScaleOld + fScaleX) - nSX_Unit1);
                        battleState[5] = (int) -(((nSX_Unit1 + nSX_World1) * (fScaleOld + fScaleLag) / (fScaleOld + fScaleX) - nSX_World1) * 10.0f);

                        if (battleState[5] < 0) {
                            battleState[5] = 0;
                        }
                    } while (tempValues[0] != 0);

                    if (zoom < battleState[28] * 100) {
                        zoom = battleState[28] * 100;
                    } else if (zoom > menuCounters[22]) {
                        zoom = menuCounters[22];
                    }

                    tempValues[1] = zoom / 100;

                    float fScale = tempValues[1] / 100.0f;

                    if (battleState[5] < 0) {
                        battleState[5] = 0;

                        if (battleState[14] == 0) {
                            battleState[12] = 0;
                        }
                    } else if (battleState[5] > (int) ((stageLengths[0] * fScale - 9600) / fScale)) {
                        battleState[5] = (int) ((stageLengths[0] * fScale - 9600) / fScale);

                        if (battleState[14] == 0) {
                            battleState[12] = 0;
                        }
                    }

                    // The music fades 10 per zoom-back frame. The count is held at 10.
                    SoundManager.getInstance().setMusicVolume(100 - menuCounters[24] * 10);

                    if (menuCounters[24] >= 10) {
                        menuCounters[24] = 10;
                    }

                    // Wrap-up runs only once the panel has faded and zoom is back at its saved
                    // value.
                    if (menuCounters[0] <= 0 && zoom >= menuCounters[22]) {
                        if (selectedOption == 3) {
                            // Option 3 sets worker level 7 unless it is already 7, and recomputes
                            // both derived stats. battleState[9] becomes battleState[7] × 45 / 10
                            // (level 7 × 5 + 10), so 100 gives 450. battleState[8] becomes
                            // battleState[6] × 17 / 10. Both then add each of the ten unit
                            // bonuses.
                            if (workerLevels[0] != 7) {
                                if (battleState[11] + 1 >= 8) {
                                    workerTimer = 0;

                                    workerLevels[0] = 7;
                                    workerLevels[1] = 0;
                                    workerLevels[2] = 0;

                                    battleState[9] = (battleState[7] * (workerLevels[0] * 5 + 10)) / 10;

                                    for (int i = 0; i < 10; i++) {
                                        battleState[9] += (bonusRates[1] * unitBonuses[i][1]) / 100;
                                    }

                                    battleState[8] = (battleState[6] * (workerLevels[0] + 10)) / 10;
                                    for (int i = 0; i < 10; i++) {
                                        battleState[8] += (bonusRates[0] * unitBonuses[i][0]) / 100;
                                    }

                                    battleState[25] = 14;
                                } else {
                                    workerTimer = 0;

                                    workerLevels[0] = 7;
                                    workerLevels[1] = 0;
                                    workerLevels[2] = 0;

                                    battleState[9] = (battleState[7] * (workerLevels[0] * 5 + 10)) / 10;

                                    for (int i = 0; i < 10; i++) {
                                        battleState[9] += (bonusRates[1] * unitBonuses[i][1]) / 100;
                                    }

                                    battleState[8] = (battleState[6] * (workerLevels[0] + 10)) / 10;
                                    for (int i = 0; i < 10; i++) {
                                        battleState[8] += (bonusRates[0] * unitBonuses[i][0]) / 100;
                                    }

                                    battleState[25] = 14;
                                }
                            }

                            // battleState[10] is filled from battleState[9] even when the level
                            // was already 7.
                            battleState[10] = battleState[9];
                        }

                        for (int i = 0; i < lengthOf(menuFlags); i++) {
                            menuFlags[i] = false;
                        }

                        for (int i = 0; i < lengthOf(menuCounters); i++) {
                            menuCounters[i] = 0;
                        }

                        for (int i = 0; i < lengthOf(menuOffsetsX); i++) {
                            menuOffsetsX[i] = 0;
                        }

                        for (int i = 0; i < lengthOf(menuValues); i++) {
                            menuValues[i] = 0;
                        }

                        for (int i = 0; i < lengthOf(menuOffsetsY); i++) {
                            menuOffsetsY[i] = 0;
                        }

                        for (int i = 0; i < lengthOf(menuVelocities); i++) {
                            menuVelocities[i] = 0;
                        }

                        for (int i = 0; i < lengthOf(menuFloats); i++) {
                            menuFloats[i] = 0.0f;
                        }

                        for (int i = 0; i < lengthOf(shakeOffsetsX); i++) {
                            shakeOffsetsX[i] = 0;
                        }

                        for (int i = 0; i < lengthOf(shakeOffsetsY); i++) {
                            shakeOffsetsY[i] = 0;
                        }

                        for (int i = 0; i < lengthOf(textLabels); i++) {
                            if (textLabels[i].isActive()) {
                                textLabels[i].release();
                            }
                        }

                        for (int i = 0; i < 4; i++) {
                            textLabels[i + 1].setText(headerTexts[0][i], "FONT_SYSTEM_BOLD", 30, 1);
                        }

                        for (int i = 0; i < lengthOf(buttonLabels[1]); i++) {
                            textLabels[i + 10].setText(buttonLabels[1][i], "FONT_SYSTEM_BOLD", 30, 1);
                        }

                        // Only effect ids 0, 1 and 3 leave a lasting flag after the menu closes.
                        if (optionEffectIds[selectedOption] == 0 || optionEffectIds[selectedOption] == 1 || optionEffectIds[selectedOption] == 3) {
                            effectFlags[optionEffectIds[selectedOption]] = 1;
                        }

                        tempValues[0] = 0;
                        for (int i = 0; i < 10; i++) {
                            if (stageVariant == i && battleState[0] == 47) {
                                tempValues[0] = i;
                                break;
                            }
                        }

                        if (tempValues[0] >= 1) {
                            tempValues[0]++;
                        }

                        if (specialStageFlag && (battleState[0] == 49 || battleState[0] == 50)) {
                            tempValues[0] = 2;
                        }

                        if (settings[4] == 0) {
                            SoundManager.getInstance().stopSound(-1);
                            SoundManager.getInstance().playDefault(musicIds[(battleState[0] + tempValues[0]) * 3]);
                        } else {
                            SoundManager.getInstance().stopSound(-1);
                            SoundManager.getInstance().playDefault(musicIds[(battleState[0] + tempValues[0]) * 3 + 2]);
                        }
                    }
                }
            }
        }

        // Counts frames only on paths that stay in this update. Early returns skip it.
        menuCounters[2]++;

        return true;
    }
}
