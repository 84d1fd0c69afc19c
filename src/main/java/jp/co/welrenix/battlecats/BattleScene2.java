/*
 * Runs a menu screen with up to five slot panels, several round buttons, score and coin counters,
 * a short text box and a transition that closes the screen, all through fields the three methods
 * share. reset2 prepares a visit: it places every hit rect, chooses the text lines to show, grants
 * newly unlocked slots, runs the daily reset of claimed rewards and grants at most one inventory
 * reward. update4 advances one frame: it reads the dialog answer, steps each button's press
 * animation through scaleTable, slides the panels in or out, tracks drags and runs the transition.
 * It hands control on by setting finished with nextState, roundEnded with popupId, requestPending
 * or tutorialActive. draw3 changes only its scratch point arrays and otherwise reads that state,
 * so the rects, gauges, labels and flags it uses must first be set by reset2.
 */
package jp.co.welrenix.battlecats;

import java.util.Calendar;
import jp.co.welrenix.core.app.GameManager;
import jp.co.welrenix.core.engine.MathUtil;
import jp.co.welrenix.core.engine.SoundManager;
import jp.co.welrenix.core.engine.SpriteBatch;
import jp.co.welrenix.core.engine.StringUtil;
import jp.co.welrenix.core.engine.Texture;
import jp.co.welrenix.core.platform.ResourceLoader;

/**
 * Adds the menu's drawing, setup and per-frame logic on top of BattleScene3; every field the three
 * methods use is inherited, so they share one set of counters, flags, rects and textures.
 */
public class BattleScene2 extends BattleScene3 {

