/*
 * Fetches single values from the "magic-ads" provider through the shared Router singleton. Each
 * getter sends a "getAdValue" request whose "action" data entry selects the value, routes it with
 * the caller's Context, reads the response's data string and converts it to the return type. Any
 * Throwable thrown while routing or converting is caught, so a failed lookup yields a fallback
 * ("", 0 or false) instead of an exception. No state is shared between calls besides the
 * singleton, so getters can be called in any order. Debug builds also log each response and the
 * value derived from it.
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

/**
 * Stateless singleton: the private constructor leaves INSTANCE as the only object, so callers go
 * through AdProvider.INSTANCE.
 */
public final class AdProvider {
    public static final AdProvider INSTANCE = new AdProvider();
    
    private AdProvider() {
    }
    
    /**
     * Requests the "app_id" value. If routing or getData() throws, the result is "". If routing
     * succeeds, the data is assigned without a null check, so a null getData() result is returned
     * as null rather than "".
     */
    public final String getMagicAppId(Context context) {
        // This check runs before the try block, so a null context throws to the caller instead of
        // producing the "" fallback.
        Intrinsics.checkParameterIsNotNull(context, "context");
        // The fallback survives only when an exception skips the assignment from getData() below.
        String value = "";
        try {
            RouterResponse response = Router.Companion.getInstance()
                    .route(context, new RouterRequest.Builder()
                            .provider("magic-ads")
                            .action("getAdValue")
                            .data("action", "app_id")
                            .build());
            // Guarded by BuildConfig.DEBUG so release builds neither build nor log these strings;
            // the response is logged before its data is read.
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.e("magic-router", "response: " + response, null);
            }
            value = response.getData();
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.w("magic-router", "value = " + value, null);
            }
        } catch (Throwable e) {
            // Reached when route() or getData() throws; value still holds "" because the
            // assignment never ran. The Throwable itself is not logged.
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.e("magic-router", ": ", null);
            }
        }
        return value;
    }
    
    /**
     * Same flow as getMagicAppId, with the action "app_key": "" on any exception, and the raw
     * data, null included, otherwise.
     */
    public final String getMagicAppKey(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        String value = "";
        try {
            RouterResponse response = Router.Companion.getInstance()
                    .route(context, new RouterRequest.Builder()
                            .provider("magic-ads")
                            .action("getAdValue")
                            .data("action", "app_key")
                            .build());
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
     * Same flow as getMagicAppId, with the action "active_id".
     */
    public final String getActiveCid(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        String value = "";
        try {
            RouterResponse response = Router.Companion.getInstance()
                    .route(context, new RouterRequest.Builder()
                            .provider("magic-ads")
                            .action("getAdValue")
                            .data("action", "active_id")
                            .build());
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
     * Same flow as getMagicAppId, with the action "cid".
     */
    public final String getCid(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        String value = "";
        try {
            RouterResponse response = Router.Companion.getInstance()
                    .route(context, new RouterRequest.Builder()
                            .provider("magic-ads")
                            .action("getAdValue")
                            .data("action", "cid")
                            .build());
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
     * Same flow as getMagicAppId, with the action "sub_cid".
     */
    public final String getSubCid(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        String value = "";
        try {
            RouterResponse response = Router.Companion.getInstance()
                    .route(context, new RouterRequest.Builder()
                            .provider("magic-ads")
                            .action("getAdValue")
                            .data("action", "sub_cid")
                            .build());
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
     * Requests "spare_mid" and parses the data as an int, falling back to 0. Null data,
     * non-numeric text and out-of-range numbers all return 0, as does any exception.
     */
    public final int getSpareMid(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        int value = 0;
        try {
            RouterResponse response = Router.Companion.getInstance()
                    .route(context, new RouterRequest.Builder()
                            .provider("magic-ads")
                            .action("getAdValue")
                            .data("action", "spare_mid")
                            .build());
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.e("magic-router", "response: " + response, null);
            }
            String data = response.getData();
            // toIntOrNull returns null instead of throwing. For example, "42" gives 42, while
            // "4x", "" and "3000000000" (past Int.MAX_VALUE) give null, which leaves value at 0.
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
     * Requests "ad_config_xml" and returns it as an int, with the same toIntOrNull parsing and 0
     * fallback as getSpareMid.
     */
    public final int getAdConfigXml(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        int value = 0;
        try {
            RouterResponse response = Router.Companion.getInstance()
                    .route(context, new RouterRequest.Builder()
                            .provider("magic-ads")
                            .action("getAdValue")
                            .data("action", "ad_config_xml")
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
     * Same string flow as getMagicAppId, with the action "consent_status".
     */
    public final String getConsentStatus(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        String value = "";
        try {
            RouterResponse response = Router.Companion.getInstance()
                    .route(context, new RouterRequest.Builder()
                            .provider("magic-ads")
                            .action("getAdValue")
                            .data("action", "consent_status")
                            .build());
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
     * Same string flow as getMagicAppId, with the action "unique_id".
     */
    public final String getUniqueId(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        String value = "";
        try {
            RouterResponse response = Router.Companion.getInstance()
                    .route(context, new RouterRequest.Builder()
                            .provider("magic-ads")
                            .action("getAdValue")
                            .data("action", "unique_id")
                            .build());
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
     * Same string flow as getMagicAppId, with the action "gaid".
     */
    public final String getGaid(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        String value = "";
        try {
            RouterResponse response = Router.Companion.getInstance()
                    .route(context, new RouterRequest.Builder()
                            .provider("magic-ads")
                            .action("getAdValue")
                            .data("action", "gaid")
                            .build());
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
     * Requests "vip" and returns it as a boolean, defaulting to false on null data or any
     * exception.
     */
    public final boolean isVip(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        boolean value = false;
        try {
            RouterResponse response = Router.Companion.getInstance()
                    .route(context, new RouterRequest.Builder()
                            .provider("magic-ads")
                            .action("getAdValue")
                            .data("action", "vip")
                            .build());
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.e("magic-router", "response: " + response, null);
            }
            String data = response.getData();
            if (data != null) {
                // Boolean.parseBoolean is true only for "true" in any letter case. For example,
                // "TRUE" gives true, while "1", "yes" or "" give false.
                value = Boolean.parseBoolean(data);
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
     * The only getter that takes a second input: key travels as an extra "key" data entry next to
     * action "mid", so the provider can return a value per key. Both context and key are checked
     * for null before the try block.
     */
    public final int getMid(Context context, String key) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // A null key throws here, outside the try, rather than returning 0.
        Intrinsics.checkParameterIsNotNull(key, "key");
        int value = 0;
        try {
            RouterResponse response = Router.Companion.getInstance()
                    .route(context, new RouterRequest.Builder()
                            .provider("magic-ads")
                            .action("getAdValue")
                            .data("action", "mid")
                            .data("key", key)
                            .build());
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.e("magic-router", "key = " + key + ", response is " + response, null);
            }
            String data = response.getData();
            if (data != null) {
                // Unlike the toIntOrNull getters, Integer.parseInt throws NumberFormatException on
                // input like "abc" or "3000000000". The catch below absorbs it, and because the
                // assignment never happened, 0 is returned.
                value = Integer.parseInt(data);
            }
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.w("magic-router", "key = " + key + ", value = " + value, null);
            }
        } catch (Throwable e) {
            if (BuildConfig.DEBUG) {
                Log.INSTANCE.e("magic-router", ": ", null);
            }
        }
        return value;
    }
}
