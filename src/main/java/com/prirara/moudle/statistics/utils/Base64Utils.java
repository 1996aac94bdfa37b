/*
 * Encodes bytes to Base64 text through Android's Base64 with NO_WRAP, so the output has no line
 * breaks.
 */
package com.prirara.moudle.statistics.utils;

import android.util.Base64;

public final class Base64Utils {

    public static final Base64Utils INSTANCE = new Base64Utils();

    private Base64Utils() {

    }

    public final String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

}
