/*
 * Declares the data operations behind the support chat and ticket list. Suspend functions cover
 * fetching tickets after a time, sending messages and read receipts, and syncing receipts. The
 * flow methods return streams of tickets, messages and participants for callers to collect. The
 * remaining plain calls send reports, upload files and delete or clear stored data.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.ChatMessage
import com.syvinor.shake.internal.domain.models.ChatParticipant
import com.syvinor.shake.internal.domain.models.RemoteUrl
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.domain.models.Ticket

import java.io.File

/**
 * observeChatMessages and observeTicket are scoped to one ticketId, while the other observe
 * methods cover all tickets or participants. sendReport, uploadFile and uploadAttachment return a
 * retrofit2.Call instead of taking a continuation.
 */
interface SupportRepository {
    /**
     * Takes the since time as a Long and returns notification events, not Ticket models.
     */
    suspend fun fetchTickets(token: String, since: Long): List<ChatNotificationEvent>

    suspend fun getLastActivityTimestamp(): Long

    suspend fun hasTickets(): Boolean

    fun observeChatMessages(ticketId: String): kotlinx.coroutines.flow.Flow<List<ChatMessage>>

    fun observeChatParticipants(): kotlinx.coroutines.flow.Flow<List<ChatParticipant>>

    fun observeTicket(ticketId: String): kotlinx.coroutines.flow.Flow<Ticket>

    fun observeTickets(): kotlinx.coroutines.flow.Flow<List<Ticket>>

    fun sendReport(shakeReport: ShakeReport): retrofit2.Call<okhttp3.ResponseBody>?

    suspend fun sendChatMessage(token: String, ticketId: String, body: String)

    fun observeUnreadTickets(): kotlinx.coroutines.flow.Flow<List<Ticket>>

    fun deleteChatData()

    fun deleteChatParticipants()

    fun uploadFile(file: File): retrofit2.Call<RemoteUrl>

    fun uploadAttachment(crashFile: File): retrofit2.Call<okhttp3.ResponseBody>

    fun clearCache()

    suspend fun sendReadReceipt(token: String, ticketId: String)

    /**
     * Overloads the body-sending sendChatMessage above; this form takes a message id and no body,
     * so Kotlin picks it by the two-string argument list.
     */
    suspend fun sendChatMessage(token: String, messageId: String)

    suspend fun syncReadReceipts(token: String)
}
