/*
 * Cancels the active chat notifications of one ticket. On API 23 and later, where
 * NotificationManager exposes active notifications, it keeps those whose id equals the hash code
 * of the ticket id and whose tag is "chatNotification", then cancels each one; on older versions
 * it does nothing.
 */
package com.syvinor.shake.internal

import android.app.NotificationManager
import android.content.Context
import android.os.Build

internal class CancelTicketNotificationsUseCase(
    private val context: Context
) : SuspendUseCase<CancelTicketNotificationsUseCase.Params, Unit>() {

    data class Params(val ticketId: String)

    override suspend fun execute(params: Params?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // A ticket's chat notifications use the hash code of its id as notification id
            notificationManager.activeNotifications
                .filter { it.id == params?.ticketId.hashCode() }
                .filter { it.tag == "chatNotification" }
                .forEach {
                    // Cancelling needs both the tag and the id the notification was posted with.
                    notificationManager.cancel("chatNotification", it.id)
                }
        }
    }
}
