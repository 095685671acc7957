/*
 * Stateless helpers for files and content URIs: loading a bitmap, looking up extensions and MIME
 * types, checking existence, choosing a free path, copying from a file or a URI, reading size and
 * display name from a content provider, and deleting recursively. Most failures are caught, logged
 * through ErrorLogger and turned into null, false or 0 instead of being thrown. INSTANCE is the
 * only instance the private constructor allows, and it is needed to call copyUriToFile, the one
 * non-static method.
 */
package com.syvinor.shake.internal;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;

public final class FileUtils {
    public static final FileUtils INSTANCE = new FileUtils();

    public static final Bitmap loadBitmap(String filePath) {
        try {
            // decodeFile gives null when the file cannot be decoded, and a caught exception also
            // gives null, so callers must check for null.
            return BitmapFactory.decodeFile(filePath);
        } catch (Exception e) {
            ErrorLogger.log("Failed loading image from storage", e);
            return null;
        }
    }

    public static final String getMimeType(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        // The extension is looked up without a leading dot, and the result is null when
        // MimeTypeMap has no entry for it.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(file));
    }

    public static final String getExtension(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        // Kotlin's extension is the text after the last dot of the name, or an empty string when
        // there is no dot. For example, "photo.tar.gz" gives "gz".
        return FilesKt.getExtension(file);
    }

