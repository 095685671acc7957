/*
 * Signs out the current user. When a user exists, it disconnects chat, clears the stored user, the
 * ticket cache, chat data and participants, clears the fetch timestamp and cancels chat
 * notifications, in that order. Any Exception is logged and swallowed, so a failure midway leaves
 * the later steps undone. execute adapts the untyped UseCase call to this method.
 */
package com.syvinor.shake.internal;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class UnregisterUserUseCase extends UseCase {
    private final UserRepository userRepository;
    private final SupportRepository ticketRepository;
    private final TimestampStorage<Long> fetchTimestampStorage;
    private final DisconnectChatUseCase disconnectChatUseCase;
    private final ChatNotificationCanceller clearChatNotificationsUseCase;

    public UnregisterUserUseCase(UserRepository userRepository, SupportRepository ticketRepository, TimestampStorage<Long> fetchTimestampStorage, DisconnectChatUseCase disconnectChatUseCase, ChatNotificationCanceller clearChatNotificationsUseCase) {
        super();
        Intrinsics.checkNotNullParameter(userRepository, "userRepository");
        Intrinsics.checkNotNullParameter(ticketRepository, "ticketRepository");
        Intrinsics.checkNotNullParameter(fetchTimestampStorage, "fetchTimestampStorage");
        Intrinsics.checkNotNullParameter(disconnectChatUseCase, "disconnectChatUseCase");
        Intrinsics.checkNotNullParameter(clearChatNotificationsUseCase, "clearChatNotificationsUseCase");
        this.userRepository = userRepository;
        this.ticketRepository = ticketRepository;
        this.fetchTimestampStorage = fetchTimestampStorage;
        this.disconnectChatUseCase = disconnectChatUseCase;
        this.clearChatNotificationsUseCase = clearChatNotificationsUseCase;
    }

    @Override
    public Object execute(Object params) {
        // The cast runs outside the try: a non-Unit argument throws ClassCastException to the
        // caller, while null passes.
        this.unregisterUser((Unit) params);
        return Unit.INSTANCE;
    }

    public void unregisterUser(Unit params) {
        try {
            ShakeLogger.info("Unregistering user...");

            // With no user, nothing is cleared, not even chat data.
            if (this.userRepository.getUser() == null) {
                ShakeLogger.info("User not existing. Skipping unregister.");
                return;
            } else {
                // Chat is disconnected before the user record is cleared; null is passed as the
                // parameter.
                this.disconnectChatUseCase.execute(null);
                this.userRepository.clearUser();
                this.ticketRepository.clearCache();
                this.ticketRepository.deleteChatData();
                this.ticketRepository.deleteChatParticipants();
                this.fetchTimestampStorage.clear();
                this.clearChatNotificationsUseCase.execute(null);
                ShakeLogger.info("User unregistered.");
            }
        } catch (Exception throwable) {
            // Logged at error level; the caller gets no sign of failure.
            ShakeLogger.error("Failed to unregister user.", throwable);
        }
    }
}
