package jp.co.welrenix.battlecats;

import jp.co.welrenix.engine.app.GameActivity;
import jp.co.welrenix.core.engine.SoundManager;
import jp.co.welrenix.core.engine.SpriteBatch;
import jp.co.welrenix.core.engine.StringUtil;
import jp.co.welrenix.engine.review.ReviewManager;
import jp.co.welrenix.engine.social.AccountManager;

public class BattleScene extends StageScene
{
    /**
     * Per-frame update of the post-battle result screen, driven by battleState[15] as the phase (0
     * intro, 1-2 timed, 3 decide, 4-5 message pages, 6 button slide-in, 7 input) and
     * battleState[16] as frames spent in the current phase. Returns false only when the scene
     * should be left; true keeps it running.
     */
    boolean update2() {
        pendingFlag = 1;
        if (battleState[15] != 0) {
            updateDragInput();
        } else {
            velocities[0] = 0;
        }
        // The phase frame counter is advanced before the phase logic, so a phase that waits for N
        // frames sees values starting at 1 and leaves on its Nth frame.
        ++battleState[16];

        if (battleState[15] == 0) {
            bonusScore += 800;
            offsets[0] += 10;
            // Phase 0 ends only after at least 20 frames and only while battleState[12] is zero;
            // until then bonusScore and offsets[0] keep growing every frame.
            if (battleState[12] == 0 && battleState[16] >= 20) {
                battleState[15] = 1;
                battleState[16] = 0;
                offsets[0] = 1000;
            }
        } else if (battleState[15] >= 1 && battleState[15] <= 2) {
            // Phases 1 and 2 each last as many frames as phaseDurations has entries, then step to
            // the next phase, so phase 2 hands over to 3.
            if (battleState[16] >= count(phaseDurations)) {
                ++battleState[15];
                battleState[16] = 0;
            }
        } else if (battleState[15] == 3) {
            if (battleState[16] >= 30) {
                // A reward reveal is only tried outside specialMode, for battleState[0] other than
                // 49 and 50, and only when scores[0] strictly exceeds scores[1]; a tie falls
                // through to the button phase.
                if (!specialMode && battleState[0] != 49 && battleState[0] != 50 && scores[0] > scores[1]) {
                    // Finds the first group k whose slot list contains the id in battleState[20];
                    // the labelled break is emulated by the outer check, so only the first match
                    // counts and -1 means none.
                    int catIndex = -1;
                    for (int k = 0; k < count(slotCounts); ++k) {
                        for (int l = 0; l < slotCounts[k]; ++l) {
                            if (slotIds[k][l] == battleState[20]) {
                                catIndex = k;
                                break;
                            }
                        }
                        if (catIndex != -1) {
                            break;
                        }
                    }
                    if (catIndex >= 0) {
                        // selectSlot is called, and battleState[19] records the group only if that
                        // call marked the slot as occupied; otherwise selectSlot is called a
                        // second time and battleState[19] is left untouched, which sends phase 4
                        // down its no-unlock branch.
                        if (slotOccupied[currentGroup][catIndex] == 0) {
                            selectSlot();
                            if (slotOccupied[currentGroup][catIndex] != 0) {
                                battleState[19] = catIndex;
                            } else {
                                selectSlot();
                            }
                        }
                    }
                    battleState[15] = 4;
                    battleState[16] = 0;
                    // battleState[18] is used as a 1-based index into messages, so only values of
                    // 1 or more build the reveal text; any earlier labels are released first so
                    // createText never reuses a live label.
                    if (battleState[18] >= 1) {
                        for (int l = 0; l < count(labels); ++l) {
                            if (labels[l].isCreated()) {
                                labels[l].release();
                            }
                        }
                        if (mode == 0) {
                            labels[0].createText(messages[3], "FONT_SYSTEM_BOLD", 30, 0);
                            labels[1].createText(StringUtil.format("%s%s", messages[battleState[18] - 1], unitNames[battleState[20]]), "FONT_SYSTEM_BOLD", 30, 0);
                            labels[2].createText(messages[6], "FONT_SYSTEM_BOLD", 30, 0);
                        } else if (mode == 1) {
                            labels[0].createText(StringUtil.format("%s %s", messages[6], messages[9]), "FONT_SYSTEM_BOLD", 30, 0);
                            labels[1].createText(StringUtil.format("%s %s", messages[battleState[18] - 1], unitNames[battleState[20]]), "FONT_SYSTEM_BOLD", 30, 0);
                        }
                    }
                    SoundManager.getInstance().playDefault(29);
                    return true;
                }
                // The special-mode path for battleState[0] == 50 shows a fixed dialog pair and
                // also enters phase 4; every other outcome skips straight to the button phase 6.
                if (specialMode && battleState[0] == 50 && scores[0] > scores[1] && scores[2] == 1) {
                    labels[0].createText(StringUtil.format("%s", dialogTexts[21][0]), "FONT_SYSTEM_BOLD", 30, 1);
                    labels[1].createText(StringUtil.format("%s", dialogTexts[21][1]), "FONT_SYSTEM_BOLD", 30, 1);
                    battleState[15] = 4;
                    battleState[16] = 0;
                    SoundManager.getInstance().playDefault(29);
                } else {
                    battleState[15] = 6;
                    battleState[16] = 0;
                }
            }
        } else if (battleState[15] == 4) {
            // Phase 4 has two branches: with a recorded group (battleState[19] != -1) the next tap
            // shows the stage page in phase 5, otherwise it goes directly to phase 6.
            if (battleState[19] != -1) {
                ++pageIndex;
                // pageIndex advances one step per frame and is clamped to the last entry of
                // pageList; taps are only accepted after it has reached the end and
                // frameCounters[10] has held for 30 more frames.
                if (pageIndex > count(pageList) - 1) {
                    pageIndex = count(pageList) - 1;
                }
                if (pageIndex >= count(pageList) - 1) {
                    ++frameCounters[10];
                    if (frameCounters[10] >= 30) {
                        frameCounters[10] = 30;
                        if (isTouchReleased()) {
                            frameCounters[10] = 0;
                            // For battleState[0] == 6 while unlockFlags[3] is still zero, the tap
                            // ends the round with resultCode 2 instead of continuing the result
                            // screen.
                            if (battleState[0] == 6 && unlockFlags[3] == 0) {
                                drawFrame();
                                roundEnded = true;
                                timer = 0;
                                resultCode = 2;
                                return false;
                            }
                            pageIndex = 0;
                            battleState[15] = 5;
                            battleState[16] = 0;
                            for (int l = 0; l < count(labels); ++l) {
                                if (labels[l].isCreated()) {
                                    labels[l].release();
                                }
                            }
                            labels[0].createText(stageTitles[battleState[19]][0], "FONT_SYSTEM_BOLD", 30, 0);
                            labels[1].createText(messages[5], "FONT_SYSTEM_BOLD", 30, 0);
                            SoundManager.getInstance().playDefault(29);
                        }
                    }
                }
            } else {
                ++pageIndex;
                if (pageIndex > count(pageList) - 1) {
                    pageIndex = count(pageList) - 1;
                }
                if (pageIndex >= count(pageList) - 1) {
                    ++frameCounters[10];
                    if (frameCounters[10] >= 30) {
                        frameCounters[10] = 30;
                        if (isTouchReleased()) {
                            frameCounters[10] = 0;
                            if (battleState[0] == 6 && unlockFlags[3] == 0) {
                                roundEnded = true;
                                timer = 0;
                                resultCode = 2;
                                drawFrame();
                                return false;
                            }
                            pageIndex = 0;
                            battleState[15] = 6;
                            battleState[16] = 0;
                            SoundManager.getInstance().playDefault(11);
                        }
                    }
                }
            }
        } else if (battleState[15] == 5) {
            ++pageIndex;
            if (pageIndex > count(pageList) - 1) {
                pageIndex = count(pageList) - 1;
            }
            if (pageIndex >= count(pageList) - 1) {
                ++frameCounters[10];
                if (frameCounters[10] >= 30) {
                    frameCounters[10] = 30;
                    if (isTouchReleased()) {
                        frameCounters[10] = 0;
                        if (battleState[0] == 6 && unlockFlags[3] == 0) {
                            drawFrame();
                            roundEnded = true;
                            timer = 0;
                            resultCode = 2;
                            return false;
                        }
                        pageIndex = 0;
                        battleState[15] = 6;
                        battleState[16] = 0;
                        SoundManager.getInstance().playDefault(11);
                    }
                }
            }
        } else if (battleState[15] == 6) {
            // The button slides up by 20 per frame until offsets[1] is clamped at 82; with
            // offsets[1] = 82 and no scroll its top lands at 640 - 82 - 8 = 550.
            buttonRects[4][0] = screenWidth() / 2 - 190;
            buttonRects[4][1] = 640;
            buttonRects[4][2] = 381;
            buttonRects[4][3] = 88;
            offsets[1] += 20;
            if (offsets[1] >= 82) {
                offsets[1] = 82;
                battleState[15] = 7;
            }
            buttonRects[4][1] = 640 - offsets[1] - 8 + scrollOffset;
        } else if (battleState[15] == 7) {
            // flags[1] is set while a press happens during dragging (flags[0]) or flags[4], and
            // cleared only on a frame that is neither pressed nor released, so it stays set
            // through the release frame and blocks a button from firing on it.
            if (isTouchDown()) {
                if (flags[0] || flags[4]) {
                    flags[1] = true;
                }
            } else {
                if (!isTouchReleased()) {
                    flags[1] = false;
                }
            }
            // A nonzero exitCounters entry means a button was released and is playing its scale
            // animation; the counter steps through scaleTable and the action runs once it passes
            // the last index. Only one of the three is handled per frame, checked in this order.
            if (exitCounters[0] >= 1) {
                ++exitCounters[0];
                if (exitCounters[0] > count(scaleTable) - 1) {
                    exitCounters[0] = 0;
                    drawFrame();
                    finished = true;
                    nextState = 1;
                    return false;
                }
            } else if (exitCounters[10] >= 1) {
                ++exitCounters[10];
                if (exitCounters[10] > count(scaleTable) - 1) {
                    exitCounters[10] = 0;
                    // Both branches set the same exit state; the review availability check does
                    // not change the outcome here.
                    if (!ReviewManager.getInstance().isAvailable()) {
                        drawFrame();
                        exitRequested = true;
                        exitCode = 5;
                        return false;
                    }
                    drawFrame();
                    exitRequested = true;
                    exitCode = 5;
                    return false;
                }
            } else if (exitCounters[11] >= 1) {
                ++exitCounters[11];
                if (exitCounters[11] > count(scaleTable) - 1) {
                    exitCounters[11] = 0;
                    // Without a network connection only a message is shown; the dialog is shown in
                    // either case once the share animation ends.
                    if (!GameActivity.isNetworkAvailable()) {
                        GameActivity.getRenderer().showMessage(GameActivity.getString("network_unavailable"));
                    } else {
                        String txt = null;
                        if (battleState[0] == 49) {
                            txt = StringUtil.format(GameActivity.getString("kerihime_tw49"));
                        } else if (battleState[0] == 50) {
                            txt = StringUtil.format(GameActivity.getString("kerihime_tw50"));
                        } else {
                            txt = StringUtil.format(GameActivity.getString("twitter_txt1"), tweetNames[tweetIndexes[battleState[0]]]);
                        }
                        AccountManager.getInstance().post(StringUtil.format("%s %s %s", new Object[]{
                                txt,
                                GameActivity.getString("url_abbr"),
                                GameActivity.getString("twitter_hash")
                        }), null, null);
                    }
                    dialog.show();
                }
            } else {
                // Hover sounds play once per press (hitFlags latch) and only while no drag, scroll
                // velocity or blocking flag is active. The share button is only hit-tested when an
                // account is logged in.
                if (!flags[0] && velocities[0] == 0 && !flags[1] && !flags[2] && !flags[3]) {
                    if (isTouchDown() && hitTest(buttonRects[4][0], buttonRects[4][1], buttonRects[4][2], buttonRects[4][3])) {
                        if (!hitFlags[4]) {
                            SoundManager.getInstance().playDefault(10);
                            hitFlags[4] = true;
                        }
                    } else {
                        hitFlags[4] = false;
                    }

                    if (isTouchDown() && hitTest(buttonRects[10][0], buttonRects[10][1], buttonRects[10][2], buttonRects[10][3])) {
                        if (!hitFlags[10]) {
                            SoundManager.getInstance().playDefault(10);
                            hitFlags[10] = true;
                        }
                    } else {
                        hitFlags[10] = false;
                    }

                    if (AccountManager.getInstance().isLoggedIn()) {
                        if (isTouchDown() && hitTest(buttonRects[11][0], buttonRects[11][1], buttonRects[11][2], buttonRects[11][3])) {
                            if (!hitFlags[11]) {
                                SoundManager.getInstance().playDefault(10);
                                hitFlags[11] = true;
                            }
                        } else {
                            hitFlags[11] = false;
                        }
                    }
                }
                // Release handling uses the same gate as the hover block; only the first matching
                // button in the order 4, 10, 11 is triggered.
                if (!flags[0] && velocities[0] == 0 && !flags[1] && !flags[2] && !flags[3]) {
                    if (isTouchReleased() && hitTest(buttonRects[4][0], buttonRects[4][1], buttonRects[4][2], buttonRects[4][3])) {
                        ++exitCounters[0];
                        SoundManager.getInstance().playDefault(11);
                    } else if (isTouchReleased() && hitTest(buttonRects[10][0], buttonRects[10][1], buttonRects[10][2], buttonRects[10][3])) {
                        ++exitCounters[10];
                        SoundManager.getInstance().playDefault(11);
                    } else if (isTouchReleased() && hitTest(buttonRects[11][0], buttonRects[11][1], buttonRects[11][2], buttonRects[11][3])) {
                        if (AccountManager.getInstance().isLoggedIn()) {
                            ++exitCounters[11];
                            SoundManager.getInstance().playDefault(11);
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Draws the result screen: background, reveal text, stamp, header and footer bars, the exit
     * button scaled by scaleTable[exitCounters[0]], and score and coin digits.
     */
    void draw2(SpriteBatch spriteBatch) {
        for (int i = 0; i < 3; ++i) {
            spriteBatch.drawTextureSizedFrame(stampImages[1], (i - 1) * (screenOffset + 480) + 0, 0, 484 + screenOffset, 640, 21);
        }
        spriteBatch.setColor(255, 255, 255);
        spriteBatch.drawTextureAnchored(labels[0], 31, 118, 0);
        // frameCounters[0] decides how many lines below the title are drawn, starting from
        // labels[1], 28 pixels apart.
        for (int j = 0; j < frameCounters[0]; ++j) {
            spriteBatch.drawTextureAnchored(labels[j + 1],74, 28 * j + 168, 0);
        }
        spriteBatch.drawTextureSizedFrame(stampImages[1], screenWidth() / 2 - 99 ,244, 198, 199, 18);

        // stageCode picks the stamp frame; codes 2, 5 and any code not listed draw no stamp.
        if (stageCode == 0) {
            spriteBatch.drawTextureSizedFrame(stampImages[1], screenWidth() / 2 - 99 + 14, 311, 165, 113, 11);
        } else if (stageCode == 1) {
            spriteBatch.drawTextureSizedFrame(stampImages[1], screenWidth() / 2 - 99 + 14, 311, 165, 113, 14);
        } else if (stageCode == 2) {
            // nothing is drawn for this stage code
        } else if (stageCode == 3) {
            spriteBatch.drawTextureSizedFrame(stampImages[1], screenWidth() / 2 - 99 + 14, 311, 165, 113, 12);
        } else if (stageCode == 4) {
            spriteBatch.drawTextureSizedFrame(stampImages[1], screenWidth() / 2 - 99 + 14, 311, 165, 113, 13);
        } else if (stageCode == 5) {
            // nothing is drawn for this stage code
        } else if (stageCode == 6) {
            spriteBatch.drawTextureSizedFrame(stampImages[1], screenWidth() / 2 - 99 + 14, 311, 165, 113, 15);
        } else if (stageCode == 7) {
            spriteBatch.drawTextureSizedFrame(stampImages[1], screenWidth() / 2 - 99 + 14, 311, 165, 113, 15);
        } else if (stageCode == 8) {
            spriteBatch.drawTextureSizedFrame(stampImages[1], screenWidth() / 2 - 99 + 14, 311, 165, 113, 15);
        } else if (stageCode == 9) {
            spriteBatch.drawTextureSizedFrame(stampImages[1], screenWidth() / 2 - 99 + 14, 311, 165, 113, 15);
        } else if (stageCode == 10) {
            spriteBatch.drawTextureSizedFrame(stampImages[1], screenWidth() / 2 - 99 + 14, 311, 165, 113, 15);
        } else if (stageCode == 200) {
            spriteBatch.drawTextureSizedFrame(stampImages[1], screenWidth() / 2 - 99 + 14, 311, 165, 113, 10);
        } else if (stageCode == 201) {
            spriteBatch.drawTextureSizedFrame(stampImages[1], screenWidth() / 2 - 99 + 14, 311, 165, 113, 15);
        }
        spriteBatch.setColor(0, 0, 0);
        spriteBatch.drawTextureAnchored(labels[20], screenWidth() / 2 - 99 + 99, 267, 1);
        if (hintPhase >= 1) {
            spriteBatch.drawTextureFlipped(stampImages[1], screenWidth() / 2 - 99 + 21, 293, 19);
        }
        spriteBatch.drawTextureSizedFrame(tileImages[2], 0, -42, screenWidth(), 44, 10);
        spriteBatch.drawTextureSizedFrame(tileImages[2], 0, 638, screenWidth(), 44, 10);
        spriteBatch.drawTextureSizedFrame(tileImages[2], 0, 0, screenWidth(), 55, 0);
        spriteBatch.setFlipMode(2);
        spriteBatch.drawTextureSizedFrame(tileImages[2], 0, 585, screenWidth(), 55, 0);
        spriteBatch.setFlipMode(0);
        // Grow values from scaleTable are centred by subtracting half of them from the position,
        // e.g. a value of 10 moves the frame 5 left and up and makes it 10 wider and taller.
        spriteBatch.drawTextureSizedFrame(frameImages[2], screenWidth() / 2 - 190 - scaleTable[exitCounters[0]] / 2, 493 - scaleTable[exitCounters[0]] / 2, 381 + scaleTable[exitCounters[0]], 72 + scaleTable[exitCounters[0]], 3);
        spriteBatch.drawTextureSizedFrame(tileImages[0], screenWidth() / 2 - 127 - scaleTable[exitCounters[0]] / 2, 502 - scaleTable[exitCounters[0]] / 2, 254 + scaleTable[exitCounters[0]], 55 + scaleTable[exitCounters[0]], 1);
        // The highlight frame alternates between frames 4 and 5, switching every 2 ticks of
        // frameCounters[4], and is drawn only after the stamp animation has finished and while the
        // round is still going.
        if (!roundEnded && frameCounters[1] >= stampAnims[1].getFrameCount()) {
            spriteBatch.drawTextureSizedFrame(frameImages[2], screenWidth() / 2 - 190 - scaleTable[exitCounters[0]] / 2, 493 - scaleTable[exitCounters[0]] / 2, 381 + scaleTable[exitCounters[0]], 72 + scaleTable[exitCounters[0]], 4 + frameCounters[4] % 4 / 2);
        }
        spriteBatch.drawTextureFlipped(tileImages[2], 8, 3, 1);
        spriteBatch.drawTextureFlipped(tileImages[5], screenOffset + 670, 0, 11);
        spriteBatch.drawTextureFlipped(tileImages[5], screenOffset + 570, 17, 10);

        // Digits are drawn right to left, 29 pixels apart, from the lowest one; the loop always
        // draws at least one digit, so a score of 0 shows "0". For 305 the digits 5, 0, 3 land at
        // x offsets 924, 895 and 866.
        for (int k = 0, i1 = score; ; ++k) {
            spriteBatch.drawTextureFlipped(tileImages[5], 924 + screenOffset - k * 29, 6, i1 % 10);
            i1 /= 10;
            if (i1 <= 0) {
                break;
            }
        }

        spriteBatch.drawTextureSizedFrame(tileImages[0], screenOffset + 633 - scaleTable[exitCounters[15]] / 2 ,8 - scaleTable[exitCounters[15]] / 2, 62 + scaleTable[exitCounters[15]], 36 + scaleTable[exitCounters[15]], 23);
        spriteBatch.setFlipMode(2);
        spriteBatch.drawTextureFlipped(tileImages[5], screenOffset + 670, 585, 11);
        spriteBatch.setFlipMode(0);
        spriteBatch.drawTextureSizedFrame(tileImages[0], screenOffset + 688 - scaleTable[exitCounters[14]] / 2 ,593 - scaleTable[exitCounters[14]] / 2, 55 + scaleTable[exitCounters[14]], 42 + scaleTable[exitCounters[14]], 21);
        spriteBatch.drawTextureFlipped(tileImages[0], screenOffset + 610, 607, 24);
        for (int j1 = 0, k1 = coins; ; ++j1) {
            spriteBatch.drawTextureFlipped(tileImages[5], 924 + screenOffset - j1 * 29, 592, k1 % 10);
            k1 /= 10;
            if (k1 <= 0) {
                break;
            }
        }

        // The stamp animation model is drawn only in hint phase 0; from phase 1 the static stamp
        // frame drawn earlier takes its place.
        if (hintPhase == 0) {
            stampModels[1].setAnimation(stampAnims[1], frameCounters[1]);
            spriteBatch.drawModel(stampModels[1], screenWidth() / 2 - 99 + 21, 293);
        }
    }
}
