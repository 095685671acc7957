/*
 * Turns a list of activity-history events into one text block and hands it, with a target file, to
 * a LogWriter. Callers pass WriteParams through execute or straight to writeLog, and formatEvents
 * builds the text. Any failure from formatting or writing is caught and only logged to Logcat, so
 * callers never see it.
 */
package com.syvinor.shake.internal;

import android.util.Log;

import com.syvinor.shake.internal.domain.models.ActivityHistoryEvent;
import com.syvinor.shake.internal.helpers.LogWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityHistoryLogger extends UseCase {

    private final LogWriter logWriter;

    public ActivityHistoryLogger(LogWriter logWriter) {
        this.logWriter = logWriter;
    }

    /**
     * The cast happens outside writeLog's try, so a non-WriteParams argument throws
     * ClassCastException here; a null argument passes through.
     */
    @Override
    public Object execute(Object o) {
        writeLog((WriteParams) o);
        return Unit.INSTANCE;
    }

    public void writeLog(WriteParams params) {
        try {
            // Null params give an empty path and an empty list; the empty list makes formatEvents
            // throw, and the catch below turns that into a debug log, so nothing is written.
            String filePath = params != null ? params.getFilePath() : "";
            List<ActivityHistoryEvent> eventList = params != null ? params.getData() : new ArrayList<>();

            String data = formatEvents(eventList);
            File file = new File(filePath);
            // Reached only after formatting succeeded, so the writer never gets a partial text.
            logWriter.write(data, file);
        } catch (Exception e) {
            Log.d("Shake", "Failed to write activity history log", e);
        }
    }

    /**
     * Throws on an empty list. A blank line separates consecutive events of different types, e.g.
     * types A, A, B give "a1\na2\n\nb1\n".
     */
    private String formatEvents(List<? extends ActivityHistoryEvent> events) {
        Iterator<? extends ActivityHistoryEvent> iterator = events.iterator();
        if (!iterator.hasNext()) {
            throw new UnsupportedOperationException("Empty collection can't be reduced.");
        }
        ActivityHistoryEvent prevEvent = iterator.next();

        // Each later event is compared with the one before it; the first one starts the text.
        String text = prevEvent.format() + "\n";
        while (iterator.hasNext()) {
            ActivityHistoryEvent event = iterator.next();
            if (prevEvent.getActivityHistoryEventType() != event.getActivityHistoryEventType()) {
                text += "\n";
            }

            text += event.format() + "\n";
            prevEvent = event;
        }

        return text;
    }

    /**
     * Immutable pair of target path and events; equals, hashCode and toString cover both fields.
     */
    public static final class WriteParams {

        private final String filePath;
        private final List<ActivityHistoryEvent> data;

        public WriteParams(String filePath, List<? extends ActivityHistoryEvent> data) {
            this.filePath = filePath;
            // Keeps the caller's list reference as is, so later changes to that list show up in
            // getData and in the written text.
            this.data = (List<ActivityHistoryEvent>) data;
        }

        public final List<ActivityHistoryEvent> getData() {
            return data;
        }

        public final String getFilePath() {
            return filePath;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }

            if (!(other instanceof WriteParams)) {
                return false;
            }

            WriteParams that = (WriteParams) other;
            // Intrinsics.areEqual handles null on either side, so two params with null paths
            // compare equal.
            if (!Intrinsics.areEqual(filePath, that.filePath)) return false;
            if (!Intrinsics.areEqual(data, that.data)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = filePath.hashCode();
            result = 31 * result + data.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "Params(filePath=" + filePath + ", data=" + data + ")";
        }
    }
}
