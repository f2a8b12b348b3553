/*
 * Init finds the views, reads the stored best score, sets up ads and listeners, and asks the first
 * question. NextQuestion picks an unlocked card to ask, fills the four answer boxes from
 * MyTools.GetRandomArrayList with the locked cards to leave out and the asked card, then shows and
 * speaks the card's text and turns input on. CheckAnswer disables a wrong box. A right answer
 * turns input off, raises the score and best score, counts the quiz for ads and asks again after
 * one second. Subclasses can mirror a box or round its corners through getAnsBoxFlip and
 * getAnsBoxHasBg.
 */
package my.card.lib.lite;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import my.card.lib.app.AppData;
import my.card.lib.app.Constants;
import my.card.lib.common.MyActivity;
import my.card.lib.common.MyTools;
import my.card.lib.common.SoundManager;
import my.card.lib.lite.app.GlobalVariable;
import my.card.lib.lite.common.AD_Manager3;

/**
 * The quiz: which card was named? One card's text is shown and spoken; tapping its picture among
 * the answer boxes scores and goes on, a wrong box is marked and the question stays.
 */
public class Quiz extends MyActivity {
    public GlobalVariable gv;
    public AD_Manager3 objADMgr;
    public RelativeLayout rlAdView = null;
    boolean isLoadBannerAd = false;
    public TextView tvQuestion, tvScore, tvBest;
    public ImageView[] ivAnsBoxs;
    /** The card asked; -1 before the first question. */
    public int QuizCardIdx = -1;
    public int Score = 0;
    public int BestScore = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // gv is cast from the application before super.onCreate, so it is already set while that
        // runs.
        gv = (GlobalVariable) getApplication();
        ContentLayoutId = R.layout.act_quiz;
        super.onCreate(savedInstanceState);
        // After a forced finish no ad manager is made, which is why onResume, onPause and
        // onDestroy check the same flag.
        if (isFroceFinishCardActivty)
            return;
        Init();
    }

    public void Init() {
        tvQuestion = findViewById(R.id.tvQuizQuestion);
        tvScore = findViewById(R.id.tvScore);
        tvBest = findViewById(R.id.tvQuizBest);
        rlAdView = findViewById(R.id.rlAdView);
        ivAnsBoxs = new ImageView[]{findViewById(R.id.ivAnsBox1), findViewById(R.id.ivAnsBox2),
                findViewById(R.id.ivAnsBox3), findViewById(R.id.ivAnsBox4)};
        BestScore = gv.myDB.getInt(getBestRecordKey(), 0);
        InitAd();
        ProcEvent();
        ShowScore();
        NextQuestion();
    }

    public void InitAd() {
        // Any exception during ad setup is caught and printed, so the quiz still starts.
        try {
            objADMgr = new AD_Manager3(this);
            objADMgr.AdBannerPlace = AD_Manager3.AD_Banner_Place.Quiz;
            objADMgr.InitFullAD();
            rlAdView.addView(objADMgr.InitBannerAD());
            // The banner stays hidden until LoadBannerAd finds the quiz count high enough.
            rlAdView.setVisibility(View.GONE);
            LoadBannerAd();
        } catch (Exception e) {
            System.out.println("ad init error: " + e.getMessage());
        }
    }

    /** The banner shows once the quiz count passes the config's try count; it is asked for once. */
    public void LoadBannerAd() {
        // isLoadBannerAd lets this pass only once per screen, although it is checked again after
        // every right answer.
        if (!isLoadBannerAd && objADMgr.isShowQuizBannerAD()) {
            isLoadBannerAd = true;
            rlAdView.setVisibility(View.VISIBLE);
            // A 1 ms delay runs the request after the current call has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    objADMgr.RequestBannerAd();
                }
            }, 1);
        }
    }

    public void ProcEvent() {
        findViewById(R.id.ibtnQuizBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                finish();
            }
        });
        findViewById(R.id.ibtnQuizSpeaker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpeechQuestion();
            }
        });
        for (ImageView iv : ivAnsBoxs)
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckAnswer(v);
                }
            });
    }

    public String getBestRecordKey() {
        // The key ends with CateID, so each category keeps its own best score.
        return Constants.PREF_KEY_QUIZ_BEST_RECORD + gv.CateID;
    }

    public ArrayList<Integer> getLockCards() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        // Walks every index counted by getTotalCardsCount(null) and collects those the promo
        // manager reports as locked.
        for (int i = 0; i < gv.objAppData.getTotalCardsCount(null); i++)
            if (gv.objPromoMgr.isLockCard(i))
                list.add(i);
        return list;
    }

    /** A random unlocked card other than the last question (that one only when it is the only one left). */
    public int GetNextQuizCardIdx() {
        int total = gv.objAppData.getTotalCardsCount(null);
        ArrayList<Integer> excludes = getLockCards();
        // The last card is excluded only while at least two cards stay unlocked: with 10 cards and
        // 8 locked it is excluded, with 9 locked it can come again. Before the first question
        // QuizCardIdx is -1, outside the range, so excluding it has no effect.
        if (excludes.size() < total - 1)
            excludes.add(QuizCardIdx);
        return MyTools.GetRandomArrayList(0, total - 1, 1, excludes, null).get(0);
    }

    public void NextQuestion() {
        QuizCardIdx = GetNextQuizCardIdx();
        ArrayList<Integer> cards = MyTools.GetRandomArrayList(0, gv.objAppData.getTotalCardsCount(null) - 1,
                ivAnsBoxs.length, getLockCards(), Arrays.asList(QuizCardIdx));
        for (int i = 0; i < ivAnsBoxs.length; i++)
            SetAnsBox(ivAnsBoxs[i], cards.get(i));
        tvQuestion.setText(gv.objAppData.getPureCardText(AppData.CardTextPos.Text1, null, QuizCardIdx));
        SpeechQuestion();
        // Input turns on only after the boxes are refilled, so CheckAnswer ignores taps during the
        // pause between questions.
        SetUIEnabled(true);
    }

    public void SetAnsBox(ImageView iv, int CardNo) {
        Bitmap bmp = gv.objAppData.getCardBitmap(null, CardNo);
        if (getAnsBoxHasBg(CardNo))
            bmp = MyTools.RoundCornerImage(bmp, 12);
        iv.setImageBitmap(bmp);
        // Scale is set every time because the same box views are reused for each question, so a
        // mirror from before would otherwise stay.
        iv.setScaleX(getAnsBoxFlip(CardNo) ? -1 : 1);
        iv.setTag(CardNo);
        // These undo the wrong-answer and right-answer marks left from the previous question.
        iv.setEnabled(true);
        iv.setActivated(false);
    }

    public void SpeechQuestion() {
        gv.mSoundManager.playSound2(this, gv.objAppData.getSpeech1FilePath(null, QuizCardIdx));
    }

    public void CheckAnswer(View v) {
        if (!isUIEnabled)
            return;
        // The box's tag holds its card number from SetAnsBox; a wrong box is disabled so it cannot
        // be tapped again, and the score stays.
        if ((Integer) v.getTag() != QuizCardIdx) {
            gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_FAIL);
            v.setEnabled(false);
            return;
        }
        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_YA);
        v.setActivated(true);
        SetUIEnabled(false);
        Score++;
        // The best score is saved as soon as it is passed, so leaving mid-run keeps it.
        if (Score > BestScore) {
            BestScore = Score;
            gv.myDB.putInt(getBestRecordKey(), BestScore);
        }
        ShowScore();
        gv.objAppData.AddQuizCount();
        objADMgr.CountQuizFullAd(this, 1);
        LoadBannerAd();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // No new question is set up if the screen began closing during the one-second
                // wait.
                if (!isFinishing())
                    NextQuestion();
            }
        }, 1000);
    }

    public void ShowScore() {
        tvScore.setText(getString(R.string.quiz_score, Score));
        tvBest.setText(getString(R.string.quiz_best, BestScore));
    }

    /**
     * By default no box is mirrored; subclasses override this.
     */
    public boolean getAnsBoxFlip(int CardNo) { return false; }

    public boolean getAnsBoxHasBg(int CardNo) { return false; }

    @Override
    public void onResume() {
        super.onResume();
        if (isFroceFinishCardActivty)
            return;
        objADMgr.onResume(this);
    }

    @Override
    public void onPause() {
        if (!isFroceFinishCardActivty)
            objADMgr.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (!isFroceFinishCardActivty)
            objADMgr.onDestroy();
        super.onDestroy();
    }
}
