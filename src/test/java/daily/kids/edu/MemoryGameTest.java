/*
 * Plays the memory-card game from the main screen through the level menu: a won level, a paused
 * level, a loss by bombs and a loss by time. Along the way it checks score, card states, stored
 * records and the dialogs. The helpers pick a level, press Play in the start dialog, and wait out
 * loading and the preview. They then find cards by state on the board of the Game_Play fragment
 * shown in flGamePlay. tap clicks a card's view and idles so flips and match checks run. level()
 * looks the fragment up on each call, so after Next, Replay or a recreated menu the test takes the
 * new Game_Play that playShown returns.
 */
package daily.kids.edu;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import my.card.lib.R;
import my.card.lib.activity.Game_Play_Base2.PuzzleState;
import my.card.lib.activity.Main;
import my.card.lib.game.memory.Puzzle_MemoryCard2;
import my.card.lib.game.memory.Puzzle_MemoryCard2.Card_State;
import my.card.lib.game.memory.Puzzle_MemoryCard2.Card_Type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MemoryGameTest extends AppTestBase {
    /**
     * Holds the menu activity and must be set before any helper runs; it is replaced after the
     * menu is recreated.
     */
    Game_Main game;

    /**
     * Returns null when no level fragment is shown, as asserted after backing out to the menu.
     */
    Game_Play level() {
        return (Game_Play) game.getSupportFragmentManager().findFragmentById(R.id.flGamePlay);
    }

    /** Chooses a level in the menu, presses Play, and waits for the board and its preview. */
    Game_Play play(String tag, int previewMs) throws Exception {
        // Level buttons are found by their view tag, such as "0_0".
        click(game.findViewById(R.id.llLevels).findViewWithTag(tag));
        return playShown(previewMs);
    }

    /**
     * Used on its own after Next or Replay, where the start dialog opens without a menu click.
     */
    Game_Play playShown(int previewMs) throws Exception {
        idle(300);
        Dialog start = ShadowDialog.getLatestDialog();
        click(start.findViewById(R.id.btnPuzzlePlay));
        Game_Play p = level();
        // The loading bar can be cleared by work outside the main looper, so real time passes with
        // sleep while idle runs what gets posted; this gives up after about 2 s.
        for (int i = 0; i < 200 && p.pbLoading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            idle(10);
        }
        // The preview length plus a 400 ms margin, so the board has turned to START before cards
        // are tapped.
        idle(previewMs + 400);
        assertEquals(PuzzleState.START, p.mPuzzleState);
        return p;
    }

    /**
     * Scans every row of the board's card grid and keeps the cards in the given state, in row
     * order.
     */
    List<Puzzle_MemoryCard2> cards(Game_Play p, Card_State state) {
        List<Puzzle_MemoryCard2> l = new ArrayList<>();
        for (Puzzle_MemoryCard2[] row : p.objPuzzle.objCards)
            for (Puzzle_MemoryCard2 c : row)
                if (c.CardState == state) l.add(c);
        return l;
    }

    /**
     * Searches only face-down cards, and returns null when no other face-down card shares the
     * name.
     */
    Puzzle_MemoryCard2 mate(Game_Play p, Puzzle_MemoryCard2 c) {
        for (Puzzle_MemoryCard2 o : cards(p, Card_State.Back))
            if (o != c && o.CardName.equals(c.CardName)) return o;
        return null;
    }

    void tap(Puzzle_MemoryCard2... cs) {
        for (Puzzle_MemoryCard2 c : cs) {
            // Clicking the card's view runs the game's own click handling, and the 400 ms idle
            // lets the flip finish before the next tap.
            c.CardView.performClick();
            idle(400);
        }
    }

    @Test
    public void levelsArePlayedToAWinAndToLossesByBombAndTime() throws Exception {
        // The banner settings here are what give the ad place below the level screen the height
        // checked next.
        restartWithConfig("ad_memory_flag=F", "ad_banner_on_off_flag_v2=N;N;N;N;N;Y", "ad_banner_admob_0=a", "ad_banner_admob_1=b");
        Main main = (Main) launch().get();
        idle(1000);
        main.btnGame.performClick();
        ActivityController<? extends Activity> menu = follow(main);
        game = (Game_Main) menu.get();

        // A win, with one mismatch: score starts at TotalCards 4, -1, then +2 a match.
        Game_Play p = play("0_0", 2000);
        // The banner place stays in view below the level screen.
        assertEquals(50, game.rlAdView.getHeight());
        assertTrue(game.findViewById(R.id.flGamePlay).getBottom() <= game.rlAdView.getTop());
        List<Puzzle_MemoryCard2> back = cards(p, Card_State.Back);
        assertEquals(4, back.size());
        // The board has 4 face-down cards: a, its mate b, and other, which the loop sets to the
        // last of the remaining two.
        Puzzle_MemoryCard2 a = back.get(0), b = mate(p, a), other = null;
        for (Puzzle_MemoryCard2 c : back) if (c != a && c != b) other = c;
        tap(a, other);
        idle(1500);
        // A mismatch costs one point: 4 - 1 = 3, and both cards turn back.
        assertEquals(3, p.getCurScore());
        assertEquals(Card_State.Back, a.CardState);
        tap(a, b);
        assertEquals(Card_State.Remove, a.CardState);
        // A match adds two: 3 + 2 = 5.
        assertEquals(5, p.getCurScore());
        Puzzle_MemoryCard2 c = cards(p, Card_State.Back).get(0);
        tap(c, mate(p, c));
        // The last pair gives 5 + 2 = 7, and the wait lets the finish dialog and its animation
        // start.
        idle(3000);
        assertEquals(PuzzleState.FINISH, p.mPuzzleState);
        assertEquals(View.INVISIBLE, p.myView.findViewById(R.id.flPause).getVisibility());// with its word
        assertEquals(7, p.getCurScore());
        assertEquals(3, p.objPuzzle.Stars);
        // The level record and the pack total are both stored in AppData, so the menu can show
        // them later.
        assertEquals("7.0;0", game.gv.objAppData.GetCustPackLevelRec("p1", 0));
        assertEquals(7, game.gv.objAppData.getPackLevelTotalScore(0, 0));
        assertNotNull(p.myView.findViewById(R.id.rlDialog_PuzzleFinish_cust).getAnimation());
        ListView words = p.myView.findViewById(R.id.lvWordList);
        // Two pairs were matched, so the word list has two rows.
        assertEquals(2, words.getAdapter().getCount());
        String w = ((TextView) words.getAdapter().getView(0, null, words).findViewById(R.id.tvCardName)).getText().toString();
        // The row order is not fixed, so either matched word, lowercased, is accepted.
        assertTrue(w, w.equals(a.CardName.toLowerCase()) || w.equals(c.CardName.toLowerCase()));
        assertEquals("3x2", ((TextView) p.myView.findViewById(R.id.tvNextLvInfo)).getText().toString());

        // Next opens level 2, where pause stops the board and continue lets it go on.
        click(p.myView.findViewById(R.id.ibCustFinish_Dialog_Next));
        idle(200);
        p = playShown(3000);
        assertEquals(1, p.LevelPos);
        click(p.ibPuzzlePause);
        assertEquals(PuzzleState.PAUSE, p.mPuzzleState);
        // Turning speech off in the pause dialog carries on to later levels, as checked after the
        // menu is recreated.
        click(p.myView.findViewById(R.id.ibPause_Dialog_Speech));
        assertFalse(p.objPuzzle.isTurnOnSpeech);
        Puzzle_MemoryCard2 d = cards(p, Card_State.Back).get(0);
        // While paused, a tap leaves the card face down; after Continue the same tap opens it.
        tap(d);
        assertEquals(Card_State.Back, d.CardState);
        click(p.ibPause_Dialog_Continue);
        assertEquals(PuzzleState.START, p.mPuzzleState);
        tap(d);
        assertEquals(Card_State.Open, d.CardState);

        // Back pauses a running level first, then leaves it for the menu with the totals.
        game.onBackPressed();
        assertEquals(PuzzleState.PAUSE, p.mPuzzleState);
        game.onBackPressed();
        // The wait lets the fragment removal run before level() looks it up.
        idle(100);
        assertNull(level());
        String lv = ((TextView) game.findViewById(R.id.llLevels).findViewWithTag("0_0")).getText().toString();
        // The level's button text ends with a star and the total 7 from the won level.
        assertTrue(lv, lv.endsWith("\u2605 7"));

        // A loss by bombs, then a replay of that level lost by time.
        // The device is turned: the level screen comes back at its start, joined to the new menu.
        click(game.findViewById(R.id.llLevels).findViewWithTag("0_2"));
        // The menu is recreated between choosing the level and pressing Play, so game is read
        // again and the start dialog comes from the new menu.
        menu.recreate();
        game = (Game_Main) menu.get();
        p = playShown(3000);
        assertFalse(p.objPuzzle.isTurnOnSpeech);
        List<Puzzle_MemoryCard2> bombs = new ArrayList<>();
        for (Puzzle_MemoryCard2 x : cards(p, Card_State.Back)) if (x.CardType == Card_Type.Bomb) bombs.add(x);
        // Tapping two bomb cards loses the level, and the 4 s wait lets the fail dialog appear.
        tap(bombs.get(0), bombs.get(1));
        idle(4000);
        assertEquals(PuzzleState.FAIL, p.mPuzzleState);
        assertEquals(0, p.getCurScore());
        assertEquals(View.VISIBLE, p.ibFail_Dialog_Replay.getVisibility());
        assertNotNull(p.rlDialog_PuzzleFail.getAnimation());
        click(p.ibFail_Dialog_Replay);
        idle(200);
        Game_Play q = playShown(3000);
        // Replay builds a new fragment, so the board is a new Game_Play at the same level
        // position.
        assertTrue(q != p);
        assertEquals(2, q.LevelPos);
        // After 29 s the level still runs and 4 s later it has failed, so the time limit ends
        // inside that window.
        idle(29000);
        assertEquals(PuzzleState.START, q.mPuzzleState);
        idle(4000);
        assertEquals(PuzzleState.FAIL, q.mPuzzleState);
        assertEquals(View.VISIBLE, q.ibFail_Dialog_Back.getVisibility());
    }
}
