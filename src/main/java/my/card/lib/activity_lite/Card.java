/*
 * Card browsing screen: shows card pages in an EcoGallery, plays each card's two speech files,
 * lets the user draw over the card, and passes the selected index to the puzzle and collection
 * intents. onCreate leads to Init, which reads the card rows, restores the pen from preferences,
 * attaches the adapter, picks the start page and wires the events in ProcEvent. The gallery's
 * selection listener clears the drawing, saves the card index and refreshes the title bar. A
 * puzzle result arrives through the shared gv.PuzzleFinish_CardIDX. onResume sees it and plays the
 * finish animation, which resets it to -1.
 */
package my.card.lib.activity_lite;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import my.card.lib.EcoGallery.EcoGallery;
import my.card.lib.EcoGallery.EcoGalleryAdapterView;
import my.card.lib.R;
import my.card.lib.app.AppData;
import my.card.lib.app.Constants;
import my.card.lib.common.MyActivity;
import my.card.lib.common.MyTools;
import my.card.lib.common.SoundManager;
import my.card.lib.common.VM_Card2;
import my.card.lib.ui.CardMenu;
import my.card.lib.ui.DrawView;

/**
 * The card screen: browse the cards, hear them, draw on them, and open their puzzles.
 */
public class Card extends MyActivity {
    /**
     * One entry per card; its length is both the adapter's page count and the total shown in the
     * title.
     */
    public String[] aryCardsData;
    public EcoGallery g;
    public CardMenu myCardMenu;
    public DrawView myDrawView;
    public EcoGalleryAdapterView.OnItemSelectedListener GallerySelected;
    public View.OnClickListener PuzzleBtnClick;
    public View ibtnPuzzle, ibtnPalette, ibtnInfo;
    public ImageButton ibtnPen;
    public TextView tvTitle;
    public ImageView ivFinishStar;
    /**
     * True from onPause until the next onResume.
     */
    public boolean isOnPause = false;
    /**
     * Set by the puzzle button and cleared on every onResume.
     */
    public boolean isClickPuzzle = false;
    public boolean isDrawMode = false;
    /**
     * Duration in milliseconds of the menu's slide-in when the screen opens.
     */
    public int StartAnimDuration = 1000;
    /**
     * Used both as the star animation's duration and as the delay before the puzzle result is
     * cleared.
     */
    public int FinishAnimDuration = 1500;
    /**
     * PenColor is a colour int; PenStyle is an index into the app data's line styles.
     */
    public int PenColor, PenStyle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ContentLayoutId = R.layout.act_card;
        super.onCreate(savedInstanceState);
        // The base class has already called finish because the shared card data is not set up, and
        // Init would read that data.
        if (isFroceFinishCardActivty)
            return;
        Init();
    }

    /** Finds the views and sets the events up. The title bar is first drawn when the gallery
     * reports its first selection, after Init has returned. */
    public void Init() {
        // Must be loaded before setAdapter, since the adapter's count reads its length.
        aryCardsData = gv.objAppData.GetDataArray();
        g = findViewById(R.id.gCards);
        myCardMenu = findViewById(R.id.myCardMenu);
        myDrawView = findViewById(R.id.myDrawView);
        ibtnPuzzle = findViewById(R.id.ibtnPuzzle);
        ibtnPen = findViewById(R.id.ibtnPen);
        ibtnPalette = findViewById(R.id.ibtnPalette);
        ibtnInfo = findViewById(R.id.ibtnInfo);
        tvTitle = findViewById(R.id.tvTitle);
        ivFinishStar = findViewById(R.id.ivFinishStar);
        ((TextView) findViewById(R.id.tvLang1)).setText(gv.objAppData.getCardSpeechLangName1(this));
        ((TextView) findViewById(R.id.tvLang2)).setText(gv.objAppData.getCardSpeechLangName2(this));

        // With nothing saved, the first DrawPenColors entry and style 0 are used.
        PenColor = gv.myDB.getInt(Constants.PREF_KEY_DRAWVIEW_PAINTCOLOR, getResources().getIntArray(R.array.DrawPenColors)[0]);
        PenStyle = gv.myDB.getInt(Constants.PREF_KEY_DRAWVIEW_LINESTYLE, 0);
        // SetPen also writes the values back to preferences and redraws the palette icon.
        SetPen(PenColor, PenStyle);
        // Drawing stays off until the pen is toggled; UpdateTitleBar then follows isDrawMode.
        myDrawView.setEnabled(false);

        Bundle bundle = getIntent().getExtras();
        g.setAdapter(new ViewAdapter(this));
        // The optional PageNo extra picks the first card, 0 when absent; an out-of-range value is
        // clamped by the gallery.
        g.setSelection(bundle == null ? 0 : bundle.getInt("PageNo", 0));
        // The listener is attached after setSelection but still hears the first selection, because
        // the gallery posts its notice and reads the listener only when that runs.
        ProcEvent();

        Animation a = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
        a.setDuration(StartAnimDuration);
        myCardMenu.startAnimation(a);
    }

    public void ProcEvent() {
        GallerySelected = new EcoGalleryAdapterView.OnItemSelectedListener() {
            public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
                // A drawing belongs to one card, so every page change wipes it.
                myDrawView.Clear();
                // The index is saved per card_mode, and only when it lies inside the card data.
                if (position < aryCardsData.length)
                    gv.objAppData.SaveCurrCardIdx(gv.vm_card.card_mode, position);
                UpdateTitleBar(position);
            }

            public void onNothingSelected(EcoGalleryAdapterView<?> parent) {
            }
        };
        PuzzleBtnClick = new View.OnClickListener() {
            public void onClick(View v) {
                isClickPuzzle = true;
                // The card index is read from the gallery at tap time.
                StartActivityForResult_Puzzle(new Intent(), new Bundle(), g.getSelectedItemPosition());
            }
        };
        View.OnClickListener click = new View.OnClickListener() {
            public void onClick(View v) {
                int id = v.getId(), idx = g.getSelectedItemPosition();
                if (id == R.id.ibtnLang1 || id == R.id.ibtnLang2) {
                    // Rejects -1, which the gallery uses when there are no cards, and any index
                    // past the data.
                    if (!CheckSpeechRunOrNot(idx))
                        return;
                    MyTools.play9(getContext(), id == R.id.ibtnLang1 ? gv.objAppData.getSpeech1FilePath(aryCardsData, idx)
                            : gv.objAppData.getSpeech2FilePath(aryCardsData, idx));
                    gv.ClickSpeechCount++;
                    // The counter goes up in memory and is saved under ClickSpeechCount in the
                    // preferences file named by CateID; commit writes synchronously.
                    getSharedPreferences(gv.CateID, MODE_PRIVATE).edit().putInt("ClickSpeechCount", gv.ClickSpeechCount).commit();
                } else if (id == R.id.ibtnPen)
                    ProcPenButtonClickEvent(v);
                else if (id == R.id.ibtnPalette)
                    ShowPaletteDialog();
                else if (id == R.id.ibtnInfo)
                    ShowCardInfo(idx);
                else if (id == R.id.ibtnColl)
                    OpenCollActivity();
                else if (id == R.id.ibtnMoreApp)
                    MyTools.GotoPlayMarket(getContext(), getString(R.string.MoreAppsPkgName));
            }
        };
        // One listener serves all seven buttons and branches on the view id.
        for (View v : new View[]{myCardMenu.ibtnLang1, myCardMenu.ibtnLang2, ibtnPen, ibtnPalette, ibtnInfo,
                myCardMenu.ibtnMoreApp, findViewById(R.id.ibtnColl)})
            v.setOnClickListener(click);
        ibtnPuzzle.setOnClickListener(PuzzleBtnClick);
        g.setOnItemSelectedListener(GallerySelected);
    }

    /** Fills the puzzle's intent with the card index; the app's card screen starts it. */
    public void StartActivityForResult_Puzzle(Intent intent, Bundle bundle, int CardIDX) {
        bundle.putInt("CardIDX", CardIDX);
        intent.putExtras(bundle);
    }

    public void OpenCollActivity() {
        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
        Intent intent = new Intent();
        intent.putExtra("FROM", "CARD_MENU");
        StartActivity_Collection(intent);
    }

    /** The app's card screen sets the collection class and starts it for request code 2. */
    public void StartActivity_Collection(Intent intent) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the collection's; the result needs RESULT_OK and extras, and a missing
        // CardNo reads as 0.
        if (requestCode == 2 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            g.setSelection(data.getExtras().getInt("CardNo"));
            // Called directly because the gallery's notice is deferred, and skipped entirely when
            // the position did not change.
            UpdateTitleBar(g.getSelectedItemPosition());
        }
    }

    public int GetTotalCards() {
        return aryCardsData.length;
    }

    /** Where the user is, and the pen's state on this card. */
    public void UpdateTitleBar(int CardIDX) {
        // Example: index 0 of 12 cards shows "1 / 12".
        tvTitle.setText((CardIDX + 1) + " / " + GetTotalCards());
        findViewById(R.id.tvFun2).setVisibility(View.GONE);
        ((View) ibtnPen.getParent()).setVisibility(View.VISIBLE);
        ibtnPen.setImageResource(isDrawMode ? R.drawable.pen_on : R.drawable.pen_off);
        // INVISIBLE, not GONE, so the palette keeps its place when hidden.
        ibtnPalette.setVisibility(isDrawMode ? View.VISIBLE : View.INVISIBLE);
        ibtnInfo.setVisibility(View.VISIBLE);
        // Whether the drawing view takes touches follows the pen state.
        myDrawView.setEnabled(isDrawMode);
    }

    public void SetCardMenuState(boolean isCanScale, boolean isDragMode) {
        // Only isDragMode is read; INVISIBLE keeps the menu's space in the layout.
        myCardMenu.setVisibility(isDragMode ? View.INVISIBLE : View.VISIBLE);
    }

    /** The pen turns drawing on the card on and off. */
    public void ProcPenButtonClickEvent(View v) {
        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
        // Toggling needs the title bar refresh to redraw the pen icon and palette and to enable or
        // disable drawing.
        isDrawMode = !isDrawMode;
        UpdateTitleBar(g.getSelectedItemPosition());
    }

    void SetPen(int color, int style) {
        PenColor = color;
        PenStyle = style;
        myDrawView.SetPaint(color, gv.objAppData.getDrawViewPaintLineStyle(style));
        ((ImageView) findViewById(R.id.ivPalette)).setImageDrawable(gv.objAppData.getDrawViewPaintLineDrawable(
                Math.min(style, gv.objAppData.getDrawViewPaintLineCount() - 1), color));
        // Saved so that the next Init restores the same pen.
        gv.myDB.putInt(Constants.PREF_KEY_DRAWVIEW_PAINTCOLOR, color);
        gv.myDB.putInt(Constants.PREF_KEY_DRAWVIEW_LINESTYLE, style);
    }

    /** A row of pen colours and a row of line styles; a tap on either sets the pen. */
    public void ShowPaletteDialog() {
        LinearLayout ll = (LinearLayout) View.inflate(this, R.layout.card_palette, null);
        final AlertDialog dlg = new AlertDialog.Builder(this).setView(ll).create();
        // 48dp in pixels: at density 2.0 each swatch is 96px square.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        // A colour swatch keeps the current style, and a style swatch keeps the current colour;
        // both close the dialog.
        for (final int color : getResources().getIntArray(R.array.DrawPenColors)) {
            View v = new View(this);
            v.setBackgroundColor(color);
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SetPen(color, PenStyle);
                    dlg.dismiss();
                }
            });
            ((ViewGroup) ll.findViewById(R.id.llPenColors)).addView(v, new LinearLayout.LayoutParams(size, size));
        }
        for (int i = 0; i < gv.objAppData.getDrawViewPaintLineCount(); i++) {
            // Copies the loop index into a final local so each listener keeps its own style.
            final int style = i;
            ImageView iv = new ImageView(this);
            // Style previews are drawn in the current pen colour.
            iv.setImageDrawable(gv.objAppData.getDrawViewPaintLineDrawable(i, PenColor));
            iv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SetPen(PenColor, style);
                    dlg.dismiss();
                }
            });
            ((ViewGroup) ll.findViewById(R.id.llPenStyles)).addView(iv, new LinearLayout.LayoutParams(size, size));
        }
        dlg.show();
    }

    /** The card's texts in both languages. */
    public void ShowCardInfo(int CardIDX) {
        // Indices past the card data show no dialog.
        if (CardIDX >= aryCardsData.length)
            return;
        new AlertDialog.Builder(this).setTitle(gv.objAppData.getCardText1(aryCardsData, CardIDX))
                .setMessage(gv.objAppData.getCardText2(aryCardsData, CardIDX))
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void ProcInAppReviewDialog(AppData.MyActivitys activity, boolean isNeedDelay) {
    }

    public boolean isFinishAllPuzzleCheck() {
        return gv.vm_card.isFinishAllPuzzles;
    }

    public void AllPuzzleFinish() {
        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_WIN_2);
        MyTools.ShowDialog2(this, R.string.InfoTitle2, R.string.AllPuzzleFinishMsg);
    }

    /** Extra cards past the real ones (the promo card) have no speech. */
    public boolean CheckSpeechRunOrNot(int SelectCardIdx) {
        // True only for 0 through length - 1.
        return SelectCardIdx >= 0 && SelectCardIdx < aryCardsData.length;
    }

    public boolean CheckPuzzleRunOrNot(int SelectCardIdx) {
        return SelectCardIdx >= 0 && SelectCardIdx < aryCardsData.length;
    }

    public void onFinishAnimationStart() {
        ivFinishStar.setVisibility(View.VISIBLE);
        MyTools.PlayRubberBandAnimation2(this, ivFinishStar, 0.4f, 30, FinishAnimDuration, 0);
        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_WIN_1);
    }

    public void onFinishAnimationEnd() {
        ivFinishStar.clearAnimation();
        ivFinishStar.setVisibility(View.GONE);
    }

    /** The puzzle's result: the card is redrawn (its visual-memory state may have moved on) and
     * celebrated; the result is cleared when the animation ends. */
    void PlayFinishAnimation() {
        // Selects the puzzle's card. notifyDataSetChanged then fires the gallery's observer, which
        // rebuilds that page through getView with the current state.
        g.setSelection(gv.PuzzleFinish_CardIDX);
        ((BaseAdapter) g.getAdapter()).notifyDataSetChanged();
        onFinishAnimationStart();
        // After FinishAnimDuration milliseconds, the star is hidden, the all-puzzles check runs
        // and the pending result is cleared.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onFinishAnimationEnd();
                if (isFinishAllPuzzleCheck())
                    AllPuzzleFinish();
                // Back to -1 so that the next onResume does not replay the animation.
                gv.PuzzleFinish_CardIDX = -1;
                ProcInAppReviewDialog(AppData.MyActivitys.Puzzle, true);
            }
        }, FinishAnimDuration);
    }

    @Override
    public void onResume() {
        super.onResume();
        isOnPause = false;
        isClickPuzzle = false;
        if (isFroceFinishCardActivty)
            return;
        SetCardMenuState(true, false);
        // Posting defers the animation until the current message, including onResume, has
        // finished.
        if (gv.PuzzleFinish_CardIDX != -1)
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    PlayFinishAnimation();
                }
            });
    }

    @Override
    public void onPause() {
        isOnPause = true;
        super.onPause();
    }

    public class ViewAdapter extends BaseAdapter {
        public Context mContext;

        public ViewAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // One page per card row.
            return GetTotalCards();
        }

        @Override
        public Object getItem(int position) {
            // The position itself serves as item and id; the gallery's selection notice passes it
            // on as the id.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /** A card page: the picture (mirrored by its flip code, rounded by its bg code, drawn for
         * its visual-memory state) and its two texts. Pages past the real cards are the promo card. */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call; the gallery always passes a null convertView.
            View v = View.inflate(mContext, R.layout.card_view, null);
            ImageView iv = v.findViewById(R.id.ivCardPic);
            if (position >= aryCardsData.length) {
                iv.setImageResource(R.drawable.ic_logo);
                ((TextView) v.findViewById(R.id.tvCardText1)).setText(R.string.card_more_apps);
                iv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        MyTools.GotoPlayMarket(mContext, getString(R.string.MoreAppsPkgName));
                    }
                });
                return getCardRootLayout(parent, v);
            }
            Bitmap bmp = gv.objAppData.getCardBitmap2(aryCardsData, position);
            // Bg code "Y", in any case, rounds the corners with a radius of one sixth of the
            // width: a 600px-wide bitmap gets 100px. A null bitmap is left as it is.
            if (bmp != null && gv.objAppData.getCardBgCode(aryCardsData, position).equalsIgnoreCase("Y"))
                bmp = MyTools.RoundCornerImage(bmp, bmp.getWidth() / 6);
            iv.setImageBitmap(bmp);
            // In VisualMemory mode, vm_card sets the image by card name after the bitmap, so its
            // image is the one shown.
            if (gv.vm_card.card_mode == VM_Card2.CardMode.VisualMemory)
                gv.vm_card.SetCardImage(iv, gv.objAppData.getCardName(aryCardsData, position, true));
            ((TextView) v.findViewById(R.id.tvCardText1)).setText(gv.objAppData.getCardText1(aryCardsData, position));
            ((TextView) v.findViewById(R.id.tvCardText2)).setText(gv.objAppData.getCardText2(aryCardsData, position));
            return getCardRootLayout(parent, v);
        }

        /** The page as the gallery holds it: filling the gallery. */
        public View getCardRootLayout(ViewGroup parent, View v) {
            // MATCH_PARENT on both axes, so the page fills the gallery.
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return v;
        }
    }
}
