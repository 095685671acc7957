package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.db.models.DbTicket
import kotlinx.coroutines.flow.FlowCollector

internal class UnreadTicketsMapCollector(
    private val collector: FlowCollector<List<DbTicket>>,
    private val database: SqliteDatabase
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // The upstream value only signals a change; the unread tickets are reloaded from the database
        val tickets = database.getUnreadTickets()
        // Emitted even when empty; an exception from the read propagates out of the upstream
        // collect.
        collector.emit(tickets)
    }
}
