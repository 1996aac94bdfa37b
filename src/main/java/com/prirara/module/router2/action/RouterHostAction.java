/*
 * Exposes host addresses and the product version to router callers: invoke maps the "action" entry
 * to one of three abstract getters a subclass supplies and returns the answer as the result's
 * data.
 */
package com.prirara.module.router2.action;

import android.content.Context;

import com.prirara.module.router2.RouterAction;
import com.prirara.module.router2.RouterActionResult;
import com.prirara.module.router2.RouterRequest;

/**
 * host
 */
public abstract class RouterHostAction extends RouterAction {

    public abstract String getStatRegisterHost();

    public abstract String getStatReportHost();

    public abstract int getProductVersion();

    @Override
    public RouterActionResult invoke(Context context,
                                     RouterRequest
                                             request) {
        // A null or unmatched action leaves the data null; the version int is turned into text, so
        // 7 becomes "7".
        String action = request.getData().get("action");
        String result = null;

        if (action != null) {
            switch (action) {
                case "getStatRegisterHost":
                    result = getStatRegisterHost();
                    break;
                case "getProductVersion":
                    result = String.valueOf(getProductVersion());
                    break;
                case "getStatReportHost":
                    result = getStatReportHost();
                    break;
            }
        }

        return new RouterActionResult.Builder().data(result).build();
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        return false;
    }
}
