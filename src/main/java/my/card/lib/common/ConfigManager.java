/*
 * Keeps the app's configuration as a table of text keys and values, filled first from a bundled
 * raw resource, then from the remote copy saved on an earlier run, and refreshed on demand from a
 * remote file fetched on a worker thread. Each load sets tempData and curLoadDataFrom before
 * ParseData, which either replaces the table (bundled data) or merges new entries over it (saved
 * or fetched data). The fetch result returns through a Handler, which parses, saves the text and
 * notifies the listener. Typed getters map each ConfigKey to a text key, look it up, and pick
 * between two variants of a value by app version.
 */
package my.card.lib.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import my.card.lib.R;
import my.card.lib.app.Constants;
import my.card.lib.app.GlobalVariable;

public class ConfigManager {
    /**
     * Shared instance handed out by getInstance; the public constructor can still create others,
     * each reassigning the static gv.
     */
    private static ConfigManager mConfigManager;
    public Context mContext;
    private boolean isLoading = false;
    public boolean LoadLocalSuccessed = false;
    public boolean LoadRemoteSuccessed = false;
    static String ConfigPreFix = "/*ini*/";
    /**
     * Set in every constructor call from the application context, which must be a GlobalVariable
     * or the cast throws.
     */
    public static GlobalVariable gv;

    /**
     * Each constant's name is the text looked up in the table, unless ReplaceConfigKey has mapped
     * it to another key.
     */
    public enum ConfigKey {
        pure_ver,
        latest_ver,
        rate_card_flag,
        rate_puzzle_flag,
        rate_quiz_flag,
        setting_show_flag,
        vm_clear_days,
        ad_app_id_admob,// admob app id
        ad_banner_admob_0,// ad unit(to banner)
        ad_banner_admob_1,// ad unit(to banner)
        ad_full_admob_0,// ad unit(to fulladview)
        ad_full_admob_1,// ad unit(to fulladview)
        lock_cards_idx,
        lock_cards_idx2,
        ad_banner_on_off_flag,
        ad_banner_on_off_flag_v2,
        offline_cards,
        ad_full_count,
        ad_card_flag,
        ad_quiz_flag,
        ad_delay_show,
        ad_full_on_off_flag,
        ad_unlock_card,
        ad_card_place,
        ad_hide_openpuzzle,
        ad_first_delay_show,
        ad_rating,
        show_myapps_flag,
        home_promote_flag,
        rate_promote_flag,
        fga_enabled,
        smart_rate_flag,
        update_ver,
        ad_full_req_min_secs,// 全屏廣告的首次請求和最小間隔，單位s
        ad_banner1_reload_count,
        ad_memory_flag,
    }

    /**
     * Tells ParseData whether to replace the table (Local) or merge into it (Remote, RemoteSave),
     * and which success flag to raise.
     */
    enum LoadDataFrom {
        Local, Remote, RemoteSave
    }

    public interface OnCfg_ManagerListener {
        /**載入設定檔完成事件**/
        public void onLoadCfgDataFinish();
    }

    private ConfigManager.OnCfg_ManagerListener onCfgManager_Listener;
    String ConfigRemoteFilePath = "";
    String ConfigRemoteFilePath_Backup = "";
    String ConfigRemoteFileName = "";
    /**
     * Raw text of the last load that produced a non-empty table; SaveData persists it.
     */
    private String ConfigData;
    /**
     * Input for ParseData; each caller fills it, and sets curLoadDataFrom, just before parsing.
     */
    private String tempData;
    private Hashtable<String, String> htConfig;
    /**
     * Static, so replacements apply to every instance and last for the life of the process.
     */
    private static Hashtable<ConfigKey, String> htNewConfig;
    public boolean isLatestVer = false;// 判断本地apk版本是不是最新版
    LoadDataFrom curLoadDataFrom = LoadDataFrom.Local;

    /**
     * Only the first call builds the instance and loads data; later calls return it and ignore
     * their arguments.
     */
    public static ConfigManager getInstance(Context context, String dir_remote, String filename, String dir_backup) {
        if (mConfigManager == null) {
            mConfigManager = new ConfigManager(context, dir_remote, filename, dir_backup);
        }
        return mConfigManager;
    }

