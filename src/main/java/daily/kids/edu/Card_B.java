/*
 * Card-viewer screen that keeps the pro version off and sends its puzzle and collection launches
 * to this package's Puzzle_C and Coll_A1 screens.
 */
package daily.kids.edu;

import android.content.Intent;
import android.os.Bundle;

import my.card.lib.lite.Card;

public class Card_B extends Card {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void Init() {
        // Set before super.Init() so the base initialisation already sees the flag.
        HasProVersion=false;
        super.Init();
    }

    @Override
    public void StartActivityForResult_Puzzle(Intent intent, Bundle bundle, int CardIDX) {
        super.StartActivityForResult_Puzzle(intent,bundle,CardIDX);
        intent.setClass(Card_B.this, Puzzle_C.class);
        startActivity(intent);
    }

    @Override
    public void StartActivity_Collection(Intent intent) {
        super.StartActivity_Collection(intent);
        intent.setClass(Card_B.this, Coll_A1.class);
        // Uses request code 2, so the collection screen's result comes back to this activity.
        startActivityForResult(intent,2);
    }
}
