/*
 * execute ignores its input, so null is fine, closes the socket held since construction, and
 * returns Unit; the constructor rejects a null socket.
 */
package com.syvinor.shake.internal;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * Disconnects the chat socket; the counterpart of ChatUserSync.
 */
public final class DisconnectChatUseCase extends UseCase<Unit, Unit> {

    private final ChatSocketManager chatSocket;

    public DisconnectChatUseCase(ChatSocketManager chatWebSocket) {
        Intrinsics.checkNotNullParameter(chatWebSocket, "chatWebSocket");
        this.chatSocket = chatWebSocket;
    }

    @Override
    public Unit execute(Unit input) {
        chatSocket.disconnect();
        return Unit.INSTANCE;
    }
}
