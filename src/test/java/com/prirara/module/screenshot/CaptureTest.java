/*
 * Tests the full-screen shot, its refused consent, the module's start-up and the image stitcher
 * under Robolectric, with FakeScreen shadows for the projection, the image reader and the media
 * scanner. setUp installs a fresh FakeScreen.Provider through ScreenShotConfig.init, then
 * FakeScreen.reset clears live displays, pending frames and scanned paths and releases the
 * ScreenShotManager. The full-screen tests use a fixed sequence: askForFullScreenShot paints a
 * screen and brings up the permission activity, the test feeds that activity a consent result, and
 * awaitResultScreen pumps the main looper while the save thread runs. The stitcher tests cut
 * frames from one known pixel array and compare what the callback returns against it.
 */
package com.prirara.module.screenshot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Looper;

import com.prirara.module.screenshot.device.DeviceUtils;
import com.prirara.module.screenshot.device.ImageStitcher;
import com.prirara.module.screenshot.manager.ScreenShotManager;
import com.prirara.module.screenshot.service.NormalScreenShotService;
import com.prirara.module.screenshot.service.ServiceManager;
import com.prirara.module.screenshot.ui.ScreenShotPermissionActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FakeScreen.Projection.class, FakeScreen.Reader.class, FakeScreen.Scanner.class})
public class CaptureTest {
    private Application app;
    // Kept so tests can queue work through runWithProjection and check it against
    // ScreenShotConfig.getProvider.
    private FakeScreen.Provider provider;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        provider = new FakeScreen.Provider(app);
        ScreenShotConfig.init(app, provider);
        // Runs after init, so every test starts with no displays, frames or scanned paths and with
        // the manager released.
        FakeScreen.reset();
    }

    /** The floating panel's full-screen button: the provider asks for consent, the activity shows it. */
    private ScreenShotPermissionActivity askForFullScreenShot() {
        // The top half is red and the bottom half blue; with 1920 rows, rows 960 and below are
        // blue, so later samples at one and three quarters of the height show whether the whole
        // screen was saved upright.
        Point size = DeviceUtils.getScreenSize(app);
        Bitmap screen = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        canvas.drawRect(0, size.y / 2f, size.x, size.y, blue);
        // No virtual display exists yet, so nothing is posted now; the Projection shadow posts
        // this bitmap when the service creates its display.
        FakeScreen.show(screen);
        // With no projectionIntent held, the provider queues the action in manager.callbacks and
        // starts an "action_projection" activity, so the service starts only after consent.
        provider.runWithProjection(() -> {
            NormalScreenShotService.Companion.start(app);
            return Unit.INSTANCE;
        });
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("action_projection", request.getAction());
        // setup() runs the activity's lifecycle, during which it starts the system consent screen
        // for a result; tests answer it through getNextStartedActivityForResult.
        return Robolectric.buildActivity(ScreenShotPermissionActivity.class, request).setup().get();
    }

    /** Runs the main looper and the save thread until the result screen opens (null if it doesn't). */
    private Intent awaitResultScreen() throws InterruptedException {
        Intent result = null;
        // At most 500 rounds of 10 ms looper time plus a 5 ms real sleep. The real sleep lets the
        // background save thread advance, and resultScreen drops any other started activities
        // while it looks for "screen_7".
        for (int i = 0; i < 500 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
            result = FakeScreen.resultScreen(app);
        }
        return result;
    }

    @Test
    public void grantedFullScreenShotSavesTheScreenAndOpensTheResult() throws Exception {
        ShadowActivity activity = shadowOf(askForFullScreenShot());
        // FakeScreen.consent carries a projection binder that reports itself valid, so the queued
        // service start runs.
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK, FakeScreen.consent());
        Intent result = awaitResultScreen();
        File file = (File) result.getSerializableExtra("File");
        assertEquals("MagicScreenShot", file.getParentFile().getName());
        assertEquals("DCIM", file.getParentFile().getParentFile().getName());
        assertTrue(file.getName().endsWith(".jpg"));
        // The Scanner shadow records each scanned path, so this shows the saved file was handed to
        // the media scanner.
        assertTrue(FakeScreen.scanned.contains(file.getAbsolutePath()));
        byte[] jpeg = Files.readAllBytes(file.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        Point size = DeviceUtils.getScreenSize(app);
        assertEquals(size.x, saved.getWidth());
        assertEquals(size.y, saved.getHeight());
        // Both samples are taken in the centre column. The thresholds of 200 and 50 leave room for
        // JPEG loss.
        int top = saved.getPixel(size.x / 2, size.y / 4), bottom = saved.getPixel(size.x / 2, size.y * 3 / 4);
        assertTrue(Color.red(top) > 200 && Color.blue(top) < 50);
        assertTrue(Color.blue(bottom) > 200 && Color.red(bottom) < 50);

        // A shot that gets no frame gives up; the next one still takes the screen.
        FakeScreen.show(null);
        // Started directly, with no new consent request, so it runs on the projection from the
        // first consent.
        NormalScreenShotService.Companion.start(app);
        // Two seconds of looper time elapse with no frame ever posted, and no result screen may
        // open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(FakeScreen.resultScreen(app));
        // Posts the earlier saved image, which has the screen's size, to every live display as a
        // new frame.
        FakeScreen.show(saved);
        NormalScreenShotService.Companion.start(app);
        assertNotNull(awaitResultScreen());
    }

    @Test
    public void refusedConsentReleasesAndSavesNothing() {
        ScreenShotPermissionActivity activity = askForFullScreenShot();
        // A refusal comes back as RESULT_CANCELED with no data.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        ScreenShotManager manager = ScreenShotManager.Companion.getInstance();
        // The refusal must clear the projection and drop the queued service start, so a later
        // runWithProjection asks for consent again.
        assertNull(manager.projectionIntent);
        assertTrue(manager.callbacks.isEmpty());
        assertTrue(activity.isFinishing());
        // Two seconds of looper time are allowed so that a late save would show up as a result
        // screen or a scanned path.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(FakeScreen.resultScreen(app));
        assertTrue(FakeScreen.scanned.isEmpty());
    }

    @Test
    public void initKeepsTheProviderAndStartsTheModuleService() {
        assertEquals(provider, ScreenShotConfig.getProvider());
        // init must start ServiceManager as the first service the application starts.
        assertEquals(ServiceManager.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** Two frames of one picture, the second scrolled so that it shares the given rows with the first. */
    private void assertStitched(int shared) throws Exception {
        // With shared = 8, rows = 40 - 8 = 32: the first frame holds rows 0 to 19 and the second
        // holds rows 12 to 31.
        int width = 4, frameRows = 20, rows = 2 * frameRows - shared;
        int[] picture = new int[width * rows];
        for (int i = 0; i < picture.length; i++) {
            // Each row adds 0x070503, and each column adds up to 3 to blue. For 32 rows the last
            // row is 31 * 0x070503 = 0xD99B5D, so every channel stays below 256 and no two rows
            // are alike.
            picture[i] = 0xFF000000 | (i / width) * 0x070503 + i % width;
        }
        Bitmap first = Bitmap.createBitmap(picture, 0, width, width, frameRows, Bitmap.Config.ARGB_8888);
        // The second frame starts (20 - 8) * 4 = 48 pixels in, which is row 12.
        Bitmap second = Bitmap.createBitmap(picture, (frameRows - shared) * width, width, width, frameRows, Bitmap.Config.ARGB_8888);
        AtomicReference<Bitmap> stitched = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        // The callback runs on the stitcher's thread; the AtomicReference and the latch hand its
        // bitmap to the test thread.
        ImageStitcher stitcher = new ImageStitcher(bitmap -> {
            stitched.set(bitmap);
            done.countDown();
        });
        stitcher.start();
        stitcher.addBitmap(first, false);
        // true marks the last frame, which ends the capture and makes the stitcher deliver its
        // result.
        stitcher.addBitmap(second, true);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The output must be the picture exactly, row for row, so the shared rows appear once.
        assertEquals(rows, stitched.get().getHeight());
        int[] pixels = new int[width * rows];
        stitched.get().getPixels(pixels, 0, width, 0, 0, width, rows);
        assertArrayEquals(picture, pixels);
    }

    @Test
    public void stitcherAppendsAFrameBelowTheRowsItShares() throws Exception {
        assertStitched(8);
    }

    @Test
    public void stitcherAppendsAWholeFrameThatSharesNoRows() throws Exception {
        // With no shared rows, rows = 40 and the second frame must be appended whole.
        assertStitched(0);
    }

    /** The capture ends with no last frame (none was ready): what was stitched is still the result, once. */
    @Test
    public void stitcherEndedWithoutALastFrameGivesWhatItStitchedOnce() throws Exception {
        Bitmap frame = Bitmap.createBitmap(4, 20, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        List<Bitmap> results = Collections.synchronizedList(new ArrayList<>());
        ImageStitcher stitcher = new ImageStitcher(results::add);
        stitcher.start();
        // The 300 ms pause lets the stitcher thread take the first frame before the capture ends.
        stitcher.addBitmap(frame, false);
        Thread.sleep(300);
        // A null frame marked last ends the capture with nothing to add.
        stitcher.addBitmap(null, true);
        // The extra wait would expose a second delivery; exactly one result of the single frame's
        // 20 rows must arrive.
        Thread.sleep(500);
        assertEquals(1, results.size());
        assertEquals(20, results.get(0).getHeight());
    }
}
