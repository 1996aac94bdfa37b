/*
 * Reads cloud-config values for a router request by dispatching on the "action" entry to one of
 * three typed abstract lookups a subclass supplies. The request's "tag" entry goes in as the
 * lookup key and its "key" entry as the sub-key, while "defValue" is parsed to the lookup's type
 * and used as the default. Typed answers are returned as strings in the result's data.
 */
package com.prirara.module.router2.action;

import android.content.Context;

import kotlin.text.StringsKt;

import com.prirara.module.router2.RouterAction;
import com.prirara.module.router2.RouterActionResult;
import com.prirara.module.router2.RouterCode;
import com.prirara.module.router2.RouterRequest;

/**
 * 云控
 */
public abstract class RouterCloudAction extends RouterAction {

    public abstract String getString(Context context, String key, String subKey, String defValue);

    public abstract boolean getBoolean(Context context, String key, String subKey, boolean defValue);

    public abstract int getInt(Context context, String key, String subKey, int defValue);

    @Override
    public RouterActionResult invoke(Context context,
                                     RouterRequest
                                             request) {
        String action = request.getData().get("action");
        String key = request.getData().get("key");
        String tag = request.getData().get("tag");
        String defValue = request.getData().get("defValue");
        String result = null;

        RouterActionResult.Builder builder = new RouterActionResult.Builder();
        // Both tag and key are required; if either is missing, the result carries RouterCode.ERROR
        // and no data, before the action is even looked at.
        if (tag == null || key == null) {
            return builder.code(RouterCode.ERROR).build();
        }

        if (action != null) {
            switch (action) {
                case "getString":
                    // The default passes through unparsed and may be null.
                    result = getString(context, tag, key, defValue);
                    break;
                case "getBoolean":
                    // The default is false unless defValue equals "true" ignoring case, so "TRUE"
                    // gives true and "yes" gives false.
                    result = String.valueOf(getBoolean(context, tag, key, defValue != null && Boolean.parseBoolean(defValue)));
                    break;
                case "getInt":
                    // The default stays 0 when defValue is missing or toIntOrNull returns null.
                    int defIntValue = 0;
                    if (defValue != null) {
                        // For example, "42" gives 42, while "4.2" or "abc" leave the default at 0.
                        Integer defIntValueTmp = StringsKt.toIntOrNull(defValue);
                        if (defIntValueTmp != null) {
                            defIntValue = defIntValueTmp;
                        }
                    }
                    result = String.valueOf(getInt(context, tag, key, defIntValue));
                    break;
            }
        }
        return builder.data(result).build();
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }
}
