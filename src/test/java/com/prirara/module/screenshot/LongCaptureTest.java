/*
 * Drives a long screenshot end to end: consent through the provider, the LongScreenShotService
 * overlays, scrolls seen by the touch view, and the stitched save. The fake page is a picture
 * taller than the screen. scrollTo shows a screen-sized slice of it through FakeScreen, and run
 * pumps the main looper with real sleeps so the capture threads progress. The single test first
 * closes a capture to check that nothing is kept, then starts again, scrolls, finishes, and
 * compares the saved JPEG with the picture on a grid.
 */
package com.prirara.module.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.prirara.module.screenshot.device.DeviceUtils;
import com.prirara.module.screenshot.floatview.FloatViewManager;
import com.prirara.module.screenshot.floatview.base.BaseFloatView;
import com.prirara.module.screenshot.manager.SaveManager;
import com.prirara.module.screenshot.service.LongScreenShotService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Long screenshot: the module keeps one service, so one test runs it twice, as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FakeScreen.Projection.class, FakeScreen.Reader.class, FakeScreen.Scanner.class})
public class LongCaptureTest {
    private Application app;
    private FakeScreen.Provider provider;
    // The screen size in pixels, which is also the size of each shown slice.
    private Point screen;
    private Bitmap picture;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        provider = new FakeScreen.Provider(app);
        ScreenShotConfig.init(app, provider);
        FakeScreen.reset();
        screen = DeviceUtils.getScreenSize(app);
        // Red falls down the picture and green rises across it, so no two rows are alike.
        int rows = screen.y + 150 + 200;
        int[] pixels = new int[screen.x * rows];
        for (int i = 0; i < pixels.length; i++) {
            // Red is row * 255 / rows, green is column * 255 / width, and blue stays at 128; for
            // example, row 0 has red 0 and the last row's red stays below 255.
            pixels[i] = Color.rgb(i / screen.x * 255 / rows, i % screen.x * 255 / screen.x, 128);
        }
        picture = Bitmap.createBitmap(pixels, screen.x, rows, Bitmap.Config.ARGB_8888);
    }

    /** The page beneath shows the picture from the given row down. */
    private void scrollTo(int top) {
        // top may be at most rows - screen.y = 350, or the slice would run past the picture.
        FakeScreen.show(Bitmap.createBitmap(picture, 0, top, screen.x, screen.y));
    }

    private void run(long millis) throws InterruptedException {
        // Runs millis / 10 rounds, each with 10 ms of looper time and 5 ms of real sleep.
        for (long i = 0; i < millis; i += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    private List<View> overlays() {
        // The window-manager shadow lists every added view; only BaseFloatView ones are the
        // module's overlays.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Application.WINDOW_SERVICE))).getViews()
                .stream().filter(view -> view instanceof BaseFloatView).collect(Collectors.toList());
    }

    /** The float panel's long screenshot button; returns the overlays once they show. */
    private FloatViewManager startLongScreenShot() throws InterruptedException {
        scrollTo(0);
        provider.runWithProjection(() -> {
            LongScreenShotService.Companion.start(app);
            return Unit.INSTANCE;
        });
        Intent request = shadowOf(app).getNextStartedActivity();
        // A consent request appears only when the manager holds no projection, so the second start
        // may skip the grant.
        if (request != null && "action_projection".equals(request.getAction())) {
            FakeScreen.grant(request);
        }
        run(300);
        // The capture counts as started only once four overlays are on screen.
        assertEquals(4, overlays().size());
        return LongScreenShotService.getFloatManager(LongScreenShotService.Companion.getInstance());
    }

    /** The user scrolls the page: the touch shadow sees the touch and the next frame is taken. */
    private void scroll(FloatViewManager views, int top) throws InterruptedException {
        scrollTo(top);
        // An ACTION_OUTSIDE touch is what the touch view receives when the user touches the page
        // beneath it.
        views.getTouchView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 10, 10, 0));
        run(300);
    }

    @Test
    public void closeSavesNothingAndThreeScrolledFramesGiveTheWholePicture() throws Exception {
        FloatViewManager views = startLongScreenShot();
        scroll(views, 150);
        views.getCloseButton().getMRootView().performClick();
        run(500);
        assertTrue(overlays().isEmpty());
        // A closed capture must leave the service's running state at 0.
        assertEquals(0, LongScreenShotService.getRunningState());
        assertNull(FakeScreen.resultScreen(app));
        assertTrue(FakeScreen.scanned.isEmpty());
        // Closing must write nothing into the save directory.
        assertEquals(0, new File(SaveManager.getSaveDirectory()).list().length);

        views = startLongScreenShot();
        scroll(views, 150);
        // The bottom slice is shown with no touch event, yet the full-height check below needs its
        // rows in the result.
        scrollTo(350);
        views.getFinishButton().getMRootView().performClick();
        Intent result = null;
        // At most 300 rounds of 10 ms are allowed for the save and the result screen.
        for (int i = 0; i < 300 && result == null; i++) {
            run(10);
            result = FakeScreen.resultScreen(app);
        }
        File file = (File) result.getSerializableExtra("File");
        assertEquals(new File(SaveManager.getSaveDirectory()), file.getParentFile());
        assertTrue(FakeScreen.scanned.contains(file.getAbsolutePath()));
        assertTrue(overlays().isEmpty());
        byte[] jpeg = Files.readAllBytes(file.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(picture.getWidth(), saved.getWidth());
        assertEquals(picture.getHeight(), saved.getHeight());
        // Samples every 25 pixels from (5, 5). Red and green may differ by under 8 to allow for
        // JPEG loss; blue is not compared.
        for (int y = 5; y < saved.getHeight(); y += 25) {
            for (int x = 5; x < saved.getWidth(); x += 25) {
                int want = picture.getPixel(x, y), got = saved.getPixel(x, y);
                assertTrue(x + "," + y, Math.abs(Color.red(want) - Color.red(got)) < 8
                        && Math.abs(Color.green(want) - Color.green(got)) < 8);
            }
        }
    }
}
