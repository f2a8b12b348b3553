package my.card.lib.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import daily.kids.edu.AppTestBase;
import my.card.lib.R;
import my.card.lib.activity_lite.Game_Memory_Main;
import my.card.lib.game.memory.Puzzle_MemoryCard2;

import static org.junit.Assert.assertEquals;

/** Stars, best records and word list of a finished level (2x2: 4 cards, 3 stars from 4 points). */
public class MemoryFinishRulesTest extends AppTestBase {
    Game_Memory_Main game;
    Game_Memory_Play2 level;

    /**
     * The box is set before StartLevel because the level reads it at start: with preview a match
     * scores 2, without it 3.
     */
    void open(boolean preview) {
        ((CheckBox) game.findViewById(R.id.cbPreview)).setChecked(preview);
        game.StartLevel(0, 0);
        // Lets the fragment transaction run before the fragment is looked up.
        idle(300);
        level = (Game_Memory_Play2) game.getSupportFragmentManager().findFragmentById(R.id.flGamePlay);
    }

    /** Finishes with this score over this saved record; gives the stars. */
    int finish(String rec, int score) {
        // The record is set first because the dialog compares curScore with it when it sets the
        // stars.
        level.ldata.setCustBestRec(rec);
        level.curScore = score;
        level.ShowCustFinishDialog();
        return level.objPuzzle.Stars;
    }

    String rec() {
        return level.ldata.getCustBestRec();
    }

    @Test
    public void starsAndBestRecordsFollowTheScoreAgainstTheRecord() throws Exception {
        Main main = (Main) launch().get();
        idle(1000);
        main.btnGame.performClick();
        game = (Game_Memory_Main) follow(main).get();
        open(true);
        assertEquals(2, level.ldata.MatchScore);

        // No record yet: a score over 0 becomes the record.
        assertEquals(1, finish("", 0));
        assertEquals("", rec());
        // Record format is preview best;no-preview best, so a preview score of 3 gives 3.0;0.
        assertEquals(2, finish("", 3));
        assertEquals("3.0;0", rec());
        // Equal to the record.
        assertEquals(2, finish("3.0;0", 3));
        // At the record, stars follow the score. The 3-star mark is 4, so 7 gets 3 stars and 3
        // gets 2.
        assertEquals(3, finish("7.0;0", 7));
        // Under the record: 2 stars from half the 3-star score, the record stays.
        assertEquals(2, finish("7.0;0", 2));
        assertEquals(1, finish("7.0;0", 1));
        assertEquals("7.0;0", rec());
        // Over the record: a new record, always 3 stars, no replay.
        assertEquals(3, finish("3.0;0", 4));
        assertEquals("4.0;0", rec());
        TextView tvRecord = level.myView.findViewById(R.id.tvCustRecord);
        assertEquals(View.VISIBLE, tvRecord.getVisibility());
        assertEquals(game.getString(R.string.NewRecord_Text), tvRecord.getText().toString());
        assertEquals(View.INVISIBLE, level.myView.findViewById(R.id.ibCustFinish_Dialog_Replay).getVisibility());

        // Without preview a match is worth a point more, and the record has its own slot.
        open(false);
        assertEquals(3, level.ldata.MatchScore);
        // The no-preview slot is 0, so 3 counts as a first record and gets stars by score, not the
        // 3 of a beaten record.
        assertEquals(2, finish("7.0;0", 3));
        assertEquals("7.0;3.0", rec());

        // Word list in number-name order: a name of five letters or more is its own key.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnPuzzlePlay));
        // Waits up to about 2 s (200 × 10 ms) for the board to be dealt. If it never is, the loop
        // below fails on null.
        for (int i = 0; i < 200 && level.objPuzzle.objCards == null; i++) {
            Thread.sleep(10);
            idle(10);
        }
        level.isCardNameAsNumber = true;
        for (Puzzle_MemoryCard2[] row : level.objPuzzle.objCards)
            for (Puzzle_MemoryCard2 c : row)
                c.CardName = "Apple";
        level.ShowWordsDialog();
        assertEquals(1, level.lvWordList.getAdapter().getCount());
    }
}
