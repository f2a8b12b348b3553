/*
 * Runs the quiz screen from the main screen's quiz button. For each question the asked card must
 * be open, its word must show and be spoken, and each answer box must show its card mirrored when
 * that card's flip code is Y. A wrong box plays the fail sound and is disabled without scoring.
 * The right box plays the success sound, raises the score, the quiz count and the stored best
 * record, and then moves to a different card. The second test calls NextQuestion directly many
 * times to check how the question and its four boxes are picked.
 */
package daily.kids.edu;

import android.widget.ImageView;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import my.card.lib.R;
import my.card.lib.activity.Main;
import my.card.lib.app.Constants;
import my.card.lib.lite.app.GlobalVariable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuizTest extends AppTestBase {
    Quiz openQuiz() throws Exception {
        Main main = (Main) launch().get();
        idle(1000);
        click(main.btnQuiz);
        return (Quiz) follow(main).get();
    }

    /**
     * Each box's tag is the index of the card it shows; this returns the first right or wrong box
     * and fails the test if there is none.
     */
    ImageView box(Quiz q, boolean right) {
        for (ImageView iv : q.ivAnsBoxs)
            if (((Integer) iv.getTag() == q.QuizCardIdx) == right)
                return iv;
        throw new AssertionError();
    }

    @Test
    public void quizAsksACardAndScoresTheRightBox() throws Exception {
        Quiz q = openQuiz();
        GlobalVariable gv = q.gv;
        boolean sawMirrored = false;
        for (int n = 1; n <= 12; n++) {
            int asked = q.QuizCardIdx;
            assertFalse(gv.objPromoMgr.isLockCard(asked));
            String word = gv.objAppData.getCardText1(null, asked);
            assertEquals(word, q.tvQuestion.getText().toString());
            assertEquals("c14/en/" + word + ".mp3", gv.mSoundManager.LastSpeechPath);
            for (ImageView iv : q.ivAnsBoxs) {
                boolean flip = gv.objAppData.getCardFlipCode(null, (Integer) iv.getTag()).equals("Y");
                // Mirroring is a horizontal scale of -1; unflipped boxes keep 1.
                assertEquals(flip ? -1f : 1f, iv.getScaleX(), 0);
                sawMirrored |= flip;
                assertTrue(iv.getDrawable() != null);
            }

            ImageView wrong = box(q, false);
            click(wrong);
            assertTrue(shadowOf(gv.mSoundManager.mSoundPool).wasResourcePlayed(R.raw.snd_fail));
            assertFalse(wrong.isEnabled());
            assertEquals(asked, q.QuizCardIdx);
            // A wrong pick leaves the question and the score unchanged, at n - 1.
            assertEquals(n - 1, q.Score);

            click(box(q, true));
            assertTrue(shadowOf(gv.mSoundManager.mSoundPool).wasResourcePlayed(R.raw.snd_ya));
            assertEquals("Score " + n, q.tvScore.getText().toString());
            assertEquals(n, gv.objAppData.GetQuizCount());
            // The best record is stored under a key suffixed with the pack id c14.
            assertEquals(n, gv.myDB.getInt(Constants.PREF_KEY_QUIZ_BEST_RECORD + "c14", 0));
            // The wait lets the next question load and the disabled box come back.
            idle(1000);
            assertNotEquals(asked, q.QuizCardIdx);
            assertTrue(wrong.isEnabled());
        }
        assertTrue(sawMirrored);

        // Clearing the path first proves the speaker button itself spoke the card.
        gv.mSoundManager.LastSpeechPath = "";
        click(q.findViewById(R.id.ibtnQuizSpeaker));
        assertEquals(gv.objAppData.getSpeech1FilePath(null, q.QuizCardIdx), gv.mSoundManager.LastSpeechPath);
        click(q.findViewById(R.id.ibtnQuizBack));
        assertTrue(q.isFinishing());
    }

    @Test
    public void questionsSkipLockedCardsAndTheLastQuestion() throws Exception {
        Quiz q = openQuiz();
        // The config's lock_cards_idx locks card 7.
        Set<Integer> asked = new HashSet<Integer>();
        // Over 200 draws a card is never asked twice in a row, and all 7 open cards are seen.
        for (int i = 0; i < 200; i++) {
            int last = q.QuizCardIdx;
            q.NextQuestion();
            assertNotEquals(last, q.QuizCardIdx);
            asked.add(q.QuizCardIdx);
            Set<Integer> boxes = new HashSet<Integer>();
            for (ImageView iv : q.ivAnsBoxs)
                boxes.add((Integer) iv.getTag());
            // The four boxes show four different cards, the asked one among them and never the
            // locked card 7.
            assertEquals(4, boxes.size());
            assertTrue(boxes.contains(q.QuizCardIdx) && !boxes.contains(7));
        }
        assertEquals(7, asked.size());
        assertFalse(asked.contains(7));
    }
}
