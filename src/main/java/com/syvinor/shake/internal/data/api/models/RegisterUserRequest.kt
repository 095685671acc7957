package com.syvinor.shake.internal.data.api.models

import com.google.gson.annotations.SerializedName

/**
 * Registers the host app's end user id, with its metadata, as an app user.
 */
class RegisterUserRequest(
    @SerializedName("end_user_id")
    val endUserId: String,

    val metadata: Map<String, String>?
)
