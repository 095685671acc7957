/*
 * Returns DateUtils.formatNow() afresh on each call, so every stamp carries the time of its own
 * call.
 */
package com.syvinor.shake.internal;

/**
 * Stamps the custom logs that LogRecorder stores.
 */
public class LogListener {

    public String getTimestamp() {
        return DateUtils.formatNow();
    }
}
