/*
 * Reads host-related values from the "magic-host" provider. The shared queryHostValue builds and
 * routes each "getHostValue" request, using the getter's own name as the "action" value. The
 * public getters only log and convert the response, and they fall back to 0 or "" when anything
 * throws.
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

public final class HostProvider {
    public static final HostProvider INSTANCE = new HostProvider();
    
    private HostProvider() {
    }
    
    /**
     * Parses the data with toIntOrNull. For example, "310" gives 310, while "3.1.0", "" or null
     * data leave the fallback 0.
     */
    public final int getProductVersion(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        int value = 0;
        try {
            RouterResponse response = queryHostValue(context, "getProductVersion");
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
                Log.INSTANCE.w("magic-router", "value = " + value, null);
            }
        } catch (Throwable e) {
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.e("magic-router", ": ", null);
            }
        }
        return value;
    }
    
    /**
     * String flow like AdProvider's getters: "" on an exception, but a null getData() result is
     * returned as null.
     */
    public final String getStatRegisterHost(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        String value = "";
        try {
            RouterResponse response = queryHostValue(context, "getStatRegisterHost");
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.e("magic-router", "response: " + response, null);
            }
            value = response.getData();
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.w("magic-router", "value = " + value, null);
            }
        } catch (Throwable e) {
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.e("magic-router", ": ", null);
            }
        }
        return value;
    }
    
    /**
     * Same flow as getStatRegisterHost, with the action "getStatReportHost".
     */
    public final String getStatReportHost(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        String value = "";
        try {
            RouterResponse response = queryHostValue(context, "getStatReportHost");
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.e("magic-router", "response: " + response, null);
            }
            value = response.getData();
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.w("magic-router", "value = " + value, null);
            }
        } catch (Throwable e) {
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.e("magic-router", ": ", null);
            }
        }
        return value;
    }
    
    /**
     * Has no try block, so routing exceptions propagate to the caller. Each public getter calls it
     * inside its own try so that such failures turn into fallbacks.
     */
    private final RouterResponse queryHostValue(Context context, String action) {
        return Router.Companion.getInstance()
                .route(context, new RouterRequest.Builder()
                        .provider("magic-host")
                        .action("getHostValue")
                        .data("action", action)
                        .build());
    }
}
