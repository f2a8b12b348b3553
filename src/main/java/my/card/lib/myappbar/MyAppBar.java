package my.card.lib.myappbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import my.card.lib.R;

/**
 * The bar that promotes the maker's other apps. A plain stand-in for the client of the promotion
 * service: it loads nothing from the network and shows a plain bar once started.
 */
public class MyAppBar extends LinearLayout {
    public boolean LoadSuccessed = false;
    public Context mContext;
    TextView tvBar;

    public MyAppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Kept gone from construction, so the bar takes no room in the layout until Start shows
        // it.
        setVisibility(GONE);// nothing to show until started
    }

    public void Start() {
        // Start may run more than once. The text view is built and added only the first time, so
        // repeated starts never stack bars.
        if (tvBar == null) {
            tvBar = new TextView(getContext());
            tvBar.setGravity(Gravity.CENTER);
            tvBar.setPadding(0, 24, 0, 24);
            tvBar.setBackgroundResource(R.color.myappbar_bg);
            tvBar.setTextColor(getResources().getColor(R.color.text_light));
            addView(tvBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        LoadSuccessed = true;
        Refresh();
    }

    public void Refresh() {
        tvBar.setText(R.string.myappbar_text);
        setVisibility(VISIBLE);
        invalidate();
    }
}
