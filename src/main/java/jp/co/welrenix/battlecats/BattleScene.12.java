package jp.co.welrenix.battlecats;

import jp.co.welrenix.core.engine.SoundManager;
import jp.co.welrenix.core.engine.StringUtil;
import jp.co.welrenix.core.resource.ResourceLoader;

public class BattleScene extends StageScene {

    // Prepares the stamp screen: frees old images, sets up labels and loads the stamp assets
    void reset() {
        // Runs the shared reset first so everything below overrides its values for this screen.
        resetBase();

        // Free tile images except the first and last six
        for (int i = 6; i < lengthOf(tileImages) - 6; i++) {
            // Only loaded images are released, so slots that were never loaded are left untouched.
            if (tileImages[i].isLoaded()) {
                tileImages[i].release();
            }
        }

        // Clear counters and flags
        for (int i = 0; i < lengthOf(stateCounters); i++) {
            stateCounters[i] = 0;
        }
        for (int i = 0; i < lengthOf(frameCounters); i++) {
            frameCounters[i] = 0;
        }
        for (int i = 0; i < lengthOf(scrollPos); i++) {
            scrollPos[i] = 0;
        }
        for (int i = 0; i < lengthOf(flags); i++) {
            flags[i] = false;
        }
        for (int i = 0; i < lengthOf(hitFlags); i++) {
            hitFlags[i] = false;
        }

        // Setup title label
        labels[0].setText(titleText, "FONT_SYSTEM_BOLD", 46, 0);

        // Setup item labels
        for (int i = 0; i < itemCount && i < itemNames.length; i++) {
            labels[i + 1].setText(itemNames[i], "FONT_SYSTEM_BOLD", 24, 0);
            // Ends as the number of item labels set, at most the smaller of itemCount and
            // itemNames.length, because the counters were zeroed above.
            frameCounters[0]++;
        }

        // Setup promo label
        labels[20].setText(messageTexts[28], "FONT_SYSTEM_BOLD", 24, 1);

        // Setup button rect
        buttonRects[0][0] = getScreenWidth() / 2 - 190; // x
        buttonRects[0][1] = 485;                        // y
        buttonRects[0][2] = 381;                        // width
        buttonRects[0][3] = 88;                         // height

        // Load stamp image/model/anim (index 0)
        if (stampImages[0].isLoaded()) {
            stampImages[0].release();
        }
        if (!stampImages[0].isLoaded()) {
            stampImages[0].load(ResourceLoader.load(StringUtil.format("i%03d_stamp_f.png", 0)),
                                ResourceLoader.load(StringUtil.format("%03d_stamp_f.imgcut", 0)));
        }
        stampModels[0].load(ResourceLoader.load(StringUtil.format("%03d_stamp_f.mamodel", 0)));
        stampAnims[0].load(ResourceLoader.load(StringUtil.format("%03d_stamp_f00.maanim", 0)));
        // Both models are given the whole stampImages array, so both must be loaded before either
        // model is drawn.
        stampModels[0].setImages(stampImages);
        stampModels[0].resetPose();

        // Load stamp image/model/anim (index 1)
        if (stampImages[1].isLoaded()) {
            stampImages[1].release();
        }
        if (!stampImages[1].isLoaded()) {
            stampImages[1].load(ResourceLoader.load(StringUtil.format("i%03d_img045.png", 1)),
                                ResourceLoader.load(StringUtil.format("i%03d_img045.imgcut", 1)));
        }
        stampModels[1].load(ResourceLoader.load(StringUtil.format("%03d_img044.mamodel", 1)));
        stampAnims[1].load(ResourceLoader.load(StringUtil.format("stamp.maanim")));
        stampModels[1].setImages(stampImages);
        stampModels[1].resetPose();

        // Free and reload tile image index 10
        if (tileImages[10].isLoaded()) {
            tileImages[10].release();
        }
        if (!tileImages[10].isLoaded()) {
            tileImages[10].load(ResourceLoader.load(StringUtil.format("img%03d.png", 25)),
                                ResourceLoader.load(StringUtil.format("img%03d.imgcut", 25)));
        }

        // Sets flags[0] only from round 29 on; earlier rounds leave it false.
        if (currentRound >= 29) {
            flags[0] = true;
        } else {
            flags[0] = false;
        }

        // Initialize scroll position
        scrollPos[2] = getScreenWidth() / 2;

        dragging   = false;
        showHint   = false;
        showResult = false;

        // Convert stamp markers from 1 to 2
        for (int i = 0; i < lengthOf(markers); i++) {
            if (markers[i] == 1) {
                markers[i] = 2;
            }
        }

        // Set phase
        phase = 0;
    }

    // Advances the stamp animation and handles the button that leaves the screen;
    // returns false on the frame the screen finishes
    boolean updateStamp() {
        // Once finished is set, the counters stop, so the sound at frame 60 plays at most once.
        if (!finished) {
            frameCounters[1]++;
            frameCounters[4]++;
        }

        if (frameCounters[1] == 60) {
            SoundManager.getInstance().playSound(41);
        }

        // Nothing below runs until frameCounters[1] reaches the length of stampAnims[1], not
        // stampAnims[0].
        if (frameCounters[1] >= stampAnims[1].getLength()) {
            // first completion of the animation
            if (!roundEnded && !finished && phase == 0) {
                drawFrame();
                roundEnded = true;
                timer = 100000;
                phase = 1;
            }

            if (!roundEnded && !finished) {
                // exitCounters[0] becomes nonzero only after a release on the button; from then on
                // it counts one step per frame through scaleTable.
                if (exitCounters[0] >= 1) {
                    exitCounters[0]++;
                    // For example, a scaleTable of length 8 ends the screen on the frame the
                    // counter passes 7, then resets it to 0 for the next entry.
                    if (exitCounters[0] > lengthOf(scaleTable) - 1) {
                        exitCounters[0] = 0;
                        drawFrame();
                        finished = true;
                        nextState = 1;
                        return false;
                    }
                } else {
                    // click-to-advance when animation is complete
                    if (isTouchHeld() && isTouchInRect(buttonRects[0][0], buttonRects[0][1],
                                 buttonRects[0][2], buttonRects[0][3])) {
                        // hitFlags[0] keeps the press sound from repeating on every frame the
                        // touch stays held inside the button.
                        if (!hitFlags[0]) {
                            SoundManager.getInstance().playSound(10);
                            hitFlags[0] = true;
                        }
                    } else {
                        hitFlags[0] = false;
                    }
                    // A release only counts if it lands inside the button rect; a release outside
                    // it is ignored.
                    if (isTouchReleased() && isTouchInRect(buttonRects[0][0], buttonRects[0][1],
                                 buttonRects[0][2], buttonRects[0][3])) {
                        SoundManager.getInstance().playSound(11);
                        exitCounters[0]++;
                    }
                }
            }
        }

        return true;
    }
}
