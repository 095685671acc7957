/*
 * Maps a chat message to a ChatBubbleComponent, turning a null body or timestamp into "".
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.ChatMessage;

public final class ChatMessageMapper {
    public final ChatBubbleComponent toChatBubble(ChatMessage message) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");

        String body = message.getBody();
        String text = body == null ? "" : body;

        String timestamp = message.getTimestamp();
        String time = timestamp == null ? "" : timestamp;
        String bodyForId = message.getBody();

        // Mask 44 is 4 + 8 + 32, so both flags become false and the view type 13, while text, time
        // and id are used as given. The id is the body's hash, or 0 when the body is null.
        return new ChatBubbleComponent(
                text, time, false, false, bodyForId != null ? bodyForId.hashCode() : 0, 0, 44, null
        );
    }
}
