package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.db.models.DbChatMessage
import kotlinx.coroutines.flow.FlowCollector

/**
 * Reads run one at a time, so message lists reach the collector in upstream signal order.
 */
internal class ChatMessagesMapCollector(
    private val collector: FlowCollector<List<DbChatMessage>>,
    private val database: SqliteDatabase,
    private val chatId: String
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // The upstream value only signals a change; the messages are reloaded from the database
        val chatMessages = database.getChatMessages(chatId)
        collector.emit(chatMessages)
    }
}
