/*
 * refresh runs logcat once and keeps the lines whose pid field matches this process. It turns
 * their local times into DateUtils' ISO UTC form and inserts the lines newer than lastTimestamp in
 * one batch. Those strings sort in time order, so plain string comparison decides what is new.
 * getConsoleLogs reads the store back.
 */
package com.syvinor.shake.internal;

import android.os.Process;

import com.syvinor.shake.internal.domain.models.ConsoleLogEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Copies this process's logcat lines into the store, each line once.
 */
public class ConsoleLogsManager {

    private final ShakeDao store;
    /**
     * The newest stored line's timestamp; null until the first refresh reads it from the store.
     */
    private String lastTimestamp;

    public ConsoleLogsManager(ShakeDao store) {
        this.store = store;
    }

    public List<ConsoleLogEvent> getConsoleLogs() {
        return store.getConsoleLogs();
    }

    /**
     * Reads the log buffer ("threadtime" lines: date, time, pid, tid, level, "tag: message") and
     * stores the lines of this process that are newer than the last stored one.
     */
    public void refresh() {
        if (lastTimestamp == null) {
            // The empty string sorts before every timestamp, so with an empty store every matching
            // line counts as new.
            lastTimestamp = "";
            for (ConsoleLogEvent event : store.getConsoleLogs()) {
                if (event.getTimestamp().compareTo(lastTimestamp) > 0) lastTimestamp = event.getTimestamp();
            }
        }
        // Compared as text with the third field of each line.
        String pid = String.valueOf(Process.myPid());
        // Logcat's times carry no year and are in the device's time zone.
        SimpleDateFormat logcatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        List<ConsoleLogEvent> events = new ArrayList<>();
        try {
            java.lang.Process logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "threadtime"});
            BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // The split stops at six fields, so spaces inside the message stay in the last
                // field; for example, level D and "MyTag: hello" become "D/MyTag: hello" below.
                String[] parts = line.trim().split("\\s+", 6);
                if (parts.length < 6 || !parts[2].equals(pid)) continue;
                String timestamp = DateUtils.formatTimestamp(logcatTime.parse(year + "-" + parts[0] + " " + parts[1]).getTime());
                // Lines at or before the last stored time are skipped, including lines that share
                // that exact millisecond.
                if (timestamp.compareTo(lastTimestamp) <= 0) continue;
                ConsoleLogEvent event = new ConsoleLogEvent();
                event.setTimestamp(timestamp);
                event.setMessage(parts[4] + "/" + parts[5]);
                events.add(event);
            }
            reader.close();
        } catch (IOException | ParseException e) {
            // A read or parse failure is logged and stops the reading, but the lines already
            // gathered are still stored below.
            ShakeLogger.debugWithThrowable("Failed to read console logs.", e);
        }
        if (!events.isEmpty()) {
            store.insertConsoleLogs(events);
            // The last line gathered, in logcat's order, is taken as the newest for the next
            // refresh.
            lastTimestamp = events.get(events.size() - 1).getTimestamp();
        }
    }
}
