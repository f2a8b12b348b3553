package my.card.lib.activity_lite;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import my.card.lib.R;
import my.card.lib.activity.Game_Play_Base2;
import my.card.lib.app.AppData;
import my.card.lib.app.Constants;
import my.card.lib.common.MyActivity;
import my.card.lib.common.MyFragment;

/**
 * The memory game's level menu: the packs and their levels with their total scores. A level
 * chosen is played in a new level screen (a fragment over the menu), which tells back when the
 * player goes on to the next level, replays, or leaves.
 */
public class Game_Memory_Main extends MyActivity {
    public int curPackIdx = 0;
    int curLevelPos = 0;
    LinearLayout llLevels;
    CheckBox cbPreview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ContentLayoutId = R.layout.act_memory_main;
        super.onCreate(savedInstanceState);
        // MyActivity has already finished this screen and set no content.
        if (isFroceFinishCardActivty)
            return;
        Init();
    }

    public void Init() {
        llLevels = findViewById(R.id.llLevels);
        cbPreview = findViewById(R.id.cbPreview);
        ShowLevels();
        // A level screen that the system brought back with a recreated menu plays on for this one.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.flGamePlay);
        if (f instanceof Game_Memory_Play) {
            // PackIdx and LevelPos are the arguments StartLevel put in. The listener is set again
            // so the level screen reports to this menu.
            curPackIdx = f.getArguments().getInt("PackIdx");
            curLevelPos = f.getArguments().getInt("LevelPos");
            ((Game_Memory_Play) f).SetMemoryPlayEventListener(LevelListener);
        }
    }

    /** Lists every pack with its total, then its levels ("CxR") with theirs. */
    public void ShowLevels() {
        AppData ad = gv.objAppData;
        // Cleared first, so showing the levels again does not add them twice.
        llLevels.removeAllViews();
        for (int p = 0; p < AppData.aryCustomPackIDs.length; p++) {
            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.memory_pack_title, llLevels, false);
            tv.setText(getString(R.string.mode_text) + " " + (p + 1) + ": " + ad.getCustPackData(p) + "   \u2605 " + ad.getPackTotalScore(p));
            llLevels.addView(tv);
            // Each level row is split on "|". Its xml_ColumnsRows field is the "CxR" text, so rows
            // must hold at least getPackTotalLevels entries.
            String[] rows = ad.getPackLevelDataArray(p);
            for (int l = 0; l < ad.getPackTotalLevels(p); l++) {
                Button b = (Button) getLayoutInflater().inflate(R.layout.memory_level_item, llLevels, false);
                b.setText("Lv " + (l + 1) + "   " + rows[l].split("\\|")[my.card.lib.game.memory.LevelData.xml_ColumnsRows] + "   \u2605 " + ad.getPackLevelTotalScore(p, l));
                // The tag is pack and level joined by "_", e.g. "0_2".
                b.setTag(p + "_" + l);
                // Copies of the loop indexes for the listener to capture.
                final int pack = p, level = l;
                b.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        StartLevel(pack, level);
                    }
                });
                llLevels.addView(b);
            }
        }
    }

    /** Tells the menu when the level screen goes on to the next level, replays, or leaves. */
    final Game_Play_Base2.onMemoryPlayEventListener LevelListener = new Game_Play_Base2.onMemoryPlayEventListener() {
        public void NextLevel() {
            StartLevel(curPackIdx, curLevelPos + 1);
        }

        public void Restart() {
            OnGameRestart();
        }

        public void Dispose() {
            OnGameDispose();
        }
    };

    /** Shows a new level screen for the level, in place of the one shown, if any. */
    public void StartLevel(int packIdx, int levelPos) {
        curPackIdx = packIdx;
        curLevelPos = levelPos;
        // Each start gets a new level screen; replace removes the one shown.
        Game_Memory_Play f = GetGameMemoryPlayFragment();
        Bundle b = new Bundle();
        b.putInt("PackIdx", packIdx);
        b.putInt("LevelPos", levelPos);
        // The preview runs only if it is ticked and the level has PreviewSec above 0.
        b.putBoolean("Preview", cbPreview.isChecked() && gv.objAppData.getMyLevelData(packIdx, levelPos).PreviewSec > 0);
        // With no saved language path, the first language path is used.
        b.putString("LangPath", gv.myDB.getString(Constants.PREF_KEY_MEMORYGAME_LANG_PATH, gv.objAppData.getFirstLangPath()));
        f.setArguments(b);
        f.SetMemoryPlayEventListener(LevelListener);
        // commitAllowingStateLoss lets the change go through even after the state was saved, at
        // the cost of it possibly being lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.flGamePlay, f).commitAllowingStateLoss();
    }

    /** Leaves the level screen for the menu, with the totals brought up to date. */
    public void OnGameDispose() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.flGamePlay);
        if (f != null)
            getSupportFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
        // The menu is rebuilt so the totals show the level just played.
        ShowLevels();
    }

    public void OnGameRestart() {
        StartLevel(curPackIdx, curLevelPos);
    }

    public int getCurLevelPos() { return curLevelPos; }

    /**
     * Screens built on this menu can return their own level screen.
     */
    public Game_Memory_Play GetGameMemoryPlayFragment() { return new Game_Memory_Play(); }

    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.flGamePlay);
        // While a level screen is shown, it handles back itself. Otherwise back leaves the menu.
        if (f instanceof MyFragment)
            ((MyFragment) f).onBackPressed();
        else
            super.onBackPressed();
    }
}
