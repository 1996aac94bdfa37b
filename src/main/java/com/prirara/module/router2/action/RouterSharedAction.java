/*
 * Gives router callers typed get and set access to key-value preferences, with the storage itself
 * left to the subclass's abstract getters and setters. invoke reads "action", "key" and "value"
 * from the request data. For a get, "value" is the default, parsed to the target type, and the
 * stored value comes back as text. For a set, "value" is parsed and stored, and the raw string is
 * echoed back. A missing key is rejected with RouterCode.ERROR before any read or write happens,
 * and the class keeps no state of its own.
 */
package com.prirara.module.router2.action;

import android.content.Context;

import kotlin.text.StringsKt;

import com.prirara.module.router2.RouterAction;
import com.prirara.module.router2.RouterActionResult;
import com.prirara.module.router2.RouterCode;
import com.prirara.module.router2.RouterRequest;

/**
 * SharedPreference
 */
public abstract class RouterSharedAction extends RouterAction {

    public abstract String getString(Context context, String key, String defValue);

    public abstract int getInt(Context context, String key, int defValue);

    public abstract long getLong(Context context, String key, long defValue);

    public abstract boolean getBoolean(Context context, String key, boolean defValue);

    public abstract float getFloat(Context context, String key, float defValue);

    public abstract void setString(Context context, String key, String value);

    public abstract void setInt(Context context, String key, int value);

    public abstract void setFloat(Context context, String key, float value);

    public abstract void setBoolean(Context context, String key, boolean value);

    public abstract void setLong(Context context, String key, long value);

    @Override
    public RouterActionResult invoke(Context context,
                                     RouterRequest
                                             request) {
        String action = request.getData().get("action");
        String key = request.getData().get("key");
        String value = request.getData().get("value");
        String result = null;

        RouterActionResult.Builder builder = new RouterActionResult.Builder();
        // The key is checked before the action, so even an unknown action with no key yields
        // RouterCode.ERROR rather than null data.
        if (key == null) {
            return builder.code(RouterCode.ERROR).build();
        }

        // A null action falls past the switch and, like an unknown one in the default branch,
        // returns null data with no call to the subclass.
        if (action != null) {
            switch (action) {
                case "getString":
                    // The string default is passed as given, so a missing value means a null
                    // default.
                    result = getString(context, key, value);
                    break;
                case "getInt":
                    // Numeric defaults start at zero and stay there when value is null or toIntOrNull, toLongOrNull
                    // or toFloatOrNull returns null.
                    int defIntValue = 0;
                    if (value != null) {
                        Integer defIntValueTemp = StringsKt.toIntOrNull(value);
                        if (defIntValueTemp != null) {
                            defIntValue = defIntValueTemp;
                        }
                    }
                    // A stored 12 comes back as "12"; the caller must parse it again.
                    result = String.valueOf(getInt(context, key, defIntValue));
                    break;
                case "getLong":
                    long defLongValue = 0;
                    if (value != null) {
                        Long defLongValueTemp = StringsKt.toLongOrNull(value);
                        if (defLongValueTemp != null) {
                            defLongValue = defLongValueTemp;
                        }
                    }
                    result = String.valueOf(getLong(context, key, defLongValue));
                    break;
                case "getBoolean":
                    // Boolean.parseBoolean is true only for "true" in any case, so "1" or "yes"
                    // makes the default false.
                    boolean defBooleanValue = false;
                    if (value != null) {
                        defBooleanValue = Boolean.parseBoolean(value);
                    }
                    result = String.valueOf(getBoolean(context, key, defBooleanValue));
                    break;
                case "getFloat":
                    float defFloatValue = 0;
                    if (value != null) {
                        // For example, "2.5" gives 2.5f, and a stored 2.5f comes back as "2.5";
                        // "abc" leaves the default at 0.
                        Float defFloatValueTemp = StringsKt.toFloatOrNull(value);
                        if (defFloatValueTemp != null) {
                            defFloatValue = defFloatValueTemp;
                        }
                    }
                    result = String.valueOf(getFloat(context, key, defFloatValue));
                    break;
                case "setString":
                    setString(context, key, value);
                    // The reply echoes the value sent, even when it was null and null was handed
                    // to setString.
                    result = value;
                    break;
                case "setInt":
                    int setIntValue = 0;
                    if (value != null) {
                        Integer setIntValueTemp = StringsKt.toIntOrNull(value);
                        if (setIntValueTemp != null) {
                            setIntValue = setIntValueTemp;
                        }
                    }
                    // When value is null or toIntOrNull returns null, 0 is stored, while the reply still
                    // holds the original string.
                    setInt(context, key, setIntValue);
                    result = value;
                    break;
                case "setLong":
                    // Same fallback as setInt: "abc" stores 0L, but the reply is still "abc".
                    long setLongValue = 0;
                    if (value != null) {
                        Long setLongValueTmp = StringsKt.toLongOrNull(value);
                        if (setLongValueTmp != null) {
                            setLongValue = setLongValueTmp;
                        }
                    }
                    setLong(context, key, setLongValue);
                    result = value;
                    break;
                case "setBoolean":
                    boolean setBooleanValue = false;
                    if (value != null) {
                        // Any text other than "true" in some case stores false, yet the reply
                        // keeps the original text, such as "yes".
                        setBooleanValue = Boolean.parseBoolean(value);
                    }
                    setBoolean(context, key, setBooleanValue);
                    result = value;
                    break;
                case "setFloat":
                    float setFloatValue = 0f;
                    if (value != null) {
                        Float setFloatValueTemp = StringsKt.toFloatOrNull(value);
                        if (setFloatValueTemp != null) {
                            setFloatValue = setFloatValueTemp;
                        }
                    }
                    // Stores 0f when parsing fails; the reply is the unparsed text either way.
                    setFloat(context, key, setFloatValue);
                    result = value;
                    break;
                default:
                    result = null;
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
