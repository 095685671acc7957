/*
 * Builds notification history entries from the status bar on request. Each of the app's active
 * notifications becomes a NotificationEventResource with its post time and title. It then passes
 * through PrivacyManager.filterNotificationEvent, which returns the event, possibly edited, or
 * null to drop it. Nothing is kept between calls.
 */
package com.syvinor.shake.internal.shake.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.syvinor.shake.internal.DateUtils;
import com.syvinor.shake.internal.PrivacyManager;
import com.syvinor.shake.internal.domain.models.NotificationEventResource;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification tracker: the app's notifications still shown when the history is built, each
 * at the time it was posted, as the host app's filter (PrivacyManager) edits or drops it. Android
 * lists them from API 23 on.
 */
public class NotificationEventsProvider {

    private final Context context;
    private final PrivacyManager privacyManager;

    public NotificationEventsProvider(Context context, PrivacyManager privacyManager) {
        this.context = context;
        this.privacyManager = privacyManager;
    }

    public List<NotificationEventResource> getNotificationEvents() {
        List<NotificationEventResource> events = new ArrayList<>();
        // Below API 23 the list stays empty, since getActiveNotifications exists only from that
        // level on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return events;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            CharSequence title = notification.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
            NotificationEventResource event = new NotificationEventResource();
            // Uses the time the notification was posted, not the time of this call.
            event.setTimestamp(DateUtils.formatTimestamp(notification.getPostTime()));
            // A notification without a title gets "" rather than null.
            event.setTitle(title == null ? "" : title.toString());
            NotificationEventResource filtered = privacyManager.filterNotificationEvent(event);
            if (filtered != null) {
                events.add(filtered);
            }
        }
        return events;
    }
}
