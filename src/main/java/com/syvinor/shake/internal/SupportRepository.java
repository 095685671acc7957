package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.ChatMessage;
import com.syvinor.shake.internal.domain.models.ChatParticipant;
import com.syvinor.shake.internal.domain.models.RemoteUrl;
import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.internal.domain.models.Ticket;

import java.io.File;
import java.util.List;

/**
 * observeChatMessages and observeTicket are scoped to one ticketId, while the other observe
 * methods cover all tickets or participants. sendReport, uploadFile and uploadAttachment return a
 * q.d_2 instead of taking a continuation. startSync and stopSync come as a pair.
 */
public interface SupportRepository {
    Object fetchChatNotifications(String userId, long since, l.w.d_2<? super List<ChatNotificationEvent>> continuation);

    Object fetchLastSyncTime(l.w.d_2<? super Long> continuation);

    Object hasPendingReports(l.w.d_2<? super Boolean> continuation);

    kotlinx.coroutines.s2.b_2<List<ChatMessage>> observeChatMessages(String ticketId);

    kotlinx.coroutines.s2.b_2<List<ChatParticipant>> observeChatParticipants();

    kotlinx.coroutines.s2.b_2<Ticket> observeTicket(String ticketId);

    kotlinx.coroutines.s2.b_2<List<Ticket>> observeTickets();

    q.d_2<n.e0> sendReport(ShakeReport shakeReport);

    Object sendChatMessage(String ticketId, String messageId, String text, l.w.d_2<? super l.s> continuation);

    kotlinx.coroutines.s2.b_2<List<Ticket>> observeActiveTickets();

    void startSync();

    void stopSync();

    q.d_2<RemoteUrl> uploadFile(File file);

    q.d_2<n.e0> uploadAttachment(File file);

    void clearCache();

    Object updateTicket(String ticketId, String value, l.w.d_2<? super l.s> continuation);

    Object updateTicketTitle(String ticketId, String title, l.w.d_2<? super l.s> continuation);

    Object deleteTicket(String ticketId, l.w.d_2<? super l.s> continuation);
}
