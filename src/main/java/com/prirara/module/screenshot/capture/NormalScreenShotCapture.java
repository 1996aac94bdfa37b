/*
 * Takes a single full-screen screenshot and saves it. The constructor gets a projection, passing
 * no stop callback, and builds the reader and mirrored display through setupVirtualDisplay.
 * captureWithRetries rebuilds a missing projection from the manager's stored projection intent,
 * ensures the reader and display exist, and polls for a frame up to 10 times 50 ms apart. The
 * frame is saved on the shared executor. stopCapture tears everything down and nulls each field so
 * a later capture can rebuild them, and both save callbacks and the retry-exhausted path end with
 * it.
 */
package com.prirara.module.screenshot.capture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;

import com.prirara.module.screenshot.ScreenShotConfig;
import com.prirara.module.screenshot.ScreenShotProvider;
import com.prirara.module.screenshot.manager.ExecutorHolder;
import com.prirara.module.screenshot.manager.SaveManager;
import com.prirara.module.screenshot.manager.ScreenShotManager;
import com.prirara.module.screenshot.device.BitmapConverter;
import com.prirara.module.screenshot.device.DeviceUtils;
import com.prirara.module.screenshot.device.ImageSaver;
import com.prirara.module.screenshot.service.NormalScreenShotService;

import java.io.File;

public final class NormalScreenShotCapture implements ImageSaver.SaveCallback {
	final Context context;
	private ScreenShotManager screenShotManager;
	private MediaProjection projection;
	private ImageReader imageReader;
	private VirtualDisplay virtualDisplay;

	private int screenWidth;
	private final Handler handler;
	private int screenHeight;
	/**
	 * Counts delayed retries; reset to 0 on success, on giving up and on any exception, so each
	 * new capture starts from zero.
	 */
	int retryCount;

	public NormalScreenShotCapture(Context context) {
		this.context = context;
		this.handler = new Handler();
		Point screenSize = DeviceUtils.getScreenSize(this.context);
		this.screenWidth = screenSize.x;
		this.screenHeight = screenSize.y;
		this.screenShotManager = ScreenShotManager.Companion.getInstance();
		ScreenShotManager manager = this.screenShotManager;
		// A null callback means nothing here is notified when this projection stops.
		this.projection = manager != null ? manager.createProjection(null) : null;
		setupVirtualDisplay();
	}

	/** Takes one full-screen shot, as captureWithRetries does. */
	public final void capture() {
		captureWithRetries();
	}

	/**
	 * Without a frame, reads happen at 0, 50, … 450 ms, and the call at 500 ms gives up. Retries
	 * re-enter this method, so the projection and display checks run again on each attempt.
	 */
	public final void captureWithRetries() {
		try {
			Bitmap bitmap = null;
			// The projection is null after stopCapture; it is then recreated from the manager's
			// stored intent with RESULT_OK, or stays null if there is no manager or projection
			// manager.
			if (this.projection == null) {
				ScreenShotManager manager = this.screenShotManager;
				MediaProjectionManager projectionManager;
				MediaProjection mediaProjection;
				if (manager != null && (projectionManager = manager.projectionManager) != null) {
					ScreenShotManager currentManager = this.screenShotManager;
					mediaProjection = projectionManager.getMediaProjection(Activity.RESULT_OK,
							currentManager != null ? currentManager.projectionIntent : null);
				} else {
					mediaProjection = null;
				}

				this.projection = mediaProjection;
			}

			// Only builds the pieces that are missing, so calling it on each retry reuses the
			// existing reader and display.
			setupVirtualDisplay();
			// give up after 10 attempts without a frame
			if (this.retryCount < 10) {
				ImageReader reader = this.imageReader;
				if (reader != null) {
					Image image = reader.acquireLatestImage();
					if (image != null) {
						bitmap = BitmapConverter.imageToBitmap(image);
					}
				}

				if (bitmap != null) {
					this.retryCount = 0;
					// The frame is copied into a final local so the anonymous Runnable can capture
					// it.
					final Bitmap captured = bitmap;
					ExecutorHolder.getInstance().execute(new Runnable() {
						@Override
						public final void run() {
							SaveManager.Companion.save(NormalScreenShotCapture.this.context, captured,
									NormalScreenShotCapture.this);
						}
					});
					return;
				}

				this.handler.postDelayed(new Runnable() {
					@Override
					public final void run() {
						++NormalScreenShotCapture.this.retryCount;
						NormalScreenShotCapture.this.captureWithRetries();
					}
				}, 50L);
				return;
			}

			// Out of retries: ends the service without saving, releases the capture and resets the
			// count for a later capture.
			this.retryCount = 0;
			NormalScreenShotService.Companion.stopService(this.context);
			stopCapture();
		} catch (Throwable e) {
			// Any failure is handled like running out of retries.
			this.retryCount = 0;
			NormalScreenShotService.Companion.stopService(this.context);
			stopCapture();
		}
	}

