package my.card.lib.activity_lite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import my.card.lib.EcoGallery.EcoGallery;
import my.card.lib.EcoGallery.EcoGalleryAdapterView;
import my.card.lib.app.AppData;
import my.card.lib.common.MyActivity;
import my.card.lib.ui.CardMenu;
import my.card.lib.ui.DrawView;

/**
 * The card screen: browse the cards, hear them, draw on them, and open their puzzles.
 */
public class Card extends MyActivity {
    public String[] aryCardsData;
    public EcoGallery g;
    public CardMenu myCardMenu;
    public DrawView myDrawView;
    public EcoGalleryAdapterView.OnItemSelectedListener GallerySelected;
    public View.OnClickListener PuzzleBtnClick;
    public View ibtnPuzzle, ibtnPalette, ibtnInfo;
    public ImageButton ibtnPen;
    public boolean isOnPause = false;
    public boolean isClickPuzzle = false;
    public int StartAnimDuration = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void Init() { }
    public void StartActivityForResult_Puzzle(Intent intent, Bundle bundle, int CardIDX) { }
    public void StartActivity_Collection(Intent intent) { }
    public void AllPuzzleFinish() { }
    public int GetTotalCards() { return aryCardsData.length; }
    public void SetCardMenuState(boolean isCanScale, boolean isDragMode) { }
    public void OpenCollActivity() { }
    public void ProcInAppReviewDialog(AppData.MyActivitys activity, boolean isNeedDelay) { }
    public void ProcEvent() { }
    public void ProcPenButtonClickEvent(View v) { }
    public void UpdateTitleBar(int CardIDX) { }
    public boolean isFinishAllPuzzleCheck() { return false; }
    public boolean CheckSpeechRunOrNot(int SelectCardIdx) { return true; }
    public boolean CheckPuzzleRunOrNot(int SelectCardIdx) { return true; }
    public void onFinishAnimationStart() { }
    public void onFinishAnimationEnd() { }

    public class ViewAdapter extends BaseAdapter {
        public Context mContext;

        public ViewAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() { return GetTotalCards(); }

        @Override
        public Object getItem(int position) { return position; }

        @Override
        public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) { return convertView; }

        public View getCardRootLayout(ViewGroup parent, View v) { return v; }
    }
}
