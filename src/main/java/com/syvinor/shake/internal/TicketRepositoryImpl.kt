/*
 * Keeps a local database of support tickets, chat participants and chat messages in step with a
 * remote API, and also sends reports and uploads files. The observe methods map DAO flows into
 * domain models on the IO dispatcher. fetchTickets pulls tickets from the server, stores tickets,
 * participants and messages, and returns notification events for unread messages. A chat message
 * is stored locally first, then posted, then replaced by the server's copy or marked failed. Read
 * receipts are set locally first and flagged synced only when the API call succeeds, so
 * syncReadReceipts can retry the rest.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.api.models.FetchTicketsResponse
import com.syvinor.shake.internal.data.api.models.ReadTicketRequest
import com.syvinor.shake.internal.data.api.models.ReplyTicketRequest
import com.syvinor.shake.internal.data.db.models.DbChatMessage
import com.syvinor.shake.internal.data.db.models.DbTicket
import com.syvinor.shake.internal.domain.models.ChatMessage
import com.syvinor.shake.internal.domain.models.ChatParticipant
import com.syvinor.shake.internal.domain.models.RemoteUrl
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.domain.models.Ticket
import com.syvinor.shake.report.ReportType
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * The DAO is what callers observe; API results are written into it instead of being returned,
 * except for notification events.
 */
