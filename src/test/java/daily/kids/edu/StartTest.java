/*
 * Drives the launcher screen: it saves a card index of 3, launches Main, and checks the version
 * label. After idling it checks the enabled buttons and the start sound. It then clicks each entry
 * button and checks which activity intent that click starts.
 */
package daily.kids.edu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import my.card.lib.R;
import my.card.lib.activity.Main;
import my.card.lib.common.VM_Card2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {
    @Test
    public void launcherShowsTheMainScreenAndOpensTheOtherScreens() throws Exception {
        // The card-index preference with the _VM suffix is set to 3, and that value must come back
        // as the PageNo extra on the card screen's intent.
        app().myDB.putInt(my.card.lib.app.AppData.PREF_CURRCARDINDEX + "_VM", 3);
        Main main = (Main) launch().get();
        assertEquals("Ver 5.30", ((TextView) main.findViewById(R.id.tvAppVersion)).getText().toString());
        // The buttons and the start sound are checked only after idling 1000 ms.
        idle(1000);
        assertTrue(main.btnMain.isEnabled() && main.btnQuiz.isEnabled() && main.btnGame.isEnabled());
        assertTrue(shadowOf(main.gv.mSoundManager.mSoundPool).wasResourcePlayed(R.raw.snd_app_start));

        click(main.btnMain);
        Dialog mode = ShadowDialog.getLatestDialog();
        // Picking the interactive-mode row in the newest dialog must set VisualMemory mode and
        // start Card_B.
        click(mode.findViewById(R.id.llInteractiveMode));
        assertEquals(VM_Card2.CardMode.VisualMemory, main.gv.vm_card.card_mode);
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(Card_B.class.getName(), card.getComponent().getClassName());
        assertEquals(3, card.getIntExtra("PageNo", -1));

        // Idles again before the next clicks; each getNextStartedActivity call takes one started
        // intent, so each click is checked against its own intent.
        idle(1000);
        main.ibtnList.performClick();
        assertEquals(Coll_A1.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.btnQuiz.performClick();
        assertEquals(Quiz.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.btnGame.performClick();
        assertEquals(Game_Main.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
