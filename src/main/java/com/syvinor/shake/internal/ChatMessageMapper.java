package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.ChatMessage;

public final class ChatMessageMapper {
    public final ChatBubbleComponent toChatBubble(ChatMessage message) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");

        String body = message.getBody();
        String str1 = body == null ? "" : body;

        String timestamp = message.getTimestamp();
        String str2 = timestamp == null ? "" : timestamp;
        String body1 = message.getBody();

        // A null body or timestamp becomes "". The id is the body's hashCode, or 0 when null. Mask
        // 44 (bits 4, 8, 32) sets selected and expanded to false and replaces viewType 0 with 13.
        ChatBubbleComponent chatBubbleComponent = new ChatBubbleComponent(
                str1, str2, false, false, body1 != null ? body1.hashCode() : 0, 0, 44, null
        );

        return chatBubbleComponent;
    }
}
