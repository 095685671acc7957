/*
 * Wraps the threads captured for one crash; the list passed in is kept as given and handed back by
 * getThreads.
 */
package com.syvinor.shake.internal.domain.models.crash;

import java.util.List;

/**
 * What is known about a crash: its threads.
 */
public class CrashData {
    private final List<CrashThread> threads;

    public CrashData(List<CrashThread> threads) {
        this.threads = threads;
    }

    public List<CrashThread> getThreads() {
        return threads;
    }
}
