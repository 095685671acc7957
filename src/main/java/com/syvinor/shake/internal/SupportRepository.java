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
 * retrofit2.Call instead of taking a continuation. startSync and stopSync come as a pair.
 */
public interface SupportRepository {
    Object fetchChatNotifications(String userId, long since, kotlin.coroutines.Continuation<? super List<ChatNotificationEvent>> continuation);

    Object fetchLastSyncTime(kotlin.coroutines.Continuation<? super Long> continuation);

    Object hasPendingReports(kotlin.coroutines.Continuation<? super Boolean> continuation);

    kotlinx.coroutines.flow.Flow<List<ChatMessage>> observeChatMessages(String ticketId);

    kotlinx.coroutines.flow.Flow<List<ChatParticipant>> observeChatParticipants();

    kotlinx.coroutines.flow.Flow<Ticket> observeTicket(String ticketId);

    kotlinx.coroutines.flow.Flow<List<Ticket>> observeTickets();

    retrofit2.Call<okhttp3.ResponseBody> sendReport(ShakeReport shakeReport);

    Object sendChatMessage(String ticketId, String messageId, String text, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation);

    kotlinx.coroutines.flow.Flow<List<Ticket>> observeActiveTickets();

    void startSync();

    void stopSync();

    retrofit2.Call<RemoteUrl> uploadFile(File file);

    retrofit2.Call<okhttp3.ResponseBody> uploadAttachment(File file);

    void clearCache();

    Object updateTicket(String ticketId, String value, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation);

    Object updateTicketTitle(String ticketId, String title, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation);

    Object deleteTicket(String ticketId, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation);
}
