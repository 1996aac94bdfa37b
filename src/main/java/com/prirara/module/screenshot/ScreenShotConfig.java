package com.prirara.module.screenshot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import b.d.b.g;

import com.prirara.module.screenshot.service.ServiceManager;

@SuppressLint("StaticFieldLeak") public final class ScreenShotConfig {
	public static final ScreenShotConfig INSTANCE = new ScreenShotConfig();
	private static Context context;
	private static ScreenShotProvider provider;

	private ScreenShotConfig() {
	}

	/**
	 * Must run before anything reads getContext or getProvider, since both stay null until then. A
	 * second call replaces both and sends ServiceManager another start request.
	 */
	public static void init(Context context, ScreenShotProvider provider) {
		g.b(context, "context");
		g.b(provider, "provider");
		ScreenShotConfig.context = context;
		ScreenShotConfig.provider = provider;
		// The native library is loaded before the service is started.
		System.loadLibrary("stitcher-lib");
		context.startService(new Intent(context, ServiceManager.class));
	}

	public static Context getContext() {
		return context;
	}

	public static ScreenShotProvider getProvider() {
		return provider;
	}
}
