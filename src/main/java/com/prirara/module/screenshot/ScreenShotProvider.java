/*
 * Collects what the host app must supply to this module: capture and other intents, message text
 * by code, permission checks and requests, feature switches, event logging and the Wi-Fi-enabled
 * notification.
 */
package com.prirara.module.screenshot;

import android.content.Context;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.List;

public interface ScreenShotProvider {
	Intent createCaptureIntent();

	Intent createIntentFor(int intentType);

	String getMessage(int msgCode);

	List<String> getOwnActivityNames();

	void requestPermission(Context context, String permission);

	void runWithProjection(Function0<Unit> action);

	boolean hasPermission(Context context, String permission);

	boolean isSmallToolsEnabled();

	boolean isFloatViewEnabled();

	void logEvent(int eventType);

	void onWifiEnabled();
}
