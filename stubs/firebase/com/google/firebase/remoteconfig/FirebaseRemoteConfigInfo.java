// Stand-in for FirebaseRemoteConfigInfo (not served here): the settings and the last fetch status.
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigInfo {
    /** The last fetch's status: one of FirebaseRemoteConfig's LAST_FETCH_STATUS_* values. */
    int lastFetchStatus;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return settings;
    }

    public int getLastFetchStatus() {
        return lastFetchStatus;
    }

    void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }
}
