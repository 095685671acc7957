/*
 * Holds one thread's name, whether it crashed and its stack trace text, all fixed at construction.
 * It is Serializable with a fixed serialVersionUID, so it can be written out and read back with a
 * crash.
 */
package com.syvinor.shake.internal.domain.models.crash;

import java.io.Serializable;

/**
 * One thread at the time of a crash: its name, whether it is the one that threw, and its stack
 * trace as text.
 */
public class CrashThread implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final boolean crashed;
    private final String stackTrace;

    public CrashThread(String name, boolean crashed, String stackTrace) {
        this.name = name;
        this.crashed = crashed;
        this.stackTrace = stackTrace;
    }
}
