/*
 * Decides whether ads should appear, using remote config values read through the app's config
 * manager, and drives the AdMob banner and interstitial ads. Every load or show path first passes
 * isRemoveAD, which checks the pure-version flag, a static off switch, a string resource and
 * whether the package named by ProVerPkgName is installed. Banners switch between two configured
 * unit IDs. Requests start on the second ID, fall back to the first on failure, and the view is
 * rebuilt after a configured number of loads on the first. Interstitials share one float counter
 * fed by the card, quiz and memory screens; once a screen's threshold is reached, LoadFullAD shows
 * a ready ad if enough seconds have passed since the last one closed, or else starts a new load.
 * Callers run InitAdmob, InitBannerAD, RequestBannerAd and InitFullAD before counting, and forward
 * onResume, onPause and onDestroy.
 */
package my.card.lib.lite.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import my.card.lib.common.ConfigManager;
import my.card.lib.common.MyTools;
import my.card.lib.lite.R;
import my.card.lib.lite.app.GlobalVariable;

/**
 * One instance holds the banner view, the interstitial and their counters for one screen's
 * context; the cloud config accessors only read through gv.
 */
public class AD_Manager3 {

  /**
   * Static, so setting it turns ads off for every instance: isRemoveAD returns true while it is
   * set.
   */
  public static boolean AD_Off_Flag = false;
  public AdView AdView_AdMob;
  public InterstitialAd FullAD_AdMob;

  /**
   * True from construction or onResume until onPause or onDestroy; ReloadBannerAD uses it to
   * decide between rebuilding now and deferring to onResume.
   */
  public boolean isActive = false;
  GlobalVariable gv;
  Context mContext;
  /**
   * InitBannerAD always returns this same container, with or without an AdView in it, so a reload
   * swaps its child in place rather than handing out a new view.
   */
  LinearLayout llAD;   // Banner Ad 的容器

  private static final String LOG_TAG = "AdMob:";

  private OnAD_ManagerListener onADManager_Listener;

  static String Admob_BannerAd_Id_Test = "ca-app-pub-3940256099942544/6300978111";  //測試用
  static String Admob_FullAd_Id_Test = "ca-app-pub-3940256099942544/1033173712";
  static String Admob_RewardAd_Id_Test = "ca-app-pub-3940256099942544/5224354917";


  /**
   * Sizes both unit-ID arrays; only indices 0 and 1 are filled and read.
   */
  final int ADCount = 2;   // 設定 Admob 的廣告數量

  public AD_Manager3(Context context)
  {
    mContext = context;
    // The cast requires the application class to be GlobalVariable; any other type throws
    // ClassCastException here.
    gv = (GlobalVariable) context.getApplicationContext();
    llAD = new LinearLayout(mContext);
    llAD.setOrientation(LinearLayout.VERTICAL);
    isActive = true;
  }


  static List<String> testDeviceIds;

  //--------------------------------向Admob系統註冊---------------------
  public void InitAdmob(Context context)
  {
    // Replaces the context kept since the constructor, so later resource and package lookups use
    // this one.
    mContext = context;
    if(!isRemoveAD()){
      Log.d(LOG_TAG, "MobileAds.initialize");

     //廣告測試裝置
      testDeviceIds = Arrays.asList(
              "107FC722EF4679B49B77CD9E85DA8986", //Asus
              "E49FA4B030DEE821464A104782E385C3", //OPPO R17
              "F36CA1FB6098DB4B814FA893262B0826", //三星note8
              "B7DF43ACFFD3350AC25C27BB1E6E9A12", //紅米go
              "18241724AF29F96BC7D399AA9F6EBA56", //紅米5plus
              "47636CA8D00DB7AF949EA31D4F679C5E",  //紅米4x
              "61C14D7EE7BA97B147901F5D34886C07",  //samsung J6+
              "624835434D506250119CEF9FAFF10D4C"
      );



      // Skipped entirely when ads are removed; testDeviceIds is static and assigned only in this
      // branch, and later requests reuse it.
      MobileAds.initialize(context);
    }
  }

  //--------------------------------通知Activity些事件發生---------------------------------
  public void setOnADManagerListener(OnAD_ManagerListener listener) {
    onADManager_Listener = listener;
  }
  /**
   * Callback contract for the host activity, registered through setOnADManagerListener.
   */
  public interface OnAD_ManagerListener {
    void onLoadAdDataFinish();
    void onLoadAdDataFail();
    void onFullADClose();
  }

  public boolean isAdEnabled(){
    //Global Flag
    String GlobalFlag = mContext.getResources().getString(R.string.ad_enabled);
    // An empty resource value counts as enabled; any value other than "Y", for example "N",
    // disables ads.
    return GlobalFlag.isEmpty() || GlobalFlag.equals("Y");
  }

  //--------------------------------檢查是否要移除AD，找出是否有安裝Pro版App---------------------------------
  public boolean isRemoveAD()
  {
      // The conditions short-circuit, so the installed-package lookup runs only when the cheaper
      // flags all allow ads.
      if(gv.objPromoMgr.isPureVer() || AD_Off_Flag || !isAdEnabled() || MyTools.CheckAppExist(mContext,mContext.getString(R.string.ProVerPkgName))) {
          return true;
      } else {
          return false;
      }
  }


