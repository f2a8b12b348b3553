/*
 * Shows one adapter page at a time as its only child, sized to fill the view, and moves the
 * selection by one page on a horizontal swipe. Attaching an adapter, a data change and a swipe all
 * end in setSelection. setSelection clamps the position, rebuilds the child from the adapter and
 * queues the selection notice in the base class. onInterceptTouchEvent takes the gesture from the
 * page once the finger has moved past the touch slop, and onTouchEvent decides on release whether
 * the page changes.
 */
package my.card.lib.EcoGallery;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;

/**
 * The card gallery: one card page at a time. A horizontal swipe moves to the next or previous
 * page; a change of the adapter's data rebuilds the page shown.
 */
public class EcoGallery extends EcoGalleryAdapterView<BaseAdapter> {
    BaseAdapter mAdapter;
    float mDownX;
    int mTouchSlop;
    /**
     * Re-clamps the kept position against the new count and rebuilds the page; if the count drops
     * to zero, the selection becomes -1.
     */
    final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setSelection(mSelectedPosition);
        }
    };

    public EcoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The system distance, in pixels, that a finger may travel before the motion counts as a
        // drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        // Unregistering the old adapter stops its later changes from rebuilding this gallery.
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (mAdapter != null)
            mAdapter.registerDataSetObserver(mObserver);
        // A fresh gallery has selection -1, so max turns it into page 0; a kept position is
        // re-clamped against the new adapter's count.
        setSelection(Math.max(mSelectedPosition, 0));
    }

    /** Shows the page at position, kept within the adapter's pages. */
    public void setSelection(int position) {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        // Example: with 5 pages, position 7 becomes 4 and -1 becomes 0; with 0 pages, any position
        // gives -1.
        mSelectedPosition = count == 0 ? -1 : Math.max(0, Math.min(position, count - 1));
        // Every call discards the old page and asks the adapter for a new one with a null
        // convertView, so no page view is reused.
        removeAllViewsInLayout();
        if (mSelectedPosition >= 0)
            addViewInLayout(mAdapter.getView(mSelectedPosition, null, this), 0, generateDefaultLayoutParams(), true);
        requestLayout();
        invalidate();
        SelectionChanged();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            mDownX = ev.getX();
        // The down position is recorded here as well, because a child may consume the down. Only a
        // move beyond the slop is stolen, so taps still reach the page's own views.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            mDownX = ev.getX();
        else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - mDownX;
            // The threshold is the larger of the slop and one eighth of the width. On an
            // 800px-wide gallery, a 120px drag changes the page and an 80px drag does not. A
            // leftward drag (dx < 0) goes forward; at either end, setSelection clamps and the same
            // page is rebuilt.
            if (Math.abs(dx) > Math.max(mTouchSlop, getWidth() / 8))
                setSelection(mSelectedPosition + (dx < 0 ? 1 : -1));
        }
        // Returning true keeps the rest of the gesture, including the up event, coming here.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each page is measured to exactly the gallery's own size.
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child coordinates are relative to the gallery, so each page covers it from 0,0.
            child.layout(0, 0, r - l, b - t);
        }
    }
}
