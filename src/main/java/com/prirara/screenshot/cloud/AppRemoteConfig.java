/*
 * Wraps Firebase Remote Config in a lazily created, thread-safe singleton that fetches new values
 * with throttling. The constructor takes the Firebase instance and turns developer mode off. As a
 * result, fetchConfig uses a 30-minute interval, skips the request while one is in flight or the
 * last successful fetch is too recent, and on success activates the fetched values and records the
 * time. The companion getInstance is how callers reach the single object; the small nested
 * listener classes are shared no-op callbacks.
 */
package com.prirara.screenshot.cloud;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public final class AppRemoteConfig {
    /**
     * Holder for getInstance; created once in the static initializer.
     */
    public static final Companion companion;
    /**
     * Kotlin Lazy in SYNCHRONIZED mode: the first getValue runs InstanceFactory under a lock, and
     * every later call returns the same object.
     */
    private static final Lazy instance;
    /**
     * True from the moment a fetch is started until its completion callback runs. It blocks
     * overlapping fetches.
     */
    private boolean fetching;
    /**
     * Epoch milliseconds of the last successful fetch. It starts at 0, so the first fetchConfig
     * always passes the interval check.
     */
    private long lastFetchTime;
    public FirebaseRemoteConfig remoteConfig;

    private AppRemoteConfig() {
        this.remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
        this.remoteConfig.setConfigSettings(settings);
    }

    /**
     * The byte argument is ignored; this only exposes the private constructor to InstanceFactory.
     */
    public AppRemoteConfig(byte marker) {
        this();
    }

    /**
     * Writes lastFetchTime on the given instance directly, bypassing fetchConfig's own update.
     */
    public static final void setLastFetchTime(AppRemoteConfig target, long lastFetchTime) {
        target.lastFetchTime = lastFetchTime;
    }

    public static final Lazy getLazyInstance() {
        return instance;
    }

    static {
        companion = new Companion((byte) 0);
        instance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, InstanceFactory.INSTANCE);
    }

    public final void fetchConfig() {
        if (!this.fetching) {
            FirebaseRemoteConfig config = this.remoteConfig;
            Intrinsics.checkExpressionValueIsNotNull(config, "config");
            FirebaseRemoteConfigInfo info = config.getInfo();
            Intrinsics.checkExpressionValueIsNotNull(info, "config.info");
            FirebaseRemoteConfigSettings settings = info.getConfigSettings();
            Intrinsics.checkExpressionValueIsNotNull(settings, "config.info.configSettings");
            // Developer mode fetches every time, otherwise at most once every 30 minutes
            long interval;
            if (settings.isDeveloperModeEnabled()) {
                interval = 0L;
            } else {
                interval = 1800000L;
            }

            // Math.abs makes a clock moved backwards count as elapsed time too. Example:
            // lastFetchTime 1,000,000 and now 2,000,000 gives 1,000,000, which is below 1,800,000,
            // so nothing is fetched; at now 2,800,000 the difference equals the interval and a
            // fetch starts.
            if (!(Math.abs(System.currentTimeMillis() - this.lastFetchTime) < interval)) {
                // Set before fetch is called, so a second fetchConfig arriving before completion
                // returns at the first check.
                this.fetching = true;
                this.remoteConfig.fetch(interval).addOnSuccessListener(SuccessListener.INSTANCE).addOnFailureListener(FailureListener.INSTANCE).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public final void onComplete(Task<Void> it) {
                        Intrinsics.checkParameterIsNotNull(it, "it");
                        // Only a successful fetch activates values and advances lastFetchTime.
                        // After a failure the next fetchConfig call may retry at once.
                        if (it.isSuccessful()) {
                            remoteConfig.activateFetched();
                            lastFetchTime = System.currentTimeMillis();
                        }

                        // Cleared for every completed task, successful or not, so a failed fetch
                        // cannot leave fetching stuck at true.
                        fetching = false;
                    }
                }).addOnCanceledListener(CanceledListener.INSTANCE);
            }
        }

    }

    static final class FailureListener implements OnFailureListener {
        public static final AppRemoteConfig.FailureListener INSTANCE = new AppRemoteConfig.FailureListener();

        @Override
        public final void onFailure(Exception it) {
            // Only checks the argument for null; failures are otherwise handled by the completion
            // listener above.
            Intrinsics.checkParameterIsNotNull(it, "it");
        }
    }

    static final class CanceledListener implements OnCanceledListener {
        public static final AppRemoteConfig.CanceledListener INSTANCE = new AppRemoteConfig.CanceledListener();

        @Override
        public final void onCanceled() {
        }
    }

    static final class SuccessListener implements OnSuccessListener<Void> {
        public static final AppRemoteConfig.SuccessListener INSTANCE = new AppRemoteConfig.SuccessListener();

        @Override
        public final void onSuccess(Void result) {
        }
    }

    static final class InstanceFactory extends Lambda implements Function0 {
        public static final AppRemoteConfig.InstanceFactory INSTANCE = new AppRemoteConfig.InstanceFactory();

        @Override
        public final Object invoke() {
            // Runs once, inside the synchronized Lazy, to build the single AppRemoteConfig.
            return new AppRemoteConfig((byte) 0);
        }

        InstanceFactory() {
            super(0);
        }
    }

    public static final class Companion {
        /**
         * Kotlin property reference describing the instance property; getInstance below does not
         * read it.
         */
        static final KProperty[] delegatedProperties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "instance", "getInstance()Lcom/prirara/screenshot/cloud/AppRemoteConfig;"))};

        public Companion(byte marker) {
            this();
        }

        // Lazily created, synchronized singleton
        public static AppRemoteConfig getInstance() {
            // The cast is needed because this Lazy is untyped.
            return (AppRemoteConfig) AppRemoteConfig.getLazyInstance().getValue();
        }

        private Companion() {
        }
    }
}
