package my.card.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import my.card.lib.R;

/**
 * The card screen's button bar. A language button that is switched off is dimmed but still takes
 * taps, so the card screen can tell why it does not speak (a locked card asks for the Pro version).
 */
public class CardMenu extends LinearLayout {
    public View ibtnMoreApp, ibtnLang1, ibtnLang2;

    public CardMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ibtnMoreApp = findViewById(R.id.ibtnMoreApp);
        ibtnLang1 = findViewById(R.id.ibtnLang1);
        ibtnLang2 = findViewById(R.id.ibtnLang2);
    }

    /**
     * Dims the button's parent rather than the button, and leaves the button enabled so its taps
     * still arrive. 1 is full, 0.4 is dimmed.
     */
    public void setLang1Enabled(boolean enabled) {
        ((View) ibtnLang1.getParent()).setAlpha(enabled ? 1f : 0.4f);
    }

    public void setLang2Enabled(boolean enabled) {
        ((View) ibtnLang2.getParent()).setAlpha(enabled ? 1f : 0.4f);
    }
}
