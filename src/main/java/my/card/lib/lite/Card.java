/*
 * Adds ads, locked cards and an optional promo card to the base card gallery screen. gv is set
 * before super.onCreate, and objADMgr is created in Init before super.Init, so both exist for any
 * override the base class calls during those steps. gv.AdditionCardsCount holds the extra gallery
 * cells past aryCardsData; GetTotalCards, the gallery listener and SetBannerADVisible all read it.
 * Picking a card shows the banner after a delay. Starting a puzzle or opening the collection hides
 * it. A finish animation hides the banner and shows it again after a delay read from config.
 */
package my.card.lib.lite;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import my.card.lib.EcoGallery.EcoGalleryAdapterView;
import my.card.lib.app.AppData;
import my.card.lib.common.ConfigManager;
import my.card.lib.common.MyTools;
import my.card.lib.common.SoundManager;
import my.card.lib.lite.app.GlobalVariable;
import my.card.lib.lite.common.AD_Manager3;
import my.card.lib.lite.common.Promo_Manager;

public class Card extends my.card.lib.activity_lite.Card {
    public GlobalVariable gv;

    public RelativeLayout rlAdView = null;
    public AD_Manager3 objADMgr;
    ProgressDialog pgDlg;
    public TextView tvFun2 = null;
    public EcoGalleryAdapterView.OnItemSelectedListener GallerySelected_Ad = null;
    public View.OnClickListener LockBtnClick = null;
    public View.OnClickListener RewardBtnClick = null;
    public View.OnClickListener PuzzleBtnClick_Ad = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("Card_Ad", "onCreate");
        gv = (GlobalVariable)getApplication();


        super.onCreate(savedInstanceState);

        // On a forced finish, skip the banner request and return straight after the base setup.
        if(isFroceFinishCardActivty)
            return;

