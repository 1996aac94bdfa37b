/*
 * A single TextView that shows white text on a dark, partly see-through background. Its default
 * text comes from the provider, and setMessage can replace it.
 */
package com.prirara.module.screenshot.floatview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.prirara.module.screenshot.ScreenShotConfig;
import com.prirara.module.screenshot.ScreenShotProvider;
import com.prirara.module.screenshot.floatview.base.BaseFloatView;

/** The hint of a long screenshot, shown over the page while touches go through to it. */
public final class SlideGuideView extends BaseFloatView {
    private final TextView messageView;

    public SlideGuideView(Context context) {
        super(context);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        // ARGB colour: alpha 0xCC over black, so the page shows faintly through the hint.
        messageView.setBackgroundColor(0xCC000000);
        ScreenShotProvider provider = ScreenShotConfig.getProvider();
        // With no provider set, the text stays null until setMessage is called.
        messageView.setText(provider != null ? provider.getMessage(2) : null);
        rootView = messageView;
        addView(messageView);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    @Override
    public WindowManager.LayoutParams getWindowParams() {
        // The hint is sized to its text and centred. It takes no focus, so key input also stays
        // with the page.
        return overlayParams(WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
