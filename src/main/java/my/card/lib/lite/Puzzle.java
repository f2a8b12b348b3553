package my.card.lib.lite;

import android.os.Bundle;

import my.card.lib.common.MyActivity;

/**
 * The card puzzle.
 */
public class Puzzle extends MyActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
