package com.prirara.screenshot.media;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.prirara.module.screenshot.manager.SaveManager;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test-side stand-in for the device's media store: the media provider (one table holding images,
 * media_type 1, and videos, 3) and, in {@link Scanner}, the media scanner, which answers each
 * scanned path with its row's uri, adding the row when the file has none.
 */
public class MediaStoreStandIn extends ContentProvider {
    private static SQLiteDatabase db;
    /** Every cursor that a query has handed out. */
    public static final List<Cursor> cursors = Collections.synchronizedList(new ArrayList<>());

    /** Registers the provider for the media authority, with an empty table. */
    public static void install() {
        cursors.clear();
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER, date_modified INTEGER,"
                + " _display_name TEXT, width INTEGER, height INTEGER, _size INTEGER, mime_type TEXT, title TEXT,"
                + " datetaken INTEGER, duration INTEGER, media_type INTEGER)");
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /** A capture as the app saves it: a file in the save directory and its media row, added at the given second. */
    public static File capture(String name, long addedSeconds, long durationMillis) throws IOException {
        File file = new File(SaveManager.getSaveDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (name.endsWith("jpg")) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                out.write(name.getBytes());
            }
        }
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("date_added", addedSeconds);
        row.put("date_modified", addedSeconds);
        row.put("_display_name", name);
        row.put("width", 1080);
        row.put("height", 1920);
        row.put("duration", durationMillis);
        row.put("media_type", name.endsWith("mp4") ? 3 : 1);
        db.insert("files", null, row);
        return file;
    }

    /** How many rows the media store holds. */
    public static int rows() {
        try (Cursor c = db.rawQuery("SELECT _id FROM files", null)) {
            return c.getCount();
        }
    }

    /** Waits for the app's background work to meet the condition, running the main looper meanwhile. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long lastTap;

    /** Taps a button that ClickThrottle guards, as a user does: at least 800 ms after the last such tap. */
    public static void tap(android.view.View button) throws InterruptedException {
        Thread.sleep(Math.max(0, lastTap + 800 - System.currentTimeMillis()));
        button.performClick();
        lastTap = System.currentTimeMillis();
    }

    private static String where(Uri uri, String selection) {
        String path = uri.getPath();
        String where = path.contains("/images/") ? "media_type=1" : path.contains("/video/") ? "media_type=3" : "1";
        if (path.matches(".*/\\d+")) {
            where += " AND _id=" + ContentUris.parseId(uri);
        }
        return selection == null ? where : where + " AND (" + selection + ")";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        Cursor cursor = db.query("files", projection, where(uri, selection), args, null, null, order);
        cursors.add(cursor);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values.put("media_type", uri.getPath().contains("/video/") ? 3 : 1);
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("files", where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", values, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** The device's media scanner. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener listener) {
            for (String path : paths) {
                boolean video = path.endsWith("mp4");
                Uri table = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                Uri uri;
                try (Cursor c = db.rawQuery("SELECT _id FROM files WHERE _data=?", new String[]{path})) {
                    if (c.moveToFirst()) {
                        uri = ContentUris.withAppendedId(table, c.getLong(0));
                    } else {
                        ContentValues row = new ContentValues();
                        row.put("_data", path);
                        row.put("date_added", System.currentTimeMillis() / 1000);
                        uri = context.getContentResolver().insert(table, row);
                    }
                }
                if (listener != null) {
                    listener.onScanCompleted(path, uri);
                }
            }
        }
    }
}