  public boolean isCardLock(int index){
    // Matches the index against the lock_cards_idx integer list, so an empty list locks no card.
    return cfg_LockCardsIdx().contains(index);
  }

  //----------------------------------------- Cloud Config-------------------------------------------------------

  //Pure version
  public String cfg_PureVerStr(){
    return gv.mConfigManager.get(ConfigManager.ConfigKey.pure_ver, "");
  }


  //離線時,可看幾個單字卡
  public int cfg_OfflineCards(){
    // Falls back to 5 cards when the key has no value.
    return gv.mConfigManager.get(ConfigManager.ConfigKey.offline_cards, 5);
  }


  public ArrayList<String> cfg_AdCardFlagList() {
    // A positional list: 0 flag, 1 min install days, 2 speech count, 3 puzzle count, 4 VM finish
    // count; for example "R;3" gives flag R, 3 days and defaults for the rest.
    return gv.mConfigManager.getList(ConfigManager.ConfigKey.ad_card_flag, "");
  }

  public String cfg_AdCardFlag(){
    ArrayList<String> list = cfg_AdCardFlagList();
    // A null or empty list yields "Y", which isShowCardBannerAd treats like any non-F/N/R flag and
    // so decides by usage counts.
    if(list != null && list.size() > 0){
      return list.get(0);
    }else{
      return "Y";
    }
  }

  public int cfg_AdCardMinInstallDays(){
    ArrayList<String> list = cfg_AdCardFlagList();
    if(list != null && list.size() > 1){
      // The default for a missing entry and the fallback passed to TryParseInt are the same value,
      // so a short list and an unparseable entry give the same result.
      return MyTools.TryParseInt(list.get(1),0);
    }else{
      return 0;
    }
  }

  public int cfg_AdCardMinSpeechCount(){
    ArrayList<String> list = cfg_AdCardFlagList();
    if(list != null && list.size() > 2){
      return MyTools.TryParseInt(list.get(2),60);
    }else{
      return 60;
    }
  }

  public int cfg_AdCardMinPuzzleCount(){
    ArrayList<String> list = cfg_AdCardFlagList();
    if(list != null && list.size() > 3){
      return MyTools.TryParseInt(list.get(3),12);
    }else{
      return 12;
    }
  }

  public int cfg_AdCardMinVMFinishCount(){
    ArrayList<String> list = cfg_AdCardFlagList();
    if(list != null && list.size() > 4){
      return MyTools.TryParseInt(list.get(4),6);
    }else{
      return 6;
    }
  }

  public ArrayList<String> cfg_AdQuizFlagList() {
    // A positional list: 0 flag, 1 min install days, 2 banner try count, 3 full-ad show count, 4
    // questions before the internet hint.
    return gv.mConfigManager.getList(ConfigManager.ConfigKey.ad_quiz_flag, "");
  }

  public String cfg_AdQuizFlag(){
    ArrayList<String> list = cfg_AdQuizFlagList();
    if(list != null && list.size() > 0){
      return list.get(0);
    }else{
      return "Y";
    }
  }

  public int cfg_AdQuizMinInstallDays(){
    ArrayList<String> list = cfg_AdQuizFlagList();
    if(list != null && list.size() > 1){
      return MyTools.TryParseInt(list.get(1),0);
    }else{
      return 0;
    }
  }

  public int cfg_AdQuizBannerTryCount(){
    ArrayList<String> list = cfg_AdQuizFlagList();
    if(list != null && list.size() > 2){
      return MyTools.TryParseInt(list.get(2),5);
    }else{
      return 5;
    }
  }


  /**
   * Read by CountQuizFullAd as the threshold for the shared FullAdCount; defaults to 10.
   */
  public int get_QuizFullAdShowCount(){
    ArrayList<String> list = cfg_AdQuizFlagList();
    if(list != null && list.size() > 3){
      return MyTools.TryParseInt(list.get(3),10);
    }else{
      return 10;
    }
  }


  //幾題後要提示需要網路
  public int get_QuizNeedInternetHint(){
    ArrayList<String> list = cfg_AdQuizFlagList();
    if(list != null && list.size() > 4){
      return MyTools.TryParseInt(list.get(4),10);
    }else{
      return 10;
    }
  }



  //有多個設定值
  public ArrayList<String> cfg_RatePromoteFlag() {
    return gv.mConfigManager.getList(ConfigManager.ConfigKey.rate_promote_flag, "");
  }

  //有多個設定值
  public ArrayList<String> cfg_HomePromoteFlag() {
    return gv.mConfigManager.getList(ConfigManager.ConfigKey.home_promote_flag, "");
  }



  //設定 Ad Tag For Child;MaxAdContentRating,比較版本
  public String cfg_Ad_Rating() {
    // Expected as "ratingA;version;ratingB" and parsed by getRatingAdTag.
    return gv.mConfigManager.get(ConfigManager.ConfigKey.ad_rating, "");
  }

  //AD 廣告 Y:開啟廣告 ;N:關閉廣告(預設)
  public ArrayList<String> cfg_AD_Banner_OnOff_Flag(){
    // Each entry lines up with an AD_Banner_Place ordinal; see isAdBannerEnabled.
    return gv.mConfigManager.getList(ConfigManager.ConfigKey.ad_banner_on_off_flag_v2, "");
  }

