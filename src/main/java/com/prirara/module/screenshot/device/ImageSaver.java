/*
 * Writes a bitmap as a JPEG into the shared save directory, then asks the media scanner to index
 * it and reports the outcome through SaveCallback. The scan goes through MediaScanListener, which
 * rebroadcasts the result before the inner listener calls onImageSaved. So success is signalled
 * only after scanning, while saveBitmap itself returns true as soon as the file is written. Static
 * helpers also scan files and remove media store entries.
 */
package com.prirara.module.screenshot.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import kotlin.jvm.internal.Intrinsics;

import com.prirara.module.screenshot.manager.SaveManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public final class ImageSaver {
    /**
     * companion and Companion expose the same static helpers, and neither holds state.
     */
    public static final ImageSaverUtils companion = new ImageSaverUtils((byte) 0);
    public static final Companion Companion = new Companion();

    /** The same helpers under the name Kotlin callers use. */
    public static final class Companion extends ImageSaverUtils {
        private Companion() {
            super((byte) 0);
        }
    }

    public static void scanFile(Context context, File file, MediaScannerConnection.OnScanCompletedListener l) {
        ImageSaverUtils.scanFile(context, file, l);
    }

    public static void scanFiles(Context context, List<? extends File> list, MediaScannerConnection.OnScanCompletedListener l) {
        ImageSaverUtils.scanFiles(context, list, l);
    }

    public static class ImageSaverUtils {
        private ImageSaverUtils() {
        }

        public ImageSaverUtils(byte marker) {
            this();
        }

        public static void deleteFromMediaStore(Context context, File path) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(path, "path");
            // Only the entry whose path is exactly this file's is removed.
            String where = "_data = ?";
            String[] whereArgs = {path.getAbsolutePath()};
            String absolutePath = path.getAbsolutePath();
            Intrinsics.checkExpressionValueIsNotNull(absolutePath, "path.absolutePath");
            Intrinsics.checkParameterIsNotNull(absolutePath, "receiver$0");
            Intrinsics.checkParameterIsNotNull("mp4", "suffix");
            // A path ending in mp4, with or without a dot, is matched in the video table; anything
            // else goes to the images table.
            int delete = absolutePath.endsWith("mp4") ? context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, whereArgs) : context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, whereArgs);
            // The file is deleted only after its media store row is gone, so a file with no row
            // stays on disk.
            if (delete > 0 && path.exists()) {
                path.delete();
            }
        }

        public static void scanFile(Context context, File file, MediaScannerConnection.OnScanCompletedListener l) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(file, "file");
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, l);
        }

        public static void scanFiles(Context context, List<? extends File> list, MediaScannerConnection.OnScanCompletedListener l) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(list, "files");
            // The array is sized from the list, so each file gets one slot in iteration order. An
            // empty list sends an empty path array to the scanner.
            String[] paths = new String[list.size()];
            int index = 0;
            for (Object next : list) {
                int i = index + 1;
                // index starts at 0 and grows by one, so this check trips only after passing
                // Integer.MAX_VALUE.
                if (index < 0) {
                    throw new ArithmeticException("Index overflow has happened.");
                }
                paths[index] = ((File) next).getAbsolutePath();
                index = i;
            }
            MediaScannerConnection.scanFile(context, paths, null, l);
        }
    }

    /**
     * Lets the anonymous scan listener read the private callback when the scan completes.
     */
    public static final SaveCallback getCallback(ImageSaver saver) {
        return saver.callback;
    }

    public interface SaveCallback {
        void onImageSaved(File file);

        void onSaveFailed();
    }

    @SuppressLint({"StaticFieldLeak"})
    private Context context;
    private SaveCallback callback;

    public ImageSaver(Context context, SaveCallback callback) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        this.callback = callback;
    }

    /**
     * Scanning uses this context argument, not the stored field.
     */
    public final boolean saveBitmap(Context context, Bitmap bitmap) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(bitmap, "bitmap");
        SaveManager saveManager = SaveManager.Companion.getInstance();
        // The default path is written into the shared SaveManager, so later saves and its other
        // users see the same directory.
        if (saveManager.savePath == null) {
            saveManager.savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()
                    + File.separator + "MagicScreenShot" + File.separator;
        }
        File dir = new File(saveManager.savePath);
        if (!dir.exists()) {
            // A failed mkdirs is not checked here. A missing directory shows up as
            // FileNotFoundException below, which reports failure.
            dir.mkdirs();
        }
        String savePath = saveManager.savePath;
        if (savePath == null) {
            return false;
        }
        // The name is whole seconds since the epoch: 1700000000123 ms gives 1700000000.jpg. Two
        // saves in the same second use the same name, and the second replaces the first.
        String format = String.valueOf(System.currentTimeMillis() / 1000L) + ".jpg";
        String saveFile = savePath + File.separator + format;
        File f = new File(saveFile);
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            // Quality is 90 of 100. A false return becomes an IOException so that it reaches the
            // failure path.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                throw new IOException("JPEG compression failed");
            }
            MediaScannerConnection.OnScanCompletedListener onScanCompletedListener = new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public final void onScanCompleted(String path, Uri uri) {
                    SaveCallback callback = getCallback(ImageSaver.this);
                    if (callback != null) {
                        callback.onImageSaved(f);
                    }
                }
            };
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(f, "file");
            MediaScannerConnection.scanFile(context, new String[]{f.getAbsolutePath()}, null,
                    new MediaScanListener(context, onScanCompletedListener));
            // The finally block flushes and closes the stream before this value is returned. A
            // close failure is only printed and does not change the result.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        // Reached only when opening or writing threw, and only after the stream was closed.
        SaveCallback saveCallback = this.callback;
        if (saveCallback != null) {
            saveCallback.onSaveFailed();
        }
        return false;
    }
}
