/*
 * Checks the main menu dialog: which items it lists under the default config and under a given
 * one, and that it disables the menu button until closed. It also checks that Update opens the
 * store and closes the menu, that picking Spanish restarts the main screen in Spanish, and that
 * the house button asks for a rating only when the rate rule allows. menuItems is also used by
 * PromoRulesTest; it opens the menu and collects the MenuItems tags of the item views, so the list
 * keeps the on-screen order.
 */
package daily.kids.edu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import my.card.lib.R;
import my.card.lib.activity.Main;
import my.card.lib.common.LangLib;
import my.card.lib.dialog.MainMenu.MenuItems;
import my.card.lib.lite.app.GlobalVariable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends AppTestBase {
    /**
     * Leaves the menu dialog open, so callers can read it with getLatestDialog.
     */
    static List<MenuItems> menuItems(Main main) {
        click(main.ibtnMenu);
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.llMenuItems);
        List<MenuItems> shown = new ArrayList<>();
        // Child views whose tag is not a MenuItems are skipped.
        for (int i = 0; i < items.getChildCount(); i++)
            if (items.getChildAt(i).getTag() instanceof MenuItems)
                shown.add((MenuItems) items.getChildAt(i).getTag());
        return shown;
    }

    @Test
    public void menuShowsTheItemsTheRulesLeave() throws Exception {
        Main main = (Main) launch().get();
        assertEquals(Arrays.asList(MenuItems.Language), menuItems(main));
        assertFalse(main.ibtnMenu.isEnabled());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnMenuClose));
        assertTrue(main.ibtnMenu.isEnabled());

        // These config lines turn on the update, more-apps, rate and home items that the next
        // assert expects after Language.
        restartWithConfig("update_ver=5.31", "show_myapps_flag=Y", "rate_promote_flag=Y;0;0", "home_promote_flag=Y");
        main = (Main) launch().get();
        assertEquals(Arrays.asList(MenuItems.Language, MenuItems.Update, MenuItems.MoreApps, MenuItems.MoreApps2, MenuItems.Rate), menuItems(main));
        Dialog menu = ShadowDialog.getLatestDialog();
        click(menu.findViewById(R.id.llMenuItems).findViewWithTag(MenuItems.Update));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=daily.kids.edu", store.getDataString());
        assertFalse(menu.isShowing());
    }

    @Test
    public void pickingSpanishReloadsTheMainScreenInSpanish() throws Exception {
        Main main = (Main) launch().get();
        assertEquals("Cards", main.btnMain.getText().toString());
        menuItems(main);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.llMenuItems).findViewWithTag(MenuItems.Language));
        AlertDialog langs = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the language list is the one that switches to "es", as the asserts below show.
        shadowOf(langs).clickOnItem(1);
        // idle(0) runs the tasks the pick posted, among them finishing main.
        idle(0);
        assertTrue(main.isFinishing());
        assertEquals("es", LangLib.GetLanguageId(main));
        Main reloaded = (Main) follow(main).get();
        assertEquals("Tarjetas", reloaded.btnMain.getText().toString());
        // A fresh launch is also in Spanish, so the choice was kept.
        assertEquals("Tarjetas", ((Main) launch().get()).btnMain.getText().toString());
    }

    @Test
    public void houseButtonAsksForStarsWhenTheRuleAllows() throws Exception {
        ActivityController<?> c = launch();
        Main main = (Main) c.get();
        click(main.ibtnMHouse);
        // Under the default config the house button opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        restartWithConfig("rate_promote_flag=Y;0;0");
        // The running screen is paused and resumed after the config changes, and the house button
        // then shows the rating dialog.
        c.pause().resume();
        GlobalVariable gv = app();
        click(main.ibtnMHouse);
        Dialog rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.rbSmartRating)).setRating(5);
        click(rating.findViewById(R.id.btnRateOK));
        assertEquals("market://details?id=daily.kids.edu", shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals(5, gv.objAppData.getSmartRating());
        assertTrue(gv.objPromoMgr.getHasRateUs());
        click(main.ibtnMHouse);
        // Once the user has rated, the house button opens nothing new: the latest dialog is still
        // the rating one.
        assertSame(rating, ShadowDialog.getLatestDialog());
    }
}
