// Stand-in for FirebaseAnalytics (not served here): logs each event it gets.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** Logs an event; the stand-in leaves its params out of the log. */
    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "event " + name);
    }
}
