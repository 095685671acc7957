package com.syvinor.shake.internal.data.api.models

/**
 * One ticket of the app user with its chat messages; time is the ticket's creation time.
 */
data class ApiTicket(
    val id: String? = null,

    val title: String? = null,

    val type: String? = null,

    val time: String? = null,

    val screenshot: String? = null,

    val messages: List<ApiChatMessage>? = null
)
