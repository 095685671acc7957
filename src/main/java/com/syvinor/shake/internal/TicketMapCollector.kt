package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.db.models.DbTicket
import kotlinx.coroutines.flow.FlowCollector

internal class TicketMapCollector(
    private val collector: FlowCollector<DbTicket?>,
    private val database: SqliteDatabase,
    private val ticketId: String
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // The upstream value only signals a change; the ticket is reloaded from the database
        val ticket = database.getTicket(ticketId)
        // A null result is emitted too, not filtered out, giving one value per upstream signal.
        collector.emit(ticket)
    }
}
