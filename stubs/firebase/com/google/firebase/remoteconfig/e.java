// Stand-in for FirebaseRemoteConfigInfo (not served here): the settings and the last fetch status.
package com.google.firebase.remoteconfig;

public final class e {
    /** The last fetch's status: 0 none yet, -1 success, 1 failure, 2 throttled. */
    public int a;
    private f settings = new f.a_2().b();

    public f a() {
        return settings;
    }

    public void a(f settings) {
        this.settings = settings;
    }
}
