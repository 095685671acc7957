package com.syvinor.shake.internal;

import android.content.Context;

import java.io.File;

public class CrashReportFiles {

    /**
     * Returns crashes directory.
     */
    public static File getCrashesDirectory(Context context) {
        // The result of mkdir is ignored. It is false when the directory already exists, and the
        // File is returned either way.
        File crashDir = new File(context.getFilesDir(), "crashes");
        crashDir.mkdir();
        return crashDir;
    }

    /**
     * Returns crash file inside the crashes directory.
     */
    public static File getCrashFile(Context context, String name) {
        return new File(getCrashesDirectory(context), buildZipFileName(name));
    }

    /**
     * Creates crash zip file name that contains additional information such as
     * platform, sdk version etc.
     */
    private static String buildZipFileName(String name) {
        // For name "crash" this gives Android-crash-<first six chars of the identifier>-<formatted
        // time>-SDK-15.2.0.zip. substring throws if the identifier is shorter than six chars.
        StringBuilder fileName = new StringBuilder();

        fileName.append("Android")
                .append("-")
                .append(name)
                .append("-")
                .append(AppContextProvider.getIdentifier().substring(0, 6))
                .append("-")
                .append(DateUtils.formatNow())
                .append("-")
                .append("SDK-")
                .append("15.2.0")
                .append(".")
                .append("zip");

        return fileName.toString();
    }
}
