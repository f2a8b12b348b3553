/* Stand-in for the AdMob SDK (an ad service not served here): it loads no ad; every load reports no fill. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner as wide as asked, 50 dp high. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The height is fixed, while the SDK's adaptive height depends on the device.
        return new AdSize(width, 50);
    }
}
