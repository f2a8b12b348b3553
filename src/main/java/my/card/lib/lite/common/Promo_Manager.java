package my.card.lib.lite.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RatingBar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import my.card.lib.R;
import my.card.lib.app.AppData;
import my.card.lib.app.Constants;
import my.card.lib.common.ConfigManager.ConfigKey;
import my.card.lib.common.MyTools;
import my.card.lib.common.SoundManager;
import my.card.lib.lite.app.GlobalVariable;

/**
 * Promotion, rating and lock rules of the lite apps, read from the config and the preferences.
 * Config lists (";"-separated, positional; a missing entry takes the default in brackets):
 * <ul>
 * <li>pure_ver: the app version that runs as the pure version (no ads, no promotions).</li>
 * <li>update_ver: the newest version in the store; a newer one than this app shows Update.</li>
 * <li>show_myapps_flag: Y shows the more-apps button, menu items and the promo card [N].</li>
 * <li>rate_promote_flag: flag [N]; min install days [0]; min finished cards [0]. Once reached,
 * the rate buttons stay on (PREF_SHOW_MENU_RATE_BUTTON) until the user goes to rate.</li>
 * <li>home_promote_flag: Y also shows the Rate item of the home menu [N].</li>
 * <li>smart_rate_flag: flag [N]; min install days [0]; days between asks [7]; min finished
 * cards [0].</li>
 * <li>rate_card_flag, rate_puzzle_flag, rate_quiz_flag: Y lets that screen ask for Google Play's
 * in-app review [N].</li>
 * </ul>
 */
public class Promo_Manager {
    public enum DrawPenState { NORMAL, LOCK, GONE2 }

    /** Set by the card screen on resume: it may ask for one in-app review until it resumes again. */
    public boolean checkAskRatePromo = false;
    /** The home screen still has to check the smart rating in this run. */
    public boolean isProcSmartRating = true;
    /** Stars from which the smart rating sends the user to the store page. */
    public static final int HIGH_RATING = 4;
    static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    Context mContext;
    GlobalVariable gv;

    public Promo_Manager(Context context) {
        mContext = context;
        gv = (GlobalVariable) context.getApplicationContext();
    }

    //region == Config ==
    ArrayList<String> cfgList(ConfigKey key) {
        return gv.mConfigManager.getList(key, "");
    }

    static String item(ArrayList<String> list, int idx, String def) {
        // Entries are trimmed; an index past the end of the list gives the default.
        return list.size() > idx ? list.get(idx).trim() : def;
    }

    static int item(ArrayList<String> list, int idx, int def) {
        // A missing entry gives the default, which is also passed to TryParseInt.
        return list.size() > idx ? MyTools.TryParseInt(list.get(idx), def) : def;
    }

    boolean isFlagOn(ConfigKey key) {
        // Only an exact Y, after trimming, turns a flag on; an empty list reads as N.
        return "Y".equals(item(cfgList(key), 0, "N"));
    }

