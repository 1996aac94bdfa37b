/*
 * Answers ad-related queries arriving through the router under the "getAdValue" action. AdAction
 * is an inner class so that each getter can use the provider's context. Device values come from
 * DeviceInfo and DeviceIdManager, and the remaining answers are constants.
 */
package com.prirara.screenshot.router;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import com.prirara.module.router2.RouterProvider;
import com.prirara.module.router2.action.RouterAdAction;
import com.prirara.screenshot.device.DeviceIdManager;
import com.prirara.screenshot.device.DeviceInfo;

public final class AdRouterProvider extends RouterProvider {


    /**
     * Held for the provider's lifetime and passed into every DeviceInfo and DeviceIdManager call
     * made by AdAction.
     */
    private final Context context;

    @Override
    public final void registerActions() {
        registerAction("getAdValue", new AdAction());
    }

    public AdRouterProvider(Context context) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }

    private final class AdAction extends RouterAdAction {

        @Override
        public final String getCid() {
            return String.valueOf(DeviceInfo.getCid(context));
        }

        @Override
        public final String getSubCid() {
            return DeviceInfo.getSubCid(context).toString();
        }

        @Override
        public final boolean isVip() {
            return true;
        }

        @Override
        public final String getUniqueId() {
            // Callers never get the raw device id, only the hex of its HashHelper digest, or null
            // if hashing yields null.
            return DeviceInfo.toHexDigest(DeviceIdManager.getDeviceId(context));
        }

        @Override
        public final String getGaid() {
            // Can be "" on a first call from the main thread while the advertising id is still
            // being fetched in the background.
            return DeviceInfo.getGaid(context);
        }

        @Override
        public final String getActiveCid() {
            // The same constant DeviceInfo.getCid falls back to, but returned whatever cid is
            // stored.
            return "104488";
        }

        @Override
        public final String getConsentStatus() {
            return "";
        }

        @Override
        public final String getMagicAppId() {
            return null;
        }

        @Override
        public final String getMagicAppKey() {
            return null;
        }

        @Override
        public final int getMid(String str) {
            return 0;
        }

        @Override
        public final int getSpareMid() {
            return 0;
        }

        @Override
        public final int getAdConfigXml() {
            return 0;
        }

        public AdAction() {
        }
    }
}
