/*
 * Immutable pair of the platform name and version name; AppServices builds one and passes the same
 * instance to both report builders.
 */
package com.syvinor.shake;

import androidx.annotation.Keep;

/**
 * The platform the SDK runs on and the SDK's version, as stamped on every report.
 */
@Keep
public class ShakeInfo {
    private final String platform;
    private final String versionName;

    public ShakeInfo(String platform, String versionName) {
        this.platform = platform;
        this.versionName = versionName;
    }

    public String getPlatform() {
        return platform;
    }

    public String getVersionName() {
        return versionName;
    }
}
