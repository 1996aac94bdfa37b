/*
 * Reads typed configuration values from the "magic-cloud" provider with "getCloudValue" requests,
 * where "action" names the type and tag and key select the entry. Each three-argument overload
 * delegates to its four-argument form with 0, "" or false as the default. The default is sent to
 * the provider as a string and is also kept locally as the fallback. That fallback is returned on
 * null data, on an unparsable int, or on any Throwable. No state is held between calls.
 */
package com.prirara.module.router2.provider;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.prirara.module.router2.BuildConfig;
import com.prirara.module.router2.Log;
import com.prirara.module.router2.Router;
import com.prirara.module.router2.RouterRequest;
import com.prirara.module.router2.RouterResponse;

public final class CloudProvider {
    public static final CloudProvider INSTANCE = new CloudProvider();
    
    private CloudProvider() {
    }
    
    /**
     * Delegates with a default of 0, so a missing or unparsable value reads as 0.
     */
    public final int getInt(Context context, String tag, String key) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return getInt(context, tag, key, 0);
    }
    
    /**
     * Example: with defValue 5, the request carries "defValue" as "5". Data "12" returns 12, while
     * data "x", null data or a routing exception each return 5.
     */
    public final int getInt(Context context, String tag, String key, int defValue) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Starting from defValue makes every failure path return the caller's default instead of
        // 0.
        int value = defValue; // 初始化默认值
        try {
            RouterResponse response = Router.Companion.getInstance()
                    .route(context, new RouterRequest.Builder()
                            .provider("magic-cloud")
                            .action("getCloudValue")
                            .data("action", "getInt")
                            .data("tag", tag)
                            .data("key", key)
                            .data("defValue", String.valueOf(defValue))
                            .build());
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.e("magic-router", "response: " + response, null);
            }
            String data = response.getData();
            if (data != null) {
                Integer parsed = StringsKt.toIntOrNull(data);
                if (parsed != null) {
                    value = parsed;
                }
            }
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.w("magic-router", "tag = " + tag + ", key = " + key + ", value = " + value + ", defValue = " + defValue, null);
            }
        } catch (Throwable e) {
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.e("magic-router", ": ", null);
            }
        }
        return value;
    }
    
    /**
     * Delegates with "" as the default.
     */
    public final String getString(Context context, String tag, String key) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return getString(context, tag, key, "");
    }
    
    /**
     * Unlike the string getters in AdProvider, null data keeps defValue here. Only null is
     * checked, so an empty string in the response replaces the default.
     */
    public final String getString(Context context, String tag, String key, String defValue) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        String value = defValue; // 初始化默认值
        try {
            RouterResponse response = Router.Companion.getInstance()
                    .route(context, new RouterRequest.Builder()
                            .provider("magic-cloud")
                            .action("getCloudValue")
                            .data("action", "getString")
                            .data("tag", tag)
                            .data("key", key)
                            .data("defValue", defValue)
                            .build());
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.e("magic-router", "response: " + response, null);
            }
            String data = response.getData();
            if (data != null) {
                value = data;
            }
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.w("magic-router", "tag = " + tag + ", key = " + key + ", value = " + value + ", defValue = " + defValue, null);
            }
        } catch (Throwable e) {
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.e("magic-router", ": ", null);
            }
        }
        return value;
    }
    
    /**
     * Delegates with false as the default.
     */
    public final boolean getBoolean(Context context, String tag, String key) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return getBoolean(context, tag, key, false);
    }
    
    /**
     * Any non-null data is parsed, even when defValue is true. For example, "TRUE" gives true, but
     * "yes" or "1" gives false. Only null data or an exception returns defValue.
     */
    public final boolean getBoolean(Context context, String tag, String key, boolean defValue) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        boolean value = defValue; // 初始化默认值
        try {
            RouterResponse response = Router.Companion.getInstance()
                    .route(context, new RouterRequest.Builder()
                            .provider("magic-cloud")
                            .action("getCloudValue")
                            .data("action", "getBoolean")
                            .data("tag", tag)
                            .data("key", key)
                            .data("defValue", String.valueOf(defValue))
                            .build());
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.e("magic-router", "response: " + response, null);
            }
            String data = response.getData();
            if (data != null) {
                value = Boolean.parseBoolean(data);
            }
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.w("magic-router", "tag = " + tag + ", key = " + key + ", value = " + value + ", defValue = " + defValue, null);
            }
        } catch (Throwable e) {
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.e("magic-router", ": ", null);
            }
        }
        return value;
    }
}
