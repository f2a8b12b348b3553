/*
 * Reads and writes ints, strings and lists in one SharedPreferences file named after the package.
 * A list is joined into one string with LIST_SEPARATOR and split back on reading. Writes use
 * apply, so they are saved in the background.
 */
package my.card.lib.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A small wrapper around the app's default SharedPreferences; lists are kept as one string each.
 */
public class TinyDB {
    /**
     * An item that contains this separator would come back as several items.
     */
    static final String LIST_SEPARATOR = "‚‗‚";
    private final SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public ArrayList<String> getListString(String key) {
        String value = preferences.getString(key, "");
        // A stored empty string gives an empty list, so a list holding one empty string reads back
        // as empty.
        if (value.isEmpty())
            return new ArrayList<String>();
        return new ArrayList<String>(Arrays.asList(TextUtils.split(value, LIST_SEPARATOR)));
    }

    public void putListString(String key, ArrayList<String> list) {
        putString(key, TextUtils.join(LIST_SEPARATOR, list));
    }

    public ArrayList<Integer> getListInt(String key) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (String item : getListString(key))
            list.add(Integer.parseInt(item));
        return list;
    }

    public void putListInt(String key, ArrayList<Integer> list) {
        putString(key, TextUtils.join(LIST_SEPARATOR, list));
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
