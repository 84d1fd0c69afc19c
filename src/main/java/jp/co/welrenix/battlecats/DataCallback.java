/*
 * Loads each received byte block into the data store, then, once a day has passed since lastStamp,
 * restamps it, sets dailyFlags[0] to 2 and saves.
 */
package jp.co.welrenix.battlecats;

import jp.co.welrenix.core.app.GameManager;
import jp.co.welrenix.core.system.DataListener;

class DataCallback extends DataListener {
    DataCallback() {
    }

    @Override
    public void onDataReceived(byte[] data) {
        GameState.getInstance().dataStore.load(data);
        // At most once per day
        if (GameManager.getInstance().getTimeSeconds() - GameState.getInstance().lastStamp >= 86400.0d) {
            // Stamping with the current time means the next pass needs a fresh 86400 seconds:
            // lastStamp 1000 and now 90000 gives 89000, so it fires and lastStamp becomes 90000.
            GameState.getInstance().lastStamp = GameManager.getInstance().getTimeSeconds();
            GameState.getInstance().dailyFlags[0] = 2;
            GameState.getInstance().dataStore.save();
            // States 4 and 1000 skip saveData, the same states in which TapjoyRequestRunnable
            // refuses to run.
            if (GameState.getInstance().getState() != 4 && GameState.getInstance().getState() != 1000) {
                GameState.getInstance().saveData();
            }
        }
    }
}
