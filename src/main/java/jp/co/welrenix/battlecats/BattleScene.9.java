/*
 * Resets the battle scene's menu and UI state in a single overriding method that works only on
 * inherited fields. It clears hover, timer, scroll, animation, slot and queue arrays, then places
 * four button rectangles at fixed spots and sets the paging values from the screen width. It frees
 * middle-range textures and reloads slots 6 to 9 from localized png and imgcut pairs. Last, it
 * promotes unlock states that are 1 to 2.
 */
package jp.co.welrenix.battlecats;

import jp.co.welrenix.core.app.GameManager;
import jp.co.welrenix.core.engine.MathUtil;
import jp.co.welrenix.core.engine.SoundManager;
import jp.co.welrenix.core.engine.StringUtil;
import jp.co.welrenix.core.resource.ResourceLoader;
import jp.co.welrenix.core.social.AccountManager;

public class BattleScene extends StageScene
{
    @Override
    void resetStage3()
    {
        // All hover flags are cleared first so that only index 3, set a few lines below, starts
        // out hovered.
        for(int i = 0; i < lengthOf(buttonHovered); i++)
            buttonHovered[i] = false;

        GameManager.getInstance().reset();
        clearBattleState();
        // Frees only the middle band of textures, leaving the first six and last six alone; with
        // 20 slots this walks indices 6 to 13.
        for(int j = 6; j < lengthOf(textures) - 6; j++)
            if(textures[j].isLoaded())
                textures[j].release();

        buttonHovered[3] = true;
        // Parks every rectangle at -1000, so only rectangles 5, 13, 14 and 15, placed below, get
        // on-screen values.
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

        // Each rectangle holds four numbers; 13 to 15 move with screenOffsetX, while 5 stays at a
        // fixed x of 4.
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

        // With introMode 0 the title animation starts on its last frame; a 10-frame animation
        // gives frame 9.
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
        // pageInfo[0] was just set to page 0, so the scroll is -(pageWidth * 0) = 0; the formula
        // keeps the scroll lined up with the current page.
        scrollPositions[0] = -(pageWidth * pageInfo[0]);
        // The page count comes from pageList, so an empty list gives 0 pages.
        pageInfo[1] = lengthOf(pageList);
        selectedSlot = -1;
        // menuValues was zeroed above, so this always passes 0 as the second argument.
        applyState(1, menuValues[2]);
        // Releasing before the load check makes the load below run even when the slot was already
        // loaded, so the localized files are read again on every reset.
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

        // After the loop clears every touch flag, only the first one is set again.
        touchFlags[0] = true;
        dragging = false;
        infoVisible = false;
        optionsVisible = false;
        // Only entries equal to 1 change to 2; every other value is kept.
        for(int l5 = 0; l5 < lengthOf(unlockStates); l5++)
            if(unlockStates[l5] == 1)
                unlockStates[l5] = 2;

    }
}
