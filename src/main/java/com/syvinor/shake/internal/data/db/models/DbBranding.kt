package com.syvinor.shake.internal.data.db.models

/**
 * The stored branding; there is one record.
 */
data class DbBranding(
    var color: String? = null,

    var slogan: String? = null
)
