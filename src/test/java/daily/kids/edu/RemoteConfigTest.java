package daily.kids.edu;

import android.view.View;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import my.card.lib.activity.Main;
import my.card.lib.app.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The remote config is fetched at start, saved, and used by the next start. */
public class RemoteConfigTest extends AppTestBase {
    /**
     * One server for all tests, because its port is fixed.
     */
    static ConfigServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ConfigServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void clear() {
        // Clears the counts and delay left by an earlier test, so an old hit is not taken for a
        // new fetch.
        server.hits.clear();
        server.delay = 0;
    }

    /** Waits for the fetch the app started, and for its answer on the main thread. */
    static void awaitFetch(String path) throws Exception {
        // Waits up to 5 s for the request, then 1 s more, running the main looper so the answer is
        // handled.
        for (int i = 0; i < 100 && !server.hits.containsKey(path); i++)
            Thread.sleep(50);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void startFetchesTheConfigKeepsItAndTheNextStartUsesIt() throws Exception {
        // Served only from the setup of this test: the app started before it, so start it again.
        server.files.put(ConfigServer.MAIN, "/*ini*/\r\nlock_cards_idx=2;3\r\noffline_cards=1\r\n");
        restart();
        awaitFetch(ConfigServer.MAIN);
        assertTrue(app().mConfigManager.LoadRemoteSuccessed);
        assertTrue(app().objADMgr.isCardLock(3));
        // The remote lock list replaces the bundled lock of card 7.
        assertFalse(app().objADMgr.isCardLock(7));
        assertEquals(1, app().objADMgr.cfg_OfflineCards());
        assertTrue(app().myDB.getString(Constants.PREF_KEY_REMOTE_CONFIG_DATA, "").contains("lock_cards_idx=2;3"));

        server.files.clear();
        // Both paths now give 404, so the copy saved by the first fetch stays in force.
        restart();
        awaitFetch(ConfigServer.BACKUP);
        assertFalse(app().mConfigManager.LoadRemoteSuccessed);
        assertTrue(app().objADMgr.isCardLock(2));
        assertEquals(1, app().objADMgr.cfg_OfflineCards());
        launch();

        // A config that comes after the main screen has resumed starts the promotion bar at once.
        server.files.put(ConfigServer.MAIN, "/*ini*/\r\noffline_cards=2\r\n");
        // The delay makes the answer arrive after the main screen has resumed.
        server.delay = 2000;
        server.hits.clear();
        restart();
        Main main = (Main) launch().get();
        // The bar stays hidden until the config comes.
        assertEquals(View.GONE, main.gv.myAppBar.getVisibility());
        awaitFetch(ConfigServer.MAIN);
        assertEquals(View.VISIBLE, main.gv.myAppBar.getVisibility());
    }

    @Test
    public void textWithoutThePrefixIsRefusedAndTheBackupIsTried() throws Exception {
        server.files.put(ConfigServer.MAIN, "offline_cards=0\r\n");
        server.files.put(ConfigServer.BACKUP, "/*ini*/\r\noffline_cards=3\r\n");
        restart();
        awaitFetch(ConfigServer.BACKUP);
        assertEquals(3, app().objADMgr.cfg_OfflineCards());

        // A backup without the prefix is refused as well.
        server.files.put(ConfigServer.BACKUP, "offline_cards=0\r\n");
        server.hits.clear();
        restart();
        awaitFetch(ConfigServer.BACKUP);
        // The saved copy from the backup stays in force over the bundled 5.
        assertEquals(3, app().objADMgr.cfg_OfflineCards());
        // The saved copy names no locks, so card 7 stays locked as bundled.
        assertTrue(app().objADMgr.isCardLock(7));

        // Text with the prefix but no entries is no config: the load failed, the saved copy stays.
        server.files.put(ConfigServer.MAIN, "/*ini*/\r\n<html>\r\n");
        server.hits.clear();
        restart();
        awaitFetch(ConfigServer.MAIN);
        assertFalse(app().mConfigManager.LoadRemoteSuccessed);
        assertTrue(app().myDB.getString(Constants.PREF_KEY_REMOTE_CONFIG_DATA, "").contains("offline_cards=3"));
    }
}
