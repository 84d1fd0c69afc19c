/*
 * Completes a deferred resume when any broadcast arrives: if MyActivity has one flagged, it marks
 * the game active, schedules processDelayed and saves state.
 */
package jp.co.welrenix.battlecats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActivityReceiver extends BroadcastReceiver {
    final MyActivity activity;

    ActivityReceiver(MyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.activity.pendingResume) {
            // Clearing the flag first makes later broadcasts do nothing until pendingResume is set
            // again.
            this.activity.pendingResume = false;
            GameState.getInstance().setActive(true);
            this.activity.delayedHandler.scheduleDelayed(0);
            GameState.getInstance().saveState();
        }
    }
}
