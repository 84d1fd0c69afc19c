/*
 * Advances one frame of a screen with a horizontal row of cells that can be dragged, flung and
 * eased onto cell boundaries, while an animated unit reacts to taps and on-screen buttons start
 * short exit animations. Input is handled only while no curtain transition (flags 0, 1 and 13) is
 * active and the screen isn't finished; the transition code further down then runs those flags to
 * their end. The scroll position sets cellIndices, which pick the stage whose clear flag gates the
 * unit animation and the highlight. The method returns false on the frame it hands off to another
 * scene or mode, and true otherwise.
 */
package jp.co.welrenix.battlecats;

import jp.co.welrenix.core.engine.MathUtil;
import jp.co.welrenix.core.engine.SoundManager;
import jp.co.welrenix.core.engine.StringUtil;
import jp.co.welrenix.engine.io.ResourceLoader;

public class BattleScene extends StageScene{
    /**
     * Called once per frame, and every value it reads or writes is an inherited field, so the
     * order of the blocks matters: scrolling refreshes cellIndices before the unit animation and
     * tap checks read them, and the exit counters raise the curtain flags that the transition code
     * below consumes.
     */
    @Override
    boolean updateStage2() {
        
        if (!flags[0]
                && !flags[1]
                && !flags[13]
                && !finished) {
            // scrollPos[1] moves opposite to scrollPos[0] by the same velocity.
            scrollPos[0] += velocities[0];
            scrollPos[1] -= velocities[0];
            // Friction removes 10% per frame and the cast truncates toward zero, so 20 becomes 18,
            // 16, 14, 12, 10, 9, 8, and a value of 1 becomes 0.
            velocities[0] = (int) ((double) (velocities[0]) * 0.9);
            // Clamps both ends. The right limit is half a cell minus 20. The left limit is the
            // negated sum of (total cells minus one) times cellWidth and the same half-cell
            // margin: with cellWidth 100 and 5 cells in total, the range is -430..30. Hitting
            // either end stops the fling and resets scrollPos[1].
            if (scrollPos[0] >= cellWidth / 2 - 20) {
                scrollPos[0] = cellWidth / 2 - 20;
                scrollPos[1] = cellWidth * 100;
                velocities[0] = 0;
            } else if (scrollPos[0] < -(cellWidth * (cellCounts[0] + cellCounts[1] + cellCounts[2]) - cellWidth + cellWidth / 2 - 20)) {
                scrollPos[0] = -(cellWidth * (cellCounts[0] + cellCounts[1] + cellCounts[2]) - cellWidth + cellWidth / 2 - 20);
                velocities[0] = 0;
                scrollPos[1] = cellWidth * 100;
            }
            // Before a drag begins, a move of under 10 px either way counts as a hold and kills
            // any fling. A larger move starts dragging; from then on velocity copies the finger's
            // movement each frame, and flags[9] marks that a drag is in progress.
            if (isTouching() && !finished) {
                if (getTouchX() - getPrevTouchX() > -10 && getTouchX() - getPrevTouchX() < 10 && !dragging) {
                    velocities[0] = 0;
                } else {
                    dragging = true;
                }
                if (dragging) {
                    velocities[0] = getTouchX() - getPrevTouchX();
                    if (velocities[0] != 0 && !flags[9]) {
                        flags[9] = true;
                    }
                }
            } else {
                dragging = false;
                // Once the fling has slowed down, ease the scroll position onto the nearest cell
                if ((velocities[0] >= 0 && velocities[0] < 8)
                        || (velocities[0] > -8 && velocities[0] <= 0)) {
                    velocities[0] = 0;
                    // Java's % keeps the dividend's sign, so for a negative position the remainder
                    // is zero or negative. Each frame covers a quarter of the remaining distance
                    // plus a small bias. With cellWidth 100: at -70 the step is (-70+104)/4 = 8
                    // toward -100, and at -30 it is (-34)/4 = -8, back toward 0. A positive
                    // position such as 30 takes the last branch and steps by (30+4)/4 = 8 toward
                    // 0. If a step rounds to zero, the position is set straight onto the cell
                    // multiple.
                    if (scrollPos[0] % cellWidth != 0) {
                        if (-scrollPos[0] >= 0) {
                            if (-scrollPos[0] % cellWidth >= cellWidth / 2) {
                                scrollPos[0] = scrollPos[0] - (scrollPos[0] % cellWidth + cellWidth + 4) / 4;
                                if ((scrollPos[0] % cellWidth + cellWidth + 4) / 4 == 0) {
                                    scrollPos[0] = (scrollPos[0] / cellWidth - 1) * cellWidth;
                                }
                            } else {
                                scrollPos[0] = scrollPos[0] - (scrollPos[0] % cellWidth - 4) / 4;
                                if ((scrollPos[0] % cellWidth - 4) / 4 == 0) {
                                    scrollPos[0] = scrollPos[0] / cellWidth * cellWidth;
                                }
                            }
                        } else if (-scrollPos[0] % cellWidth >= cellWidth / 2) {
                            scrollPos[0] = scrollPos[0] - (scrollPos[0] % cellWidth + cellWidth - 4) / 4;
                            if ((scrollPos[0] % cellWidth + cellWidth - 4) / 4 == 0) {
                                scrollPos[0] = (scrollPos[0] / cellWidth - 1) * cellWidth;
                            }
                        } else {
                            scrollPos[0] = scrollPos[0] - (scrollPos[0] % cellWidth + 4) / 4;
                            if ((scrollPos[0] % cellWidth + 4) / 4 == 0) {
                                scrollPos[0] = scrollPos[0] / cellWidth * cellWidth;
                            }
                        }
                    }
                    // flags[9] is kept while a tap is registered, so the release frame's tap is
                    // skipped by the tap handlers below, which need it clear.
                    if (!isTapped()) {
                        flags[9] = false;
                    }
                }
            }
            // The tick compares against the indices before they are refreshed below, so it plays
            // once per cell boundary crossed while moving. hitFlags[3] lets one more tick play
            // when the row comes to rest exactly on a boundary, and any motion rearms it.
            if (velocities[0] < 0) {
                if (cellIndices[0] != -(scrollPos[0] / cellWidth)) {
                    SoundManager.getInstance().playDefault( 10 );
                }
                hitFlags[3] = false;
            } else if (velocities[0] > 0) {
                if (cellIndices[1] != (cellWidth * 100 + scrollPos[0]) / cellWidth) {
                    SoundManager.getInstance().playDefault( 10 );
                }
                hitFlags[3] = false;
            } else if (scrollPos[0] % cellWidth == 0 && velocities[0] == 0 && !hitFlags[3]) {
                SoundManager.getInstance().playDefault( 10 );
                hitFlags[3] = true;
            }
            // cellIndices[0] counts whole cells scrolled left, with integer division truncating
            // toward zero, and is not updated when that count would be negative. cellIndices[1]
            // adds cellWidth*100 to the position before dividing. cellIndices[2] shifts by half a
            // cell so it rounds to the nearest cell: with cellWidth 100, -140 gives 1 and -160
            // gives 2. A change to it clears highlightIndex.
            if (cellIndices[0] != -(scrollPos[0] / cellWidth)) {
                if (-(scrollPos[0] / cellWidth) >= 0) {
                    cellIndices[0] = -(scrollPos[0] / cellWidth);
                }
            }
            if (cellIndices[1] != (cellWidth * 100 + scrollPos[0]) / cellWidth) {
                cellIndices[1] = (cellWidth * 100 + scrollPos[0]) / cellWidth;
            }
            if (-(scrollPos[0] - cellWidth / 2) / cellWidth != cellIndices[2]) {
                cellIndices[2] = -(scrollPos[0] - cellWidth / 2) / cellWidth;
                highlightIndex = -1;
            }
        }
        // The unitStates[1][0] state machine runs only while the stage at the nearest cell has its
        // clear flag set; index 1 is the state and index 2 its frame counter. State 0 adds [10] to
        // [3], capped at 0, and moves to state 1 after four full passes of the first animation.
        // States 1, 2 and 5 loop their counters, and a counter that wraps to 0 triggers the
        // transitions further down.
        if (stageClearFlags[cellStageIds[cellIndices[2]] - 2] != 0) {
            if (unitStates[1][0][1] == 0) {
                unitStates[1][0][2]++;
                unitStates[1][0][3] += unitStates[1][0][10];
                if (unitStates[1][0][3] >= 0) {
                    unitStates[1][0][3] = 0;
                }
                if (unitStates[1][0][2] / unitAnims[0][0].getFrameCount() >= 4) {
                    unitStates[1][0][1] = 1;
                }
            } else if (unitStates[1][0][1] == 1) {
                if (unitAnims[0][1].getFrameCount() == 0) {
                    // With an empty animation, % 1 keeps the counter at 0, so the check below
                    // moves on to state 2 in the same frame.
                    unitStates[1][0][2] = (unitStates[1][0][2] + 1) % 1;
                } else {
                    unitStates[1][0][2] = (unitStates[1][0][2] + 1) % unitAnims[0][1].getFrameCount();
                }
            } else if (unitStates[1][0][1] == 2) {
                unitStates[1][0][2] = (unitStates[1][0][2] + 1) % unitAnims[0][2].getLength();
            } else if (unitStates[1][0][1] == 3) {
                // State 3 runs a fixed 24-frame cycle, adding that frame's jumpOffsets entry to
                // [4] while [3] drops by 60 each frame.
                unitStates[1][0][2] = (unitStates[1][0][2] + 1) % 24;
                unitStates[1][0][4] += jumpOffsets[unitStates[1][0][2]];
                unitStates[1][0][3] -= 60;
            } else if (unitStates[1][0][1] == 4) {
                // In state 4, [4] falls by [10] each frame. Once [4] is at or below [24], [25]
                // fades by [26] per frame, floored at 0, while [29] grows by [28]. When [25]
                // reaches 0 the unit returns to state 0 with [8] set to 10.
                unitStates[1][0][2] = (unitStates[1][0][2] + 1) % length(flyTable);
                unitStates[1][0][4] -= unitStates[1][0][10];
                if (unitStates[1][0][4] <= unitStates[1][0][24]) {
                    unitStates[1][0][25] -= unitStates[1][0][26];
                    if (unitStates[1][0][25] <= 0) {
                        unitStates[1][0][25] = 0;
                    }
                }
                unitStates[1][0][29] += unitStates[1][0][28];
                if (unitStates[1][0][25] <= 0) {
                    unitStates[1][0][1] = 0;
                    unitStates[1][0][2] = 0;
                    unitStates[1][0][27] = 0;
                    unitStates[1][0][28] = 0;
                    unitStates[1][0][29] = 0;
                    unitStates[1][0][4] = 0;
                    unitStates[1][0][8] = 10;
                }
            } else if (unitStates[1][0][1] == 5) {
                unitStates[1][0][2] = (unitStates[1][0][2] + 1) % 12;
            }
            // A wrapped counter drives the transitions: state 1 goes to 2 and state 2 back to 0.
            // State 3 returns to 0 (clearing tapReaction) while [8] is positive, and otherwise
            // starts state 4.
            if (unitStates[1][0][2] == 0) {
                if (unitStates[1][0][1] == 1) {
                    unitStates[1][0][1] = 2;
                } else if (unitStates[1][0][1] == 2) {
                    unitStates[1][0][1] = 0;
                } else if (unitStates[1][0][1] == 3) {
                    if (unitStates[1][0][8] > 0) {
                        unitStates[1][0][1] = 0;
                        tapReaction = 0;
                    } else {
                        unitStates[1][0][1] = 4;
                        unitStates[1][0][2] = 0;
                        // State 4's parameters are rolled here. [10] is (randomInt(12)+10)*10, so
                        // a roll of 3 gives 130; [26] starts from a tenth of that (13) plus a
                        // second roll, [25] starts at 255 and [24] at -2000.
                        unitStates[1][0][10] = (MathUtil.randomInt(12)  + 10) * 10;
                        unitStates[1][0][24] = -2000;
                        unitStates[1][0][25] = 255;
                        unitStates[1][0][26] = unitStates[1][0][10] / 10 + MathUtil.randomInt(10);
                        unitStates[1][0][27] = MathUtil.randomInt(40) + 20;
                        unitStates[1][0][28] = MathUtil.randomInt(10) + 5;
                        unitStates[1][0][29] = 0;
                    }
                }
            }
        }
        if (!flags[0]
                && !flags[1]
                && !flags[13]
                && !flags[9]
                && !finished) {
            // A tap inside a 400x280 box near the screen centre, shifted sideways by a tenth of
            // [3], starts state 3 unless the unit is already in state 3 or 4. This gate uses the
            // truncated cellIndices[0], while the animation above uses the rounded cellIndices[2].
            if (stageClearFlags[cellStageIds[cellIndices[0]] - 2] != 0 && isTapped() && isTouchInRect(getScreenWidth() / 2 - 200 + unitStates[1][0][3] / 10, 100, 400, 280) && unitStates[1][0][1] != 3 && unitStates[1][0][1] != 4) {
                unitStates[1][0][1] = 3;
                unitStates[1][0][2] = 0;
            }
            // Each exit counter, once started at 1, advances one step per frame through
            // scaleTable's indices and acts when it passes the last one. The else-if chain lets
            // only one counter run, and the buttons are ignored meanwhile. Counter 5 raises
            // flags[1]; counter 13 raises flags[13] only if ticketCount is at least 1.
            if (exitCounters[5] >= 1) {
                exitCounters[5]++;
                if (exitCounters[5] > length(scaleTable) - 1) {
                    exitCounters[5] = 0;
                    flags[1] = true;
                }
            } else if (exitCounters[13] >= 1) {
                exitCounters[13]++;
                if (exitCounters[13] > length(scaleTable) - 1) {
                    exitCounters[13] = 0;
                    if (ticketCount >= 1) {
                        flags[13] = true;
                    }
                }
            } else if(exitCounters[14] >= 1) {
                exitCounters[14]++;
                if (exitCounters[14] > length(scaleTable) - 1) {
                    exitCounters[14] = 0;
                    // Counter 14 ends the update in one of three ways, each after drawFrame().
                    // With progressFlags[8] clear, it zeroes resetValues, marks a pending reset
                    // and sets music volume to 50. With at least 900000 coins, it ends the round
                    // with timer 10000. Otherwise it requests mode 0.
                    if (progressFlags[8] == 0) {
                        drawFrame();
                        pendingReset = true;
                        for (int i = 0; i < length(resetValues); i++) {
                            resetValues[i] = 0;
                        }
                        SoundManager.getInstance().setMusicVolume( 50 );
                        return false;
                    } else if (coins >= 900000) {
                        drawFrame();
                        roundEnded = true;
                        timer = 10000;
                        return false;
                    } else {
                        drawFrame();
                        nextMode = 0;
                        modeChanged = true;
                        return false;
                    }
                }
            } else {
                // hitFlags[5] makes the press sound play once when a touch enters button 5 and
                // rearm when the touch leaves. Button 14 does the same below, but only while
                // rareTicketCount is at least 1.
                if (isTouching() && isTouchInRect(buttonRects[5][0], buttonRects[5][1], buttonRects[5][2], buttonRects[5][3])) {
                    if (!hitFlags[5]) {
                        SoundManager.getInstance().playDefault( 10 );
                        hitFlags[5] = true;
                    }
                } else {
                    hitFlags[5] = false;
                }
                // A tap on button 5 starts its exit counter, while the back key skips that
                // animation and raises flags[1] at once. A tap on button 14 does nothing while
                // rareTicketCount is below 1.
                if (isTapped() && isTouchInRect(buttonRects[5][0], buttonRects[5][1], buttonRects[5][2], buttonRects[5][3])) {
                    SoundManager.getInstance().playDefault( 11 );
                    exitCounters[5]++;
                } else if (isBackPressed()) {
                    exitCounters[5] = 0;
                    flags[1] = true;
                } else if(isTapped() && isTouchInRect(buttonRects[14][0], buttonRects[14][1], buttonRects[14][2], buttonRects[14][3])) {
                    if(rareTicketCount >= 1) {
                        SoundManager.getInstance().playDefault( 11 );
                        exitCounters[14]++;
                    }
                }
                
                if(isTouching() && isTouchInRect(buttonRects[14][0], buttonRects[14][1], buttonRects[14][2], buttonRects[14][3]) && rareTicketCount >= 1) {
                    if(!hitFlags[14]) {
                        hitFlags[14] = true;
                        SoundManager.getInstance().playDefault( 10 );
                    }
                } else {
                    hitFlags[14] = false;
                }
            }
        }

        // The highlight is updated every frame with the rounded cell index, even during
        // transitions.
        updateHighlight(1, cellIndices[2]);
        // Opening transition: curtainSizes[0] grows as 2n+1 (0, 1, 3, ..., 255, 511) and is
        // clamped at 297; from then on curtainSizes[1] and frameCounters[6] halve each frame.
        // curtainOffset follows curtainTable forward and sits at the screen width once the table
        // runs out. flags[0] clears when curtainSizes[1] has halved down to 0.
        if (flags[0]) {
            frameCounters[2]++;
            curtainSizes[0] = curtainSizes[0] * 2 + 1;
            if (curtainSizes[0] >= 297) {
                curtainSizes[0] = 297;
                curtainSizes[1] = curtainSizes[1] / 2;
                frameCounters[6] = frameCounters[6] / 2;
            }
            if (frameCounters[2] > length(curtainTable) - 1) {
                frameCounters[2] = length(curtainTable) - 1;
                curtainOffset = getScreenWidth();
                if (curtainSizes[1] <= 0) {
                    flags[0] = false;
                    frameCounters[2] = 0;
                    returnMode = 0;
                }
            } else {
                curtainOffset = curtainTable[frameCounters[2]];
            }
        } else if (flags[1]) {
            frameCounters[2]++;
            curtainSizes[1] = curtainSizes[1] * 2 + 1;
            frameCounters[6] = frameCounters[6] * 2 + 1;
            if (curtainSizes[1] >= 297) {
                curtainSizes[1] = 297;
                frameCounters[6] = 126;
                curtainSizes[0] = curtainSizes[0] / 2;
            }
            if (frameCounters[2] > length(curtainTable) - 1) {
                frameCounters[2] = length(curtainTable) - 1;
                curtainOffset = 0;
                if (curtainSizes[0] <= 0) {
                    drawFrame();
                    nextScene = 5;
                    nextSceneArg = -1;
                    frameCounters[2] = 0;
                    flags[1] = false;
                    return false;
                }
            } else {
                curtainOffset = curtainTable[length(curtainTable) - 1 - frameCounters[2]];
            }
        }

        // The ticket transition also reads curtainTable backward. It holds offset 0 for one extra
        // frame past the table's end, then hands off to scene 999 with returnMode 5.
        if (flags[13]) {
            frameCounters[2]++;
            if (frameCounters[2] > length(curtainTable) - 1) {
                curtainOffset = 0;
            } else {
                curtainOffset = curtainTable[length(curtainTable) - 1 - frameCounters[2]];
            }
            if (frameCounters[2] > length(curtainTable)) {
                curtainOffset = 0;
                frameCounters[2] = 0;
                drawFrame();

                nextScene = 999;
                nextSceneArg = -1;
                returnMode = 5;
                return false;
            }
        }
        // frameCounters[0] counts down to 0 and stays there, and frameCounters[3] cycles over
        // blinkTable's indices. frameCounters[4] and [5] count up every frame without wrapping.
        frameCounters[0]--;
        if (frameCounters[0] <= 0) {
            frameCounters[0] = 0;
        }

        frameCounters[3]++;
        if (frameCounters[3] > length(blinkTable) - 1) {
            frameCounters[3] = 0;
        }
        frameCounters[4]++;
        frameCounters[5]++;
        
        // flags[10] is set only while button 5 is touched or tapped with no transition, dialog,
        // overlay, drag or finished state. Otherwise it is cleared, unless button 5's exit counter
        // is running or flags[1] is set, so it stays on through the exit.
        if (flags[0]
                || flags[1]
                || flags[13]
                || dialogVisible[0] 
                || dialogVisible[1] 
                || finished 
                || overlayActive
                || flags[9]) {
            if (exitCounters[5] == 0 && !flags[1]) {
                flags[10] = false;
            }
        } else if ((isTouching() || isTapped()) && isTouchInRect(buttonRects[5][0], buttonRects[5][1], buttonRects[5][2], buttonRects[5][3])) {
            flags[10] = true;
        } else {
            if (exitCounters[5] == 0 && !flags[1]) {
                flags[10] = false;
            }
        }
        return true;
    }
}
