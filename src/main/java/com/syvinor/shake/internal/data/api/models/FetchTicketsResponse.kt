package com.syvinor.shake.internal.data.api.models

/**
 * The tickets changed since the requested sync time, and the participants of the user's chats.
 */
data class FetchTicketsResponse(
    val tickets: List<ApiTicket>? = null,

    val participants: List<ApiChatParticipant>? = null
)
