package my.card.lib.common;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.Locale;

import my.card.lib.app.Constants;

/**
 * The language the user picked for the app (Constants.PREF_LANGUAGE); every screen's resources
 * follow it.
 */
public class LangLib {
    static android.content.SharedPreferences prefs(Context context) {
        // The same file as the app's default shared preferences.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** The picked language code, or the system's when none was picked. */
    public static String GetLanguageId(Context context) {
        // A picked language always wins over the system's.
        return prefs(context).getString(Constants.PREF_LANGUAGE, Locale.getDefault().getLanguage());
    }

    public static void SetLanguageId(Context context, String langId) {
        // commit writes at once, so a screen recreated right after reads the new language.
        prefs(context).edit().putString(Constants.PREF_LANGUAGE, langId).commit();
    }

    /** A context whose resources use the picked language. */
    public static Context ApplyLanguage(Context base) {
        // When no language was picked, the base context is kept and the system's language applies.
        if (!prefs(base).contains(Constants.PREF_LANGUAGE))
            return base;
        // Only a language code, with no country.
        Locale locale = new Locale(GetLanguageId(base));
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocales(new LocaleList(locale));
        return base.createConfigurationContext(config);
    }
}
