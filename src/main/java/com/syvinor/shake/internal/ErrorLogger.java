/*
 * A static wrapper that forwards message and throwable unchanged to ShakeLogger.error; the class
 * cannot be instantiated.
 */
package com.syvinor.shake.internal;

/**
 * Logs an error with its throwable through ShakeLogger.
 */
public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static void log(String msg, Throwable e) {
        ShakeLogger.error(msg, e);
    }
}
