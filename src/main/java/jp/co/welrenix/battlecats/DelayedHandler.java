/*
 * Routes delayed work into MyActivity.processDelayed through message 0 on this handler.
 */
package jp.co.welrenix.battlecats;

import android.os.Handler;
import android.os.Message;

class DelayedHandler extends Handler {
    final MyActivity activity;

    DelayedHandler(MyActivity activity) {
        this.activity = activity;
    }

    void scheduleDelayed(int delay) {
        // Dropping any pending message first means repeated calls collapse into one run at the
        // latest requested delay.
        removeMessages(0);
        sendMessageDelayed(obtainMessage(0), delay);
    }

    @Override
    public void handleMessage(Message message) {
        this.activity.processDelayed();
    }
}
