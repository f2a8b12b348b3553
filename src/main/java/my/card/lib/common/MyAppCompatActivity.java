package my.card.lib.common;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import my.card.lib.app.GlobalVariable;

/**
 * Base of the library's screens: the shared application state and the UI switches.
 */
public class MyAppCompatActivity extends AppCompatActivity {
    public GlobalVariable gv;
    /** Set by the home screen before onCreate. */
    public boolean isMainActivity = false;
    public boolean isUIEnabled = true;
    /** Whether a Pro version of this app exists. */
    public boolean HasProVersion = true;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language is applied to the base context, so all of the screen's resources use it
        // from the start. A new choice shows after reload recreates the screen.
        super.attachBaseContext(LangLib.ApplyLanguage(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // gv is set before super.onCreate, so anything that runs within it, such as fragments
        // being restored, can use the shared state.
        gv = (GlobalVariable) getApplication();
        super.onCreate(savedInstanceState);
    }

    public void SetUIEnabled(boolean enabled) {
        isUIEnabled = enabled;
    }

    public Context getContext() {
        return this;
    }

    public boolean isProVersion() {
        // This needs gv, so it works only once onCreate has run.
        return gv.objAppData.isProVersion(this);
    }

    public void reload() {
        recreate();
    }
}
