package com.syvinor.shake.internal.data.api.models

import com.google.gson.annotations.SerializedName

/**
 * One chat message; userId is the sending participant's id, read tells whether the app user has
 * read it.
 */
data class ApiChatMessage(
    val id: String? = null,

    val message: String? = null,

    @SerializedName("user_id")
    val userId: String? = null,

    val created: String? = null,

    @SerializedName("read")
    val isRead: Boolean = false
)
