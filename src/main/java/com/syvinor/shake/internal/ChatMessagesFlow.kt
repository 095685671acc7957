/*
 * Turns a Boolean change-signal flow into a flow of one chat's messages: on every upstream value,
 * whatever it is, ChatMessagesMapCollector reloads the messages for chatId from the database and
 * emits the list.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.db.models.DbChatMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ChatMessagesFlow(
    private val upstream: Flow<Boolean>,
    private val database: SqliteDatabase,
    private val chatId: String
) : Flow<List<DbChatMessage>> {
    override suspend fun collect(collector: FlowCollector<List<DbChatMessage>>) {
        upstream.collect(ChatMessagesMapCollector(collector, database, chatId))
    }
}
