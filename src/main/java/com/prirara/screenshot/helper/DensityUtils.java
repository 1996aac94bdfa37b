package com.prirara.screenshot.helper;

import android.content.Context;

/**
 * Converts dp to pixels with the screen density of the given context.
 */
public final class DensityUtils {
    /** Nothing is kept: dpToPx reads the density from its context. */
    public static void init(Context context) {
    }

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