    /**
     * Draws one frame back to front: background, rings, the two door halves, the character, top
     * and bottom bars, buttons, text box, counters, slot panels and, last, the battle transition
     * overlay when battleActive. Most buttons scale with scaleTable[exitCounters[k]], so a press
     * animation stepped by update4 grows the button around its centre, and highlight and blink
     * frames follow frameCounters[3].
     */
    void draw3(SpriteBatch batch) {
        batch.setColor(0, 0, 0);
        // Fills the whole screen; the top edge moves with cameraY, so the fill follows the
        // vertical camera shift.
        batch.drawQuadShort(0, 0 - cameraY, screenWidth(), screenHeight());
        // The same tile frame is drawn three times, offset by half of screenOffset. The third copy
        // uses flip mode 1, and the mode is set back to 0 straight after because the batch keeps
        // it for every later draw.
        batch.drawTextureSizedFrame(tileImages[1], (screenOffset / 2) + 490, 430, 100, 100, 0);
        batch.drawTextureSizedFrame(tileImages[1], (screenOffset / 2) + 490, 360, 100, 100, 0);
        batch.setFlipMode(1);
        batch.drawTextureSizedFrame(tileImages[1], (screenOffset / 2) + 430, 480, 100, 100, 0);
        batch.setFlipMode(0);
        // Four corners of a full-width quad from y 0 to y 640: entries 0 and 3 are the top corners
        // and 1 and 2 the bottom ones, so the top edge takes one colour and the bottom edge the
        // other.
        edgeX[0] = edgeX[1] = 0;
        edgeX[2] = edgeX[3] = screenWidth();
        edgeY[0] = edgeY[3] = 0;
        edgeY[1] = edgeY[2] = 640;
        edgeColor[0] = edgeColor[3] = -16777216;
        edgeColor[1] = edgeColor[2] = 838860800;
        batch.drawColoredPoints(edgeX, edgeY, edgeColor, 4);
        batch.drawColoredPoints(edgeX, edgeY, edgeColor, 4);
        // Blend mode 1 and full red apply to the six rings below; mode 0 is restored after the
        // last ring so the door and later artwork draw normally.
        batch.setBlendMode(1);
        batch.setColor(255, 0, 0);
        batch.setAlpha(255);
        // Each ring is eight points at 45-degree steps on a circle of radius 5: x uses sine and y
        // uses cosine, so i = 2 (90 degrees) gives x = 528 + screenOffset / 2 and y = 465. Both
        // rows of ringPoints must be filled before drawPoints because the same arrays are reused
        // for every ring; only x carries the screenOffset shift.
        for (int i = 0; i < lengthOf(ringPoints[0]); i++) {
            ringPoints[0][i] = ((int) (523.0f + (MathUtil.sinDegrees((float) (i * 45)) * 5.0f))) + (screenOffset / 2);
        }
        for (int i = 0; i < lengthOf(ringPoints[0]); i++) {
            ringPoints[1][i] = (int) (465.0f + (MathUtil.cosDegrees(i * 45) * 5.0f));
        }
        batch.drawPoints(ringPoints[0], ringPoints[1], 8);
        // The next five rings repeat the same shape around the centres (548, 465), (548, 395),
        // (523, 395), (497, 515) and (472, 515).
        for (int i = 0; i < lengthOf(ringPoints[0]); i++) {
            ringPoints[0][i] = ((int) (548.0f + (MathUtil.sinDegrees((float) (i * 45)) * 5.0f))) + (screenOffset / 2);
        }
        for (int i = 0; i < lengthOf(ringPoints[0]); i++) {
            ringPoints[1][i] = (int) (465.0f + (MathUtil.cosDegrees(i * 45) * 5.0f));
        }
        batch.drawPoints(ringPoints[0], ringPoints[1], 8);
        for (int i = 0; i < lengthOf(ringPoints[0]); i++) {
            ringPoints[0][i] = ((int) (548.0f + (MathUtil.sinDegrees((float) (i * 45)) * 5.0f))) + (screenOffset / 2);
        }
        for (int i = 0; i < lengthOf(ringPoints[0]); i++) {
            ringPoints[1][i] = (int) (395.0f + (MathUtil.cosDegrees(i * 45) * 5.0f));
        }
        batch.drawPoints(ringPoints[0], ringPoints[1], 8);
        for (int i = 0; i < lengthOf(ringPoints[0]); i++) {
            ringPoints[0][i] = ((int) (523.0f + (MathUtil.sinDegrees((float) (i * 45)) * 5.0f))) + (screenOffset / 2);
        }
        for (int i = 0; i < lengthOf(ringPoints[0]); i++) {
            ringPoints[1][i] = (int) (395.0f + (MathUtil.cosDegrees(i * 45) * 5.0f));
        }
        batch.drawPoints(ringPoints[0], ringPoints[1], 8);
        for (int i = 0; i < lengthOf(ringPoints[0]); i++) {
            ringPoints[0][i] = ((int) (497.0f + (MathUtil.sinDegrees((float) (i * 45)) * 5.0f))) + (screenOffset / 2);
        }
        for (int i = 0; i < lengthOf(ringPoints[0]); i++) {
            ringPoints[1][i] = (int) (515.0f + (MathUtil.cosDegrees(i * 45) * 5.0f));
        }
        batch.drawPoints(ringPoints[0], ringPoints[1], 8);
        for (int i = 0; i < lengthOf(ringPoints[0]); i++) {
            ringPoints[0][i] = ((int) (472.0f + (MathUtil.sinDegrees((float) (i * 45)) * 5.0f))) + (screenOffset / 2);
        }
        for (int i = 0; i < lengthOf(ringPoints[0]); i++) {
            ringPoints[1][i] = (int) (515.0f + (MathUtil.cosDegrees(i * 45) * 5.0f));
        }
        batch.drawPoints(ringPoints[0], ringPoints[1], 8);
        batch.setBlendMode(0);
        // The left door half ends at the screen centre and moves further left as slideOffset
        // grows. The right half below starts at the centre, uses frame 1, and moves right by
        // slideOffset plus the drag offset scrollPos[0], which update4 keeps between 0 and 60.
        batch.drawTextureSizedFrame(frameImages[0], ((screenWidth() / 2) - 572) - slideOffset, 0, 572, 637, 0);
        Texture doorTexture = frameImages[0];
        int doorX = (screenWidth() / 2) + slideOffset;
        batch.drawTextureSizedFrame(doorTexture, scrollPos[0] + doorX, 0, 572, 637, 1);
        // frameY is the character's vertical position from the animation tables: during the
        // transition walkFrames by frameCounters[0]; otherwise idleFrames while tickCounts[0] is 0
        // and walkFrames while it is 1. Any later phase leaves frameY at 0.
        int frameY;
        if (battleActive) {
            frameY = walkFrames[frameCounters[0]];
        } else {
            frameY = 0;
            if (tickCounts[0] == 0) {
                frameY = idleFrames[frameCounters[0]];
            } else if (tickCounts[0] == 1) {
                frameY = walkFrames[frameCounters[0]];
            } else {
                int phase = tickCounts[0];
            }
        }
        batch.drawTextureSizedFrame(tileImages[1], 659 + screenOffset, frameY, 355, 355, 0);
        // Frame 2 covers the top 191 rows of the character only while frameCounters[1], the
        // countdown update4 refills with a random value, reads 1, 2, 4 or 5, so it shows in the
        // last few frames before each refill. It is skipped during the slide-out (flags[1]).
        if (!flags[1] && (frameCounters[1] == 1 || frameCounters[1] == 2 || frameCounters[1] == 4 || frameCounters[1] == 5)) {
            batch.drawTextureSizedFrame(tileImages[1], 659 + screenOffset, frameY, 355, 191, 2);
        }
        // Top and bottom bars: frame 10 strips sit just above the top edge (y -42) and at the
        // bottom (y 638). Frame 0 is drawn at the top and again at y 585 with flip mode 2, so one
        // image serves both bars.
        batch.drawTextureSizedFrame(tileImages[2], 0, -42, screenWidth(), 44, 10);
        batch.drawTextureSizedFrame(tileImages[2], 0, 638, screenWidth(), 44, 10);
        batch.drawTextureSizedFrame(tileImages[2], 0, 0, screenWidth(), 55, 0);
        batch.setFlipMode(2);
        batch.drawTextureSizedFrame(tileImages[2], 0, 585, screenWidth(), 55, 0);
        batch.setFlipMode(0);
        // Button 5 grows around a fixed centre: with s = scaleTable[exitCounters[5]] it moves s /
        // 2 up and left and gains s in width and height. For example, s = 10 gives a 105 by 105
        // frame at (-1, 536). At s = 0 it matches the rect (4, 541, 95, 95) set by reset2.
        batch.drawTextureSizedFrame(tileImages[0], 4 - (scaleTable[exitCounters[5]] / 2), 541 - (scaleTable[exitCounters[5]] / 2), scaleTable[exitCounters[5]] + 95, scaleTable[exitCounters[5]] + 95, 9);
        batch.drawTextureSizedFrame(tileImages[0], 8 - (scaleTable[exitCounters[5]] / 2), 558 - (scaleTable[exitCounters[5]] / 2), scaleTable[exitCounters[5]] + 84, scaleTable[exitCounters[5]] + 60, 3);
        // The pressed frame needs no transition, flags[0], flags[1], flags[2], finished or
        // roundEnded, no press animation on buttons 0 to 4, 14 or 15, and a touch resting on rect
        // 5. It alternates 12, 12, 13, 13 as frameCounters[3] % 4 runs 0 to 3.
        if (!battleActive && !flags[0] && !flags[1] && !flags[2] && !finished && exitCounters[0] == 0 && exitCounters[1] == 0 && exitCounters[2] == 0 && exitCounters[3] == 0 && exitCounters[4] == 0 && exitCounters[14] == 0 && exitCounters[15] == 0 && !finished && !roundEnded && (isTouchHeld() || isTouchPressed()) && hitTest(buttonRects[5][0], buttonRects[5][1], buttonRects[5][2], buttonRects[5][3])) {
            batch.drawTextureSizedFrame(tileImages[0], 3, 540, 96, 96, frameCounters[3] % 4 / 2 + 12);
        }
        batch.drawTextureFlipped(tileImages[2], 8, 3, 1);
        // The bonus button and the text box are hidden while flags[2] is set, which reset2 sets
        // and update4 clears once every panel has slid in. They are also hidden while flags[1]
        // marks the slide-out.
        if (!flags[2] && !flags[1]) {
            // The bonus button appears only in mode 0 with at least 7 starCounts[0]. reset2 places its
            // hit rect, buttonRects[16], under the same stars and mode test.
            if (starCounts[0] >= 7 && bonusUnlocked && mode == 0) {
                // The bonus button scales with exitCounters[16] in the same way as button 5. Its
                // width and top edge at s = 0 match the rect that reset2 stores in
                // buttonRects[16].
                batch.drawTextureSizedFrame(frameImages[2], (594 + screenOffset) - (scaleTable[exitCounters[16]] / 2), 60 - (scaleTable[exitCounters[16]] / 2), scaleTable[exitCounters[16]] + 254, scaleTable[exitCounters[16]] + 48, 3);
                batch.drawTextureSizedFrame(tileImages[1], (641 + screenOffset) - (scaleTable[exitCounters[16]] / 2), 71 - (scaleTable[exitCounters[16]] / 2), scaleTable[exitCounters[16]] + 160, scaleTable[exitCounters[16]] + 29, 22);
                // The pressed highlight uses the same input-ready test as button 5, plus
                // bonusUnlocked and a touch on rect 16. Frames 4 and 5 alternate every two ticks
                // of frameCounters[3].
                if (!battleActive && !flags[0] && !flags[1] && !flags[2] && !finished && exitCounters[0] == 0 && exitCounters[1] == 0 && exitCounters[2] == 0 && exitCounters[3] == 0 && exitCounters[4] == 0 && exitCounters[14] == 0 && exitCounters[15] == 0 && !finished && !roundEnded && bonusUnlocked && (isTouchHeld() || isTouchPressed()) && hitTest(buttonRects[16][0], buttonRects[16][1], buttonRects[16][2], buttonRects[16][3])) {
                    batch.drawTextureSizedFrame(frameImages[2], 594 + screenOffset, 60, 254, 48, frameCounters[3] % 4 / 2 + 4);
                }
                batch.drawTextureFlipped(tileImages[1], 452 + screenOffset, 0, 21);
            }
            batch.drawTextureSizedFrame(tileImages[3], 422 + screenOffset, 114, 512, 280, 2);
            batch.setColor(255, 255, 255);
            // count the text lines before the first marker line
            int lineCount = 0;
            for (int line = 0; line < 5; line++) {
                // listMode 0 to 4 means reset2 showed the first entry of list A to E this visit,
                // so the marker is looked for in row 0 of that list. Any other value is the random
                // pick of listMode 5, located through listPos.
                if (listMode == 0) {
                    if (StringUtil.matchesMarker(textsA[0][line], "＠")) {
                        break;
                    }
                } else if (listMode == 1) {
                    if (StringUtil.matchesMarker(textsB[0][line], "＠")) {
                        break;
                    }
                } else if (listMode == 2) {
                    if (StringUtil.matchesMarker(textsC[0][line], "＠")) {
                        break;
                    }
                } else if (listMode == 3) {
                    if (StringUtil.matchesMarker(textsD[0][line], "＠")) {
                        break;
                    }
                } else if (listMode == 4) {
                    if (StringUtil.matchesMarker(textsE[0][line], "＠")) {
                        break;
                    }
                } else {
                    // While lockedSlots is 0, the last two entries of list A are excluded. reset2
                    // uses the same rule when it picks listPos, so both methods map an index to
                    // the same entry.
                    int hidden;
                    if (lockedSlots == 0) {
                        hidden = 2;
                    } else {
                        hidden = 0;
                    }
                    // listPos indexes the lists laid end to end: A without its hidden entries,
                    // then B, C, D and E. With A holding 10 entries, hidden 2 and B 5, listPos 11
                    // fails the first test (11 < 8), passes the second (11 < 13) and reads
                    // textsB[3].
                    if (listPos < lengthOf(textsA) - hidden) {
                        if (StringUtil.matchesMarker(textsA[listPos][line], "＠")) {
                            break;
                        }
                    } else if (listPos < lengthOf(textsA) - hidden + lengthOf(textsB)) {
                        int base = lengthOf(textsA) - hidden;
                        if (StringUtil.matchesMarker(textsB[listPos - base][line], "＠")) {
                            break;
                        }
                    } else if (listPos < lengthOf(textsA) - hidden + lengthOf(textsB) + lengthOf(textsC)) {
                        int base = lengthOf(textsA) - hidden + lengthOf(textsB);
                        if (StringUtil.matchesMarker(textsC[listPos - base][line], "＠")) {
                            break;
                        }
                    } else if (listPos < lengthOf(textsA) - hidden + lengthOf(textsB) + lengthOf(textsC) + lengthOf(textsD)) {
                        int base = lengthOf(textsA) - hidden + lengthOf(textsB) + lengthOf(textsC);
                        if (StringUtil.matchesMarker(textsD[listPos - base][line], "＠")) {
                            break;
                        }
                    } else {
                        int base = lengthOf(textsA) - hidden + lengthOf(textsB) + lengthOf(textsC) + lengthOf(textsD);
                        if (StringUtil.matchesMarker(textsE[listPos - base][line], "＠")) {
                            break;
                        }
                    }
                }
                // Only reached when the line is not a marker, so a break leaves lineCount at the
                // number of lines before the first marker, and five unmarked lines give 5.
                lineCount = line + 1;
            }
            // The loop adds 180 for each line after the first, so offset = 180 * (lineCount - 1),
            // or 0 when lineCount is 0.
            int step = 0;
            int offset = 0;
            while (step < lineCount - 1) {
                step++;
                offset += 180;
            }
            // Lines sit 36 apart and are shifted up by offset / 10 = 18 per extra line, which
            // centres the block on y 223. For example, three lines give offset 360 and y values
            // 187, 223 and 259.
            for (int line = 0; line < lineCount; line++) {
                batch.drawTextureAnchored(labels[line], 678 + screenOffset, (223 + (line * 36)) - (offset / 10), 1);
            }
        }
        batch.drawTextureFlipped(tileImages[5], 670 + screenOffset, 0, 11);
        batch.drawTextureFlipped(tileImages[5], 570 + screenOffset, 17, 10);
        // Draws the score right-aligned, lowest digit first at x 924 and each next one 29 further
        // left, using the digit value as the frame. The do-while draws a single 0 for a score of
        // 0. A score of 305 draws 5 at 924, 0 at 895 and 3 at 866, each plus screenOffset.
        int remaining = score;
        int digit = 0;
        do {
            batch.drawTextureFlipped(tileImages[5], (924 - (digit * 29)) + screenOffset, 6, remaining % 10);
            remaining /= 10;
            digit++;
        } while (remaining > 0);
        // Button 15 scales with exitCounters[15]. Frame 18 is overlaid on it, scaled the same way,
        // once slotUnlockA is at least 1, the same value update4 needs before it accepts a press
        // on rect 15.
        batch.drawTextureSizedFrame(tileImages[0], ((633 - (scaleTable[exitCounters[15]] / 2)) + screenOffset) - 0, (8 - (scaleTable[exitCounters[15]] / 2)) - 0, scaleTable[exitCounters[15]] + 62, scaleTable[exitCounters[15]] + 36, 23);
        if (slotUnlockA >= 1) {
            batch.drawTextureSizedFrame(tileImages[0], ((681 - (scaleTable[exitCounters[15]] / 2)) + screenOffset) - 0, (23 - (scaleTable[exitCounters[15]] / 2)) - 0, scaleTable[exitCounters[15]] + 27, scaleTable[exitCounters[15]] + 26, 18);
        }
        // Flip mode 2 mirrors this frame for the bottom bar and is reset right after.
        batch.setFlipMode(2);
        batch.drawTextureFlipped(tileImages[5], 670 + screenOffset, 585, 11);
        batch.setFlipMode(0);
        // Button 13 and the timer show only once slotUnlockA is at least 1; update4 also ignores
        // presses on rect 13 until then.
        if (slotUnlockA >= 1) {
            batch.drawTextureSizedFrame(tileImages[0], ((344 - (scaleTable[exitCounters[13]] / 2)) + screenOffset) - 0, (590 - (scaleTable[exitCounters[13]] / 2)) - 0, scaleTable[exitCounters[13]] + 247, scaleTable[exitCounters[13]] + 48, 22);
            if (timerLevel >= 2) {
                batch.drawTextureSizedFrame(tileImages[3], 154 + screenOffset, 574, 205, 65, 8);
                // timeLeft is clamped to 60 through 359940 and shown as two hour digits and two
                // minute digits, each frame being digit + 57. 359940 is 99 hours 59 minutes, the
                // most four digits can show, and anything under a minute shows as 00:01. For 3725:
                // 3725 / 3600 = 1 gives 0 and 1; 3725 / 60 = 62 gives 62 / 10 % 6 = 0 and 62 % 10
                // = 2, so 01:02.
                int seconds = timeLeft;
                if (seconds >= 359940) {
                    seconds = 359940;
                }
                if (seconds <= 59) {
                    seconds = 60;
                }
                // Both modes draw the same four digits; only their x positions differ.
                if (mode == 0) {
                    batch.drawTextureFlipped(frameImages[4], screenOffset + 154 + 70, 606, seconds / 60 / 60 / 10 % 10 + 57);
                    batch.drawTextureFlipped(frameImages[4], screenOffset + 154 + 84, 606, seconds / 60 / 60 % 10 + 57);
                    batch.drawTextureFlipped(frameImages[4], screenOffset + 154 + 135, 606, seconds / 60 / 10 % 6 + 57);
                    batch.drawTextureFlipped(frameImages[4], screenOffset + 154 + 149, 606, seconds / 60 % 10 + 57);
                } else {
                    batch.drawTextureFlipped(frameImages[4], screenOffset + 154 + 111, 606, seconds / 60 / 60 / 10 % 10 + 57);
                    batch.drawTextureFlipped(frameImages[4], screenOffset + 154 + 125, 606, seconds / 60 / 60 % 10 + 57);
                    batch.drawTextureFlipped(frameImages[4], screenOffset + 154 + 150, 606, seconds / 60 / 10 % 6 + 57);
                    batch.drawTextureFlipped(frameImages[4], screenOffset + 154 + 164, 606, seconds / 60 % 10 + 57);
                }
            }
            // The glow blinks while slotUnlockA is exactly 1: (frameCounters[3] % 8) / 4 is 0 for
            // four ticks and 1 for the next four.
            if (slotUnlockA == 1 && (frameCounters[3] % 8) / 4 == 0) {
                batch.drawTextureSizedFrame(glowTexture, 312 + screenOffset, 550, 80, 80, 0);
            }
        }
        // Button 14 scales with exitCounters[14]. Its overlay frame 18 needs slotUnlockB, as do
        // presses on rect 14 in update4.
        batch.drawTextureSizedFrame(tileImages[0], ((688 - (scaleTable[exitCounters[14]] / 2)) + screenOffset) - 0, (593 - (scaleTable[exitCounters[14]] / 2)) - 0, scaleTable[exitCounters[14]] + 55, scaleTable[exitCounters[14]] + 42, 21);
        if (slotUnlockB >= 1) {
            batch.drawTextureSizedFrame(tileImages[0], ((733 - (scaleTable[exitCounters[14]] / 2)) + screenOffset) - 0, (610 - (scaleTable[exitCounters[14]] / 2)) - 0, scaleTable[exitCounters[14]] + 27, scaleTable[exitCounters[14]] + 26, 18);
        }
        batch.drawTextureFlipped(tileImages[0], 610 + screenOffset, 607, 24);
        // Coins use the same right-aligned digit scheme as the score, at y 592, and the do-while
        // again shows a single 0 for none.
        int coinsLeft = coins;
        int coinDigit = 0;
        do {
            batch.drawTextureFlipped(tileImages[5], (924 - (coinDigit * 29)) + screenOffset, 592, coinsLeft % 10);
            coinsLeft /= 10;
            coinDigit++;
        } while (coinsLeft > 0);
        // Only owned slots take a row, so rows stay packed: row counts drawn panels while slot is
        // the slot index. gauges is indexed by row, so the slide animation moves the n-th visible
        // panel. The panel top is 75 + 92 * row, just below the rect reset2 stores at 67 + 92 *
        // row.
        int row = 0;
        for (int slot = 0; slot < slotCount; slot++) {
            if (slotOwned[slot] >= 1) {
                // x is 20 - gauges[row]. reset2 sets every gauge to 450, so panels start at x -430
                // and settle at x 20 when update4 brings the gauge to 0. The slot's exitCounters
                // entry scales the panel and its label around their centres.
                batch.drawTextureSizedFrame(frameImages[2], (20 - gauges[row]) - (scaleTable[exitCounters[slot]] / 2), ((75 + (row * 72)) + (row * 20)) - (scaleTable[exitCounters[slot]] / 2), scaleTable[exitCounters[slot]] + 381, scaleTable[exitCounters[slot]] + 72, 3);
                // Label frame slot + 2 gives each slot its own frame. It shares the panel's slide
                // offset and scale.
                batch.drawTextureSizedFrame(tileImages[4], ((20 - gauges[row]) + 63) - (scaleTable[exitCounters[slot]] / 2), (((75 + (row * 72)) + (row * 20)) + 8) - (scaleTable[exitCounters[slot]] / 2), scaleTable[exitCounters[slot]] + 254, scaleTable[exitCounters[slot]] + 55, slot + 2);
                // The hover highlight needs no transition, flags[0], flags[2], finished,
                // roundEnded or button 5 animation, a held touch on this slot's rect, and the slot
                // already selected. It shows only before the slot's press animation starts
                // (exitCounters[slot] == 0), with frames 4 and 5 alternating every two ticks.
                if (!battleActive && !flags[0] && !flags[2] && !finished && exitCounters[5] == 0 && !roundEnded && isTouchHeld() && hitTest(buttonRects[slot][0], buttonRects[slot][1], buttonRects[slot][2], buttonRects[slot][3]) && selectedSlot == slot) {
                    if (frameCounters[3] % 4 != 0 && frameCounters[3] % 4 != 1) {
                        if (exitCounters[slot] == 0) {
                            batch.drawTextureSizedFrame(frameImages[2], 20 - gauges[row], (75 + (row * 72)) + (row * 20), 381, 72, 5);
                        }
                    } else if (exitCounters[slot] == 0) {
                        batch.drawTextureSizedFrame(frameImages[2], 20 - gauges[row], (75 + (row * 72)) + (row * 20), 381, 72, 4);
                    }
                }
                // Once the slot is pressed (exitCounters[slot] at least 1) or the slide-out runs,
                // the selected panel keeps flashing without any touch.
                if ((flags[1] || exitCounters[slot] >= 1) && selectedSlot == slot) {
                    if (frameCounters[3] % 4 != 0 && frameCounters[3] % 4 != 1) {
                        batch.drawTextureSizedFrame(frameImages[2], 20 - gauges[row], (75 + (row * 72)) + (row * 20), 381, 72, 5);
                    } else {
                        batch.drawTextureSizedFrame(frameImages[2], 20 - gauges[row], (75 + (row * 72)) + (row * 20), 381, 72, 4);
                    }
                }
                // The glow blinks on slots that are owned but not yet entered (slotOwned 1).
                // update4 raises the value to 2 when the slot is entered, and slot 0 never shows
                // the glow.
                if (slotOwned[slot] == 1 && (frameCounters[3] % 8) / 4 == 0 && slot >= 1) {
                    batch.drawTextureSizedFrame(glowTexture, 20 - gauges[row] + 381 - 32 - 15, ((75 + (row * 72)) + (row * 20)) - 40, 80, 80, 0);
                }
                row++;
            }
        }
        // Battle transition: a band grows from the centre. Then, once flags[10] is set, pieces of
        // tileImages[10] appear one after another and shrink.
        if (battleActive) {
            batch.setColor(0, 159, 214);
            // The band is 2 * scrollPos[4] wide around the screen centre; update4 grows
            // scrollPos[4] each frame up to screenWidth().
            batch.drawQuadShort((screenWidth() / 2) - scrollPos[4], 0 - cameraY, scrollPos[4] + scrollPos[4], screenHeight());
            // battleFrameY is the character's y during the transition, picked by frameCounters[7]
            // as frameY is by frameCounters[0]. It stays 0 in later phases.
            int battleFrameY = 0;
            if (tickCounts[0] == 0) {
                battleFrameY = idleFrames[frameCounters[7]];
            } else if (tickCounts[0] == 1) {
                battleFrameY = walkFrames[frameCounters[7]];
            } else {
                int phase = tickCounts[0];
            }
            // While flags[10] is set, battleFrameY alternates 308 for two frames and 312 for two
            // as frameCounters[7] runs 2 and 3, then 4 and 5, and so on. This alternation lasts to
            // frame 19 in mode 0 and frame 15 in mode 1, after which it stays at 312.
            if (flags[10]) {
                if (mode == 0) {
                    if (frameCounters[7] == 2 || frameCounters[7] == 3 || frameCounters[7] == 6 || frameCounters[7] == 7 || frameCounters[7] == 10 || frameCounters[7] == 11 || frameCounters[7] == 14 || frameCounters[7] == 15 || frameCounters[7] == 18 || frameCounters[7] == 19) {
                        battleFrameY = 308;
                    } else {
                        battleFrameY = 312;
                    }
                } else if (mode == 1 && (frameCounters[7] == 2 || frameCounters[7] == 3 || frameCounters[7] == 6 || frameCounters[7] == 7 || frameCounters[7] == 10 || frameCounters[7] == 11 || frameCounters[7] == 14 || frameCounters[7] == 15)) {
                    battleFrameY = 308;
                } else {
                    battleFrameY = 312;
                }
                // A piece appears at frameCounters[7] 2 and shrinks over four frames while keeping
                // its centre. In mode 0 the size goes 504, 378, 252, 126 and the corner moves 63
                // each step, so the centre stays at x 224 plus screenOffset / 2 and y 251. From
                // the fourth frame on it keeps the smallest size.
                if (frameCounters[7] >= 2) {
                    if (mode == 0) {
                        if (frameCounters[7] - 2 == 0) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) - 28, -1, 504, 504, 0);
                        } else if (frameCounters[7] - 2 == 1) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) + 35, 62, 378, 378, 0);
                        } else if (frameCounters[7] - 2 == 2) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) + 98, 125, 252, 252, 0);
                        } else if (frameCounters[7] - 2 >= 3) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) + 161, 188, 126, 126, 0);
                        }
                    } else if (mode == 1) {
                        // Mode 1 draws the same piece wider, from 980 down to 245 across, with the
                        // same heights and y positions as mode 0.
                        if (frameCounters[7] - 2 == 0) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) - 244, -1, 980, 504, 0);
                        } else if (frameCounters[7] - 2 == 1) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) - 122, 62, 735, 378, 0);
                        } else if (frameCounters[7] - 2 == 2) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) + 1, 125, 490, 252, 0);
                        } else if (frameCounters[7] - 2 >= 3) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) + 123, 188, 245, 126, 0);
                        }
                    }
                }
                // The next piece starts four frames later, at frameCounters[7] 6, and uses frame
                // 1. In mode 0 it sits 128 further right. Pieces already drawn stay on screen.
                if (frameCounters[7] >= 6) {
                    if (mode == 0) {
                        if (frameCounters[7] - 6 == 0) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) + 100, -1, 504, 504, 1);
                        } else if (frameCounters[7] - 6 == 1) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) + 163, 62, 378, 378, 1);
                        } else if (frameCounters[7] - 6 == 2) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) + 226, 125, 252, 252, 1);
                        } else if (frameCounters[7] - 6 >= 3) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) + 289, 188, 126, 126, 1);
                        }
                    } else if (mode == 1) {
                        if (frameCounters[7] - 6 == 0) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) - 191, -1, 1500, 504, 1);
                        } else if (frameCounters[7] - 6 == 1) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) - 4, 62, 1125, 378, 1);
                        } else if (frameCounters[7] - 6 == 2) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) + 184, 125, 750, 252, 1);
                        } else if (frameCounters[7] - 6 >= 3) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) + 371, 188, 375, 126, 1);
                        }
                    }
                }
                // The third piece starts at frame 10. In mode 1 it is narrow, 176 down to 44
                // across, and placed from x 683 plus screenOffset / 2.
                if (frameCounters[7] >= 10) {
                    if (mode == 0) {
                        if (frameCounters[7] - 10 == 0) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) + 228, -1, 504, 504, 2);
                        } else if (frameCounters[7] - 10 == 1) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) + 291, 62, 378, 378, 2);
                        } else if (frameCounters[7] - 10 == 2) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) + 354, 125, 252, 252, 2);
                        } else if (frameCounters[7] - 10 >= 3) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) + 417, 188, 126, 126, 2);
                        }
                    } else if (mode == 1) {
                        if (frameCounters[7] - 10 == 0) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) + 683, -1, 176, 504, 2);
                        } else if (frameCounters[7] - 10 == 1) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) + 705, 62, 132, 378, 2);
                        } else if (frameCounters[7] - 10 == 2) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) + 727, 125, 88, 252, 2);
                        } else if (frameCounters[7] - 10 >= 3) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) + 749, 188, 44, 126, 2);
                        }
                    }
                }
                // The fourth piece starts at frame 14 with frame 3, following the same four-step
                // shrink.
                if (frameCounters[7] >= 14) {
                    if (mode == 0) {
                        if (frameCounters[7] - 14 == 0) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) + 356, -1, 504, 504, 3);
                        } else if (frameCounters[7] - 14 == 1) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) + 419, 62, 378, 378, 3);
                        } else if (frameCounters[7] - 14 == 2) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) + 482, 125, 252, 252, 3);
                        } else if (frameCounters[7] - 14 >= 3) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) + 545, 188, 126, 126, 3);
                        }
                    } else if (mode == 1) {
                        if (frameCounters[7] - 14 == 0) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) + 727, -1, 176, 504, 3);
                        } else if (frameCounters[7] - 14 == 1) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) + 749, 62, 132, 378, 3);
                        } else if (frameCounters[7] - 14 == 2) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) + 771, 125, 88, 252, 3);
                        } else if (frameCounters[7] - 14 >= 3) {
                            batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) + 793, 188, 44, 126, 3);
                        }
                    }
                }
                // A fifth piece at frame 18 exists only in mode 0, so mode 1 shows four pieces.
                if (frameCounters[7] >= 18 && mode == 0) {
                    if (frameCounters[7] - 18 == 0) {
                        batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) + 484, -1, 504, 504, 4);
                    } else if (frameCounters[7] - 18 == 1) {
                        batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) + 547, 62, 378, 378, 4);
                    } else if (frameCounters[7] - 18 == 2) {
                        batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) + 610, 125, 252, 252, 4);
                    } else if (frameCounters[7] - 18 >= 3) {
                        batch.drawTextureSizedFrame(tileImages[10], (screenOffset / 2) + 673, 188, 126, 126, 4);
                    }
                }
            }
            // The character is drawn 55 lower and follows cameraY during the transition, on top of
            // the band and the pieces.
            batch.drawTextureSizedFrame(tileImages[1], 659 + screenOffset, cameraY + (battleFrameY + 55), 355, 355, 0);
        }
    }

    /**
     * Prepares the screen for a visit. It parks every hit rect, sets the fixed ones, chooses the
     * text lines, marks queued lists as seen and grants their slots, and zeroes the animation
     * state. It then reloads tile image 10, lays out rects for owned slots, runs the daily reset,
     * grants at most one inventory reward and sets up the bonus button. draw3 and update4 rely on
     * the gauges, rects, labels and flags[2] set here.
     */
    void reset2() {
        GameManager.getInstance().reset();
        // Every rect entry becomes -1000, so rects not assigned below, such as unowned slots or
        // the bonus button before it unlocks, hold -1000 in all four entries instead of a position
        // on screen.
        for (int i = 0; i < lengthOf(buttonRects); i++) {
            for (int j = 0; j < lengthOf(buttonRects[i]); j++) {
                buttonRects[i][j] = -1000;
            }
        }

        hitTotal = 0;
        // Fixed rects: 5 is the round button at the lower left, 6 the drag area, and 13, 14 and 15
        // the buttons around the counters. Rect 6 uses half of screenOffset like the door artwork;
        // the others use the full screenOffset.
        buttonRects[5][0] = 4;
        buttonRects[5][1] = 541;
        buttonRects[5][2] = 95;
        buttonRects[5][3] = 95;
        buttonRects[6][0] = (screenOffset / 2) + 546;
        buttonRects[6][1] = 331;
        buttonRects[6][2] = 100;
        buttonRects[6][3] = 88;
        buttonRects[13][0] = screenOffset + 344;
        buttonRects[13][1] = 560;
        buttonRects[13][2] = 247;
        buttonRects[13][3] = 88;
        buttonRects[14][0] = screenOffset + 680;
        buttonRects[14][1] = 552;
        buttonRects[14][2] = 88;
        buttonRects[14][3] = 88;
        buttonRects[15][0] = screenOffset + 626;
        buttonRects[15][1] = -30;
        buttonRects[15][2] = 88;
        buttonRects[15][3] = 88;
        // Every panel starts 450 left of its resting x; update4 halves the gauges to slide the
        // panels in.
        for (int i = 0; i < lengthOf(gauges); i++) {
            gauges[i] = 450;
        }
        // The labels are cleared so the list logic below fills them from scratch, because each
        // fill skips a label that already holds text.
        for (int i = 0; i < lengthOf(labels); i++) {
            if (labels[i].isSet()) {
                labels[i].clear();
            }
        }
        // pendingFlags values: 0 or 1 means the list is pending, and 2 means it has been seen.
        // Once progressLevel is at least 1 (the victory sets it on the first clear of chapter 0's
        // stage 6), list C is queued as 1, so the block below shows it this visit.
        if (progressLevel >= 1 && pendingFlags[2] == 0) {
            pendingFlags[2] = 1;
        }
        // listMode 5 shows a random entry taken only from lists already seen (pendingFlags 2). The
        // total counts only those lists, and list A counts without its last two entries while
        // lockedSlots is 0.
        if (pendingFlags[0] >= 2 || pendingFlags[1] >= 2 || pendingFlags[2] >= 2 || pendingFlags[3] >= 2 || pendingFlags[4] >= 2) {
            listMode = 5;
            int length = 0;
            if (pendingFlags[0] >= 2) {
                length = (lengthOf(textsA) - (lockedSlots == 0 ? 2 : 0)) + 0;
            }
            if (pendingFlags[1] >= 2) {
                length += lengthOf(textsB);
            }
            if (pendingFlags[2] >= 2) {
                length += lengthOf(textsC);
            }
            if (pendingFlags[3] >= 2) {
                length += lengthOf(textsD);
            }
            if (pendingFlags[4] >= 2) {
                length += lengthOf(textsE);
            }
            // The random index is then pushed past each unseen list (pendingFlags 0), in list
            // order, so it lands in a seen list. Example: A has 8 usable entries and is seen, B
            // has 5 and is unseen, C has 4 and is seen, so the total is 12. A draw of 9 is past A,
            // so B's 5 are added to give 14, which maps to textsC[14 - 8 - 5] = textsC[1].
            listPos = MathUtil.randomInt(length);
            if (listPos >= 0 && pendingFlags[0] == 0) {
                listPos += lengthOf(textsA) - (lockedSlots == 0 ? 2 : 0);
            }
            if (listPos >= lengthOf(textsA) - (lockedSlots == 0 ? 2 : 0) && pendingFlags[1] == 0) {
                listPos += lengthOf(textsB);
            }
            if (listPos >= (lengthOf(textsA) - (lockedSlots == 0 ? 2 : 0)) + lengthOf(textsB) && pendingFlags[2] == 0) {
                listPos += lengthOf(textsC);
            }
            if (listPos >= ((lengthOf(textsA) - (lockedSlots == 0 ? 2 : 0)) + lengthOf(textsB)) + lengthOf(textsC) && pendingFlags[3] == 0) {
                listPos += lengthOf(textsD);
            }
            // Each of the five labels takes the matching line of the chosen entry, mapped through
            // the same end-to-end index that draw3 uses to find the marker.
            int hidden = lockedSlots == 0 ? 2 : 0;
            for (int i = 0; i < 5; i++) {
                if (!labels[i].isSet()) {
                    if (listPos < lengthOf(textsA) - hidden) {
                        labels[i].setText(textsA[listPos][i], "FONT_SYSTEM_BOLD", 30, 1);
                    } else if (listPos < (lengthOf(textsA) - hidden) + lengthOf(textsB)) {
                        labels[i].setText(textsB[listPos - (lengthOf(textsA) - hidden)][i], "FONT_SYSTEM_BOLD", 30, 1);
                    } else if (listPos < ((lengthOf(textsA) - hidden) + lengthOf(textsB)) + lengthOf(textsC)) {
                        labels[i].setText(textsC[(listPos - (lengthOf(textsA) - hidden)) - lengthOf(textsB)][i], "FONT_SYSTEM_BOLD", 30, 1);
                    } else if (listPos < (((lengthOf(textsA) - hidden) + lengthOf(textsB)) + lengthOf(textsC)) + lengthOf(textsD)) {
                        labels[i].setText(textsD[((listPos - (lengthOf(textsA) - hidden)) - lengthOf(textsB)) - lengthOf(textsC)][i], "FONT_SYSTEM_BOLD", 30, 1);
                    } else {
                        labels[i].setText(textsE[(((listPos - (lengthOf(textsA) - hidden)) - lengthOf(textsB)) - lengthOf(textsC)) - lengthOf(textsD)][i], "FONT_SYSTEM_BOLD", 30, 1);
                    }
                }
            }
        }
        // First visit: list A's first entry is shown and marked seen, and slot 0 is granted. This
        // block runs after the random pick, so it replaces any labels set there.
        if (pendingFlags[0] == 0) {
            listMode = 0;
            pendingFlags[0] = 2;
            // The map's stamina mode (refill button, refill offers); the first commit gives
            // mapMode no other writer.
            mapMode = 1;
            if (slotOwned[0] == 0) {
                slotOwned[0] = 1;
            }
            // The shop's and the cat-food button's gates: the first commit gives them no other writer.
            slotUnlockA = slotUnlockB = 1;
            // The login stamp card's gate: the first commit gives it no other writer either.
            promoLevel = 1;
            for (int i = 0; i < lengthOf(labels); i++) {
                if (labels[i].isSet()) {
                    labels[i].clear();
                }
            }
            // Uses every line of textsA[0] rather than a fixed five, so labels needs at least that
            // many entries.
            for (int i = 0; i < lengthOf(textsA[0]); i++) {
                if (!labels[i].isSet()) {
                    labels[i].setText(textsA[0][i], "FONT_SYSTEM_BOLD", 30, 1);
                }
            }
        }
        // Lists B to E follow one pattern. A list queued as 1 becomes the shown list (listMode,
        // listSource), its first entry fills the labels, it is marked seen (2) and its slot is
        // granted. Each block clears the labels first, so when several lists are queued at once
        // the highest one is shown, while all of them are marked seen and granted.
        if (pendingFlags[1] == 1) {
            listMode = 1;
            listSource = 1;
            for (int i = 0; i < lengthOf(labels); i++) {
                if (labels[i].isSet()) {
                    labels[i].clear();
                }
            }
            for (int i = 0; i < 5; i++) {
                if (!labels[i].isSet()) {
                    labels[i].setText(textsB[0][i], "FONT_SYSTEM_BOLD", 30, 1);
                }
            }
            pendingFlags[1] = 2;
            if (slotOwned[1] == 0) {
                slotOwned[1] = 1;
            }
        }
        if (pendingFlags[2] == 1) {
            listMode = 2;
            listSource = 2;
            for (int i = 0; i < lengthOf(labels); i++) {
                if (labels[i].isSet()) {
                    labels[i].clear();
                }
            }
            for (int i = 0; i < 5; i++) {
                if (!labels[i].isSet()) {
                    labels[i].setText(textsC[0][i], "FONT_SYSTEM_BOLD", 30, 1);
                }
            }
            pendingFlags[2] = 2;
            if (slotOwned[2] == 0) {
                slotOwned[2] = 1;
            }
        }
        if (pendingFlags[3] == 1) {
            listSource = 3;
            listMode = 3;
            for (int i = 0; i < lengthOf(labels); i++) {
                if (labels[i].isSet()) {
                    labels[i].clear();
                }
            }
            for (int i = 0; i < 5; i++) {
                if (!labels[i].isSet()) {
                    labels[i].setText(textsD[0][i], "FONT_SYSTEM_BOLD", 30, 1);
                }
            }
            pendingFlags[3] = 2;
            if (slotOwned[3] == 0) {
                slotOwned[3] = 1;
            }
        }
        if (pendingFlags[4] == 1) {
            listSource = 4;
            listMode = 4;
            for (int i = 0; i < lengthOf(labels); i++) {
                if (labels[i].isSet()) {
                    labels[i].clear();
                }
            }
            for (int i = 0; i < 5; i++) {
                if (!labels[i].isSet()) {
                    labels[i].setText(textsE[0][i], "FONT_SYSTEM_BOLD", 30, 1);
                }
            }
            pendingFlags[4] = 2;
            if (slotOwned[4] == 0) {
                slotOwned[4] = 1;
            }
        }
        // From here the per-visit animation, drag and input state is zeroed, so no counter or
        // latch carries over from the previous visit.
        for (int i = 0; i < lengthOf(scrollPos); i++) {
            scrollPos[i] = 0;
        }
        for (int i = 0; i < lengthOf(flags); i++) {
            flags[i] = false;
        }
        // flags[2] starts set, which hides the text box and blocks menu input until update4 has
        // slid all panels in.
        flags[2] = true;
        for (int i = 0; i < lengthOf(frameCounters); i++) {
            frameCounters[i] = 0;
        }
        for (int i = 0; i < lengthOf(counters); i++) {
            counters[i] = 0;
        }
        for (int i = 0; i < lengthOf(exitCounters); i++) {
            exitCounters[i] = 0;
        }
        for (int i = 0; i < lengthOf(eventCounts); i++) {
            eventCounts[i] = 0;
        }
        for (int i = 0; i < lengthOf(blinkTimers); i++) {
            blinkTimers[i] = 0;
        }
        for (int i = 0; i < lengthOf(dragCounts); i++) {
            dragCounts[i] = 0;
        }
        for (int i = 0; i < lengthOf(holdCounts); i++) {
            holdCounts[i] = 0;
        }
        for (int i = 0; i < lengthOf(releaseCounts); i++) {
            releaseCounts[i] = 0;
        }
        for (int i = 0; i < lengthOf(pulses); i++) {
            pulses[i] = 0;
        }
        // Only the tile images from index 6 up to six before the end are unloaded here, before
        // initTiles runs; the first six and last six entries are not touched.
        for (int i = 6; i < lengthOf(tileImages) - 6; i++) {
            if (tileImages[i].isLoaded()) {
                tileImages[i].unload();
            }
        }
        for (int i = 0; i < lengthOf(velocities); i++) {
            velocities[i] = 0;
        }
        // After initTiles, tileImages[10], used by draw3's transition pieces, is unloaded if
        // loaded and then loaded again from image 33 and its cut file on every visit.
        initTiles();
        if (tileImages[10].isLoaded()) {
            tileImages[10].unload();
        }
        if (!tileImages[10].isLoaded()) {
            tileImages[10].load(ResourceLoader.loadResource(StringUtil.format("img%03d.png", 33)), ResourceLoader.loadResource(StringUtil.format("img%03d.imgcut", 33)));
        }
        for (int i = 0; i < lengthOf(hitFlags); i++) {
            hitFlags[i] = false;
        }
        slotCount = 0;
        for (int i = 0; i < lengthOf(slotOwned); i++) {
            int owned = slotOwned[i];
        }
        // slotCount is fixed at 5, so draw3 and update4 scan the first five slots; the layout
        // below still skips slots that are not owned.
        slotCount = 5;
        // Owned slots get rects in rows 92 apart, starting at y 67, packed as in draw3. With slots
        // 0 and 2 owned, slot 0 gets y 67 and slot 2 gets y 159, while slot 1 keeps -1000.
        int row = 0;
        for (int i = 0; i < lengthOf(slotOwned); i++) {
            if (slotOwned[i] >= 1) {
                buttonRects[i][0] = 20;
                buttonRects[i][1] = (row * 72) + 67 + (row * 20);
                buttonRects[i][2] = 381;
                buttonRects[i][3] = 88;
                row++;
            }
        }
        // calendar.get(1), get(2) and get(5) are the year, the zero-based month and the day of
        // month. Hence the + 1 whenever a month goes to toDayStamp; resetMonth and lastMonth are
        // stored zero-based.
        calendar = Calendar.getInstance();
        // A stored reset date of all zeros counts as stamp 0, so elapsed is then today's whole
        // stamp.
        int resetStamp = resetYear[1] == 0 && resetMonth[1] == 0 && resetDay[1] == 0 ? 0 : toDayStamp(resetYear[1], resetMonth[1] + 1, resetDay[1], 0, 0, 0);
        int elapsed = toDayStamp(calendar.get(1), calendar.get(2) + 1, calendar.get(5), 0, 0, 0) - resetStamp;
        int index = 0;
        // Walks dailyFlags: each set entry clears promoPending, and the first zero entry ends the
        // loop. Only at that zero entry, once elapsed reaches 86400, is the reset date moved to
        // today and every item's claimed mark cleared; promoPending is also set to 1 when
        // promoLevel is at least 1. If every entry is set, promoPending ends at 0 and nothing else
        // happens here.
        while (index < lengthOf(dailyFlags)) {
            if (dailyFlags[index] != 0) {
                promoPending = 0;
                index++;
                continue;
            }
            if (elapsed >= 86400) {
                resetYear[1] = calendar.get(1);
                resetMonth[1] = calendar.get(2);
                resetDay[1] = calendar.get(5);
                if (inventory.items != null) {
                    for (int i = 0; i < inventory.items.length; i++) {
                        inventory.setClaimed(inventory.items[i].id, false);
                    }
                }
                if (promoLevel >= 1) {
                    promoPending = 1;
                }
            }
            break;
        }
        // The same date move and claim clearing runs here whenever elapsed reaches 86400,
        // including when every dailyFlags entry was set and the loop above did nothing.
        if (elapsed >= 86400) {
            resetYear[1] = calendar.get(1);
            resetMonth[1] = calendar.get(2);
            resetDay[1] = calendar.get(5);
            if (inventory.items != null) {
                for (int i = 0; i < inventory.items.length; i++) {
                    inventory.setClaimed(inventory.items[i].id, false);
                }
            }
        }
        // When today lies at least 259200 stamp units before the stored reset date, that date is
        // moved to two days after today. Calendar field 5 is the day of month, so add(5, 2) adds
        // two days to a copy of the current date and time.
        if (elapsed <= -1 && elapsed <= -259200) {
            Calendar later = Calendar.getInstance();
            calendar = Calendar.getInstance();
            later.set(calendar.get(1), calendar.get(2), calendar.get(5), calendar.get(11), calendar.get(12), calendar.get(13));
            later.add(5, 2);
            resetYear[1] = later.get(1);
            resetMonth[1] = later.get(2);
            resetDay[1] = later.get(5);
        }
        // rewardShown stays 0 unless an item is granted below; update4 ends the screen early when
        // it is 1.
        rewardShown = 0;
        // Same zero-date rule for the last reward check. A stored date after today makes daysSince
        // negative and stops any grant.
        int lastStampDay = lastYear == 0 && lastMonth == 0 && lastDay == 0 ? 0 : toDayStamp(lastYear, lastMonth + 1, lastDay, 0, 0, 0);
        int daysSince = toDayStamp(calendar.get(1), calendar.get(2) + 1, calendar.get(5), 0, 0, 0) - lastStampDay;
        // Rewards are checked only when no daily promotion is pending, the gap between
        // ResourceLoader.currentTime() and lastStamp lies between -600 and 129600, the day check
        // passes and the inventory has items. The check date is then set to today even if no item
        // qualifies.
        if (promoPending == 0 && ResourceLoader.currentTime() - lastStamp >= -600.0d && ResourceLoader.currentTime() - lastStamp <= 129600.0d && daysSince >= 0 && inventory.items != null) {
            lastYear = calendar.get(1);
            lastMonth = calendar.get(2);
            lastDay = calendar.get(5);
            for (int i = 0; i < inventory.items.length; i++) {
                // Times are packed as hour * 100 + minute, so 9:30 is 930 and 13:05 is 1305. An
                // item qualifies from its start time through its end time inclusive.
                int startTime = inventory.items[i].startHour * 100 + inventory.items[i].startMin;
                int endTime = inventory.items[i].endHour * 100 + inventory.items[i].endMin;
                int nowTime = calendar.get(11) * 100 + calendar.get(12);
                boolean eligible = true;
                // The flag bits are extra requirements: 2 needs dailyFlags[0], and 4, 8 and 0x10
                // need more than 47 stars in starCounts[0], starCounts[1] and starCounts[2].
                if ((inventory.items[i].flags & 2) != 0 && dailyFlags[0] == 0) {
                    eligible = false;
                }
                if ((inventory.items[i].flags & 4) != 0 && starCounts[0] <= 47) {
                    eligible = false;
                }
                if ((inventory.items[i].flags & 8) != 0 && starCounts[1] <= 47) {
                    eligible = false;
                }
                if ((inventory.items[i].flags & 0x10) != 0 && starCounts[2] <= 47) {
                    eligible = false;
                }
                // Item id 1 qualifies only while hintPending is set and mode is not 1; granting it
                // clears hintPending.
                if (inventory.items[i].id == 1 && (!hintPending || mode == 1)) {
                    eligible = false;
                }
                if (nowTime < startTime || nowTime > endTime) {
                    eligible = false;
                }
                // Dates are packed as year * 10000 + month * 100 + day with a one-based month, so
                // comparing the integers orders dates correctly; the calendar month gets + 1 for
                // the same reason.
                int startDate = (inventory.items[i].startYear * 10000) + (inventory.items[i].startMonth * 100) + inventory.items[i].startDay;
                int endDate = (inventory.items[i].endYear * 10000) + (inventory.items[i].endMonth * 100) + inventory.items[i].endDay;
                int today = (calendar.get(1) * 10000) + ((calendar.get(2) + 1) * 100) + calendar.get(5);
                // Besides the date window and the checks above, the constant 10402 must lie within
                // the item's minCode to maxCode range.
                if (today >= startDate && today <= endDate && eligible && 10402 >= inventory.items[i].minCode && 10402 <= inventory.items[i].maxCode) {
                    int count = inventory.getCount(inventory.items[i].id);
                    // Bit 1 makes an item repeatable. Each visit with count above 0 and no claimed
                    // mark spends one count, sets the mark until the next daily reset and grants
                    // the item. Only kinds 0, 3, 4, 6 to 10, 200 and 201 are granted.
                    if ((inventory.items[i].flags & 1) != 0) {
                        if (count > 0 && !inventory.isClaimed(inventory.items[i].id) && (inventory.items[i].kind == 0 || inventory.items[i].kind == 3 || inventory.items[i].kind == 4 || inventory.items[i].kind == 6 || inventory.items[i].kind == 7 || inventory.items[i].kind == 8 || inventory.items[i].kind == 9 || inventory.items[i].kind == 10 || inventory.items[i].kind == 200 || inventory.items[i].kind == 201)) {
                            lastReward = 0;
                            inventory.setCount(inventory.items[i].id, count - 1);
                            inventory.setClaimed(inventory.items[i].id, true);
                            // Kinds 0, 3 and 4 add the item's amount to totals[kind], capped at
                            // 9999. Kinds 6 to 10 add the fixed rewardValues[kind] to score. Kind
                            // 200 adds amount to coins, capped at 999999, and 201 adds amount to
                            // score. Score is capped at 99999999, and a negative amount adds
                            // nothing and leaves lastReward at 0.
                            if (inventory.items[i].kind == 0) {
                                if (inventory.items[i].amount >= 0) {
                                    lastReward = inventory.items[i].amount;
                                    totals[0] = totals[0] + inventory.items[i].amount;
                                    if (totals[0] >= 9999) {
                                        totals[0] = 9999;
                                    }
                                }
                            } else if (inventory.items[i].kind == 3) {
                                if (inventory.items[i].amount >= 0) {
                                    lastReward = inventory.items[i].amount;
                                    totals[3] = totals[3] + inventory.items[i].amount;
                                    if (totals[3] >= 9999) {
                                        totals[3] = 9999;
                                    }
                                }
                            } else if (inventory.items[i].kind == 4) {
                                if (inventory.items[i].amount >= 0) {
                                    lastReward = inventory.items[i].amount;
                                    totals[4] = totals[4] + inventory.items[i].amount;
                                    if (totals[4] >= 9999) {
                                        totals[4] = 9999;
                                    }
                                }
                            } else if (inventory.items[i].kind == 6) {
                                score += rewardValues[6];
                                lastReward = rewardValues[6];
                                if (score >= 99999999) {
                                    score = 99999999;
                                }
                            } else if (inventory.items[i].kind == 7) {
                                score += rewardValues[7];
                                lastReward = rewardValues[7];
                                if (score >= 99999999) {
                                    score = 99999999;
                                }
                            } else if (inventory.items[i].kind == 8) {
                                score += rewardValues[8];
                                lastReward = rewardValues[8];
                                if (score >= 99999999) {
                                    score = 99999999;
                                }
                            } else if (inventory.items[i].kind == 9) {
                                score += rewardValues[9];
                                lastReward = rewardValues[9];
                                if (score >= 99999999) {
                                    score = 99999999;
                                }
                            } else if (inventory.items[i].kind == 10) {
                                score += rewardValues[10];
                                lastReward = rewardValues[10];
                                if (score >= 99999999) {
                                    score = 99999999;
                                }
                            } else if (inventory.items[i].kind == 200) {
                                if (inventory.items[i].amount >= 0) {
                                    lastReward = inventory.items[i].amount;
                                    coins = coins + inventory.items[i].amount;
                                    if (coins >= 999999) {
                                        coins = 999999;
                                    }
                                }
                            } else if (inventory.items[i].kind == 201 && inventory.items[i].amount >= 0) {
                                lastReward = inventory.items[i].amount;
                                score += inventory.items[i].amount;
                                if (score >= 99999999) {
                                    score = 99999999;
                                }
                            }
                            // The granted item's kind, parameter, title and text lines are kept in
                            // fields. rewardShown 1 makes update4 finish the screen once the
                            // panels are in.
                            stageCode = inventory.items[i].kind;
                            lastRewardParam = inventory.items[i].rewardParam;
                            titleText = inventory.items[i].title;
                            // The text is split on <br> into lines. rewardLineCount keeps the full
                            // count, while only as many lines as rewardLines holds are copied.
                            String[] split = inventory.items[i].text.split("<br>");
                            rewardLineCount = split.length;
                            rewardShown = 1;
                            if (inventory.items[i].id == 1 && hintPending) {
                                hintPending = false;
                            }
                            for (int line = 0; line < split.length && line < rewardLines.length; line++) {
                                rewardLines[line] = split[line];
                            }
                            // Stops at the first grant, so a visit grants at most one item.
                            break;
                        }
                    } else if (count == 1 && !inventory.isClaimed(inventory.items[i].id) && (inventory.items[i].kind == 0 || inventory.items[i].kind == 3 || inventory.items[i].kind == 4 || inventory.items[i].kind == 6 || inventory.items[i].kind == 7 || inventory.items[i].kind == 8 || inventory.items[i].kind == 9 || inventory.items[i].kind == 10 || inventory.items[i].kind == 200 || inventory.items[i].kind == 201)) {
                        inventory.setCount(inventory.items[i].id, 2);
                        inventory.setClaimed(inventory.items[i].id, true);
                        if (inventory.items[i].kind == 0) {
                            if (inventory.items[i].amount >= 0) {
                                lastReward = inventory.items[i].amount;
                                totals[0] = totals[0] + inventory.items[i].amount;
                                if (totals[0] >= 9999) {
                                    totals[0] = 9999;
                                }
                            }
                        } else if (inventory.items[i].kind == 3) {
                            if (inventory.items[i].amount >= 0) {
                                lastReward = inventory.items[i].amount;
                                totals[3] = totals[3] + inventory.items[i].amount;
                                if (totals[3] >= 9999) {
                                    totals[3] = 9999;
                                }
                            }
                        } else if (inventory.items[i].kind == 4) {
                            if (inventory.items[i].amount >= 0) {
                                lastReward = inventory.items[i].amount;
                                totals[4] = totals[4] + inventory.items[i].amount;
                                if (totals[4] >= 9999) {
                                    totals[4] = 9999;
                                }
                            }
                        } else if (inventory.items[i].kind == 6) {
                            score += rewardValues[6];
                            lastReward = rewardValues[6];
                            if (score >= 99999999) {
                                score = 99999999;
                            }
                        } else if (inventory.items[i].kind == 7) {
                            score += rewardValues[7];
                            lastReward = rewardValues[7];
                            if (score >= 99999999) {
                                score = 99999999;
                            }
                        } else if (inventory.items[i].kind == 8) {
                            score += rewardValues[8];
                            lastReward = rewardValues[8];
                            if (score >= 99999999) {
                                score = 99999999;
                            }
                        } else if (inventory.items[i].kind == 9) {
                            score += rewardValues[9];
                            lastReward = rewardValues[9];
                            if (score >= 99999999) {
                                score = 99999999;
                            }
                        } else if (inventory.items[i].kind == 10) {
                            score += rewardValues[10];
                            lastReward = rewardValues[10];
                            if (score >= 99999999) {
                                score = 99999999;
                            }
                        } else if (inventory.items[i].kind == 200) {
                            if (inventory.items[i].amount >= 0) {
                                lastReward = inventory.items[i].amount;
                                coins = coins + inventory.items[i].amount;
                                if (coins >= 999999) {
                                    coins = 999999;
                                }
                            }
                        } else if (inventory.items[i].kind == 201 && inventory.items[i].amount >= 0) {
                            lastReward = inventory.items[i].amount;
                            score += inventory.items[i].amount;
                            if (score >= 99999999) {
                                score = 99999999;
                            }
                        }
                        if (inventory.items[i].id == 1 && hintPending) {
                            hintPending = false;
                        }
                        stageCode = inventory.items[i].kind;
                        lastRewardParam = inventory.items[i].rewardParam;
                        titleText = inventory.items[i].title;
                        String[] split = inventory.items[i].text.split("<br>");
                        rewardLineCount = split.length;
                        rewardShown = 1;
                        for (int line = 0; line < split.length && line < rewardLines.length; line++) {
                            rewardLines[line] = split[line];
                        }
                        break;
                    }
                }
            }
        }
        refresh(true);
        // Every marker at 1 moves to 2 on each visit; other values are left alone.
        for (int i = 0; i < lengthOf(markers); i++) {
            if (markers[i] == 1) {
                markers[i] = 2;
            }
        }
        showHint = false;
        showResult = false;
        // At 30 rounds or more, the round count and every cell state start again from 0.
        if (currentRound >= 30) {
            for (int i = 0; i < lengthOf(cellStates); i++) {
                cellStates[i] = 0;
            }
            currentRound = 0;
        }
        // When reset2 runs with the transition still active, savedState is taken from
        // savedStates[savedIndex] before the transition flags are cleared.
        if (battleActive) {
            savedState = savedStates[savedIndex];
        }
        battleActive = false;
        bonusDialogPending = false;
        altStart = false;
        // Mode 0 with at least 7 stars in starCounts[0] unlocks the bonus button and places its
        // rect. Otherwise rect 16 stays at -1000, and update4 also refuses the button without
        // bonusUnlocked.
        if (starCounts[0] >= 7 && mode == 0) {
            // The first commit gives bonusUnlocked no other writer: it opens with the button's place.
            bonusUnlocked = true;
            buttonRects[16][0] = screenOffset + 596;
            buttonRects[16][1] = 60;
            buttonRects[16][2] = 254;
            buttonRects[16][3] = 88;
        }
        pendingExit = false;
        // This object's pendingExit is cleared, and the GameState singleton's pendingExit is set
        // when a promotion is active and that singleton's unlocked[0] is 0. update4 reads this
        // object's pendingExit and raises popup 20000 from it.
        if (isPromoActive() && GameState.getInstance().unlocked[0] == 0) {
            GameState.getInstance().pendingExit = true;
        }
        // updateHud runs last, after score, coins and totals may have changed above.
        updateHud();
    }

    /**
     * Advances the screen by one frame and reports through fields. It returns false whenever it
     * stops early to hand control on (a popup, a finished screen, a request, the tutorial or a
     * dialog) and true otherwise. The order of steps matters: dialog answer, then button
     * animations and input, then the character animation, the panel slide, drag tracking and
     * finally the battle transition.
     */
    boolean update4() {
        boolean handled = false;
        // A dialog raised for the bonus button is answered through dialogListener. Choice 0 starts
        // the transition normally. Choice 1 starts it with altStart unless unlocked[1] is 0, in
        // which case popup 20001 is raised instead. Any other value leaves the dialog pending and
        // the menu blocked.
        if (bonusDialogPending && !battleActive && !flags[0] && !flags[2] && !finished) {
            if (dialogListener.getChoice() == 0) {
                battleActive = true;
                tickCounts[0] = 0;
                bonusDialogPending = false;
                altStart = false;
                SoundManager.getInstance().playSound(7);
            } else if (dialogListener.getChoice() == 1) {
                if (unlocked[1] == 0) {
                    roundEnded = true;
                    popupId = 20001;
                    bonusDialogPending = false;
                    return handled;
                }
                battleActive = true;
                tickCounts[0] = 0;
                bonusDialogPending = false;
                altStart = true;
                SoundManager.getInstance().playSound(7);
            }
        }
        // The menu branch runs only with no pending dialog, transition, flags[0], flags[2] or
        // finished state. A pending exit takes priority over everything else and raises popup
        // 20000 once.
        if (!bonusDialogPending && !battleActive && !flags[0] && !flags[2] && !finished) {
            if (pendingExit) {
                roundEnded = true;
                popupId = 20000;
                pendingExit = false;
                clearInput();
                return handled;
            }
            // Each exitCounters entry is a press animation: a nonzero value advances one step per
            // frame through scaleTable, which draw3 uses to scale the button. Only the first
            // running entry in this else-if chain advances, and no new input is read while one
            // runs. For slots 0 to 4, 13 and 15 the entry then holds at the last index while
            // frameCounters[4] counts frames, and after 10 of them flags[1] starts the slide-out.
            if (exitCounters[0] >= 1) {
                exitCounters[0]++;
                if (exitCounters[0] > lengthOf(scaleTable) - 1) {
                    exitCounters[0] = lengthOf(scaleTable) - 1;
                    frameCounters[4]++;
                    if (frameCounters[4] >= 10) {
                        flags[1] = true;
                    }
                }
            } else if (exitCounters[1] >= 1) {
                exitCounters[1]++;
                if (exitCounters[1] > lengthOf(scaleTable) - 1) {
                    exitCounters[1] = lengthOf(scaleTable) - 1;
                    frameCounters[4]++;
                    if (frameCounters[4] >= 10) {
                        flags[1] = true;
                    }
                }
            } else if (exitCounters[2] >= 1) {
                exitCounters[2]++;
                if (exitCounters[2] > lengthOf(scaleTable) - 1) {
                    exitCounters[2] = lengthOf(scaleTable) - 1;
                    frameCounters[4]++;
                    if (frameCounters[4] >= 10) {
                        flags[1] = true;
                    }
                }
            } else if (exitCounters[3] >= 1) {
                exitCounters[3]++;
                if (exitCounters[3] > lengthOf(scaleTable) - 1) {
                    exitCounters[3] = lengthOf(scaleTable) - 1;
                    frameCounters[4]++;
                    if (frameCounters[4] >= 10) {
                        flags[1] = true;
                    }
                }
            } else if (exitCounters[4] >= 1) {
                exitCounters[4]++;
                if (exitCounters[4] > lengthOf(scaleTable) - 1) {
                    exitCounters[4] = lengthOf(scaleTable) - 1;
                    frameCounters[4]++;
                    if (frameCounters[4] >= 10) {
                        flags[1] = true;
                    }
                }
            } else if (exitCounters[5] >= 1) {
                // Button 5's animation resets to 0 when it finishes and raises popup 7, the same
                // result as the back key.
                exitCounters[5]++;
                if (exitCounters[5] > lengthOf(scaleTable) - 1) {
                    exitCounters[5] = 0;
                    clearInput();
                    roundEnded = true;
                    popupId = 7;
                    return handled;
                }
            } else if (exitCounters[13] >= 1) {
                exitCounters[13]++;
                if (exitCounters[13] > lengthOf(scaleTable) - 1) {
                    exitCounters[13] = lengthOf(scaleTable) - 1;
                    frameCounters[4]++;
                    // Buttons 13 and 15 also need slotUnlockA before the slide-out starts.
                    if (slotUnlockA >= 1 && frameCounters[4] >= 10) {
                        flags[1] = true;
                    }
                }
            } else if (exitCounters[14] >= 1) {
                // Button 14 resets when its animation is done. While tutorialFlags[8] is 0 it
                // starts the tutorial and marks it shown; otherwise, with at least 900000 coins it
                // raises popup 10000, and with fewer it sets requestPending with requestType 0.
                exitCounters[14]++;
                if (exitCounters[14] > lengthOf(scaleTable) - 1) {
                    exitCounters[14] = 0;
                    if (tutorialFlags[8] == 0) {
                        clearInput();
                        tutorialFlags[8] = 1;
                        tutorialActive = true;
                        for (int i = 0; i < lengthOf(tutorialSteps); i++) {
                            tutorialSteps[i] = 0;
                        }
                        SoundManager.getInstance().playMusic(50);
                        return handled;
                    }
                    if (coins >= 900000) {
                        clearInput();
                        roundEnded = true;
                        popupId = 10000;
                        return handled;
                    }
                    clearInput();
                    requestType = 0;
                    requestPending = true;
                    return handled;
                }
            } else if (exitCounters[15] >= 1) {
                exitCounters[15]++;
                if (exitCounters[15] > lengthOf(scaleTable) - 1) {
                    exitCounters[15] = lengthOf(scaleTable) - 1;
                    frameCounters[4]++;
                    if (slotUnlockA >= 1 && frameCounters[4] >= 10) {
                        flags[1] = true;
                    }
                }
            } else if (exitCounters[16] < 1) {
                // Holding over another slot's rect plays a sound, but the selection moves only to
                // an owned slot. reset2 parks the rects of unowned slots at -1000.
                for (int i = 0; i < slotCount; i++) {
                    if (isTouchHeld() && hitTest(buttonRects[i][0], buttonRects[i][1], buttonRects[i][2], buttonRects[i][3]) && i != selectedSlot) {
                        SoundManager.getInstance().playSound(10);
                        if (slotOwned[i] >= 1) {
                            selectedSlot = i;
                        }
                    }
                }
                // hitFlags turn a hold into a one-shot sound: it plays when the touch first rests
                // on the rect and again only after the touch has left it.
                if (isTouchHeld() && hitTest(buttonRects[5][0], buttonRects[5][1], buttonRects[5][2], buttonRects[5][3])) {
                    if (!hitFlags[5]) {
                        SoundManager.getInstance().playSound(10);
                        hitFlags[5] = true;
                    }
                } else {
                    hitFlags[5] = false;
                }
                if (mode == 0 && bonusUnlocked && isTouchHeld() && hitTest(buttonRects[16][0], buttonRects[16][1], buttonRects[16][2], buttonRects[16][3])) {
                    if (!hitFlags[16]) {
                        SoundManager.getInstance().playSound(10);
                        hitFlags[16] = true;
                    }
                } else {
                    hitFlags[16] = false;
                }
                // A press starts a slot's animation only on the selected slot, which the hold loop
                // above updates earlier in the same frame. Only the first matching press in this
                // chain is taken.
                if (isTouchPressed() && hitTest(buttonRects[0][0], buttonRects[0][1], buttonRects[0][2], buttonRects[0][3]) && selectedSlot == 0) {
                    exitCounters[0]++;
                    SoundManager.getInstance().playSound(11);
                } else if (isTouchPressed() && hitTest(buttonRects[1][0], buttonRects[1][1], buttonRects[1][2], buttonRects[1][3]) && selectedSlot == 1) {
                    exitCounters[1]++;
                    SoundManager.getInstance().playSound(11);
                } else if (isTouchPressed() && hitTest(buttonRects[2][0], buttonRects[2][1], buttonRects[2][2], buttonRects[2][3]) && selectedSlot == 2) {
                    exitCounters[2]++;
                    SoundManager.getInstance().playSound(11);
                } else if (isTouchPressed() && hitTest(buttonRects[3][0], buttonRects[3][1], buttonRects[3][2], buttonRects[3][3]) && selectedSlot == 3) {
                    exitCounters[3]++;
                    SoundManager.getInstance().playSound(11);
                } else if (isTouchPressed() && hitTest(buttonRects[4][0], buttonRects[4][1], buttonRects[4][2], buttonRects[4][3]) && selectedSlot == 4) {
                    exitCounters[4]++;
                    SoundManager.getInstance().playSound(11);
                } else if (isTouchPressed() && hitTest(buttonRects[5][0], buttonRects[5][1], buttonRects[5][2], buttonRects[5][3])) {
                    exitCounters[5]++;
                    SoundManager.getInstance().playSound(11);
                } else if (isTouchPressed() && hitTest(buttonRects[13][0], buttonRects[13][1], buttonRects[13][2], buttonRects[13][3])) {
                    if (slotUnlockA >= 1) {
                        exitCounters[13]++;
                        selectedSlot = 13;
                        SoundManager.getInstance().playSound(11);
                        startMode = 0;
                    }
                } else if (isTouchPressed() && hitTest(buttonRects[14][0], buttonRects[14][1], buttonRects[14][2], buttonRects[14][3])) {
                    if (slotUnlockB >= 1) {
                        SoundManager.getInstance().playSound(11);
                        exitCounters[14]++;
                    }
                } else if (isTouchPressed() && hitTest(buttonRects[15][0], buttonRects[15][1], buttonRects[15][2], buttonRects[15][3])) {
                    if (slotUnlockA >= 1) {
                        SoundManager.getInstance().playSound(11);
                        exitCounters[15]++;
                        selectedSlot = 13;
                        startMode = 1;
                    }
                } else if (mode == 0 && bonusUnlocked && isTouchPressed() && hitTest(buttonRects[16][0], buttonRects[16][1], buttonRects[16][2], buttonRects[16][3])) {
                    SoundManager.getInstance().playSound(11);
                    exitCounters[16]++;
                } else if (isBackPressed()) {
                    clearInput();
                    roundEnded = true;
                    popupId = 7;
                    return handled;
                }
                if (isTouchHeld() && hitTest(buttonRects[13][0], buttonRects[13][1], buttonRects[13][2], buttonRects[13][3]) && slotUnlockA >= 1) {
                    if (!hitFlags[13]) {
                        hitFlags[13] = true;
                        SoundManager.getInstance().playSound(10);
                    }
                } else {
                    hitFlags[13] = false;
                }
                if (isTouchHeld() && hitTest(buttonRects[14][0], buttonRects[14][1], buttonRects[14][2], buttonRects[14][3]) && slotUnlockB >= 1) {
                    if (!hitFlags[14]) {
                        hitFlags[14] = true;
                        SoundManager.getInstance().playSound(10);
                    }
                } else {
                    hitFlags[14] = false;
                }
                if (slotUnlockA >= 1) {
                    if (isTouchHeld() && hitTest(buttonRects[15][0], buttonRects[15][1], buttonRects[15][2], buttonRects[15][3]) && slotUnlockB >= 1) {
                        if (!hitFlags[15]) {
                            hitFlags[15] = true;
                            SoundManager.getInstance().playSound(10);
                        }
                    } else {
                        hitFlags[15] = false;
                    }
                }
            } else {
                exitCounters[16]++;
                if (exitCounters[16] > lengthOf(scaleTable) - 1) {
                    exitCounters[16] = 0;
                    if (bonusIntroSeen == 0) {
                        bonusIntroSeen = 1;
                        battleActive = true;
                        tickCounts[0] = 0;
                        bonusDialogPending = false;
                        altStart = false;
                        SoundManager.getInstance().playSound(7);
                        clearInput();
                        return handled;
                    }
                    String message = StringUtil.format(ResourceLoader.loadResource("kerihime_txt4"));
                    String[] choices = {StringUtil.format(ResourceLoader.loadResource("kerihime_txt5")),
                            StringUtil.format(ResourceLoader.loadResource("kerihime_txt6"))};
                    ResourceLoader.getInstance().showDialog(message, choices, 2, dialogListener);
                    bonusDialogPending = true;
                    clearInput();
                    return handled;
                }
            }
        }
        // Character animation: during the transition, frameCounters[0] loops over walkFrames.
        // Outside it, the counter runs once through idleFrames with tickCounts[0] at 0, then
        // tickCounts[0] becomes 1 and it loops over walkFrames, the same table choice draw3 makes
        // with these two values.
        if (battleActive) {
            frameCounters[0]++;
            if (frameCounters[0] >= lengthOf(walkFrames)) {
                frameCounters[0] = 0;
            }
            // frameCounters[1] counts down and is refilled from MathUtil.randomInt(120) + 30 when
            // it reaches 0 or less; draw3 shows its extra frame on the low values.
            frameCounters[1]--;
            if (frameCounters[1] <= 0) {
                frameCounters[1] = MathUtil.randomInt(120) + 30;
            }
        } else {
            // finished stops the idle run once the screen has ended.
            if (!finished && tickCounts[0] == 0) {
                frameCounters[0]++;
                if (frameCounters[0] >= lengthOf(idleFrames)) {
                    tickCounts[0] = 1;
                    frameCounters[0] = 0;
                }
            }
            if (tickCounts[0] == 1) {
                frameCounters[0]++;
                if (frameCounters[0] >= lengthOf(walkFrames)) {
                    frameCounters[0] = 0;
                }
                frameCounters[1]--;
                if (frameCounters[1] <= 0) {
                    frameCounters[1] = MathUtil.randomInt(120) + 30;
                }
            }
        }
        // The panel slide is skipped entirely while the transition runs.
        if (!battleActive) {
            if (flags[1]) {
                // slide the slot panels out, last one first
                for (int i = lengthOf(gauges) - 1; i >= 0; i--) {
                    // A panel at 0 is set to 1 and stops the loop, so each panel leaves one frame
                    // after the one below it, last panel first, while moving panels double each
                    // frame. A gauge goes 1, 2, 4 and so on and passes 800 after 10 doublings, at
                    // 1024.
                    if (gauges[i] <= 0) {
                        gauges[i] = 1;
                        break;
                    }
                    gauges[i] = gauges[i] * 2;
                }
                // When all five panels are at 800 or more, the selected slot decides the next
                // step: slots 0 to 4 give stepKind 9, 7, 3, 6 and 8, clear their animation entry
                // and move slotOwned from 1 to 2; selectedSlot 13 gives 999. Each sets stepReady
                // to -1 and flags[0], and ends the slide-out.
                if (gauges[0] >= 800 && gauges[1] >= 800 && gauges[2] >= 800 && gauges[3] >= 800 && gauges[4] >= 800) {
                    if (selectedSlot == 0) {
                        exitCounters[0] = 0;
                        clearInput();
                        stepKind = 9;
                        stepReady = -1;
                        flags[0] = true;
                        flags[1] = false;
                        if (slotOwned[0] == 1) {
                            slotOwned[0] = 2;
                        }
                        return handled;
                    }
                    if (selectedSlot == 1) {
                        exitCounters[1] = 0;
                        clearInput();
                        stepKind = 7;
                        stepReady = -1;
                        flags[0] = true;
                        flags[1] = false;
                        if (slotOwned[1] == 1) {
                            slotOwned[1] = 2;
                        }
                        return handled;
                    }
                    if (selectedSlot == 2) {
                        exitCounters[2] = 0;
                        clearInput();
                        stepKind = 3;
                        stepReady = -1;
                        flags[0] = true;
                        flags[1] = false;
                        if (slotOwned[2] == 1) {
                            slotOwned[2] = 2;
                        }
                        return handled;
                    }
                    if (selectedSlot == 3) {
                        exitCounters[3] = 0;
                        clearInput();
                        stepKind = 6;
                        stepReady = -1;
                        flags[0] = true;
                        flags[1] = false;
                        if (slotOwned[3] == 1) {
                            slotOwned[3] = 2;
                        }
                        return handled;
                    }
                    if (selectedSlot == 4) {
                        exitCounters[4] = 0;
                        clearInput();
                        stepKind = 8;
                        stepReady = -1;
                        flags[0] = true;
                        flags[1] = false;
                        if (slotOwned[4] == 1) {
                            slotOwned[4] = 2;
                        }
                        return handled;
                    }
                    if (selectedSlot == 13) {
                        clearInput();
                        stepKind = 999;
                        stepReady = -1;
                        flags[0] = true;
                        flags[1] = false;
                        return handled;
                    }
                }
            } else if (!finished) {
                // slide the slot panels in, first one first
                for (int i = 0; i < lengthOf(gauges) - 1; i++) {
                    // The first panel still at 450 starts moving and stops the loop, so panels
                    // enter one frame apart, first panel first. Moving panels halve each frame
                    // with integer division: 450, 225, 112, 56, 28, 14, 7, 3, 1, 0.
                    if (gauges[i] >= 450) {
                        gauges[i] = gauges[i] * 100 / 200;
                        break;
                    }
                    gauges[i] = gauges[i] * 100 / 200;
                }
                // flags[2] is cleared only when the character's idle run is over (tickCounts[0]
                // not 0) and every gauge has fallen below 1. Until then it is set each frame and
                // the menu ignores input.
                if (tickCounts[0] != 0 && gauges[0] < 1 && gauges[1] < 1 && gauges[2] < 1 && gauges[3] < 1 && gauges[4] < 1) {
                    // On the first frame the panels are settled, flags[2] is still set from
                    // reset2. A pending daily promotion or a reward granted by reset2 then
                    // finishes the screen at once with nextState 1 instead of opening the menu.
                    if (flags[2]) {
                        if (promoPending == 1) {
                            clearInput();
                            finished = true;
                            nextState = 1;
                            return handled;
                        }
                        if (rewardShown == 1) {
                            clearInput();
                            finished = true;
                            nextState = 1;
                            return handled;
                        }
                    }
                    flags[2] = false;
                } else {
                    flags[2] = true;
                }
            }
        }
        // frameCounters[3] ticks every frame and drives every highlight and blink in draw3.
        frameCounters[3]++;
        // Drag tracking runs only after the panels are in.
        if (!flags[2]) {
            if (battleActive) {
                int frame = walkFrames[frameCounters[0]];
            } else if (tickCounts[0] == 0) {
                int frame = idleFrames[frameCounters[0]];
            } else if (tickCounts[0] == 1) {
                int frame = walkFrames[frameCounters[0]];
            } else {
                int phase = tickCounts[0];
            }
            // flags[3] is cleared and frameCounters[2] zeroed on every frame here; flags[6]
            // follows whether the touch is held.
            if (isTouchHeld()) {
                flags[6] = true;
                flags[3] = false;
                frameCounters[2] = 0;
            } else {
                flags[6] = false;
                flags[3] = false;
                frameCounters[2] = 0;
            }
            // scrollPos[1] follows the drag while the hold stays inside rect 6. A hold that starts
            // outside sets flags[5], which keeps scrollPos[1] at 0 until release, so sliding into
            // the rect later does not start a drag.
            if (isTouchHeld() && hitTest(buttonRects[6][0], buttonRects[6][1], buttonRects[6][2], buttonRects[6][3]) && !flags[3] && !flags[5]) {
                scrollPos[1] = touchX() - touchStartX();
            } else if (isTouchHeld()) {
                scrollPos[1] = 0;
                flags[5] = true;
            } else {
                scrollPos[1] = 0;
                flags[5] = false;
            }
            // The same kind of latch, flags[4], governs scrollPos[0], tested against rect 6
            // shifted by scrollPos[1]. The drag is clamped to 0..60 and moves the right door in
            // draw3; releasing snaps it back to 0.
            if (isTouchHeld() && hitTest(buttonRects[6][0] + scrollPos[1], buttonRects[6][1], buttonRects[6][2], buttonRects[6][3]) && !flags[3] && !flags[4]) {
                scrollPos[0] = touchX() - touchStartX();
                if (scrollPos[0] <= 0) {
                    scrollPos[0] = 0;
                }
                if (scrollPos[0] >= 60) {
                    scrollPos[0] = 60;
                }
            } else if (isTouchHeld()) {
                scrollPos[0] = 0;
                flags[4] = true;
            } else {
                scrollPos[0] = 0;
                flags[4] = false;
            }
        }
        // During the transition, frameCounters[7] first runs once through idleFrames with
        // tickCounts[0] at 0. At the end it resets, tickCounts[0] becomes 1 and flags[10] starts
        // the piece sequence.
        if (battleActive) {
            if (!flags[10] && tickCounts[0] == 0) {
                frameCounters[7]++;
                if (frameCounters[7] >= lengthOf(idleFrames)) {
                    tickCounts[0] = 1;
                    frameCounters[7] = 0;
                    flags[10] = true;
                }
            }
            // The band half-width follows 0, 1, 3, 7, 15, 31 (2^n - 1) and is capped at
            // screenWidth().
            scrollPos[4] = scrollPos[4] * 2 + 1;
            if (scrollPos[4] >= screenWidth()) {
                scrollPos[4] = screenWidth();
            }
        }
        if (flags[10]) {
            frameCounters[8]++;
            // After 10 frames of flags[10], frameCounters[7] advances every frame, since nothing
            // here lowers frameCounters[8] again. Past the length of walkFrames, tickCounts[0]
            // becomes 2, so draw3 no longer indexes walkFrames with it. At 60 the screen finishes
            // with nextState 1 and every endFlags entry cleared.
            if (frameCounters[8] >= 10) {
                frameCounters[7]++;
                if (frameCounters[7] >= lengthOf(walkFrames)) {
                    tickCounts[0] = 2;
                }
                if (frameCounters[7] >= 60) {
                    finished = true;
                    nextState = 1;
                    for (int i = 0; i < lengthOf(endFlags); i++) {
                        endFlags[i] = false;
                    }
                }
            }
        }
        // A frame that runs to the end returns true; every early return above returns false.
        return true;
    }
}
