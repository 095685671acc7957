/*
 * Opens the system share chooser for a file, sending it as a content URI with type text/plain and
 * a localized chooser title; when no activity can handle the intent, the exception is caught and
 * the call does nothing.
 */
package com.syvinor.shake.internal;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syvinor.shake.R;

import java.io.File;

public final class ShareHelper {
    public static final ShareHelper INSTANCE = new ShareHelper();

    private ShareHelper() {
    }

    public static void shareFile(Context context, File file) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(file, "file");
        try {
            Uri uri = FileUriHelper.getUriForFile(context, file);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(uri, "getUriForFile(context, file)");
            Intent intent = new Intent("android.intent.action.SEND");
            // Without this flag the receiving app could not read the content URI it is handed.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("android.intent.extra.STREAM", uri);
            intent.setDataAndType(uri, "text/plain");
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.shake_sdk_activity_history_toolbar_share)));
        } catch (ActivityNotFoundException unused) {
        }
    }
}
