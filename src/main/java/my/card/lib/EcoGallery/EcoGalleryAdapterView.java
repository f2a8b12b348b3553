package my.card.lib.EcoGallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A view group whose pages come from an adapter, one of them selected at a time.
 */
public abstract class EcoGalleryAdapterView<T extends Adapter> extends ViewGroup {
    public interface OnItemSelectedListener {
        void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(EcoGalleryAdapterView<?> parent);
    }

    OnItemSelectedListener mOnItemSelectedListener;
    /**
     * -1 means no page is selected.
     */
    int mSelectedPosition = -1;
    /**
     * The position last reported to the listener. Starting at -1 means an empty gallery never
     * reports onNothingSelected until something was first selected.
     */
    int mNotifiedPosition = -1;

    public EcoGalleryAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    public View getSelectedView() {
        // The only child is the selected page.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * As in Android's AdapterView, the listener hears of a new selection after the current call
     * returns, and only when the position really changed.
     */
    void SelectionChanged() {
        // Several selections made before this runs report once, with the position current at run
        // time. A listener set after the post still hears of it.
        post(new Runnable() {
            @Override
            public void run() {
                // A rebuild at the same position, such as after a data change, does not notify
                // again.
                if (mOnItemSelectedListener == null || mSelectedPosition == mNotifiedPosition)
                    return;
                mNotifiedPosition = mSelectedPosition;
                if (mSelectedPosition < 0)
                    mOnItemSelectedListener.onNothingSelected(EcoGalleryAdapterView.this);
                else
                    mOnItemSelectedListener.onItemSelected(EcoGalleryAdapterView.this, getSelectedView(),
                            mSelectedPosition, getAdapter().getItemId(mSelectedPosition));
            }
        });
    }
}
