/*
 * Gives each report origin its wire string and sorts a raw string back into feedback or crash.
 */
package com.syvinor.shake.report;

import androidx.annotation.Keep;

/**
 * How a report came about. The value is what ShakeReport.reportType holds and the server gets:
 * manual and automatic reports are feedback, fatal and non-fatal ones are crashes.
 */
@Keep
public enum ReportType {
    MANUAL("manual"),
    AUTOMATIC("automatic"),
    FATAL("fatal"),
    NON_FATAL("non_fatal");

    private final String value;

    ReportType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The constant's value is the receiver of equals, so a null or unknown string gives false
     * instead of throwing, and so does isCrashReport.
     */
    public static boolean isFeedbackReport(String value) {
        return MANUAL.value.equals(value) || AUTOMATIC.value.equals(value);
    }

    public static boolean isCrashReport(String value) {
        return FATAL.value.equals(value) || NON_FATAL.value.equals(value);
    }
}
