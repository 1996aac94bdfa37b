// Stand-in for FirebaseRemoteConfig (not served here). Its server is a local properties file
// (key=value lines) named by the system property "remoteconfig.file"; each fetch reads it.
package com.google.firebase.e;

import com.google.android.gms.b.h;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.config.ar;
import com.google.android.gms.internal.config.m;
import com.google.firebase.remoteconfig.f;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class a_2 {
    /** The system property naming the file that the fetch reads. */
    public static final String SOURCE_PROPERTY = "remoteconfig.file";
    static final String NAMESPACE = "firebase";
    private static final int FRESH_VALUES = -6505;
    private static final int NETWORK_ERROR = 7;
    private static a_2 instance;

    /** The fetched values, not yet activated. */
    m b;
    /** The info, holding the last fetch status. */
    final com.google.firebase.remoteconfig.e c = new com.google.firebase.remoteconfig.e();
    final ReentrantReadWriteLock d = new ReentrantReadWriteLock();
    private m active;

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public void a(f settings) {
        d.writeLock().lock();
        try {
            c.a(settings);
        } finally {
            d.writeLock().unlock();
        }
    }

    /** The stand-in keeps its state in memory only: there is no saved state to load. */
    public void c() {
    }

    public com.google.firebase.remoteconfig.e d() {
        return c;
    }

    /** Fetches from the source; g stores the result and completes the task. */
    public com.google.android.gms.b.g<Void> a(long cacheExpiration) {
        h<Void> source = new h<>();
        new g(this, source).a(read(System.getProperty(SOURCE_PROPERTY)));
        return source.a();
    }

    /** Makes the fetched values the active ones; false when there is nothing newer to activate. */
    public boolean b() {
        d.writeLock().lock();
        try {
            if (b == null || active != null && active.b >= b.b) {
                return false;
            }
            active = b;
            return true;
        } finally {
            d.writeLock().unlock();
        }
    }

    /** The active value of key as a long; 0 when it is missing or not a number. */
    public long getLong(String key) {
        d.readLock().lock();
        try {
            byte[] value = active == null ? null : active.a(key, NAMESPACE);
            return value == null ? 0L : Long.parseLong(new String(value, StandardCharsets.UTF_8).trim());
        } catch (NumberFormatException e) {
            return 0L;
        } finally {
            d.readLock().unlock();
        }
    }

    /** The stand-in keeps its state in memory only: nothing to save. */
    void e() {
    }

    /** Fails the task of a fetch that brought no values. */
    void a(h source, Status status) {
        d.writeLock().lock();
        try {
            c.a = 1;
            source.a(new Exception(status == null ? "No fetch result" : "Fetch failed: " + status.g));
            e();
        } finally {
            d.writeLock().unlock();
        }
    }

    private static ar read(String path) {
        Map<String, Map<String, byte[]>> values = new HashMap<>();
        if (path == null) {
            return new ar(new Status(NETWORK_ERROR), values);
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            properties.load(in);
        } catch (IOException e) {
            return new ar(new Status(NETWORK_ERROR), values);
        }
        Map<String, byte[]> inNamespace = new HashMap<>();
        for (String key : properties.stringPropertyNames()) {
            inNamespace.put(key, properties.getProperty(key).getBytes(StandardCharsets.UTF_8));
        }
        values.put(NAMESPACE, inNamespace);
        return new ar(new Status(FRESH_VALUES), values);
    }
}
