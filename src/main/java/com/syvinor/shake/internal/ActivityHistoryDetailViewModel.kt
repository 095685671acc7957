/*
 * Holds the state of the activity history detail screen and exports its items to a log file. On
 * creation it starts collecting the unread-tickets flow into unreadTickets and builds the
 * component list once: a heading with the title, then one text field per item. exportLogs asks the
 * exporter to write the items to a file in the cache directory and publishes that file through
 * sharedFile for the screen to share.
 */
package com.syvinor.shake.internal

import android.app.Application
import android.text.InputType
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syvinor.shake.internal.ShakeExtensionsKt.normalizeKey
import com.syvinor.shake.internal.helpers.SingleLiveEvent
import java.io.File
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

internal class ActivityHistoryDetailViewModel(
    application: Application,
    @param:StringRes @field:StringRes private val titleRes: Int,
    data: ArrayList<ActivityHistoryItem>,
    private val exporter: ActivityHistoryDetailLogger?,
    private val hasUnreadTicketsUseCase: HasUnreadTicketsUseCase,
) : AndroidViewModel(application) {
    private val items: ArrayList<ActivityHistoryItem> = data

    val detailState = MutableLiveData<ActivityHistoryUiState>()
    val sharedFile = SingleLiveEvent<File>()
    val unreadTickets = MutableLiveData<Boolean>()

    init {
        observeUnreadTickets()
        buildItems()
    }

    private fun observeUnreadTickets() {
        // The collection keeps running until viewModelScope is cancelled when the view model is
        // cleared.
        viewModelScope.launch {
            hasUnreadTicketsUseCase.execute().collect { hasUnread ->
                unreadTickets.value = hasUnread
            }
        }
    }

    fun exportLogs() {
        val context = getApplication<Application>()
        val appName = ShakeExtensionsKt.getAppName(context)
        // The title is looked up with "en" as the locale argument before it is normalized into the
        // file name, which takes the form appName_title_date.log.
        val title = ShakeExtensionsKt.getLocalizedString(context, titleRes, "en")
        val exportDate = DateUtils.formatNow()
        val filename = appName + "_" + normalizeKey(title) + "_" + exportDate + ".log"
        val file = File(getApplication<Application>().cacheDir, filename)
        val path = file.absolutePath

        exporter?.export(
            ActivityHistoryDetailLogger.ActivityHistoryParams(path, items)
        )

        // Shares only when the file exists after export returns; with a null exporter or a failed
        // write nothing is published.
        if (file.exists()) {
            sharedFile.value = file
        }
    }

    private fun buildItems() {
        val items = ActivityHistoryUiState()
        val title = getApplication<Application>().getString(titleRes)

        // The heading comes first, so item n of the history sits at adapter position n + 1.
        items.items += HeadingComponent(title = title)
        items.items += this.items.map { item ->
            EditTextComponent(
                item.label,
                item.value ?: "",
                false, null, null,
                InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_FLAG_MULTI_LINE,
                null, null, 0, -1, 1
            )
        }

        detailState.value = items
    }
}
