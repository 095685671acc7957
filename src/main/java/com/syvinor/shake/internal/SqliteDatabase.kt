/*
 * Implements ShakeDao on one SQLite file with six tables. Reads go through query, which maps each
 * cursor row with a lambda. Writes go through write, which runs them in one transaction and then
 * signals a change. Tickets and messages are written by column name and read back by column index;
 * user metadata and events are stored as Gson JSON.
 */
package com.syvinor.shake.internal

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE
import android.database.sqlite.SQLiteOpenHelper
import androidx.core.content.contentValuesOf
import androidx.core.database.sqlite.transaction
import com.google.gson.Gson
import com.syvinor.shake.internal.data.db.models.DbBranding
import com.syvinor.shake.internal.data.db.models.DbChatMessage
import com.syvinor.shake.internal.data.db.models.DbChatParticipant
import com.syvinor.shake.internal.data.db.models.DbTicket
import com.syvinor.shake.internal.data.db.models.DbUser
import com.syvinor.shake.internal.domain.models.ActivityEvent
import com.syvinor.shake.internal.domain.models.ConsoleLogEvent
import com.syvinor.shake.internal.domain.models.LogEvent
import com.syvinor.shake.internal.domain.models.NetworkRequest
import com.syvinor.shake.internal.domain.models.NotificationEventResource
import com.syvinor.shake.internal.domain.models.SystemEvent
import com.syvinor.shake.internal.domain.models.TouchEvent
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * ShakeDao on Android's SQLite. Every write sends a change signal, on which each observe flow
 * reads its rows again (BrandingFlow and the other *Flow classes); a new collector reads at once.
 * Events are kept as JSON, by type, in insertion order.
 */
