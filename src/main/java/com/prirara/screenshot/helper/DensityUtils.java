package com.prirara.screenshot.helper;

import android.content.Context;

/**
 * Converts dp to pixels with the screen density, read once by init.
 */
public final class DensityUtils {
    private static float density = 1f;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, int dp) {
        init(context);
        return (int) (dp * density + 0.5f);
    }
}
