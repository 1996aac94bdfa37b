/*
 * Answers ad-related lookups sent through the router by mapping the request's "action" entry to
 * one of the abstract getters a subclass supplies, and wrapping the answer as text in a
 * RouterActionResult. invoke reads the request data map, calls at most one getter, turns int and
 * boolean answers into strings, and builds the result without setting a code. Each request is
 * handled on its own, and the class keeps no state between calls.
 */
package com.prirara.module.router2.action;

import android.content.Context;

import com.prirara.module.router2.RouterAction;
import com.prirara.module.router2.RouterActionResult;
import com.prirara.module.router2.RouterRequest;

/**
 * 广告管理
 */
public abstract class RouterAdAction extends RouterAction {

    public abstract String getGaid();

    public abstract String getSubCid();

    public abstract String getUniqueId();

    public abstract int getSpareMid();

    public abstract String getConsentStatus();

    public abstract int getMid(String placement);

    public abstract int getAdConfigXml();

    public abstract boolean isVip();

    public abstract String getActiveCid();

    public abstract String getMagicAppId();

    public abstract String getMagicAppKey();

    public abstract String getCid();

    @Override
    public RouterActionResult invoke(Context context,
                                     RouterRequest
                                             request) {
        // Both entries may be absent; a null or unrecognised action skips the switch, so the
        // result carries null data.
        String action = request.getData().get("action");
        String placement = request.getData().get("key");
        String result = null;

        if (action != null) {
            switch (action) {
                case "gaid":
                    result = getGaid();
                    break;
                case "sub_cid":
                    result = getSubCid();
                    break;
                case "unique_id":
                    result = getUniqueId();
                    break;
                case "spare_mid":
                    result = String.valueOf(getSpareMid());
                    break;
                case "consent_status":
                    result = getConsentStatus();
                    break;
                case "mid":
                    // Only this case uses the "key" entry, which is passed as the placement even
                    // when it is null; an int such as 3 comes back as "3".
                    result = String.valueOf(getMid(placement));
                    break;
                case "ad_config_xml":
                    result = String.valueOf(getAdConfigXml());
                    break;
                case "vip":
                    result = String.valueOf(isVip());
                    break;
                // The action name "active_id" is answered by getActiveCid.
                case "active_id":
                    result = getActiveCid();
                    break;
                case "app_id":
                    result = getMagicAppId();
                    break;
                case "app_key":
                    result = getMagicAppKey();
                    break;
                case "cid":
                    result = getCid();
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
