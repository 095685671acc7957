package com.syvinor.shake.ui.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syvinor.shake.internal.PermissionHelper;

/**
 * Asks the user for one runtime permission, named by the extra "permission", records in
 * PermissionHelper that the user answered, and closes.
 */
public class RequestPermissionActivity extends Activity {

    public static Intent createIntent(Context context, String permission) {
        return new Intent(context, RequestPermissionActivity.class).putExtra("permission", permission)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity's prompt is still up.
        if (savedInstanceState == null) {
            requestPermissions(new String[]{getIntent().getStringExtra("permission")}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted prompt comes back empty: it was not answered.
        if (grantResults.length > 0) {
            PermissionHelper.putPermissionState(permissions[0], "PERMISSION_REQUESTED_ANSWERED");
        }
        finish();
    }
}
