package daily.kids.edu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher does, in TestApp (the manifest's application, with the process
 * state of a fresh start).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public abstract class AppTestBase {
    /**
     * The application instance the manifest names, as run under TestApp.
     */
    protected static my.card.lib.lite.app.GlobalVariable app() {
        return (my.card.lib.lite.app.GlobalVariable) RuntimeEnvironment.getApplication();
    }

    /** A start of the app in a new process, with the preferences the last one left. */
    protected static void restart() throws Exception {
        // Clears the config singleton so onCreate reads the config again, while myDB keeps its
        // preferences. The field is named by string, so renaming it breaks this only at run time.
        TestApp.setStatic(my.card.lib.common.ConfigManager.class, "mConfigManager", null);
        app().onCreate();
    }

    /** Restarts the app with these config lines saved as the last remote config, over cfg_data. */
    protected static void restartWithConfig(String... lines) throws Exception {
        app().myDB.putString(my.card.lib.app.Constants.PREF_KEY_REMOTE_CONFIG_DATA, "/*ini*/\n" + String.join("\n", lines) + "\n");
        restart();
    }

    /** Main_A's card button, then the mode picked in the mode dialog. */
    @SuppressWarnings("unchecked")
    protected ActivityController<Card_B> openCard(int modeId) throws Exception {
        my.card.lib.activity.Main main = (my.card.lib.activity.Main) launch().get();
        // A second of idle time lets the main screen's delayed work finish before the click.
        idle(1000);
        click(main.btnMain);
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(modeId));
        // Unchecked cast: it holds only while the mode picked leads to Card_B.
        ActivityController<Card_B> c = (ActivityController<Card_B>) follow(main);
        // Runs only work that is already due, without moving the clock.
        idle(0);
        return c;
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
        // Runs what the click posted without moving the clock.
        ShadowLooper.idleMainLooper();
    }
}
