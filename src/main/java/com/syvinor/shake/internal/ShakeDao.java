/*
 * Declares the storage operations the SDK needs, grouped by data kind: branding, the current user,
 * support tickets, chat messages and participants, and captured events. Reads return a value or a
 * List once, while branding, tickets, chat messages and participants also have observe methods
 * returning a Flow that callers collect. Ticket and chat operations take string ids.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.db.models.DbBranding;
import com.syvinor.shake.internal.data.db.models.DbChatMessage;
import com.syvinor.shake.internal.data.db.models.DbChatParticipant;
import com.syvinor.shake.internal.data.db.models.DbTicket;
import com.syvinor.shake.internal.data.db.models.DbUser;
import com.syvinor.shake.internal.domain.models.ActivityEvent;
import com.syvinor.shake.internal.domain.models.ConsoleLogEvent;
import com.syvinor.shake.internal.domain.models.LogEvent;
import com.syvinor.shake.internal.domain.models.NetworkRequest;
import com.syvinor.shake.internal.domain.models.NotificationEventResource;
import com.syvinor.shake.internal.domain.models.SystemEvent;
import com.syvinor.shake.internal.domain.models.TouchEvent;

import java.util.List;

public interface ShakeDao {


    // Branding

    kotlinx.coroutines.flow.Flow<DbBranding> observeBranding();

    /**
     * One-shot read, unlike observeBranding, which returns a Flow.
     */
    DbBranding getBranding();

    void insertBranding(DbBranding branding);

    void deleteBranding();


    // User

    DbUser getUser();

    void insertUser(DbUser user);

    void deleteUser();


    // Tickets

    List<DbTicket> getTickets();

    kotlinx.coroutines.flow.Flow<List<DbTicket>> observeActiveTickets();

    kotlinx.coroutines.flow.Flow<List<DbTicket>> observeTickets();

    List<DbTicket> getUnsyncedTickets();

    DbTicket getTicket(String ticketId);

    kotlinx.coroutines.flow.Flow<DbTicket> observeTicket(String ticketId);

    void updateTicketSynced(String ticketId, boolean sync);

    void clearTickets();

    void setTicketRead(String ticketId, boolean read);

    void updateLastActivity(String ticketId, String lastActivity);

    /**
     * Takes a List, as do insertChatMessages, insertChatParticipants and insertConsoleLogs; the
     * user, branding, a single chat message and each other event kind are inserted one at a time.
     */
    void insertTickets(List<DbTicket> tickets);


    // Chat messages

    void insertChatMessage(DbChatMessage message);

    kotlinx.coroutines.flow.Flow<List<DbChatMessage>> observeChatMessages(String ticketId);

    List<DbChatMessage> getChatMessages(String ticketId);

    void insertChatMessages(List<DbChatMessage> messages);

    DbChatMessage getChatMessage(String messageId);

    void updateChatMessage(String messageId, DbChatMessage message);


    // Chat participants

    void insertChatParticipants(List<DbChatParticipant> participants);

    kotlinx.coroutines.flow.Flow<List<DbChatParticipant>> observeChatParticipants();

    List<DbChatParticipant> getChatParticipants();

    void deleteChatData();

    void deleteChatParticipants();


    // Events

    void insertActivityEvent(ActivityEvent activityEvent);

    void insertLogEvent(LogEvent logEvent);

    void insertNetworkRequest(NetworkRequest networkRequest);

    void insertSystemEvent(SystemEvent systemEvent);

    void insertTouchEvent(TouchEvent touchEvent);

    void insertNotificationEvent(NotificationEventResource notificationEvent);

    /**
     * The only event insert that takes a List.
     */
    void insertConsoleLogs(List<ConsoleLogEvent> consoleLogEvents);

    /**
     * Event reads take no arguments, unlike the chat message reads, which are keyed by ticket or
     * message id.
     */
    List<ActivityEvent> getActivityEvents();

    List<LogEvent> getLogEvents();

    List<NetworkRequest> getNetworkRequests();

    List<SystemEvent> getSystemEvents();

    List<TouchEvent> getTouchEvents();

    List<NotificationEventResource> getNotificationEvents();

    List<ConsoleLogEvent> getConsoleLogs();

    /**
     * Takes no arguments; like deleteBranding, deleteUser, clearTickets, deleteChatData and
     * deleteChatParticipants, it is a removal with no filter.
     */
    void clearAll();
}
