/*
 * Turns a list of activity history items into plain text and hands it to the LogWriter for the
 * file named in the params. The UseCase entry point execute casts its input and delegates to
 * export, which formats and writes. Any failure while formatting or writing is logged at debug
 * level and swallowed, so callers never see an exception from export.
 */
package com.syvinor.shake.internal;

import android.content.Context;
import android.util.Log;

import com.syvinor.shake.internal.helpers.LogWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ActivityHistoryDetailLogger extends UseCase {
    private final Context context;
    private final LogWriter logWriter;

    public ActivityHistoryDetailLogger(Context context, LogWriter logWriter) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(logWriter, "logWriter");

        this.context = context;
        this.logWriter = logWriter;
    }

    @Override
    public Object execute(Object input) {
        // The cast happens before export's try block, so an input of another type throws here
        // rather than being logged.
        export((ActivityHistoryParams) input);
        return kotlin.Unit.INSTANCE;
    }

    public void export(ActivityHistoryParams input) {
        try {
            // A null input becomes an empty path and an empty list, so the write still runs with
            // empty text.
            String filePath = input == null ? "" : input.getFilePath();
            String formatItems = formatItems(input == null ? new ArrayList<>() : input.getData());
            File file = new File(filePath);
            logWriter.write(formatItems, file);
        } catch (Exception e) {
            Log.d("Shake", "Failed to write activity history detail log", e);
        }
    }

    /**
     * Builds one block per item as "label \nvalue\n\n"; for example, label "Screen" and value
     * "Main" give "Screen \nMain\n\n". An empty list yields "".
     */
    private final String formatItems(List<ActivityHistoryItem> data) {
        String formatted = "";
        for (ActivityHistoryItem item : data) {
            // The label is looked up as a localized string with "en" passed to the lookup, so the
            // text does not follow the device language.
            String label = ShakeExtensionsKt.getLocalizedString(context, item.getLabel(), "en");
            formatted = formatted + label + " \n" + item.getValue() + "\n\n";
        }
        return formatted;
    }

    public static final class ActivityHistoryParams {
        private final List<ActivityHistoryItem> data;
        private final String filePath;

        public ActivityHistoryParams(String filePath, List<ActivityHistoryItem> data) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(filePath, "filePath");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(data, "data");

            this.filePath = filePath;
            this.data = data;
        }

        public final List<ActivityHistoryItem> getData() {
            return data;
        }

        public final String getFilePath() {
            return filePath;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ActivityHistoryParams)) return false;

            ActivityHistoryParams other = (ActivityHistoryParams) o;
            if (!kotlin.jvm.internal.Intrinsics.areEqual(filePath, other.filePath)) return false;
            if (!kotlin.jvm.internal.Intrinsics.areEqual(data, other.data)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Combines both fields as filePath hash times 31 plus the data hash, matching equals,
            // which compares the same two fields.
            return filePath.hashCode() * 31 + data.hashCode();
        }

        @Override
        public String toString() {
            return "Params(filePath=" + filePath + ", data=" + data + ")";
        }
    }
}
