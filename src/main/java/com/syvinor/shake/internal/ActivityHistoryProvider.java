/*
 * Merges events from the network, system, activity, log, notification and touch sources, plus
 * console logs when their flag is on, into one list. The list is sorted by the events' natural
 * order and cut to its last 999 entries. buildActivityHistory walks that list backwards and adds
 * up each event's size. It stops before the running total reaches 5,242,880 (5 × 1024 × 1024) and
 * files each kept event into the ActivityHistory list for its type. Nothing is cached: every build
 * queries all sources again.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.ActivityEvent;
import com.syvinor.shake.internal.domain.models.ActivityHistory;
import com.syvinor.shake.internal.domain.models.ActivityHistoryEvent;
import com.syvinor.shake.internal.domain.models.ConsoleLogEvent;
import com.syvinor.shake.internal.domain.models.LogEvent;
import com.syvinor.shake.internal.domain.models.NetworkRequest;
import com.syvinor.shake.internal.domain.models.NotificationEventResource;
import com.syvinor.shake.internal.domain.models.SystemEvent;
import com.syvinor.shake.internal.domain.models.TouchEvent;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityHistoryProvider {
    private final ActivityEventsManager activityEventsManager;
    private final ConsoleLogsManager consoleLogsManager;
    private final FeatureFlagProvider featureFlagProvider;
    private final LogRecorder logTracker;
    private final NetworkTracker networkTracker;
    private final com.syvinor.shake.internal.shake.notification.NotificationEventsProvider notificationTracker;
    private final SystemEventTracker systemEventsManager;
    private final TouchTracker touchTracker;

    public ActivityHistoryProvider(SystemEventTracker systemEventsManager, TouchTracker touchTracker, NetworkTracker networkTracker, ActivityEventsManager activityEventsManager, LogRecorder logTracker, ConsoleLogsManager consoleLogsManager, com.syvinor.shake.internal.shake.notification.NotificationEventsProvider notificationTracker, FeatureFlagProvider featureFlagProvider) {
        Intrinsics.checkNotNullParameter(systemEventsManager, "systemEventsManager");
        Intrinsics.checkNotNullParameter(touchTracker, "touchTracker");
        Intrinsics.checkNotNullParameter(networkTracker, "networkTracker");
        Intrinsics.checkNotNullParameter(activityEventsManager, "activityEventsManager");
        Intrinsics.checkNotNullParameter(logTracker, "logTracker");
        Intrinsics.checkNotNullParameter(consoleLogsManager, "consoleLogsManager");
        Intrinsics.checkNotNullParameter(notificationTracker, "notificationTracker");
        Intrinsics.checkNotNullParameter(featureFlagProvider, "featureFlagProvider");
        this.systemEventsManager = systemEventsManager;
        this.touchTracker = touchTracker;
        this.networkTracker = networkTracker;
        this.activityEventsManager = activityEventsManager;
        this.logTracker = logTracker;
        this.consoleLogsManager = consoleLogsManager;
        this.notificationTracker = notificationTracker;
        this.featureFlagProvider = featureFlagProvider;
    }

    /**
     * Any exception from a source or from the sort is logged, and whatever was gathered up to that
     * point is returned. If the failure happens before the sort, that partial list is neither
     * sorted nor trimmed.
     */
    private final List<ActivityHistoryEvent> collectHistoryEvents() {
        List activityHistoryList = new ArrayList();
        try {
            List<? extends ActivityHistoryEvent> list = this.networkTracker.getNetworkRequests();
            Intrinsics.checkNotNullExpressionValue(list, "networkTracker.networkRequests");
            activityHistoryList.addAll(list);
            List<? extends ActivityHistoryEvent> list2 = this.systemEventsManager.getSystemEvents();
            Intrinsics.checkNotNullExpressionValue(list2, "systemEventsManager.systemEvents");
            activityHistoryList.addAll(list2);
            List<? extends ActivityHistoryEvent> list3 = this.activityEventsManager.getActivityEvents();
            Intrinsics.checkNotNullExpressionValue(list3, "activityEventsManager.activityEvents");
            activityHistoryList.addAll(list3);
            List<? extends ActivityHistoryEvent> list4 = this.logTracker.getLogs();
            Intrinsics.checkNotNullExpressionValue(list4, "logTracker.logEvents");
            activityHistoryList.addAll(list4);
            List<? extends ActivityHistoryEvent> list5 = this.notificationTracker.getNotificationEvents();
            Intrinsics.checkNotNullExpressionValue(list5, "notificationTracker.notificationEvents");
            activityHistoryList.addAll(list5);
            List<? extends ActivityHistoryEvent> list6 = this.touchTracker.getTouchEvents();
            Intrinsics.checkNotNullExpressionValue(list6, "touchTracker.touchEvents");
            activityHistoryList.addAll(list6);
            // The console-log source is refreshed before it is read, and only when the flag is on,
            // so the flag also gates the refresh work.
            if (this.featureFlagProvider.isConsoleLogsEnabled()) {
                this.consoleLogsManager.refresh();
                List<? extends ActivityHistoryEvent> list7 = this.consoleLogsManager.getConsoleLogs();
                Intrinsics.checkNotNullExpressionValue(list7, "consoleLogsManager.consoleLogs");
                activityHistoryList.addAll(list7);
            }
            // CollectionsKt.sort uses the elements' natural ordering, so every collected event
            // must be mutually Comparable. The trim below keeps the tail of this order.
            CollectionsKt.sort(activityHistoryList);
            if (activityHistoryList.size() > 999) {
                // The cap is 999, not 1000. With 1500 events, subList(501, 1500) keeps 999
                // entries, and with exactly 1000 it keeps subList(1, 1000). The result is a view
                // backed by the original ArrayList.
                activityHistoryList = activityHistoryList.subList(activityHistoryList.size() - 1000 + 1, activityHistoryList.size());
            }
        } catch (Exception e) {
            ErrorLogger.log("Failed to create activity history list.", e);
        }
        return activityHistoryList;
    }

    /**
     * Walks the events from newest to oldest, adding up each one's size, and files each event into
     * the list for its type.
     */
    public final ActivityHistory buildActivityHistory() {
        ActivityHistory activityHistory = new ActivityHistory();
        int sumOfEventSize = 0;
        // Iterates over a reversed copy of the collected list, so the size limit keeps the newest.
        for (ActivityHistoryEvent event : CollectionsKt.reversed(collectHistoryEvents())) {
            int eventSize = EventSizeCalculator.INSTANCE.calculateSize(event);
            // Events whose calculated size is 0 are skipped entirely: they are neither counted nor
            // filed.
            if (eventSize != 0) {
                sumOfEventSize += eventSize;
                // Stop once the accumulated events reach 5 MB
                if (sumOfEventSize >= 5242880) {
                    break;
                }
                ActivityHistoryEvent.EventType eventType = event.getActivityHistoryEventType();
                // An event with a null type still adds to the size total but is not filed
                // anywhere.
                if (eventType == null) {
                    continue;
                }
                // Each cast relies on the reported type matching the event's class. A mismatch
                // throws ClassCastException out of this method, since nothing here catches it.
                // Because iteration runs backwards, each per-type list ends up in reverse of the
                // sorted order.
                switch (eventType) {
                    case NETWORK_REQUEST:
                        activityHistory.getNetworkRequests().add((NetworkRequest) event);
                        break;
                    case SYSTEM:
                        activityHistory.getSystemEvents().add((SystemEvent) event);
                        break;
                    case VIEW_CONTROLLER_HISTORY:
                        activityHistory.getActivityEvents().add((ActivityEvent) event);
                        break;
                    case LOG:
                        activityHistory.getLogEvents().add((LogEvent) event);
                        break;
                    case NOTIFICATION:
                        activityHistory.getNotificationEvents().add((NotificationEventResource) event);
                        break;
                    case TOUCH:
                        activityHistory.getTouchEvents().add((TouchEvent) event);
                        break;
                    case CONSOLE_LOG:
                        activityHistory.getConsoleLogEvents().add((ConsoleLogEvent) event);
                        break;
                }
            }
        }
        return activityHistory;
    }
}