    public ConfigManager(Context context, String dir_remote, String filename, String dir_backup) {
        this.mContext = context;
        gv = (GlobalVariable) mContext.getApplicationContext();
        ConfigRemoteFileName = filename;
        // Directory and file name are joined with no separator added, so each directory string
        // must already end with one.
        ConfigRemoteFilePath = dir_remote + ConfigRemoteFileName;
        ConfigRemoteFilePath_Backup = dir_backup + ConfigRemoteFileName;

        this.LoadLocalSuccessed = false;
        this.LoadRemoteSuccessed = false;

        Log.d("ConfigManager", "Run ConfigManager(Context c)");

        // Bundled and saved data are read synchronously here, so getters work before any remote
        // fetch.
        LoadLocalData();
    }

    /**
     * 設定當設定檔載入時要執行的事件
     *
     * @param l
     */
    public void setOnConfigManagerListener(ConfigManager.OnCfg_ManagerListener l) {
        this.onCfgManager_Listener = l;
    }

    /**
     * The remote flag is cleared first; with no connection nothing is fetched, it stays false and
     * the listener is not called.
     */
    public void LoadRemoteConfigData() {
        this.LoadRemoteSuccessed = false;
        if (MyTools.isInternetConnected(mContext)) {
            GetData();
        }
    }

