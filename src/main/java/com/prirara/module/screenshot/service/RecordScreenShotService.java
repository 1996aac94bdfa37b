/*
 * Runs one screen recording through a process-wide singleton that is built lazily from the
 * configured context. initialize pauses the screenshot controller, creates the recorder and the
 * countdown and timer overlays when they are missing, and shows the countdown. startRecording
 * registers a screen-off receiver, shows the timer, then configures and starts a MediaRecorder
 * that a MediaProjection virtual display feeds. finishRecording, which passes the timer duration,
 * and stopRecording, which passes -1, both stop the recorder and then unregister the receiver and
 * reset, so the next initialize builds a fresh recorder and fresh overlays. Failures are caught
 * and reported as a short toast showing the provider's message 22.
 */
package com.prirara.module.screenshot.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.prirara.module.screenshot.ScreenShotConfig;
import com.prirara.module.screenshot.ScreenShotProvider;
import com.prirara.module.screenshot.capture.ScreenRecorder;
import com.prirara.module.screenshot.manager.SaveManager;
import com.prirara.module.screenshot.manager.ScreenShotManager;
import com.prirara.module.screenshot.floatview.CountDownView;
import com.prirara.module.screenshot.floatview.TimingFloatView;

import java.io.File;

public final class RecordScreenShotService {

