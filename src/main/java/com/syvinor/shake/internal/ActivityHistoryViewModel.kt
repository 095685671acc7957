/*
 * Builds the activity history screen for a shake report. It gathers touch, network, system,
 * screen, notification, custom log and console log events from the report, drops the kinds
 * switched off by seven filter flags, sorts the rest newest first and turns each into a clickable
 * row held in uiState. refreshItems does this at construction and again after every
 * setFilterEnabled call. It also refills the shared events list that exportLog later writes to a
 * cache file, so an export contains just what the current filters allow. Clicking a row builds
 * label/value detail pairs for that event and posts them with a title resource on the stream for
 * that type, while a coroutine mirrors the unread-tickets flow into unreadTickets.
 */
package com.syvinor.shake.internal

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.GsonBuilder
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.ActivityEvent
import com.syvinor.shake.internal.domain.models.ActivityHistoryEvent
import com.syvinor.shake.internal.domain.models.ActivityHistoryEvent.EventType
import com.syvinor.shake.internal.domain.models.ConsoleLogEvent
import com.syvinor.shake.internal.domain.models.LogEvent
import com.syvinor.shake.internal.domain.models.NetworkRequest
import com.syvinor.shake.internal.domain.models.NotificationEventResource
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.domain.models.SystemEvent
import com.syvinor.shake.internal.domain.models.TouchEvent
import com.syvinor.shake.internal.helpers.SingleLiveEvent
import com.syvinor.shake.internal.ShakeExtensionsKt.getAppName
import kotlinx.coroutines.launch
import java.io.File
import java.util.Locale

/**
 * The report must be ready at construction because init reads it at once; exportUseCase may be
 * null, and then exporting writes nothing.
 */
