package com.prirara.module.screenshot.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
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
     * Converts an RGBA or YV12 Image to a Bitmap and closes the image. Returns null on null input
     * or on any exception thrown during conversion.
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
            Integer format = null;
            boolean isYv12 = false;
            if (image != null) {
                format = image.getFormat();
            }
            if (format != null && format.intValue() == ImageFormat.YV12) {
                isYv12 = true;
            }
            if (isYv12) {
                // YuvImage takes NV21: the Y rows, then V and U interleaved at half size. The
                // planes (Y, U, V) are direct buffers without an array, so each sample is read.
                byte[] nv21 = new byte[width * height * 3 / 2];
                Image.Plane[] planes = image.getPlanes();
                for (int row = 0; row < height; row++) {
                    for (int col = 0; col < width; col++) {
                        nv21[row * width + col] = buffer.get(row * rowStride + col * pixelStride);
                    }
                }
                ByteBuffer u = planes[1].getBuffer(), v = planes[2].getBuffer();
                int uRowStride = planes[1].getRowStride(), uPixelStride = planes[1].getPixelStride();
                int vRowStride = planes[2].getRowStride(), vPixelStride = planes[2].getPixelStride();
                for (int row = 0; row < height / 2; row++) {
                    for (int col = 0; col < width / 2; col++) {
                        int at = width * height + row * width + col * 2;
                        nv21[at] = v.get(row * vRowStride + col * vPixelStride);
                        nv21[at + 1] = u.get(row * uRowStride + col * uPixelStride);
                    }
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                YuvImage yuvImage = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
                yuvImage.compressToJpeg(rect, 100, baos);
                byte[] byteArray = baos.toByteArray();
                return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            }
            // The bitmap is as wide as a padded row, so copyPixelsFromBuffer reads the buffer row
            // for row. For example, width 1080, pixelStride 4 and rowStride 4352 give rowPadding
            // 32 and a width of 1088. The crop below then drops the 8 padding columns.
            Bitmap bitmap = Bitmap.createBitmap(width + (rowPadding / pixelStride), height, Bitmap.Config.ARGB_8888);
            if (bitmap != null) {
                bitmap.copyPixelsFromBuffer(buffer);
            }
            return Bitmap.createBitmap(bitmap, 0, 0, width, height);
        } catch (Throwable th) {
            return null;
        } finally {
            // Every path gives the image back to its reader.
            image.close();
        }
    }
}
