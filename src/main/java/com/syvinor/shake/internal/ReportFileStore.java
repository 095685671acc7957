/*
 * Saves and loads one serialized ShakeReport per directory; both methods log failures instead of
 * throwing.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.ShakeReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps a report as "report.object" (Java serialization) in a directory.
 */
public class ReportFileStore {

    /**
     * @return the written file, also when writing failed
     */
    public File writeReport(ShakeReport report, File dir) {
        // The fixed name means each write replaces the previous report in that directory.
        File file = new File(dir, "report.object");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(report);
        } catch (Exception e) {
            // After a failure the returned file may be missing, empty or partly written.
            ShakeLogger.error("Failed writing report", e);
        }
        return file;
    }

    /**
     * @return the report, or null when the file is missing or unreadable
     */
    public ShakeReport readReport(File file) {
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // A stored object of another class fails the cast, which the catch below turns into
            // null.
            return (ShakeReport) in.readObject();
        } catch (Exception e) {
            ShakeLogger.error("Failed reading report", e);
            return null;
        }
    }
}
