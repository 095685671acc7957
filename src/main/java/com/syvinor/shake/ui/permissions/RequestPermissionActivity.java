/*
 * Runs one system prompt per start and finishes as soon as the answer arrives, so each intent from
 * the two factories is a separate short-lived activity. A screen capture answer comes to
 * onActivityResult and a runtime permission answer to onRequestPermissionsResult. Both paths call
 * finish. Both intents add FLAG_ACTIVITY_NEW_TASK so they can be started from a context that is
 * not an activity.
 */
package com.syvinor.shake.ui.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import com.syvinor.shake.internal.AppServices;
import com.syvinor.shake.internal.PermissionHelper;
import com.syvinor.shake.internal.ShakeLogger;
import com.syvinor.shake.internal.shake.recording.ScreenRecordingService;

/**
 * Asks the user for one runtime permission, named by the extra "permission", records in
 * PermissionHelper that the user answered, and closes. Started with the extra "screenCapture", it
 * asks for screen capture instead: a grant starts ScreenRecordingService, a refusal leaves screen
 * recording off.
 */
public class RequestPermissionActivity extends Activity {

    public static Intent createIntent(Context context, String permission) {
        return new Intent(context, RequestPermissionActivity.class).putExtra("permission", permission)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static Intent createScreenCaptureIntent(Context context) {
        return new Intent(context, RequestPermissionActivity.class).putExtra("screenCapture", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity's prompt is still up.
        if (savedInstanceState == null && getIntent().getBooleanExtra("screenCapture", false)) {
            // This is the only activity this class starts for a result, so onActivityResult reacts
            // to any result it gets.
            startActivityForResult(getSystemService(MediaProjectionManager.class).createScreenCaptureIntent(), 2);
        } else if (savedInstanceState == null) {
            // Only the one named permission is requested, so the result arrays hold at most one
            // entry.
            requestPermissions(new String[]{getIntent().getStringExtra("permission")}, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A refusal and a dismissed prompt both arrive as a code other than RESULT_OK and turn the
        // screen recording flag off.
        if (resultCode == RESULT_OK) {
            ScreenRecordingService.start(this, resultCode, data);
        } else {
            ShakeLogger.warn("Screen capture was refused: screen recording stays off.");
            AppServices.getFeatureFlagProvider().setScreenRecordingEnabled(false);
        }
        // Finishes on both outcomes so no empty activity stays on the task.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted prompt comes back empty: it was not answered.
        if (grantResults.length > 0) {
            // The same state is stored for a grant and for a denial; grantResults is read only for
            // its length.
            PermissionHelper.putPermissionState(permissions[0], "PERMISSION_REQUESTED_ANSWERED");
        }
        finish();
    }
}
