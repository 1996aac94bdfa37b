/*
 * Robolectric tests drive the floating screenshot button and its panel through the real
 * controller. Setup hands the service's binder to the controller's bind intent, starts the
 * controller and idles past the panel that the start opens. The helpers find attached windows
 * through the shadow window manager, tap the button to open a panel, click its controls, grant the
 * projection consent that FakeScreen asks for, and read the activities started next. Tests check
 * the controller state number (0 after a stop, 1 while running, 2 while paused), whether the
 * button shows, which windows remain, and which screen is launched.
 */
package com.prirara.module.screenshot.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.prirara.module.screenshot.FakeScreen;
import com.prirara.module.screenshot.IScreenShot;
import com.prirara.module.screenshot.R;
import com.prirara.module.screenshot.device.DeviceUtils;
import com.prirara.module.screenshot.floatview.base.WindowHelper;
import com.prirara.module.screenshot.service.LongScreenShotService;
import com.prirara.module.screenshot.service.ScreenShotController;
import com.prirara.screenshot.cloud.AppRemoteConfig;
import com.prirara.screenshot.service.MagicScreenShotService;
import com.prirara.screenshot.ui.MainActivity;
import com.prirara.screenshot.ui.ScreenShortEditActivity;
import com.prirara.screenshot.ui.SettingsActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * The floating button and its panel, run by the controller of the app's MagicScreenShotService as
 * Settings' switch starts it: through the IScreenShot binder on "action_screenshot_service".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FakeScreen.Projection.class, FakeScreen.Reader.class, FakeScreen.Scanner.class})
public class FloatPanelTest {
    // The Robolectric application: system services, granted permissions and started activities are
    // all read through its shadow.
    private final Application app = RuntimeEnvironment.getApplication();

