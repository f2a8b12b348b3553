/* Stand-in for the AdMob SDK (an ad service not served here): it loads no ad; every load reports no fill. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    static RequestConfiguration configuration = new RequestConfiguration.Builder().build();

    /**
     * Does nothing here, unlike the SDK's start-up.
     */
    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration config) {
        configuration = config;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return configuration;
    }
}
