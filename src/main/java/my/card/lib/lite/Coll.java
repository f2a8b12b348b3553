/*
 * Adds a banner and locked cells to the base collection grid. onCreate sets the layout id and gv
 * before super.onCreate. Init finds rlAdView before super.Init, then replaces the grid adapter,
 * builds the banner in InitAd and requests it in LoadBannerAd. A grid tap on a locked position
 * opens the upgrade dialog instead of the base click handler.
 */
package my.card.lib.lite;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import my.card.lib.common.MyTools;
import my.card.lib.common.SoundManager;
import my.card.lib.lite.app.GlobalVariable;
import my.card.lib.lite.common.AD_Manager3;

public class Coll extends my.card.lib.activity_lite.Coll {

    public GlobalVariable gv;
    public AD_Manager3 objAD_Manager;
    public RelativeLayout rlAdView = null;
    boolean isAdInitSuccess = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        gv = (GlobalVariable)getApplication();

        // Must be set before super.onCreate, which takes the layout from it.
        ContentLayoutId = R.layout.act_coll;
        super.onCreate(savedInstanceState);

        if(isFroceFinishCardActivty)
            return;
    }

    @Override
    public void Init(){
        rlAdView= findViewById(R.id.rlAdView);

        super.Init();

        gvCards.setAdapter(new myGridViewAdapter(this));

        InitAd();
        LoadBannerAd();
    }

    public void InitAd() {
        try
        {
            // A failure here is only printed, so objAD_Manager may be unset and isAdInitSuccess
            // stays false.
            objAD_Manager= new AD_Manager3(this);
            objAD_Manager.AdBannerPlace = AD_Manager3.AD_Banner_Place.Collection;

            // The banner is attached only when ads are not removed and the collection banner
            // config allows it; otherwise the area is GONE.
            if(!objAD_Manager.isRemoveAD() && gv.objADMgr.isShowCollBannerAd()) {
                View ad= objAD_Manager.InitBannerAD();
                rlAdView.addView(ad);
                isAdInitSuccess=true;
            }
            else {
                rlAdView.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            System.out.println("load ad error: " + e.getMessage());
        }
    }

    @Override
    public void ProcEvent(){
        super.ProcEvent();

        gvCards.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                if(gv.objPromoMgr.isLockCard(position)){
                    ShowLockCardDialog();
                }
                else{
                    // Unlocked positions go to the base item click handler unchanged.
                    OnCollItemClick.onItemClick(arg0, arg1, position, id);
                }
            }
        });

    }

    public void LoadBannerAd(){
        // Only runs when InitAd attached a banner. The request is posted 1 ms later, so it runs
        // after the current UI work finishes.
        if(isAdInitSuccess){
            rlAdView.setVisibility(View.VISIBLE);
            android.os.Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    objAD_Manager.RequestBannerAd();
                }
            }, 1);
        }
    }

    void ShowLockCardDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(getContext());
        b.setTitle(R.string.InfoTitle2);
        b.setMessage(R.string.ProMsg);
        // Cancel does nothing; the other button plays a press sound and opens the store page.
        b.setPositiveButton(R.string.CancelText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        b.setNegativeButton(R.string.ProButtonTitle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                String PackageName = getContext().getString(R.string.ProVerPackageName);
                MyTools.GotoPlayMarket(getContext(), PackageName);
            }
        });
        b.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // On a forced finish, the ad manager is not resumed.
        if(isFroceFinishCardActivty)
            return;

        objAD_Manager.onResume(this);

    }

    @Override
    public void onPause() {

        if(isFroceFinishCardActivty)
            ;
        else {
            objAD_Manager.onPause();
        }

        super.onPause();
    }



    @Override
    public void onDestroy() {

        if(isFroceFinishCardActivty)
            ;
        else{
            objAD_Manager.onDestroy();
        }

        super.onDestroy();
    }

    public class myGridViewAdapter extends GridViewAdapter {
        public myGridViewAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int CardIDX, View convertView, ViewGroup parent) {
            // Locked cells always inflate a fresh lock layout.
            if(gv.objPromoMgr.isLockCard(CardIDX)) {
                return View.inflate(mContext, R.layout.coll_lock_item, null);
            }
            // A recycled lock cell is no normal cell to reuse.
            return super.getView(CardIDX, convertView != null && convertView.findViewById(R.id.sflItem) != null ? convertView : null, parent);
        }

    }

}