    /**
     * Created by initialize and cleared by reset. Its recording flag stops startRecording from
     * configuring the same MediaRecorder a second time.
     */
    private ScreenRecorder recorder;
    /**
     * Countdown overlay shown by initialize. It is hidden on stop, failure or screen-off, then
     * dropped by reset.
     */
    private CountDownView countDownView;
    /**
     * Timer overlay shown by startRecording. finishRecording passes its duration to the recorder.
     */
    private TimingFloatView floatTimeView;
    /**
     * Comes from ScreenShotConfig through RecordServiceInitializer. It is used for the overlays,
     * the receiver registration and the toasts.
     */
    private final Context context;
    static final KProperty[] properties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(RecordScreenShotService.class), "mHandler", "getMHandler()Landroid/os/Handler;"))};
    public static final Companion Companion = new Companion((byte) 0);
    /**
     * HandlerFactory builds the Handler on the first read, which happens in reset. The Handler
     * therefore takes that thread's looper, and reset clears all its pending callbacks.
     */
    private final Lazy handler;

    public static final Lazy getInstanceLazy() {
        return instanceLazy;
    }

    /**
     * Static accessors that let the anonymous screen-off receiver read the current overlays.
     * Either one can be null once reset has run.
     */
    public static final CountDownView getCountDownView(RecordScreenShotService service) {
        return service.countDownView;
    }

    public static final TimingFloatView getFloatTimeView(RecordScreenShotService service) {
        return service.floatTimeView;
    }

    /**
     * Stops the recorder with the timer's elapsed duration, or with null when no timer exists. A
     * failure only shows the toast. The finally block still unregisters the receiver and resets,
     * so the service ends idle even when stopping throws.
     */
    private final void finishRecording() {
        try {
            ScreenRecorder recorder = this.recorder;
            if (recorder != null) {
                TimingFloatView timeView = this.floatTimeView;
                recorder.stopRecording(timeView != null ? Long.valueOf(timeView.getDuration()) : null);
            }
        } catch (Throwable e) {
            Context context = this.context;
            ScreenShotProvider provider = ScreenShotConfig.getProvider();
            Toast.makeText(context, provider != null ? provider.getMessage(22) : null, Toast.LENGTH_SHORT).show();
        } finally {
            unregisterScreenOffReceiver();
            reset();
        }
    }

    /**
     * Drops the recorder and both overlays so that initialize recreates them, removes everything
     * pending on the handler, and unregisters the receiver. A second unregister only prints the
     * caught exception.
     */
    private final void reset() {
        this.recorder = null;
        this.countDownView = null;
        this.floatTimeView = null;
        // getValue creates the Handler on first use with new Handler(). That throws on a thread
        // without a Looper, so the first reset has to run on a looper thread.
        Handler handler = (Handler) this.handler.getValue();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        unregisterScreenOffReceiver();
    }

    /**
     * Android throws when the receiver is not registered. Catching and printing that error lets
     * finish, stop and reset all call this without tracking whether registration happened.
     */
    private final void unregisterScreenOffReceiver() {
        try {
            this.context.unregisterReceiver(this.screenOffReceiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The receiver object built here is the one startRecording registers and
     * unregisterScreenOffReceiver removes. Unregistering requires that same instance.
     */
    private RecordScreenShotService(Context context) {
        this.context = context;
        this.handler = LazyKt.lazy(HandlerFactory.INSTANCE);
        // Hides the float views and finishes the recording when the screen turns off
        this.screenOffReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                // areEqual accepts a null intent or a null action, so only an actual SCREEN_OFF
                // broadcast goes on to hide and finish.
                if (Intrinsics.areEqual("android.intent.action.SCREEN_OFF", intent != null ? intent.getAction() : null)) {
                    CountDownView countDownView = getCountDownView(RecordScreenShotService.this);
                    if (countDownView != null) {
                        countDownView.hide();
                    }
                    TimingFloatView timingFloatView = getFloatTimeView(RecordScreenShotService.this);
                    if (timingFloatView != null) {
                        timingFloatView.hide();
                    }
                    // Stops with the timer duration, then unregisters the receiver and resets.
                    finishRecording(RecordScreenShotService.this);
                }
            }
        };
    }

    /**
     * Public so RecordServiceInitializer can build the singleton; the byte is ignored.
     */
    public RecordScreenShotService(Context context, byte marker) {
        this(context);
    }

    /**
     * Static entry points that send start and stop through the lazily built singleton.
     */
    public static final class Companion {

        static final KProperty[] properties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(RecordScreenShotService.Companion.class), "instance", "getInstance()Lcom/prirara/module/screenshot/service/RecordScreenShotService;"))};

        /**
         * Only checks that context is non-null. The singleton keeps the context from
         * ScreenShotConfig, not this argument.
         */
        public static void start(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            RecordScreenShotService.initialize(getInstance());
        }

        /**
         * The lazy uses SYNCHRONIZED mode, so concurrent first calls share one instance. The first
         * call throws if ScreenShotConfig has no context yet.
         */
        public static RecordScreenShotService getInstance() {
            return (RecordScreenShotService) RecordScreenShotService.getInstanceLazy().getValue();
        }

        /**
         * Ends the recording by passing -1 in place of a timer duration; see stopRecording.
         */
        public static void stop(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            RecordScreenShotService.stopRecording(getInstance());
        }

        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }

    /**
     * Pausing the controller hides its panel and float button when its state is not 0. The
     * recorder and each overlay are created only when null, so a repeated call reuses them and
     * just shows the countdown again.
     */
    public static final void initialize(RecordScreenShotService service) {
        ScreenShotController.Companion.pause(service.context);
        if (service.recorder == null) {
            service.recorder = new ScreenRecorder(service.context);
        }
        if (service.countDownView == null) {
            service.countDownView = new CountDownView(service.context);
        }
        if (service.floatTimeView == null) {
            service.floatTimeView = new TimingFloatView(service.context);
        }
        CountDownView countDownView = service.countDownView;
        if (countDownView != null) {
            countDownView.show();
            return;
        }
    }

    /** Ends the recording from the timer badge or the screen-off receiver. */
    public static final void finishRecording(RecordScreenShotService service) {
        service.finishRecording();
    }

    public static void start(Context context) {
        Companion.start(context);
    }

    /**
     * Registers the screen-off receiver, restarts the timer overlay and, when a recorder exists
     * that is not yet recording, configures and starts capture. A registration error is only
     * printed, so capture still goes ahead. Any capture failure hides both overlays, runs
     * finishRecording and shows the provider's message 22.
     */
    public static final void startRecording(RecordScreenShotService service) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        try {
            service.context.registerReceiver(service.screenOffReceiver, intentFilter);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A timer that is already on screen is hidden first, so both paths end in a single show
        // call.
        TimingFloatView timeView = service.floatTimeView;
        if (timeView != null && timeView.isShown()) {
            timeView = service.floatTimeView;
            if (timeView != null) {
                timeView.hide();
            }
        }
        timeView = service.floatTimeView;
        if (timeView != null) {
            timeView.show();
        }
        try {
            ScreenRecorder recorder = service.recorder;
            if (recorder != null && !recorder.recording) {
                // Set before any MediaRecorder call, so a second startRecording on the same
                // recorder skips this block. After a failure, reset discards the recorder anyway.
                recorder.recording = true;
                MediaRecorder mediaRecorder = recorder.mediaRecorder;
                if (mediaRecorder != null) {
                    // MediaRecorder needs this order: video source, then output format, then file,
                    // size, encoder, bit rate and frame rate, then prepare(), then start(). With
                    // the SURFACE source, frames come from the virtual display created below.
                    mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
                }
                mediaRecorder = recorder.mediaRecorder;
                if (mediaRecorder != null) {
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                }
                StringBuilder builder = new StringBuilder();
                SaveManager instance = SaveManager.Companion.getInstance();
                // When no path is set yet, it defaults to a fixed subfolder of the public DCIM
                // directory. The path is stored on the SaveManager singleton, so later recordings
                // reuse it.
                if (instance.directoryPath == null) {
                    instance.directoryPath = new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)).append(File.separator).append("MagicScreenShot").append(File.separator).toString();
                }
                File file = new File(instance.directoryPath);
                // Creates the whole directory chain on first use.
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The file name is the current time in whole seconds. For example, 1234567 ms
                // gives "1234.mp4".
                recorder.videoPath = builder.append(instance.directoryPath).append(File.separator).append(System.currentTimeMillis() / 1000).append(".mp4").toString();
                MediaRecorder mediaRecorder2 = recorder.mediaRecorder;
                if (mediaRecorder2 != null) {
                    mediaRecorder2.setOutputFile(recorder.videoPath);
                }
                MediaRecorder mediaRecorder3 = recorder.mediaRecorder;
                if (mediaRecorder3 != null) {
                    // The frame size matches the recorder's screen width and height, the same
                    // values used for the virtual display below.
                    mediaRecorder3.setVideoSize(recorder.screenWidth, recorder.screenHeight);
                }
                MediaRecorder mediaRecorder4 = recorder.mediaRecorder;
                if (mediaRecorder4 != null) {
                    mediaRecorder4.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                }
                mediaRecorder4 = recorder.mediaRecorder;
                if (mediaRecorder4 != null) {
                    // 5,242,880 bits per second, which is 5 × 1024 × 1024.
                    mediaRecorder4.setVideoEncodingBitRate(5242880);
                }
                mediaRecorder3 = recorder.mediaRecorder;
                if (mediaRecorder3 != null) {
                    // 30 frames per second.
                    mediaRecorder3.setVideoFrameRate(30);
                }
                MediaRecorder mediaRecorder5 = recorder.mediaRecorder;
                if (mediaRecorder5 != null) {
                    // prepare() has to come after every setter and before getSurface(), because
                    // the recorder's input surface only exists once it is prepared.
                    mediaRecorder5.prepare();
                }
                // With no projection, no display is created and virtualDisplay is stored as null,
                // but start() still runs.
                MediaProjection mediaProjection = recorder.mediaProjection;
                VirtualDisplay virtualDisplay;
                if (mediaProjection != null) {
                    int width = recorder.screenWidth;
                    int height = recorder.screenHeight;
                    ScreenShotManager screenShotManager = recorder.screenShotManager;
                    // Falls back to 0 dpi when the recorder holds no ScreenShotManager.
                    int densityDpi = screenShotManager != null ? screenShotManager.densityDpi : 0;
                    mediaRecorder4 = recorder.mediaRecorder;
                    // The display renders into the recorder's input surface.
                    virtualDisplay = mediaProjection.createVirtualDisplay("RecordScreenShotCapture", width, height, densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder4 != null ? mediaRecorder4.getSurface() : null, null, null);
                } else {
                    virtualDisplay = null;
                }
                recorder.virtualDisplay = virtualDisplay;
                mediaRecorder3 = recorder.mediaRecorder;
                if (mediaRecorder3 != null) {
                    mediaRecorder3.start();
                    return;
                }
            }
        } catch (Throwable e) {
            // On failure both overlays are hidden and finishRecording stops and resets, so the
            // next initialize starts from scratch.
            TimingFloatView failedTimeView = service.floatTimeView;
            if (failedTimeView != null) {
                failedTimeView.hide();
            }
            CountDownView countDownView = service.countDownView;
            if (countDownView != null) {
                countDownView.hide();
            }
            service.finishRecording();
            Context context = service.context;
            ScreenShotProvider provider = ScreenShotConfig.getProvider();
            Toast.makeText(context, provider != null ? provider.getMessage(22) : null, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides both overlays and stops the recorder with -1 in place of the timer duration. As in
     * finishRecording, the finally block always unregisters and resets, and any failure shows the
     * message 22 toast.
     */
    public static final void stopRecording(RecordScreenShotService service) {
        try {
            CountDownView countDownView = service.countDownView;
            if (countDownView != null) {
                countDownView.hide();
            }
            TimingFloatView timingFloatView = service.floatTimeView;
            if (timingFloatView != null) {
                timingFloatView.hide();
            }
            ScreenRecorder recorder = service.recorder;
            if (recorder != null) {
                recorder.stopRecording(Long.valueOf(-1));
            }
        } catch (Throwable e) {
            CharSequence message;
            Context context = service.context;
            ScreenShotProvider provider = ScreenShotConfig.getProvider();
            if (provider != null) {
                message = provider.getMessage(22);
            } else {
                message = null;
            }
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } finally {
            service.unregisterScreenOffReceiver();
            service.reset();
        }
    }

    /**
     * Process-wide singleton, created under SYNCHRONIZED locking on the first getInstance call.
     */
    private static final Lazy instanceLazy;
    /**
     * Built in the constructor and registered by startRecording for SCREEN_OFF only.
     */
    private final BroadcastReceiver screenOffReceiver;

    static {
        // RecordServiceInitializer supplies the instance from ScreenShotConfig's context.
        instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, RecordServiceInitializer.INSTANCE);
    }
}
