/*
 * Shows a countdown in a TextView by reposting one Runnable on the main-thread Handler, which
 * writes the current count, subtracts the step and waits step seconds. It hides the view once the
 * count reaches zero or below.
 */
package my.card.lib.ui;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

/**
 * Counts down in a TextView, from startCount to 1 a number each second, then hides it.
 */
public class CountDownAnimation {
    TextView mTextView;
    int mStartCount, mStep, mCount;
    Handler mHandler = new Handler();

    public CountDownAnimation(TextView textView, int startCount, int step) {
        mTextView = textView;
        mStartCount = startCount;
        mStep = step;
    }

    public void start() {
        mCount = mStartCount;
        mTextView.setVisibility(View.VISIBLE);
        mHandler.post(new Runnable() {
            public void run() {
                if (mCount <= 0) {
                    mTextView.setVisibility(View.GONE);
                    return;
                }
                mTextView.setText("" + mCount);
                mCount -= mStep;
                // With startCount 3 and step 1 it shows 3, 2 and 1 a second apart and hides the
                // view a second later. With 5 and step 2 it shows 5, 3 and 1, then -1 ends it.
                mHandler.postDelayed(this, 1000L * mStep);
            }
        });
    }
}
