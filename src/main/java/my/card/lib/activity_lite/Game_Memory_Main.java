package my.card.lib.activity_lite;

import android.os.Bundle;

import my.card.lib.common.MyActivity;

/**
 * The memory game's level menu, host of the level screen.
 */
public class Game_Memory_Main extends MyActivity {
    public int curPackIdx = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void Init() { }
    public void OnGameDispose() { }
    public void OnGameRestart() { }
    public int getCurLevelPos() { return 0; }
    public Game_Memory_Play GetGameMemoryPlayFragment() { return new Game_Memory_Play(); }
}
