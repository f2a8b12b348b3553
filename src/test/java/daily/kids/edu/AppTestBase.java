package daily.kids.edu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher does. Robolectric keeps static fields between tests of one JVM,
 * where a real start has a fresh process, so the app's process-wide caches are cleared first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Before
    public void freshProcess() throws Exception {
        setStatic(my.card.lib.common.ConfigManager.class, "mConfigManager", null);
        setStatic(my.card.lib.app.AppData.class, "aryCardsData", null);
        setStatic(my.card.lib.app.AppData.class, "aryCardNameMap", null);
        setStatic(my.card.lib.app.AppData.class, "aryCustomPackLevels", null);
        setStatic(my.card.lib.game.ScoreManager.class, "mInstance", null);
        my.card.lib.lite.common.AD_Manager3.AD_Off_Flag = false;
        com.google.android.gms.ads.AdView.requestedUnitIds.clear();
        com.google.android.gms.ads.interstitial.InterstitialAd.requestedUnitIds.clear();
    }

    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The launcher activity of the manifest, started with the launcher's intent. */
    protected ActivityController<? extends Activity> launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        return Robolectric.buildActivity(cls, launcher).setup();
    }

    /** Starts the activity that a, the screen in front, asked for last, as the system would. */
    protected ActivityController<? extends Activity> follow(Activity a) throws Exception {
        Intent next = shadowOf(a).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup();
    }

    protected static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    protected static void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }
}
