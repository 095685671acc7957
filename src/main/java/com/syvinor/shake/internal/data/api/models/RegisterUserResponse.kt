package com.syvinor.shake.internal.data.api.models

/**
 * The registered app user; id names the user in the chat socket and the ticket paths.
 */
data class RegisterUserResponse(
    val id: String? = null
)
