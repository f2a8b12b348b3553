/*
 * Base fragment for one timed memory-puzzle level. It inflates the play layout, reads the pack and
 * level position from its arguments, and wires the pause and fail dialogs and the countdown bar to
 * handlers. mPuzzleState moves from INIT through START and PAUSE to FAIL and decides what the
 * pause button, onPause and the back key do. Next level, restart and teardown are passed to the
 * host through onMemoryPlayEventListener. Awarded points are counted into the score display one
 * step at a time by a Handler loop.
 */
package my.card.lib.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Date;

import my.card.lib.R;
import my.card.lib.app.AppData;
import my.card.lib.app.GlobalVariable;
import my.card.lib.common.MyFragment;
import my.card.lib.common.MyTools;
import my.card.lib.common.SoundManager;
import my.card.lib.dialog.SelectBonus;
import my.card.lib.game.memory.LevelDataBase;
import my.card.lib.ui.Game_CountDownProgressBar;
import my.card.lib.ui.Game_ScoreInfo;


public class Game_Play_Base2 extends MyFragment {

    public GlobalVariable gv;

    //region Field
    public interface onMemoryPlayEventListener {

        void NextLevel();
        void Restart();
        void Dispose();

    }
    onMemoryPlayEventListener elMemoryPlay;
    public void SetMemoryPlayEventListener(onMemoryPlayEventListener el)
    {
        elMemoryPlay= el;
    }



    public View myView;


    public ConstraintLayout clTitleBar;
    public TextView tvPuzzleInfo;
    public ImageButton ibPuzzlePause;
    public ProgressBar pbLoading;
    public Game_CountDownProgressBar myCountDownProgressBar;
    public Game_ScoreInfo myScoreInfo;

    public FrameLayout flPuzzle;
    public LinearLayout llDialog_PuzzlePause;
    public RelativeLayout rlPause_Funbar;

    public RelativeLayout rlDialog_PuzzleFail;

    public ImageButton ibPause_Dialog_Back, ibPause_Dialog_Continue, ibPause_Dialog_Replay, ibFail_Dialog_Replay, ibFail_Dialog_Back;

    public LevelDataBase ldata; //關卡資料
    /**
     * Set when PuzzleReady runs, so it marks when play became active, not when the fragment was
     * created.
     */
    public Date StartTime;
    public SelectBonus dlgSelBonus;

    //endregion

    //region Enum
    public enum PuzzleState
    {
        INIT, START, PAUSE, FINISH, FAIL
    };

    //endregion


    //region Fields
    public final int THEMES_CHANGE_REQUEST=1;

    public boolean AutoTestFlag=false;
    public PuzzleState mPuzzleState=PuzzleState.INIT;

    public int ThemeIdx = 0;    //主題編號
    public int PackIdx = 0;     //關卡包編號
    public int LevelPos = 0;    //關卡編號
    /**
     * When true, the fail dialog's Back and Replay buttons ignore clicks.
     */
    public boolean isBlockUI = false;   //UI
    /**
     * Zero disables the flash; otherwise it is the whole second left at which the countdown bar
     * flashes.
     */
    public int mTriggerFlashTime=0; //倒數XX秒時閃爍提示

    /**
     * Set by Dispose so a countdown finish that arrives after teardown does not mark the level
     * failed.
     */
    public boolean isDispose=false;
    //endregion

    //region CountScore
    Handler  handlerCountScore=new Handler();
    /**
     * Points still left to count; ProcScoreInfo sets it and each CountScore step uses it up.
     */
    int AddScore;  //累積要加的分數
    /**
     * Milliseconds between one-point steps; 0 makes CountScore add the whole AddScore in one step.
     */
    public int AddCoinInterval=150; //每次累積的時間間隔
    /**
     * Each run adds one point and re-posts itself until AddScore is used up. With AddScore 3 and
     * interval 150 it adds a point at about 10, 160 and 310 ms after ProcScoreInfo, then stops the
     * sound. Each step refreshes myScoreInfo when it is present.
     */
    private Runnable CountScore = new Runnable() {
        @Override
        public void run() {


            if (AddCoinInterval == 0) {
                AppData.mScoreManager.addScore(AddScore);
                if (myScoreInfo != null)
                    myScoreInfo.Refresh();
                gv.mSoundManager.stopSound();
            } else {

                AppData.mScoreManager.addScore(1);
                if (myScoreInfo != null)
                    myScoreInfo.Refresh();

                AddScore--;

                if (AddScore > 0) {
                    handlerCountScore.postDelayed(this, AddCoinInterval);
                } else {
                    gv.mSoundManager.stopSound();
                }
            }


        }
    };

