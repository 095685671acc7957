/*
 * Same parameters as Thread.UncaughtExceptionHandler's method: a thread and its uncaught
 * throwable.
 */
package com.syvinor.shake.internal;

public interface UncaughtExceptionListener {
    void uncaughtException(Thread thread, Throwable ex);
}
