/* Small replacement for the Circle-Progress-View library (not served here): a ring that draws value/max and animates to a new value. */
package at.grabner.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    float mValue = 0;
    float mMaxValue = 100;
    final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final RectF mBounds = new RectF();

    /**
     * This stub reads none of the library's own XML attributes from attrs, unlike the library,
     * which does. The colors here are fixed and the maximum starts at 100.
     */
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setColor(Color.LTGRAY);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setColor(Color.rgb(0x2e, 0x7d, 0x32));
    }

    public void setMaxValue(float max) {
        mMaxValue = max;
        invalidate();
    }

    public float getValue() {
        return mValue;
    }

    public void setValue(float value) {
        mValue = Math.max(0, Math.min(value, mMaxValue));
        invalidate();
    }

    /** Moves from the current value to value over duration ms. */
    public void setValueAnimated(float value, long duration) {
        ValueAnimator anim = ValueAnimator.ofFloat(mValue, value);
        anim.setDuration(duration);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                setValue((Float) a.getAnimatedValue());
            }
        });
        anim.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 8f;
        mRimPaint.setStrokeWidth(stroke);
        mBarPaint.setStrokeWidth(stroke);
        mBounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(mBounds, 0, 360, false, mRimPaint);
        canvas.drawArc(mBounds, -90, 360 * mValue / mMaxValue, false, mBarPaint);
    }
}
