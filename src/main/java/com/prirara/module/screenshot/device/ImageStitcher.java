package com.prirara.module.screenshot.device;

import android.content.Context;
import android.graphics.Bitmap;

import com.prirara.module.screenshot.ScreenShotConfig;
import com.prirara.module.screenshot.capture.LongCapture;
import com.prirara.module.screenshot.capture.StitcherUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Passes captured bitmaps to StitcherUtils on one worker thread in arrival order and hands the
 * stitched result to the callback.
 */
public final class ImageStitcher {
    LongCapture.BitmapCallback callback;
    volatile boolean finished;
    LinkedBlockingQueue<Bitmap> pending = new LinkedBlockingQueue<>();
    Bitmap result;
    int resultHeight;
    int resultWidth;
    private Thread worker;

    final class StitchWorker implements Runnable {
        private String taskName;

        public StitchWorker(String taskName) {
            this.taskName = taskName;
        }

        @Override
        public void run() {
            try {
                // poll() waits at most 50 ms on an empty queue, so the loop ends once finished is
                // set and every queued bitmap is stitched, or when cancel interrupts it.
                while (!finished || !pending.isEmpty()) {
                    Bitmap bitmap = pending.poll(50, TimeUnit.MILLISECONDS);
                    if (bitmap == null) {
                        continue;
                    }
                    // The last bitmap's width becomes the result width.
                    resultWidth = bitmap.getWidth();
                    try {
                        resultHeight = StitcherUtils.stitchBitmap(bitmap);
                    } catch (Throwable th) {
                        Context context = ScreenShotConfig.getContext();
                        if (context != null) {
                            resultHeight = DeviceUtils.getScreenHeight(context);
                        } else {
                            resultHeight = 1200;
                        }
                    }
                    // Each bitmap is recycled after stitching, so callers must not draw a bitmap
                    // after passing it to addBitmap.
                    bitmap.recycle();
                }
                if (callback != null) {
                    // The height is the last value from stitchBitmap or from a fallback.
                    result = Bitmap.createBitmap(resultWidth, resultHeight, Bitmap.Config.ARGB_8888);
                    StitcherUtils.mat2Bitmap(result);
                    StitcherUtils.release();
                    callback.onBitmap(result);
                    cancel();
                    return;
                }
                result = null;
            } catch (Throwable th) {
                th.printStackTrace();
                // A failed result is still reported, as null, and the native state released.
                StitcherUtils.release();
                if (callback != null) {
                    callback.onBitmap(null);
                }
            }
        }
    }

    public ImageStitcher(LongCapture.BitmapCallback callback) {
        this.callback = callback;
    }

    public final void start() {
        this.worker = new Thread(new StitchWorker("stitcherTask"));
        this.finished = false;
        this.worker.start();
    }

    /**
     * A non-null bitmap is queued before finished is set, so the worker cannot end without it.
     * Once finished, the worker builds the result from what it has and passes it to the callback.
     */
    public final void addBitmap(Bitmap bitmap, boolean finished) {
        try {
            if (bitmap != null) {
                this.pending.put(bitmap);
            }
            this.finished = finished;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops queued bitmaps and interrupts the worker. A worker waiting in poll() then ends in the
     * outer catch, which calls back null unless release has cleared the callback.
     */
    public final void cancel() {
        this.finished = true;
        try {
            this.pending.clear();
            this.worker.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the callback cleared, a worker that finishes later sets result to null instead of
     * delivering it.
     */
    public final void release() {
        this.callback = null;
        this.result = null;
    }
}
