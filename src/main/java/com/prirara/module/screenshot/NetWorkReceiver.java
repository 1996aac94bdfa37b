/*
 * Listens for Wi-Fi state broadcasts and, when the new state is enabled, notifies the configured
 * ScreenShotProvider through onWifiEnabled.
 */
package com.prirara.module.screenshot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import kotlin.jvm.internal.Intrinsics;

import com.prirara.module.screenshot.device.CameraIntents;

public final class NetWorkReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		// A null intent gives a null action, which fails the comparison, so the broadcast is
		// ignored.
		if (Intrinsics.areEqual("android.net.wifi.WIFI_STATE_CHANGED", intent != null ? intent.getAction() : null)) {
			if (CameraIntents.getIntExtraSafe(intent, "wifi_state") == WifiManager.WIFI_STATE_ENABLED) {
				ScreenShotProvider provider = ScreenShotConfig.getProvider();
				// Before ScreenShotConfig.init the provider is null, and the event is dropped.
				if (provider != null) provider.onWifiEnabled();
			}
		}
	}
}
