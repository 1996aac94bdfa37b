/*
 * Finds the MIUI version by running the shell command getprop for ro.miui.ui.version.name and
 * parsing the characters after the first one.
 */
package com.prirara.module.permission.device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class MiuiUtils {
    public static final MiuiUtils INSTANCE = new MiuiUtils();

    private MiuiUtils() {
    }

    /**
     * Returns the first line the command prints, or null on an IOException; any other throwable is
     * rethrown after the reader is closed.
     */
    private static String getSystemProperty(String propName) {
        BufferedReader bufferedReader = null;
        String line;
        try {
            Process process = Runtime.getRuntime().exec("getprop " + propName);
            InputStream in = process.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(in), 1024);
            // Only the first output line is read; readLine gives null when the command prints
            // nothing.
            line = bufferedReader.readLine();
            bufferedReader.close();
        } catch (IOException e) {
            if (bufferedReader == null) {
                return null;
            }
            try {
                bufferedReader.close();
            } catch (IOException ignored) {
            }
            return null;
        } catch (Throwable throwable) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
            throw throwable;
        }
        try {
            bufferedReader.close();
        } catch (IOException e) {
        }
        return line;
    }

    /**
     * Drops the first character and parses the rest, so a value such as "V10" yields 10. A missing
     * property, an empty value (substring throws) or non-numeric digits all give -1.
     */
    public static int getMiuiVersion() {
        String versionName = getSystemProperty("ro.miui.ui.version.name");
        if (versionName != null) {
            try {
                return Integer.parseInt(versionName.substring(1));
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }
}
