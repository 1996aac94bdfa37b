/*
 * Process-wide startup that runs once when the application is created. It stores the application
 * context in a static field, sets up the screenshot module, Firebase, Crashlytics and remote
 * config, then configures and starts AppsFlyer tracking with empty callbacks. Finally it registers
 * router providers, starts the statistics SDK and launches MagicScreenShotService.
 */
package com.prirara.screenshot;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;
import com.prirara.module.screenshot.ScreenShotConfig;
import com.prirara.moudle.statistics.StatisticsSDK;
import com.prirara.screenshot.cloud.AppRemoteConfig;
import com.prirara.screenshot.module.ScreenShotModuleImpl;
import com.prirara.screenshot.router.RouterInitializer;
import com.prirara.screenshot.service.MagicScreenShotService;
import io.fabric.sdk.android.Fabric;

import java.util.Map;

public class ScreenShortApplication extends Application {
  /**
   * Null until onCreate runs. Set once, and read through getAppContext.
   */
  private static Context appContext;

  @Override
  public void onCreate() {
    super.onCreate();
    // Assigned first so later initialisers and any code calling getAppContext during startup see a
    // non-null context.
    appContext = getApplicationContext();
    ScreenShotConfig.init(appContext, new ScreenShotModuleImpl());
    FirebaseApp.initializeApp(this);
    Fabric.with(this, new Crashlytics());
    AppRemoteConfig.Companion.getInstance().fetchConfig();
    // IMEI and Android ID collection are switched off before init and startTracking, so those
    // settings are in force when tracking begins.
    AppsFlyerLib.getInstance().setCollectIMEI(false);
    AppsFlyerLib.getInstance().setCollectAndroidID(false);
    // Every callback is empty, so attribution results and failures are received but ignored.
    AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
      @Override
      public void onInstallConversionDataLoaded(Map<String, String> conversionData) {

      }

      @Override
      public void onInstallConversionFailure(String s) {

      }

      @Override
      public void onAppOpenAttribution(Map<String, String> conversionData) {
      }

      @Override
      public void onAttributionFailure(String s) {
      }
    };
    AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionDataListener, getApplicationContext());
    AppsFlyerLib.getInstance().startTracking(this);
    RouterInitializer.registerProviders(appContext);
    StatisticsSDK.Companion.getInstance().init(appContext);
    Intent intent = new Intent(appContext, MagicScreenShotService.class);
    // From API 26 a background app must use startForegroundService, and the service then has to
    // call startForeground promptly or the system stops it. Older versions use plain startService.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      startForegroundService(intent);
    } else {
      startService(intent);
    }
  }

  public static Context getAppContext() {
    return appContext;
  }

}
