/*
 * Takes a screenshot of one rectangular screen region. The constructor sets up a projection, a
 * screen-sized RGBA_8888 ImageReader and a virtual display that mirrors the screen into it, and it
 * creates a Handler, so it must run on a looper thread. captureRegion polls the reader, retrying
 * 250 ms apart, crops the first frame to the requested rectangle clamped to the frame, and hands
 * the crop to ProcessTask on the shared executor for saving. The save callbacks post to the
 * handler to open the result screen, finish CropScreenShotService and release the projection,
 * display and reader.
 */
package com.prirara.module.screenshot.capture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.prirara.module.screenshot.ScreenShotConfig;
import com.prirara.module.screenshot.ScreenShotProvider;
import com.prirara.module.screenshot.manager.ExecutorHolder;
import com.prirara.module.screenshot.manager.ScreenShotManager;
import com.prirara.module.screenshot.device.BitmapConverter;
import com.prirara.module.screenshot.device.DeviceUtils;
import com.prirara.module.screenshot.device.ImageSaver;
import com.prirara.module.screenshot.service.CropScreenShotService;

import java.io.File;

public final class NormalCapture implements ImageSaver.SaveCallback {
	final Context context;
	private ScreenShotManager screenShotManager;
	private MediaProjection projection;
	private ImageReader imageReader;
	private VirtualDisplay virtualDisplay;

	private int screenWidth;
	private int screenHeight;

	private final Handler handler;
	private Paint paint;

	private Rect cropRect;
	/**
	 * Incremented before each delayed retry and reset to 0 once a frame is read; when it reaches
	 * 10, captureRegion finishes the service instead of reading.
	 */
	int retryCount;
	private Bitmap croppedBitmap;

	public NormalCapture(Context context) {
		this.context = context;
		this.paint = new Paint();
		this.handler = new Handler();
		Point screenSize = DeviceUtils.getScreenSize(this.context);
		this.screenWidth = screenSize.x;
		this.screenHeight = screenSize.y;
		this.paint.setAntiAlias(true);
		this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
		this.paint.setColor(Color.WHITE);
		this.screenShotManager = ScreenShotManager.Companion.getInstance();
		// StopAction tells CropScreenShotService when the projection stops.
		this.projection = this.screenShotManager != null ? this.screenShotManager.createProjection(new StopAction()) : null;
		if (this.imageReader == null) {
			this.imageReader = ImageReader.newInstance(this.screenWidth, this.screenHeight, PixelFormat.RGBA_8888, 2);
		}

		VirtualDisplay display = null;
		MediaProjection mediaProjection = this.projection;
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

	/**
	 * Reads at 0, 250, … 2250 ms when no frame comes; the call at 2500 ms sees a count of 10 and
	 * finishes the service. Each retry reuses the same rect.
	 */
	public final void captureRegion(final Rect rect) {
		try {
			this.cropRect = rect;
			// give up after 10 attempts without a frame
			if (this.retryCount < 10) {
				ImageReader reader = this.imageReader;
				Image image;
				Bitmap bitmap;
				if (reader != null && (image = reader.acquireLatestImage()) != null) {
					bitmap = BitmapConverter.imageToBitmap(image);
				} else {
					bitmap = null;
				}

				if (bitmap != null) {
					this.retryCount = 0;
					Rect region = this.cropRect;
					// With a null rect the frame is neither cropped nor saved, and the method
					// simply returns.
					if (region != null) {
						// Absolute values give a positive size, and the smaller edge is the origin, even
						// when the rect's edges are swapped. For example, left 900 and right 1200 on a
						// 1080-wide frame clamp the width from 300 to 180.
						int width = Math.abs(region.right - region.left);
						int height = Math.abs(region.bottom - region.top);
						int left = Math.min(region.left, region.right), top = Math.min(region.top, region.bottom);
						// clamp the region to the captured frame
						int cropWidth = left + width > bitmap.getWidth() ? bitmap.getWidth() - left : width;
						int cropHeight = top + height > bitmap.getHeight() ? bitmap.getHeight() - top : height;

						this.croppedBitmap = Bitmap.createBitmap(bitmap, left, top, cropWidth, cropHeight);
						bitmap.recycle();
						Bitmap cropped = this.croppedBitmap;
						if (cropped != null) {
							// Saving runs on the executor thread; ProcessTask passes this capture
							// as the save callback.
							ExecutorHolder.getInstance().execute(new ProcessTask(cropped, this, bitmap));
						}
					}
					return;
				}

				this.handler.postDelayed(new Runnable() {
					@Override
					public final void run() {
						++NormalCapture.this.retryCount;
						NormalCapture.this.captureRegion(rect);
					}
				}, 250L);
				return;
			}

			// Out of retries: the service is finished without a save.
			CropScreenShotService.Companion.finishService(this.context);
		} catch (Throwable e) {
			// Any exception during reading or cropping also ends the crop service.
			CropScreenShotService.Companion.finishService(this.context);
		}
	}

	public final void releaseResources() {
		// Stops the projection, then releases the display before closing the reader it draws into.
		// The display and reader are nulled, but the projection field stays set; exceptions are
		// printed.
		try {
			MediaProjection mediaProjection = this.projection;
			if (mediaProjection != null) {
				mediaProjection.stop();
			}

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
		// Posted to the handler so the activity start and teardown run on the thread that built
		// this object.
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

				// A failure to start the activity is ignored so the service is still finished and
				// resources released.
				try {
					NormalCapture.this.context.startActivity(intent);
				} catch (Exception e) {
				}

				CropScreenShotService.Companion.finishService(NormalCapture.this.context);
				NormalCapture.this.releaseResources();
			}
		});
	}

	@Override
	public final void onSaveFailed() {
		this.handler.post(new Runnable() {
			@Override
			public final void run() {
				// On a failed save the service is finished and resources released, without opening
				// any screen.
				CropScreenShotService.Companion.finishService(NormalCapture.this.context);
				NormalCapture.this.releaseResources();
			}
		});
	}

	/**
	 * Invoked when the media projection stops.
	 */
	private final class StopAction implements Function0<Unit> {
		@Override
		public Unit invoke() {
			// Returns Unit.INSTANCE to satisfy Function0<Unit>.
			CropScreenShotService.Companion.onProjectionStopped(NormalCapture.this.context);
			return Unit.INSTANCE;
		}
	}
}
