package com.prirara.module.screenshot.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.prirara.module.screenshot.NetWorkReceiver;
import com.prirara.module.screenshot.manager.ScreenShotManager;

/**
 * The module's service, started by ScreenShotConfig.init. While it runs it keeps NetWorkReceiver
 * registered (Wi-Fi coming up lets the provider send its pending reports); when it ends, the
 * screen-capture grant is released.
 */
public final class ServiceManager extends Service {
	private final NetWorkReceiver netWorkReceiver = new NetWorkReceiver();

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(netWorkReceiver, new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED"));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(netWorkReceiver);
		ScreenShotManager.Companion.getInstance().release();
	}
}
