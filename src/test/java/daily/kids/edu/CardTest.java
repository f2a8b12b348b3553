/*
 * Drives the card screen end to end in the running app. Each test seeds the saved card index,
 * opens Card_B through the main screen's mode dialog, then acts with clicks, synthetic swipes and
 * gallery selections. It checks page texts, speech paths, saved counters, dialog messages and
 * started activities. Puzzle tests follow Card_B into the puzzle and back, and read the shared
 * GlobalVariable, whose PuzzleFinish_CardIDX carries a solved card back to the card screen when it
 * resumes. Values set through gv before openCard are what the screens read on start.
 */
package daily.kids.edu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import my.card.lib.R;
import my.card.lib.activity.Main;
import my.card.lib.app.AppData;
import my.card.lib.app.Constants;
import my.card.lib.common.VM_Card2;
import my.card.lib.lite.Puzzle;
import my.card.lib.lite.app.GlobalVariable;
import my.card.lib.lite.common.AD_Manager3;
import my.card.lib.lite.common.Promo_Manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CardTest extends AppTestBase {
    /**
     * The application object for this test; preferences and fields set through it are seen by
     * every activity started afterwards.
     */
    GlobalVariable gv = app();

    /**
     * Sends one down, two moves and one up 10 ms apart across the view's vertical middle. A swipe
     * from 300 to 20 visits x 300, 160, 20, 20. idle(0) then runs the posted work so the page
     * change settles before assertions.
     */
    static void swipe(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {fromX, (fromX + toX) / 2, toX, toX};
        for (int i = 0; i < 4; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], xs[i], y, 0));
        idle(0);
    }

    /**
     * Checks the gallery's selected page, not a page off screen, along with the screen title, such
     * as "2 / 8" for index 1 of eight cards.
     */
    static void assertPage(Card_B card, String text1, String text2, String title) {
        View page = card.g.getSelectedView();
        assertEquals(text1, ((TextView) page.findViewById(R.id.tvCardText1)).getText().toString());
        assertEquals(text2, ((TextView) page.findViewById(R.id.tvCardText2)).getText().toString());
        assertEquals(title, card.tvTitle.getText().toString());
    }

    /**
     * The text of the standard message view in the most recently shown dialog.
     */
    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** First colour-matrix value of the page's picture: 0 black, about 0.21 grey, no filter for the original. */
    static Float pictureFilter(Card_B card) {
        ColorMatrixColorFilter f = (ColorMatrixColorFilter) ((ImageView) card.g.getSelectedView().findViewById(R.id.ivCardPic)).getColorFilter();
        // Returns null when the picture has no colour filter at all; otherwise copies the matrix
        // out and reads its first entry.
        if (f == null)
            return null;
        ColorMatrix m = new ColorMatrix();
        f.getColorMatrix(m);
        return m.getArray()[0];
    }

    @Test
    public void cardScreenFromMainBrowsesSpeaksDrawsAndRoundTrips() throws Exception {
        // Saved index 1 before opening makes the normal-mode screen start on the second card.
        gv.myDB.putInt(AppData.PREF_CURRCARDINDEX, 1);
        ActivityController<Card_B> c = openCard(R.id.llNormalMode);
        Card_B card = c.get();
        assertPage(card, "ball", "pelota", "2 / 8");

        // Swipes go to the gallery's parent, so they pass through the draw view overlay as a
        // finger would.
        View area = (View) card.g.getParent();
        swipe(area, 300, 20);
        assertPage(card, "cat", "gato", "3 / 8");
        card.g.setSelection(3);
        idle(0);
        assertPage(card, "dog", "perro", "4 / 8");
        // The normal-mode index saved after each change follows the selection: the fourth page
        // saves 3.
        assertEquals(3, gv.objAppData.RestoreCurrCardIdx(VM_Card2.CardMode.Normal));
        swipe(area, 20, 300);
        assertPage(card, "cat", "gato", "3 / 8");
        assertEquals(2, gv.objAppData.RestoreCurrCardIdx(VM_Card2.CardMode.Normal));

        click(card.myCardMenu.ibtnLang1);
        // Speech paths join the folder, the language folder and the card word. The two taps
        // together raise the ClickSpeechCount in the "c14" preferences to 2.
        assertEquals("c14/en/cat.mp3", gv.mSoundManager.LastSpeechPath);
        click(card.myCardMenu.ibtnLang2);
        assertEquals("c14/es/cat.mp3", gv.mSoundManager.LastSpeechPath);
        assertEquals(2, card.getSharedPreferences("c14", 0).getInt("ClickSpeechCount", 0));

        // With the pen on, a stroke draws instead of turning the page.
        click(card.ibtnPen);
        assertTrue(card.myDrawView.isEnabled());
        assertEquals(View.VISIBLE, card.ibtnPalette.getVisibility());
        // With the pen on, the same swipe adds exactly one stroke, and the page stays at index 2.
        swipe(area, 300, 20);
        assertEquals(1, card.myDrawView.Paths.size());
        assertEquals(2, card.g.getSelectedItemPosition());
        click(card.ibtnPalette);
        // The palette dialog is opened twice, once to pick the second pen colour and once to pick
        // the third line style.
        click(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.llPenColors)).getChildAt(1));
        click(card.ibtnPalette);
        click(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.llPenStyles)).getChildAt(2));
        // The colour is saved as the colour value itself and the line style as its index.
        assertEquals(card.getResources().getIntArray(R.array.DrawPenColors)[1], gv.myDB.getInt(Constants.PREF_KEY_DRAWVIEW_PAINTCOLOR, 0));
        assertEquals(2, gv.myDB.getInt(Constants.PREF_KEY_DRAWVIEW_LINESTYLE, 0));
        click(card.ibtnPen);
        assertFalse(card.myDrawView.isEnabled());
        // Info shows the current card's word in the second language.
        click(card.ibtnInfo);
        assertEquals("gato", dialogMessage());

        click(card.findViewById(R.id.ibtnColl));
        // The collection screen is started for a result with request code 2. A returned CardNo of
        // 4 moves the card screen to the fifth card.
        ShadowActivity.IntentForResult coll = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(Coll_A1.class.getName(), coll.intent.getComponent().getClassName());
        assertEquals(2, coll.requestCode);
        assertEquals("CARD_MENU", coll.intent.getStringExtra("FROM"));
        shadowOf(card).receiveResult(coll.intent, Activity.RESULT_OK, new Intent().putExtra("CardNo", 4));
        idle(0);
        assertPage(card, "egg", "huevo", "5 / 8");

        click(card.ibtnPuzzle);
        Intent puzzle = shadowOf(card).getNextStartedActivity();
        assertEquals(Puzzle_C.class.getName(), puzzle.getComponent().getClassName());
        // The puzzle receives the index of the card on screen.
        assertEquals(4, puzzle.getIntExtra("CardIDX", -1));

        // The puzzle's result is read on resume and played once.
        gv.PuzzleFinish_CardIDX = 4;
        c.pause().resume();
        idle(0);
        assertEquals(View.VISIBLE, card.ivFinishStar.getVisibility());
        assertTrue(shadowOf(gv.mSoundManager.mSoundPool).wasResourcePlayed(R.raw.snd_win_1));
        // After FinishAnimDuration the star is hidden and the field is reset to -1, so a later
        // resume does not play it again.
        idle(card.FinishAnimDuration);
        assertEquals(View.GONE, card.ivFinishStar.getVisibility());
        assertEquals(-1, gv.PuzzleFinish_CardIDX);

        // The eighth card is locked: tapping it shows ProMsg, and the dialog's negative button
        // starts a view of the pro package's market page.
        card.g.setSelection(7);
        idle(0);
        click(card.g.getSelectedView().findViewById(R.id.ivCard));
        assertEquals(card.getString(R.string.ProMsg), dialogMessage());
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("market://details?id=daily.kids.edu.pro", shadowOf(card).getNextStartedActivity().getDataString());
    }

    @Test
    public void puzzleFromCardSolvesCountsAndAdvancesVisualMemory() throws Exception {
        // The interactive mode keeps its own index under the "_VM" key; 5 opens the sixth card.
        gv.myDB.putInt(AppData.PREF_CURRCARDINDEX + "_VM", 5);
        ActivityController<Card_B> c = openCard(R.id.llInteractiveMode);
        Card_B card = c.get();
        // A card with no finished puzzle in interactive mode shows its picture through a zero,
        // black, filter.
        assertEquals(0f, pictureFilter(card), 0.001f);

        click(card.ibtnPuzzle);
        Puzzle puzzle = (Puzzle) follow(card).get();
        assertEquals(5, puzzle.CardIDX);
        // The puzzle starts shuffled. Leaving it by back records nothing: the finish index stays
        // -1 and no star shows.
        assertFalse(Puzzle.isSolved(puzzle.aryOrder));
        puzzle.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(puzzle.isFinishing());
        c.pause().resume();
        idle(0);
        assertEquals(-1, gv.PuzzleFinish_CardIDX);
        assertEquals(View.GONE, card.ivFinishStar.getVisibility());

        click(card.ibtnPuzzle);
        puzzle = (Puzzle) follow(card).get();
        // Selection-style solve that relies on two taps swapping the pieces. For each place not
        // yet holding its own piece, it finds the piece that belongs there and swaps the two,
        // which sends at least that piece home, so at most eight swaps are needed.
        for (int place = 0; place < 9; place++)
            for (int other = place + 1; other < 9 && puzzle.aryOrder[place] != place; other++)
                if (puzzle.aryOrder[other] == place) {
                    click(puzzle.ivPieces[place]);
                    click(puzzle.ivPieces[other]);
                }
        assertTrue(Puzzle.isSolved(puzzle.aryOrder));
        // Solving speaks the card's first-language word, records index 5 for the card screen,
        // counts one PuzzleFinishCount and moves the card's state to GrayScale.
        assertEquals("c14/en/fish.mp3", gv.mSoundManager.LastSpeechPath);
        assertEquals(5, gv.PuzzleFinish_CardIDX);
        assertEquals(1, card.getSharedPreferences("c14", 0).getInt("PuzzleFinishCount", 0));
        assertEquals(VM_Card2.CardImageStates.GrayScale, gv.vm_card.GetCardState("fish"));
        // The puzzle closes itself once CloseDelay has passed, with no tap needed.
        idle(puzzle.CloseDelay);
        assertTrue(puzzle.isFinishing());

        c.pause().resume();
        idle(0);
        assertEquals(View.VISIBLE, card.ivFinishStar.getVisibility());
        // Back on the card screen the picture now has the grey filter that matches the GrayScale
        // state.
        assertEquals(0.213f, pictureFilter(card), 0.01f);
        idle(card.FinishAnimDuration);
        assertEquals(-1, gv.PuzzleFinish_CardIDX);
    }

    @Test
    public void puzzleIsSolvedOnlyWithEveryPieceHome() {
        // Only the identity order counts as solved; a single swap at either end fails.
        assertTrue(Puzzle.isSolved(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8}));
        assertFalse(Puzzle.isSolved(new int[]{0, 1, 2, 3, 4, 5, 6, 8, 7}));
        assertFalse(Puzzle.isSolved(new int[]{1, 0, 2, 3, 4, 5, 6, 7, 8}));
    }

    @Test
    public void puzzleWithoutPictureClosesWithNothingCounted() throws Exception {
        gv.myDB.putInt(AppData.PREF_CURRCARDINDEX, 2);
        Card_B card = openCard(R.id.llNormalMode).get();
        // Points pictures at a folder that does not exist, so the puzzle finishes at once. The
        // finally block sets the path back to cards_a even if an assertion fails.
        AppData.CardImagePath = "missing";
        try {
            click(card.ibtnPuzzle);
            Puzzle puzzle = (Puzzle) follow(card).get();
            assertTrue(puzzle.isFinishing());
        } finally {
            AppData.CardImagePath = "cards_a";
        }
        // A puzzle that closes without a picture leaves no finish index and no count.
        assertEquals(-1, gv.PuzzleFinish_CardIDX);
        assertEquals(0, card.getSharedPreferences("c14", 0).getInt("PuzzleFinishCount", 0));
    }

    @Test
    public void lockedCardAsksForProOnSpeechAndPuzzle() throws Exception {
        gv.myDB.putInt(AppData.PREF_CURRCARDINDEX, 7);
        Card_B card = openCard(R.id.llNormalMode).get();
        assertNotNull(card.g.getSelectedView().findViewById(R.id.ivCard));
        // The locked card's language button is dimmed to 0.4 but still takes the tap, which shows
        // ProMsg instead of speaking.
        assertEquals(0.4f, ((View) card.myCardMenu.ibtnLang1.getParent()).getAlpha(), 0.01f);
        click(card.myCardMenu.ibtnLang1);
        assertEquals(card.getString(R.string.ProMsg), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        click(card.ibtnPuzzle);
        assertEquals(card.getString(R.string.ProMsg), dialogMessage());
        // The puzzle is refused the same way: no activity is started and no speech path is
        // recorded.
        assertNull(shadowOf(card).getNextStartedActivity());
        assertEquals("", gv.mSoundManager.LastSpeechPath);
        // Every unlocked card finished counts as all finished.
        for (int i = 0; i < 7; i++) {
            // Two NextCardState calls on each of cards 0 to 6 advance every unlocked card; the
            // locked eighth is not needed for the all-finished check.
            gv.vm_card.NextCardState(gv.objAppData.getCardName(null, i, true));
            gv.vm_card.NextCardState(gv.objAppData.getCardName(null, i, true));
        }
        assertTrue(card.isFinishAllPuzzleCheck());
    }

    @Test
    public void cardsPastTheOfflineOnesNeedAConnection() throws Exception {
        gv.myDB.putInt(AppData.PREF_CURRCARDINDEX, 5);
        Card_B card = openCard(R.id.llNormalMode).get();
        // With no active network, the sixth card will not speak and asks for a connection, and its
        // puzzle does not start.
        shadowOf((ConnectivityManager) card.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(card.myCardMenu.ibtnLang1);
        assertEquals(card.getString(R.string.NoInternetConnected), dialogMessage());
        click(card.ibtnPuzzle);
        assertNull(shadowOf(card).getNextStartedActivity());
        assertEquals("", gv.mSoundManager.LastSpeechPath);

        // The fifth card still speaks offline.
        card.g.setSelection(4);
        idle(0);
        click(card.myCardMenu.ibtnLang1);
        assertEquals("c14/en/egg.mp3", gv.mSoundManager.LastSpeechPath);

        // With AD_Off_Flag set, the sixth card also speaks offline.
        AD_Manager3.AD_Off_Flag = true;
        card.g.setSelection(5);
        idle(0);
        click(card.myCardMenu.ibtnLang1);
        assertEquals("c14/en/fish.mp3", gv.mSoundManager.LastSpeechPath);
    }

    @Test
    public void lockedPenShowsCardsLeftInTheTitleAndStaysOff() throws Exception {
        // Every index reports a locked pen, whatever the app's own promotion rules would give.
        gv.objPromoMgr = new Promo_Manager(gv) {
            @Override
            public DrawPenState getDrawPenState(int index) {
                return DrawPenState.LOCK;
            }
        };
        Card_B card = openCard(R.id.llNormalMode).get();
        // The title's second field shows "8" and is visible, and the palette stays hidden while
        // the pen is locked.
        assertEquals("8", card.tvFun2.getText().toString());
        assertEquals(View.VISIBLE, card.tvFun2.getVisibility());
        assertEquals(View.INVISIBLE, card.ibtnPalette.getVisibility());
        click(card.ibtnPen);
        // Tapping the locked pen shows the lock message and leaves drawing off.
        assertEquals(card.getString(R.string.DrawPen_Lock_Msg), dialogMessage());
        assertFalse(card.myDrawView.isEnabled());
    }
}
