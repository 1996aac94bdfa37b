/*
 * Full-screen overlay window that sends each event it receives to
 * LongScreenShotService.captureNext. It shows or hides its shadow by alpha instead of by
 * visibility.
 */
package com.prirara.module.screenshot.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.prirara.module.screenshot.R;
import com.prirara.module.screenshot.floatview.base.BaseFloatView;
import com.prirara.module.screenshot.service.LongScreenShotService;

/**
 * Full-screen shadow overlay that is toggled by alpha. Each touch on the page beneath it (an
 * outside touch) takes the next frame of the long screenshot.
 */
public final class TouchShadowFloatView extends BaseFloatView implements View.OnTouchListener {
    private View shadowView;

    public TouchShadowFloatView(Context context) {
        super(context);

        inflateLayout(R.layout.layout_touch);
        setOnTouchListener(this);
        setCanBack(true);

        View rootView = getMRootView();
        shadowView = rootView != null ? rootView.findViewById(R.id.shadow_bg) : null;
    }

    @Override
    public WindowManager.LayoutParams getWindowParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = getWindowManagerType();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.windowAnimations = android.R.style.Animation_Toast;
        layoutParams.gravity = Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // NOT_TOUCHABLE lets touches reach the windows underneath, while WATCH_OUTSIDE_TOUCH still
        // delivers an ACTION_OUTSIDE to this window for each one, which is what onTouch reacts to.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        return layoutParams;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The action is not checked, so every delivered event triggers a capture; returning false
        // leaves the event unconsumed.
        LongScreenShotService.captureNext(LongScreenShotService.Companion.getInstance());
        return false;
    }

    /**
     * Overrides the base visibility toggle with alpha, so pause and resume keep the view laid out
     * and attached while only the shadow fades.
     */
    @Override
    public void hideView() {
        if (shadowView != null) {
            shadowView.setAlpha(0);
        }
    }

    @Override
    public void showView() {
        if (shadowView != null) {
            shadowView.setAlpha(1);
        }
    }
}
