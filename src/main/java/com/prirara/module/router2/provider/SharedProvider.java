/*
 * Reads and writes typed shared values through the singleton Router instead of touching storage
 * directly. Every method builds a RouterRequest for the "magic-shared" provider with an inner
 * "action" entry naming the operation, plus "key" and "value" entries as strings, and routes it
 * with the caller's Context. Getters send their default along, then parse the response data string
 * back to the wanted type, falling back to the default when the data is null or, for numbers,
 * unparsable. Setters use the response only for debug logging. Errors inside routing are caught
 * and dropped, while a null Context is rejected before the try.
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

public final class SharedProvider {
    /**
     * Single shared instance; the class keeps no other fields, so calls share no mutable state
     * through it.
     */
    public static final SharedProvider INSTANCE = new SharedProvider();

    private SharedProvider() {
    }

    /**
     * Asks the shared provider for an int under key; defValue travels with the request as a
     * decimal string and is also the local fallback.
     */
    public final int getInt(Context context, String key, int defValue) {
        // Checked before the try, so a null context throws to the caller instead of being
        // swallowed and turned into defValue.
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Holds defValue until a parse succeeds; the catch block leaves whatever value is here at
        // the moment of the throw.
        int result = defValue;
        try {
            RouterResponse response = Router.Companion.getInstance().route(context, new RouterRequest.Builder()
                    .provider("magic-shared")
                    .action("getSharedValue")
                    .data("action", "getInt")
                    .data("key", key)
                    .data("value", String.valueOf(defValue))
                    .build());
            // BuildConfig.DEBUG guards every log call, so release builds skip building these
            // strings.
            if (BuildConfig.DEBUG) Log.INSTANCE.e("magic-router", "response: " + response, null);
            String data = response.getData();
            if (data != null) {
                // toIntOrNull yields null for text that is not a base-10 int, so "abc" or
                // "3000000000" (beyond int range) both leave result at defValue, while "42" gives
                // 42.
                Integer intOrNull = StringsKt.toIntOrNull(data);
                if (intOrNull != null) {
                    result = intOrNull;
                }
            }
            if (BuildConfig.DEBUG) Log.INSTANCE.w("magic-router", "key = " + key + ", value = " + result + ", defValue = " + defValue, null);
        } catch (Throwable throwable) {
            // Any failure from routing or reading the response ends here and is not rethrown; the
            // throwable itself is not passed to the log.
            if (BuildConfig.DEBUG) Log.INSTANCE.e("magic-router", ": ", null);
        }
        return result;
    }

    /**
     * Same flow as getInt; the default is sent through String.valueOf, e.g. 1.5f as "1.5".
     */
    public final float getFloat(Context context, String key, float defValue) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        float result = defValue;
        try {
            RouterResponse response = Router.Companion.getInstance().route(context, new RouterRequest.Builder()
                    .provider("magic-shared")
                    .action("getSharedValue")
                    .data("action", "getFloat")
                    .data("key", key)
                    .data("value", String.valueOf(defValue))
                    .build());
            if (BuildConfig.DEBUG) Log.INSTANCE.e("magic-router", "response: " + response, null);
            String data = response.getData();
            if (data != null) {
                // A null from toFloatOrNull, e.g. for "abc", keeps defValue; "2.5" becomes 2.5f.
                Float floatOrNull = StringsKt.toFloatOrNull(data);
                if (floatOrNull != null) {
                    result = floatOrNull;
                }
            }
            if (BuildConfig.DEBUG) Log.INSTANCE.w("magic-router", "key = " + key + ", value = " + result + ", defValue = " + defValue, null);
        } catch (Throwable throwable) {
            if (BuildConfig.DEBUG) Log.INSTANCE.e("magic-router", ": ", null);
        }
        return result;
    }

    /**
     * Same flow as getInt, for long values.
     */
    public final long getLong(Context context, String key, long defValue) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        long result = defValue;
        try {
            RouterResponse response = Router.Companion.getInstance().route(context, new RouterRequest.Builder()
                    .provider("magic-shared")
                    .action("getSharedValue")
                    .data("action", "getLong")
                    .data("key", key)
                    .data("value", String.valueOf(defValue))
                    .build());
            if (BuildConfig.DEBUG) Log.INSTANCE.e("magic-router", "response: " + response, null);
            String data = response.getData();
            if (data != null) {
                // Text with non-digit characters or outside the long range parses to null and
                // keeps defValue.
                Long longOrNull = StringsKt.toLongOrNull(data);
                if (longOrNull != null) {
                    result = longOrNull;
                }
            }
            if (BuildConfig.DEBUG) Log.INSTANCE.w("magic-router", "key = " + key + ", value = " + result + ", defValue = " + defValue, null);
        } catch (Throwable throwable) {
            if (BuildConfig.DEBUG) Log.INSTANCE.e("magic-router", ": ", null);
        }
        return result;
    }

    /**
     * Sends defValue unchanged as the value entry, since it is already a string.
     */
    public final String getString(Context context, String key, String defValue) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        String result = defValue;
        try {
            RouterResponse response = Router.Companion.getInstance().route(context, new RouterRequest.Builder()
                    .provider("magic-shared")
                    .action("getSharedValue")
                    .data("action", "getString")
                    .data("key", key)
                    .data("value", defValue)
                    .build());
            if (BuildConfig.DEBUG) Log.INSTANCE.e("magic-router", "response: " + response, null);
            String data = response.getData();
            // Only null data falls back to defValue; an empty string from the provider is returned
            // as the result.
            if (data != null) {
                result = data;
            }
            if (BuildConfig.DEBUG) Log.INSTANCE.w("magic-router", "key = " + key + ", value = " + result + ", defValue = " + defValue, null);
        } catch (Throwable throwable) {
            if (BuildConfig.DEBUG) Log.INSTANCE.e("magic-router", ": ", null);
        }
        return result;
    }

    /**
     * Unlike the numeric getters, any non-null data replaces defValue, even when it is not a
     * boolean word.
     */
    public final boolean getBoolean(Context context, String key, boolean defValue) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        boolean result = defValue;
        try {
            RouterResponse response = Router.Companion.getInstance().route(context, new RouterRequest.Builder()
                    .provider("magic-shared")
                    .action("getSharedValue")
                    .data("action", "getBoolean")
                    .data("key", key)
                    .data("value", String.valueOf(defValue))
                    .build());
            if (BuildConfig.DEBUG) Log.INSTANCE.e("magic-router", "response: " + response, null);
            String data = response.getData();
            if (data != null) {
                // Boolean.parseBoolean is true only for "true" in any letter case, so "TRUE" gives
                // true but "1" or "yes" give false, not defValue.
                result = Boolean.parseBoolean(data);
            }
            if (BuildConfig.DEBUG) Log.INSTANCE.w("magic-router", "key = " + key + ", value = " + result + ", defValue = " + defValue, null);
        } catch (Throwable throwable) {
            if (BuildConfig.DEBUG) Log.INSTANCE.e("magic-router", ": ", null);
        }
        return result;
    }

    /**
     * Sends the int as a decimal string under inner action "setInt"; nothing is returned and the
     * response is only logged, so the caller cannot tell whether the write took effect.
     */
    public final void setInt(Context context, String key, int value) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            RouterResponse response = Router.Companion.getInstance().route(context, new RouterRequest.Builder()
                    .provider("magic-shared")
                    .action("getSharedValue")
                    .data("action", "setInt")
                    .data("key", key)
                    .data("value", String.valueOf(value))
                    .build());
            if (BuildConfig.DEBUG) Log.INSTANCE.e("magic-router", "response: " + response, null);
            if (BuildConfig.DEBUG) Log.INSTANCE.w("magic-router", "key = " + key + ", value = " + value, null);
        } catch (Throwable throwable) {
            if (BuildConfig.DEBUG) Log.INSTANCE.e("magic-router", ": ", null);
        }
    }

    /**
     * Same request shape as setInt under inner action "setFloat"; String.valueOf turns 0.1f into
     * "0.1".
     */
    public final void setFloat(Context context, String key, float value) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            RouterResponse response = Router.Companion.getInstance().route(context, new RouterRequest.Builder()
                    .provider("magic-shared")
                    .action("getSharedValue")
                    .data("action", "setFloat")
                    .data("key", key)
                    .data("value", String.valueOf(value))
                    .build());
            if (BuildConfig.DEBUG) Log.INSTANCE.e("magic-router", "response: " + response, null);
            if (BuildConfig.DEBUG) Log.INSTANCE.w("magic-router", "key = " + key + ", value = " + value, null);
        } catch (Throwable throwable) {
            if (BuildConfig.DEBUG) Log.INSTANCE.e("magic-router", ": ", null);
        }
    }

    /**
     * Same request shape as setInt under inner action "setLong".
     */
    public final void setLong(Context context, String key, long value) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            RouterResponse response = Router.Companion.getInstance().route(context, new RouterRequest.Builder()
                    .provider("magic-shared")
                    .action("getSharedValue")
                    .data("action", "setLong")
                    .data("key", key)
                    .data("value", String.valueOf(value))
                    .build());
            if (BuildConfig.DEBUG) Log.INSTANCE.e("magic-router", "response: " + response, null);
            if (BuildConfig.DEBUG) Log.INSTANCE.w("magic-router", "key = " + key + ", value = " + value, null);
        } catch (Throwable throwable) {
            if (BuildConfig.DEBUG) Log.INSTANCE.e("magic-router", ": ", null);
        }
    }

    /**
     * Passes value as is, without conversion, under inner action "setString".
     */
    public final void setString(Context context, String key, String value) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            RouterResponse response = Router.Companion.getInstance().route(context, new RouterRequest.Builder()
                    .provider("magic-shared")
                    .action("getSharedValue")
                    .data("action", "setString")
                    .data("key", key)
                    .data("value", value)
                    .build());
            if (BuildConfig.DEBUG) Log.INSTANCE.e("magic-router", "response: " + response, null);
            if (BuildConfig.DEBUG) Log.INSTANCE.w("magic-router", "key = " + key + ", value = " + value, null);
        } catch (Throwable throwable) {
            if (BuildConfig.DEBUG) Log.INSTANCE.e("magic-router", ": ", null);
        }
    }

    /**
     * Sends "true" or "false" from String.valueOf under inner action "setBoolean", the text form
     * that parseBoolean in getBoolean accepts.
     */
    public final void setBoolean(Context context, String key, boolean value) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            RouterResponse response = Router.Companion.getInstance().route(context, new RouterRequest.Builder()
                    .provider("magic-shared")
                    .action("getSharedValue")
                    .data("action", "setBoolean")
                    .data("key", key)
                    .data("value", String.valueOf(value))
                    .build());
            if (BuildConfig.DEBUG) Log.INSTANCE.e("magic-router", "response: " + response, null);
            if (BuildConfig.DEBUG) Log.INSTANCE.w("magic-router", "key = " + key + ", value = " + value, null);
        } catch (Throwable throwable) {
            if (BuildConfig.DEBUG) Log.INSTANCE.e("magic-router", ": ", null);
        }
    }
}
