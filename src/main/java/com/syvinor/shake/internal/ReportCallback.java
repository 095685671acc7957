/*
 * Two argument-free outcome methods; neither carries details of the result.
 */
package com.syvinor.shake.internal;

/**
 * Hears, on the main thread, whether ReportManager has handled a submitted report.
 */
public interface ReportCallback {
    void onSuccess();

    void onFailure();
}
