/*
 * Home screen that picks the card data array and menu options, then sends card, collection, quiz
 * and game launches to this package's activities. Values the base Init reads are assigned before
 * super.Init(), and the rest after it.
 */
package daily.kids.edu;

import android.content.Intent;
import android.os.Bundle;

import my.card.lib.lite.Main;

public class Main_A extends Main {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void Init() {
        // Assigned before super.Init() so the base setup loads the cards_data_c14 array and sees
        // the pro version as off.
        HasProVersion=false;
        gv.Cards_Data_Array_ResId= R.array.cards_data_c14;
        super.Init();
        // Assigned after super.Init() so these values stay in place whatever the base setup
        // assigned.
        isShowModeDialog=true;
        mVM_Mode_SelectMode=VM_Mode_SelectMode.NormalModeTop;
        gv.objAppData.needGetAllCardsToUnLockPen=false;

    }


    @Override
    public void StartActivity_Card(Intent intent) {
        intent.setClass(Main_A.this, Card_B.class);
        startActivity(intent);

    }

    @Override
    public void StartActivity_Collection(Intent intent) {
        intent.setClass(Main_A.this, Coll_A1.class);
        startActivity(intent);
    }

    @Override
    public void StartActivity_Quiz(Intent intent) {
        intent.setClass(Main_A.this, Quiz.class);
        startActivity(intent);
    }

    @Override
    public void StartActivity_Game(Intent intent) {
        intent.setClass(Main_A.this, Game_Main.class);
        startActivity(intent);
    }
}
