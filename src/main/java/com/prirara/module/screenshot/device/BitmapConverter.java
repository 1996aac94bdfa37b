package com.prirara.module.screenshot.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;

import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public final class BitmapConverter {

    public static final BitmapConverter instance = new BitmapConverter();

    private BitmapConverter() {}

    /**
     * Converts the first plane of an Image to a Bitmap. Returns null on null input or on any
     * exception thrown during conversion.
     */
    public static Bitmap imageToBitmap(Image image) {
        if (image == null) {
            return null;
        }
        try {
            int width = image.getWidth();
            int height = image.getHeight();
            Image.Plane plane = image.getPlanes()[0];
            Intrinsics.checkExpressionValueIsNotNull(plane, "plane");
            ByteBuffer buffer = plane.getBuffer();
            int rowStride = plane.getRowStride();
            int pixelStride = plane.getPixelStride();
            // bytes per row beyond the visible width
            int rowPadding = rowStride - (pixelStride * image.getWidth());

            Rect rect = new Rect(0, 0, width, height);
            Integer num = null;
            boolean z = false;
            if (image != null) {
                num = image.getFormat();
            }
            if (num != null && num.intValue() == 842094207) {
                z = true;
            }
            // Only the RGBA path below closes the image; this branch returns without closing it.
            if (z) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                YuvImage yuvImage = new YuvImage(buffer.array(), 17, width, height, null);
                yuvImage.compressToJpeg(rect, 100, baos);
                byte[] byteArray = baos.toByteArray();
                Bitmap decodeByteArray = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                return decodeByteArray;
            }
            // The bitmap is as wide as a padded row, so copyPixelsFromBuffer reads the buffer row
            // for row. For example, width 1080, pixelStride 4 and rowStride 4352 give rowPadding
            // 32 and a width of 1088. The crop below then drops the 8 padding columns.
            Bitmap bitmap = Bitmap.createBitmap(width + (rowPadding / pixelStride), height, Bitmap.Config.ARGB_8888);
            if (bitmap != null) {
                bitmap.copyPixelsFromBuffer(buffer);
            } else {
                bitmap = null;
            }
            Bitmap newClip = Bitmap.createBitmap(bitmap, 0, 0, width, height);
            image.close();
            return newClip;
        } catch (Throwable th) {
            return null;
        }
    }
}
