package com.syvinor.shake.internal.data.api.models

import com.google.gson.annotations.SerializedName

/**
 * Replaces a registered app user's end user id and metadata.
 */
class UpdateUserRequest(
    @SerializedName("end_user_id")
    val endUserId: String,

    val metadata: Map<String, String>?
)