internal class SqliteDatabase(context: Context) :
    SQLiteOpenHelper(context, "shake.db", null, 1), ShakeDao {

    private val gson = Gson()
    /**
     * Replay 1 with DROP_OLDEST keeps only the latest signal, so tryEmit never fails and several
     * quick writes can reach a slow collector as one signal. The value is always true; only its
     * arrival matters.
     */
    private val changes = MutableSharedFlow<Boolean>(1, 0, BufferOverflow.DROP_OLDEST).apply { tryEmit(true) }

    /**
     * onCreate runs only when shake.db does not yet exist.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE branding (id INTEGER PRIMARY KEY, color TEXT, slogan TEXT)")
        db.execSQL("CREATE TABLE user (id INTEGER PRIMARY KEY, user_id TEXT, end_user_id TEXT, metadata TEXT, synced INTEGER)")
        db.execSQL("CREATE TABLE tickets (id TEXT PRIMARY KEY, screenshot TEXT, time TEXT, title TEXT, type TEXT, last_activity TEXT, read INTEGER, synced_read INTEGER)")
        db.execSQL("CREATE TABLE chat_messages (id TEXT PRIMARY KEY, body TEXT, synced INTEGER, failed INTEGER, ticket_id TEXT, timestamp TEXT, sender_id TEXT)")
        db.execSQL("CREATE TABLE chat_participants (id TEXT PRIMARY KEY, name TEXT, role TEXT)")
        // events has no primary key, so CONFLICT_REPLACE never finds a conflict and every event
        // adds a row; rowid then gives insertion order.
        db.execSQL("CREATE TABLE events (type TEXT, json TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /**
     * args bind to the ? placeholders in order; use closes the cursor even if row throws, and a
     * query with no rows gives an empty list.
     */
    private fun <T> query(sql: String, vararg args: String, row: (Cursor) -> T): List<T> =
        readableDatabase.rawQuery(sql, args).use { c -> ArrayList<T>().apply { while (c.moveToNext()) add(row(c)) } }

    private fun write(block: SQLiteDatabase.() -> Unit) {
        // transaction commits only if block returns; an exception rolls back and skips the signal,
        // so observers re-read only committed data.
        writableDatabase.transaction { block() }
        changes.tryEmit(true)
    }

    private fun SQLiteDatabase.replace(table: String, values: ContentValues) {
        // REPLACE deletes any row with the same primary key and inserts the new one.
        insertWithOnConflict(table, null, values, CONFLICT_REPLACE)
    }

    /**
     * Indexes follow the CREATE TABLE column order used by SELECT *; reordering columns there
     * breaks this mapping.
     */
    private fun ticket(c: Cursor) = DbTicket(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
        c.getString(4), c.getString(5), c.getInt(6), c.getInt(7))

    private fun message(c: Cursor) = DbChatMessage(c.getString(0), c.getString(1), c.getInt(2), c.getInt(3),
        c.getString(4), c.getString(5), c.getString(6))

    private fun DbTicket.values() = contentValuesOf("id" to id, "screenshot" to screenshot, "time" to time,
        "title" to title, "type" to type, "last_activity" to lastActivity, "read" to read, "synced_read" to syncedRead)

    private fun DbChatMessage.values() = contentValuesOf("id" to id, "body" to body, "synced" to synced,
        "failed" to failed, "ticket_id" to ticketId, "timestamp" to timestamp, "sender_id" to senderId)

    // Branding

    override fun observeBranding(): Flow<DbBranding> = BrandingFlow(changes, this)

    /**
     * An empty record when none is stored.
     */
    override fun getBranding(): DbBranding =
        query("SELECT color, slogan FROM branding") { DbBranding(it.getString(0), it.getString(1)) }.firstOrNull() ?: DbBranding()

    /**
     * The fixed id 1 makes every insert replace the one stored row, so getBranding's first row is
     * the only one.
     */
    override fun insertBranding(branding: DbBranding) =
        write { replace("branding", contentValuesOf("id" to 1, "color" to branding.color, "slogan" to branding.slogan)) }

    override fun deleteBranding() = write { delete("branding", null, null) }

    // User

    @Suppress("UNCHECKED_CAST")
    override fun getUser(): DbUser? = query("SELECT * FROM user") {
        // Columns follow the user table order; metadata JSON is parsed back into a map, and synced
        // is true only for the stored value 1.
        DbUser(it.getInt(0), it.getString(1), it.getString(2),
            gson.fromJson(it.getString(3), Map::class.java) as Map<String, String>?, it.getInt(4) == 1)
    }.firstOrNull()

    /**
     * Rows are keyed by user.id, so users with different ids accumulate and getUser returns only
     * the first.
     */
    override fun insertUser(user: DbUser) = write {
        // A null metadata map is written as the JSON text null, which Gson reads back as null.
        replace("user", contentValuesOf("id" to user.id, "user_id" to user.userId, "end_user_id" to user.endUserId,
            "metadata" to gson.toJson(user.metadata), "synced" to user.isSynced))
    }

    override fun deleteUser() = write { delete("user", null, null) }

    // Tickets; lists start with the latest activity

    override fun getTickets(): List<DbTicket> = query("SELECT * FROM tickets ORDER BY last_activity DESC", row = ::ticket)

    /**
     * Sorting compares last_activity as text, and rows with a NULL value come last in descending
     * order.
     */
    fun getUnreadTickets(): List<DbTicket> =
        query("SELECT * FROM tickets WHERE read = 0 ORDER BY last_activity DESC", row = ::ticket)

    override fun observeActiveTickets(): Flow<List<DbTicket>> = UnreadTicketsFlow(changes, this)

    override fun observeTickets(): Flow<List<DbTicket>> = TicketsFlow(changes, this)

    /**
     * Rows whose synced_read is NULL do not match = 0 and are left out.
     */
    override fun getUnsyncedTickets(): List<DbTicket> = query("SELECT * FROM tickets WHERE synced_read = 0", row = ::ticket)

    override fun getTicket(ticketId: String): DbTicket? =
        query("SELECT * FROM tickets WHERE id = ?", ticketId, row = ::ticket).firstOrNull()

    override fun observeTicket(ticketId: String): Flow<DbTicket?> = TicketFlow(changes, this, ticketId)

    /**
     * An unknown id updates no row but still emits a change signal.
     */
    override fun updateTicketSynced(ticketId: String, sync: Boolean) =
        write { update("tickets", contentValuesOf("synced_read" to sync), "id = ?", arrayOf(ticketId)) }

    override fun clearTickets() = write { delete("tickets", null, null) }

    /**
     * The Boolean is stored as 1 or 0, which the read = 0 filter in getUnreadTickets matches.
     */
    override fun setTicketRead(ticketId: String, read: Boolean) =
        write { update("tickets", contentValuesOf("read" to read), "id = ?", arrayOf(ticketId)) }

    override fun updateLastActivity(ticketId: String, lastActivity: String?) =
        write { update("tickets", contentValuesOf("last_activity" to lastActivity), "id = ?", arrayOf(ticketId)) }

    /**
     * The whole list is one transaction and one signal; an empty list still emits.
     */
    override fun insertTickets(tickets: List<DbTicket>) = write { tickets.forEach { replace("tickets", it.values()) } }

    // Chat messages, oldest first

    override fun insertChatMessage(message: DbChatMessage) = write { replace("chat_messages", message.values()) }

    override fun observeChatMessages(ticketId: String): Flow<List<DbChatMessage>> = ChatMessagesFlow(changes, this, ticketId)

    /**
     * timestamp is TEXT, so messages are ordered by string comparison of their timestamps.
     */
    override fun getChatMessages(ticketId: String): List<DbChatMessage> =
        query("SELECT * FROM chat_messages WHERE ticket_id = ? ORDER BY timestamp", ticketId, row = ::message)

    override fun insertChatMessages(messages: List<DbChatMessage>) =
        write { messages.forEach { replace("chat_messages", it.values()) } }

    override fun getChatMessage(messageId: String): DbChatMessage? =
        query("SELECT * FROM chat_messages WHERE id = ?", messageId, row = ::message).firstOrNull()

    /**
     * Deleting by messageId first lets the replacement carry a different id. Both steps share one
     * transaction, so no observer sees the message missing.
     */
    override fun updateChatMessage(messageId: String, message: DbChatMessage) = write {
        delete("chat_messages", "id = ?", arrayOf(messageId))
        replace("chat_messages", message.values())
    }

    // Chat participants

    override fun insertChatParticipants(participants: List<DbChatParticipant>) = write {
        // Participants are keyed by id; when an id repeats, the last one in the list is kept.
        participants.forEach { replace("chat_participants", contentValuesOf("id" to it.id, "name" to it.name, "role" to it.role)) }
    }

    override fun observeChatParticipants(): Flow<List<DbChatParticipant>> = ChatParticipantsFlow(changes, this)

    override fun getChatParticipants(): List<DbChatParticipant> =
        query("SELECT id, name, role FROM chat_participants") { DbChatParticipant(it.getString(0), it.getString(1), it.getString(2)) }

    /**
     * Removes only messages; participants are cleared by deleteChatParticipants.
     */
    override fun deleteChatData() = write { delete("chat_messages", null, null) }

    override fun deleteChatParticipants() = write { delete("chat_participants", null, null) }

    // Events

    private fun insertEvents(events: List<Any>) = write {
        // type is the runtime class name, so an instance of a subclass is stored under that
        // subclass and not returned by the base type's getter.
        events.forEach { replace("events", contentValuesOf("type" to it.javaClass.name, "json" to gson.toJson(it))) }
    }

    /**
     * Rows are selected by exact class name and parsed back with Gson into that class.
     */
    private fun <T> events(type: Class<T>): List<T> =
        query("SELECT json FROM events WHERE type = ? ORDER BY rowid", type.name) { gson.fromJson(it.getString(0), type) }

    override fun insertActivityEvent(activityEvent: ActivityEvent) = insertEvents(listOf(activityEvent))

    override fun insertLogEvent(logEvent: LogEvent) = insertEvents(listOf(logEvent))

    override fun insertNetworkRequest(networkRequest: NetworkRequest) = insertEvents(listOf(networkRequest))

    override fun insertSystemEvent(systemEvent: SystemEvent) = insertEvents(listOf(systemEvent))

    override fun insertTouchEvent(touchEvent: TouchEvent) = insertEvents(listOf(touchEvent))

    override fun insertNotificationEvent(notificationEvent: NotificationEventResource) = insertEvents(listOf(notificationEvent))

    /**
     * All console logs go in one transaction with a single signal.
     */
    override fun insertConsoleLogs(consoleLogEvents: List<ConsoleLogEvent>) = insertEvents(consoleLogEvents)

    override fun getActivityEvents(): List<ActivityEvent> = events(ActivityEvent::class.java)

    override fun getLogEvents(): List<LogEvent> = events(LogEvent::class.java)

    override fun getNetworkRequests(): List<NetworkRequest> = events(NetworkRequest::class.java)

    override fun getSystemEvents(): List<SystemEvent> = events(SystemEvent::class.java)

    override fun getTouchEvents(): List<TouchEvent> = events(TouchEvent::class.java)

    override fun getNotificationEvents(): List<NotificationEventResource> = events(NotificationEventResource::class.java)

    override fun getConsoleLogs(): List<ConsoleLogEvent> = events(ConsoleLogEvent::class.java)

    /**
     * Empties only the events table; tickets, user, branding and chat rows remain.
     */
    override fun clearAll() = write { delete("events", null, null) }
}
