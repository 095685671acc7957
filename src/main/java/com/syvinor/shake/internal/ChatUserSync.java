/*
 * Connects the chat socket for the stored user. execute casts its input to Unit and runs
 * syncUserId, which reads the user from the repository and passes its id to connect.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.User;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

final public class ChatUserSync extends UseCase {

    private final ChatSocketManager chatSocket;
    private final UserRepository userRepository;

    public ChatUserSync(ChatSocketManager chatWebSocket, UserRepository userRepository) {
        Intrinsics.checkNotNullParameter(chatWebSocket, "chatWebSocket");
        Intrinsics.checkNotNullParameter(userRepository, "userRepository");
        this.chatSocket = chatWebSocket;
        this.userRepository = userRepository;
    }

    @Override
    public Object execute(Object input) {
        syncUserId((Unit) input);
        return Unit.INSTANCE;
    }

    public void syncUserId(Unit input) {
        User user = userRepository.getUser();
        String userId = user != null ? user.getUserId() : null;
        // A missing user, a null id or an empty id each skip connect, so nothing happens until a
        // user with an id is stored.
        boolean userIdEmpty = userId == null || userId.length() == 0;
        if (userIdEmpty) return;
        chatSocket.connect(userId);
    }
}
