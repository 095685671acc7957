/*
 * Turns a domain chat message and its press callback into a list row, replacing missing fields
 * with defaults.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.ChatMessage;

public final class ChatMessageItemMapper {
    public final ChatMessageItem toChatMessageItem(ChatMessage chatMessage, kotlin.jvm.functions.Function1<? super String, kotlin.Unit> onPressed) {
        // Both arguments are required, and a null throws before any field is read.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(chatMessage, "message");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(onPressed, "onPressed");
        // A null id, body or timestamp becomes an empty string, and a null failed flag becomes
        // false.
        String id = chatMessage.getId();
        // text starts as "" so it serves both as the id fallback and as the body when the body is
        // null.
        String text = "";
        if (id == null) {
            id = text;
        }
        String body = chatMessage.getBody();
        if (body != null) {
            text = body;
        }
        String timestamp = chatMessage.getTimestamp();
        if (timestamp == null) {
            timestamp = "";
        }
        Boolean failed = chatMessage.getFailed();
        boolean isFailed = false;
        if (failed != null) {
            isFailed = failed.booleanValue();
        }
        // The raw body is read again for the row id, so a null body gives 0, the same as an empty
        // body, whose hash is 0.
        String bodyForId = chatMessage.getBody();
        // Mask 600 is 0x200+0x40+0x10+0x8, so state, sent, endOfGroup and viewType take defaults
        // (viewType 12). The id is the body's hash, or 0 with no body.
        return new ChatMessageItem(id, text, timestamp, 0, false, isFailed, false, onPressed, (bodyForId != null ? bodyForId.hashCode() : 0), 0, 600, null);
    }
}
