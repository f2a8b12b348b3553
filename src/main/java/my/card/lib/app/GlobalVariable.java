/*
 * Application subclass whose single instance per process holds the state every screen reaches
 * through gv. onCreate builds the category id, the preference store, the remote config manager,
 * the app data (with its memory game setup) and the sound manager. vm_card and
 * Cards_Data_Array_ResId start unset; MyActivity closes its screens while either is unset. The
 * fields are public and mutable, so any screen may change them for the others.
 */
package my.card.lib.app;

import android.app.Application;

import my.card.lib.R;
import my.card.lib.common.ConfigManager;
import my.card.lib.common.SoundManager;
import my.card.lib.common.TinyDB;
import my.card.lib.common.VM_Card2;
import my.card.lib.lite.common.Promo_Manager;
import my.card.lib.myappbar.MyAppBar;

/**
 * The application state shared by every screen of the card library.
 */
public class GlobalVariable extends Application {
    public TinyDB myDB;
    public int Cards_Data_Array_ResId;
    public boolean isCardSortByName = false;
    public String CateID;
    public int CardName_Mapping_Array_ResId = 0;
    public VM_Card2 vm_card;
    public int PuzzleFinishCount = 0;
    /**
     * Held in memory; the card screen also writes it to the preferences file named by CateID.
     */
    public int ClickSpeechCount = 0;
    /** -1 means no puzzle result is pending for the card screen. */
    public int PuzzleFinish_CardIDX = -1;
    public my.card.lib.lite.app.AppData objAppData;
    public Promo_Manager objPromoMgr;
    public SoundManager mSoundManager;
    public ConfigManager mConfigManager;
    public MyAppBar myAppBar;
    public boolean isVerLogoLongClick = false;
    public boolean UpdateFlag = false;

    @Override
    public void onCreate() {
        super.onCreate();
        CateID = getString(R.string.CateID);
        myDB = new TinyDB(this);
        mConfigManager = ConfigManager.getInstance(this, getString(R.string.cfg_remote_dir),
                getString(R.string.cfg_file_name), getString(R.string.cfg_backup_dir));
        objAppData = new my.card.lib.lite.app.AppData(this);
        // The memory game data is set up once, right after the app data exists.
        objAppData.MrmoryGameInit();
        mSoundManager = new SoundManager(this);
    }
}
