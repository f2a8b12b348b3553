package my.card.lib.lite.app;

import my.card.lib.lite.common.AD_Manager3;
import my.card.lib.lite.common.Promo_Manager;

/**
 * The application class of the lite apps: the library state plus the ads and promotion state.
 */
public class GlobalVariable extends my.card.lib.app.GlobalVariable {
    /**
     * Extra cards that follow the real ones; with 0 there are none.
     */
    public int AdditionCardsCount = 0;
    public AD_Manager3 objADMgr;

    @Override
    public void onCreate() {
        super.onCreate();
        objPromoMgr = new Promo_Manager(this);
        objADMgr = new AD_Manager3(this);
        objADMgr.InitAdmob(this);
        // Loaded once the managers exist; the config lists are read only when a rule is asked.
        mConfigManager.LoadRemoteConfigData();
    }
}
