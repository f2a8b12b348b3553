/*
 * Memory-game play fragment that keeps the base fragment's creation and initialisation unchanged.
 */
package daily.kids.edu;

import android.os.Bundle;

import my.card.lib.lite.Game_Memory_Play;

public class Game_Play extends Game_Memory_Play{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void Init() {
        super.Init();

    }
}
