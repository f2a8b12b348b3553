/*
 * Holds a level's one-based number and its state, which starts as PLAY and changes only through
 * setLevelState.
 */
package my.card.lib.game.memory;

import android.content.Context;

/**
 * One level of a memory-game pack.
 */
public class LevelDataBase {
    public enum LevelState { LOCK, PLAY, PASS }

    public int LevelNo;
    LevelState mLevelState = LevelState.PLAY;

    public LevelDataBase(Context context, int packIdx, int levelIdx) {
        // levelIdx 0 becomes level 1.
        LevelNo = levelIdx + 1;
    }

    public void setLevelState(LevelState state) {
        mLevelState = state;
    }
}
