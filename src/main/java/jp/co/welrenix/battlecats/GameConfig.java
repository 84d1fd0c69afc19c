package jp.co.welrenix.battlecats;

/**
 * Device settings the renderer reads when it sizes the logical screen.
 */
class GameConfig {
    static GameConfig instance;

    static GameConfig getInstance() {
        // Created lazily on first call, one instance per process.
        if (instance == null) {
            instance = new GameConfig();
        }
        return instance;
    }

    /** Set by the activity on a large screen. */
    boolean tabletMode;
}
