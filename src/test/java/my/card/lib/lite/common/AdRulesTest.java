/*
 * Restarts the app with given config lines and checks how AD_Manager3 reads them. It covers banner
 * and full-ad flags taken by place position, values split on "^" that are chosen by latest_ver,
 * and the minimum seconds between full-screen ads.
 */
package my.card.lib.lite.common;

import org.junit.Test;

import java.util.Date;

import daily.kids.edu.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Config-driven ad rules: list positions, "^" values and the gap between full-screen ads. */
public class AdRulesTest extends AppTestBase {
    @Test
    public void bannerFlagsAreReadByPlacePosition() throws Exception {
        // Each banner place reads its own position in the semicolon list. The full-ad list has a
        // single Y, so Card is on and Quiz, past the end, is off.
        restartWithConfig("ad_banner_on_off_flag_v2=N;Y;N;N;Y", "ad_full_on_off_flag=Y");
        AD_Manager3 ads = app().objADMgr;
        assertFalse(ads.isAdBannerEnabled(AD_Manager3.AD_Banner_Place.Home));
        assertTrue(ads.isAdBannerEnabled(AD_Manager3.AD_Banner_Place.Collection));
        assertTrue(ads.isAdBannerEnabled(AD_Manager3.AD_Banner_Place.Quiz));
        // Past the end of the list: off.
        assertFalse(ads.isAdBannerEnabled(AD_Manager3.AD_Banner_Place.Game_Memory));
        assertTrue(ads.isAdFullEnabled(AD_Manager3.AD_Full_Place.Card));
        assertFalse(ads.isAdFullEnabled(AD_Manager3.AD_Full_Place.Quiz));
    }

    @Test
    public void caretValuesFollowTheLatestVersion() throws Exception {
        // Under latest_ver 5.30, offline_cards takes the part after "^" (9); under 6.00 it takes
        // the part before it (4). The rating tag likewise changes from G to PG.
        restartWithConfig("latest_ver=5.30", "offline_cards=4^9", "ad_rating=G;5.0;PG");
        assertEquals(9, app().objADMgr.cfg_OfflineCards());
        assertEquals("G", app().objADMgr.getRatingAdTag());
        restartWithConfig("latest_ver=6.00", "offline_cards=4^9", "ad_rating=G;6.0;PG");
        assertEquals(4, app().objADMgr.cfg_OfflineCards());
        assertEquals("PG", app().objADMgr.getRatingAdTag());
    }

    @Test
    public void fullAdsKeepTheirMinimumGap() throws Exception {
        restartWithConfig("ad_full_req_min_secs=30;20");
        AD_Manager3 ads = app().objADMgr;
        // The last full ad closed 25 s ago. That is short of Card's 30 s gap but past Quiz's 20 s.
        ads.dtLatestFullAdClose = new Date(System.currentTimeMillis() - 25_000);
        assertFalse(ads.isReachFullAdMinSecs(AD_Manager3.AD_Full_Place.Card));
        assertTrue(ads.isReachFullAdMinSecs(AD_Manager3.AD_Full_Place.Quiz));
        // No entry for Memory: 30 s.
        assertFalse(ads.isReachFullAdMinSecs(AD_Manager3.AD_Full_Place.Memory));
    }
}
