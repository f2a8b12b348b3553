/*
 * Counts a level's time down on the main-thread Handler by reposting the mTick Runnable every
 * interval. Each tick lowers the milliseconds left, shows them on the horizontal ProgressBar and
 * calls onTick. At zero it calls onFinish and stops. Start must come first, because it sets the
 * total, the interval and the bar's range. Pause and Conutine take mTick off the queue and put it
 * back, and isRunning stops Conutine from restarting a countdown that has already finished.
 */
package my.card.lib.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The memory game's time bar: counts the level's time down, telling each tick and the end.
 */
public class Game_CountDownProgressBar extends FrameLayout {
    public interface OnCountDownListener {
        void onTick(int ms);
        void onFinish();
    }

    public ProgressBar mProgressBar;
    OnCountDownListener mListener;
    Handler mHandler = new Handler();
    int mLeftMs, mIntervalMs;
    boolean isRunning = false;

    final Runnable mTick = new Runnable() {
        public void run() {
            // Clamped at zero so an interval that does not divide the total still ends. With a
            // total of 1000 and an interval of 300, onTick gets 700, 400 and 100, and onFinish
            // comes at 1200 ms.
            mLeftMs = Math.max(mLeftMs - mIntervalMs, 0);
            mProgressBar.setProgress(mLeftMs);
            if (mLeftMs == 0) {
                isRunning = false;
                if (mListener != null) mListener.onFinish();
                return;
            }
            if (mListener != null) mListener.onTick(mLeftMs);
            mHandler.postDelayed(this, mIntervalMs);
        }
    };

    public Game_CountDownProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A max of 1 with progress 1 shows a full bar before Start gives the real range.
        mProgressBar.setMax(1);
        mProgressBar.setProgress(1);
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnCountDownListener(OnCountDownListener l) { mListener = l; }

    public void setDrawable(int drawableResId) {
        mProgressBar.setProgressDrawable(getContext().getDrawable(drawableResId));
    }

    public void Start(int totalMs, int intervalMs) {
        mLeftMs = totalMs;
        mIntervalMs = intervalMs;
        mProgressBar.setMax(totalMs);
        mProgressBar.setProgress(totalMs);
        // Removes any pending tick so a second Start does not run two chains at once.
        mHandler.removeCallbacks(mTick);
        isRunning = true;
        mHandler.postDelayed(mTick, intervalMs);
    }

    public void Pause() {
        mHandler.removeCallbacks(mTick);
    }

    public void Conutine() {
        mHandler.removeCallbacks(mTick);
        // Waits a whole interval again, so time that passed before Pause inside the current
        // interval is not counted.
        if (isRunning) mHandler.postDelayed(mTick, mIntervalMs);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticks once the view leaves the window, so no listener is called for a screen
        // that is gone.
        mHandler.removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}