internal class ActivityHistoryViewModel(
    application: Application,
    private val shakeReport: ShakeReport,
    private val exportUseCase: ActivityHistoryLogger?,
    private val hasUnreadTicketsUseCase: HasUnreadTicketsUseCase
) : AndroidViewModel(application) {

    /**
     * Holds the latest full list of rows; each refresh assigns a new ActivityHistoryUiState rather
     * than editing the previous one.
     */
    val uiState = MutableLiveData<ActivityHistoryUiState>()

    /**
     * Each detail stream carries a title string resource paired with the label/value rows for the
     * clicked event, one stream per event type so the screen can observe them separately.
     */
    val systemDetails = SingleLiveEvent<Pair<Int, ArrayList<ActivityHistoryItem>>>()
    val screenDetails = SingleLiveEvent<Pair<Int, ArrayList<ActivityHistoryItem>>>()
    val userActionDetails = SingleLiveEvent<Pair<Int, ArrayList<ActivityHistoryItem>>>()
    val networkDetails = SingleLiveEvent<Pair<Int, ArrayList<ActivityHistoryItem>>>()
    val notificationDetails = SingleLiveEvent<Pair<Int, ArrayList<ActivityHistoryItem>>>()
    val customLogDetails = SingleLiveEvent<Pair<Int, ArrayList<ActivityHistoryItem>>>()
    val consoleLogDetails = SingleLiveEvent<Pair<Int, ArrayList<ActivityHistoryItem>>>()
    /**
     * Set only when the log file exists after exportLog has asked for it to be written.
     */
    val exportFile = SingleLiveEvent<File>()

    val unreadTickets = MutableLiveData<Boolean>()

    /**
     * Filter flags, all on at start; refreshItems reads them and setFilterEnabled changes them.
     * They live only in this instance, so a new view model starts with every filter on again.
     */
    private var showUserActions = true
    private var showScreenEvents = true
    private var showNetworkTraffic = true
    private var showSystemEvents = true
    private var showNotifications = true
    private var showCustomLogs = true
    private var showConsoleLogs = true

    /**
     * Filtered, sorted events from the last refresh; refreshItems clears and refills it and
     * exportLog reads it, so an export reflects the filters in force at the last rebuild.
     */
    private val events = ArrayList<ActivityHistoryEvent>()

    /**
     * Ticket observation starts first, then the initial rows are built from the report with every
     * filter on.
     */
    init {
        observeUnreadTickets()
        refreshItems()
    }

    private fun observeUnreadTickets() {
        // Collection runs in viewModelScope, which dispatches on the main thread, so value can be
        // set directly; the collection stops when the view model is cleared.
        viewModelScope.launch {
            hasUnreadTicketsUseCase.execute().collect { hasUnreadTickets ->
                unreadTickets.value = hasUnreadTickets
            }
        }
    }

    /**
     * Builds a fresh list from the current flags on each call, so the shown choices match the
     * saved state. Each item's id is the constant setFilterEnabled expects, and the order here is
     * the order the items appear in: user actions, screens, network, system, notifications, custom
     * logs, console logs.
     */
    fun createFilterItems(): List<FilterItem> {
        val filterItems = ArrayList<FilterItem>()
        filterItems.add(
            FilterItem(
                USER_ACTIONS,
                R.string.shake_sdk_activity_history_dialog_user_actions,
                showUserActions
            )
        )
        filterItems.add(
            FilterItem(
                SCREEN_EVENTS,
                R.string.shake_sdk_activity_history_dialog_screen_events,
                showScreenEvents
            )
        )
        filterItems.add(
            FilterItem(
                NETWORK_TRAFFIC,
                R.string.shake_sdk_activity_history_dialog_network_traffic,
                showNetworkTraffic
            )
        )
        filterItems.add(
            FilterItem(
                SYSTEM_EVENTS,
                R.string.shake_sdk_activity_history_dialog_system_events,
                showSystemEvents
            )
        )
        filterItems.add(
            FilterItem(
                NOTIFICATIONS,
                R.string.shake_sdk_activity_history_dialog_notifications,
                showNotifications
            )
        )
        filterItems.add(
            FilterItem(
                CUSTOM_LOGS,
                R.string.shake_sdk_activity_history_dialog_custom_logs,
                showCustomLogs
            )
        )
        filterItems.add(
            FilterItem(
                CONSOLE_LOGS,
                R.string.shake_sdk_activity_history_dialog_console_logs,
                showConsoleLogs
            )
        )
        return filterItems
    }

    fun exportLog() {
        // The name joins the app name, the word activity and the current formatted time with
        // underscores and ends in .log; the file goes in the app cache directory.
        val logFileName = getAppName(getApplication()) + "_" +
                "activity" + "_" + DateUtils.formatNow() + ".log"
        val logFile = File(getApplication<Application>().cacheDir, logFileName)
        val filePath = logFile.absolutePath
        val writeParams = ActivityHistoryLogger.WriteParams(filePath, events)
        // When exportUseCase is null nothing is written here, and only the existence check below
        // decides whether a file is posted.
        exportUseCase?.writeLog(writeParams)
        // The check runs right after writeLog returns, so exportFile is set only if the file is on
        // disk at that moment.
        if (logFile.exists()) {
            exportFile.value = logFile
        }
    }

    /**
     * Each show function ignores a null event, so a row whose cast failed does nothing on click;
     * otherwise it builds the details at click time and posts them with the matching title
     * resource.
     */
    private fun showSystemDetail(systemEvent: SystemEvent?) {
        if (systemEvent != null) {
            systemDetails.value = Pair(
                R.string.shake_sdk_activity_history_detail_system_event,
                buildSystemDetails(systemEvent)
            )
        }
    }

    private fun showScreenDetail(screenEvent: ActivityEvent?) {
        if (screenEvent != null) {
            screenDetails.value = Pair(
                R.string.shake_sdk_activity_history_detail_screen_event,
                buildActivityDetails(screenEvent)
            )
        }
    }

    private fun showUserActionDetail(userAction: TouchEvent?) {
        if (userAction != null) {
            userActionDetails.value = Pair(
                R.string.shake_sdk_activity_history_detail_user_action,
                buildTouchDetails(userAction)
            )
        }
    }

    private fun showNetworkDetail(networkRequest: NetworkRequest?) {
        if (networkRequest != null) {
            networkDetails.value = Pair(
                R.string.shake_sdk_activity_history_detail_network_request,
                buildNetworkDetails(networkRequest)
            )
        }
    }

    private fun showCustomLogDetail(customLog: LogEvent?) {
        if (customLog != null) {
            customLogDetails.value = Pair(
                R.string.shake_sdk_activity_history_detail_custom_log,
                buildLogDetails(customLog)
            )
        }
    }

    private fun showNotificationDetail(notificationEvent: NotificationEventResource?) {
        if (notificationEvent != null) {
            notificationDetails.value = Pair(
                R.string.shake_sdk_activity_history_detail_notification_event,
                buildNotificationDetails(notificationEvent)
            )
        }
    }

    private fun showConsoleLogDetail(consoleLogEvent: ConsoleLogEvent?) {
        if (consoleLogEvent != null) {
            consoleLogDetails.value = Pair(
                R.string.shake_sdk_activity_history_detail_console_log,
                buildConsoleLogDetails(consoleLogEvent)
            )
        }
    }

    /**
     * Rebuilds everything from the report: filters touch events, collects the enabled categories
     * into events, sorts them, then maps each one to a row kind chosen by its event type.
     */
    private fun refreshItems() {
        val uiState = ActivityHistoryUiState()

        // The heading is always the first row, even when no event passes the filters.
        uiState.items.add(HeadingComponent(R.string.shake_sdk_activity_history_screen_title))

        val activityHistory = shakeReport.activityHistory
        // Touch events with an empty class name are dropped first.
        var touchEvents = activityHistory?.touchEvents?.filter {
            it.className.isNotEmpty()
        }
        // The removal below runs only when the filtered list is an ArrayList; it drops touch
        // events whose property is one of the four listed values, whatever their class name.
        touchEvents = touchEvents as? ArrayList<TouchEvent>
        touchEvents?.removeAll { event ->
            event.property == "FATAL" || event.property == "CRASH_SUBMITTED" ||
                    event.property == "DISMISSED" || event.property == "NON_FATAL"
        }
        events.clear()
        // Categories are appended in a fixed order: touch, network, system, screen, notification,
        // custom log, console log.
        if (showUserActions) {
            events.addAll(touchEvents as List<TouchEvent>)
        }
        if (showNetworkTraffic) {
            events.addAll(activityHistory?.networkRequests as List<NetworkRequest>)
        }
        if (showSystemEvents) {
            events.addAll(activityHistory?.systemEvents as List<SystemEvent>)
        }
        if (showScreenEvents) {
            events.addAll(activityHistory?.activityEvents as List<ActivityEvent>)
        }
        if (showNotifications) {
            events.addAll(activityHistory?.notificationEvents as List<NotificationEventResource>)
        }
        if (showCustomLogs) {
            events.addAll(activityHistory?.logEvents as List<LogEvent>)
        }
        if (showConsoleLogs) {
            events.addAll(activityHistory?.consoleLogEvents as List<ConsoleLogEvent>)
        }
        if (events.size > 1) {
            // The list sort is stable, so events with equal timestamps keep the append order; a
            // touch and a network event stamped the same show the touch first.
            events.sortWith(TimestampComparator())
        }

        // Rows follow the sorted order; event types not handled below get no row but stay in
        // events and are still exported.
        for (event in events) {
            when (event.activityHistoryEventType) {
                // Each click lambda captures its event, so details are built only when that row is
                // tapped.
                EventType.VIEW_CONTROLLER_HISTORY -> {
                    val screenEvent = (event as? ActivityEvent)
                    uiState.items.add(
                        TextMenuItem(
                            "${screenEvent?.activity} became a top view",
                            {
                                showScreenDetail(screenEvent)
                            }, -1, 23
                        )
                    )
                }
                EventType.TOUCH -> {
                    val userAction = (event as? TouchEvent)
                    // The icon test uses contains while the text test below uses equality. A class
                    // name of exactly #SHAKE_INVOKED with property SENT reads Your ticket was
                    // sent, lowercased with the default locale, whereas a longer name containing
                    // that marker gets the shake icon but the plain class name and property text.
                    val icon = if (userAction?.className?.contains("#SHAKE_INVOKED") == true) {
                        R.drawable.shake_sdk_ic_shake
                    } else {
                        R.drawable.shake_sdk_ic_user_action
                    }
                    uiState.items.add(
                        MessageActionItem(
                            if (userAction?.className == "#SHAKE_INVOKED") {
                                "Your ticket was ${
                                    userAction.property?.lowercase(
                                        Locale.getDefault()
                                    )
                                }"
                            } else {
                                "${userAction?.className} ${userAction?.property}"
                            },
                            icon,
                            {
                                showUserActionDetail(userAction)
                            }, -1, 17
                        )
                    )
                }
                EventType.NETWORK_REQUEST -> {
                    val networkRequest = (event as? NetworkRequest)
                    // Codes starting with 4 or 5, such as 404 or 503, give a red row showing the
                    // code; the literal n/r gives a red row reading ERROR at the smaller size;
                    // anything else, including 200 or a null status, gives a green row. A null url
                    // shows as an empty string.
                    if (networkRequest?.statusCode?.startsWith("4") == true || networkRequest?.statusCode?.startsWith(
                            "5"
                        ) == true
                    ) {
                        uiState.items.add(
                            TextItem(
                                networkRequest.url ?: "",
                                networkRequest.statusCode,
                                R.color.shake_sdk_red,
                                15.5f,
                                {
                                    showNetworkDetail(networkRequest)
                                }, -1, 18
                            )
                        )
                    } else if (networkRequest?.statusCode == "n/r") {
                        uiState.items.add(
                            TextItem(
                                networkRequest.url ?: "",
                                "ERROR",
                                R.color.shake_sdk_red,
                                8.5f,
                                {
                                    showNetworkDetail(networkRequest)
                                }, -1, 18
                            )
                        )
                    } else if (networkRequest != null) {
                        uiState.items.add(
                            TextItem(
                                networkRequest.url ?: "",
                                networkRequest.statusCode,
                                R.color.shake_sdk_green,
                                15.5f,
                                {
                                    showNetworkDetail(networkRequest)
                                }, -1, 18
                            )
                        )
                    }
                }
                EventType.NOTIFICATION -> {
                    val notificationEvent = (event as? NotificationEventResource)
                    // Here, and for logs and console logs, a failed cast skips the row entirely.
                    if (notificationEvent != null) {
                        uiState.items.add(
                            NotificationItem(
                                notificationEvent.title,
                                {
                                    showNotificationDetail(notificationEvent)
                                }, -1, 20
                            )
                        )
                    }
                }
                EventType.SYSTEM -> {
                    // Unlike notifications and logs, a failed cast here still adds a row, with
                    // empty state text.
                    val systemEvent = (event as? SystemEvent)
                    uiState.items.add(
                        SystemEventItem(
                            systemEvent?.state ?: "",
                            {
                                showSystemDetail(systemEvent)
                            }, -1, 19
                        )
                    )
                }
                EventType.LOG -> {
                    val customLog = (event as? LogEvent)
                    if (customLog != null) {
                        uiState.items.add(
                            ActionListItem(customLog.message, customLog.level, {
                                showCustomLogDetail(customLog)
                            }, -1, 21)
                        )
                    }
                }
                EventType.CONSOLE_LOG -> {
                    val consoleLogEvent = (event as? ConsoleLogEvent)
                    if (consoleLogEvent != null) {
                        uiState.items.add(
                            TextDialogItem(
                                consoleLogEvent.message.substring(11),
                                {
                                    showConsoleLogDetail(consoleLogEvent)
                                }, -1, 22
                            )
                        )
                    }
                }
                else -> {}
            }
        }

        // this is needed because the local uiState shadows the property; assigning here publishes
        // the finished list in one step.
        this.uiState.value = uiState
    }

    /**
     * An unknown id changes no flag but still triggers a full rebuild, which also refreshes events
     * for the next export.
     */
    fun setFilterEnabled(filterId: Int, enabled: Boolean) {
        when (filterId) {
            USER_ACTIONS -> {
                showUserActions = enabled
            }
            SCREEN_EVENTS -> {
                showScreenEvents = enabled
            }
            NETWORK_TRAFFIC -> {
                showNetworkTraffic = enabled
            }
            SYSTEM_EVENTS -> {
                showSystemEvents = enabled
            }
            NOTIFICATIONS -> {
                showNotifications = enabled
            }
            CUSTOM_LOGS -> {
                showCustomLogs = enabled
            }
            CONSOLE_LOGS -> {
                showConsoleLogs = enabled
            }
        }
        refreshItems()
    }

    /**
     * The screen, system, touch, custom log and notification builders each return two rows, the
     * event's main value and its formatted timestamp, under the same two label resources.
     */
    private fun buildActivityDetails(screenEvent: ActivityEvent): ArrayList<ActivityHistoryItem> {
        val screenEventTimestamp = DateUtils.instance.format(screenEvent.timestamp)
        val details = ArrayList<ActivityHistoryItem>()

        details.add(
            ActivityHistoryItem(
                R.string.shake_sdk_activity_history_screen_value,
                screenEvent.activity
            )
        )
        details.add(
            ActivityHistoryItem(
                R.string.shake_sdk_activity_history_screen_timestamp,
                screenEventTimestamp
            )
        )

        return details
    }

    /**
     * The value row holds the state string, the same text shown in the list row.
     */
    private fun buildSystemDetails(systemEvent: SystemEvent): ArrayList<ActivityHistoryItem> {
        val systemEventTimestamp = DateUtils.instance.format(systemEvent.timestamp)
        val details = ArrayList<ActivityHistoryItem>()

        details.add(
            ActivityHistoryItem(
                R.string.shake_sdk_activity_history_screen_value,
                systemEvent.state
            )
        )
        details.add(
            ActivityHistoryItem(
                R.string.shake_sdk_activity_history_screen_timestamp,
                systemEventTimestamp
            )
        )

        return details
    }

    /**
     * The value row holds only the property, while the list row also shows the class name.
     */
    private fun buildTouchDetails(touchEvent: TouchEvent): ArrayList<ActivityHistoryItem> {
        val touchEventTimestamp = DateUtils.instance.format(touchEvent.timestamp)
        val details = ArrayList<ActivityHistoryItem>()

        details.add(
            ActivityHistoryItem(
                R.string.shake_sdk_activity_history_screen_value,
                touchEvent.property
            )
        )
        details.add(
            ActivityHistoryItem(
                R.string.shake_sdk_activity_history_screen_timestamp,
                touchEventTimestamp
            )
        )

        return details
    }

    private fun buildNetworkDetails(networkRequest: NetworkRequest): ArrayList<ActivityHistoryItem> {
        // Pretty printing lays header maps and bodies out as multi-line JSON in the detail view.
        val gson = GsonBuilder().setPrettyPrinting().create()
        val requestHeaders = gson.toJson(networkRequest.requestHeaders)
        val responseHeaders = gson.toJson(networkRequest.responseHeaders)
        val responseBody = gson.toJson(networkRequest.responseBody)

        var requestBody = gson.toJson(networkRequest.requestBody)
        // A null or empty request body is shown as a slash instead of its JSON form; the other
        // fields get no such substitute.
        if (networkRequest.requestBody.isNullOrEmpty()) {
            requestBody = "/"
        }

        // Duration is divided by 1000 and shown with an s suffix, so 1500 displays as 1.5 s and
        // 250 as 0.25 s.
        val duration = networkRequest.duration / 1000f
        val timestamp = DateUtils.instance.format(networkRequest.timestamp)

        // Nine rows in fixed order: url, method, status, duration, request body, request headers,
        // response body, response headers, timestamp.
        val details = ArrayList<ActivityHistoryItem>()
        details.add(
            ActivityHistoryItem(
                R.string.shake_sdk_network_log_url_title,
                networkRequest.url
            )
        )
        details.add(
            ActivityHistoryItem(
                R.string.shake_sdk_network_log_method_title,
                networkRequest.method
            )
        )
        details.add(
            ActivityHistoryItem(
                R.string.shake_sdk_network_log_status_title,
                networkRequest.statusCode
            )
        )
        details.add(
            ActivityHistoryItem(
                R.string.shake_sdk_network_log_duration_title,
                "$duration s"
            )
        )
        details.add(
            ActivityHistoryItem(
                R.string.shake_sdk_network_log_request_body_title,
                requestBody
            )
        )
        details.add(
            ActivityHistoryItem(
                R.string.shake_sdk_network_log_request_headers_title,
                requestHeaders
            )
        )
        details.add(
            ActivityHistoryItem(
                R.string.shake_sdk_network_log_response_body_title,
                responseBody
            )
        )
        details.add(
            ActivityHistoryItem(
                R.string.shake_sdk_network_log_response_headers_title,
                responseHeaders
            )
        )
        details.add(
            ActivityHistoryItem(
                R.string.shake_sdk_activity_history_screen_timestamp,
                timestamp
            )
        )

        return details
    }

    private fun buildLogDetails(customLog: LogEvent): ArrayList<ActivityHistoryItem> {
        val customLogTimestamp = DateUtils.instance.format(customLog.timestamp)
        val details = ArrayList<ActivityHistoryItem>()

        details.add(
            ActivityHistoryItem(
                R.string.shake_sdk_activity_history_screen_value,
                customLog.message
            )
        )
        details.add(
            ActivityHistoryItem(
                R.string.shake_sdk_activity_history_screen_timestamp,
                customLogTimestamp
            )
        )

        return details
    }

    /**
     * The value row holds the notification title, matching the list row text.
     */
    private fun buildNotificationDetails(notificationEvent: NotificationEventResource): ArrayList<ActivityHistoryItem> {
        val notificationEventTimestamp = DateUtils.instance.format(notificationEvent.timestamp)
        val details = ArrayList<ActivityHistoryItem>()

        details.add(
            ActivityHistoryItem(
                R.string.shake_sdk_activity_history_screen_value,
                notificationEvent.title
            )
        )
        details.add(
            ActivityHistoryItem(
                R.string.shake_sdk_activity_history_screen_timestamp,
                notificationEventTimestamp
            )
        )

        return details
    }

    /**
     * The value row applies the same slice of the message as the console list row.
     */
    private fun buildConsoleLogDetails(consoleLogEvent: ConsoleLogEvent): ArrayList<ActivityHistoryItem> {
        val consoleLogTimestamp = DateUtils.instance.format(consoleLogEvent.timestamp)
        val details = ArrayList<ActivityHistoryItem>()

        details.add(
            ActivityHistoryItem(
                R.string.shake_sdk_activity_history_screen_value,
                consoleLogEvent.message.substring(11)
            )
        )
        details.add(
            ActivityHistoryItem(
                R.string.shake_sdk_activity_history_screen_timestamp,
                consoleLogTimestamp
            )
        )

        return details
    }

    // Orders events by timestamp, newest first.
    private class TimestampComparator() : Comparator<ActivityHistoryEvent> {
        /**
         * Arguments are swapped to reverse the natural order: for timestamps 100 and 200,
         * compare(first, second) returns compareValues(200, 100), a positive value, so the 200
         * event sorts ahead.
         */
        override fun compare(logEvent1: ActivityHistoryEvent, logEvent2: ActivityHistoryEvent): Int {
            return compareValues(logEvent2.timestamp, logEvent1.timestamp)
        }
    }

    companion object {

        /**
         * Filter ids shared by createFilterItems and setFilterEnabled; the two must agree, and the
         * values only need to be distinct.
         */
        private const val USER_ACTIONS = 1
        private const val SCREEN_EVENTS = 2
        private const val NETWORK_TRAFFIC = 3
        private const val SYSTEM_EVENTS = 4
        private const val NOTIFICATIONS = 5
        private const val CUSTOM_LOGS = 6
        private const val CONSOLE_LOGS = 7
    }
}
