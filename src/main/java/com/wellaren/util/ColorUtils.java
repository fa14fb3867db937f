/*
 * Picks black or white text from a weighted brightness of the background, ignoring alpha. Pure
 * blue gives 0.114 * 255, about 29, below 128, so white; yellow gives about 226, so black.
 */
package com.wellaren.util;

import android.graphics.Color;

public final class ColorUtils {
    /**
     * The text colour readable on a background: white on a dark colour, black on a light one.
     */
    public static int getTextColor(int background) {
        double luminance = 0.299 * Color.red(background) + 0.587 * Color.green(background) + 0.114 * Color.blue(background);
        return luminance < 128 ? Color.WHITE : Color.BLACK;
    }
}
