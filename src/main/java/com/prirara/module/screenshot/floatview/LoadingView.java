package com.prirara.module.screenshot.floatview;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.prirara.module.screenshot.floatview.base.BaseFloatView;

/** A spinner in the middle of the screen while the long screenshot is stitched and saved. */
public final class LoadingView extends BaseFloatView {
    public LoadingView(Context context) {
        super(context);
        rootView = new ProgressBar(context);
        addView(rootView);
    }

    @Override
    public WindowManager.LayoutParams getWindowParams() {
        return overlayParams(WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
