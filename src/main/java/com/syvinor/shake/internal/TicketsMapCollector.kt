package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.db.models.DbTicket
import kotlinx.coroutines.flow.FlowCollector

internal class TicketsMapCollector(
    private val collector: FlowCollector<List<DbTicket>>,
    private val database: SqliteDatabase
) : FlowCollector<Boolean> {
    /**
     * There is no deduplication, so a repeated signal emits an identical list again.
     */
    override suspend fun emit(value: Boolean) {
        // The upstream value only signals a change; the tickets are reloaded from the database
        val tickets = database.getTickets()
        collector.emit(tickets)
    }
}
