package my.card.lib.lite;

import android.os.Bundle;

import my.card.lib.common.MyActivity;
import my.card.lib.lite.app.GlobalVariable;

/**
 * The quiz: which card was named?
 */
public class Quiz extends MyActivity {
    public GlobalVariable gv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        gv = (GlobalVariable) getApplication();
        super.onCreate(savedInstanceState);
        if (isFroceFinishCardActivty)
            return;
        Init();
    }

    public void Init() { }

    public boolean getAnsBoxFlip(int CardNo) { return false; }

    public boolean getAnsBoxHasBg(int CardNo) { return false; }
}
