/*
 * Builds the notification shown while the screen is being recorded. On Android O and later it
 * first registers the channel the builder names. Both the channel and the notification are set to
 * make no sound or vibration.
 */
package com.syvinor.shake.internal.shake.recording

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.syvinor.shake.R

internal class ScreenRecordingNotifier(private val appContext: Context) {

    /**
     * buildNotification calls this every time, so the channel must exist before the builder refers
     * to its id; re-creating an existing channel does not add a second one.
     */
    private fun createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                NOTIFICATION_CHANNEL,
                "Screen recording",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            // With no sound on the channel, posts on O and later stay silent whatever the builder
            // sets.
            channel.setSound(null, null)
            val notificationManager = appContext
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    fun buildNotification(): Notification {
        createChannel()

        val bigTextStyle = NotificationCompat.BigTextStyle().bigText(
            appContext.getString(R.string.shake_sdk_notification_screen_recording_message)
        )

        // setDefaults(0) and the one-entry zero vibration pattern keep the notification silent on
        // versions before O, where channels do not apply.
        return NotificationCompat.Builder(appContext, NOTIFICATION_CHANNEL)
            .setSmallIcon(R.drawable.shake_sdk_ic_notification_screen_recording)
            .setContentTitle(appContext.getString(R.string.shake_sdk_notification_screen_recording_title))
            .setColor(ContextCompat.getColor(appContext,
                R.color.shake_sdk_screen_recording_icon
            ))
            .setStyle(bigTextStyle)
            .setDefaults(0)
            .setVibrate(longArrayOf(0L))
            .build()
    }

    companion object {
        private const val NOTIFICATION_CHANNEL = "screen_recording"
    }
}
