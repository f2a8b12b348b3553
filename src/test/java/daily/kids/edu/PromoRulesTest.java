/*
 * Exercises the promotion and ad rules read from the config. On the card screen these cover the
 * drawing pen and the promo card. They also cover the pure-version switch, the smart rating
 * dialog's once-per-run and later-date rules, in-app review requests, and the counts after which
 * card ads start. Each test sets config lines with restartWithConfig and launches, then asserts on
 * the app-wide GlobalVariable and its Promo_Manager. Some counters are set directly so a threshold
 * is reached without playing.
 */
package daily.kids.edu;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import my.card.lib.R;
import my.card.lib.activity.Main;
import my.card.lib.app.AppData;
import my.card.lib.app.Constants;
import my.card.lib.dialog.MainMenu.MenuItems;
import my.card.lib.lite.app.GlobalVariable;
import my.card.lib.lite.common.Promo_Manager;
import my.card.lib.lite.common.Promo_Manager.DrawPenState;

import static daily.kids.edu.MenuTest.menuItems;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PromoRulesTest extends AppTestBase {
    @Test
    public void cardScreenPenIsFreeForMainALockedUntilEveryCardIsDoneAndGoneOnLockedAndPromoCards() throws Exception {
        restartWithConfig("show_myapps_flag=Y");
        Card_B card = openCard(R.id.llNormalMode).get();
        GlobalVariable gv = app();
        // Positions 0 to 8 cover the 8 cards and the promo card; the ad manager and the promo
        // manager must agree on each lock.
        for (int i = 0; i < 9; i++)
            assertEquals(gv.objADMgr.isCardLock(i), gv.objPromoMgr.isLockCard(i));
        click(card.ibtnPen);// Main_A: the pen needs no finished cards
        assertTrue(card.myDrawView.isEnabled());
        card.g.setSelection(7);// lock_cards_idx=7
        idle(100);
        // On the locked card the pen is hidden.
        assertFalse(card.ibtnPen.isShown());
        card.g.setSelection(8);// the promo card after the 8 cards
        idle(100);
        assertFalse(card.ibtnPen.isShown());
        // More and the promo card open the maker's other apps.
        click(card.myCardMenu.ibtnMoreApp);
        assertEquals("market://details?id=daily.kids.edu.more", shadowOf(card).getNextStartedActivity().getDataString());
        click(card.g.getSelectedView().findViewById(R.id.ivCardPic));
        assertEquals("market://details?id=daily.kids.edu.more", shadowOf(card).getNextStartedActivity().getDataString());

        // With the pen tied to finishing every card, 7 spoken cards leave 8 - 7 = 1 to go, so the
        // pen shows LOCK and the counter shows 1.
        gv.objAppData.needGetAllCardsToUnLockPen = true;
        gv.ClickSpeechCount = 7;
        card.g.setSelection(0);
        idle(100);
        assertEquals("LOCK", card.ibtnPen.getTag());
        assertEquals("1", card.tvFun2.getText().toString());// cards left
        gv.ClickSpeechCount = 8;
        // At 8 spoken cards the pen state turns NORMAL.
        assertEquals(DrawPenState.NORMAL, gv.objPromoMgr.getDrawPenState(0));
    }

    @Test
    public void pureVersionShowsNoPromotionAndNoAds() throws Exception {
        // Several config lines are joined with newlines into one argument, so both restarts share
        // them and only pure_ver differs.
        String promos = "update_ver=9.0\nshow_myapps_flag=Y\nrate_promote_flag=Y\nhome_promote_flag=Y\nsmart_rate_flag=Y";
        restartWithConfig(promos, "pure_ver=5.29");
        Main main = (Main) launch().get();
        GlobalVariable gv = app();
        // With pure_ver=5.29 the app is not pure, and every promotion is still shown.
        assertFalse(gv.objPromoMgr.isPureVer());
        assertTrue(gv.objPromoMgr.isShowMoreAppButton() && gv.objPromoMgr.isShowMoreAppsButton() && gv.objPromoMgr.isShowPromoCard());
        assertEquals(5, menuItems(main).size());// Language, Update, MoreApps, MoreApps2, Rate

        restartWithConfig(promos, "pure_ver=5.30");
        main = (Main) launch().get();
        assertTrue(gv.objPromoMgr.isPureVer() && gv.objADMgr.isRemoveAD());
        // With pure_ver=5.30 the app is pure: ads are removed and the more-apps button, promo card
        // and smart rating dialog are all off.
        assertFalse(gv.objPromoMgr.isShowMoreAppsButton() || gv.objPromoMgr.isShowPromoCard() || gv.objPromoMgr.isShowSmartRatingDialog());
        assertEquals(Arrays.asList(MenuItems.Language), menuItems(main));
        Dialog menu = ShadowDialog.getLatestDialog();
        click(main.ibtnMHouse);
        // In the pure version the house button opens no new dialog.
        assertSame(menu, ShadowDialog.getLatestDialog());
    }

    @Test
    public void smartRatingAsksOncePerRunAndWaitsAfterLater() throws Exception {
        restartWithConfig("smart_rate_flag=Y;0;7;0");
        launch();
        GlobalVariable gv = app();
        Dialog rating = ShadowDialog.getLatestDialog();
        // Later closes the dialog and writes the later date that the restart below checks.
        click(rating.findViewById(R.id.btnRateLater));
        assertFalse(rating.isShowing());
        launch();
        assertSame(rating, ShadowDialog.getLatestDialog());// once per run

        restart();
        assertFalse(gv.objPromoMgr.isShowSmartRatingDialog());// "later" was today
        // A later date eight days back, in yyyy-MM-dd HH:mm:ss form, lets the dialog show again on
        // the next launch.
        String eightDaysAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 8 * 86400000L));
        gv.myDB.putString(Constants.PREF_RATE_LATER_DATE, eightDaysAgo);
        Main main = (Main) launch().get();
        rating = ShadowDialog.getLatestDialog();
        ((android.widget.RatingBar) rating.findViewById(R.id.rbSmartRating)).setRating(2);
        click(rating.findViewById(R.id.btnRateOK));
        assertNull(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());// low: no store
        assertEquals(2, gv.objAppData.getSmartRating());
        assertFalse(gv.objPromoMgr.getHasRateUs() || gv.objPromoMgr.isShowSmartRatingDialog());
    }

    @Test
    public void inAppReviewIsRequestedOncePerCardVisitWhenTheScreensFlagAllows() throws Exception {
        restartWithConfig("rate_card_flag=Y");
        Main main = (Main) launch().get();
        GlobalVariable gv = app();
        Promo_Manager pm = gv.objPromoMgr;
        // The flag is on, but the card screen has not yet reported a resume, so nothing is
        // requested.
        pm.ProcInAppReview(main, main, AppData.MyActivitys.Card, false);
        assertEquals(0, pm.getInAppReviewCount());// the card screen has not resumed
        // The flag is set directly so the checks below reach the review step.
        pm.checkAskRatePromo = true;
        pm.ProcInAppReview(main, main, AppData.MyActivitys.Quiz, false);
        assertEquals(0, pm.getInAppReviewCount());// rate_quiz_flag is off
        // The true call marks the card screen as resumed; the following false call then requests
        // one review.
        pm.ProcInAppReview(main, main, AppData.MyActivitys.Card, true);
        idle(1000);
        pm.ProcInAppReview(main, main, AppData.MyActivitys.Card, false);
        idle(1000);
        assertEquals(1, pm.getInAppReviewCount());
        assertFalse(main.isFinishing());// no store: the flow fails and the app goes on
    }

    @Test
    public void cardAdsStartAfterEnoughSpeechPuzzlesOrVisualMemoryCards() throws Exception {
        // The speech and puzzle thresholds are reached separately: 2 speeches plus 1 puzzle falls
        // short, while 3 speeches or 2 puzzles alone is enough.
        restartWithConfig("ad_card_flag=Y;0;3;2;1");
        launch();
        GlobalVariable gv = app();
        Promo_Manager pm = gv.objPromoMgr;
        gv.ClickSpeechCount = 2;
        gv.PuzzleFinishCount = 1;
        assertFalse(pm.isCardAdReachNormalCount() || pm.isCardAdReachVMCount());
        gv.ClickSpeechCount = 3;
        assertTrue(pm.isCardAdReachNormalCount());
        gv.ClickSpeechCount = 0;
        gv.PuzzleFinishCount = 2;
        assertTrue(pm.isCardAdReachNormalCount());
        // Two state steps on one visual memory card reach the visual memory threshold.
        gv.vm_card.NextCardState("Apple");
        gv.vm_card.NextCardState("Apple");
        assertTrue(pm.isCardAdReachVMCount());
        restartWithConfig("ad_card_flag=Y;100000;0;0;0");
        assertFalse(gv.objPromoMgr.isCardAdReachNormalCount() || gv.objPromoMgr.isCardAdReachVMCount());// not installed long enough
    }
}
