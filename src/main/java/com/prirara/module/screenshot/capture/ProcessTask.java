/*
 * Runnable that saves a cropped region bitmap through SaveManager, passing its NormalCapture as
 * the save callback, and runs on the executor.
 */
package com.prirara.module.screenshot.capture;

import android.graphics.Bitmap;

import com.prirara.module.screenshot.manager.SaveManager;

final class ProcessTask implements Runnable {
	final Bitmap croppedBitmap;
	final NormalCapture capture;
	final Bitmap bitmap;

	@Override
	public final void run() {
		SaveManager.Companion.save(capture.context, croppedBitmap, capture);
	}

	ProcessTask(Bitmap croppedBitmap, NormalCapture capture, Bitmap bitmap) {
		this.croppedBitmap = croppedBitmap;
		this.capture = capture;
		this.bitmap = bitmap;
	}
}