class TicketRepositoryImpl(
    private val db: ShakeDao,
    private val api: ShakeApi,
    private val mapper: TicketDataMapper,
) : SupportRepository {

    /**
     * flowOn moves the DAO collection and the mapping onto IO, and each emission re-maps the whole
     * list.
     */
    override fun observeTickets(): Flow<List<Ticket>> {
        return db.observeTickets()
            .map { mapper.toTickets(it) }
            .flowOn(Dispatchers.IO)
    }

    override fun observeChatParticipants(): Flow<List<ChatParticipant>> {
        return db.observeChatParticipants()
            .map { mapper.toChatParticipants(it) }
            .flowOn(Dispatchers.IO)
    }

    override fun observeChatMessages(ticketId: String): Flow<List<ChatMessage>> {
        return db.observeChatMessages(ticketId)
            .map { mapper.toChatMessages(it) }
            .flowOn(Dispatchers.IO)
    }

    override fun observeTicket(ticketId: String): Flow<Ticket> {
        return db.observeTicket(ticketId)
            .map { mapper.toTicket(it) }
            .flowOn(Dispatchers.IO)
    }

    /**
     * The filtering comes from the DAO's active-ticket query; nothing here checks read state.
     */
    override fun observeUnreadTickets(): Flow<List<Ticket>> {
        return db.observeActiveTickets()
            .map { mapper.toTickets(it) }
            .flowOn(Dispatchers.IO)
    }

    /**
     * Returns null when the report type is missing or is neither feedback nor crash; otherwise it
     * returns a Retrofit Call that the caller still has to execute.
     */
    override fun sendReport(shakeReport: ShakeReport): Call<ResponseBody>? {
        val reportType = shakeReport.reportType ?: return null

        return when {
            ReportType.isFeedbackReport(reportType) -> api.sendIssueReport(
                AppContextProvider.getBundleId(),
                shakeReport,
            )
            ReportType.isCrashReport(reportType) -> api.sendCrashReport(
                AppContextProvider.getBundleId(),
                shakeReport,
            )
            else -> null
        }
    }

    /**
     * Differs from uploadAttachment only in the endpoint the multipart part is sent to.
     */
    override fun uploadFile(file: File): Call<RemoteUrl> {
        val filePart = NetworkUtils.createFilePart(file)
        return api.uploadFile(filePart)
    }

    override fun uploadAttachment(crashFile: File): Call<ResponseBody> {
        val filePart = NetworkUtils.createFilePart(crashFile)
        return api.uploadCrashReportFile(filePart)
    }

    override suspend fun fetchTickets(
        token: String,
        since: Long,
    ): List<ChatNotificationEvent> {
        return withContext(Dispatchers.IO) {
            try {
                // A since of zero or less asks for every ticket; for example, 0 becomes a null
                // from.
                val from = if (since <= 0) null else since

                val response = api.fetchTickets(token, from)

                // The same ticket list feeds both the ticket rows and the messages embedded in
                // those tickets.
                val dbTickets = mapper.toDbTickets(response.tickets ?: emptyList())
                val dbMessages = mapper.toDbChatMessagesFromTickets(response.tickets ?: emptyList())
                val dbParticipants = mapper.toDbChatParticipants(response.participants ?: emptyList())

                // If a later insert fails, the catch returns an empty list but the rows already
                // inserted stay in the database.
                db.insertTickets(dbTickets)
                db.insertChatParticipants(dbParticipants)
                db.insertChatMessages(dbMessages)

                toNotificationEvents(response)
            } catch (e: Exception) {
                emptyList()
            }
        }
    }

    override suspend fun getLastActivityTimestamp(): Long {
        return withContext(Dispatchers.IO) {
            try {
                // Uses the first row that getTickets returns.
                val lastTicket = db.getTickets().firstOrNull()
                val lastActivityTimestamp = DateUtils.parseTimestamp(lastTicket?.lastActivity ?: "")
                // Adds one so the next fetch starts just after the last seen activity, for example
                // 1000 becomes 1001; a result of 0 stays 0, and fetchTickets turns that into a
                // full fetch.
                if (lastActivityTimestamp != 0L) lastActivityTimestamp + 1 else lastActivityTimestamp
            } catch (e: Exception) {
                0
            }
        }
    }

    override suspend fun hasTickets(): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val tickets = db.getTickets()
                tickets.size > 0
            } catch (e: Exception) {
                false
            }
        }
    }

    override suspend fun sendChatMessage(
        token: String,
        ticketId: String,
        body: String,
    ): Unit = withContext(Dispatchers.IO) {
        try {
            // The sender id is the participant whose role is MOBILE_SDK, or empty if there is no
            // such participant.
            val appUserParticipant = db.getChatParticipants().find { it.role == "MOBILE_SDK" }
            val userId = appUserParticipant?.id ?: ""

            // This random id identifies the local row until updateChatMessage replaces it with the
            // server's message.
            val messageId = UUID.randomUUID().toString()
            val timestamp = DateUtils.formatNow()
            val chatMessage = DbChatMessage(
                id = messageId,
                body = body,
                synced = 0,
                failed = 0,
                ticketId = ticketId,
                timestamp = timestamp,
                senderId = userId,
            )

            // This must run before the insert so that the stored row carries the adjusted
            // timestamp.
            adjustChatMessageTimestamp(chatMessage)

            db.insertChatMessage(chatMessage)

            // Moves the ticket's last activity to the timestamp of the last stored message.
            saveTicketTimestamp(ticketId)

            // Calls the two-argument overload, which reloads the message by id before posting it.
            sendChatMessage(token, messageId)
        } catch (e: Exception) {
            // Something went wrong, continue
        }
    }

    override suspend fun sendChatMessage(
        token: String,
        messageId: String,
    ) {
        withContext(Dispatchers.IO) {
            try {
                val chatMessage = db.getChatMessage(messageId)
                sendStoredChatMessage(token, chatMessage)
            } catch (e: Exception) {
                // Something went wrong, continue
            }
        }
    }

    private suspend fun sendStoredChatMessage(
        token: String,
        storedMessage: DbChatMessage,
    ) {
        withContext(Dispatchers.IO) {
            // The id is read outside the try so the catch can reload the same row.
            val storedMessageId = storedMessage.id ?: ""

            try {
                val ticketId = storedMessage.ticketId ?: ""
                val body = storedMessage.body ?: ""

                val storedTicket = db.getTicket(storedMessage.ticketId)

                val ticketType = storedTicket.type ?: ""

                val replyRequest = ReplyTicketRequest(ticketId, ticketType, body)
                // Any failure from here on sends control to the catch, which marks the local copy
                // failed.
                val sentMessage = api.replyTicket(token, replyRequest)

                val newMessage = mapper.toDbChatMessage(sentMessage, ticketId)

                // Replaces the row keyed by the local random id with the message the server
                // returned.
                db.updateChatMessage(storedMessageId, newMessage)

                saveTicketTimestamp(ticketId)
            } catch (e: Exception) {
                // Something went wrong, mark the message as failed
                val messageToMarkFailed = db.getChatMessage(storedMessageId)
                // If getChatMessage throws here, the exception reaches the caller, whose own catch
                // ignores it.
                messageToMarkFailed.failed = 1
                db.insertChatMessage(messageToMarkFailed)
            }
        }
    }

    private fun saveTicketTimestamp(ticketId: String) {
        try {
            val ticketMessages = db.getChatMessages(ticketId)
            // Whichever row the DAO returns last is taken as the newest message.
            val lastMessage = ticketMessages.lastOrNull()
            if (lastMessage != null) {
                db.updateLastActivity(ticketId, lastMessage.timestamp)
            }
        } catch (e: Exception) {
            // Something went wrong, continue
        }
    }

    private fun adjustChatMessageTimestamp(chatMessage: DbChatMessage) {
        try {
            val ticket = db.getTicket(chatMessage.ticketId)
            val lastTimestamp = DateUtils.parseTimestamp(ticket.lastActivity ?: "")
            val newTimestamp = DateUtils.parseTimestamp(chatMessage.timestamp ?: "")

            // The timestamp is changed only when both values parse to non-zero and the ticket's is
            // later; for example, last activity 5000 and new 4000 give 5001, while equal values
            // are left as they are.
            if (lastTimestamp != 0L && newTimestamp != 0L) {
                if (lastTimestamp > newTimestamp) {
                    val adjustedTimestamp = lastTimestamp + 1
                    chatMessage.timestamp = DateUtils.formatTimestamp(adjustedTimestamp)
                }
            }
        } catch (e: Exception) {
            // Something went wrong, continue
        }
    }

    override suspend fun sendReadReceipt(
        token: String,
        ticketId: String,
    ) {
        withContext(Dispatchers.IO) {
            try {
                val ticket = db.getTicket(ticketId)
                // Only tickets with read equal to 0 send a receipt, so repeated calls for a read
                // ticket do nothing.
                if (ticket.read == 0) {
                    sendStoredReadReceipt(token, ticket)
                }
            } catch (e: Exception) {
                // Something went wrong, continue
            }
        }
    }

    private suspend fun sendStoredReadReceipt(
        token: String,
        storedTicket: DbTicket,
    ) {
        withContext(Dispatchers.IO) {
            val ticketId = storedTicket.id ?: ""
            val ticketType = storedTicket.type ?: ""

            try {
                // The local read flag stays set even when the request below fails; only the synced
                // flag records the failure.
                db.setTicketRead(ticketId, true)

                val request = ReadTicketRequest(ticketId, ticketType)
                api.readTicket(token, request)

                db.updateTicketSynced(ticketId, true)
            } catch (e: Exception) {
                // Something went wrong, mark the ticket as unsynced
                db.updateTicketSynced(ticketId, false)
            }
        }
    }

    override suspend fun syncReadReceipts(token: String) {
        withContext(Dispatchers.IO) {
            try {
                // Each sendStoredReadReceipt catches its own errors, so one failed ticket does not
                // stop the loop.
                val unsyncedTickets = db.getUnsyncedTickets()
                unsyncedTickets.forEach { storedTicket ->
                    sendStoredReadReceipt(token, storedTicket)
                }
            } catch (e: Exception) {
                // Something went wrong, continue
            }
        }
    }

    override fun deleteChatData() {
        db.deleteChatData()
    }

    override fun deleteChatParticipants() {
        db.deleteChatParticipants()
    }

    /**
     * Clears only the tickets; participants and messages have their own delete methods.
     */
    override fun clearCache() {
        db.clearTickets()
    }

    // Only tickets that have an unread message produce a notification event
    private fun toNotificationEvents(response: FetchTicketsResponse): List<ChatNotificationEvent> {
        val tickets =
            response.tickets ?: emptyList()

        // mapNotNull drops tickets without an unread message; the first unread message in list
        // order supplies the notification text.
        return tickets.mapNotNull { ticket ->
            val ticketId = ticket.id ?: ""
            val ticketTitle = ticket.title ?: ""

            val message = (ticket.messages ?: emptyList())
                .asSequence()
                .filter { !it.isRead }
                .firstOrNull()

            message?.let {
                ChatNotificationEvent(
                    ticketId,
                    ticketTitle,
                    it.message ?: "",
                )
            }
        }
    }
}