    /** Compares dotted versions part by part as numbers: below 0 when a is older than b. */
    static int CompareVer(String a, String b) {
        // Parts compare as numbers, so 1.10 is newer than 1.9. Missing parts count as 0, so 1.2
        // equals 1.2.0.
        String[] pa = a.split("\\."), pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int d = (i < pa.length ? MyTools.TryParseInt(pa[i], 0) : 0) - (i < pb.length ? MyTools.TryParseInt(pb[i], 0) : 0);
            if (d != 0)
                return d;
        }
        return 0;
    }

    static int DaysSince(Date date) {
        // No date counts as endless days, so a gap check never waits on an unset date. 36 hours
        // gives 1 day.
        return date == null ? Integer.MAX_VALUE : (int) ((System.currentTimeMillis() - date.getTime()) / (24L * 3600 * 1000));
    }
    //endregion

    public boolean isPureVer() {
        String pure = gv.mConfigManager.get(ConfigKey.pure_ver, "").trim();
        // An empty pure_ver matches no version, so no version is pure.
        return !pure.isEmpty() && pure.equals(MyTools.GetAppVerStr(mContext));
    }

    public boolean isShowHomeUpdateButton() {
        String latest = gv.mConfigManager.get(ConfigKey.update_ver, "").trim();
        // Only a strictly newer store version shows Update, and never in the pure version.
        return !isPureVer() && !latest.isEmpty() && CompareVer(latest, MyTools.GetAppVerStr(mContext)) > 0;
    }

    //region == More apps and the promo card ==
    public boolean isShowMoreAppsButton() {
        return !isPureVer() && gv.mConfigManager.get(ConfigKey.show_myapps_flag, false);
    }

    /**
     * Gives the same answer as isShowMoreAppsButton.
     */
    public boolean isShowMoreAppButton() {
        return isShowMoreAppsButton();
    }

    /** The promo card, after the real cards, shows the maker's other apps. */
    public boolean isShowPromoCard() {
        return isShowMoreAppsButton();
    }

    public boolean isPromoCard(int index) {
        // Promo cards are the indexes at or past the real card count: with 20 real cards, index 20
        // is the promo card.
        return isShowPromoCard() && index >= gv.objAppData.getTotalCardsCount(null, true);
    }
    //endregion

    public boolean isLockCard(int index) {
        return gv.objADMgr.isCardLock(index);
    }

    public DrawPenState getDrawPenState(int index) {
        // Locked and promo cards hide the pen entirely.
        if (isLockCard(index) || isPromoCard(index))
            return DrawPenState.GONE2;
        // The pen stays locked while any real card is unfinished: 20 real cards with 19 finished
        // gives LOCK.
        if (gv.objAppData.needGetAllCardsToUnLockPen
                && gv.objAppData.getTotalCardsCount(null, true) - gv.objAppData.getFinishCount() > 0)
            return DrawPenState.LOCK;
        return DrawPenState.NORMAL;
    }

    //region == Card ads ==
    boolean isInstallDaysReached(int minDays) {
        // The day count is inclusive: minDays 3 passes from day 3 on.
        return MyTools.GetAppInstallDays(mContext) >= minDays;
    }

    /** Enough visual-memory cards finished (ad_card_flag) for card ads. */
    public boolean isCardAdReachVMCount() {
        AD_Manager3 ad = gv.objADMgr;
        return isInstallDaysReached(ad.cfg_AdCardMinInstallDays())
                && gv.vm_card != null && gv.vm_card.GetVMCardFinishCount() >= ad.cfg_AdCardMinVMFinishCount();
    }

    /** Enough speech clicks or finished puzzles (ad_card_flag) for card ads. */
    public boolean isCardAdReachNormalCount() {
        AD_Manager3 ad = gv.objADMgr;
        return isInstallDaysReached(ad.cfg_AdCardMinInstallDays())
                && (gv.ClickSpeechCount >= ad.cfg_AdCardMinSpeechCount() || gv.PuzzleFinishCount >= ad.cfg_AdCardMinPuzzleCount());
    }
    //endregion

    //region == Rating ==
    public boolean getHasRateUs() {
        // 1 once GotoRateUs has run; this turns off the rate buttons, the smart rating and the
        // in-app review.
        return gv.myDB.getInt(Constants.PREF_HAS_GOTO_RATE, 0) == 1;
    }

    public int getInAppReviewCount() {
        return gv.myDB.getInt(Constants.PREF_IN_APP_REVIEW_COUNT, 0);
    }

    Date getRateLaterDate() {
        try {
            // A value that does not parse reads as no date (null), which DaysSince treats as
            // endless days.
            return new SimpleDateFormat(DATE_FORMAT).parse(gv.myDB.getString(Constants.PREF_RATE_LATER_DATE, ""));
        } catch (ParseException e) {
            return null;
        }
    }

    /** Turns the rate buttons on once rate_promote_flag's install days and finished cards are reached. */
    public void ProcShowMenuRateUsButton() {
        ArrayList<String> f = cfgList(ConfigKey.rate_promote_flag);
        // With the flag off, the stored switch is cleared. With it on, the switch is only ever
        // set, so once on it stays on until the flag goes off.
        if (!"Y".equals(item(f, 0, "N")))
            gv.myDB.putInt(Constants.PREF_SHOW_MENU_RATE_BUTTON, 0);
        else if (isInstallDaysReached(item(f, 1, 0)) && gv.objAppData.getFinishCount() >= item(f, 2, 0))
            gv.myDB.putInt(Constants.PREF_SHOW_MENU_RATE_BUTTON, 1);
    }

    public boolean isShowCardMenuRateUsButton() {
        return !isPureVer() && !getHasRateUs() && gv.myDB.getInt(Constants.PREF_SHOW_MENU_RATE_BUTTON, 0) == 1;
    }

    public boolean isShowHomeMenuRateUsButton() {
        // The home menu needs home_promote_flag on top of the card menu rule.
        return isShowCardMenuRateUsButton() && isFlagOn(ConfigKey.home_promote_flag);
    }

    public boolean isShowSmartRatingDialog() {
        ArrayList<String> f = cfgList(ConfigKey.smart_rate_flag);
        if (isPureVer() || getHasRateUs() || !"Y".equals(item(f, 0, "N")))
            return false;
        // The gap holds after both the last rating and the last "later": with 7, either one within
        // the last 7 days keeps the dialog back.
        int gapDays = item(f, 2, 7);
        // Entry 1 is install days, entry 2 is the gap and entry 3 is finished cards.
        return isInstallDaysReached(item(f, 1, 0)) && gv.objAppData.getFinishCount() >= item(f, 3, 0)
                && DaysSince(gv.objAppData.getSmartRatingDate()) >= gapDays && DaysSince(getRateLaterDate()) >= gapDays;
    }

    /** Opens this app's store page and remembers that the user went to rate it. */
    public void GotoRateUs(Context context) {
        // Marked first: going to the store counts as rated, whatever the user does there.
        gv.myDB.putInt(Constants.PREF_HAS_GOTO_RATE, 1);
        MyTools.GotoPlayMarket(context, context.getPackageName());
    }

    /** The parent picks stars; a high rating opens the store page, "later" asks again later. */
    public void ShowSmartRatingDialog(final Activity activity) {
        final Dialog dlg = new Dialog(activity, R.style.NoTitleDialog);
        dlg.setContentView(R.layout.smart_rating);
        final RatingBar rb = dlg.findViewById(R.id.rbSmartRating);
        dlg.findViewById(R.id.btnRateOK).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int star = (int) rb.getRating();
                // OK with no stars does nothing, and the dialog stays open.
                if (star == 0)
                    return;
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                // Every rating is saved; only HIGH_RATING (4) or more also opens the store page.
                gv.objAppData.SaveSmartRating(star);
                dlg.dismiss();
                if (star >= HIGH_RATING)
                    GotoRateUs(activity);
            }
        });
        dlg.findViewById(R.id.btnRateLater).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // "Later" stores the current time, so the smart rating waits the gap days again.
                gv.myDB.putString(Constants.PREF_RATE_LATER_DATE, new SimpleDateFormat(DATE_FORMAT).format(new Date()));
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    boolean isInAppReviewAllowed(AppData.MyActivitys from) {
        // Other screens have no flag and never ask.
        ConfigKey key = from == AppData.MyActivitys.Card ? ConfigKey.rate_card_flag
                : from == AppData.MyActivitys.Puzzle ? ConfigKey.rate_puzzle_flag
                : from == AppData.MyActivitys.Quiz ? ConfigKey.rate_quiz_flag : null;
        return key != null && !isPureVer() && !getHasRateUs() && isFlagOn(key);
    }

    /**
     * Asks Google Play for its in-app review once per card-screen resume, when the screen's rate
     * flag allows; each request is counted. Without a store (as in tests) the flow fails quietly.
     */
    public void ProcInAppReview(Context context, final Activity activity, AppData.MyActivitys from, boolean isNeedDelay) {
        // checkAskRatePromo is cleared before asking, so one card-screen resume gives at most one
        // request.
        if (!checkAskRatePromo || !isInAppReviewAllowed(from))
            return;
        checkAskRatePromo = false;
        Runnable ask = new Runnable() {
            public void run() {
                RequestInAppReview(activity);
            }
        };
        // With isNeedDelay, the request waits 1 second on the main thread.
        if (isNeedDelay)
            new Handler(Looper.getMainLooper()).postDelayed(ask, 1000);
        else
            ask.run();
    }

    void RequestInAppReview(final Activity activity) {
        // Counted on request, before Play answers and whether or not a review shows.
        gv.myDB.putInt(Constants.PREF_IN_APP_REVIEW_COUNT, getInAppReviewCount() + 1);
        try {
            final ReviewManager manager = ReviewManagerFactory.create(activity);
            manager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                public void onComplete(Task<ReviewInfo> task) {
                    // No review flow is launched on an activity that is finishing.
                    if (task.isSuccessful() && !activity.isFinishing())
                        manager.launchReviewFlow(activity, task.getResult());
                    else
                        Log.d("Promo_Manager", "in-app review unavailable: " + task.getException());
                }
            });
        } catch (Exception e) {
            // An error creating the manager or the request is logged, not thrown.
            Log.d("Promo_Manager", "in-app review failed: " + e);
        }
    }
    //endregion
}
