/*
 * Base for views that live in their own overlay window. A subclass inflates its content with
 * inflateLayout and builds its window with getWindowParams. show checks the overlay permission
 * through the configured provider, adds the view with those params and registers a receiver for
 * the system-dialog close broadcast. hide removes the window, unregisters the receiver and clears
 * pending handler work. All window calls go through the WindowHelper singleton, which the
 * constructor sets up.
 */
package com.prirara.module.screenshot.floatview.base;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.Objects;

import com.prirara.module.screenshot.ScreenShotConfig;
import com.prirara.module.screenshot.ScreenShotProvider;

public abstract class BaseFloatView extends FrameLayout {
    protected View rootView;

    private WindowHelper windowHelper;
    private Handler handler;

    private boolean canBack;

    public BaseFloatView(Context context) {
        super(context);
        // Has to run before any WindowHelper static call, since those use the WindowManager stored
        // when the first instance is created.
        windowHelper = WindowHelper.getInstance(context);
        // Handler() binds to the creating thread's Looper, so a view has to be constructed on a
        // thread that has one, normally the main thread.
        handler = new Handler();
    }

    public final View getMRootView() {
        return rootView;
    }

    public final void setMRootView(View rootView) {
        this.rootView = rootView;
    }

    public final Handler getMHandler() {
        return handler;
    }

    public final void setMHandler(Handler handler) {
        this.handler = handler;
    }

    public final void setCanBack(boolean canBack) {
        this.canBack = canBack;
    }

    /**
     * Inflates without a parent and then adds the result as a child of this frame; rootView points
     * to the latest inflated layout.
     */
    protected final View inflateLayout(int layout) {
        rootView = View.inflate(getContext(), layout, null);
        addView(rootView);
        return rootView;
    }

    /**
     * Window updates are skipped when params are null or the view is not shown, so a position
     * change made while hidden takes effect only through the params used at the next add.
     */
    public final void updateLayout(WindowManager.LayoutParams layoutParams) {
        if (layoutParams != null) {
            if (isShown()) {
                WindowHelper.updateView(this, layoutParams);
            }
        }
    }

    public void hideView() {
        setVisibility(View.GONE);
    }

    public void showView() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        try {
            WindowHelper.removeView(this);
            // Unregistering a receiver that was never registered throws; the catch covers that
            // case as well as a failed removal.
            getContext().unregisterReceiver(homeKeyReceiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void show() {
        Boolean hasPermission = null;
        ScreenShotProvider provider = ScreenShotConfig.INSTANCE.getProvider();
        if (provider != null) {
            hasPermission = provider.hasPermission(getContext(), Manifest.permission.SYSTEM_ALERT_WINDOW);
        }
        // A missing provider leaves hasPermission null, which fails this check, so nothing is
        // shown.
        if (Objects.equals(hasPermission, true)) {
            // Removing first lets show be called again on a view already in a window, re-adding it
            // with fresh params.
            if (getParent() != null) {
                WindowHelper.removeView(this);
            }

            WindowManager.LayoutParams params = getWindowParams();
            if (params != null) {
                WindowHelper.addView(this, params);
                try {
                    getContext().registerReceiver(homeKeyReceiver, closeDialogFilter);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /** Makes the view invisible while it stays in its window, e.g. while a frame is captured. */
    public void pause() {
        hideView();
    }

    public void resume() {
        showView();
    }

    /** Drops the view's pending work; the window stays. */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public final int getWindowManagerType() {
        // From Android O, apps can only use TYPE_APPLICATION_OVERLAY for such windows; older
        // releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            return WindowManager.LayoutParams.TYPE_PHONE;
        }
    }

    public abstract WindowManager.LayoutParams getWindowParams();

    /** Window params of an overlay of the given size (both sides) and gravity, with the given flags. */
    protected final WindowManager.LayoutParams overlayParams(int size, int gravity, int flags) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = getWindowManagerType();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = gravity;
        layoutParams.width = size;
        layoutParams.height = size;
        layoutParams.flags = flags;
        return layoutParams;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed only when onBackPressed returns true, which the default does not; every
        // other key goes to the normal dispatch.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (onBackPressed()) {
                    return true;
                }
                return super.dispatchKeyEvent(event);
            case KeyEvent.KEYCODE_MENU:
                return super.dispatchKeyEvent(event);
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean onHomeKeyPressed() {
        return false;
    }

    private final IntentFilter closeDialogFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

    // Detects the home key through the system dialog close broadcast
    private final BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        private final String reasonKey = "reason";
        private final String homeKeyValue = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String reason = intent.getStringExtra(reasonKey);
            if (Objects.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // The broadcast also fires for other reasons; only the home key reason reaches
                // onHomeKeyPressed, whose result is ignored.
                if (reason != null && Objects.equals(reason, homeKeyValue)) {
                    onHomeKeyPressed();
                }
            }
        }
    };
}
