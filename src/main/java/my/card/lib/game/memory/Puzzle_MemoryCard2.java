package my.card.lib.game.memory;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * One card of the memory board.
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

    public int X, Y, CardIdx, SoundId, pos;
    public Card_Type CardType = Card_Type.Normal;
    public Card_State CardState = Card_State.Back;
    public String CardName = "", CardName2 = "", CardThemeID = "", CardImgPathFile = "";
    public View CardView;
    Context mContext;
    OnCardStateChangeListener mListener;

    public Puzzle_MemoryCard2(Context context) {
        mContext = context;
    }

    public void setOnCardStateChangeListener(OnCardStateChangeListener l) { mListener = l; }
    public void FlipCardOpen(long delay) { }
    public void CardClose() { }
    public void FlipCardClose(long delay, boolean anim) { }
    public void setSquareCardEnabled(boolean enabled) { }
    public ImageView getFaceImageView() { return null; }
    public View getCardFaceView() { return null; }
    public View getCardBackView() { return null; }
}
