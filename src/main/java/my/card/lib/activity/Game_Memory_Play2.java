/*
 * Runs one level of a card-matching memory game as a screen built on Game_Play_Base2. Init reads
 * the launch arguments and level data, sets up the puzzle view and score widgets, and
 * ShowStartDialog shows a level summary whose button calls StartPuzzle. Callbacks from the puzzle
 * view then drive play: onReady starts an optional preview or the countdown, matches and
 * mismatches move curScore, and a bomb leads to PuzzleFail. On success, ShowCustFinishDialog picks
 * the star count and updates the best record, which is kept as a semicolon-separated string in the
 * level data. ProcSecondAnim then shows the word review list, falling star particles and a
 * counting total-score animation, all timed with delayed Handler posts. Dispose stops the counter
 * handler and releases the word list and the puzzle view.
 */
package my.card.lib.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.plattysoft.leonids.ParticleSystem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import my.card.lib.R;
import my.card.lib.common.MyTools;
import my.card.lib.common.SoundManager;
import my.card.lib.game.memory.LevelData;
import my.card.lib.game.memory.Puzzle_Memory2;
import my.card.lib.game.memory.Puzzle_MemoryCard2;
import my.card.lib.ui.AutofitTextView;
import my.card.lib.ui.CountDownAnimation;

/**
 * Memory-game screen that keeps the running score in curScore and shares it between the match
 * callbacks, the finish dialog and the total-score counter.
 */
public class Game_Memory_Play2 extends Game_Play_Base2 {

    /**
     * When true, word list rows show the bitmap from GetWordListCardImgName instead of the
     * CardName2 text.
     */
    public boolean isWordListImgText = false;   //單字清單是否為圖片文字

    /**
     * Read by MyTimer to decide whether the finish or fail dog AnimationDrawable should run; it is
     * set true once the finish or fail sequence reaches its animation step.
     */
    boolean isShowDogAnim = false;  //是否顯示小狗圖示

    //puzzle game data
    boolean isPreview;  //是否預覽
    /**
     * Puzzle view found in Init; Dispose sets it to null, which is why most handlers check it
     * before use.
     */
    public Puzzle_Memory2 objPuzzle = null;

    int an_star_count = 0;

    /**
     * Taken from the "LangPath" argument and handed to the puzzle before InitPuzzle.
     */
    String LangPath = "";

    ConstraintLayout clLvTotalScoreArea;    //每關總分顯示區塊
    ConstraintLayout clModeTotalScoreArea;  //模式總分顯示區塊
    AutofitTextView tvLvTotalScore;         //每關總分
    AutofitTextView tvModeTotalScore;       //模式總分
    LinearLayout llExScoreArea;             //附加分數顯示區塊

    boolean isRunWordListAnim = false;  //是否播放 WordList 動畫
    /**
     * Built by the WordListAdapter constructor in sorted key order; the word list click listener
     * indexes it by row position, so the two must stay in the same order.
     */
    ArrayList<Puzzle_MemoryCard2> alCards;   //單字清單資料項目
    ArrayList<Integer> alWordListShowRec;

    /**
     * Card data fetched once in StartPuzzle and reused on later starts; getView also passes it to
     * the background and flip code lookups.
     */
    public String[] aryCardsData = null;

    ImageButton ibPause_Dialog_Speech;  //啟動語音
    ImageButton ibFinish_Dialog_Replay;  //重玩按鈕

    ListView lvWordList;    //單字清單

    TextView tvScoreAnimMark;   //加減分動畫

    ImageView[] ivScoreStar;   //星星區塊
    ImageView ivCustFinish_FinishLogo;  //客製版結束小狗圖片

    //最新成績資訊
    FrameLayout flBestRecInfo;
    TextView tvBestRecInfo;

    //當前分數
    TextView tvCurRecInfo;
    Animation aCurRecInfoInit;

    //最高分圖示
    ImageView ivBestScore;

    RelativeLayout rlDialog_PuzzleFinish_cust;  //客製結束版型

    /**
     * Starts at the level's TotalCards, drops by 1 per mismatch, rises by MatchScore per match,
     * never goes below 0 and is set to 0 by a bomb.
     */
    int curScore = 0;   //記錄配對成績
    TextView tvCountDown;

    /**
     * Only reset and cleared in Dispose.
     */
    Animation[] aShowStar;  //星星顯示動畫物件
    Animation aScoreChangeAnim; //分數等變換動畫

    LevelData ldata;
    /**
     * Created on first use by the total-score counter; Dispose removes its callbacks and sets it
     * back to null.
     */
    Handler hTimer;

