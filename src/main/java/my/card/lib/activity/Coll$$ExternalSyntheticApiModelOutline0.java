/*
 * Wraps construction of a LocaleList from a Locale array; the no-argument m does nothing.
 */
package my.card.lib.activity;

import android.os.LocaleList;

import java.util.Locale;

public final class Coll$$ExternalSyntheticApiModelOutline0 {
    public static LocaleList m(Locale[] localeArr) {
        return new LocaleList(localeArr);
    }

    public static void m() {}
}
