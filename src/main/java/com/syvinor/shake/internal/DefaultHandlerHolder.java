/*
 * Both setters must run before the holder is installed as the handler, and the earlier handler may
 * be null.
 */
package com.syvinor.shake.internal;

/**
 * The default uncaught exception handler while Shake runs: the reporter saves the crash, then the
 * handler that was there before gets it.
 */
public class DefaultHandlerHolder implements Thread.UncaughtExceptionHandler {
    private UncaughtExceptionListener reporter;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public void setReporter(UncaughtExceptionListener reporter) {
        this.reporter = reporter;
    }

    public void setDefaultHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            reporter.uncaughtException(thread, ex);
        } finally {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        }
    }
}
