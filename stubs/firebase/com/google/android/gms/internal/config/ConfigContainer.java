// Stand-in for the Remote Config container (not served here): fetched values, by namespace.
package com.google.android.gms.internal.config;

import java.util.List;
import java.util.Map;

public final class ConfigContainer {
    private final Map<String, Map<String, byte[]>> values;
    /** When the values were fetched (ms). */
    public final long fetchTimeMillis;

    /** The stand-in keeps no experiment payloads. */
    public ConfigContainer(Map<String, Map<String, byte[]>> values, long fetchTimeMillis, List<byte[]> payloads) {
        this.values = values;
        this.fetchTimeMillis = fetchTimeMillis;
    }

    /** Whether it holds any value. */
    public boolean hasValues() {
        return !values.isEmpty();
    }

    /** The value of key in namespace, or null. */
    public byte[] getValue(String key, String namespace) {
        Map<String, byte[]> inNamespace = values.get(namespace);
        return inNamespace == null ? null : inNamespace.get(key);
    }
}