  /*
   * Full Ad 是否啟用
   Y:開啟Full
   N.開關關閉廣告(預設)
   */
  public ArrayList<String> cfg_AD_Full_OnOff_Flag(){
    // Each entry lines up with an AD_Full_Place ordinal; see isAdFullEnabled.
    return gv.mConfigManager.getList(ConfigManager.ConfigKey.ad_full_on_off_flag,"");
  }


  public ArrayList<Integer> cfg_LockCardsIdx(){
    return gv.mConfigManager.getIntList(ConfigManager.ConfigKey.lock_cards_idx,"");
  }


  /*
Full 和 Full之間的最小秒數
index 0-2: Card, Quiz, Memory
*/
  public ArrayList<Integer> cfg_FullAdReqMinSecs(){
    // The default "30;20" covers only Card and Quiz, so Memory (ordinal 2) gets the fallback of 30
    // in getFullAdReqMinSecs.
    return gv.mConfigManager.getIntList(ConfigManager.ConfigKey.ad_full_req_min_secs,"30;20");
  }

  //----------------------------------------- Banner AD Code-------------------------------------------------------

  public enum AD_Banner_Place {
    Home,
    Collection,
    Card,
    Puzzle,
    Quiz,
    Game_Memory
  }

  String[] aryBannerAdId = new String[ADCount];
  /**
   * The unit ID for the next banner request; it stays empty until the first request picks an ID.
   */
  String BannerAdId = "";

  /**
   * Set by the caller before InitBannerAD; it selects the on/off flag and tags log lines.
   */
  public AD_Banner_Place AdBannerPlace = AD_Banner_Place.Card;

  /**
   * Reset to 0 by InitBannerAD, so each rebuilt view starts counting again.
   */
  int Ad1ReloadCount = 0;   // 使用第一家banner ad時，重新讀取的計數


  //是否顯示廣告
  public boolean isAdBannerEnabled(AD_Banner_Place place){
    ArrayList<String> aryList = cfg_AD_Banner_OnOff_Flag();

    // Example: with flags "Y;N", Home is on, Collection is off, and Card (ordinal 2) is past the
    // end, so it returns false.
    if(place.ordinal() >= aryList.size()){
      return false;
    }
    return aryList.get(place.ordinal()).equals("Y");
  }


  public View InitBannerAD(){
    Ad1ReloadCount = 0;
    // The IDs are re-read on every init, so a reload picks up changed config; a missing key falls
    // back to the constant ID.
    aryBannerAdId[0] = gv.mConfigManager.get(ConfigManager.ConfigKey.ad_banner_admob_0,Admob_BannerAd_Id_Test);
    aryBannerAdId[1] = gv.mConfigManager.get(ConfigManager.ConfigKey.ad_banner_admob_1,Admob_BannerAd_Id_Test);

    // When the place is off, the container returns without a new AdView, and RequestBannerAd's
    // same check stops any request.
    if(!isAdBannerEnabled(AdBannerPlace)) {
      return llAD;  //回傳空的View
    }

    //--------------------------Admob-----------------------------------

    //取得廣告尺寸
    AdSize adSize = getAdSize();

    //產生廣告
    AdView_AdMob = new AdView(mContext);  //產生 Admob Banner AD
    AdView_AdMob.setAdSize(adSize);
    // Clears the previous AdView when ReloadBannerAD rebuilds into the same container.
    llAD.removeAllViews();
    llAD.addView(AdView_AdMob);

    // Attaches the load, fail and click listener; when ads are removed, no listener is set, so no
    // rotation or reload happens.
    ProcBannerEvent();   //個別註冊

    return llAD;
  }



  // Determine the screen width to use for the ad width.
  private AdSize getAdSize() {
    // The cast requires mContext to be an Activity.
    Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);

    float widthPixels = outMetrics.widthPixels;
    float density = outMetrics.density;
    // Converts the width from pixels to dp; for example, 1080 px at density 2.75 gives 392.
    int adWidth = (int) (widthPixels / density);

