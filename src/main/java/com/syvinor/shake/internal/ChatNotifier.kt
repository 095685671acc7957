/*
 * Posts a chat notification for a support ticket which, when tapped, opens ShakeActivity with the
 * ticket id as an extra. showNotification first makes sure the channel exists on API 26 and later.
 * It then builds the notification and posts it under the tag "chatNotification", using the ticket
 * id's hash as its id. A later message for the same ticket therefore replaces the earlier
 * notification instead of adding another.
 */
package com.syvinor.shake.internal

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.syvinor.shake.R
import com.syvinor.shake.ui.ShakeActivity

internal class ChatNotifier(private val context: Context) {

    fun showNotification(ticketId: String, title: String, message: String) {
        // NotificationChannel exists only from API 26. Below that, the builder's channel id is not
        // used and the priority set in buildNotification applies instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel()
        }

        val notification = buildNotification(ticketId, title, message)
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify("chatNotification", ticketId.hashCode(), notification)
    }

    private fun createChannel() {
        val name = "Chat messages"
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        // The id "chat_messages" must match the channel id given to NotificationCompat.Builder, so
        // that the notification is posted to this channel.
        val channel = NotificationChannel("chat_messages", name, importance)
        channel.setShowBadge(false)
        // This overwrites the default importance passed to the constructor before the channel is
        // registered, so the channel is created with high importance.
        channel.importance = NotificationManager.IMPORTANCE_HIGH

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private fun buildNotification(
        ticketId: String,
        title: String,
        message: String
    ): Notification {
        val intent = Intent(context, ShakeActivity::class.java)
        intent.putExtra("shakeScreen", 3)
        intent.putExtra("ticketId", ticketId)
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        // The ticket id's hash is the request code, so each ticket gets its own PendingIntent
        // carrying its own ticketId extra.
        val pendingIntent = PendingIntent.getActivity(
            context,
            ticketId.hashCode(),
            intent,
            flags
        )
        return NotificationCompat.Builder(context, "chat_messages")
            .setContentTitle(title)
            .setContentText(message)
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.drawable.shake_sdk_ic_notification_chat_message)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .build()
    }
}
