/*
 * Quiz screen that takes each answer box's mirroring and background from the per-card codes in
 * gv.objAppData.
 */
package daily.kids.edu;

import android.os.Bundle;

public class Quiz extends my.card.lib.lite.Quiz {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void Init() {
        super.Init();

    }

    @Override
    public boolean getAnsBoxFlip(int CardNo) {
        String fp=gv.objAppData.getCardFlipCode(null,CardNo);
        // The comparison ignores case, so "Y" and "y" both give true and any other code gives
        // false.
        if (fp.equalsIgnoreCase("Y"))
            return true;
        else
            return false;
    }
    @Override
    public boolean getAnsBoxHasBg(int CardNo) {
        String fp=gv.objAppData.getCardBgCode(null,CardNo);
        if (fp.equalsIgnoreCase("Y"))
            return true;
        else
            return false;
    }
}
