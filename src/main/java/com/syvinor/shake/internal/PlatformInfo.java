/*
 * Wraps one platform string fixed at construction; nothing here checks it for null.
 */
package com.syvinor.shake.internal;

/**
 * The platform the SDK runs under, sent when the app registers.
 */
public final class PlatformInfo {
    private final String platform;

    public PlatformInfo(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }
}
