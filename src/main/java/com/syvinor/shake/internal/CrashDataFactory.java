/*
 * create builds one CrashThread for each live thread, marks only the current one, and wraps the
 * list in CrashData.
 */
package com.syvinor.shake.internal;

import android.util.Log;

import com.syvinor.shake.internal.domain.models.crash.CrashData;
import com.syvinor.shake.internal.domain.models.crash.CrashThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Takes the state of every thread for a crash: the current thread, which threw, with the
 * throwable's stack trace, then the others with their own.
 */
public class CrashDataFactory {

    public CrashData create(Throwable throwable) {
        Thread current = Thread.currentThread();
        List<CrashThread> threads = new ArrayList<>();
        // The current thread's text comes from the throwable, with its causes, not from the
        // thread's own stack.
        threads.add(new CrashThread(current.getName(), true, Log.getStackTraceString(throwable)));
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            // getAllStackTraces includes the calling thread, so it is skipped here to keep it
            // listed once and first.
            if (entry.getKey() != current) {
                StringBuilder trace = new StringBuilder();
                for (StackTraceElement element : entry.getValue()) {
                    // Each frame becomes a tab, "at ", the frame and a newline, the layout of a
                    // printed Java stack trace.
                    trace.append("\tat ").append(element).append('\n');
                }
                threads.add(new CrashThread(entry.getKey().getName(), false, trace.toString()));
            }
        }
        return new CrashData(threads);
    }
}
