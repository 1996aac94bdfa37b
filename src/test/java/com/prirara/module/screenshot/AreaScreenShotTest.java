/*
 * Drives the area screenshot end to end under Robolectric, with FakeScreen's shadows for
 * projection, reading and scanning. Each test sets up the config with a new FakeScreen.Provider
 * and resets FakeScreen first. startAreaScreenShot grants consent and returns the attached crop
 * window, and drag feeds a view one down, one move and one up event. The tests check the saved
 * crop against a colored screen, that cancelling saves nothing, and that the marked area stays
 * within the screen and keeps its minimum size.
 */
package com.prirara.module.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.prirara.module.screenshot.device.DeviceUtils;
import com.prirara.module.screenshot.floatview.CropAreaView;
import com.prirara.module.screenshot.floatview.CropWindow;
import com.prirara.module.screenshot.service.CropScreenShotService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import kotlin.Unit;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Issue 7: the area screenshot, from the floating panel's area button through the provider's consent.
 * The crop service keeps the context of the test that first ran it, so the test that reads the result
 * screen runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(shadows = {FakeScreen.Projection.class, FakeScreen.Reader.class, FakeScreen.Scanner.class})
public class AreaScreenShotTest {
    private Application app;
    private FakeScreen.Provider provider;

    @Before
    public void setUp() {
        // The provider is rebuilt for each test, and ScreenShotConfig.init is called with it, so
        // every test starts from a new configuration.
        app = RuntimeEnvironment.getApplication();
        provider = new FakeScreen.Provider(app);
        ScreenShotConfig.init(app, provider);
        // FakeScreen's state is static. The cancel test runs after the confirm test that scans a
        // file, and it relies on this reset to find no scanned path.
        FakeScreen.reset();
    }

    /** The area button as the panel runs it: consent first, then the crop window over the screen. */
    private CropWindow startAreaScreenShot() {
        // The service is started inside runWithProjection, so the first started activity is the
        // consent request taken on the next line.
        provider.runWithProjection(() -> {
            CropScreenShotService.Companion.start(app);
            return Unit.INSTANCE;
        });
        Intent request = shadowOf(app).getNextStartedActivity();
        FakeScreen.grant(request);
        // Granting is answered through the main looper, so running that looper lets the service
        // attach its crop window before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        CropWindow window = CropScreenShotService.getCropWindow(CropScreenShotService.Companion.getInstance());
        assertTrue(window.isAttachedToWindow());
        return window;
    }

    // Events are sent straight to the view, 10 ms apart, with a single move at the midpoint.
    // Coordinates are in the view's own space.
    private static void drag(CropAreaView view, float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void confirmAfterDraggingACornerSavesExactlyTheMarkedArea() throws Exception {
        CropWindow window = startAreaScreenShot();
        Rect before = window.getMarkArea();
        // Dragging the bottom-right corner by −40 in x and +60 in y moves only the right and
        // bottom edges, as the expected Rect states.
        drag(window.getCropAreaView(), before.right, before.bottom, before.right - 40, before.bottom + 60);
        Rect area = window.getMarkArea();
        assertEquals(new Rect(before.left, before.top, before.right - 40, before.bottom + 60), area);

        Point size = DeviceUtils.getScreenSize(app);
        Bitmap screen = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        // The screen is red with the marked area filled blue, so a crop that takes in even one row
        // or column too many would show red at a corner.
        canvas.drawColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        canvas.drawRect(area, blue);
        FakeScreen.show(screen);
        window.confirm();
        // confirm hides the window at once; detaching happens later, as the final assertion after
        // the save checks.
        assertFalse(window.isShown());
        Intent result = null;
        // The save finishes off the test thread, so each round advances looper time by 10 ms and
        // also sleeps 5 ms in real time, for up to 500 rounds.
        for (int i = 0; i < 500 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
            result = FakeScreen.resultScreen(app);
        }
        // The result screen's "File" extra is the saved file, and its path must appear among the
        // scanned paths.
        File file = (File) result.getSerializableExtra("File");
        assertTrue(FakeScreen.scanned.contains(file.getAbsolutePath()));
        byte[] jpeg = Files.readAllBytes(file.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(area.width(), saved.getWidth());
        assertEquals(area.height(), saved.getHeight());
        for (int[] at : new int[][] {{0, 0}, {area.width() - 1, 0}, {0, area.height() - 1}, {area.width() - 1, area.height() - 1}}) {
            int pixel = saved.getPixel(at[0], at[1]);
            // Corners are checked with thresholds instead of exact color values, because JPEG
            // compression shifts pixel colors slightly.
            assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50);
        }
        assertFalse(window.isAttachedToWindow());
    }

    @Test
    public void windowCancelledSavesNothingAndHides() {
        CropWindow window = startAreaScreenShot();
        // cancel detaches the window at once, and 3 s of looper time afterwards produce no scanned
        // file.
        window.cancel();
        assertFalse(window.isAttachedToWindow());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(FakeScreen.scanned.isEmpty());
    }

    @Test
    public void areaStaysOnTheScreenAndKeepsItsMinimumSize() {
        // The view is built on its own here, without the service, so its clamping is checked apart
        // from any capture.
        CropAreaView view = new CropAreaView(app);
        Rect start = view.getMarkAreaRect();
        // The stroke is derived from the starting rectangle, whose left edge lies 20 dp beyond the
        // stroke.
        int stroke = start.left - DeviceUtils.dpToPx(20);
        // Dragging the top-left corner far off screen clamps the left and top edges to the stroke
        // width.
        drag(view, start.left, start.top, -500, -500);
        Rect area = view.getMarkAreaRect();
        assertEquals(stroke, area.left);
        assertEquals(stroke, area.top);
        Point size = DeviceUtils.getScreenSize(app);
        drag(view, area.right, area.bottom, size.x + 500, size.y + 500);
        area = view.getMarkAreaRect();
        assertEquals(size.x - stroke, area.right);
        // The bottom edge is only checked against an upper bound, while the right edge must equal
        // the screen width minus the stroke.
        assertTrue(area.bottom <= size.y - stroke);
        drag(view, area.right, area.bottom, area.left, area.top);
        area = view.getMarkAreaRect();
        // Dragging the bottom-right corner onto the top-left corner stops at the minimum size;
        // with a stroke of 2 and dpToPx(20) of 40, the width and height stay at 36.
        assertEquals(DeviceUtils.dpToPx(20) - 2 * stroke, area.width());
        assertEquals(DeviceUtils.dpToPx(20) - 2 * stroke, area.height());
    }
}
