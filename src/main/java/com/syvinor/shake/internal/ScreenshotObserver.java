/*
 * Reacts to MediaStore change notifications by finding the newest image and reporting its content
 * URI to an ImageListener on the main thread. The report happens only when the image's display
 * name contains "screenshot" in any case. onChange filters for external image URIs and a granted
 * read permission, and handleMediaUri queries and inspects the first row. The listener, such as
 * ScreenshotController in this document, receives the URI string as onNewImage's path.
 */
package com.syvinor.shake.internal;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Watches new images added to the MediaStore.
 */
public class ScreenshotObserver extends ContentObserver {

    private static final String MEDIA_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();

    private final Context context;
    private final ContentResolver contentResolver;
    private final MediaImageWatcher.ImageListener listener;

    /**
     * Only _ID is read below; sorting by date added descending makes moveToFirst land on the
     * newest row.
     */
    private final String[] projection = new String[]{
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME, // Media name.
            MediaStore.MediaColumns.DATA, // File path.
            MediaStore.MediaColumns.DATE_ADDED, // Date when file was added.
            MediaStore.Images.ImageColumns._ID, // Image ID.
    };

    public ScreenshotObserver(Context context, Handler handler, ContentResolver contentResolver, MediaImageWatcher.ImageListener imageListener){
        // The handler picks the thread onChange runs on, so the query below runs there too.
        super(handler);
        this.context = context;
        this.contentResolver = contentResolver;
        this.listener = imageListener;
    }

    private boolean isMediaUri(Uri uri) {
        // The base URI string is used as a regular expression followed by .*, so it accepts that
        // URI and any suffix, such as an item path.
        return uri.toString().matches(MEDIA_URI + ".*");
    }

    @Override
    public void onChange(boolean selfChange, final Uri uri) {
        super.onChange(selfChange, uri);

        if (isMediaUri(uri) && PermissionHelper.isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            handleMediaUri(uri);
        }
    }

    private void handleMediaUri(Uri uri) {
        Cursor cursor = contentResolver.query(
                uri, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC"
        );

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                    // getColumnIndex returns -1 for a missing column, and then nothing is
                    // reported.
                    if (columnIndex >= 0) {
                        long id = cursor.getLong(columnIndex);
                        // Appends the row id to the external images URI; for example, id 42 gives
                        // that URI followed by /42.
                        Uri screenshotUri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/" + id);

                        String displayName = FileUtils.getDisplayName(context, screenshotUri);
                        if (isScreenshot(displayName != null ? displayName : "")) {
                            // Posting to the main looper makes the listener run on the UI thread,
                            // whatever thread the observer's handler uses.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onNewImage(screenshotUri.toString());
                                }
                            });
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }

    private boolean isScreenshot(String displayName) {
        return displayName.toLowerCase().contains("screenshot");
    }

}
