/*
 * Draws one frame of a paged stage-select screen into the given batch, reading scene state without
 * changing it, except for the shared model, its animation and the scratch arrays it reuses. Draw
 * order sets what covers what: background and pulsing overlay, the page panels and labels, page
 * dots and arrows, the header and top counter, then the selected stage's figure, curtains, a
 * sliding menu panel and the bottom bar. Tint, alpha and flip mode live on the batch and carry
 * over between draws, so each change is reset afterward. Positions on pages add scrollOffsets[0]
 * and half of extraWidth, which centres the layout on wider screens.
 */
package jp.co.welrenix.battlecats;

import jp.co.welrenix.core.engine.MathUtil;
import jp.co.welrenix.core.engine.SpriteBatch;

public class BattleScene
    extends StageScene
{
    @Override
    void drawStage4(SpriteBatch batch)
    {
        batch.drawTextureSizedFrame(this.textures[6], 0, 0, getScreenWidth(), 640, 0);
        // The overlay's alpha swings with the cosine of frameCounters[5], from 140 - 115 = 25 up
        // to 140 + 115 = 255.
        batch.setTintAlpha((int)(115.0F * MathUtil.cosDegrees(this.frameCounters[5])) + 140);
        batch.drawTextureSizedFrame(this.textures[7], 0, 0, getScreenWidth(), 816, 0);
        batch.setTintAlpha(255);
        int j;
        int i;
        // Each page gets a panel one pageWidth to the right of the previous one, so changing
        // scrollOffsets[0] slides all pages together.
        for (j = 0; j < this.pageCounts[1]; j++) {
            batch.drawTextureSizedFrame(this.textures[6], this.scrollOffsets[0] + 112 + this.pageWidth * j + extraWidth / 2, 359, 738, 218, 1);
        }
        batch.setColor(255, 255, 255);
        // The five labels go only on the selected page; row 0 starts at x 128 and the rest at 211,
        // each row 36 px lower, giving y values 378, 414, 450, 486 and 522.
        for (j = 0; j < 5; j++) {
            if (j == 0) {
                batch.drawTextureAt(this.stageLabels[j], this.scrollOffsets[0] + 128 + this.selections[2] * this.pageWidth + extraWidth / 2, j * 36 + 378);
            } else {
                batch.drawTextureAt(this.stageLabels[j], this.scrollOffsets[0] + 211 + this.selections[2] * this.pageWidth + extraWidth / 2, j * 36 + 378);
            }
        }
        // page indicator dots, the current page is highlighted
        i = -(countEntries(this.stageIds) - 1);
        j = countEntries(this.stageIds) - 1;
        int i2 = 0;
        do
        {
            if (this.selections[2] == i2)
            {
                batch.setTint(255, 255, 255);
                batch.setTintAlpha(255);
            }
            else
            {
                batch.setTint(0, 0, 0);
                batch.setTintAlpha(200);
            }
            batch.drawTextureFlipped(this.textures[9], getScreenWidth() / 2 - 6 + i * 10, 60, 0);
            i += 2;
            j--;
            i2++;
        } while (j >= 0);
        batch.setTint(255, 255, 255);
        batch.setTintAlpha(255);
        batch.setTintAlpha(127);
        // The arrows only appear when there is a page to move to. Their x wobbles by up to 10 px
        // along a sine of frameCounters[4] * 30 degrees, which repeats every 12 counter steps.
        if (this.selections[2] > 0) {
            batch.drawTextureFlipped(
                    this.textures[0],(int)(49.0F + 10.0F * MathUtil.sinDegrees((float)(this.frameCounters[4] * 30))), 171, 8);
        }
        // Flip mode 1 is set just for the right arrow and cleared afterward, so the same frame as
        // the left arrow is drawn facing the other way.
        batch.setFlipMode(1);
        if (this.selections[2] < this.pageCounts[1] - 1) {
            batch.drawTextureFlipped(
                    this.textures[0],(int)(849.0F - 10.0F * MathUtil.sinDegrees((float)(this.frameCounters[4] * 30))) + extraWidth, 171, 8);
        }
        batch.setFlipMode(0);
        batch.setTintAlpha(255);
        batch.setFlipMode(0);
        batch.drawTextureFlipped(this.textures[2], 0, -42, 10);
        batch.drawTextureFlipped(this.textures[2], 0, 638, 10);
        batch.drawTextureFlipped(this.textures[2], 0, 0, 0);
        // Each header strip is drawn only while its slide offset is under 297; it moves left as
        // the offset grows.
        if (this.headerSlide[0] < 297) {
            if (this.headerMode == 0) {
                batch.drawTextureFlipped(this.textures[2], 8 - this.headerSlide[0], 3, 1);
            } else {
                batch.drawTextureFlipped(this.textures[2], 8 - this.headerSlide[0], 3, 8);
            }
        }
        if (this.headerSlide[1] < 297) {
            batch.drawTextureFlipped(this.textures[2], 8 - this.headerSlide[1], 3, 5);
        }
        // The hint button shows only when dialogs 0, 1, 2, 9 and 13 are all closed, the scene is
        // not busy, and flag 10 is set. frameCounters[4] % 4 / 2 gives 0, 0, 1, 1, so the frame
        // switches between 12 and 13 every two counter steps.
        if ((!this.dialogFlags[0]) && (!this.dialogFlags[1]) && (!this.dialogFlags[9]) && (!this.dialogFlags[13]) && (!this.dialogFlags[2]) && (!this.busy) && (this.dialogFlags[10])) {
            batch.drawTextureSizedFrame(this.textures[0], 3, 540, 96, 96, this.frameCounters[4] % 4 / 2 + 12);
        }
        batch.drawTextureFlipped(this.digitTextures[5], extraWidth + 670, 0, 11);
        batch.drawTextureFlipped(this.digitTextures[5], extraWidth + 570, 17, 10);
        // digits are drawn from right to left
        j = 0;
        i = this.topCounter;
        do
        {
            batch.drawTextureFlipped(this.digitTextures[5], 924 - j * 29 + extraWidth, 6, i % 10);
            i /= 10;
            j++;
        } while (i > 0);
        // Buttons grow by pressOffsets[state] and move back by half of it so they stay centred; an
        // offset of 4 gives width 66 at x 631.
        batch.drawTextureSizedFrame(this.textures[0], extraWidth + (633 - this.pressOffsets[this.buttonStates[15]] / 2), 8 - this.pressOffsets[this.buttonStates[15]] / 2, this.pressOffsets[this.buttonStates[15]] + 62, this.pressOffsets[this.buttonStates[15]] + 36, 23);
        if (this.selections[2] >= 0) {
            // The lock table is indexed by the stage id minus 2, so the selected id must be at
            // least 2 to stay in bounds. A value of 0 there draws the two marker frames, and the
            // first one bobs by bobOffsets[frameCounters[3]].
            if (this.stageLocks[(this.stageIds[this.selections[2]] - 2)] == 0)
            {
                batch.drawTextureFlipped(this.textures[6], this.scrollOffsets[0] + 430 + this.selections[2] * this.pageWidth + extraWidth / 2, 132 - this.bobOffsets[this.frameCounters[3]], 2);
                batch.drawTextureFlipped(this.textures[6], this.scrollOffsets[0] + 440 + this.selections[2] * this.pageWidth + extraWidth / 2, 340, 3);
            }
            else if ((this.unitStates[1][0][1] != 0) && (this.unitStates[1][0][1] != 1) && (this.unitStates[1][0][1] != 2) && (this.unitStates[1][0][1] != 3) && (this.unitStates[1][0][1] != 5))
            {
                if (this.unitStates[1][0][1] == 4)
                {
                    int[] pos = this.drawPos;
                    pos[1] = (getScreenWidth() / 2 - 42);
                    pos = this.drawPos;
                    pos[2] = (this.unitStates[1][0][4] / 10 + 348 - 97);
                    pos = this.drawPos;
                    // The frame repeats every 8 steps of unitStates[1][0][2] through frameTable,
                    // and 13 is added when drawing. The sprite sways sideways by amplitude [27]
                    // times the sine of angle [29], with alpha taken from [25].
                    pos[3] = this.frameTable[(this.unitStates[1][0][2] % 8)];
                    pos = this.drawPos;
                    pos[1] = (int)(pos[1] + this.unitStates[1][0][27] * MathUtil.sinDegrees((float)this.unitStates[1][0][29]));
                    batch.setTintAlpha(this.unitStates[1][0][25]);
                    batch.drawTextureSizedFrame(this.textures[8], this.selections[2] * this.pageWidth + (this.drawPos[1] + this.scrollOffsets[0]), this.drawPos[2], 85, 100, this.drawPos[3] + 13);
                    batch.setTintAlpha(255);
                }
            }
            else
            {
                // State 5 reuses the animation of state 3.
                if (this.unitStates[1][0][1] == 0) {
                    this.models[0].setAnimation(this.animations[0][0], this.unitStates[1][0][2]);
                } else if (this.unitStates[1][0][1] == 1) {
                    this.models[0].setAnimation(this.animations[0][1], this.unitStates[1][0][2]);
                } else if (this.unitStates[1][0][1] == 2) {
                    this.models[0].setAnimation(this.animations[0][2], this.unitStates[1][0][2]);
                } else if (this.unitStates[1][0][1] == 3) {
                    this.models[0].setAnimation(this.animations[0][3], this.unitStates[1][0][2]);
                } else if (this.unitStates[1][0][1] == 5) {
                    this.models[0].setAnimation(this.animations[0][3], this.unitStates[1][0][2]);
                }
                // Measuring part 0 fills bounds, so the model can be centred on the screen and its
                // bottom edge placed at drawPos[2]. Offsets [3] and [4] are divided by 10 before
                // they are added.
                this.models[0].getPart(0).getSprite().measure(this.models[0], this.models[0].getPart(0).getX(), this.models[0].getPart(0).getY(), this.bounds);
                this.drawPos[1] = getScreenWidth() / 2;
                this.drawPos[2] = this.unitStates[1][0][4] / 10 + 348;
                batch.drawModel(this.models[0], this.drawPos[1] - this.bounds.width / 2 + this.unitStates[1][0][3] / 10 + this.scrollOffsets[0] + this.selections[2] * this.pageWidth, this.drawPos[2] - this.bounds.height);
            }
        }
        // The two curtain halves meet at the screen centre when curtainOffset is 0 and draw
        // further apart as it grows.
        batch.drawTextureSizedFrame(this.curtainTextures[0], getScreenWidth() / 2 - 572 - this.curtainOffset, 0, 572, 637, 0);
        batch.drawTextureSizedFrame(this.curtainTextures[0], this.curtainOffset + getScreenWidth() / 2, 0, 572, 637, 1);
        j = 0;
        // The menu panel's y comes from the slide-in or slide-out table for menu mode 0 or 1,
        // indexed by frameCounters[0]; any other mode leaves it at 0.
        if (this.menuModes[0] == 0) {
            j = this.slideInOffsets[this.frameCounters[0]];
        } else if (this.menuModes[0] == 1) {
            j = this.slideOutOffsets[this.frameCounters[0]];
        }
        // While dialog 0, 1 or 13 is open, the panel is drawn and the header is drawn again on top
        // of it, so the panel seems to pass beneath the header.
        if ((this.dialogFlags[0]) || (this.dialogFlags[1]) || (this.dialogFlags[13]))
        {
            batch.drawTextureSizedFrame(this.menuTextures[1], extraWidth + 659, j, 355, 355, 0);
            // The extra top section shows only at frameCounters[1] values 1, 2, 4 and 5.
            if ((this.frameCounters[1] == 1) || (this.frameCounters[1] == 2) || (this.frameCounters[1] == 4) || (this.frameCounters[1] == 5)) {
                batch.drawTextureSizedFrame(this.menuTextures[1], extraWidth + 659, j, 355, 191, 2);
            }
            batch.drawTextureFlipped(this.textures[2], 0, -42, 10);
            batch.drawTextureFlipped(this.textures[2], 0, 638, 10);
            batch.drawTextureFlipped(this.textures[2], 0, 0, 0);
            if (this.headerSlide[0] < 297) {
                if (this.headerMode == 0) {
                    batch.drawTextureFlipped(this.textures[2], 8 - this.headerSlide[0], 3, 1);
                } else {
                    batch.drawTextureFlipped(this.textures[2], 8 - this.headerSlide[0], 3, 8);
                }
            }
            if (this.headerSlide[1] < 297) {
                batch.drawTextureFlipped(this.textures[2], 8 - this.headerSlide[1], 3, 5);
            }
        }
        // Flip mode 2 is set only for the bottom bar and cleared at once, so later draws are not
        // flipped.
        batch.setFlipMode(2);
        batch.drawTextureFlipped(this.textures[2], 0, 585, 0);
        batch.setFlipMode(0);
        batch.drawTextureSizedFrame(this.textures[0], this.buttonRects[5][0] - this.pressOffsets[this.buttonStates[5]] / 2, this.buttonRects[5][1] - this.pressOffsets[this.buttonStates[5]] / 2, this.buttonRects[5][2] + this.pressOffsets[this.buttonStates[5]], this.buttonRects[5][3] + this.pressOffsets[this.buttonStates[5]], 9);
        batch.drawTextureSizedFrame(this.textures[0], this.buttonRects[5][0] + 4 - this.pressOffsets[this.buttonStates[5]] / 2, this.buttonRects[5][1] + 17 - this.pressOffsets[this.buttonStates[5]] / 2, this.pressOffsets[this.buttonStates[5]] + 84, this.pressOffsets[this.buttonStates[5]] + 60, 3);
        if ((!this.dialogFlags[0]) && (!this.dialogFlags[1]) && (!this.dialogFlags[9]) && (!this.dialogFlags[13]) && (!this.dialogFlags[2]) && (!this.busy) && (this.dialogFlags[10])) {
            batch.drawTextureSizedFrame(this.textures[0], 3, 540, 96, 96, this.frameCounters[4] % 4 / 2 + 12);
        }
        // Like the header, the top counter and its button are drawn again above the open menu
        // panel.
        if ((this.dialogFlags[0]) || (this.dialogFlags[1]) || (this.dialogFlags[13]))
        {
            batch.drawTextureFlipped(this.digitTextures[5], extraWidth + 670, 0, 11);
            batch.drawTextureFlipped(this.digitTextures[5], extraWidth + 570, 17, 10);
            j = 0;
            i = this.topCounter;
            do
            {
                batch.drawTextureFlipped(this.digitTextures[5], 924 - j * 29 + extraWidth, 6, i % 10);
                i /= 10;
                j++;
            } while (i > 0);
            batch.drawTextureSizedFrame(this.textures[0], extraWidth + (633 - this.pressOffsets[this.buttonStates[15]] / 2), 8 - this.pressOffsets[this.buttonStates[15]] / 2, this.pressOffsets[this.buttonStates[15]] + 62, this.pressOffsets[this.buttonStates[15]] + 36, 23);
        }
        batch.setFlipMode(2);
        batch.drawTextureFlipped(this.digitTextures[5], extraWidth + 670, 585, 11);
        batch.setFlipMode(0);
        batch.drawTextureSizedFrame(this.textures[0], extraWidth + (688 - this.pressOffsets[this.buttonStates[14]] / 2), 593 - this.pressOffsets[this.buttonStates[14]] / 2, this.pressOffsets[this.buttonStates[14]] + 55, this.pressOffsets[this.buttonStates[14]] + 42, 21);
        // The badge moves with button 14's press offset, so it stays fixed on the button as the
        // button grows.
        if (this.badgeCount >= 1) {
            batch.drawTextureSizedFrame(this.textures[0], extraWidth + (733 - this.pressOffsets[this.buttonStates[14]] / 2), 610 - this.pressOffsets[this.buttonStates[14]] / 2, this.pressOffsets[this.buttonStates[14]] + 27, this.pressOffsets[this.buttonStates[14]] + 26, 18);
        }
        batch.drawTextureFlipped(this.textures[0], extraWidth + 610, 607, 24);
        // The bottom counter uses the same right-to-left digit layout as the top one, at y 592.
        j = 0;
        i = this.bottomCounter;
        do
        {
            batch.drawTextureFlipped(this.digitTextures[5], 924 - j * 29 + extraWidth, 592, i % 10);
            i /= 10;
            j++;
        } while (i > 0);
    }
}