    ImageView ivSpeech;
    /**
     * Zero-pads numeric card names so the word list's string sort follows numeric order.
     */
    public boolean isCardNameAsNumber = false;  //卡牌名稱為數字，依數字排序
    /**
     * Sorts the word list by card index instead of card name.
     */
    public boolean isSortByCardIdx = false;     //卡牌排序為卡牌ID排序

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void Init() {
        super.Init();

        Bundle bundle = getArguments();
        // A missing "Preview" argument counts as preview mode.
        isPreview = bundle.getBoolean("Preview", true);
        LangPath = bundle.getString("LangPath", "");

        ldata = gv.objAppData.getMyLevelData(PackIdx, LevelPos);
        // A run without preview earns one point more per match, e.g. a MatchScore of 2 becomes 3;
        // preview runs keep the stored value.
        ldata.MatchScore = (isPreview ? ldata.MatchScore : ldata.MatchScore + 1);
        objPuzzle = myView.findViewById(R.id.Puzzle);
        tvCountDown = myView.findViewById(R.id.tvCountDown);
        ivSpeech = myView.findViewById(R.id.ivSpeech);
        ibPause_Dialog_Speech = myView.findViewById(R.id.ibPause_Dialog_Speech);
        llExScoreArea = myView.findViewById(R.id.llExScoreArea);
        llExScoreArea.setVisibility(View.GONE);
        clLvTotalScoreArea = myView.findViewById(R.id.clLvTotalScoreArea);
        clModeTotalScoreArea = myView.findViewById(R.id.clModeTotalScoreArea);

        //當前關卡總分與模式總分
        TooltipCompat.setTooltipText(clLvTotalScoreArea, "Lv " + ldata.ColRowInfo + " " + getString(R.string.TotalStars_Text));
        TooltipCompat.setTooltipText(clModeTotalScoreArea, getString(R.string.mode_text) + " " + (ldata.PackIdx + 1) + " " + getString(R.string.TotalStars_Text));

        //當前分數
        tvCurRecInfo = ((ConstraintLayout) myView.findViewById(R.id.clCurScoreArea)).findViewById(R.id.tvScore);
        // Hidden until onReady plays aCurRecInfoInit on it.
        tvCurRecInfo.setVisibility(View.INVISIBLE);
        aCurRecInfoInit = AnimationUtils.loadAnimation(getContext(), R.anim.memory_curscore_init);
        aCurRecInfoInit.setFillBefore(true);
        aCurRecInfoInit.setFillAfter(true);
        tvScoreAnimMark = myView.findViewById(R.id.tvScoreAnimMark);
        tvScoreAnimMark.setVisibility(View.INVISIBLE);

        //初始化當前分數
        curScore = ldata.TotalCards;
        // The score starts at the total card count, so a perfect run with no mismatches keeps that
        // figure plus the match bonuses.
        UpdateRecInfo();

        //分數變換動畫
        aScoreChangeAnim = AnimationUtils.loadAnimation(getContext(), R.anim.score_sub);
        aScoreChangeAnim.setFillBefore(true);
        // The score mark animation does not keep its end state, so the mark disappears again after
        // each play.
        aScoreChangeAnim.setFillAfter(false);

        //最新成績資訊( ? 或已有分數)
        flBestRecInfo = myView.findViewById(R.id.flBestRecInfo);
        tvBestRecInfo = myView.findViewById(R.id.tvBestRecInfo);

        ivBestScore = myView.findViewById(R.id.ivBestScore);
        TooltipCompat.setTooltipText(ivBestScore, "Lv " + ldata.ColRowInfo + " " + getString(R.string.Best_Score));

        //客製結束版型
        rlDialog_PuzzleFinish_cust = myView.findViewById(R.id.rlDialog_PuzzleFinish_cust);

        ((ImageView) myView.findViewById(R.id.ivTitleInfoBg)).setImageResource(MyTools.getResourceIdByName(getContext(), "drawable", "memory_selctor_bg_lv_" + ldata.DifficultyLv + "_item"));
        objPuzzle.LangPath = LangPath;
        objPuzzle.InitPuzzle(ldata);
        int cardBgResId = R.drawable.game_card_bg_yellow;
        // Any difficulty other than d0 to d3 keeps the yellow background, the same as d2.
        switch (ldata.DifficultyLv) {
            case "d0":
                cardBgResId = R.drawable.game_card_bg_green;
                break;
            case "d1":
                cardBgResId = R.drawable.game_card_bg_blue;
                break;
            case "d2":
                cardBgResId = R.drawable.game_card_bg_yellow;
                break;
            case "d3":
                cardBgResId = R.drawable.game_card_bg_purple;
                break;
        }
        objPuzzle.CardBgResId = cardBgResId;
        tvPuzzleInfo.setText("Lv" + "\n" + ldata.Columns + "x" + ldata.Rows);
        // Reads the slot chosen by isPreview, which must already be set above.
        float cur_score = GetBestRecInfo();

        //設定當前最高分
        if (cur_score > 0) {
            // The stored record is a float and the cast truncates it for display, e.g. 12.0 shows
            // as "12".
            tvBestRecInfo.setText("" + (int) cur_score);
            flBestRecInfo.setVisibility(View.VISIBLE);
        } else {
            // No stored record, or a record of 0, hides the best-record badge and leaves "?" in
            // it.
            flBestRecInfo.setVisibility(View.INVISIBLE);
            tvBestRecInfo.setText("?");
        }

        myCountDownProgressBar.setDrawable(R.drawable.progressbar_3);   //初始化用第三種進度樣式
    }

    /**
     * 更新記錄分數資訊
     */
    void UpdateRecInfo() {
        // Only refreshes the label; callers change curScore first through UpdateCurScore or direct
        // assignment.
        tvCurRecInfo.setText("" + getCurScore());
    }

    /**
     * 更新目前分數
     */
    void UpdateCurScore(int n_scorequ) {
        //更新至當前分數，不低於0
        curScore = Math.max(curScore + n_scorequ, 0);
    }

    public int getCurScore() {
        return curScore;
    }

    @Override
    public void CountDown_Tick(int n_tick) {
        super.CountDown_Tick(n_tick);

        // The tick is divided by 1000 to compare whole seconds with the level's score ranges.
        int secQu = n_tick / 1000;
        //依據剩餘時間更換倒數進度條樣式
        if (secQu <= ldata.aryScoreRanger[0]) {
            myCountDownProgressBar.setDrawable(R.drawable.progressbar_1);
        } else if (secQu <= ldata.aryScoreRanger[1]) {
            myCountDownProgressBar.setDrawable(R.drawable.progressbar_2);
        }
    }

    //事件程序
    @Override
    public void ProcEvent() {
        super.ProcEvent();

        // Listener through which the puzzle view reports each stage of the level; onSuccess_0 runs
        // before the star display and onSuccess after it.
        objPuzzle.setOnPuzzleListener(new Puzzle_Memory2.OnPuzzleListener() {

            @Override
            public void onSuccess_0() {
                //-------破關後顯示星星前-------
                isBlockBackPress = true;
                myCountDownProgressBar.Pause();
                mPuzzleState = PuzzleState.FINISH;
                ((View) ibPuzzlePause.getParent()).setVisibility(View.INVISIBLE);

                tvLvTotalScore = clLvTotalScoreArea.findViewById(R.id.tvScore);
                // Shows the totals as they were before this run; ProcTotalScoreAddAnim later
                // counts up from these values to the new totals.
                tvLvTotalScore.setText("" + gv.objAppData.getPackLevelTotalScore(PackIdx, LevelPos));
                tvModeTotalScore = clModeTotalScoreArea.findViewById(R.id.tvScore);
                tvModeTotalScore.setText("" + gv.objAppData.getPackTotalScore(PackIdx));

                //先顯示舊的總分，再加入本次分數
                gv.objAppData.AddCustPackLevelTotalScore(PackIdx, LevelPos, curScore);
                llExScoreArea.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess() {
                //-------到此表示星星顯示結束-----
                //顯示通關訊息
                PuzzleSuccess();
            }

            @Override
            public void onReady() {
                //判斷有無需要預覽
                if (isPreview && ldata.PreviewSec > 0) {
                    //do preview all cards
                    Proc_PreviewAllCards();
                } else {
                    PuzzleReady();
                }

                // Reveals the current score label with its intro animation once the cards are
                // ready.
                tvCurRecInfo.startAnimation(aCurRecInfoInit);
                pbLoading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onMatchFail(int count) {
                //配對失敗
                if (objPuzzle != null) {
                    // The "-1" mark is shown only when there is a point to lose, because the clamp
                    // would leave a score of 0 unchanged.
                    if (curScore >= 1) {
                        tvScoreAnimMark.setText("-1");
                        tvScoreAnimMark.startAnimation(aScoreChangeAnim);
                    }

                    // The score drops after 800 ms, so the label changes after the "-1" mark has
                    // played.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UpdateCurScore(-1);
                            UpdateRecInfo();
                        }
                    }, 800);
                }
            }

            @Override
            public void onMatchSuccess(int count) {
                //配對成功
                if (objPuzzle != null) {
                    // Adds the per-match bonus and plays its "+n" mark.
                    ProcAddScore();
                }
            }

            @Override
            public void onInitFail() {
                //初始化失敗回到選單
                Dispose();
            }

            @Override
            public void onBomb_0() {
                Log.d("PuzzleFail", "onBomb_0");
                // Timer, back press and state are frozen at once, and onBomb then zeroes the score
                // and runs PuzzleFail.
                myCountDownProgressBar.Pause();
                isBlockBackPress = true;
                mPuzzleState = PuzzleState.FAIL;
            }

            @Override
            public void onBomb() {
                Log.d("PuzzleFail", "onBomb");
                // A bomb wipes the whole run's score before the fail sequence starts.
                curScore = 0;
                UpdateRecInfo();
                //踩到炸彈失敗
                PuzzleFail();
            }

            @Override
            public void onDead() {
                Log.d("PuzzleFail", "onDead");
            }
        });