    //endregion

    //region 廣告時間設定
    public int ShowExpandDialog_DelayTime=1000;
    public int ShowExpandDialog_DelayBlockTime=2000;
    public int FullAd_Show_DelayTime=3000;
    public int FullAd_Show_DelayBlockTime=5000;
    //endregion

    //region Method
    //產生
    @Override
    public void onCreate(Bundle b)
    {
        super.onCreate(b);
        // The application object must be a GlobalVariable, or this cast throws.
        gv = (GlobalVariable) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle b)
    {
        View v=inflater.inflate(R.layout.act_memory_play,container,false);
        return v;
    }
    @Override
    public void onViewCreated(View view,Bundle b)
    {
        super.onViewCreated(view,b);
        myView=view;

        // Init must run before ProcEvent, because ProcEvent attaches listeners to the views that
        // Init looks up.
        Init();
        ProcEvent();

        //顯示啟動提示小視窗
        ProcShowStartDialog();
    }

    public void Init() {

        // RestoreData runs before the views are looked up, so an override must not touch view
        // fields.
        gv.mSoundManager.ReInit();

        RestoreData();


        //取得元件
        flPuzzle = (FrameLayout) myView.findViewById(R.id.flPuzzle);
        clTitleBar = (ConstraintLayout) myView.findViewById(R.id.clTitleBar);
        ibPuzzlePause = (ImageButton) myView.findViewById(R.id.ibPuzzlePause);
        tvPuzzleInfo = (TextView) myView.findViewById(R.id.tvTitleInfo);
        pbLoading = (ProgressBar) myView.findViewById(R.id.pbLoading);
        myCountDownProgressBar = (Game_CountDownProgressBar) myView.findViewById(R.id.myCountDownProgressBar);

        llDialog_PuzzlePause = (LinearLayout) myView.findViewById(R.id.llDialog_PuzzlePause);
        rlPause_Funbar = (RelativeLayout) myView.findViewById(R.id.rlPause_Funbar);
        ibPause_Dialog_Back= (ImageButton) myView.findViewById(R.id.ibPause_Dialog_Back);
        ibPause_Dialog_Continue= (ImageButton) myView.findViewById(R.id.ibPause_Dialog_Continue);
        ibPause_Dialog_Replay= (ImageButton) myView.findViewById(R.id.ibPause_Dialog_Replay);

        rlDialog_PuzzleFail = (RelativeLayout) myView.findViewById(R.id.rlDialog_PuzzleFail);
        ibFail_Dialog_Replay= (ImageButton) myView.findViewById(R.id.ibFail_Dialog_Replay);
        ibFail_Dialog_Back= (ImageButton) myView.findViewById(R.id.ibFail_Dialog_Back);


        //Add ImageView Click Effect
        MyTools.addClickEffectToImageView(ibPause_Dialog_Continue);
        MyTools.addClickEffectToImageView(ibPause_Dialog_Back);
        MyTools.addClickEffectToImageView(ibPause_Dialog_Replay);

        Bundle b=this.getArguments();
        // Without arguments the level is torn down at once and ldata stays null.
        if(b==null)
        {
            Dispose();
            return;
        }

        PackIdx = b.getInt("PackIdx", 0);
        LevelPos = b.getInt("LevelPos", 0);

        //取得此關卡的資料
        ldata = gv.objAppData.getLevelDataBase(PackIdx, LevelPos);

    }

