package com.prirara.module.screenshot;

import android.content.Context;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.List;

/**
 * Hooks the host supplies through ScreenShotConfig.init. getMessage codes select user-facing text;
 * 22 is used when no capture activity exists.
 */
public interface ScreenShotProvider {
	Intent createCaptureIntent();

	Intent createIntentFor(int intentType);

	String getMessage(int msgCode);

	List<String> getPermissions();

	void requestPermission(Context context, String permission);

	void addCallback(Function0<Unit> action);

	boolean hasPermission(Context context, String permission);

	boolean isEnabled();

	boolean isCapturing();

	void setRotation(int rotation);

	void reset();
}