    // Get adaptive ad size and return for setting on the ad view.
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);

  }

  //----------------------個別廣告送出廣告要求----------------------
  //Admob
  public void RequestBannerAd()
  {
    // Checks the same per-place flag as InitBannerAD, so a disabled place never requests.
    if(!isAdBannerEnabled(AdBannerPlace)){
      return;
    }

    if (AdView_AdMob != null) {
      AdRequest.Builder adBuilder = new AdRequest.Builder();

      //測試用
      MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
              .setTestDeviceIds(testDeviceIds).build()); //測試裝置只會收到測試廣告


      String Rating = getRatingAdTag();

      // An empty tag from getRatingAdTag leaves the child-directed and max-rating settings
      // unchanged.
      if (!Rating.isEmpty()) {

        //設定廣告內容級別的標籤
        MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder().setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)     //兒童導向
                .setMaxAdContentRating(Rating).build());
      }

      // Picks the second ID first and uses the first only when the second is empty; the listener
      // keeps changing BannerAdId afterwards.
      if (BannerAdId.isEmpty()) {
        BannerAdId = aryBannerAdId[1];
      }
      if (BannerAdId.isEmpty()) {
        BannerAdId = aryBannerAdId[0];
      }


      Log.d(LOG_TAG, "RequestBannerAd() :" + BannerAdId);

      AdRequest adRequest = adBuilder.build();
      AdView_AdMob.setAdUnitId(BannerAdId);
      // The result arrives through the listener from ProcBannerEvent, not as a return value.
      AdView_AdMob.loadAd(adRequest);   //開始跟Admob要廣告
      AdView_AdMob.setVisibility(View.VISIBLE);
    }
  }


  //Admob-------------------------個別廣告事件---------------------------------

  public boolean isClickAd = false;


  /**
   * Must run after AdView_AdMob is created, because it binds to that instance; InitBannerAD calls
   * it for each new view.
   */
  public void ProcBannerEvent()
  {
    if (isRemoveAD())
      return;

    //Admob
    if (AdView_AdMob != null) {
      AdListener listener = new AdListener() {

        @Override
        public void onAdLoaded() {

          Log.d(LOG_TAG, AdBannerPlace.name() + ":onBannerAdLoaded");

          //載入第一個，就更換成第二個廣告ID
          BannerAdId = aryBannerAdId[1];

          //目前使用第一家廣告ID時，累計到次數就重新讀取
          if (aryBannerAdId[0].equals(AdView_AdMob.getAdUnitId())) {
            // Counts only loads served by the first ID. With the default of 5, the fifth such load
            // calls ReloadBannerAD, and since BannerAdId was just set to the second ID, the
            // rebuilt view requests the second ID.
            Ad1ReloadCount += 1;
            int ReloadCount = gv.mConfigManager.get(ConfigManager.ConfigKey.ad_banner1_reload_count,5);
            if (Ad1ReloadCount >= ReloadCount) {
              //Reload 廣告
              ReloadBannerAD();
            }
          }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError e){
          Log.d(LOG_TAG, AdBannerPlace.name() + ":onBannerAdFailedToLoad: " + e.getResponseInfo());

          //第二個廣告ID無法使用時，改讀取第一個
          if (BannerAdId.equals(aryBannerAdId[1]) && !BannerAdId.equals(aryBannerAdId[0])) {
            // Guarded by the equality checks, so this retry happens only once per failure of the
            // second ID, and not at all when both IDs are the same. That prevents an endless
            // reload loop.
            BannerAdId = aryBannerAdId[0];
            // The new view is built and requested with BannerAdId now set to the first ID.
            ReloadBannerAD();
          }
        }

        @Override
        public void onAdOpened() {
          //廣告被打開時觸發
          Log.d(LOG_TAG, AdBannerPlace.name() + ":onBannerAdOpened");
        }

        @Override
        public void onAdImpression() {
        }
        @Override
        public void onAdClicked() {
          Log.d(LOG_TAG, AdBannerPlace.name() + ":onAdClicked");

          isClickAd = true;
          // A banner click resets the shared interstitial counter, so full-ad counting starts
          // over.
          FullAdCount = 0;

        }
        @Override
        public void onAdClosed() {
          //廣告關閉
          Log.d(LOG_TAG, AdBannerPlace.name() + ":onBannerAdClosed");
        }
      };

      AdView_AdMob.setAdListener(listener);
    }
  }


  //重讀廣告
  void ReloadBannerAD()
  {
    if (isActive) {
      if (AdView_AdMob != null) {
        // The listener is removed before destroy so the old view cannot fire another load or
        // failure callback that would reload again.
        AdView_AdMob.setAdListener(null);   // Remove Event
        AdView_AdMob.destroy();
      }
      AdView_AdMob = null;
      InitBannerAD();

      RequestBannerAd();
    } else {

      // While paused, the rebuild waits until onResume sees this flag.
      ReloadBannerAD_Flag = true;
    }

  }
  boolean ReloadBannerAD_Flag = false;

  //回傳廣告是否要顯示 -------------------------------------
  public boolean isShowCardBannerAd() {

    if(isRemoveAD()){
      return false;
    }

    // Test mode returns true before any flag is read, but only after the removal check.
    if(gv.objAppData.isTestMode())  //測試模式強迫秀廣告
      return true;

    Log.d("admob:","isShowCardBannerAD:"+cfg_AdCardFlagList().toString());

    // "F" forces ads on, "N" forces them off, "R" requires a rating or in-app review first, and
    // any other value goes straight to the usage counts.
    String flag = cfg_AdCardFlag();
    if (flag.equals("F")) {  //強迫顯示廣告 這裡就不用再看其他設定了
      return true;

    }else if (flag.equals("N")) {  //一定不是廣告
      return false;
    }

    // Under "R", a user with no rating and zero in-app reviews sees no ad; otherwise the code
    // falls through to the view or normal-count checks.
    if (flag.equals("R")) {  //看評鑑不出現廣告
      Log.d("admob:", flag + ":" + gv.objPromoMgr.getHasRateUs() + "," + gv.objPromoMgr.getInAppReviewCount());
      if (!gv.objPromoMgr.getHasRateUs() && gv.objPromoMgr.getInAppReviewCount() == 0) {    //沒有評鑑  次數也沒到 所以不是廣告
        return false;
      }
    }

    //達到 看廣告次數  或是 達到 正常使用次數  就可以開始顯示廣告了
    return gv.objPromoMgr.isCardAdReachVMCount() || gv.objPromoMgr.isCardAdReachNormalCount();
  }



  public boolean isShowPuzzleBannerAd() {

    return isShowCardBannerAd();    // 目前和 CardBannerAD 邏輯完全一樣
  }

  public boolean isShowCollBannerAd(){
    // The collection banner shows if either the card rules or the quiz rules allow it.
    return isShowCardBannerAd() || isShowQuizBannerAD();
  }



  public boolean isShowGameMemoeyBannerAd()
  {
    return isShowMemoryBannerAD();
  }

