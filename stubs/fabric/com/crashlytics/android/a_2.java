// Stand-in for the Crashlytics kit (crash reporting, a service not rebuilt here).
package com.crashlytics.android;

public class a_2 {
}
