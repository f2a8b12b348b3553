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
import org.robolectric.shadows.ShadowDialog;

import my.card.lib.R;
import my.card.lib.activity.Main;
import my.card.lib.common.SoundManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CollectionTest extends AppTestBase {
    @Test
    public void listButtonOpensTheGridOfAllCards() throws Exception {
        Main main = (Main) launch().get();
        idle(1000);
        click(main.ibtnList);
        Activity coll = follow(main).get();
        idle(3000);
        assertEquals("x8", ((TextView) coll.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.INVISIBLE, coll.findViewById(R.id.cpbCardPer).getVisibility());
        GridView grid = coll.findViewById(R.id.gvCards);
        assertEquals(8, grid.getAdapter().getCount());

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        SoundManager sounds = main.gv.mSoundManager;
        assertEquals("c14/en/ball.mp3", sounds.LastSpeechPath);

        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(2), 2, 2);
        Intent card = shadowOf(coll).getNextStartedActivity();
        assertEquals(Card_B.class.getName(), card.getComponent().getClassName());
        assertEquals(2, card.getIntExtra("PageNo", -1));

        // The config locks card 7: its cell opens the upgrade dialog, whose button opens the store.
        grid.performItemClick(grid.getChildAt(7), 7, 7);
        AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
        click(upgrade.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("market://details?id=daily.kids.edu.pro", shadowOf(coll).getNextStartedActivity().getDataString());

        click(coll.findViewById(R.id.ibCollClose));
        assertTrue(coll.isFinishing());
    }
}
