/*
 * Each call returns a new random UUID as text, and the private constructor keeps the class from
 * being instantiated.
 */
package com.syvinor.shake.internal;

import java.util.UUID;

/**
 * Makes a cluster id for a crash the host app gave none for.
 */
public final class ClusterIdGenerator {

    private ClusterIdGenerator() {
    }

    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
