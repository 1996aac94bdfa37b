/*
 * Takes a scrolling screenshot by feeding successive screen frames to an ImageStitcher. The
 * constructor gets a media projection from the shared ScreenShotManager, makes a screen-sized
 * RGBA_8888 ImageReader, and creates a virtual display that mirrors the screen into the reader.
 * start() builds the stitcher and polls the reader every 50 ms until a first frame arrives. Each
 * stop(immediate) call adds the newest frame 250 ms later, and an immediate stop marks it as the
 * last one. The stitched result is saved on the ExecutorHolder executor, and the save callbacks
 * post back to the handler to stop the service and release everything.
 */
package com.prirara.module.screenshot.capture;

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
import android.os.Handler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.prirara.module.screenshot.ScreenShotConfig;
import com.prirara.module.screenshot.ScreenShotProvider;
import com.prirara.module.screenshot.manager.ExecutorHolder;
import com.prirara.module.screenshot.manager.SaveManager;
import com.prirara.module.screenshot.manager.ScreenShotManager;
import com.prirara.module.screenshot.device.BitmapConverter;
import com.prirara.module.screenshot.device.DeviceUtils;
import com.prirara.module.screenshot.device.ImageSaver;
import com.prirara.module.screenshot.device.ImageStitcher;
import com.prirara.module.screenshot.device.PrefsHelper;
import com.prirara.module.screenshot.service.LongScreenShotService;

import java.io.File;

public final class LongCapture implements ImageSaver.SaveCallback, ScreenCapturer {
	/**
	 * Cleared by start() and set by cancel(); the stitcher callback checks it so that a result
	 * arriving after cancel is routed to onSaveFailed instead of being saved.
	 */
	boolean cancelled;
	final Context context;
	private ScreenShotManager screenShotManager;
	private MediaProjection projection;
	ImageReader imageReader;
	private VirtualDisplay virtualDisplay;

	private int screenWidth;
	private int screenHeight;
	private boolean stopRequested;
	/**
	 * Created in start() on the calling thread's looper; until then it is null, so
	 * stop(immediate), onImageSaved and onSaveFailed post nothing.
	 */
	private Handler handler;
	private ImageStitcher stitcher;
	private boolean hasBitmap;

	public interface BitmapCallback {
		void onBitmap(Bitmap bitmap);
	}

	public LongCapture(Context context) {
		this.context = context;
		Point screenSize = DeviceUtils.getScreenSize(this.context);
		this.screenWidth = screenSize.x;
		this.screenHeight = screenSize.y;
		this.screenShotManager = ScreenShotManager.Companion.getInstance();
		ScreenShotManager manager = this.screenShotManager;
		if (manager != null) {
			// StopAction is called back when the projection stops and finishes the long-screenshot
			// service.
			this.projection = manager.createProjection(new StopAction());
		}

		if (this.imageReader == null) {
			// Two buffers let acquireLatestImage drop an older queued frame and return the newest
			// one.
			this.imageReader = ImageReader.newInstance(this.screenWidth, this.screenHeight, PixelFormat.RGBA_8888, 2);
		}

		VirtualDisplay display = null;
		MediaProjection mediaProjection = this.projection;
		if (mediaProjection != null) {
			ScreenShotManager currentManager = this.screenShotManager;
			// Falls back to a density of 0 when no manager instance exists.
			int densityDpi = currentManager != null ? currentManager.densityDpi : 0;
			ImageReader reader = this.imageReader;
			// mirror the screen content into the reader's surface
			display = mediaProjection.createVirtualDisplay("LongScreenShotCapture", this.screenWidth,
					this.screenHeight, densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader != null ? reader.getSurface() : null, null, null);
		}

		// Stays null without a projection; the reader then gets no frames and pollFrame keeps
		// rescheduling itself.
		this.virtualDisplay = display;
	}

	@Override
	public final void start() {
		this.cancelled = false;
		this.handler = new Handler();
		this.stitcher = new ImageStitcher(new BitmapCallback() {
			@Override
			public final void onBitmap(final Bitmap bitmap) {
				// A null result or a cancelled capture skips saving and takes the failure path,
				// which releases resources and stops the service.
				if (bitmap != null && !LongCapture.this.cancelled) {
					ExecutorHolder.getInstance().execute(new Runnable() {
						@Override
						public final void run() {
							SaveManager.Companion.save(LongCapture.this.context, bitmap,
									LongCapture.this);
						}
					});
					return;
				}

				LongCapture.this.onSaveFailed();
			}
		});
		ImageStitcher stitcher = this.stitcher;
		if (stitcher != null) {
			stitcher.start();
		}

		// Must come after the stitcher is created, because deliver hands frames to this.stitcher.
		this.pollFrame();
	}

	/**
	 * Reads the newest frame and, if there is none, posts itself again after 50 ms with no retry
	 * limit; only removing the handler's callbacks in releaseResources ends the loop. The first
	 * frame found goes to the stitcher as a non-last frame. Any throwable ends polling silently.
	 */
	final void pollFrame() {
		try {
			ImageReader reader = this.imageReader;
			Image image;
			Bitmap bitmap;
			if (reader != null && (image = reader.acquireLatestImage()) != null) {
				// The slide-slowly hint is shown only when a new frame was actually read.
				LongScreenShotService.Companion.showSlideSlowlyHint(this.context);
				bitmap = BitmapConverter.imageToBitmap(image);
			} else {
				bitmap = null;
			}

			if (bitmap == null) {
				Handler currentHandler = this.handler;
				if (currentHandler != null) {
					currentHandler.postDelayed(new Runnable() {
						@Override
						public final void run() {
							LongCapture.this.pollFrame();
						}
					}, 50L);
				}
				return;
			}

			this.deliver(bitmap, false);
		} catch (Throwable e) {
		}
	}

