package jp.co.welrenix.battlecats;

import jp.co.welrenix.core.account.AccountManager;
import jp.co.welrenix.core.engine.MathUtil;
import jp.co.welrenix.core.engine.SoundManager;
import jp.co.welrenix.core.engine.SpriteBatch;
import jp.co.welrenix.core.engine.StringUtil;
import jp.co.welrenix.core.review.ReviewManager;

public class BattleScene extends StageScene {

    @Override
    public void drawFrame() {
        // The scratch array is zeroed before anything is drawn, so no helper or case below can
        // read values left over from the previous frame.
        SpriteBatch.getInstance().clearScreen();
        for (int i = 0; i < lengthOf(this.scratch); i++) {
            this.scratch[i] = 0;
        }
        SpriteBatch spriteBatch = SpriteBatch.getInstance();
        spriteBatch.resetScale();
        spriteBatch.resetTransform();
        // Every case draws relative to this origin. Screen-space fills therefore start at y =
        // -groundY so that they reach the top edge.
        spriteBatch.setOrigin(0, groundY);
        switch (stateId()) {
            case 4:
                spriteBatch.setColor(0, 0, 0);
                spriteBatch.drawQuadShort(0, -groundY, width(), screenHeight());
                break;
            case 98:
                drawTopBar(spriteBatch);
                break;
            case 99:
                drawSidebar(spriteBatch);
                break;
            case 100:
                spriteBatch.setColor(255, 255, 255);
                spriteBatch.drawQuadShort(0, -groundY, width(), screenHeight());
                // Only one of these stageNo values can match. Numbers not listed get the white
                // fill and the HUD state and nothing else.
                if (stageNo == 0) {
                    drawPortrait(spriteBatch);
                }
                if (stageNo == 5) {
                    drawStatusA(spriteBatch);
                }
                if (stageNo == 9) {
                    drawStatusB(spriteBatch);
                }
                if (stageNo == 7) {
                    drawStatusC(spriteBatch);
                }
                if (stageNo == 3) {
                    drawStatusD(spriteBatch);
                }
                if (stageNo == 6) {
                    drawStatusE(spriteBatch);
                }
                if (stageNo == 8) {
                    drawStatusF(spriteBatch);
                }
                if (stageNo == 4) {
                    drawStatusG(spriteBatch);
                }
                if (stageNo == 999) {
                    drawStatusH(spriteBatch);
                }
                if (stageNo == 9999) {
                    drawStatusI(spriteBatch);
                }
                if (stageNo == 99999) {
                    drawBackdrop(spriteBatch);
                }
                if (stageNo == 100000) {
                    drawStatusJ(spriteBatch);
                }
                drawHudState(spriteBatch, state);
                break;
            case 300: {
                // The scratch array is cleared again because this case uses its slots as named
                // temporaries from here on. Slot 0 holds the draw-list count and later a flag;
                // slots 1 to 4 hold x, y and offsets.
                for (int i = 0; i < lengthOf(this.scratch); i++) {
                    this.scratch[i] = 0;
                }
                if (hintMode == 0) {
                    // All three entries are tested with plain ifs, so the last of the three that
                    // matches decides the origin. A value below 32, or an odd value from 33 to 47,
                    // leaves the origin from an earlier entry or from the line above.
                    for (int i = 0; i < 3; i++) {
                        if (hintChars[i + 7] == 32) {
                            spriteBatch.setOrigin(0, groundY - 40);
                        }
                        if (hintChars[i + 7] == 34) {
                            spriteBatch.setOrigin(0, groundY + 20);
                        }
                        if (hintChars[i + 7] == 36) {
                            spriteBatch.setOrigin(0, groundY - 15);
                        }
                        if (hintChars[i + 7] == 38) {
                            spriteBatch.setOrigin(0, groundY + 10);
                        }
                        if (hintChars[i + 7] == 40) {
                            spriteBatch.setOrigin(0, groundY - 10);
                        }
                        if (hintChars[i + 7] == 42) {
                            spriteBatch.setOrigin(0, groundY + 0);
                        }
                        if (hintChars[i + 7] == 44) {
                            spriteBatch.setOrigin(0, groundY - 10);
                        }
                        if (hintChars[i + 7] == 46) {
                            spriteBatch.setOrigin(0, groundY + 0);
                        }
                        if (hintChars[i + 7] == 48) {
                            spriteBatch.setOrigin(0, groundY - 4);
                        }
                        if (hintChars[i + 7] == 49) {
                            spriteBatch.setOrigin(0, groundY + 0);
                        }
                        if (hintChars[i + 7] == 50) {
                            spriteBatch.setOrigin(0, groundY - 6);
                        }
                        if (hintChars[i + 7] == 51) {
                            spriteBatch.setOrigin(0, groundY + 0);
                        }
                        if (hintChars[i + 7] == 52) {
                            spriteBatch.setOrigin(0, groundY - 4);
                        }
                        if (hintChars[i + 7] == 53) {
                            spriteBatch.setOrigin(0, groundY + 0);
                        }
                        if (hintChars[i + 7] == 54) {
                            spriteBatch.setOrigin(0, groundY - 2);
                        }
                        if (hintChars[i + 7] == 55) {
                            spriteBatch.setOrigin(0, groundY + 0);
                        }
                        if (hintChars[i + 7] == 56) {
                            spriteBatch.setOrigin(0, groundY - 1);
                        }
                        // Every value from 57 upward gives the same zero offset.
                        if (hintChars[i + 7] >= 57) {
                            spriteBatch.setOrigin(0, groundY + 0);
                        }
                    }
                } else {
                    spriteBatch.setOrigin(0, groundY + 0);
                }
                // The batch is handed camTransform before the matrix is filled below. The fill
                // that follows uses whatever that transform holds at the time of the draw call.
                spriteBatch.setTransform(this.camTransform);
                // These three steps translate to (screenWidth / 2, 520), scale, and translate
                // back. The result zooms about that point instead of about the origin.
                this.camTransform.setTranslate(this.screenWidth / 2 + 0, 520.0F);
                // With integer operands, zoomPercent / 100 truncates. For example, 150 and 199
                // both give a scale of 1.
                this.tmpTransform.setScale(this.zoomPercent / 100, this.zoomPercent / 100);
                this.camTransform.multiply(this.tmpTransform);
                this.tmpTransform.setTranslate(-(this.screenWidth / 2 + 0), -520.0F);
                this.camTransform.multiply(this.tmpTransform);
                spriteBatch.setColor(0, 0, 0);
                spriteBatch.drawQuadShort(0, 0 - groundY, width(), screenHeight());
                spriteBatch.resetTransform();
                // Kinds 0 to 3 paint a flat sky colour. Any other kind draws frame 1 of
                // textures[0] stretched over the same 520-pixel-high area.
                if (this.stageKinds[4] == 0) {
                    spriteBatch.setColor(136, 218, 254);
                    spriteBatch.drawQuadShort(0, -groundY, width(), 520);
                } else if (this.stageKinds[4] == 1) {
                    spriteBatch.setColor(255, 149, 92);
                    spriteBatch.drawQuadShort(0, -groundY, width(), 520);
                } else if (this.stageKinds[4] == 2) {
                    spriteBatch.setColor(31, 41, 153);
                    spriteBatch.drawQuadShort(0, -groundY, width(), 520);
                } else if (this.stageKinds[4] == 3) {
                    spriteBatch.setColor(98, 207, 255);
                    spriteBatch.drawQuadShort(0, -groundY, width(), 520);
                } else {
                    spriteBatch.drawTextureSizedFrame(this.textures[0], 0, -groundY, width(), 520, 1);
                }
                // The ground band starts at y = 520, where the sky band ends. Flat colours get 40
                // extra pixels of height that the texture fallback does not.
                if (this.stageKinds[4] == 0) {
                    spriteBatch.setColor(135, 98, 59);
                    spriteBatch.drawQuadShort(0, 520, width(), groundY + 200 + 40);
                } else if (this.stageKinds[4] == 1) {
                    spriteBatch.setColor(137, 73, 6);
                    spriteBatch.drawQuadShort(0, 520, width(), groundY + 200 + 40);
                } else if (this.stageKinds[4] == 2) {
                    spriteBatch.setColor(93, 77, 60);
                    spriteBatch.drawQuadShort(0, 520, width(), groundY + 200 + 40);
                } else if (this.stageKinds[4] == 3) {
                    spriteBatch.setColor(135, 98, 59);
                    spriteBatch.drawQuadShort(0, 520, width(), groundY + 200 + 40);
                } else {
                    spriteBatch.drawTextureSizedFrame(this.textures[0], 0, 520, width(), groundY + 200, 2);
                }
                // sky gradient
                this.gradientX[1] = 0;
                this.gradientX[0] = 0;
                this.gradientX[2] = this.gradientX[3] = width();
                this.gradientY[0] = this.gradientY[3] = -groundY - 40;
                // The bottom of the sky gradient moves with zoom. If zoomPercent / 100 is 1, the
                // factor is 99 / 100, so (520 - groundY) * 99 / 100. A larger quotient raises the
                // edge further.
                this.gradientY[1] = this.gradientY[2] = (520 - groundY) * (100 - this.zoomPercent / 100) / 100;
                // Only kinds 0 to 3 set colours here. Any other kind draws with the colours left
                // in gradientColors from the last assignment.
                if (this.stageKinds[4] == 0) {
                    this.gradientColors[3] = -13818464;
                    this.gradientColors[0] = -13818464;
                    this.gradientColors[2] = 8968958;
                    this.gradientColors[1] = 8968958;
                } else if (this.stageKinds[4] == 1) {
                    this.gradientColors[3] = -45055;
                    this.gradientColors[0] = -45055;
                    this.gradientColors[2] = 16749916;
                    this.gradientColors[1] = 16749916;
                } else if (this.stageKinds[4] == 2) {
                    this.gradientColors[3] = -16182973;
                    this.gradientColors[0] = -16182973;
                    this.gradientColors[2] = 2042265;
                    this.gradientColors[1] = 2042265;
                } else if (this.stageKinds[4] == 3) {
                    this.gradientColors[3] = -984065;
                    this.gradientColors[0] = -984065;
                    this.gradientColors[2] = 6475775;
                    this.gradientColors[1] = 6475775;
                }
                spriteBatch.drawColoredPoints(this.gradientX, this.gradientY, this.gradientColors, 4);
                // ground gradient
                this.gradientX[1] = 0;
                this.gradientX[0] = 0;
                this.gradientX[2] = this.gradientX[3] = width();
                // The top of the ground gradient also depends on zoom. With a quotient of 1 it
                // sits at 640 - 99 * 120 / 100 = 522.
                this.gradientY[0] = this.gradientY[3] = 640 - (100 - this.zoomPercent / 100) * 120 / 100;
                this.gradientY[1] = this.gradientY[2] = groundY + 640 + 40;
                if (this.stageKinds[4] == 0) {
                    this.gradientColors[3] = 8872454;
                    this.gradientColors[0] = 8872454;
                    this.gradientColors[2] = -12508154;
                    this.gradientColors[1] = -12508154;
                } else if (this.stageKinds[4] == 1) {
                    this.gradientColors[3] = 8997126;
                    this.gradientColors[0] = 8997126;
                    this.gradientColors[2] = -14478590;
                    this.gradientColors[1] = -14478590;
                } else if (this.stageKinds[4] == 2) {
                    this.gradientColors[3] = 6114620;
                    this.gradientColors[0] = 6114620;
                    this.gradientColors[2] = -15199216;
                    this.gradientColors[1] = -15199216;
                } else if (this.stageKinds[4] == 3) {
                    this.gradientColors[3] = 8872507;
                    this.gradientColors[0] = 8872507;
                    this.gradientColors[2] = -12508154;
                    this.gradientColors[1] = -12508154;
                }
                spriteBatch.drawColoredPoints(this.gradientX, this.gradientY, this.gradientColors, 4);
                spriteBatch.setTransform(this.camTransform);
                // This works out to -(state2[5] / 10 % 960) - screenWidth / 2. For example,
                // state2[5] = 12345 gives 1234 % 960 = 274, so scrollX = -274 - screenWidth / 2.
                // The modulo keeps the tile phase inside one 960-pixel width.
                int scrollX = 1920 - this.state2[5] / 10 % 960 - (this.screenWidth / 2 + 1920);
                // Five 960-pixel tiles are centred on scrollX, from -1920 to +1920. Together they
                // cover the screen at any scroll phase and at the zoomed-out scale.
                spriteBatch.drawTextureSizedFrame(this.textures[0], scrollX - 1920, 0, 960, 640, 0);
                spriteBatch.drawTextureSizedFrame(this.textures[0], scrollX - 960, 0, 960, 640, 0);
                spriteBatch.drawTextureSizedFrame(this.textures[0], scrollX, 0, 960, 640, 0);
                spriteBatch.drawTextureSizedFrame(this.textures[0], scrollX + 960, 0, 960, 640, 0);
                spriteBatch.drawTextureSizedFrame(this.textures[0], scrollX + 1920, 0, 960, 640, 0);
                spriteBatch.setColor(255, 255, 255);
                // Particles are drawn only for kind 2.
                if (this.stageKinds[4] == 2) {
                    for (int i = 0; i < lengthOf(this.particles); i++) {
                        int life = this.particles[i][2];
                        // Only particles with life up to 400 are drawn. The sine of life * 0.45
                        // degrees runs over 0 to 180 degrees, so alpha rises from 0 to 255 at life
                        // 200 and falls back to 0 at 400.
                        if (life <= 400) {
                            // Index 4 selects one of seven tints: white, or 180 in one or two
                            // channels. Any other value keeps the colour from the previous
                            // particle, or the zeros cleared at the start of this case.
                            if (this.particles[i][4] == 0) {
                                this.scratch[0] = 255;
                                this.scratch[1] = 255;
                                this.scratch[2] = 255;
                                this.scratch[3] = (int) (MathUtil.sinDegrees(life * 0.45F) * 255.0F);
                            } else if (this.particles[i][4] == 1) {
                                this.scratch[0] = 255;
                                this.scratch[1] = 180;
                                this.scratch[2] = 180;
                                this.scratch[3] = (int) (MathUtil.sinDegrees(life * 0.45F) * 255.0F);
                            } else if (this.particles[i][4] == 2) {
                                this.scratch[0] = 180;
                                this.scratch[1] = 255;
                                this.scratch[2] = 180;
                                this.scratch[3] = (int) (MathUtil.sinDegrees(life * 0.45F) * 255.0F);
                            } else if (this.particles[i][4] == 3) {
                                this.scratch[0] = 180;
                                this.scratch[1] = 180;
                                this.scratch[2] = 255;
                                this.scratch[3] = (int) (MathUtil.sinDegrees(life * 0.45F) * 255.0F);
                            } else if (this.particles[i][4] == 4) {
                                this.scratch[0] = 255;
                                this.scratch[1] = 255;
                                this.scratch[2] = 180;
                                this.scratch[3] = (int) (MathUtil.sinDegrees(life * 0.45F) * 255.0F);
                            } else if (this.particles[i][4] == 5) {
                                this.scratch[0] = 255;
                                this.scratch[1] = 180;
                                this.scratch[2] = 255;
                                this.scratch[3] = (int) (MathUtil.sinDegrees(life * 0.45F) * 255.0F);
                            } else if (this.particles[i][4] == 6) {
                                this.scratch[0] = 180;
                                this.scratch[1] = 255;
                                this.scratch[2] = 255;
                                this.scratch[3] = (int) (MathUtil.sinDegrees(life * 0.45F) * 255.0F);
                            }
                            spriteBatch.setColor(this.scratch[0], this.scratch[1], this.scratch[2]);
                            spriteBatch.setAlpha(this.scratch[3]);
                            // Particles are 4-pixel squares. Their x is shifted by the full camera
                            // offset and by screenWidth, not by screenWidth / 2 as the units are.
                            spriteBatch.drawQuadShort(this.particles[i][0] - this.state2[5] / 10 - this.screenWidth,
                                    this.particles[i][1], 4, 4);
                            // Alpha is restored after each particle so that later draws are
                            // opaque.
                            spriteBatch.setAlpha(255);
                        }
                    }
                }
                // build the draw list: [layer, kind, unit index]; the two bases come first
                this.scratch[0] = 0;
                this.order[this.scratch[0]][0] = 0;
                this.order[this.scratch[0]][1] = 0;
                this.order[this.scratch[0]][2] = 0;
                this.scratch[0]++;
                this.order[this.scratch[0]][0] = 0;
                this.order[this.scratch[0]][1] = 1;
                this.order[this.scratch[0]][2] = 0;
                this.scratch[0]++;
                // Index 0 of each side is its base and is already in the list, so unit scanning
                // starts at 1. An id of 0 or less marks an empty slot.
                for (int i = 1; i < lengthOf(this.units[1]); i++) {
                    if (this.units[1][i][0] > 0) {
                        // The layer is field 5 plus 1, so a unit with field 5 at 0 or more sorts
                        // after the bases, which sit in layer 0.
                        this.order[this.scratch[0]][0] = this.units[1][i][5] + 1;
                        // falls back to slot 0 when the type is not loaded
                        int typeIdx = 0;
                        // This is a linear search over the 10 loaded enemy type ids. An id that is
                        // not found falls back to slot 0 rather than indexing out of range.
                        while (typeIdx < 10 && this.enemyTypeIds[typeIdx] != this.units[1][i][0]) {
                            typeIdx++;
                        }
                        if (typeIdx >= 10) {
                            typeIdx = 0;
                        }
                        this.order[this.scratch[0]][1] = typeIdx + 10;
                        // State 4 overrides the type-based kind with kind 2. Its drawing uses
                        // fontA[1] instead of a per-type font.
                        if (this.units[1][i][1] == 4) {
                            this.order[this.scratch[0]][1] = 2;
                        }
                        this.order[this.scratch[0]][2] = i;
                        this.scratch[0]++;
                    }
                }
                for (int i = 1; i < lengthOf(this.units[0]); i++) {
                    if (this.units[0][i][0] > 0) {
                        this.order[this.scratch[0]][0] = this.units[0][i][5] + 1;
                        int typeIdx = 0;
                        while (typeIdx < 10 && this.catTypeIds[typeIdx] != this.units[0][i][0]) {
                            typeIdx++;
                        }
                        if (typeIdx >= 10) {
                            typeIdx = 0;
                        }
                        this.order[this.scratch[0]][1] = typeIdx + 100;
                        if (this.units[0][i][1] == 4) {
                            // For a units[0] entry in state 4, id 18 (18 - 2 == 16) gets kind 4,
                            // which uses the second label animation. All other ids get kind 3.
                            if (this.units[0][i][0] - 2 == 16) {
                                this.order[this.scratch[0]][1] = 4;
                            } else {
                                this.order[this.scratch[0]][1] = 3;
                            }
                        }
                        this.order[this.scratch[0]][2] = i;
                        this.scratch[0]++;
                    }
                }
                // sort by layer (row 200 is the swap buffer)
                for (int i = 0; i < this.scratch[0] - 1; i++) {
                    this.scratch[1] = this.order[i][0];
                    this.scratch[2] = i;
                    for (int j = i + 1; j < this.scratch[0]; j++) {
                        if (this.order[j][0] < this.scratch[1]) {
                            this.scratch[1] = this.order[j][0];
                            this.scratch[2] = j;
                        }
                    }
                    // The whole row is copied column by column because the rows are swapped by
                    // value, not by reference.
                    for (int k = 0; k < lengthOf(this.order[i]); k++) {
                        this.order[200][k] = this.order[i][k];
                        this.order[i][k] = this.order[this.scratch[2]][k];
                        this.order[this.scratch[2]][k] = this.order[200][k];
                    }
                }
                // within a layer, sort by unit index
                for (int i = 0; i < this.scratch[0] - 1; i++) {
                    this.scratch[1] = this.order[i][0];
                    this.scratch[2] = i;
                    this.scratch[3] = this.order[i][2];
                    for (int j = i + 1; j < this.scratch[0] && this.scratch[1] == this.order[j][0]; j++) {
                        if (this.order[j][2] < this.scratch[3]) {
                            this.scratch[3] = this.order[j][2];
                            this.scratch[2] = j;
                        }
                    }
                    for (int k = 0; k < lengthOf(this.order[i]); k++) {
                        this.order[200][k] = this.order[i][k];
                        this.order[i][k] = this.order[this.scratch[2]][k];
                        this.order[this.scratch[2]][k] = this.order[200][k];
                    }
                }
                // Entries are drawn in sorted order, so a higher layer and, within a layer, a
                // higher unit index is painted over earlier entries.
                for (int i = 0; i < this.scratch[0]; i++) {
                    int unit = this.order[i][2];
                    switch (this.order[i][1]) {
                        case 0: {
                            // x is built from the base position minus the camera offset, both in
                            // tenths of a pixel. levelTable field 2 is a percentage scale. The
                            // term 1180 / 100 shifts the sprite by the scaled width, and field 0
                            // adds a scaled offset.
                            this.scratch[1] = (this.units[1][0][3] - this.levelTable[this.state2[20]][2] * 1180 / 100
                                    - this.state2[5]) / 10
                                    + this.levelTable[this.state2[20]][0] * this.levelTable[this.state2[20]][2] / 100;
                            this.scratch[2] = this.units[1][0][4] / 10 - this.levelTable[this.state2[20]][2] * 255 / 100
                                    + this.levelTable[this.state2[20]][1] * this.levelTable[this.state2[20]][2] / 100;
                            this.scratch[3] = 0;
                            // A shake offset applies only while field 1 is non-zero and on the
                            // tick where state2[1] modulo (blinkMax + 1) is 1. The offset is then
                            // always 1 * 4 = 4 pixels.
                            if (this.units[1][0][1] != 0 && this.state2[1] % (this.blinkMax + 1) == 1) {
                                this.scratch[3] = this.state2[1] % (this.blinkMax + 1) * 4;
                            }
                            spriteBatch.drawTextureSized(this.textures[2],
                                    this.scratch[1] - this.scratch[3] + this.screenWidth / 2, this.scratch[2],
                                    this.levelTable[this.state2[20]][2] * 127 / 100,
                                    this.levelTable[this.state2[20]][2] * 255 / 100);
                            // Frame 67 of textures[4] is the separator glyph between the two
                            // numbers drawn next.
                            spriteBatch.drawTextureSizedFrame(this.textures[4],
                                    this.scratch[1] + 150 + this.levelTable[this.state2[20]][2] * 127 / 100 / 2 - 9 - 25
                                            - 30 + this.screenWidth / 2, 137, 18, 18, 67);
                            this.scratch[2] = this.units[1][0][7];
                            // The value is clamped to eight digits so that limit, which grows by a
                            // factor of 10, peaks at 10^9 and stays within int range.
                            if (this.scratch[2] > 99999999) {
                                this.scratch[2] = 99999999;
                            }
                            // limit becomes the first power of ten above the value. For example,
                            // 345 gives 1000, and the divisors 100, 10 and 1 yield 3, 4 and 5. A
                            // value of 0 still draws one "0", because limit stays at 10.
                            int limit = 10;
                            while (limit <= this.scratch[2]) {
                                limit *= 10;
                            }
                            int digitIdx = 0;
                            // The first number is left-aligned. Digit glyphs are frames 57 to 66,
                            // spaced 14 pixels apart.
                            for (int divisor = limit / 10; divisor >= 1; divisor /= 10) {
                                spriteBatch.drawTextureSizedFrame(this.textures[4],
                                        this.scratch[1] + 150 + this.levelTable[this.state2[20]][2] * 127 / 100 / 2 + 9
                                                + digitIdx * 14 - 25 - 30 + this.screenWidth / 2, 137, 14, 18,
                                        this.scratch[2] / divisor % 10 + 57);
                                digitIdx++;
                            }
                            limit = 10;
                            digitIdx = 0;
                            this.scratch[2] = this.units[1][0][8];
                            // digitIdx is decremented once per extra digit, so the last digit
                            // always lands at the same x and the second number is right-aligned.
                            // For example, 345 ends with digitIdx at -2 and draws at offsets -2,
                            // -1 and 0.
                            while (limit <= this.scratch[2]) {
                                limit *= 10;
                                digitIdx--;
                            }
                            for (int divisor = limit / 10; divisor >= 1; divisor /= 10) {
                                spriteBatch.drawTextureSizedFrame(this.textures[4],
                                        this.scratch[1] + 150 + this.levelTable[this.state2[20]][2] * 127 / 100 / 2 - 18
                                                - 5 + digitIdx * 14 - 25 - 30 + this.screenWidth / 2, 137, 14, 18,
                                        this.scratch[2] / divisor % 10 + 57);
                                digitIdx++;
                            }
                            break;
                        }
                        case 1: {
                            this.scratch[1] = (this.units[0][0][3] - this.state2[5]) / 10;
                            this.scratch[2] = this.units[0][0][4] / 10 - 323;
                            this.scratch[3] = 0;
                            // This uses the same shake rule as the other base. The offset is added
                            // here rather than subtracted, so the two bases shake in opposite
                            // directions.
                            if (this.units[0][0][1] != 0 && this.state2[1] % (this.blinkMax + 1) == 1) {
                                this.scratch[3] = this.state2[1] % (this.blinkMax + 1) * 4;
                            }
                            spriteBatch.drawTextureSizedFrame(this.textures[1],
                                    this.scratch[1] + this.scratch[3] + this.screenWidth / 2, this.scratch[2], 161, 323,
                                    0);
                            // The overlay frame is drawn only while field 9 of the base is 1, the
                            // same flag that draws the beam further down.
                            if (this.units[0][0][9] == 1) {
                                spriteBatch.drawTextureSizedFrame(this.effectSprites[0],
                                        this.scratch[1] + this.scratch[3] + this.screenWidth / 2,
                                        this.scratch[2] + 82 - 2, 161, 162, 7);
                            }
                            spriteBatch.drawTextureSizedFrame(this.textures[4],
                                    this.scratch[1] + 80 - 9 - 150 + 25 + 30 + this.screenWidth / 2, 137, 18, 18, 67);
                            // The digit layout matches the other base: the first number is clamped
                            // and left-aligned, and the second is right-aligned.
                            this.scratch[2] = this.units[0][0][7];
                            if (this.scratch[2] > 99999999) {
                                this.scratch[2] = 99999999;
                            }
                            int limit = 10;
                            while (limit <= this.scratch[2]) {
                                limit *= 10;
                            }
                            int digitIdx = 0;
                            for (int divisor = limit / 10; divisor >= 1; divisor /= 10) {
                                spriteBatch.drawTextureSizedFrame(this.textures[4],
                                        this.scratch[1] + 80 + 9 + digitIdx * 14 - 150 + 25 + 30 + this.screenWidth / 2,
                                        137, 14, 18, this.scratch[2] / divisor % 10 + 57);
                                digitIdx++;
                            }
                            limit = 10;
                            digitIdx = 0;
                            this.scratch[2] = this.units[0][0][8];
                            while (limit <= this.scratch[2]) {
                                limit *= 10;
                                digitIdx--;
                            }
                            for (int divisor = limit / 10; divisor >= 1; divisor /= 10) {
                                spriteBatch.drawTextureSizedFrame(this.textures[4],
                                        this.scratch[1] + 80 - 18 - 5 + digitIdx * 14 - 150 + 25 + 30
                                                + this.screenWidth / 2, 137, 14, 18,
                                        this.scratch[2] / divisor % 10 + 57);
                                digitIdx++;
                            }
                            // The two range markers are drawn only in HUD state 0 and while field
                            // 12 of the base is 0.
                            if (this.state2[14] == 0 && this.units[0][0][12] == 0) {
                                this.scratch[1] = (this.units[0][0][3] - this.state2[5]) / 10 + 27;
                                // The marker x is clamped from below. If the computed position
                                // falls left of the point derived from 300, the markers are drawn
                                // at that point instead, and the break skips the unclamped draw.
                                if (this.scratch[1] - (this.units[0][0][6] * cellW - 92) - 4 + this.screenWidth / 2
                                        < (300 - this.state2[5]) / 10 - 4 + 100 + this.screenWidth / 2) {
                                    spriteBatch.drawTextureFlipped(this.textures[15],
                                            (300 - this.state2[5]) / 10 - 4 + 100 + this.screenWidth / 2, 410, 0);
                                    spriteBatch.setTintAlpha(216);
                                    spriteBatch.drawTextureFlipped(this.textures[15],
                                            (300 - this.state2[5]) / 10 - 30 - 4 + 100 + this.screenWidth / 2,
                                            (int) (314.0F + 11.0F * MathUtil.sinDegrees((float) (this.timerTab[0] * 60))),
                                            1);
                                    spriteBatch.setTintAlpha(255);
                                    break;
                                }
                                spriteBatch.drawTextureFlipped(this.textures[15],
                                        this.scratch[1] - (this.units[0][0][6] * cellW - 92) - 4 + this.screenWidth / 2,
                                        410, 0);
                                spriteBatch.setTintAlpha(216);
                                spriteBatch.drawTextureFlipped(this.textures[15],
                                        this.scratch[1] - (this.units[0][0][6] * cellW - 92) - 30 - 4
                                                + this.screenWidth / 2,
                                        (int) (314.0F + 11.0F * MathUtil.sinDegrees((float) (this.timerTab[0] * 60))), 1);
                                spriteBatch.setTintAlpha(255);
                            }
                            break;
                        }
                        case 2:
                            // Kind 2 is offset 850 tenths from the unit position. Its y is raised
                            // by 4 pixels per layer and then lifted by 97.
                            this.scratch[1] = (this.units[1][unit][3] - 850 - this.state2[5]) / 10;
                            this.scratch[2] = this.units[1][unit][4] / 10 + this.units[1][unit][5] * 4 - 97;
                            this.fontA[1].setAnimation(this.labelIds[1][0], this.units[1][unit][2]);
                            spriteBatch.drawTextureAt(this.fontA[1], this.scratch[1] + this.screenWidth / 2,
                                    this.scratch[2]);
                            spriteBatch.setTintAlpha(255);
                            break;
                        case 3:
                            this.scratch[1] = (this.units[0][unit][3] - this.state2[5]) / 10;
                            this.scratch[2] = this.units[0][unit][4] / 10 + this.units[0][unit][5] * 4 - 97;
                            // scratch[3] is filled from frameTable here but is not read in this
                            // branch.
                            this.scratch[3] = this.frameTable[this.units[0][unit][2] % 8];
                            spriteBatch.setTintAlpha(this.units[0][unit][25]);
                            // The x position sways by field 27 times the sine of the field 29
                            // angle. Field 25 sets the tint alpha for this draw.
                            this.scratch[1] = (int) (this.scratch[1]
                                    + this.units[0][unit][27] * MathUtil.sinDegrees((float) this.units[0][unit][29]));
                            this.fontA[1].setAnimation(this.labelIds[1][0], this.units[0][unit][2]);
                            spriteBatch.drawTextureAt(this.fontA[1], this.scratch[1] + this.screenWidth / 2,
                                    this.scratch[2]);
                            spriteBatch.setTintAlpha(255);
                            break;
                        case 4:
                            this.scratch[1] = (this.units[0][unit][3] - this.state2[5]) / 10;
                            this.scratch[2] = this.units[0][unit][4] / 10 + this.units[0][unit][5] * 4 - 97;
                            this.fontA[1].setAnimation(this.labelIds[1][1], this.units[0][unit][2]);
                            spriteBatch.drawTextureAt(this.fontA[1], this.scratch[1] + this.screenWidth / 2,
                                    this.scratch[2]);
                            spriteBatch.setTintAlpha(255);
                            break;
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                            // For kinds 10 to 19, kind minus 10 is the type slot into numFonts and
                            // numIds. Unit state 5 reuses the animation of state 3. Any other
                            // state keeps the animation already set on that font.
                            this.scratch[1] = (this.units[1][unit][3] - this.state2[5]) / 10;
                            this.scratch[2] = this.units[1][unit][4] / 10 + this.units[1][unit][5] * 4;
                            if (this.units[1][unit][1] == 0) {
                                this.numFonts[this.order[i][1] - 10].setAnimation(this.numIds[this.order[i][1] - 10][0],
                                        this.units[1][unit][2]);
                            } else if (this.units[1][unit][1] == 1) {
                                this.numFonts[this.order[i][1] - 10].setAnimation(this.numIds[this.order[i][1] - 10][1],
                                        this.units[1][unit][2]);
                            } else if (this.units[1][unit][1] == 2) {
                                this.numFonts[this.order[i][1] - 10].setAnimation(this.numIds[this.order[i][1] - 10][2],
                                        this.units[1][unit][2]);
                            } else if (this.units[1][unit][1] == 3) {
                                this.numFonts[this.order[i][1] - 10].setAnimation(this.numIds[this.order[i][1] - 10][3],
                                        this.units[1][unit][2]);
                            } else if (this.units[1][unit][1] == 5) {
                                this.numFonts[this.order[i][1] - 10].setAnimation(this.numIds[this.order[i][1] - 10][3],
                                        this.units[1][unit][2]);
                            }
                            // The anchor is recomputed from part 0's current frame, so each unit
                            // is drawn with its sprite origin at the unit position.
                            this.numFonts[this.order[i][1] - 10].getPart(0).getModel().computeOrigin(
                                    this.numFonts[this.order[i][1] - 10],
                                    this.numFonts[this.order[i][1] - 10].getPart(0).getIndex(),
                                    this.numFonts[this.order[i][1] - 10].getPart(0).getFrame(), this.anchor);
                            spriteBatch.drawTextureAt(this.numFonts[this.order[i][1] - 10],
                                    this.scratch[1] - this.anchor.x + this.screenWidth / 2,
                                    this.scratch[2] - this.anchor.y);
                            break;
                        case 100:
                        case 101:
                        case 102:
                        case 103:
                        case 104:
                        case 105:
                        case 106:
                        case 107:
                        case 108:
                        case 109:
                            // For kinds 100 to 109 the slot is kind minus 100. This side has no
                            // state-5 alias, so any state other than 0 to 3 keeps the previous
                            // animation.
                            this.scratch[1] = (this.units[0][unit][3] - this.state2[5]) / 10;
                            this.scratch[2] = this.units[0][unit][4] / 10 + this.units[0][unit][5] * 4;
                            if (this.units[0][unit][1] == 0) {
                                this.fontsB[this.order[i][1] - 100].setAnimation(this.fontIdsB[this.order[i][1] - 100][0],
                                        this.units[0][unit][2]);
                            } else if (this.units[0][unit][1] == 1) {
                                this.fontsB[this.order[i][1] - 100].setAnimation(this.fontIdsB[this.order[i][1] - 100][1],
                                        this.units[0][unit][2]);
                            } else if (this.units[0][unit][1] == 2) {
                                this.fontsB[this.order[i][1] - 100].setAnimation(this.fontIdsB[this.order[i][1] - 100][2],
                                        this.units[0][unit][2]);
                            } else if (this.units[0][unit][1] == 3) {
                                this.fontsB[this.order[i][1] - 100].setAnimation(this.fontIdsB[this.order[i][1] - 100][3],
                                        this.units[0][unit][2]);
                            }
                            this.fontsB[this.order[i][1] - 100].getPart(0).getModel().computeOrigin(
                                    this.fontsB[this.order[i][1] - 100],
                                    this.fontsB[this.order[i][1] - 100].getPart(0).getIndex(),
                                    this.fontsB[this.order[i][1] - 100].getPart(0).getFrame(), this.anchor);
                            spriteBatch.drawTextureAt(this.fontsB[this.order[i][1] - 100],
                                    this.scratch[1] - this.anchor.x + this.screenWidth / 2,
                                    this.scratch[2] - this.anchor.y);
                            break;
                        default:
                            break;
                    }
                }
                // The multi-part figure is drawn only while exitFlags[5] is at least 1. Its parts
                // sit at fixed fractional offsets from a point 100 pixels to the right of the
                // base.
                if (this.exitFlags[5] >= 1) {
                    this.scratch[1] = (this.units[0][0][3] - this.state2[5]) / 10 + 100;
                    // The figure bobs 10 pixels following animTimes[0].
                    this.scratch[2] = (int) (this.units[0][0][4] / 10 - 323 - 360
                            + 10.0F * MathUtil.sinDegrees(this.animTimes[0]));
                    spriteBatch.drawTextureFrame(this.textures[20],
                            this.scratch[1] + this.animOffsetX[0] + this.screenWidth / 2, this.scratch[2] + 114.56F,
                            53.7F, 161.1F, 6);
                    // setTintArgb(1) is set only for the mirrored copy drawn 132.46 pixels to the
                    // right, and it is reset to 0 straight after.
                    spriteBatch.setTintArgb(1);
                    spriteBatch.drawTextureFrame(this.textures[20],
                            this.scratch[1] + 132.46F + this.animOffsetX[0] + this.screenWidth / 2,
                            this.scratch[2] + 114.56F, 53.7F, 161.1F, 6);
                    spriteBatch.setTintArgb(0);
                    if (this.altPose) {
                        spriteBatch.drawTextureFrame(this.textures[20],
                                this.scratch[1] + 53.7F + this.animOffsetX[0] + this.screenWidth / 2,
                                this.scratch[2] + 202.27F + this.offsetY, 82.34F, 91.29F, 5);
                    } else {
                        spriteBatch.drawTextureFrame(this.textures[20],
                                this.scratch[1] + 51.91F + this.animOffsetX[0] + this.screenWidth / 2,
                                this.scratch[2] + 202.27F, 82.34F, 91.29F, 4);
                    }
                    spriteBatch.drawTextureFrame(this.textures[20],
                            this.scratch[1] + 42.96F + this.animOffsetX[0] + this.screenWidth / 2,
                            this.scratch[2] + 286.4F, 91.29F, 42.96F, 3);
                    // This part rotates by animTimes[1] about the pivot (68, 26).
                    spriteBatch.drawTextureRotatedFrame(this.textures[20],
                            this.scratch[1] + 34.01F + this.animOffsetX[0] + this.screenWidth / 2,
                            this.scratch[2] + 288.19F, 93.08F, 57.28F, 0, 68, 26, 0, this.animTimes[1], 2);
                    spriteBatch.setColor(0, 0, 0);
                    spriteBatch.drawTextureFrame(this.textures[20],
                            this.scratch[1] + 34.01F + this.animOffsetX[0] + this.screenWidth / 2,
                            this.scratch[2] + 268.5F, 118.14F, 59.07F, 1);
                    spriteBatch.drawTextureFrame(this.textures[20],
                            this.scratch[1] + this.animOffsetX[0] + this.screenWidth / 2, this.scratch[2], 93.08F,
                            187.95F, 0);
                    spriteBatch.setTintArgb(1);
                    spriteBatch.drawTextureFrame(this.textures[20],
                            this.scratch[1] + 93.08F + this.animOffsetX[0] + this.screenWidth / 2, this.scratch[2],
                            93.08F, 187.95F, 0);
                    spriteBatch.setTintArgb(0);
                    if (this.altPose) {
                        spriteBatch.drawTextureFrame(this.textures[20],
                                this.scratch[1] + 51.91F + this.animOffsetX[0] + this.screenWidth / 2,
                                this.scratch[2] + 186.16F + this.offsetY, 89.5F, 69.81F, 9);
                    } else {
                        spriteBatch.drawTextureFrame(this.textures[20],
                                this.scratch[1] + 50.12F + this.animOffsetX[0] + this.screenWidth / 2,
                                this.scratch[2] + 193.32F, 89.5F, 69.81F, 9);
                    }
                    // The sparkle origin follows an ellipse with radii 47 and 28 at angle
                    // animTimes[1].
                    this.scratch[3] = (int) (47.0F * MathUtil.cosDegrees(this.animTimes[1]));
                    this.scratch[4] = (int) (28.0F * MathUtil.sinDegrees(this.animTimes[1]));
                    if (this.showSparkles) {
                        for (int i = 0; i < 4; i++) {
                            spriteBatch.drawTextureSizedFrame(this.effectSprites[0],
                                    this.scratch[1] + 35 + this.animOffsetX[0] - 68 + 68 - this.scratch[3]
                                            + this.sparkles[i][0] + this.screenWidth / 2,
                                    this.scratch[2] + 288 - 58 + 26 - this.scratch[4] + this.sparkles[i][1], 137, 117,
                                    this.sparkles[i][2] / 2 + 8);
                        }
                    }
                    this.scratch[1] = (this.units[0][0][3] - this.state2[5]) / 10 + 100 + 93 - 40;
                    this.scratch[2] = this.units[0][0][4] / 10 - 323 + 370;
                    spriteBatch.drawTextureFrame(this.textures[20],
                            this.scratch[1] + this.animOffsetX[0] + this.screenWidth / 2, this.scratch[2], 80.55F,
                            7.16F, 7);
                    // Only the first 50 positions are scanned, so alive, posXs and posYs need at
                    // least 50 entries.
                    for (int i = 0; i < 50; i++) {
                        if (this.alive[i]) {
                            this.scratch[1] = (this.posXs[i] - this.state2[5]) / 10;
                            spriteBatch.drawTextureUvRotatedFrame(this.textures[20],
                                    this.scratch[1] + this.screenWidth / 2, this.posYs[i] / 10, 53, 53, 0, 0, 0, 5,
                                    0.0F, 8);
                        }
                    }
                    for (int i = 0; i < lengthOf(this.hits); i++) {
                        for (int j = 0; j < lengthOf(this.hits[i]); j++) {
                            if (this.hits[i][j][0] > 0) {
                                this.scratch[1] = (this.hits[i][j][1] - this.state2[5]) / 10;
                                // The frame is 5 - h / 2, drawn only when that is 4 or less, which
                                // means a hit value of 2 or more. For example, h = 2 gives frame
                                // 12 and h = 10 gives frame 8. h = 1 is skipped, and h at 12 or
                                // above gives frames below 8.
                                if (6 - this.hits[i][j][0] / 2 - 1 <= 4) {
                                    spriteBatch.drawTextureSizedFrame(this.effectSprites[0],
                                            this.scratch[1] + this.screenWidth / 2, this.hits[i][j][2] / 10, 137, 117,
                                            6 - this.hits[i][j][0] / 2 - 1 + 8);
                                }
                            }
                        }
                    }
                }
                // unitHits are drawn whether or not the figure above is shown. They use the same
                // frame rule as hits.
                for (int i = 0; i < lengthOf(this.unitHits); i++) {
                    for (int j = 0; j < lengthOf(this.unitHits[i]); j++) {
                        if (this.unitHits[i][j][0] > 0) {
                            this.scratch[1] = (this.unitHits[i][j][1] - this.state2[5]) / 10;
                            if (6 - this.unitHits[i][j][0] / 2 - 1 <= 4) {
                                spriteBatch.drawTextureSizedFrame(this.effectSprites[0],
                                        this.scratch[1] + this.screenWidth / 2, this.unitHits[i][j][2] / 10, 137, 117,
                                        6 - this.unitHits[i][j][0] / 2 - 1 + 8);
                            }
                        }
                    }
                }
                if (this.units[0][0][9] == 1) {
                    this.scratch[1] = (this.units[0][0][3] - this.state2[5]) / 10 + 27;
                    // The beam's far end moves out as field 10 of the base goes from 0 to 16. At
                    // 16 it reaches the full range of field 6 times cellW minus 92.
                    this.scratch[2] = this.scratch[1] - (this.units[0][0][6] * cellW - 92) * this.units[0][0][10] / 16;
                    this.scratch[3] = this.units[0][0][4] / 10 - 160;
                    spriteBatch.setColor(255, 0, 255);
                    // Eight parallel one-pixel lines form a beam eight pixels wide, with magenta
                    // edge lines (+1, 0, -5, -6) and a white core (-1 to -4). All of them end at y
                    // = 500.
                    spriteBatch.drawLine(this.scratch[1] + this.screenWidth / 2, this.scratch[3],
                            this.scratch[2] + this.screenWidth / 2, 500);
                    spriteBatch.drawLine(this.scratch[1] - 5 + this.screenWidth / 2, this.scratch[3],
                            this.scratch[2] - 5 + this.screenWidth / 2, 500);
                    spriteBatch.drawLine(this.scratch[1] + 1 + this.screenWidth / 2, this.scratch[3],
                            this.scratch[2] + 1 + this.screenWidth / 2, 500);
                    spriteBatch.drawLine(this.scratch[1] - 6 + this.screenWidth / 2, this.scratch[3],
                            this.scratch[2] - 6 + this.screenWidth / 2, 500);
                    spriteBatch.setColor(255, 255, 255);
                    spriteBatch.drawLine(this.scratch[1] - 1 + this.screenWidth / 2, this.scratch[3],
                            this.scratch[2] - 1 + this.screenWidth / 2, 500);
                    spriteBatch.drawLine(this.scratch[1] - 2 + this.screenWidth / 2, this.scratch[3],
                            this.scratch[2] - 2 + this.screenWidth / 2, 500);
                    spriteBatch.drawLine(this.scratch[1] - 3 + this.screenWidth / 2, this.scratch[3],
                            this.scratch[2] - 3 + this.screenWidth / 2, 500);
                    spriteBatch.drawLine(this.scratch[1] - 4 + this.screenWidth / 2, this.scratch[3],
                            this.scratch[2] - 4 + this.screenWidth / 2, 500);
                    // field 10 % 4 / 2 alternates frames 5 and 6 every two ticks.
                    spriteBatch.drawTextureSizedFrame(this.effectSprites[0], this.scratch[2] - 30 + this.screenWidth / 2,
                            450, 132, 50, this.units[0][0][10] % 4 / 2 + 5);
                }
                for (int i = 0; i < lengthOf(this.markers); i++) {
                    if (this.markers[i][0] != 0) {
                        this.scratch[1] = (this.markers[i][1] - this.state2[5]) / 10;
                        // markerKinds maps a marker id to a frame. Frames 0 to 4 each have a fixed
                        // top y and height so that their bottoms line up at 520. Any other frame
                        // is not drawn.
                        this.scratch[2] = this.markerKinds[this.markers[i][0]];
                        if (this.scratch[2] == 0) {
                            spriteBatch.drawTextureSizedFrame(this.effectSprites[0],
                                    this.scratch[1] + this.screenWidth / 2, 418, 185, 102, this.scratch[2]);
                        } else if (this.scratch[2] == 1) {
                            spriteBatch.drawTextureSizedFrame(this.effectSprites[0],
                                    this.scratch[1] + this.screenWidth / 2, 243, 185, 277, this.scratch[2]);
                        } else if (this.scratch[2] == 2) {
                            spriteBatch.drawTextureSizedFrame(this.effectSprites[0],
                                    this.scratch[1] + this.screenWidth / 2, 193, 185, 327, this.scratch[2]);
                        } else if (this.scratch[2] == 3) {
                            spriteBatch.drawTextureSizedFrame(this.effectSprites[0],
                                    this.scratch[1] + this.screenWidth / 2, 193, 185, 327, this.scratch[2]);
                        } else if (this.scratch[2] == 4) {
                            spriteBatch.drawTextureSizedFrame(this.effectSprites[0],
                                    this.scratch[1] + this.screenWidth / 2, 193, 185, 327, this.scratch[2]);
                        }
                    }
                }
                // For kind 3, each point becomes an eight-sided polygon of radius 12, with a
                // vertex every 45 degrees. It is drawn at half alpha, and the point coordinates
                // are in hundredths.
                if (this.stageKinds[4] == 3) {
                    int cameraX = this.state2[5] / 10;
                    for (int i = 0; i < lengthOf(this.points); i++) {
                        for (int j = 0; j < 8; j++) {
                            this.projected[i][0][j] = (int) (this.points[i][0] / 100 - cameraX - this.screenWidth
                                    + 12.0F * MathUtil.cosDegrees(j * 45));
                            this.projected[i][1][j] = (int) (this.points[i][1] / 100
                                    + 12.0F * MathUtil.sinDegrees((float) (j * 45)));
                        }
                        spriteBatch.setColorArgb(255, 255, 255, 127);
                        spriteBatch.drawPoints(this.projected[i][0], this.projected[i][1], 8);
                    }
                }
                // These two draws are skipped when stageNum is 48 and when roundCount is below 1.
                // The same condition guards the matching pair in the paused overlay.
                if (this.stageNum != 48 && this.roundCount >= 1) {
                    spriteBatch.drawTextureUvRotatedFrame(this.textures[15],
                            (this.stageKinds[0] / 2 - this.state2[5]) / 10 - 65
                                    - this.sizeTable[this.hintIdx[0]] / 2 + this.screenWidth / 2,
                            -24 - groundY - this.yOffA[0] - this.sizeTable[this.hintIdx[0]] / 2 - this.yOffB[0],
                            this.sizeTable[this.hintIdx[0]] + 131, this.sizeTable[this.hintIdx[0]] + 131, 0, 0, 0, 5,
                            this.alphas[0], 40);
                    spriteBatch.drawTextureSizedFrame(this.textures[15],
                            (this.stageKinds[0] / 2 - this.state2[5]) / 10 + 27 - 65
                                    - this.sizeTable[this.hintIdx[0]] / 2 + this.screenWidth / 2,
                            1 - this.yOffA[0] - groundY - this.sizeTable[this.hintIdx[0]] / 2 - this.yOffB[0],
                            this.sizeTable[this.hintIdx[0]] + 76, this.sizeTable[this.hintIdx[0]] + 76, 41);
                }
                // From here on the HUD is drawn in screen space, not in the zoomed camera space.
                spriteBatch.resetTransform();
                spriteBatch.setAlpha(255);
                // A full-screen white flash covers the frames where field 9 of the base is 2 and
                // field 10 is 1 or 2.
                if (this.units[0][0][9] == 2 && (this.units[0][0][10] == 1 || this.units[0][0][10] == 2)) {
                    spriteBatch.setColor(255, 255, 255);
                    spriteBatch.drawQuadShort(0, -groundY, width(), screenHeight());
                }
                spriteBatch.setTintAlpha(255);
                spriteBatch.drawTextureFlipped(this.textures[17], 62, 10 - groundY, 0);
                this.scratch[3] = 0;
                // While state2[25] % 4 is 1 or 2, the counter glyphs shift by 68 frames, so the
                // money display alternates between two glyph sets.
                if (this.state2[25] % 4 == 1 || this.state2[25] % 4 == 2) {
                    this.scratch[3] = 68;
                }
                // money counter, drawn right to left
                this.scratch[1] = width() - 4;
                this.scratch[1] -= 30;
                spriteBatch.drawTextureSizedFrame(this.textures[4], this.scratch[1], 10 - this.yOffB[0] - groundY, 30,
                        42, this.scratch[3] + 11);
                this.scratch[1] -= 29;
                int value = this.state2[9] / 100;
                // A do-while always draws at least one digit, so a value of 0 shows "0". Each
                // digit steps 29 pixels to the left.
                do {
                    spriteBatch.drawTextureSizedFrame(this.textures[4], this.scratch[1], 10 - this.yOffB[0] - groundY,
                            30, 42, value % 10 + this.scratch[3]);
                    value /= 10;
                    this.scratch[1] -= 29;
                } while (value > 0);
                spriteBatch.drawTextureSizedFrame(this.textures[4], this.scratch[1], 10 - this.yOffB[0] - groundY, 29,
                        42, this.scratch[3] + 10);
                this.scratch[1] -= 28;
                value = this.state2[10] / 100;
                do {
                    spriteBatch.drawTextureSizedFrame(this.textures[4], this.scratch[1], 10 - this.yOffB[0] - groundY,
                            30, 42, value % 10 + this.scratch[3]);
                    value /= 10;
                    this.scratch[1] -= 29;
                } while (value > 0);
                drawTimer(spriteBatch);
                // remaining time as mm:ss.cc
                this.scratch[1] = 8;
                this.scratch[2] = 64;
                // scratch[3] is the remaining time in hundredths of a second, counted down from
                // 6000 (60 s). For example, score 300 gives 6000 - 1000 = 5000.
                this.scratch[3] = 6000 - this.score * 100 / 30;
                if (this.displayFlags[3] == 1) {
                    // The time is tinted red below 1000 hundredths, which is 10 seconds.
                    if (this.scratch[3] < 1000) {
                        spriteBatch.setTint(255, 0, 0);
                    } else {
                        spriteBatch.setTint(255, 255, 255);
                    }
                    if (this.hintMode == 3) {
                        // In hint mode 3, hintChars[7] fades the time out as it rises toward 255.
                        spriteBatch.setTintAlpha(255 - this.hintChars[7]);
                    } else {
                        spriteBatch.setTintAlpha(255);
                    }
                    // Each two-digit group is drawn right to left. x first moves right by one
                    // 24-pixel glyph, then steps back, and the += 48 afterwards moves past the
                    // group.
                    int digits = this.scratch[3] / 6000;
                    this.scratch[1] += 24;
                    int remaining = 2;
                    while (true) {
                        spriteBatch.drawTextureSizedFrame(this.textures[4], this.scratch[1], this.scratch[2] - groundY,
                                24, 46, digits % 10 + 83);
                        digits /= 10;
                        remaining--;
                        if (remaining <= 0) {
                            break;
                        }
                        this.scratch[1] -= 24;
                    }
                    this.scratch[1] += 48;
                    spriteBatch.drawTextureSizedFrame(this.textures[4], this.scratch[1], this.scratch[2] - groundY, 27,
                            46, 93);
                    this.scratch[1] += 27;
                    // When the time is an exact multiple of 6000, digits is not reloaded. It holds
                    // what the minute loop left, which is 0 for under 100 minutes. Otherwise the
                    // second group shows the last two digits of scratch[3] / 100.
                    if (this.scratch[3] % 6000 != 0) {
                        digits = this.scratch[3] / 100;
                    }
                    this.scratch[1] += 24;
                    remaining = 2;
                    while (true) {
                        spriteBatch.drawTextureSizedFrame(this.textures[4], this.scratch[1], this.scratch[2] - groundY,
                                24, 46, digits % 10 + 83);
                        digits /= 10;
                        remaining--;
                        if (remaining <= 0) {
                            break;
                        }
                        this.scratch[1] -= 24;
                    }
                    this.scratch[1] += 48;
                    spriteBatch.drawTextureFrame(this.textures[4], this.scratch[1],
                            this.scratch[2] - groundY + 46 - 38.333332F, 22.5F, 38.333332F, 93);
                    this.scratch[1] += 22;
                    // The final group draws the last two digits of the raw hundredths, with
                    // smaller 20-pixel glyphs aligned to the same baseline.
                    int hundredths = this.scratch[3];
                    remaining = 2;
                    this.scratch[1] += 20;
                    do {
                        spriteBatch.drawTextureFrame(this.textures[4], this.scratch[1],
                                this.scratch[2] - groundY + 46 - 38.333332F, 20.0F, 38.333332F, hundredths % 10 + 83);
                        hundredths /= 10;
                        remaining--;
                        this.scratch[1] -= 20;
                    } while (remaining > 0);
                }
                spriteBatch.setTint(255, 255, 255);
                spriteBatch.drawTextureSizedFrame(this.textures[15], 4 - this.yOffB[0] - this.sizeTable[this.slots[3]] / 2,
                        4 - groundY - this.sizeTable[this.slots[3]] / 2, this.sizeTable[this.slots[3]] + 58,
                        this.sizeTable[this.slots[3]] + 58, 2);
                // scratch[0] is reused as a flag here. It starts at 0 or 5 from panelMode and is
                // set to 1 below if any button is visible.
                if (this.panelMode[0] == 0) {
                    this.scratch[0] = 0;
                } else if (this.panelMode[0] == 1) {
                    this.scratch[0] = 5;
                }
                int slotPos = 5;
                // Visible buttons are packed from slot 5 downward, so hidden ones leave no gap and
                // the buttons stay right-aligned at 88-pixel spacing. exitFlags chooses frame i +
                // 33 or i + 27.
                for (int i = 5; i >= 0; i--) {
                    if (this.buttonVisible[i]) {
                        if (this.exitFlags[i] == 0) {
                            spriteBatch.drawTextureSizedFrame(this.textures[15],
                                    slotPos * 88 + 447 - this.sizeTable[this.buttonScaleIdx[i]] / 2 + this.screenWidth,
                                    58 - groundY - this.yOffB[0] - this.sizeTable[this.buttonScaleIdx[i]] / 2,
                                    this.sizeTable[this.buttonScaleIdx[i]] + 58,
                                    this.sizeTable[this.buttonScaleIdx[i]] + 58, i + 33);
                        } else {
                            spriteBatch.drawTextureSizedFrame(this.textures[15],
                                    slotPos * 88 + 447 - this.sizeTable[this.buttonScaleIdx[i]] / 2 + this.screenWidth,
                                    58 - groundY - this.yOffB[0] - this.sizeTable[this.buttonScaleIdx[i]] / 2,
                                    this.sizeTable[this.buttonScaleIdx[i]] + 58,
                                    this.sizeTable[this.buttonScaleIdx[i]] + 58, i + 27);
                        }
                        slotPos--;
                    }
                }
                for (int i = 0; i < 6; i++) {
                    if (this.buttonVisible[i]) {
                        this.scratch[0] = 1;
                    }
                }
                // The tip panel is shown only when at least one button is visible.
                if ((this.pendingFlag || this.tipInfo[1] >= 1) && this.scratch[0] == 1) {
                    int pointerPos = 5;
                    // This repeats the packing above to find the slot of the selected button, so
                    // the pointer triangle sits over that button.
                    for (int i = 5; i >= 0 && this.selected != i; i--) {
                        if (this.buttonVisible[i]) {
                            pointerPos--;
                        }
                    }
                    spriteBatch.setColorArgb(255, 255, 255, 216);
                    spriteBatch.fillRect(242.0F + this.screenWidth, 134.0F, 710.0F, 159.0F);
                    this.triangle[0][0] = pointerPos * 88 + 447 + 29 + this.screenWidth;
                    this.triangle[0][1] = pointerPos * 88 + 447 + 15 + 29 + this.screenWidth;
                    this.triangle[0][2] = pointerPos * 88 + 447 - 15 + 29 + this.screenWidth;
                    this.triangle[1][0] = 118;
                    this.triangle[1][1] = 134;
                    this.triangle[1][2] = 134;
                    spriteBatch.setColorArgb(255, 255, 255, 216);
                    spriteBatch.drawPoints(this.triangle[0], this.triangle[1], 3);
                    spriteBatch.setColor(0, 0, 0);
                    for (int i = 0; i < 4; i++) {
                        if (i == 0) {
                            spriteBatch.drawTextureAnchored(this.labelImages[this.tipInfo[0] + i],
                                    this.screenWidth + 597, i * 36 + 253 - 108, 1);
                        } else if (!StringUtil.contains(this.choices[this.selected][i - 1], "\uff20")) {
                            spriteBatch.drawTextureAnchored(this.labelImages[this.tipInfo[0] + i],
                                    this.screenWidth + 597, i * 36 + 253 - 108, 1);
                        }
                    }
                }
                // pendingFlag is cleared when any HUD state other than 0 is active, and in state 0
                // as soon as the touch is released.
                if (this.state2[14] == 0) {
                    if (!isTouchingAny()) {
                        this.pendingFlag = false;
                    }
                } else {
                    this.pendingFlag = false;
                }
                if (!this.hidden[0]) {
                    spriteBatch.drawTextureSizedFrame(this.menuImgs[2], width() / 2 - 190 - this.sizeTable[this.slots[0]] / 2,
                            640 - this.yOffB[1] - this.sizeTable[this.slots[0]] / 2 + groundY,
                            this.sizeTable[this.slots[0]] + 381, this.sizeTable[this.slots[0]] + 72, 3);
                    spriteBatch.drawTextureSizedFrame(this.textures[21],
                            width() / 2 - 190 + 190 - 127 - this.sizeTable[this.slots[0]] / 2,
                            640 - this.yOffB[1] + 36 - 27 - this.sizeTable[this.slots[0]] / 2 + groundY,
                            this.sizeTable[this.slots[0]] + 254, this.sizeTable[this.slots[0]] + 55, 1);
                    spriteBatch.drawTextureSizedFrame(this.textures[4],
                            711 - this.sizeTable[this.slots[10]] / 2 + this.screenWidth,
                            640 - this.yOffB[1] - this.sizeTable[this.slots[10]] / 2 + groundY,
                            this.sizeTable[this.slots[10]] + 68, this.sizeTable[this.slots[10]] + 68, 99);
                    // The extra button at frame 100 is drawn only while the account is linked.
                    if (AccountManager.getInstance().isLinked()) {
                        spriteBatch.drawTextureSizedFrame(this.textures[4],
                                809 - this.sizeTable[this.slots[11]] / 2 + this.screenWidth,
                                640 - this.yOffB[1] - this.sizeTable[this.slots[11]] / 2 + groundY,
                                this.sizeTable[this.slots[11]] + 68, this.sizeTable[this.slots[11]] + 68, 100);
                    }
                }
                // The pressed frame is drawn only in HUD state 1 or 4, with state2[15] at 7, every
                // lock clear, vel[0] at 0, not done, and a touch inside hudRects[4].
                if ((this.state2[14] == 1 || this.state2[14] == 4) && this.state2[15] == 7 && !this.lockFlags[0]
                        && this.vel[0] == 0 && !this.lockFlags[1] && !this.lockFlags[2] && !this.lockFlags[3]
                        && !this.done && isTouchingAny()
                        && hitRect(this.hudRects[4][0], this.hudRects[4][1], this.hudRects[4][2], this.hudRects[4][3])) {
                    spriteBatch.drawTextureSizedFrame(this.menuImgs[2], width() / 2 - 190, 640 - this.yOffB[1] + groundY,
                            381, 72, this.frames[5] % 4 / 2 + 4);
                }
                if (this.countdown > 0 && this.state2[14] == 0) {
                    // A 5 by 5 grid of black copies, each offset by one pixel, draws the cursor
                    // image's black outline. The yellow copy at y = 220 then goes on top.
                    for (int row = 0; row < 5; row++) {
                        for (int col = 0; col < 5; col++) {
                            spriteBatch.setColor(0, 0, 0);
                            spriteBatch.drawTextureAnchored(this.cursorImgs[0], width() / 2 - 2 + col, row + 318 - 100,
                                    1);
                        }
                    }
                    spriteBatch.setColor(255, 255, 0);
                    spriteBatch.drawTextureAnchored(this.cursorImgs[0], width() / 2, 220, 1);
                }
                if (this.state2[14] == 1) {
                    drawHud(spriteBatch);
                } else if (this.state2[14] == 2) {
                    drawResult(spriteBatch);
                } else if (this.state2[14] == 3) {
                    // The panel is scaled by the bossScale percentage for bossIdx and centred on
                    // (width() / 2, 320).
                    spriteBatch.drawTextureSizedFrame(this.panelTex,
                            width() / 2 - this.bossScale[this.bossIdx] * 690 / 100 / 2,
                            320 - this.bossScale[this.bossIdx] * 179 / 100 / 2,
                            this.bossScale[this.bossIdx] * 690 / 100, this.bossScale[this.bossIdx] * 179 / 100, 0);
                    if (this.frames[0] % 4 != 0 && this.frames[0] % 4 != 1) {
                        spriteBatch.setColor(255, 255, 0);
                    } else {
                        spriteBatch.setColor(255, 255, 255);
                    }
                    // Lines are drawn only once bossIdx reaches the last scale entry.
                    if (this.bossIdx >= lengthOf(this.bossScale) - 1) {
                        // center the lines vertically
                        int row = 0;
                        for (int i = 0; i < lengthOf(this.lines[0])
                                && !StringUtil.contains(this.lines[0][i], "\uff20"); i++) {
                            row--;
                        }
                        row++;
                        for (int i = 0; i < lengthOf(this.lines[0])
                                && !StringUtil.contains(this.lines[0][i], "\uff20"); i++) {
                            spriteBatch.drawTextureAnchored(this.labelImages[i + 1], width() / 2, row * 18 + 305, 1);
                            row += 2;
                        }
                    }
                } else if (this.state2[14] == 4) {
                    drawCounter(spriteBatch);
                } else if (this.state2[14] == 5) {
                    drawLabel(spriteBatch);
                }
                // The paused overlay darkens the scene to alpha 178 and draws its menu on top. The
                // draws that follow keep that alpha unless a call resets it.
                if (this.pausedOverlay) {
                    spriteBatch.setColor(0, 0, 0);
                    spriteBatch.setAlpha(178);
                    spriteBatch.drawQuadShort(0, -groundY, width(), screenHeight());
                    spriteBatch.drawTextureFlipped(this.menuImgs[1], this.screenWidth / 2 + 248, 84, 0);
                    spriteBatch.drawTextureFlipped(this.menuImgs[1], this.screenWidth / 2 + 248 + 131, 113, 16);
                    spriteBatch.drawTextureSizedFrame(this.menuImgs[1],
                            this.screenWidth / 2 + 248 + 404 - this.sizeTable[this.menuScaleIdx[5]] / 2,
                            48 - this.sizeTable[this.menuScaleIdx[5]] / 2, this.sizeTable[this.menuScaleIdx[5]] + 96,
                            this.sizeTable[this.menuScaleIdx[5]] + 96, 21);
                    spriteBatch.drawTextureSizedFrame(this.menuImgs[1],
                            this.screenWidth / 2 + 248 + 40 - this.sizeTable[this.menuScaleIdx[6]] / 2,
                            464 - this.sizeTable[this.menuScaleIdx[6]] / 2, this.sizeTable[this.menuScaleIdx[6]] + 384,
                            this.sizeTable[this.menuScaleIdx[6]] + 72, 6);
                    spriteBatch.drawTextureSizedFrame(this.menuImgs[1],
                            this.screenWidth / 2 + 288 + 65 - this.sizeTable[this.menuScaleIdx[6]] / 2,
                            472 - this.sizeTable[this.menuScaleIdx[6]] / 2, this.sizeTable[this.menuScaleIdx[6]] + 254,
                            this.sizeTable[this.menuScaleIdx[6]] + 55, 10);
                    // The review button is drawn only while review is not finished. The pending
                    // state selects frame 20 and the other state frame 19.
                    if (!ReviewManager.getInstance().isFinished()) {
                        if (ReviewManager.getInstance().isPending()) {
                            spriteBatch.drawTextureSizedFrame(this.menuImgs[1],
                                    this.screenWidth / 2 + 535 - this.sizeTable[this.menuScaleIdx[2]] / 2,
                                    299 - this.sizeTable[this.menuScaleIdx[2]] / 2,
                                    this.sizeTable[this.menuScaleIdx[2]] + 106,
                                    this.sizeTable[this.menuScaleIdx[2]] + 42, 20);
                        } else {
                            spriteBatch.drawTextureSizedFrame(this.menuImgs[1],
                                    this.screenWidth / 2 + 535 - this.sizeTable[this.menuScaleIdx[2]] / 2,
                                    299 - this.sizeTable[this.menuScaleIdx[2]] / 2,
                                    this.sizeTable[this.menuScaleIdx[2]] + 106,
                                    this.sizeTable[this.menuScaleIdx[2]] + 42, 19);
                        }
                    }
                    spriteBatch.drawTextureSizedFrame(this.menuImgs[1],
                            this.screenWidth / 2 + 500 - this.sizeTable[this.menuScaleIdx[12]] / 2,
                            199 - this.sizeTable[this.menuScaleIdx[12]] / 2, this.sizeTable[this.menuScaleIdx[12]] + 172,
                            this.sizeTable[this.menuScaleIdx[12]] + 68, 3);
                    // The music and effects toggles each show one of two frames depending on
                    // whether the sound is paused.
                    if (!SoundManager.getInstance().isMusicPaused()) {
                        spriteBatch.drawTextureSizedFrame(this.menuImgs[1],
                                this.screenWidth / 2 + 248 + 252 - this.sizeTable[this.menuScaleIdx[3]] / 2,
                                373 - this.sizeTable[this.menuScaleIdx[3]] / 2,
                                this.sizeTable[this.menuScaleIdx[3]] + 68, this.sizeTable[this.menuScaleIdx[3]] + 68, 4);
                    } else {
                        spriteBatch.drawTextureSizedFrame(this.menuImgs[1],
                                this.screenWidth / 2 + 248 + 252 - this.sizeTable[this.menuScaleIdx[3]] / 2,
                                373 - this.sizeTable[this.menuScaleIdx[3]] / 2,
                                this.sizeTable[this.menuScaleIdx[3]] + 68, this.sizeTable[this.menuScaleIdx[3]] + 68, 5);
                    }
                    if (!SoundManager.getInstance().isEffectsPaused()) {
                        spriteBatch.drawTextureSizedFrame(this.menuImgs[1],
                                this.screenWidth / 2 + 248 + 356 - this.sizeTable[this.menuScaleIdx[4]] / 2,
                                373 - this.sizeTable[this.menuScaleIdx[4]] / 2,
                                this.sizeTable[this.menuScaleIdx[4]] + 68, this.sizeTable[this.menuScaleIdx[4]] + 68, 7);
                    } else {
                        spriteBatch.drawTextureSizedFrame(this.menuImgs[1],
                                this.screenWidth / 2 + 248 + 356 - this.sizeTable[this.menuScaleIdx[4]] / 2,
                                373 - this.sizeTable[this.menuScaleIdx[4]] / 2,
                                this.sizeTable[this.menuScaleIdx[4]] + 68, this.sizeTable[this.menuScaleIdx[4]] + 68, 8);
                    }
                    spriteBatch.drawTextureSizedFrame(this.menuImgs[1],
                            this.screenWidth / 2 + 248 + 40 - this.sizeTable[this.menuScaleIdx[7]] / 2,
                            197 - this.sizeTable[this.menuScaleIdx[7]] / 2, this.sizeTable[this.menuScaleIdx[7]] + 170,
                            this.sizeTable[this.menuScaleIdx[7]] + 72, 1);
                    spriteBatch.drawTextureSizedFrame(this.menuImgs[1],
                            this.screenWidth / 2 + 298 - this.sizeTable[this.menuScaleIdx[7]] / 2,
                            205 - this.sizeTable[this.menuScaleIdx[7]] / 2, this.sizeTable[this.menuScaleIdx[7]] + 150,
                            this.sizeTable[this.menuScaleIdx[7]] + 55, 13);
                    if (this.stageNum != 48 && this.roundCount >= 1) {
                        spriteBatch.drawTextureUvRotatedFrame(this.textures[15],
                                309 - this.sizeTable[this.menuScaleIdx[8]] / 2 + this.screenWidth / 2,
                                284 - this.sizeTable[this.menuScaleIdx[8]] / 2 + 20,
                                this.sizeTable[this.menuScaleIdx[8]] + 131, this.sizeTable[this.menuScaleIdx[8]] + 131,
                                0, 0, 0, 5, this.alphas[2], 40);
                        spriteBatch.drawTextureSizedFrame(this.textures[15],
                                336 - this.sizeTable[this.menuScaleIdx[8]] / 2 + this.screenWidth / 2,
                                308 - this.sizeTable[this.menuScaleIdx[8]] / 2 + 20,
                                this.sizeTable[this.menuScaleIdx[8]] + 76, this.sizeTable[this.menuScaleIdx[8]] + 76, 41);
                    }
                    // Press highlights for menuRects 7 and 6 are shown only while the confirm
                    // dialog is closed. menuRects 7 is checked first, so it wins if both are hit.
                    if (!this.confirmOpen) {
                        if (isTouchingAny()
                                && hitRect(this.menuRects[7][0], this.menuRects[7][1], this.menuRects[7][2],
                                        this.menuRects[7][3])) {
                            spriteBatch.drawTextureSizedFrame(this.menuImgs[1], this.screenWidth / 2 + 288, 197, 170, 72,
                                    this.frames[5] % 4 / 2 + 14);
                        } else if (isTouchingAny()
                                && hitRect(this.menuRects[6][0], this.menuRects[6][1], this.menuRects[6][2],
                                        this.menuRects[6][3])) {
                            spriteBatch.drawTextureSizedFrame(this.menuImgs[1], this.screenWidth / 2 + 288, 464, 384, 72,
                                    this.frames[5] % 4 / 2 + 17);
                        }
                    }
                    if (this.confirmOpen) {
                        spriteBatch.drawTextureSizedFrame(this.panelTex, this.screenWidth / 2 + 135, 250, 690, 229, 0);
                        spriteBatch.setColor(255, 255, 255);
                        for (int i = 0; i < lengthOf(this.options[1]); i++) {
                            // Option 0 is always listed. The other options need stageNum below 48.
                            // Option 1 needs timer2 below 1830, and in mode 1 option 2 also needs
                            // timer2 below 1830.
                            if ((i < 1 || this.stageNum < 48) && (this.modeSel == 0
                                    ? i != 1 || this.timer2 < 1830
                                    : (i != 1 && i != 2) || this.timer2 < 1830)) {
                                if (this.modeSel == 0) {
                                    spriteBatch.drawTextureAnchored(this.labelImages[i + 10], width() / 2, i * 36 + 295,
                                            1);
                                } else {
                                    spriteBatch.drawTextureAnchored(this.labelImages[i + 10], width() / 2,
                                            i * 36 + 280 - 7, 1);
                                }
                            }
                        }
                        spriteBatch.drawTextureSizedFrame(this.menuImgs[2],
                                251 - this.sizeTable[this.menuScaleIdx[10]] / 2 + this.screenWidth / 2,
                                382 - this.sizeTable[this.menuScaleIdx[10]] / 2,
                                this.sizeTable[this.menuScaleIdx[10]] + 168, this.sizeTable[this.menuScaleIdx[10]] + 72,
                                0);
                        spriteBatch.drawTextureSizedFrame(this.menuImgs[2],
                                541 - this.sizeTable[this.menuScaleIdx[11]] / 2 + this.screenWidth / 2,
                                382 - this.sizeTable[this.menuScaleIdx[11]] / 2,
                                this.sizeTable[this.menuScaleIdx[11]] + 168, this.sizeTable[this.menuScaleIdx[11]] + 72,
                                0);
                        spriteBatch.drawTextureSizedFrame(this.textures[21],
                                260 - this.sizeTable[this.menuScaleIdx[10]] / 2 + this.screenWidth / 2,
                                390 - this.sizeTable[this.menuScaleIdx[10]] / 2,
                                this.sizeTable[this.menuScaleIdx[10]] + 150, this.sizeTable[this.menuScaleIdx[10]] + 55,
                                4);
                        spriteBatch.drawTextureSizedFrame(this.textures[21],
                                550 - this.sizeTable[this.menuScaleIdx[11]] / 2 + this.screenWidth / 2,
                                390 - this.sizeTable[this.menuScaleIdx[11]] / 2,
                                this.sizeTable[this.menuScaleIdx[11]] + 150, this.sizeTable[this.menuScaleIdx[11]] + 55,
                                5);
                        // Dialog button highlights are suppressed while done or locked is set.
                        if (isTouchingAny()
                                && hitRect(this.menuRects[10][0], this.menuRects[10][1], this.menuRects[10][2],
                                        this.menuRects[10][3])
                                && !this.done && !this.locked) {
                            spriteBatch.drawTextureSizedFrame(this.menuImgs[2], this.screenWidth / 2 + 250, 381, 168, 72,
                                    this.frames[5] % 4 / 2 + 1);
                        } else if (isTouchingAny()
                                && hitRect(this.menuRects[11][0], this.menuRects[11][1], this.menuRects[11][2],
                                        this.menuRects[11][3])
                                && !this.done && !this.locked) {
                            spriteBatch.drawTextureSizedFrame(this.menuImgs[2], this.screenWidth / 2 + 540, 381, 168, 72,
                                    this.frames[5] % 4 / 2 + 1);
                        }
                    }
                    if (isTouchingAny()
                            && hitRect(this.menuRects[5][0], this.menuRects[5][1], this.menuRects[5][2],
                                    this.menuRects[5][3])) {
                        spriteBatch.drawTextureSizedFrame(this.menuImgs[1], this.screenWidth / 2 + 248 + 404, 48, 96, 96,
                                this.frames[5] % 4 / 2 + 22);
                    }
                }
                if (this.hidden[0]) {
                    drawHiddenOverlay(spriteBatch);
                }
                // The blend mode and tint are reset so that drawHudState and the bottom bar start
                // from defaults.
                spriteBatch.setBlendMode(0);
                spriteBatch.setTintAlpha(255);
                drawHudState(spriteBatch, state);
                break;
            }
            case 999:
                spriteBatch.setColor(0, 0, 0);
                spriteBatch.drawQuadShort(0, -groundY, width(), screenHeight());
                drawHudState(spriteBatch, state);
                break;
            case 1000:
                spriteBatch.setColor(0, 0, 0);
                spriteBatch.drawQuadShort(0, -groundY, width(), screenHeight());
                break;
            default:
                break;
        }
        // The transform is cleared again because several cases return with camera or scale state
        // still set.
        spriteBatch.resetTransform();
        drawBottomBar(spriteBatch);
        if (overlayEnabled) {
            drawMarkers(spriteBatch);
        }
    }
}
