package com.syvinor.shake.internal.domain.models

/**
 * Where the backend keeps an uploaded file.
 */
data class RemoteUrl(
    val url: String? = null
)