	@Override
	public final void stop(final boolean immediate) {
		// Writes the service's current state back through setState before the delayed read.
		LongScreenShotService.setState(LongScreenShotService.Companion.getState());
		Handler currentHandler = this.handler;
		if (currentHandler != null) {
			// After 250 ms the newest frame, which may be null, is read; an immediate stop clears
			// the service state and then delivers the frame with last set to true.
			currentHandler.postDelayed(new Runnable() {
				@Override
				public final void run() {
					ImageReader reader = LongCapture.this.imageReader;
					Image image;
					Bitmap bitmap;
					if (reader != null && (image = reader.acquireLatestImage()) != null) {
						LongScreenShotService.Companion.showSlideSlowlyHint(LongCapture.this.context);
						bitmap = BitmapConverter.imageToBitmap(image);
					} else {
						bitmap = null;
					}

					if (immediate) {
						LongScreenShotService.clearState(LongScreenShotService.Companion.getState());
					}

					LongCapture.this.deliver(bitmap, immediate);
				}
			}, 250L);
		}

		this.stopRequested = true;
	}

	/**
	 * Null frames are still passed on, so a last call with no new frame still reaches the
	 * stitcher; hasBitmap only records whether any real frame was delivered.
	 */
	final void deliver(Bitmap bitmap, boolean last) {
		if (bitmap != null) {
			this.hasBitmap = true;
		}

		ImageStitcher currentStitcher = this.stitcher;
		if (currentStitcher != null) {
			currentStitcher.addBitmap(bitmap, last);
		}
	}

	@Override
	public final void finish() {
		// Both finish() and stop() end the capture with a final frame.
		this.stop(true);
	}

	@Override
	public final void stop() {
		this.stop(true);
	}

	@Override
	public final void capture(boolean last) {
		// A false flag adds an intermediate frame; true adds the final one.
		this.stop(last);
	}

	@Override
	public final void abort() {
		this.cancel();
	}

	@Override
	public final void cancel() {
		// Set first so that a stitched result delivered during teardown is not saved.
		this.cancelled = true;
		// Releases the native stitcher state before the Java-side stitcher is released.
		StitcherUtils.release();
		ImageStitcher stitcher = this.stitcher;
		if (stitcher != null) {
			stitcher.release();
		}

		this.releaseResources();
	}

	@Override
	public final void releaseResources() {
		try {
			MediaProjection mediaProjection = this.projection;
			if (mediaProjection != null) {
				mediaProjection.stop();
			}

			Handler currentHandler = this.handler;
			if (currentHandler != null) {
				// Removes pending poll and delayed-stop runnables so none of them reads the reader
				// after it is closed.
				currentHandler.removeCallbacksAndMessages(null);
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

			ImageStitcher currentStitcher = this.stitcher;
			if (currentStitcher != null) {
				currentStitcher.cancel();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onImageSaved(final File file) {
		// Runs on the handler thread: it stops the service, turns off the tips flag, opens the
		// result screen with the saved file and then releases resources.
		Handler currentHandler = this.handler;
		if (currentHandler != null) {
			currentHandler.post(new Runnable() {
				@Override
				public final void run() {
					LongScreenShotService.Companion.stopService(LongCapture.this.context);
					PrefsHelper.PrefsHelperCompanion.putValue(LongCapture.this.context, "SP_KEY_NEED_SHOW_TIPS",
							Boolean.valueOf(false));
					ScreenShotProvider provider = ScreenShotConfig.getProvider();
					Intent intent;
					if (provider != null) {
						intent = provider.createIntentFor(7);
					} else {
						intent = null;
					}

					if (intent != null) {
						intent.putExtra("File", file);
					}

					if (intent != null) {
						// NEW_TASK is required to start an activity from a non-activity context.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}

					// A failure to start the activity is ignored so that releaseResources still
					// runs.
					try {
						LongCapture.this.context.startActivity(intent);
					} catch (Exception e) {
					}

					LongCapture.this.releaseResources();
				}
			});
		}
	}

	@Override
	public final void onSaveFailed() {
		Handler currentHandler = this.handler;
		if (currentHandler != null) {
			currentHandler.post(new Runnable() {
				@Override
				public final void run() {
					// Releases resources before stopping the service, the reverse of the order
					// used in onImageSaved.
					LongCapture.this.releaseResources();
					LongScreenShotService.Companion.stopService(LongCapture.this.context);
				}
			});
		}
	}

	/**
	 * Invoked when the media projection stops.
	 */
	private final class StopAction implements Function0<Unit> {
		@Override
		public Unit invoke() {
			LongScreenShotService.Companion.finishService(LongCapture.this.context);
			// Function0<Unit> must return a value, so the Kotlin Unit singleton is returned.
			return Unit.INSTANCE;
		}
	}
}
