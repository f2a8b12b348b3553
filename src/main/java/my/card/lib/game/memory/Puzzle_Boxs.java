package my.card.lib.game.memory;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * The memory board's grid of Rows x Columns cells.
 */
public class Puzzle_Boxs extends LinearLayout {
    public boolean isFallAnimPlay = false;
    BaseAdapter mAdapter;

    public Puzzle_Boxs(Context context) {
        super(context);
    }

    public void SetInitValue(Context context, int rows, int cols, int visibleRows) { }
    public void SetFallIconTopMargin(int margin) { }
    public void setAdapter(BaseAdapter adapter) { mAdapter = adapter; }
    public BaseAdapter getAdapter() { return mAdapter; }
    public void ShowFallDownBtnAnimation() { }
    public void UpdateFallIcon() { }
}
