package my.card.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The card screen's button bar.
 */
public class CardMenu extends LinearLayout {
    public View ibtnMoreApp;

    public CardMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLang1Enabled(boolean enabled) { }

    public void setLang2Enabled(boolean enabled) { }
}
