/*
 * Holds the two filters the host app may set for recorded network requests and notification
 * events. Each field is volatile, so a filter set on one thread is seen by the next read on any
 * other thread without locking. The two fields are independent, and nothing makes setting both a
 * single atomic step.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.privacy.NetworkRequestsFilter;
import com.syvinor.shake.privacy.NotificationEventsFilter;

/**
 * The host app's filters for recorded network requests and notification events; null is none.
 */
public class FilterConfig {
    private volatile NetworkRequestsFilter networkRequestsFilter;
    private volatile NotificationEventsFilter notificationEventsFilter;

    public NetworkRequestsFilter getNetworkRequestsFilter() {
        return networkRequestsFilter;
    }

    public void setNetworkRequestsFilter(NetworkRequestsFilter networkRequestsFilter) {
        this.networkRequestsFilter = networkRequestsFilter;
    }

    public NotificationEventsFilter getNotificationEventsFilter() {
        return notificationEventsFilter;
    }

    public void setNotificationEventsFilter(NotificationEventsFilter notificationEventsFilter) {
        this.notificationEventsFilter = notificationEventsFilter;
    }
}
