/*
 * Copies a list of ShakeFile entries into a fresh directory under the attachments directory and
 * returns new entries that point at the copies.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.report.ShakeFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies the host app's files for a report into the SDK's attachments directory, so that they
 * are still there when the report is uploaded or retried. Missing files are left out.
 */
public class LocalFilesProvider {
    private final AppDirectories directories;

    public LocalFilesProvider(AppDirectories directories) {
        this.directories = directories;
    }

    public List<ShakeFile> toLocalFiles(List<ShakeFile> files) {
        List<ShakeFile> localFiles = new ArrayList<>();
        // The directory is named after the current time in milliseconds, so each call normally
        // gets its own; it is made even when the list is empty.
        File dir = new File(directories.getAttachmentsDir(), "files" + FileUtils.getCurrentTimeMillis());
        dir.mkdirs();
        for (ShakeFile file : files) {
            // The copy keeps the source's file name, so two inputs with the same name map to the
            // same target file.
            File copy = new File(dir, file.getFile().getName());
            if (file.getFile().isFile() && FileUtils.copyFile(file.getFile(), copy, false)) {
                // The display name is kept while the path now points at the copy; an entry that is
                // not a regular file, or whose copy fails, is absent from the result.
                localFiles.add(new ShakeFile(file.getName(), copy.getAbsolutePath()));
            }
        }
        return localFiles;
    }
}