        ibPause_Dialog_Speech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (objPuzzle == null) {
                    return;
                }

                // Toggles speech on the puzzle and swaps the button icon to match.
                objPuzzle.isTurnOnSpeech = !objPuzzle.isTurnOnSpeech;
                RefreshSpeechUI();
            }
        });
    }

    void ProcAddScore() {
        // A MatchScore of 0 or less adds nothing and plays no mark.
        if (ldata.MatchScore > 0) {
            int next_score = ldata.MatchScore;

            //播放加分動畫
            tvScoreAnimMark.setText("+" + next_score);
            tvScoreAnimMark.startAnimation(aScoreChangeAnim);

            // Unlike a mismatch, the score changes at once and only the label update waits 800 ms,
            // so curScore is already correct if the level ends in that gap.
            UpdateCurScore(next_score);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UpdateRecInfo();
                }
            }, 800);
        }
    }

    /**
     * Start and end values for the counting animation, shared with the Runnable that steps them.
     */
    int LvFromScore, LvToScore, ModeFromScore, ModeToScore;

    void ProcTotalScoreAddAnim() {
        // Returns early when the screen is no longer attached, since this can run from a delayed
        // post.
        if (getContext() == null) {
            return;
        }

        //總分數動畫
        LvToScore = gv.objAppData.getPackLevelTotalScore(PackIdx, LevelPos);
        // The stored totals already include this run, so subtracting curScore gives the value
        // shown before it, e.g. a level total of 40 with a score of 8 counts from 32 to 40.
        LvFromScore = LvToScore - getCurScore();
        ModeToScore = gv.objAppData.getPackTotalScore(PackIdx);
        ModeFromScore = ModeToScore - getCurScore();

        //分數沒有變動則不跑動畫
        int cnt = LvToScore - LvFromScore;

        if (cnt < 1) {
            //直接顯示最後總分
            tvLvTotalScore.setText("" + LvToScore);
            tvModeTotalScore.setText("" + ModeToScore);
            return;
        }

        //有變動才跑動畫
        if (hTimer == null) {
            hTimer = new Handler();
        }

        // Spreads the count over about 2 seconds, e.g. 8 points give 250 ms per step; integer
        // division gives 0 ms steps once the count passes 2000.
        final long myTimer_millisecond = 2000 / cnt;

        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_GETCOINS);

        //播放加分動畫
        if (curScore > 0) {
            Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.memory_score_add);
            tvScoreAnimMark.setText("+" + curScore);
            tvScoreAnimMark.startAnimation(a);
        }

        hTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both totals step together; the level total decides when to stop, and the mode
                // total ends equal to its target because both started curScore below it.
                LvFromScore++;
                ModeFromScore++;
                if (LvFromScore <= LvToScore) {
                    tvLvTotalScore.setText("" + LvFromScore);
                    tvModeTotalScore.setText("" + ModeFromScore);
                    hTimer.postDelayed(this, myTimer_millisecond);
                }
            }
        }, myTimer_millisecond);
    }

    @Override
    public void PuzzleReady() {
        super.PuzzleReady();

        // Only Time mode runs the countdown, over LimitSec seconds with a tick each second; other
        // modes have no time limit here.
        if (ldata.gameMode == LevelData.GameMode.Time) {
            //代表是倒數的模式
            myCountDownProgressBar.Start(ldata.LimitSec * 1000, 1000);
        }
    }

    @Override
    public void StartPuzzle() {
        System.gc();
        // Counted on every start, replays included.
        gv.objAppData.AddMemoryCount();
        super.StartPuzzle();

        // Refreshes the level label, which a restart may reuse.
        tvPuzzleInfo.setText("Lv" + "\n" + ldata.Columns + "x" + ldata.Rows);
        if (aryCardsData == null) {
            aryCardsData = gv.objAppData.GetDataArray();
        }

        // Card names are shown on the cards only in preview runs, passed as a 1 or 0 flag.
        int isShowCardName = isPreview ? 1 : 0;

        if (objPuzzle != null) {
            // Starting the puzzle leads to the onReady callback once the cards are laid out.
            objPuzzle.Start(aryCardsData, isShowCardName, true);
        }
    }

    String getScoreInfo() {
        // The record is printed as a float, e.g. "Best Record : 12.0", and a missing or zero
        // record prints "?".
        float cur_score = GetBestRecInfo();
        if (cur_score > 0) {
            return "Best Record : " + cur_score;
        } else {
            return "Best Record : ?";
        }
    }

    void Proc_PreviewAllCards() {
        //開始倒數動畫
        CountDownAnimation countDown = new CountDownAnimation(tvCountDown, ldata.PreviewSec, 1);
        countDown.start();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //開始遊戲
                if (!isDispose) {
                    // Cards are turned face down before PuzzleReady starts the countdown.
                    objPuzzle.CardsAllClose(0, false);
                    PuzzleReady();
                }
            }
        }, (ldata.PreviewSec) * 1000);
    }

    /**
     * 顯示客製結果Dialog
     */
    void ShowCustFinishDialog() {
        // Returns early when detached, since the dialog text and layout need a context.
        if (getContext() == null) {
            return;
        }

        ShowDialog(rlDialog_PuzzleFinish_cust, R.anim.puzzle_next_dialog_in);

        //紀錄名稱
        TextView tvCustRecord = rlDialog_PuzzleFinish_cust.findViewById(R.id.tvCustRecord);

        //按鈕
        ImageButton ibBack = rlDialog_PuzzleFinish_cust.findViewById(R.id.ibCustFinish_Dialog_Back);
        ImageButton ibReplay = rlDialog_PuzzleFinish_cust.findViewById(R.id.ibCustFinish_Dialog_Replay);
        ImageButton ibNext = rlDialog_PuzzleFinish_cust.findViewById(R.id.ibCustFinish_Dialog_Next);

        ImageView ivNewRecIcon = rlDialog_PuzzleFinish_cust.findViewById(R.id.ivNewRecIcon);

        //小狗動畫
        ivCustFinish_FinishLogo = rlDialog_PuzzleFinish_cust.findViewById(R.id.ivCustFinish_FinishLogo);

        //下一關資訊
        TextView tvNextLvInfo = rlDialog_PuzzleFinish_cust.findViewById(R.id.tvNextLvInfo);

        //增加點擊蒙板動畫
        MyTools.addClickEffectToImageView(ibBack);
        MyTools.addClickEffectToImageView(ibReplay);
        MyTools.addClickEffectToImageView(ibNext);

        //判斷是否有下一關
        if (LevelPos + 1 < gv.objAppData.getPackTotalLevels(PackIdx)) {
            ibNext.setVisibility(View.VISIBLE);

            //顯示下一關的欄列資訊
            String strLvInfo = gv.objAppData.getPackLevelDataArray(PackIdx)[LevelPos + 1].split("\\|")[LevelData.xml_ColumnsRows];
            tvNextLvInfo.setText(strLvInfo);
        } else {
            ibNext.setVisibility(View.INVISIBLE);
            tvNextLvInfo.setVisibility(View.INVISIBLE);
        }

        //按鈕事件
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the base screen blocks the UI.
                if (isBlockUI) {
                    return;
                }

                // Disabled at once so a second tap cannot close the dialog twice; the 100 ms delay
                // lets the closing animation begin before leaving.
                v.setEnabled(false);
                CloseDialog(rlDialog_PuzzleFinish_cust, R.anim.puzzle_next_dialog_out);

                //進入點擊特效後回到關卡選單
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Dispose();
                    }
                }, 100);
            }
        });

        //重新開始
        ibReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBlockUI) {
                    return;
                }

                v.setEnabled(false);
                CloseDialog(rlDialog_PuzzleFinish_cust, R.anim.puzzle_next_dialog_out);
                //進入點擊特效後啟動重新開始
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Replay restarts the level, and StartPuzzle then reuses the cached card
                        // data.
                        Replay();
                    }
                }, 100);
            }
        });

        //下一關
        ibNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBlockUI) {
                    return;
                }

                v.setEnabled(false);
                CloseDialog(rlDialog_PuzzleFinish_cust, R.anim.puzzle_next_dialog_out);

                //進入點擊特效後啟動下一關
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Moves on to the following level in the pack.
                        GotoNextLevel();
                    }
                }, 100);
            }
        });

        //紀錄資訊
        float cur_score = GetBestRecInfo();
        float myScore = getCurScore();
        int total_match = (ldata.TotalCards - ldata.BombMatchs * ldata.Matchs) / ldata.Matchs;

        // With no stored record, a positive score becomes the record, and stars are 3 at or above
        // the three-star minimum, 1 for a score of 0, otherwise 2.
        if (cur_score <= 0) {
            tvCustRecord.setVisibility(View.INVISIBLE);

            if (myScore > 0) {
                //有簡單通關就有成績
                SetBestRecInfo(myScore);

                flBestRecInfo.setVisibility(View.VISIBLE);
                tvBestRecInfo.setText("" + (int) myScore);
                tvBestRecInfo.startAnimation(aCurRecInfoInit);
            }

            objPuzzle.Stars = (myScore >= getStars3_MinScore()) ? 3 : (myScore == 0) ? 1 : 2;
        } else if (myScore > cur_score) {
            ibReplay.setVisibility(View.INVISIBLE);
            tvCustRecord.setVisibility(View.VISIBLE);
            tvCustRecord.setText(getContext().getString(R.string.NewRecord_Text));
            tvBestRecInfo.startAnimation(aCurRecInfoInit);
            SetBestRecInfo(myScore);
            tvBestRecInfo.setText("" + (int) myScore);
            objPuzzle.Stars = 3;
        } else if (myScore == cur_score) {
            tvCustRecord.setVisibility(View.INVISIBLE);
            objPuzzle.Stars = (myScore >= getStars3_MinScore() ? 3 : 2);
        } else {
            tvCustRecord.setVisibility(View.INVISIBLE);
            objPuzzle.Stars = (myScore >= getStars3_MinScore()/ 2 ? 2 : 1);
        }

        // Used only if the star count is outside 1 to 3.
        int resId = R.drawable.dog_star_2;  //預設兩顆星星

        switch (objPuzzle.Stars) {
            case 1:
                resId = R.drawable.dog_good1_anim;
                break;
            case 2:
                resId = R.drawable.dog_good2_anim;
                break;
            case 3:
                resId = R.drawable.dog_good3_anim;
                break;

        }

        ivCustFinish_FinishLogo.setImageResource(resId);
        // The new-record icon is always hidden; tvCustRecord carries the new-record text instead.
        ivNewRecIcon.setVisibility(View.INVISIBLE);
    }

    float getStars3_MinScore() {
        //三星最低分：可配對組數*2，再依總卡數乘上比例
        float fRet = (((ldata.TotalCards - ldata.BombMatchs * ldata.Matchs) / ldata.Matchs) * 2);
        // Card counts not listed keep the full value, as 4 and 6 do.
        switch (ldata.getTotalCards()) {
            case 4:
            case 6:
                fRet *= 1f;
                break;
            case 10:
                fRet *= 0.9f;
                break;
            case 12:
                fRet *= 0.9f;
                break;
            case 15:
            case 16:
                fRet *= 0.9f;
                break;
            case 20:
            case 21:
                fRet *= 0.85f;
                break;
            case 18:
            case 24:
            case 28:
            case 30:
                fRet *= 0.85f;
                break;
            case 32:
            case 36:
            case 40:
                fRet *= 0.8f;
                break;
        }

        return fRet;
    }

    void SetBestRecInfo(float cur_score) {
        // The record string holds one float per BestRecType, separated by ';', preview slot first.
        String[] strInfo = ldata.getCustBestRec().split("\\;");
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size and could
        // not be padded.
        List alInfo = new ArrayList<>(Arrays.asList(strInfo));

        //alInfo至少要有 BestRecType 的項目數( preview,not_preview
        if (alInfo.size() < BestRecType.values().length) {
            for (int i = alInfo.size(); i < BestRecType.values().length; i++) {
                alInfo.add("0");
            }
        }

        //指派最新分數
        alInfo.set(GetBestRecPos(), "" + cur_score);

        ldata.setCustBestRec(String.join(";", alInfo));

    }

    float GetBestRecInfo() {
        int customBestRecPos = GetBestRecPos();

        String[] strInfo = ldata.getCustBestRec().split("\\;");

        // A fixed-size view is enough here because the list is only read.
        List alInfo = Arrays.asList(strInfo);

        //有該位置的紀錄才回傳
        if (customBestRecPos < alInfo.size()) {
            return MyTools.TryParseFloat((String) alInfo.get(customBestRecPos), 0F);
        }

        return 0F;
    }

    int GetBestRecPos() {
        // Preview runs use slot 0 and non-preview runs slot 1; the slots are enum ordinals, so
        // reordering the enum would swap the stored records.
        return (isPreview ? BestRecType.preview_best_rec.ordinal() : BestRecType.not_preview_best_rec.ordinal());
    }

    /**
     * Each constant names one slot in the stored record string; the constant count sets how many
     * slots are padded.
     */
    enum BestRecType {
        preview_best_rec, not_preview_best_rec;
    }

    @Override
    public void Dispose() {
        // Pending counter steps are removed before the handler is dropped, so the counting
        // Runnable cannot post again through it.
        if (hTimer != null) {
            hTimer.removeCallbacksAndMessages(null);
        }
        hTimer = null;

        if (myView != null) {
            // Hides the word review panel so it does not stay on screen after leaving.
            RelativeLayout rlWordListDlgRoot = myView.findViewById(R.id.rlWordListDlgRoot);

            //關閉單字顯示
            if (rlWordListDlgRoot != null) {
                rlWordListDlgRoot.setVisibility(View.INVISIBLE);
            }
        }

        //選單關閉星星動畫
        if (aShowStar != null) {
            for (int i = 0; i < aShowStar.length; i++) {
                if (aShowStar[i] != null) {
                    aShowStar[i].reset();
                    aShowStar[i] = null;
                }
            }
        }

        //釋放單字清單
        if (lvWordList != null) {
            // Detaching the adapter lets the list drop its rows and bitmaps.
            lvWordList.setAdapter(null);
            lvWordList = null;
        }

        //釋放拼圖物件記憶體
        if (objPuzzle != null) {
            // The puzzle releases its own resources; the field is cleared so later callbacks see
            // null and return.
            objPuzzle.Dispose();
            objPuzzle = null;
        }

        //呼叫父類別方法
        super.Dispose();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dispose sets objPuzzle to null, so this releases the puzzle only when Dispose was not
        // called first.
        if (objPuzzle != null) {
            objPuzzle.Dispose();
        }
    }

    /**
     * 完成拼圖處理事件
     * 此方法用以運作星星動畫與顯示字彙表
     */
    public void PuzzleSuccess() {

        // Sets the inherited ad and dialog delay fields for a successful finish before the finish
        // dialog is shown.
        FullAd_Show_DelayTime = 2500;
        FullAd_Show_DelayBlockTime = 3500;
        ShowExpandDialog_DelayTime = 2000;
        ShowExpandDialog_DelayBlockTime = 3000;

        //-----------------------進行顯示遊戲結束對話方塊動作---------------------
        ShowCustFinishDialog();

        //動畫
        ProcSecondAnim();
    }

    void ProcSecondAnim() {
        if (objPuzzle == null) {
            return;
        }

        //顯示單字回顧
        ShowWordsDialog();

        //依據星數播放音效
        switch (objPuzzle.Stars) {
            case 3:
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_YA);
                break;
            case 2:
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_WIN_2);
                break;
            case 1:
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_WIN_1);
                break;
        }

        // Six seconds serves both as the particle lifetime and as the time back press stays
        // blocked.
        final long dt = 6000;
        PlaySuccessAnimation(dt, objPuzzle.Stars);
        // Lets MyTimer start the finish dog animation.
        isShowDogAnim = true;
        StartMyTimer(1000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isBlockBackPress = false;
            }
        }, dt);

        // The counting totals start one second after the finish dialog appears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //總分數動畫
                ProcTotalScoreAddAnim();
            }
        }, 1000);
    }

    /**
     * 播放成功動畫
     *
     * @param dt    : 動畫粒子存活時間
     * @param stars : 對應顯示之星星
     */
    public void PlaySuccessAnimation(long dt, int stars) {
        //加入掉落動畫

        int icon_res1 = R.drawable.star_s4;
        // One star, or any count other than 2 or 3, uses star_s4 for both emitters.
        int icon_res2 = R.drawable.star_s4;

        switch (stars) {
            case 2:
                icon_res1 = R.drawable.star_s3;
                icon_res2 = R.drawable.star_s4;
                break;
            case 3:
                icon_res1 = R.drawable.star_s3;
                icon_res2 = R.drawable.star_s5;
                break;
        }

        // Up to 120 particles, each living dt ms, are emitted at 15 per second for 2 seconds from
        // the top-right anchor, aimed between 90 and 180 degrees, down and to the left.
        ParticleSystem ps = new ParticleSystem(getActivity(), 120, icon_res1, dt);
        // A small acceleration at 90 degrees pulls the particles downward while they spin and
        // fade.
        ps.setSpeedModuleAndAngleRange(0.3f, 1f, 180, 90)
                .setScaleRange(0.7f, 1.3f)
                .setRotationSpeed(200)
                .setAcceleration(0.0001f, 90)
                .setFadeOut(200, new AccelerateInterpolator())
                .emit(myView.findViewById(R.id.emiter_top_right), 15, 2000);

        ParticleSystem ps2 = new ParticleSystem(getActivity(), 120, icon_res2, dt);
        // The second system mirrors the first from the top-left anchor, aimed between 0 and 90
        // degrees, down and to the right.
        ps2.setSpeedModuleAndAngleRange(0.3f, 1f, 0, 90)
                .setScaleRange(0.7f, 1.3f)
                .setRotationSpeed(200)
                .setAcceleration(0.0001f, 90)
                .setFadeOut(200, new AccelerateInterpolator())
                .emit(myView.findViewById(R.id.emiter_top_left), 15, 2000);
    }

    @Override
    public boolean ShowPauseDialog(boolean playAudio) {
        // The speech icon is refreshed before the dialog opens so it shows the puzzle's current
        // speech state.
        RefreshSpeechUI();
        return super.ShowPauseDialog(playAudio);
    }

    void RefreshSpeechUI() {
        if (objPuzzle == null) {
            return;
        }

        //依據語音狀態更換圖片
        if (objPuzzle.isTurnOnSpeech) {
            // Speech on shows speech, speech off shows speech_off.
            ibPause_Dialog_Speech.setImageResource(R.drawable.speech);
        } else {
            ibPause_Dialog_Speech.setImageResource(R.drawable.speech_off);
        }
    }

    /**
     * 顯示單字練習區塊
     */
    void ShowWordsDialog() {
        // The panel is part of the screen layout, so this needs myView to be set.
        RelativeLayout rlWordListDlgRoot = myView.findViewById(R.id.rlWordListDlgRoot);

        //顯示主要區塊
        rlWordListDlgRoot.setVisibility(View.VISIBLE);

        lvWordList = rlWordListDlgRoot.findViewById(R.id.lvWordList);

        //設定單字清單
        lvWordList.setAdapter(new WordListAdapter());

        // Set before the refresh so the first pass of getView slides each row in.
        isRunWordListAnim = true;
        ((WordListAdapter) lvWordList.getAdapter()).notifyDataSetChanged();    //通知頁面更新

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //一秒後停止清單項目動畫
                isRunWordListAnim = false;
            }
        }, 1000);

        lvWordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //重播該單字語音
                objPuzzle.PlayCardSound(alCards.get(position).SoundId);
            }
        });
    }

    /**
     * 單字清單配接器
     */
    public class WordListAdapter extends BaseAdapter {
        /**
         * Keyed by the sort string, so rows come out in ascending key order and only the first
         * card for each key is kept, which drops the matching partner cards.
         */
        TreeMap<String, Puzzle_MemoryCard2> hCards = new TreeMap<String, Puzzle_MemoryCard2>();

        public WordListAdapter() {

            // Reset for each new adapter.
            alWordListShowRec = new ArrayList<Integer>();

            for (int row = 0; row < objPuzzle.objCards.length; row++) {
                for (int col = 0; col < objPuzzle.objCards[row].length; col++) {
                    Puzzle_MemoryCard2 obj = objPuzzle.objCards[row][col];

                    //確保顯示的卡牌為可記憶之卡牌
                    if ((obj.CardType == Puzzle_MemoryCard2.Card_Type.Normal ||
                            obj.CardType == Puzzle_MemoryCard2.Card_Type.Normal1 ||
                            obj.CardType == Puzzle_MemoryCard2.Card_Type.Normal2 ||
                            obj.CardType == Puzzle_MemoryCard2.Card_Type.Speech1) &&
                            obj.CardType != Puzzle_MemoryCard2.Card_Type.Bomb &&       //不加入炸彈卡
                            obj.CardState != Puzzle_MemoryCard2.Card_State.Empty) {    //不加入空卡

                        //依設定決定排序鍵
                        String cardName = obj.CardName;

                        if (isSortByCardIdx) {
                            // The index is zero-padded to five digits so string order follows
                            // number order, e.g. index 42 becomes "00042".
                            cardName = String.format("%05d", obj.CardIdx);
                        }

                        if (isCardNameAsNumber) {
                            // The name is left-padded with zeros to a width of 5 so that numeric
                            // names sort by value. For example, "7" becomes "00007"; a name of 5 or
                            // more characters is kept as it is. This comes after the index key and
                            // replaces it when both flags are set.
                            cardName = obj.CardName.length() >= 5 ? obj.CardName : String.format("%0" + (5 - obj.CardName.length()) + "d%s", 0, obj.CardName);
                        }

                        // The first card found in row-major order wins a key, so later cards with
                        // the same name are skipped.
                        if (!hCards.containsKey(cardName)) {
                            hCards.put(cardName, obj);
                        }
                    }
                }
            }

            //將排序後的卡牌轉為清單，以順序存取單字資料
            alCards = new ArrayList<Puzzle_MemoryCard2>(hCards.values());
        }

        @Override
        public int getCount() {
            // One row per unique key collected in the constructor.
            return alCards.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the card; the click listener reads alCards directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getContext() == null) {
                // Without a context no row can be inflated, so nothing is returned.
                return null;
            }

            if (convertView == null) {
                // A recycled row is reused, so every view below is set again on each call.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_word_list2, parent, false);
            }

            View currentFocus = ((Activity) getContext()).getCurrentFocus();
            if (currentFocus != null) {
                currentFocus.clearFocus();
            }

            Puzzle_MemoryCard2 card = alCards.get(position);
            String strCardName = card.CardName;
            String strCardName2 = card.CardName2;

            ImageView ivCardName = convertView.findViewById(R.id.ivCardName);

            //-----依據是否使用圖片文字來執行-----
            AutofitTextView tvCardName = convertView.findViewById(R.id.tvCardName);   //文字欄位

            // Shows either the name image or the auto-fitted CardName2 text, hiding the other
            // view.
            if (isWordListImgText) {
                tvCardName.setVisibility(View.GONE);
                ivCardName.setVisibility(View.VISIBLE);

                ivCardName.setImageBitmap(GetWordListCardImgName(card.CardName));
            } else//<== 使用文字欄位
            {
                ivCardName.setVisibility(View.GONE);
                tvCardName.setVisibility(View.VISIBLE);

                tvCardName.setText(strCardName2);
                tvCardName.setSizeToFit();
            }

            //----取得圖片元件，按照顯示設定，決定是否以文字取代圖片-----
            ImageView ivCardPic = convertView.findViewById(R.id.ivCardPic);
            // When the puzzle shows ids instead of images, the picture is hidden and CardName2 or
            // CardName is shown in its place.
            if (objPuzzle.isIdReplaceImg) {
                ivCardPic.setVisibility(View.GONE);

                //使用文字卡號代替圖片
                AutofitTextView tvCardId = convertView.findViewById(R.id.tvCardId);
                tvCardId.setText((objPuzzle.isShowCardName2 ? strCardName2 : strCardName));
                tvCardId.setSizeToFit();
                tvCardId.setVisibility(View.VISIBLE);
            } else {
                //初始化變數
                Bitmap resize_img = null;
                Bitmap cardImg = null;

                //沒有指定圖片檔案時使用卡牌名稱取得圖片
                if (card.CardImgPathFile.isEmpty()) {
                    cardImg = gv.objAppData.getCardBitmap(strCardName);
                } else {
                    try {
                        cardImg = MyTools.getBitmapFromAsset(getContext(), card.CardImgPathFile);
                    } catch (IOException e) {
                    }
                }

                if (cardImg != null) {
                    // Shrinks the image to a quarter of the resource resize factor and recycles
                    // the full-size bitmap, which is not shown.
                    resize_img = MyTools.resizeBitmap(cardImg, getContext().getResources().getFloat(R.dimen.PuzzleImage_Resize_Factor) * 0.25f);
                    cardImg.recycle();

                    Log.d("WordListAdapter", "getView(" + card.CardIdx + ")");

                    //判斷是否需要圓角
                    if (gv.objAppData.getCardBgCode(aryCardsData, card.CardIdx).equalsIgnoreCase("Y")) {
                        Bitmap fix_bitmap = MyTools.RoundCornerImage(resize_img, 16);

                        //清除使用的圖片
                        resize_img.recycle();

                        ivCardPic.setImageBitmap(fix_bitmap);
                    } else {
                        ivCardPic.setImageBitmap(resize_img);
                    }

                    //依設定水平翻轉圖片
                    ivCardPic.setScaleX((gv.objAppData.getCardFlipCode(aryCardsData, card.CardIdx).equalsIgnoreCase("Y")) ? -1.0f : 1.0f);
                }
            }

            //-----------顯示單字練習清單動畫--------------
            if (isRunWordListAnim) {
                //動畫設定
                Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right3);
                // Rows start 150 ms apart, e.g. row 0 at 150 ms and row 3 at 600 ms, for a
                // cascading slide-in.
                a.setStartOffset((position + 1) * 150);
                convertView.startAnimation(a);
            }

            return convertView;
        }
    }

    /**
     * Returns null in this class; getView passes the result straight to the image view when
     * isWordListImgText is set.
     */
    public Bitmap GetWordListCardImgName(String CardName) {
        //回傳圖片
        return null;
    }

    @Override
    public void PuzzleFail() {
        super.PuzzleFail();
        if (objPuzzle != null) {
            // The puzzle and timer stop at once and the fail buttons are hidden until the sequence
            // ends.
            objPuzzle.Pause();
        }
        isBlockBackPress = true;
        myCountDownProgressBar.Pause();
        ibFail_Dialog_Back.setVisibility(View.INVISIBLE);
        ibFail_Dialog_Replay.setVisibility(View.INVISIBLE);

        // After 350 ms the board is dimmed to half opacity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //調暗
                objPuzzle.setAlpha(0.5f);
            }
        }, 350);

        //延遲動畫後再顯示Dialog
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 550 ms the failure is marked, every card is turned up, and the fail dialog
                // and sound play.
                if (objPuzzle != null) {
                    objPuzzle.setPuzzleFail();

                    objPuzzle.CardsAllOpen(false);
                    //顯示失敗的Dialog
                    ShowFailDialog();
                    gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_FAIL);

                    isBlockBackPress = false;

                    //延遲後顯示按鈕與小狗動畫
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //顯示選單按鈕
                            ibFail_Dialog_Back.setVisibility(View.VISIBLE);
                            ibFail_Dialog_Replay.setVisibility(View.VISIBLE);
                            isBlockBackPress = false;

                            //更換為動畫
                            isShowDogAnim = true;

                            StartMyTimer(1000);
                        }
                    }, 2000);
                }
            }
        }, 550);
    }

    @Override
    public void CountDown_Finish() {
        Log.d("PuzzleFail", "CountDown_Finish");

        // The puzzle is paused before the base class handles the timeout.
        if (objPuzzle != null) {
            objPuzzle.Pause();
        }
        super.CountDown_Finish();
    }

    @Override
    public void TitleBar_PauseClick() {
        if (objPuzzle == null) {
            return;
        }

        super.TitleBar_PauseClick();

        // After the base call the puzzle follows mPuzzleState, pausing on PAUSE and resuming on
        // START.
        if (mPuzzleState == PuzzleState.PAUSE) {
            objPuzzle.Pause();
        } else if (mPuzzleState == PuzzleState.START) {
            objPuzzle.Conutine();
        }
    }

    /**
     * 顯示遊戲準備Dialog
     */
    @Override
    public void ShowStartDialog() {

        // A dialog needs a live activity window, so nothing is shown while detached or finishing.
        if (getActivity() == null || getContext() == null) {
            return;
        }

        if (getActivity().isFinishing()) {
            return;
        }

        //遊戲開始音效
        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_DIALOG_ENTER);

        //開始遊戲資訊
        final Dialog mDialog = new Dialog(getContext(), R.style.NoTitleDialog);

        mDialog.setContentView(R.layout.memory_dlg_start);
        // Leaves the game screen undimmed behind the dialog, and only the play button can close
        // it.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);          // 取消背景變暗
        mDialog.setCancelable(false);

        final FrameLayout flDialog = mDialog.findViewById(R.id.flDialog);
        final LinearLayout llDialogFg = mDialog.findViewById(R.id.llDialog_fg);
        final LinearLayout llDialogBg = mDialog.findViewById(R.id.llDialog_bg);
        final LinearLayout llStartDialogLimitSec = mDialog.findViewById(R.id.llStartDialogLimitSec);
        ImageView ivStartPreview = mDialog.findViewById(R.id.ivStart_Dialog_preview);

        final Button btnPuzzlePlay = mDialog.findViewById(R.id.btnPuzzlePlay);

        //關卡資訊
        TextView tvLevelInfo2 = mDialog.findViewById(R.id.tvLevelInfo2);
        TextView tvModeInfo = mDialog.findViewById(R.id.tvModeInfo);
        TextView tvPreviewSecs = mDialog.findViewById(R.id.tvPreviewSecs);

        TextView tvPackSplite2 = mDialog.findViewById(R.id.tvPackSplite2);
        TextView tvPackInfo = mDialog.findViewById(R.id.tvPackInfo);

        //背包圖示
        ImageView ivPackIcon1 = mDialog.findViewById(R.id.ivPackIcon1);
        ImageView ivPackIcon2 = mDialog.findViewById(R.id.ivPackIcon2);
        ImageView ivPackIcon3 = mDialog.findViewById(R.id.ivPackIcon3);
        ImageView ivPackIcon4 = mDialog.findViewById(R.id.ivPackIcon4);

        //是否為掉落動畫
        ImageView ivFall1 = mDialog.findViewById(R.id.ivFall1);
        ImageView ivFall2 = mDialog.findViewById(R.id.ivFall2);
        ImageView ivFall3 = mDialog.findViewById(R.id.ivFall3);

        //隱藏 btnPuzzlePlay
        btnPuzzlePlay.setVisibility(View.INVISIBLE);
        MyTools.addClickEffectToView(btnPuzzlePlay);

        //背景依據關卡難度取出
        llDialogBg.setBackgroundResource(MyTools.getResourceIdByName(getContext(), "drawable", "dlg_style_memory_start_" + ldata.DifficultyLv));

        // The time limit row is shown only in Time mode.
        if (ldata.gameMode == LevelData.GameMode.Time) {
            llStartDialogLimitSec.setVisibility(View.VISIBLE);
            TextView tvLimitSecs = mDialog.findViewById(R.id.tvLimitSecs);

            tvLimitSecs.setText("" + ldata.LimitSec);
        } else {
            llStartDialogLimitSec.setVisibility(View.GONE);
        }

        String strLvInfo = "Lv " + ldata.ColRowInfo;

        //顯示關卡資訊
        tvLevelInfo2.setText(strLvInfo);

        //顯示模式資訊
        tvModeInfo.setText(tvModeInfo.getText() + " " + (ldata.PackIdx + 1) + " ");

        //顯示最大分數
        ((TextView) mDialog.findViewById(R.id.tvMaxScore)).setText("" + ldata.TotalCards);
        ((TextView) mDialog.findViewById(R.id.tvMaxText)).setVisibility(View.GONE);

        //顯示配對分數
        ((TextView) mDialog.findViewById(R.id.tvMatchScore)).setText("+" + ldata.MatchScore);

        ivFall1.setVisibility(View.GONE);
        ivFall2.setVisibility(View.GONE);
        ivFall3.setVisibility(View.GONE);

        //依據是否預覽切換顯示預覽圖
        if (isPreview) {
            ivStartPreview.setImageResource(R.drawable.preview);
            tvPreviewSecs.setText("" + ldata.PreviewSec);
        } else {
            ivStartPreview.setImageResource(R.drawable.preview_no);
            tvPreviewSecs.setText("0");
        }

        //顯示卡牌類型的背包圖示
        ivPackIcon1.setImageResource(gv.objAppData.getPackIconResId(ldata.aryCardType[0]));
        ivPackIcon2.setImageResource(gv.objAppData.getPackIconResId(ldata.aryCardType[1]));

        //以兩類型基礎，當第三個存在時顯示
        if (ldata.aryCardType.length > 2) {
            tvPackSplite2.setVisibility(View.VISIBLE);
            ivPackIcon3.setVisibility(View.VISIBLE);
            ivPackIcon3.setImageResource(gv.objAppData.getPackIconResId(ldata.aryCardType[2]));
        } else {
            tvPackSplite2.setVisibility(View.GONE);
            ivPackIcon3.setVisibility(View.GONE);
        }

        //翻轉掉落
        if (ldata.isFallDown) {
            ivFall1.setVisibility(View.VISIBLE);
            ivFall2.setVisibility(View.VISIBLE);
            // The third fall marker is shown only beside a visible third icon.
            if (ivPackIcon3.getVisibility() == View.VISIBLE) {
                ivFall3.setVisibility(View.VISIBLE);
            }
        }

        //顯示關卡資訊
        ((TextView) mDialog.findViewById(R.id.tvLevelInfo)).setText(strLvInfo);

        //顯示炸彈資訊( 次數 * 配對數
        ((TextView) mDialog.findViewById(R.id.tvBombCount)).setText("" + (ldata.BombMatchs * ldata.Matchs));

        btnPuzzlePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled on the first tap so the puzzle cannot be started twice.
                btnPuzzlePlay.setEnabled(false);
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_DIALOG_ENTER);
                mDialog.cancel();
                //開始遊戲
                pbLoading.setVisibility(View.VISIBLE);
                StartPuzzle();
            }
        });

        btnPuzzlePlay.setVisibility(View.VISIBLE);
        llDialogFg.setVisibility(View.GONE);

        mDialog.show();

        // Under auto-test the play button is pressed by itself after 1.5 s.
        if (AutoTestFlag) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    btnPuzzlePlay.performClick();
                }
            }, 1500);
        }
    }

    @Override
    public void MyTimer() {

        try {
            // In FINISH the dog image from the finish dialog is animated; in FAIL the fail logo is
            // looked up on each call.
            if (mPuzzleState == PuzzleState.FINISH) {
                if (ivCustFinish_FinishLogo == null) {
                    return;
                }
                // Any exception in this method, including a failed cast when the image is not an
                // AnimationDrawable, is caught and ignored.
                AnimationDrawable mShowMyHPAnim = (AnimationDrawable) (ivCustFinish_FinishLogo.getDrawable());
                if (mShowMyHPAnim == null) {
                    return;
                }

                // The animation stops when the screen is not active or the flag is off, and starts
                // only when the flag is on, the screen is active and it is not already running.
                if (isShowDogAnim && !isActive && mShowMyHPAnim.isRunning()) {
                    //不在前景就關閉動畫
                    mShowMyHPAnim.stop();
                } else if (!isShowDogAnim && mShowMyHPAnim.isRunning()) {
                    mShowMyHPAnim.stop();
                } else if (isShowDogAnim && isActive && !mShowMyHPAnim.isRunning()) {
                    //需要執行動畫且尚未播放時才播放動畫
                    mShowMyHPAnim.start();
                }
            } else if (mPuzzleState == PuzzleState.FAIL) {
                // Looked up from the screen layout, since this view is not kept in a field.
                ImageView ivFail_FailLogo = myView.findViewById(R.id.ivFail_FailLogo);

                if (ivFail_FailLogo == null) {
                    return;
                }

                AnimationDrawable mShowMyHPAnim = (AnimationDrawable) (ivFail_FailLogo.getDrawable());

                if (mShowMyHPAnim == null) {
                    return;
                }
                if (isShowDogAnim && !isActive && mShowMyHPAnim.isRunning()) {
                    mShowMyHPAnim.stop();
                } else if (!isShowDogAnim && mShowMyHPAnim.isRunning()) {
                    mShowMyHPAnim.stop();
                }

                //需要執行動畫且尚未播放時才播放動畫
                if (isShowDogAnim && isActive && !mShowMyHPAnim.isRunning()) {
                    mShowMyHPAnim.start();
                }

            }
        } catch (Exception err) {

        }
    }
}
