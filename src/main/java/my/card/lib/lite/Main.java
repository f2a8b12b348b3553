package my.card.lib.lite;

import android.os.Bundle;

import my.card.lib.lite.app.GlobalVariable;

/**
 * Lite home screen: the library home screen seen through the lite application state.
 */
public class Main extends my.card.lib.activity.Main {
    /**
     * Typed as the lite GlobalVariable, so lite screens reach the ads and promotion state.
     */
    public GlobalVariable gv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which runs Init, where subclasses already use gv.
        gv = (GlobalVariable) getApplication();
        super.onCreate(savedInstanceState);
    }
}
