package my.card.lib.EcoGallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

/**
 * The card gallery: one card page at a time.
 */
public class EcoGallery extends EcoGalleryAdapterView<BaseAdapter> {
    BaseAdapter mAdapter;

    public EcoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
    }

    public void setSelection(int position) {
        mSelectedPosition = position;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
