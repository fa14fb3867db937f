/*
 * Reads the theme from the default preferences once, when constructed, so later changes to those
 * settings do not reach this instance. Missing keys fall back to LIGHT and to the default action
 * bar colour.
 */
package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's theme, read from its settings; light by default.
 */
public final class ThemeManager {
    public final Theme theme = new Theme();

    public ThemeManager(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        theme.PrimaryBgColor = preferences.getString("PrimaryBgColor", "LIGHT");
        theme.ActionBarBgColor = preferences.getString("ActionBarBgColor", "#3F51B5");
    }

    public static final class Theme {
        /** "DARK" selects the dark layouts. */
        public String PrimaryBgColor;
        /** A colour string such as "#3F51B5". */
        public String ActionBarBgColor;
    }
}
