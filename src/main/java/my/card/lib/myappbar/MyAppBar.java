package my.card.lib.myappbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bar that promotes the maker's other apps.
 */
public class MyAppBar extends LinearLayout {
    public boolean LoadSuccessed = false;
    public Context mContext;

    public MyAppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void Start() { }

    public void Refresh() { }
}
