/*
 * Creates all five overlays up front and exposes them through getters, so the long screenshot
 * service can show and hide each one itself. dismiss hides all five at once. The two ActionButtons
 * differ only in text, corner and click action. handleAbort only logs an event through the
 * provider, if one is set.
 */
package com.prirara.module.screenshot.floatview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.prirara.module.screenshot.R;
import com.prirara.module.screenshot.ScreenShotConfig;
import com.prirara.module.screenshot.ScreenShotProvider;
import com.prirara.module.screenshot.floatview.base.BaseFloatView;
import com.prirara.module.screenshot.service.LongScreenShotService;

/**
 * The overlays of a long screenshot: the touch shadow, the slide guide, the loading view and the
 * finish and close buttons. Finish stops capturing and shows the loading view; close aborts.
 */
public final class FloatViewManager {
    private final TouchShadowFloatView touchView;
    private final SlideGuideView slideView;
    private final LoadingView loadingView;
    private final ActionButton finishButton;
    private final ActionButton closeButton;

    public FloatViewManager(final Context context) {
        touchView = new TouchShadowFloatView(context);
        slideView = new SlideGuideView(context);
        loadingView = new LoadingView(context);
        // The service instance is looked up at click time, not when the button is built, so the
        // click acts on whichever service is running then.
        finishButton = new ActionButton(context, R.string.long_finish, Gravity.TOP | Gravity.END, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LongScreenShotService.finish(LongScreenShotService.Companion.getInstance());
            }
        });
        closeButton = new ActionButton(context, R.string.long_close, Gravity.TOP | Gravity.START, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Abort takes the context captured when the manager was built, which is why that
                // parameter is final.
                LongScreenShotService.Companion.abort(context);
            }
        });
    }

    public TouchShadowFloatView getTouchView() {
        return touchView;
    }

    public SlideGuideView getSlideView() {
        return slideView;
    }

    public LoadingView getLoadingView() {
        return loadingView;
    }

    public ActionButton getFinishButton() {
        return finishButton;
    }

    public ActionButton getCloseButton() {
        return closeButton;
    }

    /** Removes every overlay. */
    public void dismiss() {
        // Calls hide on every overlay, shown or not, so dismiss can be called whatever state the
        // overlays are in.
        touchView.hide();
        slideView.hide();
        loadingView.hide();
        finishButton.hide();
        closeButton.hide();
    }

    /** The user closed the long screenshot. */
    public void handleAbort(Context context) {
        ScreenShotProvider provider = ScreenShotConfig.getProvider();
        if (provider != null) {
            provider.logEvent(18);
        }
    }

    /** A small overlay button at one top corner of the screen. */
    public static final class ActionButton extends BaseFloatView {
        private final int gravity;

        ActionButton(Context context, int textRes, int gravity, View.OnClickListener listener) {
            super(context);
            this.gravity = gravity;
            Button button = new Button(context);
            button.setText(textRes);
            button.setOnClickListener(listener);
            addView(button);
            // rootView is the button itself, in the same way LoadingView and SlideGuideView set
            // theirs to their only child view.
            rootView = button;
        }

        @Override
        public WindowManager.LayoutParams getWindowParams() {
            // The button is sized to its text and placed by the gravity from the constructor.
            // FLAG_NOT_FOCUSABLE keeps key input with the page underneath, while the button still
            // takes taps.
            return overlayParams(WindowManager.LayoutParams.WRAP_CONTENT, gravity, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
}
