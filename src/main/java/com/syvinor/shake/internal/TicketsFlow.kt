/*
 * Turns a Boolean change-signal flow into a flow of all tickets: each upstream value, true or
 * false, makes TicketsMapCollector reload the full ticket list from the database and emit it.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.db.models.DbTicket
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TicketsFlow(
    private val upstream: Flow<Boolean>,
    private val database: SqliteDatabase
) : Flow<List<DbTicket>> {
    override suspend fun collect(collector: FlowCollector<List<DbTicket>>) {
        upstream.collect(TicketsMapCollector(collector, database))
    }
}
