/*
 * Shrinks a one-line label's text until it fits the width. The largest size is the XML text size
 * read at construction, or whatever setMaxTextSize converts to pixels. Each width change posts
 * setSizeToFit, which starts again from that largest size on every call, so the text can grow back
 * when the view widens.
 */
package my.card.lib.ui;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line TextView that shrinks its text, from its largest size down, until it fits its width.
 */
public class AutofitTextView extends AppCompatTextView {
    float mMaxTextSize;

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxTextSize = getTextSize();
        setMaxLines(1);
    }

    public void setMaxTextSize(int unit, float size) {
        mMaxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
    }

    public void setSizeToFit() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before layout the width is zero or less, and any text would then shrink to the 8px
        // floor, so nothing is done until a real width arrives.
        if (w <= 0) return;
        // The search measures a copy of the paint, so the shown text keeps its size until the
        // final setTextSize.
        TextPaint p = new TextPaint(getPaint());
        float size = mMaxTextSize;
        p.setTextSize(size);
        // Steps down one pixel at a time and stops at 8px even if the text is still too wide.
        while (size > 8 && p.measureText(getText().toString()) > w) {
            size -= 1;
            p.setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posting runs the fit after this layout pass, when getWidth reports the new width.
        if (w != oldw) post(this::setSizeToFit);
    }
}
