package com.syvinor.shake.internal;

/**
 * The SDK's composition root: holds the parts that the start creates.
 */
public final class AppServices {

    private static LogFileWriter reportingClient;

    private AppServices() {
    }

    /**
     * @return the SDK's own log file, or null before the start
     */
    public static LogFileWriter getReportingClient() {
        return reportingClient;
    }
}
