/*
 * Cuts the card's bitmap into GRID by GRID pieces, shuffles their indexes into aryOrder until they
 * are out of order, and shows one ImageView per place in the GridLayout. Taps go through
 * ProcPieceClick, which keeps the selected place in SelPlace, swaps the piece indexes of two
 * places and redraws both. Once isSolved sees every place holding its own piece, PuzzleFinish sets
 * isFinish to block further taps, stores the finished card and the count in gv and in the
 * preferences, and closes the screen after CloseDelay.
 */
package my.card.lib.lite;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import my.card.lib.common.MyActivity;
import my.card.lib.common.MyTools;
import my.card.lib.common.SoundManager;
import my.card.lib.common.VM_Card2;

/**
 * The card puzzle: the card's picture cut into a 3x3 grid of shuffled pieces; tapping two pieces
 * swaps them. Solved, it asks for the card's speech, records the finish for the card screen and
 * closes. Back, or a card without a picture, closes it with nothing counted.
 */
public class Puzzle extends MyActivity {
    public static final int GRID = 3;
    public int CardIDX;
    public String[] aryCardsData;
    /** aryOrder[place] is the piece shown at that place; solved when every piece is home. */
    public int[] aryOrder = new int[GRID * GRID];
    public ImageView[] ivPieces = new ImageView[GRID * GRID];
    Bitmap[] bmpPieces = new Bitmap[GRID * GRID];
    int SelPlace = -1;
    public boolean isFinish = false;
    public int CloseDelay = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ContentLayoutId = R.layout.act_puzzle;
        super.onCreate(savedInstanceState);
        // When the base class has flagged a forced finish, no board is built.
        if (isFroceFinishCardActivty)
            return;
        Init();
    }

    public void Init() {
        aryCardsData = gv.objAppData.GetDataArray();
        CardIDX = getIntent().getIntExtra("CardIDX", -1);
        // An index outside the card array, or a missing bitmap, closes the screen before anything
        // is drawn.
        Bitmap bmp = CardIDX < 0 || CardIDX >= aryCardsData.length ? null : gv.objAppData.getCardBitmap2(aryCardsData, CardIDX);
        if (bmp == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tvPuzzleTitle)).setText(gv.objAppData.getCardText1(aryCardsData, CardIDX));
        // Integer division drops the edge pixels: a 1000x700 bitmap gives 333x233 pieces, leaving
        // off the last pixel column and row.
        int w = bmp.getWidth() / GRID, h = bmp.getHeight() / GRID;
        // Nine tenths of the screen's short side is split over the columns; a 1080-pixel short
        // side gives 324-pixel pieces.
        int size = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels) * 9 / 10 / GRID;
        GridLayout gl = findViewById(R.id.glPuzzle);
        ArrayList<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < GRID * GRID; i++) {
            // Piece i is cut from column i % GRID and row i / GRID, so piece 5 comes from column
            // 2, row 1.
            bmpPieces[i] = Bitmap.createBitmap(bmp, (i % GRID) * w, (i / GRID) * h, w, h);
            order.add(i);
        }
        // The order is shuffled again until at least one piece is out of place, so the board never
        // starts solved.
        do {
            Collections.shuffle(order);
            for (int i = 0; i < order.size(); i++)
                aryOrder[i] = order.get(i);
        } while (isSolved(aryOrder));
        for (int i = 0; i < GRID * GRID; i++) {
            // Each handler keeps its own place, so a tap reports where it landed, not which piece
            // lies there.
            final int place = i;
            ivPieces[i] = new ImageView(this);
            ivPieces[i].setScaleType(ImageView.ScaleType.FIT_XY);
            ivPieces[i].setBackgroundResource(R.drawable.puzzle_piece_bg);
            ivPieces[i].setPadding(size / 20, size / 20, size / 20, size / 20);
            ivPieces[i].setImageBitmap(bmpPieces[aryOrder[i]]);
            ivPieces[i].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ProcPieceClick(place);
                }
            });
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = size;
            // Height keeps the piece's aspect: 324 * 233 / 333 gives 226; max(w, 1) keeps the
            // divisor above zero for bitmaps narrower than three pixels.
            lp.height = size * h / Math.max(w, 1);
            gl.addView(ivPieces[i], lp);
        }
    }

    /** The first tap picks a piece, the second swaps it with the tapped one. */
    public void ProcPieceClick(int place) {
        if (isFinish)
            return;
        // The first tap only marks the place; no sound plays until the second.
        if (SelPlace == -1) {
            SelPlace = place;
            ivPieces[place].setSelected(true);
            return;
        }
        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
        // Tapping the selected place again swaps it with itself, which only deselects it.
        int t = aryOrder[SelPlace];
        aryOrder[SelPlace] = aryOrder[place];
        aryOrder[place] = t;
        ivPieces[SelPlace].setSelected(false);
        ivPieces[SelPlace].setImageBitmap(bmpPieces[aryOrder[SelPlace]]);
        ivPieces[place].setImageBitmap(bmpPieces[aryOrder[place]]);
        SelPlace = -1;
        if (isSolved(aryOrder))
            PuzzleFinish();
    }

    public static boolean isSolved(int[] order) {
        for (int i = 0; i < order.length; i++)
            if (order[i] != i)
                return false;
        return true;
    }

    /** Speech, the finish for the card screen, the saved count and the visual-memory step. */
    public void PuzzleFinish() {
        isFinish = true;
        MyTools.play9(this, gv.objAppData.getSpeech1FilePath(aryCardsData, CardIDX));
        gv.PuzzleFinish_CardIDX = CardIDX;
        gv.PuzzleFinishCount++;
        // commit writes synchronously, so the count is stored before the screen closes.
        getSharedPreferences(gv.CateID, MODE_PRIVATE).edit().putInt("PuzzleFinishCount", gv.PuzzleFinishCount).commit();
        if (gv.vm_card.card_mode == VM_Card2.CardMode.VisualMemory)
            gv.vm_card.NextCardState(gv.objAppData.getCardName(aryCardsData, CardIDX, true));
        // isFinish already blocks taps while the close waits CloseDelay milliseconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, CloseDelay);
    }
}
