/*
 * Stops an ongoing screen recording and passes the result on. The constructor gets a
 * MediaProjection from the ScreenShotManager singleton, creates a MediaRecorder, and takes the
 * width and height from the device's camera preview size. stopRecording acts only while the public
 * recording flag is true. It stops and resets the recorder, then does one of two things. It either
 * sends the file at videoPath to the media scanner, whose callback starts the intent the
 * configured provider creates and resumes the screenshot controller, or it deletes the file when
 * the duration is negative. Whether this succeeds or throws, release() then frees handler work,
 * the virtual display, the recorder and the projection, and recording is cleared.
 */
package com.prirara.module.screenshot.capture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.Handler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import com.prirara.module.screenshot.ScreenShotConfig;
import com.prirara.module.screenshot.ScreenShotProvider;
import com.prirara.module.screenshot.manager.ScreenShotManager;
import com.prirara.module.screenshot.device.DeviceUtils;
import com.prirara.module.screenshot.device.ImageSaver;
import com.prirara.module.screenshot.service.RecordScreenShotService;
import com.prirara.module.screenshot.service.ScreenShotController;

import java.io.File;

/**
 * 屏幕录制器类，用于处理屏幕录制相关逻辑
 */
public final class ScreenRecorder {

    public MediaRecorder mediaRecorder;   // 媒体录制器

    /**
     * Null when ScreenShotManager.getInstance returns null; otherwise it comes from
     * startProjection and is stopped in release().
     */
    public MediaProjection mediaProjection;      // 媒体投影

    public ScreenShotManager screenShotManager;     // 投影助手

    private final Handler handler; // 主线程 Handler

    public VirtualDisplay virtualDisplay; // 虚拟显示器
    public int screenWidth;    // 屏幕宽度
    public int screenHeight;   // 屏幕高度
    public String videoPath;             // 视频路径
    public boolean recording;             // 是否正在录制
    /**
     * Copied from the stopRecording argument before any check, so the scan listener formats this
     * field rather than the argument.
     */
    long durationMillis;     // 录制时长

    final Context context; // 上下文

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public ScreenRecorder(Context context) {
        this.context = context;
        screenHeight = 1080;
        screenWidth = 720;
        this.handler = new Handler();
        this.screenShotManager = ScreenShotManager.Companion.getInstance();
        // The callback passed to startProjection stops RecordScreenShotService for this recorder's
        // context whenever the manager invokes it.
        this.mediaProjection = screenShotManager != null ? screenShotManager.startProjection(new Function0<Unit>() {
            @Override
            public final Unit invoke() {
                RecordScreenShotService.Companion.stop(ScreenRecorder.this.context);
                return Unit.INSTANCE;
            }
        }) : null;
        this.mediaRecorder = new MediaRecorder();
        // The 720 x 1080 values set above are always overwritten here by the preview size's x and
        // y.
        Point cameraPreviewSize = DeviceUtils.INSTANCE.getCameraPreviewSize(this.context);
        screenWidth = cameraPreviewSize.x;
        screenHeight = cameraPreviewSize.y;
    }

    /**
     * 停止录制并处理录制文件
     */
    public final void stopRecording(Long duration) {
        durationMillis = duration != null ? duration : 0;
        long dur;
        File videoFile;

        // A second call after a finished stop does nothing, because the finally block clears
        // recording.
        if (recording) {
            try {
                MediaRecorder mediaRecorder = this.mediaRecorder;
                if (mediaRecorder != null) {
                    // stop() runs before reset(). An exception from either skips the scan, resumes
                    // the controller in the catch block, and still reaches release().
                    mediaRecorder.stop();
                }
                MediaRecorder mediaRecorder2 = this.mediaRecorder;
                if (mediaRecorder2 != null) {
                    mediaRecorder2.reset();
                }

                videoFile = new File(videoPath);
                dur = (duration != null ? duration : 0);
                // A null duration counts as 0 and still scans the file. Only a negative value
                // takes the delete branch; for example, -1 removes the video and opens nothing.
                if (dur >= 0) {
                    Context context = ScreenShotConfig.INSTANCE.getContext();
                    if (context == null) {
                        // throw null raises a NullPointerException, which the catch below treats
                        // like any other failure by resuming the controller.
                        throw null;
                    }
                    ImageSaver.Companion.scanFile(context, videoFile, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public final void onScanCompleted(String path, Uri uri) {
                            // The listener works from the path the scanner reports, not from
                            // videoFile.
                            File videoFile = new File(path);
                            Intent intent = null;
                            ScreenShotProvider provider = ScreenShotConfig.INSTANCE.getProvider();
                            if (provider != null) {
                                intent = provider.createIntentFor(7);
                            }
                            // Each extra is added under its own null check, so with no provider,
                            // or a provider that returns null, no extras are set.
                            if (intent != null) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            if (intent != null) {
                                intent.putExtra("File", videoFile);
                            }
                            if (intent != null) {
                                intent.putExtra("Duration", DeviceUtils.INSTANCE.formatDuration(durationMillis));
                            }
                            // Any exception from startActivity is swallowed so that the controller
                            // is still resumed on the next line.
                            try {
                                ScreenRecorder.this.context.startActivity(intent);
                            } catch (Exception ignored) {
                            }
                            ScreenShotController.Companion.resume(ScreenRecorder.this.context);
                        }
                    });
                } else {
                    // On this delete path the controller is not resumed.
                    if (videoFile.exists()) videoFile.delete();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                ScreenShotController.Companion.resume(context);
            } finally {
                // finally runs after success or failure, so resources are freed and recording is
                // cleared even when stop() throws.
                release();
                recording = false;
            }
        }
    }

    // 释放资源
    private void release() {
        // Passing null removes every pending callback and message on this handler. After that, the
        // virtual display, the recorder and then the projection are released in that order.
        handler.removeCallbacksAndMessages(null);

        VirtualDisplay virtualDisplay = this.virtualDisplay;
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
        this.virtualDisplay = null;
        if (mediaRecorder != null) mediaRecorder.release();
        if (mediaProjection != null) mediaProjection.stop();
    }
}
