package com.syvinor.shake.ui.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Asks the user for one runtime permission, named by the extra "permission".
 */
public class RequestPermissionActivity extends Activity {

    public static Intent createIntent(Context context, String permission) {
        return new Intent(context, RequestPermissionActivity.class).putExtra("permission", permission)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
