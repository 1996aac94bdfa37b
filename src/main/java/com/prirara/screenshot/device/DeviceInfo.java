/*
 * Resolves per-install values for the ad router: a channel id, a sub-channel id and the
 * advertising id, plus a helper that hex-encodes a digest. Each resolved value is kept in a
 * PrefsHelper preference, so later calls are served from there instead of being recomputed.
 */
package com.prirara.screenshot.device;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.prirara.module.screenshot.device.PrefsHelper;
import com.prirara.screenshot.gdpr.EuCountries;

public final class DeviceInfo {

    /**
     * A stored value above zero is returned as is. Missing (-1), zero or negative values are
     * replaced by 104488, which is saved so later calls take the first branch.
     */
    public static int getCid(Context context) {
        int cid = PrefsHelper.PrefsHelperCompanion.getInt(context, "sp_key_cid", -1);
        if (cid > 0) {
            return cid;
        }
        PrefsHelper.PrefsHelperCompanion.putValue(context, "sp_key_cid", Integer.valueOf(104488));
        return 104488;
    }

    public static String getSubCid(Context context) {
        return PrefsHelper.PrefsHelperCompanion.getString(context, "sp_key_subcid", "");
    }

    /**
     * Returns "" unless EuCountries.isInEurope is true. There it returns the cached preference. On
     * a cache miss on the main thread it starts a background fetch and returns "" at once; off the
     * main thread it fetches synchronously. Either fetch stores the id for later calls.
     */
    public static String getGaid(Context context) {
        String gaid = "";
        if (EuCountries.isInEurope(context)) {
            gaid = PrefsHelper.PrefsHelperCompanion.getString(context, "key_gaid", gaid);
            if (TextUtils.isEmpty(gaid)) {
                // The advertising id must not be fetched on the main thread.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    new Thread() {
                        @Override
                        public final void run() {
                            fetchGaid(context);
                        }
                    }.start();
                } else {
                    gaid = fetchGaid(context);
                }
            }
        }
        return gaid;
    }

    /**
     * Any exception from the Play services lookup leaves gaid empty, and only a non-empty id is
     * stored under "key_gaid".
     */
    static String fetchGaid(Context context) {
        String gaid = "";
        try {
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (!TextUtils.isEmpty(advertisingIdInfo.getId())) {
                gaid = advertisingIdInfo.getId();
            }
        } catch (Exception unused) {
        }
        if (!TextUtils.isEmpty(gaid)) {
            PrefsHelper.PrefsHelperCompanion.putValue(context, "key_gaid", gaid);
        }
        return gaid;
    }

    /**
     * Writes two lowercase hex digits per digest byte, high nibble first, so the byte 0xA7 gives
     * "a" then "7". Masking with 15 after the shift drops the sign bits of negative bytes. Returns
     * null when the hash is null.
     */
    public static String toHexDigest(String text) {
        byte[] digest = HashHelper.hash(text.getBytes());
        if (digest == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (int i = 0; i < digest.length; i++) {
            sb.append("0123456789abcdef".charAt((digest[i] >> 4) & 15));
            sb.append("0123456789abcdef".charAt(digest[i] & 15));
        }
        return sb.toString();
    }
}