        RequestBannerAd();
    }

    @Override
    public void Init()
    {
        // Reset the shared extra-cell count before super.Init, so GetTotalCards captures 0 as its
        // base unless something changes it first.
        gv.AdditionCardsCount = 0;

        // rlAdView and objADMgr are set before super.Init, so they are ready for any override that
        // runs during it.
        rlAdView = findViewById(R.id.rlAdView);
        objADMgr = new AD_Manager3(this);
        objADMgr.AdBannerPlace = AD_Manager3.AD_Banner_Place.Card;

        super.Init();

        // INVISIBLE rather than GONE keeps the button's space in the menu layout.
        if (gv.objPromoMgr.isShowMoreAppsButton()) {
            myCardMenu.ibtnMoreApp.setVisibility(View.VISIBLE);
        }
        else{
            myCardMenu.ibtnMoreApp.setVisibility(View.INVISIBLE);
        }

        tvFun2 = findViewById(R.id.tvFun2);

        // * Gallery
        g.setAdapter(new myViewAdapter(this));

        // Any ad setup exception is only printed, and rlAdView keeps whatever visibility it had.
        try {
            if(!objADMgr.isRemoveAD()) {
                objADMgr.InitFullAD();
                View ad= objADMgr.InitBannerAD();
                // The banner is attached hidden; ShowBannerAD reveals it later and returns early
                // while it is already VISIBLE.
                rlAdView.setVisibility(View.INVISIBLE);
                rlAdView.addView(ad);
            }
            else{
                rlAdView.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            System.out.println("load ad error: " + e.getMessage());
        }
    }

    @Override
    public void StartActivityForResult_Puzzle(Intent intent, Bundle bundle, int CardIDX){
        super.StartActivityForResult_Puzzle(intent, bundle, CardIDX);

    }

    @Override
    public void AllPuzzleFinish() {
        // Clear the ad-click flag when every puzzle is done.
        objADMgr.isClickAd = false;
        super.AllPuzzleFinish();
    }

    /**
     * -1 means the base extra-cell count has not been captured yet.
     */
    int keepAdditionCardsCount = -1;

    @Override
    public int GetTotalCards() {
        // The base is captured once, and the promo cell is added to that base, not to the last
        // result, so repeated calls never grow the count. Example: 20 cards, base 0, promo shown
        // gives 21 on every call; promo hidden gives 20.
        if ( keepAdditionCardsCount==-1) {
            keepAdditionCardsCount = gv.AdditionCardsCount;
        }

        if(gv.objPromoMgr.isShowPromoCard()){
            gv.AdditionCardsCount = keepAdditionCardsCount + 1;
        }
        else {
            gv.AdditionCardsCount = keepAdditionCardsCount;
        }

        return aryCardsData.length + gv.AdditionCardsCount;
    }

    @Override
    public void SetCardMenuState(boolean isCanScale, boolean isDragMode) {
        super.SetCardMenuState(isCanScale,isDragMode);

        // Applied after super, so this decides the More-apps button's final visibility.
        if (gv.objPromoMgr.isShowMoreAppsButton()) {
            myCardMenu.ibtnMoreApp.setVisibility(View.VISIBLE);
        }
        else{
            myCardMenu.ibtnMoreApp.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void OpenCollActivity() {
        // The hide is posted with a 500 ms delay, so the banner may stay briefly while the
        // collection opens.
        HideBannerAD();
        super.OpenCollActivity();
    }

    @Override
    public void ProcInAppReviewDialog(AppData.MyActivitys activity, boolean isNeedDelay) {
        gv.objPromoMgr.ProcInAppReview(this,this,activity,isNeedDelay);
    }

    @Override
    public void ProcEvent(){
        super.ProcEvent();

        // Wraps the base GallerySelected, which runs first, then adds full-ad counting, banner
        // visibility and language button state.
        GallerySelected_Ad=new EcoGalleryAdapterView.OnItemSelectedListener() {
            public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
                GallerySelected.onItemSelected(parent,view,position,id);

                // Only real card positions count toward the full ad. Example: 20 cards plus 1
                // promo cell is 21 items; position 20 is not counted, position 19 is.
                int totalCards = g.getAdapter().getCount() - gv.AdditionCardsCount;
                if (position < totalCards) {
                    objADMgr.CountCardFullAd(getContext(),1);
                    Log.d("GallerySelected_Ad", "pos/FullAdCount:" + position + "/" + objADMgr.FullAdCount);
                }

                SetBannerADVisible(position);

                // Lang1 is only changed when first-language selection is on; otherwise it is left
                // as it is.
                if(gv.objPromoMgr.isLockCard(position) || gv.objPromoMgr.isPromoCard(position)) {
                    if(my.card.lib.lite.app.AppData.isFirstLangSelectable) {
                        myCardMenu.setLang1Enabled(false);
                    }
                    myCardMenu.setLang2Enabled(false);
                }
                else {
                    if(my.card.lib.lite.app.AppData.isFirstLangSelectable) {
                        myCardMenu.setLang1Enabled(true);
                    }
                    myCardMenu.setLang2Enabled(true);
                }
            }

            public void onNothingSelected(EcoGalleryAdapterView<?> parent) {
            }
        };

        // CheckPuzzleRunOrNot may show the lock or no-internet dialog and return false, and then
        // nothing is counted or started. On success the full-ad count rises before the base
        // handler runs, and the banner is hidden afterward.
        PuzzleBtnClick_Ad = new View.OnClickListener() {
            public void onClick(View v) {
                int cardIDX = g.getSelectedItemPosition();
                if (!CheckPuzzleRunOrNot(cardIDX))
                    return;

                objADMgr.AddFullCount(1);

                PuzzleBtnClick.onClick(v);

                HideBannerAD();
            }
        };

        // Set on the card image of locked cells in myViewAdapter.
        LockBtnClick = new View.OnClickListener() {
            public void onClick(View v) {
                ShowLockCardDialog();
            }
        };

        // These listeners replace the base ones, and the wrappers call GallerySelected and
        // PuzzleBtnClick, so this must come after super.ProcEvent.
        ibtnPuzzle.setOnClickListener(PuzzleBtnClick_Ad);
        g.setOnItemSelectedListener(GallerySelected_Ad);
    }

    public void ShowLockCardDialog() {
        // The positive button is Cancel and does nothing. The negative button plays a press sound
        // and opens the store page for the package name in resources.
        AlertDialog.Builder b = new AlertDialog.Builder(Card.this.getContext());
        b.setTitle(my.card.lib.R.string.InfoTitle2);
        b.setMessage(R.string.ProMsg);
        b.setPositiveButton(my.card.lib.R.string.CancelText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        b.setNegativeButton(R.string.ProButtonTitle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                String PackageName = getString(R.string.ProVerPackageName);
                MyTools.GotoPlayMarket(getContext(), PackageName);
            }
        });
        b.show();
    }

    @Override
    public void ProcPenButtonClickEvent(View v) {
        // The tag is either the enum or the string "LOCK" from UpdateTitleBar. The enum's toString
        // gives its name, so valueOf accepts both. In the LOCK state the message is shown and the
        // base pen handling is skipped.
        if(v != null && v.getTag() != null) {
            switch (Promo_Manager.DrawPenState.valueOf(v.getTag().toString())) {
                case LOCK:
                    MyTools.ShowDialog2(getContext(), my.card.lib.R.string.InfoTitle2, my.card.lib.R.string.DrawPen_Lock_Msg);
                    return;
                default:
                    break;
            }
        }

        super.ProcPenButtonClickEvent(v);
    }

    @Override
    public void UpdateTitleBar(int CardIDX) {
        super.UpdateTitleBar(CardIDX);

        // The enum tag is kept for other states; in LOCK it is replaced by its name string.
        Promo_Manager.DrawPenState state = gv.objPromoMgr.getDrawPenState(CardIDX);
        ibtnPen.setTag(state);

        switch (state) {
            case LOCK:
                ibtnPen.setVisibility(View.VISIBLE);
                ibtnPen.setImageResource(R.drawable.pen_lock);
                ibtnPen.setTag("LOCK");

                tvFun2.setVisibility(View.VISIBLE);
                // Shows the cards still unfinished. Example: 30 total and 12 finished shows "18".
                int total = gv.objAppData.getTotalCardsCount(null,true) - gv.objAppData.getFinishCount();
                tvFun2.setText(total + "");
                myDrawView.setEnabled(false);
                ibtnPalette.clearAnimation();
                ibtnPalette.setVisibility(View.INVISIBLE);
                ibtnInfo.setVisibility(View.INVISIBLE);
                break;
            // Hides the pen's whole parent container rather than only the button. Other states
            // change nothing beyond super.
            case GONE2: {
                ((View) ibtnPen.getParent()).setVisibility(View.INVISIBLE);
                tvFun2.setVisibility(View.GONE);
                ibtnPalette.clearAnimation();
                ibtnPalette.setVisibility(View.INVISIBLE);
                myDrawView.setEnabled(false);
                ibtnInfo.setVisibility(View.INVISIBLE);
            }
                break;
        }
    }

    /**
     * With the global banner config off, the banner is GONE. When extra cells exist, the last
     * position keeps it invisible. Otherwise the first show waits StartAnimDuration + 100 ms and
     * later shows wait 100 ms, because AdDelayShow is zeroed after use.
     */
    void SetBannerADVisible(int CardIDX){
        if(!gv.objADMgr.isShowCardBannerAd()) {
            rlAdView.setVisibility(View.GONE);
        }
        else {
            if(gv.AdditionCardsCount>0 && CardIDX == (g.getAdapter().getCount()-1))
                rlAdView.setVisibility(View.INVISIBLE);
            else {
                ShowBannerAD(AdDelayShow + 100);
                AdDelayShow = 0;
            }
        }
    }

    int AdDelayShow=StartAnimDuration;

    public class myViewAdapter extends ViewAdapter {

        public myViewAdapter(Context context){
            super(context);
        }

        @Override
        public View getView(int CardIDX, View convertView, ViewGroup parent) {
            Log.d("lite/getView", "position=" + CardIDX);
            // Locked cells always inflate a fresh lock layout and ignore convertView, so locked
            // and normal views are never recycled into each other.
            if (gv.objPromoMgr.isLockCard(CardIDX)) {
                View iv_card = View.inflate(mContext, R.layout.card_view_lock, null);
                iv_card = getCardRootLayout(null,iv_card);
                ((ImageView) iv_card.findViewById(R.id.ivCard)).setOnClickListener(LockBtnClick);
                LockCard_Proc(CardIDX, iv_card);
                return iv_card;
            }

            final View v = super.getView(CardIDX, convertView, parent);
            return v;
        }
    }

    /**
     * Empty hook, called for each locked cell view after it is built.
     */
    public void LockCard_Proc(int CardIDX, View CardView){

    }

    /**
     * Called from onCreate after super.onCreate, so objADMgr already exists from Init.
     */
    public void RequestBannerAd(){
        if(!objADMgr.isRemoveAD()) {
            objADMgr.RequestBannerAd();
        }
    }

    /**
     * The early return for an already VISIBLE banner stops repeated selections from queuing more
     * shows.
     */
    public void ShowBannerAD(final long delay){
        if(!gv.objADMgr.isShowCardBannerAd()) {
            rlAdView.setVisibility(View.GONE);
            return ;
        }

        if(objADMgr.isRemoveAD() || rlAdView.getVisibility() == View.VISIBLE)
            return;

        android.os.Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isOnPause is checked when the delay ends, so pausing during the wait keeps the
                // banner hidden.
                if(!isOnPause)
                    rlAdView.setVisibility(View.VISIBLE);

            }
        }, delay);
    }

    @Override
    public boolean isFinishAllPuzzleCheck() {
        // Returns true at once if vm_card already reports all puzzles finished. Otherwise it scans
        // the cards, skips locked ones, and stops at the first unlocked card not finished. An
        // empty card array gives true.
        boolean IsFinishAll = true;
        String CardName;
        if (gv.vm_card.isFinishAllPuzzles)
            return IsFinishAll;

        for(int CardIdx = 0 ; CardIdx < aryCardsData.length ; ++CardIdx) {
            if(!objADMgr.isCardLock(CardIdx)) {
                CardName = gv.objAppData.getCardName(aryCardsData, CardIdx, true);
                if(!gv.vm_card.isFinishCheck(CardName)) {
                    IsFinishAll = false;
                    break;
                }
            }
        }

        return IsFinishAll;
    }

    @Override
    public boolean CheckSpeechRunOrNot(int SelectCardIdx) {
        // Checks run in this order: a locked card shows the dialog; with ads removed the base
        // decides; test mode allows the card and skips the base; a card needing internet is
        // refused when offline.
        if(gv.objPromoMgr.isLockCard(SelectCardIdx)) {
            ShowLockCardDialog();
            return false;
        }

        if (objADMgr.isRemoveAD())
            return super.CheckSpeechRunOrNot(SelectCardIdx);

        if(gv.objAppData.isTestMode())
            return true;

        // Example: with cfg_OfflineCards 10, cards 0 to 9 work offline and card 10 onward need a
        // connection.
        if(SelectCardIdx >= objADMgr.cfg_OfflineCards() && !MyTools.isInternetConnected(this)){
            MyTools.ShowDialog2(getContext(),my.card.lib.R.string.InfoTitle2,my.card.lib.R.string.NoInternetConnected);
            return false;
        }

        return super.CheckSpeechRunOrNot(SelectCardIdx);
    }

    @Override
    public boolean CheckPuzzleRunOrNot(int SelectCardIdx)
    {
        // Same order of checks as CheckSpeechRunOrNot, applied to puzzles.
        if(gv.objPromoMgr.isLockCard(SelectCardIdx)){
            ShowLockCardDialog();
            return false;
        }

        if (objADMgr.isRemoveAD())
            return super.CheckPuzzleRunOrNot(SelectCardIdx);

        if(gv.objAppData.isTestMode())
            return true;

        if(SelectCardIdx >= objADMgr.cfg_OfflineCards() &&  !MyTools.isInternetConnected(this)){
            MyTools.ShowDialog2(this,my.card.lib.R.string.InfoTitle2,my.card.lib.R.string.NoInternetConnected);
            return false;
        }

        return super.CheckPuzzleRunOrNot(SelectCardIdx);
    }


    @Override
    public void onFinishAnimationStart() {
        super.onFinishAnimationStart();
        // The banner stays hidden while the finish animation plays.
        rlAdView.setVisibility(View.GONE);
    }

    @Override
    public void onFinishAnimationEnd() {
        super.onFinishAnimationEnd();
        // The config value is in seconds and defaults to 1. Example: 1.5 becomes 1500 ms.
        long ad_dleay = (long)(1000 * gv.mConfigManager.get(ConfigManager.ConfigKey.ad_delay_show, 1f));
        ShowBannerAD(ad_dleay);
    }

    public void HideBannerAD(){
        // With ads removed, rlAdView was already set GONE in Init, so no post is needed.
        if(!objADMgr.isRemoveAD()) {
            android.os.Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rlAdView.setVisibility(View.GONE);
                }
            }, 500);
        }
    }

    @Override
    public void onResume() {
        Log.d("Card_Ad", "onResume");
        super.onResume();
        if(!isFroceFinishCardActivty) {
            // The banner is shown only when gv.PuzzleFinish_CardIDX is -1.
            if(gv.PuzzleFinish_CardIDX==-1)
                ShowBannerAD(10);

            objADMgr.onResume(this);
        }
        // Set even on a forced finish.
        gv.objPromoMgr.checkAskRatePromo = true;
    }

    @Override
    public void onStop() {
        Log.d("Card_Ad", "onStop");
        if(isFroceFinishCardActivty){
        }
        else {
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        Log.d("Card_Ad", "onPause");
        if(isFroceFinishCardActivty)
            ;
        else {
            // isClickAd is kept while leaving for a puzzle and cleared for any other pause.
            if(isClickPuzzle)
                ;
            else
                objADMgr.isClickAd = false;
            objADMgr.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.d("Card_Ad", "onDestroy");
        // On a forced finish the ad manager's destroy call is skipped.
        if(isFroceFinishCardActivty)
            ;
        else{
            objADMgr.onDestroy();
        }
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
