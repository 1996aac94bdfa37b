/*
 * Settings screen with three switches: status-bar notification, floating screenshot view and shake
 * gesture. onCreate binds two actions of MagicScreenShotService and wires each switch to its
 * listener. The listeners live in separate classes, so they reach private state through the static
 * accessors here. onResume starts the screenshot controller when its state is nonzero and pushes
 * the saved flags onto the switches and services. handleScreenshotResult stores or drops the media
 * projection consent that requestScreenshotPermission can trigger.
 */
package com.prirara.screenshot.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import com.prirara.module.screenshot.IScreenShot;
import com.prirara.module.screenshot.manager.ScreenShotManager;
import com.prirara.module.screenshot.device.DeviceUtils;
import com.prirara.module.screenshot.service.ScreenShotController;
import com.prirara.screenshot.INotification;
import com.prirara.screenshot.IShakeSensor;
import com.prirara.screenshot.R;
import com.prirara.screenshot.helper.ToggleSettings;
import com.prirara.screenshot.notification.NotificationHelper;
import com.prirara.screenshot.permission2.PermissionChecker2;
import com.prirara.screenshot.service.MagicScreenShotService;
import com.prirara.screenshot.view.SwitchView;

public final class SettingsActivity extends BaseActivity {
    /**
     * Shared ScreenShotManager singleton taken in onCreate. ScreenshotPermissionRequest reads its
     * projection intent to decide whether consent is still needed.
     */
    private ScreenShotManager screenshotManager;
    private View notificationRoot;
    private View floatViewRoot;
    private View screenGestureRoot;
    private SwitchView notificationSwitch;
    private SwitchView floatViewSwitch;
    private SwitchView screenGestureSwitch;
    /**
     * Null until NotificationServiceConnection connects, and null again after a disconnect.
     */
    private INotification notificationService;
    /**
     * Set and cleared by ShakeServiceConnection. syncShakeState touches the sensor only while this
     * is non-null.
     */
    private IShakeSensor shakeService;
    private ServiceConnection notificationConnection;
    private ServiceConnection shakeConnection;

    /**
     * These static accessors let the listener, callback and connection classes in this package
     * read and write the private fields and call the private sync methods.
     */
    public static final INotification getNotificationService(SettingsActivity activity) {
        return activity.notificationService;
    }

    public static final void setNotificationService(SettingsActivity activity, INotification service) {
        activity.notificationService = service;
    }

    public static final void setShakeService(SettingsActivity activity, IShakeSensor service) {
        activity.shakeService = service;
    }

    public static final void syncFloatViewState(SettingsActivity activity) {
        activity.syncFloatViewState();
    }

    public static final void syncShakeState(SettingsActivity activity) {
        activity.syncShakeState();
    }

    public static final ScreenShotManager getScreenshotManager(SettingsActivity activity) {
        return activity.screenshotManager;
    }

    public static final IShakeSensor getShakeService(SettingsActivity activity) {
        return activity.shakeService;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setActionBarTitle(getString(R.string.settings));
        initViews();
        Context context = this;
        Intent intent = new Intent(context, MagicScreenShotService.class);
        try {
            intent.setAction("action_notification_service");
            // A failed bind is swallowed, so
            // notificationService stays null and every caller has to accept a null service.
            context.bindService(intent, notificationConnection = new NotificationServiceConnection(this), Context.BIND_AUTO_CREATE);
        } catch (Throwable ignored) {
        }
        Intent shakeIntent = new Intent(context, MagicScreenShotService.class);
        try {
            shakeIntent.setAction("action_shake_sensor_service");
            // ShakeServiceConnection registers the screen receiver as it connects. syncShakeState then
            // decides whether to start or stop listening.
            context.bindService(shakeIntent, shakeConnection = new ShakeServiceConnection(this), Context.BIND_AUTO_CREATE);
        } catch (Throwable ignored) {
        }
        this.screenshotManager = ScreenShotManager.Companion.getInstance();
        // Any section root may be missing from the layout. A missing root leaves its switch null,
        // and that switch then gets no listener.
        this.notificationRoot = findViewById(R.id.notification_root);
        this.floatViewRoot = findViewById(R.id.float_view_root);
        this.screenGestureRoot = findViewById(R.id.screen_gesture_root);
        SwitchView switchView;
        View view = this.notificationRoot;
        if (view != null) {
            switchView = (SwitchView) view.findViewById(R.id.switch_view);
        } else {
            switchView = null;
        }
        this.notificationSwitch = switchView;
        if (this.floatViewRoot != null) {
            switchView = (SwitchView) this.floatViewRoot.findViewById(R.id.switch_view);
        } else {
            switchView = null;
        }
        this.floatViewSwitch = switchView;
        if (this.screenGestureRoot != null) {
            switchView = (SwitchView) this.screenGestureRoot.findViewById(R.id.switch_view);
        } else {
            switchView = null;
        }
        this.screenGestureSwitch = switchView;
        // One helper instance is handed to the notification listener for both posting and
        // cancelling.
        final NotificationHelper notificationHelper = NotificationHelper.Companion.getInstance();
        if (this.notificationSwitch != null) {
            this.notificationSwitch.setOnToggleListener(new NotificationToggleListener(this, notificationHelper));
        }
        if (this.floatViewSwitch != null) {
            this.floatViewSwitch.setOnToggleListener(new FloatViewToggleListener(this));
        }
        if (this.screenGestureSwitch != null) {
            this.screenGestureSwitch.setOnToggleListener(new ScreenGestureToggleListener(this));
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Any nonzero controller state starts the controller again on every resume.
            if (ScreenShotController.getState() != 0) {
                ScreenShotController.Companion.start(this.mContext);
            }
        }
        // A refused permission clears a flag without touching its switch; re-reading all flags
        // here brings the switches back in line.
        boolean notificationEnabled = ToggleSettings.isNotificationEnabled(this.mContext);
        if (this.notificationSwitch != null) {
            this.notificationSwitch.setChecked(notificationEnabled);
        }
        syncFloatViewState();
        syncShakeState();
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Both bindings made in onCreate are released; a binding that failed is skipped.
        try {
            unbindService(notificationConnection);
        } catch (Throwable ignored) {
        }
        try {
            unbindService(shakeConnection);
        } catch (Throwable ignored) {
        }
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // Only controller state 2 is resumed when the screen is left; other states are left
        // untouched.
        if (ScreenShotController.getState() == 2) {
            ScreenShotController.Companion.resume(this);
        }
    }

