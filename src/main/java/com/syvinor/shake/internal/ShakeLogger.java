package com.syvinor.shake.internal;

import android.util.Log;

import com.syvinor.shake.LogLevel;
import com.syvinor.shake.Shake;

import kotlin.text.StringsKt;

public final class ShakeLogger {

    public static final ShakeLogger INSTANCE = new ShakeLogger();

    private ShakeLogger() {
        // This constructor is needed to make this a singleton.
    }

    /**
     * Logs message to Logcat at DEBUG log level.
     *
     * @param msg Log message
     */
    public static final void debug(String msg) {
        // The reporting client is optional; when it is null, messages reach only Logcat.
        LogFileWriter reportingClient = AppServices.getLogFileWriter();
        if (reportingClient != null) {
            reportingClient.writeLog(LogLevel.DEBUG, msg);
        }
        // isDebugEnabled() always returns false, so debug messages never reach Logcat, only the
        // reporting client.
        if (isDebugEnabled()) {
            Log.d(Shake.class.getSimpleName(), msg);
        }
    }

    /**
     * Logs message to Logcat at INFO log level.
     *
     * @param msg Log message
     */
    public static final void info(String msg) {
        LogFileWriter reportingClient = AppServices.getLogFileWriter();
        if (reportingClient != null) {
            reportingClient.writeLog(LogLevel.INFO, msg);
        }
        Log.i(Shake.class.getSimpleName(), msg);
    }

    /**
     * Logs message to Logcat at WARN log level.
     *
     * @param msg Log message
     */
    public static final void warn(String msg) {
        LogFileWriter reportingClient = AppServices.getLogFileWriter();
        if (reportingClient != null) {
            reportingClient.writeLog(LogLevel.WARN, msg);
        }
        Log.w(Shake.class.getSimpleName(), msg);
    }

    /**
     * Logs message and throwable to Logcat at ERROR log level.
     *
     * @param msg Log message
     * @param e   Throwable
     */
    public static final void error(String msg, Throwable e) {
        LogFileWriter reportingClient = AppServices.getLogFileWriter();

        if (reportingClient != null) {
            String throwableString = Log.getStackTraceString(e);

            // trimIndent drops the blank first and last lines and strips the leading whitespace
            // common to all lines. For a null throwable, getStackTraceString yields an empty
            // string, leaving a whitespace-only line.
            String fullText =
                "\n" +
                "     " + msg + "\n" +
                "     " + throwableString + "\n" +
                "     ";


            reportingClient.writeLog(LogLevel.ERROR, StringsKt.trimIndent(fullText));
        }
        // Logcat receives the throwable separately; only the reporting client gets the combined
        // text.
        Log.e(Shake.class.getSimpleName(), msg, e);
    }


    /**
     * Writes message and throwable to the reporting client at ERROR log level, without Logcat output.
     *
     * @param msg Log message
     * @param e   Throwable
     */
    public static final void logException(String msg, Throwable e) {
        // Same text as error(), but only the reporting client receives it.
        LogFileWriter reportingClient = AppServices.getLogFileWriter();

        if (reportingClient != null) {
            String throwableString = Log.getStackTraceString(e);

            String fullText =
                "\n" +
                "     " + msg + "\n" +
                "     " + throwableString + "\n" +
                "     ";


            reportingClient.writeLog(LogLevel.ERROR, StringsKt.trimIndent(fullText));
        }
    }


    /**
     * Logs message and throwable to Logcat at DEBUG log level.
     *
     * @param msg Log message
     * @param e   Throwable
     */
    public static final void debugWithThrowable(String msg, Throwable e) {
        LogFileWriter reportingClient = AppServices.getLogFileWriter();

        if (reportingClient != null) {
            String throwableString = Log.getStackTraceString(e);
            String fullText =
                "\n" +
                        "     " + msg + "\n" +
                        "     " + throwableString + "\n" +
                        "     ";


            // The reporting client always gets debug output; Logcat only when isDebugEnabled().
            reportingClient.writeLog(LogLevel.DEBUG, StringsKt.trimIndent(fullText));
        }

        if (isDebugEnabled()) {
            Log.d(Shake.class.getSimpleName(), msg, e);
        }
    }

    public static final boolean isDebugEnabled() {
        return false;
    }
}
