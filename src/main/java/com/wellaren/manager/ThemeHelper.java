/*
 * Colours an activity's support action bar with the theme's ActionBarBgColor, and does nothing for
 * activities that are not AppCompat or have no action bar. Color.parseColor throws
 * IllegalArgumentException for a string it cannot read, so the setting has to be a colour string
 * in the default's form.
 */
package com.wellaren.manager;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;

public final class ThemeHelper {
    /**
     * Colours the activity's action bar from the theme's ActionBarBgColor.
     */
    public static void apply(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                String color = ((ApplicationContext) activity.getApplicationContext()).themeManager.theme.ActionBarBgColor;
                actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
            }
        }
    }
}
