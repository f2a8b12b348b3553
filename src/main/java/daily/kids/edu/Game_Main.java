/*
 * Memory-game menu screen that keeps the base behaviour and hands the base class a Game_Play
 * instance as its play fragment.
 */
package daily.kids.edu;

import android.os.Bundle;

import my.card.lib.activity_lite.Game_Memory_Play;
import my.card.lib.lite.Game_Memory_Main;

public class Game_Main extends Game_Memory_Main {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void Init() {
        super.Init();

    }

    @Override
    public Game_Memory_Play GetGameMemoryPlayFragment() {
        // A new fragment is built on each call.
        return(new Game_Play());
    }
}