    public void StartPuzzle()
    {
        // Returns when the fragment is no longer attached, because the level text needs a Context.
        if(getContext()==null)
            return;

        //顯示目前這一關的累以關卡
        tvPuzzleInfo.setText(String.format(getContext().getString(R.string.Puzzle_LevelInfo), ldata.LevelNo));



    }
    public void ProcEvent() {

        //Pause button
        ibPuzzlePause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TitleBar_PauseClick();
            }
        });


        //Fail - Dialog返回
        ibFail_Dialog_Back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FailDialog_BackClick();

            }
        });

        //Fail-Dialog-Replay
        ibFail_Dialog_Replay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FailDialog_ReplayClick();
            }
        });


        //Pause - Dialog返回
        ibPause_Dialog_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PauseDialog_BackClick();
            }
        });

        //Pause-Dialog-Continue
        ibPause_Dialog_Continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PauseDialog_ContinueClick();
            }
        });

        //Pause-Dialog-Replay
        ibPause_Dialog_Replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PauseDialog_ReplayClick();
            }
        });



        myCountDownProgressBar.setOnCountDownListener(new Game_CountDownProgressBar.OnCountDownListener() {
            @Override
            public void onTick(int ms) {
                CountDown_Tick(ms);
            }

            @Override
            public void onFinish() {
                CountDown_Finish();
            }
        });
    }

    /**
     * Integer division truncates, so 5999 ms gives s = 5 and the flash fires when that whole
     * second equals mTriggerFlashTime.
     */
    public void CountDown_Tick(int ms)
    {


        //閃爍提示訊號
        int s = ms/1000;
        MyTools.getTimeDurationStr(s);

        if(mTriggerFlashTime>0 && s==mTriggerFlashTime) {
            if(getContext()!=null)
                MyTools.addFlashAnimation(getContext(), myCountDownProgressBar.mProgressBar, 450, 0.8f);
        }



    }

    public void CountDown_Finish()
    {
        if(isDispose)
            return;

        // Clears any flash animation still running on the bar before the level is marked failed.
        if(myCountDownProgressBar!=null) {
            myCountDownProgressBar.mProgressBar.clearAnimation();
        }

        PuzzleFail();
    }

    public void PuzzleReady()
    {
        // Hides the loading spinner and shows the title bar and the pause button's container,
        // putting the level into START.
        StartTime = new Date();
        pbLoading.setVisibility(View.INVISIBLE);
        mPuzzleState=PuzzleState.START;

        clTitleBar.setVisibility(View.VISIBLE);
        ((View) ibPuzzlePause.getParent()).setVisibility(View.VISIBLE);


    }

    public void PuzzleFail() {


        // With FAIL set, the pause toggle and onPause do nothing. The fail dialog is not shown
        // here; ShowFailDialog does that.
        mPuzzleState=PuzzleState.FAIL;


        ((View) ibPuzzlePause.getParent()).setVisibility(View.INVISIBLE);
        rlPause_Funbar.setVisibility(View.INVISIBLE);
    }
    public void TitleBar_PauseClick()
    {

        // Toggles only between START and PAUSE, and clicks in INIT, FINISH or FAIL are ignored.
        // Pausing re-enables Continue, and resuming disables it, so a double tap on Continue
        // cannot resume twice.
        if(mPuzzleState== PuzzleState.START) {
            AutoTestFlag = false;
            ibPuzzlePause.setImageResource(R.drawable.play_red);

            mPuzzleState= PuzzleState.PAUSE;

            myCountDownProgressBar.Pause();

            ibPause_Dialog_Continue.setEnabled(true);
            ShowPauseDialog(true);
        }
        else if(mPuzzleState== PuzzleState.PAUSE)
        {

            //防止連點
            ibPause_Dialog_Continue.setEnabled(false);


            mPuzzleState= PuzzleState.START;
            ibPuzzlePause.setImageResource(R.drawable.pause_red);
            ClosePauseDialog();


            myCountDownProgressBar.Conutine();

        }
    }

    public boolean isShowExpandDialog()
    {
        // Returns false here; a subclass can override it.
        return false;
    }

    public void Dispose()
    {
        // The flag is set before the listener is told, so countdown callbacks during teardown
        // already see it.
        isDispose=true;

        if(elMemoryPlay !=null)
            elMemoryPlay.Dispose();

    }

    public void PauseDialog_BackClick()
    {
        ClosePauseDialog();



        Dispose();
    }


    public void PauseDialog_ContinueClick()
    {

        // Goes through the pause button so resuming follows the same PAUSE-to-START path as the
        // title bar.
        ibPuzzlePause.performClick();


    }


    public void PauseDialog_ReplayClick()
    {
        //防止連點
        ibPause_Dialog_Replay.setEnabled(false);

        Handler h=new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                Replay();
            }
        }, 300);


    }
    
    public void FailDialog_BackClick()
    {
        if(isBlockUI)
            return;

        // The button is disabled and the dialog closed at once, and teardown follows 100 ms later
        // on the main thread.
        ibFail_Dialog_Back.setEnabled(false);
        CloseFailDialog();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Dispose();
            }
        }, 100);

    }

    public void FailDialog_ReplayClick()
    {

        if(isBlockUI==true)
            return;

        // Same order as Back: disable, close with sound, then Restart through the listener after
        // 100 ms.
        ibFail_Dialog_Replay.setEnabled(false);
        CloseFailDialog();


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Replay();
            }
        }, 100);


    }



    public void ProcScoreInfo(int point)
    {


        this.AddScore=point;
        // A count still running is taken off first, so only one chain runs against AddScore.
        this.handlerCountScore.removeCallbacks(CountScore);
        // The first point is added about 10 ms after this call.
        this.handlerCountScore.postDelayed(CountScore, 10);

    }



    public void GotoNextLevel()
    {

        elMemoryPlay.NextLevel();

    }

    public void Replay()
    {

        elMemoryPlay.Restart();


    }

    public void ShowDialog(View v,int AnimID) {

        // Does nothing without a positive animation id or a Context. It never changes visibility,
        // so the caller must make the view visible.
        if(AnimID>0 && getContext()!=null) {
            Animation inAnim = AnimationUtils.loadAnimation(getContext(), AnimID);
            inAnim.setFillEnabled(true);
            //  呼叫 Animation 的 setFillAfter(boolean) 並傳遞值 true。
            //  這個方法會讓動畫的狀態將被保持。
            //  呼叫 Animation 的 setFillBefore(boolean) 並傳遞值 true。
            //  這個方法會讓動畫開始之前的狀態將被保持。
            inAnim.setFillBefore(true);
            inAnim.setFillAfter(true);
            v.startAnimation(inAnim);

        }

    }

    /**
     * The view is set INVISIBLE straight away, whether or not an animation runs. With fill-after
     * off, the view does not keep the animation's last frame.
     */
    public void CloseDialog(View v,int AnimID) {

        if(AnimID>0 && getContext()!=null) {
            Animation OutAnim = AnimationUtils.loadAnimation(getContext(), AnimID);
            //設定動畫結束之後狀態
            OutAnim.setFillEnabled(true);
            OutAnim.setFillBefore(true);
            OutAnim.setFillAfter(false);
            v.startAnimation(OutAnim);
        }

        v.setVisibility(View.INVISIBLE);

    }

    public void ShowFailDialog()
    {
        ShowDialog(rlDialog_PuzzleFail,R.anim.puzzle_fail_dialog_in);

    }

    public void CloseFailDialog()
    {
        // The dialog sound plays on every close, including closes started from the fail buttons.
        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_DIALOG_ENTER);

        CloseDialog(rlDialog_PuzzleFail,R.anim.puzzle_fail_dialog_out);

    }

    /**
     * The argument does not change what happens, and the result is always false.
     */
    public boolean ShowPauseDialog(boolean isPause) {


        ShowDialog(llDialog_PuzzlePause,R.anim.puzzle_pause_dialog_in);

        return false;

    }

    public void ClosePauseDialog() {
        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_DIALOG_ENTER);
        CloseDialog(llDialog_PuzzlePause, R.anim.puzzle_pause_dialog_out);

    }


    
    /**
     * Waits 200 ms so the start hint is shown after the view is laid out.
     */
    public void ProcShowStartDialog()
    {
        //顯示啟動提示小視窗
        Handler h=new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                ShowStartDialog();
            }
        }, 200);

    }

    /**
     * Returns early when the activity is gone or finishing; a subclass can override this to show
     * the hint.
     */
    public void ShowStartDialog() {



        //畫面已關閉時不處理
        if(this.getActivity()==null || getActivity().isFinishing()==true)
            return;

    }



    @Override
    public void onResume()
    {
        super.onResume();


    }
    /**
     * When play is running, a simulated pause click stops the countdown and opens the pause dialog
     * before the fragment leaves the screen.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        //遊戲關卡如果在進行中
        if(mPuzzleState== PuzzleState.START)
        {
            //1.暫停
            ibPuzzlePause .performClick();
        }

    }
    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public boolean onBackPressed() {

        AutoTestFlag=false;

        // A true result from the base class consumes the key before any pause or exit logic here.
        if(super.onBackPressed()==true)
            return true;


        //遊戲關卡如果在進行中
        if(mPuzzleState== PuzzleState.START && getContext()!=null)
        {
            //1.暫停
            ibPuzzlePause.performClick();

            MyTools.ShowToastMsg(getContext(), R.string.Exit_Level_Msg, Toast.LENGTH_LONG, Gravity.BOTTOM, 0, 100);
            return true;

        }
        else
        {
            //返回上一頁
            elMemoryPlay.Dispose();
            return true;
        }



    }

    @Override
    public void onDestroy()
    {

        super.onDestroy();

    }

    /**
     * Empty hook that Init calls first; subclasses fill it in.
     */
    public void RestoreData()
    {
    }

    public void SaveData()
    {

    }

    //endregion

}
