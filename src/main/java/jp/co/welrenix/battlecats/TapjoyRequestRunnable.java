/*
 * Starts one points request through com.tapjoy.g.a().a(points, activity). It only runs outside
 * states 4 and 1000, only for a positive count, and only while no earlier count is pending.
 */
package jp.co.welrenix.battlecats;

class TapjoyRequestRunnable implements Runnable {
    final MyActivity activity;
    private final int points;

    TapjoyRequestRunnable(MyActivity activity, int i) {
        this.activity = activity;
        this.points = i;
    }

    @Override
    public void run() {
        if (GameState.getInstance().getState() != 4 && GameState.getInstance().getState() != 1000 && this.points > 0 && this.activity.tapjoyPoints == 0) {
            // Recording the count before the call makes tapjoyPoints nonzero, which blocks further
            // requests until TapjoyRewardRunnable credits it and sets it back to zero.
            this.activity.tapjoyPoints = this.points;
            com.tapjoy.g.a().a(this.points, this.activity);
        }
    }
}
