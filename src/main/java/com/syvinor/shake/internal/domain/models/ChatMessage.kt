/*
 * A chat message as the app uses it; synced and failed are nullable Booleans here, where
 * DbChatMessage holds them as ints.
 */
package com.syvinor.shake.internal.domain.models

data class ChatMessage(
    var id: String? = null,

    var body: String? = null,

    var synced: Boolean? = null,

    var failed: Boolean? = null,

    var ticketId: String? = null,

    var timestamp: String? = null,

    var senderId: String? = null
)
