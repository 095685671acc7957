package com.syvinor.shake.internal;

import com.syvinor.shake.LogLevel;
import com.syvinor.shake.internal.domain.models.LogEvent;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Records log messages.
 * <p>
 * This class captures logs and stores them using a ShakeDao.
 */
public class LogRecorder {

    private final FeatureFlagProvider preferences;
    private final ShakeDao logStore;
    private final LogListener timeProvider;
    private final ExecutorService executor;

    public LogRecorder(ShakeDao logStore, LogListener timeProvider, FeatureFlagProvider preferences,
                       ExecutorService executor) {
        this.logStore = logStore;
        this.timeProvider = timeProvider;
        this.executor = executor;
        this.preferences = preferences;
    }

    public List<LogEvent> getLogs() {
        return logStore.getLogEvents();
    }

    /**
     * Add a log to the store.
     *
     * @param level   The level of the log.
     * @param message The message to be logged.
     */
    public void addLog(final LogLevel level, final String message) {
        // do not record any logs if log flag is off
        if (!preferences.isLogsEnabled()) return;

        // return because we don't support null param values
        if (level == null || message == null) return;

        // truncate message if needed
        String truncatedMessage = TextUtils.truncate(message, 512 * 10);

        // The message has already been cut to the 512 * 10 = 5120 limit on the caller's thread.
        // Building and storing the event happen later on the executor, so getLogs may not yet
        // include a log that was just added.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // prepare log
                LogEvent log = new LogEvent();
                log.setLevel(formatLevel(level));
                log.setMessage(truncatedMessage);
                // The timestamp is taken when the task runs, not when addLog was called.
                log.setTimestamp(currentTimestamp());

                // store it
                logStore.insertLogEvent(log);
            }
        });
    }

    /**
     * The stored level is the enum's toString() in upper case.
     */
    private String formatLevel(LogLevel level) {
        return level.toString().toUpperCase();
    }

    private String currentTimestamp() {
        return timeProvider.getTimestamp();
    }
}
