/*
 * Turns a Boolean change-signal flow into a flow of one ticket: on each upstream value,
 * TicketMapCollector reloads the ticket with ticketId from the database and emits it, which may be
 * null.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.db.models.DbTicket
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TicketFlow(
    private val upstream: Flow<Boolean>,
    private val database: SqliteDatabase,
    private val ticketId: String
) : Flow<DbTicket?> {
    override suspend fun collect(collector: FlowCollector<DbTicket?>) {
        upstream.collect(TicketMapCollector(collector, database, ticketId))
    }
}
