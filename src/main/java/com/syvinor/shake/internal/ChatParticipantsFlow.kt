/*
 * Turns a Boolean change-signal flow into a flow of chat participants: each upstream value, true
 * or false, makes ChatParticipantsMapCollector reload every participant from the database, with no
 * chat filter, and emit them.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.db.models.DbChatParticipant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ChatParticipantsFlow(
    private val upstream: Flow<Boolean>,
    private val database: SqliteDatabase
) : Flow<List<DbChatParticipant>> {
    override suspend fun collect(collector: FlowCollector<List<DbChatParticipant>>) {
        upstream.collect(ChatParticipantsMapCollector(collector, database))
    }
}
