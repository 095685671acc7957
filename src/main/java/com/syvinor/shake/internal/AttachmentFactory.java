/*
 * Builds Attachment records from local file paths or from content URIs. A URI is first copied into
 * the attachments directory under a name no earlier copy holds. An image copy is then downscaled
 * and rewritten. The URI's MIME type picks the image, video or plain file builder. Each builder
 * returns null when FileUtils.fileExists rejects the path, and stores an empty MIME type when the
 * extension maps to none. Image attachments get a further copy in the drawings directory, and that
 * copy's path becomes the editing path. Video and plain file attachments use the source path for
 * both paths.
 */
package com.syvinor.shake.internal;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.syvinor.shake.internal.domain.models.Attachment;

import java.io.File;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AttachmentFactory {
    private final Application application;
    private final AppDirectories directories;
    private final MimeTypeMap mimeTypeMap;

    public AttachmentFactory(Application application, AppDirectories directories) {
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(directories, "directories");
        this.application = application;
        this.directories = directories;
        // The shared platform map turns an extension such as "png" into "image/png" and returns
        // null for extensions it does not know.
        mimeTypeMap = MimeTypeMap.getSingleton();
        Intrinsics.checkNotNullExpressionValue(mimeTypeMap, "getSingleton()");
    }

    /**
     * Copies the file into the drawings directory and returns the copy. mkdir creates only the
     * last folder, so the drawings directory's parent has to exist already.
     */
    private File copyToCacheFile(String filePath) {
        File dir = directories.getDrawingsDir();
        if (!dir.exists()) {
            dir.mkdir();
        }

        File sourceFile = new File(filePath);
        // The copy keeps the source file's name; a second source of the same name gets a copy of
        // its own in a numbered folder.
        File drawingFile = FileUtils.freeFile(dir, sourceFile.getName());
        FileUtils.copyFile(sourceFile, drawingFile, false);
        return drawingFile;
    }

    public final Attachment createImageAttachment(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");

        if (!FileUtils.fileExists(filePath)) {
            return null;
        }

        File file = new File(filePath);
        // For "/x/report.final.png" the title is "report.final" and the extension is "png". A name
        // with no dot gets the whole name as title and an empty extension.
        String title = FilesKt.getNameWithoutExtension(file);
        String extension = FilesKt.getExtension(file);
        String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
        // The lookup gives null for an empty or unknown extension. The empty string keeps the
        // Attachment's MIME type non-null.
        if (mimeType == null) {
            mimeType = "";
        }

        // The Attachment keeps both paths: filePath as the source, and the drawings copy as the
        // editing path.
        File editingFile = copyToCacheFile(filePath);
        String editingPath = editingFile.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(editingPath, "editingFile.absolutePath");
        return new Attachment(filePath, editingPath, title, extension, mimeType);
    }

    public final Attachment createFileAttachment(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");

        if (!FileUtils.fileExists(filePath)) {
            return null;
        }

        File file = new File(filePath);
        String title = FilesKt.getNameWithoutExtension(file);
        String extension = FilesKt.getExtension(file);
        String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            mimeType = "";
        }

        // No copy is made here: the source path is also the editing path.
        return new Attachment(filePath, filePath, title, extension, mimeType);
    }

    public final Attachment createVideoAttachment(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");

        if (!FileUtils.fileExists(filePath)) {
            return null;
        }

        File file = new File(filePath);
        String title = FilesKt.getNameWithoutExtension(file);
        String extension = FilesKt.getExtension(file);
        String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            mimeType = "";
        }

        // Built exactly like a file attachment; the two differ only in which method the caller
        // picks.
        return new Attachment(filePath, filePath, title, extension, mimeType);
    }

    /**
     * Copies a content URI into the attachments directory and returns the local file. File.getName
     * keeps only the last path segment of the display name, so "../../x.png" becomes "x.png".
     */
    private File copyUriToFile(Uri uri) {
        String fileName = FileUtils.getDisplayName(application, uri);
        if (fileName == null) {
            fileName = "";
        }
        fileName = new File(fileName).getName();
        if (fileName.equals(".") || fileName.equals("..")) {
            fileName = "";
        }
        // A blank name would stand for the folder itself.
        if (fileName.isEmpty()) {
            fileName = "attachment";
        }

        // A name that an earlier copy holds goes to a numbered folder, so neither overwrites the
        // other.
        File cacheFile = FileUtils.freeFile(directories.getAttachmentsDir(), fileName);
        FileUtils.INSTANCE.copyUriToFile(application, uri, cacheFile);

        // This check uses the MIME type the URI reports, not the file extension. The match is
        // case-sensitive, so "Image/png" would not count as an image.
        String type = FileUtils.getUriMimeType(application, uri);
        boolean isImage = type != null ? StringsKt.startsWith(type, "image", false) : false;
        if (isImage) {
            compressImage(cacheFile);
        }

        return cacheFile;
    }

    /**
     * The copy comes first, so every builder works on a local path in the attachments directory.
     * An image from a URI therefore ends up as two copies: one in the attachments directory and
     * one in the drawings directory. The result can still be null if a builder's existence check
     * fails.
     */
    public final Attachment createAttachmentFromUri(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");

        String filePath = copyUriToFile(uri).getAbsolutePath();
        String type = FileUtils.getUriMimeType(application, uri);
        if (type == null) {
            type = "";
        }

        Attachment attachment;
        if (StringsKt.startsWith(type, "image", false)) {
            Intrinsics.checkNotNullExpressionValue(filePath, "filePath");
            attachment = createImageAttachment(filePath);
        } else if (StringsKt.startsWith(type, "video", false)) {
            Intrinsics.checkNotNullExpressionValue(filePath, "filePath");
            attachment = createVideoAttachment(filePath);
        } else {
            Intrinsics.checkNotNullExpressionValue(filePath, "filePath");
            attachment = createFileAttachment(filePath);
        }

        return attachment;
    }

    /**
     * Decodes the file with the 800 and 600 bounds and writes the bitmap back over the same file.
     * Any Exception is swallowed, so copyUriToFile returns the cache file either way.
     */
    private void compressImage(File file) {
        try {
            Bitmap bitmap = PatternBitmaps.decodeScaled(file.getAbsolutePath(), 800, 600);
            PatternBitmaps.compressToFile(bitmap, file, 100);
        } catch (Exception e) {
            // The uncompressed copy is kept when compression fails
        }
    }
}
