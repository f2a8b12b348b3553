package my.card.lib.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import my.card.lib.app.GlobalVariable;

/**
 * Visual-memory mode: each card's picture starts black, turns grey, then shows its original
 * colours as the child finishes its puzzles. The states are kept per category.
 */
public class VM_Card2 {
    public enum CardMode { Normal, VisualMemory }
    public enum CardImageStates { Org, GrayScale, Black }

    public CardMode card_mode = CardMode.Normal;
    /** True once every card has reached its original picture. */
    public boolean isFinishAllPuzzles = false;

    Context mContext;
    GlobalVariable gv;
    HashMap<String, CardImageStates> states = new HashMap<String, CardImageStates>();

    public VM_Card2(Context context) {
        mContext = context;
        gv = (GlobalVariable) context.getApplicationContext();
    }

    SharedPreferences prefs() {
        // There is one file per category. After gv.CateID changes, RestoreData must run again or
        // states still hold the old category.
        return mContext.getSharedPreferences("VM_Card2_" + gv.CateID, Context.MODE_PRIVATE);
    }

    public void RestoreData() {
        states.clear();
        for (Map.Entry<String, ?> e : prefs().getAll().entrySet())
            states.put(e.getKey(), CardImageStates.valueOf(e.getValue().toString()));
        isFinishAllPuzzles = GetVMCardFinishCount() >= gv.objAppData.getTotalCardsCount(null);
    }

    public int GetVMCardFinishCount() {
        int count = 0;
        for (CardImageStates s : states.values())
            if (s == CardImageStates.Org)
                count++;
        return count;
    }

    public CardImageStates GetCardState(int position) {
        return GetCardState(gv.objAppData.getCardName(null, position, true));
    }

    public CardImageStates GetCardState(String cardName) {
        CardImageStates s = states.get(cardName);
        // A card with no saved state counts as Black.
        return s == null ? CardImageStates.Black : s;
    }

    public boolean isFinishCheck(String cardName) {
        return GetCardState(cardName) == CardImageStates.Org;
    }

    /** One step on: black to grey, grey to original; the new state is saved. */
    public CardImageStates NextCardState(String cardName) {
        CardImageStates s = GetCardState(cardName);
        // Org has no next step, so it stays Org.
        CardImageStates next = s == CardImageStates.Black ? CardImageStates.GrayScale : CardImageStates.Org;
        states.put(cardName, next);
        // commit() writes synchronously, so the step survives the app being killed right after.
        prefs().edit().putString(cardName, next.name()).commit();
        isFinishAllPuzzles = GetVMCardFinishCount() >= gv.objAppData.getTotalCardsCount(null);
        return next;
    }

    /** Draws the picture for the card's state: black, grey or original. */
    public void SetCardImage(ImageView iv, String cardName) {
        switch (GetCardState(cardName)) {
            case Black:
                MyTools.SetImageViewToBlack(iv, 0f);
                break;
            case GrayScale:
                MyTools.SetImageViewToGrayscale(iv);
                break;
            default:
                // The filter must be cleared because the ImageView may still carry another card's
                // black or grey filter.
                iv.clearColorFilter();
        }
    }
}
