/*
 * Memory game play screen; onCreate only passes through to the base class.
 */
package my.card.lib.lite;

import android.os.Bundle;

public class Game_Memory_Play extends my.card.lib.activity_lite.Game_Memory_Play {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
