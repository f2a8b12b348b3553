/* Stand-in for the AdMob SDK (an ad service not served here): it loads no ad; every load reports no fill. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A plain, empty view; each loadAd is recorded and answered with no fill. */
public class AdView extends View {
    /** Unit ids of every banner request made in this process, in order. */
    public static final List<String> requestedUnitIds = new ArrayList<String>();
    AdSize adSize;
    String adUnitId = "";
    AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
        adSize = size;
    }

    /** As a banner of its size: the width given and the size's height in dp; nothing before a size is set. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null)
            setMeasuredDimension(0, 0);
        else
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    Math.round(adSize.height * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Unlike the SDK, this never loads: the listener gets only a no-fill failure, one looper turn
     * later.
     */
    public void loadAd(AdRequest request) {
        requestedUnitIds.add(adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null)
                    adListener.onAdFailedToLoad(LoadAdError.noFill());
            }
        });
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        adListener = null;
    }
}
