package com.syvinor.shake.internal.data.api.models

/**
 * A chat participant; the app user's own participant has the role "MOBILE_SDK".
 */
data class ApiChatParticipant(
    val id: String? = null,

    val name: String? = null,

    val role: String? = null
)