    // Holds the remote config values file that the first test writes.
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startTheController() {
        // FakeScreen and the WindowHelper singleton are reset before anything builds a window, and
        // the bind mapping is registered before start, because start binds with this intent and
        // gets the binder from that mapping.
        FakeScreen.reset();
        // One window manager a process: each test's application brings its own.
        ReflectionHelpers.setStaticField(WindowHelper.class, "instance", null);
        // The device lists its features (the panel asks for a flash when it is built).
        FeatureInfo flash = new FeatureInfo();
        flash.name = "android.hardware.camera.flash";
        shadowOf(app.getPackageManager()).addSystemAvailableFeature(flash);
        // The service is created by Robolectric, and its onBind result for this exact intent is
        // what bindService returns for the same intent.
        MagicScreenShotService service = Robolectric.buildService(MagicScreenShotService.class).create().get();
        Intent intent = new Intent(app, MagicScreenShotService.class).setAction("action_screenshot_service");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MagicScreenShotService.class), service.onBind(intent));
        // Clears any IScreenShot held from an earlier test before start runs.
        ScreenShotController.setScreenShot(null);
        ScreenShotController.Companion.start(app);
        // The start opens the panel once; it closes by itself after ten seconds.
        idle(12000);
    }

    // Advances the main looper's clock by the given milliseconds, running every message due in
    // that span, so delayed UI work happens without real waiting.
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // Returns the first window of the given type that is still attached, or null; views the shadow
    // lists but which are not attached are skipped, so a closed panel reads as null.
    private <T extends View> T window(Class<T> type) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (View view : views) {
            if (type.isInstance(view) && view.isAttachedToWindow()) {
                return type.cast(view);
            }
        }
        return null;
    }

    private boolean buttonShows() {
        // Reads the root view's isShown rather than the window, since the button window stays
        // attached while hidden; throws if no button window exists.
        return window(FloatButtonView.class).getMRootView().isShown();
    }

    /** A tap on the button opens the panel. */
    private ScreenshotFloatView openPanel() {
        FloatButtonView button = window(FloatButtonView.class);
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart form a tap rather than a long press or drag;
        // the idle lets the panel window be added.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(1000);
        return window(ScreenshotFloatView.class);
    }

    private void click(int id) {
        // Opens a new panel through the button before each click, so every click starts from the
        // button.
        openPanel().findViewById(id).performClick();
    }

    /** Clicks a capture button and gives the consent that the provider asks for. */
    private void clickAndConsent(int id) {
        click(id);
        // The first activity started after the click must be the consent request with action
        // "action_projection"; FakeScreen.grant answers it and the idle lets the capture continue.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("action_projection", request.getAction());
        FakeScreen.grant(request);
        idle(500);
    }

    private Intent nextScreen(Class<?> screen) {
        // Pops started intents until one targets the given screen class; the intents passed over
        // are consumed, and null comes back once the queue is empty.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(screen.getName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void startedControllerShowsTheButtonAndATapOpensThePanelWithEachControlInItsWindow() throws Exception {
        assertEquals(1, ScreenShotController.getState());
        assertTrue(buttonShows());
        assertNull(window(ScreenshotFloatView.class));
        // A values file serving float_view_small_open=1, with the last fetch time reset to 0, lets
        // opening the panel fetch the value; the property is cleared right after.
        File config = folder.newFile();
        Files.writeString(config.toPath(), "float_view_small_open=1\n");
        System.setProperty("remoteconfig.file", config.getPath());
        AppRemoteConfig.setLastFetchTime(AppRemoteConfig.Companion.getInstance(), 0L);
        ScreenshotFloatView panel = openPanel();
        System.clearProperty("remoteconfig.file");
        assertNotNull(panel);
        assertTrue(panel.findViewById(R.id.main_function).isShown());
        // Each control must lie wholly inside a 232 dp square measured from the panel window's
        // origin.
        int side = DeviceUtils.dpToPx(app, 232f);
        for (int id : new int[] {R.id.ll_crop_screen_shot, R.id.ll_long_screen_shot, R.id.ll_normal_screen_shot,
                R.id.ll_record, R.id.ll_gallery, R.id.small_tools}) {
            View control = panel.findViewById(id);
            int[] at = new int[2];
            control.getLocationInWindow(at);
            assertTrue(control.isShown() && at[0] >= 0 && at[1] >= 0
                    && at[0] + control.getWidth() <= side && at[1] + control.getHeight() <= side);
        }
        assertFalse(buttonShows());
        // Back closes the panel, and the button shows again.
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(1000);
        assertNull(window(ScreenshotFloatView.class));
        assertTrue(buttonShows());
    }

    @Test
    public void dragAfterALongPressDocksTheButtonAtTheOtherEdge() {
        FloatButtonView button = window(FloatButtonView.class);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Holding for 1000 ms before moving makes this a long press; the move then drags 300 px
        // left, from x 10 to x -290.
        idle(1000);
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 1100, MotionEvent.ACTION_MOVE, -290, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 1200, MotionEvent.ACTION_UP, -290, 10, 0));
        // After release the window's x equals the full screen width.
        assertEquals(DeviceUtils.getScreenWidth(app), button.getWindowParams().x);
        assertTrue(buttonShows());
    }

    @Test
    public void pauseHidesTheButtonAndResumeShowsItAgain() throws Exception {
        ScreenShotController.getScreenShot().pauseScreenShot();
        // State 2 while paused.
        assertEquals(2, ScreenShotController.getState());
        assertFalse(buttonShows());
        ScreenShotController.getScreenShot().resumeScreenShot();
        assertEquals(1, ScreenShotController.getState());
        assertTrue(buttonShows());
    }

    @Test
    public void stopHidesTheButtonWhichOnlyAStartBringsBack() throws Exception {
        IScreenShot controller = ScreenShotController.getScreenShot();
        // The controller reference taken before the stop is reused; stop gives state 0 and hides
        // the button.
        controller.stopScreenShot();
        assertEquals(0, ScreenShotController.getState());
        assertFalse(buttonShows());
        // Releasing after the stop leaves state 0 and the button hidden.
        controller.releaseScreenShot();
        assertEquals(0, ScreenShotController.getState());
        assertFalse(buttonShows());
        // A new start, with the same 12 s idle as setup, returns to state 1.
        ScreenShotController.Companion.start(app);
        idle(12000);
        assertEquals(1, ScreenShotController.getState());
        assertTrue(buttonShows());
    }

    @Test
    public void galleryAndSettingsOpenTheirScreensAndCloseThePanel() {
        click(R.id.ll_gallery);
        assertNotNull(nextScreen(MainActivity.class));
        assertNull(window(ScreenshotFloatView.class));
        click(R.id.tools_setting);
        assertNotNull(nextScreen(SettingsActivity.class));
        assertNull(window(ScreenshotFloatView.class));
    }

    @Test
    public void areaButtonShowsTheCropWindowAfterConsent() {
        clickAndConsent(R.id.ll_crop_screen_shot);
        assertNotNull(window(CropWindow.class));
    }

    @Test
    public void longButtonStartsTheLongScreenshotAfterConsent() {
        clickAndConsent(R.id.ll_long_screen_shot);
        assertEquals(2, LongScreenShotService.getState());
        assertNotNull(window(TouchShadowFloatView.class));
    }

    @Test
    public void recordButtonShowsTheCountdownAfterConsent() {
        // The record flow needs CAMERA granted before the click.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        clickAndConsent(R.id.ll_record);
        assertNotNull(window(CountDownView.class));
    }

    @Test
    public void fullScreenButtonSavesTheScreenAfterConsent() throws Exception {
        // A blank screen-sized bitmap is what the fake projection captures.
        FakeScreen.show(Bitmap.createBitmap(DeviceUtils.getScreenWidth(app), DeviceUtils.getScreenHeight(app), Bitmap.Config.ARGB_8888));
        clickAndConsent(R.id.ll_normal_screen_shot);
        Intent result = null;
        // The save finishes off the main thread, so this polls up to 500 rounds, each idling the
        // looper 10 ms and sleeping 5 ms of real time, until the edit screen is started.
        for (int i = 0; i < 500 && result == null; i++) {
            idle(10);
            Thread.sleep(5);
            result = nextScreen(ScreenShortEditActivity.class);
        }
        assertNotNull(result);
    }

}