    /**
     * If the alert permission is missing, the callback first receives false, which clears the
     * caller's flag. The screenshot request still follows, and ScreenshotPermissionRequest can
     * later call the same callback with true.
     */
    public static final void requestScreenshotPermission(SettingsActivity activity, Function1 callback) {
        if (!PermissionChecker2.hasPermission(activity.mContext, "alert")) {
            callback.invoke(Boolean.valueOf(false));
        }
        PermissionChecker2.requestPermission(activity.mContext, "screenshot", new ScreenshotPermissionRequest(activity, callback));
    }

    /**
     * Copies the saved floating-view flag to its switch. When the flag is on, it starts the
     * screenshot controller. When it is off, it pauses the screenshot service, binding to the
     * service first if needed.
     */
    private final void syncFloatViewState() {
        try {
            boolean unbound = false;
            boolean isFloatViewEnabled = ToggleSettings.isFloatViewEnabled(this.mContext);
            if (this.floatViewSwitch != null) {
                this.floatViewSwitch.setChecked(isFloatViewEnabled);
            }
            if (isFloatViewEnabled) {
                ScreenShotController.Companion.start(this);
                return;
            }
            Context context = this;
            // A null screenshot interface means the controller is not bound yet.
            if (ScreenShotController.getScreenShot() == null) {
                unbound = true;
            }
            if (unbound) {
                // Not bound yet: bind first, then pause once the service is available
                ScreenShotController.Companion.bindAndRun(context, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        try {
                            IScreenShot boundScreenShot = ScreenShotController.getScreenShot();
                            if (boundScreenShot != null) {
                                boundScreenShot.pauseScreenShot();
                            }
                        } catch (Throwable th) {
                            // The lambda cannot declare checked exceptions, so failures from
                            // pauseScreenShot are rethrown unchanged through sneakyThrow.
                            throw sneakyThrow(th);
                        }
                        return Unit.INSTANCE;
                    }
                });
                return;
            }
            // Already bound: the interface is fetched again and paused at once.
            IScreenShot screenShot = ScreenShotController.getScreenShot();
            if (screenShot != null) {
                screenShot.pauseScreenShot();
            }
        } catch (Throwable th) {
            // Any failure, including a checked remote exception, reaches the caller as the
            // original Throwable rather than a wrapper.
            throw sneakyThrow(th);
        }
    }

    /**
     * Listening starts only when the sensor is not already listening and stops only when it is, so
     * repeated syncs do not restart it. With a null service only the switch changes. Remote errors
     * are printed, not thrown.
     */
    private final void syncShakeState() {
        boolean isGestureEnabled = ToggleSettings.isGestureEnabled(this.mContext);
        if (this.screenGestureSwitch != null) {
            this.screenGestureSwitch.setChecked(isGestureEnabled);
        }
        if (isGestureEnabled) {
            try {
                if (this.shakeService != null) {
                    if (!this.shakeService.isListening()) {
                        this.shakeService.startListening();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (this.shakeService != null) {
                    if (this.shakeService.isListening()) {
                        this.shakeService.stopListening();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request code 1 is the only result handled here. Off the main thread, handling is posted
        // to the activity's handler instead of running in place.
        if (requestCode == 1) {
            if (DeviceUtils.INSTANCE.isMainThread()) {
                handleScreenshotResult(resultCode, data);
            } else {
                this.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        handleScreenshotResult(resultCode, data);
                    }
                });
            }
        }
        // super runs for every request code. When handling was posted, super runs before the
        // posted handling does.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private final void handleScreenshotResult(int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A refusal or missing data clears both the gesture and
            // float-view flags and releases the manager. The switches follow on the next sync.
            if (resultCode != Activity.RESULT_OK || data == null) {
                ToggleSettings.setGestureEnabled(this.mContext, false);
                ToggleSettings.setFloatViewEnabled(this.mContext, false);
                if (this.screenshotManager != null) {
                    this.screenshotManager.release();
                    return;
                }
                return;
            }
            // On consent, the intent is stored before init is called. Later permission requests
            // then find it and report success without asking again.
            if (this.screenshotManager != null) {
                this.screenshotManager.projectionIntent = data;
            }
            if (this.screenshotManager != null) {
                this.screenshotManager.init(this);
            }
        }
    }

    // Rethrows checked exceptions from service calls without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at runtime. The declared return type lets
        // callers write throw sneakyThrow(...) so the compiler sees the method end.
        throw (T) thrown;
    }
}
