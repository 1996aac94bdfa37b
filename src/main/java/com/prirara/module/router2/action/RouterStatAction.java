/*
 * Records statistics events for router callers by passing a request's numbered action to one of
 * five dbLog overloads a subclass supplies. The "key" entry is parsed to the int event key and
 * checked first, and "value1" to "value3" feed the overload's extra arguments, some of them parsed
 * to long durations. Once the key check passes, the result's data is the raw value1 text whatever
 * the action, even when no overload runs.
 */
package com.prirara.module.router2.action;

import android.content.Context;

import kotlin.text.StringsKt;

import com.prirara.module.router2.RouterAction;
import com.prirara.module.router2.RouterActionResult;
import com.prirara.module.router2.RouterCode;
import com.prirara.module.router2.RouterRequest;

/**
 * 统计
 */
public abstract class RouterStatAction extends RouterAction {

    public abstract void dbLog(Context context, int key);

    public abstract void dbLog(Context context, int key, String subkey, String extra);

    public abstract void dbLog(Context context, int key, String subkey, String extra, String extra2);

    public abstract void dbLog(Context context, int key, long duration);

    public abstract void dbLog(Context context, int key, String subKey, String path, long duration);

    @Override
    public RouterActionResult invoke(Context context,
                                     RouterRequest
                                             request) {
        String action = request.getData().get("action");
        String keyText = request.getData().get("key");
        // The event key must be a nonzero int. A missing key, or a null from toIntOrNull, leaves it at 0.
        int key = 0;
        if (keyText != null) {
            Integer parsedKey = StringsKt.toIntOrNull(keyText);
            if (parsedKey != null) {
                key = parsedKey;
            }
        }
        String value1 = request.getData().get("value1");
        String value2 = request.getData().get("value2");
        String value3 = request.getData().get("value3");

        // value1 is captured as the reply before dispatch, so dbLog-0 and dbLog-1, which do not
        // pass it on as text, still echo it.
        String result = value1;

        RouterActionResult.Builder builder = new RouterActionResult.Builder();
        // The text "0" is rejected just like missing or bad text, while negatives such as "-5"
        // pass; a rejection returns RouterCode.ERROR with no data and logs nothing.
        if (key == 0) {
            return builder.code(RouterCode.ERROR).build();
        }

        // A null or unknown action logs nothing, yet still returns value1.
        if (action != null) {
            switch (action) {
                case "dbLog-0":
                    dbLog(context, key);
                    break;
                case "dbLog-1":
                    // In dbLog-1, value1 is the duration. It stays 0 when absent or when toLongOrNull
                    // returns null.
                    long value1Duration = 0;
                    if (value1 != null) {
                        Long parsedDuration = StringsKt.toLongOrNull(value1);
                        if (parsedDuration != null) {
                            value1Duration = parsedDuration;
                        }
                    }
                    dbLog(context, key, value1Duration);
                    break;
                case "dbLog-2":
                    // value1 and value2 fill the subkey and extra parameters.
                    dbLog(context, key, value1, value2);
                    break;
                case "dbLog-3":
                    // dbLog-3 takes value1 as subKey and value2 as path, with value3 parsed as the
                    // duration, so "250" gives 250L and "x" gives 0.
                    long value3Duration = 0;
                    if (value3 != null) {
                        Long parsedDuration = StringsKt.toLongOrNull(value3);
                        if (parsedDuration != null) {
                            value3Duration = parsedDuration;
                        }
                    }
                    dbLog(context, key, value1, value2, value3Duration);
                    break;
                case "dbLog-4":
                    // Unlike dbLog-3, this passes value3 through as unparsed text for the second
                    // extra parameter.
                    dbLog(context, key, value1, value2, value3);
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
