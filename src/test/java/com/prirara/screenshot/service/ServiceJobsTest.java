/*
 * Tests MagicScreenShotService as the application starts it: the buttons of its foreground
 * notification, the Settings switches for the notification, the shake gesture and the float
 * button, and the shake sensor's listening state. startService adds a camera feature and an
 * accelerometer, takes the service intent the application started, then creates and starts the
 * service. It also maps each of the three bind actions to that instance's binder, so bindService
 * calls from activities reach it. Tests then check started activities, window views,
 * ToggleSettings and IShakeSensor. dropConsent releases ScreenShotManager and clears static state
 * so that no consent or running capture carries into the next test.
 */
package com.prirara.screenshot.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirara.module.screenshot.ScreenShotConfig;
import com.prirara.module.screenshot.device.PrefsHelper;
import com.prirara.module.screenshot.floatview.CountDownView;
import com.prirara.module.screenshot.floatview.CropWindow;
import com.prirara.module.screenshot.floatview.FloatButtonView;
import com.prirara.module.screenshot.floatview.base.WindowHelper;
import com.prirara.module.screenshot.manager.ScreenShotManager;
import com.prirara.module.screenshot.service.LongScreenShotService;
import com.prirara.module.screenshot.service.NormalScreenShotService;
import com.prirara.module.screenshot.service.ScreenShotController;
import com.prirara.screenshot.IShakeSensor;
import com.prirara.screenshot.R;
import com.prirara.screenshot.helper.ToggleSettings;
import com.prirara.screenshot.ui.MainActivity;
import com.prirara.screenshot.ui.SettingsActivity;
import com.prirara.screenshot.view.SwitchView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** The app's service as ScreenShortApplication starts it: its notification, Settings' switches and the shake. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ScreenShotManager manager = ScreenShotManager.getInstance();
    /**
     * This one sensor is both registered with the SensorManager in startService and used as the
     * source of every event that move sends.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private MagicScreenShotService service;

    /** The device: a camera among its features, an accelerometer; the system binds the service's actions. */
    @Before
    public void startService() {
        FeatureInfo camera = new FeatureInfo();
        camera.name = PackageManager.FEATURE_CAMERA;
        shadowOf(app.getPackageManager()).addSystemAvailableFeature(camera);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        // The application starts ServiceManager first and MagicScreenShotService second, so the
        // first intent is dropped here and the second one is used to build the service.
        shadowOf(app).getNextStartedService();
        // startCommand uses start id 1; the presses made later deliver their intents with start id
        // 2.
        service = Robolectric.buildService(MagicScreenShotService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        for (String action : new String[] {"action_screenshot_service", "action_notification_service", "action_shake_sensor_service"}) {
            Intent bind = new Intent(app, MagicScreenShotService.class).setAction(action);
            // Each action is bound to what onBind returns for that action, so a bind from Settings
            // or the notification gets the matching binder from this same service.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, MagicScreenShotService.class), service.onBind(bind));
        }
    }

    /** Each test is a new process: no consent, no running capture, settings read afresh. */
    @After
    public void dropConsent() {
        manager.release();
        manager.callbacks.clear();
        LongScreenShotService.clearState(2);
        PrefsHelper.setInstance(null);
    }

    private void setOverlay(int mode) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // The overlay permission is set through app ops for this uid and package: MODE_IGNORED
        // denies it and MODE_ALLOWED grants it.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), app.getPackageName(), mode);
    }

    /** The user allows the capture: what ScreenShotPermissionActivity does with a granted result. */
    private void consent() {
        // A non-null projectionIntent followed by init is what a granted result leaves behind. The
        // crop window appears only after this, and clearing the callbacks afterwards keeps queued
        // requests from carrying into later presses.
        manager.projectionIntent = new Intent();
        manager.init(app);
        manager.callbacks.clear();
    }

    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    private boolean shown(Class<? extends View> type) {
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            // The first view of the given type that is both in the window list and shown settles
            // the answer; otherwise the result is false.
            if (type.isInstance(view) && view.isShown()) {
                return true;
            }
        }
        return false;
    }

    private boolean floatButtonShown() {
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view instanceof FloatButtonView && view.isAttachedToWindow()) {
                // An attached button still counts as hidden when its root view is not shown, so
                // the answer comes from getMRootView rather than from the window view.
                return ((FloatButtonView) view).getMRootView().isShown();
            }
        }
        return false;
    }

    /** Taps a button of the notification; the system hands its intent to the service. */
    private void press(View notification, int button) {
        // Clearing the started services makes getNextStartedService return the intent this click
        // started, not an earlier one.
        shadowOf(app).clearStartedServices();
        notification.findViewById(button).performClick();
        // Clicking the inflated remote view only records a service start, so its intent is
        // delivered to the service by hand.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
    }

    @Test
    public void notificationButtonsOpenTheMainScreenOrStartTheirCaptureBehindOverlayAndConsent() {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("testId", notification.getChannelId());
        assertEquals(R.drawable.ic_notify_small_icon, notification.getSmallIcon().getResId());
        // The remote views are inflated into a FrameLayout parent so that their buttons become
        // real views that can be clicked.
        View buttons = notification.contentView.apply(app, new FrameLayout(app));

        press(buttons, R.id.notify_icon);
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());

        setOverlay(AppOpsManager.MODE_IGNORED);
        // With the overlay denied, crop asks for that permission first and queues no callback.
        press(buttons, R.id.notify_crop);
        assertEquals("action_request_permission", nextActivity().getAction());
        assertTrue(manager.callbacks.isEmpty());

        setOverlay(AppOpsManager.MODE_ALLOWED);
        press(buttons, R.id.notify_crop);
        // With the overlay allowed, crop asks for projection consent, and the crop window stays
        // hidden until consent is given.
        assertEquals("action_projection", nextActivity().getAction());
        assertFalse(shown(CropWindow.class));
        consent();
        assertTrue(shown(CropWindow.class));

        press(buttons, R.id.notify_record);
        // Recording first asks for the camera permission; once it is granted, the countdown view
        // shows, because consent is already in place.
        assertEquals("request_camera_permission", nextActivity().getAction());
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        press(buttons, R.id.notify_record);
        assertTrue(shown(CountDownView.class));

        // Only the notify_normal press creates the lazily made NormalScreenShotService instance.
        assertFalse(NormalScreenShotService.getInstanceLazy().isInitialized());
        press(buttons, R.id.notify_normal);
        assertTrue(NormalScreenShotService.getInstanceLazy().isInitialized());

        press(buttons, R.id.notify_long);
        assertEquals(2, LongScreenShotService.getRunningState());
    }

    private ActivityController<SettingsActivity> openSettings() {
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Idling the looper lets the work posted during setup finish before the switches are read.
        ShadowLooper.idleMainLooper();
        return settings;
    }

    private SwitchView switchIn(Activity settings, int row) {
        // Every settings row contains its own switch_view, so the switch is looked up inside the
        // given row.
        return settings.findViewById(row).findViewById(R.id.switch_view);
    }

    @Test
    public void notificationSwitchRemovesTheNotificationAndBringsItBackAcrossARestart() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        SwitchView toggle = switchIn(openSettings().get(), R.id.notification_root);
        assertTrue(toggle.isChecked());
        // The foreground notification has id 1.
        assertNotNull(shadowOf(notifications).getNotification(1));

        toggle.performClick();
        assertNull(shadowOf(notifications).getNotification(1));
        // A fresh service start behaves like a restart: with the switch off, it must not post the
        // notification again.
        Robolectric.buildService(MagicScreenShotService.class).create().startCommand(0, 1);
        assertNull(shadowOf(notifications).getNotification(1));
        assertFalse(switchIn(openSettings().get(), R.id.notification_root).isChecked());

        toggle.performClick();
        assertNotNull(shadowOf(notifications).getNotification(1));
        assertTrue(ToggleSettings.isNotificationEnabled(app));
    }

    private IShakeSensor shakeSensor() {
        // Each call binds again and wraps the binder in the AIDL proxy, so every call reaches the
        // one service's shake sensor.
        return IShakeSensor.Stub.asInterface(service.onBind(new Intent(app, MagicScreenShotService.class).setAction("action_shake_sensor_service")));
    }

    @Test
    public void gestureSwitchAsksForOverlayThenConsentThenListensUntilTheScreenGoesOff() throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // With the overlay denied, turning on the gesture switch shows the overlay dialog and
        // leaves the gesture disabled; Continue closes the dialog.
        setOverlay(AppOpsManager.MODE_IGNORED);
        ActivityController<SettingsActivity> controller = openSettings();
        SwitchView gesture = switchIn(controller.get(), R.id.screen_gesture_root);
        gesture.performClick();
        Dialog suggestion = ShadowDialog.getLatestDialog();
        assertTrue(suggestion.isShowing());
        assertEquals(app.getString(R.string.flaot_window_permission_dialog_msg), ((TextView) suggestion.findViewById(R.id.ll_desc)).getText().toString());
        assertFalse(ToggleSettings.isGestureEnabled(app));
        suggestion.findViewById(R.id.bt_continue).performClick();
        assertFalse(suggestion.isShowing());

        setOverlay(AppOpsManager.MODE_ALLOWED);
        // Pausing and resuming makes Settings see the newly granted overlay before the switch is
        // tried again.
        controller.pause().resume();
        gesture.performClick();
        Intent ask = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertFalse(shakeSensor().isListening());
        // Returning RESULT_OK for the consent request and resuming is what enables the gesture and
        // starts the sensor listening.
        shadowOf(controller.get()).receiveResult(ask, Activity.RESULT_OK, new Intent());
        controller.pause().resume();
        assertTrue(ToggleSettings.isGestureEnabled(app));
        assertTrue(shakeSensor().isListening());

        // Screen off stops listening and user present starts it again; each broadcast is delivered
        // by idling the main looper.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertFalse(shakeSensor().isListening());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        assertTrue(shakeSensor().isListening());

        gesture.performClick();
        assertFalse(shakeSensor().isListening());
        assertFalse(ToggleSettings.isGestureEnabled(app));
    }

    @Test
    public void floatSwitchShowsTheButtonAfterConsentAndOffTakesItAwayAtOnce() {
        // Clearing the static WindowHelper instance keeps a window helper left by an earlier test
        // from being reused.
        ReflectionHelpers.setStaticField(WindowHelper.class, "instance", null);
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        setOverlay(AppOpsManager.MODE_ALLOWED);
        ActivityController<SettingsActivity> controller = openSettings();
        SwitchView floatSwitch = switchIn(controller.get(), R.id.float_view_root);
        floatSwitch.performClick();
        Intent ask = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        shadowOf(controller.get()).receiveResult(ask, Activity.RESULT_OK, new Intent());
        controller.pause().resume();
        // Idling for twelve seconds of looper time lets every delayed post run before the button
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(1, ScreenShotController.getState());
        assertTrue(floatButtonShown());

        // Turning the switch off hides the button after a single idle, with no delay, and moves
        // the controller from state 1 to state 2.
        floatSwitch.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ToggleSettings.isFloatViewEnabled(app));
        assertEquals(2, ScreenShotController.getState());
        assertFalse(floatButtonShown());
    }

    /** Moves the phone: the sum of the axes changes by the given amount 150 ms after the last sample. */
    private void move(float by) throws InterruptedException {
        // Both the shadow clock and the real clock move on by 150 ms, so the code sees that gap
        // between samples whichever clock it reads.
        ShadowSystemClock.advanceBy(Duration.ofMillis(150));
        Thread.sleep(150);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Only the x value is set, so the sum of the three axes equals by.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {by, 0, 0}).build());
    }

    @Test
    public void shakeOverTheThresholdTakesALongScreenshotAndOneUnderItDoesNothing() throws Exception {
        ToggleSettings.setGestureEnabled(app, true);
        shakeSensor().startListening();
        // move(0) sets the baseline; the following jump of 50 is under the threshold and starts
        // nothing.
        move(0);
        move(50);
        assertNull(nextActivity());
        assertTrue(ToggleSettings.isGestureEnabled(app));

        setOverlay(AppOpsManager.MODE_IGNORED);
        // A jump of 360 with the overlay denied opens SettingsActivity and stops the listening.
        move(360);
        assertEquals(SettingsActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertFalse(shakeSensor().isListening());

        setOverlay(AppOpsManager.MODE_ALLOWED);
        shakeSensor().startListening();
        move(0);
        // A jump of 300 right after listening restarts starts nothing. After 4 s more on both
        // clocks, the same jump asks for projection consent and turns the gesture off until
        // consent is given.
        move(300);
        assertNull(nextActivity());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        Thread.sleep(4000);
        move(0);
        move(300);
        assertEquals("action_projection", nextActivity().getAction());
        assertFalse(ToggleSettings.isGestureEnabled(app));
        // Settings' connection has the screen's on and off reach the sensor; going off stops it.
        shakeSensor().registerScreenReceiver();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertFalse(shakeSensor().isListening());
        consent();
        // Consent turns the gesture back on and starts the long capture, whose running state is 2.
        assertTrue(ToggleSettings.isGestureEnabled(app));
        assertEquals(2, LongScreenShotService.getRunningState());
    }

    @Test
    public void captureModuleAskingForOverlayOpensTheOverlayRequest() {
        // The module asks for the overlay permission through the app's provider, which answers by
        // starting MainActivity with the request action.
        ScreenShotConfig.getProvider().requestPermission(app, "android.permission.SYSTEM_ALERT_WINDOW");
        Intent request = nextActivity();
        assertEquals(MainActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("action_request_permission", request.getAction());
    }
}
