/*
 * Turns a Boolean change-signal flow into a flow of unread tickets: on every upstream value,
 * whatever it is, UnreadTicketsMapCollector asks the database for the unread tickets and emits
 * that list.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.db.models.DbTicket
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UnreadTicketsFlow(
    private val upstream: Flow<Boolean>,
    private val database: SqliteDatabase
) : Flow<List<DbTicket>> {
    override suspend fun collect(collector: FlowCollector<List<DbTicket>>) {
        upstream.collect(UnreadTicketsMapCollector(collector, database))
    }
}
