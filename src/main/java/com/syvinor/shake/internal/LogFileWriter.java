package com.syvinor.shake.internal;

import com.syvinor.shake.LogLevel;
import com.syvinor.shake.internal.helpers.LogWriter;

import java.io.File;
import java.util.List;

public class LogFileWriter {
    private final File file;
    private final LogWriter logWriter;

    public LogFileWriter(File file, LogWriter logWriter) {
        this.file = file;
        this.logWriter = logWriter;
    }

    /**
     * Appends "<time> <letter>:<msg>" and rewrites the file, one call at a time, so that lines
     * logged at once on two threads are both kept. Any exception silently drops the message.
     */
    public synchronized void writeLog(LogLevel level, String msg) {
        try {
            String logMessage = DateUtils.formatNow() + " " + level.getLogLetter() + ":" + msg;

            List<String> lines = logWriter.readLines(file);
            lines.add(logMessage);

            // 524288 bytes is 512 KiB. Sizes count getBytes() in the default charset and leave out
            // line separators.
            long maxFileSize = 524288L;
            long fileSize = 0;

            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i);
                fileSize = fileSize + line.getBytes().length;
            }

            // Drop the oldest lines until the log fits
            while (fileSize >= maxFileSize) {
                // The sum drops to 0 only once every line is removed. A single message of 512 KiB
                // or more therefore leaves the file empty.
                fileSize = fileSize - lines.get(0).getBytes().length;
                lines.remove(0);
            }

            logWriter.clear(file);
            logWriter.writeLines(lines, file);

        } catch (Exception ignored) {
        }
    }
}
