package my.card.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lets the child draw on the card with a finger.
 */
public class DrawView extends View {
    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