    public static final boolean fileExists(String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        try {
            return new File(path).exists();
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * dir/name, or, while that is taken, dir/1/name, dir/2/name and so on, so that a copy keeps its
     * name beside another of the same name. The folder is made.
     */
    public static final File freeFile(File dir, String name) {
        File folder = dir;
        // copy starts at 1 and counts up. If both dir/a.png and dir/1/a.png exist, the loop stops
        // at dir/2 and the method returns dir/2/a.png. Only the folder is created; the file itself
        // is not.
        for (int copy = 1; new File(folder, name).exists(); copy++) {
            folder = new File(dir, String.valueOf(copy));
        }
        folder.mkdirs();
        return new File(folder, name);
    }

    /**
     * Copies src to dst in 1 KB chunks. With deleteSource true the source is deleted afterwards,
     * and its delete result does not affect the true return.
     */
    public static final boolean copyFile(File src, File dst, boolean deleteSource) {
        Intrinsics.checkNotNullParameter(src, "src");
        Intrinsics.checkNotNullParameter(dst, "dst");
        try {
            // Opening dst with FileOutputStream truncates it, so copying a file onto itself would
            // erase it. Equal paths therefore return true without touching the file.
            if (Intrinsics.areEqual(src, dst)) {
                return true;
            }
            if (!dst.exists()) {
                dst.createNewFile();
            }
            // Both streams are closed however the copy ends.
            try (InputStream fis = new FileInputStream(src);
                 FileOutputStream fos = new FileOutputStream(dst)) {
                byte[] buf = new byte[1024];
                while (true) {
                    int i = fis.read(buf);
                    // read returns -1 at the end of the file, which falls into the else branch.
                    if (i > 0) {
                        fos.write(buf, 0, i);
                    } else {
                        // The streams are closed before the source is deleted. The later close by
                        // try-with-resources has no effect on a stream that is already closed.
                        fis.close();
                        fos.close();
                        if (!deleteSource) {
                            return true;
                        }
                        src.delete();
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log("Failed copying file", e);
            return false;
        }
    }

    /**
     * Only content: URIs are queried, so any other scheme, such as file:, gives 0. The result is
     * also 0 when the cursor is null or empty, when it has no "_size" column, or when the query
     * throws.
     */
    public static final long getUriSize(Context context, Uri uri) {
        Cursor c;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uri, "uri");
        long fileSize = 0;
        if (Intrinsics.areEqual("content", uri.getScheme())) {
            try {
                c = context.getContentResolver().query(uri, null, null, null, null);
                try {
                    Cursor cursor = c;
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int index = cursor.getColumnIndex("_size");
                            if (index >= 0) {
                                fileSize = cursor.getLong(index);
                            }
                        }
                    }
                    CloseableKt.closeFinally(c, null);
                } catch (Throwable th) {
                    // The rethrow and catch only route the throwable through closeFinally. That
                    // call closes the cursor, attaches any close error to the original throwable,
                    // and the original then goes on to the outer catch.
                    try {
                        throw th;
                    } catch (Throwable th2) {
                        CloseableKt.closeFinally(c, th);
                        throw th2;
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log("Failed fetching file size", e);
            }
        }
        return fileSize;
    }

    /**
     * Copies the data behind uri into outputFile, overwriting its contents, and returns false
     * after logging on any failure. If openInputStream returns null, checkNotNull turns that into
     * an exception, which is caught the same way.
     */
    public final boolean copyUriToFile(Application app, Uri uri, File outputFile) {
        Intrinsics.checkNotNullParameter(app, "app");
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(outputFile, "outputFile");
        try {
            if (!outputFile.exists()) {
                outputFile.createNewFile();
            }
            // Both streams are closed however the copy ends.
            try (InputStream inputStream = app.getContentResolver().openInputStream(uri);
                 FileOutputStream fileOutputStream = new FileOutputStream(outputFile)) {
                byte[] buf = new byte[1024];
                while (true) {
                    Intrinsics.checkNotNull(inputStream);
                    int len = inputStream.read(buf);
                    if (len <= 0) {
                        inputStream.close();
                        fileOutputStream.close();
                        return true;
                    }
                    fileOutputStream.write(buf, 0, len);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log("Failed to copy uri", e);
            return false;
        }
    }

    /**
     * Deletes file and everything under it. With contentsOnly true only the contents go and file
     * itself stays.
     */
    public static final boolean deleteRecursively(File file, boolean contentsOnly) {
        String[] list;
        // A null or missing file counts as already deleted and gives true.
        if (file == null) {
            return true;
        }
        if (!file.exists()) {
            return true;
        }
        // list() is null for a non-directory or on an I/O error. In that case no children are
        // visited and only the file itself is deleted.
        if (file.isDirectory() && (list = file.list()) != null) {
            String[] strArr = list;
            int length = strArr.length;
            for (int i = 0; i < length; i++) {
                // Each child is removed whole, with contentsOnly false. The first child that fails
                // stops the walk and leaves the remaining entries in place.
                if (!deleteRecursively(new File(file, strArr[i]), false)) {
                    return false;
                }
            }
        }
        if (contentsOnly) {
            return true;
        }
        // The directory is deleted only after its children, because File.delete fails on a
        // non-empty directory.
        return file.delete();
    }

    public static final long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * For a content: URI the provider's "_display_name" column is tried first. Otherwise the last
     * segment of the path is used: "/docs/report.pdf" gives "report.pdf", and a path with no slash
     * is returned whole. A URI with no path makes checkNotNull throw NullPointerException to the
     * caller.
     */
    public static final String getDisplayName(Context context, Uri uri) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uri, "uri");
        String displayName = null;
        if (Intrinsics.areEqual("content", uri.getScheme())) {
            try {
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                try {
                    Cursor cursor2 = cursor;
                    if (cursor2 != null && cursor2.moveToFirst()) {
                        int columnIndex = cursor2.getColumnIndex("_display_name");
                        if (columnIndex >= 0) {
                            displayName = cursor2.getString(columnIndex);
                        }
                    }
                } catch (Throwable th) {
                    try {
                        throw th;
                    } catch (Throwable th2) {
                        CloseableKt.closeFinally(cursor, th);
                        throw th2;
                    }
                }
                CloseableKt.closeFinally(cursor, null);
            } catch (Exception e) {
                ErrorLogger.log("Failed fetching file name", e);
            }
        }
        if (displayName == null) {
            String path = uri.getPath();
            Intrinsics.checkNotNull(path);
            int cut = path.lastIndexOf('/');
            if (cut != -1) {
                String strSubstring = path.substring(cut + 1);
                Intrinsics.checkNotNullExpressionValue(strSubstring, "(this as java.lang.String).substring(startIndex)");
                return strSubstring;
            }
            return path;
        }
        return displayName;
    }

    public static final String getUriMimeType(Application application, Uri uri) {
        Intrinsics.checkNotNullParameter(application, "application");
        ContentResolver cr = application.getContentResolver();
        // A null uri throws NullPointerException here. getType returns null when the provider
        // reports no type.
        Intrinsics.checkNotNull(uri);
        return cr.getType(uri);
    }

    private FileUtils() {
    }
}
