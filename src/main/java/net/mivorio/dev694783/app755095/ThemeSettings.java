/*
 * Reads the chosen theme as an int from the default shared preferences under a package-visible
 * key, so other classes in the package can use the same key.
 */
package net.mivorio.dev694783.app755095;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The theme that the user chose, kept in the default shared preferences.
 */
public final class ThemeSettings {

    static final String THEME_INDEX = "theme_index";

    private ThemeSettings() {
    }

    /**
     * The saved theme index, 0 when none is saved.
     */
    public static int getThemeIndex(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(THEME_INDEX, 0);
    }
}
