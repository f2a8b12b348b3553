package my.card.lib.common;

import android.os.Bundle;

/**
 * Base of the screens opened from the home screen: shows ContentLayoutId, or closes itself when
 * the process was restored straight into it before the home screen set the card data up.
 */
public class MyActivity extends MyAppCompatActivity {
    public int ContentLayoutId = 0;
    public boolean isFroceFinishCardActivty = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The home screen sets vm_card and Cards_Data_Array_ResId. Without them the screen
        // finishes, and subclasses must check isFroceFinishCardActivty and return from onCreate.
        if (gv.vm_card == null || gv.Cards_Data_Array_ResId == 0) {
            isFroceFinishCardActivty = true;
            finish();
            return;
        }
        // 0 leaves setting the content to the subclass.
        if (ContentLayoutId != 0)
            setContentView(ContentLayoutId);
    }
}
