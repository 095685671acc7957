/*
 * Wraps java.nio Files calls in UTF-8 for the SDK's log files: write and writeLines replace a
 * file's whole content, clear writes an empty string, and readLines treats a missing file as
 * empty.
 */
package com.syvinor.shake.internal.helpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the SDK's text log files.
 */
public class LogWriter {

    public void write(String text, File file) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * @return the file's lines in a list the caller may change; empty when the file is missing
     */
    public List<String> readLines(File file) throws IOException {
        return file.exists() ? new ArrayList<>(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) : new ArrayList<>();
    }

    public void clear(File file) throws IOException {
        write("", file);
    }

    public void writeLines(List<String> lines, File file) throws IOException {
        // Each line is followed by the platform line separator, so readLines on the same file
        // gives back the same list.
        Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
    }
}
