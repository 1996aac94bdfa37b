// Stand-in for the Remote Config fetch result (not served here): what the stand-in's fetch read.
package com.google.android.gms.internal.config;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ConfigFetchResult implements Result {
    private final Status status;
    private final Map<String, Map<String, byte[]>> values;

    /** values: key to value by namespace. */
    public ConfigFetchResult(Status status, Map<String, Map<String, byte[]>> values) {
        this.status = status;
        this.values = values;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    /** When a throttled fetch may be tried again; the stand-in's source never throttles. */
    public long getThrottleEndTimeMillis() {
        return 0L;
    }

    /** Experiment payloads; the stand-in's source has none. */
    public List<byte[]> getExperimentPayloads() {
        return Collections.emptyList();
    }

    /** The keys fetched, by namespace. */
    public Map<String, Set<String>> getKeysByNamespace() {
        Map<String, Set<String>> keys = new HashMap<>();
        for (Map.Entry<String, Map<String, byte[]>> entry : values.entrySet()) {
            keys.put(entry.getKey(), entry.getValue().keySet());
        }
        return keys;
    }

    public byte[] getValue(String key, String namespace) {
        return values.get(namespace).get(key);
    }
}
