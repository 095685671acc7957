package com.syvinor.shake.internal

import androidx.annotation.StringRes

/**
 * Opens the Shake activity's screens; the activity that hosts them implements it.
 */
interface ScreenNavigator {
    fun openNewTicket()

    fun openTicket(ticketId: String)

    fun openActivityHistoryDetail(@StringRes title: Int, items: ArrayList<ActivityHistoryItem>)
}
