/*
 * Finds which sensitive permissions the app declares and tracks the SDK's own request state for
 * them. getRequestedPermissions reads the package's requested permissions, keeps those in a fixed
 * list and marks each granted or not. A static in-memory map holds per-permission state:
 * requestPermission writes a requested marker before opening the request screen, and
 * isPermissionAnswered and hasPermissionState read it back.
 */
package com.syvinor.shake.internal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.syvinor.shake.internal.domain.models.Permission;
import com.syvinor.shake.ui.permissions.RequestPermissionActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PermissionHelper {
    /**
     * Keyed by full permission name; values are state strings. It is a plain static HashMap, so
     * its entries last only as long as the process.
     */
    private static final Map<String, String> permissionStates = new HashMap<>();

    static public ArrayList<Permission> getRequestedPermissions(Context context) {
        ArrayList<Permission> permissionList = new ArrayList<>();

        try {
            PackageInfo packageInfo = context
                    .getPackageManager()
                    .getPackageInfo(context.getApplicationInfo().packageName, PackageManager.GET_PERMISSIONS);

            // requestedPermissions and requestedPermissionsFlags are parallel arrays, so index i
            // links a name to its grant flag. An app that declares no permissions leaves the array
            // null, and the resulting exception is caught below.
            for (int i = 0; i < packageInfo.requestedPermissions.length; i++) {
                String permission = packageInfo.requestedPermissions[i];

                if (isSensitivePermission(permission)) {
                    Permission p = new Permission(permission);
                    p.setGranted((packageInfo.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0);
                    permissionList.add(p);
                }
            }

        } catch (Exception e) {
            // Any failure returns whatever was collected before it, which is often an empty list.
            e.printStackTrace();
        }

        return permissionList;
    }

    private static boolean isSensitivePermission(String permission) {
        switch (permission) {
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
            case Manifest.permission.READ_CALL_LOG:
            case Manifest.permission.WRITE_CALL_LOG:
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
            case Manifest.permission.CAMERA:
            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.GET_ACCOUNTS:
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.RECORD_AUDIO:
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.READ_PHONE_NUMBERS:
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.ANSWER_PHONE_CALLS:
            case Manifest.permission.ADD_VOICEMAIL:
            case Manifest.permission.USE_SIP:
            case Manifest.permission.BODY_SENSORS:
            case Manifest.permission.SEND_SMS:
            case Manifest.permission.RECEIVE_SMS:
            case Manifest.permission.READ_SMS:
            case Manifest.permission.RECEIVE_WAP_PUSH:
            case Manifest.permission.RECEIVE_MMS:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return true;
            default:
                return false;
        }
    }

    public static boolean isPermissionAnswered(String permission) {
        if (permissionStates.containsKey(permission)) {
            String state = permissionStates.get(permission);
            // A permission with no entry, or with any other state such as the requested marker,
            // reports false.
            return "PERMISSION_REQUESTED_ANSWERED".equals(state);
        }

        return false;
    }

    public static boolean hasPermissionState(String permission) {
        return permissionStates.containsKey(permission);
    }

    public static String mapToPrettifiedName(String permission) {
        // Keeps the segment after the last dot and turns underscores into spaces, e.g.
        // android.permission.READ_CONTACTS becomes "read contacts".
        String[] parts = permission.split("\\.");
        return parts[parts.length - 1].replace("_", " ").toLowerCase(Locale.ENGLISH);
    }

    public static boolean isPermissionGranted(String permission) {
        return AppContextProvider.getContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void putPermissionState(String permission, String state) {
        permissionStates.put(permission, state);
    }

    public static void requestPermission(Context context, String permission) {
        // The state is recorded before the version and grant check, so the permission counts as
        // requested even when no screen is shown.
        putPermissionState(permission, "PERMISSION_REQUESTED");

        // Runtime prompts exist only above API 22; on older devices, or when already granted,
        // nothing is launched.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && !isPermissionGranted(permission)) {
            context.startActivity(RequestPermissionActivity.createIntent(context, permission));
        }
    }
}
