package my.card.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The memory game's time bar.
 */
public class Game_CountDownProgressBar extends FrameLayout {
    public interface OnCountDownListener {
        void onTick(int ms);
        void onFinish();
    }

    public ProgressBar mProgressBar;
    OnCountDownListener mListener;

    public Game_CountDownProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(mProgressBar);
    }

    public void setOnCountDownListener(OnCountDownListener l) { mListener = l; }
    public void setDrawable(int drawableResId) { }
    public void Start(int totalMs, int intervalMs) { }
    public void Pause() { }
    public void Conutine() { }
}
