package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.db.models.DbChatParticipant
import kotlinx.coroutines.flow.FlowCollector

/**
 * Reloads all participants rather than one chat's; a true or a false signal triggers the same
 * read.
 */
internal class ChatParticipantsMapCollector(
    private val collector: FlowCollector<List<DbChatParticipant>>,
    private val database: SqliteDatabase
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // The upstream value only signals a change; the participants are reloaded from the database
        val chatParticipants = database.getChatParticipants()
        collector.emit(chatParticipants)
    }
}
