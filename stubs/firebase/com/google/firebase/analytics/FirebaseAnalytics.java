// Stand-in for FirebaseAnalytics (not served here): logs each event it gets.
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** Logs an event. */
    public void a(String event) {
        Log.i("FirebaseAnalytics", "event " + event);
    }
}
