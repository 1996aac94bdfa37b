/*
 * Tests screen recording, from the provider's consent request to the saved video, using
 * FakeScreen's projection, recorder and scanner shadows. startRecording requests the projection,
 * grants it, and waits until the Recorder shadow reports a start. It then checks that the recorder
 * writes MPEG-4 and that its surface is the only virtual display. One test taps the timer once it
 * shows one second and checks the result intent and file; the other stops the service and checks
 * that no file remains.
 */
package com.prirara.module.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.prirara.module.screenshot.floatview.TimingFloatView;
import com.prirara.module.screenshot.service.RecordScreenShotService;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Issue 9: the screen recording, from the floating panel's record button through the provider's
 * consent. The record service keeps the context of the test that first ran it, so the test that
 * reads the result screen runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(shadows = {FakeScreen.Projection.class, FakeScreen.Recorder.class, FakeScreen.Scanner.class})
public class RecordingTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FakeScreen.Provider provider = new FakeScreen.Provider(app);
        ScreenShotConfig.init(app, provider);
        FakeScreen.reset();
    }

    /** Runs the main looper and the countdown's timer thread until the condition holds. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 10 ms looper time plus 10 ms real sleep; the final assert fails
        // the test if the condition never holds.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The record button as the panel runs it; returns the timer once the countdown has started the recorder. */
    private TimingFloatView startRecording() throws InterruptedException {
        ScreenShotConfig.getProvider().runWithProjection(() -> {
            RecordScreenShotService.Companion.start(app);
            return Unit.INSTANCE;
        });
        Intent request = shadowOf(app).getNextStartedActivity();
        // grant builds the permission activity for this request and answers its consent screen
        // with RESULT_OK.
        FakeScreen.grant(request);
        // The Recorder shadow sets started in start(), and FakeScreen.reset sets it back to null
        // before each test.
        waitUntil(() -> FakeScreen.Recorder.started != null);
        FakeScreen.Recorder recorder = FakeScreen.Recorder.started;
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, recorder.getOutputFormat());
        // Exactly one virtual display must exist, and its surface must be the recorder's input, so
        // the projection feeds the encoder directly.
        assertEquals(1, FakeScreen.displays.size());
        assertSame(recorder.surface, FakeScreen.displays.get(0));
        TimingFloatView timer = RecordScreenShotService.getFloatTimeView(RecordScreenShotService.Companion.getInstance());
        assertTrue(timer.isAttachedToWindow());
        return timer;
    }

    @Test
    public void countdownStartsTheRecorderAndATapOnTheTimerOpensTheResult() throws Exception {
        TimingFloatView timer = startRecording();
        TextView time = timer.findViewById(R.id.tv_time);
        waitUntil(() -> "00:01".contentEquals(time.getText()));
        long now = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms later at the same point act as a tap.
        timer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        timer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertFalse(timer.isAttachedToWindow());
        // No looper run comes between the tap and this check, so the tap must stop the recorder
        // and open the result at once; the Recorder shadow's stop writes the file that the next
        // asserts find.
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals("screen_7", result.getAction());
        File file = (File) result.getSerializableExtra("File");
        assertTrue(file.exists());
        assertEquals("MagicScreenShot", file.getParentFile().getName());
        assertTrue(file.getName().endsWith(".mp4"));
        assertTrue(FakeScreen.scanned.contains(file.getAbsolutePath()));
        // The Duration extra must match the time the timer showed.
        assertEquals("00:01", result.getStringExtra("Duration"));
    }

    @Test
    public void stopDiscardsTheRecording() throws Exception {
        TimingFloatView timer = startRecording();
        // Stops the service while the recorder is still running.
        RecordScreenShotService.Companion.stop(app);
        assertFalse(timer.isAttachedToWindow());
        File file = new File(FakeScreen.Recorder.started.getOutputPath());
        // The recorder was given an output path inside a directory, yet no file remains there and
        // nothing was scanned.
        assertNotNull(file.getParentFile());
        assertFalse(file.exists());
        assertTrue(FakeScreen.scanned.isEmpty());
    }
}
