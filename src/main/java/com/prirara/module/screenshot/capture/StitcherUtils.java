/*
 * Declares native stitching entry points; stitchBitmap simply forwards one bitmap to stitchImg and
 * returns its int.
 */
package com.prirara.module.screenshot.capture;

import android.graphics.Bitmap;

public class StitcherUtils {

	public static native int stitchImg(Bitmap bitmaps);

	public static native void mat2Bitmap(Bitmap dst);

	public static native void release();

	public static int stitchBitmap(final Bitmap bitmap) {
		return stitchImg(bitmap);
	}

}
