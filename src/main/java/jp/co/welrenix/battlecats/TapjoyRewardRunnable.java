/*
 * Credits the pending tapjoyPoints to GameState.coins and shows the catfoodtapjoy_txt message
 * formatted with that count. It then clears the count and saves the game data.
 */
package jp.co.welrenix.battlecats;

import jp.co.welrenix.core.engine.StringUtil;
import jp.co.welrenix.core.platform.ResourceLoader;

class TapjoyRewardRunnable implements Runnable {
    final MyActivity activity;

    TapjoyRewardRunnable(MyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.tapjoyPoints > 0) {
            String str = ResourceLoader.getString("catfoodtapjoy_txt");
            GameState.getInstance().coins += this.activity.tapjoyPoints;
            ResourceLoader.getInstance().showMessage(StringUtil.format(str, this.activity.tapjoyPoints));
            // Zeroing after the credit stops a second run from paying twice and lets
            // TapjoyRequestRunnable accept a new count.
            this.activity.tapjoyPoints = 0;
            GameState.getInstance().saveData();
        }
    }
}
