/*
 * Holds one process-wide map behind a class lock. put overwrites an existing key, and getMetadata
 * returns a fresh copy, so callers may read or change it without touching the stored map.
 */
package com.syvinor.shake.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * The host app's metadata, as key and value, that every report carries.
 */
public final class MetadataProvider {
    private static final Map<String, String> metadata = new HashMap<>();

    private MetadataProvider() {
    }

    public static synchronized void put(String key, String value) {
        metadata.put(key, value);
    }

    public static synchronized Map<String, String> getMetadata() {
        return new HashMap<>(metadata);
    }
}
