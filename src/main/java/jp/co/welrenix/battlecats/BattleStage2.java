/*
 * Runs a stage-selection screen: resetStage prepares textures, text, hit rectangles and the
 * starting list position, updateStage advances it by one frame, and drawStage2 paints the result.
 * The card list's horizontal scroll value scroll[0] is the hub: updateStage derives selection[0],
 * selection[1] and the stage index selection[2] from it, and these drive the card sizes, the map
 * pan target and the walker's route that drawStage2 renders. Buttons work as press counters that
 * count up each frame until they pass the end of pressScale and then fire, sometimes ending the
 * scene with a popup or step id and returning false. resetStage has to run before the other two,
 * since it loads the textures and text and places the rectangles both of them read.
 */
package jp.co.welrenix.battlecats;

import jp.co.welrenix.core.app.GameManager;
import jp.co.welrenix.core.engine.SpriteBatch;
import jp.co.welrenix.core.engine.MathUtil;
import jp.co.welrenix.core.engine.SoundManager;
import jp.co.welrenix.core.engine.StringUtil;
import jp.co.welrenix.core.engine.Texture;
import jp.co.welrenix.core.platform.ResourceLoader;

/**
 * Adds the drawing, setup and per-frame logic of the stage map and card list to BattleScene2; it
 * declares no fields, so every array, counter and flag used here is inherited.
 */
public class BattleStage2 extends BattleScene2 {

