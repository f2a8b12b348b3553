/*
 * Builds a fall-icon row over a row of column layouts, then fills the columns from an adapter and
 * sizes each cell to the grid's height divided by VisibleRows. SetInitValue must run before
 * setAdapter, since Bind and SetCellHeight use the column arrays and counts it sets. Change
 * notices from the adapter rebind through the observer and pass each cell's existing view back to
 * the adapter. A change in grid height posts the cell sizing again. UpdateFallIcon counts the
 * non-GONE cells in each column and shows the icon where that count exceeds VisibleRows; when
 * isFallAnimPlay is set, the icon also bobs.
 */
package my.card.lib.game.memory;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The memory board: Columns columns of Rows cells from the adapter, VisibleRows of them in view.
 * Cells rest on the bottom of their column, so when a cell is GONE the cells above move down;
 * rows above VisibleRows wait out of view, and a fall icon over a column tells of them.
 */
public class Puzzle_Boxs extends LinearLayout {
    public boolean isFallAnimPlay = false;
    BaseAdapter mAdapter;
    int mRows, mCols, mVisibleRows;
    LinearLayout llFall, llGrid;
    LinearLayout[] llCols;
    TextView[] tvFall;
    View[] mViews;

    final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            Bind();
        }
    };

    public Puzzle_Boxs(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void SetInitValue(Context context, int rows, int cols, int visibleRows) {
        mRows = rows;
        mCols = cols;
        // Zero or below falls back to rows, so every row is in view at once.
        mVisibleRows = visibleRows > 0 ? visibleRows : rows;
        llFall = new LinearLayout(context);
        addView(llFall, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        llGrid = new LinearLayout(context);
        // Zero height with weight 1 lets the grid take all the height left under the fall row.
        addView(llGrid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        llGrid.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                // Only a height change matters, since cell height depends on nothing else; posting
                // runs the resize after this layout pass instead of inside it.
                if (b - t != ob - ot) post(Puzzle_Boxs.this::SetCellHeight);
            }
        });
        llCols = new LinearLayout[cols];
        tvFall = new TextView[cols];
        for (int i = 0; i < cols; i++) {
            llCols[i] = new LinearLayout(context);
            llCols[i].setOrientation(VERTICAL);
            llCols[i].setGravity(Gravity.BOTTOM);
            llGrid.addView(llCols[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tvFall[i] = new TextView(context);
            tvFall[i].setText("\u25BC");
            tvFall[i].setGravity(Gravity.CENTER);
            tvFall[i].setVisibility(GONE);
            llFall.addView(tvFall[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void SetFallIconTopMargin(int margin) {
        ((LayoutParams) llFall.getLayoutParams()).topMargin = margin;
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregistering keeps changes in the old adapter from rebinding this board.
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        // The cell count is taken once here; Bind walks only this many positions on every later
        // change notice.
        mViews = new View[adapter.getCount()];
        Bind();
    }

    public BaseAdapter getAdapter() { return mAdapter; }

    /** Binds every cell again, adding the views made the first time, row by row. */
    void Bind() {
        for (int pos = 0; pos < mViews.length; pos++) {
            // Position pos goes to column pos % mCols, so with 3 columns positions 0, 3 and 6 are
            // added to column 0 in that order.
            LinearLayout col = llCols[pos % mCols];
            View v = mAdapter.getView(pos, mViews[pos], col);
            // On later binds the old view is handed back to the adapter to refill and is not added
            // again.
            if (mViews[pos] == null) {
                mViews[pos] = v;
                col.addView(v);
            }
        }
        SetCellHeight();
    }

    void SetCellHeight() {
        // Example: a 900-pixel grid with 3 visible rows gives 300-pixel cells; before the first
        // layout the height is 0, so nothing changes until the layout listener posts again.
        int h = llGrid.getHeight() / mVisibleRows;
        if (h == 0 || mViews == null) return;
        for (View v : mViews) {
            LayoutParams lp = (LayoutParams) v.getLayoutParams();
            // Setting only on a difference avoids a relayout request on every pass.
            if (lp.height != h || lp.weight != 0) {
                lp.height = h;
                lp.weight = 0;
                v.setLayoutParams(lp);
            }
        }
    }

    public void ShowFallDownBtnAnimation() {
        // The flag stays set, so icons shown by later updates also bob.
        isFallAnimPlay = true;
        UpdateFallIcon();
    }

    /** Shows the fall icon over each column that still has cells out of view. */
    public void UpdateFallIcon() {
        for (int i = 0; i < mCols; i++) {
            int n = 0;
            for (int k = 0; k < llCols[i].getChildCount(); k++)
                if (llCols[i].getChildAt(k).getVisibility() != GONE) n++;
            // Example: with 3 visible rows, a column with 5 non-GONE cells shows its icon; once
            // two of them go GONE it holds 3 and the icon hides.
            tvFall[i].setVisibility(n > mVisibleRows ? VISIBLE : GONE);
            // A running animation is left alone, so repeated updates don't restart it; a new one
            // moves the icon 8 pixels down and back every 400 ms without end.
            if (n > mVisibleRows && isFallAnimPlay && tvFall[i].getAnimation() == null) {
                Animation a = new TranslateAnimation(0, 0, 0, 8);
                a.setDuration(400);
                a.setRepeatMode(Animation.REVERSE);
                a.setRepeatCount(Animation.INFINITE);
                tvFall[i].startAnimation(a);
            } else if (!isFallAnimPlay || n <= mVisibleRows) {
                tvFall[i].clearAnimation();
            }
        }
    }
}
