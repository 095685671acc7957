/*
 * Names four custom-log severities, each carrying the one-letter mark written for it, which
 * getLogLetter returns.
 */
package com.syvinor.shake;

import androidx.annotation.Keep;

/**
 * Level of a custom log; the letter marks it in the SDK's log file.
 */
@Keep
public enum LogLevel {
    DEBUG("D"),
    INFO("I"),
    WARN("W"),
    ERROR("E");

    private final String logLetter;

    LogLevel(String logLetter) {
        this.logLetter = logLetter;
    }

    public String getLogLetter() {
        return logLetter;
    }
}
