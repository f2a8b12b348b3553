package daily.kids.edu;

import java.lang.reflect.Field;

/**
 * The manifest's application, started as in a fresh process: Robolectric keeps static fields
 * between tests of one JVM, so the app's process-wide caches are cleared before it starts.
 */
public class TestApp extends my.card.lib.lite.app.GlobalVariable {
    @Override
    public void onCreate() {
        // The caches are cleared before super.onCreate, so the app rebuilds them from this test's
        // preferences and config.
        try {
            setStatic(my.card.lib.common.ConfigManager.class, "mConfigManager", null);
            setStatic(my.card.lib.app.AppData.class, "aryCardsData", null);
            setStatic(my.card.lib.app.AppData.class, "aryCardNameMap", null);
            setStatic(my.card.lib.app.AppData.class, "aryCustomPackLevels", null);
            setStatic(my.card.lib.game.ScoreManager.class, "mInstance", null);
        } catch (Exception e) {
            // A renamed or removed field stops app start-up here.
            throw new IllegalStateException(e);
        }
        my.card.lib.lite.common.AD_Manager3.AD_Off_Flag = false;
        // The stub ad logs are static, so they are cleared to keep each test to its own requests.
        com.google.android.gms.ads.AdView.requestedUnitIds.clear();
        com.google.android.gms.ads.interstitial.InterstitialAd.requestedUnitIds.clear();
        super.onCreate();
    }

    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