 /**
  * Paints one frame back to front, so later calls cover earlier ones: background and map, route
  * dots and stage markers, walker, start button with stamina, event or bonus timer, stage cards,
  * side arrows, item bar, item info panel, curtains, launch animation, then the top and bottom
  * bars with their counters. It only reads state; every change happens in resetStage and
  * updateStage.
  */
 void drawStage2(SpriteBatch base) {
    // A flat fill of the whole screen lies under the map sprites, so any area they leave uncovered
    // shows this colour.
    base.setColor(220, 223, 209);
    base.drawQuadShort(0, 0, getScreenWidth(), getScreenHeight());
    // Each map piece has a fixed position in map space plus mapOffsetX[0] and mapOffsetY[0];
    // updateStage eases those two values, which pans every piece, route dot, marker and the walker
    // together.
    base.drawTextureSizedFrame(textures[6], ((mapOffsetX[0] + 3156)), ((mapOffsetY[0] + 12)), 258, 412, 10);
    base.drawTextureSizedFrame(textures[6], ((mapOffsetX[0] + 2782)), ((mapOffsetY[0] + 986)), 153, 153, 8);
    base.drawTextureSizedFrame(textures[6], ((mapOffsetX[0] + 2680)), ((mapOffsetY[0] + 1023)), 86, 86, 7);
    base.drawTextureSizedFrame(textures[6], ((mapOffsetX[0] + 2271)), ((mapOffsetY[0] + 1068)), 664, 464, 0);
    base.drawTextureSizedFrame(textures[6], ((mapOffsetX[0] + 1363)), ((mapOffsetY[0] + 1485)), 1572, 1155, 1);
    base.drawTextureSizedFrame(textures[6], ((mapOffsetX[0] + 1010)), ((mapOffsetY[0] + 1852)), 135, 95, 9);
    base.drawTextureSizedFrame(textures[6], ((mapOffsetX[0] + 11)), ((mapOffsetY[0] + 1000)), 292, 135, 3);
    base.drawTextureSizedFrame(textures[6], ((mapOffsetX[0] + 360)), ((mapOffsetY[0] + 1043)), 89, 83, 5);
    base.drawTextureSizedFrame(textures[6], ((mapOffsetX[0] + 873)), ((mapOffsetY[0] + 785)), 316, 230, 2);
    base.drawTextureSizedFrame(textures[6], ((mapOffsetX[0] + 1197)), ((mapOffsetY[0] + 741)), 76, 55, 6);
    base.drawTextureSizedFrame(textures[6], ((mapOffsetX[0] + 1280)), ((mapOffsetY[0] + 581)), 323, 153, 4);
    base.drawTextureSizedFrame(textures[7], ((mapOffsetX[0] + 3082)), ((mapOffsetY[0] + 0)), 70, 113, 48);
    base.drawTextureSizedFrame(textures[7], ((mapOffsetX[0] + 2321)), ((mapOffsetY[0] + 308)), 1569, 701, 49);
    base.drawTextureSizedFrame(textures[11], ((mapOffsetX[0] + 90)), ((mapOffsetY[0] + 2018)), 1289, 781, 0);
    base.drawTextureSizedFrame(textures[11], ((mapOffsetX[0] + 12)), ((mapOffsetY[0] + 2336)), 172, 172, 4);
    base.drawTextureSizedFrame(textures[11], ((mapOffsetX[0] + 238)), ((mapOffsetY[0] + 2785)), 280, 147, 1);
    base.drawTextureSizedFrame(textures[11], ((mapOffsetX[0] + 183)), ((mapOffsetY[0] + 2945)), 236, 147, 2);
    base.drawTextureSizedFrame(textures[11], ((mapOffsetX[0] + 163)), ((mapOffsetY[0] + 2912)), 30, 27, 3);
    // dotted route between cleared stages
    for (int i = 0; i < 45; i++) {
        // Only order positions cleared at least once get a route, drawn from stageOrder[i] to
        // stageOrder[i + 1]; with i up to 44 this reads stageOrder up to index 45.
        if (stageClearCount[chapter][i] >= 1) {
            int fromStage = stageOrder[i];
            int toStage = stageOrder[i + 1];
            // Angle in degrees from the start stage to the target, from atan2 of the y difference
            // over the x difference, so its cosine and sine give the unit step along the leg.
            float angle = MathUtil.atan2Degrees((((float) stagePositions[toStage][1]) - ((float) stagePositions[fromStage][1])), (((float) stagePositions[toStage][0]) - ((float) stagePositions[fromStage][0])));
            // Dots sit every 20 pixels starting 24 pixels out from the start stage, at most 200 of
            // them, and subtracting 8 centres each 16 by 16 dot; for j = 0, 1 and 2 the distances
            // are 24, 44 and 64.
            for (int j = 0; j < 200; j++) {
                base.drawTextureSizedFrame(textures[9], ((int) ((((float) (stagePositions[fromStage][0] + mapOffsetX[0])) + ((float) (((j * 20) + 24))) * MathUtil.cosDegrees(angle)) - 8.0f)), ((int) ((((float) (stagePositions[fromStage][1] + mapOffsetY[0])) + ((float) (((j * 20) + 24))) * MathUtil.sinDegrees(angle)) - 8.0f)), 16, 16, 1);
                // The loop stops at the first dot whose 8-pixel circle touches the 20-pixel circle
                // round the target stage; that dot is already drawn, since the test comes after
                // the draw.
                if (circlesOverlap(((int) (((float) ((stagePositions[fromStage][0] + mapOffsetX[0])) + (((float) (((j * 20) + 24))) * MathUtil.cosDegrees(angle))))), ((int) (((float) ((stagePositions[fromStage][1] + mapOffsetY[0])) + (((float) (((j * 20) + 24))) * MathUtil.sinDegrees(angle))))), 8, (stagePositions[toStage][0] + mapOffsetX[0]), (stagePositions[toStage][1] + mapOffsetY[0]), 20)) {
                    break;
                }
            }
        }
    }
    // One marker per order position: the position equal to stageProgress[chapter] gets the larger
    // 47-pixel frame 4, otherwise a cleared position gets the 41-pixel frame 2, and uncleared
    // positions get none. The offsets of 23 and 20 roughly centre each frame on the stage point.
    for (int i2 = 0; i2 < 48; i2++) {
        int stage = stageOrder[i2];
        base.setTintAlpha(255);
        base.setFlipMode(0);
        if (i2 == stageProgress[chapter]) {
            base.drawTextureSizedFrame(textures[9], stagePositions[stage][0] + mapOffsetX[0] - 23, stagePositions[stage][1] + mapOffsetY[0] - 23, 47, 47, 4);
        } else if (stageClearCount[chapter][i2] >= 1) {
            base.drawTextureSizedFrame(textures[9], stagePositions[stage][0] + mapOffsetX[0] - 20, stagePositions[stage][1] + mapOffsetY[0] - 20, 41, 41, 2);
            base.setFlipMode(0);
        }
    }
    // The walker's shadow goes down first at alpha 63, 40 pixels below the walker's top-left, so
    // the opaque walker drawn next sits over it.
    base.setTintAlpha(63);
    base.drawTextureSizedFrame(textures[1], ((walkerX[walkerIndex] + mapOffsetX[0]) - 1), ((walkerY[walkerIndex] + mapOffsetY[0]) + 40), 59, 26, 6);
    base.setTintAlpha(255);
    // walkerFlip is chosen in updateStage from the direction of the current leg; flip mode 1
    // mirrors the sprite.
    if (walkerFlip == 0) {
        base.setFlipMode(0);
    } else {
        base.setFlipMode(1);
    }
    // animCounter[3] % 16 / 4 steps through 0, 1, 2, 3 every four frames, giving frames 3, 4, 3, 5
    // in turn; for example animCounter[3] = 9 gives 9 / 4 = 2 and frame 3.
    if ((animCounter[3] % 16) / 4 == 0) {
        base.drawTextureSizedFrame(textures[1], walkerX[walkerIndex] + mapOffsetX[0], walkerY[walkerIndex] + mapOffsetY[0], 57, 57, 3);
    } else if ((animCounter[3] % 16) / 4 == 1) {
        base.drawTextureSizedFrame(textures[1], walkerX[walkerIndex] + mapOffsetX[0], walkerY[walkerIndex] + mapOffsetY[0], 57, 57, 4);
    } else if ((animCounter[3] % 16) / 4 == 2) {
        base.drawTextureSizedFrame(textures[1], walkerX[walkerIndex] + mapOffsetX[0], walkerY[walkerIndex] + mapOffsetY[0], 57, 57, 3);
    } else if ((animCounter[3] % 16) / 4 == 3) {
        base.drawTextureSizedFrame(textures[1], walkerX[walkerIndex] + mapOffsetX[0], walkerY[walkerIndex] + mapOffsetY[0], 57, 57, 5);
    } else if ((animCounter[3] % 16) / 4 == 3) {
        base.drawTextureSizedFrame(textures[1], walkerX[walkerIndex] + mapOffsetX[0], walkerY[walkerIndex] + mapOffsetY[0], 57, 57, 3);
    }
    // Flip mode returns to 0 so the mirroring does not carry over to the sprites drawn after the
    // walker.
    base.setFlipMode(0);
    // The start button, stamina counter and timer panels show only while no launch runs:
    // stateFlags[2] marks the launch slide and launchPhase 1 the final animation, both driven by
    // updateStage.
    if (!stateFlags[2] && launchPhase == 0) {
        // pressScale[buttonPress[0]] enlarges the sprite while the press counter runs, and
        // subtracting half of it from the position keeps the grown sprite centred on the same
        // spot.
        base.drawTextureSizedFrame(textures[9], offsetX + 640 - (pressScale[buttonPress[0]] / 2), 411 - (pressScale[buttonPress[0]] / 2), pressScale[buttonPress[0]] + 304, pressScale[buttonPress[0]] + 74, 10);
        base.drawTextureSizedFrame(textures[9], offsetX + 678 - (pressScale[buttonPress[0]] / 2), 417 - (pressScale[buttonPress[0]] / 2), pressScale[buttonPress[0]] + 231, pressScale[buttonPress[0]] + 62, 11);
        // In mapMode 0 a black overlay at half alpha dims the button when stamina is below the
        // selected stage's cost plus the chapter bonus, the same test updateStage makes before it
        // lets the launch begin.
        if (mapMode == 0 && this.stamina < stageCost[selection[2]] + chapterCostBonus[chapter]) {
            base.setTint(0, 0, 0);
            base.setTintAlpha(127);
            base.drawTextureSizedFrame(textures[9], offsetX + 640 - (pressScale[buttonPress[0]] / 2), 411 - (pressScale[buttonPress[0]] / 2), pressScale[buttonPress[0]] + 304, pressScale[buttonPress[0]] + 74, 10);
            base.setTint(255, 255, 255);
            base.setTintAlpha(255);
        }
        // (animCounter[3] % 4) / 2 alternates frames 5 and 6 every two frames.
        base.drawTextureSizedFrame(textures[9], offsetX + 640, 411, 304, 74, (animCounter[3] % 4) / 2 + 5);
        // Button 16's sprite; outside mapMode 0 a badge (frame 18 of textures[0]) is added,
        // matching updateStage, which accepts taps on button 16 only then.
        base.drawTextureSizedFrame(textures[9], offsetX + 667 - (pressScale[buttonPress[16]] / 2), 362 - (pressScale[buttonPress[16]] / 2), pressScale[buttonPress[16]] + 272, pressScale[buttonPress[16]] + 44, 39);
        if (mapMode != 0) {
            base.drawTextureSizedFrame(textures[0], offsetX + 899 - (pressScale[buttonPress[16]] / 2), 358 - (pressScale[buttonPress[16]] / 2), pressScale[buttonPress[16]] + 27, pressScale[buttonPress[16]] + 26, 18);
        }
        // resia adds treasureEffect[10] times treasureLevels[i3][10] over ten entries, each
        // divided by 100 on its own, so fractions drop per term: effect 50 at level 3 adds 1, not
        // 1.5. The cap is resia + baseStats[10] + 10 per upgradeLevels[10]; resetStage clamps
        // stamina to it, and stamina at or above it is tinted green.
        int resia = 0;
        for (int i3 = 0; i3 < 10; i3++) {
            resia += (treasureEffect[10] * treasureLevels[i3][10]) / 100;
        }
        if (this.stamina >= resia + (baseStats[10] + (upgradeLevels[10] * 10))) {
            base.setTint(128, 255, 0);
        } else {
            base.setTint(255, 255, 255);
        }
        // the digits are centred around the counter, so start right of centre by half the digit count
        int counter = 0;
        // The first loop leaves counter at minus (digit count - 1): stamina 345 gives 34 then 3,
        // so counter ends at -2.
        int buf1 = this.stamina;
        while (true) {
            buf1 /= 10;
            if (buf1 <= 0) {
                break;
            }
            counter--;
        }
        buf1 = this.stamina;
        // Digits are drawn from the ones place leftwards, 16 pixels apart, starting at 861 -
        // counter * 8 - 9; for 345 the x values are 868, 852 and 836. The draw comes before the
        // break test, so stamina 0 still shows one digit, using frame digit + 14.
        while (true) {
            base.drawTextureSizedFrame(textures[9], offsetX + (861 - counter * 8 - 9 - (pressScale[buttonPress[16]] / 2)), 371 - (pressScale[buttonPress[16]] / 2), pressScale[buttonPress[16]] + 18, pressScale[buttonPress[16]] + 27, (buf1 % 10) + 14);
            buf1 /= 10;
            counter += 2;
            if (buf1 <= 0) {
                break;
            }
        }
        // Tint returns to white before the timer panels so the stamina tint does not carry over.
        base.setTint(255, 255, 255);
        // The event panel (hit rect 17) takes precedence over the bonus panel (hit rect 18); the
        // card badges further down test the same conditions in the same order.
        if (eventState == 2 && storyProgress >= 2 && stageProgress[0] >= 48) {
            // The panel's y differs by language, and hit rect 17 set in resetStage matches the
            // language 0 position.
            if (language == 0) {
                base.drawTextureSizedFrame(textures[3], 7 - (pressScale[buttonPress[17]] / 2), 368 - (pressScale[buttonPress[17]] / 2), pressScale[buttonPress[17]] + 277, pressScale[buttonPress[17]] + 174, 5);
            } else if (language == 1) {
                base.drawTextureSizedFrame(textures[3], 7 - (pressScale[buttonPress[17]] / 2), 337 - (pressScale[buttonPress[17]] / 2), pressScale[buttonPress[17]] + 277, pressScale[buttonPress[17]] + 174, 5);
            }
            // The digit formulas read the value as seconds split into H:MM:SS with a single hour
            // digit, so it is capped at 35999, shown as 9:59:59; for 3725 they give 1, 0, 2, 0, 5,
            // shown as 1:02:05.
            int eventTime = this.eventTimer;
            if (eventTime >= 35999) {
                eventTime = 35999;
            }
            int textY = 0;
            if (language == 0) {
                textY = 460;
            } else if (language == 1) {
                textY = 441;
            }
            int offset = 0;
            // first pass draws the shadow, second pass the text
            for (int i5 = 0; i5 < 2; i5++) {
                // width starts as the label timerStrings[27] at the language's size plus a gap of
                // 5 or 15 pixels; the timer glyph widths are added in the next statement.
                int width = 0;
                if (i5 == 0) {
                    base.setColor(0, 0, 0);
                    offset = 2;
                } else if (i5 == 1) {
                    base.setColor(255, 255, 255);
                    offset = 0;
                }
                if (language == 0) {
                    width = 0 + Texture.getTextWidth(timerStrings[27], 24);
                } else if (language == 1) {
                    width = 0 + Texture.getTextWidth(timerStrings[27], 16);
                }
                if (language == 0) {
                    width += 5;
                } else if (language == 1) {
                    width += 15;
                }
                // startX centres the label plus seven timer glyphs round x 138 by subtracting half
                // their total width. Widths are measured on timerStrings[d + 17] and
                // timerStrings[16] because resetStage builds textTextures[40 + i] from
                // timerStrings[15 + i], so textTextures[d + 42], [41] and [52] hold exactly those
                // strings.
                int startX = 138 - (width + Texture.getTextWidth(timerStrings[eventTime / 60 / 60 % 10 + 17], 24)
                        + Texture.getTextWidth(timerStrings[16], 24)
                        + Texture.getTextWidth(timerStrings[eventTime / 60 / 10 % 6 + 17], 24)
                        + Texture.getTextWidth(timerStrings[eventTime / 60 % 10 + 17], 24)
                        + Texture.getTextWidth(timerStrings[16], 24)
                        + Texture.getTextWidth(timerStrings[eventTime / 10 % 6 + 17], 24)
                        + Texture.getTextWidth(timerStrings[eventTime % 10 + 17], 24)) / 2;
                // Language 1 shifts the label 20 pixels right and 16 up, and the glyphs below are
                // shifted 20 pixels left.
                if (language == 0) {
                    base.drawTextureAnchored(textTextures[52], 7 + offset + 0 + startX, textY + offset, 0);
                } else if (language == 1) {
                    base.drawTextureAnchored(textTextures[52], 7 + offset + 0 + startX + 20, textY + offset - 16, 0);
                }
                // newwidth is a running pen position: it starts after the label and gap, and each
                // glyph is drawn at it and then advances it by that glyph's width. Languages other
                // than 0 and 1 start at 0 and draw no glyphs.
                int newwidth;
                if (language == 0) {
                    newwidth = Texture.getTextWidth(timerStrings[27], 24) + 0;
                } else if (language == 1) {
                    newwidth = Texture.getTextWidth(timerStrings[27], 16) + 0;
                } else {
                    newwidth = 0;
                }
                if (language == 0) {
                    newwidth += 5;
                } else if (language == 1) {
                    newwidth += 15;
                }
                if (language == 0) {
                    base.drawTextureAnchored(textTextures[eventTime / 60 / 60 % 10 + 42], 7 + offset + newwidth + startX, textY + offset, 0);
                    newwidth += Texture.getTextWidth(timerStrings[eventTime / 60 / 60 % 10 + 17], 24);
                    base.drawTextureAnchored(textTextures[41], 7 + offset + newwidth + startX, textY + offset, 0);
                    newwidth += Texture.getTextWidth(timerStrings[16], 24);
                    base.drawTextureAnchored(textTextures[eventTime / 60 / 10 % 6 + 42], 7 + offset + newwidth + startX, textY + offset, 0);
                    newwidth += Texture.getTextWidth(timerStrings[eventTime / 60 / 10 % 6 + 17], 24);
                    base.drawTextureAnchored(textTextures[eventTime / 60 % 10 + 42], 7 + offset + newwidth + startX, textY + offset, 0);
                    newwidth += Texture.getTextWidth(timerStrings[eventTime / 60 % 10 + 17], 24);
                    base.drawTextureAnchored(textTextures[41], 7 + offset + newwidth + startX, textY + offset, 0);
                    newwidth += Texture.getTextWidth(timerStrings[16], 24);
                    base.drawTextureAnchored(textTextures[eventTime / 10 % 6 + 42], 7 + offset + newwidth + startX, textY + offset, 0);
                    newwidth += Texture.getTextWidth(timerStrings[eventTime / 10 % 6 + 17], 24);
                    base.drawTextureAnchored(textTextures[eventTime % 10 + 42], startX + (7 + offset + newwidth), textY + offset, 0);
                    newwidth += Texture.getTextWidth(timerStrings[eventTime % 10 + 17], 24);
                } else if (language == 1) {
                    base.drawTextureAnchored(textTextures[eventTime / 60 / 60 % 10 + 42], 7 + offset + newwidth + startX - 20, textY + offset, 0);
                    newwidth += Texture.getTextWidth(timerStrings[eventTime / 60 / 60 % 10 + 17], 24);
                    base.drawTextureAnchored(textTextures[41], 7 + offset + newwidth + startX - 20, textY + offset, 0);
                    newwidth += Texture.getTextWidth(timerStrings[16], 24);
                    base.drawTextureAnchored(textTextures[eventTime / 60 / 10 % 6 + 42], 7 + offset + newwidth + startX - 20, textY + offset, 0);
                    newwidth += Texture.getTextWidth(timerStrings[eventTime / 60 / 10 % 6 + 17], 24);
                    base.drawTextureAnchored(textTextures[eventTime / 60 % 10 + 42], 7 + offset + newwidth + startX - 20, textY + offset, 0);
                    newwidth += Texture.getTextWidth(timerStrings[eventTime / 60 % 10 + 17], 24);
                    base.drawTextureAnchored(textTextures[41], 7 + offset + newwidth + startX - 20, textY + offset, 0);
                    newwidth += Texture.getTextWidth(timerStrings[16], 24);
                    base.drawTextureAnchored(textTextures[eventTime / 10 % 6 + 42], 7 + offset + newwidth + startX - 20, textY + offset, 0);
                    newwidth += Texture.getTextWidth(timerStrings[eventTime / 10 % 6 + 17], 24);
                    base.drawTextureAnchored(textTextures[eventTime % 10 + 42], startX + (7 + offset + newwidth) - 20, textY + offset, 0);
                    newwidth += Texture.getTextWidth(timerStrings[eventTime % 10 + 17], 24);
                }
            }
        } else if (bonusState[chapter] >= 2 && bonusNotice[chapter] >= 2 && stageProgress[chapter] >= 25 && storyProgress >= 1) {
            // Bonus panel: needs bonusState and bonusNotice of at least 2 for this chapter, stage
            // progress of at least 25 and story progress of at least 1; resetStage raises any
            // bonusNotice of 1 to 2 before the first frame.
            if (language == 0) {
                base.drawTextureSizedFrame(textures[3], 7 - (pressScale[buttonPress[18]] / 2), 361 - (pressScale[buttonPress[18]] / 2), pressScale[buttonPress[18]] + 282, pressScale[buttonPress[18]] + 197, 6);
            } else if (language == 1) {
                base.drawTextureSizedFrame(textures[3], 7 - (pressScale[buttonPress[18]] / 2), 344 - (pressScale[buttonPress[18]] / 2), pressScale[buttonPress[18]] + 282, pressScale[buttonPress[18]] + 197, 6);
            }
            // bonusTimer[chapter] is capped and split into H:MM:SS just like the event timer, but
            // centred round x 141 instead of 138.
            int buf3 = bonusTimer[chapter];
            if (buf3 >= 35999) {
                buf3 = 35999;
            }
            int textY = 0;
            if (language == 0) {
                textY = 449;
            } else if (language == 1) {
                textY = 438;
            }
            int offset = 0;
            for (int i4 = 0; i4 < 2; i4++) {
                int width = 0;
                if (i4 == 0) {
                    base.setColor(0, 0, 0);
                    offset = 2;
                } else if (i4 == 1) {
                    base.setColor(255, 255, 255);
                    offset = 0;
                }
                if (language == 0) {
                    width = 0 + Texture.getTextWidth(timerStrings[27], 24);
                } else if (language == 1) {
                    width = 0 + Texture.getTextWidth(timerStrings[27], 16);
                }
                if (language == 0) {
                    width += 5;
                } else if (language == 1) {
                    width += 15;
                }
                int startX = 141 - (width + Texture.getTextWidth(timerStrings[buf3 / 60 / 60 % 10 + 17], 24)
                        + Texture.getTextWidth(timerStrings[16], 24)
                        + Texture.getTextWidth(timerStrings[buf3 / 60 / 10 % 6 + 17], 24)
                        + Texture.getTextWidth(timerStrings[buf3 / 60 % 10 + 17], 24)
                        + Texture.getTextWidth(timerStrings[16], 24)
                        + Texture.getTextWidth(timerStrings[buf3 / 10 % 6 + 17], 24)
                        + Texture.getTextWidth(timerStrings[buf3 % 10 + 17], 24)) / 2;
                if (language == 0) {
                    base.drawTextureAnchored(textTextures[52], 7 + offset + 0 + startX, textY + offset, 0);
                } else if (language == 1) {
                    base.drawTextureAnchored(textTextures[52], 7 + offset + 0 + startX + 20, textY + offset - 16, 0);
                }
                int newwidth;
                if (language == 0) {
                    newwidth = Texture.getTextWidth(timerStrings[27], 24) + 0;
                } else if (language == 1) {
                    newwidth = Texture.getTextWidth(timerStrings[27], 16) + 0;
                } else {
                    newwidth = 0;
                }
                if (language == 0) {
                    newwidth += 5;
                } else if (language == 1) {
                    newwidth += 15;
                }
                if (language == 0) {
                    base.drawTextureAnchored(textTextures[buf3 / 60 / 60 % 10 + 42], 7 + offset + newwidth + startX, textY + offset, 0);
                    newwidth += Texture.getTextWidth(timerStrings[buf3 / 60 / 60 % 10 + 17], 24);
                    base.drawTextureAnchored(textTextures[41], 7 + offset + newwidth + startX, textY + offset, 0);
                    newwidth += Texture.getTextWidth(timerStrings[16], 24);
                    base.drawTextureAnchored(textTextures[buf3 / 60 / 10 % 6 + 42], 7 + offset + newwidth + startX, textY + offset, 0);
                    newwidth += Texture.getTextWidth(timerStrings[buf3 / 60 / 10 % 6 + 17], 24);
                    base.drawTextureAnchored(textTextures[buf3 / 60 % 10 + 42], 7 + offset + newwidth + startX, textY + offset, 0);
                    newwidth += Texture.getTextWidth(timerStrings[buf3 / 60 % 10 + 17], 24);
                    base.drawTextureAnchored(textTextures[41], 7 + offset + newwidth + startX, textY + offset, 0);
                    newwidth += Texture.getTextWidth(timerStrings[16], 24);
                    base.drawTextureAnchored(textTextures[buf3 / 10 % 6 + 42], 7 + offset + newwidth + startX, textY + offset, 0);
                    newwidth += Texture.getTextWidth(timerStrings[buf3 / 10 % 6 + 17], 24);
                    base.drawTextureAnchored(textTextures[buf3 % 10 + 42], startX + (7 + offset + newwidth), textY + offset, 0);
                    newwidth += Texture.getTextWidth(timerStrings[buf3 % 10 + 17], 24);
                } else if (language == 1) {
                    base.drawTextureAnchored(textTextures[buf3 / 60 / 60 % 10 + 42], 7 + offset + newwidth + startX - 20, textY + offset, 0);
                    newwidth += Texture.getTextWidth(timerStrings[buf3 / 60 / 60 % 10 + 17], 24);
                    base.drawTextureAnchored(textTextures[41], 7 + offset + newwidth + startX - 20, textY + offset, 0);
                    newwidth += Texture.getTextWidth(timerStrings[16], 24);
                    base.drawTextureAnchored(textTextures[buf3 / 60 / 10 % 6 + 42], 7 + offset + newwidth + startX - 20, textY + offset, 0);
                    newwidth += Texture.getTextWidth(timerStrings[buf3 / 60 / 10 % 6 + 17], 24);
                    base.drawTextureAnchored(textTextures[buf3 / 60 % 10 + 42], 7 + offset + newwidth + startX - 20, textY + offset, 0);
                    newwidth += Texture.getTextWidth(timerStrings[buf3 / 60 % 10 + 17], 24);
                    base.drawTextureAnchored(textTextures[41], 7 + offset + newwidth + startX - 20, textY + offset, 0);
                    newwidth += Texture.getTextWidth(timerStrings[16], 24);
                    base.drawTextureAnchored(textTextures[buf3 / 10 % 6 + 42], 7 + offset + newwidth + startX - 20, textY + offset, 0);
                    newwidth += Texture.getTextWidth(timerStrings[buf3 / 10 % 6 + 17], 24);
                    base.drawTextureAnchored(textTextures[buf3 % 10 + 42], startX + (7 + offset + newwidth) - 20, textY + offset, 0);
                    newwidth += Texture.getTextWidth(timerStrings[buf3 % 10 + 17], 24);
                }
                // The bonus stage name is centred round x 141, 28 pixels below the timer row.
                // Language 1 reads names 49 entries further on, the same offset resetStage uses to
                // build stageNameTextures, which is indexed by the order position
                // bonusStage[chapter].
                int horizontallen = 0;
                if (language == 0) {
                    horizontallen = Texture.getTextWidth(stageNames[stageOrder[bonusStage[chapter]]], 24);
                } else if (language == 1) {
                    horizontallen = Texture.getTextWidth(stageNames[stageOrder[bonusStage[chapter]] + 49], 24);
                }
                int nameX = 141 - horizontallen / 2;
                base.drawTextureAt(stageNameTextures[bonusStage[chapter]], nameX + (0 + (7 + offset)), textY + offset + 28);
            }
        }
    }
    base.setTint(255, 255, 255);
    // Stage cards: card dx3 shows order position dx3 - 2, since resetStage sets listRange[0] to 2,
    // and only the six cards from selection[0] - 2 to selection[0] + 3 are drawn.
    for (int dx3 = 2; dx3 < listRange[0] + listRange[1]; dx3++) {
        float dxf;
        // dxf closes the gaps left by shrunken cards: the centred card moves by how much it has
        // shrunk from 243, the next card by its own shrink, and farther cards add half of each
        // inner neighbour's shrink. At rest the centred card is 243 wide and its neighbours 194,
        // so dxf is 0 for it, +49 and -49 beside it, and +73.5 and -73.5 one further.
        if (selection[0] == dx3) {
            dxf = -(243 - cardSize[dx3][0]);
        } else if (selection[0] + 1 == dx3) {
            dxf = (float) (243 - cardSize[dx3][0]);
        } else if (selection[0] + 2 == dx3) {
            dxf = ((float) (243 - cardSize[dx3][0])) + (((float) (243 - cardSize[dx3 - 1][0])) / 2.0f);
        } else if (selection[0] + 3 == dx3) {
            dxf = (((float) (243 - cardSize[dx3][0])) + (((float) (243 - cardSize[dx3 - 1][0])) / 2.0f)) + (((float) (243 - cardSize[dx3 - 2][0])) / 2.0f);
        } else if (selection[0] - 1 == dx3) {
            dxf = -(((float) (243 - cardSize[dx3][0])) + (((float) (243 - cardSize[dx3 + 1][0])) / 2.0f));
        } else if (selection[0] - 2 == dx3) {
            dxf = -(((float) (243 - cardSize[dx3][0])) + (((float) (243 - cardSize[dx3 + 1][0])) / 2.0f));
        } else {
            continue;
        }
        // Alpha falls with size: width 243 gives 255, while 194 gives 194 * 100 / 243 = 79, 79 *
        // 255 / 100 = 201 and 255 - 54 * 2 = 147.
        base.setTintAlpha(255 - ((255 - ((((cardSize[dx3][0] * 100) / 243) * 255) / 100)) * 2));
        // The left edge centres card dx3 when scroll[0] equals -cardSpacing * dx3; with spacing
        // 200, card 5 is centred at scroll -1000.
        base.drawTextureFrame(textures[9], getScreenWidth() / 2.0f - cardSize[dx3][0] / 2.0f + cardSpacing * dx3 + scroll[0] + dxf, 66.0f, cardSize[dx3][0], cardSize[dx3][1], 0);
        // Parts of a card are laid out in a 243 by 81 design box and scaled by the card's current
        // width and height as percentages of it; the picture frame is the stage's stageOrder
        // entry.
        base.drawTextureFrame(textures[7], (getScreenWidth() / 2.0f - cardSize[dx3][0] / 2.0f + cardSpacing * dx3 + scroll[0] + dxf) + ((10.0f * ((cardSize[dx3][0] * 100) / 243.0f)) / 100.0f), 66.0f + ((19.0f * ((cardSize[dx3][1] * 100) / 81.0f)) / 100.0f), (224.0f * ((cardSize[dx3][0] * 100) / 243.0f)) / 100.0f, (45.0f * ((cardSize[dx3][1] * 100) / 81.0f)) / 100.0f, stageOrder[dx3 - 2]);
        // Alpha returns to 255 here, so only the card body and picture fade with distance while
        // the cost plate and digits stay opaque.
        base.setTintAlpha(255);
        base.drawTextureFrame(textures[9], (getScreenWidth() / 2.0f - cardSize[dx3][0] / 2.0f + cardSpacing * dx3 + scroll[0] + dxf) + ((37.0f * ((cardSize[dx3][0] * 100) / 243.0f)) / 100.0f), 66.0f + ((84.0f * ((cardSize[dx3][1] * 100) / 81.0f)) / 100.0f), (73.0f * ((cardSize[dx3][0] * 100) / 243.0f)) / 100.0f, (30.0f * ((cardSize[dx3][1] * 100) / 81.0f)) / 100.0f, 27);
        // The cost, stageCost plus chapterCostBonus, is drawn right to left from design x 182 in
        // 17-unit steps with frames digit + 29, then frame 28 one step left of the top digit; cost
        // 15 puts 5 at 182, 1 at 165 and frame 28 at 148.
        int buf2 = stageCost[dx3 - 2] + chapterCostBonus[chapter];
        int counter2 = 0;
        while (true) {
            base.drawTextureFrame(textures[9], (getScreenWidth() / 2.0f - cardSize[dx3][0] / 2.0f + cardSpacing * dx3 + scroll[0] + dxf) + (((182 - (counter2 * 17)) * ((cardSize[dx3][0] * 100) / 243.0f)) / 100.0f), 66.0f + ((84.0f * ((cardSize[dx3][1] * 100) / 81.0f)) / 100.0f), (18.0f * ((cardSize[dx3][0] * 100) / 243.0f)) / 100.0f, (27.0f * ((cardSize[dx3][1] * 100) / 81.0f)) / 100.0f, (buf2 % 10) + 29);
            buf2 /= 10;
            if (buf2 <= 0) {
                break;
            }
            counter2++;
        }
        base.drawTextureFrame(textures[9], (getScreenWidth() / 2.0f - cardSize[dx3][0] / 2.0f + cardSpacing * dx3 + scroll[0] + dxf) + (((182 - ((counter2 + 1) * 17)) * ((cardSize[dx3][0] * 100) / 243.0f)) / 100.0f), 66.0f + ((84.0f * ((cardSize[dx3][1] * 100) / 81.0f)) / 100.0f), (18.0f * ((cardSize[dx3][0] * 100) / 243.0f)) / 100.0f, (27.0f * ((cardSize[dx3][1] * 100) / 81.0f)) / 100.0f, 28);
        // The clear count appears only under the selected card, only once it has been cleared and
        // only while no drag runs (stateFlags[9]); its digits use frames digit + 14 from design x
        // 148, or 182 in language 1.
        if (!stateFlags[2] && launchPhase == 0) {
            int treasure = stageClearCount[chapter][dx3 - 2];
            if (dx3 - 2 == selection[2] && !stateFlags[9] && treasure >= 1) {
                if (language == 0) {
                    base.drawTextureFrame(textures[9], (getScreenWidth() / 2.0f - cardSize[dx3][0] / 2.0f + cardSpacing * dx3 + scroll[0] + dxf) + ((42.0f * ((cardSize[dx3][0] * 100) / 243.0f)) / 100.0f), 66.0f + ((116.0f * ((cardSize[dx3][1] * 100) / 81.0f)) / 100.0f), (64.0f * ((cardSize[dx3][0] * 100) / 243.0f)) / 100.0f, (29.0f * ((cardSize[dx3][1] * 100) / 81.0f)) / 100.0f, 12);
                    base.drawTextureFrame(textures[9], (getScreenWidth() / 2.0f - cardSize[dx3][0] / 2.0f + cardSpacing * dx3 + scroll[0] + dxf) + ((168.0f * ((cardSize[dx3][0] * 100) / 243.0f)) / 100.0f), 66.0f + ((116.0f * ((cardSize[dx3][1] * 100) / 81.0f)) / 100.0f), (28.0f * ((cardSize[dx3][0] * 100) / 243.0f)) / 100.0f, (29.0f * ((cardSize[dx3][1] * 100) / 81.0f)) / 100.0f, 13);
                    int buf22 = treasure;
                    int counter22 = 0;
                    while (true) {
                        base.drawTextureFrame(textures[9], (getScreenWidth() / 2.0f - cardSize[dx3][0] / 2.0f + cardSpacing * dx3 + scroll[0] + dxf) + (((148 - (counter22 * 17)) * ((cardSize[dx3][0] * 100) / 243.0f)) / 100.0f), 66.0f + ((116.0f * ((cardSize[dx3][1] * 100) / 81.0f)) / 100.0f), (18.0f * ((cardSize[dx3][0] * 100) / 243.0f)) / 100.0f, (27.0f * ((cardSize[dx3][1] * 100) / 81.0f)) / 100.0f, (buf22 % 10) + 14);
                        buf22 /= 10;
                        if (buf22 <= 0) {
                            break;
                        }
                        counter22++;
                    }
                } else if (language == 1) {
                    base.drawTextureFrame(textures[9], (getScreenWidth() / 2.0f - cardSize[dx3][0] / 2.0f + cardSpacing * dx3 + scroll[0] + dxf) + ((45.0f * ((cardSize[dx3][0] * 100) / 243.0f)) / 100.0f), 66.0f + ((116.0f * ((cardSize[dx3][1] * 100) / 81.0f)) / 100.0f), (64.0f * ((cardSize[dx3][0] * 100) / 243.0f)) / 100.0f, (29.0f * ((cardSize[dx3][1] * 100) / 81.0f)) / 100.0f, 12);
                    base.drawTextureFrame(textures[9], (getScreenWidth() / 2.0f - cardSize[dx3][0] / 2.0f + cardSpacing * dx3 + scroll[0] + dxf) + ((168.0f * ((cardSize[dx3][0] * 100) / 243.0f)) / 100.0f), 66.0f + ((116.0f * ((cardSize[dx3][1] * 100) / 81.0f)) / 100.0f), (28.0f * ((cardSize[dx3][0] * 100) / 243.0f)) / 100.0f, (29.0f * ((cardSize[dx3][1] * 100) / 81.0f)) / 100.0f, 13);
                    int buf23 = treasure;
                    int counter23 = 0;
                    while (true) {
                        base.drawTextureFrame(textures[9], (getScreenWidth() / 2.0f - cardSize[dx3][0] / 2.0f + cardSpacing * dx3 + scroll[0] + dxf) + (((182 - (counter23 * 17)) * ((cardSize[dx3][0] * 100) / 243.0f)) / 100.0f), 66.0f + ((116.0f * ((cardSize[dx3][1] * 100) / 81.0f)) / 100.0f), (18.0f * ((cardSize[dx3][0] * 100) / 243.0f)) / 100.0f, (27.0f * ((cardSize[dx3][1] * 100) / 81.0f)) / 100.0f, (buf23 % 10) + 14);
                        buf23 /= 10;
                        if (buf23 <= 0) {
                            break;
                        }
                        counter23++;
                    }
                }
            }
        }
    }
    // A second pass over the same six cards draws crowns and badges after every card, so no
    // neighbouring card drawn later in the first pass covers them; dxf2 repeats the first pass's
    // offsets.
    for (int dx4 = 2; dx4 < listRange[0] + listRange[1]; dx4++) {
        float dxf2;
        if (selection[0] == dx4) {
            dxf2 = -(243 - cardSize[dx4][0]);
        } else if (selection[0] + 1 == dx4) {
            dxf2 = (float) (243 - cardSize[dx4][0]);
        } else if (selection[0] + 2 == dx4) {
            dxf2 = (float) (243 - cardSize[dx4][0]);
            dxf2 += ((float) (243 - cardSize[dx4 - 1][0])) / 2.0f;
        } else if (selection[0] + 3 == dx4) {
            dxf2 = ((float) (243 - cardSize[dx4][0])) + (((float) (243 - cardSize[dx4 - 1][0])) / 2.0f);
            dxf2 += ((float) (243 - cardSize[dx4 - 2][0])) / 2.0f;
        } else if (selection[0] - 1 == dx4) {
            dxf2 = -(((float) (243 - cardSize[dx4][0])) + (((float) (243 - cardSize[dx4 + 1][0])) / 2.0f));
        } else if (selection[0] - 2 == dx4) {
            dxf2 = -(((float) (243 - cardSize[dx4][0])) + (((float) (243 - cardSize[dx4 + 1][0])) / 2.0f));
        } else {
            continue;
        }
        // Crowns appear once stageProgress[0] reaches 7; stageCrown values 1 to 3 pick frames 7 to
        // 9 at design (203, -9), reaching above the card's top edge, and any other value draws
        // none.
        if (stageProgress[0] >= 7) {
            if (stageCrown[chapter][stageOrder[dx4 - 2]] == 1) {
                base.drawTextureFrame(textures[9], (getScreenWidth() / 2.0f - cardSize[dx4][0] / 2.0f + cardSpacing * dx4 + scroll[0] + dxf2) + ((203.0f * ((cardSize[dx4][0] * 100) / 243.0f)) / 100.0f), 66.0f + ((-9.0f * ((cardSize[dx4][1] * 100) / 81.0f)) / 100.0f), (47.0f * ((cardSize[dx4][0] * 100) / 243.0f)) / 100.0f, (47.0f * ((cardSize[dx4][1] * 100) / 81.0f)) / 100.0f, 7);
            } else if (stageCrown[chapter][stageOrder[dx4 - 2]] == 2) {
                base.drawTextureFrame(textures[9], (getScreenWidth() / 2.0f - cardSize[dx4][0] / 2.0f + cardSpacing * dx4 + scroll[0] + dxf2) + ((203.0f * ((cardSize[dx4][0] * 100) / 243.0f)) / 100.0f), 66.0f + ((-9.0f * ((cardSize[dx4][1] * 100) / 81.0f)) / 100.0f), (47.0f * ((cardSize[dx4][0] * 100) / 243.0f)) / 100.0f, (47.0f * ((cardSize[dx4][1] * 100) / 81.0f)) / 100.0f, 8);
            } else if (stageCrown[chapter][stageOrder[dx4 - 2]] == 3) {
                base.drawTextureFrame(textures[9], (getScreenWidth() / 2.0f - cardSize[dx4][0] / 2.0f + cardSpacing * dx4 + scroll[0] + dxf2) + ((203.0f * ((cardSize[dx4][0] * 100) / 243.0f)) / 100.0f), 66.0f + ((-9.0f * ((cardSize[dx4][1] * 100) / 81.0f)) / 100.0f), (47.0f * ((cardSize[dx4][0] * 100) / 243.0f)) / 100.0f, (47.0f * ((cardSize[dx4][1] * 100) / 81.0f)) / 100.0f, 9);
            }
        }
        base.setTintAlpha(255);
        base.setTintAlpha(255);
        // The badge goes only on the selected card: for the event on whichever card is selected,
        // for the bonus only when that card's stage is the bonus stage.
        if (!stateFlags[2] && launchPhase == 0 && dx4 - 2 == selection[2] && !stateFlags[9]) {
            if (eventState == 2 && storyProgress >= 2 && stageProgress[0] >= 48) {
                if (!stateFlags[2] && launchPhase == 0 && dx4 - 2 == selection[2] && !stateFlags[9]) {
                    base.drawTextureFrame(textures[3], (getScreenWidth() / 2.0f - cardSize[dx4][0] / 2.0f + cardSpacing * dx4 + scroll[0] + dxf2) + ((200.0f * ((cardSize[dx4][0] * 100) / 243.0f)) / 100.0f), 66.0f + ((67.0f * ((cardSize[dx4][1] * 100) / 81.0f)) / 100.0f), (113.0f * ((cardSize[dx4][0] * 100) / 243.0f)) / 100.0f, (97.0f * ((cardSize[dx4][1] * 100) / 81.0f)) / 100.0f, 7);
                }
            } else if (bonusState[chapter] >= 2 && bonusNotice[chapter] >= 2 && stageProgress[chapter] >= 25 && storyProgress >= 1 && stageOrder[dx4 - 2] == stageOrder[bonusStage[chapter]]) {
                base.drawTextureFrame(textures[3], (getScreenWidth() / 2.0f - cardSize[dx4][0] / 2.0f + cardSpacing * dx4 + scroll[0] + dxf2) + ((200.0f * ((cardSize[dx4][0] * 100) / 243.0f)) / 100.0f), 66.0f + ((67.0f * ((cardSize[dx4][1] * 100) / 81.0f)) / 100.0f), (113.0f * ((cardSize[dx4][0] * 100) / 243.0f)) / 100.0f, (97.0f * ((cardSize[dx4][1] * 100) / 81.0f)) / 100.0f, 7);
            }
        }
    }
    // Side arrows at half alpha, hidden once a stage is chosen: the left one when a card precedes
    // the selection, the right one while selection[2] is at most listRange[1] - 2. Both bob 10
    // pixels by sin(animCounter[3] * 30 degrees), a 12-frame cycle.
    base.setTintAlpha(127);
    if (!stageChosen) {
        if (selection[2] >= 1) {
            base.drawTextureFlipped(textures[10], (int) (49.0f + (10.0f * MathUtil.sinDegrees((float) (animCounter[3] * 30)))), 58, 0);
        }
        if (selection[2] <= listRange[1] - 2) {
            base.setFlipMode(1);
            base.drawTextureFlipped(textures[10], ((int) (849.0f - (10.0f * MathUtil.sinDegrees((float) (animCounter[3] * 30))))) + offsetX, 58, 0);
        }
    }
    base.setFlipMode(0);
    base.setTintAlpha(255);
    // The item bar shows once slotUnlockA is at least 1 and until a stage is chosen; the
    // keep-items toggle uses frames 10 and 13 when keepItems is off and 9 and 12 when on.
    if (slotUnlockA >= 1 && !stageChosen) {
        if (!keepItems) {
            base.drawTextureSizedFrame(textures[3], offsetX + 881 - (pressScale[itemPress[10]] / 2), 503 - (pressScale[itemPress[10]] / 2), pressScale[itemPress[10]] + 52, pressScale[itemPress[10]] + 52, 10);
            base.setTintAlpha(63);
            base.drawTextureSizedFrame(textures[3], offsetX + 857, 559, 100, 22, 11);
            base.setTintAlpha(255);
            base.drawTextureSizedFrame(textures[3], offsetX + 857, 559, 100, 22, 13);
        } else {
            base.drawTextureSizedFrame(textures[3], offsetX + 881 - (pressScale[itemPress[10]] / 2), 503 - (pressScale[itemPress[10]] / 2), pressScale[itemPress[10]] + 52, pressScale[itemPress[10]] + 52, 9);
            base.setTintAlpha(63);
            base.drawTextureSizedFrame(textures[3], offsetX + 857, 559, 100, 22, 11);
            base.setTintAlpha(255);
            base.drawTextureSizedFrame(textures[3], offsetX + 857, 559, 100, 22, 12);
        }
        // Each of six slots uses frame i6 + 56, or i6 + 50 when selected, and grows with its own
        // itemPress counter; a strip at alpha 63 lies under each count.
        for (int i6 = 0; i6 < 6; i6++) {
            if (!itemSelected[i6]) {
                base.drawTextureSizedFrame(textures[7], offsetX + ((i6 * 88) + 340) - (pressScale[itemPress[i6]] / 2), 500 - (pressScale[itemPress[i6]] / 2), pressScale[itemPress[i6]] + 58, pressScale[itemPress[i6]] + 58, i6 + 56);
            } else {
                base.drawTextureSizedFrame(textures[7], offsetX + ((i6 * 88) + 340) - (pressScale[itemPress[i6]] / 2), 500 - (pressScale[itemPress[i6]] / 2), pressScale[itemPress[i6]] + 58, pressScale[itemPress[i6]] + 58, i6 + 50);
            }
            base.setTintAlpha(63);
            base.drawTextureSizedFrame(textures[7], offsetX + ((i6 * 88) + 329), 559, 80, 22, 63);
            base.setTintAlpha(255);
            // counter3 drops by one per digit beyond the first while buf4 climbs to the next power
            // of ten above buf, keeping the prefix glyph 102 and the digits centred on the slot.
            // For buf 123, buf4 ends at 1000 and counter3 at -1: glyph 102 at offset -18, then 1,
            // 2, 3 at -6, 6 and 18.
            int counter3 = 1;
            int buf4 = 10;
            int buf;
            // A selected slot shows itemCount - 1, an unselected one the full count.
            if (!itemSelected[i6]) {
                buf = itemCount[i6];
            } else {
                buf = itemCount[i6] - 1;
            }
            while (buf4 <= buf) {
                buf4 *= 10;
                counter3--;
            }
            base.drawTextureFlipped(textures[13], (((i6 * 88) + 369) + ((counter3 - 2) * 6)) - 7 + offsetX, 561, 102);
            // divisor walks down from the top place value, so digits come out most significant
            // first, 12 pixels apart, with frame digit + 57.
            for (int divisor = buf4 / 10; divisor >= 1; divisor /= 10) {
                base.drawTextureFlipped(textures[13], (((i6 * 88) + 369) + (counter3 * 6)) - 7 + offsetX, 561, (buf / divisor) % 10 + 57);
                counter3 += 2;
            }
        }
    }
    // Info panel: when no item info is held and infoTimer[0] has run out, a panel with messages[1]
    // in red shows only while infoDelay is positive; otherwise the held item's panel is drawn.
    if (slotUnlockA >= 1) {
        if (!showingItemInfo && infoTimer[0] < 1) {
            if (infoDelay >= 1) {
                base.setColorArgb(255, 255, 255, 216);
                base.drawQuadShort(offsetX + 242, 323, 710, 159);
                base.setTintAlpha(216);
                base.drawTextureFlipped(textures[7], ((selectedItem * 88) + 353) + offsetX, 482, 65);
                base.setTintAlpha(255);
                base.setColor(255, 255, 255);
                base.setColor(255, 0, 0);
                // Lines stop at the first entry equal to the full-width at-sign marker or at the
                // end of the array; line i sits at y 334 + 36 * i.
                for (int i7 = 0; i7 < lengthOf(messages[1]) && !StringUtil.equals(messages[1][i7], "＠"); i7++) {
                    base.drawTextureAnchored(textTextures[i7 + 10], offsetX + 597, i7 * 36 + 421 - 108 + 21, 1);
                }
            }
        } else {
            // A red warning strip above the panel: messages[15] for item 1 while storyProgress is
            // 0, matching updateStage, which refuses to select item 1 then; messages[1] for an
            // item whose count is 0 or less.
            if (selectedItem != 6 && selectedItem == 1 && storyProgress == 0) {
                base.setColorArgb(0, 0, 0, 216);
                base.fillRect(242.0f + offsetX, 281.0f, 710.0f, 42.0f);
                base.setColor(255, 0, 0);
                for (int i9 = 0; i9 < lengthOf(messages[15]) && !StringUtil.equals(messages[15][i9], "＠"); i9++) {
                    base.drawTextureAnchored(textTextures[i9 + 20], offsetX + 597, 287, 1);
                }
            } else if (selectedItem != 6 && itemCount[selectedItem] <= 0) {
                base.setColorArgb(0, 0, 0, 216);
                base.fillRect(242.0f + offsetX, 281.0f, 710.0f, 42.0f);
                base.setColor(255, 0, 0);
                for (int i10 = 0; i10 < lengthOf(messages[1]) && !StringUtil.equals(messages[1][i10], "＠"); i10++) {
                    base.drawTextureAnchored(textTextures[i10 + 10], offsetX + 597, 287, 1);
                }
            }
            // The panel's pointer (frame 65) sits under the held slot at 353 + 88 * selectedItem,
            // or under the toggle at 892 when selectedItem is 6.
            base.setColorArgb(255, 255, 255, 216);
            base.fillRect(242.0f + offsetX, 323.0f, 710.0f, 159.0f);
            base.setTintAlpha(216);
            if (selectedItem != 6) {
                base.drawTextureFlipped(textures[7], ((selectedItem * 88) + 353) + offsetX, 482, 65);
            } else {
                base.drawTextureFlipped(textures[7], offsetX + 892, 482, 65);
            }
            base.setTintAlpha(255);
            base.setColor(0, 0, 0);
            if (selectedItem != 6) {
                for (int i11 = 0; i11 < 4; i11++) {
                    if (i11 == 0) {
                        base.drawTextureAnchored(textTextures[i11], offsetX + 597, i11 * 36 + 421 - 108 + 21, 1);
                    } else if (!StringUtil.equals(itemDescriptions[selectedItem][i11 - 1], "＠")) {
                        base.drawTextureAnchored(textTextures[i11], offsetX + 597, i11 * 36 + 421 - 108 + 21, 1);
                    }
                }
            } else {
                // For the toggle, messages[19] supplies up to four lines, stopping at the marker.
                for (int i12 = 0; i12 < 4 && !StringUtil.equals(messages[19][i12], "＠"); i12++) {
                    base.drawTextureAnchored(textTextures[i12], offsetX + 597, i12 * 36 + 421 - 108 + 21, 1);
                }
            }
        }
    }
    // Curtain halves 572 pixels wide meet at the centre when curtainOffset is 0; each moves
    // outward by curtainOffset, so half the screen width puts both just off screen and the full
    // width that resetStage may set keeps them there.
    base.drawTextureSizedFrame(frameTextures[0], getScreenWidth() / 2 - 572 - curtainOffset, 0, 572, 637, 0);
    base.drawTextureSizedFrame(frameTextures[0], curtainOffset + (getScreenWidth() / 2), 0, 572, 637, 1);
    // px is the y of the large sprite during the launch slide: animMode[0] picks riseCurve (0) or
    // fallCurve (1), indexed by animCounter[0].
    int px = 0;
    if (launchPhase == 0) {
        if (animMode[0] == 0) {
            px = riseCurve[animCounter[0]];
        } else if (animMode[0] == 1) {
            px = fallCurve[animCounter[0]];
        } else {
            int mode = animMode[0];
        }
    }
    // Final animation: the large sprite dips from y 312 to 308 on two counts out of every four (2
    // and 3, 6 and 7, and so on), through count 19 in language 0 and 15 in language 1.
    if (launchPhase == 1) {
        int py = 312;
        if (language == 0) {
            if (animCounter[0] == 2 || animCounter[0] == 3 || animCounter[0] == 6 || animCounter[0] == 7 || animCounter[0] == 10 || animCounter[0] == 11 || animCounter[0] == 14 || animCounter[0] == 15 || animCounter[0] == 18 || animCounter[0] == 19) {
                py = 308;
            }
        } else if (language == 1 && (animCounter[0] == 2 || animCounter[0] == 3 || animCounter[0] == 6 || animCounter[0] == 7 || animCounter[0] == 10 || animCounter[0] == 11 || animCounter[0] == 14 || animCounter[0] == 15)) {
            py = 308;
        }
        base.drawTextureSizedFrame(textures[1], offsetX + 659, py, 355, 355, 0);
        // From count 2, every four counts a new glyph of textures[12] appears. In language 0 each
        // shrinks 504, 378, 252, 126 pixels while x and y grow by 63 a step, keeping its centre at
        // (offsetX / 2 + 224, 251) for glyph 0 and 128 further right for each later glyph; from
        // the fourth count it holds at 126.
        if (animCounter[0] >= 2) {
            if (language == 0) {
                if (animCounter[0] - 2 == 0) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) - 28, -1, 504, 504, 0);
                } else if (animCounter[0] - 2 == 1) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) + 35, 62, 378, 378, 0);
                } else if (animCounter[0] - 2 == 2) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) + 98, 125, 252, 252, 0);
                } else if (animCounter[0] - 2 >= 3) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) + 161, 188, 126, 126, 0);
                }
            } else if (language == 1) {
                if (animCounter[0] - 2 == 0) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) - 244, -1, 980, 504, 0);
                } else if (animCounter[0] - 2 == 1) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) - 122, 62, 735, 378, 0);
                } else if (animCounter[0] - 2 == 2) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) + 1, 125, 490, 252, 0);
                } else if (animCounter[0] - 2 >= 3) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) + 123, 188, 245, 126, 0);
                }
            }
        }
        if (animCounter[0] >= 6) {
            if (language == 0) {
                if (animCounter[0] - 6 == 0) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) + 100, -1, 504, 504, 1);
                } else if (animCounter[0] - 6 == 1) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) + 163, 62, 378, 378, 1);
                } else if (animCounter[0] - 6 == 2) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) + 226, 125, 252, 252, 1);
                } else if (animCounter[0] - 6 >= 3) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) + 289, 188, 126, 126, 1);
                }
            } else if (language == 1) {
                if (animCounter[0] - 6 == 0) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) - 191, -1, 1500, 504, 1);
                } else if (animCounter[0] - 6 == 1) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) - 4, 62, 1125, 378, 1);
                } else if (animCounter[0] - 6 == 2) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) + 184, 125, 750, 252, 1);
                } else if (animCounter[0] - 6 >= 3) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) + 371, 188, 375, 126, 1);
                }
            }
        }
        if (animCounter[0] >= 10) {
            if (language == 0) {
                if (animCounter[0] - 10 == 0) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) + 228, -1, 504, 504, 2);
                } else if (animCounter[0] - 10 == 1) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) + 291, 62, 378, 378, 2);
                } else if (animCounter[0] - 10 == 2) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) + 354, 125, 252, 252, 2);
                } else if (animCounter[0] - 10 >= 3) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) + 417, 188, 126, 126, 2);
                }
            } else if (language == 1) {
                if (animCounter[0] - 10 == 0) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) + 683, -1, 176, 504, 2);
                } else if (animCounter[0] - 10 == 1) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) + 705, 62, 132, 378, 2);
                } else if (animCounter[0] - 10 == 2) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) + 727, 125, 88, 252, 2);
                } else if (animCounter[0] - 10 >= 3) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) + 749, 188, 44, 126, 2);
                }
            }
        }
        if (animCounter[0] >= 14) {
            if (language == 0) {
                if (animCounter[0] - 14 == 0) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) + 356, -1, 504, 504, 3);
                } else if (animCounter[0] - 14 == 1) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) + 419, 62, 378, 378, 3);
                } else if (animCounter[0] - 14 == 2) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) + 482, 125, 252, 252, 3);
                } else if (animCounter[0] - 14 >= 3) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) + 545, 188, 126, 126, 3);
                }
            } else if (language == 1) {
                if (animCounter[0] - 14 == 0) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) + 727, -1, 176, 504, 3);
                } else if (animCounter[0] - 14 == 1) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) + 749, 62, 132, 378, 3);
                } else if (animCounter[0] - 14 == 2) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) + 771, 125, 88, 252, 3);
                } else if (animCounter[0] - 14 >= 3) {
                    base.drawTextureSizedFrame(textures[12], (offsetX / 2) + 793, 188, 44, 126, 3);
                }
            }
        }
        // Only language 0 has a fifth glyph, so language 1 shows four.
        if (animCounter[0] >= 18 && language == 0) {
            if (animCounter[0] - 18 == 0) {
                base.drawTextureSizedFrame(textures[12], (offsetX / 2) + 484, -1, 504, 504, 4);
            } else if (animCounter[0] - 18 == 1) {
                base.drawTextureSizedFrame(textures[12], (offsetX / 2) + 547, 62, 378, 378, 4);
            } else if (animCounter[0] - 18 == 2) {
                base.drawTextureSizedFrame(textures[12], (offsetX / 2) + 610, 125, 252, 252, 4);
            } else if (animCounter[0] - 18 >= 3) {
                base.drawTextureSizedFrame(textures[12], (offsetX / 2) + 673, 188, 126, 126, 4);
            }
        }
    } else {
        // Outside the final animation the large sprite is drawn at px only while the launch slide
        // runs.
        if (stateFlags[2]) {
            base.drawTextureSizedFrame(textures[1], offsetX + 659, px, 355, 355, 0);
        }
        // In mapMode 1 or more the sprite is drawn at its curve position every frame, with frame 2
        // over its upper part when animCounter[1] is 1, 2, 4 or 5.
        if (mapMode >= 1) {
            int px2 = 0;
            if (animMode[0] == 0) {
                px2 = riseCurve[animCounter[0]];
            } else if (animMode[0] == 1) {
                px2 = fallCurve[animCounter[0]];
            } else {
                int mode = animMode[0];
            }
            base.drawTextureSizedFrame(textures[1], offsetX + 659, px2, 355, 355, 0);
            if (animCounter[1] == 1 || animCounter[1] == 2 || animCounter[1] == 4 || animCounter[1] == 5) {
                base.drawTextureSizedFrame(textures[1], offsetX + 659, px2, 355, 191, 2);
            }
        }
    }
    // Frame 10 strips fill just above and below the screen at y -42 and 638, then bar frame 0 at
    // the top and the same frame mirrored vertically with flip mode 2 at y 585 for the bottom.
    base.drawTextureSizedFrame(textures[2], 0, -42, getScreenWidth(), 44, 10);
    base.drawTextureSizedFrame(textures[2], 0, 638, getScreenWidth(), 44, 10);
    base.drawTextureSizedFrame(textures[2], 0, 0, getScreenWidth(), 55, 0);
    base.setFlipMode(2);
    base.drawTextureSizedFrame(textures[2], 0, 585, getScreenWidth(), 55, 0);
    base.setFlipMode(0);
    // titleSlide values move the title sprites left and hide them at 297 or more; updateStage
    // doubles or halves them during transitions, and scroll[2] slides the titles and bar contents
    // out during launch.
    if (titleSlide[0] < 297) {
        if (stageType == 0) {
            base.drawTextureFlipped(textures[2], (8 - titleSlide[0]) - scroll[2], 3, 1);
        } else if (stageType == 1) {
            base.drawTextureFlipped(textures[2], (8 - titleSlide[0]) - scroll[2], 3, 8);
        }
    }
    if (titleSlide[1] < 297) {
        base.drawTextureFlipped(textures[2], (8 - titleSlide[1]) - scroll[2], 3, 6);
    }
    // The back button follows its rect from resetStage, and slideY[0] pushes it down during
    // launch.
    base.drawTextureSizedFrame(textures[0], buttonRects[5][0] - (pressScale[buttonPress[5]] / 2), slideY[0] + (buttonRects[5][1] - (pressScale[buttonPress[5]] / 2)), pressScale[buttonPress[5]] + buttonRects[5][2], pressScale[buttonPress[5]] + buttonRects[5][3], 9);
    base.drawTextureSizedFrame(textures[0], (buttonRects[5][0] + 4) - (pressScale[buttonPress[5]] / 2), slideY[0] + ((buttonRects[5][1] + 17) - (pressScale[buttonPress[5]] / 2)), pressScale[buttonPress[5]] + 84, pressScale[buttonPress[5]] + 60, 3);
    // The back button's highlight (frames 12 and 13) shows only while updateStage has set
    // stateFlags[10] for a touch on it and no transition, launch, finish, stage choice or item
    // info is active.
    if (!stateFlags[0] && !stateFlags[1] && !stateFlags[2] && !stateFlags[13] && !finished && stateFlags[10] && !stageChosen && !showingItemInfo) {
        base.drawTextureSizedFrame(textures[0], 3, 540, 96, 96, (animCounter[3] % 4) / 2 + 12);
    }
    // Score digits are right-aligned at x 924 and step 29 pixels left; the do-while draws one
    // digit for 0. For 907: 7 at 924, 0 at 895, 9 at 866.
    base.drawTextureFlipped(textures[5], scroll[2] + 670 + offsetX, 0, 11);
    base.drawTextureFlipped(textures[5], scroll[2] + 570 + offsetX, 17, 10);
    int digits = this.score;
    int digitIndex = 0;
    do {
        base.drawTextureFlipped(textures[5], 924 - digitIndex * 29 + scroll[2] + offsetX, 6, digits % 10);
        digits /= 10;
        digitIndex++;
    } while (digits > 0);
    // Button 15, with badge frame 18 once slotUnlockA is at least 1, the same unlock updateStage
    // requires for its tap.
    base.drawTextureSizedFrame(textures[0], offsetX + (633 - (pressScale[buttonPress[15]] / 2) + scroll[2]), 8 - (pressScale[buttonPress[15]] / 2), pressScale[buttonPress[15]] + 62, pressScale[buttonPress[15]] + 36, 23);
    if (slotUnlockA >= 1) {
        base.drawTextureSizedFrame(textures[0], offsetX + (681 - (pressScale[buttonPress[15]] / 2) + scroll[2]), 23 - (pressScale[buttonPress[15]] / 2), pressScale[buttonPress[15]] + 27, pressScale[buttonPress[15]] + 26, 18);
    }
    base.setFlipMode(2);
    base.drawTextureFlipped(textures[5], scroll[2] + 670 + offsetX, 585, 11);
    base.setFlipMode(0);
    if (slotUnlockA >= 1) {
        // Button 13 and, from timerLevel 2, a clock of timeLeft as HH:MM read as seconds; clamping
        // to 60..359940 keeps it between 00:01 and 99:59. For 5430 the glyphs are 0, 1, 3, 0,
        // shown as 01:30, with frames digit + 57.
        base.drawTextureSizedFrame(textures[0], offsetX + (344 - (pressScale[buttonPress[13]] / 2) + scroll[2]), 590 - (pressScale[buttonPress[13]] / 2), pressScale[buttonPress[13]] + 247, pressScale[buttonPress[13]] + 48, 22);
        if (timerLevel >= 2) {
            base.drawTextureSizedFrame(textures[3], offsetX + (scroll[2] + 154), 574, 205, 65, 8);
            int buf5 = this.timeLeft;
            if (buf5 >= 359940) {
                buf5 = 359940;
            }
            if (buf5 <= 59) {
                buf5 = 60;
            }
            if (language == 0) {
                base.drawTextureFlipped(frameTextures[4], scroll[2] + 154 + offsetX + 70, 606, buf5 / 60 / 60 / 10 % 10 + 57);
                base.drawTextureFlipped(frameTextures[4], scroll[2] + 154 + offsetX + 84, 606, buf5 / 60 / 60 % 10 + 57);
                base.drawTextureFlipped(frameTextures[4], scroll[2] + 154 + offsetX + 135, 606, buf5 / 60 / 10 % 6 + 57);
                base.drawTextureFlipped(frameTextures[4], scroll[2] + 154 + offsetX + 149, 606, buf5 / 60 % 10 + 57);
            } else {
                base.drawTextureFlipped(frameTextures[4], scroll[2] + 154 + offsetX + 111, 606, buf5 / 60 / 60 / 10 % 10 + 57);
                base.drawTextureFlipped(frameTextures[4], scroll[2] + 154 + offsetX + 125, 606, buf5 / 60 / 60 % 10 + 57);
                base.drawTextureFlipped(frameTextures[4], scroll[2] + 154 + offsetX + 150, 606, buf5 / 60 / 10 % 6 + 57);
                base.drawTextureFlipped(frameTextures[4], scroll[2] + 154 + offsetX + 164, 606, buf5 / 60 % 10 + 57);
            }
        }
        // The notice texture blinks, four frames on and four off, only while slotUnlockA is
        // exactly 1.
        if (slotUnlockA == 1 && (animCounter[3] % 8) / 4 == 0) {
            base.drawTextureSizedFrame(this.noticeTexture, offsetX + (scroll[2] + 312), 550, 80, 80, 0);
        }
    }
    // Button 14, with badge 18 once slotUnlockB is at least 1, matching the unlock its tap needs.
    base.drawTextureSizedFrame(textures[0], offsetX + (688 - (pressScale[buttonPress[14]] / 2) + scroll[2]), 593 - (pressScale[buttonPress[14]] / 2), pressScale[buttonPress[14]] + 55, pressScale[buttonPress[14]] + 42, 21);
    if (slotUnlockB >= 1) {
        base.drawTextureSizedFrame(textures[0], offsetX + (733 - (pressScale[buttonPress[14]] / 2) + scroll[2]), 610 - (pressScale[buttonPress[14]] / 2), pressScale[buttonPress[14]] + 27, pressScale[buttonPress[14]] + 26, 18);
    }
    base.drawTextureFlipped(textures[0], scroll[2] + 610 + offsetX, 607, 24);
    // Coins use the same right-aligned layout as the score, at y 592.
    int buf6 = this.coins;
    int counter6 = 0;
    do {
        base.drawTextureFlipped(textures[5], 924 - counter6 * 29 + scroll[2] + offsetX, 592, buf6 % 10);
        buf6 /= 10;
        counter6++;
    } while (buf6 > 0);
}

 /**
  * Prepares the screen on entry: clears input and animation state, reloads textures and text,
  * places hit rectangles, then positions the card list and map either from progress (stageType 0)
  * or from the values updateStage saved when the screen was left through stateFlags[13] (any other
  * stageType). drawStage2 and updateStage read all of this, so it must run first.
  */
 void resetStage() {
    this.sceneLoaded = false;
    GameManager.getInstance().refresh();
    this.waitCounter = 10000;
    for (int i = 0; i < lengthOf(this.velocity); i++) {
        this.velocity[i] = 0;
    }
    for (int i2 = 0; i2 < lengthOf(this.hoverFlags); i2++) {
        this.hoverFlags[i2] = false;
    }
    // hoverFlags[6] starts set so updateStage does not play the settle sound 10 on the first
    // frame, when the list already rests on a card.
    this.hoverFlags[6] = true;
    // Every rect becomes -1000 first, so rects not reassigned below keep no position from an
    // earlier visit.
    for (int i3 = 0; i3 < lengthOf(this.buttonRects); i3++) {
        for (int j = 0; j < lengthOf(this.buttonRects[i3]); j++) {
            this.buttonRects[i3][j] = -1000;
        }
    }
    resetCommon();
    // Releases texture slots from 6 up to six short of the end; slots 6, 7 and 9 to 13 are loaded
    // again further down, while the first six and the last six slots are left alone.
    for (int i4 = 6; i4 < lengthOf(this.textures) - 6; i4++) {
        if (this.textures[i4].isLoaded()) {
            this.textures[i4].release();
        }
    }
    // All text textures are released, then rebuilt: messages[1] into slots from 10, the 13 timer
    // glyphs into slots 40 to 52, and the stage names.
    for (int i5 = 0; i5 < lengthOf(this.textTextures); i5++) {
        if (this.textTextures[i5].isLoaded()) {
            this.textTextures[i5].release();
        }
    }
    for (int i6 = 0; i6 < lengthOf(this.infoTimer); i6++) {
        this.infoTimer[i6] = 0;
    }
    for (int i7 = 0; i7 < lengthOf(this.messages[1]); i7++) {
        this.textTextures[i7 + 10].createText(this.messages[1][i7], "FONT_SYSTEM_BOLD", 30, 1);
    }
    // textTextures[40 + i] takes timerStrings[15 + i], which drawStage2 depends on: slot 41 is
    // timerStrings[16], slots 42 to 51 are timerStrings[17] to [26] indexed by digit, and slot 52
    // is the label timerStrings[27]. In language 1 the label is made at size 18, the rest at 24.
    for (int i8 = 0; i8 < 13; i8++) {
        if (language == 0) {
            this.textTextures[i8 + 40].createText(this.timerStrings[i8 + 15], "FONT_SYSTEM_BOLD", 24, 0);
        } else if (language == 1) {
            if (i8 == 12) {
                this.textTextures[i8 + 40].createText(this.timerStrings[i8 + 15], "FONT_SYSTEM_BOLD", 18, 0);
            } else {
                this.textTextures[i8 + 40].createText(this.timerStrings[i8 + 15], "FONT_SYSTEM_BOLD", 24, 0);
            }
        }
    }
    // stageNameTextures is indexed by order position and built from stageNames[stageOrder[i]],
    // with language 1 reading names 49 entries further on.
    if (language == 0) {
        for (int i9 = 0; i9 < lengthOf(this.stageNameTextures); i9++) {
            this.stageNameTextures[i9].createText(this.stageNames[stageOrder[i9]], "FONT_SYSTEM_BOLD", 24, 0);
        }
    } else if (language == 1) {
        for (int i10 = 0; i10 < lengthOf(this.stageNameTextures); i10++) {
            this.stageNameTextures[i10].createText(this.stageNames[stageOrder[i10] + 49], "FONT_SYSTEM_BOLD", 24, 0);
        }
    }
    // Each map and card texture is released if loaded, then loaded from a png and an imgcut file
    // of the same number, named with three-digit zero padding: number 18 gives img018.png and
    // img018.imgcut.
    if (this.textures[6].isLoaded()) {
        this.textures[6].release();
    }
    if (!this.textures[6].isLoaded()) {
        this.textures[6].load(ResourceLoader.open(StringUtil.format("img%03d.png", 18)), ResourceLoader.open(StringUtil.format("img%03d.imgcut", 18)));
    }
    if (this.textures[7].isLoaded()) {
        this.textures[7].release();
    }
    if (!this.textures[7].isLoaded()) {
        this.textures[7].load(ResourceLoader.open(StringUtil.format("img%03d.png", 19)), ResourceLoader.open(StringUtil.format("img%03d.imgcut", 19)));
    }
    if (this.textures[9].isLoaded()) {
        this.textures[9].release();
    }
    if (!this.textures[9].isLoaded()) {
        this.textures[9].load(ResourceLoader.open(StringUtil.format("img%03d.png", 31)), ResourceLoader.open(StringUtil.format("img%03d.imgcut", 31)));
    }
    if (this.textures[10].isLoaded()) {
        this.textures[10].release();
    }
    if (!this.textures[10].isLoaded()) {
        this.textures[10].load(ResourceLoader.open(StringUtil.format("img%03d.png", 25)), ResourceLoader.open(StringUtil.format("img%03d.imgcut", 25)));
    }
    if (this.textures[11].isLoaded()) {
        this.textures[11].release();
    }
    if (!this.textures[11].isLoaded()) {
        this.textures[11].load(ResourceLoader.open(StringUtil.format("img%03d.png", 30)), ResourceLoader.open(StringUtil.format("img%03d.imgcut", 30)));
    }
    if (this.textures[12].isLoaded()) {
        this.textures[12].release();
    }
    if (!this.textures[12].isLoaded()) {
        this.textures[12].load(ResourceLoader.open(StringUtil.format("img%03d.png", 33)), ResourceLoader.open(StringUtil.format("img%03d.imgcut", 33)));
    }
    if (this.textures[13].isLoaded()) {
        this.textures[13].release();
    }
    if (!this.textures[13].isLoaded()) {
        this.textures[13].load(ResourceLoader.open(StringUtil.format("img%03d.png", 1)), ResourceLoader.open(StringUtil.format("img%03d.imgcut", 1)));
    }
    // Hit rectangles are x, y, width, height and match where drawStage2 draws each control: 0 the
    // start button, 5 the back button, 13 to 16 the bar and stamina buttons, 17 and 18 the event
    // and bonus panels at their language 0 positions.
    this.buttonRects[0][0] = offsetX + 640;
    this.buttonRects[0][1] = 411;
    this.buttonRects[0][2] = 304;
    this.buttonRects[0][3] = 88;
    this.buttonRects[5][0] = 4;
    this.buttonRects[5][1] = 541;
    this.buttonRects[5][2] = 95;
    this.buttonRects[5][3] = 95;
    this.buttonRects[13][0] = offsetX + 344;
    this.buttonRects[13][1] = 560;
    this.buttonRects[13][2] = 247;
    this.buttonRects[13][3] = 88;
    this.buttonRects[14][0] = offsetX + 680;
    this.buttonRects[14][1] = 552;
    this.buttonRects[14][2] = 88;
    this.buttonRects[14][3] = 88;
    this.buttonRects[15][0] = offsetX + 626;
    this.buttonRects[15][1] = 0;
    this.buttonRects[15][2] = 88;
    this.buttonRects[15][3] = 88;
    this.buttonRects[16][0] = offsetX + 667;
    this.buttonRects[16][1] = 318;
    this.buttonRects[16][2] = 272;
    this.buttonRects[16][3] = 88;
    this.buttonRects[17][0] = 7;
    this.buttonRects[17][1] = 368;
    this.buttonRects[17][2] = 277;
    this.buttonRects[17][3] = 174;
    this.buttonRects[18][0] = 7;
    this.buttonRects[18][1] = 361;
    this.buttonRects[18][2] = 282;
    this.buttonRects[18][3] = 197;
    // Item slots sit 88 pixels apart from x 340 like the slot sprites; entries 6 and 10 are then
    // overwritten, 10 being the keep-items toggle. Writing index 10 means itemRects needs at least
    // 11 rows.
    for (int i11 = 0; i11 < lengthOf(this.itemRects); i11++) {
        this.itemRects[i11][0] = (i11 * 88) + 340 + offsetX;
        this.itemRects[i11][1] = 502;
        this.itemRects[i11][2] = 88;
        this.itemRects[i11][3] = 88;
    }
    this.itemRects[6][0] = 736;
    this.itemRects[6][1] = 247;
    this.itemRects[6][2] = 95;
    this.itemRects[6][3] = 95;
    this.itemRects[10][0] = offsetX + 863;
    this.itemRects[10][1] = 485;
    this.itemRects[10][2] = 88;
    this.itemRects[10][3] = 88;
    // Animation counters restart at 0; the stageType 0 branch then sets animCounter[0] to the end
    // of riseCurve.
    for (int i12 = 0; i12 < lengthOf(this.animCounter); i12++) {
        this.animCounter[i12] = 0;
    }
    // A titleSlide of 297 hides that title. In mapMode 0 a return from battle hides title 1 and
    // shows title 0; a fresh entry hides title 0 and opens the curtains fully; other map modes
    // hide title 1 for the opening transition to bring in.
    if (mapMode == 0) {
        if (returnFromBattle == 1) {
            for (int i13 = 0; i13 < lengthOf(this.titleSlide); i13++) {
                this.titleSlide[i13] = 0;
            }
            this.titleSlide[1] = 297;
        } else {
            for (int i14 = 0; i14 < lengthOf(this.titleSlide); i14++) {
                this.titleSlide[i14] = 0;
            }
            this.titleSlide[0] = 297;
            this.curtainOffset = getScreenWidth();
        }
    } else {
        for (int i15 = 0; i15 < lengthOf(this.titleSlide); i15++) {
            this.titleSlide[i15] = 0;
        }
        this.titleSlide[1] = 297;
    }
    for (int i16 = 0; i16 < lengthOf(this.buttonPress); i16++) {
        this.buttonPress[i16] = 0;
    }
    for (int i17 = 0; i17 < lengthOf(this.itemPress); i17++) {
        this.itemPress[i17] = 0;
    }
    for (int i18 = 0; i18 < lengthOf(this.badgeTimers); i18++) {
        this.badgeTimers[i18] = 0;
    }
    for (int i19 = 0; i19 < lengthOf(this.panelTimers); i19++) {
        this.panelTimers[i19] = 0;
    }
    for (int i20 = 0; i20 < lengthOf(this.slideTimers); i20++) {
        this.slideTimers[i20] = 0;
    }
    for (int i21 = 0; i21 < lengthOf(this.fadeTimers); i21++) {
        this.fadeTimers[i21] = 0;
    }
    for (int i22 = 0; i22 < lengthOf(this.noticeTimers); i22++) {
        this.noticeTimers[i22] = 0;
    }
    for (int i23 = 0; i23 < lengthOf(this.targetOffset); i23++) {
        this.targetOffset[i23] = 0;
    }
    // All state flags clear; a mapMode other than 0 then sets stateFlags[0], which makes
    // updateStage run the opening transition.
    for (int i24 = 0; i24 < lengthOf(this.stateFlags); i24++) {
        this.stateFlags[i24] = false;
    }
    if (mapMode != 0) {
        this.stateFlags[0] = true;
    }
    for (int i25 = 0; i25 < lengthOf(this.scroll); i25++) {
        this.scroll[i25] = 0;
    }
    for (int i26 = 0; i26 < lengthOf(this.slideY); i26++) {
        this.slideY[i26] = 0;
    }
    // stageType 0 places the list from progress. animCounter[0] starts at riseCurve's last index
    // and updateStage counts it down to 0, playing the curve backwards on entry.
    if (stageType == 0) {
        for (int i27 = 0; i27 < lengthOf(this.scroll); i27++) {
            this.scroll[i27] = 0;
        }
        for (int i28 = 0; i28 < lengthOf(this.slideY); i28++) {
            this.slideY[i28] = 0;
        }
        this.animMode[0] = 0;
        this.animCounter[0] = lengthOf(this.riseCurve) - 1;
        this.cardSpacing = 200;
        this.listRange[0] = 2;
        // With all 48 stages open (progress + 1 of at least 49) the list holds 48 cards. scroll[0]
        // = -cardSpacing * (listRange[0] + k) centres order position k; k = 47 gives -200 * 49 =
        // -9800, the last card. updateStage recomputes selection[0] and selection[1] from
        // scroll[0] on its first frame.
        if (stageProgress[chapter] + 1 >= 49) {
            // The last card is centred when lastStage is the one before progress or already 48 or
            // more; otherwise the list returns to lastStage.
            if (lastStage == stageProgress[chapter] - 1 || lastStage >= 48) {
                this.listRange[1] = 48;
                this.scroll[0] = -((this.cardSpacing * this.listRange[0]) + (this.cardSpacing * 47));
                this.selection[0] = this.listRange[0];
                this.selection[2] = currentStage[chapter];
                this.selection[1] = this.cardSpacing * 100 + this.scroll[0] / this.cardSpacing;
            } else {
                if (stageProgress[chapter] + 1 >= 49) {
                    this.listRange[1] = 48;
                } else {
                    this.listRange[1] = stageProgress[chapter] + 1;
                }
                this.scroll[0] = -((this.cardSpacing * this.listRange[0]) + (this.cardSpacing * lastStage));
                this.selection[0] = this.listRange[0];
                this.selection[2] = currentStage[chapter];
                this.selection[1] = this.cardSpacing * 100 + this.scroll[0] / this.cardSpacing;
            }
        } else if ((lastStage == stageProgress[chapter] - 1 && returnFlag == -1) || lastStage == stageProgress[chapter]) {
            // Not all open: the list holds progress + 1 cards. When lastStage is one behind with
            // returnFlag -1, or equals progress, the newest card is centred and lastStage catches
            // up to it; the else branch returns to lastStage.
            this.listRange[1] = stageProgress[chapter] + 1;
            this.scroll[0] = -((this.cardSpacing * this.listRange[0]) + (this.cardSpacing * stageProgress[chapter]));
            this.selection[0] = this.listRange[0];
            this.selection[2] = currentStage[chapter];
            this.selection[1] = this.cardSpacing * 100 + this.scroll[0] / this.cardSpacing;
            lastStage = stageProgress[chapter];
        } else {
            this.listRange[1] = stageProgress[chapter] + 1;
            this.scroll[0] = -((this.cardSpacing * this.listRange[0]) + (this.cardSpacing * lastStage));
            this.selection[0] = this.listRange[0];
            this.selection[2] = currentStage[chapter];
            this.selection[1] = this.cardSpacing * 100 + this.scroll[0] / this.cardSpacing;
        }
        // Every card starts at the small size 194 by 64; the sizing loop near the end of this
        // method then sizes the centred pair from scroll[0].
        for (int i29 = 0; i29 < lengthOf(this.cardSize); i29++) {
            for (int j2 = 0; j2 < lengthOf(this.cardSize[i29]); j2++) {
                if (j2 == 0) {
                    this.cardSize[i29][j2] = 194;
                } else if (j2 == 1) {
                    this.cardSize[i29][j2] = 64;
                }
            }
        }
        this.mapTick = 0;
        this.cloudTick = 0;
        // Map offsets are zeroed here and then overwritten by the random start below.
        for (int i30 = 0; i30 < lengthOf(this.mapOffsetX); i30++) {
            this.mapOffsetX[i30] = 0;
        }
        for (int i31 = 0; i31 < lengthOf(this.mapOffsetY); i31++) {
            this.mapOffsetY[i31] = 0;
        }
    } else {
        // Any other stageType restores the list as updateStage saved it before leaving through
        // stateFlags[13]: savedSelection holds selection first and scroll[0] in the next slot,
        // which counter8 ends on, and savedRange holds listRange. stateFlags[0] then plays the
        // opening transition from half-open curtains.
        this.cardSpacing = 200;
        this.listRange[0] = 2;
        int counter8 = 0;
        for (int i32 = 0; i32 < lengthOf(this.selection); i32++) {
            this.selection[i32] = this.savedSelection[i32];
            counter8 = i32 + 1;
        }
        this.scroll[0] = this.savedSelection[counter8];
        for (int i33 = 0; i33 < lengthOf(this.listRange); i33++) {
            this.listRange[i33] = this.savedRange[i33];
        }
        this.stateFlags[0] = true;
        this.curtainOffset = getScreenWidth() / 2;
        this.titleSlide[0] = 0;
        this.titleSlide[1] = 297;
    }
    this.returnFlag = 0;
    // the map slides in towards the selected stage from a random corner
    int r = MathUtil.randomInt(4);
    // Each start offset is the target updateStage aims for (stage at screen x width / 2 - 80, y
    // 400) moved 200 in x and 200 in y, and index 1 stores start minus target; r = 0 starts 200
    // left and 200 up, so mapOffsetX[1] and mapOffsetY[1] are -200.
    if (r == 0) {
        this.mapOffsetX[0] = (-stagePositions[stageOrder[this.selection[2]]][0]) + ((getScreenWidth() / 2) - 80 - 200);
        this.mapOffsetY[0] = (-stagePositions[stageOrder[this.selection[2]]][1]) + 200;
        this.mapOffsetX[1] = -200;
        this.mapOffsetY[1] = -200;
    } else if (r == 1) {
        this.mapOffsetX[0] = (-stagePositions[stageOrder[this.selection[2]]][0]) + ((getScreenWidth() / 2) - 80 + 200);
        this.mapOffsetY[0] = (-stagePositions[stageOrder[this.selection[2]]][1]) + 600;
        this.mapOffsetX[1] = 200;
        this.mapOffsetY[1] = 200;
    } else if (r == 2) {
        this.mapOffsetX[0] = (-stagePositions[stageOrder[this.selection[2]]][0]) + ((getScreenWidth() / 2) - 80 - 200);
        this.mapOffsetY[0] = (-stagePositions[stageOrder[this.selection[2]]][1]) + 600;
        this.mapOffsetX[1] = -200;
        this.mapOffsetY[1] = 200;
    } else if (r == 3) {
        this.mapOffsetX[0] = (-stagePositions[stageOrder[this.selection[2]]][0]) + ((getScreenWidth() / 2) - 80 + 200);
        this.mapOffsetY[0] = (-stagePositions[stageOrder[this.selection[2]]][1]) + 200;
        this.mapOffsetX[1] = 200;
        this.mapOffsetY[1] = -200;
    }
    if (returnFromBattle == 1) {
        returnFromBattle = 0;
    }
    // The walker stands on the selected stage: with walkerStage equal to selection[2] and
    // walkerIndex 0, updateStage places it there and plans no leg.
    for (int i34 = 0; i34 < lengthOf(this.walkerX); i34++) {
        this.walkerX[i34] = 0;
    }
    for (int i35 = 0; i35 < lengthOf(this.walkerY); i35++) {
        this.walkerY[i35] = 0;
    }
    for (int i36 = 0; i36 < lengthOf(this.walkerStep); i36++) {
        this.walkerStep[i36] = 0;
    }
    for (int i37 = 0; i37 < lengthOf(this.walkerPath); i37++) {
        this.walkerPath[i37] = 0;
    }
    this.walkerDirection = 0;
    this.walkerFlip = 0;
    this.walkerSpeed = 0;
    this.stageChosen = false;
    this.launchPhase = 0;
    this.walkerIndex = 0;
    this.walkerStage = this.selection[2];
    this.infoDelay = 0;
    // Stamina is clamped to the cap resia + baseStats[10] + 10 per upgrade level: base 100,
    // upgrade level 3 and resia 2 give 132.
    int resia = 0;
    for (int i38 = 0; i38 < 10; i38++) {
        resia += (treasureEffect[10] * treasureLevels[i38][10]) / 100;
    }
    if (this.stamina >= baseStats[10] + (upgradeLevels[10] * 10) + resia) {
        this.stamina = resia + (baseStats[10] + (upgradeLevels[10] * 10));
    }
    // Negative tickets are raised to 0.
    if (this.tickets <= 0) {
        this.tickets = 0;
    }
    // Card sizes are computed from scroll[0] and selection[0] with the same formulas updateStage
    // applies each frame.
    for (int i39 = 0; i39 < lengthOf(this.cardSize); i39++) {
        for (int j3 = 0; j3 < lengthOf(this.cardSize[i39]); j3++) {
            if (j3 == 0) {
                if (i39 == this.selection[0]) {
                    this.cardSize[i39][j3] = 243 + (((this.scroll[0] % this.cardSpacing) * 100) / this.cardSpacing * 49) / 100;
                    if (this.scroll[0] > 0) {
                        this.cardSize[i39][j3] = 243 - (((this.scroll[0] % this.cardSpacing) * 100) / this.cardSpacing * 49) / 100;
                    }
                } else if (i39 == this.selection[0] + 1) {
                    this.cardSize[i39][j3] = 194 - (((this.scroll[0] % this.cardSpacing) * 100) / this.cardSpacing * 49) / 100;
                } else {
                    this.cardSize[i39][j3] = 194;
                }
                if (this.cardSize[i39][j3] >= 243) {
                    this.cardSize[i39][j3] = 243;
                } else if (this.cardSize[i39][j3] <= 194) {
                    this.cardSize[i39][j3] = 194;
                }
            } else if (j3 == 1) {
                if (i39 == this.selection[0]) {
                    this.cardSize[i39][j3] = 81 + (((this.scroll[0] % this.cardSpacing) * 100) / this.cardSpacing * 17) / 100;
                    if (this.scroll[0] > 0) {
                        this.cardSize[i39][j3] = 81 - (((this.scroll[0] % this.cardSpacing) * 100) / this.cardSpacing * 17) / 100;
                    }
                } else if (i39 == this.selection[0] + 1) {
                    this.cardSize[i39][j3] = 64 - (((this.scroll[0] % this.cardSpacing) * 100) / this.cardSpacing * 17) / 100;
                } else {
                    this.cardSize[i39][j3] = 64;
                }
                if (this.cardSize[i39][j3] >= 81) {
                    this.cardSize[i39][j3] = 81;
                } else if (this.cardSize[i39][j3] <= 64) {
                    this.cardSize[i39][j3] = 64;
                }
            }
        }
    }
    // With keepItems on, each unselected slot takes back its kept choice while stock remains; at
    // zero stock both the selection and the kept choice are cleared.
    if (this.keepItems) {
        for (int i40 = 0; i40 < lengthOf(this.keptItems); i40++) {
            if (!this.itemSelected[i40]) {
                if (itemCount[i40] > 0) {
                    this.itemSelected[i40] = this.keptItems[i40];
                } else {
                    this.itemSelected[i40] = false;
                    this.keptItems[i40] = false;
                }
            }
        }
    }
    this.dragging = false;
    this.bonusEntered = false;
    this.eventEntered = false;
    applySettings(true);
    // Any chapter's bonusNotice of 1 becomes 2, which the bonus panel, card badge and rect 18
    // checks require.
    for (int i41 = 0; i41 < lengthOf(this.bonusNotice); i41++) {
        if (this.bonusNotice[i41] == 1) {
            this.bonusNotice[i41] = 2;
        }
    }
    // A tutorialFlags[7] value of 1 or less returns to 0, so updateStage starts that tutorial on
    // its first frame when slotUnlockA is at least 1 and no opening transition runs; values of 2
    // and up stay.
    if (tutorialFlags[7] <= 1) {
        tutorialFlags[7] = 0;
    }
}

 /**
  * Advances the screen by one frame, in order: tutorial trigger, scroll physics and snapping,
  * selection and map pan, press counters or taps, item info, transitions, card sizes, the walker
  * and the back-button highlight. It returns false right after it has ended the scene and stored a
  * popup, step or request, and true after an ordinary frame.
  */
 boolean updateStage() {
    // Starts tutorial 7 once slotUnlockA is at least 1 and no opening transition runs;
    // tutorialState is cleared for it and the frame ends there.
    if (slotUnlockA >= 1 && !stateFlags[0] && tutorialFlags[7] == 0) {
        endScene();
        tutorialFlags[7] = 1;
        this.tutorialActive = true;
        for (int i = 0; i < lengthOf(this.tutorialState); i++) {
            this.tutorialState[i] = 0;
        }
        return false;
    }
    // scroll[0] moves by the velocity and scroll[1] by its opposite; the velocity keeps 90 percent
    // each frame, truncated toward zero, so 20 goes 18, 16, 14, 12, 10, 9, 8, 7 and is then zeroed
    // by the check below once the finger is off.
    this.scroll[0] = this.scroll[0] + this.velocity[0];
    this.scroll[1] = this.scroll[1] - this.velocity[0];
    this.velocity[0] = (int) (((double) this.velocity[0]) * 0.9d);
    // scroll[0] may overshoot the end cards by 80 pixels: with spacing 200 and listRange[0] 2 the
    // first card centres at -400 and the bound is -320; with 48 cards the last centres at -9800
    // and the lower bound is -9880. Hitting either bound stops the motion.
    if (this.scroll[0] > (this.cardSpacing / 2) - (this.cardSpacing * this.listRange[0]) - 20) {
        this.scroll[0] = (this.cardSpacing / 2) - (this.cardSpacing * this.listRange[0]) - 20;
        this.scroll[1] = this.cardSpacing * 100;
        this.velocity[0] = 0;
    } else if (this.scroll[0] < -((this.cardSpacing * (this.listRange[0] - 1)) + (this.cardSpacing * this.listRange[1]) + (this.cardSpacing / 2) - 20)) {
        this.scroll[0] = -((this.cardSpacing * (this.listRange[0] - 1)) + (this.cardSpacing * this.listRange[1]) + (this.cardSpacing / 2) - 20);
        this.velocity[0] = 0;
        this.scroll[1] = this.cardSpacing * 100;
    }
    // While no finger is down, or a transition, launch, finish, info panel or start press is
    // active, dragging stops and a slow list, with speed under 8, is zeroed and snapped.
    if (!isTouching() || stateFlags[0] || stateFlags[1] || stateFlags[2] || stateFlags[3] || stateFlags[13] || launchPhase != 0 || finished || showingItemInfo || buttonPress[0] != 0) {
        this.dragging = false;
        if ((this.velocity[0] >= 0 && this.velocity[0] < 8) || (this.velocity[0] > -8 && this.velocity[0] <= 0)) {
            this.velocity[0] = 0;
            // snap the card list to the nearest card
            if (this.scroll[0] % this.cardSpacing != 0) {
                // scroll[0] stays negative within the bounds, so scroll[0] % cardSpacing is
                // negative or 0 and (-scroll[0]) % cardSpacing is the distance past the card
                // centred before. At half a spacing or more the list moves on to the next card,
                // else back, about a quarter of the rest each frame: with 200, -1150 goes to -1163
                // and -1030 to -1022.
                if ((-this.scroll[0]) % this.cardSpacing >= this.cardSpacing / 2) {
                    this.scroll[0] = this.scroll[0] - (((this.scroll[0] % this.cardSpacing) + this.cardSpacing) + 4) / 4;
                    if ((((this.scroll[0] % this.cardSpacing) + this.cardSpacing) + 4) / 4 == 0) {
                        this.scroll[0] = ((this.scroll[0] / this.cardSpacing) - 1) * this.cardSpacing;
                    }
                } else {
                    this.scroll[0] = this.scroll[0] - ((this.scroll[0] % this.cardSpacing) - 4) / 4;
                    if (((this.scroll[0] % this.cardSpacing) - 4) / 4 == 0) {
                        this.scroll[0] = (this.scroll[0] / this.cardSpacing) * this.cardSpacing;
                    }
                }
            }
        }
        // stateFlags[9] marks a drag and is cleared only after the release frame, so the release
        // that ends a drag is not also read as a tap on a control below.
        if (!isTouchReleased()) {
            this.stateFlags[9] = false;
        }
    } else {
        // A drag starts only when the finger moves 10 pixels or more in one frame; from then on
        // the velocity follows the finger, and the first non-zero move sets stateFlags[9] and
        // hides the info panel by zeroing infoDelay and infoTimer[0].
        if (getTouchX() - getPrevTouchX() > -10 && getTouchX() - getPrevTouchX() < 10 && !this.dragging) {
            this.velocity[0] = 0;
        } else {
            this.dragging = true;
        }
        if (this.dragging) {
            this.velocity[0] = getTouchX() - getPrevTouchX();
            if (this.velocity[0] != 0 && !this.stateFlags[9]) {
                this.infoDelay = 0;
                this.infoTimer[0] = 0;
                this.stateFlags[9] = true;
            }
        }
    }
    // Sound 10 plays while moving whenever this frame's scroll gives a different card index than
    // the stored one, and once more when the list comes to rest on a card; hoverFlags[6] limits
    // the rest sound to one play.
    if (this.velocity[0] < 0) {
        if (this.selection[0] != -(this.scroll[0] / this.cardSpacing)) {
            SoundManager.getInstance().playDefault(10);
        }
        this.hoverFlags[6] = false;
    } else if (this.velocity[0] > 0) {
        if (this.selection[1] != ((this.cardSpacing * 100) + this.scroll[0]) / this.cardSpacing) {
            SoundManager.getInstance().playDefault(10);
        }
        this.hoverFlags[6] = false;
    } else if (this.scroll[0] % this.cardSpacing == 0 && this.velocity[0] == 0 && !this.hoverFlags[6]) {
        SoundManager.getInstance().playDefault(10);
        this.hoverFlags[6] = true;
    }
    // selection[0] is -(scroll[0] / cardSpacing), truncated toward zero, and selection[1] is
    // (cardSpacing * 100 + scroll[0]) / cardSpacing; for -1150 they are 5 and 94.
    if (this.selection[0] != -(this.scroll[0] / this.cardSpacing)) {
        this.selection[0] = -(this.scroll[0] / this.cardSpacing);
    }
    if (this.selection[1] != ((this.cardSpacing * 100) + this.scroll[0]) / this.cardSpacing) {
        this.selection[1] = ((this.cardSpacing * 100) + this.scroll[0]) / this.cardSpacing;
    }
    // selection[2], the order position nearest the centre, rounds to the closer card: at -1150,
    // being 150 of 200 past card 5 gives 6 - 2 = 4. Only when it changes are the map target and
    // the remaining distance in index 1 recomputed.
    if ((-this.scroll[0]) % this.cardSpacing >= this.cardSpacing / 2) {
        if ((this.selection[0] + 1) - this.listRange[0] != this.selection[2]) {
            this.selection[2] = (this.selection[0] + 1) - this.listRange[0];
            // The target puts the stage point 80 pixels left of the screen's centre column and at
            // y 400, the same spot resetStage's random start offsets are measured from.
            this.targetOffset[0] = -stagePositions[stageOrder[this.selection[2]]][0] + getScreenWidth() / 2 - 80;
            this.targetOffset[1] = -stagePositions[stageOrder[this.selection[2]]][1] + 320 + 80;
            this.mapOffsetX[1] = this.mapOffsetX[0] - this.targetOffset[0];
            this.mapOffsetY[1] = this.mapOffsetY[0] - this.targetOffset[1];
        }
    } else if (this.selection[0] - this.listRange[0] != this.selection[2]) {
        this.selection[2] = this.selection[0] - this.listRange[0];
        this.targetOffset[0] = -stagePositions[stageOrder[this.selection[2]]][0] + getScreenWidth() / 2 - 80;
        this.targetOffset[1] = -stagePositions[stageOrder[this.selection[2]]][1] + 320 + 80;
        this.mapOffsetX[1] = this.mapOffsetX[0] - this.targetOffset[0];
        this.mapOffsetY[1] = this.mapOffsetY[0] - this.targetOffset[1];
    }
    // Each frame the map moves a sixth of the remaining distance, and the remainder shrinks by the
    // same step: 300 left moves 50, then 41, then 34. Below 6 the integer division gives 0 and the
    // map stays that close to the target.
    if (this.mapOffsetX[1] > 0) {
        this.mapOffsetX[0] = this.mapOffsetX[0] - (this.mapOffsetX[1] / 6);
        this.mapOffsetY[0] = this.mapOffsetY[0] - (this.mapOffsetY[1] / 6);
        this.mapOffsetX[1] = this.mapOffsetX[1] - (this.mapOffsetX[1] / 6);
        this.mapOffsetY[1] = this.mapOffsetY[1] - (this.mapOffsetY[1] / 6);
    } else {
        this.mapOffsetX[0] = this.mapOffsetX[0] - (this.mapOffsetX[1] / 6);
        this.mapOffsetY[0] = this.mapOffsetY[0] - (this.mapOffsetY[1] / 6);
        this.mapOffsetX[1] = this.mapOffsetX[1] - (this.mapOffsetX[1] / 6);
        this.mapOffsetY[1] = this.mapOffsetY[1] - (this.mapOffsetY[1] / 6);
    }
    // Press handling runs only without transition, launch, drag or finish. At most one pressed
    // control advances per frame: its counter counts up from 1 while drawStage2 grows its sprite
    // by pressScale, and its action fires once the counter passes pressScale's last index, so
    // pressScale's length sets how long a press lasts. With no press running, the last branch
    // reads hover and taps.
    if (!this.stateFlags[0] && !this.stateFlags[1] && !this.stateFlags[2] && !this.stateFlags[3] && !this.stateFlags[13] && this.launchPhase == 0 && !this.stateFlags[9] && !this.finished) {
        // Start button: stageChosen is set one frame before the end, hiding the arrows and the
        // item bar, and at the end the launch begins: the stage goes to lastStage, stateFlags[2]
        // starts the slide, sound 7 plays and the cost leaves stamina. With pressScale of length
        // 6, stageChosen is set at count 5 and the launch at 6.
        if (this.buttonPress[0] >= 1) {
            this.buttonPress[0] = this.buttonPress[0] + 1;
            if (mapMode == 0) {
                if (this.stamina >= stageCost[this.selection[2]] + chapterCostBonus[chapter]) {
                    if (this.buttonPress[0] > lengthOf(this.pressScale) - 2) {
                        this.stageChosen = true;
                    }
                    if (this.buttonPress[0] > lengthOf(this.pressScale) - 1) {
                        this.buttonPress[0] = 0;
                        this.lastStage = this.selection[2];
                        this.stateFlags[2] = true;
                        // scroll[2] restarts at 0 for the doubling slide; scroll[3] starts at 960
                        // and is halved each frame once the slide is done.
                        this.scroll[2] = 0;
                        this.scroll[3] = 960;
                        SoundManager.getInstance().playDefault(7);
                        this.infoTimer[0] = 0;
                        this.infoDelay = 0;
                        this.stamina -= stageCost[this.selection[2]] + chapterCostBonus[chapter];
                    }
                } else if (this.buttonPress[0] > lengthOf(this.pressScale) - 1) {
                    // Too little stamina in mapMode 0: the press just ends.
                    this.buttonPress[0] = 0;
                }
            } else if (this.stamina >= stageCost[this.selection[2]] + chapterCostBonus[chapter]) {
                if (this.buttonPress[0] > lengthOf(this.pressScale) - 2) {
                    this.stageChosen = true;
                }
                if (this.buttonPress[0] > lengthOf(this.pressScale) - 1) {
                    this.buttonPress[0] = 0;
                    this.lastStage = this.selection[2];
                    this.stateFlags[2] = true;
                    this.scroll[2] = 0;
                    this.scroll[3] = 960;
                    SoundManager.getInstance().playDefault(7);
                    this.infoTimer[0] = 0;
                    this.infoDelay = 0;
                    this.stamina -= stageCost[this.selection[2]] + chapterCostBonus[chapter];
                }
            } else {
                // Too little stamina in other map modes: popup 4 when stamina at its cap would
                // cover the cost, popup 5 when even the cap falls short.
                int resia2 = 0;
                for (int i = 0; i < 10; i++) {
                    resia2 += (treasureEffect[10] * treasureLevels[i][10]) / 100;
                }
                if (resia2 + (baseStats[10] + (upgradeLevels[10] * 10)) >= stageCost[this.selection[2]] + chapterCostBonus[chapter]) {
                    if (this.buttonPress[0] > lengthOf(this.pressScale) - 1) {
                        this.buttonPress[0] = 0;
                        endScene();
                        this.roundEnded = true;
                        this.popupId = 4;
                        return false;
                    }
                } else if (this.buttonPress[0] > lengthOf(this.pressScale) - 1) {
                    this.buttonPress[0] = 0;
                    endScene();
                    this.roundEnded = true;
                    this.popupId = 5;
                    return false;
                }
            }
        } else if (this.buttonPress[5] >= 1) {
            // Back button: outside mapMode 0 it starts the closing transition through
            // stateFlags[1]; in mapMode 0 the scene ends with popup 7.
            this.buttonPress[5] = this.buttonPress[5] + 1;
            if (this.buttonPress[5] > lengthOf(this.pressScale) - 1) {
                this.buttonPress[5] = 0;
                if (mapMode != 0) {
                    this.stateFlags[1] = true;
                    this.infoTimer[0] = 0;
                    this.infoDelay = 0;
                } else {
                    endScene();
                    this.roundEnded = true;
                    this.popupId = 7;
                    return false;
                }
            }
        } else if (this.buttonPress[13] >= 1) {
            // Buttons 13 and 15 both start the curtain close in stateFlags[13] once slotUnlockA is
            // at least 1; which one was tapped is kept in startMode, set at the tap.
            this.buttonPress[13] = this.buttonPress[13] + 1;
            if (this.buttonPress[13] > lengthOf(this.pressScale) - 1) {
                this.buttonPress[13] = 0;
                if (slotUnlockA >= 1) {
                    this.stateFlags[13] = true;
                }
                this.infoTimer[0] = 0;
                this.infoDelay = 0;
            }
        } else if (this.buttonPress[14] >= 1) {
            // Button 14: its first use (tutorialFlags[8] of 0) runs tutorial 8 with music at
            // volume 50; later uses end the scene with popup 10000 when coins are 900000 or more,
            // or else with a request of type 0.
            this.buttonPress[14] = this.buttonPress[14] + 1;
            if (this.buttonPress[14] > lengthOf(this.pressScale) - 1) {
                this.buttonPress[14] = 0;
                this.infoTimer[0] = 0;
                this.infoDelay = 0;
                if (tutorialFlags[8] != 0) {
                    if (this.coins >= 900000) {
                        endScene();
                        this.roundEnded = true;
                        this.popupId = 10000;
                        return false;
                    }
                    endScene();
                    this.requestType = 0;
                    this.requestPending = true;
                    return false;
                }
                endScene();
                tutorialFlags[8] = 1;
                this.tutorialActive = true;
                for (int i2 = 0; i2 < lengthOf(this.tutorialState); i2++) {
                    this.tutorialState[i2] = 0;
                }
                SoundManager.getInstance().setMusicVolume(50);
                return false;
            }
        } else if (this.buttonPress[15] >= 1) {
            this.buttonPress[15] = this.buttonPress[15] + 1;
            if (this.buttonPress[15] > lengthOf(this.pressScale) - 1) {
                this.buttonPress[15] = 0;
                if (slotUnlockA >= 1) {
                    this.stateFlags[13] = true;
                }
                this.infoTimer[0] = 0;
                this.infoDelay = 0;
            }
        } else if (this.buttonPress[16] >= 1) {
            // Button 16: popup 6 when stamina is at or above its cap, popup 3 otherwise.
            this.buttonPress[16] = this.buttonPress[16] + 1;
            if (this.buttonPress[16] > lengthOf(this.pressScale) - 1) {
                int resia3 = 0;
                for (int i3 = 0; i3 < 10; i3++) {
                    resia3 += (treasureEffect[10] * treasureLevels[i3][10]) / 100;
                }
                if (this.stamina >= resia3 + (baseStats[10] + (upgradeLevels[10] * 10))) {
                    this.buttonPress[16] = 0;
                    endScene();
                    this.roundEnded = true;
                    this.popupId = 6;
                    return false;
                }
                this.buttonPress[16] = 0;
                endScene();
                this.roundEnded = true;
                this.popupId = 3;
                return false;
            }
        } else if (this.buttonPress[17] >= 1) {
            // Buttons 17 and 18 end the scene with popups 10010 and 10011.
            this.buttonPress[17] = this.buttonPress[17] + 1;
            if (this.buttonPress[17] > lengthOf(this.pressScale) - 1) {
                this.buttonPress[17] = 0;
                this.roundEnded = true;
                this.popupId = 10010;
                endScene();
                return false;
            }
        } else if (this.buttonPress[18] >= 1) {
            this.buttonPress[18] = this.buttonPress[18] + 1;
            if (this.buttonPress[18] > lengthOf(this.pressScale) - 1) {
                this.roundEnded = true;
                this.popupId = 10011;
                this.buttonPress[18] = 0;
                endScene();
                return false;
            }
        } else if (this.itemPress[0] >= 1) {
            // Item toggles: a slot is selected only while its count is at least 1 and can be
            // cleared at any count; with keepItems on, the new state is copied to keptItems so
            // resetStage can restore it.
            this.itemPress[0] = this.itemPress[0] + 1;
            if (this.itemPress[0] > lengthOf(this.pressScale) - 1) {
                this.itemPress[0] = 0;
                if (!this.itemSelected[0]) {
                    if (itemCount[0] >= 1) {
                        this.itemSelected[0] = true;
                    }
                } else {
                    this.itemSelected[0] = false;
                }
                if (this.keepItems) {
                    this.keptItems[0] = this.itemSelected[0];
                }
            }
        } else if (this.itemPress[1] >= 1) {
            this.itemPress[1] = this.itemPress[1] + 1;
            if (this.itemPress[1] > lengthOf(this.pressScale) - 1) {
                this.itemPress[1] = 0;
                // Item 1 also needs storyProgress of at least 1; before that the completed press
                // changes nothing.
                if (storyProgress >= 1) {
                    if (!this.itemSelected[1]) {
                        if (itemCount[1] >= 1) {
                            this.itemSelected[1] = true;
                        }
                    } else {
                        this.itemSelected[1] = false;
                    }
                    if (this.keepItems) {
                        this.keptItems[1] = this.itemSelected[1];
                    }
                }
            }
        } else if (this.itemPress[2] >= 1) {
            this.itemPress[2] = this.itemPress[2] + 1;
            if (this.itemPress[2] > lengthOf(this.pressScale) - 1) {
                this.itemPress[2] = 0;
                if (!this.itemSelected[2]) {
                    if (itemCount[2] >= 1) {
                        this.itemSelected[2] = true;
                    }
                } else {
                    this.itemSelected[2] = false;
                }
                if (this.keepItems) {
                    this.keptItems[2] = this.itemSelected[2];
                }
            }
        } else if (this.itemPress[3] >= 1) {
            this.itemPress[3] = this.itemPress[3] + 1;
            if (this.itemPress[3] > lengthOf(this.pressScale) - 1) {
                this.itemPress[3] = 0;
                if (!this.itemSelected[3]) {
                    if (itemCount[3] >= 1) {
                        this.itemSelected[3] = true;
                    }
                } else {
                    this.itemSelected[3] = false;
                }
                if (this.keepItems) {
                    this.keptItems[3] = this.itemSelected[3];
                }
            }
        } else if (this.itemPress[4] >= 1) {
            this.itemPress[4] = this.itemPress[4] + 1;
            if (this.itemPress[4] > lengthOf(this.pressScale) - 1) {
                this.itemPress[4] = 0;
                if (!this.itemSelected[4]) {
                    if (itemCount[4] >= 1) {
                        this.itemSelected[4] = true;
                    }
                } else {
                    this.itemSelected[4] = false;
                }
                if (this.keepItems) {
                    this.keptItems[4] = this.itemSelected[4];
                }
            }
        } else if (this.itemPress[5] >= 1) {
            this.itemPress[5] = this.itemPress[5] + 1;
            if (this.itemPress[5] > lengthOf(this.pressScale) - 1) {
                this.itemPress[5] = 0;
                if (!this.itemSelected[5]) {
                    if (itemCount[5] >= 1) {
                        this.itemSelected[5] = true;
                    }
                } else {
                    this.itemSelected[5] = false;
                }
                if (this.keepItems) {
                    this.keptItems[5] = this.itemSelected[5];
                }
            }
        } else if (this.itemPress[6] >= 1) {
            // Completing this press hides the info panel and restores music volume 100.
            this.itemPress[6] = this.itemPress[6] + 1;
            if (this.itemPress[6] > lengthOf(this.pressScale) - 1) {
                this.itemPress[6] = 0;
                this.showingItemInfo = false;
                SoundManager.getInstance().setMusicVolume(100);
            }
        } else if (this.itemPress[10] >= 1) {
            // Keep-items toggle: switching on copies the current selection into keptItems;
            // switching off leaves keptItems as they are.
            this.itemPress[10] = this.itemPress[10] + 1;
            if (this.itemPress[10] > lengthOf(this.pressScale) - 1) {
                this.itemPress[10] = 0;
                if (!this.keepItems) {
                    this.keepItems = true;
                    for (int i4 = 0; i4 < lengthOf(this.keptItems); i4++) {
                        if (this.itemSelected[i4]) {
                            this.keptItems[i4] = true;
                        } else {
                            this.keptItems[i4] = false;
                        }
                    }
                } else {
                    this.keepItems = false;
                }
            }
        } else {
            // Hover: sound 10 plays once when a touch enters a rect, and the flag clears when the
            // touch leaves it; rects 17 and 18 react only under the conditions their panels are
            // shown.
            if (isTouching() && isTouchInRect(this.buttonRects[0][0], this.buttonRects[0][1], this.buttonRects[0][2], this.buttonRects[0][3])) {
                if (!this.hoverFlags[0]) {
                    SoundManager.getInstance().playDefault(10);
                    this.hoverFlags[0] = true;
                }
            } else {
                this.hoverFlags[0] = false;
            }
            if (isTouching() && isTouchInRect(this.buttonRects[5][0], this.buttonRects[5][1], this.buttonRects[5][2], this.buttonRects[5][3])) {
                if (!this.hoverFlags[5]) {
                    SoundManager.getInstance().playDefault(10);
                    this.hoverFlags[5] = true;
                }
            } else {
                this.hoverFlags[5] = false;
            }
            if (isTouching() && isTouchInRect(this.buttonRects[17][0], this.buttonRects[17][1], this.buttonRects[17][2], this.buttonRects[17][3]) && !this.showingItemInfo && storyProgress >= 2 && eventState == 2 && stageProgress[0] >= 48) {
                if (!this.hoverFlags[17]) {
                    SoundManager.getInstance().playDefault(10);
                    this.hoverFlags[17] = true;
                }
            } else {
                this.hoverFlags[17] = false;
            }
            if (isTouching() && isTouchInRect(this.buttonRects[18][0], this.buttonRects[18][1], this.buttonRects[18][2], this.buttonRects[18][3]) && !this.showingItemInfo && storyProgress >= 2 && bonusState[chapter] >= 2 && bonusNotice[chapter] >= 2 && stageProgress[chapter] >= 25 && storyProgress >= 1) {
                if (!this.hoverFlags[18]) {
                    SoundManager.getInstance().playDefault(10);
                    this.hoverFlags[18] = true;
                }
            } else {
                this.hoverFlags[18] = false;
            }
            // Holding an item slot, or the toggle as item 6, counts itemHoldTime; moving onto a
            // different slot clears showingItemInfo so its text is rebuilt below.
            if (slotUnlockA >= 1) {
                if (isTouching() && isTouchInRect(this.itemRects[0][0], this.itemRects[0][1], this.itemRects[0][2], this.itemRects[0][3])) {
                    this.itemHoldTime++;
                    if (this.selectedItem != 0) {
                        this.showingItemInfo = false;
                    }
                    this.selectedItem = 0;
                } else if (isTouching() && isTouchInRect(this.itemRects[1][0], this.itemRects[1][1], this.itemRects[1][2], this.itemRects[1][3])) {
                    this.itemHoldTime++;
                    if (this.selectedItem != 1) {
                        this.showingItemInfo = false;
                    }
                    this.selectedItem = 1;
                } else if (isTouching() && isTouchInRect(this.itemRects[2][0], this.itemRects[2][1], this.itemRects[2][2], this.itemRects[2][3])) {
                    this.itemHoldTime++;
                    if (this.selectedItem != 2) {
                        this.showingItemInfo = false;
                    }
                    this.selectedItem = 2;
                } else if (isTouching() && isTouchInRect(this.itemRects[3][0], this.itemRects[3][1], this.itemRects[3][2], this.itemRects[3][3])) {
                    this.itemHoldTime++;
                    if (this.selectedItem != 3) {
                        this.showingItemInfo = false;
                    }
                    this.selectedItem = 3;
                } else if (isTouching() && isTouchInRect(this.itemRects[4][0], this.itemRects[4][1], this.itemRects[4][2], this.itemRects[4][3])) {
                    this.itemHoldTime++;
                    if (this.selectedItem != 4) {
                        this.showingItemInfo = false;
                    }
                    this.selectedItem = 4;
                } else if (isTouching() && isTouchInRect(this.itemRects[5][0], this.itemRects[5][1], this.itemRects[5][2], this.itemRects[5][3])) {
                    this.itemHoldTime++;
                    if (this.selectedItem != 5) {
                        this.showingItemInfo = false;
                    }
                    this.selectedItem = 5;
                } else if (isTouching() && isTouchInRect(this.itemRects[10][0], this.itemRects[10][1], this.itemRects[10][2], this.itemRects[10][3])) {
                    this.itemHoldTime++;
                    if (this.selectedItem != 6) {
                        this.showingItemInfo = false;
                    }
                    this.selectedItem = 6;
                } else {
                    this.itemHoldTime = 0;
                }
            }
            // The first held frame opens the panel: every text texture is released, then name and
            // descriptions go to slots 0 to 3 (messages[19] for the toggle), messages[1] to slots
            // from 10, messages[15] from 20, and the timer glyphs back to 40 to 52, which
            // drawStage2's timer panels need. infoTimer[0] = 5 keeps the panel drawn for five
            // frames even if the finger lifts at once.
            if (this.itemHoldTime >= 1 && !this.showingItemInfo) {
                this.infoDelay = 0;
                this.showingItemInfo = true;
                for (int i5 = 0; i5 < lengthOf(this.textTextures); i5++) {
                    if (this.textTextures[i5].isLoaded()) {
                        this.textTextures[i5].release();
                    }
                }
                if (this.selectedItem != 6) {
                    this.textTextures[0].createText(this.itemNames[this.selectedItem], "FONT_SYSTEM_BOLD", 30, 1);
                    for (int i6 = 0; i6 < 3; i6++) {
                        this.textTextures[i6 + 1].createText(this.itemDescriptions[this.selectedItem][i6], "FONT_SYSTEM_BOLD", 30, 1);
                    }
                } else {
                    for (int i7 = 0; i7 < 4 && !StringUtil.equals(this.messages[19][i7], "＠"); i7++) {
                        this.textTextures[i7].createText(this.messages[19][i7], "FONT_SYSTEM_BOLD", 30, 1);
                    }
                }
                for (int i8 = 0; i8 < lengthOf(this.messages[1]); i8++) {
                    this.textTextures[i8 + 10].createText(this.messages[1][i8], "FONT_SYSTEM_BOLD", 30, 1);
                }
                for (int i9 = 0; i9 < lengthOf(this.messages[15]); i9++) {
                    this.textTextures[i9 + 20].createText(this.messages[15][i9], "FONT_SYSTEM_BOLD", 30, 1);
                }
                for (int i10 = 0; i10 < 13; i10++) {
                    if (language == 0) {
                        this.textTextures[i10 + 40].createText(this.timerStrings[i10 + 15], "FONT_SYSTEM_BOLD", 24, 0);
                    } else if (language == 1) {
                        if (i10 == 12) {
                            this.textTextures[i10 + 40].createText(this.timerStrings[i10 + 15], "FONT_SYSTEM_BOLD", 18, 0);
                        } else {
                            this.textTextures[i10 + 40].createText(this.timerStrings[i10 + 15], "FONT_SYSTEM_BOLD", 24, 0);
                        }
                    }
                }
                this.infoTimer[0] = 5;
            }
            // A tap on start counts only when the list rests exactly on a card. In mapMode 0 sound
            // 15 or 11 tells whether the stage is affordable; an affordable start also flags
            // eventEntered when eventState is 2 or more, and bonusEntered under the bonus
            // conditions.
            if (isTouchReleased() && isTouchInRect(this.buttonRects[0][0], this.buttonRects[0][1], this.buttonRects[0][2], this.buttonRects[0][3]) && !this.showingItemInfo) {
                if (this.scroll[0] % this.cardSpacing == 0 && this.velocity[0] == 0) {
                    if (mapMode == 0) {
                        if (this.stamina < stageCost[this.selection[2]] + chapterCostBonus[chapter]) {
                            SoundManager.getInstance().playDefault(15);
                        } else {
                            SoundManager.getInstance().playDefault(11);
                        }
                    } else {
                        SoundManager.getInstance().playDefault(11);
                    }
                    if (this.stamina >= stageCost[this.selection[2]] + chapterCostBonus[chapter]) {
                        if (eventState >= 2) {
                            this.eventEntered = true;
                        }
                        if (bonusState[chapter] >= 2 && bonusNotice[chapter] >= 2 && stageProgress[chapter] >= 25 && storyProgress >= 1) {
                            this.bonusEntered = true;
                        }
                    } else {
                        this.bonusEntered = false;
                        this.eventEntered = false;
                    }
                    this.buttonPress[0] = this.buttonPress[0] + 1;
                    this.infoTimer[0] = 0;
                    this.infoDelay = 0;
                }
            } else if (isTouchReleased() && isTouchInRect(this.buttonRects[5][0], this.buttonRects[5][1], this.buttonRects[5][2], this.buttonRects[5][3]) && !this.showingItemInfo) {
                SoundManager.getInstance().playDefault(11);
                this.buttonPress[5] = this.buttonPress[5] + 1;
                this.infoTimer[0] = 0;
                this.infoDelay = 0;
            } else if (isTouchReleased() && isTouchInRect(this.buttonRects[13][0], this.buttonRects[13][1], this.buttonRects[13][2], this.buttonRects[13][3]) && !this.showingItemInfo) {
                // Button 13 taps count only once slotUnlockA is at least 1 and record startMode 0;
                // button 15 records startMode 1.
                if (slotUnlockA >= 1) {
                    SoundManager.getInstance().playDefault(11);
                    this.buttonPress[13] = this.buttonPress[13] + 1;
                    this.infoTimer[0] = 0;
                    this.infoDelay = 0;
                    this.startMode = 0;
                }
            } else if (isTouchReleased() && isTouchInRect(this.buttonRects[14][0], this.buttonRects[14][1], this.buttonRects[14][2], this.buttonRects[14][3]) && !this.showingItemInfo) {
                if (slotUnlockB >= 1) {
                    SoundManager.getInstance().playDefault(11);
                    this.buttonPress[14] = this.buttonPress[14] + 1;
                    this.infoTimer[0] = 0;
                    this.infoDelay = 0;
                }
            } else if (isTouchReleased() && isTouchInRect(this.buttonRects[15][0], this.buttonRects[15][1], this.buttonRects[15][2], this.buttonRects[15][3]) && !this.showingItemInfo) {
                if (slotUnlockA >= 1) {
                    SoundManager.getInstance().playDefault(11);
                    this.buttonPress[15] = this.buttonPress[15] + 1;
                    this.infoTimer[0] = 0;
                    this.infoDelay = 0;
                    this.startMode = 1;
                }
            } else if (isTouchReleased() && isTouchInRect(this.buttonRects[16][0], this.buttonRects[16][1], this.buttonRects[16][2], this.buttonRects[16][3]) && !this.showingItemInfo) {
                if (mapMode != 0) {
                    SoundManager.getInstance().playDefault(11);
                    this.buttonPress[16] = this.buttonPress[16] + 1;
                }
            } else if (isTouchReleased() && isTouchInRect(this.buttonRects[17][0], this.buttonRects[17][1], this.buttonRects[17][2], this.buttonRects[17][3]) && !this.showingItemInfo && storyProgress >= 2 && eventState == 2 && stageProgress[0] >= 48) {
                SoundManager.getInstance().playDefault(11);
                this.buttonPress[17] = this.buttonPress[17] + 1;
            } else if (isTouchReleased() && isTouchInRect(this.buttonRects[18][0], this.buttonRects[18][1], this.buttonRects[18][2], this.buttonRects[18][3]) && !this.showingItemInfo && storyProgress >= 2 && bonusState[chapter] >= 2 && bonusNotice[chapter] >= 2 && stageProgress[chapter] >= 25 && storyProgress >= 1) {
                SoundManager.getInstance().playDefault(11);
                this.buttonPress[18] = this.buttonPress[18] + 1;
            } else if (isTouchReleased() && isTouchInRect(this.itemRects[0][0], this.itemRects[0][1], this.itemRects[0][2], this.itemRects[0][3])) {
                // Item taps count even at zero stock, with sound 15 instead of 11; the press then
                // completes without selecting.
                if (slotUnlockA >= 1) {
                    if (itemCount[0] >= 1) {
                        SoundManager.getInstance().playDefault(11);
                    } else {
                        SoundManager.getInstance().playDefault(15);
                    }
                    this.itemPress[0] = this.itemPress[0] + 1;
                }
            } else if (isTouchReleased() && isTouchInRect(this.itemRects[1][0], this.itemRects[1][1], this.itemRects[1][2], this.itemRects[1][3])) {
                if (slotUnlockA >= 1) {
                    if (itemCount[1] < 1 || storyProgress < 1) {
                        SoundManager.getInstance().playDefault(15);
                    } else {
                        SoundManager.getInstance().playDefault(11);
                    }
                    this.itemPress[1] = this.itemPress[1] + 1;
                }
            } else if (isTouchReleased() && isTouchInRect(this.itemRects[2][0], this.itemRects[2][1], this.itemRects[2][2], this.itemRects[2][3])) {
                if (slotUnlockA >= 1) {
                    if (itemCount[2] >= 1) {
                        SoundManager.getInstance().playDefault(11);
                    } else {
                        SoundManager.getInstance().playDefault(15);
                    }
                    this.itemPress[2] = this.itemPress[2] + 1;
                }
            } else if (isTouchReleased() && isTouchInRect(this.itemRects[3][0], this.itemRects[3][1], this.itemRects[3][2], this.itemRects[3][3])) {
                if (slotUnlockA >= 1) {
                    if (itemCount[3] >= 1) {
                        SoundManager.getInstance().playDefault(11);
                    } else {
                        SoundManager.getInstance().playDefault(15);
                    }
                    this.itemPress[3] = this.itemPress[3] + 1;
                }
            } else if (isTouchReleased() && isTouchInRect(this.itemRects[4][0], this.itemRects[4][1], this.itemRects[4][2], this.itemRects[4][3])) {
                if (slotUnlockA >= 1) {
                    if (itemCount[4] >= 1) {
                        SoundManager.getInstance().playDefault(11);
                    } else {
                        SoundManager.getInstance().playDefault(15);
                    }
                    this.itemPress[4] = this.itemPress[4] + 1;
                }
            } else if (isTouchReleased() && isTouchInRect(this.itemRects[5][0], this.itemRects[5][1], this.itemRects[5][2], this.itemRects[5][3])) {
                if (slotUnlockA >= 1) {
                    if (itemCount[5] >= 1) {
                        SoundManager.getInstance().playDefault(11);
                    } else {
                        SoundManager.getInstance().playDefault(15);
                    }
                    this.itemPress[5] = this.itemPress[5] + 1;
                }
            } else if (isTouchReleased() && isTouchInRect(this.itemRects[10][0], this.itemRects[10][1], this.itemRects[10][2], this.itemRects[10][3])) {
                if (slotUnlockA >= 1) {
                    SoundManager.getInstance().playDefault(11);
                    this.itemPress[10] = this.itemPress[10] + 1;
                }
            } else if (isBackPressed()) {
                // The device back key acts like the back button but at once, without a press
                // animation.
                if (mapMode != 0) {
                    this.stateFlags[1] = true;
                    this.infoTimer[0] = 0;
                    this.infoDelay = 0;
                } else {
                    endScene();
                    this.roundEnded = true;
                    this.popupId = 7;
                    return false;
                }
            }
            // Hover for buttons 13 and 14 also requires their unlocks.
            if (!isTouching() || !isTouchInRect(this.buttonRects[13][0], this.buttonRects[13][1], this.buttonRects[13][2], this.buttonRects[13][3]) || slotUnlockA < 1) {
                this.hoverFlags[13] = false;
            } else if (!this.hoverFlags[13]) {
                this.hoverFlags[13] = true;
                SoundManager.getInstance().playDefault(10);
            }
            if (isTouching() && isTouchInRect(this.buttonRects[14][0], this.buttonRects[14][1], this.buttonRects[14][2], this.buttonRects[14][3]) && slotUnlockB >= 1) {
                if (!this.hoverFlags[14]) {
                    this.hoverFlags[14] = true;
                    SoundManager.getInstance().playDefault(10);
                }
            } else {
                this.hoverFlags[14] = false;
            }
        }
    }
    // While the info panel is up, sliding the finger onto another of itemRects 0 to 6 switches the
    // item and rebuilds the same text slots; lifting the finger hides the panel and resets the
    // hold time.
    if (slotUnlockA >= 1 && (this.showingItemInfo || this.infoTimer[0] >= 1)) {
        for (int i11 = 0; i11 < 7; i11++) {
            if (isTouching() && isTouchInRect(this.itemRects[i11][0], this.itemRects[i11][1], this.itemRects[i11][2], this.itemRects[i11][3]) && this.selectedItem != i11) {
                this.selectedItem = i11;
                for (int i12 = 0; i12 < lengthOf(this.textTextures); i12++) {
                    if (this.textTextures[i12].isLoaded()) {
                        this.textTextures[i12].release();
                    }
                }
                if (this.selectedItem != 6) {
                    this.textTextures[0].createText(this.itemNames[this.selectedItem], "FONT_SYSTEM_BOLD", 30, 1);
                    for (int i13 = 0; i13 < 3; i13++) {
                        this.textTextures[i13 + 1].createText(this.itemDescriptions[this.selectedItem][i13], "FONT_SYSTEM_BOLD", 30, 1);
                    }
                } else {
                    for (int i14 = 0; i14 < 4 && !StringUtil.equals(this.messages[19][i14], "＠"); i14++) {
                        this.textTextures[i14].createText(this.messages[19][i14], "FONT_SYSTEM_BOLD", 30, 1);
                    }
                }
                for (int i15 = 0; i15 < lengthOf(this.messages[1]); i15++) {
                    this.textTextures[i15 + 10].createText(this.messages[1][i15], "FONT_SYSTEM_BOLD", 30, 1);
                }
                for (int i16 = 0; i16 < lengthOf(this.messages[15]); i16++) {
                    this.textTextures[i16 + 20].createText(this.messages[15][i16], "FONT_SYSTEM_BOLD", 30, 1);
                }
                for (int i17 = 0; i17 < 13; i17++) {
                    if (language == 0) {
                        this.textTextures[i17 + 40].createText(this.timerStrings[i17 + 15], "FONT_SYSTEM_BOLD", 24, 0);
                    } else if (language == 1) {
                        if (i17 == 12) {
                            this.textTextures[i17 + 40].createText(this.timerStrings[i17 + 15], "FONT_SYSTEM_BOLD", 18, 0);
                        } else {
                            this.textTextures[i17 + 40].createText(this.timerStrings[i17 + 15], "FONT_SYSTEM_BOLD", 24, 0);
                        }
                    }
                }
            }
        }
        if (!isTouching()) {
            this.showingItemInfo = false;
            this.itemHoldTime = 0;
        }
    }
    // Opening transition: titleSlide[0] goes 1, 3, 7 ... 255, 511 and is capped at 297 on the
    // ninth frame, hiding title 0; from then title 1 halves each frame, 297, 148, 74 ... 1, 0. The
    // curtains follow curtainCurve by animCounter[2] and stay open after it; the flag clears and
    // stageType returns to 0 once title 1 reaches 0.
    if (this.stateFlags[0]) {
        this.animCounter[2] = this.animCounter[2] + 1;
        this.titleSlide[0] = (this.titleSlide[0] * 2) + 1;
        if (this.titleSlide[0] >= 297) {
            this.titleSlide[0] = 297;
            this.titleSlide[1] = this.titleSlide[1] / 2;
            this.returnFromBattle = 0;
        }
        if (this.animCounter[2] > lengthOf(this.curtainCurve) - 1) {
            this.animCounter[2] = lengthOf(this.curtainCurve) - 1;
            this.curtainOffset = getScreenWidth();
            if (this.titleSlide[1] <= 0) {
                this.stateFlags[0] = false;
                this.animCounter[2] = 0;
                this.stageType = 0;
            }
        } else {
            this.curtainOffset = this.curtainCurve[this.animCounter[2]];
        }
    } else if (this.stateFlags[1]) {
        // Closing transition, the reverse: title 1 doubles out, title 0 halves back in and the
        // curtains close along curtainCurve read backwards; once the curve is done and title 0 is
        // at 0, the scene ends with stepKind 5.
        this.animCounter[2] = this.animCounter[2] + 1;
        this.titleSlide[1] = (this.titleSlide[1] * 2) + 1;
        if (this.titleSlide[1] >= 297) {
            this.titleSlide[1] = 297;
            this.titleSlide[0] = this.titleSlide[0] / 2;
        }
        if (this.animCounter[2] > lengthOf(this.curtainCurve) - 1) {
            this.animCounter[2] = lengthOf(this.curtainCurve) - 1;
            this.curtainOffset = 0;
            if (this.titleSlide[0] <= 0) {
                this.animCounter[2] = 0;
                endScene();
                this.stepKind = 5;
                this.stepReady = -1;
                this.stateFlags[1] = false;
                return false;
            }
        } else {
            this.curtainOffset = this.curtainCurve[(lengthOf(this.curtainCurve) - 1) - this.animCounter[2]];
        }
    } else if (this.stateFlags[2]) {
        // Launch slide: scroll[2] and slideY[0] double plus one each frame, moving the bars,
        // titles and back button away; once past the screen width, animCounter[0] steps through
        // riseCurve and at its end launchPhase 1 begins with animMode[0] 1.
        this.scroll[2] = (this.scroll[2] * 2) + 1;
        this.slideY[0] = (this.slideY[0] * 2) + 1;
        if (this.scroll[2] >= getScreenWidth()) {
            this.scroll[2] = getScreenWidth();
            this.slideY[0] = getScreenHeight();
            this.scroll[3] = this.scroll[3] / 2;
            if (this.scroll[3] >= getScreenWidth()) {
                this.scroll[3] = getScreenWidth();
            }
            this.animCounter[0] = this.animCounter[0] + 1;
            if (this.animCounter[0] >= lengthOf(this.riseCurve)) {
                this.animMode[0] = 1;
                this.launchPhase = 1;
                this.stateFlags[2] = false;
                this.animCounter[0] = 0;
            }
        }
    }
    // Final animation: animCounter[1] counts every frame and from its tenth frame animCounter[0]
    // counts too, reaching 60 on the 69th frame, when finished and nextState 1 are set.
    if (this.launchPhase == 1) {
        this.animCounter[1] = this.animCounter[1] + 1;
        if (this.animCounter[1] >= 10) {
            this.animCounter[0] = this.animCounter[0] + 1;
            if (this.animCounter[0] >= 60) {
                this.finished = true;
                this.nextState = 1;
            }
        }
    }
    // Leaving through buttons 13 or 15: the curtains close along the reversed curve, and one frame
    // after it ends the list position is saved in savedSelection (selection, then scroll[0]) and
    // savedRange, which resetStage reads back because stageType is set to 1 here.
    if (this.stateFlags[13]) {
        this.animCounter[2] = this.animCounter[2] + 1;
        if (this.animCounter[2] > lengthOf(this.curtainCurve) - 1) {
            this.curtainOffset = 0;
        } else {
            this.curtainOffset = this.curtainCurve[(lengthOf(this.curtainCurve) - 1) - this.animCounter[2]];
        }
        if (this.animCounter[2] > lengthOf(this.curtainCurve)) {
            this.animCounter[2] = 0;
            endScene();
            int counter4 = 0;
            for (int i18 = 0; i18 < lengthOf(this.selection); i18++) {
                this.savedSelection[i18] = this.selection[i18];
                counter4 = i18 + 1;
            }
            this.savedSelection[counter4] = this.scroll[0];
            for (int i19 = 0; i19 < lengthOf(this.listRange); i19++) {
                this.savedRange[i19] = this.listRange[i19];
            }
            this.curtainOffset = 0;
            this.stepKind = 999;
            this.stepReady = -1;
            this.stageType = 1;
            return false;
        }
    }
    // Card sizes follow scroll[0] % cardSpacing, which is zero or negative: the centred card
    // shrinks from 243 by 49 per full spacing and the next grows from 194 by the same amount,
    // within 194..243; heights do likewise between 64 and 81. At remainder -100 with spacing 200,
    // -100 * 100 / 200 = -50 and -50 * 49 / 100 = -24, giving widths 219 and 218.
    for (int i20 = 0; i20 < lengthOf(this.cardSize); i20++) {
        for (int j4 = 0; j4 < lengthOf(this.cardSize[i20]); j4++) {
            if (j4 == 0) {
                if (i20 == this.selection[0]) {
                    this.cardSize[i20][j4] = 243 + (((this.scroll[0] % this.cardSpacing) * 100) / this.cardSpacing * 49) / 100;
                    if (this.scroll[0] > 0) {
                        this.cardSize[i20][j4] = 243 - (((this.scroll[0] % this.cardSpacing) * 100) / this.cardSpacing * 49) / 100;
                    }
                } else if (i20 == this.selection[0] + 1) {
                    this.cardSize[i20][j4] = 194 - (((this.scroll[0] % this.cardSpacing) * 100) / this.cardSpacing * 49) / 100;
                } else {
                    this.cardSize[i20][j4] = 194;
                }
                if (this.cardSize[i20][j4] >= 243) {
                    this.cardSize[i20][j4] = 243;
                } else if (this.cardSize[i20][j4] <= 194) {
                    this.cardSize[i20][j4] = 194;
                }
            } else if (j4 == 1) {
                if (i20 == this.selection[0]) {
                    this.cardSize[i20][j4] = 81 + (((this.scroll[0] % this.cardSpacing) * 100) / this.cardSpacing * 17) / 100;
                    if (this.scroll[0] > 0) {
                        this.cardSize[i20][j4] = 81 - (((this.scroll[0] % this.cardSpacing) * 100) / this.cardSpacing * 17) / 100;
                    }
                } else if (i20 == this.selection[0] + 1) {
                    this.cardSize[i20][j4] = 64 - (((this.scroll[0] % this.cardSpacing) * 100) / this.cardSpacing * 17) / 100;
                } else {
                    this.cardSize[i20][j4] = 64;
                }
                if (this.cardSize[i20][j4] >= 81) {
                    this.cardSize[i20][j4] = 81;
                } else if (this.cardSize[i20][j4] <= 64) {
                    this.cardSize[i20][j4] = 64;
                }
            }
        }
    }
    // Outside the launch, animCounter[0] runs down to 0, finishing the entry curve set by
    // resetStage.
    if (!this.stateFlags[2] && this.launchPhase == 0) {
        this.animCounter[0] = this.animCounter[0] - 1;
        if (this.animCounter[0] <= 0) {
            this.animCounter[0] = 0;
        }
    }
    // animCounter[3] is the free-running frame count behind the blinking, bobbing and walking
    // frames in drawStage2.
    this.mapTick += 2;
    this.cloudTick += 2;
    this.animCounter[3] = this.animCounter[3] + 1;
    // the walker on the map moves stage by stage towards the selected one
    if (this.walkerStage == this.selection[2] && this.walkerIndex == 0) {
        this.walkerSpeed = 0;
        this.walkerIndex = 0;
        this.walkerX[0] = stagePositions[stageOrder[this.selection[2]]][0] - 28;
        this.walkerY[0] = stagePositions[stageOrder[this.selection[2]]][1] - 28;
    } else {
        // A new leg runs from walkerStage toward the previous order position when the walker is at
        // or beyond the selection (direction 0), or toward the next one otherwise.
        if (this.walkerIndex == 0) {
            if (this.walkerStage >= this.selection[2]) {
                this.walkerPath[0] = stageOrder[this.walkerStage];
                this.walkerPath[1] = stageOrder[this.walkerStage - 1];
                this.walkerDirection = 0;
            } else {
                this.walkerPath[0] = stageOrder[this.walkerStage];
                this.walkerPath[1] = stageOrder[this.walkerStage + 1];
                this.walkerDirection = 1;
            }
            // The leg's angle serves both for facing and for placing the waypoints below.
            float fa = MathUtil.atan2Degrees(((float) stagePositions[this.walkerPath[1]][1]) - ((float) stagePositions[this.walkerPath[0]][1]), ((float) stagePositions[this.walkerPath[1]][0]) - ((float) stagePositions[this.walkerPath[0]][0]));
            // walkerFlip is 0 for angles from 0 to 90 or from 270 up, and 1 otherwise.
            if (fa >= 270.0f || (fa >= 0.0f && fa <= 90.0f)) {
                this.walkerFlip = 0;
            } else {
                this.walkerFlip = 1;
            }
            // The leg is planned up front as up to 200 waypoints: walkerSpeed grows by 1 per point
            // up to 400 and point j lies walkerSpeed * j / 2 along the leg, in integer arithmetic
            // before the cosine. From speed 0 the distances are 0, 1, 3, 6, 10, so the walker
            // speeds up; speed carries over between legs and resets only at rest. Planning stops
            // at the first point touching the target's circle.
            for (int j5 = 0; j5 < 200; j5++) {
                if (j5 % 1 == 0) {
                    this.walkerSpeed++;
                }
                if (this.walkerSpeed >= 400) {
                    this.walkerSpeed = 400;
                }
                if (circlesOverlap((int) (stagePositions[this.walkerPath[0]][0] + this.walkerSpeed * j5 / 2 * MathUtil.cosDegrees(fa)), (int) (stagePositions[this.walkerPath[0]][1] + this.walkerSpeed * j5 / 2 * MathUtil.sinDegrees(fa)), (this.walkerSpeed / 2) + 1, stagePositions[this.walkerPath[1]][0], stagePositions[this.walkerPath[1]][1], (this.walkerSpeed / 2) + 1)) {
                    this.walkerX[j5] = (int) (stagePositions[this.walkerPath[0]][0] + this.walkerSpeed * j5 / 2 * MathUtil.cosDegrees(fa) - 28.0f);
                    this.walkerY[j5] = (int) (stagePositions[this.walkerPath[0]][1] + this.walkerSpeed * j5 / 2 * MathUtil.sinDegrees(fa) - 28.0f);
                    // walkerStep keeps each point's speed, which sets the radius of the arrival
                    // test below; walkerX, walkerY and walkerStep need room for every point
                    // written.
                    this.walkerStep[j5] = this.walkerSpeed;
                    break;
                }
                this.walkerX[j5] = (int) (stagePositions[this.walkerPath[0]][0] + this.walkerSpeed * j5 / 2 * MathUtil.cosDegrees(fa) - 28.0f);
                this.walkerY[j5] = (int) (stagePositions[this.walkerPath[0]][1] + this.walkerSpeed * j5 / 2 * MathUtil.sinDegrees(fa) - 28.0f);
                this.walkerStep[j5] = this.walkerSpeed;
            }
        }
        // Each frame the walker moves to the next waypoint; when the current one reaches the
        // target's circle, walkerStage steps one stage, the walker snaps onto it and walkerIndex
        // returns to 0, so the next frame either plans another leg or stops at the selection.
        if (circlesOverlap(this.walkerX[this.walkerIndex] + 28, this.walkerY[this.walkerIndex] + 28, (this.walkerStep[this.walkerIndex] / 2) + 1, stagePositions[this.walkerPath[1]][0], stagePositions[this.walkerPath[1]][1], (this.walkerSpeed / 2) + 1)) {
            if (this.walkerDirection == 0) {
                this.walkerStage--;
            } else {
                this.walkerStage++;
            }
            this.walkerIndex = 0;
            this.walkerX[0] = stagePositions[stageOrder[this.walkerStage]][0] - 28;
            this.walkerY[0] = stagePositions[stageOrder[this.walkerStage]][1] - 28;
        } else {
            this.walkerIndex++;
        }
    }
    // stateFlags[10] lights the back button while a touch is down or just released inside its rect
    // and no transition, dialog, finish or drag is active. Otherwise it is cleared, except that
    // mapMode 0 keeps it once finished and other map modes keep it while a back press or the
    // closing transition runs.
    if (!this.stateFlags[0] && !this.stateFlags[1] && !this.stateFlags[13] && !dialogFlags[0] && !dialogFlags[1] && !this.finished && !this.stateFlags[9]) {
        if (!isTouching() && !isTouchReleased() || !isTouchInRect(this.buttonRects[5][0], this.buttonRects[5][1], this.buttonRects[5][2], this.buttonRects[5][3])) {
            if (mapMode == 0) {
                if (!this.finished) {
                    this.stateFlags[10] = false;
                }
            } else if (this.buttonPress[5] == 0 && !this.stateFlags[1]) {
                this.stateFlags[10] = false;
            }
        } else {
            this.stateFlags[10] = true;
        }
    } else if (mapMode == 0) {
        if (!this.finished) {
            this.stateFlags[10] = false;
        }
    } else if (this.buttonPress[5] == 0 && !this.stateFlags[1]) {
        this.stateFlags[10] = false;
    }
    // infoDelay and infoTimer[0] count down by one each frame and stop at 0.
    this.infoDelay--;
    if (this.infoDelay <= 0) {
        this.infoDelay = 0;
    }
    this.infoTimer[0] = this.infoTimer[0] - 1;
    if (this.infoTimer[0] <= 0) {
        this.infoTimer[0] = 0;
    }
    return true;
 }
}
