/*
 * Builds the overlay in code: the area view fills the window, a hint from the provider sits at the
 * top, and cancel and confirm buttons sit at the bottom centre. Confirm hides the view and, 300 ms
 * later, runs CropCaptureRunnable on the crop service's handler. Cancel logs an event through the
 * provider when one is set and then stops the crop service. Back does the same as cancel. confirm
 * relies on CropScreenShotService.Companion.getInstance() returning the running service.
 */
package com.prirara.module.screenshot.floatview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirara.module.screenshot.R;
import com.prirara.module.screenshot.ScreenShotConfig;
import com.prirara.module.screenshot.ScreenShotProvider;
import com.prirara.module.screenshot.floatview.base.BaseFloatView;
import com.prirara.module.screenshot.service.CropScreenShotService;

/**
 * Full-screen overlay of the area screenshot: CropAreaView marks the area, confirm captures it
 * through the crop service's CropCaptureRunnable, cancel ends the job.
 */
public final class CropWindow extends BaseFloatView {
    private final CropAreaView cropAreaView;

    public CropWindow(Context context) {
        super(context);
        // It is added first, so the hint and the buttons added after it draw on top of the area
        // view.
        cropAreaView = new CropAreaView(context);
        addView(cropAreaView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ScreenShotProvider provider = ScreenShotConfig.getProvider();
        TextView hint = new TextView(context);
        hint.setTextColor(Color.WHITE);
        hint.setGravity(Gravity.CENTER);
        // With no provider set, the hint is given null text.
        hint.setText(provider != null ? provider.getMessage(1) : null);
        addView(hint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(R.string.crop_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        Button confirm = new Button(context);
        confirm.setText(R.string.crop_confirm);
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        addView(buttons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setCanBack(true);
    }

    /** The marked area in screen coordinates. */
    public Rect getMarkArea() {
        return cropAreaView.getMarkAreaRect();
    }

    public CropAreaView getCropAreaView() {
        return cropAreaView;
    }

    @Override
    public void show() {
        super.show();
        showView();
    }

    /** The overlay leaves the screen first, so that the frame shows only what lies beneath. */
    public void confirm() {
        hideView();
        CropScreenShotService service = CropScreenShotService.Companion.getInstance();
        // The capture is delayed by 300 ms instead of running at once, so the hideView call has
        // time to take effect before the frame is read.
        service.getHandler().postDelayed(new CropScreenShotService.CropCaptureRunnable(service), 300L);
    }

    public void cancel() {
        ScreenShotProvider provider = ScreenShotConfig.getProvider();
        if (provider != null) {
            // The event is logged only when a provider exists. The service is stopped either way.
            provider.logEvent(16);
        }
        CropScreenShotService.Companion.stop(getContext());
    }

    @Override
    public boolean onBackPressed() {
        cancel();
        // Returning true marks the back press as handled after the job is cancelled.
        return true;
    }

    @Override
    public WindowManager.LayoutParams getWindowParams() {
        // MATCH_PARENT with top-start gravity makes the overlay cover the whole screen.
        // FLAG_LAYOUT_IN_SCREEN places it in screen coordinates, which getMarkArea also uses.
        return overlayParams(WindowManager.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.START, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }
}
