/*
 * Process-wide holder of a WindowManager used by the static add, update and remove helpers.
 * getInstance has to be called once first, which BaseFloatView's constructor does. Before that the
 * static field is null, and each helper's call fails inside its own catch.
 */
package com.prirara.module.screenshot.floatview.base;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public class WindowHelper {

    private static WindowManager windowManager;

    private static WindowHelper instance;

    private WindowHelper(Context context) {
        // Only the first caller's context supplies the WindowManager; later getInstance calls
        // reuse it.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static WindowHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (WindowHelper.class) {
                if (instance == null) {
                    instance = new WindowHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Exceptions, such as from updating a view that is not attached, are dropped silently;
     * removeView only prints them.
     */
    public static void updateView(View view, WindowManager.LayoutParams layoutParams) {
        try {
            windowManager.updateViewLayout(view, layoutParams);
        } catch (Exception ignored) {
        }
    }

    public static void addView(View view, WindowManager.LayoutParams layoutParams) {
        try {
            windowManager.addView(view, layoutParams);
        } catch (Exception ignored) {
        }
    }

    public static void removeView(View view) {
        try {
            // removeViewImmediate detaches synchronously, so show can re-add the same view right
            // after.
            windowManager.removeViewImmediate(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
