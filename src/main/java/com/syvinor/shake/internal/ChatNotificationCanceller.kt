/*
 * Cancels this app's active notifications that carry the chatNotification tag.
 */
package com.syvinor.shake.internal

import android.app.NotificationManager
import android.content.Context
import android.os.Build

internal class ChatNotificationCanceller(private val context: Context) : UseCase<Unit, Unit>() {

    override fun execute(params: Unit?) {
        // Listing active notifications needs API 23, so older devices cancel nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val activeNotifications = notificationManager.activeNotifications
            val chatNotifications = activeNotifications.filter {
                it.tag == "chatNotification"
            }

            chatNotifications.forEach {
                // Cancelling by tag and id leaves untagged notifications with the same id in
                // place.
                notificationManager.cancel("chatNotification", it.id)
            }
        }
    }
}
