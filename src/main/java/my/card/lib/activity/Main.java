/*
 * Runs the app's home screen: it restores the card view-model and saved counters, wires the
 * buttons to the card, quiz, game, collection and menu screens, plays staged entry animations, and
 * manages the app bar and rating dialog each time the screen resumes. onCreate calls Init,
 * InitAnim, ProcEvent and RunStartAnim in that order, and the last three use views that Init looks
 * up. The main buttons start disabled and are enabled in onResume and again one second after
 * onStart. The language code saved in onPause is compared in onResume, and a change calls reload,
 * which finishes this screen and starts a new copy. The four StartActivity_ methods have empty
 * bodies, so the card, quiz, game and collection buttons launch nothing unless a subclass
 * overrides them.
 */
package my.card.lib.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import my.card.lib.R;
import my.card.lib.common.LangLib;
import my.card.lib.common.MyAppCompatActivity;
import my.card.lib.common.MyTools;
import my.card.lib.common.SoundManager;
import my.card.lib.common.VM_Card2;
import my.card.lib.dialog.MainMenu;
import my.card.lib.myappbar.MyAppBar;

public class Main extends MyAppCompatActivity {

    //region == 宣告Animation物件 ==
    public Animation aSlideInLeft,aSlideInRight,aSlideOutLeft,aSlideOutRight
            ,aSlideInUp,aSlideOutUp;
    /**
     * One staggered slide-in per main button, by index: 0 for btnMain, 1 for btnQuiz, 2 for
     * btnGame. InitAnim fills every slot, so the length must match the buttons assigned there.
     */
    public Animation[] aryAnimSlideInLeft = new Animation[3];//主要按鈕排入動畫
    //endregion

    //region == ImageView物件 ==
    public ImageView ivLogo = null;
    //endregion

    //region == ConstraintLayout物件 ==
    public ConstraintLayout clLogo = null;
    //endregion

    //region == Button物件 ==
    public Button btnMain = null;
    //endregion

    public boolean RunLangSelectFlag = false;

    //region == ImageButon物件 ==
    public ImageButton
            ibtnMenu = null//主選單
            ,ibtnMHouse = null
            ,ibtnList = null;//全部列表
    //endregion

    public LinearLayout llMyAppBar;//autoBanner用Layout

    //region == Button物件 ==
    public Button btnQuiz = null; //問答測驗
    //endregion

    //region == ImageView物件 ==
    public ImageView ivAppVerLogo = null;//程式版本號Logo
    //endregion

    public Button btnGame = null; //遊戲按鈕

    //region == View Listener ==
    public View.OnClickListener
            MenuBtnClick,
            MHouseBtnClick,
            NormalModeBtnClick,
            VMModeBtnClick;
    /**
     * The handler returns false, so the long press is not consumed and Android also delivers the
     * normal click when the finger lifts.
     */
    public View.OnLongClickListener
            MHouseBtnLongClick;
    //endregion

    //region == 模式對話框 ==
    /**是否彈出模式對話框*/
    public boolean isShowModeDialog = true;
    /**記憶卡模式對話框Mode選項*/
    public enum VM_Mode_SelectMode {
        /**普通模式在上面*/
        NormalModeTop,
        PuzzleModeTop};
    /**
     * Picks the layout that ShowModeDialog inflates: NormalModeTop uses mode_dialog2, and
     * PuzzleModeTop uses mode_dialog.
     */
    public VM_Mode_SelectMode mVM_Mode_SelectMode = VM_Mode_SelectMode.NormalModeTop;
    //endregion

    //region == 語言 ==
    String KeepLangCode = "";
    //endregion

    //region == 鎖定密碼時使用的變數 ==
    boolean isLock = true;
    //endregion
    //region == Preferences ==
    String PREF_LATEST_ACCESS_DATETIME = "LatestAccessDateTime";
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already true while the base class runs its own
        // onCreate. InitAnim and RunStartAnim also check it.
        isMainActivity = true;
        super.onCreate(savedInstanceState);

        //Layout
        setContentView(R.layout.act_main4);//Set Main

        // Buttons start disabled. They are turned back on by onResume and by the delayed task
        // posted in onStart.
        isUIEnabled = false;

        //Init
        Init();//Init
        // The order matters: InitAnim and ProcEvent use the views that Init looks up, so Init must
        // run first.
        InitAnim();//Init Animation
        ProcEvent();//Proc Event
        RunStartAnim();//Run Start Animation

