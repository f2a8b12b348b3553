package my.card.lib.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that shrinks its text to fit.
 */
public class AutofitTextView extends AppCompatTextView {
    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSizeToFit() { }

    public void setMaxTextSize(int unit, float size) { }
}
