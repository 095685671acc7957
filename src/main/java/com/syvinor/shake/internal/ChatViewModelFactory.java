/*
 * A ViewModelProvider.Factory that builds ChatScreenViewModel for one fixed ticket id. It passes
 * along the application, two message mappers and ten use cases it received at construction. The
 * factory holds only these references, so every create call builds a new view model that shares
 * the same collaborator instances. ViewModelProvider decides whether create is called at all or a
 * retained view model is returned instead.
 */
package com.syvinor.shake.internal;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.Intrinsics;

public final class ChatViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;
    private final CancelTicketNotificationsUseCase clearTicketNotificationsUseCase;
    private final ChatMessageItemMapper chatSenderMapper;
    private final ChatMessageMapper chatRecipientMapper;
    private final HasUnreadTicketsUseCase hasUnreadTicketsUseCase;
    private final ObserveBrandingUseCase observeBrandingUseCase;
    private final GetTicketUseCase observeTicketUseCase;
    private final ObserveChatMessagesUseCase observeChatMessagesUseCase;
    private final ChatParticipantsUseCase observeChatParticipantsUseCase;
    private final SendChatMessageUseCase sendChatMessageUseCase;
    private final SendReadReceiptUseCase sendReadReceiptUseCase;
    private final SyncChatMessageUseCase syncChatMessageUseCase;
    /**
     * The one ticket that every created view model is bound to. Serving another ticket needs
     * another factory.
     */
    private final String ticketId;

    /**
     * All thirteen arguments must be non-null, and the Intrinsics checks throw here. A missing
     * dependency therefore fails when the factory is built rather than later in create.
     */
    public ChatViewModelFactory(Application application, String ticketId, ChatMessageItemMapper chatSenderMapper, ChatMessageMapper chatRecipientMapper, ObserveBrandingUseCase observeBrandingUseCase, GetTicketUseCase observeTicketUseCase, ObserveChatMessagesUseCase observeChatMessagesUseCase, ChatParticipantsUseCase observeChatParticipantsUseCase, HasUnreadTicketsUseCase hasUnreadTicketsUseCase, CancelTicketNotificationsUseCase clearTicketNotificationsUseCase, SendChatMessageUseCase sendChatMessageUseCase, SyncChatMessageUseCase syncChatMessageUseCase, SendReadReceiptUseCase sendReadReceiptUseCase) {
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(ticketId, "ticketId");
        Intrinsics.checkNotNullParameter(chatSenderMapper, "chatSenderMapper");
        Intrinsics.checkNotNullParameter(chatRecipientMapper, "chatRecipientMapper");
        Intrinsics.checkNotNullParameter(observeBrandingUseCase, "observeBrandingUseCase");
        Intrinsics.checkNotNullParameter(observeTicketUseCase, "observeTicketUseCase");
        Intrinsics.checkNotNullParameter(observeChatMessagesUseCase, "observeChatMessagesUseCase");
        Intrinsics.checkNotNullParameter(observeChatParticipantsUseCase, "observeChatParticipantsUseCase");
        Intrinsics.checkNotNullParameter(hasUnreadTicketsUseCase, "hasUnreadTicketsUseCase");
        Intrinsics.checkNotNullParameter(clearTicketNotificationsUseCase, "clearTicketNotificationsUseCase");
        Intrinsics.checkNotNullParameter(sendChatMessageUseCase, "sendChatMessageUseCase");
        Intrinsics.checkNotNullParameter(syncChatMessageUseCase, "syncChatMessageUseCase");
        Intrinsics.checkNotNullParameter(sendReadReceiptUseCase, "sendReadReceiptUseCase");
        this.application = application;
        this.ticketId = ticketId;
        this.chatSenderMapper = chatSenderMapper;
        this.chatRecipientMapper = chatRecipientMapper;
        this.observeBrandingUseCase = observeBrandingUseCase;
        this.observeTicketUseCase = observeTicketUseCase;
        this.observeChatMessagesUseCase = observeChatMessagesUseCase;
        this.observeChatParticipantsUseCase = observeChatParticipantsUseCase;
        this.hasUnreadTicketsUseCase = hasUnreadTicketsUseCase;
        this.clearTicketNotificationsUseCase = clearTicketNotificationsUseCase;
        this.sendChatMessageUseCase = sendChatMessageUseCase;
        this.syncChatMessageUseCase = syncChatMessageUseCase;
        this.sendReadReceiptUseCase = sendReadReceiptUseCase;
    }

    @Override // androidx.lifecycle.ViewModelProvider.Factory
    public <T extends ViewModel> T create(Class<T> modelClass) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        // isAssignableFrom accepts ChatScreenViewModel itself or any of its supertypes, such as
        // ViewModel.class, and the cast to T is unchecked. Any other class, including a subclass
        // of ChatScreenViewModel, falls through to the exception.
        if (modelClass.isAssignableFrom(ChatScreenViewModel.class)) {
            // The stored references are passed in the same order the factory received them.
            return (T) new ChatScreenViewModel(this.application, this.ticketId, this.chatSenderMapper, this.chatRecipientMapper, this.observeBrandingUseCase, this.observeTicketUseCase, this.observeChatMessagesUseCase, this.observeChatParticipantsUseCase, this.hasUnreadTicketsUseCase, this.clearTicketNotificationsUseCase, this.sendChatMessageUseCase, this.syncChatMessageUseCase, this.sendReadReceiptUseCase);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
