/*
 * Sends statistics log events to the "magic-log" provider through the singleton Router. Each dbLog
 * overload builds a request with action "dbLog", an inner "action" tag from "dbLog-0" to "dbLog-4"
 * that differs per overload, the int key as a decimal string, and value1 to value3 as strings.
 * Numeric values are converted with String.valueOf, and string values pass unchanged. The response
 * is only logged in debug builds, and errors inside routing are caught and dropped, so callers get
 * no result back.
 */
package com.prirara.module.router2.provider;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import com.prirara.module.router2.BuildConfig;
import com.prirara.module.router2.Log;
import com.prirara.module.router2.Router;
import com.prirara.module.router2.RouterRequest;
import com.prirara.module.router2.RouterResponse;

public final class StatProvider {

    /**
     * Single instance; the class has no other state.
     */
    public static final StatProvider INSTANCE = new StatProvider();

    private StatProvider() {
    }

    /**
     * Sends only the key, tagged "dbLog-0".
     */
    public final void dbLog(Context context, int key) {
        // Runs outside the try, so a null context throws to the caller instead of being caught
        // below.
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            RouterResponse response = Router.Companion.getInstance().route(context, new RouterRequest.Builder()
                    .provider("magic-log")
                    .action("dbLog")
                    .data("action", "dbLog-0")
                    .data("key", String.valueOf(key))
                    .build());
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.e("magic-router", "response: " + response, null);
            }
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.w("magic-router", "key = " + key, null);
            }
        } catch (Throwable throwable) {
            // Errors are dropped here; only a fixed message is logged in debug builds, without the
            // throwable.
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.e("magic-router", ": ", null);
            }
        }
    }

    /**
     * Tagged "dbLog-1"; value1 is sent as its decimal string, e.g. 1500L as "1500".
     */
    public final void dbLog(Context context, int key, long value1) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            RouterResponse response = Router.Companion.getInstance().route(context, new RouterRequest.Builder()
                    .provider("magic-log")
                    .action("dbLog")
                    .data("action", "dbLog-1")
                    .data("key", String.valueOf(key))
                    .data("value1", String.valueOf(value1))
                    .build());
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.e("magic-router", "response: " + response, null);
            }
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.w("magic-router", "key = " + key + ", value1 = " + value1, null);
            }
        } catch (Throwable throwable) {
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.e("magic-router", ": ", null);
            }
        }
    }

    /**
     * Tagged "dbLog-2"; both strings go through unchanged.
     */
    public final void dbLog(Context context, int key, String value1, String value2) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            RouterResponse response = Router.Companion.getInstance().route(context, new RouterRequest.Builder()
                    .provider("magic-log")
                    .action("dbLog")
                    .data("action", "dbLog-2")
                    .data("key", String.valueOf(key))
                    .data("value1", value1)
                    .data("value2", value2)
                    .build());
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.e("magic-router", "response: " + response, null);
            }
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.w("magic-router", "key = " + key + ", value1 = " + value1 + ", value2 = " + value2, null);
            }
        } catch (Throwable throwable) {
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.e("magic-router", ": ", null);
            }
        }
    }

    /**
     * Tagged "dbLog-3"; same entries as dbLog-2 plus value3 as a decimal string.
     */
    public final void dbLog(Context context, int key, String value1, String value2, long value3) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            RouterResponse response = Router.Companion.getInstance().route(context, new RouterRequest.Builder()
                    .provider("magic-log")
                    .action("dbLog")
                    .data("action", "dbLog-3")
                    .data("key", String.valueOf(key))
                    .data("value1", value1)
                    .data("value2", value2)
                    .data("value3", String.valueOf(value3))
                    .build());
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.e("magic-router", "response: " + response, null);
            }
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.w("magic-router", "key = " + key + ", value1 = " + value1 + ", value2 = " + value2 + ", value3 = " + value3, null);
            }
        } catch (Throwable throwable) {
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.e("magic-router", ": ", null);
            }
        }
    }

    /**
     * Tagged "dbLog-4"; differs from dbLog-3 only in taking value3 as a string, so a
     * numeric-looking value3 such as "7" produces the same data entries as the long overload
     * except for the tag.
     */
    public final void dbLog(Context context, int key, String value1, String value2, String value3) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            RouterResponse response = Router.Companion.getInstance().route(context, new RouterRequest.Builder()
                    .provider("magic-log")
                    .action("dbLog")
                    .data("action", "dbLog-4")
                    .data("key", String.valueOf(key))
                    .data("value1", value1)
                    .data("value2", value2)
                    .data("value3", value3)
                    .build());
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.e("magic-router", "response: " + response, null);
            }
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.w("magic-router", "key = " + key + ", value1 = " + value1 + ", value2 = " + value2 + ", value3 = " + value3, null);
            }
        } catch (Throwable throwable) {
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.e("magic-router", ": ", null);
            }
        }
    }
}
