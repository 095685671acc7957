/*
 * Groups stateless Android helpers: checking whether an activity is ShakeActivity or
 * RequestPermissionActivity by comparing localClassName with their class names, opening a URL in a
 * viewer app, building a chooser for picking any openable file, and checking whether a service
 * class is running. The helpers share no state and can be called in any order.
 */
package com.syvinor.shake.internal

import android.app.Activity
import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.syvinor.shake.ui.ShakeActivity
import com.syvinor.shake.ui.permissions.RequestPermissionActivity

object AndroidUtils {

    @JvmStatic
    fun isRequestPermissionActivity(activity: Activity?) =
        activity?.localClassName == RequestPermissionActivity::class.java.name

    @JvmStatic
    fun isShakeActivity(activity: Activity?) =
        activity?.localClassName == ShakeActivity::class.java.name

    fun openUrl(context: Context, url: String) {
        // When no app can handle the view intent, the exception is caught, so the user gets a long
        // toast instead of a crash.
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                context,
                " You don't have any browser to open the web page",
                Toast.LENGTH_LONG
            ).show()
            ShakeLogger.debugWithThrowable("No browser installed on the device.", e)
        }
    }

    fun createFileChooser(title: String): Intent {
        val intent = Intent()
        intent.type = "*/*"
        intent.action = Intent.ACTION_GET_CONTENT
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        return Intent.createChooser(intent, title)
    }

    // returns true if it's neither the Shake activity nor the request permission activity
    @JvmStatic
    fun isOtherActivity(activity: Activity?): Boolean {
        // For a null activity both checks are false, so null counts as another activity and the
        // result is true.
        return !isShakeActivity(activity) &&
                !isRequestPermissionActivity(activity)
    }

    @JvmStatic
    fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Passing Int.MAX_VALUE asks for as many running services as the system returns, and each
        // one is matched by its fully qualified class name.
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

}
