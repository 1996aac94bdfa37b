/*
 * Keeps the process-wide Context and ScreenShotProvider in static fields, set by init. init also
 * loads the native stitcher library and starts ServiceManager.
 */
package com.prirara.module.screenshot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import com.prirara.module.screenshot.service.ServiceManager;

@SuppressLint("StaticFieldLeak") public final class ScreenShotConfig {
	public static final ScreenShotConfig INSTANCE = new ScreenShotConfig();
	private static Context context;
	public static ScreenShotProvider provider;

	private ScreenShotConfig() {
	}

	public static void init(Context context, ScreenShotProvider provider) {
		Intrinsics.checkParameterIsNotNull(context, "context");
		Intrinsics.checkParameterIsNotNull(provider, "provider");
		ScreenShotConfig.context = context;
		// Both fields are set before startService is called, so code started by ServiceManager can
		// read them through the getters.
		ScreenShotConfig.provider = provider;
		System.loadLibrary("stitcher-lib");
		context.startService(new Intent(context, ServiceManager.class));
	}

	public static Context getContext() {
		// Returns null until init has run.
		return context;
	}

	public static ScreenShotProvider getProvider() {
		return provider;
	}
}
