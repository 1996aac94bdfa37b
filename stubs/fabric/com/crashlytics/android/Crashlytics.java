// Stand-in for the Crashlytics kit (crash reporting, a service not rebuilt here).
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {
}
