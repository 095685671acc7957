package com.syvinor.shake.internal.domain.models

/**
 * A chat member; the role "MOBILE_SDK" marks the app user.
 */
data class ChatParticipant(
    var id: String? = null,

    var name: String? = null,

    var role: String? = null
)
