/*
 * upload(ShakeReport) serializes the report as the single entry of a zip, and upload(File) copies
 * recording segments into a recording folder beside it. On the next launch, hasSavedCrash and
 * hasSavedScreenRecording tell what was kept, and getCrashReport reads the report back once. All
 * paths sit under CrashReportFiles.getCrashesDirectory.
 */
package com.syvinor.shake.internal;

import android.content.Context;

import com.syvinor.shake.internal.domain.models.ShakeReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Keeps a fatal crash for the next launch in the crashes directory: its report in a zip named by
 * CrashReportFiles, and the segments of the screen recording that ran.
 */
public class CrashProvider {
    private final Context context;

    public CrashProvider(Context context) {
        this.context = context;
    }

    public void upload(ShakeReport report) {
        File file = CrashReportFiles.getCrashFile(context, "crash");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("report.object"));
            // The object stream writes through the zip stream into the open entry, and flush
            // pushes its buffered bytes in before the entry closes.
            ObjectOutputStream out = new ObjectOutputStream(zip);
            out.writeObject(report);
            out.flush();
            zip.closeEntry();
        } catch (Exception e) {
            // Any failure, including a report that cannot be serialized, is logged, and nothing is
            // thrown to the crashing thread.
            ShakeLogger.logException("Failed to save the crash", e);
        }
    }

    /**
     * @param recording the recording's segments directory; null when none runs
     */
    public void upload(File recording) {
        File[] segments = recording == null ? null : recording.listFiles();
        // No recording, or a path that is not a readable directory, gives null here, and then
        // nothing is copied.
        if (segments == null) {
            return;
        }
        File dir = getRecordingSegmentsDir();
        // mkdirs also creates the crashes directory when it is missing.
        dir.mkdirs();
        for (File segment : segments) {
            FileUtils.copyFile(segment, new File(dir, segment.getName()), false);
        }
    }

    public boolean hasSavedCrash() {
        return savedCrash() != null;
    }

    public boolean hasSavedScreenRecording() {
        String[] segments = getRecordingSegmentsDir().list();
        // A missing directory lists as null, so it counts as no recording.
        return segments != null && segments.length > 0;
    }

    /**
     * Where ScreenRecordingMerger puts the crash's video.
     */
    public File getScreenRecordingFile() {
        return new File(CrashReportFiles.getCrashesDirectory(context), "screen_recording.mp4");
    }

    public File getRecordingSegmentsDir() {
        return new File(CrashReportFiles.getCrashesDirectory(context), "recording");
    }

    /**
     * Reads the saved crash's report and removes it, so that it is handled once.
     *
     * @return the report, or null when none is saved or it cannot be read
     */
    public ShakeReport getCrashReport() {
        File file = savedCrash();
        if (file == null) {
            return null;
        }
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
            // The first entry is read whatever its name, which matches the single entry that
            // upload writes.
            zip.getNextEntry();
            return (ShakeReport) new ObjectInputStream(zip).readObject();
        } catch (Exception e) {
            ShakeLogger.logException("Failed to read the saved crash", e);
            return null;
        } finally {
            // The file is deleted even when reading fails, so an unreadable crash is not retried
            // on every launch.
            file.delete();
        }
    }

    private File savedCrash() {
        File[] files = CrashReportFiles.getCrashesDirectory(context).listFiles();
        if (files != null) {
            for (File file : files) {
                // The first matching file in listing order is used, and that order is not defined.
                if (file.getName().startsWith("Android-crash-")) {
                    return file;
                }
            }
        }
        return null;
    }
}