//----------------------------------------------------- Full AD Code-------------------------------------------------------


  String[] aryFullAdId = new String[ADCount];
  /**
   * The interstitial unit ID for the next load; the load callbacks switch it between the two
   * configured IDs.
   */
  String FullAdId = "";

  FullScreenContentCallback FullAdContentCallback;
  InterstitialAdLoadCallback FullAdEventListener;
  boolean isFullAdLoading = false;
  int LoadFullAdDelayTime = 100;
  /**
   * If isFullAdLoading is still set more than this many seconds after dtProcFullAdLoad, LoadFullAD
   * starts a new load anyway.
   */
  int FullAdLoadTimeout = 15; // loading 中超過這麼多秒後，允許重新 load ad


  /**
   * Set when a load succeeds and cleared when an ad is shown or a new load is posted.
   */
  boolean isFullAdLoadSuccess = false;

  /**
   * InitFullAD sets both to now, so the first interstitial also waits the place's minimum seconds
   * after init.
   */
  Date dtProcFullAdLoad,dtLatestFullAdClose;    // 紀錄最近要求 Full 的時間，與最近關閉 Full 的時間(用來計算 Full Ad和Full Ad之間的最小秒數)


  //累計計數器 ex:做題數 單字卡數,初始化 reset to 0
  public float FullAdCount = 0;
  /**
   * The ordinal indexes both ad_full_on_off_flag and ad_full_req_min_secs, so the constant order
   * must match those lists.
   */
  public enum AD_Full_Place {
    Card,
    Quiz,
    Memory
  }

  //累加計數
  public float AddFullCount(float add){
    // The counter is a float so memory games can add fractional amounts; card, quiz and memory all
    // add into the same counter.
    FullAdCount += add;
    return FullAdCount;
  }


  public void InitFullAD()
  {

    if (isRemoveAD())
      return;

    aryFullAdId[0] = gv.mConfigManager.get(ConfigManager.ConfigKey.ad_full_admob_0,Admob_FullAd_Id_Test);
    aryFullAdId[1] = gv.mConfigManager.get(ConfigManager.ConfigKey.ad_full_admob_1,Admob_FullAd_Id_Test);

    // Resets all interstitial state, dropping any loaded ad, so call it only when a fresh start is
    // wanted.
    FullAdCount = 0;
    isFullAdLoading = false;
    isFullAdLoadSuccess = false;

    dtProcFullAdLoad = new Date();
    dtLatestFullAdClose = new Date();

    FullAD_AdMob = null;
    isClickAd = false;
    // Builds the callbacks; LoadFullAD sends no request while FullAdEventListener is null.
    ProcFullAdEvent();   // 事件處理
  }


  public void ProcFullAdEvent()
  {
    if (isRemoveAD())
      return;

    FullAdContentCallback = new FullScreenContentCallback(){

      /** Called when the ad failed to show full screen content. */
      @Override
      public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when fullscreen content failed to show.
        Log.d(LOG_TAG,"onAdFailedToShowFullScreenContent():"+adError.getMessage());
        // Clearing the reference makes isFullADReady false, so the next LoadFullAD loads again.
        FullAD_AdMob = null;
      }

      /**Called when ad showed the full screen content. */
      @Override
      public void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
        // Make sure to set your reference to null so you don't
        // show it a second time.

        FullAD_AdMob = null;
        // Dropped as soon as it shows, so the same ad object cannot be shown twice.
        Log.d(LOG_TAG,"onAdShowedFullScreenContent()");
      }

      /**Called when full screen content is dismissed. */
      @Override
      public void onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        Log.d(LOG_TAG,"onAdDismissedFullScreenContent()");
        FullAD_AdMob = null; //Admob 完的 要收回全域變數內

        // isReachFullAdMinSecs measures the gap from this time.
        dtLatestFullAdClose = new Date(); //紀錄最新 full ad 關閉的時間
      }

      /** Called when an impression is recorded for an ad. */
      @Override
      public void onAdImpression() {
        Log.d(LOG_TAG,"onAdImpression()");
      }

      /** Called when an ad is clicked. */
      @Override
      public void onAdClicked() {
        Log.d(LOG_TAG,"onAdClicked()");

        // Only records the click; unlike the banner click, it leaves FullAdCount alone.
        isClickAd = true;
      }


    };

    FullAdEventListener = new InterstitialAdLoadCallback() {
      @Override
      public void onAdLoaded(InterstitialAd tmpFullAD) {
        // The mInterstitialAd reference will be null until
        // an ad is loaded.
        Log.d(LOG_TAG,"admob:onFullAdLoaded");
        // Attaches the content callback to the loaded ad so its show, dismiss and failure events
        // clear the reference.
        FullAD_AdMob = tmpFullAD;
        FullAD_AdMob.setFullScreenContentCallback(FullAdContentCallback);
        isFullAdLoadSuccess = true;

        isFullAdLoading = false;
        // After a success the next load uses the second ID; after a failure it uses the first. So
        // a failing second ID is followed by a try on the first, and a success there moves back to
        // the second.
        FullAdId = aryFullAdId[1];
      }

      @Override
      public void onAdFailedToLoad(LoadAdError LoadAdError) {
        // Handle the error
        Log.d(LOG_TAG,"admob:onFullAdFailedToLoad:"+LoadAdError.getMessage());
        FullAD_AdMob = null;
        isFullAdLoading = false;
        FullAdId = aryFullAdId[0];
      }
    };
  }