	/**
	 * Creates the reader if it is null, and the display only if it is null and a projection
	 * exists. Without a projection the display stays null, and a later call tries again once a
	 * projection has been restored.
	 */
	private final void setupVirtualDisplay() {
		if (this.imageReader == null) {
			this.imageReader = ImageReader.newInstance(this.screenWidth, this.screenHeight, PixelFormat.RGBA_8888, 2);
		}

		if (this.virtualDisplay == null) {
			MediaProjection mediaProjection = this.projection;
			VirtualDisplay display = null;
			if (mediaProjection != null) {
				ScreenShotManager manager = this.screenShotManager;
				int densityDpi = manager != null ? manager.densityDpi : 0;
				ImageReader reader = this.imageReader;
				// mirror the screen content into the reader's surface
				display = mediaProjection.createVirtualDisplay("NormalScreenShotCapture", this.screenWidth,
						this.screenHeight, densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader != null ? reader.getSurface() : null, null, null);
			}

			this.virtualDisplay = display;
		}
	}

	/**
	 * Clears pending retries first so no poll runs against a closed reader. Each field is nulled
	 * so captureWithRetries can rebuild it.
	 */
	public final void stopCapture() {
		try {
			this.handler.removeCallbacksAndMessages(null);
			MediaProjection mediaProjection = this.projection;
			if (mediaProjection != null) {
				mediaProjection.stop();
			}

			this.projection = null;
			VirtualDisplay display = this.virtualDisplay;
			if (display != null) {
				display.release();
			}

			this.virtualDisplay = null;
			ImageReader reader = this.imageReader;
			if (reader != null) {
				reader.close();
			}

			this.imageReader = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onImageSaved(final File file) {
		// Runs on the handler thread: it opens the result screen with the saved file, stops the
		// service and tears the capture down.
		this.handler.post(new Runnable() {
			@Override
			public final void run() {
				ScreenShotProvider provider = ScreenShotConfig.getProvider();
				Intent intent;
				if (provider != null) {
					intent = provider.createIntentFor(7);
				} else {
					intent = null;
				}

				if (intent != null) {
					// NEW_TASK is required to start an activity from a non-activity context.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}

				if (intent != null) {
					intent.putExtra("File", file);
				}

				// A failure to start the activity is ignored so the service is still stopped and
				// the capture torn down.
				try {
					NormalScreenShotCapture.this.context.startActivity(intent);
				} catch (Exception e) {
				}

				NormalScreenShotService.Companion.stopService(NormalScreenShotCapture.this.context);
				NormalScreenShotCapture.this.stopCapture();
			}
		});
	}

	@Override
	public final void onSaveFailed() {
		this.handler.post(new Runnable() {
			@Override
			public final void run() {
				// On a failed save the service is stopped and everything released, without opening
				// a screen.
				NormalScreenShotService.Companion.stopService(NormalScreenShotCapture.this.context);
				NormalScreenShotCapture.this.stopCapture();
			}
		});
	}
}
