package com.prirara.moudle.statistics.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public final class Utils {

    private Utils() {
    }

    /**
     * Gzips data.
     */
    public static byte[] zip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        }
        return out.toByteArray();
    }

    /**
     * XORs each byte with the key's bytes in turn; the cipher of the URL parameter. Applying it
     * again with the same key gives the data back.
     */
    public static byte[] urlEncrypt(byte[] data, String key) {
        byte[] keyBytes = key.getBytes();
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
        }
        return result;
    }

    public static String encodeBase64(byte[] data) {
        return Base64Utils.INSTANCE.encodeBase64(data);
    }
}
