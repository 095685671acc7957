/*
 * Holds an attachment's display name and device path as two immutable strings and turns the path
 * into a File only when asked.
 */
package com.syvinor.shake.report;

import androidx.annotation.Keep;

import java.io.File;
import java.io.Serializable;

/**
 * A file attached to a report: the name it is shown under and its path on the device.
 */
@Keep
public class ShakeFile implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    // Kept as a path, not a File, so the report serializes the same way with Gson and Java.
    private final String path;

    public ShakeFile(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    /**
     * Builds a new File on every call and does not check that the path exists.
     */
    public File getFile() {
        return new File(path);
    }
}
