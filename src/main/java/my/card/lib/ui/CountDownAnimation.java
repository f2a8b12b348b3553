package my.card.lib.ui;

import android.widget.TextView;

/**
 * Counts down in a TextView before a level starts.
 */
public class CountDownAnimation {
    TextView mTextView;
    int mStartCount;

    public CountDownAnimation(TextView textView, int startCount, int step) {
        mTextView = textView;
        mStartCount = startCount;
    }

    public void start() { }
}
