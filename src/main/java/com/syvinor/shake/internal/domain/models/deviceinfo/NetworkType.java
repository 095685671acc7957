/*
 * Holds the lower-case name reported for Wi-Fi; DeviceInfo.getNetworkType uses it, while cellular
 * and offline are plain strings there.
 */
package com.syvinor.shake.internal.domain.models.deviceinfo;

/**
 * Network type names as reported in ShakeReport.networkType (lower case).
 */
public enum NetworkType {
    WIFI("wifi");

    private final String value;

    NetworkType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
