/*
 * Tracks up to two touch pointers in fixed slots and turns them into a pinch gesture.
 * updatePointer takes codes 0 (down), 1 (move) and 2 (up) to fill, move and free slots by pointer
 * id. updatePinch, called once per update, starts, advances or ends the pinch from the slot state.
 * getPinchDelta then reports how the pointer distance changed between the last two updatePinch
 * calls.
 */
package jp.co.welrenix.battlecats;

import jp.co.welrenix.core.engine.MathUtil;

class MultiTouchTracker {
    boolean active;
    int distance;
    int prevDistance;
    boolean[] pointerActive = new boolean[2];
    int[] pointerId = new int[2];
    int[] pointerX = new int[2];
    int[] pointerY = new int[2];
    int[] prevPointerX = new int[2];
    int[] prevPointerY = new int[2];

    MultiTouchTracker() {
        reset();
    }

    /**
     * Returns the slot count, 2, which bounds every loop here.
     */
    int capacity(boolean[] array) {
        return array.length;
    }

    /**
     * Leaves coordinates and ids in place; only the active flags decide which slots count.
     */
    void reset() {
        this.active = false;
        for (int i = 0; i < capacity(this.pointerActive); i++) {
            this.pointerActive[i] = false;
        }
    }

    void updatePointer(int type, int x, int y, int id) {
        int i;
        switch (type) {
            case 0:
                // Freeing any slot that already holds this id stops a repeated down from occupying
                // both slots.
                for (i = 0; i < capacity(this.pointerActive); i++) {
                    if (this.pointerActive[i] && this.pointerId[i] == id) {
                        this.pointerActive[i] = false;
                    }
                }
                for (i = 0; i < capacity(this.pointerActive); i++) {
                    if (!this.pointerActive[i]) {
                        this.pointerActive[i] = true;
                        this.pointerX[i] = x;
                        this.pointerY[i] = y;
                        this.pointerId[i] = id;
                        return;
                    }
                }
                // With both slots taken, a third pointer is ignored.
                return;
            case 1:
                // A move for an id that is in no slot is ignored.
                for (i = 0; i < capacity(this.pointerActive); i++) {
                    if (this.pointerActive[i] && this.pointerId[i] == id) {
                        this.pointerX[i] = x;
                        this.pointerY[i] = y;
                        return;
                    }
                }
                return;
            case 2:
                for (i = 0; i < capacity(this.pointerActive); i++) {
                    if (this.pointerActive[i] && this.pointerId[i] == id) {
                        this.pointerActive[i] = false;
                    }
                }
                return;
            default:
                return;
        }
    }

    void updatePinch() {
        int i;
        if (this.active) {
            if (this.pointerActive[0] && this.pointerActive[1]) {
                this.prevDistance = this.distance;
                this.distance = (int) MathUtil.squareRoot(MathUtil.power(this.pointerX[0] - this.pointerX[1], 2.0f) + MathUtil.power(this.pointerY[0] - this.pointerY[1], 2.0f));
                return;
            }
            // Losing either pointer ends the pinch and frees both slots, so the remaining finger
            // is ignored until new down events fill the slots again.
            this.active = false;
            this.pointerActive[1] = false;
            this.pointerActive[0] = false;
        } else if (this.pointerActive[0] && this.pointerActive[1]) {
            this.active = true;
            for (i = 0; i < capacity(this.pointerActive); i++) {
                this.prevPointerX[i] = this.pointerX[i];
                this.prevPointerY[i] = this.pointerY[i];
            }
            this.prevDistance = (int) MathUtil.squareRoot(MathUtil.power(this.pointerX[0] - this.pointerX[1], 2.0f) + MathUtil.power(this.pointerY[0] - this.pointerY[1], 2.0f));
            // Starting with distance equal to prevDistance makes the first delta 0, so a pinch
            // never jumps on its first frame.
            this.distance = this.prevDistance;
        }
    }

    boolean isPinching() {
        return this.active;
    }

    // Change of the pointer distance since the last update
    int getPinchDelta() {
        // Example: a distance of 50 after 40 gives +10 as the pointers spread apart; the result is
        // 0 whenever no pinch is active.
        return this.active ? this.distance - this.prevDistance : 0;
    }
}
