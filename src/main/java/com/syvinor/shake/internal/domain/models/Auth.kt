package com.syvinor.shake.internal.domain.models

import com.google.gson.annotations.SerializedName

/**
 * The OAuth token answer: the access token and its lifetime in seconds.
 */
data class Auth(
    @SerializedName("access_token")
    val accessToken: String? = null,

    @SerializedName("expires_in")
    val expiresIn: Int? = null
)
