/*
 * Produces one device identifier per process and keeps three copies of it in step: the static
 * cache, a hidden .uuid file and the "key_device_id" preference. Whichever copy answers first is
 * written back to the copies behind it. A lost file is rebuilt from preferences, and lost
 * preferences are refilled from the file. Only when all three are empty is a fresh random id made
 * and saved to both stores. Every path runs inside the synchronized getDeviceId, so concurrent
 * first calls cannot create two different ids.
 */
package com.prirara.screenshot.device;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.prirara.module.screenshot.device.PrefsHelper;
import com.prirara.moudle.statistics.BuildConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

public final class DeviceIdManager {

    private static final boolean DEBUG = BuildConfig.DEBUG;
    /**
     * Filled by the first getDeviceId call and only read or written inside that synchronized
     * method, so later calls return it without touching disk or preferences.
     */
    private static String cachedUuid;

    // Looks for the id in memory, then in the .uuid file, then in preferences, and otherwise creates a new one.
    public static synchronized String getDeviceId(Context context) {
        File file;
        if (!TextUtils.isEmpty(cachedUuid)) {
            if (DEBUG) {
                StringBuilder sb = new StringBuilder("getDeviceId.uuid from cache = ");
                sb.append(cachedUuid);
            }
            return cachedUuid;
        }
        // With external storage mounted, the file sits at the storage root, outside the app's
        // private directory; otherwise the app's files directory is used. The chosen path is also
        // where any rewrite below goes.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(Environment.getExternalStorageDirectory(), ".uuid");
        } else {
            file = new File(context.getFilesDir(), ".uuid");
        }
        if (DEBUG) {
            StringBuilder sb2 = new StringBuilder("getDeviceId: file = ");
            sb2.append(file);
        }
        // A read failure leaves cachedUuid null, which falls through to the preference lookup just
        // like a missing file.
        if (file.exists()) {
            cachedUuid = readUuidFile(file);
        }
        if (!TextUtils.isEmpty(cachedUuid)) {
            if (DEBUG) {
                StringBuilder sb3 = new StringBuilder("getDeviceId.uuid from file = ");
                sb3.append(cachedUuid);
            }
            // The file takes precedence, so its value overwrites whatever the preference held.
            PrefsHelper.PrefsHelperCompanion.putValue(context, "key_device_id", cachedUuid);
        } else {
            cachedUuid = PrefsHelper.PrefsHelperCompanion.getString(context, "key_device_id", "");
            if (!TextUtils.isEmpty(cachedUuid)) {
                if (DEBUG) {
                    StringBuilder sb4 = new StringBuilder("getDeviceId.uuid from sp = ");
                    sb4.append(cachedUuid);
                }
                // Restores the missing or empty file from preferences so the next process finds
                // the id there.
                writeUuidFile(file, cachedUuid);
            } else {
                cachedUuid = generateUuid();
                PrefsHelper.PrefsHelperCompanion.putValue(context, "key_device_id", cachedUuid);
                writeUuidFile(file, cachedUuid);
                if (DEBUG) {
                    StringBuilder sb5 = new StringBuilder("getDeviceId.uuid from random = ");
                    sb5.append(cachedUuid);
                }
            }
        }
        return cachedUuid;
    }

    /**
     * Strips the four hyphens from the 36-character UUID string, leaving 32 lowercase hex
     * characters. On any failure it returns null, which writeUuidFile then skips.
     */
    private static String generateUuid() {
        String uuid = null;
        try {
            uuid = UUID.randomUUID().toString();
            uuid = uuid.replaceAll("-", "").replace(":", "").toLowerCase();
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return uuid;
    }

    private static String readUuidFile(File file) {
        RandomAccessFile randomAccessFile = null;
        String uuid = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            // Reads the whole file as one string in the platform default charset without trimming,
            // so the file's exact bytes become the id.
            byte[] bytes = new byte[((int) randomAccessFile.length())];
            randomAccessFile.readFully(bytes);
            uuid = new String(bytes);
        } catch (Throwable th) {
            if (DEBUG) {
                th.getMessage();
            }
        } finally {
            // The file may not have been opened; any failure while closing is ignored.
            try {
                randomAccessFile.close();
            } catch (Exception unused) {
            }
        }
        return uuid;
    }

    /**
     * An empty id is never written. Otherwise the file is truncated (append is false) and
     * rewritten, and write errors are swallowed, so callers cannot tell whether the file was
     * stored.
     */
    private static void writeUuidFile(File file, String uuid) {
        FileOutputStream fileOutputStream = null;
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        try {
            fileOutputStream = new FileOutputStream(file, false);
            fileOutputStream.write(uuid.getBytes());
        } catch (Throwable th) {
            if (DEBUG) {
                th.getMessage();
            }
        } finally {
            try {
                fileOutputStream.close();
            } catch (Exception unused) {
            }
        }
    }
}
