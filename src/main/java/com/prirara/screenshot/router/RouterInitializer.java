/*
 * Registers the ad, shared-preference and host router providers on the shared Router instance
 * under fixed names.
 */
package com.prirara.screenshot.router;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import com.prirara.module.router2.Router;

public final class RouterInitializer {
    public static final RouterInitializer INSTANCE = new RouterInitializer();

    private RouterInitializer() {
    }

    /**
     * Must run before any router lookup of these names; only the ads provider keeps the given
     * context.
     */
    public static void registerProviders(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Router.Companion.getInstance().registerProvider("magic-ads", new AdRouterProvider(context));
        Router.Companion.getInstance().registerProvider("magic-shared", new SharedRouterProvider());
        Router.Companion.getInstance().registerProvider("magic-host", new HostRouterProvider());
    }
}
