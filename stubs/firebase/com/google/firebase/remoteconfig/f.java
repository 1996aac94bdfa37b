// Stand-in for FirebaseRemoteConfigSettings (not served here).
package com.google.firebase.remoteconfig;

public final class f {
    private final boolean developerMode;

    f(boolean developerMode) {
        this.developerMode = developerMode;
    }

    /** Whether developer mode is on (then every fetch goes to the source). */
    public boolean a() {
        return developerMode;
    }

    public static final class a_2 {
        private boolean developerMode;

        /** Keeps developer mode off, the release setting. */
        public a_2 a() {
            developerMode = false;
            return this;
        }

        public f b() {
            return new f(developerMode);
        }
    }
}
