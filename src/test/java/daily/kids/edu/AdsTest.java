package daily.kids.edu;

import android.content.pm.PackageInfo;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import my.card.lib.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The card screen's ads, as the config sets them, through the AdMob stand-in (which never fills). */
public class AdsTest extends AppTestBase {
    /**
     * Two banner ids and two full-screen ids, so the tests can tell which id is asked first and
     * which on no fill.
     */
    static final String[] CONFIG = {"ad_banner_on_off_flag_v2=N;N;Y;N;N;N", "ad_full_on_off_flag=Y;N;N",
            "ad_card_flag=F", "ad_full_count=3", "ad_banner_admob_0=banner-a", "ad_banner_admob_1=banner-b",
            "ad_full_admob_0=full-a", "ad_full_admob_1=full-b"};

    /** Opens the card screen on card 0 and moves on to the given cards. */
    Card_B viewCards(int... cards) throws Exception {
        // Opens on card 0 in normal mode. Each move gets 100 ms for its ad requests to be posted.
        Card_B card = openCard(R.id.llNormalMode).get();
        for (int i : cards) {
            card.g.setSelection(i);
            idle(100);
        }
        return card;
    }

    @Test
    public void cardScreenAsksForABannerAndAFullAdAfterTheConfiguredCount() throws Exception {
        restartWithConfig(CONFIG);
        Card_B card = viewCards(1);
        // The banner place takes a banner's height, and the card keeps the rest.
        assertEquals(50, card.rlAdView.getHeight());
        assertTrue(card.g.getHeight() > 0);
        // The second banner id first; on no fill, the first.
        assertEquals(Arrays.asList("banner-b", "banner-a"), AdView.requestedUnitIds);
        assertEquals(Collections.emptyList(), InterstitialAd.requestedUnitIds);
        card.g.setSelection(2);
        idle(100);
        assertEquals(Collections.singletonList("full-b"), InterstitialAd.requestedUnitIds);
        // No fill: the next card asks again, on the first id.
        card.g.setSelection(3);
        idle(100);
        assertEquals(Arrays.asList("full-b", "full-a"), InterstitialAd.requestedUnitIds);

        // With no banner ids in the config both are the built-in one: no fill is not asked again.
        AdView.requestedUnitIds.clear();
        // Only the banner flag and ad_card_flag are kept, with no ad ids at all.
        restartWithConfig(CONFIG[0], CONFIG[2]);
        viewCards();
        assertEquals(1, AdView.requestedUnitIds.size());
    }

    @Test
    public void noAdIsAskedForWithTheProAppInstalled() throws Exception {
        restartWithConfig(CONFIG);
        PackageInfo pro = new PackageInfo();
        pro.packageName = app().getString(R.string.ProVerPkgName);
        // The installed package named by ProVerPkgName alone turns ads off, because the config
        // still asks for them.
        shadowOf(app().getPackageManager()).installPackage(pro);
        viewCards(1, 2, 3);
        assertEquals(Collections.emptyList(), AdView.requestedUnitIds);
        assertEquals(Collections.emptyList(), InterstitialAd.requestedUnitIds);
    }
}
