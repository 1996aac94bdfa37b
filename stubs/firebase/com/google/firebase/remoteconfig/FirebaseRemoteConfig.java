// Stand-in for FirebaseRemoteConfig (not served here). Its server is a local properties file
// (key=value lines) named by the system property "remoteconfig.file"; each fetch reads it.
package com.google.firebase.remoteconfig;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.config.ConfigContainer;
import com.google.android.gms.internal.config.ConfigFetchResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FirebaseRemoteConfig {
    /** The system property naming the file that the fetch reads. */
    public static final String SOURCE_PROPERTY = "remoteconfig.file";
    public static final int LAST_FETCH_STATUS_SUCCESS = -1;
    public static final int LAST_FETCH_STATUS_NO_FETCH_YET = 0;
    public static final int LAST_FETCH_STATUS_FAILURE = 1;
    public static final int LAST_FETCH_STATUS_THROTTLED = 2;
    static final String NAMESPACE = "firebase";
    private static final int FRESH_VALUES = -6505;
    private static final int NETWORK_ERROR = 7;
    private static FirebaseRemoteConfig instance;

    /** The fetched values, not yet activated. */
    ConfigContainer fetchedConfig;
    /** The info, holding the last fetch status. */
    final FirebaseRemoteConfigInfo info = new FirebaseRemoteConfigInfo();
    final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private ConfigContainer active;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        lock.writeLock().lock();
        try {
            info.setConfigSettings(settings);
        } finally {
            lock.writeLock().unlock();
        }
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return info;
    }

    /**
     * Fetches from the source, whatever the cache expiration; FetchResultCallback stores the
     * result and completes the task.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new FetchResultCallback(this, source).onResult(read(System.getProperty(SOURCE_PROPERTY)));
        return source.getTask();
    }

    /** Makes the fetched values the active ones; false when there is nothing newer to activate. */
    public boolean activateFetched() {
        lock.writeLock().lock();
        try {
            if (fetchedConfig == null || fetchedConfig == active) {
                return false;
            }
            active = fetchedConfig;
            return true;
        } finally {
            lock.writeLock().unlock();
        }
    }

    /** The active value of key as a long; 0 when it is missing or not a number. */
    public long getLong(String key) {
        lock.readLock().lock();
        try {
            byte[] value = active == null ? null : active.getValue(key, NAMESPACE);
            return value == null ? 0L : Long.parseLong(new String(value, StandardCharsets.UTF_8).trim());
        } catch (NumberFormatException e) {
            return 0L;
        } finally {
            lock.readLock().unlock();
        }
    }

    /** The stand-in keeps its state in memory only: nothing to save. */
    void saveState() {
    }

    /** Fails the task of a fetch that brought no values. */
    void failFetch(TaskCompletionSource<Void> source, Status status) {
        lock.writeLock().lock();
        try {
            info.lastFetchStatus = LAST_FETCH_STATUS_FAILURE;
            source.setException(new Exception(status == null ? "No fetch result" : "Fetch failed: " + status.getStatusCode()));
            saveState();
        } finally {
            lock.writeLock().unlock();
        }
    }

    private static ConfigFetchResult read(String path) {
        Map<String, Map<String, byte[]>> values = new HashMap<>();
        if (path == null) {
            return new ConfigFetchResult(new Status(NETWORK_ERROR), values);
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            properties.load(in);
        } catch (IOException e) {
            return new ConfigFetchResult(new Status(NETWORK_ERROR), values);
        }
        Map<String, byte[]> inNamespace = new HashMap<>();
        for (String key : properties.stringPropertyNames()) {
            inNamespace.put(key, properties.getProperty(key).getBytes(StandardCharsets.UTF_8));
        }
        values.put(NAMESPACE, inNamespace);
        return new ConfigFetchResult(new Status(FRESH_VALUES), values);
    }
}
