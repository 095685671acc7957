/*
 * Turns a file into a shareable content Uri, building the FileProvider authority from the running
 * app's package name at call time.
 */
package com.syvinor.shake.internal;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Content URIs for the SDK's files, through the FileProvider that the manifest declares under the
 * app's package name plus ".fileprovider".
 */
public final class FileUriHelper {

    private FileUriHelper() {
    }

    public static Uri getUriForFile(Context context, File file) {
        // FileProvider throws IllegalArgumentException when the file lies outside the paths
        // configured for that authority.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
