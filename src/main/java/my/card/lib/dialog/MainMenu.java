/*
 * Builds the menu dialog with one inflated button per entry in MenuItemsVisibleSet; each button
 * plays the press sound and goes to ProcItemClick. Store entries open a package's store page and
 * close the menu, while Language opens a single-choice picker on top of it. The menu can close
 * through an item, the close button, a background tap or a language change, and each of these ends
 * in the dismiss listener that calls onClosed, where the caller can check isLangChanged.
 */
package my.card.lib.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Arrays;
import java.util.EnumSet;

import my.card.lib.R;
import my.card.lib.app.GlobalVariable;
import my.card.lib.common.LangLib;
import my.card.lib.common.MyTools;
import my.card.lib.common.SoundManager;

/**
 * The home screen's menu dialog: one button for each item left in MenuItemsVisibleSet. Store items
 * open the store page; Language lets the user pick the app's language.
 */
public class MainMenu {
    /** The order is the order of the labels in R.array.main_menu_items. */
    public enum MenuItems { About, Language, ProVersion, Update, MoreApps, MoreApps2, Rate, Settings }

    public interface OnDialogEventListener {
        void onClosed();
    }

    /**
     * An EnumSet iterates in declaration order, so buttons appear in enum order however the set
     * was built. Remove entries before ShowMainMenuDialog is called.
     */
    public EnumSet<MenuItems> MenuItemsVisibleSet = EnumSet.allOf(MenuItems.class);
    /** Set when the user picked another language; the home screen then reloads. */
    public boolean isLangChanged = false;
    Context mContext;
    GlobalVariable gv;
    Dialog mDialog;
    OnDialogEventListener mListener;

    public MainMenu(Context context) {
        mContext = context;
        gv = (GlobalVariable) context.getApplicationContext();
    }

    public void ShowMainMenuDialog() {
        mDialog = new Dialog(mContext, R.style.NoTitleDialog);
        mDialog.setContentView(R.layout.main_menu);
        LinearLayout llItems = mDialog.findViewById(R.id.llMenuItems);
        String[] labels = mContext.getResources().getStringArray(R.array.main_menu_items);
        for (final MenuItems item : MenuItemsVisibleSet) {
            Button btn = (Button) mDialog.getLayoutInflater().inflate(R.layout.main_menu_item, llItems, false);
            // Labels are looked up by ordinal, so the array needs one label per constant, in enum
            // order.
            btn.setText(labels[item.ordinal()]);
            btn.setTag(item);
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                    ProcItemClick(item);
                }
            });
            // Each new button goes just above the layout's last child, so the buttons keep the
            // set's order.
            llItems.addView(btn, llItems.getChildCount() - 1);// before Close
        }
        View.OnClickListener close = new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
            }
        };
        // A tap on the background closes the menu too.
        mDialog.findViewById(R.id.llMenuBg).setOnClickListener(close);
        mDialog.findViewById(R.id.btnMenuClose).setOnClickListener(close);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null)
                    mListener.onClosed();
            }
        });
        mDialog.show();
    }

    /**
     * About and Settings reach the default case and only close the menu.
     */
    void ProcItemClick(MenuItems item) {
        switch (item) {
            case Language:
                ShowLanguageDialog();
                // Returns without dismissing, so the menu stays behind the language picker.
                return;
            case ProVersion:
                MyTools.GotoPlayMarket(mContext, mContext.getString(R.string.ProVerPackageName));
                break;
            case Update:
                MyTools.GotoPlayMarket(mContext, mContext.getPackageName());
                break;
            case MoreApps:
                MyTools.GotoPlayMarket(mContext, mContext.getString(R.string.MoreAppsPkgName));
                break;
            case MoreApps2:
                MyTools.GotoPlayMarket(mContext, mContext.getString(R.string.MoreApps2PkgName));
                break;
            case Rate:
                gv.objPromoMgr.GotoRateUs(mContext);
                break;
            default:
                break;
        }
        mDialog.dismiss();
    }

    void ShowLanguageDialog() {
        final String[] ids = mContext.getResources().getStringArray(R.array.lang_ids);
        final String current = LangLib.GetLanguageId(mContext);
        new AlertDialog.Builder(mContext)
                .setTitle(mContext.getResources().getStringArray(R.array.main_menu_items)[MenuItems.Language.ordinal()])
                .setSingleChoiceItems(R.array.lang_names, Arrays.asList(ids).indexOf(current), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Picking the current language only closes the picker. Picking a new one
                        // saves it, sets the flag and dismisses the menu, so the dismiss listener
                        // reports it.
                        if (!ids[which].equals(current)) {
                            LangLib.SetLanguageId(mContext, ids[which]);
                            isLangChanged = true;
                            mDialog.dismiss();
                        }
                    }
                })
                .show();
    }

    public void setOnDialogEventListener(OnDialogEventListener listener) {
        // Only one listener is kept; a later call replaces it.
        mListener = listener;
    }
}
