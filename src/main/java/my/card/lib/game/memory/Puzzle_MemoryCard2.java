/*
 * Holds one card's position, identity and state, and turns its view between back and face. A flip
 * waits the given delay, squeezes the view to zero width, swaps the visible side, widens it again,
 * and only then sets CardState and calls the listener's end callback. CardClose does the swap at
 * once. CardView and the listener must be set before any flip or close, because every step uses
 * both.
 */
package my.card.lib.game.memory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import my.card.lib.R;

/**
 * One card of the memory board: its data and its view (layout memory_card), which flips between
 * the back and the face.
 */
public class Puzzle_MemoryCard2 {
    public enum Card_State { Back, Open, Empty, Remove }
    public enum Card_Type { Normal, Normal1, Normal2, Black, Speech, Speech1, Word, Bomb, Empty }

    public interface OnCardStateChangeListener {
        void onOpenStart();
        void onOpenEnd();
        void onCloseStart();
        void onCloseEnd();
    }

    /** Milliseconds of one flip; each half turns the card edge-on. */
    public static int FlipDuration = 300;

    public int X, Y, CardIdx, SoundId, pos;
    public Card_Type CardType = Card_Type.Normal;
    public Card_State CardState = Card_State.Back;
    public String CardName = "", CardName2 = "", CardThemeID = "", CardImgPathFile = "";
    public View CardView;
    Context mContext;
    OnCardStateChangeListener mListener;
    /**
     * A main-looper handler, so flip steps run on the UI thread whichever thread starts them.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    boolean isSquare = true;

    public Puzzle_MemoryCard2(Context context) {
        mContext = context;
    }

    public void setOnCardStateChangeListener(OnCardStateChangeListener l) { mListener = l; }

    public void FlipCardOpen(long delay) {
        Flip(true, delay);
    }

    /** Turns the card face down at once. */
    public void CardClose() {
        ShowSide(false);
        CardState = Card_State.Back;
        mListener.onCloseEnd();
    }

    public void FlipCardClose(long delay, boolean isFail) {
        Flip(false, delay);
    }

    void Flip(final boolean open, long delay) {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (open) mListener.onOpenStart();
                else mListener.onCloseStart();
                CardView.animate().scaleX(0).setDuration(FlipDuration / 2);
                // The swap waits as long as the squeeze runs, so it happens while the card is
                // edge-on; with 300 ms the swap comes at 150 ms and the card is full width again
                // at 300 ms.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        ShowSide(open);
                        CardView.animate().scaleX(1).setDuration(FlipDuration / 2);
                        // The state changes only after the swap, so during the delay and the first
                        // half the card still reports its old state.
                        CardState = open ? Card_State.Open : Card_State.Back;
                        if (open) mListener.onOpenEnd();
                        else mListener.onCloseEnd();
                    }
                }, FlipDuration / 2);
            }
        }, delay);
    }

    void ShowSide(boolean face) {
        getCardFaceView().setVisibility(face ? View.VISIBLE : View.GONE);
        getCardBackView().setVisibility(face ? View.GONE : View.VISIBLE);
    }

    /** A square card (the default) keeps its face and back square inside the grid cell. */
    public void setSquareCardEnabled(boolean enabled) {
        isSquare = enabled;
    }

    public ImageView getFaceImageView() { return CardView.findViewById(R.id.ivCardFace); }
    public View getCardBackView() { return CardView.findViewById(R.id.flCardBack); }

    public View getCardFaceView() {
        // The tag marks that the padding listener is in place, so the calls from every ShowSide
        // add it only once.
        if (CardView.getTag(R.id.flCardFace) == null) {
            CardView.setTag(R.id.flCardFace, this);
            CardView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    // Example: a 200x140 view gives d = 30, so 30 pixels of left and right padding
                    // and none at top and bottom leave a 140x140 square; with isSquare off the
                    // padding returns to zero.
                    int w = r - l, h = b - t, d = isSquare ? Math.abs(w - h) / 2 : 0;
                    int px = w > h ? d : 0, py = h > w ? d : 0;
                    // Padding is posted to keep it out of the running layout pass; the check stops
                    // the loop once the padding matches.
                    if (v.getPaddingLeft() != px || v.getPaddingTop() != py)
                        v.post(() -> v.setPadding(px, py, px, py));
                }
            });
        }
        return CardView.findViewById(R.id.flCardFace);
    }
}
