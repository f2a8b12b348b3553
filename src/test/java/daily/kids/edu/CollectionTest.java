/*
 * Drives the card-collection screen through Robolectric, reaching it both from the main screen's
 * list button and from the card screen in visual memory mode. It checks the title, the progress
 * ring, the grid size, and what taps and long presses on grid cells do. Each test launches through
 * the base-class helpers and advances the main looper with idle so delayed work such as layout and
 * speech runs. It then reads views and the intents or results Robolectric's shadows recorded. The
 * second test writes shared preferences before opening the card screen, so the progress the
 * collection shows comes from that stored state.
 */
package daily.kids.edu;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import at.grabner.circleprogress.CircleProgressView;
import org.robolectric.shadows.ShadowDialog;

import my.card.lib.R;
import my.card.lib.activity.Main;
import my.card.lib.common.SoundManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CollectionTest extends AppTestBase {
    @Test
    public void listButtonOpensTheGridOfAllCards() throws Exception {
        Main main = (Main) launch().get();
        idle(1000);
        click(main.ibtnList);
        // follow(main) yields the activity that the list-button click asked main to start.
        Activity coll = follow(main).get();
        // The wait lets the grid lay out its cells, since getChildAt below needs laid-out
        // children.
        idle(3000);
        assertEquals("x8", ((TextView) coll.findViewById(R.id.tvTitle)).getText().toString());
        // Opened from the main screen, the ring stays hidden; from the card screen in the second
        // test it shows the progress.
        assertEquals(View.INVISIBLE, coll.findViewById(R.id.cpbCardPer).getVisibility());
        GridView grid = coll.findViewById(R.id.gvCards);
        assertEquals(8, grid.getAdapter().getCount());

        // In this mode a tap speaks the card, and the speech path is read back from the
        // SoundManager that main.gv holds.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        SoundManager sounds = main.gv.mSoundManager;
        assertEquals("c14/en/ball.mp3", sounds.LastSpeechPath);

        // The long-press listener is called directly; the started Card_B intent must carry the
        // pressed position, 2, as PageNo.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(2), 2, 2);
        Intent card = shadowOf(coll).getNextStartedActivity();
        assertEquals(Card_B.class.getName(), card.getComponent().getClassName());
        assertEquals(2, card.getIntExtra("PageNo", -1));

        // The config locks card 7: its cell opens the upgrade dialog, whose button opens the store.
        grid.performItemClick(grid.getChildAt(7), 7, 7);
        // getLatestDialog returns the dialog just shown by the tap on the locked cell.
        AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
        click(upgrade.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("market://details?id=daily.kids.edu.pro", shadowOf(coll).getNextStartedActivity().getDataString());

        click(coll.findViewById(R.id.ibCollClose));
        assertTrue(coll.isFinishing());

        // Where the grid scrolls, a cell scrolled away and back is the lock cell only for a locked card.
        RuntimeEnvironment.setQualifiers("w470dp-h256dp-land");
        click(main.ibtnList);
        grid = follow(main).get().findViewById(R.id.gvCards);
        idle(3000);
        // Scrolling down 300 px and back up the same amount makes the grid rebind reused views;
        // idle after each step lets those layout passes run.
        for (int dy : new int[]{100, 100, 100, -100, -100, -100}) {
            grid.scrollListBy(dy);
            idle(100);
        }
        // Card 7 is kept off screen, so every visible child is an open card and must hold sflItem;
        // this fails if a lock-cell view was reused for an open card.
        assertTrue(grid.getLastVisiblePosition() < 7);// open cards only
        for (int i = 0; i < grid.getChildCount(); i++)
            assertNotNull(grid.getChildAt(i).findViewById(R.id.sflItem));
    }

    @Test
    public void fromTheCardScreenInVisualMemoryModeItShowsProgressAndReturnsThePick() throws Exception {
        // Two of the 8 cards, apple and ball, get an entry in this pack's visual memory
        // preferences, which gives the title 2/8 and 2/8 = 25% below.
        app().getSharedPreferences("VM_Card2_c14", 0).edit().putString("apple", "Org").putString("ball", "Org").commit();
        Card_B card = openCard(R.id.llInteractiveMode).get();
        click(card.findViewById(R.id.ibtnColl));
        // The card screen starts the collection for a result, and the test builds Coll_A1 from
        // that same intent so the request extras reach it.
        Intent toColl = shadowOf(card).getNextStartedActivityForResult().intent;
        Activity coll = Robolectric.buildActivity(Coll_A1.class, toColl).setup().get();
        idle(3000);
        assertEquals("2/8", ((TextView) coll.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("25%", ((TextView) coll.findViewById(R.id.tvTitle2)).getText().toString());
        assertEquals(25f, ((CircleProgressView) coll.findViewById(R.id.cpbCardPer)).getValue(), 0.01f);

        GridView grid = coll.findViewById(R.id.gvCards);
        // A finished card speaks; one not yet finished is picked and goes back to the card screen.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Position 0 is apple, one of the two seeded cards, so the tap speaks and the screen stays
        // open.
        assertEquals("c14/en/apple.mp3", app().mSoundManager.LastSpeechPath);
        assertTrue(!coll.isFinishing());
        // Position 3 is not seeded, so the tap picks it: the screen finishes with RESULT_OK and
        // returns CardNo 3.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertTrue(coll.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(coll).getResultCode());
        assertEquals(3, shadowOf(coll).getResultIntent().getIntExtra("CardNo", -1));
    }
}
