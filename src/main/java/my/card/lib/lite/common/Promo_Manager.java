package my.card.lib.lite.common;

import android.app.Activity;
import android.content.Context;

import my.card.lib.app.AppData;

/**
 * Promotion, rating and lock rules of the lite apps.
 */
public class Promo_Manager {
    public enum DrawPenState { NORMAL, LOCK, GONE2 }

    public boolean checkAskRatePromo = false;
    public boolean isProcSmartRating = false;
    Context mContext;

    public Promo_Manager(Context context) {
        mContext = context;
    }

    public boolean isShowMoreAppsButton() { return false; }
    public boolean isShowMoreAppButton() { return isShowMoreAppsButton(); }
    public boolean isShowPromoCard() { return false; }
    public void ProcInAppReview(Context context, Activity activity, AppData.MyActivitys from, boolean isNeedDelay) { }
    public boolean isLockCard(int index) { return false; }
    public boolean isPromoCard(int index) { return false; }
    public DrawPenState getDrawPenState(int index) { return DrawPenState.NORMAL; }
    public boolean isPureVer() { return false; }
    public boolean getHasRateUs() { return false; }
    public int getInAppReviewCount() { return 0; }
    public boolean isCardAdReachVMCount() { return false; }
    public boolean isCardAdReachNormalCount() { return false; }
    public boolean isShowHomeUpdateButton() { return false; }
    public boolean isShowHomeMenuRateUsButton() { return false; }
    public boolean isShowCardMenuRateUsButton() { return false; }
    public void ShowSmartRatingDialog(Activity activity) { }
    public void ProcShowMenuRateUsButton() { }
    public boolean isShowSmartRatingDialog() { return false; }
}
