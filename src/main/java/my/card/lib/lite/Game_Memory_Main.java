/*
 * Adds a banner and a weighted full-ad count to the base memory game menu. Init builds the banner
 * hidden and then calls LoadBannerAd, which shows it and requests it once when the config allows.
 * Each game dispose or restart adds a weight based on the level's card count, and then tries to
 * load the banner again.
 */
package my.card.lib.lite;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import my.card.lib.lite.app.GlobalVariable;
import my.card.lib.lite.common.AD_Manager3;

public class Game_Memory_Main extends my.card.lib.activity_lite.Game_Memory_Main {
    public GlobalVariable gv;
    public AD_Manager3 objADMgr;
    public RelativeLayout rlAdView = null;
    boolean isAdInitSuccess = false;
    boolean isLoadBannerAd = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        gv = (GlobalVariable) getApplication();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void Init(){
        rlAdView = (RelativeLayout) findViewById(R.id.rlAdView);

        super.Init();

        try {
            objADMgr = new AD_Manager3(this);
            objADMgr.AdBannerPlace = AD_Manager3.AD_Banner_Place.Game_Memory;
            // Any exception in this block is only printed, and the banner area stays as it was.
            objADMgr.InitFullAD();
            View ad= objADMgr.InitBannerAD();
            rlAdView.addView(ad);
            rlAdView.setVisibility(View.GONE);

            LoadBannerAd();
        }
        catch (Exception e) {
            System.out.println("ad init error: " + e.getMessage());
        }

    }

    public void LoadBannerAd(){
        // Once a posted request has run, isLoadBannerAd is true and later calls do nothing.
        if(!isLoadBannerAd && objADMgr.isShowGameMemoeyBannerAd()) {
            rlAdView.setVisibility(View.VISIBLE);
            android.os.Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isLoadBannerAd = true;
                    objADMgr.RequestBannerAd();
                    rlAdView.setVisibility(View.VISIBLE);
                }
            }, 1);
        }
    }

    @Override
    public void OnGameDispose() {
        // Weight comes from the current level's TotalCards.
        float Count = getFullAdWeightCount(gv.objAppData.getMyLevelData(curPackIdx, getCurLevelPos()).TotalCards);
        objADMgr.CountMemoryFullAd(this,Count);
        LoadBannerAd();
        super.OnGameDispose();
    }

    @Override
    public void OnGameRestart()
    {
        float Count = getFullAdWeightCount(gv.objAppData.getMyLevelData(curPackIdx, getCurLevelPos()).TotalCards);
        objADMgr.CountMemoryFullAd(this,Count);
        LoadBannerAd();
        super.OnGameRestart();
    }

    @Override
    public void onResume() {
        super.onResume();

        if(isFroceFinishCardActivty)
            return;

        objADMgr.onResume(this);
    }

    @Override
    public void onPause() {

        if(isFroceFinishCardActivty)
            ;
        else {
            objADMgr.onPause();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {

        if(isFroceFinishCardActivty)
            ;
        else{
            objADMgr.onDestroy();
        }

        super.onDestroy();
    }

    float getFullAdWeightCount(int TotalCards) {
        // Up to 8 cards the weight is 0.2 per card, so 6 gives 1.2 and 8 gives 1.6. From 9 to 18
        // it is 1.3, from 19 to 28 it is 1.7, and above that it is 2.5.
        if ( TotalCards <= 8 ) {
            return  TotalCards * 0.2f;
        }
        if ( TotalCards <= 18 ) {
            return 1.3f;
        }
        if ( TotalCards <= 28 ) {
            return 1.7f;
        }
        return  2.5f;

    }
}
