/*
 * Navigation calls with no return values; screens call them to move on, passing only ids, a title
 * resource and item lists.
 */
package com.syvinor.shake.internal

import androidx.annotation.StringRes

/**
 * Opens the Shake activity's screens; the activity that hosts them implements it.
 */
interface ScreenNavigator {
    fun openNewTicket()

    fun openTicket(ticketId: String)

    fun openActivityHistoryDetail(@StringRes title: Int, items: ArrayList<ActivityHistoryItem>)

    /** The current report's inspect screen. */
    fun openInspect()

    /** The current report's activity history. */
    fun openActivityHistory()

    /** The mark-up of the new ticket's screenshot attachment with this id. */
    fun openMarkUp(attachmentId: String)
}
