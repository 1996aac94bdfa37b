// Stand-in for the Remote Config container (not served here): fetched values, by namespace.
package com.google.android.gms.internal.config;

import java.util.List;
import java.util.Map;

public final class m {
    private final Map<String, Map<String, byte[]>> values;
    /** When the values were fetched (ms). */
    public final long b;

    /** The stand-in keeps no experiment payloads. */
    public m(Map<String, Map<String, byte[]>> values, long timestamp, List<byte[]> payloads) {
        this.values = values;
        this.b = timestamp;
    }

    /** Whether it holds any value. */
    public boolean a() {
        return !values.isEmpty();
    }

    /** The value of key in namespace, or null. */
    public byte[] a(String key, String namespace) {
        Map<String, byte[]> inNamespace = values.get(namespace);
        return inNamespace == null ? null : inNamespace.get(key);
    }
}
