/*
 * A single-method interface, so the host app can pass a lambda that receives and returns a
 * NotificationEventEditor.
 */
package com.syvinor.shake.privacy;

import androidx.annotation.Keep;

/**
 * Set by the host app to edit notification events before they are recorded. Returning null
 * drops the event.
 */
@Keep
public interface NotificationEventsFilter {
    NotificationEventEditor filter(NotificationEventEditor notificationEvent);
}