    /**
     * Returns true only when the table ends up non-empty; any exception is swallowed and reported
     * as false.
     */
    boolean ParseData() {
        try {
            String[] records = null;
            // Line breaks are tried as CRLF first, then LF, then CR, so CRLF text is not split on
            // its lone LF and left with stray CR. Text with no line break at all leaves records
            // null, and the parse fails.
            if (tempData.contains("\r\n")) {
                records = tempData.split("\\r\\n");
            } else if (tempData.contains("\n")) {
                records = tempData.split("\\n");
            } else if (tempData.contains("\r")) {
                records = tempData.split("\\r");
            }
            // 将各个条目转换存入Hashtable
            if (records != null) {
                if (this.curLoadDataFrom == LoadDataFrom.Local) {// 读取本地数据替换全部数据
                    this.htConfig = MyTools.ConvertToHashTable(records, "=", "/-*", null);
                } else if (this.curLoadDataFrom == LoadDataFrom.RemoteSave
                        || this.curLoadDataFrom == LoadDataFrom.Remote) {// 与现有数据合并，若键相同就优先新数据，若不同就包含在内；
                    Hashtable<String, String> htcfg = MyTools.ConvertToHashTable(records, "=", "/-*", null);
                    if (htcfg != null && htcfg.size() > 0) {
                        // MergeConfigData returns null when no table exists yet, for example when
                        // the bundled text had no line break; htConfig then becomes null and the
                        // check below returns false.
                        this.htConfig = MergeConfigData(htcfg);
                    } else {
                        // Text with no entries leaves the table, the saved copy and the flags as
                        // they were.
                        return false;
                    }
                }
            } else {
                return false;
            }

            if (this.htConfig != null && this.htConfig.size() > 0) {
                // The saved remote copy counts as local data because it is read at startup
                // together with the bundled file.
                if (this.curLoadDataFrom == LoadDataFrom.Local || this.curLoadDataFrom == LoadDataFrom.RemoteSave) {
                    this.LoadLocalSuccessed = true;
                } else {
                    this.LoadRemoteSuccessed = true;
                }
                // Only the text of this load is kept, not the merged table, so SaveData stores
                // just the fetched entries and the bundled ones are merged back in on the next
                // start.
                this.ConfigData = tempData;
                // Recomputed after every successful parse, since latest_ver may have changed.
                this.isLatestVer = isLatestVer();
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * 合并2个数据，把第1个数据中目标没有的key复制到目标中，若key相同则保留目标的值，目标就是第2个数据
     *
     * @param htcfg_second
     * @return
     */
    Hashtable<String, String> MergeConfigData(Hashtable<String, String> htcfg_second) {// 第1个为现有数据，第2个为新读取的数据
        if (this.htConfig == null || htcfg_second == null) {
            return null;
        }
        ArrayList<String> keyList = new ArrayList<String>(this.htConfig.keySet());
        for (String key : keyList) {
            if (!htcfg_second.containsKey(key)) {
                htcfg_second.put(key, this.htConfig.get(key));
            }
        }

        return htcfg_second;
    }

    /**
     * True only when latest_ver is non-empty and equals the app's version string exactly;
     * ParseData caches the result in the field of the same name that get reads.
     */
    public boolean isLatestVer() {
        String vername = get(ConfigKey.latest_ver, "");
        if (!vername.isEmpty()) {
            if (vername.equals(MyTools.GetAppVerStr(mContext)))
                return true;
        }
        return false;
    }

    /**
     * Runs the fetch on a new thread; tempData and curLoadDataFrom are written there and read
     * later by the Handler, which parses on its own thread.
     */
    void GetData() {
        Thread t = new Thread() {
            public void run() {
                try {
                    // The check and set are made as one step, so of two threads entering together
                    // only one fetches. The flag is cleared only on the main-thread Handler after
                    // the result arrives.
                    synchronized (ConfigManager.this) {
                        if (isLoading) {
                            return;
                        }
                        isLoading = true;
                    }
                    curLoadDataFrom = LoadDataFrom.Remote;
                    tempData = MyTools.GetUrlData(ConfigRemoteFilePath, ConfigRemoteFilePath_Backup, "\r\n", ConfigPreFix);
                    Log.d("ConfigManager", "get config data from:" + ConfigRemoteFilePath);
                    // A null or empty result counts as failure, so the table is left unchanged.
                    if (tempData != null && !tempData.isEmpty()) {
                        Log.d("ConfigManager", "get config data success!");
                        DataLoadedHandler.sendEmptyMessage(COMPLETE);
                    } else {
                        Log.e("ConfigManager", "get config data fail!");
                        DataLoadedHandler.sendEmptyMessage(FAILED);
                    }
                } catch (Exception ex) {
                    Log.e("ConfigManager", "get config data fail:" + ex.toString());
                    DataLoadedHandler.sendEmptyMessage(FAILED);
                }
            }
        };
        t.start();
    }

    /**
     * 讀取本地與已保存過的遠程端數據
     */
    void LoadLocalData() {
        this.curLoadDataFrom = LoadDataFrom.Local;
        this.tempData = MyTools.GetRawFileText(mContext, R.raw.cfg_data);
        if (!this.tempData.isEmpty()) {
            ParseData();
        }

        // Saved remote text is merged after the bundled text, so its values win for keys present
        // in both.
        this.curLoadDataFrom = LoadDataFrom.RemoteSave;
        this.tempData = gv.myDB.getString(Constants.PREF_KEY_REMOTE_CONFIG_DATA, "");
        if (!this.tempData.isEmpty()) {
            ParseData();
        }
    }

    private final static int COMPLETE = 0;
    private final static int FAILED = 1;

    /**
     * Created without a Looper argument, so it posts to the Looper of the thread that constructs
     * ConfigManager, which must have one.
     */
    private final Handler DataLoadedHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message item) {
            try {
                switch (item.what) {
                    case COMPLETE:
                        // The flag is cleared before parsing, so a new fetch can start even if
                        // parsing fails.
                        isLoading = false;
                        // Saving and the listener happen only when the parse yields a non-empty
                        // table.
                        if (ParseData()) {
                            SaveData();
                            if (onCfgManager_Listener != null) {
                                onCfgManager_Listener.onLoadCfgDataFinish();
                            }
                        }
                        break;
                    case FAILED:
                        isLoading = false;
                        LoadRemoteSuccessed = false;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // An exception here, including one thrown by the listener, marks the remote load
                // as failed.
                LoadRemoteSuccessed = false;
            }

            return true; // event was handled
        }
    });

    void SaveData() {
        // 保存數據
        gv.myDB.putString(Constants.PREF_KEY_REMOTE_CONFIG_DATA, ConfigData);
    }

    /**
     * Treats the presence of latest_ver as the sign of success, whichever source supplied it.
     */
    public boolean isConfigLoadSuccess() {
        String vername = get(ConfigKey.latest_ver, "");
        return !vername.isEmpty();
    }

    /**
     * A later call for the same key overwrites the earlier replacement.
     */
    public static void ReplaceConfigKey(ConfigKey key_org, String key_new) {
        if (htNewConfig == null) {
            htNewConfig = new Hashtable<ConfigKey, String>();
        }

        htNewConfig.put(key_org, key_new);
    }

    /**
     * For example, after ReplaceConfigKey(ad_full_count, "full_n") the getters look up "full_n"
     * instead of "ad_full_count".
     */
    String getConfigKeyString(ConfigKey key) {
        if (htNewConfig != null) {
            if (htNewConfig.containsKey(key)) {
                return htNewConfig.get(key);
            }
        }
        return key.name();
    }

    public String get(ConfigKey key, String default_value) {
        return get(getConfigKeyString(key), default_value);
    }

    public int get(ConfigKey key, int default_value) {
        return get(getConfigKeyString(key), default_value);
    }

    public float get(ConfigKey key, float default_value) {
        return get(getConfigKeyString(key), default_value);
    }

    public boolean get(ConfigKey key, boolean default_value) {
        return get(getConfigKeyString(key), default_value);
    }

    /**
     * Returns the default only when the key is absent; a key present with an empty value yields an
     * empty string.
     */
    String get(String key, String default_value) {
        if (this.htConfig != null) {
            if (this.htConfig.containsKey(key)) {
                String value = this.htConfig.get(key);
                // A value "a^b" gives b when this app's version equals latest_ver, otherwise a.
                // For example, "1^0" yields 0 on the latest version, and "1^" an empty value.
                if (value.contains("^")) {
                    String[] temp = value.split("\\^", -1);
                    if (this.isLatestVer) {
                        value = temp[1];
                    } else {
                        value = temp[0];
                    }
                }
                return value;
            }
        }
        return default_value;
    }

    /**
     * Empty text falls back to the default before parsing; other text goes to TryParseInt with the
     * same default.
     */
    int get(String key, int default_value) {
        String value = get(key, "");
        if (value.isEmpty()) {
            return default_value;
        }
        return MyTools.TryParseInt(value, default_value);
    }

    float get(String key, float default_value) {
        String value = get(key, "");
        if (value.isEmpty()) {
            return default_value;
        }
        return MyTools.TryParseFloat(value, default_value);
    }

    boolean get(String key, boolean default_value) {
        String value = get(key, "");
        if (value.isEmpty()) {
            return default_value;
        }
        return MyTools.TryParseBool(value, default_value);
    }

    public ArrayList<String> getList(ConfigKey key, String default_value) {
        return getList(key, default_value, ";");
    }

    /**
     * default_value is the text used when the key is absent and is split like a stored value. The
     * delimiter is a regular expression, so "1;2;3" gives three items, and trailing empty items
     * are dropped.
     */
    public ArrayList<String> getList(ConfigKey key, String default_value, String delimiter) {
        String value = get(key, default_value);
        if (value.isEmpty()) {
            return new ArrayList<String>();
        }
        return (new ArrayList<String>(Arrays.asList(value.split(delimiter))));
    }

    public ArrayList<Integer> getIntList(ConfigKey key, String default_value) {
        return getIntList(key, default_value, ";");
    }

    public ArrayList<Integer> getIntList(ConfigKey key, String default_value, String delimiter) {
        String value = get(key, default_value);
        if (value.isEmpty()) {
            return new ArrayList<Integer>();
        }
        return (new ArrayList<Integer>(Arrays.asList(MyTools.ConvertStringArrayToIntegerArray(value.split(delimiter)))));
    }

    /**
     * Requires a loaded table; htConfig stays null until a parse succeeds.
     */
    public String getConfigStr() {
        return this.htConfig.toString();
    }

}
