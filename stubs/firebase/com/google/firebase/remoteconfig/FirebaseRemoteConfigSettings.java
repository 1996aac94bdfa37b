// Stand-in for FirebaseRemoteConfigSettings (not served here).
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigSettings {
    private final boolean developerMode;

    FirebaseRemoteConfigSettings(boolean developerMode) {
        this.developerMode = developerMode;
    }

    /** Whether developer mode is on (then every fetch goes to the source). */
    public boolean isDeveloperModeEnabled() {
        return developerMode;
    }

    public static final class Builder {
        private boolean developerMode;

        /** Off is the release setting. */
        public Builder setDeveloperModeEnabled(boolean enabled) {
            developerMode = enabled;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(developerMode);
        }
    }
}