        // vm_card was just restored in Init. Once at least one visual-memory card is finished, the
        // hint flag is set to true.
        if (gv.vm_card != null && gv.vm_card.GetVMCardFinishCount() > 0)
            gv.objAppData.setFirstInVMHint(true);//將VM Hint設成true
    }

    public void RunStartAnim() {
        if (isMainActivity) {
            // The no-argument Handler posts to the main thread's looper, so the start sound plays
            // 700 ms after the screen is created.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_APP_START);
                }
            }, 700L);
        }
    }

    //region == Impletement ==
    //Init
    public void Init() {
        // Each onCreate builds a new VM_Card2, including after reload, and replaces the shared gv
        // instance. It gets the application context rather than this activity.
        gv.vm_card = new VM_Card2(this.getApplicationContext());
        //==== 還原恢復上次的狀態 ====
        gv.vm_card.RestoreData();

        ivLogo = (ImageView) findViewById(R.id.ivLogo);
        btnMain = (Button) findViewById(R.id.btnMain);
        ibtnList = (ImageButton) findViewById(R.id.ibtnList);
        clLogo = (ConstraintLayout) findViewById(R.id.clLogo);
        ibtnMenu = (ImageButton) findViewById(R.id.ibtnMenu);
        ibtnMHouse = (ImageButton) findViewById(R.id.ibtnMHouse);
        gv.myAppBar = (MyAppBar) findViewById(R.id.myAppBar);
        // A remote config that loads after onResume starts the bar as onResume would have.
        gv.mConfigManager.setOnConfigManagerListener(() -> {
            // Uses the same conditions as onResume. The LoadSuccessed check stops the bar from
            // being started a second time when onResume has already loaded it.
            if (!gv.objAppData.isProVersion(this) && !gv.objPromoMgr.isPureVer() && !gv.myAppBar.LoadSuccessed) {
                gv.myAppBar.mContext = this;
                gv.myAppBar.Start();
            }
        });
        llMyAppBar = (LinearLayout) findViewById(R.id.llMyAppBar);
        btnQuiz = (Button) findViewById(R.id.btnQuiz);
        ivAppVerLogo = (ImageView) findViewById(R.id.ivAppVerLogo);
        btnGame = (Button) findViewById(R.id.btnGame);
        MyTools.addClickEffectToView(btnMain);
        MyTools.addClickEffectToView(btnQuiz);
        MyTools.addClickEffectToView(btnGame);
        MyTools.addClickEffectToImageView(ibtnList);
        MyTools.addClickEffectToImageView(ibtnMenu);
        //版本號
        TextView tvAppVersion = (TextView) findViewById(R.id.tvAppVersion);
        tvAppVersion.setText("Ver " + MyTools.GetAppVerStr(this));//由MyTools取得程式的版本號

        //==== 進行取得Max ====
        int mMax = gv.objAppData.getTotalCardsCount(null);//取得Max(透過objAppData改寫此部分)
        // mMax is only logged. It is the total card count for a null argument.
        Log.d("Init", "CateID:" + gv.CateID + " Max:" + mMax);
        // This touches only btnMain, btnQuiz and btnGame. ibtnMenu and ibtnList keep their default
        // enabled state.
        SetUIEnabled(false);
    }//end Init

    /**設定全部按鈕是否要啟動
     * @param enabled 如果需要啟動填入true反之填入false
     * */
    @Override
    public void SetUIEnabled(boolean enabled) {
        //設定主button
        btnMain.setEnabled(enabled);
        btnQuiz.setEnabled(enabled);
        btnGame.setEnabled(enabled);
    }

    //Init Anim
    public void InitAnim() {
        if (isMainActivity) {

            //region  == 設定Button動畫 ==
            //region == Init Animation ==
            aSlideInLeft = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
            // Start offsets are 500 + i*200, which gives 500, 700 and 900 ms for i = 0, 1 and 2,
            // so the three buttons slide in one after another. Fill-before holds each button at
            // its start position during the offset, so it does not show in place before it slides.
            for (int i = 0; i < aryAnimSlideInLeft.length; i++) {
                aryAnimSlideInLeft[i] = AnimationUtils.loadAnimation(this, R.anim.slide_in_left_over);
                aryAnimSlideInLeft[i].setInterpolator(new DecelerateInterpolator());
                aryAnimSlideInLeft[i].setFillBefore(true);
                aryAnimSlideInLeft[i].setFillAfter(true);
                aryAnimSlideInLeft[i].setStartOffset(500 + i * 200);//依序延遲播放動畫
            }//end for
            aSlideInRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
            aSlideOutLeft = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
            aSlideOutRight = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
            aSlideInUp = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
            aSlideOutUp = AnimationUtils.loadAnimation(this, R.anim.slide_out_up);
            //endregion == Init Animation ==

            //剩於伸展動畫
            aSlideInLeft.setFillBefore(true);
            // Fill-after keeps each view at its final animated position instead of snapping back
            // when the animation ends.
            aSlideInLeft.setFillAfter(true);
            aSlideInRight.setFillAfter(true);
            aSlideOutLeft.setFillAfter(true);
            aSlideOutRight.setFillAfter(true);
            aSlideInUp.setFillAfter(true);
            aSlideOutUp.setFillAfter(true);

            // The house button gets the slide-in only when the layout shows it. aSlideInLeft is
            // one Animation object shared by this button, the list button and the menu button.
            if (ibtnMHouse.getVisibility() == View.VISIBLE)
                ibtnMHouse.setAnimation(aSlideInLeft);
            btnMain.setAnimation(aryAnimSlideInLeft[0]);
            btnQuiz.setAnimation(aryAnimSlideInLeft[1]);
            btnGame.setAnimation(aryAnimSlideInLeft[2]);
            ibtnList.setAnimation(aSlideInLeft);
            ibtnMenu.setAnimation(aSlideInLeft);
            clLogo.setAnimation(aSlideInUp);
            //endregion == 設定Button動畫 ==
        }
    }

    public void GoInto() {//進入記憶卡
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // PageNo carries a card index, not a page. It is restored for the current card_mode, which
        // the mode dialog sets before calling here.
        bundle.putInt("PageNo", gv.objAppData.RestoreCurrCardIdx(gv.vm_card.card_mode));//因為是進入單一張卡所以Page No實際上是CardIdx
        intent.putExtras(bundle);
        // Blocks a second tap while the next screen opens. onResume enables the button again when
        // the user comes back.
        btnMain.setEnabled(false);
        StartActivity_Card(intent);
        //region 設定左右換頁動畫
        overridePendingTransition(R.anim.slide_in_right2, R.anim.slide_out_left2);
        //endregion
    }

    public void Quiz() {
        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
        Intent intent = new Intent();//啟動問答測驗Activity
        StartActivity_Quiz(intent);
        //region 設定左右換頁動畫
        overridePendingTransition(R.anim.slide_in_right2, R.anim.slide_out_left2);
        //endregion
    }

    //Proc Event
    public void ProcEvent() {
        //記憶卡按鈕Click事件
        View.OnClickListener btnMainClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disables the button for 1000 ms so that a double tap cannot open the mode dialog
                // twice.
                MyTools.DisableViewTemporary(btnMain, 1000);//1秒內不能連擊
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                ProcGoInto();
            }
        };
        ivAppVerLogo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only sets the shared flag. Returning true consumes the long press, so no click
                // follows it.
                gv.isVerLogoLongClick = true;

                return true;
            }
        });
        View.OnClickListener listBtnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProcListBtnClick();
            }
        };
        MenuBtnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                MainMenu mainMenu = new MainMenu(getContext());//程式用的主選單
                // About and Settings are always removed. ProVersion is removed when the app is
                // already pro or has no pro version, and Update is removed only when both update
                // flags are off.
                mainMenu.MenuItemsVisibleSet.remove(MainMenu.MenuItems.About);
                if (isProVersion() || !HasProVersion)
                    mainMenu.MenuItemsVisibleSet.remove(MainMenu.MenuItems.ProVersion);
                //更新
                if (!gv.UpdateFlag && !gv.objPromoMgr.isShowHomeUpdateButton()) {
                    mainMenu.MenuItemsVisibleSet.remove(MainMenu.MenuItems.Update);
                }

                if (!gv.objPromoMgr.isShowMoreAppButton()) {
                    mainMenu.MenuItemsVisibleSet.remove(MainMenu.MenuItems.MoreApps);
                    mainMenu.MenuItemsVisibleSet.remove(MainMenu.MenuItems.MoreApps2);
                }
                //首頁評分(評分按鈕)
                if (!gv.objPromoMgr.isShowHomeMenuRateUsButton()) {
                    mainMenu.MenuItemsVisibleSet.remove(MainMenu.MenuItems.Rate);
                }
                //首頁設定
                mainMenu.MenuItemsVisibleSet.remove(MainMenu.MenuItems.Settings);
                //若不及時Disable就會Click兩次
                ibtnMenu.setEnabled(false);
                mainMenu.ShowMainMenuDialog();
                // The listener is attached after the dialog is shown. onClosed re-enables the menu
                // button, and it reloads the screen if the language was changed in the menu.
                mainMenu.setOnDialogEventListener(new MainMenu.OnDialogEventListener() {
                    @Override
                    public void onClosed() {
                        ibtnMenu.setEnabled(true);
                        if (mainMenu.isLangChanged) {
                            reload();
                        }//end if
                    }//end onClosed
                });
            }//end MenuBtnClick onClick
        };
        MHouseBtnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoMHouseClick();
            }
        };
        MHouseBtnLongClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DoMHouseLongClick();
                // Returning false lets the normal click (DoMHouseClick) run after the long press
                // as well.
                return false;
            }
        };
        AdapterView.OnItemSelectedListener langSpinnerItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (RunLangSelectFlag) {
                    gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                    reload();
                } else {
                    RunLangSelectFlag = true;
                }//end else
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        //Quiz
        btnQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTools.DisableViewTemporary(btnQuiz, 1000);//1秒內不能連擊
                Quiz();//進行解題的動作
            }
        });
        //Game
        View.OnClickListener gameBtnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                PlayGame();//進入遊戲
            }
        };
        //== set OnClick ==
        btnMain.setOnClickListener(btnMainClick);
        ibtnMenu.setOnClickListener(MenuBtnClick);
        ibtnMHouse.setOnClickListener(MHouseBtnClick);
        ibtnMHouse.setOnLongClickListener(MHouseBtnLongClick);
        ibtnList.setOnClickListener(listBtnClick);
        btnGame.setOnClickListener(gameBtnClick);
    }//end ProcEvent

    /**
     * Does nothing in the pure version. Otherwise it plays a sound and opens the rating dialog,
     * but only when the card-menu rate button is enabled.
     */
    public void DoMHouseClick() {
        if (!gv.objPromoMgr.isPureVer()) {
            if (gv.objPromoMgr.isShowCardMenuRateUsButton()) {
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                gv.objPromoMgr.ShowSmartRatingDialog(this);
            }//end if
        }//end if
    }

    public void DoMHouseLongClick() {
    }

    public void ProcListBtnClick() {
        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
        MyTools.DisableViewTemporary(ibtnList, 1000);//1秒內不能連擊
        // The collection always opens in Normal mode, whatever mode the card screen used last.
        gv.vm_card.card_mode = VM_Card2.CardMode.Normal;
        Intent intent = new Intent();
        // Asks Android to skip the transition animation for the collection screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        StartActivity_Collection(intent);
    }

    public void PlayGame() {
        Intent intent = new Intent();//啟動遊戲Activity
        //region == 傳遞參數 ==
        Bundle mBundle = new Bundle();
        intent.putExtras(mBundle);
        //endregion
        StartActivity_Game(intent);
        //region 設定左右換頁動畫
        overridePendingTransition(R.anim.slide_in_right2, R.anim.slide_out_left2);
        //endregion
    }

    /**
     * These hooks have empty bodies, so the intents built above start no activity here.
     */
    public void StartActivity_Card(Intent intent) {

    }

    public void StartActivity_Collection(Intent intent) {

    }

    public void StartActivity_Quiz(Intent intent) {

    }

    public void StartActivity_Game(Intent intent) {

    }
    //endregion

    @Override
    public void onResume() {

        // KeepLangCode is empty on the first resume after creation, because only onPause fills it
        // in. A new copy made by reload also starts empty, so it does not reload again.
        Log.d("onResume", KeepLangCode + "/" + LangLib.GetLanguageId(this));

        SetUIEnabled(true);
        ibtnMenu.setEnabled(true);

        //切換到Main(Home)的時候(其他Activity回來的時候)，若有變更語系則進行reload()
        if (!KeepLangCode.isEmpty()) {
            //如果Activity前後語系不相同就重新整理UI
            if (!KeepLangCode.equals(LangLib.GetLanguageId(this))) {
                // reload calls finish, so the isFinishing check after super.onResume returns early
                // and skips the bar and dialog work below.
                reload();
            }//end if
        }//end if

        // The slide-in animations are re-attached so the list button and the logo animate again
        // each time the screen comes back.
        this.ibtnList.setAnimation(this.aSlideInLeft);//顯示時產生在動畫
        this.clLogo.setAnimation(this.aSlideInUp);//顯示時產生在動畫
        super.onResume();
        // A screen that reload() has finished starts no bar or dialog; its new copy does.
        if (isFinishing()) {
            return;
        }

        this.RestoreData();//還原之前狀態
        // If the bar has loaded, it is refreshed. If not, it is started only once the remote
        // config has loaded; otherwise the listener set in Init starts it when the config arrives.
        if (!gv.objAppData.isProVersion(this) && !gv.objPromoMgr.isPureVer()) {
            if (gv.myAppBar != null) {
                if (gv.myAppBar.LoadSuccessed) {
                    gv.myAppBar.Refresh();
                } else if (gv.mConfigManager.LoadRemoteSuccessed) {
                    gv.myAppBar.mContext = this;
                    gv.myAppBar.Start();
                }
            }//end if
        }//end if

        gv.objPromoMgr.ProcShowMenuRateUsButton();
        //region == Smart Rating 判斷給予評分對話框 ==
        if (gv.objPromoMgr.isProcSmartRating && gv.objPromoMgr.isShowSmartRatingDialog()) {
            // The flag is cleared before the dialog opens, so each time the flag is set the dialog
            // is shown once.
            gv.objPromoMgr.isProcSmartRating = false;
            //顯示評分對話框(給予使用者評分)
            gv.objPromoMgr.ShowSmartRatingDialog(this);
        }
        //endregion
    }

    @Override
    public void onPause() {
        super.onPause();
        // The settings are saved first, and then the language in effect is recorded for onResume
        // to compare against.
        SaveData();
        KeepLangCode = LangLib.GetLanguageId(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void RestoreData() {
        // Each category keeps its own preferences file, named by CateID.
        SharedPreferences settings = getSharedPreferences(gv.CateID, MODE_PRIVATE);

        //==== 還原目前的Card位置 ====
        gv.objAppData.RestoreCurrCardIdx(VM_Card2.CardMode.Normal);

        // Both counters default to 0 when nothing has been saved yet.
        gv.PuzzleFinishCount = settings.getInt("PuzzleFinishCount", 0);//上次記憶卡的完成數
        gv.ClickSpeechCount = settings.getInt("ClickSpeechCount", 0);//還原點擊發音詞彙數
    }//edn RestoreData

    public void SaveData() {
        //==== 儲存資料 ====
        final SharedPreferences settings = getSharedPreferences(gv.CateID, MODE_PRIVATE);
        SharedPreferences.Editor preferenceEditor = settings.edit();
        //==== 儲存當前App版本 ====
        int CurAppVerCode = MyTools.GetAppVerCode(this);
        // commit writes the data synchronously, so the version code is on disk before onPause
        // returns.
        preferenceEditor.putInt("CurAppVerCode", CurAppVerCode);//由MyTools取得程式的版本號
        //== 提交 ==
        preferenceEditor.commit();
    }

    @Override
    public void reload() {
        // The activity finishes and is started again with the same intent. The new instance runs
        // onCreate with fresh fields, which rebuilds the UI in the current language.
        finish();
        startActivity(getIntent());
    }

    public void ShowModeDialog() {
        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_DIALOG_ENTER);
        final Dialog mDialog = new Dialog(Main.this, R.style.NoTitleDialog);
        if (mVM_Mode_SelectMode == VM_Mode_SelectMode.NormalModeTop) {
            mDialog.setContentView(R.layout.mode_dialog2);
        } else {
            mDialog.setContentView(R.layout.mode_dialog);
        }//end init
        // Removes the dimmed background that Android normally draws behind the dialog.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//去除遮罩

        final LinearLayout llDialog = (LinearLayout) mDialog.findViewById(R.id.llDialog);
        LinearLayout llNormalMode = (LinearLayout) mDialog.findViewById(R.id.llNormalMode);
        LinearLayout llInteractiveMode = (LinearLayout) mDialog.findViewById(R.id.llInteractiveMode);

        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_DIALOG_ENTER);
            }
        });
        // Tapping the background cancels the dialog. This runs the onCancel listener, which plays
        // the dialog sound, instead of dismissing it silently.
        llDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();//按下背景可以關閉
            }
        });
        llNormalMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                // card_mode must be set before GoInto, because GoInto reads it to restore the card
                // index.
                gv.vm_card.card_mode = VM_Card2.CardMode.Normal;
                mDialog.dismiss();
                GoInto();//實際動作 go into card activity
            }//end onClick
        });
        llInteractiveMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                // Same order as the normal-mode handler, but it chooses VisualMemory.
                gv.vm_card.card_mode = VM_Card2.CardMode.VisualMemory;
                mDialog.dismiss();
                GoInto();//實際動作 go into card activity
            }//end onClick
        });

        mDialog.show();//show
    }

    public void ProcGoInto() {
        // When isShowModeDialog is true, the user picks a mode in the dialog. When it is false,
        // GoInto runs with the card_mode left from earlier.
        if (isShowModeDialog)
            ShowModeDialog();//問(彈出)對話框
        else
            GoInto();//直接進入
    }

    @Override
    public void onStart() {
        super.onStart();

        /**Re-enable the buttons one second after the activity starts,
         * so that it won't happen that clicking the button but doing nothing
         * or something wrong*/
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SetUIEnabled(true);
            }
        }, 1000L);
    }

}