//--------------------------Card Full-----------------------------------

  public  boolean isShowCardFullAd(){
    if (isRemoveAD()) {
      return false;
    } else if (!isAdFullEnabled(AD_Full_Place.Card)){
      return false;
    } else{
      // Once the card full flag is on, the decision follows the card banner rules.
      return isShowCardBannerAd();
    }
  }


  //撥放後 累計計數
  public boolean CountCardFullAd(Context ctx, int count) {

    if (!isShowCardFullAd()) //如果,目前判斷是不是要顯示廣告
      return false;

    // The count is added before the threshold check; FullAdCount is shared with the quiz and
    // memory counters.
    AddFullCount(count);
    // The card threshold comes from ad_full_count, default 10.
    int AdCardCount = gv.mConfigManager.get(ConfigManager.ConfigKey.ad_full_count,10);
    Log.d(LOG_TAG,"CountCardFullAd="+FullAdCount+"/"+AdCardCount);

    if (FullAdCount >= AdCardCount) {
      // Returns true whenever the threshold is reached, whatever LoadFullAD does; the count is
      // reset only in ShowFullAD, so each later call tries again.
      LoadFullAD(ctx, AD_Full_Place.Card);  //直接loadAD 沒有加time out

      return true;
    }

    return false;
  }



  //----------------------------------------- 產生Full 廣告 Code -------------------------------------------------------
  public boolean LoadFullAD(Context ctx,AD_Full_Place place) {

    if(isRemoveAD()){
      return false;
    }

    Log.d(LOG_TAG,"LoadFullAD()");

    //判斷是否有Ad,並且距離上次廣告的秒數超過設定值
    if (isFullADReady()){
      // A ready ad that comes too soon after the last close is kept and not replaced, and the
      // counter stays as it is.
      if(isReachFullAdMinSecs(place)){
        return ShowFullAD(ctx);

      }else{
        return false;
      }
    }

    //沒有在 loading，或 loading 已超過 TimeOut 時，load新的廣告
    if ((!isFullAdLoading || MyTools.GetSecsBetweenTwoDate(new Date(),dtProcFullAdLoad) > FullAdLoadTimeout)) {
      // The handler uses the calling thread's looper and runs the request on a later pass.
      // Example: with a 15-second timeout, a load still flagged after 20 seconds is started again.
      Handler handler = new Handler();
      handler.post(new Runnable() {
        public void run() {
          // Admob
          AdRequest.Builder adBuilder = new AdRequest.Builder();

          //測試用
          MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
                  .setTestDeviceIds(testDeviceIds).build()); //測試裝置只會收到測試廣告

          String Rating = getRatingAdTag();

          if (!Rating.isEmpty()) {

            //設定廣告內容級別的標籤
            MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder().setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)     //兒童導向
                    .setMaxAdContentRating(Rating).build());
          }

          //測試模式時使用測試廣告ID
          if (gv.objAppData.isTestMode()) {
            FullAdId = Admob_FullAd_Id_Test;
          }

          AdRequest adRequest = adBuilder.build();

          // Nulling first keeps isFullADReady false until onAdLoaded sets the new ad.
          FullAD_AdMob = null; //先置成null,才有檢查是否有廣告用的依據
          // Without InitFullAD, this listener is null and no load is sent.
          if (FullAdEventListener != null) {   // 事件處理已註冊時才要求廣告


            if (FullAdId.isEmpty()) {
              FullAdId = aryFullAdId[1];
            }
            if (FullAdId.isEmpty()) {
              FullAdId = aryFullAdId[0];
            }


            // Records the start time for the timeout check above.
            dtProcFullAdLoad = new Date();
            isFullAdLoading = true;
            InterstitialAd.load(ctx,FullAdId, adRequest,FullAdEventListener);
            Log.d(LOG_TAG,"LoadFullAD/InterstitialAd.load : " + FullAdId);
          }

          // Cleared whether or not a request was sent.
          isFullAdLoadSuccess = false;
        }
      });

    }

    // Starting or skipping a load returns false; only ShowFullAD returns true.
    return false;
  }


  public boolean isFullADReady(){
    return FullAD_AdMob != null;
  }
  public boolean ShowFullAD(Context ctx) {

    if(isRemoveAD()){
      return false;
    }


    if (FullAD_AdMob != null) {
      // Resets the shared counter before showing, so every place counts again from zero.
      FullAdCount = 0;
      isFullAdLoadSuccess = false;

      // ctx must be an Activity for the cast and the show call.
      FullAD_AdMob.show((Activity)ctx);
      return true;
    }

    return false;
  }




  //----------------------------------------- Quiz Banner AD Code-------------------------------------------------------
  //回傳廣告是否要顯示 -------------------------------------
  public boolean isShowQuizBannerAD() {
    // Unlike the card rules, test mode does not force quiz ads.
    if(isRemoveAD())
      return false;

    Log.d("admob:","isShowQuizBannerAD:"+cfg_AdQuizFlagList().toString());

    String flag = cfg_AdQuizFlag();
    if (flag.equals("F")) {  //強迫顯示廣告 這裡就不用再看其他設定了
      return true;

    } else if (flag.equals("N")) {  //一定不是廣告
      return false;

    } else if (flag.equals("R")) {
      Log.d("admob:",flag+":"+gv.objPromoMgr.getHasRateUs()+","+gv.objPromoMgr.getInAppReviewCount());
      if (!gv.objPromoMgr.getHasRateUs()&& gv.objPromoMgr.getInAppReviewCount()==0) {    //沒有評鑑  次數也沒到 所以不是廣告
        return false;
      }
    }

    Log.d("admob:",flag+":"+gv.objAppData.GetQuizCount()+"/"+cfg_AdQuizBannerTryCount());

    // Strictly greater: with a try count of 5, ads start at the sixth quiz, if the install-day
    // minimum is also met.
    if(gv.objAppData.GetQuizCount() > cfg_AdQuizBannerTryCount()){
      if(MyTools.GetAppInstallDays(mContext) >= cfg_AdQuizMinInstallDays()){
        return true;
      }
    }

    return false;
  }


  //-------------------------Full廣告---------------------------------------
  public boolean isShowQuizFullAd()
  {
    if(!isAdFullEnabled(AD_Full_Place.Quiz)){
      return false;

    }else{
      return isShowQuizBannerAD();
    }
  }


  //累計計數要去投放廣告
  public boolean CountQuizFullAd(Context ctx,int count){

    if(!isShowQuizFullAd()) //如果,目前判斷是不是要顯示廣告
      return false;


    AddFullCount(count);

    // The quiz threshold comes from position 3 of ad_quiz_flag, not from ad_full_count.
    int FullAdNeedCount = get_QuizFullAdShowCount();
    Log.d(LOG_TAG,"CountQuizFullAd="+FullAdCount+"/"+FullAdNeedCount);

    if(FullAdCount >= FullAdNeedCount){
      return LoadFullAD(ctx, AD_Full_Place.Quiz);
    }else{
      return false;
    }
  }


  //----------------------------------------- Memory Banner AD Code-------------------------------------------------------
  //回傳廣告是否要顯示 -------------------------------------
  public boolean isShowMemoryBannerAD() {
    // Has no "R" branch, so any flag other than F or N falls to the count check.
    if(isRemoveAD())
      return false;

    Log.d("admob:","isShowMemoryBannerAD:"+cfg_AdMemoryFlagList().toString());

    String flag = cfg_AdMemoryFlag();
    if (flag.equals("F")) {  //強迫顯示廣告 這裡就不用再看其他設定了
      return true;

    } else if (flag.equals("N")) {  //一定不是廣告
      return false;
    }

    Log.d("admob:",flag+":"+gv.objAppData.GetMemoryCount()+"/"+cfg_AdMemoryBannerTryCount());

    if(gv.objAppData.GetMemoryCount() > cfg_AdMemoryBannerTryCount()){
      if(MyTools.GetAppInstallDays(mContext) >= cfg_AdMemoryMinInstallDays()){
        return true;
      }
    }

    return false;
  }


  //-------------------------Full廣告---------------------------------------
  public boolean isShowMemoryFullAd()
  {
    if(isRemoveAD()){
      return false;
    }else if(!isAdFullEnabled(AD_Full_Place.Memory)){
      return false;
    }else{
      // Uses the same count and install-day test as the memory banner but never reads the F or N
      // flag.
      return gv.objAppData.GetMemoryCount() > cfg_AdMemoryBannerTryCount() && MyTools.GetAppInstallDays(mContext) >= cfg_AdMemoryMinInstallDays();
    }
  }


  //累計計數要去投放廣告
  public boolean CountMemoryFullAd(Context ctx,float count){

    if(!isShowMemoryFullAd())   //如果,目前判斷是不是要顯示廣告
      return false;

    float FullAdNeedCount = get_MemoryFullAdShowCount();
    // A show count of 0 from config turns memory interstitials off before anything is counted.
    if(FullAdNeedCount == 0)   //如果不給投
      return false;

    AddFullCount(count);


    Log.d(LOG_TAG,"CountMemoryFullAd="+FullAdCount+"/"+FullAdNeedCount);

    if(FullAdCount >= FullAdNeedCount){
      return LoadFullAD(ctx, AD_Full_Place.Memory);
    }else {
      return false;
    }
  }



  public ArrayList<String> cfg_AdMemoryFlagList() {
    return gv.mConfigManager.getList(ConfigManager.ConfigKey.ad_memory_flag, "");
  }

  public String cfg_AdMemoryFlag(){
    ArrayList<String> list = cfg_AdMemoryFlagList();
    if(list != null && list.size() > 0){
      return list.get(0);
    }else{
      return "Y";
    }
  }

  public int cfg_AdMemoryMinInstallDays(){
    ArrayList<String> list = cfg_AdMemoryFlagList();
    if(list != null && list.size() > 1){
      return MyTools.TryParseInt(list.get(1),0);
    }else{
      return 0;
    }

  }

  public int cfg_AdMemoryBannerTryCount(){
    ArrayList<String> list = cfg_AdMemoryFlagList();
    if(list != null && list.size() > 2){
      return MyTools.TryParseInt(list.get(2),5);
    }else{
      return 5;
    }
  }


  public float get_MemoryFullAdShowCount(){
    ArrayList<String> list = cfg_AdMemoryFlagList();
    if(list != null && list.size() > 3){
      // Parsed as a float, so a fractional threshold such as 7.5 works with fractional counts.
      return MyTools.TryParseFloat(list.get(3),8);
    }else{
      return 8;
    }
  }



  /**
   * Example: with "A;2.5;B", app version 2.6 returns "A" and 2.4 returns "B"; an empty value or
   * fewer than three parts returns "".
   */
  public String getRatingAdTag()
  {
    String AdRank = "";
    String AD_Rating = cfg_Ad_Rating();

    if(!AD_Rating.isEmpty()) {
      String[] Rating = AD_Rating.split(";");
      if (Rating.length >= 3) {
        // The app version string and Rating[1] must each parse as a plain float, or
        // Float.parseFloat throws NumberFormatException.
        float CurrVer = Float.parseFloat(MyTools.GetAppVerStr(mContext));

        if (CurrVer >= Float.parseFloat(Rating[1])) {
          AdRank = Rating[0];
        } else {
          AdRank = Rating[2];
        }
      }
    }

    return AdRank;
  }



  //Full Ad 和 Full Ad 之間的秒數，是否有達到
  boolean isReachFullAdMinSecs(AD_Full_Place place){

    // Strictly greater: a Quiz ad closed 20 seconds ago fails a 20-second minimum but passes at
    // 21.
    long LatestIntervalSecs = MyTools.GetSecsBetweenTwoDate(new Date(),dtLatestFullAdClose);
    int ReqMinSecs = getFullAdReqMinSecs(place);
    Log.d("AdMob>isReachMinSecs:", "Secs:"+LatestIntervalSecs+"/ReqMinSecs:"+ReqMinSecs);

    return LatestIntervalSecs > ReqMinSecs;
  }

  int getFullAdReqMinSecs(AD_Full_Place place){
    ArrayList<Integer> list = cfg_FullAdReqMinSecs();
    // A place past the end of the config list gets 30 seconds.
    if(place.ordinal() < list.size()){
      return list.get(place.ordinal());
    }else {
      return 30;
    }
  }



  //----------------------------------------- 通用 Code -------------------------------------------------------
  //是否顯示廣告
  public boolean isAdFullEnabled(AD_Full_Place place){
    if(isRemoveAD())
      return false;

    ArrayList<String> aryList = cfg_AD_Full_OnOff_Flag();

    // A missing entry counts as disabled, and only an exact "Y" enables the place.
    if(place.ordinal() >= aryList.size()){
      return false;
    }
    return aryList.get(place.ordinal()).equals("Y");

  }

  public void onResume(Context ctx) {
    mContext = ctx;
    isActive = true;
    // A deferred reload builds a fresh view, so resume() is called only when there is no pending
    // reload.
    if (ReloadBannerAD_Flag) {
      ReloadBannerAD_Flag = false;
      ReloadBannerAD();
    } else
      //google
    if (AdView_AdMob != null) {
      AdView_AdMob.resume();
    }

  }

  public void onPause() {
    // Clearing isActive makes any reload during the pause wait for onResume.
    isActive = false;
    //google
    if (AdView_AdMob != null) {
      AdView_AdMob.pause();
    }

  }

  public void onDestroy() {
    isActive = false;

    //google
    if (AdView_AdMob != null) {
      // Nulling the view keeps onResume and reload from touching a destroyed AdView.
      AdView_AdMob.destroy();
      AdView_AdMob = null;
    }
  }


  /**
   * Maps the listed AdRequest error codes to text; any other code returns an empty string.
   */
  public String getAd_ErrorReason(int ErrCode)
  {
    String Msg = "";
    switch (ErrCode)
    {
      case AdRequest.ERROR_CODE_INTERNAL_ERROR:
        Msg = "Internal error";
        break;
      case  AdRequest.ERROR_CODE_INVALID_REQUEST:
        Msg = "Invalid request";
        break;
      case AdRequest.ERROR_CODE_NETWORK_ERROR:
        Msg = "Network Error";
        break;
      case AdRequest.ERROR_CODE_NO_FILL:
        Msg = "No fill";
        break;
    }
    return Msg;
  }

}
