package my.card.lib.lite.app;

import android.content.Context;

/**
 * Card data of the lite apps: adds the pen rule that needs every card finished first.
 */
public class AppData extends my.card.lib.app.AppData {
    public boolean needGetAllCardsToUnLockPen = true;

    public AppData(Context c) {
        super(c);
    }

    /** Number of cards; with onlyRealCards the extra (promo) cards are left out. */
    public int getTotalCardsCount(String[] aryData, boolean onlyRealCards) {
        // With onlyRealCards false the extra cards are added: 20 real cards plus 1 extra gives 21.
        int count = getTotalCardsCount(aryData);
        if (!onlyRealCards)
            count += ((GlobalVariable) gv).AdditionCardsCount;
        return count;
    }
}
