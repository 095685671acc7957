/*
 * Builds the state of the inspect screen for one report and turns taps on its panel into one-shot
 * events. The init block builds the screen state once, from the report's activity history, feature
 * flags and crash flag, and then starts collecting the unread-tickets flow. Each panel item holds
 * a lambda that fills crashDetails, metadataItems or activityHistoryNavigation only when it is
 * tapped, so the crash text and metadata text are built on demand rather than in init.
 */
package com.syvinor.shake.internal

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.ActivityHistoryEvent
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.domain.models.User
import com.syvinor.shake.internal.helpers.SingleLiveEvent
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

internal class InspectScreenViewModel(
    application: Application,
    private val shakeReport: ShakeReport,
    private val userDataSource: GetUserUseCase?,
    private val reportMetadataFormatter: ReportPreviewGenerator?,
    private val settings: FeatureFlagProvider?,
    private val hasUnreadTicketsUseCase: HasUnreadTicketsUseCase,
) : AndroidViewModel(application) {
    val screenState = MutableLiveData<ActivityHistoryUiState>()
    val activityHistoryNavigation = SingleLiveEvent<Boolean>()
    val crashDetails = SingleLiveEvent<ArrayList<ActivityHistoryItem>>()
    val metadataItems = SingleLiveEvent<ArrayList<ActivityHistoryItem>>()
    val unreadTickets = MutableLiveData<Boolean>()

    /**
     * This list is cleared and refilled on each buildInspectItems call, and only its size is read
     * in this class.
     */
    private val activityHistoryEvents = mutableListOf<ActivityHistoryEvent>()

    init {
        buildScreenState()
        observeUnreadTickets()
    }

    private fun observeUnreadTickets() {
        viewModelScope.launch {
            // Collection continues until viewModelScope is cancelled when the view model is
            // cleared, and each emitted value replaces unreadTickets.
            hasUnreadTicketsUseCase.execute().collect { hasUnreadTickets ->
                unreadTickets.value = hasUnreadTickets
            }
        }
    }

    private fun onCrashPressed() {
        // If stackTrace is null, the crash item shows an empty string.
        crashDetails.value = buildCrashItems()
    }

    private fun onMetadataPressed() {
        metadataItems.value = buildMetadataItems()
    }

    private fun buildCrashItems(): ArrayList<ActivityHistoryItem> {
        return arrayListOf(
            ActivityHistoryItem(
                R.string.shake_sdk_activity_history_detail_crash,
                shakeReport.stackTrace ?: ""
            )
        )
    }

    private fun buildMetadataItems(): ArrayList<ActivityHistoryItem> {
        val gson: Gson = GsonBuilder().setPrettyPrinting().create()

        val shakeUser: User? = userDataSource?.execute()
        // If the formatter is null, or it returns null, this item shows an empty string.
        val automaticallyCollectedData = reportMetadataFormatter?.execute(
            ReportPreviewGenerator.Params(shakeReport)
        ) ?: ""

        // Only a present but empty map shows "/"; a missing map is serialized as is
        var ticketMetadata = "/"
        // For example, an empty map stays "/", and a map such as {a=1} becomes pretty-printed JSON
        // over several lines.
        if (shakeReport.metadata?.isEmpty() != true) {
            ticketMetadata = gson.toJson(shakeReport.metadata)
        }

        var userMetadata = "/"
        // Unlike ticket metadata, a null user, a null map and an empty map all keep "/".
        if (!shakeUser?.metadata.isNullOrEmpty()) {
            userMetadata = gson.toJson(shakeUser?.metadata)
        }

        return arrayListOf(
            ActivityHistoryItem(R.string.shake_sdk_ticket_metadata_title, ticketMetadata),
            ActivityHistoryItem(R.string.shake_sdk_user_metadata_title, userMetadata),
            ActivityHistoryItem(
                R.string.shake_sdk_automatically_collected_data_title,
                automaticallyCollectedData
            )
        )
    }

    private fun buildInspectItems(): ArrayList<PanelItem> {
        val panelItemsList = arrayListOf<PanelItem>()

        val activityHistory = shakeReport.activityHistory
        activityHistoryEvents.clear()
        // activityHistory must be non-null, because the !! throws otherwise. Since this runs from
        // init, constructing the view model then fails.
        activityHistoryEvents.addAll(activityHistory!!.touchEvents)
        activityHistoryEvents.addAll(activityHistory.networkRequests)
        activityHistoryEvents.addAll(activityHistory.systemEvents)
        activityHistoryEvents.addAll(activityHistory.activityEvents)
        activityHistoryEvents.addAll(activityHistory.notificationEvents)
        activityHistoryEvents.addAll(activityHistory.logEvents)
        activityHistoryEvents.addAll(activityHistory.consoleLogEvents)
        // The count covers all seven lists. For example, 3 touch events and 2 network requests
        // give "5".
        val activityHistorySubText = "" + activityHistoryEvents.size

        // A null settings provider hides the activity history button the same way a disabled flag
        // does.
        if (settings != null && settings.isActivityHistoryEnabled()) {
            panelItemsList.add(
                PanelItem(
                    R.drawable.shake_sdk_ic_activity_history,
                    R.string.shake_sdk_inspect_ticket_activity_button,
                    activityHistorySubText,
                    { onActivityHistoryPressed() },
                )
            )
        }

        // The panel order is activity history (when enabled), then metadata, which is always
        // added, then crash (for crash reports only).
        panelItemsList.add(
            PanelItem(
                R.drawable.shake_sdk_ic_metadata,
                R.string.shake_sdk_inspect_ticket_metadata_button,
                "",
                { onMetadataPressed() },
            )
        )

        if (shakeReport.isCrashReport) {
            panelItemsList.add(
                PanelItem(
                    R.drawable.shake_sdk_ic_crash_detected,
                    R.string.shake_sdk_inspect_ticket_crash_button,
                    "",
                    { onCrashPressed() },
                )
            )
        }

        return panelItemsList
    }

    private fun onActivityHistoryPressed() {
        activityHistoryNavigation.value = true
    }

    private fun buildScreenState() {
        val state = ActivityHistoryUiState()

        // These are the three component classes InspectAdapter binds, as view types 11, 0 and
        // 9.
        state.items.add(HeadingComponent(R.string.shake_sdk_inspect_ticket_title))
        state.items.add(TextComponent(R.string.shake_sdk_inspect_ticket_subtitle, "", -1, 0))
        // The panel items are built here, inside init, so the activity history count reflects the
        // report at construction time.
        state.items.add(buildInspectItems().let { ItemsRow(it, it.hashCode(), 9) })

        // The screen state is set only here, and later changes reach the UI through the event and
        // unread-ticket fields instead.
        screenState.value = state
    }
}
