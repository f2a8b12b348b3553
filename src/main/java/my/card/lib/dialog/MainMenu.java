package my.card.lib.dialog;

import android.content.Context;

import java.util.EnumSet;

/**
 * The home screen's menu dialog.
 */
public class MainMenu {
    public enum MenuItems { About, Language, ProVersion, Update, MoreApps, MoreApps2, Rate, Settings }

    public interface OnDialogEventListener {
        void onClosed();
    }

    public EnumSet<MenuItems> MenuItemsVisibleSet = EnumSet.allOf(MenuItems.class);
    public boolean isLangChanged = false;
    Context mContext;
    OnDialogEventListener mListener;

    public MainMenu(Context context) {
        mContext = context;
    }

    public void ShowMainMenuDialog() { }

    public void setOnDialogEventListener(OnDialogEventListener listener) {
        mListener = listener;
    }
}
